/*
 * A FrameLayout that shows the content of one tutorial page: either a full-screen image, or a
 * video on a black frame behind a loading label. After a video completes, it can add an end GIF or
 * a replay button on top. playVideo stores endAction and endGifPath, and the shared
 * completionListener reads them when playback ends. Video start, completion, end-image display and
 * restarts are reported through the TutorialCallback given to setVideoCallback, so that callback
 * must be set before playback for any report to go out. showImage and playVideo replace all
 * existing children, while showGif and showRepeatButton add over whatever is already shown.
 */
package com.quadavan.activity.tutorials.swipetutorials;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadavan.R;
import com.quadavan.activity.inappmessage.views.GifLoadTask;
import com.quadavan.activity.tutorials.TutorialCallback;
import com.quadavan.uicomponents.BkGifView;
import com.quadavan.utils.BKUtilLogger;

import java.io.FileNotFoundException;

public class BKSwipeTutorialFragmentView extends FrameLayout {

    /**
     * State values sent to the callback: videoStartedState (0) when a video starts or replays,
     * videoCompletedState (1) when it completes. playVideo plays only when its videoState equals
     * videoStartedState.
     */
    int videoStartedState = 0;
    int videoCompletedState = 1;
    public int tutorialType = 1;
    /**
     * Path of the GIF to show when the video ends, as set by playVideo. A null or empty value
     * means there is no end image, and endAction decides what happens instead.
     */
    String endGifPath;
    /**
     * When there is no end GIF, a value of 1 shows the replay button on completion. Any other
     * value leaves the last video frame on screen.
     */
    int endAction;
    private TutorialCallback videoCallback;
    /**
     * Null until playVideo runs, and replaced by every later call, so only the newest video can be
     * replayed or queried.
     */
    private CustomVideoView videoView;
    /**
     * Created on the first showRepeatButton(true). Later calls only change its visibility.
     */
    private ImageView repeatView;
    /**
     * Passed to seekTo right after every start, both on first playback and on replay, so each run
     * resumes from this offset rather than from the beginning.
     */
    private int seekPosition;

    public BKSwipeTutorialFragmentView(Context context, int seekPosition) {
        super(context);
        this.seekPosition = seekPosition;
    }

    public void setVideoCallback(TutorialCallback videoCallback) {
        this.videoCallback = videoCallback;
    }

