package com.tf.thinkdroid.calc.view;

import android.os.AsyncTask;

/**
 * Resizes the columns of a large selection (more than 1000 columns) off the UI thread; the header
 * is redrawn when it is done.
 */
final class ColumnResizeTask extends AsyncTask<Integer, Void, Void> {

    private final ColHeaderView header;
    private final int column;

    ColumnResizeTask(ColHeaderView header, int column) {
        this.header = header;
        this.column = column;
    }

    /** @param width the new width in pixels */
    @Override
    protected Void doInBackground(Integer... width) {
        header.resizeRange(column, width[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        header.invalidate();
    }
}
