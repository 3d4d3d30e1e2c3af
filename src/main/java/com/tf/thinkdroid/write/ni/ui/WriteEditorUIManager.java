/*
 * Drives the editor-mode chrome of a write document activity on top of the viewer UI manager.
 * initializeUI builds the options menu, creates the SPopup handler, adds action bar items and
 * creates the context menu handler, in that order. Once a document is loaded, a posted task picks
 * editor or viewer mode from the document session state. onPrepareOptionsMenu and
 * setAllOptionsMenuItemEnabled then toggle item visibility from that state. Timed toasts for zoom
 * and page position are offset below the action bar and format toolbar. The format toolbar is
 * built lazily on first request, and all of its popups share one TabPopup taken from the SPopup
 * manager.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tf.base.FeatureFlags;
import com.tf.ni.NativeInterface;
import com.tf.thinkdroid.common.app.FullScreener;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.FontFamilyList;
import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.common.util.TimedToast;
import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.common.widget.FinderListener;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.FormatToolbarView;
import com.tf.thinkdroid.pdf.export.TfPdfWriter;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.spopup.v2.ValueListener;
import com.tf.thinkdroid.spopup.v2.item.AbstractItemGridView;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;
import com.tf.thinkdroid.spopup.v2.item.ImageButtonItem;
import com.tf.thinkdroid.spopup.v2.item.IconButtonItem2;
import com.tf.thinkdroid.spopup.v2.item.ItemList;
import com.tf.thinkdroid.spopup.v2.item.LineWidthItem;
import com.tf.thinkdroid.spopup.v2.item.ListenableItem;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;
import com.tf.thinkdroid.spopup.v2.item.SpinnerListItem;
import com.tf.thinkdroid.spopup.v2.item.StepperItem;
import com.tf.thinkdroid.spopup.v2.item.TabbedColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.groupbutton.GroupButtonGroup;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.util.WriteEditorUtil;
import com.tf.thinkdroid.write.ni.util.WriteMaintainEncodingUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.viewer.DocumentSessionManager;
import com.tf.thinkdroid.write.ni.widget.item.WriteEditorTwoPartButtonItem;
import com.seltatec.io.DocumentSession;

/**
 * Relies on fields inherited from WriteViewerUIManager (mWriteActivity, mContextMenuHandler,
 * mTimeToast). Overridden hooks are reached from the activity rather than called here.
 */
public class WriteEditorUIManager extends WriteViewerUIManager {

    private static String TAG = "WriteEditorUIManager";
    /**
     * When true, initializeUI writes a debug log line under TAG.
     */
    private static boolean DEBUG = false;

    /**
     * Stays null until getFormatToolbarManager first runs with the format toolbar enabled, and is
     * then reused for the life of this manager.
     */
    FormatToolbarView mFormatToolbarManager;

    /**
     * Created in initializeUI. Until then the SPopup getters fall back to 0, -1 or false.
     */
    private WriteEditorSPopupHandler mSpopupHandler;

    /**
     * Toggled through setSupportContextMenu. When it is false, getContextMenuHandler hides the
     * handler without discarding it.
     */
    private boolean mSupportContextMenu = true;
    /**
     * One-shot flag set by skipNextToast. The next showPageToastMessage call clears it and shows
     * nothing.
     */
    private boolean mIsSkipShowToast;
    /**
     * Read once from the activity at construction. It mirrors toast gravity and the order of the
     * zoom and page text.
     */
    private boolean mIsRTL;
    /**
     * Holds -1 until setShownSPopupActionId records an action.
     */
    private int shownActionId = -1;
    
    public WriteEditorUIManager(AbstractWriteActivity activity) {
        super(activity);
        mIsRTL = RtlUtils.isRtl(activity);
    }
    
    /**
     * Adds each options menu item to the activity's action bar and returns false only when there
     * is no action bar. Online files get items 9999017 and 9999015; other files get 9999014,
     * 9999015 and possibly 9999016. The shared items follow, and default visibility is then
     * applied. Finally the activity is registered so onPrepareOptionsMenu runs before the menu is
     * shown.
     */
    @Override
    public boolean createOptionsMenu() {
        ActionBarController actionbar = mWriteActivity.getActionbarManager();

        if (actionbar != null) {
            Resources res = mWriteActivity.getResources();
            
            boolean isOnlineFile = mWriteActivity.getIntent().getBooleanExtra(
                    "isOnlineFile", false);

            if (isOnlineFile) {
                actionbar.addItem(9999017, res.getString(2131165446), 
                        res.getDrawable(2130838143), true);
                actionbar.addItem(9999015, res.getString(2131165447), 
                        res.getDrawable(2130838143), true);
            } else {
                actionbar.addItem(9999014, res.getString(2131165318),
                        res.getDrawable(2130838143), true);
                actionbar.addItem(9999015, res.getString(2131165341),
                        res.getDrawable(2130838143), true);
                // Item 9999016 is added only on KitKat or later, or when TfPdfWriter reports its
                // library as loaded. setAllOptionsMenuItemEnabled uses the same test when deciding
                // its visibility.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                        || TfPdfWriter.isLoadedPdfLib()) {
                    actionbar.addItem(9999016, res.getString(2131165342),
                            res.getDrawable(2130838144),true);
                }
            }
            
            actionbar.addItem(9999020, res.getString(2131165317),
                    res.getDrawable(2130838145), true);
            actionbar.addItem(9999025, res.getString(2131165315),
                    res.getDrawable(2130838141), true);
            
            actionbar.addItem(8888249, res.getString(2131165871), 
                    res.getDrawable(2130838127), true);

            actionbar.addItem(9999057, res.getString(2131165331),
                    res.getDrawable(2130838128), true);
            
            actionbar.addItem(9999028, res.getString(2131165319),  
                    res.getDrawable(2130838148),true);
            
            actionbar.addItem(9999023, res.getString(2131165322),  
                    res.getDrawable(2130838138), true);
            // These three items are added with a null drawable, so they carry only a label.
            actionbar.addItem(9999068, res.getString(2131165411), null, true);
            
            actionbar.addItem(9999070, res.getString(2131166941),  
                    null, true);
            actionbar.addItem(9999067, res.getString(2131165328),  
                    null, true);

            // Applies the null (default) visibility for each item right after creation, before any
            // document state is known.
            setAllOptionsMenuItemEnabled();
            
            actionbar.setPrepareMenuListener(mWriteActivity);

            return true;
        }
        
