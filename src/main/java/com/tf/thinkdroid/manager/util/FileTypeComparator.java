/*
 * Orders file-list items by type for sort index 3: the parent-folder row first, then folders by
 * lowercase name, then files grouped by lowercase extension and, within one extension, by
 * lowercase name.
 */
package com.tf.thinkdroid.manager.util;

import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.ParentFolderItem;

import java.util.Comparator;

final class FileTypeComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		FileItem item1 = (FileItem) o1;
		FileItem item2 = (FileItem) o2;
		if(item1 instanceof ParentFolderItem){
			return -1;
		} else if(item2 instanceof ParentFolderItem){
			return 1;
		}

		boolean isDirectory1 = item1.file.isDirectory();
		boolean isDirectory2 = item2.file.isDirectory();
		if (isDirectory1 && isDirectory2) {
			return item1.file.getName().toLowerCase().compareTo(item2.file.getName().toLowerCase());
		}
		if (isDirectory1) {
			return -1;
		}
		if (isDirectory2) {
			return 1;
		}
		
		// Extension is compared before name, so "b.doc" sorts before "a.pdf".
		String ext1 = FileUtils.getExtension(item1.file.getName()).toLowerCase();
		String ext2 = FileUtils.getExtension(item2.file.getName()).toLowerCase();
		int val = ext1.compareTo(ext2);
		
		// Same extension, e.g. "b.doc" and "a.doc", falls back to the name, giving "a.doc" first.
		if(val == 0) {
			val = item1.file.getName().toLowerCase().compareTo(item2.file.getName().toLowerCase());
		}
		return val;		
		
	}
}
