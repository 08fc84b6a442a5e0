/*
 * Draws the GIF view's image through a circular clip path rebuilt on each size change, then
 * strokes a white ring over its edge.
 */
package com.quadavan.activity.inappmessage.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.quadavan.uicomponents.BkGifView;

/**
 * The round image of template 4: a still image or a GIF, clipped to the largest centred circle
 * and ringed in white.
 */
public class BKIAMCircularImageView extends BkGifView {

    private final Path circle = new Path();
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BKIAMCircularImageView(Context context) {
        super(context);
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(Color.WHITE);
        ring.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reset drops the old circle; a 200x100 view gets radius 50 centred at (100, 50).
        circle.reset();
        circle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        // The stroke is centred on the radius, so the radius shrinks by half the stroke width to
        // keep the whole ring inside the view.
        float radius = (Math.min(getWidth(), getHeight()) - ring.getStrokeWidth()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, ring);
    }
}
