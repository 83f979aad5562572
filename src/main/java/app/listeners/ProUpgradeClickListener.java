/*
 * Upgrade-page click handler that asks for confirmation in a BaseDialog before payment. The
 * confirm button sends a user with no stored user name to LoginActivity. Anyone else goes to
 * ChargeVipActivity with the selected tier index and, when that index is in range, the tier's
 * title and pay id. The cancel button only closes the dialog.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.ChargeVipActivity;
import com.example.ffmpeg_test.LoginActivity;
import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.UpdateProActivity;

import ui.menu.BaseDialog;
import common.AppPrefs;

/**
 * 功能：升级到pro
 */
public final class ProUpgradeClickListener implements View.OnClickListener {
    /**
     * Upgrade screen that supplies the context, selectedIndex and the list of choices read when
     * the confirm button is tapped.
     */
    public final UpdateProActivity activity;

    public ProUpgradeClickListener(UpdateProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final BaseDialog dialog = new BaseDialog(
                activity, R.layout.vip_tip_toast,
                300, 180, true
        );
        // Each looked-up view is null-checked, so a layout without that id keeps its default text
        // instead of failing.
        final TextView title = dialog.findViewById(R.id.ToastContent);
        if (title != null) {
            title.setText("提示");
        }
        final TextView content = dialog.findViewById(R.id.ToastContentSub);
        if (content != null) {
            content.setText("您已知晓Pro权益并确定付费升级");
        }
        final TextView ok = dialog.findViewById(R.id.toast_ok);
        if (ok != null) {
            ok.setText("同意付费升级");
        }
        dialog.bindActions(R.id.toast_ok,
                new BaseDialog.DialogActions() {
                    @Override
                    public void onTap() {
                        Intent intent;
                        // 判断是否登录或注册，如果没有登录和注册则要求登录
                        String name = AppPrefs.getInstance().getString(
                                "last_user_name"
                        );
                        // A null or empty stored name counts as not logged in. In that case a
                        // toast and LoginActivity replace the payment path entirely.
                        if (name == null || name.length() == 0) {
                            Toast.makeText(activity.context, "请先登录或注册", Toast.LENGTH_SHORT).show();
                            intent = new Intent();
                            intent.setClass(activity, LoginActivity.class);
                            activity.startActivity(intent);
                            // closeRequested is set on both paths after the next page is started.
                            dialog.closeRequested = true;
                            return;
                        }
                        intent = new Intent();
                        intent.setClass(activity, ChargeVipActivity.class);
                        // The tier index is always attached, even when it lies outside the choices
                        // list.
                        intent.putExtra("intent_extra_update_pro_level",
                                activity.selectedIndex);
                        // 所选档位在列表范围内时才附带标题和支付编号
                        if (activity.choices != null && activity.selectedIndex < activity.choices.size()) {
                            String title = activity.choices.get(activity.selectedIndex).title;
                            String payId = activity.choices.get(activity.selectedIndex).choiceId;
                            intent.putExtra("intent_extra_update_pro_title", title);
                            intent.putExtra("intent_extra_update_pro_pay_id", payId);
                        }
                        activity.startActivity(intent);
                        dialog.closeRequested = true;
                    }

                    @Override
                    public void onLongPress() { }
                });
        // The cancel button only sets closeRequested through ToastQuitListener.
        dialog.bindActions(R.id.toast_quit, new ToastQuitListener(dialog));
        dialog.show();
    }
}
