/*
 * Popup for actions on a segment breakpoint, shown from the segment_setting layout. Taps and long
 * presses arrive from PopupMenuAdapter by position. They are turned into SegmentOption values by
 * ordinal before reaching the optional SegmentActionListener, so the row order must match the enum
 * order.
 */
package ui.menu;

import android.app.Activity;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ffmpeg_test.PopupMenuAdapter;
import com.example.ffmpeg_test.R;

import java.util.ArrayList;

public final class SegmentMenu extends BasePopup implements PopupMenuAdapter.OnMenuItemListener {
  public int selectedIndex = -1;
  public ArrayList<PopupMenuAdapter.MenuItem> items;
  public PopupMenuAdapter adapter;
  public SegmentActionListener listener;

  public SegmentMenu(Activity activity, SegmentActionListener listener) {
    super(activity, R.layout.segment_setting);
    final RecyclerView menuContent = (RecyclerView) contentView.findViewById(R.id.more_seg_menu_view);
    menuContent.setLayoutManager(new LinearLayoutManager(activity));
    items = new ArrayList<>();

    adapter = new PopupMenuAdapter(items, R.layout.pop_item_list);
    menuContent.setAdapter(adapter);
    adapter.listener = this;

    this.listener = listener;

    // Row order sets the mapping: 0 Expand (expand both sides, a long press shrinks), 1 SelUserSeg
    // (smart automatic breakpoints), 2 SelLyricSeg (breakpoints from subtitles), 3 ResetSeg (reset
    // this breakpoint by long press).
    items.add(new PopupMenuAdapter.MenuItem("左右扩张 <--> 长按收缩", R.mipmap.icon_ex_outside));
    items.add(new PopupMenuAdapter.MenuItem("智能自动断点", R.mipmap.gen_dot));
    items.add(new PopupMenuAdapter.MenuItem("字幕生成断点", R.mipmap.icon_lyric));
    items.add(new PopupMenuAdapter.MenuItem("重置该断点(慎用 长按)", R.mipmap.reset_ab));

    menuContent.removeAllViews();
  }

  public final void renameItem(int index, String text) {
    if (index >= items.size() || index < 0) {
      return;
    }
    final PopupMenuAdapter.MenuItem item = items.get(index);
    item.text = text;
    adapter.notifyDataSetChanged();
  }

  @Override
  public final void onItemClick(int index) {
    if (listener != null) {
      // values()[index] turns a row position into an option; Leave, ordinal 4, has no row.
      listener.onOptionSelected(SegmentOption.values()[index]);
    }
  }

  @Override
  public final void onItemLongClick(int index) {
    Log.d("12345", "onItemClick: " + index);
    if (listener != null) {
      listener.onOptionLongPressed(SegmentOption.values()[index]);
    }
  }

  public interface SegmentActionListener {
    void onOptionSelected(SegmentOption option);

    void onOptionLongPressed(SegmentOption option);
  }

  public enum SegmentOption {
    Expand,
    SelUserSeg,
    SelLyricSeg,
    ResetSeg,
    Leave
  }
}
