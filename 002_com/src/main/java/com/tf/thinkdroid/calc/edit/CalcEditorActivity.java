package com.tf.thinkdroid.calc.edit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lordedor.pansy3d.R;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CVEvent;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.FormattedText;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontSet;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.thinkdroid.calc.CalcAndroidNoguiContext;
import com.tf.thinkdroid.calc.CalcPanelController;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.edit.copypaste.ClipboardHolder;
import com.tf.thinkdroid.calc.edit.ctrl.EditorControlRegistry;
import com.tf.thinkdroid.calc.edit.action.delegation.ActionDelegator;
import com.tf.thinkdroid.calc.edit.action.delegation.DrawingActionDelegator;
import com.tf.thinkdroid.calc.edit.jproxy.ICalcEditorAndroidProxy;
import com.tf.thinkdroid.calc.edit.jproxy.IColUpdateHelper;
import com.tf.thinkdroid.calc.edit.jproxy.IRowUpdateHelper;
import com.tf.thinkdroid.calc.edit.undo.CalcUndoManager;
import com.tf.thinkdroid.calc.edit.undo.DrawingUndoHelper;
import com.tf.thinkdroid.calc.edit.undo.IUndoManager;
import com.tf.thinkdroid.calc.edit.view.AndroidColUpdateHelper;
import com.tf.thinkdroid.calc.edit.view.AndroidRowUpdateHelper;
import com.tf.thinkdroid.calc.edit.view.CalcSheetOverlayerLayout;
import com.tf.thinkdroid.calc.edit.view.CalcShapeEditTextView;
import com.tf.thinkdroid.calc.edit.view.CommandBarController;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.edit.view.EditorSelectionView;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.RowHeightFitter;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.util.MarketUtils;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.awt.Rectangle;

/**
 * The spreadsheet editor: the viewer screen with an editing context. The context and the action
 * delegator are made when the screen is created and get the book once it is open; the editor
 * actions reach the book through the delegator.
 */
public class CalcEditorActivity extends CalcViewerActivity implements ICalcEditorAndroidProxy {

	/** Largest font size the font panel offers. */
	public static final int MAX_FONT_SIZE = 409;

	/** The editing context that the delegator works in. */
	private CalcAndroidNoguiContext noguiContext;

	/** Does the cell actions on the open book. */
	private ActionDelegator actionDelegator;

	/** Does the shape and chart actions on the open book. */
	private DrawingActionDelegator drawingActionDelegator;

	/** Measure cell contents for the row heights and column widths of the open book. */
	private AndroidRowUpdateHelper rowUpdateHelper;
	private AndroidColUpdateHelper colUpdateHelper;

	/** Undo of shape edits on the sheet shown. */
	private DrawingUndoHelper drawingUndoHelper;

	/** Undo of the cell edits. */
	public CalcUndoManager currentUndoManager;

	/** The shape whose chart is being edited. */
	private CVHostControlShape currentEditingChartShape;

	private boolean firstFillUndoEdit;
	private boolean autoFillMode;
	private boolean modified;
	private boolean keepFocus;

	/** The cell state of the formula bar, made by getFormulaBarState. */
	private CommandBarController formulaBarState;

	/** Copied cells waiting to be pasted; cleared by clearCopyData. */
	private String copyData;

	/** The cell editor over the active cell, and its view. */
	public CalcEditText cellEditText;
	public CellEditTextView cellEditTextView;

	/** The hint that showContextMessage shows, until cleared. */
	private Toast contextMessage;

	/** Set while a cell's text is put back into the editor, so the change is not taken as input. */
	public boolean restoring;

	/** Set while a popup's input field holds the touch focus; the formula button waits for it. */
	public boolean touchStarted;

	/** Whether the soft keyboard was shown for formula input. */
	public boolean keyboardShown;

	/** See getZoom. */
	private boolean zoomMode;

	/** Runs the input of the cell editor; made in findViews. */
	private CalcEditorInputHandler inputHelper;

	/** The editor of a shape's text. */
	public CalcShapeEditTextView shapeEditText;

	/** Whether the scribble pad draws over the sheet. */
	public boolean scribbleActive;

	/** The formula bar over the sheet: the function button and the formula text. */
	public View formulaBar;

	/** The banner of the free edition when the ad library is there, or null. */
	private View adView;

	/** Set while a configuration change recreates the screen, with the text typed so far. */
	public boolean configChanging;
	public String savedFormulaText;

	/** The cursor position the cell editor gets back after a configuration change, or -1. */
	public int savedSelectionEnd = -1;

