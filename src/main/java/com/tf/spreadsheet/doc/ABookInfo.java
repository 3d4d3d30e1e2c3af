package com.tf.spreadsheet.doc;

import zenrefen.jni.ZenrefenStub;

/**
 * A Book data Info.
 * <p>
 */



public class ABookInfo extends ZenrefenStub {
		
    /** Constructor */
    protected ABookInfo()
    { /* DUMMY */ }
	
}
