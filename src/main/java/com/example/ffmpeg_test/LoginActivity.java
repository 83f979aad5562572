/*
 * Sets up a login screen. It loads the stored user name and uid, sets the action bar title, and
 * hides the more button. It then wires listeners that switch between the login and register
 * panels, submit either form, and close the screen. The panel-switching listeners get the title
 * view along with the activity.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import per.goweii.actionbarex.ActionBarEx;

import base.ActivityMessageHandler;
import app.listeners.CloseLoginClickListener;
import app.listeners.LoginSubmitClickListener;
import app.listeners.RegisterClickListener;
import app.listeners.ShowLoginPanelListener;
import app.listeners.ShowRegisterPanelListener;
import common.MediaUtils;

public class LoginActivity extends ActivityMessageHandler {

    /**
     * Filled once in onCreate from MediaUtils and not refreshed elsewhere in this class.
     */
    public String uid;
    public String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userName = MediaUtils.loadUserName();
        uid = MediaUtils.getUid();

        ActionBarEx actionBarEx = findViewById(R.id.title_content_abc);
        TextView titleView = (TextView) actionBarEx.getView(R.id.abc_common_title);
        titleView.setText("登录");
        titleView.setTextSize(18);

        actionBarEx.getView(R.id.btn_menu_quit)
                .setOnClickListener(new CloseLoginClickListener(this));
        View moreView = findViewById(R.id.btn_menu_more);
        // The more button and the two panel switches are optional in the layout. btn_login and
        // btn_register are looked up without a check, so the layout must contain both.
        if (moreView != null) {
            moreView.setVisibility(View.INVISIBLE);
        }
        View registerView = findViewById(R.id.tv_register);
        if (registerView != null) {
            registerView.setOnClickListener(
                    new ShowRegisterPanelListener(this, titleView));
        }

        View loginView = findViewById(R.id.tv_login);
        if (loginView != null) {
            loginView.setOnClickListener(
                    new ShowLoginPanelListener(this, titleView));
        }

        findViewById(R.id.btn_login).setOnClickListener(
                new LoginSubmitClickListener(this));
        findViewById(R.id.btn_register).setOnClickListener(
                new RegisterClickListener(this));
    }


}
