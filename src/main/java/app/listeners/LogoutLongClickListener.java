/*
 * On a long press, calls the fragment's static logout with the fragment this listener holds.
 */
package app.listeners;

import android.view.View;

public final class LogoutLongClickListener implements View.OnLongClickListener
{
    public final AboutMeFragment target;

    public LogoutLongClickListener(AboutMeFragment target)
    {
        this.target = target;
    }

    @Override
    public final boolean onLongClick(View v)
    {
        AboutMeFragment.logout(this.target);
        // Returning false leaves the event unconsumed.
        return false;
    }
}
