/*
 * RecyclerView adapter that shows one text row per UserItem in items, each with a more button.
 * Binding styles the row from its status and attaches new click, long-click and more-button
 * listeners holding the bound position. Those listener classes receive the adapter itself, so they
 * can reach items and listener.
 */
package com.example.ffmpeg_test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class UserListAdapter extends RecyclerView.Adapter {
    
    public OnItemActionListener listener;
    
    /**
     * Inflated for every row in onCreateViewHolder, so a change only affects rows created
     * afterwards.
     */
    public int itemLayoutId = R.layout.user_list_view_item;
    
    public ArrayList<UserItem> items = new ArrayList<>();

    public static final class UserItem {
        
        public String name;
        
        public String title;
        
        public String path;
        
        /**
         * Drives the row background: above 0 gives lab_select, -1 gives btn_bg_gradient, and 0 or
         * any other negative gives none.
         */
        public int status;

        public String uid;

        public String userName;

        public UserItem(String name) {
            this.name = name;
        }
    }
    
    public static final class UserViewHolder extends RecyclerView.ViewHolder {
        
        public TextView contentView;
        
        public View moreButton;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.item_content);
            moreButton = itemView.findViewById(R.id.btn_item_more);
        }
    }
    
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates UserViewHolder instances.
        UserViewHolder vh = (UserViewHolder) holder;
        UserItem item = items.get(position);
        vh.contentView.setText(item.name);
        // Every branch sets a background, including null, so a recycled row never keeps the style
        // of the item it showed before.
        if (item.status > 0) {
            vh.contentView.setBackgroundResource(R.drawable.lab_select);
        } else if (item.status == -1) {
            vh.contentView.setBackgroundResource(R.drawable.btn_bg_gradient);
        } else {
            vh.contentView.setBackground(null);
        }
        // New listener objects are made on each bind, so each one holds the position of its latest
        // binding.
        vh.moreButton.setOnClickListener(new SettingsMenuClickListener(this, position));
        vh.itemView.setOnClickListener(new PlaceholderClickListener(this, position));
        vh.itemView.setOnLongClickListener(new PlaceholderLongClickListener(this, position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(itemLayoutId, parent, false);
        return new UserViewHolder(view);
    }

    public interface OnItemActionListener {

    }
    
    /**
     * Uses ArrayList.get, which throws IndexOutOfBoundsException for a position outside items.
     */
    public UserItem getItem(int position) {
        return items.get(position);
    }
    
}
