/*
 * Draws one comment bubble into a given rectangle on a canvas. drawComment builds a path with
 * rounded top-left, top-right and bottom-left corners and a diagonally cut bottom-right corner. It
 * fills the path with the author's background color, then strokes it together with a fold mark
 * using either the selection border or the author's border. Last, it draws the comment's button
 * text inset from the top-left. The paint, path and scratch rectangle are created on first use and
 * reused by later calls, and the paint's color, style, stroke width and text size are put back
 * before it returns true.
 */
package com.tf.thinkdroid.show.comment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.show.doc.ShowComment;
import com.tf.show.doc.ShowCommentStyle;

/**
 * A class that draws ShowComment.
 *
 */
public final class CommentBubbleDrawer {
	private Paint paint;
	private Path path;
	private RectF bounds;

	private final float cornerRadius = CommentDimensions.resources.getDimension(2131296739);
	private final float tailSize = CommentDimensions.resources.getDimension(2131296740);
	private final float borderWidth = CommentDimensions.resources.getDimension(2131296741);
	private final float selectedBorderWidth = CommentDimensions.resources.getDimension(2131296742);
	private final int selectedBorderColor = CommentDimensions.resources.getColor(2131427613);

	private final float textSize = CommentDimensions.getHandleInset();
	private final int textColor = CommentDimensions.resources.getColor(2131427614);

	public final boolean drawComment(Canvas canvas, ShowComment comment, RectF hitRect) {
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}

		final Paint paint = this.paint;
		final int olcolor = paint.getColor();
		final Paint.Style oldStyle = paint.getStyle();
		final float oldWidth = paint.getStrokeWidth();
		final float oldSize = paint.getTextSize();

		final ShowCommentStyle style = ShowCommentStyle.forAuthor(comment.authorId);

		if (path == null) {
			path = new Path();
		}

		// The path is reused, so it is cleared here to keep the previous bubble's segments from
		// being drawn again.
		path.reset();

		final Path path = this.path;
		if (bounds == null) {
			bounds = new RectF();
		}

		final RectF bounds = this.bounds;

		final float cornerRadius = this.cornerRadius;
		final float tailSize = this.tailSize;

		final float left = hitRect.left;
		final float top = hitRect.top;
		final float right = hitRect.right;
		final float bottom = hitRect.bottom;

		// left top
		bounds.set(left, top, left + cornerRadius, top + cornerRadius);
		// Each corner oval is cornerRadius wide, so the arc radius is half of cornerRadius; arcTo
		// joins each arc to the current point with a straight line.
		path.arcTo(bounds, 180, 90);

		// right top
		path.lineTo(right - cornerRadius, top);
		bounds.set(right - cornerRadius , top, right, top + cornerRadius);
		path.arcTo(bounds, 270, 90);

		// right bottom
		path.lineTo(right, bottom - tailSize);
		// With hitRect (0, 0, 100, 50) and tailSize 10, the cut runs from (100, 40) to (90, 50).
		path.lineTo(right - tailSize, bottom);

		// left bottom
		path.lineTo(left + cornerRadius, bottom);
		bounds.set(left, bottom - cornerRadius, left + cornerRadius, bottom);
		path.arcTo(bounds, 90, 90);

		path.close();
		paint.setStyle(Paint.Style.FILL);

		{
			// fill
			paint.setColor(style.backgroundColor);
			canvas.drawPath(path, paint);

			// border
			path.moveTo(hitRect.right - tailSize, hitRect.bottom);
			path.lineTo(hitRect.right - tailSize, hitRect.bottom - tailSize);
			path.lineTo(hitRect.right, hitRect.bottom - tailSize);

			if (comment.isSelected) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(selectedBorderColor);
				paint.setStrokeWidth(selectedBorderWidth);
			} else {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(style.borderColor);
				paint.setStrokeWidth(borderWidth);
			}

			canvas.drawPath(path, paint);
		}

		{
			// draw the button text
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);

			final String item = comment.getButtonText();
			final Paint ppaint = CommentBounds.getPaint();
			final Rect bounds2 = new Rect();
			ppaint.getTextBounds(item, 0, item.length(), bounds2);

			final float handleSize = CommentDimensions.getHandleSize();

			final float xpos = hitRect.left + handleSize;
			// The measured top lies above the baseline and so is negative. Its absolute value
			// moves the baseline down far enough that the top of the text sits handleSize below
			// the bubble top; handleSize 8, a measured top of -12 and a bubble top of 100 give a
			// baseline of 120.
			final float ypos = hitRect.top + handleSize + Math.abs(bounds2.top);

			final PointF baseline = new PointF();
			baseline.set(xpos, ypos);

			canvas.drawText(item, baseline.x, baseline.y, paint);
		}

		{
			// restore
			paint.setColor(olcolor);
			paint.setStyle(oldStyle);
			paint.setStrokeWidth(oldWidth);
			paint.setTextSize(oldSize);
		}

		return true;
	}
}
