package com.quadavan.activity.survey.pojos;

import java.io.Serializable;

/**
 * One option of a survey question. An option that takes typed text keeps it as its answer.
 */
public class SurveyOption implements Serializable {

	private String answer = "";

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
