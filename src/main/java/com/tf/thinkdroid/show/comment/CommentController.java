package com.tf.thinkdroid.show.comment;

import android.graphics.RectF;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowSlideController;
import com.tf.thinkdroid.show.undo.UndoManager2;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Date;
import java.util.List;
import com.tf.thinkdroid.show.doc.ShowDocChangeNotifier;

/**
 * A control class for the ShowComment object.
 */
public final class  CommentController implements CommentBoundsListener, CommentEditListener {
	/** The ShowActivity. */
	public ShowActivity activity;

	/** The width or height of a cell. */
	private final int spacing;

	/** The Grid object determines the cell position. */
	public CommentPositionGrid mover;

	/**
	 * Constructor
	 *
	 * @param activity The ShowActivity.
	 */
	public CommentController(ShowActivity activity) {
		this.activity = activity;
		// Cell size in document units: 340 on tablets, 680 otherwise.
		this.spacing = (activity.isTabletMode() ? 340 : 680);
		mover = new CommentPositionGrid(this.spacing);
	}

	/**
	 * Finds the position that is not on any other comment, used in comment editing view.
	 *
	 * @param shapes A collection of shapes
	 * @param cmtBounds A comment bounds
	 * @return A position that is not on any other comment.
	 */
	public Point findFreePosition(ShapeCollection shapes, RectF cmtBounds) {
		// Stays null when the anchor bounds are not rectangular, the first cell does not fit, or
		// no free cell is found.
		Point point = null;

		// the first shape is used as the anchor.
		final IShape anchor = shapes.getShape(0);

		final ShapeBounds bounds = anchor.getBounds();
		if (bounds instanceof RectangularBounds) {
			final RectangularBounds candidate = (RectangularBounds) bounds;
			final Slide slide = (Slide) anchor.getContainer();
			final Dimension limit = slide.doc.getPageSetup()._paperSize;

			boolean valid = true;

			final int left = candidate.getLeft();
			// Search starts just right of the anchor shape, at its top edge; e.g. left 1000, width
			// 2000, top 500 gives column 3000, row 500.
			final int startCol = candidate.getWidth() + left;
			final int startRow = candidate.getTop();

			// Checks only the right-top point, not the whole area.
			if ((limit.width < startCol + cmtBounds.width()) ||
				(limit.height < startRow + cmtBounds.height())) {
				// The anchor point is near the right or bottom edge. cannot place on that position.

				valid = false;
			}

			if (valid) {
				int col = startCol;
				int row = startRow;
				int lineRow = startRow;

				while (true) {
					// a cell is free when no comment is anchored on it.
					valid = true;

					final List comments = slide.commentList;
					final int count = comments.size();
					for (int i = 0; i < count; i++) {
						final ShowComment other = (ShowComment) comments.get(i);
						final Point tmp = new Point(other.x, other.y);
						// A cell is taken only when another comment's anchor matches it exactly;
						// overlap is not checked.
						if (col == tmp.x && row == tmp.y) {
							valid = false;
							break;
						}
					}

					if (valid) {
						point = new Point(col, row);
						break;
					} else if (!(limit.width < (col + spacing + cmtBounds.width())) &&
							!(limit.height < (row + spacing + cmtBounds.height()))) {
						// move diagonally to the next cell.
						col += spacing;
						row += spacing;
					} else if ((limit.width < spacing + startCol) ||
							(limit.height < (lineRow + spacing + cmtBounds.height()))) {
						// no free cell left on the paper. stop.

						break;
					} else {
						// restart from the start column on the next line.
						lineRow += spacing;
						row = lineRow;
						col = startCol;
					}
				}
			}
		}

		return point;
	}

	/**
	 * Switches the comment editor out of the edit mode.
	 */
	public void resetEditMode() {
		final ShowCommentUIManager panel = activity.getCommentManager();
		if (panel != null && panel.editText.isEditMode()) {
			panel.editText.setMode(1);
		}
	}

	/*
	 *  (non-Javadoc)
	 * @see com.tf.thinkdroid.show.comment.CommentBoundsListener#onCommentBoundsChanged(com.tf.show.doc.ShowComment, android.graphics.RectF, android.graphics.RectF)
	 */
	@Override
	public final void onCommentBoundsChanged(ShowComment target, RectF orig, RectF resized) {
		if (target != null) {
			final Point anchor = new Point(target.x, target.y);

			// The factor is the anchor divided by the previous bounds, taken from x when both are
			// nonzero, otherwise from y; without either the scale is unknown and nothing moves.
			final float factor;
			if (anchor.x != 0 && orig.left != 0) {
				factor = anchor.x / orig.left;
			} else if (anchor.y != 0 && orig.top != 0) {
				factor = anchor.y / orig.top;
			} else {
				return;
			}

			// anchor point + delta.
			final float newX = anchor.x + (resized.left - orig.left) * factor;
			final float newY = anchor.y + (resized.top - orig.top) * factor;

			final int newCol = Math.round(newX);
			final int newRow = Math.round(newY);

			// The old anchor is read before replacing it, so the grid can clear the old cell and
			// mark the new one.
			final Point oldAnchor = anchor;
			final Point newAnchor = new Point(newCol, newRow);
			target.x = newCol;
			target.y = newRow;
			mover.updateCommentCell(target, oldAnchor, newAnchor);
		}
	}

	/**
	 * Moves the comment from one anchor point to another anchor point.
	 *
	 * @param comment the comment to move
	 * @param anchor the current anchor point
	 * @param newAnchor the new anchor point
	 */
	final void moveComment (ShowComment comment, Point anchor, Point newAnchor) {
		mover.updateCommentCell(comment, anchor, newAnchor);
	}

	/*
	 *  (non-Javadoc)
	 * @see com.tf.thinkdroid.show.comment.CommentEditListener#saveComment(com.tf.show.doc.ShowComment, java.lang.CharSequence)
	 */
	@Override
	public final void saveComment(ShowComment comment, CharSequence text) {
		if (comment != null) {

			final ShowSlideController controller = activity.getSlideController();
			if (controller != null) {
				final UndoManager2 undoManager = activity.getUndoManager2();
				// The text and date change are recorded between beginEdit and endEdit, so one undo
				// step restores both.
				undoManager.beginEdit();

				// Copies are taken before and after the change, so the edit holds its own
				// snapshots and not the live comment.
				final ShowComment oldValue = comment.copy();

				comment.setComment(text);
				comment.setDate(new Date());

				final ShowComment newValue = comment.copy();
				undoManager.addEdit(new ShowCommentTextEdit(activity, comment, oldValue, newValue));
				undoManager.endEdit();

				// Event type 3 is the "edited" kind that CommentEventHandler reacts to.
				controller.getDocumentHolder().fireCommentAdded(3, comment);
			}
		}
	}

	/**
	 * Notifies the document listeners about a change of the given comment.
	 */
	public static final class CommentEditedNotifier implements java.lang.Runnable {
		final CommentController controller;
		final ShowDocChangeNotifier document;
		final ShowComment comment;

		public CommentEditedNotifier(CommentController controller, ShowDocChangeNotifier document, ShowComment comment) {
			this.controller = controller;
			this.document = document;
			this.comment = comment;
		}

		@Override
		public final void run()
		{
			// The same comment is passed as both arguments; type 1 is the kind that
			// CommentEventHandler treats as entering edit.
			document.fireCommentEdited(1, comment, comment);
		}
	}
}
