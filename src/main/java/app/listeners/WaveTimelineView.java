/*
 * Abstract scrolling timeline view that draws one-second ticks with mm:ss labels centred on
 * currentTime, then lets a subclass paint through drawContent. pxTime is the span of time shown
 * across the view's width. pxPerMs is recomputed from the width on each size change and each draw,
 * and maps milliseconds to pixels. Horizontal drags move currentTime opposite to the finger, clamp
 * it to the range 0 to maxDuration, and report start, change and end to the optional WaveListener.
 */
package app.listeners;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.ffmpeg_test.WaveView;

import java.util.Arrays;

public abstract class WaveTimelineView extends View {
    public final long basePxTime;
    public long currentTime;
    public long duration;
    public long dragStartTime;
    public final Paint gridPaint;
    /**
     * Pixels per millisecond, found as the width divided by pxTime. For a 1080 px view and 6000 ms
     * this is 0.18.
     */
    public double pxPerMs;
    public long pxTime;
    public long maxDuration;
    public final Paint paint = new Paint();
    public WaveView.WaveListener touchListener;
    public float touchDownX;

    public abstract void drawContent(Canvas canvas);

    public final long getBasePxTime() {
        return this.basePxTime;
    }

    public final long getDuration() {
        return this.duration;
    }

    /**
     * setDuration also resets maxDuration, so later drags are clamped to the new duration unless
     * setMaxDuration is called after it.
     */
    public final void setDuration(long duration2) {
        this.duration = duration2;
        this.maxDuration = duration2;
        if (duration2 < this.pxTime) {
            long j = this.duration / this.pxTime;
        }
        int width = getWidth();
        invalidate();
    }

    public final long getCurrentTime() {
        return this.currentTime;
    }

    public final void setCurrentTime(long currentTime2) {
        this.currentTime = currentTime2;
        invalidate();
    }

    public final long getMaxDuration() {
        return this.maxDuration;
    }

    public final void setMaxDuration(long maxDuration2) {
        this.maxDuration = maxDuration2;
    }

    public final long getPxTime() {
        return this.pxTime;
    }

    public final void setPxTime(long pxTime2) {
        this.pxTime = pxTime2;
    }

    public final double getPxPerMs() {
        return this.pxPerMs;
    }

    public final void setPxPerMs(double pxPerMs2) {
        this.pxPerMs = pxPerMs2;
    }

    public final WaveView.WaveListener getTouchEvent() {
        return this.touchListener;
    }

    public final void setTouchEvent(WaveView.WaveListener touchEvent) {
        this.touchListener = touchEvent;
    }

    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = getWidth();
        this.pxPerMs = ((double) width) / ((double) this.pxTime);
        long j = this.duration / this.pxTime;
        int width2 = getWidth();
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            // Action 0 is ACTION_DOWN. The raw X and the current time are remembered here so that
            // moves are measured from this point.
            case 0:
                if (this.touchListener != null) {
                    WaveView.WaveListener waveListener = this.touchListener;
                    waveListener.onScrollStart();
                }
                this.touchDownX = event.getRawX();
                this.dragStartTime = this.currentTime;
                break;
            // Action 1 is ACTION_UP. Other actions, such as cancel, fall through and still return
            // true.
            case 1:
                if (this.touchListener != null) {
                    WaveView.WaveListener waveListener2 = this.touchListener;
                    waveListener2.onScrollEnd();
                    break;
                }
                break;
            case 2:
                // Dragging right gives a positive finger offset and moves time back. At 0.18
                // px/ms, a 90 px drag to the right subtracts 500 ms from dragStartTime. Raw screen
                // X is used, so the offset is relative to the down point.
                long time = this.dragStartTime - ((long) (((float) (event.getRawX() - this.touchDownX)) / this.pxPerMs));
                if (time > this.maxDuration) {
                    time = this.maxDuration;
                } else if (time < 0) {
                    time = 0;
                }
                this.currentTime = time;
                if (this.touchListener != null) {
                    WaveView.WaveListener waveListener3 = this.touchListener;
                    waveListener3.onTimeChanged(this.currentTime);
                }
                invalidate();
                break;
        }
        return true;
    }

    public WaveTimelineView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.basePxTime = 6000;
        this.pxTime = 6000;
        this.paint.setColor(Color.parseColor("#CFCFCF"));
        this.paint.setTextSize(30.0f);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.gridPaint = new Paint();
        this.gridPaint.setColor(-7829368);
        this.gridPaint.setStrokeWidth(1.0f);
        this.gridPaint.setAntiAlias(true);
        this.gridPaint.setStyle(Paint.Style.STROKE);
    }

    public final void onDraw(Canvas canvas) {
        int width = getWidth();
        // pxPerMs is recomputed before drawing, so a setPxTime call takes effect on the next draw
        // without a size change.
        this.pxPerMs = ((double) width) / ((double) this.pxTime);
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        // One tick with an mm:ss label per second around the current time
        long secStart = (this.currentTime / 1000) - ((this.pxTime / 2) / 1000);
        long secEnd = secStart + ((long) ((int) (this.pxTime / 1000)));
        if (secStart <= secEnd) {
            long sec = secStart;
            while (true) {
                // Each tick sits at the centre plus its offset from currentTime in pixels. For
                // example, second 62 at currentTime 65000 and 0.18 px/ms lands 540 px left of
                // centre.
                float drawX = (float) ((((double) sec) * this.pxPerMs * 1000.0d) - (((double) this.currentTime) * this.pxPerMs));
                float ii = (getWidth() * 0.5f) + drawX;
                canvas.drawLine(ii, 0.0f, ii, 30.0f, this.paint);
                // Negative seconds near the start get a tick line but no label. For example,
                // second 62 is labelled 01:02.
                if (sec * 1000 >= 0) {
                    long totalSec = (sec * 1000) / 1000;
                    String format = String.format("%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(totalSec / 60), Long.valueOf(totalSec % 60)}, 2));
                    canvas.drawText(format, ii + 5, 30.0f, this.paint);
                }
                if (sec == secEnd) {
                    break;
                }
                sec++;
            }
        }
        // The subclass draws after the ticks, so its content paints on top of them.
        drawContent(canvas);
    }
}
