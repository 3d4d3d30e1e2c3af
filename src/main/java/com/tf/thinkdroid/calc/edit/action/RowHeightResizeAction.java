package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellEditHelper;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.undo.RowHeightResizeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Row height resize action.
 */
public final class RowHeightResizeAction extends EditorControlPanel implements DialogInterface.OnClickListener {

	/**
	 * Constructor.
	 * @param p_editor the editor
	 * @param p_actionID the action id
	 */
	public RowHeightResizeAction(TFActivity p_editor, int p_actionID) {
		super(p_editor, 2131493575);
	}

  /**
   * Shows a dialog for setting the height of the active row.
   */
  protected final void doIt(ActionParams p_param) {

    // get editor and sheet
    CalcEditorActivity editor = getEditor();
    CVSheet sheet = editor.getBookView().getSheet();

    // get height
    Selection2 selection = sheet.getSelection();
    int row = selection.getActiveRow();
    int rowHeight = (int)(sheet.getRowHeight(row) + 0.5);

    // creates a dialog box
    AlertDialog.Builder builder = new AlertDialog.Builder(editor);
    LayoutInflater factory = LayoutInflater.from(editor);
    View view = factory.inflate(2130903067, null);
    builder.setView(view);

    // find the text view first
    TextView label = (TextView)view.findViewById(2131493802);
    label.setMinimumWidth(120);
    
    // set up the seekbar
    SeekBar seekbar = (SeekBar)view.findViewById(2131493803);

		int seekbarThumbOffset = seekbar.getThumbOffset();
    int paddingLeft = Math.max(seekbarThumbOffset, seekbar.getPaddingLeft());
    int paddingRight = Math.max(seekbarThumbOffset,seekbar.getPaddingRight());

    seekbar.setPadding(paddingLeft, seekbar.getPaddingTop(), paddingRight, seekbar.getPaddingBottom());
    seekbar.setMax(409 );

    // These are for the seekbar thumb.
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// =============================================
			// func: onProgressChanged
			// desc: When the seekbar has a change, display a message of the progress.
			// param: SeekBar seekBar, int progress, boolean fromUser
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				label.setText(getEditor().getString(2131166718, progress));
			}

			// =============================================
			// func: onStartTrackingTouch, onStopTrackingTouch
			// desc: show the current progress when tracking starts.
			// param: SeekBar seekBar
			public void onStartTrackingTouch(SeekBar seekBar) {
				label.setText(getEditor().getString(2131166718, seekBar.getProgress()));
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		seekbar.setProgress(rowHeight);

		label.setText(getEditor().getString(2131166718, seekbar.getProgress()));

    builder.setTitle(2131166711);
    builder.setPositiveButton(editor.getString(2131165393), this);
    builder.setNegativeButton(editor.getString(2131165394), null);

    builder.create().show();
  }

  /*
   * (no-Javadoc)
   * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
   */
  public void onClick(DialogInterface dialog, int whichButton) {

    // get current editor... and current sheet...
    CalcEditorActivity editor = getEditor();
    EditorBookView view = editor.getEditorBookView();

    CalcSheet sheet = view.getSheet();
    
    // get selection
    Selection2 selection = sheet.getSelection();

    // create undo event
    RowHeightResizeEdit edit = new RowHeightResizeEdit(getEditor(), sheet, sheet.getSelection(), selection.getActiveRow(), selection.getActiveRow());
    view.clearUndoHistory();
    view.addEdit(edit);
    edit.capturePreState();

    // retrieve height from the dialog
    Dialog dlg = (Dialog)dialog;
    SeekBar seekbar = (SeekBar)dlg.findViewById(2131493803);
    int size = seekbar.getProgress();

    // resize row
    if (size == 0) {
      sheet.setRowsHidden( selection, true, false);

      // hide the shapes in the hidden rows
      boolean shapeHidden = true;
      for (int j = 0; j < selection.getRangeCount(); j++) {
        CellEditHelper.hideCommentShapes(sheet, selection.getRange(j), shapeHidden);
      }
      
      firePropertyChange(this, "hiddenAttributeChanged", null, Integer.valueOf(size));
    } else {
      getEditor().getActionDelegator().doChangeRowHeight(size);
      
      firePropertyChange(this, "sizeChanged", null, Integer.valueOf(size));
    }
    
    edit.captureState();
    
    view.undo();
    refreshEditor();
  }
}
