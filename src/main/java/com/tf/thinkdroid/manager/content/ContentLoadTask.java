/*
 * Runs a subclass's loadItems on a background thread and reports the start and the result to an
 * optional ContentLoadListener on the UI thread. setListener must be called before the task
 * executes for onLoadStarted to be delivered. With no listener, the loaded list is dropped.
 */
package com.tf.thinkdroid.manager.content;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

abstract public class ContentLoadTask extends AsyncTask {

    protected Context context;

    protected ContentLoadListener listener;

    @Override
    protected Object doInBackground(Object[] obj) {
        return loadItems();
    }

    @Override
    protected void onPostExecute(Object obj) {
        ArrayList result = (ArrayList)obj;
        if (listener != null) {
            listener.onLoadFinished(result);
        }
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onLoadStarted();
        }
    }

    /**
     * Runs off the UI thread; whatever it returns, null included, is passed to onLoadFinished
     * unchanged.
     */
    abstract protected ArrayList loadItems();

    public ContentLoadTask (Context context) {
        this.context = context;
    }

	public final void setListener(ContentLoadListener listener) {
		this.listener = listener;
	}

}
