package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.AboutMeActivity;

/** Reloads the activity's info on long-press. */
public final class AboutMeLongClickListener implements View.OnLongClickListener {
  public final AboutMeActivity activity;

  public AboutMeLongClickListener(AboutMeActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onLongClick(View v) {
    AboutMeActivity att_ref = activity;
    att_ref.reload();
    return false;
  }
}
