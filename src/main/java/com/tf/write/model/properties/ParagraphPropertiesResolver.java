/*
 * Static native queries that return a Story.Element's paragraph alignment as an int and its
 * ListProperties.
 */
package com.tf.write.model.properties;

import com.tf.write.model.Story;

import zenrefen.jni.ZenrefenStub;

public class ParagraphPropertiesResolver extends ZenrefenStub
{
	protected ParagraphPropertiesResolver() {}

	public static native int getAlign(Story.Element pElement);

	public static native ListProperties getListPr(Story.Element pElement);
}
