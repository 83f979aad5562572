package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.UpdateProActivity;

public final class UpdateClickListener implements View.OnClickListener {
    public final AboutMeFragment fragment;

    public UpdateClickListener(AboutMeFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The intent is explicit, targeting UpdateProActivity through the fragment's context, and
        // goes to startActivity.
        intent.setClass(fragment.context, UpdateProActivity.class);
        fragment.startActivity(intent);
    }
}
