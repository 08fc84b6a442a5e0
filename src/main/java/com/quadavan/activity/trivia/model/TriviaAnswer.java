package com.quadavan.activity.trivia.model;

import java.io.Serializable;

/**
 * The answer chosen for a trivia question (TriviaQuestion.getSelectedAnswer). Serializable with
 * the question; the round's views read nothing from it, so it holds no members of its own.
 */
public class TriviaAnswer implements Serializable {
}
