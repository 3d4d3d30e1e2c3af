/*
 * Renders a drawable for one slide id at the adapter's slide size for AsyncSlideDrawableAdapter,
 * then trims cached drawables around the slide's index. Returns null when the id no longer finds a
 * slide.
 */
package com.tf.thinkdroid.show.widget.adapter;

import android.graphics.drawable.Drawable;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.common.concurrent.AsyncDataProvider;

class DrawableProducer implements AsyncDataProvider.Producer<Drawable> {

    private final AsyncSlideDrawableAdapter asyncSlideDrawableAdapter;

    DrawableProducer(AsyncSlideDrawableAdapter asyncSlideDrawableAdapter) {
        this.asyncSlideDrawableAdapter = asyncSlideDrawableAdapter;
    }

    @Override
    public Drawable produce(int slideId) {
        Drawable d = null;
        Slide slide = asyncSlideDrawableAdapter.getDocument().findSlideById(slideId);
        if (slide != null) {
            // Rendering uses mSlideWidth and mSlideHeight as they are read at this moment.
            d = asyncSlideDrawableAdapter.createSlideDrawableAsBitmap(slide, asyncSlideDrawableAdapter.mSlideWidth, asyncSlideDrawableAdapter.mSlideHeight);
            int slideIndex = asyncSlideDrawableAdapter.getDocument().convertSlideIdToIndex(slideId);
            // The trim is skipped when the index lookup gives -1, as for a slide removed while
            // rendering.
            if (slideIndex != -1) {
                asyncSlideDrawableAdapter.checkDrawableCount(slideIndex, asyncSlideDrawableAdapter.mRange);
            }
        }
        return d;
    }

    @Override
    public void cancel(int id) {
    }
}
