/*
 * Shows a privacy consent dialog over an otherwise plain activity. Agreeing stores
 * "last_init_privacy" as "1" and finishes. Quitting broadcasts "CmdExitApp" and finishes. Tapping
 * the privacy text or the agreement text opens WebBrowser with URL type 2 or 1. Both texts are
 * underlined by wrapping their layout text in <u> tags and parsing the result as HTML.
 */
package com.example.ffmpeg_test;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import base.ActivityMessageHandler;
import ui.menu.BaseDialog;
import common.AppPrefs;

/*
 *  app 初始化隐私授权  activity
 */
public class InitPrivacyActivity extends ActivityMessageHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_privacy);
        getWindow().setStatusBarColor(getColor(R.color.Grey100));

        BaseDialog dialog = new BaseDialog(this, R.layout.privacy_tip_toast,320, 280, true);
        TextView privacyView = (TextView) dialog.findViewById(R.id.ToastContentPrivacy);
        // The label's own text from the layout is reused. It is parsed as HTML, so any markup
        // characters in it take effect.
        String privacyText = privacyView.getText().toString();
        privacyView.setText(Html.fromHtml("<u>" +
                privacyText +
                "</u>"));

        TextView agreementView = (TextView) dialog.findViewById(R.id.ToastContentProtocol);
        String agreementText = agreementView.getText().toString();
        agreementView.setText(Html.fromHtml("<u>" +
                agreementText +
                "</u>"));

        dialog.bindActions(R.id.toast_ok, new BaseDialog.DialogActions() {
            @Override
            public void onTap() {
                // The flag is stored as the string "1", not as an int, and is set only on this
                // button.
                AppPrefs.getInstance().putString("last_init_privacy", "1");
                finish();
            }

            // Long presses on the dialog buttons and texts do nothing.
            @Override
            public void onLongPress() {

            }
        });
        dialog.bindActions(R.id.toast_quit, new BaseDialog.DialogActions() {
            @Override
            public void onTap() {
                // Exiting is left to whatever receives "CmdExitApp"; this activity also finishes
                // itself.
                Intent intent = new Intent("CmdExitApp");
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void onLongPress() {

            }
        });
        dialog.bindActions(R.id.ToastContentPrivacy, new BaseDialog.DialogActions() {
            @Override
            public void onTap() {
                Intent intent = new Intent();
                intent.setClass(InitPrivacyActivity.this, WebBrowser.class);
                // Type 2 opens from the privacy text here; the agreement text passes type 1.
                intent.putExtra("IntentExtraUrlType", 2);
                startActivity(intent);
            }

            @Override
            public void onLongPress() {

            }
        });
        dialog.bindActions(R.id.ToastContentProtocol, new BaseDialog.DialogActions() {
            @Override
            public void onTap() {
                Intent intent = new Intent();
                intent.setClass(InitPrivacyActivity.this, WebBrowser.class);
                intent.putExtra("IntentExtraUrlType", 1);
                startActivity(intent);
            }

            @Override
            public void onLongPress() {

            }
        });

        // Shown only after all four actions are bound.
        dialog.show();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
