package com.quadavan.activity.trivia.pojos;

import java.io.Serializable;

/**
 * One leaderboard row: a player's name, grade and score.
 */
public class LeaderboardEntry implements Serializable {
	private String firstName = "";
	private String lastName = "";
	/**
	 * Never null: the row uppercases it and compares it with the round hint.
	 */
	private String grade = "";
	private Integer score = 0;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(Integer score) {
		this.score = score;
	}
}
