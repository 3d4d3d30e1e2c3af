package com.tf.thinkdroid.show.table;

import android.content.res.Resources;

import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGrid;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.show.doc.text.event.UndoableEditListener;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Static helpers over a ShowTableShape's rows, cells and grid columns. Both insert methods clear
 * every selection first and then select each inserted copy, so afterwards exactly the new cells
 * are selected.
 */
public final class ShowTableUtils {

    /**
     * 테이블 메뉴를 갱신한다.
     * 
     * @param selectedCellExists
     * 인자로 들어온 값으로 상태값이 계산되 있다.
     */
    public static void updateTableMenu(ShowEditorActivity activity, boolean selectedCellExists) {

        Resources res = activity.getResources();
        String mergeText = res.getString(R.string.cmd_show_merge_cells);

        // When the table panel has not been created yet, this changes nothing in the popup. The merge
        // label is set whenever the panel exists; only the delete and style-panel items follow
        // selectedCellExists.
        TabPopup popup = activity.getSpopupViewManager().tablePopup;
        if (popup != null) {
            popup.setItemVisible(R.id.cmd_delete, selectedCellExists);
            popup.setItemVisible(R.id.cmd_table_style_panel, selectedCellExists);
            popup.setItemText(R.id.cmd_table_merge_cells, mergeText);
        }
        // The editor's edit bar shows the items of the table and of its selected cells again.
        activity.getModeHandler().updateToolbarState();
    }

    /**
     * 선택된 행/열 모든 셀의 bounds를 이용해 전체 selection bounds를 구함.
     */
    public static Rectangle2D getCellsBounds(ArrayList<CellInfo> cellInfoList) {
        // Stays null for an empty list or a list holding only null entries, so callers must check
        // the result for null.
        Rectangle2D resultBounds = null;

        for (CellInfo tableCellInfo : cellInfoList) {
            if (tableCellInfo != null) {
                Rectangle2D tableCellBounds = tableCellInfo.cellBounds;

                if (resultBounds == null) {
                    // The first cell's bounds are cloned, so accumulating into resultBounds never
                    // changes that cell's own cellBounds.
                    resultBounds = (Rectangle2D) tableCellBounds.clone();
                } else {
                    // Every later cell is also passed to c() as a clone, so no CellInfo's bounds
                    // object is handed over.
                    resultBounds.add((Rectangle2D) tableCellBounds.clone());
                }
            }
        }

        return resultBounds;
    }

    /**
     * 모든 셀들의 selection 을 해제한다.
     * 
     * @param shape
     * 테이블
     * @param reverse
     * 현재 사용되지 않는다.
     */
    public static void deselectAllCells(ShowTableShape shape, boolean reverse) {
        // Clears every cell in the table, merged sub-cells included. The reverse flag is never
        // read.
        TableElementList tableRowList = shape.getTableRowList();

        for (TableRow tableRow : (Iterable<TableRow>) (Iterable<?>) tableRowList) {

            TableElementList tableCellList = tableRow.getTableCellList();

            for (TableCell tableCell : (Iterable<TableCell>) (Iterable<?>) tableCellList) {
                tableCell.setSelected(false);
            }
        }
    }

    public enum AddDirection {
        Upper, Left, Right, Below
    }

