/*
 * Chooses which screen tip of an activity to show and builds its popup. selectScreenTip picks a
 * tip by targeting type and order type, or hands off to selectScreenTipMatching for screen-name
 * targeting. createTipView and buildTipLayout then turn the chosen tip into a TipPopupView.
 * Whenever a tip is chosen, one parameter map is tracked first as requested and then as taken.
 * When every tip is taken, a database lookup goes to dataCallback, which clears the stored taken
 * flags of repeating activities, writes them back and asks the SDK for the activity again.
 */
package com.quadavan.activity.screenTips;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.BKManager;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.QuadaVan;
import com.quadavan.R;
import com.quadavan.activity.inappmessage.TextStyler;
import com.quadavan.activity.screenTips.pojos.ScreenTip;
import com.quadavan.activity.screenTips.pojos.ScreenTipGroup;
import com.quadavan.activity.screenTips.views.TipPopupView;
import com.quadavan.activity.survey.SurveyCompletionListener;
import com.quadavan.activitymanager.ActivityConfig;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.callback.BKActivityCallback;
import com.quadavan.core.util.JsonUtil;
import com.quadavan.database.ResultListener;
import com.quadavan.database.operations.ActivityDbOperations;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.RandomUtil;
import com.quadavan.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Although it extends View, its methods build and return separate TipPopupView objects; the
 * instance only carries the state they share.
 */
public class ScreenTipsView extends View {

	private ActivityConfig activity = null;
	private SurveyCompletionListener completionListener = null;	
	private ActivityDbOperations dataStore = null;
	/**
	 * Set on every selectScreenTip call and reused by dataCallback when it requests the activity
	 * again, so it always holds the latest call's id.
	 */
	private String screenTipId = "" ;

	public ScreenTipsView(Context context, ActivityConfig mActivity, SurveyCompletionListener screenTipsCompListener) {
		super(context);
		activity = mActivity;
		completionListener = screenTipsCompListener;
		dataStore = new ActivityDbOperations(context);
	}

	/**
	 * When the group is null or no untaken tip is chosen, this returns a TipPopupView with no
	 * content set, never null.
	 */
	public TipPopupView selectScreenTip(String screenTipId) {
		TipPopupView view = new TipPopupView(getContext(), completionListener, activity);
		ScreenTipGroup screenTipGroup = activity.getScreenTipGroup();
		this.screenTipId = screenTipId ;
		if (screenTipGroup != null) {
			ArrayList<ScreenTip> screenTips = screenTipGroup.getScreenTips();
			// Every tip taken: dataCallback's 31111 branch resets a repeating activity.
			boolean allTaken = !screenTips.isEmpty();
			for (ScreenTip mtip : screenTips) {
				allTaken &= mtip.getTakenStatus() == 1;
			}
			// An empty list counts as not all taken. When every tip is taken, none of the branches
			// below can pick one, so this call returns the empty popup. The reset acts on stored
			// JSON, not on these ScreenTip objects.
			if (allTaken) {
				dataStore.selectActivity(activity.getCampaignId(), activity.getActivityId(), 31111, dataCallback);
			}
			if (screenTipGroup.getTargetingType() == 1) {
				view = selectScreenTipMatching(screenTipId, screenTipGroup);
			} else {	
				boolean displayed = false;
				ScreenTip screenTip = null;
				// Order type 0 shows the first untaken tip in list order, so takenStatus [1, 0, 0]
				// shows the second tip.
				if (screenTipGroup.getOrderType() == 0) {
					for (ScreenTip mtip : screenTips) {
						if (mtip.getTakenStatus() == 0) {
							displayed = true;
							screenTip = mtip;
							view = createTipView(screenTip);
							break;
						}
					}
				} else {
					// Other order types draw one index and show that tip only if it is untaken:
					// with [1, 0] nothing is shown when index 0 is drawn.
					screenTip = screenTips.get(RandomUtil.randomIndex(screenTips.size()));
					if (screenTip.getTakenStatus() == 0) {
						view = createTipView(screenTip);
						displayed = true;
					}
				}
				if (displayed) {
					HashMap<String, Object> params = ScreenTipEvents.buildActivityParams(screenTip, activity);
					ScreenTipEvents.trackActivityRequested(params);
					ScreenTipEvents.trackActivityTaken(params);
				}
			}
		}
		return view;
	}
	
