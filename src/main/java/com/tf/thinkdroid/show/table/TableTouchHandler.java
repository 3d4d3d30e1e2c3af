/*
 * Turns touches on a table shape into cell selection, resize drags and text editing. handleTouch
 * hit-tests the touch against the TableGeometry in renderer, selects the cell, points the edit
 * state at that cell's text and returns a raw screen point for the keyboard only when the same
 * cell is touched again. beginDrag decides whether a touch starts a row or column resize through
 * the two TableResizeHandle helpers or a range drag from the SelectionHandle corner; drawSelection
 * follows that drag, drawing a highlight or committing the range through selectRange. renderer is
 * assigned only in attachShape, so that must run before touches reach handleTouch.
 */
package com.tf.thinkdroid.show.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.common.util.DensityUtils;
import com.tf.thinkdroid.common.widget.track.TrackerHost;
import com.tf.thinkdroid.show.NoteEditState;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.tf.thinkdroid.show.graphics.TableGeometry;
import com.tf.thinkdroid.show.widget.ShapeTracker;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

//this class handles all of the touch events for tables.
public final class TableTouchHandler {

    /**
     * Set by beginDrag when the drag is a range selection from the corner handle; resizing is set
     * instead for resize drags.
     */
    public boolean cellSelect;

    /**
     * When rowHelper starts a drag, beginDrag sets columnResize to true; when colHelper does, it
     * sets it to false.
     */
    public TableResizeHandle           rowHelper;
    public TableResizeHandle           colHelper;

    public SelectionHandle             cellHelper;

    /**
     * Last tapped row and column; -1 makes the next tap count as a new cell. reset sets them to 0
     * instead, so after reset a tap on the top-left cell counts as a repeat tap.
     */
    public int                         lastCol     = -1;
    
    //trackwidget
    public ShapeTracker                trackWidget;

    //for use with lastCol/lastRow. When theres a selection and they click
    //that selection again, the keyboard comes up.
    private int                        lastRow     = -1;

    /**
     * Set by beginDrag to whether the touch lies on the selection's corner handle.
     */
    public boolean                     dragActive  = false;

    public boolean                     resizing;
    public boolean                     columnResize;

    /**
     * CellInfo entries in selection order; the first one is the anchor that beginDrag reads. The
     * same list object is shared with both resize helpers.
     */
    public ArrayList              selectedCells  = new ArrayList();

    /**
     * startRow/startCol and endRow/endCol bound the rectangular range; -1 means unset, and
     * selectRange does nothing while either end is -1.
     */
    int                                startRow    = -1;

    int                                startCol    = -1;

    private int                        endRow      = -1;

    private int                        endCol      = -1;

    // remember the last selected cell. When the touch point hits no cell while the
    // selection handle is dragged, this one is used instead.
    private CellInfo                   lastCellInfo = null;

    public ShowEditorActivity editorActivity;

    public Paint                       fillPaint   = new Paint();

    public Paint                       borderPaint = new Paint();

    //The table that this handler is touching
    public ShowTableShape                 tableShape;
    private ArrayList<CellInfo> spanCells = new ArrayList<CellInfo>();
    public static TableTouchHandler instance;

    public final int gridColor = Color.rgb(230, 230, 230);

    // layout of the current table, used for cell hit testing
    public TableGeometry   renderer;

    //Dragging state
    public int highlightColor;
    /**
     * Created and colored by the SelectionHandle constructor, which runs inside this class's
     * constructor; drawHighlight paints with it.
     */
    Paint highlightPaint;

    /**
     * Set by setDragMode: 0 clears the table, 1 means no cell was hit, 2 the cell body, and 3 and
     * 4 cell lines whose start X or Y recordTouchPosition stores.
     */
    private int dragMode = 0;
    private float touchStartX;
    private float touchStartY;

