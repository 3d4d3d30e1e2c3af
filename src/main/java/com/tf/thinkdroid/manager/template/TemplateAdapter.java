/*
 * Grid adapter that draws TemplateInfo items as tiles and keeps each tile's child views in a
 * TemplateViewHolder stored in the view's tag. An item's type chooses which image view is shown:
 * the thumbnail for show, and the icon otherwise, together with the matching default icon. Its
 * sourceType chooses title, detail and image: 0 is a new-document tile, 1 an image read from the
 * app's assets, 2 an image read from a file path, and 3 a download tile. In selection mode,
 * sourceType 2 tiles show a badge that forwards a delete request to listener. Owners set listener
 * and selectionMode directly and call notifyDataSetChanged to redraw.
 */
package com.tf.thinkdroid.manager.template;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.tf.thinkdroid.manager.template.task.TemplateInfo;
import com.tf.thinkdroid.manager.template.task.TemplateViewHolder;

import java.io.IOException;
import java.io.InputStream;

/**
 * 설치된 템플릿 목록을 보여주기 위한 Adapter
 */
public class TemplateAdapter extends ArrayAdapter {

	private Context context;

	private LayoutInflater inflater;
	
	private AssetManager assets;
	
	/**
	 * Receives badge taps; it must be non-null before any badge can be tapped.
	 */
	DeleteRequestListener listener;
	/**
	 * When true, sourceType 2 tiles show the delete badge on the next redraw.
	 */
	boolean selectionMode;

	public TemplateAdapter(Context context) {
		// The resource id is never used by the base class, because getView below inflates its own
		// layout.
		super(context, -1);
		if (this.context != context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.assets = context.getAssets();
		}
	}

	/**
	 * Returns the context given to the constructor; getView uses it to format file sizes.
	 */
	public Context getContext() {
		return context;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		TemplateViewHolder holder = null;
		// Views are inflated and looked up only on first use; recycled views reuse the holder kept
		// in their tag.
		if (cv == null) {
			cv = inflater.inflate(R.layout.manager_template_item, null);
			
			holder = new TemplateViewHolder();
			holder.rootView = cv.findViewById(R.id.templateRoot);
			holder.iconView = (ImageView) cv.findViewById(R.id.templateIcon);
			holder.thumbnailView = (ImageView) cv.findViewById(R.id.templateThumbnail);
			holder.badgeView = (ImageView) cv.findViewById(R.id.templateBadge);
			holder.titleView = (TextView) cv.findViewById(R.id.templateName);
			holder.detailView = (TextView) cv.findViewById(R.id.templateDetails);
			// Details start hidden; this adapter sets their text but never shows them, while
			// TemplateSelectAdapter makes them visible.
			holder.detailView.setVisibility(View.GONE);
			
			cv.setTag(holder);
		} else {
			holder = (TemplateViewHolder) cv.getTag();
		}
		
		final TemplateInfo item = (TemplateInfo) getItem(position);
		ImageView iv;
		int iconRes = 0;
		
		// Any type other than show or write, including null, falls back to the calc icon.
		if ("show".equalsIgnoreCase(item.type)) {
			holder.iconView.setVisibility(View.GONE);
			holder.thumbnailView.setVisibility(View.VISIBLE);
			iv = holder.thumbnailView;
			iconRes = R.drawable.manager_icon_t_show_new;
		} else if("write".equalsIgnoreCase(item.type)) {
			holder.iconView.setVisibility(View.VISIBLE);
			holder.thumbnailView.setVisibility(View.GONE);
			iv = holder.iconView;
			iconRes = R.drawable.manager_icon_t_write_new;
		} else {
			holder.iconView.setVisibility(View.VISIBLE);
			holder.thumbnailView.setVisibility(View.GONE);
			iv = holder.iconView;
			iconRes = R.drawable.manager_icon_t_calc_new;	
		}
		// Hidden on every bind so a recycled view doesn't keep a badge from another item; only
		// sourceType 2 in selection mode shows it again.
		holder.badgeView.setVisibility(View.GONE);

		// A new-document tile gets the default title and the icon for its module type.
		if (item.sourceType == 0) {
			holder.titleView.setText(R.string.template_new_default);
			
			iv.setImageResource(iconRes);
			iv.setScaleType(ScaleType.CENTER_INSIDE);
			holder.detailView.setText("");

		} else if (item.sourceType == 1) {
			holder.titleView.setText(item.fileName);
			
			// Turns the byte count into a readable size string for the current locale.
			String fileSize = Formatter.formatFileSize(getContext(), item.size);
			holder.detailView.setText(fileSize);
			
			Drawable d = null;
			InputStream is;
			// An asset that can't be opened leaves d null, which falls through to the generic file
			// image below.
			try {
				is = assets.open(item.targetPath);
				d = BitmapDrawable.createFromStream(is, null);
			} catch (IOException e) {
				
			}

			if (d != null) {
				iv.setImageDrawable(d);
				iv.setScaleType(ScaleType.CENTER_CROP);
			} else {
				// 지원되지 않는 파일 이미지
				iv.setImageResource(R.drawable.manager_img_file_large);
				iv.setScaleType(ScaleType.CENTER_INSIDE);
			}
			
		} else if (item.sourceType == 2) {
			holder.titleView.setText(item.fileName);
			
			String fileSize = Formatter.formatFileSize(getContext(), item.size);
			holder.detailView.setText(fileSize);
			
			// Reads the image straight from the file path; null means it is missing or can't be
			// decoded.
			Drawable d = Drawable.createFromPath(item.targetPath);
			if (d != null) {
				iv.setImageDrawable(d);
				iv.setScaleType(ScaleType.CENTER_CROP);
			} else {
				// 지원되지 않는 파일 이미지
				iv.setImageResource(R.drawable.manager_img_file_large);
				iv.setScaleType(ScaleType.CENTER_INSIDE);
			}
			// The listener is replaced on every bind, and the final item it captures is the item
			// now bound to this tile.
			if (selectionMode) {
				holder.badgeView.setVisibility(View.VISIBLE);
				holder.badgeView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.requestDelete(item);
					}
				});
			}
		} else if (item.sourceType == 3) {
			// Download tile: fixed title and the more icon, with no size.
			holder.titleView.setText(R.string.template_download);
			holder.detailView.setText("");
			iv.setImageResource(R.drawable.manager_icon_t_more_new);
			iv.setScaleType(ScaleType.CENTER_INSIDE);
		}
		
		return cv;
	}

}
