package com.quadavan.activity.tutorials;

import java.io.Serializable;

/**
 * One tutorial page. Type 0 is an image (imageName in the tutorial folder, local meaning it is
 * decoded on the calling thread); any other type is a video played from videoUrl, whose endAction
 * 1 offers a replay button when there is no end image.
 */
public class TutorialItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private String imageName;
    private boolean local;
    private String videoUrl;
    private int endAction;
    private String resultCode;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getEndAction() {
        return endAction;
    }

    public void setEndAction(int endAction) {
        this.endAction = endAction;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
}
