package com.quadavan.utils;

import android.animation.ObjectAnimator;
import android.widget.ScrollView;

public class ScrollUtils {

    /**
     * Scrolls the view to an edge of its content in an animation of durationMs. It runs once the
     * view has been laid out; content that fits the view leaves it where it is.
     */
    public static void scrollToEdge(final ScrollView scrollView, final ScrollConstants.Edge edge, final long durationMs) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int target = 0;
                if (edge == ScrollConstants.Edge.BOTTOM && scrollView.getChildCount() > 0) {
                    int contentHeight = scrollView.getChildAt(0).getHeight()
                            + scrollView.getPaddingTop() + scrollView.getPaddingBottom();
                    target = Math.max(0, contentHeight - scrollView.getHeight());
                }
                if (target != scrollView.getScrollY()) {
                    ObjectAnimator.ofInt(scrollView, "scrollY", target).setDuration(durationMs).start();
                }
            }
        });
    }
}
