package com.quadavan.activity.survey;

/**
 * Told how an activity screen ended: completed, closed by the user, or finished.
 */
public interface SurveyCompletionListener {
    void onCompleted();

    void onClosed();

    void onFinish();
}
