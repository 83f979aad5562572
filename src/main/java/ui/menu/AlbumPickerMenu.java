/*
 * Popup menu listing the stored albums from AppPrefs' album map, each with its file count. It is
 * built with a null listener.
 */
package ui.menu;

import android.app.Activity;

import common.AppPrefs;

import com.example.ffmpeg_test.PopupMenuAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class AlbumPickerMenu extends BaseMenu {
  public ArrayList<PopupMenuAdapter.MenuItem> items2;

  public String[] names;

  public AlbumPickerMenu(Activity activity) {
    super(activity, null);
    final LinkedHashMap<String, AppPrefs.Album> albumMap = AppPrefs.getInstance().getAlbumMap();
    // With no albums the menu stays empty: names and items2 remain null and populateItems is never
    // called.
    if (albumMap == null || albumMap.size() == 0) {
      return;
    }
    final ArrayList<PopupMenuAdapter.MenuItem> items2 = new ArrayList<>();
    final int count = albumMap.size();
    final String[] names = new String[count];
    int i = 0;
    for (String key : albumMap.keySet()) {
      names[i++] = key;
    }
    // Newest album first
    for (i = count - 1; i >= 0; --i) {
      final AppPrefs.Album album = albumMap.get(names[i]);
      items2.add(new PopupMenuAdapter.MenuItem(album.name + "  [" + album.getCount() + "]", "", 0));
    }
    this.names = names;
    this.items2 = items2;
    populateItems(items2);
  }
}
