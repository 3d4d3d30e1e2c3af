package com.tf.base;

/**
 * Marks a class that the platform or a layout creates by its name (activities, views, preference
 * screens, proxies), so that its name and members must be kept as they are.
 */
public interface Fragile {
}
