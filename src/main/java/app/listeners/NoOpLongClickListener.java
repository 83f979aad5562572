/*
 * Long-press listener with no effect: it ignores the event and returns false so it is not
 * consumed.
 */
package app.listeners;

import android.view.View;

public final class NoOpLongClickListener implements View.OnLongClickListener
{
    @Override
    public final boolean onLongClick(View v)
    {
        return false;
    }
}
