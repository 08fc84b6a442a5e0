/*
 * Exercises screen tip selection, display, event posting and the saving of taken flags, using a
 * Robolectric activity, a real SQLite Activities table and the server started in setUp. setUp
 * points the "quadavan.server" system property at that server before the activity and database are
 * built, and tearDown waits for queued posts before stopping it. group builds a three-tip group as
 * JSON and store writes it as the activity row. getActivity requests the tip through the SDK
 * instance and then advances the main looper 2 s. shownPopup, tipText, storedTaken and events read
 * back what was shown, saved and posted.
 */
package com.quadavan.activity.screenTips;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadavan.PostQueue;
import com.quadavan.QuadaVan;
import com.quadavan.R;
import com.quadavan.activity.screenTips.pojos.ScreenTipGroup;
import com.quadavan.activity.screenTips.views.TipPopupView;
import com.quadavan.activitymanager.ActivityConfig;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.backend.BackendStandIn;
import com.quadavan.callback.BKActivityCallback;
import com.quadavan.database.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenTipsViewTest {
	/**
	 * Receives the events the SDK posts; events() reads the lines it has collected.
	 */
	private BackendStandIn server;
	private Activity act;
	private SQLiteDatabase db;
	/**
	 * Callback names are appended with a trailing space, so tests compare exact strings such as
	 * "created destroyed " and clear it with setLength(0) between requests.
	 */
	private final StringBuilder log = new StringBuilder();

	@Before
	public void setUp() throws Exception {
		server = BackendStandIn.start(0);
		System.setProperty("quadavan.server", server.url());
		act = Robolectric.buildActivity(Activity.class).setup().visible().get();
		db = new DatabaseHelper(act, DatabaseHelper.DATABASE_NAME, DatabaseHelper.DATABASE_VERSION,
				DatabaseHelper.SDK_TABLES).getWritableDatabase();
	}

	@After
	public void tearDown() throws Exception {
		// Waits for queued posts first, so no event post is still running when the server stops
		// and the database closes.
		PostQueue.awaitPosted();
		server.stop();
		db.close();
	}

	/** Tips t1 (home), t2 (game), t3 (game, board); "taken" lists the taken ones. */
	private static JSONObject group(int order, int targeting, String taken) throws Exception {
		JSONArray tips = new JSONArray();
		String[][] names = {{"home"}, {"game"}, {"game", "board"}};
		for (int i = 1; i <= 3; i++) {
			// isTaken comes from a substring test on taken, so "t1 t3" gives flags 1, 0, 1;
			// animationType is the index 0, 1 or 2.
			tips.put(new JSONObject().put("tipId", "t" + i).put("isTaken", taken.contains("t" + i) ? 1 : 0)
					.put("text", "Tip " + i).put("textColor", "#202020").put("backgroundColor", "FFE082")
					.put("backgroundAlpha", 0.75).put("shadowEnabled", 1).put("shadowColor", "#000000")
					.put("paddings", new JSONArray("[8,6]")).put("animationType", i - 1)
					.put("screenNames", new JSONArray(names[i - 1])));
		}
		// orderType and targetingType are passed through unchanged so each test picks the
		// selection rule; allUsers is always 1.
		return new JSONObject().put("orderType", order).put("targetingType", targeting).put("allUsers", 1)
				.put("screentips", tips);
	}

	private void store(JSONObject data, int repeatCount) {
		ContentValues v = new ContentValues();
		v.put("CampaignID", "c1");
		v.put("ActivityID", "a1");
		v.put("ActivityType", BKActivityTypes.ACTIVITY_SCREEN_TIPS.getValue());
		v.put("RepeatCount", repeatCount);
		v.put("ActivityData", data.toString());
		// With CONFLICT_REPLACE, an insert that clashes with an existing key replaces that row
		// instead of failing.
		db.insertWithOnConflict("Activities", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Joins the isTaken flag of each stored tip in list order, so "100" means only t1 is taken;
	 * requires a stored row, since the cursor is read without checking moveToFirst.
	 */
	private String storedTaken() throws Exception {
		Cursor c = db.rawQuery("SELECT ActivityData FROM Activities", null);
		c.moveToFirst();
		JSONArray tips = new JSONObject(c.getString(0)).getJSONArray("screentips");
		c.close();
		StringBuilder taken = new StringBuilder();
		for (int i = 0; i < tips.length(); i++) {
			taken.append(tips.getJSONObject(i).getInt("isTaken"));
		}
		return taken.toString();
	}

	private void idle(int ms) {
		// Moves the paused main looper's clock forward by ms and runs every task that falls due in
		// that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void getActivity(String id) {
		QuadaVan.getBKInstance().getActivity(act, BKActivityTypes.ACTIVITY_SCREEN_TIPS, id, new BKActivityCallback() {
			public void onActivityCreated(BKActivityTypes type) { log.append("created "); }
			public void onActivityDestroyed(BKActivityTypes type) { log.append("destroyed "); }
			public void onActivityError(int errorCode) { log.append("error "); }
			public void quadaVanActivityPerformedActionWithParams(BKActivityTypes t, Map<String, Object> p) { }
		});
		// Two seconds of looper time lets the main-thread work the request posts run before the
		// caller asserts.
		idle(2000);
	}

	private TipPopupView shownPopup() {
		// Only direct children of the content view are scanned, and the first TipPopupView wins.
		ViewGroup content = act.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof TipPopupView) {
				return (TipPopupView) content.getChildAt(i);
			}
		}
		return null;
	}

	/** The text of the popup's tip, or null when it has no content. */
	private static String tipText(TipPopupView popup) {
		TextView text = popup == null ? null : (TextView) popup.findViewById(R.id.SCREEN_TIP_TEXT_VIEW_ID);
		return text == null ? null : text.getText().toString();
	}

	/** "subType:tipId" of each event the backend received, in order. */
	private List<String> events(int count) throws Exception {
		List<String> out = new ArrayList<String>();
		for (String line : server.await(count, 5000)) {
			// Anything before the first '{' of a line is dropped; optString turns a missing tipId
			// into "", giving entries such as "103:".
			JSONObject event = new JSONObject(line.substring(line.indexOf('{')));
			out.add(event.getInt("eventSubType") + ":" + event.getJSONObject("params").optString("tipId"));
		}
		return out;
	}

	private ScreenTipsView view(JSONObject data) {
		ActivityConfig config = new ActivityConfig();
		config.setCampaignId("c1");
		config.setActivityId("a1");
		config.setScreenTipGroup(new ScreenTipGroup(data));
		// Uses the same campaign and activity ids as store, and passes no callback.
		return new ScreenTipsView(act, config, null);
	}

	@Test
	public void getActivityShowsTipTracksAndClosesIt() throws Exception {
		getActivity("home");
		// Nothing is stored yet, so the request ends in onActivityError.
		assertEquals("error ", log.toString());

		store(group(0, 0, ""), 1);
		log.setLength(0);
		getActivity("home");
		TipPopupView popup = shownPopup();
		assertEquals("Tip 1", tipText(popup));
		assertEquals("created ", log.toString());
		// Showing t1 marks it taken in the database, leaving t2 and t3 free.
		assertEquals("100", storedTaken());
		assertEquals("[101:t1, 102:t1]", events(2).toString());

		// The popup's first child is what dismisses it; the 1000 ms idle lets the removal run.
		popup.getChildAt(0).performClick();
		idle(1000);
		assertNull(shownPopup());
		assertEquals("created destroyed ", log.toString());
		// The server's lines accumulate across calls, so the two earlier events come back first,
		// followed by 103 without a tipId.
		assertEquals("[101:t1, 102:t1, 103:]", events(3).toString());
	}

	@Test
	public void takenEventIsHeldUntilTheTipIsShown() throws Exception {
		store(group(0, 0, "t1"), 1);
		// Both the stored row and the view's group have t1 taken, so selection moves on to t2.
		TipPopupView popup = view(group(0, 0, "t1")).selectScreenTip("home");
		assertEquals("Tip 2", tipText(popup));
		// Asking for two events but getting only 101 shows that selection alone does not post the
		// taken event 102.
		assertEquals("[101:t2]", events(2).toString());
		// Only after show returns true does 102 for t2 arrive.
		assertTrue(popup.show(act));
		assertEquals("[101:t2, 102:t2]", events(2).toString());
	}

	@Test
	public void selectionRules() throws Exception {
		// Order type 0: the first untaken tip in list order; none untaken, no content.
		assertEquals("Tip 2", tipText(view(group(0, 0, "t1")).selectScreenTip("x")));
		assertNull(tipText(view(group(0, 1, "t1 t2 t3")).selectScreenTip("game")));
		// Targeting by screen name: the first untaken tip naming the screen.
		assertEquals("Tip 3", tipText(view(group(0, 1, "t2")).selectScreenTip("game")));
		// No tip names "shop", so nothing is selected.
		assertNull(tipText(view(group(0, 1, "")).selectScreenTip("shop")));
		// String.valueOf turns a null text into "null", so runs that show nothing are counted as
		// well; each set collects 40 runs.
		HashSet<String> random = new HashSet<String>();
		HashSet<String> untaken = new HashSet<String>();
		for (int i = 0; i < 40; i++) {
			// Another order type picks among all tips; a taken pick shows nothing.
			random.add(String.valueOf(tipText(view(group(1, 0, "t1 t3")).selectScreenTip("x"))));
			// Targeting with no screen name picks among the untaken tips only.
			untaken.add(String.valueOf(tipText(view(group(1, 1, "t1 t3")).selectScreenTip(""))));
		}
		// The TreeSet fixes the order: "Tip 2" sorts before "null" because 'T' comes before 'n'.
		assertEquals("[Tip 2, null]", new TreeSet<String>(random).toString());
		// t2 is the only untaken tip, so every one of the 40 picks is Tip 2.
		assertEquals("[Tip 2]", untaken.toString());
	}

	@Test
	public void allTakenResetsARepeatingActivityAndRequestsItAgain() throws Exception {
		store(group(0, 0, "t1 t2 t3"), 1);
		getActivity("home");
		// With RepeatCount 1, an all-taken group is neither reset nor shown, and the request
		// reports an error.
		assertEquals("error ", log.toString());
		assertEquals("111", storedTaken());
		assertNull(shownPopup());

		// The same all-taken group with RepeatCount -1 gets its flags reset, so t1 is shown and
		// then marked taken, leaving "100".
		store(group(0, 0, "t1 t2 t3"), -1);
		getActivity("home");
		assertEquals("Tip 1", tipText(shownPopup()));
		assertEquals("100", storedTaken());
		assertEquals("[101:t1, 102:t1]", events(2).toString());
	}
}
