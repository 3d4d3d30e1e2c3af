/*
 * Fills the rows of the boxnet file list from FileListItem entries and lets each row's check box
 * toggle that item's selected flag, reporting the change to the owning BOXOnlineFileListView2 and
 * asking it to refresh. Rows are recycled through a ViewHolder kept in the row's tag.
 */
package com.tf.thinkdroid.manager.online.box;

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

public class BOXOnlineFileListAdapter extends ListArrayAdapter<FileListItem>{

    
    /**
     * Owning list view that receives check box events and answers row check states; the
     * one-argument constructor leaves it unset.
     */
    private BOXOnlineFileListView2 listView;
    
    public BOXOnlineFileListAdapter(Context context) {
        super(context, R.layout.filelist_item_48);
    }
    
    public BOXOnlineFileListAdapter(Context context, ArrayList objects, BOXOnlineFileListView2 listView) {
        super(context, R.layout.filelist_item_48, objects);
        this.listView = listView;
    }

    public BOXOnlineFileListAdapter(Context context, BOXOnlineFileListView2 listView) {
        this(context);
        this.listView = listView;
    }
    
    final View.OnClickListener checkedChangeListener = new View.OnClickListener() {
        public void onClick(View view) {
            // The position comes from the check box tag set in getView, so the toggle acts on the
            // item shown in that row.
            int position = ((Integer) view.getTag()).intValue();
            FileListItem item = getItem(position);
            if(item.selected){
                item.selected = false;
                listView.onCheckBoxUnselected(view, position);
            }else{
                item.selected = true;
                listView.onCheckBoxSelected(view, position);
            }
            listView.notifyDataSetChanged();
        }
    };    
    
    public View getView(int position, View convertView, ViewGroup parent) {
        // If holder not possible to reuse, create a new one.
        View row = super.getView(position, convertView, parent);
        final ViewHolder holder;
        // A new row gets its holder and click listener once; a recycled row reuses both.
        if (null == convertView) {
            holder = new ViewHolder();
            holder.fileName = (TextView)row.findViewById(R.id.label_filename);
            holder.fileDes = (TextView)row.findViewById(R.id.label_fileinfo);
            holder.icon = (ImageView)row.findViewById(R.id.icon_filetype);
            holder.checkBox = (CheckBox)row.findViewById(R.id.checkbox);
            holder.checkBox.setOnClickListener(this.checkedChangeListener);
            holder.checkBox.setFocusable(false);
            // Do not remove belows
            holder.checkBox.setChecked(false);
            this.listView.isItemChecked(position);
            row.setTag(holder);
        } else {
            holder = (ViewHolder)row.getTag();
            //Avoid to set wrong status when the items are not displayed. 
            holder.checkBox.setChecked(this.listView.isItemChecked(position));
        }

        final FileListItem item = getItem(position);
        
        final boolean enabled = isEnabled(position);
        
        // Set fileName
        holder.fileName.setText(item.name);
        holder.fileName.setEnabled(enabled);
        // item.selected then overrides both earlier setChecked calls, so the item's own flag is
        // what the row shows.
        holder.checkBox.setChecked(item.selected);
        // Set icon
        holder.icon.setEnabled(enabled);
        
        // Use icon for same item
        Drawable icon = item.icon;
        holder.icon.setImageDrawable(null);
        holder.icon.setBackgroundDrawable(icon);

        // The up-to-parent row never shows a check box; the others get their position as tag for
        // the listener.
        holder.checkBox.setVisibility(View.INVISIBLE);
        if (!item.upToDirectory) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setTag(position);
        }

        // set fileInfo
        holder.fileDes.setText(item.description);
        holder.fileDes.setEnabled(enabled);
        
        // Disabled rows draw their icon at alpha 50 out of 255; mutate keeps the alpha change off
        // other users of the same drawable, and item.icon must not be null.
        icon.mutate().setAlpha(enabled ? 255 : 50);
        return row;
    }
}
