package com.tf.common.awt;

import android.content.res.Resources;
import android.util.DisplayMetrics;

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
     * Callers check this rather than the ENABLE_MAYBE_UNSAFE_JNI_OPTIMIZING constant, which is
     * inlined at compile time: it is decided at run time by where the rendering runs.
     */
    public static boolean isUnsafeJniOptimizingEnabled() {
        // The rendering runs in Java here, so there is no JNI call to optimize.
        return false;
    }

    private static TFToolkit toolkit;
    /** The screen resolution set, 0 until one is set. */
    private static int screenResolution;

	/**
	 * Makes {@link TFToolkit} realized 
	 */
	public static void setAwtToolkit(TFToolkit theInstance) {
		toolkit = theInstance;
	}
	
	/**
	 * 기본 스크린 Resolution을 설정한다
	 * 
	 * @param dpi 설정할 스크린 Resolution
	 */
	public static void setScreenResolution(int dpi) {
		screenResolution = dpi;
	}
	
	
	/**
	 * 스크린 Resolution을 구한다 
	 * 
	 * @return 스크린 Resolution
	 */
	public static int getScreenResolution() {
		return screenResolution > 0 ? screenResolution : getDefaultScreenResolution();
	}
	
	/**
     * 기본 스크린 Resolution을 구한다 <br>
     * 
     * @return 기본 스크린 Resolution
     */
    public static int getDefaultScreenResolution() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(metrics.xdpi > 0 ? metrics.xdpi : metrics.densityDpi);
    }

    /**
     * 스크린 DPI 설정 
     */
    public static void setUpdatedScreenDPI(float dpi) {
        setScreenResolution(Math.round(dpi));
    }
}
