/*
 * Renders folder-picker rows from FileEntry items. Each row shows one of three forms: an "up" row,
 * a storage root with an icon chosen by volume type, or a plain folder. Row views are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.tf.thinkdroid.common.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;

final class FileListAdapter extends ArrayAdapter {

    public FileListAdapter(Context context) {
       // Resource -1 is never used because getView inflates its own layout and does not rely on
       // ArrayAdapter's default view.
       super(context, -1);
       inflater = LayoutInflater.from(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A new row gets its child views looked up once; recycled rows reuse the holder from their
        // tag.
        if (v == null) {
            v = inflater.inflate(R.layout.picker_dialog_listitem, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) v.findViewById(R.id.icon);
            holder.title = (TextView) v.findViewById(R.id.title);
            holder.subtitle = (TextView) v.findViewById(R.id.subtitle);
            v.setTag(holder);
        }
        else {
            holder = (ViewHolder) v.getTag();
        }

        FileEntry file = (FileEntry) getItem(position);

        // The up entry is tested first because it needs no file data; the other branches read
        // file.file.
        if (file instanceof UpFolderEntry) {
            holder.icon.setImageResource(R.drawable.im_up);
            holder.title.setText(getContext().getString(R.string.fileBrowser_up));
            holder.subtitle.setText(getContext().getString(R.string.fileBrowser_backToParent));

        } else if (file.file instanceof VirtualLocalRootFile) {
            VirtualLocalRootFile vfile = (VirtualLocalRootFile) file.file;
            // "internal" maps to the storage icon and "extra" to the SD icon; any other type
            // leaves the icon unchanged.
            if("internal".equals(vfile.getVolumeType()))
                holder.icon.setImageResource(R.drawable.im_storage);
            else if("extra".equals(vfile.getVolumeType()))
                holder.icon.setImageResource(R.drawable.im_sd);
            
            // Roots hide the subtitle; the folder branch sets it VISIBLE again, since a recycled
            // row may carry the GONE state.
            holder.subtitle.setVisibility(View.GONE);
            
            holder.title.setText(file.file.getName());
        }
        else {
            
            holder.icon.setImageResource(R.drawable.im_folder);
            holder.subtitle.setText(getContext().getString(R.string.fileBrowser_folder));
            holder.subtitle.setVisibility(View.VISIBLE);
            
            holder.title.setText(file.file.getName());
        }

        return v;
    }

    ViewHolder holder;
    LayoutInflater inflater;

}
