/*
 * Gets its face from the OpenSans cache when built, so all fields share one loaded Typeface; if
 * loading failed, the platform default stays.
 */
package com.quadavan.custom.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.EditText;

/**
 * Open Sans Regular text field.
 */
public class EditTextOpenSansRegular extends EditText {

	public EditTextOpenSansRegular(Context context) {
		super(context);
		Typeface typeface = OpenSans.get(context, OpenSans.REGULAR);
		if (typeface != null) {
			setTypeface(typeface);
		}
	}
}
