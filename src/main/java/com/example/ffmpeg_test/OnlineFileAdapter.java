/*
 * Binds OnlineFileItem rows to a RecyclerView with a name, a description and a picture fetched
 * from the server. A picture is looked up in a local download folder by its file name; if present
 * it is decoded at once, otherwise the app icon shows and a DownloadThread fetches it and sets it
 * on the UI thread. Each view's tag records which picture it should show, so a recycled view
 * ignores a late download meant for an earlier item. Row taps, description taps and long presses
 * go to separate listener objects made on each bind with the bound position.
 */
package com.example.ffmpeg_test;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.ApiClient2;
import common.MediaUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * items holds OnlineFileItem objects, which onBindViewHolder casts without checking.
 */
public final class OnlineFileAdapter   extends RecyclerView.Adapter {
    /**
     * Row data; getItemCount and the listeners' positions refer to this list, so changes to it
     * need a matching RecyclerView notify call.
     */
    public ArrayList<OnlineFileItem> items=new ArrayList<>();
    /**
     * Row layout inflated in onCreateViewHolder; it must hold the four ids FileViewHolder looks
     * up.
     */
    public int layoutId= R.layout.online_file_list_view_item;
    /**
     * Target of description taps; OnlineItemClickListener casts it to OnlineFileActivity, so it
     * must be one.
     */
    public OnlineFileCallback listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OnlineFileAdapter.OnlineFileItem item = this.items.get(position);
        FileViewHolder itemHolder = (FileViewHolder) holder;
        itemHolder.nameView.setText(item.name);
        itemHolder.descView.setText(item.desc);
        // Points the item at the view now showing it, so a picture loaded below lands on the
        // current row's view.
        item.imageView=itemHolder.iconView;
        // The view is tagged with the picture of the item it shows; a download for an item it no
        // longer shows leaves it alone.
        itemHolder.iconView.setTag("");
        String picFilePath="";
        // With no picture path the icon is the app icon and no download starts.
        if(item.filePath!=null&&item.filePath.length()>0) {
            picFilePath=item.filePath;
            String picFileName = "";
            String picSavePath = null;
            // The picture is cached under its last path segment: "pics/2/cover.png" splits into
            // three parts, giving "cover.png" in the download/online/pic folder. A path of only
            // slashes such as "/" splits into an empty array, so the tag stays empty and no
            // download starts. Two paths ending in the same name share one cached file.
            String[] picArr = picFilePath.split("/");
            if(picArr!=null&&picArr.length>0){
                picFileName=picArr[picArr.length-1];
                picSavePath = MediaUtils.getDir("download/online/pic") + "/"+picFileName ;
                itemHolder.iconView.setTag(picSavePath);
            }
            boolean res = false;
            // A cached copy is decoded at once on this thread; exceptions are only printed.
            if (picSavePath!=null&&new File(picSavePath).exists()) {
                res = true;
                if (item.imageView != null) {
                    try {
                        item.imageView.setImageBitmap(BitmapFactory.decodeFile(picSavePath));
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
            // Not cached: this bind starts its own DownloadThread, and the tag set above decides
            // whether its result is shown.
            if(res!=true&&picSavePath!=null){
                // The app icon stands in until the picture arrives.
                itemHolder.iconView.setImageResource(R.mipmap.app);
                new DownloadThread( item.filePath,picSavePath,item.activity,item.imageView).start();
            }
        }else{
            itemHolder.iconView.setImageResource(R.mipmap.app);
        }
        // Listeners keep the position from bind time, which holds only while items is not
        // reordered without a rebind.
        itemHolder.itemView.setOnClickListener(new OnlineFileItemClickListener(this, position));
        itemHolder.descView.setOnClickListener(new OnlineItemClickListener(this, position));
        itemHolder.itemView.setOnLongClickListener(new OnlineItemLongClickListener(this, position));

    }
    @Override
    public int getItemCount() {
        return this.items.size();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(this.layoutId, parent, false);
        return new FileViewHolder(view);
    }

    /**
     * Declares no methods; it only types the receiver of row events stored in listener.
     */
    public interface OnlineFileCallback {

    }


    /**
     * Looks up the row's child views once per holder so each bind reuses them.
     */
    public static final class FileViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView descView;
        public ImageView iconView;

        public FileViewHolder(View item) {
            super(item);
            this.nameView =  item.findViewById(R.id.file_name);
            TextView timeView =  item.findViewById(R.id.file_time);
            this.descView =  item.findViewById(R.id.file_desc);
            this.iconView =  item.findViewById(R.id.img_file_desc);
        }

    }

    /**
     * Plain row data; imageView is reset on each bind, and activity serves to reach the UI thread
     * after a download.
     */
    public static final class OnlineFileItem {
        public String id;
        public String name;
        public String desc;
        public String filePath;
        public ImageView imageView;
        public Activity activity;
        public OnlineFileItem(String name, Activity activity) {
            this.name = name;
            this.activity = activity;
        }
    }

    /**
     * Fetches url relative to ApiClient2.getBaseUrl() into savePath, then shows the file on the UI
     * thread through the activity.
     */
    public static final class  DownloadThread extends Thread{
        public String url;
        public String savePath;
        public Activity activity;
        public ImageView imageView;

        public DownloadThread(String url, String savePath,Activity activity,ImageView imageView) {
            this.url = url;
            this.savePath = savePath;
            this.activity = activity;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            try {
                // The item's filePath is appended to ApiClient2.getBaseUrl() unchanged, with no
                // separator added between them.
                final String downloadPath= ApiClient2.getBaseUrl()+this.url;
                Log.d("123456","down pic savePath: " + this.savePath+" downloadPath: " + downloadPath);
                // downloadFile blocks this thread, and DownloadProgressListener drops its progress
                // reports.
                final File file=MediaUtils.downloadFile(downloadPath,this.savePath,new  DownloadProgressListener());
                // A null result leaves the view unchanged, and so does a list row's view that shows
                // another item by now (an untagged view is a group's). Exceptions are only printed.
                if(file!=null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (imageView.getTag() == null || imageView.getTag().equals(savePath))
                                imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                        }
                    });
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


}
