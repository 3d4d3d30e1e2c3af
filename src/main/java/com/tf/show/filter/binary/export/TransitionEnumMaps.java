/*
 * Declares an abstract class with no members, so it holds no mappings.
 */
package com.tf.show.filter.binary.export;

public abstract class TransitionEnumMaps {
}
