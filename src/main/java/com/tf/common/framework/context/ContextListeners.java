package com.tf.common.framework.context;

import java.beans.PropertyChangeListener;

/**
 * A context that tells one listener when one of its properties changes.
 */
public interface ContextListeners {

    /** Sets the listener, or removes it with null. */
    void setPropertyChangeListener(PropertyChangeListener listener);
}
