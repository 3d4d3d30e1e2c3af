/*
 * Adds touch selection to the shape text view: a gesture listener made lazily on the first touch
 * turns touches into selection changes, onSelectionChanged rebuilds the per-run highlight ranges
 * and redraws, and onDraw paints either one handle under the caret or one end handle of a range.
 * The activity field is set only by bindDocument, and getScroller, onLayout and scrollToRange
 * dereference it, so binding must come first. onLayout watches the text height to scroll the caret
 * into view and refresh table row counts, and release stops all drawing and drops the gesture
 * objects.
 */
package com.tf.thinkdroid.show.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.common.util.SoftInputCompat;
import com.tf.thinkdroid.common.util.SelectionHandleResources;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.view.DefaultShowScroller;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * A text view for a shape that shows selection handles and handles touch selection.
 */
public class SelectableRootView extends RootView {

	/** gesture detector */
	protected GestureDetector gestureDetector;

	/** mouse touch handler */
	protected TextSelectionGestureListener touchHandler;

	/**
	 * The view's context cast at bind time; null until bindDocument runs.
	 */
	protected ShowActivity activity = null;
	/**
	 * Set by release; once true, onDraw paints nothing.
	 */
	protected boolean released = false;
	protected SelectablePopup listener;

	/**
	 * Filled by updateBounds only while still zero, so they keep the first nonzero measured size.
	 */
	protected float contentWidthCache = 0.0f;
	protected float contentHeightCache = 0.0f;
	
	/**
	 * Text height seen by the previous onLayout; zero means no layout yet, so the first layout
	 * never counts as a height change.
	 */
	private float lastHeight = 0;
	private Rect scrollRect = new Rect();

	/**
	 */
	public SelectableRootView(Context context) {
		super(context);
	}

	/**
	 * Gets scroller
	 * 
	 * @return current scroller or null
	 */
	public final DefaultShowScroller getScroller() {
		// Null when the activity has no view with that id.
		return (DefaultShowScroller) activity.findViewById(R.id.sv);
	}

	/**
	 * Sets a document.
	 * 
	 * @param doc
	 *            a document object
	 */
	public void bindDocument(DefaultStyledDocument doc, float x, float y, float zoomFactor, SelectablePopup popup) {
		super.setDocument(doc, x, y, zoomFactor);
		this.activity = (ShowActivity) getContext();
		this.listener = popup;
		
		// hitTestRangeWithFlag subtracts offsetX and getPositionBounds adds it back, so touches
		// and handle positions stay in the same shifted space.
		offsetX = SelectionHandleResources.getHandleLeftWidth();

		// RootView.setDocument disables the view and turns off long clicks; enabling it again here
		// lets it receive touches.
		setEnabled(true);
		setClickable(true);
	}

	/**
	 * @see com.tf.thinkdroid.show.text.RootView#onSelectionChanged(com.tf.thinkdroid.show.text.Selection)
	 */
	@Override
	public void onSelectionChanged(final Selection selectionChange) {
		// While the touch handler is in a nonzero mode, only the highlight is rebuilt and redrawn;
		// input attributes are synced only in mode zero.
		if (touchHandler != null && touchHandler.getMode() != 0) {
			buildSelectionRanges();
			redraw();
		} else {
			super.onSelectionChanged(selectionChange);
			syncInputAttributes();
		}
		
	}

	/**
	 * @see com.tf.thinkdroid.show.text.RootView#updateBounds()
	 */
	@Override
	public void updateBounds() {
		// An existing layout is replaced by a new PageLayout, so the relayout in
		// super.updateBounds works on a layout built from the current document.
		if (layout != null) {
			layout = null;
			layout = new PageLayout(document, this);
		}
		super.updateBounds();

		if (contentHeightCache == 0.0f) {
			contentHeightCache = layout.getContentHeight();
		}
		if (contentWidthCache == 0.0f) {
			contentWidthCache = layout.getContentWidth();
		}
	}

	/**
	 * Sets up the touch handling listeners
	 */
	protected void setupTouchHandling() {
		// pass the touch events to this listener
		touchHandler = new TextSelectionGestureListener(this);

		// create the gesture detector
		gestureDetector = new GestureDetector(getContext(), touchHandler);
	}

	/**
	 * @see com.tf.thinkdroid.show.text.RootView#release()
	 */
	@Override
	public void release() {
		released = true;
		super.release();
		gestureDetector = null;
		touchHandler = null;
	}

