/*
 * A LocalFile for a root entry whose size and modified time both read as zero.
 */
package com.tf.thinkdroid.manager.file;

import com.tf.thinkdroid.manager.file.local.LocalFile;

public class VirtualLocalRootFile extends LocalFile {
	
	public String mLabel;
	
	public VirtualLocalRootFile(String pathname){
		super(pathname);
	}
	
	public VirtualLocalRootFile(String pathname, String label) {
		super(pathname);
		mLabel = label;
	}
	
	@Override
	public final long getSize() {
		return 0L;
	}
	
	@Override
	public final long getLastModified() {
		return 0L;
	}
	
	@Override
	public String getName() {
		// Shows the label when one was given, otherwise the last path segment.
		return mLabel == null ? super.getName() : mLabel;
	}
}
