/*
 * Lists the children of a Google folder, either from static caches shared by every instance or by
 * running a GoogleListFilesAction on a background thread, and forwards the listing events to a
 * callback. listFilesCache maps a folder id to the ordered ids of its children, and fileCache maps
 * each id to its file. One static lock guards both maps. Calling setRefresh(true) before listFiles
 * forces a fetch, and the finished result then replaces that folder's cached child list. The
 * static helpers add, remove and look up single entries, and clearCache nulls both maps until the
 * next constructor call.
 */
package com.tf.thinkdroid.manager.online.google;

import com.tf.gdata.client.docs.DocsService;
import com.tf.thinkdroid.manager.FileActionAdapter;
import com.tf.thinkdroid.manager.action.ListFilesAction;
import com.tf.thinkdroid.manager.action.event.ListFilesEvent;
import com.tf.thinkdroid.manager.action.online.google.GoogleListFilesAction;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.IFileFilter;
import com.tf.thinkdroid.manager.file.IFileSystemView;
import com.tf.thinkdroid.manager.file.online.google.GoogleFile;
import com.tf.thinkdroid.manager.online.OnlineService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * File system online file
 * 
 */
public class GoogleOnlineFileSystemView implements IFileSystemView, ListFilesAction.ListFilesListener {

	/**
	 * Receives the forwarded events; in this package that is the file list view.
	 */
	private ListFilesAction.ListFilesListener callBack;
	/**
	 * When true, the next listFiles call skips the cache and the finished result overwrites the
	 * cached children. It is reset to false only after a non-null result.
	 */
	private boolean refresh = false;
	
	/**
	 * The filter and parent from the latest listFiles call; events replayed from the cache are
	 * built from them.
	 */
	private IFileFilter filter;
	private IFile parent;
	
