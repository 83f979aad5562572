/*
 * Click handler that opens UpdateProActivity with an explicit intent built from the fragment's
 * context. The intent is started through the fragment itself.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.UpdateProActivity;

public final class OpenUpdateProClickListener implements View.OnClickListener {
    public final AboutMeFragment activity;

    public OpenUpdateProClickListener(AboutMeFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity.context, UpdateProActivity.class);
        activity.startActivity(intent);
    }
}
