/*
 * Declares no members of its own and only extends RangeBase.
 */
package com.tf.spreadsheet.doc;

public interface ValueHolder extends RangeBase {

}
