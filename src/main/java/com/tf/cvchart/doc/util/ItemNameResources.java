package com.tf.cvchart.doc.util;

import com.tf.base.TFLog;
import com.tf.common.util.LocalizedStringTable;

import java.util.Locale;

/**
 * Utility class for mapping item and trendline indexes to names.<br>
 * <br>
 * 
 */
public final class ItemNameResources {

    public static LocalizedStringTable resources = null;

    static String[] itemNames;
    public static String[] trendlineNames;
    public static String[] commonItemNames;

    /**
     * Loads the item names for the specified locale from the resource bundle.
     * 
     * @param locale
     *            - Locale
     * @param owner
     *            - object whose class loader loads the resource
     */
    public synchronized static void loadNames(Locale locale, Object owner) {
        try {
            // Loads only once; later calls with another locale keep the first table, and a null
            // table makes the next call try again.
            if (resources == null) {
                resources = LocalizedStringTable
                        .getTable("com.tf.cvchart.doc.resources.ItemNameResource", locale,
                                owner.getClass().getClassLoader());
                if (resources != null) {
                    // Keys are read as NAME_0 up to NAME_(n-1); a missing key leaves whatever
                    // getValue returns in that slot.
                    itemNames = loadStringArray("ITEM_NAME", 26);
                    trendlineNames = loadStringArray("TRENDLINE_NAME", 6);
                    commonItemNames = loadStringArray("ITEM_NAME_COMMON", 6);
                }
            }
        } catch (Exception ex) {
            // A failure is logged and not rethrown, so the name arrays can stay null.
            TFLog.error(TFLog.Category.CALC, ex.getMessage(), ex);
        }
    }

    /**
     * loads the string array for resource name.
     * 
     * @param a_name
     *            - resource name
     * @param a_num
     *            - number of elements in the resource name
     * @return - returns the string array.
     */
    private static String[] loadStringArray(String a_name, int a_num) {
        String[] _names = new String[a_num];
        for (int i = 0; i < a_num; i++) {
            _names[i] = (String) resources.getValue(a_name + "_" + i);
        }
        return _names;
    }
}
