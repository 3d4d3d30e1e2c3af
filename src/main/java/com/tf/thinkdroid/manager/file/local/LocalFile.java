/*
 * Adapts java.io.File to the ManagedFile and IFile interfaces, using the path as the id and
 * wrapping parents as new LocalFile objects. On KitKat and later, except on Samsung devices,
 * writability is decided from RootProvider's volume paths and the directory mapped to each one.
 */
package com.tf.thinkdroid.manager.file.local;

import android.os.Build;

import com.tf.thinkdroid.common.util.DeviceVendor;
import com.tf.thinkdroid.manager.RootProvider;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.ManagedFile;

import java.io.File;
import java.util.ArrayList;

public class LocalFile extends File implements ManagedFile, IFile {

	public LocalFile(String pathname) {
		super(pathname);
	}

	public LocalFile(File dir, String name) {
		super(dir, name);
	}

	/**
	 * A local file is identified by its path.
	 */
	@Override
	public String getId() {
		return getPath();
	}

	@Override
	public IFile getParentIFile() {
		// The parent is a LocalFile, which implements IFile. The result is null when the path has
		// no parent.
		return (IFile) getParentEntry();
	}

	@Override
	public String getVolumeType() {
		return null;
	}
	
	@Override
	public ManagedFile getParentEntry() {
		// Builds the parent from the string path, so it is a plain LocalFile without any subclass
		// label or volume type.
		File f = super.getParentFile();
		ManagedFile entry = null;
		if(f != null){
			entry = new LocalFile(f.getPath());
		}
		return entry;
	}

	@Override
	public long getSize() {
		return super.length();
	}

	/*******************************
	 * Permission checks start
	 * *****************************/

	@Override
	public boolean canWrite() {
		boolean ret = super.canWrite();

		// We have to check the external storage accessibility first
		if (!DeviceVendor.isSamsung() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& RootProvider.getVolumePaths() != null && RootProvider.getVolumePaths().size() > 0) {
			String path = getPath();
			// For each volume key that prefixes the path and has a mapped directory, the result
			// becomes whether the path lies inside that directory, and the last such key wins. For
			// example, key "/mnt/card" mapped to "/mnt/card/app" makes "/mnt/card/app/x" writable
			// and "/mnt/card/x" not, whatever File.canWrite reported.
			for (String key : (ArrayList<String>) RootProvider.getVolumePaths()) {
				if (path.startsWith(key)) {
					LocalFile localFile = (LocalFile) RootProvider.getVolumeDirMap().get(key);
					if (localFile != null) {
						if (path.startsWith(localFile.getPath())) {
							ret = true;
						} else {
							ret = false;
						}
					}
				}
			}
		}
		return ret;
	}

	@Override
	public final boolean isWritableOnVolume() {
		// Unlike canWrite, this starts from true and ignores the file system's permission bits. It
		// applies only the same volume directory rule.
		boolean ret = true;
		String path = getPath();
		// We have to check the external storage accessability first
		if (DeviceVendor.isSamsung() || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			ret = true;
		} else if (RootProvider.getVolumePaths() != null && RootProvider.getVolumePaths().size() > 0) {
			for (String key : (ArrayList<String>) RootProvider.getVolumePaths()) {
				if (path.startsWith(key)) {
					LocalFile localFile = (LocalFile) RootProvider.getVolumeDirMap().get(key);
					if (localFile != null) {
						if (path.startsWith(localFile.getPath())) {
							ret = true;
						} else {
							ret = false;
						}
					}
				}
			}
		}
		return ret;
	}

	/*******************************
	 * Permission checks end
	 * ****************************/

	@Override
	public long getLastModified() {
		return super.lastModified();
	}

	@Override
	public String getName() {
		return super.getName();
	}

	@Override
	public String getPath() {
		return super.getPath();
	}

	@Override
	public boolean isDirectory() {
		return super.isDirectory();
	}

	@Override
	public boolean isHidden() {
		return super.isHidden();
	}
}
