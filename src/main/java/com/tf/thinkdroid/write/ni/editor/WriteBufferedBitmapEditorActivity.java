/*
 * Runs the editing screen for a document. The static block loads the native libraries. The factory
 * overrides supply AbstractWriteActivity with the editor's event, UI, action, status and
 * context-menu objects, and onCreate adds the input connection, scribble pad, clipboard listener
 * and auto-save helper. Lifecycle callbacks record caret bounds, push the selection to the input
 * method and restart the idle auto-save timer. Back presses go through closeUIComponent, which
 * closes one open piece of UI before the activity itself is allowed to finish. Opening a different
 * URI while the document is modified asks whether to save first, and a reopen restarts the
 * activity through an alarm-scheduled PendingIntent.
 */
package com.tf.thinkdroid.write.ni.editor;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.tf.base.FeatureFlags;
import com.tf.common.util.NativeLibrary;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.cvchart.doc.util.ChartLookup;
import com.tf.drawing.IShape;
import com.tf.ni.Bounds;
import com.tf.ni.Range;
import com.tf.thinkdroid.calcchart.SelectedShapeProvider;
//H86TEMP import com.tf.thinkdroid.calcchart.filter.xlsx.NativeWriteChartExporter;
//H86TEMP import com.tf.thinkdroid.calcchart.filter.xlsx.NativeWriteChartImporter;
import com.tf.thinkdroid.common.app.ActionController;
import com.tf.thinkdroid.common.app.ActionTimeoutListener;
import com.tf.thinkdroid.common.spopup.SPopupActionHandler;
import com.tf.thinkdroid.common.spopup.v2.SPopupControllerProvider;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.SoftInputCompat;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.recognize.RecognizeView;
import com.tf.thinkdroid.scribblepad.LineStyleProvider;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.item.GalleryItem;
import com.tf.thinkdroid.spopup.v2.util.ThemeResources;
import com.tf.thinkdroid.write.ni.Caret;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.action.FindContext;
import com.tf.thinkdroid.write.ni.action.IKeyboardStatusSPopup;
import com.tf.thinkdroid.write.ni.action.IWriteActionManager;
import com.tf.thinkdroid.write.ni.action.WriteActionPerformer;
import com.tf.thinkdroid.write.ni.action.WriteEditorActionManager;
import com.tf.thinkdroid.write.ni.edit.AutoSaveHandler;
import com.tf.thinkdroid.write.ni.edit.MultiWindowDropHandler;
import com.tf.thinkdroid.write.ni.edit.WriteEventController;
import com.tf.thinkdroid.write.ni.edit.WriteInputConnection;
import com.tf.thinkdroid.write.ni.edit.WriteScribblePadEventHandler;
import com.tf.thinkdroid.write.ni.preferences.WriteNativePreferences;
import com.tf.thinkdroid.write.ni.ui.IWriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.IWriteStatusManager;
import com.tf.thinkdroid.write.ni.ui.IWriteUIManager;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.ui.WriteEditorContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.WriteEditorSPopupHandler;
import com.tf.thinkdroid.write.ni.ui.WriteEditorStatusManager.EditorViewerMode;
import com.tf.thinkdroid.write.ni.ui.WriteEditorUIManager;
import com.tf.thinkdroid.write.ni.ui.spopup.ObjectPropertiesSPopup;
import com.tf.thinkdroid.write.ni.ui.spopup.tab.InsertObjectTab;
import com.tf.thinkdroid.write.ni.ui.spopup.tab.ObjectPropertiesTab;
import com.tf.thinkdroid.write.ni.util.IEventControllerContainer;
import com.tf.thinkdroid.write.ni.util.WriteClipChangedListener;
import com.tf.thinkdroid.write.ni.util.WriteClipboardUtils;
import com.tf.thinkdroid.write.ni.util.WriteEditorUtil;
import com.tf.thinkdroid.write.ni.util.WriteInputMethodManagerUtils;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.view.WriteCaretView;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.view.WriteExtendedViewEventHandler;
import com.tf.thinkdroid.write.ni.view.WriteScribblePadHandler;
import com.tf.thinkdroid.write.ni.view.WriteScrollView;
import com.tf.thinkdroid.write.ni.view.WriteView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.viewer.DocumentSessionManager;
import com.tf.thinkdroid.write.ni.widget.WriteCropTracker;
import com.tf.thinkdroid.write.ni.widget.WriteMultiShapeBoundsHandler;
import com.tf.thinkdroid.write.ni.widget.WriteShapeBoundsTracker;

/**
 * The Main Activity for Editor Process.
 */
