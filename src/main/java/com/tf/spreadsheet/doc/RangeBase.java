/*
 * Marker interface tying range types to StrictCopyable, adding no methods.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.util.StrictCopyable;

public abstract interface RangeBase extends StrictCopyable {}
