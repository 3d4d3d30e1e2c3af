package com.tf.thinkdroid.common.util;

/**
 * The extension-to-MIME-type lookup under the name the manager uses; the table is PrintUtils'.
 */
public final class MimeTypeMapper {

	private MimeTypeMapper() {
	}

	public static String getMimeTypeFromExtension(String extension) {
		return PrintUtils.getMimeTypeFromExtension(extension);
	}
}
