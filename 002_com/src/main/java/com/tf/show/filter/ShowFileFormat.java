package com.tf.show.filter;

import com.seltatec.io.RoBinary;

import zenrefen.jni.lang.Enum_jni;

public class ShowFileFormat extends Enum_jni {
	protected ShowFileFormat() {
	}
	/**
	 * The second overload also takes the file content along with the path.
	 */
	public static native int getDocumentFilterType(String path);
	public static native int getDocumentFilterType(String path, RoBinary binary);
}
