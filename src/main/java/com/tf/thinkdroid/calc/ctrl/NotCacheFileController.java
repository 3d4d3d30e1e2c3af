package com.tf.thinkdroid.calc.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * A controller is enabled unless the activity is opening a cache file
 */
public final class NotCacheFileController extends ActionController {

    public NotCacheFileController(CalcViewerActivity a) {
        super(a);
    }

    @Override
    protected final boolean computeEnabled() {
        // The extra defaults to false, so an intent without it leaves the action enabled.
        return !activity.getIntent().getBooleanExtra("is_cache_file", false);
    }
}
