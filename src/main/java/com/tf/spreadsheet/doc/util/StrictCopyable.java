package com.tf.spreadsheet.doc.util;

/**
 * Objects that imperatively implement this interface will implement <b>strict</b> copy procedures
 * only.
 */

public interface StrictCopyable extends Copyable {

}
