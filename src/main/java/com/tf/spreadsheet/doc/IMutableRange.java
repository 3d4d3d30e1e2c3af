/*
 * Declares no members, so implementing it adds only a type.
 */
package com.tf.spreadsheet.doc;

public interface IMutableRange {
}
