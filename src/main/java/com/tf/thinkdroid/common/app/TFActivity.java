/*
 * Base activity for the document screens: it opens the document named by the launch intent,
 * follows it through the activity lifecycle and asks the user about unsaved changes before the
 * screen closes or switches documents. initActivity (reached from either onCreate) checks storage,
 * shows the layout and creates the import listener and activity helper. onPostCreate registers the
 * storage receiver, builds the task that hides floating controls and calls initWidgets. The first
 * onResume that finds launchState and resumeState both at 2 starts a "loading" thread that hands
 * the document to a DocumentImporter. finish, onNewIntent, onStop and the idle alarms read the
 * DocumentContext of getCountable to decide whether to prompt, save or auto save. The static
 * instanceCount counts instances in the process, and when the last finishing instance is destroyed
 * the process exits.
 */
package com.tf.thinkdroid.common.app;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.base.DebugFlags;
import com.tf.base.FeatureFlags;
import com.tf.base.TFLog;
import com.tf.base.measure.TimeChecker;
import com.tf.base.measure.TimeMeasure;
import com.tf.common.api.Countable;
import com.tf.common.api.DocumentHandle;
import com.tf.common.api.DocumentOptions;
import com.tf.common.framework.commonaction.DocumentActionHelper;
import com.tf.common.framework.commonaction.SaveAction;
import com.tf.common.framework.context.ActionContext;
import com.tf.common.framework.context.ContextManager;
import com.tf.common.framework.context.ContextValue;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.context.PropertyContext;
import com.tf.common.framework.context.UnsupportedFeature;
import com.tf.common.framework.documentloader.DocumentImporter;
import com.tf.common.framework.documentloader.DocumentImporterFactory;
import com.tf.common.framework.documentloader.DocumentLoadError;
import com.tf.common.framework.documentloader.DocumentLoader;
import com.tf.common.i18n.LocaleUtil;
import com.tf.common.manager.ManagerRegistry;
import com.tf.common.util.LocalizedStringTable;
import com.tf.thinkdroid.common.dialog.SaveAsRadioItem;
import com.tf.thinkdroid.common.helper.AbstractALCHelper;
import com.tf.thinkdroid.common.helper.ALCHelperFactory;
import com.tf.thinkdroid.common.helper.SBeamCallback;
import com.tf.thinkdroid.common.helper.SBeamHelper;
import com.tf.thinkdroid.common.helper.SBeamUriObserver;
import com.tf.thinkdroid.common.nfc.DocumentBeamCallback;
import com.tf.thinkdroid.common.tester.performance.PerformanceImportListener;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.FrameRateMonitor;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.LayoutUtil;
import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.common.util.TimedToast;
import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.common.widget.DimmedTimeOutView;
import com.tf.thinkdroid.common.widget.IActionbarContainer;
import com.tf.thinkdroid.common.widget.popup.PopupResources;
import com.tf.thinkdroid.spopup.SPopupActionPerformer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.undo.UndoManager;