    /**
     * 테이블의 열을 삽입한다.
     * 
     * @param listener
     *              undo 리스너
     * @param table
     *              테이블
     * @param column
     *              참조 column 인덱스
     * @param pos
     *              삽입 위치
     * @param num
     *              삽입 갯수
     */
    public static void insertColumns(UndoableEditListener listener, ShowTableShape table, int column, int pos, int num) {
        // 선택을 해제해준다.
        deselectAllCells(table, false);

        // The boxed value is fixed here, before grid columns are added, so the last-column test
        // below refers to the column count before insertion.
        Integer columnSize = table.getColumnSize();
        TableGrid tableGrid = table.tableGrid;

        // reference grid column
        TableGridColumn refColumn = (TableGridColumn) tableGrid.getGridColumnList().get(column);

        // insert target grid columns
        Long width = refColumn.getWidth().getValue();
        // 지정된 위치에 column을 추가한다.
        for (int i = 0; i < num; i++) {
            TableGridColumn targetColumn = new TableGridColumn("gridCol");
            targetColumn.setWidth(STCoordinate.valueOf(width));
            // All num columns go in at the same index pos, each pushing the previous one right.
            // Each copies the reference width, so the grid gains num times that width.
            tableGrid.addGridColumn(pos, targetColumn);
        }

        TableElementList rowList = table.getTableRowList();
        for (TableRow row : (Iterable<TableRow>) (Iterable<?>) rowList) {
            TableElementList cellList = row.getTableCellList();
            // Read once per row. Every copy in this row comes from this same cell, even when
            // inserts at pos <= column move it to a higher index.
            TableCell baseCell = (TableCell) cellList.get(column);

            // copy base cell
            for (int i = 0; i < num; i++) {
                TableCell c = baseCell.copyCell(false);

                // 선택한 column 오른쪽에 삽입하는 경우.
                if (column < pos) {
                    // 선택한 cell 자체가 병합된 경우일때, grid span 을 증가 시킨다.
                    if (c.getGridSpan().intValue() > 1) {
                        // The copied cell is the main cell of a horizontal merge and the copy goes
                        // to its right. The copy becomes a one-column sub-cell, and the main cell
                        // grows by one per copy; e.g. span 2 with num 2 becomes 4.
                        c.setGridSpan(1);
                        c.setHorizontalMerge(true);

                        TableCell lc = (TableCell) cellList.get(column);
                        lc.setGridSpan(lc.getGridSpan().intValue() + 1);
                    }
                    // 선택한 cell이 다른 cell과 병합된 경우
                    else if (c.isHorizontalMerge()) {
                        // 마지막 column이면 병합을 해제한다.
                        if (column == columnSize.intValue() - 1) {
                            // A sub-cell in the last column has no cell to its right to continue
                            // the merge into, so the copy is unmerged.
                            c.setHorizontalMerge(false);
                        }
                        else {
                            // The copy stays a merged sub-cell only when the cell right of column
                            // is also merged. In that case the nearest main cell to the left gains
                            // one span.
                            boolean cellAlreadyAdded = false;

                            // 선택한 셀 하나 오른쪽 셀도 병합된 경우
                            if (((TableCell) cellList.get(column + 1)).isHorizontalMerge()) {
                                // 선택한 셀부터 0번 셀까지 거슬러 올라가며 병합의 중심 메인 셀을 찾는다
                                for (int j = column - 1; ; j--) {
                                    // Walks left from column - 1 to the first cell with gridSpan >
                                    // 1. This requires such a main cell to exist left of a
                                    // horizontally merged cell.
                                    TableCell mainCell = (TableCell) cellList.get(j);

                                    // 병합의 중심 메인 셀을 찾았을 경우
                                    if (mainCell.getGridSpan().intValue() > 1) {
                                        mainCell.setGridSpan(mainCell.getGridSpan().intValue() + 1);
                                        cellAlreadyAdded = true;
                                        break;
                                    }
                                }
                            }
                            if (!cellAlreadyAdded) {
                                c.setHorizontalMerge(false);
                            }
                        }
                    }
                }
                // 선택한 column 왼쪽에 삽입하는 경우.
                else {
                    // 선택한 cell이 병합된 셀의 메인셀일 경우 gs를 1로 바꿔주면된다.
                    if (c.getGridSpan().intValue() > 1) {
                        // When inserting to the left, a copy of a main cell becomes a plain
                        // one-column cell and the original keeps its span.
                        c.setGridSpan(1);
                    }
                }

                // undo와 관련된 item에 대한 동록.
                c.getTextBody().doc.setUndoListener(listener);
                // The copy is marked selected. deselectAllCells ran first, so the inserted cells
                // end up as the only selection.
                c.setSelected(true);

                // 지정된 위치에 cell을 추가한 후 table에 set한다.
                cellList.add(pos, c);
            }

            // update table row cell list
            row.setTableCellList(cellList);
        }
    }

