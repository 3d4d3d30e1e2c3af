/*
 * Holds the texts formulas show for TRUE and FALSE, at index 1 and 0 of each array. The static
 * initializer chooses logicalValues once from the locale, and DEFAULT_VALUES always holds the
 * English pair.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.common.i18n.LocaleUtil;
import com.tf.spreadsheet.doc.format.locale.LocaleResources;
import java.util.Locale;

public final class LogicalValues {
   /**
    * Public and not final, so any assignment to it changes what the synchronized getters and
    * toText return.
    */
   public static String[] logicalValues;
   public static final String[] DEFAULT_VALUES = new String[]{"FALSE", "TRUE"};

   public static final synchronized String getTrueText() {
      return logicalValues[1];
   }

   public static final synchronized String getFalseText() {
      return logicalValues[0];
   }

   public static final synchronized String getDefaultTrue() {
      return DEFAULT_VALUES[1];
   }

   public static final synchronized String getDefaultFalse() {
      return DEFAULT_VALUES[0];
   }

   /**
    * bool must not be null, because booleanValue() is called on it.
    */
   public static final String toText(Boolean bool) {
      return bool.booleanValue()?getTrueText():getFalseText();
   }

   static {
      // Localized TRUE/FALSE texts are only looked up for languages other than en, ko, ja and zh
      Locale locale = LocaleUtil.getLocale();
      if(!"en".equals(locale.getLanguage()) && !"ko".equals(locale.getLanguage()) && !"ja".equals(locale.getLanguage()) && !"zh".equals(locale.getLanguage())) {
         try {
            LocaleResources e = LocaleResources.forLocale(LocaleUtil.getResourceLocale());
            String[] values = (String[])e.entries.get("LogicalValues");
            if(values == null) {
               values = (String[])LocaleResources.defaults().get("LogicalValues");
            }

            // Only the first two entries are copied into a new array, in the same order: false
            // first, then true.
            logicalValues = new String[2];
            logicalValues[0] = values[0];
            logicalValues[1] = values[1];
         } catch (Exception ex) {
            logicalValues = DEFAULT_VALUES;
         }
      } else {
         logicalValues = DEFAULT_VALUES;
      }
   }
}
