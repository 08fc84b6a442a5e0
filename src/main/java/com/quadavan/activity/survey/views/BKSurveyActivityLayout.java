/*
 * Builds the survey screen's view tree either as a sized dialog or as a full-screen page, choosing
 * by the survey settings read in loadSettings. createInnerLayout assembles the header, app logo,
 * description and bottom sections. Each section gets a fixed id, and the RelativeLayout rules
 * chain them by those ids: the header sits below the logo, the description below the header, and
 * the bottom below the description in dialog mode or pinned to the parent's bottom in full-screen
 * mode. Colours and images come from BKManager's UI preferences when present; otherwise the
 * defaults stay and an error is logged.
 */
package com.quadavan.activity.survey.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.quadavan.BKManager;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.R;
import com.quadavan.activity.survey.SurveyCompletionListener;
import com.quadavan.activity.survey.pojos.SurveyItemBase;
import com.quadavan.activitymanager.ActivityConfig;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.baseclass.BKActivityLayout;
import com.quadavan.baseclass.RoundedRelativeLayout;
import com.quadavan.utils.BKUtilLogger;

public class BKSurveyActivityLayout extends BKActivityLayout {

	/**
	 * Null until loadSettings runs; the create methods test it for null, but
	 * getBottomLayoutHeightPer reads it directly, so loadSettings has to come first.
	 */
	private SurveyItemBase settings;

	public BKSurveyActivityLayout(Context context) {
		super(context);

	}

	public BKSurveyActivityLayout(Context context, BKActivityTypes activity, SurveyCompletionListener proxy, ActivityConfig activityConfig) {
		super(context, activity, proxy, activityConfig);

	}

	@Override
	protected void loadSettings(ActivityConfig activityConfig) {
		settings = activityConfig.getSurveySettings();

	}

