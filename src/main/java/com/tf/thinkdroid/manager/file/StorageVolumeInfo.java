/*
 * Holds, unchanged after construction, the facts about one storage volume: its root path, label,
 * whether it is primary, removable or emulated, the MTP reserve, the mass storage permission, the
 * size limit and the owning user.
 */
package com.tf.thinkdroid.manager.file;

import android.os.UserHandle;

import java.io.File;

/**
 * A storage volume as the platform's StorageManager reports it.
 */
public class StorageVolumeInfo {
	public final File path;
	public final String description;
	public final boolean primary;
	public final boolean removable;
	public final boolean emulated;
	public final int mtpReserveSpace;
	public final boolean allowMassStorage;
	public final long maxFileSize;
	/**
	 * The user the volume belongs to, as the constructor was given it.
	 */
	public final UserHandle owner;

	public StorageVolumeInfo(File path, String description, boolean primary, boolean removable,
			boolean emulated, int mtpReserveSpace, boolean allowMassStorage, long maxFileSize,
			UserHandle owner) {
		this.path = path;
		this.description = description;
		this.primary = primary;
		this.removable = removable;
		this.emulated = emulated;
		this.mtpReserveSpace = mtpReserveSpace;
		this.allowMassStorage = allowMassStorage;
		this.maxFileSize = maxFileSize;
		this.owner = owner;
	}
}
