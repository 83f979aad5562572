package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.AboutMeActivity;
import com.example.ffmpeg_test.UpdateProActivity;

public final class OpenUpdateProClickListener implements View.OnClickListener {
    public final AboutMeActivity activity;

    public OpenUpdateProClickListener(AboutMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Opens the Pro upgrade page from AboutMeActivity with no extras.
        Intent intent = new Intent();
        intent.setClass(activity, UpdateProActivity.class);
        activity.startActivity(intent);
    }
}
