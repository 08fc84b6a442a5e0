package com.quadavan;

import android.graphics.Color;

/**
 * The parts of the activity screens that an app's UI preferences can customise.
 */
public class BKUIPrefComponents {

    public enum BKActivityButtonTypes {
        BKACTIVITY_SUBMIT_BUTTON
    }

    public enum BKActivityColorTypes {
        BKACTIVITY_SURVEY_HEADER_COLOR,
        BKACTIVITY_BOTTOM_COLOR,
        BKACTIVITY_TRIVIA_HEADER_COLOR,
        BKACTIVITY_TRIVIA_GRADE_COLOR
    }

    public enum BKActivityImageButtonTypes {
        BKACTIVITY_SKIP_BUTTON
    }

    public enum BKActivityRelativeLayoutTypes {
        BKACTIVITY_BACKGROUND_IMAGE
    }

    public enum BKActivityTextViewTypes {
        BKACTIVITY_QUESTION_TV,
        BKACTIVITY_LEADER_BOARD_SCORE_TV,
        BKACTIVITY_LEADER_BOARD_SCORE_VALUE_TV,
        BKACTIVITY_LEADER_BOARD_GRADE_TV,
        BKACTIVITY_LEADER_BOARD_GRADE_VALUE_TV
    }

    /**
     * A colour that the preferences may replace; it starts as the SDK's default blue.
     */
    public static class BKBGColors {
        private int color = Color.parseColor("#50C7FF");

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }
}
