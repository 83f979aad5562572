package common;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a view's touches into the moves, taps and end of gesture of a Callback.
 */
public class TouchWrapper implements View.OnTouchListener {

    public interface Callback {
        /**
         * dx, dy: the movement in px since the press, or since the last move that returned true
         * (a callback that applies each step, such as a drag, returns true).
         */
        boolean onMove(int dx, int dy);

        void onSingleTap();

        void onDoubleTap();

        /** 1: the gesture ended. */
        void onAction(int action);
    }

    private final Callback callback;
    private GestureDetector detector;
    private float lastX;
    private float lastY;

    public TouchWrapper(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (detector == null) {
            detector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    callback.onSingleTap();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    callback.onDoubleTap();
                    return true;
                }
            });
        }
        detector.onTouchEvent(event);
        // Screen coordinates, since a dragged view moves under the finger.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - lastX);
                int dy = (int) (event.getRawY() - lastY);
                if (callback.onMove(dx, dy)) {
                    lastX += dx;
                    lastY += dy;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                callback.onAction(1);
                break;
        }
        return true;
    }
}
