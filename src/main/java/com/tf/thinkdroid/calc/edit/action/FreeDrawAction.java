/*
 * Drives free drawing in the spreadsheet editor. It builds the scribble pad, switches the pad
 * between drawing, moving and erasing, clears strokes from the active sheet, and steers sheet
 * navigation while drawing. Navigation state is set up in initAcitonModeStatus and kept current by
 * propertyChange on each "activeSheet" event. Both methods choose which of button ids 6 and 7 acts
 * as next and which as previous from the language and sheet direction, and enable the buttons by
 * the active sheet's position. Sheets of type 32 or 48 are skipped whenever a matching sheet is
 * searched for.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.CalcAttachableScribblePad;
import com.tf.thinkdroid.calc.edit.view.IndexedShape;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.freedraw.FreeDrawToolController;
import com.tf.thinkdroid.common.util.DeviceVendor;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.scribblepad.LineStyleProvider;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

/**
 * This is the action that draws strokes
 * 
 */
public final class FreeDrawAction extends FreeDrawToolController implements PropertyChangeListener {

	/**
	 * Set by createScribblePad; penAction, detectShapeAction, eraserAction and eraserAllAction
	 * dereference it without a check, so that call must come first, while endAction tests for
	 * null.
	 */
	public CalcAttachableScribblePad pad;

	private boolean rtlLanguage;
	private boolean rtlSheet;

	/**
	 * Each holds 6 or 7 once initialised; nextAction moves to a later sheet only when nextButtonId
	 * is 7, and prevAction moves to an earlier sheet only when prevButtonId is 6.
	 */
	private int nextButtonId;
	private int prevButtonId;

	/**
	 * True when the book has at most one visible sheet; it is also passed as withHidden, so in
	 * that mode the sheet-type check is skipped.
	 */
	private boolean singleSheetMode;
	private int sheetCount;

	/**
	 * Results of findVisibleSheet, filled only when singleSheetMode is false.
	 */
	private int firstVisibleSheet;
	private int lastVisibleSheet;

	public FreeDrawAction(TFActivity activity, int titleRes) {
		super(activity, 2131493689);
	}

	@Override
	public final void doIt(ActionParams params) {
		CalcEditorActivity activity = (CalcEditorActivity) getActivity();
		super.doIt(params);
	}

	@Override
	public final LineStyleProvider createScribblePad() {
		CalcEditorActivity activity = (CalcEditorActivity) this.getActivity();
		pad = new CalcAttachableScribblePad(activity);
		pad.addView(pad);
		pad.startFreeDrawMode();
		return pad;
	}

	@Override
	public final void penAction() {
		// If the pad is already drawing, the base class handles the press. Otherwise the pad found
		// by view id is switched into drawing mode, control 2 is enabled and any eraser mode is
		// turned off.
		if (pad.isDrawingMode()) {
			super.penAction();
		} else {
			CalcEditorActivity activity = (CalcEditorActivity) getActivity();

			if (DeviceVendor.isSamsung()) {
				SamsungUtils.setHoverIcon(activity.getSurfaceView(), null);
			}
			
			CalcAttachableScribblePad pad = (CalcAttachableScribblePad) activity
					.findViewById(R.id.scribblePad);
			pad.setDrawingMode(true);

			changePenIcon(true);
			changeMoveIcon(false);
			setEnable(2, true);

			// After the pad has been put in drawing mode, this turns off eraser mode and keeps
			// control 3 disabled when the pad has no entries.
			if (pad.isDrawingMode() && pad.eraserMode) {
				pad.eraserMode = false;
				changeEraserIcon(false);

				if (!pad.hasEntries()) {
					setEnable(3, false);
				}
			}
		}
	}

