package com.tf.calc.doc.pivot;

/**
 * Represents an object that is marked as an object owner.
 */
public interface PivotMarker {

}
