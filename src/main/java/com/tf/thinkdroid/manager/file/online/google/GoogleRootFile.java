package com.tf.thinkdroid.manager.file.online.google;

import com.tf.gdata.data.BaseEntry;

/**
 * The documents list itself, the folder every document is listed in.
 */
public class GoogleRootFile extends GoogleFile {
	private static final GoogleRootFile instance;

	static {
		BaseEntry entry = new BaseEntry();
		entry.setResourceId("folder:root");
		entry.setTitle("Google Docs");
		instance = new GoogleRootFile(entry);
	}

	private GoogleRootFile(BaseEntry entry) {
		super(entry);
	}

	public static GoogleRootFile getInstance() {
		return instance;
	}
}
