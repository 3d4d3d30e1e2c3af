/*
 * Loads one localized string table once, in the static initializer, for the UI locale that
 * BoundsUtil reports, and getString answers every lookup from that table. If loading for that
 * locale throws MissingResourceException or leaves the table null, the finally block retries with
 * en_US. Failures of that retry are only logged.
 */
package com.tf.show.common;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.util.LocalizedStringTable;
import com.tf.show.util.BoundsUtil;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Localized strings of the show model, falling back to en_US when the UI locale cannot be loaded.
 */
public final class ShowModelResources {
    
    private static LocalizedStringTable bundle;
    
    static {
        ClassLoader cl = BoundsUtil.class.getClassLoader();
        
        try {
            Locale uiLocale = com.tf.show.util.BoundsUtil.getUILocale();
            if (uiLocale == null) {
				TFLog.info(Category.SHOW, "Load Resource : UI LOCALE null");
			} else {
				TFLog.info(Category.SHOW, "Load Resource : UI LOCALE " + uiLocale.toString());
			}
            bundle = LocalizedStringTable.load("com.tf.show.doc.resources.ShowModelResource", uiLocale, cl);
            
        } 
        catch (MissingResourceException e) {
            TFLog.error(Category.SHOW, e.getMessage(), e);
            
        } finally {
        	try {
        		// The finally block also runs after a successful load, so this null check keeps
        		// the en_US fallback to the case where the first attempt produced nothing.
        		if (bundle == null) {
        			bundle = LocalizedStringTable.load("com.tf.show.doc.resources.ShowModelResource", new Locale("en", "US"), cl);
        		}
        	} catch (Exception e) {
        		TFLog.error(Category.SHOW, e.getMessage(), e);
        	}
        }
    }
    
    public static final String getString(String key) {
        // Relies on the static initializer having assigned a table.
        return bundle.getString(key);
    }
}
