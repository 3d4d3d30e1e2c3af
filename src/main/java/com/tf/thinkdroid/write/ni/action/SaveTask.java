/*
 * Runs the native save of the current document on an AsyncTask background thread, writing to the
 * activity's temporary save path with the given filter type. The pre- and post-execute hooks do
 * nothing, so the UI thread gets no completion step.
 */
package com.tf.thinkdroid.write.ni.action;

import android.os.AsyncTask;

/**
 * @exclude 
 * int type save task
 */
class SaveTask extends AsyncTask<Void, Void, Void> {

    final WriteEditorActionManager manager;
    final int filterType;

    SaveTask(WriteEditorActionManager manager, int filterType) {
        this.manager = manager;
        this.filterType = filterType;
    }

    @Override
    protected void onPreExecute() {
        // none
    }

    @Override
    protected Void doInBackground(Void... params) {
        manager.mNativeInterface.save(manager.mWriteActivity.getDocType(), manager.mWriteActivity.getDocId(), manager.mWriteActivity.getTempSaveFilePath(), filterType);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // none
    }
}
