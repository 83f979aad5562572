/*
 * Lets the user pick folders and start a media scan by binding ScanFileService through
 * ScanServiceConnection. Progress and completion come back as "ScanFileNumAction" and
 * "RecvScanFile" broadcasts, which ScanStatusReceiver turns into status text and, when files were
 * found, a switch to ContentFileActivity. scanState and scanStartTime are shared between
 * startScan, the receiver and the lifecycle methods. onCreate registers the receiver and onDestroy
 * removes it. onResume assigns scanButton and the click listeners, which startScan relies on.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.Service.ScanFileService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import common.BaseActivity;
import common.AppPrefs;
import app.listeners.ClearFolderLongClickListener;
import app.listeners.ListModeCheckListener;
import app.listeners.ScanFolderClickListener;
import app.listeners.ScanServiceConnection;
import app.listeners.SelectFolderClickListener;
import common.Strings;

public class SelectScanFolderActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    public TextView statusText;
    public ScanFileService.ScanBinder scanBinder;
    public ScanStatusReceiver scanReceiver;
    public long scanStartTime;
    public ScanServiceConnection scanConnection;
    /**
     * -1 before any scan, 0 while a scan is running, and 1 after the completion broadcast.
     */
    public int scanState = -1;
    public View scanButton;
    /**
     * On API 30 and up without all-files access, it shows a toast, opens the permission settings
     * and returns without scanning; an exception during that check is printed and the scan goes
     * on.
     */
    public static void startScan(SelectScanFolderActivity activity) {
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                if (!Environment.isExternalStorageManager()) {
                    Toast.makeText(activity, Strings.texts[0], Toast.LENGTH_LONG).show();
                    Intent permission = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    activity.startActivity(permission);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The start time is set before the throttle check, so a refused attempt still overwrites
        // it.
        activity.scanStartTime = System.currentTimeMillis();
        String last = AppPrefs.getInstance().getString("last_scan_time");
        // Values of six characters or fewer, including empty, are not parsed. A scan within 60000
        // ms of the saved time is refused; e.g. saved 1000000 and now 1030000 gives 30000, so it
        // is refused.
        if (last.length() > 6) {
            long ts = Long.parseLong(last);
            if (activity.scanStartTime - ts < 60_000) {
                Toast.makeText(activity.context, "距上次扫描不足一分钟,请勿频繁扫描", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        activity.scanState = 0;
        activity.scanButton.setEnabled(false);
        Switch switchScanMode = activity.findViewById(R.id.switchScanMode);
        int mode = 0;
        // A checked switch selects mode 1, otherwise mode 0, and the mode is handed to
        // ScanServiceConnection.
        if (switchScanMode.isChecked()) {
            mode = 1;
        }
        activity.scanConnection = new ScanServiceConnection(activity, mode);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        activity.bindService(new Intent(activity, ScanFileService.class), activity.scanConnection, Context.BIND_AUTO_CREATE);
    }
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 carries the folder selection, which is joined one path per line; e.g.
        // ["/a","/b"] becomes "/a\n/b\n", is saved as "last_scan_folder" and is shown in a
        // scrollable text view.
        if (resultCode == RESULT_OK && requestCode == 1) {
            ArrayList<String> result1 = data.getStringArrayListExtra("extra_result_selection");
            // A null or empty selection leaves the saved folder list unchanged.
            if (result1 == null || result1.size() == 0) return;
            StringBuilder sb = new StringBuilder();
            for (String path : result1) {
                sb.append(path).append("\n");
            }
            String list = sb.toString();
            AppPrefs.getInstance().putString("last_scan_folder", list);
            TextView textView = findViewById(R.id.tv_scan_file_list);
            if (textView != null) {
                textView.setText(sb.toString());
                textView.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
        }
    }

    public static final class ScanStatusReceiver extends BroadcastReceiver {
        public SelectScanFolderActivity activity;
        /**
         * The cast throws ClassCastException if any other activity type is passed.
         */
        public ScanStatusReceiver(Activity ac) {
            this.activity = (SelectScanFolderActivity) ac;
        }
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ScanFileNumAction")) {
                int num = intent.getIntExtra("intent_extra_scan_file_num", 0);
                activity.statusText.setText("已扫描出" + num + "个音视频文件...");
            }
            else if (action.equals("RecvScanFile")) {
                // The final count is read from preferences, not from the intent.
                int num = AppPrefs.getInstance().getInt("last_scan_file_count", 0);
                long endTime = System.currentTimeMillis();
                // Elapsed time is in whole seconds by integer division; e.g. 12500 ms shows as 12.
                activity.statusText.setText("扫描完成，共扫描出" + num + "个音视频文件 共花费" + (endTime - activity.scanStartTime)/1000 + "秒");
                activity.scanButton.setEnabled(true);
                activity.scanButton.setAlpha(1.0f);
                activity.scanState = 1;
                Toast.makeText(activity.context, "扫描完成", Toast.LENGTH_SHORT).show();
                // With zero files found the screen stays open, so the user can scan again.
                if (num > 0) {
                    Intent list = new Intent();
                    list.setClass(activity.context, ContentFileActivity.class);
                    activity.startActivity(list);
                    activity.finish();
                }
            }
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_scan_folder);
        titleViewId = R.id.select_scan_folder_abc;
        title = "扫描文件";
        setupTitleBar();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ScanFileNumAction");
        filter.addAction("RecvScanFile");
        scanReceiver = new ScanStatusReceiver(this);
        // This registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(scanReceiver, filter);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The service is unbound only when both the connection and scanBinder are set.
        if (scanConnection != null && scanBinder != null) {
            unbindService(scanConnection);
        }
        if (scanReceiver != null) unregisterReceiver(scanReceiver);
        // A scanState of 0 means the scan never reported completion, so the user is told it
        // continues in the background.
        if (scanState == 0) {
            Toast.makeText(context, "进入后台继续扫描 完成后会提示 请勿重复扫描", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Views and listeners are looked up again on every resume.
        scanButton = findViewById(R.id.btn_do_scan);
        View button = findViewById(R.id.btn_scan_path);
        scanButton.setOnClickListener(new SelectFolderClickListener(this));
        button.setOnClickListener(new ScanFolderClickListener(this));

        TextView textView = findViewById(R.id.tv_scan_file_list);
        AppPrefs classStore = AppPrefs.getInstance();
        String folders = classStore.getString("last_scan_folder");
        // The long-press reset listener is attached only when saved folders exist.
        if (folders != null && folders.length() > 0) {
            textView.setText("将会扫描以下文件夹, 长按文字重置为全盘扫描\n\n" + folders);
            textView.setOnLongClickListener(new ClearFolderLongClickListener(textView));
        }
        statusText = findViewById(R.id.tv_scan_file);

        String timestamp = AppPrefs.getInstance().getString("last_scan_time");
        // Same length guard as in startScan, so an empty or short value is never parsed or shown.
        if (timestamp.length() > 6) {
            long timeInMillis = Long.parseLong(timestamp);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDate = sdf.format(new Date(timeInMillis));
            TextView tv = findViewById(R.id.tv_scan_last);
            int num = AppPrefs.getInstance().getInt("last_scan_file_count", 0);
            tv.setText("上次扫描时间: " + formattedDate + " 文件数量: " + num);
        }
        // A scan still running keeps the start time it was given.
        if (scanState != 0)
            scanStartTime = System.currentTimeMillis();

        Switch switchScanMode = this.findViewById(R.id.switchScanMode);
        // The listener gets the switch itself, so it works on the same widget that startScan reads
        // the mode from.
        switchScanMode.setOnCheckedChangeListener(new ListModeCheckListener(switchScanMode));

    }
}
