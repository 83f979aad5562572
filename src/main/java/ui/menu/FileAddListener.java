/*
 * Adds one file to the album chosen by a long press in an AlbumPickerMenu; plain taps do nothing.
 * Albums are reloaded from preferences before the change and saved after it. A toast shows the
 * outcome, a MultiFileSel broadcast is sent either way, and the menu closes.
 */
package ui.menu;

import android.content.Intent;
import android.widget.Toast;

import common.AppPrefs;

public final class FileAddListener implements BaseMenu.MenuItemListener {
  public final AlbumPickerMenu host;
  public final String filePath;

  @Override
  public final void onItemLongClick(int i) {
    AppPrefs prefs = AppPrefs.getInstance();
    // Rows list albums in reverse, so row i maps to names[length - 1 - i]; with three albums, row
    // 0 is names[2].
    String name = host.names[host.names.length - 1 - i];
    boolean ok = false;
    prefs.loadAlbums();
    if (prefs.albums != null && prefs.albums.size() != 0 && prefs.albums.containsKey(name)) {
      prefs.albums.get(name).addFile(filePath);
      prefs.saveAlbums();
      ok = true;
    }
    Toast.makeText(host.activity, ok ? "添加成功" : "添加失败", Toast.LENGTH_SHORT).show();
    Intent intent = new Intent("MultiFileSel");
    host.activity.sendBroadcast(intent);
    host.dismiss();
  }

  public FileAddListener(AlbumPickerMenu host, String filePath) {
    this.host = host;
    this.filePath = filePath;
  }

  @Override
  public final void onItemClick(int index) {
  }
}
