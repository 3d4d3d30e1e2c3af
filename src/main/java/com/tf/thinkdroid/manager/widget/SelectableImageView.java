package com.tf.thinkdroid.manager.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tf.thinkdroid.manager.R;

/**
 * An {@link ImageView} that draws a selection color over its image while it is
 * pressed, focused or selected.
 * 
 */
public class SelectableImageView extends ImageView {

	/** The {@link Drawable} drawn when pressed, focused or selected */
	Drawable selectionDrawable;

	/**
	 * Constructor
	 * 
	 * @param context Context of the caller
	 */
	public SelectableImageView(Context context) {
		this(context, null);
	}

	/**
	 * Constructor
	 * 
	 * @param context Context of the caller
	 * @param attrs {@link AttributeSet} for xml tags for the widget
	 */
	public SelectableImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Constructor
	 * 
	 * @param context Context of the caller
	 * @param attrs {@link AttributeSet} for xml tags for the widget
	 * @param defStyle Default style attribute
	 */
	public SelectableImageView(Context context, AttributeSet attrs, int defStyle) {
		// The selection color comes from the selected_background resource.
		super(context, attrs, defStyle);

		// Default settings.
		selectionDrawable = new ColorDrawable(getResources().getColor(R.color.selected_background));
	}

	/** {@inheritDoc} */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Drawn after the image so the color sits on top of it and covers the whole view.
		if (isPressed() || isFocused() || isSelected()) {
			final int width = getRight() - getLeft();
			final int height = getBottom() - getTop();
			selectionDrawable.setBounds(0, 0, width, height);
			selectionDrawable.draw(canvas);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		// A redraw is needed so the selection color appears or disappears as soon as the state
		// changes.
		invalidate();
	}

	/** {@inheritDoc} */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		invalidate();
	}
}
