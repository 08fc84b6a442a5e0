/*
 * Shows one free-text survey question with an edit box for its answer and keeps the SurveyQuestion
 * updated as the user types. The constructor builds the whole tree at once: a container, then a
 * LinearLayout holding the question text and the answer box, stacked in portrait or side by side
 * in halves in landscape. Sizes come from SurveyScreenSizes, chosen by screen density and size
 * class. Each text change updates the question's answered flag and then notifies the
 * OptionSelectedCallback.
 */
package com.quadavan.activity.survey.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.BKManager;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.R;
import com.quadavan.activity.survey.SurveyScreenSizes;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.OptionSelectedCallback;
import com.quadavan.custom.fonts.EditTextOpenSansRegular;
import com.quadavan.custom.fonts.TextViewOpenSansRegular;
import com.quadavan.uicomponents.AnswerTextWatcher;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.ScreenUtils;
import com.quadavan.utils.ViewUtils;

public class BKSurveyFreeTextResponseView extends RelativeLayout {

	private final SurveyQuestion question;

	private final OptionSelectedCallback callback;

	private final SurveyScreenSizes screenSizes;

	public BKSurveyFreeTextResponseView(Context context, SurveyQuestion question, OptionSelectedCallback callback) {

		super(context);

		this.callback = callback;
		this.question = question;
		// This is created before createContainerLayout runs, because the question and answer views
		// read their sizes from it.
		screenSizes = new SurveyScreenSizes(context);
		// In landscape the content is centred within this view.
		if (ScreenUtils.getOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE) {
			this.setGravity(Gravity.CENTER);
		}
		addView(createContainerLayout());
	}

	private RelativeLayout createContainerLayout() {

		RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		RelativeLayout containerLayout = new RelativeLayout(getContext());
		containerLayout.setLayoutParams(containerLayoutParams);
		containerLayout.addView(getFreeFormTextView());

		return containerLayout;

	}

	private LinearLayout getFreeFormTextView() {

		LinearLayout.LayoutParams textViewlayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		LinearLayout freeFormTextView = new LinearLayout(getContext());
		if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			freeFormTextView.setOrientation(LinearLayout.VERTICAL);
		} else {
			freeFormTextView.setOrientation(LinearLayout.HORIZONTAL);
			// A weight sum of 2, with weight 1 on both the question and the answer, gives each
			// half of the width in landscape.
			freeFormTextView.setWeightSum(2);
		}
		freeFormTextView.addView(createQuestionView());
		freeFormTextView.addView(createAnswerView());
		freeFormTextView.setLayoutParams(textViewlayoutParams);
		return freeFormTextView;
	}

	private View createQuestionView() {

		LinearLayout.LayoutParams textViewlayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			textViewlayoutParams.weight = 1;
			textViewlayoutParams.gravity = Gravity.CENTER_VERTICAL;
		}
		TextView freeTextQuestion = new TextViewOpenSansRegular(getContext());

		// getQuestionSize returns an sp value picked by size class and density; for example, a
		// normal-size 480 dpi screen gives 18 and a large one gives 25.
		freeTextQuestion.setTextSize(screenSizes.getQuestionSize());
		// These margins are raw pixels and are not scaled by density.
		textViewlayoutParams.setMargins(30, 15, 30, 15);
		freeTextQuestion.setTypeface(Typeface.DEFAULT);
		freeTextQuestion.setTextColor(Color.BLACK);
		freeTextQuestion.setMaxLines(3);
		freeTextQuestion.setEllipsize(TextUtils.TruncateAt.END);
		freeTextQuestion.setLayoutParams(textViewlayoutParams);
		// This grey replaces the black set above, and the UI preferences below may override it
		// again.
		freeTextQuestion.setTextColor(Color.parseColor("#717171"));
		freeTextQuestion.setGravity(Gravity.CENTER);
		// The padding is the same on all sides and comes from getMinSize: for example, 15 px at
		// 240 dpi, 30 at 320 dpi and 50 at 480 dpi.
		freeTextQuestion.setPadding(screenSizes.getMinSize(), screenSizes.getMinSize(), screenSizes.getMinSize(), screenSizes.getMinSize());
		if (BKManager.getInstance().uiPreferences != null)
			BKManager.getInstance().uiPreferences.setPreferencesForTextView(freeTextQuestion, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityTextViewTypes.BKACTIVITY_QUESTION_TV);
		else
			BKUtilLogger.showErrorLog("bk_test","can't apply UI customization");

		freeTextQuestion.setText(question.getQuestionText());
		return freeTextQuestion;
	}

	private View createAnswerView() {
		// The margin depends on density: for example, 20 px at 160 dpi and 40 at 240 dpi and
		// above.
		int size = screenSizes.getMarginSize();

		LinearLayout.LayoutParams llLayoutParams = null;
		LinearLayout answerLayout = new LinearLayout(getContext());
		answerLayout.setGravity(Gravity.CENTER_VERTICAL);
		if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			llLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			llLayoutParams.weight = 1;
			llLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			// Landscape keeps the side margins but uses a fixed 100 px above and below.
			llLayoutParams.setMargins(size, 100, size, 100);
		} else {
			llLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			llLayoutParams.setMargins(size, size, size, size);
		}

		answerLayout.setLayoutParams(llLayoutParams);

		LinearLayout.LayoutParams editTextlayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		EditText editText = new EditTextOpenSansRegular(getContext());
		// Passes 140 to ViewUtils.setMaxLength as the limit on the answer's length.
		ViewUtils.setMaxLength(editText, 140);
		editText.setBackgroundResource(R.drawable.rounded_corners_edittext);
		// Restores a stored answer, so rebuilding the view keeps what was typed; an empty answer
		// leaves the box blank.
		if (question.getAnswer().length() > 0) {
			editText.setText(question.getAnswer());
		}
		editText.setMaxLines(3);
		editText.setPadding(10, 10, 10, 10);
		editText.setCursorVisible(true);
		// Registered before the anonymous watcher below, so it is notified first on each change.
		editText.addTextChangedListener(new AnswerTextWatcher(question, null, 2));
		editText.setLayoutParams(editTextlayoutParams);
		editText.setHintTextColor(Color.parseColor("#B1B1B1"));
		editText.setTextColor(Color.parseColor("#717171"));
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// answered tracks only whether the box is non-empty, so clearing the text marks
				// the question unanswered.
				if (s.length() != 0) {
					question.setAnswered(true);
				} else {
					question.setAnswered(false);
				}

				// Called on every change, including a change back to empty, so the callback sees
				// both answering and clearing.
				callback.onResponseReceived();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		answerLayout.addView(editText);
		return answerLayout;
	}

}
