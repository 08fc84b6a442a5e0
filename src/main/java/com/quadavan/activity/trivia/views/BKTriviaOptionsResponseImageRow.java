/*
 * Builds one answer row for an image-based trivia question: an option image with a non-clickable
 * checkbox centered over it, inside a clickable container. A tap flips the option's selected flag
 * and reports it to the TriviaController, but only while the current question is unanswered.
 * bindOption points the row at another option. It takes the image from a shared map keyed by image
 * name, or starts a BitmapLoadTask that loads it off the UI thread and stores it in that map.
 * applyRowBackground and resetBackground color the row from the option's selected and correct
 * flags.
 */
package com.quadavan.activity.trivia.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quadavan.activity.survey.SurveyScreenSizes;
import com.quadavan.activity.trivia.TriviaUnits;
import com.quadavan.activity.trivia.pojos.TriviaOption;
import com.quadavan.activity.trivia.pojos.TriviaQuestion;
import com.quadavan.activity.trivia.pojos.TriviaRound;
import com.quadavan.activitymanager.ActivityConfig;
import com.quadavan.inbox.InboxPaths;
import com.quadavan.utils.BKUtilLogger;
import com.quadavan.utils.BitmapLoader;
import com.quadavan.utils.BitmapScaler;
import com.quadavan.utils.CheckBoxDrawableFactory;

import java.io.File;
import java.util.HashMap;

public class BKTriviaOptionsResponseImageRow extends LinearLayout
{

	private ImageView optionImage;
	private final TriviaController controller;
	private CheckBox checkBox;
	private LinearLayout rowContainer;
	private final SurveyScreenSizes surveyDimens;
	/**
	 * Not final because bindOption replaces it; the click handler and finished load tasks read
	 * whichever option is current.
	 */
	private TriviaOption option;
	private final TriviaRound resultConfig;
	private final ActivityConfig activityInfo;

	public BKTriviaOptionsResponseImageRow(Context context, TriviaController controller, TriviaQuestion question, TriviaOption option, TriviaRound result, ActivityConfig activityInfo)
	{

		super(context);
		this.controller = controller;
		this.option = option;
		resultConfig = result;
		this.activityInfo = activityInfo;
		surveyDimens = new SurveyScreenSizes(context);
		addView(createRowContainer());

	}

	/**
	 * An unselected option hides the checkbox with INVISIBLE, so the checkbox keeps its space in
	 * the layout. A bitmap already in the map is shown unscaled, while one loaded by a task passes
	 * through setBitmapToImageView.
	 */
	public void bindOption(TriviaOption option, HashMap<String, Bitmap> bitmapsMap)
	{
		this.option = option;
		boolean selected = this.option.isSelected();
		checkBox.setChecked(selected);
		checkBox.setVisibility((selected == true ? View.VISIBLE : View.INVISIBLE));

		// The path is the activity's inbox folder, a separator, then the option's image name,
		// which is also the cache key.
		String imagePath = InboxPaths.getDirectoryPath(optionImage.getContext(),InboxPaths.getFolderName(activityInfo.getActivityId())) + File.separator + option.getImageName();
		if(bitmapsMap.containsKey(option.getImageName())) {
			optionImage.setImageBitmap(bitmapsMap.get(option.getImageName()));
		}
		else {
			// A new task starts for every miss, so two rows that miss the same key can both load
			// it before either stores it.
			BitmapLoadTask bitmapLoadTask = new BitmapLoadTask(imagePath,option.getImageName(),bitmapsMap);
			bitmapLoadTask.execute();
		}
	}

	/**
	 * Scales down only when the bitmap is wider or taller than the default display, using FIT
	 * logic. Example: a 3000x2000 image on a 1080x1920 display is scaled; an 800x600 image is
	 * shown as is. A null bitmap is ignored.
	 */
	private void setBitmapToImageView(Bitmap bitmap)
	{

		Point size = new Point();
		WindowManager w = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		w.getDefaultDisplay().getSize(size);
		int maxWidth = size.x;
		int maxHeight = size.y;

		if (bitmap != null)
		{
			if (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)
			{
				bitmap = BitmapScaler.scaleBitmap(bitmap, maxWidth, maxHeight, BitmapScaler.ScalingLogic.FIT);
			}
			optionImage.setImageBitmap(bitmap);

		}
	}

	public void applyRowBackground()
	{
		// The correct-answer check runs after the selected check, so a selected correct option
		// ends with the active color. A selected wrong option gets the inactive color, and an
		// option that is neither gets white.
		boolean isBackgroundApplied = false;
		if (option.isSelected())
		{
			rowContainer.setBackgroundColor(Color.parseColor(resultConfig.getInactiveColor()));
			isBackgroundApplied = true;
		}
		if (option.isCorrectAnswer())
		{
			rowContainer.setBackgroundColor(Color.parseColor(resultConfig.getActiveColor()));
			isBackgroundApplied = true;
		}

		if (!isBackgroundApplied)
		{
			rowContainer.setBackgroundColor(Color.WHITE);
		}
	}

	public void resetBackground()
	{
		rowContainer.setBackgroundColor(Color.WHITE);
	}

	public void setIndex(int index)
	{
		// The index is stored on the outer container held in the field, not on the inner clickable
		// layout.
		rowContainer.setTag(index);
	}

	public LinearLayout createRowContainer()
	{
		rowContainer = new LinearLayout(getContext());

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rowContainer.setOrientation(LinearLayout.VERTICAL);
		rowContainer.setLayoutParams(layoutParams);
		rowContainer.addView(createClickableLayout());
		return rowContainer;
	}

