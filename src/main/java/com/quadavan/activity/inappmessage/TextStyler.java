package com.quadavan.activity.inappmessage;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.StringUtil;

import java.util.HashMap;
import java.util.Locale;

/**
 * Applies an activity's font and text style to a TextView.
 */
public class TextStyler {

    private static final HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();

    /**
     * The font is looked up in the assets as fonts/ + name (".ttf" is added when the name has no
     * extension); a name not found there is taken as a system font family such as "serif". An
     * empty name leaves the view's font as it is.
     */
    public static void applyFont(String fontName, TextView textView) {
        if (!StringUtil.hasText(fontName)) {
            return;
        }
        Typeface typeface;
        synchronized (fonts) {
            typeface = fonts.get(fontName);
            if (typeface == null) {
                String path = "fonts/" + (fontName.contains(".") ? fontName : fontName + ".ttf");
                try {
                    typeface = Typeface.createFromAsset(textView.getContext().getAssets(), path);
                } catch (RuntimeException e) {
                    BKUtilLogger.showDebugLog("bk_test", "No font asset " + path + ", using family " + fontName);
                    typeface = Typeface.create(fontName, Typeface.NORMAL);
                }
                fonts.put(fontName, typeface);
            }
        }
        textView.setTypeface(typeface);
    }

    /**
     * The style names any of bold, italic, underline and strike, in any case and separated by
     * anything, e.g. "bold|underline". Each named style spans the whole text, which is set on the
     * view. An empty style leaves the view as it is.
     */
    public static void applyStyle(String style, TextView textView, String text) {
        if (!StringUtil.hasText(style) || text == null) {
            return;
        }
        String names = style.toLowerCase(Locale.US);
        SpannableString styled = new SpannableString(text);
        int flags = Spanned.SPAN_INCLUSIVE_EXCLUSIVE;
        boolean bold = names.contains("bold");
        boolean italic = names.contains("italic");
        if (bold && italic) {
            styled.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, text.length(), flags);
        } else if (bold) {
            styled.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), flags);
        } else if (italic) {
            styled.setSpan(new StyleSpan(Typeface.ITALIC), 0, text.length(), flags);
        }
        if (names.contains("underline")) {
            styled.setSpan(new UnderlineSpan(), 0, text.length(), flags);
        }
        if (names.contains("strike")) {
            styled.setSpan(new StrikethroughSpan(), 0, text.length(), flags);
        }
        textView.setText(styled);
    }
}
