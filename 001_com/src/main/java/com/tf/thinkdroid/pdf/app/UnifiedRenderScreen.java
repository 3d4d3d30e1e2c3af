package com.tf.thinkdroid.pdf.app;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tf.base.DebugFlags;
import com.tf.thinkdroid.common.dialog.SpinnerDialog;
import com.tf.thinkdroid.common.dialog.SpinnerSelectionListener;
import com.tf.thinkdroid.common.helper.AbstractALCHelper;
import com.tf.thinkdroid.common.helper.ALCHelperFactory;
import com.tf.thinkdroid.common.helper.SBeamCallback;
import com.tf.thinkdroid.common.helper.SBeamHelper;
import com.tf.thinkdroid.common.helper.SBeamUriObserver;
import com.tf.thinkdroid.common.util.DeviceVendor;
import com.tf.thinkdroid.common.util.IntentUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Viewer screen that adds preview, share, collection-menu and keyboard handling on top of
 * RenderScreen, and forwards lifecycle events to a helper chosen at creation.
 */
public class UnifiedRenderScreen extends RenderScreen implements SBeamCallback {
    private boolean previewMode = false;
    RenderView renderView = null;
    private AbstractALCHelper lifecycleHelper = null;
    private SBeamHelper sbeamHelper = null;
    private SBeamUriObserver shareHelper = null;
    private boolean collectionMenuAdded = false;
    /**
     * Message 0 carries an external save path in obj; it is shown through MessageUtil message 21
     * on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    HashMap<String, String> outPara = new HashMap<>();
                    String extPath = (String) msg.obj;
                    outPara.put(MessageUtil.SAVE_FROM_EXTERNAL_LISTENER, extPath);
                    MessageUtil.showMessage(UnifiedRenderScreen.this, 21, outPara);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean success = true;
        int selectedId = item.getItemId();
        // In preview mode item 1 is the single apply action: it returns RESULT_OK (-1) with the
        // launching intent and closes the screen.
        if (this.previewMode && selectedId == 1) {
            setResult(-1, getIntent());
            finish();
        } else if (item.getItemId() == 16908332) {
            // the home button is consumed without further action
        } else {
            if (selectedId == 2131492882) {
                IntentUtils.startActivitySafely(this, item.getIntent());
            } else if (selectedId == 2131492883) {
                IntentUtils.startActivitySafely(this, item.getIntent());
            } else if (selectedId == 2131494235) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.IDS_EDIT_SEND);
                builder.setItems(new CharSequence[]{getString(R.string.IDS_CONTEXTMENU_SHAREVIA), getString(R.string.IDS_SHARE_AS)}, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dlg, int which) {
                        // Choice 0 shares the document file itself; choice 1 exports pages through
                        // a spinner dialog.
                        if (which == 0) {
                            RenderState state = UnifiedRenderScreen.this.renderView.getRenderState();
                            if (state != null) {
                                File file = null;
                                Uri uri = Uri.fromFile(new File(state.filePath));
                                // A pending annotation edit must not be lost on share, so the
                                // original file is copied and the edits are saved into the copy,
                                // which is then shared instead.
                                if (state.annotationChanges != null) {
                                    // modified annotations are written into a temporary copy before sharing
                                    if ("mounted".equals(Environment.getExternalStorageState())) {
                                        try {
                                            file = UnifiedRenderScreen.this.copyToTempFile(uri, state.fileName);
                                            UnifiedRenderScreen.this.renderView.saveModifiedAnnots(file.getPath(), true, false);
                                            uri = Uri.fromFile(file);
                                        } catch (Exception ex) {
                                            // A null uri means nothing is shared; the error has
                                            // already been shown.
                                            uri = null;
                                            MessageUtil.showError(UnifiedRenderScreen.this, 2131165778, false, false);
                                        }
                                    } else {
                                        MessageUtil.showError(UnifiedRenderScreen.this, 2131165779, false, false);
                                        uri = null;
                                    }
                                } else if (state.document.protection != null && state.document.protection.isOn()) {
                                    MessageUtil.showError(UnifiedRenderScreen.this, R.string.IDS_DATA_PROTECTION_ON, false, false);
                                    uri = null;
                                }
                                if (uri != null) {
                                    Intent intent = IntentUtils.createShareDeliveryIntent(UnifiedRenderScreen.this, uri, state.fileName);
                                    IntentUtils.startActivitySafely(UnifiedRenderScreen.this, intent);
                                }
                            }
                        } else if (which == 1) {
                            SpinnerDialog sd = new SpinnerDialog(UnifiedRenderScreen.this);
                            sd.listener = new SpinnerSelectionListener() {
                                @Override
                                public final void onSelected(int idx1, int idx2) {
                                    // idx1 1 means remove hidden text; any other index keeps it.
                                    boolean removeHiddenText = idx1 == 0 ? false : idx1 == 1;
                                    // Only index 1 picks 150 dpi; every other index falls back to
                                    // 72.
                                    int dpi = idx2 == 0 ? 72 : idx2 == 1 ? 150 : 72;
                                    RenderState renderState = UnifiedRenderScreen.this.renderView.getRenderState();
                                    if (renderState == null) {
                                        return;
                                    }
                                    String srcfile = renderState.filePath;
                                    PageExportTask exportTask = new PageExportTask(UnifiedRenderScreen.this, srcfile, renderState.password, removeHiddenText, dpi);
                                    // From API 11 AsyncTask runs serially by default, so the
                                    // export is put on the thread pool to avoid waiting behind
                                    // other tasks.
                                    if (Build.VERSION.SDK_INT >= 11) {
                                        exportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                    } else {
                                        exportTask.execute(new Void[0]);
                                    }
                                }
                            };
                            sd.show();
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.getListView().setSelector(R.drawable.send_dialog_focus_selector);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            } else if (selectedId == 2131494256) {
                Intent uaForAsk = new Intent("android.intent.action.VIEW");
                Locale locale = Locale.getDefault();
                String lang = locale.getLanguage();
                // Korean locale gets a separate support address string.
                if (lang.equals("ko")) {
                    uaForAsk.setData(Uri.parse(getString(R.string.IDS_ASK_U_R)));
                } else {
                    uaForAsk.setData(Uri.parse(getString(R.string.IDS_ASK_U_SITE)));
                }
                startActivity(uaForAsk);
            } else if (selectedId == 2131494258 || selectedId == 2131494257) {
                Intent intent2 = IntentUtils.createAboutIntent(this);
                intent2.putExtra("title", R.string.IDC_RENDER);
                IntentUtils.startActivitySafely(this, intent2);
            } else {
                success = super.onOptionsItemSelected(item);
            }
        }
        return success;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tab key
        if (keyCode == 61 && this.fullScreener != null && !this.fullScreener.isShowing()) {
            this.fullScreener.setAutoHide(false);
            this.fullScreener.show();
        }
        if (this.renderView != null) {
            // Left or up goes back one page, never below page 1; the key is consumed even at the
            // first page.
            if ((keyCode == 21 || keyCode == 19) && this.renderView != null) {
                int curpage = this.renderView.getPageNum();
                if (curpage - 1 > 0) {
                    this.renderView.gotoPage(curpage - 1, true);
                }
                return true;
            }
            // Right or down goes forward one page, never past getNumPages(); consumed even at the
            // last page.
            if ((keyCode == 22 || keyCode == 20) && this.renderView != null) {
                int curpage2 = this.renderView.getPageNum();
                if (curpage2 + 1 <= this.renderView.getNumPages()) {
                    this.renderView.gotoPage(curpage2 + 1, true);
                }
                return true;
            }
        }
        if (event.isAltPressed()) {
            if (this.fullScreener != null) {
                this.fullScreener.setAutoHide(false);
                this.fullScreener.show();
            }
            int code = event.getKeyCode();
            // Alt+A moves the focus to the first visible and enabled menu item
            if (code == 29) {
                View targetView = null;
                if (optionsMenu != null) {
                    int targetId = -1;
                    // Finds the first visible and enabled item; if none, targetId stays -1 and
                    // findViewById returns null.
                    int i = 0;
                    while (true) {
                        if (i < optionsMenu.size()) {
                            MenuItem item = optionsMenu.getItem(i);
                            if (!item.isVisible() || !item.isEnabled()) {
                                i++;
                            } else {
                                targetId = item.getItemId();
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    targetView = findViewById(targetId);
                    if (targetView != null) {
                        ViewParent view = targetView.getParent();
                        // Action items may be wrapped in a FrameLayout, itself possibly in a
                        // LinearLayout; focus goes to the outermost of these wrappers.
                        if (view instanceof FrameLayout) {
                            ViewParent container = view.getParent();
                            if (container instanceof LinearLayout) {
                                targetView = (View) container;
                            } else {
                                targetView = (View) view;
                            }
                        }
                        targetView.setFocusable(true);
                        targetView.setFocusableInTouchMode(true);
                    }
                }
                if (targetView != null) {
                    targetView.requestFocus();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Streams the source in 16 KB chunks into a new temp file under the send directory. Streams
     * are closed only on success.
     */
    private File copyToTempFile(Uri source, String fileName) throws IOException {
        InputStream is = getContentResolver().openInputStream(source);
        File tempFile = FileHelper.createTempFile(this, fileName);
        OutputStream os = new FileOutputStream(tempFile);
        byte[] buf = new byte[16384];
        while (true) {
            int readbyte = is.read(buf);
            if (readbyte != -1) {
                os.write(buf, 0, readbyte);
            } else {
                break;
            }
        }
        os.close();
        is.close();
        return tempFile;
    }

