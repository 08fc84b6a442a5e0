package com.quadavan.baseclass;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadavan.R;
import com.quadavan.activity.DimensionUtils;
import com.quadavan.activity.survey.SurveyCompletionListener;
import com.quadavan.activitymanager.ActivityConfig;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.ScreenUtils;

/**
 * Base of the activity screens (survey, trivia). The constructor loads the activity's data
 * through loadSettings and initActivityData, then adds the inner layout and the close button
 * the subclass creates. The inner layout is made of the header, description and bottom
 * layouts, each placed by id.
 */
public abstract class BKActivityLayout extends RelativeLayout {

	protected Context context;

	protected BKActivityTypes activityType;

	/**
	 * Both names hold the listener given to the constructor; it is told when the screen is
	 * closed.
	 */
	protected SurveyCompletionListener listener;

	protected SurveyCompletionListener activityListener;

	protected RelativeLayout innerLayout;

	protected RelativeLayout headerLayout;

	protected RelativeLayout titleLayout;

	protected RelativeLayout descriptionLayout;

	protected RelativeLayout bottomLayout;

	protected ImageButton closeButton;

	public BKActivityLayout(Context context) {
		super(context);
		this.context = context;
	}

	public BKActivityLayout(Context context, BKActivityTypes activityType, SurveyCompletionListener listener, ActivityConfig activityConfig) {
		super(context);
		this.context = context;
		this.activityType = activityType;
		this.listener = listener;
		this.activityListener = listener;
		// The data hooks run first: every create method below reads what they load.
		loadSettings(activityConfig);
		initActivityData(activityConfig);
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setClipChildren(false);
		// The close button is added after the inner layout so it draws above it; its rules
		// place it by the inner layout's id.
		addView(createInnerLayout());
		addView(createCloseButton());
	}

	/**
	 * Reads the activity's settings from the config. Layouts that keep their data in
	 * initActivityData need no settings of their own.
	 */
	protected void loadSettings(ActivityConfig activityConfig) {
		BKUtilLogger.showDebugLog("bk_test", "No settings loaded for " + activityType + " from activity " + activityConfig.getActivityId());
	}

	/**
	 * Reads the activity's data from the config. Layouts that keep their data in loadSettings
	 * need no more.
	 */
	protected void initActivityData(ActivityConfig activityConfig) {
		BKUtilLogger.showDebugLog("bk_test", "No activity data read for " + activityType + " from activity " + activityConfig.getActivityId());
	}

	protected abstract RelativeLayout createInnerLayout();

	protected abstract RelativeLayout createHeaderLayout();

	protected abstract RelativeLayout createDescriptionLayout();

	protected abstract RelativeLayout createBottomLayout();

	protected abstract ImageButton createCloseButton();

	/**
	 * Share of the screen's (dialog or full screen) height the bottom layout takes.
	 */
	public abstract double getBottomLayoutHeightPer();

	/**
	 * Marks the slide at selectedIndex. Only layouts that show slides (trivia questions) have
	 * them; the others log the call.
	 */
	public void setSlideLayout(int selectedIndex) {
		BKUtilLogger.showDebugLog("bk_test", "No slides to select in " + activityType + " : " + selectedIndex);
	}

	/**
	 * Size of the dialog: the default dialog width (90% of the screen) and 60% of its height in
	 * portrait, 60% of the width and 80% of the height in landscape.
	 */
	public int getDialogDimension(boolean isWidth, Context context) {
		boolean portrait = ScreenUtils.getOrientation(context) != Configuration.ORIENTATION_LANDSCAPE;
		if (isWidth) {
			return DimensionUtils.getSize(true, portrait ? 0 : 60, context);
		}
		return DimensionUtils.getSize(false, portrait ? 60 : 80, context);
	}

	/**
	 * Size of a windowed (not full screen) activity: the window is the dialog.
	 */
	public int getWindowedDimension(boolean isWidth, Context context) {
		return getDialogDimension(isWidth, context);
	}

	/**
	 * Size of the whole screen.
	 */
	public int getFullScreenDimension(boolean isWidth, Context context) {
		return DimensionUtils.getSize(isWidth, 100, context);
	}

	/**
	 * Dialog entry: grows from 80% to full size around its centre while fading in, in 300 ms.
	 */
	public Animation getEntryAnimation() {
		AnimationSet animation = new AnimationSet(true);
		animation.addAnimation(new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		animation.addAnimation(new AlphaAnimation(0f, 1f));
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(300);
		return animation;
	}

	/**
	 * Top row of the inner layout with the app's icon centred, a tenth of the dialog width
	 * square. The header is placed below it by its id.
	 */
	protected RelativeLayout createAppLogoLayout() {
		RelativeLayout appLogoLayout = new RelativeLayout(context);
		appLogoLayout.setContentDescription("appLogoLayout");
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		appLogoLayout.setId(R.id.ID_APP_LOGO_LAYOUT);
		appLogoLayout.setGravity(Gravity.CENTER);
		appLogoLayout.setLayoutParams(layoutParams);

		// loadIcon gives the system's default icon when the app has none.
		Drawable logo = context.getApplicationInfo().loadIcon(context.getPackageManager());
		int size = getDialogDimension(true, context) / 10;
		ImageView logoView = new ImageView(context);
		logoView.setContentDescription("appLogo");
		logoView.setImageDrawable(logo);
		logoView.setAdjustViewBounds(true);
		logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(size, size);
		logoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		logoView.setLayoutParams(logoParams);
		appLogoLayout.addView(logoView);
		return appLogoLayout;
	}
}
