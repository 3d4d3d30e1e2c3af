package com.tf.common.framework.commonaction;

/**
 * The applications' implementations of the common actions, by application type.
 */
enum CommonActionType {
    CALC(1, "com.tf.thinkdroid.calc.edit.CalcAndroidSaveActionDelegator"),
    /** The word processor saves through its own engine. */
    WRITE(2, null),
    SHOW(3, "com.tf.thinkdroid.show.action.AndroidDefaultShowSaveActionDelegator");

    final int type;
    /** The class of the application's {@link DocumentActionSupport} for saving, or null. */
    final String saveAction;

    CommonActionType(int type, String saveAction) {
        this.type = type;
        this.saveAction = saveAction;
    }

    /**
     * @throws IllegalArgumentException for a type that is no application's
     */
    static CommonActionType fromType(int type) {
        for (CommonActionType actionType : values()) {
            if (actionType.type == type) {
                return actionType;
            }
        }
        throw new IllegalArgumentException("no application of type " + type);
    }
}
