/*
 * Receives drawables rendered for an AsyncSlideDrawableAdapter and installs them on that adapter's
 * handler thread.
 */
package com.tf.thinkdroid.show.widget.adapter;

import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.show.ShowAndroidMemoryManager;
import com.tf.thinkdroid.show.common.concurrent.AsyncDataProvider;

class DrawableConsumer implements AsyncDataProvider.Consumer<Drawable> {
    private AsyncSlideDrawableAdapter asyncSlideDrawableAdapter;

    DrawableConsumer(AsyncSlideDrawableAdapter asyncSlideDrawableAdapter) {
        this.asyncSlideDrawableAdapter = asyncSlideDrawableAdapter;
    }

    /* (non-Javadoc)
     *  @see com.tf.thinkdroid.show.common.concurrent.AsyncDataProvider.Consumer#consume(int, java.lang.Object)
     */
    @Override
    public void consume(final int slideId, final Drawable newDrawable) {
        final AsyncSlideDrawableAdapter adapter = asyncSlideDrawableAdapter;
        // Posting to mHandler runs the swap on that handler's thread, so the data store and the
        // listeners are touched only there.
        adapter.mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The old drawable is read before putData replaces it, and its bitmap is
                    // recycled only after listeners have been told about the new one.
                    final Drawable oldDrawable = adapter.mAsyncHelper.getData(slideId);
                    adapter.mAsyncHelper.putData(slideId, newDrawable);
                    int slideIndex = adapter.getDocument().convertSlideIdToIndex(slideId);
                    // A slide removed since the request gives -1: the drawable is still stored,
                    // but no event fires.
                    if (slideIndex != -1) {
                        adapter.fireDrawableChangeEvent(1, slideIndex);
                    }
                    ShowAndroidMemoryManager.recycleBitmapFromDrawable(slideId, oldDrawable);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /* (non-Javadoc)
     *  @see com.tf.thinkdroid.show.common.concurrent.AsyncDataProvider.Consumer#handleException(int, java.lang.Throwable)
     */
    @Override
    public void handleException(int id, Throwable t) {
    }
    
    
}
