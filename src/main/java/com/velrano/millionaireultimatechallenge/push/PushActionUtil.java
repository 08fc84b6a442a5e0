/*
 * Starts UnityGameActivity with a push's action and data as extras. CheckForPush turns qualifying
 * intent extras into a JSON string and sends it the same way with a null action.
 */
package com.velrano.millionaireultimatechallenge.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanravo.activity.UnityGameActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PushActionUtil {
    public static void onBkNotificationAction(String action, String data, Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("BK_ACTION", action);
            json.put("BK_DATA", data);

            Intent i = new Intent(context, UnityGameActivity.class);
            i.putExtra("BK_ACTION", action);
            i.putExtra("BK_DATA", data);
            // NEW_TASK is required when the context is not an Activity, as with a broadcast
            // receiver, and SINGLE_TOP reuses an instance already on top.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(i);

        } catch (JSONException e) {e.printStackTrace(); }
    }

    public static void CheckForPush(Intent i, Context context) {
        Log.e("xyz", "***** t:");
        if(i != null) {
            Bundle bundle = i.getExtras();
            // Only extras that carry key t and lack both bk and sendbird qualify; for example
            // extras t=1 and m=hi become a JSON object with keys t and m.
            if (bundle != null && bundle.containsKey("t") && !bundle.containsKey("bk") && !bundle.containsKey("sendbird")) {
                JSONObject json = new JSONObject();
                for (String  s : bundle.keySet()) {
                    try {
                        json.put(s, bundle.get(s));
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                }
                onBkNotificationAction(null, json.toString(), context);
            }
        }
    }
}
