/*
 * Adds editing to the spreadsheet column header. A touch selects whole columns, a drag near a
 * column border resizes it, a second press within the double-tap timeout autofits the pressed
 * columns, and a press on an existing whole-column selection either reselects or opens a popup
 * menu. onPressDown, onPointerMove and onPointerUp share the flags resizing, moved, canSelect,
 * adjustingSelection and hadDrawingSelection, and the ranges selectionRange and scratchRange. A
 * gesture sets them on press, reads them while moving and commits on release. Width changes made
 * through setColumnWidth or autofit are wrapped in a ColWidthResizeEdit and announced as sheet
 * events.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Toast;

import com.tf.base.DebugFlags;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.SizeRangeTable;
import com.tf.drawing.ShapeCollection;
import com.tf.spreadsheet.doc.AbsoluteCellArea;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.ColWidthResizeEdit;
import com.tf.thinkdroid.calc.edit.util.AutoFillHelper;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.calc.util.ShapeUtils;
import com.tf.thinkdroid.calc.view.RowHeightFitter;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.ColHeaderView;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.common.app.ActionParams;

import java.beans.PropertyChangeEvent;

/**
 * ColHeaderView implementation for Calc showing the column headers.
 */
public class EditorColHeaderView extends ColHeaderView {

	/**
	 * Editor book view given at construction. Its viewerMode, formulaSelectionMode and drag flags
	 * gate drawing and touch handling. setColumnWidth and onPressDown also use locals named
	 * bookView, taken from the activity or from state.view, which hide this field.
	 */
	private EditorBookView bookView;
	
	/**
	 * The first argument is the editor book view. The Android context and sheet index go to the
	 * superclass, and the paint colours are read from resources.
	 */
	public EditorColHeaderView(EditorBookView context, Context context2, int sheetIndex) {
		super(context2, sheetIndex);
		bookView = context;
		
		Resources res = getResources();
		setBackgroundColor(res.getColor(R.color.header_back_color));
		
		textPaint.setColor(res.getColor(R.color.sheet_text_color));
		linePaint.setColor(res.getColor(R.color.sheet_grid_line_color));
		highlightPaint.setColor(res.getColor(R.color.header_hi_back_color));
	}

	@Override
	public final void drawCellHighlight(Canvas c, int left, int right,
			int bottom, Paint solidPaint) {
		// The cell highlight is drawn only when the book view is neither in viewer mode nor
		// editing a chart.
		if (!bookView.viewerMode && !bookView.isEditingChart()) {
			super.drawCellHighlight(c, left, right, bottom, solidPaint);
		}
	}
	
	@Override
	public final boolean shouldHideKeyboard() {		
		// Reads this view's own viewerMode, which only the "viewerMode" property updates, not
		// bookView.viewerMode.
		return viewerMode;
	}
	
	/* (non-Javadoc)
	 * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent)
	 */
	@Override
	public void onLongPress(MotionEvent e) {
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		boolean result = false;
		// When the document is locked or scribble is active, no event is handled and false is
		// returned. The context is cast to both activity classes, so it must be a
		// CalcEditorActivity.
		if (!((CalcViewerActivity) getContext()).isDocumentLocked()
							&& !((CalcEditorActivity) getContext()).scribbleActive) {
			// Up events go straight to onPointerUp only in formula selection mode, where
			// onPointerUp returns false at once. Other up events go to the superclass.
			if ((event.getAction() == MotionEvent.ACTION_UP) && bookView.formulaSelectionMode){
			    result = onPointerUp(event);
			}else if(event.getAction() == MotionEvent.ACTION_MOVE){
			    result = onPointerMove(event);
			}else{
			    result = super.onTouchEvent(event);
			}
		}
		return result;
	}
	
	/**
	 * Set only from the "viewerMode" property. While true, onPressDown and onPointerMove return
	 * false without acting.
	 */
	protected boolean viewerMode;

