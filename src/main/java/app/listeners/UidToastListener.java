/*
 * Shows the fragment's userId in a long toast when tapped.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;



public final class UidToastListener implements View.OnClickListener
{
    public final AboutMeFragment activity;

    public UidToastListener(AboutMeFragment activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // The text is "UID: " followed by userId, so a missing id appears as "null".
        Toast.makeText(this.activity.context, new StringBuilder("UID: ").append(this.activity.userId).toString(), Toast.LENGTH_LONG).show();
    }
}
