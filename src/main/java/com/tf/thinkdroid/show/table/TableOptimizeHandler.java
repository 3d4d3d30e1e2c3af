package com.tf.thinkdroid.show.table;

import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGrid;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.type.STCoordinate;

import java.util.Iterator;

/**
 * Removes rows made only of vertical sub-cells and columns made only of horizontal sub-cells,
 * folding their size into the neighbour above or to the left. Then it deselects any selected
 * sub-cell whose main cell is unselected.
 */
public final class TableOptimizeHandler {

    /** 
     * optimize에 사용되는 증거 타입을 정의한다.
     * 각 증거 타입에 따라 optimization 정도가 결정된다.
     */
    public enum OptimizeEvidence {
        Full, DummyRow, DummyColumn
    }

    private ShowTableShape shape;

    /**
     * 테이블을 최적화 한다.
     */
    public static void optimize(ShowTableShape shape) {

        try {
            // opEvi is always Full, so both passes run, rows first, then columns.
            final OptimizeEvidence opEvi = OptimizeEvidence.Full;

            try {
                final TableOptimizeHandler optimizeHandler = new TableOptimizeHandler(shape);

                switch (opEvi) {
                    case Full:
                        optimizeHandler.removeVerticallyMergedRows();
                        optimizeHandler.removeHorizontallyMergedColumns();
                        break;
                    case DummyRow:
                        optimizeHandler.removeVerticallyMergedRows();
                        break;
                    case DummyColumn:
                        optimizeHandler.removeHorizontallyMergedColumns();
                        break;
                    default:
                        break;
                }

                // 선택된 병합 서브셀 중 병합의 메인셀이 선택되지 않은 셀은 선택을 해제한다.
                final TableElementList rowList = optimizeHandler.shape.getTableRowList();
                for (int rowIndex = 0; rowIndex < rowList.size(); rowIndex++) {
                    final TableRow tableRow = (TableRow) rowList.get(rowIndex);

                    final TableElementList cellList = tableRow.getTableCellList();
                    for (int colIndex = 0; colIndex < cellList.size(); colIndex++) {

                        final TableCell tableCell = (TableCell) cellList.get(colIndex);

                        // 병합셀이 됐지만 선택했던 셀이 아닌 경우
                        if (tableCell.isSelected()) {
                            boolean withMerge = true;

                            if (tableCell.isHorizontalMerge()) {
                                // When no main cell lies to the left, the lookup returns colIndex
                                // itself. The cell is then compared with its own selection and
                                // stays selected.
                                final Integer mainColIndex = findHorizontalMergeOrigin(rowList, rowIndex, colIndex);
                                final TableCell mainTableCell = (TableCell) cellList.get(mainColIndex);

                                if (!mainTableCell.isSelected()) {
                                    withMerge = false;
                                }
                            }

                            if (withMerge && tableCell.isVerticalMerge()) {
                                // The same fallback applies upward: with no main cell above, the
                                // cell's own row is returned.
                                final Integer rowIdx = findVerticalMergeOrigin(rowList, rowIndex, colIndex);
                                final TableRow mainRow = (TableRow) rowList.get(rowIdx);
                                final TableCell mainTableCell = (TableCell) mainRow.getTableCellList().get(colIndex);

                                if (!mainTableCell.isSelected()) {
                                    withMerge = false;
                                }

                            }

                            if (!withMerge) {
                                tableCell.setSelected(false);
                            }
                        }// end if( selected )
                    }// end for( cell )

                }// end for( row )

            } catch (Exception e) {
                // Exceptions are printed and not rethrown, so changes made before the failure
                // remain in the table.
                e.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes every row whose cells are all vertically merged. <br/>
     * The row height is added to the upper row and the row span of the merged main cells is decreased.
     */
    private void removeVerticallyMergedRows() {
        final TableElementList rowList = shape.getTableRowList();

        // Goes bottom-up so that removing a row does not shift the indices still to be visited. A
        // row with no cells also counts as deletable.
        for (int rowIndex = rowList.size() - 1; rowIndex >= 0; rowIndex--) {

            boolean deleteRow = true;

            final TableRow tableRow = (TableRow) rowList.get(rowIndex);

            for (TableCell tableCell : (Iterable<TableCell>) (Iterable<?>) tableRow.getTableCellList()) {
                // If one of cells in the row is not vertically merged, then we cannot delete the row.
                if (!tableCell.isVerticalMerge()) {
                    deleteRow = false;
                    break;
                }
            }

            if (deleteRow) {
                try {
                    final TableElementList rows = shape.getTableRowList();
                    long delH = ((TableRow) rows.get(rowIndex)).getRowHeight().getValue();
                    long upH = ((TableRow) rows.get(rowIndex - 1)).getRowHeight().getValue();

                    // The removed row's height goes to the row above, so the total height is kept;
                    // e.g. 300 + 200 leaves the upper row at 500.
                    Long totalH = upH + delH; 
                    ((TableRow) rows.get(rowIndex - 1)).setRowHeight( STCoordinate.valueOf(totalH)); 

                    // restore the upper merged cells
                    final TableElementList cellList = ((TableRow) rows.get(rowIndex)).getTableCellList();
                    for (int colIndex = 0; colIndex < cellList.size(); colIndex++) {
                        // find out main vertical meger cell of cell from upper row
                        final Integer mainRowIndex = findVerticalMergeOrigin(rows, rowIndex, colIndex);
                        final TableRow mainRow = (TableRow) rows.get(mainRowIndex);
                        final TableCell mainCell = (TableCell) mainRow.getTableCellList().get(colIndex);

                        // decrease vertical row span of the main merged cell.
                        final Integer mainRowSpan = mainCell.getRowSpan();
                        // Each removed row shortens the main cell's span, e.g. 3 becomes 2. A span
                        // of 2 or less is set to 1.
                        if (mainRowSpan > 2) {
                            mainCell.setRowSpan(mainRowSpan - 1);
                        }
                        else {
                            mainCell.setRowSpan(1); // clear
                        }
                    }

                    // delete the row
                    rows.remove(rowIndex);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }// end try-catch
            }// end if( delete row )
        }// end for( row )
    }

    /**
     * Removes every column whose cells are all horizontally merged. <br/>
     * The grid column width is added to the left column and the cells of the column are removed.
     */
    private void removeHorizontallyMergedColumns() {
        final TableElementList rowList = shape.getTableRowList();

        // Goes right to left for the same reason as the row pass. Every row must hold a cell at
        // colIndex, because sub-cells keep their slot in the cell list.
        for (int colIndex = shape.getColumnSize() - 1; colIndex >= 0; colIndex--) {

            boolean deleteColumn = true;

            for (Iterator rows = rowList.iterator(); rows.hasNext();) {
                final TableRow tableRow = (TableRow) rows.next();

                final TableCell tableCell = (TableCell) tableRow.getTableCellList().get(colIndex);

                if (!tableCell.isHorizontalMerge()) {
                    deleteColumn = false;
                    break;
                }
            }

            if (deleteColumn) {
                final TableGrid tableGrid = shape.tableGrid;

                // get width of the grid column
                final TableElementList columnList = tableGrid.getGridColumnList();
                final Long deletingColWidth = ((TableGridColumn) columnList.get(colIndex)).getWidth().getValue();
                final Long upperColWidth = ((TableGridColumn) columnList.get(colIndex - 1)).getWidth().getValue();
                // e.g. 1000 + 500 gives the left column 1500. Index colIndex - 1 still points at
                // that column after the removal, since only later entries shift.
                final Long totalColWidth = deletingColWidth + upperColWidth;

                // delete the grid column
                tableGrid.removeGridColumn(colIndex);

                // set a new width to whom to impact the deleted column merged.
                ((TableGridColumn) columnList.get(colIndex - 1)).setWidth( STCoordinate.valueOf(totalColWidth));

                // delete cells on the deleted column
                final TableElementList rows = shape.getTableRowList();
                for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
                    final TableRow tableRow = ((TableRow) rows.get(rowIndex));

                    // find out main horizontal merged cell of cell from the left
                    final Integer mainColIndex = findHorizontalMergeOrigin(rows, rowIndex, colIndex);
                    // When no main cell is found, mainColIndex equals colIndex, so the cell about
                    // to be removed is the one adjusted.
                    final TableCell mainCell = (TableCell) tableRow.getTableCellList().get(mainColIndex);

                    // decrease grid span of the main merged cell.
                    final Integer mainRowSpan = mainCell.getGridSpan();
                    // The grid span never drops below 1, as in the row pass.
                    if (mainRowSpan > 1) {
                        mainCell.setGridSpan(mainRowSpan - 1);
                    }
                    else {
                        mainCell.setGridSpan(1);
                    }

                    // remove the cell in the deleting column
                    tableRow.removeTableCell(colIndex);
                }
            }// end if( delete )
        }// end for( column index )
    }

    private TableOptimizeHandler(ShowTableShape shape) {
        this.shape = shape;
    }

    /** 
     * 이 테이블 셀의 수직 병합의 중심 셀의 row를 찾는다.
     * 
     * @param rows
     * @param currIndex
     * @param colIndex
     */
    private static Integer findVerticalMergeOrigin(final TableElementList rows, final int currIndex, final int colIndex) {
        // row upward searching
        for (int i = currIndex - 1; i >= 0; i--) {
            // The nearest row above with rowSpan > 1 in this column counts as the origin, whether
            // or not its span reaches currIndex.
            final TableCell aboveCell = (TableCell) ((TableRow) rows.get(i)).getTableCellList().get(colIndex);

            if (aboveCell.getRowSpan() > 1) {
                return i;
            }
        }

        // 중심 셀을 찾지 못하면 현재 인덱스를 돌려준다.
        return currIndex;
    }

    /** 
     * 이 테이블 셀의 수평 병합의 중심 셀의 col를 찾는다.
     * 
     * @param rows
     * @param rowIndex
     * @param colIndex
     */
    private static Integer findHorizontalMergeOrigin(final TableElementList rows, final int rowIndex, final int colIndex) {

        final TableRow tableRow = (TableRow) rows.get(rowIndex);
        // column left-upward searching
        for (int i = colIndex - 1; i >= 0; i--) {
            // The nearest cell to the left with gridSpan > 1 counts as the origin, whatever its
            // span.
            final TableCell leftCell = (TableCell) tableRow.getTableCellList().get(i);

            if (leftCell.getGridSpan() > 1) {
                return i;
            }
        }

        // 중심 셀을 찾지 못하면 현재 인덱스를 돌려준다.
        return colIndex;
    }
}
