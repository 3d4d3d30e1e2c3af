/*
 * Native-backed application object. The constructor is protected, so create$ builds one from a
 * path and an Android proxy.
 */
package com.tf.thinkdroid.calc;

import com.tf.spreadsheet.doc.CVApplication;
import com.tf.thinkdroid.calc.jproxy.ICalcViewerAndroidProxy;

public class AndroidCalcApplication extends CVApplication{

	protected AndroidCalcApplication (){}
	
	public native static AndroidCalcApplication create$(String path, ICalcViewerAndroidProxy proxy);

}
