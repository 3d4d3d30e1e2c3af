/*
 * Looks up calc resource strings and builds the user-defined list items from the
 * "com.tf.calc.doc.resources.CalcResource" bundle. getResourceString reads from a table created
 * once, when the class loads, and falls back to ResourceStrings if that lookup throws.
 * getUserDefinedListItems splits a "|"-separated resource value into items. For a non-English
 * current locale it puts the en_US items first, then the local ones.
 */
package com.tf.calc.doc.util;

import com.tf.common.i18n.LocaleUtil;
import com.tf.common.util.LocalizedStringTable;
import com.tf.cvcalc.doc.util.ResourceStrings;
import com.tf.drawing.util.ShapeUtils;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The class for resource getting
 *  
 */
public class CalcResourceUtil {

	/**
	 * Holds the array built by the last getUserDefinedListItems call; each call replaces it and
	 * returns that same reference.
	 */
	private static String[] userListItems;

	private static LocalizedStringTable  resourceLoader;
	
    static {
        // The locale is read once, here, so getResourceString keeps using the default locale from
        // class loading.
        synchronized (CalcResourceUtil.class) {
            ClassLoader loader = ResourceStrings.class.getClassLoader();            
            String resourcePackage = "com.tf.calc.doc.resources.CalcResource";
            
            //create resourceLoader instance
            resourceLoader = LocalizedStringTable.getInstance(resourcePackage, LocaleUtil.getDefaultLocale(), loader);
        }
    }    
    
    
    public static String getResourceString(String key) {
        String string = null;
        try {
            string = resourceLoader.getString(key);
        } catch (Exception e) {
            string = ResourceStrings.getString(key);
        }
        return string;
    }	

	/**
	 * Get the UserDefined List Items
	 * 
	 * @return String[]
	 */
	public static String[] getUserDefinedListItems() {
		if (LocaleUtil.isNonEnglishLocale(LocaleUtil.getCurrentLocale())) {
			
			String engRes = "com.tf.calc.doc.resources.CalcResource";
			LocalizedStringTable engLoader = LocalizedStringTable.getInstance(engRes,
					LocaleUtil.toLocale("en_US"), ShapeUtils.class.getClassLoader());

			String[] english = loadStringArray(engLoader, "ID_DATA_USER_DEFINED_LIST_ITEMS");

			engRes = "com.tf.calc.doc.resources.CalcResource";
			engLoader = LocalizedStringTable.getInstance(engRes, LocaleUtil
					.getCurrentLocale(), ShapeUtils.class.getClassLoader());

			String[] local = loadStringArray(engLoader, "ID_DATA_USER_DEFINED_LIST_ITEMS");

			// Example: 3 English items and 2 local items give 5 slots, with the local items at
			// indexes 3 and 4.
			userListItems = new String[english.length + local.length];

			System.arraycopy(english, 0, userListItems, 0, english.length);
			System.arraycopy(local, 0, userListItems, english.length, local.length);
		} else {
			String engRes = "com.tf.calc.doc.resources.CalcResource";
			LocalizedStringTable engLoader = LocalizedStringTable.getInstance(engRes,
					LocaleUtil.getCurrentLocale(), ShapeUtils.class.getClassLoader());

			userListItems = loadStringArray(engLoader, "ID_DATA_USER_DEFINED_LIST_ITEMS");
		}
		return userListItems;
	}

	private static String[] loadStringArray(LocalizedStringTable resourceHolder, String key) {

		String userListItem = resourceHolder.getString(key);

		// Returns null, not an empty array, so callers must handle null.
		if (userListItem == null)
			return null;

		Vector elements = new Vector();
		// StringTokenizer drops empty tokens, so "a|b||c" yields {"a","b","c"}.
		StringTokenizer tok = new StringTokenizer(userListItem, "|");
		while (tok.hasMoreTokens())
			elements.addElement(tok.nextToken());
		String[] array = new String[elements.size()];
		for (int i = 0; i < array.length; i++)
			array[i] = (String) elements.elementAt(i);
		return array;

	}

}
