package com.tf.spreadsheet.doc.util;

import com.tf.spreadsheet.doc.util.jproxy.ICalcMemoryManager;

/**
 * The process's spreadsheet memory manager: it holds the platform's memory callback that the
 * model asks about heap use.
 */
public class CalcMemoryManager {

    private static CalcMemoryManager instance;

    /** the platform's side, which measures the heap. */
    public final ICalcMemoryManager callback;

    public CalcMemoryManager(ICalcMemoryManager callback) {
        this.callback = callback;
    }

    public static void setInstance(CalcMemoryManager manager) {
        instance = manager;
    }

    public static CalcMemoryManager getInstance() {
        return instance;
    }
}
