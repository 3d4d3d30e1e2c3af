/*
 * Renders recent-file rows for a list view and routes taps on each row's delete button to
 * RecentFileListView.onDeleteClick with the row position. getView lets the base adapter build the
 * row and keeps its child views in a ViewHolder stored as the row tag. It then fills in the name,
 * description and icon, dimming rows that are disabled.
 */
package com.tf.thinkdroid.manager.recent;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.launcher.file.RecentFileListView;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.ListArrayAdapter;
import com.tf.thinkdroid.manager.ViewHolder;

import java.util.ArrayList;

public class RecentFileListAdapter extends ListArrayAdapter<FileListItem> {
 
    /**
     * Receives delete clicks; stays null when the constructor taking only a context and items is
     * used.
     */
    private RecentFileListView listView;
        
    public RecentFileListAdapter(Context context, ArrayList<FileListItem> items) {
        super(context, items);
    }
    
    private RecentFileListAdapter(Context context)
    { 
        super(context, R.layout.filelist_item_48); 
    }
        
    public RecentFileListAdapter(Context context, ArrayList items, RecentFileListView listView) {
        super(context, R.layout.filelist_item_48, items);
        
        this.listView = listView;
    }

    public RecentFileListAdapter(Context context, RecentFileListView listView) {
        this(context);
        
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // A holder is built only for a freshly created row; a recycled row is expected to carry
        // the holder stored on its first pass through here.
        View row = super.getView(position, convertView, parent);
        
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            holder.fileName = (TextView) row.findViewById(R.id.label_filename);
            holder.fileDes = (TextView) row.findViewById(R.id.label_fileinfo);
            holder.icon = (ImageView) row.findViewById(R.id.icon_filetype);
            holder.btnDelete = (ImageButton) row
                .findViewById(R.id.delete_item);
            // Keeps the button from taking focus away from the row, so row taps still reach the
            // list.
            holder.btnDelete.setFocusable(false);
            holder.btnDelete.setOnClickListener(btnDeleteItemListener);
            row.setTag(holder);
        }
        else {
            holder = (ViewHolder) row.getTag();
        }
        
        FileListItem entry = getItem(position);
        boolean isEnabled = isEnabled(position);
        holder.fileName.setText(entry.name);
        Drawable drawable = null;
        holder.fileName.setEnabled(isEnabled);
        holder.icon.setEnabled(isEnabled);
        // A thumbnail is set as the image over a border background; otherwise the item icon
        // becomes the background and any earlier image is cleared.
        if (entry.thumbnail != null) {
            drawable = new BitmapDrawable(entry.thumbnail);
            holder.icon.setBackgroundResource(R.drawable.picture_border);
            holder.icon.setImageDrawable(drawable);
        }
        else {
            drawable = entry.icon;
            holder.icon.setImageDrawable(null);
            holder.icon.setBackgroundDrawable(drawable);
        }
        // mutate gives this drawable its own state, so setting alpha to 255 or 50 does not change
        // other drawables that share the same icon.
        drawable.mutate().setAlpha(isEnabled ? 255 : 50);
        // Reset on every bind because a recycled row may still show the button; it reappears only
        // for file rows, and its tag stores the position read back on click.
        holder.btnDelete.setVisibility(View.INVISIBLE);
        if (!entry.file.isDirectory() && !entry.upToDirectory) {
            holder.btnDelete.setVisibility(View.VISIBLE);
            holder.btnDelete.setTag(position);
        }
        holder.fileDes.setText(entry.description);
        holder.fileDes.setEnabled(isEnabled);
        
        return row;
    } 
    
    final View.OnClickListener btnDeleteItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {       
            int pos = (Integer) v.getTag();
            v.setSelected(true);
            listView.onDeleteClick(pos);
        }
    };
}
