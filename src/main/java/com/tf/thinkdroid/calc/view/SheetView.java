/*
 * Turns touch gestures on one pane of a spreadsheet into scrolling, zooming, range selection,
 * shape tracking and cell link or comment actions, and draws that pane through GridRenderer,
 * ShapeDrawer and the tracker view. setSheetLayout must run before any gesture or draw, because
 * nearly every method reads layout and sheet. Gestures do not move the sheet directly: they fire
 * "movedBy" and "selectionAdjusting" events through eventSupport, and document changes come back
 * through propertyChange, which re-lays out viewState and clears renderer caches. The touch point
 * saved at ACTION_DOWN is reused by the later tap, scroll and corner-drag tests.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tf.base.DebugFlags;
import com.tf.base.TFLog;
import com.tf.common.util.PathFactory;
import com.tf.cvcalc.doc.AutoFilterColumn;
import com.tf.cvcalc.doc.BoundsRect;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CellComment;
import com.tf.cvcalc.doc.Copyable;
import com.tf.cvcalc.doc.CvSheetAdapter;
import com.tf.cvcalc.doc.DocumentFlags;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.util.ShapeTransforms;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.NameCodec;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.calc.view.data.ColumnLayout;
import com.tf.thinkdroid.calc.view.data.RowInfo;
import com.tf.thinkdroid.calc.view.data.RowLayout;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.NetworkWarningHelper;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.drawing.view.PaintFactory;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;

/**
 * A custom view class which displays a sheet at the screen. Handles user interactions to select ranges or cells.
 * 
 */
public class SheetView extends AbsSheetView {

	/**
	 * Visible rows, columns and pixel offsets handed to both renderers; refilled by
	 * updateViewState after every layout-affecting change.
	 */
	public SheetViewState viewState = new SheetViewState();
	/**
	 * Snapshot of the sheet's merged areas taken at each ACTION_DOWN in onDown; drag selection
	 * grows over any of these it overlaps, and null means no merging.
	 */
	public CellRange[] copiedRanges;
	
	public ShapeDrawer shapeRenderer;
	public GridRenderer gridRenderer;

	/**
	 * While true, resetSelectionRanges recopies the active cell's merged range into selectionRange
	 * and tempRange; set again by the "activeSheet" and "selction" events.
	 */
	public boolean needsRangeReset = true; // flag of recalculating the
											// select and tempRange
	public CellRange tempRange;

	/**
	 * Anchor of a drag selection, taken from the start of the active range in saveSelection and
	 * finishTouch; every move rebuilds the range from here to the finger's cell.
	 */
	public int selectionStartRow; // The selection starting row reference in
									// move mode
	public int selectionStartCol; // The selection starting column reference
									// in move mode
	public CVSheet sheet;
	public SheetLayout layout;
	public BookView bookView;
	public int sheetIndex;

	/**
	 * Working source range mutated in place by onScroll and selectRange while a selection is
	 * dragged.
	 */
	public CellRange selectionRange;

	/**
	 * Set when a down stops a running fling, so the following onSingleTapConfirmed skips its
	 * default action.
	 */
	protected boolean longPressHandled;

	public boolean flinging;

	private boolean frozen;

	public CalcTrackerView tracker;

	/**
	 * The tracker view's shape tracker, set in initTracker; handleShapeTouch and handleTap drive
	 * it.
	 */
	public ShapeTracker trackerTarget;

	/**
	 * Shape under the last touch as found by shapeAt, or the tracker's target while a shape is
	 * being edited; null when the touch is over cells.
	 */
	public IShape hoverShape;
	public boolean touchHandled;

	/**
	 * Passed to layoutRows, which fills it with the first visible row and its pixel offset,
	 * despite the column in its type name.
	 */
	protected com.tf.thinkdroid.calcchart.view.data.ChartColumnInfo chartDataC =
			new com.tf.thinkdroid.calcchart.view.data.ChartColumnInfo();
	/**
	 * Passed to layoutColumns, which fills it with the first visible column and its pixel offset.
	 */
	protected com.tf.thinkdroid.calcchart.view.data.ChartRowInfo chartDataB =
			new com.tf.thinkdroid.calcchart.view.data.ChartRowInfo();

	/**
	 * Touch point saved at ACTION_DOWN, with x mirrored on right-to-left sheets; tap and corner
	 * tests use these instead of the current event position.
	 */
	public float touchX;
	public float touchY;

	/**
	 * Action of the latest scroll event during a corner drag; only ACTION_MOVE rebuilds the
	 * selection.
	 */
	public int lastAction;

	/**
	 * True only for pane index 0; handlePropertyChange ignores all events while its layout is
	 * uninitialized and does not re-lay it out on scroll events.
	 */
	public boolean firstSheet;

	/**
	 * Hit handler that reads this view's layout; setSheetLayout must give it the layout too.
	 */
	public SheetShapeHitHandler shapeBoundsAdapter;

	/**
	 * Constructor function
	 */
	public SheetView(BookView bookView, Context context, int sheetIndex) {
		super(context);
		selectionRange = new CellRange();
		tempRange = new CellRange();
		
		lastAction = 0;
		flinging = false;
		longPressHandled = false;

		this.bookView = bookView;
		this.sheetIndex = sheetIndex;
		viewState.sheetIndex = sheetIndex;

		gridRenderer = new GridRenderer(context);
		viewState.setSelectionIndex(-1);

		if (sheetIndex == 0) {
			firstSheet = true;
		}

		shapeRenderer = new ShapeDrawer(context, sheetIndex);
		this.frozen = false;

		// layout and sheet stay null here until setSheetLayout is called.
		initTracker();
	}

	/**
	 * Builds the tracker view and makes this view the callback of its shape tracker, which then
	 * becomes trackerTarget.
	 */
	public void initTracker() {
		tracker = new CalcTrackerView(getContext());
		shapeBoundsAdapter = new SheetShapeHitHandler(this);
		tracker.setShapeBoundsAdapter(shapeBoundsAdapter);
		ShapeSelectionTracker shapeTracker = tracker.shapeTracker;
		shapeTracker.setCallback(this);
		trackerTarget = shapeTracker;
	}

	/**
	 * Runs only once per reset request. If the active cell lies in a merged area, both ranges take
	 * the whole merge, e.g. active cell B2 inside merge B2:C3 gives B2:C3; otherwise they take the
	 * active cell itself.
	 */
	public final void resetSelectionRanges() {
		// Setting the selectionRange to the merged range of the active cell
		if (needsRangeReset) {
			CellRange activeCell = sheet.getSelection().activeCell;
			CellRange range = sheet.mergedCells.getMergeAt(activeCell.startRow, activeCell.startCol);
			if (range == null) {
				range = activeCell;
			}

			selectionRange.copyFrom(range);
			tempRange.copyFrom(range);

			needsRangeReset = false;
		}
	}

	/**
	 * A down that interrupts a fling stops the scroller and marks the long press as handled, so
	 * the next single-tap confirmation does nothing by default.
	 */
	@Override
	public boolean onDown(MotionEvent event) {
		Log.i("SheetView", "SheetView.onDown()..");
		if (layout.isFlinging()) {
			layout.scroller.stop();
			longPressHandled = true;
		} else {
			longPressHandled = false;
		}

		// creating the temporary variables
		int action = event.getAction();
		Selection2 activeRange = sheet.getSelection().duplicate();
		Rect rect = new Rect();
		CellRange dest = new CellRange();
		dest.setBounds(activeRange.getRange(0).startRow, activeRange.getRange(0).startCol,
				activeRange.getRange(0).endRow, activeRange.getRange(0).endCol);

		// getting the adjusted active range
		layout.computeRangeRect(dest, rect);

		// long press is only possible with a single pointer
		if (action == MotionEvent.ACTION_DOWN) {
			// Long press is allowed only when exactly one pointer is down.
			if (event.getPointerCount() > 1) {
				setLongPressEnabled(false);
			} else {
				setLongPressEnabled(true);
			}

			// Refreshed at every down, so a drag always merges against the current merged cells.
			copiedRanges = sheet.mergedCells.compact();
		}

		// hide the side list
		((CalcViewerActivity) getContext()).setSideListVisible(false);

		return true;
	}

