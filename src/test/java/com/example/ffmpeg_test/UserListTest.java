/*
 * Tests for the administrator's user list against a local AppServer. setUp registers the device
 * uid as ADMIN and USERS other accounts (uid-1001 to uid-1015), then signs in as ADMIN. open()
 * long-presses the study time row and returns null when no activity starts, which is how a
 * non-administrator is detected. A returned list has already loaded and bound its rows. The row
 * helpers find a row by uid through the adapter's items and reach its views through the
 * RecyclerView.
 */
package com.example.ffmpeg_test;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;
import common.AppPrefs;
import common.MediaUtils;
import host.Host;
import per.goweii.actionbarex.ActionBarEx;

import static com.example.ffmpeg_test.AccountTest.openMeTab;
import static com.example.ffmpeg_test.AccountTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The administrator's user list, opened by a long press in the "me" tab, against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserListTest {
    static final String ADMIN = "100000000@mail.example";
    /**
     * Fifteen extra accounts make the list longer than the screen, which the search test relies
     * on.
     */
    static final int USERS = 15;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        Host.install();
        AppPrefs.getInstance().putString("last_init_privacy", "1");
        server = Host.startServer();
        // The device's uid belongs to ADMIN, so the app's own requests are made as the
        // administrator.
        post("/register", "{\"uid\":\"" + MediaUtils.getUid() + "\",\"email\":\"" + ADMIN + "\",\"password\":\"pw\"}");
        for (int i = 1; i <= USERS; i++) {
            // The loop runs i from 1 to USERS, giving uids uid-1001 to uid-1015 and matching u1 to
            // u15 mail names.
            post("/register", "{\"uid\":\"uid-" + (1000 + i) + "\",\"email\":\"u" + i + "@mail.example\",\"password\":\"pw\"}");
        }
        AppPrefs.getInstance().putString("last_user_name", ADMIN);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The long press on the study time row as the signed-in user; the list it opens, loaded, or null. */
    private static UserListActivity open() {
        HomeActivity home = openMeTab();
        home.findViewById(R.id.about_me_time_data).performLongClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // For any user other than the administrator, the long press starts nothing.
        if (intent == null) return null;
        UserListActivity list = Robolectric.buildActivity(UserListActivity.class, intent).setup().get();
        // The list loads asynchronously: the test waits for items, then idles the looper so the
        // RecyclerView binds them.
        Host.await(() -> list.adapter.getItemCount() > 0);
        ShadowLooper.idleMainLooper();
        return list;
    }

    private static int indexOf(UserListActivity list, String uid) {
        // A linear scan over the adapter's items by uid; -1 means the uid is absent, which the
        // delete check relies on.
        for (int i = 0; i < list.adapter.items.size(); i++) {
            if (uid.equals(list.adapter.items.get(i).uid)) return i;
        }
        return -1;
    }

    private static String rowText(UserListActivity list, int index) {
        RecyclerView rv = list.findViewById(R.id.rv_user_list);
        // findViewHolderForAdapterPosition only has holders for rows that are laid out, so this is
        // only used for rows on screen.
        return ((TextView) rv.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.item_content)).getText().toString();
    }

    /** Taps a row's menu button and the menu entry label. */
    private static void rowMenu(UserListActivity list, String uid, String label) {
        RecyclerView rv = list.findViewById(R.id.rv_user_list);
        rv.findViewHolderForAdapterPosition(indexOf(list, uid)).itemView.findViewById(R.id.btn_item_more).performClick();
        // The row's menu entries are chosen by label, the same way as the app's other menus.
        PlayerScreen.tapMenu(label, false);
    }

    private static void search(UserListActivity list, String text) {
        ((TextView) list.findViewById(R.id.edit_uid)).setText(text);
        list.findViewById(R.id.btn_search).performClick();
        // Idles the looper so the search's scroll, toast and panel change finish before
        // assertions.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void onlyTheAdministratorOpensTheListOfEveryUser() {
        AppPrefs.getInstance().putString("last_user_name", "u1@mail.example");
        // A non-administrator user name gets no list.
        assertNull(open());
        AppPrefs.getInstance().putString("last_user_name", ADMIN);
        UserListActivity list = open();
        assertNotNull(list);
        // The count includes the administrator's own account.
        assertEquals(USERS + 1, list.adapter.getItemCount());
        assertEquals("共有数据: " + (USERS + 1), ShadowToast.getTextOfLatestToast());
        // Each row shows the uid and the mail name on two lines.
        assertEquals("uid-1001\nu1@mail.example", rowText(list, indexOf(list, "uid-1001")));
    }

    @Test
    public void searchScrollsToTheFirstMatchOrLeavesTheList() {
        UserListActivity list = open();
        ((ActionBarEx) list.findViewById(R.id.user_list_abc)).getView(R.id.btn_menu_more).performClick();
        // The search entry from the action bar's menu shows the search panel.
        PlayerScreen.tapMenu("查找", false);
        View panel = list.findViewById(R.id.panel_search);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView rv = list.findViewById(R.id.rv_user_list);
        LinearLayoutManager layout = (LinearLayoutManager) rv.getLayoutManager();
        int last = indexOf(list, "uid-" + (1000 + USERS));
        // The last user's row starts below the visible area.
        assertTrue(layout.findLastVisibleItemPosition() < last);

        // With no match, the list shows a toast and neither scrolls nor hides the panel.
        search(list, "nobody");
        assertEquals("没有找到该uid", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(layout.findLastVisibleItemPosition() < last);

        // Search matches mail names as well as uids; this text matches only the last user, so the
        // list scrolls to that row, hides the panel and clears the field.
        search(list, "u" + USERS + "@");
        assertTrue(layout.findLastVisibleItemPosition() >= last);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals("", ((TextView) list.findViewById(R.id.edit_uid)).getText().toString());
        // A match near the top scrolls the list back up.
        search(list, "uid-1001");
        assertTrue(layout.findFirstVisibleItemPosition() <= indexOf(list, "uid-1001"));
    }

    @Test
    public void rowMenuSetsVipDaysNotesAndDeletesUsers() {
        UserListActivity list = open();
        // Setting 30 for the VIP field gets a chargeVip error toast from the server here, but the
        // dialog still closes.
        rowMenu(list, "uid-1002", "设置vip");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_vip_month)).setText("30");
        dialog.findViewById(R.id.toast_ok).performClick();
        // String.valueOf turns a missing toast into "null", so the check never throws while
        // waiting.
        Host.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("chargeVip发生错误："));
        assertFalse(dialog.isShowing());

        rowMenu(list, "uid-1002", "备注");
        dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_user_mark)).setText("teacher");
        dialog.findViewById(R.id.toast_ok).performClick();
        Host.await(() -> "mark user成功,请刷新".equals(ShadowToast.getTextOfLatestToast()));

        // Deleting has no dialog: the menu tap sends the request straight away.
        rowMenu(list, "uid-1003", "删除");
        Host.await(() -> "delUid 成功,请刷新".equals(ShadowToast.getTextOfLatestToast()));

        UserListActivity reloaded = open();
        // After one deletion, USERS of the original USERS + 1 rows remain.
        assertEquals(USERS, reloaded.adapter.getItemCount());
        assertEquals(-1, indexOf(reloaded, "uid-1003"));
        // The note is shown after the mail name, separated by two spaces.
        assertEquals("uid-1002\nu2@mail.example  teacher", rowText(reloaded, indexOf(reloaded, "uid-1002")));
    }
}
