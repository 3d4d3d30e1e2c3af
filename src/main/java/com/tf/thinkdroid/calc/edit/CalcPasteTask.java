/*
 * Pastes a clipboard range into a calc sheet, both as a plain paste and as paste-special modes
 * chosen by the numeric codes in pasteSpecialOptions (start, operator, quoted, active). execute
 * reads the command properties, sizes the destination from the first selected range and the copied
 * extent, and then for each destination range runs executePaste to reject conflicts and clear
 * merges and array formulas. pasteGrid and pasteCell then copy cells, column and row attributes
 * according to pasteMode. Every cell write goes through pasteCellAt, which maps source offsets to
 * destination coordinates, swapping them when active is set, and dispatches on the paste-special
 * mode. The fields set in execute (targetSheet, destRange, destColumn, destRow, selection,
 * undoEdit) are read by every later step, so execute must run first; finishPaste then refreshes
 * rows, restores the selection, fixes merged borders and fires the change event.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.calc.doc.ArrayFormulaCell;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.FormulaCell;
import com.tf.calc.doc.RangeFormatter;
import com.tf.calc.doc.SparseCellRow;
import com.tf.calc.doc.edit.RangeContext;
import com.tf.calc.doc.edit.RangeView;
import com.tf.calc.doc.util.CalcResourceUtil;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.Cell;
import com.tf.cvcalc.doc.CellComment;
import com.tf.cvcalc.doc.CommentList;
import com.tf.cvcalc.doc.FlaggedRecord;
import com.tf.cvcalc.doc.FormulaKey;
import com.tf.cvcalc.doc.RangeEntryList;
import com.tf.cvcalc.doc.SizeRangeTable;
import com.tf.cvcalc.doc.util.BorderApplier;
import com.tf.spreadsheet.doc.AbstractStyleRef;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.CellRow;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.FlaggedRange;
import com.tf.spreadsheet.doc.MergedCells;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaParser3;
import com.tf.spreadsheet.doc.formula.FormulaRefShifter;
import com.tf.spreadsheet.doc.formula.FormulaParser2;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.spreadsheet.doc.util.IntRange;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.calc.edit.copypaste.ArithmeticOperator;
import com.tf.thinkdroid.calc.edit.copypaste.ClipboardContext;
import com.tf.thinkdroid.calc.edit.copypaste.CommandParams;
import com.tf.thinkdroid.calc.edit.undo.SelectionPasteUndoEdit;
import com.tf.thinkdroid.calc.edit.util.AutoFillHelper;
import com.tf.thinkdroid.calc.edit.view.ShapeSelection;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.CompoundEdit;

public class CalcPasteTask {
	/** the calc sheet */
	protected CalcSheet sourceSheet;
    
    /** the sheet to be pasted into */
    protected CalcSheet targetSheet;

	/** the paste context */
	protected RangeView pasteContext;
    
    /**
     * Range of the paste context, set in execute; its start is subtracted from stored positions to
     * get the relative offsets that pasteCellAt takes.
     */
    protected CellRange sourceRange;
	
	/** the copied ranges */
	protected CellRange[] copiedRanges;
	
	/** the selected ranges */
	protected CellRange[] sourceRanges;
    
    /**
     * Destination range of the current loop pass in execute; when active is set its row and column
     * counts are swapped relative to the stored destination.
     */
    protected CellRange destRange;
    
    /**
     * Built in execute as a one-element array from the first selected range and the computed paste
     * size; pasteGrid tiles the copy inside it.
     */
    protected CellRange[] destRanges;
    
    /**
     * sourceExclusions holds the context's formula ranges, and a locked source cell inside them is
     * not pasted; invalidMergedRanges holds the target merges that the selection cuts through, and
     * destination cells inside them are skipped.
     */
    protected CellRange[] sourceExclusions, invalidMergedRanges;
    
    /**
     * Set only when a single copied range overlaps its differing destination: the merges inside
     * that overlap that the overlap cuts through; finishPaste clears them after relocation.
     */
    protected CellRange[] intersectedMergedRanges;
    /**
     * The merges lying wholly inside the same overlap; finishPaste clears their borders after
     * relocation, and both arrays go to the undo edit when there is no except range.
     */
    protected CellRange[] containedMergedRanges;
    
    /**
     * Context ranges relocated to the destination in pasteCell; pasteCellStyle keeps a locked
     * source style locked only for cells inside one of them.
     */
    protected CellRange[] targetRanges;
    
    /**
     * Taken from the "exceptRange" property; the cells, rows and columns it covers are skipped by
     * every paste loop, and it narrows which array formulas are cleared.
     */
    protected CellRange exceptRange;
    
    /**
     * Taken from the "limitRanges" property; a target range starting at the same cell is resized
     * to its row and column counts.
     */
    protected CellRange limitRange;
    
	/** the column index of the destination after paste */
	protected int destColumn;
    
    /** the row index of the destination after paste */
    protected int destRow;

	/** the mode */
	protected int pasteMode;
	
	/** the context mode */
	protected int clipboardFlag;

	/** whether this use pasted CellRange instance */
	protected boolean keepCellRange;
	
	/** the Activity */
	protected CalcEditorActivity activity;

	/** the paste special arithmetic operator */
	protected ArithmeticOperator pasteSpecialOptions;
    
    /**
     * Clipboard state given to the constructor; ensureContext falls back to its document, and
     * updateAnchor writes the paste context back into it.
     */
    private ClipboardContext clipboardData;
    
    /**
     * Syntax object of the target document, used to turn formula tokens back into text when an
     * arithmetic paste builds a combined formula.
     */
    private FormulaParser3 formulaParser;
    
    /**
     * Created only when the command is undoable; getUndoEdit hands it out only after a successful
     * paste, and moveShapes runs only when it exists.
     */
    private SelectionPasteUndoEdit undoEdit;
    
    /**
     * When set, pasteGrid and pasteRange paste only the anchor cell, and executePaste and
     * finishPaste leave the merges in the destination alone.
     */
    boolean mergePaste = false;
    
    /**
     * notUndoable is the inverse of params.enabled and blocks the comment copy; pasteFlag is
     * passed unchanged to the undo edit.
     */
    private boolean notUndoable, pasteFlag;
    
    /**
     * copyWidth is the context's row count and copyHeight its column count; the loops use them as
     * the extents along destColumn and destRow.
     */
    protected int copyWidth, copyHeight;
    
    protected boolean hasExceptShapes;
    
    /**
     * Result of the last executePaste; finishPaste does its selection and event work only when
     * this is true.
     */
    protected boolean succeeded = true;
    
    /**
     * Sticky flags that turn on once an outline level or row or column formats are seen;
     * updateRowMerges and updateColumnMerges do nothing while they are false.
     */
    private boolean hasRowContent, hasColumnContent;
    
    private CellRange pasteShapeRange;
    
    /**
     * Set when the "ignoreObject" property is present; moveShapes then leaves shapes in place.
     */
    private boolean ignoreObjects;
    
    /**
     * Built in execute from copies of the selected ranges, then replaced by the destination ranges
     * when they lie inside the sheet; finishPaste installs it on the target sheet.
     */
    protected Selection2 selection;

	/**
	 * Takes the sheet, ranges, pasteMode (from capacity) and clipboardFlag (from offset) from the
	 * clipboard context; it does not touch either sheet.
	 */
	public CalcPasteTask(CalcEditorActivity activity, ClipboardContext context) {
		this.activity = activity;
        this.clipboardData = context;
        
        this.sourceSheet = (CalcSheet) context.getSheet();
		this.copiedRanges = context.getRanges();
		this.pasteMode = context.capacity;
		this.clipboardFlag = context.offset;
		
		// When the context holds a value under this key, keepCellRange is set and pasteContext
		// stays null so that ensureContext resolves it during execute.
		if (context.getValue(2130706438) != null) {
			keepCellRange = true;
		} else {
			pasteContext = context.document;
		}
	}
	
	/**
	 * after finishing to paste and change ranges to all destinations
	 */
	protected void finishPaste(){
    	// Refreshes the source rows spanned by all copied ranges, then the target rows spanned by
    	// all selected ranges, before anything else runs.
    	CellRange r =  RangeUtil.unionAll(this.copiedRanges);
    	this.sourceSheet.refreshRange(r.startRow, r.endRow);
    	
    	r =  RangeUtil.unionAll(this.sourceRanges);
    	this.targetSheet.refreshRange(r.startRow, r.endRow);
    	
    	// The rest runs only when the last executePaste succeeded, so a rejected paste leaves the
    	// selection and events untouched.
    	if (succeeded) { 
			// The active cell is moved to the top-left of the first range before the selection is
			// installed, so the pasted block starts at the active cell.
			CellRange ar = this.selection.getRange(0);
			this.selection.moveActiveCell(ar.startRow, ar.startCol);
    		this.targetSheet.setSelection(this.selection);
    		
    		// Autofit is skipped for paste-special modes 8, 5, 4 and 6 and runs for every other
    		// mode.
    		if(pasteSpecialOptions.start != 8 && pasteSpecialOptions.start != 5 && pasteSpecialOptions.start != 4 &&
    				pasteSpecialOptions.start != 6){
    			this.activity.getEditorBookView().autofitColumns(this.selection);
    			this.activity.propertyChange(CVMutableEvent.create(this, "autofit", null, null));
    		}
			
			// change an anchor
			updateAnchor();
    		
            // clear merged cell border style when sourceRange doesn't cover all
            // the sheet and cross
            RangeFormatter formatter = this.targetSheet.layout2;
            // Merge cleanup runs only when the source does not cover the whole sheet, the paste is
            // not a merge paste, and there is no except range.
            if(!sourceRange.coversAll(this.targetSheet) && !mergePaste && this.exceptRange == null){
                if(this.containedMergedRanges != null){
                    for(int i = 0; i < this.containedMergedRanges.length; i++){
                        CellRange range = this.containedMergedRanges[i].copy();
                        // Each merge is relocated by its offset from the context start, added to
                        // the destination start; a merge at startRow 5 with a context starting at
                        // row 3 and destColumn 10 moves to 12 in its first coordinate.
                        range.moveTo(this.destColumn + (this.containedMergedRanges[i].startRow - this.pasteContext.getStartRow()),
                                this.destRow + (this.containedMergedRanges[i].startCol - this.pasteContext.getStartColumn()));
                        BorderApplier applier = new BorderApplier(this.targetSheet);
                        // The applier configured here is handed to clearRangeFormat for each
                        // relocated contained merge, while intersected merges are cleared whole
                        // with clearRange instead.
                        applier.setCellFlags(false, 0, false, 
                                (byte) 0, false, 0, 
                                true, false, false, false, false, false, false, 
                                (short) 0);
                        formatter.clearRangeFormat(range, applier);
                    }                
                }
                if(this.intersectedMergedRanges != null){
                    for(int i = 0; i < this.intersectedMergedRanges.length; i++){
                        CellRange range = this.intersectedMergedRanges[i].copy();
                        range.moveTo(this.destColumn + (this.intersectedMergedRanges[i].startRow - this.pasteContext.getStartRow()),
                                this.destRow + (this.intersectedMergedRanges[i].startCol - this.pasteContext.getStartColumn()));
                        formatter.clearRange(range);
                    }
                }
            }
    		
			// Shape bounds are recomputed for the final selection after the merges have been
			// fixed.
			AutoFillHelper.applyShapeBounds(this.activity.getEditorBookView(), this.targetSheet, this.selection.getRanges());
			
			// The event carries the selection ranges; the undo edit is marked completed before the
			// event is fired, and the event is recycled once listeners have seen it.
			CVMutableEvent evt = CVMutableEvent.create(this.targetSheet, "cellDataCopyPasted", null, this.selection.getRanges());
			if(this.undoEdit != null){
				this.undoEdit.markCompleted();
			}
			this.activity.propertyChange(evt);
			evt.recycle();
    	}
	}

	/**
	 * paste as grid
	 * 
	 * @throws CloneNotSupportedException
	 */
	protected void pasteGrid() throws CloneNotSupportedException{
		if(mergePaste){
		    // In merge paste destColumn takes the destination startRow and destRow its startCol,
		    // the same pairing execute uses.
		    this.destColumn = this.destRange.startRow;
            this.destRow = this.destRange.startCol;
			pasteCell();
		}else{
		    int xloopData = this.copyWidth;
		    int yloopData = this.copyHeight;
		    if(this.pasteSpecialOptions.active){
		        xloopData = this.copyHeight;
		        yloopData = this.copyWidth;
		    }
		    
			int limitx, limity;
			// When the destination is no taller than the copy, a single tile starts at the range
			// start.
			if(this.destRange.getRowCount() <= this.copyWidth){
				limitx = this.destRange.startRow;
			}else{
				int n = this.destRange.getRowCount() % this.copyWidth;
				if(n > 0){
					limitx = this.destRange.endRow - n +1;
				}else{
					limitx = this.destRange.endRow - this.copyWidth + 1;
				}
			}
			
			if(this.destRange.getColumnCount() <= this.copyHeight){
				limity = this.destRange.startCol;
			}else{
				int n = this.destRange.getColumnCount() % this.copyHeight;
				if(n > 0){
					limity = this.destRange.endCol - n +1;
				}else{
					limity = this.destRange.endCol - this.copyHeight + 1;
				}
			}
			
			// Tiles are pasted from the bottom-right one back to the top-left, and the last tile
			// may hang past the destination end.
			for(int j = limity; j >= this.destRange.startCol; j -= yloopData){
				this.destRow = j;
				for(int i = limitx; i >= this.destRange.startRow; i-=xloopData){
				    this.destColumn = i;
					pasteCell();
				}
			}
		}
	}
	
	/**
	 * paste with range weight
	 * 
	 * @throws CloneNotSupportedException
	 */
	protected final void pasteCell() throws CloneNotSupportedException
	{
	    // Modes 0, 7 and 5 let the undo edit record the prior state before any cell changes.
	    if (pasteSpecialOptions.start == 0 || pasteSpecialOptions.start == 7 
                || pasteSpecialOptions.start == 5) {
            applyEditState();
        }

		if (pasteMode == 1) {
		    // A whole-sheet paste selects the entire target sheet, from cell 0,0 to the sheet
		    // limits.
		    CellRange pickrg = new CellRange(0, 0, targetSheet.getLimits().getMaxRow(),
		            targetSheet.getLimits().getMaxColumn());
		    this.targetSheet.setSelection(new Selection2(CoordinateUtil.getSheetIndex(this.targetSheet), pickrg));
		    
		    // Modes 3, 10 and 9 empty the destination contents first; their formats stay.
		    if(pasteSpecialOptions.start == 3 || pasteSpecialOptions.start == 10 || pasteSpecialOptions.start == 9){
		    	clearContents(this.targetSheet, new Selection2(CoordinateUtil.getSheetIndex(this.targetSheet), this.destRanges[0]));            	
            }
		    
            // Formats and column attributes are copied for every mode except 3, 5 and 6.
            if ( (pasteSpecialOptions.start != 3) &&
                  (pasteSpecialOptions.start != 5) && 
                  (pasteSpecialOptions.start != 6) ) {
            	
            	if (pasteSpecialOptions.start == 4 || pasteSpecialOptions.start == 0 || pasteSpecialOptions.start == 7 ) {
            		// Operator 11 empties the destination contents before its existing cells are
            		// reset to style 0.
            		if(pasteSpecialOptions.operator == 11){
    	            	clearContents(this.targetSheet, new Selection2(CoordinateUtil.getSheetIndex(this.targetSheet), this.destRanges[0]));            	
                	}

                	applyFormat(this.targetSheet, this.destRange, (short) 0);
                	// Once either sheet has column or row formats the matching flag turns on, so
                	// the outline rebuild below runs.
                	if (!hasColumnContent) {
                        hasColumnContent = (this.sourceSheet.getColumnFormats() != null || this.targetSheet.getColumnFormats() != null);
                	}
                	if (!hasRowContent) {
                	    hasRowContent = (this.sourceSheet.getRowFormats() != null || this.targetSheet.getRowFormats() != null);
                	}
            	}

                // The selected range's existing cells take the context's format type, remapped
                // into the target workbook.
                applyFormat(this.targetSheet, this.sourceRanges[0], remapFormat(this.pasteContext.getFormatType()));
                
                // copy the column attributes
                IntRange colRange = pasteContext.getBounds();
                // Column attributes are copied from the last bounded column back to the first; an
                // empty bound or an end of -1 skips the loop.
                if (colRange != null && colRange.end != -1 && colRange.length() > 0) {
                	for (int i = colRange.end; i >= colRange.start; --i) {
                        FlaggedRange fr = pasteContext.getColumnInfo(i);

                        // In quoted mode a column is copied only when it has stored info and the
                        // lock check on its style passes.
                        if (pasteSpecialOptions.quoted) {
                            boolean data = fr != null && (pasteContext.getColumnInfo(i) == null
                                    || (sourceSheet.getWorkbook().styleTable.getFormat(fr.getEnd()))
                                            .isLocked());
                            if (!data) {
                                continue;
                            }
                        }
                        
                        // The attribute holder for the column index comes from getOrCreateCell, so
                        // it exists even if the source column had no info.
                        Cell cell = targetSheet.getOrCreateCell(i);
                        if (pasteSpecialOptions.start != 0 && pasteSpecialOptions.start != 4) {
                            // Mode 7 copies the source style but keeps the target's borders,
                            // re-indexing the merged format in the source table and then remapping
                            // it.
                            if (pasteSpecialOptions.start == 7) {
                                if (fr != null) {
                                    CellFormat format = sourceSheet.getWorkbook().styleTable.getFormat(fr.getEnd());
                                    CellFormat format2 = targetSheet.getWorkbook().styleTable.getFormat(cell.getStyleIndex());
                                    CellFormat merged = format.copy();
                                    merged.setBorders(format2.leftBorder, format2.leftBorderColor, format2.rightBorder, format2.rightBorderColor, format2.topBorder, format2.topBorderColor, format2.bottomBorder, format2.bottomBorderColor, format2.diagonalBorder, format2.diagonalBorderColor, merged.fillPattern);
                                    cell.setStyle(remapFormat((short) sourceSheet.getWorkbook().styleTable.indexFor(merged)));
                                    cell.setHeight(fr.getStart());
                                    cell.setOutlineLevel(fr.getFlags());
                                }
                            } else if ((pasteSpecialOptions.start == 10 || pasteSpecialOptions.start == 9) && fr != null) {
                                CellFormat format = sourceSheet.getWorkbook().styleTable.getFormat(fr.getEnd());
                                CellFormat copy = format.copy();
                                copy.formatIndex = format.formatIndex;
                                cell.setStyle(remapFormat((short) sourceSheet.getWorkbook().styleTable.indexFor(copy)));
                                cell.setHeight(fr.getStart());
                                cell.setOutlineLevel(fr.getFlags());
                            }
                        } else if (fr != null) {
                            cell.setStyle(remapFormat(fr.getEnd()));
                            cell.setHeight(fr.getStart());
                            cell.setOutlineLevel(fr.getFlags());
                        }
                    }
                }
                
                pasteRowAttributes();
            }
            
    		// paste the cells of the used columns
            IntRange cst = pasteContext.getExtent();
            IntRange rgr = new IntRange(0, -1);
            if(cst.end != -1 && cst.length() > 0){
    		    int ox = sourceRange.startRow;
                short oy = sourceRange.startCol;
                for(int i = cst.end; i >= cst.start; --i) {
                    if(pasteContext.isInRange(i - ox, rgr)){
                        for(int j = rgr.end; j >= rgr.start; --j){
                            pasteCellAt(i - ox, j - oy);
                        }
                    }
                }
            }
            
            // Each source merge is re-laid out in the target; an exception on one merge is printed
            // and the loop goes on to the rest.
            MergedCells mc = this.sourceSheet.mergedCells;
            for(int pci = 0; pci < mc.count; ++pci){
            	try {
                    this.targetSheet.layout2.refreshCell(mc.cells[pci]);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
            // Outlines are rebuilt with force, clearing the existing column and row formats first.
            updateColumnMerges(true);
            updateRowMerges(true);
            
        } else {
			// Merge relocation and layout refresh run only for modes 0, 7, 5 and 4.
			if (pasteSpecialOptions.start == 0 
					|| pasteSpecialOptions.start == 7 
					|| pasteSpecialOptions.start == 5
					|| pasteSpecialOptions.start == 4) {
				CellRange range = this.sourceRange.copy();

				// When the source covers the whole sheet, the target's merge list is replaced by a
				// compacted copy of the source merges.
				if (range.coversAll(targetSheet)) {
					MergedCells mc = targetSheet.mergedCells;
					mc.count = 0;
					mc.cells = new CellRange[8];
					mc.addAll(sourceSheet.mergedCells.compact());
				} else {
					// Otherwise the source range is moved to the destination start and, when
					// active is set, reshaped: 2 rows by 5 columns placed at row 10, column 3
					// becomes rows 10 to 14 and columns 3 to 4.
					range.moveTo(this.destColumn, this.destRow);
					if (pasteSpecialOptions.active) {
    					int tmp = range.getRowCount();
    					range.setEndRow(range.startRow + range.getColumnCount() - 1);
    					range.setEndCol(tmp + range.startCol - 1);
					}
					// The relocated range is widened to cover any target merge it touches.
					range = this.targetSheet.mergedCells.expandToMerged(range);

					this.targetRanges = pasteContext.getRelativeRanges(
						this.destColumn, this.destRow);

					// A target range starting where limitRange starts is resized to limitRange's
					// row and column counts.
					if (limitRange != null && targetRanges != null) {
						for (int i = 0; i < targetRanges.length; i++) {
							if (targetRanges[i].startRow == limitRange.startRow
								&& targetRanges[i].startCol == limitRange.startCol) {
								targetRanges[i].setEndRow(targetRanges[i].startRow
									+ limitRange.getRowCount() - 1);
								targetRanges[i].setEndCol(targetRanges[i].startCol
									+ limitRange.getColumnCount() - 1);
							}
						}
					}
					
					if (targetRanges != null) {
						// When widening changed the range, only target ranges inside it that span
						// more than one cell are kept; if none qualify the array becomes empty.
						if (!range.equals(sourceRange)) {
							List<CellRange> newrgs = new ArrayList<CellRange>();
							for (int i = 0; i < targetRanges.length; i++) {
								if (range.containsRange(targetRanges[i])) {
									if (!targetRanges[i].isSingleCell()) {
										newrgs.add(targetRanges[i]);
									}
								}
							}

							if (newrgs.size() > 0) {
								targetRanges = new CellRange[newrgs.size()];
								for (int i = 0; i < targetRanges.length; i++) {
									targetRanges[i] = newrgs.get(i);
								}
							} else {
								targetRanges = new CellRange[0];
							}
						}

						try {
							for (int i = 0; i < targetRanges.length; i++) {
								CellRange pasteRange = null;
	                            
								// With active set each target range is mirrored around the
								// relocated range's start by swapping its row and column offsets.
								if(pasteSpecialOptions.active){
    								pasteRange = new CellRange(
                                            range.startRow + (targetRanges[i].startCol - range.startCol),
                                            range.startCol + (targetRanges[i].startRow - range.startRow),
                                            range.startRow + (targetRanges[i].endCol - range.startCol),
                                            range.startCol + (targetRanges[i].endRow - range.startRow));
								}else{
                                    pasteRange = targetRanges[i];
								}

								// Ranges overlapping the except range are not re-laid out; layout
								// errors are printed and end the loop.
								if (null == exceptRange || !exceptRange.overlaps(pasteRange)) {
                                    targetSheet.layout2.refreshCell(pasteRange);
                                }
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
			}
			
			// Modes 2 and 3 paste whole columns, 4 and 5 paste rows with their attributes, and 6
			// to 8 paste a clipped range; any other mode pastes no cells here.
			switch (pasteMode) {
			case 2:
			case 3:
				pasteColumnAttributes();
				pasteColumns();
	            updateColumnMerges(false);
	            break;
	        case 4:
	        case 5:
	            pasteRowAttributes();
				pasteMergedBlock();
	            updateRowMerges(false);
	            break;
			case 6:
		    case 7:
	        case 8:
	            pasteRange();
	            break;
	        default:
	            break;
			}
        }
		
		moveShapes();
	}
	
	/**
	 * Adds to dstEntries a clone of the comment for every copied range that overlaps dstRange,
	 * placed at the same offset inside the destination range of the same index. Without active, a
	 * comment at 3,4 in an owner starting at 2,1 with its destination at 10,0 lands at 11,3; with
	 * active the offsets swap, giving 13,1.
	 */
	private void copyShapes(CommentList dstEntries, CellComment comment, CellRange dstRange) {
	    for(int i = 0; i < this.copiedRanges.length; ++i) {
	        CellRange ownerEntry = this.copiedRanges[i];
	        if(ownerEntry.overlaps(dstRange)) {
	        	CellRange copy = dstRange.copy();
	        	
	        	CellComment clone = (CellComment)comment.clone();
                CellRange dstOwner = this.destRanges[i];
                if(pasteSpecialOptions.active){
                    int x1 = copy.startRow - ownerEntry.startRow;
                    int x2 = copy.endRow - ownerEntry.startRow;
                    int y1 = copy.startCol - ownerEntry.startCol;
                    int y2 = copy.endCol - ownerEntry.startCol;
                    
                    copy = new CellRange(dstOwner.startRow + y1, 
                            x1 + dstOwner.startCol, 
                            dstOwner.startRow + y2, 
                            dstOwner.startCol + x2);
                }else{
                    copy.offsetBy(
                            dstOwner.startRow - ownerEntry.startRow, 
                            dstOwner.startCol - ownerEntry.startCol);    
                }
	            clone.range = copy;
	            dstEntries.add(clone);
	        }
	    }
	}
	
	/**
	 * Carries shapes from each copied range to the destination, only for mode 0 with an undo edit
	 * and objects not ignored. clipboardFlag 0 leaves the originals in place; any other value
	 * moves them, removing the originals from the source and recording them in the undo edit when
	 * the sheets differ. A copied range starting at row 2, column 1 with destColumn 10 and destRow
	 * 4 moves its shapes by 3 and 8.
	 */
	protected void moveShapes() throws CloneNotSupportedException {
        if (this.undoEdit != null && !this.ignoreObjects && this.pasteSpecialOptions.start == 0) {
            final boolean preserve = (this.clipboardFlag == 0);

			final ShapeSelection workSelection = new ShapeSelection(
					activity, sourceSheet, sourceSheet.getShapeCollection());
            
            final ShapeSelection copySelection = new ShapeSelection(
					activity, targetSheet, targetSheet.getShapeCollection());
            
            List<ShapeSelection> removed = null;

            for (int i = 0; i < copiedRanges.length; i++) {
				final ShapeSelection selection = workSelection.extractRange(copiedRanges[i], true);
                if (!preserve) {
                	// The snapshot is taken before moveBy so that the removal targets the shapes
                	// at their original positions.
                	ShapeSelection original = selection.copy2();
                	selection.moveBy(destRow - copiedRanges[i].startCol, destColumn - copiedRanges[i].startRow, false);
                    copySelection.pasteShapes(selection);
                    workSelection.removeShapesOf(original.copy2());

					sourceSheet.updateRegion(new CellRegion(sourceSheet.getSheetIndex(), copiedRanges[i]));
					
					// delete shape from other sheet
					if(sourceSheet != targetSheet){
					    if(removed == null){
					        removed = new ArrayList<ShapeSelection>();
					    }
					    // Originals from another sheet are marked as not owned before they go into
					    // the list handed to the undo edit.
					    original.isOwned = false;
					    removed.add(original);
					}
                } else {
                	selection.moveBy(destRow - copiedRanges[i].startCol, destColumn - copiedRanges[i].startRow, false);
                    copySelection.pasteShapes(selection);
                }
            }
            
            // The list stays null when nothing was removed from another sheet.
            undoEdit.removedShapes = removed;
        }
    }
	
	/**
	 * paste row index property from sourceSheet to targetSheet
	 */
	private void pasteRowAttributes() {
		final int pasteRows = this.copyHeight;

		OutlineRange fc;
		for (int i = 0; i < pasteRows; i++) {
			fc = this.pasteContext.getRowInfo(i);
			if (isExceptedRow(this.destRow + i)) {
				continue;
			}
			SizeRangeTable tef = this.targetSheet.getCellDataModel();
			OutlineRange outlineEntry = tef.getRange(this.destRow + i);
			// In modes 0 and 4 a positive outline level on either side turns on hasRowContent so
			// the outline rebuild runs.
			if ((pasteSpecialOptions.start == 0 || pasteSpecialOptions.start == 4)
					&& !hasRowContent) {
				hasRowContent = ((fc != null && fc.getOutlineLevel() > 0) || (outlineEntry != null && outlineEntry.getOutlineLevel() > 0));

			}
			// With no source info, an existing target entry is reset to the default size in modes
			// 0 and 4 only.
			if (fc == null) {
			    if(outlineEntry != null){
			        if(pasteSpecialOptions.start == 0 || pasteSpecialOptions.start == 4){
			            tef.setSize(this.destRow + i, this.destRow + i, tef.defaultSize);
                    }
                }
			} else {
				if (pasteSpecialOptions.start == 0 || pasteSpecialOptions.start == 4) {
					tef.addRange(new OutlineRange(this.destRow + i, this.destRow + i
							+ fc.getLength() - 1, fc.getSize(), fc.getFlags(), remapFormat(fc.getStyleIndex())));
				} else if(pasteSpecialOptions.start == 7){
                    CellFormat sf = this.sourceSheet.getWorkbook().styleTable
                            .getFormat(fc.getStyleIndex());
                    CellFormat df = this.targetSheet.getWorkbook().styleTable
                            .getFormat(outlineEntry != null ? outlineEntry.getStyleIndex() : targetSheet.getDefaultStyleIndex());
                    sf = sf.copy();
                    sf.setBorders(df.leftBorder, df.leftBorderColor, df.rightBorder, df.rightBorderColor, df.topBorder, df.topBorderColor, df.bottomBorder, df.bottomBorderColor, df.diagonalBorder, df.diagonalBorderColor, sf.fillPattern);
                    short nfi = (short) this.sourceSheet.getWorkbook().styleTable.indexFor(sf);
                    tef.addRange(new OutlineRange(this.destRow + i, this.destRow + i
                            + fc.getLength() - 1, this.sourceSheet.getCellDataModel().defaultSize, fc.getFlags(), nfi));
                } else if (pasteSpecialOptions.start == 8){
                    // Mode 8 with no target entry adds one with the source size and style 0.
                    if (outlineEntry == null) {
                        tef.addRange(new OutlineRange(this.destRow + i,
                                        this.destRow + i + fc.getLength() - 1,
                                        fc.getSize(), fc.getFlags(), (short) 0));
                    } else {
                        // Otherwise each target entry in the span is resized; an entry reaching
                        // outside the span is split at rstart and rend + 1 first, so rows outside
                        // keep their size, and n then skips the entry's remaining rows.
                        int rstart = this.destRow + i, rend = rstart + fc.getLength() - 1;
                        OutlineRange outline;
                        for (int n = rstart; n <= rend; ++n) {
                            outline = tef.getRange(n);
                            if (outline != null) {
                                if (outline.getLength() > 1) {
                                    if (outline.getSize() != fc.getSize()) {
                                        if (outline.getStart() < rstart) {
                                            tef.split(rstart);
                                        }
                                        if (outline.getEnd() > rend) {
                                            tef.split(rend + 1);
                                        }
                                        outline.setSize(fc.getSize());
                                    }
                                    n += outline.getLength() - 1;
                                } else {
                                    if (outline.getSize() != fc.getSize()) {
                                        outline.setSize(fc.getSize());
                                    }
                                }
                            }
                        }
                    }
				} else if (pasteSpecialOptions.start == 9 || pasteSpecialOptions.start == 10) {
				    CellFormat sf = this.sourceSheet.getWorkbook().styleTable
                            .getFormat(fc.getStyleIndex());
				    CellFormat nf = sf.copy();
				    nf.formatIndex = sf.formatIndex;
				    
                    short nfi = (short) this.sourceSheet.getWorkbook().styleTable.indexFor(nf);
					tef.addRange(new OutlineRange(this.destRow + i, this.destRow + i
							+ fc.getLength() - 1, this.sourceSheet.getCellDataModel().defaultSize, fc.getFlags(), nfi));
				}
			}

			// A multi-row entry covers all its rows, so the loop index skips to its last row.
			if (fc != null && fc.getLength() > 1) {
				i += fc.getLength() - 1;
			}
		}
	}

	/**
	 * add column to places contain data in source
	 */
	private void pasteColumnAttributes() {
	    for(int i = this.copyWidth - 1; i >= 0; --i) {
	    	if (isExceptedColumn(this.destColumn + i)) {
                continue;
            }
	        FlaggedRange fc = this.pasteContext.getColumnInfo(i);
	        
            Cell cell = this.targetSheet.getOrCreateCell(this.destColumn + i);
            boolean data = !pasteSpecialOptions.quoted || fc != null && (pasteContext.getColumnInfo(i) == null
                    || (sourceSheet.getWorkbook().styleTable.getFormat(fc.getEnd()))
                            .isLocked());
            if (!data || pasteSpecialOptions.active) {
                continue;
            }
            if ((pasteSpecialOptions.start == 0
                    || pasteSpecialOptions.start == 4)
                    && !hasColumnContent) {
                // In modes 0 and 4 a positive outline level on either side turns on
                // hasColumnContent.
                hasColumnContent = (fc != null && fc.getOutlineLevel() > 0)
                        || (cell != null && cell.getOutlineLevel() > 0);
            }
            // Operator 11 resets the column style to 0 before the mode rules apply.
            if (pasteSpecialOptions.operator == 11) {
                cell.setStyle((short) 0);
            }
            
            if (pasteSpecialOptions.start != 0 && pasteSpecialOptions.start != 4) {
                if (pasteSpecialOptions.start == 7) {
                    if (fc != null) {
                        CellFormat sf = this.sourceSheet.getWorkbook().styleTable
                                .getFormat(fc.getEnd());
                        CellFormat df = this.targetSheet.getWorkbook().styleTable
                                .getFormat(cell.getStyleIndex());
                        sf = sf.copy();
                        sf.setBorders(df.leftBorder, df.leftBorderColor, df.rightBorder, df.rightBorderColor, df.topBorder, df.topBorderColor, df.bottomBorder, df.bottomBorderColor, df.diagonalBorder, df.diagonalBorderColor, sf.fillPattern);
                        short nfi = (short) this.sourceSheet.getWorkbook().styleTable.indexFor(sf);
                        cell.setStyle(remapFormat(nfi));
                        cell.setHeight(fc.getStart());
                        cell.setOutlineLevel(fc.getFlags());
                    } else {
                        cell.setStyle(targetSheet.getDefaultStyleIndex());
                        cell.setHeight(targetSheet.getDefaultRowHeight());
                        cell.setOutlineLevel(0);
                    }
                } else if (pasteSpecialOptions.start == 9 || pasteSpecialOptions.start == 10) {
                    if (fc != null) {
                        CellFormat sf = this.sourceSheet.getWorkbook().styleTable
                                .getFormat(fc.getEnd());
						CellFormat nf = sf.copy();
						nf.formatIndex = sf.formatIndex;
						short nfi = (short) this.sourceSheet.getWorkbook().styleTable
								.indexFor(nf);
						cell.setStyle(remapFormat(nfi));
						cell.setHeight(fc.getStart());
						cell.setOutlineLevel(fc.getFlags());
                    } else {
                        cell.setStyle(targetSheet.getDefaultStyleIndex());
                        cell.setHeight(targetSheet.getDefaultRowHeight());
                        cell.setOutlineLevel(0);
                    }
                }
            } else if (fc != null) {
                cell.setStyle(remapFormat(fc.getEnd()));
                cell.setHeight(fc.getStart());
                cell.setOutlineLevel(fc.getFlags());
            } else {
                cell.setStyle(targetSheet.getDefaultStyleIndex());
                cell.setHeight(targetSheet.getDefaultRowHeight());
                cell.setOutlineLevel(0);
            }
	    }
	}

	/**
	 * paste column  from source to destination 
	 * 
	 * @throws CloneNotSupportedException 
	 */
	private void pasteColumns() throws CloneNotSupportedException {
	    IntRange cst = new IntRange(0, -1);
        for(int i = this.copyWidth - 1; i >= 0; --i) {
            if (isExceptedColumn(this.destColumn + i)) {
                continue;
            }
            if(pasteSpecialOptions.active){
                for (int sy = this.targetSheet.getLimits().getMaxColumn(); sy >= 0; sy--) {
                    pasteCellAt(i, sy);
                }
            }else{
                if(this.pasteContext.isInRange(i, cst)){
                    for(int j = cst.end; j >= cst.start; --j){
                        pasteCellAt(i, j);
                    }
                }
            }
        }
	}
	
	/**
	 * Pastes the block once at destColumn and destRow, clipped to destRange. startX1 and startY2
	 * are the last offsets that still land inside it: with destColumn 8, copyWidth 5 and
	 * destRange.endRow 10, 8 + 4 exceeds 10 by 2, so startX1 is 2 and offsets 0 to 2 reach 8 to
	 * 10. Offsets are visited from the last to the first, and excepted cells are skipped.
	 */
	private void pasteRange() throws CloneNotSupportedException {
		if(mergePaste){
			pasteCellAt(0, 0);
		} else {
		    int startX1, startY2;
			if(this.destColumn + this.copyWidth - 1 > this.destRange.endRow){
				startX1 = this.copyWidth - ((this.destColumn + this.copyWidth - 1) - this.destRange.endRow) -1;
			}else{
				startX1 = this.copyWidth -1;
			}
			
			if(this.destRow + this.copyHeight - 1 > this.destRange.endCol){
				startY2 = this.copyHeight - (this.destRow + this.copyHeight - 1 - this.destRange.endCol) - 1;
			}else{
				startY2 = this.copyHeight -1;
			}
			
			int totalX = startX1;
			while (totalX >= 0){
				int totalY = startY2;
				while (totalY >= 0){
				    if(!isExceptedCell(this.destColumn + totalX, this.destRow + totalY)){
				        pasteCellAt(totalX, totalY);
				    }
					
					totalY--;
				}
				
				totalX--;
			}
		}
		
	}
	
	/**
	 * Pastes one source cell, given as offsets into the paste context, onto the target. With
	 * active set the offsets swap, so sc 2 and sr 1 at destination 10,3 land at 11,5. The source
	 * format is looked up after remapping into the target workbook, and the lock check uses
	 * absolute source positions.
	 */
	private void pasteCellAt(int sc, int sr) throws CloneNotSupportedException {
		short format = getSourceFormat(sc, sr);
		CellFormat sourceFormat = targetSheet.getWorkbook().styleTable.getFormat(format);
		
		// locked source cells inside the protected source ranges are not pasted
		if( sourceFormat.isLocked() &&
			containsCell(this.sourceExclusions, this.pasteContext.getAbsoluteColumn(sc), 
					this.pasteContext.getAbsoluteRow(sr))){
		    return;
		}
		
		int dc, dr;
		if(pasteSpecialOptions.active){
			dc = this.destColumn + sr;
			dr = this.destRow + sc;
		}else{
			dc = this.destColumn + sc;
			dr = this.destRow + sr;		
		}
		
		// The destination is skipped when it is excepted or falls in an invalid merge.
		if (isExceptedCell(dc, dr) || containsCell(this.invalidMergedRanges, dc, dr)) {
			return;
		}

		CellValue2 cell = getSourceCell(sc, sr);		
		// Mode 0 and unknown modes paste value and format, 2 formulas, 3 content, 4 style, 7 value
		// and format with the destination borders kept, 9 formulas with the number format, and 10
		// content with the number format.
		switch (this.pasteSpecialOptions.start) {
		case 0:
			pasteCellWithFormat(cell, sc, sr, dc, dr);
			break;
		case 2:
			pasteFormulaCell(cell, sc, sr, dc, dr);
			break;
		case 3:
			pasteCellContent(cell, sc, sr, dc, dr);
			break;
		case 4:
		    pasteCellStyle(cell, sc, sr, dc, dr);
            break;
		case 7:
			{
				// The destination format is read before the paste, so its borders can be put back
				// onto the pasted format afterwards; nothing is written when no cell exists there.
				CellFormat destFormat = targetSheet.getCellFormat(dc, dr);				
				pasteCellWithFormat(cell, sc, sr, dc, dr);
				CellFormat f = targetSheet.getCellFormat(dc, dr).copy();
				f.setBorders(destFormat.leftBorder, destFormat.leftBorderColor, destFormat.rightBorder, destFormat.rightBorderColor, destFormat.topBorder, destFormat.topBorderColor, destFormat.bottomBorder, destFormat.bottomBorderColor, destFormat.diagonalBorder, destFormat.diagonalBorderColor, f.fillPattern);
				if(targetSheet.findCell(dc, dr)!=null){
					targetSheet.setCellStyleIndex(dc,dr, (short)targetSheet.getWorkbook().styleTable.indexFor(f));
				}
				break;
			}
		case 9:
			pasteFormulaCell(cell, sc, sr, dc, dr);
			pasteCellStyle2(cell, sc, sr, dc, dr);
			break;
		case 10:
			pasteCellContent(cell, sc, sr, dc, dr);
		    pasteCellStyle2(cell, sc, sr, dc, dr);
			break;
		default:
			pasteCellWithFormat(cell, sc, sr, dc, dr);
			break;
		}
		
	}
	
	/**
	 * Pastes a formula source. A non-formula source falls back to pasteCellContent after the
	 * destination value is derived in its style. With an arithmetic operator the work goes to
	 * pasteFormulaRelative. With operator 11 an array formula is rebuilt from its first cell, and
	 * a plain formula is cloned when the destination equals the context range or else has its
	 * references shifted by the offset from source to destination.
	 */
	private void pasteFormulaCell(CellValue2 source, int sc, int sr, int dc,
			int dr) throws CloneNotSupportedException {
		// Destination value and style are captured before any write, since later writes would
		// replace them.
		CellValue2 dest = this.targetSheet.getCellValue(dc, dr);
		short sf = this.targetSheet.getStyleIndex(dc, dr);		
		FlaggedRecord flagItem = this.pasteContext.getValue(sc, sr);
		
		if(source != null && source.isFormula()){
			if(pasteSpecialOptions.operator != 11){
				pasteFormulaRelative(sc, sr, dc, dr);
			}else{
				FormulaCell formula = (FormulaCell) source;
				int startColumn = this.pasteContext.getAbsoluteColumn(sc);
				int startRow = this.pasteContext.getAbsoluteRow(sr);
				boolean transposed = false;
				if(pasteSpecialOptions.active){
					transposed = true;
				}
				if(flagItem != null){
					// only the top left cell of an array formula pastes the whole array
					if(flagItem.sheet.startRow == this.pasteContext.getAbsoluteColumn(sc)
							&& flagItem.sheet.startCol == this.pasteContext.getAbsoluteRow(sr)){
						// The array range is relocated by its offset from the context start and,
						// when transposed, reshaped with its counts swapped.
						byte[] array = flagItem.tokens;
					    CellRange ar = flagItem.sheet.copy();
					    ar.moveTo(this.destColumn + (flagItem.sheet.startRow - this.pasteContext.getStartRow()),
					            this.destRow + (flagItem.sheet.startCol - this.pasteContext.getStartColumn()));
					    if(transposed){
					        int old = ar.getRowCount();
					        ar.setEndRow(ar.getColumnCount() + ar.startRow - 1);
					        ar.setEndCol(old + ar.startCol - 1);
                        }
					    // replace the existing values inside the array range
					    for(int r = ar.startRow; r <= ar.endRow; r++){
					        for(int c = ar.startCol; c <= ar.endCol; c++){
                                CellValue2 existing = this.targetSheet.getCellValue(r, c);
					            if(existing != null && !existing.isEmpty() && !existing.isStyleOnly()) {
					                this.targetSheet.setCell(r, c, existing.derive(this.targetSheet.getDocument(), 1, this.targetSheet.getStyleIndex(r, c), false));
					            }
					        }
					    }
						
						// The tokens are copied before shifting so that the clipboard's formula
						// stays unchanged.
						byte[] newArray = new byte[array.length];
						System.arraycopy(array, 0, newArray, 0, array.length);
	                    
	                    FormulaRefShifter.shiftSheetRefs(
	                            this.targetSheet.getDocument(), newArray, 
	                            startColumn, startRow,
	                            dr - startRow, 
	                            dc - startColumn, 
	                            transposed);

						// Cells with stored text are written with setFormula and the others with
						// their encoded blob; each cell gets the reference tokens created for the
						// array's start cell.
						boolean shared = formula.getStoredText() != null;
						ArrayFormulaCell arrayFormula = new ArrayFormulaCell(targetSheet, ar.copy(), newArray, flagItem.flags);
						FormulaParser2 factory = targetSheet.getDocument().getFormulaParser().getParser();
						targetSheet.getDocument();
						byte[] dummy = factory.createArrayReference(ar.startRow, ar.startCol);
						targetSheet.getArrayFormulas().add(arrayFormula);
						short fid = getSourceFormat(sc, sr);
						// Cells are filled from the bottom-right back to the start; when
						// transposed, the source row index steps with the destination's outer loop
						// and the source column with the inner loop, so each source cell lands at
						// the mirrored position.
						if(transposed){
						    int c = ar.endRow;
						    int srcRow = flagItem.sheet.endCol - this.pasteContext.getStartColumn();
	                        while(c >= ar.startRow){
	                            int r = ar.endCol;
	                            int srcCol = flagItem.sheet.endRow - this.pasteContext.getStartRow();
	                            while(r >= ar.startCol){
	                                FormulaCell formula2 = (FormulaCell) this.pasteContext.getCellAt(srcCol, srcRow);
	                                if(shared){
	                                    this.targetSheet.setFormula(c, r, dummy, formula2.getStoredText(), (byte) 0, fid);
	                                } else {
	                                    this.targetSheet.setBlobAt(c, r, dummy, formula2.getEncoded(), (byte) 0, fid);
	                                }
	                                --r;
	                                --srcCol;
	                            }
	                            --c;
	                            --srcRow;
	                        }
	                    } else {
	                        int c = ar.endRow;
	                        int srcCol = flagItem.sheet.endRow - this.pasteContext.getStartRow();
	                        while(c >= ar.startRow){
	                            int r = ar.endCol;
	                            int srcRow = flagItem.sheet.endCol - this.pasteContext.getStartColumn();
	                            while(r >= ar.startCol){
	                                FormulaCell formula2 = (FormulaCell) this.pasteContext.getCellAt(srcCol, srcRow);
	                                if(shared){
	                                    this.targetSheet.setFormula(c, r, dummy, formula2.getStoredText(), (byte) 0, fid);
	                                } else {
	                                    this.targetSheet.setBlobAt(c, r, dummy, formula2.getEncoded(), (byte) 0, fid);
	                                }
	                                --r;
	                                --srcRow;
	                            }
	                            --c;
	                            --srcCol;
	                        }
	                    }
					}
				}else{
                    // A non-empty value is derived in place with the destination style before the
                    // formula is written over it.
                    if(dest != null && !dest.isEmpty() && !dest.isStyleOnly()){
                        this.targetSheet.setCell(dc, dr, dest.derive(this.targetSheet.getDocument(), 1, sf, false));
                    }
					// When destination and context ranges are equal no shifting is needed, so the
					// formula is pointed at the target sheet and its clone is stored.
					if(this.destRange.equals(this.pasteContext.getRange())){
						formula.sheet = targetSheet;
						FormulaCell evalFormula = (FormulaCell) formula.clone();
                        this.targetSheet.setCell(dc, dr, evalFormula);
					}else{
						byte[] array = formula.getFormulaTokens();
						byte[] newArray = new byte[array.length];
						System.arraycopy(array, 0, newArray, 0, array.length);
						FormulaRefShifter.shiftSheetRefs(
	                            this.targetSheet.getDocument(), newArray, 
	                            startColumn, startRow,
	                            dr - startRow, 
	                            dc - startColumn, 
	                            transposed);
						if(formula.getStoredText() != null){
		                    this.targetSheet.setFormula(dc, dr, newArray, formula.getStoredText(), 
		                            (byte)0, sf);
		                }else{
		                    this.targetSheet.setBlobAt(dc, dr, newArray, formula.getEncoded(), 
		                            (byte)0, sf);
		                }
					}
				}
			}			
		}else{
			if(dest != null && !dest.isEmpty() && !dest.isStyleOnly()){
				this.targetSheet.setCell(dc, dr, dest.derive(this.targetSheet.getDocument(), 1, sf, false));
			}
			pasteCellContent(source, sc, sr, dc, dr);
		}
		
	}

	/**
	 * paste Formula values
	 * 
	 * @param sc
	 * @param sr
	 * @param dc
	 * @param dr
	 * @throws CloneNotSupportedException
	 */
	private void pasteFormulaRelative(int sc, int sr, int dc, int dr) throws CloneNotSupportedException {
        CellValue2 cell = getSourceCell(sc, sr);
		CellValue2 dest = this.targetSheet.getCellValue(dc, dr);
		short sf = this.targetSheet.getStyleIndex(dc, dr);	
		if(cell != null || dest != null){
		    if(pasteSpecialOptions.start == 3 ||
                    pasteSpecialOptions.start == 10 || !(cell != null && cell.isFormula())){
                // The operand follows getOperand's rules, so an empty source counts as 0 and
                // unparsable text as 1.0.
                double data1 = getOperand(sourceSheet.getDocument(), cell);
                if(dest != null && !dest.isEmpty() && !dest.isStyleOnly()) {
                    if(dest instanceof FormulaCell) {
                        String destFormula = this.formulaParser.unparse((byte) 100, ((FormulaCell) dest).getFormulaTokens(), this.targetSheet.getSheetIndex(), dc, dr);
                        dest.derive(this.targetSheet.getDocument(), 1, sf, false);
                        if(destFormula != null && destFormula.length() != 0){
                            // substring(1) drops the first character of the unparsed text, and the
                            // result is wrapped as =(...) followed by the operator symbol and the
                            // formatted source number.
                            String valueFormula = "=(" + destFormula.substring(1) + ")";
                            valueFormula += pasteSpecialOptions.getSymbol();
                            valueFormula += NamedData.formatNumber(data1, false);
                            try {	
                                this.targetSheet.setCellData(selection, dc, dr, valueFormula, true, null);
                                this.targetSheet.setCellStyleIndex(dc, dr, sf);
                            } catch(Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            this.pasteCellValue(dc, dr, 
                                    cell, sf);
                        }
                    } else if(dest.isNumber()){
                        try{
                            // A failed operation, such as operator 15 with a zero source, writes
                            // an error value instead of a number.
                            double data2 = applyOperation(data1, dest.getNumber());
                            this.targetSheet.setCellValue(dc, dr, data2, sf);
                        }catch(Exception e){
                            this.targetSheet.setByteAt(dc, dr, new ErrorValue((byte) 1).getValue(), sf);
                        }
                    }                      
                } else if(cell != null && cell.isNumber()) {
                    // An empty destination with a numeric source is computed against 0.0: with
                    // operator 13, source 4 gives 0 - 4 = -4.
                    try{
                        this.targetSheet.setCellValue(dc, dr, 
                                applyOperation(data1, 0.0), sf);
                    }catch(Exception e){
                        this.targetSheet.setByteAt(dc, dr, new ErrorValue((byte) 1).getValue(), sf);
                    }
                }
            }else{
                FlaggedRecord flagEl = this.pasteContext.getValue(sc, sr);
                                
                int startColumn, startRow;
                byte[] array;
                int opcode;
                                
                // Tokens come from the array record anchored at its start cell with opcode 102, or
                // from the formula cell at its absolute position with opcode 100.
                if(flagEl != null){
                    array = flagEl.tokens;
                    startColumn = flagEl.sheet.startRow;
                    startRow = flagEl.sheet.startCol;
                    opcode = 102;
                }else{
                    array = ((FormulaCell) cell).getFormulaTokens();
                    startColumn = this.pasteContext.getAbsoluteColumn(sc);
                    startRow = this.pasteContext.getAbsoluteRow(sr);
                    opcode = 100;
                }
                                            
                byte[] newArray = new byte[array.length];
                System.arraycopy(array, 0, newArray, 0, array.length);
                
                boolean isVertical = pasteSpecialOptions.active;
                
                // The shift is the distance from the anchor to the destination, and the swap flag
                // mirrors references when active is set.
                FormulaRefShifter.shiftSheetRefs(targetSheet.getDocument(), newArray, 
                        startColumn, startRow, 
                        dr - startRow, dc - startColumn, 
                        isVertical);
                
                String formula = 
                    this.formulaParser.unparse((byte)opcode, newArray, 
                            this.sourceSheet.getSheetIndex(), startColumn, startRow);
                if (formula != null && formula.length() != 0) {
                    String f = formula.substring(1);
                    String valueFormula;
                    // A destination formula yields =(dest) symbol (source), a number n yields =n
                    // symbol (source), and any other non-empty value gives an empty string so
                    // nothing is written; an empty destination yields =0 symbol (source).
                    if(dest != null && !dest.isEmpty() && !dest.isStyleOnly()){
                        if(dest instanceof FormulaCell){
                            String destFormula = this.formulaParser.unparse((byte) opcode, ((FormulaCell) dest).getFormulaTokens(),
                                    this.targetSheet.getSheetIndex(), dc, dr);
                            valueFormula = "=(" + destFormula.substring(1) + ")";
                            valueFormula += pasteSpecialOptions.getSymbol();
                            valueFormula += "(" + f + ")";
                        }else if(dest.isNumber()){
                            valueFormula = "=" + NamedData.formatNumber(dest.getNumber(), false);
                            valueFormula += pasteSpecialOptions.getSymbol();
                            valueFormula += "(" + f + ")";
                        }else{
                            valueFormula = "";
                        }
                        this.targetSheet.setCell(dc, dr, dest.derive(this.targetSheet.getDocument(), 1, sf, false));
                    }else{
                        valueFormula = "=0" + pasteSpecialOptions.getSymbol();
                        valueFormula += "(" + f + ")";
                    }
                    // The formula is entered as cell text and the destination style is put back
                    // afterwards, because entering data can change the style.
                    if (!valueFormula.equals("")){
                        try {	
                            this.targetSheet.setCellData(selection, dc, dr, valueFormula, true, null);
                            this.targetSheet.setCellStyleIndex(dc, dr, sf);
                        } catch(Exception fe){
                            fe.printStackTrace();
                        }
                    }
                }else{
                    // When the shifted formula cannot be unparsed, the source cell's value is
                    // pasted instead.
                    if(dest != null && !dest.isEmpty() && !dest.isStyleOnly()){
                        this.targetSheet.setCell(dc, dr, dest.derive(this.targetSheet.getDocument(), 1, sf, false));
                    }
                    this.pasteCellValue(dc, dr, 
                            cell, 
                            sf);
                }
            }
		}
		
	}
	
	 /**
     * checking pasteCondition 
     * 
     * @return
     */
    protected final boolean hasPasteConflict(){
    	boolean ret = true;
        RangeEntryList pastedRanges = this.pasteContext.getValues(); 
        if (this.clipboardFlag != 0 || pastedRanges == null
                || pastedRanges.items.size() <= 0 
                || this.sourceSheet != targetSheet
                || this.destRange.containsRange(this.sourceRange) 
                || !this.destRange.overlaps(sourceRange)) {
            RangeEntryList pivots = this.targetSheet.getArrayFormulas().filterOverlapping(this.destRange);
            if (this.pasteSpecialOptions.operator == 11 || pivots.items.size() <= 0) {
            	ret = false;
            }
        }
    	
    	return ret;
    }

    /**
     * checking except only for pivot row conversion
     * 
     * @return
     */
    protected final boolean hasExceptOverlap() {
        boolean ret = false;
        RangeEntryList pivots = targetSheet.getArrayFormulas().filterOverlapping(destRange);

        if (pivots.items.size() != pivots.filterWithin(destRange).items.size()) {
            if (this.exceptRange == null) {
                ret = true;
            }else{
                CellRange mergedCell = new CellRange();
				CellRange pivotDestRange;
                for (int i = 0; i < pivots.items.size(); i++) {
                    pivotDestRange = pivots.get(i).sheet;
					if(destRange.containsRange(pivotDestRange)){
                    	continue;                	
                    }
					mergedCell.setIntersection(destRange, 
                            pivotDestRange);
                    ret = !exceptRange.containsRange(mergedCell);
                    if(ret){                           
                        break;
                    }
                }
            }
        }
        return ret;
    }


    /**
	 * execute paste process
	 *  
	 * @return the result
	 */
	protected boolean executePaste(){
		boolean result = false;
		
		int mode = this.pasteSpecialOptions.start;
		if ((mode != 4 &&
                mode != 5 &&
                mode != 6) && this.hasExceptOverlap()) {
			activity.showMessage(activity.getString(2131166723), false);
			return result;
		}
		
		// for special paste
		if(this.hasPasteConflict()){
			activity.showMessage(activity.getString(2131166723), false);
            return result;
		}

		// A merge that the destination cuts through blocks the paste; merges wholly inside it are
		// allowed and cleared below.
		if (targetSheet.mergedCells.findFirstOverlap(destRange) != null) {
			if (mergesAcross(targetSheet.mergedCells, destRange) != null) {
				activity.showMessage(CalcResourceUtil.getResourceString("ID_MSG_CANNOT_PASTE_TO_PARTIALLY_INTERSECTED_MERGE_CELLS_RANGE"), false);
				return result;
			}
		}
		
		// This check comes before the merges inside the destination are cleared.
		if(this.sourceSheet == this.targetSheet && this.pasteSpecialOptions.active){
			for(int i = 0; i < this.copiedRanges.length; i++){
				for(int j = 0; j < this.destRanges.length; j++){
					// A transposed paste on the same sheet that overlaps its source is refused
					// without a message.
					if(this.copiedRanges[i].overlaps(this.destRanges[j])){
						return result;
					}
				}
			}
		}

		MergedCells subMerged = this.targetSheet.mergedCells.subset(this.destRange);
		RangeFormatter formatter = this.targetSheet.layout2;
				
		// clear the destination
		if (subMerged != null && subMerged.count > 0 && !mergePaste) {
			for (int i = 0; i < subMerged.count; i++) {
				formatter.clearRange(subMerged.cells[i]);
			}
		}

        // Array formulas are cleared for every mode except 4, 5 and 6; each one overlapping the
        // destination but not the except range loses its contents and is removed from the sheet's
        // list.
        if(this.pasteSpecialOptions.start != 4 && this.pasteSpecialOptions.start != 5 && this.pasteSpecialOptions.start != 6){
            // clear the array formulas overlapping the destination
            RangeEntryList arrayFormulas = this.targetSheet.getArrayFormulas();
            CellRange lh = this.destRange;
            CellRange lh2 = this.exceptRange;
            ArrayList temp2 = new ArrayList();
            RangeEntryList overlapping;
            if (lh == null) {
                overlapping = null;
            } else {
                int sz = arrayFormulas.items.size();
                for (int i = 0; i < sz; ++i) {
                    FormulaKey obj = (FormulaKey) arrayFormulas.items.get(i);
                    CellRange pivot = obj.sheet;
                    if (pivot.overlaps(lh)
                            && (lh2 == null
                                    || !lh2.overlaps(pivot))) {
                        temp2.add(obj);
                    }
                }
                overlapping = new RangeEntryList(temp2);
            }
            if (overlapping.items.size() > 0) {
                // Arrays are processed from the last to the first before removeAll drops them all
                // at once.
                int sz = overlapping.items.size() - 1;
                while (sz >= 0) {
                    CellRange pivot = ((FlaggedRecord) overlapping
                            .get(sz)).sheet;
                    if (this.exceptRange == null
                            || !pivot.overlaps(this.exceptRange))
                        clearContents(this.targetSheet, new Selection2(CoordinateUtil.getSheetIndex(this.targetSheet), pivot));
                    sz--;
                }
                this.targetSheet.getArrayFormulas().removeAll(overlapping);
            }
        }

        updateSheetRanges();

        this.targetSheet.updateSelection(selection);
        result = true;
		
		return result;
	}
	
	/**
	 * Requires a non-empty array; the active cell moves to the first range's start.
	 */
	protected void selectRanges(CellRange[] ranges) {
		this.selection.setRanges(ranges);
		this.selection.moveActiveCell(ranges[0].startRow, ranges[0].startCol);
	}

	/**
	 * change an anchor for snapshot changing
	 */
	protected void updateAnchor(){
		if (this.targetSheet != this.sourceSheet
				|| this.copiedRanges[0].startRow != this.sourceRanges[0].startRow
				|| this.copiedRanges[0].startCol != this.sourceRanges[0].startCol) {
			CellRange bounds = this.pasteContext.getRange();
			CellRange sourceRange;
			if (this.sourceSheet == this.targetSheet && bounds.overlaps(this.destRange)) {
				sourceRange = new CellRange();
				sourceRange.setIntersection(bounds, this.destRange);
			} else {
				sourceRange = null;
			}
			
			if(!keepCellRange){
				this.clipboardData.document = this.pasteContext;
			}
			
			if (sourceRange != null) {
				this.activity.clearCopyState();
			}
		}
	}
	
	/**
	 * Runs the whole paste and returns true when it completed; any exception is printed and yields
	 * false. ensureContext must run before sourceRange is read. The destination size comes from
	 * the first selected range: equal sizes keep the copy size, whole-sheet, whole-row or
	 * whole-column copies need the selection at the matching origin, a single copied cell fills
	 * the selection, and otherwise the larger of each dimension wins, so a 2-by-3 copy into a
	 * 5-by-2 selection gives 5 by 3.
	 */
	public final boolean execute(CommandParams params) {
		boolean result = false;
		this.notUndoable = !params.enabled;
		try {
			ensureContext();
	        
			this.targetSheet = (CalcSheet) params.getProperty("sheet");
			this.sourceRanges = (CellRange[]) params.getProperty("ranges");
	        this.exceptRange = (CellRange) params.getProperty("exceptRange");
			this.selection = new Selection2();
            this.selection.sheetIndex = CoordinateUtil.getSheetIndex(this.targetSheet);
			// The selection starts as copies of the selected ranges, so later changes leave the
			// command's arrays alone.
			this.selection.setRanges(RangeUtil.copyAll(this.sourceRanges));
			
			this.formulaParser = this.targetSheet.getDocument().getFormulaParser().getSyntax();
			
			this.limitRange = (CellRange) params.getProperty("limitRanges");
			this.pasteSpecialOptions = (ArithmeticOperator) params.getProperty("pasteSpecial");
			// A missing options object becomes a default ArithmeticOperator, so later code can
			// read its fields without null checks.
			if(this.pasteSpecialOptions == null){
				this.pasteSpecialOptions = new ArithmeticOperator();
			}
	        Boolean flag = (Boolean)params.getProperty("mergePaste");
	        this.mergePaste = (flag == null) ? false : flag.booleanValue();   
	        this.hasExceptShapes = params.getProperty("exceptShapes") != null;
	        this.ignoreObjects = params.getProperty("ignoreObject") != null;

	        this.pasteShapeRange = null;

	        boolean valid = true;
	        {
	            // Interpret the pasteContext 
	            this.sourceRange = this.pasteContext.getRange();
	            this.copyWidth = this.pasteContext.getRowCount();
	            this.copyHeight = this.pasteContext.getColumnCount();
	            
	            CellRange rg = this.pasteContext.getRange();
	            int dx = this.sourceRanges[0].startRow;
	            short dy = this.sourceRanges[0].startCol;
	            
	            int newWidth, newheight;
	            if(this.sourceRanges[0].getRowCount() == rg.getRowCount() && 
	                    this.sourceRanges[0].getColumnCount() == rg.getColumnCount()){
                    newWidth = this.copyWidth;
                    newheight = this.copyHeight;
                } else {
                    // check
                    boolean invalid = false;
                    if(rg.coversAll(targetSheet)){
                        if(this.sourceRanges[0].startRow == 0 && this.sourceRanges[0].startCol == 0){
                            newWidth = this.copyWidth;
                            newheight = this.copyHeight;
                        }else{
                            invalid = true;
                            newWidth = newheight = 0;
                        }
                    }else if(rg.coversAllRows(targetSheet)){
                        if(this.sourceRanges[0].startRow == 0){
                            newWidth = this.copyWidth;
                            newheight = this.copyHeight;
                        }else{
                            invalid = true;
                            newWidth = newheight = 0;
                        }
                    }else if(rg.coversAllColumns(targetSheet)){
                        if(this.sourceRanges[0].startCol == 0){
                            newWidth = this.copyWidth;
                            newheight = this.copyHeight;
                        }else{
                            invalid = true;
                            newWidth = newheight = 0;
                        }
                    } else if(this.copyWidth == 1 && this.copyHeight == 1){
                        newWidth = this.sourceRanges[0].getRowCount();
                        newheight = this.sourceRanges[0].getColumnCount();
                    }else{
                        int nw = this.sourceRanges[0].getRowCount();
                        int nh = this.sourceRanges[0].getColumnCount();
                        newWidth = Math.max(nw, this.copyWidth);
                        newheight = Math.max(nh, this.copyHeight);
                    }
                    // An invalid placement shows a message and skips all later steps, so execute
                    // returns false.
                    if(invalid){
                        activity.showMessage(activity.getString(2131166724), false);
                        valid = false;
                    }
                }
	            
	            if(valid){
		            // Active swaps the computed size, so the destination takes the copy's
		            // transposed shape.
		            if(this.pasteSpecialOptions.active){
		                newWidth = this.copyHeight;
		                newheight = this.copyWidth;
		            }
		            
		            CellRange newRange = new CellRange(dx, dy, newWidth + dx - 1, newheight + dy - 1);
		            this.destRanges = new CellRange[]{ newRange };
			        
		            // An out-of-bounds destination leaves the selection on the originally selected
		            // ranges.
		            if(!RangeUtil.isOutOfBounds(newRange, this.targetSheet)){
		                selectRanges(this.destRanges);
		            }
	            }
	        } 
	        
	        if(valid){
		        this.sourceExclusions = this.pasteContext.getFormulaRanges();	       
		        this.invalidMergedRanges = mergesAcross(targetSheet.mergedCells, selection);
		        // Merge tracking for the overlap is computed only when a single copied range
		        // overlaps a differing single destination.
		        if(this.copiedRanges.length == 1 && this.destRanges.length == 1 && 
		                !this.copiedRanges[0].equals(this.destRanges[0]) &&
		                this.copiedRanges[0].overlaps(this.destRanges[0])){
		            CellRange intersort = new CellRange();
		            intersort.setIntersection(this.copiedRanges[0], this.destRanges[0]);
		            
		            this.containedMergedRanges = mergesInside(targetSheet.mergedCells, intersort);
		            this.intersectedMergedRanges = mergesAcross(targetSheet.mergedCells, intersort);	            
		        }
	        }
	        
	        if(valid){
	            if(params.enabled){
	                createUndoEdit();
	            }
	            for(int i = 0; i < this.destRanges.length; ++i) {
	                this.destRange = this.destRanges[i];
	                // With active set the destination is rebuilt with swapped counts from the same
	                // start cell.
	                if (this.pasteSpecialOptions.active) {
                        CellRange pasteRange = new CellRange(this.destRange.startRow, this.destRange.startCol, 
                                this.destRange.startRow + this.destRange.getColumnCount() - 1, 
                                this.destRange.startCol + this.destRange.getRowCount() - 1);
                        this.destRange = pasteRange;
                    }    
	                this.destColumn = this.destRange.startRow;
	                this.destRow = this.destRange.startCol;
	                
	                this.succeeded = executePaste();
	                if(this.succeeded){
	                    int mh = this.pasteSpecialOptions.start;
	                    // Mode 5 only records the undo state, mode 8 copies row heights, mode 6
	                    // pastes nothing more, and the other modes tile the block with pasteGrid.
	                    if(mh == 5){
	                        this.applyEditState();
	                    }else if(mh == 8){
	                        for(int j = 0; j < this.copyHeight; j++){
	                            // For each non-excepted row whose height differs, the target entry
	                            // takes the source size, a missing source entry resets it to the
	                            // source default size, and a missing target entry is added with
	                            // the source size, flags and remapped style.
	                            if(!isExceptedRow(this.destRow + j)
	                                    && this.sourceSheet.getCellDataModel().getSizeAt(this.sourceRange.startCol + j) !=
	                                    this.targetSheet.getCellDataModel().getSizeAt(this.destRow + j)){
	                                OutlineRange sourceEl = this.sourceSheet.getCellDataModel().getRange(this.pasteContext.getStartColumn() + j);
	                                OutlineRange targetEl = this.targetSheet.getCellDataModel().getRange(this.destRow + j);
	                                
	                                if(sourceEl == null){
	                                    if(targetEl != null){
	                                        targetEl.setSize(this.sourceSheet.getCellDataModel().defaultSize);
	                                    }
	                                }else{
	                                    if(targetEl == null){
	                                        this.targetSheet.getCellDataModel().addRange(new OutlineRange(this.destRow + j, this.destRow + j, sourceEl.getSize(), sourceEl.getFlags(), remapFormat(sourceEl.getStyleIndex())));
	                                    }else{
	                                        targetEl.setSize(sourceEl.getSize());
	                                    }
	                                }
	                            }
	                        }
	                    }else if(mh != 6){
	                        pasteGrid();
	                    }
	                }else{
	                	// The first rejected destination stops the loop with succeeded false.
	                	break;
	                }
	                
	            }
	            
	            // Any mode other than 0 finishes here and returns true, so comments are copied
	            // only for mode 0.
	            if(this.pasteSpecialOptions.start != 0){
	                ArithmeticOperator options = this.pasteSpecialOptions;
	                if(!(options.start == 0 && options.operator == 11 && !options.quoted && !options.active)){
	                	finishPaste();
	                	return true;
	                }
                }
	            // Comments are replaced only for a non-fill, undoable paste: target comments
	            // inside a destination are removed, then each source comment is cloned onto its
	            // mapped position.
	            if((!params.isFill() && !notUndoable)){
	                CommentList comments, targetComments;
	                CellComment st;
	                
	                comments = this.sourceSheet.comments;
	                targetComments = this.targetSheet.comments;    
	                
	                List<CellComment> temp = new ArrayList<CellComment>();
	                for(int i = 0; i < this.destRanges.length; ++i) {
	                    temp.addAll(
	                            targetComments.findCovering(this.destRanges[i]));  
	                }
	                
	                // Removal runs from the last index down, so removeAt does not shift entries
	                // still to be visited.
	                for(int s = targetComments.size() - 1; s >= 0; --s) {
	                    st = targetComments.get(s);
	                    CellRange owner = st.range;
	                    for(int i = 0; i < this.destRanges.length; ++i) {
	                        if(this.destRanges[i].containsRange(owner)) {
	                        	targetComments.removeAt(s);
	                        }
	                    }	                    
	                }
	                
	                for(int i = comments.size() - 1; i >= 0; --i) {
	                	CellComment old = comments.get(i);
	                    copyShapes(targetComments, old, old.range);               
	                }	               	               
	            }
	            finishPaste();
	            result = true;
	        }
        } catch(Exception e) {
            e.printStackTrace();
        } 
		
		return result;
	}
	
	/**
     * whether the row index falls into the except range
     * 
     * @return boolean
     */
    private boolean isExceptedRow(int ra) {
        if (exceptRange == null) {
            return false;
        }
        return this.exceptRange.coversColumns(ra, ra);
    }
	
	/**
     * whether the column index falls into the except range
     * 
     * @param column the column index
     * @return boolean
     */
    private boolean isExceptedColumn(int column) {
        if (exceptRange == null) {
            return false;
        }
        return this.exceptRange.coversRows(column, column);
    }
    
	/**
	 * Creates the undo edit with copies of the destination ranges and the invalid merges; the
	 * overlap merges go to it only when there is no except range.
	 */
	protected void createUndoEdit() {
		undoEdit = new SelectionPasteUndoEdit(activity, 
		        this.clipboardFlag, 
		        this.sourceSheet, 
		        this.targetSheet, 
		        this.pasteContext, 
		        RangeUtil.copyAll(this.destRanges), 
                this.pasteSpecialOptions , pasteFlag);
		
		undoEdit.targetInvalidMergedRanges = this.invalidMergedRanges;
		if(this.mergePaste){
            this.undoEdit.isMergePaste = true;
        }
		if(this.exceptRange == null){
            if(this.containedMergedRanges != null){
                this.undoEdit.corssContainedMergedRanges = this.containedMergedRanges;
            }
            if(this.intersectedMergedRanges != null){
                this.undoEdit.corssIntersectedMergedRanges = this.intersectedMergedRanges;
            }
        }
	}

    /**
     * op1 is the source operand and op2 the destination value. Operator 12 adds, 13 gives op2 -
     * op1, 14 multiplies and 15 gives op2 / op1, throwing when op1 is zero; other operators return
     * op1. With source 4 and destination 10, operator 13 gives 6 and operator 15 gives 2.5, both
     * rounded by CoordinateUtil.
     */
    private double applyOperation(double op1, double op2) {
        double result = op1;
        switch (this.pasteSpecialOptions.operator) {
        case 12:
            result += op2;
            break;
        case 13:
            result = op2 - op1;
            break;
        case 14:
            result *= op2;
            break;
        case 15:
            {
                if (op1 == 0.0) {
                    throw new RuntimeException();
                }
                result = op2 / op1;
                break;
            }
        default:
            break;
        }

        return CoordinateUtil.roundValue(result);
    }
    
    
    /**
     * Operators 12 and 13 take a numeric source or 0. Otherwise an empty or style-only source
     * gives 0, a number itself, and text is parsed: "2.5" gives 2.5, while booleans, errors and
     * unparsable text keep 1.0.
     */
    private double getOperand(CVDocument doc, CellValue2 sc) {
        double result = 1.0;
        if (this.pasteSpecialOptions.operator == 12
                || this.pasteSpecialOptions.operator == 13) {
            result = sc != null && sc.isNumber() ? sc.getNumber() : 0.0;
        } else if(sc == null || sc.isEmpty() || sc.isStyleOnly()) {
            result = 0.0;
        } else if(sc.isNumber()) {
            result = sc.getNumber();
        } else if(!sc.isBoolean() && !sc.isError()) {
            try {
                result = Double.parseDouble(sc.getString(doc));
            } catch(Exception e) {
            }
        }
        
        return result;
    }

    /**
     * Within one workbook the index is kept; otherwise the source format is looked up in the
     * target's style table by indexFor, which yields its index there.
     */
    private short remapFormat(short fi){
        if (sourceSheet.getWorkbook() == targetSheet.getWorkbook()) {
            return fi;
        }
        // a style of another book is added to this book's styles
        return (short) targetSheet.getWorkbook().styleTable.indexFor(sourceSheet.getWorkbook().styleTable.getFormat(fi));
    }
    
    /**
     * <code> pasteCellValue </code> paste sc to CellRange(indicated by 
     *                               destColumn and destRow) with
     *                               sourceSheet format sfi.
     */
    private void pasteCellValue(int destColumn, int destRow, CellValue2 source, short sfi) throws CloneNotSupportedException {
    	if(source == null) {
    		this.targetSheet.setCell(destColumn, destRow, (CellValue2) null);
    		this.targetSheet.setCellStyleIndex(destColumn, destRow, sfi);
    	} else if (!source.isStyleOnly() && !source.isEmpty() && !source.isFormula()){
    	    this.targetSheet.setCell(destColumn, destRow, (CellValue2) source.clone());
    	    this.targetSheet.setCellStyleIndex(destColumn, destRow, sfi);
	    } else if(source.isNumber()) {
	        this.targetSheet.setCellValue(destColumn, destRow, source.getNumber(), sfi);
	    } else if(source.isBoolean()) {
	        this.targetSheet.setBooleanAt(destColumn, destRow, source.getBoolean(), sfi);
	    } else if(source.isText()){
			CVDocument doc = this.targetSheet.getDocument();
	        String content = source.getString(doc);
	        this.targetSheet.setCellValue(destColumn, destRow, content, sfi);
	    } else if(source.isError()) {
	        this.targetSheet.setByteAt(destColumn, destRow, source.getByte(), sfi);
	    }  else {
	    	this.targetSheet.setCell(destColumn, destRow, (CellValue2)null);
	    }
	}
    
    /**
     * Quoted mode pastes only non-empty sources holding a value, or style-only ones whose format
     * passes the lock check; other modes paste everything.
     */
    private boolean canPasteCell(CellValue2 source){
        if(pasteSpecialOptions.quoted){
            boolean use = source != null && !source.isEmpty() 
                    && (!source.isStyleOnly() || sourceSheet.getCellFormatFor(source)
                    .isLocked());
            return use;
        }
        return true;
    }
    
    /**
     * Applies the source style to the destination. A locked source style stays locked only for
     * cells inside a target range; elsewhere an unlocked copy is indexed and used. The style is
     * written only when it differs from the current one.
     */
    private void pasteCellStyle(CellValue2 source, int sc, int sr, int dc, int dr){
        if(!canPasteCell(source)){
            return;
        }
    	short sourceStyleIndex = getSourceFormat(sc, sr);
	    CellFormat sourceFormat = targetSheet.getWorkbook().styleTable.getFormat(sourceStyleIndex);
	    short destStyleIndex = targetSheet.getStyleIndex(dc, dr);
	    if(sourceFormat.isLocked()) {
            boolean contain = false;
	        if(this.targetRanges != null && this.targetRanges.length > 0){
                for(int i = 0; i < this.targetRanges.length; i++){
                    if(this.targetRanges[i].containsCell(dc, dr)){
                        contain = true;
                        break;
                    }
                }
            }
            if(!contain){
            	CellFormat f = sourceFormat.copy();
            	f.setLocked(false);
            	sourceStyleIndex = (short) targetSheet.getWorkbook().styleTable.indexFor(f);
            }            
        }
	    
	    if(sourceStyleIndex != destStyleIndex) {
	        this.targetSheet.setCellStyleIndex(dc, dr, sourceStyleIndex);	        
        }
    }
    
    /**
     * The value is written first and the style after it, because the value writers set the
     * destination's old style.
     */
    private void pasteCellWithFormat(CellValue2 source, int sc, int sr, int dc, int dr) throws CloneNotSupportedException {
        if(source != null && source.isFormula()){
            pasteFormulaCell(source, sc, sr, dc, dr);
        }else{
            pasteCellContent(source, sc, sr, dc, dr);
        }
        pasteCellStyle(source, sc, sr, dc, dr);
    }
    
    /**
     * Rebuilds the column outline over destColumn to destColumn + copyWidth - 1 when outline
     * symbols are shown and column content was seen; force clears the existing column formats
     * first. With destColumn 4 and copyWidth 3 the span is 4 to 6.
     */
    private void updateColumnMerges(boolean force){
        if(!this.targetSheet.isShowOutlineSymbols() || !this.hasColumnContent){
            return;
        }
        if(force){
            this.targetSheet.clearColumnFormats();
        }
        this.targetSheet.getOrCreateColumnFormats().updateOutline(this.targetSheet.getLineStore(),
                this.destColumn, this.destColumn + this.copyWidth - 1);
    }
    
    /**
     * Same as the column version for rows, over destRow to destRow + copyHeight - 1.
     */
    private void updateRowMerges(boolean force){
        if(!this.targetSheet.isShowOutlineSymbols() || !this.hasRowContent){
            return;
        }
        if(force){
            this.targetSheet.clearRowFormats();
        }
        this.targetSheet.getOrCreateRowFormats().updateOutline(this.targetSheet.getLineStore(),
                this.destRow, this.destRow + this.copyHeight - 1);
    }
    
    /**
     * Empties the cells of the selection; each cell keeps its format. Formula cells leave the
     * sheet's calculation.
     */
    private static void clearContents(CalcSheet sheet, Selection2 selection) {
        // Each range is clipped to the sheet's stored rows and each row's stored bounds; missing
        // rows and empty cells are skipped.
        for (int i = 0; i < selection.getRangeCount(); i++) {
            CellRange range = selection.getRange(i);
            int lastRow = Math.min(range.endRow, sheet.getLastRow());
            for (int row = Math.max(range.startRow, sheet.getFirstRow()); row <= lastRow; row++) {
                CellRow cells = sheet.getRow(row);
                if (cells == null) {
                    continue;
                }
                int lastCol = Math.min(range.endCol, cells.getMaxBound());
                for (int col = Math.max(range.startCol, cells.getMinBound()); col <= lastCol; col++) {
                    CellValue2 old = cells.getCell(col);
                    if (old == CellRow.EMPTY_CELL || old.isEmpty()) {
                        continue;
                    }
                    // The style is read before the cell is cleared and written back after, and a
                    // formula cell is removed from the sheet's formula handling first.
                    short style = sheet.getCellStyleIndex(row, col);
                    if (old instanceof FormulaCell) {
                        sheet.removeFormulaCell((FormulaCell) old);
                    }
                    sheet.setCellData(row, col, null);
                    sheet.setCellStyleIndex(row, col, style);
                }
            }
        }
    }

    /** Gives the stored cells of the range the style. */
    private static void applyFormat(CalcSheet sheet, CellRange range, short style) {
        // Cells are visited only within the stored rows and bounds, and only existing cells get
        // the style, so no new cells are created.
        int lastRow = Math.min(range.endRow, sheet.getLastRow());
        for (int row = Math.max(range.startRow, sheet.getFirstRow()); row <= lastRow; row++) {
            CellRow cells = sheet.getRow(row);
            if (cells == null) {
                continue;
            }
            int lastCol = Math.min(range.endCol, cells.getMaxBound());
            for (int col = Math.max(range.startCol, cells.getMinBound()); col <= lastCol; col++) {
                if (sheet.hasCellAt(row, col)) {
                    sheet.setCellStyleIndex(row, col, style);
                }
            }
        }
    }

    /** The merged cells that lie wholly inside the range, or null when there are none. */
    private static CellRange[] mergesInside(MergedCells merges, CellRange range) {
        return filterMerges(merges.findOverlapping(range), range, true);
    }

    /** The merged cells that the range cuts through, or null when there are none. */
    private static CellRange[] mergesAcross(MergedCells merges, CellRange range) {
        return filterMerges(merges.findOverlapping(range), range, false);
    }

    /** The merged cells that the ranges of the selection cut through, or null. */
    private static CellRange[] mergesAcross(MergedCells merges, Selection2 selection) {
        List<CellRange> found = new ArrayList<CellRange>();
        for (int i = 0; i < selection.getRangeCount(); i++) {
            CellRange[] across = mergesAcross(merges, selection.getRange(i));
            if (across != null) {
                for (int j = 0; j < across.length; j++) {
                    found.add(across[j]);
                }
            }
        }
        return found.isEmpty() ? null : found.toArray(new CellRange[found.size()]);
    }

    /**
     * Keeps the overlapping merges whose containment in range equals inside; null when none
     * qualify or none overlap.
     */
    private static CellRange[] filterMerges(CellRange[] overlapping, CellRange range, boolean inside) {
        if (overlapping == null) {
            return null;
        }
        List<CellRange> found = new ArrayList<CellRange>();
        for (int i = 0; i < overlapping.length; i++) {
            if (range.containsRange(overlapping[i]) == inside) {
                found.add(overlapping[i]);
            }
        }
        return found.isEmpty() ? null : found.toArray(new CellRange[found.size()]);
    }
    
    /**
     * A null array contains no cell.
     */
    private static boolean containsCell(CellRange[] ranges, int x, int y){
        boolean result = false;
        
        if(ranges != null) {
            for (int i = 0; i < ranges.length; i++) {
            	if(ranges[i].containsCell(x, y)){
                    return true;
                }
            }
        }
        
        return result;
    }
    
	/**
	 * Null after a failed paste, so callers cannot record an undo for it.
	 */
	public final CompoundEdit getUndoEdit() {
        return this.succeeded ? this.undoEdit : null;
    }
    
    private boolean isExceptedCell(int x, int y){
        if (exceptRange == null) {
            return false;
        }
        return this.exceptRange.containsCell(x, y);
    }
    
    /**
     * Across documents the source cell is cloned before its style is remapped, so the clipboard's
     * cell keeps its own index.
     */
    private CellValue2 getSourceCell(int sourceColumn, int sourceRow) throws CloneNotSupportedException{
        CellValue2 source = this.pasteContext.getCellAt(sourceColumn, sourceRow);
        if (sourceSheet.getDocument() != targetSheet.getDocument()
                && source != null) {
        	source = (CellValue2) source.clone();
            ((AbstractStyleRef)source).setStyleIndex(remapFormat(((AbstractStyleRef)source).getStyleIndex()));
        }
        return source;
    }
    
    /**
     * pastes the number format of the source cell onto the destination format
     */
    private void pasteCellStyle2(CellValue2 source, int sc, int sr, int dc, int dr){
        if(!canPasteCell(source)){
            return;
        }
        short sourceStyleIndex = getSourceFormat(sc, sr);
        CellFormat sourceFormat = targetSheet.getWorkbook().styleTable.getFormat(sourceStyleIndex);
        CellFormat targetFormat = targetSheet.getCellFormat(dc, dr).copy();
        
        targetFormat.formatIndex = sourceFormat.formatIndex;
        
        if(targetSheet.hasCellAt(dc, dr)){
            targetSheet.setCellStyleIndex(dc, dr, (short)
                    targetSheet.getWorkbook().styleTable.indexFor(targetFormat));
        }
    }
    
    private short getSourceFormat(int sourceColumn, int sourceRow) {
        short df = pasteContext.getCellFormat(sourceColumn, sourceRow);
        return remapFormat(df);
    }
    
    /**
     * <code> pasteCellContents </code> paste Cell with source borders context
     * @throws CloneNotSupportedException 
     */
    private void pasteCellContent(CellValue2 source, int sc, int sr, int dc, int dr) throws CloneNotSupportedException{
        if(!canPasteCell(source)){
            return;
        }

        if(pasteSpecialOptions.operator != 11){
            pasteFormulaRelative(sc, sr, dc, dr);
        }else{           
            CellValue2 dest = this.targetSheet.getCellValue(dc, dr);
            short fi = targetSheet.getStyleIndex(dc, dr);
            if (dest != null && !dest.isEmpty() && !dest.isStyleOnly()) {
                this.targetSheet.setCell(dc, dr, dest.derive(this.targetSheet.getDocument(), 1, fi, false));
            }

            if(source != null && !source.isEmpty()){
                this.pasteCellValue(dc, dr, source, fi);
			}else if (dest != null && !dest.isEmpty() ){ 
				this.pasteCellValue(dc, dr, null, fi);
			}
        }
    }
    

    /**
     * Pastes the copied rows over every target column in three sweeps: from the first used column
     * in the destination rows up to the extent's start, then the source extent from its end back,
     * then from past the extent to the sheet's last column. With no stored extent, every column
     * from the first used one to the last is swept.
     */
    private void pasteMergedBlock() throws CloneNotSupportedException {
        int stx = this.destRow;
        int edx = destRow + this.copyHeight - 1;
        int stp = targetSheet.getFirstColumnInRows(stx, edx);
        int edp = targetSheet.getLastColumn();
        int sy;
        
        IntRange cst = this.pasteContext.getExtent();        
        if(cst.end != -1 && cst.length() != 0){
            while(stp < cst.start){
                sy = 0;
                for(int c = stx; c <= edx; ++c, ++sy) {
                    if(sy >= this.copyHeight){
                        break;
                    }
                    if(this.isExceptedRow(c - this.destRow)){
                        continue;
                    }
                    pasteCellAt(stp, c - this.destRow);
                }
                ++stp;
            }
            
            int x = cst.end;
            while(x >= cst.start){
                // Inside the extent the row offset is checked and passed directly.
                for(int i = 0; i < this.copyHeight; ++i) {
                    if(this.isExceptedRow(i)){
                        continue;
                    }
                    pasteCellAt(x, i);
                }                    
                --x;
            }
            
            x = cst.end + 1;
            while(x <= edp){
                sy = 0;
                for(int c = stx; c <= edx; ++c, ++sy) {
                    if(sy >= this.copyHeight){
                        break;
                    }
                    if(this.isExceptedRow(c - this.destRow)){
                        continue;
                    }
                    pasteCellAt(x, c - this.destRow);
                }
                ++x;
            }
        }else{
            while (stp <= edp) {
                sy = 0;
                for(int c = stx; c <= edx; ++c, ++sy) {
                    if(sy >= this.copyHeight){
                        break;
                    }                  
                    if(this.isExceptedRow(c - this.destRow)){
                        continue;
                    }
                    pasteCellAt(stp, c - this.destRow);
                }
                
                ++stp;
            }
        }
    }

	/**
     * ensure paste object
     */
    protected void ensureContext(){
        // Resolves the paste context from the clipboard document, or else builds one over the
        // first copied range of the source sheet.
        if(this.pasteContext == null) {
            this.pasteContext = this.clipboardData.document;
            if(this.pasteContext == null) {
                this.pasteContext = new RangeContext(this.sourceSheet, this.copiedRanges[0]);
            }
        }
    }
    
    /**
     * Updates the ranges cell format pattern.
     */
    protected void updateSheetRanges() {
        // The destination region is updated only for modes 0 and 5.
        if(pasteSpecialOptions.start == 0 || pasteSpecialOptions.start == 5){
            this.targetSheet.updateRegion(new CellRegion(this.targetSheet.getSheetIndex(), this.destRange));
        }
    }
    
    /**
     * paste preparing
     */
    protected void applyEditState(){
        // Without an undo edit there is nothing to record, so this does nothing.
        if(undoEdit != null) {
            undoEdit.prepareEdit();
        }
    }
}
