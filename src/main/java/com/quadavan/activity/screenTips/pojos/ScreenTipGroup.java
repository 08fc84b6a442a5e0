package com.quadavan.activity.screenTips.pojos;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The screen tip group of a stored activity: its ActivityData JSON with "targetingType",
 * "orderType" and the "screentips" array.
 */
public class ScreenTipGroup implements Serializable {

	/**
	 * 1 matches tips by screen name; any other value chooses by order type.
	 */
	private int targetingType;
	/**
	 * 0 takes the tips in list order; any other value picks at random.
	 */
	private int orderType;
	private ArrayList<ScreenTip> screenTips = new ArrayList<ScreenTip>();

	public ScreenTipGroup(JSONObject json) {
		targetingType = json.optInt("targetingType", 0);
		orderType = json.optInt("orderType", 0);
		JSONArray tips = json.optJSONArray("screentips");
		if (tips != null) {
			for (int i = 0; i < tips.length(); i++) {
				JSONObject tip = tips.optJSONObject(i);
				if (tip != null) {
					screenTips.add(new ScreenTip(tip));
				}
			}
		}
	}

	public int getTargetingType() {
		return targetingType;
	}

	public int getOrderType() {
		return orderType;
	}

	public ArrayList<ScreenTip> getScreenTips() {
		return screenTips;
	}
}