	/*
	 * Requests a new screen tip activity from the SDK
	 */
	private void requestScreenTipActivity(Context pContext, String screenTipID) {
		// Returns without any log when no QuadaVan instance exists, so the re-request from
		// dataCallback is silently skipped.
		QuadaVan quadaVanInstance = QuadaVan.getBKInstance();
		if(quadaVanInstance == null)
		{
			return;
		}
		/*
		 * No-op callback
		 */
		quadaVanInstance.getActivity(pContext,
		BKActivityTypes.ACTIVITY_SCREEN_TIPS, screenTipID, new BKActivityCallback() {
			
			@Override
			public void onActivityError(int errorCode) {
			}
			
			@Override
			public void onActivityDestroyed(BKActivityTypes activityType) {
			}
			
			@Override
			public void onActivityCreated(BKActivityTypes activityType) {
			}
			
			@Override
			public void quadaVanActivityPerformedActionWithParams(BKActivityTypes activityType, Map<String, Object> params) {
			}
		});
	
	}

	private TipPopupView createTipView(ScreenTip screenTip) {
		TipPopupView view = new TipPopupView(getContext(), completionListener, activity);
		view.setContent(buildTipLayout(screenTip), screenTip)
				.setCloseOptions(screenTip.getCloseButtonMode(), screenTip.getCloseAction(), screenTip.getTipId()).setBackgroundAlpha(screenTip.getBackgroundAlpha())
				.setTipBackground(screenTip.getBackgroundColor(), screenTip.getBackgroundStyle()).setCancelable(false);

		// Any non-empty paddings list gives a fixed 20, 20 content padding whatever its values;
		// null or empty gives 0, 0.
		ArrayList<Integer> paddings = screenTip.getPaddings();
		if (paddings != null && paddings.size() > 0) {
			view.setContentPadding(20, 20);
		} else {
			view.setContentPadding(0, 0);
		}

		// Types 0, 1 and 2 give enter/exit durations of 900/350, 1500/350 and 300/150, and other
		// values set no animation. The duration comes before the name in setEnterAnimation but
		// after it in setExitAnimation.
		switch (screenTip.getAnimationType()) {
		case 0:
			view.setEnterAnimation(0, 900, "alpha", new float[] { -600, 100, 0 }).setExitAnimation(0, "alpha",
					350, new float[] { 0, 0 });
			break;
		case 1:
			view.setEnterAnimation(0, 1500, "jelly", new float[] { 0, 0 }).setExitAnimation(0, "jelly", 350,
					new float[] { 0, 0 });
			break;
		case 2:
			view.setEnterAnimation(0, 300, "scale", new float[] { 0, 0 }).setExitAnimation(0, "scale", 150,
					new float[] { 0, 0 });
			break;
		}
		return view;
	}

	/**
	 * Puts an entry of R.array.alpha_code in front of the hex color. The index is alpha * 10
	 * truncated, so alpha 0.55 picks index 5, and '#FF0000' becomes that entry plus 'FF0000'.
	 * Alpha must map to an index inside the array, and Color.parseColor throws if it rejects the
	 * combined string.
	 */
	private int buildColor(String color, float alpha) {
		String mAlphaCode = getContext().getResources().getStringArray(
						R.array.alpha_code)[(int) (alpha * 10)];
		color = color.replace("#", "");
		mAlphaCode += color;
		return Color.parseColor("#" + mAlphaCode);
	}

	/**
	 * A ShadowView, when present, sits at child index 0 behind mainLayout, which holds the tinted
	 * background, the close button and the text.
	 */
	private RelativeLayout buildTipLayout(
			ScreenTip screenTip) {
		Context context = getContext();
		ArrayList<Integer> paddings = screenTip.getPaddings();
		RelativeLayout layout = new RelativeLayout(context);
		ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);
		layout.setId(R.id.SCREEN_TIP_MAIN_LAYOUT_ID);

