/*
 * Builds a trivia result screen as a vertical stack: a colored score and grade band, a
 * single-column GridView filled by a LeaderboardAdapter from the TriviaRound, and a row holding
 * one submit button. The constructor stores the round, the screen-size helper, the listener and
 * the button height, then calls createContentView, which calls createRootLayout and the section
 * builders; every builder reads those fields, so they must be set first. The grid's height is a
 * share of the default display: computeListHeight for rounds that are not full screen, computeSize
 * for full-screen ones. A tap on submit is passed to the LeaderboardListener when one was
 * supplied.
 */
package com.quadavan.activity.trivia.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.BKManager;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.activity.survey.SurveyScreenSizes;
import com.quadavan.activity.trivia.TriviaUnits;
import com.quadavan.activity.trivia.pojos.TriviaRound;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.custom.fonts.ButtonOpenSansSemiBold;
import com.quadavan.custom.fonts.RoundedButtonOpenSansSemiBold;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.custom.fonts.TextViewOpenSansSemiBold;
import com.quadavan.utils.BKUtilLogger;

public class BKTriviaLeaderboardView extends LinearLayout {

	/**
	 * Assigned in createContentView; each call replaces the reference with a new layout.
	 */
	private LinearLayout contentLayout;
	private final TriviaRound triviaResult;
	private final SurveyScreenSizes surveyDimens;
	private LeaderboardListener listener;
	/**
	 * Used as the fixed height of both the bottom row and the submit button inside it.
	 */
	private final int submitButtonHeight;

	public BKTriviaLeaderboardView(Context context, TriviaRound result, LeaderboardListener listener, int submitButtonHeight) {
		super(context);

		surveyDimens = new SurveyScreenSizes(context);
		triviaResult = result;
		this.listener = listener;
		this.submitButtonHeight = submitButtonHeight;

		// Runs after every field is assigned, because the builders read the round, the dimensions,
		// the listener and the button height.
		addView(createContentView());
	}

	public LinearLayout createContentView() {

		// Content View
		Context context = getContext();
		contentLayout = new LinearLayout(context);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Full-screen rounds center the body vertically; otherwise the default gravity keeps it at
		// the top.
		if (triviaResult.isFullScreen())
			contentLayout.setGravity(Gravity.CENTER_VERTICAL);

		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(layoutParams);
		contentLayout.addView(createRootLayout());
		return contentLayout;
	}

	/**
	 * Compute the Height of the List
	 * 
	 * @param computeWidth
	 *            Compute the width or the height
	 * @param context
	 *            Context
	 * @return the contentHeight
	 */
	private int computeListHeight(boolean computeWidth, Context context) {

		// Passing true returns 80% of the display width. False returns a share of the display
		// height. If no WindowManager is available, the metrics are never
		// filled from the display.
		int result = 0;

		// A new DisplayMetrics keeps its default of 0 in every field, so a missing WindowManager
		// makes either branch return 0.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager != null) {
			Display display = windowManager.getDefaultDisplay();
			display.getMetrics(displayMetrics);
		}

