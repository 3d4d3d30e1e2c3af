/*
 * Holds the storage-volume state that RootProvider builds on API 23 and later, and reads that
 * volume list from the system. RootProvider.getRoot fills the cached list and the directory map
 * held here, so getVolumePaths reflects the volumes only after getRoot has run at least once.
 * listVolumes builds a fresh list on every call, while the cache keeps the first list it was
 * given.
 */
package com.tf.thinkdroid.manager;

import android.content.Context;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.util.Log;

import com.tf.thinkdroid.manager.file.StorageVolumeInfo;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public final class VolumeUtils 
{
	/**
	 * Cached StorageVolumeInfo list, set by RootProvider.getRoot while still null and never
	 * replaced afterwards.
	 */
	static ArrayList volumes;
	
	/**
	 * Maps each removable volume path to a LocalFile for the parent of the app's external files
	 * directory on that volume; RootProvider.getRoot clears and refills it on each call.
	 */
	static HashMap volumeDirMap;
	
	/**
	 * Lists the paths of removable volumes only. It reads the cached list, which is empty until
	 * RootProvider.getRoot fills it (a folder picker started before the manager lists none).
	 */
	public static ArrayList getVolumePaths()
	{
		// A new list is built per call, so callers may change it without touching the cache.
		ArrayList vols = new ArrayList();
		if (volumes == null)
			return vols;
		for(StorageVolumeInfo vol : (ArrayList<StorageVolumeInfo>) volumes)
		{
			if(vol.removable)
				vols.add(vol.path.toString());
		}
		
		return vols;
	}
	
	/**
	 * Reads storage volumes through reflection on StorageManager.getVolumeList. A null context
	 * gives an empty list.
	 */
	static ArrayList listVolumes(Context context)
	{
		ArrayList vols = new ArrayList();
		
		if(context != null)
		{
			StorageManager sm = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
			
			// Any reflective failure ends the loop; volumes added before it stay in the returned
			// list, later ones are dropped, and the error is only logged.
			try
			{
				Method getVolList = sm.getClass().getMethod("getVolumeList");
				Object volumes = getVolList.invoke(sm);
				
				// The result of getVolumeList is walked with java.lang.reflect.Array, so its
				// element type is never named here.
				for(int i = 0; i < Array.getLength(volumes); i++)
				{
					Object volume = Array.get(volumes, i);
					Method pathFileMethod = volume.getClass().getMethod("getPathFile");
					File path = (File)pathFileMethod.invoke(volume);
					Method descriptionMethod = volume.getClass().getMethod("getDescription", Context.class);
					String description = (String)descriptionMethod.invoke(volume, context);
					Method isPrimaryMethod = volume.getClass().getMethod("isPrimary");
					boolean isPrimary = (Boolean)isPrimaryMethod.invoke(volume);
					Method isRemovableMethod = volume.getClass().getMethod("isRemovable");
					boolean isRemovable = (Boolean)isRemovableMethod.invoke(volume);
					Method isEmulatedMethod = volume.getClass().getMethod("isEmulated");
					boolean isEmulated = (Boolean)isEmulatedMethod.invoke(volume);
					Method mtpReserveSpaceMethod = volume.getClass().getMethod("getMtpReserveSpace");
					int mtpReserveSpace = (Integer)mtpReserveSpaceMethod.invoke(volume);
					Method allowMassStorageMethod = volume.getClass().getMethod("allowMassStorage");
					boolean allowMassStorage = (Boolean)allowMassStorageMethod.invoke(volume);
					Method maxFileSizeMethod = volume.getClass().getMethod("getMaxFileSize");
					long maxFileSize = (Long)maxFileSizeMethod.invoke(volume);
					Method ownerMethod = volume.getClass().getMethod("getOwner");
					UserHandle owner = (UserHandle)ownerMethod.invoke(volume);
					Method stateMethod = volume.getClass().getMethod("getState");
					// The state is read but not used.
					stateMethod.invoke(volume);
					
					StorageVolumeInfo vol = new StorageVolumeInfo(path, description,
							isPrimary, isRemovable,
							isEmulated, mtpReserveSpace,
							allowMassStorage, maxFileSize, owner);
					vols.add(vol);
				}
			} catch(NoSuchMethodException e)
			{
				Log.e("STOREAGE",e.getMessage());
			} catch(IllegalArgumentException ie)
			{
				Log.e("STOREAGE",ie.getMessage());
			} catch(IllegalAccessException ae)
			{
				Log.e("STOREAGE",ae.getMessage());
			} catch(InvocationTargetException ce)
			{
				Log.e("STOREAGE",ce.getMessage());
			}
		}
		
		return vols;
	}
}
