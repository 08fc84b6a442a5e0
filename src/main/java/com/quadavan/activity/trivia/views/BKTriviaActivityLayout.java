/*
 * Builds the trivia activity screen on the BKActivityLayout base: a centered inner panel holding a
 * title bar, a header of progress dots, a description area and a bottom area, plus a close button.
 * initActivityData stores the round from the config, and each create method reads it to choose
 * windowed or full-screen sizes and rules. When the round is null, the null-checked branches fall
 * back to full-screen sizing. setSlideLayout and getBottomLayoutHeightPer use the round with no
 * check, so it must be set before they run. The sections refer to one another by view id for their
 * BELOW and ABOVE rules, and UI preferences, when present, override the default colors, background
 * and close icon.
 */
package com.quadavan.activity.trivia.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.BKManager;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.R;
import com.quadavan.activity.survey.SurveyCompletionListener;
import com.quadavan.activity.trivia.pojos.TriviaQuestion;
import com.quadavan.activity.trivia.pojos.TriviaRound;
import com.quadavan.activitymanager.ActivityConfig;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.baseclass.BKActivityLayout;
import com.quadavan.baseclass.RoundedRelativeLayout;
import com.quadavan.utils.BKUtilLogger;

/**
 * Layout of the trivia activity: title, slide dots, description and bottom
 * areas.
 */
public class BKTriviaActivityLayout extends BKActivityLayout {

	/**
	 * Set only by initActivityData.
	 */
	private TriviaRound triviaData;

	public BKTriviaActivityLayout(final Context context) {
		super(context);
	}

	public BKTriviaActivityLayout(final Context context, final BKActivityTypes type,
			final SurveyCompletionListener surveyListener, final ActivityConfig config) {
		super(context, type, surveyListener, config);
	}

	@Override
	protected void initActivityData(final ActivityConfig config) {
		triviaData = config.getTriviaRound();
	}

	/**
	 * Creating title layout view for this trivia activity slide.
	 * 
	 * @return {@link RelativeLayout}
	 */
	private RelativeLayout createTitleLayout() {
		titleLayout = new RelativeLayout(context);
		titleLayout.setContentDescription("titleLayout");
		RelativeLayout.LayoutParams paramsTitleLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The header's BELOW rule uses this id to stack the header under the title bar.
		titleLayout.setId(R.id.TRIVIA_TITLE_LAYOUT);
		titleLayout.setLayoutParams(paramsTitleLayout);
		// The title bar color is fixed; unlike the header, it has no preference override.
		titleLayout.setBackgroundColor(Color.parseColor("#50C7FF"));
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		// With a null round or null title, the bar is left empty but still added.
		if (triviaData != null && triviaData.getTitle() != null) {
			TextView titleView = new TextView(context);
			titleView.setText(triviaData.getTitle());
			titleView.setTextColor(Color.WHITE);
			// Padding here is in raw pixels.
			titleView.setPadding(20, 10, 20, 10);
			titleLayout.addView(titleView);
		}
		return titleLayout;
	}

	/**
	 * Creating slide layout inside the header layout. It holds one dot per
	 * trivia question; the dot of the selected question gets a border.
	 * 
	 * @param selectedIndex
	 *            {@link Integer}
	 */
	@Override
	public void setSlideLayout(final int selectedIndex) {
		// Clearing the header first lets this method be called again on every selection change,
		// and each call rebuilds all the dots from the current question states.
		headerLayout.removeAllViews();
		// This replaces the blue or preference color that createHeaderLayout set on the header.
		headerLayout.setBackgroundColor(Color.WHITE);
		LinearLayout slideLayout = new LinearLayout(getContext());
		slideLayout.setContentDescription("slideLayoutParent");
		// The strip is 20 pixels high to match the 20 by 20 pixel dots.
		RelativeLayout.LayoutParams slideLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 20);
		slideLayoutParams.setMargins(0, 25, 0, 10);
		slideLayout.setLayoutParams(slideLayoutParams);
		slideLayout.setOrientation(LinearLayout.HORIZONTAL);
		slideLayout.setGravity(Gravity.CENTER);

		TriviaQuestion question;
		boolean selected;

