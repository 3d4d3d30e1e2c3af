/*
 * Static native entry that converts a text element's formatting into renderer attributes at a zoom
 * ratio, using fonts and a shape.
 */
package com.tf.thinkdroid.show.text;

import com.tf.common.renderer.Attr;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.Element;

import zenrefen.jni.ZenrefenStub;

public class Prop2Attr extends ZenrefenStub {
	protected Prop2Attr() {
	}

	public static native void convertFormattingOnly(Element e, Attr a, float zoomRatio, FontCollection fc, ShowAutoShape asp);

}
