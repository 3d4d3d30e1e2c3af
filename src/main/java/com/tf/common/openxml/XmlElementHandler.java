package com.tf.common.openxml;

/**
 * An element handler that a part importer hands the elements of another schema to.
 */
public interface XmlElementHandler extends ElementHandler {
}
