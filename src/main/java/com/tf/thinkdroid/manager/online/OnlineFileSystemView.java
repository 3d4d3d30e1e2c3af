/*
 * Caches online directory listings in two static maps that every instance shares. One maps an id
 * to its file and the other maps a parent's id to its child ids. listFiles either replays a cached
 * listing at once on the caller's thread or starts a ListFilesAction on a background thread with
 * this object as its listener. Finished results are cached unfiltered and then passed, filtered,
 * to callBack. Ids come from the subclass's getIdForCache, and the service is looked up by getTag.
 * All cache access goes through the static lock.
 */
package com.tf.thinkdroid.manager.online;

import com.tf.common.net.login.AbstractLogin;
import com.tf.thinkdroid.manager.FileActionAdapter;
import com.tf.thinkdroid.manager.action.ListFilesAction;
import com.tf.thinkdroid.manager.action.event.ListFilesEvent;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.IFileFilter;
import com.tf.thinkdroid.manager.file.IFileSystemView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * online manger의 가상sdcard관련 클래스
 * 
 */
public abstract class 
OnlineFileSystemView  
implements	ListFilesAction.ListFilesListener,
			IFileSystemView
{
	/**
	 * These maps are null until the first constructor runs and again after clearCache.
	 */
	public static HashMap<String, IFile> fileCache;
	public static HashMap<String, ArrayList<String>> listFilesCache;

	protected static final Object lock = new Object();
	
	/**
	 * core들로부터 callback을 받는다
	 */
	protected ListFilesAction.ListFilesListener callBack;

	/**
	 * filter and parent hold the most recent listFiles arguments, and the cache replay and
	 * listFilesUpdated read them.
	 */
	protected IFileFilter filter;
	
	protected IFile parent;

	/** refresh여부 */
	protected boolean refresh = false;

	/**
	 * 생성자
	 * @param callBack - 사용되는 쪽의 listener등록
	 */
	public OnlineFileSystemView(ListFilesAction.ListFilesListener callBack) {
		this.callBack = callBack;
		
		// The maps are created only when absent, so every instance shares one cache. After
		// clearCache nulls them, the next constructor creates them again.
		if (listFilesCache == null)
			listFilesCache = new HashMap<String, ArrayList<String>>();
		
		if (fileCache == null)
			fileCache = new HashMap<String, IFile>();
	}

	/**
	 * {@inheritDoc}
	 */
	public void listFiles(final IFile parent, final IFileFilter filter) {
		this.parent = parent;
		this.filter = filter;
		
		// A listing is fetched when refresh was requested or when the parent has no child list
		// cached yet. Otherwise it is served from memory.
		if (refresh || !isCached(parent)) {
			OnlineService onlineService = OnlineService.getService(getTag());
			final AbstractLogin login = onlineService.getLogin();
			
			ListFilesAction listFilesAction = createListFilesAction(login);
			listFilesAction.setParent(parent);
			listFilesAction.setFileFilter(filter);
			listFilesAction.addListFilesListener(this);

			// When a fetch happens, the listener callbacks below arrive on this background thread,
			// not on the caller's thread.
			Thread t = FileActionAdapter.createOnBackgroundThread(listFilesAction);
			t.start();
		} else {
			listFilesFromCache(parent);
		}
	}

	/**
	 * 파일 목록을 가져오는 action을 생성한다.
	 * 
	 * @param login 로그인 정보
	 * @return 파일 목록 action
	 */
	public abstract ListFilesAction createListFilesAction(AbstractLogin login);

	/**
	 * refresh를 설정한다.
	 * 
	 * @param refresh refresh여부
	 */
	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}
	
	/**
	 * cache에서 파일을 가져온다.
	 * 
	 * @param file file
	 */
	private void listFilesFromCache(IFile file) {
		// Replays a cached listing as a started event and a finished event. Each cached child id
		// is turned back into its file through fileCache.
		synchronized (lock) {
			ListFilesEvent event = new ListFilesEvent(parent, filter);
			listFilesStarted(event);
			
			String id = getIdForCache(file);
			
			ArrayList<String> childIdList = listFilesCache.get(id);
			ArrayList<IFile> files = new ArrayList<IFile>();
			
			for (int i = 0; i < childIdList.size(); i++) {
				String id2 = childIdList.get(i);
				files.add(fileCache.get(id2));
			}
			
			event = new ListFilesEvent(parent, filter);
			event.setListFiles(files);
			// This goes through the same finish path as a network result, so the filter is
			// applied. cacheFiles finds the parent already present and leaves the cache as it is.
			listFilesFinished(event);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void listFilesStarted(ListFilesEvent e) {
		callBack.listFilesStarted(e);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void listFilesUpdated(ListFilesEvent e) {
		IFile file = e.getLastUpdatedFile();
		
		// Each progress update is forwarded only when there is no filter or the filter accepts
		// that update's file.
		if(filter == null || filter.accept(file)){
			callBack.listFilesUpdated(e);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void listFilesFailed(ListFilesEvent e, int errorCode) {
		callBack.listFilesFailed(e, errorCode);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void listFilesFinished(ListFilesEvent e) {
		synchronized (lock) {
			ArrayList<IFile> files = e.getListFiles();
			
			if(files != null){
				// cacheFiles skips parents that are already present, so the old child list is
				// removed first to let the fresh one replace it. The children's old fileCache
				// entries remain.
				if (refresh) {
					String parentId = getIdForCache(e.getSrcFile());
					
					if (listFilesCache != null && listFilesCache.containsKey(parentId)) {
						listFilesCache.remove(parentId);
					}
				}
				cacheFiles(e.getSrcFile(), files);
				// refresh is reset only here. A null file list leaves it set, and callBack gets no
				// finished event.
				refresh = false;
				
				if (filter == null) {
					callBack.listFilesFinished(e);
				} else {
					// Only the event sent to callBack is filtered. The cache has already stored
					// the full list.
					ArrayList<IFile> filteredFiles = new ArrayList<IFile>();
					
					for (int i = 0; i < files.size(); i++) {
						if (filter.accept(files.get(i))) {
							filteredFiles.add(files.get(i));
						}
					}
					
					e.setListFiles(filteredFiles);
					callBack.listFilesFinished(e);
				}
			}
		}
	}
	
	/**
	 * 파일을 cache에 넣는다. 
	 * 
	 * @param parent parent
	 * @param files files
	 */
	private void cacheFiles(IFile parent, ArrayList<IFile> files) {
		synchronized (lock) {
			if (listFilesCache != null && fileCache != null) {
				String parentId =  getIdForCache(parent);

				// An existing listing for this parent is kept unchanged, and the new files are not
				// merged into it.
				if (listFilesCache.containsKey(parentId)) {
					return;
				} else {
					
					ArrayList<String> childIdList = new ArrayList<String>();
					
					for (int i = 0; i < files.size(); i++) {
						IFile file = files.get(i);
						String id = getIdForCache(file);
						childIdList.add(id);
						fileCache.put(id, file);
					}
					
					// The parent is also stored under its own id, so getFile can resolve it later.
					fileCache.put(parentId, parent);
					listFilesCache.put(parentId, childIdList);
				}
			}
		}
	}
	
	/**
	 * 캐시에 add할때 필요하다.
	 * 
	 * @param parent parent
	 * @param file file
	 */
	public void cacheFile(IFile parent, IFile file) {
		synchronized (lock) {
			String parentId = getIdForCache(parent);
			
			String id = getIdForCache(file);

			ArrayList<String> childIdList = null;
			
			// If the parent has no list yet, a new one is created. That marks the parent as
			// cached, so a later listFiles without refresh serves this single entry from memory.
			if (listFilesCache.containsKey(parentId)) {
				childIdList = listFilesCache.get(parentId);
			} else {
				childIdList = new ArrayList<String>();
			}
			
			// The id is added only once, but the fileCache entry is always replaced with the given
			// file.
			if (!childIdList.contains(id))
				childIdList.add(id);
			
			listFilesCache.put(parentId, childIdList);
			fileCache.put(id, file);
		}
	}
	
	/**
	 * 캐시에 remove할때 필요하다
	 * 
	 * @param file file
	 */
	public void removeCacheFile(IFile file) {
		synchronized (lock) {
			// The parent is taken from the file's own parent link. Both the file's entry and its
			// id in that parent's list are removed.
			String parentId = getIdForCache(file.getParentIFile());
			String id = getIdForCache(file);
			
			fileCache.remove(id);

			if (listFilesCache.containsKey(parentId)) {
				listFilesCache.get(parentId).remove(id);
			}
		}
	}
	
	/**
	 * 주어진 parent의 자식 목록에서 파일을 제거한다.
	 * 
	 * @param parent parent
	 * @param file file
	 */
	public void removeCacheFileFrom(IFile parent, IFile file) {
		synchronized (lock) {
			String parentId = getIdForCache(parent);
			String id = getIdForCache(file);
			
			// Only the id is taken out of the parent's list. The file itself stays in fileCache.
			ArrayList<String> childIdList = listFilesCache.get(parentId);
			if (childIdList != null) {
				childIdList.remove(id);
			}
		}
	}
	
	/**
	 * file cache된건지 아닌지 찾아 준다.
	 * 
	 * @param file file
	 * @return 캐쉬되어있니?
	 */
	private boolean isCached(IFile file) {
		synchronized (lock) {
			String id = getIdForCache(file);
	
			// A null map counts as not cached, so after clearCache the next listFiles fetches
			// again.
			return listFilesCache == null ? false : listFilesCache.containsKey(id);
		}
	}
	
	/**
	 * id를 가지고 file을 가져온다
	 * 
	 * @param id id
	 * @return 가져온다.
	 */
	public static IFile getFile(String id) {
		synchronized (lock) {
			return fileCache == null ? null : fileCache.get(id);
		}
	}
	
	/**
	 * 캐쉬를 지운다.
	 */
	public synchronized static void clearCache() {
		// Both maps are dropped rather than emptied. cacheFiles does nothing while they are null,
		// and a later constructor recreates them.
		synchronized (lock) {
			listFilesCache = null;
			fileCache = null;
		}
	}
	
	/**
	 * 서비스별(예. Naver box, MyTwob)로 다른 id값을 돌려줘야하기 때문에
	 * 
     * @param file file
	 * @return id
	 */
	public abstract String getIdForCache(IFile file);

	/**
	 * 각서비스마다 다른태그정보 ( 예. getService().getTag() ) 를 돌려 줘야 한다.
	 * @return 서비스태그
	 */
	public abstract String getTag();
}
