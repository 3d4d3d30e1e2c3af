package com.tf.thinkdroid.show;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.seltatec.io.DocumentSession;
import com.tf.common.framework.context.DocumentContext;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeRange;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.show.spopup.view.ShowPopupMenu;
import com.tf.thinkdroid.spopup.v2.container.SubTabActionContent;
import com.tf.thinkdroid.spopup.v2.item.ImageButtonItem2;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ActionStateEvent;
import com.tf.thinkdroid.common.app.ResultInfo;
import com.tf.thinkdroid.common.app.StateUpdater;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.text.FontListLoader;
import com.tf.thinkdroid.common.util.LayoutUtil;
import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.common.widget.IActionbarContainer;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.IItemStateContainer;
import com.tf.thinkdroid.common.widget.OnPrepareOptionsMenuListener;
import com.tf.thinkdroid.common.widget.contextmenu.ViewInvoker;
import com.tf.thinkdroid.common.widget.track.ShapeBoundsTracker;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.show.action.DeleteSlideAction;
import com.tf.thinkdroid.show.action.Cut;
import com.tf.thinkdroid.show.action.DuplicateShapeAction;
import com.tf.thinkdroid.show.action.EffectMenuAction;
import com.tf.thinkdroid.show.action.EffectSelectAction;
import com.tf.thinkdroid.show.action.EntranceEffectAction;
import com.tf.thinkdroid.show.action.ExitEffectAction;
import com.tf.thinkdroid.show.action.DeselectTrackAction;
import com.tf.thinkdroid.show.action.GroupAction;
import com.tf.thinkdroid.show.action.SlideTrackAction;
import com.tf.thinkdroid.show.action.UngroupAction;
import com.tf.thinkdroid.show.action.DuplicateSlideAction;
import com.tf.thinkdroid.show.action.EditTextAction;
import com.tf.thinkdroid.show.action.FormatShapeFillColorAction;
import com.tf.thinkdroid.show.action.FormatShapeFlipHorizontalAction;
import com.tf.thinkdroid.show.action.FormatShapeFlipVerticalAction;
import com.tf.thinkdroid.show.action.FormatShapeImageStyleAction;
import com.tf.thinkdroid.show.action.FormatShapeLineColorAction;
import com.tf.thinkdroid.show.action.FormatShapeRotateLeftAction;
import com.tf.thinkdroid.show.action.FormatShapeRotateRightAction;
import com.tf.thinkdroid.show.action.FormatShapeStyleAction;
import com.tf.thinkdroid.show.action.FormatSlideBackgroundAction;
import com.tf.thinkdroid.show.action.FormatSlideLayoutAction;
import com.tf.thinkdroid.show.action.FormatSlideTransitionAction;
import com.tf.thinkdroid.show.action.FormatTextAlignCenterAction;
import com.tf.thinkdroid.show.action.FormatTextAlignJustifyAction;
import com.tf.thinkdroid.show.action.FormatTextAlignLeftAction;
import com.tf.thinkdroid.show.action.FormatTextAlignRightAction;
import com.tf.thinkdroid.show.action.FormatTextFontBiggerAction;
import com.tf.thinkdroid.show.action.FormatTextFontBoldAction;
import com.tf.thinkdroid.show.action.FormatTextFontBulletAction;
import com.tf.thinkdroid.show.action.FormatTextFontColorAction;
import com.tf.thinkdroid.show.action.FormatTextFontItalicAction;
import com.tf.thinkdroid.show.action.FormatTextFontNameAction;
import com.tf.thinkdroid.show.action.FormatTextFontSizeAction;
import com.tf.thinkdroid.show.action.FormatTextFontSmallerAction;
import com.tf.thinkdroid.show.action.FormatTextFontSubAction;
import com.tf.thinkdroid.show.action.FormatTextFontSuperAction;
import com.tf.thinkdroid.show.action.FormatTextVerticalAlignBottomAction;
import com.tf.thinkdroid.show.action.FormatTextVerticalAlignCenterAction;
import com.tf.thinkdroid.show.action.FormatTextVerticalAlignTopAction;
import com.tf.thinkdroid.show.action.InsertAutoShapeAction;
import com.tf.thinkdroid.show.action.InsertPictureFromCameraAction;
import com.tf.thinkdroid.show.action.InsertPictureFromGalleryAction;
import com.tf.thinkdroid.show.action.InsertShapeFromScribblePadAction;
import com.tf.thinkdroid.show.action.InsertSlideAction;
import com.tf.thinkdroid.show.action.MergeTableCellsAction;
import com.tf.thinkdroid.show.action.OpenAction;
import com.tf.thinkdroid.show.action.PageScrollingAction;
import com.tf.thinkdroid.show.action.PreferencesAction;
import com.tf.thinkdroid.show.action.PropertiesAction;
import com.tf.thinkdroid.show.action.PopupAction;
import com.tf.thinkdroid.show.action.SaveAction;
import com.tf.thinkdroid.show.action.SaveAsAction;
import com.tf.thinkdroid.show.action.SaveAsPdfAction;
import com.tf.thinkdroid.show.action.SendAction;
import com.tf.thinkdroid.show.action.ShapeBringBackward;
import com.tf.thinkdroid.show.action.ShapeBringForward;
import com.tf.thinkdroid.show.action.ShapeBringToBack;
import com.tf.thinkdroid.show.action.ShapeBringToFront;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.action.ShowActionDelegator;
import com.tf.thinkdroid.show.action.ShowCommentAction;
import com.tf.thinkdroid.show.action.SwitchEditModeAction;
import com.tf.thinkdroid.show.action.SwitchFlowModeAction;
import com.tf.thinkdroid.show.action.ViewNoteAction;
import com.tf.thinkdroid.show.common.widget.DrawableSlidesView;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;
import com.tf.thinkdroid.show.text.action.BackspaceAction;
import com.tf.thinkdroid.show.text.action.CopyStyledTextAction;
import com.tf.thinkdroid.show.text.action.DeleteSelectionAction;
import com.tf.thinkdroid.show.text.action.FontSizeSmallerAction;
import com.tf.thinkdroid.show.text.action.FontSubscriptAction;
import com.tf.thinkdroid.show.text.action.FontSuperscriptAction;
import com.tf.thinkdroid.show.text.action.IncreaseIndentAction;
import com.tf.thinkdroid.show.text.action.MoveCaretAction;
import com.tf.thinkdroid.show.text.action.PasteText;
import com.tf.thinkdroid.show.text.action.SelectAllAction;
import com.tf.thinkdroid.show.text.action.SelectLineAction;
import com.tf.thinkdroid.show.text.action.SelectParagraphAction;
import com.tf.thinkdroid.show.text.action.SelectWordAction;
import com.tf.thinkdroid.show.text.action.ShowSoftInputAction;
import com.tf.thinkdroid.show.view.EditableShowUIInitializer;
import com.tf.thinkdroid.show.view.EditableSlideViewProvider;
import com.tf.thinkdroid.show.view.SlideViewProvider;
import com.tf.thinkdroid.show.widget.EditableSlideView;
import com.tf.thinkdroid.show.widget.ShowShapeBoundsAdapter;
import com.tf.thinkdroid.show.widget.SlideView;
import com.tf.thinkdroid.show.widget.adapter.AsyncSlidePreviewDrawableAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import com.tf.thinkdroid.common.util.UtilMarker;
import com.tf.show.doc.ShowComment;
import com.tf.thinkdroid.common.widget.track.TargetChangeListener;

