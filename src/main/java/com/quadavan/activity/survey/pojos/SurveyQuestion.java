/*
 * Holds one survey question and the user's response as a serializable bean whose public fields can
 * be read directly or through the matching getters and setters. The text fields start as empty
 * strings, so getAnswer().length() on a new question gives 0, while options stays null until it is
 * set.
 */
package com.quadavan.activity.survey.pojos;

import com.quadavan.activity.survey.SurveyTypes.QuestionType;

import java.io.Serializable;
import java.util.ArrayList;

public class SurveyQuestion implements Serializable {

	public QuestionType type;

	public String questionText = "";

	public String answer = "";

	public String placeholder = "";

	public String description = "";

	public ArrayList<SurveyOption> options;

	public int index = 0;

	/**
	 * The only private field; it is set apart from answer, and the free-text view sets it from
	 * whether its edit box is empty.
	 */
	private boolean answered;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getDescription() {
		return description;

	}

	public void setDescription(String description) {
		this.description = description;
	}

	public QuestionType getType() {
		return type;
	}

	public void setType(QuestionType type) {
		this.type = type;
	}

	public String getQuestionText() {
		return questionText;
	}

	public void setQuestionText(String questionText) {
		this.questionText = questionText;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}

	public ArrayList<SurveyOption> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<SurveyOption> options) {
		this.options = options;
	}

	public boolean isAnswered() {
		return answered;
	}

	public void setAnswered(boolean answered) {
		this.answered = answered;
	}
}
