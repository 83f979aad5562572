/*
 * Click handler that reports wave action code 1 to an optional WaveActionListener and does nothing
 * when none is set.
 */
package ui.menu;

import android.view.View;

public final class ChangeWaveClickListener implements View.OnClickListener {
  public final WaveSettingMenu.WaveActionListener listener;

  public ChangeWaveClickListener(WaveSettingMenu.WaveActionListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onClick(View view) {
    if (listener != null) {
      listener.onWaveAction(1);
    }
  }
}
