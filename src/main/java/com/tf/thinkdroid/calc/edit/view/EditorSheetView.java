/*
 * Turns gestures on one sheet pane of the spreadsheet editor into cell selection, formula or chart
 * reference selection, autofill, context menus and shape tracking, and keeps the pane's render
 * caches in step with document property changes. Results leave as CVMutableEvent objects fired
 * through eventSupport, or as actions run on the CalcEditorActivity that is this view's context. A
 * drag shares state across calls: saveSelection and finishTouch record the anchor in
 * selectionStartRow/selectionStartCol, onScroll extends the range from it while sticky drag flags
 * on the EditorBookView keep one handle active, and finishTouch sends one selectionAdjusted after
 * the selectionAdjusting events that notifySelectionAdjusting flagged. Taps work in two steps:
 * onSingleTapUp arms firstTapPending, and onSingleTapConfirmed acts only once it is armed. When
 * viewerMode is set, the editing paths are skipped.
 */
package com.tf.thinkdroid.calc.edit.view;

import com.tf.thinkdroid.common.widget.track.TrackerChangeListener;
import android.view.View;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MotionEvent;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcChartData;
import com.tf.calc.doc.ItemList;
import com.tf.calc.doc.SeriesRef;
import com.tf.calc.doc.formula.calculation.ReferencePair;
import com.tf.chart.doc.util.ChartRangeUtil;
import com.tf.cvcalc.doc.AutoFilterColumn;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.Copyable;
import com.tf.cvcalc.doc.DocumentFlags;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.spreadsheet.doc.AbsoluteCellArea;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.SheetLimits;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellEditHelper;
import com.tf.thinkdroid.calc.edit.EditorShapeController;
import com.tf.thinkdroid.calc.edit.copypaste.ClipboardHolder;
import com.tf.thinkdroid.calc.edit.util.AutoFillHelper;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.calc.view.CalcTrackerView;
import com.tf.thinkdroid.calc.view.SheetView;
import com.tf.thinkdroid.calc.view.ShapeSelectionTracker;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.track.TrackerDrawable;

import java.beans.PropertyChangeEvent;
import java.util.Iterator;
import java.util.List;

/**
 * 문서 영역 view입니다. 특히 한 editor view에 여러개의 sheet가 있을 때 각각의 sheet를 일단 다 합쳐서 한 화면에 나타내게 되므로 sheetview가 필요합니다.
 */
public class EditorSheetView extends SheetView {
    /**
     * Set from the "viewerMode" property change. While true, scrolls only call selectRange, taps
     * and double taps take the base or viewer path, and shape touches and long presses are
     * ignored.
     */
    protected boolean viewerMode;

    /**
     * Static, so every sheet view shares one value. finishTouch treats 2 as a fill along columns,
     * comparing the finger column, and any other value as a fill along rows. A successful fill
     * resets it to 0.
     */
    private static int autoFillDirection = 0;

    /**
     * firstTapPending links onSingleTapUp to onSingleTapConfirmed: the first confirmed tap only
     * sets it, and later taps act. finishTouch runs an autofill only when autoFillPending and the
     * book's autoFillMode are both set, and it clears autoFillPending before filling.
     */
    private boolean firstTapPending, autoFillPending;

    /**
     * Source range for an autofill, passed to CellEditHelper.autoFill. After a successful fill it
     * becomes the sheet's current selection object. After a failed fill it is put back on the
     * sheet.
     */
    public Selection2 autoFillSelection;
    
    /**
     * Reference range used in formula and chart selection mode. onScroll and saveSelection point
     * it at the selection view's fillSource object, and onSingleTapUp then rewrites its index and
     * bounds in place, so those writes reach whatever object it holds at that moment.
     */
    private IndexedRange editSelection = new IndexedRange();

    /**
     * selectionAdjusted 이벤트를 보내야 하는지 나타내는 변수입니다.
     */
    private boolean selectionAdjustedPending = false;

    /**
     * Set when saveSelection cannot parse the formula being typed. While set, onSingleTapUp does
     * nothing and returns false. The next confirmed single tap or double-tap release clears it and
     * swallows the gesture.
     */
    private boolean formulaError;

    /**
     * Builds the editor tracker view and an EditorShapeController bound to this view. The
     * controller becomes shapeBoundsAdapter and also the tracker's change listener. trackerTarget
     * is the tracker's inner tracker cast to ShapeTrackHandler, which handleShapeTouch and
     * handlePropertyChange later depend on.
     */
    @Override
    public final void initTracker() {
        tracker = new CalcEditorTrackerView(getContext());
        shapeBoundsAdapter = new EditorShapeController(this);
        // The editor's tracker view makes a ShapeTrackHandler, which calls back the editor itself.
        ((CalcEditorTrackerView) tracker).setShapeBoundsAdapter((TrackerChangeListener) shapeBoundsAdapter);
        // The cast throws ClassCastException unless the tracker view's inner tracker is a
        // ShapeTrackHandler.
        trackerTarget = (ShapeTrackHandler) tracker.tracker;
    }

