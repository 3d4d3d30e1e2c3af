package com.tf.thinkdroid.spopup.v2;

/**
 * Carries the clamped height into a later onLayoutChanged call.
 */
final class LayoutHeightListener$1 implements Runnable {
    final LayoutHeightListener outer;
    final int height;
    LayoutHeightListener$1(LayoutHeightListener listener, int i) {
        outer = listener;
        height = i;
    }

    @Override
    public void run() {
        outer.owner.onLayoutChanged(height);
    }
}
