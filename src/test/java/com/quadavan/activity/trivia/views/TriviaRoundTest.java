/*
 * Checks the trivia round layout and its image option rows. setUp builds a round of three
 * questions (answered right, answered wrong, unanswered), sets its two colours and activity id
 * "42", and makes the unanswered question current. The anonymous controller hands rows whatever
 * current holds at call time and records each selected option in told. Images are read from the
 * inbox folder for activity "42", decoded through AsyncTask's serial executor and stored by file
 * name in a cache shared between rows. The hold helpers block that executor so the test can choose
 * when queued loads finish.
 */
package com.quadavan.activity.trivia.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quadavan.R;
import com.quadavan.activity.trivia.pojos.TriviaOption;
import com.quadavan.activity.trivia.pojos.TriviaQuestion;
import com.quadavan.activity.trivia.pojos.TriviaRound;
import com.quadavan.activitymanager.ActivityConfig;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.inbox.InboxPaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TriviaRoundTest {
	private Activity activity;
	private TriviaRound round;
	private ActivityConfig config;
	private TriviaQuestion current;
	private final List<TriviaOption> told = new ArrayList<>();
	/**
	 * Reads current on every call, so reassigning current changes what already built rows see.
	 */
	private final TriviaController controller = new TriviaController() {
		public TriviaQuestion getCurrentQuestion() { return current; }
		public void onOptionSelected(TriviaOption option) { told.add(option); }
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		round = new TriviaRound();
		round.setActiveColor("#00FF00");
		round.setInactiveColor("#FF0000");
		// Answered right, answered wrong and unanswered, in that order, which gives the dot
		// colours green, red and gray.
		round.setQuestions(new ArrayList<>(Arrays.asList(question(true, true), question(true, false), question(false, false))));
		config = new ActivityConfig();
		config.setActivityId("42");
		config.setTriviaRound(round);
		// The unanswered question, so option clicks are still accepted.
		current = round.getQuestions().get(2);
	}

	private static TriviaQuestion question(boolean answered, boolean answeredCorrectly) {
		TriviaQuestion q = new TriviaQuestion();
		q.setAnswered(answered);
		q.setAnsweredCorrectly(answeredCorrectly);
		return q;
	}

	private static TriviaOption option(String image, boolean selected, boolean correct) {
		TriviaOption o = new TriviaOption();
		o.setImageName(image);
		o.setSelected(selected);
		o.setCorrectAnswer(correct);
		return o;
	}

	private BKTriviaOptionsResponseImageRow row(TriviaOption o) {
		return new BKTriviaOptionsResponseImageRow(activity, controller, current, o, round, config);
	}

	private static ViewGroup child(ViewGroup v, int... path) {
		for (int i : path) v = (ViewGroup) v.getChildAt(i);
		return v;
	}

	@Test
	public void roundShowsDotsByStateAndOptionImagesToggleWhileOpen() throws Exception {
		BKTriviaActivityLayout layout = new BKTriviaActivityLayout(activity, BKActivityTypes.ACTIVITY_TRIVIA, null, config);
		activity.setContentView(layout);
		layout.setSlideLayout(1);
		// Called twice; the header still holds exactly three dots, one per question.
		layout.setSlideLayout(1);
		ViewGroup dots = child(layout.findViewById(R.id.ID_HEADER_LAYOUT), 0);
		assertEquals(3, dots.getChildCount());
		int[] expected = {Color.GREEN, Color.RED, Color.GRAY};
		for (int i = 0; i < 3; i++) {
			// getCurrent gives the drawable for the view's current state; "#00FF00" and "#FF0000"
			// are exactly Color.GREEN and Color.RED.
			GradientDrawable dot = (GradientDrawable) ((ImageView) dots.getChildAt(i)).getDrawable().getCurrent();
			assertEquals(expected[i], dot.getColor().getDefaultColor());
		}

		File dir = new File(InboxPaths.getDirectoryPath(activity, InboxPaths.getFolderName("42")));
		// mkdirs must create the folder, so it did not exist before this test.
		assertTrue(dir.mkdirs());
		try (FileOutputStream out = new FileOutputStream(new File(dir, "big.png"))) {
			// A 4:1 image wider than the screen, used to check scaling.
			Bitmap.createBitmap(1600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		HashMap<String, Bitmap> cache = new HashMap<>();
		TriviaOption big = option("big.png", false, false);
		BKTriviaOptionsResponseImageRow row = row(big);
		row.bindOption(big, cache);
		// Polls up to 250 × 20 ms = 5 s, idling the main looper each time so the load's completion
		// can run, until big.png is cached.
		for (int i = 0; i < 250 && !cache.containsKey("big.png"); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The cache keeps the full 1600 px decoded bitmap, not the scaled one.
		assertEquals(1600, cache.get("big.png").getWidth());
		ViewGroup images = child(row, 0, 0, 0, 0);
		Bitmap shown = ((BitmapDrawable) ((ImageView) images.getChildAt(0)).getDrawable()).getBitmap();
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		assertEquals(screenWidth, shown.getWidth());
		// The shown bitmap is scaled to the screen width with the 4:1 ratio kept, so its height is
		// a quarter of that width.
		assertEquals(screenWidth / 4, shown.getHeight());

		ViewGroup clickable = child(row, 0, 0);
		// While the current question is unanswered, a click selects the option and reports it
		// once.
		clickable.performClick();
		assertTrue(big.isSelected());
		assertEquals(Arrays.asList(big), told);
		current = round.getQuestions().get(0);
		// With an answered question current, the click changes nothing and reports nothing.
		clickable.performClick();
		assertTrue(big.isSelected());
		assertEquals(1, told.size());
	}

	/** Holds AsyncTask's serial executor: [0] opens once it holds, opening [1] lets the tasks behind it run. */
	private static CountDownLatch[] hold() {
		final CountDownLatch[] latches = {new CountDownLatch(1), new CountDownLatch(1)};
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				latches[0].countDown();
				try {
					latches[1].await();
				} catch (InterruptedException e) {
					// Restores the interrupt flag that catching InterruptedException cleared.
					Thread.currentThread().interrupt();
				}
			}
		});
		return latches;
	}

	private static void runUpTo(CountDownLatch[] from, CountDownLatch[] to) throws Exception {
		// Releasing from's blocker lets the tasks queued behind it run; to's task can start only
		// after all of them finish, and the idle then delivers their results on the main thread.
		from[1].countDown();
		assertTrue(to[0].await(60, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Bitmap shown(BKTriviaOptionsResponseImageRow row) {
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) child(row, 0, 0, 0, 0).getChildAt(0)).getDrawable();
		// Null while the image view has no drawable; a drawable that isn't a BitmapDrawable would
		// fail the cast.
		return drawable == null ? null : drawable.getBitmap();
	}

	@Test
	public void lateLoadsShowOnlyOnTheRowStillBoundAndAnImageCachedMeanwhileStillShows() throws Exception {
		File dir = new File(InboxPaths.getDirectoryPath(activity, InboxPaths.getFolderName("42")));
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "a.png"))) {
			Bitmap.createBitmap(12, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		HashMap<String, Bitmap> cache = new HashMap<>();
		Bitmap cachedB = Bitmap.createBitmap(30, 6, Bitmap.Config.ARGB_8888);
		// b.png exists only in the cache, not on disk, so binding b must show this very bitmap.
		cache.put("b.png", cachedB);
		TriviaOption a = option("a.png", false, false), b = option("b.png", false, false);
		BKTriviaOptionsResponseImageRow first = row(a), rebound = row(a), later = row(a);

		CountDownLatch[] start = hold();
		first.bindOption(a, cache);
		rebound.bindOption(a, cache);
		// Rebinding to b shows the cached bitmap at once, while the earlier load of a.png is still
		// queued.
		rebound.bindOption(b, cache);
		CountDownLatch[] between = hold();
		// Queued behind the second hold, so this load runs only after a.png is already cached.
		later.bindOption(a, cache);
		CountDownLatch[] end = hold();
		// The two loads started before a.png was cached finish after rebound shows b.png.
		runUpTo(start, between);
		assertEquals(12, cache.get("a.png").getWidth());
		// later's load starts once a.png is cached.
		runUpTo(between, end);
		// Releases the last hold so the executor is not left blocked after the test.
		end[1].countDown();

		assertEquals(12, shown(first).getWidth());
		// The late a.png load does not replace b on the row that was rebound.
		assertSame(cachedB, shown(rebound));
		assertEquals(12, shown(later).getWidth());
	}

	@Test
	public void correctColourWinsOverSelectedAndNeitherIsWhite() {
		// Pairs are {selected, correctAnswer}: selected but wrong is red, correct is green whether
		// selected or not, and neither is white.
		boolean[][] cases = {{true, false}, {false, true}, {true, true}, {false, false}};
		int[] expected = {Color.RED, Color.GREEN, Color.GREEN, Color.WHITE};
		for (int i = 0; i < cases.length; i++) {
			BKTriviaOptionsResponseImageRow row = row(option("a.png", cases[i][0], cases[i][1]));
			row.applyRowBackground();
			// The colour is read from the background of the row's first child.
			assertEquals(expected[i], ((ColorDrawable) row.getChildAt(0).getBackground()).getColor());
		}
	}
}