    /**
     * Returns true for a table with no rows. Stops at the first unselected cell in any row.
     */
    public static boolean isAllCellsSelected(ShowTableShape shape) {
        // 모든 셀들이 선택되었는지 확인한다.
        for (TableRow tableRow : (Iterable<TableRow>) (Iterable<?>) shape.getTableRowList()) {
            boolean isAllSeleted = true;

            for (TableCell tableCell : (Iterable<TableCell>) (Iterable<?>) tableRow.getTableCellList()) {
                if (!tableCell.isSelected()) {
                    isAllSeleted = false;
                    break;
                }
            }

            // this row is not selected...
            if (isAllSeleted == false) {
                return false;
            }
        }

        return true;
    }

    /**
     * Keeps the last non-null entry whose rowIndex and colIndex are both at least those of the
     * entry kept before. For example, (0,0), (1,2), (2,1) gives (1,2). A null or empty list, or
     * one with only null entries, gives null.
     */
    public static CellInfo findTopLeftCell(ArrayList<CellInfo> cellInfos) {
        if (cellInfos == null || cellInfos.size() == 0)
            return null;

        CellInfo topLeftCellInfo = null;

        int row = 0;
        int nRow = 0;
        int col = 0;
        int nCol = 0;

        for (CellInfo cinfo : cellInfos) {
            if (cinfo != null) {
                row = cinfo.rowIndex;
                col = cinfo.colIndex;

                if (row >= nRow && col >= nCol) {
                    topLeftCellInfo = cinfo;
                    nRow = row;
                    nCol = col;
                }
            }
        }

        return topLeftCellInfo;
    }

    /**
     * Row-major order; merged sub-cells are included when they are selected.
     */
    public static ArrayList getSelectedCells(ShowTableShape shape) {
        ArrayList cells = new ArrayList<TableCell>();

        for (TableRow tableRow : (Iterable<TableRow>) (Iterable<?>) shape.getTableRowList()) {
            for (TableCell tableCell : (Iterable<TableCell>) (Iterable<?>) tableRow.getTableCellList()) {
                if (tableCell.isSelected()) {
                    cells.add(tableCell);
                }
            }
        }

        return cells;
    }

