package com.tf.write.view.formatting;

import com.tf.write.util.Converter;

public interface IFormattingConstants {
  /**
   * Break and status codes share one integer space, so every value must stay unique.
   */
  public static final int PAGE_BREAK = 5;
  public static final int COLUMN_BREAK = 8;
  public static final int SECTION_BREAK = 6;
  public static final int SECTION_BREAK_CONTINUOUS = 7;
  
  public static final int COMPLETE = 0;
  public static final int FLOATTING_OBJECT_ADDED = 4;

  /**
   * Ten screen pixels expressed in twips, cut down to an int.
   */
  public final static int PADDING = (int)Converter.pixel2twip(10);

  /**
   * Thirty pixels in twips; it depends on the native pixel conversion when the class is
   * initialised.
   */
  public final static int PAGE_PADDING = (int)Converter.pixel2twip(30);
  
  /**
   * NaN never equals itself, so callers must test it with Float.isNaN, not ==.
   */
  public final static float NO_WRAPPING = Float.NaN;
  
  /**
   * there were too many objects.
   */
  public static final int NOT_ENOUGH_PAGE = 1;
  /**
   * the document was end.
   */
  public static final int DOCUMENT_END = 2;
  /**
   * a part previous formatted yet was changed so it's reformatting.
   */
  public static final int REFORMATTING_FISNISHED = 3;
  
  public static final int DIVIDE_CELL = 9;
  public static final int DIVIDE_TABLE = 10;
  
}
