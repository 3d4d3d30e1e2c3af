/*
 * Shows an online service's directory listing in a file list view. It receives list-files
 * callbacks, builds list items from the returned files, and hands them to the message handler's
 * thread, which fills, sorts and refreshes the view. It also derives a slash-separated path for
 * the current directory. Tapping an item opens its context menu instead of opening the file.
 * Failures show a toast, and the empty view as well except for the logged-out case, which logs the
 * service out instead. Subclasses supply the online service, the sort order and directory changes.
 */
package com.tf.thinkdroid.manager.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.FileListView;
import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.action.ListFilesAction;
import com.tf.thinkdroid.manager.action.event.ListFilesEvent;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.IFileFilter;

import java.util.ArrayList;

/**
 * online fileListView
 */
public abstract class 
OnlineFileListView 
extends 		FileListView
implements 	ListFilesAction.ListFilesListener
{
	/** online service */
	private OnlineService onlineService;
	
	/** 메시지 핸들러 */
	protected MessageHandler msgHandler;

	
	/**
	 * 생성자
	 * @param context
	 */
	public OnlineFileListView(Context context, MessageHandler msgHandler){
		super(context);
		this.msgHandler = msgHandler;
		// The subclass hook runs during this constructor, so its implementation runs before the
		// subclass's own field initializers.
		this.onlineService = getOnlineService();
	}	
	
	/**
	 * 각 쓰레드에서 쓰일 online service 오브젝트를 각 태깅을 통해서 가져온다.
	 */
	protected abstract OnlineService getOnlineService();
	
	/**
	 * 정렬 기준을 돌려준다.
	 */
	@Override
	protected abstract int getSortBy();	
	
	/**
	 * 파일 필터는 사용하지 않는다.
	 */
	protected IFileFilter getFileFilter(){
		return null;
	}	
	/**
	 * 항목을 누르면 context menu를 표시한다.
	 */
	@Override
	public void onFileItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A plain tap shows the same context menu that a long press would, so the open, download,
		// delete and properties actions all go through that menu.
		listView.showContextMenuForChild(view);
	}
	
	/**
	 * 주어진 디렉토리로 이동한다.
	 */
	public abstract void changeDirectory(IFile file, boolean forceRefresh);

	/**
	 * 썸네일 이미지는 null 입니다.
	 */
	@Override
	protected Bitmap getThumbnail(IFile file) {
		return null;
	}
	
	/**
	 * 주어진 dir에 대한 경로를 돌려줍니다.
	 * 
	 * @param dir
	 * @return
	 */
	protected String getDirectoryPath(IFile dir) {
		// Walks up from dir collecting names and then drops the root's name, which is collected
		// last. Example: root R, then a, then b collects [b, a, R]. The loop builds "b/" and then
		// "a/b/", the prefix gives "/a/b/", and the trailing slash is cut to give "/a/b".
		String dirPath = "";
		
		// A directory with no parent is the root itself, and its bare name is returned without a
		// leading slash.
		if ( dir.getParentIFile() == null) {
			dirPath = dir.getName();
		} else {
			dirPath = "";
			ArrayList<String> dirs = new ArrayList<String>();
			
			IFile parent = dir;
			while (parent != null) {
				dirs.add(parent.getName());
				parent = parent.getParentIFile();
			}

			for (int i = 0; i < dirs.size()-1; i++) {
				dirPath = dirs.get(i) + '/' + dirPath;
			}
			
			dirPath = "/"+dirPath;
			// A direct child of the root produces "name/" after the loop, so this leaves "/name".
			if (dirPath.endsWith("/")) {
				dirPath = dirPath.substring(0, dirPath.length()-1);
			}
		}
		
		return dirPath;
	}	
	
	
	/*****************************************************************************************
	 * 										LISTFILES LISTENER
	 *****************************************************************************************
	 */
	public void listFilesStarted(ListFilesEvent e) {
		// ProgressDialog가 나와야하는 경우 구현한다.
	}

	public void listFilesUpdated(ListFilesEvent e) {
		// 진행 정보를 ProgressDialog에 표시해야하는 경우 구현한다.
	}
	
	/**
	 * The view is not updated on this thread. For codes 1 and default, the empty view is posted to
	 * the message handler. Code 2 only logs out and leaves the list unchanged.
	 */
	public void listFilesFailed(ListFilesEvent e, int errorCode) {
		switch(errorCode)
		{
			case 1 :
				msgHandler.showToast(R.string.msg_connection_refused);
				
				msgHandler.post(
		                new Runnable() {
		                        public void run() {
		                        		//  접속실패 할 경우 EmptyView를 보여준다
		                        		showEmptyView();
							}
		                }
				);
		        
				break;
			case 2 :
				msgHandler.showToast(R.string.msg_loggedout_from_server);
				onlineService.logout();
				break;
				
			default : 
				msgHandler.showToast(R.string.msg_listfiles_failed);
		
				msgHandler.post(
		                new Runnable() {
		                        public void run() {
		                        		// 파일목록을 못가져 올 경우도 빈목록이 나와야 한다.
		                        		showEmptyView();
						}
		                }
				);			
				break;
		}
	}
    
    /**
     * The items are built on the calling thread, but the view is changed only inside the posted
     * runnable. At a non-root directory the up-directory item keeps the list non-empty, so the
     * empty view appears only for a root with no files or a null list.
     */
    public void listFilesFinished(ListFilesEvent e) {
		ArrayList<IFile> files = e.getListFiles();
		final ArrayList<FileListItem> items = new ArrayList<FileListItem>();
		
		/*
		 *  최상위 디렉토리가 아니면 위로가기 항목을 달아준다
		 */
		if (this.currentDir.getParentIFile() != null) {
			FileListItem item = createUpDirectoryItem(this.currentDir);
			items.add(item);
		}
		
		if(files != null){
			for (int i = 0; i < files.size(); i++) {
				FileListItem item = createFileItem(files.get(i));
				items.add(item);
			}
		}

		msgHandler.post(
                new Runnable() {
                        public void run() {
                        		// The clear happens in the same runnable as the refill, so the old
                        		// entries stay visible until the new list is ready.
                        		clear();
								
                        		if(items.size() < 1) {
									showEmptyView();
								} else {
		                    		for(FileListItem item: items) {
		                    			addItem(item);
		                    		}
		                    		
		                    		sort();
                        		}
                        		notifyDataSetChanged();
                        		
                        		requestFocus();
						}
                }
		);
		
	}
	
    /**
     * 현재 디렉토리의 경로를 돌려준다.
     */
    @Override
    public String getRelativeRootDir() {
        // The path is derived from the current directory, so it has the form "/a/b", or the root's
        // own name at the top.
        return getDirectoryPath(currentDir);
    }    
}
