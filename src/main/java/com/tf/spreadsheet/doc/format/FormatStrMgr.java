/*
 * Short indexes of built-in number formats, kept as named constants; the private constructor
 * allows no instances.
 */
package com.tf.spreadsheet.doc.format;

import zenrefen.jni.ZenrefenStub;

public class FormatStrMgr extends ZenrefenStub {
   public static final short FORMAT_GENERAL = 0;
   public static final short FORMAT_PERCENT = 9;
   public static final short FORMAT_PERCENT2 = 10;
   /**
    * FORMAT_DOLLAR and FORMAT_DOLLAR2 below repeat these values, 6 and 8, so either name selects
    * the same index.
    */
   public static final short FORMAT_CURRENCY = 6;
   public static final short FORMAT_CURRENCY2 = 8;
   public static final short FORMAT_DATE = 14;
   public static final short FORMAT_TIME = 20;
   public static final short FORMAT_EXPONENT = 11;
   public static final short FORMAT_NUMBER = 3;
   public static final short FORMAT_NUMBER2 = 4;
   /**
    * Custom formats start at 67, while FORMAT_COUNT is 61, so neither value can be derived from
    * the other.
    */
   public static final int CUSTOM_START_INDEX = 67;
   public static final int FORMAT_COUNT = 61;
   public static final short FORMAT_DOLLAR = 6;
   public static final short FORMAT_DOLLAR2 = 8;
   public static final short FORMAT_ACCOUNT = 42;
   public static final short FORMAT_ACCOUNT2 = 44;
   /**
    * PIVOT_FORMAT_DATE equals FORMAT_DATE (14), but the pivot time index, 21, differs from
    * FORMAT_TIME, 20.
    */
   public static final short PIVOT_FORMAT_DATE = 14;
   public static final short PIVOT_FORMAT_TIME = 21;
   public static final short PIVOT_FORMAT_DATE_TIME = 22;

   private FormatStrMgr() {
   }
}
