/*
 * Find-and-filter menu that builds its own list and adapter instead of calling populateItems, then
 * adds five fixed entries whose positions the listener receives.
 */
package ui.menu;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.PopupMenuAdapter;
import com.example.ffmpeg_test.R;

import java.util.ArrayList;

public final class FindMenu extends BaseMenu {
  public FindMenu(Activity activity, MenuItemListener listener) {
    super(activity, listener);

    final RecyclerView mainMenuView = (RecyclerView) contentView.findViewById(R.id.main_menu_view);
    mainMenuView.setLayoutManager(new LinearLayoutManager(activity));
    items = new ArrayList<>();

    adapter = new PopupMenuAdapter(items, R.layout.pop_menu_list);
    adapter.listener = this;
    mainMenuView.setAdapter(adapter);

    // Positions: 0 find files, 1 scan files, 2 audio files only, 3 video files only, 4 all files,
    // the entry whose label carries the check mark.
    items.add(new PopupMenuAdapter.MenuItem("查找文件", R.mipmap.icon_find));
    items.add(new PopupMenuAdapter.MenuItem("扫描文件", R.mipmap.scan));
    items.add(new PopupMenuAdapter.MenuItem("只看音频文件", R.mipmap.mp3));
    items.add(new PopupMenuAdapter.MenuItem("只看视频文件", R.mipmap.movie));
    items.add(new PopupMenuAdapter.MenuItem("全部文件 √", R.mipmap.documents));
  }
}
