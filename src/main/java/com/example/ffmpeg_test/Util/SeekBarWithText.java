package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.SeekBar;

/**
 * A SeekBar that writes its value over the thumb and draws labelled markers (the player's A and
 * B) at positions of its range.
 */
public class SeekBarWithText extends SeekBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The value shown; taken from the progress by refreshText. */
    private String text = "";
    private final SparseArray<Integer> markerPositions = new SparseArray<>();
    private final SparseArray<String> markerLabels = new SparseArray<>();

    public SeekBarWithText(Context context) {
        this(context, null);
    }

    public SeekBarWithText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public SeekBarWithText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        markerPaint.setColor(Color.YELLOW);
        markerPaint.setStrokeWidth(2 * density);
        markerPaint.setTextSize(10 * density);
        markerPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Shows the current progress; called after setProgress. */
    public void refreshText() {
        text = String.valueOf(getProgress());
        invalidate();
    }

    public void updateText() { refreshText(); }

    /** Puts marker idx, with its label, at pos of the bar's range (e.g. A at 0 and B at 1). */
    public void setMarker(int idx, int pos, String label) {
        markerPositions.put(idx, pos);
        markerLabels.put(idx, label);
        invalidate();
    }

    private float xOf(int pos) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int max = getMax();
        return getPaddingLeft() + (max > 0 ? width * (float) pos / max : 0);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        for (int i = 0; i < markerPositions.size(); i++) {
            float x = xOf(markerPositions.valueAt(i));
            canvas.drawLine(x, height / 4f, x, height * 3 / 4f, markerPaint);
            String label = markerLabels.get(markerPositions.keyAt(i));
            if (label != null) {
                canvas.drawText(label, x, height - markerPaint.descent(), markerPaint);
            }
        }
        if (text.length() > 0) {
            canvas.drawText(text, xOf(getProgress()), -textPaint.ascent(), textPaint);
        }
    }
}
