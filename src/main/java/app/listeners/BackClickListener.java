/*
 * Click handler that closes the album list screen by finishing its AlbumListActivity, whichever
 * view was tapped.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.AlbumListActivity;

public final class BackClickListener implements View.OnClickListener {
    public final AlbumListActivity activity;

    public final void onClick(View v) {
        this.activity.finish();
    }

    public BackClickListener(AlbumListActivity activity) {
        this.activity = activity;
    }
}
