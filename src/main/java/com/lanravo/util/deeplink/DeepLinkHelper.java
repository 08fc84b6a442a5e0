/*
 * Routes incoming deep-link intents to screens and events in the home activity and its React
 * Native layer. An intent that arrives before setHomeScreenMounted(true) is parked in
 * pendingDeepLinkIntent and replayed later by the no-argument processDeepLinkIntent. A ready
 * intent first closes modals and the side menu. The link is then tested against the tournament,
 * promo-code and chat-room patterns in that order, and the first match wins. Any other link is cut
 * to its text after the last '=' and routed by mapWebLink, while pendingDeepLinkHost holds a
 * separate screen name that processPendingDeepLinkHost drains.
 */
package com.lanravo.util.deeplink;

import android.content.Intent;
import android.os.Handler;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.lanravo.activity.HomeActivity;
import com.lanravo.fragment.ReactHomeFragment;
import com.lanravo.fragment.dialog.ProgressModalDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeepLinkHelper {
    public final static String SKZ_DEEP_LINK_TROPHIES = "showTrophies";
    public final static String SKZ_DEEP_LINK_INVITE = "showInviteFriend";
    public final static String SKZ_DEEP_LINK_STORE = "showStore";
    public final static String SKZ_DEEP_LINK_MATCH_SELECT = "matchSelect";
    public final static String SKZ_DEEP_LINK_LEADERBOARDS = "showLeaderboards";
    public final static String SKZ_DEEP_LINK_CHAT = "showChat";
    public final static String SKZ_DEEP_LINK_CHAT_FRIENDS = "showChatFriends";
    public final static String HIGHLIGHT_TOURNAMENT_FROM_DEEP_LINK = "HighlightTournamentFromDeepLink";

    public final static Pattern PROMO_CODE_PATTERN = Pattern.compile("\\?link=.*\\?code=");
    public final static Pattern CHAT_ROOM_PATTERN = Pattern.compile("\\?link=.*\\?roomName=");
    /**
     * Needs both a templateId and a text parameter after the link parameter, so a link with
     * templateId but no &text= goes on to the promo and chat checks.
     */
    public final static Pattern TOURNAMENT_TEMPLATE_PATTERN = Pattern.compile("\\?link=.+?\\?templateId=.+?\\&text=.*");

    /**
     * Screen name set from outside this class; processPendingDeepLinkHost routes it through
     * mapWebLink and then sets it back to null.
     */
    public static String pendingDeepLinkHost;

    private static HomeActivity mHomeActivity;
    private static Intent deepLinkIntent;
    private static Intent pendingDeepLinkIntent;
    /**
     * Changed only through setHomeScreenMounted; while false, processDeepLinkIntent parks intents
     * instead of acting on them.
     */
    private static boolean isHomeScreenReady;

    public static void processDeepLinkIntent(Intent intentData) {
        deepLinkIntent = intentData;
        String link = deepLinkIntent.getDataString();
        mHomeActivity = HomeActivity.getHomeActivity();

        // The link is read and the home activity looked up before this check, but nothing else
        // happens until the home screen is mounted, and a later intent replaces an earlier parked
        // one.
        if (!isHomeScreenReady) {
            pendingDeepLinkIntent = intentData;
            return;
        }

        // Modals and the side drawer are closed before routing, whichever branch below is taken.
        HomeActivity.emitRCTDeviceEvent("closeOpenModals");
        mHomeActivity.toggleSideMenuDrawer("close");

        // The tournament pattern is the most specific, so it is tested first, and only the first
        // pattern that matches is acted on.
        if (TOURNAMENT_TEMPLATE_PATTERN.matcher(link).find()) {
            highlightTournamentWithDeepLink(link);
        } else if (PROMO_CODE_PATTERN.matcher(link).find()) {
            String[] promoCodeArr = parsePromoCodeData(link); // partnerID index [0] promocode index[1]
            HomeActivity.emitRCTDeviceEvent(promoCodeArr[0], promoCodeArr[1]);
        } else if (CHAT_ROOM_PATTERN.matcher(link).find()) {
            showChatMenuWithRoom(link); // roomName is in Link
        } else {
            final String param = parseParam(link);
            mapWebLink(param);
        }
    }

    private static void showChatMenuWithRoom(String link) {
        // Takes the text after the last '=', for example ?link=x?roomName=lobby gives lobby.
        String roomName = link.substring(link.lastIndexOf("=") + 1);
        WritableMap map = new WritableNativeMap();
        map.putString("chatRoomName", roomName);
        HomeActivity.emitRCTDeviceEvent("ShowChatMenu", map);
    }

    private static String[] parsePromoCodeData(String link) {
        String partnerId = "";
        String code = "";
        String[] promoCodeArr = new String[2];
        // Link format: ...?link=<partner>/?code=<promo code>
        Pattern regex = Pattern.compile(Pattern.quote("?link=") + "(.*?)" + Pattern.quote("/?code="));
        Matcher regexMatcher = regex.matcher(link);
        // The loop keeps the last match, and partnerId stays empty without a '/?code=' match; for
        // example ?link=p1/?code=SAVE10 gives partnerId p1 and code SAVE10.
        while (regexMatcher.find()) {
            partnerId = regexMatcher.group(1);
        }
        code = link.substring(link.lastIndexOf("=") + 1);
        promoCodeArr[0] = partnerId;
        promoCodeArr[1] = code;
        return promoCodeArr;
    }

    private static void highlightTournamentWithDeepLink(String link) {
        // Fragments are cleared before parsing, so a link whose id fails to parse still leaves the
        // fragment stack cleared.
        mHomeActivity.clearFragments();
        String templateId = "";
        String tournamentTitle = "";
        // Link format: ...?link=<url>/?templateId=<id>&text=<url-encoded title>
        Pattern regex = Pattern.compile(Pattern.quote("/?templateId=") + "(.*?)" + Pattern.quote("&text="));
        Matcher regexMatcher = regex.matcher(link);

        // Keeps the last match; for example ?link=u/?templateId=42&text=Big%20Cup gives templateId
        // 42 and, after decoding, the title Big Cup.
        while (regexMatcher.find()) {
            templateId = regexMatcher.group(1);
        }
        tournamentTitle = link.substring(link.lastIndexOf("=") + 1);
        try {
            tournamentTitle = URLDecoder.decode(tournamentTitle, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // A malformed escape such as a trailing '%' leaves the title as it came.
            e.printStackTrace();
        }
        WritableMap map = new WritableNativeMap();
        // templateId is empty when the link has "?templateId=" without a preceding '/'. An empty or
        // non-numeric id highlights nothing.
        try {
            map.putInt("id", Integer.parseInt(templateId));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        map.putString("text", tournamentTitle);
        HomeActivity.emitRCTDeviceEvent(HIGHLIGHT_TOURNAMENT_FROM_DEEP_LINK, map);
    }

    /**
     * Replays the parked intent once the home screen is mounted. pendingDeepLinkIntent is cleared
     * only by launchIntent and the default branch of mapWebLink, so the other routes leave it set.
     */
    public static void processDeepLinkIntent() {
        if (isHomeScreenReady && pendingDeepLinkIntent != null) {
            processDeepLinkIntent(pendingDeepLinkIntent);
        }
    }

    /**
     * Returns the part of the link after the last '=' sign
     */
    private static String parseParam(String link) {
        // With no '=' in the link, lastIndexOf returns -1 and the whole link is returned.
        int startIndex = link.lastIndexOf("=");
        return link.substring(startIndex + 1);
    }

    /**
     * Route to screen based on parameter
     *
     * @param param
     */
    public static void mapWebLink(String param) {
        // A switch on a null String throws NullPointerException. Any unknown value falls to the
        // default case and goes home, on the home activity that is running now.
        mHomeActivity = HomeActivity.getHomeActivity();
        switch (param) {
            case SKZ_DEEP_LINK_TROPHIES: {
                launchIntent("Trophies");
            }
            break;
            case SKZ_DEEP_LINK_INVITE: {
                launchIntent("Friends");
            }
            break;
            case SKZ_DEEP_LINK_STORE: {
                launchIntent("Store");
            }
            break;
            case SKZ_DEEP_LINK_MATCH_SELECT: {
                launchIntent("Play");
            }
            break;
            case SKZ_DEEP_LINK_LEADERBOARDS: {
                // Pops the React navigator to its root and clears the league fragments before
                // switching to the leagues tab.
                HomeActivity.emitRCTDeviceEvent("PopMainNavigatorToRoot");
                HomeActivity.getHomeActivity().clearFragmentsForLeague();
                ReactHomeFragment.switchToTab(ReactHomeFragment.Tab.LEAGUES);
            }
            break;
            case SKZ_DEEP_LINK_CHAT: {
                HomeActivity.emitRCTDeviceEvent("ShowChatMenu", new WritableNativeMap());
            }
            break;
            case SKZ_DEEP_LINK_CHAT_FRIENDS: {
                HomeActivity.emitRCTDeviceEvent("ShowChatFriends", new WritableNativeMap());
            }
            break;
            default: {
                if (mHomeActivity != null) {
                    mHomeActivity.gotoHome();
                }
                pendingDeepLinkIntent = null;
            }
        }
    }

    private static void launchIntent(String intentType) {
        // Navigation happens only when a home activity exists and is not finishing, but both
        // intents are cleared either way, so a link that arrives at such a time is dropped.
        if (HomeActivity.getHomeActivity() != null && !HomeActivity.getHomeActivity().isFinishing()) {
            HomeActivity.emitRCTDeviceEvent("popToHome");
            HomeActivity.getHomeActivity().gotoDestination(intentType, null, null);
        }
        pendingDeepLinkIntent = null;
        deepLinkIntent = null;

    }

    public static void setHomeScreenMounted(boolean isMounted) {
        isHomeScreenReady = isMounted;
    }

    public static void processPendingDeepLinkHost(boolean deeplinkWithDelay) {
        // With the delay, a progress dialog shows for 3000 ms before the name is routed, and the
        // name is checked again inside run because another call may have routed and cleared it
        // during the wait.
        if (deeplinkWithDelay) {
            if (pendingDeepLinkHost != null) {
                ProgressModalDialog.show(HomeActivity.getHomeActivity().getHomeFragmentManager());
                // The no-argument Handler binds to the looper of the calling thread, so this
                // branch must run on a thread with a looper, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProgressModalDialog.dismiss(HomeActivity.getHomeActivity().getHomeFragmentManager());
                        if (pendingDeepLinkHost != null) {
                            mapWebLink(pendingDeepLinkHost);
                            pendingDeepLinkHost = null;
                        }
                    }
                }, 3000);
            }
        } else {
            if (pendingDeepLinkHost != null) {
                mapWebLink(pendingDeepLinkHost);
                pendingDeepLinkHost = null;
            }
        }
    }
}
