/*
 * Runs the spreadsheet viewer screen: it creates the document loader, takes in the loaded
 * CVDocument through its loading callbacks and LoaderMessageHandler, and connects the book view,
 * the surface view and the action bar to it. Loading runs in stages: onBegin picks the sheet to
 * activate, onItem and onRange report progress and trigger onFirstViewReady once,
 * initFirstViewWithModel builds the first view and posts the action and widget setup, and onEnd
 * marks the book as loaded. Property-change events passed to propertyChange are moved onto the UI
 * thread, handled in handleEvent and passed on to the surface view. State shared across these
 * steps lives in currentSheet, initialized, firstOpen, shownSheets, allLoaded and the bits of
 * visibilityFlags. The class also handles key input, the autofilter drop-down list, shape
 * selection, thumbnails, search and print results.
 */
package com.tf.thinkdroid.calc;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.tf.base.DebugFlags;
import com.tf.base.measure.TimeChecker;
import com.tf.common.api.Countable;
import com.tf.common.framework.context.ContextManager;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.DocumentLoader;
import com.tf.common.i18n.LocaleUtil;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.AutoFilterColumn;
import com.tf.cvcalc.doc.BoundsRect;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVSheetHolder;
import com.tf.cvcalc.doc.FilterItemList;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.filter.FilterListener;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.util.CalcMemoryManager;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.thinkdroid.calc.action.CalcShareAction;
import com.tf.thinkdroid.calc.action.CopyCellAction;
import com.tf.thinkdroid.calc.action.CursorMoveAction;
import com.tf.thinkdroid.calc.action.EmailFileAction;
import com.tf.thinkdroid.calc.action.ExportController;
import com.tf.thinkdroid.calc.action.ExportTask;
import com.tf.thinkdroid.calc.action.FreezePanesAction;
import com.tf.thinkdroid.calc.action.OpenPreferencesAction;
import com.tf.thinkdroid.calc.action.RecalcAction;
import com.tf.thinkdroid.calc.action.ReferenceInputAction;
import com.tf.thinkdroid.calc.action.SaveDocumentAction;
import com.tf.thinkdroid.calc.action.ScrollKeyAction;
import com.tf.thinkdroid.calc.action.SendAction;
import com.tf.thinkdroid.calc.action.ShareFileAction;
import com.tf.thinkdroid.calc.action.SheetPrintTask;
import com.tf.thinkdroid.calc.action.ShowHelpAction;
import com.tf.thinkdroid.calc.action.ShowZoomDialog;
import com.tf.thinkdroid.calc.action.ToggleCommentsAction;
import com.tf.thinkdroid.calc.action.ToggleFormulaBarAction;
import com.tf.thinkdroid.calc.action.ToggleFullScreenAction;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.GridLayout;
import com.tf.thinkdroid.calc.view.GridRenderer;
import com.tf.thinkdroid.calc.view.ItemListAdapter;
import com.tf.thinkdroid.calc.view.ShapeDrawer;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.calc.view.SurfaceBookView;
import com.tf.thinkdroid.calcchart.ChartPropertyListener;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.calcchart.view.data.ChartColumnInfo;
import com.tf.thinkdroid.calcchart.view.data.ChartRowInfo;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ActivityHandler;
import com.tf.thinkdroid.common.app.FullScreener;
import com.tf.thinkdroid.common.app.StateUpdater;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.dialog.InputDialog;
import com.tf.thinkdroid.common.text.FontListLoader;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.FrameRateMonitor;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MediaUtils;
import com.tf.thinkdroid.common.util.NoticeUtils;
import com.tf.thinkdroid.common.util.SelectionHandleResources;
import com.tf.thinkdroid.common.util.ViewUtils;
import com.tf.spreadsheet.doc.CVEvent;
import com.tf.spreadsheet.doc.jproxy.CVEventListener;
import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.common.widget.OnPrepareOptionsMenuListener;
import com.tf.thinkdroid.pdf.export.TfPdfExporter;
import com.tf.thinkdroid.pdf.export.TfPdfWriter;
import com.tf.thinkdroid.print.tfmp.MobilePrintJob;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.AbstractList;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.undo.UndoManager;

/**
 * The activity for the Calc viewer.
 */
