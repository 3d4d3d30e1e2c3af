package com.tf.thinkdroid.calc.jproxy;

/**
 * JNI에서 호출하던 Android ICalcViewerAndroid 관련 메서드
 *
 */
public interface ICalcViewerAndroidProxy
{
	/**
	 * Path of the default working directory, as given by the Android side.
	 */
	public String getDefaultWorkDirectory();

	public double getCharacterWidth(final int font); 
	public double getAverageCharacterWidth(final int font); 

}