		RelativeLayout mainLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// A non-empty list needs at least two entries: [8, 6] gives top 12, left 8 and right 16.
		if (paddings != null && paddings.size() > 0) {
			mainLayoutParams.topMargin = paddings.get(1) * 2;
			mainLayoutParams.leftMargin = paddings.get(0);
			mainLayoutParams.rightMargin = paddings.get(0) * 2;
		}
		GradientDrawable bgShape = (GradientDrawable) getResources()
				.getDrawable(R.drawable.round_corner_bg);
		if (bgShape != null) {
			bgShape.setColor(buildColor(screenTip.getBackgroundColor(), screenTip.getBackgroundAlpha()));
		}
		mainLayout.setBackgroundDrawable(bgShape);
		mainLayout.setLayoutParams(mainLayoutParams);

		// Mode 0 adds a 30 x 30 pixel button at the end edge, made non-clickable itself, and
		// styles it with any BKManager UI preferences.
		if (screenTip.getCloseButtonMode() == 0) {
			ImageButton closeButton = new ImageButton(getContext());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(30, 30);
			params.addRule(RelativeLayout.ALIGN_PARENT_END);
			closeButton.setPadding(5, 5, 5, 0);
			closeButton.setId(R.id.SCREEN_TIP_CLOSE_ID);
			closeButton.setImageResource(R.drawable.x);
			closeButton.setBackgroundColor(Color.TRANSPARENT);
			closeButton.setClickable(false);
			
			if(BKManager.getInstance().uiPreferences != null)
				BKManager.getInstance().uiPreferences.setPreferencesForImageButton(closeButton,BKActivityTypes.ACTIVITY_SCREEN_TIPS, BKUIPrefComponents.BKActivityImageButtonTypes.BKACTIVITY_SKIP_BUTTON);
			else {
				BKUtilLogger.showErrorLog("bk_test","can't apply UI customization");
			}
			mainLayout.addView(closeButton, params);
		}

		TextView tv = new TextView(context);
		tv.setId(R.id.SCREEN_TIP_TEXT_VIEW_ID);
		RelativeLayout.LayoutParams tvRLParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		tv.setText(screenTip.getText());
		TextStyler.applyFont(screenTip.getFontName(), tv);
		TextStyler.applyStyle(screenTip.getTextStyle(), tv, screenTip.getText());

