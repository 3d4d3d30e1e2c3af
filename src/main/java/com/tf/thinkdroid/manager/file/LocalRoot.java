/*
 * FileManager treats LocalRoot as a DirectoryFile root and calls listFiles to find volume paths.
 * Each listFiles call builds fresh child objects, so results are not shared between calls.
 */
package com.tf.thinkdroid.manager.file;

import com.tf.thinkdroid.manager.file.local.LocalFile;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

/**
 * Virtual root built from StorageVolumeInfo entries. It lists one child per volume, uses "/" as its
 * path and has no parent.
 */
public class LocalRoot extends LocalFile implements DirectoryFile {
	
	private StorageVolumeInfo[] rootList = null;
	public LocalRoot(StorageVolumeInfo[] rootList) {
		super("");
		this.rootList = rootList;
	}

	@Override
	public String[] list() {
		// Children are named by each volume's description, not its path. The FilenameFilter
		// overload below ignores its filter.
		String[] list = new String[rootList.length];
		for(int i=0; i<rootList.length; i++)
			list[i] = rootList[i].description;
		return list;
	}

	@Override
	public String[] list(FilenameFilter filter) {
		String[] list = new String[rootList.length];
		for(int i=0; i<rootList.length; i++)
			list[i] = rootList[i].description;
		return list;
	}

	@Override
	public File[] listFiles() {
		LocalFile[] files = new LocalFile[rootList.length];
		for(int i=0; i<rootList.length; i++){
			final StorageVolumeInfo volume = rootList[i];
			// Each child carries the volume's path and uses its description as the label. It
			// therefore displays the description while navigating to the real path.
			files[i] = new VirtualLocalRootFile(rootList[i].path.getPath(), rootList[i].description){
				@Override
				public final String getVolumeType() {
					// Uses the captured volume: "extra" when it is removable, "internal"
					// otherwise.
					return volume.removable ? "extra" : "internal";
				}
			};
		}
		return files;
	}

	/**
	 * Filters are ignored, and every volume is listed.
	 */
	@Override
	public File[] listFiles(FileFilter filter) {
		return listFiles();
	}

	@Override
	public File[] listFiles(FilenameFilter filter) {
		return listFiles();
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
