package com.tf.thinkdroid.calc.view;

import android.os.AsyncTask;

/**
 * Resizes the rows of a large selection (more than 1000 rows) off the UI thread; the header is
 * redrawn when it is done.
 */
final class RowResizeTask extends AsyncTask<Integer, Void, Void> {

    private final RowHeaderView header;
    private final int row;

    RowResizeTask(RowHeaderView header, int row) {
        this.header = header;
        this.row = row;
    }

    /** @param height the new height in pixels */
    @Override
    protected Void doInBackground(Integer... height) {
        header.applyRowSize(row, height[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        header.invalidate();
    }
}
