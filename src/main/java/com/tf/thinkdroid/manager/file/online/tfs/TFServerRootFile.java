/*
 * Subclass of TFServerFile that keeps the URL passed to its constructor.
 */
package com.tf.thinkdroid.manager.file.online.tfs;

public class TFServerRootFile extends TFServerFile {
	private String url;
	
	public TFServerRootFile(String url) {
		this.url = url;
	}
}
