/*
 * Picks one of two ways to build the top of the local file tree. On Android M and later it builds
 * a LocalRoot from the volumes listed by VolumeUtils. Earlier versions delegate to StorageRoots.
 * Both ways keep a map from a volume path to a LocalFile for the app's folder on that volume, and
 * getVolumeDirMap returns whichever map matches the current branch. Adding, removing and
 * relabelling storage paths only take effect on the older branch.
 */
package com.tf.thinkdroid.manager;

import android.content.Context;
import android.os.Build;

import com.tf.thinkdroid.manager.file.LocalRoot;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.file.StorageVolumeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class RootProvider 
{
	/**
	 * The SDK check runs once, when the class loads, and fixes the branch that every method here
	 * takes.
	 */
	public final static boolean useVolumeApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	public static ManagedFile getRoot(Context context)
	{
		ManagedFile root = null;
		if(useVolumeApi)
		{
			if(VolumeUtils.volumes == null)
			{
				// The cached volume list is filled only on the first call. The map-building loop
				// below is gated on this cached list, not on the fresh one.
				VolumeUtils.volumes = VolumeUtils.listVolumes(context);
			}
			// The root itself is always built from a freshly listed set of volumes.
			ArrayList<StorageVolumeInfo> vols = VolumeUtils.listVolumes(context);
			
			LocalRoot vroot = new LocalRoot(vols.toArray(new StorageVolumeInfo[vols.size()]));
			
			if(VolumeUtils.volumeDirMap == null)
			{
				VolumeUtils.volumeDirMap = new HashMap();
			} else
			{
				VolumeUtils.volumeDirMap.clear();
			}
			
			// If the cached list is empty, the map is left cleared, so callers see no volume
			// folders.
			if(VolumeUtils.volumes.size() > 0)
			{
				// Example: for volume path "/storage/ABCD", a files dir of
				// "/storage/ABCD/Android/data/pkg/files" matches, and its parent
				// "/storage/ABCD/Android/data/pkg" is stored under "/storage/ABCD".
				File[] dirs = context.getExternalFilesDirs(null);
				for(String v : (ArrayList<String>) VolumeUtils.getVolumePaths())
				{
					for(File dir : dirs)
					{
						// Null entries in the files-dir array are skipped. Only the first match
						// per volume is stored, because of the break.
						if(dir != null && dir.getPath().startsWith(v))
						{
							String d = dir.getParent();
							// Going up from the app's folder leads back to the storage roots.
							LocalFile vdir = new LocalFile(d) {
								@Override
								public ManagedFile getParentEntry() {
									return vroot;
								}
							};
							VolumeUtils.volumeDirMap.put(v, vdir);
							break;
						}
					}
				}
			}
			
			root = vroot;
		} else 
		{
			root = StorageRoots.getRoot(context);
		}
		
		return root;
	}
	
	public static HashMap getVolumeDirMap()
	{
		if(useVolumeApi)
		{
			HashMap bridgeMap = new HashMap();
			// Returns the live VolumeUtils map, so any changes a caller makes to it reach the
			// shared state.
			bridgeMap = VolumeUtils.volumeDirMap;
			return bridgeMap;
		} else
		{
			return StorageRoots.volumeDirMap;
		}
	}
	
	public static ManagedFile removeStoragePath(Context context, String path)
	{
		ManagedFile root = null;
		
		// On the volume-API branch nothing is changed and null is returned. addStoragePath below
		// does the same.
		if(useVolumeApi)
		{
			;
		} else 
		{
			root = StorageRoots.removeStoragePath(context, path);
		}
		
		return root;
	}
	
	public static ArrayList getVolumePaths()
	{
		ArrayList vols = new ArrayList();
		if(useVolumeApi)
		{
			vols = VolumeUtils.getVolumePaths();
		} else
		{
			// Returns the StorageRoots list itself, which is still null until StorageRoots.getRoot
			// has run.
			vols = StorageRoots.secondaryStorages;
		}
		
		return vols;
	}

	public static ManagedFile addStoragePath(Context context, String path)
	{
		ManagedFile root = null;
		if(useVolumeApi)
		{
			;
		} else
		{
			root = StorageRoots.addStoragePath(context, path);
		}
		
		return root;
	}
	
	public static void updateRootLabel(Context context)
	{
		// Only the tree built by StorageRoots is relabelled.
		if(!useVolumeApi)
			StorageRoots.updateRootLabel(context);
	}
}
