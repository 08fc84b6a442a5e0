package com.quadavan.activity.inappmessage.pojos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * How an in-app message looks and what it says. Image names are file names in resourcePath, the
 * folder its downloaded resources were unpacked to.
 */
public class InAppMessageConfig implements Serializable {

    private String activityId;
    private String campaignId;
    private int templateType = 1;
    /**
     * 1 for rounded corners.
     */
    private int cornerType;
    /**
     * 1 lets template 8 fill the screen.
     */
    private int fullScreen;
    private String resourcePath = "";
    /**
     * Empty means the message background is backgroundColor.
     */
    private String backgroundImage = "";
    private String backgroundColor = "#FFFFFF";
    private int closeButtonFlag;
    /**
     * True when the message image is a GIF, read straight from its file.
     */
    private boolean gif;
    private ArrayList<SectionRow> sections = new ArrayList<>();
    /**
     * Texts in the user's language by key: "title", "desc", "btn-1", "btn-2".
     */
    private Map<String, Object> localizedTexts;

    /**
     * The text as shown: null gives an empty text, and a "\n" escape left in the configured text
     * becomes a line break.
     */
    public String resolveText(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\\n", "\n");
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public int getCornerType() {
        return cornerType;
    }

    public void setCornerType(int cornerType) {
        this.cornerType = cornerType;
    }

    public int getFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(int fullScreen) {
        this.fullScreen = fullScreen;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getCloseButtonFlag() {
        return closeButtonFlag;
    }

    public void setCloseButtonFlag(int closeButtonFlag) {
        this.closeButtonFlag = closeButtonFlag;
    }

    public boolean isGif() {
        return gif;
    }

    public void setGif(boolean gif) {
        this.gif = gif;
    }

    public ArrayList<SectionRow> getSections() {
        return sections;
    }

    public void setSections(ArrayList<SectionRow> sections) {
        this.sections = sections;
    }

    public Map<String, Object> getLocalizedTexts() {
        return localizedTexts;
    }

    public void setLocalizedTexts(Map<String, Object> localizedTexts) {
        this.localizedTexts = localizedTexts;
    }
}
