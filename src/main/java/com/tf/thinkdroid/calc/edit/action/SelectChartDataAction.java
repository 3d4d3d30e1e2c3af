/*
 * Switches the editor from the selected chart to picking its data cells on the sheet. doIt finds
 * the chart's data range, or the origin cell of the current sheet for a chart with no data
 * reference. It then swaps the action bar buttons, deselects the chart and activates the data
 * sheet. It enters chart data selection in the book view, fires the range to listeners and shows
 * that sheet.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.view.View;

import com.tf.calc.doc.CalcChart;
import com.tf.calc.doc.EditorBook;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeList;
import com.tf.spreadsheet.doc.SelectionChange;
import com.tf.thinkdroid.calc.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.ActionbarManager;

/**
 * 차트 데이터 시트로 이동 액션.
 */
public final class SelectChartDataAction extends EditorControlPanel {
    public SelectChartDataAction(TFActivity activity,
            int actionID) {
        super(activity, 2131492947);
    }

    @Override
    protected final void doIt(ActionParams e) {
        CalcEditorActivity activity = getEditor();
        EditorBookView bookView = activity.getBookView();

        // A selected shape must be a CVHostControlShape whose hosted object is a CalcChart; the
        // casts here and below fail otherwise.
        CVHostControlShape hostedShape = (CVHostControlShape) activity
                .getSelectedShape();

        if ( hostedShape != null) {
            EditorBook book = bookView.getBook();
            CalcChart cd = (CalcChart) hostedShape.getHostedObject();

            RangeList area = com.tf.chart.doc.util.ChartRangeUtils.getDataRange(cd);

            // The bounds start at -1 and the sheet at null. The check below proceeds only when all
            // of them have been set.
            int sheetNum = -1;
            int start = -1;
            int top = -1;
            int end = -1;
            int bottom = -1;
            CalcSheet sheet = null;

            if (area != null) {
                sheetNum = area.getSheetIndex(book);
                sheet = book.getSheet(sheetNum);

                // start and end hold the first and last rows, and top and bottom the first and
                // last columns. This matches the row1, col1, row2, col2 order of the CellRange
                // built below.
                start = area.getFirstRow(sheet);
                top = area.getFirstColumn(sheet);

                end = area.getLastRow();
                bottom = area.getLastColumn();
            } else {
                // With no range and no data reference, selection starts at row 0, column 0 of the
                // current sheet. A chart with a data reference but no range leaves sheet null, and
                // nothing happens.
                if (cd.getDataReference() == null) {
                    sheet = bookView.getSheet();
                    start = 0;
                    top = 0;
                    end = 0;
                    bottom = 0;
                }
            }

            if (sheet != null && start != -1 && top != -1 && end != -1
                    && bottom != -1) {
                // 버튼 교체
                ActionbarManager ib = activity
                        .getActionbarManager();
                if (ib != null) {
                    // When the action bar exists, three buttons are disabled, the data selection
                    // options are shown and the other chart buttons are hidden.
                    ib.setEnabled(R.menu.cell_after_view_selchart_options,
                            false);
                    ib.setEnabled(
                            R.menu.chart_hosted_adding_view_selection_button,
                            false);
                    ib.setEnabled(R.menu.chart_data_select_move_button, false);

                    ib.setVisibility(R.menu.cell_after_view_selchart_options,
                            View.VISIBLE);
                    ib.setVisibility(R.menu.chart_hosted_adding_view_selection_button,
                            View.GONE);
                    ib.setVisibility(R.menu.screen_top_row_chart_title_options,
                            View.GONE);
                    ib.setVisibility(R.menu.chart_data_select_move_button,
                            View.GONE);
                }

                // 차트 선택 해제
                hostedShape.setSelected(false);
                fireChange(this, "shapeSelectionUpdate", null, null);

                // The data sheet becomes active before the editing chart shape is set and before
                // the event fires.
                if (bookView.getSheet() != sheet) {
                    book.setActiveSheetIndex(sheet.getSheetIndex());
                }

                bookView.setCurrentEditingChartShape(hostedShape);

                bookView.beginChartDataSelection();

                CellRange range = new CellRange(start, top, end, bottom);
                
                SelectionChange changeObj = new SelectionChange();
                changeObj.setSheetId(com.tf.thinkdroid.calc.util.SheetUtils.getSheetId(sheet));
                changeObj.setRange(start, top, end, bottom);

                // The new value is a two-element array: the CellRange and a SelectionChange
                // carrying the data sheet's id and the same bounds.
                fireChange(sheet,
                        "chartDataSelectionAdjusting", null, new Object[] { range, changeObj });

                // 차트 데이터 시트로 이동하자.
                activity.getEditorBookView().showSheet(book.getActiveSheetIndex());
            }

        }
    }
}
