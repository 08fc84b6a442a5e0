/*
 * Holds the state of one trivia question: its text, option list, selected answer, and the enabled,
 * flagged, locked and answered-correctly flags. The trivia layout reads isAnswered() and
 * isAnsweredCorrectly() on each question to pick that question's progress-dot color.
 */
package com.quadavan.activity.trivia.pojos;

import java.io.Serializable;
import java.util.ArrayList;

import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.activity.trivia.model.TriviaAnswer;

public class TriviaQuestion extends SurveyQuestion implements Serializable {
	/**
	 * Starts as an empty string rather than null, so getText() returns non-null until
	 * setText(null) is called.
	 */
	private String text = "";
	/**
	 * Null until setAnswers is called; the getter returns the same list object, so changes a
	 * caller makes to it show up in this question.
	 */
	private ArrayList<TriviaOption> answers;
	private TriviaAnswer selectedAnswer;
	/**
	 * A new question starts enabled, while flagged and locked start false.
	 */
	private boolean enabled = true;
	private boolean flagged;
	private boolean locked;
	/**
	 * For an answered question, answeredCorrectly picks the dot color. True gives the round's active
	 * color and false its inactive color. It is read only once isAnswered() is true.
	 */
	private boolean answeredCorrectly;

	public boolean isAnsweredCorrectly() {
		return answeredCorrectly;
	}

	public void setAnsweredCorrectly(boolean answeredCorrectly) {
		this.answeredCorrectly = answeredCorrectly;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public ArrayList<TriviaOption> getAnswers() {
		return answers;
	}

	public void setAnswers(ArrayList<TriviaOption> answers) {
		this.answers = answers;
	}

	public TriviaAnswer getSelectedAnswer() {
		return selectedAnswer;
	}

	public void setSelectedAnswer(TriviaAnswer selectedAnswer) {
		this.selectedAnswer = selectedAnswer;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

}
