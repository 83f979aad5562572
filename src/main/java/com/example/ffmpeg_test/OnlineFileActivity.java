/*
 * Shows online resources grouped into tabs, with the selected group's files listed in a
 * RecyclerView. onCreate builds the adapter and posts the uid to /getOnlineFile with an
 * OnlineFileCallback. MessageHandler runs on the main looper. On message 1 it builds one tab per
 * entry in groups and shows group 0. On message 2 it switches the tips panel into an error state.
 * showGroup refills the adapter's shared item list from one group. openDetail and onResume both
 * check the stored last user name before they act.
 */
package com.example.ffmpeg_test;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.Util.CircleIndicatorView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import common.ApiClient2;
import common.AppPrefs;
import common.BaseActivity;
import common.MediaUtils;
import app.listeners.DownloadTipClickListener;
import app.listeners.OnlineFileCountCallback;
import app.listeners.OnlineFileCallback;
import app.listeners.TabPageChangeListener;
import app.listeners.TabSelectListener;

public class OnlineFileActivity extends BaseActivity implements OnlineFileAdapter.OnlineFileCallback {
    public static final int DEFAULT_CODE = 0;
    public OnlineFileAdapter adapter;
    public TabLayout tabLayout;
    public ArrayList<FileGroup> groups;
    public int downloadScore = 0;
    public String uid;
    /**
     * The handler is bound to the main looper, so handleMessage can change views whichever thread
     * sends the message.
     */
    public MessageHandler handler = new MessageHandler(this);
    public static final class MessageHandler extends Handler{

