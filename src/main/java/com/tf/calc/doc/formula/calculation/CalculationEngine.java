package com.tf.calc.doc.formula.calculation;

import com.tf.calc.doc.CalcCell;
import com.tf.calc.doc.FormulaCell;
import com.tf.calc.doc.ParentNode;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.FormatSettings;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.ExternSheetRefTable;

import java.util.ArrayList;
import java.util.List;

/**
 * This calculation is managing all of the List. List all of the 
 * cells that must be calculated.
 *
 */
public final class CalculationEngine {    
    /** Document object */
    CVDocument document;

    /** Pending table */
    DependencyTable pending;
    
    /** Dependents table */
    DependencyTable dependents;

    private CalcEngine evaluator;
 
    /**
     * Frames of cells pushed for re-evaluation.
     */
    private DependencyGroups history = new DependencyGroups();

    /**
     * Constructor
     * @param _document [CVDocument] document object
     * @param _evaluator [CalcEngine] evaluator instance
     */
    public CalculationEngine(CVDocument _document, CalcEngine _evaluator) {

        document = _document;
        evaluator = _evaluator;

        dependents = new DependencyTable();
        resetPending();
    }

    /**
     * Collects the formula cells registered for the sheet reference xti.
     * 
     * @param xti
     * @return a [CellRegion] instance
     */
    final CellRegion collectCells(int xti) {
        List list = dependents.collectFor(xti);
        // Only FormulaCell entries are added to the region; other cell kinds are skipped.
        CellRegion region = new CellRegion(xti);
        FormulaCell ref;

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof FormulaCell) {
                ref = (FormulaCell) list.get(i);
                region.addCell(ref.getRow(), ref.getColumn());
            }
        }
        return region;
    }

    /**
     * Reset Pending.
     */
    private void resetPending() {
        pending = new DependencyTable();
    }

    /**
     * Add the Formula cell into the Pending.
     * @param c [CalcCell]
     */
    public final void addDependency(CalcCell c) {
        pending.addToDefaultGroup(c);
    }
    /**
     * Adds the new parent cell to the pending table and to every frame
     * that contains the old parent cell.
     * @param pOld [ParentNode]
     * @param pNew [ParentNode]
     */
    public final void replaceReference(ParentNode pOld, ParentNode pNew) {
    	// The new parent is also added to every frame that holds the old one, so frame membership
    	// checks still match after the replacement.
    	pending.addToDefaultGroup(pNew);

		for(int i=0; i<history.count; i++) {
			if(history.frames[i].contains(pOld)) {
				history.frames[i].addToDefaultGroup(pNew);
			}
		}
    }
    
    /**
     * Drops the cell from the pending and dependents tables.
     * @param c [CalcCell]
     */
    public final void removeDependency(CalcCell c) {
        pending.remove(c);
        dependents.remove(c);
    }

    /**
     * Add dependencies to the dependents table.
     * @param al [List]
     */
    public final void addDependents(List al) {
        dependents.addListToGroup(al);
    }
    
    /**
     * Push a Frame into the Groups 
     * @param al [List]
     */
    public final void pushFrame(List al) {
        for (int i = 0; i < al.size(); i++) {
            pending.addToDefaultGroup((CalcCell)al.get(i));
        }

        DependencyGroups history = this.history;
        // Grows by 3 whenever the next push would reach the last slot, keeping one spare slot
        // free.
        if (history.frames.length <= history.count + 1) {
            DependencyTable[] temp = new DependencyTable[history.frames.length + 3];
            System.arraycopy(history.frames, 0, temp, 0, history.count);
            history.frames = temp;
        }

        history.frames[history.count] = new DependencyTable();
        history.frames[history.count].addListToGroup(al);
        history.count++;
    }
    
    /**
     * Adds the cells to the pending table.
     * @param al [List]
     */
    public final void removeDependents(List al) {
        pending.addListToGroup(al);
    }
    
    /**
     * Returns whether any frame has been pushed.
     * @return true or false
     */
    public final boolean hasHistory() {
        return history.count > 0;
    }

    /**
     * Handles a changed cell: drops the frames containing a marked cell,
     * or registers a dirty cell in the dependents and pending tables.
     * @param pn [ParentNode] cell
     */
    public final void onCellChanged(ParentNode pn) {
        if (pn.isMarked()) {
            DependencyGroups history = this.history;
            int ti;

            for (ti = 0; ti < history.count; ti++) {
                if (history.frames[ti].contains(pn)) {
                    List temp = history.frames[ti].collectAll();
                    
                    // Remove the marks from the frame that starts
                    // with a cell that has been changed.
                    for(int i=0; i<temp.size(); i++) {
                    	ParentNode aa = (ParentNode)temp.get(i);
                    	aa.setMarked(false);
                    }
                    
                    // Remove the frame.
                    DependencyTable[] temp2 = new DependencyTable[history.count - 1];
                    System.arraycopy(history.frames, 0, temp2, 0, ti);
                    System.arraycopy(history.frames, ti+1, temp2, ti, history.count - ti - 1);
                    history.frames = temp2;
                    history.count--;
                    ti--;
                }
            }
        } else if (pn.isDirty()) {
    	// Add to the pending list and dependency list.
    	ExternSheetRefTable cellRefs = document.cellRefs;
            int xlSheetIndex = pn.getSheetIndex();
            // A dirty cell is filed under the sheet reference for its own sheet, in both
            // dependents and pending.
            int xti = cellRefs.addSheetRef(xlSheetIndex, xlSheetIndex);
            dependents.appendToGroup(xti, pn);  
            pending.appendToGroup(xti, pn);
        }
    }

    /**
     * Recalculate the cells existed on the pending list.
     */
    public final void recalculate() throws CircularRefException {

            // Collects the cell in the dependencylist and calculate them.
    	List toCalc = dependents.collectAll();	
            // The circular flags from both passes are combined; the exception is thrown only after
            // the history re-evaluation, so all steps still run.
            boolean hasCirc = evaluator.calculateListDirect(toCalc, null);
            
            // Collects the cell in the dependencyTable and calculate them.
            toCalc = pending.collectAll();
            hasCirc |= evaluator.calculateListDirect(toCalc, null);
        
        // Resets the pending table
        int count = toCalc.size();
        if (count != 0) {
            resetPending();
            
            for (int i = 0; i < count; i++) {
                CalcCell cCell = (CalcCell)toCalc.get(i);
                if (cCell.isFormula2()) {                	
                	((ParentNode)cCell).setDirty(false);
                }
            }
        }

        // Collect all of the cells in the history frames
        DependencyGroups history = this.history;
        toCalc = new ArrayList();
        for(int i=0; i<history.count; i++) {
        	toCalc.addAll(history.frames[i].collectAll());
        }
        
        FormatSettings settings = document.getCalcData();
        if(document.getActiveSheet2() != null) {
	        CellValue2 actCell = document.getActiveSheet2().getActiveCellData();
	        
	        if(actCell.isDate()) {
	        	FormulaCell dCell = (FormulaCell)actCell;
	        	if(dCell.volatileFlag) {
	        		dCell.setObject(document, new Double(0));
	        	}
	        }
        }
        
        // When both settings are enabled, re-evaluate the history cells repeatedly.
        if(settings.isStrike() && settings.isCenterMode()) {
	        for(int i=0; i<settings.getIndent(); i++) {
	        	for(int j=0; j<toCalc.size(); j++) {
	        		evaluator.recalculateCellObject((CalcCell)toCalc.get(j));
	        	}
	        }
        }
        
        // Throw circular reference exception.
        if (hasCirc) {
            throw new CircularRefException();
        }
    }


    
}
