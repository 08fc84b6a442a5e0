package com.quadavan.activity.tutorials;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A tutorial activity and its pages. Travels in the page fragments' arguments. Besides the
 * settings it keeps the viewing state: the page shown, the furthest page reached and the video
 * state (0 not completed, 1 completed).
 */
public class TutorialData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String activityId;
    private int activityType;
    private boolean popup;
    private String folderPath;
    private String endImageName;
    private List<TutorialItem> items = new ArrayList<>();
    /** 1 countdown then skip button, 2 tap a page, 3 auto close. */
    private int closeType;
    /** 1 top right, 2 top left, 3 bottom left, 4 bottom right. */
    private int closeButtonPosition;
    /** Seconds before the skip button appears (close type 1). */
    private int skipDelay;
    /** Seconds before the tutorial closes itself (close type 3). */
    private int autoCloseDelay;
    private int currentPage;
    private int lastViewedPage;
    private int videoState;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public boolean isPopup() {
        return popup;
    }

    public void setPopup(boolean popup) {
        this.popup = popup;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getEndImageName() {
        return endImageName;
    }

    public void setEndImageName(String endImageName) {
        this.endImageName = endImageName;
    }

    public List<TutorialItem> getItems() {
        return items;
    }

    public void setItems(List<TutorialItem> items) {
        this.items = new ArrayList<>(items);
    }

    public int getCloseType() {
        return closeType;
    }

    public void setCloseType(int closeType) {
        this.closeType = closeType;
    }

    public int getCloseButtonPosition() {
        return closeButtonPosition;
    }

    public void setCloseButtonPosition(int closeButtonPosition) {
        this.closeButtonPosition = closeButtonPosition;
    }

    public int getSkipDelay() {
        return skipDelay;
    }

    public void setSkipDelay(int skipDelay) {
        this.skipDelay = skipDelay;
    }

    public int getAutoCloseDelay() {
        return autoCloseDelay;
    }

    public void setAutoCloseDelay(int autoCloseDelay) {
        this.autoCloseDelay = autoCloseDelay;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getLastViewedPage() {
        return lastViewedPage;
    }

    public void setLastViewedPage(int lastViewedPage) {
        this.lastViewedPage = lastViewedPage;
    }

    public int getVideoState() {
        return videoState;
    }

    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }
}
