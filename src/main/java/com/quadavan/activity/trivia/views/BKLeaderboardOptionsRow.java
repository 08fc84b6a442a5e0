/*
 * Builds the view for one leaderboard row: a relative block with the grade at the top left, the
 * name below it and the score pinned to the right, wrapped in a vertical root with a one-pixel
 * divider under it. The constructor creates and styles the three text views, then calls
 * createRootLayout, which calls createScoreRow to put them in place. bindEntry later fills in
 * their text and picks the row background, and setIndex tags the root with the row position.
 * bindEntry and setIndex use the rootLayout field, which exists only once createRootLayout has
 * run.
 */
package com.quadavan.activity.trivia.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.BKManager;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.R;
import com.quadavan.activity.survey.SurveyScreenSizes;
import com.quadavan.activity.trivia.TriviaUnits;
import com.quadavan.activity.trivia.pojos.LeaderboardEntry;
import com.quadavan.activity.trivia.pojos.TriviaRound;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.custom.fonts.TextViewOpenSansSemiBold;
import com.quadavan.utils.BKUtilLogger;

/**
 * Leaderboard row layout class
 */
public class BKLeaderboardOptionsRow extends LinearLayout {
	/**
	 * the trivia leaderboard rounds info
	 */
	private final TriviaRound round;
	/**
	 * the grade text view
	 */
	private final TextView scoreView;
	/**
	 * the name text view
	 */
	private final TextView nameView;
	/**
	 * the score text view
	 */
	private final TextView answerView;
	/**
	 * Supplies the question and header text sizes used by the three text views.
	 */
	private final SurveyScreenSizes textSizes;
	/**
	 * The root layout child views of leaderboard option
	 */
	private LinearLayout rootLayout;

	/**
	 * BKLeaderboardOptionsRow constructor called to initialize layout
	 * 
	 * @param context
	 *            Application context object
	 * @param round
	 *            The round information object for holding leaderboard round
	 *            information
	 */
	public BKLeaderboardOptionsRow(final Context context, final TriviaRound round, LeaderboardEntry entry) {
		super(context);
		textSizes = new SurveyScreenSizes(context);
		this.round = round;
		scoreView = new TextViewOpenSansSemiBold(context);
		// This id is the anchor for the name view's BELOW rule, so the name sits under the grade
		// inside the same RelativeLayout.
		scoreView.setId(R.id.LEADER_BOARD_SCORE_VIEW);
		// RelativeLayout params are used because createScoreRow puts these views in a
		// RelativeLayout.
		RelativeLayout.LayoutParams scoreViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Margins are given in dp and converted to pixels for the current context.
		int padding10 = (int) TriviaUnits.dpToPx(10, context);
		int padding40 = (int) TriviaUnits.dpToPx(40, context);
		// The grade gets no bottom margin and the name gets no top margin, so the two lines sit
		// close together while the pair keeps 10 dp around its outer edges.
		scoreViewLayoutParams.setMargins(padding10, padding10, padding10, 0);
		scoreView.setLayoutParams(scoreViewLayoutParams);
		scoreView.setGravity(Gravity.LEFT);
		scoreView.setTextSize(textSizes.getQuestionSize());

		scoreView.setTextColor(Color.parseColor("#373737"));

		nameView = new TextViewOpenSansRegular(context);
		RelativeLayout.LayoutParams nameViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		nameViewLayoutParams.addRule(RelativeLayout.BELOW, R.id.LEADER_BOARD_SCORE_VIEW);
		nameViewLayoutParams.setMargins(padding10, 0, padding10, padding10);
		nameView.setLayoutParams(nameViewLayoutParams);

		nameView.setGravity(Gravity.LEFT);
		nameView.setTextSize(textSizes.getHeaderSize());

		nameView.setTextColor(Color.parseColor("#b3b3b3"));

		answerView = new TextViewOpenSansRegular(context);
		RelativeLayout.LayoutParams answerViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The score is pinned to the right edge and centered vertically against the two-line grade
		// and name block.
		answerViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		answerViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		if (!round.isFullScreen()) {
			answerViewLayoutParams.setMargins(padding10, padding10, padding40, padding10);
		} else {
			answerViewLayoutParams.setMargins(padding10, padding10, padding40, padding10);
		}
		answerView.setLayoutParams(answerViewLayoutParams);
		answerView.setGravity(Gravity.CENTER);
		answerView.setTextSize(textSizes.getQuestionSize());
		answerView.setTextColor(Color.parseColor("#373737"));
		answerView.setAllCaps(true);
		// This runs last because createScoreRow adds the three text views, which must already
		// exist.
		addView(createRootLayout());
	}

