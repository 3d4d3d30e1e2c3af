package com.tf.common.manager;

/**
 * The platform's reminders to the user (to register or upgrade the product).
 */
public abstract class NaggingManagerAbstract extends BaseManager {

    private static NaggingManagerAbstract manager;

    public static synchronized void setManager(NaggingManagerAbstract nagging) {
        manager = nagging;
    }

    public static synchronized NaggingManagerAbstract getManager() {
        return manager;
    }
}