    @TargetApi(11)
    private void addCollectionMenuItem(Menu menu, int id, int alwaysShow, Intent intent) {
        if (intent != null) {
            MenuItem item = null;
            String action = intent.getAction();
            // Only the action is matched, and only against activities in this package; the first
            // match supplies icon, label and target class.
            Intent collectionMenuIntent = new Intent(action);
            collectionMenuIntent.setPackage(getPackageName());
            PackageManager pm = getPackageManager();
            List<ResolveInfo> infos = pm.queryIntentActivities(collectionMenuIntent, 0);
            if (infos.size() > 0) {
                ResolveInfo info = infos.get(0);
                Drawable icon = info.activityInfo.loadIcon(pm);
                String title = (String) info.activityInfo.loadLabel(pm);
                // The copy is pinned to the resolved activity explicitly and drops URI grant flags
                // so no read or write permission is passed on.
                Intent launchIntent = new Intent(intent);
                launchIntent.setSelector(null);
                launchIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                launchIntent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                item = menu.add(0, 2131492882, 0, title);
                item.setShowAsAction(2);
                item.setIcon(icon);
                item.setIntent(launchIntent);
            }
        }
    }

    @Override
    public void finish() {
        if (DebugFlags.isDebugMode()) {
            Log.d("UnifiedRenderScreen", "finish");
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper is created in onCreate, so results arriving before then would fail here.
        this.lifecycleHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (DebugFlags.isDebugMode()) {
            Log.d("UnifiedRenderScreen", "onBackPressed");
        }
        super.onBackPressed();
    }

    @TargetApi(14)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        this.renderView = (RenderView) findViewById(R.id.RenderView);
        String action = intent.getAction();
        // The preview action is compared ignoring case.
        if ("com.tf.intent.action.PREVIEW".equalsIgnoreCase(action)) {
            this.previewMode = true;
        }
        getActionBar().setDisplayShowTitleEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setHomeButtonEnabled(false);
        // The helper gets this screen's handler so it can post message 0.
        this.lifecycleHelper = ALCHelperFactory.getHelper(this, this.handler);
        this.lifecycleHelper.onCreate(savedInstanceState);
        DeviceVendor.isSamsung();
        boolean isFullscreen = intent.getBooleanExtra("fullscreen", false);
        // Gallery views are shown unless the launching intent asks for full screen.
        if (!isFullscreen) {
            showGalleryViews(true);
        } else {
            showGalleryViews(false);
        }
        DeviceVendor.isSamsung();
    }

