/*
 * Connects a native word-processing engine (WriteInterface) to the Android views and opens the
 * document named by the launching intent. It also receives the engine's callbacks for loading,
 * layout, shapes, find, replace and save through the WriteDocument methods, and passes most of
 * them on to a WriteEventHandler. onCreate builds the views and managers. The first onResume loads
 * the engine, sets up the UI managers and event handler once, then opens the document on a worker
 * thread. onPause stops loading or layout, and onDestroy saves a thumbnail and releases views and
 * receivers. mStatus and loadState are shared by the callbacks and lifecycle methods, and
 * subclasses provide the managers through abstract factory methods.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Files;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.common.api.ContextOwner;
import com.tf.common.awt.AwtToolkit;
import com.tf.common.font.AndroidFontExtracter;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.font.FontManager;
import com.tf.common.framework.context.ActionContext;
import com.tf.common.i18n.LocaleUtil;
import com.tf.ni.Bounds;
import com.tf.ni.NativeConstants;
import com.tf.ni.NativeInterface;
import com.tf.ni.Position;
import com.tf.thinkdroid.common.app.ActionController;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionHost;
import com.tf.thinkdroid.common.app.StateUpdater;
import com.tf.thinkdroid.common.app.ActionbarStateController;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.font.InitializeFontActivity;
import com.tf.thinkdroid.common.helper.ALCHelperFactory;
import com.tf.thinkdroid.common.helper.AbstractALCHelper;
import com.tf.thinkdroid.common.helper.SBeamCallback;
import com.tf.thinkdroid.common.helper.SBeamHelper;
import com.tf.thinkdroid.common.helper.SBeamUriObserver;
import com.tf.thinkdroid.common.sensor.RearGestureDetector;
import com.tf.thinkdroid.common.spopup.SPopupActionHandler;
import com.tf.thinkdroid.common.util.ActionUtils;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.DeviceVendor;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MediaScanHelper;
import com.tf.thinkdroid.common.util.MediaSource;
import com.tf.thinkdroid.common.util.ThumbnailUtils;
import com.tf.thinkdroid.common.util.TimedToast;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.common.widget.OnPrepareOptionsMenuListener;
import com.tf.thinkdroid.common.widget.actionbar.AndroidAPILevel11;
import com.tf.thinkdroid.scribblepad.ScribblePadHandler;
import com.tf.thinkdroid.sdk.receiver.OfficeSDKBroadCastUtil;
import com.tf.thinkdroid.write.ni.ActionModeChangeListener;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteFilterListener;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.action.IWriteActionManager;
import com.tf.thinkdroid.write.ni.action.TtsHelper;
import com.tf.thinkdroid.write.ni.ui.IDocPassword;
import com.tf.thinkdroid.write.ni.ui.IWriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.IWriteStatusManager;
import com.tf.thinkdroid.write.ni.ui.IWriteUIManager;
import com.tf.thinkdroid.write.ni.ui.PasswordDialog;
import com.tf.thinkdroid.write.ni.ui.SelectionHandler;
import com.tf.thinkdroid.write.ni.util.WriteMemoryMonitor;
import com.tf.thinkdroid.write.ni.view.WritePreviewView;
import com.tf.thinkdroid.write.ni.view.WriteScrollView;
import com.tf.thinkdroid.write.ni.view.WriteView;
import com.tf.thinkdroid.write.ni.widget.ViewerShapeSelectionHandler;
import com.tf.thinkdroid.write.ni.widget.WriteTextEncodingDialog;
import com.tf.thinkdroid.write.ni.widget.WriteViewerShapeSelectionHandler;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public abstract class AbstractWriteActivity extends ActionFrameWorkActivity implements
		ContextOwner, ActionHost, SBeamCallback, RearGestureDetector.OnFlingListener, OnPrepareOptionsMenuListener, WriteDocument,
		WriteMemoryMonitor.MemoryMonitorListener {


	/**
	 * Thumbnail width in pixels; saveThumbnail and saveBackupThumbnail scale the second side from
	 * the first page's aspect ratio.
	 */
	private static final int DEFAULT_THUMBNAIL_WIDTH = 400;

	/**
	 * Values of mActivationStatus: onResume moves NEEDED to PASSED, and the activation request
	 * code handled in onActivityResult also sets PASSED.
	 */
	public static final int ACTIVATION_NEEDED = 0;
	public static final int ACTIVATION_WAITING = 1;
	public static final int ACTIVATION_PASSED = 2;

	private static final String TFM_MIMETYPE_FOR_SBEAM = "text/DirectSharePolarisViewer";

	/**
	 * Values of mActionMode; setActionMode reports every change between them to the registered
	 * ActionModeChangeListeners.
	 */
	public static final int ACTION_MODE_VIEWER_DEFAULT = 0;
	public static final int ACTION_MODE_VIEWER_SELECTION = 1;
	public static final int ACTION_MODE_VIEWER_FIND = 2;

	/**
	 * What value mMessageHandler receives from onSizeChanged; resending it with a delay folds a
	 * burst of size changes into one message.
	 */
	public static final int MESSAGE_ON_SIZE_CHANGED = 218742;


	/**
	 * Ids given to onCreateDialog, which builds the matching dialog builder lazily and reuses it
	 * afterwards.
	 */
	public static final int DIALOG_ZOOM_LIST = 257;
	public static final int DIALOG_GOTO = 258;

	private static final String TAG = "AbstractWriteActivity";

	private static final boolean DEBUG = false;

	/**
	 * Incremented by every onCreate and only logged; nothing in this class decrements it.
	 */
	static int INSTANCE_COUNT = 0;

	/**
	 * Values of mStatus: FILTERING while a load runs, LAYOUTING while the engine paginates,
	 * DEFAULT when idle or saving, NONE after a load is cancelled.
	 */
	protected static final int STATE_NONE = 0;
	protected static final int STATE_DEFAULT = 1;
	protected static final int STATE_FILTERING = 2;
	protected static final int STATE_LAYOUTING = 3;

	/**
	 * Static, so initStatically runs once per process for the first activity; later instances
	 * reuse the process-wide engine setup.
	 */
	public static boolean init = false;
	protected boolean mInitFont;
	/**
	 * Static flag set by initDelay; once true, every later onResume checks the font bundle instead
	 * of loading the engine again.
	 */
	private static boolean initDelay = false;

	protected boolean finishing = false;

	/**
	 * When set, the next finish() skips the save prompt and clears the flag, so it covers a single
	 * call.
	 */
	protected boolean callSuper = false;
	public static boolean mShowingKeyboard = false;
	protected boolean isLayoutStopped = false;
	private boolean mIsCreateThumbnail;
	private boolean mIsCreateBackupBitmap;
	private boolean mIsInitUI;
	private boolean mReadyNativeView;
	private boolean mIsLowMemory;
	protected boolean mIsLockSizeChanged;
	protected boolean mChangeBluetoothState = false;



	/**
	 * Null until the first isPreviewMode call, which caches the answer from the launching intent's
	 * action.
	 */
	private Boolean isPreviewMode = null;
	/**
	 * Guards the one-time creation of the UI, status manager and event handler in onResume.
	 */
	private boolean initDelayUI = false;
	/**
	 * Both set true when the engine starts filtering or layout; only their setters clear them
	 * again.
	 */
	private boolean isFiltering, isLayouting;


	public String mFindKey;
	boolean mIsDrawFindArea = false;

	protected boolean mIsStopDrawingView;

	protected boolean isShowKeyboardonShape = false;
	/**
	 * Position of the last generic motion event (hover or mouse), stored by
	 * dispatchGenericMotionEvent.
	 */
	private boolean mMouseRightPressed;
	private MotionEvent mMouseRightEvent;
	private float mHoverX;
	private float mHoverY;
	public boolean isPrintPreviewMode = false;

	/**
	 * It indicates the Action mode, like ACTION_MODE_VIEWER_DEFAULT or ACTION_MODE_VIEWER_FIND
	 */
	private int mActionMode;

	public boolean dragNDrop;

	/**
	 * 0 when nothing is open, 1 while openNewDocument runs, 2 after a successful load;
	 * openNewDocument only starts an open when it is 0.
	 */
	private int loadState;
	/**
	 * Raw list of ActionModeChangeListener objects, cast back on each notification in
	 * setActionMode.
	 */
	private ArrayList actionModeChangeListeners = new ArrayList();

	private AndroidAPILevel11 mAndroidAPILevel11;

	public IWriteActionManager mWriteActionManager;

	public IWriteUIManager mWriteUIManager;

	protected IWriteStatusManager mWriteStatusManager;

	public WriteView writeView;
	public WriteScrollView writeScrollView;
	public WritePreviewView writePreviewView;
	public WriteInterface writeInterface;

	public DocumentSessionManager documentSessionManager;

	WriteEventHandler eventHandler;

	private WriteFilterListener filterListener;

	/**
	 * Holds both BroadcastReceivers and InputDeviceListeners added by the keyboard preparers;
	 * onDestroy unregisters each by its runtime type.
	 */
	private ArrayList mReceivers;

	private SBeamHelper mSbeamHelper = null;

	protected SBeamUriObserver mSbeamObserver = null;

	protected Menu actionBarMenu;

	protected View mActivityRootView;

	private int mActivationStatus = 0;

	protected int mStatus = 0;

	TimedToast mToast;

	/**
	 * Bound to the main looper so messages sent from any thread, such as MESSAGE_ON_SIZE_CHANGED,
	 * reach AbstractWriteActivity$MessageCallback on the UI thread.
	 */
	Handler mMessageHandler = new Handler(Looper.getMainLooper(), new AbstractWriteActivity$MessageCallback(this));

	/**
	 * Text encoding handed to the DocumentSessionManager when a document opens;
	 * closeCurrentDocument clears it with the session.
	 */
	protected String encoding;

	public Dialog finishSaveDialog;

	/** Memory monitor that will monitor memory usage and collect garbage. **/
	protected WriteMemoryMonitor mMemoryMonitor;

	public boolean mActivityHided;

	public int mOrientation;

	protected boolean mDocOpened;

	protected boolean mExistsTargetPath;

	private RearGestureDetector rearGD = null;

	/**
	 * Stays -1 until the engine reports a document through onDocumentCreated or onFilterStarted;
	 * openNewDocument resets it to -1 before each open.
	 */
	private int docId = -1;

	public String mTargetPath;

	/**
	 * Reused output buffer for getModifiedBounds, so onDocumentModified does not allocate on every
	 * edit.
	 */
	private Bounds modifiedBounds = new Bounds();

	/**
	 * Stays -1 until setTotalPageCount runs; with -1, onFlingUp never pages forward because no
	 * page index is below -2.
	 */
	private int mTotalPageCount = -1;

	protected DocumentSession session;

	private ViewGroup rootView;

	private AbstractWriteActivity$Goto gotoDialogBuilder;

	private AbstractWriteActivity$ZoomList zoomListDialogBuilder;

	/**
	 * Where the engine writes during a save: onPreSave sets it, and onFilterEnded copies it to
	 * mTargetPath, deletes it and clears it.
	 */
	protected String mTempSaveFilePath = null;
	/**
	 * Runs once on the UI thread at the start of onPostSave, then is dropped.
	 */
	private Runnable mAfterSaveJob;

	public boolean mSaved;
	private boolean saveForPrint = false;
	/**
	 * True from onReplaceStarted until onReplaceFinished posts its result job.
	 */
	public boolean onReplace = false;

	private boolean mIsFittedZoom;

	public boolean mIsShowZoomToast;

	private boolean mSyncExportMode;

	public boolean getShowingKeyboardonShape() {
		return isShowKeyboardonShape;
	}

	public void setShowingKeyboardonShape(boolean isShowKeyboardonShape) {
		this.isShowKeyboardonShape = isShowKeyboardonShape;
	}

	/**
	 * Records the pointer position before normal dispatch so hover-based features can read where
	 * the mouse or stylus last was.
	 */
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		mHoverX = event.getX();
		mHoverY = event.getY();
		return super.dispatchGenericMotionEvent(event);
	}

	/**
	 * Keyboard focus navigation: Alt+A and Tab move focus between the document, other views, the
	 * speech control and the action bar; all other keys go to normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Alt + A toggles focus between the document and the action bar
			if (!event.isCtrlPressed() && !event.isShiftPressed() && event.isAltPressed() && event.getKeyCode() == KeyEvent.KEYCODE_A) {
				// Alt alone must be held; ctrl or shift turns this into an ordinary key. A press
				// while the document lacks focus focuses it, the next one moves to the action bar,
				// and both consume the key even when no target view exists.
				if (!writeView.isFocused()) {
					writeView.requestFocus();
					return true;
				}
				View actionbarView = getActionbarManager().getFocusTargetView();
				if (actionbarView != null) {
					actionbarView.requestFocus();
				}
				return true;
			}
			// Tab only gets special handling while focus is outside the document view; inside it,
			// the key goes on to the view as text input.
			if (event.getKeyCode() == KeyEvent.KEYCODE_TAB && !writeView.hasFocus()) {
				View currentFocus = getCurrentFocus();
				View nextView = currentFocus == null ? null : currentFocus.focusSearch(View.FOCUS_FORWARD);
				// The speech control is looked up on each Tab so its hover highlight can be
				// cleared when focus moves past it.
				View ttsView = findViewById(2131493717);
				if (nextView != null && !nextView.equals(writeView)) {
					if (ttsView.isHovered()) {
						ttsView.setHovered(false);
					}
					// Forcing focusable, also in touch mode, lets requestFocus succeed on views
					// that are not focusable by default.
					nextView.setFocusable(true);
					nextView.setFocusableInTouchMode(true);
					nextView.requestFocus();
					return true;
				}
				// Once the forward search reaches the document or nothing, focus goes to the
				// speech control while speech plays, otherwise to the action bar.
				View actionbarView = getActionbarManager().getFocusTargetView();
				if (ttsView != null && mWriteActionManager.getTtsHelper().isSpeaking()) {
					ttsView.requestFocus();
					ttsView.setHovered(true);
					return true;
				}
				if (actionbarView != null) {
					actionbarView.requestFocus();
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Creation order matters: the window feature must be requested before content is set, views
	 * exist before the managers, and the action performer needs the managers.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		super.onCreate(savedInstanceState);

		mAndroidAPILevel11 = new AndroidAPILevel11(this);

		// Binds the native engine singleton to this activity and finds the three document views,
		// so writeView and the others exist before the managers below are built.
		initContentView();

		INSTANCE_COUNT ++;
		Log.d(TAG, "onCreate - INSTANCE_COUNT = " + INSTANCE_COUNT);
		mWriteActionManager = createWriteAcionManager();
		mWriteUIManager = createUIManager();

		setActionPerformer(createActionPerformer());

		rearGD = new RearGestureDetector(this, this);

		// This helper receives every onCreate, onResume, onPause, touch and focus event of this
		// activity and is released in onDestroy.
		mALCHelper = ALCHelperFactory.getHelper(this);
		mALCHelper.onCreate(savedInstanceState);

		DeviceVendor.isSamsung();

		mWriteActionManager.getTtsHelper().initUI();
		mReceivers = new ArrayList();

		// The base isUsedMemoryMonitor returns false, so the monitor only runs when a subclass
		// turns it on.
		if (isUsedMemoryMonitor()) {
			mMemoryMonitor = new WriteMemoryMonitor(this);
			mMemoryMonitor.start();
		}

		/* init. */
		this.mIsCreateThumbnail = false;
		this.initDelayUI = false;
		// Search text from the launching intent; handleFindKey runs it once the document is
		// loaded.
		this.mFindKey = getIntent().getStringExtra("search-key");
		mOrientation = getResources().getConfiguration().orientation;
		this.mReadyNativeView = false;
		ActionContext.setActivity(this);

		// The root view is kept for onSizeChanged, which compares its measured size with the
		// screen size.
		View actionbarView = findViewById(R.id.write_view);
		if(actionbarView != null) {
			mActivityRootView = actionbarView.getRootView();
			SamsungUtils.checkWindowState(this, actionbarView);
		}


		this.mIsLowMemory = false;
	}

	/**
	 * Only logs; low-memory handling happens in onLowMemory and in the engine callback
	 * onLowNativeMemory.
	 */
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		Log.d("PH", "Called onTrimMemory(" + level + ")");
	}

	/**
	 * The system low-memory signal takes the same path as the engine's own low-memory report.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		onLowNativeMemory();
		Log.d("PH", "Called onLowMemory()");
	}

	/**
	 * The engine is a process-wide singleton: it is only created when none exists, and each
	 * activity makes itself the active document so engine callbacks reach the newest one.
	 */
	protected void initContentView() {

		writeInterface = (WriteInterface) NativeInterface.getInstance();

		if (writeInterface == null) {
			writeInterface = new WriteInterface();
			NativeInterface.setInstance(writeInterface);
		}

		writeInterface.setActiveDocument(this);

		if (!init) {
			init = true;
			this.initStatically();
		}

		// Layout id comes from getLayoutID; the ids looked up in initWriteView must exist in that
		// layout.
		setContentView(getLayoutID());
		rootView = (ViewGroup) findViewById(android.R.id.content);
		rootView.setBackgroundColor(getResources().getColor(R.color.documentViewBackground));

		initWriteView(); // create ScrollView / View / PreviewView
	}

	public void initSoftKeyboardListener() {

	}

	/**
	 * Process-wide setup run once via the static init flag: display resolution, storage and
	 * clipboard paths for the engine, then the font extracter and font manager.
	 */
	public void initStatically() {

		setCommonConfigurations();
		String path = getFileStoragePath();
		writeInterface.setFileStoragePath(path);
		path = getClipboardPath();
		writeInterface.setClipboardPath(path);

		AndroidFontExtracter.setInstance(new AndroidFontExtracter(getApplicationContext()));
		FontManager.setFontManager(new AndroidFontManager());
	}

	/**
	 * writeView starts invisible and focusable in touch mode; showView makes it visible once a
	 * document can be drawn.
	 */
	public void initWriteView() {
		writeView = (WriteView) findViewById(R.id.write_view);
		writeView.setFocusable(true);
		writeView.setVisibility(View.INVISIBLE);
		writeView.setFocusableInTouchMode(true);
		writeView.setWriteInterface(writeInterface);
		writeView.setDocument(this);

		writeScrollView = (WriteScrollView) findViewById(R.id.scroll_view);
		writeScrollView.setWriteInterface(writeInterface);
		writeScrollView.setDocument(this);

		writePreviewView = (WritePreviewView) findViewById(R.id.preview_scroll_view);
		writePreviewView.initViews();
	}

	public WriteView getWriteView() {
		return writeView;
	}

	public ViewGroup getRootView() {
		return rootView;
	}

	/**
	 * Clipboard files live under the app cache directory, for example <cache>/provider_files/.
	 */
	public String getClipboardPath() {
		return getCacheDir().getAbsolutePath() + "/provider_files/";
	}

	/**
	 * StorageConfig decides between app-internal and external storage; the result is also the base
	 * for save temp files and content-provider copies.
	 */
	public String getFileStoragePath() {
		if( com.tf.base.StorageConfig.useInternalStorage() ) {
			return FileUtils.getInternalStoragePath(this);
		} else {
			return FileUtils.getExternalStoragePath();
		}
	}

	/**
	 * Loads the engine with the screen size and locales. The resolution is rounded, so 159.6
	 * becomes (int) 160.1 = 160. The static flag is set before the call, so a failed load is only
	 * logged and is not retried on the next resume.
	 */
	protected void initDelay() {
		initDelay = true;

		try {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int dpi = (int) (AwtToolkit.getResolution() + 0.5f);
			writeInterface.load(dpi, metrics.widthPixels, metrics.heightPixels, LocaleUtil.getLocale().toString(), LocaleUtil.getDefaultLocale().toString(), LocaleUtil.getSystemLocale().toString(), true);
		} catch (Throwable t) {
			Log.e(TAG, "onResume()", t);
		}
	}

	public void handleOpenPasswordDocument(final WriteDocument write, final String fileName, final int fileType, String filePath) {

	}

	public void handleFinderViewEditTextFocusChanged(boolean hasFocus) {
	}

	public abstract WriteEventHandler createEventHandler(WriteInterface write);

	public abstract SPopupActionHandler createActionPerformer();

	public abstract IWriteContextMenuHandler createContextMenuHandler();

	public abstract IWriteStatusManager createWriteStatusManager();

	public ViewerShapeSelectionHandler createViewerShapeSelectionHandler() {
		return new WriteViewerShapeSelectionHandler(this);
	}

	/**
	 * A new intent is not opened in place: the document is closed, the intent stored, then this
	 * activity finishes and the intent is relaunched.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		closeCurrentDocument();
		setIntent(intent);

		requestRelaunch(intent, 0);
	}

	/**
	 * FLAG_UPDATE_CURRENT with the same request code replaces the extras of a pending intent
	 * instead of adding a second one; RTC_WAKEUP fires afterMillis from now even if the device
	 * sleeps.
	 */
	protected void redirectIntent(Intent intent, long afterMillis, int hashCode) {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		PendingIntent pintent = PendingIntent.getActivity(this, hashCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + afterMillis, pintent);
	}

	/**
	 * The launch is scheduled 500 ms after finish so it starts a fresh instance; the posted
	 * runnable runs after this activity has begun finishing.
	 */
	protected void requestRelaunch(Intent intent, int hashCode) {
		// Finishes this activity and launches the intent again through an alarm.
		finish();
		redirectIntent(intent, 500, hashCode);
		getHandler().post(new RelaunchKillProcessRunnable(this));
	}

	public DocumentSessionManager getDocumentSessionManager() {
		return documentSessionManager;
	}

	public WriteInterface getWriteInterface() {
		return writeInterface;
	}

	@Deprecated
	public boolean quit(int quitOpt) {
		return false;
	}

	/**
	 * Only acts while the activity is finishing; the kill runs in a posted runnable so onDestroy
	 * completes first.
	 */
	private void killProcess() {

		if (!isFinishing()) {
			return;
		}

		new Handler().post(new FinishKillProcessRunnable(this));
	}

	/**
	 * Fonts must be ready before the viewer works; when they are not, initializeFont has already
	 * finished this activity and started the font setup activity.
	 */
	@Override
	protected void onCreateBeWraped(Bundle savedInstanceState) {
		super.onCreateBeWraped(savedInstanceState);

		boolean initialized = initializeFont(InitializeFontActivity.class, getClass(), getCallbackPath()) ;
		if(!initialized) {
		}
	}

	/**
	 * Extracts and registers fonts in internal storage. On failure it starts initClass with extras
	 * naming the calling class and the document path, so the setup activity can reopen the
	 * document afterwards.
	 */
	protected boolean initializeFont(Class initClass, Class calledClass, String sessionPath ) {


		if (AndroidFontExtracter.getInstance() == null) {
			AndroidFontExtracter.setInstance(new AndroidFontExtracter(this));
		}

		String fontStoragePath = FileUtils.getInternalStoragePath(this) + "/";

		Log.d(TAG, "initializeForWrite(" + "str" + ") start.. with str: " + fontStoragePath);
		boolean initialized = AndroidFontManager.initializeForWrite(fontStoragePath);
		Log.d(TAG, "initializeForWrite(" + "str" + ") finished.. with: " + initialized);
		mInitFont = initialized;
		if (initialized == false) {
			Intent intent;
			intent = new Intent(this, initClass);
			intent.putExtra("callback_package_name", calledClass);
			intent.putExtra("callback_filePath", sessionPath);
			intent.putExtra("storage_path", fontStoragePath);
			try {
				// finish is called before startActivity so the setup activity replaces this one
				// rather than stacking over it.
				finish();
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return initialized;
	}

	private String getCallbackPath() {
		Uri uri = null;
		Intent intent = getIntent();
		if (intent != null) {

			uri = intent.getData();
			if (uri != null) {
				if (uri.getScheme().contentEquals("content")) {
					if (uri.getAuthority().equals("media")) {
						String path = null;
						Cursor cursor = getContentResolver().query(uri, null, null, null, null);
						try {
							// An empty or null cursor leaves path null, which is returned; the
							// finally closes the cursor on every path.
							if (cursor != null && cursor.getCount() > 0) {
								cursor.moveToNext();
								path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
							}
							return path;
						} finally {
							if (cursor != null)
								cursor.close();
						}
					}
					return saveFileFromContentProvider(uri, getIntent().getType());
				}
				return uri.getPath();
			}
		}
		return null;
	}

	private String saveFileFromContentProvider(Uri inUri, String type) {
		File path = new File(getFileStoragePath(), "tmp");
		path.mkdir();
		String fileName = inUri.toString().replace('/', '_');
		String suffix = getSuffixFromMimeType(type);
		String retVal = null;
		try {
			File outFile = File.createTempFile(fileName, suffix, path);
			InputStream c_is = getContentResolver().openInputStream(inUri);
			OutputStream fout = new FileOutputStream(outFile);
			byte[] buf = new byte[8192];
			int len;
			while ((len = c_is.read(buf)) > 0) {
				fout.write(buf, 0, len);
			}
			c_is.close();
			fout.close();
			retVal = outFile.getAbsolutePath();
		} catch (IOException e) {
		}
		return retVal;
	}

	/**
	 * Maps a MIME type to an extension by substring match, checked in order. For example
	 * application/msword gives .doc and the OOXML word document type gives .docx; null or
	 * unmatched types give .word.
	 */
	private String getSuffixFromMimeType(String type) {
		if (type == null) {
			return ".word";
		}
		if (type.contains("openxmlformats-officedocument.wordprocessingml.document"))
			return ".docx";
		else if (type.contains("openxmlformats-officedocument.wordprocessingml.template"))
			return ".dotx";
		else if (type.contains("text/plain"))
			return ".txt";
		else if (type.contains("rtf"))
			return ".rtf";
		else if (type.contains("msword"))
			return ".doc";
		else if (type.contains("vnd.ms-word"))
			return ".dot";
		else if (type.contains("application/hword"))
			return ".word";
		else
			return ".word";
	}

	/**
	 * Hook for subclasses; false means onResume goes on to openNewDocument.
	 */
	protected boolean checkRestoreFile() {
		return false;
	}

	/**
	 * Hook for subclasses; a non-null result is inserted before the extension of new and template
	 * file names.
	 */
	protected String checkNewFileNumber() {
		return null;
	}

	public boolean openNewDocument() {
		// A non-zero load state means an open is running or done, as on a resume after pause; only
		// the engine's active document is pointed back here.
		if (getLoadState() != 0) {
			NativeInterface instance = NativeInterface.getInstance();
			if (instance != null) {
				instance.setActiveDocument(this);
			}
			return true;
		}

		setDocId(-1);
		setLoadState(1);

		String path = null;
		String fileName;

		Intent t_intent = getIntent();
		if (t_intent == null) {
			finish();
			return false;
		}

		String scheme = t_intent.getScheme();

		// Display name comes from the intent through the content resolver; board files replace it
		// below with their own extra.
		fileName = IntentUtils.getDisplayFileName(getContentResolver(), t_intent);

		session = new AndroidDocumentSession(this, t_intent.getDataString());

		// Only file URIs are accepted here; any other scheme throws out of onResume.
		if ("file".equals(scheme)) {
			path = t_intent.getData().getPath();
		} else {
			throw new IllegalArgumentException("Unexpected scheme: " + scheme);
		}

		boolean isBoard = t_intent.getBooleanExtra("isBoardFile", false);
		if (isBoard) {
			fileName = t_intent.getStringExtra("file_display_name");
		}

		if (fileName == null) {
			finish();
		}

		boolean newFile = t_intent.getBooleanExtra("newfile", false);

		// A new file whose path does not exist is created in external storage by copying the
		// bundled sample document.
		if (newFile) {
			if (!new File(path).exists()) {
				String storagePath = FileUtils.getExternalStoragePath();
				path = storagePath + "/" + fileName;
				File readFile = new File(path);
				// The canonical path check stops a name such as ../x.docx from resolving outside
				// the storage folder; such a name finishes the activity.
				if (!isInFolder(new File(storagePath), readFile)) {
					finish();
					return false;
				}

				InputStream is = null;
				OutputStream os = null;

				try {
					readFile.createNewFile();
					is = getResources().openRawResource(R.raw.sample);
					os = new FileOutputStream(readFile);

					// Copies in 40 KB chunks; on an IOException the partly written file is deleted
					// so no broken document is left.
					byte[] buffer = new byte[1024 * 40];
					int c;

					while ((c = is.read(buffer)) >= 0) {
						os.write(buffer, 0, c);
					}
				} catch (IOException e) {
					e.printStackTrace();
					if (readFile.exists()) {
						readFile.delete();
					}
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		// The raw path must be set on the session before start, and the manager is built from the
		// started session.
		session.setAttribute("rawFilePath", path);
		session.start();
		documentSessionManager = new DocumentSessionManager(this, getWriteInterface(), this, session, new Handler());

		// we need to very test template file or not.
		String ext = fileName.substring(fileName.lastIndexOf('.') + 1);
		boolean isTemplateFile = (t_intent.getBooleanExtra("templatefile", false) || ext.equals("hwdt")) ? true : false;

		// For example, name doc.docx with number 1 from checkNewFileNumber becomes doc1.docx.
		if (newFile || isTemplateFile) {
			String resultFileName = checkNewFileNumber();
			if (resultFileName != null) {
				fileName = fileName.substring(0, fileName.lastIndexOf('.')) + resultFileName + "." + ext;
			}
		}

		documentSessionManager.setFileName(fileName);
		documentSessionManager.setNewFile(newFile);
		documentSessionManager.setModified(false);
		documentSessionManager.setChartLoading(false);
		documentSessionManager.setSaving(false);
		documentSessionManager.setEncoding(encoding);
		documentSessionManager.setOnlineFile(t_intent.getBooleanExtra("isOnlineFile", false));
		documentSessionManager.setTemplateFile(isTemplateFile);
		documentSessionManager.setBoardFile(isBoard);

		Bundle bundle = getIntent().getExtras();
		boolean isCachedFile = false;
		if (bundle != null) {
			// A content URI whose path does not contain file marks the document as a cached copy
			// of provider data.
			Uri uri = (Uri) bundle.get("originaluri");
			if (uri != null) {
				if ("content".equals(uri.getScheme()) && !uri.getPath().contains("file")) {
					isCachedFile = true;
				}
			}
		}
		documentSessionManager.setCachedFile(isCachedFile);

		// A name ending with the extension FileTypeDetector returns here, compared
		// case-insensitively, marks a backup file.
		ext = com.tf.common.util.FileTypeDetector.getExtension(2);
		boolean isBackupFile = false;
		if (ext != null) {
			isBackupFile = fileName.toLowerCase().endsWith(ext.toLowerCase());
		}
		documentSessionManager.setBackupFile(isBackupFile);
		setTitle(fileName);

		// The open runs on its own thread so onResume returns at once; the engine reports progress
		// through the filter callbacks.
		Thread openThread = new Thread(new OpenDocumentRunnable(this));
		openThread.start();

		return true;
	}

	/**
	 * The separator is appended before the prefix test so folder /sdcard/a does not match
	 * /sdcard/ab/x; an IOException from canonicalisation counts as outside.
	 */
	private static boolean isInFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Stops engine work when the screen goes to the background, unless it is flagged hidden or a
	 * save is running. A load in progress is dropped and loadState reset, so the next onResume
	 * reopens; a running layout is paused and isLayoutStopped tells onResume to resume it.
	 */
	private void handleNativeBackgroundJobOnPaused() {
		if (!mActivityHided && (documentSessionManager == null || !documentSessionManager.isSaving())) {
			if (mStatus == STATE_FILTERING) { // 필터링이면, 현재 불러오는 파일 취소
				writeInterface.close(getDocType(), getDocId());
				mStatus = STATE_NONE;
				setLoadState(STATE_NONE);

			} else if (mStatus == STATE_LAYOUTING) { // 더 작업이 남았으면 멈추고 플레그 설정
				writeInterface.stopBackgroundJob(this);
				isLayoutStopped = true;
				mStatus = STATE_DEFAULT;
			}
		}
	}


	/**
	 * The view's content draw mode is changed after every configuration change, such as a
	 * rotation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		writeView.setContentDrawMode(1);
	}

	/**
	 * Any result clears mActivityHided. Two request codes are handled here, one finishing the
	 * activity and one marking activation passed; all others go to the action manager.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mActivityHided = false;
		switch (requestCode) {
		case 4097:
			finish();
			break;
		case 9999065:
			mActivationStatus = ACTIVATION_PASSED;
			break;
		default:
			mWriteActionManager.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * Each dialog builder is made on first use and reused, so the dialog keeps its state across
	 * shows.
	 */
	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case DIALOG_ZOOM_LIST:
			if (zoomListDialogBuilder == null) {
				zoomListDialogBuilder = new AbstractWriteActivity$ZoomList(this, this);
			}
			return zoomListDialogBuilder.getDialog();
		case DIALOG_GOTO:
			if (gotoDialogBuilder == null) {
				gotoDialogBuilder = new AbstractWriteActivity$Goto(this, this);
			}
			return gotoDialogBuilder.getDialog();
		default:
			return null;
		}
	}


	/**
	 * Order matters: engine load or font check, one-time UI setup, then resume layout or open the
	 * document; a failed open finishes the activity.
	 */
	@Override
	public void onResume() {

		super.onResume();

		if (mMemoryMonitor != null) {
			mMemoryMonitor.onResume();
		}

		// The first resume in the process loads the engine; later resumes only check that the font
		// bundle is still present and refresh fonts if they changed.
		if (initDelay) {

			String fontPath = FileUtils.getInternalStoragePath(this) + "/";
			String zipPath = fontPath + "tfont.zip";
			File zipFile = new File(zipPath);

			// Without the font bundle a dialog is shown and the method returns before any document
			// is opened.
			if( ! zipFile.exists() ) {
				AlertDialog dlg = new AlertDialog.Builder(this).create();
				dlg.setMessage(getResources().getString(R.string.pm_fontBundleFileNotExist));

				// confirm button 클릭
				FontBundleMissingConfirmListener listener = new FontBundleMissingConfirmListener(this);
				dlg.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.confirm), listener);
				dlg.show();
				return;
			}

			// used to check font update
			if( writeInterface.isFontUpdated() ) {
				writeInterface.updateFont();
			}
		} else {
			initDelay();
		}

		// Managers and the event handler are created before openNewDocument, because the engine
		// callbacks triggered by the open call into them.
		if ( !initDelayUI ) {
			initDelayUI = true;
			mWriteUIManager.initializeUI();
			mWriteStatusManager = createWriteStatusManager();
			eventHandler = createEventHandler(writeInterface);
			updatePreferences();
		}
		if (mActivationStatus == ACTIVATION_NEEDED)
			mActivationStatus = ACTIVATION_PASSED;

		// A layout paused in onPause is restarted; otherwise a restore file or a fresh open is
		// tried, and failure of both finishes the activity.
		if (!mActivityHided && isLayoutStopped) {
			isLayoutStopped = false;
			writeInterface.layout(this, true, 0);
		} else if (!checkRestoreFile() && !openNewDocument()) {
			finish();
			return;
		}

		mActivityHided = false;
		mALCHelper.onResume();

		// SBEAM RE-REGISTRATION
		if (mSbeamHelper != null) {
			// The beam URIs are set again only when the intent names a file that still exists.
			Intent intent = getIntent();
			String path = IntentUtils.getFileNameFromIntent(getContentResolver(), intent);

			if (path != null) {
				File file = new File(path);
				if (file.exists()) {
					Uri[] uris = new Uri[] { Uri.fromFile(file) };
					mSbeamHelper.setBeamUris(uris, this);
				}
			}
		}

		DeviceVendor.isSamsung();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * A finishing activity skips the pause handling, so a load or layout is not cancelled while
	 * the activity is closing.
	 */
	@Override
	public void onPause() {
		if (isFinishing()) {
			super.onPause();
			return;
		}

		if (mMemoryMonitor != null) {
			mMemoryMonitor.onPause();
		}

		// Engine work is stopped before super.onPause and before the ALC helper and speech are
		// paused.
		handleNativeBackgroundJobOnPaused();

		super.onPause();
		mALCHelper.onPause();

		mWriteActionManager.getTtsHelper().stop();

		DeviceVendor.isSamsung();
		cancelToast();
	}

	/**
	 * isPauseState is kept by the superclass.
	 */
	public boolean isOnPause() {
		return isPauseState;
	}

	/**
	 * Without a session nothing was opened, so only the process kill runs. Otherwise the thumbnail
	 * is saved first, while the engine and views can still draw, then speech, views, monitor,
	 * helper, listeners and receivers are released.
	 */
	@Override
	public void onDestroy() {
		if (documentSessionManager == null) {
			super.onDestroy();
			killProcess();
			return;
		}
		saveThumbnail();
		{
			if(mWriteActionManager != null) {
				TtsHelper ttsHelper = mWriteActionManager.getTtsHelper();
				if( ttsHelper != null ) {
					ttsHelper.destroy();
				}
			}
		}

		if (writeView != null) {
			writeView.destory();
			writeView = null;
		}
		if (writeScrollView != null) {
			writeScrollView.destory();
			writeScrollView = null;
		}

		if (writePreviewView != null) {
			writePreviewView.destory();
			writePreviewView = null;
		}

		if (mMemoryMonitor != null) {
			mMemoryMonitor.onDestroy();
			mMemoryMonitor = null;
		}

		super.onDestroy();
		if (mALCHelper != null) {
			mALCHelper.onDestory();
			mALCHelper = null;
		}

		clearActionModeChangeListeners();

		// Receivers and input device listeners share one list and are unregistered through
		// different services by type.
		if (mReceivers != null) {
			for (Object receiver : mReceivers) {
				if (receiver instanceof BroadcastReceiver) {
					unregisterReceiver((BroadcastReceiver) receiver);
				} else if (receiver instanceof InputManager.InputDeviceListener) {
					InputManager manager = (InputManager) getSystemService(Context.INPUT_SERVICE);
					manager.unregisterInputDeviceListener((InputManager.InputDeviceListener) receiver);
				}
			}
		}

		mWriteActionManager = null;
		killProcess();
	}

	/**
	 * Cancels the previous toast before showing the new one so messages do not queue; calls from
	 * other threads are posted to the handler.
	 */
	public void showToastMessage(final String msg) {
		if (isUiThread()) {
			if (mToast != null) {
				mToast.toast.cancel();
				mToast = TimedToast.makeToast(this, msg, Toast.LENGTH_SHORT);
				mToast.show();
			} else {
				mToast = TimedToast.makeToast(this, msg, Toast.LENGTH_SHORT);
				mToast.show();
			}
		} else {
			getHandler().post(new ToastMessageRunnable( this, msg ));
		}
	}

	public void cancelToast() {
		if (mWriteUIManager != null) {
			mWriteUIManager.cancelToast();
		}
	}

	// ---------------------------------------------------------
	// WriteDocument implements
	// ---------------------------------------------------------
	@Override
	public void onDocumentCreated(int docId) {
		this.docId = docId;
	}

	/**
	 * A zero-width modified area redraws the whole view; otherwise only that rectangle is
	 * invalidated. postInvalidate is used because engine callbacks may arrive off the UI thread.
	 */
	@Override
	public void onDocumentModified() {
		documentSessionManager.setModified(true);
		writeInterface.getModifiedBounds(getDocType(), getDocId(), modifiedBounds);
		int width = modifiedBounds.getWidth();
		if (width == 0) {
			writeView.postInvalidate();
		} else {
			writeView.setInvalidRect(modifiedBounds.getLeft(), modifiedBounds.getTop(), modifiedBounds.getRight(), modifiedBounds.getBottom());
			writeView.postInvalidate();
		}
		eventHandler.onDocumentModified();
	}

	@Override
	public void onDrawingCached() {
		eventHandler.onDrawingCached();
	}

	/**
	 * Filtering is stopped, the partial save temp file deleted and the filter low-memory job
	 * posted. Otherwise a running layout is paused as in onPause and the layout job is posted.
	 * mIsLowMemory stays true until the next onCreate.
	 */
	@Override
	public void onLowNativeMemory() {
		int status = mStatus;
		mIsLowMemory = true;

		if (status == STATE_FILTERING) {
			writeInterface.requestStopFiltering(getDocType(), getDocId());
			mStatus = STATE_NONE;

			System.gc();
			getHandler().post(new FilterLowMemoryRunnable(this));

			if (mTempSaveFilePath != null) {
				new File(mTempSaveFilePath).delete();
			}
		} else {
			if (status == STATE_LAYOUTING) {
				writeInterface.stopBackgroundJob(this);
				isLayoutStopped = true;
				mStatus = STATE_DEFAULT;
			}
			System.gc();
			getHandler().post(new LayoutLowMemoryRunnable(this));
		}
	}

	@Override
	public void onFilterStarted(int filterType, int requestID, int docID, int docType) {

		// Filtering state is set for loads; a save keeps mStatus DEFAULT, so onPause and
		// onLowNativeMemory do not cancel it as a load.
		setDocId(docID);
		mStatus = STATE_FILTERING;

		if (filterType == 1) { // save
			mStatus = STATE_DEFAULT;
			if (documentSessionManager != null) {
				documentSessionManager.setSaving(true);
			}
		}

		if (filterListener != null) {
			filterListener.onFilterStarted(filterType, docType);
		}

		if (eventHandler != null) {
			eventHandler.onFilterStarted(filterType, docType);
		}

		isFiltering = true;
	}

	/**
	 * Finishes a load or a save. A sync export only clears the saving flag and returns without
	 * posting the end job. Listed load errors show a finish dialog and return; a successful load
	 * or an unlisted code reaches the posted PostFilterEndedRunnable.
	 */
	@Override
	public void onFilterEnded(int filterType, int requestID, int docID, int error) {
		mStatus = STATE_DEFAULT;
		if (filterListener != null) {
			filterListener.onFilterEnded(filterType);
		}

		if (isSyncExportMode()) {
			documentSessionManager.setSaving(false);
			return;

		}

		if (filterType == 0) { // 정상적인 로딩인경우..
			switch (error) {
			case 0:
				// Load state 2 makes later openNewDocument calls only re-point the engine instead
				// of reopening.
				setLoadState(2);
				mWriteUIManager.handleAfterDocumentLoaded();
				eventHandler.onFilterEnded(filterType);
				// Sets the document author once the load has succeeded, using the fallback chain
				// in AddAuthor.
				AddAuthor();
				break;
			case 1:
				showFinishMsgDialog(getApplicationName(), getString(R.string.write_file_not_found));
				return;
			case 2:
				showFinishMsgDialog(getApplicationName(), getString(R.string.error_alpha_version));
				return;
			case 3:
				showFinishMsgDialog(getApplicationName(), getString(R.string.error_old_version));
				return;
			case 4:
			case 5:
				showFinishMsgDialog(getApplicationName(), getString(R.string.error_not_supported_file));
				return;
			case 6:
				showFinishMsgDialog(getApplicationName(), getString(R.string.error_alpha_version));
				return;
			case 8:
				showFinishMsgDialog(getApplicationName(), getString(R.string.error_not_supported_template));
				return;
			}
		} else if (filterType == 1) { // 저장의 경우만 파일을 변경한다.
			// a cancelled save or a save for printing keeps the temporary file where it is
			if (error != 9 && !saveForPrint) {
				// The temp file is always deleted and its path cleared, whether or not the copy
				// succeeded.
				File srcFile = new File(mTempSaveFilePath);
				File destFile = new File(mTargetPath);
				boolean copied = false;

				try {
					FileUtils.copyFile(srcFile, destFile);
					copied = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (!srcFile.delete()) {
						Log.w(TAG, "Failed to delete temporary file for save.");
					}
					mTempSaveFilePath = null;
				}

				// On a failed copy, an empty target is removed, saving is cleared and the end job
				// posted; onPostSave is skipped, so the document stays marked as modified.
				if (!copied) {
					eventHandler.onFilterEnded(filterType);
					getWriteUIManager().showToastMessage(String.format(getString(R.string.msg_failed_to_save), mTargetPath));

					File saveFile = new File(mTargetPath);

					// length() is 0 both for an empty file and a missing one; delete on a missing
					// file does nothing.
					if (saveFile.length() < 1) {
						saveFile.delete();
					}
					documentSessionManager.setSaving(false);
					getHandler().post(new PostFilterEndedRunnable(this));
					return;
				}
			}
			// Errors 10 and 11 are handled as copy saves, which leave the current session and file
			// name unchanged. The save ends once onPostSave has cleared the modified flag.
			boolean isCopy = (error == 10 || error == 11) ? true : false;
			onPostSave(isCopy);
			documentSessionManager.setSaving(false);
		}
		getHandler().post(new PostFilterEndedRunnable(this));
	}

	/**
	 * Shows that a job of the engine runs: opening keeps the actions off until the filter ends
	 * (onPostFilterEnded); a search shows the busy indicator until it ends.
	 */
	public void createProgressDialog(int filterId) {
		if (filterId == NativeConstants.FILTER_ID_OPEN) {
			onPostFilterStarted();
		} else {
			setActionBarProgressIndicator(true);
		}
	}

	public int getCurrentPage() {
		return writeInterface.getCurrentPage(getDocId());
	}

	public void notifyPageChanged(int pageIndex) {
		notifyPageChanged(pageIndex, false);
	}

	/** The view is on the page pageIndex now; with move the view is taken there first. */
	public void notifyPageChanged(int pageIndex, boolean move) {
		// With move the engine changes page first; the redraw is posted because this may run off
		// the UI thread.
		if (move) {
			writeInterface.changePage(getDocId(), pageIndex);
		}
		// writeView becomes null in onDestroy, so late callbacks skip the redraw.
		if (writeView != null) {
			writeView.postInvalidate();
		}
	}

	/**
	 * Pairs with onPostFilterEnded: actions stay disabled and the busy indicator shows from the
	 * open until the end job runs.
	 */
	public void onPostFilterStarted() {
		getActionbarManager().disableActions();
		setActionBarProgressIndicator(true);
	}

	public void onPostFilterEnded() {
		setActionBarProgressIndicator(false);
		getActionbarManager().enableActions();
	}

	/**
	 * Entering LAYOUTING lets onPause and onLowNativeMemory stop the layout and resume it later.
	 */
	@Override
	public void onLayoutStarted(int pageCount) {
		isLayouting = true;
		mStatus = STATE_LAYOUTING;
		eventHandler.onLayoutStarted(pageCount);
	}

	@Override
	public void onLayouting(int pageCount, boolean isLayoutFinish) {
		eventHandler.onLayouting(pageCount, isLayoutFinish);
	}

	/**
	 * The first layout end per activity triggers the thumbnail job and the show-view job once
	 * each, guarded by their flags.
	 */
	@Override
	public void onLayoutEnded(int pageCount, int status) {
		mStatus = STATE_DEFAULT;
		eventHandler.onLayoutEnded(pageCount, status);

		if (mIsCreateThumbnail == false) {
			mIsCreateThumbnail = true;
			runOnUiThread(new FirstLayoutThumbnailRunnable(this));
		}

		if (mIsInitUI == false) {
			mIsInitUI = true;
			getHandler().post(new FirstLayoutShowViewRunnable(this));
		}
	}


	@Override
	public void onShapeSelected(int docID, int shapeID) {
		eventHandler.onShapeSelected(docID, shapeID);
	}

	@Override
	public void onShapeChanged(int docID, int shapeID) {
		eventHandler.onShapeChanged(docID, shapeID);
	}

	@Override
	public void onShapeInserted(int docID, int shapeID) {
		eventHandler.onShapeInserted(docID, shapeID);
	}

	@Override
	public void onShapeGrouped(int docID, int shapeID) {
		eventHandler.onShapeGrouped(docID, shapeID);
	}

	@Override
	public void onShapeUngrouped(int docID, int shapeID) {
		eventHandler.onShapeUngrouped(docID, shapeID);
	}

	/**
	 * invalidate may only run on the UI thread; from other threads postInvalidate queues the
	 * redraw.
	 */
	@Override
	public void onMoved() {
		if (isUiThread()) {
			writeView.invalidate();
		} else {
			writeView.postInvalidate();
		}
	}

	@Override
	public void onMovedBy(float deltaX, float deltaY) {
		if (isUiThread()) {
			writeView.invalidate();
		} else {
			writeView.postInvalidate();
		}
	}

	@Override
	public void onZoomChanged() {
		writeView.onZoomChanged();
	}

	/**
	 * After a rotation the view has a new size: the current zoom is applied again so the engine lays
	 * the visible part out for it.
	 */
	public void reloadForMagnifierSetting() {
		writeInterface.changeZoom(this, writeInterface.getZoom(this));
		onZoomChanged();
	}

	@Override
	public void onRendered() {

	}

	@Override
	public void onPageChanged(int pageIndex) {
		eventHandler.onPageChanged(pageIndex);
	}

	@Override
	public void onFiltering(int filterType, int requestID, int itemCount, int progressCount) {
		if (filterListener != null) {
			filterListener.onFiltering(filterType, progressCount);
		}
		eventHandler.onFiltering(filterType, progressCount);
	}

	@Override
	public void onPositionSelected() {
		eventHandler.onPositionSelected();
	}

	@Override
	public void onUndoRedo(boolean undo, int actionID) {
		eventHandler.onUndoRedo(undo, actionID);
	}

	@Override
	public void onHyperlinkRemoved() {
		eventHandler.onHyperlinkRemoved();
	}

	@Override
	public void onPasted() {
		eventHandler.onPasted();
	}

	@Override
	public void onChartCloned(int docId, int chartId) {
		eventHandler.onChartCloned(docId, chartId);
	}

	@Override
	public void onChartInserted(int docId, int chartId) {
		eventHandler.onChartInserted(docId, chartId);
	}

	/**
	 * The chart-loading flag follows the engine's chart callbacks so the session manager knows
	 * when charts are pending.
	 */
	@Override
	public void onChartLoaded() {
		documentSessionManager.setChartLoading(false);
	}

	@Override
	public void onChartLoading() {
		documentSessionManager.setChartLoading(true);
	}

	/**
	 * Find results are posted to the handler so the UI work runs on the UI thread.
	 */
	@Override
	public void onFindStarted(int docId) {
		getHandler().post(new FindStartedRunnable(this, docId));
	}

	@Override
	public void onFindFinished(int current, int total) {
		getHandler().post(new FindFinishedRunnable(this, total, current));
	}

	@Override
	public void onReplaceStarted() {
		eventHandler.onReplaceStarted();
		onReplace = true;
	}

	/**
	 * onReplace is cleared at once, before the posted result job runs.
	 */
	@Override
	public void onReplaceFinished(int docId, int result) {
		getHandler().post(new ReplaceFinishedRunnable(this, result, docId));
		onReplace = false;
	}

	@Override
	public int getLoadState() {
		return loadState;
	}

	@Override
	public void setLoadState(int state) {
		this.loadState = state;
	}

	// -------------------------------------------
	// Implementation - end
	// -------------------------------------------

	@Override
	public int getDocId() {
		return docId;
	}

	@Override
	public void setDocId(int docId) {
		this.docId = docId;
	}

	/**
	 * A backup bitmap flagged by saveBackupThumbnail is returned once and the flag cleared.
	 * Otherwise the engine draws into a new ARGB_8888 bitmap of the given size, a copy is kept as
	 * the next backup, and null is returned for file type 0 or a non-positive size.
	 */
	@Override
	public Bitmap getThumbnail(int width, int height) {
		if (mIsStopDrawingView)
			return null;

		Bitmap bitmap = null;

		if (mIsCreateBackupBitmap && mBackupBitmap != null) {
			bitmap = mBackupBitmap;
			mIsCreateBackupBitmap = false;
		} else {
			if (width > 0 && height > 0) {
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				writeInterface.drawPage(getDocId(), bitmap, 0, width, height);
				mBackupBitmap = Bitmap.createBitmap(bitmap);
			}

			if (documentSessionManager.getFileType() != 0) {
				return bitmap;
			}
			return null;
		}
		return bitmap;
	}

	public int getStatus() {
		return mStatus;
	}

	@Override
	public ActionController createActionController() {
		return new ActionbarStateController(mActionbarManager);
	}

	/**
	 * Performs the action right away; no ViewAction object is returned.
	 */
	@Override
	public ViewAction getAction(int actionID) {
		mWriteActionManager.performAction(actionID);
		return null;
	}

	@Override
	public void setPosition(Position pos) {
	}

	@Override
	public Position getPosition() {
		return null;
	}

	@Override
	public void performAction(int actionID, Object argument) {
		mWriteActionManager.performAction(actionID, argument);
	}

	public void showTextEncodingDialog(FileRoBinary binaryFile, WriteDocument writeDocument) {
		WriteTextEncodingDialog.show(this, binaryFile, false, new TextEncodingDialogCallback(this, binaryFile, writeDocument));
	}

	/**
	 * Closes the engine document and the session; with the manager set to null, a later finish()
	 * goes straight to finishImpl without a save prompt.
	 */
	public void closeCurrentDocument() {

		writeInterface.close(this);
		if (session != null) {
			session.close();
			session = null;
			encoding = null;
		}
		documentSessionManager = null;
	}

	public abstract void updatePreferences();

	public IDocPassword getPasswordDialog() {
		return new PasswordDialog(this);
	}

	public abstract IWriteActionManager createWriteAcionManager();

	public IWriteActionManager getWriteActionManager() {
		return mWriteActionManager;
	}

	public IWriteStatusManager getWriteStatusManager() {
		return mWriteStatusManager;
	}

	public ClipboardManager getClipboardManager() {
		return (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public String getFileName() {
		return documentSessionManager == null ? "" : documentSessionManager.getFilename();
	}

	public InputMethodManager getInputMethodManager() {
		return (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public boolean isFittedZoom() {
		return mIsFittedZoom;
	}

	public void setFittedZoomStatus(boolean isFittedZoom) {
		this.mIsFittedZoom = isFittedZoom;
	}

	/**
	 * A configured resolution of 0 keeps the toolkit's current resolution.
	 */
	protected void setCommonConfigurations() {
		int dpi = getResources().getInteger(R.integer.common_resolution);
		if ( dpi != 0 ) {
			AwtToolkit.setResolution( dpi );
		}
	}

	public void handleFullScreenMode() {
		if (isFullScreenMode()) {
			setFullScreenMode(false);
		}
	}

	@Override
	public StateUpdater createStateUpdater() {
		return null;
	}

	public void setSaveForPrint(boolean saveForPrint) {
		this.saveForPrint = saveForPrint;
	}

	public boolean saveForPrint() {
		return saveForPrint;
	}

	/**
	 * Recognises external card paths by substring, so any path containing /extSdCard or
	 * /external_SD counts.
	 */
	public boolean isExternalSdPath(String path) {
		if (path != null && (path.contains("/extSdCard") || path.contains("/external_SD"))) {
			return true;
		}
		return false;
	}

	/**
	 * Copies srcPath to newPath through the media provider instead of the File API. Existing rows
	 * for the path are deleted, and a new row is inserted whose output stream receives the bytes
	 * in 16 KB chunks. Errors are logged and rethrown, and each stream is closed on its own in
	 * finally.
	 */
	public void handleAfterSaveExternalSdPath(String newPath, String srcPath) throws IOException {

		OutputStream os = null;
		BufferedOutputStream bos = null;

		InputStream is = null;
		BufferedInputStream bis = null;

		try {

			// Check FileList
			File outFile = new File(newPath);
			MediaSource mediaSource = new MediaSource(getContentResolver(), outFile);
			
			String[] files;
			if (outFile.exists() && mediaSource.file.exists()) {
				// Runs for an existing file or an empty directory at the target: its files row is
				// deleted, an images row inserted, then the files row deleted again.
				if (!mediaSource.file.isDirectory() || (files = mediaSource.file.list()) == null || files.length <= 0) {
					
					String filename = mediaSource.file.getAbsolutePath();
					String[] SELECT_WHERE_ARGS = new String[] { filename };
					mediaSource.resolver.delete(mediaSource.externalFilesUri, Files.FileColumns.DATA + "=?", SELECT_WHERE_ARGS);

					if (mediaSource.file.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.ImageColumns.DATA, mediaSource.file.getAbsolutePath());
						mediaSource.resolver.insert(mediaSource.imagesUri, values);
						
						mediaSource.resolver.delete(mediaSource.externalFilesUri, Files.FileColumns.DATA + "=?", SELECT_WHERE_ARGS);
					}
					if (!mediaSource.file.exists()) {
						
					}
				}
			}			
			// A non-empty directory at the target cannot be overwritten, so the copy stops with an
			// IOException.
			if (mediaSource.file.exists() && mediaSource.file.isDirectory()) {
				throw new IOException("File exists and is a directory.");
			}			
			String filename = mediaSource.file.getAbsolutePath();
			String[] SELECT_WHERE_ARGS = new String[] { filename };
			mediaSource.resolver.delete(mediaSource.externalFilesUri, Files.FileColumns.DATA + "=?", SELECT_WHERE_ARGS);
			
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, mediaSource.file.getAbsolutePath());

			// Save
			Uri uri = mediaSource.resolver.insert(mediaSource.externalFilesUri, values);
			if (uri == null) {
				throw new IOException("Internal error.");
			}			
			os = mediaSource.resolver.openOutputStream(uri);
			bos = new BufferedOutputStream(os);
			is = new FileInputStream(srcPath);
			bis = new BufferedInputStream(is);
			
		    byte[] buffer = new byte[16 * 1024];
		    
		    int bytesRead = 0;
		    while ((bytesRead = bis.read(buffer, 0, buffer.length)) != -1) {
		    	bos.write(buffer, 0, bytesRead);		    	
		    }
	        
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}		
			if (is != null) {
				try {
					is.close();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}		
			if (bos != null) {
				try {
					bos.close();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}	
			if (os != null) {
				try {
					os.close();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
	}

	/**
	 * Author fallback chain: device account name, then the document's own info field, then the
	 * device model, then User.
	 */
	private void AddAuthor() {
		String auth = DeviceUtils.getAccountName(this);

		if (auth.equals("")) {
			auth = writeInterface.getDocInfo(getDocId(), 0);
		}

		if (auth.isEmpty()) {
			auth = Build.MODEL;
		}

		if (auth != null && auth.equals("")) {
			auth = "User";
		}

		writeInterface.setAuthor(getDocId(), auth);
	}

	@Override
	public boolean onPrepareOptionsMenu(ActionBarController abm) {
		return mWriteUIManager.onPrepareOptionsMenu(abm);
	}

	/**
	 * Decides whether to ask before closing. callSuper or no session closes at once. A modified or
	 * new document shows the four-button dialog when auto-save is on and it is both new and
	 * modified, and the save dialog when only modified; new and unmodified closes. mSaved is reset
	 * before either dialog.
	 */
	@Override
	public void finish() {
		if (callSuper) {
			callSuper = false;

			finishImpl();
			return;
		}

		if (documentSessionManager == null) {
			finishImpl();
			return;
		}

		if (documentSessionManager.isModified() || documentSessionManager.isNewFile()) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			boolean autoSaveMode = pref.getBoolean("write_pref_key_auto_save", false);
			boolean autoSaveState = autoSaveMode && documentSessionManager.isNewFile() && documentSessionManager.isModified();

			mSaved = false;

			if (autoSaveState) {
				handleFinishDiglogWithSeSameSave();
			} else if (documentSessionManager.isModified()) {
				handleFinishDialog();
			} else {
				finishImpl();
			}
			return;
		}

		finishImpl();
	}

	/**
	 * Closes without any save prompt; the dialogs' listeners use it once the user has chosen.
	 */
	final void finishImpl() {
		super.finish();
	}

	/**
	 * In SDK mode with the save action hidden the activity closes without asking. A template named
	 * form.hwdt is shown as form.word; the three buttons are save, discard and cancel.
	 */
	private void handleFinishDialog() {
		if (isSDKMode() && !getActionController().isSaveVisible()) {
			finishImpl();
			return;
		}
		IWriteActionManager actionManager = mWriteActionManager;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(2131165400));
		String fileName = "";
		if (documentSessionManager != null) {
			fileName = documentSessionManager.getFilename();
			if (documentSessionManager.isTemplateFile()) {
				int lastDot = fileName.lastIndexOf(".");
				if (fileName.substring(lastDot + 1).equalsIgnoreCase("hwdt")) {
					fileName = fileName.substring(0, lastDot) + ".word";
				}
			}
		}
		builder.setMessage(getString(2131165521, fileName));
		builder.setPositiveButton(getString(2131165391), new FinishSaveDialogSaveListener(this, actionManager));
		builder.setNeutralButton(getString(2131165392), new FinishSaveDialogDiscardListener(this));
		builder.setNegativeButton(getString(2131165394), new FinishSaveDialogCancelListener(this));
		finishSaveDialog = builder.create();
		finishSaveDialog.setOnDismissListener(new FinishSaveDialogDismissListener(this));
		finishSaveDialog.show();
	}

	/**
	 * Same prompt with an extra auto-save button; here a hwdt template name is shown with .docx,
	 * so form.hwdt appears as form.docx.
	 */
	private void handleFinishDiglogWithSeSameSave() {
		Dialog dialog = new Dialog(this);
		View contentView = getLayoutInflater().inflate(2130903091, null);
		View firstButton = contentView.findViewById(2131493876);
		View secondButton = contentView.findViewById(2131493877);
		View thirdButton = contentView.findViewById(2131493878);
		Button saveButton = (Button) contentView.findViewById(2131493879);
		saveButton.setText(2131165526);
		TextView messageView = (TextView) contentView.findViewById(2131493875);
		String fileName = "";
		if (documentSessionManager != null) {
			fileName = documentSessionManager.getFilename();
			if (documentSessionManager.isTemplateFile()) {
				int lastDot = fileName.lastIndexOf(".");
				if (fileName.substring(lastDot + 1).equalsIgnoreCase("hwdt")) {
					fileName = fileName.substring(0, lastDot) + ".docx";
				}
			}
		}
		messageView.setText(getString(2131165521, fileName));
		IWriteActionManager actionManager = mWriteActionManager;
		firstButton.setOnClickListener(new FourButtonSaveDialogDiscardListener(this, dialog));
		secondButton.setOnClickListener(new FourButtonSaveDialogCancelListener(this, dialog));
		thirdButton.setOnClickListener(new FourButtonSaveDialogSaveListener(this, dialog, actionManager));
		saveButton.setOnClickListener(new FourButtonSaveDialogAutoSaveListener(this, dialog, actionManager));
		dialog.setOnDismissListener(new FourButtonSaveDialogDismissListener(this));
		dialog.setContentView(contentView);
		dialog.setTitle(2131165400);
		finishSaveDialog = dialog;
		dialog.show();
	}

	public void startActionMode() {
	}

	public Menu getActionbarMenu() {
		return null;
	}

	/**
	 * Document type 0 is passed to every engine call that takes a document type in this class.
	 */
	@Override
	public int getDocType() {
		return 0;
	}

	@Override
	public void onNextTextSearchItem(boolean reverseDir) {
	}

	@Override
	public void onPreviousTextSearchItem(boolean reverseDir) {
	}

	@Override
	public void onTextSearchFailed() {
	}

	@Override
	public void onTextSearchSucessed() {
	}

	/**
	 * Runs the search given at launch; changing to the current page repositions the view on the
	 * match before the redraw.
	 */
	public void handleFindKey() {
		if (mFindKey != null && !mFindKey.isEmpty()) {
			writeInterface.find(getDocId(), mFindKey, false, false, 3);
			int currentPage = writeInterface.getCurrentPage(getDocId());
			writeInterface.changePage(getDocId(), currentPage);
			writeView.invalidate();
		}
	}

	public Drawable getCaretHandlerImage() {
		return getTheme().obtainStyledAttributes(new int[] { android.R.attr.textSelectHandle }).getDrawable(0);
	}

	/**
	 * A missing color extra gives -1, which is passed on to the action unchanged.
	 */
	@Override
	public void changeColor(int actionID, int requestCode, Intent data) {
		final int color = data.getIntExtra("color", -1);
		mWriteActionManager.performAction(actionID, Integer.valueOf(color));
	}

	/**
	 * Soft keyboard is only used when no USB, Bluetooth or dock keyboard is reported.
	 */
	public boolean softKeyboardAvailable() {
		return !hasAttachedKeyboardDevice();
	}

	public void showSoftKeyboard() {
		showSoftKeyboard(null);
	}

	/**
	 * Without a soft keyboard the follow-up job still runs, directly on the UI thread.
	 */
	public void showSoftKeyboard(Runnable r) {
		if (!softKeyboardAvailable()) {
			if (r != null) {
				runOnUiThread(r);
			}
			return;
		}
		final WriteView v = this.writeView;
		final InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		runOnUiThread(new ShowSoftKeyboardRunnable(this, v, r, im));
	}

	public void hideSoftKeyboard() {
		hideSoftKeyboard(null);
	}

	public void hideSoftKeyboard(Runnable runnable) {
		runOnUiThread(new HideSoftKeyboardRunnable(this, runnable));
	}


	@Override
	public void hanldeSoftKeyboard(boolean isShow) {
		hideSoftKeyboard();
	}

	public boolean isShowingKeyboard() {
		return mShowingKeyboard;
	}

	/**
	 * Static flag, so every instance sees the same keyboard state.
	 */
	public void setShowingKeyboard(boolean showingKeyboard) {
		AbstractWriteActivity.mShowingKeyboard = showingKeyboard;
	}

	/**
	 * Reports false until prepareExternalKeyboard has created the state object.
	 */
	public boolean hasAttachedKeyboardDevice() {
		if (mExternalKeyboardState != null) {
			return mExternalKeyboardState.hasExternalKeyboard();
		}
		return false;
	}

	/**
	 * hideSoftInputFromWindow returns false when the keyboard was not shown, and only then is it
	 * shown.
	 */
	public void toggleSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (!imm.hideSoftInputFromWindow(writeView.getWindowToken(), 0)) {
			showSoftKeyboard();
		}
	}

	public String getTargetPath() {
		return mTargetPath;
	}

	public String getTempSaveFilePath() {
		return mTempSaveFilePath;
	}

	public void setTempSaveFilePath(String tempSaveFilePath) {
		this.mTempSaveFilePath = tempSaveFilePath;
	}

	public void setAfterSaveJob(Runnable afterSaveJob) {
		this.mAfterSaveJob = afterSaveJob;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getEncoding() {
		return encoding;
	}

	public int getOrientation() {
		return mOrientation;
	}

	public IWriteUIManager getWriteUIManager() {
		return mWriteUIManager;
	}

	public IWriteUIManager reCreateUIManager() {
		return createUIManager();
	}

	public WriteEventHandler getEventHandler() {
		return eventHandler;
	}

	public WriteMemoryMonitor getMemoryMonitor() {
		return mMemoryMonitor;
	}

	public void setFilterListener(WriteFilterListener listener) {
		filterListener = listener;
	}

	public boolean isFiltering() {
		return isFiltering;
	}

	public void setFiltering(boolean isFiltering) {
		this.isFiltering = isFiltering;
	}

	@Override
	public boolean isLayouting() {
		return isLayouting;
	}

	@Override
	public void setLayouting(boolean isLayouting) {
		this.isLayouting = isLayouting;
	}

	/**
	 * The preview action of the launching intent is read once; later calls return the cached
	 * answer even if the intent changes.
	 */
	public boolean isPreviewMode() {
		if (isPreviewMode == null) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (action != null && action.equals("com.tf.intent.action.PREVIEW")) {
					isPreviewMode = Boolean.TRUE;
				}
			}
		}

		if (isPreviewMode == null) {
			isPreviewMode = Boolean.FALSE;
		}
		return isPreviewMode;
	}

	/**
	 * Feature switches with the viewer's defaults; subclasses override them to turn features on or
	 * off.
	 */
	public boolean useActionbarManager() {
		return true;
	}

	public boolean useCaretView() {
		return false;
	}

	public boolean useCustomProgressDialog() {
		return false;
	}

	public boolean useFormatToolbar() {
		return true;
	}

	public boolean useSPopup() {
		return true;
	}

	public boolean isToggleFullScreenByBackKey() {
		return true;
	}

	public boolean isUseAutoFit() {
		return true;
	}

	public boolean isUseSingleHandler() {
		return true;
	}

	/**
	 * Asks for the password of the encrypted file without blocking: the file opens with the
	 * password given, and cancelling closes the screen.
	 */
	public void showPasswordDialog(final String filePath) {
		final PasswordDialog dialog = new PasswordDialog(this);
		dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(android.content.DialogInterface d) {
				String password = dialog.getLastInput();
				// A null last input means the dialog was cancelled, so the screen closes.
				if (password == null) {
					finish();
					return;
				}
				documentSessionManager.writeDocumentInfo();
				// The document is opened with the password, the session's file type and the
				// session root with a trailing slash.
				writeInterface.open(AbstractWriteActivity.this, filePath, password, documentSessionManager.getFileType(),
						null, session.getRootPath() + "/", true);
				showView();
			}
		});
		dialog.show();
	}

	/** Shows the document view again, with the focus, once a dialog over it has gone. */
	public void showView() {
		if (writeView != null) {
			writeView.setVisibility(View.VISIBLE);
			writeView.invalidate();
		}
	}

	public boolean isOldPasswordDialogWay() {
		return true;
	}

	public String getApplicationName() {
		return getString(R.string.write);
	}

	/**
	 * 
	 * @param msg - the message which is to be shown in FinishDialog
	 */
	public void showFinishMsgDialog(String title, String msg) {
		// Always goes through runOnUiThread, so callers on engine threads can use it.
		runOnUiThread(new FinishMessageDialogRunnable( this, title, msg ));
	}

	@Override
	public void setSBeamUris() {
		if (com.tf.base.DebugFlags.isDebugMode())
			Log.d(TAG, "SbeamHelper setSBeamUris start");

		if (documentSessionManager != null) {
			try {
				String filename = documentSessionManager.getFilePath();
				Uri[] uris = null;

				if (filename != null) {
					File file = new File(filename);

					if (file.exists()) {
						uris = new Uri[] { Uri.fromFile(file) };
					}
				}

				if (com.tf.base.DebugFlags.isDebugMode())
					Log.d(TAG, "setBeamUris before");
				mSbeamHelper.setBeamUris(uris, this);
				if (com.tf.base.DebugFlags.isDebugMode())
					Log.d(TAG, "setBeamUris after");

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (com.tf.base.DebugFlags.isDebugMode())
				Log.d(TAG, "SBeam Error : documentContext = null");
		}

		if (com.tf.base.DebugFlags.isDebugMode())
			Log.d(TAG, "SbeamHelper setSBeamUris end");
	}

	/**
	 * Touch events go to the ALC helper first and only reach normal handling if it does not
	 * consume them.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (mALCHelper.onTouchEvent(event)) {
			return true;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		mALCHelper.onWindowFocusChanged(hasFocus);
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * In a non-normal window whose root fills the screen, the window state is rechecked. The
	 * message is then debounced: three calls within 400 ms send a single message 400 ms after the
	 * last.
	 */
	public void onSizeChanged() {
		if (mActivityRootView != null && !SamsungUtils.isNormalWindow()) {
			float[] screenSize = DeviceUtils.getScreenSize(this);
			if (mActivityRootView.getMeasuredWidth() == screenSize[0] && mActivityRootView.getMeasuredHeight() == screenSize[1]) {
				View view = findViewById(R.id.write_view);
				if (view != null) {
					SamsungUtils.checkWindowState(this, view);
				}
			}
		}
		mMessageHandler.removeMessages(MESSAGE_ON_SIZE_CHANGED);
		mMessageHandler.sendEmptyMessageDelayed(MESSAGE_ON_SIZE_CHANGED, 400L);
	}

	public SelectionHandler createSelectionHandler() {
		return new SelectionHandler(this, getWriteView());
	}

	public void cancelFinishing() {
		finishing = false;
	}

	/**
	 * Moves to the next page unless on the last; with 5 pages, page 4 stays. Returns false so the
	 * gesture is not consumed.
	 */
	@Override
	public boolean onFlingUp(MotionEvent e1, MotionEvent e2, float velocity) {
		int docId = getDocId();

		int pageNumber = writeInterface.getCurrentPage(docId);

		if (pageNumber < mTotalPageCount - 1) {
			writeInterface.changePage(docId, pageNumber + 1);
			onPageChanged(pageNumber + 1);
		}

		Log.e("RearGesture", "onFlingUp");
		return false;
	}

	/**
	 * Moves to the previous page unless already on page 0; returns false like onFlingUp.
	 */
	@Override
	public boolean onFlingDown(MotionEvent e1, MotionEvent e2, float velocity) {
		int docId = getDocId();

		int pageNumber = writeInterface.getCurrentPage(docId);

		if (pageNumber > 0) {
			writeInterface.changePage(docId, pageNumber - 1);
			onPageChanged(pageNumber - 1);
		}

		Log.e("RearGesture", "onFlingDown");
		return false;
	}

	@Override
	public boolean onFlingLeft(MotionEvent e1, MotionEvent e2, float velocity) {
		Log.e("RearGesture", "onFlingLeft");
		return false;
	}

	@Override
	public boolean onFlingRight(MotionEvent e1, MotionEvent e2, float velocity) {
		Log.e("RearGesture", "onFlingRight");
		return false;
	}

	@Override
	public int getTotalPageCount() {
		return mTotalPageCount;
	}

	@Override
	public void setTotalPageCount(int totalPageCount) {
		this.mTotalPageCount = totalPageCount;
	}

	@Override
	public MenuItem.OnMenuItemClickListener getMenuClickListener(int menuItemId) {
		return mWriteActionManager;
	}

	public abstract IWriteUIManager createUIManager();

	private Menu mActiveActionMenu;

	public void setActiveActionMenu(Menu activeActionMenu) {
		this.mActiveActionMenu = activeActionMenu;
	}

	public Menu getActiveActionMenu() {
		return mActiveActionMenu;
	}

	private Bitmap mBackupBitmap;

	protected boolean isUsedMemoryMonitor() {
		return false;
	}

	public boolean isLowMemory() {
		return mIsLowMemory;
	}

	public abstract int getMenuId();

	AbstractWriteActivity$ExternalKeyboardState mExternalKeyboardState;

	private ArrayList mExternalKeyboardListeners;

	/**
	 * Listeners are held weakly so registering does not keep them alive; cleared entries are
	 * pruned while notifying.
	 */
	public void addExternalKeyboardListener(AbstractWriteActivity$ExternalKeyboardConnectionListener listener) {
		if (mExternalKeyboardListeners == null) {
			mExternalKeyboardListeners = new ArrayList();
		}
		mExternalKeyboardListeners.add(new WeakReference(listener));
	}

	public void notifyHardKeyboardAttached() {
		if (mExternalKeyboardListeners != null) {
			// remove(i--) keeps the index on the element that moved into the removed slot.
			for (int i = 0; i < mExternalKeyboardListeners.size(); i++) {
				WeakReference r = (WeakReference) mExternalKeyboardListeners.get(i);
				AbstractWriteActivity$ExternalKeyboardConnectionListener l = (AbstractWriteActivity$ExternalKeyboardConnectionListener) r.get();
				if (l == null) {
					mExternalKeyboardListeners.remove(i--);
					continue;
				}
				l.onKeyboardAttached(this);
			}
		}
	}

	public void notifyHardKeyboardDetached() {
		if (mExternalKeyboardListeners != null) {
			for (int i = 0; i < mExternalKeyboardListeners.size(); i++) {
				WeakReference r = (WeakReference) mExternalKeyboardListeners.get(i);
				AbstractWriteActivity$ExternalKeyboardConnectionListener l = (AbstractWriteActivity$ExternalKeyboardConnectionListener) r.get();
				if (l == null) {
					mExternalKeyboardListeners.remove(i--);
					continue;
				}
				l.onKeyboardDetached(this);
			}
		}
	}

	/**
	 * Prefers the platform's isFullKeyboard, found by reflection, for non-virtual devices. If it
	 * is absent or throws, it falls back to exact source flags, non-virtual and a name starting
	 * with usb in any case, so USB Keyboard matches.
	 */
	static boolean checkHardKeyboard(InputDevice device) {
		if (device != null) {
			Method method;
			if ((method = getInputDeviceIsFullKeyboardMethod()) != null) {
				try {
					return !device.isVirtual() && (Boolean) method.invoke(device);
				} catch (Exception e) {
					Log.d("", "", e);
				}
			}
			return device.getSources() == 257 && !device.isVirtual() && device.getName().regionMatches(true, 0, "usb", 0, 3);
		}
		return false;
	}

	/**
	 * Looked up on each call; null when the platform's InputDevice has no such method.
	 */
	private static Method getInputDeviceIsFullKeyboardMethod() {
		Method method = null;
		try {
			method = InputDevice.class.getMethod("isFullKeyboard");
		} catch (Exception e1) {
			Log.d(TAG, "", e1);
		}
		return method;
	}

	/**
	 * Notifies attached or detached from the current combined state; finishing activities are
	 * skipped.
	 */
	final void notifyHardKeyboardChange() {
		if (!isFinishing()) {
			if (hasAttachedKeyboardDevice()) {
				notifyHardKeyboardAttached();
			} else {
				notifyHardKeyboardDetached();
			}
		}
	}

	/**
	 * The state object must exist before the three preparers write their flags into it.
	 */
	public void prepareExternalKeyboard() {
		mExternalKeyboardState = new AbstractWriteActivity$ExternalKeyboardState();
		prepareForSamsung();
		prepareUSBKeyboard();
		prepareBluetoothKeyboard();
	}

	/**
	 * With Bluetooth on, the profile proxy listener updates the state when the connection answers;
	 * otherwise the Bluetooth flag is cleared at once.
	 */
	final void checkConnectionBluetoothKeyboard() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
			BluetoothProfile.ServiceListener serviceListener = new BluetoothKeyboardProfileListener( this, bluetoothAdapter );
			bluetoothAdapter.getProfileProxy(getApplicationContext(), serviceListener, 4);
			return;

		}

		mExternalKeyboardState.mBluetoothKeyboardAttached = false;
	}

	/**
	 * The initial state is checked first, then bond and ACL changes are tracked; the receiver is
	 * kept for unregistering in onDestroy.
	 */
	private void prepareBluetoothKeyboard() {
		checkConnectionBluetoothKeyboard();
		BroadcastReceiver r = new BluetoothKeyboardStateReceiver( this );
		IntentFilter f = new IntentFilter();
		f.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		f.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		f.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		registerReceiver(r, f);
		mReceivers.add(r);
	}

	/**
	 * Intent constants are read by reflection because they may not exist on this platform build; a
	 * missing field throws and that receiver is skipped. The two blocks are separate, so one
	 * failing does not stop the other.
	 */
	private void prepareForSamsung() {
		// samsung usb keyboard support
		try {
			Class intentClass = Class.forName("android.content.Intent");
			Field fStateName = intentClass.getField("EXTRA_USB_HID_DEVICE_STATE");
			Field fKeyEvent = intentClass.getField("ACTION_USBHID_KEYBOARD_EVENT");
			Field fDetatched = intentClass.getField("EXTRA_USB_HID_STATE_DETTACHED");
			Field fAttached = intentClass.getField("EXTRA_USB_HID_STATE_ATTACHED");
			String keyEvent = (String) fKeyEvent.get(null);
			String keyStateName = (String) fStateName.get(null);
			final Integer keyAttached = (Integer) fAttached.get(null);
			final Integer keyDetatched = (Integer) fDetatched.get(null);
			BroadcastReceiver broadcastReceiver = new HidKeyboardReceiver(this, keyStateName, keyAttached, keyDetatched);
			registerReceiver(broadcastReceiver, new IntentFilter(keyEvent));
			mReceivers.add(broadcastReceiver);
		} catch (Exception e) {
		}
		// keyboard dock support
		try {
			Class intentClass = Class.forName("android.content.Intent");
			Field fStateName = intentClass.getField("EXTRA_DOCK_STATE");
			Field fKeyEvent = intentClass.getField("ACTION_DOCK_EVENT");
			Field fEXTRA_DOCK_STATE_KEYBOARD = intentClass.getField("EXTRA_DOCK_STATE_KEYBOARD");
			Field fEXTRA_DOCK_STATE_KEYBOARD_UNDOCKED = intentClass.getField("EXTRA_DOCK_STATE_KEYBOARD_UNDOCKED");
			Field fEXTRA_DOCK_STATE_UNDOCKED = intentClass.getField("EXTRA_DOCK_STATE_UNDOCKED");
			final String keyEvent = (String) fKeyEvent.get(null);
			final String keyStateName = (String) fStateName.get(null);
			final Integer dockStateKeyboard = (Integer) fEXTRA_DOCK_STATE_KEYBOARD.get(null);
			final Integer fEXTRA_DOCK_STATE_KEYBOARD_UNDOCKED2 = (Integer) fEXTRA_DOCK_STATE_KEYBOARD_UNDOCKED.get(null);
			final Integer fEXTRA_DOCK_STATE_UNDOCKED2 = (Integer) fEXTRA_DOCK_STATE_UNDOCKED.get(null);
			BroadcastReceiver broadcastReceiver = new DockKeyboardReceiver(this, keyStateName, fEXTRA_DOCK_STATE_KEYBOARD_UNDOCKED2, fEXTRA_DOCK_STATE_UNDOCKED2, dockStateKeyboard);
			registerReceiver(broadcastReceiver, new IntentFilter(keyEvent));
			mReceivers.add(broadcastReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Registers for device changes, then scans the current devices and marks the first full
	 * keyboard. Listeners are only notified when the combined attached state changes, and the
	 * listener goes into mReceivers for onDestroy.
	 */
	private void prepareUSBKeyboard() {
		// support a single keyboard
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			final InputManager inputManager = (InputManager) getSystemService(Context.INPUT_SERVICE);
			InputManager.InputDeviceListener inputDeviceListener = new UsbKeyboardDeviceListener(this, inputManager);
			inputManager.registerInputDeviceListener(inputDeviceListener, getHandler());
			int[] devices = inputManager.getInputDeviceIds();
			for (int id : devices) {
				boolean altValue = checkHardKeyboard(inputManager.getInputDevice(id));
				if (altValue) {
					boolean hadAttachedKeyDevice = hasAttachedKeyboardDevice();
					mExternalKeyboardState.mUsbKeyboardAttached = true;
					mExternalKeyboardState.mUsbKeyboardId = id;
					boolean hasAttachedKeyDevice = hasAttachedKeyboardDevice();
					if (hadAttachedKeyDevice != hasAttachedKeyDevice) {
						notifyHardKeyboardChange();
					}
					break;
				}
			}
			mReceivers.add(inputDeviceListener);
		}
	}

	public AbstractALCHelper getALCHelper() {
		return mALCHelper;
	}

	public AbstractALCHelper mALCHelper = null;

	public AndroidAPILevel11 getAPILevel() {
		return mAndroidAPILevel11;
	}

	/**
	 * From API 17 a destroyed activity also counts as unavailable; earlier only finishing is
	 * checked.
	 */
	public boolean available() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return !(isFinishing() || getAPILevel().isDestroyed());
		}
		return !isFinishing();
	}

	public boolean isReadyNativeView() {
		return mReadyNativeView;
	}

	public void setReadyNativeView(boolean value) {
		mReadyNativeView = value;
	}

	public boolean isStopDrawingView() {
		return mIsStopDrawingView;
	}

	public boolean isSyncExportMode() {
		return mSyncExportMode;
	}

	public void setSyncExportMode(boolean syncExportMode) {
		this.mSyncExportMode = syncExportMode;
	}

	public boolean isDocOpened() {
		return mDocOpened;
	}

	public void setDocOpened(boolean docOpened) {
		this.mDocOpened = docOpened;
	}

	public void setDragNDrop(boolean dragNDrop) {
		this.dragNDrop = dragNDrop;
	}

	public void setShowZoomToastState(boolean isShowZoomToast) {
		this.mIsShowZoomToast = isShowZoomToast;
	}

	public void SetActivityHided(boolean activityHided) {
		this.mActivityHided = activityHided;
	}

	public int getActionMode() {
		return mActionMode;
	}

	/**
	 * Listeners get the old and new mode before the field changes; setting the same mode notifies
	 * nobody.
	 */
	public void setActionMode(int mode) {
		if (mActionMode != mode) {
			for (int i = 0; i < actionModeChangeListeners.size(); i++) {
				((ActionModeChangeListener) actionModeChangeListeners.get(i)).onActionModeChanged(mActionMode, mode);
			}
		}

		mActionMode = mode;
	}

	public void addActionModeChangeListener(ActionModeChangeListener listener) {
		actionModeChangeListeners.add(listener);
	}

	public void clearActionModeChangeListeners() {
		if (actionModeChangeListeners != null) {
			actionModeChangeListeners.clear();
		}
	}

	public void setActionBarProgressIndicator(boolean visible) {
		ActionBarController actionbarManager = getActionbarManager();
		int orientation = getResources().getConfiguration().orientation;
		actionbarManager.setProgressIndicatorVisible(visible);
	}

	/**
	 * The looked-up FrameLayout must sit in a LinearLayout, as its layout params are cast to that
	 * type.
	 */
	public void setShowUiMainLayoutMargin(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((FrameLayout) findViewById(2131493716)).getLayoutParams();
		layoutParams.leftMargin = leftMargin;
		layoutParams.topMargin = topMargin;
		layoutParams.rightMargin = rightMargin;
		layoutParams.bottomMargin = bottomMargin;
	}

	public ScribblePadHandler getScribblePadHandler() {
		return null;
	}

	public int getScribblePadLineColor() {
		return Color.BLACK;
	}

	public boolean isEditor() {
		return false;
	}

	public boolean isDragNDropEnabled() {
		return true;
	}

	/**
	 * No thumbnail for new or cache files or file types 6 and 7; a template only gets one when its
	 * name ends in hwdt.
	 */
	public boolean canMakeThumbnail() {
		if (documentSessionManager == null || documentSessionManager.isNewFile() || getIntent().getBooleanExtra("is_cache_file", false))
			return false;

		int fileType = documentSessionManager.getFileType();
		if (fileType == 6 || fileType == 7)
			return false;

		if (documentSessionManager.isTemplateFile()) {
			String path = documentSessionManager.getFilename();
			int lastDot = path.lastIndexOf('.');
			String suffix = path.substring(lastDot + 1);

			return suffix.equals("hwdt");
		}

		return true;
	}

	public boolean canMakeThumbnailOnDestory() {
		if (documentSessionManager == null || documentSessionManager.isNewFile())
			return false;
		return true;
	}

	/**
	 * The second size is the longer page side over the shorter one times 400, so a 600x800 page
	 * gives 800/600*400 = 533.
	 */
	public void saveThumbnail() {
		if (!canMakeThumbnail())
			return;

		if (writeInterface != null) {
			Bounds bounds = new Bounds();
			writeInterface.getPageBounds(getDocId(), 0, bounds);
			int width = bounds.getWidth();
			int height = bounds.getHeight();
			int defaultWidth = DEFAULT_THUMBNAIL_WIDTH;
			int defaultHeght = width < height ? (int) ((float) height / (float) width * DEFAULT_THUMBNAIL_WIDTH) : (int) ((float) width / (float) height * DEFAULT_THUMBNAIL_WIDTH);

			ThumbnailUtils.saveThumbnail(this, this, defaultWidth, defaultHeght);
		}
	}

	/**
	 * Backup path example: /sdcard/docs/report.docx gives /sdcard/docs/Backup of report.wbk. The
	 * flag makes the next getThumbnail hand out the cached bitmap instead of drawing the document
	 * again.
	 */
	public void saveBackupThumbnail() {
		if (!canMakeThumbnail())
			return;

		if (writeInterface != null) {
			Bounds bounds = new Bounds();
			writeInterface.getPageBounds(getDocId(), 0, bounds);
			int width = bounds.getWidth();
			int height = bounds.getHeight();
			int defaultWidth = DEFAULT_THUMBNAIL_WIDTH;
			int defaultHeght = width < height ? (int) ((float) height / (float) width * DEFAULT_THUMBNAIL_WIDTH) : (int) ((float) width / (float) height * DEFAULT_THUMBNAIL_WIDTH);

			String path = documentSessionManager.getFilePath();
			int i = path.lastIndexOf(".");
			int j = path.lastIndexOf("/") + 1;
			if (j < 0)
				throw new IllegalArgumentException("invalid path : " + path);
			String rawFileName = path.substring(j, i);
			String bkFilePath = path.substring(0, j) + "Backup of " + rawFileName + ".wbk";

			mIsCreateBackupBitmap = true;
			ActionUtils.addFileToRecent(this, bkFilePath);
			ThumbnailUtils.saveThumbnailForPath(this, this, bkFilePath, defaultWidth, defaultHeght);
		}
	}

	/**
	 * Records the target and whether it existed; the engine writes to storage path plus the
	 * target's file name, which onFilterEnded then copies over the target.
	 */
	public void onPreSave(String path) {
		mTargetPath = path;
		mExistsTargetPath = new File(mTargetPath).exists();
		mTempSaveFilePath = getFileStoragePath() + "/" + FileUtils.getFileName(mTargetPath);
		if (mSdkConfig.isSDKInterface) {
			OfficeSDKBroadCastUtil.onSaveing(this);
		}
	}

	/**
	 * Handles a finished save. A copy save only shows a toast and adds to recent, or just clears
	 * the print flag. A normal save to a new path starts a new session, updates name, type and
	 * board state, and refreshes the beam URIs. Every normal save then clears the template, new
	 * and modified flags and triggers a media scan.
	 */
	public void onPostSave(boolean isCopy) {
		eventHandler.onFilterEnded(1);

		DocumentSessionManager documentSessionManager = getDocumentSessionManager();
		String path = mTargetPath;

		if (mAfterSaveJob != null) {
			runOnUiThread(mAfterSaveJob);
			mAfterSaveJob = null;
		}
		if (isCopy) {
			if (saveForPrint) {
				saveForPrint = false;
			} else {
				runOnUiThread(new CopySavedToastRunnable(this, this, path));
				ActionUtils.addFileToRecent(this, path); // Add to recently opened files
			}

		} else {
			String prevPath = documentSessionManager.getFilePath();

			String filename = FileUtils.getFileName(path);

			boolean isNewFile = !path.equals(prevPath);
			boolean isBoard = documentSessionManager.isBoardFile();

			Intent intent = getIntent();
			if (isNewFile) {
				// A save to the board sends the extras to the board service and then removes the
				// request extras so the next save does not repeat it.
				if (intent.getBooleanExtra("is_save_to_board", false)) {
					Intent boardIntent = new Intent();
					if (!com.tf.base.DebugFlags.isDebugMode()) {
						boardIntent.setPackage(getPackageName());
					}
					filename = intent.getStringExtra("saveas_new_name");
					intent.putExtra("file_display_name", filename);
					boardIntent.setAction("com.tf.intent.action.ADDTO_BOARD");
					boardIntent.putExtras(intent);

					startService(boardIntent);
					intent.removeExtra("saveas_new_name");
					intent.removeExtra("is_save_to_board");
					isBoard = true;
				} else {
					ActionUtils.addFileToRecent(this, path);
					isBoard = false;
				}

				// A literal % in the path is escaped as %25 before the file URI is built, so
				// a%20b.docx keeps its name instead of decoding to a space.
				String realPath = path.replace("%", "%25");
				DocumentSession session = new AndroidDocumentSession(this, "file://" + realPath);
				session.setAttribute("rawFilePath", realPath);
				session.start();

				documentSessionManager.setNewDocumentSession(session);
				documentSessionManager.setFileName(filename);
				documentSessionManager.setBoardFile(isBoard);

				int fileType = writeInterface.getFileType(this, path);
				documentSessionManager.setFileType(fileType);
				setSBeamUris();
				runOnUiThread(new SavedAsTitleRunnable(this, this, filename));

			} else {
				if (isBoard) {
					filename = intent.getStringExtra("file_display_name");
				}
			}

			documentSessionManager.setTemplateFile(false);
			documentSessionManager.setNewFile(false);
			documentSessionManager.setModified(false);

			MediaScanHelper.scanPath(this, path);
			final boolean isBoard2 = isBoard;
			final String filename2 = filename;
			runOnUiThread(new DocumentSavedRunnable(this, this, isBoard2, filename2, path, prevPath));
		}
	}

	public void showInvalidHyperlinkMsg(String hyperlink) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.write_msg_unexisted_hyperlink));
		builder.setPositiveButton(getString(R.string.confirm), null);
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	public void showLowMemoryDlg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(2131166945));
		builder.setPositiveButton(getString(R.string.confirm), null);
		runOnUiThread(new LowMemoryDialogRunnable(this, builder));
	}

	/**
	 * Receives the input method's answer to a request to show the soft keyboard (shown already,
	 * shown now, hidden...) and hands it to a job on the given handler.
	 */
	public static class SoftKeyboardResultReceiver extends android.os.ResultReceiver {

		/** Runs with the input method's result code and data. */
		public interface PostJob {
			void run(int what, Bundle data);
		}

		private final PostJob mJob;

		public SoftKeyboardResultReceiver(Handler handler, PostJob job) {
			super(handler);
			mJob = job;
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// A null job makes the result be ignored.
			if (mJob != null) {
				mJob.run(resultCode, resultData);
			}
		}
	}
}
