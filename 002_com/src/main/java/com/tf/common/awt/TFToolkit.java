package com.tf.common.awt;

import zenrefen.jni.ZenrefenStub;

/**
 * AWT Toolkit 을 변경하도록 함
 * 
 */
public class TFToolkit extends ZenrefenStub
{
    //-----------------------------------------------------------------------
    // zenrefen compatible section start 
    //-----------------------------------------------------------------------
    protected TFToolkit() { }

    //-----------------------------------------------------------------------
    // zenrefen compatible section end 
    //-----------------------------------------------------------------------
	
	public static final boolean ENABLE_MAYBE_UNSAFE_JNI_OPTIMIZING = true;
    /**
     * Callers check this native flag rather than the ENABLE_MAYBE_UNSAFE_JNI_OPTIMIZING constant.
     * The constant is inlined at compile time, while the native side decides at run time.
     */
    public static native boolean isUnsafeJniOptimizingEnabled();

	/**
	 * Makes {@link TFToolkit} realized 
	 */
	public static native void setAwtToolkit(TFToolkit theInstance);
	
	/**
	 * 기본 스크린 Resolution을 설정한다
	 * 
	 * @param dpi 설정할 스크린 Resolution
	 */
	public static native void setScreenResolution(int dpi);
	
	
	/**
	 * 스크린 Resolution을 구한다 
	 * 
	 * @return 스크린 Resolution
	 */
	public static native int getScreenResolution();
	
	/**
     * 기본 스크린 Resolution을 구한다 <br>
     * 
     * @return 기본 스크린 Resolution
     */
    public static native int getDefaultScreenResolution();

    /**
     * 스크린 DPI 설정 
     */
    public static native void setUpdatedScreenDPI(float dpi);
}
