/*
 * Context object made through the native static factory create$ from an ABookInfo.
 */
package com.tf.spreadsheet.doc;

import zenrefen.jni.ZenrefenStub;

/**
 * common context data.
 * <p>
 */
public class CVContext extends ZenrefenStub {

    protected CVContext() {}

    native public static CVContext create$(ABookInfo info); 

}
