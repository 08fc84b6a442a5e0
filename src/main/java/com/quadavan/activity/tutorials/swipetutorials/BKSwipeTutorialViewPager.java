package com.quadavan.activity.tutorials.swipetutorials;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quadavan.R;
import com.quadavan.activity.survey.SurveyCompletionListener;
import com.quadavan.activity.tutorials.TutorialData;
import com.quadavan.activity.tutorials.TutorialItem;
import com.quadavan.activity.tutorials.TutorialReporter;
import com.quadavan.activitymanager.ActivityConfig;
import com.quadavan.activitymanager.ActivityLauncher;

/**
 * Holds the tutorial's ViewPager and, over its bottom edge, a row with one dot per page; each dot's
 * id is its page index. Swiping on past the last page completes the tutorial, on a video page only
 * once the video has finished and shows its end image.
 */
public class BKSwipeTutorialViewPager extends RelativeLayout {

    private final ViewPager viewPager;
    private final LinearLayout dotsLayout;
    private final int pageCount;
    private final ActivityConfig activityParams;
    private final SurveyCompletionListener surveyListener;
    private int currentIndex;
    private boolean videoFinished;
    private float touchDownX;

    public BKSwipeTutorialViewPager(Context context, int pageCount, ActivityConfig activityParams,
                                    SurveyCompletionListener surveyListener) {
        super(context);
        this.pageCount = pageCount;
        this.activityParams = activityParams;
        this.surveyListener = surveyListener;
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The page fragments are added to the pager by its id, so it must be unique in the window.
        viewPager = new ViewPager(context);
        viewPager.setId(generateViewId());
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(viewPager);

        dotsLayout = new LinearLayout(context);
        dotsLayout.setId(R.id.ID_BOTTOM_LAYOUT);
        dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams dotsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dotsParams.addRule(ALIGN_PARENT_BOTTOM);
        dotsParams.addRule(CENTER_HORIZONTAL);
        int margin = dp(8);
        dotsParams.bottomMargin = margin;
        dotsLayout.setLayoutParams(dotsParams);
        for (int i = 0; i < pageCount; i++) {
            ImageView dot = new ImageView(context);
            dot.setId(i);
            dot.setImageResource(R.drawable.dot_unselected);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dotParams.leftMargin = margin / 2;
            dotParams.rightMargin = margin / 2;
            dot.setLayoutParams(dotParams);
            dotsLayout.addView(dot);
        }
        addView(dotsLayout);
    }

    public int getPagerId() {
        return viewPager.getId();
    }

    public int getBottomLayoutId() {
        return dotsLayout.getId();
    }

    /**
     * Marks the dot of the given page as selected and every other dot as unselected.
     */
    public void setCurrentIndex(int index) {
        currentIndex = index;
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            ImageView dot = (ImageView) dotsLayout.getChildAt(i);
            dot.setImageResource(dot.getId() == index ? R.drawable.dot_selected : R.drawable.dot_unselected);
        }
    }

    public void setVideoFinished(boolean videoFinished) {
        this.videoFinished = videoFinished;
    }

    public void resetVideoFinished() {
        videoFinished = false;
    }

    /**
     * Watches every touch, also those a page's own views handle. A release a quarter of the width
     * left of where the touch began, on the last page, finishes the tutorial as completed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDownX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && currentIndex == pageCount - 1
                && touchDownX - ev.getX() > getWidth() / 4f) {
            TutorialData tutorial = activityParams.getTutorial();
            TutorialItem item = tutorial.getItems().get(currentIndex);
            // A null item is shown as an image page.
            if (item == null || item.getType() == 0 || videoFinished) {
                TutorialReporter.reportCompleted(tutorial, item == null ? "" : item.getResultCode());
                new ActivityLauncher(getContext()).updateActivityStatus(tutorial.getActivityId(),
                        tutorial.getActivityType(), false);
                surveyListener.onCompleted();
                surveyListener.onFinish();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
