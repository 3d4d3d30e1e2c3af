package com.tf.thinkdroid.calc.edit.action;

import android.view.View;

import com.lordedor.pansy3d.R;
import com.tf.calc.doc.Book;
import com.tf.calc.doc.CalcChartDoc;
import com.tf.calc.doc.util.CalcChartUtils;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CVRange;
import com.tf.spreadsheet.doc.CVRange3D;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.IItemStateContainer;

/**
 * Switches the sheet into chart data selection mode for the selected chart, preselecting the cells
 * its data currently covers.
 */
public class EditChartData extends CalcEditorAction {

    public EditChartData(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(Extras extras) {
        CalcEditorActivity editorActivity = getActivity();
        EditorBookView bookView = editorActivity.getEditorBookView();
        Book book = bookView.getBook();
        // The cast assumes the selected shape is a chart host shape; any other selection throws
        // ClassCastException here.
        CVHostControlShape shape = (CVHostControlShape)editorActivity.getNoguiContext().getSelectedShape();

        CalcChartDoc chartDoc = (CalcChartDoc)shape.getHostObj();

        CVSheet theSheet = null;
        // -1 marks "no range found"; the guard below skips all work unless every bound was set.
        int minRow = -1;
        int minCol = -1;
        int maxRow = -1;
        int maxCol = -1;

        // A non-null region means the chart's data reduces to one range on one sheet, whose bounds
        // become the initial selection.
        CVRegion oneRegion = CalcChartUtils.makeOneRegionHadOneRange(chartDoc);
        
        if (oneRegion != null) {
            theSheet = book.getSheet(oneRegion.getSheetIndex(book));
            
            minRow = oneRegion.getMinRow(theSheet);
            minCol = oneRegion.getMinCol(theSheet);
            maxRow = oneRegion.getMaxRow();
            maxCol = oneRegion.getMaxCol();

        } else if (chartDoc.getDataRange() == null) {
            theSheet = bookView.getSheet();
            
            minRow = 0;
            minCol = 0;
            maxRow = 0;
            maxCol = 0;
        }
    
        if (theSheet != null && minRow != -1 && minCol != -1 && maxRow != -1 && maxCol != -1) {
            // Chart formatting items are disabled while data is being picked, so the chart cannot
            // be restyled mid-selection.
            IItemStateContainer actionbarManager = editorActivity.getSPopupManager();
            if (actionbarManager != null) {
                actionbarManager.setEnabled(R.id.calc_act_format_shape, false);
                actionbarManager.setEnabled(R.id.calc_act_chart_property_menu, false);
                
                actionbarManager.setItemVisibility(R.id.calc_act_format_shape, View.VISIBLE);
                actionbarManager.setItemVisibility(R.id.calc_act_chart_property_menu, View.GONE);
            }
            
            shape.setSelected(false);
            
            // The chart's data may live on another sheet; that sheet is activated so the selection
            // is shown where the cells are.
            if (bookView.getSheet() != theSheet) {
                book.setActiveSheetIndex(theSheet.getSheetIndex());
            }
            
            bookView.setCurrentEditingChartShape(shape);
            bookView.clearFormulaSelection();
            
            // The 3D range carries the sheet reference (xti) so the picked range can be written
            // back into the chart's formula.
            CVRange3D range3D = CVRange3D.create$();
            range3D.setXtiIndex(CalcUtils.getXti(theSheet));
            range3D.set(minRow, minCol, maxRow, maxCol);
            
            CVRange visibleCell = CVRange.create$(minRow, minCol, maxRow, maxCol);
            
            // Listeners receive the visible cell range first and the sheet-qualified range second;
            // that order is part of the event contract.
            Object[] newSelInfo = new Object[] {visibleCell, range3D};
            fireEvent(theSheet, "chartDataSelectionAdjusting", null, newSelInfo);
        }
    }


}
