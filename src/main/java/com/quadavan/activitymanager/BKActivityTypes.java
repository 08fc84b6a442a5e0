/*
 * Activity kinds the SDK shows, each with a fixed int code from 1 to 5 that getValue returns.
 */
package com.quadavan.activitymanager;

public enum BKActivityTypes {
    ACTIVITY_SURVEY(1),
    ACTIVITY_TRIVIA(2),
    ACTIVITY_IN_APP_MESSAGE(3),
    ACTIVITY_SCREEN_TIPS(4),
    ACTIVITY_TUTORIAL(5);

    private final int value;

    BKActivityTypes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
