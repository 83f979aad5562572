/*
 * Launches the manifest's launcher activity, then keeps building each activity the current one
 * started until one starts nothing, printing every screen's visible texts. The last screen's
 * window, with its showing dialogs drawn centred on top, is rendered into one bitmap and saved as
 * PNG. The fixed qualifiers make the rendering size the same on every run.
 */
package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app in its host, Robolectric. Launches the manifest's launcher activity as
 * a user's tap on the icon does, prints the texts on screen and writes target/start.png. It is the
 * host's part only. Run it with the README's start command (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // This has to run before any activity exists, so media players get the host's media info
        // and the app's singletons start empty.
        Host.install();
        Context app = RuntimeEnvironment.getApplication();
        // This is null when the manifest declares no launcher activity, and getComponent on the
        // next line would then throw a NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs what the activity posted to the main looper during setup, so delayed texts and
        // dialogs are in place before printing.
        ShadowLooper.idleMainLooper();
        System.out.println("== " + launcher.getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        // The system starts what the app starts: follow each started activity to the top one.
        Intent next;
        // Each pass takes only the first intent the current activity started, then follows the new
        // activity; if an activity starts two, the second is never built.
        while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            Class<? extends Activity> started =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(started, next).setup().get();
            ShadowLooper.idleMainLooper();
            System.out.println("== " + started.getSimpleName());
            printTexts(activity.getWindow().getDecorView());
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // The shown-dialog list covers the whole run, so dismissed dialogs and those of earlier
        // activities in the chain are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing() || ownerOf(dialog) != activity) continue;
            View d = dialog.getWindow().getDecorView();
            System.out.println("== dialog");
            printTexts(d);
            canvas.save();
            // Centres the dialog on the screen: a 600 px wide dialog on a 720 px screen is shifted
            // right by 60 px; save and restore keep this shift from carrying into the next dialog.
            canvas.translate((screen.getWidth() - d.getWidth()) / 2f, (screen.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        // The relative path resolves against the process's working directory, and the target
        // folder must already exist, or FileOutputStream throws FileNotFoundException.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + png.getAbsolutePath());
    }

    /**
     * Unwraps the chain of wrappers around a dialog's context until it reaches an Activity; if
     * none is found it returns the innermost base context, which never equals the activity, so
     * that dialog is skipped.
     */
    private static Context ownerOf(Dialog dialog) {
        Context c = dialog.getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c;
    }

    /**
     * Walks the tree depth-first in child order; an invisible or gone view hides its whole
     * subtree, and empty texts print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
