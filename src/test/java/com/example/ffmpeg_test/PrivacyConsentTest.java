/*
 * Tests of the first-run privacy dialog that InitPrivacyActivity shows. Each test builds the
 * activity fresh and takes the dialog through ShadowDialog.getLatestDialog. Agreeing stores "1"
 * under last_init_privacy and finishes. Quitting sends CmdExitApp, stores nothing and finishes.
 * Each of the two links starts WebBrowser with its own IntentExtraUrlType.
 */
package com.example.ffmpeg_test;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import common.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run privacy consent (InitPrivacyActivity) and the pages its links open. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {

    private InitPrivacyActivity start() {
        // setup() runs create, start and resume, so the dialog is already showing when this
        // returns.
        return Robolectric.buildActivity(InitPrivacyActivity.class).setup().get();
    }

    @Test
    public void agreeStoresConsentAndCloses() {
        InitPrivacyActivity activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.ToastContentPrivacy, R.id.ToastContentProtocol}) {
            CharSequence text = ((TextView) dialog.findViewById(id)).getText();
            // Each link text must carry exactly one underline span.
            assertEquals(1, ((Spanned) text).getSpans(0, text.length(), UnderlineSpan.class).length);
        }
        dialog.findViewById(R.id.toast_ok).performClick();
        assertEquals("1", AppPrefs.getInstance().getString("last_init_privacy"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quitBroadcastsExitWithoutStoring() {
        InitPrivacyActivity activity = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.toast_quit).performClick();
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast sent is checked.
        assertEquals("CmdExitApp", sent.get(sent.size() - 1).getAction());
        assertEquals("", AppPrefs.getInstance().getString("last_init_privacy"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksOpenAgreementAndPrivacyPages() {
        InitPrivacyActivity activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ToastContentPrivacy).performClick();
        // getNextStartedActivity takes the intent off the queue, so reading it after each click
        // pairs that click with its intent.
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        dialog.findViewById(R.id.ToastContentProtocol).performClick();
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowser.class.getName(), privacy.getComponent().getClassName());
        // Passing 0 as the default makes a missing extra fail this check; the privacy link carries
        // 2 and the agreement link 1.
        assertEquals(2, privacy.getIntExtra("IntentExtraUrlType", 0));
        assertEquals(1, agreement.getIntExtra("IntentExtraUrlType", 0));
    }
}
