package com.quadavan.activity.survey;

/**
 * Types used by surveys.
 */
public class SurveyTypes {

	/**
	 * Kind of a survey question, by the value the survey data gives it.
	 */
	public enum QuestionType {
		FREE_TEXT(2);

		private final int value;

		QuestionType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
