/*
 * Tracks the Show editor's mode (view, edit or limited) and whether inline text editing is active,
 * and keeps toolbar, action bar, soft-input and quick-button states in step with the active slide,
 * shape, table cell and text selection. setMode reconfigures the activity's UI and then calls the
 * matching refresh routine. updateToolbarState derives flags from the document's editable state
 * and the active shape, then hands off to the text, edit-text, shape, undo and flow-mode updaters.
 * setTextEditMode starts or stops a lazily created EditTextInline, whose root view supplies the
 * selection that the font-state lookups read. As an action-state updater and document listener it
 * also refreshes single items when actions fire, and the save and undo items when the document
 * changes.
 */
package com.tf.thinkdroid.show;

import android.content.Context;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IDrawingContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.TextFormat;
import com.tf.drawing.util.DrawingUtil;
import com.tf.drawing.util.ShapeTypeUtils;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.MutableAttributeSet;
import com.tf.show.doc.text.ShowStyleConstants;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.ShowTextUtils;
import com.tf.show.util.ShowUtil;
import com.tf.thinkdroid.common.app.ActionStateEvent;
import com.tf.thinkdroid.common.app.IActionStateUpdater;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.util.ResourceUtils;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.IItemStateContainer;
import com.tf.thinkdroid.common.widget.track.ShapeBoundsTracker;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.drawing.util.TypeConverter;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.common.widget.DrawableSlideView;
import com.tf.thinkdroid.show.common.widget.DrawableSlidesView;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.table.TableCellTracker;
import com.tf.thinkdroid.show.text.EditTextDialog;
import com.tf.thinkdroid.show.text.EditTextInline;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.InputContextResolver;
import com.tf.thinkdroid.show.text.Range;
import com.tf.thinkdroid.show.view.SlideViewProvider;
import com.tf.thinkdroid.show.widget.ContextMenuHandler;
import com.tf.thinkdroid.show.widget.SlideView;
import com.tf.thinkdroid.show.widget.adapter.ShowDrawableAdapter;

import java.awt.Point;

/**
 * One handler serves one ShowEditorActivity. The mode starts as MODE_VIEW and is changed only by
 * setMode; every refresh method reads the activity's core, views and managers through the final
 * activity field.
 */
public class ShowModeHandler implements IActionStateUpdater, DocumentChangeListener {
	public static final int MODE_VIEW = 0;
	public static final int MODE_EDIT = 1;
	public static final int MODE_LIMITED = 2;

	/**
	 * Shown for font name and size when no single value applies, for example when nothing is
	 * selected. updateFontSizeActionState skips number parsing when it sees this value.
	 */
	public static final String ABNORMAL_STRING = "-";
	/**
	 * Alpha values passed to ImageView.setAlpha for the quick-button icons, on its 0 to 255 scale:
	 * 255 is fully opaque and 25 is nearly transparent, which marks a disabled button.
	 */
	public static final int ALPHAVALUE_ENABLE = 255;
	public static final int ALPHAVALUE_DISABLE = 25;

	/** Current mode(MODE_VIEW, MODE_EDIT, MODE_LIMITED) */
	private int mode;
	/** Flag for text edit mode */
	private boolean textEditMode = false;
	/** Text edit inline view */
	private EditTextInline editTextInline;
	/** Text edit dialog */
	private EditTextDialog mCurrentEditTextDialog;
	/** Edit shape */
	private IShape editShape = null;

	/**
	 * Tracked here rather than read from the system. It is set true when text editing starts,
	 * false when it stops, and toggled on small screens by updateSoftKeyboardState.
	 */
	private boolean isVisibleSoftKeyboard;

	private final ShowEditorActivity activity;

	/**
	 * constructor
	 *
	 * @param activity
	 *            active casted activity
	 */
	ShowModeHandler(ShowEditorActivity activity) {
		this.activity = activity;

		mode = MODE_VIEW;
	}

	public int getMode() {
		return mode;
	}

	public boolean isEditMode() {
		return mode == MODE_EDIT;
	}

	/**
	 * Does nothing when the requested mode is already current. The mode field is assigned before
	 * any UI call because reloadUI and later refresh calls read it; updateQuickButton and
	 * updateSoftInputToolbarState branch on it.
	 */
	public void setMode(int t_mode) {
		if (mode != t_mode) {
			ShowEditorActivity activity = ShowModeHandler.this.activity;
			switch (t_mode) {
			case MODE_VIEW:
				ShowModeHandler.this.mode = t_mode;
				// Passing -1L clears the active shape, so no selection survives into view mode.
				activity.core.setActiveShapeId(-1L);
				activity.hideDrawingTracker();
				activity.hideEditBar();
				activity.reloadUI();
				activity.viewHandler.zoomToFit();

				// The mode is already MODE_VIEW here, so updateQuickButton takes its else branch
				// and hides the whole quick-button view; both flags are ignored.
				updateQuickButton(false, false);

				break;
			case MODE_EDIT:
				ShowModeHandler.this.mode = t_mode;
				activity.reloadUI();
				activity.showEditBar();
				// The save state and the rest of the toolbar are refreshed only after the edit bar
				// and tracker are shown, so they act on the visible edit UI.
				activity.showDrawingTracker();

				updateToolbarSaveButtonState();
				updateToolbarState();

				break;
			case MODE_LIMITED:
				ShowModeHandler.this.mode = t_mode;
				// Limited mode clears the selection like view mode does. It then hides editing
				// items, switches both slide adapters and the flow view to limited behaviour, and
				// hides the soft-input control.
				activity.core.setActiveShapeId(-1L);
				activity.hideDrawingTracker();

				activity.reloadUI();
				activity.viewHandler.zoomToFit();
				updateToolbarStateForLimitedMode();
				updateDrawableAdapterForLimitedMode();
				updateFlowSlideViewProviderForLimitedMode();

				// With the mode now MODE_LIMITED, updateSoftInputToolbarState hides the keyboard
				// control instead of enabling or disabling it, so the false argument has no
				// effect.
				updateSoftInputToolbarState(false);
				updateQuickButton(false, false);
			default:
				break;
			}
		}
	}

	public void setCurrentEditTextDialog(EditTextDialog dialog) {
		mCurrentEditTextDialog = dialog;
	}

	public EditTextDialog getCurrentEditTextDialog() {
		return mCurrentEditTextDialog;
	}

	/**
	 * Updates the state of toolbar.
	 */
	public void updateToolbarState() {
		// Uses the activity's current active shape, then invalidates the action bar so the new
		// enabled and selected states are drawn.
		updateToolbarState(activity.getActiveShape());

		if (activity.getActionbarManager() != null) {
			activity.getActionbarManager().invalidate();
		}
	}

	/**
	 * Updates the save state of toolbar.
	 */
	public void updateToolbarSaveButtonState() {
		// New files are saveable as soon as their ShowDoc exists. Other files are saveable only
		// once loading is complete and the document is modified. For example, an opened file
		// starts disabled and becomes enabled after the first edit, when documentChanged calls
		// back here. With no core the items end up disabled.
		ShowEditorActivity activity = this.activity;
		IItemStateContainer manager = activity.getWidgetStateDelegator();
		if (manager != null) {
			Show core = activity.core;
			boolean enabled = false;
			if (core != null) {
				AsyncShowDoc doc = core.getDocument();
				if (doc != null && doc.getDocument() != null) {
					if (activity.getDocumentContext().isNewFile()) {
						enabled = true;
						manager.setEnabled(R.id.show_action_save, enabled);
						manager.setEnabled(R.id.show_action_save_options_menu, enabled);
						return;
					}
				}
				// Reached for files that are not new, or when the ShowDoc is not yet loaded; a
				// null doc gives false.
				enabled = doc != null && doc.isComplete() && doc.isModified();
			}

			manager.setEnabled(R.id.show_action_save, enabled);
			manager.setEnabled(R.id.show_action_save_options_menu, enabled);
		}
	}