	@Override
    public final boolean onPropertyChanged(String property, PropertyChangeEvent e) {
    	// The superclass gets the first chance; a true result means it consumed the property.
    	if (super.onPropertyChanged(property, e)) {
			return true;
		} else if ("viewerMode".equals(property)) {
    		// viewerMode
    		Boolean value = (Boolean) e.getNewValue();
    		if(viewerMode != value) {
    			viewerMode = value;
    		}
    		
    	} else if ("autofit".equals(property) || "paste".equals(property) || "cellContent".equals(property)) {
    		// pressed cell text size
			setTextSize(state.zoom);
    		invalidate();
		} else if ("cellDataCopyPasted".equals(property) || "cellDataCutPasted".equals(property)) {	
			// Drops cached header pictures so the next paint draws from the pasted data.
			pictureCache.clear();
	    	invalidate();
		} else {
			// False tells the caller that neither this class nor its superclass handled the
			// property.
			return false;
		}
		return true;
    }

    /**
     *define a size of column width. 
     */
    @Override
    public final void setColumnWidth(int leftCol, int rightCol, short w) {
    	// Works on the activity's active sheet. Columns leftCol..rightCol inclusive are hidden
    	// when w is zero or less; otherwise they are unhidden and resized.
    	CalcEditorActivity ca = (CalcEditorActivity)getContext();
    	CalcSheet sheet = (CalcSheet) ca.getDocument().getActiveSheet();
    	EditorBookView bookView = ca.getEditorBookView();

    	// Column sizes and hidden flags are kept in the layout sheet's SizeRangeTable.
    	SizeRangeTable colDataModel = bookView.layoutState.sheet.getCellDataModel();
    	
    	//undo
		ColWidthResizeEdit undoableEdit = new ColWidthResizeEdit(ca, sheet, sheet.getSelection(), leftCol, rightCol);
		
		// The undo history is cleared, the edit is added and its pre-state is captured before any
		// column changes, so the pre-state holds the old widths and hidden flags.
		bookView.clearUndoHistory();
		bookView.addEdit(undoableEdit);
		undoableEdit.capturePreState();
		
		// if the width is 0 or less then set it hidden.
    	if (w <= 0) {
    		// Example: setColumnWidth(2, 4, 0) hides columns 2, 3 and 4, and only columns not
    		// already hidden get setHidden(true).
    		for (int c = leftCol; c <= rightCol; ++c) {
   			 	OutlineRange ola = colDataModel.getOrSplitRange(c);
   			 	if (!ola.isHidden()) {
   			 		ola.setHidden(true);
   			 	}
    		}
    		
    		// The event selection spans every row of leftCol..rightCol. For columns 2..4 that is
    		// rows 0..maxRow, columns 2..4.
    		final Selection2 selection = new Selection2(0, leftCol, sheet.getLimits().getMaxRow(), rightCol);
    		//undo/redo용 selection
    		undoableEdit.captureState();
    		bookView.undo();
    		
    		notifyEvent(sheet, "hiddenAttributeChanged", null, selection);
    		
		} else { 
			// A positive width first unhides every column in the range, so that a hidden column
			// becomes visible at the new width.
			for (int c = leftCol; c <= rightCol; ++c) {
   			 	OutlineRange ola = colDataModel.getOrSplitRange(c);
   			 	if (ola.isHidden()) {
   			 		ola.setHidden(false);   			 		
   			 	}
    		}
			
			// set column width
			if (sheet.getSelection().isOnlyRange(sheet)) {
				// When isOnlyRange holds for the sheet's selection, the width goes to every column
				// 0..maxColumn, not just leftCol..rightCol.
				colDataModel.setSize(0, sheet.getLimits().getMaxColumn(), w);
			} else {
				colDataModel.setSize(leftCol, rightCol, w);
			}

			
			undoableEdit.captureState();
			bookView.undo();
		}
    	// "sizeChanged" is sent after both the hide and the resize branch.
    	notifyEvent(sheet, "sizeChanged", null, null);
    }
    
