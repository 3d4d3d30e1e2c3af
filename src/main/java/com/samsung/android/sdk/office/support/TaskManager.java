package com.samsung.android.sdk.office.support;

import java.util.ArrayList;

/** The SDK-2.1 document calls still running, so that a cancel reaches each of them. */
public class TaskManager {
    public final ArrayList<TaskRunner> runners = new ArrayList<TaskRunner>();

    /** Runs the call on the runner, one call after another in the order they came. */
    public void execute(TaskRunner runner, SofficeTask task) {
        runners.add(runner);
        runner.execute(task);
    }
}
