/*
 * Binds FileListItem rows for the local file browser, drawing name, description and type icon and
 * dimming rows the adapter reports disabled. In multi-select mode each row shows a checkbox whose
 * click toggles the item's selected flag and reports the change back to the owning
 * LocalFileListView, which then refreshes the list. The row position travels from getView to the
 * click handler through the checkbox tag.
 */
package com.tf.thinkdroid.manager.local;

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

public class LocalFileListAdapter extends ListArrayAdapter<FileListItem> {
    final View.OnClickListener checkedChangeListener = new View.OnClickListener() {

        public void onClick(View view) {
            // The tag is the row position stored by getView, which sets it only on rows whose
            // checkbox is made visible.
            int position = (Integer) view.getTag();
            FileListItem item = getItem(position);
            if (item.selected == true) {
                item.selected = false;
                listView.onCheckBoxUnselected(view, position);
            } else {
                item.selected = true;
                listView.onCheckBoxSelected(view, position);
            }
            // Refreshing redraws the row so the checkbox matches the flag just toggled.
            listView.notifyDataSetChanged();
        }

    };

    /**
     * Owning list; getView and the click handler call into it, and only the constructors that take
     * it set it.
     */
    private LocalFileListView listView;

    /**
     * This method is a constructor of LocalFileListAdapter class.
     * 
     * @param context
     */
    public LocalFileListAdapter(Context context) {
        super(context, R.layout.filelist_item_48);
    }

    /**
     * This method is a constructor of LocalFileListAdapter class.
     * 
     * @param context
     * @param objects
     * @param listView
     */
    public LocalFileListAdapter(Context context, ArrayList objects,
            LocalFileListView listView) {
        super(context, R.layout.filelist_item_48, objects);
        this.listView = listView;
    }

    public LocalFileListAdapter(Context context, LocalFileListView listView) {
        this(context);
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = super.getView(position, convertView, parent);

        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so the child lookups and
        // listener wiring happen once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            holder.fileName = (TextView) v.findViewById(R.id.label_filename);
            holder.fileDes = (TextView) v.findViewById(R.id.label_fileinfo);
            holder.icon = (ImageView) v.findViewById(R.id.icon_filetype);
            holder.checkBox = (CheckBox) v.findViewById(R.id.checkbox);
            holder.checkBox.setOnClickListener(checkedChangeListener);
            // Not focusable so the row itself keeps receiving list clicks.
            holder.checkBox.setFocusable(false);
            holder.checkBox.setChecked(false);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        FileListItem item = getItem(position);
        boolean isEnable = isEnabled(position);

        holder.fileName.setText(item.name);
        holder.fileName.setEnabled(isEnable);
        holder.checkBox.setChecked(item.selected);

        holder.icon.setEnabled(isEnable);
        Drawable drawable = item.icon;
        // clear foreground icon
        holder.icon.setImageDrawable(null);
        holder.icon.setBackgroundDrawable(drawable);

        if (listView.isMultiSelect()) {
            //처음 보여질때는 보여질 필요가 없음. (&UpToDirectory가 표줄일때엔 Checkbox를 보여줄 필요가 없음.)
            holder.checkBox.setVisibility(View.INVISIBLE);

            // The up-to-parent row never gets a checkbox, so it can't be selected.
            if (!item.upToDirectory) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setTag(position);
            }
        }

        holder.fileDes.setText(item.description);
        holder.fileDes.setEnabled(isEnable);

        // mutate gives this row's drawable its own state, so the alpha of 255 (enabled) or 50
        // (disabled) does not change other drawables loaded from the same resource.
        drawable.mutate().setAlpha(isEnable ? 255 : 50);

        return v;

    }

}
