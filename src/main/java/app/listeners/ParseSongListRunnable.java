/*
 * Turns an online song-list reply into SongInfo objects and reports the outcome to the detail
 * activity's handler. Message 1 means songList is ready. Message 2 means the reply failed, either
 * with a non-zero code (the raw JSON is attached) or with JSON that could not be parsed (songList
 * is left null).
 */
package app.listeners;

import android.os.Message;

import com.example.ffmpeg_test.OnlineFileDetailActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ParseSongListRunnable implements Runnable {
    public final OnlineFileDetailCallback owner;
    public final int code;
    public final String json;

    public ParseSongListRunnable(OnlineFileDetailCallback owner, int code, String json) {
        this.owner = owner;
        this.code = code;
        this.json = json;
    }

    @Override
    public final void run() {

        // A non-zero reply code forwards the raw JSON as message 2 without parsing.
        if (this.code != 0) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = this.json;
            this.owner.activity.handler.sendMessage(msg);
        } else {
            ArrayList<OnlineFileDetailActivity.SongInfo> songs = null;
            try {
                ArrayList<OnlineFileDetailActivity.SongInfo> parsed = new ArrayList<>();
                // The body must be a JSON array; an object or malformed text throws JSONException,
                // and the whole list is dropped.
                JSONArray array = new JSONArray(this.json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // Entries marked as disabled are skipped
                    if (item.optInt("disable") != 1) {
                        String name = item.optString("name");
                        String url = item.optString("url");
                        String lyricUrl = item.optString("lyricUrl");
                        int duration = item.optInt("duration");
                        OnlineFileDetailActivity.SongInfo song = new OnlineFileDetailActivity.SongInfo(null);
                        song.name = name;
                        song.url = url;
                        song.lyricUrl = lyricUrl;
                        song.duration = duration;
                        parsed.add(song);
                    }
                }
                songs = parsed;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // songList is set before the message is sent, so the handler reads the new value. An
            // empty array gives an empty but non-null list and message 1.
            this.owner.activity.songList = songs;
            if ((this.owner.activity).songList == null) {
                this.owner.activity.handler.sendEmptyMessage(2);
            } else {
                this.owner.activity.handler.sendEmptyMessage(1);
            }
        }
    }
}
