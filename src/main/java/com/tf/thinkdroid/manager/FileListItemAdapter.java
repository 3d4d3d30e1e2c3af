package com.tf.thinkdroid.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordedor.pansy3d.R;

/**
 * The rows of a FileListView (its FileListItems): icon, name and description; a disabled row is
 * dimmed. The lists that check their rows (the service lists) have adapters of their own.
 */
public class FileListItemAdapter extends ListArrayAdapter<FileListItem> {

	public FileListItemAdapter(Context context) {
		this(context, R.layout.filelist_item_48);
	}

	public FileListItemAdapter(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		FileListItem item = getItem(position);
		boolean enabled = isEnabled(position);

		TextView name = (TextView) v.findViewById(R.id.label_filename);
		name.setText(item.name);
		name.setEnabled(enabled);
		TextView description = (TextView) v.findViewById(R.id.label_fileinfo);
		if (description != null) {
			description.setText(item.description);
			description.setEnabled(enabled);
		}
		ImageView icon = (ImageView) v.findViewById(R.id.icon_filetype);
		Drawable drawable = item.icon;
		icon.setImageDrawable(null);
		icon.setBackgroundDrawable(drawable);
		if (drawable != null) {
			drawable.mutate().setAlpha(enabled ? 255 : 50);
		}
		v.findViewById(R.id.checkbox).setVisibility(View.GONE);
		return v;
	}
}
