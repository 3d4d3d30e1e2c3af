/*
 * Paints the drawable's bounds as two stacked filled rectangles. The first is a background band
 * covering everything above a bottom strip, and the second is that strip in a second color. Both
 * colors and the strip's thickness come from the context's resources on every draw.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.common.toolbar.ToolbarController;

/**
 * A background drawable with a divider line along its bottom edge.
 */
final class DividerDrawable extends Drawable {
	/**
	 * Only stored here; draw never reads it.
	 */
	ToolbarController owner;
	protected Paint paint;
	private Resources resources;

	public DividerDrawable(ToolbarController owner, Context context) {
		this.paint = new Paint();
		this.owner = owner;

		this.resources = context.getResources();
	}

	public final void draw(Canvas canvas) {
        // With anti-aliasing off, rectangle edges are drawn hard, with no blended pixels.
        this.paint.setAntiAlias(false);
        // background color
        this.paint.setColor(resources.getColor(2131427596));
        this.paint.setStyle(Paint.Style.FILL);
        float left = this.getBounds().left;
        float top = this.getBounds().top;
        float right = this.getBounds().right;
        // leave room for the divider thickness at the bottom
        float bottom = (this.getBounds().bottom - resources.getDimensionPixelSize(2131296714));
        canvas.drawRect(left, top, right, bottom, this.paint);
        // The divider starts exactly where the background stops, so the two rectangles tile the
        // bounds. For example, bounds 0–100 and a thickness of 2 give a background of 0–98 and a
        // divider of 98–100.
        top = bottom;
        bottom = this.getBounds().bottom;
        // divider color
        this.paint.setColor(resources.getColor(2131427597));
        canvas.drawRect(left, top, right, bottom, this.paint);
	}

	public final int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	public final void setAlpha(int alpha) {
		
	}

	public final void setColorFilter(ColorFilter colorFilter) {
	}
}
