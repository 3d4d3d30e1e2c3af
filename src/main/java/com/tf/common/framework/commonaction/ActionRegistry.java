package com.tf.common.framework.commonaction;

/**
 * The common actions of the applications.
 */
final class ActionRegistry {

    private static SaveActionBase saveAction;

    private ActionRegistry() {
    }

    /** The save action of the platform. */
    static synchronized SaveActionBase getSaveAction() {
        if (saveAction == null) {
            saveAction = new AndroidSaveActionHelper();
        }
        return saveAction;
    }
}
