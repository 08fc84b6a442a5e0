/*
 * Takes its face from the OpenSans cache when built, so all instances share one loaded Typeface;
 * if loading failed, the default face stays.
 */
package com.quadavan.custom.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Open Sans Semibold text.
 */
public class TextViewOpenSansSemiBold extends TextView {

	public TextViewOpenSansSemiBold(Context context) {
		super(context);
		Typeface typeface = OpenSans.get(context, OpenSans.SEMI_BOLD);
		if (typeface != null) {
			setTypeface(typeface);
		}
	}
}
