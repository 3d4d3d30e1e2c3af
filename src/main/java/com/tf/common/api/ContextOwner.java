package com.tf.common.api;

/**
 * A window that owns contexts (document, actions): an application's activity.
 */
public interface ContextOwner {

    /** The type of the application, one of the {@link OfficeType} values. */
    int getType();
}
