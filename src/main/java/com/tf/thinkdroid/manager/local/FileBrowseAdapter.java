/*
 * Renders FileItem rows for FileBrowseFragment from the mf_item_browse layout and reuses recycled
 * views. Each row shows an icon and a name, taken from a string resource or from the item's name.
 * It also shows an info line: the loading text for ParentFolderItem entries and
 * ManagerUtils.getItemInfo for everything else. The info line is hidden when it is empty.
 */
package com.tf.thinkdroid.manager.local;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.ParentFolderItem;
import com.tf.thinkdroid.manager.util.ManagerUtils;

final class FileBrowseAdapter extends ArrayAdapter<FileItem> {
    final FileBrowseFragment fragment;
    
    public FileBrowseAdapter(FileBrowseFragment fileBrowseFragment, Context context) {
        // Resource id 0 is passed because getView inflates its own layout and never asks
        // ArrayAdapter to.
        super(context, 0);
        this.fragment = fileBrowseFragment;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FileItem fileItem = this.getItem(position);
        
        if (convertView == null) {
            convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.mf_item_browse, null);
        }
        
        ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
        // A value of -1 marks an item without an icon, and the ImageView is then left as it is.
        if (fileItem.iconResId != -1) {
            iconView.setImageResource(fileItem.iconResId);
        }

        TextView nameView = (TextView) convertView.findViewById(R.id.name);
        // A nameResId of 0 means there is no resource, so the plain name string is shown.
        if (fileItem.nameResId == 0) {
            nameView.setText(fileItem.name);
        } else {
            nameView.setText(fileItem.nameResId);
        }

        TextView parentView = (TextView) convertView.findViewById(R.id.parent);
        String info = this.fragment.getResources().getString(R.string.m_Loading);
        // Parent folder entries keep the loading text; all other items get their info computed
        // from the fragment's activity.
        if (!(fileItem instanceof ParentFolderItem)) {
            info = ManagerUtils.getItemInfo(this.fragment.getActivity(), fileItem);
        }
        parentView.setText(info);
        
        if (TextUtils.isEmpty(info)) {
            parentView.setVisibility(View.GONE);
        } else {
            parentView.setVisibility(View.VISIBLE);
        }
        
        return convertView;
    }
}
