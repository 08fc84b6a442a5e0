/*
 * Wraps an element event's JSON in an envelope with the activity event type, a sub-type code and
 * the app's uid, then posts it to the events path. The one-argument form uses the clicked
 * sub-type.
 */
package com.quadavan.apirequests;

import android.content.Context;

import com.quadavan.BKManager;
import com.quadavan.BKProperties;
import com.quadavan.utils.BKUtilLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends an activity's element events (a click, a don't-show-again) to the backend.
 */
public class ActivityEventLogger {

    /**
     * The context is not kept, so the logger holds no state.
     */
    public ActivityEventLogger(Context context) {
    }

    public void sendEvent(JSONObject eventJson) {
        sendEvent(eventJson, BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_CLICKED);
    }

    public void sendEvent(JSONObject eventJson, BKProperties.BKEventSubType subType) {
        JSONObject event = new JSONObject();
        try {
            event.put("eventType", BKProperties.BKEventType.BK_EVENT_ACTIVITY.getValue());
            event.put("eventSubType", subType.getValue());
            event.put("appUid", BKManager.getInstance().appUid);
            event.put("event", eventJson);
        } catch (JSONException e) {
            BKUtilLogger.showErrorLog("bk_test", "Event json exception", e);
        }
        BKManager.post("/events", event);
    }
}
