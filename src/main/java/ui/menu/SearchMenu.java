/*
 * Search menu that builds its own list and adapter like FindMenu and adds four fixed entries,
 * whose positions the listener receives.
 */
package ui.menu;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.PopupMenuAdapter;
import com.example.ffmpeg_test.R;

import java.util.ArrayList;

public final class SearchMenu extends BaseMenu {
  public SearchMenu(Activity activity, MenuItemListener listener) {
    super(activity, listener);

    final RecyclerView mainMenuView = (RecyclerView) contentView.findViewById(R.id.main_menu_view);
    mainMenuView.setLayoutManager(new LinearLayoutManager(activity));
    items = new ArrayList<>();

    adapter = new PopupMenuAdapter(items, R.layout.pop_menu_list);
    adapter.listener = this;
    mainMenuView.setAdapter(adapter);

    // Positions: 0 search, 1 multi-select, 2 add the selected files to a collection, 3 sort by
    // duration.
    items.add(new PopupMenuAdapter.MenuItem("搜索", R.mipmap.icon_find));
    items.add(new PopupMenuAdapter.MenuItem("多选", R.mipmap.icon_mul_sel));
    items.add(new PopupMenuAdapter.MenuItem("所选文件加入合集", R.mipmap.new_album));
    items.add(new PopupMenuAdapter.MenuItem("按时长排序", R.mipmap.icon_sort));
  }
}
