/*
 * Binds FileListItem rows into the filelist_honeycomb_48 layout for an ExtendedOnlineFileListView,
 * caching child views in a ViewHolder stored as the row's tag. The checkbox and the "more" button
 * carry the row position as their tag, so the two shared listeners can find which item was
 * clicked. Selection lives in each item's selected flag: the checkbox listener flips it and asks
 * the list view to redraw.
 */
package com.tf.thinkdroid.launcher.file;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.ListArrayAdapter;
import com.tf.thinkdroid.manager.ViewHolder;

import java.util.ArrayList;

public class OnlineFileListAdapter extends ListArrayAdapter<FileListItem> {

    private ExtendedOnlineFileListView listView;

    final View.OnClickListener checkedChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is re-set on every bind in getView, so it always holds the position this
            // recycled row currently shows.
            int position = (Integer) v.getTag();
            FileListItem item = getItem(position);
            if (item.selected) {
                item.selected = false;
            } else {
                item.selected = true;
            }
            // The redraw goes through the list view rather than this adapter, so the list view
            // must be set before any click arrives.
            listView.notifyDataSetChanged();
        }
    };

    final View.OnClickListener btnDetailListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            listView.onMoreClick(v, position);
        }
    };

    /**
     * Leaves listView null; only the public constructor below that chains here assigns it
     * afterwards.
     */
    private OnlineFileListAdapter(Context context) {
        super(context, R.layout.filelist_honeycomb_48);
    }

    public OnlineFileListAdapter(Context context, ArrayList objects, ExtendedOnlineFileListView listView) {
        super(context, R.layout.filelist_honeycomb_48, objects);
        this.listView = listView;
    }

    public OnlineFileListAdapter(Context context, ExtendedOnlineFileListView listView) {
        this(context);
        this.listView = listView;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		ViewHolder holder;
		// Child lookups and listener hookups happen only for a freshly inflated row; a recycled
		// row reuses the holder stored in its tag.
		if (convertView == null) {
            holder = new ViewHolder();
            holder.fileName = (TextView) view.findViewById(R.id.label_filename);
            holder.fileDes = (TextView) view.findViewById(R.id.label_fileinfo);
            holder.icon = (ImageView) view.findViewById(R.id.icon_filetype);
            holder.btnDetail = (ImageButton) view.findViewById(R.id.btn_more_arrow);
            holder.btnDetail.setOnClickListener(btnDetailListener);
            holder.checkBox =  (CheckBox) view.findViewById(R.id.checkbox);
            holder.checkBox.setOnClickListener(checkedChangeListener);
            holder.checkBox.setFocusable(false);
            holder.checkBox.setChecked(false);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        FileListItem item = getItem(position);
        boolean isEnabled = isEnabled(position);

        holder.fileName.setText(item.name);
        holder.fileName.setEnabled(isEnabled);
        // State is written on every bind because a recycled row may still show the checkbox, tags
        // and icon of another position.
        holder.checkBox.setChecked(item.selected);
        holder.checkBox.setTag(position);
        holder.btnDetail.setTag(position);
        holder.icon.setEnabled(isEnabled);

        // Thumbnails are not shown here; the file type icon is always used.
        Drawable iconDrawable = item.icon;
        // Clears any foreground image so that only the file type icon, set as the background, is
        // visible.
        holder.icon.setImageDrawable(null);
        holder.icon.setBackgroundDrawable(iconDrawable);

        holder.fileDes.setText(item.description);
        holder.fileDes.setEnabled(isEnabled);

        // mutate() keeps this alpha from spreading to other drawables that share state from the
        // same resource; for example, an enabled row is fully opaque (0xFF, 255) and a disabled
        // row uses 50 of 255, about 20%.
        iconDrawable.mutate().setAlpha(isEnabled ? 0xFF : 50);

		return view;
	}
}
