package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.SizeRangeTable;
import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellEditHelper;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.undo.ColWidthResizeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Column width resize action.
 */
public final class ColWidthResizeAction extends EditorControlPanel implements DialogInterface.OnClickListener {

	/**
	 * Constructor.
	 * @param p_editor   the editor
	 * @param p_actionID the action id
	 */
	public ColWidthResizeAction(TFActivity p_editor, int p_actionID) {
		super(p_editor, 2131493576);
	}

  /**
   * Shows a dialog for setting the width of the active column.
   */
  protected final void doIt(ActionParams p_param){

    // get editor and sheet
    CalcEditorActivity editor = getEditor();
    CVSheet sheet = editor.getBookView().getSheet();
    
    // get width
    Selection2 selection = sheet.getSelection();
    int col = selection.getActiveCol();

    SizeRangeTable sizeRangeTable = sheet.getCellDataModel();
    //소숫점 첫째 자리에서 반올림한다.
    int colWidth = (int)(sizeRangeTable.toPoints(sizeRangeTable.getHeightAt(col)) + 0.5);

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

		// Keeps the padding at least as wide as the thumb offset so the thumb is not clipped at
		// either end.
		int seekbarThumbOffset = seekbar.getThumbOffset();
    int paddingLeft = Math.max(seekbarThumbOffset, seekbar.getPaddingLeft());
    int paddingRight = Math.max(seekbarThumbOffset,seekbar.getPaddingRight());
    seekbar.setPadding(paddingLeft, seekbar.getPaddingTop(), paddingRight, seekbar.getPaddingBottom());
    // The seekbar range is 0 to 255; a larger current width is clamped by the seekbar.
    seekbar.setMax(255 );

    // These are for the seekbar thumb.
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// =============================================
			// func: onProgressChanged
			// desc: When the seekbar has a change, display a message of the progress.
			// param: SeekBar seekBar, int progress, boolean fromUser
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The label follows the thumb while dragging and shows the raw progress value.
				label.setText(getEditor().getString(2131166719, progress));
			}

			// =============================================
			// func: onStartTrackingTouch, onStopTrackingTouch
			// desc: show the current progress when tracking starts.
			// param: SeekBar seekBar
			public void onStartTrackingTouch(SeekBar seekBar) {
				label.setText(getEditor().getString(2131166719, seekBar.getProgress()));
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		// Set after the listener is attached, so the label is also updated through the callback.
		seekbar.setProgress(colWidth);
		
		label.setText(getEditor().getString(2131166719, colWidth));
    
    builder.setTitle(2131166712);
    builder.setPositiveButton(editor.getString(2131165393), this);
    builder.setNegativeButton(editor.getString(2131165394), null);

    builder.create().show();
  }

  /*
   * (no-Javadoc)
   * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
   */
  public void onClick(DialogInterface dialog, int whichButton) {

    // get editor view...
    CalcEditorActivity editor = getEditor();
    EditorBookView view = editor.getEditorBookView();

    CVSheet sheet = (CVSheet)view.getSheet();
    
    // get selection
    Selection2 selection = sheet.getSelection();

    // create undo event
    ColWidthResizeEdit edit = new ColWidthResizeEdit(getEditor(), (CalcSheet)sheet, selection, selection.getActiveCol(), selection.getActiveCol());
    // The history is cleared before the edit is added, so only this resize is kept.
    view.clearUndoHistory();
    view.addEdit(edit);
    // Old widths must be captured before setSize changes the table.
    edit.capturePreState();

    // retrieve width from the dialog
    Dialog dlg = (Dialog)dialog;
    SeekBar seekbar = (SeekBar)dlg.findViewById(2131493803);
    int size = seekbar.getProgress();

    // resize column
    SizeRangeTable sizeRangeTable = sheet.getCellDataModel();

    //단말의 픽셀단위의 resolution과 CVSheet에서 필요한 resolution이 달라서
    //get하는 값이 달라진다.
    //여기서는 멤버변수를 참고해서 resolution을 비교해 보정을 해줘야한다.
    if (size > 0) {
      sizeRangeTable.setSizes(selection, (short)(size * sizeRangeTable.scale + 0.5));
      edit.captureState();
    
      // The edit is registered after the change has been applied, and undo is then called on the
      // view right away.
      view.undo();
      refreshEditor();
    } else {
      // Applies the hidden flag to the selected columns.
      sizeRangeTable.applyFlagsTo(sheet.getSelection(), true);

      // hide the shapes in the hidden columns
      boolean shapeHidden = true;
      for (int j = 0; j < selection.getRangeCount(); j++) {
        // Shapes over the hidden columns are hidden too, for every range in the selection.
        CellEditHelper.hideCommentShapes(sheet, selection.getRange(j), shapeHidden);
      }
      
      firePropertyChange(this, "sizeChanged", null, Integer.valueOf(size));
    }
    
  }
}
