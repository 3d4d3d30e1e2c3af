package com.tf.thinkdroid.common.util;

import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * MIME types of file extensions, from the table in PrintUtils and then the platform's table.
 */
public final class MimeTypes {

	private MimeTypes() {
	}

	/**
	 * Takes an extension, or a file name, path or URI string, whose text after the last dot is
	 * the extension. Returns null when no table knows it.
	 */
	public static String getMimeType(String nameOrExtension) {
		if (nameOrExtension == null) {
			return null;
		}
		String ext = nameOrExtension.substring(nameOrExtension.lastIndexOf('.') + 1);
		return PrintUtils.getMimeTypeFromExtension(ext);
	}

	/**
	 * The extensions that have the given MIME type, table entries first; an empty array when none
	 * is known.
	 */
	public static String[] getExtensions(String mimeType) {
		ArrayList<String> extensions = new ArrayList<String>();
		if (mimeType != null) {
			String type = mimeType.toLowerCase(Locale.US);
			for (Map.Entry<String, String> entry : PrintUtils.mimeTypeMap.entrySet()) {
				if (entry.getValue().equals(type)) {
					extensions.add(entry.getKey());
				}
			}
			String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
			if (ext != null && !extensions.contains(ext)) {
				extensions.add(ext);
			}
		}
		return extensions.toArray(new String[extensions.size()]);
	}
}