		if (computeWidth) {
			// Example: a display 1080 px wide gives (int) (0.8 * 1080) = 864.
			result = (int) (0.8 * displayMetrics.widthPixels);
		} else {
			// Example: 1920 px tall in portrait gives 0.45 * 1920 = 864; 1080 px tall in landscape
			// gives 0.40 * 1080 = 432. The default branch also covers any orientation other than
			// portrait.
			switch (context.getResources().getConfiguration().orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				BKUtilLogger.showInfoLog("bk_test", "orientation SRV portrait:");
				// Height equal 45%
				result = (int) (0.45 * displayMetrics.heightPixels);
				break;
			default:
				BKUtilLogger.showInfoLog("bk_test", "orientation SRV landscape:");
				// Height equal 40%
				result = (int) (0.40 * displayMetrics.heightPixels);
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the full display width when computeWidth is true. Otherwise it returns a share of
	 * the display height picked first by density bucket, then by the compact flag and orientation.
	 * Example: an XHIGH screen 1920 px tall, portrait, not compact, gives (int) (0.78 * 1920) =
	 * 1497; the same screen in compact mode gives (int) (0.69 * 1920) = 1324. Densities not listed
	 * in the switch fall to the default case.
	 */
	private int computeSize(boolean computeWidth,Context context) {
		
		int result = 0;
		// The density comes from the resources' metrics, not from dm, so the bucket is chosen even
		// when no WindowManager fills dm, and dm's heights are then 0.
		int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		DisplayMetrics dm = new DisplayMetrics();
	
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);		
		if (wm != null) {
			Display display = wm.getDefaultDisplay();
			display.getMetrics(dm);
		}

		if (computeWidth) {
			result = dm.widthPixels;
		} else {
			switch (densityDpi) {
				case DisplayMetrics.DENSITY_LOW:
				case DisplayMetrics.DENSITY_MEDIUM:
					// The compact fraction applies only in portrait; a compact round in landscape
					// goes through the orientation switch like any other round.
					if (triviaResult.isCompact() && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
						result = (int) (0.6 * dm.heightPixels);
					else
						switch (context.getResources().getConfiguration().orientation) {
						case Configuration.ORIENTATION_PORTRAIT:
							result = (int) (0.7 * dm.heightPixels);
							break;
						case Configuration.ORIENTATION_LANDSCAPE:
							result = (int) (0.63 * dm.heightPixels);
							break;
						// Reached only for an orientation that is neither portrait nor landscape.
						default:
							result = (int) (0.78 * dm.heightPixels);
							break;
						}
					break;
				case DisplayMetrics.DENSITY_HIGH:
				case DisplayMetrics.DENSITY_XHIGH:
				case DisplayMetrics.DENSITY_XXHIGH:
					if (triviaResult.isCompact() && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
						result = (int) (0.69 * dm.heightPixels);
					else
						switch (context.getResources().getConfiguration().orientation) {
						case Configuration.ORIENTATION_PORTRAIT:
							result = (int) (0.78 * dm.heightPixels);
							break;
						case Configuration.ORIENTATION_LANDSCAPE:
							result = (int) (0.73 * dm.heightPixels);
							break;
						default:
							result = (int) (0.78 * dm.heightPixels);
							break;
						}
					break;
				default:
					if (triviaResult.isCompact() && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
						result = (int) (0.68 * dm.heightPixels);
					else
						result = (int) (0.78 * dm.heightPixels);
					break;
			}
		}
		return result;
	}

	public LinearLayout createRootLayout() {

		Context context = getContext();
		// Root Layout
		LinearLayout bodyLayout = new LinearLayout(context);
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams params = null;
		if (triviaResult.isFullScreen()) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		} else {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		if (triviaResult.isFullScreen()) {
			bodyLayout.setGravity(Gravity.CENTER_VERTICAL);
		}
	
		// The order of these calls sets the order from top to bottom: summary, grid, then submit
		// row.
		bodyLayout.addView(createScoreSummary(context)); 
		bodyLayout.addView(createGridView());
		bodyLayout.addView(getSubmitButtonLayout());
		bodyLayout.setLayoutParams(params);

		return bodyLayout;
	}

	/**
	 * Builds a RelativeLayout of the fixed submitButtonHeight. For rounded buttons it adds
	 * cellSize padding on every side; otherwise it uses none. The button it holds is aligned to
	 * the bottom and has the same height.
	 */
	private View getSubmitButtonLayout() {

		RelativeLayout bottomLayout = new RelativeLayout(getContext());
		bottomLayout.setContentDescription("bottomLayout");
		RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, submitButtonHeight);
		int cellSize = surveyDimens.getCellSize() ;
		if (triviaResult.hasRoundedButtons()) {
			bottomLayout.setPadding(cellSize, cellSize, cellSize, cellSize);
			bottomLayout.setLayoutParams(bottomLayoutParams);
		} else {
			bottomLayout.setPadding(0, 0, 0, 0);
			bottomLayout.setLayoutParams(bottomLayoutParams);
		}

		Button submitButton = null;
		Context context = getContext();
		// The rounded-button flag selects the button class here as well as the padding above.
		if (triviaResult.hasRoundedButtons()) {
			submitButton = new RoundedButtonOpenSansSemiBold(context);
		} else {
			submitButton = new ButtonOpenSansSemiBold(context);
		}
		submitButton.setMaxLines(1);
		submitButton.setSingleLine();
		submitButton.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, submitButtonHeight);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		submitButton.setBackgroundColor(Color.parseColor("#328FFF"));
		submitButton.setTextColor(Color.WHITE);
		submitButton.setTypeface(null, Typeface.BOLD);
		submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		submitButton.setGravity(Gravity.CENTER);
		submitButton.setLayoutParams(buttonParams);
		// Preference styling runs after the default color, typeface and size are set. It is
		// skipped when no preferences object exists.
		if (BKManager.getInstance().uiPreferences != null) {
			BKManager.getInstance().uiPreferences.setPreferencesForButton(submitButton, BKActivityTypes.ACTIVITY_TRIVIA,
					BKUIPrefComponents.BKActivityButtonTypes.BKACTIVITY_SUBMIT_BUTTON);
		}
		submitButton.setText("Submit");
		// submitListener is already initialized here, because field initializers run before the
		// constructor body that calls the builders.
		submitButton.setOnClickListener(submitListener);
		bottomLayout.addView(submitButton);
		return bottomLayout;
	}

	/**
	 * Builds a padded band with two centered rows, score and grade. Each row holds a
	 * regular-weight label and a semibold value. Every text view gets preference styling when
	 * preferences exist; otherwise an error is logged and the white styling from styleTextView
	 * stays, except for the values, which get a fixed accent color.
	 */
	private LinearLayout createScoreSummary(Context context) {

		// 10 dp, converted to pixels, above and below the two rows.
		int padding = (int) TriviaUnits.dpToPx(10, context);
		LinearLayout scoreLayout = new LinearLayout(context);
		scoreLayout.setOrientation(LinearLayout.VERTICAL);
		scoreLayout.setBackgroundColor(Color.parseColor("#328FFF"));
		scoreLayout.setPadding(0, padding, 0, padding);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if (triviaResult.isFullScreen()) {
			scoreLayout.setGravity(Gravity.CENTER_VERTICAL);
		}

		// score Layout
		LinearLayout scoreRow = new LinearLayout(context);
		LayoutParams scorerowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		scoreRow.setGravity(Gravity.CENTER_HORIZONTAL);
		scoreRow.setLayoutParams(scorerowParams);

		TextView scoreLabel = new TextViewOpenSansRegular(getContext());
		scoreLabel = styleTextView(scoreLabel, View.VISIBLE, true, "Your Score : ", LayoutParams.WRAP_CONTENT, 5);
		if (BKManager.getInstance().uiPreferences != null) {
			BKManager.getInstance().uiPreferences.setPreferencesForTextView(scoreLabel, BKActivityTypes.ACTIVITY_TRIVIA,
					BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_LEADER_BOARD_SCORE_TV);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : BKACTIVITY_LEADER_BOARD_SCORE_TV");
		}
		scoreRow.addView(scoreLabel);

		TextView scoreResult = new TextViewOpenSansSemiBold(getContext());
		// The numeric score is shown as its decimal string.
		scoreResult = styleTextView(scoreResult, View.VISIBLE, true, String.valueOf(triviaResult.getScore()), LayoutParams.WRAP_CONTENT, 5);
		scoreResult.setTextColor(Color.parseColor("#E42E46"));
		if (BKManager.getInstance().uiPreferences != null) {
			BKManager.getInstance().uiPreferences.setPreferencesForTextView(scoreResult, BKActivityTypes.ACTIVITY_TRIVIA,
					BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_LEADER_BOARD_SCORE_VALUE_TV);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : BKACTIVITY_LEADER_BOARD_SCORE_VALUE_TV");
		}
		scoreRow.addView(scoreResult);
		scoreLayout.addView(scoreRow);

		// grade Layout
		LinearLayout gradeRow = new LinearLayout(context);
		LayoutParams gradeRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		gradeRow.setGravity(Gravity.CENTER_HORIZONTAL);
		gradeRow.setLayoutParams(gradeRowParams);
		TextView gradeLabel = new TextViewOpenSansRegular(getContext());
		gradeLabel = styleTextView(gradeLabel, View.VISIBLE, true, "Your Grade : ", LayoutParams.WRAP_CONTENT, 5);
		if (BKManager.getInstance().uiPreferences != null) {
			BKManager.getInstance().uiPreferences.setPreferencesForTextView(gradeLabel, BKActivityTypes.ACTIVITY_TRIVIA,
					BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_LEADER_BOARD_GRADE_TV);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : BKACTIVITY_LEADER_BOARD_GRADE_TV");
		}
		gradeRow.addView(gradeLabel);

		TextView gradeResult = new TextViewOpenSansSemiBold(getContext());
		// The grade is shown upper-cased.
		gradeResult = styleTextView(gradeResult, View.VISIBLE, true, triviaResult.getGrade().toUpperCase(), LayoutParams.WRAP_CONTENT, 5);
		gradeResult.setTextColor(Color.parseColor("#E42E46"));
		if (BKManager.getInstance().uiPreferences != null) {
			BKManager.getInstance().uiPreferences.setPreferencesForTextView(gradeResult, BKActivityTypes.ACTIVITY_TRIVIA,
					BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_LEADER_BOARD_GRADE_VALUE_TV);
		} else {
			BKUtilLogger.showErrorLog("bk_test", "Can't apply UI customization : BKACTIVITY_LEADER_BOARD_GRADE_VALUE_TV");
		}
		gradeRow.addView(gradeResult);
		scoreLayout.addView(gradeRow);

		scoreLayout.setLayoutParams(params);

		return scoreLayout;
	}

	/*
	 * GridView
	 */
	public View createGridView() {

		// GridView
		int height = 0;
		Context context = getContext();
		GridView grid = new GridView(getContext());
		grid.setNumColumns(1);
		// Set the grid Height
		if (!triviaResult.isFullScreen()) {
			height = computeListHeight(false, context);
		} else {
			// Full-screen rounds take the larger, density-based share from computeSize.
			height = computeSize(false, this.getContext());
		}

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		// In landscape, weight 1 lets the grid take the leftover space of the vertical parent, or
		// give up space, in addition to its computed height.
		if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
            params.weight = 1;
		grid.setLayoutParams(params);
		grid.setScrollbarFadingEnabled(false);
		grid.setOverScrollMode(View.OVER_SCROLL_NEVER);
		grid.setVerticalScrollBarEnabled(false);
		grid.setAdapter(new LeaderboardAdapter(triviaResult));
		if (triviaResult.isFullScreen()) {
			int cellSize = surveyDimens.getCellSize();
			// Full-screen rounds inset the grid content by one cellSize on every side.
			grid.setPadding(cellSize, cellSize, cellSize, cellSize);
		}

		return grid;
	}

	/*
	 * Style the TextView
	 */
	private TextView styleTextView(TextView t, int visibility, boolean singleline, String text, int height, int margin) {

		LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		tvParams.setMargins(10, margin, 10, margin);
		t.setVisibility(visibility);
		t.setGravity(Gravity.CENTER);
		t.setTextSize(surveyDimens.getHeaderSize());

		t.setText(text);
		t.setSingleLine(singleline);
		t.setLayoutParams(tvParams);
		t.setTextColor(Color.WHITE);
		return t;

	}

	/**
	 * Reads listener when tapped, so a null listener makes the tap do nothing.
	 */
	View.OnClickListener submitListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (listener != null)
				listener.onSubmit();
		}
	};

}