    /**
     * 테이블의 행을 삽입한다.
     * 
     * @param listener
     *              undo 리스너
     * @param table
     *              테이블
     * @param rowIdx
     *              참조 선택된 로우 정보
     * @param direction
     *              삽입 위치
     * @param number
     *              삽입 갯수
     */
    public static void insertRows(UndoableEditListener listener, ShowTableShape table, int rowIdx, int direction, int number) {
        // direction is the index in the row list where the copies are inserted. rowIdx < direction
        // means the copies go below the reference row.
        deselectAllCells(table, false);

        // 실제 추가된 row 리스트
        ArrayList<TableRow> addedRows = new ArrayList();

        // 선택한 셀이 포함된 row를 얻어온다.
        TableRow refRow = (TableRow) table.getTableRowList().get(rowIdx);

        // Each pass copies refRow again and inserts at the same index direction, so all number
        // copies end up next to each other.
        for (int i = 0; i < number; i++) {
            // 선택한 셀이 포함된 row를 복제한다.
            TableRow newRow = refRow.copyRow(false);

            // 선택한 row아래로 삽입하는 경우
            if (rowIdx < direction) {
                TableElementList cellList = newRow.getTableCellList();
                for (int k = 0; k < cellList.size(); k++) {
                    // 복제된 셀을 얻어온다.
                    TableCell cell = (TableCell) cellList.get(k);

                    // 복제된 row의 셀 중 수직 병합을 찾은 경우
                    if (cell.isVerticalMerge()) {
                        // 병합의 중심 메인 셀을 찾기 위해 선택한 셀부터 0번 셀까지 거슬러 올라가며 찾는다.
                        for (int j = rowIdx - 1; ; j--) {
                            // Walks up from rowIdx - 1 in column k to the first cell with rowSpan
                            // > 1 and extends it by one row per copy. A main cell must exist
                            // above.
                            TableCell mainCell = (TableCell) ((TableRow) table.getTableRowList().get(j)).getTableCellList().get(k);

                            // 병합의 중심 메인 셀을 찾았을 경우
                            if (mainCell.getRowSpan().intValue() > 1) {
                                mainCell.setRowSpan(mainCell.getRowSpan().intValue() + 1);
                                break;
                            }
                        }
                    }
                    // 복제된 row가 병합되었 경우
                    else if (cell.getRowSpan().intValue() > 1) {
                        // A copy of a main cell becomes a one-row cell marked as a vertical
                        // sub-cell. The original's rowSpan is not changed here.
                        cell.setRowSpan(1);

                        // 수직병합 사라지면서 생겨나는 수직서브셀의 멤버변수 set.
                        cell.setVerticalMerge(true);
                    }

                    // undo와 관련된 item에 대한 동록.
                    cell.getTextBody().doc.setUndoListener(listener);
                    cell.setSelected(true);
                }
            }
            // 선택한 row 위로 삽입하는 경우
            else {
                TableElementList cellList = newRow.getTableCellList();
                for (int k = 0; k < cellList.size(); k++) {
                    // 복제된 셀을 얻어온다.
                    TableCell cell = (TableCell) cellList.get(k);

                    // 복제된 row가 병합된 상태의 셀일 경우
                    if (cell.getRowSpan().intValue() > 1) {
                        // When inserting above, a copy of a main cell becomes a plain one-row cell
                        // and the original keeps its span.
                        cell.setRowSpan(1);
                    }
                    // 복제된 셀이 병합된 셀일 경우
                    else if (cell.isVerticalMerge()) {
                        // 메인 셀을 찾아 들어가며 병합된 셀의 rowSpan을 증가시킨다.
                        for (int j = rowIdx - 1; ; j--) {
                            // A copied sub-cell stays inside its merge because the main cell found
                            // above gains one row per copy.
                            TableCell mainCell = (TableCell) ((TableRow) table.getTableRowList().get(j)).getTableCellList().get(k);

                            if (mainCell.getRowSpan().intValue() > 1) {
                                mainCell.setRowSpan(mainCell.getRowSpan().intValue() + 1);
                                break;
                            }
                        }
                    }

                    // undo와 관련된 item에 대한 동록.
                    cell.getTextBody().doc.setUndoListener(listener);
                    cell.setSelected(true);
                }
            }

            // 추가된 row를 등록한다.
            table.getTableRowList().add(direction, newRow);

            // 추가된 row를 목록에 등록한다.
            addedRows.add(newRow);
        }
    }

    /**
     * Each entry is Integer[]{rowIndex, cellIndex}. cellIndex counts positions in the row's cell
     * list, sub-cells included.
     */
    public static ArrayList getSelectedCellIndices(ShowTableShape shape) {
        ArrayList cellIndices = new ArrayList<Integer[]>();

        for (int i = 0; i < shape.getTableRowList().size(); i++) {
            TableRow tableRow = (TableRow) shape.getTableRowList().get(i);

            for (int j = 0; j < tableRow.getTableCellList().size(); j++) {
                TableCell tableCell = (TableCell) tableRow.getTableCellList().get(j);

                if (tableCell.isSelected()) {
                    cellIndices.add(new Integer[] { i, j });
                }
            }
        }

        return cellIndices;
    }

    /**
     * 선택된 셀이 두 개 이상 있는지 체크
     * 
     * @return
     * 다중 선택 되어 있으면 true
     * 아니면 false
     */
    public static boolean hasMultipleSelectedCells(ShowTableShape shape) {
        // Stops at the second selected cell. A null isSelected value counts as unselected.
        int selectedCount = 0;

        for (TableRow tableRow : (Iterable<TableRow>) (Iterable<?>) shape.getTableRowList()) {

            for (TableCell tableCell : (Iterable<TableCell>) (Iterable<?>) tableRow.getTableCellList()) {

                final Boolean isSelected = tableCell.isSelected();

                if ((isSelected != null) && (isSelected == true)) {
                    selectedCount++;

                    // 다중 선택이면 중단한다.
                    if (selectedCount > 1) {
                        return true;
                    }
                }

            }
        }

        return false;
    }
}
