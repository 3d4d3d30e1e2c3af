/*
 * Fans import progress out to registered listeners. Each notification walks the list in
 * registration order and forwards its arguments unchanged. allLoaded is terminal because it drops
 * the list after notifying, so it must come after every other call, including any further
 * registration.
 */
package com.tf.cvcalc.doc.filter.jproxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImportListenerList {
    /**
     * Becomes null after allLoaded, so any later add or notification throws NullPointerException.
     */
    private List<IImportListener> importListeners = new ArrayList<>();

    public void aSheetLoaded(int sheetIndex) {
        // A listener that registers another listener during this loop makes the ArrayList iterator
        // throw ConcurrentModificationException.
        Iterator<IImportListener> iterator = this.importListeners.iterator();
        while (iterator.hasNext()) {
            IImportListener importListener = iterator.next();
            importListener.aSheetLoaded(sheetIndex);
        }
    }

    public void addImportListerner(IImportListener importListener) {
        // There is no null or duplicate check: a listener added twice is notified twice, and a
        // null entry makes the next notification throw.
        this.importListeners.add(importListener);
    }

    public void allLoaded() {
        Iterator<IImportListener> iterator = this.importListeners.iterator();
        while (iterator.hasNext()) {
            IImportListener importListener = iterator.next();
            importListener.allLoaded();
        }
        // Drops the references to every listener, so this instance cannot be used again
        // afterwards.
        this.importListeners = null;
    }

    public void bookLoaded() {
        Iterator<IImportListener> iterator = this.importListeners.iterator();
        while (iterator.hasNext()) {
            IImportListener importListener = iterator.next();
            importListener.bookLoaded();
        }
    }

    /**
     * Arguments are forwarded end-first, matching rowBlockLoaded(lastRowIdx, firstRowIdx); for
     * example, rowIsLoaded(99, 0) calls rowBlockLoaded(99, 0) on each listener.
     */
    public void rowIsLoaded(int endRow, int startRow) {
        Iterator<IImportListener> iterator = this.importListeners.iterator();
        while (iterator.hasNext()) {
            IImportListener importListener = iterator.next();
            importListener.rowBlockLoaded(endRow, startRow);
        }
    }
}
