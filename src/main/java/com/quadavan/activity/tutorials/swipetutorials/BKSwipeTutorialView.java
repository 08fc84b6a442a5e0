/*
 * A RelativeLayout that builds and runs the swipe tutorial screen around a
 * BKSwipeTutorialViewPager. The constructor wires the pager adapter, the video start position and
 * the video callback. buildLayout then attaches the adapter and sets up one of three close modes
 * from the tutorial: 1 shows a skip button after a countdown, 2 leaves closing to a tap on the
 * page fragment, and 3 closes after a delay. A page-change listener keeps the current page, the
 * furthest page viewed and the dot indicators up to date. getRemainingTime and
 * getVideoCurrentPosition let a caller save the countdown and playback position, and pass them
 * back through the constructor when the view is rebuilt.
 */
package com.quadavan.activity.tutorials.swipetutorials;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.BKManager;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.R;
import com.quadavan.activity.DimensionUtils;
import com.quadavan.activity.survey.SurveyCompletionListener;
import com.quadavan.activity.tutorials.TutorialCallback;
import com.quadavan.activity.tutorials.TutorialData;
import com.quadavan.activity.tutorials.TutorialItem;
import com.quadavan.activity.tutorials.TutorialReporter;
import com.quadavan.activitymanager.ActivityConfig;
import com.quadavan.activitymanager.ActivityLauncher;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.utils.BKUtilLogger;

public class BKSwipeTutorialView extends RelativeLayout {

    private final BKSwipeTutorialViewPager swipePager;
    private final BKSwipeTutorialPagerAdapter pagerAdapter;
    private final ActivityConfig activityParams;
    private final TutorialData tutorial;
    private CountDownTimer countDownTimer;
    private Handler autoCloseHandler;
    private Runnable autoClose;
    private final SurveyCompletionListener surveyListener;
    /**
     * Set from the selected item when the skip button is pressed.
     */
    String resultCode = "";

    private final LinearLayout dotsLayout;
    protected ImageButton tutorialButton;
    /**
     * Countdown time left in milliseconds. The constructor value -1 means no saved time, and the
     * timer keeps it rounded down to whole seconds.
     */
    private long remainingMillis;
    private TextView countdownText;
    private boolean atLastPage;
    /**
     * Index of the last selected page, starting at 0, and used by the skip button to pick the
     * item.
     */
    private int selectedIndex = 0;
    private final ViewPager viewPager;
    private int currentPage;
    /**
     * Set to currentPage - 1 on every selection, so it is -1 after page 0 is selected.
     */
    public int previousPage;

    protected ImageButton closeButton;

    public int getVideoCurrentPosition() {
        return pagerAdapter.getVideoCurrentPosition();
    }

    public BKSwipeTutorialView(final Context context, final ActivityConfig activityParams, final SurveyCompletionListener surveyListener,
                               long remainingMillis, int videoPosition) {
        super(context);
        this.activityParams = activityParams;
        this.surveyListener = surveyListener;
        this.remainingMillis = remainingMillis;
        // The context is cast to FragmentActivity both here and for the support fragment manager,
        // so it must be one.
        if (!activityParams.getTutorial().isPopup()) {
            ((FragmentActivity) context).getWindow().getDecorView()
                    .setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }

        // The pager is sized by the item count, and its inner ViewPager and dot layout are then
        // looked up by the ids it exposes.
        swipePager = new BKSwipeTutorialViewPager(context, activityParams.getTutorial().getItems().size(), activityParams, surveyListener);
        viewPager = swipePager.findViewById(swipePager.getPagerId());
        previousPage = viewPager.getCurrentItem();
        swipePager.setCurrentIndex(viewPager.getCurrentItem());
        BKUtilLogger.showDebugLog("bk_test", "pager position:" + previousPage);
        dotsLayout = swipePager.findViewById(swipePager.getBottomLayoutId());
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        // Creating the adapter also overwrites the static video start position used by every page
        // built afterwards.
        pagerAdapter = new BKSwipeTutorialPagerAdapter(fm, activityParams.getTutorial(), videoPosition);
        // Registered before setupPager attaches the adapter, so the first pages get the callback
        // when they are created.
        pagerAdapter.setSharedCallback(tutorialCallback);
        tutorial = activityParams.getTutorial();
    }

