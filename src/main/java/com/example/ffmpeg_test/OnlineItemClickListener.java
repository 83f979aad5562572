/*
 * A tap forwards the view and the bound row position to OnlineFileActivity.openDetail; with no
 * adapter listener the tap is ignored, and a listener of another type throws ClassCastException.
 */
package com.example.ffmpeg_test;

public final class OnlineItemClickListener implements android.view.View.OnClickListener {
   public final OnlineFileAdapter adapter;
    public final int position;

    public OnlineItemClickListener(OnlineFileAdapter adapter,int position){
        this.adapter=adapter;
        this.position=position;
    }

    @Override
    public void onClick(android.view.View view) {
        final OnlineFileAdapter.OnlineFileCallback listener = this.adapter.listener;
        if(listener!=null){
            OnlineFileActivity mon= (OnlineFileActivity)listener;
            mon.openDetail(view,position);
        }
    }
}
