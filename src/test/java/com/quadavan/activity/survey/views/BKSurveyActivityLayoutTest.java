/*
 * Checks BKSurveyActivityLayout on a 720 x 1280 px xhdpi screen: a free-text answer view placed in
 * its description area, the close button reaching the listener, and the layout params that differ
 * between dialog and full-screen modes, orientation and expansion. show builds a fresh activity
 * and layout for every call and optionally adds the answer view. The listener counts closes and
 * fails the test if closing also completes or finishes the survey. find and params dig into the
 * built view tree for the assertions.
 */
package com.quadavan.activity.survey.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.R;
import com.quadavan.activity.survey.SurveyCompletionListener;
import com.quadavan.activity.survey.pojos.SurveyItemBase;
import com.quadavan.activity.survey.pojos.SurveyQuestion;
import com.quadavan.activitymanager.ActivityConfig;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.baseclass.RoundedRelativeLayout;
import com.quadavan.callback.OptionSelectedCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Screen of 720 x 1280 px in portrait. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BKSurveyActivityLayoutTest {

	/**
	 * Counts onClosed calls from every layout built in one test; JUnit makes a new instance per
	 * test, so each test starts at zero.
	 */
	private final int[] closed = new int[1];

	/**
	 * Counts onResponseReceived calls from the answer view.
	 */
	private final int[] responses = new int[1];

	/**
	 * The question's answer as read inside the callback, showing it was already stored when the
	 * callback ran.
	 */
	private String answerSeen;

	private BKSurveyActivityLayout show(boolean fullScreen, boolean expanded, final SurveyQuestion question) {
		// A new activity per call, so layouts built earlier in the same test are not in its
		// window.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SurveyItemBase settings = new SurveyItemBase();
		settings.setFullScreen(fullScreen);
		settings.setBottomLayoutExpanded(expanded);
		ActivityConfig config = new ActivityConfig();
		config.setActivityId("survey-1");
		config.setSurveySettings(settings);
		BKSurveyActivityLayout layout = new BKSurveyActivityLayout(activity, BKActivityTypes.ACTIVITY_SURVEY, new SurveyCompletionListener() {
			public void onCompleted() {
				throw new AssertionError("not completed by closing");
			}

			public void onClosed() {
				closed[0]++;
			}

			public void onFinish() {
				throw new AssertionError("not finished by closing");
			}
		}, config);
		// A null question leaves the description layout empty, which the layout-only tests rely
		// on.
		if (question != null) {
			((ViewGroup) layout.findViewById(R.id.ID_DESCRIPTION_LAYOUT)).addView(new BKSurveyFreeTextResponseView(activity, question, new OptionSelectedCallback() {
				public void onResponseReceived() {
					responses[0]++;
					answerSeen = question.getAnswer();
				}
			}));
		}
		activity.setContentView(layout);
		return layout;
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// Depth-first: the view itself is checked first, then each child subtree in index order,
		// and null is returned when nothing matches.
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	private static RelativeLayout.LayoutParams params(View root, int id) {
		// Casts to RelativeLayout.LayoutParams, so the view with this id must exist and sit in a
		// RelativeLayout.
		return (RelativeLayout.LayoutParams) root.findViewById(id).getLayoutParams();
	}

	@Test
	public void typedAnswerIsKeptAndCloseTellsTheListener() {
		SurveyQuestion question = new SurveyQuestion();
		question.setQuestionText("How can we improve?");
		BKSurveyActivityLayout layout = show(false, false, question);

		// The first TextView under the description layout is the question text.
		assertEquals("How can we improve?", find(layout.findViewById(R.id.ID_DESCRIPTION_LAYOUT), TextView.class).getText().toString());
		EditText answer = find(layout, EditText.class);
		assertEquals("", answer.getText().toString());
		// A typeface other than Typeface.DEFAULT shows the answer field sets its own font.
		assertNotEquals(Typeface.DEFAULT, answer.getTypeface());

		// Typing into the field saves the answer on the question, sets the answered flag and fires
		// the callback once.
		answer.setText("More levels");
		assertEquals("More levels", question.getAnswer());
		assertTrue(question.isAnswered());
		assertEquals(1, responses[0]);
		assertEquals("More levels", answerSeen);

		layout.findViewById(R.id.ID_CLOSE_BUTTON).performClick();
		assertEquals(1, closed[0]);
	}

	@Test
	public void answeredFlagFollowsTheTextAndAnswerIsCappedAt140() {
		SurveyQuestion question = new SurveyQuestion();
		question.setQuestionText("Anything else?");
		question.setAnswer("Earlier answer");
		EditText answer = find(show(false, false, question), EditText.class);
		// An answer already on the question is loaded into the field when the view is built.
		assertEquals("Earlier answer", answer.getText().toString());

		answer.setText("");
		assertFalse(question.isAnswered());
		assertEquals("", question.getAnswer());

		// Builds 200 'a' characters by replacing the 200 null chars of a new array; only the first
		// 140 are kept.
		answer.setText(new String(new char[200]).replace('\0', 'a'));
		assertEquals(140, question.getAnswer().length());
		assertTrue(question.isAnswered());
		// One callback for each setText; loading the earlier answer at construction fired none.
		assertEquals(2, responses[0]);
	}

	@Test
	public void dialogAndFullScreenAreLaidOutApart() {
		BKSurveyActivityLayout dialog = show(false, false, null);
		View inner = dialog.findViewById(R.id.ID_INNER_LAYOUT);
		assertTrue(inner instanceof RoundedRelativeLayout);
		// 648 px is 90% of the 720 px screen width; in full screen the inner layout spans all 720
		// px.
		assertEquals(648, inner.getLayoutParams().width);
		assertEquals(R.id.ID_DESCRIPTION_LAYOUT, params(dialog, R.id.ID_BOTTOM_LAYOUT).getRules()[RelativeLayout.BELOW]);
		// In dialog mode the bottom area hangs below the description and the description has no
		// ABOVE rule.
		assertEquals(0, params(dialog, R.id.ID_DESCRIPTION_LAYOUT).getRules()[RelativeLayout.ABOVE]);
		assertEquals(R.id.ID_INNER_LAYOUT, params(dialog, R.id.ID_CLOSE_BUTTON).getRules()[RelativeLayout.RIGHT_OF]);

		BKSurveyActivityLayout full = show(true, false, null);
		inner = full.findViewById(R.id.ID_INNER_LAYOUT);
		assertFalse(inner instanceof RoundedRelativeLayout);
		assertEquals(720, inner.getLayoutParams().width);
		// 192 px is 15% of the 1280 px portrait height.
		assertEquals(192, params(full, R.id.ID_HEADER_LAYOUT).height);
		assertEquals(RelativeLayout.TRUE, params(full, R.id.ID_BOTTOM_LAYOUT).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		// In full screen the bottom area is pinned to the parent's bottom and the description sits
		// above it, and the close button loses its RIGHT_OF rule.
		assertEquals(R.id.ID_BOTTOM_LAYOUT, params(full, R.id.ID_DESCRIPTION_LAYOUT).getRules()[RelativeLayout.ABOVE]);
		assertEquals(0, params(full, R.id.ID_CLOSE_BUTTON).getRules()[RelativeLayout.RIGHT_OF]);
	}

	@Test
	public void bottomHeightFollowsModeOrientationAndExpansion() {
		// portrait: dialog 0.24 (x1.6) of 768 px, full screen 0.08 (x1.6) of 1280 px
		assertEquals(184, params(show(false, false, null), R.id.ID_BOTTOM_LAYOUT).height);
		assertEquals(294, params(show(false, true, null), R.id.ID_BOTTOM_LAYOUT).height);
		assertEquals(102, params(show(true, false, null), R.id.ID_BOTTOM_LAYOUT).height);
		assertEquals(163, params(show(true, true, null), R.id.ID_BOTTOM_LAYOUT).height);

		// landscape 1280 x 720: dialog 0.24 of 576 px, full screen 0.13 (x1.6) of 720 px
		RuntimeEnvironment.setQualifiers("+land");
		assertEquals(138, params(show(false, false, null), R.id.ID_BOTTOM_LAYOUT).height);
		BKSurveyActivityLayout full = show(true, false, null);
		// 0.13 × 720 = 93.6 is truncated to 93, the same height the header gets; expanded, 1.6 ×
		// 93.6 = 149.76 gives 149.
		assertEquals(93, params(full, R.id.ID_BOTTOM_LAYOUT).height);
		assertEquals(93, params(full, R.id.ID_HEADER_LAYOUT).height);
		assertEquals(149, params(show(true, true, null), R.id.ID_BOTTOM_LAYOUT).height);
	}
}
