/*
 * Builds the account and about screen: onCreate inflates the layout, checks that every required
 * view exists, fills in the saved login state, wires the click handlers and registers a receiver
 * for login and payment broadcasts, and onCreateView only returns that finished view. Expiry data
 * comes from "/getExpireTime" through loadExpireTime and is drawn by refreshExpireView. The remote
 * version comes from "/getVersion", fetched at most once an hour. AppPrefs is the shared state
 * that links this screen, the download callbacks and later openings: it holds the user name, the
 * expiry, the cached remote version and the download progress and start time. onDestroy releases
 * the receiver and the poll thread.
 */
package app.listeners;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.Util.SuperPlayerApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import common.ApiClient2;
import common.AppPrefs;
import common.MediaUtils;

public class AboutMeFragment extends Fragment {

    /**
     * Built once in onCreate and handed back by onCreateView; every view lookup in this class and
     * its inner classes goes through it.
     */
    public ConstraintLayout rootLayout;
    /**
     * True when a saved user name was restored or a login broadcast arrived; onCreate uses it to
     * decide whether the cancel-account view starts visible.
     */
    public boolean loggedIn = false;

    public static final int INITIAL_VALUE = 0;
    public Context context;
    public UserEventReceiver receiver;
    public ProgressPollThread pollThread;
    /**
     * Filled from the "vip" field of the expiry answer; refreshExpireView treats 30 or more as Pro
     * membership and more than 36500 as a lifetime term.
     */
    public int vipDays = 0;
    public String userId;
    public long lastUpdateTime = 0;

