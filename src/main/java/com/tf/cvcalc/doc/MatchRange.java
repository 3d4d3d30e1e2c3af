/*
 * Carries wildcardMatch's result: a 1-based start, or -1, and the matched end.
 */
package com.tf.cvcalc.doc;

public final class MatchRange
{
  public int start;
  public int length;
}
