/*
 * Builds and caches, in static fields, the local storage root used before Android M. The root is a
 * multi-root whose first child is primary storage and whose other children are the secondary
 * storages that are not nested under it. getRoot fills secondaryStorages once, either from the
 * SECONDARY_STORAGE variable and fallback paths on KitKat and later or from StoragePathUtils
 * earlier, and then builds the root. addStoragePath and removeStoragePath edit that list and
 * rebuild the whole root. On KitKat and later every rebuild also refreshes volumeDirMap.
 */
package com.tf.thinkdroid.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.tf.thinkdroid.common.util.StoragePathUtils;
import com.tf.thinkdroid.manager.file.DirectoryFile;
import com.tf.thinkdroid.manager.file.LUnderLocalMultiRoot;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class StorageRoots
{
	/**
	 * Null until the first getRoot call. After that it is replaced only by a full rebuild.
	 */
	static ManagedFile root;
	
	public static HashMap volumeDirMap;
	
	/**
	 * Holds path strings. getRoot creates it, so it is null before the first call.
	 */
	public static ArrayList secondaryStorages;
	 
	/**
	 * Fallback secondary storage paths, checked when SECONDARY_STORAGE lists none.
	 */
	private static final String dirArray[] = new String[] {
		"/storage/external_SD",
		"./mnt/usb_storage"
	};
	
	/**
	 * Creates the root files: the primary storage first, followed by each secondary storage
	 * that is not located under it.
	 * 
	 * @param context
	 * @return file(s) of LUnderLocalMultiRoot
	 */
	private static LocalFile[] createRoots(Context context)
	{
		File rootDir = Environment.getExternalStorageDirectory();
		// When the public storage directory is unusable, the root is derived from the app's own
		// files directory.
		if (!rootDir.isDirectory() || rootDir.isHidden() ) {
			// find parent from $STORAGE/Android/data
			rootDir = context.getExternalFilesDir(null);
			// Climbs four levels. For example, "/storage/emulated/0/Android/data/pkg/files"
			// becomes "/storage/emulated/0". The climb stops early if a parent is null.
			for (int i = 0; i < 4; i++) {
				File f = rootDir.getParentFile();
				if (f == null) {
					break;
				}
				rootDir = f;
			}
		}

		String dir = rootDir.getPath();
		
		// make secondary storages
		ArrayList al = new ArrayList();
		for (Iterator it = secondaryStorages.iterator(); it.hasNext();) {
			String path = (String) it.next();
			// This is a plain string-prefix test. With primary "/mnt/sdcard", the path
			// "/mnt/sdcard/external_sd" is dropped as nested, while "/storage/sdcard1" is kept.
			if (!path.startsWith(dir)) {
				al.add(path);
			}
		}
		LocalFile[] roots = new LocalFile[1 + al.size()];
		// Index 0 is always the labelled primary storage, and updateRootLabel depends on that
		// position.
		roots[0] = new VirtualLocalRootFile(dir, context.getString(R.string.local_storage)) {
			@Override
			public String getVolumeType() {
				return "internal";
			}
		};
		for (int i = 0; i < al.size(); i++) {
			String path = (String) al.get(i);
			roots[1 + i] = new VirtualLocalRootFile(path) {
				@Override
				public String getVolumeType() {
					return "extra";
				}
			};
		}
		
		// The volume map is rebuilt on every root rebuild, so it follows additions and removals.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			mapVolumeDirs(context);
		
		return roots;
	}
	
	public static void updateRootLabel(Context context)
	{
		ManagedFile root = getRoot(context);
		// Relies on the root being a DirectoryFile whose first listed child is the primary
		// VirtualLocalRootFile built by createRoots.
		VirtualLocalRootFile firstLabel = (VirtualLocalRootFile) ((DirectoryFile) root).listFiles()[0];
		firstLabel.mLabel = context.getString(R.string.local_storage);
	}

	public static ManagedFile getRoot(Context context)
	{
		if (secondaryStorages == null)
			secondaryStorages = new ArrayList();
		// Built once. Later calls return the cached root until add or remove rebuilds it.
		if (root == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// secondary storages are read from the SECONDARY_STORAGE environment variable
				initKitKatRoots(context);
			} else {
				// memorize secondary storage
				String primary = Environment.getExternalStorageDirectory().getPath();

				for (String dir : StoragePathUtils.getStoragePaths()) {
					// The primary path itself is skipped, and only existing, readable directories
					// are remembered.
					if (!primary.equals(dir)) {
						File f = new File(dir);
						if (f.exists() && f.isDirectory() && f.canRead()) {
							secondaryStorages.add(dir);
						}
					}
				}
				LocalFile[] roots = createRoots(context);
				root = new LUnderLocalMultiRoot(roots);
			}			
		}

		return root;
	}

	public static ManagedFile removeStoragePath(Context context, String path)
	{
		// create root if not yet
		if (secondaryStorages == null || root == null) {
			// Ensures the list and root exist before the list is edited.
			getRoot(context);
		}
		// remove
		if (secondaryStorages.contains(path)) {
			// A path that is not in the list leaves the root unchanged, and the current root is
			// returned.
			secondaryStorages.remove(path);

			// create roots
			LocalFile[] roots = createRoots(context);
			root = new LUnderLocalMultiRoot(roots);
		}
		return root;
	}

	public static ManagedFile addStoragePath(Context context, String path)
	{
		// create root if not yet
		if (secondaryStorages == null || root == null) {
			getRoot(context);
		}

		// A path that is already present is ignored, so the list holds no duplicate from this
		// method.
		if (secondaryStorages.contains(path)) {
			return root;
		}

		secondaryStorages.add(path);
		// create roots
		LocalFile[] roots = createRoots(context);
		root = new LUnderLocalMultiRoot(roots);

		return root;
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static void initKitKatRoots(Context context)
	{
		if(volumeDirMap == null)
		{
			volumeDirMap = new HashMap();
		}
		
		String sStorages = System.getenv("SECONDARY_STORAGE");
		if (!TextUtils.isEmpty(sStorages)) {
			// For example, "/storage/sdcard1:/storage/usbdisk" yields two candidates. Each one is
			// kept only if it is a readable directory.
			String[] storages = sStorages.split(":");
			for(String dir : storages)
			{
				File f = new File(dir);
				if (f.exists() && f.isDirectory() && f.canRead()) {
					secondaryStorages.add(dir);
				}
			}
    	}
    	
    	// The fallback paths are checked only when the variable produced no usable directory.
    	if(secondaryStorages.size() == 0)
    	{
    		for(String rootDir : dirArray)
			{
				File externalDir = new File(rootDir);
				if (externalDir.exists() && externalDir.isDirectory()
						&& externalDir.canRead())
					secondaryStorages.add(rootDir);
			}
    	}
    	
		// create roots
		LocalFile[] roots = createRoots(context);
		root = new LUnderLocalMultiRoot(roots);
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static void mapVolumeDirs(Context context)
	{
		// Clearing the map first drops entries for storages that were removed.
		if(volumeDirMap == null)
		{
			volumeDirMap = new HashMap();
		} else
		{
			volumeDirMap.clear();
		}
		// With no secondary storages, the map stays empty.
		if(secondaryStorages.size() > 0)
		{
			File[] dirs = context.getExternalFilesDirs(null);
			for(String path : (ArrayList<String>)secondaryStorages)
			{
				for(File dir : dirs)
				{
					if(dir != null && dir.getPath().startsWith(path))
					{
						// The stored folder is the parent of the app's files directory on that
						// volume.
						String d = dir.getParent();
						final String volume = path;
						// Going up from the app's folder leads back to the volume it lies on.
						LocalFile root = new LocalFile(d) {
							@Override
							public ManagedFile getParentEntry() {
								// A new LocalFile for the volume path is returned on each call.
								return new LocalFile(volume);
							}
						};
						volumeDirMap.put(path, root);
						break;
					}
				}
			}
		}
	}
}
