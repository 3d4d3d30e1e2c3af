/*
 * Shows a folder browser starting from the RootProvider root and either returns the chosen folder
 * or copies shared content into it, depending on how it was started. With no action, the select
 * button returns selected_dir; with ACTION_SEND one stream is copied after a same-path check, a
 * same-directory probe and an overwrite prompt; with ACTION_SEND_MULTIPLE all streams go to one
 * copy without those checks. Copies run in a SaveToSdcardTask, which reports through the listener
 * callbacks onStart2 and onFinish; the task is retained across configuration changes and
 * reattached in onCreate. navigateTo remaps storage volumes, may fall back to the root, updates
 * the path and select button, and starts FileListLoader for the list.
 */
package com.tf.thinkdroid.common.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.base.DebugFlags;
import com.tf.base.TFLog;
import com.tf.thinkdroid.common.app.LordedorActivity;
import com.tf.thinkdroid.common.util.DeviceVendor;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.file.DirectoryFile;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;
import com.tf.thinkdroid.manager.LauncherPrefs;
import com.tf.thinkdroid.manager.RootProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.UUID;

/**
 * This dialog activity provides "Save as" functionality for SDCARD storage. If a {@link Uri}
 * or a list of {@link Uri}'s is specified in the incoming {@link Intent},
 * then those file(s) will be copied to the SDCARD storage using a background
 * {@link AsyncTask}. A progress dialog is shown while the copy task is active.
 */
public class SaveToSdcardActivity extends LordedorActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SaveToSdcardListener {

    /**
     * Top-level entry from RootProvider; navigateTo compares against it by identity.
     */
    ManagedFile rootDir;
    /**
     * Folder currently shown: the copy target, the returned selected_dir and the value saved in
     * instance state.
     */
    ManagedFile currentDir;

    /**
     * Returned from onRetainNonConfigurationInstance so that a running copy survives recreation.
     */
    SaveToSdcardTask copyTask;
    FileListAdapter adapter;

    private TextView pathView;
    private Button selectButton;
    private ListView listView;
    private ProgressDialog progressDialog;

    /**
     * True while the overwrite dialog is open; saved in instance state so the dialog is shown
     * again after recreation.
     */
    boolean overwriteConfirming;
    /**
     * Set for both send actions; navigateTo uses it to disable the select button at the root
     * fallback.
     */
    private boolean fromShareIntent;

    /**
     * <code>File</code> comparator: The folder is smaller than the file and "Up" folder entry
     * is smaller than other folder.
     */
    public static final Comparator FILE_COMPARATOR = new Comparator() {
        @Override
        public final int compare(Object a, Object b) {
            final FileEntry fileA = (FileEntry) a;
            final FileEntry fileB = (FileEntry) b;

            // An Up entry sorts before anything else. Example: Up, "b.txt", folder "c", folder "A"
            // sort as Up, "A", "c", "b.txt", folders first and names compared in lower case.
            if (fileA instanceof UpFolderEntry) {              // force "up" entry
                return -1;
            }
            if (fileB instanceof UpFolderEntry) {              // force "up" entry
                return 1;
            }
            if (fileA.file.isDirectory() == fileB.file.isDirectory()) {
                return fileA.file.getName().toLowerCase().compareTo(fileB.file.getName().toLowerCase());
            } else if (fileA.file.isDirectory()) {
                return -1;
            }
            return 1;
        }
    };

    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.rootDir = RootProvider.getRoot(this);

        final LauncherPrefs lpref = LauncherPrefs.getInstance(this);
        // Default start folder is the saved sdcard_init_dir preference, or the My Documents path
        // when none is saved.
        LocalFile file = new LocalFile(lpref.prefs.getString("sdcard_init_dir", FileUtils.getMyDocumentsPath()));

        Intent intent = getIntent();
        String action = intent.getAction();
        // Share intents without a stream finish at once; a start with no action sets the title and
        // may take init_dir as the start folder; any other action changes neither.
        if (action != null) {
            if (action.equals(Intent.ACTION_SEND)) {
                fromShareIntent = true;
                Uri streamUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (streamUri == null) {
                    finish();
                    return;
                }
            } else if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {
                fromShareIntent = true;
                ArrayList<Uri> uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (uriList == null || uriList.size() == 0) {
                    finish();
                    return;
                }
            }
        } else {
            setTitle(getString(R.string.export_save_as));
            String initDir = intent.getStringExtra("init_dir");
            if (!TextUtils.isEmpty(initDir)) {
                file = new LocalFile(initDir);
            }
        }

        setContentView(R.layout.file_explorer);

        this.adapter = new FileListAdapter(this);

        this.pathView = (TextView) findViewById(R.id.file_explorer_path);
        this.selectButton = (Button) findViewById(R.id.file_explorer_select_btn);
        this.selectButton.setOnClickListener(this);
        this.listView = (ListView) findViewById(R.id.file_explorer_list);
        this.listView.setAdapter(this.adapter);
        this.listView.setEmptyView(findViewById(R.id.empty_list_msg));
        this.listView.setOnItemClickListener(this);

