package com.tf.drawing;

/**
 * Data an application keeps with a shape (its client data, {@link IClientData}), as the file
 * writers take it.
 */
public interface ObjectProperty {
}
