/*
 * Merges the selected rectangle of cells in the slide's table into one cell and records the change
 * as a single undoable edit. A run snapshots the table grid and row list, sets row and grid spans
 * on the selected cells, joins their text documents into the first cell and optimizes the table.
 * It then snapshots the grid and rows again. The before and after snapshots, together with the
 * selected cell indices captured before any change, go into the edit. Only an editor activity runs
 * this; any other activity gets false.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGrid;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.TableSelectionModel;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.util.ShowTextUtil;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.table.TableOptimizeHandler;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.undo.edit.ShowTableMergeEdit;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>
 * Action for table cell merging
 * </p>
 *
 */
public final class MergeTableCellsAction extends ShowAction {
    public MergeTableCellsAction(ShowActivity activity, int id) {
        super(activity, R.id.CSTID_MERGE_CELL);
    }

    @Override
    protected boolean runWithoutIntent(ActionParams actionParams) {
        ShowActivity activity = getShowActivity();
        if (activity instanceof ShowEditorActivity) {
            ShowEditorActivity editor = (ShowEditorActivity) activity;
            // The first shape of the drawing model is taken to be the table; a shape of any other
            // type makes this cast throw.
            ShowTableShape tableShape = (ShowTableShape) editor.getDrawingModel().getShape(0);
            UndoManager2 undoManager = editor.getUndoManager2();

            // The undo edit is opened and drawing tracking is reattached before anything changes.
            // stopTracking and endEdit come only after every change, so the edit brackets the
            // whole merge.
            undoManager.startEdit();
            DrawingUndoManager drawingUndo = undoManager.drawingUndoManager;
            drawingUndo.reattach();
            // These copies are the undo state, so they must be taken before the span and document
            // updates below.
            TableGrid tableGridBackup = tableShape.tableGrid.copyTableGrid();
            TableElementList rowListBackup = tableShape.getTableRowList().copyList();

            // The indices are read here, before the selection flags change in the loop below.
            ArrayList list = ShowTableUtils.getSelectedCellIndices(tableShape);
            TableSelectionModel selectionModel = TableSelectionModel.createSelectionModel(tableShape);
            // Only a rectangular selection is merged. Otherwise no cell changes, and control goes
            // straight to optimize and the edit.
            if (selectionModel.isRectangle()) {
                int w = selectionModel.getWidth();
                int h = selectionModel.getHeight();

                // 가로로 병합해야 하는 상태인지
                boolean isMergeHorizontally = w > 1;
                // 세로로 병합해야 하는 상태인지
                boolean isMergeVertically = h > 1;
                boolean isWholeRangeMerged = tableShape.getRowSize() == h && tableShape.getColumnSize() == w;

                // Cells are taken from the list row by row, w per row, so the list needs at least
                // w*h entries or next() throws. After the loop only the top-left cell is still
                // selected.
                Iterator iterator = selectionModel.toCellList().iterator();
                for (int i = 0; i < h; i++) {
                    for (int j = 0; j < w; j++) {
                        TableCell tableCell = (TableCell) iterator.next();
                        if (i == 0 && j == 0) {
                            // 첫번째 셀의 선택이라면
                            tableCell.setSelected(true);
                        } else {
                            tableCell.setSelected(false);
                        }

                        // For a selection of 2 rows by 3 columns, each cell of row 0 gets rowSpan
                        // 2 and each cell of column 0 gets gridSpan 3, so the anchor (0,0) gets
                        // both. Cell (0,1) gets rowSpan 2, gridSpan 0 and the horizontal flag.
                        // Cell (1,0) gets rowSpan 0, the vertical flag and gridSpan 3. Cell (1,2)
                        // gets both zero spans and both flags.
                        if (isMergeVertically) {
                            // 세로로 병합해야 하는 상태인지
                            if (i == 0) {
                                tableCell.setRowSpan(h);
                            } else {
                                tableCell.setRowSpan(0);
                                tableCell.setVerticalMerge(true);
                            }
                        }

                        if (isMergeHorizontally) {
                            // 가로로 병합해야 하는 상태인지
                            if (j == 0) {
                                tableCell.setGridSpan(w);
                            } else {
                                tableCell.setGridSpan(0);
                                tableCell.setHorizontalMerge(true);
                            }
                        }
                    }
                }

                if (isWholeRangeMerged) {
                    TableElementList rows = tableShape.getTableRowList();
                    TableCell trCell = (TableCell) ((TableRow) rows.get(0)).getTableCellList().get(tableShape.getColumnSize().intValue()-1);
                    trCell.getTableCellProperties().getRightBorderLineProperties();

                    TableCell brCell = (TableCell) ((TableRow) rows.get(tableShape.getRowSize().intValue()-1)).getTableCellList().get(0);
                    brCell.getTableCellProperties().getBottomBorderLineProperties();
                }

                // 선택된 셀의 내용을 합친다.

                // TableCell을 문서 단위로 합친다.
                ArrayList selectedCells = TableSelectionModel.createSelectionModel(tableShape).toCellList();
                // A fresh selection model is built after the flags above have changed, and each
                // listed cell gives its text document in list order.
                DefaultStyledDocument[] docs = new DefaultStyledDocument[selectedCells.size()];
                for(int i = 0; i < selectedCells.size(); i++) {
                    TableCell cell = (TableCell) selectedCells.get(i);
                    docs[i] = cell.getTextBody().doc;
                }

                // 두 개 이상의 문서를 JOIN
                DefaultStyledDocument mergedDocumnet = ShowTextUtil.mergeDocuments(docs);
                // The joined document is tied back to this table before it replaces a cell's
                // document.
                mergedDocumnet.setTableShape(tableShape);

                // 원래의 문서를 대체한다.
                for(int i = 0; i < selectedCells.size(); i++) {
                    TableCell cell = (TableCell) selectedCells.get(i);
                    // Only the first listed cell receives the joined document, and that document
                    // takes the cell's properties.
                    if(i == 0) {
                        mergedDocumnet.tableCellProperties = cell.getTableCellProperties();
                        cell.getTextBody().doc = mergedDocumnet;
                    }
                }
            }

            // This runs whether or not any cells were merged, and before the after-snapshots, so
            // those snapshots hold the optimized table.
            TableOptimizeHandler.optimize(tableShape);

            TableGrid tableGridAfter = tableShape.tableGrid.copyTableGrid();
            TableElementList rowListAfter = tableShape.getTableRowList().copyList();

            ShowTableMergeEdit edit = new ShowTableMergeEdit(editor, tableShape, list, tableGridBackup, tableGridAfter, rowListBackup, rowListAfter);
            drawingUndo.stopTracking();
            undoManager.addEdit(edit);
            undoManager.endEdit();
            // Listeners are told about the cell change, and the slide is redrawn, only after the
            // edit is closed.
            tableShape.fireTableCellChangeEvent();
            editor.invalidateActiveSlide();
            // After a merge the edit bar shows the table's items again.
            editor.getModeHandler().updateToolbarState();
            return true;
        }
        return false;
    }
}