        public OnlineFileActivity activity;
        public MessageHandler(OnlineFileActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public final void handleMessage(@NonNull Message message) {
            switch (message.what) {
                case 1: {
                    // When groups is null or empty, message 1 does nothing and the tips panel
                    // stays visible.
                    if(this.activity.groups != null && this.activity.groups.size() != 0) {
                        this.activity.findViewById(R.id.panel_online_file_tips).setVisibility(View.GONE);

                        // 添加TAB
                        HashMap<String, Integer> common_pics = new HashMap();
                        // These are built-in images for known group keys. They are used only when
                        // the group's picUrl marks a default picture.
                        common_pics.put("movie", R.mipmap.movie);
                        common_pics.put("new_concept", R.mipmap.mp3);
                        common_pics.put("IELTS", R.mipmap.album);

                        this.activity.tabLayout = this.activity.findViewById(R.id.tl_online_file);
                        this.activity.tabLayout.setVisibility(View.VISIBLE);
                        for (FileGroup group : this.activity.groups) {
                            TabLayout.Tab tabItem = this.activity.tabLayout.newTab();
                            // The view is inflated with no parent because it becomes a tab's
                            // custom view, not a child of an existing layout.
                            @SuppressLint("InflateParams") View itemLayoutView = LayoutInflater.from(this.activity).inflate(R.layout.online_item_list, null);
                            @SuppressLint("CutPasteId") TextView textView = itemLayoutView.findViewById(R.id.online_text_desc);
                            if (textView != null) {
                                textView.setText(group.description);
                            }

                            ImageView imageView = itemLayoutView.findViewById(R.id.online_pic_desc);
                            if (imageView != null) {
                                imageView.setOnClickListener(new TabSelectListener(this.activity, tabItem));

                                // For example, picUrl "x_default_.png" with key "movie" shows
                                // R.mipmap.movie. The same URL with a key not in the map falls
                                // through to the cached file or a download.
                                boolean common_pic = (group.picUrl != null && group.picUrl.length() > 0 && group.picUrl.contains("_default_")) ? true : false;
                                if (common_pic && common_pics.containsKey(group.key)) {
                                    imageView.setImageResource(common_pics.get(group.key));
                                } else {
                                    // The cached image path is the app's download/online/pic
                                    // directory plus the group key and ".jpg". For key "IELTS"
                                    // that ends in "/IELTS.jpg".
                                    String filePath = new StringBuilder().append(MediaUtils.getAppDir("download/online/pic")).append("/").append(group.key).append(".jpg").toString();
                                    // If the cached file exists it is decoded directly. A decode
                                    // failure is only logged and leaves the image empty.
                                    if (new java.io.File(filePath).exists()) {
                                        try {
                                            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                                            imageView.setImageBitmap(bitmap);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (group.picUrl != null && group.picUrl.length() > 0) {
                                        // 下载文件图片
                                        OnlineFileAdapter.DownloadThread thread = new OnlineFileAdapter.DownloadThread(group.picUrl, filePath, this.activity, imageView);
                                        thread.start();
                                    }
                                }
                            }

                            tabItem.setCustomView(itemLayoutView);
                            // Passing false keeps each added tab unselected, so selection happens
                            // once, after all tabs exist.
                            this.activity.tabLayout.addTab(tabItem, false);
                        }

                        CircleIndicatorView indicatorView = this.activity.findViewById(R.id.chapter_indicator);
                        if (indicatorView != null) {
                            indicatorView.setVisibility(View.VISIBLE);

                            // 设置小圆点大小
                            indicatorView.setRadius(15);
                            // One dot is drawn per group, matching the tab count.
                            indicatorView.setCount(this.activity.groups.size());
                        }

                        // The listener is registered before the first tab is selected, so the
                        // initial selection also reaches it along with the indicator view.
                        this.activity.tabLayout.addOnTabSelectedListener(new TabPageChangeListener(this.activity, indicatorView));
                        this.activity.tabLayout.selectTab(this.activity.tabLayout.getTabAt(0), true);
                        // Group 0 is shown explicitly here, in addition to the tab selection
                        // above.
                        this.activity.showGroup(0);
                    }

                    break;
                }
                case 2:
                {
                    // Error state: the spinner is hidden, the tip text changes, and the error
                    // image is shown.
                    ProgressBar progressBar = activity.findViewById(R.id.pb_online_file_tips);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }

                    TextView textView = activity.findViewById(R.id.tv_online_file_tips);
                    if (textView != null) {
                        textView.setText("加载出错");
                    }

                    ImageView imageView = activity.findViewById(R.id.img_online_file_tips);
                    if (imageView != null) {
                        imageView.setVisibility(View.VISIBLE);
                    }

                    break;
                }
            }
        }
    }

    public static final class FileGroup
    {
        public String key;
        public String description;
        public String picUrl;
        public ArrayList<FileItem> items;
        public static final class FileItem
        {
            public String fileId;
            public String fileName;
            public String fileUrl;
            public String detail;
        }
    }

    /**
     * The adapter list is cleared and the RecyclerView notified before the bounds check. So an
     * index equal to or past the group count, such as 3 with three groups, leaves the list empty.
     */
    public final void showGroup(int p1) {
        this.adapter.items.clear();
        this.adapter.notifyDataSetChanged();

        if(p1 >= this.groups.size()) {
            return;
        }

        FileGroup group = groups.get(p1);
        if(group.items != null && group.items.size() > 0) {
            for(int i = 0; i < group.items.size(); i++) {
                String name = group.items.get(i).fileName;
                // Each FileItem is copied into an adapter item. fileUrl goes into desc and detail
                // goes into filePath, so readers of those fields get these values.
                OnlineFileAdapter.OnlineFileItem item = new OnlineFileAdapter.OnlineFileItem(name, this);
                item.id = group.items.get(i).fileId;
                item.desc = group.items.get(i).fileUrl;
                item.filePath = group.items.get(i).detail;
                this.adapter.items.add(item);
            }
        }
    }

    /**
     * Opening a file needs a stored user name. When it is empty, a toast is shown and
     * LoginActivity is opened instead.
     */
    public final void openDetail(View v, int index)
    {
        Intent intent = new Intent();
        String lastUserName = AppPrefs.getInstance().getString("last_user_name");
        if (lastUserName.length() == 0) {
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();

            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            return;
        }

        intent.setClass(this, OnlineFileDetailActivity.class);
        // The index refers to the adapter's current list, which is the group last passed to
        // showGroup.
        String name = this.adapter.items.get(index).name;
        String tag = this.adapter.items.get(index).id;
        intent.putExtra("OnlineFileName", name);
        intent.putExtra("OnlineFileId", tag);

        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_file);

        // The title view id and text are assigned before setupTitleBar is called.
        titleViewId = R.id.online_file_abc;
        title = "在线资源";
        setupTitleBar();

        uid = MediaUtils.getUid();

        View menuView = findViewById(R.id.tv_menu_more);
        if (menuView != null)
        {
            menuView.setVisibility(View.VISIBLE);
            menuView.setOnClickListener(new DownloadTipClickListener(this));
        }

        RecyclerView rvOnlineFileDetail = (RecyclerView)this.findViewById(R.id.rv_online_file_detail);
        this.adapter = new OnlineFileAdapter();
        rvOnlineFileDetail.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvOnlineFileDetail.setAdapter(this.adapter);
        // The activity registers itself as the adapter's callback target.
        this.adapter.listener = this;

        // 获取在线src文件
        JSONObject req = new JSONObject();
        // If put fails it is only logged, and the request is still sent with whatever req holds.
        try {
            req.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient2.post("/getOnlineFile", req.toString(), new OnlineFileCallback(this));
    }

    @Override
    public final void onResume() {
        super.onResume();

        JSONObject req = new JSONObject();
        try {
            req.put("uid", uid);

            String lastUserName = AppPrefs.getInstance().getString("last_user_name");
            // Returning inside the try skips the post below, so no score request is made until a
            // user name is stored.
            if (lastUserName.length() <= 0) {
                return;
            }
            req.put("userName", lastUserName);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request is repeated on every resume, for example after returning from LoginActivity
        // or the detail screen.
        ApiClient2.post("/getDownScore", req.toString(), new OnlineFileCountCallback(this));
    }
}
