package com.tf.spreadsheet.doc.format;

import zenrefen.jni.ZenrefenStub;

/**
 * The array row separator is fixed, while the function parameter separator is read through
 * getFunctionParamSeperator.
 */
public class FormulaSymbols extends ZenrefenStub {
   public static final char m_arrayRowSeparator = ';';

   protected FormulaSymbols() {
   }

   public static FormulaSymbols create$() {
      return new FormulaSymbols();
   }

   /** The separator of a function's arguments in the formulas typed in this locale. */
   public char getFunctionParamSeperator() {
      return new LocaleSeparators().formulaArgSeparator;
   }
}