    /**
     * Handles the two actions registered at the end of onCreate; it is created and registered
     * there and unregistered in onDestroy.
     */
    public final class UserEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A login result stores the name so the next opening restores it, then reloads the
            // expiry for that user.
            if (action.equals("LoginRegisterRet")) {
                loggedIn = true;
                String name = intent.getStringExtra("login_register_user_name");
                // A missing or empty name leaves the account label as it is, but the expiry reload
                // and the cancel-account view below still happen.
                if (name != null && name.length() > 0) {
                    AppPrefs.getInstance().putString("last_user_name", name);
                    TextView view = rootLayout.findViewById(R.id.tv_about_me_account);
                    if (view != null) {
                        view.setText(name);
                        view.setTextColor(getResources().getColor(R.color.Yellow50));
                    }
                    TextView quit = rootLayout.findViewById(R.id.tv_quit_account);
                    quit.setVisibility(View.VISIBLE);
                }
                loadExpireTime();
                rootLayout.findViewById(R.id.about_me_cancel_user).setVisibility(View.VISIBLE);
            } else if (action.equals("ActionPayResult")) {
                loadExpireTime();
            }
        }
    }

    /**
     * Sends the uid, plus the saved user name when there is one, to "/getExpireTime". The answer's
     * expireTime is stored as a string under "expire_time", and vip goes into vipDays. The view
     * update is then posted to the UI thread, because the callbacks use requireActivity and run
     * outside the view code. The fragment must still be attached when the answer arrives, since
     * requireActivity throws otherwise.
     */
    public final void loadExpireTime() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", userId);
            String uName = AppPrefs.getInstance().getString("last_user_name");
            // After logout the stored name is "", so the request then carries only the uid.
            if (uName != null && uName.length() > 0) {
                obj.put("userName", uName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient2.post("/getExpireTime", obj.toString(), new RefreshTask() {
            @Override
            public void onFailure(int code1, String content) {
                requireActivity().runOnUiThread(new LazyRefreshRunnable(this));
            }

            @Override
            public void onResponse(int code1, String content) {
                long expire = ApiClient2.getLong(content, "expireTime");
                vipDays = (int)ApiClient2.getLong(content, "vip");
                AppPrefs.getInstance().putString("expire_time", "" + expire);
                requireActivity().runOnUiThread(new DelayedRefreshRunnable(this));
            }

        });
    }

    /**
     * Reads "expire_time" in seconds and multiplies it by 1000 to compare it with the millisecond
     * clock. For example, expire 2000000000 gives 2000000000000 ms, which counts as active while
     * the clock is still below that value. A stored 0 always counts as expired. It broadcasts
     * "UserDataChanged" with extra 0 for active and 1 for expired.
     */
    public static void refreshExpireView(AboutMeFragment fragment) {
        long expire = AppPrefs.getInstance().getLong("expire_time");
        TextView expireView = fragment.rootLayout.findViewById(R.id.tv_show_left_time);
        TextView expireView1 = fragment.rootLayout.findViewById(R.id.tv_update_show_desc);
        View vipImg = fragment.rootLayout.findViewById(R.id.img_vip_icon);
        Intent intent = new Intent("UserDataChanged");
        long expireAbsTs = expire * 1000;
        if (expire != 0 && expireAbsTs >= System.currentTimeMillis()) {
            // With fewer than 30 VIP days, an active user keeps the default description text and
            // icon state.
            if (fragment.vipDays >= 30) {
                expireView1.setText("您已是尊贵的Pro会员");
                vipImg.setVisibility(View.VISIBLE);
                vipImg.setAlpha(1.0f);
            }
            // Above 36500 VIP days the lifetime label is shown in place of a formatted date.
            String dateStr = fragment.vipDays > 36500 ? "体验完成时间 终生" :
                    ("体验完成时间 " +
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(expireAbsTs)));
            expireView.setText(dateStr);
            intent.putExtra("intent_extra_expire", 0);
        } else {
            expireView.setText("体验时间已完成 ");
            intent.putExtra("intent_extra_expire", 1);
            expireView1.setText("升级为Pro版");
            // A lapsed member with 30 or more days sees the icon dimmed to alpha 0.3; everyone
            // else has it removed from the layout.
            if (fragment.vipDays >= 30) {
                expireView1.setText("您的Pro会员已过期，敬请续费使用");
                vipImg.setVisibility(View.VISIBLE);
                vipImg.setAlpha(0.3f);
            } else {
                vipImg.setVisibility(View.GONE);
            }
        }
        // Sent in both branches, so listeners always learn the current state after a refresh.
        fragment.context.sendBroadcast(intent);
    }

    /**
     * Resets the account label and hides the quit and cancel views. The saved name is overwritten
     * with "", which onCreate and loadExpireTime both read as "no user". The expiry is then
     * reloaded so the views show the anonymous uid's state.
     */
    public static void logout(AboutMeFragment fragment) {
        fragment.loggedIn = false;
        TextView view = fragment.rootLayout.findViewById(R.id.tv_about_me_account);
        if (view != null) {
            view.setText("登录账户");
            view.setTextColor(fragment.getResources().getColor(R.color.Gold));
        }
        fragment.rootLayout.findViewById(R.id.tv_quit_account).setVisibility(View.INVISIBLE);
        fragment.rootLayout.findViewById(R.id.about_me_cancel_user).setVisibility(View.INVISIBLE);
        AppPrefs.getInstance().putString("last_user_name", "");
        fragment.loadExpireTime();
    }

    /**
     * Opens the system installer for the downloaded package using the application context, which
     * is why FLAG_ACTIVITY_NEW_TASK is needed. The FileProvider authority built here must match a
     * provider declared for the package, or getUriForFile throws. The read-permission flag lets
     * the installer open the content URI. A failure to start the activity is only printed.
     */
    public static void installApk(AboutMeFragment fragment, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context context = SuperPlayerApplication.appContext;
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".ess.file.provider", apkFile);
        String apkType = "application/vnd.android.package-archive";
        intent.setDataAndType(apkUri, apkType);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view already exists from onCreate, so the inflater and container are not used.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootLayout;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent; the fragment framework attaches the returned view itself.
        View layoutView = getLayoutInflater().inflate(R.layout.fragment_about_me, null, false);
        // The layout must contain all of these views; the first missing one is reported
        int[] requiredIds = {
                R.id.about_me_account, R.id.about_me_app_beian, R.id.about_me_cancel_user,
                R.id.about_me_content_abc, R.id.about_me_feedback, R.id.about_me_privacy,
                R.id.about_me_promotion, R.id.about_me_serial_id, R.id.about_me_suggest,
                R.id.about_me_time_data, R.id.about_me_tv, R.id.about_me_user_agreement,
                R.id.about_me_version, R.id.about_me_vip_tip, R.id.about_me_vip_update,
                R.id.btn_promotion, R.id.btn_quit_promotion, R.id.download_update_process,
                R.id.download_update_tip, R.id.img_vip_icon, R.id.tv_about_me_account,
                R.id.tv_app_beian, R.id.tv_cancel_user, R.id.tv_feedback, R.id.tv_promotion,
                R.id.tv_quit_account, R.id.tv_serial_id, R.id.tv_show_left_time,
                R.id.tv_show_left_time_fresh, R.id.tv_update, R.id.tv_update_show_desc,
                R.id.tv_version
        };
        for (int requiredId : requiredIds) {
            if (layoutView.findViewById(requiredId) == null) {
                String resourceName = layoutView.getResources().getResourceName(requiredId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
        // The root of fragment_about_me must be a ConstraintLayout, or this cast throws.
        rootLayout = (ConstraintLayout) layoutView;
        context = requireContext();
        userId = MediaUtils.getUid();

        /* vip updater */
        View vipUpdate = rootLayout.findViewById(R.id.about_me_vip_update);
        if (vipUpdate != null) {
            vipUpdate.setOnClickListener(new UpdateClickListener(this));
        }
        rootLayout.findViewById(R.id.tv_show_left_time_fresh).setOnClickListener(new RefreshClickListener(this));
        View testClick = rootLayout.findViewById(R.id.about_me_tv);
        if (testClick != null) {
            testClick.setOnClickListener(new OpenHelpClickListener(this));
        }
        loadExpireTime();

        View loginLayer = rootLayout.findViewById(R.id.about_me_account);
        if (loginLayer != null) {
            String uName = AppPrefs.getInstance().getString("last_user_name");
            // A non-empty saved name means a login from an earlier session is restored here.
            if (uName.length() > 0) {
                TextView view = rootLayout.findViewById(R.id.tv_about_me_account);
                view.setText(uName);
                view.setTextColor(getResources().getColor(R.color.Yellow50));
                rootLayout.findViewById(R.id.tv_quit_account).setVisibility(View.VISIBLE);
                loggedIn = true;
            }
            loginLayer.setOnClickListener(new LoginClickListener(this));
        }
        View userQuit = rootLayout.findViewById(R.id.tv_quit_account);
        if (userQuit != null) {
            userQuit.setOnLongClickListener(new LogoutLongClickListener(this));
        }
        View audioA = rootLayout.findViewById(R.id.about_me_time_data);
        if (audioA != null) {
            audioA.setOnClickListener(new MultiActionClickListener(this, 1));
            audioA.setOnLongClickListener(new UserListLongClickListener(this));
        }
        View ua = rootLayout.findViewById(R.id.about_me_user_agreement);
        if (ua != null) {
            ua.setOnClickListener(new OpenAgreementClickListener(this));
        }
        View up = rootLayout.findViewById(R.id.about_me_privacy);
        if (up != null) {
            up.setOnClickListener(new OpenPrivacyClickListener(this));
        }
        TextView version = (TextView)rootLayout.findViewById(R.id.tv_version);
        TextView updateView = rootLayout.findViewById(R.id.tv_update);
        if (version != null && updateView != null) {
            String verStr = MediaUtils.getVersionName();
            version.setText(verStr);
            // Both the stored fetch time and the clock are in seconds. For example, a fetch at
            // 1000 and a clock at 4700 give 3700, which is more than 3600, so the version is
            // fetched again. A never-stored 0 always triggers a fetch.
            int verStrTtl = AppPrefs.getInstance().getInt("last_remote_version_time", 0);
            if (verStrTtl == 0 || System.currentTimeMillis() / 1000L - verStrTtl > 3600L) {
                checkRemoteVersion();
            } else {
                String lastRemoteVersion = AppPrefs.getInstance().getString("last_remote_version");
                // Uses the cached version without a network call, and shows the hint only when
                // UpdateHintRunnable.isNewer accepts it against the installed version.
                if (verStr != null && UpdateHintRunnable.isNewer(lastRemoteVersion, verStr)) {
                    updateView.setText("发现新版本:" + lastRemoteVersion + " 长按这里升级\n若没有反应,请关闭该界面再次打开重试");
                }
            }
            version.setOnLongClickListener(new UpdateVersionLongClickListener(this));
            updateView.setOnLongClickListener(new UpdateDownloadLongClickListener(this));
            // 检测历史
            int downloadTime = AppPrefs.getInstance().getInt("last_download_time", 0);
            int downloadProcess = AppPrefs.getInstance().getInt("last_download_progress", 0);
            // A download whose start time is more than 360 s old counts as dead. For example,
            // progress 40 with a start 400 s ago is reset to 0, so no bar is shown.
            if (System.currentTimeMillis() / 1000L - downloadTime > 360L && downloadProcess != 0) {
                AppPrefs.getInstance().putString("last_download_progress", "0");
                downloadProcess = 0;
            }
            // 100 is written when a download finishes; it is cleared so a finished download does
            // not show its bar again.
            if (downloadProcess == 100) {
                AppPrefs.getInstance().putString("last_download_progress", "0");
                downloadProcess = 0;
            }
            // Only an unfinished download that is still recent gets the visible bar. The thread is
            // kept in pollThread so onDestroy can interrupt it.
            if (downloadProcess > 0) {
                ProgressBar progress = rootLayout.findViewById(R.id.download_update_process);
                progress.setVisibility(View.VISIBLE);
                rootLayout.findViewById(R.id.download_update_tip).setVisibility(View.VISIBLE);
                progress.setMax(100);
                (pollThread = new ProgressPollThread()).start();
            }
        }
        View copyUserId = rootLayout.findViewById(R.id.about_me_serial_id);
        TextView serial = (TextView)rootLayout.findViewById(R.id.tv_serial_id);
        if (copyUserId != null && serial != null) {
            serial.setText(userId + "  长按复制");
            copyUserId.setOnLongClickListener(new CopySerialNumberLongClickListener(this));
        }

        View cancel = rootLayout.findViewById(R.id.about_me_cancel_user);
        // Depends on loggedIn as set by the login block above, so it must come after that block.
        if (!loggedIn) {
            cancel.setVisibility(View.INVISIBLE);
        }
        // The long-click handler is attached even while the view is hidden; the login broadcast
        // can make the view visible later.
        cancel.setOnLongClickListener(new CancelAccountLongClickListener(this));

        /* 联系 */
        TextView beian = rootLayout.findViewById(R.id.tv_app_beian);
        if (beian != null) {
            String beianHtml = "app备案号： <a href=\"https://beian.miit.gov.cn/\" target=\"_blank\">京ICP备00000000号-1</a>";
            // Html.fromHtml turns the anchor into styled link text; the click itself is handled by
            // the listener set below.
            beian.setText(Html.fromHtml(beianHtml));
            beian.setOnClickListener(new OpenBeianClickListener(this));
        }
        View feedBack = rootLayout.findViewById(R.id.about_me_feedback);
        if (feedBack != null) {
            feedBack.setOnClickListener(new OpenFeedbackClickListener(this));
        }
        View promo = rootLayout.findViewById(R.id.about_me_promotion);
        if (promo != null) {
            promo.setOnClickListener(new OpenPromotionClickListener(this));
        }
        View promoHide = rootLayout.findViewById(R.id.btn_quit_promotion);
        if (promoHide != null) {
            // The listener receives the promotion view itself as the view it acts on, not the
            // button.
            promoHide.setOnClickListener(new HideViewClickListener(promo));
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("LoginRegisterRet");
        filter.addAction("ActionPayResult");
        receiver = new UserEventReceiver();
        // Must stay paired with the unregisterReceiver call in onDestroy, or the receiver outlives
        // the fragment.
        context.registerReceiver(receiver, filter);
    }

    /**
     * Posts the uid to "/getVersion". On success the version and the fetch time in seconds are
     * cached, which is what the one-hour check in onCreate reads, and the hint is posted to the UI
     * thread. A network failure stores nothing, so the old fetch time stays and the next opening
     * asks again.
     */
    public final void checkRemoteVersion() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient2.post("/getVersion", obj.toString(), new UpdateTask(this) {
            @Override
            public void onFailure(int code, String content) {
            }

            @Override
            public void onResponse(int code, String content) {
                JSONObject cfg;
                String version = "";
                try {
                    cfg = new JSONObject(content);
                    version = cfg.getString("version");
                } catch (JSONException e) {
                    // No version in the answer: nothing is stored, so the next opening asks again.
                    e.printStackTrace();
                    return;
                }
                AppPrefs.getInstance().putString("last_remote_version", version);
                AppPrefs.getInstance().putString("last_remote_version_time",
                        new StringBuilder("").append(System.currentTimeMillis() / 1000L).toString());
                String finalVersion = version;
                requireActivity().runOnUiThread(new UpdateHintRunnable(this, finalVersion));
            }
        });
    }

    /**
     * Interrupting the poll thread wakes it from its 3 s sleep so it returns; the receiver is
     * unregistered only if onCreate got far enough to register it.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        if (pollThread != null) {
            pollThread.interrupt();
        }
    }

    /**
     * Shows the stored progress of a download started before this screen, every 3 s, until it is
     * done, the download is older than the 360 s after which it counts as dead, or the screen goes.
     */
    public final class ProgressPollThread extends Thread {
        @Override
        public void run() {
            // The bar is looked up once, and each pass reads the latest stored percentage written
            // by the download callbacks.
            ProgressBar pb = rootLayout.findViewById(R.id.download_update_process);
            while (true) {
                int totalProgress = AppPrefs.getInstance().getInt("last_download_progress", 0);
                // Once the fragment is detached there is no activity to post to, so polling ends.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb.setProgress(totalProgress);
                        if (totalProgress == 100) {
                            pb.setVisibility(View.INVISIBLE);
                            rootLayout.findViewById(R.id.download_update_tip).setVisibility(View.INVISIBLE);
                        }
                    }
                });
                // The same 360 s staleness rule as in onCreate, so a download that stopped
                // reporting does not keep the thread alive.
                if (totalProgress == 100 || System.currentTimeMillis() / 1000L
                        - AppPrefs.getInstance().getInt("last_download_time", 0) > 360L) {
                    break;
                }
                try {
                    Thread.sleep(3000L);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * Downloads "update.apk" from the API base URL into the download directory and installs it if
     * a file comes back. The file is named after the cached remote version string plus ".apk".
     * Progress goes through DownloadListener, which reaches the fragment through the field below.
     * Any exception is printed and ends the thread.
     */
    public final class UpdateDownloadThread extends Thread {
        public final AboutMeFragment fragment = AboutMeFragment.this;

        @Override
        public void run() {
            try {
                ProgressBar pb = rootLayout.findViewById(R.id.download_update_process);
                String lastRemoteVersion = AppPrefs.getInstance().getString("last_remote_version");
                String savePath = MediaUtils.getDirPath("download");
                savePath += "/" + lastRemoteVersion + ".apk";
                File apk = MediaUtils.downloadFile(
                        ApiClient2.getBaseUrl() + "update.apk", savePath, new DownloadListener(this, pb));
                // A null result skips installation.
                if (apk != null) {
                    installApk(AboutMeFragment.this, apk);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The answer to "/getExpireTime": either way the expiry views are refreshed on the UI thread. */
    public abstract class RefreshTask implements ApiClient2.ApiCallback {
        /**
         * Gives code outside this class a way to reach the fragment.
         */
        public final AboutMeFragment fragment = AboutMeFragment.this;
    }
}
