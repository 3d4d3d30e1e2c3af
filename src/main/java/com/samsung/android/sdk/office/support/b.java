package com.samsung.android.sdk.office.support;

import java.util.ArrayList;

/** The SDK-2.1 document calls still running, so that a cancel reaches each of them. */
public class b {
    public final ArrayList<a> a = new ArrayList<a>();

    /** Runs the call on the runner, one call after another in the order they came. */
    public void a(a runner, c task) {
        a.add(runner);
        runner.execute(task);
    }
}