    /* (non-Javadoc)
	 * @see com.tf.thinkdroid.calc.view.ColHeaderView#onPressDown(android.view.MotionEvent)
	 */
    @Override
    public final boolean onPressDown(MotionEvent lastDownEvent) {
    	// Starts a header gesture. It decides between resizing (press near a border) and selecting
    	// (press on a column), may open the column menu, and prepares autofit, resize and
    	// drag-extension state for the move and up handlers.
    	boolean result = false;
    	
    	if (DebugFlags.isDebugMode()) {
    		Log.i("Calcdroid", "Show Context Menu Location RawX : " + (int) lastDownEvent.getRawX() + " RawY : " + (int) lastDownEvent.getRawY());
    	}
    	if (viewerMode) {
    		return false;
    	}
 
    	CalcEditorActivity ca = (CalcEditorActivity)getContext();
    	
    	EditorBookView bookView = (EditorBookView) state.view;

        int x = (int) lastDownEvent.getX();
    	
    	// In right-to-left sheets x is mirrored so it is measured from the right edge. With a
    	// header width of 300, a touch at 50 becomes 250.
    	if (this.bookView.getSheet().isRightToLeft()) {
    		int w = getWidth();
    		x += 0;
    		x = w - x;
    	}
    	
    	CVSheet sheet = state.sheet;
    	Selection2 sel = sheet.getSelection();
    	CellRange activeRange = sel.getActiveRange();
    	
    	// c is the column under x. findColumnNear gives the column whose border lies near x, or
    	// -1, and any other value turns this press into a resize.
    	int c = state.columnIndexAt(headerIndex, x);
    	
    	resizing = false;
    	
    	int cr = state.findColumnNear(headerIndex, x);
    	if (cr != -1) {
    		resizing = true;
    	}
    	
    	hadDrawingSelection = false;
    	
		// Shape deselection happens only for selecting presses. hadDrawingSelection later blocks
		// the menu and makes onPointerUp refresh tracks.
		if (!resizing) {
			//removes drawing selections if exist
			ShapeCollection shapeList = ca.getSelectedShapes();
			if (shapeList != null && shapeList.getShapeCount()>0) { 
				ShapeUtils.setAllShapesSelected(shapeList, false);
				ca.setSelectedShapes((ShapeCollection)null);
			    hadDrawingSelection = true;
			}
		}

    	boolean isAbleResizing = true;
        canSelect = true;
        //if  spreadsheet cell editor is in editing state. 
        CommandBarController commandbarController = ca.getFormulaBarState();
        // While the formula bar is active, resizing follows the controller. Selecting is allowed
        // in reference mode, or when column c is visible per isColumnVisible, and otherwise not.
        if (commandbarController.isActive()) {
        	isAbleResizing = commandbarController.canResizeColumns();
        	if (commandbarController.canSelectCells()) {
	        	if (commandbarController.isReferenceMode()) {
	        		canSelect = true;
	        	} else {
	        		if (isColumnVisible(sheet.selectionModel, c)) {
	        			canSelect = true;
	        		} else {
	        			canSelect = false;
	        		}
	        	}
        	} else {
        		canSelect = false;
        	}
        } 
        
    	// Menu branch: a non-resizing press on column c while the active range spans entire
    	// columns and contains column c.
    	if (!resizing && activeRange.isEntireColumns(sheet) && sel.containsCell(0, c)) { 
    		// 컬럼이 선택되었는지 검사 함
    		SheetLayout bookLayoutState = bookView.layoutState;
    		int col = bookLayoutState.columnIndexAt(this.headerIndex, x);
    		
    		CellRange[] ranges = sel.getRanges(); // 멀티 셀렉션를 지원하기때문에 모든 셀에 대하여 검사함
    		boolean isColSelection = true; 
    		// Every range of a multi-selection must be whole columns; a single partial range skips
    		// the menu branch.
    		for (int i=0, len=ranges.length;i<len;i++) {
    			if (!ranges[i].isEntireColumns(sheet)) {
    				isColSelection = false;
    				break;
    			}
    		}
    		
    		if(isColSelection) {
				if (!hadDrawingSelection) {
					//if point is at activeRange
					if(sel != null && sel.containsCell(0, col)) {
						
						adjustingSelection = false; // resets 

						boolean isHidden = false;
	           			SizeRangeTable sdm = bookLayoutState.sheet.getCellDataModel();
	           			// Scans minSelectedCol up to but not including maxSelectedCol for a hidden
	           			// column. The result is passed to the menu action as "hidden".
	           			int maxCol = maxSelectedCol;
	           			int minCol = minSelectedCol;
	           			for (int i=minCol;i<maxCol;i++) {
	           				OutlineRange ola = sdm.getRange(i);
	           				if (ola != null && ola.isHidden()) {
	           					isHidden = ola.isHidden();
	           					break;
	           				}
	           			}
		           		
		           		final ActionParams params = new ActionParams();
		           	 	params.put("hidden", Boolean.valueOf(isHidden));
		           	 	params.put("col", Integer.valueOf(c));
		           	 	params.put("pressedX", Integer.valueOf((int)lastDownEvent.getX()));
		           	 	params.put("pressedY", Integer.valueOf((int)lastDownEvent.getY()));
		 		           	 	
		           		// For a single-range selection, selectionRange is reset to all rows of
		           		// column c and no menu is shown. Otherwise action 8 runs with the params.
		           		// Both paths return true before the resize and autofit setup.
		           		if (sel.isOnlyRange(sheet)) {
		           			selectionRange.setRows(0, bookLayoutState.sheet.getLimits().getMaxRow());
		           			selectionRange.setSingleColumn(c);
		           		} else {
			           		//show popup menu
			           		ca.getPresenter().performAction(8, params);
		           	 	
		           		}
		           		result = true;
		           		return result;
		        	}
		    	}
    		} 
    	}
    	
    	autofitPending = false;
		
		// A selecting press makes selectionRange the whole column c. A resizing press fills
		// scratchRange: with active columns 2..5, a border at column 3 gives columns 2..5, but a
		// border at column 7 gives column 7 alone.
		if (!resizing ) {
	    	selectionRange.setRows(0, state.sheet.getLimits().getMaxRow());
	    	
	    	selectionRange.setSingleColumn(c);
		} else {
			scratchRange.setRows(0, state.sheet.getLimits().getMaxRow());
			
            if ((activeRange.startCol <= cr) && (activeRange.endCol >= cr)) {
				scratchRange.setColumns(activeRange.startCol, activeRange.endCol);
            } else {
				scratchRange.setSingleColumn(cr);
            }
		}
		
		adjustingSelection = false; // resets 
		
		// Autofit runs only on a resizable press. Otherwise resizing and moved are cleared, so the
		// move and up handlers treat the gesture as a plain selection.
		if (isAbleResizing) {
			// Autofit runs before startResize so a double tap can fit the columns in scratchRange.
			autofit(lastDownEvent);
			startResize(lastDownEvent);

		} else {
			resizing = false;
			moved = false;
		}
		
		// Drag-extension is armed only when selecting is allowed, a drag flag is set on the book
		// view, and the press is on the active column of a whole-column active range.
		if (canSelect && (bookView.dragColumnLeft || bookView.dragColumnRight)) {
			sel = sheet.getSelection();
			if (sel.getActiveRange().isEntireColumns(sheet)) {
				if (sel.getActiveCol() == c) {
					adjustingSelection = true;
				}
			}
		}
		
		// In formula selection mode, ret[0] is the cell at the first visible row of column c and
		// ret[1] is selectionRange tagged with getSelectionHeight(sheet).
		if (bookView.formulaSelectionMode && !bookView.isEditingChart()) {
    		Object ret[] = new Object[2];
    		IndexedRange irange = new IndexedRange();
    		irange.setIndex(CalcUtils.getSelectionHeight(sheet));
    		irange.copyFrom((AbsoluteCellArea)selectionRange);
    		
    		int rowIndex = state.firstRow();
    		CellRange range = new CellRange(rowIndex, c, rowIndex, c);
    		ret[0] = range;
    		ret[1] = irange;
    		notifyEvent(this, "formulaSelectionAdjusting", null, ret);
            
            result = true;
    		//don't show popup menu
    	} else {
    		result = true;
    	}
    	return result;
    }
    
