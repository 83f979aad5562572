/*
 * Wraps one MediaPlayer held in a lazily created singleton, and mirrors its lifecycle in the
 * integer state field so callers can test isPrepared, isPlaying and isPaused without querying the
 * player. The normal order is open (reset, setDataSource, prepare), then start, with stop and
 * reset moving back. setDataSource and reset refuse to run out of order, while prepare only logs.
 * Speed and pitch are kept as percentages, clamped to 10–300 and applied through PlaybackParams.
 * Separately, isWithinTimeout runs a polled time window of timeoutMillis.
 */
package com.example.ffmpeg_test;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.util.Log;
import android.view.SurfaceHolder;

public final class MediaPlayerManager {
    public interface PlayerCallback {
        void onPrepared();

        void onVideoSizeChanged(int w,int h);

        void onCompletion();

        void onError(int what, int extra);
    }
    public MediaPlayer player = new MediaPlayer();

    // player state: 0 idle, 1 initialized, 2 prepared, 3 started, 5 stopped
    public int state = 6;

    /**
     * Percent of normal speed, where 100 is 1.0x.
     */
    public int speed = 100;

    /**
     * Percent of normal pitch, where 100 leaves the pitch unchanged.
     */
    public int pitch = 100;

    /**
     * Wall-clock milliseconds at which the current timeout window closes; the value only matters
     * while timerState is 1.
     */
    public long deadline = 0;

    // -1: no deadline running, 1: deadline set
    public int timerState = -1;

    /**
     * Window length in milliseconds; 0 makes isWithinTimeout always return false.
     */
    public int timeoutMillis = 0;

    public static MediaPlayerManager instance;

    /**
     * Creates the manager on the first call and returns that same manager afterwards.
     */
    public static MediaPlayerManager getInstance() {
        if(instance == null) {
            instance = new MediaPlayerManager();
        }
        return instance;
    }

    /**
     * 调整播放速率或音调
     */
    public int adjustRate(int add, int type) {
        // Type 1 adjusts speed and type 2 adjusts pitch; any other type changes nothing and
        // returns 0. An add of 0 resets to 100, and any other add moves by 10 points per step. For
        // example, speed 100 with add -2 becomes 80, which is 0.8x. The clamped value is returned.
        int rate = 0;
        if (type == 1) {
            if(add == 0) {
                this.speed = 100;
            }else {
                this.speed += add * 10;
            }
            rate = setSpeed(this.speed);
        } else if (type == 2) {
            if(add == 0) {
                this.pitch = 100;
            }else {
                this.pitch += add * 10;
            }
            rate = setPitch(this.pitch);
        }
        return rate;
    }

