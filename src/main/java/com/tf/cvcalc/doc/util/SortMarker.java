/*
 * Declares no members, so implementing it adds no methods to a class.
 */
package com.tf.cvcalc.doc.util;

public interface SortMarker
{
}
