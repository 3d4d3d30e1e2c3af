/*
 * Static methods implemented in native code that return a ShowDoc or a Layout; the protected
 * constructor limits instances to this package and subclasses.
 */
package com.tf.show.filter;

import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;

import zenrefen.jni.ZenrefenStub;

public class DefaultDocumentCreator extends ZenrefenStub {
	protected DefaultDocumentCreator() {
	}
	public static native ShowDoc createDefaultMasterAndLayout();
	public static native ShowDoc createRemainedDefaultLayoutList(ShowDoc showDoc);
	public static native Layout createTitleLayout(Master aMaster);
}
