package com.tf.thinkdroid.write.ni.edit;

import com.tf.thinkdroid.common.util.samsung.SamsungUtils$SPenHoverFlingEndedListener;

class WriteEditEventHandler$1
implements SamsungUtils$SPenHoverFlingEndedListener {
    final WriteEditEventHandler outer;

    WriteEditEventHandler$1(WriteEditEventHandler writeEditEventHandler) {
        this.outer = writeEditEventHandler;
    }

    /**
     * Clears both hover-fling flags so the next onFling call starts a fresh scroller fling instead
     * of being taken as the second call of a pair.
     */
    @Override
    public void onFlingEnded() {
        this.outer.mIsHoverFling = false;
        this.outer.mFlingFlag = false;
    }
}
