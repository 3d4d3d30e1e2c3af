/*
 * Represents the top of an online file tree, named "/" with id "m": a directory with no parent,
 * zero size and zero timestamp, returning the URL given at construction.
 */
package com.tf.thinkdroid.manager.file.online.tf;

public class TFOnlineRootFile extends TFOnlineFile {
	private String url;
	
	public TFOnlineRootFile(String url) {
		this.url = url;
	}

	@Override
	public String getName() {
		return "/";
	}

	@Override
	public String getId() {
		return "m";
	}
	
	@Override
	public String getUrl()  {
		return url;
	}
	
	@Override
	public boolean isDirectory(){
		return true;
	}
	
	@Override
	public TFOnlineFile getParent() {
		// Returning null ends any walk up through parents at this node.
		return null;
	}
	
	@Override
	public long getLastModified() {
		return 0;
	}

	@Override
	public long getSize() {
		return 0;
	}	
}
