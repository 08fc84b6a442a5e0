package com.quadavan.activity.trivia.views;

/**
 * Told when the leaderboard's Submit button is pressed. Handed in by whoever shows the round.
 */
public interface LeaderboardListener {

	void onSubmit();
}