	@Override
	public final void moveAction() {
		// Moving turns drawing off, so control 2, which penAction enables, is disabled here.
		super.moveAction();

		CalcEditorActivity activity = (CalcEditorActivity) getActivity();
		CalcAttachableScribblePad pad = (CalcAttachableScribblePad) activity
				.findViewById(R.id.scribblePad);
		pad.setDrawingMode(false);

		changePenIcon(false);
		changeMoveIcon(true);
		setEnable(2, false);

		if (pad.isDrawingMode() && pad.eraserMode) {
			pad.eraserMode = false;
			changeEraserIcon(false);

			if (!pad.hasEntries())
				setEnable(3, false);
		}
	}

	@Override
	public final void detectShapeAction() {
		CalcEditorActivity activity = (CalcEditorActivity) getActivity();
		// Reads the stored preference and flips it in the icon, the menu text and the preference
		// itself, then asks the pad to reload its detection engine.
		boolean isDetect = CalcPreferences.isDetectShapes(activity);
		
		changeDetectShapeIcon(!isDetect);
		changeDetectShapeOptionMenuString(!isDetect);
		
		CalcPreferences.setDetectShapes(activity, !isDetect);
		
		pad.refreshDetectShapeEngine();
	}

	public final void setSheetNavEnabled(boolean enabled) {
		setEnable(3, enabled);
		setEnable(4, enabled);

	}

	private void showHiddenNext(boolean withHidden) {
		CalcEditorActivity activity = (CalcEditorActivity) getActivity();
		CVDocument document = activity.getDocument();

		// Returns early if the active sheet is already the last one. When withHidden is false, the
		// first later sheet whose type is neither 32 nor 48 is chosen; if none is found, the index
		// stays at active + 1.
		int nextSheetIndex = document.getActiveSheetIndex() + 1;

		if (nextSheetIndex == sheetCount)
			return;

		if (!withHidden) {
			for (int i = nextSheetIndex; i < this.sheetCount; i++) {
				CVSheet sheet = document.getSheet2(i);
				if (sheet.getSheetType() != 32
						&& sheet.getSheetType() != 48) {
					nextSheetIndex = i;
					break;
				}
			}
		}

		activity.getBookView().setActiveSheetIndex(nextSheetIndex);
	}

	private void showHiddenPrev(boolean withHidden) {
		CalcEditorActivity activity = (CalcEditorActivity) getActivity();
		CVDocument document = activity.getDocument();

		// Returns early on the first sheet. Otherwise the same scan runs down toward index 0,
		// falling back to active - 1.
		int pervSheetIndex = document.getActiveSheetIndex() - 1;

		if (pervSheetIndex < 0)
			return;

		if (!withHidden) {
			for (int i = pervSheetIndex; i >= 0; i--) {
				CVSheet sheet = document.getSheet2(i);
				if (sheet.getSheetType() != 32
						&& sheet.getSheetType() != 48) {
					pervSheetIndex = i;
					break;
				}
			}
		}

		activity.getBookView().setActiveSheetIndex(pervSheetIndex);
	}

	@Override
	public final void nextAction() {

		// The direction follows the mapping: with nextButtonId 7 this moves to a later sheet, and
		// with 6 to an earlier one, as prevAction does in mirror.
		if (7 == nextButtonId) {
			showHiddenNext(singleSheetMode);
		} else {
			showHiddenPrev(singleSheetMode);
		}
	}

	@Override
	public final void prevAction() {
    	if (6 == prevButtonId) {
    		showHiddenPrev(singleSheetMode);
    	} else {
    		showHiddenNext(singleSheetMode);
    	}
	}

	@Override
	public final void endAction() {
		if(pad != null)	pad.end();
	}


	@Override
	public final void eraserAction() {
		super.eraserAction();

		boolean isPen = false;

		// The pad leaves drawing mode only if it was drawing, and in that case the move icon is
		// shown. Control 2 is disabled either way, and eraserMode is toggled, so false becomes
		// true.
		if (!pad.isDrawingMode()) {
			isPen = true;
		}

		if (!isPen) {
			pad.setDrawingMode(false);

			changePenIcon(false);
			changeMoveIcon(true);
		}

		setEnable(2, false);

		boolean enableEraser = false;
		if (!pad.eraserMode) {
			enableEraser = true;
		}

		pad.eraserMode = enableEraser;
		changeEraserIcon(enableEraser);
	}