public abstract class TFActivity extends ActionFrameWorkActivity implements
        DocumentHandle, IntCallback, SBeamCallback {

    /**
     * Live instance count for the whole process: initActivity adds one, and a runnable posted from
     * a finishing onDestroy takes one away and ends the process once the count is zero or below.
     */
    static int instanceCount = 0;
    /**
     * A PerformanceImportListener in debug mode and a DocumentEventListener otherwise, chosen in
     * initActivity; finishWithOpenError and showFinishDialog report errors through its
     * onImportError.
     */
    public DocumentEventCallbacks loadingController;

    /** The callbacks that follow the import and export of the document. */
    public DocumentEventCallbacks getImportExportListener() {
        return loadingController;
    }
    /**
     * True while speech is playing: speakText sets it, and it is cleared by the Back key, a second
     * speakText, speak without toggle, and the utterance completion listener.
     */
    protected boolean isSpeaking = false;
    private TextToSpeech textToSpeech;
    private AlertDialog exitConfirmDialog;
    public View containerView;
    /**
     * Consulted by dispatchKeyEvent after the activity helper and the speech check but before the
     * default dispatch; setKeyHandler fills it.
     */
    public ActivityHandler keyEventHandler;
    private MediaActionReceiver storageReceiver;
    /**
     * Views that hideControlsTask hides after the zoom-controls time-out; a DimmedTimeOutView is
     * dimmed through hide/show, any other view is set to GONE.
     */
    ArrayList timeOutViews = new ArrayList();
    private DocumentContext documentContext = null;
    /**
     * The uri from the "originaluri" extra when the launcher passed one, otherwise the intent's
     * own data.
     */
    public Uri originalUri;
    boolean ttsReady = false;
    private boolean volumeKeyLongPressed = false;
    /**
     * Set on the first onResume that starts the loading thread, so later resumes never read the
     * document a second time.
     */
    private boolean unifiedLoadStarted = false;
    private long volumeKeyDownTime = 0L;
    /**
     * Load gate: 0 at start, moved to 2 by onResume, or by the result of request 4098; any other
     * value set by a subclass holds the load back until that result arrives.
     */
    public int launchState = 0;
    private int restartState = 0;
    /**
     * Second load gate with the same values; onResume moves 0 to 2, and a RESULT_OK for request
     * 4099 also sets 2, while any other result for it finishes the screen.
     */
    private int resumeState = 0;
    /**
     * Copy of the configuration taken in onPostCreate; onConfigurationChanged reads its locale and
     * writes it back so the screen keeps the language it opened with.
     */
    private Configuration lastConfiguration;
    /**
     * Orientation last seen, first from the resources in initActivity and then from each
     * configuration change; isOrientationChanged compares against it.
     */
    public int orientation;
    private int pendingOrientation = -1;
    /**
     * Set once the start cannot go on (storage or open error, finish dialog); onPostCreate and
     * most of onResume do nothing while it is set.
     */
    public boolean hasFatalError = false;
    /**
     * Built on the first getOptions call and reused, so its string table stays in the locale of
     * that first call.
     */
    private DocumentOptions saveCallbackProvider;
    private boolean useIndeterminateProgress = true;
    /**
     * The one toast this screen shows; each new message cancels it and makes a new one, so
     * messages replace rather than queue.
     */
    TimedToast messageToast;
    private boolean resumedOnce = false;
    private final Object lock = new Object();
    /**
     * Null until isPreviewIntent first runs, then a fixed answer for the life of the activity.
     */
    private Boolean isPreviewMode = null;
    AbstractALCHelper activityHelper = null;
    /**
     * Intent passed in the android.intent.extra.INTENT extra; onPostCreate starts it 500 ms later
     * if it resolves to an exported activity.
     */
    Intent delayedIntent;
    protected SBeamHelper beamHelper = null;
    protected SBeamUriObserver sharingHelper = null;
    private View unusedView = null;
    /**
     * Keeps registerReceiver and unregisterReceiver of storageReceiver paired, so onStop never
     * unregisters a receiver that was not registered.
     */
    private boolean receiverRegistered = false;
    /**
     * When true, clearTempFile and isEmptyDocument delete the file named by the intent's data
     * string.
     */
    private boolean isTempDocument = false;

    /**
     * Runs the start of the screen in a fixed order: window features, process-wide registrations,
     * super.onCreate, extras, storage check, layout, import listener and activity helper. A failed
     * storage check shows an error and returns early with hasFatalError set, so no layout is set
     * and the later lifecycle steps do nothing.
     */
    public void initActivity(Bundle bundle, boolean useProgress) {
        Intent intent = getIntent();

        // With no data there is no document; super.finish skips this class's save prompt, which
        // would have no document to ask about.
        if (intent.getData() == null) {
            super.finish();
        }

        instanceCount++;
        TimeChecker.log("INIT_OPEN", (new StringBuilder())
                .append(TFActivity.class.getName()).append(".onCreate-start")
                .append(" : INSTANCE_COUNT ").append(instanceCount)
                .toString());

        // The window feature has to be requested before any content is set, which is why it comes
        // ahead of super.onCreate and setContentView.
        if (useIndeterminateProgress && useProgress) {
            requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        }
        // These process-wide registrations happen before super.onCreate, so code running in the
        // superclass start already sees this activity's document type, action context and popup
        // resources.
        ManagerRegistry.setFactory(new AndroidManagerFactory());
        ContextManager.getInstance().setDocumentType(getType());
        ActionContext.register(this);
        PopupResources.resources = getResources();
        setActionPerformer(new SPopupActionPerformer());

        super.onCreate(bundle);

        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                originalUri = (Uri) extras.get("originaluri");
                delayedIntent = (Intent) extras.get("android.intent.extra.INTENT");
            }
        }
        
        // Fallback when the launcher gave no original uri: the document's own uri stands for it.
        if (originalUri == null) {
            if (DebugFlags.isDebugMode()) {
                Log.d("Thinkdroid",
                        "original uri not found from TFLauncherActivity.ORIGINAL_URI");
            }
            originalUri = getIntent().getData();
        }

        if (DebugFlags.isDebugMode()) {
            Log.d("Thinkdroid", "original uri = " +
                    ((originalUri != null) ? originalUri.toString() : "null"));

            String i = intent.getData().toString();
            Log.d("Thinkdroid", "dataStr : " + i);
        }
        // Size check: when free internal space is smaller than the document, internal storage is
        // turned off and external storage must be mounted and large enough. Example: a 10 MB
        // document with 4 MB free internally switches to external; with 50 MB free there the start
        // goes on, with 6 MB free it stops with an error.
        if (FeatureFlags.isStorageCheckEnabled()) {
            long fileSize = FileUtils.getContentSize(getContentResolver(),
                    getIntent().getData());

            long freeInternalStorage = FileUtils.getAvailableSpace(this);

            if (DebugFlags.isDebugMode()) {
                Log.d("Thinkdroid",
                        "Document Size: " + fileSize / 1024 +
                        " KB, Internal Storage Size: " +
                        freeInternalStorage / 1024 + "KB");
            }

            if (freeInternalStorage < fileSize) {
                StoragePreference.setUseInternalStorage(false);

                // An unmounted external store only stops the start when the app may write to it.
                if (!FileUtils.isExternalStorageMounted() &&
                        FileUtils.hasWriteExternalPermission(this)) {
                    String msg = getString(2131165532);
                    showErrorMessage(msg);
                    return;
                }
                long freeTransportStorage = FileUtils.getAvailableExternalSpace();
                if (DebugFlags.isDebugMode()) {
                    Log.d("Thinkdroid",
                            "Document Size: " + fileSize / 1024 +
                            " KB, Internal Storage Size: " +
                            freeTransportStorage / 1024 + "KB");
                }
                if (freeTransportStorage < fileSize &&
                        FileUtils.hasWriteExternalPermission(this)) {
                    String msg = getString(2131165541);
                    showErrorMessage(msg);
                    return;
                }
            }
        } else if (!FileUtils.isExternalStorageMounted() &&
                FileUtils.hasWriteExternalPermission(this)) {
            String msg = getString(2131165532);
            showErrorMessage(msg);
            return;
        }

        // Baseline for isOrientationChanged, taken before any configuration change can arrive.
        orientation = getResources().getConfiguration().orientation;

        TimeChecker.log("INIT_OPEN", (new StringBuilder())
                .append(TFActivity.class.getName()).append(".onCreate.layout-start")
                .toString());

        // Goes through this class's setContentView, which may wrap the layout with an action bar
        // root when the four-argument onCreate asked for it.
        setContentView(getLayoutID());
        TimeChecker.log("INIT_OPEN", (new StringBuilder())
                .append(TFActivity.class.getName()).append(".onCreate.layout-end")
                .toString());

        // An empty toast made up front, so showToastAtPosition can read its gravity before any
        // message was shown.
        messageToast = TimedToast.makeToast(this, "", 0);

        // Loads the drawing module by reflection; when the class is missing the exception is
        // printed and the start carries on without it.
        initDrawingModule();

        if (DebugFlags.isDebugMode()) {
            loadingController = new PerformanceImportListener(this);
        } else {
            loadingController = new DocumentEventListener(this);
        }

        // The helper gets onCreate here and later receives pause, resume, destroy, key, touch and
        // focus events from this class.
        activityHelper = ALCHelperFactory.getHelper(this);
        activityHelper.onCreate(bundle);

        MemoryLogger.printNativeMemoryStatus();

        TimeChecker.log("INIT_OPEN", (new StringBuilder())
                .append(TFActivity.class.getName()).append(".onCreate-end")
                .toString());
    }

    @Override
    public void setSBeamUris() {
        if (DebugFlags.isDebugMode()) {
            Log.d("Thinkdroid", "SbeamHelper setSBeamUris start");
        }

        Countable countable = getCountable();

        if (countable != null) {
            DocumentContext docContext = DocumentContext.get(countable);
            beamHelper.callback = new DocumentBeamCallback(docContext);

            Uri fileUris[] = null;

            try {
                String sourcePath = docContext.getFilePath();
                if (sourcePath != null) {
                    File sourceFile = new File(sourcePath);
                    if (sourceFile.exists()) {
                        fileUris = new Uri[] { Uri.fromFile(sourceFile) };
                    }
                }

                if (DebugFlags.isDebugMode()) {
                    Log.d("Thinkdroid", "setBeamUris before");
                }
                beamHelper.setBeamUris(fileUris, this);
                if (DebugFlags.isDebugMode()) {
                    Log.d("Thinkdroid", "setBeamUris after");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (DebugFlags.isDebugMode()) {
                Log.d("Thinkdroid", "SBeam Error : documentContext = null");
            }
        }
        if (DebugFlags.isDebugMode()) {
            Log.d("Thinkdroid", "SbeamHelper setSBeamUris end");
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
            case 139810:
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(2130903040);

                TextView textview = (TextView) dialog.findViewById(R.id.product_name);
                String message1 = String.format(getString(2131165208), getString(2131165187));
                textview.setText(message1);

                TextView textview1 = (TextView) dialog.findViewById(R.id.version_name);
                try {
                    // A missing package entry only leaves the version text empty; the dialog is
                    // still built.
                    PackageInfo packageinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    textview1.setText(packageinfo.versionName);
                } catch (PackageManager.NameNotFoundException namenotfoundexception) {
                    namenotfoundexception.printStackTrace();
                }

                TextView textview2 = (TextView) dialog.findViewById(R.id.open_source_license);

                StringBuffer stringbuffer = new StringBuffer();
                try {
                    // The license text comes from the app's private file "license", read one byte
                    // at a time with each byte becoming one char; a missing file leaves the text
                    // empty.
                    FileInputStream fileinputstream = openFileInput("license");
                    int c;
                    while ((c = fileinputstream.read()) != -1)
                        stringbuffer.append((char) c);
                } catch (FileNotFoundException filenotfoundexception) {
                    filenotfoundexception.printStackTrace();
                } catch (IOException ioexception) {
                    ioexception.printStackTrace();
                }
                textview2.setText(stringbuffer.toString());
                
                ViewGroup licenseGroup = (ViewGroup) dialog.findViewById(R.id.layout_license);
                ArrayList arraylist = new ArrayList();
                for (int j = 0; j < licenseGroup.getChildCount(); j++) {
                    arraylist.add((TextView) licenseGroup.getChildAt(j));
                    TextView textview3 = (TextView) licenseGroup.getChildAt(j);
                    // Every child text view except the one whose text equals that string resource
                    // gets its link spans redrawn without underline.
                    if (textview3 != null && !textview3.getText().equals(getString(2131165221))) {
                        replaceUrlSpans(textview3, false);
                    }
                }

                break;

            case 69905:
                // Answer to dialog 69905, which onNewIntent shows after storing
                // pendingSaveCallback: positive saves and hands the callback to the save so it
                // runs afterwards, neutral runs the callback at once without saving, and negative
                // only closes the dialog.
                DialogInterface.OnClickListener saveExitClickListener =
                        new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            ActionParams params = new ActionParams();
                            params.put("thinkdroid.action.savecallback", pendingSaveCallback);
                            onSaveAction(params);
                        } else if (i == DialogInterface.BUTTON_NEUTRAL) {
                            pendingSaveCallback.run();
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                Intent intent = getIntent();
                String displayName = IntentUtils.getDisplayFileName(getContentResolver(), intent);

                builder.setTitle(2131165400);
                builder.setMessage(getString(2131165521, displayName));
                builder.setPositiveButton(2131165391, saveExitClickListener);
                builder.setNeutralButton(2131165392, saveExitClickListener);
                builder.setNegativeButton(2131165394, null);
                dialog = builder.create();

                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    /**
     * Hook for subclasses, called by prepareFinish after the display metrics are updated.
     */
    public void onDocumentReady() {
    }

    /**
     * When a subclass returns true, onPause replaces the clipboard text with a single space.
     */
    public boolean shouldClearClipboard() {
        return false;
    }

    /**
     * Restarts with a new intent: temp file removed, this activity finished, the intent scheduled
     * by alarm 500 ms ahead, and a System.exit posted behind the current message. The alarm then
     * starts the activity again after the process has ended; i is not used.
     */
    protected final void relaunch(Intent intent, int i) {
        if (DebugFlags.isDebugMode()) {
            Log.d("Thinkdroid", "requestRelaunch : " + intent);
        }
        clearTempFile();
        super.finish();
        scheduleIntent(intent, 500L, 0);
        getHandler().post(new Runnable() {
            public final void run() {
                Log.d("Thinkdroid", "requestRelaunch. system.exit", new Throwable());
                System.exit(0);
            }
        }
                );
    }

    /**
     * With FLAG_UPDATE_CURRENT and the same request code, a later schedule replaces the extras of an
     * earlier pending one instead of adding a second launch. The alarm is RTC_WAKEUP, so the time is
     * wall clock.
     */
    private void scheduleIntent(Intent intent, long l, int i) {
        AlarmManager alarmmanager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingintent = PendingIntent.getActivity(this, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // l is a delay in milliseconds added to the current wall-clock time; 500 means half a
        // second from now.
        alarmmanager.set(AlarmManager.RTC_WAKEUP, l + System.currentTimeMillis(), pendingintent);
    }

    /**
     * Marks the start as failed and shows the message under the title string through the error
     * screen.
     */
    private void showErrorMessage(String message) {
        hasFatalError = true;

        String title = getString(2131165187);
        showErrorDialog(title, message, null, this);
    }

    /**
     * Opens the error screen with request 4097, and onActivityResult finishes this activity when
     * that screen returns. When the screen cannot be started, only a toast is shown and the
     * activity stays open.
     */
    public final void showErrorDialog(String title, String message, Throwable throwable, Context context) {
        Intent intent = IntentUtils.createErrorIntent(title, message, throwable, context);
        if (!IntentUtils.startActivityForResultSafely(this, intent, 4097)) {
            showToast(message, false);
        }
    }

    /**
     * Sets the activity result from the load error code, shows the error screen with request 4101
     * unless the activity is already finishing, and reports the error to loadingController. Codes
     * map to the same result code except 1002, which becomes 1001; any code not listed, such as
     * 1005, becomes 1006.
     */
    public final void finishWithOpenError(DocumentLoadError loaderror, String title, String message) {
        if (DebugFlags.isDebugMode()) {
            Log.d("Thinkdroid", "finishWithOpenErrorMessage(" + loaderror.code + "," + title + "," + message + ")");
        }

        Intent intent = new Intent();
        int finishAppReason = 1006;
        switch (loaderror.code) {
            case 1001:
                finishAppReason = 1001;
                break;
            
            case 1002:
                finishAppReason = 1001;
                break;
            
            case 1003:
                finishAppReason = 1003;
                break;
            
            case 1004:
                finishAppReason = 1004;
                break;
            
            case 1007:
                finishAppReason = 1007;
                break;
            
            case 1008:
                finishAppReason = 1008;
                break;
            case 1012:
                finishAppReason = 1012;
                break;
            
            case 50001:
                finishAppReason = 50001;
                break;
            
            default:
                break;
        }
        intent.putExtra("result_message", message);
        setResult(finishAppReason, intent);

        if (DebugFlags.isDebugMode()) {
            Log.d("Thinkdroid", "activity result code is " + finishAppReason);
        }

        if (!isFinishing()) {
            // Title fallback: the given title, then getApplicationName (null in this class), then
            // the title string resource.
            String displayTitle = title;
            if (displayTitle == null) {
                displayTitle = getApplicationName();
                if (displayTitle == null) {
                    displayTitle = getString(2131165187);
                }
            }

            if (DebugFlags.isDebugMode()) {
                Log.d("Thinkdroid", "not on finishing. show message dialog or toast. title = " + displayTitle);
            }

            intent = IntentUtils.createErrorIntent(displayTitle, message, loaderror.cause, this);
            if (!IntentUtils.startActivityForResultSafely(this, intent, 4101)) {
                showToast(message, false);
            }
            // Hides the progress indicator that prepareForImport showed.
            setProgressBarIndeterminateVisibility(false);
        } else {
            if (DebugFlags.isDebugMode()) {
                Log.d("Thinkdroid", "but on finishing. do not show any message.");
            }
        }
        loadingController.onImportError(null, null, -1, null);
    }

    /**
     * Marks the start as failed and shows a message dialog whose creation and display are deferred
     * through getHandler(); markModifiedFlag is not read.
     */
    public final void showFinishDialog(String title, boolean markModifiedFlag) {
        String message = getString(2131165277);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(title);
        hasFatalError = true;

        getHandler().post(new Runnable() {
            public final void run() {
                AlertDialog alertdialog = builder.create();
                DialogInterface.OnClickListener onclicklistener = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                };

                if (false) {
                    alertdialog.setButton(
                            -1,
                            getString(2131165393),
                            onclicklistener);
                } else {
                    // -1 is the positive button and, with a null listener, only closes the dialog;
                    // -2 is the negative button and finishes the activity.
                    alertdialog.setButton(
                            -1,
                            getString(2131165279),
                            (DialogInterface.OnClickListener) null);

                    alertdialog.setButton(
                            -2,
                            getString(2131165278),
                            onclicklistener);
                }

                alertdialog.show();
            }
        }
                );
        // Reported right away, without waiting for the dialog to appear.
        loadingController.onImportError(null, null, -1, null);
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);

        if (!hasFatalError) {
            // A new receiver is made on each call, but it is registered only while
            // receiverRegistered is false.
            storageReceiver = new MediaActionReceiver(this);
            if (!receiverRegistered) {
                registerReceiver(storageReceiver, MediaActionReceiver.getIntentFilter());
                receiverRegistered = true;
            }
            lastConfiguration = new Configuration(getResources().getConfiguration());

            // Runs after the zoom-controls time-out; if any time-out view has focus it shows the
            // dimmed views and reposts itself, so the controls stay up while in use, otherwise it
            // hides every time-out view.
            hideControlsTask = new Runnable() {
                public final void run() {
                    for (int i = 0; i < timeOutViews.size(); i++) {
                        if (((View) timeOutViews.get(i)).hasFocus()) {
                            // a focused view keeps the time-out views shown and restarts the timer
                            if (timeOutViews.size() > 0) {
                                for (Object item : timeOutViews) {
                                    View view = (View) item;
                                    if (view instanceof DimmedTimeOutView) {
                                        ((DimmedTimeOutView) view).show();
                                    }
                                }
                                Handler handler = getHandler();
                                handler.removeCallbacks(hideControlsTask);
                                handler.postDelayed(hideControlsTask, ViewConfiguration.getZoomControlsTimeout());
                            }
                            return;
                        }
                    }

                    for (int i = 0; i < timeOutViews.size(); i++) {
                        View view = (View) timeOutViews.get(i);
                        if (view instanceof DimmedTimeOutView) {
                            ((DimmedTimeOutView) view).hide();
                        } else {
                            view.setVisibility(View.GONE);
                        }
                    }
                }
                };

                initWidgets();
                ActionBarController actionBarManager = getActionbarManager();
                if (actionBarManager != null) {
                // Boolean extras ask for extra action bar items; each item's intent comes from the
                // paired extra and goes through prepareForwardedIntent before use.
                if (getIntent().getBooleanExtra("add_collection_menu", false)) {

                    addMenuItemFromIntent(
                            actionBarManager,
                            R.id.copy,
                            1,
                            (Intent) getIntent().getExtras().get("collection_menu_intent"));
                }
                if (getIntent().getBooleanExtra("add_edit_menu", false)) {
                    addMenuItemFromIntent(
                            actionBarManager,
                            R.id.paste,
                            3,
                            (Intent) getIntent().getExtras().get("edit_menu_intent"));
                }
            }

            // prepareForwardedIntent strips uri grants and accepts only exported activities before
            // the delayed start; the 500 ms delay lets the screen's own start finish first.
            if (delayedIntent != null && prepareForwardedIntent(delayedIntent)) {
                new Handler().postDelayed(new Runnable() { public void run() {
                    TFActivity.this.startActivity(delayedIntent);
                }}, 500);
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (messageToast != null) {
            messageToast.toast.cancel();
        }

        if (isSpeaking) {
            textToSpeech.stop();
        }

        if (autoSaveReceiver != null && autoSaveReceiverRegistered) {
            Log.d("Thinkdroid", "[AutoSave] unregisterReceiver() call");
            unregisterReceiver(autoSaveReceiver);
            autoSaveReceiverRegistered = false;
        }

        if (shouldClearClipboard()) {
            ClipboardManager clipboardmanager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardmanager != null) {
                clipboardmanager.setText(" ");
            }
        }

        // Reads the field set by setDocumentContext, not the context from getCountable; an
        // imported file that cannot be deleted now is marked for deletion when the process exits.
        if (isFinishing() && documentContext != null && documentContext.isImportFile()) {
            String s = documentContext.getFilePath();
            if (s != null) {
                File file = new File(s);
                if (!file.delete()) {
                    file.deleteOnExit();
                }
            }
        }
        if (activityHelper != null) {
            activityHelper.onPause();
        }
        MemoryLogger.printNativeMemoryStatus();
    }

    @Override
    public void onResume() {
        TimeChecker.log("INIT_OPEN", (new StringBuilder())
                .append(TFActivity.class.getName()).append(".onResume-start")
                .toString());

        super.onResume();
        rescheduleAllIdleTimers();
        if (autoSaveReceiver != null) {
            // Registered on every resume and unregistered on every pause, so the receiver only
            // hears idle broadcasts while the screen is in front.
            registerReceiver(autoSaveReceiver, new IntentFilter("com.tf.thinkdroid.idle"));

            if (getApplication() instanceof TFApplication) {
                // The loop body is empty: each step of the update clause registers the receiver
                // for the next listener's action, one registration per listener.
                for (Iterator iterator =
                        ((TFApplication) getApplication())
                                .iterateListeners();
                        iterator.hasNext(); registerReceiver(
                                autoSaveReceiver,
                                new IntentFilter(((ActionTimeoutListener) iterator.next()).getAction())));

                if (DebugFlags.isDebugMode()) {
                    Log.d("Thinkdroid", "[AUTOSAVE] rescheduleAllIdleTimer() call");
                }

            }
            rescheduleAllIdleTimers();
        }

        if (!hasFatalError) {
            // A gate still at 0 opens here; a gate a subclass set to another value waits for its
            // activity result.
            if (launchState == 0) {
                launchState = 2;
            }
            if (resumeState == 0) {
                resumeState = 2;
            }
            if (!unifiedLoadStarted &&
                    launchState == 2 &&
                    resumeState == 2) {
                unifiedLoadStarted = true;
                Intent intent = getIntent();

                if (intent != null) {
                    FrameRateMonitor.setAutoTestEnabled(intent.getBooleanExtra("auto_test", false));
                }

                // Reads the document off the main thread. Path and name come from the intent: a
                // new file has no path and takes the name of its uri; a "file" uri becomes an
                // absolute path; any other uri is passed as its string with no name. A
                // file_display_name extra wins over the derived name.
                new Thread("loading") {
                    public final void run() {
                        TimeChecker.log("INIT_OPEN", (new StringBuilder())
                                .append(TFActivity.class.getName()).append(".unifiedLoad-start")
                                .toString());

                        DocumentHandle documenthandle = (DocumentHandle) TFActivity.this;
                        DocumentLoader docLoader = documenthandle.getDocumentLoader();

                        Intent activityIntent = getIntent();
                        Uri uri = activityIntent.getData();

                        boolean isNewFile = activityIntent.getBooleanExtra("newfile", false);
                        boolean isTemplate = activityIntent.getBooleanExtra("templatefile", false);
                        String docName = activityIntent.getStringExtra("file_display_name");

                        List listeners = documenthandle.getListeners();
                        DocumentImporter documentImporter = DocumentImporterFactory.getImporter(TFActivity.this);
                        // Without an importer for this activity the thread ends and nothing is
                        // read.
                        if (documentImporter != null) {
                            String name = null;
                            String pathNameStr = null;
                            if (!isNewFile) {
                                pathNameStr = uri.toString();
                            }

                            // A new file is created from scratch, so only its name is taken from
                            // the uri.
                            if (isNewFile && uri != null) {
                                URI uriFile = URI.create(uri.toString());
                                name = (new File(uriFile)).getName();
                            }

                            if (pathNameStr != null && pathNameStr.startsWith("file")) {
                                try {
                                    URI file = URI.create(pathNameStr);
                                    java.io.File docFile = new File(file);
                                    name = docFile.getName();
                                    pathNameStr = docFile.getAbsolutePath();
                                } catch (Exception exception) {
                                    pathNameStr = pathNameStr.substring(7, pathNameStr.length());
                                    name = new File(pathNameStr).getName();
                                }
                            }

                            if (DebugFlags.isDebugMode()) {
                                Log.d("Thinkdroid", "intent Document Name : " + docName);
                            }

                            documentImporter.importDocument(docLoader, pathNameStr, listeners,
                                    docName != null ? docName : name, isTemplate, "");

                            TimeChecker.log("INIT_OPEN", (new StringBuilder())
                                    .append(TFActivity.class.getName()).append(".unifiedLoad-end")
                                    .toString());
                        }
                    }
                }
                        .start();
            }
            if (!resumedOnce) {
                resumedOnce = true;
            }

            // Reached only without a fatal error; the helper needs the start that initActivity
            // made.
            activityHelper.onResume();
            MemoryLogger.printNativeMemoryStatus();

            TimeChecker.log("INIT_OPEN", (new StringBuilder())
                    .append(TFActivity.class.getName()).append(".onResume-end")
                    .toString());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        InputMethodManager inputmethodmanager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = getCurrentFocus();

        if (inputmethodmanager != null &&
                currentFocus != null &&
                inputmethodmanager.isActive(currentFocus)) {
            inputmethodmanager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }

        if (isFinishing()) {
            if (storageReceiver != null) {
                if (receiverRegistered) {
                    unregisterReceiver(storageReceiver);
                    receiverRegistered = false;
                }
            }
        } else {
            // Without the sesame save feature nothing is saved when the screen leaves the front.
            if (!isSesameSaveEnabled()) {
                return;
            }
            if (DebugFlags.isDebugMode()) {
                Log.d("Thinkdroid", "[AUTOSAVE] doSesameSave start");
            }

            ActivityManager activitymanager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            boolean hasTaskPerm = hasTaskPermission(false);

            boolean isTopActivity = false;
            if (hasTaskPerm) {
                // Only the top activity of the most recent task is checked; the auto save is
                // forced, so it is not marked as an interval save.
                isTopActivity = activitymanager.getRunningTasks(1).get(0).topActivity.getPackageName().equals(getPackageName());
            } else {
                isTopActivity = false;
            }
            boolean scheduleAutoSave = hasTaskPerm && !isTopActivity;

            if (scheduleAutoSave) {
                doAutoSave(true);
            }

            if (DebugFlags.isDebugMode()) {
                Log.d("Thinkdroid", "[AUTOSAVE] doSesameSave end");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (isOrientationChanged(configuration) && !hasFatalError) {
            onScreenSizeChanged();
        }

        if (hasFatalError) {
            orientation = configuration.orientation;
        } else {
            if (configuration != null &&
                    lastConfiguration != null) {
                // The previous locale is written back into resources, so a system language change
                // does not switch this activity's strings while it is open.
                if ((configuration.diff(lastConfiguration) & ActivityInfo.CONFIG_LOCALE) != 0) {
                    // A copy is changed so the configuration passed in stays as the system gave
                    // it.
                    Configuration keptConfiguration = new Configuration(configuration);
                    keptConfiguration.locale = lastConfiguration.locale;
                    Resources resources = getResources();
                    resources.updateConfiguration(keptConfiguration, resources.getDisplayMetrics());
                }
            }
            orientation = configuration.orientation;
        }
    }

    /**
     * True when the configuration's orientation differs from the one last stored in orientation.
     */
    public final boolean isOrientationChanged(Configuration configuration) {
        if (orientation != configuration.orientation) {
            return true;
        }
        return false;
    }

    /**
     * When external storage is unmounted while the window is active, the screen closes through
     * super.finish, with no save prompt.
     */
    protected final void handleStorageAction(String action) {
        if ("android.intent.action.MEDIA_UNMOUNTED".equals(action)) {
            if (getWindow().isActive()) {
                super.finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        TimeChecker.log("APP_CLOSE", (new StringBuilder())
                .append(TFActivity.class.getName()).append(".onDestory.start")
                .toString());

        if (isFinishing()) {
            if (DebugFlags.isDebugMode()) {
                DebugFlags.dump(TimeMeasure.describeAll());
            }
            clearTempFile();
            // Cancels the alarm of the handler given to setIdleHandler, so no auto save fires
            // after the screen is gone.
            if (idleHandler != null) {
                ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(idleHandler.getPendingIntent());
            }
            if (textToSpeech != null) {
                textToSpeech.stop();
                textToSpeech.shutdown();
            }

            FrameRateMonitor.disableAutoTest();
            (new Handler()).post(new Runnable() {
                public final void run() {
                    instanceCount--;
                    Log.d("Thinkdroid", (new StringBuilder())
                            .append("onDestory - Handler - INSTANCE_COUNT = ")
                            .append(instanceCount).toString());

                    if (instanceCount <= 0) {
                        Log.d("Thinkdroid", "onDestory - Handler - INSTANCE_COUNT is 0. System.exit()");
                        System.exit(0);
                    }
                }

            }
                    );

            documentContext = null;
            Countable c = getCountable();
            if (c != null) {
                // Drops this document from the shared context registry kept by DocumentContext.
                DocumentContext.remove(c);
            }
        }

        if (activityHelper != null) {
            activityHelper.onDestory();
        }

        if (messageToast != null) {
            messageToast.toast.cancel();
        }

        TimeChecker.log("APP_CLOSE", (new StringBuilder())
                .append(TFActivity.class.getName()).append(".onDestory.end")
                .toString());

        TimeChecker.report("INIT_OPEN");
        TimeChecker.report("APP_CLOSE");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag;

        if (activityHelper.dispatchKeyEvent(event)) {
            if (DebugFlags.isDebugMode()) {
                Log.d("Thinkdroid", "event consumed");
            }
            flag = true;
        } else {
            // While speaking, Back only stops speech and is consumed.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                    textToSpeech != null &&
                    isSpeaking) {

                textToSpeech.stop();
                isSpeaking = false;
                flag = true;
            } else {
                if (keyEventHandler != null) {
                    flag = keyEventHandler.handleKeyEvent(event);
                } else {
                    flag = false;
                }
                if (!flag) {
                    flag = super.dispatchKeyEvent(event);
                }
            }
        }

        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean flag;

        // The activity helper sees touches first; the default handling only runs when it declines.
        if (activityHelper.onTouchEvent(motionEvent)) {
            flag = true;
        } else {
            flag = super.onTouchEvent(motionEvent);
        }
        return flag;
    }

    // a long press on volume up while speaking stops text-to-speech
    @Override
    public boolean onKeyDown(int keyEvent, KeyEvent keyevent) {

        boolean result;
        // The first volume-up event records the press time and goes on to the default handling;
        // repeats are taken here, so they do not change the volume.
        if (keyEvent == 24) { // volume up
            if (keyevent.getRepeatCount() == 0) {
                volumeKeyDownTime = SystemClock.uptimeMillis();
                result = super.onKeyDown(keyEvent, keyevent);
            } else {
                result = true;
            }
            if (isSpeaking != false) {
                // Long press: a repeat at least 1000 ms after the press. Example: down at 0 ms,
                // repeat at 1050 ms stops speech once; volumeKeyLongPressed blocks later repeats
                // until onKeyUp clears it. containerView must be set for the haptic feedback.
                if (volumeKeyLongPressed == false &&
                        keyevent.getRepeatCount() > 0 &&
                        keyevent.getEventTime() - volumeKeyDownTime >= 1000L) {
                     volumeKeyLongPressed = true;
                    containerView.performHapticFeedback(0);
                    if (textToSpeech == null) {
                        textToSpeech = new TextToSpeech(this, new
                                TextToSpeech.OnInitListener() {
                            public final void onInit(int i) {
                                if (i == 0) {
                                     ttsReady = true;
                                    // speakText with null only has an effect while speaking: it
                                    // stops the speech.
                                    speakText(null);
                                }
                            }
                        }
                                );
                    } else
                    if (ttsReady != false) {
                        speakText(null);
                    }
                }
                return result;
            }
        }
        // When nothing is being spoken, volume up goes to the default handling.
        result = super.onKeyDown(keyEvent, keyevent);

        return result;
    }

    /**
     * Toggles speech: while speaking it stops and returns, otherwise it speaks the text. Null or
     * empty text does nothing; textToSpeech must already exist when there is text.
     */
    private void speakText(String text) {
        if (isSpeaking == true) {
            textToSpeech.stop();
            isSpeaking = false;
            return;
        }
        if (text == null || text.length() <= 0) {
            return;
        }
        if (isSpeaking == true) {
            textToSpeech.stop();
        }
        isSpeaking = true;

        Locale locale1 = Locale.getDefault();
        // Return values -1 and -2 are the engine's missing-data and not-supported results; in
        // those cases US English is used instead of the default locale.
        int ttsAvailibilityResult = textToSpeech.isLanguageAvailable(locale1);
        if (ttsAvailibilityResult != -1 &&
                ttsAvailibilityResult != -2) {
            textToSpeech.setLanguage(locale1);
        } else {
            textToSpeech.setLanguage(Locale.US);
        }

        HashMap<String, String> hashmap = new HashMap<String, String>(1);
        // Every chunk is queued with the same utterance id.
        hashmap.put("utteranceId", "myID");

        if (textToSpeech != null) {
            textToSpeech.setOnUtteranceCompletedListener(new UtteranceCompletedListener());
        }

        // long text is spoken in chunks of 3999 characters
        int length = text.length();
        // Example with 9000 characters: 9000 / 3999 = 2, so chunks [0,3999) and [3999,7998) and
        // then the tail [7998,9000) are queued; the first flushes whatever was queued before, the
        // rest are added behind it.
        if (length > 3999) {
            int playSegments = length / 3999;
            for (int i = 0; i <= playSegments; i++) {
                if (i != playSegments) {
                    String segment = text.substring(i * 3999, ((i + 1) * 3999));
                    if (i == 0) {
                        textToSpeech.speak(segment, TextToSpeech.QUEUE_FLUSH, hashmap);
                    } else {
                        textToSpeech.speak(segment, TextToSpeech.QUEUE_ADD, hashmap);
                    }
                } else {
                    String lastSegment = text.substring(i * 3999);
                    textToSpeech.speak(lastSegment, TextToSpeech.QUEUE_ADD, hashmap);
                }
            }
        } else {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, hashmap);
        }
    }

    /**
     * This class has no undo manager; a caller gets null unless a subclass returns one.
     */
    public UndoManager getUndoManager() {
        return null;
    }

    /**
     * Replaces the current toast with message; off the main thread the work is posted through
     * getHandler(). It only shows while the window is visible, unless isMultiple is set, which
     * onNewIntent uses to show it anyway.
     */
    public final void showToast(final String message, final boolean isMultiple) {
        if (!isUiThread()) {
            getHandler().post(new Runnable() {
                public final void run() {
                    if (messageToast != null) {
                        messageToast.toast.cancel();
                        messageToast = TimedToast.makeToast(TFActivity.this, message, 0);
                    } else {
                        messageToast = TimedToast.makeToast(TFActivity.this, message, 0);
                    }

                    if (getWindow().getDecorView().isShown() || isMultiple) {
                        messageToast.show();
                    }
                }

            }
                    );
            return;
        }

        if (messageToast != null) {
            messageToast.toast.cancel();
        }
        messageToast = TimedToast.makeToast(this, message, 0);
        if (getWindow().getDecorView().isShown() || isMultiple) {
            messageToast.show();
        }
    }

    /**
     * Reuses the current toast unless its gravity differs, in which case a fresh one is made;
     * nothing is shown while the activity is paused or its window is hidden. The text is centered,
     * and forced left to right on right-to-left layouts.
     */
    final void showToastAtPosition(String message, int duration, int gravity, int offsetX, int offsetY) {
        if (isPauseState) {
            return;
        }
        if (messageToast.toast.getGravity() != gravity) {
            messageToast.toast.cancel();
            messageToast = TimedToast.makeToast(this, "", Toast.LENGTH_SHORT);
        }
        View view = messageToast.toast.getView();
        if (view instanceof LinearLayout) {
            ((LinearLayout)view).setGravity(Gravity.CENTER);
            if (RtlUtils.isRtl(this)) {
                ((LinearLayout)view).setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }
        messageToast.setDuration(duration);
        messageToast.setGravity(gravity, offsetX, offsetY);
        messageToast.setText(message);
        if (getWindow().getDecorView().isShown()) {

            messageToast.show();
        }
    }

    /**
     * Turns a gravity into offsets from the visible window frame, then shows the toast through
     * showToastWithOffset. Gravity bits are tested as masks, so a vertical and a horizontal bit
     * can both apply.
     */
    public final void showToastAtGravity(String message, int duration, int gravity) {

        Rect visibleDisplayFrame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleDisplayFrame);
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        int yOffset = 0;
        int xOffset = 0;
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            int actionBarIconsCount = 0;
            if (getActionbarManager() != null) {
                actionBarIconsCount = getActionbarManager().getItemCount();
            }
            int systemStatusBarHeight = 0;
            int heightResourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (heightResourceId > 0) {

                systemStatusBarHeight = getResources().getDimensionPixelSize(heightResourceId);
            }

            // In full screen the top offset is the visible frame top plus the action bar item
            // count, minus the status bar height when the content view does not start at 0.
            // Example: frame top 75, 6 items, content at 0 gives 81; without full screen it is
            // just 6.
            if (FullScreener.isFullScreen(this)) {
                yOffset = visibleDisplayFrame.top;
                yOffset += actionBarIconsCount;
                View contentView = getWindow().findViewById(android.R.id.content);
                if (contentView.getTop() != 0) {
                    yOffset -= systemStatusBarHeight;
                }
            } else {
                yOffset = actionBarIconsCount;
            }

        } else {
            if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                // Bottom offset is the part of the screen below the visible frame, for example
                // 1920 - 1200 = 720 when the soft keyboard covers the lower part.
                yOffset = screenHeight - visibleDisplayFrame.bottom;
            }
        }

        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            xOffset = visibleDisplayFrame.left;
        } else {
            if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                xOffset = screenWidth - visibleDisplayFrame.right;
            }
        }

        showToastWithOffset(message, duration, gravity, xOffset, yOffset);
    }

    /**
     * Toast positioning touches the toast's views, so it is moved onto getHandler() when called
     * from another thread.
     */
    public final void showToastWithOffset(final String message, final int duration, final int gravity, final int offsetX, final int offsetY) {
        if (!isUiThread()) {
            getHandler().post(new Runnable() {
                public final void run() {
                    showToastAtPosition(message, duration, gravity, offsetX, offsetY);
                }

            }
                    );
            return;
        } else {
            showToastAtPosition(message, duration, gravity, offsetX, offsetY);
            return;
        }
    }

    @Override
    public void finish() {
        Countable countable = getCountable();
        
        if (countable != null) {
            DocumentContext documentcontext;
            documentcontext = DocumentContext.get(countable);
            if (documentcontext == null) {
                super.finish();
                return;
            }

            // Flags are copied into finals because the dialog listeners below read them later,
            // after this method has returned.
            final boolean isDirty = documentcontext.isModified();
            final boolean importFileFlag = documentcontext.isImportFile();
            final boolean templateFileFlag = documentcontext.isTemplateFile();
            final boolean remoteFileFlag = documentcontext.isRemoteFile();
            final boolean shareFileFlag = documentcontext.isShareFile();
            final boolean isConverted = documentcontext.isConverted();
            final boolean readOnlyFlag = documentcontext.isReadOnly();

            String sessionString = documentcontext.getFilePath();

            // A path inside the cache root, the cache directory or the files directory counts as
            // temporary; such documents never get a sesame save.
            boolean isTempFile = false;
            if (sessionString != null) {
                String cachepath = FileUtils.getCacheRootPath();
                if (sessionString.indexOf(cachepath) != -1 ||
                        sessionString.indexOf(getCacheDir().getAbsolutePath()) != -1 ||
                        sessionString.indexOf(getFilesDir().getAbsolutePath()) != -1) {
                    isTempFile = true;
                }
            }

            if (isDirty) {
                // In SDK mode with bSave false the screen closes without asking, whatever bSaveAs
                // is; with bSave true it goes on to the prompt.
                if (mSDKMode) {
                    if (mSdkConfig.bSave == false && mSdkConfig.bSaveAs == false) {
                        super.finish();
                        return;
                    } else if (mSdkConfig.bSave == false && mSdkConfig.bSaveAs == true) {
                        super.finish();
                        return;
                    } else if ((mSdkConfig.bSave == true && mSdkConfig.bSaveAs == true) ||
                            (mSdkConfig.bSave == true && mSdkConfig.bSaveAs == false)) {
                        ;
                    }
                }

                // Sesame save needs the feature on, no password, not read-only and not temporary.
                final boolean sesameEnable = (isSesameSaveEnabled() && documentcontext.getPassword() == null) && !readOnlyFlag && !isTempFile;
                String filePassword = null;
                // filePassword here holds the display file name for the message. This dialog opens
                // only for imported or template files, so its save choices always take the save-as
                // branch.
                if (sesameEnable && (importFileFlag || templateFileFlag)) {
                    final Dialog dialog = new Dialog(this);
                    View layout = getLayoutInflater().inflate(2130903091, null);
                    TextView title = (TextView)layout.findViewById(R.id.save_message);
                    Intent intent = getIntent();
                    filePassword = IntentUtils.getDisplayFileName(getContentResolver(), intent);
                    title.setText(getString(2131165521, filePassword));
                    View radioLocal = layout.findViewById(R.id.layout_radio1);
                    View radioShare = layout.findViewById(R.id.layout_radio2);
                    View radioCloud = layout.findViewById(R.id.layout_radio3);
                    Button saveButton = (Button)layout.findViewById(R.id.save_cancel_save_button);
                    saveButton.setText(2131165526);
                    // The first row only closes the dialog and keeps the screen open.
                    radioLocal.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                        });
                    // The second row closes the screen without saving.
                    radioShare.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            dialog.dismiss();
                            finishActivity();
                        }
                        });
                    // The third row saves with sesame save turned off, after putting
                    // action.save.exit true and action.save.send false into the activity's
                    // ActionContext.
                    radioCloud.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            dialog.dismiss();
                            ActionContext actionContext = ActionContext.get(TFActivity.this);
                            actionContext.put("action.save.exit", new ContextValue(Boolean.valueOf(true)));
                            actionContext.put("action.save.send", new ContextValue(Boolean.valueOf(false)));

                            if (!importFileFlag &&
                                    !templateFileFlag &&
                                    !remoteFileFlag &&
                                    !shareFileFlag &&
                                    !readOnlyFlag) {
                                ActionParams saveParams = new ActionParams(4);
                                SaveAction.setSaveAs(saveParams, false);
                                SaveAction.setSesameSave(saveParams, false);
                                SaveAction.setSaveToBoard(saveParams, isConverted);
                                getAction(getSaveActionId()).action(saveParams);
                            } else {
                                ActionParams saveParams = new ActionParams(3);
                                SaveAction.setSaveAs(saveParams, true);
                                SaveAction.setSesameSave(saveParams, false);
                                getAction(getSaveAsActionId()).action(saveParams);
                            }
                        }
                    });

                    // The save button saves the same way as the third row but passes sesameEnable
                    // to the save action.
                    saveButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            ActionContext actionContext = ActionContext.get(TFActivity.this);
                            actionContext.put("action.save.exit", new ContextValue(Boolean.valueOf(true)));
                            actionContext.put("action.save.send", new ContextValue(Boolean.valueOf(false)));
                            if (!importFileFlag && !templateFileFlag && !remoteFileFlag && !shareFileFlag && !readOnlyFlag) {
                                ActionParams saveParams = new ActionParams(4);
                                SaveAction.setSaveAs(saveParams, false);
                                SaveAction.setSesameSave(saveParams, sesameEnable);
                                SaveAction.setSaveToBoard(saveParams, isConverted);
                                getAction(getSaveActionId()).action(saveParams);
                            } else {
                                ActionParams saveParams = new ActionParams(3);
                                SaveAction.setSaveAs(saveParams, true);
                                SaveAction.setSesameSave(saveParams, sesameEnable);
                                getAction(getSaveAsActionId()).action(saveParams);
                            }
                        }
                          });
                    dialog.setContentView(layout);
                     dialog.setTitle(2131165400);
                    dialog.show();
                    return;
                }

                // The exit dialog is built once and reused; onNewIntent drops it after cancelling,
                // so it is rebuilt on the next call.
                if (exitConfirmDialog == null) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                    builder.setTitle(2131165400);
                    Intent intent = getIntent();
                    filePassword = IntentUtils.getDisplayFileName(getContentResolver(), intent);

                    builder.setMessage(getString(2131165521, filePassword));

                    builder.setPositiveButton(2131165391, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int button) {
                            ActionContext actionContext = ActionContext.get(TFActivity.this);

                            actionContext.put("action.save.exit", new ContextValue(Boolean.valueOf(true)));
                            actionContext.put("action.save.send", new ContextValue(Boolean.valueOf(false)));

                            // Plain save when the document is a normal local, writable file; an
                            // imported, template, remote, shared or read-only document gets
                            // save-as instead.
                            if (!importFileFlag && 
                                     !templateFileFlag && 
                                     !remoteFileFlag &&
                                     !shareFileFlag && 
                                     !readOnlyFlag) {
                                           ActionParams saveParams = new ActionParams(4);
                                           SaveAction.setSaveAs(saveParams, false);
                                           SaveAction.setSesameSave(saveParams, sesameEnable);
                                           SaveAction.setSaveToBoard(saveParams, isConverted);
                                           getAction(getSaveActionId()).action(saveParams);
                            } else {
                                    ActionParams saveParams = new ActionParams(3);
                                    SaveAction.setSaveAs(saveParams, true);
                                    SaveAction.setSesameSave(saveParams, sesameEnable);
                                    getAction(getSaveAsActionId()).action(saveParams);
                            }
                        }
                    });

                    DialogInterface.OnClickListener neutralListner = new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            finishActivity();
                        }

                    }
                            ;
                    builder.setNeutralButton(2131165392, neutralListner);

                    DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }

                    }
                            ;
                    builder.setNegativeButton(2131165394, negativeListener);
                    exitConfirmDialog = builder.create();
                }

                // The message is refreshed on each show, since the reused dialog may have been
                // built for an older name.
                String title = DocumentContext.get(countable).getDisplayName();
                if (title != null) {
                    exitConfirmDialog.setMessage(getString(2131165521, title));
                }

                exitConfirmDialog.show();

                // The buttons exist only after the dialog is shown, which is why the backgrounds
                // are set after show.
                Button positiveButton = exitConfirmDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button neutralButton = exitConfirmDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                Button negativeButton = exitConfirmDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                positiveButton.setBackgroundResource(2130837514);
                neutralButton.setBackgroundResource(2130837514);
                negativeButton.setBackgroundResource(2130837514);
                return;
            }
        }
        super.finish();
    }

    /**
     * Closes without the save prompt that this class's finish may show.
     */
    protected final void finishActivity() {
        super.finish();
    }

    /**
     * Deletes the file named by the intent's data string, but only for a temporary document;
     * otherwise it just logs the end and returns.
     */
    public void clearTempFile() {

        TimeChecker.log("APP_CLOSE", (new StringBuilder())
                .append(TFActivity.class.getName()).append(".onBeforeDestory-start")
                .toString());

        Intent intent = getIntent();
        if (intent == null || !isTempDocument) {
            TimeChecker.log("APP_CLOSE", (new StringBuilder())
                    .append(TFActivity.class.getName()).append(".onBeforeDestory.end")
                    .toString());
            return;
        }

        String path = intent.getData().toString();
        File tempFile = new File(path);
        if (tempFile.exists()) {
            tempFile.delete();
        }
        return;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public Countable getCountable() {
        return null;
    }

    @Override
    public final DocumentOptions getOptions() {
        if (saveCallbackProvider == null) {
            final LocalizedStringTable stringTable = LocalizedStringTable.load("com.tf.common.filter.TFUnSupportedData",
                    LocaleUtil.getCurrentLocale(), TFActivity.class.getClassLoader());

            saveCallbackProvider = new DocumentOptions() {
                @Override
                public final String getDescription(UnsupportedFeature saveErrorInfo) {
                    String result = "";
                    switch (saveErrorInfo.type) {
                        case 1001:
                            result = stringTable.getString("IDS_IMPORTMSG_COMMON_OCX");
                            break;

                        case 1002:
                            result = stringTable.getString("IDS_IMPORTMSG_COMMON_OLE");
                            break;

                        case 1003:
                            result = stringTable.getString("IDS_IMPORTMSG_COMMON_MACRO");
                            break;

                        case 1004:
                            result = stringTable.getString("IDS_IMPORTMSG_COMMON_WORDART");
                            break;

                        case 1005:
                            result = stringTable.getString("IDS_IMPORTMSG_COMMON_SMARTART");
                            break;

                        case 1006:
                            result = stringTable.getString("IDS_IMPORTMSG_COMMON_DIAGRAM");
                            break;

                        case 1007:
                            result = stringTable.getString("IDS_IMPORTMSG_COMMON_CHART");
                            break;

                        case 1008:
                            result = stringTable.getString("IDS_IMPORTMSG_COMMON_DUOTONE");
                            break;

                        case 1009:
                            result = stringTable.getString("IDS_IMPORTMSG_COMMON_BRIGHTNESS_CONTRAST");
                            break;

                        case 2002:
                            result = stringTable.getString("IDMS_UC_2");
                            break;

                        case 2003:
                            result = stringTable.getString("IDMS_UC_3");
                            break;

                        case 2004:
                            result = stringTable.getString("IDMS_UC_4");
                            break;

                        case 2005:
                            result = stringTable.getString("IDMS_UC_5");
                            break;

                        case 2008:
                            result = stringTable.getString("IDMS_UC_8");
                            break;

                        case 2009:
                            result = stringTable.getString("IDMS_UC_9");
                            break;

                        case 2010:
                            result = stringTable.getString("IDMS_UC_10");
                            break;

                        case 2011:
                            result = stringTable.getString("IDMS_UC_11");
                            break;

                        case 2012:
                            result = stringTable.getString("IDMS_UC_12");
                            break;

                        case 2013:
                            result = stringTable.getString("IDMS_UC_13");
                            break;

                        case 2014:
                            result = stringTable.getString("IDMS_UC_14");
                            break;

                        case 2015:
                            result = stringTable.getString("IDMS_UC_15");
                            break;

                        case 2016:
                            result = stringTable.getString("IDMS_UC_16");
                            break;

                        case 2017:
                            result = stringTable.getString("IDMS_UC_17");
                            break;

                        case 3000:
                            result = stringTable.getString("ID_FILTER_MSG_HEADER_FOOTER_PICTURE");
                            break;

                        case 3010:
                            result = stringTable.getString("ID_FILTER_MSG_CUSTOM_VIEW");
                            break;

                        case 3020:
                            result = stringTable.getString("ID_FILTER_MSG_CF");
                            break;

                        case 3021:
                            result = stringTable.getString("ID_FILTER_MSG_STYLE");
                            break;

                        case 3022:
                            result = stringTable.getString("ID_FILTER_MSG_PHONETIC_GUIDE");
                            break;

                        case 3023:
                            result = stringTable.getString("ID_FILTER_MSG_BACKGROUND");
                            break;

                        case 3030:
                            result = stringTable.getString("ID_FILTER_MSG_SHARE_WORKBOOK");
                            break;

                        case 3031:
                            result = stringTable.getString("ID_FILTER_MSG_SCENARIO");
                            break;

                        case 3043:
                            result = stringTable.getString("ID_FILTER_MSG_DATA_VALIDATION");
                            break;

                        case 3044:
                            result = stringTable.getString("ID_FILTER_MSG_TABLE");
                            break;

                        case 3045:
                            result = stringTable.getString("ID_FILTER_MSG_DATA_CONSOLIDATION");
                            break;

                        case 3046:
                            result = stringTable.getString("ID_FILTER_MSG_PIVOT_TABLE");
                            break;

                        case 3050:
                            result = stringTable.getString("ID_FILTER_MSG_UNSUPPORTED_FILEPASS");
                            break;

                        case 3052:
                            result = stringTable.getString("ID_FILTER_MSG_UNSUPPORTED_EXCEL_2007_WORKBOOK");
                            break;

                        case 3053:
                            result = stringTable.getString("ID_FILTER_MSG_UNSUPPORTED_EXCEL_95_WORKBOOK");
                            break;

                        case 3055:
                            result = stringTable.getString("ID_FILTER_MSG_WORKBOOK_PROTECTION");
                            break;

                        case 3056:
                            result = stringTable.getString("ID_FILTER_MSG_WORKBOOK_FEATHDR11");
                            break;

                        case 3057:
                            result = stringTable.getString("ID_FILTER_MSG_DATA_CALC_FEAT_PROTECTION");
                            break;

                        case 3058:
                            result = stringTable.getString("ID_FILTER_MSG_PIVOT_CHART");
                            break;

                        // Type 3061 fills "%s" with the function names stored in the
                        // calcUnsupportFunction property, comma-joined with the trailing comma
                        // removed; for example a set of SUMIFS and IFERROR gives "SUMIFS,IFERROR".
                        case 3061:
                            result = stringTable.getString("ID_FILTER_MSG_DATA_UNSUPPORT_FUNCTION");
                            ContextValue operation = ((PropertyContext) DocumentContext.get(
                                    getCountable()))
                                    .getProperty("calcUnsupportFunction");
                            if (operation != null) {
                                HashSet hashset = (HashSet) operation.value;

                                StringBuilder stringbuilder = new StringBuilder();
                                String functionName;
                                for (Iterator iterator = hashset.iterator(); iterator.hasNext(); stringbuilder.append(functionName + ","))
                                    functionName = (String) iterator.next();

                                stringbuilder.deleteCharAt(stringbuilder.length() - 1);
                                result = result.replaceAll("%s", stringbuilder.toString());
                            }
                            break;

                        case 4001:
                            result = stringTable.getString("IDS_IMPORTMSG_SHOW_NOTES_HEADERFOOTER");
                            break;

                        // Types 4002 and 4003 share one message.
                        case 4002:
                        case 4003:
                            result = stringTable.getString("IDS_IMPORTMSG_HANOUTMASTER");
                            break;

                        case 4004:
                            result = stringTable.getString("IDS_IMPORTMSG_NOTEMASTER");
                            break;

                        case 4005:
                            result = stringTable.getString("IDS_IMPORTMSG_MEMO");
                            break;

                        case 4006:
                            result = stringTable.getString("IDS_IMPORTMSG_TEXT_COLUMN");
                            break;

                        case 4007:
                            result = stringTable.getString("IDS_IMPORTMSG_PHOTOALBUM");
                            break;

                        // An unknown type logs a warning and yields an empty description.
                        default:
                            TFLog.warn(TFLog.Category.COMMON, "Description not found.");
                            result = "";
                            break;
                    }
                    return result;
                }
            }
            ;
        }
        return saveCallbackProvider;
    }

    /**
     * Called before the document is read: shows the window's progress indicator, which the open
     * error path hides again.
     */
    public void prepareForImport() {
        runOnUiThread(new Runnable() {
            public void run() {
                setProgressBarIndeterminateVisibility(true);
            }
        });
    }

    /**
     * Display metrics are updated before onDocumentReady, so the subclass hook sees current sizes.
     */
    public final void prepareFinish() {
        DisplayMetricsConfig.updateDisplayMetrics(this);
        onDocumentReady();
    }

    public boolean isReadOnly2() {
        return false;
    }

    @Deprecated
    public DocumentContext getDocumentContext() {
        DocumentContext context = null;
        
        if (documentContext != null) {
            context = documentContext;
        } else {
            Countable countable = getCountable();
            if (countable != null) {
                context = DocumentContext.get(countable);
            } else {
                context = documentContext;
            }
        }
        return context;
    }

    /**
     * Tells the caller with RESULT_OK and the file_list_refresh extra that its file list should be
     * reloaded.
     */
    public final void setRefreshResult() {
        Intent intent = new Intent();
        intent.putExtra("file_list_refresh", true);
        setResult(RESULT_OK, intent);
    }

    /**
     * True when the intent's action is com.tf.intent.action.PREVIEW; the answer is cached on first
     * use.
     */
    public final boolean isPreviewIntent() {
        if (isPreviewMode == null) {
            Intent intent = getIntent();
            String action = null;
            if (intent != null) {
                action = intent.getAction();
            }
            if ("com.tf.intent.action.PREVIEW".equals(action)) {
                isPreviewMode = Boolean.TRUE;
            }
        }

        if (isPreviewMode == null) {
            isPreviewMode = Boolean.FALSE;
        }

        return isPreviewMode.booleanValue();
    }

    @Override
    public ActionController createActionController() {
        return new ActionbarStateController(mActionbarManager);
    }

    @Override
    public String getApplicationName() {
        // Null here, so finishWithOpenError falls back to the title string resource.
        return null;
    }

    @Override
    public int getTaskId() {
        return super.getTaskId();
    }

    @Override
    public Bitmap getThumbnail(int width, int height) {
        Countable countable = getCountable();
        if (countable == null || !DocumentContext.get(countable).isEncrypted()) {
        }
        return null;
    }

    // GET_TASKS is granted, or the running task list is limited to the caller on newer platforms
    boolean hasTaskPermission(boolean granted) {
        if (checkCallingOrSelfPermission("android.permission.GET_TASKS") == 0) {
            granted = true;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            granted = true;
        }
        return granted;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (DebugFlags.isDebugMode()) {
            Log.d("Thinkdroid", "TFActivity.onActivityResult(" + requestCode + ", " + resultCode + ", " + intent + ")");
            activityHelper.onActivityResult(requestCode, resultCode, intent);
        }
        if (requestCode == 4098) {
            launchState = 2;
        } else if (requestCode == 4097) {
            finish();
        } else if (requestCode == 4101) {
            finish();
        } else if (requestCode == 4128) {
            finish();
        } else if (requestCode == 4100) {
            super.onActivityResult(requestCode, resultCode, intent);
            restartState = 2;
            if (resultCode == RESULT_OK) {
                new Intent(getIntent()).setClass(this, getClass());
                AlarmManager alarmmanager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // The pending intent carries the current intent, so the restarted screen opens the
                // same document.
                PendingIntent pendingintent = PendingIntent.getActivity(this, 0, getIntent(), 0);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // The relaunch is one second out. RTC does not wake the device.
                calendar.add(Calendar.MILLISECOND, 1000);
                alarmmanager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingintent);
                finish();
            }
        } else if (requestCode == 4099) {
            if (resultCode != RESULT_OK) {
                finish();
            } else {
                resumeState = 2;
            }
        } else if (requestCode == 4112) {
            if (resultCode == 4113) {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
        if (requestCode == 4115) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        initActivity(bundle, false);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        lastInteractTime = System.currentTimeMillis();
        rescheduleAllIdleTimers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without an action bar manager the menu is accepted as it stands; otherwise the
        // superclass builds it.
        return mActionbarManager == null ? true : super.onCreateOptionsMenu(menu);
    }

    /**
     * -1 means no action; subclasses with save support return their ids, and a sesame save id
     * other than -1 enables auto save.
     */
    public int getSaveAsActionId() {
        return -1;
    }

    public int getSaveActionId() {
        return -1;
    }

    public int getSesameSaveActionId() {
        return -1;
    }

    public SaveAsRadioItem[] getSaveAsItems() {
        return null;
    }

    public int getExtraActionId() {
        return -1;
    }

    public boolean isSesameSaveEnabled() {
        return true;
    }

    /**
     * Idle time-out in milliseconds: 300000 is five minutes.
     */
    public int getIdleTimeout() {
        return 300000;
    }

    /**
     * Hook for dialog 69905; the params carry the callback under thinkdroid.action.savecallback,
     * to run once the save is done.
     */
    public void onSaveAction(ActionParams actionParams) {
    }

    public void addTimeOutView(View view) {
        timeOutViews.add(view);
    }

    /**
     * Prepares the process for the document classes before an activity starts: without a native
     * library the wrappers of zenrefen.jni are plain Java objects, so only the application
     * context is kept for them when the application did not set it.
     */
    public static void initZenrefen(Context context) {
        if (TFApplication.applicationContext == null) {
            TFApplication.applicationContext = context.getApplicationContext();
        }
    }

    /**
     * The document type of this activity, as the document contexts count it (1 for a sheet).
     * Each editor gives its own.
     */
    public abstract int getType();

    /**
     * The storage that may hold the open document went away, so the document can't be read or
     * saved any longer.
     */
    void onMediaActionPerformed(String action) {
        if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
            showToast(getString(2131165532), false);
            finish();
        }
    }

    /**
     * Auto save runs when the activity has a save action for it and an idle timeout.
     */
    public boolean isAutoSaveEnabled() {
        return getSesameSaveActionId() != -1 && getIdleTimeout() > 0;
    }

    /**
     * @return true when the open document has changes that are not saved
     */
    public boolean needsIntervalSave(boolean bForce) {
        Countable countable = getCountable();
        DocumentContext ctx = countable != null ? DocumentContext.get(countable) : null;
        return ctx != null && ctx.isModified();
    }

    /**
     * The auto save timer of this activity; its alarm is cancelled when the activity finishes.
     */
    void setIdleHandler(IdleHandler handler) {
        idleHandler = handler;
    }

    /** A link drawn with an underline. */
    static class URLSpanUnderline extends URLSpan {
        URLSpanUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(true);
        }
    }

    /** A link drawn without an underline. */
    static class URLSpanNoUnderline extends URLSpan {
        URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    private class UtteranceCompletedListener
      implements TextToSpeech.OnUtteranceCompletedListener
    {
      /**
       * Any finished utterance marks the speech as over.
       */
      public final void onUtteranceCompleted(String utteranceId)
      {
        isSpeaking = false;
      }
    }

    /**
     * Adds an action bar item that launches intent. The item's icon and label come from the first
     * activity that answers a bare intent with the same action; with none, or an intent that fails
     * prepareForwardedIntent, no item is added. Type 1 adds by key, any other type by id, and a
     * LaunchIntentAction is registered under menuId.
     */
    private void addMenuItemFromIntent(ActionBarController actionBarController, int menuId, int menuType, Intent intent) {
        if ((intent == null) || (actionBarController == null)) {
            return;
        } 
        if (!prepareForwardedIntent(intent)) {
            return;
        }
        String action = intent.getAction();
        Intent serviceIntent=new Intent(action); 
        PackageManager packageManager = getPackageManager(); 
        List<ResolveInfo> resolveInfos = packageManager 
                .queryIntentActivities(serviceIntent,0); 
        if(resolveInfos== null || resolveInfos.size() == 0) { 
            return; 
        } 
        ResolveInfo resolveInfo = resolveInfos.get(0); 
        Drawable icon = resolveInfo.activityInfo.loadIcon(packageManager);
        String label = (String)resolveInfo.activityInfo.loadLabel(packageManager);
        if (menuType == 1) {
            actionBarController.addItemByKeyWithState(Integer.valueOf(menuId), label, icon, true, true);
        } else {
            actionBarController.addItemWithState(menuId, label, icon, true, true);
        }
        actionBarController.setItemEnabled(menuId, true); 
        putAction(menuId, new LaunchIntentAction(this, this, menuId, intent));
    }

    // intents handed over in extras carry no uri grants and may only open exported activities
    private boolean prepareForwardedIntent(Intent target) {
        // Changes the target in place, so the stripped flags stay removed when it is started
        // later; an intent that resolves to nothing also returns false.
        target.setFlags(target.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        ActivityInfo info = target.resolveActivityInfo(getPackageManager(), 0);
        return info != null && info.exported;
    }

    /**
     * Resets every idle alarm to the last interaction time plus its time-out, for example now +
     * 300000 ms. Setting an alarm for the same PendingIntent replaces the earlier one, so each
     * call moves the deadlines forward instead of adding alarms.
     */
    public final void rescheduleAllIdleTimers() {
        lastInteractTime = System.currentTimeMillis();
        if (getApplication() instanceof TFApplication) {
            Iterator iterator = ((TFApplication)getApplication()).iterateListeners();
            AlarmManager alarmmanager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            while (iterator.hasNext()) {
                ActionTimeoutListener actiontimeoutlistener = (ActionTimeoutListener)iterator.next();
                PendingIntent pendingintent = actiontimeoutlistener.getPendingIntent();
                alarmmanager.set(AlarmManager.RTC_WAKEUP, lastInteractTime + (long)actiontimeoutlistener.getIdleTimeout(), pendingintent);
                if (DebugFlags.isDebugMode()) {
                    String logMessage = (new StringBuilder())
                            .append("AUTOSAVE : rescheduleAllIdleTimer() - lastInteractTime : ")
                            .append(lastInteractTime).append(", IdleTimeOut : ").append(actiontimeoutlistener.getIdleTimeout())
                            .toString();
                    Log.d("Thinkdroid", logMessage);
                }
            }
        }
    }

    @Override
    public DocumentLoader getDocumentLoader() {
        return null;
    }

    /**
     * Needed before a volume-key long press, which uses this view for haptic feedback.
     */
    public void setContainerView(View view) {
        containerView = view;
    }

    public final void initDrawingModule() {
        try {
            Object obj = getClass().getClassLoader().loadClass("com.tf.thinkdroid.drawing.image.DrawingInitalizer").newInstance();
            obj.getClass().getMethod("init").invoke(obj);
        } catch (Exception exception) {
            exception.printStackTrace();
        } 
    }

    /**
     * Called from onPostCreate once the layout is shown, so subclasses can look up their views.
     */
    public abstract void initWidgets();

    /**
     * True for a document that is untouched and not imported, templated or password protected,
     * such as a fresh blank one. For a temporary document it deletes the file named by the
     * intent's data and returns false.
     */
    public final boolean isEmptyDocument() {
        Intent intent = getIntent();
        boolean flag = false;

        if (intent == null || !isTempDocument) {
            DocumentContext documentcontext = DocumentContext.get(getCountable());
            flag = true;
            if (documentcontext != null &&
                    (documentcontext.isImportFile() ||
                    documentcontext.isTemplateFile() ||
                    documentcontext.isModified() ||
                    documentcontext.getPassword() != null)) {
                flag = false;
            }
        } else {
            String path = intent.getData().toString();
            File tempFile = new File(path);
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }

        return flag;
    }

    /**
     * Replaces each link span with one that draws an underline when flag is set and none
     * otherwise, keeping the same range. The view's text must be a SpannableString for the cast.
     */
    private static void replaceUrlSpans(TextView textview, boolean flag) {
        if (textview != null) {
            textview.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableString spannablestring = (SpannableString)textview.getText();
            URLSpan aurlspan[] = spannablestring.getSpans(0, spannablestring.length(), URLSpan.class);
            URLSpan aurlspan1[] = aurlspan;
            int i = aurlspan1.length;

            for (int j = 0; j < i; j++) {
                URLSpan urlspan = aurlspan1[j];
                int k = spannablestring.getSpanStart(urlspan);
                int l = spannablestring.getSpanEnd(urlspan);
                spannablestring.removeSpan(urlspan);
                spannablestring.setSpan(
                            flag? new URLSpanUnderline(urlspan.getURL()):
                            new URLSpanNoUnderline(urlspan.getURL()),
                            k, l, 0);
            }

            textview.setText(spannablestring);
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {

        Uri uri = intent.getData();
        if (uri != null && getIntent() != null && getIntent().getData() != null) {
            // Only super.onNewIntent is called, so getIntent still returns the old intent and the
            // path comparison below sees the current document.
            super.onNewIntent(intent);
            if (DebugFlags.isDebugMode()) {
                Log.d("Thinkdroid", "onNewIntent : " + intent);
            }
            String uriPath = uri.getPath();
            String pathName = getIntent().getData().getPath();
            if (DebugFlags.isDebugMode()){
                Log.d("Thinkdroid", "uriPath : " + uriPath);
                Log.d("Thinkdroid", "dataPath : " + pathName);
            }

            if (uriPath.equals(pathName)) {
                showToast(getString(2131165634), true);
            } else if (isFinishing()) {
                if (redirectCount > 2) {
                    Log.d("Thinkdroid", "onNewIntent activity is Finishing. and RedirectCount is more than 2. system.exit : count = " + redirectCount);
                    System.exit(0);
                } else {
                    scheduleIntent(intent, 500L, 0);
                    redirectCount++;
                }
            } else {
                Countable countable = getCountable();
                if (countable != null) {
                    DocumentContext docContext = DocumentContext.get(countable);
                    if (docContext != null && docContext.isModified()) {
                        // Stored for dialog 69905, whose save or don't-save choice restarts with
                        // the new intent.
                        pendingSaveCallback = new Runnable() {
                            public final void run() {
                                relaunch(intent, 0);
                            }
                        };
                        if (exitConfirmDialog != null && exitConfirmDialog.isShowing()) {
                            exitConfirmDialog.cancel();
                            exitConfirmDialog = null;
                        }
                        showDialog(69905);
                        return;
                    }
                }
                relaunch(intent, 0);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The activity helper hears about focus changes before the default handling.
        activityHelper.onWindowFocusChanged(hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled;
        // Takes the release that ends a volume long press, so the stop does not also change the
        // volume, and clears the flag for the next press.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && volumeKeyLongPressed) {
            volumeKeyLongPressed = false;
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    /**
     * Saves a modified, writable, unlocked, unencrypted, password-free, non-temporary document
     * through the sesame save action. Nothing happens while another auto save or an action is
     * running; with bForce false the save is marked as an interval save.
     */
    void doAutoSave(boolean bForce) {
        if (DebugFlags.isDebugMode()) {
            Log.d("Thinkdroid", "[AUTOSAVE] doAutoSave start");
        }
        ActionContext actioncontext = ActionContext.get(this);

        boolean processingFlag = actioncontext.isProcessing();
        synchronized (autoSaveLock) {
            if (!autoSaving && !processingFlag) {
                Countable countable = getCountable();
                if (countable != null) {
                    DocumentContext ctx = DocumentContext.get(countable);
                    if (ctx != null && ctx.isModified()) {
                        String sessionString = ctx.getFilePath();
                        boolean isTempFile = false;
                        if (sessionString != null) {
                            String cacheRootPath = FileUtils.getCacheRootPath();
                            isTempFile = sessionString.indexOf(cacheRootPath) != -1 ||
                            sessionString.indexOf(getCacheDir().getAbsolutePath()) != -1 ||
                            sessionString.indexOf(getFilesDir().getAbsolutePath()) != -1;
                        }
                        boolean flag = ctx.isReadOnly() || ctx.isLocked() || ctx.isEncrypted()
                                || ctx.getPassword() != null || isTempFile;
                        if (!flag) {
                            ViewAction viewaction = getAction(getSesameSaveActionId());
                            if (viewaction != null) {
                                ActionParams actionparams = new ActionParams(4);
                                SaveAction.setSaveInterval(actionparams, !bForce);
                                SaveAction.setSaveAs(actionparams, false);
                                SaveAction.setSesameSave(actionparams, true);
                                // The save action runs this callback when it is done, clearing
                                // autoSaving under the same lock; the lock allows a re-entry from
                                // the same thread, so the callback may also run inside the action
                                // call.
                                actionparams.put("thinkdroid.action.savecallback", new Runnable() {
                                    public final void run() {
                                        synchronized (autoSaveLock) {
                                            autoSaving = false;
                                            return;
                                        }

                                    }

                                }
                                        );
                                // Set before the action runs, so a callback that runs during the
                                // call leaves the flag cleared, not set again.
                                autoSaving = true;
                                viewaction.action(actionparams);
                            } else {
                                autoSaving = false;
                                // A modified document with no sesame save action is treated as a
                                // programming error in the subclass.
                                throw new IllegalStateException("you must implement a getSesameSaveActionID()");
                            }
                        }
                    }
                }
            }
        }
        if (DebugFlags.isDebugMode()) {
            Log.d("Thinkdroid", "[AUTOSAVE] doAutoSave end");
        }
    }

    @Override
    public final List getListeners() {
        List list = new ArrayList();
        list.add(new DocumentActionHelper(this));
        return list;
    }

    /**
     * Built in onPostCreate; null before it, so restartTimeOut then only shows the views.
     */
    Runnable hideControlsTask;
    long lastInteractTime;
    /**
     * Number of times onNewIntent rescheduled an intent while finishing; past 2 the process exits.
     */
    private int redirectCount = 0;
    /**
     * Set by onNewIntent before showing dialog 69905, and run by that dialog directly or after
     * saving.
     */
    Runnable pendingSaveCallback;

    /**
     * Resets only the alarm whose action matches the given listener, using that listener's pending
     * intent and time-out from the last interaction, not from now. Example: last interaction at T
     * with a 300000 ms time-out fires at T + 300000; a time already past fires at once.
     */
    void rescheduleIdleTimer(ActionTimeoutListener actiontimeoutlistener) {
        if (getApplication() instanceof TFApplication) {
            Iterator iterator = ((TFApplication)getApplication()).iterateListeners();
            AlarmManager alarmmanager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

            do {
                if (!iterator.hasNext()) {
                    break;
                }
                ActionTimeoutListener actiontimeoutlistener1 = (ActionTimeoutListener)iterator.next();
                if (actiontimeoutlistener1.getAction().equals(actiontimeoutlistener.getAction())) {
                    PendingIntent pendingintent = actiontimeoutlistener.getPendingIntent();
                    alarmmanager.set(AlarmManager.RTC_WAKEUP, lastInteractTime + (long)actiontimeoutlistener.getIdleTimeout(), pendingintent);
                    if (DebugFlags.isDebugMode()) {
                        String logMessage = (new StringBuilder())
                                .append("AUTOSAVE : rescheduleIdleTimer(IdleHandler) - lastInteractTime : ")
                                .append(lastInteractTime).append(", IdleTimeOut : ").append(actiontimeoutlistener1.getIdleTimeout())
                                .toString();
                        Log.d("Thinkdroid", logMessage);
                    }
                }
            } while (true);
        }
    }

    /**
     * Guards autoSaving between doAutoSave and the save callback.
     */
    Object autoSaveLock = new Object();
    boolean autoSaving = false;
    /**
     * Registered in onResume and unregistered in onPause, but only when a subclass has set it.
     */
    BroadcastReceiver autoSaveReceiver = null;
    /**
     * Given by setIdleHandler; onDestroy cancels its pending intent when finishing.
     */
    private IdleHandler idleHandler;
    boolean autoSaveReceiverRegistered = false;


    // ---- the contract of the screens that give their layout to onCreate (the older word
    // processor): they build their views and actions in initializeUI and initializeActionMap and
    // start reading the document in load.

    private int givenLayoutID;
    /**
     * True only when useLayoutUtil was passed and this activity holds its own action bar.
     */
    private boolean layoutWithActionbar;

    /**
     * Shows layoutResID, with the window's progress indicator when indeterminateProgress is set;
     * with useLayoutUtil, a screen that holds its own action bar (an IActionbarContainer) gets it
     * and the popups above the layout (LayoutUtil). The screen's views and actions are made once
     * the window is there (initWidgets).
     */
    protected void onCreate(Bundle savedInstanceState, int layoutResID, boolean indeterminateProgress,
            boolean useLayoutUtil) {
        // Both fields must be set before initActivity, which calls setContentView(getLayoutID())
        // and reads them.
        givenLayoutID = layoutResID;
        layoutWithActionbar = useLayoutUtil && this instanceof IActionbarContainer;
        initActivity(savedInstanceState, indeterminateProgress);
    }

    @Override
    public int getLayoutID() {
        // 0 means no layout was given, so the superclass's layout is used.
        return givenLayoutID != 0 ? givenLayoutID : super.getLayoutID();
    }

    @Override
    public void setContentView(int layoutResID) {
        // When LayoutUtil returns no root, the plain layout is shown.
        View root = layoutWithActionbar ? LayoutUtil.createRootView((IActionbarContainer) this, layoutResID) : null;
        if (root != null) {
            super.setContentView(root);
        } else {
            super.setContentView(layoutResID);
        }
    }

    /** Makes the screen's views, after its layout is shown. */
    protected void initializeUI() {
    }

    /** Registers the screen's actions by id. */
    protected void initializeActionMap() {
    }

    /** Starts reading the document of the intent. */
    protected void load() {
    }

    /** Whether the start failed (no storage, no room), so that the screen shows no document. */
    public boolean isErrorOccured() {
        return hasFatalError;
    }

    /** Whether the screen was started to preview the document (the PREVIEW action). */
    public boolean isPreviewMode() {
        return isPreviewIntent();
    }

    public View getContainerView() {
        return containerView;
    }

    /** The key events the screen handles itself go to handler first. */
    public void setKeyHandler(final KeyHandler handler) {
        // Each call replaces the previous handler; dispatchKeyEvent asks it before the default
        // dispatch.
        keyEventHandler = new ActivityHandler(this) {
            @Override
            public boolean handleKeyEvent(KeyEvent event) {
                return handler.dispatchKeyEvent(event);
            }
        };
    }

    public int getOrientation() {
        // Read from the current resources, so it can differ from the orientation field until
        // onConfigurationChanged has run.
        return getResources().getConfiguration().orientation;
    }

    /**
     * The floating controls (time-out views) are shown again and hidden after the zoom controls'
     * time-out.
     */
    public void restartTimeOut() {
        for (Object item : timeOutViews) {
            if (item instanceof DimmedTimeOutView) {
                ((DimmedTimeOutView) item).show();
            }
        }
        if (hideControlsTask != null) {
            Handler handler = getHandler();
            handler.removeCallbacks(hideControlsTask);
            handler.postDelayed(hideControlsTask, ViewConfiguration.getZoomControlsTimeout());
        }
    }

    public void showToastMessage(String message) {
        showToast(message, false);
    }

    public void showToastMessage(String message, int duration, int gravity, int offsetX, int offsetY) {
        showToastWithOffset(message, duration, gravity, offsetX, offsetY);
    }

    /** The settings changed: the screen reads them again. */
    public void onPreferencesChanged() {
        updateWithPreferences();
    }

    /** Applies the screen's settings to its views. */
    public void updateWithPreferences() {
    }

    /** Whether text is being read aloud. */
    public boolean isSpeakingUseTts() {
        return isSpeaking;
    }

    protected void speak(String text) {
        speak(text, false);
    }

    /**
     * Reads the text aloud, starting the speech engine first if needed; reading stops instead when
     * it is already going on and toggle is set.
     */
    protected void speak(final String text, boolean toggle) {
        // Without toggle, speech in progress is stopped so the new text starts over; with toggle,
        // speakText sees speech running and stops it instead. If the engine exists but is not
        // ready yet, the text is not spoken.
        if (isSpeaking && !toggle) {
            textToSpeech.stop();
            isSpeaking = false;
        }
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        ttsReady = true;
                        speakText(text);
                        setOnUtteranceCompletedListenerToTts(textToSpeech);
                    }
                }
            });
        } else if (ttsReady) {
            speakText(text);
            setOnUtteranceCompletedListenerToTts(textToSpeech);
        }
    }

    /** Sets the listener that marks the reading finished. */
    protected void setOnUtteranceCompletedListenerToTts(TextToSpeech tts) {
        if (tts != null) {
            tts.setOnUtteranceCompletedListener(new UtteranceCompletedListener());
        }
    }

    /** The file list that started the screen shows the files again when the screen ends. */
    public void requestFileListRefresh() {
        setRefreshResult();
    }

    /** Whether a thumbnail of the document may be kept for the file list. */
    public boolean canMakeThumbnail() {
        // Thumbnails are skipped for new files, templates, cached files and previews.
        Intent intent = getIntent();
        return !intent.getBooleanExtra("newfile", false) && !intent.getBooleanExtra("templatefile", false)
                && !intent.getBooleanExtra("is_cache_file", false) && !isPreviewMode();
    }

    /** The screen turned: the views are fitted to the new width and height. */
    protected void onScreenSizeChanged() {
    }

    /**
     * Also decides, in onPause, whether an imported file is deleted when the screen finishes.
     */
    public void setDocumentContext(DocumentContext context) {
        documentContext = context;
    }

    /**
     * Shows the message (the string resource of that name, or the text itself) and ends the
     * screen when the user has read it.
     */
    public void showError(String message) {
        // getIdentifier gives 0 when no string of that name exists, so the text itself is shown;
        // the error then ends the screen through the error screen's result.
        int id = getResources().getIdentifier(message, "string", getPackageName());
        showErrorMessage(id != 0 ? getString(id) : message);
    }

    /** Memory ran out: the user is told, and the screen ends when finish is set. */
    public void showOutOfMemoryError(String title, final boolean finish) {
        runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(TFActivity.this).setTitle(title)
                        .setMessage(R.string.msg_not_enough_memory)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (finish) {
                                    finishActivity();
                                }
                            }
                        }).show();
            }
        });
    }

    /** A fling on the rear touch pad, upwards; true when the screen used it. */
    public boolean onFlingUp(MotionEvent e1, MotionEvent e2, float velocityY) {
        return false;
    }

    public boolean onFlingDown(MotionEvent e1, MotionEvent e2, float velocityY) {
        return false;
    }

    public boolean onFlingLeft(MotionEvent e1, MotionEvent e2, float velocityX) {
        return false;
    }

    public boolean onFlingRight(MotionEvent e1, MotionEvent e2, float velocityX) {
        return false;
    }

    /** A motion of the device (IMotionHandler's codes); the screens that page react to it. */
    public void onMotionDetect(int action) {
        restartTimeOut();
    }
}
