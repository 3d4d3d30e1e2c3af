package com.tf.thinkdroid.manager.file;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Storage backend used by FileManager. getRootDir supplies its root. LocalFileOperator
 * implementations also get change watching and root fallback.
 */
public interface FileFilter3 {
	public ArrayList listFiles(ManagedFile entry);

	public int getChildCount(ManagedFile entry);

	public boolean isDeletable(ManagedFile item);

	public void deleteFiles(ArrayList items);

	public void deleteFile(ManagedFile item) throws FileException;

	public void renameFile(ManagedFile item, String name) throws FileException;

	public void createFile(ManagedFile dir,String name) throws FileException;

	public void createFolder(ManagedFile dir, String name) throws FileException;

	public void moveFile(ManagedFile src, String name, FileCopyCallback callback) throws FileException;

	public void openFile(Activity activity, ManagedFile item) throws FileException;

	public void refresh();

	public ManagedFile getRootDir();

	public FileItem getFileInfo(ManagedFile managedFile);
}
