package com.quadavan.custom.fonts;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

/**
 * Open Sans Semibold button on a background with rounded corners of 6 dp. Its background colour
 * fills the rounded shape.
 */
public class RoundedButtonOpenSansSemiBold extends ButtonOpenSansSemiBold {

	private final GradientDrawable background = new GradientDrawable();

	public RoundedButtonOpenSansSemiBold(Context context) {
		super(context);
		background.setShape(GradientDrawable.RECTANGLE);
		background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics()));
		setBackground(background);
	}

	@Override
	public void setBackgroundColor(int color) {
		// Colours the rounded shape instead of replacing it with a plain rectangle.
		background.setColor(color);
		setBackground(background);
	}
}