	/**
	 * Only MODE_EDIT changes item states here. View and edit modes both refresh the flow-mode
	 * items at the end, and limited mode leaves everything untouched.
	 */
	private void updateToolbarState(IShape targetShape) {
		if (activity == null) {
			return;
		}

		if (mode == MODE_EDIT) {
			ShowEditorActivity activity = this.activity;
			IItemStateContainer manager = activity.getWidgetStateDelegator();
			// Without a state container only the action bar's slideshow item is updated.
			if (manager == null) {
				// With no state container there are no edit items to set, so only the flow-mode
				// and slideshow items are refreshed.
				updateToolbarForFlowModeIcon();
				return;
			}
			Show core = activity.getCore();
			AsyncShowDoc doc = core != null ? core.getDocument() : null;
			Slide targetSlide = activity.getActiveSlide();
			int activeSlideIndex = core.getActiveSlideIndex();
			// Editability is asked of the document for the active slide index. False when no
			// document exists, which disables every slide and shape action below.
			boolean editableState = doc != null && doc.isEditableState(activeSlideIndex);

			boolean isShowTableShape = targetShape instanceof ShowTableShape;

			boolean hasTargetSlide = targetSlide != null;
			boolean hasTargetShape = targetShape != null;
			boolean isShowAndSlideEditable = editableState && hasTargetSlide;
			boolean isShowAndShapeEditable = editableState && hasTargetShape;

			// hasTargetText needs an editable shape type that can hold text. hasShapeText excludes
			// drawing containers and tables, whose text is not held in the shape's own text box.
			boolean hasTargetText = isShowAndShapeEditable && ShapeTypeUtils.canHaveText(targetShape);
			boolean hasShapeText = hasTargetShape && !(targetShape instanceof IDrawingContainer) && !isShowTableShape;
			boolean isValidTableCell = false;

			// Undo/redo and the inline text-editing items are refreshed first, without
			// invalidating; the public updateToolbarState invalidates once at the end.
			updateUndoSupportState(manager, false);
			updateEditTextActionState(manager, false);

			// A table keeps the edit-text action enabled even without editable state, since its
			// text is edited per cell.
			if (targetShape instanceof ShowTableShape) {
				manager.setEnabled(R.id.show_action_edit_text, true);
			} else {
				manager.setEnabled(R.id.show_action_edit_text, isShowAndShapeEditable && hasShapeText);
			}

			// isValidTableCell becomes true only when the active slide view's tracker carries a
			// TableCellTracker with a selected cell. The tracker is cast on the expectation that a
			// table selection uses a ShapeBoundsTracker.
			if (isShowTableShape) {
				SlideView slideView = (activity.getViewProvider()).getView(activeSlideIndex);
				if (slideView != null) {
					Tracker<?> tracker = slideView.getTracker();
					@SuppressWarnings("unchecked")
					ShapeBoundsTracker<IShape> tableTracker = (ShapeBoundsTracker<IShape>) tracker;
					if (tableTracker != null) {
						@SuppressWarnings("unchecked")
						TableCellTracker<IShape> cellTracker = (TableCellTracker<IShape>) tableTracker.getExtraData();
						if (cellTracker != null) {
							CellInfo cellInfo = cellTracker.getSelectedCellInfo();
							isValidTableCell = cellInfo != null;
						}
					}
				}
			}

			// While text is being edited, shapes cannot be inserted or formatted. Only the format
			// item that matches the shape kind is disabled.
			if (textEditMode) { // in cell text edit or in shape text edit
				manager.setEnabled(R.id.show_action_insert_shape, false);

				if (hasTargetShape && isShowTableShape) {
					manager.setEnabled(R.id.show_action_format_shape_table, false);
				} else {
					manager.setEnabled(R.id.show_action_format_shape, false);
				}
			} else { // General toolbar state
				// Inserting a shape is blocked while a table cell is selected, even on an editable
				// slide.
				manager.setEnabled(R.id.show_action_insert_shape, isShowAndSlideEditable && !isValidTableCell);

				// Delete-shape is updated only when the slide is editable; otherwise it keeps
				// whatever state it had.
				if (isShowAndSlideEditable) {
					manager.setEnabled(R.id.show_action_delete_shape, isShowAndShapeEditable);
				}

				// Flow mode hides both format-shape items whatever the selection is.
				if (activity.getFlowModeManager().isFlowMode()) {
					manager.setItemVisibility(R.id.show_action_format_shape, View.GONE);
					manager.setItemVisibility(R.id.show_action_format_shape_table, View.GONE);
				} else {
					if (hasTargetShape && isShowTableShape) { // table shape
						manager.setItemVisibility(R.id.show_action_format_shape, View.GONE);
						manager.setItemVisibility(R.id.show_action_format_shape_table, View.VISIBLE);
						// Table formatting also needs no cell to be selected, so cell editing and
						// whole-table formatting do not overlap.
						manager.setEnabled(R.id.show_action_format_shape_table, isShowAndSlideEditable && !isValidTableCell);
					} else {
						manager.setItemVisibility(R.id.show_action_format_shape, View.VISIBLE);
						manager.setItemVisibility(R.id.show_action_format_shape_table, View.GONE);

						// Equals isShowAndShapeEditable, which already requires a shape, so
						// targetShape is non-null inside the following block.
						boolean isShowAndShapeEditable_ = isShowAndShapeEditable && hasTargetShape;
						manager.setEnabled(R.id.show_action_format_shape, isShowAndShapeEditable_);

						if (isShowAndShapeEditable_) {
							// Picture shapes show the image-style item. Other shapes show the
							// shape-style item unless they carry ink, and the format-shape icon is
							// swapped to match.
							boolean isPictureShape = ShapeTypeUtils.isPictureShape(targetShape.getShapeType());
							boolean isInkShape = targetShape.getInkFormat() != null;
							manager.setItemVisibility(R.id.show_action_format_shape_image_style, isPictureShape ? View.VISIBLE : View.GONE);
							manager.setItemVisibility(R.id.show_action_format_shape_style, (!isPictureShape && !isInkShape) ? View.VISIBLE : View.GONE);

							updateToolbarShapeIcon(isPictureShape);
						}
					}
				}
			}

			// Format slide and insert slide need only editable state. The slide-specific actions
			// also need an active slide.
			manager.setEnabled(R.id.show_action_format_slide, editableState);
			manager.setEnabled(R.id.show_action_insert_slide, editableState);
			manager.setEnabled(R.id.show_action_delete_slide, isShowAndSlideEditable);
			manager.setEnabled(R.id.show_action_format_slide_layout, isShowAndSlideEditable);
			manager.setEnabled(R.id.show_action_format_slide_background, isShowAndSlideEditable);

			// The slideshow action may not be registered for this layout, so it is set only when
			// the activity has it.
			if (activity.getAction(R.id.show_action_slideshow) != null) {
				manager.setEnabled(R.id.show_action_slideshow, hasTargetSlide);
			}
			
			manager.setEnabled(R.id.show_action_view_note, isShowAndSlideEditable);
			manager.setEnabled(R.id.show_action_insert_object_spopup, isShowAndSlideEditable);
			manager.setEnabled(R.id.show_action_properties_spopup, isShowAndSlideEditable);

			DefaultStyledDocument textDocument = targetShape != null ? ShowTextUtils.getDocument(targetShape) : null;
			// A table with no selected cell, or a shape without a document, has no text to format,
			// so all format-text items are disabled.
			if (isShowTableShape && !isValidTableCell || textDocument == null) {
				hasTargetText = false;
			}

			// Only shapes with their own text get an action title. An empty or missing document
			// labels the action "add text", otherwise "edit text"; this requires an action-bar
			// manager.
			if (hasShapeText) {
				if ((textDocument == null || (textDocument != null && textDocument.getLength() <= 0)) && (manager instanceof IActionbarManager)) {
					IActionbarManager actionbarManager = (IActionbarManager) manager;
					actionbarManager.setTitle(R.id.show_action_edit_text, activity.getResources().getString(R.string.show_label_add_text));
				} else if (manager instanceof IActionbarManager) {
					IActionbarManager actionbarManager = (IActionbarManager) manager;
					actionbarManager.setTitle(R.id.show_action_edit_text, activity.getResources().getString(R.string.show_label_edit_text));
				}
			}

			// When hasTargetText is false only the parent format-text item is disabled, and the
			// sub-items keep their previous enabled state. When it is true the sub-items are
			// enabled and their selected states are refreshed.
			manager.setEnabled(R.id.show_action_format_text, hasTargetText);
			if (hasTargetText) {
				manager.setEnabled(R.id.show_action_format_text_font_size, hasTargetText);
				manager.setEnabled(R.id.show_action_format_text_font_color, hasTargetText);
				manager.setEnabled(R.id.show_action_format_text_align_left, hasTargetText);
				manager.setEnabled(R.id.show_action_format_text_align_right, hasTargetText);
				manager.setEnabled(R.id.show_action_format_text_align_center, hasTargetText);
				manager.setEnabled(R.id.show_action_format_text_align_justify, hasTargetText);
				manager.setEnabled(R.id.show_action_format_text_font_bigger, hasTargetText);
				manager.setEnabled(R.id.show_action_format_text_font_smaller, hasTargetText);
				manager.setEnabled(R.id.show_action_format_text_font_bold, hasTargetText);
				manager.setEnabled(R.id.show_action_format_text_font_italic, hasTargetText);
				manager.setEnabled(R.id.show_action_format_text_font_sub, hasTargetText);
				manager.setEnabled(R.id.show_action_format_text_font_super, hasTargetText);
				manager.setEnabled(R.id.show_action_format_text_font_bullet, hasTargetText);
				updateTextToolbarState(manager, false);
			}
			// The fill, line and table option items depend on the shape alone, so they are
			// refreshed in every edit-mode pass.
			updateShapeActionState(manager, targetShape, hasTargetShape);
		}

		if (mode == MODE_VIEW || mode == MODE_EDIT) {
			updateToolbarForFlowModeIcon();
		}
	}

