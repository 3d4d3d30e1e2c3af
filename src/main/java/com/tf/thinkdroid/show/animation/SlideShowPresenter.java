/*
 * Connects the manager to the activity's SlideShowView. show() finds the view, gives it a
 * ThumbnailSize adapter if it has none, makes the controls visible, and loads and lays out the
 * slide; hide() releases the view's resources. Most other lifecycle calls do nothing here.
 * playAnimation() and hide() need show() to have run first, since the view field is set only
 * there.
 */
package com.tf.thinkdroid.show.animation;

import android.view.View;

import com.lordedor.show.animation.SlideShowView;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.widget.ImageButtonTouchListener;
import com.tf.thinkdroid.show.widget.adapter.ThumbnailSize;

public final class SlideShowPresenter implements AnimationCallback {
    private ThumbnailSize adapter = null;
    protected SlideShowView slideShowView;

    private ShowActivity activity;

    public SlideShowPresenter(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void hide() {
        this.slideShowView.releaseResource();
        this.slideShowView.setVisibility(View.GONE);
    }

    @Override
    public final void stop() {
    }

    @Override
    public final void enter() {
    }

    @Override
    public final void leave() {
    }

    public final void playAnimation(int type) {
        // Returns early unless the view is visible. Otherwise loadSlide() and show() redraw it,
        // and only type 1 also resumes the view.
        if (this.slideShowView.getVisibility() == View.GONE || this.slideShowView.getVisibility() == View.INVISIBLE) {
            return;
        }

        slideShowView.loadSlide();

        slideShowView.show();

        if (type == 1) {
            slideShowView.resume();
        }
    }

    @Override
    public final void show() {
        slideShowView = (SlideShowView) activity.findViewById(R.id.show_slide_view);

        if (slideShowView.getAdapter() == null) {

            // The adapter is created once and reused if the view later has none.
            if (adapter == null)
                adapter = new ThumbnailSize(activity);

            slideShowView.setAdapter(adapter);
        }

        activity.setControlsVisibility(View.VISIBLE);

        activity.getControlButton().setOnTouchListener(new ImageButtonTouchListener());

        slideShowView.loadSlide();
        slideShowView.setVisibility(View.VISIBLE);
        slideShowView.updateLayout();
    }

    @Override
    public final void attach(int page) {
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void selectSlide(int index) {
    }

    public final SlideShowView getSlideShowView() {
        return slideShowView;
    }
}
