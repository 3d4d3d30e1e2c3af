/*
 * Native application object that collects CVContext instances and holds a default encoding. Its
 * static getInstance and setApplication let code reach it without holding a reference.
 */
package com.tf.spreadsheet.doc;

import zenrefen.jni.ZenrefenStub;

/**
 * common Application data.
 * <p>
 */
public class CVApplication extends ZenrefenStub
{
	protected CVApplication() {}

	native public void addContext(CVContext context);

   static  native public CVApplication getInstance();

    static native public void setApplication(CVApplication cvapp);
    native public void setEncoding(String defaultEncoding);
	
}
