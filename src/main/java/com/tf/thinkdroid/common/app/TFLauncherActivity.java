/*
 * Routes an incoming document intent to one of the app's own viewer or editor activities.
 * onCreateBeWraped, or onAuthCompleted after the license callbacks, first maps activity
 * description strings to class names in static fields, then checks free storage, makes sure fonts
 * are ready and calls openIntent. File URIs are resolved directly by extension; content URIs are
 * handed to LauncherLoadTask, and resolveIntentData turns a content URI into a local file URI
 * before resolving the target. The chosen intent passes through prepareLaunch, which attaches menu
 * intents, starts the activity and finishes this launcher. Static fields carry the activity names
 * and the font-initialisation state across instances of this activity.
 */
package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.branonia.clientlib.Callback;
import com.branonia.clientlib.BranoniaConnect;
import com.tf.base.DebugFlags;
import com.tf.common.font.AndroidFontExtracter;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.util.NativeLibrary;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.font.InitializeFontActivity;
import com.tf.thinkdroid.common.provider.RecentFilesProvider;
import com.tf.thinkdroid.common.util.CommonPrefs;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MimeTypes;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.util.FileProviderAuthority;
import com.tf.thinkdroid.common.util.ProcessUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

/**
 * Has no layout of its own: it resolves the target, launches it and finishes, or shows an error
 * dialog whose buttons finish it.
 */
public class TFLauncherActivity extends LordedorActivity {
    // keys matched against the activities' description strings
    private static final String[] ACTIVITY_KEYS = {
        "CALC", "CALC2", "CALC3",
        "SHOW", "SHOW2", "SHOW3",
        "WRITE", "WRITE2", "WRITE3",
        "PDF",
        "HWPVIEWER"
    };

    /**
     * Spinner shown by LauncherLoadTask while a content URI is being opened; built in
     * initComponents.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Shared error dialog. It starts with the too-many-instances message, but openIntent replaces
     * the message for missing files or unsupported types before showing it.
     */
    AlertDialog alertDialog = null;
    /**
     * Created in initComponents on the thread running it; resolveIntentByExtension posts
     * alertDialog.show() through it instead of showing the dialog directly.
     */
    private Handler handler = null;
    /**
     * Built once in initComponents and started from openIntent for content URIs.
     */
    private LauncherLoadTask loaderTask = null;
    // the resolved intent to launch
    private Intent launchIntent;
    // set when every instance of the requested editor is already running
    private boolean instanceLimitReached = false;

    /**
     * Replaced by getPackageName() in initComponents; every setClassName call pairs this with one
     * of the activity names below.
     */
    private static String appPackage = "com.tf.thinkdroid";

    /**
     * The activity-name fields stay null until initComponents finds an activity whose description
     * matches the ACTIVITY_KEYS entry. Being static, a value found once is kept by later
     * instances.
     */
    private static String calcActivity = null;
    private static String showActivity = null;
    private static String writeActivity = null;

    private static String calc2Activity = null;
    private static String show2Activity = null;
    private static String write2Activity = null;

    private static String calc3Activity = null;
    private static String show3Activity = null;
    private static String write3Activity = null;

    private static String pdfActivity = null;
    private static String hwpViewerActivity = null;

    /**
     * Cleared by the static initializer when either native library fails to load; initFonts then
     * skips font setup entirely and reports success.
     */
    private static boolean fontsLoaded = true;
    /**
     * Static guard so that only one InitializeFontActivity is started at a time; cleared in
     * onCreate and when request 2000 returns.
     */
    private static boolean fontInitInProgress = false;
    private static String buildVersion = "3";
    private static String buildRevision = "02";

    static {
        // Any Throwable is caught, including UnsatisfiedLinkError, so a missing native library
        // disables fonts instead of failing class loading.
        try {
            NativeLibrary.loadAuxLibrary("tfexternal");
            NativeLibrary.loadAuxLibrary("tffont2");
        } catch (Throwable e) {
            fontsLoaded = false;
        }
    }

    /**
     * Stays null unless assigned outside this file; onStop and the callbacks below use it.
     */
    BranoniaConnect branoniaConnect = null;
    private BranoniaCallback branoniaCallback = null;
    ProgressDialog waitDialog = null;
    /**
     * Days reported by onProductAuth; forwarded to the target as the "branonia.remaindays" extra.
     */
    int remainDays;