	/**
	 * Maps a folder id to its child ids in listing order; an entry means "listed", even when the
	 * list is empty.
	 */
	public static HashMap<String, ArrayList<String>> listFilesCache;
	public static HashMap<String, IFile> fileCache;
	private static final Object lock = new Object();
	
	
	public GoogleOnlineFileSystemView(ListFilesAction.ListFilesListener callBack) {
		this.callBack = callBack;
		
		// The maps are created lazily. After clearCache sets them to null, the next construction
		// recreates them empty.
		if (GoogleOnlineFileSystemView.listFilesCache == null) {
			GoogleOnlineFileSystemView.listFilesCache = new HashMap<String, ArrayList<String>>();
		}
		
		if (GoogleOnlineFileSystemView.fileCache == null) {
			GoogleOnlineFileSystemView.fileCache = new HashMap<String, IFile>(); 
		}
	}
	
	
	@Override
	public void listFiles(IFile parent, IFileFilter filter) {
		this.parent = parent;
		this.filter = filter;
		
		// Example: if folder X is cached and refresh is false, the children come from the cache
		// with no network call. If refresh is true, X is fetched again.
		if (refresh == false && isCached(parent)) {
			listFilesFromCache(parent);
		}
		else {
			// request the file list from Google on a background thread
			GoogleOnlineService onlineService = (GoogleOnlineService) OnlineService.getService("google");
			DocsService docsService = onlineService.getDocsService();

			GoogleListFilesAction action = new GoogleListFilesAction(docsService);
			action.setParent(parent);
			action.setFileFilter(filter);
			// The action reports back to this object, which caches and filters the results before
			// passing them to the callback.
			action.addListFilesListener(this);
			
			Thread t = FileActionAdapter.createOnBackgroundThread(action);
			t.start();
		}
	}
	
	
	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}
	
	
	private void listFilesFromCache(IFile parent) {
		// Replays a started event and then a finished event on the caller's thread. The finished
		// event goes through listFilesFinished, where refresh is already false. cacheFiles leaves
		// the existing entry as it is, and the filter is applied there. For example, cached
		// children [a, b] with a filter accepting only a reach the callback as [a].
		synchronized (this.lock) {
			ListFilesEvent e = new ListFilesEvent(this.parent, this.filter);
			this.listFilesStarted(e);
			
			String id = this.getID(parent);
			ArrayList<String> childIdList = GoogleOnlineFileSystemView.listFilesCache.get(id);
			ArrayList<IFile> files = new ArrayList<IFile>();
			
			for (int i = 0; i < childIdList.size(); i++) {
				String childId = childIdList.get(i);
				files.add(GoogleOnlineFileSystemView.fileCache.get(childId));
			}
			
			ListFilesEvent finishedEvent = new ListFilesEvent(this.parent, this.filter);
			finishedEvent.setListFiles(files);
			this.listFilesFinished(finishedEvent);
		}
	}
	
	
	@Override
	public void listFilesStarted(ListFilesEvent e) {
		this.callBack.listFilesStarted(e);
	}
	
	
	@Override
	public void listFilesUpdated(ListFilesEvent e) {
		IFile file = e.getLastUpdatedFile();
		// A null filter passes every update.
		if (filter == null || filter.accept(file)) {
			this.callBack.listFilesUpdated(e);
		}
	}
	
	
	@Override
	public void listFilesFailed(ListFilesEvent e, int errCode) {
		this.callBack.listFilesFailed(e, errCode);
	}
	
	
	@Override
	public void listFilesFinished(ListFilesEvent e) {
		synchronized (this.lock) {
			ArrayList<IFile> files = e.getListFiles();
			// With a null file list nothing is forwarded, and the refresh flag stays set.
			if (files != null) {
				if (this.refresh) {
					// drop the cached child list of the parent
					String parentId = this.getID(e.getSrcFile());	
					if (GoogleOnlineFileSystemView.listFilesCache != null &&
							GoogleOnlineFileSystemView.listFilesCache.containsKey(parentId)) {
						GoogleOnlineFileSystemView.listFilesCache.remove(parentId);
					}
				}
			
				this.cacheFiles(e.getSrcFile(), files);
				this.refresh = false;
	
				// Filtering happens after caching, so the cache keeps the full list and later
				// listings with a different filter can reuse it.
				if (this.filter == null) {
					this.callBack.listFilesFinished(e);
				}
				else {
					ArrayList<IFile> filteredFiles = new ArrayList<IFile>();
					for (int i = 0; i < files.size(); i++) {
						if (this.filter.accept(files.get(i))) {
							filteredFiles.add(files.get(i));
						}
					}
					// The event's list is replaced with the filtered copy before it is forwarded.
					e.setListFiles(filteredFiles);
					this.callBack.listFilesFinished(e);
				}
			}
		}
	}
	
	
	private static String getID(IFile file) {
		// Every file that goes through the cache must be a GoogleFile; any other IFile throws
		// ClassCastException here.
		GoogleFile googleFile = (GoogleFile)file;
		
		return googleFile.getId();
	}
	
	
	/**
	 * Does nothing when either map is null (after clearCache) or when the parent already has an
	 * entry. Otherwise it stores the children in order and stores the parent itself in fileCache,
	 * so getFile can return it.
	 */
	public static void cacheFiles(IFile parent, ArrayList<IFile> files) {
		synchronized (GoogleOnlineFileSystemView.lock) {
			if (GoogleOnlineFileSystemView.listFilesCache != null &&
					GoogleOnlineFileSystemView.fileCache != null) {
				// if current dir is not cached
				String parentId = GoogleOnlineFileSystemView.getID(parent);				
				if (! GoogleOnlineFileSystemView.listFilesCache.containsKey(parentId)) {		
					ArrayList<String> childIdList = new ArrayList<String>();
					for (int i = 0; i < files.size(); i++) {
						IFile file = files.get(i);
						String id = GoogleOnlineFileSystemView.getID(file);
						
						childIdList.add(id);
						GoogleOnlineFileSystemView.fileCache.put(id, file);
					}
					GoogleOnlineFileSystemView.fileCache.put(parentId, parent);
					
					GoogleOnlineFileSystemView.listFilesCache.put(parentId, childIdList);
				}
			}
		}
	}	
	
	
	/**
	 * Adds one file under its parent, creating the child list if needed. A duplicate id is not
	 * appended twice, but the fileCache entry is replaced with the newer object.
	 */
	public static void cacheFile(IFile parent, IFile file) {
		synchronized (GoogleOnlineFileSystemView.lock) {					
			String parentId = GoogleOnlineFileSystemView.getID(parent);
			String id = GoogleOnlineFileSystemView.getID(file);
			
			ArrayList<String> childIdList = null;

			if (GoogleOnlineFileSystemView.listFilesCache.containsKey(parentId)) {
				childIdList = GoogleOnlineFileSystemView.listFilesCache.get(parentId);
			}
			else {
				childIdList = new ArrayList<String>();
			}
			
			if (! childIdList.contains(id)) {
				childIdList.add(id);
			}	
			
			GoogleOnlineFileSystemView.listFilesCache.put(parentId, childIdList);
			GoogleOnlineFileSystemView.fileCache.put(id, file);				
		}
	}
	
	
	public static void removeCacheFile(IFile file) {
		synchronized (GoogleOnlineFileSystemView.lock) {
			// The parent comes from the file itself. The file's entry is dropped from fileCache,
			// and its id is removed from the parent's child list if that list exists.
			String parentId = GoogleOnlineFileSystemView.getID(file.getParentIFile());
			String id = GoogleOnlineFileSystemView.getID(file);
			
			GoogleOnlineFileSystemView.fileCache.remove(id);
			
			if (GoogleOnlineFileSystemView.listFilesCache.containsKey(parentId)) {
				ArrayList<String> childIdList = GoogleOnlineFileSystemView.listFilesCache.get(parentId);
				childIdList.remove(id);
			}
		}
	}
	
	
	/**
	 * Unlike removeCacheFile, this takes the parent explicitly and leaves fileCache untouched.
	 */
	public static void removeCacheFileFrom(IFile parent, IFile file) {
		synchronized (GoogleOnlineFileSystemView.lock) {
			String parentId = GoogleOnlineFileSystemView.getID(parent);
			String id = GoogleOnlineFileSystemView.getID(file);			
			
			ArrayList<String> childIdList = GoogleOnlineFileSystemView.listFilesCache.get(parentId);
			if (childIdList != null) {
				childIdList.remove(id);
			}
		}
	}
	

	private static boolean isCached(IFile file) {
		synchronized (GoogleOnlineFileSystemView.lock) {
			String id = GoogleOnlineFileSystemView.getID(file);
			
			// True only when the maps exist and the folder has a child list, even an empty one.
			return GoogleOnlineFileSystemView.listFilesCache == null ? false : 
				GoogleOnlineFileSystemView.listFilesCache.containsKey(id);
		}
	}
	
	
	public static IFile getFile(String id) {
		synchronized (GoogleOnlineFileSystemView.lock) {
			// Returns null when the cache is cleared or the id is unknown.
			return GoogleOnlineFileSystemView.fileCache == null ? null :
				GoogleOnlineFileSystemView.fileCache.get(id); 
		}
	}
	
	
	
	/**
	 * The maps are nulled rather than emptied. Until a new instance is constructed, cacheFiles
	 * does nothing, isCached is false and getFile returns null.
	 */
	public static synchronized void clearCache() {
		synchronized (GoogleOnlineFileSystemView.lock) {
			GoogleOnlineFileSystemView.listFilesCache = null;
			GoogleOnlineFileSystemView.fileCache = null;
		}
	}

}
