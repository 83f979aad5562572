/*
 * Tests the account screens and their server round trips. Users register, log in, log out and
 * cancel through LoginActivity and the "me" tab, and the server's stored state is then checked
 * with direct posts. openMeTab and text are shared with other tests. post turns IOException into
 * an unchecked exception so it can be called inside the lambdas that Host.await checks. Each test
 * starts its own server in setUp and stops it in tearDown. Accounts that a test needs before the
 * screens open are created by posting to the server directly.
 */
package com.example.ffmpeg_test;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import appserver.AppServer;
import common.AppPrefs;
import common.MediaUtils;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account on the "me" tab against the server's stand-in: register, log in and out, cancel, VIP status. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    static final String EMAIL = "learner@mail.example";
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        Host.install();
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }


    /** Starts the home screen and selects its third tab, "me". */
    static HomeActivity openMeTab() {
        // setup() runs the activity through create, start and resume before the tab is selected.
        // The idle then lets the tab switch and its fragment settle.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.tabLayout.getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        return home;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Rethrowing as UncheckedIOException lets this run inside lambdas, whose functional interfaces
     * do not declare IOException.
     */
    static String post(String path, String json) {
        try {
            return Host.post(path, json);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void register(String email) {
        // Registers straight on the server with this install's uid and the fixed password "pw1",
        // without going through the login screen.
        post("/register", "{\"uid\":\"" + MediaUtils.getUid() + "\",\"email\":\"" + email + "\",\"password\":\"pw1\"}");
    }

    private static LoginActivity fill(LoginActivity login, int button, int[] ids, String... values) {
        // values is read by the index of ids, so it needs at least as many entries as ids. The
        // button is clicked only after every field is set.
        for (int i = 0; i < ids.length; i++) ((TextView) login.findViewById(ids[i])).setText(values[i]);
        login.findViewById(button).performClick();
        return login;
    }

    private static Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Scans from the newest broadcast back, so the latest intent with the action wins. Returns
        // null if none was sent.
        for (int i = sent.size() - 1; i >= 0; i--) if (action.equals(sent.get(i).getAction())) return sent.get(i);
        return null;
    }

    @Test
    public void registerAndLogInShowTheAccount() {
        HomeActivity home = openMeTab();
        home.findViewById(R.id.about_me_account).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        assertEquals(View.GONE, login.findViewById(R.id.panel_login_input).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.panel_register_input).getVisibility());
        int[] ids = {R.id.register_email, R.id.register_password, R.id.register_password2};
        // Each row holds e-mail, password, repeated password and the toast expected for it: an
        // empty field, a mail without an at-sign, and two different passwords. None of them may
        // close the screen.
        String[][] refused = {{"", "pw1", "pw1", "邮箱或密码为空"}, {"no-mail", "pw1", "pw1", "邮箱格式不正确"},
                {EMAIL, "pw1", "pw2", "两次密码不一致"}};
        for (String[] r : refused) {
            fill(login, R.id.btn_register, ids, r[0], r[1], r[2]);
            assertEquals(r[3], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(login.isFinishing());
        fill(login, R.id.btn_register, ids, EMAIL, "pw1", "pw1");
        Host.await(login::isFinishing);
        Host.await(() -> EMAIL.equals(text(home, R.id.tv_about_me_account)));

        home.findViewById(R.id.tv_quit_account).performLongClick();
        home.findViewById(R.id.about_me_account).performClick();
        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        fill(login, R.id.btn_login, new int[]{R.id.login_email, R.id.login_password}, EMAIL, "pw1");
        Host.await(login::isFinishing);
        assertEquals(EMAIL, AppPrefs.getInstance().getString("last_user_name"));
        // After login the stored expiry is "0" and the LoginRegisterRet broadcast carries the user
        // name.
        assertEquals("0", AppPrefs.getInstance().getString("expire_time"));
        assertEquals(EMAIL, lastBroadcast("LoginRegisterRet").getStringExtra("login_register_user_name"));
        Host.await(() -> EMAIL.equals(text(home, R.id.tv_about_me_account)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_quit_account).getVisibility());
        // the login sent this install's uid: the server lets this device cancel the account
        assertTrue(post("/cancelUser", "{\"uid\":\"" + MediaUtils.getUid() + "\",\"email\":\"" + EMAIL + "\"}").contains("\"code\":0"));
    }

    @Test
    public void mailCheckAnswersAtOnceAndTakesShortNames() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // 28 letters and no at-sign. The check has to refuse this on both buttons within the 2 s
        // that is measured below.
        String letters = "a".repeat(28); // no at-sign part
        long start = System.nanoTime();
        fill(login, R.id.btn_login, new int[]{R.id.login_email, R.id.login_password}, letters, "pw1");
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        int[] ids = {R.id.register_email, R.id.register_password, R.id.register_password2};
        fill(login, R.id.btn_register, ids, letters, "pw1", "pw1");
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(System.nanoTime() - start < 2_000_000_000L);
        // A short name before the at-sign is still taken: the registration finishes the screen and
        // stores the name.
        fill(login, R.id.btn_register, ids, "ab@mail.example", "pw1", "pw1");
        Host.await(login::isFinishing);
        assertEquals("ab@mail.example", AppPrefs.getInstance().getString("last_user_name"));
    }

    @Test
    public void logOutThenCancelTheAccount() {
        register(EMAIL);
        AppPrefs.getInstance().putString("last_user_name", EMAIL); // the test's own setup, as a login would
        HomeActivity home = openMeTab();
        assertEquals(EMAIL, text(home, R.id.tv_about_me_account));
        home.findViewById(R.id.tv_quit_account).performLongClick();
        // Logging out restores the default label, clears the stored user name and hides the logout
        // link.
        assertEquals("登录账户", text(home, R.id.tv_about_me_account));
        assertEquals("", AppPrefs.getInstance().getString("last_user_name"));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_quit_account).getVisibility());

        // Sending the broadcast that a login sends puts the user back on the tab without a server
        // call, so the cancel row acts on this account.
        home.sendBroadcast(new Intent("LoginRegisterRet").putExtra("login_register_user_name", EMAIL));
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.about_me_cancel_user).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming cancels the account. The server removes it after the answer arrives, so the
        // check waits until a login reports "no such user".
        confirm.findViewById(R.id.toast_ok).performClick();
        assertFalse(confirm.isShowing());
        assertEquals("登录账户", text(home, R.id.tv_about_me_account));
        Host.await(() -> post("/login", "{\"email\":\"" + EMAIL + "\",\"password\":\"pw1\"}").contains("no such user"));
    }

    @Test
    public void vipStatusIsAskedOnStartAndOnRefreshAtMostEveryTenSeconds() throws Exception {
        register(EMAIL);
        server.grantVipDays(EMAIL, 40);
        AppPrefs.getInstance().putString("last_user_name", EMAIL);
        HomeActivity home = openMeTab();
        Host.await(() -> text(home, R.id.tv_show_left_time).startsWith("体验完成时间 20"));
        assertEquals("您已是尊贵的Pro会员", text(home, R.id.tv_update_show_desc));
        assertEquals(1f, home.findViewById(R.id.img_vip_icon).getAlpha(), 0);
        // Extra 0 means the account is still in its paid time; after the expiry falls to zero days
        // the same broadcast carries 1.
        assertEquals(0, lastBroadcast("UserDataChanged").getIntExtra("intent_extra_expire", -1));

        server.grantVipDays(EMAIL, 0);
        // The refresh click asks the server again and shows the expired text. The second click
        // below comes too soon and is refused with a toast.
        home.findViewById(R.id.tv_show_left_time_fresh).performClick();
        Host.await(() -> text(home, R.id.tv_show_left_time).startsWith("体验时间已完成"));
        assertEquals("升级为Pro版", text(home, R.id.tv_update_show_desc));
        assertEquals(View.GONE, home.findViewById(R.id.img_vip_icon).getVisibility());
        assertEquals(1, lastBroadcast("UserDataChanged").getIntExtra("intent_extra_expire", -1));

        server.grantVipDays(EMAIL, 40);
        home.findViewById(R.id.tv_show_left_time_fresh).performClick();
        assertEquals("您刷新的太快了", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // The refused refresh sends no request: 300 ms later the text still shows the expired
        // state, though the server now grants 40 days again.
        assertTrue(text(home, R.id.tv_show_left_time).startsWith("体验时间已完成"));
    }

    @Test
    public void serverRefusesWrongPasswordTakenMailAndEveryPayment() throws Exception {
        register(EMAIL);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fill(login, R.id.btn_login, new int[]{R.id.login_email, R.id.login_password}, EMAIL, "pw2");
        // A server refusal is shown in the toast with the server's own message after the fixed
        // prefix, and the screen stays open.
        Host.await(() -> "登录失败(数据错误wrong password)".equals(ShadowToast.getTextOfLatestToast()));
        fill(login, R.id.btn_register, new int[]{R.id.register_email, R.id.register_password, R.id.register_password2},
                EMAIL, "pw2", "pw2");
        Host.await(() -> "注册失败(数据错误this e-mail is already registered)".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        String user = "{\"uid\":\"" + MediaUtils.getUid() + "\",\"userName\":\"" + EMAIL + "\",\"day\":3650}";
        for (String pay : new String[]{"/chargeVip", "/chargeVipOrder", "/queryPayResult"}) {
            // Each payment path answers with a non-zero code, since the request names neither a
            // plan nor an order.
            assertFalse(post(pay, user).contains("\"code\":0")); // no plan, no order: nothing is paid
        }
        assertTrue(post("/getExpireTime", user).contains("\"expireTime\":0"));
        server.grantVipDays(EMAIL, 30);
        long expire = common.ApiClient2.getLong(post("/getExpireTime", user), "expireTime");
        // expireTime is in epoch seconds, hence × 1000. After 30 days are granted it has to lie
        // more than 29 × 86 400 000 ms beyond now, which leaves a day of slack.
        assertTrue(expire * 1000 > System.currentTimeMillis() + 29 * 86400000L);
    }
}
