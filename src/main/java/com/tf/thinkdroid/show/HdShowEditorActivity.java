/*
 * Runs the tablet-and-phone editor screen for slide documents on top of ShowEditorActivity. It
 * picks a layout from screen size, orientation and the flow-mode preference, then rebuilds the
 * whole view tree in reloadUI whenever the environment changes. The portrait slide-preview drawer
 * and the sliding-popup action bar are kept in step through the shared flag mPreviousOpenedState,
 * which button listeners, updateSlidesHandlerState and resetSlidesPreview all read and write.
 * Editing commands are built on demand in getAction and stored with putAction. Full-screen mode
 * hides the action bars, and leaving it rebuilds the UI with isReturnFromFullScreenMode set so the
 * active slide returns without a transition.
 */
package com.tf.thinkdroid.show;

import android.app.ActionBar;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.action.AttachAction;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.provider.CopyProvider;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.spopup.ISlidingDrawerListener;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.PrintUtils;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.IItemStateContainer;
import com.tf.thinkdroid.show.action.Copy;
import com.tf.thinkdroid.show.action.CopySlide;
import com.tf.thinkdroid.show.action.Cut;
import com.tf.thinkdroid.show.action.CutSlide;
import com.tf.thinkdroid.show.action.DirectOfficePrintAction;
import com.tf.thinkdroid.show.action.FormatShapeHoneycombLineDashAction;
import com.tf.thinkdroid.show.action.FormatShapeHoneycombLineEndAction;
import com.tf.thinkdroid.show.action.FormatShapeHoneycombLineWidthAction;
import com.tf.thinkdroid.show.action.FormatShapeLineWidthThickerAction;
import com.tf.thinkdroid.show.action.FormatShapeLineWidthThinnerAction;
import com.tf.thinkdroid.show.action.FormatShapeTableBandedColAction;
import com.tf.thinkdroid.show.action.FormatShapeTableBandedRowAction;
import com.tf.thinkdroid.show.action.FormatShapeTableDeleteColumnAction;
import com.tf.thinkdroid.show.action.FormatShapeTableDeleteRowAction;
import com.tf.thinkdroid.show.action.FormatShapeTableFirstColAction;
import com.tf.thinkdroid.show.action.FormatShapeTableFirstRowAction;
import com.tf.thinkdroid.show.action.FormatShapeTableInsertColumnLeftAction;
import com.tf.thinkdroid.show.action.FormatShapeTableInsertColumnRightAction;
import com.tf.thinkdroid.show.action.FormatShapeTableInsertRowBelowAction;
import com.tf.thinkdroid.show.action.FormatShapeTableInsertRowUpAction;
import com.tf.thinkdroid.show.action.FormatShapeTableLastColAction;
import com.tf.thinkdroid.show.action.FormatShapeTableLastRowAction;
import com.tf.thinkdroid.show.action.FormatShapeTableStyleAction;
import com.tf.thinkdroid.show.action.InsertAutoShapeAction;
import com.tf.thinkdroid.show.action.InsertTableAction;
import com.tf.thinkdroid.show.action.InsertTextBoxAction;
import com.tf.thinkdroid.show.action.Paste;
import com.tf.thinkdroid.show.action.RedoAction;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.action.ShowActionWrapper;
import com.tf.thinkdroid.show.action.UndoAction;
import com.tf.thinkdroid.show.common.widget.DrawableSlidesView;
import com.tf.thinkdroid.show.common.widget.ZoomScrollView;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;
import com.tf.thinkdroid.show.flow.FlowSlideView;
import com.tf.thinkdroid.show.spopup.view.ColorChooserPopup;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.view.EditableShowUIInitializer;
import com.tf.thinkdroid.show.widget.ContextMenuHandler;
import com.tf.thinkdroid.show.widget.ShowScrollView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Method;

/**
 * Besides the editor hooks, the class acts as the sliding-drawer listener: open() does nothing,
 * and close() brings the popup action bar back in landscape. It is registered as that listener
 * only on small screens, in lazyInitUI.
 */
public class HdShowEditorActivity extends ShowEditorActivity implements ISlidingDrawerListener {
	
    /**
     * Group ids are exposed as public constants so other classes can refer to a menu group by
     * name; each one is simply a generated resource id.
     */
    public static final int SHAPE_ORDER_GROUP_ID = R.id.show_menu_format_shape_order;
    public static final int TEXT_STYLE_GROUP_ID = R.id.show_menu_format_text_style;
    public static final int TEXT_ALIGN_GROUP_ID = R.id.show_menu_format_text_align;
    public static final int TEXT_STYLE_OPTION_GROUP_ID = R.id.show_menu_format_text_align;
	/**
	 * Opaque ARGB colour for the title text. It is applied only on screens that are not large and
	 * run below API 11, in updateActionbarTitile.
	 */
	private static final int ACTIONBAR_TITLE_COLOR = 0xFFF5E7C5;

    /**
     * Holds the action bar display options saved by startFullScreenMode on large screens, so
     * endFullScreenMode can put back exactly what was there. The value means nothing until
     * startFullScreenMode has run once.
     */
    protected int actionbarDisplayOption;

    /**
     * Whether the current device supports printing.
     * */
    protected boolean isPrintable = false;
    /**
     * spopup이 portrait에서 실제 사용자가 수정한 상태를 저장함
     */
    protected boolean mPreviousOpenedState = false;

    /**
     * Stays false until lazyInitUI finishes. Any reloadUI call made during the first build
     * therefore skips the mode-switch toast.
     */
    private boolean isShowToastMessage = false;

    /**
     * True only while endFullScreenMode's own reloadUI call runs. It makes reloadUI restore the
     * active slide without a transition animation.
     */
    private boolean isReturnFromFullScreenMode = false;

    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    // Turns on StrictMode's default thread and VM policies for the process before any other
	    // setup runs.
	    StrictMode.enableDefaults();
	    
	    // Stores the start time in the inherited time field before the base class does its heavier
	    // setup.
	    time = System.currentTimeMillis();

	    // Raises the calling (UI) thread to maximum priority before super.onCreate, so the
	    // inherited startup work runs at that priority.
	    Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		super.onCreate(savedInstanceState);
        