	/** Set while the formulas are recalculated after an edit; actions that edit wait for it. */
	public boolean pendingUpdate;

	/** The layer over the sheet that holds the shape trackers; see getSheetOverlayLayout. */
	private CalcSheetOverlayerLayout sheetOverlay;

	/** States kept by saveState and read back by restoreState. */
	public Bundle savedState = new Bundle();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		noguiContext = CalcAndroidNoguiContext.create$(this);
		actionDelegator = ActionDelegator.create$(noguiContext);
		drawingActionDelegator = DrawingActionDelegator.create$(noguiContext);
		currentUndoManager = new CalcUndoManager();
		drawingUndoHelper = new DrawingUndoHelper(this);
		super.onCreate(savedInstanceState);
	}

	/** Hands the open book to the editing context and the delegator. */
	@Override
	public void openDocument(CVDocument book) {
		if (book instanceof CalcWorkbook) {
			noguiContext.setBook((CalcWorkbook) book);
			actionDelegator.setBook((CalcWorkbook) book);
			drawingActionDelegator.setBook((CalcWorkbook) book);
		}
		rowUpdateHelper = new AndroidRowUpdateHelper(book);
		colUpdateHelper = new AndroidColUpdateHelper(book);
		super.openDocument(book);
	}

	/** The editor's controllers: the viewer's and the editing ones, by the ids the editor uses. */
	@Override
	public ControllerHolder createActionController2() {
		return new EditorControlRegistry(this);
	}

	/** The editor's panels, menus and tabs. */
	@Override
	public CalcPanelController createViewState() {
		return new CalcEditorController(this);
	}

	public final CalcEditorController getPresenter() {
		return (CalcEditorController) getViewState();
	}

	/** What the protection of the active sheet allows on the selected cells; made on first use. */
	public final CommandBarController getFormulaBarState() {
		if (formulaBarState == null) {
			formulaBarState = new CommandBarController(this);
		}
		return formulaBarState;
	}

	/** The editor's layout: the viewer's panes around an editor book view. */
	@Override
	public int getLayoutID() {
		return R.layout.calc_editor_layout;
	}

	@Override
	public void registerActions() {
		super.registerActions();
	}

	/** The cell edits that the book view collects go to the editor's undo manager. */
	@Override
	public void findViews() {
		super.findViews();
		getBookView().addListener(currentUndoManager);
		// The in-cell editor sits over the sheet; its input state and handler run the cell input.
		android.view.ViewGroup panel = (android.view.ViewGroup) findViewById(R.id.calc_main_view_panel);
		cellEditTextView = new CellEditTextView(this);
		cellEditTextView.setVisibility(android.view.View.INVISIBLE);
		android.view.View indicator = new android.view.View(this);
		panel.addView(cellEditTextView);
		panel.addView(indicator);
		cellEditText = cellEditTextView;
		inputHelper = new CalcEditorInputHandler(this, new CalcInputMethodState(this, panel, cellEditText, indicator), cellEditText);
		formulaBar = findViewById(R.id.calc_formula_bar);
		View functionButton = findViewById(R.id.function_button);
		functionButton.setOnClickListener(new CalcEditorActivity$5(this));
		functionButton.setOnLongClickListener(new CalcEditorActivity$4(this));
		if (!MarketUtils.isLicensed(this)) {
			adView = MarketUtils.createAdView(this);
			if (adView != null) {
				((android.view.ViewGroup) findViewById(R.id.calc_window)).addView(adView);
			}
		}
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			MarketUtils.destroyAdView(adView);
		}
		super.onDestroy();
	}

	public final CalcEditorInputHandler getInputHelper() {
		return inputHelper;
	}

	/**
	 * Shows the cell editor over the active cell of the selection once the current event is done
	 * (callers fill in its text first); with focus it takes the keyboard.
	 */
	public final void showEditorForCell(Selection2 selection, final boolean focus) {
		moveToCell(selection.getActiveRow(), selection.getActiveCol(), false);
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				setCellEditingEnabled(true);
				if (focus) {
					cellEditText.requestFocus();
				}
			}
		});
	}

	/** Whether the cell editor is taking a formula. */
	public final boolean isFormulaEditing() {
		return inputHelper != null && inputHelper.getInputState().isFormulaEditing();
	}

	/** Ends the cell input, if one is open. */
	public final void stopEditing() {
		if (inputHelper != null) {
			inputHelper.finishEditing();
		}
	}

	/** The book view of the editor layout. */
	@Override
	public EditorBookView getBookView() {
		return (EditorBookView) super.getBookView();
	}

	public final EditorBookView getEditorBookView() {
		return getBookView();
	}

	public final CalcAndroidNoguiContext getNoguiContext() {
		return noguiContext;
	}

	/** The mode that the sheet-list toggle flips (read by the tab container and the edit-mode action). */
	public final boolean getZoom() {
		return zoomMode;
	}

	public final void setZoom(boolean zoom) {
		zoomMode = zoom;
	}

	/** Recomputes the enabled state of every editor controller, and so of the actions bound to them. */
	public final void refreshActions() {
		getActionController2().refreshAll();
	}

	/** Rebuilds the action bar and its menu from the current state. */
	public final void refreshActionBar() {
		invalidateOptionsMenu();
	}

	/** Sets whether the sheet panel and the cell editor in it may take focus (a ViewGroup focusability). */
	public final void setDescendantFocus(int focusability) {
		android.view.ViewGroup panel = (android.view.ViewGroup) findViewById(R.id.calc_main_view_panel);
		if (panel != null) {
			panel.setDescendantFocusability(focusability);
		}
	}

	/** Starts the input of the active cell in the cell editor, unless it is already open. */
	public final void openCellEditor() {
		if (inputHelper != null && inputHelper.getInputState().isClosed()) {
			inputHelper.getInputState().startEditing(cellEditText.length());
		}
	}

	/** Ends the copy mode: the copied cells are let go and their marquee is taken off the sheet. */
	public final void clearCopyState() {
		ClipboardHolder.instance = null;
		clearCopyData();
		EditorBookView view = getBookView();
		if (view != null && view.selectionView instanceof EditorSelectionView) {
			((EditorSelectionView) view.selectionView).setCopyArea(null, null);
			view.invalidate();
		}
	}

	/** Shows a hint about the current input; a newer hint replaces it. */
	public final void showContextMessage(String message) {
		clearContextMessage();
		contextMessage = Toast.makeText(this, message, Toast.LENGTH_LONG);
		contextMessage.show();
	}

	public final void clearContextMessage() {
		if (contextMessage != null) {
			contextMessage.cancel();
			contextMessage = null;
		}
	}

	/** Whether a shape's text editor is open over the sheet. */
	public final boolean isShapeEditing() {
		return shapeEditText != null && shapeEditText.getVisibility() == android.view.View.VISIBLE;
	}

	public final CalcEditText getCellEditor() {
		return cellEditText;
	}

	/** Opens the text editor of the shape on the UI thread. */
	public final void openShapeEditor(IShape shape) {
		getHandler().post(new CalcEditorActivity$24(this, shape));
	}

	/** Passes a view's event to the activity's listeners. */
	public final void notifyEvent(CVMutableEvent e) {
		propertyChange(e);
	}

	public final ActionDelegator getActionDelegator() {
		return actionDelegator;
	}

	public final DrawingActionDelegator getDrawingActionDelegator() {
		return drawingActionDelegator;
	}

	public final DrawingUndoHelper getDrawingUndoHelper() {
		return drawingUndoHelper;
	}

	public final DrawingUndoHelper getDrawingUndoManager() {
		return drawingUndoHelper;
	}

	public final IUndoManager getActiveUndoManager() {
		return currentUndoManager;
	}

	/** The open book as the editor model. */
	public final CalcWorkbook getCalcBook() {
		return (CalcWorkbook) getDocument();
	}

	/** The editor edits unless the document is read-only. */
	public boolean isEditable() {
		return getDocument() != null && !isReadOnly();
	}

	public final boolean isLoadComplete() {
		return isLoadFinished();
	}

	public final boolean isModified() {
		return modified;
	}

	public final void setDirty(boolean dirty) {
		modified = dirty;
	}

	public final void setKeepFocus(boolean keep) {
		keepFocus = keep;
	}

	public final boolean isKeepFocus() {
		return keepFocus;
	}

	/** Moves the cell editor over the active cell of the sheet shown. */
	public final void cellUpdateBounds() {
		if (cellEditTextView == null || getDocument() == null) {
			return;
		}
		Selection2 sel = getDocument().getActiveSheet2().getSelection();
		Point p = getLocationOnView(sel.getActiveCol(), sel.getActiveRow());
		cellEditTextView.setX(p.x);
		cellEditTextView.setY(p.y);
	}

	/** A touch held back while the cell editor was open is dropped when a new one starts. */
	public final void handlePendingTouch() {
		getEditorBookView().pendingTouchDown = false;
	}

	public final void showMessage(String message, boolean longDuration) {
		Toast.makeText(this, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public final void showErrorMessage(String message) {
		showMessage(message, true);
	}

	/** Shows or hides the banner of the free edition, when there is one. */
	public final void setAdVisible(boolean visible) {
		if (adView != null) {
			adView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/** Shows the in-cell editor over the active cell, or takes it away. */
	public final void setCellEditingEnabled(boolean enabled) {
		if (cellEditTextView != null) {
			cellEditTextView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
			if (enabled) {
				cellUpdateBounds();
			}
		}
	}

	/** Brings the formula bar's actions and the action bar up to the state of the cell input. */
	public final void updateFormulaBar() {
		refreshActions();
		getPresenter().updateActionBarState();
	}

	/** The soft keyboard was closed: formula keys are no longer offered. */
	public final void onKeyboardHidden() {
		keyboardShown = false;
		refreshActionBar();
	}

	/** The cell input was handed to the keyboard: the action bar follows the input state. */
	public final void onInputFinished() {
		refreshActionBar();
	}

	/**
	 * Takes the selection as the cell the formula is entered into; with formula set, cells picked
	 * on the sheet are written into the formula as references.
	 */
	public final void updateFormulaSelection(Selection2 selection, boolean formula) {
		EditorBookView view = getEditorBookView();
		view.formulaCellState.row = selection.getActiveRow();
		view.formulaCellState.column = selection.getActiveCol();
		view.formulaCellState.sheetIndex = getDocument().getActiveSheetIndex();
		view.setFormulaSelectionMode(formula);
	}

	/** The layer over the sheet that holds the shape trackers; made on first use. */
	public final CalcSheetOverlayerLayout getSheetOverlayLayout() {
		if (sheetOverlay == null) {
			sheetOverlay = new CalcSheetOverlayerLayout(this);
			android.view.ViewGroup panel = (android.view.ViewGroup) findViewById(R.id.calc_main_view_panel);
			panel.addView(sheetOverlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			sheetOverlay.updateOverlayPosition(this);
		}
		return sheetOverlay;
	}

	/**
	 * Writes the text of the shape text editor back into its shape (one text run for each stretch
	 * of the same character styles) as one undoable edit, and closes the editor.
	 */
	public final void commitShapeText() {
		CalcShapeEditTextView view = shapeEditText;
		if (view == null || view.shape == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		view.setVisibility(View.GONE);
		drawingUndoHelper.beginEdit();
		if (view.dirty) {
			Editable text = view.getText();
			FormattedText textbox = view.textStyle != null ? (FormattedText) view.textStyle.clone() : new FormattedText();
			textbox.text = text.toString();
			FontSet fonts = view.colorSource.styleSet;
			List<TextRun> runs = new ArrayList<TextRun>();
			int start = 0;
			while (start < text.length()) {
				int end = text.nextSpanTransition(start, text.length(), Object.class);
				FontDescriptor font = view.applySpans(text.getSpans(start, end, Object.class));
				runs.add(new TextRun((short) start, (short) fonts.addFont(font)));
				start = end;
			}
			textbox.runs = runs.isEmpty() ? null : runs.toArray(new TextRun[runs.size()]);
			view.shape.setClientTextbox(textbox);
		}
		view.shape.setRotation(view.originalRotation);
		drawingUndoHelper.endEdit();
		drawingUndoHelper.commit();
		view.shape = null;
		setKeepFocus(false);
		refreshSheetView();
	}

	// ---------------------------------------------------------------- ICalcEditorAndroidProxy

	@Override
	public void checkMergeCells(byte commandType) {
		refreshSheetView();
	}

	@Override
	public void showToastPasteInvalidSelection() {
		showToastMessage(getString(R.string.calc_msg_paste_invalid_selection));
	}

	@Override
	public void showToastMessage(String message) {
		showMessage(message, false);
	}

	@Override
	public void copyTextToSystemClipboard(String value) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(null, value));
	}

	@Override
	public boolean isTextInSystemClipboard() {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		return clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0
				&& clipboard.getPrimaryClip().getItemAt(0).getText() != null;
	}

	@Override
	public String getPasteText() {
		if (!isTextInSystemClipboard()) {
			return null;
		}
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
	}

	@Override
	public IRowUpdateHelper getRowUpdateHelper() {
		return rowUpdateHelper;
	}

	@Override
	public IColUpdateHelper getColUpdateHelper() {
		return colUpdateHelper;
	}

	@Override
	public void confirmMultiDataInRange() {
		showToastMessage(getString(R.string.calc_input_multiple));
	}

	@Override
	public void refreshSheetView() {
		BookView view = getBookViewOrNull();
		if (view != null) {
			refreshBookView();
			view.invalidate();
		}
	}

	@Override
	public void propertyChange(CVEvent e, int type) {
		refreshSheetView();
	}

	@Override
	public void adjustBounds(IShape shape) {
		refreshSheetView();
	}

	@Override
	public void dragCellOntoViewport(int row, int col) {
		BookView view = getBookViewOrNull();
		if (view != null) {
			view.revealCell(row, col, false);
		}
	}

	@Override
	public void updateColWidth(Selection2 sel, boolean autoFit) {
		refreshSheetView();
	}

	/** Fits the heights of the selected rows of the sheet shown to their contents. */
	@Override
	public void updateRowHeight(Selection2 sel) {
		CVDocument book = getDocument();
		int index = book.getActiveSheetIndex();
		new RowHeightFitter(book).updateColumnWidths(new CellRegion(book.cellRefs.addSheetRef(index, index), sel.toArray()));
		refreshSheetView();
	}

	@Override
	public boolean isFirstFillUndoEdit() {
		return firstFillUndoEdit;
	}

	@Override
	public void setFirstFillUndoEdit(boolean b) {
		firstFillUndoEdit = b;
	}

	@Override
	public void setAutoFillSelection() {
		refreshSheetView();
	}

	@Override
	public void copyDataToSystemClipboard() {
		if (copyData != null) {
			copyTextToSystemClipboard(copyData);
		}
	}

	@Override
	public Point getLocationOnView(int lastSelectedColumn, int lastSelectedRow) {
		return getBookView().getCellOffset(lastSelectedRow, lastSelectedColumn, new Point());
	}

	@Override
	public void clearCopyData() {
		copyData = null;
	}

	@Override
	public void setAutoFillMode(boolean b) {
		autoFillMode = b;
	}

	@Override
	public void showToastFormulaArrayModification() {
		showToastMessage(getString(R.string.calc_msg_formula_array_modification));
	}

	@Override
	public void moveToCell(int row, int col, boolean force) {
		BookView view = getBookViewOrNull();
		if (view != null) {
			view.scrollToCell(row, col, force);
		}
	}

	@Override
	public void restoreState(int i) {
		BookView view = getBookViewOrNull();
		if (view != null) {
			view.restoreScrollState(savedState);
		}
	}

	@Override
	public void saveState(int i) {
		BookView view = getBookViewOrNull();
		if (view != null) {
			view.saveScrollState(savedState);
		}
	}

	@Override
	public void showToastCirculaRefException() {
		showToastMessage(getString(R.string.calc_msg_formula_circular_ref));
	}

	@Override
	public void refreshUI() {
		refreshSheetView();
		enableActions();
	}

	@Override
	public void setCurrentEditingChartShape(CVHostControlShape shape) {
		currentEditingChartShape = shape;
	}

	@Override
	public CVHostControlShape getCurrentEditingChartShape() {
		return currentEditingChartShape;
	}

	@Override
	public void setRedoActionEnabled(boolean b) {
		setActionEnabled(R.id.calc_act_redo, b);
	}

	@Override
	public void setUndoActionEnabled(boolean b) {
		setActionEnabled(R.id.calc_act_undo, b);
	}

	@Override
	public Rectangle modelToView(IShape shape, ShapeBounds bounds) {
		return getBookView().toViewRect(bounds);
	}

	@Override
	public ShapeBounds viewToModel(Rectangle box) {
		return getBookView().toCellRect(box);
	}

	@Override
	public void showSortDialog() {
		executeAction(R.id.calc_act_sort_vertical_asc, null);
	}

	@Override
	public void selectShape(CVHostControlShape shape) {
		updateShapeSelection(shape, true);
	}

	@Override
	public void invalidate() {
		refreshSheetView();
	}

	@Override
	public void fireCopyCutEvent(boolean b) {
		refreshUI();
	}

	@Override
	public String getDefaultWorkDirectory() {
		return getFilesDir().getAbsolutePath();
	}

	@Override
	public double getCharacterWidth(int font) {
		return getAverageCharacterWidth(font);
	}

	@Override
	public double getAverageCharacterWidth(int font) {
		android.graphics.Paint paint = new android.graphics.Paint();
		return paint.measureText("0");
	}
}