	/**
	 * This method gets called to bind the properties of the specific options
	 * item into view items of the row.
	 *
	 * @param option
	 *            The specific option item
	 */
	public void bindEntry(final LeaderboardEntry option) {
		// The entry's grade must not be null, because toUpperCase is called on it directly; the
		// uppercased form is both compared with the hint and displayed.
		String grade = option.getGrade().toUpperCase();
		if (grade.equalsIgnoreCase(round.getHint())) {
			// Pink is the default highlight; when UI preferences exist they may replace it with
			// the trivia grade color, and otherwise the pink stays and an error is logged.
			BKUIPrefComponents.BKBGColors highlightColor = new BKUIPrefComponents.BKBGColors();
			highlightColor.setColor(Color.parseColor("#f08e9b"));
			if (BKManager.getInstance().uiPreferences != null) {
				BKManager.getInstance().uiPreferences.setPreferencesForUIColor(highlightColor, BKActivityTypes.ACTIVITY_TRIVIA,
						BKUIPrefComponents.BKActivityColorTypes.BKACTIVITY_TRIVIA_GRADE_COLOR);
			} else {
				BKUtilLogger.showErrorLog("bk_test",
						"Can't apply UI customization : " + "trivia  activity - BKACTIVITY_TRIVIA_GRADE_COLOR.");
			}
			rootLayout.setBackgroundColor(highlightColor.getColor());
		} else {
			// Setting white here means a row bound again to a non-matching entry loses any earlier
			// highlight.
			rootLayout.setBackgroundColor(Color.WHITE);
		}
		Context context = scoreView.getContext();
		// For example, a grade of "b" is shown as "GRADE - B".
		scoreView.setText("GRADE - " + grade);
		// The name line comes from the string resource, formatted with the first name and then the
		// last name.
		nameView.setText(context.getString(R.string.leader_board_name, option.getFirstName(), option.getLastName()));
		// getScore() must return a non-null object, because toString is called on it.
		answerView.setText(option.getScore().toString());
	}

	/**
	 * Setting index as a tag on the root layout of this row.
	 *
	 * @param index
	 *            The item click position
	 */
	public void setIndex(int index) {
		// A click handler on the root can read this Integer tag to find which row was tapped.
		rootLayout.setTag(index);
	}

	/**
	 * Creating root layout for this row view and children added to this layout
	 *
	 * @return {@link LinearLayout}
	 */
	public LinearLayout createRootLayout() {
		// Each call replaces the rootLayout field, and bindEntry and setIndex act on the root set
		// by the latest call.
		Context context = getContext();
		rootLayout = new LinearLayout(context);
		LinearLayout.LayoutParams paramsRootLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(paramsRootLayout);

		rootLayout.addView(createScoreRow());

		final View line = new View(context);
		// The divider is one raw pixel high, not one dp.
		line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		line.setBackgroundColor(Color.LTGRAY);
		rootLayout.addView(line);

		return rootLayout;
	}

	/**
	 * The same three text views are added on every call, and an Android view can have only one
	 * parent, so this should run only once per row.
	 */
	public RelativeLayout createScoreRow() {
		Context context = getContext();
		RelativeLayout questionLayout = new RelativeLayout(context);
		// The block fills the root's width, while the root's own height wraps its content.
		LinearLayout.LayoutParams questionLayoutRawParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		questionLayout.addView(scoreView);
		questionLayout.addView(nameView);
		questionLayout.addView(answerView);
		questionLayout.setLayoutParams(questionLayoutRawParams);

		return questionLayout;
	}
}
