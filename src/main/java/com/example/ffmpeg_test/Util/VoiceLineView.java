package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The recorder's level line: the latest volumes (in dB, about 0..60) as bars from the middle, the
 * newest on the right.
 */
public class VoiceLineView extends View {
    private static final int MAX_VOLUME = 60;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] volumes = new int[40];
    /** Where the next volume goes in the ring volumes. */
    private int next;

    public VoiceLineView(Context context) {
        this(context, null);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setVolume(int volume) {
        volumes[next] = Math.max(0, Math.min(MAX_VOLUME, volume));
        next = (next + 1) % volumes.length;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = getWidth() / (float) volumes.length;
        float middle = getHeight() / 2f;
        for (int i = 0; i < volumes.length; i++) {
            int volume = volumes[(next + i) % volumes.length];
            // A silent slot still shows as a short line, so the view reads as a line.
            float half = Math.max(1, middle * volume / MAX_VOLUME);
            float x = step * i + step / 2;
            canvas.drawLine(x, middle - half, x, middle + half, paint);
        }
    }
}
