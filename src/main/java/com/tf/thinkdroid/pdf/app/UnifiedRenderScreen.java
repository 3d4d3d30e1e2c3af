/*
 * Extends RenderScreen with preview mode, cleanup of a downloaded temporary copy, paging by keys
 * and motion, optional Android Beam support and rear-touch remapping. A PREVIEW action replaces
 * the menu with one attach item that returns the launching intent as the result. The temporary
 * path from the one_cloud_data extra is handed to a shutdown hook that deletes the file. Keys and
 * motion messages from mHandler both turn pages through rv, limited to 1..getNumPages().
 * motionProvider is created in onCreate and started and stopped on resume, pause and focus
 * changes. It is stopped and released in finish and onBackPressed, so it must exist before any of
 * these run.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.box.onecloud.android.OneCloudData;
import com.tf.base.BuildConst;
import com.tf.common.api.IApplication;
import com.tf.thinkdroid.common.nfc.TFNfcManager;
import com.tf.thinkdroid.common.sensor.IMotionHandler;
import com.tf.thinkdroid.common.sensor.MotionProvider;
import com.tf.thinkdroid.common.sensor.RearGestureDetector;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.custom.boxnet.BoxNetUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

public class UnifiedRenderScreen extends RenderScreen implements IMotionHandler, IApplication, RearGestureDetector.OnGestureListener {
    /**
     * Default shared preference key for the page scrolling direction; getPageScrolling returns
     * VALUE_VERT when the key is unset.
     */
    public static final String KEY_PAGE_SCROLLING = "tfp_page_scrolling";
    public static final String VALUE_HORZ = "horz";
    public static final String VALUE_VERT = "vert";
    public static final String THINKFREEOFFICE_DIALOG = "thinkfreeoffice.dialog";
    public static final String PREFERENCE = "Pref";
    public static final String PREFERENCE_NOT_SHOW_TUTORIAL = "NotShowTutorial";
    /**
     * Request code whose OK result sets PREFERENCE_NOT_SHOW_TUTORIAL in the PREFERENCE file.
     */
    public static final int RESULT = 1000 + 5532;
    private static final String MOTION_TAG = "MotionDetection";
    private static final String TAG = "BOXOneCloud";
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;
    private boolean previewable = false;
    private MotionProvider motionProvider = null;
    /**
     * True only if the class named by BuildConst.MOTION_PROVIDER_CLASS loads during class
     * initialization; otherwise setupMotionProvider falls back to a plain MotionProvider.
     */
    private static boolean motionable = false;

    static {
        // Catching Throwable keeps a missing or broken provider class from failing this class's
        // initialization.
        try {
            if (BuildConst.MOTION_PROVIDER_CLASS != null) {
                Class.forName(BuildConst.MOTION_PROVIDER_CLASS);
                motionable = true;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private TFNfcManager.NfcCallbackImpl beamImpl = null;
    private RenderView rv = null;
    private static boolean beamable = false;
    /**
     * Filled by reflection in initAndroidBeam from the callback class's static
     * MIME_TYPE_THINKDROID field.
     */
    private String msgMimeType = "";

    // For Rear Touch Event
    private RearGestureDetector rearGD = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESULT && resultCode == RESULT_OK) {
            // commit writes synchronously; the result is still passed to super for every request
            // code.
            SharedPreferences pref = getSharedPreferences(PREFERENCE, MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(PREFERENCE_NOT_SHOW_TUTORIAL, true);
            editor.commit();
        } 

        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onStop() {
        Log.d("UnifiedRenderScreen", "onStop");
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // findViewById finds the view only once a content view exists, so this lookup must follow
        // super.onCreate; onPause and the page handlers use rv afterwards.
        rv = (RenderView) findViewById(ResourceHelper.getViewId("tfp_render_view"));

        // Must run in onCreate, because finish, onPause, onResume and onWindowFocusChanged all
        // call motionProvider without a null check.
        setupMotionProvider();
        if ("com.tf.intent.action.PREVIEW".equalsIgnoreCase(getIntent().getAction())) {
            previewable = true;
        }

        String oneCloudTempFilePath = null;

        final OneCloudData oneCloudData = (OneCloudData) getIntent().getParcelableExtra("one_cloud_data");
        Log.d(TAG, "is OneCloud File : " + (null != oneCloudData));

        if (null != oneCloudData) {
            // In the case of ONE CLOUD
            String newFileName = getIntent().getStringExtra("one_cloud_data_new_file_name");
            String tempDir = BoxNetUtils.getTempDir(this);

            Log.d(TAG, "new file name : " + newFileName);
            Log.d(TAG, "onecloud file name : " + oneCloudData.getFileName());

            // A non-empty one_cloud_data_new_file_name extra overrides the data's own file name.
            // The resolved path stays null when neither name is usable or when resolveTempFilePath
            // rejects it.
            if (null == newFileName || newFileName.equals("")) {
                String oneCloudFileName = oneCloudData.getFileName();
                if (null != oneCloudFileName) {
                    oneCloudTempFilePath = resolveTempFilePath(tempDir, oneCloudFileName);
                }
            } else {
                oneCloudTempFilePath = resolveTempFilePath(tempDir, newFileName);
            }
        }

        final String oneCloudTempFilePathForHook = (null != oneCloudTempFilePath) ? oneCloudTempFilePath : null;

        // A hook is registered on every onCreate and runs at runtime shutdown; with a null path it
        // only logs.
        Runtime.getRuntime().addShutdownHook(createShutdownHook(oneCloudTempFilePathForHook));

        // The Up affordance shown here is routed to rv.backPressed in onOptionsItemSelected via
        // android.R.id.home.
        if (getActionBar() != null && 11 < android.os.Build.VERSION.SDK_INT) {
            ActionBar actionBar = getActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // For Rear Touch Gesture
        rearGD = new RearGestureDetector(this, this);
    }

    /**
     * Static, so the anonymous Thread holds no reference to the activity. If delete fails, the
     * file is marked with deleteOnExit instead.
     */
    private static Thread createShutdownHook(final String oneCloudTempFilePathForHook) {
        return new Thread("TFP Shutdown Hook") {
            public void run() {
                Log.d("UnifiedRenderScreen", "run TFP Shutdown Hook");
                if (null != oneCloudTempFilePathForHook) {
                    File oneCloudTempFile = new File(oneCloudTempFilePathForHook);
                    Log.d(TAG, "oneCloudTempFile exists = " + oneCloudTempFile.exists());
                    boolean res = oneCloudTempFile.delete();
                    Log.d(TAG, "oneCloudTempFile deledted = " + res);
                    if (res == false) {
                        oneCloudTempFile.deleteOnExit();
                    }
                }
                Log.d("UnifiedRenderScreen", "end TFP Shutdown Hook");
            }
        };
    }

    /**
     * Returns the absolute path of fileName under tempDir only if its canonical path lies inside
     * tempDir's canonical directory; otherwise, or on an IOException, it returns null. For
     * example, with tempDir "/data/tmp", "a.pdf" gives "/data/tmp/a.pdf", while "../b.pdf"
     * resolves to "/data/b.pdf" and gives null.
     */
    private static String resolveTempFilePath(String tempDir, String fileName) {
        File file = new File(tempDir, fileName);
        File base = (null != tempDir) ? new File(tempDir) : new File("");
        try {
            String basePath = base.getCanonicalPath();
            // Appending the separator stops a sibling such as "/data/tmpx/c" from passing a prefix
            // test against "/data/tmp".
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            if (!file.getCanonicalPath().startsWith(basePath)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    @Override
    protected void onDestroy() {
        Log.d("UnifiedRenderScreen", "onDestory");
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Sensing is stopped and released before the activity finishes.
        motionProvider.stop();
        motionProvider.release();
        Log.d("UnifiedRenderScreen", "finish");
        super.finish();
    }

    @Override
    protected void onPause() {
        Log.d("UnifiedRenderScreen", "onPause");
        super.onPause();
        if (beamable) {
            // The receiver is unregistered only when beamable and still set, matching its
            // registration in onResume; it is dropped for good once the activity is finishing.
            if (mSmartBeamReceiver != null) {
                unregisterReceiver(mSmartBeamReceiver);
                if (this.isFinishing()) {
                    mSmartBeamReceiver = null;
                }
            }
        }

        motionProvider.stop();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using rv's window token, so rv must be non-null by now.
        imm.hideSoftInputFromWindow(rv.getWindowToken(), 0);
    }

    @Override
    public void onBackPressed() {
        Log.d("UnifiedRenderScreen", "onBackPressed");
        super.onBackPressed();
        motionProvider.stop();
        motionProvider.release();
    }

    @Override
    protected void onResume() {
        Log.d("UnifiedRenderScreen", "onResume");
        super.onResume();
        if (beamable) {
            // Runs before the receiver is registered, because onReceive passes its bundle to
            // beamImpl, which initAndroidBeam creates.
            initAndroidBeam();
            IntentFilter noticeFilter = new IntentFilter("Service_Broadcast");
            registerReceiver(mSmartBeamReceiver, noticeFilter);
        }
        motionProvider.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = true;
        Log.d("UnifiedRenderScreen", "onCreateOptionsMenu");
        if (previewable) {
            Log.d("UnifiedRenderScreen", "onPreview");
            // In preview the menu holds only this attach item, with id Menu.FIRST, always shown as
            // an action.
            MenuItem item = menu.add(0, Menu.FIRST, 0, R.string.btn_email_attach_preview);
            Log.d("UnifiedRenderScreen", "attached ItemID = " + item.getItemId());
            item.setIcon(R.drawable.btn_attach);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            result = super.onCreateOptionsMenu(menu);
            // The extra collection item appears only when add_collection_menu is true, using the
            // Intent stored under collection_menu_intent.
            if (getIntent().getBooleanExtra("add_collection_menu", false)) {
                addCollectionMenuItem(menu, R.id.menu_extra_action_1, (Intent) getIntent().getExtras().get("collection_menu_intent"));
            }
        }
        
        return result;
    }

    /**
     * Looks for activities in this package that match the given intent's action and uses the first
     * match for the item's title and icon. The item launches a copy of the intent with the
     * selector removed, the matched component set explicitly and the URI read/write grant flags
     * removed. A null intent or no match adds nothing.
     */
    private void addCollectionMenuItem(Menu menu, int id, Intent intent) {
        if (intent != null) {
            Intent collectionMenuIntent = new Intent(intent.getAction());
            collectionMenuIntent.setPackage(getPackageName());
            PackageManager pm = getPackageManager();
            List<ResolveInfo> infos = pm.queryIntentActivities(collectionMenuIntent, 0);
            if (infos.size() > 0) {
                ResolveInfo info = infos.get(0);
                Drawable icon = info.activityInfo.loadIcon(pm);
                String title = (String) info.activityInfo.loadLabel(pm);
                Intent launchIntent = new Intent(intent);
                launchIntent.setSelector(null);
                launchIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                launchIntent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                MenuItem item = menu.add(0, id, 0, title);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(icon);
                item.setIntent(launchIntent);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Left or up goes back one page, right or down forward one, within 1..getNumPages(); the
        // key is consumed even at either end.
        if (rv != null && rv.getRenderState() != null && rv.getRenderState().docLoaded) {
            int page = rv.getPageNum();
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (page > 1) {
                    rv.gotoPage(page - 1, null, false, false, true);
                }
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (page < rv.getNumPages()) {
                    rv.gotoPage(page + 1, null, false, false, true);
                }
                return true;
            }
        }
        // Before a document is loaded, or without render state, every key goes to RenderScreen.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Save As requests carry over the extras of the intent that opened this screen
        if ("com.tf.intent.action.SAVE_AS".equals(intent.getAction())) {
            Bundle previousExtras = getIntent() != null ? getIntent().getExtras() : null;
            if (previousExtras != null) {
                // putExtras adds the launching intent's extras to the request, replacing any keys
                // the request already had with the same name.
                intent.putExtras(previousExtras);
            }
        }
        // Checking resolveActivity first shows a toast instead of letting the start fail when no
        // activity handles the intent.
        if (intent.resolveActivity(getPackageManager()) != null) {
            super.startActivityForResult(intent, requestCode);
        } else {
            Toast.makeText(this, R.string.IDS_COULDNOT_OPEN_FILE, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean result = false;
        Log.d("UnifiedRenderScreen", "onPrepareOptionsMenu");
        if (previewable) {
            Log.d("UnifiedRenderScreen", "onPreview");
            // Preview skips super so the single attach item is left as built.
            result = true;
        } else {
            result = super.onPrepareOptionsMenu(menu);
        }
        
        return result;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        Log.d("UnifiedRenderScreen", "onOptionsItemSelected");
        if (previewable) {
            Log.d("UnifiedRenderScreen", "onPreview, itemID = " + item.getItemId());
            if (item.getItemId() == Menu.FIRST) {
                // return data intent.
                setResult(Activity.RESULT_OK, this.getIntent());
                finish();
                result = true;
                return result;
            }
        }

        if (item.getItemId() == android.R.id.home) {
            rv.backPressed();
            result =  true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        
        return result;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Motion sensing runs only while the window has focus, in addition to the start and stop
        // calls in onResume and onPause.
        if (hasFocus) {
            motionProvider.start();
        } else {
            motionProvider.stop();
        }

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Builds the beam callback only once, by reflection: the class named by
     * BuildConst.ANDROID_BEAM_CALLBACK_CLASS is built through its public Activity constructor, and
     * its static MIME type field is read. Any reflection failure is rethrown as a
     * RuntimeException. A new TFNfcManager is created on each call.
     */
    private void initAndroidBeam() {
        TFNfcManager nfcManager = new TFNfcManager();
        if (beamable) {
            if (beamImpl == null) {
                try {
                    Class<?> beamCallbackClass = Class.forName(BuildConst.ANDROID_BEAM_CALLBACK_CLASS);
                    Field mimeTypeField = beamCallbackClass.getField("MIME_TYPE_THINKDROID");

                    Constructor<?> activityConstructor = beamCallbackClass.getConstructor(Activity.class);
                    beamImpl = (TFNfcManager.NfcCallbackImpl) activityConstructor.newInstance(this);

                    // For a static field, Field.get ignores its argument, so passing the class
                    // object here only reads the static value.
                    msgMimeType = (String) mimeTypeField.get(beamCallbackClass);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            nfcManager.initAndroidBeam(null, beamImpl, msgMimeType, this);
        }
    }

    private BroadcastReceiver mSmartBeamReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            String property = intent.getStringExtra("property");

            if (action.equals("Service_Broadcast")) {
                // For a Local_Mac_Address notice, the address string and its bytes in the default
                // charset are bundled and passed to beamImpl.
                if (property.equals("Local_Mac_Address")) {
                    String macAddress = intent.getStringExtra("address");
                    byte[] address = macAddress.getBytes();
                    Bundle bundle = new Bundle();
                    bundle.putString("macAddress", macAddress);
                    bundle.putByteArray("address", address);
                    beamImpl.setBundle(bundle);
                }
            }
        }
    };

    private void setupMotionProvider() {
        if (motionable) {
            // When a provider class is available, a 1x1 SurfaceView is added to the parent of the
            // content view, outside the content area, and its holder goes to the provider.
            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
            ViewGroup parentView = (ViewGroup) contentView.getParent();

            if (parentView != null) {
                mSurfaceView = new SurfaceView(this);
                mSurfaceHolder = mSurfaceView.getHolder();
                parentView.addView(mSurfaceView, new ViewGroup.LayoutParams(1, 1));
            }
            try {

                Class<?> motionImplClass = Class.forName(BuildConst.MOTION_PROVIDER_CLASS);
                Constructor<?> activityConstructor = motionImplClass.getConstructor(Activity.class);
                // The provider is built through a public constructor taking an Activity;
                // reflection failures are rethrown as a RuntimeException.
                motionProvider = (MotionProvider) activityConstructor.newInstance(this);

            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        else {
            // Without a provider class, mSurfaceHolder stays null and this plain instance receives
            // the same setup calls below.
            motionProvider = new MotionProvider((Activity)null); // For dummy instance creation.
        }

        // The handler and surface holder are set before init.
        motionProvider.setHandler(this);
        motionProvider.setSurfaceHolder(mSurfaceHolder);
        motionProvider.init();
    }

    @Override
    public void onMotionDetect(int motionType) {

        Message msg;
        // Only types 1, 2, 3, 4 and 12 post a message, whose what equals the type; every other
        // type is only logged. Posting to mHandler runs the page change from that handler's queue
        // rather than inside this callback.
        switch (motionType) {
            case 11:
                Log.v(MOTION_TAG, "TYPE_Z_COVER");
                break;
            case 1:
                Log.v(MOTION_TAG, "TYPE_LEFT_TO_RIGHT");
                msg = mHandler.obtainMessage(1);
                mHandler.sendMessage(msg);
                break;
            case 2:
                Log.v(MOTION_TAG, "TYPE_RIGHT_TO_LEFT");
                msg = mHandler.obtainMessage(2);
                mHandler.sendMessage(msg);
                break;
            case 3:
                Log.v(MOTION_TAG, "TYPE_TOP_TO_BOTTOM");
                msg = mHandler.obtainMessage(3);
                mHandler.sendMessage(msg);
                break;
            case 4:
                Log.v(MOTION_TAG, "TYPE_BOTTOM_TO_TOP");
                msg = mHandler.obtainMessage(4);
                mHandler.sendMessage(msg);
                break;
            case 1001:
                Log.v(MOTION_TAG, "TYPE_WAVE_LEFT_TO_RIGHT");
                break;
            case 1002:
                Log.v(MOTION_TAG, "TYPE_WAVE_RIGHT_TO_LEFT");
                break;
            case 12:
                Log.v(MOTION_TAG, "TYPE_Z_COVER_LONG");
                msg = mHandler.obtainMessage(12);
                mHandler.sendMessage(msg);
                break;
            case 1003:
                Log.v(MOTION_TAG, "TYPE_WW_RIGHT");
                break;
            case 1004:
                Log.v(MOTION_TAG, "TYPE_WW_LEFT");
                break;
        }
    }

    public static String getPageScrolling(Context ctx) {
        // Reads the stored scrolling value; commit in setPageScrolling writes it synchronously.
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString(KEY_PAGE_SCROLLING, VALUE_VERT);
    }

    public static void setPageScrolling(Context ctx, String value) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(KEY_PAGE_SCROLLING, value).commit();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int page = rv.getPageNum();
            int totlaPage = rv.getNumPages();

            // Messages 1 and 3 go back one page and 2 and 4 go forward, never past 1 or
            // getNumPages(); 12 finishes the activity. For example, message 2 on page 5 of 5
            // changes nothing.
            switch (msg.what) {

                case 1: // TYPE_LEFT_TO_RIGHT
                    if (page > 1) {
                        Log.v(MOTION_TAG, "Handle TYPE_LEFT_TO_RIGHT");
                        rv.gotoPage(page - 1, null, false, false, true);
                    }
                    break;
                case 2: // TYPE_RIGHT_TO_LEFT
                    if (page < totlaPage) {
                        Log.v(MOTION_TAG, "Handle TYPE_RIGHT_TO_LEFT");
                        rv.gotoPage(page + 1, null, false, false, true);
                    }
                    break;

                case 3: // TYPE_BOTTOM_TO_TOP
                    if (page > 1) {
                        Log.v(MOTION_TAG, "Handle TYPE_BOTTOM_TO_TOP");
                        rv.gotoPage(page - 1, null, false, false, true);
                    }
                    break;

                case 4: // TYPE_TOP_TO_BOTTOM
                    if (page < totlaPage) {
                        Log.v(MOTION_TAG, "Handle TYPE_TOP_TO_BOTTOM");
                        rv.gotoPage(page + 1, null, false, false, true);
                    }
                    break;

                case 12: // TYPE_Z_COVER_LONG
                    Log.v(MOTION_TAG, "Handle TYPE_Z_COVER_LONG");
                    finish();
                    break;
            }
        }
    };

    /**
     * Rounded coordinates of the latest rear down event, and -1 before the first one.
     */
    private int mLastTouchX = -1;
    private int mLastTouchY = -1;
    /**
     * Looked up lazily on the first rear touch and reused afterwards.
     */
    private View contentView = null;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For Rear Touch Icon
        rearGD.onTouchEvent(event);

        return super.onTouchEvent(event);
    }

    @Override
    public int getType() {
        return 6;
    }

    public boolean quit(int level) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onLongPressWithGyroscope(MotionEvent e) {
    }

    @Override
    public boolean onRearTouchEvent(MotionEvent e) {
        float rearX = e.getX();
        float rearY = e.getY();

        int action = e.getActionMasked();

        // A second pointer going down is treated as a first touch; moves outside the pad are ignored
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            action = MotionEvent.ACTION_DOWN;
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (rearX < 0 || rearY < 0)
                 return false;
        }

        if (action == MotionEvent.ACTION_DOWN) {
            // Rounded to whole pixels for storage; the forwarded event keeps the unrounded values.
            mLastTouchX = Math.round(rearX);
            mLastTouchY = Math.round(rearY);
        }

        if (contentView == null) {
            contentView = findViewById(android.R.id.content);
        }

        // Maps pad coordinates onto the screen by fixed factors plus a vertical offset of 70 dip
        // converted by AndroidUtils.dipToPixel. For example, rear (10, 20) becomes (50, 140 + that
        // offset).
        rearX = rearX * 5f;
        rearY = rearY * 7f + AndroidUtils.dipToPixel(this, 70);

        // The event is copied so the one given to the detector keeps its own action and location.
        // The copy carries the masked action, so a pointer-down is sent as a plain down.
        MotionEvent newE = MotionEvent.obtain(e);
        newE.setAction(action);
        newE.setLocation(rearX, rearY);

        // Sent to the content root as an ordinary touch; the rear event is reported handled even
        // if no view consumes it.
        contentView.dispatchTouchEvent(newE);

        return true;
    }

    @Override
    public boolean onScratchEvent(MotionEvent e1, MotionEvent e2) {
        return false;
    }

    @Override
    public boolean onTouchDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchUp(MotionEvent e) {
        return false;
    }
}
