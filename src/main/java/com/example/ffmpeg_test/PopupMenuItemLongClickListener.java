package com.example.ffmpeg_test;

public final class PopupMenuItemLongClickListener implements android.view.View.OnLongClickListener {
    public final PopupMenuAdapter holder;
    public final int position;

    public PopupMenuItemLongClickListener(PopupMenuAdapter holder,int position){
        this.holder = holder;
        this.position=position;
    }

    @Override
    public boolean onLongClick(android.view.View v) {
        this.holder.listener.onItemLongClick(this.position);
        // Returning true consumes the long press so that no click fires after it. The position
        // goes to onItemLongClick.
        return  true;
    }
}
