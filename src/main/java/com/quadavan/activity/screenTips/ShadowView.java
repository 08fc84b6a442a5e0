/*
 * Paints a soft shadow frame around a text view's bounds. The frame is four edge gradients, four
 * radial corners and a solid inner rectangle, all in the first color given to setShadowColors and
 * fading toward the second. setShadowColors must run before the first draw, because onDraw uses
 * the paint and drawables it creates. The drawables are static, so each call replaces them for
 * every ShadowView, while the paint belongs to each instance.
 */
package com.quadavan.activity.screenTips;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

class ShadowView extends AppCompatTextView {

    private Paint shadowPaint;

    private static GradientDrawable topShadow, rightShadow, bottomShadow, leftShadow;
    private static GradientDrawable cornerShadow;
    /**
     * Band width in pixels: 10 dp at the system display density, so 20 at density 2.0.
     */
    private static final int shadowSize = (int) (10 * Resources.getSystem().getDisplayMetrics().density);

    public ShadowView(Context context) {
        super(context);
    }

    public ShadowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShadowColors(int mainColor, int shadowColor) {
        shadowPaint = new Paint();
        shadowPaint.setColor(mainColor);

        int[] mainShadowColors = new int[]{mainColor, shadowColor};

        topShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, mainShadowColors);
        rightShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, mainShadowColors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mainShadowColors);
        leftShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, mainShadowColors);

        cornerShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mainShadowColors);
        cornerShadow.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        cornerShadow.setGradientRadius(shadowSize);
    }

    /**
     * With shadowSize 20 and a 200 x 100 view, the inner area is 160 x 60. The left strip covers x
     * 0-20, y 20-80, and the solid rectangle covers 20-180 by 20-80. super.onDraw is not called,
     * so the view's own text is never painted.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight() - 2 * shadowSize;
        int width = getWidth() - 2 * shadowSize;

        leftShadow.setBounds(0, shadowSize, shadowSize, shadowSize + height);
        leftShadow.draw(canvas);

        topShadow.setBounds(shadowSize, 0, shadowSize + width, shadowSize);
        topShadow.draw(canvas);

        rightShadow.setBounds(shadowSize + width, shadowSize, 2 * shadowSize + width, shadowSize + height);
        rightShadow.draw(canvas);

        bottomShadow.setBounds(shadowSize, shadowSize + height, shadowSize + width, 2 * shadowSize + height);
        bottomShadow.draw(canvas);

        cornerShadow.setBounds(shadowSize + width, shadowSize + height, 2 * shadowSize + width, 2 * shadowSize + height);
        // One radial drawable serves all four corners. Its center moves to the point touching the
        // inner rectangle, here the top-left of the bottom-right square, so each corner fades
        // outward.
        cornerShadow.setGradientCenter(0.0f, 0.0f);
        cornerShadow.draw(canvas);

        cornerShadow.setBounds(0, shadowSize + height, shadowSize, 2 * shadowSize + height);
        cornerShadow.setGradientCenter(1.0f, 0.0f);
        cornerShadow.draw(canvas);

        cornerShadow.setBounds(shadowSize + width, 0, 2 * shadowSize + width, shadowSize);
        cornerShadow.setGradientCenter(0.0f, 1.0f);
        cornerShadow.draw(canvas);

        cornerShadow.setBounds(0, 0, shadowSize, shadowSize);
        cornerShadow.setGradientCenter(1.0f, 1.0f);
        cornerShadow.draw(canvas);

        canvas.drawRect(shadowSize, shadowSize, shadowSize + width, shadowSize + height, shadowPaint);

    }
}
