package com.tf.common.openxml;

/**
 * What the written packages say of the application that made them (docProps/app.xml).
 */
public final class OpenXmlInfo {

    public static final String application = "Android Office";
    /** in the XX.YYYY form that the schema asks for */
    public static final String appVersion = "5.0000";

    private OpenXmlInfo() {
    }
}
