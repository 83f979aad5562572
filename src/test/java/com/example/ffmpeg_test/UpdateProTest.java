/*
 * Tests for the Pro upgrade against a local AppServer whose data lives in a temporary folder.
 * Helpers do three jobs. logIn registers the device uid and stores the signed-in user name.
 * openUpdatePro opens UpdateProActivity from the me tab. buy confirms the purchase dialog and
 * returns the intent it started. The tests follow the path from the plan tabs, through the
 * login-or-payment choice and the ChargeVipActivity payment page, to the result query that runs
 * when that page resumes. Orders stay unpaid until a test calls markPaid.
 */
package com.example.ffmpeg_test;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.ffmpeg_test.Util.CircleIndicatorView;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import appserver.AppServer;
import common.AppPrefs;
import common.MediaUtils;
import host.Host;

import static com.example.ffmpeg_test.AccountTest.openMeTab;
import static com.example.ffmpeg_test.AccountTest.post;
import static com.example.ffmpeg_test.AccountTest.text;
import static com.example.ffmpeg_test.OnlineFileTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Pro upgrade from the me tab against the server's stand-in: plans, buy, pay page, result (unpaid unless the test pays). */
@RunWith(RobolectricTestRunner.class)
public class UpdateProTest {
    static final String EMAIL = "learner@mail.example";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppServer server;
    /**
     * Kept so a test can rewrite the server's files, such as choices.json, while the server runs.
     */
    private File data;

