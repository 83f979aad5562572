package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.example.ffmpeg_test.AboutMeActivity;

import common.ClipboardHelper;

/** Copy serial number to clipboard on long-press. */
public final class CopySerialLongClickListener implements View.OnLongClickListener {
  public final AboutMeActivity activity;

  public CopySerialLongClickListener(AboutMeActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onLongClick(View v) {
    ClipboardHelper.getInstance().copy(activity.serialNumber);
    Toast.makeText(activity.context, "已复制序列号到剪切板", Toast.LENGTH_SHORT).show();
    return true;
  }
}
