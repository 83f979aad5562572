/*
 * Reacts to tab selection on HomeActivity's TabLayout. Selecting position 1 starts a
 * storage-permission request, and every selection then restyles the first three custom tab views
 * so that the chosen tab is highlighted and the others are dimmed. Unselect and reselect events do
 * nothing, so reselecting the current tab neither repeats the request nor restyles.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.HomeActivity;
import com.example.ffmpeg_test.R;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import common.MediaUtils;
import androidx.core.content.ContextCompat;
import permission.PermissionCallback;
import permission.PermissionSettings;

/** Tab selection listener for HomeActivity — handles storage permission and tab highlight. */
public final class HomeTabSelectedListener implements TabLayout.OnTabSelectedListener {

  public final HomeActivity activity;

  public HomeTabSelectedListener(HomeActivity ha) {
    activity = ha;
  }

  @Override
  public final void onTabSelected(TabLayout.Tab tab) {
    int index = tab.getPosition();
    // Only tab 1 asks for file access. The permission callbacks arrive later, so the restyling
    // below does not wait for the user's answer.
    if (index == 1) {
      MediaUtils.requestStoragePermission(
          activity,
          new PermissionCallback() {
            @Override
            public final void onGranted(boolean isAll) {
              // Only a partial grant gets a toast; a full grant (isAll true) is silent.
              if (!isAll)
                Toast.makeText(
                        activity.getBaseContext(), "获取读写文件部分权限成功", Toast.LENGTH_SHORT)
                    .show();
            }

            @Override
            public final void onDenied(List<String> refusedPermissions, boolean always) {
              // When always is true the refusal is permanent. The toast tells the user to grant
              // access by hand, and PermissionSettings opens settings for the refused permissions.
              if (always) {
                Toast.makeText(
                        activity.self, "被永久拒绝授权，请手动授予读写文件权限", Toast.LENGTH_SHORT)
                    .show();
                PermissionSettings.open(activity.self, refusedPermissions);
              } else {
                Toast.makeText(activity.self, "获取读写文件权限失败", Toast.LENGTH_SHORT).show();
              }
            }
          });
    }
    // Only indices 0 to 2 are restyled. A missing tab stops the loop, while a tab without a custom
    // view is skipped.
    for (int i = 0; i < 3; ++i) {
      TabLayout.Tab tabAt = activity.tabLayout.getTabAt(i);
      if (tabAt == null) break;
      View tabBody = tabAt.getCustomView();
      if (tabBody == null) continue;
      TextView textDesc = tabBody.findViewById(R.id.text_desc);
      // For example, selecting index 2 gives tab 2 Yellow50 text and a fully opaque icon, while
      // tabs 0 and 1 get Grey400 text and icon alpha 0.5.
      if (index == i) {
        if (textDesc != null)
          textDesc.setTextColor(
              ContextCompat.getColor(activity, R.color.Yellow50));
        ImageView imageDesc = tabBody.findViewById(R.id.pic_desc);
        if (imageDesc != null) imageDesc.setAlpha(1.0F);
      } else {
        if (textDesc != null)
          textDesc.setTextColor(
              ContextCompat.getColor(activity, R.color.Grey400));
        ImageView imageDesc = tabBody.findViewById(R.id.pic_desc);
        if (imageDesc != null) imageDesc.setAlpha(0.5F);
      }
    }
  }

  @Override
  public final void onTabUnselected(TabLayout.Tab tab) {}

  @Override
  public final void onTabReselected(TabLayout.Tab tab) {}
}
