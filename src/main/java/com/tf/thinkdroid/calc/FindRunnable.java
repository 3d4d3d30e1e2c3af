/*
 * Body of the search thread. In replace mode it searches all sheets and then turns the highlight
 * on from this thread. Otherwise it continues from the last hit or starts from the visible area.
 * Either way, the result goes to onSearchDone.
 */
package com.tf.thinkdroid.calc;

final class FindRunnable implements Runnable {
    
    private final FindController owner;
    
    FindRunnable(FindController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.replaceMode) {
            owner.onSearchDone(owner.searchAllSheets(owner.keyword)); 
            owner.setSearchHighlight(true);
        } else {
            final boolean found =
                owner.searching ?
                    owner.searchDocument(owner.keyword) : owner.findNext(owner.keyword);

            owner.onSearchDone(found);
        }
    }
}
