/*
 * Lets the user edit the cells behind a selected chart in a separate grid screen and writes the
 * edited cells back into the sheet. doIt takes the data source of the selected host-control shape
 * as a chart document and passes it to editChartData, which is reached twice: first with no result
 * extras, to open the grid with the current cell texts, and again with the grid's result, to write
 * the cells and rebuild the series. The writing and rebuilding happen between calls to
 * beforeChartAction and afterChartAction.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.content.Intent;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.cvcalc.doc.Copyable;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.exception.InsufficientBubbleDataException;
import com.tf.cvchart.doc.exception.InsufficientSurfaceDataException;
import com.tf.cvchart.doc.util.ChartDataFactory;
import com.tf.cvchart.doc.util.ChartTypeResolver;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calcchart.gridcontrol.GridControlActivity;
import com.tf.thinkdroid.calcchart.gridcontrol.view.data.GridControlSheetInfo;
import com.tf.thinkdroid.calcchart.util.ChartSeriesBuilder;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.IntentUtils;

public final class ChartPropertiesAction extends ChartActionBase {

    public ChartPropertiesAction(TFActivity editor, int actionID) {
        // The actionID argument is not used; the chart data menu id is passed instead.
        super(editor, R.id.chart_menu_chart_data);
    }

    @Override
    protected final void doIt(ActionParams actionParams) {
        IShape shape = getEditor().getSelectedShape();
        // Any other selection, including none, does nothing, since instanceof is false for null.
        if(shape instanceof CVHostControlShape ) {
            Copyable c = ((CVHostControlShape)shape).getDataSource();
            EditorBookView book = getEditor().getBookView();
            CalcSheet sheet = book.getSheet();
            
            // The data source is cast without a check, so a non-chart data source throws
            // ClassCastException here.
            ChartDocument doc = (ChartDocument)c;
            editChartData(actionParams, sheet, doc);
        }
    }

    /**
     * Without a result, shows the cells of the chart's data in the chart data grid; with the
     * grid's result, writes its cells over the data (numbers as numbers, empty cells cleared, the
     * rest as text) and builds the chart's series on them again, keeping their orientation.
     */
    private void editChartData(ActionParams params, CalcSheet sheet, ChartDocument doc) {
        CVSheetDataSource data = (CVSheetDataSource) doc;
        CellRegion[] formulas = data.getAllFormulas();
        // A chart with no formulas has no cells to edit, so the grid is never opened.
        if (formulas == null || formulas.length == 0) {
            return;
        }
        CalcSheet workingSheet = (CalcSheet) data.sheet;
        // the data: the cells from the first to the last the chart's names, labels and values refer to
        CellRange range = formulas[0].getRange(0).copy();
        for (CellRegion region : formulas) {
            for (int i = 0; i < region.getRangeCount(); i++) {
                CellRange r = region.getRange(i);
                // For example, rows 1-5 of column 0 and rows 1-5 of columns 2-3 give rows 1-5 of
                // columns 0-3, so column 1 between them is included.
                range = new CellRange(Math.min(range.startRow, r.startRow), Math.min(range.startCol, r.startCol),
                        Math.max(range.endRow, r.endRow), Math.max(range.endCol, r.endCol));
            }
        }
        Intent extraIntent = getExtraIntent(params);
        Integer extraResultCode = getExtraResultCode(params);
        // The first run has neither extra; the grid's result returns later under the same action
        // id.
        if (extraIntent == null && extraResultCode == null) {
            String[][] cellList = new String[range.getRowCount()][range.getColumnCount()];
            for (int i = 0; i < cellList.length; i++) {
                for (int j = 0; j < cellList[i].length; j++) {
                    cellList[i][j] = workingSheet.getCellText(range.startRow + i, range.startCol + j);
                }
            }
            Intent intent = new Intent(getActivity(), GridControlActivity.class);
            intent.putExtra("gridControl", new GridControlSheetInfo(cellList, workingSheet.isRightToLeft())); //$NON-NLS-1$
            intent.setPackage(getActivity().getPackageName());
            // The action id serves as the request code, which ties the returned result to this
            // action.
            IntentUtils.startActivityForResultSafely(getActivity(), intent, getActionID());
        } else if (extraIntent != null && extraResultCode != null && extraResultCode == Activity.RESULT_OK) {
            GridControlSheetInfo sheetInfo = (GridControlSheetInfo) extraIntent.getParcelableExtra("gridControl"); //$NON-NLS-1$
            if (sheetInfo == null) {
                return;
            }
            beforeChartAction(doc, workingSheet);
            String[][] cells = sheetInfo.getCells();
            for (int i = 0; i < cells.length; i++) {
                for (int j = 0; j < cells[i].length; j++) {
                    int row = range.startRow + i;
                    int col = range.startCol + j;
                    // The existing style index is read first so the new value keeps the cell's
                    // formatting.
                    short style = workingSheet.getCellStyleIndex(row, col);
                    // An empty grid cell clears the sheet cell instead of storing an empty string.
                    if (cells[i][j].length() == 0) {
                        workingSheet.setCellData(row, col, null);
                        continue;
                    }
                    // For example, "3.5" is stored as the number 3.5, while "abc" fails to parse
                    // and is stored as text.
                    try {
                        workingSheet.setDoubleAt(row, col, Double.parseDouble(cells[i][j]), style);
                    } catch (NumberFormatException nfe) {
                        workingSheet.setCellValue(row, col, cells[i][j], style);
                    }
                }
            }
            // the grid's size decides the new data region
            CellRegion newRegion = new CellRegion(formulas[0].sheetIndex, new CellRange(range.startRow, range.startCol,
                    range.startRow + cells.length - 1, range.startCol + cells[0].length - 1));
            newRegion.setAbsolute(true);
            try {
                // The orientation flag is the negation of isColumnOriented, and the chart type is
                // resolved from the data as it stands before the rebuild.
                ChartSeriesBuilder.applyChartRanges(data, workingSheet, newRegion,
                        !ChartDataFactory.isColumnOriented(workingSheet.getDocument(), data), ChartTypeResolver.resolveChartType(data));
            } catch (InsufficientBubbleDataException ibde) {
                // When there is too little data for the chart type, the error is logged and
                // afterChartAction is skipped, but the cells already written keep their new
                // values.
                TFLog.error(TFLog.Category.CALC, ibde.getMessage(), ibde);
                return;
            } catch (InsufficientSurfaceDataException isde) {
                TFLog.error(TFLog.Category.CALC, isde.getMessage(), isde);
                return;
            }
            // This is reached only after a successful rebuild.
            afterChartAction(doc);
        }
    }
}
