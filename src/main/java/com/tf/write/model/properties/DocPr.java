/*
 * Document settings whose cloning and revision-tracking switch are carried out in native code.
 */
package com.tf.write.model.properties;

/**
 * Native-backed document settings.
 */
public class DocPr extends Properties
{
	protected DocPr() {}

	@Override
	public native Properties clone();

	public native void setTrackRevisions(boolean trackRevisions);
}
