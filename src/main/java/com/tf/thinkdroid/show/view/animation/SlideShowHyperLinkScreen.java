package com.tf.thinkdroid.show.view.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.tf.thinkdroid.show.animation.SlideShowHyperLinkController;

import java.util.ArrayList;

/**
 * The layer over the slide show that marks each linked shape with an indicator and takes the taps
 * on links (SlideShowHyperLinkController sets its touch listener); it tells the controller when it is
 * measured again, as the indicators' places follow its size.
 */
public class SlideShowHyperLinkScreen extends View {

	private SlideShowHyperLinkController.OnMeasureChangedListener measureChangedListener;
	private final ArrayList<Bitmap> indicators = new ArrayList<Bitmap>();
	private final ArrayList<PointF> positions = new ArrayList<PointF>();

	public SlideShowHyperLinkScreen(Context context) {
		super(context);
	}

	public SlideShowHyperLinkScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMeasureChangedListener(SlideShowHyperLinkController.OnMeasureChangedListener listener) {
		measureChangedListener = listener;
	}

	public void addHyperLinkIndicatorOnImage(Bitmap indicator, float x, float y) {
		indicators.add(indicator);
		positions.add(new PointF(x, y));
		invalidate();
	}

	public void clearAllDatas() {
		indicators.clear();
		positions.clear();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (measureChangedListener != null && (w != oldw || h != oldh)) {
			measureChangedListener.onMeasureChanged();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < indicators.size(); i++) {
			Bitmap indicator = indicators.get(i);
			if (!indicator.isRecycled()) {
				canvas.drawBitmap(indicator, positions.get(i).x, positions.get(i).y, null);
			}
		}
	}
}
