/*
 * Settings menu that builds its own list and adapter like FindMenu and holds a single entry.
 */
package ui.menu;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.PopupMenuAdapter;
import com.example.ffmpeg_test.R;

import java.util.ArrayList;

public final class SettingsMenu extends BaseMenu {
  public SettingsMenu(Activity activity, MenuItemListener listener) {
    super(activity, listener);

    final RecyclerView mainMenuView = (RecyclerView) contentView.findViewById(R.id.main_menu_view);
    mainMenuView.setLayoutManager(new LinearLayoutManager(activity));
    items = new ArrayList<>();

    adapter = new PopupMenuAdapter(items, R.layout.pop_menu_list);
    adapter.listener = this;
    mainMenuView.setAdapter(adapter);

    // The single Settings entry sits at position 0, the index the listener gets for it.
    items.add(new PopupMenuAdapter.MenuItem("设置", R.mipmap.icon_set));
  }
}
