package com.example.ffmpeg_test;

import android.util.Log;
import android.view.SurfaceHolder;

/**
 * Gives each new surface to MediaPlayerManager as its display. Size changes are only logged,
 * and destruction does nothing here.
 */
public final class SurfaceCallback implements SurfaceHolder.Callback {
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("12345", "surfaceCreated in landscape ");
        MediaPlayerManager.getInstance().setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("12345", "surfaceChanged in landscape: " + format + " " + width + " " + height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
