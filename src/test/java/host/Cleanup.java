package host;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.util.Map;

/**
 * The host's part between two tests (a surefire listener, see pom.xml): a test ends with the app
 * still running, and the app's own threads (the player's services, the recorder's pollers) would
 * post into the next test's main looper. As a process that ends would, this ends them.
 */
public final class Cleanup extends RunListener {
    private static final String[] APP = {"com.example.ffmpeg_test.", "app.", "common.", "ui.", "base.", "progress.",
            "shape.", "binding."};

    @Override
    @SuppressWarnings("deprecation")
    public void testFinished(Description description) throws InterruptedException {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            if (t == Thread.currentThread() || !runsApp(e.getValue())) continue;
            t.interrupt();
            t.join(300);
            if (t.isAlive()) {
                try {
                    t.stop();
                } catch (UnsupportedOperationException ignored) {
                    // newer JDKs can't stop a thread; it was interrupted
                }
            }
        }
    }

    private static boolean runsApp(StackTraceElement[] stack) {
        for (StackTraceElement frame : stack) {
            for (String p : APP) {
                if (frame.getClassName().startsWith(p)) return true;
            }
        }
        return false;
    }
}