		int size = triviaData.getQuestions().size();
		for (int i = 0; i < size; i++) {
			question = triviaData.getQuestions().get(i);
			// For example, with five questions and selectedIndex 2, only the third dot gets a
			// border; an index below zero or at least the size borders no dot.
			selected = selectedIndex == i;

			LinearLayout.LayoutParams slidesLayoutParams = new LinearLayout.LayoutParams(20, 20);
			slidesLayoutParams.setMargins(5, 0, 5, 0);

			ImageView imageView = new ImageView(getContext());
			imageView.setLayoutParams(slidesLayoutParams);

			int endColor;
			// Unanswered questions show gray; answered ones show the round's active color if
			// answered correctly and its inactive color otherwise.
			if (!question.isAnswered()) {

				endColor = Color.GRAY;
				imageView.setImageDrawable(this.createDotDrawable(endColor, selected));
			} else {

				endColor = Color.parseColor(question.isAnsweredCorrectly() ? triviaData.getActiveColor()
						: triviaData.getInactiveColor());
				imageView.setImageDrawable(this.createDotDrawable(endColor, selected));
			}
			slideLayout.addView(imageView);
		}
		slideLayout.setClickable(false);
		headerLayout.addView(slideLayout);
	}

	/**
	 * Draws an oval filled with the given color and, when selected, a one-pixel blue border. The
	 * oval is wrapped in a StateListDrawable under the wildcard state, so it looks the same in
	 * every view state.
	 */
	public Drawable createDotDrawable(final int color, final boolean selected) {
		GradientDrawable dotShape = new GradientDrawable();
		dotShape.setShape(GradientDrawable.OVAL);
		dotShape.setColor(color);
		if (selected) {
			dotShape.setStroke(1, Color.BLUE);
		}

		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(StateSet.WILD_CARD, dotShape);

		return drawable;
	}

	@Override
	protected RelativeLayout createHeaderLayout() {
		headerLayout = new RelativeLayout(context);
		headerLayout.setContentDescription("headerLayout");
		RelativeLayout.LayoutParams paramsTriviaLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The header sits under the title bar; its own id is the anchor for the description's
		// BELOW rule.
		paramsTriviaLayout.addRule(RelativeLayout.BELOW, R.id.TRIVIA_TITLE_LAYOUT);
		headerLayout.setId(R.id.ID_HEADER_LAYOUT);
		headerLayout.setGravity(Gravity.CENTER);
		headerLayout.setLayoutParams(paramsTriviaLayout);
		headerLayout.setBackgroundColor(Color.parseColor("#50C7FF"));
		BKUIPrefComponents.BKBGColors headerBgColor = new BKUIPrefComponents.BKBGColors();
		// The header keeps the default blue unless UI preferences exist, in which case the trivia
		// header color replaces it.
		if (BKManager.getInstance().uiPreferences != null) {
			BKManager.getInstance().uiPreferences.setPreferencesForUIColor(headerBgColor, BKActivityTypes.ACTIVITY_TRIVIA,
					BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_TRIVIA_HEADER_COLOR);
			headerLayout.setBackgroundColor(headerBgColor.getColor());
		} else {
			BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : Trivia activity - header bg color.");
		}
		return headerLayout;
	}

	@Override
	protected RelativeLayout createDescriptionLayout() {
		descriptionLayout = new RelativeLayout(context);
		descriptionLayout.setContentDescription("descriptionLayout-Trivia");
		RelativeLayout.LayoutParams paramsDescription;
		// Windowed rounds use the windowed width; a null round or a full-screen round uses the
		// full-screen width.
		if (triviaData != null && !triviaData.isFullScreen()) {
			paramsDescription = new RelativeLayout.LayoutParams(getWindowedDimension(true, context),
					LayoutParams.WRAP_CONTENT);
		} else {
			paramsDescription = new RelativeLayout.LayoutParams(getFullScreenDimension(true, context),
					LayoutParams.WRAP_CONTENT);
		}
		paramsDescription.addRule(RelativeLayout.BELOW, R.id.ID_HEADER_LAYOUT);
		if (triviaData != null) {
			// In full screen the description is also kept above the bottom area, so it fills the
			// space between the header and the bottom area.
			if (triviaData.isFullScreen()) {
				paramsDescription.addRule(RelativeLayout.ABOVE, R.id.ID_BOTTOM_LAYOUT);
			}
		}
		descriptionLayout.setId(R.id.ID_DESCRIPTION_LAYOUT);
		descriptionLayout.setLayoutParams(paramsDescription);
		return descriptionLayout;
	}

	@Override
	protected RelativeLayout createBottomLayout() {
		bottomLayout = new RelativeLayout(context);
		bottomLayout.setContentDescription("bottomLayout");
		RelativeLayout.LayoutParams paramsBottom;
		if (triviaData != null && !triviaData.isFullScreen()) {
			// The height is the fraction from getBottomLayoutHeightPer times the dimension
			// returned for false; for example, a windowed, unexpanded round with that dimension at
			// 1000 pixels gets 0.2 × 1000 = 200 pixels.
			paramsBottom = new RelativeLayout.LayoutParams(
					getWindowedDimension(true, context),
					(int) (getBottomLayoutHeightPer() * getWindowedDimension(false, context)));
		} else {
			paramsBottom = new RelativeLayout.LayoutParams(
					getFullScreenDimension(true, getContext()),
					(int) (getBottomLayoutHeightPer() * getFullScreenDimension(false, getContext())));
		}
		// In full screen the bottom area is pinned to the parent's bottom; otherwise it is stacked
		// directly under the description.
		if (triviaData != null && triviaData.isFullScreen()) {
			paramsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		} else {
			paramsBottom.addRule(RelativeLayout.BELOW, R.id.ID_DESCRIPTION_LAYOUT);
		}
		bottomLayout.setId(R.id.ID_BOTTOM_LAYOUT);
		bottomLayout.setLayoutParams(paramsBottom);
		bottomLayout.setClipChildren(false);
		// The bottom color is looked up with the survey activity type, not the trivia type, and
		// getColor() is applied even when no preferences were found.
		BKUIPrefComponents.BKBGColors bottomBgColor = new BKUIPrefComponents.BKBGColors();
		if (BKManager.getInstance().uiPreferences != null) {
			BKManager.getInstance().uiPreferences.setPreferencesForUIColor(bottomBgColor, BKActivityTypes.ACTIVITY_SURVEY,
					BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_BOTTOM_COLOR);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : Survey activity - bottom bg color.");
		}
		bottomLayout.setBackgroundColor(bottomBgColor.getColor());
		return bottomLayout;
	}

	@Override
	protected RelativeLayout createInnerLayout() {
		RelativeLayout.LayoutParams paramsInnerLayout;
		innerLayout = new RelativeLayout(context);
		// For a windowed round on API 16 or later, the plain layout created above is replaced by a
		// RoundedRelativeLayout; on older APIs the plain one is kept.
		if (triviaData != null && !triviaData.isFullScreen()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				innerLayout = new RoundedRelativeLayout(getContext());
			}
			paramsInnerLayout = new RelativeLayout.LayoutParams(
					getWindowedDimension(true, getContext()),
					LayoutParams.WRAP_CONTENT);
			// Only windowed rounds play the entry animation.
			innerLayout.startAnimation(getEntryAnimation());
		} else {
			innerLayout = new RelativeLayout(getContext());
			paramsInnerLayout = new RelativeLayout.LayoutParams(
					getFullScreenDimension(true, getContext()),
					LayoutParams.WRAP_CONTENT);
		}
		innerLayout.setContentDescription("innerLayout");
		innerLayout.setId(R.id.ID_INNER_LAYOUT);
		paramsInnerLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		innerLayout.setLayoutParams(paramsInnerLayout);
		// The title, header, description and bottom areas are built and added in that order, and
		// each create method assigns the id that the others' rules refer to.
		innerLayout.addView(createTitleLayout());
		innerLayout.addView(createHeaderLayout());
		innerLayout.addView(createDescriptionLayout());
		innerLayout.addView(createBottomLayout());
		innerLayout.setClipChildren(false);
		innerLayout.setClipToPadding(false);
		innerLayout.setBackgroundColor(Color.WHITE);

		// When present, the preferences may set a background image on the inner panel over the
		// white.
		if (BKManager.getInstance().uiPreferences != null) {
			BKManager.getInstance().uiPreferences
					.setPreferencesForRelativeLayout(innerLayout, BKActivityTypes.ACTIVITY_TRIVIA,
							BKUIPrefComponents.BKActivityRelativeLayoutTypes.BKACTIVITY_BACKGROUND_IMAGE);

		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
		}
		return innerLayout;
	}

	@Override
	public double getBottomLayoutHeightPer() {
		// The base fraction is 0.2 when windowed, 0.08 in full-screen portrait and 0.13 in
		// full-screen landscape; an expanded bottom multiplies it by 1.6, giving 0.32, 0.128 or
		// 0.208.
		double bottomLayoutHeightPer = 0.2;
		if (triviaData.isFullScreen()) {
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				bottomLayoutHeightPer = 0.08;
			} else {
				bottomLayoutHeightPer = 0.13;
			}
		}
		if (triviaData.isBottomLayoutExpanded()) {
			bottomLayoutHeightPer = bottomLayoutHeightPer * 1.6;
		}
		return bottomLayoutHeightPer;
	}

	@Override
	protected ImageButton createCloseButton() {
		closeButton = new ImageButton(context);
		closeButton.setContentDescription("closeButton");
		RelativeLayout.LayoutParams paramsCloseButton = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// When windowed, the button is also placed right of the inner panel, by that panel's id,
		// as well as at the parent's top right.
		if (triviaData != null && !triviaData.isFullScreen()) {
			paramsCloseButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			paramsCloseButton.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			paramsCloseButton.addRule(RelativeLayout.RIGHT_OF, R.id.ID_INNER_LAYOUT);
		} else {
			paramsCloseButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			paramsCloseButton.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}

		closeButton.setId(R.id.ID_CLOSE_BUTTON);
		// This is the default icon; when preferences exist, they may restyle the button as the
		// trivia skip button.
		closeButton.setImageResource(R.drawable.close_new);
		closeButton.setBackgroundColor(Color.TRANSPARENT);

		if (BKManager.getInstance().uiPreferences != null) {
			BKManager.getInstance().uiPreferences.setPreferencesForImageButton(closeButton, BKActivityTypes.ACTIVITY_TRIVIA,
					BKUIPrefComponents.BKActivityImageButtonTypes.BKACTIVITY_SKIP_BUTTON);

		} else {
			BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
		}
		closeButton.setLayoutParams(paramsCloseButton);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// A tap only forwards to the activity listener's onClosed.
				activityListener.onClosed();
			}
		});

		return closeButton;
	}
}
