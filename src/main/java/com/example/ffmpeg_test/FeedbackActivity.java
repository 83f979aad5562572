/*
 * Feedback screen: it wires contact buttons, restores the last saved feedback draft and contact
 * into the two text fields, and attaches submit, rate and share actions. Each contact button gets
 * one listener for taps and another for long presses, and each listener receives the activity. The
 * submit listener receives both text fields, so it reads their contents when pressed.
 */
package com.example.ffmpeg_test;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.listeners.CopyQqGroupLongClickListener;
import app.listeners.CopyQqNumberLongClickListener;
import app.listeners.CopyWeChatLongClickListener2;
import app.listeners.FeedbackSubmitListener;
import app.listeners.MarketClickListener;
import app.listeners.OpenQqGroupClickListener2;
import app.listeners.OpenWeChatClickListener2;
import app.listeners.QqContactClickListener;
import app.listeners.ShareClickListener;

// 意见和反馈
public class FeedbackActivity extends common.BaseActivity {
    public static final int DEFAULT_MODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // titleViewId and title are assigned before setupActionBar is called.
        this.titleViewId = R.id.feedback_abc;
        title = "意见和反馈";
        setupActionBar();

        ////////////////////////////// 联系方式//////////////////////////////////////////
        Button btnQqContact = (Button)findViewById(R.id.btn_qq);
        // The QQ button opens a contact on tap and has a separate long-press action.
        btnQqContact.setOnClickListener(new QqContactClickListener(this));
        btnQqContact.setOnLongClickListener(new CopyQqNumberLongClickListener(this));

        Button btnQqGroupAdd = (Button)findViewById(R.id.btn_qq_group);
        btnQqGroupAdd.setOnClickListener(new OpenQqGroupClickListener2(this));
        btnQqGroupAdd.setOnLongClickListener(new CopyQqGroupLongClickListener(this));

        Button btnWeChatContact = (Button)findViewById(R.id.btn_wx);
        // 直接打开微信
        btnWeChatContact.setOnClickListener(new OpenWeChatClickListener2(this));
        // 长按复制微信号
        btnWeChatContact.setOnLongClickListener(new CopyWeChatLongClickListener2(this));

        ////////////////////////////// 意见与反馈 //////////////////////////////////////////
        EditText inputView = (EditText)findViewById(R.id.edit_feedback_content);
        EditText wxOrQqView = (EditText)findViewById(R.id.edit_feedback_contact);

        // Both values are read from the saved prefs under fixed keys.
        String lastContent = common.AppPrefs.getInstance().getString("last_feedback_content");
        String lastContact = common.AppPrefs.getInstance().getString("last_feedback_contact");
        // Only a non-empty saved value replaces the field's text; null or empty leaves the
        // layout's default.
        if(lastContent != null && lastContent.length() > 0) {
            inputView.setText(lastContent);
        }

        if(lastContact != null && lastContact.length() > 0) {
            wxOrQqView.setText(lastContact);
        }

        Button submitButton = (Button)findViewById(R.id.btn_feedback_commit);
        // The listener gets the live EditText views rather than their current text, so edits made
        // later are what it sees.
        submitButton.setOnClickListener(new FeedbackSubmitListener(this, inputView, wxOrQqView));

        // 流行平台的去打分
        View vm = findViewById(R.id.btn_feedback_market);
        vm.setOnClickListener(new MarketClickListener(this));

        // 流行平台的去分享
        View vs = findViewById(R.id.btn_feedback_share);
        vs.setOnClickListener(new ShareClickListener(this));
    }
}