	@Override
	public final void eraserAllAction() {
		super.eraserAllAction();

		CalcAttachableScribblePad scribblePad = pad;
		// One undo edit makes the removals a single undoable step.
		DrawingUndoManager undoManager = scribblePad.editor.getDrawingUndoManager();
		undoManager.beginEdit();
		// The pair of blockShapeSelectionChange events, true then false, brackets the removals
		// inside the undo edit.
		scribblePad.editor.propertyChange(CVMutableEvent.obtain(scribblePad, "blockShapeSelectionChange", null,
				Boolean.valueOf(true)));
		// Starts a fresh removed list for this clear.
		scribblePad.removedEntries = new ArrayList<>();
		CVDocument document = scribblePad.editor.getDocument();

		// iterate over a copy of the pad entries
		ArrayList<IndexedShape> entries = new ArrayList<>(scribblePad.entries.size());
		for (IndexedShape entry : (ArrayList<IndexedShape>) scribblePad.entries) {
			entries.add(entry);
		}
		// only shapes of the active sheet are removed from the document
		for (IndexedShape entry : entries) {
			if (document.getActiveSheet2().getSheetIndex() == entry.index) {
				document.getSheet2(entry.index).removeShape(entry.shape);
			}
		}
		scribblePad.editor.propertyChange(CVMutableEvent.obtain(scribblePad, "blockShapeSelectionChange",
				null, Boolean.valueOf(false)));
		undoManager.endEdit();
		undoManager.commit();
		// The pad's shapes are rebuilt and redrawn after the commit, so the pad shows what stayed,
		// such as strokes on other sheets.
		scribblePad.initShapes();
		scribblePad.invalidate();
	}

	public final boolean hasScribblePad() {
		return pad != null;
	}

	@Override
	public final void initAcitonModeStatus() {
		CalcEditorActivity activity = (CalcEditorActivity) getActivity();

		int currentSheetIndex;

		// rtlLanguage is only ever set to true, and only here, for the Arabic, Hebrew and Persian
		// language codes.
		if (com.tf.common.i18n.LocaleUtil.getLocale().getLanguage().equals("ar")
				|| com.tf.common.i18n.LocaleUtil.getLocale().getLanguage().equals("iw")
				|| com.tf.common.i18n.LocaleUtil.getLocale().getLanguage().equals("fa")) {
			this.rtlLanguage = true;
		}

		this.rtlSheet = (activity.getBookView().getSheet()).isRightToLeft();

		// nextButtonId is 7 when the language and the sheet share a direction (both right-to-left
		// or both left-to-right) and 6 otherwise; prevButtonId takes the other id.
		if (rtlLanguage) {
			if (!this.rtlSheet) {
				this.nextButtonId = 6;
				this.prevButtonId = 7;
			} else {
				this.nextButtonId = 7;
				this.prevButtonId = 6;
			}
		} else {
			if (!this.rtlSheet) {
				this.nextButtonId = 7;
				this.prevButtonId = 6;
			} else {
				this.nextButtonId = 6;
				this.prevButtonId = 7;
			}
		}

		this.singleSheetMode = activity.getCalcBook().getVisibleSheetCount() <= 1;

		// Controls 0, 1 and 2 start enabled, 3 and 4 are disabled through setSheetNavEnabled, and
		// the pen is shown as active.
		setEnable(0, true);
		setEnable(1, true);
		setSheetNavEnabled(false);
		setEnable(2, true);

		changePenIcon(true);
		changeMoveIcon(false);

		currentSheetIndex = activity.getDocument().getActiveSheetIndex();
		sheetCount = activity.getDocument().getSheetCount();

		if (!this.singleSheetMode) {
			this.firstVisibleSheet = findVisibleSheet(false);
			this.lastVisibleSheet = findVisibleSheet(true);
		}

		// Buttons are enabled by position. With one sheet both are off. In single-sheet mode the
		// real first and last indexes bound the range; otherwise the first and last visible sheets
		// do. For example, with five sheets, visible ones at 1..3 and the active sheet at 1,
		// previous is off and next is on.
		if (sheetCount == 1) {
			setEnable(this.prevButtonId, false);
			setEnable(this.nextButtonId, false);
		} else if (this.singleSheetMode) {

			if (currentSheetIndex <= 0) {
				setEnable(this.prevButtonId, false);
			} else {
				setEnable(this.prevButtonId, true);
			}

			if (currentSheetIndex >= sheetCount - 1) {
				setEnable(this.nextButtonId, false);
			} else {
				setEnable(this.nextButtonId, true);
			}

		} else {
			if (currentSheetIndex > this.firstVisibleSheet) {
				setEnable(this.prevButtonId, true);
			} else {
				setEnable(this.prevButtonId, false);
			}
			if (currentSheetIndex < this.lastVisibleSheet) {
				setEnable(this.nextButtonId, true);
			} else {
				setEnable(this.nextButtonId, false);
			}
		}
	}


