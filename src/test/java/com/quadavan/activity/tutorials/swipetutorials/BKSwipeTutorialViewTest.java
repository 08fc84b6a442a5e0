/*
 * Checks BKSwipeTutorialView in a Robolectric FragmentActivity: a pager over a local image, a
 * loaded image and a video, with one indicator dot per page, a skip countdown, the close types,
 * video position, the end image, the events posted to the server and the Status column of the
 * seeded Activities row. setUp starts the server, runs AsyncTask work inline, writes three 40 x 30
 * PNGs to a temporary folder and inserts row "tut-1" with status 0. show builds a new activity and
 * view each time. pager, page, dots, reports and status read back the resulting state. The video's
 * player callbacks are fired through Robolectric shadows.
 */
package com.quadavan.activity.tutorials.swipetutorials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadavan.PostQueue;
import com.quadavan.R;
import com.quadavan.activity.survey.SurveyCompletionListener;
import com.quadavan.activity.tutorials.TutorialData;
import com.quadavan.activity.tutorials.TutorialItem;
import com.quadavan.activitymanager.ActivityConfig;
import com.quadavan.backend.BackendStandIn;
import com.quadavan.database.DatabaseHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BKSwipeTutorialViewTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private BackendStandIn server;
    private DatabaseHelper helper;
    private FragmentActivity activity;
    private BKSwipeTutorialView view;
    /**
     * Listener callbacks in the order they arrived.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = BackendStandIn.start(0);
        System.setProperty("quadavan.server", server.url());
        // AsyncTask work runs inline on the calling thread, so image loads finish during show.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (String name : new String[]{"a.png", "b.png", "end.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir.getRoot(), name))) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        helper = new DatabaseHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.DATABASE_NAME,
                DatabaseHelper.DATABASE_VERSION, DatabaseHelper.SDK_TABLES);
        // ActivityType 5 matches the tutorial data; status() waits for Status to move off this 0.
        helper.getWritableDatabase().execSQL("INSERT INTO Activities (CampaignID, ActivityID, ActivityType, Status) VALUES ('c1', 'tut-1', 5, 0)");
    }

    @After
    public void tearDown() throws Exception {
        PostQueue.awaitPosted();
        server.stop();
        helper.close();
    }

    private TutorialData tutorial(int closeType, String endImage) {
        TutorialData data = new TutorialData();
        data.setActivityId("tut-1");
        data.setActivityType(5);
        data.setFolderPath(dir.getRoot().getPath());
        data.setEndImageName(endImage);
        data.setCloseType(closeType);
        data.setCloseButtonPosition(1);
        // The skip button appears after 3 s (see the 3 s idle in the first test), and a type 3
        // tutorial closes itself after 2000 ms.
        data.setSkipDelay(3);
        data.setAutoCloseDelay(2);
        TutorialItem local = new TutorialItem();
        local.setImageName("a.png");
        local.setLocal(true);
        TutorialItem loaded = new TutorialItem();
        loaded.setImageName("b.png");
        TutorialItem video = new TutorialItem();
        video.setType(1);
        // v.mp4 is never written; tests fire the player's prepared and completion listeners
        // directly.
        video.setVideoUrl("file://" + dir.getRoot() + "/v.mp4");
        video.setEndAction(1);
        data.setItems(Arrays.asList(local, loaded, video));
        return data;
    }

    private void show(TutorialData data, long remainingMillis) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityConfig config = new ActivityConfig();
        config.setTutorial(data);
        view = new BKSwipeTutorialView(activity, config, new SurveyCompletionListener() {
            public void onCompleted() { calls.add("completed"); }
            public void onClosed() { calls.add("closed"); }
            public void onFinish() { calls.add("finish"); }
        }, remainingMillis, 0);
        activity.setContentView(view.buildLayout());
        // Runs the work the view posted while building, so the first page is ready for the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewPager pager() {
        // The pager is the first child of the parent that holds the dots row.
        return (ViewPager) ((ViewGroup) activity.findViewById(R.id.ID_BOTTOM_LAYOUT).getParent()).getChildAt(0);
    }

    private void page(int index) {
        // Jumps without smooth scrolling; the idle then delivers the page change.
        pager().setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String dots() {
        ViewGroup row = activity.findViewById(R.id.ID_BOTTOM_LAYOUT);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            // Dot i is found by id i, so the dots' ids are their indices; "o.." means the first
            // page is selected.
            int res = shadowOf(((ImageView) row.findViewById(i)).getDrawable()).getCreatedFromResId();
            s.append(res == R.drawable.dot_selected ? 'o' : '.');
        }
        return s.toString();
    }

    private List<String> reports(int count) throws Exception {
        List<String> out = new ArrayList<>();
        for (String line : server.await(count, 5000)) {
            JSONObject event = new JSONObject(line.substring(line.indexOf('{')));
            // Each line's JSON starts at its first '{' and becomes "subType:activityId", such as
            // "107:tut-1".
            out.add(event.getInt("eventSubType") + ":" + event.getJSONObject("params").getString("activityId"));
        }
        return out;
    }

    private int status() throws Exception {
        // Polls every 20 ms for up to 5 s and returns the first non-zero Status, or 0 if it never
        // changes.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT Status FROM Activities WHERE ActivityID = ?", new String[]{"tut-1"})) {
                c.moveToFirst();
                if (c.getInt(0) != 0) {
                    return c.getInt(0);
                }
            }
        }
        return 0;
    }

    private void swipeLeft(View target) {
        long t = SystemClock.uptimeMillis();
        int w = target.getWidth();
        // Down at 90% of the width and up 50 ms later at 10%, with no move events between: a
        // leftward swipe across 80% of the view.
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 100, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, w * 0.1f, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tutorialRunsFromCountdownThroughPagesToSkip() throws Exception {
        show(tutorial(1, ""), -1);
        TextView countdown = activity.findViewById(R.id.IAM_ID_CLOSE_BUTTON);
        View skip = activity.findViewById(R.id.TUTORIAL_CLOSE_BUTTON_ID);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertFalse(countdown.getText().toString().isEmpty());
        // Skip stays hidden while the countdown runs; it shows after the 3 s skip delay further
        // down.
        assertEquals(View.INVISIBLE, skip.getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.TUTORIAL_IMAGE_VIEW_ID)).getDrawable());
        assertEquals("o..", dots());

        page(1);
        assertEquals(".o.", dots());
        page(2);
        assertEquals("..o", dots());
        View video = activity.findViewById(R.id.TUTORIAL_VIDEO_VIEW_ID);
        // Prepared then completed brings up the replay control; clicking it hides the control and
        // restarts playback.
        shadowOf((CustomVideoView) video).getOnPreparedListener().onPrepared(null);
        shadowOf((CustomVideoView) video).getOnCompletionListener().onCompletion(null);
        View replay = activity.findViewById(R.id.TUTORIAL_REPEAT_IMAGE_VIEW_ID);
        assertEquals(View.VISIBLE, replay.getVisibility());
        replay.performClick();
        assertEquals(View.GONE, replay.getVisibility());
        assertTrue(((CustomVideoView) video).isPlaying());
        page(1);
        assertEquals(".o.", dots());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        // Skip gives only "finish", posts 107 and sets Status to 2.
        assertEquals(Arrays.asList("finish"), calls);
        assertEquals(Arrays.asList("107:tut-1"), reports(1));
        assertEquals(2, status());
    }

    @Test
    public void closeTypeTwoTapAndThreeDelayCompleteTheTutorial() throws Exception {
        show(tutorial(2, ""), -1);
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.TUTORIAL_IMAGE_VIEW_ID).performClick();
        // With close type 2 a tap on the image finishes the activity and sets Status to 1.
        assertTrue(activity.isFinishing());
        assertEquals(1, status());

        long start = SystemClock.uptimeMillis();
        show(tutorial(3, ""), -1);
        long shown = SystemClock.uptimeMillis();
        // Moves the clock to 1999 ms after start; the next step moves it to 2000 ms after shown,
        // so the close must come between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 1999 - shown));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(shown - start + 1));
        assertTrue(activity.isFinishing());
        // One 106 event for the tapped tutorial and one for the timed close.
        assertEquals(Arrays.asList("106:tut-1", "106:tut-1"), reports(2));

        // Dismissed, or taken off the screen when rebuilt, a type 3 tutorial closes no more.
        show(tutorial(3, ""), -1);
        // Kept because the next show replaces the activity field.
        FragmentActivity dismissed = activity;
        view.dismiss();
        show(tutorial(3, ""), -1);
        // Replacing the content takes the second tutorial off the screen.
        activity.setContentView(new View(activity));
        // 3 s is past the 2 s auto close, yet neither activity finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(dismissed.isFinishing());
        assertFalse(activity.isFinishing());
        PostQueue.awaitPosted();
        // Only one 108 event arrives for the two tutorials stopped this way.
        assertEquals(Arrays.asList("106:tut-1", "106:tut-1", "108:tut-1"), reports(3));
    }

    /** Seeks the video of each page built: v.mp4 to 1000 ms and the others to 2000 ms. */
    private static void seekVideos(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CustomVideoView) {
                ((CustomVideoView) child).seekTo(shadowOf((CustomVideoView) child).getVideoURIString().endsWith("/v.mp4") ? 1000 : 2000);
            } else if (child instanceof ViewGroup) {
                seekVideos((ViewGroup) child);
            }
        }
    }

    @Test
    public void positionIsThatOfTheVideoOnScreenAndANullItemIsAnImagePage() {
        TutorialData data = tutorial(1, "");
        TutorialItem other = new TutorialItem();
        other.setType(1);
        other.setVideoUrl("file://" + dir.getRoot() + "/w.mp4");
        // The v.mp4 video, a second video and a null item, which is built as an image page.
        data.setItems(Arrays.asList(data.getItems().get(2), other, null));
        show(data, -1);
        seekVideos(pager());
        // The reported position is that of the page on screen: 1000 ms on page 0, 2000 ms on page
        // 1.
        assertEquals(1000, view.getVideoCurrentPosition());
        page(1);
        assertEquals(2000, view.getVideoCurrentPosition());
        page(0);
        assertEquals(1000, view.getVideoCurrentPosition());
        page(2);
        assertNotNull(activity.findViewById(R.id.TUTORIAL_IMAGE_VIEW_ID));
        assertEquals("..o", dots());
    }

    @Test
    public void savedCountdownWinsOverSkipDelayAndZeroShowsSkipAtOnce() {
        show(tutorial(1, ""), 0);
        // A saved countdown of 0 shows skip at once and hides the countdown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.TUTORIAL_CLOSE_BUTTON_ID).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.IAM_ID_CLOSE_BUTTON).getVisibility());
        assertEquals(0, view.getRemainingTime());

        // A saved 1000 ms replaces the 3 s skip delay, so skip appears after 1 s.
        show(tutorial(1, ""), 1000);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.TUTORIAL_CLOSE_BUTTON_ID).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.TUTORIAL_CLOSE_BUTTON_ID).getVisibility());
    }

    @Test
    public void swipingPastTheLastPageCompletesOnlyOnceTheEndImageShows() throws Exception {
        show(tutorial(1, "end.png"), -1);
        page(1);
        page(2);
        CustomVideoView video = activity.findViewById(R.id.TUTORIAL_VIDEO_VIEW_ID);
        View swipePager = (View) pager().getParent();
        swipeLeft(swipePager);
        // Swiping on the last page before the video completes calls nothing.
        assertTrue(calls.isEmpty());

        shadowOf(video).getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup page = (ViewGroup) video.getParent().getParent();
        // The end image sits in the last child of the video's page, two parents above the video
        // view.
        ViewGroup end = (ViewGroup) page.getChildAt(page.getChildCount() - 1);
        assertNotNull(((ImageView) end.getChildAt(0)).getDrawable());
        swipeLeft(swipePager);
        // Once the end image shows, the swipe completes and finishes, posts 106 and sets Status to
        // 1.
        assertEquals(Arrays.asList("completed", "finish"), calls);
        assertEquals(Arrays.asList("106:tut-1"), reports(1));
        assertEquals(1, status());
    }
}
