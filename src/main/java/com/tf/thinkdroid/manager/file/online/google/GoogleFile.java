package com.tf.thinkdroid.manager.file.online.google;

import com.tf.gdata.data.BaseEntry;
import com.tf.thinkdroid.manager.file.IFile;

/**
 * A document of the documents list: its resource id ("document:abc", the type before the colon)
 * is its id and path, its content link the URL it is exported from.
 */
public class GoogleFile implements IFile {
	private final BaseEntry entry;

	public GoogleFile(BaseEntry entry) {
		this.entry = entry;
	}

	public String getId() {
		return entry.getResourceId();
	}

	public String getName() {
		return entry.getTitle();
	}

	public String getPath() {
		return entry.getResourceId();
	}

	public boolean isDirectory() {
		return getId() != null && getId().startsWith("folder:");
	}

	/** The list tells no sizes. */
	public long getSize() {
		return 0;
	}

	/** The list is one folder: every document's parent is the root. */
	public IFile getParentIFile() {
		return this == GoogleRootFile.getInstance() ? null : GoogleRootFile.getInstance();
	}

	public long getLastModified() {
		return entry.getUpdated();
	}

	public String getContent() {
		return entry.getContent();
	}

	public String getEtag() {
		return entry.getEtag();
	}
}