        // On recreation the saved folder is restored, the overwrite dialog is shown again with the
        // single EXTRA_STREAM, and a still-running task is reattached and its progress dialog
        // shown again.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("current_directory");
            navigateTo(new LocalFile(path));

            if (savedInstanceState.getBoolean("IsShowingOverwriteConfirmDlg")) {
                showOverwriteDialog((Uri)intent.getParcelableExtra(Intent.EXTRA_STREAM));
            }

            // Returns the task handed out by onRetainNonConfigurationInstance before the restart.
            this.copyTask = (SaveToSdcardTask) getLastNonConfigurationInstance();
            if (this.copyTask != null && this.copyTask.getStatus() == AsyncTask.Status.RUNNING) {
                this.copyTask.listener = this;
                showProgressDialog();
            }
        } else {
            navigateTo(file);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // Only the select button uses this listener, so the clicked view is not checked.
        int api = Build.VERSION.SDK_INT;
        Intent intent = getIntent();
        String action = intent.getAction();
        if (action == null) {
            // Return the selected directory to the caller
            intent.putExtra("selected_dir", currentDir.getPath());
            setResult(RESULT_OK, intent);
            finish();
        } else if (action.equals(Intent.ACTION_SEND)) {
            Uri streamUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            File src = new File(streamUri.getPath());
            // currentDir is cast to File, so the shown folder must be a File subclass for the
            // copy.
            File dst = new File((File)currentDir, src.getName());

            if (DebugFlags.isEnabled()) {
                TFLog.debug(TFLog.Category.COMMON, "streamUri = " + streamUri);
            }

            // Save File from the intent
            if (!src.getPath().equalsIgnoreCase(dst.getPath()) &&
                    !isSameVolume(src.getPath(), dst.getPath())){
                // Created before the existence check; when the target exists, the overwrite dialog
                // starts its own task after confirmation.
                this.copyTask = new SaveToSdcardTask(this, (File)currentDir);
                this.copyTask.listener = this;
                if (dst.exists()) {
                    showOverwriteDialog(streamUri);
                } else {
                    // Before Honeycomb execute already runs tasks in parallel; later versions run
                    // execute serially, so the thread pool is named explicitly.
                    if (api < Build.VERSION_CODES.HONEYCOMB) {
                        this.copyTask.execute(streamUri);
                    } else {
                        this.copyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, streamUri);
                    }
                }
            } else {
                // display warning messages.
                String strMessage = getString(R.string.same_filename_error_msg);

                Toast.makeText(this, strMessage, Toast.LENGTH_SHORT).show();
            }
        } else if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {
            ArrayList<Uri> array = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            // Every shared Uri goes to one task, with no same-path or overwrite check.
            Uri[] uris = array.toArray(new Uri[array.size()]);

            this.copyTask = new SaveToSdcardTask(this, (File)currentDir);
            this.copyTask.listener = this;
            if (api < Build.VERSION_CODES.HONEYCOMB) {
                this.copyTask.execute(uris);
            } else {
                this.copyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uris);
            }
        }
    }

    @Override
    public final void onFinish() {
        // Dismisses the progress dialog only when it is still showing, then finishes the activity
        // either way.
        if (!isFinishing() && this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        finish();
    }

    /**
     * Confirming starts a fresh task for this one Uri on the thread pool; cancelling, or the back
     * key, only clears overwriteConfirming. Touching outside does not close the dialog.
     */
    private void showOverwriteDialog(final Uri uri) {
        this.overwriteConfirming = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(SaveToSdcardActivity.this);
        builder.setMessage(R.string.dialog_desc_alert_same_file);
        builder.setPositiveButton(2131165393,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        overwriteConfirming = false;
                        copyTask = new SaveToSdcardTask(SaveToSdcardActivity.this, (File) currentDir);
                        copyTask.listener = SaveToSdcardActivity.this;
                        copyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
                    }
                });

        builder.setNegativeButton(2131165394,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        overwriteConfirming = false;
                    }
                });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                overwriteConfirming = false;
            }
        });

        AlertDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    /**
     * Changes the current directory and reloads the file list.
     */
    private void navigateTo(ManagedFile file) {
        // Hides a notice still showing from an earlier navigation.
        if (this.toast != null) {
            this.toast.cancel();
            this.toast = null;
        }
        // On API 19 and later, a virtual root entered from outside its own subtree, with the
        // vendor check false, whose type is "extra" is replaced by its mapped LocalFile, and a
        // toast names the new path. Otherwise, a path equal (ignoring case) to a mapped folder is
        // replaced by that map entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (file instanceof VirtualLocalRootFile &&
                    !(this.currentDir).getPath().startsWith(file.getPath()) && !DeviceVendor.isSamsung()) {
                String volumeType = ((VirtualLocalRootFile) file).getVolumeType();
                if (volumeType.equals("extra") && RootProvider.getVolumeDirMap() != null && RootProvider.getVolumeDirMap().size() > 0) {
                    String key = (file).getPath();
                    LocalFile value = (LocalFile) RootProvider.getVolumeDirMap().get(key);
                    file = value;

                    String msg = getString(R.string.saveas_entry_changed, value.getPath());
                    if (this.toast != null) {
                        this.toast.setText(msg);
                    } else {
                        this.toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
                    }
                    this.toast.show();
                }
            } else if (RootProvider.getVolumeDirMap() != null && RootProvider.getVolumeDirMap().size() > 0) {
                for (Object value : RootProvider.getVolumeDirMap().values()) {
                    LocalFile lf = (LocalFile) value;
                    if (lf.getPath().equalsIgnoreCase(file.getPath())) {
                        file = lf;
                        break;
                    }
                }
            }
        }
        boolean innerFiles = false;
        // A folder that is a strict path prefix of any root entry is replaced by the root itself.
        // Example: entries "/storage/emulated/0" and "/storage/sdcard1"; going up to "/storage"
        // shows the root. innerFiles stays true afterwards, which disables select for share
        // intents.
        if (file != this.rootDir) {  // a directory above one of the root's entries falls back to the root
            if (this.rootDir instanceof DirectoryFile) {
                for (File f : ((DirectoryFile) this.rootDir).listFiles()) {
                    if (!file.getPath().equals(f.getPath()) && f.getPath().startsWith(file.getPath())) {
                        innerFiles = true;
                        break;
                    }
                }
            }
            if (innerFiles) {
                file = this.rootDir;
            }
        }

        this.currentDir = file;
        // A null folder leaves the path text unchanged, but currentDir still becomes null.
        if (file != null) {
            this.pathView.setText(file.getPath());
        }

        if (fromShareIntent && innerFiles) {
            this.selectButton.setEnabled(false);
        } else {
            this.selectButton.setEnabled(true);
        }

        FileListLoader task = new FileListLoader(this, this);
        // Loads the entries of the new folder on the thread pool.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ManagedFile[]{this.currentDir});
    }

    /**
     * Tests whether two paths' parent folders are the same folder. It creates a probe folder under
     * the source parent and checks whether it appears under the destination parent, for instance
     * when one path links to the other. Returns false when either path has no separator after
     * index 0, e.g. "a.doc" or "/a.doc".
     */
    private static boolean isSameVolume(String srcPath, String dstPath) {
        String srcParentPath = null;
        int sep = 0;
        if (srcPath != null && srcPath.length() > 0) {
            sep = srcPath.lastIndexOf(File.separatorChar);
            if (sep > 0) {
                srcParentPath = srcPath.substring(0, sep);
            }
        }

        String dstParentPath = null;
        if (dstPath != null && dstPath.length() > 0) {
            sep = dstPath.lastIndexOf(File.separatorChar);
            if (sep > 0) {
                dstParentPath = dstPath.substring(0, sep);
            }
        }

        // Pick a name that exists in neither parent directory
        boolean bConfilcName = true;
        String uuid = null;
        while(bConfilcName) {
            // A 32-character hex name, drawn again until neither parent folder already has an
            // entry by that name.
            uuid = UUID.randomUUID().toString().replace("-", "");

            File srcExists = new File(srcParentPath + File.separator + uuid);
            File dstExists = new File(dstParentPath + File.separator + uuid);

            if ( (srcExists.exists() != true) && (dstExists.exists() != true) ) {
                bConfilcName =  false;
            }
        }

        boolean isSameVolume = false;

        // A probe directory created under the source parent that shows up under the
        // destination parent means both paths point to the same directory.
        if (srcParentPath != null && dstParentPath != null) {
            File src = new File(srcParentPath + File.separator + uuid);
            // If mkdir fails, nothing appears under the destination parent and the result stays
            // false.
            src.mkdir();

            File dst = new File(dstParentPath + File.separator + uuid);
            if (dst.exists()) {
                isSameVolume = true;
            }

            // When deletion fails now, the probe is scheduled for removal when the process exits.
            if (!src.delete()) {
                src.deleteOnExit();
            }
        }

        return isSameVolume;
    }

    @Override
    public final void onStart2() {
        // Called by the task when the copy starts.
        showProgressDialog();
    }

    private void showProgressDialog() {
        // Skips creating a dialog on an activity that is already finishing.
        if (!isFinishing()) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setMessage(getString(R.string.scanning_message));
            this.progressDialog.show();
        }
    }

    @Override
    public boolean isDialogActivity() {
        return true;
    }

    /**
     * Handles selection of the "Up" button or handles selection of a different folder path.
     */
    @Override
    public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        final FileEntry entry = (FileEntry) this.adapter.getItem(position);
        if (entry instanceof UpFolderEntry) {
            // The Up entry moves to the current folder's parent entry; any other entry opens its
            // folder.
            navigateTo(this.currentDir.getParentEntry());
        } else {
            navigateTo(entry.file);
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return this.copyTask;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as a plain path and restored as a LocalFile of that path.
        outState.putString("current_directory", this.currentDir.getPath());
        outState.putBoolean("IsShowingOverwriteConfirmDlg", this.overwriteConfirming);
    }
}
