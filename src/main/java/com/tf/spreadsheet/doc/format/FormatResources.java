/*
 * Loads, once when the class is initialized, the localized string tables used for formatting
 * choices and keeps them in static arrays. Each table is one resource string whose entries are
 * separated by '|'. Date, time and special-format names come from resources for the format locale,
 * the other tables from resources for the UI locale. For Arabic, and for Hebrew date names,
 * several numbered tables are joined into one fixed-size array.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.common.i18n.LocaleUtil;
import com.tf.common.util.LocalizedStringTable;

import java.util.StringTokenizer;
import java.util.Vector;

public class FormatResources {

	public static final short[] fontSizes = {
		6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 20, 24, 30, 40, 48, 64, 72, 88, 96, 124, 127
	};

    /**
     * Built from the UI locale; serves every table name not listed in loadStringTable.
     */
    private static LocalizedStringTable primaryResources;
    /**
     * Built from the format locale; serves only the names listed in loadStringTable.
     */
    private static LocalizedStringTable fallbackResources;

    private static String[] formatCategories;
    private static String[] fractionTypes;
    private static String[] fontStyles;
    private static String[] underlineStyles;
    private static String[] currencySymbols;
	private static String[] dialogMessages;
    private static String[] dateStrings;
    private static String[] timeStrings;
    private static String[] specialStrings;
    
    static {
        synchronized (FormatResources.class) {
            if (primaryResources == null) {
                // Both tables must be set before the first loadStringTable call below, which reads
                // them.
                primaryResources = LocalizedStringTable.getTable("com.tf.spreadsheet.doc.format.resources.FontResource", LocaleUtil.getUILocale(), FormatResources.class.getClassLoader());
                fallbackResources = LocalizedStringTable.getTable("com.tf.spreadsheet.doc.format.resources.FontResource", LocaleUtil.getLocale(), FormatResources.class.getClassLoader());

                formatCategories = loadStringTable("formatCategoryTable");
                fractionTypes = loadStringTable("formatFractionTypeTable");

                fontStyles = loadStringTable("fontStyleStringTable");
                underlineStyles = loadStringTable("fontUnderlineStringTable");

                currencySymbols = loadStringTable("currencySymbolStringTable");
				
				dialogMessages = loadStringTable("dialogMessageStringTable");
                
                int k;
                // Arabic joins dateStringTable0 to 12 into 36 slots, timeStringTable0 and 1 into
                // 7, and specialStringTable0 to 2 into 8. The sizes are fixed, so more tokens than
                // that throw ArrayIndexOutOfBoundsException and fewer leave trailing nulls.
                // dateStringTable9 to 12 are not in loadStringTable's list, so they come from the
                // UI-locale resources.
                if (LocaleUtil.getLocale().getLanguage().equals("ar")) {
                    dateStrings = new String[36];
                    timeStrings = new String[7];
                    specialStrings = new String[8];
                    // k starts at -1 because it is pre-incremented, so the first entry goes to
                    // slot 0 and each table continues where the previous one ended.
                    k = -1;
                    for (int n = 0; n < 13; n++) {
                        String[] table = loadStringTable("dateStringTable" + n);
                        for (int j = 0; j < table.length; j++)
                            dateStrings[++k] = table[j];
                    }

                    k = -1;
                    for (int n = 0; n < 2; n++) {
                        String[] table = loadStringTable("timeStringTable" + n);
                        for (int j = 0; j < table.length; j++)
                            timeStrings[++k] = table[j];
                    }

                    k = -1;
                    for (int n = 0; n < 3; n++) {
                        String[] table = loadStringTable("specialStringTable" + n);
                        for (int j = 0; j < table.length; j++)
                            specialStrings[++k] = table[j];
                    }
                } else if (LocaleUtil.getLocale().getLanguage().equals("iw")) {
                    // Hebrew joins dateStringTable0 to 5 into 13 slots; time and special names use
                    // the single unnumbered tables.
                    dateStrings = new String[13];
                    k = -1;
                    for (int n = 0; n < 6; n++) {
                        String[] table = loadStringTable("dateStringTable" + n);
                        for (int j = 0; j < table.length; j++)
                            dateStrings[++k] = table[j];
                    }

                    timeStrings =  loadStringTable("timeStringTable");
                    specialStrings = loadStringTable("specialStringTable");
                } else {
                    dateStrings = loadStringTable("dateStringTable");
                    timeStrings =  loadStringTable("timeStringTable");
                    specialStrings = loadStringTable("specialStringTable");
                }
            }
        }
    }


	public static String[] getFractionTypes() {
		// These getters return the shared static arrays themselves, so a caller that changes an
		// element changes it for every later caller.
		return fractionTypes;
	}
	
	public static String[] getDateStrings(boolean excel97) {
		return dateStrings;
	}
	
	/** Same as {@link #getDateStrings(boolean)}. */
	public static String[] getDateFormatNames(boolean excel97) {
		return getDateStrings(excel97);
	}

	public static String[] getTimeStrings(boolean excel97) {
		return timeStrings;
	}

	public static String getCurrencySymbol(int index) {
		
		// index must be within the loaded currency table, or ArrayIndexOutOfBoundsException is
		// thrown.
		return currencySymbols[index];
	}

    /**
     * Returns null when the resource has no string of that name. StringTokenizer skips empty
     * tokens, so "a||b" yields only two entries; that is why an empty entry has to be written as
     * "!@#".
     */
    private static String[] loadStringTable(String name) {

        String s;
        // date, time and special tables (and the format locale) come from the format locale's resources
        if (name.equals("dateStringTable") || name.equals("dateStringTable0") || name.equals("dateStringTable1") || name.equals("dateStringTable2") ||
            name.equals("dateStringTable3") || name.equals("dateStringTable4") || name.equals("dateStringTable5") || name.equals("dateStringTable6") ||
            name.equals("dateStringTable7") || name.equals("dateStringTable8") || name.equals("timeStringTable") || name.equals("timeStringTable0") ||
            name.equals("timeStringTable1") || name.equals("specialStringTable") || name.equals("specialStringTable0") || name.equals("specialStringTable1") ||
            name.equals("specialStringTable2") || name.equals("formatLocale")) {
            s = fallbackResources.getString(name);
        } else {
            s = primaryResources.getString(name);
        }   

        if (s == null) return null;

        Vector vector = new Vector();

        for(StringTokenizer stringtokenizer = new StringTokenizer(s, "|"); stringtokenizer.hasMoreTokens(); vector.addElement(stringtokenizer.nextToken()));

        String[] strings = new String[vector.size()];

        // "!@#" marks an empty entry
        for (int i = 0; i < strings.length; i++) {
            if(((String)vector.elementAt(i)).equals("!@#"))
                strings[i] = "";
            else
                strings[i] = (String)vector.elementAt(i);
        }

        return strings;
    }
}
