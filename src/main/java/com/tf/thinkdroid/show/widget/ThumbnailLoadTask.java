/*
 * Renders one layout thumbnail off the UI thread with SlideThumbnailAdapter.renderThumbnail, then
 * puts the result into the given ImageView on the UI thread.
 */
package com.tf.thinkdroid.show.widget;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.tf.show.doc.Layout;

final class ThumbnailLoadTask extends AsyncTask {
    final SlideThumbnailAdapter owner;
    private final ImageView imageView;

    @Override
    protected final void onPostExecute(Object result) {
        // The view is left unchanged when rendering produced no drawable.
        BitmapDrawable drawable = (BitmapDrawable)result;
        if (imageView != null && drawable != null) 
            imageView.setImageDrawable(drawable);
    }
    
    @Override
    protected final Object doInBackground(Object[] params) {
        // Only the first layout passed to execute is rendered.
        Layout[] layouts = (Layout[])params;
        return owner.renderThumbnail(layouts[0]);
    }
    
    public ThumbnailLoadTask(SlideThumbnailAdapter slidethumbnailadapter, ImageView imageview) {
        super();
        owner = slidethumbnailadapter;
        imageView = imageview;
    }
}
