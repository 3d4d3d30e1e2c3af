package com.tf.common.openxml;

/**
 * An element handler for the elements of one namespace (DrawingML, VML...).
 */
public interface NsHandler extends ElementHandler {
}