	/**
	 * Returns text view top inset.
	 * 
	 * @return top insets (in pixel)
	 */
	public int getTopInset() {
		return 0;
	}

	/**
	 * Sets a modified flag. Does nothing here.
	 * 
	 * @param flag
	 */
	public void setModifiedFlag(byte flag) {
		// do nothing
	}

	/**
	 * @see com.tf.thinkdroid.common.text.TFTextView#setText(java.lang.CharSequence, com.tf.thinkdroid.common.text.TFTextView.BufferType)
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		// Whatever buffer type is asked for, the text is always stored as editable.
		super.setText(text, BufferType.EDITABLE);
	}

	/**
	 * @see com.tf.thinkdroid.common.text.TFTextView#onDraw(android.graphics.Canvas)
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if (released) {
			return;
		}

		super.onDraw(canvas);

		TextSelection range = getSelection().getCurrentRange();
		if (range != null) {
			if (range.isRange()) {

				// A composing flag is cleared once an input state exists, while a range is shown.
				if (composing) {
					if (getInputState() != null) {
						setComposing(false);
					}
				}

				// rightHandler picks which end gets the handle: true the larger of mark and dot,
				// false the smaller; bias and state come from whichever end owns that offset. With
				// mark 3 and dot 9, the right handle sits at 9 with the dot's bias and state.
				if (rightHandler) {
					int offset = Math.max(range.mark, range.dot);
					Rectangle2D.Float dot = getPositionBounds(offset,
							(offset == range.mark) ? range.markBias : range.dotBias, (offset == range.mark) ? range.markState : range.dotState);

					if (dot != null) {
						float x = dot.x;
						float y = dot.y;
						float h = dot.height;

						canvas.save();
						// The handle hangs below the line at y + h, its left edge one handle size
						// left of the character.
						canvas.translate(x - (SelectionHandleResources.getHandleSize()), y + h);
						Drawable handleRight = SelectionHandleResources.getHandleRightDrawable();
						handleRight.draw(canvas);
						canvas.restore();
					}
				} else {
					int offset = Math.min(range.mark, range.dot);
					Rectangle2D.Float dot = getPositionBounds(offset,
							(offset == range.mark) ? range.markBias : range.dotBias, (offset == range.mark) ? range.markState : range.dotState);
					if (dot != null) {
						float x = dot.x;
						float y = dot.y;
						float h = dot.height;
						
						canvas.save();
						float delta = SelectionHandleResources.getHandleSize(); 
								
						// The left handle is shifted left by its own width and back right by the
						// handle size.
						canvas.translate(x - (SelectionHandleResources.getHandleLeftWidth()) + delta, y + h);
						Drawable handleLeft = SelectionHandleResources.getHandleLeftDrawable();
						handleLeft.draw(canvas);
						canvas.restore();
					}
				}
			} else {
				// A caret with no range gets the single centred handle.
				Rectangle2D.Float dot = getPositionBounds(range.dot, range.dotBias, range.dotState);
				if (dot != null) {
					float x = dot.x;
					float y = dot.y;
					float h = dot.height;

					canvas.save();
					canvas.translate(x - SelectionHandleResources.getHandleWidth() / (float) 2, y + h);
					Drawable handle = SelectionHandleResources.getHandleDrawable();
					handle.draw(canvas);
					canvas.restore();
				}
			}
		}
	}

	/**
	 * Scrolls the caret into view and updates table shapes when the text height changed.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		IShape shape = document.owner;
		boolean isVertical = shape.getTextFormat().isVertical();
				
		float height = textBounds.height;
		boolean heightChanged = false;
		// For tables and horizontal text only a real change from a nonzero height counts; for
		// other vertical text every layout after the first counts.
		if(shape instanceof ShowTableShape || !isVertical) {
			heightChanged = (lastHeight != 0 && lastHeight != height);
		} else {
			heightChanged = (lastHeight != 0);
		}
		
		if(heightChanged) {
			Selection sel = getSelection();
			if(sel != null) {
				TextSelection tsel = sel.getCurrentRange();
				if(tsel != null && !tsel.isRange()) {
					Rectangle2D.Float dot = getPositionBounds(tsel.dot, tsel.dotBias, tsel.dotState);
					if (dot != null) {
						// The rectangle reaches 20 pixels below the caret so some room under it is
						// scrolled into view too.
						scrollRect.set((int)dot.x, (int)dot.y, (int)(dot.x + dot.width), (int)(dot.y + dot.height + 20));
						requestRectangleOnScreen(scrollRect, true);
					}
				}
			}
			
			// Each table shape in the drawing model repeats the same push of the current slide
			// view's row count to the slide view manager.
			ShapeCollection shapeCollection = activity.getDrawingModel();
			for(int idx = 0; idx < shapeCollection.size(); idx++) {
				IShape table = shapeCollection.getShape(idx);
				if(table instanceof ShowTableShape) {
					int rowCount = activity.getSlideController().getCurrentView().getRowCount();
					activity.getSlideViewManager().updateRowCount(rowCount);
				}
			}
		}
		
		this.lastHeight = height;
	}
	
	/**
	 * Passes touch events to the gesture detector and the selection handler.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		// TFTextView handles the event first; its result is ignored.
		super.onTouchEvent(event);
		// Created on the first touch, and again after release has cleared them.
		if (gestureDetector == null) {
			setupTouchHandling();
		}

		// Events the detector does not consume fall through: moves and ups go to the touch
		// handler, anything else is claimed only when it lies inside the shape or text bounds.
		if (!gestureDetector.onTouchEvent(event)) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_MOVE) {
				ret = touchHandler.handleTouchMove(event);
			} else if (action == MotionEvent.ACTION_UP) {
				if (touchHandler != null) {
					ret = touchHandler.handleTouchUp(event);
				}
				// RootView returns false here, so the soft keyboard is shown only where a subclass
				// overrides it, and only for a caret, not a range.
				if (onCheckIsTextEditor()) {
					if (isEnabled() && isFocused()) {
						TextSelection selection = getSelection().getCurrentRange();
						if (!selection.isRange()) {
							InputMethodManager imm = (InputMethodManager) getContext()
									.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
							SoftInputCompat.showSoftInputCompat(imm, this, 0, null);
						}
					}
				}
			} else {
				float x = event.getX();
				float y = event.getY();
				ret = (shapeBounds.contains(x, y) || textBounds.contains(x, y));
			}
		}
		return ret;
	}

	@Override
	public final void scrollToRange(TextSelection _range) {
		final TextSelection range = _range;
		final boolean center = false;
		// runOnUiThread runs the block at once when already on the UI thread, else posts it.
		activity.runOnUiThread(new Runnable() {

			public final void run() {
				if (range != null) {
					DefaultShowScroller scroller = getScroller();
					if (scroller != null) {
						Rectangle2D.Float startBounds = getPositionBounds(range.mark, range.markBias, range.markState);
						Rectangle startRect = (startBounds != null) ? startBounds.getBounds() : null;
						if (startRect != null) {
							// caretRect becomes the union of the mark's and the dot's bounds.
							Rect caretRect = new Rect(startRect.x, startRect.y, startRect.x + startRect.width, startRect.y + startRect.height);
							Rectangle2D.Float endBounds = getPositionBounds(range.dot, range.dotBias, range.dotState);
							Rectangle endRect = (endBounds != null) ? endBounds.getBounds() : null;
							if (endRect != null) {
								caretRect.union(endRect.x, endRect.y, endRect.x + endRect.width, endRect.y + endRect.height);

								// The visible area inset by 50 pixels on the top and left and by
								// 100 on the right and bottom, less padding and scrollbar; only
								// its left and right edges are used.
								Rect margin = new Rect(scroller.getScrollX() + 50, scroller.getScrollY() + 50, scroller.getScrollX() + scroller.getWidth()
										- scroller.getPaddingRight() - scroller.getVerticalScrollbarWidth() - 100, scroller.getScrollY()
										+ scroller.getHeight() - scroller.getPaddingBottom() - 100);

								int cursorHeight = Math.round(activity.getResources().getDimension(R.dimen.sl_third_depth_combo_width));
								// center is always false, so the shift is the dimension resource.
								if (center) {
									cursorHeight = scroller.getWidth() / 2;
								}

								// With scrollX 0, width 800 and no padding or scrollbar,
								// margin.right is 700; a caret at left 720 is pushed right by
								// cursorHeight so the scroll goes past it.
								if (caretRect.left >= margin.right) {
									caretRect.left = caretRect.left + cursorHeight;
									caretRect.right = caretRect.right + cursorHeight;
								} else if (caretRect.left <= margin.left) {
									caretRect.left = caretRect.left - cursorHeight;
									caretRect.right = caretRect.right - cursorHeight;
								}
								requestRectangleOnScreen(caretRect, true);
							}
						}
					}
				}
			}
		});
	}
}
