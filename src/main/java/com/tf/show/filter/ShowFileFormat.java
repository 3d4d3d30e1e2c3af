package com.tf.show.filter;

import com.seltatec.io.RoBinary;

import java.util.Locale;

import zenrefen.jni.lang.Enum_jni;

/**
 * The filter types of presentations: 301 .ppt, 302 .pps, 303 .pot (binary) and 304 .pptx,
 * 305 .ppsx, 306 .potx (XML); -1 for anything else.
 */
public class ShowFileFormat extends Enum_jni {
	protected ShowFileFormat() {
	}

	private static final String[] EXTENSIONS = {"ppt", "pps", "pot", "pptx", "ppsx", "potx"};

	/**
	 * The type named by the path's extension.
	 */
	public static int getDocumentFilterType(String path) {
		if (path != null) {
			String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
			for (int i = 0; i < EXTENSIONS.length; i++) {
				if (EXTENSIONS[i].equals(ext)) {
					return 301 + i;
				}
			}
		}
		return -1;
	}

	/**
	 * The second overload also takes the file content along with the path: an OLE2 file is a
	 * binary presentation and a zip package an XML one, whatever the extension says; the
	 * extension then tells show, template or plain presentation.
	 */
	public static int getDocumentFilterType(String path, RoBinary binary) {
		int type = getDocumentFilterType(path);
		if (binary != null && binary.size() >= 4) {
			if ((binary.byteAt(0) & 0xFF) == 0xD0 && (binary.byteAt(1) & 0xFF) == 0xCF
					&& (binary.byteAt(2) & 0xFF) == 0x11 && (binary.byteAt(3) & 0xFF) == 0xE0) {
				return type >= 301 && type <= 303 ? type : type >= 304 ? type - 3 : 301;
			}
			if (binary.byteAt(0) == 'P' && binary.byteAt(1) == 'K') {
				return type >= 304 ? type : type >= 301 ? type + 3 : 304;
			}
		}
		return type;
	}
}
