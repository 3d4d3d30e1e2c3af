package com.tf.thinkdroid.show.view.animation;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.animation.SlideShowAnimationUtils;
import com.tf.thinkdroid.show.animation.SlideShowMovieController;

import java.awt.Rectangle;
import java.util.HashMap;

/**
 * The layer over the slide show that holds a video view on each movie of the slide, placed on the
 * movie's bounds at the slide's zoom; it tells the controller when it is measured again.
 */
public class SlideShowExternalObjectScreen extends FrameLayout {

	private SlideShowMovieController.OnMeasureChangedListener measureChangedListener;
	private final HashMap<Long, VideoView> videoViews = new HashMap<Long, VideoView>();
	private final HashMap<Long, Rectangle> videoBounds = new HashMap<Long, Rectangle>();
	private float zoomFactor = 1f;

	public SlideShowExternalObjectScreen(Context context) {
		super(context);
	}

	public SlideShowExternalObjectScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMeasureChangedListener(SlideShowMovieController.OnMeasureChangedListener listener) {
		measureChangedListener = listener;
	}

	public void setZoomFactor(float zoomFactor) {
		this.zoomFactor = zoomFactor;
	}

	/** Adds a video view for the movie shape on its bounds (in twips), taking the touches given. */
	public void addVideoViewSet(long shapeId, Rectangle bounds, int orientation, View.OnTouchListener listener) {
		VideoView video = new VideoView(getContext());
		video.setOnTouchListener(listener);
		videoViews.put(shapeId, video);
		videoBounds.put(shapeId, new Rectangle(bounds));
		addView(video, layoutParams(bounds));
	}

	public View getVideoView(long shapeId) {
		return videoViews.get(shapeId);
	}

	/** Places the video views again after the zoom has changed. */
	public void updateBounds(int orientation) {
		for (Long shapeId : videoViews.keySet()) {
			videoViews.get(shapeId).setLayoutParams(layoutParams(videoBounds.get(shapeId)));
		}
	}

	public void removeAllView() {
		removeAllViews();
		videoViews.clear();
		videoBounds.clear();
	}

	private FrameLayout.LayoutParams layoutParams(Rectangle bounds) {
		Point gap = getContext() instanceof ShowActivity
				? SlideShowAnimationUtils.getGapOfBlankArea((ShowActivity) getContext(), zoomFactor, this)
				: new Point();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				Math.round(ShowUtils.twipToPixel(bounds.width) * zoomFactor),
				Math.round(ShowUtils.twipToPixel(bounds.height) * zoomFactor));
		params.leftMargin = Math.round(ShowUtils.twipToPixel(bounds.x) * zoomFactor) + gap.x;
		params.topMargin = Math.round(ShowUtils.twipToPixel(bounds.y) * zoomFactor) + gap.y;
		return params;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (measureChangedListener != null && (w != oldw || h != oldh)) {
			measureChangedListener.onMeasureChanged();
		}
	}
}
