/*
 * Lets the user browse to a directory in a full-screen screen and returns it to the caller.
 * onCreate reads the title, "init_dir", "needWritable" and "onlineTag" extras and passes the last
 * three to a ChooseDirectoryFragment. The fragment is created only if none exists, but this
 * activity becomes its callback either way. The fragment calls disableChooseButton when a load
 * starts and onDirectoryChanged when a listing arrives, which keeps the path label and the choose
 * button in step. Pressing the button returns the fragment's current directory, the onlineTag and
 * the caller's "filePaths" with RESULT_OK.
 */
package com.tf.thinkdroid.manager.local;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tf.thinkdroid.common.app.LordedorActivity;
import com.tf.thinkdroid.manager.file.DirectoryFile;
import com.tf.thinkdroid.manager.file.ManagedFile;

import java.io.File;

public class ChooseDirectoryActivity extends LordedorActivity implements View.OnClickListener, DirectoryChangeListener {
    private static final String TAG = "ChooseDirectoryActivity";

    private Button chooseButton;

    private TextView pathView;

    private String onlineTag = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_open_dialog);

        Intent intent = getIntent();
        int titleId = intent.getIntExtra("title", 0);
        // A missing or non-positive title id keeps the default title.
        if (titleId > 0) {
            setTitle(titleId);
        }

        String dir = intent.getStringExtra("init_dir");
        boolean needWritable = intent.getBooleanExtra("needWritable", true);
        onlineTag = intent.getStringExtra("onlineTag");

        chooseButton = (Button) findViewById(R.id.choose_button);
        chooseButton.setOnClickListener(this);
        // The button stays disabled until the first listing reports a directory that can be
        // chosen.
        chooseButton.setEnabled(false);

        pathView = (TextView) findViewById(R.id.path);

        FragmentManager fm = this.getFragmentManager();
        int fragmentId = R.id.file_browse_fragment;
        ChooseDirectoryFragment chooseDirectoryFragment = (ChooseDirectoryFragment) fm.findFragmentById(fragmentId);
        if (chooseDirectoryFragment == null) {
            chooseDirectoryFragment = new ChooseDirectoryFragment();

            Bundle args = new Bundle();
            args.putBoolean("needWritable", needWritable);
            args.putString("init_dir", dir);
            args.putString("onlineTag", onlineTag);
            chooseDirectoryFragment.setArguments(args);
            chooseDirectoryFragment.callback = this;

            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(fragmentId, chooseDirectoryFragment);
            ft.commit();
        } else {
            // The fragment is retained across recreation, so a restored instance still points at
            // the old activity and must be given this one as its callback.
            chooseDirectoryFragment.callback = this;
        }

        // Show full screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public final void disableChooseButton() {
        chooseButton.setEnabled(false);
    }

    @Override
    public final void onDirectoryChanged(ManagedFile dir) {
        // The root path "/" is shown as it is; any other path gets a trailing separator, so
        // "/sdcard" is shown as "/sdcard/".
        if (dir.getPath().equals(File.separator)) {
            pathView.setText(dir.getPath());
        } else {
            pathView.setText(dir.getPath() + File.separator);
        }

        // DirectoryFile entries cannot be chosen, so the button is enabled only for other
        // ManagedFile types.
        boolean chooseBtnEnable = false;
        if (dir == null) {
            Log.d(getPackageName() + TAG, "isChooseBtnEnable is False -> currentDirectory == null");
        } else if (!(dir instanceof DirectoryFile)) {
            chooseBtnEnable = true;
        }

        chooseButton.setEnabled(chooseBtnEnable);
    }

    @Override
    public void onClick(View view) {
        ChooseDirectoryFragment fragment = (ChooseDirectoryFragment)
                this.getFragmentManager().findFragmentById(R.id.file_browse_fragment);
        if (fragment != null) {
            ManagedFile selectedDir = fragment.getCurrentDirectory();
            Intent resultIntent = new Intent();
            // A local pick returns only the path. An online pick returns the id and the path, each
            // only when it is non-null.
            if (onlineTag == null) {
                resultIntent.putExtra("selected_dir", selectedDir.getPath());
            } else {
                if (selectedDir.getId() != null) {
                    resultIntent.putExtra("selected_id", selectedDir.getId());
                }
                if (selectedDir.getPath() != null) {
                    resultIntent.putExtra("selected_dir", selectedDir.getPath());
                }
            }
            resultIntent.putExtra("onlineTag", onlineTag);

            // The caller's "filePaths" are echoed back unchanged, so the result carries them next
            // to the chosen directory; if reading them throws, null is sent.
            String[] filePaths = null;
            try {
                filePaths = getIntent().getStringArrayExtra("filePaths");
            } catch (Exception e) {
                e.printStackTrace();
            }
            resultIntent.putExtra("filePaths", filePaths);
            setResult(RESULT_OK, resultIntent);
        }

        // The activity finishes even when no fragment is found, and the caller then gets the
        // default canceled result with no data.
        finish();
    }
}
