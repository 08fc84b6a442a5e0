/*
 * Host app callbacks for an activity screen's creation and destruction, error codes, and user
 * actions reported with a parameter map.
 */
package com.quadavan.callback;

import com.quadavan.activitymanager.BKActivityTypes;

import java.util.Map;

public interface BKActivityCallback {
    void onActivityCreated(BKActivityTypes activityType);

    void onActivityDestroyed(BKActivityTypes activityType);

    void onActivityError(int errorCode);

    void quadaVanActivityPerformedActionWithParams(BKActivityTypes activityType, Map<String, Object> params);
}
