/*
 * Shows the upgrade choices fetched from the server. onCreate posts the uid, plus the stored user
 * name when it is non-empty, to "/getUpdateProChoice" and passes this activity to ChoicesCallback.
 * UpdateHandler then builds one custom tab per entry in choices on message 1, or shows a load
 * error on message 2. Because the handler runs on the main looper, the view work happens on the UI
 * thread whichever thread sends the message. A PayResultReceiver registered in onCreate closes the
 * screen when "ActionPayResult" arrives, and onDestroy unregisters it.
 */
package com.example.ffmpeg_test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.ffmpeg_test.Util.CircleIndicatorView;
import com.google.android.material.tabs.TabLayout;

import common.ApiClient2;
import common.BaseActivity;
import common.MediaUtils;
import common.AppPrefs;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.listeners.ProUpgradeClickListener;
import app.listeners.TabSelectedListener;
import app.listeners.ChoicesCallback;

public class UpdateProActivity extends BaseActivity {

    /**
     * Built during field setup, so it is ready before onCreate starts the request.
     */
    public UpdateHandler handler = new UpdateHandler(this);
    public static final int DEFAULT_INDEX = 0;
    public int selectedIndex = DEFAULT_INDEX;
    public TabLayout tabLayout;
    public String uid;

    /**
     * Message 1 means choices are ready and message 2 means loading failed; any other code is
     * ignored.
     */
    public static final class UpdateHandler extends Handler {
        public UpdateProActivity activity;

        public UpdateHandler(UpdateProActivity act) {
            super(Looper.getMainLooper());
            activity = act;
        }

        @SuppressLint("InflateParams")
        @Override
        public final void handleMessage(Message msg) {
            String load_err_info = "加载出错";
            if (msg.what == 1) {
                // A null or empty list offers nothing to buy: it ends as a failed load (message 2).
                if (activity.choices == null || activity.choices.size() == 0) {
                    activity.handler.sendEmptyMessage(2);
                    return;
                }

                // Replaces the loading panel with the choice panel.
                activity.findViewById(R.id.panel_load_tips).setVisibility(View.GONE);
                activity.findViewById(R.id.panel_update_pro_choice).setVisibility(View.VISIBLE);

                activity.tabLayout = activity.findViewById(R.id.tl_update_pro_choice);
                // Each choice is inflated without a parent, and each text is set only if its view
                // exists in the item layout.
                for (UpdateChoice item: activity.choices) {
                    TabLayout.Tab tab = activity.tabLayout.newTab();
                    // 1.将 xml 转为 View
                    View tabItemView = LayoutInflater.from(activity).
                            inflate(R.layout.update_pro_choice_item_list, null);

                    //2. 将 tabitem 的 UI 设置给 Tab
                    TextView tvTitle = tabItemView.findViewById(R.id.tv_title);
                    if(tvTitle != null) tvTitle.setText(item.title);
                    TextView tvShow = tabItemView.findViewById(R.id.tv_fee_show);
                    if(tvShow != null) tvShow.setText(item.feeText);
                    TextView tvDesc = tabItemView.findViewById(R.id.tv_fee_desc);
                    if(tvDesc != null) tvDesc.setText(item.feeDesc);
                    TextView tvProDesc = tabItemView.findViewById(R.id.tv_desc);
                    if(tvProDesc != null) tvProDesc.setText(item.desc);

                    tab.setCustomView(tabItemView);
                    // Passing false adds the tab without selecting it; the single selection
                    // happens below, once the listener is attached.
                    activity.tabLayout.addTab(tab, false);
                }

                CircleIndicatorView vip_sel_indicator = activity.findViewById(R.id.vip_sel_indicator);
                if (vip_sel_indicator != null) {
                    vip_sel_indicator.setRadius(15);
                    // One indicator dot per choice, with radius 15.
                    vip_sel_indicator.setCount(activity.choices.size());
                }

                activity.tabLayout.addOnTabSelectedListener(new TabSelectedListener(activity, vip_sel_indicator));
                // Selecting only after addOnTabSelectedListener lets the listener see the default
                // tab.
                activity.tabLayout.selectTab(activity.tabLayout.getTabAt(DEFAULT_INDEX), true);
            } else if(msg.what == 2) {
                ProgressBar pb_load_tips = activity.findViewById(R.id.pb_load_tips);
                if (pb_load_tips != null) pb_load_tips.setVisibility(View.GONE);
                TextView tv_load_tips = activity.findViewById(R.id.tv_load_tips);
                if (tv_load_tips != null) tv_load_tips.setText(load_err_info);

                ImageView img_load_err_tips = activity.findViewById(R.id.img_load_err_tips);
                if(img_load_err_tips != null) img_load_err_tips.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pro);
        // Both the title view id and the title text are assigned before initTitleBar is called.
        titleViewId = R.id.update_pro_abc;
        title  = "升级为Pro版";
        initTitleBar();

        uid = MediaUtils.getUid();

        View btnBuyVIP = findViewById(R.id.btn_buy_vip);
        if (btnBuyVIP != null) btnBuyVIP.setOnClickListener(new ProUpgradeClickListener(this));

        JSONObject jObj = new JSONObject();
        String userName = "";
        try {
            jObj.put("uid", uid);
            userName = AppPrefs.getInstance().getString("last_user_name");
            if (userName.length() > 0) jObj.put("userName", userName);
        } catch (JSONException e) {
            // A JSON error is only printed, and the request is still sent with whatever fields
            // were already added.
            e.printStackTrace();
        }

        ApiClient2.post("/getUpdateProChoice",
                jObj.toString(), new ChoicesCallback(this));

        IntentFilter payFinish = new IntentFilter();
        payFinish.addAction("ActionPayResult");
        // 创建广播接收者对象
        payResultReceiver = new PayResultReceiver(this);
        // 注册广播
        registerReceiver(payResultReceiver, payFinish);
    }

    public ArrayList<UpdateChoice> choices;
    /**
     * Holds the texts shown on one tab.
     */
    public static final class UpdateChoice {
        public String choiceId;
        public String title;
        public String desc;
        public String feeText;
        public String feeDesc;
    }
    public PayResultReceiver payResultReceiver;
    /**
     * Finishes the activity it holds on "ActionPayResult" and ignores any other action.
     */
    public static final class PayResultReceiver extends BroadcastReceiver {
        public Activity activity;
        public PayResultReceiver(Activity me) {
            super();
            this.activity = me;
        }
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ActionPayResult")) {
                activity.finish();
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Unregisters the receiver from onCreate; the null check skips this when registration was
        // never reached.
        super.onDestroy(); // 销毁接收器
        if(payResultReceiver != null)
            unregisterReceiver(payResultReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

}
