/*
 * Declares an empty interface; implementing it adds no methods.
 */
package com.tf.calc.doc;

public interface Marker {
}
