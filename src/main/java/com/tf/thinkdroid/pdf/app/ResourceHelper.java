package com.tf.thinkdroid.pdf.app;

import android.content.Context;

/**
 * Helper class for getting hold of Android resources denoting
 * widgets, layouts, strings, etc.
 */
public class ResourceHelper {
    
    private static final Object unusedObject = new Object();
    
    /**
     * Generated R classes live in the application's package. initPackageName must run before any
     * lookup when the app is packaged under a different name, or every id resolves to -1.
     */
    private static String packageName = "com.tf.thinkdroid.pdf.app";
    
    
    public static final int getArrayId(String name) {
        return getId("array", name);
    }
    
    
    public static final int getColorId(String name) {
        return getId("color", name);
    }
    
    
    public static final int getDrawableId(String name)  {
        return getId("drawable", name);
    }
    
    
    /**
     * Resolves a resource id by reflection on packageName's R$<clsname> class. It returns -1 when
     * the class or field is missing or unreadable, and swallows every exception, so callers must
     * handle -1 themselves.
     */
    private static final int getId(String clsname, String id) {
        Class<?> cls = null;
        
        try
        {
            cls = Class.forName(packageName + ".R$" + clsname);
        }
        catch(ClassNotFoundException e) { }
        
        int result = -1;
        if ( cls != null)
        {
            try
            {
                // R fields are static, so the object passed to getInt is ignored.
                result = cls.getDeclaredField(id).getInt(unusedObject);
            }
            catch(NoSuchFieldException e) { }
            catch(Exception e) { }
        }
        
        return result;
    }
    
    
    public static final int getLayoutId(String viewId) {
        return getId("layout", viewId);
    }
    
    
    public static final int getMenuId(String menuId) {
        return getId("menu", menuId);
    }  

    
    public static final int getStringId(String stringId) {
        return getId("string", stringId);
    }


    public static final int getStyleId(String stringId) {
        return getId("style", stringId);
    }


    public static final int getViewId(String viewId) {
        return getId("id", viewId);
    }
    
    
    /**
     * Initializes the name of the package containing the supplied
     * context, which is used as a base to deduce fully qualified
     * class names to constant classes.
     * 
     * @param context Context backed by the application's package.
     */
    public static final void initPackageName(Context context) {
        // Later lookups use this package for R classes, so it affects every id resolved after this
        // call.
        packageName = context.getPackageName();
    }
    
    
}