    @Override
    protected void onCreateBeWraped(Bundle savedInstanceState) {
        // initComponents must run before anything else, because the storage, font and open steps
        // rely on the dialogs, handler and activity names it sets up.
        Intent also = getIntent();
        if (also == null)
            finish();
        else {
            initComponents();

            // 20 * 1024 * 1024 = 20,971,520 bytes of free external storage are required. If fonts
            // need setup, initFonts returns false and the intent is reopened later from
            // onActivityResult with request code 2000.
            if (hasEnoughStorage(this, 20 * 1024 * 1024)) {
                if (initFonts())
                    openIntent(also);
            }
        }
    }

    /**
     * Turns the current intent's content URI into a local file URI, resolves the target activity
     * from its extension, and replaces the activity's intent with the result, which is null when
     * nothing matched. Returns false only when an IOException occurs.
     */
    boolean resolveIntentData(boolean isURI) {
        boolean result = true;
        try {
            Intent intent = getIntent();
            ContentResolver resolver = getContentResolver();

            Uri uri = intent.getData();
            Uri originalUri = uri;
            String type = intent.getType();

            String ext = null;
            // Records the untouched data URI as an extra before the intent's data is replaced
            // below.
            getIntent().putExtra("originaluri", getIntent().getData());
            // Used only for getTransientPath(), the directory where copied content is written.
            AndroidDocumentSession session = new AndroidDocumentSession(this, uri.toString());

            // On API 24 and up, a new or template file is taken to already live under the cache
            // directory at the URI's path. Example: path "/new/a.docx" maps to
            // "<cacheDir>/new/a.docx", and ext becomes "docx".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (intent.getBooleanExtra("newfile", false) || intent.getBooleanExtra("templatefile", false))) {
                File f = new File(getCacheDir().getAbsolutePath() + intent.getData().getPath());
                uri = Uri.fromFile(f);
                ext = f.getCanonicalPath();
                ext = ext.substring(ext.lastIndexOf(".") + 1);
                intent.setDataAndType(uri, type);
                // The read-grant flag is stripped because the intent now points at a local file
                // instead of the granted content URI.
                intent.setFlags(intent.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Intent resolved = resolveIntentByExtension(intent, ext);
                // Falls back to the MIME type of the original URI only when no activity matched
                // for a reason other than the instance limit.
                if (resolved == null && originalUri != null && !instanceLimitReached)
                    resolved = resolveIntentByUri(intent, originalUri);
                setIntent(resolved);
            } else {
                InputStream desc = null;
                try {
                    // Tries an asset file descriptor first; a provider that throws
                    // FileNotFoundException for that is read through a plain input stream instead.
                    desc = (resolver.openAssetFileDescriptor(uri, "r")).createInputStream();
                } catch (FileNotFoundException e) {
                    desc = resolver.openInputStream(uri);
                }

                // When isURI is true, the code tries to find a real file path for the URI, so that
                // the content only needs copying when no path is found.
                if (isURI) {
                    uri = intent.getData();
                    String path = null;
                    String realPath = null;

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        // SDK < API 11
                        String[] proj = { MediaStore.Images.Media.DATA };
                        // Below API 11, the path comes from the DATA column of the first row; the
                        // cursor is not checked for null on this branch.
                        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        realPath = cursor.getString(column_index);

                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        // SDK >= 11 && SDK < 19
                        String[] proj = { MediaStore.Images.Media.DATA };
                        CursorLoader loader = new CursorLoader(this, uri, proj, null, null, null);
                        Cursor cursor = loader.loadInBackground();

                        if (cursor != null) {
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            realPath = cursor.getString(column_index);
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? true : false) {
                        // SDK >= 19 (include KitKat)
                        boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
                        // Document URIs are decoded per provider authority; every other content
                        // URI goes to the generic DATA-column lookup.
                        if (isKitKat && DocumentsContract.isDocumentUri(this, uri)) {
                            // ExternalStorageProvider
                            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                                final String docId = DocumentsContract.getDocumentId(uri);
                                // Example: the id "primary:Documents/a.docx" splits into "primary"
                                // and "Documents/a.docx", giving <external
                                // storage>/Documents/a.docx. Ids on other volumes leave realPath
                                // null.
                                final String[] split = docId.split(":");
                                final String type_ = split[0];
                                if ("primary".equalsIgnoreCase(type_)) {
                                    realPath = Environment.getExternalStorageDirectory() + "/" + split[1];
                                }
                            }
                            // DownloadsProvider
                            else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                                final String id = DocumentsContract.getDocumentId(uri);
                                try {
                                    // The downloads id must be numeric for withAppendedId;
                                    // otherwise Long.valueOf throws, realPath stays null and the
                                    // content is copied instead.
                                    final Uri contentUri = ContentUris.withAppendedId(
                                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                                    realPath = FileProviderAuthority.getDataColumn(this, contentUri, null, null);
                                } catch (NumberFormatException e) {
                                    // non-numeric id: the content is copied below
                                }
                            }
                            // MediaProvider
                            else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                                final String docId = DocumentsContract.getDocumentId(uri);
                                final String[] split = docId.split(":");
                                final String type_ = split[0];

                                Uri contentUri_ = null;
                                if ("image".equals(type_)) {
                                    contentUri_ = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                } else if ("video".equals(type_)) {
                                    contentUri_ = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                } else if ("audio".equals(type_)) {
                                    contentUri_ = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                }

                                final String selection_ = "_id=?";
                                final String[] selectionArgs = new String[] {split[1]};

                                realPath = FileProviderAuthority.getDataColumn(this, contentUri_, selection_, selectionArgs);
                            }
                        }
                        // MediaStore (and general)
                        else if ("content".equalsIgnoreCase(uri.getScheme())) {

                            // For this photos provider authority, the last path segment is used
                            // directly as the file path.
                            if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                                realPath = uri.getLastPathSegment();
                            } else {
                                realPath = FileProviderAuthority.getDataColumn(this, uri, null, null);
                            }
                        }
                        // File
                        else if ("file".equalsIgnoreCase(uri.getScheme())) {
                            realPath = uri.getPath();
                        }
                    }

                    // Last resort: a content path such as "/file/sdcard/a.doc" loses its first
                    // five characters, "/file", to give "/sdcard/a.doc".
                    if (realPath == null && uri.getPath().startsWith("/file")) {
                        realPath = uri.getPath().substring(5);
                    }

                    if (realPath != null) {
                        // Extension is the text after the last dot: "/sdcard/a/report.xlsx" gives
                        // "xlsx". A name without a dot makes lastIndexOf return -1, so the whole
                        // path comes back.
                        ext = realPath.substring(realPath.lastIndexOf(".") + 1);
                        uri = Uri.fromFile(new File(realPath));
                    } else {
                        // No usable path was found, so the stream is copied into a transient file
                        // named after the display name, and that file is what gets opened.
                        path = session.getTransientPath();
                        String displayName = IntentUtils.getDisplayFileName(resolver, intent);
                        File temp = getTransientFile(path, displayName);
                        ext = temp.getCanonicalPath();
                        ext = ext.substring(ext.lastIndexOf(".") + 1);

                        RoBinary.copyToFile(desc, temp, -1);
                        uri = Uri.fromFile(temp);
                    }
                } else {
                    // copy the content into a temporary file
                    String path = session.getTransientPath();
                    String displayName = IntentUtils.getDisplayFileName(resolver, intent);
                    File temp = getTransientFile(path, displayName);
                    ext = temp.getCanonicalPath();
                    ext = ext.substring(ext.lastIndexOf(".") + 1);

                    RoBinary.copyToFile(desc, temp, -1);
                    uri = Uri.fromFile(temp);
                }

