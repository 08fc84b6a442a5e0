package com.quadavan.activity.trivia.views;

import com.quadavan.activity.trivia.pojos.TriviaOption;
import com.quadavan.activity.trivia.pojos.TriviaQuestion;

/**
 * Drives a trivia round for its option rows. Handed in by whoever shows the round.
 */
public interface TriviaController {

	/**
	 * The question whose options are shown. Its answered flag decides whether a tap toggles an
	 * option.
	 */
	TriviaQuestion getCurrentQuestion();

	/**
	 * Called after a tap has toggled the option, so the option already holds its new state.
	 */
	void onOptionSelected(TriviaOption option);
}
