/*
 * Builds a three-page tabbed home screen. A pager that does not swipe holds three fragments, each
 * tab gets a custom view with its title and icon, and the first tab is selected at start. A
 * receiver is registered in onCreate and removed in onDestroy. On "FileListAction" it selects the
 * first tab again, and on "ActionSleepQuitChange" it starts or interrupts a sleep thread, which
 * onDestroy also interrupts. A granted permission for request code 1 posts message 1 to a
 * main-looper handler, and the keep-screen-on flag follows the "screen_on" preference.
 */
package com.example.ffmpeg_test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.example.ffmpeg_test.Util.MyViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import base.ActivityMessageHandler;
import common.Strings;
import app.listeners.AboutMeFragment;
import app.listeners.DelayFinishRunnable;
import app.listeners.HomeTabSelectedListener;
import app.listeners.TabSelectClickListener;
import common.MediaUtils;
import common.PlaybackNotifier;
import common.AppPrefs;

public class HomeActivity extends ActivityMessageHandler {

    /**
     * Static, so every instance shares it. It stays -1 until
     * TabPagerAdapter.setPrimaryItem first records a position.
     */
    public static int selectedTab = -1;
    public TabLayout tabLayout;
    public MyViewPager viewPager;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always falls more than 2000 ms after it and shows the toast.
     */
    public long lastBackPressTime;
    /**
     * Thread running a DelayFinishRunnable. Each sleep-on broadcast with a positive time replaces
     * it, and onDestroy interrupts it.
     */
    public Thread sleepThread;
    public SleepQuitReceiver sleepQuitReceiver;
    /**
     * Built during field initialisation with this activity. Its handler is tied to the main
     * looper, so handleMessage runs on the UI thread even when a message is sent from elsewhere.
     */
    public UiHandler uiHandler = new UiHandler(this);
    /**
     * Set at the start of onCreate and passed to the listeners, the toasts and PlaybackNotifier.
     */
    public HomeActivity self;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        this.self = this;

        tabLayout = (TabLayout) findViewById(R.id.tlHomeList);
        viewPager = (MyViewPager) findViewById(R.id.vpHomeList);
        viewPager.setScanScroll(false);//禁止ViewPager滑动

        ArrayList<String> titleList = new ArrayList<>();
        titleList.add("播放");
        titleList.add("文件");
        titleList.add("我的");

        //  标题加入到 tab 中
        for (int i = 0; i < titleList.size(); i++) {
            // These tabs only carry the titles for now; their custom views are attached further
            // down, once the pager has been set up.
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(titleList.get(i));
            tabLayout.addTab(tab);
        }

        //ViewPager 加载页面
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        // Fragments pair with titles by index. The loop below reads this array up to
        // titleList.size(), so the array needs at least as many entries as there are titles.
        Fragment[] fragmentArray =  {new PlayerFragment(), new AllFileFragment(), new AboutMeFragment()};
        for (int i = 0; i < titleList.size(); i++) {
            fragmentList.add(fragmentArray[i]);
        }
        // The adapter takes the same two lists, so page i shows fragmentList[i] titled
        // titleList[i].
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(tabPagerAdapter);
        // setupWithViewPager repopulates the tabs from the adapter's page titles, so the custom
        // views must be set after this call, as the loop below does.
        tabLayout.setupWithViewPager(viewPager);

        // One icon per tab, in the same order as titleList; a longer title list would overrun this
        // array.
        int[] pic = {
                R.mipmap.movie,
                R.mipmap.folder,
                R.mipmap.icon_my,
        };
        for (int i = 0; i < titleList.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Inflated without a parent; the view becomes the tab's custom view when setCustomView
            // is called on the tab.
            View root = LayoutInflater.from(this).inflate(R.layout.common_tab_item_list, null);
            TextView textView = root.findViewById(R.id.text_desc);
            if (textView != null) {
                textView.setText(titleList.get(i));
            }
            ImageView imageView = root.findViewById(R.id.pic_desc);
            if (imageView != null) {
                imageView.setImageResource(pic[i]);
                // A click listener makes the image consume its own taps. The listener is therefore
                // given the tab the image belongs to.
                imageView.setOnClickListener(new TabSelectClickListener(self, tab));
            }
            tab.setCustomView(root);
        }
        tabLayout.addOnTabSelectedListener(new HomeTabSelectedListener(self));