		if (StringUtil.hasText(screenTip.getTextColor())) {
			tv.setTextColor(Color.parseColor(screenTip.getTextColor()));
		}
		tv.setTextSize(screenTip.getTextSize());
		tvRLParams.addRule(RelativeLayout.LEFT_OF, R.id.SCREEN_TIP_CLOSE_ID);
		mainLayout.addView(tv, tvRLParams);
		// The shadow is drawn only when shadowEnabled is 1 and a shadow color is set. It copies
		// the tip's text, font, style and size so it measures like the text, and it keeps that
		// text transparent.
		if (screenTip.getShadowEnabled() == 1 && StringUtil.hasText(screenTip.getShadowColor())) {
			ShadowView mShadowView = new ShadowView(context);
			mShadowView.setId(R.id.SCREEN_TIP_SHADOW_IMAGE_VIEW_ID);
			RelativeLayout.LayoutParams mShadowLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mShadowView.setText(screenTip.getText());
			mShadowView.setTextColor(Color.TRANSPARENT);
			TextStyler.applyFont(screenTip.getFontName(), mShadowView);
			TextStyler.applyStyle(screenTip.getTextStyle(), mShadowView, screenTip.getText());
			mShadowView.setTextSize(screenTip.getTextSize());
			if (paddings != null && paddings.size() > 0) {
				mShadowLayoutParams.leftMargin = paddings.get(0) * 2;
			}
			int shadowColor = buildColor(screenTip.getShadowColor(), screenTip.getShadowAlpha());
			mShadowView.setShadowColors(shadowColor, Color.TRANSPARENT);
			layout.addView(mShadowView, 0, mShadowLayoutParams);
		}
		layout.addView(mainLayout);
		return layout;
	}

	/**
	 * An empty screenTipId picks randomly among untaken tips. Any other id picks the first untaken
	 * tip whose screen names contain it, unless every tip is taken, which also holds for an empty
	 * list. In both cases, events are tracked exactly when a tip view was created.
	 */
	public TipPopupView selectScreenTipMatching(String screenTipId, ScreenTipGroup screenTipGroup) {
		boolean displayed = false;
		TipPopupView view = new TipPopupView(getContext(), completionListener,
				activity);
		if (screenTipGroup != null) {
			ArrayList<ScreenTip> screenTips = screenTipGroup
					.getScreenTips();
			boolean taken = false;
			ScreenTip screenTip = null;
			if (TextUtils.isEmpty(screenTipId)) {
				List<ScreenTip> untakenTips = new ArrayList<ScreenTip>();
				for (ScreenTip mtip : screenTips) {
					if (mtip.getTakenStatus() == 0) {
						untakenTips.add(mtip);
					}
				}
				if (!untakenTips.isEmpty()) {
					screenTip = untakenTips.get(RandomUtil.randomIndex(untakenTips.size()));
					if (screenTip.getTakenStatus() == 0) {
						view = createTipView(screenTip);
						displayed = false;
					} else {
						displayed = true;
					}
				}
			} else {
				taken = true;
				for (int i = 0; i < screenTips.size(); i++) {
					if (screenTips.get(i).getTakenStatus() != 1) {
						taken = false;
					}
				}
				if (!taken) {
					for (int j = 0; j < screenTips.size(); j++) {
						ScreenTip candidate = screenTips.get(j);
						if (candidate.getScreenNames().contains(screenTipId)
								&& candidate.getTakenStatus() == 0) {
							screenTip = candidate;
							view = createTipView(screenTip);
							break;
						}
					}
				}
				displayed = taken;
			}
			if (!displayed && screenTip != null) {
				HashMap<String, Object> params = ScreenTipEvents
						.buildActivityParams(screenTip, activity);
				ScreenTipEvents.trackActivityRequested(params);
				ScreenTipEvents.trackActivityTaken(params);
			}
		}
		return view;
	}

	/**
	 * Tells results apart by the code each request was tagged with: 31111 from selectScreenTip's
	 * lookup, and 33111 from the update issued here, which is only logged.
	 */
	final ResultListener dataCallback = new ResultListener() {
		
		@Override
		public void onResult(ArrayList<ContentValues> arrContentValues,
				byte operation,
				int responseCode) {
			switch (responseCode) {
		 	case 31111:
		 		for (int i = 0; i < arrContentValues.size(); i++) {
					ContentValues contentValues = arrContentValues.get(i);
					int activityRepeatCount = contentValues
							.getAsInteger("RepeatCount");
					// Only rows with a repeat count above 1, or equal to -1, are reset; counts of
					// 0 or 1 are left alone.
					if (activityRepeatCount > 1
							|| activityRepeatCount == -1) {
						JSONObject screenTipActivity = JsonUtil.toJsonObject(contentValues
								.getAsString("ActivityData"));
						BKUtilLogger.showDebugLog("bk_test",
								"Stip activity data:"
										+ screenTipActivity);
						markScreenTipsUntaken(screenTipActivity);
						BKUtilLogger.showDebugLog("bk_test",
								"Stip updated data:"
										+ screenTipActivity);
						String activityData = "";
						if (screenTipActivity != null) {
							activityData = screenTipActivity
									.toString();
						}
						String deviceToken = BKManager.getInstance().deviceToken;
						// The update is tagged 33111 so it returns to this same callback. The
						// activity is requested again right after, using the screen id from the
						// latest selectScreenTip call.
						dataStore.updateActivityData(activity.getCampaignId(),
								activity.getActivityId(), activityData,
								deviceToken, 33111, dataCallback);
						requestScreenTipActivity(getContext(),
								screenTipId);
					}
				}

		 		
		 		break;
		 	case 33111:
				BKUtilLogger.showDebugLog("bk_test",
				"ScreenTip Act updated data response:"+operation);
				break;
		 	}
		}	
	};
	
	
	/**
	 * Sets isTaken to 0 in place on each 'screentips' entry. A missing array or a non-object entry
	 * throws JSONException, which is logged, and entries reset before the failure stay reset.
	 */
	private void markScreenTipsUntaken(JSONObject screenTipActivity) {
		if (screenTipActivity == null) {
			return;
		}
		
		try {
			JSONArray screenTips = screenTipActivity
					.getJSONArray("screentips");
			if (screenTips != null) {
				for (int i = 0; i < screenTips.length(); i++) {
					JSONObject screenTip = screenTips.getJSONObject(i);
					screenTip.put("isTaken", 0);
					screenTips.put(i, screenTip);
				}
			}
		} catch (JSONException e) {
			BKUtilLogger.showErrorLog("bk_test", "Exception", e);
		}
	}
}
