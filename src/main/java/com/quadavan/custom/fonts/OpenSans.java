package com.quadavan.custom.fonts;

import android.content.Context;
import android.graphics.Typeface;

import com.quadavan.utils.BKUtilLogger;

import java.util.HashMap;

/**
 * Loads the Open Sans faces from the assets' fonts folder once and shares them between views.
 */
final class OpenSans {

	static final String REGULAR = "fonts/OpenSans-Regular.ttf";

	static final String SEMI_BOLD = "fonts/OpenSans-Semibold.ttf";

	private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

	/**
	 * @return the face at the given assets path, or null (the view keeps its default face) when
	 *         it can't be read.
	 */
	static synchronized Typeface get(Context context, String path) {
		Typeface typeface = cache.get(path);
		if (typeface == null) {
			try {
				typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), path);
				cache.put(path, typeface);
			} catch (RuntimeException e) {
				BKUtilLogger.showErrorLog("bk_test", "Can't load font " + path, e);
			}
		}
		return typeface;
	}
}
