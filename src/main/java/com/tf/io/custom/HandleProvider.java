package com.tf.io.custom;

/**
 * The application's provider of custom (non-local) file handles; the application registers it at
 * start.
 */
public interface HandleProvider {
}
