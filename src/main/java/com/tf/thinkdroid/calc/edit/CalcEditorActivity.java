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
import com.tf.thinkdroid.calc.edit.action.AddCommentAction;
import com.tf.thinkdroid.calc.edit.action.ToggleAction;
import com.tf.thinkdroid.calc.edit.action.Align;
import com.tf.thinkdroid.calc.edit.action.AlignBottomAction;
import com.tf.thinkdroid.calc.edit.action.AlignHorizontalCenterAction;
import com.tf.thinkdroid.calc.edit.action.AlignIndent;
import com.tf.thinkdroid.calc.edit.action.AlignLeftAction;
import com.tf.thinkdroid.calc.edit.action.AlignLeftRightAction;
import com.tf.thinkdroid.calc.edit.action.AlignTopAction;
import com.tf.thinkdroid.calc.edit.action.AlignVerticalCenterAction;
import com.tf.thinkdroid.calc.edit.action.AutoFilterToggleAction;
import com.tf.thinkdroid.calc.edit.action.Border;
import com.tf.thinkdroid.calc.edit.action.BorderColor;
import com.tf.thinkdroid.calc.edit.action.BringForwardAction;
import com.tf.thinkdroid.calc.edit.action.BringToFrontAction;
import com.tf.thinkdroid.calc.edit.action.CameraCaptureAction;
import com.tf.thinkdroid.calc.edit.action.CancelDataToChart;
import com.tf.thinkdroid.calc.edit.action.ChangeColumnWidth;
import com.tf.thinkdroid.calc.edit.action.ChangeRowHeight;
import com.tf.thinkdroid.calc.edit.action.ChartPropertiesAction3;
import com.tf.thinkdroid.calc.edit.action.ClearContentsAction;
import com.tf.thinkdroid.calc.edit.action.ClearFormatAction;
import com.tf.thinkdroid.calc.edit.action.ColWidthResizeAction;
import com.tf.thinkdroid.calc.edit.action.ColumnAutofitAction;
import com.tf.thinkdroid.calc.edit.action.Copy;
import com.tf.thinkdroid.calc.edit.action.CopySheet;
import com.tf.thinkdroid.calc.edit.action.CropShapeAction;
import com.tf.thinkdroid.calc.edit.action.Cut;
import com.tf.thinkdroid.calc.edit.action.DeleteCells;
import com.tf.thinkdroid.calc.edit.action.DeleteColumn;
import com.tf.thinkdroid.calc.edit.action.DeleteRow;
import com.tf.thinkdroid.calc.edit.action.DeleteShape;
import com.tf.thinkdroid.calc.edit.action.DeleteSheet;
import com.tf.thinkdroid.calc.edit.action.DistributeHorizontalAction;
import com.tf.thinkdroid.calc.edit.action.DistributeVerticalAction;
import com.tf.thinkdroid.calc.edit.action.DuplicateShape;
import com.tf.thinkdroid.calc.edit.action.EditChartData;
import com.tf.thinkdroid.calc.edit.action.EditNameAction;
import com.tf.thinkdroid.calc.edit.action.EditorPrintAction;
import com.tf.thinkdroid.calc.edit.action.EditShapeText;
import com.tf.thinkdroid.calc.edit.action.EnterCellInputAction;
import com.tf.thinkdroid.calc.edit.action.FillColor;
import com.tf.thinkdroid.calc.edit.action.FillColorAction;
import com.tf.thinkdroid.calc.edit.action.Filler;
import com.tf.thinkdroid.calc.edit.action.FlipHorizontalAction;
import com.tf.thinkdroid.calc.edit.action.FlipVerticalAction;
import com.tf.thinkdroid.calc.edit.action.Font;
import com.tf.thinkdroid.calc.edit.action.FormatAccounting;
import com.tf.thinkdroid.calc.edit.action.FormatCurrency;
import com.tf.thinkdroid.calc.edit.action.FormatDate;
import com.tf.thinkdroid.calc.edit.action.FormatFraction;
import com.tf.thinkdroid.calc.edit.action.FormatGeneral;
import com.tf.thinkdroid.calc.edit.action.FormatNumber;
import com.tf.thinkdroid.calc.edit.action.FormatPercentage;
import com.tf.thinkdroid.calc.edit.action.FormatScientific;
import com.tf.thinkdroid.calc.edit.action.FormatShapeLineEnd;
import com.tf.thinkdroid.calc.edit.action.FormatShapeLineStyle;
import com.tf.thinkdroid.calc.edit.action.FormatShapeLineWidth;
import com.tf.thinkdroid.calc.edit.action.FormatText;
import com.tf.thinkdroid.calc.edit.action.FormatTime;
import com.tf.thinkdroid.calc.edit.action.FreeDrawAction;
import com.tf.thinkdroid.calc.edit.action.FreezePanes;
import com.tf.thinkdroid.calc.edit.action.GalleryPickAction;
import com.tf.thinkdroid.calc.edit.action.HideColumn;
import com.tf.thinkdroid.calc.edit.action.HideRow;
import com.tf.thinkdroid.calc.edit.action.HideSheet;
import com.tf.thinkdroid.calc.edit.action.ImagePickAction;
import com.tf.thinkdroid.calc.edit.action.InsertCells;
import com.tf.thinkdroid.calc.edit.action.InsertColumn;
import com.tf.thinkdroid.calc.edit.action.InsertRow;
import com.tf.thinkdroid.calc.edit.action.InsertShapeFromScribblePad;
import com.tf.thinkdroid.calc.edit.action.InsertSheet;
import com.tf.thinkdroid.calc.edit.action.InsertTextbox;
import com.tf.thinkdroid.calc.edit.action.LineColorAction;
import com.tf.thinkdroid.calc.edit.action.Merge;
import com.tf.thinkdroid.calc.edit.action.Paste;
import com.tf.thinkdroid.calc.edit.action.PasteFormat;
import com.tf.thinkdroid.calc.edit.action.PictureSelectAction;
import com.tf.thinkdroid.calc.edit.action.Redo;
import com.tf.thinkdroid.calc.edit.action.RenameSheet;
import com.tf.thinkdroid.calc.edit.action.RotateLeftAction;
import com.tf.thinkdroid.calc.edit.action.RotateRightAction;
import com.tf.thinkdroid.calc.edit.action.RowAutofitAction;
import com.tf.thinkdroid.calc.edit.action.RowHeightResizeAction;
import com.tf.thinkdroid.calc.edit.action.SendBackwardAction;
import com.tf.thinkdroid.calc.edit.action.SendToBackAction;
import com.tf.thinkdroid.calc.edit.action.ShapeOptionSelectAction;
import com.tf.thinkdroid.calc.edit.action.ShapeSizeAction;
import com.tf.thinkdroid.calc.edit.action.ShapeToolbarAction;
import com.tf.thinkdroid.calc.edit.action.ShowFunctionWizardActivity;
import com.tf.thinkdroid.calc.edit.action.Sort;
import com.tf.thinkdroid.calc.edit.action.SwitchChartRowColumn;
import com.tf.thinkdroid.calc.edit.action.ToggleSelectionModeAction;
import com.tf.thinkdroid.calc.edit.action.Undo;
import com.tf.thinkdroid.calc.edit.action.UnhideColumn;
import com.tf.thinkdroid.calc.edit.action.UnhideRow;
import com.tf.thinkdroid.calc.edit.action.UnhideSheet;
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
		ControllerHolder holder = getActionController2();
		// cells: input, clipboard, clearing
		putAction(R.id.calc_act_input_cell_data, new EnterCellInputAction(this, R.id.calc_act_input_cell_data));
		putAction(R.id.calc_act_move_selection, new com.tf.thinkdroid.calc.edit.action.MoveSelectionAction(this, R.id.calc_act_move_selection));
		putAction(R.id.calc_act_copy, new Copy(this, R.id.calc_act_copy));
		putAction(R.id.calc_act_cut, new Cut(this, R.id.calc_act_cut));
		putAction(R.id.calc_act_paste, new Paste(this, R.id.calc_act_paste));
		putAction(R.id.calc_act_paste_format, new PasteFormat(this, R.id.calc_act_paste_format));
		putAction(R.id.calc_act_clear_content, new ClearContentsAction(this, R.id.calc_act_clear_content));
		putAction(R.id.calc_act_clear_all, new ClearFormatAction(this, R.id.calc_act_clear_all));
		putAction(R.id.calc_act_undo, new Undo(this, R.id.calc_act_undo));
		putAction(R.id.calc_act_redo, new Redo(this, R.id.calc_act_redo));
		putAction(R.id.calc_act_autofill, new Filler(this, R.id.calc_act_autofill));
		putAction(R.id.calc_act_sort_vertical_asc, new Sort(this, R.id.calc_act_sort_vertical_asc, true, true));
		putAction(R.id.calc_act_func_wizard, new ShowFunctionWizardActivity(this, R.id.calc_act_func_wizard));
		putAction(R.id.calc_act_handle_function_info, new EditNameAction(this, R.id.calc_act_handle_function_info));
		putAction(R.id.calc_act_freeze_panes, new FreezePanes(this, R.id.calc_act_freeze_panes));
		putAction(R.id.calc_act_comment, new AddCommentAction(this, R.id.calc_act_comment));
		putAction(R.id.calc_act_insert_hyperlink, new com.tf.thinkdroid.calc.edit.action.InsertHyperlinkAction(this, R.id.calc_act_insert_hyperlink));
		putAction(R.id.calc_act_remove_hyperlink, new com.tf.thinkdroid.calc.edit.action.HyperlinkFormatAction(this, R.id.calc_act_remove_hyperlink));
		putAction(R.id.calc_act_open_hyperlink, new com.tf.thinkdroid.calc.edit.action.OpenHyperlinkAction(this, R.id.calc_act_open_hyperlink));
		putAction(R.id.calc_act_show_hide_all_comments, new com.tf.thinkdroid.calc.edit.action.ToggleCommentsAction(this, R.id.calc_act_show_hide_all_comments));
		putAction(R.id.calc_act_auto_filter, new AutoFilterToggleAction(this, R.id.calc_act_auto_filter));
		// sheet protection: the options of ProtectSheetAction protect through SheetProtectionAction
		putAction(R.id.calc_act_sheet_protection, new com.tf.thinkdroid.calc.edit.action.SheetProtectionAction(this, R.id.calc_act_sheet_protection, 0));
		putAction(R.id.action_sheet_protect, getAction(R.id.calc_act_sheet_protection));
		putAction(R.id.action_protect_sheet, new com.tf.thinkdroid.calc.edit.action.ProtectSheetAction(this, R.id.action_protect_sheet));
		putAction(R.id.calc_menu_replace, new ToggleAction(this, R.id.calc_menu_replace));
		// rows, columns, cells
		putAction(R.id.calc_act_insert_cells, new InsertCells(this, R.id.calc_act_insert_cells));
		putAction(R.id.calc_act_insert_row, new InsertRow(this, R.id.calc_act_insert_row));
		putAction(R.id.calc_act_insert_column, new InsertColumn(this, R.id.calc_act_insert_column));
		putAction(R.id.calc_act_delete_cells, new DeleteCells(this, R.id.calc_act_delete_cells));
		putAction(R.id.calc_act_delete_row, new DeleteRow(this, R.id.calc_act_delete_row));
		putAction(R.id.calc_act_delete_column, new DeleteColumn(this, R.id.calc_act_delete_column));
		putAction(R.id.calc_act_hide_row, new HideRow(this, R.id.calc_act_hide_row));
		putAction(R.id.calc_act_hide_column, new HideColumn(this, R.id.calc_act_hide_column));
		putAction(R.id.calc_act_unhide_row, new UnhideRow(this, R.id.calc_act_unhide_row));
		putAction(R.id.calc_act_unhide_column, new UnhideColumn(this, R.id.calc_act_unhide_column));
		putAction(R.id.calc_act_resize_row, new RowHeightResizeAction(this, R.id.calc_act_resize_row));
		putAction(R.id.calc_act_resize_col, new ColWidthResizeAction(this, R.id.calc_act_resize_col));
		putAction(R.id.calc_act_row_height, new ChangeRowHeight(this, R.id.calc_act_row_height));
		putAction(R.id.calc_act_column_width, new ChangeColumnWidth(this, R.id.calc_act_column_width));
		putAction(R.id.calc_act_autofit_row, new RowAutofitAction(this, R.id.calc_act_autofit_row));
		putAction(R.id.calc_act_autofit_col, new ColumnAutofitAction(this, R.id.calc_act_autofit_col));
		putAction(R.id.calc_act_merge, new Merge(this, R.id.calc_act_merge));
		// sheets
		putAction(R.id.calc_act_insert_sheet, new InsertSheet(this, R.id.calc_act_insert_sheet, R.string.calc_insert));
		putAction(R.id.calc_act_rename_sheet, new RenameSheet(this, R.id.calc_act_rename_sheet, R.string.calc_rename));
		putAction(R.id.calc_act_copy_sheet, new CopySheet(this, R.id.calc_act_copy_sheet, R.string.calc_copy));
		putAction(R.id.calc_act_delete_sheet, new DeleteSheet(this, R.id.calc_act_delete_sheet, R.string.calc_delete));
		putAction(R.id.calc_act_hide_sheet, new HideSheet(this, R.id.calc_act_hide_sheet, R.string.calc_hide));
		putAction(R.id.calc_act_unhide_sheet, new UnhideSheet(this, R.id.calc_act_unhide_sheet, R.string.calc_unhide));
		putAction(R.id.calc_menu_sheet_list, new com.tf.thinkdroid.calc.edit.action.ShowEditableSheetList(this, R.id.calc_menu_sheet_list));
		putAction(R.id.calc_menu_goto, new com.tf.thinkdroid.calc.edit.action.Goto(this, R.id.calc_menu_goto));
		putAction(R.id.calc_act_tab_insert, getAction(R.id.calc_act_insert_sheet));
		putAction(R.id.calc_act_tab_duplicate, getAction(R.id.calc_act_copy_sheet));
		putAction(R.id.calc_act_tab_delete, getAction(R.id.calc_act_delete_sheet));
		putAction(R.id.calc_act_tab_hide, getAction(R.id.calc_act_hide_sheet));
		putAction(R.id.calc_act_tab_unhide, getAction(R.id.calc_act_unhide_sheet));
		// number formats
		putAction(R.id.calc_act_num_general, new FormatGeneral(this, R.id.calc_act_num_general));
		putAction(R.id.calc_act_num_number, new FormatNumber(this, R.id.calc_act_num_number));
		putAction(R.id.calc_act_num_currency, new FormatCurrency(this, R.id.calc_act_num_currency));
		putAction(R.id.calc_act_num_accounting, new FormatAccounting(this, R.id.calc_act_num_accounting));
		putAction(R.id.calc_act_num_date, new FormatDate(this, R.id.calc_act_num_date));
		putAction(R.id.calc_act_num_time, new FormatTime(this, R.id.calc_act_num_time));
		putAction(R.id.calc_act_num_percentage, new FormatPercentage(this, R.id.calc_act_num_percentage));
		putAction(R.id.calc_act_num_fraction, new FormatFraction(this, R.id.calc_act_num_fraction));
		putAction(R.id.calc_act_num_scientific, new FormatScientific(this, R.id.calc_act_num_scientific));
		putAction(R.id.calc_act_num_text, new FormatText(this, R.id.calc_act_num_text));
		// fonts: 0 size, 1 colour, 2 bold, 3 italic, 4 superscript, 5 subscript, 6 larger, 7 smaller, 8 name, 9 strike, 10 underline
		putAction(R.id.calc_act_font_size, new Font(this, R.id.calc_act_font_size, 0));
		putAction(R.id.calc_act_font_color, new Font(this, R.id.calc_act_font_color, 1));
		putAction(R.id.calc_act_font_bold, new Font(this, R.id.calc_act_font_bold, 2));
		putAction(R.id.calc_act_font_italic, new Font(this, R.id.calc_act_font_italic, 3));
		putAction(R.id.calc_act_font_superscript, new Font(this, R.id.calc_act_font_superscript, 4));
		putAction(R.id.calc_act_font_subscript, new Font(this, R.id.calc_act_font_subscript, 5));
		putAction(R.id.calc_act_font_plus, new Font(this, R.id.calc_act_font_plus, 6));
		putAction(R.id.calc_act_font_minus, new Font(this, R.id.calc_act_font_minus, 7));
		putAction(R.id.calc_act_font_name, new Font(this, R.id.calc_act_font_name, 8));
		putAction(R.id.calc_act_font_strike, new Font(this, R.id.calc_act_font_strike, 9));
		putAction(R.id.calc_act_font_underline, new Font(this, R.id.calc_act_font_underline, 10));
		// alignment: 0 to 2 left, centre, right; 3 to 5 top, middle, bottom; 7 wrap
		putAction(R.id.calc_act_align_left, new Align(this, R.id.calc_act_align_left, 0));
		putAction(R.id.calc_act_align_middle, new Align(this, R.id.calc_act_align_middle, 1));
		putAction(R.id.calc_act_align_right, new Align(this, R.id.calc_act_align_right, 2));
		putAction(R.id.calc_act_align_top, new Align(this, R.id.calc_act_align_top, 3));
		putAction(R.id.calc_act_align_center, new Align(this, R.id.calc_act_align_center, 4));
		putAction(R.id.calc_act_align_bottom, new Align(this, R.id.calc_act_align_bottom, 5));
		putAction(R.id.calc_act_align_wrap, new Align(this, R.id.calc_act_align_wrap, 7));
		putAction(R.id.calc_act_align_indent, new AlignIndent(this, R.id.calc_act_align_indent, 0));
		// fill and borders: 0 none, 1 bottom, 2 left, 3 right, 6 top and bottom, 9 all, 10 outside, 12 inside
		putAction(R.id.calc_act_pattern_bg, new FillColor(this, R.id.calc_act_pattern_bg));
		putAction(R.id.calc_act_border_none, new Border(this, R.id.calc_act_border_none, 0));
		putAction(R.id.calc_act_border_bottom, new Border(this, R.id.calc_act_border_bottom, 1));
		putAction(R.id.calc_act_border_left, new Border(this, R.id.calc_act_border_left, 2));
		putAction(R.id.calc_act_border_right, new Border(this, R.id.calc_act_border_right, 3));
		putAction(R.id.calc_act_border_top_bottom, new Border(this, R.id.calc_act_border_top_bottom, 6));
		putAction(R.id.calc_act_border_all, new Border(this, R.id.calc_act_border_all, 9));
		putAction(R.id.calc_act_border_outer, new Border(this, R.id.calc_act_border_outer, 10));
		putAction(R.id.calc_act_border_inner, new Border(this, R.id.calc_act_border_inner, 12));
		putAction(R.id.calc_act_border_color, new BorderColor(this, R.id.calc_act_border_color));
		// pictures, text boxes, drawing
		putAction(R.id.calc_act_insert_textbox, new InsertTextbox(this, R.id.calc_act_insert_textbox));
		putAction(R.id.calc_act_insert_pic_gallery, new ImagePickAction(this, R.id.calc_act_insert_pic_gallery));
		putAction(R.id.calc_act_insert_pic_gallery_item, new GalleryPickAction(this, R.id.calc_act_insert_pic_gallery_item));
		putAction(R.id.calc_act_insert_pic_camera, new CameraCaptureAction(this, R.id.calc_act_insert_pic_camera));
		putAction(R.id.calc_act_insert_scribble, new InsertShapeFromScribblePad(this, R.id.calc_act_insert_scribble));
		putAction(R.id.calc_act_free_draw, new FreeDrawAction(this, R.id.calc_act_free_draw));
		putAction(R.id.finish_crop_mode, new CropShapeAction(this, R.id.finish_crop_mode));
		putAction(R.id.calc_act_format_shape_crop, getAction(R.id.finish_crop_mode));
		// shapes
		putAction(R.id.calc_act_format_shape, new ShapeToolbarAction(this, R.id.calc_act_format_shape, holder));
		putAction(R.id.calc_act_shape_style, new ShapeOptionSelectAction(this, R.id.calc_act_shape_style));
		putAction(R.id.calc_act_shape_image_style, new PictureSelectAction(this, R.id.calc_act_shape_image_style));
		putAction(R.id.calc_act_format_shape_fill_color, new FillColorAction(this, R.id.calc_act_format_shape_fill_color));
		putAction(R.id.calc_act_format_shape_line_color, new LineColorAction(this, R.id.calc_act_format_shape_line_color));
		putAction(R.id.calc_act_format_shape_line_width, new FormatShapeLineWidth(this, R.id.calc_act_format_shape_line_width, (byte) 0));
		putAction(R.id.calc_act_format_shape_line_width_thinner, new FormatShapeLineWidth(this, R.id.calc_act_format_shape_line_width_thinner, (byte) 1));
		putAction(R.id.calc_act_format_shape_line_width_thicker, new FormatShapeLineWidth(this, R.id.calc_act_format_shape_line_width_thicker, (byte) 2));
		int[] lineStyles = { R.id.calc_act_format_shape_line_style_solid, R.id.calc_act_format_shape_line_style_round_dot,
				R.id.calc_act_format_shape_line_style_square_dot, R.id.calc_act_format_shape_line_style_dash,
				R.id.calc_act_format_shape_line_style_dash_dot, R.id.calc_act_format_shape_line_style_long_dash,
				R.id.calc_act_format_shape_line_style_long_dash_dot, R.id.calc_act_format_shape_line_style_long_dash_dot_dot };
		for (int i = 0; i < lineStyles.length; i++) {
			putAction(lineStyles[i], new FormatShapeLineStyle(this, lineStyles[i], i));
		}
		int[] lineEnds = { R.id.calc_act_format_shape_line_end_style_01, R.id.calc_act_format_shape_line_end_style_02,
				R.id.calc_act_format_shape_line_end_style_03, R.id.calc_act_format_shape_line_end_style_04,
				R.id.calc_act_format_shape_line_end_style_05, R.id.calc_act_format_shape_line_end_style_06,
				R.id.calc_act_format_shape_line_end_style_07, R.id.calc_act_format_shape_line_end_style_08,
				R.id.calc_act_format_shape_line_end_style_09, R.id.calc_act_format_shape_line_end_style_10,
				R.id.calc_act_format_shape_line_end_style_11 };
		for (int i = 0; i < lineEnds.length; i++) {
			putAction(lineEnds[i], new FormatShapeLineEnd(this, lineEnds[i], (byte) i));
		}
		putAction(R.id.calc_act_duplicate_shape, new DuplicateShape(this, R.id.calc_act_duplicate_shape));
		putAction(R.id.calc_act_delete_shape, new DeleteShape(this, R.id.calc_act_delete_shape));
		putAction(R.id.calc_act_edit_shape_text, new EditShapeText(this, R.id.calc_act_edit_shape_text));
		putAction(R.id.calc_act_resize_picture, new ShapeSizeAction(this, R.id.calc_act_resize_picture));
		putAction(R.id.calc_act_format_shape_bring_to_front, new BringToFrontAction(this, R.id.calc_act_format_shape_bring_to_front));
		putAction(R.id.calc_act_format_shape_bring_forward, new BringForwardAction(this, R.id.calc_act_format_shape_bring_forward));
		putAction(R.id.calc_act_format_shape_bring_backward, new SendBackwardAction(this, R.id.calc_act_format_shape_bring_backward));
		putAction(R.id.calc_act_format_shape_bring_to_back, new SendToBackAction(this, R.id.calc_act_format_shape_bring_to_back));
		putAction(R.id.calc_act_format_shape_rotate_left_90, new RotateLeftAction(this, R.id.calc_act_format_shape_rotate_left_90));
		putAction(R.id.calc_act_format_shape_rotate_right_90, new RotateRightAction(this, R.id.calc_act_format_shape_rotate_right_90));
		putAction(R.id.calc_act_format_shape_flip_horizontal, new FlipHorizontalAction(this, R.id.calc_act_format_shape_flip_horizontal));
		putAction(R.id.calc_act_format_shape_flip_vertical, new FlipVerticalAction(this, R.id.calc_act_format_shape_flip_vertical));
		putAction(R.id.calc_act_shape_multi_selection, new ToggleSelectionModeAction(this, R.id.calc_act_shape_multi_selection));
		putAction(R.id.calc_act_format_shape_group, new com.tf.thinkdroid.calc.edit.action.GroupShapesAction(this, R.id.calc_act_format_shape_group));
		putAction(R.id.calc_act_format_shape_ungroup, new com.tf.thinkdroid.calc.edit.action.UngroupShapeAction(this, R.id.calc_act_format_shape_ungroup));
		putAction(R.id.calc_act_multi_selection_align_left_multi_object, new AlignLeftRightAction(this, R.id.calc_act_multi_selection_align_left_multi_object, holder));
		putAction(R.id.calc_act_multi_selection_align_center_multi_object, new AlignHorizontalCenterAction(this, R.id.calc_act_multi_selection_align_center_multi_object, holder));
		putAction(R.id.calc_act_multi_selection_align_right_multi_object, new AlignLeftAction(this, R.id.calc_act_multi_selection_align_right_multi_object, holder));
		putAction(R.id.calc_act_multi_selection_align_top_multi_object, new AlignTopAction(this, R.id.calc_act_multi_selection_align_top_multi_object, holder));
		putAction(R.id.calc_act_multi_selection_align_middle_multi_object, new AlignVerticalCenterAction(this, R.id.calc_act_multi_selection_align_middle_multi_object, holder));
		putAction(R.id.calc_act_multi_selection_align_bottom_multi_object, new AlignBottomAction(this, R.id.calc_act_multi_selection_align_bottom_multi_object, holder));
		putAction(R.id.calc_act_format_shape_distribute_horizontally_multi_object, new DistributeHorizontalAction(this, R.id.calc_act_format_shape_distribute_horizontally_multi_object, holder));
		putAction(R.id.calc_act_format_shape_distribute_vertically_multi_object, new DistributeVerticalAction(this, R.id.calc_act_format_shape_distribute_vertically_multi_object, holder));
		// charts
		putAction(R.id.calc_act_apply_data_to_chart, new ChartPropertiesAction3(this, R.id.calc_act_apply_data_to_chart));
		putAction(R.id.calc_act_cancel_data_to_chart, new CancelDataToChart(this, R.id.calc_act_cancel_data_to_chart));
		putAction(R.id.act_chart_switch_row_column, new SwitchChartRowColumn(this, R.id.act_chart_switch_row_column));
		putAction(R.id.act_chart_edit_data, new EditChartData(this, R.id.act_chart_edit_data));
		putAction(R.id.calc_act_insert_chart, new com.tf.thinkdroid.calc.edit.action.InsertChart(this, R.id.calc_act_insert_chart));
		putAction(R.id.calc_act_chart_type, new com.tf.thinkdroid.calc.edit.action.ChangeChartType(this, R.id.calc_act_chart_type));
		putAction(R.id.chart_menu_chart_data, new com.tf.thinkdroid.calc.edit.action.ChartPropertiesAction(this, R.id.chart_menu_chart_data));
		// saving, under the save and save-as ids of the editor's menus (EditMenuIds)
		putAction(R.id.common_save, new SaveAction(this, R.id.common_save, holder));
		putAction(R.id.export_to, new SaveAction(this, R.id.export_to, holder));
		putAction(R.id.calc_menu_save, new com.tf.thinkdroid.calc.edit.action.Save(this, R.id.calc_menu_save, R.string.save));
		putAction(R.id.calc_menu_save_as, new com.tf.thinkdroid.calc.edit.action.SaveAs(this, R.id.calc_menu_save_as, R.string.save_as));
		putAction(R.id.calc_menu_save_as_pdf, new com.tf.thinkdroid.calc.edit.action.SaveAsPdf(this, R.id.calc_menu_save_as_pdf, R.string.save_as_pdf));
		putAction(R.id.calc_menu_print, new com.tf.thinkdroid.calc.edit.action.EditorPrintAction(this, R.id.calc_menu_print, R.string.print));
	}

	/** The function the wizard screen picked goes to the function info action as its name and description. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		if (requestCode == R.id.calc_act_handle_function_info) {
			if (resultCode == RESULT_OK && data != null && data.getCharSequenceExtra("name") != null) {
				CharSequence desc = data.getCharSequenceExtra("desc");
				com.tf.thinkdroid.common.app.TFAction.Extras extras = new com.tf.thinkdroid.common.app.TFAction.Extras();
				extras.put("name", data.getCharSequenceExtra("name").toString());
				extras.put("desc", desc == null ? null : desc.toString());
				executeAction(R.id.calc_act_handle_function_info, extras);
			}
			return;
		}
		// the print settings screen came back: the editor's print action starts the output
		if (requestCode == 6516850 && resultCode == 1 && getAction(R.id.calc_menu_print) instanceof EditorPrintAction) {
			EditorPrintAction print = (EditorPrintAction) getAction(R.id.calc_menu_print);
			print.setIntentFromPrint(data);
			print.setMode(EditorPrintAction.PRINT_OUTPUT);
			executeAction(R.id.calc_menu_print, null);
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** The cell edits that the book view collects go to the editor's undo manager. */
	@Override
	public void findViews() {
		super.findViews();
		getBookView().addListener(currentUndoManager);
		// The popup bar's manager; the editor's actions close its open content once they ran.
		if (getSPopupManager() == null) {
			setSPopupManager(new com.tf.thinkdroid.spopup.SPopupManager(this));
		}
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
		functionButton.setOnClickListener(new FunctionButtonClickListener(this));
		functionButton.setOnLongClickListener(new FunctionButtonTooltipListener(this));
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

	/** Whether the cell editor is open and taking an input (a value or a formula). */
	public final boolean isFormulaEditing() {
		return inputHelper != null && !inputHelper.getInputState().isClosed();
	}

	/** A double tap on a cell or a touch on the cell editor ("editStarted") opens the input of the selection's active cell. */
	@Override
	public void handleEvent(String eventName, java.beans.PropertyChangeEvent evt) {
		super.handleEvent(eventName, evt);
		if ("editStarted".equals(eventName) && inputHelper != null) {
			Selection2 selection = (Selection2) evt.getNewValue();
			inputHelper.onCellSelected(getDocument(), selection.getActiveRow(), selection.getActiveCol(), getDocument().getActiveSheetIndex(), true);
			showEditorForCell(selection, true);
		}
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
		if (inputHelper != null && !inputHelper.getInputState().isEditing()) {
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
		getHandler().post(new ShapeTextEditorOpenRunnable(this, shape));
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
			// the sheet is drawn by the surface's thread, which draws a frame when asked
			requestRender();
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

	/**
	 * The auto filter list's sort rows (ascending, descending) sort the filter's range by the picked
	 * column as an undoable edit; its other rows filter as in the viewer.
	 */
	@Override
	public void onSelectOption(int position, long id) {
		if (id == 0 || id == 1) {
			new SortTask(this, this).execute(new Boolean[] { Boolean.valueOf(id == 0) });
			setSideListVisible(false);
		} else {
			super.onSelectOption(position, id);
		}
	}

	/** The editor's search also replaces, through the finder panel of its screen. */
	@Override
	public com.tf.thinkdroid.calc.FindController createSearchController() {
		ReplaceController controller = new ReplaceController(this);
		getPresenter().reloadFinderView();
		controller.setFinderView(getPresenter().getFinderView());
		return controller;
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
