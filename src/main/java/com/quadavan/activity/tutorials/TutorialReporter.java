package com.quadavan.activity.tutorials;

import com.quadavan.BKManager;
import com.quadavan.BKProperties;

import java.util.HashMap;

/**
 * Sends how a tutorial ended to the SDK backend as an activity event: completed (closed by the
 * tutorial's own close type), skipped (skip button) or closed (dismissed). Each report carries
 * the activity, the page shown, the furthest page reached and the page count.
 */
public final class TutorialReporter {

    private TutorialReporter() {
    }

    public static void reportCompleted(TutorialData tutorial, String resultCode) {
        HashMap<String, Object> params = pageParams(tutorial);
        params.put("resultCode", resultCode);
        send(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_COMPLETED, params);
    }

    public static void reportSkipped(TutorialData tutorial) {
        send(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_SKIPPED, pageParams(tutorial));
    }

    /**
     * skipped tells whether the tutorial was left before it ended by itself.
     */
    public static void reportClosed(TutorialData tutorial, boolean skipped) {
        HashMap<String, Object> params = pageParams(tutorial);
        params.put("skipped", skipped);
        send(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_CLOSED, params);
    }

    private static HashMap<String, Object> pageParams(TutorialData tutorial) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("activityId", tutorial.getActivityId());
        params.put("activityType", tutorial.getActivityType());
        params.put("currentPage", tutorial.getCurrentPage());
        params.put("lastViewedPage", tutorial.getLastViewedPage());
        params.put("pageCount", tutorial.getItems().size());
        return params;
    }

    private static void send(BKProperties.BKEventSubType subType, HashMap<String, Object> params) {
        BKManager.trackEvent(BKProperties.BKEventType.BK_EVENT_ACTIVITY, subType.getValue(), params, false);
    }
}
