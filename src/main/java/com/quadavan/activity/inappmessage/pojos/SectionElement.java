/*
 * Holds the settings of one element of an in-app message row as plain serializable fields, each
 * with a getter and setter. Nothing is checked or converted here: values are stored as given, and
 * a field never set keeps the Java default, 0 for numbers and null for strings. Percent fields are
 * relative, so an element's size in pixels depends on its row and on the message it is laid out
 * in.
 */
package com.quadavan.activity.inappmessage.pojos;

import java.io.Serializable;

/**
 * One element of a row: type 1 image, 2 title, 3 description, 4 button. Sizes and paddings are
 * percents of the row (height, top, bottom) and of the message width (width, left, right).
 */
public class SectionElement implements Serializable {

    private String elementId;
    private int type;
    /**
     * Position of a button among the message's buttons; 0 picks the first localized label.
     */
    private int index;
    /**
     * The configured text as stored; InAppMessageConfig.resolveText, given such a text, turns null
     * into an empty string and a literal backslash-n into a line break.
     */
    private String text;
    /**
     * A file name inside the config's resourcePath folder, not a full path.
     */
    private String imageName;
    /**
     * Percent of its row's height; in a row of 20 in a 1000-pixel-high message (200 pixels), 50
     * gives 100 pixels.
     */
    private int heightPercent;
    /**
     * Percent of the message width, not of the row; 80 in a 1000-pixel-wide message gives 800
     * pixels.
     */
    private int widthPercent;
    /**
     * Left and right paddings are percents of the message width, top and bottom of the row height;
     * 5 on the left of a 400-pixel-wide message is 20 pixels. Floats allow fractions such as 2.5.
     */
    private float paddingLeft;
    private float paddingRight;
    private float paddingTop;
    private float paddingBottom;
    private String textColor;
    /**
     * An unscaled size; InAppMessageHelper.getScaledTextSize scales such a size by the screen's
     * smaller side against 360dp, so 18 stays 18 on a 360dp screen.
     */
    private int textSize;
    /**
     * Typeface style: 0 normal, 1 bold, 2 italic, 3 bold italic.
     */
    private int fontStyle;
    /**
     * 1 start of the text's direction, 2 centre, 3 end.
     */
    private int alignment;
    /**
     * A hex colour string; getGradientColor parses such a string with Color.parseColor, which
     * throws IllegalArgumentException on a malformed one.
     */
    private String backgroundColor;
    private int gradientFlag;
    /**
     * What a button does, see InAppMessageActionHandler; actionData is its URL or share text.
     */
    private int actionType;
    private String actionData;
    /**
     * 1 complete, 2 complete and do not repeat, 3 do not show again.
     */
    private int dismissType;

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public int getHeightPercent() {
        return heightPercent;
    }

    public void setHeightPercent(int heightPercent) {
        this.heightPercent = heightPercent;
    }

    public int getWidthPercent() {
        return widthPercent;
    }

    public void setWidthPercent(int widthPercent) {
        this.widthPercent = widthPercent;
    }

    public float getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(float paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public float getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(float paddingRight) {
        this.paddingRight = paddingRight;
    }

    public float getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(float paddingTop) {
        this.paddingTop = paddingTop;
    }

    public float getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(float paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getGradientFlag() {
        return gradientFlag;
    }

    public void setGradientFlag(int gradientFlag) {
        this.gradientFlag = gradientFlag;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionData() {
        return actionData;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }

    public int getDismissType() {
        return dismissType;
    }

    public void setDismissType(int dismissType) {
        this.dismissType = dismissType;
    }
}