    /**
     * The slide-state listener is registered only when the context is a ShowEditorActivity;
     * otherwise editorActivity stays null. Each state change drops the selection and clears the
     * current table's cell flags.
     */
    public TableTouchHandler(Context ctx, TrackerHost trackerHost) {
        this.trackWidget=(ShapeTracker) trackerHost;
        rowHelper = new TableResizeHandle(ctx, 0);
        colHelper = new TableResizeHandle(ctx, 1);
        cellHelper = new SelectionHandle(this, ctx);
        
        if (ctx instanceof ShowEditorActivity) {
            editorActivity = (ShowEditorActivity)ctx;
            editorActivity.getSlideController().addStateChangeListener(new StateChangeListener() {
                @Override
                public void onStateChanged(StateChangeEvent event) {
                    // Reset tracker
                    reset();
                    // Clear other selected table items
                    clearSelection(tableShape);
                }
            });
        }
        
    }

    

    //Selects table cell on touch event. The ShowTableShape must be the one being worked on
    public final Integer[] handleTouch(MotionEvent event, ShowTableShape tableShape, float currentZoom) {
        // Stays null when the corner handle was hit or no cell body was touched; a newly tapped
        // cell returns {-1, -1}, and a repeat tap returns the raw point for the keyboard.
        Integer[] result = null;

        // A touch on the corner handle of a non-empty selection is left to the range drag and
        // changes nothing here.
        if (!cellHelper.isOnHandle(event, currentZoom, selectedCells) || selectedCells.size() == 0) {
            CellInfo info = renderer.hitTestCell(tableShape, currentZoom, event.getX(), event.getY());
            if (info != null) {
                this.tableShape = tableShape;
            }
            // The selection is replaced even on a miss, where null just clears it.
            updateSelection(info);
      
            if (info != null) {
                // selectedLine 0 is the cell body; any other line hit clears the selection instead
                // of starting text editing.
                setDragMode(info.selectedLine);
                if (info.selectedLine == 0) {
                    
                    this.tableShape = tableShape;
                    
                    // Also runs the handle checks, so this touch can start a drag as well.
                    handleTouchEvent(event, tableShape, currentZoom);
                    if (editorActivity.getEditState().isEditing()) {
                        editorActivity.getEditState().stopEditing();
                    }

                    //textedit state
                    int rowIndex = info.rowIndex;
                    int colIndex = info.colIndex;
                    TableCell tc = info.selectedCell;
                    //get textbody
                    if (tc != null) {
                        com.tf.show.doc.text.DefaultStyledDocument doc = tc
                                .getTextBody().doc;
                        // The cell's document becomes the shape's client textbox, so the edit
                        // state refreshed next edits this cell.
                        tableShape.setClientTextbox(new ShowClientTextbox(doc));

                        editorActivity.getEditState().refresh();
                    }
                    
                    // The selection is applied again unless editing began; this cast assumes the
                    // edit state is a NoteEditState.
                    if (!((NoteEditState) editorActivity.getEditState()).isEditing()) {
                        updateSelection(info);
                    }
                    
                    // The keyboard position is returned only when the same cell is touched again.
                    boolean tCellObjChanged =  (colIndex != lastCol || rowIndex != lastRow);

                    lastCol = colIndex;
                    lastRow = rowIndex;

                    final boolean showSoftKeyboard = !tCellObjChanged;
                    if (!showSoftKeyboard) {
                        return new Integer[] {-1, -1}; //this is the default return value. The changed value is only for when there's a keyboard
                                                       //that needs to stay up
                    }

                    // Cell height is scaled from model units to pixels and divided by the zoom,
                    // then treated as dp for the offset below the raw touch. Example: a height
                    // that scales to 40 at zoom 2 gives 20, converted from dp.
                    double scaledY = ShowUtils.scaleDimension((float) info.cellBounds.getHeight()) / currentZoom;

                    int x = Math.round(event.getRawX());
                    int y = Math.round(event.getRawY() + DensityUtils.dpToPx((float)scaledY));
                    result = new Integer[] {x, y};
                    
                    return result;
                } else {
                    reset();
                    clearSelection(tableShape);
                }
            } else {
                // A miss forgets the last cell, so the next tap counts as a new one.
                lastCol = -1;
                lastRow = -1;
                setDragMode(-1);
            }
            
            editorActivity.getEditState().refresh();
        }
        return result;
    }
    
