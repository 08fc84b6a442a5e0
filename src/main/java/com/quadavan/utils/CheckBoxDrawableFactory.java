package com.quadavan.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.util.TypedValue;

/**
 * Button drawables for check boxes drawn without image resources: a filled box when checked, a
 * light empty box when not.
 */
public class CheckBoxDrawableFactory {

    private static final int BOX_SIZE_DP = 24;
    private static final int BORDER_DP = 2;
    private static final int CHECKED_COLOR = Color.parseColor("#328FFF");
    private static final int UNCHECKED_COLOR = Color.parseColor("#80FFFFFF");
    private static final int BORDER_COLOR = Color.WHITE;

    /**
     * @param oval     true for round boxes, false for square ones
     * @param bordered true to draw a white border around both states, so the box stands out on an
     *                 image
     */
    public static StateListDrawable createCheckBoxDrawable(Context context, boolean oval, boolean bordered) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, createBox(context, oval, bordered, CHECKED_COLOR));
        drawable.addState(StateSet.WILD_CARD, createBox(context, oval, bordered, UNCHECKED_COLOR));
        return drawable;
    }

    private static GradientDrawable createBox(Context context, boolean oval, boolean bordered, int fillColor) {
        GradientDrawable box = new GradientDrawable();
        box.setShape(oval ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        box.setColor(fillColor);
        int size = dpToPx(BOX_SIZE_DP, context);
        box.setSize(size, size);
        if (bordered) {
            box.setStroke(dpToPx(BORDER_DP, context), BORDER_COLOR);
        }
        return box;
    }

    private static int dpToPx(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
