/*
 * Drives the document editor screen. It builds a blank in-memory document when the launching
 * intent asks for a new file, and it registers action objects under resource ids with putAction.
 * Action bar buttons, option menus, a slide popup with font, paragraph, object and object-property
 * tabs, a format toolbar and context menus then trigger those actions by id alone. Setup runs in
 * stages: onCreate installs the key handler, onResume builds a new document, initializeUI and the
 * init overrides fill the action bar, and documentLoaded wires menus, slide bar and format toolbar
 * on the UI thread before setting mIsInit. A first-page thumbnail may show while pages format, and
 * pageFormatted hides it. Typed text passes through interceptText, backspace near a field is
 * reshaped in dispatchKeyEvent, and out-of-memory handling disables editing, after which the
 * toolbar and context-menu getters return null.
 */
package com.tf.thinkdroid.write.editor;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.box.onecloud.android.OneCloudData;
import com.lordedor.pansy3d.R;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.i18n.TFLocale;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.app.StateUpdater;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.upload.UploadUtil;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.PrintUtils;
import com.tf.thinkdroid.common.util.RunTimeProperties;
import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.IOnPreparePopupWindowListener;
import com.tf.thinkdroid.common.widget.OnPrepareOptionsMenuListener;
import com.tf.thinkdroid.common.widget.PopupItemProperties;
import com.tf.thinkdroid.common.widget.TFScrollView;
import com.tf.thinkdroid.common.widget.popup.ImageStyleViewFactory;
import com.tf.thinkdroid.common.widget.popup.ShapeStyleChooser;
import com.tf.thinkdroid.custom.pantech.PantechUtils;
import com.tf.thinkdroid.image.action.IImageStyleAction;
import com.tf.thinkdroid.spopup.SPopupSpecificViewCreator;
import com.tf.thinkdroid.spopup.SPopupUIStateUtils;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.thinkdroid.write.editor.action.Align;
import com.tf.thinkdroid.write.editor.action.ColumnFormat;
import com.tf.thinkdroid.write.editor.action.Copy;
import com.tf.thinkdroid.write.editor.action.Cut;
import com.tf.thinkdroid.write.editor.action.DeleteBackward;
import com.tf.thinkdroid.write.editor.action.DeleteShapeAction;
import com.tf.thinkdroid.write.editor.action.DeleteTableAction;
import com.tf.thinkdroid.write.editor.action.DrawingAddTextBoxAction;
import com.tf.thinkdroid.write.editor.action.Edit;
import com.tf.thinkdroid.write.editor.action.EditTableAction;
import com.tf.thinkdroid.write.editor.action.EditorOpen;
import com.tf.thinkdroid.write.editor.action.EditorPrintAction;
import com.tf.thinkdroid.write.editor.action.EditorShowPreferencesActivity;
import com.tf.thinkdroid.write.editor.action.FindNextAfterSelectingShape;
import com.tf.thinkdroid.write.editor.action.FontAction;
import com.tf.thinkdroid.write.editor.action.FontFormat;
import com.tf.thinkdroid.write.editor.action.FormatShapeFillColor;
import com.tf.thinkdroid.write.editor.action.FormatShapeImageStyle;
import com.tf.thinkdroid.write.editor.action.FormatShapeLineColor;
import com.tf.thinkdroid.write.editor.action.FormatShapeLineDash;
import com.tf.thinkdroid.write.editor.action.FormatShapeLineEnd;
import com.tf.thinkdroid.write.editor.action.FormatShapeLineWidth;
import com.tf.thinkdroid.write.editor.action.FormatShapeStyle;
import com.tf.thinkdroid.write.editor.action.HyperlinkAction;
import com.tf.thinkdroid.write.editor.action.Indent;
import com.tf.thinkdroid.write.editor.action.InsertAutoShapeAction;
import com.tf.thinkdroid.write.editor.action.InsertParagraphBreak;
import com.tf.thinkdroid.write.editor.action.InsertPictureFromCamera;
import com.tf.thinkdroid.write.editor.action.InsertPictureFromGallery;
import com.tf.thinkdroid.write.editor.action.InsertShape;
import com.tf.thinkdroid.write.editor.action.InsertShapeFromScribblePad;
import com.tf.thinkdroid.write.editor.action.InsertTableAction;
import com.tf.thinkdroid.write.editor.action.InsertTableRowColumnAction;
import com.tf.thinkdroid.write.editor.action.LineSpacing;
import com.tf.thinkdroid.write.editor.action.ListFormat;
import com.tf.thinkdroid.write.editor.action.MoveCaret;
import com.tf.thinkdroid.write.editor.action.ObjectProperty;
import com.tf.thinkdroid.write.editor.action.ParagraphAction;
import com.tf.thinkdroid.write.editor.action.Paste;
import com.tf.thinkdroid.write.editor.action.PasteText;
import com.tf.thinkdroid.write.editor.action.Redo;
import com.tf.thinkdroid.write.editor.action.Save;
import com.tf.thinkdroid.write.editor.action.SaveAs;
import com.tf.thinkdroid.write.editor.action.SaveAsPdf;
import com.tf.thinkdroid.write.editor.action.SelectAll;
import com.tf.thinkdroid.write.editor.action.SelectLine;
import com.tf.thinkdroid.write.editor.action.SelectParagraph;
import com.tf.thinkdroid.write.editor.action.SelectWord;
import com.tf.thinkdroid.write.editor.action.ShowFindDialogWithKeyboard;
import com.tf.thinkdroid.write.editor.action.ShowReplaceDialog;
import com.tf.thinkdroid.write.editor.action.ShowSoftInput;
import com.tf.thinkdroid.write.editor.action.ShowSoftInputList;
import com.tf.thinkdroid.write.editor.action.Styles;
import com.tf.thinkdroid.write.editor.action.UnderlineAction;
import com.tf.thinkdroid.write.editor.action.UnderlineColorAction;
import com.tf.thinkdroid.write.editor.action.Undo;
import com.tf.thinkdroid.write.editor.action.keyaction.EditorKeyActionManager;
import com.tf.thinkdroid.write.editor.widget.FormatToolbarManager;
import com.tf.thinkdroid.write.viewer.AndroidRootView;
import com.tf.thinkdroid.write.viewer.TextInterceptor;
import com.tf.thinkdroid.write.viewer.action.FindDefinition;
import com.tf.thinkdroid.write.viewer.action.GotoViewMode;
import com.tf.thinkdroid.write.viewer.action.SaveTo;
import com.tf.thinkdroid.write.viewer.action.ShowZoomDialog;
import com.tf.thinkdroid.write.viewer.action.TextToSpeechAction;
import com.tf.thinkdroid.write.viewer.action.ZoomFitToDisplay;
import com.tf.thinkdroid.write.widget.WriteContextMenuHandler;
import com.tf.write.memory.WriteMemoryManager;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Document;
import com.tf.write.model.Range;
import com.tf.write.model.Story;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.RootFieldPos;
import com.tf.write.model.properties.FieldProperties;
import com.tf.write.model.properties.RunProperties;
import com.tf.write.model.style.WriteDefaultLists;
import com.tf.write.model.style.WriteDefaultStyles;
import com.tf.write.model.style.WriteDefaultStylesFactory;
import com.tf.write.model.util.AndroidModelActionUtils;
import com.tf.write.view.Caret;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.DocumentSessionAdapter;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

/**
 * Editor activity layered on the shared document activity. It also serves as the text interceptor
 * whose interceptText receives typed characters, as the popup-window prepare listener, and as the
 * options-menu prepare listener that initActionbar hands to the action bar manager. Actions live
 * in the inherited action map keyed by resource id. Menus, bars, the slide popup and context menus
 * hold only ids, and getAction looks up the action when an item is used, so each id shown must
 * have an action put under it before the item is tapped.
 */
