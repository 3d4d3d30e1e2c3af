/*
 * Acts as the base bundle of date-time patterns, which ResourceBundle falls back to for locales
 * with no more specific LocaleData_ variant. Only the BC key is defined here. A key missing from
 * the whole bundle chain makes getStringArray throw MissingResourceException.
 */
package com.tf.thinkdroid.write.ni.format;

import java.util.ListResourceBundle;

import com.tf.thinkdroid.write.ni.format.CalendarInfo.CalendarType;

public class LocaleData extends ListResourceBundle {

    protected Object[][] getContents() {
        // Each entry is a SimpleDateFormat pattern; k gives hours 1 to 24, while h with a gives 1
        // to 12 plus an AM/PM marker.
        return new Object[][] {
            { CalendarType.BC.getPatternKey(),
                new String[] {
                    "M/d/yyyy",
                    "E, MMMM dd, yyyy",
                    "MMMM d, yyyy",
                    "M/d/yy",
                    "yyyy-MM-dd",
                    "d-MMM-yy",
                    "M.d.yyyy",
                    "MMM. d, yy",
                    "d MMM yyyy",
                    "MMMM yy",
                    "MMM-yy",
                    "M/d/yyyy h:mm a",
                    "M/d/yyyy h:mm:ss a",
                    "h:mm a",
                    "h:mm:ss a",
                    "k:mm",
                    "k:mm:ss",
                }
            },
        };
    }
}
