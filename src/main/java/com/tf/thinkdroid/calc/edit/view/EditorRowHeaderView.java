/*
 * Adds editing to the spreadsheet row header. A touch selects whole rows, a drag near a row border
 * resizes it with a point-height toast, a second press within the double-tap timeout autofits
 * rows, and a press on an existing whole-row selection reselects or opens a popup menu.
 * onPressDown sets shared flags (resizing, moved, pressed, touchOnSelection, fillHandleActive,
 * drawingSelected) and the ranges selectionRange and tempRange. onPointerMove and onPointerUp then
 * read them. Row height changes through setRowSize or autofitRow are wrapped in a
 * RowHeightResizeEdit and announced as sheet events.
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
import com.tf.cvcalc.doc.Cell;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.drawing.ShapeCollection;
import com.tf.spreadsheet.doc.AbsoluteCellArea;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.RowHeightResizeEdit;
import com.tf.thinkdroid.calc.edit.util.AutoFillHelper;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.calc.util.ShapeUtils;
import com.tf.thinkdroid.calc.view.RowHeaderView;
import com.tf.thinkdroid.calc.view.RowHeightFitter;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.beans.PropertyChangeEvent;

/**
 * RowHeaderView implementation for Calc showing the row headers.
 */
public class EditorRowHeaderView extends RowHeaderView {
	
	/**
	 * Editor book view given at construction. It gates background drawing and supplies
	 * formulaSelectionMode and the drag flags.
	 */
	private EditorBookView bookView;
	
    /**
     * Updated only by the "viewerMode" property. It changes how onPressDown, onPointerMove and
     * onPointerUp behave.
     */
    private boolean viewerMode;

	/**
	 * The first argument is the editor book view. The Android context and sheet index go to the
	 * superclass, and the colours come from resources.
	 */
	public EditorRowHeaderView(EditorBookView context, Context context2, int sheetIndex) {
		super(context2, sheetIndex);
		bookView = context;
		
		Resources res = getResources();
		setBackgroundColor(res.getColor(R.color.header_back_color));
		
		textPaint.setColor(res.getColor(R.color.sheet_text_color));
		linePaint.setColor(res.getColor(R.color.sheet_grid_line_color));
		highlightPaint.setColor(res.getColor(R.color.header_hi_back_color));
	}
	
	@Override
	public final void drawRowBackground(Canvas c, int top, int bottom,
			int updateRight, Paint solidPaint) {
		// The row background is painted only outside viewer mode and when no chart is being
		// edited.
		if (!bookView.viewerMode && !bookView.isEditingChart()) {
			super.drawRowBackground(c, top, bottom, updateRight, solidPaint);
		}
	}
	
    @Override    
    public boolean onTouchEvent(MotionEvent event) {    	
    	boolean result = false;
    	// A locked document or active scribble makes every event return false unhandled.
    	if (!((CalcViewerActivity) getContext()).isDocumentLocked()
				&& !((CalcEditorActivity) getContext()).scribbleActive) {
    		// Up events in formula selection mode go straight to onPointerUp, which returns false
    		// at once. Moves always go to onPointerMove.
    		if ((event.getAction() == MotionEvent.ACTION_UP) && bookView.formulaSelectionMode) {           
    			result = onPointerUp(event);
    		} else if (event.getAction() == MotionEvent.ACTION_MOVE){
    			result = onPointerMove(event);	
    		} else {
    			result = super.onTouchEvent(event);
    		}
    	}
        return result;

    }


	@Override
	public final boolean shouldHideKeyboard() {
		return viewerMode;
	}

    
	@Override
    public final boolean onPropertyChange(String property, PropertyChangeEvent e) {
    	// The superclass handles the property first; unhandled properties return false.
    	if (super.onPropertyChange(property, e)) {
			return true;
		} else if ("viewerMode".equals(property)) {
    		// viewerMode
    		Boolean value = (Boolean) e.getNewValue();
    		if(viewerMode != value) {
    			viewerMode = value;
    		}		    		
    	} else if ("autofit".equals(property) || "paste".equals(property)) {
    		// pressed cell text size
			updateWidth(getHeight());
    		invalidate();
		} else if ("cellDataCopyPasted".equals(property) || "cellDataCutPasted".equals(property)) {	
			// Clears cached pictures so pasted data is redrawn.
			pictureCache.clear();
	    	invalidate();
		} else {
			return false;
		}
		return true;
    }
	

