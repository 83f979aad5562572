/*
 * Robolectric tests of the feedback screen against an AppServer that Host.startServer runs on a
 * temporary folder. The first test submits through that server, waits for the success toast and
 * counts stored entries in its store.json. It then opens a second screen that restores the draft
 * and refuses a resubmission within the time limit. The second test registers a launcher activity
 * for a chat app's package and checks what each button copies to the clipboard or starts.
 */
package com.example.ffmpeg_test;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import appserver.AppServer;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** FeedbackActivity: the submit rules against the server's stand-in, the contact buttons, market and share. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;
    /**
     * The server's folder. The rule creates a fresh temporary folder for each test, so store.json
     * holds no earlier test's submissions.
     */
    private File data;

    @Before
    public void setUp() throws Exception {
        Host.install();
        data = folder.newFolder("server");
        server = Host.startServer(data);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(FeedbackActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Splits the store text on the JSON fragment "content":"<text>". The -1 limit keeps trailing
     * empty pieces, so pieces minus one is the number of matches: one entry gives 2 pieces and a
     * count of 1. The content is used as a regex and without JSON escaping, so the test texts
     * contain neither.
     */
    private int kept(String content) throws Exception {
        String store = Files.readString(new File(data, "store.json").toPath());
        return store.split("\"content\":\"" + content + "\"", -1).length - 1;
    }

    @Test
    public void submitReachesTheServerOncePerHalfHourAndTheDraftIsKept() throws Exception {
        FeedbackActivity first = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        first.findViewById(R.id.btn_feedback_commit).performClick();
        // Empty content is refused on the screen itself, before anything is sent.
        assertEquals("意见为空", ShadowToast.getTextOfLatestToast());
        ((TextView) first.findViewById(R.id.edit_feedback_content)).setText("lyrics lag behind");
        ((TextView) first.findViewById(R.id.edit_feedback_contact)).setText("qq 123");
        first.findViewById(R.id.btn_feedback_commit).performClick();
        // The submit completes asynchronously, so the test polls until the success toast appears.
        Host.await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, kept("lyrics lag behind"));

        FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("lyrics lag behind", text(again, R.id.edit_feedback_content));
        assertEquals("qq 123", text(again, R.id.edit_feedback_contact));
        again.findViewById(R.id.btn_feedback_commit).performClick();
        // The second submit is refused on the screen. The 300 ms sleep gives any request that was
        // sent time to reach the server before the count is checked again.
        assertEquals("提交过于频繁，请30分钟后再试", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertEquals(1, kept("lyrics lag behind"));
    }

    @Test
    public void contactButtonsCopyOnLongPressAndOpenTheirAppsOnTap() {
        // A launcher intent filter is registered for this component so the package manager can
        // resolve a MAIN/LAUNCHER intent to it.
        ComponentName wx = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        FeedbackActivity fb = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        shadowOf(fb.getPackageManager()).addActivityIfNotPresent(wx);
        shadowOf(fb.getPackageManager()).addIntentFilterForActivity(wx, launcher);
        ClipboardManager clipboard = (ClipboardManager) fb.getSystemService(Context.CLIPBOARD_SERVICE);
        int[] buttons = {R.id.btn_qq, R.id.btn_qq_group, R.id.btn_wx};
        String[] copied = {"100200300", "400500600", "demo_wechat"};
        // A long press copies each button's contact to the clipboard, and item 0 of the primary
        // clip holds the copied text.
        for (int i = 0; i < buttons.length; i++) {
            fb.findViewById(buttons[i]).performLongClick();
            assertEquals(copied[i], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
        fb.findViewById(R.id.btn_qq).performClick();
        // A tap starts a view intent whose URI opens a profile card; the group button's URI
        // carries the group number and the group card type.
        assertTrue(shadowOf(fb).getNextStartedActivity().getDataString().startsWith("mqqapi://card/show_pslcard?"));
        fb.findViewById(R.id.btn_qq_group).performClick();
        assertTrue(shadowOf(fb).getNextStartedActivity().getDataString().contains("uin=400500600&card_type=group"));
        fb.findViewById(R.id.btn_wx).performClick();
        assertEquals(wx, shadowOf(fb).getNextStartedActivity().getComponent());

        fb.findViewById(R.id.btn_feedback_market).performClick();
        // The market link names the app's own package, and share starts ACTION_SEND with some
        // text.
        assertEquals("market://details?id=com.example.ffmpeg_test", shadowOf(fb).getNextStartedActivity().getDataString());
        fb.findViewById(R.id.btn_feedback_share).performClick();
        Intent share = shadowOf(fb).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).length() > 0);
    }
}
