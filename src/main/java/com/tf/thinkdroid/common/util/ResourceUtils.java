/*
 * Looks up resources by name at run time in the app's own package, so strings can be fetched
 * through these name constants instead of generated resource fields.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;

public class ResourceUtils {
    
    public static final String RES_STR_OK = "ok";
    public static final String RES_STR_CANCEL = "cancel";    
    public static final String RES_STR_APP_NAME = "msg_app_name";
    public static final String RES_STR_MSG_INSERT_SDCARD = "msg_insert_sdcard";
    public static final String RES_STR_MSG_NOT_ENOUGH_SDCARD_SPACE = "msg_not_enough_sdcard_space";
    public static final String RES_STR_MSG_NOT_ENOUGH_MEMORY = "msg_not_enough_memory";
    
    /**
     * getIdentifier returns 0 when no resource has that name and type.
     */
    public static int getId(Context context, String src, String type) {
        return context.getResources().getIdentifier(src, type, context.getPackageName());
    }
    
    public static String getString(Context context, String src){
        String ret = "";
        int id = getId(context, src, "string");
        // An unknown name gives id 0, which makes getString throw; the catch turns that into the
        // empty string returned below.
        try{
            ret = context.getString(id);
        }catch(Exception e){
            
        }
        return ret;
    }
}
