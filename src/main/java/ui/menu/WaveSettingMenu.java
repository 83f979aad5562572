/*
 * Popup from the wave settings layout whose two buttons report wave actions once showWaveOptions
 * has wired them.
 */
package ui.menu;

import android.app.Activity;
import android.widget.Button;

import com.example.ffmpeg_test.R;

public final class WaveSettingMenu extends BasePopup {
  public WaveSettingMenu(Activity activity) {
    super(activity, R.layout.wave_settting);
  }

  /**
   * Both buttons share one listener: init-wave sends code 0 and change-wave sends code 1; calling
   * again replaces both handlers.
   */
  public final void showWaveOptions(WaveActionListener listener) {
    ((Button) contentView.findViewById(R.id.btn_show_init_wave)).setOnClickListener(new InitWaveClickListener(listener));
    ((Button) contentView.findViewById(R.id.btn_show_change_wave)).setOnClickListener(new ChangeWaveClickListener(listener));
  }

  public interface WaveActionListener {
    void onWaveAction(int i);
  }
}
