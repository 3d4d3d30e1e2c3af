package com.tf.show.doc.anim;

/**
 * An enumeration of a schema simple type: each constant knows the value the file writes.
 */
public interface SimpleTypeEnum {

    String value();
}