	@Override
	protected RelativeLayout createHeaderLayout() {
		headerLayout = new RelativeLayout(context);
		headerLayout.setContentDescription("headerLayout");
		RelativeLayout.LayoutParams layoutParams;
		// Dialog mode takes its width from getDialogDimension(true, ...) and lets the height wrap
		// its content; null settings reach the same dialog sizing through the last branch.
		if (settings != null && settings.isFullScreen() != true) {
			layoutParams = new RelativeLayout.LayoutParams(getDialogDimension(true, context), RelativeLayout.LayoutParams.WRAP_CONTENT);

		} else if (settings != null && settings.isFullScreen()) {
			// Full screen gives the header a fixed share of getFullScreenDimension(false, ...),
			// 15% in portrait and 13% in landscape; for example, a value of 2000 gives 300 px in
			// portrait and 260 px in landscape.
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				layoutParams = new RelativeLayout.LayoutParams((getFullScreenDimension(true, context)), (int) (0.15 * getFullScreenDimension(false, context)));
			} else {

				layoutParams = new RelativeLayout.LayoutParams((getFullScreenDimension(true, context)), (int) (0.13 * getFullScreenDimension(false, context)));
			}
		} else {
			layoutParams = new RelativeLayout.LayoutParams(getDialogDimension(true, context), RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		// This rule places the header only when a sibling carries ID_APP_LOGO_LAYOUT, so the logo
		// layout's id must stay in step with it.
		layoutParams.addRule(RelativeLayout.BELOW, R.id.ID_APP_LOGO_LAYOUT);
		headerLayout.setId(R.id.ID_HEADER_LAYOUT);
		headerLayout.setGravity(Gravity.CENTER);
		headerLayout.setLayoutParams(layoutParams);

		// A fresh colour holder keeps whatever colour it starts with unless the UI preferences
		// fill it, so missing preferences still leave a background colour to apply.
		BKUIPrefComponents.BKBGColors bgColor = new BKUIPrefComponents.BKBGColors();
		if (BKManager.getInstance().uiPreferences != null)
			BKManager.getInstance().uiPreferences.setPreferencesForUIColor(bgColor, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_SURVEY_HEADER_COLOR);
		else
			BKUtilLogger.showErrorLog("bk_test","Can't apply UI customization : Survey activity - header bg color.");

		headerLayout.setBackgroundColor(bgColor.getColor());

		return headerLayout;

	}

	@Override
	protected RelativeLayout createDescriptionLayout() {
		descriptionLayout = new RelativeLayout(context);
		descriptionLayout.setContentDescription("descriptionLayout-Sur");
		// create description layout params.
		RelativeLayout.LayoutParams layoutParams;
		// Unlike the header, null settings here take the full-screen width rather than the dialog
		// width.
		if (settings != null && settings.isFullScreen() != true)
			layoutParams = new RelativeLayout.LayoutParams(getDialogDimension(true, context), RelativeLayout.LayoutParams.WRAP_CONTENT);
		else
			layoutParams = new RelativeLayout.LayoutParams(getFullScreenDimension(true, context), RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.BELOW, R.id.ID_HEADER_LAYOUT);

		// In full screen the description is held between the header and the bottom bar, so it
		// fills the space left; in dialog mode it only wraps its content.
		if (settings != null && settings.isFullScreen())
			layoutParams.addRule(RelativeLayout.ABOVE, R.id.ID_BOTTOM_LAYOUT);
		descriptionLayout.setId(R.id.ID_DESCRIPTION_LAYOUT);
		descriptionLayout.setLayoutParams(layoutParams);

		return descriptionLayout;
	}

	@Override
	protected RelativeLayout createBottomLayout() {
		bottomLayout = new RelativeLayout(context);
		bottomLayout.setContentDescription("bottomLayout");
		RelativeLayout.LayoutParams layoutParams;
		// The height is getBottomLayoutHeightPer() times the matching screen dimension; for
		// example, a dialog with factor 0.24 and a dimension of 1000 gets 240 px.
		if (settings != null && settings.isFullScreen() != true)
			layoutParams = new RelativeLayout.LayoutParams(getDialogDimension(true, context), (int) (getBottomLayoutHeightPer() * getDialogDimension(false, context)));
		else
			layoutParams = new RelativeLayout.LayoutParams(getFullScreenDimension(true, getContext()), (int) (getBottomLayoutHeightPer() * getFullScreenDimension(false, getContext())));

		// Full screen pins the bottom bar to the parent's bottom edge, while a dialog stacks it
		// below the description, so the dialog grows with its content.
		if (settings != null && settings.isFullScreen())
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		else
			layoutParams.addRule(RelativeLayout.BELOW, R.id.ID_DESCRIPTION_LAYOUT);
		bottomLayout.setId(R.id.ID_BOTTOM_LAYOUT);
		bottomLayout.setLayoutParams(layoutParams);
		bottomLayout.setClipChildren(false);
		BKUIPrefComponents.BKBGColors bgColor = new BKUIPrefComponents.BKBGColors();
		if (BKManager.getInstance().uiPreferences != null)
			BKManager.getInstance().uiPreferences.setPreferencesForUIColor(bgColor, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_BOTTOM_COLOR);
		else
			BKUtilLogger.showErrorLog("bk_test","Can't apply UI customization : Survey activity - bottom bg color.");
		bottomLayout.setBackgroundColor(bgColor.getColor());
		return bottomLayout;
	}

	@Override
	protected RelativeLayout createInnerLayout() {
		innerLayout = new RelativeLayout(context);

		RelativeLayout.LayoutParams innerlayoutParams;
		// Dialog mode on API 16 and above swaps in a RoundedRelativeLayout, and older versions
		// keep the plain layout made above. Only dialog mode plays the entry animation.
		if (settings != null && settings.isFullScreen() != true) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				innerLayout = new RoundedRelativeLayout(getContext());

			innerlayoutParams = new RelativeLayout.LayoutParams(getDialogDimension(true, getContext()), RelativeLayout.LayoutParams.WRAP_CONTENT);
			innerLayout.startAnimation(getEntryAnimation());

		} else {
			innerLayout = new RelativeLayout(getContext());
			innerlayoutParams = new RelativeLayout.LayoutParams(getFullScreenDimension(true, getContext()), RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		innerLayout.setContentDescription("innerLayout");
		innerLayout.setId(R.id.ID_INNER_LAYOUT);
		innerlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		innerLayout.setLayoutParams(innerlayoutParams);
		// The children are added in this order, but their placement comes from the id rules, not
		// the order. Each create method also stores its view in the inherited field of the same
		// name.
		innerLayout.addView(createHeaderLayout());
		innerLayout.addView(createAppLogoLayout());
		innerLayout.addView(createDescriptionLayout());
		innerLayout.addView(createBottomLayout());
		// Clipping is turned off here, as on the bottom bar, so the children of either may draw
		// past their parent's bounds.
		innerLayout.setClipChildren(false);
		innerLayout.setClipToPadding(false);
		// White is set first and may then be replaced by the background image from the UI
		// preferences.
		innerLayout.setBackgroundColor(Color.WHITE);
		if (BKManager.getInstance().uiPreferences != null)
			BKManager.getInstance().uiPreferences.setPreferencesForRelativeLayout(innerLayout, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityRelativeLayoutTypes.BKACTIVITY_BACKGROUND_IMAGE);
		else
			BKUtilLogger.showErrorLog("bk_test","can't apply UI customization");

		return innerLayout;

	}

	@Override
	public double getBottomLayoutHeightPer() {
		// A dialog starts from 0.24, while full screen uses 0.08 in portrait or 0.13 in landscape.
		double factor = 0.24;
		if (settings.isFullScreen() != true)
			factor = 0.24;
		else if (settings.isFullScreen()) {
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				factor = 0.08;
			} else {
				factor = 0.13;
			}
		} else
			factor = 0.2;

		// An expanded bottom bar multiplies the factor by 1.6: a dialog's 0.24 becomes 0.384, and
		// portrait full screen's 0.08 becomes 0.128.
		if (settings.isBottomLayoutExpanded()) {
			factor = factor * 1.6;
		}
		return factor;
	}

	@Override
	protected ImageButton createCloseButton() {
		closeButton = new ImageButton(context);
		closeButton.setContentDescription("closeButton");
		RelativeLayout.LayoutParams imagelayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// In dialog mode the button also carries a RIGHT_OF rule naming the inner layout, on top
		// of the top-right alignment used in both modes.
		if (settings != null && settings.isFullScreen() != true) {

			imagelayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			imagelayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			imagelayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.ID_INNER_LAYOUT);

		} else {
			imagelayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			imagelayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}

		closeButton.setId(R.id.ID_CLOSE_BUTTON);
		closeButton.setImageResource(R.drawable.close_new);
		closeButton.setBackgroundColor(Color.TRANSPARENT);

		// Preferences for the skip button may override the image and background set just above.
		if (BKManager.getInstance().uiPreferences != null)
			BKManager.getInstance().uiPreferences.setPreferencesForImageButton(closeButton, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityImageButtonTypes.BKACTIVITY_SKIP_BUTTON);
		else
			BKUtilLogger.showErrorLog("bk_test","can't apply UI customization");
		closeButton.setLayoutParams(imagelayoutParams);

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closing is handed to the inherited listener; this view does not remove itself.
				listener.onClosed();

			}
		});

		return closeButton;

	}

}
