/*
 * Popup menu on BasePopup that shows PopupMenuAdapter rows in the main_menu layout's RecyclerView.
 * The adapter reports taps and long presses back here, and they are forwarded by position to an
 * optional MenuItemListener. Subclasses fill the list through populateItems or by creating the
 * same list and adapter themselves.
 */
package ui.menu;

import android.app.Activity;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.PopupMenuAdapter;
import com.example.ffmpeg_test.R;

import java.util.ArrayList;

public class BaseMenu extends BasePopup implements PopupMenuAdapter.OnMenuItemListener {
  public MenuItemListener listener;

  public ArrayList<PopupMenuAdapter.MenuItem> items;

  public PopupMenuAdapter adapter;

  /**
   * Builds a fresh list and adapter on each call, then copies items2 into new MenuItem objects, so
   * renameItem changes only this menu's copies.
   */
  public final void populateItems(ArrayList<PopupMenuAdapter.MenuItem> items2) {
    final RecyclerView mainMenuView = contentView.findViewById(R.id.main_menu_view);
    mainMenuView.setLayoutManager(new LinearLayoutManager(activity));
    items = new ArrayList<>();

    adapter = new PopupMenuAdapter(items, R.layout.pop_menu_list);
    adapter.listener = this;
    mainMenuView.setAdapter(adapter);

    if (items2.size() > 0) {
      for (PopupMenuAdapter.MenuItem item : items2) {
        items.add(new PopupMenuAdapter.MenuItem(item.text, item.key, item.iconRes));
      }
    }
  }

  /**
   * Out-of-range indexes are ignored; a rename edits the item in place and refreshes the whole
   * list.
   */
  public final void renameItem(int index, String text) {
    if (index >= items.size() || index < 0) {
      return;
    }
    final PopupMenuAdapter.MenuItem item = items.get(index);
    item.text = text;
    adapter.notifyDataSetChanged();
  }

  public BaseMenu(Activity activity, MenuItemListener listener) {
    super(activity, R.layout.main_menu);
    this.listener = listener;
  }

  @Override
  public final void onItemClick(int index) {
    if (listener != null) {
      listener.onItemClick(index);
    }
  }

  @Override
  public final void onItemLongClick(int index) {
    Log.d("12345", "onItemClick: " + index);
    if (listener != null) {
      listener.onItemLongClick(index);
    }
  }

  /**
   * Returns 0 while no list exists, as in an AlbumPickerMenu built with no albums.
   */
  public final int getItemCount() {
    return items == null ? 0 : items.size();
  }

  public final PopupMenuAdapter.MenuItem getItem(int index) {
    // An index outside the list yields null instead of an exception.
    return (index < 0 || index >= items.size()) ? null : items.get(index);
  }

  public interface MenuItemListener {
    void onItemLongClick(int i);
    void onItemClick(int i);
  }
}