    @Override
    public final void setRowSize(int topRow, int bottomRow, short h) {
    	// Rows topRow..bottomRow inclusive are hidden when h is zero or less; otherwise they are
    	// unhidden and given height h. Missing row records are created through getOrCreateCell.
    	CalcEditorActivity ca = (CalcEditorActivity)getContext();
    	CalcSheet activeSheet = (CalcSheet) ca.getDocument().getActiveSheet();
    	EditorBookView bookView = ca.getEditorBookView();
    	
    	//undo
    	RowHeightResizeEdit undoableEdit = new RowHeightResizeEdit(ca, activeSheet, activeSheet.getSelection(), topRow, bottomRow);
		// The edit is added and its pre-state captured before any row changes, so undo can restore
		// the old heights and hidden flags.
		bookView.clearUndoHistory();
		bookView.addEdit(undoableEdit);
		undoableEdit.capturePreState();

		// if the height is 0 or less then hide.
    	if (h <= 0) {
    		// Example: setRowSize(5, 6, 0) hides rows 5 and 6, creating their records if absent.
    		for(int r = topRow; r <= bottomRow; ++r) {
				Cell cd = activeSheet.getCell2(r);
				if (cd == null)
					cd = activeSheet.getOrCreateCell(r);
				if (!cd.isHidden()) {
					cd.setHidden(true);
				}
    		}
    		
    		
    		// The event selection covers rows topRow..bottomRow across columns 0..maxColumn.
    		final Selection2 selection = new Selection2(topRow, 0, bottomRow, activeSheet.getLimits().getMaxColumn());
    		//undo/redo용 selection
    		undoableEdit.captureState();
    		bookView.undo();
    		
    		notifyEvent(activeSheet, "hiddenAttributeChanged", null, selection);
		} else {

    		for (int r = topRow; r <= bottomRow; ++r) {
    			Cell cd = activeSheet.getCell2(r);
    			if (cd == null)
    				cd = activeSheet.getOrCreateCell(r);

    			if (cd.isHidden()) {
    				// 셀이 hidden 이면 hidden을 제거
    				cd.setHidden(false);
    			}
    			// setHeight marks the height as custom, so that later autofit does not override it.
    			cd.setHeight(h);
    		} 
    		
    		undoableEdit.captureState();
    		bookView.undo();
    	}  
    	// "sizeChanged" follows both branches.
    	notifyEvent(activeSheet, "sizeChanged", null, null);
        
    }