    @Override
    public final boolean onPointerMove(MotionEvent event) {
        // Handles three things in order: extending a drag selection, tracking a resize with a
        // width toast, and detecting movement past touchSlop.
        boolean result = false;
		if (viewerMode) {
	    	return result;    	
		}
    	
		// Moves selectionRange.endCol to the column under the finger and notifies only when that
		// column changes. A drag from column 3 across to 5 sends the change for column 4, then for
		// 5.
		if (adjustingSelection) {
			int x = (int) event.getX();   				
			if (bookView.getSheet().isRightToLeft()) {
				x = getWidth() + 0 - x;
			}
			int selCol = state.columnIndexAt(headerIndex, x);
			
			CellRange sr = selectionRange; //current selection
	    	if (sr.endCol != selCol) {
	    		sr.endCol = (short) selCol;
	    		int rowIndex = state.firstRow();
	    		Object[] params = new Object[2];
	    		params[0] = new CellRange(rowIndex, selCol, rowIndex, selCol);
	    		params[1] = new Selection2(sr);
	    		
	    		notifyEvent(this, "selectionAdjusting", null, params);
	    	}
		}

		if (DebugFlags.isDebugMode()) {
			Log.i("Calcdroid", "moved x " + (int) event.getX() + " y " + (int) event.getY());
		}
		
		int curX = (int) event.getX(); //current touched x
	
		// eventX is the dragged border position: colWidth plus the drag distance, clamped at
		// colMaxBound (as an upper limit right-to-left, a lower limit left-to-right). Adding
		// getLeft() makes it relative to the parent.
		if (resizing) { 
			//change to resize width mode
			int diffX = (int) (curX - downX);
			int eventX = colWidth + diffX;
			if (bookView.getSheet().isRightToLeft() && (eventX >= colMaxBound)) {
				eventX = colMaxBound;
			} else if (!bookView.getSheet().isRightToLeft() && (eventX <= colMaxBound)) {
				eventX = colMaxBound;
			}
			
			notifyEvent(this, "colWidthAdjusting", null, eventX + getLeft());

			int col = resizeCol;
			int dx = (int) (curX - downX);
			
			CalcViewerActivity ca = (CalcViewerActivity) getContext();
			BookView bookView = ca.getBookView();
			// The toast width is the resized column's current pixel width plus dx (minus dx
			// right-to-left), divided by zoom and truncated. For example, 80 px plus 20 at zoom 2
			// gives 50.
			int curColWidth = state.columnWidth(col, false);
			int newWidth = curColWidth + dx;
			
			if (bookView.getBook().getActiveSheet().isRightToLeft()) {
				newWidth = state.columnWidth(col, false) - dx;
			}

			double wpt = (int) (newWidth/state.zoom);
			wpt = Double.parseDouble(CalcUtils.formatDecimal(wpt, 2)); //formatting to 2 decimal point

			// The toast sits at the top left for right-to-left sheets and at the top right
			// otherwise.
			if (bookView.getBook().getActiveSheet().isRightToLeft()) {
				ca.showToastAtGravity(ca.getString(R.string.string_column_width)+ " : " + formatWidth((short) wpt), Toast.LENGTH_SHORT, Gravity.TOP | Gravity.LEFT);
			} else {
				ca.showToastAtGravity(ca.getString(R.string.string_column_width)+ " : " + formatWidth((short) wpt), Toast.LENGTH_SHORT, Gravity.TOP | Gravity.RIGHT);
			}
		} else if (!moved && !((CalcEditorActivity) getContext()).getFormulaBarState().isActive()) {
			
			// moved is set once the straight-line distance from the down point reaches touchSlop;
			// dx 6 and dy 8 give 10. This is checked only when not resizing and the formula bar is
			// inactive.
			float ax = curX - downX;
			float ay = event.getY() - downY;
			int r = (int) Math.hypot(ax, ay);
			
			if (r >= touchSlop) {
				moved = true;
			}
		}
		
        result = true;
		return result;
    }

