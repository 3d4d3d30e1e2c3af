package com.tf.thinkdroid.manager.template;

/**
 * One template of the template lists: the document file, its preview image and where it came from
 * (flag 4: installed by the user, so it may be deleted).
 */
public class Template {
	private final String fileName;
	private final String thumbnailPath;
	private final int flag;

	public Template(String fileName, String thumbnailPath, int flag) {
		this.fileName = fileName;
		this.thumbnailPath = thumbnailPath;
		this.flag = flag;
	}

	public String getFileName() {
		return fileName;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public int getFlag() {
		return flag;
	}
}
