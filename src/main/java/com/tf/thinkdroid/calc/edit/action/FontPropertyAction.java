/*
 * Applies one font property, fixed at construction by actionMode, either to the selected shape's
 * text or to the selected cells of the current sheet. onClick passes params that keep the popup
 * open, but only for the two size-step modes, and then doIt branches on the mode. With a shape
 * selected, CellEditHelper sets the property on the textbox. Otherwise most modes wrap the change
 * in a GeneralCEdit and push it onto the editor book view, and size and name changes also refit
 * row heights. An Exception from any mode is logged only in debug builds, and afterAction runs in
 * either case.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Intent;
import android.view.View;

import com.tf.base.DebugFlags;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.util.RangeFormatSummary;
import com.tf.drawing.ShapeSelection;
import com.tf.thinkdroid.calc.ctrl.StateController;
import com.tf.thinkdroid.calc.ctrl.ControllerManager;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.CellEditHelper;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.CalcLogger;
import com.tf.thinkdroid.calc.view.RowHeightAdjuster;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.app.ActionParams;

public final class FontPropertyAction extends EditorControlPanel {
	
	/**
	 * Mode codes held in actionMode; the same value is forwarded to
	 * CellEditHelper.applyTextboxProperty and applyTextboxColor to tell them which property to
	 * set.
	 */
	private static final int APPLY_FONT_SIZE = 0;
	private static final int APPLY_FONT_COLOR = 1;
	private static final int APPLY_BOLD = 2;
	private static final int APPLY_ITALIC = 3;
	private static final int APPLY_SUPERSCRIPT = 4;
	private static final int APPLY_SUBSCRIPT = 5;
	private static final int APPLY_INCREASE_SIZE = 6;
	private static final int APPLY_DECREASE_SIZE = 7;
	private static final int APPLY_FONT_NAME = 8;
	private static final int APPLY_STRIKE = 9;
	private static final int APPLY_UNDERLINE = 10;
	
	/**
	 * Selects the single property this instance applies; it is set once in the constructor and
	 * never changed.
	 */
	private int actionMode;
	
	public FontPropertyAction(TFActivity activity, int layoutId, int actionMode, ControllerManager controller) {
		// Enabled state is driven by the one controller at index 7 of the manager.
		super(activity, layoutId, new StateController[]{
				controller.getController(7)
		});
		
		this.actionMode = actionMode;
	}

	@Override
	public void onClick(View view) {
		// Only the two size-step modes send params, marked not to close the popup; every other
		// mode calls action with null.
		if (actionMode == FontPropertyAction.APPLY_INCREASE_SIZE || actionMode == FontPropertyAction.APPLY_DECREASE_SIZE) {
			ActionParams data = new ActionParams();
			setExtraClosePopup(data, false);
			action(data);
		} else {
			action(null);
		}
	}

	@Override
	protected void doIt(ActionParams data) {
		CalcEditorActivity rootActivity = getEditor();
		// book holds the active sheet, not the workbook; every cell-path change goes to its
		// current selection.
		CalcSheet book = rootActivity.getBookView().getSheet();
		// A non-null shape selection routes every mode to the textbox path instead of the cells.
		ShapeSelection palette = rootActivity.getSelectedShape();
		
		String fontSize = null;
		
		try {
			switch(actionMode) {
			case APPLY_FONT_SIZE:
				// The extra must be a String holding a short value; a non-numeric string makes new
				// Short or parseShort throw NumberFormatException, which the outer catch swallows
				// with nothing applied.
				fontSize = (String)getExtraSelected(data);
				if (palette != null) {
					CellEditHelper.applyTextboxProperty(rootActivity, palette, actionMode, new Short(fontSize));
				} else {
					EditorBookView bookView = rootActivity.getEditorBookView();
					bookView.clearUndoHistory();
					// The edit keeps a duplicate of the selection taken before the change. The
					// sequence addSelectionEdits, change, captureState, end, addEdit is repeated
					// by each edit-building mode below.
					GeneralCEdit edit = new GeneralCEdit(rootActivity, "Font Size", book, 
							book.getSelection().duplicate());	
					edit.addSelectionEdits();

					short iFontSize = Short.parseShort(fontSize);
					book.setFontSize(iFontSize);
					
					// Rows are refit after the size change and before captureState, so the height
					// change falls inside the same recorded edit.
					RowHeightAdjuster adapter = new RowHeightAdjuster(book.getBook());
					adapter.adjust(book.getSelection());
					
					edit.captureState();
					edit.end();
					bookView.addEdit(edit);
					bookView.undo();
					
					// A sizeChanged sheet change is fired after the edit has been added to the
					// view.
					CellEditHelper.fireSheetChange(rootActivity, book, "sizeChanged", null, null);
				}
				break;
			case APPLY_FONT_COLOR:
				Object obj = getExtraSelected(data);
				Intent intent = getExtraIntent(data);
				// Automatic colour comes from a boolean extra on the returned Intent; with no
				// Intent it is false.
				boolean isAuto = intent != null && intent.getBooleanExtra("automatic", false);
				if (palette != null) {
					CellEditHelper.applyTextboxColor(rootActivity, palette, actionMode, obj, isAuto);
				} else {
					CellEditHelper.applyColor(rootActivity, book, obj, isAuto);
				}

				// The colour is also stored in the panel manager under key 2. The extra must be an
				// Integer, or this cast throws after the colour has already been applied.
				getEditor().getPanelManager().setSelectedValue(2, 
						((Integer)obj).intValue());
				
				break;
			case APPLY_BOLD:
				if (palette != null) {
					// On the textbox path the on/off value comes from the toggle state of this
					// action's button in panel group 4, not from the textbox's current style.
					boolean isEnabled = rootActivity.getPanelManager().isToggled(
							4, 
							getActionID());
					CellEditHelper.applyTextboxProperty(rootActivity, palette, actionMode, 
							Boolean.valueOf(isEnabled));
				} else {
					EditorBookView bookView = rootActivity.getEditorBookView();
					// The selection is summarized before any change, so the flag tested below
					// reflects the formatting as it was.
					RangeFormatSummary parser = CellEditHelper.summarizeSelection(book.getBook());
					GeneralCEdit edit = new GeneralCEdit(rootActivity, "Bold", book, 
							book.getSelection().duplicate());	
					bookView.clearUndoHistory();
					edit.addSelectionEdits();
					// The toggle reads the current state of the selection from RangeFormatSummary.
					// When the flag equals 1 the style is switched off, otherwise it is switched
					// on. The same pattern with a different field is used for italic, strike and
					// underline.
					if (parser.fillFlag == 1) {
						book.setBold(false);
					} else {
						book.setBold(true);
					}
					edit.captureState();
					edit.end();
					bookView.addEdit(edit);
					bookView.undo();
				}
				break;
			case APPLY_ITALIC:
				if (palette != null) {
					boolean isEnabled = rootActivity.getPanelManager().isToggled(
							4, 
							getActionID());
					CellEditHelper.applyTextboxProperty(rootActivity, palette, actionMode, 
							Boolean.valueOf(isEnabled));
				} else {
					EditorBookView bookView = rootActivity.getEditorBookView();
					RangeFormatSummary parser = CellEditHelper.summarizeSelection(book.getBook());
					bookView.clearUndoHistory();
					GeneralCEdit edit = new GeneralCEdit(rootActivity, "Italic", book, 
							book.getSelection().duplicate());
					edit.addSelectionEdits();
					if(parser.patternFlag == 1) {
						book.setItalic(false);
					} else {
						book.setItalic(true);
					}
					edit.captureState();
					edit.end();
					bookView.addEdit(edit);
					bookView.undo();
				}
				break;
			case APPLY_SUPERSCRIPT:
				if (palette != null) {
					boolean isEnabled = rootActivity.getPanelManager().isToggled(
							4, 
							getActionID());
					CellEditHelper.applyTextboxProperty(rootActivity, palette, actionMode, 
							Boolean.valueOf(isEnabled));
				} else {
					// Cell superscript and subscript are toggled entirely inside CellEditHelper;
					// no edit is built here for them.
					CellEditHelper.toggleSuperScript(rootActivity, book);
				}
				break;
			case APPLY_SUBSCRIPT:
				if (palette != null) {
					boolean isEnabled = rootActivity.getPanelManager().isToggled(
							4, 
							getActionID());
					CellEditHelper.applyTextboxProperty(rootActivity, palette, actionMode, 
							Boolean.valueOf(isEnabled));
				} else {
					CellEditHelper.toggleSubScript(rootActivity, book);
				}
				break;
			case APPLY_INCREASE_SIZE:
				if (palette != null) {
					// Size steps pass canApply for this action, not a toggle state, as the Boolean
					// argument.
					boolean isEnabled = rootActivity.getPanelManager().canApply(getActionID());
					CellEditHelper.applyTextboxProperty(rootActivity, palette, actionMode, 
							Boolean.valueOf(isEnabled));
				} else {
					EditorBookView bookView = rootActivity.getEditorBookView();
					bookView.clearUndoHistory();
					GeneralCEdit edit = new GeneralCEdit(rootActivity, "Font Size", book, 
							book.getSelection().duplicate());
					edit.addSelectionEdits();
					// The sheet performs the step itself; rows are then refit as for an explicit
					// size.
					book.increaseFontSize();
					RowHeightAdjuster adapter = new RowHeightAdjuster(book.getBook());
					adapter.adjust(book.getSelection());
					edit.captureState();
					edit.end();
					bookView.addEdit(edit);
					bookView.undo();
					
					CellEditHelper.fireSheetChange(rootActivity, book, "sizeChanged", null, null);
				}
				break;
			case APPLY_DECREASE_SIZE:
				if (palette != null) {
					boolean isEnabled = rootActivity.getPanelManager().canApply(getActionID());
					CellEditHelper.applyTextboxProperty(rootActivity, palette, actionMode, 
							Boolean.valueOf(isEnabled));
				} else {
					EditorBookView bookView = rootActivity.getEditorBookView();
					bookView.clearUndoHistory();
					GeneralCEdit edit = new GeneralCEdit(rootActivity, "Font Size", book, 
							book.getSelection().duplicate());
					edit.addSelectionEdits();
					book.decreaseFontSize();

					RowHeightAdjuster adapter = new RowHeightAdjuster(book.getBook());
					adapter.adjust(book.getSelection());
					
					edit.captureState();
					edit.end();
					bookView.addEdit(edit);
					bookView.undo();
					CellEditHelper.fireSheetChange(rootActivity, book, "sizeChanged", null, null);
				}
				break;
			case APPLY_FONT_NAME:
				Object fontObj = getExtraSelected(data);
				// A non-String extra leaves the document unchanged, and afterAction still runs.
				if (fontObj instanceof String) {
					String fontName = (String)fontObj;
					
					if (palette != null) {
						CellEditHelper.applyTextboxProperty(rootActivity, palette, actionMode, fontName);
					} else {
						
						EditorBookView bookView = rootActivity.getEditorBookView();
						bookView.clearUndoHistory();
						GeneralCEdit edit = new GeneralCEdit(rootActivity, "Font Name", book, 
								book.getSelection().duplicate());	
						
						edit.addSelectionEdits();

						book.setFontName(fontName.toString());
						
						RowHeightAdjuster adapter = new RowHeightAdjuster(book.getBook());
						adapter.adjust(book.getSelection());
						// Unlike the size modes, sizeChanged fires only when the adjuster reports
						// a change, and it fires before the edit is captured and closed.
						if (adapter.changed) {
							CellEditHelper.fireSheetChange(rootActivity, book, "sizeChanged", null, null);
						}

						edit.captureState();
						edit.end();
						bookView.addEdit(edit);
						bookView.undo();
					}
				}
				break;
			case APPLY_STRIKE:
				if (palette != null) {
					boolean isEnabled = rootActivity.getPanelManager().isToggled(
							4, 
							getActionID());
					CellEditHelper.applyTextboxProperty(rootActivity, palette, actionMode, 
							Boolean.valueOf(isEnabled));
				} else {
					EditorBookView bookView = rootActivity.getEditorBookView();
					RangeFormatSummary parser = CellEditHelper.summarizeSelection(book.getBook());
					bookView.clearUndoHistory();
					GeneralCEdit edit = new GeneralCEdit(rootActivity, "Strike", book, 
							book.getSelection().duplicate());
					edit.addSelectionEdits();
					if(parser.shadowFlag == 1) {
						book.setStrikeout(false);
					}
					else {
						book.setStrikeout(true);
					}
					edit.captureState();
					edit.end();
					bookView.addEdit(edit);
					bookView.undo();
				}
				break;
			case APPLY_UNDERLINE:
				if (palette != null) {
					boolean isEnabled = rootActivity.getPanelManager().isToggled(
							4, 
							getActionID());
					CellEditHelper.applyTextboxProperty(rootActivity, palette, actionMode, 
							Boolean.valueOf(isEnabled));
				} else {
					EditorBookView bookView = rootActivity.getEditorBookView();
					RangeFormatSummary parser = CellEditHelper.summarizeSelection(book.getBook());
					bookView.clearUndoHistory();
					GeneralCEdit edit = new GeneralCEdit(rootActivity, "Underline", book, 
							book.getSelection().duplicate());
					edit.addSelectionEdits();
					// Only a summary value of exactly 1 writes underline byte 0; any other value
					// writes 1.
					if(parser.fontIndex == 1) {
						book.setUnderline((byte)0);
					}
					else {
						book.setUnderline((byte)1);
					}
					edit.captureState();
					edit.end();
					bookView.addEdit(edit);
					bookView.undo();
				}
				break;
			}
		} catch(Exception exception) {			
			if (DebugFlags.isDebug()) {
				CalcLogger.error("error on changing font properties", exception);
			}
		}
		
		// Runs for every mode, whether it finished or an exception was caught.
		afterAction();		
	}
}
