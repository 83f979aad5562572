/*
 * Click listener that closes the album detail screen by finishing the activity it was built with.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.AlbumDetailActivity;

public final class CloseAlbumDetailClickListener implements View.OnClickListener {
    public final AlbumDetailActivity activity;
    public CloseAlbumDetailClickListener(AlbumDetailActivity activity) { this.activity = activity; }
    @Override public final void onClick(View v) { activity.finish(); }
}
