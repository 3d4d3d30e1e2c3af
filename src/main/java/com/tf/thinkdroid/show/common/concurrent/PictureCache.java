/*
 * Caches picture holders per slide index in two SparseArrays, filled by the loading side of
 * MessageWorker. On removal, holders go back to SlideBitmapStorage, except those the currently
 * shown slide view still holds. Those are kept so the visible slide does not lose its bitmaps.
 */
package com.tf.thinkdroid.show.common.concurrent;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.tf.thinkdroid.show.SlideBitmapStorage;
import com.tf.thinkdroid.show.view.PictureHolder;
import com.tf.thinkdroid.show.widget.SlideView;

public final class PictureCache extends MessageWorker {
	public SparseArray pictures = new SparseArray();
	public SparseArray slidePictures = new SparseArray();

	/**
	 * Only the pictures array is checked, not slidePictures.
	 */
	public final boolean hasPicture(int index) {

		return pictures.get(index) != null;
	}

	/**
	 * First clears the target slide view's before-pictures when they differ from the current
	 * view's. It then releases the cached holders unless the current view uses them. force only
	 * overrides that check for the slidePictures entry. Both entries are removed either way.
	 */
	public final void removePicture(int index, boolean force) {
		ShowLog.logTrace(" remove picture from cache id : " + index);
		ShowActivity actvt = activity;
		SlideBitmapStorage sbs = SlideBitmapStorage.getInstance();

		Object obj = pictures.get(index);
		PictureHolder currentPicture = actvt.getCurrentSlideView().beforePicture;
		PictureHolder currentSlidePicture = actvt.getCurrentSlideView().beforeSlidesPicture;

		SlideView slideView = actvt.getSlideViewManager().getSlideView(index);
		PictureHolder holder = slideView.beforePicture;
		PictureHolder slidePicture = slideView.beforeSlidesPicture;
		if (currentPicture != null) {
			if (holder != currentPicture) {
				slideView.setBeforePicture(null);
			}
		}
		if (currentSlidePicture != null) {
			if (slidePicture != currentSlidePicture) {
				slideView.setBeforeSlidesPicture(null);
			}
		}
		if (obj != null && obj instanceof PictureHolder) {
			if (obj != currentPicture && obj != currentSlidePicture) {
				sbs.releaseView((PictureHolder) obj);
			}
		}
		pictures.remove(index);

		obj = slidePictures.get(index);
		if (obj != null && obj instanceof PictureHolder) {
			if ((obj != currentPicture && obj != currentSlidePicture) || force) {
				sbs.releaseView((PictureHolder) obj);
			}
		}
		slidePictures.remove(index);
	}

	@Override
	public final void quit2() {
		pictures.clear();
		slidePictures.clear();
	}

	/**
	 * The priority argument is ignored.
	 */
	public PictureCache(ShowActivity activity, CacheLoader loader, LoadCallback cb,
			int priority) {
		// lowest thread priority
		super(activity, loader, cb, 19);
	}

	/**
	 * Returns null when the index has no entry; only the pictures array is read.
	 */
	public final Object getPicture(int key) {
		return pictures.get(key);
	}
}