public class WriteBufferedBitmapEditorActivity extends AbstractWriteActivity
        implements SelectedShapeProvider, SPopupControllerProvider, IKeyboardStatusSPopup,
            IEventControllerContainer {

    private static final boolean DEBUG = false;
    private static final int MAX_DOCUMENT_OPEN_COUNT_ON_THREAD = 10;
    /**
     * Released and cleared in onDestroy whenever it is non-null.
     */
    private RecognizeView recognizeView = null;
    /**
     * Read from the activity's manifest flags in onCreate and stays false if that lookup fails.
     * onMovedBy repaints the scroll view only when it is set.
     */
    private boolean mHardwareAccelerated;

    /**
     * Stored only through the IKeyboardStatusSPopup getter and setter. Nothing else in this class
     * reads or changes it.
     */
    public boolean mKeyboardIsClosedOpenSpopup = false;
    /**
     * The same instance is added to the clipboard service in onCreate and removed in onDestroy, so
     * the removal matches the registration.
     */
    private WriteClipChangedListener clipListener;
    public boolean initializedFontTable = false;

    /**
     * Two-slot history of Configuration.hardKeyboardHidden. Slot 0 is the previous value and slot
     * 1 the latest. It stays null until onCreate allocates it, so updateHardKeyboardStatus returns
     * early before then. toggleSoftInput looks for the change from HARDKEYBOARDHIDDEN_NO to
     * HARDKEYBOARDHIDDEN_YES.
     */
    private int[] mHardKeyboardHidden;
    /**
     * Filled by the engine in onPause and onConfigurationChanged. onSizeChanged treats all four
     * sides being zero as "nothing recorded" and then does not move the caret back into view.
     */
    private Bounds mCaretBounds = new Bounds();
    /**
     * Created the first time getSelectedShape finds a chart data source and reused afterwards.
     * Each call rebinds it to the current data source, so every caller gets the same object.
     */
    private CVHostControlShape mCVHostControlShape = null;
    /**
     * Created in onCreate. getScribblePadHandler returns it as a LineStyleProvider, and
     * createEventHandler casts it back to WriteScribblePadHandler.
     */
    private WriteScribblePadHandler scribblePadHandler;

    private static final String TAG = "WriteBufferedBitmapEditorActivity";
    /**
     * Dialog id that onCreateDialog answers with the save-before-reopen dialog.
     */
    public static final int DIALOG_CONFIRM_TO_SAVE_BEFORE_REOPEN = 769;
    /**
     * Created in onCreate. onPause, onDocumentModified, registerAutoSaveHandler and
     * deRegisterIdleTimer all use it without a null check, so they rely on onCreate having run.
     * Handler type 1 is the only type this class passes.
     */
    AutoSaveHandler autoSaveHelper;

    /**
     * Makes sure checkShowingKeyboard adds its global layout listener only once, however often the
     * keyboard is shown.
     */
    private boolean initKeyboardListner = false;
    /**
     * Root height used for the keyboard estimate while in multi-window. checkShowingKeyboard
     * resets it to -1, and the first multi-window layout pass then fixes it for later passes.
     */
    int mRootViewHeight;

    /**
     * Holds the intent for a different document while the user decides about saving. The dialog's
     * neutral button, or onPostSave with load state 3, then uses it to restart.
     */
    Intent reopenIntent = null;

    static {
        // Runs once when the class is initialised, before any instance exists, so these native
        // libraries are loaded in this order before the engine is called.
        NativeLibrary.loadAuxLibraryOrRetry("skia_tf", true);
        NativeLibrary.loadAuxLibraryOrRetry("tfbidi", true);
        NativeLibrary.loadAuxLibraryOrRetry("tfexternal", true);
        NativeLibrary.loadAuxLibraryOrRetry("tffont2", true);
        NativeLibrary.loadAuxLibraryOrRetry("tfimage", true);
        NativeLibrary.loadAuxLibraryOrRetry("hncimageEffects", true);
        NativeLibrary.loadAuxLibraryOrRetry("TfoWrite", true);
    }

    /**
     * Does its work only when the activity is being backgrounded, not when it is finishing. It
     * records the caret bounds for onSizeChanged, tells the event handler, and removes idle timer
     * type 1 so no auto-save runs while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!isFinishing()) {
            writeInterface.getCaretBounds(getDocType(), getDocId(), mCaretBounds);
            getEventHandler().onPaused();

            autoSaveHelper.deRegisterIdleTimer(1);

            TFMWriteEditorUIManager uiManager = getWriteUIManager();

            // getFinderView is only used once isInitFinerView reports the finder set up. The
            // finder's popup is dismissed so it does not stay showing over the paused activity.
            if ((uiManager != null) && uiManager.isInitFinerView()) {
                FinderView finderView = uiManager.getFinderView();

                if (finderView != null) {
                    PopupWindow pw = finderView.popup;

                    if ((pw != null) && pw.isShowing()) {
                        pw.dismiss();
                    }
                }
            }
        }
    }

    /**
     * UIComponent가 사용되고 있을때 backpressed되었다면 UIComponent를 먼저 종료시킨다.
     */
    private boolean closeUIComponent() {
        SPopupManager sPopupManager =
                ((WriteEditorUIManager) mWriteUIManager).getSPopupManager();
        WriteEditorSPopupHandler popupHandler =
                ((WriteEditorUIManager) mWriteUIManager).getSPopupHandler();

        // Checked first: a gallery in multi-selection mode that is on screen inside the
        // insert-object tab. Back only clears its selection and returns true, leaving the popup
        // open. Each object in the chain may be null, and any null skips this step.
        if (popupHandler != null) {
            ObjectPropertiesSPopup propertiesPopup =
                    popupHandler.getObjectPropertiesSopUp();

            if (propertiesPopup != null) {
                ObjectPropertiesTab propertiesTab =
                        propertiesPopup.getObjectPropertiesTab();

                if (propertiesTab != null) {
                    InsertObjectTab insertObjectTab =
                            propertiesTab.getInsertObjectTab();

                    if (insertObjectTab != null) {
                        GalleryItem galleryItem =
                                insertObjectTab.getGalleryItem();

                        if ((galleryItem != null) &&
                                (galleryItem.getView() != null) &&
                                galleryItem.getView().isShown() &&
                                (galleryItem.mode == GalleryItem.Mode.MULTI)) {
                            galleryItem.clearSelection();

                            return true;
                        }
                    }
                }
            }
        }

        // Otherwise only the first of these that applies is handled: a visible popup, then a
        // visible finder, then print preview, then full screen toggled by back, then a visible
        // crop tracker. The result tells onBackPressed whether the press was used.
        boolean isProcessed = false;

        if ((sPopupManager != null) && sPopupManager.isCurrentPopupVisible()) {
            sPopupManager.hideAllPopups();
            isProcessed = true;

        } else {
            if (mWriteUIManager.isFinderView()) {
                FinderView finderView = mWriteUIManager.getFinderView();

                if (finderView.getVisibility() == View.VISIBLE) {
                    finderView.setVisibility(View.GONE);

                    // In SDK mode with a read-only document, hiding the finder also leaves full
                    // screen. The method returns true here directly, without touching isProcessed.
                    if (isSDKMode()) {
                        if (getActionController().isReadOnlyMode()) {
                            fullScreener.setFullScreen(false);
                        }
                    }

                    return true;
                }
            }

            // print preview 모드와 toggle full screen 모드가
            // 동일하게 back key입력에 처리되기 때문에 print preview 모드가 우선해야한다.
            if (isPrintPreviewMode) {
                isProcessed = true;
                // Print preview is checked before full screen because both react to back, as the
                // comment above notes. Action 9999063 is run to handle it.
                mWriteActionManager.performAction(9999063);
            } else if (isToggleFullScreenByBackKey() && isFullScreenMode()) {
                setFullScreenMode(false);
                isProcessed = true;
            } else {
                WriteCropTracker cropTracker = getWriteView().getCropTracker();

                if ((cropTracker != null) && cropTracker.isVisible()) {
                    // A visible crop tracker only takes the press when it has a target. If it has
                    // none, the method falls through and returns false, so the default back
                    // handling runs.
                    if (cropTracker.getTarget() != null) {

                        cropTracker.resetTracker();
                        cropTracker.setVisible(false);
                        isProcessed = true;
                    }
                }
            }
        }
        return isProcessed;
    }

    /**
     * After the base handling, pushes the auto-save timer back and invalidates any search results
     * the edit has made stale.
     */
    @Override
    public void onDocumentModified() {
        super.onDocumentModified();

        // Passes the current time to rescheduleIdleTimer for handler type 1, so the idle period is
        // counted from this edit.
        autoSaveHelper.rescheduleIdleTimer(System.currentTimeMillis(), 1);

        // Invalidate a content of FinderView.
        FindContext findContext = getWriteActionManager().getFindContext();
        // Stale results are cleared and Next is disabled only while the finder is visible. This is
        // skipped while onReplace is set, so edits made by a replace do not wipe the results being
        // stepped through.
        if (findContext.isEnabled()) {
            FinderView finderView = mWriteUIManager.getFinderView();
            if (!onReplace && (finderView != null) &&
                    (finderView.getVisibility() == View.VISIBLE)) {
                findContext.clearResult();
                finderView.nextButton.setEnabled(false);
                finderView.setTextFinded(false);
            }
        }
    }

    /**
     * Reads the show-all-marks preference and passes 64 when it is on and 0 when it is off. It
     * does nothing while writeInterface is null. It is called after each layout and from
     * updatePreferences.
     */
    private void applyShowAllMarks() {
        SharedPreferences sharedPrefs =
               PreferenceManager.getDefaultSharedPreferences(this);
        boolean isShowAllMarks = sharedPrefs.getBoolean("write_pref_key_show_all_marks", false);

        if (writeInterface != null){
            if (isShowAllMarks) {
                writeInterface.setDisplayFormattingMarks(getDocId(), 64);
            } else {
                writeInterface.setDisplayFormattingMarks(getDocId(), 0);
            }
        }
    }

    /**
     * Works out whether a soft keyboard is showing by comparing the root view's height with the
     * content view's height on every global layout. The answer goes into mShowingKeyboard. It is
     * only reached through initSoftKeyboardListener, which guards against adding a second
     * listener.
     */
    private void checkShowingKeyboard() {
        final View view = findViewById(R.id.root_layout);

        mRootViewHeight = -1;

        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean realNormalWindow = SamsungUtils.isNormalWindow();
                boolean isSmultWindow = SamsungUtils.isAllowMultiWindow(WriteBufferedBitmapEditorActivity.this, view);

                int rootViewHeight = view.getRootView().getMeasuredHeight();
                int viewHeight = view.getMeasuredHeight();
                int actionBarHeight = 0;
                int statusbarHeight = 0;
                boolean showingActionbar = getActionBar().isShowing();
                boolean showingFullScreen = fullScreener.isFullScreenEnabled;

                // Action bar and status bar heights only count when the action bar shows while
                // full screen is enabled. The status bar also needs a normal window. In every
                // other case both stay 0.
                if (showingActionbar && showingFullScreen) {
                    actionBarHeight = getActionBar().getHeight();
                    if(realNormalWindow){
                        statusbarHeight = DeviceUtils.getStatusBarHeight(WriteBufferedBitmapEditorActivity.this);
                    }
                }

                float[] ScreenSize = DeviceUtils.getScreenSize(WriteBufferedBitmapEditorActivity.this);
                int finderHeight = 0;
                if(getWriteUIManager() != null && getWriteUIManager().isFinderView()){
                    View finder = getWriteUIManager().getFinderView();
                    if(finder != null){
                        finderHeight = finder.getMeasuredHeight();
                    }
                }

                boolean isMultiWindowRootView = false;
                // Multi-window is assumed when the screen is taller than the root view and one of
                // two tests holds. Example: screen 1920, root 1800, action bar 100, finder 0,
                // content 1700. Then 1800-100-0 equals 1700, so it is multi-window and the status
                // bar height is set to 0.
                if (ScreenSize[1] > rootViewHeight){
                    isMultiWindowRootView = (rootViewHeight - actionBarHeight - finderHeight) == viewHeight ? true : false;

                    if(!isMultiWindowRootView){
                        isMultiWindowRootView = ScreenSize[1] - statusbarHeight == rootViewHeight ? true : false;
                    }

                    if(isMultiWindowRootView){
                        statusbarHeight = 0;
                    }

                }
                // The first multi-window pass fixes mRootViewHeight. In the example it becomes
                // 1920-0=1920, and later passes reuse it instead of the shrinking root height.
                if(isMultiWindowRootView && mRootViewHeight == -1){
                    mRootViewHeight = (int)ScreenSize[1] - statusbarHeight;
                }

                // Continuing the example, keyboardHeight is 1920-1700=220 and the chrome total is
                // 0+100+0=100.
                int keyboardHeight = (isMultiWindowRootView ? mRootViewHeight : rootViewHeight) - viewHeight;
                int multiWindowHeight = statusbarHeight + actionBarHeight + finderHeight;

                // On extra-high-density screens the keyboard counts as shown above chrome+100: 220
                // > 200 is true. Elsewhere a visible SPopup forces false. Without multi-window the
                // limit is chrome+1. When multi-window is allowed and no SPopup shows, the flag is
                // left as it was.
                if (DeviceUtils.isXHighDpi(WriteBufferedBitmapEditorActivity.this)) {
                    multiWindowHeight = multiWindowHeight + 100;
                    mShowingKeyboard = (keyboardHeight > multiWindowHeight) ? true : false;
                } else {
                    if (getWriteUIManager().isShowSPopup()) {
                        mShowingKeyboard = false;
                    } else if (!isSmultWindow) {
                        multiWindowHeight = multiWindowHeight + 1;
                        mShowingKeyboard = (keyboardHeight > multiWindowHeight) ? true : false;
                    }
                }

                Log.d("PH", "WriteBufferedBitmapEditorActivity : softkeyboard : " + (mShowingKeyboard ? "show" : "hide"));
            }
        });
    }

    /**
     * Rewrites the primary clip when any plain-text item carries this activity's internal
     * annotation. Matching items are replaced by new items built from the text's toString, which
     * keeps only the characters, so spans on the text are dropped. All other items are copied as
     * they are.
     */
    private void initInternalClipData() {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        if (cm.hasPrimaryClip()) {
            ClipData clipData = cm.getPrimaryClip();
            ClipDescription description = clipData.getDescription();
            if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                boolean isItemChanged = false;
                int itemCount = clipData.getItemCount();

                // This first pass only looks for a match, so the clipboard is written only when at
                // least one item needs rewriting.
                for (int i = 0 ; i < itemCount;) {
                    ClipData.Item item = clipData.getItemAt(i);
                    CharSequence charSequence = item.getText();

                    if (WriteUtils.hasInternalAnnotation(charSequence, WriteBufferedBitmapEditorActivity.this.getComponentName().getClassName())) {
                        isItemChanged = true;
                        break;
                    }
                    i++;
                }

                if (isItemChanged) {
                    ClipData newClipData = null;
                    int size = clipData.getItemCount();

                    for (int i = 0; i < size; i++) {
                        ClipData.Item orgItem = clipData.getItemAt(i);
                        CharSequence charSequence = orgItem.getText();

                        if (WriteUtils.hasInternalAnnotation(charSequence, WriteBufferedBitmapEditorActivity.this.getComponentName().getClassName())) {
                            if (newClipData == null) {
                                ClipData.Item item = new ClipData.Item(charSequence.toString());
                                // The first item creates the new ClipData with the original
                                // description and later items are appended. Item order and count
                                // stay as they were.
                                newClipData = new ClipData(description,
                                        item);
                            } else {
                                newClipData.addItem(new ClipData.Item(charSequence.toString()));
                            }
                        } else {
                            if (newClipData == null) {
                                newClipData = new ClipData(description, orgItem);
                            } else {
                                newClipData.addItem(orgItem);
                            }
                        }

                    }

                    cm.setPrimaryClip(newClipData);
                }
            }
        }
    }

    /**
     * Sets both slots to the current configuration, so toggleSoftInput sees a NO-to-YES change
     * only once.
     */
    private void invalidateHardKeyboardStatus() {
        mHardKeyboardHidden[0] = mHardKeyboardHidden[1] =
                getResources().getConfiguration().hardKeyboardHidden;
    }

    /**
     * Positive sets load state 3 and runs action 9999014 with false; onPostSave then sees state 3
     * and reopens reopenIntent. Neutral closes the current document and restarts with reopenIntent
     * straight away. Negative has no listener, so the dialog closes and the current document stays
     * open.
     */
    private void showConfirmToSaveBeforeReopenDialog() {
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    setLoadState(3);

                    if (mWriteActionManager != null) {
                        mWriteActionManager.performAction(
                                9999014, false);
                    }
                } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                    closeCurrentDocument();

                    setIntent(reopenIntent);
                    redirectIntent(reopenIntent);
                }
            }
        };

        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setTitle(2131165400);

        DocumentSessionManager sessionManager = getDocumentSessionManager();

        if (sessionManager != null) {
            // The message with the file name is only set when a session manager exists. Without
            // one the dialog shows just its title and buttons.
            dlg.setMessage(getString(2131165521,
                    sessionManager.getFilename()));
        }

        dlg.setPositiveButton(2131165391,
                clickListener);
        dlg.setNeutralButton(2131165392, clickListener);
        dlg.setNegativeButton(2131165394, null);
        dlg.show();
    }

    /**
     * Moves the latest value into the previous slot and stores the new one. It is a no-op before
     * onCreate has allocated the array.
     */
    private void updateHardKeyboardStatus(Configuration newConfig) {
        if (mHardKeyboardHidden == null) {
            return;
        }
        mHardKeyboardHidden[0] = mHardKeyboardHidden[1];
        mHardKeyboardHidden[1] = newConfig.hardKeyboardHidden;
    }

    /**
     * When nothing is targeted but a candidate shape exists, the candidate becomes the target and
     * is cleared. Trackers are refreshed only when at least one target exists, and they are made
     * visible either way.
     */
    final void updateShapeTracker() {
        WriteEditorView writeEditorView = getWriteView();

        if (writeEditorView != null) {
            WriteMultiShapeBoundsHandler multiShapeBoundsHandler =
                    writeEditorView.getMultiShapeBoundsHandler();

            if ((multiShapeBoundsHandler.countTargets() == 0) &&
                    (multiShapeBoundsHandler.getCandidate() != null)) {
                multiShapeBoundsHandler.setTarget(
                        multiShapeBoundsHandler.getCandidate());
                multiShapeBoundsHandler.setCandidate(null);
            }

            if (multiShapeBoundsHandler.countTargets() > 0) {
                multiShapeBoundsHandler.updateTracker();
            }

            writeEditorView.setVisibleTrackers(true);
        }
    }

    @Override
    public void changeColor(int type, int color, Intent data) {
        int intColor = data.getIntExtra("color", -1);

        if (type == 2131492910) {
            getActionPerformer().performActionWithExtras(this, intColor,
                    type);
        } else {
            mWriteActionManager.performAction(type, intColor);
        }
    }

    @Override
    public ActionController createActionController() {
        // Supplies the editor's action controller, built on the current mActionbarManager.
        return new WriteActionController(mActionbarManager);
    }

    @Override
    public SPopupActionHandler createActionPerformer() {
        return new WriteActionPerformer();
    }

    @Override
    public IWriteContextMenuHandler createContextMenuHandler() {
        // Supplies the editor's context-menu handler; 7 is passed through as given.
        return new TFMWriteEditorContextMenuHandler(this, 7);
    }

    /**
     * Builds a WriteEventController with three sub-handlers: extended view, edit and scribble pad.
     * The edit handler is also registered as the scroll view's fast-scroll listener and as the
     * external keyboard listener. Mode 1 is set once the edit handler is attached. onResume calls
     * this again when no event handler exists.
     */
    @Override
    public WriteEventHandler createEventHandler(WriteInterface writeInterface) {
        WriteEventController eventHandler = new WriteEventController(writeInterface, this, this, writeView, writeScrollView, writePreviewView);

        // 1. ExtendedView EventHandler 생성.
        WriteExtendedViewEventHandler extendedViewEventHandler = new WriteExtendedViewEventHandler(writeInterface, this, this, writeView);

        eventHandler.setExtendedViewEventHandler(extendedViewEventHandler);

        // 2. Edit mode를 위한 EventHandler 생성.
        TFMWriteEditEventHandler editEventHandler = new TFMWriteEditEventHandler(writeInterface, this, this, getWriteView());

        // Fast scroll 기능을 위한 Listener 설정
        ((WriteScrollView) findViewById(R.id.scroll_view)).addFastScrollListener(editEventHandler);
        eventHandler.setEditEventHandler(editEventHandler);
        eventHandler.setMode((byte) 1);
        // 3. Scribblepad를 위한 EventHandler 생성.
        WriteScribblePadEventHandler scribblePadEventHandler = new WriteScribblePadEventHandler(this, (WriteScribblePadHandler) getScribblePadHandler());
        eventHandler.setScribblePadEventHandler(scribblePadEventHandler);

        addExternalKeyboardListener(editEventHandler);
        prepareExternalKeyboard();

        return eventHandler;
    }

    @Override
    public IWriteUIManager createUIManager() {
        // The UI manager, action manager and status manager factories return the editor variants.
        // The getters below cast back to these types.
        return new TFMWriteEditorUIManager(this);
    }

    @Override
    public IWriteActionManager createWriteAcionManager() {
        return new TFMWriteEditorActionManager(this, writeInterface);
    }

    @Override
    public IWriteStatusManager createWriteStatusManager() {
        return new TFMWriteEditorStatusManager(this, writeInterface);
    }

    /**
     * Delegates to the auto-save helper. updatePreferences calls it with type 1 when the idle time
     * is not positive.
     */
    public void deRegisterIdleTimer(int handlerType) {
        autoSaveHelper.deRegisterIdleTimer(handlerType);
    }

    /**
     * With the back flag set during free drawing, the key-up event closes a visible popup and is
     * consumed. Otherwise, in viewer mode the back flag finishes the activity for any event, and
     * every other event goes to the base dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatched = false;

        if ((event.getAction() == KeyEvent.ACTION_UP) && writeView.isFreedrawMode() &&
                mBackpressed) {
            SPopupManager popupManager = getWriteUIManager().getSPopupManager();

            if (popupManager.isCurrentPopupVisible()) {
                popupManager.hideAllPopups();

                return true;
            }
        }

        // If back key is pressed and the document is in viewer mode, finish an
        // activity.
        if (mBackpressed &&
                (getWriteStatusManager().editorViewerMode == EditorViewerMode.VIEWER)) {
            finish();
            dispatched = true;
        } else {
            dispatched = super.dispatchKeyEvent(event);
        }

        return dispatched;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getDocType() {
        // Document type 0 is what this class passes to the engine calls that take a type, such as
        // getCaretBounds and setDisplayCaret.
        return 0;
    }

    @Override
    public WriteEventController getEventController() {
        return (WriteEventController) getEventHandler();
    }

    /**
     * The feature flag picks the app's private files directory or the shared cache root.
     * onReadyInternalClip builds its clip data under this path.
     */
    @Override
    public String getFileStoragePath() {
        return FeatureFlags.isPrivateStorage() ?
                FileUtils.getFilesDirPath(this) : FileUtils.getCacheRootPath();
    }

    @Override
    public boolean getKeyboardIsClosedOpenSpopup() {
        return mKeyboardIsClosedOpenSpopup;
    }

    @Override
    public int getLayoutID() {
        if (FeatureFlags.isLightVersion() || !DeviceUtils.isXHighDpi(this)) {
            return 2130903207;
        }

        return 2130903205;
    }

    @Override
    public int getMenuId() {
        return 2131689490;
    }

    @Override
    public SPopupManager getSPopupManagerV2() {
        return getWriteUIManager().getSPopupManager();
    }

    @Override
    public LineStyleProvider getScribblePadHandler() {
        return scribblePadHandler;
    }

    /**
     * Returns null when no shape is actively targeted or ChartLookup has no data source for its
     * id. Otherwise it returns the shared host shape bound to that chart's data source, cast to
     * CVSheetDataSource.
     */
    @Override
    public IShape getSelectedShape() {
        ShapeInfo activeShapeInfo = ((WriteEditorView) this.writeView).getMultiShapeBoundsHandler().getActiveTarget();
        if (activeShapeInfo != null) {
            CVSheetDataSource ds = (CVSheetDataSource) ChartLookup.getDataSource(activeShapeInfo.mId);
            if (ds != null) {
                if (mCVHostControlShape == null) {
                    mCVHostControlShape = new CVHostControlShape();
                }

                mCVHostControlShape.setDataSource(ds);

                return mCVHostControlShape;
            }
        }
        return null;
    }

    @Override
    public boolean getShowingKeyboard() {
        return mShowingKeyboard;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public TFMWriteEditorActionManager getWriteActionManager() {
        return (TFMWriteEditorActionManager) super.getWriteActionManager();
    }

    @Override
    public TFMWriteEditorStatusManager getWriteStatusManager() {
        return (TFMWriteEditorStatusManager) super.getWriteStatusManager();
    }

    @Override
    public TFMWriteEditorUIManager getWriteUIManager() {
        return (TFMWriteEditorUIManager) super.getWriteUIManager();
    }

    @Override
    public WriteEditorView getWriteView() {
        return (WriteEditorView) super.getWriteView();
    }

    /**
     * Runs only when mFindKey is set and not empty. It opens the finder in find-and-replace mode
     * and fills in the keyword. It then runs a find with 3 as its last argument, calls changePage
     * with the current page, and redraws.
     */
    @Override
    public void handleFindKey() {
        if(mFindKey != null && !mFindKey.isEmpty()){
            TFMWriteEditorUIManager uiMgr = getWriteUIManager();
            FinderView finderView = uiMgr.getFinderView();
            finderView.setFindOnly(false);

            finderView.setVisibility(View.VISIBLE, false);
            finderView.setFindKeywordText(mFindKey);
            writeInterface.find(getDocId(), mFindKey, false, false, 3);
            int currPage = writeInterface.getCurrentPage(getDocId());
            writeInterface.changePage(getDocId(), currPage);
            writeView.invalidate();
        }
    }

    /**
     * While a finder text field has focus the caret handles are hidden and blinking stops; a caret
     * still marked active is redrawn. When focus leaves, the caret is restarted only if it is not
     * already active.
     */
    @Override
    public void handleFinderViewEditTextFocusChanged(boolean hasFocus) {
        Caret caret = getWriteView().getCaret();
        WriteCaretView caretView = writeView.getCaretView();

        if ((caret == null) || (writeView == null)) {
            return;
        }

        writeView.setCaretHandlerVisible(!hasFocus);

        if (hasFocus) {
            caret.stop();

            if (caret.isActive() && (caretView != null)) {
                caretView.invalidate();
            }
        } else if (!caret.isActive()) {
            caret.start();
        }
    }

    @Override
    public void hideSoftKeyboard(final Runnable doAfterHide) {
        super.hideSoftKeyboard(doAfterHide);
    }

    /**
     * Adds the layout-based keyboard detection on the first call only; later calls do nothing.
     */
    @Override
    public void initSoftKeyboardListener() {
        if(initKeyboardListner == false){
            initKeyboardListner = true;
            checkShowingKeyboard();
        }
    }

    @Override
    public void initStatically() {
        super.initStatically();
//H86TEMP         NativeWriteChartImporter.newInstance(getApplicationContext());
//H86TEMP         NativeWriteChartExporter.newInstance(getApplicationContext());
    }

    /**
     * createCaret must run before getCaret is handed to the caret view. Since useCaretView returns
     * true here, the engine's own caret drawing is turned off and a separate WriteCaretView draws
     * the shared Caret.
     */
    @Override
    public void initWriteView() {
        super.initWriteView();
        WriteEditorView writeEditorView = (WriteEditorView) writeView;
        writeEditorView.createCaret();

        if ( useCaretView() ){
            writeInterface.setDisplayCaret(getDocType(), getDocId(), false);

            WriteCaretView caretView = (WriteCaretView) findViewById(R.id.caret_view);
            caretView.setWriteInterface(writeInterface);
            caretView.setCaret(writeEditorView.getCaret());
            writeEditorView.setCaretView(caretView);

        } else {
            writeInterface.setDisplayCaret(getDocType(), getDocId(), true);
        }
    }

    @Override
    public void initializeSPopupContentsView(int actionId) {
        mWriteUIManager.initializeSPopupContents(actionId);
    }

    @Override
    public boolean isEditor() {
        return true;
    }

    @Override
    public void notifyHardKeyboardAttached() {
        super.notifyHardKeyboardAttached();
    }

    @Override
    public void notifyHardKeyboardDetached() {
        super.notifyHardKeyboardDetached();
    }

    /**
     * Hops to the UI thread and gives up if the activity is destroyed or finishing, so no dialog
     * is shown on a dead window. Only action 200018 shows an error dialog; all other ids are
     * ignored.
     */
    @Override
    public void onActionErrorHappened(final int actionId, final int errorType) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (getAPILevel().isActivityDestroyed() || isFinishing()) return;

                switch (actionId) {
                    case 200018: {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                WriteBufferedBitmapEditorActivity.this);

                        // 메시지 제목 설정
                        builder.setTitle(2131165441);

                        // AlertDialog의 메시지를 설정한다.
                        builder.setMessage(2131165553);

                        // OK 버튼을 추가한다.
                        builder.setPositiveButton(2131165393, null);

                        // 메시지 Box(Dialog)를 생성해서 보여준다.
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        break;
                    }

                    default:
                        break;
                }
            }
        });
    }

    /**
     * When the TTS helper's stop returns true, the press ends there. Otherwise mALCHelper is told,
     * and the default back handling runs only if closeUIComponent handled nothing.
     */
    @Override
    public void onBackPressed() {
        if (!mWriteActionManager.getTtsHelper().stop()) {
            mALCHelper.onBackPressed();
            if (!closeUIComponent()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * The base class handles the chart event first, then the event controller is told.
     */
    @Override
    public void onChartLoaded() {
        super.onChartLoaded();
        WriteEventController controller = (WriteEventController) getEventHandler();
        controller.onChartLoaded();
    }

    @Override
    public void onChartLoading() {
        super.onChartLoading();
        WriteEventController controller = (WriteEventController) getEventHandler();
        controller.onChartLoading();
    }

    /**
     * Updates, in this order, the UI manager, the hard-keyboard history and the caret bounds
     * snapshot. The keyboard button shows only when the hard keyboard is hidden.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        TFMWriteEditorUIManager uiManager = getWriteUIManager();

        uiManager.onConfigurationChanged(newConfig);

        updateHardKeyboardStatus(newConfig);

        writeInterface.getCaretBounds(getDocType(), getDocId(), mCaretBounds);

        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            uiManager.setKeyboardButtonVisibility(true);
        } else {
            uiManager.setKeyboardButtonVisibility(false);
        }

        WriteEventController eventController = (WriteEventController) getEventHandler();

        if (eventController != null) {
            // In mode 3 (free drawing) the drawing UI is rebuilt for the new configuration and the
            // scribble pad handler receives it too, when present.
            if (eventController.getMode() == 3) {
                WriteEditorActionManager cEditorActionManager = (WriteEditorActionManager) mWriteActionManager;

                // configuration changed로 인한 UI Reset
                cEditorActionManager.getFreeDrawingAction().configurationChangeUI();

                WriteScribblePadEventHandler cScribblePadEventHandler = (WriteScribblePadEventHandler) eventController.getScribblePadEventHandler();
                if (cScribblePadEventHandler != null)
                    cScribblePadEventHandler.onConfigurationChanged(newConfig);
            }
        }

        // Everything from here runs only when the orientation really changed. The title is left
        // alone while layout or filtering is in progress.
        if (mOrientation != newConfig.orientation) {
            mOrientation = newConfig.orientation;

            boolean bPortrait = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);

            if (!isLayouting() && !isFiltering()) {
                ActionBarController actionBarMgr = this.getActionbarManager();

                if (actionBarMgr != null) {
                    boolean bRemoveLogo = getPackageName().equals(
                            "com.tf.thinkdroid.fibercorp");

                    // In viewer mode, or on a screen that is not large, the title is the file name
                    // in viewer mode. Otherwise it is the app string, or the file name for the
                    // package bRemoveLogo checks. On a large screen in the editor, portrait has no
                    // title and landscape uses that same choice.
                    if ((getWriteStatusManager() != null
                            && getWriteStatusManager().editorViewerMode == EditorViewerMode.VIEWER)
                            || !DeviceUtils.isLargeScreen(this)) {
                        if (getWriteStatusManager().editorViewerMode == EditorViewerMode.VIEWER) {
                            if ( documentSessionManager != null )
                                actionBarMgr.setTitle(documentSessionManager.getFilename());
                        } else {
                            String appName = bRemoveLogo ? documentSessionManager.getFilename() : getString(2131165488);
                            actionBarMgr.setTitle(appName);
                        }
                    } else {
                        if ( bRemoveLogo )
                            actionBarMgr.setTitle(bPortrait ? null : documentSessionManager.getFilename());
                        else
                            actionBarMgr.setTitle(bPortrait ? null : getString(2131165488));
                    }

                }
            }

            // Below extra-high density and outside free drawing, portrait with a visible popup
            // gives the main layout a bottom margin equal to the popup padding. Otherwise all
            // margins are zero. requestLayout makes the new margin take effect.
            if (!DeviceUtils.isXHighDpi(this) && (eventController.getMode() != 3)) {
                if ((mOrientation == Configuration.ORIENTATION_PORTRAIT)
                        && getWriteUIManager().getSPopupManager().isCurrentPopupVisible()) {
                    setShowUiMainLayoutMargin(0, 0, 0,
                            ThemeResources.getPopupPadding(this));
                    View mainLayout = findViewById(R.id.main_layout);

                    if (mainLayout != null) {
                        // trigger onMeasure
                        mainLayout.requestLayout();
                    }
                } else {
                    setShowUiMainLayoutMargin(0, 0, 0, 0);

                    View mainLayout = findViewById(R.id.main_layout);

                    if (mainLayout != null) {
                        // trigger onMeasure
                        mainLayout.requestLayout();
                    }
                }
            }

            // 500msec 후에 shape의 tooltip을 감추고, tracker의 위치를 갱신한다.
            getHandler().postDelayed(new Runnable() {
                // Runs 500 ms after the rotation. It turns off the active tracker's tooltip,
                // updates the shape tracker for the new layout and repaints the view.
                @Override
                public void run() {
                    WriteEditorView writeEditorView = getWriteView();
                    if(writeEditorView != null) {
                        WriteMultiShapeBoundsHandler writeMultiShapeBoundsHandler = writeEditorView.getMultiShapeBoundsHandler();
                        if(writeMultiShapeBoundsHandler != null) {
                            WriteShapeBoundsTracker activeTracker = writeMultiShapeBoundsHandler.getActiveShapeBoundsTracker();
                            if(activeTracker != null && activeTracker.isShowTooltip()) {
                                // SHAPE가 선택(SELECT)된 상태에서 화면회전 후에 툴팁이 나타나지 않게 한다.
                                activeTracker.setShowTooltip(false);
                            }
                        }
                    }

                    updateShapeTracker();

                    if ( getWriteView() != null )
                        getWriteView().postInvalidate();
                }
            }, 500);
        }
    }

    /**
     * The steps run in this order after the base onCreate. Preference defaults are written only
     * when the keys are missing, so user choices are kept. commit writes them synchronously before
     * anything reads them. Both hard-keyboard slots start equal to the current configuration.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityInfo activityInfo;
        try {
            activityInfo = getPackageManager().getActivityInfo(getComponentName(), 0);
            mHardwareAccelerated = ((activityInfo.flags & ActivityInfo.FLAG_HARDWARE_ACCELERATED) != 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("WriteViewerActivity", e.getMessage(), e);
        }

        // 1. InputConnection 등록.
        WriteInputConnection inputConnection = new WriteInputConnection(getWriteView());
        getWriteView().setInputConnection(inputConnection);
        // 2. ScribblePad 핸들러 등록.
        scribblePadHandler = new WriteScribblePadHandler(this);
        scribblePadHandler.setWriteInterface(writeInterface);

        SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = spref.edit();

        // 도형 선택시 Tooltip을 기본으로 보여주게 한다. 옵션이 없을 때만
        // 동작 하도록 한다.
        if (!spref.contains("write_pref_key_show_shape_tooltip")) {
            editor.putBoolean("write_pref_key_show_shape_tooltip", true);
        }

        // auto save period 기본 값 (default 300초 )
        if (!spref.contains("write_pref_key_idle_time_auto_save")) {
            editor.putInt("write_pref_key_idle_time_auto_save", 300);
        }

        editor.commit();

        // register the listener for clipboard changing.
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipListener = new WriteClipChangedListener(this);
        cm.addPrimaryClipChangedListener(clipListener);

        mHardKeyboardHidden = new int[2];
        mHardKeyboardHidden[0] = mHardKeyboardHidden[1] =
                getResources().getConfiguration().hardKeyboardHidden;

        autoSaveHelper = new AutoSaveHandler(this);

        MultiWindowDropHandler mw = new MultiWindowDropHandler(this, writeView);
        mw.init();

        WriteEditorUtil.resetFontList();
    }

    /**
     * Builds the same three-button save-before-reopen dialog for its id. Its neutral button clears
     * reopenIntent and calls openNewDocument instead of restarting. The message is added only when
     * a file name exists. Any exception while building falls back to the base dialog, as does any
     * other id.
     */
    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        Dialog d = null;
        switch (id) {
            case DIALOG_CONFIRM_TO_SAVE_BEFORE_REOPEN:
                Log.e(TAG, "onCreateDialog() : 1");

                try {
                    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                setLoadState(3);
                                if (mWriteActionManager != null) {
                                    mWriteActionManager.performAction(
                                            9999014, false);
                                }
                            } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                                closeCurrentDocument();

                                setIntent(reopenIntent);
                                reopenIntent = null;
                                openNewDocument();
                            }
                        }
                    };
                    Log.e(TAG, "onCreateDialog() : 2");
                    AlertDialog.Builder dlg = new AlertDialog.Builder(this);
                    Log.e(TAG, "onCreateDialog() : 3");
                    dlg.setTitle(2131165400);

                    DocumentSessionManager sessionManager =
                            getDocumentSessionManager();

                    if (sessionManager != null) {
                        String filename = sessionManager.getFilename();

                        if (filename != null) {
                            dlg.setMessage(getString(2131165521,
                                    filename));
                            Log.e(TAG, "onCreateDialog() : 4");
                        }
                    }
                    dlg.setPositiveButton(2131165391,
                            clickListener);
                    dlg.setNeutralButton(2131165392, clickListener);
                    dlg.setNegativeButton(2131165394, null);
                    Log.e(TAG, "onCreateDialog() : 5");
                    d = dlg.create();
                } catch (Exception e) {
                    e.printStackTrace();
                    d = super.onCreateDialog(id, args);
                }

                break;

            default:
                d = super.onCreateDialog(id, args);
                break;
        }

        return d;
    }

    /**
     * After the base teardown, releases the recognition view and closes the document while the
     * engine is still there. It then lets the event handler clean up and removes the clipboard
     * listener registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // 메모리 해제
        if (recognizeView != null) {
            recognizeView.release();
            recognizeView = null;
        }
        if (writeInterface != null) {
            writeInterface.getDocumentOpenCount();
            closeCurrentDocument();
        }

        if (getEventHandler() != null) {
            getEventHandler().onDestroy();
        }

        // remove the listener for clipboard changing.
        ClipboardManager cm =
                (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.removePrimaryClipChangedListener(clipListener);
    }

    /**
     * Only mode 0 with error code 0 sets up the editor handlers and starts the caret. That runs on
     * a later handler pass, guarded against a destroyed activity. The page background is set to
     * opaque light grey (ARGB 0xFFC1C1C1). The filtering flag is cleared in every case, which
     * onConfigurationChanged checks before updating the title.
     */
    @Override
    public void onFilterEnded(int mode, int handle, int status, int errCode) {
        super.onFilterEnded(mode, handle, status, errCode);

        if ((mode == 0) && (errCode == 0)) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (getAPILevel().isActivityDestroyed() || isFinishing()) return;

                    WriteEditorView writeEditorView = getWriteView();
                    writeEditorView.initializeEditorHandlers();
                    writeEditorView.getCaret().start();
                }
            });
            writeInterface.setDocumentViewBackgroundColor(handle, status, 0xFFC1C1C1);

        }

        setFiltering(false);

    }

    /**
     * Applies the marks preference after each layout. 100 ms later it runs a reserved save-as-PDF
     * job, if any, clears it so a later layout does not run it again, and shows progress dialog
     * 204 with its message.
     */
    @Override
    public void onLayoutEnded(int docType, int viewId) {
        super.onLayoutEnded(docType, viewId);

        applyShowAllMarks();

        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getAPILevel().isActivityDestroyed() || isFinishing()) return;

                WriteEditorActionManager editorActionManager =
                        (WriteEditorActionManager) mWriteActionManager;
                Runnable reserveSaveAsPdf = editorActionManager.getReserveSaveAsPdfRunnable();

                if (reserveSaveAsPdf != null) {
                    getHandler().post(reserveSaveAsPdf);
                    ((WriteEditorActionManager) mWriteActionManager).setReserveSaveAsPdfRunnable(null);

                    String msg = getResources().getString(2131166928);

                    if (mWriteUIManager != null) {
                        mWriteUIManager.handleProgressDlg(204, -1, msg, false);
                    }
                }
            }

        }, 100);

    }

    /**
     * Below extra-high density every popup is hidden when a menu opens. On any density, popups are
     * also hidden when the popup manager reports it is not available.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (!DeviceUtils.isXHighDpi(this)) {
            getWriteUIManager().getSPopupHandler().getSPopupManager().hideAllPopups();
        }

        WriteEditorUIManager uiManager = (WriteEditorUIManager) getWriteUIManager();
        if ( !uiManager.getSPopupHandler().getSPopupManager().isAvailable() ) {
            uiManager.getSPopupHandler().getSPopupManager().hideAllPopups();
        }
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * Zero movement is ignored before the base class sees it. With hardware acceleration the
     * scroll view is redrawn too: invalidate on the UI thread and postInvalidate elsewhere, since
     * invalidate may only be called on the UI thread.
     */
    @Override
    public void onMovedBy(float dx, float dy) {
        if ((dx == 0) && (dy == 0))
            return;

        super.onMovedBy(dx, dy);

        if( mHardwareAccelerated )
        {
            if(isUiThread()) {
                if(writeScrollView != null) {
                    writeScrollView.invalidate();
                }
            }
            else
            {
                if(writeScrollView != null) {
                    writeScrollView.postInvalidate();
                }
            }
        }
    }

    /**
     * Acts only when the new and current intents both carry data and a session manager exists;
     * otherwise the intent is ignored and the base class never sees it. The same URI just shows a
     * toast. A different URI drops the finish-save dialog. It then asks about saving when
     * modified, or restarts with the new intent directly.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Uri newUri = intent.getData();
        if (newUri != null) {
            Intent curIntent = getIntent();
            if ((curIntent != null) && (curIntent.getData() != null)) {
                DocumentSessionManager sessionManager = documentSessionManager;
                if (sessionManager != null) {
                    if (newUri.equals(curIntent.getData())) {
                        // if the uri is a same both new and old's URL.
                        String noti = getString(2131165634);
                        getWriteUIManager().showToastMessage(noti);
                        return;
                    } else {
                        if (finishSaveDialog != null) {
                            finishSaveDialog.hide();
                            finishSaveDialog = null;
                        }
                        if (sessionManager.isModified()) {
                            reopenIntent = intent;

                            showConfirmToSaveBeforeReopenDialog();
                        } else {
                            super.onNewIntent(intent);

                            redirectIntent(intent);
                        }
                    }

                }
            }
        }
    }

    /**
     * Home finishes the activity in light builds and otherwise runs action 8888269 through
     * BaseItem. Any other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                if (FeatureFlags.isLightVersion()) {
                    finish();
                } else {
                    BaseItem.onAction(this, 8888269, null);
                }
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }

        return retValue;
    }

    /**
     * targetFileNameChanged compares mTargetPath with the session path before the base onPostSave
     * runs, and only for saves that are not finishing. The title is refreshed in light builds, or
     * in viewer mode after a rename. Load state 3, set by the save-before-reopen dialog, closes
     * the document and restarts with reopenIntent once the save has finished.
     */
    @Override
    public void onPostSave(boolean finishing) {
        boolean targetFileNameChanged = false;
        if (!finishing) {
            if (!mTargetPath.equals(getDocumentSessionManager().getFilePath()))
                targetFileNameChanged = true;
        }
        super.onPostSave(finishing);

        if (FeatureFlags.isLightVersion() ||
                (targetFileNameChanged && (getWriteStatusManager().editorViewerMode == EditorViewerMode.VIEWER))) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (available()) {
                        getActionbarManager().setTitle(getDocumentSessionManager().getFilename());
                    }
                }
            });
        }

        if (getLoadState() == 3) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getAPILevel().isActivityDestroyed() || isFinishing()) return;

                    closeCurrentDocument();

                    setIntent(reopenIntent);

                    redirectIntent(reopenIntent);
                }
            });
        }
    }

    /**
     * Skipped while dragNDrop is set. Otherwise clip data is built on the UI thread from files
     * under getFileStoragePath. If building fails or returns null, the failure is logged and the
     * clipboard is left unchanged.
     */
    @Override
    public void onReadyInternalClip(int docType, int viewId) {
        if (!dragNDrop) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getAPILevel().isActivityDestroyed() || isFinishing()) return;

                    ClipboardManager cm =
                            (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                    ClipData clipData = null;
                    try {
                        clipData = WriteClipboardUtils.makeClipData(WriteBufferedBitmapEditorActivity.this,
                                getFileStoragePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (clipData == null) {
                        Log.e("writeClipboard", "it is failed to make clipdata");
                    } else {
                        cm.setPrimaryClip(clipData);
                    }
                }
            });
        }

    }

    /**
     * After the base resume, an event handler is created through createEventHandler when none
     * exists, and it is then told the activity resumed.
     */
    @Override
    public void onResume() {
        super.onResume();

        WriteEventHandler eventHandler = getEventHandler();

        if (eventHandler == null) {
            eventHandler = createEventHandler(writeInterface);
        }
        if (eventHandler != null) {
            eventHandler.onResumed();
        } else {
            System.exit(-1);
        }
    }

    /**
     * Caret bounds count as recorded when any side is non-zero. Example: bounds left 0, top 120,
     * right 2, bottom 150 count. With those and selection type 0 or 6, moveToDotOrMark is posted
     * and the view repainted. All-zero bounds skip it.
     */
    @Override
    public void onSizeChanged() {
        super.onSizeChanged();

        boolean hasBounds =
                (mCaretBounds.top != 0) || (mCaretBounds.left != 0) ||
                        (mCaretBounds.bottom != 0) || (mCaretBounds.right != 0);

        if (hasBounds) {
            int type = writeInterface.getSelectionType(getDocId());

            if ((type == 0) || (type == 6)) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        getWriteInterface().moveToDotOrMark(getDocId(), true);

                        if ( getWriteView() != null )
                            getWriteView().postInvalidate();
                    }
                });
            }
        }

        // In content draw mode 6 the scribble pad handler gets onConfigurationChanged with a null
        // configuration.
        if (writeView.getContentDrawMode() == 6) {
            WriteEventController cWriteEventHandler = getEventController();
            WriteScribblePadEventHandler cScribblePadEventHandler = (WriteScribblePadEventHandler) cWriteEventHandler.getScribblePadEventHandler();
            if (cScribblePadEventHandler != null)
                cScribblePadEventHandler.onConfigurationChanged(null);
        }
    }

    /**
     * Stop 된 상태가 되었을때 호출된다.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (!isFinishing()) {
            WriteEditorView writeEditorView = getWriteView();
            Range cRange = new Range();
            getWriteInterface().getRange(getDocId(), cRange);
            if( cRange.mValid )
                writeEditorView.getInputConnection().setSelection(cRange.mStart, cRange.mEnd);
            else
                writeEditorView.getInputConnection().setSelection(0, 0);

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.restartInput(writeEditorView);

            // Auto-save on stop needs the activity not hidden, not saved and the auto-save
            // preference on. With a session manager, any of these skips it: unmodified, backup,
            // online, cached, chart file type 6 or 7, chart loading or saving.
            if (!mActivityHided && !mSaved) {
                SharedPreferences spref =
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                if (spref.getBoolean("write_pref_key_auto_save", false)) {
                    boolean foregroundApp = false;
                    boolean isChart = false;
                    int type = 0;

                    if (documentSessionManager != null)
                    {
                        type = documentSessionManager.getFileType();
                        isChart = (type == 6) || (type == 7);
                        if (!documentSessionManager.isModified() || documentSessionManager.isBackupFile()
                                || documentSessionManager.isOnlineFile() ||
                                documentSessionManager.isCachedFile() ||
                                isChart || documentSessionManager.isChartLoading() ||
                                documentSessionManager.isSaving()) {
                            return;
                        }
                    }

                    ActivityManager activityManager =
                            (ActivityManager) getSystemService(ACTIVITY_SERVICE);

                    // Without GET_TASKS permission foregroundApp stays false, so the save always
                    // runs. With it, the save is skipped when the top activity of the most recent
                    // task belongs to this package.
                    if (checkCallingOrSelfPermission(Manifest.permission.GET_TASKS) == PackageManager.PERMISSION_GRANTED) {
                        ComponentName topActivity =
                                activityManager.getRunningTasks(1).get(0).topActivity;

                        if (topActivity.getPackageName().equals(getPackageName())) {
                            foregroundApp = true;
                        }
                    }

                    if (!foregroundApp) {
                        mWriteActionManager.performAction(9999014, true);
                    }
                }
            }
        }
    }

    /**
     * When mIsShowZoomToast is false this call only sets it to true and shows nothing. Otherwise
     * the zoom is read 500 ms later and a toast shown only within 0.10 to 4.0: 1.5 shows one, 5.0
     * does not.
     */
    @Override
    public void onZoomChanged() {
        super.onZoomChanged();

        if (mIsShowZoomToast) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    float zoom =
                            getWriteInterface().getZoom(WriteBufferedBitmapEditorActivity.this);

                    if ((zoom >= 0.10f) && (zoom <= 4.0f)) {
                        getWriteUIManager().showZoomToast(zoom);
                    }
                }
            }, 500);
        } else {
            mIsShowZoomToast = true;
        }
    }

    // Restart Activity
    protected void redirectIntent(Intent intent) {
        // Start the new activity
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces
        // its extras. The alarm fires 500 ms from now in wall-clock time, and finish ends this
        // instance meanwhile, so the document is opened again in a new activity.
        PendingIntent restartIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, restartIntent);

        // Destroy this Activity
        finish();
    }

    /**
     * 정해진 AutoSave Period 후에 해당 AutoSave를 수행하게된다.
     */
    public void registerAutoSaveHandler(final int handlerType) {
        // Each listener's action string combines the document id and the handler type, for example
        // "com.tf.thinkdroid.idle.autosave.term.docId=3.type=1". Its broadcast PendingIntent uses
        // the handler type as request code with FLAG_UPDATE_CURRENT. The timeout length comes from
        // the helper.
        ActionTimeoutListener timeoutListener = new ActionTimeoutListener() {

            @Override
            public String getAction() {
                String action =
                        String.format("com.tf.thinkdroid.idle.autosave.term.docId=%d.type=%d", getDocId(),
                                handlerType);
                return action;
            }

            public Context getContext() {
                return getApplicationContext();
            }

            @Override
            public int getIdleTimeout() {
                return autoSaveHelper.getAutoSaveTerm(handlerType);
            }

            @Override
            public PendingIntent getPendingIntent() {
                Context context = getApplicationContext();
                Intent intent = new Intent(getAction());
                return PendingIntent.getBroadcast(context, handlerType, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }

            @Override
            public void onTimeout(Context context) {
                // onTimeout casts the context it receives to AbstractWriteActivity, so it must be
                // given one. Only handler type 1 saves, and only when the session is modified and
                // not already saving.
                DocumentSessionManager smgr =
                        ((AbstractWriteActivity) context).getDocumentSessionManager();

                if ((handlerType == 1)
                        && (smgr.isModified())
                        && (!smgr.isSaving())) {
                    mWriteActionManager.performAction(9999014, true);
                }
            }
        };

        autoSaveHelper.registerIdleTimer(timeoutListener, handlerType);
    }

    @Override
    public void setKeyboardIsClosedOpenSpopup(boolean keyboardIsClosedOpenSpopup) {
        mKeyboardIsClosedOpenSpopup = keyboardIsClosedOpenSpopup;
    }

    @Override
    public void setShowingKeyboard(boolean isShowingKeyboard) {
        mShowingKeyboard = isShowingKeyboard;
    }

    /**
     * mShowingKeyboard is set before the input method answers. When a finder text field has focus
     * the input is just toggled. Otherwise the keyboard is asked for with a result receiver that
     * runs inputJob once the input method replies.
     */
    @Override
    public void showSoftKeyboard(final Runnable doAfterShow) {
        // SoftKeyboard 이벤트 처리를 초기화 한다.
        initSoftKeyboardListener();

        // SPopup 창이 열려있을때, 키보드를 열때 SPopup창을 닫는다.
        SPopupManager popupManager = getSPopupManagerV2();

        // An SPopup that reports it is not available is closed before the keyboard opens, as the
        // comment above says.
        if ((popupManager != null) && !popupManager.isAvailable()) {
            popupManager.hideAllPopups();
        }

        final WriteView writeView = this.writeView;
        final InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mShowingKeyboard = true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getAPILevel().isActivityDestroyed() || isFinishing()) return;

                AbstractWriteActivity.SoftKeyboardResultReceiver.PostJob inputJob = new AbstractWriteActivity.SoftKeyboardResultReceiver.PostJob() {
                    @Override
                    public void run(int what, Bundle data) {
                        if (getAPILevel().isActivityDestroyed() || isFinishing()) return;

                        // Used for results 0 and 3. Both stop scrolling, move to the caret unless
                        // a popup is visible, and repaint. Only this job runs doAfterShow.
                        final Runnable scrollJob = new Runnable() {
                            @Override
                            public void run() {
                                if (getAPILevel().isActivityDestroyed() || isFinishing()) return;

                                if (writeView != null) {
                                    writeView.stopScroll();
                                }

                                SPopupManager cPopupManager =
                                        getWriteUIManager().getSPopupManager();

                                if ((cPopupManager == null) || !cPopupManager.isCurrentPopupVisible()) {
                                    writeInterface.moveToDotOrMark(getDocId(), true);

                                }

                                if ( writeView != null )
                                    writeView.postInvalidate();

                                if ( doAfterShow != null )
                                    doAfterShow.run();
                            }
                        };

                        // Used after the scroll posted for result 2. It does the same caret work
                        // as scrollJob but saves the context menu's caret bounds instead of
                        // running doAfterShow.
                        final Runnable scrollDoneJob = new Runnable() {
                            @Override
                            public void run() {
                                if (getAPILevel().isActivityDestroyed() || isFinishing()) return;

                                if (writeView != null) {
                                    writeView.stopScroll();
                                }

                                SPopupManager cPopupManager =
                                        getWriteUIManager().getSPopupManager();

                                if ((cPopupManager == null) || !cPopupManager.isCurrentPopupVisible()) {
                                    writeInterface.moveToDotOrMark(getDocId(), true);

                                }

                                if ( writeView != null )
                                    writeView.postInvalidate();

                                TFMWriteEditorUIManager tUIManager =
                                        getWriteUIManager();

                                if ((tUIManager != null) && (tUIManager.getContextMenuHandler() != null)) {
                                    ((WriteEditorContextMenuHandler) tUIManager.getContextMenuHandler()).saveCaretBounds();
                                }
                            }
                        };

                        // Result 0 first restarts input and then falls through to the same work as
                        // 3. Result 2 waits for postScroll to finish. Other results do nothing.
                        switch (what) {
                            case 0:
                                imm.restartInput(writeView);
                                // fall through
                            case 3:
                                scrollJob.run();
                                break;

                            case 2: {
                                if (writeView != null) {
                                    writeView.postScroll(scrollDoneJob);
                                    mShowingKeyboard = true;
                                }
                            }
                            break;

                            default:
                                break;
                        }
                    }

                };

                boolean isFindViewFocus = false;
                boolean isReplaceViewFocus = false;

                if (mWriteUIManager.isFinderView()) {
                    FinderView finderView = mWriteUIManager.getFinderView();
                    View findView = finderView.findEditText;
                    View replaceView = finderView.replaceEditText;
                    isFindViewFocus = findView.hasFocus();
                    isReplaceViewFocus = replaceView.hasFocus();
                }
                mShowingKeyboard = true;
                if (!isFindViewFocus && !isReplaceViewFocus) {
                    boolean isOnScreenKeyboard =
                            WriteInputMethodManagerUtils.evaluateInputViewShown(WriteBufferedBitmapEditorActivity.this);

                    Log.d(TAG, "Use on-screen keyboard : " + isOnScreenKeyboard);

                    // When on-screen input is found, showSoftInput is called directly; otherwise
                    // the compat helper is used, and the flag drops back to false if
                    // softKeyboardAvailable says no soft keyboard exists.
                    if (isOnScreenKeyboard) {
                        imm.showSoftInput(writeView, 0, new AbstractWriteActivity.SoftKeyboardResultReceiver(getHandler(),
                                inputJob));
                    } else {
                        SoftInputCompat.showSoftInputCompat(imm, writeView, 0, new AbstractWriteActivity.SoftKeyboardResultReceiver(
                                getHandler(), inputJob));
                        if (!softKeyboardAvailable()) {
                            mShowingKeyboard = false;
                        }
                    }
                } else {
                    imm.toggleSoftInput(0, 0);
                }
            }
        });
    }

    /**
     * When the hard keyboard went from shown (NO) to hidden (YES) since the last call, the soft
     * keyboard is shown instead of toggled. The history is then made equal so this happens once.
     * Afterwards a visible popup is closed unless a docked popup is showing.
     */
    @Override
    public void toggleSoftInput() {
        if (mHardKeyboardHidden[0] == Configuration.HARDKEYBOARDHIDDEN_NO && mHardKeyboardHidden[1] == Configuration.HARDKEYBOARDHIDDEN_YES) {
            showSoftKeyboard();
        } else {
            super.toggleSoftInput();
        }
        invalidateHardKeyboardStatus();

        // spopup 열려있는데 keyboard 버튼이 눌리면 닫아버린다.
        SPopupManager popupManager =
                ((WriteEditorUIManager) mWriteUIManager).getSPopupManager();

        if ((popupManager != null) && !popupManager.isDockedPopupShown()) {
            if (popupManager.isCurrentPopupVisible()){
                popupManager.hideAllPopups();
            }
        }
    }

    /**
     * Does nothing while writeInterface is null. It also stops after the marks step when there is
     * no view or bounds handler, and then comments, revision options and auto-save stay as they
     * were.
     */
    @Override
    public void updatePreferences() {
        SharedPreferences spref =
                PreferenceManager.getDefaultSharedPreferences(this);
        if (writeInterface != null){
            applyShowAllMarks();
            boolean isShowTooltip =
                    spref.getBoolean("write_pref_key_show_shape_tooltip", false);

            if (getWriteView() == null) {
                return;
            }
            WriteMultiShapeBoundsHandler multiShapeBoundsHandler = getWriteView().getMultiShapeBoundsHandler();
            if (multiShapeBoundsHandler == null) {
                return;
            }
            getWriteView().getMultiShapeBoundsHandler().setShowTooltip(isShowTooltip);

            // setDisplayComment sits between saving and restoring the session's modified flag, so
            // changing comment display does not change whether the document counts as modified.
            boolean documentModified = false;
            if (documentSessionManager != null) {
                documentModified = documentSessionManager.isModified();
            }
            boolean isShowComment =
                    spref.getBoolean("write_pref_key_show_comment", true);
            writeInterface.setDisplayComment(getDocType(), getDocId(), isShowComment);
            if (documentSessionManager != null) {
                documentSessionManager.setModified(documentModified);
            }
            // Revision options come from preferences with the defaults shown. Each revision view
            // flag is forced off except comments, which follows the show-comment preference. They
            // are applied without the last flag set.
            WriteNativePreferences options = new WriteNativePreferences();
            options.insertionMarkOption = spref.getInt("insertionMarkOption", 4);
            options.insertionColor = spref.getInt("insertionColor", 0xFF000000);
            options.insertionColorKind = spref.getInt("insertionColorKind", 0);
            options.deletionMarkOption = spref.getInt("deletionMarkOption", 6);
            options.deletionColor = spref.getInt("deletionColor", 0xFF000000);
            options.deletionColorKind = spref.getInt("deletionCellColorKind", 0);
            options.changePropertyMarkOption = spref.getInt("changePropertyMarkOption", 0);
            options.changePropertyColor = spref.getInt("changePropertyColor", 0xFF000000);
            options.changePropertyColorKind = spref.getInt("changePropertyColorKind", 0);
            options.revisionMarkColor = spref.getInt("revisionMarkColor", 0xFF000000);
            options.revisionMarkColorKind = spref.getInt("revisionMarkColorKind", 0);
            options.memoColor = spref.getInt("memoColor", 0xFF000000);
            options.memoColorKind = spref.getInt("memoColorKind", 0);
            options.insertionCellColor = spref.getInt("insertionCellColor", -7876870);
            options.insertionCellColorKind = spref.getInt("insertionCellColorKind", 0);
            options.mergedCellColor = spref.getInt("mergedCellColor", 0xFF000000);
            options.deletionCellColor = spref.getInt("deletionCellColor", 0xFFFFC0CB);
            options.deletionCellColorKind = spref.getInt("deletionCellColorKind", 0);
            options.splittedCellColor = spref.getInt("splittedCellColor", 0xFF000000);
            options.balloonHelpWidth = spref.getInt("balloonHelpWidth", 4000);
            options.revisionMarkDirection = spref.getInt("revisionMarkDirection", 0);

            options.balloonHelpOption = spref.getInt("balloonHelpOption",
                    1);
            options.isFormatTracking = false;
            options.showTextConnectLine = false;
            options.revisionViewComments = isShowComment;
            options.revisionViewFormatting = false;
            options.revisionViewInkAnnotation = false;
            options.revisionViewInsDel = false;
            options.revisionViewMarkup = false;
            options.revisionViewCommentAuthor = false;

            writeInterface.setWritePreference(getDocId(), options, false);
            if (writeView != null) {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        writeView.postInvalidate();
                    }
                });
            }
            // Auto Save에 대한 환경설정 업데이트 : Idle time이 잡혀 있으면, 등록하고,
            // 아니면 UnRegister 처리
            if (spref.getInt("write_pref_key_idle_time_auto_save", 5) > 0) {
                // Any positive idle time registers handler type 1 again through
                // registerAutoSaveHandler, and zero or less removes it.
                registerAutoSaveHandler(1);
            } else {
                deRegisterIdleTimer(1);
            }
        }
    }

    /**
     * Always true here, which makes initWriteView use the separate caret view.
     */
    @Override
    public boolean useCaretView() {
        return true;
    }

}
