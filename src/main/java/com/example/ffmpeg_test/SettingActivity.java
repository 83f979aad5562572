/*
 * Seeds each settings control from stored preferences or from the launching intent's bundle, then
 * attaches a listener from app.listeners, which does most of the writing back to preferences. The
 * expire value is read once and shared with the nested listeners. When it is 1, a click only shows
 * an expiry tip, and the repeat-count, sequence and sleep controls are disabled. For speed and
 * pitch, SpeedPitchClickListener sends a change request with a step of -1, 1 or 0, and
 * SettingChangeReceiver updates the label when the reply arrives. The receiver is registered last
 * in onCreate and unregistered in onDestroy. Of all the settings, only the A-B step is written to
 * preferences by code in this class itself.
 */
package com.example.ffmpeg_test;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.example.ffmpeg_test.Util.SeekBarWithText;

import base.ActivityMessageHandler;

import common.MediaUtils;
import common.AppPrefs;

import per.goweii.actionbarex.ActionBarEx;

import app.listeners.AlbumRepeatSeekBarListener;
import app.listeners.RepeatCheckedListener;
import app.listeners.ScreenOnSwitchListener;
import app.listeners.MarkRepeatSeekBarListener;
import app.listeners.InnerNetClickListener;
import app.listeners.OuterNetClickListener;
import app.listeners.NotifySwitchListener;
import app.listeners.PlayOffsetASeekBarListener;
import app.listeners.PlayOffsetBSeekBarListener;
import app.listeners.QuitTimeSeekBarListener;
import app.listeners.RepeatCountClickListener;
import app.listeners.RepeatCountResetLongClickListener;
import app.listeners.RepeatCountSeekListener;
import app.listeners.RepeatSequentSeekListener;
import app.listeners.CheckSeekBackListener;
import app.listeners.SeekStepListener;
import app.listeners.FinishActivityClickListener;
import app.listeners.SleepQuitSwitchListener;
import app.listeners.SleepSpanSeekBarListener;
import app.listeners.PanelToggleLongClickListener;
import app.listeners.VolumeSwitchListener;

/**
 * Settings screen. Each control is seeded from AppPrefs or from the launching intent's
 * "setting_bundle", and then gets its listener. Speed and pitch are not stored here. They are
 * requested by broadcast, and the labels change only when the "has_changed" broadcast arrives.
 */
