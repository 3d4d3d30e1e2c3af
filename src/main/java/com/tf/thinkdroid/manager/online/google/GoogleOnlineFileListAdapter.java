/*
 * Binds FileListItem entries to filelist_item_48 rows for the Google online list, keeping a
 * ViewHolder in each row's tag. One shared click listener on every row checkbox flips the item's
 * selected flag, reports the change to the owning list view and redraws the list. Rows of disabled
 * items are dimmed.
 */
package com.tf.thinkdroid.manager.online.google;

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

public class GoogleOnlineFileListAdapter extends ListArrayAdapter<FileListItem> {
	private GoogleOnlineFileListView listView;

	public GoogleOnlineFileListAdapter(Context context) {
		super(context, R.layout.filelist_item_48);
	}
	
	public GoogleOnlineFileListAdapter(Context context, GoogleOnlineFileListView listView) {
		this(context);
		
		this.listView = listView;
	}
	
	public GoogleOnlineFileListAdapter(Context context, ArrayList objects, GoogleOnlineFileListView listView) {
		super(context, R.layout.filelist_item_48, objects);
		
		this.listView = listView;
	}
	
	final View.OnClickListener checkedChangeListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The position comes from the checkbox tag that getView sets. This requires listView
			// to be non-null, which the single-context constructor does not provide.
			int pos = (Integer) v.getTag();
			
			FileListItem item = getItem(pos);
			if (item.selected) {
				item.selected = false;
				listView.onCheckBoxUnselected(v, pos);
			} else {
				item.selected = true;
				listView.onCheckBoxSelected(v, pos);
			}
			
			listView.notifyDataSetChanged();
		}
	};
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v  = super.getView(position, convertView, parent);
		ViewHolder holder;
		// A holder is built only for a freshly inflated row. Recycled rows reuse the holder stored
		// in their tag.
		if (convertView == null) {			
			holder = new ViewHolder();
			
			holder.fileName = (TextView) v.findViewById(R.id.label_filename);
			holder.fileDes = (TextView) v.findViewById(R.id.label_fileinfo);
			holder.icon = (ImageView) v.findViewById(R.id.icon_filetype);
			holder.checkBox = (CheckBox) v.findViewById(R.id.checkbox);

			holder.checkBox.setOnClickListener(checkedChangeListener);
			holder.checkBox.setFocusable(false);
			holder.checkBox.setChecked(false);
			listView.isItemChecked(position);
			
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
			holder.checkBox.setChecked(listView.isItemChecked(position));
		}
		
		FileListItem item = getItem(position);
		boolean enabled = isEnabled(position);
		holder.fileName.setText(item.name);
		holder.fileName.setEnabled(enabled);
		// item.selected decides the final checked state, overriding the values set above.
		holder.checkBox.setChecked(item.selected);
		holder.icon.setEnabled(enabled);
		
		// set the icon as background and clear the image drawable
		Drawable icon = item.icon;
		// Clearing the image drawable keeps a recycled row from showing its previous image over
		// the new background.
		holder.icon.setImageDrawable(null);
		holder.icon.setBackgroundDrawable(icon);
		
		// The up-to-directory entry gets no visible checkbox. Other rows get one, tagged with
		// their position for the click listener.
		holder.checkBox.setVisibility(View.INVISIBLE);
		if(!item.upToDirectory) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setTag(position);
		}
	
		holder.fileDes.setText(item.description);
		holder.fileDes.setEnabled(enabled);
		// Alpha is 255 when enabled and 50 when disabled. mutate() keeps the change from reaching
		// other users of the same drawable's state.
		icon.mutate().setAlpha(enabled ? 255 : 50);
		
		return v;
	}
}
