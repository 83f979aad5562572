/*
 * PopupWindow base that inflates a layout as a full-screen, focusable popup over an activity.
 * windowParams is the activity window's attribute object. showAtBottom lowers its alpha to dim the
 * activity, and PopupDismissListener sets it back to 1 when the popup closes.
 */
package ui.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import common.MediaUtils;

public class BasePopup extends PopupWindow {
    public Activity activity;
    public WindowManager.LayoutParams windowParams;
    public View contentView;

    public BasePopup(Activity activity, int contentId) {
        super(activity);
        this.activity = activity;
        // Keeping this one attribute object lets the dimming and its undo write to the same
        // params.
        windowParams = activity.getWindow().getAttributes();
        // 加载Popupwindow的布局文件
        contentView = View.inflate(this.activity, contentId, null);
        setContentView(this.contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFE0F0E0));
        setOnDismissListener(new PopupDismissListener(this));
    }

    /**
     * Sizes are in dp; zero or a negative value keeps the current size, which starts as
     * match-parent.
     */
    public final void setSizeDp(float width, float height) {
        if (width > 0.0F) {
            // 设置popwindow显示的宽和高
            setWidth(MediaUtils.dpToPx(this.activity, width));
        }
        if (height > 0.0F) {
            setHeight(MediaUtils.dpToPx(this.activity, height));
        }
    }

    public final void showAtBottom(){
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dimming happens after the popup is shown, by pushing alpha 0.8 into the activity
        // window's attributes.
        windowParams.alpha = 0.8F;
        activity.getWindow().setAttributes(windowParams);
    }

    @Override
    public final View getContentView() {
        return contentView;
    }
}
