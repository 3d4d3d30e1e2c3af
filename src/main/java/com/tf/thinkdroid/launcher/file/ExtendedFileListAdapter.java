/*
 * Binds FileListItem rows for an ExtendedFileListView. getView builds or recycles each row through
 * a ViewHolder, fills in name, description and icon, then shows either a checkbox in multi-select
 * mode or a detail arrow otherwise. Both controls store their row position in their tag, and two
 * listeners shared by all rows read it back to call into the owning list view. A checkbox click
 * flips the item's selected flag and asks the list view to refresh, so the next getView pass
 * redraws the checkbox from the model.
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

public class ExtendedFileListAdapter extends ListArrayAdapter<FileListItem> {
	/**
	 * Set only by the public constructors. The listeners and getView dereference it, so the
	 * private constructor alone leaves an adapter that fails on first use.
	 */
	private ExtendedFileListView listView;

	/**
	  * Instantiates a new extended file list adapter.
	  *
	  * @param context the context
	  */
	private ExtendedFileListAdapter(Context context) {
		super(context, R.layout.filelist_honeycomb_48);
	}

	/**
	 * Instantiates a new extended file list adapter.
	 * 
	 * @param context the context
	 * @param objects the objects
	 * @param listView the list view
	 */
	public ExtendedFileListAdapter(Context context, ArrayList objects, ExtendedFileListView listView) {
		super(context, R.layout.filelist_honeycomb_48, objects);
		this.listView = listView;
	}

	/**
	 * Instantiates a new extended file list adapter.
	 * 
	 * @param context the context
	 * @param listView the list view
	 */
	public ExtendedFileListAdapter(Context context, ExtendedFileListView listView) {
		this(context);
		this.listView = listView;
	}

	final View.OnClickListener btnDetailListener = new View.OnClickListener() {
		public void onClick(View view) {
			// The tag is set in getView only when the button is made visible, so a visible button
			// always carries a current Integer position.
			int position = (Integer) view.getTag();
			view.setSelected(true);
			listView.onMoreClick(view, position);
		}
	};
	
	final View.OnClickListener checkedChangeListener = new View.OnClickListener() {
		public void onClick(View view) {
			int position = (Integer) view.getTag();
			FileListItem item = getItem(position);
			// Only the model flag is toggled; the CheckBox's own checked state is corrected when
			// notifyDataSetChanged causes getView to reapply item.selected.
			if (item.selected) {
				item.selected = false;
				listView.onCheckBoxUnselected(view, position);
			} else {
				item.selected = true;
				listView.onCheckBoxSelected(view, position);
			}
			listView.notifyDataSetChanged();

		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);

		ViewHolder holder;
		// A holder is built only for a freshly inflated row. A recycled row must already carry the
		// holder set on it here, or the cast below fails.
		if (convertView == null) {
			holder = new ViewHolder();
			holder.fileName = (TextView) row.findViewById(R.id.label_filename);
			holder.fileDes = (TextView) row.findViewById(R.id.label_fileinfo);
			holder.icon = (ImageView) row.findViewById(R.id.icon_filetype);
			
			
			holder.btnDetail = (ImageButton)row.findViewById(R.id.btn_more_arrow);
			// List rows with focusable children stop receiving item clicks in a ListView, so both
			// buttons are made non-focusable.
			holder.btnDetail.setFocusable(false);
			holder.btnDetail.setOnClickListener(btnDetailListener);
			holder.checkBox = (CheckBox)row.findViewById(R.id.checkbox);
			holder.checkBox.setOnClickListener(checkedChangeListener);
			holder.checkBox.setFocusable(false);
			holder.checkBox.setChecked(false);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		FileListItem item = getItem(position);
		boolean enabled = isEnabled(position);
		holder.fileName.setText(item.name);
		holder.fileName.setEnabled(enabled);

		holder.checkBox.setChecked(item.selected);
		holder.icon.setEnabled(enabled);
		
		if (item.thumbnail != null) {
		}

		Drawable icon = item.icon;
		holder.icon.setImageDrawable(null);
		holder.icon.setBackgroundDrawable(icon);
	
		// Both controls are hidden first and at most one is shown. For example, the up-directory
		// entry shows neither control, and in single-select mode a folder shows neither.
		if(listView.isMultiSelect()) {
			holder.btnDetail.setVisibility(View.INVISIBLE);
			holder.checkBox.setVisibility(View.INVISIBLE);
			if(!item.upToDirectory) {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setTag(Integer.valueOf(position));
			}
		} else {
			holder.checkBox.setVisibility(View.INVISIBLE);
			holder.btnDetail.setVisibility(View.INVISIBLE);
			if(!item.file.isDirectory() && !item.upToDirectory) {
				holder.btnDetail.setVisibility(View.VISIBLE);
				holder.btnDetail.setTag(Integer.valueOf(position));
			}
		}
		
		holder.fileDes.setText(item.description);
		holder.fileDes.setEnabled(enabled);

		// mutate() keeps the alpha change from spreading to other drawables that share the icon's
		// state. 255 is fully opaque and 50 dims disabled rows.
		icon.mutate().setAlpha(enabled ? 255 : 50);

		return row;
	}

}
