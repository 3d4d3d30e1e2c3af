/*
 * Shows downloadable TemplateItems by letting TemplateAdapter set up the tile, then overwriting
 * its image, title and state. Details are always shown with the formatted size, and the badge is
 * always hidden. The thumbnail view is used for show and the icon view for write and calc. Items
 * already downloaded are disabled and drawn at half opacity. Thumbnails come from
 * ThumbnailLoadTask, either at once or by a background load. sourceType 10 marks a placeholder
 * tile meaning there is no template.
 */
package com.tf.thinkdroid.manager.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.tf.thinkdroid.manager.template.task.TemplateItem;
import com.tf.thinkdroid.manager.template.task.TemplateViewHolder;
import com.tf.thinkdroid.manager.template.task.ThumbnailLoadTask;

public final class TemplateSelectAdapter extends TemplateAdapter {

	public TemplateSelectAdapter(Context context) {
		super(context);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The base call creates or reuses the holder and applies its own rules, which this method
		// then overwrites; every item must be a TemplateItem.
		convertView = super.getView(position, convertView, parent); 
		
		TemplateItem item = (TemplateItem) getItem(position);
		
		TemplateViewHolder holder = (TemplateViewHolder) convertView.getTag();
		holder.detailView.setVisibility(View.VISIBLE);
		holder.badgeView.setVisibility(View.GONE);

		ImageView iv = null;
		if (item.type.equalsIgnoreCase("write")) {
			holder.iconView.setVisibility(View.VISIBLE);
			holder.thumbnailView.setVisibility(View.GONE);
			iv = holder.iconView;
		} else if (item.type.equalsIgnoreCase("calc")) {
			holder.iconView.setVisibility(View.VISIBLE);
			holder.thumbnailView.setVisibility(View.GONE);
			iv = holder.iconView;
		} else if (item.type.equalsIgnoreCase("show")) {
			holder.iconView.setVisibility(View.GONE);
			holder.thumbnailView.setVisibility(View.VISIBLE);
			iv = holder.thumbnailView;
		}
		
		if (item.sourceType == 10) {
			iv.setImageResource(R.drawable.manager_icon_t_none_new);
			holder.titleView.setText(R.string.manager_no_template_large);
			iv.setScaleType(ScaleType.CENTER_INSIDE);
		} else {
			iv.setImageResource(R.drawable.manager_img_file_large);
			holder.titleView.setText(item.fileName);
			iv.setScaleType(ScaleType.CENTER_INSIDE);
		}
		
		String fileSize = Formatter.formatFileSize(getContext(), item.size);
		holder.detailView.setText(fileSize);
		
		// Disabled items are the downloaded ones (see isEnabled): text greyed and the tile drawn
		// at half opacity.
		if (!isEnabled(position)) {
			holder.titleView.setEnabled(false);
			holder.detailView.setEnabled(false);
			holder.rootView.setAlpha(0.5F);
		} else {
			holder.titleView.setEnabled(true);
			holder.detailView.setEnabled(true);
			holder.rootView.setAlpha(1F);
		}
		
		// Tags record which position and item this image view now shows, for use by
		// ThumbnailLoadTask.
		iv.setTag(R.id.thumbnail_position, Integer.valueOf(position));
		iv.setTag(R.id.thumbnail_item_info, item);
		
		if (item.sourceType != 10) {
			// When loadBitmap returns a bitmap it is set right away; otherwise a ThumbnailLoadTask
			// loads it in the background.
			Bitmap bitmap = ThumbnailLoadTask.loadBitmap(item);
			if (bitmap != null) {
				ThumbnailLoadTask.setThumbnail(iv, bitmap);
			} else {
				getContext();
				new ThumbnailLoadTask(position, iv).execute(item);
			}
		}
		
		return convertView;
	}
	
	@Override
	public final boolean isEnabled(int position) {
		TemplateItem inItem = (TemplateItem) getItem(position);
		return !inItem.downloaded;
	}
}
