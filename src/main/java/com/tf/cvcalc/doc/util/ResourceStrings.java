/*
 * Resolves localized strings from a resource table loaded once, during class initialization, for
 * the locale LocaleUtil reports, and falls back to Resources2 whenever the table lookup fails.
 */
package com.tf.cvcalc.doc.util;

import com.tf.common.i18n.LocaleUtil;
import com.tf.common.util.LocalizedStringTable;
import com.tf.spreadsheet.doc.Resources2;

public class ResourceStrings
{

    public ResourceStrings()
    {
    }

    public static String getString(String s)
    {
        String s1;
        try
        {
            // Any exception from the table sends the key to Resources2; an exception there reaches
            // the caller.
            s1 = bundle.getString(s);
        }
        catch(Exception exception)
        {
            s1 = Resources2.getString(s);
        }
        return s1;
    }

    private static LocalizedStringTable bundle;

    static 
    {
        ClassLoader classloader = ResourceStrings.class.getClassLoader();
        if(bundle == null)
            synchronized(com.tf.cvcalc.doc.util.ResourceStrings.class)
            {
                bundle = LocalizedStringTable.load("com.tf.cvcalc.doc.resources.CVCalcResource", LocaleUtil.getLocale(), classloader);
            }
    }
}
