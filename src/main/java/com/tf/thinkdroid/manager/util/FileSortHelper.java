/*
 * Supplies comparators for the file list's four sort orders and the matching localized labels; an
 * index passed to getComparator matches the same index in the array from loadSortLabels. Every
 * comparator puts a ParentFolderItem first and folders before files, and they differ only in how
 * two files, and for the date order two folders, are ordered.
 */
package com.tf.thinkdroid.manager.util;

import android.content.Context;

import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.ParentFolderItem;

import java.util.Comparator;

/**
 * This class helps to sort files.
 * 
 */
public final class FileSortHelper {

	/**
	 * Rebuilt on every loadSortLabels call so a changed language is picked up.
	 */
	private static String[] sortLabels;
	
	
	
	private static final Comparator nameComparator = new Comparator() {
		public int compare(Object o1, Object o2) {
			FileItem item1 = (FileItem) o1;
			FileItem item2 = (FileItem) o2;
			// Parent-folder row is tested before the directory check so it stays above every
			// folder.
			if(item1 instanceof ParentFolderItem){
				return -1;
			} else if(item2 instanceof ParentFolderItem){
				return 1;
			}
			
			boolean isDirectory1 = item1.file.isDirectory();
			boolean isDirectory2 = item2.file.isDirectory();
			// Two folders compare by lowercase name, e.g. "apps" before "Docs".
			if (isDirectory1 && isDirectory2) {
				return item1.file.getName().toLowerCase().compareTo(item2.file.getName().toLowerCase());
			}
			// A folder sorts before any file.
			if (isDirectory1){
				return -1;
			} else if(isDirectory2) { 
				return 1;
			}
			
			// Two files compare by lowercase name.
			return item1.file.getName().toLowerCase().compareTo(item2.file.getName().toLowerCase());
		}
	};
	
	private static final Comparator sizeComparator = new Comparator() {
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
			if (isDirectory1){
				return -1;
			} else if(isDirectory2) { 
				return 1;
			}
			
			long size1 = item1.file.getSize();
			long size2 = item2.file.getSize();
			// Ascending by size with an explicit three-way test rather than subtracting longs and
			// casting to int, which could overflow; e.g. 10 and 2048 give -1.
			return (size1 < size2) ? -1 : ((size1 == size2) ? 0 : 1);
		}
	};
	
	private static final Comparator typeComparator = new FileTypeComparator();
	
	
	/**
	 * Returns the comparator for the sort order: 0 by date, 1 by name, 2 by
	 * size, 3 by type.
	 */
	public static Comparator getComparator(int sortBy) {
		
		switch (sortBy) {
		case 0:
			// The date order gets a new comparator on each call, unlike the shared ones for the
			// other orders; folders and files each sort oldest first by last-modified time.
			return (new Comparator() {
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
						long time1 = item1.file.getLastModified();
						long time2 = item2.file.getLastModified();
						return (time1 < time2) ? -1 : ((time1 == time2) ? 0 : 1);
					}
					if (isDirectory1){
						return -1;
					} else if(isDirectory2) { 
						return 1;
					}

					long time1 = item1.file.getLastModified();
					long time2 = item2.file.getLastModified();
					return (time1 < time2) ? -1 : ((time1 == time2) ? 0 : 1);
				}
			});
		case 1:		
			return nameComparator;
		case 2:
			return sizeComparator;
		case 3:
			return typeComparator;
		default:
			// Any other index, such as 4 or -1, throws.
			throw new IllegalArgumentException("unknown sortby : " + sortBy);
		}
	}


	/**
	 * Users may change their preferred language. We have to check the title and
	 * call the resource API when necessary.
	 */
	public static synchronized String[] loadSortLabels(Context context) {

		// Label order must stay in step with the cases of getComparator: 0 date, 1 name, 2 size, 3
		// type.
		sortLabels = new String[4];
		sortLabels[0] = context.getString(R.string.mg_popup_arrangeby_date);
		sortLabels[1] = context.getString(R.string.mg_popup_arrangeby_name);
		sortLabels[2] = context.getString(R.string.mg_popup_arrangeby_size);
		sortLabels[3] = context.getString(R.string.mg_popup_arrangeby_type);

		return sortLabels;
	}
}
