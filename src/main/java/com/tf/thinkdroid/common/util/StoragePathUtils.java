package com.tf.thinkdroid.common.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the mounted storages of a device without the storage volume API, from the mount table.
 */
public final class StoragePathUtils {
	private static final String MOUNTS = "/proc/mounts";

	private StoragePathUtils() {
	}

	/**
	 * Mount points under /storage or /mnt with a file system that storage cards use, in the order
	 * of the mount table; empty when the table cannot be read.
	 */
	public static List<String> getStoragePaths() {
		ArrayList<String> paths = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(MOUNTS));
			String line;
			while ((line = reader.readLine()) != null) {
				// device mount-point type options ...
				String[] fields = line.split("\\s+");
				if (fields.length < 3) {
					continue;
				}
				String dir = fields[1];
				String type = fields[2];
				boolean storageType = type.equals("vfat") || type.equals("exfat") || type.equals("fuse")
						|| type.equals("sdcardfs") || type.equals("texfat");
				if (storageType && (dir.startsWith("/storage/") || dir.startsWith("/mnt/"))
						&& !dir.contains("/asec") && !dir.contains("/obb") && !paths.contains(dir)) {
					paths.add(dir);
				}
			}
		} catch (IOException e) {
			// no mount table: no storages found
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return paths;
	}
}