public class SettingActivity extends ActivityMessageHandler {
    /**
     * Singleton store that supplies every initial value below; AbStepClickListener also writes
     * "ab_step" to it.
     */
    public AppPrefs prefs = null;
    public int playState = 0;
    /**
     * Read from "intent_extra_expire" in the launching bundle; a missing key gives 0, so expiry is
     * off unless the sender sets 1.
     */
    public int expire = 0;
    /**
     * Always this activity; the nested listeners pass it to MediaUtils.showExpireTip as the
     * context.
     */
    public SettingActivity activity = null;
    /**
     * A-B step in milliseconds; onCreate replaces the default with the stored value, and
     * AbStepClickListener then moves it in 50 ms steps within 50..1500.
     */
    public int abStepMs = 100;
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    public SettingChangeReceiver receiver;
    /**
     * Views are wired one section at a time. Where a seek bar gets its listener before
     * setProgress, the seeded value already reaches that listener as a non-user change. Where the
     * listener is added after seeding, restoring the value does not trigger it.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        ActionBarEx titleABC = findViewById(R.id.setting_content_abc);
        View btnQuitSetting = titleABC.getView(R.id.btn_menu_quit);

        View imgMenuMore = findViewById(R.id.btn_menu_more);
        // INVISIBLE hides the more-menu button but keeps its space, so the title keeps its
        // position.
        if (imgMenuMore != null) imgMenuMore.setVisibility(View.INVISIBLE);

        TextView settingTitle = (TextView) titleABC.getView(R.id.abc_common_title);
        settingTitle.setOnLongClickListener(new PanelToggleLongClickListener(this));
        settingTitle.setText("设置");
        settingTitle.setTextSize(18);

        btnQuitSetting.setOnClickListener(new FinishActivityClickListener(this));

        activity = this;
        prefs = AppPrefs.getInstance();
        // Requires the launching intent to carry "setting_bundle"; the same bundle is read again
        // below for speed and pitch.
        expire = getIntent().getBundleExtra("setting_bundle").getInt("intent_extra_expire");

        TextView tvSettingTip = findViewById(R.id.tv_setting_tip);
        // The expiry tip is visible only for a non-zero expire value.
        if (tvSettingTip != null) tvSettingTip.setVisibility(expire == 0 ? View.INVISIBLE : View.VISIBLE);

        BaseBundle bundle = getIntent().getBundleExtra("setting_bundle");
        // Speed and pitch arrive in hundredths, so 100 means normal rate.
        int speed = bundle.getInt("setting_speed");
        int pitch = bundle.getInt("setting_pitch");

        // One listener serves all six speed and pitch views and tells them apart by view id.
        SpeedPitchClickListener spcl = new SpeedPitchClickListener();
        ImageButton btnSpeedUp = findViewById(R.id.btn_speedUp);
        btnSpeedUp.setOnClickListener(spcl);
        ImageButton btnSpeedDown = findViewById(R.id.btn_speedDown);
        btnSpeedDown.setOnClickListener(spcl);
        TextView tv_speed = findViewById(R.id.tv_speedinfo);
        tv_speed.setOnClickListener(spcl);
        // Hundredths are shown with one decimal, e.g. 80 becomes 0.8f and is shown as "x0.8".
        tv_speed.setText(String.format("x%.1f", speed / 100.f));

        ImageButton btnPitchUp = findViewById(R.id.btn_pitchUp);
        btnPitchUp.setOnClickListener(spcl);
        ImageButton btnPitchDown = findViewById(R.id.btn_pitchDown);
        btnPitchDown.setOnClickListener(spcl);
        TextView tv_pitch = findViewById(R.id.tv_pitchinfo);
        tv_pitch.setOnClickListener(spcl);
        tv_pitch.setText(String.format("x%.1f", pitch / 100.f));

        // Defaults to 200 ms when no step was ever saved; this also matches the reset value used
        // by a label click.
        int abstep = prefs.getInt("ab_step", 200);
        abStepMs = abstep;
        AbStepClickListener abstepListener = new AbStepClickListener();
        ImageButton btnAbStepDown = findViewById(R.id.btn_abStepDown);
        btnAbStepDown.setOnClickListener(abstepListener);
        ImageButton btnAbStepUp = findViewById(R.id.btn_abStepUp);
        btnAbStepUp.setOnClickListener(abstepListener);
        TextView tv_abStepInfo = findViewById(R.id.tv_abStepInfo);
        tv_abStepInfo.setOnClickListener(abstepListener);
        tv_abStepInfo.setText(String.format("%d ms", abStepMs));

        SeekBar seekRepeat = findViewById(R.id.seekBarRepNum);
        String lastFile   = prefs.getString("last_file");
        // The repeat count comes first from the per-file metadata of the last opened file.
        AppPrefs.PlayMeta curItem = prefs.getPlayMeta(lastFile);
        int lastRepCnt = 0;
        if (curItem != null) {
            lastRepCnt = curItem.repeatCount;
        }
        // If there is no metadata, or its count is zero or negative, the general setting is used
        // instead, with a default of 50.
        if (lastRepCnt <= 0) lastRepCnt = prefs.getInt("last_repeat_cnt_setting", 50);
        seekRepeat.setProgress(lastRepCnt);
        int curCnt = seekRepeat.getProgress(); // progress为int型
        int anr = seekRepeat.getMax();
        TextView repeatNum = findViewById(R.id.tv_repeat_num);
        int repetMaxValue =  prefs.getInt("last_repeat_cnt_max", 50);
        seekRepeat.setMax(repetMaxValue);
        // The count is set again once the max is known, so a count above the old max is kept.
        seekRepeat.setProgress(lastRepCnt);
        // Label reads "count/max", e.g. "12/50".
        repeatNum.setText(String.format("%d/%d", seekRepeat.getProgress(), repetMaxValue));

        CheckBox cbRepeat = findViewById(R.id.check_apply_repeat);
        // Checked only when the last file has its own positive count, so a count taken from the
        // fallback above leaves the box unchecked.
        cbRepeat.setChecked(curItem != null && curItem.repeatCount > 0);

        int mprogress= seekRepeat.getProgress();//mProgress为int型
        TextView repeat_text = findViewById(R.id.tv_repeat_num);
        SeekBar seek = findViewById(R.id.seekBarRepNum);
        CheckBox check_repeat = findViewById(R.id.check_apply_repeat);
        // When expired, the repeat label, bar and box are disabled and get no listeners, so this
        // screen cannot change the per-file repeat.
        if (expire == 1) {
            repeat_text.setEnabled(false);
            seek.setEnabled(false);
            check_repeat.setEnabled(false);
        }
        else {
            repeat_text.setOnClickListener(new RepeatCountClickListener(this, seek));
            repeat_text.setOnLongClickListener(new RepeatCountResetLongClickListener(this, seek));
            // The bar's listener also gets the check box, and the box's listener gets the bar, so
            // each can act on the other.
            seek.setOnSeekBarChangeListener(new RepeatCountSeekListener(this, check_repeat, seek));
            check_repeat.setOnCheckedChangeListener(new RepeatCheckedListener(this, seek));
        }

        // 连续片段循环次数
        int repeat_sequent = prefs.getInt("seg_repeat_sequent", 1);
        SeekBar seek_sequent = findViewById(R.id.seekBarRepeatSequent);
        if (expire == 1) seek_sequent.setEnabled(false);
        // Sequence count defaults to 1; when expired the bar is disabled, but its listener is
        // still attached.
        seek_sequent.setOnSeekBarChangeListener(new RepeatSequentSeekListener(this, seek_sequent));
        seek_sequent.setProgress(repeat_sequent);

        int old_seek_step = prefs.getInt("last_seek_step", 5000);
        SeekBar seek_step = findViewById(R.id.seekBarSeekStep);
        seek_step.setOnSeekBarChangeListener(new SeekStepListener(this, seek_step));
        // Stored in milliseconds but the bar counts seconds, so 5000 gives 5 and integer division
        // turns 2500 into 2.
        seek_step.setProgress(old_seek_step / 1000);

        int old_seek_back = prefs.getInt("last_check_seek_back", 1);
        CheckBox check_seek_back = findViewById(R.id.check_seek_bf_seg);
        // Stored as an int flag; only 1 checks the box, and the default of 1 starts it checked.
        check_seek_back.setChecked(old_seek_back == 1);
        check_seek_back.setOnCheckedChangeListener(new CheckSeekBackListener(this));

        int old_sleep_span = prefs.getInt("last_sleep_span", 0);
        SeekBar seek_get_sleep = findViewById(R.id.seekBarSleepSpan);
        if (expire == 1) seek_get_sleep.setEnabled(false);
        seek_get_sleep.setOnSeekBarChangeListener(new SleepSpanSeekBarListener(this, seek_get_sleep));
        // Sleep span is also stored in milliseconds and shown in seconds; it defaults to 0.
        seek_get_sleep.setProgress(old_sleep_span / 1000);

        int old_mark_much = prefs.getInt("mark_seg_repeat_much", 10);
        SeekBar seekMarkMuch = findViewById(R.id.seekBarMarkMuch);
        seekMarkMuch.setOnSeekBarChangeListener(new MarkRepeatSeekBarListener(this, seekMarkMuch));
        TextView tvMarkMuch = findViewById(R.id.tv_mark_much);
        // The stored value is in tenths: 10 shows "1.0" and 15 shows "1.5". The label is set
        // before setProgress, so the listener can overwrite it.
        tvMarkMuch.setText(String.format("%.1f", old_mark_much * 1.0 / 10));
        seekMarkMuch.setProgress(old_mark_much);

        int old_album_repeat_cnt = prefs.getInt("album_repeat_cnt", 1); // default one time
        SeekBar seekAlbumRepeat = findViewById(R.id.seekBarAlbumRepeatCnt);
        seekAlbumRepeat.setOnSeekBarChangeListener(new AlbumRepeatSeekBarListener(this, seekAlbumRepeat));
        TextView tvAlbumRepeat = findViewById(R.id.tv_album_repeat_much);
        // Shows the plain count; the default of 1 plays an album once.
        tvAlbumRepeat.setText("" + old_album_repeat_cnt);
        seekAlbumRepeat.setProgress(old_album_repeat_cnt);

        Switch swchNotify = findViewById(R.id.switch_notify);
        // Notifications default to on (1) when never saved.
        swchNotify.setChecked(prefs.getInt("last_notify_switch", 1) == 1);
        swchNotify.setOnCheckedChangeListener(new NotifySwitchListener(this));

        int old_vol_as_cmd = prefs.getInt("vol_as_cmd", 0);
        CheckBox cbAsChmdVol = findViewById(R.id.check_vol_as_cmd);
        // Defaults to 0, so the box starts unchecked.
        cbAsChmdVol.setChecked(old_vol_as_cmd == 1);
        cbAsChmdVol.setOnCheckedChangeListener(new VolumeSwitchListener(this));

        int ld_key_screen_on = prefs.getInt("screen_on", 0);
        CheckBox cbKeepScreenOn = findViewById(R.id.check_keep_screen_on);
        // Keep-screen-on also defaults to 0, so it starts unchecked.
        cbKeepScreenOn.setChecked(ld_key_screen_on == 1);
        cbKeepScreenOn.setOnCheckedChangeListener(new ScreenOnSwitchListener(this));

        Switch swchSleepQuit = findViewById(R.id.switch_sleep_quit_time);
        // The sleep-quit flag and span come from fields of the AppPrefs instance, not from keyed
        // reads.
        int ld_sleep_value = AppPrefs.getInstance().sleepQuitOnOff;
        AppCompatSeekBar seekQuitTime = findViewById(R.id.seekBarQuitTime);
        seekQuitTime.setProgress(AppPrefs.getInstance().sleepQuitSpan);
        TextView tvQuitTime = findViewById(R.id.tv_sleep_quit_time);
        swchSleepQuit.setChecked(ld_sleep_value == 1);

        // The bar and label are made visible only when the switch is on; when it is off they keep
        // their layout visibility. The switch listener gets both so it can show or hide them.
        if (ld_sleep_value == 1) {
            seekQuitTime.setVisibility(View.VISIBLE);
            tvQuitTime.setVisibility(View.VISIBLE);
        }
        // The span is shown in minutes, e.g. a span of 30 gives "30 分钟".
        tvQuitTime.setText(new StringBuilder("").append(AppPrefs.getInstance().sleepQuitSpan).append(" 分钟").toString());
        // Attached after setChecked, so seeding the switch does not trigger it.
        swchSleepQuit.setOnCheckedChangeListener(new SleepQuitSwitchListener(this, seekQuitTime, tvQuitTime));

        seekQuitTime.setOnSeekBarChangeListener(new QuitTimeSeekBarListener(this, tvQuitTime));

        int old_bf_a = prefs.getInt("bf_a", 0);
        SeekBarWithText seekOffsetA = findViewById(R.id.seekBarPlayOffsetA);
        seekOffsetA.setProgress(old_bf_a);
        seekOffsetA.refreshText(); // 此函数要在 setProgress 之后调用
        seekOffsetA.setOnSeekBarChangeListener(new PlayOffsetASeekBarListener(this, seekOffsetA));

        int old_af_b = prefs.getInt("af_b", 0);
        SeekBarWithText seekOffsetB = findViewById(R.id.seekBarPlayOffsetB);
        seekOffsetB.setProgress(old_af_b);
        seekOffsetB.refreshText();
        seekOffsetB.setOnSeekBarChangeListener(new PlayOffsetBSeekBarListener(this, seekOffsetB));

        TextView txtnet_url_1 = findViewById(R.id.tv_net_url_1); // 0 代表第一个源路径
        TextView txtnet_url_2 = findViewById(R.id.tv_net_url_2); // 1 代表第二个源路径
        TextView txtNetUrl = findViewById(R.id.tv_net_url_show);
        // 0 selects the first (inner) source and any other value shows the outer one; the default
        // is 1.
        int lastGetNetType = prefs.getInt("last_net_url_type", 1);
        txtNetUrl.setText(lastGetNetType == 0 ? "已选内网" : "已选外网");
        // Each source label has its own listener, which is given the status label to update.
        txtnet_url_1.setOnClickListener(new InnerNetClickListener(this, txtNetUrl));
        txtnet_url_2.setOnClickListener(new OuterNetClickListener(this, txtNetUrl));

        // 接收速度和音高变化后的广播，立即更新显示
        IntentFilter intentFilter = new IntentFilter();
        // Only the "has_changed" replies are received, not the "change" requests this class sends,
        // so its own requests never arrive back here.
        intentFilter.addAction("setting_data_has_changed_speed");
        intentFilter.addAction("setting_data_has_changed_pitch");

        receiver = new SettingChangeReceiver();
        // Registered after every label exists, because onReceive looks the labels up by id.
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Unregisters the receiver from onCreate; the null check skips this when registration was
     * never reached.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy(); // 销毁接收器
        if(receiver != null)
        unregisterReceiver(receiver);
    }


    /**
     * Down and up buttons move the step by 50 ms within 50..1500, and a label click resets it to
     * 200. Each change is saved as a string under "ab_step" and shown. For example, a down press
     * at 100 gives 50, and a further press at 50 returns without changing anything.
     */
    public final class AbStepClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            if (expire == 1) {
                MediaUtils.showExpireTip(activity);
                return;
            }
            // The label is looked up again on each click instead of being held by the listener.
            TextView tv_abStepInfo = findViewById(R.id.tv_abStepInfo);

