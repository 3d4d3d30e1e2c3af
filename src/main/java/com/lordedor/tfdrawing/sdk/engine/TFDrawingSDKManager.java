/*
 * Wraps a native drawing library: a static block loads it when the class initializes, and static
 * methods set up or release native data and pass shape recognition calls to native code.
 */
package com.lordedor.tfdrawing.sdk.engine;

import com.tf.common.util.NativeLibrary;
import com.tf.thinkdroid.recognize.shape.ShapeAttributes;

public class TFDrawingSDKManager {
	
	static {
		try {
			NativeLibrary.loadAuxLibraryOrRetry("TFDrawingSDK", true);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	public static native void freeData();
	public static native void initData();

	public static void finishData() {
		freeData();
	}
	
	public static void initializeData() {
		// Native data is set up before the flag manager is initialized.
		initData();
		
		TFDrawingFlagManager.initialize();
	}
	
	/*********************************************************************************************************
	 * Drawing useful API
	 *********************************************************************************************************/
	//Shape API
	public static native boolean isShapeRecognitionEnabled();
	public static native void enableShapeRecognition(boolean enabled);
	
	public native static int recognizeShape(Object[] px, int size);
	public static native ShapeAttributes recognizeShape2(Object[] px, int size);
}
