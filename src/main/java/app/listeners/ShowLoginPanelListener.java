/*
 * Click listener on the login screen that switches to the login form: it shows both login panels,
 * hides both register panels and sets the title label.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.LoginActivity;
import com.example.ffmpeg_test.R;

public final class ShowLoginPanelListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final TextView label;
    public ShowLoginPanelListener(LoginActivity activity, TextView tvLabel) {
        this.activity = activity;
        this.label = tvLabel;
    }
    @Override public final void onClick(View v) {
        this.activity.findViewById(R.id.panel_login_input).setVisibility(View.VISIBLE);
        this.activity.findViewById(R.id.panel_login_click).setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE takes the register panels out of the layout, so the login
        // panels use their space.
        this.activity.findViewById(R.id.panel_register_click).setVisibility(View.GONE);
        this.activity.findViewById(R.id.panel_register_input).setVisibility(View.GONE);
        // The label text is set here directly, so it stays in step with the panel that is showing
        // only when every switch goes through this listener or its register counterpart.
        this.label.setText("登录");
    }
}