	/**
	 * With the flow-mode preference on, exactly one of the two flow toggles is visible, and
	 * slideshow is shown only while in flow mode. With it off, both toggles are hidden, and small
	 * screens also hide and disable slideshow. Any exception from the action-bar calls, including
	 * a null action-bar manager, is printed and ignored so that the toolbar update finishes.
	 */
	private void updateToolbarForFlowModeIcon() {
		ShowEditorActivity activity = this.activity;
		IItemStateContainer manager = activity.getWidgetStateDelegator();
		Slide activeSlide = activity.getActiveSlide();
		boolean hasTargetSlide = activeSlide != null;
		if (activity.getFlowModeManager().getFlowModePreferenceValue()) {
			boolean isFlowMode = activity.getFlowModeManager().isFlowMode();
			if (manager != null) {
				manager.setItemVisibility(R.id.show_action_flow_viewmode, isFlowMode ? View.GONE : View.VISIBLE);
				manager.setItemVisibility(R.id.show_action_flow_editmode, isFlowMode ? View.VISIBLE : View.GONE);
			}

			try {
				IActionbarManager actionbarManager = activity.getActionbarManager();
				actionbarManager.setItemVisibility(R.id.show_action_slideshow, isFlowMode ? View.VISIBLE : View.GONE);
				actionbarManager.setEnabled(R.id.show_action_slideshow, hasTargetSlide);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			if (manager != null) {
				manager.setItemVisibility(R.id.show_action_flow_viewmode, View.GONE);
				manager.setItemVisibility(R.id.show_action_flow_editmode, View.GONE);
			}

			try {
				if (AndroidUtils.isSmallScreen(activity)) {
					IActionbarManager actionbarManager = activity.getActionbarManager();
					actionbarManager.setItemVisibility(R.id.show_action_slideshow, View.GONE);
					actionbarManager.setEnabled(R.id.show_action_slideshow, false);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The picture icon is looked up by resource name at run time. Other shapes use the packaged
	 * shape-property icon.
	 */
	private void updateToolbarShapeIcon(boolean isPictureShape) {
		ShowEditorActivity activity = this.activity;
		ISPopupManager spopManager = activity.getSPopupManager();
		if (spopManager != null) {
			int resId;
			if (isPictureShape) {
				resId = ResourceUtils.getId(activity, "show_icon_tool_format_picture_normal", "drawable");
			} else {
				resId = R.drawable.btn_shape_property_normal;
			}
			spopManager.changeActionIcon(R.id.show_action_format_shape, resId);
		}
	}

	/**
	 * INVISIBLE hides the editing and playback items but keeps their layout space. The action bar
	 * is then invalidated so the change shows.
	 */
	private void updateToolbarStateForLimitedMode() {
		ShowEditorActivity activity = this.activity;
		IItemStateContainer manager = activity.getWidgetStateDelegator();
		if (manager == null)
			return;
		manager.setItemVisibility(R.id.show_action_save, View.INVISIBLE);
		manager.setItemVisibility(R.id.show_action_undo, View.INVISIBLE);
		manager.setItemVisibility(R.id.show_action_redo, View.INVISIBLE);
		manager.setItemVisibility(R.id.show_action_format_text, View.INVISIBLE);
		manager.setItemVisibility(R.id.show_action_insert_shape, View.INVISIBLE);
		manager.setItemVisibility(R.id.show_action_format_shape, View.INVISIBLE);
		manager.setItemVisibility(R.id.show_action_format_shape_table, View.INVISIBLE);
		manager.setItemVisibility(R.id.show_action_slideshow, View.INVISIBLE);
		manager.setItemVisibility(R.id.show_action_view_note, View.INVISIBLE);
		actionbarInvalidate();
	}

	/**
	 * The slide strip and the single-slide view each have their own adapter, and either view may
	 * be absent from the current layout, so each is switched to limited mode separately.
	 */
	private void updateDrawableAdapterForLimitedMode() {
		ShowEditorActivity activity = this.activity;
		DrawableSlidesView slidesView = (DrawableSlidesView) activity.findViewById(R.id.show_ui_slidesview);
		ShowDrawableAdapter adapter = slidesView != null ? slidesView.getAdapter() : null;
		if (adapter != null) {
			adapter.setLimitedMode();
		}
		DrawableSlideView slideView = (DrawableSlideView) activity.findViewById(R.id.show_drawable_slide_view);
		if (slideView != null) {
			adapter = slideView.getAdapter();
			if (adapter != null) {
				adapter.setLimitedMode();
			}
		}
	}

	private void updateFlowSlideViewProviderForLimitedMode() {
		activity.getFlowModeManager().onLimitedMode();
	}

	/**
	 * Updates text toolbar state.
	 *
	 * @param manager
	 *            item state container to operate
	 * @param needInvalidate
	 *            true if it is necessary to invalidate the action bar
	 */
	public void updateTextToolbarState(IItemStateContainer manager, boolean needInvalidate) {
		// Fills the text-format items from the selection or the whole text. Nothing is touched
		// until the document has finished loading. The text comes from the selected table cell or
		// from the shape; if none exists and the shape can hold text, a blank text box is attached
		// to the shape, so this refresh can change the document.
		if (manager == null)
			return;

		AsyncShowDoc doc = activity.getCore().getDocument();
		IShape targetShape = activity.getCore().getActiveShape();

		boolean editableState = doc != null && doc.isComplete();
		if (!editableState)
			return;

		DefaultStyledDocument textDocument = null;
		CellInfo cellInfo = null;

		if (targetShape instanceof ShowTableShape) {
			// For tables the slide view's tracker is expected to be a ShapeBoundsTracker whose
			// extra data is the TableCellTracker.
			Tracker<?> tracker = activity.getActiveSlideView().getTracker();
			@SuppressWarnings("unchecked")
			ShapeBoundsTracker<IShape> tableTracker = (ShapeBoundsTracker<IShape>) tracker;
			@SuppressWarnings("unchecked")
			TableCellTracker<IShape> cellTracker = (TableCellTracker<IShape>) tableTracker.getExtraData();
			cellInfo = cellTracker.getSelectedCellInfo();
			// Without a selected cell there is no text to describe, so the previous text-item
			// states are left as they are.
			if (cellInfo == null) {
				return;
			}

			textDocument = cellInfo.getSelectedCell().getTextBody().getDefaultStyledDocument();
		} else {
			textDocument = ShowTextUtils.getDocument(targetShape); // shape
		}

		boolean hasText = targetShape != null && ShapeTypeUtils.canHaveText(targetShape);
		hasText = hasText && editableState;

		// These defaults are written to the items when there is no text. Font name and size show
		// the "-" marker, and alignment codes of -1 select no alignment item.
		String fontSize = ABNORMAL_STRING;
		String fontName = ABNORMAL_STRING;
		int fontColor = Color.BLACK;
		boolean isBold = false;
		boolean isItalic = false;
		boolean isSubscript = false;
		boolean isSuperscript = false;
		boolean isBullet = false;

		int alignment = -1;
		int verticalAlignment = -1;

		if (textDocument == null) {
			textDocument = getCurrentTextDocument(activity);
		}

		// Attaches a new text box through addBlankTextDocToActiveShape, which also registers it
		// with undo support.
		if (textDocument == null && targetShape != null
				&& ShapeTypeUtils.canHaveText(targetShape)) {
			textDocument = addBlankTextDocToActiveShape(activity);
		}

		EditorRootView rootView = getRootView();
		// The range defaults to the whole document. In text edit mode it is the current selection.
		// A bare caret is widened to the word around it; if the word bounds come back equal, there
		// is no word, and the style is taken from the input context at the caret instead.
		if (hasText && textDocument != null) {
			// true when the caret sits outside a word, so the input context supplies the style
			boolean shouldInputContext = false;
			int startOffset = 0;
			int endOffset = textDocument.getLength();
			if (isTextEditMode()) {
				Range range = rootView.getSelection().current();
				startOffset = range.getStartOffset();
				endOffset = range.getEndOffset();

				if(rootView != null && !rootView.getSelection().current().isSelection()){
					int wordStart = ShowTextUtils.findWordStart(textDocument, startOffset);
					int wordEnd = ShowTextUtils.findWordEnd(textDocument, endOffset);

					if (wordStart != wordEnd) {
						startOffset = wordStart;
						endOffset = wordEnd;
					} else{
						shouldInputContext = true;
					}
				}
			}

			if (shouldInputContext) {
				// A font index of -1 means no font name applies, so the "-" marker stays for the
				// name.
				int fontIndex = InputContextResolver.getFontIndex(rootView);
				fontSize = String.valueOf(InputContextResolver.getFontSize(rootView));
				fontColor = InputContextResolver.getFontColorIndex(rootView, targetShape);
				isBold = InputContextResolver.isBold(rootView);
				isItalic = InputContextResolver.isItalic(rootView);
				isSubscript = InputContextResolver.isSubscript(rootView);
				isSuperscript = InputContextResolver.isSuperscript(rootView);

				AttributeSet paraAttr = InputContextResolver.getInputContextContent(rootView).getAttributes();
				isBullet = ShowStyleConstants.isBulletOn(paraAttr);
				alignment = ShowStyleConstants.getAlignment(paraAttr);

				if (fontIndex != -1) {
					fontName = InputContextResolver.getFontName(rootView);
				}
			} else {
				// ShowFontState summarizes the character and paragraph attributes over startOffset
				// to endOffset.
				ShowFontState state = new ShowFontState(textDocument, startOffset, endOffset);
				int fontIndex = state.getFontIndex();
				fontSize = state.getFontSize();
				fontColor = state.getFontColor();
				isBold = state.isBold();
				isItalic = state.isItalic();
				isSubscript = state.isSubscript();
				isSuperscript = state.isSuperscript();
				isBullet = state.isBullet();

				alignment = state.getAlignment();

				if (fontIndex != -1) {
					fontName = state.getFontName();
				}
			}

			// Vertical alignment comes from the selected cell's anchor for tables and from the
			// shape's text format otherwise. cellInfo is non-null here because the table branch
			// above returned when it was null.
			if (targetShape instanceof ShowTableShape) {
				ShowTableShape tableShape = (ShowTableShape) targetShape;
				int rowIndex = cellInfo.getRowIndex();
				int colIndex = cellInfo.getColIndex();

				TableRow row = tableShape.getTableRowListToArray()[rowIndex];
				TableCell cell = row.getTableCellListToArray()[colIndex];
				verticalAlignment = cell.getTableCellProperties().getAnchor();
			} else {
				TextFormat textFormat = targetShape.getTextFormat();
				verticalAlignment = textFormat.getAnchorType();
			}
		}

		// Every item is written on each pass, so when there is no text the defaults clear any
		// earlier selection.
		manager.setSelected(R.id.show_action_format_text_font_name, fontName);
		updateFontSizeActionState(manager, fontSize);
		manager.setSelected(R.id.show_action_format_text_font_color, Integer.valueOf(fontColor));
		manager.setSelected(R.id.show_action_format_text_font_bold, isBold);
		manager.setSelected(R.id.show_action_format_text_font_italic, isItalic);
		manager.setSelected(R.id.show_action_format_text_font_sub, isSubscript);
		manager.setSelected(R.id.show_action_format_text_font_super, isSuperscript);
		manager.setSelected(R.id.show_action_format_text_font_bullet, isBullet);

		// All alignment items are cleared first, so at most one horizontal and one vertical item
		// stays selected after the switches below.
		manager.setSelected(R.id.show_action_format_text_align_left, false);
		manager.setSelected(R.id.show_action_format_text_align_right, false);
		manager.setSelected(R.id.show_action_format_text_align_center, false);
		manager.setSelected(R.id.show_action_format_text_align_justify, false);

		manager.setSelected(R.id.show_action_format_text_vertical_align_top, false);
		manager.setSelected(R.id.show_action_format_text_vertical_align_center, false);
		manager.setSelected(R.id.show_action_format_text_vertical_align_bottom, false);

		// Maps alignment codes 0 to 3 onto the left, center, right and justify item IDs.
		switch (alignment) {
		case 0:
			alignment = R.id.show_action_format_text_align_left;
			break;
		case 1:
			alignment = R.id.show_action_format_text_align_center;
			break;
		case 2:
			alignment = R.id.show_action_format_text_align_right;
			break;
		case 3:
			alignment = R.id.show_action_format_text_align_justify;
			break;
		}

		// Maps anchor codes onto three items: 0, 3, 6 and 8 select top; 1 and 4 select center; 2,
		// 5, 7 and 9 select bottom.
		switch (verticalAlignment) {
		case 0:
		case 3:
		case 6:
		case 8:
			verticalAlignment = R.id.show_action_format_text_vertical_align_top;
			break;
		case 1:
		case 4:
			verticalAlignment = R.id.show_action_format_text_vertical_align_center;
			break;
		case 2:
		case 5:
		case 7:
		case 9:
			verticalAlignment = R.id.show_action_format_text_vertical_align_bottom;
			break;
		}

		if (alignment != -1) {
			manager.setSelected(alignment, true);
		}

		if (verticalAlignment != -1) {
			manager.setSelected(verticalAlignment, true);
		}

		if (needInvalidate) {
			actionbarInvalidate();
		}
	}

	/**
	 * Updates edit text action state.
	 *
	 * @param manager
	 * @param needInvalidate
	 */
	private void updateEditTextActionState(IItemStateContainer manager, boolean needInvalidate) {
		// Clipboard and bullet items follow text edit mode. Indent items are off for title
		// placeholders. While editing, the bullet state and the indent limits come from
		// ShowFontState over the selection; copy and cut need a non-empty selection, and paste
		// needs clipboard text. If there is no current document, the method returns early and the
		// indent items keep their previous state.
		boolean isTextEditMode = isTextEditMode();
		manager.setEnabled(R.id.show_action_edit_text_clipboard, isTextEditMode);
		manager.setEnabled(R.id.show_action_edit_text_paragraph_bullet, isTextEditMode);

		boolean isTitle = PlaceholderUtil.isTitlePlaceholder(activity.getCore().getActiveShape());
		boolean enableIncreaseIndent = !isTitle && isTextEditMode;
		boolean enableDecreaseIndent = !isTitle && isTextEditMode;

		if (isTextEditMode) {
			Range range = getRootView().getSelection().current();
			DefaultStyledDocument doc = getCurrentTextDocument(activity);
			if (doc == null) {
				return;
			}

			ShowFontState state = new ShowFontState(doc, range.getStartOffset(), range.getEndOffset());
			boolean isBullet = state.isBullet();

			manager.setSelected(R.id.show_action_edit_text_paragraph_bullet, isBullet);
			if (!isTitle) {
				enableIncreaseIndent = state.increaseLevelable();
				enableDecreaseIndent = state.decreaseLevelable();
			}

			manager.setEnabled(R.id.show_action_edit_text_copy, range.isSelection());
			manager.setEnabled(R.id.show_action_edit_text_cut, range.isSelection());

			// The object from getSystemService is cast to the android.text ClipboardManager, whose
			// hasText reports whether text is on the clipboard.
			ClipboardManager clipboardManager = ((ClipboardManager) getRootView().getContext().getSystemService(
					Context.CLIPBOARD_SERVICE));

			manager.setEnabled(R.id.show_action_edit_text_paste, clipboardManager.hasText());
		}

		manager.setEnabled(R.id.show_action_edit_text_paragraph_increase_indent, enableIncreaseIndent);
		manager.setEnabled(R.id.show_action_edit_text_paragraph_decrease_indent, enableDecreaseIndent);

		if (needInvalidate) {
			actionbarInvalidate();
		}
	}

	/**
	 * Updates shape action state.
	 *
	 * @param manager
	 * @param targetShape
	 * @param hasTargetShape
	 */
	private void updateShapeActionState(IItemStateContainer manager, IShape targetShape, boolean hasTargetShape) {
		// Fill color shows transparent unless the shape's fill is present and on. For reflected
		// shapes the stroke items depend on a reflection format being present. Line items other
		// than color need a visible stroke: an unstroked line counts as transparent and disables
		// end, dash and width.
		boolean hasFill = hasTargetShape && ShapeTypeUtils.canHaveFill(targetShape);
		boolean hasStroke = hasTargetShape && ShapeTypeUtils.canHaveStroke(targetShape);
		if (hasStroke && DrawingUtil.isReflectioned(targetShape)) {
			hasStroke = targetShape.getReflectionFormat() != null;
		}

		if (hasFill) {
			FillFormat fillFormat = targetShape.getFillFormat();

			// Color.TRANSPARENT is 0, and the same check below treats that value as "no visible
			// line".
			Integer color = Color.TRANSPARENT;
			if (targetShape.isFillOK() && fillFormat.isFilled())
				color = TypeConverter.convert(fillFormat.getColor(), fillFormat.getOpacity(), targetShape);

			manager.setSelected(R.id.show_action_format_shape_fill_color, color);
		}
		manager.setEnabled(R.id.show_action_format_shape_fill_color, hasFill);

		if (hasStroke) {
			LineFormat lineFormat = targetShape.getLineFormat();
			float width = (float) lineFormat.getWidth();
			boolean isInkShape = targetShape.getInkFormat() != null;

			boolean canHaveArrow = hasTargetShape && ShapeTypeUtils.canHaveArrow(targetShape);

			// Worked cases for the width limits below: width 32 disables thicker, width 0 disables
			// thinner, and width 0.75 with a visible color leaves both enabled.
			Integer color = !lineFormat.isStroked() ? Color.TRANSPARENT : TypeConverter.convert(lineFormat.getColor(), lineFormat.getOpacity(), targetShape);
			boolean isColorTransparent = color.intValue() == Color.TRANSPARENT;

			manager.setSelected(R.id.show_action_format_shape_line_color, color);
			manager.setSelected(R.id.show_action_format_shape_line_width, Float.toString(width));
			if (lineFormat != null) {
				updateLineStyleState(manager, lineFormat);
			}

			manager.setEnabled(R.id.show_action_format_shape_line_end, canHaveArrow && !isColorTransparent && !isInkShape);
			manager.setEnabled(R.id.show_action_format_shape_line_dash, !isColorTransparent && !isInkShape);
			manager.setEnabled(R.id.show_action_format_shape_line_width, !isColorTransparent);
			manager.setEnabled(R.id.show_action_format_shape_line_width_thicker, (!isColorTransparent && width < 32));
			manager.setEnabled(R.id.show_action_format_shape_line_width_thinner, (!isColorTransparent && width > 0));
		} else {
			manager.setEnabled(R.id.show_action_format_shape_line_end, hasStroke);
			manager.setEnabled(R.id.show_action_format_shape_line_dash, hasStroke);
			manager.setEnabled(R.id.show_action_format_shape_line_width, hasStroke);
			manager.setEnabled(R.id.show_action_format_shape_line_width_thicker, hasStroke);
			manager.setEnabled(R.id.show_action_format_shape_line_width_thinner, hasStroke);
		}
		manager.setEnabled(R.id.show_action_format_shape_line_color, hasStroke);

		// Table style toggles are refreshed together with the shape items, so a table selection
		// shows its current options.
		updateTableStyleOptionState(manager, targetShape);
	}

	/**
	 * The manager must be a WidgetStateDelegator, because drop-list selection is only available
	 * there. Dash code 2 is split by end cap style: 0 selects round dot, any other value selects
	 * square dot. Codes that are not listed leave the dash drop list unchanged.
	 */
	private void updateLineStyleState(IItemStateContainer manager, LineFormat lineFormat) {
		WidgetStateDelegator delegator = (WidgetStateDelegator) manager;
		int dashState = 0;
		int dash = lineFormat.getDashStyle();
		switch (dash) {
		case 0:
			dashState = R.id.show_action_format_shape_line_dash_solid;
			break;
		case 2:
			if ((lineFormat.getEndCapStyle() == 0)) {
				dashState = R.id.show_action_format_shape_line_dash_round_dot;
			} else {
				dashState = R.id.show_action_format_shape_line_dash_square_dot;
			}
			break;
		case 6:
			dashState = R.id.show_action_format_shape_line_dash_dash;
			break;
		case 7:
			dashState = R.id.show_action_format_shape_line_dash_long_dash;
			break;
		case 8:
			dashState = R.id.show_action_format_shape_line_dash_dash_dot;
			break;
		case 9:
			dashState = R.id.show_action_format_shape_line_dash_long_dash_dot;
			break;
		case 10:
			dashState = R.id.show_action_format_shape_line_dash_long_dash_dot_dot;
			break;
		}

		if (dashState != 0) {
			delegator.setSelectedDropListItem(R.id.show_action_format_shape_line_dash, dashState);
		}

		// Each start and end arrowhead pair selects one end style. For example, start 0 with end 5
		// gives style 02, and start 5 with end 0 gives style 03. Pairs that are not listed leave
		// the current selection unchanged.
		int endState = 0;
		int beginArrow = lineFormat.getStartArrowHead();
		int endArrow = lineFormat.getEndArrowHead();

		switch (beginArrow) {
		case 0:
			switch (endArrow) {
			case 0:
				endState = R.id.show_action_format_shape_line_end_style_01;
				break;
			case 1:
				endState = R.id.show_action_format_shape_line_end_style_05;
				break;
			case 5:
				endState = R.id.show_action_format_shape_line_end_style_02;
				break;
			}
			break;
		case 1:
			switch (endArrow) {
			case 0:
				endState = R.id.show_action_format_shape_line_end_style_06;
				break;
			case 1:
				endState = R.id.show_action_format_shape_line_end_style_07;
				break;
			}
			break;
		case 3:
			switch (endArrow) {
			case 1:
				endState = R.id.show_action_format_shape_line_end_style_08;
				break;
			case 3:
				endState = R.id.show_action_format_shape_line_end_style_10;
				break;
			}
			break;
		case 4:
			switch (endArrow) {
			case 1:
				endState = R.id.show_action_format_shape_line_end_style_09;
				break;
			case 4:
				endState = R.id.show_action_format_shape_line_end_style_11;
				break;
			}
			break;
		case 5:
			switch (endArrow) {
			case 0:
				endState = R.id.show_action_format_shape_line_end_style_03;
				break;
			case 5:
				endState = R.id.show_action_format_shape_line_end_style_04;
				break;
			}
			break;
		}

		if (endState != 0) {
			delegator.setSelectedDropListItem(R.id.show_action_format_shape_line_end, endState);
		}
	}

	/**
	 * Updates table style option state.
	 *
	 * @param manager
	 * @param shape
	 */
	public void updateTableStyleOptionState(IItemStateContainer manager, IShape shape) {
		// Only table shapes are handled. For other shapes the six table option items keep their
		// previous selected state.
		if (shape instanceof ShowTableShape) {
			ShowTableShape targetShape = (ShowTableShape) shape;
			TableProperties tableProperties = targetShape.getTableProperties();
			manager.setSelected(R.id.show_action_format_shape_table_firstrow, tableProperties.isFirstRow());
			manager.setSelected(R.id.show_action_format_shape_table_firstcol, tableProperties.isFirstColumn());
			manager.setSelected(R.id.show_action_format_shape_table_bandcol, tableProperties.isBandedColumns());
			manager.setSelected(R.id.show_action_format_shape_table_bandrow, tableProperties.isBandedRows());
			manager.setSelected(R.id.show_action_format_shape_table_lastcol, tableProperties.isLastColumn());
			manager.setSelected(R.id.show_action_format_shape_table_lastrow, tableProperties.isLastRow());
		}
	}

	/**
	 * Updates font size actions state.
	 *
	 * @param manager
	 *            item state container to operate
	 * @param newValue
	 *            font size text, or ABNORMAL_STRING if mixed
	 */
	private void updateFontSizeActionState(IItemStateContainer manager, String newValue) {
		// Runs only when the font-size item reports that it is enabled; a null answer counts as
		// not enabled. For "320" or above, bigger is disabled; for "1" or below, smaller is
		// disabled; "12" or "-" leaves both enabled. Any value other than "-" is parsed as an
		// integer.
		Boolean textSizeEnable = manager.isEnabled(R.id.show_action_format_text_font_size);
		if (textSizeEnable != null && textSizeEnable) {
			manager.setSelected(R.id.show_action_format_text_font_size, newValue);

			boolean bigger = true;
			boolean smaller = true;
			String value = newValue;
			if (!value.equals(ABNORMAL_STRING)) {
				if (Integer.valueOf(value) >= 320) {
					bigger = false;
				} else if (Integer.valueOf(value) <= 1) {
					smaller = false;
				}
			}

			manager.setEnabled(R.id.show_action_format_text_font_bigger, bigger);
			manager.setEnabled(R.id.show_action_format_text_font_smaller, smaller);
		}
	}

	public boolean isTextEditMode() {
		return textEditMode;
	}

	/**
	 * Leaves text edit mode with no document, cell or location.
	 */
	public void resetEditMode() {
		setTextEditMode(false, null, null, null);
	}

	/**
	 * Sets a text editing mode. It can be a way of setting Text Document to
	 * edit, too.
	 *
	 * @param textEditMode
	 *            false to close the text edit mode.
	 * @param textDoc
	 *            a text Document to be edited.
	 */
	public void setTextEditMode(boolean textEditMode, DefaultStyledDocument textDoc, Point loc) {
		// Same as the four-argument form with no table cell.
		setTextEditMode(textEditMode, textDoc, null, loc);
	}

	/**
	 * Does nothing unless the requested state differs from the current one. Starting needs an
	 * active shape and a slide view for its slide; the shape's container is cast to Slide to find
	 * the index. Stopping uses the editShape saved when editing started, so it relies on an
	 * earlier start.
	 */
	public void setTextEditMode(boolean textEditMode, DefaultStyledDocument textDoc, CellInfo cellInfo, Point loc) {
		if (this.textEditMode != textEditMode) {
			if (textEditMode == true) { // start editMode
				int slideIndex;

				// Saved so that stopping can find the same slide even if the active shape changes
				// while editing.
				this.editShape = activity.getActiveShape();
				if (editShape == null) {
					return;
				}
				slideIndex = activity.getCore().getDocument().getDocument()
						.getSlideIndex((Slide) editShape.getContainer());

				SlideView slideView = activity.getSlideView(slideIndex, true);
				if (slideView == null) {
					return;
				}

				// Set before the editor starts so that hideSpopupActionbar and updateToolbarState
				// below see text edit mode.
				this.textEditMode = textEditMode;

				if (textDoc == null) {
					// Falls back to the active shape's or cell's current text, then to a new blank
					// text box if the shape type can hold text.
					textDoc = getCurrentTextDocument(activity);
					if (textDoc == null) {
						IShape shape = activity.getActiveShape();
						if (ShapeTypeUtils.canHaveText(shape)) {
							textDoc = addBlankTextDocToActiveShape(activity);
						}
					}
				}

				if (textDoc != null) {
					// The keyboard is assumed to come up with the editor. hideSpopupActionbar then
					// closes the popup and folds the action bar on small screens.
					isVisibleSoftKeyboard = true;
					hideSpopupActionbar();
					getEditTextInline().startEditText(textDoc, cellInfo, loc);
					slideView.invalidateCache();
					updateSoftInputToolbarState(true);
					updateToolbarState();
				}

				activity.invalidateActiveSlide();

			} else { // stop editMode
				// Cleared first so the toolbar refresh below sees the non-editing state.
				isVisibleSoftKeyboard = false;
				this.textEditMode = textEditMode;

				int slideIndex = activity.getCore().getDocument().getDocument()
						.getSlideIndex((Slide) editShape.getContainer());
				SlideView slideView = activity.getSlideView(slideIndex, true);
				if (slideView == null) {
					return;
				}

				getEditTextInline().stopEditText();

				updateSoftInputToolbarState(false);
				updateToolbarState();

				// The slide is registered as modified and its cache dropped, so thumbnails and the
				// slide redraw with the edited text.
				activity.registerModifiedSlideIndex(slideIndex);
				slideView.invalidateCache();

				ContextMenuHandler contextMenuHandler = activity.getContextMenuHandler();
				if (contextMenuHandler != null) {
					contextMenuHandler.dismissCurrentContextMenu();
				}

				activity.invalidateActiveSlide();
			}
		}
	}

	/**
	 * Updates soft keyboard state.
	 */
	public void updateSoftKeyboardState() {
		// Only small screens toggle the tracked keyboard state. When it turns visible during text
		// editing, the popup action bar is folded away.
		if (AndroidUtils.isSmallScreen(activity)) {
			isVisibleSoftKeyboard = !isVisibleSoftKeyboard;

			if (isVisibleSoftKeyboard) {
				hideSpopupActionbar();
			}
		}
	}

	public boolean isSoftKeyboardVisible() {
		return this.isVisibleSoftKeyboard;
	}

	/**
	 * Hides the sPopup actionbar on soft input up.
	 */
	private void hideSpopupActionbar() {
		// Acts only while editing text on a small screen. It hides open popup content and folds
		// the action bar if it is unfolded.
		if (textEditMode && AndroidUtils.isSmallScreen(activity)) {
			ISPopupManager sPopManager = activity.getSPopupManager();
			if (sPopManager != null) {
				if (sPopManager.isShowSPopupContent()) {
					sPopManager.hideSPopupContent(false);
				}

				if (!sPopManager.isActionbarFold()) {
					sPopManager.foldActionbar(false);
				}
			}
		}
	}

	/**
	 * @return currently dealt shape
	 */
	public IShape getEditShape() {
		return editShape;
	}

	/** Updates soft input mode icon. */
	public void updateSoftInputToolbarState(boolean turnOn) {
		// Large screens use an on-screen keyboard ImageButton. Other sizes use an action item and
		// also update the slides handler. Limited mode hides the control in both cases.
		if (AndroidUtils.isLargeScreen(activity)) {
			ImageButton softInputImage = (ImageButton) activity.findViewById(R.id.show_ui_keyboard);
			if (softInputImage != null) {
				if (mode == MODE_LIMITED) {
					softInputImage.setVisibility(View.INVISIBLE);
				} else {
					softInputImage.setEnabled(turnOn);
				}
			}
		} else {
			IItemStateContainer manager = activity.getWidgetStateDelegator();
			if (manager == null)
				return;
			if (mode == MODE_LIMITED) {
				manager.setItemVisibility(R.id.show_action_edit_text_show_soft_input, View.INVISIBLE);
			} else {
				manager.setEnabled(R.id.show_action_edit_text_show_soft_input, turnOn);
				activity.updateSlidesHandlerState(turnOn);
			}
		}
	}

	/** Updates quick button  */
	public void updateQuickButton(boolean editableState, boolean hasTargetSlide) {
		// In edit mode, insert-slide follows editableState, while layout-slide also needs a target
		// slide. For example, editable with no slide gives insert enabled at alpha 255 and layout
		// disabled at alpha 25. Any other mode hides the whole quick-button view.
		if (mode == MODE_EDIT) {
			View slideButton = this.activity.findViewById(R.id.show_insert_slide_button);
			if (slideButton != null) {
				slideButton.setEnabled(editableState);
			}
			ImageView buttonIcon = (ImageView) activity.findViewById(R.id.show_insert_slide_button_icon);
			if (buttonIcon != null) {
				buttonIcon.setAlpha(editableState ? ALPHAVALUE_ENABLE : ALPHAVALUE_DISABLE);
			}

			editableState &= hasTargetSlide;
			slideButton = this.activity.findViewById(R.id.show_layout_slide_button);
			if (slideButton != null) {
				slideButton.setEnabled(editableState);
			}
			buttonIcon = (ImageView) activity.findViewById(R.id.show_layout_slide_button_icon);
			if (buttonIcon != null) {
				buttonIcon.setAlpha(editableState ? ALPHAVALUE_ENABLE : ALPHAVALUE_DISABLE);
			}
		} else {
			View slideButton = this.activity.findViewById(R.id.show_quick_button_view);
			if (slideButton != null) {
				slideButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Gets TextEditInline, instantiates it if needed and returns it.
	 *
	 * @return text edit inline
	 */
	public EditTextInline getEditTextInline() {
		// Created on first use and reused afterwards; getRootView returns null until this has run.
		if (editTextInline == null) {
			editTextInline = new EditTextInline(activity);
		}

		return editTextInline;
	}

	/**
	 * Adds an empty text box to the active shape.
	 *
	 * @return a newly created empty document.
	 */
	public static final DefaultStyledDocument addBlankTextDocToActiveShape(ShowEditorActivity editorActivity) {
		// Returns null when there is no active shape. The new document is registered with undo
		// support so that typing into it can be undone.
		ShowDoc doc = editorActivity.getCore().getDocument().getDocument();
		final IShape shape = editorActivity.getActiveShape();
		DefaultStyledDocument defaultStyledDocument = null;
		if (shape != null) {
			ShowClientTextbox clientTextBox = addBlankTextBox(shape, doc);

			defaultStyledDocument = clientTextBox.getDoc();
			editorActivity.getShowAndroidUndoContext().getUndoSupport().addTextUndoableListener(defaultStyledDocument);

		}
		return defaultStyledDocument;
	}

	/**
	 * Adds a text box containing a blank document to a shape.
	 *
	 * @param shape
	 *            a shape to which a document is added
	 * @return a new text box including a blank document.
	 */
	public static final ShowClientTextbox addBlankTextBox(IShape shape, ShowDoc showDoc) {
		// Replaces any existing text box and text format on the shape.
		ShowClientTextbox textbox = createBlankTextBox(showDoc, shape);
		TextFormat textFormat = createDefaultTextFormat(shape.getRotation());

		shape.setClientTextbox(textbox);
		shape.setTextFormat(textFormat);

		return textbox;
	}

	/**
	 * Creates a text type document with a full cover paragraph as a default.
	 */
	private static final ShowClientTextbox createBlankTextBox(ShowDoc showDoc, IShape shape) {
		// Center alignment, code 1, is applied to the whole document without replacing other
		// paragraph attributes. This is the code updateTextToolbarState maps to the center item.
		// The shape is linked so getEditingShape can find it from the document.
		DefaultStyledDocument doc = ShowUtil.createTextDoc(showDoc, true);
		SimpleAttributeSet attr = new SimpleAttributeSet();
		ShowStyleConstants.setAlignment(attr, 1);
		doc.setParagraphAttributes(0, doc.getLength(), attr, /* replace */false);

		doc.setShapeObject(shape);
		return new ShowClientTextbox(doc);
	}

	/**
	 * Creates a default TextFormat.
	 */

	private static final TextFormat createDefaultTextFormat(double rotation) {
		// Wrap mode 0 and anchor 1 are set; anchor 1 is one of the codes updateTextToolbarState
		// shows as vertical center.
		int alignmentType;
		TextFormat textFormat = new TextFormat();

		alignmentType = 0;
		textFormat.setWrapMode(alignmentType);

		alignmentType = 1;
		textFormat.setAnchorType(alignmentType);

		// The rotation is truncated to an int before rounding. For example, 90 gives (90+45)/90 =
		// 1, then (4-1)%4 = 3; 270 gives 315/90 = 3, then 1; 30 gives 75/90 = 0, then 4%4 = 0.
		if (rotation != 0) {
			// nearest quarter turn, counted the other way round
			textFormat.setFontRotation((4 - ((int) rotation + 45) / 90) % 4);
		}

		return textFormat;
	}

	/**
	 * Returns a currently edited text Document.
	 *
	 * @param editorActivity
	 *            the editor activity
	 * @return a currently edited text Document.
	 */
	public static DefaultStyledDocument getCurrentTextDocument(ShowEditorActivity editorActivity) {
		// For tables this returns the selected cell's document, or null when no cell is selected,
		// and expects the same tracker types as above. For other shapes it returns the client text
		// box's document, or null when there is none or no active shape.
		IShape shape = editorActivity.getActiveShape();
		DefaultStyledDocument doc = null;
		if (shape != null) {
			if (shape instanceof ShowTableShape) {
				Tracker<?> tracker = editorActivity.getActiveSlideView().getTracker();
				@SuppressWarnings("unchecked")
				ShapeBoundsTracker<IShape> tableTracker = (ShapeBoundsTracker<IShape>) tracker;
				@SuppressWarnings("unchecked")
				TableCellTracker<IShape> cellTracker = (TableCellTracker<IShape>) tableTracker.getExtraData();
				CellInfo cellInfo = cellTracker.getSelectedCellInfo();
				if (cellInfo != null) {
					doc = cellInfo.getSelectedCell().getTextBody().getDefaultStyledDocument();
				}
			} else {
				ShowClientTextbox cb = (ShowClientTextbox) shape.getClientTextbox();
				if (cb != null) {
					doc = cb.getDoc();
				}
			}
		}
		return doc;
	}

	/** @return root view which is being used to edit text. */
	public EditorRootView getRootView() {
		// Null until getEditTextInline has created the inline editor.
		if (editTextInline != null)
			return editTextInline.getRootView();
		return null;
	}

	/** @return current editing shape. */
	public IShape getEditingShape() {
		// The shape is read from the edited document's shape link, not from the active selection.
		EditorRootView rootView = getRootView();
		return (rootView != null) ? rootView.getDocument().getShapeObject() : null;
	}

	/**
	 * Returns whether the action bar needs redrawing. Unknown IDs return false. Undo and redo are
	 * refreshed on every call whatever the ID.
	 */
	@Override
	public boolean updateActionState(IActionbarManager m, ActionStateEvent event) {
		boolean needUpdate = false;

		int actionID = event.getActionID();
		Object o = event.getNewValue();
		IItemStateContainer manager = activity.getWidgetStateDelegator();

		// update state; the result tells whether the ActionBar needs an update
		if (actionID == R.id.show_action_switch_edit_mode || actionID == R.id.show_action_format_text_font_name) {
			// The new value's type depends on the action: a String for the edit-mode switch and
			// font name, an Integer for the color items, and a Boolean for bullets.
			manager.setSelected(actionID, (String) o);
			needUpdate = true;
		} else if (actionID == R.id.show_action_format_shape_fill_color || actionID == R.id.show_action_format_shape_line_color
				|| actionID == R.id.show_action_format_text_font_color || actionID == R.id.show_action_format_slide_background) {
			manager.setSelected(actionID, (Integer) o);
			needUpdate = true;
		} else if (actionID == R.id.show_action_format_text_align_center || actionID == R.id.show_action_format_text_align_justify
				|| actionID == R.id.show_action_format_text_align_left || actionID == R.id.show_action_format_text_align_right
				|| actionID == R.id.show_action_format_text_vertical_align_top
				|| actionID == R.id.show_action_format_text_vertical_align_center
				|| actionID == R.id.show_action_format_text_vertical_align_bottom) {
			// Only the fired item is marked selected; its sibling alignment items are not cleared
			// here.
			manager.setSelected(actionID, true);
			needUpdate = true;
		} else if (actionID == R.id.show_action_format_text_font_bullet) {
			manager.setSelected(actionID, ((Boolean) o).booleanValue());
			needUpdate = true;
		} else if (actionID == R.id.show_action_edit_text_copy
				|| actionID == R.id.show_action_format_shape_bring_backward
				|| actionID == R.id.show_action_format_shape_bring_forward
				|| actionID == R.id.show_action_format_shape_bring_to_back
				|| actionID == R.id.show_action_format_shape_bring_to_front
				|| actionID == R.id.show_action_format_shape_rotate_left_90
				|| actionID == R.id.show_action_format_shape_rotate_right_90
				|| actionID == R.id.show_action_format_shape_flip_horizontal
				|| actionID == R.id.show_action_format_shape_flip_vertical) {
			// These actions change nothing here beyond requesting a redraw.
			needUpdate = true;
		}
		else if (actionID == R.id.show_action_format_shape_table_firstrow
				|| actionID == R.id.show_action_format_shape_table_firstcol
				|| actionID == R.id.show_action_format_shape_table_lastrow
				|| actionID == R.id.show_action_format_shape_table_lastcol
				|| actionID == R.id.show_action_format_shape_table_bandrow
				|| actionID == R.id.show_action_format_shape_table_bandcol) {
			// Table style toggles are re-read from the active shape's table properties rather than
			// from the event value.
			needUpdate = true;
			IShape targetShape = activity.getActiveShape();
			updateTableStyleOptionState(manager, targetShape);
		}
		updateUndoSupportState(manager, false);

		return needUpdate;
	}

	@Override
	public boolean updateActionTypeState(IActionbarManager m, ActionStateEvent event) {
		// A null type name maps to NOTHING and returns false. FONT_STYLE invalidates the action
		// bar itself and then returns false, so the bar is not redrawn twice. Slide-show
		// navigation is handled by the activity.
		boolean needUpdate = true;

		String actionType = event.getActionType();
		Object obj = event.getNewValue();
		ShowAction.ShowActionType type = actionType != null ? ShowAction.ShowActionType
				.fromName(actionType) : ShowAction.ShowActionType.NOTHING;
		IItemStateContainer manager = activity.getWidgetStateDelegator();

		switch (type) {
		case FONT_SIZE:
			updateFontSizeActionState(manager, (String) obj);
			break;
		case FONT_STYLE:
			updateTextStyleActionState(manager, needUpdate);
			needUpdate = false;
			break;
		case SHAPE_STYLE:
			// Passes true for hasTargetShape, so this case expects an active shape.
			updateShapeActionState(manager, activity.getActiveShape(), true);
			break;
		case SLIDE_SHOW_NAVIGATION:
			activity.updateSlideShowNavigationState();
			needUpdate = false;
			break;
		default:
			needUpdate = false;
			break;
		}
		updateUndoSupportState(manager, false);

		return needUpdate;
	}

	/**
	 * A bare caret takes bold, italic, subscript and superscript from the input context. A
	 * selection, or no inline editor, uses ShowFontState over the range; outside text edit mode
	 * that range is the whole document. With no document all four are cleared.
	 */
	private void updateTextStyleActionState(IItemStateContainer manager, boolean needInvalidate) {
		boolean isBold = false;
		boolean isItalic = false;
		boolean isSubscript = false;
		boolean isSuperscript = false;
		IShape targetShape = activity.getCore().getActiveShape();
		DefaultStyledDocument document = ShowTextUtils.getDocument(targetShape);
		EditorRootView rootView = getRootView();
		if (document != null) {
			int startOffset = 0;
			int endOffset = document.getLength();
			if (isTextEditMode()) {
				startOffset = rootView.getSelectionStart();
				endOffset = rootView.getSelectionEnd();
			}

			if(rootView != null && !rootView.getSelection().current().isSelection()) {
				isBold = InputContextResolver.isBold(rootView);
				isItalic = InputContextResolver.isItalic(rootView);
				isSubscript = InputContextResolver.isSubscript(rootView);
				isSuperscript = InputContextResolver.isSuperscript(rootView);				
			} else {
				ShowFontState fontState = new ShowFontState(document, startOffset, endOffset);
				isBold = fontState.isBold();
				isItalic = fontState.isItalic();
				isSubscript = fontState.isSubscript();
				isSuperscript = fontState.isSuperscript();
			}
		}

		manager.setSelected(R.id.show_action_format_text_font_bold, isBold);
		manager.setSelected(R.id.show_action_format_text_font_italic, isItalic);
		manager.setSelected(R.id.show_action_format_text_font_sub, isSubscript);
		manager.setSelected(R.id.show_action_format_text_font_super, isSuperscript);

		if (needInvalidate) {
			actionbarInvalidate();
		}
	}

	/**
	 * Undo and redo follow the undo support of the activity's undo context.
	 */
	private void updateUndoSupportState(IItemStateContainer manager, boolean needInvalidate) {
		manager.setEnabled(R.id.show_action_redo, activity.getShowAndroidUndoContext().getUndoSupport().canRedo());
		manager.setEnabled(R.id.show_action_undo, activity.getShowAndroidUndoContext().getUndoSupport().canUndo());

		if (needInvalidate) {
			actionbarInvalidate();
		}
	}

	/**
	 * Any document change can alter both save eligibility and undo history, so both are refreshed
	 * and the action bar is invalidated.
	 */
	@Override
	public void documentChanged(DocumentChangeEvent evt) {
		updateToolbarSaveButtonState();
		ShowEditorActivity activity = this.activity;
		IItemStateContainer widgetStateDelegator = activity.getWidgetStateDelegator();
		updateUndoSupportState(widgetStateDelegator, true);
	}

	/**
	 * Skips the invalidation when the activity has no action-bar manager.
	 */
	private void actionbarInvalidate() {
		IActionbarManager actionbarManager = activity.getActionbarManager();
		if (actionbarManager != null) {
			actionbarManager.invalidate();
		}
	}
}
