/*
 * Decides which entries the file list shows: hidden entries are dropped unless showHidden is set,
 * other folders always pass, and a file passes when the type code of its extension matches the
 * fileType mode.
 */
package com.tf.thinkdroid.manager.util;

import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.file.FileFilter2;
import com.tf.thinkdroid.manager.file.ManagedFile;

import java.util.Locale;

public final class FileTypeFilter implements FileFilter2 {

	/**
	 * Filter mode. 0 accepts every supported type code (1, 2, 4, 8, 16);
	 * 1 to 5 accept only the type code 1, 2, 4, 8 or 16 in that order.
	 */
	public int fileType = 0;
	
	public boolean showHidden;

	public FileTypeFilter(boolean showHidden) {
		this.showHidden = showHidden;
	}

	@Override
	public final boolean accept(ManagedFile file) {
		// Runs before the folder check, so hidden folders are dropped too.
		if(!showHidden && file.isHidden())
			return false;
		if(!file.isDirectory()){
			// Lowercased with Locale.US and trimmed so "DOC" and "doc" map to the same code
			// regardless of the device locale.
			int type = ProductUtils.getTypeCode(FileUtils.getExtension(file.getName()).toLowerCase(Locale.US).trim());
			if(this.fileType == 0){
				// 0x1f is 1|2|4|8|16, so any code with one of those bits passes and a code of 32
				// fails.
				return ((type & 0x1f) != 0);
			} else if(this.fileType == 1){
				return (type == 1);
			}else if(this.fileType == 2){
				return (type == 2);
			}else if(this.fileType == 3){
				return (type == 4);
			}else if(this.fileType == 4){
				return (type == 8);
			}else if(this.fileType == 5){			
				return (type == 16);
			}else{
				// A mode above 5 rejects every file but still lets folders through.
				return false;
			}
		}
		return true;
	}
}
