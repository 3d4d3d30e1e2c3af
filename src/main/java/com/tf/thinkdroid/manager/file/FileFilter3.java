/*
 * Declares the storage operations that FileManager reaches through its fileManager field: listing
 * and counting entries, file changes that may throw FileException, opening items, cancelling work
 * and supplying the root.
 */
package com.tf.thinkdroid.manager.file;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Storage backend used by FileManager. getRoot supplies its root. LocalFileOperator
 * implementations also get change watching and root fallback.
 */
public interface FileFilter3 {
	public ArrayList list(ManagedFile entry) throws FileException;

	public int countItems(ManagedFile entry);

	public boolean isFile(ManagedFile item);

	public void open(ArrayList items);

	public void delete(ManagedFile item) throws FileException;

	public void rename(ManagedFile item, String name) throws FileException;

	public void copy(ManagedFile src, String dest, FileCopyCallback callback) throws FileException;

	public void createFolder(ManagedFile dir, String name) throws FileException;

	public void move(ManagedFile src, String dest) throws FileException;

	public void open(Activity activity, ManagedFile item) throws FileException;

	public void cancel();

	/**
	 * FileManager reads this in attach; for a LocalFile root, changeDirectory then replaces it
	 * with a fresh root from RootProvider.
	 */
	public ManagedFile getRoot();

	public FileItem createItem(ManagedFile managedFile);
}
