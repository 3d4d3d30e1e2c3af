package com.tf.calc.doc.formula.calculation;

import com.tf.calc.doc.ArrayFormulaCell;
import com.tf.calc.doc.CalcCell;
import com.tf.calc.doc.FormulaCell;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.spreadsheet.doc.CellArea;
import com.tf.spreadsheet.doc.FormulaCellArea;
import com.tf.spreadsheet.doc.ColumnMapper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The list of the formula cells reference this area.
 * 
 * 
 */
public final class FormulaDependencyList {
    /**
     * Holds only cells of type 0 (formula) or type 1 (array formula); addItem filters out
     * everything else.
     */
    List items;

    /** The workbook of this dependency list. */
    CVDocument workbook;

    /**
     * Creates a new FormulaDependencyList.
     * 
     * @param theBook - the XLS file
     */
    public FormulaDependencyList(CVDocument theBook) {
        workbook = theBook;
        items = new LinkedList();
    }

    /**
     * Adds the cell if it is a formula cell or an array formula cell.
     * 
     * @param item the added item
     */
    public final void addItem(CalcCell item) {
        if (item.getCellType() == 0
                || item.getCellType() == 1) {
            items.add(item);
        }
    }

    /**
     * Removes the cell from this dependency list if it does not refer to the given scope.
     * 
     * @param scope the referencing scope
     * @param item the cell in the dependency list
     */
    public final void removeStale(ColumnMapper scope, CalcCell item) {
        // A cell whose references no longer span several sheets of the scope is removed.
        CellArea[] areas = item.getAreas();
        if (areas != null) {
            for (int i = 0; i < areas.length; i++) {
                if (areas[i] instanceof FormulaCellArea) {
                    FormulaCellArea area = (FormulaCellArea) areas[i];
                    if (area.indexOf(scope) != area.lastIndexOf(scope)) {
                        return;
                    }
                }
            }
        }
        items.remove(item);
    }

    /**
     * Collects the cells which reference the reference types shown in the refTypes.
     * 
     * @param refTypes the indexes of reference types
     * @return the cells
     */
    public final List filterByRefs(List refTypes) {
        List foundItems = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            CalcCell item = (CalcCell) items.get(i);
            CellArea[] calcAreas = item.getAreas();
            for (int j = 0; j < calcAreas.length; j++) {
                // A cell is added at most once, at its first area whose type is in refTypes. Only
                // FormulaCellArea entries are checked.
                if (calcAreas[j] instanceof FormulaCellArea && refTypes.contains((int) ((FormulaCellArea) calcAreas[j]).getType())) {
                    foundItems.add(item);
                    break;
                }
            }
        }
        return foundItems;
    }

}
