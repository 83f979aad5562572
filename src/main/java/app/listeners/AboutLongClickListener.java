/*
 * Logs the user out through the fragment's static logout on a long press.
 */
package app.listeners;

import android.view.View;


public final class AboutLongClickListener implements View.OnLongClickListener
{
    public final AboutMeFragment activity;

    public AboutLongClickListener(AboutMeFragment activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v)
    {
        AboutMeFragment.logout(this.activity);
        // Returning false leaves the long press unconsumed, so the view's ordinary click handling
        // may still run when the press is released.
        return false;
    }
}
