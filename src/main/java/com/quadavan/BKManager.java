package com.quadavan;

import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.NamedThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's shared state and its link to the backend: events are posted in the background, one
 * at a time and in the order they were made.
 */
public class BKManager {
    private static final BKManager INSTANCE = new BKManager();
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(new NamedThreadFactory("BKNetwork"));
    /**
     * Events tracked with the hold flag, by id, until flushEvent sends them.
     */
    private static final Map<String, JSONObject> HELD_EVENTS = new ConcurrentHashMap<String, JSONObject>();

    /**
     * The app's UI customisation; null keeps every screen's defaults.
     */
    public BKUIPreferences uiPreferences;
    public String deviceToken;
    public String appUid;

    public static BKManager getInstance() {
        return INSTANCE;
    }

    /**
     * Makes an event with a new id; it is sent at once unless hold is true, in which case
     * flushEvent sends it later.
     */
    public static String trackEvent(BKProperties.BKEventType eventType, int subType, HashMap<String, Object> params, boolean hold) {
        String eventId = UUID.randomUUID().toString();
        JSONObject event = new JSONObject();
        try {
            event.put("eventId", eventId);
            event.put("eventType", eventType.getValue());
            event.put("eventSubType", subType);
            event.put("appUid", INSTANCE.appUid);
            event.put("time", System.currentTimeMillis());
            event.put("params", new JSONObject(params));
        } catch (JSONException e) {
            BKUtilLogger.showErrorLog("bk_test", "Event json exception", e);
        }
        if (hold) {
            HELD_EVENTS.put(eventId, event);
        } else {
            post("/events", event);
        }
        return eventId;
    }

    /**
     * Sends a held event; an unknown or already sent id sends nothing.
     */
    public static void flushEvent(String eventId) {
        JSONObject event = eventId == null ? null : HELD_EVENTS.remove(eventId);
        if (event != null) {
            post("/events", event);
        }
    }

    /**
     * Posts in the background; a failure is logged.
     */
    public static void post(final String path, final JSONObject body) {
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request(path, body);
                } catch (IOException e) {
                    BKUtilLogger.showErrorLog("bk_test", "Post to " + path + " failed: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Runs a task on the thread that posts, after everything posted before it.
     */
    static void runInBackground(Runnable task) {
        SENDER.execute(task);
    }

    /**
     * Posts JSON to the backend and returns the answer's body; an HTTP error status throws.
     */
    public static String request(String path, JSONObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(BKProperties.serverUrl() + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " from " + path);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, read);
            }
            in.close();
            return answer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
