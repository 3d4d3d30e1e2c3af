package com.jaldevex.test.calc;

import com.jaldevex.test.FilterTest;

import zenrefen.jni.ZenrefenStub;

/**
 * A simple example for a JNI test.
 */
public class CalcSimpleFilter extends ZenrefenStub implements FilterTest {

	/**
	 * The constructor is protected, so instances are created only by subclasses or classes in this
	 * package.
	 */
	protected CalcSimpleFilter() {
	}
	
    /**
     * The conversion runs entirely in native code; Java adds no argument checks.
     */
    public native void convertFile(String inputFileName, String outFolder) throws RuntimeException, Exception;
}
