package com.quadavan.activity.trivia.pojos;

import java.io.Serializable;

/**
 * Image answer option of a trivia question. The image file is named by imageName inside the
 * activity's inbox folder.
 */
public class TriviaOption implements Serializable {
	private String imageName = "";
	private boolean selected;
	private boolean correctAnswer;

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isCorrectAnswer() {
		return correctAnswer;
	}

	public void setCorrectAnswer(boolean correctAnswer) {
		this.correctAnswer = correctAnswer;
	}
}
