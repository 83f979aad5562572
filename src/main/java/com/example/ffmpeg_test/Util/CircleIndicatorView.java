/*
 * Draws a horizontal row of dots centred in the view, sized from radius and count. setRadius and
 * setCount re-measure and redraw, while onDraw picks each dot's colour, style and size from
 * currentIndex.
 */
package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one a page; the dot at currentIndex is filled. Callers set currentIndex and then
 * invalidate.
 */
public class CircleIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radius = 10;
    private int count;
    public int currentIndex;

    public CircleIndicatorView(Context context) {
        this(context, null);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The dot radius in px. */
    public void setRadius(int radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot takes four radii: its diameter and a diameter of gap.
        int width = count * radius * 4 + getPaddingLeft() + getPaddingRight();
        int height = radius * 2 + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the desired size unless the parent's spec is exact or smaller.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centres the row, then moves to the first dot's centre: count 3, radius 10, width 200
        // gives a 120 px row, (200 - 120) / 2 + 20 = 60, so centres fall at 60, 100 and 140.
        float startX = (getWidth() - count * radius * 4) / 2f + radius * 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // A currentIndex outside 0..count-1 leaves every dot an unfilled outline.
            boolean current = i == currentIndex;
            paint.setColor(current ? Color.WHITE : Color.GRAY);
            paint.setStyle(current ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(radius / 4f);
            // Other dots are drawn at three quarters of the radius, so they stay inside their
            // slot.
            canvas.drawCircle(startX + i * radius * 4, y, current ? radius : radius * 0.75f, paint);
        }
    }
}