	/**
	 * Overridden from View
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// save the initial coordinate for the action menu
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			// In right-to-left mode x is mirrored across the view width so it matches layout
			// columns.
			touchX = event.getX();
			touchY = event.getY();
			if(sheet.isRightToLeft()) {
				touchX = CoordinateUtil.mirror(touchX, 0, getWidth());
			}
		}
		
		// On a split sheet, touching a pane makes it the active pane; its index is this view's
		// position in bookView.
		if(sheet.isSplit()) {
			sheet.activePane = (short) bookView.indexOfSheetView(this);
		}
		/*
		 * shape handling
		 */
		if (!bookView.scaling) {
			// Shapes get the event first unless a pinch zoom is running; while scaling, the
			// hovered shape is dropped.
			if (handleShapeTouch(event)) {
				touchHandled = true;
				return true;
			}
		} else {
			hoverShape = null;
		}

		// normal handling
		if (!bookView.isSelectionMode()) {
			// Outside selection mode the gesture detector in the superclass handles scrolling,
			// taps and flings.
			super.onTouchEvent(event);

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				flinging = false;
				bookView.invalidate();
			}
		} else {
			super.onTouchEvent(event);

			if (DebugFlags.isDebug()) {
				Log.i("Calcdroid", "onTouchEvent x " + (int) event.getX() + " y " + (int) event.getY());
			}

			CalcViewerActivity activity = (CalcViewerActivity) getContext();
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Lifting the finger ends selection mode and clears all four drag-edge latches, so
				// the next drag decides its edge afresh, then re-anchors at the new selection.
				bookView.setSelectionMode(false);

				bookView.dragColumnRight = false;
				bookView.dragColumnLeft = false;
				bookView.dragRowTop = false;
				bookView.dragRowBottom = false;
				finishTouch(event, activity);
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A fresh down records the anchor for a corner drag.
				saveSelection(activity);
			}
		}
		
		return true;
	}
	
	/**
	 * Double tap toggles zoom about the tapped point: when zoomedIn it animates from 1.0 back to
	 * savedZoom, otherwise it saves the current zoom and animates to 1.0. For a sheet at 0.5, the
	 * first double tap goes 0.5 to 1.0 and the next 1.0 to 0.5. Ignored while an action mode is
	 * running.
	 */
	@Override
	public boolean onDoubleTapEvent(MotionEvent event){
		CalcViewerActivity activity = (CalcViewerActivity) getContext();
		if (activity.isActionModeStarted()) {
			return false;
		}
		
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			boolean isMirror = sheet.isRightToLeft();
			if(isMirror) {
				x =(int) CoordinateUtil.mirror((float)x, 0, getWidth()); 
			}
			int y = (int) event.getY();
			if(bookView.zoomedIn) {
				bookView.zoomedIn = false;
				bookView.animateZoom(x, y, 1.0F, bookView.savedZoom);
			}else {
				bookView.zoomedIn = true;
				bookView.savedZoom = sheet.getZoom();				
				bookView.animateZoom(x, y, bookView.savedZoom, 1.0F);
			}
		}
		return true;   
	}

	/**
	 * Saves the start of the current selection.
	 * 
	 * @param activity
	 */
	public void saveSelection(CalcViewerActivity activity) {
		// save selection variables
		selectionStartRow = sheet.getSelection().getActiveRange().startRow;
		selectionStartCol = sheet.getSelection().getActiveRange().startCol;
	}

	/**
	 * Handles when a finger leaves the screen
	 * 
	 * @param event
	 * @param activity
	 */
	public void finishTouch(MotionEvent event, CalcViewerActivity activity) {
		// Re-anchors at the start of the resulting active range, so a later drag extends from
		// where this one ended.
		flinging = false;
		selectionStartRow = sheet.getSelection().getActiveRange().startRow;
		selectionStartCol = sheet.getSelection().getActiveRange().startCol;
		bookView.invalidate();
	}

	/**
	 * Outside selection mode a scroll pans the sheet. In selection mode the first range decides
	 * the case: whole columns, whole rows, or a cell block. For whole columns or rows, a drag
	 * starting within 100 px of an edge's midpoint moves that edge, and the bookView drag flags
	 * latch that edge so later events keep moving it after the finger leaves the zone. Otherwise
	 * the corner test or selectRange applies.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		boolean result = true;
		// Pinch scaling owns the gesture; returning false leaves it unhandled.
		if (bookView.scaling) {
			return false;
		}

		// normal handling
		if (!bookView.isSelectionMode()) {
			result = scrollBy(distanceX, distanceY);
		} else {
			// Must precede use of selectionRange, which may be stale after a sheet or selection
			// change.
			resetSelectionRanges();

			// Get the current selection, the destination selection
			Selection2 tempSelection = sheet.getSelection().duplicate();
			CellRange activeRange = tempSelection.getRange(0);
			CellRange sourceRange = selectionRange;

			int x2 = (int) e2.getX();
			int y2 = (int) e2.getY();
			
			/*
			 * Get touch point to cell reference
			 */
			boolean isMirror = sheet.isRightToLeft();
			if(isMirror) {
				// Mirror the finger x on right-to-left sheets before mapping it to a column.
				x2 = getWidth() - (x2 + 0);
			}
			// newVal pairs the single cell under the finger with the new selection for
			// "selectionAdjusting" listeners.
			int col = layout.columnIndexAt(sheetIndex, x2);
			int row = layout.rowIndexAt(sheetIndex, y2);
			CellRange histRange = new CellRange(row, col, row, col);
			Object[] newVal = new Object[] { histRange, null };
			boolean movingCol = sheet.getSelection().getRange(0).coversAllRows(sheet.getSheetLimits());
			boolean movingRow = sheet.getSelection().getRange(0).coversAllColumns(sheet.getSheetLimits());

			// getting the adjusted active range
			Rect rect = new Rect();
			// View rectangle of the first range, used for the edge-zone tests below.
			layout.fillRectForRange(sheetIndex, activeRange, rect);
			
			// Get the new selection
			if (movingCol) {
				int adjustY = (int) touchY;
				if(sheet.isSplit()) {
					// On a split sheet, sheetIndex ^ 2 is the other pane of the same column, so
					// the rectangle spans the combined height; panes with bit 2 set add the top
					// pane height to the touch y so it is measured on that combined height.
					int totalHeight = 
						 bookView.getSheetHeight(sheetIndex) + bookView.getSheetHeight(sheetIndex ^ 2);
					// add the total height because it is double split, and we do not know the top for now
					rect.bottom = totalHeight;
					rect.top = 0;
					if ((sheetIndex & 2) != 0) {
						adjustY += layout.topPaneHeight;
					}
					
				}else {
					rect.bottom = bookView.getSheetHeight(sheetIndex);
				}
				// Right-edge grab: the touch lies within 100 px of rect.right and of the vertical
				// midpoint and is nearer the right edge than the left, or the right edge is
				// already latched. For rect left 100, right 300, bottom 800 (midpoint 400), a
				// touch at (280, 450) qualifies because 300 - 280 = 20 is less than 280 - 100 =
				// 180.
				if (!bookView.dragColumnLeft
						&& touchX - 100 <= rect.right && touchX + 100 >= rect.right
						&& adjustY - 100 <= rect.bottom / 2 && adjustY + 100 >= rect.bottom / 2
						&& rect.right - touchX < touchX - rect.left
						|| bookView.dragColumnRight) {

					// Getting the column range of the destination
					int headingCol1 = activeRange.startCol;
					// The anchor is the first selected column and the finger's column becomes the
					// far end; the selection spans every row.
					int col1 = layout.columnIndexAt(sheetIndex, x2);

					// Setting the tempRange to the new heading range
					sourceRange.startCol = (short) headingCol1;
					sourceRange.endCol = (short) col1;

					// Setting the new selection and the hint rectangle
					tempSelection.setRangeAndReset(0, sourceRange.startCol, sheet.getLimits().getMaxRow(), sourceRange.endCol);

					// Keeps the active cell inside the new selection by moving it to the current
					// active row at the anchor column.
					if (!tempSelection.containsRange(tempSelection.activeCell)) {
						tempSelection.moveActiveCell(sheet.getSelection().getActiveRow(), headingCol1);
					}
					newVal[1] = tempSelection;

					// Adjusting the selection
					notifySelectionAdjusting(newVal);

					// The latch switches to the left edge once the finger's column is at or left
					// of the anchor and the finger is nearer rect.left.
					if (headingCol1 >= layout.getFirstColumn() && headingCol1 >= col1
							&& Math.abs(rect.left - e2.getX()) < Math.abs(rect.right - e2.getX())) {
						bookView.dragColumnLeft = true;
						bookView.dragColumnRight = false;
					} else {
						bookView.dragColumnLeft = false;
						bookView.dragColumnRight = true;
					}

					// Returns false after handling an edge drag.
					return false;
				} else if (bookView.dragColumnLeft || (!bookView.dragColumnRight
						&& touchX - 100 <= rect.left && touchX + 100 >= rect.left
						&& adjustY - 100 <= rect.bottom / 2 && adjustY + 100 >= rect.bottom / 2)) {
					// Left-edge grab: the anchor is the last selected column and the finger's
					// column becomes the start.
					int headingCol1 = activeRange.endCol;
					int col1 = layout.columnIndexAt(sheetIndex, x2);
					Log.d("test", "#2 col1 = " + headingCol1 + ", col2 = " + col1);

					// Setting the tempRange to the new heading range
					sourceRange.endCol = (short) headingCol1;
					sourceRange.startCol = (short) col1;

					// Setting the new selection and the hint rectangle
					tempSelection.setRangeAndReset(0, sourceRange.startCol, sheet.getLimits().getMaxRow(), sourceRange.endCol);

					if (!tempSelection.containsRange(tempSelection.activeCell)) {
						tempSelection.moveActiveCell(sheet.getSelection().getActiveRow(), headingCol1);
					}

					newVal[1] = tempSelection;

					// Adjusting the selection
					notifySelectionAdjusting(newVal);

					// For scrolling the sheet
					if (headingCol1 <= layout.getLastColumn() && headingCol1 <= col1
							&& Math.abs(rect.left - e2.getX()) > Math.abs(rect.right - e2.getX())) {
						// The latch switches to the right edge once the finger's column is at or
						// right of the anchor and the finger is nearer rect.right.
						bookView.dragColumnLeft = false;
						bookView.dragColumnRight = true;
					} else {
						bookView.dragColumnLeft = true;
						bookView.dragColumnRight = false;
					}
					return false;
				} else {
					return selectRange(e2, distanceX, distanceY, null, null);
				}
			} else if (movingRow) {
				// Whole-row case mirrors the column case with axes swapped.
				int adjustX = (int) touchX;
				if(sheet.isSplit()) {
					// On a split sheet, sheetIndex ^ 1 is the other pane of the same row; panes
					// with bit 1 set add the left pane width to the touch x.
					int totalLength = 
						bookView.getSheetWidth(sheetIndex) + bookView.getSheetWidth(sheetIndex ^ 1);
					rect.right = totalLength;
					rect.left = 0;
					if ((sheetIndex & 1) != 0) {
						adjustX += layout.leftPaneWidth;
					}
				}else {
					rect.right = bookView.getSheetWidth(sheetIndex);
				}
				// Top-edge grab: within 100 px of rect.top and of the horizontal midpoint and
				// nearer the top than the bottom, or the top edge is already latched.
				if (!bookView.dragRowBottom
						&& touchY - 100 <= rect.top && touchY + 100 >= rect.top
						&& adjustX - 100 <= rect.right / 2 && adjustX + 100 >= rect.right / 2
						&& touchY - rect.top < rect.bottom - touchY
						|| bookView.dragRowTop) {
					// Getting the row range of the ActiveRange
					int headingRow1 = activeRange.endRow;
					// The anchor is the last selected row and the finger's row becomes the start;
					// the selection spans every column.
					int row1 = layout.rowIndexAt(sheetIndex, y2);

					// Setting the tempRange to the new heading range
					sourceRange.endRow = headingRow1;
					sourceRange.startRow = row1;
					// Setting new selection
					tempSelection.setRangeAndReset(sourceRange.startRow, 0, sourceRange.endRow, sheet.getLimits().getMaxColumn());

					if (!tempSelection.containsRange(tempSelection.activeCell)) {
						tempSelection.moveActiveCell(headingRow1, sheet.getSelection().getActiveColumn());
					}

					newVal[1] = tempSelection;
					notifySelectionAdjusting(newVal);

					// The latch switches to the bottom edge when the finger's row is at or below
					// the anchor and the finger is nearer rect.bottom.
					if (row1 >= headingRow1 && Math.abs(rect.top - e2.getY()) > Math.abs(rect.bottom - e2.getY())) {
						bookView.dragRowTop = false;
						bookView.dragRowBottom = true;
					} else {
						bookView.dragRowTop = true;
						bookView.dragRowBottom = false;
					}

					return false;
				} else if (bookView.dragRowBottom || (!bookView.dragRowTop
						&& touchY - 100 <= rect.bottom && touchY + 100 >= rect.bottom 
						&& adjustX - 100 <= rect.right / 2 && adjustX + 100 >= rect.right / 2)) {
					// Bottom-edge grab: the anchor is the first selected row and the finger's row
					// becomes the end.
					int headingRow1 = activeRange.startRow;

					int row1 = layout.rowIndexAt(sheetIndex, y2);

					// Setting the tempRange to the new heading range
					sourceRange.startRow = headingRow1;
					sourceRange.endRow = row1;
					// Setting new selection
					tempSelection.setRangeAndReset(sourceRange.startRow, 0, sourceRange.endRow, sheet.getLimits().getMaxColumn());

					if (!tempSelection.containsRange(tempSelection.activeCell)) {
						tempSelection.moveActiveCell(headingRow1, sheet.getSelection().getActiveColumn());
					}
					newVal[1] = tempSelection;
					notifySelectionAdjusting(newVal);
					// The latch switches to the top edge when the finger's row is above the anchor
					// and the finger is nearer rect.top.
					if (row1 < headingRow1 && Math.abs(rect.top - e2.getY()) < Math.abs(rect.bottom - e2.getY())) {
						bookView.dragRowTop = true;
						bookView.dragRowBottom = false;
					} else {
						bookView.dragRowTop = false;
						bookView.dragRowBottom = true;
					}

					return false;
				} else {
					return selectRange(e2, distanceX, distanceY, null, null);
				}
			} else {
				// if on corner or selection moding
				if ((touchX + 50 >= rect.right &&
						touchY + 50 >= rect.bottom &&
						touchX < rect.right + 50 && touchY < rect.bottom + 50)
						|| bookView.selectionMode) {
					// Reached when the down landed within 50 px of the selection's bottom-right
					// corner, or selection mode is already on. For rect right 300 and bottom 200,
					// a down at (270, 190) qualifies. On a move the range runs from the anchor to
					// the finger's cell and grows over overlapping merged areas.
					bookView.setSelectionMode(true);
					
					if (e2 != null)
						lastAction = e2.getAction();
					CellRange range = tempSelection.activeCell;
					// Get the new selection
					if (lastAction == MotionEvent.ACTION_MOVE) {
						// Setting the tempRange to the new heading range
						sourceRange.startRow = selectionStartRow;
						sourceRange.startCol = (short) selectionStartCol;
						sourceRange.setEndRow(row);
						sourceRange.setEndColumn(col);
						
						// check if we will do moving selection
						CellRange[] copiedRanges = this.copiedRanges;
						if (copiedRanges != null) {
							CalcUtils.mergeOverlappingRanges(sourceRange, copiedRanges, 0, copiedRanges.length);
						}
						
						Selection2 tempSelection2 = new Selection2(sourceRange);
						// The active cell stays put while still inside the new range; otherwise it
						// moves to the range start.
						if (sourceRange.contains(range)) {
							tempSelection2.moveActiveCell(range.startRow, range.startCol);
						} else {
							tempSelection2.moveActiveCell(sourceRange.startRow, sourceRange.startCol);
						}
						
						newVal[1] = tempSelection2;
						notifySelectionAdjusting(newVal);
					}
					result = true;

				} else {
					// Setting new selection
					selectRange(e2, distanceX, distanceY, tempSelection, rect);
					// Not a corner drag: selectRange repeats the corner test and scrolls if it
					// fails, then selection mode is turned off.
					bookView.setSelectionMode(false);
					return false;
				}
			}
		}

		return result;

	}

	/***
	 * select range
	 */
	public final boolean selectRange(MotionEvent event, float distanceX, float distanceY, Selection2 tempSelection, Rect rect) {
		// Without arguments, uses the sheet's current selection and the view rectangle of the
		// merged range at the end cell of its first range. A passed rectangle is copied so the
		// one-pixel offset below does not change the caller's.
		if(tempSelection == null) {
			tempSelection = sheet.getSelection().duplicate();
		}
			
		if (rect == null) {
			rect = new Rect();
			layout.fillRectForRange(sheetIndex, sheet.getMergedRange(tempSelection.getRange(0).endRow, tempSelection.getRange(0).endCol), rect);
		} else {
			rect = new Rect(rect);
		}
		rect.offset(-1, -1);

		CellRange activePoint = null;
		boolean result = true;

		// on corner
		if (touchX + 50 >= rect.right && touchY + 50 >= rect.bottom
				&& touchX < rect.right + 50 && touchY < rect.bottom + 50 
				|| bookView.selectionMode) {
			// The origin point and the destination point
			int x2 = (int) event.getX();
			int y2 = (int) event.getY();
			if (sheet.isRightToLeft()) {
				x2 = getWidth() - (x2 + 0);
			}
			SheetLayout layout = this.layout;
		
			// Cell under the finger, with x mirrored on right-to-left sheets.
			int col = layout.columnIndexAt(sheetIndex, x2);
			int row = layout.rowIndexAt(sheetIndex, y2);

			// detect whether the cell is selectable on a protected sheet
			DocumentFlags flags = sheet.selectionModel;
			// On a protected sheet, when flag 16384 is not allowed, or flag 1024 is not allowed
			// and the target cell is locked, the drag scrolls instead, selection mode ends, and
			// false is returned.
			if (flags != null && flags.isProtected()) {
				if (!flags.isAllowed(16384)) {
					result = false;
					scrollBy(distanceX, distanceY);
					bookView.setSelectionMode(false);
					return result;
				} else {
					if (!flags.isAllowed(1024) && sheet.getCellFormat(row, col).isLocked()) {
						result = false;
						scrollBy(distanceX, distanceY);
						bookView.setSelectionMode(false);
						return result;
					}
				}
			}

			// actions
			bookView.setSelectionMode(true);

			// Local value, separate from the lastAction field; a null event counts as action 0.
			int lastAction = event != null ? event.getAction() : 0;

			// check actions
			if (lastAction == MotionEvent.ACTION_MOVE) {
				// source range
				CellRange activeRange = selectionRange;
				// Acts only when the finger enters a different cell, so moves within one cell
				// change nothing and return true.
				if (activeRange.endCol != col || activeRange.endRow != row) {
					// Setting the tempRange to the new heading range
					activeRange.startRow = selectionStartRow;
					activeRange.startCol = (short) selectionStartCol;
					activeRange.endRow = row;
					activeRange.endCol = (short) col;
					
					// check if we will do moving selection
					CellRange[] copiedRanges = this.copiedRanges;
					if (copiedRanges != null) {
						// With a merged-area snapshot, the range is built in tempRange from the
						// anchor to the finger and grown over overlapping merges.
						int tmpRow1 = activeRange.startRow;
						short tmpCol1 = activeRange.startCol;
						
						activePoint = tempRange;
						activePoint.setBounds(tmpRow1, tmpCol1, row, col);
						
						/**
						 * check all the copied ranges to merge it together.
						 */
						CalcUtils.mergeOverlappingRanges(activePoint, copiedRanges, 0, copiedRanges.length);
						
						// adjust the range after merge
						if(tmpRow1 > row) {
							// When the anchor row is greater than the finger row (dragging
							// upward), start and end rows are swapped after merging; columns are
							// treated the same way.
							int tmp = activePoint.startRow;
							activePoint.startRow = activePoint.endRow;
							activePoint.endRow = tmp;
						}
						
						if(tmpCol1 > col) {
							short tmp = activePoint.startCol;
							activePoint.startCol = activePoint.endCol;
							activePoint.endCol = tmp;
						}
					} else {
						// set the activepoint
						activePoint = activeRange;
					}
					
					// notify the selection change
					return notifySelectionRange(col, row, activePoint);
				}
			}

		} else {
			// Outside the corner zone the drag pans the sheet and false is returned.
			result = false;
			scrollBy(distanceX, distanceY);
		}
		return result;
	}

	/**
	 * For scrolling the ScrollView
	 * 
	 * @param e1
	 * @param e2
	 * @param velocityX
	 * @param velocityY
	 * @return always true
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// flinging is set only above 200 px/s on either axis, but the layout always gets the
		// fling, with velocities negated so content follows the finger.
		if (Math.abs(velocityX) > 200 || Math.abs(velocityY) > 200) {
			flinging = true;
		}

		layout.fling(this, -velocityX, -velocityY);
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		// In selection mode, or when the sheet has a data source, the tap is handled at tap-up;
		// otherwise nothing happens here.
		if (bookView.isSelectionMode() || sheet.dataSource != null) {
			return handleTap(event);
		}

		return true;
	}

	public final boolean handleTap(MotionEvent event) {
		CalcViewerActivity activity = (CalcViewerActivity) getContext();

		// shape handling
		boolean result = false;
		// Two paths: a tap over a shape, or a tap over cells.
		IShape shape = hoverShape;
		if (shape != null) {
			if (bookView.getEditingShape() == null) {
				if (shape instanceof CVHostControlShape) {
					CVHostControlShape hcs = (CVHostControlShape) shape;
					Copyable object = hcs.getDataSource();
					if (object != null && object instanceof AutoFilterColumn) {
						AutoFilterColumn afc = (AutoFilterColumn) object;
						SheetLayout lyt = layout;
						// For a filter button the menu is placed at the x and width of the filter
						// range's last column and below the tapped row; e.g. tapping row 4 uses
						// the top offset of row 5.
						int x = lyt.columnOffset(afc.getRange().endCol);
						int w = lyt.columnOffset(afc.getRange().endCol + 1) - x;
						int rw = lyt.rowIndexAt(sheetIndex, (int)event.getY());
						int y = lyt.rowOffset(rw + 1);

						// The click sound and shape menu appear only once the document is fully
						// loaded and not locked, but the tap counts as handled either way.
						if (activity.allLoaded && !activity.isDocumentLocked()) {
							setSoundEffectsEnabled(true);
							AudioManager aManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
							aManager.playSoundEffect(AudioManager.FX_KEY_CLICK);

							activity.showShapeMenu(shape, afc, x, y, w);
						}
						result = true;
						return result;
					}
				} else{
					activity.setSideListVisible(false);		
				}

				// a shape cannot be moved or resized on a protected sheet
				boolean canEditshape = true;
				// On a protected sheet shapes are tracked only when flag 1 is allowed.
				DocumentFlags flags = activity.getBookView().getActiveSheet().selectionModel;
				if (flags != null && flags.isProtected()) {
					boolean selectUnProtectedShapes = flags.isAllowed(1);
					canEditshape = selectUnProtectedShapes;
				}
				if(canEditshape){
					// Moves the tracker to the tap point and reloads its items from its current
					// target.
					trackerTarget.setTarget(event.getX(), event.getY());
					trackerTarget.refreshItems((ShapeCollection) trackerTarget.getTarget());
				}
			}
			result = true;
		} else {
			// normal handling
			// get the active selection
			Selection2 activeSel = sheet.getSelection();

			// get rows and column
			int row = layout.rowIndexAt(sheetIndex, (int) touchY);
			int col = layout.columnIndexAt(sheetIndex, (int) touchX);

			activity.setSideListVisible(false);

			// detect whether the cell is selectable on a protected sheet
			DocumentFlags flags = sheet.selectionModel;
			// Same protection rule as selectRange; a blocked tap returns false.
			if (flags != null && flags.isProtected()) {
				if (!flags.isAllowed(16384)) {
					return result;
				} else {
					if (!flags.isAllowed(1024) && sheet.getCellFormat(row, col).isLocked()) {
						return result;
					}
				}
			}

			CellRange selectionRange = activeSel.getActiveRange();
			// True when the active range covers the whole sheet, from row 0, column 0 to the sheet
			// limits.
			boolean selectAll = selectionRange.startCol == 0 && selectionRange.startRow == 0
					&& sheet.getLimits().getMaxColumn() == selectionRange.endCol && 
						sheet.getLimits().getMaxRow() == selectionRange.endRow;
			// A tap inside the current selection, unless it covers the whole sheet, leaves the
			// selection as it is and still returns true.
			boolean inRange = activeSel != null && activeSel.containsCell(row, col) && !selectAll;

			if (!inRange) {
				sheet.activePane = (short) bookView.indexOfSheetView(this);
				bookView.setSelectionMode(false);
				// Selection changes only once the layout is ready.
				if (layout.isReady()) {
					// A tap on a whole-sheet selection collapses it to the tapped cell.
					if(selectAll) {
						sheet.selectCell(activeSel, row, col);
						return true;
					} else {
						// set the new selection
						if(activeSel.containsCell(row, col)) {
							if (row != activeSel.getActiveRow() || col != activeSel.getActiveColumn()) {
								Selection2 select = activeSel.duplicate();
								select.moveActiveCell(row, col);
								sheet.setSelection(select);
							} else if(bookView.isSelectionMode()) {
								bookView.setCellSelection(true);
							}
						} else {
							// Moving to a tapped cell outside the selection; failures are logged
							// and the tap still counts as handled.
							try {
								sheet.gotoCell(row, col);
							} catch (Exception e) {
								TFLog.e(TFLog.Category.CALC, e.getMessage(), e);
							}
						}
					}
				}
			}
			result = true;
		}

		return result;
	}

	/**
	 * This method handles when a user taps the sheet
	 * 
	 * 
	 * @param event
	 * @return true if the event was handled, false otherwise.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		// Cell links and comments get the tap first.
		boolean result = true;
		super.onSingleTapConfirmed(event);
		CalcViewerActivity activity = (CalcViewerActivity) getContext();
		// check whether a cell link or comment handles the tap
		if (!handleCellAction()) {
			// A plain tap (not in selection mode, not after a long press) runs the activity action
			// with that resource id, but only when search is collapsed, the side list is hidden
			// and the tap is not on a filter button.
			if (!bookView.isSelectionMode() && !longPressHandled) {
				if (!activity.isSearchExpanded()) {
					
					boolean hasFilterButton = false;
					IShape shape = hoverShape;
					if (shape != null) {
						if (bookView.getEditingShape() == null) {
							if (shape instanceof CVHostControlShape) {
								CVHostControlShape hcs = (CVHostControlShape) shape;
								Copyable object = hcs.getDataSource();
								if (object != null && object instanceof AutoFilterColumn) {
									hasFilterButton = true;
								}
							}
						}
					}
					
					CalcViewerActivity calc = (CalcViewerActivity) getContext();
					if (calc.getListView().getVisibility() != View.VISIBLE && !hasFilterButton) {
						((TFActivity) getContext()).getAction(2131494204).action(null);
					}
				}
			}
			else if (activity.allLoaded && !activity.isDocumentLocked()) {
				// In selection mode or after a long press, a loaded and unlocked document gets
				// surface focus unless a shape is hovered.
				if (hoverShape == null) {
					activity.focusSurface();
				}
			} else {
				// Otherwise the tap is reported as unhandled.
				result = false;
			}
		}

		return result;
	}

	/**
	 * Sets the current layout object
	 * 
	 */
	public final void setSheetLayout(SheetLayout layout) {
		// Must run before gestures or drawing: passes the layout to the hit handler, takes its
		// sheet, points viewState and the shape renderer at it, then lays out for the current
		// size.
		shapeBoundsAdapter.setSheetLayout(layout);
		sheet = layout.sheet;
		this.layout = layout;
		viewState.setSheet(sheet);
		shapeRenderer.setViewState(layout);
		viewState.layout = layout;
		updateViewState(getWidth(), getHeight());
		invalidate();
	}

	/**
	 * Handles a cell action like comments, hyperlinks, etc.
	 * 
	 * @return true if the event was handled, false otherwise
	 */
	public final boolean handleCellAction() {
		// Uses the touch point saved at ACTION_DOWN, already mirrored on right-to-left sheets.
		int x = (int) touchX;
		int col = layout.columnIndexAt(sheetIndex, x);
		int row = layout.rowIndexAt(sheetIndex, (int) touchY);
		return handleCellAction(row, col);
	}

	/**
	 * Handles the cell action (comment, hyperlink) of the cell at row, col.
	 * 
	 * @return true if the event was handled, false otherwise
	 */
	public final boolean handleCellAction(int row, int col) {
		// Acts only when the cell has a comment. A comment carrying just a description is followed
		// as a link to a name or reference; a comment with a range is opened as a web or mail
		// link. Any other comment returns false.
		boolean result = false;

		CellComment comment = sheet.commentList.findAt(row, col);
		if (comment != null) {
			CalcViewerActivity activity = (CalcViewerActivity) getContext();
			// Description-only means no formula reference and no note.
			boolean isDescription = comment.hasDescription() && comment.formulaRef == null && comment.note == null;
			if (isDescription) {
				CVDocument document = bookView.getBook();
				if (document == null) {
					return false;
				}

				String formulaName = comment.description;
				NameCodec dataModel = document.getFormulaParser().getNameTable();
				// This local shadows the field: it is the document's active sheet, not this pane's
				// index.
				int sheetIndex = document.getActiveSheetIndex();

				// -1 means the text is not a defined name visible from the active sheet.
				int nameIndex = dataModel.indexOfName(formulaName, sheetIndex);
				byte[] check = nameIndex == -1 ? null : dataModel.getName(nameIndex).getFormula();
				if (check == null) {
					try {
						// Not a name, so the text is parsed as a formula: description "Sheet2!A1"
						// is parsed as "=Sheet2!A1". A parse failure shows an error toast and
						// returns false.
						check = document.getFormulaParser().getParser().parse("=" + formulaName, sheetIndex, true);
					} catch (FormulaException e) {
						// display error toast message
						String message = activity.getResources().getString(2131166630);
						activity.showToast(message, false);
						return false;
					}
				}
				Object value;
				CellRegion sel2;
				// The link is followed only if evaluation yields a CellRegion; any other value
				// shows the same error toast.
				if ((check != null) && ((value = document.getFormulaParser().getEvaluator().evaluate(check)) instanceof CellRegion)) {
					sel2 = (CellRegion) value;
				} else {
					sel2 = null;
				}
				if (sel2 == null) {
					// display error toast message
					String message = activity.getResources().getString(2131166630);
					activity.showToast(message, false);
					return false;
				}

				CVSheet linkedSheet = document.getSheet(sel2.findSheetIndex(document));
				// A hidden target sheet is followed only when the preference to show hidden sheets
				// is on; if it is not, the code still marks the comment and returns true.
				if (!linkedSheet.isHidden() || CalcPreferences.isShowHiddenSheets(activity)) {
					// For another sheet, its top row and left column are set to the region start
					// before applyFilter is called with the region.
					if (sel2.findSheetIndex(document) != document.getActiveSheetIndex()) {
						linkedSheet.setRowTop(sel2.getRange(0).startRow);
						linkedSheet.setLeftColumn(sel2.getRange(0).startCol);
						document.applyFilter(sel2);
					} else {
						// the link range points within the same sheet, scroll to it
						CellRange cellRange = sel2.getRange(0);
						bookView.scrollToCell(cellRange.startRow, cellRange.startCol, true);
						
						// Uses the "selction" name that handlePropertyChange matches.
						activity.propertyChange(CVMutableEvent.obtain(activity, "selction", null, null));
					}
				}
			} else if (comment.hasRange()) {
				String url = CalcUtils.getDisplayText(comment);
				// Only http, https and mailto links open, and only after the network warning.
				if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("mailto")) {
					NetworkWarningHelper.showNetworkWarning(activity, new HyperlinkOpenRunnable(this, url, activity));
				} else {
					return false;
				}
			} else {
				return false;
			}

			// Reached for both link kinds: the comment is marked dirty and a "cellFormat" event is
			// sent to the activity.
			comment.dirty = true;

			CVMutableEvent fe = CVMutableEvent.obtain(sheet, "cellFormat", null, Boolean.valueOf(false));
			activity.propertyChange(fe);
			fe.recycle();
			result = true;
		}

		return result;
	}

	/**
	 * A callback function when a change occured to the document
	 * 
	 * 
	 * @param propName
	 *            name of the property changed
	 * @param event
	 *            Property change event object
	 * @return true if the event was a scroll or size change, false otherwise
	 */
	public boolean handlePropertyChange(String propName, PropertyChangeEvent event) {
		// Returns true only for scroll-type events and for "sizeChanged" or "autofit"; every other
		// event returns false, even when it was acted on.
		boolean result = false;
		// The first pane drops every event until its layout is initialized.
		if (firstSheet && layout != null && !layout.isInitialized()) {
			return false;
		}
		if ("sheetFrozen".equals(propName)) {
			// invalidate header
			gridRenderer.invalidateHeaders();
		} else if ("movedBy".equals(propName) || "x".equals(propName)
				|| "y".equals(propName) || "rowTop".equals(propName)
				|| "colLeft".equals(propName)) {
			// On scroll-type events other panes re-lay out, while the first pane only syncs panes
			// through bookView.
			if (!firstSheet) {
				updateViewState(getWidth(), getHeight());
				invalidate();
			}
			bookView.syncPanes();
			return true;
		} else if ("sizeChanged".equals(propName) || "autofit".equals(propName)) {
			// Column or row sizes changed: both renderer caches are stale.
			updateViewState(getWidth(), getHeight());
			shapeRenderer.clearCaches();
			gridRenderer.clearCache();
			invalidate();
			return true;
		} else if ("hiddenAttributeChanged".equals(propName) || "cellDataShifted".equals(propName)
				|| "cellContent".equals(propName)) {
			// Content or visibility changed: only the grid cache is cleared; shape caches stay.
			updateViewState(getWidth(), getHeight());
			gridRenderer.clearCache();
			invalidate();
		} else if ("activeSheet".equals(propName)) {
			// A new active sheet clears all caches, requests a range reset and fires
			// "sheetComplete" carrying the sheet.
			updateViewState(getWidth(), getHeight());
			gridRenderer.clearCache();
			shapeRenderer.clearCaches();
			needsRangeReset = true;
			invalidate();
			CVMutableEvent evt = CVMutableEvent.obtain(this, "sheetComplete", null, sheet);
			eventSupport.fire(evt);
		} else if ("selction".equals(propName)) {
			// The selection changed elsewhere, so the next selection drag reloads its ranges.
			needsRangeReset = true;
		} else if("zoom".equals(propName) || "pivotZoomAdjusted".equals(propName)) {
			((Float) event.getNewValue()).floatValue();
			// Zoom settled: re-lay out, drop pictures, and invalidate each shape still in the
			// cache so it is redrawn at the new zoom.
			refreshView();
			shapeRenderer.clearPictures();
			ShapeDrawer drawer = shapeRenderer;
			if (!drawer.shapeCache.isEmpty()) {
				// refresh the cached shapes at the new zoom
				ShapeCollection shapes = drawer.sheet.getShapes();
				int count = shapes.getShapeCount();
				for (int i = 0; i < count; i++) {
					IShape shape = shapes.getShape(i);
					if (drawer.isCached(shape)) {
						drawer.invalidateShape(shape);
					}
				}
			}
			gridRenderer.invalidateHeaders();
			bookView.syncPanes();
		} else if("pivotZoomAdjusting".equals(propName)) {
			((Float) event.getNewValue()).floatValue();
			// Zoom still in progress: only layout and headers are refreshed, with no cache work.
			refreshView();
			gridRenderer.invalidateHeaders();
		} else if ("shapeListChanged".equals(propName)
				|| "shapeSelection".equals(propName)
				|| "shapeBounds".equals(propName)) {
			// Shape changes need only a redraw.
			invalidate();
		} else if ("cheeeeeezzzzze".equals(propName)) {
			// A true value unfreezes the display; false is ignored.
			if ((Boolean)event.getNewValue()) {
				setFrozen(false);
			}
		} else if ("sheetLoaded".equals(propName)) {
			// Acts only when the loaded sheet index equals this view's sheet.
			if(viewState.getSheetIndex() == ((Integer)event.getNewValue()).intValue()) {
				gridRenderer.clearCache();
				shapeRenderer.clearCaches();
			}
		} else if ("shapeSelectionUpdate".equals(propName)) {
			// a comment shown at the active cell is drawn with the shapes
			if(sheet.commentList.findAt(sheet.getSelection().getActiveRow(), sheet.getSelection().getActiveColumn()) != null) {
				gridRenderer.clearCache();
				shapeRenderer.clearCaches();
			}
		} else if ("appStoped".equals(propName)){
			// All caches are dropped.
			gridRenderer.clearCache();
			shapeRenderer.clearCaches();
		}

		return result;
	}

	public final int getSheetIndex() {
		return sheetIndex;
	}

	/**
	 * Returns the topmost visible shape whose hit area contains (x, y), or null.
	 */
	public final IShape shapeAt(int x, int y) {
		/**
		 * find the topmost shape under the given point if any
		 */
		ShapeCollection shapes = sheet.getShapes();

		IShape shape = null;
		int size = shapes.getShapeCount();
		// Shapes are only tested when the sheet has any.
		if(size > 0) {
			// The pane index is what the layout calls take as their first argument.
			int columnOffset = sheetIndex; 

			// getting the layout of the sheet
			SheetLayout layout = this.layout;
			com.tf.thinkdroid.calcchart.view.data.ChartRowInfo rowInfo = this.chartDataB;
			com.tf.thinkdroid.calcchart.view.data.ChartColumnInfo columnInfo = this.chartDataC;
			// Lays out rows and columns for the current size to find the visible cell bounds used
			// to skip off-screen shapes.
			ColumnLayout currentColLayout =
					layout.layoutColumns(columnOffset, getWidth(), rowInfo);
			RowLayout currentRowLayout =
					layout.layoutRows(columnOffset, getHeight(), columnInfo);
			RectF vRect = new RectF();
			Matrix gfxTransform = null;

			// visible cell bounds
			int firstRow = columnInfo.start;
			int lastRow = ((RowInfo) currentRowLayout.lastRow()).index;
			int firstCol = rowInfo.start;
			int lastCol = ((com.tf.thinkdroid.calc.view.data.ColumnInfo) currentColLayout.lastColumn()).index;
		
			// Highest index first, so a shape later in the collection wins over one below it.
			for (int i = size - 1; i >= 0; --i) {
				shape = shapes.getShape(i);
				if (shape.isHidden()) {
					continue;
				}

				ShapeBounds bounds0 = (ShapeBounds)shape.getBounds();
				BoundsRect rect = bounds0.anchor;
				
				// get the adjusted intersection rect
				boolean isRotated = shape.getRotation() != 0;
				{
					int row1 = rect.startRow;
					int col1 = rect.startCol;
					int row2 = rect.endRow;
					int col2 = rect.endCol;
					// Rotated shapes are always tested, since rotation can bring them into view;
					// others are skipped when their anchor lies outside the visible cells.
					if (isRotated || 
							(row1 <= lastRow && 
									col1 <= lastCol && 
									row2 >= firstRow && 
									col2 >= firstCol)) {
				
						// convert the shape values to view values
						int x0 = layout.columnX(columnOffset, col1);
						int y0 = layout.rowY(columnOffset, row1);
						int w0 = layout.columnWidth(col1, false);
						int h0 = layout.rowHeight(row1, false);
						// Column offsets are in 1/1024 of the column width and row offsets in
						// 1/256 of the row height: a column 80 px wide with offset 512 gives 80 *
						// 512 >> 10 = 40 px, and a row 20 px high with offset 128 gives 20 * 128
						// >> 8 = 10 px.
						vRect.left = (w0 * rect.startColOffset >> 10) + x0;
						vRect.top = (h0 * rect.startRowOffset >> 8) + y0;
						
						x0 = layout.columnX(columnOffset, col2);
						y0 = layout.rowY(columnOffset, row2);
						w0 = layout.columnWidth(col2, false);
						h0 = layout.rowHeight(row2, false);
						vRect.right = x0 + (w0 * rect.endColOffset >> 10);
						vRect.bottom = (rect.endRowOffset * h0 >> 8) + y0;
						// mirror mode
						if(sheet.isRightToLeft()) {
							// Right-to-left: both edges are mirrored and swapped so left stays
							// less than right.
							float sx1 = vRect.left;
							vRect.left = CoordinateUtil.mirror(vRect.right, 0, getWidth());
							vRect.right = CoordinateUtil.mirror(sx1, 0, getWidth());
						}
						
						// check hitting bounds for auto filter
						if(shape instanceof CVHostControlShape) {
							CVHostControlShape hcs = (CVHostControlShape) shape;
							Copyable object = hcs.getDataSource();
							if (object != null && object instanceof AutoFilterColumn) {
								// check hidden column range
								// Filter buttons in hidden columns cannot be hit.
								if (sheet.isColumnHidden(rect.startCol)) {
									// Filter buttons in hidden columns are skipped.
									continue;
								}
								
								// keep the square shape
								float w = vRect.bottom - vRect.top;
								int buttonMaxSize =
										viewState.layout
												.context
												.getResources()
												.getDimensionPixelSize(2131296847);
								if (w > buttonMaxSize) {
									vRect.top = vRect.bottom - buttonMaxSize;
								}
								
								// mirror mode
								if(sheet.isRightToLeft()) {
									vRect.right = vRect.left + (vRect.bottom - vRect.top);									
								}else {
									vRect.left = vRect.right - (vRect.bottom - vRect.top);
								}
							}
						}

						// outline-only auto shapes are hit-tested against their stroked path
						if (shape instanceof CVAutoShape
								&& !(shape instanceof CVHostControlShape)
								&& (shape.getShapeType() == 20
										|| shape.getShapeType() == 32
										|| !com.tf.drawing.util.ShapeUtil.isNoneType(shape.getShapeType())
												&& !com.tf.drawing.util.ShapeUtil.isPictureType(shape.getShapeType())
												&& !shape.getFillFormat().getBooleanProperty(FillFormat.FILLED))) {
								
							// Within the bounds, the shape's outline and stroke paths are built in
							// the anchor rectangle, flipped, combined, mapped into the view
							// rectangle and stroked at the line width. A touch counts only if the
							// stroked outline meets a 60 px square centered on it, i.e. within
							// about 30 px of the line.
							if(vRect.contains(x, y)) {
								CVAutoShape autoShape = (CVAutoShape) shape;
								if (autoShape.getPath() != null) {
									int trCX = (int) vRect.left;
									int trCY = (int) vRect.top;
									int trCWidth = (int) vRect.width();
									int trCHeight = (int) vRect.height();
									
									Rectangle rectangle = new Rectangle(
											trCX, trCY, trCWidth, trCHeight);
									
									// get flip
									AffineTransform transform = ShapeTransforms.createFlipTransform(
											autoShape, rectangle.getCenterX(), rectangle.getCenterY());
									
									java.awt.geom.GeneralPath linePath = autoShape.getPath().getPath(autoShape, rectangle);
									if(linePath != null && !transform.isIdentity()) {
										linePath.transform(transform);
									}
									
									java.awt.geom.GeneralPath strokePath = autoShape.getPath().getStrokePath(
											autoShape, rectangle);
									if(strokePath != null && !transform.isIdentity()) {
										strokePath.transform(transform);
									}

									// combine both paths
									java.awt.geom.GeneralPath combinedPath = PathFactory.obtainPath();
									// combinedPath starts from the pool and is replaced by a clone
									// of the outline path when there is one.
									if(linePath != null) {
										combinedPath = (java.awt.geom.GeneralPath) linePath.clone();
										PathFactory.recyclePath(linePath);
									}
									
									if(strokePath != null) {
										combinedPath.append(strokePath, false);
										PathFactory.recyclePath(strokePath);
									}   
									
									Rectangle2D.Float destRect = new Rectangle2D.Float();
									destRect.x = vRect.left;
									destRect.y = vRect.top;
									destRect.width = vRect.width();
									destRect.height = vRect.height();
									
									// convert the path into the anchor rectangle
									CoordinateSpace convert =
										new CoordinateSpace(rectangle);
									java.awt.geom.GeneralPath convertedPath = convert.mapPath(combinedPath, destRect);
									
									PathFactory.recyclePath(combinedPath);
	
									java.awt.Shape stroked =
										new java.awt.BasicStroke(PaintFactory.getLineWidth(
												shape.getLineFormat().getDoubleProperty(LineFormat.WIDTH),
												1.0F)).createStrokedShape(convertedPath);
									java.awt.geom.Area area = new java.awt.geom.Area(stroked);
									PathFactory.recyclePath(convertedPath);
									// The square spans x - 30 to x + 30 and y - 30 to y + 30.
									if (area.intersects(x - 30, y - 30, 60.0, 60.0)) {
										return shape;
									}
								}
							}
						} else if(isRotated) {
							// A rotated shape is tested against the bounding box of its rotated
							// rectangle; the matrix is reused and reset for the next shape.
							gfxTransform = com.tf.thinkdroid.calc.util.ShapeUtils.createFlipRotateMatrix(gfxTransform, vRect.left, vRect.top, vRect.width(), vRect.height(), 
								shape.getRotation(), shape.isFlipH(), shape.isFlipV());
							gfxTransform.mapRect(vRect);
							
							if(vRect.contains(x, y)) {
								return shape;
							}
							
							gfxTransform.reset();
							
						}else if(vRect.contains(x, y)){
							return shape;
						}
					}
				}
			}
			// No hit: clear the last shape inspected by the loop.
			shape = null;
		}

		return shape;
	}

	public void notifySelectionAdjusting(Object[] newVal) {
		
		// Unlike notifySelectionRange, this applies the selection to the sheet before firing the
		// event.
		Selection2 newSelection = (Selection2)newVal[1];
		sheet.setSelection(newSelection);
		// notify view
		eventSupport.fire(CVMutableEvent.obtain(this, "selectionAdjusting", null, newVal));
	}

	public final boolean scrollBy(float distanceX, float distanceY) {
		// Movement is truncated to whole pixels. The horizontal part is dropped when four times it
		// is less than the vertical part: distanceX 10 with distanceY 50 gives 40 < 50, so x
		// becomes 0. Always returns true.
		int adjDistanceX = (int) distanceX;
		// suppress horizontal movement on a mostly vertical scroll
		if (Math.abs(adjDistanceX << 2) < Math.abs((int) distanceY)) {
			adjDistanceX = 0;
		}

		// The pane's layout reacts to "movedBy"; the scroll is not applied here.
		eventSupport.fire(CVMutableEvent.obtain(this, "movedBy", null, new Point(adjDistanceX, (int) distanceY)));

		return true;
	}

	/**
	 * Sets the current frozen state of the display
	 * 
	 * @param frozen
	 *            true if frozen, false otherwise
	 */
	public final void setFrozen(boolean frozen) {
		// Redraws only when the state really changes.
		if (frozen != this.frozen) {
			this.frozen = frozen;
			invalidate();
		}
	}

	/**
	 * Notifies the listeners that the selection is being adjusted.
	 * 
	 * @param col
	 * @param row
	 * @param newSel
	 * @return always true
	 */
	public boolean notifySelectionRange(int col, int row, CellRange newSel) {
		// notify view
		Object[] newVal = new Object[] { new CellRange(row, col, row, col), new Selection2(newSel) };
		// Only fires the event; the sheet's selection is left unchanged.
		eventSupport.fire(CVMutableEvent.obtain(this, "selectionAdjusting", null, newVal));
		return true;
	}

	public boolean handleShapeTouch(MotionEvent event) {
		// When no shape is being edited, the hovered shape is found afresh on every event. With no
		// tracker target the cells get the event; over any shape except a filter button the
		// tracker takes it.
		if (bookView.getEditingShape() == null) {
			hoverShape = shapeAt((int)event.getX(), (int)event.getY());
			if (trackerTarget.getTarget() == null) {
				return false;
			} else if (hoverShape != null) {
				if (!(hoverShape instanceof CVHostControlShape)) {
					trackerTarget.onTouch(this, event);
					return true;
				} else if (!(((CVHostControlShape) hoverShape).getDataSource() instanceof AutoFilterColumn)) {
					trackerTarget.onTouch(this, event);
					return true;
				}
			}
		} else {
			// While editing, moves over the hovered shape always go to the tracker.
			if (hoverShape != null && event.getAction() == MotionEvent.ACTION_MOVE) {
				trackerTarget.onTouch(this, event);
				return true;
			} else if (trackerTarget.onTouch(this, event)) {
				// The tracker took the event, so its target becomes the hovered shape.
				hoverShape = (IShape) trackerTarget.getTarget();
				return true;
			} else {
				// The tracker declined, so the touch falls through to cells.
				hoverShape = null;
			}
		}
		return false;
	}

	public void refreshView() {
		// Reloads the tracker with the activity's selected shapes when it has a target, then
		// re-lays out.
		if(trackerTarget.getTarget() != null) {
			trackerTarget.refreshItems((((CalcViewerActivity) getContext())).getSelectedShapes());
		}
		updateViewState(getWidth(), getHeight());
		invalidate();
	}

	public final BookView getBookView() {
		return bookView;
	}

	public CalcTrackerView getTrackerView() {
		return tracker;
	}

	public final ShapeTracker getShapeTracker() {
		return trackerTarget;
	}

	public final CVSheet getSheet() {
		return sheet;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn while the view has no size.
		if (getWidth() > 0 && getHeight() > 0) {
			try {
				// Grid first, then shapes, then the tracker on top.
				gridRenderer.draw(canvas, viewState);
				shapeRenderer.draw(canvas, viewState);

				// drawing the active cell
				if (!(((CalcViewerActivity) getContext()).isFullScreenMode()) && bookView.isSelectionMode()) {
					// The tracker is drawn only in selection mode outside full-screen mode.
					tracker.draw(canvas);
				}

			} catch (NullPointerException nPE) {
				// A null or out-of-range failure while drawing is logged rather than propagated.
				Log.e("View", nPE.getMessage(), nPE);
			} catch (IndexOutOfBoundsException iOBE) {
				Log.e("View", iOBE.getMessage(), iOBE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Always returns false, reporting keys as unhandled.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		CalcViewerActivity activity = (CalcViewerActivity) getContext();
		// No long press while search is expanded or when the sheet has a data source.
		if (activity.isSearchExpanded() || sheet.getDataSource() != null) {
			return;
		}
		
		// With selection disabled or several fingers down, a long press acts as a tap only while
		// an action mode exists.
		if (!bookView.selectionEnabled || bookView.multiTouch) {
			if (activity.actionMode != null) {
				handleTap(event);
			}
		} else {
			// A long press on a filter button outside action mode opens its menu like a tap.
			if (activity.actionMode == null && hoverShape != null 
					&& hoverShape instanceof CVHostControlShape 
					&& ((CVHostControlShape) hoverShape).getDataSource() instanceof AutoFilterColumn) {
				handleTap(event);
			} else {
				// Otherwise the active cell is brought into view, shape selection is cleared, the
				// tap is handled, and selection mode starts with an action mode if none is
				// running.
				Selection2 sel = sheet.getSelection();
				if (sel != null) {
					sheet.gotoCell(sel.getActiveRow(), sel.getActiveColumn());
				}
				activity.setSelectedShapes((ShapeCollection) null);
				handleTap(event);
				
				// Listeners are told selection mode is on.
				eventSupport.fire(CVMutableEvent.obtain(this, "selectionMode", null, Boolean.TRUE));
				if (activity.actionMode == null) {
					activity.startSelectionMode();
				}
			}
		}
	}

	@Override
	public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		// resize the renderers
		gridRenderer.setSize(width, height);
		// Renderers are resized before the layout is redone for the new size.
		shapeRenderer.setClipSize(width, height);
		updateViewState(width, height);
		invalidate();
	}

	public final void updateViewState(int width, int height) {
		// Requires layout to be set. layoutRows fills chartDataC with the first visible row and
		// its pixel offset, and layoutColumns fills chartDataB with the first visible column and
		// its offset.
		SheetViewState viewState = this.viewState;
		com.tf.thinkdroid.calcchart.view.data.ChartRowInfo chartData1 = this.chartDataB;
		com.tf.thinkdroid.calcchart.view.data.ChartColumnInfo chartData2 = this.chartDataC;
		viewState.rowRange = layout.layoutRows(sheetIndex, height, chartData2);
		viewState.columnRange = layout.layoutColumns(sheetIndex, width, chartData1);
		viewState.topRow = chartData2.start;
		viewState.leftColumn = chartData1.start;
		viewState.leftOffset = chartData1.offset;
		viewState.topOffset = chartData2.offset;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		// Null events are ignored and the handler's result is dropped.
		if (evt != null) {
			String propName = evt.getPropertyName();
			handlePropertyChange(propName, evt);
		}
	}
}
