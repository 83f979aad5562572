package com.example.ffmpeg_test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import per.goweii.actionbarex.ActionBarEx;

import app.listeners.BackClickListener;
import app.listeners.CreateAlbumListener;
import base.ActivityMessageHandler;
import common.AppPrefs;
import ui.menu.BaseMenu;

/*
 * 自建合集列表
 *   置顶的合集排在前面, 正在播放的合集加以标记
 *   点击打开合集的文件, 更多按钮置顶或删除, 标题栏更多按钮新建合集
 * */
public class AlbumListActivity extends ActivityMessageHandler implements AlbumListAdapter.OnAlbumActionListener {
    /** This screen, for the listeners' toasts and broadcasts. */
    public Context context;
    /** CreateAlbumListener toasts on the application context. */
    public Context appContext;
    public AppPrefs playlistStore;
    /** CreateAlbumListener's name for playlistStore. */
    public AppPrefs prefs;
    public AlbumListAdapter albumAdapter;
    /** The last row's more menu; null until one is shown. */
    public BaseMenu popupWindow;
    /** 2 when the player plays from an album; albumName is then that album, shown as playing. */
    public int playFileContainerMode;
    public String albumName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        context = this;
        appContext = getApplicationContext();
        playlistStore = AppPrefs.getInstance();
        prefs = playlistStore;

        Intent intent = getIntent();
        playFileContainerMode = intent.getIntExtra("PlayFileContainerMode", 0);
        albumName = intent.getStringExtra("AlbumName");

        ActionBarEx ab = findViewById(R.id.album_list_abc);
        TextView txtTitle = ab.getView(R.id.abc_common_title);
        txtTitle.setText("自建合集");
        ab.getView(R.id.btn_menu_quit).setOnClickListener(new BackClickListener(this));
        ab.getView(R.id.btn_menu_more).setOnClickListener(new CreateAlbumClickListener(this));

        EditText nameInput = findViewById(R.id.edit_album_name);
        findViewById(R.id.btn_create_album).setOnClickListener(new CreateAlbumListener(this, nameInput));

        RecyclerView rv = findViewById(R.id.rv_album_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        albumAdapter = new AlbumListAdapter();
        albumAdapter.listener = this;
        rv.setAdapter(albumAdapter);
        loadAlbums();
    }

    /**
     * Adds a row per album to the adapter, which callers empty first: the pinned albums (the last
     * pinned on top), then the others in creation order.
     */
    public void loadAlbums() {
        LinkedHashMap<String, AppPrefs.Album> albums = playlistStore.getAlbumMap();
        ArrayList<String> names = new ArrayList<>();
        // A pin may outlive its album, so only existing albums are taken.
        for (AppPrefs.PlaceTop record : playlistStore.getPlaceTops(5)) {
            if (albums.containsKey(record.path)) names.add(record.path);
        }
        int pinned = names.size();
        for (String name : albums.keySet()) {
            if (!names.contains(name)) names.add(name);
        }
        for (int i = 0; i < names.size(); i++) {
            AppPrefs.Album album = albums.get(names.get(i));
            AlbumListAdapter.AlbumItem item = new AlbumListAdapter.AlbumItem(album.name);
            item.count = album.getCount();
            item.state = i < pinned ? 1 : 0;
            item.createTime = String.valueOf(album.createTime);
            item.remark = "";
            item.playing = playFileContainerMode == 2 && album.name.equals(albumName);
            albumAdapter.items.add(item);
        }
        albumAdapter.notifyDataSetChanged();
    }

    /** Shows the albums again after CreateAlbumListener made one. */
    public void refresh() {
        loadAlbums();
    }
}
