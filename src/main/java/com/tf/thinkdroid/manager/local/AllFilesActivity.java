/*
 * Hosts the local all-files list as an AllFilesFragment filling the activity's content area, and
 * routes results from launched screens back to it. onCreate asks ActivityHelper.launchActivity
 * whether to go on; if it returns false the activity sets result 1001 and finishes. It then adds
 * the fragment with the "initFileType" extra, but only when none is attached yet. onActivityResult
 * reloads the list or only leaves selection mode, depending on the request code, and a result code
 * of 500 is passed up to this activity's caller. Back presses are held while the content fragment
 * is a StateChecker that is not ready, and menu work goes to MenuHelper.
 */
package com.tf.thinkdroid.manager.local;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.tf.thinkdroid.common.app.LordedorActivity;
import com.tf.thinkdroid.manager.ActivityHelper;
import com.tf.thinkdroid.manager.MenuHelper;
import com.tf.thinkdroid.manager.StateChecker;

public class AllFilesActivity extends LordedorActivity {
    /**
     * Starts a fresh load in the attached fragment and clears its selection, since reload(true)
     * does both; it does nothing while the fragment is missing or not yet added.
     */
    private void reloadFileList() {
        AllFilesFragment localFileExplorerFragment = (AllFilesFragment) getFragmentManager().findFragmentById(android.R.id.content);
        if (localFileExplorerFragment != null && localFileExplorerFragment.isAdded()) {
            localFileExplorerFragment.reload(true);
        }
    }

    /**
     * Only leaves selection mode and keeps the loaded data, the lighter response to a finished
     * request.
     */
    private void refreshFileList() {
        AllFilesFragment localFileExplorerFragment = (AllFilesFragment) getFragmentManager().findFragmentById(android.R.id.content);
        if (localFileExplorerFragment != null && localFileExplorerFragment.isAdded()) {
            localFileExplorerFragment.setSelectionMode(false);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 107) {
            // For request 107, only an explicit true "showHiddenFilesOptionChanged" forces a full
            // reload, because the set of visible files changes; a null intent or a false flag just
            // ends selection.
            if (intent == null || !intent.getBooleanExtra("showHiddenFilesOptionChanged", false)) {
                refreshFileList();

            } else {
                reloadFileList();
            }
        } else if (requestCode == 104) {
            reloadFileList();
        } else if (requestCode == 108) {
            refreshFileList();
        }
        // Checked after every request code, so a 500 from any child is forwarded to this
        // activity's own caller and the screen closes.
        if (resultCode == 500) {
            setResult(resultCode);
            finish();
        }
    }

    public void onBackPressed() {
        try {
            Fragment fragment = getFragmentManager().findFragmentById(android.R.id.content);
            // A fragment that is not a StateChecker always lets back proceed; a StateChecker
            // returning false from isReady consumes the press.
            if (!(fragment instanceof StateChecker) || ((StateChecker) fragment).isReady()) {
                super.onBackPressed();
            }
        } catch (IllegalStateException e) {
            Log.e("AllFilesActivity", e.getMessage());
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if(!ActivityHelper.get().launchActivity(this)) {
            setResult(1001);
            finish();
        }

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        int type = intent.getIntExtra("initFileType", 0);

        FragmentManager fm = getFragmentManager();
        Fragment fragment = fm.findFragmentById(android.R.id.content);

        // After recreation the framework restores the existing fragment, so a new one is added
        // only when none is found; otherwise two would stack in the content area.
        if (fragment == null) {
            fragment = new AllFilesFragment();

            Bundle b = new Bundle();
            b.putInt("initFileType", type);
            fragment.setArguments(b);

            FragmentTransaction t = fm.beginTransaction();
            t.replace(android.R.id.content, fragment);
            t.commit();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Both menus inflate into the same menu, and MenuHelper then adjusts the combined items;
        // onPrepareOptionsMenu repeats that update each time the menu is shown.
        inflater.inflate(R.menu.photo_but, menu);
        inflater.inflate(R.menu.manager_options_menu, menu);
        MenuHelper.updateMenu(this, menu);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        MenuHelper.handleOptionsItem(this, menuItem);
        return super.onOptionsItemSelected(menuItem);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuHelper.updateMenu(this, menu);
        return super.onPrepareOptionsMenu(menu);
    }
}
