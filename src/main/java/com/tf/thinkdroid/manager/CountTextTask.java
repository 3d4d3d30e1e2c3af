package com.tf.thinkdroid.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.tf.thinkdroid.manager.local.MediaStoreQuery;

/**
 * The AsyncTask that counts the files for a filter and shows the count
 */
final class CountTextTask extends AsyncTask<String, Void, Object>
{
    /** The parent FileFilterInfoFragment */
    final FileFilterInfoFragment fragment;

    /**
     * Expects exactly one parameter, the filter types string; an empty varargs call throws.
     */
    @Override
    protected final Object doInBackground(String... params) {
        String filterTypes = params[0];
        return MediaStoreQuery.countFiles(context, filterTypes);
    }

    /**
     * on post execute of counting type
     */
    @Override
    protected final void onPostExecute(Object result) {
        // The result must be an Integer from countFiles; a null result makes the formatted text
        // "null".
        Integer count = (Integer)result;
        textView.setText(String.format("%d", count));
    }

    /** The context */
    private Context context = null;
    /** The TextView to update */
    private TextView textView = null;

    /**
     * constructor
     * @param fragment
     * @param context
     * @param textView
     */
    public CountTextTask(FileFilterInfoFragment fragment, Context context, TextView textView)
    {
        // Kept alongside the context; neither is released when the task finishes.
        this.fragment = fragment;
        this.context = context;
        this.textView = textView;
    }
}
