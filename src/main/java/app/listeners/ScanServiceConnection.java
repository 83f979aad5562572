/*
 * Bridges a bound ScanFileService to a scan run. When the service connects, it hands the binder to
 * the activity and starts a ScanTask with this connection's mode on a new thread.
 */
package app.listeners;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.example.ffmpeg_test.SelectScanFolderActivity;
import com.example.ffmpeg_test.Service.ScanFileService;
import com.example.ffmpeg_test.Service.ScanTask;

import java.util.Objects;

public final class ScanServiceConnection implements ServiceConnection
{
    public final SelectScanFolderActivity activity;
    public final int mode;

    public ScanServiceConnection(SelectScanFolderActivity activity, int mode)
    {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        // The cast assumes the service returns its own ScanBinder from onBind.
        ScanFileService.ScanBinder binder = (ScanFileService.ScanBinder) service;
        // The binder is stored on the activity before the scan starts, so the activity can reach
        // the service while the scan is running.
        activity.scanBinder = binder;

        Objects.requireNonNull(binder);

        // Each connection event starts a separate thread, so the scan work runs off the main
        // thread.
        new Thread(new ScanTask(binder, mode)).start();
    }

    /**
     * Disconnection does nothing, and the activity's scanBinder keeps its last value.
     */
    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
    }
}
