/*
 * Stores each finished slide preview in the adapter's bitmap storage on the UI thread and tells
 * listeners which index changed.
 */
package com.tf.thinkdroid.show.widget.adapter;

import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.show.common.concurrent.AsyncDataProvider;

class SlidePreviewDrawableConsumer implements AsyncDataProvider.Consumer<Drawable> {
    private AsyncSlidePreviewDrawableAdapter asyncSlideDrawableAdapter;

    SlidePreviewDrawableConsumer(AsyncSlidePreviewDrawableAdapter asyncSlideDrawableAdapter) {
        this.asyncSlideDrawableAdapter = asyncSlideDrawableAdapter;
    }

    /* (non-Javadoc)
     *  @see com.tf.thinkdroid.show.common.concurrent.AsyncDataProvider.Consumer#consume(int, java.lang.Object)
     */
    @Override
    public void consume(final int slideId, final Drawable newDrawable) {
        final AsyncSlidePreviewDrawableAdapter adapter = asyncSlideDrawableAdapter;
        adapter.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The preview is stored before the event fires, so a listener that calls
                    // getDrawable for that index finds it instead of queueing another request.
                    adapter.mBitmapStorage.addSlidePreview(slideId, newDrawable);
                    int slideIndex = adapter.getDocument().convertSlideIdToIndex(slideId);
                    // If the slide has left the document, the preview is still stored but no
                    // listener hears of it; any exception is printed and dropped.
                    if (slideIndex != -1) {
                        adapter.fireDrawableChangeEvent(1, slideIndex);
                    }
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
