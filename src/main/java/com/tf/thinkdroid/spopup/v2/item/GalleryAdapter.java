/*
 * Adapter for the gallery grid of GalleryImageItem entries. getView reuses cells through a
 * ViewHolder and shows a cached bitmap, the item's own thumbnail, or an AsyncDrawable placeholder
 * while a ThumbnailLoadTask renders the image. In MULTI mode, each cell after position 0 shows a
 * checkbox. Clicking the checkbox or its container flips the item's checked flag and adjusts
 * selectedCount, and the listener receives the new count.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.spopup.v2.item.gallery.GalleryImage;
import com.tf.thinkdroid.spopup.v2.item.gallery.GalleryPickerItem;

import java.util.ArrayList;

final class GalleryAdapter
extends
BaseItemAdapter
{
	/**
	 * Holds only GalleryImageItem objects, because addItem drops any other item type.
	 */
	ArrayList items;
	
	GalleryItem.Mode mode;
	
	int selectedCount;
	
	OnIndexChangedListener listener;
	
	GalleryItem galleryItem;
	
	/**
	 * Size handed to the GalleryItem by each ThumbnailLoadTask when it renders a thumbnail.
	 */
	int thumbWidth = 268;
	int thumbHeight = 200;
	
	/**
	 * Maps GalleryImage to Bitmap, with both the size limit and each entry's size measured in KiB.
	 */
	LruCache bitmapCache;
    private Resources resources;
	
	/**
	 * Returns null when the view is null, when its drawable is not an AsyncDrawable, or when the
	 * task has already been garbage-collected.
	 */
	static ThumbnailLoadTask getLoadingTask(ImageView imageView)
	{
		ThumbnailLoadTask loadingTask = null;
		if (imageView != null)
		{
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable){
				final AsyncDrawable downloadedDrawable = (AsyncDrawable)drawable;
				loadingTask = (ThumbnailLoadTask) downloadedDrawable.taskRef.get();
			}
		}
		return loadingTask;
	}
	
	/**
	 * It initialize instance members.
	 * @param context Context
	 * @param galleryItem owner that loads the thumbnails
	 */
	public GalleryAdapter(Context context, GalleryItem galleryItem)
	{
		// ARGUMENT: basic initialization
		super(context);

		// INSTANCE MEMBERS: basic initialization
		items = new ArrayList();
		selectedCount = 0;
		
		resources = context.getResources();
		this.galleryItem = galleryItem;
		
		// maxMemory is in bytes, so memClass is in KiB; for example, a 256 MiB heap gives 262144
		// KiB, and the cache receives 32768 KiB.
		final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = memClass / 8;
        
        bitmapCache = new LruCache<GalleryImage, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(GalleryImage key, Bitmap bitmap) {
                    // The entry size is returned in KiB so that it uses the same unit as
                    // cacheSize.
                    return bitmap.getByteCount() / 1024;
                }
            };
	}
	
	@Override
	public final void addItem(BaseGalleryItem item)
	{
		if (item instanceof GalleryImageItem)
			items.add((GalleryImageItem) item);
	}
	
	/** Return number of items. */
	@Override
	public final int getCount()
	{
		return items.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		final ViewHolder viewHolder;
		if (convertView == null){
			viewHolder = new ViewHolder(this);
			if (inflater == null)
				inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.spopup_gallery_item, null);
			viewHolder.thumbnail = (GalleryPickerItem) convertView.findViewById(R.id.spopup_gallery_image);
			viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.spopup_gallery_check_container);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.spopup_gallery_check);
			viewHolder.checkBox.setButtonDrawable(resources.getDrawable(R.drawable.spopup_gallery_selector));
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Guards against a bind while the list is empty.
		if (items.size() > 0)
		{
			final GalleryImageItem pi = (GalleryImageItem) items.get(position);
			if (pi.image != null)
			{
				final Bitmap bitmap = getCachedBitmap(pi.image);

	            if (bitmap != null) {
	            	viewHolder.thumbnail.setImageBitmap(bitmap);
	            } else {  
	                final GalleryImage image = pi.image;
	                boolean cancelPotentialWork = true;
	                final ThumbnailLoadTask task = getLoadingTask(viewHolder.thumbnail);
	                if (task != null) {
	                	// A task's source is set only inside doInBackground, so null means it has
	                	// not started yet and can be cancelled at no cost.
	                	final GalleryImage bitmapImage = task.source;
	                    if (bitmapImage == null) {
	                        task.cancel(true);
	                    } else {
	                        // The same image is already being loaded.
	                        if (image != null && bitmapImage.getPath().toString().equals(image.getPath().toString())) {
	                            cancelPotentialWork = false;
	                        }
	                    }
	                }
	                // When the old task is loading a different path, it is left running, but the
	                // new drawable replaces it on the view, so the old task's onPostExecute no
	                // longer matches and does not set its bitmap.
	                if (cancelPotentialWork) {
	                	final ThumbnailLoadTask t = new ThumbnailLoadTask(this, viewHolder.thumbnail, pi);
	                    final AsyncDrawable downloadedDrawable = new AsyncDrawable(this, resources, null, t);
	                    // The placeholder must be on the view before execute, so that
	                    // getLoadingTask and onPostExecute can link the view to this task.
	                    viewHolder.thumbnail.setImageDrawable(downloadedDrawable);
	                    t.execute(new GalleryImage[]{pi.image});
	                }
	            }
			}
			else{
				// Items without a GalleryImage show their ready-made thumbnail; if that is null,
				// the recycled cell keeps whatever image it had.
				final Bitmap thumbnail = pi.thumbnail;
				if (thumbnail != null)
					viewHolder.thumbnail.setImageBitmap(thumbnail);
			}
			
			// Position 0 never shows a checkbox.
			if (mode == GalleryItem.Mode.MULTI && position > 0)
			{
				viewHolder.container.setVisibility(View.VISIBLE);
				// The position is stored as the view ids so that clickListener can map a clicked
				// view back to its item in items.
				viewHolder.container.setId(position);
				viewHolder.checkBox.setId(position);
				viewHolder.checkBox.setVisibility(View.VISIBLE);
				viewHolder.checkBox.setChecked(pi.checked);
				viewHolder.checkBox.setOnClickListener(clickListener);
				viewHolder.container.setOnClickListener(clickListener);
				// The current count is pushed on every bind, so the footer stays in step with the
				// selection.
				notifySelectionChanged();
			}
			else
			{
				viewHolder.checkBox.setVisibility(View.GONE);
				viewHolder.container.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Click Listener of item.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			CheckBox checkBox = null;
			if (v instanceof CheckBox)
			{
				checkBox = (CheckBox) v;
			}
			else if (v instanceof RelativeLayout)
			{
				// A click on the container is passed to its first child, which must be the
				// checkbox.
				checkBox = (CheckBox) ((RelativeLayout) v).getChildAt(0);
			}
			final GalleryImageItem  item = (GalleryImageItem)items.get(checkBox.getId());
			if (item.checked)
			{
				checkBox.setChecked(false);
				item.checked = false;
				// selectedCount rises and falls with each toggle, so it always equals the number
				// of checked items changed through this listener.
				selectedCount--;
			}
			else
			{
				selectedCount++;
				checkBox.setChecked(true);
				item.checked = true;
			}
			
			notifySelectionChanged();
		}
	};
	
	final void notifySelectionChanged()
	{
		if (listener != null)
			listener.onIndexChanged(selectedCount);
	}
	
	/**
	 * Returns null on a cache miss, and getView then starts a load.
	 */
	public Bitmap getCachedBitmap(GalleryImage source) {
		final Bitmap bitmap = (Bitmap) bitmapCache.get(source);

        return bitmap;
    }
}
