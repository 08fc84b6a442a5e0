/*
 * Records analytics events for screen-tip activities. buildActivityParams builds one key/value
 * map, which trackActivityRequested and trackActivityTaken both send through ActivityEventTracker.
 * trackActivityResponded builds its own map and sends it through BKManager. The taken event is
 * sent with the last flag set to true. Its returned id stays in pendingTakenId until
 * flushPendingTaken hands it to ActivityEventTracker.flushEvent.
 */
package com.quadavan.activity.screenTips;

import com.quadavan.BKManager;
import com.quadavan.BKProperties;
import com.quadavan.activity.screenTips.pojos.ScreenTip;
import com.quadavan.activitymanager.ActivityConfig;
import com.quadavan.activitymanager.ActivityEventTracker;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.utils.BKUtilLogger;

import java.util.HashMap;

/**
 * Tracks screen tip activity events.
 */
public class ScreenTipEvents {
	/**
	 * Holds only the most recent taken-event id, so a second trackActivityTaken before a flush
	 * overwrites the earlier id.
	 */
	static String pendingTakenId = "";

	/**
	 * Unlike buildActivityParams, this map has no tipId, and the event id returned by BKManager is
	 * only logged together with the map.
	 */
	public static void trackActivityResponded(String campaignId, String id,
			int allUsers) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("campaignId", campaignId);
		params.put("activityId", id);
		params.put("activityType",
				BKActivityTypes.ACTIVITY_SCREEN_TIPS.getValue());
		params.put("allUsers", allUsers);
		String eventId = BKManager.trackEvent(BKProperties.BKEventType.BK_EVENT_ACTIVITY,
				BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_RESPONDED.getValue(), params,
				false);
		BKUtilLogger.showDebugLog("bk_test", "id:" + eventId + params);
	}

	public static HashMap<String, Object> buildActivityParams(
			ScreenTip screenTip, ActivityConfig activity) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("campaignId", activity.getCampaignId());
		params.put("activityId", activity.getActivityId());
		params.put("activityType",
				BKActivityTypes.ACTIVITY_SCREEN_TIPS.getValue());
		params.put("tipId", screenTip.getTipId());
		params.put("allUsers", activity.getAllUsers());
		return params;
	}

	public static void trackActivityRequested(HashMap<String, Object> params) {
		ActivityEventTracker.trackEvent(
				BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_REQUESTED.getValue(), params,
				false);
	}

	public static void trackActivityTaken(HashMap<String, Object> params) {
		pendingTakenId = ActivityEventTracker.trackEvent(
				BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_TAKEN.getValue(), params,
				true);
	}

	public static void flushPendingTaken() {
		ActivityEventTracker.flushEvent(pendingTakenId);
	}
}