	public LinearLayout createClickableLayout()
	{
		// This local shadows the field; it is the inner clickable layout nested inside the field's
		// container.
		LinearLayout rowContainer = new LinearLayout(getContext());

		rowContainer.setOrientation(LinearLayout.VERTICAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rowContainer.addView(getOptionsRow());
		rowContainer.setLayoutParams(params);
		rowContainer.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (controller.getCurrentQuestion().isAnswered() == false)
				{
					BKUtilLogger.showDebugLog("bk_test", " checkbox isChecked after click ==" + !option.isSelected());
					// The flag is flipped before the controller is notified, so onOptionSelected
					// sees the new state.
					option.setSelected(!option.isSelected());
					controller.onOptionSelected(option);
				}
			}
		});
		return rowContainer;
	}

	private StateListDrawable getCheckBoxDrawable()
	{
		return CheckBoxDrawableFactory.createCheckBoxDrawable(getContext(), false, true);
	}

	public View getOptionsRow()
	{
		Context context = getContext();
		LinearLayout rowContainer = new LinearLayout(context);
		LayoutParams ratingParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

		rowContainer.setOrientation(LinearLayout.VERTICAL);
		rowContainer.setLayoutParams(ratingParams);

		RelativeLayout optionImageLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams optionImageLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// The vertical margin is 2 dp converted to pixels, but the side margins of 40 or 30 are
		// raw pixels.
		int margin = (int) TriviaUnits.dpToPx(2, context);
		int leftRightPadding;
		if (resultConfig.isFullScreen())
		{
			leftRightPadding = 40;
		}
		else
		{
			leftRightPadding = 30;
		}
		optionImageLayoutParams.setMargins(leftRightPadding, margin, leftRightPadding, margin);
		optionImageLayout.setLayoutParams(optionImageLayoutParams);

		RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		checkBoxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		checkBoxParams.setMargins(10, 0, 10, 0);

		checkBox = new CheckBox(context);
		// A non-clickable checkbox does not take the touch, so taps reach the container's click
		// listener.
		checkBox.setClickable(false);
		checkBox.setLayoutParams(checkBoxParams);
		checkBox.setGravity(Gravity.CENTER);
		checkBox.setChecked(option.isSelected());
		checkBox.setTextColor(Color.BLACK);
		checkBox.setButtonDrawable(getCheckBoxDrawable());

		optionImage = new ImageView(context);

		optionImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// Example: a 1080 px wide portrait screen in a full-screen round gives 540 - 2 * 40 = 460
		// px. A 1920 px wide landscape screen in a round that is not full screen gives 480 - 2 *
		// 30 = 420 px.
		int imageHeight = surveyDimens.getScreenWidth() / 2;
		int heightToBeSubtracted = 2 * leftRightPadding;
        if (context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
            imageHeight = surveyDimens.getScreenWidth()/4;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, imageHeight - heightToBeSubtracted);
		// START alignment exists from API 17 and follows right-to-left layouts; older versions
		// fall back to LEFT.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			params.addRule(RelativeLayout.ALIGN_PARENT_START);
		else
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.setMargins(10, 0, 10, 0);
		optionImage.setLayoutParams(params);
		optionImage.setPadding(surveyDimens.getButtonSize(), surveyDimens.getButtonSize(), surveyDimens.getButtonSize(), surveyDimens.getButtonSize());

		optionImageLayout.addView(optionImage);
		optionImageLayout.addView(checkBox);

		rowContainer.addView(optionImageLayout);

		return rowContainer;
	}

	/*
	 * Loads the option image off the UI thread and caches it by key.
	 */
	class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {

		private String imagePath;
		private String imageKey;
        private HashMap<String,Bitmap> bitmapCache;

		BitmapLoadTask(String imagePath,String imageKey, HashMap<String,Bitmap> bitmapCache) {
			this.imagePath = imagePath;
			this.imageKey = imageKey;
			this.bitmapCache = bitmapCache;

		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return loadBitmap(params);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			onBitmapLoaded(bitmap);
		}

		/**
		 * Any exception during loading is printed, and the bitmap found so far, possibly null, is
		 * returned.
		 */
		protected Bitmap loadBitmap(Void... params){
			Bitmap imageBitmap = null;
			try {
				// If the key was cached after this task started, the cached bitmap is used. The UI
				// thread writes the cache, so it is read under its lock.
				synchronized (bitmapCache) {
					imageBitmap = bitmapCache.get(this.imageKey);
				}
				if(imageBitmap == null) {
					imageBitmap = BitmapLoader.loadBitmap(getContext(), imagePath);
				}
			}catch (Exception e){
				e.printStackTrace();
			}

			return imageBitmap;
		}

		protected void onBitmapLoaded(Bitmap bitmap){
			super.onPostExecute(bitmap);

			// A failed load leaves both the image and the cache as they were.
			if(bitmap == null) return;

			// The cache keeps the bitmap at its loaded size; downscaling applies only to what this
			// view displays, and only while the row still shows the option it was loaded for.
			synchronized (bitmapCache) {
				bitmapCache.put(imageKey,bitmap);
			}
			// The row may have been rebound while the task ran, so the comparison is made against
			// the option bound now.
			if (TextUtils.equals(imageKey, option.getImageName())) {
				setBitmapToImageView(bitmap);
			}
		}
	}
}
