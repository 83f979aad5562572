/*
 * Handles the three actions in the per-user row menu for the row fixed at construction. The vip
 * action opens a dialog that validates a month count and starts a background
 * ChargeVipRequestRunnable reporting to UserListCallback. The mark action opens a dialog that
 * sends the typed note through MarkUserRunnable to MarkUserCallback. The del action starts
 * DelUidRequestRunnable at once, without a confirmation dialog. The shared menu in activity.helper
 * is closed after every tap and every long press.
 */
package com.example.ffmpeg_test;

import android.widget.EditText;
import android.widget.Toast;

import app.listeners.ChargeVipRequestRunnable;
import app.listeners.DelUidRequestRunnable;
import app.listeners.MarkUserCallback;
import app.listeners.MarkUserRunnable;
import app.listeners.UserListCallback;
import app.listeners.UserListCallback2;
import ui.menu.BaseDialog;
import ui.menu.BaseMenu;

// 用户菜单: 设置vip, 备注, 删除
public final class VipMenuClickListener implements BaseMenu.MenuItemListener {
    public final UserListActivity activity;
    public final int position;

    public VipMenuClickListener(UserListActivity menu, int pos) {
        this.activity = menu;
        this.position = pos;
    }

    @Override
    public final void onItemLongClick(int pos) {
        this.activity.helper.getItem(pos);
        // A long press on any entry only closes the menu.
        this.activity.helper.dismiss();
    }

    @Override
    public final void onItemClick(int pos) {
        String text = "";
        PopupMenuAdapter.MenuItem item = this.activity.helper.getItem(pos);
        if (item != null) {
            text = item.key;
        }

        if (text == "vip") {
            // The uid and user name are read once, when the dialog opens, and captured for the tap
            // handler.
            final String uid = this.activity.adapter.getItem(this.position).uid;
            final String userName = this.activity.adapter.getItem(this.position).userName;
            if (userName != null && userName.length() > 0) {
                final BaseDialog dialog = new BaseDialog(this.activity, R.layout.vip_charge_toast, 300, 200, true);
                dialog.bindActions(R.id.toast_ok, new BaseDialog.DialogActions() {
                    @Override
                    public final void onTap() {
                        boolean res = true;
                        String text = ((EditText) dialog.findViewById(R.id.edit_vip_month)).getText().toString();
                        try {
                            // Non-numeric input such as abc throws NumberFormatException and is
                            // reported as bad input.
                            int month = Integer.parseInt(text);
                            // -1 is accepted besides 0..3650
                            if ((month < 0 || month > 10 * 365) && month != -1) {
                                // An input of 5000 lands here, so the toast appears and the dialog
                                // stays open.
                                res = false;
                            } else {
                                UserListActivity activity = VipMenuClickListener.this.activity;
                                String id = uid;
                                String name = userName;
                                int vipmode = UserListActivity.DEFAULT_MODE;
                                UserListCallback callback = new UserListCallback(activity);
                                // The request runs on a new thread, and its outcome is delivered
                                // through the callback.
                                new Thread(new ChargeVipRequestRunnable(id, name, month, callback)).start();

                                // Only accepted input requests the dialog to close.
                                dialog.closeRequested = true;
                            }
                        } catch (Exception e) {
                            res = false;
                        }

                        if (!res) {
                            // Duration 0 is Toast.LENGTH_SHORT.
                            Toast.makeText(VipMenuClickListener.this.activity.appContext,
                                    "输入有误 " + text, 0).show();
                        }
                    }

                    @Override
                    public final void onLongPress() {
                    }
                });
                dialog.bindActions(R.id.toast_quit, new ToastOkListener(dialog));
                dialog.show();
            } else {
                // A row without a user name gets a message instead of the charge dialog.
                Toast.makeText(this.activity.appContext, "没有用户名!", 0).show();
            }
        } else if (text == "mark") {
            final String uid = this.activity.adapter.getItem(this.position).uid;
            // A row with an empty or null uid opens no dialog and shows no message.
            if (uid != null && uid.length() > 0) {
                final BaseDialog dialog = new BaseDialog(this.activity, R.layout.user_mark_toast, 300, 200, true);
                dialog.bindActions(R.id.toast_ok, new BaseDialog.DialogActions() {
                    @Override
                    public final void onTap() {
                        String text = ((EditText) dialog.findViewById(R.id.edit_user_mark)).getText().toString();
                        // The user name is read at tap time from the row at this position.
                        String name = VipMenuClickListener.this.activity.adapter.getItem(VipMenuClickListener.this.position).userName;

                        UserListActivity activity = VipMenuClickListener.this.activity;
                        String id = uid;
                        MarkUserCallback callback = new MarkUserCallback(activity);
                        new Thread(new MarkUserRunnable(id, name, text, callback)).start();

                        dialog.closeRequested = true;
                    }

                    @Override
                    public final void onLongPress() {
                    }
                });
                dialog.bindActions(R.id.toast_quit, new MarkToastOkListener(dialog));
                dialog.show();
            }
        } else if (text == "del") {
            final String uid = this.activity.adapter.getItem(this.position).uid;
            UserListActivity activity = this.activity;
            UserListCallback2 callback = new UserListCallback2(activity);
            // Deletion starts right after the pick, and its outcome goes to UserListCallback2.
            new Thread(new DelUidRequestRunnable(uid, callback)).start();
        }

        // The menu closes after every branch, including keys that match none.
        this.activity.helper.dismiss();
    }
}
