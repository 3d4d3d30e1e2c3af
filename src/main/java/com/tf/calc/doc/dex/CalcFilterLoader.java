/*
 * Loads the CalcFilter facade through the shared class loader and reflectively calls its static
 * getInstance to get the FilterFactory.
 */
package com.tf.calc.doc.dex;

import com.tf.common.ClassLoaderHolder;

public final class CalcFilterLoader {
    public static FilterFactory loadFilter() {
        try {
            ClassLoader loader = ClassLoaderHolder.getClassLoader();
            Class<?> filterFactory = loader.loadClass("com.tf.calc.filter.facade.CalcFilter");
            return (FilterFactory) filterFactory.getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            // Any failure is rethrown unchecked with only its message.
            throw new RuntimeException(e.getMessage());
        }
    }
}
