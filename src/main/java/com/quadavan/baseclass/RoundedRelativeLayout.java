package com.quadavan.baseclass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose background and children are drawn inside a rectangle with rounded
 * corners of 10 dp.
 */
public class RoundedRelativeLayout extends RelativeLayout {

	private final float cornerRadius;

	private final Path clipPath = new Path();

	private final RectF bounds = new RectF();

	public RoundedRelativeLayout(Context context) {
		super(context);
		cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
		// draw() must run even without a background, so the clip applies to the children too.
		setWillNotDraw(false);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		bounds.set(0, 0, w, h);
		clipPath.reset();
		clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
		clipPath.close();
	}

	@Override
	public void draw(Canvas canvas) {
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.draw(canvas);
		canvas.restoreToCount(save);
	}
}