            int id = v.getId();
            if (id == R.id.btn_abStepDown) {
                if (abStepMs <= 50) return;
                abStepMs -= 50;
                prefs.putString("ab_step", new StringBuilder("").append(abStepMs).toString());
                tv_abStepInfo.setText(String.format("%d ms", abStepMs));
            } else if (id == R.id.btn_abStepUp) {
                if (abStepMs >= 1500) return;
                abStepMs += 50;
                prefs.putString("ab_step", new StringBuilder("").append(abStepMs).toString());
                tv_abStepInfo.setText(String.format("%d ms", abStepMs));
            } else if (id == R.id.tv_abStepInfo) {
                abStepMs = 200;
                prefs.putString("ab_step", "200");
                tv_abStepInfo.setText(String.format("%d ms", abStepMs));
            }
        }
    }

    /**
     * Speed ids send "setting_data_change_speed" with the extra "setting_speed"; any other id
     * switches both the action and the extra key to pitch. The value is -1 for down, 1 for up and
     * 0 for a label click.
     */
    public final class SpeedPitchClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            if (expire == 1) {
                MediaUtils.showExpireTip(activity);
                return;
            }

            Intent broadIntent = new Intent();
            String setting_value_field = "setting_speed";
            String broadcastInstruction = "setting_data_change_speed";

            int id = v.getId();

            if (id == R.id.btn_speedDown) {
                broadIntent.setAction(broadcastInstruction);
                broadIntent.putExtra(setting_value_field, -1);
            } else if (id == R.id.btn_speedUp) {
                broadIntent.setAction(broadcastInstruction);
                broadIntent.putExtra(setting_value_field, 1);
            } else if (id == R.id.tv_speedinfo) {
                broadIntent.setAction(broadcastInstruction);
                broadIntent.putExtra(setting_value_field, 0);
            }
            else {
                setting_value_field = "setting_pitch";
                broadcastInstruction = "setting_data_change_pitch";

                if (id == R.id.btn_pitchDown) {
                    broadIntent.setAction(broadcastInstruction);
                    broadIntent.putExtra(setting_value_field, -1);
                } else if (id == R.id.btn_pitchUp) {
                    broadIntent.setAction(broadcastInstruction);
                    broadIntent.putExtra(setting_value_field, 1);
                } else if (id == R.id.tv_pitchinfo) {
                    broadIntent.setAction(broadcastInstruction);
                    broadIntent.putExtra(setting_value_field, 0);
                }
            }

            // The label is not changed here; it changes only when SettingChangeReceiver gets the
            // reply.
            sendBroadcast(broadIntent);
        }
    }

    /**
     * Chooses the label and the extra key from the action and returns on any other action. The
     * value is in hundredths, and a missing extra gives 0, shown as "x0.0".
     */
    public final class SettingChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            String broadcastInstruction = intent.getAction();
            String setting_value_field = "setting_speed";
            TextView valueView = null;
            if(broadcastInstruction.equals("setting_data_has_changed_speed")) {
                valueView = findViewById(R.id.tv_speedinfo);
                setting_value_field = "setting_speed";
            } else if(broadcastInstruction.equals("setting_data_has_changed_pitch")) {
                setting_value_field = "setting_pitch";
                valueView = findViewById(R.id.tv_pitchinfo);
            } else {
                return;
            }
            int val = intent.getIntExtra(setting_value_field, 0);
            valueView.setText(String.format("x%.1f", val / 100.f));
        }
    }

}
