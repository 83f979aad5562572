/*
 * Dialog base that inflates a layout, sizes its window in dp, centres it and records which
 * activities have a dialog open. bindActions routes a view's tap and long press to one
 * DialogActions object. With keepOpen true, the dismiss listener shows the dialog again unless
 * closeRequested is set. When the dialog does close, the listener removes the activity from
 * openDialogs.
 */
package ui.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import common.MediaUtils;

import app.listeners.MultiActionClickListener2;

import com.example.ffmpeg_test.R;

import java.util.HashMap;

public class BaseDialog extends Dialog {
    /**
     * Shared by every dialog: a key means a dialog is open for that activity; the code here only
     * ever puts 1, so only the key matters.
     */
    public static HashMap<Activity, Integer> openDialogs = new HashMap<>();
    public boolean closeRequested = false;

    public Activity activity;

    /**
     * An id with no view is ignored; otherwise the view gets click and long-click listeners backed
     * by the same actions.
     */
    public final void bindActions(int id, BaseDialog.DialogActions actions) {
        View v = findViewById(id);
        if (v != null) {
            v.setOnClickListener(new MultiActionClickListener2(this, actions, 1));
            v.setOnLongClickListener(new DialogLongClickListener(actions));
        }
    }

    public BaseDialog(Activity activity, int layoutId, int width, int height, boolean keepOpen) {
        super(activity, R.style.self_dialog);
        setContentView(layoutId);
        this.activity = activity;
        // The activity is added only once, so with two dialogs on one activity the first to close
        // removes the entry.
        if (!openDialogs.containsKey(activity)) {
            openDialogs.put(activity, 1);
        }
        Window w = getWindow();
        WindowManager.LayoutParams wl = w.getAttributes();
        // Width and height arrive in dp and are converted to pixels; for example, ScanFileDialog
        // passes 320 by 280.
        wl.width = MediaUtils.dpToPx(this.activity, width);
        wl.height = MediaUtils.dpToPx(this.activity, height);
        wl.gravity = Gravity.CENTER;
        w.setAttributes(wl);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                // Show again unless closing was requested explicitly
                if (keepOpen && !closeRequested) {
                    // Re-showing the same dialog leaves the activity's openDialogs entry in place.
                    show();
                } else {
                    openDialogs.remove(activity);
                }
            }
        });
    }

    public interface DialogActions {
        void onTap();
        void onLongPress();
    }

    public static boolean isOpen(Activity activity) {
        return openDialogs.containsKey(activity);
    }
}
