package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.ComponentActivity$b;
import androidx.activity.result.e_2$a;
import androidx.activity.result.a_2;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SelectScanFolderActivity;
import com.zlylib.fileselectorlib.ui.FileSelectorActivity;

import common.AppPrefs;
import ui.menu.BaseDialog;
import ui.menu.ScanFileDialog;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * Shows the scan-folder dialog with two choices: a fixed folder, or a file picker whose result
 * comes back to the host activity.
 */
public final class ScanFolderClickListener implements View.OnClickListener
{
    public final SelectScanFolderActivity activity;

    public ScanFolderClickListener(SelectScanFolderActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // A new dialog is built on every click, so both actions below are bound to this instance
        // only.
        ScanFileDialog dialog = new ScanFileDialog(this.activity);
        BaseDialog.DialogActions actions1 = new BaseDialog.DialogActions()
        {
            @Override
            public final void onConfirm()
            {
                // Fixed path on primary external storage; if it is absent, nothing is saved and
                // the label is left as is.
                String folder = "/storage/emulated/0/BaiduNetdisk";
                // the folder has to exist on the device
                if (a_2.i(folder) == false) {
                    Toast.makeText(activity.context, "本地没该文件夹", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Saved before the label is touched, so the choice persists even when the text
                // view is not found.
                AppPrefs.getInstance().putString("last_scan_folder", folder);
                TextView tv = ((TextView) activity.findViewById(R.id.tv_scan_file_list));
                if (tv != null) {
                    tv.setText(folder);
                    // Scrolling lets a long path under the two header lines be read inside the
                    // view.
                    tv.setMovementMethod(ScrollingMovementMethod.getInstance());
                    tv.setText("将会扫描以下文件夹, 长按文字重置为全盘扫描\n\n" + folder);
                }
            }

            @Override
            public final void onCancel()
            {
            }
        };
        dialog.bindActions(R.id.btn_sel_baidu, actions1);
        BaseDialog.DialogActions actions2 = new BaseDialog.DialogActions()
        {
            @Override
            public final void onConfirm()
            {
                SelectScanFolderActivity host = ScanFolderClickListener.this.activity;
                Objects.requireNonNull(host);

                // External storage root plus a separator; never empty, so the LastScanFolder extra
                // below is always added.
                String initPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
                Reference<Context> wContext = new WeakReference<>(host);
                Bundle options = null;
                // This reference always holds null, so the fragment branch is never taken and the
                // host activity launches the picker.
                Reference<androidx.fragment.app.m> wFragment = new WeakReference<>(null);

                // reset and configure the shared selector options
                g2.a_2 selectOptions = g2.a_2.a_3.a;
                selectOptions.a = new String[0];
                selectOptions.b = String.valueOf(0);
                selectOptions.c = false;
                selectOptions.d = 10;
                selectOptions.e = false;
                selectOptions.g = g2.a_2.h;
                // Later writes override the reset above: d ends at 100, c false, e true, f 1, and
                // only six audio and video extensions are listed.
                selectOptions.d = 100;
                selectOptions.c = false;
                selectOptions.a = new String[]{"mp3", "ogg", "mp4", "flv", "avi", "mkv"};
                selectOptions.e = true;
                selectOptions.f = 1;

                // The host is held weakly; if it is already gone, nothing is launched. Otherwise
                // the picker result returns under request code f, which is 1.
                Context context = wContext.get();
                if (context != null) {
                    Intent intent = new Intent();
                    intent.setClass(context, FileSelectorActivity.class);
                    if (initPath != null && initPath.length() > 0) {
                        intent.putExtra("LastScanFolder", initPath);
                    }
                    androidx.fragment.app.m fragment = wFragment.get();
                    if (fragment != null) {
                        // launch through the fragment's activity result registry
                        int requestCode = selectOptions.f;
                        // Fails fast on a detached fragment rather than launching with no
                        // activity.
                        if (fragment.t_2 == null) {
                            throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
                        }
                        androidx.fragment.app.a0_2 fragmentManager = fragment.u();
                        if (fragmentManager.v != null) {
                            androidx.fragment.app.a0_2.k_2 pending = new androidx.fragment.app.a0_2.k_2(fragment.f, requestCode);
                            fragmentManager.y.addLast(pending);
                            e_2$a launcher = fragmentManager.v;
                            Objects.requireNonNull(launcher);
                            launcher.this$0.e.add(launcher.val$a);
                            androidx.activity.result.e_2 registry = launcher.this$0;
                            int code = launcher.val$b;
                            b.a_2 contract = launcher.val$c;
                            ComponentActivity$b componentRegistry = (ComponentActivity$b) registry;
                            ComponentActivity componentActivity = componentRegistry.this$0;
                            // A non-null immediate result skips the launch and is posted to the
                            // main looper instead.
                            b.a_2.a_3 syncResult = contract.b(componentActivity, intent);
                            if (syncResult != null) {
                                new Handler(Looper.getMainLooper()).post(new androidx.activity.b_2(componentRegistry, code, syncResult));
                            } else {
                                Intent launchIntent = contract.a(intent);
                                // Uses the activity's class loader when the extras have none, so
                                // its own parcelable types can be read.
                                if (launchIntent.getExtras() != null && launchIntent.getExtras().getClassLoader() == null) {
                                    launchIntent.setExtrasClassLoader(componentActivity.getClassLoader());
                                }
                                // The options bundle is taken out of the intent and passed to the
                                // start call separately.
                                if (launchIntent.hasExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE")) {
                                    options = launchIntent.getBundleExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE");
                                    launchIntent.removeExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE");
                                }
                                // Permission and intent-sender requests take their own paths; any
                                // other intent is started for result.
                                if ("androidx.activity.result.contract.action.REQUEST_PERMISSIONS"
                                        .equals(launchIntent.getAction())) {
                                    String[] permissions = launchIntent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
                                    u.a_2.b(componentActivity, permissions == null ? new String[0] : permissions, code);
                                } else if ("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST"
                                        .equals(launchIntent.getAction())) {
                                    androidx.activity.result.g_2 senderRequest = (androidx.activity.result.g_2) launchIntent.getParcelableExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST");
                                    try {
                                        IntentSender sender = senderRequest.a;
                                        Intent fillInIntent = senderRequest.b;
                                        int flagsMask = senderRequest.c;
                                        int flagsValues = senderRequest.d;
                                        componentActivity.startIntentSenderForResult(sender, code, fillInIntent, flagsMask, flagsValues, 0, options);
                                    } catch (IntentSender.SendIntentException ex) {
                                        // A send failure is posted to the main looper rather than
                                        // thrown to the caller.
                                        new Handler(Looper.getMainLooper()).post(new androidx.activity.c(componentRegistry, code, ex));
                                    }
                                } else {
                                    componentActivity.startActivityForResult(launchIntent, code, options);
                                }
                            }
                        } else {
                            androidx.fragment.app.x_2 fragmentHost = fragmentManager.p;
                            Objects.requireNonNull(fragmentHost);
                            if (requestCode != -1) {
                                throw new IllegalStateException("Starting activity with a requestCode requires a FragmentActivity host");
                            }
                            Context hostContext = fragmentHost.b;
                            v.a_2.a_3.b(hostContext, intent, null);
                        }
                    } else {
                        ((d.e_2) context).startActivityForResult(intent, selectOptions.f);
                    }
                }
            }

            @Override
            public final void onCancel()
            {
            }
        };
        // Both buttons are bound before show, so either works as soon as the dialog appears.
        dialog.bindActions(R.id.btn_sel_manu, actions2);
        dialog.show();
    }
}
