/*
 * Robolectric tests of the push receivers and UnityGameActivity. A broadcast to BkUnityPushAction
 * or MillionairePushAction starts UnityGameActivity with the BK_ACTION and BK_DATA extras. Only
 * BkUnityPushAction also sends the game a message, which is logged under the tag "Unity", and once
 * the SDK is signed in it posts an event to the server named by the quadavan.server property. A
 * notification launch of the game is forwarded to a new start of the game with its extras as JSON,
 * unless one of the marker extras is present.
 */
package com.velrano.millionaireultimatechallenge.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanravo.activity.UnityGameActivity;
import com.quadavan.PostQueue;
import com.quadavan.QuadaVan;
import com.quadavan.backend.BackendStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushActionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends the broadcast, idles the main looper so the receiver runs, and returns the activity it
     * started, or null if it started none.
     */
    private Intent broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static List<String> gameMessages() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) out.add(item.msg);
        return out;
    }

    /**
     * Sign-in finishes away from the test thread, so this polls every 50 ms for up to 5 seconds.
     */
    private static void awaitSignedIn(boolean expected) throws InterruptedException {
        for (int i = 0; i < 100 && QuadaVan.getBKInstance().isBkAuthenticated() != expected; i++) Thread.sleep(50);
        assertEquals(expected, QuadaVan.getBKInstance().isBkAuthenticated());
    }

    /** The game activity's sign-ins go out before the next test points the SDK at its stand-in. */
    @After
    public void tearDown() throws Exception {
        PostQueue.awaitPosted();
    }

    @Test
    public void bkPushActionNotifiesGameStartsItAndReportsPushOnlyWhenSignedIn() throws Exception {
        // The server is started on a free port and stopped at once, so its URL refuses connections
        // and the first sign-in fails.
        BackendStandIn dead = BackendStandIn.start(0);
        dead.stop();
        System.setProperty("quadavan.server", dead.url());
        QuadaVan.getBKInstance().signIn(app, "test");
        PostQueue.awaitPosted();
        awaitSignedIn(false);
        BackendStandIn server = BackendStandIn.start(0);
        System.setProperty("quadavan.server", server.url());
        try {
            Intent push = new Intent(app, BkUnityPushAction.class).putExtra("actionData", "open").putExtra("appData", "level=3");
            Intent started = broadcast(push);
            assertEquals(UnityGameActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("open", started.getStringExtra("BK_ACTION"));
            assertEquals("level=3", started.getStringExtra("BK_DATA"));
            // NEW_TASK is needed because the activity is started from a receiver, not from an
            // activity.
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertEquals("[BkUnityManager.OnBkPushAction({\"BK_ACTION\":\"open\",\"BK_DATA\":\"level=3\"})]", gameMessages().toString());
            // While the SDK is not signed in, nothing may reach the server within half a second.
            assertTrue(server.await(1, 500).isEmpty());

            QuadaVan.getBKInstance().signIn(app, "test");
            awaitSignedIn(true);
            broadcast(push);
            // The first request is the sign-in, and the second must be the event for this push.
            List<String> got = server.await(2, 5000);
            assertEquals(2, got.size());
            assertTrue(got.get(1), got.get(1).startsWith("POST /events") && got.get(1).contains("\"actionData\":\"open\"")
                    && got.get(1).contains("\"appData\":\"level=3\""));
        } finally {
            server.stop();
            System.clearProperty("quadavan.server");
        }
    }

    @Test
    public void bkPushActionWithoutExtrasDoesNothing() {
        assertNull(broadcast(new Intent(app, BkUnityPushAction.class)));
        assertTrue(gameMessages().isEmpty());
    }

    @Test
    public void gamePushActionStartsGameWithAppDataOnly() {
        Intent started = broadcast(new Intent(app, MillionairePushAction.class).putExtra("appData", "gift"));
        assertEquals(UnityGameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("gift", started.getStringExtra("BK_DATA"));
        // The extra exists but holds null.
        assertTrue(started.hasExtra("BK_ACTION"));
        assertNull(started.getStringExtra("BK_ACTION"));
        assertTrue(gameMessages().isEmpty());
    }

    @Test
    public void notificationLaunchReachesGameAsJsonOthersDoNot() throws Exception {
        Intent launch = new Intent(app, UnityGameActivity.class).putExtra("t", "7").putExtra("x", "y");
        ActivityController<UnityGameActivity> game = Robolectric.buildActivity(UnityGameActivity.class, launch).setup();
        // Setting up the activity makes it start itself again, carrying the launch extras as a
        // JSON string in BK_DATA.
        Intent forwarded = shadowOf(app).getNextStartedActivity();
        assertEquals(UnityGameActivity.class.getName(), forwarded.getComponent().getClassName());
        assertNull(forwarded.getStringExtra("BK_ACTION"));
        JSONObject data = new JSONObject(forwarded.getStringExtra("BK_DATA"));
        assertEquals("7", data.getString("t"));
        assertEquals("y", data.getString("x"));
        assertTrue(gameMessages().isEmpty());
        // Only when the forwarded intent arrives does the game get one message, with BK_DATA as an
        // escaped JSON string.
        game.newIntent(forwarded);
        assertEquals(1, gameMessages().size());
        assertTrue(gameMessages().get(0).contains("\"BK_DATA\":\"{"));
        // Restarting the activity must not forward the launch a second time.
        game.pause().stop().restart().start();
        assertNull(shadowOf(app).getNextStartedActivity());

        // A launch that carries either marker extra is not forwarded.
        for (String marker : new String[]{"bk", "sendbird"}) {
            Robolectric.buildActivity(UnityGameActivity.class, new Intent(launch).putExtra(marker, "1")).setup();
            assertNull(marker, shadowOf(app).getNextStartedActivity());
        }
    }
}
