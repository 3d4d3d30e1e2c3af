/*
 * Lets the user jump to a cell reference typed into a dialog. doIt shows the activity's edit
 * dialog and flags the book view while it is open. onClick reads the typed text, quotes the sheet
 * name where needed, compiles it as a formula and reads it back as a region. A region on the
 * active sheet is selected through selectRange, one on another sheet sets that sheet's scroll
 * position before the sheet is shown, and anything else shows an error toast.
 */
package com.tf.thinkdroid.calc.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.drawing.ShapeCollection;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.formula.FormulaSupport;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.thinkdroid.calc.CalcActionBase;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public class ReferenceInputAction extends CalcActionBase implements DialogInterface.OnClickListener, View.OnClickListener {

    /** Create a new instance. */
    public ReferenceInputAction(TFActivity context, int actionId) {
	super(context, actionId);
    }

    /** {@inheritDoc} */
    @Override
    protected void doIt(ActionParams params) {
		final CalcViewerActivity ctx = getCalcActivity();

		AlertDialog dialog = ctx.createEditDialog();
		// The dismiss listener clears the book view's dialog flag on the UI thread, undoing the
		// setShowDialog(true) at the end of this method.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		    public void onDismiss(DialogInterface dialogInterface) {
				ctx.runOnUiThread(new Runnable() {
				    public void run() {
				        ctx.getBookView().setShowDialog(false);
				    }
				});
		    }
		});

		dialog.getWindow().setSoftInputMode(
				  WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		  // AlertDialog creates its buttons when shown, so they are styled only after this call;
		  // the positive button starts disabled.
		  dialog.show();

		  (dialog.getButton(DialogInterface.BUTTON_POSITIVE)).setEnabled(false);
		  (dialog.getButton(DialogInterface.BUTTON_POSITIVE)).setBackgroundResource(2130837514);
		  (dialog.getButton(DialogInterface.BUTTON_NEGATIVE)).setBackgroundResource(2130837514);
		  ctx.getBookView().setShowDialog(true);
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        final CalcViewerActivity ctx = getCalcActivity();
	
        Dialog dlg = (Dialog)dialog;
        
        EditText text = (EditText)dlg.findViewById(2131493881);
        
        text.selectAll();
        String refStr = text.getText().toString();
        try {
            // Text before the first '!' is treated as a sheet name. Example: if needsQuoting
            // reports true for My Sheet, "My Sheet!B2" becomes "'My Sheet'!B2" before parsing.
            int index = refStr.indexOf('!');
            if (index >= 0) {
                String sheetName = refStr.substring(0, index);

                if (CoordinateUtil.needsQuoting(sheetName)) {
                    refStr = "'" + sheetName + "'" + refStr.substring(index);
                }
            }

            CVDocument workbook = ctx.getBookView().getBook();
            FormulaSupport fs = workbook.getFormulaParser();

            // Prefixing "=" lets the formula compiler parse the reference relative to the active
            // sheet; readValue turns the compiled tokens back into a value, a CellRegion for a
            // valid reference.
            byte[] ptg = fs.getCompiler().parse("=" + refStr, workbook.getActiveSheetIndex(), 0, 0, 0, true, (byte) 105);
            Object ref = fs.readValue(ptg, workbook.getActiveSheetIndex());

            if (ref instanceof CellRegion) {
                CellRegion cr = (CellRegion)ref;
                CVSheet sheet = workbook.getSheet2(cr.findSheetIndex(workbook));

                // Hidden sheets are reached only when the show-hidden-sheets preference is on;
                // otherwise control falls to the error toast.
                if (! sheet.isHidden() || CalcPreferences.isShowHiddenSheets(ctx)) {
                	int sheetIndex = cr.findSheetIndex(workbook);

                	if (sheetIndex != workbook.getActiveSheetIndex()) {
                		// For another sheet, the region's first range becomes that sheet's top row
                		// and left column before showSheet switches to it, with skipNavigation set
                		// on the view first.
                		ctx.getBookView().skipNavigation = true;
                		sheet.setRowTop(cr.getRange(0).startRow);
                		sheet.setLeftColumn(cr.getRange(0).startCol);
                		workbook.applyFilter(cr);
                		ctx.getBookView().showSheet(sheetIndex);
                	} else {
                		selectRange(cr.getRange(0));
                		ctx.propertyChange(CVMutableEvent.create(ctx, "selction", null, null));
                	}

                	ctx.setSelectedShapes((ShapeCollection)null);
                	ctx.getBookView().refreshSelection();
                    // Returning here skips the error toast, which is reached for non-region
                    // results, blocked hidden sheets and any exception from parsing or lookup.
                    return;
        		}
        	}
        } catch (Exception e) {
            // an unparsable reference falls through to the error message
        }
        
        ctx.showToast(ctx.getResources().getString(2131166630), false);
    }

    /** Selects the given range, or the merged range at its start cell, and scrolls to it. */
    public void selectRange(CellRange cr) {
        final CalcViewerActivity ctx = getCalcActivity();
        final BookView bv = ctx.getBookView();

        CVSheet sheet = bv.getActiveSheet();
        Selection2 sel = sheet.getSelection();

        int startRow = cr.startRow;
        short startCol = cr.startCol;

        if (sheet.mergedCells.getMergeAt(startRow, startCol) != null) {
            sel.setRange(sheet.getMergedRange(startRow, startCol));
        } else {
            sel.setRange(cr);
        }
        // Scrolling uses cr's start cell even when the selection was widened to a merge.
        bv.scrollToCell(cr.startRow, cr.startCol, true);
    }
}
