package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A vertical scroll picker: the entry in the middle is the selected one. A drag moves through the
 * entries; on release the listener gets the selected entry's value (or its text when no values
 * were set). Selecting from code does not call the listener.
 */
public class PickerView extends View {
    public interface OnSelectListener {
        void onSelect(String text);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private ArrayList<String> data = new ArrayList<>();
    /** The values of the entries, index for index; null when the texts are the values. */
    private ArrayList<String> values;
    private int selected;
    /** The drag's distance from the selected entry's resting place, in px. */
    private float offset;
    private float lastY;
    private OnSelectListener listener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = 16 * context.getResources().getDisplayMetrics().scaledDensity;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
        setSelected(Math.min(selected, Math.max(0, data.size() - 1)));
    }

    public void setValue(ArrayList<String> values) {
        this.values = values;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /** Selects the entry with this value; false when there is none. */
    public boolean selectValue(String value) {
        int index = (values != null ? values : data).indexOf(value);
        if (index < 0) {
            return false;
        }
        setSelected(index);
        return true;
    }

    public void setSelected(int index) {
        selected = index;
        offset = 0;
        invalidate();
    }

    private float itemHeight() {
        return textSize * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - selected) * itemHeight() + offset;
            if (y < -itemHeight() || y > getHeight() + itemHeight()) {
                continue;
            }
            boolean current = i == selected;
            paint.setTextSize(current ? textSize * 1.25f : textSize);
            paint.setColor(current ? Color.WHITE : Color.GRAY);
            canvas.drawText(data.get(i), centerX, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // A drag down brings the earlier entries to the middle.
                while (offset > itemHeight() / 2 && selected > 0) {
                    selected--;
                    offset -= itemHeight();
                }
                while (offset < -itemHeight() / 2 && selected < data.size() - 1) {
                    selected++;
                    offset += itemHeight();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                setSelected(selected);
                if (listener != null && selected < data.size()) {
                    listener.onSelect(values != null && selected < values.size()
                            ? values.get(selected) : data.get(selected));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setSelected(selected);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
