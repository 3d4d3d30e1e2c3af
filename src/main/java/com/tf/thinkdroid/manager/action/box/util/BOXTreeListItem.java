package com.tf.thinkdroid.manager.action.box.util;

import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.file.box.util.BoxFile;
import com.tf.thinkdroid.manager.file.box.util.BoxFolder;

/**
 * The list item for a Box file or folder
 */
public class BOXTreeListItem extends FileListItem {
	
	/**
	 * Values for the type field, which tells whether the folder or the file member applies.
	 */
	public final static int TYPE_FOLDER = 2;
	public final static int TYPE_FILE = 1;
	
	public long id;
	public int type;
	public BoxFolder folder;
	public BoxFile file;
}
