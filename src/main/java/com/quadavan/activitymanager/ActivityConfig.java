/*
 * Holds one activity's identifiers and its type-specific payloads as plain mutable fields, set
 * after construction and read by whichever screen shows that activity. No setter validates or
 * copies its argument. Every field starts out null or zero until it is set. The swipe tutorial
 * pager reads the tutorial from here each time a swipe passes the last page.
 */
package com.quadavan.activitymanager;

import com.quadavan.activity.inappmessage.pojos.InAppMessage;
import com.quadavan.activity.screenTips.pojos.ScreenTipGroup;
import com.quadavan.activity.survey.pojos.SurveyItemBase;
import com.quadavan.activity.trivia.pojos.TriviaRound;
import com.quadavan.activity.tutorials.TutorialData;

/**
 * One activity of a campaign as a screen shows it: its ids and the data of its type.
 */
public class ActivityConfig {
    private String activityId;
    private String campaignId;
    private String jid;
    /**
     * Both getAllUsers and getAllUsersFlag read this one field, so a single setAllUsers call
     * changes what both return.
     */
    private int allUsers;
    private int activityType;
    private String resourcePath;
    private InAppMessage activityData;
    private ScreenTipGroup screenTipGroup;
    /**
     * Stays null until it is set; only the fields inside a SurveyItemBase default to false
     * (dialog, normal bottom bar).
     */
    private SurveyItemBase surveySettings;
    private TriviaRound triviaRound;
    /**
     * The swipe tutorial pager reads this when a swipe passes the last page, and indexes its items
     * by the page shown. It must therefore be set before a tutorial screen handles touches.
     */
    private TutorialData tutorial;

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

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    /**
     * 1 when the activity is shown to all users.
     */
    public int getAllUsers() {
        return allUsers;
    }

    public int getAllUsersFlag() {
        return allUsers;
    }

    public void setAllUsers(int allUsers) {
        this.allUsers = allUsers;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public InAppMessage getActivityData() {
        return activityData;
    }

    public void setActivityData(InAppMessage activityData) {
        this.activityData = activityData;
    }

    public ScreenTipGroup getScreenTipGroup() {
        return screenTipGroup;
    }

    public void setScreenTipGroup(ScreenTipGroup screenTipGroup) {
        this.screenTipGroup = screenTipGroup;
    }

    public SurveyItemBase getSurveySettings() {
        return surveySettings;
    }

    public void setSurveySettings(SurveyItemBase surveySettings) {
        this.surveySettings = surveySettings;
    }

    public TriviaRound getTriviaRound() {
        return triviaRound;
    }

    public void setTriviaRound(TriviaRound triviaRound) {
        this.triviaRound = triviaRound;
    }

    public TutorialData getTutorial() {
        return tutorial;
    }

    /**
     * Stores the caller's object itself, so page and video state later written to that
     * TutorialData are read back through this getter.
     */
    public void setTutorial(TutorialData tutorial) {
        this.tutorial = tutorial;
    }
}
