/*
 * Handles the table context-menu commands for the table that is the first shape of the slide's
 * drawing model. The commands select whole rows, whole columns or all cells, end note editing, or
 * select the table itself as a shape. The action ID picks the command. Afterwards the track
 * drawing is redrawn and a context menu is shown again at the last touch point, found through the
 * shape tracker's table touch handler. Only an editor activity whose first shape is a table does
 * any of this; the base action runs in every case.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.TableSelectionModel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.track.GestureTracker;
import com.tf.thinkdroid.common.widget.track.ShapeTracker2;
import com.tf.thinkdroid.show.NoteEditState;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.table.TableTouchHandler;
import com.tf.thinkdroid.show.tracker.SlideShapeTracker;
import com.tf.thinkdroid.show.widget.ContextMenuController;
import com.tf.thinkdroid.show.widget.SlideView;

import java.util.ArrayList;

/**
 * <p>
 * Table cell selection action
 * </p>
 *
 */
public final class TableSelectAction extends ShowAction {
    public TableSelectAction(ShowActivity activity, int id) {
        super(activity, id);
    }

    @Override
    protected boolean runWithoutIntent(ActionParams actionParams) {
        ShowActivity activity = getShowActivity();
        if (activity instanceof ShowEditorActivity) {
            ShapeCollection shapeList = activity.getDrawingModel();
            // A missing or empty model goes straight to the base action, which guarantees that
            // getShape(0) below has an element.
            if (shapeList == null || shapeList.size() == 0) {
                return super.runWithoutIntent(actionParams);
            }
            IShape shape = shapeList.getShape(0);
            if (shape instanceof ShowTableShape) {
                ShowTableShape tableShape = (ShowTableShape) shape;
                // The selection model is read once, before any flags change, so each branch works
                // from the selection as it stood before this action.
                TableSelectionModel selectionModel = TableSelectionModel.createSelectionModel((ShowTableShape)shape);
                SlideView slideView = activity.getCurrentSlideView();
                int menuItemId = getActionID();
                // Whole rows: rows from the selection's first row through row + height - 1 are
                // fully selected and all other rows are cleared. A selection starting at row 1
                // with height 2 selects rows 1 and 2. Without a selection nothing changes.
                if (menuItemId == 2131493256) {
                    if (selectionModel.hasSelection()) {
                        int startRow = selectionModel.getRow();
                        int endRow = startRow + selectionModel.getHeight() - 1;
                        int idx = 0;
                        for (TableRow r : (Iterable<TableRow>) (Iterable) tableShape.getTableRowList()) {
                            TableElementList cellList = r.getTableCellList();
                            if (idx < startRow || idx > endRow) {
                                for (TableCell cell : (Iterable<TableCell>) (Iterable) cellList) {
                                    cell.setSelected(false);
                                }
                            } else {
                                for (TableCell cell : (Iterable<TableCell>) (Iterable) cellList) {
                                    cell.setSelected(true);
                                }
                            }
                            idx++;
                        }
                    }
                } else if(menuItemId == 2131493257) {
                    if (selectionModel.hasSelection()) {
                        int startColumn = selectionModel.getCol();
                        // Whole columns: in each row, cells whose position in that row's cell list
                        // lies in [col, col + width - 1] are selected and the rest are cleared. A
                        // selection at column 2 with width 1 leaves only the third cell of each
                        // row selected. The position counts every cell in the list.
                        int endColumn = startColumn + selectionModel.getWidth() - 1;
                        for (TableRow r : (Iterable<TableRow>) (Iterable) tableShape.getTableRowList()) {
                            TableElementList cellList = r.getTableCellList();
                            int idx = 0;
                            for (TableCell cell : (Iterable<TableCell>) (Iterable) cellList) {
                                if (idx < startColumn || idx > endColumn) {
                                    cell.setSelected(false);
                                } else {
                                    cell.setSelected(true);
                                }
                                idx++;
                            }
                        }
                    }
                } else if(menuItemId == 2131493258) {
                    // This branch only ends note editing; the state manager must be a
                    // NoteEditState, or the cast throws.
                    NoteEditState stateManager = (NoteEditState) getShowActivity()
                            .getStateManager();
                    stateManager.endEditing();
                } else if (menuItemId == 2131493259) {
                    // Every cell is selected, but only when some cell is already selected.
                    if (selectionModel.hasSelection()) {
                        TableElementList rowList = tableShape.getTableRowList();
                        for (TableRow r : (Iterable<TableRow>) (Iterable) rowList) {
                            TableElementList cellList = r.getTableCellList();
                            for (TableCell c : (Iterable<TableCell>) (Iterable) cellList) {
                                c.setSelected(true);
                            }
                        }
                    }
                } else if (menuItemId == 2131493260) {
                    // Selects the table as a shape: the shape selection is cleared, the table is
                    // selected by its ID, and every cell's selection is then cleared.
                    getShowActivity().getSlideController().setSelection(null, true);

                    ArrayList list = new ArrayList();
                    list.add(Long.valueOf(tableShape.getShapeID()));
                    getShowActivity().getSlideController().selectShapes(list);

                    if (selectionModel.hasSelection()) {
                        for (Object obj : tableShape.getTableRowList()) {
                            TableRow row = (TableRow) obj;
                            for (Object objj : row.getTableCellList()) {
                                TableCell cell = (TableCell) objj;
                                cell.setSelected(false);
                            }
                        }
                    }

                    ShowEditorActivity editor = (ShowEditorActivity) getShowActivity();
                    GestureTracker t = editor.getCurrentSlideView().getTracker(0);
                    // Only a SlideShapeTracker has its items refreshed from the new shape
                    // selection.
                    if (t instanceof SlideShapeTracker) {
                        ((SlideShapeTracker) t).refreshItems(getShowActivity().getSlideController().getSelectedShapes());
                    }

                    showTableTracker(activity, 3, slideView);

                    // This branch returns early after showing menu 3, so it skips the track redraw
                    // and the cell-count menu below.
                    return super.runWithoutIntent(actionParams);
                }

                // Reached by the row, column, end-editing and select-all branches, and by any
                // other action ID.
                slideView.refreshTrackDrawing();

                // Menu 15 is shown when more than one cell is selected, and menu 4 otherwise.
                if (ShowTableUtils.hasMultipleSelectedCells(tableShape)) {
                    showTableTracker(activity, 15, slideView);
                } else {
                    showTableTracker(activity, 4, slideView);
                }
            }
        }
        return super.runWithoutIntent(actionParams);
    }

    /**
     * Tracker 0 must be a ShapeTracker2 whose extra data is a TableTouchHandler; other types make
     * these casts throw. The popup is hidden at once, but the menu appears only later from a
     * posted Runnable, which reads the touch point when it runs, not when it is posted.
     */
    private void showTableTracker(final ShowActivity activity, final int command, final SlideView view) {
        GestureTracker tracker = activity.getCurrentSlideView().getTracker(0);
        final TableTouchHandler handler = (TableTouchHandler) ((ShapeTracker2) tracker).getExtraData();

        ShowEditorActivity editor = (ShowEditorActivity) activity;
        editor.getSpopupViewManager().hidePopup();

        activity.postToHandler(new Runnable() {
            @Override
            public void run() {
                ContextMenuController contextMenuController = activity.getControlBar();
                Float touchPoint[] = handler.getTouchPoint();
                // Touch coordinates are rounded to whole pixels, so 12.6 and 40.4 give 13 and 40.
                contextMenuController.showMenu(command, view, 2,
                        Math.round(touchPoint[0].floatValue()), Math.round(touchPoint[1].floatValue()), 0, 0);
                // The flag is set after showMenu so that the controller records the menu as open.
                contextMenuController.menuShown = true;
            }
        });
    }
}
