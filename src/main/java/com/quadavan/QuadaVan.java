package com.quadavan;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import com.quadavan.activity.screenTips.ScreenTipsView;
import com.quadavan.activity.screenTips.pojos.ScreenTipGroup;
import com.quadavan.activity.survey.SurveyCompletionListener;
import com.quadavan.activitymanager.ActivityConfig;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.BKActivityCallback;
import com.quadavan.core.util.JsonUtil;
import com.quadavan.database.ResultListener;
import com.quadavan.database.operations.ActivityDbOperations;
import com.quadavan.utils.BKUtilLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The SDK's entry point for the app: sign-in, push handling and activity requests.
 */
public class QuadaVan {
    private static final QuadaVan INSTANCE = new QuadaVan();
    private volatile boolean authenticated;

    public static QuadaVan getBKInstance() {
        return INSTANCE;
    }

    /**
     * Signs the app in with the backend in the background. Only a successful answer marks the
     * SDK as authenticated and sets the app user id and device token that later events carry.
     */
    public void signIn(final Context context, final String appId) {
        BKManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("appId", appId);
                    body.put("packageName", context.getPackageName());
                    JSONObject answer = new JSONObject(BKManager.request("/auth", body));
                    BKManager.getInstance().appUid = answer.getString("appUid");
                    BKManager.getInstance().deviceToken = answer.getString("token");
                    authenticated = true;
                    BKUtilLogger.showInfoLog("bk_test", "Signed in as " + BKManager.getInstance().appUid);
                } catch (IOException | JSONException e) {
                    authenticated = false;
                    BKUtilLogger.showErrorLog("bk_test", "Sign-in failed: " + e.getMessage());
                }
            }
        });
    }

    public boolean isBkAuthenticated() {
        return authenticated;
    }

    /**
     * Reports the SDK's own push, with every value of its bundle, as a push event.
     */
    public void handlePushNotification(Context context, Bundle bundle) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        for (String key : bundle.keySet()) {
            params.put(key, JSONObject.wrap(bundle.get(key)));
        }
        String eventId = BKManager.trackEvent(BKProperties.BKEventType.BK_EVENT_PUSH,
                BKProperties.BKEventSubType.BK_SEVENT_PUSH_RECEIVED.getValue(), params, false);
        BKUtilLogger.showDebugLog("bk_test", "push event:" + eventId + params);
    }

    /**
     * Reads the oldest active stored activity of the type and shows it over the caller, which must
     * be an Activity. Screen tips are the type shown here: the tip ScreenTipsView chooses for the
     * id (a screen name, or the order of the group) pops up, and the callback hears
     * onActivityCreated, then onActivityDestroyed when it closes. With no such activity stored,
     * no tip to show, another type or no Activity to show it over, the callback hears
     * onActivityError.
     */
    public void getActivity(final Context context, final BKActivityTypes activityType, final String id,
            final BKActivityCallback callback) {
        new ActivityDbOperations(context).selectActivitiesOfType(activityType.getValue(), REQUEST_ACTIVITIES,
                new ResultListener() {
                    @Override
                    public void onResult(ArrayList<ContentValues> rows, byte resultCode, int requestCode) {
                        if (rows == null || rows.isEmpty()) {
                            callback.onActivityError(ERROR_NO_ACTIVITY);
                        } else if (activityType != BKActivityTypes.ACTIVITY_SCREEN_TIPS || !(context instanceof Activity)) {
                            callback.onActivityError(ERROR_CANNOT_SHOW);
                        } else if (!showScreenTip((Activity) context, rows.get(0), id, callback)) {
                            callback.onActivityError(ERROR_NOTHING_TO_SHOW);
                        } else {
                            callback.onActivityCreated(activityType);
                        }
                    }
                });
    }

    private static final int REQUEST_ACTIVITIES = 30111;
    private static final int ERROR_NO_ACTIVITY = 1;
    private static final int ERROR_CANNOT_SHOW = 2;
    private static final int ERROR_NOTHING_TO_SHOW = 3;

    /**
     * Builds the stored row's ActivityConfig, with its ActivityData as the screen tip group, and
     * shows the chosen tip; false when no tip was chosen.
     */
    private boolean showScreenTip(Activity host, ContentValues row, String id, final BKActivityCallback callback) {
        JSONObject data = JsonUtil.toJsonObject(row.getAsString("ActivityData"));
        if (data == null) {
            return false;
        }
        ActivityConfig config = new ActivityConfig();
        config.setCampaignId(row.getAsString("CampaignID"));
        config.setActivityId(row.getAsString("ActivityID"));
        config.setActivityType(row.getAsInteger("ActivityType"));
        config.setAllUsers(data.optInt("allUsers", 0));
        config.setScreenTipGroup(new ScreenTipGroup(data));
        SurveyCompletionListener closed = new SurveyCompletionListener() {
            @Override
            public void onCompleted() {
                callback.onActivityDestroyed(BKActivityTypes.ACTIVITY_SCREEN_TIPS);
            }

            @Override
            public void onClosed() {
                callback.onActivityDestroyed(BKActivityTypes.ACTIVITY_SCREEN_TIPS);
            }

            @Override
            public void onFinish() {
                callback.onActivityDestroyed(BKActivityTypes.ACTIVITY_SCREEN_TIPS);
            }
        };
        return new ScreenTipsView(host, config, closed).selectScreenTip(id).show(host);
    }
}
