package com.quadavan.activity.survey;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 
 * 
 * Class to arrange screen sizes for the UI and application.
 * 
 */
public class SurveyScreenSizes {
	/**
	 * The context used to read the screen metrics.
	 * 
	 */
	private final Context context;
	/**
	 * The width of current screen.
	 */
	private final int screenWidth;

	/**
	 * Constructor for {@link SurveyScreenSizes} which takes {@link Context} as parameter.
	 * 
	 * @param context
	 *            {@link Context} to get the screen sizes and metrics.
	 */
	@TargetApi(13)
	public SurveyScreenSizes(Context context) {
		// The context is kept so that every getter reads the density and configuration when it is
		// called. Only the width is fixed here, at construction.
		this.context = context;
		// If there is no window manager, the metrics are never filled in and the stored width
		// stays 0.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		if (wm != null) {
			wm.getDefaultDisplay().getMetrics(displaymetrics);
		}
		// This is the width in pixels at construction time. A later rotation does not update it.
		screenWidth = displaymetrics.widthPixels;
	}

	/**
	 * Returns header font size depending upon the size and density of current screen.
	 * 
	 * @return {@link int} header font size for current screen.
	 */
	public int getHeaderSize() {
		// Masking out the size bits gives the screen size bucket. Extra-large also passes the test
		// against LARGE, so only small and normal screens use the small table.
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			return getLargeScreenHeaderSize();
		} else {
			return getSmallScreenHeaderSize();
		}
	}

	/**
	 * Returns question font size depending upon the size and density of current screen.
	 * 
	 * @return {@link int} question font size for current screen.
	 */
	public int getQuestionSize() {
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			return getLargeScreenQuestionSize();
		} else {
			return getSmallScreenQuestionSize();
		}
	}

	/**
	 * Returns option font size depending upon the size and density of current screen.
	 * 
	 * @return {@link int} option font size for current screen.
	 */
	public int getOptionSize() {
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			return getLargeScreenOptionSize();
		} else {
			return getSmallScreenOptionSize();
		}
	}

	private int getSmallScreenHeaderSize() {
		int headerFontSizeInSP;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		// Densities must match exactly. Any dpi not listed, such as 420 or 560, takes the default.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			// These sizes go to TextView.setTextSize, which treats the number as sp and so also
			// scales it by the user's font setting.
			headerFontSizeInSP = 11;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			headerFontSizeInSP = 11;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			headerFontSizeInSP = 12;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			headerFontSizeInSP = 15;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			headerFontSizeInSP = 16;
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			headerFontSizeInSP = 18;
			break;
		default:
			headerFontSizeInSP = 18;

		}

		return headerFontSizeInSP;
	}

	private int getLargeScreenHeaderSize() {
		int headerFontSizeInSP;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		// There is no XXXHIGH case here, so 640 dpi takes the default of 23, the same as 480.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			headerFontSizeInSP = 18;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			headerFontSizeInSP = 18;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			headerFontSizeInSP = 19;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			headerFontSizeInSP = 21;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			headerFontSizeInSP = 23;
			break;
		default:
			headerFontSizeInSP = 23;
		}
		return headerFontSizeInSP;
	}

	private int getSmallScreenQuestionSize() {
		int questionSizeInSP;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			questionSizeInSP = 12;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			questionSizeInSP = 12;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			questionSizeInSP = 14;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			questionSizeInSP = 17;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			questionSizeInSP = 18;
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			questionSizeInSP = 20;
			break;
		default:
			questionSizeInSP = 20;
		}
		return questionSizeInSP;
	}

	private int getLargeScreenQuestionSize() {
		int questionSizeInSP;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			questionSizeInSP = 19;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			questionSizeInSP = 19;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			questionSizeInSP = 20;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			questionSizeInSP = 23;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			questionSizeInSP = 25;
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			questionSizeInSP = 27;
			break;
		default:
			questionSizeInSP = 27;
		}
		return questionSizeInSP;
	}

	private int getSmallScreenOptionSize() {
		int optionSizeInSP;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			optionSizeInSP = 14;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			optionSizeInSP = 14;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			optionSizeInSP = 16;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			optionSizeInSP = 19;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			optionSizeInSP = 20;
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			optionSizeInSP = 22;
			break;
		default:
			optionSizeInSP = 22;
		}
		return optionSizeInSP;
	}

	private int getLargeScreenOptionSize() {
		int optionSizeInSP;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			optionSizeInSP = 23;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			optionSizeInSP = 23;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			optionSizeInSP = 24;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			optionSizeInSP = 27;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			optionSizeInSP = 29;
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			optionSizeInSP = 31;
			break;
		default:
			optionSizeInSP = 31;

		}
		return optionSizeInSP;
	}

	/**
	 * Returns numeric spacing for views on a small screen depending on the screen density.
	 * 
	 * @return {@link int} size for spacing between layouts in small screen.
	 */
	public int getSmallScreenSpacing() {
		int spacing;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			spacing = 12;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			spacing = 12;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			spacing = 14;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			spacing = 20;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			spacing = 22;
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			spacing = 22;
			break;
		default:
			spacing = 22;

		}
		return spacing;
	}

	/**
	 * Returns numeric spacing for views on a large screen depending on the screen density.
	 * 
	 * @return {@link int} size for spacing between layouts in large screen.
	 */
	public int getLargeScreenSpacing() {
		int spacing;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		// At 320 dpi and above, large screens get less spacing than small ones: 17 against 20 or
		// 22.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			spacing = 15;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			spacing = 15;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			spacing = 15;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			spacing = 17;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			spacing = 17;
			break;
		default:
			spacing = 17;
		}
		return spacing;
	}

	/**
	 * Returns a unit size depending on the screen density.
	 * 
	 * @return {@link int} size for a layout unit.
	 */
	public static int getDensityUnitSize(Context ctx) {
		int unit;
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();

		// This is static so it can be used without an instance. The default of 14 is below the 480
		// value of 16, so an unlisted 560 dpi screen gets a smaller unit than a 480 dpi one.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			unit = 10;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			unit = 10;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			unit = 10;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			unit = 12;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			unit = 16;
			break;
		default:
			unit = 14;
		}
		return unit;
	}

	/**
	 * Returns maximum image size depending on the screen density.
	 * 
	 * @return {@link int} maximum image size.
	 */
	public int getMaxImageSize() {
		int size;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		// Unlisted densities get 400, the same as 480.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			size = 200;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			size = 200;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			size = 300;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			size = 300;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			size = 400;
			break;
		default:
			size = 400;

		}

		return size;
	}

	/**
	 * Returns size of the margin to be given to any view depending on the screen density.
	 * 
	 * @return {@link int} size for margin.
	 */
	public int getMarginSize() {
		int size;
		// The free-text answer view passes this straight to setMargins, so it acts as pixels: 20
		// up to medium density, 40 from high density on.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			size = 20;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			size = 20;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			size = 40;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			size = 40;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			size = 40;
			break;
		default:
			size = 40;
		}
		return size;
	}

	/**
	 * Returns button size depending on the screen size and density.
	 * 
	 * @return {@link int} size for button.
	 */
	public int getButtonSize() {
		// The small and large button tables are identical, so the screen size bucket never changes
		// the result.
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			return getLargeScreenButtonSize();
		} else {
			return getSmallScreenButtonSize();
		}
	}

	/**
	 * Returns button size for small size screen depending on the screen density.
	 * 
	 * @return {@link int} size for button.
	 */
	public int getSmallScreenButtonSize() {
		int size;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			size = 10;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			size = 10;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			size = 13;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			size = 13;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			size = 15;
			break;
		default:
			size = 15;
		}
		return size;
	}

	/**
	 * Returns button size for large size screen depending on the screen density.
	 * 
	 * @return {@link int} size for button.
	 */
	public int getLargeScreenButtonSize() {
		int size;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			size = 10;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			size = 10;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			size = 13;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			size = 13;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			size = 15;
			break;
		default:
			size = 15;
		}
		return size;
	}

	/**
	 * Returns a minimum size depending on the screen density.
	 * 
	 * @return {@link int} minimum size.
	 */
	public int getMinSize() {
		int size;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		// The default of 30 is below the 480 value of 50, so only exactly 480 dpi gets 50.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			size = 15;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			size = 15;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			size = 15;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			size = 30;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			size = 50;
			break;
		default:
			size = 30;
		}
		return size;
	}

	/**
	 * Returns size of the text padding depending on the screen density.
	 * 
	 * @return {@link int} size for text padding.
	 */
	public int getTextPadding() {
		int size;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			size = 12;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			size = 12;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			size = 12;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			size = 17;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			size = 22;
			break;
		default:
			size = 22;
		}
		return size;
	}

	/**
	 * Returns size of the small icon depending on the screen density.
	 * 
	 * @return {@link int} size for small icon.
	 */
	public int getSmallIconSize() {
		int iconSize;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			iconSize = 10;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			iconSize = 10;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			iconSize = 10;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			iconSize = 13;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			iconSize = 15;
			break;
		default:
			iconSize = 15;
		}
		return iconSize;
	}

	/**
	 * Returns height for a view depending on the screen density.
	 * 
	 * @return {@link int} height.
	 */
	public int getMaxHeight() {
		int height;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			height = 20;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			height = 20;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			height = 20;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			height = 50;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			height = 50;
			break;
		default:
			height = 50;
		}
		return height;
	}

	/**
	 * Returns smallest scale used depending on the screen density.
	 * 
	 * @return {@link int} scale value.
	 */
	public int getSmallScaleSize() {
		int scale;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			scale = 10;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			scale = 10;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			scale = 10;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			scale = 20;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			scale = 20;
			break;
		default:
			scale = 20;
		}
		return scale;
	}

	/**
	 * Returns line spacing used for different view depending on the screen density.
	 * 
	 * @return {@link int} line space size.
	 */
	public int getLineSpacing() {
		int spacing;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			spacing = 20;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			spacing = 20;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			spacing = 20;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			spacing = 40;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			spacing = 40;
			break;
		default:
			spacing = 40;
		}
		return spacing;
	}

	/**
	 * Returns width of the current screen.
	 * 
	 * @return {@link int} screen width.
	 */
	public int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * Returns spacing used for the views depending on the screen layout.
	 * 
	 * @return {@link int} size for spacing.
	 */
	public int getSpacing() {
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			return getLargeScreenSpacing();
		} else {
			return getSmallScreenSpacing();
		}
	}

	/**
	 * Returns column count depending on the screen density and screen layout.
	 * 
	 * @return {@link int} column count.
	 */
	public int getColumnCount() {
		// Large and extra-large screens always get one column. The density table applies only to
		// smaller screens.
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			return 1;
		} else {
			return getSmallScreenColumnCount();
		}
	}

	/**
	 * Returns column count for small screens depending on the screen density.
	 * 
	 * @return {@link int} column count.
	 */
	public int getSmallScreenColumnCount() {
		int columnNumber;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		// Low and medium density get 10 columns and high density gets 8. 320 dpi and above, and
		// every unlisted density, get 1.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			columnNumber = 10;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			columnNumber = 10;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			columnNumber = 8;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			columnNumber = 1;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			columnNumber = 1;
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			columnNumber = 1;
			break;
		default:
			columnNumber = 1;
		}

		return columnNumber;

	}

	/**
	 * Returns cell size depending on the screen density.
	 * 
	 * @return {@link int} cell size.
	 */
	public int getCellSize() {
		int cellSize;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		// Unlisted densities get 35, which is larger than any listed value.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			cellSize = 20;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			cellSize = 20;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			cellSize = 20;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			cellSize = 25;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			cellSize = 30;
			break;
		default:
			cellSize = 35;
		}
		return cellSize;
	}
}
