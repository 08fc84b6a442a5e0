/*
 * Stores customisation values in one map keyed by activity type plus component name, and applies
 * them to views. put records a value, and each setter looks it up through get and only touches the
 * given view or colour holder when one is found. A miss leaves the target as it was and is logged
 * at debug level.
 */
package com.quadavan;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.utils.BKUtilLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * An app's UI customisation of the activity screens: a colour or a drawable per activity type
 * and component. A component with nothing set keeps its default.
 */
public class BKUIPreferences {
    /**
     * Values are colour ints or drawable resource ids, depending on the component kind. A later
     * put for the same key replaces the earlier one.
     */
    private final Map<String, Integer> values = new HashMap<String, Integer>();

    /**
     * A colour for a colour, text view or button component; a drawable resource for an image
     * button or a layout's background.
     */
    public void put(BKActivityTypes activityType, Enum<?> component, int value) {
        values.put(key(activityType, component), value);
    }

    public void setPreferencesForUIColor(BKUIPrefComponents.BKBGColors color, BKActivityTypes activityType,
            BKUIPrefComponents.BKActivityColorTypes component) {
        Integer value = get(activityType, component);
        // Without a stored value the holder keeps its colour, which is the SDK's default blue
        // unless something set it before.
        if (value != null) {
            color.setColor(value);
        }
    }

    public void setPreferencesForButton(Button button, BKActivityTypes activityType,
            BKUIPrefComponents.BKActivityButtonTypes component) {
        Integer value = get(activityType, component);
        if (value != null) {
            button.setBackgroundColor(value);
        }
    }

    public void setPreferencesForTextView(TextView textView, BKActivityTypes activityType,
            BKUIPrefComponents.BKActivityTextViewTypes component) {
        Integer value = get(activityType, component);
        if (value != null) {
            textView.setTextColor(value);
        }
    }

    public void setPreferencesForImageButton(ImageButton imageButton, BKActivityTypes activityType,
            BKUIPrefComponents.BKActivityImageButtonTypes component) {
        Integer value = get(activityType, component);
        if (value != null) {
            // Here the stored int is used as a drawable resource id rather than a colour, so the
            // put for this component must have stored one.
            imageButton.setImageResource(value);
        }
    }

    public void setPreferencesForRelativeLayout(RelativeLayout layout, BKActivityTypes activityType,
            BKUIPrefComponents.BKActivityRelativeLayoutTypes component) {
        Integer value = get(activityType, component);
        if (value != null) {
            layout.setBackgroundResource(value);
        }
    }

    private Integer get(BKActivityTypes activityType, Enum<?> component) {
        Integer value = values.get(key(activityType, component));
        if (value == null) {
            BKUtilLogger.showDebugLog("bk_test", "No UI preference for " + key(activityType, component));
        }
        return value;
    }

    private static String key(BKActivityTypes activityType, Enum<?> component) {
        // Enum names, not ordinals, make up the key: component BKACTIVITY_QUESTION_TV under a type
        // yields that type's name, a slash, then BKACTIVITY_QUESTION_TV.
        return activityType.name() + "/" + component.name();
    }
}
