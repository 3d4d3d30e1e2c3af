package com.tf.thinkdroid.show.flow;

import com.tf.thinkdroid.show.common.widget.ZoomScrollView;

/**
 * Callbacks that receive a ZoomScrollView during a fling, when it stops and when it finishes.
 */
public interface IFlingHandler {
    public void onFling(ZoomScrollView view, int dx, int dy);
    
    public void onStopFling(ZoomScrollView view);
    public void onFinishedFling(ZoomScrollView view);
}