public class WriteEditorActivity extends WriteActivity implements TextInterceptor, IOnPreparePopupWindowListener, 
                                                                  OnPrepareOptionsMenuListener {
    /**
     * An ARGB colour int whose top byte 0xFF makes it fully opaque. It is static and not final, so
     * one assignment changes it for every instance of the class.
     */
    protected static int ACTIONBAR_TITLE_COLOR = 0xFFCDEEFF;
	/**
	 * Start stamp in milliseconds, set in onCreate only when the load-time display is switched on.
	 * showLoadingEllapseTime subtracts it from the current time. Because the field is static, a
	 * second editor instance overwrites the stamp of the first.
	 */
	public static long time = 0;
	
	/**
	 * Built lazily by getFormatToolbarManager and then reused. handleAfterOutOfMemoryImpl hides
	 * the toolbar but keeps this instance.
	 */
	protected FormatToolbarManager mFormatToolbarManager;
	
	/**
	 * Orientation seen last, taken in onCreate and updated only when onConfigurationChanged runs
	 * fit-to-display. Each new configuration is compared against it to tell a real rotation from
	 * other configuration changes.
	 */
	private int mOrientation;
	
	/**
	 * Preview view for the first page. It is non-null from firstPage until pageFormatted clears
	 * it, so onConfigurationChanged uses its nullness to tell whether the preview is still up.
	 */
	public ImageView firstPageImage = null;
	
	/**
	 * Bitmap shown in the preview. pageFormatted recycles it when the preview is dropped, so it
	 * must not be drawn after that.
	 */
	private Bitmap firstPageBitmap;
	
	/**
	 * Taken from the intent extra in onCreate. When true, initializeUI and initOptionmenu leave
	 * out the go-to-view entries, and the File menu offers saving online and saving to a local
	 * folder instead of Save and Save As.
	 */
	public boolean isOnlineFile = false;
	
	/**
	 * The start time is recorded before the superclass runs, so the load-time figure covers the
	 * whole setup. The superclass gets the editor layout and two true flags, and everything after
	 * it runs only when that setup reported no error through isErrorOccured.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (RunTimeProperties.showLoadingEllapseTime()) {
			time = System.currentTimeMillis();
		}
		
		int layoutResId = R.layout.write_editor;
		super.onCreate(savedInstanceState, layoutResId, true, true);

		if (!isErrorOccured()) {
			// The editor key handler is given this activity and is installed before any input can
			// arrive.
			setKeyHandler(new EditorKeyHandler(this));

			// The indeterminate progress indicator in the title is switched off once the window is
			// set up.
			setProgressBarIndeterminateVisibility(false);
			Intent intent = getIntent();
			// A missing extra reads as false, so a file opened without it is treated as not
			// online.
			setIsOnlineFile(intent.getBooleanExtra(UploadUtil.IS_ONLINE_FILE, false));
			
			try {
				getPackageManager().getPackageInfo("com.sec.android.app.mobileprint", 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			// The manager is cached in the actionbarManager field that the action bar and menu
			// setup methods read. specifyZoomFactor starts at 1.0, the neutral scale.
			actionbarManager = getActionbarManager();
			specifyZoomFactor = 1.0f;
		    // The starting orientation is stored so the first rotation seen by
		    // onConfigurationChanged can be recognised.
		    mOrientation = getResources().getConfiguration().orientation;
			ISPopupManager spopupManager = getSPopupManager();
			// On small screens the slide popup's own action bar is hidden. A null popup manager
			// skips the step.
			if (spopupManager != null && AndroidUtils.isSmallScreen(this)) {
				spopupManager.hideActionbar();
			}
		}
	}
	
	public void onResume() {
		super.onResume();

		// A new document is built in memory only on the first resume, before loading has
		// completed. Open and edit actions are registered for that first load.
		if (!isLoadCompleted()) {
			putAction(R.id.write_action_open, new EditorOpen(this, R.id.write_action_open));
			putAction(R.id.write_action_edit, new Edit(this, R.id.write_action_edit));
			
			// Without the newfile extra nothing is built here, and only the open and edit actions
			// above are registered.
			boolean isNewFile = getIntent().getBooleanExtra("newfile", false);
			if (isNewFile) {
				// The steps run in a fixed order. Configuration first binds the model to a session
				// and a document context, then default styles and lists are applied, then the
				// essential elements are created, and the view is built last on top of the
				// finished model.
				final AndroidDocument doc = AndroidDocument.create$();
				
		 		createDefaultConfiguration(doc, isNewFile);
		 		applyDefaultStyles(doc);
		 		AndroidModelActionUtils.createEssentialElements(doc);
		 		performDefaultProcessing(doc);
			}
		}
	}

	/**
	 * Binds the fresh model to a session named by the intent's data URI and fills the document
	 * context from intent extras. Load completion is cleared first, so anything checking
	 * isLoadCompleted treats the document as still loading until performDefaultProcessing sets it
	 * again. The intent must carry a data URI, because uri.toString() is called on it directly.
	 */
	private void createDefaultConfiguration(AndroidDocument model, boolean isNewFile) {
	    setLoadCompleted(false);
	    
		Intent intent = getIntent();
		Uri uri = intent.getData();
		ContentResolver cr = getContentResolver();
		// The path and the file name are both resolved through the content resolver from the same
		// intent, so content URIs as well as file URIs are handled by IntentUtils.
		String filePath = IntentUtils.getFilePath(cr, intent);
		// A missing templatefile extra reads as false. The value ends up in the document context,
		// where documentLoaded and onActivityResult check it to decide whether to raise the
		// keyboard.
		boolean isTemplateFile = intent.getBooleanExtra("templatefile", false);
		
		// The same URI string names both the adapter and the Android session it wraps.
		DocumentSession session = DocumentSessionAdapter.create$(uri.toString(),
				new AndroidDocumentSession(this, uri.toString()));
		
		String filename = IntentUtils.getFileName(cr, intent);
		// uri.getScheme() must not be null here, or this line throws. Only "file" URIs count as
		// local.
		boolean isLocalFile = uri.getScheme().equals("file");
		// The result is stored through isLocalFile(boolean). initOptionmenu later reads the
		// isLocalFile field to enable the go-to-view option.
		isLocalFile(isLocalFile);

		// The document and its session are set before the context is read and filled, because the
		// context fetched next belongs to the document set here.
		setDocument(model, session);
    	DocumentContext documentContext = getDocumentContext();
    	documentContext.setNewFile(isNewFile);
    	documentContext.setTemplateFile(isTemplateFile);
    	// The new-document context is tagged with this filter type before import begins.
    	documentContext.setFilterType(111);
    	// Name and path are stored after the context flags. finish uses the name in its save
    	// prompt, and firstPage reads the filePath field for its preview image.
    	setFileName(filename);
    	setFilePath(filePath);
		
		// The import listener hears that an import is starting before any style or element exists
		// in the model.
		getImportExportListener().onBeforeImport(model);
	}
	
	/**
	 * Applies the factory's default style set to the model, then default lists with the literal 1
	 * passed through as given. Styles go first, so the lists are added to a model that already has
	 * its styles.
	 */
	private void applyDefaultStyles(final AndroidDocument model) {
		WriteDefaultStyles styleBuilder = WriteDefaultStylesFactory.create();
		styleBuilder.applyStyles(model);
		WriteDefaultLists.applyDefaultLists(1, model);
	}
	
	/**
	 * Builds the view for the new document, sets up the caret and marks loading as done.
	 * Preferences are applied before the root view exists, and the font list is refreshed only
	 * after the view's default items are created.
	 */
	private void performDefaultProcessing(final AndroidDocument model) {
		onPreferencesChanged();
		// createNewRootView also stores the view as the root view and puts it in the container,
		// replacing whatever was there.
		AndroidRootView rootView = (AndroidRootView)createNewRootView();
		// createDefaultItems here and end() at the bottom bracket the font, caret and mode setup
		// on the same load listener.
		rootView.getIFastDocumentLoadListener().createDefaultItems();
		// Refreshing the font list from this model also stores the sorted names that the font
		// tab's drop list later reads.
		updateAvaliableFontNameList(model);

		Caret caret;
		// isEdit is the inverse of the current edit flag. Entering edit mode starts a caret
		// blinking every 500. Leaving it stops and removes the caret.
		boolean isEdit = !isEditMode() ? true : false; 
		if (isEdit) {
			caret = Caret.create$(500, rootView);
			rootView.setCaret(caret);
			caret.start();
		}else if (rootView.getCaret() != null){
			// The caret is stopped, detached and the view repainted, so the view is redrawn
			// without a caret.
			rootView.getCaret().stop();
			rootView.setCaret(null);
			rootView.repaint();
		}
		// The mode flag is set after the caret has been switched, so the caret state and the mode
		// agree.
		setEditMode(isEdit);
	    // Load completion is flagged before the load listener's end(), so work triggered by end()
	    // sees a loaded document.
	    setLoadCompleted(true);
    	rootView.getIFastDocumentLoadListener().end();

	}

	/**
	 * The sorted copy of the available names is stored as the font-name set's extra property, and
	 * initFontContent later reads it as the drop list's string array. The set returned is the one
	 * from the superclass, unsorted. For example, names {Serif, Arial} are stored as [Arial,
	 * Serif].
	 */
	@Override
	public Set<String> updateAvaliableFontNameList(AndroidDocument model) {
		// A one-item property set keyed by the font action and the font-name id carries
		// FONT_NAME_LIST. Its first property set becomes the actionBarFontNamePropertySet field.
		PopupItemProperties actionBarFontSizeProperties = new PopupItemProperties();
		actionBarFontSizeProperties.addItemProperties(R.id.write_action_font, R.id.write_action_font_name, null, FontFormat.FONT_NAME_LIST);
		actionBarFontNamePropertySet = actionBarFontSizeProperties.getPropertySet().get(0);
		
		// The font-name property set is replaced before the superclass runs. The names it returns
		// are then sorted for display.
		Set<String> avaliableFontNameSet = super.updateAvaliableFontNameList(model);
		
		// When getFontNameSet returns null, the sorted list is not stored anywhere, and the font
		// tab's drop list gets no names.
		PopupItemProperties.PropertySet fontNameSet = getFontNameSet();
		if (fontNameSet != null) {
			// Arrays.sort uses natural String order, which compares character codes, so "Zapf"
			// sorts before "arial" because uppercase letters come first.
			String[] avaliableFontNameArray = avaliableFontNameSet.toArray(new String[0]);
			Arrays.sort(avaliableFontNameArray);

			fontNameSet.setExtraProp(avaliableFontNameArray);
		}
		
		return avaliableFontNameSet;
	}
	
	/**
	 * The preview thumbnail is set up right after the superclass builds the UI, so it can show
	 * while pages are still formatting. The go-to-view icon is added only when the intent carries
	 * no cloud data extra and the file is not online.
	 */
	@Override
    protected void initializeUI(){
		super.initializeUI();

		firstPage();
		
		Resources res = getResources();
		
		// putActionID files the id under the action-bar category. handleAfterOutOfMemoryImpl later
		// fetches every id of that category and hides them all.
		int category = WriteAction.ACTION_CATEGORY_ACTIONBAR;
		if(getIntent().getParcelableExtra("one_cloud_data") == null){
			if(!isOnlineFile){
				actionbarManager.addIconButton(putActionID(R.id.write_action_actionbar_go_view, category), 
								res.getString(R.string.write_goto_view_mode), res.getDrawable(R.drawable.write_btn_viewmode), true);
	
				actionbarManager.setEnabled(R.id.write_action_actionbar_go_view, true);
			}
		}
	}
	
	/**
	 * Registers the actions needed before any document is shown: the view switch, fit-to-display
	 * (which onConfigurationChanged triggers by id), caret moves, paragraph break and the
	 * soft-input list.
	 */
	@Override
	protected void initializeActionMap() {
		super.initializeActionMap();
		putAction(R.id.write_action_actionbar_go_view, new GotoViewMode(this, R.id.write_action_actionbar_go_view));
		putAction(R.id.write_action_zoom_fit_to_display, new ZoomFitToDisplay(this, R.id.write_action_zoom_fit_to_display));
		putAction(R.id.write_action_move_caret, new MoveCaret(this, R.id.write_action_move_caret));
		putAction(R.id.write_action_insert_paragraph_break, new InsertParagraphBreak(this, R.id.write_action_insert_paragraph_break));
		putAction(R.id.write_action_show_soft_input_list, new ShowSoftInputList(this ,R.id.write_action_show_soft_input_list));
	}
	
	/**
	 * Puts the action bar on UI set 8 and makes this activity its prepare listener, so
	 * onPrepareOptionsMenu runs before the menu opens.
	 */
	@Override
	public void initActionbar() {
		actionbarManager.setUISet(8);
		actionbarManager.setOnPrepareOptionsMenuListener(this);

        // Action bars below API 11 need an explicit icon.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // R.drawable.icon is used as the action bar icon on those older versions.
            actionbarManager.setActionbarIcon(R.drawable.icon);
        }
        
		
		// The go-to-view icon is hidden whenever it is visible. The options menu carries its own
		// go-to-view entry.
		if(actionbarManager.getItemVisibility(R.id.write_action_actionbar_go_view) == View.VISIBLE){
	        actionbarManager.setItemVisibility(R.id.write_action_actionbar_go_view, View.GONE);
		}
        
        // Screens that are not large get save, undo, redo and keyboard buttons in the action bar.
        // Large screens add save, undo and redo in initSlidebar instead.
        if(!AndroidUtils.isLargeScreen(this)){
    		// Each button is filed under the action-bar category through putActionID, so the
    		// out-of-memory handler can hide all of them. The actions behind undo, redo and
    		// keyboard are put by initActionbarMap, and Save by initOptionmenuMap.
    		Resources res = getResources();
    		int category = WriteAction.ACTION_CATEGORY_ACTIONBAR;

        	actionbarManager.addIconButton(putActionID(R.id.write_action_save, category), 
        									res.getString(R.string.save), res.getDrawable(R.drawable.btn_save), true);
        	
        	actionbarManager.addIconButton(putActionID(R.id.write_action_undo, category), 
									res.getString(R.string.undo), res.getDrawable(R.drawable.btn_undo), true);
        	
        	actionbarManager.addIconButton(putActionID(R.id.write_action_redo, category), 
									res.getString(R.string.redo), res.getDrawable(R.drawable.btn_redo), true);
        	
        	actionbarManager.addIconButton(putActionID(R.id.write_action_show_soft_input, category), 
									res.getString(R.string.keyboard), res.getDrawable(R.drawable.btn_keyboard), true);
        }
	}

	@Override
	public void initActionbarMap() {
		// The actions are registered only once, before documentLoaded sets mIsInit.
		if (!mIsInit) {
			putAction(R.id.write_action_undo, new Undo(this, R.id.write_action_undo));
			putAction(R.id.write_action_redo, new Redo(this, R.id.write_action_redo));
			putAction(R.id.write_action_show_soft_input, new ShowSoftInput(this, R.id.write_action_show_soft_input));
			
			putAction(R.id.write_action_object_properties, new ObjectProperty(this, R.id.write_action_object_properties));
			putAction(R.id.write_action_font, new FontAction(this, R.id.write_action_font));
			putAction(R.id.write_action_paragraph, new ParagraphAction(this, R.id.write_action_paragraph));
			putAction(R.id.write_action_insert_shape, new InsertShape(this, R.id.write_action_insert_shape));
			putAction(R.id.write_action_show_soft_input, new ShowSoftInput(this, R.id.write_action_show_soft_input));
			
			// The four insert actions share one class and differ only by the id each is given.
			putAction(R.id.write_action_insert_table_col_left, new InsertTableRowColumnAction(this, R.id.write_action_insert_table_col_left));
			putAction(R.id.write_action_insert_table_row_above, new InsertTableRowColumnAction(this, R.id.write_action_insert_table_row_above));
			putAction(R.id.write_action_insert_table_col_right, new InsertTableRowColumnAction(this, R.id.write_action_insert_table_col_right));
			putAction(R.id.write_action_insert_table_row_below, new InsertTableRowColumnAction(this, R.id.write_action_insert_table_row_below));
			
		    // The floating keyboard button exists only in some layouts. When present, a tap runs
		    // the show-soft-input action with empty extras.
		    View keyboardButton = findViewById(R.id.write_control_soft_keyboard);
		    if (keyboardButton != null) {
			    findViewById(R.id.write_control_soft_keyboard).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						getAction(R.id.write_action_show_soft_input).action(new TFAction.Extras());
					}
				});
		    }
		}
	}

	/**
	 * Builds the File, Find, Zoom, go-to-view, print and preferences entries, enabling each one as
	 * it is added. The File submenu depends on the source: with cloud data it holds Save only; for
	 * an online file it holds saving online and saving to a local folder; otherwise it holds Save
	 * and Save As. PDF export, send and properties appear only without cloud data.
	 * onPrepareOptionsMenu later resyncs save, send, properties and go-to-view with their actions.
	 */
	@Override
	public void initOptionmenu() {
		Resources res = getResources();

		actionbarManager.addOptionsMenuItem(R.id.write_menu_file, res.getString(R.string.file), null, true);
		actionbarManager.setEnabled(R.id.write_menu_file, true);
		
		// The cast returns null when the intent has no such extra, which selects the online or
		// ordinary branches below.
		OneCloudData oneCloudData = (OneCloudData) getIntent().getParcelableExtra("one_cloud_data");
		
		if(oneCloudData != null){
    	    // In every branch the save entry uses the id write_action_save_in_options_menu, so the
    	    // same Save action serves it whatever label is shown.
    	    actionbarManager.addOptionsSubMenuItem(R.id.write_menu_file, R.id.write_action_save_in_options_menu, 
    	    								res.getString(R.string.save), null, true);	
    	    actionbarManager.setEnabled(R.id.write_action_save_in_options_menu, true);
	    }else if(isOnlineFile){
	    	actionbarManager.addOptionsSubMenuItem(R.id.write_menu_file, R.id.write_action_save_in_options_menu, 
	    			res.getString(R.string.save_to_seltatec_online), null, true);	
			actionbarManager.setEnabled(R.id.write_action_save_in_options_menu, true);

			actionbarManager.addOptionsSubMenuItem(R.id.write_menu_file, R.id.write_action_save_as, 
    			res.getString(R.string.save_to_local_folder), null, true);
			actionbarManager.setEnabled(R.id.write_action_save_as, true);
	    }else{
	    	actionbarManager.addOptionsSubMenuItem(R.id.write_menu_file, R.id.write_action_save_in_options_menu, 
    	    								res.getString(R.string.save), null, true);
    	    actionbarManager.setEnabled(R.id.write_action_save_in_options_menu, true);
    	    
    	    actionbarManager.addOptionsSubMenuItem(R.id.write_menu_file, R.id.write_action_save_as, 
					res.getString(R.string.save_as), null, true);
    	    actionbarManager.setEnabled(R.id.write_action_save_as, true);
	    }
		
		if(oneCloudData == null){
			actionbarManager.addOptionsSubMenuItem(R.id.write_menu_file, R.id.write_action_save_as_pdf, 
					res.getString(R.string.save_as_pdf), null, true);
			
			actionbarManager.setEnabled(R.id.write_action_save_as_pdf, true);
		}
		
		if(oneCloudData == null){
			actionbarManager.addOptionsSubMenuItem(R.id.write_menu_file, R.id.write_action_send, 
					res.getString(R.string.send), null, true);
			
			actionbarManager.setEnabled(R.id.write_action_send, true);

			actionbarManager.addOptionsSubMenuItem(R.id.write_menu_file, R.id.write_action_show_properties_activity, 
					res.getString(R.string.properties), null, true);

	    	actionbarManager.setEnabled(R.id.write_action_show_properties_activity, true);
	    }

		// Find is both a top-level menu and the first item of its own submenu. Replace is added
		// next to it.
		actionbarManager.addOptionsMenuItem(R.id.write_menu_find, res.getString(R.string.find), null, true);
		actionbarManager.setEnabled(R.id.write_menu_find, true);
		
		actionbarManager.addOptionsSubMenuItem(R.id.write_menu_find, R.id.write_action_show_find_dialog, 
    	    								res.getString(R.string.find), null, true);	
	    actionbarManager.setEnabled(R.id.write_action_show_find_dialog, true);
	    
	    actionbarManager.addOptionsSubMenuItem(R.id.write_menu_find, R.id.write_action_show_replace_dialog, 
	    								res.getString(R.string.replace), null, true);	
	    actionbarManager.setEnabled(R.id.write_action_show_replace_dialog, true);
	    
	    // Zoom is a top-level item with its own icon and no submenu.
	    actionbarManager.addOptionsMenuItem(R.id.write_action_show_zoom_dialog, res.getString(R.string.zoom), 
	    			res.getDrawable(R.drawable.menu_zoom), true);	
	    actionbarManager.setEnabled(R.id.write_action_show_zoom_dialog, true);

		if(oneCloudData == null){
			if(!isOnlineFile){
			    actionbarManager.addOptionsMenuItem(R.id.write_action_optionmenu_go_view, 
									res.getString(R.string.write_goto_view_mode), null, true);
	
				// View mode is offered only for local files of a supported type.
				actionbarManager.setEnabled(R.id.write_action_optionmenu_go_view, isLocalFile && isViewModeSupportedType());
			}
		}
	    
		// Print is offered only when PrintUtils reports the device can print. The print action is
		// put by initOptionmenuMap whether or not the item is added.
		if(PrintUtils.isPrintable(this)){
	    	actionbarManager.addOptionsMenuItem(R.id.write_action_show_print_dialog, res.getString(R.string.print), null, true);	
    	    actionbarManager.setEnabled(R.id.write_action_show_print_dialog, true);
	    }
		
    	// Preferences are always added last, with an icon, and enabled at once.
    	actionbarManager.addOptionsMenuItem(R.id.write_action_show_preferences_activity, 
    				res.getString(R.string.preferences), res.getDrawable(R.drawable.menu_preferences), true);	
    	actionbarManager.setEnabled(R.id.write_action_show_preferences_activity, true);
	}

	/**
	 * The action-bar save and the menu save each get their own Save instance. finish and
	 * doSaveAction run the action-bar one by id. The go-to-view option reuses GotoViewMode under
	 * its own id.
	 */
	@Override
	public void initOptionmenuMap() {
		super.initOptionmenuMap();
		putAction(R.id.write_action_save, new Save(this, R.id.write_action_save));
		putAction(R.id.write_action_save_in_options_menu, new Save(this, R.id.write_action_save_in_options_menu));
		putAction(R.id.write_action_save_as, new SaveAs(this, R.id.write_action_save_as));
		putAction(R.id.write_action_save_as_pdf, new SaveAsPdf(this, R.id.write_action_save_as_pdf));
		putAction(R.id.write_action_save_to, new SaveTo(this, R.id.write_action_save_to));
		putAction(R.id.write_action_show_find_dialog, new ShowFindDialogWithKeyboard(this, R.id.write_action_show_find_dialog));
		putAction(R.id.write_action_show_replace_dialog, new ShowReplaceDialog(this, R.id.write_action_show_replace_dialog));
		putAction(R.id.write_action_find_next, new FindNextAfterSelectingShape(this, R.id.write_action_find_next));
		putAction(R.id.write_action_show_zoom_dialog, new ShowZoomDialog(this, R.id.write_action_show_zoom_dialog));
		putAction(R.id.write_action_optionmenu_go_view, new GotoViewMode(this, R.id.write_action_optionmenu_go_view));
		
		putAction(R.id.write_action_show_preferences_activity, new EditorShowPreferencesActivity(this, R.id.write_action_show_preferences_activity));
		putAction(R.id.write_action_show_print_dialog, new EditorPrintAction(this, R.id.write_action_show_print_dialog));
	}
	
	/**
	 * Registers the actions behind the format toolbar buttons. The font actions are filed through
	 * putActionID, while indent, list and align are put directly. UnderlineAction gets -1 here,
	 * the same value the underline text button receives in initFontContentActionMap, whereas the
	 * concrete underline styles get 2 to 17.
	 */
	public void initFormatToolbarActionMap() {
		int actionId = R.id.write_action_font_size;
		putAction(putActionID(actionId), new FontFormat(this, actionId));
		actionId = R.id.write_action_font_size_stepdown;
		putAction(putActionID(actionId), new FontFormat(this, actionId));
		actionId = R.id.write_action_font_size_stepup;
		putAction(putActionID(actionId), new FontFormat(this, actionId));
		actionId = R.id.write_action_font_bold;
		putAction(putActionID(actionId), new FontFormat(this, actionId));
		actionId = R.id.write_action_font_italic;
		putAction(putActionID(actionId), new FontFormat(this, actionId));
		actionId = R.id.write_action_underline_undefine_btn_icon;
		putAction(putActionID(actionId), new UnderlineAction(this, actionId, -1));
		actionId = R.id.write_action_indent_decrease;
		putAction(actionId, new Indent(this, actionId));
		actionId = R.id.write_action_indent_increase;
		putAction(actionId, new Indent(this, actionId));
		actionId = R.id.write_action_list_bullets;
		putAction(actionId, new ListFormat(this, actionId));
		actionId = R.id.write_action_list_numberings;
		putAction(actionId, new ListFormat(this, actionId));
		actionId = R.id.write_action_align_left;
		putAction(actionId, new Align(this, actionId));
		actionId = R.id.write_action_align_center;
		putAction(actionId, new Align(this, actionId));
		actionId = R.id.write_action_align_right;
		putAction(actionId, new Align(this, actionId));
		actionId = R.id.write_action_align_justified;
		putAction(actionId, new Align(this, actionId));
	}

	/**
	 * Fills the slide popup's action bar. Large screens get save, undo and redo here, whereas
	 * other screens got them as buttons in initActionbar. Then four tab buttons are added, and
	 * initializeSPopupContentsView matches these same ids to build each tab's content on demand.
	 */
	protected void initSlidebar() {
		ISPopupManager formatHelper = getSPopupManager();
		// Auto update is switched on before any item is added.
		formatHelper.setUseAutoUpdate(true);

		int category = WriteAction.ACTION_CATEGORY_ACTIONBAR;

		if(AndroidUtils.isLargeScreen(this)){
			formatHelper.addActionbarIconItem(putActionID(R.id.write_action_save, category), 
											R.string.save, R.drawable.btn_save);
			formatHelper.addActionbarIconItem(putActionID(R.id.write_action_undo, category), 
											R.string.undo, R.drawable.btn_undo);
			formatHelper.addActionbarIconItem(putActionID(R.id.write_action_redo, category), 
											R.string.redo, R.drawable.btn_redo);
		}
		
		formatHelper.addActionbarIconItem(putActionID(R.id.write_action_font, category), R.drawable.btn_font_normal);
		formatHelper.addActionbarIconItem(putActionID(R.id.write_action_paragraph, category), R.drawable.write_btn_paragraph);
		formatHelper.addActionbarIconItem(putActionID(R.id.write_action_insert_shape, category), R.drawable.btn_object);
		formatHelper.addActionbarIconItem(putActionID(R.id.write_action_object_properties, category), R.drawable.btn_shape_property);
		
		// The bar is shown only once all items are in place.
		formatHelper.showActionbar();
	}

	/**
	 * Returns null on small screens or when memory is short. Otherwise the toolbar is built once
	 * and then reused.
	 */
	public final FormatToolbarManager getFormatToolbarManager() {
		// Screen size and memory are checked on every call, so a toolbar built earlier is
		// withheld, but not destroyed, once memory runs short.
		FormatToolbarManager fmtMgr = null;
		boolean isLimitedMode = WriteMemoryManager.isMemoryNotEnough();
        if (!AndroidUtils.isSmallScreen(this) && !isLimitedMode ) {
        	if (mFormatToolbarManager == null) {
				mFormatToolbarManager = new FormatToolbarManager(this);
				// The groups below are added in order: font size, font style, then align, list and
				// indent, each separated from the one before it.
				Resources res = getResources();		

				// The font-size group holds three parts: step down, a spin box over
				// FONT_SIZE_LIST, and step up. These are the same ids as the spinner in the font
				// tab.
				PopupItemProperties fontSizeProperties = new PopupItemProperties();
				fontSizeProperties.addItemProperties(0,
						R.id.write_action_font_size_stepdown, res.getDrawable(R.drawable.write_format_toolbar_decrease));
				fontSizeProperties.addItemProperties(0,
						R.id.write_action_font_size, res.getDrawable(R.drawable.write_format_toolbar_spin_center), FontFormat.FONT_SIZE_LIST);	
				fontSizeProperties.addItemProperties(0,
						R.id.write_action_font_size_stepup, res.getDrawable(R.drawable.write_format_toolbar_increase));

				mFormatToolbarManager.addListGroupItem(null, null, fontSizeProperties);
				// Bold, italic and underline sit in one group next to the size group, with no
				// separator between the two.
				PopupItemProperties fontStyleProperties = new PopupItemProperties();
				fontStyleProperties.addItemProperties(0,
						R.id.write_action_font_bold, res.getDrawable(R.drawable.write_format_toolbar_bold));
				fontStyleProperties.addItemProperties(0,
						R.id.write_action_font_italic, res.getDrawable(R.drawable.write_format_toolbar_italic));
				fontStyleProperties.addItemProperties(0,
						R.id.write_action_underline_undefine_btn_icon, res.getDrawable(R.drawable.write_format_toolbar_underline));
				mFormatToolbarManager.addListGroupItem(null, null, fontStyleProperties);
				
				mFormatToolbarManager.addSeparator();
				// The align items share a group id, so they act as a single-choice set.
				int alignGroupId = 10101;
				// Unlike the other groups, the align items pass alignGroupId as a fourth argument.
				PopupItemProperties alignProperties = new PopupItemProperties();
				alignProperties.addItemProperties(0,
						R.id.write_action_align_left, res.getDrawable(R.drawable.write_format_toolbar_align_left), alignGroupId);
				alignProperties.addItemProperties(0,
						R.id.write_action_align_center, res.getDrawable(R.drawable.write_format_toolbar_align_center), alignGroupId);
				alignProperties.addItemProperties(0,
						R.id.write_action_align_right, res.getDrawable(R.drawable.write_format_toolbar_align_right), alignGroupId);
				alignProperties.addItemProperties(0,
						R.id.write_action_align_justified, res.getDrawable(R.drawable.write_format_toolbar_align_justified), alignGroupId);

				mFormatToolbarManager.addListGroupItem(null, null, alignProperties);

				mFormatToolbarManager.addSeparator();
				PopupItemProperties listProperties = new PopupItemProperties();
				listProperties.addItemProperties(0,
						R.id.write_action_list_bullets, res.getDrawable(R.drawable.write_format_toolbar_bullets));
				listProperties.addItemProperties(0,
						R.id.write_action_list_numberings, res.getDrawable(R.drawable.write_format_toolbar_numbering));

				mFormatToolbarManager.addListGroupItem(null, null, listProperties);
				
				mFormatToolbarManager.addSeparator();
				PopupItemProperties indentProperties = new PopupItemProperties();
				indentProperties.addItemProperties(0,
						R.id.write_action_indent_decrease, res.getDrawable(R.drawable.write_format_toolbar_decrease_indent));
				indentProperties.addItemProperties(0,
						R.id.write_action_indent_increase, res.getDrawable(R.drawable.write_format_toolbar_increase_indent));

				mFormatToolbarManager.addListGroupItem(null, null, indentProperties);
				
				// After all groups are in place, the toolbar is swiped into position and every
				// item starts disabled.
				mFormatToolbarManager.swipeFormatToolbar();
				mFormatToolbarManager.updateAllEnableState(false);
			}
			// The cached instance is returned on each later call while the screen and memory
			// checks still pass.
			fmtMgr = mFormatToolbarManager;
		}

		return fmtMgr;
	}
	
	public WriteContextMenuHandler getContextMenuHandler() {
    	// The handler is built lazily. The menu action map is registered first, so the item ids
    	// resolve. Null is returned while memory is short, so callers must check.
    	if (mContextMenuHandler == null) {
			// Memory is checked only while the handler does not exist yet. A handler built earlier
			// is returned even under memory pressure, until handleAfterOutOfMemoryImpl clears the
			// field.
			boolean isLimitedMode = WriteMemoryManager.isMemoryNotEnough();
			if (isLimitedMode) {
				return null;
			}
    		initContextMenuActionMap();
			// Each addContextMenuItem call adds one item to the menu for the given first argument.
			// Items appear in the order they are added.
			mContextMenuHandler = new WriteContextMenuHandler(this, 7);
			// The handler is built with 7 as its second argument. Key values passed to
			// addContextMenuItem are used as they stand.
			Resources res = getResources();

			// Key 1 gets cut, copy, delete, select all, hyperlink, dictionary and text-to-speech.
			mContextMenuHandler.addContextMenuItem(1,
									R.id.write_action_cut, res.getString(R.string.cut));
			mContextMenuHandler.addContextMenuItem(1,
									R.id.write_action_copy, res.getString(R.string.copy));
			mContextMenuHandler.addContextMenuItem(1, 
									R.id.write_action_delete_backward, res.getString(R.string.delete));
			mContextMenuHandler.addContextMenuItem(1, 
									R.id.write_action_select_all, res.getString(R.string.select_all));
			mContextMenuHandler.addContextMenuItem(1, 
									R.id.write_action_edit_hyper_link, res.getString(R.string.hyperlink));
			mContextMenuHandler.addContextMenuItem(1, 
									R.id.write_action_find_definition, res.getString(R.string.dictionary));
			mContextMenuHandler.addContextMenuItem(1, 
									R.id.write_action_texttospeech, res.getString(R.string.texttospeech));
			// Key 2 repeats key 1's list, with paste added after copy.
			mContextMenuHandler.addContextMenuItem(2, R.id.write_action_cut,
														res.getString(R.string.cut));
			mContextMenuHandler.addContextMenuItem(2, R.id.write_action_copy,
														res.getString(R.string.copy));
			mContextMenuHandler.addContextMenuItem(2, R.id.write_action_paste,
														res.getString(R.string.paste));
			mContextMenuHandler.addContextMenuItem(2, R.id.write_action_delete_backward,
														res.getString(R.string.delete));	
			mContextMenuHandler.addContextMenuItem(2, R.id.write_action_select_all,
														res.getString(R.string.select_all));
			mContextMenuHandler.addContextMenuItem(2, R.id.write_action_edit_hyper_link,
														res.getString(R.string.hyperlink));
			mContextMenuHandler.addContextMenuItem(2, R.id.write_action_find_definition,
														res.getString(R.string.dictionary));
			mContextMenuHandler.addContextMenuItem(2, R.id.write_action_texttospeech, res
                    .getString(R.string.texttospeech));
			// Key 4 is key 1's list without the hyperlink item.
			mContextMenuHandler.addContextMenuItem(4, R.id.write_action_cut,
														res.getString(R.string.cut));
			mContextMenuHandler.addContextMenuItem(4, R.id.write_action_copy,
														res.getString(R.string.copy));
			mContextMenuHandler.addContextMenuItem(4, R.id.write_action_delete_backward,
														res.getString(R.string.delete));
			mContextMenuHandler.addContextMenuItem(4, R.id.write_action_select_all,
														res.getString(R.string.select_all));
			mContextMenuHandler.addContextMenuItem(4, R.id.write_action_find_definition,
														res.getString(R.string.dictionary));
            mContextMenuHandler.addContextMenuItem(4, R.id.write_action_texttospeech, res
                    .getString(R.string.texttospeech));
			// Key 8 is key 4's list with paste added after copy.
			mContextMenuHandler.addContextMenuItem(8, R.id.write_action_cut,
														res.getString(R.string.cut));
			mContextMenuHandler.addContextMenuItem(8, R.id.write_action_copy,
														res.getString(R.string.copy));
			mContextMenuHandler.addContextMenuItem(8, R.id.write_action_paste,
														res.getString(R.string.paste));
			mContextMenuHandler.addContextMenuItem(8, R.id.write_action_delete_backward,
														res.getString(R.string.delete));
			mContextMenuHandler.addContextMenuItem(8, R.id.write_action_select_all,
														res.getString(R.string.select_all));	
			mContextMenuHandler.addContextMenuItem(8, R.id.write_action_find_definition,
														res.getString(R.string.dictionary));
            mContextMenuHandler.addContextMenuItem(8, R.id.write_action_texttospeech,
                    res.getString(R.string.texttospeech));
			// Key 22 offers select word, select all, hyperlink and text-to-speech, with no cut,
			// copy or delete.
			mContextMenuHandler.addContextMenuItem(22, R.id.write_action_select_word,
														res.getString(R.string.select));
			mContextMenuHandler.addContextMenuItem(22, R.id.write_action_select_all,
														res.getString(R.string.select_all));
            mContextMenuHandler.addContextMenuItem(22, R.id.write_action_edit_hyper_link,
                    res.getString(R.string.hyperlink));
            mContextMenuHandler.addContextMenuItem(22, R.id.write_action_texttospeech, res
                    .getString(R.string.texttospeech));
			// Key 50 is key 22's list with paste put first.
			mContextMenuHandler.addContextMenuItem(50, R.id.write_action_paste,
														res.getString(R.string.paste));
			mContextMenuHandler.addContextMenuItem(50, R.id.write_action_select_word,
														res.getString(R.string.select));
			mContextMenuHandler.addContextMenuItem(50, R.id.write_action_select_all,
														res.getString(R.string.select_all));
            mContextMenuHandler.addContextMenuItem(50, R.id.write_action_edit_hyper_link,
                    res.getString(R.string.hyperlink));
            mContextMenuHandler.addContextMenuItem(50, R.id.write_action_texttospeech,
                    res.getString(R.string.texttospeech));
			// Key 16534 puts the table items, insert rows or columns and delete table, ahead of
			// key 22's list.
			mContextMenuHandler.addContextMenuItem(16534, R.id.write_action_edit_table, 
                    res.getString(R.string.write_insert_rows_columns));
			mContextMenuHandler.addContextMenuItem(16534, R.id.write_action_delete_table,
                    res.getString(R.string.delete_table));
			mContextMenuHandler.addContextMenuItem(16534, R.id.write_action_select_word,
                    res.getString(R.string.select));
			mContextMenuHandler.addContextMenuItem(16534, R.id.write_action_select_all,
                    res.getString(R.string.select_all));
            mContextMenuHandler.addContextMenuItem(16534, R.id.write_action_edit_hyper_link,
                    res.getString(R.string.hyperlink));
            mContextMenuHandler.addContextMenuItem(16534, R.id.write_action_texttospeech,
                    res.getString(R.string.texttospeech));
			// Key 33170 is key 16534's list with paste added after the table items.
			mContextMenuHandler.addContextMenuItem(33170, R.id.write_action_edit_table, 
                    res.getString(R.string.write_insert_rows_columns));
			mContextMenuHandler.addContextMenuItem(33170, R.id.write_action_delete_table, 
                    res.getString(R.string.delete_table));
			mContextMenuHandler.addContextMenuItem(33170, R.id.write_action_paste, res
                    .getString(R.string.paste));
			mContextMenuHandler.addContextMenuItem(33170, R.id.write_action_select_word, 
                    res.getString(R.string.select));
			mContextMenuHandler.addContextMenuItem(33170, R.id.write_action_select_all,
                    res.getString(R.string.select_all));
            mContextMenuHandler.addContextMenuItem(33170, R.id.write_action_edit_hyper_link,
                    res.getString(R.string.hyperlink));
            mContextMenuHandler.addContextMenuItem(33170, R.id.write_action_texttospeech,
                    res.getString(R.string.texttospeech));
			// Key 598 has cut, copy, delete and text-to-speech only.
			mContextMenuHandler.addContextMenuItem(598, R.id.write_action_cut,
														res.getString(R.string.cut));
			mContextMenuHandler.addContextMenuItem(598, R.id.write_action_copy,
														res.getString(R.string.copy));
			mContextMenuHandler.addContextMenuItem(598, R.id.write_action_delete_backward,
														res.getString(R.string.delete));
            mContextMenuHandler.addContextMenuItem(598, R.id.write_action_texttospeech,
                    res.getString(R.string.texttospeech));
			// Key 1298 is key 598's list with paste added after copy.
			mContextMenuHandler.addContextMenuItem(1298, R.id.write_action_cut,
														res.getString(R.string.cut));
			mContextMenuHandler.addContextMenuItem(1298, R.id.write_action_copy,
														res.getString(R.string.copy));
			mContextMenuHandler.addContextMenuItem(1298,
														R.id.write_action_paste, res.getString(R.string.paste));
			mContextMenuHandler.addContextMenuItem(1298,
														R.id.write_action_delete_backward, res.getString(R.string.delete));
            mContextMenuHandler.addContextMenuItem(1298,
                                                        R.id.write_action_texttospeech, res.getString(R.string.texttospeech));     
			// Key 100 is key 598's list with hyperlink added before text-to-speech.
			mContextMenuHandler.addContextMenuItem(100, R.id.write_action_cut,
														res.getString(R.string.cut));
			mContextMenuHandler.addContextMenuItem(100, R.id.write_action_copy,
														res.getString(R.string.copy));
			mContextMenuHandler.addContextMenuItem(100,
									R.id.write_action_delete_backward, res.getString(R.string.delete));
			mContextMenuHandler.addContextMenuItem(100,
									R.id.write_action_edit_hyper_link, res.getString(R.string.hyperlink));
            mContextMenuHandler.addContextMenuItem(100,
                                                        R.id.write_action_texttospeech, res.getString(R.string.texttospeech));
			// Key 296 is key 100's list with paste added after copy.
			mContextMenuHandler.addContextMenuItem(296, R.id.write_action_cut,
														res.getString(R.string.cut));
			mContextMenuHandler.addContextMenuItem(296, R.id.write_action_copy,
														res.getString(R.string.copy));
			mContextMenuHandler.addContextMenuItem(296,
									R.id.write_action_paste, res.getString(R.string.paste));
			mContextMenuHandler.addContextMenuItem(296,
									R.id.write_action_delete_backward, res.getString(R.string.delete));
            mContextMenuHandler.addContextMenuItem(296,
                                                        R.id.write_action_edit_hyper_link, res.getString(R.string.hyperlink));
            mContextMenuHandler.addContextMenuItem(296,
                                                        R.id.write_action_texttospeech, res.getString(R.string.texttospeech));
			// Key 4132 has cut, copy and delete, where delete runs the delete-shape action rather
			// than backward delete.
			mContextMenuHandler.addContextMenuItem(4132, R.id.write_action_cut,
                    res.getString(R.string.cut));
			mContextMenuHandler.addContextMenuItem(4132, R.id.write_action_copy,
													res.getString(R.string.copy));
			mContextMenuHandler.addContextMenuItem(4132, R.id.write_action_delete_shape,
                    res.getString(R.string.delete));
			// Key 8264 is key 4132's list with paste added before delete.
			mContextMenuHandler.addContextMenuItem(8264, R.id.write_action_cut,
                    res.getString(R.string.cut));
			mContextMenuHandler.addContextMenuItem(8264, R.id.write_action_copy,
                    res.getString(R.string.copy));
			mContextMenuHandler.addContextMenuItem(8264, R.id.write_action_paste,
                    res.getString(R.string.paste));
			mContextMenuHandler.addContextMenuItem(8264, R.id.write_action_delete_shape,
				res.getString(R.string.delete));
		}
		return mContextMenuHandler;
	}
	
	/**
	 * Registers every action the context menus name, plus line and paragraph selection and
	 * plain-text paste. getContextMenuHandler runs it before the handler is built, so each item id
	 * already has an action. The floating text-to-speech stop button, when the layout has one,
	 * runs the text-to-speech action with extras whose stop flag is set.
	 */
	private void initContextMenuActionMap() {
	    View ttsStopButton = findViewById(R.id.write_text_to_speech_stop_button);
	    if (ttsStopButton != null) {
		    findViewById(R.id.write_text_to_speech_stop_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					TFAction.Extras extra = new TFAction.Extras();
					TextToSpeechAction.setExtraStop(extra, true);
					getAction(R.id.write_action_texttospeech).action(extra);
				}
			});
	    }
		// The select-word and select-all actions back several menu keys, so a single instance per
		// id serves every menu that lists it.
		putAction(R.id.write_action_select_all, new SelectAll(this, R.id.write_action_select_all));
		putAction(R.id.write_action_select_word, new SelectWord(this, R.id.write_action_select_word));
		putAction(R.id.write_action_select_line, new SelectLine(this, R.id.write_action_select_line));
		putAction(R.id.write_action_select_paragraph, new SelectParagraph(this, R.id.write_action_select_paragraph));
		
		putAction(R.id.write_action_copy, new Copy(this, R.id.write_action_copy));
		putAction(R.id.write_action_cut, new Cut(this, R.id.write_action_cut));
		putAction(R.id.write_action_paste, new Paste(this, R.id.write_action_paste));
		putAction(R.id.write_action_paste_text, new PasteText(this, R.id.write_action_paste_text));
		
		putAction(R.id.write_action_delete_backward, new DeleteBackward(this, R.id.write_action_delete_backward));
		putAction(R.id.write_action_find_definition, new FindDefinition(this, R.id.write_action_find_definition));
		putAction(R.id.write_action_texttospeech, new TextToSpeechAction(this, R.id.write_action_texttospeech));

		// Table and shape deletion have their own actions, separate from the backward delete used
		// for text.
		putAction(R.id.write_action_delete_table, new DeleteTableAction(this, R.id.write_action_delete_table));
		putAction(R.id.write_action_edit_table, new EditTableAction(this, R.id.write_action_edit_table));
		putAction(R.id.write_action_delete_shape, new DeleteShapeAction(this, R.id.write_action_delete_shape));
        putAction(R.id.write_action_edit_hyper_link, new HyperlinkAction(this, R.id.write_action_edit_hyper_link));
	}
	
	/**
	 * On small screens the stop button is placed 15 dp from the top right at 31 by 34 dp, each
	 * value converted by dipToPixel. Other screens use the superclass layout, apply the stored
	 * keyboard button visibility and show the top shadow.
	 */
	public void updateFloatingControls() {
	    if(AndroidUtils.isSmallScreen(this)){
		    View ttsButton = findViewById(R.id.write_text_to_speech_stop_button);
		    int width = AndroidUtils.dipToPixel(this, 31);
		    int height = AndroidUtils.dipToPixel(this, 34);
		    int margin = AndroidUtils.dipToPixel(this, 15);
		    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
	        params.gravity = Gravity.RIGHT;
	        params.rightMargin = margin;
	        params.topMargin = margin;
	        ttsButton.setLayoutParams(params);
	    }else{
	    	super.updateFloatingControls();
		    // keyboardButtonVisible holds the choice last made by setKeyboardButtonVisibiliy, so
		    // re-laying out the controls does not undo it.
		    findViewById(R.id.write_control_soft_keyboard).setVisibility(keyboardButtonVisible);
		    Drawable shadow = getResources().getDrawable(R.drawable.write_top_shadow);
		    View sv = findViewById(R.id.top_shadow);
		    // The top shadow is made visible and given its drawable on every call on these
		    // screens.
		    sv.setVisibility(View.VISIBLE);
		    sv.setBackgroundDrawable(shadow);
	    }
	}
	
	// Fills the remaining slots of a row with invisible placeholder items.
	private void setDummyImageItem(ISPopupManager popupViewCreator, int resID, int numOfView) {
		// Placeholder ids count up from -9999, so they cannot collide with resource ids. Each one
		// is invisible but still takes up its slot.
		int dummyID = -9999;
		// The decimal numbering drawable is reused as the image of every placeholder. With
		// numOfView 2, ids -9999 and -9998 are each added to resID as a one-slot image list
		// holding a single invisible item.
		Integer imgId = R.drawable.write_btn_list_numbering_decimal_dot;
		for (int i = 0 ; i < numOfView; i++) {
			popupViewCreator.addImageListItem(resID, dummyID + i, null, 1);
			popupViewCreator.addImageItem(dummyID + i, null, "", imgId);
			popupViewCreator.setItemVisibility(dummyID + i, View.INVISIBLE);
		}
	}
	
    /**
     * The root view's size is the display size minus the container padding on each axis. For
     * example, a display 720 pixels wide with 16 pixels of padding on each side gives a width of
     * 688. The view replaces whatever the container held and gets the background for the current
     * configuration.
     */
    @Override
	public AndroidEditorRootView createNewRootView() {
    	final TFScrollView con = getContainerView();
    	
    	AndroidEditorRootView rv =
                new AndroidEditorRootView(this, getDocument(),
                                           getWindowManager().getDefaultDisplay().getWidth() - con.getPaddingLeft() - con.getPaddingRight(),
                                           getWindowManager().getDefaultDisplay().getHeight() - con.getPaddingTop() - con.getPaddingBottom());

    	setRootView(rv);
    	con.removeAllViews();
    	con.addView(rv);
    	
    	updateRootViewBackground(getResources().getConfiguration());
    	return rv;
	}
    
    /**
     * Narrows the superclass result to the editor root view that createNewRootView installs. It
     * relies on that being the only kind of root view set in this activity.
     */
    @Override
    public AndroidEditorRootView getRootView() {
    	return (AndroidEditorRootView)super.getRootView();
    }
    
	/**
	 * Picks the large-screen background or the default one by screen size. Nothing happens before
	 * a root view exists.
	 */
	private void updateRootViewBackground(Configuration config) {
		AndroidEditorRootView rv = getRootView();
		if (rv != null) {
			int backgroundId;
			if (AndroidUtils.isLargeScreen(this)) {
				backgroundId = R.drawable.write_background_color;
				
			} 
			else {
				backgroundId = R.drawable.background_color;
			}
			rv.setBackgroundImage(getResources().getDrawable(backgroundId));
		}
	}
	
	/**
	 * Returns null, so no state updater is supplied by this editor.
	 */
	@Override
	public StateUpdater createStateUpdater() {
		return null;
	}
	
	@Override
    public void finish(){

    	// A null document means nothing was loaded, and the activity finishes without a prompt.
    	Document doc = getDocument();

    	// With unsaved changes, the user is asked whether to save. Yes saves and exits. No goes
    	// back to view mode if requested, then finishes. Cancel stays.
    	if (doc != null){
	        boolean isModify = DocumentContext.getContext(doc).isModified();
			if(isModify){
				// The prompt names the file through getFileName, filled into the msg_ask_to_save
				// string.
				AlertDialog.Builder dialog = new AlertDialog.Builder(WriteEditorActivity.this);				
				dialog.setTitle(getString(R.string.exit));
				dialog.setMessage(getString(R.string.msg_ask_to_save, getFileName()));
				dialog.setPositiveButton(getString(R.string.yes),
					new DialogInterface.OnClickListener() {
				
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
			                // The exit flag travels in extras sized for one entry. The save action
			                // is looked up by id, the same instance initOptionmenuMap registered
			                // under write_action_save.
			                TFAction.Extras extra = new TFAction.Extras(1);
			                Save.setExtraExit(extra, true);
			                getAction(R.id.write_action_save).action(extra);
						}
				});
			
				dialog.setNeutralButton(getString(R.string.no),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							// When isGotoView is set, an intent built from the current one with
							// the argument 2 and the file name is started before this activity
							// finishes.
							if(isGotoView){
								startActivity(IntentUtils.createForExchangeWrite(getIntent(), 2, getFileName(), WriteEditorActivity.this));
							} 
							
			                // The outer class's super.finish is called directly. A plain finish()
			                // would re-enter this override and prompt again, because the document
			                // is still modified.
			                WriteEditorActivity.super.finish();
						}
					});
			
				// Cancel has an empty handler. The dialog closes and the activity stays open with
				// its edits.
				dialog.setNegativeButton(getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
						}			
					});
				dialog.create().show();
			}else{
				// An unmodified document finishes at once through the superclass.
				super.finish();
			}
    	}else{
            super.finish();
    	}
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The scale type is chosen from the resources' current configuration, not from newConfig.
		// Landscape draws the preview through a matrix set to scale 1 by 1, and portrait uses
		// FIT_START.
		if(firstPageImage != null){
			Context c = this;
			Resources r = c.getResources();
			Configuration cfg = r.getConfiguration();
			if(cfg.orientation == Configuration.ORIENTATION_LANDSCAPE){
				firstPageImage.setScaleType(ScaleType.MATRIX);
			} else {
				firstPageImage.setScaleType(ScaleType.FIT_START);
			}
			Matrix m = new Matrix();
			m.setScale(1, 1);
			firstPageImage.setImageMatrix(m);
		}
		// Fit-to-display runs only on a real orientation change while no preview image is shown
		// and formatting is not yet complete.
		if (mOrientation != newConfig.orientation && firstPageImage == null && !isAllFormatted()) {
			// The action is passed null extras. mOrientation is updated only inside this branch,
			// so a rotation skipped while the preview is up is compared again on the next change.
			getAction(R.id.write_action_zoom_fit_to_display).action(null);
			mOrientation = newConfig.orientation;
		}
		// A missing action bar manager skips the keyboard button update.
		if (getActionbarManager() != null) {
			// The soft-keyboard button stays enabled unless a hardware keyboard is exposed.
			getActionbarManager().setEnabled(R.id.write_action_show_soft_input, newConfig.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO);
		}
		// The superclass runs after the local preview and keyboard updates and before the
		// background is refreshed for newConfig.
		super.onConfigurationChanged(newConfig);
		updateRootViewBackground(newConfig);
		// Any open context menu is dismissed, because its position is no longer valid after the
		// configuration change.
		WriteContextMenuHandler h = getContextMenuHandler();
		// The getter used here builds the handler and its actions on its first call unless memory
		// is short. A null handler means there is no menu to dismiss.
		if (h != null) {
			h.dismissContextMenu();
		}
		// getFormatToolbarManager likewise builds the toolbar on first use. On small screens or
		// with low memory it returns null, and the toolbar is not told of the change.
		FormatToolbarManager fmt = getFormatToolbarManager();
		if (fmt != null) {
			fmt.onConfigurationChanged(newConfig);
		}
	}
	
	/**
	 * After the superclass handles the new size, the root view's tracker is invalidated. The step
	 * is skipped before a root view exists.
	 */
	@Override
	protected void onScreenSizeChanged() {
		super.onScreenSizeChanged();
        AndroidEditorRootView rootview = getRootView();
        if(rootview != null) {
            rootview.getTrackerView().invalidateTracker();
        }
    }
	
    /**
     * Reads the platform clipboard. With hasText true, any text or any primary clip counts. For
     * example, a copied image with no text gives true for either argument, while copied text gives
     * true only when hasText is true.
     */
    public boolean hasClipboardContents(boolean hasText) {
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		boolean isClipboardContents = false;

		if (hasText) {
			isClipboardContents = cm.hasText() || cm.hasPrimaryClip();
		}
		else {
			// When hasText is false, this is true only if there is no text clip and a primary clip
			// exists, meaning non-text content.
			isClipboardContents = cm.hasText() || !cm.hasPrimaryClip() ? false : true;
		}
		
		return isClipboardContents;
	}
	
	/**
	 * Refreshes the root view's action bar state before a popup window opens. It returns false in
	 * every case.
	 */
	@Override
	public boolean onPreparePopupWindow() {
        AndroidEditorRootView rootview = getRootView();
        if(rootview != null) {
            rootview.updateActionbar();
        }
        
		return false;
	}

	// Builds "0.0", "0.5", "1.0", ... up to maxSize + ".0".
	protected String[] getLineWidthList(int maxSize) {
		// The suffixes are the whole and half steps. Their count, 2, sets the stride through the
		// array.
		String[] lineWidthSuffixList = {".0", ".5"};
		String[] lineWidthList = null;
		
		int suffixLength = lineWidthSuffixList.length;

		try{
			// There are two entries per whole number plus a final entry. For maxSize 32 that gives
			// 65 entries, from "0.0" to "32.0". On failure, null may be returned.
			lineWidthList = new String[maxSize * suffixLength + 1];
			int i = 0;
			// i advances by two per whole number. For count 3, slots 6 and 7 hold "3.0" and "3.5".
			for(int count = 0; count < maxSize; count++, i += suffixLength){
				lineWidthList[i + 0] = new String(count + lineWidthSuffixList[0]);
				lineWidthList[i + 1] = new String(count + lineWidthSuffixList[1]); 
			}
			// The last slot holds maxSize with ".0" and no half step. With maxSize 0 the list is
			// the single entry "0.0".
			lineWidthList[maxSize * suffixLength] = maxSize + lineWidthSuffixList[0];
		}catch(Throwable t){
			t.printStackTrace();
		}
		
		return lineWidthList;
	}

	@Override
	protected void handleAfterOutOfMemoryImpl() {
		// Out-of-memory handling disables editing entirely. The context menu is dropped so it can
		// be rebuilt later, or refused while memory stays short. Action bar items are hidden.
		setAllOptionsMenuItemEnabled();
		// The superclass handling runs after the option menu items are processed and before the
		// editor's own controls are shut down.
		super.handleAfterOutOfMemoryImpl();
		
		// Hiding the keyboard button has no effect on small screens, where
		// setKeyboardButtonVisibiliy skips its work.
		setKeyboardButtonVisibiliy(false);
		
		AndroidEditorRootView rootView = getRootView();
		if (rootView != null) {
			// The root view is disabled and the soft keyboard hidden to stop further typing. The
			// caret stays but stops blinking.
			rootView.setEnabled(false);
			
			InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
			}
			
			Caret caret = rootView.getCaret();
			if (caret != null) {
				caret.setBlinkable(false);
			}
		}
		
		if (mContextMenuHandler != null) {
			mContextMenuHandler = null; 
		}
				
		if (mFormatToolbarManager != null) {
			// The toolbar is hidden but kept. getFormatToolbarManager withholds it while memory
			// stays short.
			mFormatToolbarManager.setVisibilityFormatToolbar(false);
		}
		
		IActionbarManager actionbarManager = getActionbarManager();
		if (actionbarManager != null) {
			// Limited mode is set before the items are hidden. Every id filed under the action-bar
			// category is then hidden, including save, undo, redo and the slide bar tab buttons. A
			// null id array means none were filed.
			actionbarManager.setLimitedMode(true);
	        int[] actionbarActionIDs = getCategoryActionID(WriteAction.ACTION_CATEGORY_ACTIONBAR);
			if (actionbarActionIDs != null) {
		        int len = actionbarActionIDs.length;
		        for (int i = 0; i < len; i++) {
		        	actionbarManager.setItemVisibility(actionbarActionIDs[i], View.GONE);
		        }
		        
			}
			// One invalidate after the loop redraws the bar with all the hidden items.
			actionbarManager.invalidate();
		}
	}
	
	@Override
	public void pageFormatted(final int numOfPages){
		// Only the first formatted page triggers this. A new file scrolls to the caret. An
		// existing file drops the thumbnail preview and recycles its bitmap on the UI thread.
		if(numOfPages == 1 && !isFinishing()){
			// The new-file flag was set by createDefaultConfiguration, so only documents built in
			// onResume take the scroll path.
			if(getDocumentContext().isNewFile()){
				// changeFirstScrollPosition only posts its work, so scrolling happens after this
				// callback returns.
				changeFirstScrollPosition();
			}else{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// When canMakeThumbnail allows, the thumbnail is saved before the preview
						// is hidden.
						if(canMakeThumbnail()){
							saveThumbnail();
						}
						if(firstPageImage != null){
							firstPageImage.setVisibility(View.GONE);
							// The field is cleared so that onConfigurationChanged stops adjusting
							// a hidden preview and fit-to-display can run again.
							firstPageImage = null;
							// The bitmap is recycled only after the view is hidden and the field
							// cleared, so the preview is not drawn again with a recycled bitmap.
							if(firstPageBitmap != null)
								firstPageBitmap.recycle();
						}
					}
				});
			}
			// The listener hears of the first page on both branches, right after the UI work is
			// queued and not after it has run.
			getImportExportListener().onFirstShown(getDocument());
		}
	}
	
    @Override
    public void onPrepareShowSPopup() {
        // The first show after the contents are built only clears the flag. Later shows refresh
        // the action bar.
        if (isInitContent) isInitContent = false;
        else {
            // Later shows refresh the action bar only when a root view exists.
            AndroidEditorRootView rootview = getRootView();
            if(rootview != null) {
                rootview.updateActionbar();
            }
        }
    }

    /**
     * Set by initializeSPopupContentsView and cleared by the next onPrepareShowSPopup. It starts
     * false, so a popup shown without a fresh build refreshes the action bar when a root view
     * exists.
     */
    private boolean isInitContent;
    
	/**
	 * Runs the action-bar Save by id with the caller's extras, such as the exit flag that finish
	 * sets.
	 */
	protected void doSaveAction(TFAction.Extras extras) {
		getAction(R.id.write_action_save).action(extras);
	}
	
	/**
	 * Sets the flag that initializeUI and initOptionmenu read. A change after those have run does
	 * not rebuild the items already added.
	 */
	public void setIsOnlineFile(boolean is){
		isOnlineFile = is;
	}
	
	public boolean isOnlineFile(){
		return isOnlineFile;
	}

	/**
	 * Typed characters go to EditorKeyActionManager with this activity, and its boolean result is
	 * returned unchanged.
	 */
	@Override
	public boolean interceptText(final CharSequence chars) {
		return EditorKeyActionManager.processActionKey(chars, this);
	}
	
	/**
	 * Shows the stored thumbnail in the preview view when hasThumbnail reports one. The view is
	 * looked up and stored before the try, so even when loading fails firstPageImage is non-null,
	 * which keeps onConfigurationChanged from running fit-to-display until pageFormatted clears
	 * it.
	 */
	public void firstPage(){
		if(hasThumbnail()){
			firstPageImage = ((ImageView)findViewById(R.id.write_control_thumbnail));
			try {

				// The preview bitmap is read from filePath. Any failure leaves the preview without
				// an image.
				firstPageBitmap = new BitmapDrawable(filePath).getBitmap();												

				// Scaling follows the current orientation in the same way as
				// onConfigurationChanged, so a rotation while the preview is up keeps the same
				// look.
				Context c = this;
				Resources r = c.getResources();
				Configuration cfg = r.getConfiguration();
				if(cfg.orientation == Configuration.ORIENTATION_LANDSCAPE){
					firstPageImage.setScaleType(ScaleType.MATRIX);
				} else {
					firstPageImage.setScaleType(ScaleType.FIT_START);
				}
				Matrix m = new Matrix();
				m.setScale(1, 1);
				firstPageImage.setImageMatrix(m);

				firstPageImage.setImageBitmap(firstPageBitmap);
				// The listener hears of the preview only after the bitmap is set. A failure before
				// this point skips the notice.
				getImportExportListener().onPreviewShown();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Holds only what callers last passed to setSoftKeyboardVisible. It is not read back from the
	 * input method, and it starts false.
	 */
	private boolean mVisibility = false;
	public void setSoftKeyboardVisible(boolean visible) {
		mVisibility = visible;
	}
	
	public boolean isSoftKeyboardVisible() {
		return mVisibility;
	}
	
    /**
     * Holds View.VISIBLE or View.GONE. updateFloatingControls reapplies it on larger screens.
     */
    private int keyboardButtonVisible = View.VISIBLE;
	public void setKeyboardButtonVisibiliy(boolean visible) {
		// On small screens the keyboard button is left unchanged.
		if(!AndroidUtils.isSmallScreen(this)) {
			// The choice is stored before the button is looked up, so a layout without the button
			// still keeps it for updateFloatingControls.
			if(visible){
	    		keyboardButtonVisible = View.VISIBLE;
	    	}else{
	    		keyboardButtonVisible = View.GONE;
	    	}
	
	        View keyboardButton = findViewById(R.id.write_control_soft_keyboard);
		    if(keyboardButton != null){
			    keyboardButton.setVisibility(keyboardButtonVisible);
	        }
		}
    }
	
	/**
	 * Hides the soft keyboard from the root view's window whatever the argument. The root view
	 * must already exist.
	 */
	@Override
	public void hanldeSoftKeyboard(boolean isFinderViewMode) {
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getRootView().getWindowToken(), 0);
	}
	
	/**
	 * Scrolls a new document toward its caret and then resets the rendering mode. Both steps are
	 * posted to the activity's handler, so they run after the current callback. A missing root
	 * view or document skips both.
	 */
	private void changeFirstScrollPosition(){
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				final AndroidEditorRootView rv = getRootView();
				if(rv != null){
				AndroidDocument d = getDocument();
				if(d != null){
					Range r = d.getSelection().current();
					// modelToView maps the start offset of the current selection in its story to a
					// rectangle in view coordinates. The view's screen location is added to that
					// rectangle below.
					Rectangle point = rv.modelToView(r.getStory(), r.getStartOffset(), true);
					int[] loc =new int[2];
					rv.getLocationOnScreen(loc);

					TFScrollView sv = getContainerView();
					float scale = 0.8f;
					// The scroll offset is the caret position on screen, scaled 0.8 horizontally
					// and 0.5 vertically. For example, a caret at x=100 with view x=20 scrolls by
					// 96.
					int x = (int)((point.getX() + loc[0]) * scale);
					// Only the vertical offset uses 0.5. For example, a caret at y=300 with the
					// view at y=100 scrolls by 200.
					int y = (int)((point.getY() + loc[1]) * 0.5);
					sv.smoothScrollBy(x, y);
					// Rendering mode is reset in a second post, so it runs after the scroll has
					// been queued.
					getHandler().post(new Runnable() {
						@Override
						public void run() {
							// Rendering mode 0 is set on the view context once the scroll has been
							// queued.
							rv.getViewContext().setRenderingMode(0);
						}
					});
					}
				}
			}
		});
	}

	@Override
    protected void handleFinderViewEditTextFocusChanged(boolean hasFocus){
		// The slide popup's action bar items are refreshed on both gaining and losing focus. The
		// format toolbar is disabled while the find field has focus and enabled again when it
		// leaves.
		getSPopupManager().updateActionbarAllItemState();
        
		FormatToolbarManager manager = getFormatToolbarManager();
		if(manager != null){
			manager.setEnabled(!hasFocus);
		}

        if(hasFocus) {
			View keyboardButton = findViewById(R.id.write_control_soft_keyboard);
            // getRootView must be non-null here, because getTrackerView is called on it without a
            // check.
            WriteTrackerView tv = getRootView().getTrackerView();

            // Focus moving to the finder edit text clears any shape selection and its context
            // menu.
            if(tv != null && tv.getTargetShape() != null) {
                keyboardButton.setEnabled(true);
                tv.setTargetShape(null);
                WriteContextMenuHandler ctxMenuHandler = getContextMenuHandler();
                if (ctxMenuHandler != null) {
                    ctxMenuHandler.dismissContextMenu();
                }
            }
        }
	}
	
	@Override
	public void documentLoaded() {
		// Once loading finishes in edit mode, the menus, slide bar and format toolbar are wired on
		// the UI thread, and then mIsInit is set.
		super.pageAllFormatted();
		// The root view is captured once and used both in the UI runnable and in the delayed
		// keyboard runnable.
		final AndroidEditorRootView rv = getRootView();
		Log.d("WriteEditorActivity", "called = AllPageFormatted from " + getClass().getSimpleName());
		// Menus and keyboard are set up only for edit mode and only while the activity is not
		// finishing.
		if (isEditMode() && !isFinishing()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// runOnUiThread runs the block at once when already on the UI thread, or else
					// posts it.
					Log.d("WriteEditorActivity", "called = AllPageFormatted on UI Thread from " + getClass().getSimpleName());
					if(RunTimeProperties.showLoadingEllapseTime()) {
						showLoadingEllapseTime();
					
					}
					
					// initOptionmenuMap registers the menu actions before initOptionmenu adds the
					// items that name them. The slide bar buttons and the format toolbar actions
					// follow.
					initOptionmenuMap();
					initOptionmenu();
					initSlidebar();
					initFormatToolbarActionMap();
					
					// From here on initActionbarMap skips its registrations.
					mIsInit=true;
					
					IActionbarManager actionbarManager = getActionbarManager();
					// The action bar items are shown only when the manager reports them hidden.
					if(actionbarManager != null&&!actionbarManager.isShowActionbarItems()){
						actionbarManager.showActionbarItems();
					}
					
					if(!isErrorOccured()){
						rv.updateActionbar();
						setAllOptionsMenuItemEnabled();
						if(!rv.hasFocus()){
							rv.requestFocus();
						}
						// Focus, action bar state and caret blinking are restored only when no
						// error occurred during setup.
						rv.getCaret().setBlinkable(true);
					}
				}
			});
			// A new or template document opens the keyboard after 500 ms, unless motion is
			// enabled.
			if(!PantechUtils.isMotionEnabled((Context)this)){
				// The flags come from the document context that createDefaultConfiguration filled
				// for new documents.
				DocumentContext c = getDocumentContext();
				if(c.isNewFile() || c.isTemplateFile()){
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if(!rv.hasFocus()){
								rv.requestFocus();
							}
							InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
							// restartInput makes the input method reconnect to the root view
							// before showSoftInput asks for the keyboard with no extra flags.
							imm.restartInput(rv);
							imm.showSoftInput(rv, 0);
						}
					}, 500L);
                }
			}
			// onEditable fires only on the edit-mode path, while onModelLoadCompleted fires in
			// every case. Both are called directly, not from inside the posted runnables.
			getImportExportListener().onEditable(getDocument());
		}
		getImportExportListener().onModelLoadCompleted(getDocument());
	}
	
    
    private void showLoadingEllapseTime(){
		// The reading is taken when this runs on the UI thread, after the document has been
		// loaded, against the static start stamp.
		long now = System.currentTimeMillis();
		// The elapsed time is truncated to hundredths of a second. For example, 12345 ms becomes
		// 1234, which is shown as 12.34.
		long ellapsTime = ((now - time)/10L);
		String timeMsg = "Elapsed time : " + ellapsTime/100.0f + " second.";
		AlertDialog.Builder dialog = new AlertDialog.Builder(WriteEditorActivity.this);
		dialog.setMessage(timeMsg);
		dialog.create().show();
    }
	
    /**
     * Registers the actions for every font tab control. UnderlineAction receives -1 for the
     * undefined text button and 2 through 17 for the styles in the order listed, single through
     * double wave. The numbers are passed through as given.
     */
    private void initFontContentActionMap() {
		putAction(R.id.write_action_font_name, new FontFormat(this, R.id.write_action_font_name));
		putAction(R.id.write_action_font_color, new FontFormat(this, R.id.write_action_font_color));
		putAction(R.id.write_action_font_superscript, new FontFormat(this, R.id.write_action_font_superscript));
		putAction(R.id.write_action_font_subscript, new FontFormat(this, R.id.write_action_font_subscript));
		putAction(R.id.write_action_font_allcaps, new FontFormat(this, R.id.write_action_font_allcaps));
		putAction(R.id.write_action_font_smallcaps, new FontFormat(this, R.id.write_action_font_smallcaps));
		putAction(R.id.write_action_font_strike, new FontFormat(this, R.id.write_action_font_strike));
		putAction(R.id.write_action_font_dstrike, new FontFormat(this, R.id.write_action_font_dstrike));
		putAction(R.id.write_action_font_outline, new FontFormat(this, R.id.write_action_font_outline));
		putAction(R.id.write_action_font_shadow, new FontFormat(this, R.id.write_action_font_shadow));
		putAction(R.id.write_action_font_emboss, new FontFormat(this, R.id.write_action_font_emboss));
		putAction(R.id.write_action_font_engrave, new FontFormat(this, R.id.write_action_font_engrave));
		putAction(R.id.write_action_font_shade, new FontFormat(this, R.id.write_action_font_shade));
		putAction(R.id.write_action_underline_undefine_btn_text, new UnderlineAction(this, R.id.write_action_underline_undefine_btn_text, -1));
		putAction(R.id.write_action_underline_single, new UnderlineAction(this, R.id.write_action_underline_single, 2));
		putAction(R.id.write_action_underline_double, new UnderlineAction(this, R.id.write_action_underline_double, 3));
		putAction(R.id.write_action_underline_thick, new UnderlineAction(this, R.id.write_action_underline_thick, 4));
		putAction(R.id.write_action_underline_dot, new UnderlineAction(this, R.id.write_action_underline_dot, 5));
		putAction(R.id.write_action_underline_dotthick, new UnderlineAction(this, R.id.write_action_underline_dotthick, 6));
		putAction(R.id.write_action_underline_dash, new UnderlineAction(this, R.id.write_action_underline_dash, 7));
		putAction(R.id.write_action_underline_dashthick, new UnderlineAction(this, R.id.write_action_underline_dashthick, 8));
		putAction(R.id.write_action_underline_longdash, new UnderlineAction(this, R.id.write_action_underline_longdash, 9));
		putAction(R.id.write_action_underline_longdashthick, new UnderlineAction(this, R.id.write_action_underline_longdashthick, 10));
		putAction(R.id.write_action_underline_dashdot, new UnderlineAction(this, R.id.write_action_underline_dashdot, 11));
		putAction(R.id.write_action_underline_dashdotthick, new UnderlineAction(this, R.id.write_action_underline_dashdotthick, 12));
		putAction(R.id.write_action_underline_dashdotdot, new UnderlineAction(this, R.id.write_action_underline_dashdotdot, 13));
		putAction(R.id.write_action_underline_dashdotdotthick, new UnderlineAction(this, R.id.write_action_underline_dashdotdotthick, 14));
		putAction(R.id.write_action_underline_wave, new UnderlineAction(this, R.id.write_action_underline_wave, 15));
		putAction(R.id.write_action_underline_wavethick, new UnderlineAction(this, R.id.write_action_underline_wavethick, 16));
		putAction(R.id.write_action_underline_doublewave, new UnderlineAction(this, R.id.write_action_underline_doublewave, 17));
		putAction(R.id.write_action_underline_color, new UnderlineColorAction(this, R.id.write_action_underline_color));
    }
    
    /**
     * Registers the list, line spacing, style and column actions for the paragraph tab. Bullets
     * and numberings are also put by initFormatToolbarActionMap under the same ids.
     */
    private void initParagraphContentActionMap() {
    	putAction(R.id.write_action_list_bullet_none, new ListFormat(this, R.id.write_action_list_bullet_none));
    	putAction(R.id.write_action_list_numbering_none, new ListFormat(this, R.id.write_action_list_numbering_none));
    	putAction(R.id.write_action_list_bullets, new ListFormat(this, R.id.write_action_list_bullets));
    	putAction(R.id.write_action_list_numberings, new ListFormat(this, R.id.write_action_list_numberings));
    	putAction(R.id.write_action_list_bullet_circle, new ListFormat(this, R.id.write_action_list_bullet_circle));
    	putAction(R.id.write_action_list_bullet_empty_circle, new ListFormat(this, R.id.write_action_list_bullet_empty_circle));
    	putAction(R.id.write_action_list_bullet_square, new ListFormat(this, R.id.write_action_list_bullet_square));
    	putAction(R.id.write_action_list_numbering_decimal_dot, new ListFormat(this, R.id.write_action_list_numbering_decimal_dot));
    	putAction(R.id.write_action_list_numbering_decimal_brace, new ListFormat(this, R.id.write_action_list_numbering_decimal_brace));
    	putAction(R.id.write_action_list_numbering_alpha_upper_dot, new ListFormat(this, R.id.write_action_list_numbering_alpha_upper_dot));
    	putAction(R.id.write_action_list_numbering_alpha_lower_dot, new ListFormat(this, R.id.write_action_list_numbering_alpha_lower_dot));
    	putAction(R.id.write_action_list_numbering_alpha_lower_brace, new ListFormat(this, R.id.write_action_list_numbering_alpha_lower_brace));
    	putAction(R.id.write_action_list_numbering_roman_upper_dot, new ListFormat(this, R.id.write_action_list_numbering_roman_upper_dot));
    	putAction(R.id.write_action_list_numbering_roman_lower_dot, new ListFormat(this, R.id.write_action_list_numbering_roman_lower_dot));
    	putAction(R.id.write_action_list_numbering_decimal_enclosed, new ListFormat(this, R.id.write_action_list_numbering_decimal_enclosed));
    	putAction(R.id.write_action_list_numbering_chosung_brace, new ListFormat(this, R.id.write_action_list_numbering_chosung_brace));
    	putAction(R.id.write_action_list_numbering_ganada_brace, new ListFormat(this, R.id.write_action_list_numbering_ganada_brace));
    	putAction(R.id.write_action_line_spacing_1, new LineSpacing(this, R.id.write_action_line_spacing_1));
    	putAction(R.id.write_action_line_spacing_1_5, new LineSpacing(this, R.id.write_action_line_spacing_1_5));
    	putAction(R.id.write_action_line_spacing_2, new LineSpacing(this, R.id.write_action_line_spacing_2));
    	putAction(R.id.write_action_line_spacing_3, new LineSpacing(this, R.id.write_action_line_spacing_3));
        putAction(R.id.write_action_styles, new Styles(this, R.id.write_action_styles));
    	putAction(R.id.write_action_column_single, new ColumnFormat(this, R.id.write_action_column_single));
    	putAction(R.id.write_action_column_twin, new ColumnFormat(this, R.id.write_action_column_twin));
    	putAction(R.id.write_action_column_triple, new ColumnFormat(this, R.id.write_action_column_triple));
    	putAction(R.id.write_action_column_bias_left, new ColumnFormat(this, R.id.write_action_column_bias_left));
    	putAction(R.id.write_action_column_bias_right, new ColumnFormat(this, R.id.write_action_column_bias_right));
    }
    
    /**
     * Registers the insert actions behind the object tab: camera, gallery, scribble pad, auto
     * shape and table.
     */
    private void initObjectContentActionMap() {
		putAction(R.id.write_action_insert_picture_from_camera, new InsertPictureFromCamera(this, R.id.write_action_insert_picture_from_camera));
    	putAction(R.id.write_action_insert_picture_from_gallery, new InsertPictureFromGallery(this, R.id.write_action_insert_picture_from_gallery));
		putAction(R.id.write_action_insert_shape_from_scribble_pad, new InsertShapeFromScribblePad(this, R.id.write_action_insert_shape_from_scribble_pad));
    	putAction(R.id.write_action_insert_auto_shape, new InsertAutoShapeAction(this, R.id.write_action_insert_auto_shape));
    	putAction(R.id.write_action_insert_table, new InsertTableAction(this, R.id.write_action_insert_table));
    }
    
    
    /**
     * Registers the shape formatting actions. The line width group id and its thinner, plain and
     * thicker ids each get their own FormatShapeLineWidth, and the dash and line-end drop-list
     * heads get an action just like their items. FormatShapeImageStyle must be put before
     * initObjectPropertyContent casts it to IImageStyleAction.
     */
    private void initObjectPropertyContentActionMap() {
    	putAction(R.id.write_action_format_shape_fill_color, new FormatShapeFillColor(this, R.id.write_action_format_shape_fill_color));
    	putAction(R.id.write_action_format_shape_line_color, new FormatShapeLineColor(this, R.id.write_action_format_shape_line_color));
		putAction(R.id.write_action_format_shape_line_width_group, new FormatShapeLineWidth(this, R.id.write_action_format_shape_line_width_group));
    	putAction(R.id.write_action_format_shape_line_width_thinner, new FormatShapeLineWidth(this, R.id.write_action_format_shape_line_width_thinner));
    	putAction(R.id.write_action_format_shape_line_width, new FormatShapeLineWidth(this, R.id.write_action_format_shape_line_width));
    	putAction(R.id.write_action_format_shape_line_width_thicker, new FormatShapeLineWidth(this, R.id.write_action_format_shape_line_width_thicker));
    	putAction(R.id.write_action_format_shape_line_dash, new FormatShapeLineDash(this, R.id.write_action_format_shape_line_dash));
    	putAction(R.id.write_action_format_shape_line_end, new FormatShapeLineEnd(this, R.id.write_action_format_shape_line_end));
		putAction(R.id.write_action_format_shape_add_textbox, new DrawingAddTextBoxAction(this, R.id.write_action_format_shape_add_textbox));
    	putAction(R.id.write_action_format_shape_line_dash_solid, new FormatShapeLineDash(this, R.id.write_action_format_shape_line_dash_solid));
		putAction(R.id.write_action_format_shape_line_dash_round_dot, new FormatShapeLineDash(this, R.id.write_action_format_shape_line_dash_round_dot));
		putAction(R.id.write_action_format_shape_line_dash_square_dot, new FormatShapeLineDash(this, R.id.write_action_format_shape_line_dash_square_dot));
		putAction(R.id.write_action_format_shape_line_dash_dash, new FormatShapeLineDash(this, R.id.write_action_format_shape_line_dash_dash));
		putAction(R.id.write_action_format_shape_line_dash_dash_dot, new FormatShapeLineDash(this, R.id.write_action_format_shape_line_dash_dash_dot));
		putAction(R.id.write_action_format_shape_line_dash_long_dash, new FormatShapeLineDash(this, R.id.write_action_format_shape_line_dash_long_dash));
		putAction(R.id.write_action_format_shape_line_dash_long_dash_dot, new FormatShapeLineDash(this, R.id.write_action_format_shape_line_dash_long_dash_dot));
		putAction(R.id.write_action_format_shape_line_dash_long_dash_dot_dot, new FormatShapeLineDash(this, R.id.write_action_format_shape_line_dash_long_dash_dot_dot));
		putAction(R.id.write_action_format_shape_line_end_style_01, new FormatShapeLineEnd(this, R.id.write_action_format_shape_line_end_style_01));
		putAction(R.id.write_action_format_shape_line_end_style_02, new FormatShapeLineEnd(this, R.id.write_action_format_shape_line_end_style_02));
		putAction(R.id.write_action_format_shape_line_end_style_03, new FormatShapeLineEnd(this, R.id.write_action_format_shape_line_end_style_03));
		putAction(R.id.write_action_format_shape_line_end_style_04, new FormatShapeLineEnd(this, R.id.write_action_format_shape_line_end_style_04));
		putAction(R.id.write_action_format_shape_line_end_style_05, new FormatShapeLineEnd(this, R.id.write_action_format_shape_line_end_style_05));
		putAction(R.id.write_action_format_shape_line_end_style_06, new FormatShapeLineEnd(this, R.id.write_action_format_shape_line_end_style_06));
		putAction(R.id.write_action_format_shape_line_end_style_07, new FormatShapeLineEnd(this, R.id.write_action_format_shape_line_end_style_07));
		putAction(R.id.write_action_format_shape_line_end_style_08, new FormatShapeLineEnd(this, R.id.write_action_format_shape_line_end_style_08));
		putAction(R.id.write_action_format_shape_line_end_style_09, new FormatShapeLineEnd(this, R.id.write_action_format_shape_line_end_style_09));
		putAction(R.id.write_action_format_shape_line_end_style_10, new FormatShapeLineEnd(this, R.id.write_action_format_shape_line_end_style_10));
		putAction(R.id.write_action_format_shape_line_end_style_11, new FormatShapeLineEnd(this, R.id.write_action_format_shape_line_end_style_11));
		
		putAction(R.id.write_action_change_shape_style, new FormatShapeStyle(this, R.id.write_action_change_shape_style));
		
		putAction(R.id.write_action_change_shape_image_style, new FormatShapeImageStyle(this, R.id.write_action_change_shape_image_style));
	}
	
    /**
     * Builds the font tab as content view 101, row by row, with createNewLine ending each row. The
     * rows are: font name drop list; size spinner and font colour; an image list of style toggles;
     * underline drop list and underline colour. The tab is then attached to the font action, and
     * the listed ids are passed to updateActionbar.
     */
    private void initFontContent() {
    	// The tab's actions are registered before any item naming them is added.
    	initFontContentActionMap();

    	ISPopupManager formatHelper = getSPopupManager();
    	Integer resID = 101;

    	formatHelper.createContentView(resID);
    	// putActionID files the font-name id before it is used as a drop-list item.
    	formatHelper.addDropListItem(resID, putActionID(R.id.write_action_font_name), R.drawable.btn_font_style);
    	
    	PopupItemProperties.PropertySet fontNameSet = getFontNameSet();
    	if(fontNameSet != null) {
    		Object object = fontNameSet.getExtraProp();
    		// The names come from the extra property that updateAvaliableFontNameList sorted. When
    		// that set is missing, the drop list gets no names here.
    		formatHelper.setDropList(R.id.write_action_font_name, R.id.write_action_font_name, (String[]) object);
    	}
    	
        formatHelper.createNewLine(resID, false);

        formatHelper.addSpinnerItem(resID,
                                     new Integer[] {R.id.write_action_font_size, R.id.write_action_font_size_stepdown, 
													R.id.write_action_font_size_stepup},
                                     R.drawable.btn_font_size );

        // The spinner's first id, the font size action, gets FONT_SIZE_LIST, the same list the
        // format toolbar spin box uses.
        formatHelper.setSpinnerItemSizeList(R.id.write_action_font_size, FontFormat.FONT_SIZE_LIST);
		
        formatHelper.addColorItem(resID, putActionID(R.id.write_action_font_color), R.drawable.btn_font_color, false, false, true);
        formatHelper.createNewLine(resID, false);


		formatHelper.addImageListItem(resID, R.id.write_group_menu_list_font_style, R.drawable.btn_font_droplist, 6);
		
		// The first three toggles reuse ids already filed by initFormatToolbarActionMap. The rest
		// are filed here through putActionID.
		formatHelper.addImageItem(R.id.write_group_menu_list_font_style, R.id.write_action_font_bold, R.drawable.btn_font_bold);
		formatHelper.addImageItem(R.id.write_group_menu_list_font_style, R.id.write_action_font_italic, R.drawable.btn_font_italic);
		formatHelper.addImageItem(R.id.write_group_menu_list_font_style, R.id.write_action_underline_undefine_btn_icon, R.drawable.btn_font_underline);
		formatHelper.addImageItem(R.id.write_group_menu_list_font_style, putActionID(R.id.write_action_font_strike), R.drawable.btn_font_strikethrough);
		formatHelper.addImageItem(R.id.write_group_menu_list_font_style, putActionID(R.id.write_action_font_outline), R.drawable.btn_font_outline);
		formatHelper.addImageItem(R.id.write_group_menu_list_font_style, putActionID(R.id.write_action_font_shadow), R.drawable.btn_font_shadow);
		formatHelper.addImageItem(R.id.write_group_menu_list_font_style, putActionID(R.id.write_action_font_emboss), R.drawable.btn_font_emboss);
		formatHelper.addImageItem(R.id.write_group_menu_list_font_style, putActionID(R.id.write_action_font_engrave), R.drawable.btn_font_engrave);
		
		// Superscript and subscript share one group id, and all caps and small caps share another.
		// The other toggles are added without a group.
		formatHelper.addImageItem(R.id.write_group_menu_list_font_style, 
				putActionID(R.id.write_action_font_superscript), R.drawable.btn_font_superscript, R.id.write_group_menu_vert_align);
		formatHelper.addImageItem(R.id.write_group_menu_list_font_style, 
				putActionID(R.id.write_action_font_subscript), R.drawable.btn_font_subscript, R.id.write_group_menu_vert_align);
		formatHelper.addImageItem(R.id.write_group_menu_list_font_style,
				putActionID(R.id.write_action_font_allcaps), R.drawable.btn_font_allcaps, R.id.write_group_menu_caps);
		formatHelper.addImageItem(R.id.write_group_menu_list_font_style,
				putActionID(R.id.write_action_font_smallcaps), R.drawable.btn_font_smallcaps, R.id.write_group_menu_caps);

        formatHelper.createNewLine(resID, false);
        
        formatHelper.addDropListItem(resID, R.id.write_action_underline_undefine_btn_text,
                                      R.drawable.write_btn_underline);
        formatHelper.addListItem(R.id.write_action_underline_undefine_btn_text,
        						  putActionID(R.id.write_action_underline_single), null, R.drawable.write_btn_underline_single);
		formatHelper.addListItem(R.id.write_action_underline_undefine_btn_text,
				                   putActionID(R.id.write_action_underline_double), null, R.drawable.write_btn_underline_double);
		formatHelper.addListItem(R.id.write_action_underline_undefine_btn_text,
				                   putActionID(R.id.write_action_underline_thick), null, R.drawable.write_btn_underline_thick);
		formatHelper.addListItem(R.id.write_action_underline_undefine_btn_text,
				                   putActionID(R.id.write_action_underline_dot), null, R.drawable.write_btn_underline_dot);
		formatHelper.addListItem(R.id.write_action_underline_undefine_btn_text,
				                   putActionID(R.id.write_action_underline_dotthick), null, R.drawable.write_btn_underline_dotthick);
		formatHelper.addListItem(R.id.write_action_underline_undefine_btn_text,
				                   putActionID(R.id.write_action_underline_dash), null, R.drawable.write_btn_underline_dash);
		formatHelper.addListItem(R.id.write_action_underline_undefine_btn_text,
				                   putActionID(R.id.write_action_underline_dashthick), null, R.drawable.write_btn_underline_dashthick);
		formatHelper.addListItem(R.id.write_action_underline_undefine_btn_text,
                                  putActionID(R.id.write_action_underline_longdash), null, R.drawable.write_btn_underline_longdash);
		formatHelper.addListItem(R.id.write_action_underline_undefine_btn_text, 
                                  putActionID(R.id.write_action_underline_longdashthick), null, R.drawable.write_btn_underline_longdasthick);
		formatHelper.addListItem(R.id.write_action_underline_undefine_btn_text,
				                   putActionID(R.id.write_action_underline_dashdot), null, R.drawable.write_btn_underline_dashdot);
		formatHelper.addListItem(R.id.write_action_underline_undefine_btn_text,
				                   putActionID(R.id.write_action_underline_dashdotthick), null, R.drawable.write_btn_underline_dashdotthick);
		formatHelper.addListItem(R.id.write_action_underline_undefine_btn_text,
				                   putActionID(R.id.write_action_underline_dashdotdot), null, R.drawable.write_btn_underline_dashdotdot);
		formatHelper.addListItem(R.id.write_action_underline_undefine_btn_text,
				                   putActionID(R.id.write_action_underline_dashdotdotthick), null, R.drawable.write_btn_underline_dotdotthick);
		formatHelper.addListItem(R.id.write_action_underline_undefine_btn_text,
				                   putActionID(R.id.write_action_underline_wave), null, R.drawable.write_btn_underline_wave);
		formatHelper.addListItem(R.id.write_action_underline_undefine_btn_text,
				                   putActionID(R.id.write_action_underline_wavethick), null, R.drawable.write_btn_underline_wavethick);
		formatHelper.addListItem(R.id.write_action_underline_undefine_btn_text,
                                  putActionID(R.id.write_action_underline_doublewave), null, R.drawable.write_btn_underline_doublewave);
        formatHelper.addColorItem(resID, putActionID(R.id.write_action_underline_color), R.drawable.write_btn_underline_color, 
									false, false, true);
				
        // The tab view joins the font action's slide bar button with content view 101 under the
        // text label.
        formatHelper.createTabView(R.id.write_action_font, 0, R.string.text, resID);
        
        int [] keys = {
        		R.id.write_action_font_name, R.id.write_action_font_size, R.id.write_action_font_color, 
				R.id.write_action_font_bold, R.id.write_action_font_italic, R.id.write_action_underline_undefine_btn_icon,
				R.id.write_action_font_strike, R.id.write_action_font_outline, R.id.write_action_font_shadow,
				R.id.write_action_font_emboss, R.id.write_action_font_engrave,
				R.id.write_action_font_superscript, R.id.write_action_font_subscript, R.id.write_action_font_allcaps,
				R.id.write_action_font_smallcaps, R.id.write_action_underline_undefine_btn_text, R.id.write_action_underline_color,
                R.id.write_action_underline_single, R.id.write_action_underline_double, R.id.write_action_underline_thick, 
                R.id.write_action_underline_dot, R.id.write_action_underline_dotthick, R.id.write_action_underline_dash, 
                R.id.write_action_underline_dashthick, R.id.write_action_underline_longdash, R.id.write_action_underline_longdashthick,
                R.id.write_action_underline_dashdot, R.id.write_action_underline_dashdotthick, R.id.write_action_underline_dashdotdot, 
                R.id.write_action_underline_dashdotdotthick, R.id.write_action_underline_wave, R.id.write_action_underline_wavethick, 
                R.id.write_action_underline_doublewave};
       
        // The keys cover every control in the tab, including each underline style, and
        // updateActionbar receives them together.
        getRootView().updateActionbar(keys);
    }


    /**
     * Builds the paragraph tab as content view 102. It holds align and indent rows, line spacing,
     * columns, depth items that open sub-views for bullets and numberings, and a styles depth
     * item. Each sub-view is a content view keyed by the id putActionID returns, holding a None
     * button and one-slot image lists.
     */
    private void initParagraphContent() {
    	initParagraphContentActionMap();
	    ISPopupManager formatHelper = getSPopupManager();
	    Integer resID = 102;
	    formatHelper.createContentView(resID);
	                
	    formatHelper.addImageListItem(resID, R.id.write_group_menu_align, R.drawable.btn_align, 4);
	    formatHelper.addImageItem(R.id.write_group_menu_align, putActionID(R.id.write_action_align_left), 
	    		 					R.drawable.btn_align_left, R.id.write_group_menu_align);
	    formatHelper.addImageItem(R.id.write_group_menu_align, putActionID(R.id.write_action_align_center),
	    							R.drawable.btn_align_center, R.id.write_group_menu_align);
	    formatHelper.addImageItem(R.id.write_group_menu_align, putActionID(R.id.write_action_align_right),
	    							R.drawable.btn_align_right, R.id.write_group_menu_align);
	    formatHelper.addImageItem(R.id.write_group_menu_align, putActionID(R.id.write_action_align_justified),
	    							R.drawable.btn_align_justify, R.id.write_group_menu_align);

	    // Literal ids serve as the indent group and as the bullet and numbering line groups. The
	    // image-list ids run on from their group ids, 34661 to 34663 and 554566 to 554575.
	    int indentGroup = 5675079;
	    
	    // The indent list has no drawable and two slots, and its id is also passed as the group of
	    // both items.
	    formatHelper.addImageListItem(resID, indentGroup, null, 2);
	    formatHelper.addImageItem(indentGroup, putActionID(R.id.write_action_indent_decrease),
	                                R.drawable.btn_decrease_indent, indentGroup);
	    formatHelper.addImageItem(indentGroup, putActionID(R.id.write_action_indent_increase),
	                                R.drawable.btn_increase_indent, indentGroup);

	    formatHelper.createNewLine(resID, false);

	    int lineSpacingGroup = R.id.write_group_menu_linespacing;
	    
	    // Line spacing offers four choices in one list whose id doubles as their group.
	    formatHelper.addImageListItem(resID, lineSpacingGroup, R.drawable.write_btn_linespacing, 4);
	    formatHelper.addImageItem(lineSpacingGroup, putActionID(R.id.write_action_line_spacing_1), 
	    								R.drawable.write_btn_linespacing_1, lineSpacingGroup);
	    formatHelper.addImageItem(lineSpacingGroup, putActionID(R.id.write_action_line_spacing_1_5),
	    								R.drawable.write_btn_linespacing_1_5, lineSpacingGroup);
	    formatHelper.addImageItem(lineSpacingGroup, putActionID(R.id.write_action_line_spacing_2),
	    								R.drawable.write_btn_linespacing_2, lineSpacingGroup);
	    formatHelper.addImageItem(lineSpacingGroup, putActionID(R.id.write_action_line_spacing_3),
	    								R.drawable.write_btn_linespacing_3, lineSpacingGroup);
	    formatHelper.createNewLine(resID, false);

	    int columnGroup = R.id.write_group_menu_column;

	    // Columns offer five choices: single, twin, triple, and biased left or right.
	    formatHelper.addImageListItem(resID, columnGroup, R.drawable.write_btn_column, 5);
	    formatHelper.addImageItem(columnGroup, putActionID(R.id.write_action_column_single),
	    								R.drawable.write_btn_column_single, columnGroup);
	    formatHelper.addImageItem(columnGroup, putActionID(R.id.write_action_column_twin),
	    								R.drawable.write_btn_column_twin, columnGroup);
	    formatHelper.addImageItem(columnGroup, putActionID(R.id.write_action_column_triple),
	    								R.drawable.write_btn_column_triple, columnGroup);
	    formatHelper.addImageItem(columnGroup, putActionID(R.id.write_action_column_bias_left),
	    	                                R.drawable.write_btn_column_left, columnGroup);
	    formatHelper.addImageItem(columnGroup, putActionID(R.id.write_action_column_bias_right),
	    	                                R.drawable.write_btn_column_right, columnGroup);

	    formatHelper.createNewLine(resID, false);

	    // The bullet depth item uses its own action id as its content view id, so the sub-view
	    // below is created under that same id.
	    int bulletContentViewResId = putActionID(R.id.write_action_list_bullets);
	    formatHelper.addDepthItem(resID, bulletContentViewResId, R.string.write_bullets,
	    		R.drawable.write_btn_list_bullets, bulletContentViewResId);
	    // Toggling is enabled on the bullet depth item.
	    formatHelper.setDepthItemToggleEnabled(bulletContentViewResId, true);

	    formatHelper.createContentView(bulletContentViewResId);
	    formatHelper.setGravity(bulletContentViewResId, Gravity.CENTER_HORIZONTAL);

	    int bulletContentLineGroup = 34660;
	    String none = getResources().getString(R.string.write_list_none);

	    formatHelper.addButtonItem(bulletContentViewResId, putActionID(R.id.write_action_list_bullet_none), none);

	    formatHelper.setItemAutoBackable(R.id.write_action_list_bullet_none, true);
	    formatHelper.createNewLine(bulletContentViewResId, false);
	    // The gap before the bullet images is twice the content view item padding, and the gap
	    // after them is one padding.
	    formatHelper.setSpace(bulletContentViewResId, 2 * SPopupUIStateUtils.getContentViewItemPadding(this));

	    formatHelper.addImageListItem(bulletContentViewResId, 34661, null, 1);
	    formatHelper.addImageItem(34661, putActionID(R.id.write_action_list_bullet_circle),
	    		 	R.drawable.write_btn_list_bullet_circle, bulletContentLineGroup);
	    formatHelper.setItemAutoBackable(R.id.write_action_list_bullet_circle, true);

	    formatHelper.addImageListItem(bulletContentViewResId, 34662, null, 1);
	    formatHelper.addImageItem(34662, putActionID(R.id.write_action_list_bullet_empty_circle),
	    		R.drawable.write_btn_list_bullet_empty_circle, bulletContentLineGroup);
	    formatHelper.setItemAutoBackable(R.id.write_action_list_bullet_empty_circle, true);

	    formatHelper.addImageListItem(bulletContentViewResId, 34663, null, 1);
	    formatHelper.addImageItem(34663, putActionID(R.id.write_action_list_bullet_square),
	    		R.drawable.write_btn_list_bullet_square, bulletContentLineGroup);
	    formatHelper.setItemAutoBackable(R.id.write_action_list_bullet_square, true);

	    formatHelper.setSpace(bulletContentViewResId, SPopupUIStateUtils.getContentViewItemPadding(this));
	    // The sub-view is turned into a sub-depth tab labelled bullets, keyed by the same id.
	    formatHelper.createSubDepthTabView(bulletContentViewResId, 0, R.string.write_bullets, bulletContentViewResId);

	    formatHelper.createNewLine(resID, false);

	    // Numberings follow the same pattern as bullets, with their own id, group and labels.
	    int numberingContentViewResId = putActionID(R.id.write_action_list_numberings);
	    formatHelper.addDepthItem(resID, numberingContentViewResId, R.string.write_numbering,
	    		R.drawable.write_btn_list_numberings, numberingContentViewResId);
	    formatHelper.setDepthItemToggleEnabled(numberingContentViewResId, true);

	    formatHelper.createContentView(numberingContentViewResId);
	    formatHelper.setGravity(numberingContentViewResId, Gravity.CENTER_HORIZONTAL);

	    int numberingContentLineGroup = 554565;

	    formatHelper.addButtonItem(numberingContentViewResId,
	    		putActionID(R.id.write_action_list_numbering_none), none);
	    formatHelper.setItemAutoBackable(R.id.write_action_list_numbering_none, true);
	    formatHelper.createNewLine(numberingContentViewResId, false);

	    formatHelper.addImageListItem(numberingContentViewResId, 554566, null, 1);
	    formatHelper.addImageItem(554566, putActionID(R.id.write_action_list_numbering_decimal_dot),
	                                R.drawable.write_btn_list_numbering_decimal_dot, numberingContentLineGroup);
	    formatHelper.setItemAutoBackable(R.id.write_action_list_numbering_decimal_dot, true);

		formatHelper.addImageListItem(numberingContentViewResId, 554567, null, 1);
		formatHelper.addImageItem(554567, putActionID(R.id.write_action_list_numbering_decimal_brace),
		 		R.drawable.write_btn_list_numbering_decimal_brace, numberingContentLineGroup);
		formatHelper.setItemAutoBackable(R.id.write_action_list_numbering_decimal_brace, true);
	    
	    formatHelper.addImageListItem(numberingContentViewResId, 554568, null, 1);
	    formatHelper.addImageItem(554568, putActionID(R.id.write_action_list_numbering_alpha_upper_dot),
	                                R.drawable.write_btn_list_numbering_alpha_upper_dot, numberingContentLineGroup);
	    formatHelper.setItemAutoBackable(R.id.write_action_list_numbering_alpha_upper_dot, true);

	    formatHelper.addImageListItem(numberingContentViewResId, 554569, null, 1);
	    formatHelper.addImageItem(554569, putActionID(R.id.write_action_list_numbering_alpha_lower_dot),
	                                R.drawable.write_btn_list_numbering_alpha_lower_dot, numberingContentLineGroup);
	    formatHelper.setItemAutoBackable(R.id.write_action_list_numbering_alpha_lower_dot, true);

	    formatHelper.addImageListItem(numberingContentViewResId, 554570, null, 1);
	    formatHelper.addImageItem(554570, putActionID(R.id.write_action_list_numbering_alpha_lower_brace),
	                                R.drawable.write_btn_list_numbering_alpha_lower_brace, numberingContentLineGroup);
	    formatHelper.setItemAutoBackable(R.id.write_action_list_numbering_alpha_lower_brace, true);
	    // A new line after the fifth numbering image starts the second row of the sub-view.
	    formatHelper.createNewLine(numberingContentViewResId, false);

	    formatHelper.addImageListItem(numberingContentViewResId, 554571, null, 1);
	    formatHelper.addImageItem(554571, putActionID(R.id.write_action_list_numbering_roman_upper_dot),
	                                R.drawable.write_btn_list_numbering_roman_upper_dot, numberingContentLineGroup);
	    formatHelper.setItemAutoBackable(R.id.write_action_list_numbering_roman_upper_dot, true);

	    formatHelper.addImageListItem(numberingContentViewResId, 554572, null, 1);
	    formatHelper.addImageItem(554572, putActionID(R.id.write_action_list_numbering_roman_lower_dot),
	                                 R.drawable.write_btn_list_numbering_roman_lower_dot, numberingContentLineGroup);
	    formatHelper.setItemAutoBackable(R.id.write_action_list_numbering_roman_lower_dot, true);
	    
	    formatHelper.addImageListItem(numberingContentViewResId, 554573, null, 1);
	    formatHelper.addImageItem(554573, putActionID(R.id.write_action_list_numbering_decimal_enclosed),
	                                 R.drawable.write_btn_list_numbering_decimal_enclosed, numberingContentLineGroup);
	    formatHelper.setItemAutoBackable(R.id.write_action_list_numbering_decimal_enclosed, true);
	    String language = TFLocale.getSystemLocaleLanguage();

	    // Korean-only numbering styles; other locales get placeholders to keep the row layout.
	    if (language.equals("ko")) {
	        // The ko branch adds two more styles with ids 554574 and 554575, the last two in the
	        // numbering range.
	        formatHelper.addImageListItem(numberingContentViewResId, 554574, null, 1);
	        formatHelper.addImageItem(554574, putActionID(R.id.write_action_list_numbering_chosung_brace),
	        	                     R.drawable.write_btn_list_numbering_chosung_brace, numberingContentLineGroup);
	        formatHelper.setItemAutoBackable(R.id.write_action_list_numbering_chosung_brace, true);
	        
	        formatHelper.addImageListItem(numberingContentViewResId, 554575, null, 1);
	        formatHelper.addImageItem(554575, putActionID(R.id.write_action_list_numbering_ganada_brace),
	                                     R.drawable.write_btn_list_numbering_ganada_brace, numberingContentLineGroup);
	        formatHelper.setItemAutoBackable(R.id.write_action_list_numbering_ganada_brace, true);
	    } else {
	        setDummyImageItem(formatHelper, numberingContentViewResId, 2);
	    }
	    formatHelper.createSubDepthTabView(numberingContentViewResId, 0,
	                                       R.string.write_numbering, numberingContentViewResId);
	    
	    formatHelper.createNewLine(resID, false);
	    // Styles is a depth item whose last argument is null, whereas bullets and numberings pass
	    // their own content view id.
	    formatHelper.addDepthItem(resID, R.id.write_action_styles,
	    R.string.write_styles, R.drawable.write_btn_text_style, null);

	    // The tab view joins the paragraph button with content view 102 under the paragraph label.
	    formatHelper.createTabView(R.id.write_action_paragraph, 0, R.string.write_paragraph, resID);
	    
        int [] keys = new int [] {
    			R.id.write_action_align_left, R.id.write_action_align_center, R.id.write_action_align_right, 
    			R.id.write_action_align_justified,
    			R.id.write_action_indent_decrease, R.id.write_action_indent_increase,
    			R.id.write_action_line_spacing_1, R.id.write_action_line_spacing_1_5, R.id.write_action_line_spacing_2, 
    			R.id.write_action_line_spacing_3, R.id.write_action_column_single, R.id.write_action_column_twin,
    			R.id.write_action_column_triple, R.id.write_action_column_bias_left, R.id.write_action_column_bias_right,
    			R.id.write_action_list_bullets, R.id.write_action_list_bullet_circle, R.id.write_action_list_bullet_empty_circle, 
    			R.id.write_action_list_bullet_square, R.id.write_action_list_numberings, R.id.write_action_list_numbering_decimal_dot, 
    			R.id.write_action_list_numbering_none, R.id.write_action_list_bullet_none,R.id.write_action_list_numbering_decimal_brace,
    			R.id.write_action_list_numbering_alpha_upper_dot, R.id.write_action_list_numbering_alpha_lower_dot, R.id.write_action_list_numbering_alpha_lower_brace,
    			R.id.write_action_list_numbering_roman_upper_dot, R.id.write_action_list_numbering_roman_lower_dot, R.id.write_action_list_numbering_decimal_enclosed,
    			R.id.write_action_list_numbering_chosung_brace, R.id.write_action_list_numbering_ganada_brace, 
        };

	    // The key list ends with a trailing comma, which Java allows in array initializers.
	    getRootView().updateActionbar(keys);
	}
    
	
	/**
	 * Builds the object tab as content view 103. The table sub-view is created from a table input
	 * view before the depth item that opens it is added. Auto shape is a depth item, the three
	 * picture sources are text items, each on its own row, and the tab is attached to the
	 * insert-shape action.
	 */
	private void initObjectContent() {
		initObjectContentActionMap();
		
	    ISPopupManager formatHelper = getSPopupManager();
	    Integer resID = 103;
	    formatHelper.createContentView(resID);

		// The table input view is built for the insert-table id, so input in it runs that action.
		View view = SPopupSpecificViewCreator.createTableInputView(this, R.id.write_action_insert_table);
	    formatHelper.createSubDepthTabView(R.id.write_action_insert_table, 0,
		            				R.string.insert_table, view);

	    formatHelper.addDepthItem(resID, R.id.write_action_insert_table, R.string.insert_table, 
	            				R.drawable.btn_insert_table, R.id.write_action_insert_table);
	    formatHelper.createNewLine(resID, false);
	                
	    formatHelper.addDepthItem(resID, R.id.write_action_insert_auto_shape,
	    					R.string.insert_shape, R.drawable.btn_insert_autoshape, null);
	    formatHelper.createNewLine(resID, false);

	    formatHelper.addTextItem(resID, R.id.write_action_insert_shape_from_scribble_pad, 
	    							R.string.from_scribble_pad, R.drawable.btn_from_scribblepad);
	    formatHelper.createNewLine(resID, false);

	    formatHelper.addTextItem(resID, 
	                              R.id.write_action_insert_picture_from_gallery, R.string.from_gallery_image,
	                              R.drawable.btn_from_gallery);
	    formatHelper.createNewLine(resID, false);
	    
	    formatHelper.addTextItem(resID,
						R.id.write_action_insert_picture_from_camera, R.string.from_camera_image,
						R.drawable.btn_from_camera_image);
	    formatHelper.createNewLine(resID, false);

	    // The tab view joins the insert-shape button with content view 103 under the object label.
	    formatHelper.createTabView(R.id.write_action_insert_shape, 0, R.string.object, resID);
	}
	
	
	/**
	 * Builds the object properties tab as content view 104: fill and line colour, a line width
	 * spinner fed by getLineWidthList(32), then dash and line-end drop lists. Shape style and
	 * image style pages are added as further tabs of the same action. The listed ids are then
	 * passed to updateActionbar.
	 */
	private void initObjectPropertyContent() {
		initObjectPropertyContentActionMap();
	    ISPopupManager formatHelper = getSPopupManager();
	    Integer resID = 104;
	                
	    formatHelper.createContentView(resID);
	    
	    // Fill and line colour items pass true, true, false, where the font colour items passed
	    // false, false, true.
	    formatHelper.addColorItem(resID, putActionID(R.id.write_action_format_shape_fill_color), 
									R.drawable.btn_format_shape_fill_color, true, true, false);
	    formatHelper.createNewLine(resID, false);
		
	    formatHelper.addColorItem(resID, putActionID(R.id.write_action_format_shape_line_color),
				R.drawable.btn_format_shape_line_color, true, true, false);
	
	    Integer[] ids = { 
	    		putActionID(R.id.write_action_format_shape_line_width),
	    		putActionID(R.id.write_action_format_shape_line_width_thinner),
	    		putActionID(R.id.write_action_format_shape_line_width_thicker)
	    };
	    
	    // The spinner takes three ids; its first, the plain line width, gets the size list.
	    formatHelper.addSpinnerItem(resID, ids, R.drawable.btn_format_shape_line_width);
	    formatHelper.setSpinnerItemSizeList(ids[0], getLineWidthList(32));
	    formatHelper.createNewLine(resID, false);
	                
	    int shapeLineDashId = putActionID(R.id.write_action_format_shape_line_dash);
	    formatHelper.addDropListItem(resID, shapeLineDashId, R.drawable.btn_format_shape_line_dash);
        formatHelper.addListItem(shapeLineDashId, putActionID(R.id.write_action_format_shape_line_dash_solid),
                                  null, R.drawable.item_line_dash_solid);
        formatHelper.addListItem(shapeLineDashId, putActionID(R.id.write_action_format_shape_line_dash_round_dot), 
                                  null, R.drawable.item_line_dash_round_dot);
        formatHelper.addListItem(shapeLineDashId, putActionID(R.id.write_action_format_shape_line_dash_square_dot), 
                                  null, R.drawable.item_line_dash_square_dot);
        formatHelper.addListItem(shapeLineDashId, putActionID(R.id.write_action_format_shape_line_dash_dash), 
                                  null, R.drawable.item_line_dash_dash);
        formatHelper.addListItem(shapeLineDashId, putActionID(R.id.write_action_format_shape_line_dash_dash_dot), 
                                  null, R.drawable.item_line_dash_dash_dot);
        formatHelper.addListItem(shapeLineDashId, putActionID(R.id.write_action_format_shape_line_dash_long_dash),
                                  null, R.drawable.item_line_dash_long_dash);
        formatHelper.addListItem(shapeLineDashId, putActionID(R.id.write_action_format_shape_line_dash_long_dash_dot),
                                  null, R.drawable.item_line_dash_long_dash_dot);
        formatHelper.addListItem(shapeLineDashId, putActionID(R.id.write_action_format_shape_line_dash_long_dash_dot_dot),
                                  null, R.drawable.item_line_dash_long_dash_dot_dot);
	    formatHelper.createNewLine(resID, false);

	    int shapeLineEndId = putActionID(R.id.write_action_format_shape_line_end);
	    formatHelper.addDropListItem(resID, shapeLineEndId, R.drawable.btn_format_shape_line_end);
	    formatHelper.addListItem(shapeLineEndId, putActionID(R.id.write_action_format_shape_line_end_style_01), null, R.drawable.item_line_end_01);
	    formatHelper.addListItem(shapeLineEndId, putActionID(R.id.write_action_format_shape_line_end_style_02), null, R.drawable.item_line_end_02);
	    formatHelper.addListItem(shapeLineEndId, putActionID(R.id.write_action_format_shape_line_end_style_03), null, R.drawable.item_line_end_03);
	    formatHelper.addListItem(shapeLineEndId, putActionID(R.id.write_action_format_shape_line_end_style_04), null, R.drawable.item_line_end_04);
	    formatHelper.addListItem(shapeLineEndId, putActionID(R.id.write_action_format_shape_line_end_style_05), null, R.drawable.item_line_end_05);
	    formatHelper.addListItem(shapeLineEndId, putActionID(R.id.write_action_format_shape_line_end_style_06), null, R.drawable.item_line_end_06);
	    formatHelper.addListItem(shapeLineEndId, putActionID(R.id.write_action_format_shape_line_end_style_07), null, R.drawable.item_line_end_07);
	    formatHelper.addListItem(shapeLineEndId, putActionID(R.id.write_action_format_shape_line_end_style_08), null, R.drawable.item_line_end_08);
	    formatHelper.addListItem(shapeLineEndId, putActionID(R.id.write_action_format_shape_line_end_style_09), null, R.drawable.item_line_end_09);
	    formatHelper.addListItem(shapeLineEndId, putActionID(R.id.write_action_format_shape_line_end_style_10), null, R.drawable.item_line_end_10);
	    formatHelper.addListItem(shapeLineEndId, putActionID(R.id.write_action_format_shape_line_end_style_11), null, R.drawable.item_line_end_11);

	    // The properties tab must exist before addTab can add pages to the same action id.
	    formatHelper.createTabView(R.id.write_action_object_properties, 0, R.string.object_properties, resID);
	    
	    ArrayList<View> shapeStyleView = ShapeStyleChooser.createPopupView(this, R.id.write_action_change_shape_style);
	    formatHelper.addTab(R.id.write_action_object_properties, R.id.write_action_change_shape_style, getResources().getString(R.string.shape_style), shapeStyleView);
	    
	    // getAction must return an IImageStyleAction for this id.
	    // initObjectPropertyContentActionMap, called at the start, puts a FormatShapeImageStyle
	    // under it for this cast.
	    shapeStyleView = ImageStyleViewFactory.createPopupView(this, (IImageStyleAction)getAction(R.id.write_action_change_shape_image_style));
	    formatHelper.addTab(R.id.write_action_object_properties, R.id.write_action_change_shape_image_style, getResources().getString(R.string.image_style), shapeStyleView);
	    
	    getRootView().updateActionbar( new int [] {
	            R.id.write_action_format_shape_fill_color, 
	            R.id.write_action_format_shape_line_color, 
	            R.id.write_action_format_shape_line_width, 
	            R.id.write_action_format_shape_line_dash, 
	            R.id.write_action_format_shape_line_end, 
	            R.id.write_action_change_shape_style,
	            R.id.write_action_change_shape_image_style,
	            R.id.write_action_format_shape_line_dash_solid, 
	            R.id.write_action_format_shape_line_dash_round_dot, 
	            R.id.write_action_format_shape_line_dash_square_dot, 
	            R.id.write_action_format_shape_line_dash_dash, 
	            R.id.write_action_format_shape_line_dash_dash_dot, 
	            R.id.write_action_format_shape_line_dash_long_dash, 
	            R.id.write_action_format_shape_line_dash_long_dash_dot, 
	            R.id.write_action_format_shape_line_dash_long_dash_dot_dot, 
	            
	            R.id.write_action_format_shape_line_end_style_01, 
	            R.id.write_action_format_shape_line_end_style_02, 
	            R.id.write_action_format_shape_line_end_style_03, 
	            R.id.write_action_format_shape_line_end_style_04, 
	            R.id.write_action_format_shape_line_end_style_05, 
	            R.id.write_action_format_shape_line_end_style_06, 
	            R.id.write_action_format_shape_line_end_style_07, 
	            R.id.write_action_format_shape_line_end_style_08, 
	            R.id.write_action_format_shape_line_end_style_09, 
	            R.id.write_action_format_shape_line_end_style_10, 
	            R.id.write_action_format_shape_line_end_style_11,
		} );
	}
	
	@Override
	public void initializeSPopupContentsView(int type) {
		// This flag makes the next onPrepareShowSPopup skip its action bar refresh, because the
		// content was just built.
		isInitContent = true;
		// Tab contents are built on demand from the id of the slide bar button. An unknown id
		// builds nothing but still sets the flag.
		if (type == R.id.write_action_font) {
			initFontContent();
		} else if(type == R.id.write_action_paragraph) {
			initParagraphContent();
		} else if (type == R.id.write_action_insert_shape) {
			initObjectContent();
		} else if (type == R.id.write_action_object_properties) {
			initObjectPropertyContent();
		}
	}
	
	 /**
	  * Request 6516850 with result 1 goes to the print action and skips the superclass. Request
	  * 6532 queues a keyboard call for new and template documents. All other results, and 6532
	  * after its post, reach the superclass.
	  */
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Print result: this request code with result code 1 hands the returned data to the
	        // print action and skips the superclass handling.
	        if (requestCode == 6516850 && resultCode == 1){
	        	((EditorPrintAction)getAction(R.id.write_action_show_print_dialog)).startPrint(data);
	        	return;
	        }

		 // After this request returns, a new or template document gets the soft keyboard again.
		 // The 300 ms delay lets focus settle first.
		 if (requestCode == 6532) {
			 // The context's new-file and template flags decide whether the keyboard is raised
			 // again.
			 DocumentContext dc = getDocumentContext();
			 if (dc.isNewFile() || dc.isTemplateFile()) {
				 getHandler().postDelayed(new Runnable(){
					 @Override
					 public void run() {
						 final AndroidEditorRootView rv = getRootView();
						 if (!rv.hasFocus()) {
							 rv.requestFocus();
						 }
						 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						 imm.restartInput(rv);
						 imm.showSoftInput(rv, 0);
					}
				 }, 300);
			 }
		 }

	        super.onActivityResult(requestCode, resultCode, data);
	 }

	@Override
	public boolean onPrepareOptionsMenu(ActionBarController actionbar) {
        // These four items follow their actions' isEnabled before the menu shows. The controller
        // passed in is cast to IActionbarManager to set each state.
        int[] menuItem = new int[] {
        		R.id.write_action_save_in_options_menu, R.id.write_action_send, R.id.write_action_show_properties_activity,
        		R.id.write_action_optionmenu_go_view};
        // Menu items whose action is not registered keep their current enabled state.
        for(int i = 0; i< menuItem.length; i++){
        	// getAction returns null for an id with no action put under it, and that item is
        	// skipped.
        	TFAction action = getAction(menuItem[i]);
	        if(action != null){
	        	((IActionbarManager) actionbar).setEnabled(menuItem[i], action.isEnabled());
			}
        }
        
		// It returns false in every case, after the states are set.
		return false;
	}
	
	
	// On backspace next to a field, the field result is selected instead of deleting a single character.
	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		// Backspace next to or inside a field never deletes one character of the field result
		// blindly. The key either widens the selection to cover the field, or it falls through to
		// normal handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only backspace key-down is examined. Key-up events and every other key fall through
			// to the superclass call at the end.
			AndroidEditorRootView rootView = getRootView();
			AndroidDocument model=rootView.getDocument();
			Range r = model.getSelection().current();

			// With a bare caret, a hyperlink removal that succeeds consumes the key. The field
			// handling below is then skipped.
			if(!r.isSelection() && HyperlinkAction.removeHyperlink(this)) {
				return true;
			}

			// start and end are copied out, so the widening below can change them without touching
			// the range r.
			int start = r.getStartOffset();
			int end =r.getEndOffset();

			// Offset 0 has no character before it, so the field lookup is skipped there.
			if(start!=0){
                int ofs = start;
                // With a bare caret, the character about to be deleted is at start - 1. With a
                // selection, the character at start is checked first.
                if(r.isSelection()==false){
                    // With a bare caret, ofs is the offset of the character before the caret.
                    ofs=ofs-1;
                }

                int story =r.getStory();

                Story s=model.getStory(story);
                Story.LeafElement le = s.getLeafElement(ofs);
                // Run properties come from the document's properties pool, keyed by the leaf
                // element's attributes. A null result skips all field handling but still reaches
                // the empty-cell check.
                RunProperties rp = model.getPropertiesPool().getRunProperties(le.getAttributes());
                
                if(rp!=null ) {
                    FieldProperties fieldprop = rp.getFieldProperties();

                    // The selection does not start on a field run, so the check moves to its end
                    // offset instead.
                    if(r.isSelection() && fieldprop==null) {
                        // The end offset is probed the same way: its leaf element and run
                        // properties replace those read at the start.
                        ofs=end;
                        le = s.getLeafElement(ofs);
                        rp = model.getPropertiesPool().getRunProperties(le.getAttributes());
                        fieldprop = rp.getFieldProperties();
                    }

                    if(fieldprop != null) {
                        // searchFieldAtCur looks for a field at ofs in the story. A null result
                        // leaves the key to the empty-cell check.
                        RootFieldPos fe = Field.searchFieldAtCur(ofs, s);
                        if(fe != null) {
                            int fieldStart = fe.getResultStartOffset();
                            int fieldEnd = fe.getResultEndOffset();
                            
                            // A caret strictly after the field result's start and at or before its
                            // end deletes inside the result normally.
                            if (!r.isSelection() && start > fieldStart && start <= fieldEnd) {
                            	
                            	// The caret is inside the result, so the superclass deletes the
                            	// character normally.
                            	return super.dispatchKeyEvent(event);
                            	
                            } else {
                            	// Example: result 10 to 20, a bare caret at 10. start is not past
                            	// 10, so the key is not handed on, and the else branch selects 10
                            	// to 20 and consumes the key.
                            	Range range = null;
                            	boolean callSuper = false;
                            	// The selection already covers the whole result. It is widened to
                            	// the whole field, from fe.getStartOffset() to fe.getEndOffset(),
                            	// and the key still goes on to normal deletion.
                            	if (start <= fieldStart && end >= fieldEnd) {
                            		// Start and end move out to the field bounds only when they
                            		// sit exactly on the result bounds. A selection 10 to 20 over
                            		// result 10 to 20 becomes the whole field range, while 8 to 22
                            		// is kept as it is.
                            		if(start >= fieldStart){
                            			start = fe.getStartOffset();
                            		}
                            		if(end <= fieldEnd){
                            			end = fe.getEndOffset();
                            		}
                            		range = Range.create$(story, start, true, end, true);
                                    callSuper = true;
                            	} else if (start <= fieldStart) {
                            		// Example: result 10 to 20, selection 5 to 15. start 5 stays,
                            		// and the range becomes 5 to 20 with the key consumed.
                            		if (start >= fieldStart) {
                            			start = fieldStart;
                            		}
                            		range = Range.create$(story, start, true, fieldEnd, true);
                            	} else if (end >= fieldEnd) {
                            		// Example: result 10 to 20, selection 15 to 25. The range
                            		// becomes 10 to 25 with the key consumed.
                            		if (end <= fieldEnd) {
                            			end = fieldEnd;
                            		}
                            		range = Range.create$(story, fieldStart, true, end, true);
                            	} else {
                            		// The range lies wholly inside the result, so the whole result
                            		// is selected.
                            		range = Range.create$(story, fieldStart, true, fieldEnd, true);
                            	}

                                model.getSelection().addRange(range, true);
                                // When only the selection was changed, the key is consumed. The
                                // user must press backspace again to delete.
                                if(callSuper==false) {
                                    // The new range has already replaced the selection through
                                    // addRange, so consuming the key leaves the widened range
                                    // visible.
                                    return true;
                                }
                            }
                        }

                    }
                }
                
                // Backspace in an empty table cell is swallowed, so cell structure is not merged
                // away.
                if (AndroidModelActionUtils.isEmptyCell(s, r)) {
                	// The empty-cell check runs only for start offsets other than 0.
                	return true;
                }
			}
		}
        
		// Every case not consumed above, including a widened whole-field range, reaches normal key
		// handling here.
		return super.dispatchKeyEvent(event);
	}
}