    @Override
    @TargetApi(11)
    public boolean onCreateOptionsMenu(Menu menu) {
        if (this.previewMode) {
            MenuItem item = menu.add(0, 1, 0, R.string.IDS_TEXT_SORTCHAR);
            item.setIcon(R.drawable.ic_menu_apply);
            item.setShowAsAction(2);
        } else {
            super.onCreateOptionsMenu(menu);
            // The collection menu item is added only when the intent requests it and supplies an
            // Intent under "collection_menu_intent".
            boolean add_cm = getIntent().getBooleanExtra("add_collection_menu", false);
            if (add_cm) {
                this.collectionMenuAdded = true;
                Bundle bundle = getIntent().getExtras();
                Object obj = bundle.get("collection_menu_intent");
                Intent intent = (Intent) obj;
                addCollectionMenuItem(menu, 2131492882, 2, intent);
            }
            // With a collection menu the file and save items are hidden; both must exist in the
            // inflated menu.
            if (this.collectionMenuAdded) {
                MenuItem file = menu.findItem(2131494241);
                file.setVisible(false);
                MenuItem save = menu.findItem(2131494242);
                save.setVisible(false);
            }
            if (menu.findItem(2131494258) != null) {
                menu.findItem(2131494258).setVisible(false);
            }
            if (menu.findItem(2131494256) != null) {
                menu.findItem(2131494256).setVisible(false);
            }
            if (menu.findItem(2131494240) != null) {
                menu.findItem(2131494240).setVisible(true);
            }
            if (menu.findItem(2131494255) != null) {
                menu.findItem(2131494255).setVisible(false);
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        if (DebugFlags.isDebugMode()) {
            Log.d("UnifiedRenderScreen", "onDestory");
        }
        // The helper is torn down after the superclass.
        super.onDestroy();
        this.lifecycleHelper.onDestory();
    }

    @Override
    protected void onPause() {
        if (DebugFlags.isDebugMode()) {
            Log.d("UnifiedRenderScreen", "onPause");
        }
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
        // Hides the soft keyboard so it does not stay up over other screens.
        imm.hideSoftInputFromWindow(this.renderView.getWindowToken(), 0);
        this.lifecycleHelper.onPause();
        DeviceVendor.isSamsung();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Bundle bm = getIntent().getExtras();
        if (bm != null) {
            Intent realIntent = null;
            Object o = bm.get("android.intent.extra.INTENT");
            if (o != null) {
                realIntent = (Intent) o;
            }
            if (realIntent != null) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                    }
                }, 500L);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (!this.previewMode) {
            super.onPrepareOptionsMenu(menu);
            boolean add_cm = getIntent().getBooleanExtra("add_collection_menu", false);
            // Menu preparation repeats the creation setup because the menu may be rebuilt after
            // creation.
            if (add_cm) {
                this.collectionMenuAdded = true;
                Bundle bundle = getIntent().getExtras();
                Intent intent = (Intent) bundle.get("collection_menu_intent");
                addCollectionMenuItem(menu, 2131492882, 2, intent);
            }
            if (this.collectionMenuAdded) {
                MenuItem file = menu.findItem(2131494241);
                file.setVisible(false);
                MenuItem save = menu.findItem(2131494242);
                save.setVisible(false);
            }
            if (menu.findItem(2131494258) != null) {
                menu.findItem(2131494258).setVisible(false);
            }
            if (menu.findItem(2131494256) != null) {
                menu.findItem(2131494256).setVisible(false);
            }
            if (menu.findItem(2131494240) != null) {
                menu.findItem(2131494240).setVisible(true);
            }
            if (menu.findItem(2131494255) != null) {
                menu.findItem(2131494255).setVisible(false);
            }
            // While the search view is expanded only the search item is left visible.
            if (menu.findItem(2131494236).isActionViewExpanded()) {
                super.showOnlySearchMenuItem();
            }
            // In SDK mode the action controller can hide the share, save and save-as items;
            // read-only mode hides both save items.
            if (isSDKMode()) {
                if (this.mActionController.isReadOnlyMode()) {
                    menu.findItem(2131494239).setVisible(false);
                    menu.findItem(2131494240).setVisible(false);
                }
                if (!this.mActionController.isShareVisible()) {
                    menu.findItem(2131494235).setVisible(false);
                }
                if (!this.mActionController.isSaveVisible()) {
                    menu.findItem(2131494239).setVisible(false);
                }
                if (!this.mActionController.isSaveAsVisible()) {
                    menu.findItem(2131494240).setVisible(false);
                }
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        if (DebugFlags.isDebugMode()) {
            Log.d("UnifiedRenderScreen", "onResume");
        }
        super.onResume();
        this.lifecycleHelper.onResume();
        DeviceVendor.isSamsung();
    }

    @Override
    protected void onStop() {
        if (DebugFlags.isDebugMode()) {
            Log.d("UnifiedRenderScreen", "onStop");
        }
        super.onStop();
        this.lifecycleHelper.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper gets the first chance to consume touches.
        if (this.lifecycleHelper.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.lifecycleHelper.onWindowFocusChanged(hasFocus);
    }

    public void setSBeamUris() {
        if (this.sbeamHelper != null) {
            File file = new File(this.renderView.getRenderState().filePath);
            // A missing file is only reported; its uri is still handed to the helper.
            if (!file.exists()) {
                Toast.makeText(this, "File doesn't exist. Please change proper file path ;-)", 5000).show();
            }
            Uri[] uris = {Uri.fromFile(file)};
            this.sbeamHelper.setUris(uris, this);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Save As requests carry over the extras of the intent that opened this screen
        if ("com.tf.intent.action.SAVE_AS".equals(intent.getAction())) {
            Intent originIntent = getIntent();
            if (originIntent != null) {
                Bundle previousExtras = originIntent.getExtras();
                if (previousExtras != null) {
                    intent.putExtras(previousExtras);
                }
            }
        }
        // Intents no activity can handle show an error toast instead of throwing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            super.startActivityForResult(intent, requestCode);
        } else {
            Toast.makeText(this, R.string.IDS_COULDNOT_OPEN_FILE, 0).show();
        }
    }
}
