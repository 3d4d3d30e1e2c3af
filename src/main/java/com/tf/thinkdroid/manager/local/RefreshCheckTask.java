/*
 * Re-runs the fragment's current type query in the background. When the number of matches differs
 * from the rows the list adapter shows, it reloads the fragment and keeps its selection mode.
 */
package com.tf.thinkdroid.manager.local;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

final class RefreshCheckTask extends AsyncTask<Void, Void, ArrayList<File>> implements CancelCheck {
    final MediaObserver owner;

    RefreshCheckTask(MediaObserver listRefresher) {
        this.owner = listRefresher;
    }
    
    @Override
    protected final ArrayList<File> doInBackground(Void... parems) {
        String condition = MediaStoreQuery.getTypeLabel(this.owner.fragment.getActivity(), this.owner.fragment.mode);
        
        return MediaStoreQuery.queryFiles(this.owner.fragment.getActivity(), condition, this);
        
    }
    
    @Override
    protected final void onPostExecute(ArrayList<File> result) {
        super.onPostExecute(result);

        // Only counts are compared: with 12 rows shown and 11 found, reload(false) runs, but a
        // change that keeps the count equal triggers no reload.
        if (this.owner.fragment.listAdapter.getCount() != result.size()) {
            this.owner.fragment.reload(false);
        }
    }
}
