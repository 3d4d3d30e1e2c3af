/*
 * Cloneable type whose clone method is public, which every implementer must provide.
 */
package com.tf.cvcalc.doc;

public interface Copyable extends Cloneable {
   Object clone();
}
