/*
 * Checks how HomeActivity routes VIEW links. A link in the creating intent is held until the home
 * screen becomes visible, then replayed. Each later link produces device events, read back from
 * the ReactNative log tag, and may push a named back-stack entry. A host-only link in the creating
 * intent waits for a progress modal to close. Each test first resets the helper's static state,
 * which outlives each test.
 */
package com.lanravo.util.deeplink;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.lanravo.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkHelperTest {
    /**
     * LINK carries the target in a query parameter; WEB nests a web address inside it, and rules
     * append either a path or a nested query.
     */
    private static final String LINK = "https://millionaire.example/?link=", WEB = LINK + "https://millionaire.example/";
    /**
     * Count of ReactNative log items already returned by events(), so each call yields only the
     * new ones.
     */
    private int seen;

    @Before
    public void reset() {
        // Static fields survive across tests in the same JVM, so both start cleared.
        DeepLinkHelper.setHomeScreenMounted(false);
        DeepLinkHelper.pendingDeepLinkHost = null;
    }

    /** The VIEW intent as Android resolves it through the manifest. */
    private static Intent view(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Resolving through the package manager sets the component the manifest picks; if nothing
        // matches, info is null and this throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** Device events emitted to the JS side since the last call. */
    private List<String> events() {
        // Idling first lets posted emits reach the log before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ReactNative");
        // Stripping the prefix leaves each event as "[name, payload]".
        for (; seen < logs.size(); seen++) out.add(logs.get(seen).msg.replace("RCTDeviceEventEmitter.emit ", ""));
        return out;
    }

    private static String top(HomeActivity home) {
        FragmentManager fm = home.getHomeFragmentManager();
        // Name of the topmost back-stack entry, or null when the stack is empty.
        return fm.getBackStackEntryCount() == 0 ? null : fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
    }

    @Test
    public void linkIsStoredUntilHomeMountedThenRoutedByRules() {
        // Only create() runs here, so the link arrives before the home screen is visible and
        // nothing is emitted yet.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class,
                view(WEB + "?templateId=42&text=Big%20Cup")).create();
        assertEquals("[]", events().toString());
        c.start().resume().visible();
        // Mounting replays the stored link, decoding Big%20Cup to Big Cup. As in every rule below,
        // closeOpenModals comes first.
        assertEquals("[[closeOpenModals, null], [HighlightTournamentFromDeepLink, {id=42, text=Big Cup}]]", events().toString());

        // Each rule holds a link, the events expected after closeOpenModals, and the expected top
        // back-stack entry or null. For example, showStore yields popToHome with Store on top.
        String[][] rules = {
                {WEB + "acme/?code=9/?templateId=7&text=Cup", "[HighlightTournamentFromDeepLink, {id=7, text=Cup}]", null},
                {WEB + "?templateId=5&text=50%", "[HighlightTournamentFromDeepLink, {id=5, text=50%}]", null},
                {LINK + "acme/?code=SAVE10", "[acme, SAVE10]", null},
                {WEB + "?roomName=lobby", "[ShowChatMenu, {chatRoomName=lobby}]", null},
                {LINK + "showTrophies", "[popToHome, null]", "Trophies"},
                {LINK + "showInviteFriend", "[popToHome, null]", "Friends"},
                {LINK + "showStore", "[popToHome, null]", "Store"},
                {LINK + "matchSelect", "[popToHome, null]", "Play"},
                {LINK + "showLeaderboards", "[PopMainNavigatorToRoot, null], [SwitchToTab, {tab=LEAGUES}]", null},
                {LINK + "showChat", "[ShowChatMenu, {}]", null},
                {LINK + "showChatFriends", "[ShowChatFriends, {}]", null},
                {"millionaire://unknown", "[popToHome, null]", null},
        };
        for (String[] rule : rules) {
            // Links after mount reach the running activity through newIntent.
            c.newIntent(view(rule[0]));
            // The link is the assertion message, so a failure names its rule.
            assertEquals(rule[0], "[[closeOpenModals, null], " + rule[1] + "]", events().toString());
            assertEquals(rule[0], rule[2], top(c.get()));
        }
        // The default route dropped the stored link: a new mount replays nothing.
        c.get().getHomeFragmentManager().beginTransaction().detach(c.get().getHomeFragmentManager()
                .findFragmentByTag("ReactHomeFragment")).commitNow();
        // commitNow applies the detach and attach at once, so the fragment has remounted before
        // events() reads.
        c.get().getHomeFragmentManager().beginTransaction().attach(c.get().getHomeFragmentManager()
                .findFragmentByTag("ReactHomeFragment")).commitNow();
        assertEquals("[]", events().toString());

        // A template id that is not a number highlights nothing.
        c.newIntent(view(WEB + "?templateId=abc&text=Cup"));
        assertEquals("[[closeOpenModals, null]]", events().toString());
    }

    @Test
    public void routeHostWaitsForModalOnCreateAndRoutesAtOnceWhenRunning() {
        // setup() runs create through resume with the host-only link in the launch intent.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class,
                view("millionaire://showTrophies")).setup();
        FragmentManager fm = c.get().getHomeFragmentManager();
        // While the progress modal shows, nothing is emitted and the host stays pending.
        assertNotNull(fm.findFragmentByTag("ProgressModalDialog"));
        assertEquals("[]", events().toString());
        // After three simulated seconds, the modal is gone, the host has routed to Trophies, and
        // pendingDeepLinkHost is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(3000, TimeUnit.MILLISECONDS);
        assertNull(fm.findFragmentByTag("ProgressModalDialog"));
        assertEquals("[[popToHome, null]]", events().toString());
        assertEquals("Trophies", top(c.get()));
        assertNull(DeepLinkHelper.pendingDeepLinkHost);

        // With the activity running, a host routes at once and no modal appears.
        c.newIntent(view("millionaire://showStore"));
        assertNull(fm.findFragmentByTag("ProgressModalDialog"));
        assertEquals("[[popToHome, null]]", events().toString());
        assertEquals("Store", top(c.get()));
    }
}