    @Override
    public final boolean onPointerUp(MotionEvent touchEndEvent) {
        boolean result = false;
        EditorBookView bookView = (EditorBookView) state.view;
           	
    	try {
    		if (bookView.formulaSelectionMode) {
               return result;
    		}
		
			if (viewerMode) {           
                return result;
			}
	
	    	// Stores this gesture's down time; on the next press autofit compares against it to
	    	// detect a double tap.
	    	downTime = touchEndEvent.getDownTime();
	    	
	       	// A selecting release commits whole columns from selectionRange's startCol to endCol
	       	// across all rows, with the active cell at the first visible row. It does so when
	       	// drag-extending, when the touch never moved, or when isOnlyRange holds.
	       	if (!resizing && canSelect) {
            	SheetLayout bookLayoutState = state;
	    		CVSheet sheet = bookLayoutState.sheet;
				Selection2 oldSelection = sheet.getSelection();
				
				if (this.adjustingSelection || !moved || oldSelection.isOnlyRange(sheet)) {
					CellRange activeRange = selectionRange;
		        	short selectedCol = this.selectionRange.startCol;
					activeRange.setStartCol(selectedCol); // active col
					oldSelection.setRangeAndReset(0, activeRange.startCol, sheet.getLimits().getMaxRow(), activeRange.endCol);
					oldSelection.moveActiveCell(bookLayoutState.firstRow(), selectedCol);

					notifyEvent(sheet, "selction", null, oldSelection);
				}
	        } 
	    	
			// finishResize runs on every handled release, whether or not a resize was in progress.
			int x = (int) touchEndEvent.getX();
			finishResize(x);

			result = true; //touch_up_event;
    	} catch (Exception ex){
    		return true;
    	} finally {
    		// Tracks are refreshed after a selecting press that removed a drawing selection.
    		if (hadDrawingSelection && !resizing) {
    			bookView.refreshTracks();
    		}
    	}
    	return result;
    }
    
