package com.quadavan.unity;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes SDK events to the Unity game. The game listens on the game object GAME_OBJECT.
 */
public class BkUnityUtil {
    public static final String GAME_OBJECT = "BkUnityManager";
    public static final String PUSH_ACTION_METHOD = "OnBkPushAction";

    /**
     * Sends a push action and its data to the game as JSON: {"BK_ACTION": action, "BK_DATA": data}.
     * A null value is left out of the JSON.
     */
    public static void notifyBkPushAction(String action, String data) {
        JSONObject json = new JSONObject();
        try {
            json.put("BK_ACTION", action);
            json.put("BK_DATA", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(GAME_OBJECT, PUSH_ACTION_METHOD, json.toString());
    }
}
