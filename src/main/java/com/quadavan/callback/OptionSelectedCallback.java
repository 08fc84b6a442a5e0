package com.quadavan.callback;

/**
 * Told by a survey question view each time its response changes.
 */
public interface OptionSelectedCallback {

	void onResponseReceived();
}
