package com.quadavan.activity.trivia.pojos;

import java.io.Serializable;

/**
 * Settings attached to a trivia round (TriviaRound.getSettings). Serializable with the round; the
 * round's views read nothing from it, so it holds no members of its own.
 */
public class TriviaSettings implements Serializable {
}