        // Clearing the selection first makes the next call a fresh selection of tab 0, not a
        // reselect. The selection callbacks, including HomeTabSelectedListener, then fire for the
        // first page even though tab 0 may already be selected.
        tabLayout.selectTab(null, true);
        TabLayout.Tab firstTab 	= tabLayout.getTabAt(0);
        tabLayout.selectTab(firstTab, true);
        viewPager.setOffscreenPageLimit(0);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FileListAction");
        intentFilter.addAction("ActionSleepQuitChange");
        // One receiver handles both actions. onDestroy unregisters it.
        sleepQuitReceiver = new SleepQuitReceiver(this);
        registerReceiver(sleepQuitReceiver, intentFilter);

        PlaybackNotifier.getInstance(self).start();

        // The screen stays on only when the stored value is exactly 1. A missing key reads as 0.
        // onResume applies a later change from the settings screen.
        int onlyScreenOn = AppPrefs.getInstance().getInt("screen_on", 0);
        if (onlyScreenOn == 1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Back needs two presses within 2000 ms. For example, with the last toast at t=10000, a press
     * at t=11500 gives 1500, which is not over 2000, so the activity finishes. A press at t=12500
     * instead gives 2500, which shows the toast again and resets the time to 12500.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                Toast.makeText(self, Strings.messages[2], Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
                return true;
            } else {
                //  退出程序
                finish();
            }
        }
        // Other keys, and the press that finished the activity, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only request code 1 is handled, and only the first result is checked. An empty grantResults
     * array, which arrives when the request is interrupted, takes the denial branch and shows the
     * long toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // UiHandler turns message 1 into MediaUtils.loadUserName on the main thread.
                uiHandler.sendEmptyMessage(1);
            } else {
                Toast.makeText(self, Strings.messages[1], Toast.LENGTH_LONG).show();
            }
            return;
        }
    }


    /**
     * The flag is checked again on each resume, and any value other than 1 clears it. A setting
     * turned off elsewhere therefore takes effect when the user comes back here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppPrefs.getInstance().getInt("screen_on", 0) == 1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered and any sleep thread is interrupted, so neither outlives
        // the activity through its reference.
        if (sleepQuitReceiver != null) {
            unregisterReceiver(sleepQuitReceiver);
        }
        if (sleepThread != null) {
            sleepThread.interrupt();
        }
    }


    /**
     * Static, so it holds the activity only through the explicit field set in its constructor.
     */
    public static final class SleepQuitReceiver extends BroadcastReceiver {

        public HomeActivity activity;

        public SleepQuitReceiver(HomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("FileListAction")) {
                if (activity.tabLayout != null) {
                    // Same clear-then-select step as in onCreate, so the first page's selection
                    // callbacks run even when it is already showing.
                    activity.tabLayout.selectTab(null, true);
                    TabLayout.Tab firstTab 	= activity.tabLayout.getTabAt(0);
                    activity.tabLayout.selectTab(firstTab, true);
                }
            } else if (action.equals("ActionSleepQuitChange")) {
                // Both extras default to 0. If on is 1 and the time is positive, a new timer
                // starts. If on is 1 and the time is 0 or below, nothing happens. Any other value
                // of on interrupts the running thread.
                int sleepOn = intent.getIntExtra("intent_extra_sleep_quit_on_off", 0);
                int sleepTime = intent.getIntExtra("intent_extra_sleep_quit_on_span", 0);
                if (sleepOn == 1) {
                    if (sleepTime > 0) {
                        // The previous thread is interrupted and dropped before the new one
                        // starts. For example, on=1 with time 30 replaces any earlier timer with a
                        // thread running DelayFinishRunnable(activity, 30).
                        if (activity.sleepThread != null) {
                            if (!activity.sleepThread.isInterrupted()) {
                                activity.sleepThread.interrupt();
                            }
                            activity.sleepThread = null;
                        }
                        activity.sleepThread = new Thread(new DelayFinishRunnable(activity, sleepTime));
                        activity.sleepThread.start();
                    }
                } else {
                    // Turning the timer off interrupts the thread but keeps the reference, and
                    // onDestroy may interrupt it again.
                    if (activity.sleepThread != null && !activity.sleepThread.isInterrupted()) {
                        activity.sleepThread.interrupt();
                    }
                }
            }
        }
    }

    /**
     * Bound to the main looper in its constructor. Only what == 1 has an effect.
     */
    public static final class UiHandler extends Handler {
        public HomeActivity activity;

        public UiHandler(HomeActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                MediaUtils.loadUserName();
            }
        }
    }

    /**
     * Serves the fragment instances created in onCreate rather than building new ones in getItem.
     */
    public static final class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public List<Fragment> fragments;
        public List<String> titles;

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            // The page count comes from the fragment list alone, so titles must have at least as
            // many entries for getPageTitle not to fail.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        // remembers the page index as the selected tab
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The pager calls this on each update; the static field changes only when the position
            // differs.
            if (selectedTab != position) {
                selectedTab = position;
            }
        }
    }
}
