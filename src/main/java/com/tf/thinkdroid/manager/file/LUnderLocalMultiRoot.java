/*
 * A virtual root directory over a fixed array of LocalFile roots. It reports "/" as path and name,
 * has no parent, always exists and is not writable, and lists its roots as children.
 */
package com.tf.thinkdroid.manager.file;

import com.tf.thinkdroid.manager.file.local.LocalFile;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

public class LUnderLocalMultiRoot extends LocalFile implements DirectoryFile {
	
	private LocalFile[] rootList = null;	
	
	public LUnderLocalMultiRoot(LocalFile[] rootList) {
		super("");
		
		this.rootList = rootList;
	}

	@Override
	public String[] list() {
		String[] list = new String[rootList.length];
		for(int i=0; i<rootList.length; i++)
			list[i] = rootList[i].getName();
		return list;
	}

	@Override
	public String[] list(FilenameFilter filter) {
		// The filter is ignored, and every root's name is returned.
		String[] list = new String[rootList.length];
		for(int i=0; i<rootList.length; i++)
			list[i] = rootList[i].getName();
		return list;
	}

	@Override
	public File[] listFiles() {
		// Returns the array passed to the constructor itself, not a copy. The FileFilter and
		// FilenameFilter overloads below do the same.
		return rootList;
	}

	@Override
	public File[] listFiles(FileFilter filter) {
		return rootList;
	}

	@Override
	public File[] listFiles(FilenameFilter filter) {
		return rootList;
	}
	
	@Override
	public boolean canWrite(){
		return false;
	}
	
	@Override
	public boolean exists(){
		return true;
	}
	
	@Override
	public String getName(){
		return "/";
	}
	
	@Override
	public final ManagedFile getParentEntry() {
		return null;
	}
	
	@Override
	public String getParent() {
		return null;
	}
	
	@Override
	public String getPath(){
		return "/";
	}
	
	@Override
	public boolean isDirectory(){
		return true;
	}
}
