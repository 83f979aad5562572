/*
 * Touch callback that lets a text view be dragged by shifting its margins; a double tap hides the
 * view.
 */
package app.listeners;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import common.TouchWrapper;

public final class PanelDragCallback implements TouchWrapper.Callback {
    public final TextView view;
    public PanelDragCallback(TextView view) { this.view = view; }
    @Override public final void onSingleTap() {}
    /**
     * INVISIBLE hides the view but keeps its layout space; this callback itself never makes the
     * view visible again.
     */
    @Override public final void onDoubleTap() { view.setVisibility(View.INVISIBLE); }
    @Override public final void onAction(int state) {}

    @Override
    public final boolean onMove(int dx, int dy) {
        // The cast requires the view's layout params to be MarginLayoutParams; any other type
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams aParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int adjust = -dy;
        // Both horizontal margins move by dx, so the view shifts sideways without its width
        // changing.
        aParams.leftMargin  += dx;
        aParams.rightMargin += dx;
        // The vertical delta is negated for the bottom margin: dy = 20 lowers bottomMargin by 20.
        aParams.bottomMargin += adjust;
        this.view.setLayoutParams(aParams);
        return true;
    }
}
