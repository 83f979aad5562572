/*
 * Starts the login activity when its view is tapped, unless the target fragment already reports a
 * logged-in user.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.LoginActivity;

public final class LoginClickListener implements View.OnClickListener
{
    public final AboutMeFragment target;

    public LoginClickListener(AboutMeFragment target)
    {
        this.target = target;
    }

    @Override
    public final void onClick(View v)
    {
        // Returning early when loggedIn is true means repeated taps after login have no effect.
        if (this.target.loggedIn)
        {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this.target.context, LoginActivity.class);
        this.target.startActivity(intent);
    }
}
