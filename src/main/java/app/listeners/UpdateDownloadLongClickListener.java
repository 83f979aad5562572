/*
 * Long-press handler on the AboutMeFragment that installs an update APK already fully downloaded,
 * or otherwise shows the progress views and starts a new download. The download's progress, start
 * time and total size are read from AppPrefs.
 */
package app.listeners;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ffmpeg_test.R;

import java.io.File;

import common.AppPrefs;
import common.MediaUtils;

/** Installs the already downloaded update APK, or starts downloading it. */
public final class UpdateDownloadLongClickListener implements View.OnLongClickListener {
  public final AboutMeFragment host;

  public UpdateDownloadLongClickListener(AboutMeFragment host) {
    this.host = host;
  }

  @Override
  public final boolean onLongClick(View view) {
    int last_download_time = AppPrefs.getInstance().getInt("last_download_time", 0);
    int last_download_progress = AppPrefs.getInstance().getInt("last_download_progress", 0);
    long curr_time = System.currentTimeMillis();
    // last_download_time is in seconds, so the current milliseconds are divided by 1000. A
    // download counts as running when it was recorded under 120 seconds ago with progress strictly
    // between 0 and 100. For example, if progress 40 was saved at t=1000, a press at t=1100 is
    // refused.
    if ((curr_time/1000 - last_download_time)<120 && last_download_progress>0 && last_download_progress<100) {
      Toast.makeText(host.context, "已经下载中了,或出现问题，请2分钟后再试", Toast.LENGTH_SHORT).show();
      return false;
    }
    String remote_version =
        AppPrefs.getInstance().getString("last_remote_version");
    // The APK is expected at download/<last_remote_version>.apk inside the app directory.
    File downloadedFile = new File(MediaUtils.getAppDir("download"), remote_version + ".apk");
    boolean alreadyDownloaded = false;
    if( downloadedFile.exists() ){
      long localFileLength = downloadedFile.length();
      long remoteFileLength = AppPrefs.getInstance().getLong("last_download_total");
      // A file counts as complete only if its byte length equals the stored last_download_total;
      // any other length is deleted and downloaded again below.
      if( localFileLength == remoteFileLength ) {
        alreadyDownloaded = true;
        AboutMeFragment.installApk(host, downloadedFile);
      } else {
        downloadedFile.delete(); //删了，下次再说吧
      }
    }
    if( !alreadyDownloaded ) {
      ProgressBar bar2 = (ProgressBar) host.rootLayout.findViewById(R.id.download_update_process);
      bar2.setVisibility(View.VISIBLE);
      TextView tipView = (TextView) host.rootLayout.findViewById(R.id.download_update_tip);
      tipView.setVisibility(View.VISIBLE);
      // The fragment's inner UpdateDownloadThread starts only after the progress bar and tip are
      // visible.
      host.new UpdateDownloadThread().start();
    }
    return false;
  }
}
