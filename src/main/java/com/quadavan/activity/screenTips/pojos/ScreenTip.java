package com.quadavan.activity.screenTips.pojos;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One tip of a screen tip group, read from an element of the stored "screentips" array. The JSON
 * keys are the getter names without "get", except the taken flag, which is stored as "isTaken"
 * (0 untaken, 1 taken). Alphas are fractions from 0.0 to 1.0; the background and shadow colours
 * are hex with or without '#', and the text colour is hex that must start with '#'.
 */
public class ScreenTip implements Serializable {

	private String tipId;
	private int takenStatus;
	private ArrayList<String> screenNames = new ArrayList<String>();
	private String text;
	private String fontName;
	private String textStyle;
	private String textColor;
	private float textSize;
	private String backgroundColor;
	private float backgroundAlpha;
	/**
	 * 0 leaves the screen around the tip as it is, 1 tints it (see TipPopupView.setTipBackground).
	 */
	private int backgroundStyle;
	/**
	 * 0 shows a close button on the tip, any other value none.
	 */
	private int closeButtonMode;
	/**
	 * 0 closes on a tap on the tip, 1 on a tap anywhere.
	 */
	private int closeAction;
	/**
	 * Null when the JSON has no paddings; otherwise [horizontal, vertical].
	 */
	private ArrayList<Integer> paddings;
	/**
	 * 0 alpha, 1 jelly, 2 scale.
	 */
	private int animationType;
	private int shadowEnabled;
	private String shadowColor;
	private float shadowAlpha;

	public ScreenTip(JSONObject json) {
		tipId = json.optString("tipId", "");
		takenStatus = json.optInt("isTaken", 0);
		JSONArray names = json.optJSONArray("screenNames");
		if (names != null) {
			for (int i = 0; i < names.length(); i++) {
				screenNames.add(names.optString(i));
			}
		}
		text = json.optString("text", "");
		fontName = json.optString("fontName", "");
		textStyle = json.optString("textStyle", "");
		textColor = json.optString("textColor", "");
		textSize = (float) json.optDouble("textSize", 14);
		backgroundColor = json.optString("backgroundColor", "#FFFFFF");
		backgroundAlpha = (float) json.optDouble("backgroundAlpha", 1);
		backgroundStyle = json.optInt("backgroundStyle", 0);
		closeButtonMode = json.optInt("closeButtonMode", 0);
		closeAction = json.optInt("closeAction", 0);
		JSONArray paddingValues = json.optJSONArray("paddings");
		if (paddingValues != null) {
			paddings = new ArrayList<Integer>();
			for (int i = 0; i < paddingValues.length(); i++) {
				paddings.add(paddingValues.optInt(i));
			}
		}
		animationType = json.optInt("animationType", 0);
		shadowEnabled = json.optInt("shadowEnabled", 0);
		shadowColor = json.optString("shadowColor", "");
		shadowAlpha = (float) json.optDouble("shadowAlpha", 0.5);
	}

	public String getTipId() {
		return tipId;
	}

	public int getTakenStatus() {
		return takenStatus;
	}

	public ArrayList<String> getScreenNames() {
		return screenNames;
	}

	public String getText() {
		return text;
	}

	public String getFontName() {
		return fontName;
	}

	public String getTextStyle() {
		return textStyle;
	}

	public String getTextColor() {
		return textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public float getBackgroundAlpha() {
		return backgroundAlpha;
	}

	public int getBackgroundStyle() {
		return backgroundStyle;
	}

	public int getCloseButtonMode() {
		return closeButtonMode;
	}

	public int getCloseAction() {
		return closeAction;
	}

	public ArrayList<Integer> getPaddings() {
		return paddings;
	}

	public int getAnimationType() {
		return animationType;
	}

	public int getShadowEnabled() {
		return shadowEnabled;
	}

	public String getShadowColor() {
		return shadowColor;
	}

	public float getShadowAlpha() {
		return shadowAlpha;
	}
}
