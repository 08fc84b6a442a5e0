package com.quadavan.activity.inappmessage.views;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadavan.PostQueue;
import com.quadavan.R;
import com.quadavan.activity.DimensionUtils;
import com.quadavan.activity.inappmessage.pojos.InAppMessage;
import com.quadavan.activity.inappmessage.pojos.InAppMessageConfig;
import com.quadavan.activity.inappmessage.pojos.SectionElement;
import com.quadavan.activity.inappmessage.pojos.SectionRow;
import com.quadavan.activity.survey.SurveyCompletionListener;
import com.quadavan.activitymanager.ActivityConfig;
import com.quadavan.backend.BackendStandIn;
import com.quadavan.database.DatabaseHelper;
import com.quadavan.uicomponents.BkGifView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InAppMessageFrameTest {
    private BackendStandIn backend;
    private Activity activity;
    /**
     * Listener callbacks in call order, each name followed by a space, e.g. "completed closed ".
     */
    private final StringBuilder heard = new StringBuilder();
    /**
     * JUnit builds a new instance per test, so every test starts from an empty config that setUp
     * fills and row() extends.
     */
    private final InAppMessageConfig config = new InAppMessageConfig();

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start(0);
        System.setProperty("quadavan.server", backend.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContentValues row = new ContentValues();
        row.put("CampaignID", "c1");
        row.put("ActivityID", "a1");
        row.put("ActivityType", 3);
        // status() reports this count after the Status column, e.g. "1/2" while it is still 2.
        row.put("RepeatCount", 2);
        db().insert("Activities", null, row);
        File dir = Files.createTempDirectory("iam").toFile();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "hero.png"))) {
            // Only the 40 px width is checked later, against the image's intrinsic width.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        config.setActivityId("a1");
        config.setCampaignId("c1");
        config.setResourcePath(dir.getAbsolutePath());
        // Turns the close button on; the first test clicks it by IAM_ID_CLOSE_BUTTON.
        config.setCloseButtonFlag(1);
    }

    @After
    public void tearDown() throws Exception {
        PostQueue.awaitPosted();
        backend.stop();
    }

    private SQLiteDatabase db() {
        // Opens a fresh helper on each call, over the same database name and tables the frame
        // writes to.
        return new DatabaseHelper(activity, DatabaseHelper.DATABASE_NAME, DatabaseHelper.DATABASE_VERSION, DatabaseHelper.SDK_TABLES).getWritableDatabase();
    }

    /**
     * The element id is "e" + type + index, so type 4 at index 1 becomes e41, which the backend
     * checks match. Every element shares the same action data, image, size percents and colors.
     */
    private static SectionElement element(int type, int index, String text, int action, int dismiss) {
        SectionElement e = new SectionElement();
        e.setType(type);
        e.setIndex(index);
        e.setText(text);
        e.setElementId("e" + type + index);
        e.setActionType(action);
        e.setDismissType(dismiss);
        e.setActionData("https://example.org/x");
        e.setWidthPercent(45);
        e.setHeightPercent(80);
        e.setTextColor("#000000");
        e.setBackgroundColor("#2E7D32");
        e.setImageName("hero.png");
        return e;
    }

    private void row(int order, int height, SectionElement... elements) {
        SectionRow r = new SectionRow();
        r.setOrder(order);
        r.setHeightPercent(height);
        for (SectionElement e : elements) {
            r.getElements().add(e);
        }
        config.getSections().add(r);
    }

    /**
     * Wraps the config in a message and an ActivityConfig; the listener only appends to heard.
     */
    private InAppMessageFrame show() throws Exception {
        InAppMessage message = new InAppMessage();
        message.setConfig(config);
        ActivityConfig data = new ActivityConfig();
        data.setActivityData(message);
        InAppMessageFrame frame = new InAppMessageFrame(activity, data, new SurveyCompletionListener() {
            public void onCompleted() { heard.append("completed "); }
            public void onClosed() { heard.append("closed "); }
            public void onFinish() { heard.append("finish "); }
        });
        activity.setContentView(frame);
        // Idles the looper and sleeps 10 ms per round, up to 500 rounds or about five seconds,
        // until the frame has its first child; the sleeps let work on other threads advance.
        for (int i = 0; i < 500 && frame.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return frame;
    }

    /**
     * A depth-first pre-order walk, so matches come in layout order and tests can index into the
     * list.
     */
    private static void collect(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
    }

    private List<View> all(View root, Class<?> type) {
        List<View> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private String status() {
        // Assumes row a1 exists, since setUp inserts it; moveToFirst on an empty cursor would make
        // getInt fail.
        try (Cursor c = db().rawQuery("SELECT Status, RepeatCount FROM Activities WHERE ActivityID = ?", new String[]{"a1"})) {
            c.moveToFirst();
            return c.getInt(0) + "/" + c.getInt(1);
        }
    }

    private String statusAfterDb() throws Exception {
        // Gives the status write time to land before reading, as it lands later than the click.
        Thread.sleep(300);
        return status();
    }

    @Test
    public void messageShowsImageAndTextsAndButtonCompletes() throws Exception {
        row(2, 50, element(4, 0, "Play", 2, 1));
        // This row has order 1, so it shows first: the first BkGifView is its image and the first
        // TextView is its title.
        row(1, 50, element(1, 0, null, 0, 0), element(2, 0, "Title", 0, 0));
        InAppMessageFrame frame = show();
        ImageView image = (ImageView) all(frame, BkGifView.class).get(0);
        assertEquals(40, image.getDrawable().getIntrinsicWidth());
        assertEquals("Title", ((TextView) all(frame, TextView.class).get(0)).getText().toString());
        // The first post arrives once the message is shown and carries subtype 102; the opened
        // intent's trackingId must appear in it.
        String taken = backend.await(1, 5000).get(0);
        assertTrue(taken, taken.contains("\"eventSubType\":102"));
        // The type 4 button with action 2 opens its action data, calls onCompleted and posts
        // subtype 104 with element id e40.
        all(frame, Button.class).get(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.org/x", opened.getDataString());
        assertTrue(taken.contains(opened.getStringExtra("trackingId")));
        assertEquals("completed ", heard.toString());
        String click = backend.await(2, 5000).get(1);
        assertTrue(click, click.contains("\"eventSubType\":104") && click.contains("\"elementId\":\"e40\""));
        // Status becomes 1 while the repeat count stays 2.
        assertEquals("1/2", statusAfterDb());
        frame.findViewById(R.id.IAM_ID_CLOSE_BUTTON).performClick();
        assertEquals("completed closed ", heard.toString());
    }

    @Test
    public void localizedTextIsChosenByElementType() throws Exception {
        row(1, 50, element(2, 0, "t", 0, 0), element(3, 0, "d", 0, 0));
        // Button is a TextView, so all() returns the two text elements first and then both
        // buttons.
        row(2, 50, element(4, 0, "b0", 1, 1), element(4, 1, "b1", 1, 1));
        Map<String, Object> texts = new HashMap<>();
        texts.put("title", "Titre");
        // btn-2 replaces the button at index 1 and leaves index 0 alone. title replaces the type 2
        // text; the type 3 text keeps its own.
        texts.put("btn-2", "Non");
        config.setLocalizedTexts(texts);
        List<View> views = all(show(), TextView.class);
        StringBuilder shown = new StringBuilder();
        for (View v : views) shown.append(((TextView) v).getText()).append('|');
        assertEquals("Titre|d|b0|Non|", shown.toString());
    }

    @Test
    public void dismissTypesAndShareReachDatabaseAndBackend() throws Exception {
        // The first button (action 7, dismiss 2) shares; the second (action 1, dismiss 3) is the
        // other dismiss path.
        row(1, 100, element(4, 0, "Share", 7, 2), element(4, 1, "Never", 1, 3));
        InAppMessageFrame frame = show();
        backend.await(1, 5000);
        List<View> buttons = all(frame, Button.class);
        buttons.get(0).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser that wraps the SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Sharing calls no listener, sets the row to 1/0 and posts nothing beyond the display
        // event.
        assertEquals("", heard.toString());
        assertEquals("1/0", statusAfterDb());
        assertEquals(1, backend.received().size());
        buttons.get(1).performClick();
        // The second button calls onClosed before onCompleted, posts 104 and then 105 with e41,
        // sets 3/0 and starts no activity.
        assertEquals("closed completed ", heard.toString());
        List<String> events = backend.await(3, 5000);
        assertTrue(events.get(1).contains("\"eventSubType\":104") && events.get(1).contains("e41"));
        assertTrue(events.get(2).contains("\"eventSubType\":105") && events.get(2).contains("e41"));
        assertEquals("3/0", statusAfterDb());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rowsAreOrderedAndTheLastTakesTheRoundingRest() throws Exception {
        // Three rows at 33% each, added in order 3, 1, 2.
        row(3, 33, element(2, 0, "c", 0, 0));
        row(1, 33, element(2, 0, "a", 0, 0));
        row(2, 33, element(2, 0, "b", 0, 0));
        // Android's parseColor takes no three-digit form; the frame is built all the same.
        config.setBackgroundColor("#FFF");
        ViewGroup inner = show().findViewById(R.id.IAM_ID_INNER_LAYOUT);
        int total = DimensionUtils.getLayoutSize(false, 65, activity);
        // If total were 1000, share is round(330.0) = 330 and the last row gets 1000 - 660 = 340,
        // so the rows fill total exactly even though three times 33 is only 99.
        int share = Math.round(total * 33 / 100f);
        int[] expected = {share, share, total - 2 * share};
        String[] texts = {"a", "b", "c"};
        for (int i = 0; i < 3; i++) {
            // The inner layout's children come in setOrder order: a, b, c.
            ViewGroup row = (ViewGroup) inner.getChildAt(i);
            assertEquals(expected[i], row.getLayoutParams().height);
            assertEquals(texts[i], ((TextView) all(row, TextView.class).get(0)).getText().toString());
        }
    }
}
