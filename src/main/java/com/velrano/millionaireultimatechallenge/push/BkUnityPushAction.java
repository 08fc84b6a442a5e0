/*
 * Receives a push-action broadcast and reads its actionData and appData extras. It passes them to
 * Unity through BkUnityUtil and to PushActionUtil, which starts UnityGameActivity. The whole
 * bundle then goes to the QuadaVan push handler only when QuadaVan reports it is authenticated;
 * otherwise the extras are logged.
 */
package com.velrano.millionaireultimatechallenge.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quadavan.QuadaVan;
import com.quadavan.unity.BkUnityUtil;

public class BkUnityPushAction extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("Bundle BKPushAction", "" + intent.getExtras());
        Bundle bundle = intent.getExtras();
        // A broadcast without extras is ignored entirely.
        if (bundle != null) {
            String action = bundle.getString("actionData");
            String data = intent.getStringExtra("appData");
            // Unity is notified and UnityGameActivity is started even when QuadaVan is not
            // authenticated. Only handlePushNotification waits for authentication.
            BkUnityUtil.notifyBkPushAction(action, data);

            PushActionUtil.onBkNotificationAction(action, data, context);
            if(QuadaVan.getBKInstance().isBkAuthenticated()){
                QuadaVan.getBKInstance().handlePushNotification(context, bundle);
            }else{
                Log.e("Bundle BKPushAction", "Bk Not initialized unable to handle push:" + intent.getExtras() );
            }
        }
    }
}
