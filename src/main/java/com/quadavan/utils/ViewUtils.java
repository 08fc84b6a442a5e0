package com.quadavan.utils;

import android.text.Html;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

public class ViewUtils {
    /**
     * Shows text that may carry simple HTML tags (bold, italic, line breaks).
     */
    public static void setFormattedText(TextView textView, String text) {
        textView.setText(text == null ? "" : Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
    }

    public static void setMaxLength(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
