package com.quadavan.activity.screenTips.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.quadavan.BKManager;
import com.quadavan.activity.screenTips.ScreenTipEvents;
import com.quadavan.activity.screenTips.pojos.ScreenTip;
import com.quadavan.activity.survey.SurveyCompletionListener;
import com.quadavan.activitymanager.ActivityConfig;
import com.quadavan.core.util.JsonUtil;
import com.quadavan.database.ResultListener;
import com.quadavan.database.operations.ActivityDbOperations;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen tip shown over the current Activity: a full-screen layer added to the Activity's
 * content view, holding the tip's content. Showing it flushes the held taken event and stores the
 * tip as taken; closing it records the response and tells the listener once the exit animation has
 * ended. Without content it shows nothing.
 */
public class TipPopupView extends FrameLayout {

	/**
	 * A tip without a close button closes by itself this long after it is shown.
	 */
	static final int AUTO_CLOSE_MS = 5000;
	private static final int REQUEST_MARK_TAKEN = 32111;

	private final SurveyCompletionListener listener;
	private final ActivityConfig activity;
	private View content;
	private int closeButtonMode;
	private int closeAction;
	private String tipId = "";
	private float backgroundAlpha = 1f;
	private boolean cancelable = true;
	private int enterDelay, enterDuration;
	private String enterType;
	private float[] enterValues;
	private int exitDelay, exitDuration;
	private String exitType;
	private float[] exitValues;
	private boolean closing = false;

	private final Runnable autoClose = new Runnable() {
		@Override
		public void run() {
			close();
		}
	};

	public TipPopupView(Context context, SurveyCompletionListener listener, ActivityConfig activity) {
		super(context);
		this.listener = listener;
		this.activity = activity;
		setFocusableInTouchMode(true);
	}