                // The original MIME type is kept while the data is switched to the local file URI.
                intent.setDataAndType(uri, type);
                intent.setFlags(intent.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Intent resolved = resolveIntentByExtension(intent, ext);
                if (resolved == null && originalUri != null && !instanceLimitReached) {
                    resolved = resolveIntentByUri(intent, originalUri);
                }
                setIntent(resolved);
                // The stream is closed only after resolution succeeds; on an IOException the
                // method returns false without reaching this line.
                desc.close();
            }
        } catch (IOException ioException) {
            if (DebugFlags.isDebug())
                ioException.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Keeps only the last name component of displayName, so "../x/report.docx" becomes
     * "report.docx" inside path. An empty name, ".", or ".." throws instead, so the copy can never
     * land outside path or on the directory itself.
     */
    private static File getTransientFile(String path, String displayName) throws IOException {
        String name = new File(displayName).getName();
        if (name.length() == 0 || ".".equals(name) || "..".equals(name)) {
            throw new IOException("Invalid file name: " + displayName);
        }
        return new File(path, name);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (DebugFlags.isDebug()) Log.d("Thinkdroid", "[TFLaunhcerActivity] onActivityResult");

        // For request 1000, a success stores an activation date one month from now under
        // "drive_activate_date" and launches launchIntent. The launcher finishes whatever the
        // result.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                final Calendar expiration = Calendar.getInstance();
                expiration.setTimeInMillis(System.currentTimeMillis());
                expiration.add(Calendar.MONTH, 1);

                // CommonPrefs.instance is created lazily here when no other code has set it yet.
                if (CommonPrefs.instance == null)
                    CommonPrefs.instance = new CommonPrefs(this);
                CommonPrefs prefs = CommonPrefs.instance;
                long timeInMillis = expiration.getTimeInMillis();
                prefs.preferences.edit().putLong("drive_activate_date", timeInMillis).commit();

                launchPendingActivity();
            }
            finish();
        } else if (requestCode == 2000) {

            // Request 2000 is the InitializeFontActivity started by initFonts. On success the
            // current intent is reopened with the remaining-days extra; on cancel the launcher
            // quits. The static guard is cleared in both cases.
            if (resultCode == RESULT_OK) {
                fontInitInProgress = false;
                Intent also = getIntent();
                also.putExtra("branonia.remaindays", remainDays);
                openIntent(also);
            } else if (resultCode == RESULT_CANCELED) {
                fontInitInProgress = false;
                finish();
            }

        } else if (requestCode == 8081) {
            // Request 8081 is the sign-in started by BranoniaCallback. Unless it is cancelled,
            // product authorisation is requested next.
            if (resultCode != RESULT_CANCELED)
                branoniaConnect.requestProductAuth();
            else
                finish();
        } else if (requestCode == 8082) {
            finish();
        }
    }

    /**
     * SdCard 사용가능 용량을 바이트 단위로 리턴한다. 마운트되지 않았으면 -1 을 리턴한다.
     */
    @SuppressWarnings("deprecation")
    public static long getAvailableExternalBytes() {
        // Multiplies block size by free block count. Example: 4096-byte blocks and 1,000 free
        // blocks give 4,096,000 bytes. The -1 default stays when storage is not mounted.
        long availableBlocks = -1L;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

             File external = Environment.getExternalStorageDirectory();
             StatFs externalStat = new StatFs(external.getPath());

             long externalBlockSize = externalStat.getBlockSize();
             availableBlocks =  externalBlockSize * externalStat.getAvailableBlocks();
        }
        return availableBlocks;
    }

    /**
     * Fallback resolver for the original URI. A file URI uses the extension of its last segment; a
     * content URI uses the provider's MIME type, then the intent's type, and takes the first
     * extension MimeTypes lists for it. It returns null when no type or extension is found, and
     * returns the intent untouched for any other scheme.
     */
    private Intent resolveIntentByUri(Intent intent, Uri uri) {
        if (uri.getScheme().equals("file")) {
            final String segment = uri.getLastPathSegment();
            final String extension = segment.substring(segment.lastIndexOf(".") + 1);
            intent = resolveIntentByExtension(intent, extension);
        } else if (uri.getScheme().equals("content")) {
            String type = getContentResolver().getType(uri);
            if (type == null) {
                if (intent.getType() == null) {
                    intent = null;
                    return intent;
                } else type = intent.getType();
            }
            String[] extensions = MimeTypes.getExtensions(type);
            if (extensions != null && extensions.length > 0) {
                intent = resolveIntentByExtension(intent, extensions[0]);
            } else {
                intent = null;
            }
        }

        return intent;
    }

    private Intent resolveIntentByExtension(Intent intent, String ext) {
        // Works on a copy, so the caller's intent is never changed, even when null is returned.
        intent = new Intent(intent);
        // Sheet, slide and word documents each have up to three editor activities. If the second
        // one is undeclared, the first is always used. Otherwise the first whose class is not the
        // base of a recent task is chosen, then the first whose process is not running. When all
        // three are busy, instanceLimitReached is set, null is returned, and the alert is shown.
        if (ProductUtils.isSheetType(ext)) {
            if (calc2Activity == null){// no second activity declared
                intent.setClassName(appPackage, calcActivity);
            }
            else if (!isTaskRunning(calcActivity)) // no recent task of this activity
            {
            intent.setClassName(appPackage, calcActivity);
            }
            else if(!isTaskRunning(calc2Activity))
                intent.setClassName(appPackage, calc2Activity);
            else if(!isTaskRunning(calc3Activity))
                intent.setClassName(appPackage, calc3Activity);
            else {
               if(!ProcessUtils.isProcessRunning(this, "calc"))
                   intent.setClassName(appPackage, calcActivity);
               else if(!ProcessUtils.isProcessRunning(this, "calc2"))
                   intent.setClassName(appPackage, calc2Activity);
               else if(!ProcessUtils.isProcessRunning(this, "calc3"))
                   intent.setClassName(appPackage, calc3Activity);
               else
               {
                   // Callers read this flag to avoid a second error dialog or an early finish
                   // while the alert is pending; the alert's buttons finish the activity.
                   instanceLimitReached = true;
                   intent = null;
                   handler.post(new Runnable(){
                       @Override
                       public void run() {
                           alertDialog.show();
                       }
                                    });               
               }
            }
        } else if (ProductUtils.isSlideType(ext)) {
        	// Slide documents use the same three-step selection as sheets, with the show
        	// activities and process names.
        	if (show2Activity == null){// no second activity declared
        		intent.setClassName(appPackage, showActivity);
        	}
        	else if (!isTaskRunning(showActivity)) // no recent task of this activity
        	{
                intent.setClassName(appPackage, showActivity);
            }
            else if(!isTaskRunning(show2Activity))
                intent.setClassName(appPackage, show2Activity);
        	else if(!isTaskRunning(show3Activity))
                intent.setClassName(appPackage, show3Activity);
        	else {
               if(!ProcessUtils.isProcessRunning(this, "show"))
                   intent.setClassName(appPackage, showActivity);
               else if(!ProcessUtils.isProcessRunning(this, "show2"))
                   intent.setClassName(appPackage, show2Activity);
               else if(!ProcessUtils.isProcessRunning(this, "show3"))
                   intent.setClassName(appPackage, show3Activity);
               else{                
                   instanceLimitReached = true;
                   intent = null;
                   handler.post(new Runnable(){
                        @Override
                        public void run() {
                           alertDialog.show();
                        }
                    });
               }
           }
        } else if (ProductUtils.isWordType(ext) ||
                "text/plain".equals(intent.getType())) {
        	
        	// Word documents, and any intent typed "text/plain" whatever its extension, use the
        	// same selection with the write activities.
        	if (write2Activity == null){// no second activity declared
        	    intent.setClassName(appPackage, writeActivity);
        	}
        	else if (!isTaskRunning(writeActivity)) // no recent task of this activity
        	{
                intent.setClassName(appPackage, writeActivity);
            }
            else if(!isTaskRunning(write2Activity))
                intent.setClassName(appPackage, write2Activity);
            else if(!isTaskRunning(write3Activity))
                intent.setClassName(appPackage, write3Activity);
            else {
                if(!ProcessUtils.isProcessRunning(this, "write"))
                    intent.setClassName(appPackage, writeActivity);
                else if(!ProcessUtils.isProcessRunning(this, "write2"))
                    intent.setClassName(appPackage, write2Activity);
                else if(!ProcessUtils.isProcessRunning(this, "write3"))
                    intent.setClassName(appPackage, write3Activity);
                else
                {
                    instanceLimitReached = true;
                    intent = null;
                    handler.post(new Runnable(){
                         @Override
                         public void run() {
                            alertDialog.show();
                         }
                     });
                }
            }
        } else if (ProductUtils.isPdfType(ext)) {
            intent.setClassName(appPackage, pdfActivity);
        } else if (ProductUtils.isLordedorType(ext)) {
            // The MIME type is forced to "application/hwp". If no viewer activity was found, the
            // intent has no component, and openIntent still launches it because of its
            // isLordedorType check.
            intent.setDataAndType(intent.getData(), "application/hwp");
            if (hwpViewerActivity != null) {
                intent.setClassName(appPackage, hwpViewerActivity);
            }
        } else {
            // Unknown extensions resolve to null without setting instanceLimitReached, so callers
            // show the no-application message.
            intent = null;
        }

        return intent;
    }

    /**
     * Entry point after the checks. A missing data URI or scheme finishes at once; file URIs are
     * resolved and launched here; content URIs go to loaderTask; any other scheme gets a not-found
     * dialog that finishes on OK or cancel.
     */
    private void openIntent(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            finish();
            return;
        }

        String scheme = data.getScheme();
        if (scheme == null) {
            finish();
            return;
        }

        // The read-grant bit must be read before setFlags on the next line replaces all flags with
        // FLAG_ACTIVITY_FORWARD_RESULT.
        boolean mustCopyFile = (intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0;
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        if (DebugFlags.isDebug()) {
            Log.w("Thinkdroid", "[TFLauncherActivity] Intent = " + intent);
        }

        boolean isNew = getIntent().getBooleanExtra("newfile", false);
        if (scheme.equals("file")) {
            String path = data.getPath();
            File file = new File(path);
            // A file that does not exist is accepted only when the "newfile" extra is set.
            if (!file.exists() && !isNew) {
                alertDialog.setMessage(String.format(getString(R.string.msg_file_1can_not_be_found), file.getName()));
                alertDialog.show();
            } else {
                String ext = FileUtils.getFileExtension(file);
                Intent resolved = resolveIntentByExtension(intent, ext);
                // When the limit was reached, the alert is already posted, so no second message is
                // shown here.
                if (resolved == null && !instanceLimitReached) {
                    alertDialog.setMessage(getString(R.string.msg_there_is_no_application_to_handle_lordedor_document));
                    alertDialog.show();
                }
                else if (resolved != null) {
                    ComponentName cn = resolved.getComponent();
                    // A resolved intent without a component class is launched only for hwp-type
                    // documents, the one case where resolveIntentByExtension returns an intent
                    // with no class.
                    if (cn != null && cn.getClassName() != null) {
                        prepareLaunch(resolved);
                    } else if (ProductUtils.isLordedorType(ext)) {
                        prepareLaunch(resolved);
                    }
                }
            }
        } else if (scheme.equals("content")) {
            if (DebugFlags.isDebug()) {
                Log.w("Thinkdroid", "[TFLauncherActivity] Intent : " + intent);
            }
            // setIntent comes first so the task works on this intent. The second flag is true when
            // the content path contains "file", and the first flag carries whether read permission
            // was granted.
            if (data.getPath().contains("file")) {
                setIntent(intent);
                loaderTask.execute(new Boolean[] { mustCopyFile, true });
            } else {
                setIntent(intent);
                loaderTask.execute(new Boolean[] { mustCopyFile, false });
            }

        } else {
            String message = String.format(getString(R.string.msg_file_1can_not_be_found), "");
            new AlertDialog.Builder(this)
                .setTitle(R.string.title_error_dialog)
                .setMessage(message)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
        }
    }

    /**
     * check storage size
     */
    public static boolean hasEnoughStorage(final Activity activity, int minRequiredSize) {
        // Example: the 20 MB request is 20,971,520 bytes. With the extra-storage feature flag,
        // 104,857,600 bytes are added, giving 125,829,120 bytes. An unmounted card reports -1,
        // which always fails the check and shows a dialog that closes the activity with
        // RESULT_CANCELED.
        long availableExternalMemorySize = getAvailableExternalBytes();

        if (com.tf.common.util.FeatureFlags.isExtraStorageRequired()) {
            minRequiredSize = minRequiredSize + (100 * 1024 * 1024);
        }

        Log.d("checkAvailableExternalMemorySize", "AvailableExternalMemorySize : " + availableExternalMemorySize);
        if (availableExternalMemorySize < minRequiredSize) {
            ContextThemeWrapper ctw = new ContextThemeWrapper(activity, R.style.Dialog_MainTheme_NoTitle);
            new AlertDialog.Builder(ctw)
                .setMessage(activity.getString(R.string.msg_sdcard_no_space_for_fonts))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.btn_close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.setResult(RESULT_CANCELED);
                        activity.finish();
                    }
                })
                .show();
            return false;
        }
        return true;
    }

    private boolean isTaskRunning(String activityName)
    {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Only up to 100 recent tasks are examined; a task matches when its base intent's
        // component class equals activityName, ignoring case.
        List<ActivityManager.RecentTaskInfo> recentTaskInfos = activityManager.getRecentTasks(100, 0); //check if any task exists
        for(ActivityManager.RecentTaskInfo recentTaskInfo : recentTaskInfos) {
        	if(recentTaskInfo.baseIntent.getComponent().getClassName().equalsIgnoreCase(activityName))
        	    return true;
        }
     return false;
    }

    /**
     * Finalises and launches a resolved intent. A null intent only finishes the launcher when the
     * instance limit was not hit, because the pending alert finishes it otherwise.
     */
    final void prepareLaunch(Intent intent) {
        if (intent != null) {
            // The read-grant flag is dropped and FLAG_ACTIVITY_NEW_TASK added, so the target runs
            // as its own task, which isTaskRunning later counts.
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (ProductUtils.supportsEditMenu(TFLauncherActivity.this)) {
                Intent editIntent = new Intent("com.tf.intent.action.EDIT");
                editIntent.setPackage(getPackageName());
                editIntent.putExtra("android.intent.extra.STREAM", intent.getData());
                // putExtras copies the extras present at this point, so the edit intent does not
                // include "add_edit_menu". The collection intent below is built later and does
                // include both edit-menu extras.
                editIntent.putExtras(intent);

                intent.putExtra("add_edit_menu", true);
                intent.putExtra("edit_menu_intent", editIntent);

            }


            if (ProductUtils.supportsCollectionMenu(TFLauncherActivity.this)) {

                Intent addToCollectionIntent = new Intent("com.tf.intent.action.ADDTO_COLLECTION");
                // Addressed to a fixed package name instead of this app's own package.
                addToCollectionIntent.setPackage("com.tf.thinkdroid.amlite");
                addToCollectionIntent.putExtra("android.intent.extra.STREAM", intent.getData());
                addToCollectionIntent.putExtras(intent);

                intent.putExtra("collection_menu_intent", addToCollectionIntent);

            }

            // Stored in a field because launchPendingActivity reads it from here, also when it is
            // called from onActivityResult.
            launchIntent = intent;
            launchPendingActivity();
            finish();
        } else if (!instanceLimitReached)
            finish();
    }

    /**
     * Returns true when fonts are usable or native font support is unavailable. When
     * AndroidFontManager cannot initialise from the files directory, it starts
     * InitializeFontActivity with request code 2000 and returns false; the open then resumes in
     * onActivityResult.
     */
    private boolean initFonts() {
        boolean fontsInitialized = true;
        if (fontsLoaded) {
            // The extracter is shared and created only once, on first need.
            if (AndroidFontExtracter.getInstance() == null)
                AndroidFontExtracter.setInstance(new AndroidFontExtracter(this));

            // need a path to store extracted font files and
            // font processing results
            String path = FileUtils.getFilesDirPath(this)+ "/";

            fontsInitialized = AndroidFontManager.initialize(path);

            if (!fontsInitialized) {
                Intent intent = new Intent(this, InitializeFontActivity.class);
                intent.putExtra("storage_path", path);
                try {
                    // An exception from startActivityForResult is only printed, and false is still
                    // returned, so nothing is opened.
                    if (!fontInitInProgress) {
                        startActivityForResult(intent, 2000);
                        fontInitInProgress = true;
                    }
                    if (DebugFlags.isDebug()) {
                        Log.e("TFLauncherActivity", "DOING_PROCESSING_FONT_INITIALIZE : " + fontInitInProgress);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return fontsInitialized;
    }

    private void initComponents() {
        // Fills the static activity names by matching each activity's description resource text
        // against ACTIVITY_KEYS, ignoring case. Activities with no description are skipped.
        appPackage = getPackageName();
        PackageManager pm = getPackageManager();
        try {
	    	PackageInfo pi = pm.getPackageInfo(appPackage, PackageManager.GET_ACTIVITIES);
	        for (ActivityInfo info : pi.activities) {
	            int descriptionRes = info.descriptionRes;
	            if (descriptionRes != 0) {
	                String activity = getString(descriptionRes);
	                if (activity.equalsIgnoreCase(ACTIVITY_KEYS[0])) {
	                    calcActivity = info.name;
	                } else if (activity.equalsIgnoreCase(ACTIVITY_KEYS[1])) {
	                    calc2Activity = info.name;
	                } else if (activity.equalsIgnoreCase(ACTIVITY_KEYS[2])) {
	                    calc3Activity = info.name;
	                }else if (activity.equalsIgnoreCase(ACTIVITY_KEYS[3])) {
	                    showActivity = info.name;
	                }else if (activity.equalsIgnoreCase(ACTIVITY_KEYS[4])) {
	                    show2Activity = info.name;
	                }else if (activity.equalsIgnoreCase(ACTIVITY_KEYS[5])) {
	                    show3Activity = info.name;
	                }else if (activity.equalsIgnoreCase(ACTIVITY_KEYS[6])) {
	                    writeActivity = info.name;
	                }else if (activity.equalsIgnoreCase(ACTIVITY_KEYS[7])) {
	                    write2Activity = info.name;
	                }else if (activity.equalsIgnoreCase(ACTIVITY_KEYS[8])) {
	                    write3Activity = info.name;
	                }else if (activity.equalsIgnoreCase(ACTIVITY_KEYS[9])) {
	                    pdfActivity = info.name;
	                } else if (activity.equalsIgnoreCase(ACTIVITY_KEYS[10])) {
	                    hwpViewerActivity = info.name;
	                }
	            }
	        }
        } catch (PackageManager.NameNotFoundException e) {
            if (DebugFlags.isDebug()) {
                e.printStackTrace();
            }
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.txt_opening_file_ing));
        progressDialog.setCancelable(true);

        handler = new Handler();
        // The task is given the same progress dialog and handler that this activity uses.
        loaderTask = new LauncherLoadTask(this, progressDialog, handler);

        // Both OK and cancel finish the launcher, so any failure shown through this dialog ends
        // the activity.
        alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
            .setTitle(R.string.title_error_dialog)
            .setMessage(R.string.msg_maximum_simultaneous_execution_user_confirm)
            .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener(){
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
            })
            .create();
    }

    /**
     * Starts launchIntent, then records the current intent's file path in the recent list. This
     * happens only when RecentFilesProvider is declared in the manifest, since getProviderInfo
     * throws otherwise, and only for file URIs. Failures while adding are ignored.
     */
    private final void launchPendingActivity() {
        if (DebugFlags.isDebug()) {
            Log.d("Thinkdroid", "launch : " + launchIntent);
        }
        startActivity(launchIntent);
        try {
            ComponentName component = new ComponentName(this, RecentFilesProvider.class);
            getPackageManager().getProviderInfo(component, PackageManager.GET_META_DATA);
            Uri uri = getIntent().getData();
            if (uri.getScheme().equalsIgnoreCase("file")) {
                String path = uri.getPath();
                try {
                    RecentFilesProvider.addToRecent(this, path);
                } catch (Exception e) {
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public class BranoniaCallback implements Callback {
        @Override
        public void onSessionID(String sid) {
            // A null session id means the user is not signed in, so the sign-in screen is started
            // with request code 8081 and its result is handled in onActivityResult.
            waitDialog.dismiss();
            if (sid == null) {
                startActivityForResult(BranoniaConnect.createSignInIntent(), 8081);
            } else
                branoniaConnect.requestProductAuth();
        }

        @Override
        public void onProductAuth(final int errorCode, final int days) {

            // A reminder is shown only when 1 to 3 days remain; the value is stored in every case
            // and the open continues.
            if (days > 0 && days <= 3)
                branoniaConnect.showNaggingByDays(days);

            remainDays = days;

            if (DebugFlags.isDebug()) {
                Log.d("Thinkdroid", "[TFLauncherActivity] mRemainDays : " + remainDays);
            }

            onAuthCompleted();
        }
    }

    /**
     * Repeats the onCreateBeWraped sequence after authorisation, adding the remaining-days extra
     * before the intent is opened.
     */
    public final void onAuthCompleted() {
        Intent intent = getIntent();
        if (intent == null)
            finish();
        else {
            initComponents();

            if (hasEnoughStorage(this, 20 * 1024 * 1024)) {
                if (initFonts()) {
                    intent.putExtra("branonia.remaindays", remainDays);
                    openIntent(intent);
                }
            }
        }
    }

    @Override
    public void finish() {
        if (DebugFlags.isDebug())
            Log.d("Thinkdroid", "[TFLauncherActivity] finish");
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static guard could still be set by an earlier instance, so each new instance clears
        // it before any font check.
        fontInitInProgress = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Disconnects the client on every stop when one exists.
        if (branoniaConnect != null) {
            branoniaConnect.disconnect();
        }
    }
}
