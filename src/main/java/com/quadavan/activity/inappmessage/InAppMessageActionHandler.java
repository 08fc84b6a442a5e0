package com.quadavan.activity.inappmessage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quadavan.activity.inappmessage.pojos.InAppMessage;
import com.quadavan.activity.inappmessage.pojos.SectionElement;
import com.quadavan.activity.survey.SurveyCompletionListener;
import com.quadavan.utils.BKUtilLogger;

/**
 * Performs what a message button does. Action types: 1 close, 2 open a web page, 3 open a deep
 * link inside the app, 7 share. The element's actionData holds the URL, or the text to share.
 */
public class InAppMessageActionHandler {

    private static final int ACTION_CLOSE = 1;
    private static final int ACTION_OPEN_URL = 2;
    private static final int ACTION_DEEP_LINK = 3;
    private static final int ACTION_SHARE = 7;

    public static final String EXTRA_TRACKING_ID = "trackingId";
    public static final String EXTRA_ACTIVITY_TYPE = "activityType";

    private final Context context;
    private final SectionElement element;
    private final SurveyCompletionListener listener;
    private final InAppMessage inAppMessage;

    public InAppMessageActionHandler(Context context, SectionElement element, SurveyCompletionListener listener, InAppMessage inAppMessage) {
        this.context = context;
        this.element = element;
        this.listener = listener;
        this.inAppMessage = inAppMessage;
    }

    /**
     * A close is reported to the listener as onClosed. Links carry the tracking id and activity
     * type as extras, so the page or screen they open can be attributed to the message. A
     * missing URL or no app to open it is logged.
     */
    public void handleAction(int actionType, String trackingId, int activityType) {
        switch (actionType) {
            case ACTION_CLOSE:
                listener.onClosed();
                break;
            case ACTION_OPEN_URL:
            case ACTION_DEEP_LINK:
                openLink(actionType, trackingId, activityType);
                break;
            case ACTION_SHARE:
                share();
                break;
            default:
                BKUtilLogger.showErrorLog("bk_test", "Unknown action type " + actionType + " of activity " + inAppMessage.getConfig().getActivityId());
                break;
        }
    }

    private void openLink(int actionType, String trackingId, int activityType) {
        String link = element.getActionData();
        if (TextUtils.isEmpty(link)) {
            BKUtilLogger.showErrorLog("bk_test", "No link for action type " + actionType);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        if (actionType == ACTION_DEEP_LINK) {
            intent.setPackage(context.getPackageName());
        }
        intent.putExtra(EXTRA_TRACKING_ID, trackingId);
        intent.putExtra(EXTRA_ACTIVITY_TYPE, activityType);
        start(intent);
    }

    /**
     * Shares the actionData text, or the button's own text when there is none.
     */
    private void share() {
        String text = TextUtils.isEmpty(element.getActionData()) ? element.getText() : element.getActionData();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, inAppMessage.getConfig().resolveText(text));
        start(Intent.createChooser(send, null));
    }

    private void start(Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            BKUtilLogger.showErrorLog("bk_test", "No app for " + intent, e);
        }
    }
}