    /* (non-Javadoc)
	 * @see com.tf.thinkdroid.calc.view.RowHeaderView#onPressDown(android.view.MotionEvent)
	 */
    @Override
    public final boolean onPressDown(MotionEvent e) {
    	// Starts a row-header gesture: it chooses resize or selection, may open the row menu, and
    	// prepares autofit and drag state. In viewer mode the superclass handles the press
    	// instead.
    	boolean result = false;
    	
    	if (DebugFlags.isDebugMode()) {
    		Log.i("Calcdroid", "Show Context Menu Location RawX : " + (int) e.getRawX() + " RawY : " + (int) e.getRawY());
    	}
    	if (viewerMode) {
    		return super.onPressDown(e);
    	}
    	
        CalcEditorActivity ca = (CalcEditorActivity)getContext();
    	
    	EditorBookView bookView = (EditorBookView) state.view;
    	
    	resizing = false;
    	
    	// r is the row whose border is near y, or -1. Any other value makes this a resize. Unlike
    	// the column header, y is used without right-to-left mirroring.
    	int r = state.findRowNear(sheetIndex, (int) e.getY());
    	
    	if (r != -1) {
    		resizing = true;
    	}
    	
    	drawingSelected = false;
    	
		// Shapes are deselected only on a selecting press. drawingSelected blocks the menu and
		// triggers a track refresh on release.
		if (!resizing) {
			//removes drawing selections if exist
			ShapeCollection shapeList = ca.getSelectedShapes();
			if (shapeList != null && shapeList.getShapeCount()>0) { 
				ShapeUtils.setAllShapesSelected(shapeList, false);
				ca.setSelectedShapes((ShapeCollection)null);
				drawingSelected = true;
			}
		}
    	
       
    	boolean isAbleResizing = true;
      	int row = state.rowIndexAt(sheetIndex, (int) e.getY());
    	
    	CVSheet sheet = state.sheet;
    	Selection2 sel = sheet.getSelection();
    	CellRange activeRange = sel.getActiveRange();
    	
    	touchOnSelection = true;
    	//if  spreadsheet cell editor is in editing state. 
    	CommandBarController commandbarController = ca.getFormulaBarState();
    	// With the formula bar active, resizing follows the controller. Selection is allowed in
    	// reference mode or when isRowHidden is true for the row, and otherwise not.
    	if (commandbarController.isActive()) {
    		isAbleResizing = commandbarController.canResizeRows();
    		if (commandbarController.canSelectCells()) {
	    		if (commandbarController.isReferenceMode()) {
	    			touchOnSelection = true;
	    		} else {
	    			if (isRowHidden(sheet.selectionModel, row)) {
	    				touchOnSelection = true;
	    			} else {
		    			touchOnSelection = false;
	    			}
	    		}
    		} else {
    			touchOnSelection = false;
    		}
    	}
		
		// Menu branch: a non-resizing press on a row inside a selection whose active range spans
		// entire rows.
		if (!resizing && activeRange.isEntireRows(sheet) && sel.containsCell(row, 0)) { 
    		// 로우가 선택되었는지 검사 함
    		SheetLayout bookLayoutState = state;
    		int selRow = bookLayoutState.rowIndexAt(sheetIndex, (int) e.getY());
    		
    		CellRange[] ranges = sel.getRanges(); // 멀티 셀렉션를 지원하기때문에 모든 셀에 대하여 검사함
    		boolean isRowSelection = true; 
    		// Every range must be whole rows, otherwise the branch is skipped.
    		for (int i=0, len=ranges.length;i<len;i++) {
    			if (!ranges[i].isEntireRows(sheet)) {
    				isRowSelection = false;
    				break;
    			}
    		}
    		
    		if(isRowSelection) {
				if (!drawingSelected) {
					//if point is at activeRange
					if(sel != null && sel.containsCell(selRow, 0)) {
 
						int top = selectionStartRow;
		           		int bottom = selectionEndRow;
						boolean isHidden = false; 
		           		// Scans selectionStartRow up to but not including selectionEndRow. Rows
		           		// without a cell record count as visible, and the result goes to the menu
		           		// as "hidden".
		           		for (int i=top;i<bottom;i++) {
		           			Cell cd = sheet.getCell2(i);
		           			if (cd != null && cd.isHidden()) {
		           				isHidden = cd.isHidden();
		           				break;
		           			}
		           		}
						
					
						fillHandleActive = false; // resets 
           	     	
		           		final ActionParams params = new ActionParams();
		           	 	params.put("hidden", Boolean.valueOf(isHidden));
		           	 	params.put("row", Integer.valueOf(row));
		           	 	params.put("pressedX", Integer.valueOf((int)e.getX()));
		           	 	params.put("pressedY", Integer.valueOf((int)e.getY()));
		           		
		           		// A single-range selection resets selectionRange to row selRow across all
		           		// columns. Otherwise action 4 opens the menu. Both paths return true
		           		// before the resize setup.
		           		if (sel.isOnlyRange(sheet)) {
		           			selectionRange.setColumns(0, bookLayoutState.sheet.getLimits().getMaxColumn());
		           			selectionRange.setSingleRow(selRow);
		           		} else {
			           		//show popup menu
			           		ca.getPresenter().performAction(4, params);
		           	 	
		           		}
		           		result = true;
		           		return result;
		        	}
		    	}
    		} 
    	}
		
		autofitPending = false;
		
    	// A selecting press makes selectionRange the whole row. A resizing press sets tempRange:
    	// with active rows 3..6, a border at row 4 gives rows 3..6, while a border at row 9 gives
    	// row 9 alone.
    	if (!resizing) {
	    	selectionRange.setColumns(0, state.sheet.getLimits().getMaxColumn());
	    	selectionRange.setSingleRow(row);
		} else {
			tempRange.setColumns(0, state.sheet.getLimits().getMaxColumn());
			
			if ((activeRange.startRow <= r) && (activeRange.endRow >= r)) {
				tempRange.setRows(activeRange.startRow, activeRange.endRow);
			} else {
				tempRange.setSingleRow(r);
			}
		}
		
		// pressed and fillHandleActive are cleared here, because onPointerUp reads them to decide
		// whether to commit a selection.
		pressed = false;
		fillHandleActive = false; // resets 
    	
    	// autofitRow runs before startResize. When resizing is not allowed, resizing and moved are
    	// cleared.
    	if (isAbleResizing) {
    		autofitRow(e);
    		startResize(e);
		} else {
			resizing = false;
			moved = false; // 크기가 변경된 적이 없음
		}

    	// Drag-extension is armed only when selection is allowed, a row drag flag is set, and the
    	// press is on the active row of a whole-row active range.
    	if (touchOnSelection && (bookView.dragRowTop || bookView.dragRowBottom)) {
			sel = sheet.getSelection();
			if (sel.getActiveRange().isEntireRows(sheet)) {
				if (sel.getActiveRow() == row) {
					fillHandleActive = true;
				}
			}
		}

    	
    	// ret[0] is the cell at this row in the first visible column; ret[1] is selectionRange
    	// tagged with getSelectionHeight(sheet).
    	if (bookView.formulaSelectionMode && !bookView.isEditingChart()) {
    		Object ret[] = new Object[2];
    		IndexedRange irange = new IndexedRange();
    		irange.setIndex(CalcUtils.getSelectionHeight(sheet));
    		irange.copyFrom((AbsoluteCellArea)selectionRange);
    		
    		int colIndex = state.firstColumn();
    		CellRange range = new CellRange(row, colIndex, row, colIndex);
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
    
    
    /*
     * Drag 일 경우에 처리 함
     * @see com.tf.thinkdroid.calc.view.RowHeaderView#onPointerMove(android.view.MotionEvent)
     */
    @Override
    public final boolean onPointerMove(MotionEvent e) {
    	// Extends a drag selection, tracks a resize with a height toast, or detects movement past
    	// touchSlop.
    	boolean result = false;
    	if (viewerMode) {
	    	return result;    	
		}
		
		
		// Moves selectionRange.endRow to the row under the finger and notifies only when that row
		// changes.
		if (fillHandleActive) {
			int y = (int) e.getY();   				
			int curRow = state.rowIndexAt(sheetIndex, y);
			
			CellRange sr = selectionRange; //current selection
	    	if (sr.endRow != curRow) {
	    		sr.endRow = curRow;
	    		int colIndex = state.firstColumn();
	    		Object[] params = new Object[2];
	    		params[0] = new CellRange(curRow, colIndex, curRow, colIndex);
	    		params[1] = new Selection2(sr);
	    		
	    		notifyEvent(this, "selectionAdjusting", null, params);	

	    	}            	
		}

		if (DebugFlags.isDebugMode()) {
			Log.i("Calcdroid", "moved x " + (int) e.getX() + " y " + (int) e.getY());
		}
		
		if (resizing) {
			//change to resize height mode
			int diffY = (int) (e.getY() - downY);
			int eventY = resizedRowHeight + diffY;
			// The preview border never goes below minRowHeight, and getTop() makes it relative to
			// the parent.
			if (eventY <= minRowHeight) {
				eventY = minRowHeight;
			}
			eventY += getTop();
			
			notifyEvent(this, "rowHeightAdjusting", null, eventY);
			
			
			int row = resizingRow;
			int dy = (int) (e.getY() - downY);
			
			// The pixel height (current height plus drag) is unzoomed, converted to twips and then
			// to points, and shown with two decimals.
			int pixelKmlHeight = state.rowHeight(row, false) + dy;
					
			short twipHeight = (short) UnitConverter.pixelsToTwipsExact((double) pixelKmlHeight / state.zoom);
			double pointHeight = UnitConverter.twipsToPoints(twipHeight);
			// The toast is at the top right for right-to-left sheets and at the top left
			// otherwise.
			if (bookView.getBook2().getActiveSheet().isRightToLeft()) {
				((TFActivity) getContext()).showToastAtGravity(getContext().getString(R.string.string_row_height)+ " : " + CalcUtils.formatDecimal(pointHeight, 2), Toast.LENGTH_SHORT, Gravity.RIGHT|Gravity.TOP);
			} else {
				((TFActivity) getContext()).showToastAtGravity(getContext().getString(R.string.string_row_height)+ " : " + CalcUtils.formatDecimal(pointHeight, 2), Toast.LENGTH_SHORT, Gravity.LEFT|Gravity.TOP);
			}
		} else if (!moved && !((CalcEditorActivity)getContext()).getFormulaBarState().isActive()) {
			float ax = e.getX() - downX;
			float ay = e.getY() - downY;
			// moved is set once the straight-line distance from the down point reaches touchSlop,
			// checked only when not resizing and the formula bar is inactive.
			int r = (int) Math.hypot(ax, ay);
			
			if (r >= touchSlop) {
				moved = true;
			}
		}
		
        result = true;
		return result;
    }
    
    /* (non-Javadoc)
	 * @see com.tf.thinkdroid.calc.view.RowHeaderView#onPointerUp(android.view.MotionEvent)
	 */
	@Override
	public final boolean onPointerUp(MotionEvent e) {
		boolean result = false;
	    EditorBookView bookView = (EditorBookView) state.view;
    	
    	try {

			// Formula selection mode returns false at once. Viewer mode only finishes the resize
			// and returns that result.
			if (bookView.formulaSelectionMode) {
               return result;
			}
			
			if (viewerMode) {
				result = finishResize(e.getY());
                return result;
			}
				
	    	//initialize
	    	lastDownTime = e.getDownTime();

	       	if (!resizing && touchOnSelection) {
            	SheetLayout bookLayoutState = state;
	    		CVSheet sheet = bookLayoutState.sheet;
				Selection2 oldSelection = sheet.getSelection();
				
				// By Java precedence this reads fillHandleActive || (!moved && !pressed) ||
				// isOnlyRange. When it holds, the selection becomes rows startRow..endRow across
				// all columns, with the active cell at startRow in the first visible column.
				if (fillHandleActive || !moved && !pressed || oldSelection.isOnlyRange(sheet)) {
					CellRange activeRange = selectionRange;
	            	
		        	int curRow = activeRange.startRow;
		        	activeRange.setStartRow(curRow); // active row
					oldSelection.setRangeAndReset(activeRange.startRow, 0, activeRange.endRow, sheet.getLimits().getMaxColumn());
					oldSelection.moveActiveCell(curRow,bookLayoutState.firstColumn());
					
					notifyEvent(sheet, "selction", null, oldSelection);
				}
	        } 
	    	 	           
			// finishResize runs on every handled release.
			finishResize(e.getY()); //finish resizing mode 
		     

			result = true; //touch_up_event;
    	} catch (Exception ex){
    		// Any exception returns true; the finally block still runs.
    		return true;
    	} finally {
    		// Tracks are refreshed after a selecting press that removed a drawing selection.
    		if (drawingSelected && !resizing) {
    			bookView.refreshTracks();
    		}
    	}
    	return result;
	}
    
	/**
	 * Autofits the pressed rows when this press follows the previous one within the double-tap timeout.
	 *
	 * @param lastDownEvent the second down event of a double tap.
	 */
   @Override
   public final void autofitRow(MotionEvent lastDownEvent) {
   	
   	// Autofit triggers when this down falls within doubleTapTimeout of the previous gesture's down
   	// time. For example, downs at 500 and 700 ms with a 300 ms timeout trigger it.
   	if (lastDownEvent.getDownTime() - lastDownTime <= doubleTapTimeout) {
   		autofitPending = true;
   		
   		CalcEditorActivity context = (CalcEditorActivity)getContext();
   		EditorBookView bookView = context.getEditorBookView();
   		CalcWorkbook book = bookView.getBook2();
   		CalcSheet sheet = bookView.getSheet();
   		
   		//set selection
		Selection2 selection = new Selection2(tempRange);
		// The fitted rows come from tempRange, which onPressDown set for a border press. The edit
		// records the sheet's current selection plus tempRange's active rows.
		selection.sheetIndex = CalcUtils.getSelectionHeight(sheet);
		
		//make undoableEdit object for undo/redo
		RowHeightResizeEdit undoableEdit = new RowHeightResizeEdit(context, sheet, sheet.getSelection(), selection.getActiveRange().startRow, selection.getActiveRange().endRow);
		// The pre-state is captured before the fitter runs and the post-state after it. Unlike
		// setRowSize, the undo history is not cleared before the edit is added.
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