		// The title is set only after super.onCreate has run the inherited setup.
		// getActionbarManager may still return null, and updateActionbarTitile checks for that.
		updateActionbarTitile();
	}
	
	/**
	 * Takes the document's file name from the launching intent through the content resolver, using
	 * an empty title when none is found. Both branches set the same title. Only small screens
	 * below API 11 also get the fixed text colour and the app icon: an API 10 phone gets all three
	 * calls, while a tablet gets only the title.
	 */
	private void updateActionbarTitile()
	{
		IActionbarManager am = getActionbarManager();
		if(am != null)
		{
			ContentResolver resolver = getContentResolver();
			String fileName = IntentUtils.getFileName(resolver, this.getIntent());
			if(fileName == null)
				fileName = "";
			
			if(AndroidUtils.isLargeScreen(this))
			{
				am.setActionbarTitle(fileName);
			}
			else
			{
				am.setActionbarTitle(fileName);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				{
					am.setActionbarTitleTextColor(ACTIONBAR_TITLE_COLOR);
					am.setActionbarIcon(R.drawable.icon);
				}
			}
		}
	}
	
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
	    super.onPostCreate(savedInstanceState);
	    // Mode 1 is used when the document is editable and 0 otherwise. editable was derived in
	    // initializeEnvironment as the opposite of preview mode, so a preview always starts in
	    // mode 0.
	    modeHandler.setMode( editable ? 1 : 0 );
	    
	    // Preview mode swaps the action bar to a reduced item set with one attach button. It also
	    // hides the sliding-popup action bar and marks it unused, so only the attach command is
	    // offered.
	    if (isPreviewMode()) {
            IActionbarManager manager = getActionbarManager();
            if (manager != null) {
                manager.setUISet(8);
                Resources res = getResources();
                // A click on this id resolves through getAction, which wraps an AttachAction in a
                // ShowActionWrapper the first time it is asked for.
                manager.addIconButton(R.id.common_action_preview_attach,
                		res.getString(R.string.btn_email_attach_preview),
                        res.getDrawable(R.drawable.btn_attach), true);
                manager.setEnabled(R.id.common_action_preview_attach, true);
                
                manager.setItemVisibility(R.id.common_action_preview_attach,
                        View.VISIBLE);
                manager.showActionbarItems();
                
                ISPopupManager spopup = getSPopupManager();
                if (spopup != null) {
                    spopup.setSPopupActionbarUsingState(false);
                    spopup.hideActionbar();
                }
            }
        }
        
	}
	
    @Override
    protected int getlayoutID() {
        // Two candidates are tracked: layoutID for small screens and hdLayoutID for large ones,
        // and only one of them is returned. For example, a large portrait screen with the flow
        // preference on gives show_hd_layout_main_flow, and a small landscape screen gives
        // show_s2_layout_main whatever the preference.
        int layoutID = R.layout.show_s2_layout_main;
        
        int hdLayoutID = R.layout.show_hd_layout_main;
        // With the flow preference on, only portrait changes the layout. Large landscape keeps
        // show_hd_layout_main, and small landscape keeps show_s2_layout_main.
        if (mFlowModeManager.getFlowModePreferenceValue()) {
            if (AndroidUtils.isLargeScreen(this)) {
                if (portrait) {
                	hdLayoutID = R.layout.show_hd_layout_main_flow;
                }
        	} else {
        		layoutID = portrait ? R.layout.show_s2_layout_main_flow : R.layout.show_s2_layout_main;
        	}
		} else {
			// Without the flow preference, portrait picks the dedicated portrait layout for each
			// screen size, and landscape keeps the defaults.
			if (AndroidUtils.isLargeScreen(this)) {
				if (portrait) {
					hdLayoutID = R.layout.show_hd_layout_main_portrait;
				}
			} else {
			    layoutID = portrait ? R.layout.show_s2_layout_main_portrait : layoutID;
				}
			}
		
        return AndroidUtils.isLargeScreen(this) ? hdLayoutID : layoutID;
    }
    
    @Override
    protected void lazyInitUI() {
        // Printability is decided once here and later read by onPrepareOptionsMenu to decide
        // whether to touch the print item.
        isPrintable = PrintUtils.isPrintable(this);
        // Only small screens register this activity for drawer callbacks, so open() and close()
        // are never called on large screens.
        if (AndroidUtils.isSmallScreen(this)) {
            ISPopupManager manager = getSPopupManager();
            if (manager != null) {
                manager.addSlidingDrawerListener(this);
            }
        }
        initializeUI_NeedForReloading();
        initializeEditBar(this);
        
        // From here on, reloadUI may show the mode-switch toast; the first build before this point
        // stays silent.
        isShowToastMessage = true;
        // getActionbarManager is dereferenced without a null check, so an action bar manager must
        // exist by the time lazy initialisation runs.
        getActionbarManager().setViewerMode(false);
    }
    
    @Override
    public ContextMenuHandler getContextMenuHandler() {
        // The handler is created once, with flag value 7, and reused afterwards. createContextMenu
        // reads the mContextMenuHandler field directly, so this getter must have run before menus
        // are built.
        if (mContextMenuHandler == null) {
            mContextMenuHandler = new ContextMenuHandler(this, 7);
        }
        return mContextMenuHandler;
    }
	
    @Override
    public boolean isPortraitSlidePreview() {
        // True only when the device is in portrait and the user has opened the slide-preview
        // drawer; a drawer left open in landscape does not count.
        return portrait && mPreviousOpenedState;
    }

    private void updateSPopupVisibility() {
        // Applies to small screens only. With the portrait preview open, the popup action bar
        // gives way to the floating spopup toggle button; otherwise the bar is shown again if
        // neither it nor its content is visible.
        if (AndroidUtils.isSmallScreen(this)) {
            ISPopupManager sPopupManager = getSPopupManager();
            if (sPopupManager != null) {
                if (portrait && mPreviousOpenedState) {
                    sPopupManager.hideActionbar();
                    ToggleButton spopupButton = (ToggleButton) findViewById(R.id.show_ui_spopup_btn);
                    if (spopupButton != null) {
                        spopupButton.setVisibility(View.VISIBLE);
                        // The popup bar is marked unused only when the toggle button exists in the
                        // current layout. Without the button, the bar is hidden but its usage
                        // state is left alone.
                        sPopupManager.setSPopupActionbarUsingState(false);
                    }
                } else if (!sPopupManager.isShowSPopupContent() && !sPopupManager.isShowActionbar()) {
                    sPopupManager.setSPopupActionbarUsingState(true);
                    sPopupManager.showActionbar();
                }
            }
        }
    }

	/**
	 * Empty override, so the inherited lazy step never runs here; this activity does its deferred
	 * setup in lazyInitUI.
	 */
	@Override
	protected void lazyInitializeUI() 
	{
		//placeholder
	}
	
	@Override
	protected void initializeUI(Context c) 
	{
		// Builds the same views as lazyInitUI but without the printability check, the drawer
		// listener or the toast flag.
		initializeUI_NeedForReloading();
		initializeEditBar(c);
	}
	
	
	@Override
    public boolean hasClipboardContents() {
        boolean clipContents = false;
        // Below API 11 the inherited check is used. From API 11 on, the framework clipboard is
        // queried directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            clipContents = super.hasClipboardContents();
        } else {
            ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            
            // Plain text on the clipboard is enough to report pasteable content, and no further
            // checks are made.
            if (cm.hasText()) {
                clipContents = true;
            } else if (cm.hasPrimaryClip()) {
                ContentResolver resolver = getContentResolver();
                ClipData clipData = cm.getPrimaryClip();
                // A missing resolver or clip ends the check with false before any item is read.
                if (resolver == null || clipData == null) {
                    return false;
                }
                // Only the first clip item is examined. Its URI decides whether the payload is one
                // of this app's own copy records.
                ClipData.Item item = clipData.getItemAt(0);
                Uri uri = item.getUri();
                // The provider check and the MIME type check both run before any query. Any URI
                // that fails them skips deserialisation and falls through to the final
                // hasPrimaryClip result.
                if (uri != null && isOwnProviderUri(uri) && "vnd.seltatec.cursor.item/vnd.tf.thinkdroid.copy".equals(resolver.getType(uri))) {
                    Cursor cursor = null;
                    
                    try {
                        // Reads the copy record's row through CopyProvider's projection; the
                        // mime_type column of the first row tells which kind of payload the stream
                        // holds.
                        cursor = resolver.query(uri, CopyProvider.READ_COPY_PROJECTION, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            // The known kinds are shape, text and slide, and each checks a
                            // different Copy.ShapeData field after reading the object. Any other
                            // mime_type value passes all three checks and ends in the final
                            // hasPrimaryClip result.
                            String mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
                            InputStream is = null;
                            ObjectInputStream ois = null;
                            try {
                                is = getContentResolver().openInputStream(uri);
                                ois = new ObjectInputStream(is);
                                
                                // copied data without content leaves nothing to paste
                                if (mimeType.equals("shape")) {
                                    Copy.ShapeData shapeData = (Copy.ShapeData) ois.readObject();
                                    if (Copy.ShapeData.mShape == null) {
                                        return false;
                                    }
                                } else if (mimeType.equals("text")) {
                                    Copy.ShapeData shapeData = (Copy.ShapeData) ois.readObject();
                                    if (Copy.ShapeData.mDocument == null) {
                                        return false;
                                    }
                                } else if (mimeType.equals("slide")) {
                                    Copy.ShapeData shapeData = (Copy.ShapeData) ois.readObject();
                                    if (Copy.ShapeData.mSlide == null) {
                                        return false;
                                    }
                                }
                                ois.close();
                                is.close();
                            } catch (FileNotFoundException fnf) {
                                // A failed read is only logged, and control continues to the final
                                // hasPrimaryClip line. A payload that cannot be read therefore
                                // still counts as content.
                                fnf.printStackTrace();
                            } catch (StreamCorruptedException sce) {
                                sce.printStackTrace();
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                            } catch (ClassNotFoundException cnf) {
                                cnf.printStackTrace();
                            } finally {
                                try {
                                    if (ois != null) {
                                        ois.close();
                                    }
                                    if (is != null) {
                                        is.close();
                                    }
                                } catch (IOException ioe) {
                                    ioe.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Query or cursor failures are handled the same way: logged, then the
                        // final hasPrimaryClip result decides.
                        e.printStackTrace();
                    } finally {
                        // This finally also runs when an inner branch returns false, so the cursor
                        // is closed on every path.
                        if (cursor != null) {
                            cursor.close();
                        } 
                    }
                }
                    
                // Reached for clips from other sources and for copy records that passed their
                // check; in both cases an existing primary clip means true.
                clipContents = cm.hasPrimaryClip();
            }
        }
        return clipContents;
    }

    private boolean isOwnProviderUri(Uri uri) {
        // Only content URIs can belong to a local provider. For example, a file URI returns false
        // here before any lookup.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return false;
        }
        String authority = uri.getAuthority();
        if (authority == null) {
            return false;
        }
        // The authority is resolved through the package manager, and the result is true only when
        // the provider found is declared by this application's own package. An unknown authority
        // gives null and so false.
        ProviderInfo info = getPackageManager().resolveContentProvider(authority, 0);
        return info != null && getPackageName().equals(info.packageName);
    }
	
	@Override
	public void createContextMenu(int contextFlag) {
		
		// Below API 11 the inherited menu builder is used. From API 11 on, each flag value maps to
		// a fixed list of items added in order, and a value not listed adds nothing.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			super.createContextMenu(contextFlag);
		} else {
	        // Labels come from string resources at call time, so the menu follows the current
	        // locale each time it is built.
	        Resources resources = getResources();
			switch (contextFlag) {
				// Flag 1 and flag 2 list the same items, except that flag 2 leaves out the
				// edit-text entry.
				case 1:
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text, resources.getString(R.string.show_label_edit_text));
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_cut, resources.getString(R.string.cut));
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_copy, resources.getString(R.string.copy));
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_duplicate_shape, resources.getString(R.string.show_label_duplicate));
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_delete_shape, resources.getString(R.string.delete));
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text_hyperlink, resources.getString(R.string.hyperlink));
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text_delete_hyperlink, resources.getString(R.string.delete_hyperlink));
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.item_animation_effect, resources.getString(R.string.show_label_animation));
		        	break;
				case 2:
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_cut, resources.getString(R.string.cut));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_copy, resources.getString(R.string.copy));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_duplicate_shape, resources.getString(R.string.show_label_duplicate));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_delete_shape, resources.getString(R.string.delete));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text_hyperlink, resources.getString(R.string.hyperlink));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text_delete_hyperlink, resources.getString(R.string.delete_hyperlink));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.item_animation_effect, resources.getString(R.string.show_label_animation));
		        	break;
				// Flag 4's first entry carries the tableEditor popup under the edit-table label,
				// followed by the usual cut, copy, duplicate and delete entries.
				case 4:
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_delete_shape, resources.getString(R.string.show_label_edit_table), tableEditor);
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_cut, resources.getString(R.string.cut));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_copy, resources.getString(R.string.copy));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_duplicate_shape, resources.getString(R.string.show_label_duplicate));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_delete_shape, resources.getString(R.string.delete));
		        	break;
				case 8:
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text, resources.getString(R.string.show_label_edit_text));
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_delete_shape, resources.getString(R.string.show_label_edit_table), tableEditor);
		        	break;
				// Slide menus build a new ColorChooserPopup on every call, with the
				// automatic-colour option on, and attach it to the background entry.
				case 16:
					mContextMenuHandler.addContextMenuItem(contextFlag,R.id.show_action_edit_cut_slide,resources.getString(R.string.cut));
					mContextMenuHandler.addContextMenuItem(contextFlag,R.id.show_action_edit_copy_slide,resources.getString(R.string.copy));
					mContextMenuHandler.addContextMenuItem(contextFlag,R.id.show_action_duplicate_slide,resources.getString(R.string.show_label_duplicate));
					mContextMenuHandler.addContextMenuItem(contextFlag,R.id.show_action_delete_slide,resources.getString(R.string.delete));
					{
				        ColorChooserPopup bgPopup = new ColorChooserPopup(this, R.id.show_action_format_slide_background);
				        bgPopup.setUseAutomatic(true);
				        
				        mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_format_slide_background, resources.getString(R.string.show_label_background), bgPopup );
						mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_slide_transition, resources.getString(R.string.show_label_slide_transition));
					}
		        	break;
				// Flags 32, 64, 128 and 256 build text-editing menus. Flags 64 and 256 match 32
				// and 128 respectively but add paste after copy, and only 32 and 64 include
				// select-all.
				case 32:
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_cut, resources.getString(R.string.cut));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_copy, resources.getString(R.string.copy));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text_delete_backward, resources.getString(R.string.delete));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text_select_all, resources.getString(R.string.select_all));
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text_hyperlink, resources.getString(R.string.hyperlink));
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text_delete_hyperlink, resources.getString(R.string.delete_hyperlink));
		    		break;
				case 64:
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_cut, resources.getString(R.string.cut));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_copy, resources.getString(R.string.copy));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_paste, resources.getString(R.string.paste));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text_delete_backward, resources.getString(R.string.delete));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text_select_all, resources.getString(R.string.select_all));
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text_hyperlink, resources.getString(R.string.hyperlink));
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text_delete_hyperlink, resources.getString(R.string.delete_hyperlink));
		    		break;
				case 128:
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_cut, resources.getString(R.string.cut));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_copy, resources.getString(R.string.copy));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text_delete_backward, resources.getString(R.string.delete));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text_hyperlink, resources.getString(R.string.hyperlink));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text_delete_hyperlink, resources.getString(R.string.delete_hyperlink));
					break;
				case 256:
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_cut, resources.getString(R.string.cut));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_copy, resources.getString(R.string.copy));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_paste, resources.getString(R.string.paste));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text_delete_backward, resources.getString(R.string.delete));
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text_hyperlink, resources.getString(R.string.hyperlink));
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text_delete_hyperlink, resources.getString(R.string.delete_hyperlink));
					break;
				// Flag 512 offers word selection and select-all, and flag 1024 puts paste in front
				// of the same two entries.
				case 512:
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text_select_word, resources.getString(R.string.select));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text_select_all, resources.getString(R.string.select_all));
		    		break;
				case 1024:
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_paste, resources.getString(R.string.paste));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text_select_word, resources.getString(R.string.select));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text_select_all, resources.getString(R.string.select_all));
		    		break;
				// Flag 2048 is flag 1's list with paste inserted after copy, and flag 8192 is flag
				// 2's list with the same paste entry.
				case 2048:
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text, resources.getString(R.string.show_label_edit_text));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_cut, resources.getString(R.string.cut));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_copy, resources.getString(R.string.copy));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_paste, resources.getString(R.string.paste));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_duplicate_shape, resources.getString(R.string.show_label_duplicate));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_delete_shape, resources.getString(R.string.delete));
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text_hyperlink, resources.getString(R.string.hyperlink));
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text_delete_hyperlink, resources.getString(R.string.delete_hyperlink));
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.item_animation_effect, resources.getString(R.string.show_label_animation));
		        	break;
				// Flag 4096 yields a menu with paste as its only entry.
				case 4096:
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_paste, resources.getString(R.string.paste));
		        	break;
				case 8192:
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_cut, resources.getString(R.string.cut));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_copy, resources.getString(R.string.copy));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_paste, resources.getString(R.string.paste));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_duplicate_shape, resources.getString(R.string.show_label_duplicate));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_delete_shape, resources.getString(R.string.delete));
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text_hyperlink, resources.getString(R.string.hyperlink));
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_text_delete_hyperlink, resources.getString(R.string.delete_hyperlink));
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.item_animation_effect, resources.getString(R.string.show_label_animation));
					break;
				// Flag 16384 is flag 4's list with paste added after copy. Flag 32768 is flag 16's
				// slide list with paste added after the slide copy entry.
				case 16384:
					mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_delete_shape, resources.getString(R.string.show_label_edit_table), tableEditor);
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_cut, resources.getString(R.string.cut));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_copy, resources.getString(R.string.copy));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_edit_paste, resources.getString(R.string.paste));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_duplicate_shape, resources.getString(R.string.show_label_duplicate));
		        	mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_delete_shape, resources.getString(R.string.delete));
		        	break;
				case 32768:
					mContextMenuHandler.addContextMenuItem(contextFlag,R.id.show_action_edit_cut_slide,resources.getString(R.string.cut));
					mContextMenuHandler.addContextMenuItem(contextFlag,R.id.show_action_edit_copy_slide,resources.getString(R.string.copy));
					mContextMenuHandler.addContextMenuItem(contextFlag,R.id.show_action_edit_paste, resources.getString(R.string.paste));
					mContextMenuHandler.addContextMenuItem(contextFlag,R.id.show_action_duplicate_slide,resources.getString(R.string.show_label_duplicate));
					mContextMenuHandler.addContextMenuItem(contextFlag,R.id.show_action_delete_slide,resources.getString(R.string.delete));
					{
						ColorChooserPopup bgPopup = new ColorChooserPopup(this, R.id.show_action_format_slide_background);
				        bgPopup.setUseAutomatic(true);
				        mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_format_slide_background, resources.getString(R.string.show_label_background), bgPopup);
						mContextMenuHandler.addContextMenuItem(contextFlag, R.id.show_action_slide_transition, resources.getString(R.string.show_label_slide_transition));
					}
					break;
		        default:
		        	break;
			}
		}
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The activity's own navigation gets the first chance at the key; the inherited handler
        // runs only when it is not consumed.
        boolean consumed = onKey(keyCode, event);
        if (!consumed) {
            consumed = super.onKeyDown(keyCode, event);
        }
        // The container view is refocused after every key, whoever handled it, so later keys keep
        // reaching it. setContainerView must therefore have run before the first key.
        getContainerView().requestFocus();
        return consumed;
	}
	
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // onKey runs for both key down and key up. The flow branch acts only on ACTION_UP, so one
        // press moves one slide, while the non-flow branch consumes both events.
        boolean consumed = onKey(keyCode, event);
        if (!consumed) {
            consumed = super.onKeyUp(keyCode, event);
        }
        getContainerView().requestFocus();
        return consumed;
    }
    
    private boolean onKey(int keyCode,KeyEvent event){
        // Keys are left alone during text editing, so the text view and the base class handle
        // cursor movement there.
        if (!modeHandler.isTextEditMode()) {
            if (mFlowModeManager.isFlowMode()) {
                // Flow mode moves through slides only on key release. For example, with slide 3
                // active, a released DPAD_DOWN targets slide 4, and MOVE_END targets the total
                // slide count minus one.
                if ( event.getAction() == KeyEvent.ACTION_UP ) {
                    int slideIdx = -1;
                    switch ( keyCode ) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                        case KeyEvent.KEYCODE_PAGE_UP:
                            slideIdx = core.getActiveSlideIndex() - 1;
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                        case KeyEvent.KEYCODE_PAGE_DOWN:
                            slideIdx = core.getActiveSlideIndex() + 1;
                            break;
                        case KeyEvent.KEYCODE_MOVE_HOME:
                            slideIdx = 0;
                            break;
                        case KeyEvent.KEYCODE_MOVE_END:
                            slideIdx = core.getDocument().getTotalSlideCount() - 1;
                            break;
                        default:
                            break;
                    }
                    // -1 means "no navigation key", but it also comes from UP or PAGE_UP on slide
                    // 0 (0 - 1). That press is therefore ignored and not consumed.
                    if ( slideIdx != -1 ) {
                        FlowSlideView v = (FlowSlideView) findViewById( R.id.show_ui_flow );
                        if ( v != null ) {
                            // The core's active slide moves first, then the flow view is
                            // repositioned and given the new selection, so the view shows the
                            // index just activated.
                            core.gotoSlide( slideIdx );
                            v.setPositioning();
                            v.setSelectedIndex(slideIdx);
                            return true;
                        }
                    }
                }
            } else {
                // Outside flow mode, the eight navigation keys go to the input handler with a null
                // view and are always consumed. Any other key returns false.
                if (getInputHandler() != null) {
                    //Move.onKey(상, 하, 좌, 우, PageUp, PageDown, Home, End)
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_PAGE_UP:
                    case KeyEvent.KEYCODE_PAGE_DOWN:
                    case KeyEvent.KEYCODE_MOVE_HOME:
                    case KeyEvent.KEYCODE_MOVE_END:
                        getInputHandler().onKey(null, keyCode, event);
                        return true;
                    default:
                        break;
                }
                }
            }
        }
        return false;
    }
    
    
    /**
     * Intialize soft keyboard visiblity when hardware key is activated.
     */
    @Override
    public void hanldeSoftKeyboard(boolean isShow) {
        // The isShow argument is not read. Whether the show-soft-input action runs depends only on
        // modeHandler reporting the soft keyboard as visible.
        if (modeHandler.isSoftKeyboardVisible()) {
            ShowAction action = getAction(R.id.show_action_edit_text_show_soft_input);
            if (action != null) {
                action.action(new TFAction.Extras());
            }
        }
    }

    @Override
    public void updateSlidesHandlerState(boolean enable) {
        ToggleButton button = (ToggleButton) findViewById(R.id.show_slides_handler_button);
        // Applies only in portrait and when the handler button exists. The button hides while
        // enable is true and shows otherwise.
        if (portrait && button != null) {
            button.setVisibility(enable ? View.GONE : View.VISIBLE);
            // Enabling closes a preview the user had opened, then re-applies visibility and
            // unchecks the button, so the button state matches the flag.
            if (mPreviousOpenedState && enable) {
                mPreviousOpenedState = false;
                setVisibleSlidesPreview();
                button.setChecked(mPreviousOpenedState);
            }
        }
    }
    
	public void initActionbarTitleVisibility() {
		// Only when slide flow is available does the action bar's portrait title follow the
		// flow-mode preference; otherwise the title setting is left untouched.
		if (mFlowModeManager.isEnableSlideFlow()) {
			IActionbarManager actionbar = getActionbarManager();
			if (actionbar != null) {
				actionbar.setShowActionbarTitleOnPortrait(mFlowModeManager.getFlowModePreferenceValue());
			}
		}
	}
	
	public void initSPopupActionbarVisiblity() {
		// Outside preview, the popup bar's visibility depends on flow mode. Flow mode also closes
		// any open popup content, on all screen sizes.
		if ( !isPreviewMode() ) {
			if (mFlowModeManager.isEnableSlideFlow()) {
				ISPopupManager ispopup = getSPopupManager();
				boolean isFlowMode = mFlowModeManager.isFlowMode();
				
				if (ispopup != null) {
					if (AndroidUtils.isSmallScreen(this)) {
						// On small screens, flow mode hides the popup bar and marks it unused.
						// Normal mode defers to updateSPopupVisibility, which also considers the
						// portrait preview.
						if (isFlowMode) {
							ispopup.setSPopupActionbarUsingState(false);
							ispopup.hideActionbar();
						} else {
                        	updateSPopupVisibility();
                    	}
					}
					if (isFlowMode) {
						if(ispopup.isShowSPopupContent()) {
							ispopup.hideSPopupContent();
						}
					}
				}
			}
		} else {
			// Preview mode always hides the popup bar and marks it unused, whatever the flow
			// state.
			ISPopupManager ispopup = getSPopupManager();
			if(ispopup != null) {
				ispopup.setSPopupActionbarUsingState(false);
				ispopup.hideActionbar();
			}
		}
	}
	
	private void initializeUI_NeedForReloading() {
        // The software layer is set before any views are attached, so everything drawn under
        // show_ui_main uses the software path from API 11 on.
        disableHardwareAccelator();

        View containerView;
        
        boolean isFlowMode = mFlowModeManager.isFlowMode();
        
        // Flow mode uses the flow view as the container. Its slide strip is set up with no input
        // handler and no editing, and cached slide views are dropped.
        if(isFlowMode)
        {
        	EditableShowUIInitializer.initSlidesView(this, null, false);
        	View flowView = mFlowModeManager.onInitializeUI();
        	
        	// FlowMode변경시 ViewCache Clear
        	getViewProvider().clearSlideViews();
            
            containerView = flowView;
        }
        else
        {
            final int mode = getModeHandler().getMode();
            // Modes 0 and 2 build a read-only slide strip. For example, mode 1, which onPostCreate
            // sets for editable documents, gives an editable strip wired to the input handler.
            final boolean isEditable = mode != 0 && mode != 2;
            final ShowInputHandler inputHandler = getInputHandler();
            
            EditableShowUIInitializer.initSlidesView(this, inputHandler, isEditable );
            final ShowScrollView showScrollView = EditableShowUIInitializer.initScrollerView(this,inputHandler);
            if (showScrollView != null) 
            {
                containerView = showScrollView;
            } else {

                containerView = null;
            }

            // The action is looked up at click time, so the listener uses whatever instance
            // getAction has built or stored by then.
            final View button = (ImageButton) findViewById( R.id.show_ui_keyboard );
            if (button != null)
            {
                button.setOnClickListener( new View.OnClickListener() {
                    @Override public void onClick( View v )
                    {
                            ShowAction action = getAction( R.id.show_action_edit_text_show_soft_input );
                        if ( action != null )
                        {
                            action.onClick( v );
                        }
                    }
                });
            }
        	// When the normal editor is built, the manager's flow slide view is cleared.
        	mFlowModeManager.clearFlowSlideView();
		}
		
        // Quick buttons and the preview drawer are wired after the container exists, because these
        // new views come from the layout just inflated.
        initializeUI_NeedForReloading_quick_button();
        modeHandler.updateSoftInputToolbarState(false);
		resetSlidesPreview();
		
		// The container must be registered before the focus request. onKeyDown and onKeyUp refocus
		// it through getContainerView.
		setContainerView( containerView );
		containerView.requestFocus();
	}

    /**
     * Opening the drawer needs no action bar change, unlike close().
     */
    @Override public void open(){
    	//Nothing
    }
    @Override public void close(){
    	// In full-screen mode nothing is restored. Otherwise, in landscape only, a hidden popup
    	// bar is marked in use and shown again when the drawer closes.
    	if ( ! isFullScreenMode() ) {
    		ISPopupManager ispopup = getSPopupManager();
    		if ( !portrait && null != ispopup && ! ispopup.isShowActionbar() ) {
        		ispopup.setSPopupActionbarUsingState(true);
        		ispopup.showActionbar();
    		} 
    	}
    }
    
    private void initializeUI_NeedForReloading_quick_button() {
        
        // Each quick button looks up its action on click, so an id that getAction cannot resolve
        // makes the click do nothing.
        View quickButton = findViewById(R.id.show_insert_slide_button);
        if (quickButton != null) {
            quickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowAction action = getAction(R.id.show_action_insert_slide);
                    if (action != null) {
                        action.onClick(v);
                    }
                }
            });
        }
        quickButton = findViewById(R.id.show_layout_slide_button);
        if (quickButton != null) {
            quickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowAction action = getAction(R.id.show_action_format_slide_layout);
                    if (action != null) {
                        action.onClick(v);
                    }
                }
            });
        }
        // Both toggle buttons are looked up once and captured by the listeners below, so the
        // listeners keep acting on this layout's instances until the next reload rewires them.
        final ToggleButton spopupButton = (ToggleButton) findViewById(R.id.show_ui_spopup_btn);
		final ToggleButton slidesHandlerButton = (ToggleButton) findViewById(R.id.show_slides_handler_button);
		if (spopupButton != null) {
		    spopupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the floating spopup button closes an open preview, unchecks the
                    // handler, hides itself, and restores and unfolds the popup bar.
                    if (mPreviousOpenedState) {
                        mPreviousOpenedState = false;
                        setVisibleSlidesPreview();
                    }
                    slidesHandlerButton.setChecked(mPreviousOpenedState);
                    spopupButton.setVisibility(View.GONE);
                    ISPopupManager sPopupManager = getSPopupManager();
                    if (sPopupManager != null) {
                        sPopupManager.setSPopupActionbarUsingState(true);
                        sPopupManager.showActionbar();
                        sPopupManager.unFoldActionbar();
                    }
                }
            });
		}
		if (slidesHandlerButton != null) {
            slidesHandlerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler click does nothing at all when the layout has no drawer, not
                    // even storing the checked state.
                    View drawer =  findViewById(R.id.show_drawer);
                    if (drawer != null) {
                        // The checked state becomes the shared preview flag. The floating button
                        // and the popup bar then switch opposite to each other: the preview open
                        // means button shown and bar hidden.
                        if(slidesHandlerButton.isChecked()) {
                            mPreviousOpenedState = true;
                        } else {
                            mPreviousOpenedState = false;
                        }
                        ISPopupManager sPopupManager = getSPopupManager();
                        if (sPopupManager != null && spopupButton != null) {
                            if (mPreviousOpenedState) {
                                spopupButton.setVisibility(View.VISIBLE);
                                sPopupManager.hideActionbar();
                                sPopupManager.setSPopupActionbarUsingState(false);
                            } else {
                                spopupButton.setVisibility(View.GONE);
                                sPopupManager.setSPopupActionbarUsingState(true);
                                sPopupManager.showActionbar();
                            }
                        }
                        // Visibility and layout are applied last, after the flag and the popup bar
                        // are settled.
                        setVisibleSlidesPreview();
                    }
                }
            });
        }
    }
    

    private void setVisibleSlidesPreview() {
        View drawer;
        // The drawer, the slide strip and the shadow must all exist in the current layout; the
        // method reads them without null checks.
        drawer = findViewById(R.id.show_drawer);
        if (mPreviousOpenedState) {
            DrawableSlidesView drawableSlides = (DrawableSlidesView) findViewById(R.id.show_ui_slidesview);
            drawer.setVisibility(View.VISIBLE);
            // The strip is repositioned only on opening, once the drawer is visible, so its layout
            // works from a shown view.
            drawableSlides.setPositioning();
        } else {
            drawer.setVisibility(View.GONE);
        }
        View shadow = findViewById(R.id.show_ui_slidesview_shadow);
        shadow.setVisibility(mPreviousOpenedState ?  View.VISIBLE : View.GONE);

        // 강제 relayout
        relayoutMainView(mPreviousOpenedState);
    }
    
    private void resetSlidesPreview() {
        DrawableSlidesView drawableSlides = (DrawableSlidesView) findViewById(R.id.show_ui_slidesview);
        ZoomScrollView zoomScrollView = (ZoomScrollView) findViewById(R.id.show_ui_slidesview_scroller);
        ToggleButton togglebutton = (ToggleButton) findViewById(R.id.show_slides_handler_button);
        Drawable selectImageDrawable;

        // On a small portrait screen, an unfolded popup bar resets the preview flag to closed, so
        // the preview and the full popup bar are not restored together.
        if (AndroidUtils.isSmallScreen(this)) {
            ISPopupManager sPopupManager = getSPopupManager();
            if (sPopupManager != null) {
                if (portrait) {
                    if (!sPopupManager.isActionbarFold()) {
                        mPreviousOpenedState = false;
                    }
                }
            }
        }
        // The preview state is applied only when the handler button exists. Layouts without it
        // keep whatever drawer visibility they were inflated with.
        if (togglebutton != null) {
            togglebutton.setChecked(mPreviousOpenedState);
            setVisibleSlidesPreview();
        }
        // Portrait and landscape each get their own selection highlight and their own zoom fit
        // type for the strip's scroller.
        if (portrait) {
            selectImageDrawable  = getResources().getDrawable(R.drawable.show_slides_selection_portrait);
            zoomScrollView.setFitType(2);
        } else {
            selectImageDrawable  = getResources().getDrawable(R.drawable.show_slides_selection);
            zoomScrollView.setFitType(1);
        }
        drawableSlides.setSelectionDrawable(selectImageDrawable);
        View button = findViewById(R.id.show_insert_slide_button);
        if (button != null) {
        	// Mode 2 hides the insert-slide button, and every other mode shows it.
        	if(getModeHandler().getMode() == 2) 
        		button.setVisibility(View.GONE);
        	else
        		button.setVisibility(View.VISIBLE);
        }
    }
    
	private void relayoutMainView(boolean previouStatus) {
        View drawer = findViewById(R.id.show_drawer);
        FrameLayout slideView = (FrameLayout) findViewById(R.id.show_ui_slide);
        // A new parameter object is created on every call, so rules from an earlier state never
        // carry over to the slide area.
        RelativeLayout.LayoutParams slideViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        RelativeLayout.LayoutParams drawerLP;
        // With the preview open in portrait, the drawer spans the width at the bottom and the
        // slide sits above it. In landscape, the drawer spans the height on the left and the slide
        // sits to its right.
        if (previouStatus) {
            if (portrait) {
                drawerLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                drawerLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                slideViewLP.addRule(RelativeLayout.ABOVE, drawer.getId());
            } else {
                drawerLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
                drawerLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                slideViewLP.addRule(RelativeLayout.RIGHT_OF, drawer.getId());
            }
        } else {
            // Closed drawers keep their size but get no placement rules, and the slide area fills
            // the parent with no anchor.
            if (portrait) {
                drawerLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            } else {
                drawerLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
            }
        }
        drawer.setLayoutParams(drawerLP);
        slideView.setLayoutParams(slideViewLP);
    }
    
    @Override
    protected void changeActiveSlideView_WithoutTransition(View view){
    	
    	super.changeActiveSlideView_WithoutTransition(view);
    	
    	// The drawing tracker is shown only in edit mode, and only after the base class has
    	// swapped the slide view it draws over.
    	if(modeHandler.isEditMode())
    	{
    		showDrawingTracker();
    	}
    	
    	// Toolbar state is refreshed after every slide swap so it follows the newly active slide.
    	modeHandler.updateToolbarState();
    }
    
    @Override
    protected void setEditbarProgressIndicator(boolean b) {
    	// The progress indicator is passed the current orientation so the action bar can place it
    	// for that layout.
    	getActionbarManager().setProgressIndicatorVisibility(b, getOrientation());
    }

	@Override
    protected void initializeCoreElements() {
		super.initializeCoreElements();
       //초기 로딩시 발생하는 Event 정리.
       core.removeAllActiveSlideChangeListener();
       core.addActiveSlideChangeListener(new HdActiveSlideChangeHandler(this));
    }
	
    /**
     * Empty override: no action table is filled in advance, and getAction builds each action the
     * first time it is requested.
     */
    @Override
    protected void initializeActionMap() {
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Results for this request code are routed to the print action. Only resultCode 1 starts
    	// printing, and any other result is dropped without calling the base class.
    	if(requestCode == 6516850){
    		if(resultCode == 1){
    			intentFromPrint = data;
    			// The cast assumes getAction returns a DirectOfficePrintAction for the print id,
    			// which holds whenever the action is built in getAction below rather than by the
    			// superclass.
    			ShowAction action = getAction(R.id.show_action_print);
    			((DirectOfficePrintAction)action).requestPrint(data);
    		}
    	}else{
    	    super.onActivityResult(requestCode, resultCode, data);
            // After the save flow returns, the save item is re-enabled when the document is still
            // new or modified, and the action bar is redrawn.
            if (requestCode == R.id.show_action_save) {
                DocumentContext dc = getDocumentContext();
                if (dc != null && (dc.isNewFile() || dc.isModified())) {
                    getActionbarManager().setEnabled(R.id.show_action_save , true);
                    getActionbarManager().invalidate();
                }
            }
    	}
    }
    
	@Override
	public ShowAction getAction(int commandId) {
		
		// The superclass result comes first. Only when it returns null is a new action built here.
		ShowAction action = super.getAction(commandId);
		
		if (action == null) {
			if (commandId == R.id.show_action_undo) {
				action = new UndoAction(this, R.id.show_action_undo);
			} else if (commandId == R.id.show_action_redo) {
				action = new RedoAction(this, R.id.show_action_redo);
			} else if (commandId == R.id.show_action_insert_textbox) {
				action =  new InsertTextBoxAction(this, R.id.show_action_insert_textbox);
			} else if (commandId == R.id.show_action_insert_autoshape) {
				// The autoshape command id is mapped to an InsertAutoShapeAction that is built
				// with the insert-shape id.
				action = new InsertAutoShapeAction(this, R.id.show_action_insert_shape);
			} else if (commandId == R.id.show_action_insert_table) {
				action = new InsertTableAction(this, R.id.show_action_insert_table);

			} else if (commandId == R.id.show_action_format_shape_table_style) {
				action = new FormatShapeTableStyleAction(this, R.id.show_action_format_shape_table_style);
			} else if (commandId == R.id.show_action_format_shape_table_firstrow) {
				action = new FormatShapeTableFirstRowAction(this, R.id.show_action_format_shape_table_firstrow);
			} else if (commandId == R.id.show_action_format_shape_table_firstcol) {
				action = new FormatShapeTableFirstColAction(this, R.id.show_action_format_shape_table_firstcol);
			} else if (commandId == R.id.show_action_format_shape_table_lastrow) {
				action = new FormatShapeTableLastRowAction(this, R.id.show_action_format_shape_table_lastrow);
			} else if (commandId == R.id.show_action_format_shape_table_lastcol) {
				action = new FormatShapeTableLastColAction(this, R.id.show_action_format_shape_table_lastcol);
			} else if (commandId == R.id.show_action_format_shape_table_bandrow) {
				action = new FormatShapeTableBandedRowAction(this, R.id.show_action_format_shape_table_bandrow);
			} else if (commandId == R.id.show_action_format_shape_table_bandcol) {
				action = new FormatShapeTableBandedColAction(this, R.id.show_action_format_shape_table_bandcol);
			}else if (commandId == R.id.show_action_format_shape_table_insert_row_below) {
				action = new FormatShapeTableInsertRowBelowAction(this, R.id.show_action_format_shape_table_insert_row_below);
			} else if (commandId == R.id.show_action_format_shape_table_insert_row_up) {
				action = new FormatShapeTableInsertRowUpAction(this, R.id.show_action_format_shape_table_insert_row_up);
			} else if (commandId == R.id.show_action_format_shape_table_insert_column_left) {
				action = new FormatShapeTableInsertColumnLeftAction(this, R.id.show_action_format_shape_table_insert_column_left);
			} else if (commandId == R.id.show_action_format_shape_table_insert_column_right) {
				action = new FormatShapeTableInsertColumnRightAction(this, R.id.show_action_format_shape_table_insert_column_right);
			} else if (commandId == R.id.show_action_format_shape_table_delete_row) {
				action = new FormatShapeTableDeleteRowAction(this, R.id.show_action_format_shape_table_delete_row);
			} else if (commandId == R.id.show_action_format_shape_table_delete_column) {
				action = new FormatShapeTableDeleteColumnAction(this, R.id.show_action_format_shape_table_delete_column);
			}
			
			else if (commandId == R.id.show_action_format_shape_line_width) {
				action = new FormatShapeHoneycombLineWidthAction(this, R.id.show_action_format_shape_line_width_thicker);
			} else if (commandId == R.id.show_action_format_shape_line_width_thicker) {
				action = new FormatShapeLineWidthThickerAction(this, R.id.show_action_format_shape_line_width_thicker);
			} else if (commandId == R.id.show_action_format_shape_line_width_thinner) {
				action = new FormatShapeLineWidthThinnerAction(this, R.id.show_action_format_shape_line_width_thinner);
			} else if (commandId == R.id.show_action_format_shape_line_dash) {
				action = new FormatShapeHoneycombLineDashAction(this, R.id.show_action_format_shape_line_dash);
			} else if (commandId == R.id.show_action_format_shape_line_dash_solid) {
				action = new FormatShapeHoneycombLineDashAction(this, R.id.show_action_format_shape_line_dash_solid);
			} else if (commandId == R.id.show_action_format_shape_line_dash_round_dot) {
				action = new FormatShapeHoneycombLineDashAction(this, R.id.show_action_format_shape_line_dash_round_dot);
			} else if (commandId == R.id.show_action_format_shape_line_dash_square_dot) {
				action = new FormatShapeHoneycombLineDashAction(this, R.id.show_action_format_shape_line_dash_square_dot);
			} else if (commandId == R.id.show_action_format_shape_line_dash_dash) {
				action = new FormatShapeHoneycombLineDashAction(this, R.id.show_action_format_shape_line_dash_dash);
			} else if (commandId == R.id.show_action_format_shape_line_dash_dash_dot) {
				action = new FormatShapeHoneycombLineDashAction(this, R.id.show_action_format_shape_line_dash_dash_dot);
			} else if (commandId == R.id.show_action_format_shape_line_dash_long_dash) {
				action = new FormatShapeHoneycombLineDashAction(this, R.id.show_action_format_shape_line_dash_long_dash);
			} else if (commandId == R.id.show_action_format_shape_line_dash_long_dash_dot) {
				action = new FormatShapeHoneycombLineDashAction(this, R.id.show_action_format_shape_line_dash_long_dash_dot);
			} else if (commandId == R.id.show_action_format_shape_line_dash_long_dash_dot_dot) {
				action = new FormatShapeHoneycombLineDashAction(this, R.id.show_action_format_shape_line_dash_long_dash_dot_dot);
			} else if (commandId == R.id.show_action_format_shape_line_end) {
				action = new FormatShapeHoneycombLineEndAction(this, R.id.show_action_format_shape_line_end);
			} else if (commandId == R.id.show_action_format_shape_line_end_style_01) {
				action = new FormatShapeHoneycombLineEndAction(this, R.id.show_action_format_shape_line_end_style_01);
			} else if (commandId == R.id.show_action_format_shape_line_end_style_02) {
				action = new FormatShapeHoneycombLineEndAction(this, R.id.show_action_format_shape_line_end_style_02);
			} else if (commandId == R.id.show_action_format_shape_line_end_style_03) {
				action = new FormatShapeHoneycombLineEndAction(this, R.id.show_action_format_shape_line_end_style_03);
			} else if (commandId == R.id.show_action_format_shape_line_end_style_04) {
				action = new FormatShapeHoneycombLineEndAction(this, R.id.show_action_format_shape_line_end_style_04);
			} else if (commandId == R.id.show_action_format_shape_line_end_style_05) {
				action = new FormatShapeHoneycombLineEndAction(this, R.id.show_action_format_shape_line_end_style_05);
			} else if (commandId == R.id.show_action_format_shape_line_end_style_06) {
				action = new FormatShapeHoneycombLineEndAction(this, R.id.show_action_format_shape_line_end_style_06);
			} else if (commandId == R.id.show_action_format_shape_line_end_style_07) {
				action = new FormatShapeHoneycombLineEndAction(this, R.id.show_action_format_shape_line_end_style_07);
			} else if (commandId == R.id.show_action_format_shape_line_end_style_08) {
				action = new FormatShapeHoneycombLineEndAction(this, R.id.show_action_format_shape_line_end_style_08);
			} else if (commandId == R.id.show_action_format_shape_line_end_style_09) {
				action = new FormatShapeHoneycombLineEndAction(this, R.id.show_action_format_shape_line_end_style_09);
			} else if (commandId == R.id.show_action_format_shape_line_end_style_10) {
				action = new FormatShapeHoneycombLineEndAction(this, R.id.show_action_format_shape_line_end_style_10);
			} else if (commandId == R.id.show_action_format_shape_line_end_style_11) {
				action = new FormatShapeHoneycombLineEndAction(this, R.id.show_action_format_shape_line_end_style_11);
			} else if (commandId == R.id.show_action_print) {
				action = new DirectOfficePrintAction(this, R.id.show_action_print);
			} else if (commandId == R.id.show_action_edit_copy) {
				action = new Copy(this, R.id.show_action_edit_copy);
			} else if (commandId == R.id.show_action_edit_cut) {
				action = new Cut(this, R.id.show_action_edit_cut);
			} else if (commandId == R.id.show_action_edit_copy_slide) {
				action = new CopySlide(this, R.id.show_action_edit_copy);
			} else if (commandId == R.id.show_action_edit_cut_slide) {
				action = new CutSlide(this, R.id.show_action_edit_cut);
			} else if (commandId == R.id.show_action_edit_paste) {
				action = new Paste(this, R.id.show_action_edit_paste);
			} else if (commandId == R.id.common_action_preview_attach) {
                action = new ShowActionWrapper(this, R.id.common_action_preview_attach,
                		new AttachAction(this, R.id.common_action_preview_attach));
            }

			// New actions are stored under the requested command id. An unknown id returns null
			// and stores nothing.
			if (action != null) {
				putAction(commandId, action);
			}
		}
		return action;
	}
	
	/**
	 * Empty hook with no override annotation; nothing here prepares actions in advance.
	 */
	protected void lazyInitializeActionMap() {
		
	}
	
    @Override
    protected void initializeEditBar(Context c) {
    	// The edit bar is built by the static ActionBarInitializer helper rather than by the
    	// inherited implementation.
    	ActionBarInitializer.initializeEditBar(c);
    }
    
    @Override
    public void initializeSPopupContentsView(int actionBarId) {

        // The popup content is built for the given action bar id, then the toolbar is refreshed so
        // the new content reflects the current selection.
        ActionBarInitializer.lazyInitializeSPopupContentView(this, actionBarId);
        modeHandler.updateToolbarState();
    }
    
    @Override
    protected boolean initializeEnvironment() {
        // Editability and orientation are re-read from preview mode and the current configuration
        // on every call, so a rotation before reloadUI is picked up.
        editable = !isPreviewMode();
        portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // The flow manager is told the orientation before layouts are chosen, because getlayoutID
        // and the flow-mode checks depend on it. The method always returns true.
        mFlowModeManager.onInitializeEnvironment(portrait);
        return true;
    }

    private void disableHardwareAccelator() {
        // Below API 11 nothing is changed. A layout without show_ui_main is also skipped.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
            View mainView = findViewById(R.id.show_ui_main);
            if (mainView != null) {
                mainView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }
    
    @Override
    public void reloadUI() {
        // Edit mode is reset and the environment re-read before anything is rebuilt, so the new
        // layout reflects the current orientation and editability.
        modeHandler.resetEditMode();
        initializeEnvironment();
        // In full-screen mode the view tree is kept and only the overlay buttons are resized.
        if (!isFullScreenMode()) {
            unload();
            
            // The slide strip's orientation, first visible index and selection are read from the
            // old view before setContentView replaces it, then handed to the new strip below.
            DrawableSlidesView drawableSlides = (DrawableSlidesView) findViewById(R.id.show_ui_slidesview);
            int oldOrientation = drawableSlides.getOrientation();
            int oldIndex = drawableSlides.getFirstVisibleIndex();
            boolean oldSelected = drawableSlides.hasSelectedSlide();

            drawableSlides.destroyDraftView();
            
            // A new vertical root is built. The action bar manager gets it as its parent before
            // the chosen layout is inflated into it.
            LinearLayout mainLayout = new LinearLayout(this);
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            
            IActionbarManager actionbar = getActionbarManager();
            actionbar.setParentView(mainLayout);
            
            getLayoutInflater().inflate(getlayoutID(), mainLayout, true);

            ISPopupManager sPopupManager = getSPopupManager();
            if (sPopupManager != null) {
                // When a sliding-popup manager exists, it wraps the root in its own frame, and
                // that frame becomes the content view.
                FrameLayout spopupLayout = sPopupManager.createSPopupLayout(mainLayout);
                setContentView(spopupLayout);
            } else {
                setContentView(mainLayout);
            }

			initActionbarTitleVisibility();
			initSPopupActionbarVisiblity();
		
            // The strip is looked up again because the earlier reference points into the discarded
            // view tree.
            drawableSlides = (DrawableSlidesView) findViewById(R.id.show_ui_slidesview);
            drawableSlides.setPreviousOrientation(oldOrientation);
            drawableSlides.setPreviousFirstVisibleIndex(oldIndex);
            drawableSlides.setPreviousHasSelectedSlide(oldSelected);

            initializeUI_NeedForReloading();

            AsyncShowDoc doc = core.getDocument();
            
            if ( doc != null )
            {
                if ( mFlowModeManager.isFlowMode() )
                {
                    // In flow mode, the active index is restored into the flow view only when the
                    // document's state value is above 2.
                    if ( doc.getState() > 2 )
                    {
                        FlowSlideView v = (FlowSlideView) findViewById( R.id.show_ui_flow );
                        if ( v != null )
                        {
                            v.setSelectedIndex( core.getActiveSlideIndex() );
                        }
                    }
                }
                else
                {
                    int index = core.getActiveSlideIndex();
                    // An active index of -1 falls back to the first slide. Otherwise, a return
                    // from full screen swaps the slide in directly, and a normal reload animates
                    // from index -1.
                    if (index != -1) {
                        if (!isReturnFromFullScreenMode) {
                            changeActiveSlideView( -1, index, true, true );
                        } else {
                            View view = getSlideView( index, true );
                            changeActiveSlideView_WithoutTransition( view );
                        }
                    } else {
                        changeFirstSlideView();
                    }
                }
            }
            // Flow Mode와 EditMode를 변경시 Toast Message를 통해서 모드를 알려준다.
            if( mFlowModeManager.getFlowModePreferenceValue() && isShowToastMessage && (modeHandler.getMode() == 1 && hasWindowFocus()))
            {
            	Resources r =  getResources();
            	showToastMessage(mFlowModeManager.isFlowMode()?r.getString(R.string.show_label_switch_view_mode):r.getString(R.string.show_label_switch_edit_mode) , Gravity.TOP | Gravity.RIGHT);
            }
            
            // Edit-mode chrome is rebuilt in order: edit bar, drawing tracker, item states, then
            // toolbar and save-button state.
            if(modeHandler.isEditMode()){
            	showEditBar();
            	
           	 	showDrawingTracker();

                initalizeItemStates();
                
                modeHandler.updateToolbarState();
                modeHandler.updateToolbarSaveButtonState();
            }
            updateEditability();
        }
        
        // Runs on both paths, so the overlay buttons are resized even when the full-screen branch
        // skipped the rebuild.
        changeSlideShowOverlayIcon();
    }
    
	@Override
	protected void initalizeItemStates() 
	{
		IItemStateContainer delegator = getWidgetStateDelegator();
		// In preview mode no item state is set here, and the inherited initialisation is skipped
		// too.
		if(isPreviewMode() == false) 
		{
		    super.initalizeItemStates();
			
		    // Commands that need a loaded document or a selection start disabled, and the shape
		    // and table format groups start hidden.
		    delegator.setEnabled(R.id.show_action_slideshow, false);
		    delegator.setEnabled(R.id.show_action_undo, false);
		    delegator.setEnabled(R.id.show_action_redo, false);
		    delegator.setEnabled(R.id.show_action_edit_text_clipboard, false);
		    delegator.setEnabled(R.id.show_action_edit_text_show_soft_input, false);
		    delegator.setItemVisibility(R.id.show_action_format_shape, View.GONE);
		    delegator.setItemVisibility(R.id.show_action_format_shape_table, View.GONE);

			if(mFlowModeManager.isEnableSlideFlow()){
				boolean isSmallScreen = AndroidUtils.isSmallScreen(this);
				// Flow mode hides undo, redo and the note view, plus the soft-input item on small
				// screens; normal mode shows them again.
				if(mFlowModeManager.isFlowMode() == true){
					delegator.setItemVisibility(R.id.show_action_undo, View.GONE);
					delegator.setItemVisibility(R.id.show_action_redo, View.GONE);
			        delegator.setItemVisibility(R.id.show_action_view_note, View.GONE);
			        if(isSmallScreen) {
			        	delegator.setItemVisibility(R.id.show_action_edit_text_show_soft_input, View.GONE);
			    	}
				}else{
					delegator.setItemVisibility(R.id.show_action_undo, View.VISIBLE);
					delegator.setItemVisibility(R.id.show_action_redo, View.VISIBLE);
					delegator.setItemVisibility(R.id.show_action_view_note, View.VISIBLE);
					if(isSmallScreen) {
			        	delegator.setItemVisibility(R.id.show_action_edit_text_show_soft_input, View.VISIBLE);
			    	}
				}
				// On small screens with slide flow available, the slideshow item stays disabled; a
				// document that is not editable also disables it.
				if(isSmallScreen) {
					getActionbarManager().setEnabled(R.id.show_action_slideshow, false);
				}
			}
			if(editable == false) {
				getActionbarManager().setEnabled(R.id.show_action_slideshow, false);
			}
		} 			
	}
	
	@Override
	public void startFullScreenMode() {
		//actionbar 숨김!
		ActionBar actionBar = getActionBar();
		// 리플렉션을 이용한 setShowHideAnimationEnabled 메소드 호출
        Class<? extends ActionBar> actionBarclass = actionBar.getClass();
        try {
        	Method method = actionBarclass.getMethod("setShowHideAnimationEnabled",boolean.class);
		   	method.invoke(actionBar, false); 
        } catch (Exception e) {
        	e.printStackTrace();
        }
	    if(AndroidUtils.isLargeScreen(this)){
	    	// On large screens the display options are saved, reduced to logo plus title, and the
	    	// bar is hidden. endFullScreenMode puts the saved options back.
	    	actionbarDisplayOption = actionBar.getDisplayOptions();
	    	actionBar.setDisplayOptions(
	    			ActionBar.DISPLAY_USE_LOGO
	    			|
	    			ActionBar.DISPLAY_SHOW_TITLE);
	    	actionBar.hide();							
	    } else {
	    	// Small screens hide the platform action bar from API 11 on, or the app's own action
	    	// bar below it. The popup bar is then hidden and marked unused.
	    	if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
	    		actionBar.hide();
	    	} else {
    			IActionbarManager actionbar = getActionbarManager();
	    		if(actionbar != null) {
	    			actionbar.hideActionbar();
	    		}
	    	}
	    	ISPopupManager ispopup = getSPopupManager();
	    	if (ispopup != null) {
	    		ispopup.setSPopupActionbarUsingState(false);
	    		ispopup.hideActionbar();
	    	}
	    }
	    
		super.startFullScreenMode();
		//softKeyboard 숨김!
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // The soft keyboard is hidden using the text root view's window token after the base class
        // enters full screen. Without a root view, the keyboard is left as it is.
        ShowModeHandler modeHandler = getModeHandler();
		RootView rootview = modeHandler.getRootView();
		if(rootview != null) {
			imm.hideSoftInputFromWindow(rootview.getWindowToken(), 0);
		}
        
        changeSlideShowOverlayIcon();
	}
	
    @Override
    public void endFullScreenMode() {

        ActionBar actionBar = getActionBar();
        
        // Large screens get back the display options saved on entry. Small screens show whichever
        // bar was hidden, and restore the popup bar only when editable and outside flow mode.
        if(AndroidUtils.isLargeScreen(this)){
        	actionBar.setDisplayOptions(this.actionbarDisplayOption);
	    	actionBar.show();
	    } else {
	    	if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
	    		actionBar.show();
	    	} else {
    			IActionbarManager actionbar = getActionbarManager();
	    		if(actionbar != null) {
	    			actionbar.showActionbar();
	    		}
	    	}
	    	ISPopupManager ispopup = getSPopupManager();
	    	if(ispopup != null && editable && mFlowModeManager.isFlowMode()==false) {
	        	ispopup.setSPopupActionbarUsingState(true);
	    		ispopup.showActionbar();
	    	}
	    }
        
        super.endFullScreenMode();

        // The flag stays true for the duration of this single reloadUI call, so the active slide
        // reappears without a transition.
        isReturnFromFullScreenMode = true;
        reloadUI();
        isReturnFromFullScreenMode = false;
  
        /*
         * TextEdit모드면 종료후 소프트 키보드를 다시 띄운다.
         * */
        if (getModeHandler().isTextEditMode()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            ShowModeHandler modeHandler = getModeHandler();
            View rootview = modeHandler.getRootView();
            if (rootview != null) {
                imm.toggleSoftInputFromWindow(rootview.getWindowToken(),0, 0 );
            }
        }
        // Show and hide animations are re-enabled only at the end, after the bar has been shown
        // again by the steps above.
        Class<? extends ActionBar> actionBarclass = actionBar.getClass();
        try {
        	Method method = actionBarclass.getMethod("setShowHideAnimationEnabled",boolean.class);
		   	method.invoke(actionBar, true); 
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    protected void changeSlideShowOverlayIcon(){
        // When slideshow controls exist, the five overlay buttons share one LayoutParams whose
        // width is a fifth of the screen width. For example, 1280 pixels gives 256 each, and 1366
        // gives 273 each with 1 pixel left over.
        if(getSlideShowControls() != null){
            DisplayMetrics dm = getResources().getDisplayMetrics();
            
            ImageButton prev = getSlideShowControls().getPrevButton();
            ImageButton next = getSlideShowControls().getNextButton();
            ImageButton note = getSlideShowControls().getNoteButton();
            ImageButton end = getSlideShowControls().getExitButton();
            ImageButton pen = getSlideShowControls().getPenButton();
            
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(dm.widthPixels/5,LinearLayout.LayoutParams.WRAP_CONTENT);

            prev.setLayoutParams(param);
            next.setLayoutParams(param);
            note.setLayoutParams(param);
            pen.setLayoutParams(param);
            end.setLayoutParams(param);
        }
    }
    
    @Override
    protected void updateEditability()
    {
        // Needs the show_ui_screen frame. Its first child is the slide view whose enabled state
        // follows the document.
        final FrameLayout screen = (FrameLayout) findViewById( R.id.show_ui_screen );
        if(screen != null)
        {
            AsyncShowDoc doc = core.getDocument();
            // A slide is editable only when the document exists and reports the active slide as
            // editable; a null document gives false.
            boolean enable = doc != null ? doc.isEditableState( core.getActiveSlideIndex() ) : false;
            
            final View slideView = screen.getChildAt( 0 );
            if(slideView != null)
            {
                slideView.setEnabled( enable );
                modeHandler.updateToolbarState();
            }

            // Quick slide buttons are enabled only once the document has finished loading. The
            // second argument reports whether an active slide exists.
            boolean enableSlide = doc != null ? doc.isComplete() : false;

            modeHandler.updateQuickButton( enableSlide, core.getActiveSlide() != null );
        }
    }

    @Override
    public void updateIntent(){
		// The intent is copied and its data replaced by a file URI built from the core's current
		// file path. Later reads of getIntent, such as the title lookup, then see that path.
		Intent intent = new Intent(getIntent());
		
		File file = new File(getCore().getFilePath());
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		
		setIntent(intent);
	}    
    
    // Enable Print button if current device supports Printing Functionality. 
    @Override
    public boolean onPrepareOptionsMenu(IActionbarManager menu) 
    {
    	// Print is enabled only once the document exists and has finished loading. On devices that
    	// cannot print, the item's state is left as other code set it.
    	if(isPrintable){
	        AsyncShowDoc doc = getCore().getDocument();
	        menu.setEnabled(R.id.show_action_print, (doc != null ? doc.isComplete() : false));
    	}
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public int getSPopupUIType() {
        // Returns a fixed popup UI type value to the sliding-popup framework.
        return 209715;
    }
    
}