/**
 * The presentation editor screen. The document is opened through the {@link Show} core, whose
 * active slide is shown in the slide view with the slides strip beside it; the mode handler
 * switches between viewing and editing, and edits are recorded through the undo context.
 */
public abstract class ShowEditorActivity extends ShowActivity
		implements IActionbarContainer, OnPrepareOptionsMenuListener {

	/** When the screen was created, in milliseconds. */
	protected long time;

	/** Whether the screen is in portrait orientation. */
	protected boolean portrait;

	/** Whether the document may be edited. */
	protected boolean editable;

	/** The ids of the popup contents, by slot (0 to 26); ShowPopupMenu fills them as it builds the panels. */
	public final int[] contentIds = new int[27];

	/** The animations of the current slide as the animation popup lists them (slot 7 of contentIds). */
	public LinkedList<AnimationInfo> historyList = new LinkedList<AnimationInfo>();

	/** The popups of the slide (ShowPopupMenu builds them into it), made on first use. */
	private SPopupManager slideSpopupManager;

	/** Switches between viewing, editing and the limited mode, and keeps the text editing. */
	protected final ShowModeHandler modeHandler = new ShowModeHandler(this);

	/** Opens the table panel of the popup at the context menu's place. */
	protected final ViewInvoker tableEditor = new ViewInvoker() {
		public void invokeView(int x, int y) {
			ISPopupManager sPopupManager = getSPopupManager();
			if (sPopupManager != null) {
				sPopupManager.showSPopupContent(R.id.show_action_format_shape_table);
			}
		}
	};

	private WidgetStateDelegator widgetStateDelegator;

	private ShowAndroidUndoContextImpl undoContext;

	private ShowActionDelegator actionDelegator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initializeEnvironment();
		super.onCreate(savedInstanceState);
	}

	/** Reads the orientation and whether the document may be edited. */
	protected boolean initializeEnvironment() {
		portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		editable = !isPreviewMode() && !isReadOnly();
		return true;
	}

	public final boolean isPortrait() {
		return portrait;
	}

	public final boolean isLandscape() {
		return !portrait;
	}

	/** A preview opened for attaching shows the document but does not edit it. */
	public final boolean isPreviewMode() {
		return isPreviewIntent();
	}


	/** Shows a toast at the gravity given. */
	public final void showToastMessage(String message, int gravity) {
		showToastAtGravity(message, 0, gravity);
	}

	// ---- the window: the layout under the action bar and the popup

	/** The layout is put under the action bar, inside the popup's frame. */
	@Override
	public void setContentView(int layoutResID) {
		View root = LayoutUtil.createRootView(this, layoutResID);
		if (root != null) {
			super.setContentView(root);
		} else {
			super.setContentView(layoutResID);
		}
	}

	public Object getActionbarContainer() {
		return this;
	}

	@Override
	public IActionbarManager getActionbarManager() {
		ActionBarController manager = super.getActionbarManager();
		return manager instanceof IActionbarManager ? (IActionbarManager) manager : null;
	}

	public void setActionbarManager(IActionbarManager actionbarManager) {
		super.setActionbarManager(actionbarManager);
	}

	/** The action bar is made with the layout, in {@link #setContentView(int)}. */
	@Override
	public void createActionbarManager() {
	}

	/** The state of the action bar and popup items, by action id. */
	public IItemStateContainer getWidgetStateDelegator() {
		if (widgetStateDelegator == null) {
			widgetStateDelegator = new WidgetStateDelegator(this);
		}
		return widgetStateDelegator;
	}

	// ---- set-up

	/**
	 * Connects the core and opens the document; the screen's views and edit bar are built once the
	 * document has been read ({@link #lazyInitUI()}, state 2).
	 */
	@Override
	public void initWidgets() {
		initializeCoreElements();
		initializeActionMap();
		openDocument();
	}

	/** Opens the document of the intent through the open action. */
	protected void openDocument() {
		if (getIntent().getData() != null && core.getDocument() == null) {
			new OpenAction(this, -1).action(new ActionParams());
		}
	}

	/** Connects the core's document, slide and shape changes to the screen. */
	protected void initializeCoreElements() {
		undoContext = new ShowAndroidUndoContextImpl(this);
		actionDelegator = ShowActionDelegator.create$(undoContext);
		core.addDocumentStateChangeListener(new EditorDocStateChangeHandler(this));
		core.addActiveSlideChangeListener(new EditorActiveSlideChangeHandler(this));
		core.addActiveShapeChangeListener(new EditorActiveShapeChangeHandler(this));
		core.getDocumentController().addDocumentChangeListener(modeHandler);
		getViewProvider();
	}

	/** After an action ran, the mode handler brings the edit items up to date. */
	@Override
	public StateUpdater createStateUpdater() {
		return new StateUpdater() {
			public boolean updateForMessage(ResultInfo result) {
				return modeHandler.updateActionTypeState(getActionbarManager(),
						new ActionStateEvent(result.code, result.message, null, result.extra));
			}

			public boolean updateForAction(ResultInfo result) {
				return modeHandler.updateActionState(getActionbarManager(),
						new ActionStateEvent(result.code, result.message, null, result.extra));
			}
		};
	}

	/** The actions are made as they are first asked for, in {@link #getAction(int)}. */
	protected void initializeActionMap() {
	}

	/** Builds the slide view, the slides strip and the action bars. */
	protected abstract void initializeUI(Context c);

	/** Finishes the parts of the screen that wait for the document. */
	protected abstract void lazyInitializeUI();

	/** Called once the document has been read (state 2). */
	protected void lazyInitUI() {
		lazyInitializeUI();
	}

	protected abstract void initializeEditBar(Context c);

	@Override
	protected SlideViewProvider createViewProvider() {
		return new EditableSlideViewProvider(this, core);
	}

	/** The action of the id, or null when the screen has none; it is made the first time it is asked for. */
	@Override
	public ShowAction getAction(int commandId) {
		ViewAction action = super.getAction(commandId);
		if (action == null) {
			action = createAction(commandId);
			if (action != null) {
				putAction(commandId, action);
			}
		}
		return action instanceof ShowAction ? (ShowAction) action : null;
	}

	/** The action that the menus, action bars and popups of the editor run for the id. */
	protected ShowAction createAction(int id) {
		switch (id) {
		case R.id.show_action_slideshow:
			// the slide show item starts the show from the active slide
			return new ShowAction(this, id) {
				@Override
				protected void doIt(ActionParams params) {
					startSlideShow();
				}
			};
		case R.id.show_action_save:
			return new SaveAction(this, id);
		case R.id.show_action_save_as:
			return new SaveAsAction(this, id);
		case R.id.show_action_save_as_pdf:
			return new SaveAsPdfAction(this, id);
		case R.id.show_action_delete_slide:
			return new DeleteSlideAction(this, id);
		case R.id.show_action_switch_edit_mode:
			return new SwitchEditModeAction(this, id);
		case R.id.show_action_flow_viewmode:
		case R.id.show_action_flow_editmode:
			return new SwitchFlowModeAction(this, id);
		case R.id.show_action_edit_text_select_all:
			return new SelectAllAction(this, id);
		case R.id.show_action_send:
			return new SendAction(this, id);
		case R.id.show_action_properties:
			return new PropertiesAction(this, id);
		case R.id.show_action_insert_object_spopup:
		case R.id.show_action_properties_spopup:
			return new PopupAction(this, id);
		case R.id.show_action_preferences:
			return new PreferencesAction(this, id);
		case R.id.show_action_page_scrolling:
			return new PageScrollingAction(this, id);
		case R.id.show_action_insert_comment:
		case R.id.cmd_new_comment:
		case R.id.cmd_delete_comment:
		case R.id.cmd_delete_comment_context:
		case R.id.cmd_copy_comment:
			return new ShowCommentAction(this, id);
		case R.id.show_action_view_note:
			return new ViewNoteAction(this, id);
		case R.id.show_action_duplicate_shape:
			return new DuplicateShapeAction(this, id);
		case R.id.show_action_delete_shape:
			return new Cut(this, id);
		case R.id.show_action_table_merge_cells:
			return new MergeTableCellsAction(this, id);
		case R.id.show_action_group_shape:
			return new GroupAction(this, id);
		case R.id.show_action_ungroup_shape:
			return new UngroupAction(this, id);
		case R.id.show_action_format_multi_selection_by_context:
			return new SlideTrackAction(this, id);
		case R.id.show_action_format_end_multi_selection_by_context:
			return new DeselectTrackAction(this, id);
		case R.id.show_action_duplicate_slide:
			return new DuplicateSlideAction(this, id);
		case R.id.show_action_edit_text:
			return new EditTextAction(this, id);
		case R.id.show_action_format_shape_bring_backward:
			return new ShapeBringBackward(this, id);
		case R.id.show_action_format_shape_bring_forward:
			return new ShapeBringForward(this, id);
		case R.id.show_action_format_shape_bring_to_back:
			return new ShapeBringToBack(this, id);
		case R.id.show_action_format_shape_bring_to_front:
			return new ShapeBringToFront(this, id);
		case R.id.show_action_format_shape_fill_color:
			return new FormatShapeFillColorAction(this, id);
		case R.id.show_action_format_shape_line_color:
			return new FormatShapeLineColorAction(this, id);
		case R.id.show_action_format_shape_flip_horizontal:
			return new FormatShapeFlipHorizontalAction(this, id);
		case R.id.show_action_format_shape_flip_vertical:
			return new FormatShapeFlipVerticalAction(this, id);
		case R.id.show_action_format_shape_rotate_left_90:
			return new FormatShapeRotateLeftAction(this, id);
		case R.id.show_action_format_shape_rotate_right_90:
			return new FormatShapeRotateRightAction(this, id);
		case R.id.show_action_format_shape_style:
			return new FormatShapeStyleAction(this, id);
		case R.id.show_action_format_shape_image_style:
			return new FormatShapeImageStyleAction(this, id);
		case R.id.show_action_insert_slide:
			return new InsertSlideAction(this, id);
		case R.id.show_action_format_slide_layout:
			return new FormatSlideLayoutAction(this, id);
		case R.id.show_action_format_slide_background:
			return new FormatSlideBackgroundAction(this, id);
		case R.id.show_action_slide_transition:
			return new FormatSlideTransitionAction(this, id);
		case R.id.item_animation_effect:
			return new EffectMenuAction(this, id);
		case R.id.item_entrance_category:
			return new EntranceEffectAction(this, id);
		case R.id.item_exit_category:
			return new ExitEffectAction(this, id);
		case R.id.effect_menu_item:
			return new EffectSelectAction(this, id);
		case R.id.show_action_format_text_align_left:
			return new FormatTextAlignLeftAction(this, id);
		case R.id.show_action_format_text_align_center:
			return new FormatTextAlignCenterAction(this, id);
		case R.id.show_action_format_text_align_right:
			return new FormatTextAlignRightAction(this, id);
		case R.id.show_action_format_text_align_justify:
			return new FormatTextAlignJustifyAction(this, id);
		case R.id.show_action_format_text_font_bold:
			return new FormatTextFontBoldAction(this, id);
		case R.id.show_action_format_text_font_italic:
			return new FormatTextFontItalicAction(this, id);
		case R.id.show_action_format_text_font_name:
			return new FormatTextFontNameAction(this, id);
		case R.id.show_action_format_text_font_size:
			return new FormatTextFontSizeAction(this, id);
		case R.id.show_action_format_text_font_bigger:
			return new FormatTextFontBiggerAction(this, id);
		case R.id.show_action_format_text_font_smaller:
			return new FormatTextFontSmallerAction(this, id);
		case R.id.show_action_format_text_font_color:
			return new FormatTextFontColorAction(this, id);
		case R.id.show_action_format_text_font_bullet:
			return new FormatTextFontBulletAction(this, id);
		case R.id.show_action_format_text_font_sub:
			return new FormatTextFontSubAction(this, id);
		case R.id.show_action_format_text_font_super:
			return new FormatTextFontSuperAction(this, id);
		case R.id.show_action_format_text_vertical_align_top:
			return new FormatTextVerticalAlignTopAction(this, id);
		case R.id.show_action_format_text_vertical_align_center:
			return new FormatTextVerticalAlignCenterAction(this, id);
		case R.id.show_action_format_text_vertical_align_bottom:
			return new FormatTextVerticalAlignBottomAction(this, id);
		case R.id.show_action_insert_autoshape:
			return new InsertAutoShapeAction(this, id);
		case R.id.show_action_insert_picture_from_camera:
			return new InsertPictureFromCameraAction(this, id);
		case R.id.show_action_insert_picture_from_gallery:
			return new InsertPictureFromGalleryAction(this, id);
		case R.id.show_action_insert_shape_from_scribble_pad:
			return new InsertShapeFromScribblePadAction(this, id);
		case R.id.show_action_edit_text_move_caret:
			return new MoveCaretAction(this, id);
		case R.id.show_action_edit_text_select_line:
			return new SelectLineAction(this, id);
		case R.id.show_action_edit_text_select_paragraph:
			return new SelectParagraphAction(this, id);
		case R.id.show_action_edit_text_copy:
			return new CopyStyledTextAction(this, id);
		case R.id.show_action_edit_text_cut:
			return new DeleteSelectionAction(this, id);
		case R.id.show_action_edit_text_paste:
			return new PasteText(this, id);
		case R.id.show_action_edit_text_delete_backward:
			return new BackspaceAction(this, id);
		case R.id.show_action_edit_text_paragraph_increase_indent:
			return new IncreaseIndentAction(this, id);
		case R.id.show_action_edit_text_font_smaller:
			return new FontSizeSmallerAction(this, id);
		case R.id.show_action_edit_text_font_subscript:
			return new FontSubscriptAction(this, id);
		case R.id.show_action_edit_text_font_superscript:
			return new FontSuperscriptAction(this, id);
		case R.id.show_action_edit_text_select_word:
			return new SelectWordAction(this, id);
		case R.id.show_action_edit_text_show_soft_input:
			return new ShowSoftInputAction(this, id);
		default:
			return null;
		}
	}

	private ShowPopupMenu spopupViewManager;

	/** The slide's popup menu (its panels are built by {@link #setFontNames()}), made on first use. */
	public ShowPopupMenu getSpopupViewManager() {
		if (spopupViewManager == null) {
			spopupViewManager = new ShowPopupMenu(this);
		}
		return spopupViewManager;
	}

	/** Builds the popup menu's panels with the fonts of the device; their ids fill contentIds. */
	public void setFontNames() {
		List<String> fonts = getFontList();
		if (fonts.isEmpty()) {
			// a device that lists no fonts still draws with the show's default font
			fonts.add(com.tf.common.font.FontManager.getDefaultFontNameForShow());
		}
		getSpopupViewManager().buildPanel(fonts.toArray(new String[fonts.size()]));
	}

	/** The group items and sub-tab contents of the popup's action tabs, by slot (ShowPopupMenu fills them). */
	public final ImageButtonItem2[] groupItems = new ImageButtonItem2[14];
	public final SubTabActionContent[] subTabContents = new SubTabActionContent[14];

	/** The content ids of the chart style menus, by chart type (ShowPopupMenu makes them). */
	public Map chartMenuIds;

	/** Set while the presentation mode waits for the popup to be shown. */
	public boolean pendingOrientation2;

	private FinderView finderView;

	/** Enters or leaves the presentation mode (the slide alone on the screen). */
	public void setPresentationMode(boolean presentation) {
		getStateManager().setMode(presentation ? 4 : 0);
	}

	/** Leaves the preview mode: the editor's state goes back to idle. */
	public void onRestoreState() {
		getStateManager().setMode(0);
	}

	/** The find bar of the screen, made on first use. */
	public FinderView getFinderView() {
		if (finderView == null) {
			finderView = new FinderView(this);
		}
		return finderView;
	}

	/** Makes room around the slide area (for the popup and the keyboard). */
	public void setSlideMargins(int left, int top, int right, int bottom) {
		View slides = findViewById(R.id.show_ui_screen_scroller);
		if (slides != null && slides.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) slides.getLayoutParams()).setMargins(left, top, right, bottom);
			slides.requestLayout();
		}
	}

	/** The popup manager of the slide's popups; none is shown until a popup is built into it. */
	public SPopupManager getSlideSpopupManager() {
		if (slideSpopupManager == null) {
			slideSpopupManager = new SPopupManager(this);
		}
		return slideSpopupManager;
	}

	public ShowModeHandler getModeHandler() {
		return modeHandler;
	}

	/** The undo context that records the editor's edits and plays them back. */
	public ShowAndroidUndoContextImpl getShowAndroidUndoContext() {
		return undoContext;
	}

	/** The edit operations on the document, recorded in the undo context. */
	public ShowActionDelegator getActionDelegator() {
		return actionDelegator;
	}

	// ---- the slide view and the edit bar

	/** Takes the slide views off the screen before the layout is inflated again. */
	protected void unload() {
		if (getContextMenuHandler() != null) {
			getContextMenuHandler().dismissCurrentContextMenu();
		}
		FrameLayout screen = (FrameLayout) findViewById(R.id.show_ui_screen);
		if (screen != null) {
			screen.removeAllViews();
		}
		getViewProvider().setSlideViewsEmpty();
		EditableShowUIInitializer.remove(this);
	}

	/** Switches between the edit mode and the view mode. */
	public void toggleEditMode() {
		modeHandler.setMode(modeHandler.isEditMode() ? ShowModeHandler.MODE_VIEW : ShowModeHandler.MODE_EDIT);
	}

	/** Turns the flow of slides on or off. */
	public void toggleFlowMode() {
		mFlowModeManager.toggleFlowMode();
	}

	/** Closes the content the popup shows (a chooser of shapes, colours...), if one is open. */
	public void closePopup() {
		ISPopupManager sPopupManager = getSPopupManager();
		if (sPopupManager != null && sPopupManager.isShowSPopupContent()) {
			sPopupManager.hideSPopupContent();
		}
	}

	/** Shows the popup action bar with the edit items. */
	public void showEditBar() {
		ISPopupManager sPopupManager = getSPopupManager();
		if (sPopupManager != null && !isPreviewMode() && !mFlowModeManager.isFlowMode()) {
			sPopupManager.setSPopupActionbarUsingState(true);
			sPopupManager.showActionbar();
		}
		IActionbarManager actionbar = getActionbarManager();
		if (actionbar != null) {
			actionbar.setViewerMode(false);
		}
	}

	public void hideEditBar() {
		ISPopupManager sPopupManager = getSPopupManager();
		if (sPopupManager != null) {
			if (sPopupManager.isShowSPopupContent()) {
				sPopupManager.hideSPopupContent();
			}
			sPopupManager.setSPopupActionbarUsingState(false);
			sPopupManager.hideActionbar();
		}
		IActionbarManager actionbar = getActionbarManager();
		if (actionbar != null) {
			actionbar.setViewerMode(true);
		}
	}

	/** Lets the user select, move and resize the shapes of the slide shown. */
	public void showDrawingTracker() {
		SlideView slideView = getActiveSlideView();
		if (slideView instanceof EditableSlideView) {
			ShowShapeBoundsAdapter adapter = new ShowShapeBoundsAdapter(slideView, undoContext.getUndoSupport());
			slideView.setShapeBoundsAdapter(adapter, new Tracker.OnTargetChangeListener<IShape>() {
				public void onTargetChange(IShape oldTarget, IShape newTarget) {
					// in multi-selection the shapes selected so far stay selected beside the one tapped
					Tracker<IShape> tracker = getActiveSlideView() != null ? getActiveSlideView().<IShape>getTracker() : null;
					ShapeRange kept = tracker instanceof ShapeBoundsTracker && ((ShapeBoundsTracker<IShape>) tracker).multiSelectMode
							&& newTarget != null && core.getActiveSlide() != null
							? core.getActiveSlide().getShapes().getSelectedRange() : null;
					core.setActiveShapeId(newTarget != null ? newTarget.getShapeID() : -1L);
					if (kept != null) {
						kept.setSelected(true);
					}
				}
			});
			slideView.setTargetShape(getActiveShape());
		}
	}

	public void hideDrawingTracker() {
		SlideView slideView = getActiveSlideView();
		if (slideView != null) {
			slideView.setShapeBoundsAdapter(null, null);
		}
	}

	/** Enables the slide view and the quick buttons as far as the document allows. */
	protected void updateEditability() {
		FrameLayout screen = (FrameLayout) findViewById(R.id.show_ui_screen);
		if (screen != null) {
			AsyncShowDoc doc = core.getDocument();
			boolean enable = doc != null && doc.isEditableState(core.getActiveSlideIndex());
			View slideView = screen.getChildAt(0);
			if (slideView != null) {
				slideView.setEnabled(enable);
			}
			modeHandler.updateQuickButton(doc != null && doc.isComplete(), core.getActiveSlide() != null);
		}
	}

	/** The toolbar follows the edits: its items are enabled as the document and selection allow. */
	@Override
	public void onControlsToggled(boolean enabled) {
		super.onControlsToggled(enabled);
		if (modeHandler != null) {
			modeHandler.updateToolbarState();
		}
	}

	/** The active slide is drawn again: its image and its thumbnail in the slides strip. */
	public void invalidateActiveSlide() {
		SlideView slideView = getActiveSlideView();
		if (slideView != null) {
			slideView.invalidateCache();
		}
		int index = core.getActiveSlideIndex();
		if (index >= 0) {
			updateSlidesView(index, index);
		}
	}

	/** The thumbnails of the slides from first to last in the slides strip are drawn again. */
	public void updateSlidesView(int first, int last) {
		AsyncShowDoc doc = core.getDocument();
		DrawableSlidesView slides = (DrawableSlidesView) findViewById(R.id.show_ui_slidesview);
		if (doc != null && slides != null && slides.getAdapter() instanceof AsyncSlidePreviewDrawableAdapter) {
			for (int index = first; index <= last; index++) {
				((AsyncSlidePreviewDrawableAdapter) slides.getAdapter()).refreshDrawable(index);
			}
		}
	}

	/** The slide of the index has changed (it is written again when the document is saved). */
	public void registerModifiedSlideIndex(int slideIndex) {
		AsyncShowDoc doc = core.getDocument();
		if (doc != null && slideIndex >= 0) {
			doc.setModifiedSlide(doc.convertIndexToSlideId(slideIndex));
			doc.setModified(true);
		}
	}

	/** Sets the initial state of the edit items. */
	protected void initalizeItemStates() {
		IItemStateContainer delegator = getWidgetStateDelegator();
		delegator.setEnabled(R.id.show_action_save, false);
		delegator.setEnabled(R.id.show_action_save_options_menu, false);
		delegator.setEnabled(R.id.show_action_edit_text, false);
		delegator.setEnabled(R.id.show_action_delete_shape, false);
	}

	/** The window's progress indicator while the document is read. */
	protected void setEditbarProgressIndicator(boolean visible) {
		setProgressBarIndeterminateVisibility(visible);
	}

	/** Called when the portrait slides preview is allowed (or not) next to the soft keyboard. */
	public void updateSlidesHandlerState(boolean enable) {
	}

	/** The intent is pointed at the saved file, so a restart opens it. */
	public void updateIntent() {
		Intent intent = new Intent(getIntent());
		intent.setData(android.net.Uri.fromFile(new java.io.File(core.getFilePath())));
		setIntent(intent);
	}

	/** Keeps the state of the File menu's items up to date before it opens. */
	public boolean onPrepareOptionsMenu(ActionBarController actionBar) {
		return actionBar instanceof IActionbarManager ? onPrepareOptionsMenu((IActionbarManager) actionBar) : true;
	}

	public boolean onPrepareOptionsMenu(IActionbarManager menu) {
		modeHandler.updateToolbarSaveButtonState();
		AsyncShowDoc doc = core.getDocument();
		boolean complete = doc != null && doc.isComplete();
		menu.setEnabled(R.id.show_action_save_as, complete);
		menu.setEnabled(R.id.show_action_save_as_pdf, complete);
		menu.setEnabled(R.id.show_action_send, complete);
		return true;
	}

	// ---- what the document state handler asks of the screen

	/** Memory ran out: the user is told, and the screen ends when asked. */
	public void showOutOfMemoryError(String title, final boolean finish) {
		new AlertDialog.Builder(this).setTitle(title)
				.setMessage(R.string.show_msg_out_of_memory)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (finish) {
							finishActivity();
						}
					}
				}).show();
	}

	/** Ends the screen, offering to save a modified document only when asked. */
	public void finish(boolean askToSave) {
		if (askToSave) {
			finish();
		} else {
			finishActivity();
		}
	}

	/** The file list of the screen that opened the document must be read again. */
	public void setFileListChanged(boolean changed) {
		if (changed) {
			setRefreshResult();
		}
	}

	/** The document was saved under another name, which the title now shows. */
	public void setChangedFileName(String fileName) {
		IActionbarManager actionbar = getActionbarManager();
		if (actionbar != null && fileName != null) {
			actionbar.setActionbarTitle(fileName);
		}
	}

	/** Whether a thumbnail of the document may be kept for the file list. */
	public boolean canMakeThumbnail() {
		Intent intent = getIntent();
		return !intent.getBooleanExtra("newfile", false) && !intent.getBooleanExtra("templatefile", false)
				&& !intent.getBooleanExtra("is_cache_file", false) && !isPreviewMode();
	}

	/** The names of the fonts the text popup offers. */
	public List<String> getFontList() {
		return new ArrayList<String>(FontListLoader.loadFonts(this));
	}

	@Override
	public void onDestroy() {
		mFlowModeManager.destroy();
		if (viewProvider != null) {
			viewProvider.destroy();
		}
		core.destroy();
		super.onDestroy();
	}

	/**
	 * 지정된 ViewAction을 기본 ActionParams로 실행한다.
	 */
	static final class ViewActionRunnable
		implements Runnable {
		final ShowEditorActivity editor;
		final ViewAction target;
	
		ViewActionRunnable(ShowEditorActivity editor, ViewAction viewAction) {
			this.editor = editor;
			target = viewAction;
		}

		@Override
		public final void run() {
			// Each run() executes the stored action with a fresh default ActionParams.
			target.action(new ActionParams());
		}
	}

	/**
	 * Carries only the editor reference and adds no behaviour of its own.
	 */
	static final class EditorUtilMarker
		implements UtilMarker {
		final ShowEditorActivity editor;

		EditorUtilMarker(ShowEditorActivity editor) {
			this.editor = editor;
		}
	}

	static final class ActionbarRefreshRunnable
		implements Runnable {
		final ShowEditorActivity editor;
		ActionbarRefreshRunnable(ShowEditorActivity editor) {
			this.editor = editor;
		}
		@Override
		public final void run() {
			// Refreshes the editor's action bar and does nothing else.
			editor.getActionbarManager().refresh();
		}
	}

	static final class CommentTargetChangeListener
		implements TargetChangeListener {
		final ShowEditorActivity editor;
		CommentTargetChangeListener(ShowEditorActivity editor) {
			this.editor = editor;
		}
		@Override
		public final void onTargetChange(Object oldTarget, Object newTarget) {
			ShowComment newComment = (ShowComment) newTarget;
			// A cleared comment selection is passed as key 0.
			long key = newComment != null? newComment.getKey() : 0L;
			editor.slideController.setSelectedComment(key, false);
		}
	}
}