	/**
	 * The tip's text becomes the content's description. A tap on the content closes the tip; the
	 * close button inside it is not clickable, so its taps reach the content too.
	 */
	public TipPopupView setContent(View content, ScreenTip screenTip) {
		if (this.content != null) {
			removeView(this.content);
		}
		this.content = content;
		content.setContentDescription(screenTip.getText());
		content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_VERTICAL));
		return this;
	}

	/**
	 * Close action 1 lets a tap anywhere on the screen close the tip; with 0 only a tap on the tip
	 * does. A close button mode other than 0 means the tip has no close button, so it also closes
	 * by itself after AUTO_CLOSE_MS. The tip id is the one stored as taken when shown.
	 */
	public TipPopupView setCloseOptions(int closeButtonMode, int closeAction, String tipId) {
		this.closeButtonMode = closeButtonMode;
		this.closeAction = closeAction;
		this.tipId = tipId;
		return this;
	}

	/**
	 * Alpha of the screen tint that setTipBackground may add, from 0.0 to 1.0.
	 */
	public TipPopupView setBackgroundAlpha(float alpha) {
		backgroundAlpha = Math.max(0f, Math.min(1f, alpha));
		return this;
	}

	/**
	 * Style 1 tints the screen around the tip with the tip's colour at half the background alpha,
	 * so the tip stands out from it; style 0 leaves the screen as it is. The colour may be given
	 * with or without '#'; a malformed one leaves the screen untinted.
	 */
	public TipPopupView setTipBackground(String color, int backgroundStyle) {
		int tint = Color.TRANSPARENT;
		if (backgroundStyle == 1 && StringUtil.hasText(color)) {
			try {
				int rgb = Color.parseColor("#" + color.replace("#", ""));
				tint = Color.argb(Math.round(backgroundAlpha * 127.5f), Color.red(rgb), Color.green(rgb), Color.blue(rgb));
			} catch (IllegalArgumentException e) {
				BKUtilLogger.showErrorLog("bk_test", "Bad tip background colour " + color);
			}
		}
		setBackgroundColor(tint);
		return this;
	}

	/**
	 * A cancelable tip also closes on the back key and on a tap outside it. Otherwise taps outside
	 * the tip reach the screen below, unless the close action is 1.
	 */
	public TipPopupView setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	/**
	 * Space kept between the screen's edges and the tip.
	 */
	public void setContentPadding(int horizontal, int vertical) {
		setPadding(horizontal, vertical, horizontal, vertical);
	}

	/**
	 * Types alpha (fade in), jelly (wobbling scale) and scale (grow from nothing). The values are
	 * the tip's vertical offsets in pixels over the animation, ending where the last one says;
	 * for example -600, 100, 0 drops the tip from above and bounces it into place.
	 */
	public TipPopupView setEnterAnimation(int delay, int duration, String type, float[] values) {
		enterDelay = delay;
		enterDuration = duration;
		enterType = type;
		enterValues = values;
		return this;
	}

	/**
	 * The same types played backwards: fade out, wobble and shrink, shrink. The values are the
	 * vertical offsets, as for the enter animation.
	 */
	public TipPopupView setExitAnimation(int delay, String type, int duration, float[] values) {
		exitDelay = delay;
		exitType = type;
		exitDuration = duration;
		exitValues = values;
		return this;
	}

	/**
	 * Adds the popup over the Activity's content and plays the enter animation. Only then is the
	 * held taken event flushed and the tip stored as taken. False when there is no content, the
	 * popup is already shown, or the Activity is finishing.
	 */
	public boolean show(Activity host) {
		ViewGroup root = host.findViewById(android.R.id.content);
		if (content == null || getParent() != null || host.isFinishing() || root == null) {
			return false;
		}
		root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		requestFocus();
		ObjectAnimator enter = buildAnimator(enterType, true, enterValues);
		if (enter != null) {
			enter.setStartDelay(enterDelay);
			enter.setDuration(enterDuration);
			enter.start();
		}
		ScreenTipEvents.flushPendingTaken();
		markTaken();
		if (closeButtonMode != 0) {
			postDelayed(autoClose, AUTO_CLOSE_MS + enterDelay + enterDuration);
		}
		return true;
	}

	/**
	 * Records the response at once, then plays the exit animation, removes the popup and tells
	 * the listener it was closed. Later calls do nothing.
	 */
	public void close() {
		if (closing || getParent() == null) {
			return;
		}
		closing = true;
		removeCallbacks(autoClose);
		ScreenTipEvents.trackActivityResponded(activity.getCampaignId(), activity.getActivityId(),
				activity.getAllUsers());
		ObjectAnimator exit = buildAnimator(exitType, false, exitValues);
		if (exit == null) {
			dismiss();
			return;
		}
		exit.setStartDelay(exitDelay);
		exit.setDuration(exitDuration);
		exit.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				dismiss();
			}
		});
		exit.start();
	}

	private void dismiss() {
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.removeView(this);
		}
		if (listener != null) {
			listener.onClosed();
		}
	}

	/**
	 * Null for a type other than alpha, jelly or scale, which shows or removes the tip at once.
	 */
	private ObjectAnimator buildAnimator(String type, boolean entering, float[] values) {
		ArrayList<PropertyValuesHolder> holders = new ArrayList<PropertyValuesHolder>();
		ObjectAnimator animator;
		if ("alpha".equals(type)) {
			holders.add(entering ? PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
					: PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f));
		} else if ("jelly".equals(type)) {
			holders.add(entering ? PropertyValuesHolder.ofFloat(View.SCALE_X, 0.3f, 1.25f, 0.75f, 1.15f, 0.95f, 1f)
					: PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.25f, 0.75f, 0f));
			holders.add(entering ? PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.3f, 0.75f, 1.25f, 0.85f, 1.05f, 1f)
					: PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.75f, 1.25f, 0f));
		} else if ("scale".equals(type)) {
			holders.add(entering ? PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f)
					: PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0f));
			holders.add(entering ? PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f)
					: PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0f));
		} else {
			return null;
		}
		if (values != null && values.length > 0) {
			holders.add(PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, values));
		}
		animator = ObjectAnimator.ofPropertyValuesHolder(content,
				holders.toArray(new PropertyValuesHolder[holders.size()]));
		if ("scale".equals(type)) {
			animator.setInterpolator(entering ? new OvershootInterpolator() : new AccelerateInterpolator());
		} else {
			animator.setInterpolator(entering ? new DecelerateInterpolator() : new AccelerateInterpolator());
		}
		return animator;
	}

	/**
	 * Sets isTaken to 1 on this tip in the stored activity data, so the next choice passes it by.
	 */
	private void markTaken() {
		final ActivityDbOperations dataStore = new ActivityDbOperations(getContext());
		dataStore.selectActivity(activity.getCampaignId(), activity.getActivityId(), REQUEST_MARK_TAKEN,
				new ResultListener() {
			@Override
			public void onResult(ArrayList<ContentValues> rows, byte resultCode, int requestCode) {
				if (rows == null || rows.isEmpty()) {
					BKUtilLogger.showErrorLog("bk_test", "No stored activity to mark tip " + tipId + " taken");
					return;
				}
				JSONObject data = JsonUtil.toJsonObject(rows.get(0).getAsString("ActivityData"));
				JSONArray tips = data == null ? null : data.optJSONArray("screentips");
				if (tips == null) {
					return;
				}
				try {
					for (int i = 0; i < tips.length(); i++) {
						JSONObject tip = tips.optJSONObject(i);
						if (tip != null && tipId.equals(tip.optString("tipId"))) {
							tip.put("isTaken", 1);
						}
					}
				} catch (JSONException e) {
					BKUtilLogger.showErrorLog("bk_test", "Exception", e);
					return;
				}
				dataStore.updateActivityData(activity.getCampaignId(), activity.getActivityId(), data.toString(),
						BKManager.getInstance().deviceToken, REQUEST_MARK_TAKEN, null);
			}
		});
	}

	/**
	 * Outside the tip, a touch closes it when it is cancelable or its close action is 1; otherwise
	 * the touch is not taken and reaches the screen below.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!cancelable && closeAction != 1) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			close();
		}
		return true;
	}

	/**
	 * With close action 1 the layer takes every touch, the tip's included, before its children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return closeAction == 1;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && cancelable) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
