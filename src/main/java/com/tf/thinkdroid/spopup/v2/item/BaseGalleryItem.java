package com.tf.thinkdroid.spopup.v2.item;

import android.graphics.Bitmap;
import android.net.Uri;

import com.tf.thinkdroid.spopup.v2.item.gallery.GalleryImageList;

class BaseGalleryItem {
	// variables
	public final int actionId;
	public final int count;
	public final Uri uri;
	public final String title;
	public final String subtitle;
	public final GalleryImageList galleryList;
	
	public boolean loaded = false;
	public Bitmap thumbnail;
	
	/**
	 * constructor
	 * 
	 * @param who
	 * @param title title of gallery item
	 * @param subtile sub title of gallery item
	 * @param galleryList list of gallery images this items contains
	 */
	public BaseGalleryItem(int who, String title, String subtile, GalleryImageList galleryList) {
		this.actionId = who;
		this.title = title;
		this.subtitle = subtile;
		this.galleryList = galleryList;
		// A null or empty list gives count 0 and a null uri; otherwise the uri is that of the
		// first image.
		if(this.galleryList != null) {
			this.count = this.galleryList.getCount();
			if(this.count > 0) {
				this.uri = this.galleryList.getImage(0).getUri();
			} else {
				this.uri = null;
			}
		} else {
			this.count = 0;
			this.uri = null;
		}
	}
}
