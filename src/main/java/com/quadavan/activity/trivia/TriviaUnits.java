package com.quadavan.activity.trivia;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions for the trivia views.
 */
public class TriviaUnits {

	/**
	 * Density-independent pixels to pixels for the context's display. For example, 10dp at
	 * density 2.0 gives 20.0; callers cast the result to int.
	 */
	public static float dpToPx(float dp, Context context) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}
}
