/*
 * Click handler that dismisses its ScanFileDialog, triggering whatever dismiss listener that
 * dialog holds.
 */
package ui.menu;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
  public final ScanFileDialog dialog;

  public DismissClickListener(ScanFileDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    dialog.dismiss();
  }
}