        return false;
    }

    /**
     * initializeUI obtains its handler only through this method, so an override here changes which
     * handler every SPopup getter delegates to.
     */
    public WriteEditorSPopupHandler createSpopupHandler() {
        return new WriteEditorSPopupHandler(mWriteActivity);
    }
    
    @Override
    public IWriteContextMenuHandler getContextMenuHandler() {
        // Returning null rather than clearing the field lets a later setSupportContextMenu(true)
        // restore the same handler.
        return mSupportContextMenu ? mContextMenuHandler : null;
    }
    
    @Override
    public int getSPopupDepthViewId(int currentViewId) {
        // Delegates to the handler. The result is 0 when initializeUI has not yet created it.
        if (mSpopupHandler != null) {
            return mSpopupHandler.getDepthViewId(currentViewId);
        } else {
            return 0; 
        }
    }

    public WriteEditorSPopupHandler getSPopupHandler() {
        return mSpopupHandler;
    }
    
    @Override
    public SPopupManager getSPopupManager() {
        // The handler is dereferenced without a null check whenever the activity uses SPopup.
        // Callers therefore need initializeUI to have run first; getFormatToolbarManager is one
        // such caller.
        if (mWriteActivity.useSPopup()) {
            return mSpopupHandler.getSPopupManager();
        } else {
            return null;
        }
    }

    public int getSPopupPageSetupMenuId() {
        if (mSpopupHandler != null) {
            return mSpopupHandler.getSPopupPageSetupMenuId();
        } else {
            return -1;
        }
    }

    public int getShownSpopupActionId() {
        return shownActionId;
    }
    
    public int getSpopupChartMenuId() {
        if (mSpopupHandler != null) {
            return mSpopupHandler.getSpopupChartMenuId();
        } else {
            return -1;
        }
    }
    
    @Override
    public void handleAfterDocumentLoaded() {
        // Sets the native document view's background from a color resource before the mode switch
        // below.
        NativeInterface.getInstance().setDocumentViewBackgroundColor(
                mWriteActivity.getDocType(), mWriteActivity.getDocId(),
                mWriteActivity.getResources().getColor(2131427705));

        if (DeviceUtils.isXHighDpi(mWriteActivity)) {
            mWriteActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWriteActivity != null && !mWriteActivity.isFinishing() &&
                            !mWriteActivity.getAPILevel().isDestroyed()) {
                        
                        DocumentSessionManager sessionManager = 
                                mWriteActivity.getDocumentSessionManager();
                        if (sessionManager == null) {
                            return;
                        }

                    }
                }
            });
        }
        
        // The mode switch is posted to the activity's handler, so it runs after the current
        // message. The check inside it guards against the activity having finished or been
        // destroyed in the meantime.
        mWriteActivity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mWriteActivity != null && !mWriteActivity.isFinishing() &&
                        !mWriteActivity.getAPILevel().isDestroyed()) {
                    DocumentSessionManager sessionManager = mWriteActivity.getDocumentSessionManager();
                    if (sessionManager == null) {
                        return;
                    }
    
                    // The cast requires the activity's status manager to be a
                    // WriteEditorStatusManager. Fonts are initialised before any mode change.
                    WriteEditorStatusManager statusManager = 
                            (WriteEditorStatusManager) mWriteActivity.getWriteStatusManager();
                    if (statusManager != null) {
                        initFontList();
                        // New or template files, or builds where FeatureFlags allows edit mode
                        // only, open straight into editor mode. Every other document starts in
                        // viewer mode.
                        if (sessionManager.isNewFile() || sessionManager.isTemplateFile() || FeatureFlags.isEditModeOnly()) {
                            statusManager.changeViewerToEditorMode(true);
                        } else {
                            statusManager.changeEditorToViewerMode();
                        }
                    }

                }
            }
        });
    }
    
    @Override
    protected void initFinderViewEidtMode(FinderView finderView) {
        // The finder action registered under 9999055 must implement FinderListener, because it is
        // cast to that type and used as the replace listener.
        finderView.setOnReplaceListener((FinderListener) mWriteActivity
                .getWriteActionManager().getFinderViewAction(
                        9999055));
    }
    
    @Override
    public void initFontList() {
        WriteEditorUtil.initAndroidFontList(mWriteActivity);
    }  
    
    @Override
    public void initializeActionbar() {
        // Does nothing when the activity opts out of the action bar manager. This is separate from
        // createOptionsMenu, which only needs an action bar to exist.
        if (!mWriteActivity.useActionbarManager()) {
            return;
        }

        ActionBarController actionbar = mWriteActivity.getActionbarManager();
        
        if (actionbar != null) {
            Resources res = mWriteActivity.getResources();
            // Item 8888269 is left out entirely when FeatureFlags restricts the app to edit mode
            // only.
            if (!FeatureFlags.isEditModeOnly()) {
                actionbar.addItemByKey(Integer.valueOf(8888269), res.getString(2131165613), 
                        res.getDrawable(2130838315), true);
            }
            actionbar.addItemByKey(Integer.valueOf(8888029), res.getString(2131165375), 
                    res.getDrawable(2130838392), true);
            actionbar.addItemByKey(Integer.valueOf(8888030), res.getString(2131165376), 
                    res.getDrawable(2130838357), true);
            actionbar.addItemByKey(Integer.valueOf(8888231), res.getString(2131165370), 
                    res.getDrawable(2130838338), true);
            actionbar.addItemByKey(Integer.valueOf(8888239), res.getString(2131165339), 
                    res.getDrawable(2130838375), true);
            actionbar.addItemByKey(Integer.valueOf(9999063), res.getString(2131165395), 
                    res.getDrawable(2130838939), true);
            
            // Item 9999063 is added but hidden with View.GONE, so it exists for later code to
            // reveal.
            actionbar.setItemValue(9999063, View.GONE);
            
            // Runs the activity's configuration-change handling once with the current
            // configuration, after all items exist.
            mWriteActivity.onConfigurationChanged(mWriteActivity.getResources().getConfiguration());
        }
    }
    
    @Override
    public void initializeUI() {
        if (DEBUG) {
            Log.d(TAG, "----- Initialize UI -----");
        }

        // Menu items are created before the SPopup handler, so their initial visibility does not
        // depend on it. The context menu handler is created last.
        createOptionsMenu();
        
        mSpopupHandler = createSpopupHandler();
        if (mSpopupHandler != null) {
            mSpopupHandler.initailizeNewSPopup();
            // Focus goes to the write view only when a handler was created.
            mWriteActivity.getWriteView().requestFocus();
        }
        
        initializeActionbar();
        
        mContextMenuHandler = mWriteActivity.createContextMenuHandler();
    }

    @Override
    public boolean isShowSPopup() {
        if (mSpopupHandler != null) {
            return mSpopupHandler.isShowSPopup();
        } else {
            return false;
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The superclass handling always runs first. The SPopup branch below only calls into the
        // handler when both it and the activity are present.
        super.onConfigurationChanged(newConfig);

        if (mSpopupHandler != null && mWriteActivity != null) {
            if (mSpopupHandler.isShowSPopup()) {
                mSpopupHandler.getSPopupManager();
            }
        }
    }
    
    /**
     * Recomputes visibility from live session state each time the menu is prepared. It writes to
     * the activity's action bar rather than the parameter, and returns true whether or not a
     * session exists.
     */
    @Override
    public boolean onPrepareOptionsMenu(ActionBarController actionBar) {
        DocumentSessionManager sessionManager = mWriteActivity.getDocumentSessionManager();
        
        if (sessionManager != null) {
            ActionBarController actionbar = mWriteActivity.getActionbarManager();
            
            boolean isNewFile = sessionManager.isNewFile() || sessionManager.isTemplateFile();
            boolean isModified = sessionManager.isModified();
            boolean isChartDocument = sessionManager.isChartLoading();
            boolean isLayouting = mWriteActivity.isLayouting();
 
            // New and template files can always be saved. Otherwise saving needs unsaved changes
            // and no chart loading. For example, an unmodified existing file hides 9999017, while
            // a modified one shows it unless a chart is loading.
            boolean isSaveEnabled = isNewFile ? true : (isModified && !isChartDocument);
            // Save-as is hidden while a chart is loading or when the intent marks the document as
            // a cache file.
            boolean isSaveAsEnabled = !(isChartDocument == true || 
                    mWriteActivity.getIntent().getBooleanExtra("is_cache_file", false));
            sessionManager.is1DriveFile();
            
            actionbar.setItemVisible(9999017, isSaveEnabled);
            actionbar.setItemVisible(9999015, isSaveAsEnabled);

            actionbar.setItemVisible(9999016, !mWriteActivity.isFiltering());
            actionbar.setItemVisible(9999020, !isNewFile);
            actionbar.setItemVisible(9999025, !isNewFile);
           
            actionbar.setItemVisible(8888249, !isLayouting &&
                    !mWriteActivity.getWriteInterface().isCaretInNote(mWriteActivity.getDocId()));
            
            // Item 9999062 shows only when the activity status equals 1 and layout is not running.
            boolean isShowFinderView = mWriteActivity.getStatus()
                    == 1 ? true : false;
            actionbar.setItemVisible(9999062, !isLayouting && isShowFinderView);

            DocumentSession documentSession = mWriteActivity.getDocumentSessionManager()
                    .getDocumentSession();
            // With an encoding file present, item 9999070 is made VISIBLE and then shown only
            // while the encoding is not in its initial state. With none, it is set to GONE.
            if (WriteMaintainEncodingUtils.existsEncodingFile(documentSession)) {
                actionbar.setItemValue(9999070, View.VISIBLE);
                actionbar.setItemVisible(9999070,
                        !WriteMaintainEncodingUtils.isInitEncodingFile(documentSession));
            } else {
                actionbar.setItemValue(9999070, View.GONE);
            }
        }
        
        return true;
    }

    /**
     * Builds a fresh 1000 ms TimedToast pinned to the top-right corner (top-left in RTL) with 10
     * dp margins. When the toast view is a LinearLayout, its content is centred. showTimeBaseToast
     * later overrides gravity and offsets on every show.
     */
    public void resetPageToast() {
        mTimeToast = TimedToast.makeToast(mWriteActivity, "", 1000);
        int margin_width = DeviceUtils.dpToPx(mWriteActivity , 10);
        int margin_height = DeviceUtils.dpToPx(mWriteActivity, 10);
        mTimeToast.setGravity( (mIsRTL ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP, margin_width, margin_height);
        View view = mTimeToast.toast.getView();
        if(view instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout)view;
            layout.setGravity(Gravity.CENTER);
        }
    }
    
    @Override
    public void setAllOptionsMenuItemEnabled() {
        // Null means each item takes its default state rather than a forced value.
        setAllOptionsMenuItemEnabled(null);
    }
    
    /**
     * Sets all Options menu item's enabled value with enabled.
     * @param enabled If null, each item uses its default state
     */
    @Override
    public void setAllOptionsMenuItemEnabled(Boolean enabled) {
        ActionBarController actionbar = mWriteActivity.getActionbarManager();

        boolean isLayouting = mWriteActivity.isLayouting();

        if (actionbar != null) {
            DocumentSessionManager sessionManager = mWriteActivity.getDocumentSessionManager();
            if (sessionManager != null) {
                sessionManager.is1DriveFile();
            }

            // Items 9999015, 8888249 and 9999062 ignore the enabled argument; only layout state
            // decides whether they show.
            actionbar.setItemVisible(9999015, !isLayouting);

            // Item 9999016 is set here and may be set again below on KitKat or later or with the
            // PDF library loaded, in which case that later value wins.
            actionbar.setItemVisible(9999016, !mWriteActivity.isFiltering());
            actionbar.setItemVisible(9999020, enabled == null ? true : enabled.booleanValue());
            actionbar.setItemVisible(9999025, enabled == null ? true : enabled.booleanValue());
            
            actionbar.setItemVisible(8888249, !isLayouting);
            actionbar.setItemVisible(9999062, !isLayouting);

            actionbar.setItemVisible(9999028, enabled == null ? true : enabled.booleanValue());
            // Item 8888267 shows whenever the story type is 0 or enabled is null. For example,
            // story type 0 with enabled FALSE stays visible, while story type 1 with enabled FALSE
            // is hidden.
            actionbar.setItemVisible(8888267, (((WriteInterface) NativeInterface.getInstance())
                    .getStoryType(mWriteActivity.getDocId()) == 0 || enabled == null) ? true
                    : enabled.booleanValue());
            
            actionbar.setItemVisible(9999057, enabled == null ? true : enabled.booleanValue());
            actionbar.setItemVisible(9999056, enabled == null ? true : enabled.booleanValue());
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    || TfPdfWriter.isLoadedPdfLib()) {
                // All three must hold: the intent does not mark a cache file, the enabled value
                // resolves to true, and the activity is not filtering.
                actionbar.setItemVisible(9999016, !mWriteActivity.getIntent().getBooleanExtra(
                        "is_cache_file", false) && ((enabled == null ? true : enabled.booleanValue()) &&
                        !mWriteActivity.isFiltering()));
            }

            actionbar.setItemVisible(9999023, enabled == null ? true : enabled.booleanValue());
            actionbar.setItemVisible(9999067, enabled == null ? true : enabled.booleanValue());

            boolean isMaintainEncodingFile = false;
            if (mWriteActivity.getDocumentSessionManager() != null) {
                isMaintainEncodingFile = WriteMaintainEncodingUtils.existsEncodingFile(
                        mWriteActivity.getDocumentSessionManager().getDocumentSession());
            }
            // By default, item 9999070 shows only when the session has an encoding file. An
            // explicit enabled value overrides that check.
            actionbar.setItemVisible(9999070, enabled == null ? isMaintainEncodingFile : enabled.booleanValue());
        }
    }

    /**
     * Parallel to UNDERLINE_ACTION_ID: entry i's image belongs to entry i's action. Both arrays
     * hold 16 entries and feed the same ItemList in the underline popup, so keep their lengths and
     * order in step.
     */
    private final int[] UNDERLINE_IMAGE_ID = { 
            2130838780,
            2130838776,
            2130838781,
            2130838773,
            2130838775,
            2130838768,
            2130838772,
            2130838778,
            2130838779,
            2130838769,
            2130838771,
            2130838770,
            2130838774,
            2130838782,
            2130838783,
            2130838777,
    };
    
    /**
     * Action ids reported by the underline ItemList, index-matched to UNDERLINE_IMAGE_ID.
     */
    private final int[] UNDERLINE_ACTION_ID = {
            8888114,
            8888115,
            8888116,
            8888117,
            8888118,
            8888119,
            8888120,
            8888121,
            8888122,
            8888123,
            8888124,
            8888125,
            8888126,
            8888127,
            8888128,
            8888129,
    };
    
    public void setShownSPopupActionId(int actionId) {
        shownActionId = actionId;
    }

    @Override
    public void setSupportContextMenu(boolean supportContextMenu) {
        mSupportContextMenu = supportContextMenu;
    }
    
    /**
     * Scales the zoom to a truncated whole percent, with the sign placed first in RTL. For
     * example, 1.25 gives "125%" (RTL "%125") and 0.333 gives "33%". A missing toast is created
     * with the inherited resetToast, not resetPageToast.
     */
    @Override
    public void showZoomToast(float zoom) {
        String zoomFactor = null;
        
        if (mIsRTL) {
            zoomFactor = "%" + (int) (zoom * 100);
        } else {
            zoomFactor = (int) (zoom * 100) + "%";
        }
                        
        if (mTimeToast == null) {
            resetToast();
        }
        
        showTimeBaseToast(mTimeToast, zoomFactor);
    }
    
    /**
     * currentNum is zero-based. For example, currentNum 2 with 10 pages gives "3/10" ("10/3" in
     * RTL), and a total of 0 gives just "3".
     */
    @Override
    public void showPageToastMessage(int totalPageCount, int currentNum) {
        if (mIsSkipShowToast) {
            mIsSkipShowToast = false;
            return;
        }
        // Shown only when not paused and a write view exists, and when there is no toast yet, its
        // window is not visible, or layout or filtering is running. A toast already on screen is
        // otherwise left unchanged.
        if (!mWriteActivity.isOnPause() && (mTimeToast == null ||
                mTimeToast.toast.getView().getWindowVisibility() != View.VISIBLE ||
                mWriteActivity.isLayouting() || mWriteActivity.isFiltering()) &&
                mWriteActivity.getWriteView() != null) {
            String pageStatus = null;

            if (totalPageCount == 0) {
                pageStatus = String.valueOf(currentNum + 1);
            } else {
                pageStatus = mIsRTL ? String.valueOf(totalPageCount) + "/" + String.valueOf(currentNum + 1)
                        : String.valueOf(currentNum + 1) + "/" + String.valueOf(totalPageCount);
            }

            // A page toast is created lazily with resetPageToast, whose gravity and offsets are
            // replaced on show.
            if (mTimeToast == null) {
                resetPageToast();
            }

            showTimeBaseToast(mTimeToast, pageStatus);
        }
    }
    
    /**
     * Positions and shows the toast, doing nothing while paused or when the status manager is
     * missing. The vertical offset gathers action bar, status bar and format toolbar
     * contributions. The horizontal offset keeps the toast inside the visible frame.
     */
    void showTimeBaseToast(TimedToast timedToast, String message) {
        if (!mWriteActivity.isOnPause()) {
            WriteEditorStatusManager editorStatusManager =
                (WriteEditorStatusManager) mWriteActivity.getWriteStatusManager();
            
            if (editorStatusManager != null) {
                int formatToolbarHeight = 0;
                
                // The format toolbar height is counted only in editor mode, so in that mode
                // getFormatToolbarManager must return a toolbar.
                if (editorStatusManager.editorViewerMode == WriteEditorStatusManager.EditorViewerMode.EDITOR) {
                    formatToolbarHeight = getFormatToolbarManager().animator.getMeasuredHeight();
                }
            
                Rect    rect = new Rect();
                mWriteActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                Display display = ((WindowManager)mWriteActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;
                int hofs = 0, vofs = 0;
                // Gravity is built here as TOP plus LEFT or RIGHT depending on mIsRTL.
                int gravity = Gravity.TOP | (mIsRTL ? Gravity.LEFT : Gravity.RIGHT);

                vofs = mWriteActivity.getActionbarManager() != null ? mWriteActivity.getActionbarManager().getItemCount() : 0;

                // Looks up the platform status bar height resource by name. A result of 0 means it
                // was not found.
                int resourceId = mWriteActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                int sbh = 0;

                if (resourceId > 0) {
                    sbh = mWriteActivity.getResources().getDimensionPixelSize(resourceId);
                    // In full screen, the visible frame's top is added. The status bar height is
                    // then taken back off when the content view does not start at the top of the
                    // window.
                    if (FullScreener.isFullScreen(mWriteActivity)) {
                        vofs += rect.top;
                        View view = mWriteActivity.getWindow().findViewById(android.R.id.content);
                        if (view.getTop() != 0) {
                            vofs -= sbh;
                        }
                    }
                } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                    vofs = height - rect.bottom;
                } else {
                    vofs = 0;
                }
                // adjust to prevent going out of the window
                if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
                    hofs = rect.left;
                } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                    // For example, a display 1080 wide with a visible frame ending at 1000 gives
                    // hofs 80, keeping the right-aligned toast inside the frame.
                    hofs = width - rect.right;
                }
                
                vofs += formatToolbarHeight;
                
                timedToast.setGravity(gravity, hofs, vofs);
    
                timedToast.setText(message);
                timedToast.show();
            }
        }
    }
    
    /**
     * Suppresses exactly one following page toast, then showPageToastMessage clears the flag.
     */
    public void skipNextToast() {
        mIsSkipShowToast = true;
    }

    /**
     * Returns null when the activity does not use a format toolbar. Otherwise it builds the
     * toolbar once and caches it. Building needs a non-null SPopup manager, so useSPopup must be
     * true and initializeUI must have run.
     */
    public FormatToolbarView getFormatToolbarManager() {
        if (!mWriteActivity.useFormatToolbar()) {
            return null;
        }

        if (mFormatToolbarManager == null) {
            FormatToolbarView formatToolbar = new FormatToolbarView(mWriteActivity);
            formatToolbar.setVisible(false);

            Resources res = mWriteActivity.getResources();

            SPopupManager spopupManager = getSPopupManager();
            // A single TabPopup becomes the container for every tab below. The style, size,
            // underline and other tab variables all refer to this same object.
            formatToolbar.popupContainer = spopupManager.createPopup(spopupManager.enabled);
            formatToolbar.popupContainer.setUsedInFormatToolbar(true);
            formatToolbar.popupPositioner = spopupManager;

            // Style
            TabPopup styleTab = formatToolbar.popupContainer;
            // Each addTabWithIds call returns the id that the matching toolbar button later passes
            // to showItemPopup to open that tab.
            final int styleTabId = styleTab.addTabWithIds("style tab", -1, 11);
            styleTab.addTabItem(res.getString(2131166956), 2130838797);
            final WriteEditorStyleView styleView = new WriteEditorStyleView(mWriteActivity, 8888099);
            styleTab.addActionTab(null, styleView);
            final IconButtonItem2 styleIconButton = new IconButtonItem2(mWriteActivity,
                    8888099, 2130838797, res.getString(2131166956));
            styleIconButton.addListener(new ItemSelectionListener() {
                @Override
                public void onItemSelected(int id, int which) {
                    // Listeners read the field rather than the local, which works because the
                    // field is assigned before this method returns and before any click can
                    // arrive.
                    mFormatToolbarManager.showItemPopup(styleTabId, which);
                }
            });
            formatToolbar.addItem(styleIconButton);
            
            // Font
            FontFamilyList fonts = WriteEditorUtil.getAndroidFontList(mWriteActivity);
            SpinnerListItem fontSpinnerItem = new SpinnerListItem(
                    mWriteActivity, fonts, 8888059, false, res.getString(2131165361));
            formatToolbar.addItem(fontSpinnerItem);

            // Size
            StepperItem stepper = new StepperItem(mWriteActivity, 1);
            ImageButtonItem imageButtonItem = new ImageButtonItem(mWriteActivity, 8888044, false);
            stepper.addItem((ListenableItem) imageButtonItem);
            NumberGalleryItem numberGalleryItem = new NumberGalleryItem(mWriteActivity, null, 8888042);
            stepper.addItem((ListenableItem) numberGalleryItem);
            imageButtonItem = new ImageButtonItem(mWriteActivity, 8888043, true);
            stepper.addItem((ListenableItem) imageButtonItem);
            
            TabPopup sizeTab = formatToolbar.popupContainer;
            final int sizeTabId = sizeTab.addTabWithIds("font size tab", -1, 11);
            sizeTab.addTabItem(res.getString(2131165868), -1);
            sizeTab.addActionTab(null, new LineWidthItem(mWriteActivity, null, 4, 8888042));
            
            stepper.addListener(new ItemSelectionListener() {
                @Override
                public void onItemSelected(int id, int which) {
                    mFormatToolbarManager.showItemPopup(sizeTabId, which);
                }
            });
            formatToolbar.addItem(stepper);
            // Seeds the font size shown for item 8888042 before any document value arrives.
            formatToolbar.setItemData(8888042, "10");
            
            // Character
            final GroupButtonGroup characterButtonGroup = new GroupButtonGroup(mWriteActivity, 4,
                    8888011);
            characterButtonGroup.addItem(new GroupButtonItem(mWriteActivity, 2130838317,
                    8888045, res.getString(2131165362)));
            characterButtonGroup.addItem(new GroupButtonItem(mWriteActivity, 2130838322,
                    8888046, res.getString(2131165363)));
            characterButtonGroup.addItem(new GroupButtonItem(mWriteActivity, 2130838328,
                    8888052, res.getString(2131165388)));
            formatToolbar.addItem(characterButtonGroup);
            
            // Underline
            TabPopup underlineTab = formatToolbar.popupContainer;
            final int underlineTabId = underlineTab.addTabWithIds("font underline tab", -1, 11);
            underlineTab.addTabItem(res.getString(2131166958), 2130838331);
            final int underlineChooser = underlineTab.addActionTab(null, new ItemList(mWriteActivity, UNDERLINE_IMAGE_ID,
                    8888112, UNDERLINE_ACTION_ID));
            final WriteEditorTwoPartButtonItem buttonUnderline = new WriteEditorTwoPartButtonItem(
                    mWriteActivity, 8888111, 2130838331, 3,
                    res.getString(2131166958));
            buttonUnderline.addListener(new ItemSelectionListener() {
                @Override
                public void onItemSelected(int id, int which) {
                    mFormatToolbarManager.showItemPopup(underlineTabId, which);
                }
            });
            formatToolbar.addItem(buttonUnderline);
            buttonUnderline.setClick();
            
            // Font color
            TabPopup colorTab = formatToolbar.popupContainer;
            final int colorTabId = colorTab.addTabWithIds("font color tab", -1, 11);
            colorTab.addTabItem(res.getString(2131165368), 2130838318);
            final int colorText = colorTab.addActionTab(null, new TabbedColorChooserItem(mWriteActivity,
                    8888049));
            final WriteEditorTwoPartButtonItem buttonColor = new WriteEditorTwoPartButtonItem(
                    mWriteActivity, 8888049, 2130838318, 1,
                    res.getString(2131165303));
            buttonColor.addListener(new ItemSelectionListener() {
                @Override
                public void onItemSelected(int id, int which) {
                    mFormatToolbarManager.showItemPopup(colorTabId, which);
                }
            });
            formatToolbar.addItem(buttonColor);

            formatToolbar.addSeparator();

            // Alignment
            final GroupButtonGroup alignButtonGroup = new GroupButtonGroup(mWriteActivity, 4, 8888003);
            // In RTL, the first three alignment buttons are added in reverse order. Button 8888064
            // is always added last.
            if (RtlUtils.isRtl(mWriteActivity)) {
                alignButtonGroup.addItem(new GroupButtonItem(mWriteActivity, 2130838302,
                        8888063, 8888003,
                        res.getString(2131165924)));
                alignButtonGroup.addItem(new GroupButtonItem(mWriteActivity, 2130838298,
                        8888062, 8888003,
                        res.getString(2131165923)));
                alignButtonGroup.addItem(new GroupButtonItem(mWriteActivity, 2130838300,
                        8888061, 8888003,
                        res.getString(2131165922)));
            } else {
                alignButtonGroup.addItem(new GroupButtonItem(mWriteActivity, 2130838300,
                        8888061, 8888003,
                        res.getString(2131165922)));
                alignButtonGroup.addItem(new GroupButtonItem(mWriteActivity, 2130838298,
                        8888062, 8888003,
                        res.getString(2131165923)));
                alignButtonGroup.addItem(new GroupButtonItem(mWriteActivity, 2130838302,
                        8888063, 8888003,
                        res.getString(2131165924)));
            }
            alignButtonGroup.addItem(new GroupButtonItem(mWriteActivity, 2130838299,
                    8888064, 8888003,
                    res.getString(2131166980)));
            formatToolbar.addItem(alignButtonGroup);

            formatToolbar.addSeparator();

            // Bullet
            TabPopup bulletTab = formatToolbar.popupContainer;
            final int bulletTabId = bulletTab.addTabWithIds("bullet tab", -1, 11);
            bulletTab.addTabItem(res.getString(2131166970), 2130838704);
            final int bulletChooser = bulletTab.addActionTab(null, new AbstractItemGridView(mWriteActivity,
                    WriteEditorGridUtils.getBulletType(), 4, true, 8888091));
            final WriteEditorTwoPartButtonItem buttonBullet = new WriteEditorTwoPartButtonItem(
                    mWriteActivity, 8888233, 2130838704, 2,
                    res.getString(2131166970));
            buttonBullet.addListener(new ItemSelectionListener() {
                @Override
                public void onItemSelected(int id, int which) {
                    mFormatToolbarManager.showItemPopup(bulletTabId, which);
                }
            });
            formatToolbar.addItem(buttonBullet);
            buttonBullet.setClick();
            // Bullet and numbering grids are seeded with the same resource id as their initial
            // item data.
            bulletTab.setItemData(8888091, Integer.valueOf(2131166960));

            // Numbering
            TabPopup numberingTab = formatToolbar.popupContainer;
            final int numberingTabId = numberingTab.addTabWithIds("numbering tab", -1, 11);
            numberingTab.addTabItem(res.getString(2131166954), 2130838725);
            final int numberingChooser = numberingTab.addActionTab(null, new AbstractItemGridView(mWriteActivity,
                    WriteEditorGridUtils.getNumberingType(), 4, true, 8888092));
            final WriteEditorTwoPartButtonItem buttonNumbering = new WriteEditorTwoPartButtonItem(
                    mWriteActivity, 8888234, 2130838725, 2,
                    res.getString(2131166954));
            buttonNumbering.addListener(new ItemSelectionListener() {
                @Override
                public void onItemSelected(int id, int which) {
                    mFormatToolbarManager.showItemPopup(numberingTabId, which);
                }
            });
            formatToolbar.addItem(buttonNumbering);
            buttonNumbering.setClick();
            numberingTab.setItemData(8888092, Integer.valueOf(2131166960));
            
            formatToolbar.addSeparator();
            
            // Indent
            final GroupButtonGroup indentButtonGroup = new GroupButtonGroup(mWriteActivity, 2, false, 8888006);
            indentButtonGroup.addItem(new GroupButtonItem(mWriteActivity, 2130838312,
                    8888094, 8888006, res.getString(2131165617)));
            indentButtonGroup.addItem(new GroupButtonItem(mWriteActivity, 2130838337,
                    8888093, 8888006, res.getString(2131165618)));
            formatToolbar.addItem(indentButtonGroup);

            formatToolbar.addSeparator();

            // Line spacing
            TabPopup lineSpacingTab = formatToolbar.popupContainer;
            final int lineSpacingTabId = lineSpacingTab.addTabWithIds("line spacing tab", -1, 11);
            lineSpacingTab.addTabItem(res.getString(2131166955), 2130838794);
            // Line spacing options live inside the popup. The toolbar itself carries only an icon
            // button that opens that tab.
            final GroupButtonGroup lineSpacingButtonGroup = new GroupButtonGroup(mWriteActivity, 4, false, 8888007);
            lineSpacingButtonGroup.addItem(new GroupButtonItem(mWriteActivity, 2130838761,
                    8888095, res.getString(2131166971)));
            lineSpacingButtonGroup.addItem(new GroupButtonItem(mWriteActivity, 2130838763,
                    8888096, res.getString(2131166972)));
            lineSpacingButtonGroup.addItem(new GroupButtonItem(mWriteActivity, 2130838764,
                    8888097, res.getString(2131166973)));
            lineSpacingButtonGroup.addItem(new GroupButtonItem(mWriteActivity, 2130838765,
                    8888098, res.getString(2131166974)));
            lineSpacingTab.addActionTab(null, lineSpacingButtonGroup);
            final IconButtonItem2 lineSpacingIconButton = new IconButtonItem2(mWriteActivity,
                    8888007, 2130838794,
                    res.getString(2131166955));
            lineSpacingIconButton.addListener(new ItemSelectionListener() {
                @Override
                public void onItemSelected(int id, int which) {
                    mFormatToolbarManager.showItemPopup(lineSpacingTabId, which);
                }
            });
            formatToolbar.addItem(lineSpacingIconButton);

            // Column
            TabPopup columnTab = formatToolbar.popupContainer;
            final int columnTabId = columnTab.addTabWithIds("column tab", -1, 11);
            columnTab.addTabItem(res.getString(2131166957), 2130838792);
            // Column options follow the same pattern as line spacing: a five-item group inside the
            // popup, opened from a toolbar icon button.
            final GroupButtonGroup columnButtonGroup = new GroupButtonGroup(mWriteActivity, 5, false, 8888005);
            columnButtonGroup.addItem(new GroupButtonItem(mWriteActivity, 2130838758,
                    8888100, res.getString(2131166975)));
            columnButtonGroup.addItem(new GroupButtonItem(mWriteActivity, 2130838760,
                    8888101, res.getString(2131166976)));
            columnButtonGroup.addItem(new GroupButtonItem(mWriteActivity, 2130838759,
                    8888102, res.getString(2131166977)));
            columnButtonGroup.addItem(new GroupButtonItem(mWriteActivity, 2130838756,
                    8888103, res.getString(2131166978)));
            columnButtonGroup.addItem(new GroupButtonItem(mWriteActivity, 2130838757,
                    8888104, res.getString(2131166979)));
            columnTab.addActionTab(null, columnButtonGroup);
            final IconButtonItem2 columnButton = new IconButtonItem2(mWriteActivity, 8888005,
                    2130838792, res.getString(2131166957));
            columnButton.addListener(new ItemSelectionListener() {
                @Override
                public void onItemSelected(int id, int which) {
                    mFormatToolbarManager.showItemPopup(columnTabId, which);
                }
            });
            formatToolbar.addItem(columnButton);
            
            // Direction
            GroupButtonGroup dirButtonGroup = new GroupButtonGroup(mWriteActivity, 2, false,
                    8888004);
            dirButtonGroup.addItem(new GroupButtonItem(mWriteActivity, 2130838323,
                    8888066, 8888004,
                    res.getString(2131166982)));
            dirButtonGroup.addItem(new GroupButtonItem(mWriteActivity, 2130838325,
                    8888065, 8888004,
                    res.getString(2131166981)));
            formatToolbar.addItem(dirButtonGroup);

            // Listener. After component is added
            underlineTab.addListener(new ValueListener() {
                @Override
                public void onValueChanged(Object value, int id) {
                    if (id == underlineChooser) {
                        buttonUnderline.setChangeValue(value);
                    } else if (id == colorText) {
                        buttonColor.setChangeValue(value);
                    } else if (id == bulletChooser) {
                        buttonBullet.setChangeValue(value);
                    } else if (id == numberingChooser) {
                        buttonNumbering.setChangeValue(value);
                    }
                    mFormatToolbarManager.popupPositioner.hidePopup(mFormatToolbarManager.popupContainer);
                }
            });
            // Published to both this manager and the activity only after the whole toolbar is
            // built. If building throws midway, the field stays null and the next call rebuilds
            // from scratch.
            mFormatToolbarManager = formatToolbar;
            mWriteActivity.setFormatToolbarManager(mFormatToolbarManager);
        }

        return mFormatToolbarManager;
    }
}
