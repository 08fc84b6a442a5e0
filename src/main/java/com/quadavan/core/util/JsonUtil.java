/*
 * Lenient JSON parsing that turns any failure into null.
 */
package com.quadavan.core.util;

import com.quadavan.utils.BKUtilLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * Parses a JSON object; null or malformed text gives null.
     */
    public static JSONObject toJsonObject(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            BKUtilLogger.showErrorLog("bk_test", "Invalid json: " + json, e);
            return null;
        }
    }
}
