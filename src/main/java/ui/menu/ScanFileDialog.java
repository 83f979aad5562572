/*
 * Fixed 320×280 dp file-scan dialog whose quit button dismisses it.
 */
package ui.menu;

import android.app.Activity;
import android.view.View;

import com.example.ffmpeg_test.R;

public final class ScanFileDialog extends BaseDialog {
  public ScanFileDialog(Activity activity) {
    super(activity, R.layout.select_scan_file_dialog, 320, 280, true);
    // Replaces the keep-open dismiss listener that BaseDialog installed, so dismissal is handled
    // by DismissListener.
    setOnDismissListener(new DismissListener());
    View view = findViewById(R.id.btn_dlg_quit);
    if (view != null) {
      view.setOnClickListener(new DismissClickListener(this));
    }
  }
}
