package com.quadavan.uicomponents;

import android.text.Editable;
import android.text.TextWatcher;

import com.quadavan.activity.survey.SurveyTypes.QuestionType;
import com.quadavan.activity.survey.pojos.SurveyOption;
import com.quadavan.activity.survey.pojos.SurveyQuestion;

/**
 * Keeps the text typed into an answer field: a free-text question's text is its answer; for
 * other question types the text is the answer of the given option.
 */
public class AnswerTextWatcher implements TextWatcher {

	private final SurveyQuestion question;

	private final SurveyOption option;

	private final int questionType;

	/**
	 * @param questionType
	 *            value of the question's {@link QuestionType}
	 */
	public AnswerTextWatcher(SurveyQuestion question, SurveyOption option, int questionType) {
		this.question = question;
		this.option = option;
		this.questionType = questionType;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Runs before watchers added later are told of the change, so they read the new answer.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (questionType != QuestionType.FREE_TEXT.getValue() && option != null) {
			option.setAnswer(s.toString());
		} else {
			question.setAnswer(s.toString());
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