    @Before
    public void setUp() throws Exception {
        Host.install();
        data = folder.newFolder("server");
        // The server reads and writes its data under this folder.
        server = Host.startServer(data);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void logIn() {
        // Registers the device's own uid with EMAIL and a password, through AccountTest's post
        // helper.
        post("/register", "{\"uid\":\"" + MediaUtils.getUid() + "\",\"email\":\"" + EMAIL + "\",\"password\":\"pw1\"}");
        AppPrefs.getInstance().putString("last_user_name", EMAIL); // the test's own setup, as a login would
    }

    /** Opens Pro upgrade from the me tab. */
    private static UpdateProActivity openUpdatePro(HomeActivity home) {
        home.findViewById(R.id.about_me_vip_update).performClick();
        // next(home, ...) returns the intent the click started, checked to be for
        // UpdateProActivity, and the activity is built from it.
        return Robolectric.buildActivity(UpdateProActivity.class, next(home, UpdateProActivity.class)).setup().get();
    }

    /** Taps buy and confirms; returns what the confirmation started, if it is of class c. */
    private static Intent buy(UpdateProActivity pro, Class<?> c) {
        // Buy first shows a confirmation dialog; its OK label is checked before it is clicked.
        pro.findViewById(R.id.btn_buy_vip).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("同意付费升级", ((TextView) confirm.findViewById(R.id.toast_ok)).getText().toString());
        confirm.findViewById(R.id.toast_ok).performClick();
        // Returns the started intent if it is for class c, so callers can tell a login redirect
        // from a payment page.
        return next(pro, c);
    }

    @Test
    public void plansFillOneTabEachAndTheSelectedOneIsHighlighted() throws Exception {
        UpdateProActivity pro = openUpdatePro(openMeTab());
        TabLayout tabs = pro.findViewById(R.id.tl_update_pro_choice);
        Host.await(() -> tabs.getTabCount() == 2); // the third plan is disabled
        // Once the plans load, the loading panel is hidden.
        assertEquals(View.GONE, pro.findViewById(R.id.panel_load_tips).getVisibility());
        View month = tabs.getTabAt(0).getCustomView();
        assertEquals("Pro 1 month", ((TextView) month.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("6.00", ((TextView) month.findViewById(R.id.tv_fee_show)).getText().toString());
        assertEquals("one payment", ((TextView) month.findViewById(R.id.tv_fee_desc)).getText().toString());
        assertEquals("All Pro functions for 30 days", ((TextView) month.findViewById(R.id.tv_desc)).getText().toString());
        CircleIndicatorView dots = pro.findViewById(R.id.vip_sel_indicator);
        dots.measure(0, 0);
        assertEquals(2 * 15 * 4, dots.getMeasuredWidth());

        // Selecting a tab updates both the activity's selectedIndex and the dot indicator.
        tabs.getTabAt(1).select();
        assertEquals(1, pro.selectedIndex);
        assertEquals(1, dots.currentIndex);
        View year = tabs.getTabAt(1).getCustomView();
        // The selected title turns Yellow50 and the others Grey300, and an unselected tab has no
        // background.
        assertEquals(pro.getColor(R.color.Yellow50), ((TextView) year.findViewById(R.id.tv_title)).getCurrentTextColor());
        assertEquals(pro.getColor(R.color.Grey300), ((TextView) month.findViewById(R.id.tv_title)).getCurrentTextColor());
        assertNull(month.getBackground());

        // no plans at all: the load ends with the error panel instead of spinning
        Files.writeString(new File(data, "choices.json").toPath(), "[]");
        UpdateProActivity none = openUpdatePro(openMeTab());
        Host.await(() -> "加载出错".equals(text(none, R.id.tv_load_tips)));
        assertEquals(View.GONE, none.findViewById(R.id.pb_load_tips).getVisibility());

        // the request fails: the error panel, and buying still goes on without a plan
        logIn();
        server.stop();
        UpdateProActivity failed = openUpdatePro(openMeTab());
        Host.await(() -> "加载出错".equals(text(failed, R.id.tv_load_tips)));
        // A failed request also shows the error image.
        assertEquals(View.VISIBLE, failed.findViewById(R.id.img_load_err_tips).getVisibility());
        // Buying still reaches the payment screen, with level 0 and no pay id, since no plan was
        // loaded.
        Intent charge = buy(failed, ChargeVipActivity.class);
        assertEquals(0, charge.getIntExtra("intent_extra_update_pro_level", -1));
        assertNull(charge.getStringExtra("intent_extra_update_pro_pay_id"));
    }

    @Test
    public void buyingAsksForALoginThenOpensThePaymentOfThePlan() {
        // Tab 1 is selected before buying, so the year plan is the one sent once the user is
        // logged in.
        UpdateProActivity pro = openUpdatePro(openMeTab());
        TabLayout tabs = pro.findViewById(R.id.tl_update_pro_choice);
        Host.await(() -> tabs.getTabCount() == 2);
        tabs.getTabAt(1).select();
        // Without a signed-in user, buy opens LoginActivity and shows a toast.
        buy(pro, LoginActivity.class);
        assertEquals("请先登录或注册", ShadowToast.getTextOfLatestToast());

        logIn();
        // After logIn, the same screen sends the selected plan's level, title and pay id to
        // ChargeVipActivity.
        Intent charge = buy(pro, ChargeVipActivity.class);
        assertEquals(1, charge.getIntExtra("intent_extra_update_pro_level", -1));
        assertEquals("Pro 1 year", charge.getStringExtra("intent_extra_update_pro_title"));
        assertEquals("pro_year", charge.getStringExtra("intent_extra_update_pro_pay_id"));
    }

    @Test
    public void payPageIsTheOrdersAndHandsWeChatLinksToWeChat() throws Exception {
        logIn();
        // ChargeVipActivity is started directly with the extras that buy would pass for the month
        // plan.
        Intent plan = new Intent().putExtra("intent_extra_update_pro_level", 0).putExtra("intent_extra_update_pro_pay_id", "pro_month");
        ChargeVipActivity pay = Robolectric.buildActivity(ChargeVipActivity.class, plan).setup().get();
        // payStatus becomes 1 once the order is created and its page is loaded.
        Host.await(() -> pay.payStatus == 1);
        WebView web = pay.findViewById(R.id.web_view);
        String page = shadowOf(web).getLastLoadedUrl();
        // The web view loads the order's own page, named after its tradeNo.
        assertEquals("http://localhost:18080/pay/" + pay.tradeNo + ".html", page);
        String html;
        // The page is fetched from the local server to read the link it contains.
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("href=\"(weixin://wap/pay\\?[^\"]*)\"").matcher(html);
        assertTrue(link.find());
        // the page redirects to its link: the web view hands it to WeChat
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        // The web view client opens the link with an ACTION_VIEW intent whose data is the link
        // itself.
        Intent weChat = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, weChat.getAction());
        assertEquals(link.group(1), weChat.getDataString());

        // an order the stand-in refuses: no such plan
        ChargeVipActivity refused = Robolectric.buildActivity(ChargeVipActivity.class,
                new Intent().putExtra("intent_extra_update_pro_pay_id", "pro_life")).setup().get();
        // The server refuses an unknown pay id, so the activity finishes with a toast that begins
        // "pay error : ".
        Host.await(refused::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("pay error : "));
    }

    @Test
    public void resultIsAskedOnReturnUnpaidClosesAndOnlyAPaidOrderUpgrades() throws Exception {
        logIn();
        HomeActivity home = openMeTab();
        UpdateProActivity pro = openUpdatePro(home);
        Host.await(() -> ((TabLayout) pro.findViewById(R.id.tl_update_pro_choice)).getTabCount() == 2);

        // A controller is kept, not just the activity, so the test can pause and resume it like a
        // return from the payment app.
        ActivityController<ChargeVipActivity> c = Robolectric.buildActivity(ChargeVipActivity.class, buy(pro, ChargeVipActivity.class)).setup();
        Host.await(() -> c.get().payStatus == 1);
        c.pause().resume(); // back from WeChat without paying
        // Resuming queries the order; an unpaid order gives a "query error" toast and closes only
        // the payment screen.
        Host.await(c.get()::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("query error : "));
        // The upgrade screen stays open, so the user can try again.
        assertFalse(pro.isFinishing());

        ActivityController<ChargeVipActivity> paid = Robolectric.buildActivity(ChargeVipActivity.class, buy(pro, ChargeVipActivity.class)).setup();
        Host.await(() -> paid.get().payStatus == 1);
        assertTrue(server.markPaid(paid.get().tradeNo)); // the payment arrives at the stand-in
        // This time the resume query finds the order paid.
        paid.pause().resume();
        Host.await(paid.get()::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // Lets the success handling that was posted to the main looper finish the upgrade screen.
        ShadowLooper.idleMainLooper();
        assertTrue(pro.isFinishing());
        // The me tab then shows the Pro member text.
        Host.await(() -> "您已是尊贵的Pro会员".equals(text(home, R.id.tv_update_show_desc)));
    }
}
