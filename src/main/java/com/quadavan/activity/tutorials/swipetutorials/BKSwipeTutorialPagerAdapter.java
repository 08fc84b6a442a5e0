/*
 * A FragmentStatePagerAdapter that supplies one TutorialItemFragment for each TutorialData item.
 * Each fragment is cached by position, so getItem returns the same instance for that page. Each
 * fragment reads the tutorial and its position from its arguments, then builds a
 * BKSwipeTutorialFragmentView showing an image (type 0) or a video. The two static fields,
 * videoStartPosition and sharedCallback, carry data from the adapter to the fragments, so the
 * constructor and setSharedCallback must run before the pager creates page views. setPrimaryItem
 * records the last video page shown, and getVideoCurrentPosition reads that page's playback
 * position.
 */
package com.quadavan.activity.tutorials.swipetutorials;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadavan.R;
import com.quadavan.activity.tutorials.TutorialData;
import com.quadavan.activity.tutorials.TutorialItem;
import com.quadavan.activity.tutorials.TutorialCallback;
import com.quadavan.activity.tutorials.TutorialReporter;
import com.quadavan.activitymanager.ActivityLauncher;
import com.quadavan.utils.BKUtilLogger;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class BKSwipeTutorialPagerAdapter extends FragmentStatePagerAdapter {

    private final TutorialData tutorial;
    /**
     * Holds every fragment created, keyed by page position. No entry is removed in this class.
     */
    private final SparseArray<Fragment> fragmentCache;
    /**
     * Static, so each new adapter overwrites the value for all pages. Fragments read it only when
     * they create their view.
     */
    private static int videoStartPosition;
    public static TutorialCallback sharedCallback;
    private TutorialItemFragment currentFragment;

    public BKSwipeTutorialPagerAdapter(FragmentManager fm, TutorialData tutorial, int position) {
        super(fm);
        this.tutorial = tutorial;
        videoStartPosition = position;
        BKUtilLogger.showErrorLog("BKTutorialPagerAdapter", "BKTutorialPagerAdapter contrsuctor");
        fragmentCache = new SparseArray<>();
    }

    @Override
    public Fragment getItem(int position) {
        // A cached fragment is returned as it is. A new one gets the whole tutorial and its index
        // as arguments rather than the item itself.
        Fragment fragment = fragmentCache.get(position);
        if (fragment == null) {
            Bundle args = new Bundle();
            args.putSerializable("tutorial", tutorial);
            args.putInt("position", position);
            fragment = new TutorialItemFragment();
            fragment.setArguments(args);
            fragmentCache.put(position, fragment);
        }
        return fragment;
    }

    /**
     * The pager calls this with the page on screen; getItem also builds the pages beside it.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // object is null while the pager has no page.
        List<TutorialItem> items = tutorial.getItems();
        TutorialItem item = object == null ? null : items.get(position);
        // Remember the video page so its playback position can be queried
        if (item != null && item.getType() != 0) {
            // The last video page shown wins. Pages of type 0 (images) never replace it.
            currentFragment = (TutorialItemFragment) object;
        }
    }

    /**
     * Public and static, with no constructor of its own, which is what the fragment manager needs
     * to re-create it from its arguments.
     */
    public static final class TutorialItemFragment extends Fragment
            implements View.OnClickListener {

        BKSwipeTutorialFragmentView tutorialView = null;
        TutorialData tutorial = null;
        TutorialItem item = null;
        List<TutorialItem> items = null;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Without a container no page view is built, and the method returns null.
            if (container != null) {
                tutorialView = new BKSwipeTutorialFragmentView(container.getContext(), BKSwipeTutorialPagerAdapter.videoStartPosition);
            }
            Bundle args = getArguments();
            tutorial = (TutorialData) args.getSerializable("tutorial");
            int position = args.getInt("position");
            if (tutorial != null) {
                items = tutorial.getItems();
            }
            if (items != null) {
                item = items.get(position);
            }
            int itemType = 0;
            if (item != null) {
                itemType = item.getType();
            }
            if (tutorialView != null) {
                tutorialView.setVideoCallback(sharedCallback);
                if (itemType == 0) {
                    // Joins the folder and image name with the platform separator. For example,
                    // folder "/t" and image "a.gif" give "/t/a.gif".
                    final String path = (tutorial != null ? tutorial.getFolderPath() : "") + File.separator + (item != null ? item.getImageName() : "");
                    tutorialView.showImage(path, item != null && item.isLocal(), this);
                } else {
                    // An empty end-image name gives an empty path, which makes the page skip the
                    // end GIF on completion.
                    final String endImagePath = TextUtils.isEmpty(tutorial.getEndImageName()) ? "" : (tutorial != null ? tutorial.getFolderPath() : "") + File.separator + tutorial.getEndImageName();
                    tutorialView.playVideo(item.getVideoUrl(), item.getEndAction(), endImagePath, tutorial.getVideoState());
                }
            }
            // With close type 2, a tap anywhere on the page view reaches onClick. Image pages also
            // carry this listener on the image itself.
            if (tutorial != null && tutorial.getCloseType() == 2) {
                tutorialView.setOnClickListener(this);
            }
            return tutorialView;
        }

        @Override
        public void onDetach() {
            super.onDetach();
            try {
                // Uses reflection to set the support Fragment's private mChildFragmentManager
                // field to null once the fragment is detached. A missing or inaccessible field is
                // only logged.
                Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
                childFragmentManager.setAccessible(true);
                childFragmentManager.set(this, null);
            } catch (NoSuchFieldException e) {
                BKUtilLogger.showErrorLog("bk_test", "Exception", e);
            } catch (IllegalAccessException e) {
                BKUtilLogger.showErrorLog("bk_test", "Exception", e);
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            // Only logs, and only on pages whose view holds a video view.
            View v = tutorialView.findViewById(R.id.TUTORIAL_VIDEO_VIEW_ID);
            if (v != null) {
                BKUtilLogger.showInfoLog("bk_test", "video page : onPause");
            }
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
        }

        /**
         * Acts only for close type 2. It reports completion, updates the activity status with
         * false, unlike the skip and dismiss paths, which pass true, and then finishes the
         * activity directly.
         */
        @Override
        public void onClick(View view) {
            Activity activity = getActivity();
            if (activity != null && tutorial != null && tutorial.getCloseType() == 2) {
                TutorialReporter.reportCompleted(tutorial, "");
                new ActivityLauncher(getContext()).updateActivityStatus(tutorial.getActivityId(), tutorial.getActivityType(), false);
                activity.finish();
            }
        }
    }

    /**
     * Writes the static field, so it affects every fragment that creates its view afterwards, in
     * any adapter.
     */
    public void setSharedCallback(TutorialCallback sharedCallback) {
        BKSwipeTutorialPagerAdapter.sharedCallback = sharedCallback;
    }

    /**
     * Delegates to the page view of the fragment that setPrimaryItem last recorded as a video
     * page.
     */
    public int getVideoCurrentPosition() {
        // Returns 0 until a video page has been shown.
        return currentFragment == null ? 0 : currentFragment.tutorialView.getVideoCurrentPosition();
    }

    @Override
    public int getCount() {
        return this.tutorial.getItems().size();
    }
}
