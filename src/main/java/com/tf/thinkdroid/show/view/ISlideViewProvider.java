/*
 * Contract for supplying a SlideView for a slide index, and for handling slide drawables, render
 * requests and cancellations by slide id, along with clearing and teardown.
 */
package com.tf.thinkdroid.show.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.show.widget.SlideView;

public interface ISlideViewProvider {
    public void destroy();

    public SlideView getView(Context context, int slideIndex, boolean needRendering);

    public void clearSlideViews();

    public void setSlideViewsEmpty();

    public Drawable getSlideDrawable(int id);

    public Drawable removeSlideDrawable(int id);

    public void cancelRequest(int slideID);

    public void sendRequest(int slideID, SlideView view);
}
