/*
 * Shows a confirmation dialog on a long press and always consumes the press. The dialog is built
 * from the vip_tip_toast layout and gets its title, subtitle and OK label. Tapping OK sends a
 * /cancelUser request with the fragment's userId and the stored last_user_name, then logs out
 * through AboutMeFragment.logout. The quit button is bound to CancelDialogQuitListener.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.R;

import org.json.JSONException;
import org.json.JSONObject;

import common.ApiClient2;
import common.AppPrefs;
import ui.menu.BaseDialog;

/** Account cancellation: asks for confirmation ("确定"), the quit button closes the dialog. */
public final class CancelAccountLongClickListener implements View.OnLongClickListener {
  public final AboutMeFragment host;

  public CancelAccountLongClickListener(AboutMeFragment host) {
    this.host = host;
  }

  @Override
  public final boolean onLongClick(View view) {
    BaseDialog dialog_a =
        new BaseDialog(host.requireActivity(), R.layout.vip_tip_toast, 300, 160, false);
    TextView toast_content = (TextView) dialog_a.findViewById(R.id.ToastContent);
    // Each looked-up view is null-checked, so a layout without that id just leaves that text unset
    // instead of crashing.
    if (toast_content != null) toast_content.setText("提示");
    TextView toast_content_sub =
        (TextView) dialog_a.findViewById(R.id.ToastContentSub);
    if (toast_content_sub != null) toast_content_sub.setText("注销账号将删除账号所有信息");
    TextView ok = (TextView) dialog_a.findViewById(R.id.toast_ok);
    if (ok != null) ok.setText("确定");
    dialog_a.bindActions(
        R.id.toast_ok,
        new BaseDialog.DialogActions() {
          @Override
          public final void onTap() {
            AboutMeFragment self = host;
            String last_user_name =
                AppPrefs.getInstance().getString("last_user_name");
            // The request is skipped when no non-empty name is stored, but logout and closing the
            // dialog still happen.
            if (last_user_name != null && last_user_name.length() != 0) {
              JSONObject jst = new JSONObject();
              try {
                jst.put("uid", self.userId);
                jst.put("email", last_user_name);
              } catch (JSONException e) {
                e.printStackTrace();
              }
              ApiClient2.post(
                      "/cancelUser", jst.toString(), new FragmentRequestCallback(self));
            }
            // Logout runs right after the post is queued and does not wait for the reply that
            // FragmentRequestCallback receives.
            AboutMeFragment.logout(host);
            dialog_a.closeRequested = true;
          }

          @Override
          public final void onLongPress() {}
        });
    dialog_a.bindActions(
        R.id.toast_quit, new CancelDialogQuitListener(dialog_a));
    dialog_a.show();
    return true;
  }
}
