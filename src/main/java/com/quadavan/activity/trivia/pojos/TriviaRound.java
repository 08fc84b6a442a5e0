/*
 * Holds one trivia round's configuration and results: its text fields, colors, timing, score and
 * grade, its questions and its leaderboard. The trivia layout reads the title, the question list
 * and the active and inactive colors when it builds its title bar and progress dots. Each
 * leaderboard row reads the hint and compares it with its entry's grade to choose its highlight.
 * Full-screen and bottom-expanded state come from the inherited isFullScreen() and
 * isBottomLayoutExpanded(), not from fields declared here.
 */
package com.quadavan.activity.trivia.pojos;

import java.io.Serializable;
import java.util.ArrayList;

import com.quadavan.activity.survey.pojos.SurveyItemBase;

public class TriviaRound extends SurveyItemBase implements Serializable {
	/**
	 * Has no default, so it stays null until setTitle is called; the title bar then shows no text
	 * view.
	 */
	private String title;
	private String description = "";
	private boolean timed = false;
	/**
	 * Both colors start as empty strings; the slide layout passes them to Color.parseColor for
	 * answered questions, so they must hold a color string that parseColor accepts before any
	 * question counts as answered.
	 */
	private String activeColor = "";
	private String inactiveColor = "";
	/**
	 * Duration, points, position and score all start at zero.
	 */
	private int duration = 0;
	private int points = 0;
	private int position = 0;
	/**
	 * A leaderboard row is highlighted when its entry's uppercased grade equals this hint,
	 * ignoring case; for example, a hint of "b" matches a grade of "B".
	 */
	private String hint = "";
	private String summary = "";
	private String highlightColor;
	private boolean completed = false;
	private TriviaSettings settings;
	private int score = 0;
	/**
	 * Shown uppercased on the leaderboard, so it must never be null.
	 */
	private String grade = "";
	private boolean compact = false;
	private boolean roundedButtons = false;
	/**
	 * Stays null until setLeaderboard is called.
	 */
	private ArrayList<LeaderboardEntry> leaderboard;

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public TriviaSettings getSettings() {
		return settings;
	}

	public void setSettings(TriviaSettings settings) {
		this.settings = settings;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTimed(boolean timed) {
		this.timed = timed;
	}

	public String getActiveColor() {
		return activeColor;
	}

	public void setActiveColor(String activeColor) {
		this.activeColor = activeColor;
	}

	public String getInactiveColor() {
		return inactiveColor;
	}

	public void setInactiveColor(String inactiveColor) {
		this.inactiveColor = inactiveColor;
	}

	/**
	 * Null until setQuestions is called; the slide layout calls size() on this list without a null
	 * check and draws one dot per element in list order, so it must be set before the header dots
	 * are built.
	 */
	private ArrayList<TriviaQuestion> questions;

	public ArrayList<TriviaQuestion> getQuestions() {
		return questions;
	}

	public void setQuestions(ArrayList<TriviaQuestion> questions) {
		this.questions = questions;
	}

	/**
	 * @return the summary
	 */
	public String getSummary() {
		return summary;
	}

	/**
	 * @param summary
	 *            the summary to set
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setHighlightColor(String highlightColor) {
		this.highlightColor = highlightColor;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public boolean isCompact() {
		return compact;
	}

	public void setCompact(boolean compact) {
		this.compact = compact;
	}

	public boolean hasRoundedButtons() {
		return roundedButtons;
	}

	public void setRoundedButtons(boolean roundedButtons) {
		this.roundedButtons = roundedButtons;
	}

	/**
	 * One leaderboard row per entry. Null until set, which gives an empty leaderboard.
	 */
	public ArrayList<LeaderboardEntry> getLeaderboard() {
		return leaderboard;
	}

	public void setLeaderboard(ArrayList<LeaderboardEntry> leaderboard) {
		this.leaderboard = leaderboard;
	}

}
