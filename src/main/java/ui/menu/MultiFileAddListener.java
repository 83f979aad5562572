/*
 * Adds a list of files to the album chosen by a long press in an AlbumPickerMenu; plain taps do
 * nothing. It reloads the albums, appends the paths, saves, and shows a success or failure toast.
 * It then sends a MultiFileSel broadcast and closes the menu.
 */
package ui.menu;

import android.content.Intent;
import android.widget.Toast;

import common.AppPrefs;

import java.util.ArrayList;

public final class MultiFileAddListener implements BaseMenu.MenuItemListener {
  public final AlbumPickerMenu host;
  public final ArrayList<String> filePaths;

  @Override
  public final void onItemLongClick(int i) {
    AppPrefs prefs = AppPrefs.getInstance();
    String name = host.names[host.names.length - 1 - i];
    boolean ok = false;
    prefs.loadAlbums();
    if (prefs.albums != null && prefs.albums.size() != 0 && prefs.albums.containsKey(name)) {
      AppPrefs.Album album = prefs.albums.get(name);
      // A null or empty path list still saves the albums and reports success.
      if (filePaths != null && filePaths.size() != 0) {
        for (String path : filePaths) {
          // Skips paths already in the album, including repeats within filePaths once the first
          // copy has been added.
          if (!album.files.contains(path)) {
            album.files.add(path);
          }
        }
      }
      prefs.saveAlbums();
      ok = true;
    }
    Toast.makeText(host.activity, ok ? "添加成功" : "添加失败", Toast.LENGTH_SHORT).show();
    Intent intent = new Intent("MultiFileSel");
    host.activity.sendBroadcast(intent);
    host.dismiss();
  }

  public MultiFileAddListener(AlbumPickerMenu host, ArrayList<String> filePaths) {
    this.host = host;
    this.filePaths = filePaths;
  }

  @Override
  public final void onItemClick(int index) {
  }
}