    /**
     * Builds a full-size GIF view stretched with FIT_XY. A local path is loaded at once, and a
     * missing file only prints the stack trace, which leaves the view blank. Any other path is
     * loaded asynchronously by GifLoadTask. The view then replaces all earlier content, and the
     * click listener goes on the image itself.
     */
    public void showImage(String path, boolean local, View.OnClickListener clickListener) {
        final BkGifView imageView = new BkGifView(getContext());
        imageView.setOnClickListener(clickListener);
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(imgParams);
        imageView.setId(R.id.TUTORIAL_IMAGE_VIEW_ID);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (local) {
            try {
                imageView.loadGif(path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            new GifLoadTask("file://" + path, imageView).execute();
        }

        removeAllViews();
        addView(imageView);
    }

    /**
     * With true, the first call builds a full-size, centred repeat image whose tap hides it and
     * restarts the video. Later calls with true only make it visible again. With false, it is
     * hidden with GONE, so it takes no space and gets no taps.
     */
    public void showRepeatButton(boolean show) {
        if (show) {
            if (repeatView == null) {
                repeatView = new ImageView(getContext());
                FrameLayout.LayoutParams repeatParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                repeatParams.gravity = Gravity.CENTER;
                repeatView.setLayoutParams(repeatParams);
                repeatView.setId(R.id.TUTORIAL_REPEAT_IMAGE_VIEW_ID);
                repeatView.setImageResource(R.drawable.repeat_video);
                repeatView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showRepeatButton(false);
                        if (videoView != null) {
                            // Playback starts before the seek, so the replay resumes from
                            // seekPosition rather than from the start of the file.
                            videoView.start();
                            videoView.seekTo(seekPosition);
                            if (videoCallback != null) {
                                // Reporting videoStartedState marks the video as not completed,
                                // so a page built later plays it again.
                                videoCallback.onVideoStateChanged(videoStartedState);
                                videoCallback.onVideoRestarted();
                            }
                        }
                    }
                });
                addView(repeatView);
            } else {
                repeatView.setVisibility(VISIBLE);
            }
        } else {
            repeatView.setVisibility(GONE);
        }
    }

    /**
     * Centres the GIF at its natural size on a white, full-size LinearLayout. The layout is added
     * without removing anything, so when this runs on completion the video frame stays underneath.
     * Note that completion always passes local as false, so the end image goes through
     * GifLoadTask.
     */
    public void showGif(String path, boolean local) {
        Context context = getContext();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(imgParams);
        BkGifView imageView = new BkGifView(context);
        LinearLayout.LayoutParams gifParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        imageView.setLayoutParams(gifParams);
        if (local) {
            try {
                imageView.loadGif(path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            new GifLoadTask("file://" + path, imageView).execute();
        }
        linearLayout.addView(imageView);
        addView(linearLayout);
    }

    // After playback: show the end image if there is one, otherwise offer a replay when requested
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        // Kept in a field so that onPrepared can call it directly with a null player. The method
        // never reads its argument.
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Completion is reported before any end content is built, so the tutorial records the
            // completed state even when no end GIF or replay follows.
            if (videoCallback != null) {
                videoCallback.onVideoStateChanged(videoCompletedState);
            }
            if (!TextUtils.isEmpty(endGifPath)) {
                showGif(endGifPath, false);
                if (videoCallback != null) {
                    videoCallback.onEndImageShown();
                }
            } else if (endAction == 1) {
                showRepeatButton(true);
            }
        }
    };

    /**
     * Builds a black full-size frame holding the video and a loading label above it, then replaces
     * all content with it. endAction and endGifPath are saved first because the completion
     * listener reads them later. videoState comes from the tutorial and decides in onPrepared
     * whether to play the video or to jump straight to the end content.
     */
    public void playVideo(String path, int endAction, String endGifPath, final int videoState) {
        this.endAction = endAction;
        this.endGifPath = endGifPath;
        FrameLayout frameLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameParams.gravity = Gravity.CENTER;
        frameLayout.setLayoutParams(frameParams);
        frameLayout.setBackgroundColor(Color.BLACK);
        videoView = new CustomVideoView(getContext());
        frameParams.gravity = Gravity.CENTER_VERTICAL;
        videoView.setLayoutParams(frameParams);
        Uri video = Uri.parse(path);
        videoView.setVideoURI(video);
        videoView.setId(R.id.TUTORIAL_VIDEO_VIEW_ID);
        // Guarded to API level 23 (M) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            videoView.setForegroundGravity(Gravity.CENTER);
        }
        frameLayout.addView(videoView);
        final TextView loadingText = new TextView(getContext());
        loadingText.setLayoutParams(frameParams);
        loadingText.setText("Loading.....");
        loadingText.setTextColor(Color.WHITE);
        loadingText.setBackgroundColor(Color.LTGRAY);
        loadingText.setGravity(Gravity.CENTER);
        frameLayout.addView(loadingText);
        // With a null or empty path, no prepared or completion listener is attached. The loading
        // label then never hides, and no state is reported.
        if (path != null && path.length() > 0) {
            videoView.requestFocus();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    loadingText.setVisibility(GONE);
                    // Play only if the video has not been completed before; otherwise jump to the end state
                    if (videoState == videoStartedState) {
                        videoView.start();
                        videoView.seekTo(seekPosition);
                    } else {
                        // A video already completed (a state other than videoStartedState)
                        // skips playback and shows its end content again.
                        completionListener.onCompletion(null);
                    }
                    BKUtilLogger.showInfoLog("bk_test", "Video prepared");
                }

            });
            videoView.setOnCompletionListener(completionListener);
        }
        removeAllViews();

        addView(frameLayout);
    }

    /**
     * Reports 0 before any video has been set up, so callers need no null check.
     */
    public int getVideoCurrentPosition() {
        return videoView == null ? 0 : videoView.getCurrentPosition();
    }
}
