/*
 * Native text object for a client textbox that gives its text, its text runs and two alignment
 * values. The constants 0 to 3 are named after text directions.
 */
package com.tf.spreadsheet.doc;

import com.tf.drawing.IClientTextbox;
import com.tf.spreadsheet.doc.text.Strun;

import zenrefen.jni.ZenrefenStub;

public class CVTextObject extends ZenrefenStub implements IClientTextbox {
	public static final int NO_ROTATION        = 0;
	public static final int TOP_TO_BOTTOM      = 1;
	public static final int COUNTER_CLOCKWISE  = 2;
	public static final int CLOCKWISE          = 3;

	protected CVTextObject() {}

	native public int getAlcH();
	native public int getAlcV();
	native public String getText();
	native public Strun[] getStruns();
	
}