    // Records the touch point and starts a drag when a handle is hit
    public final boolean handleTouchEvent(MotionEvent event, ShowTableShape tableShape, float currentZoom) {
        // Becomes true when beginDrag starts any drag while dragMode is 2, the cell-body mode.
        boolean txtEdit = false;

        // Raw screen coordinates are stored before the renderer check, so getTouchPoint has them
        // even without a layout.
        this.touchPoint[0] = event.getRawX();
        this.touchPoint[1] = event.getRawY();

        if (renderer == null) {
            return false;
        }

        // This local shadows the dragActive field; beginDrag is what sets the field.
        boolean dragActive = false;
        CellInfo info = renderer.hitTestCell(tableShape, currentZoom, event.getX(), event.getY());
        
        recordTouchPosition(event);
        
        if (beginDrag(event, currentZoom) && dragMode == 2) {
            dragActive = true;
            txtEdit = true;
        }
        
        // A touch outside every cell that starts no drag drops the selection.
        if (info == null) {
            if (!dragActive) {
                reset();
                clearSelection(tableShape);
            }
        }

        return txtEdit;
    }
    
    
    /**
     * Both resize helpers receive the same list object, so later edits to selectedCells reach them
     * without another call.
     */
    private void setSelectedCells(ArrayList cells) {
    	rowHelper.cellInfoList = cells;
        colHelper.cellInfoList = cells;
    }
    
    /** Selects the given cell and deselects all previously selected cells */
    public final void updateSelection(CellInfo info) {
        // Deselect previously selected cells
        for (CellInfo cell : (ArrayList<CellInfo>) this.selectedCells) {
        	if(cell!=null) {
        		setCellSelected(cell, false);
        	}
        }

        // Empties the list but keeps the same object, so the helpers holding it see the change.
        clearSelectedCells();
        

       if (info != null){
            // A cell document without a container is tied to this table; any exception here, such
            // as from a null cell or text body, is printed and the selection still goes ahead.
            try{
                DefaultStyledDocument document = info.selectedCell.getTextBody().doc; 
                if(document.container == null){
                	document.setContainer(tableShape);
                }
            }catch(Exception e){
            	e.printStackTrace();
            }
			setCellSelected(info, true);
			addSelectedCell(info);
			// A single cell is a one-by-one range, which anchors later range drags.
			setRange(info.rowIndex, info.colIndex,
					 info.rowIndex, info.colIndex);
		}

        setSelectedCells(this.selectedCells);
    }
    
    /**
     * Any value outside -1..2 also drops the current table.
     */
    public final void setDragMode(int res) {
        if (res == 1) {
            this.dragMode = 3;
        } else if (res == 2) {
            this.dragMode = 4;
        } else if (res == 0) {
            this.dragMode = 2;
        } else if (res == -1) {
            this.dragMode = 1;
        } else {
            this.dragMode = 0;
            this.tableShape = null;
        }
    }

    /**
     * Clears the selection and model cell flags through updateSelection and returns to the no-cell
     * drag mode.
     */
    public final void reset() {
        updateSelection((CellInfo)null);
        setDragMode(-1);
        lastCol = 0;
        lastRow = 0;
        touchStartX = .0f;
        touchStartY = .0f;
    }
    
    
    
