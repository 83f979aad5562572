/*
 * Click handler that creates a new album from the text in nameInput. It reloads the activity's
 * shared AppPrefs, rejects an empty or already used name, and stores and saves a new Album keyed
 * by that name. It then shows a toast with the outcome. Keying the albums map by the typed name is
 * what makes the duplicate check work.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.ffmpeg_test.AlbumListActivity;
import com.example.ffmpeg_test.R;

import common.AppPrefs;

public final class CreateAlbumListener implements View.OnClickListener {
    public final AlbumListActivity activity;
    public final EditText nameInput;

    public final void onClick(View v) {
        String display;
        String name = this.nameInput.getText().toString();
        // An empty name stops here with a prompt toast. Names are not trimmed, so a name made only
        // of spaces passes this check.
        if (name.length() == 0) {
            Toast.makeText(this.activity.appContext, "请输入名字", Toast.LENGTH_SHORT).show();
            return;
        }
        AppPrefs prefs = this.activity.prefs;
        // Reloading first makes the duplicate check and the put below act on what load() reads
        // back, not on an older in-memory copy.
        prefs.load();
        boolean create;
        // An album is only created when no album with that name exists yet
        if (prefs.albums.containsKey(name)) {
            create = false;
        } else {
            AppPrefs.Album album = new AppPrefs.Album(name);
            prefs.albums.put(name, album);
            // Saving happens only on the create path, so a rejected duplicate leaves the stored
            // albums untouched.
            prefs.save();
            create = true;
        }
        if (create) {
            display = "创建成功 " + name;
        } else {
            display = "创建失败，该专辑名已存在 " + name;
        }
        Toast.makeText(this.activity.appContext, display, Toast.LENGTH_SHORT).show();
        // On success the input is cleared and the panel hidden. The list is
        // then reloaded and receivers of ActionFileCountChange are notified.
        if (create) {
            this.nameInput.setText("");
            this.activity.findViewById(R.id.panel_new_album).setVisibility(View.INVISIBLE);
            this.activity.albumAdapter.clearItems();
            this.activity.refresh();
            Intent intent = new Intent("ActionFileCountChange");
            this.activity.sendBroadcast(intent);
        }
    }

    public CreateAlbumListener(AlbumListActivity activity2, EditText nameInput2) {
        this.activity = activity2;
        this.nameInput = nameInput2;
    }
}
