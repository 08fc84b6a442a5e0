package com.quadavan.activity.inappmessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.BidiFormatter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadavan.BKManager;
import com.quadavan.BKProperties;
import com.quadavan.BKUIPrefComponents;
import com.quadavan.activity.inappmessage.pojos.InAppMessage;
import com.quadavan.activity.inappmessage.pojos.InAppMessageConfig;
import com.quadavan.activitymanager.ActivityEventTracker;
import com.quadavan.activitymanager.BKActivityTypes;
import com.quadavan.utils.BKUtilLogger;

import java.util.HashMap;

/**
 * Styling shared by the in-app message views, and the setup of a built message.
 */
public class InAppMessageHelper {

    /**
     * Screen width, in dp, that the configured text sizes were chosen for.
     */
    private static final float BASE_SCREEN_DP = 360f;
    private static final float CORNER_RADIUS_DP = 12f;

    /**
     * An ImageView shows the bitmap; any other view gets it as its background. A null bitmap
     * (missing or undecodable image) is logged and leaves the view as it was.
     */
    public static void applyBitmap(Bitmap bitmap, View view, Context context) {
        if (bitmap == null || view == null) {
            BKUtilLogger.showErrorLog("bk_test", "No image to apply");
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    /**
     * 0 normal, 1 bold, 2 italic, 3 bold italic; other values give normal.
     */
    public static void applyFontStyle(int fontStyle, TextView textView) {
        int style = fontStyle >= Typeface.NORMAL && fontStyle <= Typeface.BOLD_ITALIC ? fontStyle : Typeface.NORMAL;
        textView.setTypeface(Typeface.create(textView.getTypeface(), style));
    }

    /**
     * 2 centres the text, 3 puts it at the end of its reading direction, anything else at the
     * start; so a right-to-left text starts at the right. The text stays vertically centred.
     */
    public static void applyAlignment(int alignment, TextView textView, String text) {
        boolean rtl = text != null && BidiFormatter.getInstance().isRtl(text);
        int horizontal;
        if (alignment == 2) {
            horizontal = Gravity.CENTER_HORIZONTAL;
        } else if (alignment == 3) {
            horizontal = rtl ? Gravity.LEFT : Gravity.RIGHT;
        } else {
            horizontal = rtl ? Gravity.RIGHT : Gravity.LEFT;
        }
        textView.setGravity(horizontal | Gravity.CENTER_VERTICAL);
    }

    /**
     * The configured size in sp, scaled by the screen's smaller side against a 360dp screen, so
     * a message keeps its proportions on small and large screens. For example, 20 on a 320dp
     * screen gives 17.78.
     */
    public static float getScaledTextSize(int textSize, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float smallerSideDp = Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density;
        return textSize * smallerSideDp / BASE_SCREEN_DP;
    }

    /**
     * The colour a quarter of the way from the given colour to white, with the same alpha: the
     * light end of a button gradient. For example, #000000 gives #3F3F3F.
     */
    public static int getGradientColor(String color) {
        int base = Color.parseColor(color);
        return Color.argb(Color.alpha(base), lighten(Color.red(base)), lighten(Color.green(base)), lighten(Color.blue(base)));
    }

    private static int lighten(int channel) {
        return channel + (255 - channel) / 4;
    }

    /**
     * Finishes a built message: applies the app's background preference to the frame, rounds the
     * background image's corners when the message has rounded corners (only the top ones when a
     * button strip of buttonSectionHeight pixels ends the message), and sends the event that the
     * message was shown. Returns that event's id, the tracking id its clicks carry.
     */
    public static String configureLayout(RelativeLayout frameLayout, InAppMessage inAppMessage, final int buttonSectionHeight) {
        InAppMessageConfig config = inAppMessage.getConfig();
        if (BKManager.getInstance().uiPreferences != null) {
            BKManager.getInstance().uiPreferences.setPreferencesForRelativeLayout(frameLayout, BKActivityTypes.ACTIVITY_IN_APP_MESSAGE,
                    BKUIPrefComponents.BKActivityRelativeLayoutTypes.BKACTIVITY_BACKGROUND_IMAGE);
        }
        if (config.getCornerType() == 1 && frameLayout.getChildCount() > 0) {
            final float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS_DP,
                    frameLayout.getResources().getDisplayMetrics());
            View background = frameLayout.getChildAt(0);
            background.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // with a button strip below, the bottom corners are pushed out of the view
                    int extra = buttonSectionHeight > 0 ? (int) radius : 0;
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + extra, radius);
                }
            });
            background.setClipToOutline(true);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("activityId", config.getActivityId());
        params.put("campaignId", config.getCampaignId());
        params.put("activityType", BKActivityTypes.ACTIVITY_IN_APP_MESSAGE.getValue());
        params.put("templateType", config.getTemplateType());
        return ActivityEventTracker.trackEvent(BKProperties.BKEventSubType.BK_SEVENT_ACTIVITY_TAKEN.getValue(), params, false);
    }
}
