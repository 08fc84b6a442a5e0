/*
 * Takes its face from the OpenSans cache when built, so all instances share one loaded Typeface;
 * if loading failed, the default face stays.
 */
package com.quadavan.custom.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;

/**
 * Open Sans Semibold button.
 */
public class ButtonOpenSansSemiBold extends Button {

	public ButtonOpenSansSemiBold(Context context) {
		super(context);
		Typeface typeface = OpenSans.get(context, OpenSans.SEMI_BOLD);
		if (typeface != null) {
			setTypeface(typeface);
		}
	}
}
