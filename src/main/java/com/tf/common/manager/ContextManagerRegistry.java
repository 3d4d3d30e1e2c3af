package com.tf.common.manager;

/**
 * Installs the platform's context manager.
 */
public final class ContextManagerRegistry {

    private ContextManagerRegistry() {
    }

    /** Makes the handle the context manager of the program. */
    public static void setHandle(ContextManager handle) {
        com.tf.common.framework.context.ContextManager.setInstance(handle);
    }
}
