/*
 * Holds a locally installed font as an IFile. The font lives at font root/name/name with its
 * thumbnail at font root/name/thumbnail.png, and meta is parsed into a FontInfo only when it is
 * not empty.
 */
package com.tf.thinkdroid.common.font;

import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.file.IFile;

import java.io.File;

public class FontFile implements IFile{
	private String fileName;
	protected long size;
	protected String fontID, meta, mDate;
	protected boolean isInstalled;
	
	private FontInfo fontInfo;

	/**
	 * The installed flag is taken from whether the font file exists as a regular file at
	 * construction time; it is not updated later unless setInstalled is called.
	 */
	public FontFile(String fontID, String fileName, long size, String meta, String mDate){
		this(fontID, fileName, size, meta, mDate,
				new File(FileUtils.getFontRootDir()+fileName+"/"+fileName).isFile());
	}
	
	public FontFile(String fontID, String fileName, long size, String meta, String mDate, boolean isInstalleld){
		this.fontID = fontID;
		this.fileName = fileName;
		this.size = size;
		this.meta = meta;
		// fontInfo stays null when meta is null or empty, so callers of getFontInfo must allow for
		// null.
		if (meta != null && meta.length() > 0)
			this.fontInfo = new FontInfo(meta);
		
		this.mDate = mDate;
		isInstalled = isInstalleld;
	}
	
	public String getMeta(){
		return meta;
	}
	
	public String getMdate(){
		return mDate;
	}
	
	public void setSize(long size) {
		this.size = size;
	}	

	public FontInfo getFontInfo(){
		return fontInfo;
	}
	
	public String getFilePath(){
		return FileUtils.getFontRootDir()+getName()+"/"+getName();
	}
	
	public String getThumbnailPath(){
		return FileUtils.getFontRootDir()+getName()+"/thumbnail.png";
	}
	
	@Override
	public String getId() {
		return fontID;
	}

	@Override
	public String getName() {
		return fileName;
	}

	@Override
	public String getPath() {
		return getFilePath();
	}

	@Override
	public boolean isDirectory() {
		return false;
	}

	@Override
	public long getSize() {
		return size;
	}

	@Override
	public IFile getParentIFile() {
		return null;
	}
	
	@Override
	public long getLastModified() {
		return 0;
	}

	public boolean isInstalled(){
		return isInstalled;
	}
	
	public void setInstalled(boolean isInstalled){
		this.isInstalled = isInstalled;
	}
}
