package com.tf.calc.doc.pivot;

import java.util.List;

/**
 * The rule of a calculated pivot item (an SXRULE record): what part of the table it selects and
 * the filters (SXFILT) that narrow it.
 */
public final class PivotRule {
   public int type;
   public int operator;
   public int valueType;
   public int flags;
   public int value1;
   public int value2;
   public int value3;
   public int value4;
   public List filters;
}
