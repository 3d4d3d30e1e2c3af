package com.tf.thinkdroid.spopup.v2.item;

import android.net.Uri;

import com.tf.thinkdroid.spopup.v2.item.gallery.GalleryImage;

final class GalleryImageItem extends BaseGalleryItem {
	
	// variables
	public final GalleryImage image;
	public final Uri imageUri;
	public boolean checked = false;
	
	/**
	 * constructor
	 * 
	 * @param who
	 * @param title title of gallery item
	 * @param subtile sub title of gallery item
	 * @param image gallery image this item shows
	 */
	public GalleryImageItem(int who, String title, String subtile, GalleryImage image) {
		// An image item carries no gallery list, so its count is 0 and its uri comes only from the
		// image.
		super(who, title, subtile, null);
		this.image = image;
		// A null image leaves the uri null.
		if(image != null) {
			imageUri = image.getUri();
		} else {
			imageUri = null;
		}
	}
}
