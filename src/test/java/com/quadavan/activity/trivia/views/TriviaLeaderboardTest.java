/*
 * Checks the trivia leaderboard: BKTriviaLeaderboardView shows the round's score and hint, one
 * grid row per entry with one row highlighted, and a submit control that calls the given callback.
 * A second test drives LeaderboardAdapter directly to check that a reused row loses its highlight
 * and that a round without a leaderboard has no rows. background and text walk the built views by
 * child index.
 */
package com.quadavan.activity.trivia.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.quadavan.activity.trivia.pojos.LeaderboardEntry;
import com.quadavan.activity.trivia.pojos.TriviaRound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TriviaLeaderboardTest {
	private static final int HIGHLIGHT = Color.parseColor("#f08e9b");
	/**
	 * Counts submit callbacks; reset for each test by JUnit's new instance.
	 */
	private int submits;

	/**
	 * Every entry has the last name "Lee", so rows show "<first> Lee".
	 */
	private static LeaderboardEntry entry(String first, String grade, int score) {
		LeaderboardEntry e = new LeaderboardEntry();
		e.setFirstName(first);
		e.setLastName("Lee");
		e.setGrade(grade);
		e.setScore(score);
		return e;
	}

	private static TriviaRound round() {
		TriviaRound round = new TriviaRound();
		round.setScore(7);
		round.setGrade("b");
		round.setHint("B");
		ArrayList<LeaderboardEntry> entries = new ArrayList<>();
		entries.add(entry("Ann", "a", 9));
		entries.add(entry("Bo", "b", 7));
		entries.add(entry("Cy", "c", 4));
		round.setLeaderboard(entries);
		return round;
	}

	private static int background(View row) {
		// The row's first child must have a ColorDrawable background, or the cast fails.
		return ((ColorDrawable) ((ViewGroup) row).getChildAt(0).getBackground()).getColor();
	}

	private static String text(View v, int... path) {
		// Follows one child index per step, so text(body, 0, 0, 1) reads child 1 of child 0 of
		// child 0 of body.
		for (int i : path) v = ((ViewGroup) v).getChildAt(i);
		return ((TextView) v).getText().toString();
	}

	@Test
	public void leaderboardShowsScoreGradeAndEntriesAndSubmits() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BKTriviaLeaderboardView view = new BKTriviaLeaderboardView(activity, round(), () -> submits++, 120);
		activity.setContentView(view);
		// Runs pending main-looper work so the grid has created its row views before they are
		// counted.
		shadowOf(Looper.getMainLooper()).idle();

		ViewGroup body = (ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
		assertEquals("7", text(body, 0, 0, 1));
		assertEquals("B", text(body, 0, 1, 1));
		GridView grid = (GridView) body.getChildAt(1);
		assertEquals(3, grid.getChildCount());
		// Only the second row, Bo with grade "b", carries the highlight colour.
		int[] expected = {Color.WHITE, HIGHLIGHT, Color.WHITE};
		for (int i = 0; i < 3; i++) {
			assertEquals(expected[i], background(grid.getChildAt(i)));
		}
		View bo = grid.getChildAt(1);
		assertEquals("GRADE - B", text(bo, 0, 0, 0));
		assertEquals("Bo Lee", text(bo, 0, 0, 1));
		assertEquals("7", text(bo, 0, 0, 2));

		// performClick returns true only when a click listener handled the click.
		assertTrue(((ViewGroup) body.getChildAt(2)).getChildAt(0).performClick());
		assertEquals(1, submits);
	}

	@Test
	public void reusedRowLosesHighlightAndHintMatchIgnoresCase() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TriviaRound round = round();
		round.setHint("b");
		LeaderboardAdapter adapter = new LeaderboardAdapter(round);
		GridView grid = new GridView(activity);
		View row = adapter.getView(1, null, grid);
		assertEquals(HIGHLIGHT, background(row));
		// Passing the highlighted row back as the convert view for position 0 returns the same
		// object, now with a white background.
		assertSame(row, adapter.getView(0, row, grid));
		assertEquals(Color.WHITE, background(row));
		// A round with no leaderboard set gives zero rows instead of failing.
		assertEquals(0, new LeaderboardAdapter(new TriviaRound()).getCount());
	}
}