public class CalcViewerActivity extends TFActivity implements FilterListener, 
                                                        ChartPropertyListener, OnPrepareOptionsMenuListener, PropertyChangeListener, CVEventListener {
	/**
	 * The document loader.
	 */
	public CalcDocumentLoader loadHandler;

	/** The helper that getDocumentLoader makes with the loader; it takes the loaded document. */
	CalcDocumentLoaderHelper delegates;
	
	/**
	 * The Document object of Calc's model.
	 */
	public CVDocument document;   
	
    /**
     * The view slot.
     */
    public ViewGroup containerView2;
    
    /**
     * The calc's book view.
     */
    public BookView bookView; 
    
    /**
     * The spreadsheet's surface view.
     */
    public SurfaceBookView surfaceView;
    
    /**
     * The panel controller.
     */
    public CalcPanelController viewState;
    
    /**
     * action controller
     */
    public ControllerHolder actionController;
    
    /**
     * propertySupport
     */
    public PropertyChangeSupport propertySupport;
    
    /**
     * the saved state.
     */
    private Bundle savedState;
    
    /**
     * Holds what getLastNonConfigurationInstance returned in initActivity; onRestoreInstanceState
     * reopens the document only when it is a RetainedState, then sets this back to null.
     */
    private Object lastInstance;
    
    /**
     * whether all sheets are loaded.
     */
    public boolean allLoaded = false;
    
    /**
     * Sheets already activated in this session, so a sheet gets the default zoom only on its first
     * activation (see onSheetActivated and initFirstViewWithModel); their indexes are saved under
     * "shownSheets" and restored from there.
     */
    private AbstractSet shownSheets = new HashSet();
    
    /**
     * Holds OrientationChangeListener instances only; onConfigurationChanged casts every element to that
     * type.
     */
    private AbstractList actionListeners = new ArrayList();
    
    /**
     * whether is initialized.
     */
    private boolean initialized = false;
    
    /**
     * current sheet.
     */
    public int currentSheet = -1;
    
    /**
     * True from KitKat on, or when the PDF writer reports its library loaded; it chooses the item
     * array for dialog 263 and the two index values below.
     */
    private static final boolean isPdfSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || TfPdfWriter.isLoadedPdfLib();
    static int CONTEXT_MENU_OPEN_INDEX = 0;
    
    public static final boolean isEvoCalcConfig() {
        return true;
    }
    
    /**
     * the state flags
     */
    private int visibilityFlags;
    
    /**
     * The orientation of the last configuration, so a change of it can be told apart.
     */
    protected int lastOrientation = Configuration.ORIENTATION_UNDEFINED;
    
    /**
     * the side list of the autofilter options
     */
    public ListView listView = null;
    
    /**
     * If this value is true, that means a shape is selecting.
     */
    public boolean shapeSelecting = false;
    
    /**
     * This is list of a sheet to refresh actionbar spinner.
     */
    private ItemListAdapter sheetAdapter = null;
    
    /**
     * With PDF support these are 1 and 2; without it DIALOG_SHARE_INDEX is -1 and
     * DIALOG_SPINNER_INDEX becomes 1.
     */
    static int DIALOG_SHARE_INDEX = isPdfSupported ? 1 : -1;
    static int DIALOG_SPINNER_INDEX = isPdfSupported ? 2 : 1;
    /**
     * Item-array resource given to dialog 263 in onCreateDialog; one of two arrays, picked by
     * isPdfSupported.
     */
    private static int dialogItemsResId = isPdfSupported ? 2131361792 : 2131361793;
    
    /** this value is only true if search keyboard is visible*/
    public boolean keyboardVisible;
    /**
     * Maps each position of the action-bar sheet list to a sheet index, since hidden sheets may be
     * left out of the list. Example: sheets 0 to 3 with sheet 1 hidden give [0, 2, 3], so list
     * position 1 means sheet 2. Rebuilt by refreshSheetNavigation, read by SheetNavigationListener
     * and selectCurrentSheet.
     */
    ArrayList sheetIndexes = new ArrayList();
    
    /**
     * The search item's action view, set in createMenuItems; its query feeds searchController.
     */
    public SearchView searchView = null;
    /**
     * The menu given to createMenuItems, kept so items can be shown, hidden or expanded later;
     * null until the options menu is created.
     */
    public Menu optionsMenu = null;
    public ActionMode actionMode = null; //this is for selection mode
    /**
     * Autofilter column whose drop-down list is open; set by showShapeMenu and needed by
     * onSelectOption, applyEdit and clearAutofilter.
     */
    public AutoFilterColumn documentHolder = null;
    
    /**
     * Parent that setSideListVisible adds listView to and removes it from; looked up in
     * initWidgets2.
     */
    protected ViewGroup sideContainer;
    
    ActionBar.OnNavigationListener navigationListener;
    /**
     * Made by createSearchController in runPendingSearch; onOptionsItemSelected and
     * SearchQueryTextListener call it, so it must be set before a search is submitted.
     */
    public FindController searchController;
    public long startTime; //for analysising application performance.
    
    /**
     * Shapes currently selected; updateShapeSelection keeps this null rather than empty when
     * nothing is selected.
     */
    public ShapeCollection selectedShapes;
    
	/** the valid zoom levels */
	protected float[] zoomLevels;
	
	/**
	 * Read from an integer resource as a percentage and divided by 100, so 100 gives 1.0; applied
	 * to a sheet on its first activation while firstOpen is true.
	 */
	protected float defaultZoom;
    
	/** the ui event handler */
    protected Handler uiHandler;

	/**
	 * Set in initActivity from MediaUtils.isSupported for this activity.
	 */
	public boolean isTablet = false;
	
	/**
	 * If this value is true, that means an app needs upgrade
	 * because of problems of DRM files.
	 */
	public boolean isUpgradeNeeded = false;
	
	/**
	 * Read by onBegin, refreshSheetNavigation, initFirstViewWithModel, onSheetActivated and
	 * onRange to apply first-open behaviour: choosing the first visible sheet, the default zoom
	 * and scrolling to the top-left.
	 */
	private boolean firstOpen = true;
	
	/**
	 * Boxed flag; isInSelectionMode treats null as false.
	 */
	private Boolean inSelectionMode = Boolean.FALSE;
	
	public Set languageSet = null;
	
	public boolean reloadRequested = false;
	
    /**
     * search param
     */
    public String searchKey;
	
    /**
     * override this method for the performance measure
     */
    @Override
    public final void initActivity(Bundle savedInstanceState, boolean useAB) {
        // Shared setup for onCreate: it reads the zoom levels and default zoom, keeps the retained
        // instance, loads the font languages, creates the action controller and panel controller,
        // switches the action bar to list navigation and reads the optional search keyword.
        DebugFlags.trace("CalcViewerActivity.onCreate()");
        startTime = System.currentTimeMillis();
        TfPdfExporter.setSuppressed(false);
        
        if (DebugFlags.isEnabled()) {
            Log.d("Calcdroid", "onCreate(Bundle,int,boolean): " + this + " (" + savedInstanceState + ")"); 
        }
        
        // Done ahead of super.initActivity, since Android accepts requestWindowFeature only before
        // any content is added to the window.
        if (DeviceUtils.isHighDpi(this)) {
        	if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            	requestWindowFeature(Window.FEATURE_NO_TITLE);
        	}
        }
        
        isTablet = MediaUtils.isSupported(this);
        
        this.initialized = false;
        
    	SelectionHandleResources.initResources(this);
        
        super.initActivity(savedInstanceState, useAB);

        DebugFlags.trace("TFActivity.onCreate() end.. - " + (System.currentTimeMillis() - startTime));
        
        // Installs the static memory manager, backed by this activity, before any document is
        // loaded.
        CalcMemoryManager.setInstance(new CalcMemoryManager(new CalcAndroidMemoryManager(this)));
        
        // get the valid zoom levels
		Resources res = getResources();
		// The levels come as integer percentages and each is divided by 100, so 50 becomes 0.5 and
		// 200 becomes 2.0; initWidgets2 takes the first and last entries as the lower and upper
		// zoom limits.
		int[] levels = res.getIntArray(2131361803);
        zoomLevels = new float[levels.length];
        for ( int i=0, count = levels.length; i < count; i ++ ) {
        	zoomLevels[i] = levels[i] / 100f;
        }
        // get the default zoom factor
		defaultZoom = res.getInteger(2131230765) / 100f;
        
        // The object kept across a configuration change; onRestoreInstanceState checks whether it
        // is a RetainedState.
        lastInstance = this.getLastNonConfigurationInstance();
        savedState = new Bundle();
        
        languageSet = FontListLoader.loadLanguages(this);
        
		// Both controllers come from overridable factory methods and exist before any document
		// arrives.
		actionController = createActionController2();
		viewState = createViewState();
        
        if (DebugFlags.isEnabled()) {
        	Log.d("Calcdroid", "last instance: " + lastInstance);	
        }
        
        // List navigation shows the sheet list; refreshSheetNavigation installs its adapter once a
        // document is available.
        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        // Sheet selection from the action-bar list is handled by SheetNavigationListener, which maps
        // the list position through sheetIndexes.
        navigationListener = new SheetNavigationListener(this);

        DebugFlags.trace("CalcViewerActivity.onCreate() end.. - " + (System.currentTimeMillis() - startTime));
        
        // Optional keyword from the launching intent; PendingSearchRunnable runs the search after
        // the first view is set up.
        searchKey = getIntent().getStringExtra("search-key");
    }
    
    /**
     * Skipped entirely after a fatal error (see markFatalError); otherwise creates the key
     * handler, makes sure context type 1 exists and creates propertySupport.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        DebugFlags.trace("CalcViewerActivity.onPoseCreate() start.. - " + (System.currentTimeMillis() - startTime));
        super.onPostCreate(savedInstanceState);
        Log.i("onPost", "onPost");
        if (hasFatalError == false) {
	        // Key events are handled by a KeyHandler bound to this activity.
	        this.keyEventHandler = createLoadHelper();
	        
	        ContextManager contextManager = ContextManager.getInstance();
        	// Type 1 is what getType returns; the context is created only when missing, and
        	// markFinishedLoad and isLoadFinished use its loaded flag.
        	if (contextManager.getContext(1) == null) {
        		contextManager.createContext(1);
        	}
	        // onFirstViewReady registers the surface view on this and propertyChange fires through
	        // it, so it has to exist before either runs.
	        this.propertySupport = new PropertyChangeSupport(this);
	        DebugFlags.trace("CalcViewerActivity.onPoseCreate() end.. - " + (System.currentTimeMillis() - startTime));
        }
    }
    
    @Override
    public void onResume() {
        DebugFlags.trace("CalcViewerActivity.onResume() start.. - " + (System.currentTimeMillis() - startTime));
        if (DebugFlags.isEnabled()) {
            Log.d("Calcdroid", "onResume()");
        }
        // The handler is created before super.onResume so that posts made during resume, and
        // loader messages, have a handler to go to.
        ensureHandler();
        super.onResume();
        if (hasFatalError == false) {
            FrameRateMonitor.startLoadingTimer();
            // refreshSheetNavigation returns early when no sheet is known yet; a
            // NullPointerException here is only logged, and only when debug flags are on.
            try {
                refreshSheetNavigation(currentSheet);
            } catch (NullPointerException e) {
                if (DebugFlags.isEnabled()) {
                    Log.d("Calcdroid", "NullPointerException : onResume()");
                }
            }
            // When a notice is due and not dismissed, the notice screen starts with request code
            // 4097; if no activity can show it, the message is shown as a toast and the viewer
            // closes.
            if (!NoticeUtils.isDismissed() && NoticeUtils.shouldShow(this)) {
                String appName = getString(2131165189);
                String message = getString(2131165532);
                Intent intent = IntentUtils.createNoticeIntent(appName, message, null, this);
                try {
                    IntentUtils.startForResult(this, intent, 4097);
                } catch (ActivityNotFoundException e) {
                    showToast(message, false);
                    finish();
                }
            }
            // The progress indicator stays on until onFirstViewReady sets initialized.
            if (!initialized) {
                setProgressBarIndeterminateVisibility(true);
                setProgressVisible(true);
            } else {
                setProgressBarIndeterminateVisibility(false);
                setProgressVisible(false);
            }
            DebugFlags.trace("CalcViewerActivity.onResume() end.. - " + (System.currentTimeMillis() - startTime));
        }
    }
    
    @Override
    public void onStop() {
        DebugFlags.trace("CalcViewerActivity.onStop()");
        // Listeners get "appStoped" before the stop; the loader is then marked suspended, and
        // onStart clears that flag again.
        propertyChange(CVMutableEvent.create(this, "appStoped", null, null));
        super.onStop();
        if (loadHandler != null) {
            loadHandler.suspended = true;
            if (DebugFlags.isEnabled()) {
                Log.d("Calcdroid", "loadHandler suspended");
            }
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        if (loadHandler != null) {
            loadHandler.suspended = false;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Alt+A without Ctrl or Shift moves focus to the action bar's container view, if it has
        // one.
        if (!event.isCtrlPressed() && !event.isShiftPressed() && event.isAltPressed() && keyCode == KeyEvent.KEYCODE_A) {
            View view = mActionbarManager.getContainerView();
            if (view != null) {
                view.requestFocus();
                return true;
            }
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Arrow keys act only while the surface has focus: outside selection mode they run
                // the action registered under 2131493446 (ScrollKeyAction), otherwise the one
                // under 2131493447 (CursorMoveAction), each given the key code. isReadOnly returns
                // false in this class, so only a subclass can block this.
                if (!isReadOnly() && surfaceView != null && surfaceView.hasFocus()) {
                    if (bookView != null && !bookView.isSelectionMode()) {
                        ActionParams params = new ActionParams(4);
                        params.put("scrollKeyCode", Integer.valueOf(keyCode));
                        executeAction(2131493446, params);
                        return true;
                    }
                    ActionParams params = new ActionParams(4);
                    params.put("moveKeyCode", Integer.valueOf(keyCode));
                    executeAction(2131493447, params);
                    return true;
                }
                break;
            // The centre key switches full-screen mode on or off.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                toggleFullScreenMode();
                return true;
            case KeyEvent.KEYCODE_MENU:
                // When the action bar is hidden, the first Menu press leaves full screen. The menu
                // itself is handled by OptionsMenuOpenRunnable after a 300 ms delay, so the bar can
                // reappear first.
                if (!getActionBar().isShowing()) {
                    toggleFullScreenMode();
                    getWindow().getDecorView().postDelayed(new OptionsMenuOpenRunnable(this), 300L);
                    return true;
                }
                break;
            // Page Up, Page Down and Home always scroll through ScrollKeyAction while the surface
            // has focus, in or out of selection mode.
            case KeyEvent.KEYCODE_PAGE_UP:
            case KeyEvent.KEYCODE_PAGE_DOWN:
            case KeyEvent.KEYCODE_MOVE_HOME:
                if (surfaceView != null && surfaceView.hasFocus()) {
                    ActionParams params = new ActionParams(4);
                    params.put("scrollKeyCode", Integer.valueOf(keyCode));
                    executeAction(2131493446, params);
                    return true;
                }
                break;
            // Zoom keys change the active sheet's zoom by 0.1, so 1.0 becomes 1.1 or 0.9.
            case KeyEvent.KEYCODE_ZOOM_IN:
                if (bookView != null) {
                    bookView.setZoomFactor(bookView.activeSheet.getZoom() + 0.1F);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_ZOOM_OUT:
                if (bookView != null) {
                    bookView.setZoomFactor(bookView.activeSheet.getZoom() - 0.1F);
                    return true;
                }
                break;
            default:
                break;
        }
        // Keys not consumed above go to the base activity.
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This is compared before lastOrientation takes the new orientation below.
        boolean orientationChanged = lastOrientation != newConfig.orientation;
        super.onConfigurationChanged(newConfig);
        lastOrientation = newConfig.orientation;
        // The autofilter list is closed on every configuration change, since showShapeMenu placed
        // it for the old layout.
        setSideListVisible(false);
        // Only on a real orientation change is each registered listener told, the sheet list
        // adapter redrawn and the book view laid out again; bookView must exist by then.
        if (orientationChanged) {
            for (Object listener : actionListeners) {
                ((OrientationChangeListener) listener).onOrientationChanged(newConfig.orientation);
            }
            if (sheetAdapter != null) {
                sheetAdapter.notifyDataSetChanged();
            }
            bookView.relayout();
        }
    }
    
    /**
     * Handler's no-argument constructor binds to the calling thread's looper, so the first call
     * should come from the UI thread, as onResume's does.
     */
    public void ensureHandler() {
        if (uiHandler == null) {
        	uiHandler = new LoaderMessageHandler(this);
		}
	}
	
    private float getZoom() {
        return bookView.activeSheet.getZoom();
    }
    
    /**
     * Filters the column in documentHolder to one value, then announces the autofilter's extended
     * range on its sheet as changed "cellContent" and fires "autofilterConditionChanged" so
     * listeners redraw. showShapeMenu must have set documentHolder first.
     */
    public final void applyEdit(Object value) {
    	documentHolder.filterByValue(value);
    	AutoFilter context = documentHolder.context;
    	
    	CVSheet hostSheet = context.getSheet();
    	CellRange listRange = context.getExtendedRange();
    	int index = CoordinateUtil.sheetIndexOf(hostSheet);
    	
        propertyChange(CVMutableEvent.create(this, "cellContent", null, new Selection2(index, listRange)));
        propertyChange(CVMutableEvent.create(this, "autofilterConditionChanged", null, null));
    }
    
    /**
     * Handles a tap in the list built by showShapeMenu, whose first three rows are fixed entries
     * followed by the column's unique values. Ids 0 and 1 run loadSheetsAsync for all sheets or
     * only the current one, id 2 clears the filter, and any other row maps to a value by
     * subtracting 3, so position 5 picks items[2]. The list closes afterwards in every case.
     */
    public void onSelectOption(int position, long id) {
		if (id == 0) { // all sheet
			loadSheetsAsync(true);
		} else if ( id == 1 ) { // cur sheet
			loadSheetsAsync(false);
		} else if ( id == 2) { // clear filter
    		clearAutofilter();        		
    	} else {
    		applyEdit(documentHolder.getUniqueValues().items[position - 3]);
    	}
		
		setSideListVisible(false);
	}
    
    /**
     * Clear the Autofilter.
     */
    public final void clearAutofilter() {
    	// After documentHolder.refresh, the same two events as in applyEdit are fired for the
    	// autofilter's extended range.
    	documentHolder.refresh();
    	
    	AutoFilter context = documentHolder.context;
    	
    	CVSheet hostSheet = context.getSheet();
    	CellRange listRange = context.getExtendedRange();
    	int index = CoordinateUtil.sheetIndexOf(hostSheet);
    	
        propertyChange(CVMutableEvent.create(this, "cellContent", null, new Selection2(index, listRange)));
        propertyChange(CVMutableEvent.create(this, "autofilterConditionChanged", null, null));
    }
    
    /**
     * Opens the autofilter list for a column: three fixed entries, then the column's unique values
     * as text. The list is placed at the given position, flipped above the shape when it would run
     * past the bottom of the book view, mirrored for right-to-left sheets, and closed instead when
     * it is already shown.
     */
    public void showShapeMenu(IShape shape, AutoFilterColumn holder, int x, int y, int w) {
    	documentHolder = holder;
    	FilterItemList uniqueValues = holder.getUniqueValues();
    	List list = new ArrayList();
    	Resources res = this.getResources();
    	list.add(res.getString(2131166649));
    	list.add(res.getString(2131166650));
    	list.add(res.getString(2131166651));
    	
    	Object[] ary = uniqueValues.items;
    	for ( int i=0; i<ary.length; i++ ) {
    		list.add(ary[i].toString());
    	}
    	
    	ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, list);
    	listView.setAdapter(adapter);
    	// The list is 200dp wide; x moves left by the difference between that and w, so the list's
    	// right edge lines up with the shape's, clamped at 0. Example: at density 2, width 400, w
    	// 60 and x 500 give x = 160.
    	int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200.0F, res.getDisplayMetrics());
    	x = Math.max(0, x - (width - w));
    	// min and max bound the book view vertically within its parent.
    	int min = (int) getBookView().getY();
    	int max = getBookView().getHeight() + min;
    	// half is a 230dp allowance for the list's height; if y plus that would pass max, the list
    	// opens upward.
    	int half = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230.0F, res.getDisplayMetrics());
    	boolean upsideDown = (y + half) > max;
    	
    	if (upsideDown) {
    		// The shape's anchor gives its top and bottom in sheet pixels; the list then moves up
    		// by its allowance plus the shape's height.
    		Rect rect = new Rect();
        	SheetLayout layout = getBookView().layoutState;
            BoundsRect br = ((ShapeBounds) shape.getBounds()).anchor;
            int sR = br.startRow;
            int eR = br.endRow;
            // b is the start row's height and scales both anchor offsets, the end offset included.
            // Example: b 20 and startRowOffset 128 place the top 128 * 20 >> 8 = 10 px below that
            // row's top.
            int b = layout.rowHeight(sR, false);
            // the row offsets are given in 1/256 of the row height
            rect.top = layout.rowOffset(sR) + (br.startRowOffset * b >> 8);
            int bottomRowOffset = layout.rowOffset(eR);
            rect.bottom = (br.endRowOffset * b >> 8) + bottomRowOffset;
            
            int listH = rect.bottom - rect.top;
            int tH = getBookView().getResources().getDimensionPixelSize(2131296847);
            // A shape taller than the dimension resource counts as that tall, so the upward shift
            // has a ceiling.
            if (listH > tH) {
            	rect.top = rect.bottom - tH;
            }
            y = y - half - rect.height();
    	}
    	
    	// On a right-to-left sheet the book state is reapplied and x is mirrored across the grid.
    	// Example: view width 1000, header width 50, list width 400 and x 100 give 1000 - 50 - 500
    	// = 450.
    	boolean rtl = document.getActiveSheet2().isRightToLeft();
    	if (rtl) {
    		refreshBookView();
    		
    		int listW = listView.getWidth();
    		x = getBookView().getWidth() - getBookView().getHeaderWidth() - (listW + x);
    	}
    	
    	// A tap while the list is open only closes it.
    	if (isSideListShown()) {
    		setSideListVisible(false);
    	} else {
    		// The list is offset by the sheet header's width and height.
    		int deltaX = bookView.getSheetHeader().getWidth();
    		int deltaY = bookView.getSheetHeader().getHeight();
    		int listX = deltaX + x;

        	Rect outRect = new Rect();
        	this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            int listY = y + deltaY;
            // listY is kept so the allowance fits above max and never goes above 0; if the view is
            // shorter than the allowance, the 0 clamp wins.
            if (listY + half > max) {
            	listY = max - half;
            }
            if (listY < 0) {
            	listY = 0;
            }
    		listView.setX(listX);
    		listView.setY(listY);
    		setSideListVisible(true);
    	}
    }
    
    @Override
	public void onSaveInstanceState(Bundle outState) {
    	if (DebugFlags.isEnabled()) {
            Log.d("Calcdroid", "onSaveInstanceState: " + this); //$NON-NLS-1$
    	}
    	
		// Full-screen mode and launch state are saved so onRestoreInstanceState can reapply them.
		outState.putBoolean("fullScreen", this.isFullScreenMode());
		outState.putInt("activationStatus", launchState);
		
		if (this.bookView != null) {
			this.bookView.saveScrollState(outState);
		}
		
		// Shown sheets are saved as their indexes, in the set's iteration order; with none shown
		// the key is left out, and onRestoreInstanceState then reads null.
		int count = shownSheets.size();
		int[] states = null;
		
		if (count > 0) {
			states = new int[count];
			Iterator iter = shownSheets.iterator();
			
			for (int i = 0; i < count && iter.hasNext(); i++) {
				states[i] = ((CVSheet)iter.next()).getSheetIndex();
			}
			
			outState.putIntArray("shownSheets", states);	
		}
			
		super.onSaveInstanceState(outState);		
    }
	
	@Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (DebugFlags.isEnabled()) {
            Log.d("Calcdroid", "onRestoreInstanceState: " + this); //$NON-NLS-1$    
    	}
		
		if (hasFatalError == false) {
			// After a configuration change that kept a RetainedState, document is expected to be
			// set already: its active sheet is marked shown and openDocument runs again.
			// lastInstance is then cleared so this happens once.
			if (this.lastInstance instanceof RetainedState) {
				shownSheets.add(document.getActiveSheet2());
				openDocument(document);	
	    	}	
			
			this.lastInstance = null;
			
			// apply the full screen
			boolean fullScreen = savedInstanceState.getBoolean("fullScreen");
			if (fullScreen) {
				this.setFullScreenMode(true);
			}
			
			// restore launch state
			launchState = savedInstanceState.getInt("activationStatus");
			
			// Scroll positions and shown sheets are restored only when bookView exists; each saved
			// index is looked up in the book view's document.
			if (this.bookView != null) {
				this.bookView.restoreScrollState(savedInstanceState);
				int[] states = savedInstanceState.getIntArray("shownSheets");
				
				if (states != null) {
					CVDocument book = this.bookView.getBook();
					
					for (int i = 0; i < states.length; i++) {
						shownSheets.add(book.getSheet2(states[i]));
					}
				}
			}
	        super.onRestoreInstanceState(savedInstanceState);
		}
    }
	
	/**
	 * Frees the loader's buffer, drops the loader and clears bit 2 of visibilityFlags. For files
	 * marked "drm_file" it also sets isUpgradeNeeded when the document context is missing or not
	 * licensed. LoaderMessageHandler calls this last after a load; getDocumentLoader would build a
	 * new loader afterwards.
	 */
	public final void releaseDocument() {
        loadHandler.releaseBuffer();
        loadHandler = null;
        clearFlag(2);
        
        if (shouldClearClipboard()) {
			DocumentContext docContext = DocumentContext.get(document);			
			boolean needUpgrade = (docContext != null ? docContext.isLicensed() == false : true);
			if (needUpgrade) {
				isUpgradeNeeded = true;
			}
        }
	}

	/**
	 * Keeps bit 4 of visibilityFlags in step with the show-hidden-sheets preference. Only when
	 * they differ does it fire "showHiddenSheets" with the old and new values, rebuild the sheet
	 * list and, when hidden sheets are now left out, reapply the default zoom.
	 */
	@Override
	public void onDocumentReady() {
		boolean showHiddenSheets = CalcPreferences.isShowHiddenSheets(getApplicationContext());
		if(hasFlag(4) != showHiddenSheets){
			if (showHiddenSheets) {
				setFlag(4);
			} else {
				clearFlag(4);				
			}
 			CVMutableEvent e = CVMutableEvent.create(this, "showHiddenSheets", Boolean.valueOf(!showHiddenSheets), Boolean.valueOf(showHiddenSheets));
	        propertyChange(e);
	        e.recycle();
	        refreshSheetNavigation(currentSheet);
	        
	        if (showHiddenSheets == false) {
	        	bookView.applyDefaultZoom();
	        }
		}
	}
	
	/**
	 * Shows the zoom as a percentage toast in the top corner: top-left on right-to-left sheets,
	 * top-right otherwise. Example: docScale 1.25 shows "125%", or "%125" when the locale language
	 * is Arabic, Hebrew or Persian.
	 */
	public final void showZoomPercent(float docScale, int duration, int x, int y) {
        int gravity;
        
        if ((document != null) && (document.getActiveSheet2() != null) && 
        	(document.getActiveSheet2().isRightToLeft())) {
        	// In Calc, RtL sheet, the gravity is TopLeft
        	gravity = Gravity.TOP | Gravity.LEFT;
        } else {
        	 // gravity is TopRight 
        	gravity = Gravity.TOP | Gravity.RIGHT;        	
        }
        Rect outRect = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int screenWidth = size.x;
		int screenHeight = size.y;
        
        int offsetX, offsetY;
        // gravity is always TOP with LEFT or RIGHT, so the top branch runs: the vertical offset
        // starts from the action bar manager's item count, plus the visible frame's top when full
        // screen is available. The x offset is the left inset, or the space right of the visible
        // frame.
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            int statusBarHeight = this.getActionbarManager() != null ? this.getActionbarManager().getItemCount() : 0;
            offsetY = FullScreener.isFullScreenAvailable(this) ? statusBarHeight + outRect.top : statusBarHeight;
        } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            offsetY = screenHeight - outRect.bottom;
        } else {
        	offsetY = 0;
        }

        // apply x offset
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            offsetX = outRect.left;
        } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            offsetX = screenWidth - outRect.right;
        } else {
        	offsetX = 0;
        }
        Point offset = new Point(offsetX + 0, offsetY + y);
        
        String localeStr = LocaleUtil.getLocale().getLanguage();
        if (localeStr.equals("ar") || localeStr.equals("iw") || localeStr.equals("fa")) {
	        // The cast truncates, so 1.256 shows 125.
	        int percent = (int) (docScale * 100);
	        this.showToastWithOffset("%" + percent, duration, gravity, offset.x, offset.y);
        } else {
	        int percent = (int) (docScale * 100);
	        this.showToastWithOffset(percent + "%", duration, gravity, offset.x, offset.y);
        }
    }
	
	/**
	 * Shows the action-bar items once a document is open, refreshes controllers 5 and 6, hides
	 * item 2131494201 when the active sheet's base kind is 2, then refreshes and dismisses the
	 * bar. Does nothing until the action bar manager exists; document needs an active sheet.
	 */
	public void enableActions() {
		ActionBarController actionbarManager = getActionbarManager();
		if (actionbarManager != null) {
			actionbarManager.setItemVisible(2131494197, true);
			actionbarManager.setItemVisible(2131494198, true);
			actionController.getController(5).refresh();
			actionController.getController(6).refresh();
			actionbarManager.setItemVisible(2131494201, document.getActiveSheet2().getBaseKind() != 2);
			actionbarManager.setItemVisible(2131494194, true);
			actionbarManager.setItemVisible(2131494202, true);
			actionbarManager.setItemVisible(2131494203, true);
			actionbarManager.setItemVisible(2131493455, true);
			actionbarManager.setItemVisible(2131494205, true);
			actionbarManager.setItemVisible(2131494206, true);
			actionbarManager.refresh();
			actionbarManager.dismiss();
		}
	}
	
	/**
	 * Draws a sheet at zoom 0.5 into a new ARGB_4444 bitmap of the given size. Returns null unless
	 * a document context exists, the file isn't marked "drm_file", isLoadFinished is false and
	 * there is no fatal error, and also when the bitmap can't be allocated. A drawing error is
	 * logged and the bitmap is returned as far as it got.
	 */
	@Override
	public Bitmap getThumbnail(int width, int height) {
		Bitmap bitmap = null;
		DocumentContext docContext = DocumentContext.get(document);
		if (docContext != null && !docContext.getBoolean("drm_file", false) && !isLoadFinished() && !hasFatalError) {
			try {
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
			} catch (OutOfMemoryError e) {
				DebugFlags.trace("OutOfMemorryError is occured in CalcViewerActivity.getThumbnail().");
				return bitmap;
			}
			try {
				// the first visible sheet is drawn unless hidden sheets are shown
				int sheetIndex = 0;
				if (!CalcPreferences.isShowHiddenSheets(getApplicationContext())) {
					for (int i = 0; i < document.getSheetCount(); i++) {
						if (!document.getSheet2(i).isHidden()) {
							sheetIndex = i;
							break;
						}
					}
				}
				CVSheet sheet = document.getSheet2(sheetIndex);
				ShapeDrawer shapeRenderer = new ShapeDrawer(this, 3);
				GridRenderer gridRenderer = new GridRenderer(this);
				gridRenderer.showHeaders = false;
				gridRenderer.setSize(width, height);
				shapeRenderer.setSize(width, height);
				// The layout starts at origin 0,0, so the thumbnail shows the start of the sheet.
				SheetLayout layout = new SheetLayout(getBookView(), sheet, 0.5F);
				layout.setOrigin(0, 0);
				GridLayout dataRenderer = new GridLayout();
				dataRenderer.setSheet(sheet);
				dataRenderer.setLayout(layout);
				shapeRenderer.setLayout(layout);
				ChartColumnInfo rowPosition = new ChartColumnInfo();
				ChartRowInfo columnPosition = new ChartRowInfo();
				rowPosition.start = 0;
				columnPosition.start = 0;
				dataRenderer.setSelectionIndex(-1);
				// layoutRows and layoutColumns fill the two position holders, reset to 0 just
				// above, with a start index and an offset; those values then set the data
				// renderer's first row, left column and offsets.
				dataRenderer.rowRange = layout.layoutRows(3, height, rowPosition);
				dataRenderer.columnRange = layout.layoutColumns(3, width, columnPosition);
				dataRenderer.setFirstRow(rowPosition.start);
				dataRenderer.leftColumn = columnPosition.start;
				dataRenderer.setColumnOffset(columnPosition.offset);
				dataRenderer.setRowOffset(rowPosition.offset);
				Canvas canvas = new Canvas(bitmap);
				// Drawing runs while holding the activity's monitor, shared with every
				// synchronized method of this class.
				runSynchronized(new ThumbnailDrawRunnable(this, canvas, width, height, gridRenderer, dataRenderer, shapeRenderer));
			} catch (Exception e) {
				Log.w("Calcdroid", "error on saving thumbnail: " + e);
			}
		}
		return bitmap;
	}
	
	/**
	 * First loading callback: it syncs the hidden-sheet flag, then on first open activates sheet
	 * 0, or the first sheet that isn't hidden when hidden sheets are left out. If every sheet is
	 * hidden, sheet 0 is used.
	 */
	@Override
	public final void onBegin() {
		int index = 0;
		onDocumentReady();
		if (firstOpen) {
			if (!hasFlag(4)) {
				for (int i = 0; i < document.getSheetCount(); i++) {
					if (!document.getSheet2(i).isHidden()) {
						index = i;
						break;
					}
				}
			}
			document.setActiveSheet(index);
		}
	}
	
	/**
	 * Loading callback for a finished sheet: it becomes currentSheet, the book view takes it, and
	 * "sheetLoaded" is fired. If it is the selected sheet, onFirstViewReady runs once and a
	 * SheetUpdateRunnable is posted. The sheet list is rebuilt on the UI thread, directly or
	 * through the handler.
	 */
	@Override
	public void onItem(int index) {
		currentSheet = index;
		CVSheet sheet = document.getSheet2(index);
        this.bookView.onSheetLoaded(sheet);
		CVMutableEvent e = CVMutableEvent.create(this, "sheetLoaded", null, Integer.valueOf(index));
		propertyChange(e);
        
        if ( document.getSelectedIndex() == index ) {
        	if ( ! initialized ) {
        		onFirstViewReady();
        	}
        	getHandler().post(new SheetUpdateRunnable(this, sheet));
        }
        
        if (isUiThread()) {
        	refreshSheetNavigation(index);
        } else {
        	getHandler().post(new SheetNavigationRefreshRunnable(this, index));
        }
	}
	
	/**
	 * Rebuilds the action-bar sheet list for sheets 0 to current, leaving out hidden sheets unless
	 * the show-hidden-sheets preference is on, and keeps the chosen sheet selected. Returns early
	 * without a document, on first open while current is negative, and later when current is
	 * before the selected sheet. Once allLoaded is set, current becomes the last sheet. Example: 4
	 * sheets with sheet 1 hidden and current 3 list sheets 0, 2 and 3.
	 */
	public final void refreshSheetNavigation(int current) {
		if (document == null || (firstOpen && current < 0) || (firstOpen == false && current < document.getSelectedIndex())) {
			return;
		}
		
		if (allLoaded) {
			if (current != document.getSheetCount() - 1) {
				current = document.getSheetCount() - 1;
			}
		}

		ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			// The selected list position is mapped to a sheet index through the old sheetIndexes
			// before that list is cleared; -1 means no selection.
			int navigationIndex = actionbar.getSelectedNavigationIndex();
			int selectedIndex = -1;
			if (navigationIndex >= 0) {
				Integer theIndex = (Integer) sheetIndexes.get(navigationIndex);
				if (theIndex != null) {
					selectedIndex = theIndex.intValue();
				}
			}
			
			sheetIndexes.clear();
			ArrayList names = new ArrayList();
			
			boolean hideHiddenSheets = CalcPreferences.isShowHiddenSheets(this);
			for (int i = 0; i <= current; i++) {
				CVSheet sheet = document.getSheet2(i);
				if (sheet.isHidden() == false || hideHiddenSheets == true) {
					names.add(sheet.name);
					sheetIndexes.add(Integer.valueOf(i));
				}
			}
			
			DocumentContext docContext = DocumentContext.get(document);
			if (docContext != null) {
				// The file name is the list's title; without it the list is not rebuilt.
				String docTitle = docContext.getFileName();
				if (docTitle != null) {
					// With an adapter and a selection, the adapter is updated in place and the
					// same sheet is selected again at its new position. Otherwise a new adapter is
					// installed, which resets the selection, so selectCurrentSheet selects the
					// document's selected sheet unless this is the first open.
					if (sheetAdapter != null && selectedIndex >= 0) {
						Integer col = sheetIndexes.indexOf(selectedIndex);
						sheetAdapter.title = docTitle;
						sheetAdapter.items = names;
						sheetAdapter.notifyDataSetChanged();
						if(col != null){
							actionbar.setSelectedNavigationItem(col);
						}
					} else {
						sheetAdapter = new ItemListAdapter(this, android.R.layout.simple_spinner_dropdown_item, docTitle, names);
						actionbar.setListNavigationCallbacks(sheetAdapter, navigationListener);
						if (!firstOpen) {
							selectCurrentSheet();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Callers check initialized first, so this runs once per load: the surface view joins
	 * propertySupport's listeners, this activity becomes the book view's event notifier, and an
	 * ActivityRefreshRunnable runs on the UI thread. Needs propertySupport from onPostCreate.
	 */
	public void onFirstViewReady() {
		this.propertySupport.addPropertyChangeListener(this.surfaceView);
		bookView.setEventNotifier(this);
		runOnUiThread(new ActivityRefreshRunnable(this));
		this.initialized = true;
	}
	
	/**
	 * Builds the first view of the loaded book. A sheet shown for the first time is marked shown
	 * and, on first open, gets the default zoom and is scrolled to the top-left. The book goes to
	 * the book view, rows past the first 30 are prepared on another thread, and this activity
	 * starts listening to the document's events. Action setup, the sheet list refresh (when off
	 * the UI thread) and the pending search are then posted, and the handler runs them in that
	 * order.
	 */
	public void initFirstViewWithModel() {
		DebugFlags.trace("CalcViewerActivity.initFirstViewWithModel().. - " + (System.currentTimeMillis() - startTime));
		if (DebugFlags.isEnabled()) {
			TimeChecker.addRecord("INIT_OPEN", CalcViewerActivity.class.getName() +".initFirstViewWithModel-start");
		}
		this.surfaceView.setThreadPriority(10);
		CVSheet sheet = this.document.getActiveSheet2();
		
		if (this.shownSheets.contains(sheet) == false) {
			this.shownSheets.add(sheet); 
			
			if (firstOpen) {
				sheet.initZoom(this.defaultZoom);
				sheet.setLeftColumn(0);
				sheet.setRowTop(0);
				sheet.setFrozenRows(sheet.frozenRows);
				sheet.setFrozenCols(sheet.frozenCols);
			}
		}
		
		// A failure in setBook is only logged, when debug flags are on, and setup goes on.
		try{
			this.bookView.setBook(document);
		} catch (Exception e) {
	        if (DebugFlags.isEnabled()) {
	            Log.d("Calcdroid", "Exception : BookView.setBook()");
	        }
		}

		// Started on its own thread, so relayout below does not wait for those rows.
		new Thread(new RemainingRowsPrepareRunnable(this)).start();
		this.bookView.relayout();
		
		// From here the document's event dispatcher delivers its events to this activity.
		document.eventDispatcher.support.addPropertyChangeListener(this);
		this.onPropertyChange(CVMutableEvent.create(this, "sheetLoaded", null, Integer.valueOf(currentSheet)));
		
		// for showing the find items
		this.viewState.showFindMenuItems();
		initActionbar();
		if (DebugFlags.isEnabled()) {
			TimeChecker.addRecord("INIT_OPEN", CalcViewerActivity.class.getName() + ".initFirstViewWithModel.handler.initActionBar-end, initWidgets.start");
		}
		
		// Posted rather than run now, so registerActions, initWidgets2 and enableActions run later
		// on the handler's thread.
		getHandler().post(new FirstViewActionSetupRunnable(this));
		
		updateUnhideMenu();
		if (DebugFlags.isEnabled()) {
			TimeChecker.addRecord("INIT_OPEN", CalcViewerActivity.class.getName() + ".initFirstViewWithModel-start");
		}
        
        if (isUiThread()) {
        	refreshSheetNavigation(currentSheet);
        } else {
        	getHandler().post(new CurrentSheetNavigationRefreshRunnable(this));
        }
        
        // The intent's search keyword is handled after the setup posted above.
        getHandler().post(new PendingSearchRunnable(this));
	}
	
	/**
	 * Last loading callback, reached through the document's filter list in LoaderMessageHandler:
	 * it sets allLoaded, tells the loader helper the book is loaded, reapplies the book state when
	 * the active sheet is sheet 0 with base kind 2, and refreshes controller 0.
	 */
	@Override
	public void onEnd() {
		DebugFlags.trace("CalcViewerActivity.allLoaded() end.. - " + (System.currentTimeMillis() - startTime));
		allLoaded = true;
		delegates.markLoaded(document);
        
        CVSheet sheet = document.getActiveSheet2();
		if (sheet.getBaseKind() == 2 && sheet.getSheetIndex() == 0) {
			this.getBookView().applyBookState(sheet);
		}
		
		actionController.getController(0).refresh();
	}
	
	/**
	 * True only when a document context exists and is marked "drm_file".
	 */
	@Override
	public boolean shouldClearClipboard() {
        DocumentContext docContext = DocumentContext.get(document);
        return docContext != null ? docContext.getBoolean("drm_file", false) : false;
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Result 1 from request 6516850 switches the registered PrintAction to output mode with
    	// the returned intent, then hands the result on under that action's id; other result codes
    	// are dropped.
    	if (requestCode == 6516850) {
    		if (resultCode == 1) {
    			ViewAction action = getAction(2131494207);
            	if (action instanceof com.tf.thinkdroid.calc.action.PrintAction) {
            		com.tf.thinkdroid.calc.action.PrintAction printAction = (com.tf.thinkdroid.calc.action.PrintAction) action;
            		printAction.setIntentFromPrint(data);
            		printAction.setMode(com.tf.thinkdroid.calc.action.PrintAction.PRINT_OUTPUT);
            		// The print action's id is forwarded as the request code, so the base class
            		// dispatches the result to that action.
            		super.onActivityResult(printAction.getActionID(), resultCode, data);            		
            	}					
			}
    	} else if (requestCode == 2131493445) {
    		// Request 2131493445, the id RecalcAction is registered under, re-syncs the
    		// hidden-sheet setting through onDocumentReady.
    		onDocumentReady();
    	} else if (requestCode == 2131494208) {
        	if (data != null) {
            	DocumentContext docContext = DocumentContext.get(this.document);
    			MobilePrintJob printJob = new MobilePrintJob(docContext.getFileName(), this, docContext.getFileInfo(), data.getExtras());

            	ExportController controller = new ExportController(this);
            	Bundle options = data.getExtras();

            	String fileName = controller.getFileName();
            	String path = DocumentContext.get(controller.activity.document).getFileInfo().getParentPath() + "/" + fileName;

            	CVDocument xlsDocument = controller.activity.document;
            	 
	        	xlsDocument.getActiveSheet2().cellCache.prepare();        
	        	
            	controller.exportTask = new SheetPrintTask(xlsDocument);
            	controller.exportTask.printEngine = printJob;
            	controller.exportTask.outputFormat = 2;
            	
            	controller.exportTask.addListener(new ExportTask(controller, fileName, path, true));    	    	
            	controller.exportTask.execute(controller.activity, path, Boolean.valueOf(true), Integer.valueOf(0), Integer.valueOf(0), 
            			controller.progressDialog, options);
    		}
    	} else {
    		super.onActivityResult(requestCode, resultCode, data);
    	}
    }
    
    @Override
    public final Countable getCountable() {
    	// while it loads, the book is the loader's (the load's listeners report on it)
    	return document != null || loadHandler == null ? document : loadHandler.document;
    }
    
    /**
     * isActionModeStarted reports whether actionMode is set.
     */
    public final void startSelectionMode() {
    	actionMode = startActionMode(new SelectionActionModeCallback(this));
    }
    
    /**
     * LoaderMessageHandler calls this on message 512; onPostCreate, onResume,
     * onRestoreInstanceState and getThumbnail check the flag.
     */
    static void markFatalError(CalcViewerActivity activity) {
    	activity.hasFatalError = true;
    }
    
	/**
	 * Always logs at DEBUG level, whatever priority is given, with the message followed by the
	 * stack trace.
	 */
	public static void logError(int priority, String message, Throwable e) {
		Log.println(Log.DEBUG, "Calcdroid", message + "\n" + Log.getStackTraceString(e));
	}
    
    private void clearFlag(int mask) {
        visibilityFlags &= ~mask;
    }
    
	/** The file name of the open document, from the intent that opened it; null without one. */
	public final String getDocumentFileName() {
		android.net.Uri data = getIntent().getData();
		return data != null && data.getPath() != null ? new java.io.File(data.getPath()).getName() : null;
	}

	public final CVDocument getDocument() {
		return document;
	}
	
    // helper method for create the refedit dialog
    public final AlertDialog createEditDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View textEntryView = this.getLayoutInflater().inflate(2130903092, null);
        
        EditText editRangeText = (EditText) textEntryView.findViewById(2131493881);
        ViewUtils.limitTextLength(editRangeText, 256);
        ((TextView) textEntryView.findViewById(2131493880)).setText(2131166631);
        
        builder.setTitle(2131166619);
        builder.setView(textEntryView);
        builder.setNegativeButton(2131165394, null);
        builder.setPositiveButton(2131165393, (ReferenceInputAction) this.getAction(2131494202));
        
        AlertDialog dialog = builder.create();
        editRangeText.addTextChangedListener(new ReferenceInputTextWatcher(this, editRangeText, dialog));

        // open the IME here.
        editRangeText.postDelayed(new ReferenceInputKeyboardRunnable(this, editRangeText), 500L);
        
        return dialog;
    }
    
	/**
	 * Mark the flag which means that a document is loaded completely.  
	 */
	public void markFinishedLoad() {
		ContextManager.getInstance().getContext(getType()).setLoaded(true);
	}
	
	/**
	 * Returns whether the hidden sheets flag is set.
	 * @return
	 */
	public final boolean isHidingSheets() {
		// Bit 4 is set by onDocumentReady when the show-hidden-sheets preference is on, so this
		// returns true in that case.
		return hasFlag(4);
	}
    
	/**
	 *	Returns the spreadsheet book view.
	 * @return			the SpreadSheetView
	 */
	public BookView getBookView() {
		return bookView;
	}
	
	/**
	 *	Returns the SurfaceBookView
	 * @return			the SurfaceBookView
	 */
	public final View getSurfaceView() {
		return surfaceView;
	}
	
	/**
	 * Returns the view the activity shows its document in (the book view, once set up).
	 */
	public final View getContentRoot() {
		return containerView;
	}
	
	/**
	 * Returns whether the file is locked by another user or program.
	 */
	public final boolean isDocumentLocked() {
		DocumentContext docContext = DocumentContext.get(document);
		return docContext != null && docContext.isLocked();
	}
	
	/**
	 * 	Hides the side list.
	 */
	public void hideSideList(){
		setSideListVisible(false);
    }
	
	/**
	 * Focuses the surface view.
	 */
	public final void focusSurface() {
		surfaceView.requestFocus();
	}
	
	/**
	 * Getting the selected shapes on Calc.
	 * @return ShapeCollection
	 */
	public final ShapeCollection getSelectedShapes() {
		return selectedShapes;
	}
	
    /**
     * Selects, in list navigation mode only, the list position that sheetIndexes gives for the
     * document's selected sheet.
     */
    public final void selectCurrentSheet() {
		ActionBar actionbar = getActionBar();
		if (actionbar != null) {
			if (actionbar.getNavigationMode() == ActionBar.NAVIGATION_MODE_LIST) {
				actionbar.setSelectedNavigationItem((Integer) sheetIndexes.indexOf(Integer.valueOf(document.getSelectedIndex())));
			}
		}
	}
    
	/**
	 * Returns the current sheet.
	 * @return
	 */
	public final int getCurrentSheet() {
		return currentSheet;
	}
	
	public void onPreSearch() { }
	
	public void onSearchClosed() { }
	
	/**
	 * Returns whether the problems of DRM files exist or not.
	 * If TRUE, that means that app needs upgrading.
	 */
	public final boolean isUpgradeNeededFlag() {
		return isUpgradeNeeded;
	}
	
	public ControllerHolder createActionController2() {
		return new ControllerHolder(this);
	}
	
	public final ControllerHolder getActionController2() {
		return this.actionController;
	}
	
	public CalcPanelController createViewState() {
		return new CalcPanelController(this);
	}
	
	public final CalcPanelController getViewState() {
		return this.viewState;
	}
	
	@Override
	public UndoManager getUndoManager() {
		return null;
	}

    /**
     * Creates the loader on first use, with a CalcDocumentLoaderHelper as its only delegate; the
     * helper is kept in delegates for onEnd and DocumentShowRunnable. Later calls return the same
     * loader until releaseDocument drops it.
     */
    @Override
    public DocumentLoader getDocumentLoader() {
    	if (loadHandler == null) {
    		List loadHandlers = new ArrayList();
    		delegates = new CalcDocumentLoaderHelper(this);
    		loadHandlers.add(delegates);

    		loadHandler = new CalcDocumentLoader(this, loadHandlers);
    	}

    	return loadHandler;
    }
    
	public final void setZoom(float scale) {
		bookView.setZoomFactor(scale);
	}
	
	/**
	 * Loading callback that can run onFirstViewReady early: at once on first open, otherwise only
	 * when row equals the selected sheet's index and column is past that sheet's last cell row.
	 * currentSheet is raised to 0 while it is unset.
	 */
	@Override
	public final void onRange(int row, int column) {
        if (currentSheet < 0) {
            currentSheet = 0;
        }
        
        if ( ! initialized ) {
        	if ( firstOpen ) {
        		onFirstViewReady();
        	}	else if ( document.getSelectedIndex() == row ) {
        		if ( column > document.getActiveSheet2().getLastCellRow() ) {
            		onFirstViewReady();
        		}
        	}
        }
	}
	
	/**
	 * Sets an action visible. 
	 * @param actionId
	 * @param value
	 */
	public void setActionEnabled(int actionId, boolean value) {
		ActionBarController manager = getActionbarManager();
		if (manager != null) {
			manager.setItemVisible(actionId, value);
		}
	}
	
	/**
	 * Called for each "activeSheet" event and from openDocument: a sheet seen for the first time
	 * is added to shownSheets and, on first open, gets the default zoom, so coming back to a sheet
	 * keeps its zoom. The search controller's state is reset.
	 */
	public void onSheetActivated(CVSheet sheet) {
		if (!shownSheets.contains(sheet)) {
			shownSheets.add(sheet);
			if (firstOpen) {
				sheet.initZoom(defaultZoom);
			}
		}
		if (searchController != null) {
			searchController.resetSearching();
		}
	}
	
	/**
	 * Shows a fully loaded book: it leaves full screen, sets currentSheet to the last index and
	 * allLoaded to true, runs onFirstViewReady if needed and activates the active sheet. Only the
	 * first sheet that isn't hidden is marked selected and all others unselected, then the
	 * action-bar items are shown. Called after loading and on restore after a configuration
	 * change.
	 */
	public void openDocument(CVDocument book) {
		if (isFullScreenMode()) {
			setFullScreenMode(false);
		}
		currentSheet = book.getSheetCount() - 1;
		if (!initialized) {
			onFirstViewReady();
		}
		CVSheet sheet = book.getActiveSheet2();
		onSheetActivated(sheet);
		updateSheetMenu(sheet);
		allLoaded = true;
		// only the first visible sheet gets selected
		boolean firstVisible = true;
		for (int i = 0; i < book.getSheetCount(); i++) {
			if (firstVisible && !book.getSheet2(i).isHidden()) {
				book.getSheet2(i).setSelected(true);
				firstVisible = false;
			} else {
				book.getSheet2(i).setSelected(false);
			}
		}
		enableActions();
	}
	
	/**
	 * The first selected shape creates a ShapeRange, and removing the last one sets selectedShapes
	 * back to null.
	 */
	public final void updateShapeSelection(IShape shape, boolean selected) {
		if (selected) {
			if (selectedShapes == null) {
				selectedShapes = new ShapeRange();
			}
			selectedShapes.add(shape);
		} else if (selectedShapes != null) {
			selectedShapes.remove(shape);
			if (selectedShapes.size() == 0) {
				selectedShapes = null;
			}
		}
	}
	
	/**
	 * The book view's shape tracker follows the collection's range, or is cleared for null.
	 */
	public final void setSelectedShapes(ShapeCollection selectedShapes) {
		this.selectedShapes = selectedShapes;
		if (this.selectedShapes == null) {
			getBookView().setShapeTrackerTarget(null);
		} else {
			ShapeRange range = this.selectedShapes.getRange();
			getBookView().setShapeTrackerTarget(range);
		}
	}
	
	public final void addOrientationListener(OrientationChangeListener listener) {
		actionListeners.add(listener);
	}
	
	@Override
	public final void onPropertyChange(PropertyChangeEvent event) {
		propertyChange(event);
	}
	
	/**
	 * Runs the task on the calling thread while holding this activity's monitor, so two tasks
	 * passed here never run at the same time.
	 */
	public final synchronized void runSynchronized(Runnable runnable) {
		runnable.run();
	}
	
	/**
	 * The dialog gets a fixed message string and the given title, and is shown from a runnable
	 * posted to the handler.
	 */
	public final void showMessageDialog(String title) {
		String message = getString(2131165530);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle(title);
		getHandler().post(new MessageDialogShowRunnable(this, builder));
	}
	
	public void onTargetEvent(String eventName, PropertyChangeEvent evt) { }
	
	public final void setProgressVisible(boolean visible) {
		ActionBarController actionbarManager = getActionbarManager();
		if (actionbarManager != null) {
			actionbarManager.setProgressIndicatorVisible(visible);
		}
	}
	
	/**
	 * Returns false when no action is registered under actionId, for instance before
	 * registerActions has run; otherwise runs it with params and returns true.
	 */
	public final boolean executeAction(int actionId, ActionParams params) {
		ViewAction action = getAction(actionId);
		boolean executed;
		if (action == null) {
			executed = false;
		} else {
			action.action(params);
			executed = true;
		}
		return executed;
	}
	
	/**
	 * Inflates the options menu and keeps it in optionsMenu. Items 2131494193 and 2131494194 show
	 * only after initialized; 2131494195 always starts hidden; 2131494196 follows updateUnhideMenu
	 * when a sheet is active and is hidden otherwise. The search item's action view becomes
	 * searchView, with filters, a hint and listeners attached.
	 */
	public boolean createMenuItems(Menu menu) {
		getMenuInflater().inflate(2131689473, menu);
		optionsMenu = menu;
		if (initialized) {
			MenuItem item = menu.findItem(2131494193);
			if (item != null) {
				item.setVisible(true);
			}
			MenuItem item1 = menu.findItem(2131494194);
			if (item1 != null) {
				item1.setVisible(true);
			}
		} else {
			MenuItem item = menu.findItem(2131494193);
			if (item != null) {
				item.setVisible(false);
			}
			MenuItem item1 = menu.findItem(2131494194);
			if (item1 != null) {
				item1.setVisible(false);
			}
		}
		menu.findItem(2131494195).setVisible(false);
		if (document != null && document.sheets != null && document.getActiveSheet2() != null) {
			updateUnhideMenu();
		} else {
			menu.findItem(2131494196).setVisible(false);
		}
		// The menu resource needs a search item whose action view is a SearchView.
		MenuItem searchItem = menu.findItem(2131494194);
		searchItem.setOnActionExpandListener(new SearchActionExpandListener(this));
		searchView = (SearchView) searchItem.getActionView();
		ViewUtils.installSearchViewFilters(this, searchView);
		searchView.setQueryHint(getString(2131165330));
		searchView.setOnQueryTextListener(new SearchQueryTextListener(this));
		return true;
	}
	
	public final boolean isActionModeStarted() {
		return actionMode != null;
	}
	
	public final boolean isSearchExpanded() {
		return optionsMenu != null && optionsMenu.findItem(2131494194).isActionViewExpanded();
	}
	
	/**
	 * Shows item 2131494196 only when the active sheet has frozen ranges; off the UI thread the
	 * same update is posted as an UnfreezeMenuUpdateRunnable.
	 */
	public final void updateUnhideMenu() {
		if (optionsMenu != null && document != null && document.sheets != null && document.getActiveSheet2() != null) {
			if (isUiThread()) {
				optionsMenu.findItem(2131494196).setVisible(document.getActiveSheet2().getHasFrozenRanges());
			} else {
				getHandler().post(new UnfreezeMenuUpdateRunnable(this));
			}
		}
	}
	
	public final boolean isInSelectionMode() {
		return inSelectionMode != null ? inSelectionMode.booleanValue() : false;
	}
	
	public void showZoomLevel(float scale) {
		showZoomPercent(scale, 1000, 0, 0);
	}
	
	protected final void setFlag(int mask) {
		visibilityFlags |= mask;
	}
	
	public void onScrollPosition(int row, int column) { }
	
	/**
	 * Hides item 2131494201 for sheets whose base kind is 2, the rule enableActions also applies.
	 */
	public void updateSheetMenu(CVSheet curSheet){
		if (getActionbarManager() != null) {
			getActionbarManager().setItemVisible(2131494201, curSheet.getBaseKind() != 2);
		}
	}

	/**
	 * A book without settings gets a CVSheetHolder built for it.
	 */
	public final void setDocument(CVDocument book) {
		this.document = book;
        if (book.getSettings() == null) {
        	new CVSheetHolder(book);
        }
        
        // Joins the book's filters, the list LoaderMessageHandler calls onEnd on after a load.
        book.addFilter(this);
		
		this.viewState.setDocument(book);
	}
	
	/**
	 * Switches between cell and shape selection: with no shapes outside selection mode, cell
	 * selection returns and two action-mode items show; with shapes selected in selection mode,
	 * cell selection is turned off and those items hide.
	 */
	public void updateShapeMenu(ShapeCollection shapes) {
		if (getBookView() != null) {
			if (shapes == null) {
				if(getBookView().isSelectionMode() == false) {
					getBookView().setCellSelection(true);
					if (actionMode != null) {
						actionMode.getMenu().findItem(2131494190).setVisible(true);
						actionMode.getMenu().findItem(2131494192).setVisible(true);
					}
				}
			} else if (shapes.size() > 0 && getBookView().isSelectionMode()) {
				getBookView().setCellSelection(false);
				if (actionMode != null) {
					actionMode.getMenu().findItem(2131494190).setVisible(false);
					actionMode.getMenu().findItem(2131494192).setVisible(false);
				}
			}
		}
	}
	
	/**
	 * Dispatches events by name: "touchedDown" focuses the source view, "selction" reports the
	 * active cell, "sheetComplete" updates the sheet menu and list selection, "zoom" shows the
	 * zoom toast, shape events keep selectedShapes in step, sheet changes close the autofilter
	 * list, "hideAllComments" retitles the comments item and "movedBy" can close the search
	 * keyboard. A NullPointerException from any branch is swallowed.
	 */
	public void handleEvent(String eventName, PropertyChangeEvent evt) {
		try {
			if ("touchedDown".equals(eventName)) {
				onTouchedDown ((View) evt.getSource ()); 
			} else if ("touchedUp".equals(eventName)) {
				// nothing to do
			} else if ("selction".equals(eventName)) {
				if (bookView != null && bookView.getActiveSheet() != null) {
					Selection2 sel = bookView.getActiveSheet().getSelection();
					if(sel != null)
					onScrollPosition (sel.getActiveRow(), sel.getActiveCol());
				}
			}  else if ("sheetComplete".equals(eventName)) {
				CVSheet sheet = (CVSheet) evt.getNewValue();
				if (sheet != null) {
					updateSheetMenu(sheet);
				}
				selectCurrentSheet();
			} else if ("zoom".equals(eventName)) {
				showZoomLevel(getZoom());
			} else if ("shapeSelection".equals(eventName)) {
				// Ignored while shapeSelecting is set. A deselect event is skipped while the shape
				// still reports itself selected, and a select event counts only when it does, so
				// the set follows the shapes' own state.
				if(shapeSelecting) {
					return;
				}
				
				if (evt.getNewValue() == null) {
					IShape oldShape = ((IShape) evt.getOldValue());
					if (oldShape.isSelected()) {
						return;
					}
					updateShapeSelection(oldShape, false);
				} else {
					IShape newShape = ((IShape) evt.getNewValue());
					if (newShape.isSelected()) {
						updateShapeSelection(newShape, true);
					} else {
						return;
					}
				}
				
			} else if ("shapeSelectionUpdate".equals(eventName)) {

				// Both branches reapply the current selection, so the book view's shape tracker
				// matches it.
				if (selectedShapes == null) {
					setSelectedShapes(null);
				} else {
					setSelectedShapes(selectedShapes);
				}

				updateShapeMenu(selectedShapes);
			} else if ("viewCurrentSheetRightToLeft".equals(eventName) || 
							"activeSheet".equals(eventName)) {
				hideSideList();
			} else if ("hideAllComments".equals(eventName)) {
				if ((Boolean) evt.getNewValue()) {
					this.getActionbarManager().setItemTitle(2131493455, this.getResources().getString(2131166625));
				} else {
					this.getActionbarManager().setItemTitle(2131493455, this.getResources().getString(2131166624));
				}
			} else if ("movedBy".equals(eventName)) {
				if (optionsMenu != null) {
					MenuItem searchItem = optionsMenu.findItem(2131494194);
					if (searchItem != null && searchItem.isActionViewExpanded()) {
						// The search keyboard closes only when the view moved on both axes while
						// it is up; a purely horizontal or vertical move keeps it open.
						java.awt.Point delta = (java.awt.Point)evt.getNewValue();
						if (delta.x != 0 && delta.y != 0 && keyboardVisible) {
							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		    				onSearchClosed();
							searchView.clearFocus();
						}
					}	
				}

			}
		} catch (NullPointerException e) {
		}
	}
	
	/**
	 * Starts a SheetRecalcTask, with this activity in both roles, for all sheets or only the
	 * current one.
	 */
	public void loadSheetsAsync(boolean isAllSheets) {
		new SheetRecalcTask(this, this).execute(new Boolean[]{Boolean.valueOf(isAllSheets)});
	}
	
	/**
	 *  Sets the side list visible or gone.
	 * @param visible
	 */
	public final void setSideListVisible(boolean visible) {
		// The list is removed from or added to sideContainer, not only hidden. Hiding first checks
		// that it is a child; showing adds it without checking, and Android's addView rejects a
		// view that already has a parent, so callers check isSideListShown first, as showShapeMenu
		// does.
		if (visible == false) {
			if (sideContainer != null && listView != null && sideContainer.indexOfChild(listView) != -1) {	        	
				listView.setVisibility(View.INVISIBLE);
				sideContainer.removeView(listView);
			}
        } else {
        	if (sideContainer != null && listView != null) {
        		listView.setVisibility(View.VISIBLE);
        		sideContainer.addView(listView);
        	}
        }
	}
	
	/**
	 * Returns the whether the the given flag is set.
	 * @param mask
	 * @return
	 */
	public final boolean hasFlag(int mask) {
		// True only when every bit of mask is set: with flags 5, hasFlag(4) is true and hasFlag(6)
		// is false.
		return (visibilityFlags & mask) == mask;
	}
    
	/**
	 * This activity becomes the manager's prepare-menu listener (onPrepareOptionsMenu, which
	 * always returns true), and setupActionbar adds the fixed items.
	 */
	@Override
	public void createActionbarManager() {
		ActionBarController actionbarManager = com.tf.thinkdroid.common.widget.actionbar.ActionBarBase.create((ActionFrameWorkActivity)this);
		actionbarManager.setPrepareMenuListener(this);
		setActionbarManager(actionbarManager);
		setupActionbar();
	}
	
	@Override
	public StateUpdater createStateUpdater() {
		return null;
	}
	
	public final void setInSelectionMode(boolean value) {
		inSelectionMode = value;
	}
	
	@Override
	public boolean isReadOnly() {
		return false;
	}
	
	/**
	 * Turns on animation, selects item 0 and sets the prepare-menu listener again.
	 */
	public void initActionbar() {
		ActionBarController manager = getActionbarManager();
		manager.setAnimated(true);
		manager.selectItem(0);
		manager.setPrepareMenuListener(this);
	}
	
	/**
	 * Maps each action-bar and menu id to its action; onKeyDown, executeAction,
	 * onOptionsItemSelected and createEditDialog look actions up by these ids.
	 * FirstViewActionSetupRunnable runs this once, guarded by bit 1 of visibilityFlags. The three
	 * CalcShareAction instances differ only in their last argument: 0, 1 or 2.
	 */
	public void registerActions() {
		putAction(2131494206, new SendAction(this, 2131494206));
        putAction(2131494200, new ShareFileAction(this, 2131494200, actionController));
        putAction(2131494205, new OpenPreferencesAction(this, 2131494205));
        putAction(2131494194, new ToggleFormulaBarAction(this, 2131494194));
        putAction(2131494204, new ToggleFullScreenAction(this, 2131494204));
        putAction(2131494199, new EmailFileAction(this, 2131494199, actionController));
        putAction(2131494198, new SaveDocumentAction(this, 2131494198));
        putAction(2131494203, new ShowZoomDialog(this, 2131494203));
        putAction(2131494202, new ReferenceInputAction(this, 2131494202));
        putAction(2131493446, new ScrollKeyAction(this, 2131493446));
        putAction(2131493447, new CursorMoveAction(this, 2131493447));
        putAction(2131493445, new RecalcAction(this, 2131493445));
        putAction(2131493450, new CalcShareAction(this, 2131493450, 0));
        putAction(2131493451, new CalcShareAction(this, 2131493451, 1));
        putAction(2131493452, new CalcShareAction(this, 2131493452, 2));
        putAction(2131493453, new CopyCellAction(this, 2131493453));
        putAction(2131493454, new FreezePanesAction(this, 2131493454));
        putAction(2131493455, new ToggleCommentsAction(this, 2131493455));
        putAction(2131494207, new com.tf.thinkdroid.calc.action.PrintAction(this, 2131494207));
        putAction(com.lordedor.pansy3d.R.id.calc_menu_sheet_list, new com.tf.thinkdroid.calc.action.ShowSheetList(this, com.lordedor.pansy3d.R.id.calc_menu_sheet_list));
	}
	
    @Override
    public String getApplicationName() {
        return this.getString(2131165189);
    }
	
    /**
     * Creates the handler through ensureHandler on first use.
     */
    @Override
    public Handler getHandler() {
    	if (uiHandler == null) {
    		ensureHandler();
    	}
    	return uiHandler;
    }
    
	@Override
	public int getLayoutID() {
		return 2130903080;
	}
    
    /**
     * Returns the selection only when it is exactly one CVHostControlShape; null for no shape,
     * several shapes or another shape type.
     */
    public IShape getSelectedShape() {
    	if(selectedShapes != null) {
	    	if (selectedShapes.size() == 1) {
	    		IShape shape = selectedShapes.getShape(0);
	    		if (shape instanceof CVHostControlShape) {
	    			return shape;
	    		} else {
	    			return null;
	    		}
	    	} else {
	    		return null;
	    	}
		} else {
			return null;
		}
    }
    
    /**
     * Context type 1, used with ContextManager in onPostCreate, markFinishedLoad and
     * isLoadFinished.
     */
    @Override
    public int getType() {
        return 1;
    }
    
    public final ListView getListView() {
        return listView;
    }
    
    public final BookView getBookViewOrNull() {
        return bookView;
    }
    
	/** Listeners told of each user interaction with the screen (see addProgressListener). */
	private final List<ProgressListener> progressListeners = new ArrayList<ProgressListener>();

	/** Tells the listener of each user interaction from now on, until the screen is gone. */
	public final void addProgressListener(ProgressListener listener) {
		// A listener added twice is kept once, so it is told once per interaction.
		if (!progressListeners.contains(listener)) {
			progressListeners.add(listener);
		}
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Android calls onUserInteraction for each key, touch or trackball event sent to the
		// activity, so each listener's onProgress runs that often.
		for (int i = 0; i < progressListeners.size(); i++) {
			progressListeners.get(i).onProgress();
		}
	}

    public final boolean isLoadFinished() {
        return ContextManager.getInstance().getContext(getType()).isLoaded();
    }
    
    /**
     * Does nothing without a keyword; otherwise expands the search item, makes a new
     * FindController in replace mode, sets the keyword and runs onNext once.
     */
    public void runPendingSearch() {
        if(searchKey == null || searchKey.isEmpty()) {
            return;
        }
        onSearchRequested();
        searchController = createSearchController();
        searchController.enableReplaceMode(true);
        searchController.onKeywordChange(searchKey);
        searchController.onNext();
    }

	/**
	 * create the sheet Key handler
	 * 
	 * @return
	 */
	public final ActivityHandler createLoadHelper() {
		return new KeyHandler(this);
	}
	
	@Override
	public final void initWidgets() {
		findViews();
	}
	
	public final float getDefaultZoom() {
		return this.defaultZoom;
	}
	
	/**
	 * Clears the selection on the back key event
	 */
	@Override
	public void onBackPressed() {
		if (this.viewState.canHandleBack()) {
			this.viewState.onSelectionChanged(false);
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		TfPdfExporter.setSuppressed(false);
        // The action bar flag is true from Honeycomb on.
        initActivity(savedInstanceState, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB));
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
	    	// Dialog 259 asks for a password; cancel and approval go to the loader, so loadHandler
	    	// must exist when the dialog is first made. LoaderMessageHandler shows it on message
	    	// 259 and removes it after the load.
	    	case 259: {
	            // create and configure the input dialog
	            InputDialog inputDialog = new InputDialog(this);
	            dialog = inputDialog;
	            inputDialog.setPasswordMode(true);
	            inputDialog.setCancelable(true);
	            inputDialog.setOnCancelListener(this.loadHandler);
	            inputDialog.setApprovalListener(this.loadHandler);
	            break;
	    	}
	        	
	    	// Dialog 263 lists the items from dialogItemsResId; onOptionsItemSelected opens it for
	    	// item 2131494193.
	    	case 263: {
	    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            builder.setTitle(2131165317);
	            builder.setItems(dialogItemsResId, new ShareDialogClickListener(this));
	            
	    		AlertDialog shareDialog = builder.create();
	    		dialog = shareDialog;
	    		shareDialog.getListView().setSelector(2130837514);
	    		break;
	    	}
	        	
	    	// Dialog 264 is the cell reference input from createEditDialog.
	    	case 264:
	    		dialog = this.createEditDialog();
	    		break;
	    	
	    	default:
	    		dialog = super.onCreateDialog(id);
	    		break;
		}
		
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		createMenuItems(menu);
		super.onCreateOptionsMenu(menu);
        return true;
	}
	
	@Override
	public void onDestroy() {
		DebugFlags.trace("CalcViewerActivity.onDestroy()");
		// The surface view stops getting property changes and stops rendering before the base
		// teardown.
		if (propertySupport != null) {
			propertySupport.removePropertyChangeListener(surfaceView);
		}
        if (this.surfaceView != null) {
        	this.surfaceView.stopRendering();
        }
		
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = true;
		int id = item.getItemId();
		// Runs the search with the current query and moves to the next match; searchController
		// must already be set.
		if (id == 2131494195) {
			if(searchView != null) {
				searchView.clearFocus();
				searchController.onKeywordChange(searchView.getQuery());
				searchController.onNext();
			}
		} else if (id == 2131494193) {
			showDialog(263);
		} else if (id == 2131494196) {
			getAction(2131493454).action(null);
			item.setVisible(false);
		} else if (getAction(id) != null) {
			// the other items run the action registered under their id
			res = getAction(id).onMenuItemClick(item);
		} else {
			res = super.onOptionsItemSelected(item);
		}
		return res;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(ActionBarController actionBar) {
		return true;
	}

	/**
	 * Expands the search action view when the menu exists, and always reports the request as
	 * handled.
	 */
	@Override
	public boolean onSearchRequested() {
		super.onSearchRequested();
		if (optionsMenu != null) {
			MenuItem submitItem = optionsMenu.findItem(2131494194);
	        submitItem.expandActionView();
		}
        return true;
	}

	public void onTouchedDown(View view) {
		if ( ! view.hasFocus() ) {
			view.requestFocus();
		}
	}
	
    /**
     * Needs the layout from getLayoutID; the global-layout listener keeps keyboardVisible current.
     */
    public void findViews() {
    	surfaceView = (SurfaceBookView) findViewById(2131493442);
    	bookView = surfaceView.getBookView();
        
        surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityLayoutListener(this));
    }
	
	/**
	 * Central event path: an event from another thread is posted to the handler and handled later.
	 * Events whose propagation id is "target:activity" go only to onTargetEvent; others update
	 * shownSheets on "activeSheet", pass through handleEvent and then reach each listener on
	 * propertySupport, such as the surface view. A NullPointerException on the way is printed and
	 * dropped.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		try {
			if( ! isUiThread() ) {
				 getHandler().post( new PropertyChangeRunnable( this , e ) );
				 return;
			}
			
			String name = e.getPropertyName();
			
			if ( e.getPropagationId() == "target:activity" ) {
				onTargetEvent(name, e);				
			} else {
				if(name == "activeSheet") {
					onSheetActivated((CVSheet) e.getNewValue());
				}
				handleEvent(name, e);
				propertySupport.firePropertyChange(e);
			}
		} catch (NullPointerException ne){
			ne.printStackTrace();
		}
	}
	
	/** The document's events (added in allLoaded) go the same way as the view's. */
	@Override
	public void propertyChange(CVEvent cve, int propertyIndex) {
		propertyChange(cve);
	}

	/**
	 * Asks the drawing thread for one more frame: the event, which no view handles, wakes it and
	 * it draws.
	 */
	public final void requestRender() {
		if (surfaceView != null) {
			surfaceView.propertyChange(new PropertyChangeEvent(this, "requestRender", null, null));
		}
	}

	/** Shows the sheets once the first frame is drawn: the progress view goes away. */
	public final void show() {
		getHandler().post(new DocumentShowRunnable(this));
	}

	/** Shows a dialog from any thread (the loader's thread asks for the progress dialog). */
	public final void openDialog(final int id) {
		runOnUiThread(() -> showDialog(id));
	}

	public final FindController getLoadController() {
    	return this.searchController;
    }
	
	/**
	 * Inflates the autofilter list layout into the side container, sets the zoom limits from the
	 * first and last zoom levels, sets up the list, starts it detached and makes bookView the
	 * content view. An exception is printed and the rest of the setup skipped.
	 */
	public void initWidgets2() {
	    try {
	        sideContainer = (ViewGroup) findViewById(2131493441);
	        getLayoutInflater().inflate(2130903049, sideContainer, true);
	        
	        // limit the valid zoom
	        bookView.setZoomLimits(zoomLevels[0], zoomLevels[zoomLevels.length -1]);
	        
	        listView = (ListView) findViewById(2131493764);
	        listView.setBackgroundResource(2130837680);
	        listView.setOnItemClickListener(new AutoFilterOptionClickListener(this));
	        
	        // The list starts detached; showShapeMenu attaches it when a filter is opened.
	        setSideListVisible(false);
	        
            setContainerView(bookView);
	    } catch (Exception exp) {
	        exp.printStackTrace();
	    }
	}
	
	public void refreshBookView() {
        BookView view = getBookView();
        view.applyBookState(view.getActiveSheet());
	}
	
	public final void showSearchBar() {
		// Same as the first entry of the autofilter list: loadSheetsAsync for all sheets.
		loadSheetsAsync(true);
     }
	
	public final void hideSearchBar() {
		loadSheetsAsync(false);
    }
	
	/**
	 * Returns the whether the side list shows or not.
	 * @return
	 */
	public final boolean isSideListShown() {
		// Shown means attached to sideContainer and VISIBLE; setSideListVisible changes both
		// together.
		return sideContainer != null && listView != null && 
					sideContainer.indexOfChild(listView) != -1 && listView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Adds six items with their titles, four of them with icons; enableActions later makes them
	 * visible.
	 */
	public void setupActionbar() {
		ActionBarController actionbarManager = getActionbarManager();
		Resources res = this.getResources();
		
		actionbarManager.addItem(2131494200, res.getString(2131165315), null, true);
		actionbarManager.addItem(2131494202, res.getString(2131166619), res.getDrawable(2130838135), true);
		actionbarManager.addItem(2131494203, res.getString(2131165319), res.getDrawable(2130838148), true);
		actionbarManager.addItem(2131493455, res.getString(2131166624), null, true);
		actionbarManager.addItem(2131494205, res.getString(2131165322), res.getDrawable(2130838138), true);
		actionbarManager.addItem(2131494206, res.getString(2131165328), res.getDrawable(2130838122), true);
	}
	
	public FindController createSearchController() {
		return new FindController(this);
	}
	
	public FilterFactory createActionSet() {
		return new LoaderFactory();
	}
}