    /**
     * Call only after the constructor. A popup is sized with DimensionUtils, otherwise the root
     * fills its parent. The pager is added first, so the buttons added later are drawn above it.
     * The id set here is replaced by BK_TUTORIAL_ROOT before the root is returned.
     */
    public View buildLayout() {
        Context context = getContext();
        RelativeLayout rootLayout = new RelativeLayout(context);

        RelativeLayout.LayoutParams rootLayoutParams;
        TutorialData tuData = activityParams.getTutorial();
        if (tuData.isPopup()) {
            int commonHeight = DimensionUtils.getSize(false,
                    85, context);
            int commonWidth = DimensionUtils.getSize(true,
                    0, context);
            rootLayoutParams = new RelativeLayout.LayoutParams(commonWidth, commonHeight);
        } else {
            rootLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        rootLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(rootLayoutParams);
        rootLayout.setId(R.id.IAM_ID_MAIN_LAYOUT);

        rootLayout.addView(setupPager());

        // The button and the text must both exist before startCountdown, which hides, shows and
        // enables them. The skip delay is in seconds, so 5 becomes 5000 ms.
        if (tuData.getCloseType() == 1) {
            tutorialButton = createCloseButton(tuData.getCloseButtonPosition(),
                    tuData);
            countdownText = createCountdownText(tuData.getCloseButtonPosition(), tuData);
            int skipDelay = tuData.getSkipDelay();
            Log.i("Test", "initViews: ");
            countDownTimer = startCountdown(skipDelay * 1000);
            rootLayout.addView(countdownText);
            rootLayout.addView(tutorialButton);
        } else if (tuData.getCloseType() == 2) {
            // closed by tapping the page, handled by the page fragment
        } else if (tuData.getCloseType() == 3) {
            scheduleAutoClose();
            // A tutorial taken off the screen, for example when it is rebuilt, closes no more.
            rootLayout.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    autoCloseHandler.removeCallbacks(autoClose);
                }
            });
        }

        rootLayout.setId(R.id.BK_TUTORIAL_ROOT);
        // The tag stores this controller, so code holding only the root view can reach it.
        rootLayout.setTag(R.id.BK_TUTORIAL_TAG, this);
        return rootLayout;
    }


    /**
     * The delay is in seconds, so 4 posts the close after 4000 ms. The no-argument Handler runs
     * the close on the looper of the thread that calls this.
     */
    private void scheduleAutoClose() {
        TutorialData tuData = activityParams.getTutorial();
        autoCloseHandler = new Handler();
        autoClose = new Runnable() {
            public void run() {
                closeTutorial();
            }
        };

        autoCloseHandler.postDelayed(autoClose, tuData.getAutoCloseDelay() * 1000);
    }

    /**
     * Reports completion, updates the status with false and finishes the activity, so the context
     * must be an Activity.
     */
    private void closeTutorial() {
        TutorialData tuData = activityParams.getTutorial();
        TutorialReporter.reportCompleted(tuData, "");
        new ActivityLauncher(getContext()).updateActivityStatus(tuData.getActivityId(), tuData.getActivityType(), false);
        ((Activity) getContext()).finish();
    }

    /**
     * Position 1 is top-right, 2 top-left, 3 bottom-left and 4 bottom-right. Any other value adds
     * no alignment. The text uses the same placement rules as the close button, so the two sit in
     * the same corner, with the button added on top.
     */
    private TextView createCountdownText(int position, TutorialData tuData) {
        TextView counterButton = new TextView(getContext());
        RelativeLayout.LayoutParams countdownParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (position == 1) {
            countdownParams.addRule(ALIGN_PARENT_RIGHT);
            countdownParams.addRule(ALIGN_PARENT_TOP);
        } else if (position == 2) {
            countdownParams.addRule(ALIGN_PARENT_LEFT);
            countdownParams.addRule(ALIGN_PARENT_TOP);
        } else if (position == 3) {
            countdownParams.addRule(ALIGN_PARENT_LEFT);
            countdownParams.addRule(ALIGN_PARENT_BOTTOM);
        } else if (position == 4) {
            countdownParams.addRule(ALIGN_PARENT_BOTTOM);
            countdownParams.addRule(ALIGN_PARENT_RIGHT);
        }
        countdownParams.addRule(RIGHT_OF, R.id.IAM_ID_MAIN_LAYOUT);
        counterButton.setId(R.id.IAM_ID_CLOSE_BUTTON);
        counterButton.setLayoutParams(countdownParams);
        counterButton.setBackgroundResource(R.drawable.circle_black);
        counterButton.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        counterButton.setGravity(Gravity.CENTER);

        return counterButton;
    }

    /**
     * Uses the same corner mapping as createCountdownText. UI preferences are applied only when
     * BKManager has them. A tap records the selected item's result code, reports a skip, updates
     * the status with true and hands the finish to the survey listener rather than closing the
     * activity itself.
     */
    protected ImageButton createCloseButton(int position, final TutorialData tuData) {
        closeButton = new ImageButton(getContext());
        closeButton.setContentDescription("closeButton");
        LayoutParams layoutParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (position == 1) {
            layoutParam.addRule(ALIGN_PARENT_RIGHT);
            layoutParam.addRule(ALIGN_PARENT_TOP);
        } else if (position == 2) {
            layoutParam.addRule(ALIGN_PARENT_LEFT);
            layoutParam.addRule(ALIGN_PARENT_TOP);
        } else if (position == 3) {
            layoutParam.addRule(ALIGN_PARENT_LEFT);
            layoutParam.addRule(ALIGN_PARENT_BOTTOM);
        } else if (position == 4) {
            layoutParam.addRule(ALIGN_PARENT_BOTTOM);
            layoutParam.addRule(ALIGN_PARENT_RIGHT);
        }
        layoutParam.addRule(RIGHT_OF, R.id.IAM_ID_MAIN_LAYOUT);
        closeButton.setLayoutParams(layoutParam);
        closeButton.setId(R.id.TUTORIAL_CLOSE_BUTTON_ID);
        closeButton.setImageResource(R.drawable.cancel_x);
        if (BKManager.getInstance().uiPreferences != null) {
            BKManager.getInstance().uiPreferences.setPreferencesForImageButton(closeButton, BKActivityTypes.ACTIVITY_SURVEY, BKUIPrefComponents.BKActivityImageButtonTypes.BKACTIVITY_SKIP_BUTTON);
        } else {
            BKUtilLogger.showErrorLog("bk_test", "can't apply UI customization");
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TutorialItem item = tutorial.getItems().get(selectedIndex);
                if (item != null) {
                    resultCode = item.getResultCode();
                }
                TutorialReporter.reportSkipped(tuData);
                new ActivityLauncher(getContext()).updateActivityStatus(tuData.getActivityId(), tuData.getActivityType(), true);
                surveyListener.onFinish();
            }
        });
        return closeButton;
    }

    /**
     * With no saved time (-1), the configured delay is used. For example, a 5000 ms delay with no
     * saved time runs from 5000, while a saved 3000 runs from 3000. When the start value is 0, the
     * button appears at once and null is returned, so callers must allow for a null timer.
     */
    private CountDownTimer startCountdown(final long timeMillis) {

        // A saved remaining time (not -1) takes precedence over the configured delay
        long initialMillis = remainingMillis != -1 ? remainingMillis : timeMillis;
        if (initialMillis == 0) {
            resetCountdown();
            return null;
        }
        // countdownText is created before this is called, so on this path the skip button starts
        // hidden and disabled.
        if (countdownText != null) {
            countdownText.setEnabled(false);
            closeButton.setEnabled(false);
            closeButton.setVisibility(INVISIBLE);
            countdownText.setVisibility(VISIBLE);
        }

        // Ticks every 1000 ms. A tick at 4600 ms shows "4" and saves 4000, so a rebuild resumes
        // from a whole second.
        CountDownTimer timer = new CountDownTimer(initialMillis, 1000) {

            public void onTick(long millisUntilFinished) {
                if (countdownText != null) {
                    countdownText.setText(millisUntilFinished / 1000 + "");
                }
                remainingMillis = (millisUntilFinished / 1000) * 1000;
            }

            public void onFinish() {
                resetCountdown();
            }
        };
        timer.start();
        return timer;
    }

    /**
     * Setting the time to 0 means a view rebuilt from getRemainingTime shows the skip button
     * immediately.
     */
    private void resetCountdown() {
        remainingMillis = 0;
        countdownText.setText("");
        countdownText.setEnabled(false);
        closeButton.setEnabled(true);
        closeButton.setVisibility(VISIBLE);
        countdownText.setVisibility(INVISIBLE);
    }

    /**
     * Rounds down to whole seconds. A value of -1 also gives 0, since -1 / 1000 is 0 in integer
     * division.
     */
    public long getRemainingTime() {
        return remainingMillis != 0 ? (remainingMillis / 1000) * 1000 : 0;
    }

    /**
     * Attaches the adapter and listener to the inner ViewPager, then returns the whole swipe pager
     * so it can be added to the root.
     */
    public View setupPager() {
        BKUtilLogger.showDebugLog("bk_test", "adapter set");
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        return swipePager;
    }

    protected final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        boolean wasAtLast;

        @Override
        public void onPageSelected(int position) {
            // The furthest page viewed only grows. For example, viewing pages 0, 2 and then 1
            // leaves it at 2.
            tutorial.setCurrentPage(position);
            if (position > tutorial.getLastViewedPage()) {
                tutorial.setLastViewedPage(position);
            }
            currentPage = position;
            // previousPage is always the page just before the one selected. For example, selecting
            // page 3 gives 2, whatever the swipe direction.
            previousPage = currentPage - 1;
            selectedIndex = currentPage;
            swipePager.setCurrentIndex(selectedIndex);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // Skipped while previousPage is -1, that is, after page 0 has been selected.
            if (previousPage >= 0) {
                // position is the index of the leftmost visible page. When it is past
                // previousPage, the current dot is selected and the previous one cleared.
                // Otherwise updateDots selects the previous dot and clears the current one.
                if (position > previousPage) {
                    selectDot(currentPage, previousPage);
                } else {
                    updateDots(currentPage, previousPage);
                }
            }

            // The first scroll event at the current page after the last page was flagged sets
            // wasAtLast, which is never cleared. Every other scroll clears atLastPage.
            if (atLastPage && position == currentPage && !wasAtLast) {
                atLastPage = false;
                wasAtLast = true;
            } else {
                atLastPage = false;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Every scroll-state change while the last page is current sets the flag again.
            if (currentPage == pagerAdapter.getCount() - 1) {
                atLastPage = true;
            }
        }
    };

    /**
     * Dot views are looked up by ids equal to their page index.
     */
    private void selectDot(int currentPosition, int previousPage) {

        ImageView imageCurrent = dotsLayout.findViewById(currentPosition);
        imageCurrent.setImageResource(R.drawable.dot_selected);
        ImageView imagePrevious = dotsLayout.findViewById(previousPage);
        imagePrevious.setImageResource(R.drawable.dot_unselected);
    }

    /**
     * When both indices are 0, only dot 0 is selected. Otherwise the previous dot is selected and
     * the current dot cleared.
     */
    private void updateDots(int currentPosition, int previousPage) {
        if (currentPosition == 0 && previousPage == 0) {
            ImageView imageCurrent = dotsLayout.findViewById(previousPage);
            imageCurrent.setImageResource(R.drawable.dot_selected);
        } else {
            ImageView imagePrevious = dotsLayout.findViewById(previousPage);
            imagePrevious.setImageResource(R.drawable.dot_selected);
            ImageView imageCurrent = dotsLayout.findViewById(currentPosition);
            imageCurrent.setImageResource(R.drawable.dot_unselected);
        }
    }

    /**
     * Closing reports, updates status with true and finishes through the listener. The timer is
     * null when the close type is not 1 or the countdown started at zero, and the auto close
     * handler is null when the close type is not 3.
     */
    public void dismiss() {
        TutorialReporter.reportClosed(tutorial, true);
        new ActivityLauncher(getContext()).updateActivityStatus(tutorial.getActivityId(), tutorial.getActivityType(), true);
        surveyListener.onFinish();
        // Stopping the timer and the pending close keeps them from updating views or closing the
        // tutorial after the listener has finished it.
        if (this.countDownTimer != null)
            this.countDownTimer.cancel();
        if (this.autoCloseHandler != null)
            this.autoCloseHandler.removeCallbacks(autoClose);
    }

    private TutorialCallback tutorialCallback = new TutorialCallback() {
        @Override
        public void onVideoStateChanged(int videoState) {
            // Stored on the tutorial, which the adapter hands to each page. Pages read
            // getVideoState when they build a video, so a page created after completion goes
            // straight to its end content.
            tutorial.setVideoState(videoState);
        }

        @Override
        public void onEndImageShown() {
            // Tells the swipe pager that the video has ended with its end image shown. The replay
            // path clears this flag through onVideoRestarted.
            swipePager.setVideoFinished(true);
        }

        @Override
        public void onVideoRestarted() {
            swipePager.resetVideoFinished();
        }
    };
}
