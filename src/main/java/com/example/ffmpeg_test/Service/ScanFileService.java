package com.example.ffmpeg_test.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound by SelectScanFolderActivity for a media scan; its connection runs a ScanTask on the
 * binder, on a thread of its own.
 */
public class ScanFileService extends Service {
    private final ScanBinder binder = new ScanBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public static class ScanBinder extends Binder {
    }
}