	/**
	 * When backward is true, the scan runs from the last index down; otherwise it runs from 0 up
	 * to sheetCount - 2. The first sheet whose type is neither 32 nor 48 wins, and -1 means no
	 * sheet matched.
	 */
	private int findVisibleSheet(boolean backward) {
		CalcEditorActivity activity = (CalcEditorActivity) getActivity();
		CVDocument document = activity.getDocument();

		int sheetIndex = -1;

		if (backward) {
			for (int i = sheetCount - 1; i >= 0; i--) {
				CVSheet sheet = document.getSheet2(i);
				if (sheet.getSheetType() != 32
						&& sheet.getSheetType() != 48) {
					sheetIndex = i;
					break;
				}
			}
		} else {
			for (int i = 0; i < sheetCount - 1; i++) {
				CVSheet sheet = document.getSheet2(i);
				if (sheet.getSheetType() != 32
						&& sheet.getSheetType() != 48) {
					sheetIndex = i;
					break;
				}
			}
		}
		return sheetIndex;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		// Only the active-sheet event is handled, and its new value must be a CalcSheet. The
		// mapping is recomputed because the new sheet may run the other way.
		if (evt.getPropertyName().equals("activeSheet")) {
			Object newVal = evt.getNewValue();
			CalcSheet sheet = (CalcSheet) newVal;
			rtlSheet = sheet.isRightToLeft();
			int selectedSheetIndex = sheet.getSheetIndex();

			if (rtlLanguage) {
				if (!rtlSheet) {
					nextButtonId = 6;
					prevButtonId = 7;
				} else {
					nextButtonId = 7;
					prevButtonId = 6;
				}
			} else {
				if (!rtlSheet) {
					nextButtonId = 7;
					prevButtonId = 6;
				} else {
					nextButtonId = 6;
					prevButtonId = 7;
				}
			}

			// At either end of the range only the inward button is enabled; in between, both are.
			if (singleSheetMode) {
				if ((selectedSheetIndex) == 0) {
					setEnable(prevButtonId, false);
					setEnable(nextButtonId, true);
				} else if ((selectedSheetIndex) == (sheetCount - 1)) {
					setEnable(prevButtonId, true);
					setEnable(nextButtonId, false);
				} else {
					setEnable(prevButtonId, true);
					setEnable(nextButtonId, true);
				}
			} else {
				if ((selectedSheetIndex) == firstVisibleSheet) {
					setEnable(prevButtonId, false);
					setEnable(nextButtonId, true);
				} else if ((selectedSheetIndex) == lastVisibleSheet) {
					setEnable(prevButtonId, true);
					setEnable(nextButtonId, false);
				} else {
					setEnable(prevButtonId, true);
					setEnable(nextButtonId, true);
				}
			}
		}
	}
}