    /**
     * Lays the table out, caches that layout, and rebuilds selectedCells from the selection flags
     * stored in the model cells.
     */
    public final void attachShape(IShape shape){
        ShowTableShape tableShape = (ShowTableShape)shape;
        renderer = new TableGeometry();
        renderer.layoutTable(editorActivity, tableShape);
        
        long shapeID = tableShape.getShapeID();
        TableShapeCache.putRenderer(shapeID, renderer);
        
        // restore the range of cells that are already marked selected in the shape
        boolean newTableShape = false;
        {
	        // The range below is restored only if an existing list was cleared here.
	        if(this.selectedCells != null){
	        	this.selectedCells.clear();
	        	newTableShape = true;
	        }
        	TableElementList tableRowList = tableShape.getTableRowList();
        	for(int tableRowsIndex = 0; tableRowsIndex < tableRowList.size(); tableRowsIndex ++){
        		TableRow tableRow = (TableRow) tableRowList.get(tableRowsIndex);
        		TableElementList tableCellList = tableRow.getTableCellList();
        		for(int tableCellsIndex = 0; tableCellsIndex < tableCellList.size(); tableCellsIndex++){
        			TableCell cell = (TableCell)tableCellList.get(tableCellsIndex);
        			if(cell.isSelected()){
        				// Cells are visited row by row, using the position in the row's cell list
        				// as the column index.
        				this.addSelectedCell(this.getCellInfo(tableShape, tableRowsIndex, tableCellsIndex));
        			}
        		} 
        	} 
        	if(newTableShape && this.selectedCells.size() != 0){
        		CellInfo first = (CellInfo) this.selectedCells.get(0);
        		CellInfo last = (CellInfo) this.selectedCells.get(this.selectedCells.size()-1);
        		// The range runs from the first flagged cell to the last in row order; flags on
        		// (0,2) and (1,0) give rows 0..1 and columns 2..0, which selectRange later puts in
        		// ascending order.
        		this.setRange(first.rowIndex, first.colIndex, last.rowIndex, last.colIndex);
        	}
        }
        this.setSelectedCells(this.selectedCells); //updates resizers
    }