    /**
     * Each player event is forwarded to the one callback, and calling this again replaces every
     * listener. Info events return false, so they count as unhandled.
     */
    public void setPlayerCallback(final PlayerCallback callback) {
        this.player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int w, int h) {
                callback.onVideoSizeChanged(w, h);
            }
        });

        this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                callback.onCompletion();
            }
        });

        this.player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                return false;
            }
        });

        this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                callback.onPrepared();
            }
        });

        this.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Handled here: with false MediaPlayer would also call onCompletion, whose
                // restart fails again on a player that holds no file, an endless error loop.
                callback.onError(what, extra);
                return true;
            }
        });
    }

    /**
     * The first call, and the first call after a window has closed, opens a new window and returns
     * true. Calls then return true until now passes deadline. After that one call returns false
     * and clears the timer, so the next call opens a fresh window. For example, with 5000 and a
     * first call at t, calls return true until t+5000, false at the first call after that, and
     * true again on the next call.
     */
    public boolean isWithinTimeout() {
        if(this.timeoutMillis == 0) {
            return false;
        }else {
            long now = System.currentTimeMillis();
            if(this.timerState == -1){
                this.deadline = now + this.timeoutMillis;
                this.timerState = 1;
                return true;
            }else {
                if(now > deadline) {
                    this.timerState = -1;
                    return false;
                }else {
                    return true;
                }
            }
        }
    }

    public boolean isPlaying() {
        return (this.state == 3 || this.state == 8);
    }

    /**
     * Opens path from any state: reset, data source, prepare. A file that can't be read or
     * prepared leaves the player reset (state 0), so isPrepared() is false.
     */
    public void open(String path) {
        this.player.reset();
        this.state = 0;
        setDataSource(path);
        // setDataSource leaves state at 0 when it fails, so this check catches a bad path before
        // prepare is tried.
        if (this.state != 1 || !prepare()) {
            this.player.reset();
            this.state = 0;
        }
    }

    public boolean isPrepared() {
        return this.state == 2;
    }

    public boolean isPaused() {
        return (this.state == 4);
    }
    /**
     * Prepares synchronously. A wrong state is only logged and the call still goes ahead. On an
     * exception the state stays as it was and false is returned.
     */
    public boolean prepare() {
        if(this.state != 5 && this.state != 1) {
            Log.d("12345", "prepare not in StateStopped or StateInit: " + this.state);
        }
        try {
            this.player.prepare();
        } catch (Exception e) {
            Log.d("12345", "prepare error: " + e.toString());
            e.printStackTrace();
            return false;
        }
        Log.d("12345", "prepare");
        this.state = 2;
        return true;
    }

    /**
     * Resets only from state 6 (the initial value), 5 or 2. In any other state it only writes a
     * log line.
     */
    public void reset() {
        if(this.state == 6
                || this.state == 5
                || this.state == 2) {

            this.player.reset();
            Log.d("12345", "reset");
            this.state = 0;
        } else {
            Log.d("12345", "reset in error state: " + this.state);
        }
    }

    public void setDataSource(String url) {
        // Accepted only right after a reset, in state 0. A failing data source prints its stack
        // trace and leaves state at 0.
        if (this.state != 0) {
            Log.w("12345", "setDataSource not in StateIdle: " + this.state);
            return;
        }
        try {
            this.player.setDataSource(url);
            Log.d("12345", "setDataSource:" + url);
            this.state = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        this.player.stop();
        this.state = 5;
        Log.d("12345", "stop");
    }

    public void start() {
        this.player.start();
        this.state = 3;
    }

    public void setDisplay(SurfaceHolder holder) {
        this.player.setDisplay(holder);
    }

    // 单位毫秒
    public void seekToMillis(long position) {
        // Negative positions are clamped to 0, and SEEK_CLOSEST seeks to the nearest frame rather
        // than only to a sync frame.
        if(position < 0) {
            position = 0;
        }

        this.player.seekTo(position, MediaPlayer.SEEK_CLOSEST);
    }

    /**
     * Same as seekToMillis, but for int positions.
     */
    public void seekTo(int position) {
        if(position < 0) {
            position = 0;
        }

        this.player.seekTo(position, MediaPlayer.SEEK_CLOSEST);
    }

    // >0 forward , <0 backward , millisecond unit
    public void seekBy(int interval){
        int pos = this.player.getCurrentPosition();
        int dur = this.player.getDuration();

        // Keeps the target within 0..duration. For example, at 58000 of 60000 ms a +5000 step
        // becomes +2000 and ends at 60000, while at 3000 a -5000 step becomes -3000 and ends at 0.
        if(pos + interval > dur){
            interval = dur - pos;
        }

        if(pos + interval < 0) {
            interval = -pos;
        }
        pos = pos + interval;
        this.player.seekTo(pos, MediaPlayer.SEEK_CLOSEST);
    }

    /**
     * 设置播放速率
     */
    public int setSpeed(int rate){
        this.speed = rate;
        if (this.speed > 300) {
            this.speed = 300;
        }
        if (this.speed < 10) {
            this.speed = 10;
        }

        // For example, a rate of 350 is clamped to 300 and applied as 3.0x, and a rate of 5
        // becomes 10, which is 0.1x.
        float newSpeed = this.speed / 100.0f;
        try {
            PlaybackParams playbackParams = this.player.getPlaybackParams();
            playbackParams.setSpeed(newSpeed);
            this.player.setPlaybackParams(playbackParams);
            // Applying a nonzero speed can set a paused player running, so a player not marked as
            // playing is paused again.
            if (!isPlaying()) {
                this.player.pause();
            }
        } catch (Exception e) {
            // Failures such as an unsupported rate or a player in the wrong state are printed and
            // ignored; the clamped value is still stored and returned.
            e.printStackTrace();
        }
        return this.speed;
    }

    public int setPitch(int r){
        this.pitch = r;
        if (this.pitch > 300) {
            this.pitch = 300;
        }
        if (this.pitch < 10) {
            this.pitch = 10;
        }
        // Uses the same clamp as setSpeed: 100 gives a pitch factor of 1.0, and 50 gives 0.5.
        float pitchScale = this.pitch / 100.0f;
        try {
            PlaybackParams p = this.player.getPlaybackParams();
            p.setPitch(pitchScale);
            this.player.setPlaybackParams(p);
            if (!isPlaying()) {
                this.player.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.pitch;
    }

    /**
     * Read straight from the player in milliseconds, whatever the state field says.
     */
    public int getPosition() {
        return this.player.getCurrentPosition();
    }
}
