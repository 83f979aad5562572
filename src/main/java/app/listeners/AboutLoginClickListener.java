/*
 * Opens the login screen on a tap, but only while the fragment it holds reports no logged-in user.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.LoginActivity;

public final class AboutLoginClickListener implements View.OnClickListener
{
    public final AboutMeFragment activity;

    public AboutLoginClickListener(AboutMeFragment activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // A tap while already logged in ends here, so the login screen is never stacked on top of
        // an active session.
        if (this.activity.loggedIn)
        {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this.activity.context, LoginActivity.class);
        this.activity.startActivity(intent);
    }
}
