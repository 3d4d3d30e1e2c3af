/*
 * Binds FileListItems to rows of the filelist_item_48 layout, showing the name, description, icon
 * and a check box, and reuses recycled rows through a ViewHolder kept in the view tag. A check-box
 * click flips the item's selected flag and calls back into the owning TFOnlineFileListView2, which
 * keeps a single selection and refreshes the activity's top menu.
 */
package com.tf.thinkdroid.manager.online.tf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.ListArrayAdapter;
import com.tf.thinkdroid.manager.ViewHolder;

import java.util.ArrayList;

/**
 * 
 * Extend ListArrayAdapter<FileListItem>
 * 
 */
public class TFOnlineFileListAdapter extends ListArrayAdapter<FileListItem> {

    /**
     * Receives the check-box callbacks and the checked-state queries; it is set only by the
     * constructors that take a list view.
     */
    private TFOnlineFileListView2 listView;

    public TFOnlineFileListAdapter(Context context) {
        super(context, R.layout.filelist_item_48);
    }

    public TFOnlineFileListAdapter(Context context, ArrayList objects, TFOnlineFileListView2 listView) {
        super(context, R.layout.filelist_item_48, objects);
        this.listView = listView;
    }

    public TFOnlineFileListAdapter(Context context, TFOnlineFileListView2 listView) {
        this(context);
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = super.getView(position, convertView, parent);
        ViewHolder holder;
        // A new row gets its child views looked up once and cached in a ViewHolder; a recycled row
        // reads the holder back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            holder.fileName = (TextView) itemView.findViewById(R.id.label_filename);
            holder.fileDes = (TextView) itemView.findViewById(R.id.label_fileinfo);
            holder.icon = (ImageView) itemView.findViewById(R.id.icon_filetype);
            holder.checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            holder.checkBox.setOnClickListener(checkedChangeListener);
            holder.checkBox.setFocusable(false);
            holder.checkBox.setChecked(false);

            listView.isItemChecked(position);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
            holder.checkBox.setChecked(listView.isItemChecked(position));
        }
        FileListItem item = getItem(position);
        boolean enabled = isEnabled(position);
        holder.fileName.setText(item.name);
        holder.fileName.setEnabled(enabled);
        // The item's selected flag decides the check state that is finally shown, whatever was set
        // earlier in this method.
        holder.checkBox.setChecked(item.selected);
        holder.icon.setEnabled(enabled);
        Drawable icon = item.icon;

        // The drawable is drawn as the background, so the foreground image is cleared to avoid
        // showing a previous row's image.
        holder.icon.setImageDrawable(null);
        holder.icon.setBackgroundDrawable(icon);
        // The "up to directory" row has no usable check box; every other row gets its position
        // tagged, which the click listener reads.
        holder.checkBox.setVisibility(CheckBox.INVISIBLE);
        if (!item.upToDirectory) {
            holder.checkBox.setVisibility(CheckBox.VISIBLE);
            holder.checkBox.setTag(position);
        }

        holder.fileDes.setText(item.description);
        holder.fileDes.setEnabled(enabled);

        // mutate keeps this alpha from reaching other rows that share the drawable's state: 255
        // for enabled rows, 50 for disabled ones.
        icon.mutate().setAlpha(enabled ? 255 : 50);

        return itemView;
    }

    /**
     * Toggles the tagged item's selected flag, tells the list view which way it changed, then
     * redraws the list.
     */
    final View.OnClickListener checkedChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            FileListItem item = TFOnlineFileListAdapter.this.getItem(position);
            if (item.selected) {
                item.selected = false;
                listView.onCheckBoxUnselected(v, position);
            } else {
                item.selected = true;
                listView.onCheckBoxSelected(v, position);
            }
            listView.notifyDataSetChanged();
        }
    };

}
