package com.tf.thinkdroid.calc.edit.action;

import android.view.KeyEvent;
import android.view.View;

import com.tf.spreadsheet.doc.Sheet;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.MergedCells;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the requests to move or extend the cell selection in a given direction
 */
public final class MoveSelectionAction extends EditorControlPanel {

	/**
	 * Reused by the arrow-key moves to query merged cells without allocating a range on every key
	 * press.
	 */
	private CellRange scratchRange = new CellRange();
	
    @Override
    protected final void doIt(ActionParams actionParams) {
    	if (actionParams != null) {
        	// "moveKeyCode" must be present; it is unboxed straight to an int.
        	int keyCode = (Integer) actionParams.get("moveKeyCode");

        	boolean extend = false;
        	// A missing "shiftPressed" entry counts as a plain move.
        	if (actionParams.contains("shiftPressed")) {
        		extend = (Boolean) actionParams.get("shiftPressed");
        	}

        	if (!extend) {
        		// move rectangle selection
		        if (moveSelection(keyCode)) {
					firePropertyChange(getEditor(), "selction", null, null);
		        }
		    } else {
        		// extend selection
        		CalcEditorActivity calcEditor = getEditor();
        		// Extending only applies while no scribble is active, no shapes are selected and
        		// the sheet surface itself holds focus.
        		if (!calcEditor.scribbleActive && calcEditor.getSelectedShapes() == null) {
		    		View sfv = calcEditor.getSurfaceView();
		    		View curFocus = calcEditor.getCurrentFocus();
		    		if (sfv != null && sfv.hasFocus() && sfv == curFocus) {
			    		EditorBookView ebv = calcEditor.getEditorBookView();
			    		if (ebv != null) {
			    			if (ebv.isCellSelectionVisible()) {
			    				CVSheet sheet = calcEditor.getDocument().getActiveSheet2();
			    				Selection2 sel = sheet.getSelection();
			    				CellRange range = sel.getActiveRange();
			    				// The active cell's column and row decide which edge of the range
			    				// moves.
			    				int back = sel.getActiveColumn(), anchor = sel.getActiveRow();
			    				short left = range.startCol;
			    				short right = range.endCol;
			    				int top = range.startRow;
			    				int bottom = range.endRow;

			    				// mirror the horizontal keys on right-to-left sheets
			    				if (sheet.isRightToLeft() && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
			    					if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			    						keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
			    					} else {
			    						keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
			    					}
			    				}

			    				// shrink from the far edge when the active cell sits on the near edge, else grow
			    				switch (keyCode) {
			    					case KeyEvent.KEYCODE_DPAD_RIGHT: 
			    					{
			    						// With the active cell on the right edge of a range wider
			    						// than one column, the start column moves in. For example,
			    						// columns 2..5 with the active cell in column 5 become
			    						// 3..5. Otherwise the end column moves out.
			    						if (back > left && back == right) {
			    							range = findMovedRange(MoveSelectionAction.LEFT_TO_ANCHORED_RIGHT, range);
			    						} else {
			    							range = findMovedRange(MoveSelectionAction.RIGHT_TO_LEFT, range);
			    						}
			    						break;
			    					}
			    					case KeyEvent.KEYCODE_DPAD_LEFT:
			    					{
			    						if (back == left && back < right) {
			    							range = findMovedRange(MoveSelectionAction.RIGHT_TO_ANCHORED_LEFT, range);
			    						} else {
			    							range = findMovedRange(MoveSelectionAction.LEFT_TO_RIGHT, range);
			    						}
			    						break;
			    					}
			    					case KeyEvent.KEYCODE_DPAD_DOWN:
			    					{
			    						if (anchor > top && anchor == bottom) {
			    							range = findMovedRange(MoveSelectionAction.TOP_TO_ANCHORED_BOTTOM, range);
			    						} else {
			    							range = findMovedRange(MoveSelectionAction.BOTTOM_TO_TOP, range);
			    						}
			    						break;
			    					}
			    					case KeyEvent.KEYCODE_DPAD_UP:
			    					{
			    						if (anchor == top && anchor < bottom) {
			    							range = findMovedRange(MoveSelectionAction.BOTTOM_TO_ANCHORED_TOP, range);
			    						} else {
			    							range = findMovedRange(MoveSelectionAction.TOP_TO_BOTTOM, range);
			    						}
			    						break;
			    					}
			    					// Any other key leaves the selection untouched and fires no
			    					// event.
			    					default: return;
			    					
			    				}
	    						// Replaces the range at index 0 of the selection with the new
	    						// bounds.
	    						sel.setRange(0, range);
			    				firePropertyChange(sheet, "selction", null, sel);
			    			}
			    		}
		    		}
		    		
        		}
        		
    		}
    	}
    }

    private static final byte LEFT_TO_RIGHT = 0;
    private static final byte RIGHT_TO_LEFT = 1;
    private static final byte TOP_TO_BOTTOM = 2;
    private static final byte BOTTOM_TO_TOP = 3;
    private static final byte LEFT_TO_ANCHORED_RIGHT = 4;
    private static final byte RIGHT_TO_ANCHORED_LEFT = 5;
    private static final byte TOP_TO_ANCHORED_BOTTOM = 6;
    private static final byte BOTTOM_TO_ANCHORED_TOP = 7;
    
    /**
     * Returns the range after one edge step in the given direction, adjusted so no merged cell is
     * left partly selected. Returns null for an unknown direction. The loop runs a second time
     * only when a shrink would cut into a merged cell that covers the whole range; the step is
     * then retried as growth on the opposite side.
     */
    private CellRange findMovedRange(int direction, CellRange range) {
    	while (true) {
	    	CellRange r = range.copy();
	    	MergedCells mct = getEditor().getDocument().getActiveSheet().mergedCells;
			short startCol = range.startCol;
			short endCol = range.endCol;
			int startRow = range.startRow;
			int endRow = range.endRow;
			CellRange[] mcl;
			CellRange b = null;
			// true when an edge moves outward, false when the selection shrinks
			boolean grow;
			switch (direction) {
				case MoveSelectionAction.LEFT_TO_RIGHT:
				{
					if (startCol <= 0) return r;
					r.setStartCol(startCol-1); 
					mcl = mct.getOverlapping(startRow, startCol-1, endRow, startCol-1);
					grow = true;
					break;
				}
				case MoveSelectionAction.RIGHT_TO_LEFT:
				{
					if (endCol >= getEditor().getDocument().getActiveSheet2().getLimits().getMaxColumn()) return r;
					r.setEndCol(endCol+1);
					mcl = mct.getOverlapping(startRow, endCol+1, endRow, endCol+1);
					grow = true;
					break;
				}
				case MoveSelectionAction.TOP_TO_BOTTOM:
				{
					if (startRow <= 0) return r;
					r.setStartRow(startRow-1);
					mcl = mct.getOverlapping(startRow-1, startCol, startRow-1, endCol);
					grow = true;
					break;
				}
				case MoveSelectionAction.BOTTOM_TO_TOP:
				{
					if (endRow >= getEditor().getDocument().getActiveSheet2().getLimits().getMaxRow()) return r;
					r.setEndRow(endRow+1);
					mcl = mct.getOverlapping(endRow+1, startCol, endRow+1, endCol);
					grow = true;
					break;
				}
				case MoveSelectionAction.LEFT_TO_ANCHORED_RIGHT:
				{
					r.setStartCol(startCol+1);
					// The shrink checks the row or column being dropped, not the one past it.
					mcl = mct.getOverlapping(startRow, startCol, endRow, startCol);
					grow = false;
					if (mcl != null && mcl.length > 0) {
						// b is the strip being removed, used below to find the whole merged block
						// it touches.
						b = new CellRange(startRow, startCol, endRow, startCol);
					}
					break;
				}
				case MoveSelectionAction.RIGHT_TO_ANCHORED_LEFT:
				{
					r.setEndCol(endCol-1);
					mcl = mct.getOverlapping(startRow, endCol, endRow, endCol);
					grow = false;
					if (mcl != null && mcl.length > 0) {
						b = new CellRange(startRow, endCol, endRow, endCol);
					}
					break;
				}
				case MoveSelectionAction.TOP_TO_ANCHORED_BOTTOM:
				{
					r.setStartRow(startRow+1);
					mcl = mct.getOverlapping(startRow, startCol, startRow, endCol);
					grow = false;
					if (mcl != null && mcl.length > 0) {
						b = new CellRange(startRow, startCol, startRow, endCol);
					}
					break;
				}
				case MoveSelectionAction.BOTTOM_TO_ANCHORED_TOP:
				{
					r.setEndRow(endRow-1);
					mcl = mct.getOverlapping(endRow, startCol, endRow, endCol);
					grow = false;
					if (mcl != null && mcl.length > 0) {
						b = new CellRange(endRow, startCol, endRow, endCol);
					}
					break;
				}
				default: return null;
			}
			// No merged cell touches the strip, so the plain one-cell step stands.
			if (mcl == null || mcl.length <= 0) {
				return r;
			}
			if (grow) {
				// Growing must take in every merged cell the new edge cuts through.
				r = mct.expandToMerged(r);
				return r;
			}
			CellRange merged = mct.expandToMerged(b);
			if (!range.equals(merged)) {
				// The parts of the shrunk range left above, below, left of and right of the merged
				// block are unioned back into one range.
				List<CellRange> list = new ArrayList<>(4);
				if (!r.intersects(merged)) {
					list.add(r);
				} else {
					// keep the parts of the shrunk range outside the merged cell
					if (r.startRow < merged.startRow) {
						list.add(new CellRange(r.startRow, r.startCol, merged.startRow - 1, r.endCol));
					}
					if (r.endRow > merged.endRow) {
						list.add(new CellRange(merged.endRow + 1, r.startCol, r.endRow, r.endCol));
					}
					if (r.startCol < merged.startCol) {
						list.add(new CellRange(Math.max(merged.startRow, r.startRow), r.startCol, Math.min(merged.endRow, r.endRow), merged.startCol - 1));
					}
					if (r.endCol > merged.endCol) {
						list.add(new CellRange(Math.max(merged.startRow, r.startRow), merged.endCol + 1, Math.min(merged.endRow, r.endRow), r.endCol));
					}
				}
				// If nothing survives outside the merged block, r keeps the shrunk bounds
				// unchanged.
				if (list.size() > 0) {
					r = list.get(0).copy();
					for (CellRange list2 : list) {
						r.includeRange(list2);
				    }
				}
				return r;
			}
			// the merged cell covers the whole selection: grow on the opposite side instead
			switch (direction) {
				case MoveSelectionAction.LEFT_TO_ANCHORED_RIGHT:
				{ 
					direction = RIGHT_TO_LEFT;
					continue;
				}
				case MoveSelectionAction.RIGHT_TO_ANCHORED_LEFT:
				{ 
					direction = LEFT_TO_RIGHT;
					continue;
				}
				case MoveSelectionAction.TOP_TO_ANCHORED_BOTTOM:
				{ 
					direction = BOTTOM_TO_TOP;
					continue;
				}
				case MoveSelectionAction.BOTTOM_TO_ANCHORED_TOP:
				{ 
					direction = TOP_TO_BOTTOM;
					continue;
				}
				default: r = null;
			}
			return r;
		}
    }
    
    /**
     * Moves the active cell in the direction of the given arrow key.
     * 
     * @param keyCode		the key code
     * 
     * @return true if the cell selection has changed.
     */
    public final boolean moveSelection(int keyCode) {
		CalcEditorActivity calcEditor = getEditor();
		EditorBookView ebv = calcEditor.getBookView();
		final CVDocument doc = calcEditor.getDocument();
		boolean succeed = false;
		switch (keyCode) {
			case (KeyEvent.KEYCODE_DPAD_LEFT):
			{
				if (doc != null) {
					final CVSheet as = doc.getActiveSheet2();
					if (as != null) {
						succeed = as.isRightToLeft()?moveDownToEdge(ebv):moveUpToEdge(ebv);
					}
				}
				break;
			}
			case (KeyEvent.KEYCODE_DPAD_RIGHT):
			{
				if (doc != null) {
					final CVSheet as = doc.getActiveSheet2();
					if (as != null) {
						succeed = as.isRightToLeft()?moveUpToEdge(ebv):moveDownToEdge(ebv);
					}
				}
				break;
			}
			case (KeyEvent.KEYCODE_DPAD_DOWN):
			{
				final CVSheet as = ebv.getSheet();
				final Selection2 sel = as.getSelection();
				final int y = sel.getActiveRow();
				final int x = sel.getActiveColumn();
				// Start from the bottom row of a merged active cell so the step leaves the merged
				// block.
				final int boundY = findEdgeCoordinate(as, y, x, true, true);
				final short firstCol = sel.getActiveRange().startCol;
				final short lastCol = sel.getActiveRange().endCol;
				scratchRange.setBounds(boundY, firstCol, boundY, lastCol);
				final CellRange r = as.mergedCells.findFirstOverlap(scratchRange);
				
				// An overlap on the active columns pushes the start past that merged cell's last
				// row too.
				int lastB = (r!=null && r.startRow>=0)?r.endRow:boundY;
	            final int limB = as.getLimits().getMaxRow();
				// skip hidden rows
				while (true) {
					lastB++;
					// Clamped at the sheet's maximum row, even if that row is hidden.
					if (lastB >= limB) {
						lastB = limB;
						break;
					}
					if (!as.isRowHidden(lastB)) {
						break;
					}
				}
				
				// Change the selection.
				if (lastB != boundY) {
					int boundX = x;
					applySelection(as, sel, new CellRange(lastB, boundX, lastB, boundX));
					succeed = true;
				}
				break;
			}
		    case (KeyEvent.KEYCODE_DPAD_UP):
	    	{
		    	final CVSheet as = ebv.getSheet();
				final Selection2 sel = as.getSelection();
				final int y = sel.getActiveRow();
				final int x = sel.getActiveColumn();
				final int boundY = findEdgeCoordinate(as, y, x, true, false);
				final short firstCol = sel.getActiveRange().startCol;
				final short lastCol = sel.getActiveRange().endCol;
				scratchRange.setBounds(boundY, firstCol, boundY, lastCol);
				final CellRange r = as.mergedCells.findFirstOverlap(scratchRange);
				
				int lastB = (r!=null && r.startRow>=0)?r.startRow:boundY;
				// skip hidden rows
				while (true) {
					lastB--;
					// Reaching row 0 stops the scan whether or not row 0 is hidden.
					if (lastB <= 0) {
						lastB = 0;
						break;
					}
					if (!as.isRowHidden(lastB)) {
						break;
					}
				}
				
				// Change the selection.
				if (!staysInMergedCell(as, boundY, x, lastB, x)) {
		    		int boundX = x;
					applySelection(as, sel, new CellRange(lastB, boundX, lastB, boundX));
		    		succeed = true;
		    	}
		    	break;
		    }
		}
		return succeed;
    }
    
    private void applySelection(CVSheet sheet, Selection2 sel, CellRange range) { 
		selectRange(sheet, sel, range);
		getEditor().getBookView().scrollToCell(range.startRow, range.startCol, false);
    }

	/**
	 * Selecting any cell of a merged block selects the whole block.
	 */
	public static void selectRange(CVSheet sheet, Selection2 sel, CellRange range) {
		int y = range.startRow;
		short x = range.startCol;
		if (sheet.mergedCells.getMergeAt(y, x) != null) {
			CellRange r = sheet.getMergedRange(y, x);
			sel.setRange(r);
		} else {
			sel.setRange(range);
		}
	}
	
	private boolean moveDownToEdge(EditorBookView ebv) {
		boolean b = false;
		final CVSheet as = ebv.getSheet();
		final Selection2 sel = as.getSelection();
		final int y = sel.getActiveRow();
		final int x = sel.getActiveColumn();
		// Start from the right edge of a merged active cell.
		final int boundX = findEdgeCoordinate(as, y, x, false, true);
		
        final short limC = as.getLimits().getMaxColumn();
		int lastC = boundX;
		boolean b2 = false;
		// skip hidden columns
		while (lastC < limC && !b2) {
			lastC++;
			if (!as.isColumnHidden(lastC)) {
				b2 = true;
			}
		}
		
		// Change the selection.
		if (!staysInMergedCell(as, y, boundX, y, lastC)) {
    		int boundY = y;
			applySelection(as, sel, new CellRange(boundY, lastC, boundY, lastC));
    		b = true;
		}
		return b;
	}
	
	private boolean moveUpToEdge(EditorBookView ebv) {
		boolean b = false;
		final CVSheet as = ebv.getSheet();
		final Selection2 sel = as.getSelection();
		final int y = sel.getActiveRow();
		final int x = sel.getActiveColumn();
		final int boundX = findEdgeCoordinate(as, y, x, false, false);
		final int boundY = y;
		scratchRange.setBounds(boundY, boundX, boundY, boundX);
		final CellRange r = as.mergedCells.findFirstOverlap(scratchRange);
		
		// A merged cell at the start column moves the scan start to its first column.
		int lastC = (r!=null && r.startCol>=0)?r.startCol:boundX;
		boolean b2 = false;
		// skip hidden columns
		while (!b2) {
			lastC--;
			// Column 0 ends the scan whether or not it is hidden.
			if (lastC <= 0) {
				lastC = 0;
				break;
			}
			if (!as.isColumnHidden(lastC)) {
				b2 = true;
			}
		}
		
		// Change the selection.
		if (!staysInMergedCell(as, y, boundX, boundY, lastC)) {
    		int boundX2 = lastC;
			applySelection(as, sel, new CellRange(boundY, boundX2, boundY, boundX2));
    		b = true;
		}
		return b;
	}

	/**
	 * Return whether the new coordinate lies in the merged cell which contains the
	 * old coordinate. When both coordinates share a column and are both on the first
	 * or the last row, or share a row and are both on the first or the last column,
	 * <b>false</b> is returned. Callers skip the move when this returns <b>true</b>.
	 *
	 * @param s1   the sheet
	 * @param y1       the 1st y
	 * @param x1       the 1st x
	 * @param y2        the 2nd y
	 * @param x2        the 2nd x
	 * @return         <b>true</b> if the new coordinate stays in the old coordinate's merged cell.
	 */
	private static boolean staysInMergedCell(CVSheet s1, int y1, int x1, int y2, int x2){
		boolean b = false;
		final CellRange r = s1.mergedCells.getMergeAt(y1, x1);
		if (r != null && r.containsCell(y2, x2)) {
			final int limR = s1.getLimits().getMaxRow();
			// At the first or last row, a vertical move within the merge still counts as leaving
			// it.
			if (x1 == x2 && ((y1 == limR && y2 == limR) || (y1 == 0 && y2 == 0))) {
				;
			} else {
				final short limC = s1.getLimits().getMaxColumn();
				if (y1 == y2 && ((x1 == limC && x2 == limC) || (x1 == 0 && x2 == 0))) {
					;
				} else {
					b = true;
				}
			}
		}
		return b;
	}

	/**
	 * Return the y or x of an edge of the merged cell at the given coordinate
	 * (by the given x and y), or the given y or x if that cell is not merged.
	 * 
	 * @param s  the sheet
	 * @param y1      the y
	 * @param x1      the x
	 * @param vertical      the flag if the coordinate is about y.
	 * @param endEdge      the flag if the end edge is wanted rather than the start edge.
	 * @return        the coordinate
	 */
	private static int findEdgeCoordinate(CVSheet s,int y1,int x1,boolean vertical,boolean endEdge){
		int h;
		if (s.mergedCells.getMergeAt(y1, x1) != null) {
			final CellRange r = s.getMergedRange(y1, x1);
			if (vertical) {
				h = endEdge ? r.endRow : r.startRow;
			} else {
				h = endEdge ? r.endCol : r.startCol;
			}
		} else {
			h = vertical?y1:x1;
		}
		return h;
	}
	
    /**
     * the constructor
     * with an activity
     * 
     * @param activity	the activity
     * @param resID	not used
     */
    public MoveSelectionAction(TFActivity activity, int resID) {
         super(activity, com.tf.thinkdroid.calc.R.id.action_moveSelection);
    }
}