    /**
	 * Autofits the pressed columns when this press follows the previous one within the double-tap timeout.
	 *
	 * @param lastDownEvent the second down event of a double tap.
	 */
	@Override
	public final void autofit(MotionEvent lastDownEvent) {
		// A double tap is detected when this down time is within doubleTapTimeout of the previous
		// gesture's down time, recorded by onPointerUp. For example, downs at 1000 and 1200 ms
		// with a 300 ms timeout trigger autofit.
		if (lastDownEvent.getDownTime() - downTime <= doubleTapTimeout) {
			autofitPending = true;
			
			CalcEditorActivity context = (CalcEditorActivity)getContext();
			EditorBookView bookView = context.getEditorBookView();
			CalcWorkbook book = bookView.getBook2();
			CalcSheet sheet = bookView.getSheet();
			
			//set selection
			Selection2 selection = new Selection2(scratchRange);
			selection.sheetIndex = CalcUtils.getSelectionHeight(sheet);
			
			//make undoableEdit object for undo/redo
			ColWidthResizeEdit undoableEdit = new ColWidthResizeEdit(context, sheet, selection, selection.getActiveRange().startCol, selection.getActiveRange().endCol);
			// The pre-state is captured before RowHeightFitter changes widths and the post-state
			// after, and only then is the edit added to the history.
			undoableEdit.capturePreState();
	    	
			//autofit
			new RowHeightFitter(book).updateColumnWidths(selection);
			
	    	//add undo/redo listener
			undoableEdit.captureState();
			bookView.addEdit(undoableEdit);
			
			AutoFillHelper.refreshToolbars(context);
			
			notifyEvent(sheet, "autofit", null, null);
			       
		}
	}

    
}
