package com.quadavan;

/**
 * The SDK's settings and event codes.
 */
public class BKProperties {
    /**
     * The backend's address is a setting: the system property quadavan.server, this machine
     * when it is not set.
     */
    public static String serverUrl() {
        return System.getProperty("quadavan.server", "http://localhost:8780");
    }

    public enum BKEventType {
        BK_EVENT_ACTIVITY(1),
        BK_EVENT_PUSH(2);

        private final int value;

        BKEventType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum BKEventSubType {
        BK_SEVENT_ACTIVITY_REQUESTED(101),
        BK_SEVENT_ACTIVITY_TAKEN(102),
        BK_SEVENT_ACTIVITY_RESPONDED(103),
        BK_SEVENT_ACTIVITY_CLICKED(104),
        BK_SEVENT_ACTIVITY_DONT_SHOW_AGAIN(105),
        BK_SEVENT_ACTIVITY_COMPLETED(106),
        BK_SEVENT_ACTIVITY_SKIPPED(107),
        BK_SEVENT_ACTIVITY_CLOSED(108),
        BK_SEVENT_PUSH_RECEIVED(201);

        private final int value;

        BKEventSubType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
