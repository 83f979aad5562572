/*
 * Shows a user list in a RecyclerView, with this activity set as the adapter's item-action
 * listener. onCreate wires the title-bar quit and menu buttons and the uid search button. It then
 * starts UserListLoader on a new thread through CallbackRunnable, so loading does not run inside
 * onCreate.
 */
package com.example.ffmpeg_test;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.ActivityMessageHandler;

import java.util.ArrayList;

import per.goweii.actionbarex.ActionBarEx;

import app.listeners.CallbackRunnable;
import app.listeners.FinishClickListener;
import app.listeners.UidSearchListener;
import app.listeners.UserListLoader;

import ui.menu.BaseMenu;

public class UserListActivity extends ActivityMessageHandler implements UserListAdapter.OnItemActionListener {
    public static final int DEFAULT_MODE = 0;
    public Context appContext;
    public UserListAdapter adapter;
    public BaseMenu helper;
    /**
     * Starts empty when the activity is created.
     */
    public ArrayList<UserListAdapter.UserItem> users = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        appContext = getApplicationContext();
        RecyclerView rv = findViewById(R.id.rv_user_list);
        adapter = new UserListAdapter();
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        // The listener is set on the adapter right after it is attached to the list.
        adapter.listener = this;

        ActionBarEx titleABC = findViewById(R.id.user_list_abc);
        View btnQuitUserList = titleABC.getView(R.id.btn_menu_quit);
        TextView userListTitle = (TextView) titleABC.getView(R.id.abc_common_title);
        userListTitle.setText("用户列表");

        btnQuitUserList.setOnClickListener(new FinishClickListener(this));
        View btnOpenMenu = titleABC.getView(R.id.btn_menu_more);
        btnOpenMenu.setOnClickListener(new SearchMenuClickListener(this));

        Button button = findViewById(R.id.btn_search);
        EditText edt = findViewById(R.id.edit_uid);
        // The search listener gets the edit field so it can read the uid when the button is
        // clicked.
        button.setOnClickListener(new UidSearchListener(this, edt));

        UserListLoader ulLoader = new UserListLoader(this);
        // A new thread is started on each onCreate.
        Thread uas = new Thread(new CallbackRunnable(ulLoader));
        uas.start();
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
