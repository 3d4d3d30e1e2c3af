package com.tf.thinkdroid.calc.view.model;

import com.tf.spreadsheet.doc.jproxy.IColInfoCache;

/**
 * Cache class for column info; it stores nothing.
 */
public class ColInfoCache implements IColInfoCache {

    /**
     * Does nothing on purpose, so column info passed in is discarded.
     */
    @Override
    public void set(short firstCol, short lastCol, short width, short xfindex, short flags, boolean b) {
    }

}
