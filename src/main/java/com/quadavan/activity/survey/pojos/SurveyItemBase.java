package com.quadavan.activity.survey.pojos;

import java.io.Serializable;

/**
 * Display settings shared by survey and trivia activities.
 */
public class SurveyItemBase implements Serializable {

	/**
	 * Full screen when true, a dialog otherwise.
	 */
	private boolean fullScreen = false;

	/**
	 * An expanded bottom bar is 1.6 times taller.
	 */
	private boolean bottomLayoutExpanded = false;

	public boolean isFullScreen() {
		return fullScreen;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public boolean isBottomLayoutExpanded() {
		return bottomLayoutExpanded;
	}

	public void setBottomLayoutExpanded(boolean bottomLayoutExpanded) {
		this.bottomLayoutExpanded = bottomLayoutExpanded;
	}
}
