/*
 * Click listener on the login screen that switches to the registration form: it hides both login
 * panels, shows both register panels and sets the title label.
 */
package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.example.ffmpeg_test.LoginActivity;
import com.example.ffmpeg_test.R;

public final class ShowRegisterPanelListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final TextView label;
    public ShowRegisterPanelListener(LoginActivity activity, TextView tvLabel) {
        this.activity = activity;
        this.label = tvLabel;
    }
    @Override public final void onClick(View v) {
        // GONE rather than INVISIBLE takes the login panels out of the layout, so the register
        // panels use their space.
        this.activity.findViewById(R.id.panel_login_input).setVisibility(View.GONE);
        this.activity.findViewById(R.id.panel_login_click).setVisibility(View.GONE);
        this.activity.findViewById(R.id.panel_register_input).setVisibility(View.VISIBLE);
        this.activity.findViewById(R.id.panel_register_click).setVisibility(View.VISIBLE);
        // The label is set after the panels are switched, in the same click, so the title matches
        // the form that is visible.
        this.label.setText("注册");
    }
}