    /**
     * Raw X and Y of the last touch handled by handleTouchEvent; the entries are null until then.
     */
    private Float[] touchPoint = new Float[2];
    
    
    //begins dragging or selecting cells
    public final boolean beginDrag (MotionEvent event, float zoom) {
        TableGeometry ti = renderer;
        
        // Refreshes the helpers' list before they test the touch.
        setSelectedCells (selectedCells);
        ShowTableShape curTable = tableShape;

        //find out what we're dragging and starting to select
        
        if (rowHelper.startDrag(event, zoom, curTable, ti)) {
            // The first hit wins: rowHelper is tried first, then colHelper, then the corner
            // handle.
            columnResize = true;
            resizing = true;
            cellSelect = false;
            return true;
        } 
        if (colHelper.startDrag(event, zoom, curTable, ti)) {
            columnResize = false;
            resizing = true;
            cellSelect = false;
            return true;
        } 
        else {
            boolean tempBool = false;
            CellInfo cellHelperSelectedCell = null;
      
            // cellHelper was built with this handler, so cellHelper.handler is this object; the
            // first selected cell becomes the anchor that the corner drag extends from.
            if(cellHelper.handler.selectedCells.size() != 0 && (cellHelperSelectedCell = (CellInfo) cellHelper.handler.selectedCells.get(0)) != null){
            	cellHelper.handler.startRow = cellHelperSelectedCell.rowIndex;
            	cellHelper.handler.startCol = cellHelperSelectedCell.colIndex;
            	cellHelper.handler.dragActive = cellHelper.isOnHandle(event, zoom, cellHelper.handler.selectedCells);
            	tempBool = cellHelper.handler.dragActive;
            }
                              
            if (tempBool) {
                columnResize = false;
                resizing = false;
                cellSelect = true;
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * With a canvas, highlights the range from the anchor to the cell under the point; without
     * one, commits that range through selectRange. Returns false only when no cell is hit and none
     * was hit earlier. dht.tableShape must be set.
     */
    public static boolean drawSelection(TableTouchHandler dht, float x, float y, float currentZoom, Canvas canv) {
       ShowTableShape table = dht.tableShape;
       
        boolean handled = false;
        RectangularBounds bnds = (RectangularBounds)table.getBounds();
        // Points past the table's right or bottom edge, in zoomed pixels, are pulled back to that
        // edge so a drag beyond the table still reaches its last row or column.
        float getName = ShowUtils.scaleDimension(bnds.getX() + bnds.getWidth()) * currentZoom;
        int top = bnds.getY();
        float getY = ShowUtils.scaleDimension(bnds.getHeight() + top) * currentZoom;
        
        // Touching on cell edge, clamp to the edge.
        float clampedX = (x > getName)? getName : x;
        float clampedY = (y > getY)? getY : y;
        
        
        CellInfo info =
        	dht.cellHelper.handler.renderer.hitTestCell(table, currentZoom, clampedX , clampedY, dht.cellHelper.handleHalfWidth);

        // Falling back to the last hit cell keeps the range when the point lands between cells or
        // outside them.
        if (info == null) {
        	info = dht.lastCellInfo;
        }
        
        if (info != null) {
        	dht.lastCellInfo = info;
            int row = info.rowIndex;
            int col = info.colIndex;

            TableRow tRow = (TableRow)table.getTableRowList().get(row);
            TableCell curCell = (TableCell)tRow.getTableCellList().get(col);
            Integer rMerge = curCell.getRowSpan();
            Integer cMerge = curCell.getGridSpan();

            // change span relational variables
            dht.endRow = rMerge > 1 ? row + rMerge - 1 : row;
            dht.endCol = cMerge > 1 ? col + cMerge - 1 : col;

            if (canv != null) {
                
            
                if (dht.endRow != -1 && dht.endCol != -1) {
                    // start and end become the smaller and larger row, and right and temp the
                    // smaller and larger column; the stored range itself is not reordered.
                    int end = dht.startRow;
                    int start = dht.endRow;
                    
                    if (dht.startRow <= dht.endRow) {
                        end = dht.endRow;
                        start = dht.startRow;
                    }

                    int temp = dht.startCol;
                    int right = dht.endCol;

                    if (dht.startCol <= dht.endCol) {
                        temp = dht.endCol;
                        right = dht.startCol;
                    }
                    
                    CellInfo i;
                    dht.spanCells.clear();
                    
                    // The outer loop walks rows and the inner one columns, matching getCellInfo's
                    // row, column order.
                    for (int cols = start; cols <= end; cols++) {
                        for (int rows = right; rows <= temp; rows++) {
                            
                        	i = dht.getCellInfo(table, cols, rows);
                        	
                            dht.spanCells.add(i);
                        }
                    }

                
                    // Get the bounds from cellsList
                    Rectangle2D bounds = ShowTableUtils.getCellsBounds(dht.spanCells);

                    // Draw the highlight rect
                    float reeference = Math.round(bounds.getX() * currentZoom);
                    // Model bounds are scaled by the zoom and rounded, the same way isOnHandle
                    // finds the handle corner.
                    float c = Math.round(bounds.getY() * currentZoom);
                    float h = Math.round(bounds.getWidth() * currentZoom);
                    float saveName = Math.round(bounds.getHeight() * currentZoom);

                    Rect selection = new Rect((int) reeference, (int) c, (int) (h +
                        reeference), (int) (saveName + c));
                  
                    dht.drawHighlight(canv, selection);
                } // should draw selection end
            } // graphics end
            else {
            	// Without a canvas the drag is finished: every cell in the range is flagged and
            	// stored.
            	dht.selectRange(table);
            }
            handled = true;
        }// selected existed.
        else {
            handled = false;
        }
        
        return handled;
    }


    public void drawHighlight(Canvas canvas, Rect selection) {
        canvas.drawRect(selection, highlightPaint);
        
    }

    /**
     * Only line drags record a start: X in mode 3 and Y in mode 4; other modes leave both
     * unchanged.
     */
    public void recordTouchPosition(MotionEvent event) {
        if (dragMode == 3) {
            touchStartX = event.getX();
        } else if (dragMode == 4) {
            touchStartY = event.getY();
        }
    }
    
    //selects all cells in the stored start/end range
    public void selectRange(ShowTableShape shape) {
        // Nothing is selected while either end of the range is unset.
        if (endRow == -1 || endCol == -1) { return; }

        clearSelectedCells();

        // The stored bounds are put in ascending order, so after this call start is never past
        // end.
        if (startRow > endRow) {
            int temp = startRow;
            startRow = endRow;
            endRow = temp;
        }

        if (startCol > endCol) {
            int temp = startCol;
            startCol = endCol;
            endCol = temp;
        }
        
        // Every position in the rectangle is added in row order, including each position inside a
        // merged cell.
        for (int i = startRow; i <= endRow; ++i) {
            for (int j = startCol; j <= endCol; ++j) {
                CellInfo info = getCellInfo(shape, i, j);
                setCellSelected(info, true);
                addSelectedCell(info);
            }
        }

        setSelectedCells (selectedCells);
    }
    
    /** returns a copy of the last raw touch point */
    public final Float[] getTouchPoint() {
        // The copy keeps callers from replacing the stored entries.
        return this.touchPoint.clone();
    }

    

    /** returns null if there is no cellinfo, else returns the first one found */
    public final CellInfo getFirstCellInfo() {
        return selectedCells.size() != 0 ? (CellInfo)selectedCells.get(0) : null;
    }
    
    //get the cellInfo associated with the cell at rowidx, colidx
    private CellInfo getCellInfo(ShowTableShape shape, int rowIdx, int colIdx) {
        // Bounds come from renderer, so attachShape must have run first.
        Rectangle2D cellBounds = renderer.getCellBounds(shape, rowIdx, colIdx);
        
        return TableGeometry.createCellInfo(shape.getTableRowList(), rowIdx, colIdx, 0, cellBounds);
    } 

    /**
     * Returns the line color of the given border type, or <code>null</code> if no color is set.
     */
    public static java.awt.Color getBorderColor(ShowTableShape shape, TableStyleContext styles, TableStyleContext.TableStyleBorderType borderType) {
        // Stays null when there are no styles or no line context for the border type.
        java.awt.Color color = null;
        if (styles != null) {
            TableLineContext ls = styles.getLineContext(borderType);
            if (ls != null) {
                color = ls.getLineColor(shape);
            }
        }
        return color;
    }
    
    //sets a rectangular selection range
    private void setRange(int startRow, int startCol, int endRow, int endCol) {
        this.startCol = startCol;
        this.startRow = startRow;

        this.endCol = endCol;
        this.endRow = endRow;
    }
    
    
    /**
     * Static, so it changes only the model cell and never the selectedCells list.
     */
    private static void setCellSelected(CellInfo info, boolean selected) {
        TableCell cell = info.selectedCell; //this can be null;
        if (cell != null) {
            cell.setSelected(selected);
        }
    }
    
    private void addSelectedCell(CellInfo info) {
        this.selectedCells.add(info);
    }
    
    /** this function deselects all cells of the given table shape*/
    static void clearSelection(ShowTableShape shape) {
        
        // Clears flags in the model only; selectedCells and the range are left as they are, which
        // is why callers pair this with reset.
        if (shape != null) {
            TableElementList rows = shape.getTableRowList();
            
            for (Object r : rows) {
                TableElementList cells = ((TableRow)r).getTableCellList();
                
                for (Object t : cells) {
                    TableCell c = (TableCell)t;
                    c.setSelected (false);
                }
            }
        }
        
    }

    //deselects and forgets the selected cells
    private void clearSelectedCells() {
        if (selectedCells == null) { return; }
        
        for (CellInfo ci : (ArrayList<CellInfo>) selectedCells) {    
            if (ci != null && ci.selectedCell != null) {
                // Like setCellSelected, entries without a model cell are skipped.
                ci.selectedCell.setSelected(false);
            }
        }
        
        // The same list object is kept, so the resize helpers that share it see it empty.
        selectedCells.clear();
    }
}
