/*
 * Renders a preview for one slide id. Slides no longer in the document are skipped, as are
 * off-screen slides with nothing cached; both cases return null.
 */
package com.tf.thinkdroid.show.widget.adapter;

import android.graphics.drawable.Drawable;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.common.concurrent.AsyncDataProvider;

class SlidePreviewDrawableProducer implements AsyncDataProvider.Producer<Drawable> {

    private final AsyncSlidePreviewDrawableAdapter asyncSlideDrawableAdapter;

    SlidePreviewDrawableProducer(AsyncSlidePreviewDrawableAdapter asyncSlideDrawableAdapter) {
        this.asyncSlideDrawableAdapter = asyncSlideDrawableAdapter;
    }

    @Override
    public Drawable produce(int slideId) {
        Drawable d = null;
        int slideIndex = asyncSlideDrawableAdapter.getDocument().convertSlideIdToIndex(slideId);
        if (slideIndex != -1) {
            Slide slide = asyncSlideDrawableAdapter.getDocument().findSlideById(slideId);
            if (slide != null) {
                // check effectiveness
                boolean isVisibleArea = asyncSlideDrawableAdapter.isVisibleIndex(slideIndex);
                d = asyncSlideDrawableAdapter.mBitmapStorage.getSlidePreview(slideId);
                if (!isVisibleArea && d == null) {
                    // do not create a preview for an invisible slide without a cached one
                    d = null;
                } else {
                    // Reached when the slide is visible or already cached, so a cached preview is
                    // rendered again; the cache is then trimmed around this index using mRange.
                    d = asyncSlideDrawableAdapter.createSlidePreviewDrawable(slide);
                    asyncSlideDrawableAdapter.checkDrawableCount(slideIndex, asyncSlideDrawableAdapter.mRange);
                }
            }
        }
        return d;
    }

    @Override
    public void cancel(int id) {
    }
}
