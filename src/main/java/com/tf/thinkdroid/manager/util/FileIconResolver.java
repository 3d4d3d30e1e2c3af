package com.tf.thinkdroid.manager.util;

import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.util.FileUtils;

/**
 * This class helps to get file icon id.
 * 
 */
public final class FileIconResolver {
	/**
	 * Returns the icon resource for the type code of the file name's extension.
	 */
	public static int getIconResId(String name) {
		int iconResId = 0;
		// The extension is passed as is, without the lowercasing that FileTypeFilter applies, so
		// mixed-case extensions may resolve differently here.
		int types = ProductUtils.getTypeCode(FileUtils.getExtension(name));

		// The codes match the bits of FileTypeFilter. Any other code, including combined bits,
		// gets the unknown icon.
		switch (types) {
			case 1:
				iconResId = R.drawable.tblet_file_browser_ic_type_word;
				break;
			case 2:
				iconResId = R.drawable.tblet_file_browser_ic_type_spreadsheet;
				break;
			case 4:
				iconResId = R.drawable.tblet_file_browser_ic_type_presentation;
				break;
			case 8:
				iconResId = R.drawable.tblet_file_browser_ic_type_pdf;
				break;
            case 16:
                iconResId = R.drawable.tblet_file_browser_ic_type_text;
                break;
			default:
				iconResId = R.drawable.tblet_file_browser_ic_type_unknown;
		}
		return iconResId;
	}
}