    /**
     * In edit mode, builds either a shape menu or a cell menu and hands it to the activity in an
     * "action_cxtmenu" event. When shapes are selected, the menu appears only if hoverShape is one
     * of them. Otherwise it appears only if the stored touch point lies inside the first selection
     * range's rectangle. In any other case the method returns without firing.
     */
    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        if (!viewerMode) {
            int x = (int)touchX;
            int y = (int)touchY;
            IShape hitted = hoverShape;
            ShapeCollection shapes = ((CalcEditorActivity)getContext()).getSelectedShapes();
            ContextMenuBuilder builder = null;
            if (shapes != null) {
                // drawing 객체의 컨텍스트 메뉴. 
                
                boolean hit = false;
                // A ShapeRange answers membership with its own contains. Other collections fall
                // back to indexOf, where -1 means absent.
                if (shapes instanceof ShapeRange) {
                    hit = ((ShapeRange)shapes).contains(hitted);
                } else {
                    hit = shapes.indexOf(hitted) != -1;
                }
                
                if (!hit) {
                    return;
                }
                
                // Shape menus use builder id 1002 with items 1, 2 and 5, and carry the selected
                // shapes as the "selectedShapes" attribute for whoever handles the menu.
                builder = new ContextMenuBuilder(1002, menu, null);
                builder.addId(1);
                builder.addId(2);
                builder.addId(5);
                
                builder.putAttribute("selectedShapes", shapes);
                
            } else {
                // 셀의 컨텍스트 메뉴.
                CellRange range = sheet.getSelection().getRange(0);
                Rect rect = new Rect();
                // Converts the first selection range into a pixel rectangle in this pane's
                // coordinates, so it can be compared directly with the stored touch point.
                layout.fillRectForRange(sheetIndex, range, rect);
                
                if (!rect.contains(x, y)) {
                    return;
                }
                
                // Cell menus use builder id 1001 with items 1 and 2. Item 3 is added only while
                // ClipboardHolder.instance is non-null.
                builder = new ContextMenuBuilder(1001, menu, null);
                builder.addId(1);
                builder.addId(2);

                if (ClipboardHolder.instance != null) {
                    builder.addId(3);
                }
            }
            // The builder is the event payload. The propagation id routes the event to the
            // activity.
            CVMutableEvent event = CVMutableEvent.create(this, "action_cxtmenu", null, builder);
            event.setPropagationId("target:activity");
            this.eventSupport.fire(event);
        }
    }
    
    /**
     * Returns false while the book is busy. In viewer mode it returns selectRange's result. With
     * scribble active or shapes selected, the pane scrolls. Otherwise the drag edits the selection
     * in one of four ways, checked in order: column handles when the range covers every row, row
     * handles when it covers every column, the bottom-right corner handle, or plain selectRange,
     * whose result is dropped so false is returned. Handle drags return false. The corner path
     * returns true.
     */
    @Override
    public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        boolean retValue = false;
        
        if (bookView.busy) {
            retValue = false;
        } else if (viewerMode) {
            retValue = selectRange(e2, distanceX, distanceY, null, null);
        } else {
	        CalcEditorActivity calcAct = (CalcEditorActivity)getContext();
	        if (!calcAct.scribbleActive && calcAct.getSelectedShapes() == null) {
	            // Outside formula reference selection, a drag ends in-cell editing. In that mode
	            // editing stays open so the dragged range can flow into the formula.
	            if(!((EditorBookView)bookView).formulaSelectionMode){
	                calcAct.stopEditing();
	            }
				
	            // sel is a duplicate, so changes made below never touch the sheet's selection
	            // directly. They only travel out in the adjusting events.
	            resetSelectionRanges();
	            Selection2 sel = this.sheet.getSelection().duplicate();
	            
	            CellRange range = sel.getRange(0);
				// selRng aliases the inherited selectionRange field, so every write below changes
				// that shared range, which onDoubleTapEvent later reads as the active cell source.
				CellRange selRng = selectionRange;

	            EditorBookView book = (EditorBookView)bookView;
	            
	            int x = (int)e2.getX();
	            int y = (int)e2.getY();
	            
	            // Mirrors x for right-to-left sheets so column lookup works in left-to-right
	            // layout coordinates. For example, on an 800 px pane a touch at x 100 is looked up
	            // at x 700.
	            if(sheet.isRightToLeft()) {
	                x = this.getWidth() - (x + 0);
	            }
	            
	            int col = layout.columnIndexAt(sheetIndex, x);
	            int row = layout.rowIndexAt(sheetIndex, y);
	
	            // The single cell under the finger. It is sent as the first element of every
	            // adjusting event.
	            CellRange currentRange = new CellRange(row, col, row, col);

	            Object[] args = new Object[2];
	            args[0] = currentRange;
	            
	            // Both flags come from the sheet's first range. In formula mode the reference
	            // range can also turn one of them on, with all-rows coverage checked first.
	            boolean entireRow = (sheet.getSelection().getRange(0).coversAllRows((SheetLimits) sheet.getBook()));
		        boolean entireColumn = (sheet.getSelection().getRange(0).coversAllColumns(sheet.getBook()));
		        
	            editSelection = ((EditorSelectionView) book.selectionView).fillSource;
	            
				// In formula selection mode, the reference range, not the sheet selection, is the
				// range whose handles are dragged and whose rectangle is measured.
				if(book.formulaSelectionMode){
				    if (editSelection.coversAllRows((SheetLimits) sheet.getBook())) {
				        entireRow = true;
				    } else if(editSelection.coversAllColumns((SheetLimits) sheet.getBook())) {
				        entireColumn = true;
				    }
				    
					range = editSelection; 
				}
				
	            Rect rec = new Rect();
	            layout.fillRectForRange(sheetIndex, range, rec);
	            
	            // When the range spans every row, only its columns can change. The handle zones
	            // are measured against a rectangle stretched to the full pane height.
	            if (entireRow) {
	                int targetY = (int)touchY;
	                
	                if(sheet.getHasFrozenRanges()){
	                    // With frozen panes, the height covers this pane plus the pane stacked
	                    // with it (index ^ 2) from y 0. Panes with bit 2 set add the top pane
	                    // height to targetY, so the midpoint test uses one combined scale.
	                    rec.bottom = (book).getSheetHeight(sheetIndex) + (book).getSheetHeight(sheetIndex ^ 2);
		                rec.top = 0;
		                
		                if((sheetIndex & 2) != 0) {
		                    targetY = targetY + layout.topPaneHeight;
		                }
	                    
	                } else{
	                    rec.bottom = (book).getSheetHeight(sheetIndex);
	                }

	                
	                // Handle zone at the right edge: the stored touch is within 100 px of
	                // rec.right and of the rectangle's vertical midpoint, and nearer the right
	                // edge than the left, unless the other handle is already being dragged.
	                // dragColumnLeft keeps this branch across later scroll events. Example: rec
	                // 200..400 wide and 1000 tall, touch (450, 520): 350 ≤ 400 ≤ 550, 420 ≤ 500 ≤
	                // 620, and -50 < 250, so this branch runs.
	                if (((!(book).dragColumnRight && touchX - 100 <= rec.right && touchX + 100 >= rec.right &&
	                        targetY - 100 <= rec.bottom/2 && targetY + 100 >= rec.bottom/2 && rec.right - touchX < touchX - rec.left) ||
	                        (book).dragColumnLeft)) {
	                     // Left starting point
	                    
	                	short col1 = range.startCol;
	                    // The range's start column stays as the anchor and the end column follows
	                    // the finger. setRangeAndReset spans rows 0 to the sheet's max row.
	                    int col2 = layout.columnIndexAt(sheetIndex, x);

                        selRng.startCol = col1;
                        selRng.endCol = (short)col2;
	                    sel.setRangeAndReset(0, selRng.startCol, sheet.getLimits().getMaxRow(), selRng.endCol);
	                    
						// If the active cell falls outside the new range, it moves to the old
						// active row at the anchor column, so it never sits outside the selection.
						if(!sel.containsRange(sel.activeCell)) {
	                        sel.moveActiveCell(sheet.getSelection().getActiveRow(), col1);
						}

                        // Formula mode sends a formula or chart adjusting event. Otherwise the
                        // selection goes through notifySelectionAdjusting, which also queues the
                        // selectionAdjusted event for finishTouch.
                        if (book.formulaSelectionMode) {
                            notifyFormulaRangeAdjusting(sel.getRange(0), currentRange);
                        } else {
                            args[1] = sel;
                            notifySelectionAdjusting(args);
                        }
	                    
	                    // Chooses which handle flag stays set for the next scroll event. Control
	                    // passes to the other branch unless the anchor is visible (at or after the
	                    // first column), the finger column is at or left of it, and e2 is closer
	                    // to rec.left than to rec.right.
	                    boolean change = true;
	                    
	                    if (col1 >= layout.getFirstColumn() && col1 >= col2 && Math.abs(rec.left - e2.getX()) < Math.abs(rec.right - e2.getX())) {
	                        change = false;
	                    }
	                    
	                    if (change) {
	                        (book).dragColumnRight = false;
	                        (book).dragColumnLeft = true;
	                    } else {
	                        (book).dragColumnRight = true;
	                        (book).dragColumnLeft = false;
	                    }
	                    
	                    retValue = false;
	                } else if (((!(book).dragColumnLeft && touchX - 100 <= rec.left && touchX + 100 >= rec.left && 
	                        targetY - 100 <= rec.bottom/2 && targetY + 100 >= rec.bottom/2) || (book).dragColumnRight)) {
	                    // Right ending point
	                    
	                    short col1 = range.endCol;
	                    // Left-edge handle: the touch is within 100 px of rec.left and of the
	                    // vertical midpoint, or dragColumnRight is still set. The range's end
	                    // column is anchored and the start column follows the finger.
	                    int col2 = layout.columnIndexAt(sheetIndex, x);
	                    
	                    Log.d("test", "#2 col1 = "+ col1 + ", col2 = " + col2);
	                    
	                    selRng.endCol = col1;
	                    selRng.startCol = (short)col2;
	                    sel.setRangeAndReset(0, selRng.startCol, sheet.getLimits().getMaxRow(), selRng.endCol);
	                    
	                    if(!sel.containsRange(sel.activeCell)) {
	                        sel.moveActiveCell(sheet.getSelection().getActiveRow(), col1);
	                    }
	                    
                        if (book.formulaSelectionMode) {
                            notifyFormulaRangeAdjusting(sel.getRange(0), currentRange);
                        } else {
                            args[1] = sel;
                            notifySelectionAdjusting(args);
                        }
	                    
	                    boolean change = false;
	                    
	                    // Hands the drag back to the right-edge branch when the anchor is at or
	                    // before the last visible column, the finger is at or right of it, and e2
	                    // is closer to rec.right.
	                    if (col1 <= layout.getLastColumn() && col1 <= col2 && Math.abs(rec.left - e2.getX()) > Math.abs(rec.right - e2.getX())) {
	                        change = true;
	                    }
	                    
	                    if (change) {
	                        (book).dragColumnRight = false;
                            (book).dragColumnLeft = true;
	                    } else{
	                        (book).dragColumnRight = true;
	                        (book).dragColumnLeft = false;
	                    }

	                    retValue = false;
	                } else {
	                    // Touch not near a column handle: falls back to an ordinary range
	                    // selection.
	                    retValue = selectRange(e2, distanceX, distanceY, null, null);
	                }

	                
				} else if (entireColumn) {
	                // Mirror of the column case for a range covering every column. Width spans
	                // this pane plus the side-by-side pane (index ^ 1), and panes with bit 1 set
	                // add the left pane width to targetX.
	                int targetX = (int)touchX;
	                
	                if (sheet.getHasFrozenRanges()) {
	                    rec.right = (book).getSheetWidth(sheetIndex) + (book).getSheetWidth(sheetIndex ^ 1);
	                    rec.left = 0;
	                    
	                    if ((sheetIndex & 1) != 0) {
	                        targetX = targetX + layout.leftPaneWidth;
	                    }
	                } else {
	                    rec.right = (book).getSheetWidth(sheetIndex);
	                }
	                
	                
	                // Top handle: the touch is within 100 px of rec.top and of the horizontal
	                // midpoint, and nearer the top than the bottom, or dragRowTop is still set.
	                // The end row is anchored and the start row follows the finger, across columns
	                // 0 to the max column.
	                if (((!(book).dragRowBottom && touchY - 100 <= rec.top && touchY + 100 >= rec.top &&
	                        targetX - 100 <= rec.right/2 && targetX + 100 >= rec.right/2 && touchY - rec.top < rec.bottom - touchY) ||
	                        (book).dragRowTop)) {
	                    // Top starting point
	                    int row1 = range.endRow;
	                    int row2 = layout.rowIndexAt(sheetIndex, y);
	                    
	                    selRng.endRow = row1;
	                    selRng.startRow = row2;
	                    sel.setRangeAndReset(selRng.startRow, 0, selRng.endRow, sheet.getLimits().getMaxColumn());

	                    if(!sel.containsRange(sel.activeCell)) {
	                        sel.moveActiveCell(row1, sheet.getSelection().getActiveCol());
	                    }
	                    
                        if (book.formulaSelectionMode) {
                            notifyFormulaRangeAdjusting(sel.getRange(0), currentRange);
                        } else {
                            args[1] = sel;
                            notifySelectionAdjusting(args);
                        }
	                    
	                    boolean change = false;
	                    
	                    // Switches to the bottom handle once the finger row is at or below the
	                    // anchor and e2 is closer to the bottom edge.
	                    if (row2 >= row1 && Math.abs(rec.top - e2.getY()) > Math.abs(rec.bottom - e2.getY())) {
	                        change = true;
	                    }
	                    
	                    if (change) {
	                    	(book).dragRowTop = false;
	                    	(book).dragRowBottom = true;
	                    } else{
	                    	(book).dragRowTop = true;
	                    	(book).dragRowBottom = false;
	                    }
	                    
	                    retValue = false;
	                } else if (!(book).dragRowTop && touchY - 100 <= rec.bottom && touchY + 100 >= rec.bottom &&
	                        targetX - 100 <= rec.right/2 && targetX + 100 >= rec.right/2 || (book).dragRowBottom) {
	                    // Bottom ending point
	                    int row1 = range.startRow;
	                    // Bottom handle: the start row is anchored and the end row follows the
	                    // finger. The drag returns to the top branch once the finger row is above
	                    // the anchor and e2 is closer to the top edge.
	                    int row2 = layout.rowIndexAt(sheetIndex, y);
	                    
	                    selRng.startRow = row1;
	                    selRng.endRow = row2;
	                    sel.setRangeAndReset(selRng.startRow, 0, selRng.endRow, sheet.getLimits().getMaxColumn());
	                    
	                    if(!sel.containsRange(sel.activeCell)) {
	                        sel.moveActiveCell(row1, sheet.getSelection().getActiveCol());
	                    }
	                    
                        if (book.formulaSelectionMode) {
                            notifyFormulaRangeAdjusting(sel.getRange(0), currentRange);
                        } else {
                            args[1] = sel;
                            notifySelectionAdjusting(args);
                        }

	                    boolean change = false;
	                    
	                    if (row2 < row1 && Math.abs(rec.top - e2.getY()) < Math.abs(rec.bottom - e2.getY())) {
	                        change = true;
	                    }
	                    
	                    if (change) {
	                    	(book).dragRowTop = true;
	                    	(book).dragRowBottom = false;
	                    } else {
	                    	(book).dragRowTop = false;
	                    	(book).dragRowBottom = true;
	                    }
	                    
	                    retValue = false;
	                } else {
	                    retValue = selectRange(e2, distanceX, distanceY, null, null);
	                }
	                
	            } else if ((touchX + 50 >= rec.right && touchY + 50 >= rec.bottom && 
	                    touchX < rec.right + 50 && touchY < rec.bottom + 50) || (book).handleDragging) {
	            	(book).setSelectionMode(true);
	                // Corner handle: the stored touch falls in a 100 px square centred on the
	                // bottom-right corner, or handleDragging is already set. For rec.right 400 and
	                // rec.bottom 300, that square is x 350..449 and y 250..349. Selection mode is
	                // switched on before the range is rebuilt.
	                retValue = true;
	                
	                if (e2 != null) {
	                    lastAction = e2.getAction();
	                }
	                
	                CellRange activeCell = sel.activeCell;
	                
	                if (lastAction == MotionEvent.ACTION_MOVE) {
	                    // On each move, the range is rebuilt from the anchor saved by
	                    // saveSelection or finishTouch out to the finger cell, so the drag never
	                    // drifts from where it started.
	                    selRng.startRow = selectionStartRow;
	                    selRng.startCol = (short)selectionStartCol;

	                    selRng.setEndRow(row);
	                    selRng.setEndCol(col);

	                    // When copiedRanges is set, the dragged range is passed with them through
	                    // CalcUtils.mergeOverlappingRanges before it is reported.
	                    if(copiedRanges != null) {
	                        CalcUtils.mergeOverlappingRanges(selRng, copiedRanges, 0, copiedRanges.length);
	                    }
	                    
	                    if (book.formulaSelectionMode) {
	                        ((EditorSelectionView) book.selectionView).invalidate();
	                        retValue = notifyFormulaRangeAdjusting(selRng, currentRange);
	                    } else {
                            // Keeps the old active cell if it still overlaps the new range, and
                            // otherwise uses the range's top-left cell. Dragging from B2 to D4
                            // with active cell A1 gives active cell B2.
                            Selection2 sheetSelection = new Selection2(selRng);
                            if (selRng.overlaps(activeCell)) {
                                sheetSelection.moveActiveCell(activeCell.startRow, activeCell.startCol);
                            } else {
                                sheetSelection.moveActiveCell(selRng.startRow, selRng.startCol);
                            }

                            args[1] = sheetSelection;
                            notifySelectionAdjusting(args);
	                    }
	                }
	            } else {
	                // Neither edge nor corner: selectRange gets the duplicate selection and the
	                // rectangle, and its result is ignored.
	                selectRange(e2, distanceX, distanceY, sel, rec);
	                (book).setSelectionMode(false);
	            }
	        } else {
	            // With scribble active or shapes selected, the drag scrolls the pane instead of
	            // selecting.
	            retValue = scrollBy(distanceX, distanceY);
	        }
        }

        return retValue;
    }

    /**
     * In formula mode, sends a formula or chart adjusting event and returns true. Otherwise it
     * fires "selectionAdjusting" directly through eventSupport, bypassing
     * notifySelectionAdjusting, so no selectionAdjusted event is queued for finishTouch.
     */
    @Override
    public final boolean notifySelectionRange(int column, int row, CellRange range) {
        boolean ret = true;
        
        CellRange currentRange = new CellRange(row, column, row, column);
        EditorBookView book = (EditorBookView)bookView;
        
        if(book.formulaSelectionMode){
            ((EditorSelectionView) book.selectionView).invalidate();
            ret = notifyFormulaRangeAdjusting(range, currentRange);
        } else{
            Selection2 sheetSelection = new Selection2(range);
            Object[] objs = {currentRange, sheetSelection };
            CVMutableEvent notice = CVMutableEvent.create(EditorSheetView.this, "selectionAdjusting", null, objs);
            eventSupport.fire(notice);
        }
        
        return ret;
    }
    
    @Override
    public final void saveSelection(CalcViewerActivity act) {
    	CalcEditorActivity calcAct = (CalcEditorActivity)act;

    	boolean isFormulaSelection = ((EditorBookView)this.bookView).formulaSelectionMode;
    	
    	// If the activity is editing a formula and the book view is too, the book switches into
    	// formula selection mode, so the touch picks references rather than ending the edit.
    	if (!isFormulaSelection && calcAct.isFormulaEditing()) {
    		if (((EditorBookView)this.bookView).isFormulaEditing()) {
    		    ((EditorBookView)this.bookView).setFormulaSelectionMode(true);
    		    isFormulaSelection = true;
    		}
    	} 
    	
    	// Reached only for editing that is not a formula reference pick. The text is checked and
    	// then committed through the action with keepFocus true. formulaError is not cleared here,
    	// so while it is set the commit is skipped.
    	if (calcAct.isFormulaEditing() && !isFormulaSelection) {
			String formula = calcAct.getCellEditor().getText().toString();
			
			// Only text starting with '=' is parsed. For example, "=SUM(" that fails to parse sets
			// formulaError and shows the message, while "abc" skips the check.
			if (formula != null && formula.length() > 0 && formula.charAt(0) == '=') {
			    try {
			        ((CalcWorkbook) getSheet().getWorkbook()).getFormulaParser().getParser().parse(formula, getSheet().getSheetIndex(), true);
			    } catch (FormulaException e) {
			        formulaError = true;
			        ((CalcEditorActivity)act).showContextMessage(getResources().getString(2131166722));
			        
			        // Returning here leaves selectionStartRow/selectionStartCol at their previous
			        // values.
			        return;
			    }
			}
			
			if (!formulaError) {
	    		ActionParams ap = new ActionParams(2);
	    		ap.put("keepFocus",  Boolean.TRUE);

	    		act.getAction(2131493498).action(ap);
			}
    	} 
    	
        // Records the drag anchor that onScroll's corner handle grows from: the reference range
        // start in formula mode, otherwise the active range start.
        if (((EditorBookView)this.bookView).formulaSelectionMode) {
            editSelection = ((EditorSelectionView) ((EditorBookView)this.bookView).selectionView).fillSource;
            selectionStartRow = editSelection.startRow;
            selectionStartCol = editSelection.startCol;
        } else{
            selectionStartRow = sheet.getSelection().getActiveRange().startRow;
            selectionStartCol = sheet.getSelection().getActiveRange().startCol;
        }
    }
    
    @Override
    public final void finishTouch(MotionEvent event, CalcViewerActivity act) {
        
        EditorBookView book = (EditorBookView)this.bookView;
        
        // Autofill path. It runs only when the book is in autofill mode and a fill is pending, and
        // it clears the pending flag first so a second finish cannot repeat the fill.
        if (book.autoFillMode && autoFillPending) {
            autoFillPending = false;

            CellRange currentSelection = getSheet().getSelection().getActiveRange();
            autoFillSelection.getActiveRange();
            autoFillSelection.getActiveRange();
            
            boolean result = false;
            short column;
            int row;
            
            // 레이아웃이 바뀌어 있는 경우 이벤트에 일치시켜야 한다.
            int x = (int) event.getX();
            // Mirrors x for right-to-left sheets before the column lookup, matching onScroll.
            if (sheet.isRightToLeft()) {
                x = this.getWidth() - (x + 0);
            }
            int pointCol = layout.columnIndexAt(sheetIndex, x);
            int pointRow = layout.rowIndexAt(sheetIndex, (int) event.getY());
            
            // Picks the cell to fill to from the current selection's corners. Example for a
            // row-wise fill: selection rows 2-5, columns 1-3, source start row 2; a finger at row
            // 6 gives (5,3), and a finger at row 0 gives (2,3). A column-wise fill uses the
            // bottom-right corner when the finger is right of the source start column, otherwise
            // the bottom-left.
            if (autoFillDirection == 2) {
                if (pointCol > autoFillSelection.getActiveRange().startCol) {
                    row = currentSelection.endRow;
                    column = currentSelection.endCol;
                } else {
                    row = currentSelection.endRow;
                    column = currentSelection.startCol;
                }
            } else {
                if (pointRow > autoFillSelection.getActiveRange().startRow) {
                    row = currentSelection.endRow;
                    column = currentSelection.endCol;
                } else {
                    row = currentSelection.startRow;
                    column = currentSelection.endCol;
                }
            }
            
            // CellEditHelper.autoFill reports whether the fill succeeded.
            result = CellEditHelper.autoFill(row, column, autoFillSelection, (CalcEditorActivity)act);
            
            if (result) {
                // On success, the current selection becomes the next source, the direction resets,
                // and the activity's autofill state is cancelled. On failure, the sheet selection
                // goes back to the source.
                autoFillSelection = sheet.getSelection();
                autoFillDirection = 0;
                
				AutoFillHelper.cancel((CalcEditorActivity)this.getContext());
            } else {
                sheet.setSelection(autoFillSelection);
            }
        } else{
            // While editing chart data in formula selection mode, and not flinging or busy, a
            // touch ending on a shape clears the chart shape being edited, and a multi-cell
            // reference sends a press event.
            CellRange currentSelection = ((EditorSelectionView) book.selectionView).fillSource;
            
            if (book.formulaSelectionMode && book.isEditingChart() && !this.flinging && !(bookView.busy) ) {
                
                if (hoverShape != null) {
                    ((EditorBookView) this.bookView).setCurrentEditingChartShape(null);
                } else if (!currentSelection.isSingleCell()) {
                    dispatchPressEvent(event);
                }
            }
        }
        // flinging is cleared at the end of every touch, so it only affects the gesture that set
        // it.
        flinging = false;

        // Resets the drag anchor to the sheet's active range, even in formula mode, where
        // saveSelection would use the reference range.
        selectionStartRow = sheet.getSelection().getActiveRange().startRow;
		selectionStartCol = sheet.getSelection().getActiveRange().startCol;
 
		bookView.invalidate();
		
		// Sends one "selectionAdjusted" per gesture, however many adjusting events
		// notifySelectionAdjusting queued during it.
		if (selectionAdjustedPending) {
	        CVMutableEvent event2 = CVMutableEvent.create(this, "selectionAdjusted", null, null);
	        this.eventSupport.fire(event2);
			selectionAdjustedPending = false;
		}
    }
    
    /**
     * Sends presenter action 32 with the raw event coordinates, not mirrored for right-to-left
     * sheets, and the selection view's fillSource as "currentRange".
     */
    private void dispatchPressEvent(final MotionEvent event) {
        CalcEditorActivity act = (CalcEditorActivity) getContext();
        IndexedRange currentSelectionRange = ((EditorSelectionView) ((EditorBookView) bookView).selectionView).fillSource;
        ActionParams ap = new ActionParams();
        ap.put("pressedX", Integer.valueOf((int) event.getX()));
        ap.put("pressedY", Integer.valueOf((int) event.getY()));
        ap.put("currentRange", currentSelectionRange);

        act.getPresenter().performAction(32, ap);
    }
    
    @Override
    public boolean onSingleTapConfirmed(final MotionEvent event) {
        // A pending formula error swallows this tap and is cleared, so the next tap is handled
        // normally.
        if (formulaError) {
            formulaError = false;
            return false;
        } else {
            CalcEditorActivity act = (CalcEditorActivity)getContext();
            Selection2 sel = sheet.getSelection();
            if (viewerMode) {
                act.getAction(2131494204).action(null);
                return false;
            } else {
                // Scribbling, an unfinished load or a locked document blocks cell taps, and the
                // method returns false.
                if (act.scribbleActive) {
                    return false;
                } else if (!act.allLoaded) {
                    return false;
                } else if (act.isDocumentLocked()) {
                    return false;
                }

                // Uses the stored touch point, not the event's, to find the tapped cell.
                int row = layout.rowIndexAt(sheetIndex, (int)touchY);
                int col = layout.columnIndexAt(sheetIndex, (int)touchX);

                // Taps on shapes return true without acting. Shape handling belongs to
                // onSingleTapUp.
                if (hoverShape == null) {
                    if(!((EditorBookView)(bookView)).formulaSelectionMode){
                        act.stopEditing();
                    }
                    
                    if (act.formulaBar.getVisibility() != View.VISIBLE) {
                        act.formulaBar.setVisibility(View.VISIBLE);
                    }
                    
                    // The first confirmed tap only arms the next one. onSingleTapUp also arms it
                    // when a tap lands inside the current selection.
                    if (!firstTapPending) {
                        firstTapPending = true;
                        
                        return false;
                    } else {
                        EditorBookView book = act.getBookView();
                        
                        if (book == null) {
                            return false;
                        }

                        // An armed tap inside the selection, outside formula reference selection,
                        // sends presenter action 2 with the tap coordinates.
                        if (!book.formulaSelectionMode && sel.containsCell(row, col)) {
                            ActionParams ap = new ActionParams();
                            ap.put("pressedX", Integer.valueOf((int) event.getX()));
                            ap.put("pressedY", Integer.valueOf((int) event.getY()));
                            act.getPresenter().performAction(2, ap);
                        }
                    }
                }

                return true;
            }
        }
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent event) {
        if (viewerMode) {
            return false;
        } else {
            boolean ret = true;
            CalcEditorActivity act = (CalcEditorActivity)getContext();
            // Works only when not scribbling and with no formula error pending. Otherwise it
            // returns false.
            if (!act.scribbleActive && !formulaError) {
                IShape srcShape = hoverShape;
                
                if (!((CalcEditorActivity)getContext()).scribbleActive && (srcShape != null)) {
                    // With no shape host on the book view, a shape tap may select the shape or
                    // open an autofilter menu.
                    if (this.bookView.getShapeHost() == null) {
                    	// Autofilter buttons, when no formula is being edited, open a menu and
                    	// return true whether or not the menu is shown. Other host-control shapes
                    	// fall through without hiding the side list. Any other shape hides it
                    	// first.
                    	if (srcShape instanceof CVHostControlShape) {
                    		if (!act.isFormulaEditing()) {
                	            Copyable copyable = ((CVHostControlShape)srcShape).getDataSource();
                	            if (copyable != null && copyable instanceof AutoFilterColumn) {
        	                		 // 오토필터가 붙은 컬럼에 대해서는 컬럼헤더를 눌렀을 경우, 
        	                		 // 컨텍스트 메뉴를 보여준다. 컬럼헤더로 설정한다.
         	                		AutoFilterColumn column = (AutoFilterColumn)copyable;
        	                		// The menu's x and width come from the filter range's last
        	                		// column. colHeight is the top pixel of the row after the
        	                		// tapped one, which is where that row ends.
        	                		int x = layout.columnPixel(column.getRange().endCol);
        	                        int width = layout.columnPixel(column.getRange().endCol + 1) - x;
        	                		int onlyY = layout.rowIndexAt(sheetIndex, (int)event.getY());
        	                		int colHeight = layout.rowPixel(onlyY + 1);

                			        // The click sound and menu only happen once the document is
                			        // fully loaded and unlocked.
                			        if (act.allLoaded && !act.isDocumentLocked()) {
                                        setSoundEffectsEnabled(true);
        		                        AudioManager am = (AudioManager)act.getSystemService(Context.AUDIO_SERVICE);
        		                        am.playSoundEffect(AudioManager.FX_KEY_CLICK);

        		                        act.showShapeMenu(srcShape, column, x, colHeight, width);
        			                }
        	                		return ret;
                	            } 
                    		}
                    		
                		} else {
                        	act.setSideListVisible(false);
                		}
                        
                		// The shape can be selected when the active sheet has no flags, is
                		// unprotected, or allows flag 1.
                		DocumentFlags rangeProtectionFlags = act.getDocument().getActiveSheet2().selectionModel;
                        boolean isEnabled = 
                            (rangeProtectionFlags == null || !rangeProtectionFlags.isProtected()
                                    || rangeProtectionFlags.isAllowed(1));
                        
                        if(isEnabled){
                            // With frozen panes, the shape goes to the book's freezePaneTracker.
                            // Otherwise it goes to this pane's tracker, and touchHandled is set so
                            // a following double-tap release replays this method.
                            if(sheet.getHasFrozenRanges()){
                                ShapeCollection shapes = new ShapeRange();
                                shapes.add(hoverShape);

                                ((EditorBookView) getBookView()).freezePaneTracker.setTarget(shapes);
                            } else{
                                ShapeCollection shapes = new ShapeRange();
                                shapes.add(hoverShape);
    
                                this.trackerTarget.applyTargets(shapes);
                                this.touchHandled = true;
                            }
                        }
                    }
                    
                    // Any formula being edited is committed through the same action saveSelection
                    // runs, here with keepFocus false.
                    if (act.isFormulaEditing()) {
                        ActionParams ap = new ActionParams(2);
                        ap.put("keepFocus",  Boolean.FALSE);

                        act.getAction(2131493498).action(ap);
                    }
                } else if (hoverShape == null) {
                    if (((EditorBookView)(bookView)).autoFillMode) {
                        ((EditorBookView)(this.bookView)).setAutoFillMode(false);
                    }
                    
                    Selection2 sel = sheet.getSelection();
                    int row = layout.rowIndexAt(sheetIndex, (int)touchY);
                    int col = layout.columnIndexAt(sheetIndex, (int)touchX);

                    act.setSideListVisible(false);

                    DocumentFlags flags = sheet.selectionModel;

                    // On a protected sheet, a disallowed flag 16384, or a disallowed flag 1024 on
                    // a locked cell, rejects the tap. firstTapPending is cleared so the next
                    // confirmed tap only arms again.
                    if (flags != null && flags.isProtected()) {
                        if (!flags.isAllowed(16384)) {
                            this.firstTapPending = false;
                            return false;
                        } else if (!flags.isAllowed(1024) && sheet.getCellFormat(row, col).isLocked()) {
                            this.firstTapPending = false;
                            return false;
                        }
                    }

                    this.touchHandled = false;
                    CellRange activeRange = sel.getActiveRange();
                    // True only when the active range runs from (0,0) to the sheet's max row and
                    // column, that is, the whole sheet.
                    boolean entireSheetSelected = activeRange.startCol == 0 && activeRange.startRow == 0
                            && sheet.getLimits().getMaxColumn() == activeRange.endCol
                            && sheet.getLimits().getMaxRow() == activeRange.endRow;
                    
                    EditorBookView book = ((EditorBookView)this.bookView);
                    
                    CellRange currentSelection = ((EditorSelectionView) book.selectionView).fillSource;
                    
                    // A tap inside a partial selection leaves the selection unchanged and arms
                    // firstTapPending, so onSingleTapConfirmed performs its action.
                    if (sel.containsCell(row, col) && !book.formulaSelectionMode && entireSheetSelected == false) {
                        firstTapPending = true;
                        this.bookView.setCellSelection(true);
                        
                    } else if(book.formulaSelectionMode && book.isEditingChart()
                            && editSelection.getSheetIndex(this.bookView.getBook()) == this.bookView.getBook().getActiveSheetIndex()
                             && currentSelection.containsCell(row, col) && !this.flinging && !(bookView.busy)){
                        
                        // Chart data editing: a tap inside the reference range on the active sheet
                        // is forwarded as a press event rather than starting a new reference.
                        this.firstTapPending = true;
                        
                        if (!bookView.isCellSelectionVisible()) {
                            bookView.setCellSelection(true);
                        }
                        
                        dispatchPressEvent(event);
                        
                    } else{
                        // Any other tap makes this pane the sheet's active pane and turns
                        // selection mode off. Nothing else changes until the layout is ready.
                        firstTapPending = false;
                        
                        getSheet().activePane = (short) book.indexOfSheetView(this);
                        
                        book.setSelectionMode(false);

                        if (layout.isReady()) {
                            if (book.formulaSelectionMode) {
                                // The reference collapses to the tapped cell with the current
                                // selection height as its index. The event name depends on whether
                                // a chart or a formula is being edited.
                                this.editSelection.setIndex(CalcUtils.getSelectionHeight(sheet));
                                this.editSelection.setBounds(row, col, row, col);

                                Object[] objs = {new CellRange(row, col, row, col), this.editSelection};
                                CVMutableEvent notice = null;
                                if(book.isEditingChart()) {
                                    notice = CVMutableEvent.create(EditorSheetView.this, "chartDataSelection", null, objs);
                                } else {
                                    notice = CVMutableEvent.create(EditorSheetView.this, "formulaSelection", null, objs);
                                }
                                eventSupport.fire(notice);
                            } else if (entireSheetSelected){
                               
                                // A tap with the whole sheet selected collapses the selection to
                                // the tapped cell.
                                sheet.selectCell(sel, row, col);
                                
                            } else if (sel.containsCell(row, col)) {
                                // Inside the selection, only the active cell moves, and
                                // setSelection is skipped when the tapped cell is already active.
                                if (row != sel.getActiveRow() || col != sel.getActiveCol()) {
                                    Selection2 sel2 = sel.duplicate();
                                    sel2.moveActiveCell(row, col);
                                    sheet.setSelection(sel2);
                                }
                            } else {
                                // Exceptions from selectCell are logged and swallowed, so a failed
                                // cell selection leaves the old selection in place.
                                try {
                                    sheet.selectCell(sheet.getSelection(), row, col);
                                } catch (Exception e) {
                                    TFLog.e(TFLog.Category.CALC, e.getMessage(), e);
                                }
                            }
                         }
                    }
                }
            } else {
                // Scribbling or a pending formula error makes the tap unhandled.
                ret = false;
            }

            return ret;
        }
    }
    
	@Override
	public boolean onDoubleTapEvent(final MotionEvent event) {
		if (viewerMode) {
			return super.onDoubleTapEvent(event);
        	
        } else {
        	CalcEditorActivity act = (CalcEditorActivity)getContext();
        	// Runs only when not scribbling and with no shapes selected. Otherwise it returns
        	// false. A double tap on a shape makes it the tracker's target. A double tap on a cell
        	// may start editing when the finger is released.
        	if (!act.scribbleActive && act.getSelectedShapes() == null) {
	        	int action = event.getAction();
	        	
	        	int tapX = (int)event.getX();
	            int tapY = (int)event.getY();
	            if(sheet.isRightToLeft()) {
	                tapX = this.getWidth() - (tapX + 0);
	            }
	
	            int col = layout.columnIndexAt(sheetIndex, tapX);
	            int row = layout.rowIndexAt(sheetIndex, tapY);
	
	            if (hoverShape == null) {
	                // Same protection checks as onSingleTapUp, before anything else changes.
	                DocumentFlags flags = sheet.selectionModel;
	
	                if (flags != null && flags.isProtected()) {
	                    if (!flags.isAllowed(16384)) {
	                        return false;
	                    } else if (!flags.isAllowed(1024) && sheet.getCellFormat(row, col).isLocked()) {
	                        return false;
	                    }
	                }
	
		            resetSelectionRanges();
	
		            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
		                // A release after a tap that selected a shape is replayed as a single tap
		                // instead of being treated as a double tap.
		                if (action == MotionEvent.ACTION_UP && touchHandled) {
		                    this.onSingleTapUp(event);
		                    return false;
		                }
	
		                if (formulaError) {
	                        formulaError = false;
	                        return false;
	                    }
		                
		                // Long press is turned back on before the selection is rebuilt.
		                setLongPressEnabled(true);
	
		                Selection2 sel = sheet.getSelection().duplicate();
		                CellRange sourceActiveRange;
		                CellRange targetActiveRange;
		                // The active cell comes from the shared selectionRange and the target
		                // range from tempRange. tempRange is normalized in place, so the field
		                // itself changes.
		                sourceActiveRange = this.selectionRange;
	
		                targetActiveRange = this.tempRange;
	
		                targetActiveRange.normalize();
	
		                // In formula reference selection the selection is left untouched, but the
		                // method still returns true.
		                if (!((EditorBookView)bookView).formulaSelectionMode) {
	                        sel.moveActiveCell(sourceActiveRange.startRow, sourceActiveRange.startCol);
	                        sel.setRangeAndReset(targetActiveRange.startRow, targetActiveRange.startCol, targetActiveRange.endRow, targetActiveRange.endCol);
	
                            sheet.setSelection(sel);
                            // Editing starts when the gesture took under 500 ms and ended on the
                            // range's start cell, or when the tapped cell is inside the range and
                            // holds a cell. Example: down at 1000 ms, release at 1300 ms on the
                            // start cell gives "editStarted". Otherwise editing stops.
                            if ((event.getEventTime() - event.getDownTime() < 500 && col == this.selectionRange.startCol && row == this.selectionRange.startRow) ||
                                this.selectionRange.containsCell(row, col) && sheet.hasCellAt(row, col)) {
                                CVMutableEvent message = CVMutableEvent.create(this, "editStarted", null, sel);
                                eventSupport.fire(message);
                            } else {
                                act.stopEditing();
                            }
		                }
		            }
	            } else {
	                ShapeCollection shapes = new ShapeRange();
	                shapes.add(hoverShape);
	
	                this.trackerTarget.applyTargets(shapes);
	
	            }
	            return true;
	        }
        	return false;
        }        

	}
	
    
    /**
     * Maps a property name to the refresh it needs and returns false for names it ignores.
     * "sheetFrozen" is handled first. Every later name is ignored, with false returned, while the
     * book is busy and the layout is not initialized.
     */
    @Override
    public final boolean handlePropertyChange(final String propertyChanged, final PropertyChangeEvent event) {
        boolean currentFlag = true;
        
        if ("sheetFrozen".equals(propertyChanged)) {
            this.updateViewState(this.getWidth(), this.getHeight());

            if(this.trackerTarget.getTarget() != null) {
                this.trackerTarget.refreshItems((ShapeCollection)this.trackerTarget.getTarget());
            }

            this.gridRenderer.clearCache();
            this.invalidate();
        } else if (this.bookView.busy && !this.layout.isInitialized()) {
            currentFlag = false;
        } else if ("movedBy".equals(propertyChanged)
                || "x".equals(propertyChanged) || "y".equals(propertyChanged)
                || "rowTop".equals(propertyChanged)
                || "colLeft".equals(propertyChanged)) {
            // Scrolling and moving changes refresh only when the book is not busy, but they still
            // count as handled.
            if(!this.bookView.busy){
                this.updateViewState(this.getWidth(), this.getHeight());
                if(this.trackerTarget.getTarget() != null) {
                    this.trackerTarget.refreshItems((ShapeCollection)this.trackerTarget.getTarget());
                }
                this.invalidate();
            }
        } else if ("sizeChanged".equals(propertyChanged) || "autofit".equals(propertyChanged)) {
            this.updateViewState(this.getWidth(), this.getHeight());
            this.gridRenderer.clearCache();
            this.shapeRenderer.clearCaches();

            if(this.trackerTarget.getTarget() != null) {
                this.trackerTarget.refreshItems((ShapeCollection)this.trackerTarget.getTarget());
            }
            this.invalidate();
        } else if ("pivotZoomStarted".equals(propertyChanged)) {
            ((ShapeTrackHandler)trackerTarget).cancelTracking();
        } else if ("zoom".equals(propertyChanged) || "pivotZoomAdjusted".equals(propertyChanged)) {
            // Zoom changes rebuild the view through refreshView and drop both render caches.
            // pivotZoomAdjusting drops only the grid cache.
            float newZoom = (Float)event.getNewValue();
            refreshView();
            
            shapeRenderer.clearCaches();
            
            gridRenderer.clearCache();
            if(this.trackerTarget.getTarget() != null) {
                this.trackerTarget.refreshItems((ShapeCollection)this.trackerTarget.getTarget());
            }
        } else if ("pivotZoomAdjusting".equals(propertyChanged)) {
            gridRenderer.clearCache();
            float zoom = (Float)event.getNewValue();
            refreshView();
        } else if ("cellData".equals(propertyChanged)
        		|| "cellDataShifted".equals(propertyChanged)
                || "cellFormat".equals(propertyChanged)
                || "merge".equals(propertyChanged)) {
            // Cell data changes redraw the grid and let refreshForCellChange mark the affected
            // charts for redrawing.
            this.updateViewState(this.getWidth(), this.getHeight());

            this.gridRenderer.clearCache();

            refreshForCellChange(event, propertyChanged);

            this.invalidate();
        } else if ("activeSheet".equals(propertyChanged)) {
            // Switching sheets re-syncs the freeze pane tracker and restores either the sheet's
            // selected shapes or the cell selection. Cell selection stays hidden while scribbling
            // or zoomed.
            this.needsRangeReset = true;
            this.updateViewState(this.getWidth(), this.getHeight());
            this.gridRenderer.clearCache();
            this.shapeRenderer.clearCaches();
            ShapeRange result = ((ShapeRange)this.sheet.getShapes()).getSelectedRange();
            CalcEditorActivity act = (CalcEditorActivity)this.getContext();

            if(sheet.getHasFrozenRanges()){
            	((EditorBookView)this.getBookView()).showFreezePaneTracker();
            } else{
            	((EditorBookView)this.getBookView()).hideFreezePaneTracker();
            }
            
            if (result.size() > 0) {
                this.getBookView().setCellSelection(false);
                act.setSelectedShapes(result);
            } else {
                if (!act.scribbleActive && !act.getZoom()) { // pivot zoom
                    act.setSelectedShapes((ShapeCollection)null);
                    this.getBookView().setCellSelection(true);
                } else {
                    this.getBookView().setCellSelection(false);
                }
            }
            act.refreshActionBar();
            this.invalidate();
            // "sheetComplete" carries the new sheet. The event is recycled right after fire
            // returns.
            CVMutableEvent switchSheetNotice = CVMutableEvent.create(this, "sheetComplete", null, this.getSheet());
            
            this.eventSupport.fire(switchSheetNotice);
            switchSheetNotice.recycle();
        } else if ("selction".equals(propertyChanged)) {
            // Only marks the selection ranges for reset. Nothing is redrawn.
            this.needsRangeReset = true;
        } else if ("cellContent".equals(propertyChanged)
                || "cellDataCopyPasted".equals(propertyChanged)
                || "cellDataCutPasted".equals(propertyChanged)
                || "clearCopy".equals(propertyChanged)
                || "recalced".equals(propertyChanged)) {
            this.updateViewState(this.getWidth(), this.getHeight());
            this.gridRenderer.clearCache();
            this.refreshForCellChange(event, propertyChanged);
            this.invalidate();
        } else if ("hiddenAttributeChanged".equals(propertyChanged)
                || "autofit".equals(propertyChanged)) {
            this.updateViewState(this.getWidth(), this.getHeight());
            this.shapeRenderer.clearCaches();
            this.invalidate();
        } else if ("shapeSelection".equals(propertyChanged)) {
            this.invalidate();
        } else if ("shapeListChanged".equals(propertyChanged)) {
            // The old value is the shape to drop from the renderer cache. A null value just
            // repaints.
            IShape shape = (IShape)event.getOldValue();

            if(shape != null) {
                this.shapeRenderer.invalidateShape(shape);
            }
            
            this.invalidate();
        } else if ("shapeProperties".equals(propertyChanged)) {
            this.shapeRenderer.clearCaches();
            this.invalidate();
        } else if ("shapeBounds".equals(propertyChanged)
                  || "shapeRotation".equals(propertyChanged)
                  || "shapeFlipChanged".equals(propertyChanged)) {
            
            this.shapeRenderer.clearCaches();
            this.invalidate();
        } else if("viewerMode".equals(propertyChanged)) { 
            
            // setFrozen receives the inverse of viewerMode on every such event, even when the mode
            // did not change.
            boolean newViewer = (Boolean)event.getNewValue();
            if(viewerMode != newViewer){
                viewerMode = newViewer;
            }
            this.setFrozen(!viewerMode);
            
        } else if("viewCurrentSheetRightToLeft".equals(propertyChanged)) {
            this.gridRenderer.clearCache();
        } else if ("sheetLoaded".equals(propertyChanged)) {
            // Caches are cleared only when the loaded sheet index matches this view's view state.
            if (this.viewState.getSheetIndex() == (Integer)event.getNewValue()) {
                this.gridRenderer.clearCache();
                this.shapeRenderer.clearCaches();
            }
        } else if ("appStoped".equals(propertyChanged)) {
            this.gridRenderer.clearCache();
            this.shapeRenderer.clearCaches();
        } else {
            currentFlag = false;
        }
        
        return currentFlag;
    }
    
    /**
     * 지정된 propertyChanged에 따라서 자료 변경이 있는 경우, 내부적으로 필요한 갱신을 수행합니다.
     */
    private void refreshForCellChange(final PropertyChangeEvent source, final String propertyChanged) {
        // For "cellData" and "cellContent", the current selection counts as the changed region.
        // Other names take it from the event's new value: a CellRange array, an ItemList of
        // regions, a SeriesRef's range, or a ReferencePair's two references. A null value returns
        // at once. Any other type leaves both arrays null, so no chart is refreshed.
        CellRegion[] regions = null;
        CellRange[] ranges = null;
        
        if(propertyChanged.equals("cellData") || propertyChanged.equals("cellContent")) {
            regions = new CellRegion[] {sheet.getSelection()};
        } else {
            Object region = source.getNewValue();
            
            if (region == null) {
                return;
            }
            
            if (region instanceof CellRange[]) {
                ranges = (CellRange[])region;
            } else if (region instanceof ItemList) {
                ItemList itemList = (ItemList)region;
                List regionList = itemList.items;
                regions = (CellRegion[])regionList.toArray(new CellRegion[regionList.size()]);
            } else if (region instanceof SeriesRef) {
                ranges = new CellRange[] {((SeriesRef)region).range};
            } else if (region instanceof ReferencePair) {
                ranges = new CellRange[] {((ReferencePair)region).firstRef, ((ReferencePair)region).secondRef};
            }
        }
        
        // Only host-control shapes whose data source is CalcChartData and whose range resolves are
        // tested. Each one found is invalidated in the shape renderer.
        ShapeCollection shapes = sheet.getShapes();
        for (int i = 0,size = shapes.size(); i < size; i++) {
            IShape shape = shapes.getShape(i);
            
            if (shape instanceof CVHostControlShape
                && ((CVHostControlShape)shape).getDataSource() != null
                && ((CVHostControlShape)shape).getDataSource() instanceof CalcChartData) {
                CalcChartData chartData = (CalcChartData)((CVHostControlShape)shape).getDataSource();
                CellRegion chartRange = ChartRangeUtil.resolveRange(chartData);
                
                if (chartRange != null) {
                    boolean needRefresh = false;
                    if (regions != null) {
                        // Regions are scanned from last to first, skipping nulls and regions on
                        // another sheet. One range tested true by chartRange.containsRange is
                        // enough to refresh.
                        for (int j = regions.length - 1; j >= 0; j--) {
                            CellRegion region = regions[j];
                            if (region == null) {
                                continue;
                            }
                            if (region.sheetIndex == chartRange.sheetIndex) {
                                // 영역 중 하나라도 차트 범위에 포함되면 갱신합니다.
                                boolean found = false;
                                Iterator iterator = java.util.Arrays.asList(region.getRanges()).iterator();
                                while (iterator.hasNext()) {
                                    if (chartRange.containsRange((CellRange) iterator.next())) {
                                        found = true;
                                        break;
                                    }
                                }
                                
                                if (found) {
                                    needRefresh = true;
                                    break;
                                }
                            }
                        }
                    } else if (ranges != null) {
                        // Plain ranges carry no sheet index, so they are tested against the chart
                        // range without a sheet check.
                        for (CellRange range : ranges) {
                            needRefresh = chartRange.containsRange(range);
                            
                            if (needRefresh) {
                                break;
                            }
                        }
                    }
                    
                    if (needRefresh) {
                        shapeRenderer.invalidateShape(shape);
                    }
                }
            }
        }
    }
    
    /**
     * Returns true when a shape tracker consumed the touch. Viewer mode and scribbling return
     * false. With frozen panes, a copy of the event is shifted into whole-sheet coordinates for
     * freezePaneTracker, while hoverShape is still found from the original pane coordinates.
     */
    @Override
    public final boolean handleShapeTouch(MotionEvent event) {
        if (viewerMode || ((CalcEditorActivity)getContext()).scribbleActive) {
            return false;
        } else {
            if(sheet.getHasFrozenRanges()) {
                MotionEvent e = MotionEvent.obtain(event);
                int xoffset = layout.leftPaneWidth;
                int yoffset = layout.topPaneHeight;

    			if (sheet.isRightToLeft()) {
    				// For right-to-left sheets, dw is the book width minus the left pane width and
    				// header width. Panes 0 and 2 add dw to x, and panes 2 and 3 add the top pane
    				// height to y.
    				int dw = this.getBookView().getWidth() - xoffset
							- this.getBookView().getHeaderWidth();
    				switch (this.getSheetIndex()) {
    				case 0: /* top-right */
    					e.setLocation(dw + e.getX(), e.getY());
    					break;
    				case 2: /* bottom-right */
    					e.setLocation(dw + e.getX(), yoffset + e.getY());
    					break;
    				case 3: /* bottom-left */
    					e.setLocation(e.getX(), yoffset + e.getY());
    					break;
    				default:
    				}
    			} else {
    				// Left to right, panes 1 and 3 add the left pane width to x, and panes 2 and 3
    				// add the top pane height to y. Pane 0 needs no shift.
    				switch (this.getSheetIndex()) {
					case 1: /* top-right */
						e.setLocation(xoffset + e.getX(), e.getY());
						break;
					case 2: /* bottom-left */
						e.setLocation(e.getX(), yoffset + e.getY());
						break;
					case 3: /* bottom-right */
						e.setLocation(xoffset + e.getX(), yoffset + e.getY());
						break;
					default:
					}
    			}
    			
                FreezePaneTracker freezePaneTracker = ((EditorBookView)(this.getBookView())).freezePaneTracker;

                if(this.bookView.getShapeHost() == null) {
                    // Without a shape host, the touch goes to the tracker only when it already has
                    // a target and the finger is on a shape. Autofilter buttons are left out so
                    // onSingleTapUp can open their menu.
                    hoverShape = shapeAt((int)event.getX(), (int)event.getY());

                    if (freezePaneTracker.getTargetShape() == null) {   // target 설정도 안되어 있음
						return false;
					}
					if (hoverShape != null) {
						if (!(hoverShape instanceof CVHostControlShape)) {
							freezePaneTracker.handleTouch(e, event);
							return true;
						} else {
							if (!(((CVHostControlShape) hoverShape)
									.getDataSource() instanceof AutoFilterColumn)) {
								freezePaneTracker.handleTouch(e, event);
								return true;
							}
						}
					}

                    return false;
                } else{
                	// With a shape host, moves over a hovered shape always go to the tracker, with
                	// tracker drawing off during the move.
                	if (hoverShape != null
                			&& event.getAction() == MotionEvent.ACTION_MOVE) {
                        ((EditorBookView)(this.getBookView())).setEnableDrawTracker(false); 
                		freezePaneTracker.handleTouch(e, event);
                        return true;
                	}
                	
                    // If the tracker takes the touch, hoverShape follows its target. Otherwise a
                    // pending long press is consumed once and reported as handled, and hoverShape
                    // is cleared.
                    if(freezePaneTracker.handleTouch(e, event)){
                        ((EditorBookView)(this.getBookView())).setEnableDrawTracker(true); 

                        //Track event
                        hoverShape = freezePaneTracker.getTargetShape();

                        return true;
                    } else{
                        ((EditorBookView)(this.getBookView())).setEnableDrawTracker(true); 
                        
                    	if (this.trackerTarget instanceof ShapeSelectionTracker) {
	                        if (((ShapeSelectionTracker)this.trackerTarget).longPressed) {
	                            ((ShapeTrackHandler)this.trackerTarget).longPressed = false; 
	                            return true;
	                        }
                    	}
                    	
                        hoverShape = null;
                    }
                    
                    return false;
                }
            } else{
                // Same rules without frozen panes, using this pane's trackerTarget with the
                // unshifted event.
                if(this.bookView.getShapeHost() == null) {
                    hoverShape = shapeAt((int)event.getX(), (int)event.getY());
    
                    if (trackerTarget.getTarget() == null) { // target 설정도 안되어 있음
                        return false;
                    }
                    
                    if (hoverShape != null) {
                        if (!(hoverShape instanceof CVHostControlShape)) {
                            this.trackerTarget.onTouch(this, event);
                            return true;
                        } else {
                            if (!(((CVHostControlShape)hoverShape).getDataSource() instanceof AutoFilterColumn)) {
                                this.trackerTarget.onTouch(this, event);
                                return true;
                            }
                        }
                    } 

                    return false;
                } else{
                    if (hoverShape != null && event.getAction() == MotionEvent.ACTION_MOVE) {
                        this.trackerTarget.onTouch(this, event);  
                        return true;
                    }
                    
                    // A handled touch sets hoverShape to the tracker's target. An unhandled one
                    // consumes a pending long-press flag once, or clears hoverShape.
                    if(this.trackerTarget.onTouch(this, event)) {
                        //Track event
                        hoverShape = (IShape)this.trackerTarget.getTarget();
                        return true;
                    } else{
                        if (((ShapeTrackHandler)this.trackerTarget).longPressed) {
                            ((ShapeTrackHandler)this.trackerTarget).longPressed = false; 
                            return true;
                        }

                        hoverShape = null;
                    }
    
                    return false;
                }
            }
        }
    }
    
    @Override
    public final CalcTrackerView getTrackerView() {
        return (CalcEditorTrackerView)tracker;
    }
    
    /**
     * Stores the EditorBookView that every handler casts bookView back to.
     */
    public EditorSheetView(EditorBookView book, Context context, int sheet) {
        super(book, context, sheet);
        this.bookView = book;
    }
    
    /**
     * Copies the dragged range into a new IndexedRange tagged with the selection height, so
     * listeners never share selRng. Sends it with the cell under the finger as a chart or formula
     * adjusting event, and always returns true.
     */
    private boolean notifyFormulaRangeAdjusting(CellRange beingAdjustedRange, CellRange currentRange) {
        IndexedRange indexedRange = new IndexedRange();
        indexedRange.setIndex(CalcUtils.getSelectionHeight(sheet));
        indexedRange.copyFrom((AbsoluteCellArea) beingAdjustedRange);
        Object[] objs = new Object[] { currentRange, indexedRange };
        
        CVMutableEvent notice = null;
        
        if(((EditorBookView)(this.bookView)).isEditingChart()) {
            notice = CVMutableEvent.create(EditorSheetView.this, "chartDataSelectionAdjusting", null, objs);
        } else {
            notice = CVMutableEvent.create(EditorSheetView.this, "formulaSelectionAdjusting", null, objs);
        }
        
        eventSupport.fire(notice);
        
        return true;
    }
    
    /**
     * Marks a "selectionAdjusted" event as owed, and finishTouch sends it when the gesture ends.
     */
    @Override
    public final void notifySelectionAdjusting(final Object[] syncSheetSelection) {
        super.notifySelectionAdjusting(syncSheetSelection);
        this.selectionAdjustedPending = true;
    }

    public final boolean isViewerMode() {
        return this.viewerMode;
    }
    
    /**
     * Refreshes tracker items from the activity's selected shapes only while the tracker has a
     * target, then recomputes the view state for the current size and repaints.
     */
    @Override
    public final void refreshView() {
    	if(this.trackerTarget.getTarget() != null) {
            this.trackerTarget.refreshItems(((CalcViewerActivity)this.getContext()).getSelectedShapes());
        }
        
    	this.updateViewState(this.getWidth(), this.getHeight());
    	this.invalidate();
    }

	/**
	 * Every press hides the side list and dismisses presenter popups after the base handling, and
	 * reports the press as handled.
	 */
	@Override
	public boolean onDown(MotionEvent evt) {
		super.onDown(evt);

		CalcEditorActivity act = (CalcEditorActivity)this.getContext();

		act.setSideListVisible(false); // list를 숨김
		act.getPresenter().dismissPopups();
		return true;
	}

	/**
	 * In edit mode without scribbling, a long press with no shapes selected is treated as a tap
	 * through handleTap. A NullPointerException thrown along the way is caught and its stack trace
	 * printed instead of propagating.
	 */
	@Override
    public void onLongPress(final MotionEvent event) {
        if(!((CalcEditorActivity) this.getContext()).scribbleActive && !this.viewerMode) {
        	try {
        		CalcEditorActivity act = (CalcEditorActivity) this.getContext();
        		ShapeCollection selectedShape = act.getSelectedShapes();
        		if( selectedShape == null ){
        			handleTap(event);
        		}
        	} catch (NullPointerException e) {
        		e.printStackTrace();
        	}
        }
    }
	
    //
    // Drawable implementation
    //
    
    @Override
    protected boolean verifyDrawable(Drawable drawable) {
        // Accepting TrackerDrawable instances lets tracker drawables invalidate and redraw this
        // view, as View.verifyDrawable decides which drawables may do so.
        if (drawable instanceof TrackerDrawable) {
            return true;
        }
        
        return super.verifyDrawable(drawable);
    }
}
