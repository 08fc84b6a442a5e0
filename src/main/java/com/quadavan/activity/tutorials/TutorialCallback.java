package com.quadavan.activity.tutorials;

/**
 * Told by a tutorial page about its video: the video state (0 started or replayed, 1 completed),
 * the end image being shown, and a replay.
 */
public interface TutorialCallback {

    void onVideoStateChanged(int videoState);

    void onEndImageShown();

    void onVideoRestarted();
}
