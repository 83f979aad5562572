/*
 * Long-press listener that does nothing and returns false, leaving the event unconsumed.
 */
package app.listeners;

import android.view.View;

public final class IgnoreLongClickListener implements View.OnLongClickListener
{
    @Override
    public final boolean onLongClick(View v)
    {
        return false;
    }
}
