/*
 * Performs a cut by building a ClipboardContext with 1 as its first argument and announcing it
 * with a "cut" property change. Shapes passed in the parameters, or else the editor's selected
 * shapes, are copied into a new ShapeRange, deselected and removed from the sheet. Chart editing
 * ends when a removed host control shape has a sheet data source. Without shapes, the cell
 * selection is recorded, limited to visible ranges under an active auto filter, and its visible
 * cell text goes to the system clipboard. On a protected sheet with an active formula bar, the cut
 * can be refused with a toast.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.cvcalc.doc.Copyable;
import com.tf.cvcalc.doc.RangeUtils;
import com.tf.cvcalc.doc.edit.EditRangeChecker;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.copypaste.ClipboardContext;
import com.tf.thinkdroid.calc.edit.copypaste.ClipboardHolder;
import com.tf.thinkdroid.calc.edit.view.CommandBarController;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Implementation of the Cut action
 * 
 */
public final class CutAction extends EditorControlPanel {

	@Override
	protected final void doIt(ActionParams params) {
		CalcEditorActivity editor = getEditor();
		if(editor.getCellEditor() == null) {
			// A cell editor cannot be edited while running cut action.
			return;
		}

		EditorBookView m = editor.getEditorBookView();
		CalcWorkbook book = m.getBook2();

		CalcSheet sheet = m.getSheet();
        Selection2 selection2 = sheet.getSelection();
		CommandBarController cbc = editor.getFormulaBarState();
		// A refusal needs an active bar on a protected sheet plus either no format permission or
		// no selected shapes; a null bar skips the check entirely.
		if (cbc != null) {
			if (cbc.isActive()
					&& getEditor().getEditorBookView().getSheet().selectionModel.isProtected()) {

			    if (cbc.canFormat() == false || editor.getSelectedShapes() == null) {
			        editor.showToast(editor.getString(R.string.TN_SHEET_PROTECTED_CAUSE), false);
			        return;
			    }
			}
		}

		ClipboardContext ctx = null;

		if(params != null && params.size() != 0) {
			Object p = params.get("thinkdroid.action.copy.shape");
			// The shape parameter must be a ShapeCollection here, whereas CopyAction2 expects a
			// single IShape. Anything else ends the action without an event.
			if(!(p instanceof ShapeCollection)) {
				return;
			}

			// remove the selected shapes
			ShapeCollection removedShapes = (ShapeCollection)p;
			ShapeCollection shapes = sheet.getShapeCollection();
			// Shapes are removed from the sheet's collection while the second loop reads from this
			// separate ShapeRange, and this copy is also what the context keeps.
			ShapeCollection copiedShapes = new ShapeRange();
			int count = removedShapes.size();
			for(int i=0;i<count;i++) {
			    copiedShapes.add(removedShapes.getShape(i));
			}
			for(int i=0;i<count;i++) {
				IShape shapeToRemove =
				    copiedShapes.getShape(i);
				// Each shape is deselected before it is removed from the sheet.
				shapeToRemove.setSelected(false);
				shapes.removeShape(shapeToRemove);

                // stop editing a chart whose shape has been removed
                if (m.isEditingChart() &&
                        shapeToRemove instanceof CVHostControlShape) {

                    // Chart editing is cleared only while it is active and the removed host
                    // shape's data source is a CVSheetDataSource; other host shapes leave it as
                    // is.
                    Copyable ds = ((CVHostControlShape) shapeToRemove)
                            .getDataSource();
                    if (ds != null && ds instanceof CVSheetDataSource) {
                        m.setCurrentEditingChartShape(null);
                    }
                }
			}

			firePropertyChange(this, "shapeSelectionUpdate", null, null);
			// set the clipboard context for shape cutting
 			ctx = new ClipboardContext(1, 0);
 			// This parameter path never sets ClipboardHolder.instance, so the context travels only
 			// through the cut event.
 			ctx.setValue(2130706436, copiedShapes);
 			ctx.setValue(2130706433, book);
 			ctx.setValue(2130706434, sheet);
		} else {
		    ShapeCollection shapes = editor.getSelectedShapes();
		    if (shapes != null) {
	            CalcEditorActivity activity = getEditor();
	            // The selected shapes are sent to the system clipboard before any of them are
	            // removed from the sheet.
	            activity.copyDataToSystemClipboard();
	            EditorBookView bookView = activity.getEditorBookView();
	            CalcWorkbook book2 = bookView.getBook2();
	            CalcSheet sheet2 = bookView.getSheet();

	            DrawingUndoManager shapeHelper = activity.getDrawingUndoHelper();

	            ShapeCollection copiedShapes = new ShapeRange();
	            int count = shapes.size();
	            for(int i=0;i<count;i++) {
	                copiedShapes.add(shapes.getShape(i));
	            }

                // set the clipboard context for shape cutting
                ctx = new ClipboardContext(1, 0);
                ctx.setValue(2130706436, copiedShapes);
                ctx.setValue(2130706433, book2);
                ctx.setValue(2130706434, sheet2);

	            // reattach is called before the removals, and stopTracking and flushEdit after
	            // them, so the removals fall between these calls on the drawing undo helper.
	            shapeHelper.reattach();
	            // remove the selected shapes
                ShapeCollection openShapes = sheet2.getShapeCollection();
                for(int i=0;i<count;i++) {
                    IShape shapeToRemove =
                        copiedShapes.getShape(i);
                    shapeToRemove.setSelected(false);

    				openShapes.removeShape(shapeToRemove);

    				// stop editing a chart whose shape has been removed
    				if (bookView.isEditingChart() &&
    			            shapeToRemove instanceof CVHostControlShape) {

    					Copyable ds = ((CVHostControlShape) shapeToRemove)
    					        .getDataSource();
    					if (ds != null && ds instanceof CVSheetDataSource) {
    						bookView.setCurrentEditingChartShape(null);
    					}
    				}
                }
                // Shape change event trigger
                firePropertyChange(this, "shapeSelectionUpdate", null, null);

                shapeHelper.stopTracking();
                shapeHelper.flushEdit();

	            // Unlike the parameter path, the selected-shape path stores the context in
	            // ClipboardHolder.
	            ClipboardHolder.instance = ctx;
	            // After a shape cut the book view stays in editing mode.
	            editor.getEditorBookView().setViewerMode(false);
		    } else {
			    CalcWorkbook book3 = getEditor().getEditorBookView().getBook2();
			    CVSheet doc = book3.getActiveSheet2();
			    Selection2 selection = doc.getSelection();
		        AutoFilter autoFilter = doc.dataSource;
		        if (autoFilter != null && autoFilter.hasActiveFilter()) {
		            selection = RangeUtils.splitVisibleRanges(doc, selection);
		        }
			    CellRange[] ranges = selection.getRanges();
			    int enabledDrawingOperation = EditRangeChecker.checkRanges(doc, ranges);
			    ctx = new ClipboardContext(1, enabledDrawingOperation);

			    ctx.setValue(2130706435, RangeUtil.copyAll(ranges));
			    ctx.setValue(2130706433, book3);
			    ctx.setValue(2130706434, doc);

		        ClipboardHolder.instance = ctx;
		        CalcEditorActivity activity = getEditor();
		        // The selection is read and split again for the text, which is built from one
		        // range produced by unionAll rather than from the separate ranges stored in the
		        // context.
		        CVSheet sheet2 = activity.getEditorBookView().getBook2().getActiveSheet2();
		        selection = sheet2.getSelection();
		        autoFilter = sheet2.dataSource;
		        if (autoFilter != null && autoFilter.hasActiveFilter()) {
		            selection = RangeUtils.splitVisibleRanges(sheet2, selection);
		        }
		        CellRange range2 = RangeUtil.unionAll(selection.getRanges());

	            int startRow = range2.startRow;
	            short startColumn = range2.startCol;
	            // End row and column are clamped to getLastRow and getLastColumn. For example, a
	            // range ending at row 500 on a sheet whose getLastRow is 20 produces text for rows
	            // up to 20 only.
	            int endRow = Math.min(range2.endRow, sheet2.getLastRow());
	            int endColumn = Math.min(range2.endCol, sheet2.getLastColumn());

	            // copy the visible cells as tab separated text
	            StringBuffer sb = new StringBuffer();
	            // The loop's update step appends a newline after every row, including the last
	            // one.
	            for (int row = startRow; row <= endRow; row++, sb.append("\n")) {
	                for (int col = startColumn; col <= endColumn; col++) {
	                    // A hidden cell contributes no text but still gets its tab separator, so
	                    // later columns stay in their positions.
	                    if (sheet2.isCellHidden(row, col)) {
	                        if (col != endColumn) {
	                            sb.append("\t");
	                        }
	                        continue;
	                    }

	                    String text = sheet2.getCellText(row, col);
	                    if (text.compareTo("") != 0) {
	                        sb.append(text);
	                    }
	                    // Tabs go only between columns, so a row with cells a, b and c becomes a,
	                    // tab, b, tab, c, followed by the row's newline.
	                    if (col != endColumn) {
	                        sb.append("\t");
	                    }
	                }
	            }

	            String copiedText = sb.toString();
	            activity.copyTextToSystemClipboard(copiedText);
		    }
		}

		firePropertyChange(this, "cut", null, ctx);

		// Each cut disables the same action id that CopyAction2 disables, then refreshes the
		// actions and dismisses popups.
		editor.setActionEnabled(2131493485, false);
		editor.refreshActions();
		editor.getPresenter().dismissPopups();
	}

	/**
	 * constructor
	 * 
	 * @param context the context
	 */
	public CutAction(TFActivity context, int actionMode) {
		super(context, R.id.actionCELL_CUT);
	}
}
