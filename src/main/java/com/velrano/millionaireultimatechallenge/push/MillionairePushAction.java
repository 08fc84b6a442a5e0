/*
 * Forwards the appData extra of a received broadcast to PushActionUtil, which starts
 * UnityGameActivity; the action passed is always null, and a broadcast without extras does
 * nothing.
 */
package com.velrano.millionaireultimatechallenge.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MillionairePushAction extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        String data = null;
        String action = null;
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            data = intent.getStringExtra("appData");
            PushActionUtil.onBkNotificationAction(action, data, context);
        }
    }
}
