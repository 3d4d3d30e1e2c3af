/*
 * A marker interface with no methods, implemented by AndroidDocument and
 * OnSelectionChangeListenerAdapter.
 */
package com.tf.write.model;

public interface OnSelectionChangeListener {
}
