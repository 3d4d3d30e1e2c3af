/*
 * Creates or reads OLE property sets by loading "com.tf.ole2.PoiPropertySet" through
 * ClassLoaderHolder's class loader and reaching it only by reflection, so callers see only the
 * PropertySet type. The two create methods print any failure and return null, while
 * readSummaryInformation wraps any failure in a RuntimeException.
 */
package com.tf.thinkdroid.common.dex.ole2;

import com.tf.common.ClassLoaderHolder;
import com.seltatec.ole.PropertySet;

import java.io.InputStream;

public final class PropertySetFactory
{
    public static PropertySet createSummaryInformation()
    {
        PropertySet poiPropertySet = null;
        try
        {
            ClassLoader classLoader = ClassLoaderHolder.getClassLoader();
            Class poiPropertySetClass = classLoader.loadClass("com.tf.ole2.PoiPropertySet");
            // This calls a static no-argument method. A missing class or method, an exception
            // thrown inside it, or a failed cast all end up in the catch block, which leaves the
            // result null.
            poiPropertySet = (PropertySet)poiPropertySetClass.getDeclaredMethod("createSummaryInformation", new Class[]{}).invoke(null, new Object[]{});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return poiPropertySet;
    }
    
    public static PropertySet createDocumentSummaryInformation()
    {
        PropertySet poiPropertySet = null;
        try
        {
            ClassLoader classLoader = ClassLoaderHolder.getClassLoader();
            Class poiPropertySetClass = classLoader.loadClass("com.tf.ole2.PoiPropertySet");
            // This works like createSummaryInformation, so callers must handle a null result.
            poiPropertySet = (PropertySet)poiPropertySetClass.getDeclaredMethod("createDocumentSummaryInformation", new Class[]{}).invoke(null, new Object[]{});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return poiPropertySet;
    }
    
    public static PropertySet readSummaryInformation(final InputStream is)
    {
        PropertySet poiPropertySet = null;
        try
        {
            ClassLoader classLoader = ClassLoaderHolder.getClassLoader();
            Class poiPropertySetClass = classLoader.loadClass("com.tf.ole2.PoiPropertySet");
            // This uses the public constructor that takes an InputStream and hands it the given
            // stream.
            poiPropertySet = (PropertySet) poiPropertySetClass.getConstructor(new Class[]{InputStream.class}).newInstance(new Object[]{is});
        }
        catch (Exception e)
        {
            // Any reflective failure, including an exception thrown by the constructor itself,
            // reaches the caller unchecked.
            throw new RuntimeException(e);
        }
        return poiPropertySet;
    }
}
