package com.tf.thinkdroid.manager.file;

import java.util.ArrayList;

/**
 * What may be done with a selection of FileItems, as bits: 2 only files (share and more
 * options), 4 copy, 8 move, 0x10 properties (one item), 0x20 delete.
 */
public final class SelectionFlags {
	public static final int FILES_ONLY = 2;
	public static final int COPY = 4;
	public static final int MOVE = 8;
	public static final int PROPERTIES = 0x10;
	public static final int DELETE = 0x20;

	private SelectionFlags() {
	}

	public static int getFlags(FileFilter3 operator, ArrayList items) {
		if (items == null || items.size() == 0) {
			return 0;
		}
		boolean filesOnly = true;
		boolean writable = true;
		for (Object o : items) {
			ManagedFile f = ((FileItem) o).file;
			if (!operator.isFile(f)) {
				filesOnly = false;
			}
			// Moving or deleting needs write access to the folder that holds the entry.
			ManagedFile parent = f.getParentEntry();
			if (!f.isWritableOnVolume() || (parent != null && !parent.canWrite())) {
				writable = false;
			}
		}
		int flags = COPY;
		if (filesOnly) {
			flags |= FILES_ONLY;
		}
		if (writable) {
			flags |= MOVE | DELETE;
		}
		if (items.size() == 1) {
			flags |= PROPERTIES;
		}
		return flags;
	}
}
