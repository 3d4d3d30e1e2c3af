package com.tf.thinkdroid.manager.online;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.FileActionAdapter;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.FileListView;
import com.tf.thinkdroid.manager.ManagerEnvironment;
import com.tf.thinkdroid.manager.ManagerPreferences;
import com.tf.thinkdroid.manager.ManagerUtils;
import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.action.DeleteAction;
import com.tf.thinkdroid.manager.action.event.DeleteEvent;
import com.tf.thinkdroid.manager.action.event.TransferEvent;
import com.tf.thinkdroid.manager.action.online.DownloadAction;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.local.LocalVirtualRoot;

import java.io.File;
import java.text.NumberFormat;

/**
 * Online manager의 ActionListener
 */
public abstract class 
OnlineFileActionAdapter 
extends			FileActionAdapter
implements		MenuItem.OnMenuItemClickListener, View.OnClickListener, View.OnCreateContextMenuListener
{
	/** 열기 메뉴 */
	protected static final int MENU_OPEN = 9;
	
	/** 다운로드 메뉴 */
	protected static final int MENU_DOWNLOAD = 1;
	
	/** 이름변경 메뉴 */
	protected static final int MENU_RENAME = 2;
	
	/** 이동 메뉴 */
	protected static final int MENU_MOVE = 3;
	
	/** 복사 메뉴 */
	protected static final int MENU_COPY = 4;
	
	/** 삭제 메뉴 */
	protected static final int MENU_DELETE = 5;
	
	/** 속성 메뉴 */
	protected static final int MENU_PROPERTIES = 6;
	
	/** 공유 메뉴 */
	protected static final int MENU_SHARE = 8;

	/**
	 * 부모 activity
	 */
	protected Activity activity;

	/**
	 * file manager
	 */
	protected FileListView listView;

	/**
	 * 온라인 서비스
	 */
	protected OnlineService onlineService;
	
	/**
	 * 메시지 핸들러
	 */
	protected	MessageHandler msgHandler;
	
	/**
	 * 생성자
	 * 
	 * @param activity activity
	 */
	public OnlineFileActionAdapter(Activity activity, MessageHandler msgHandler, OnlineService onlineService) {
		this.activity = activity;
		
		this.msgHandler = msgHandler;
		
		this.onlineService = onlineService;
	}
	

	
	/**
	 * 파일 목록 뷰를 설정한다.
	 */
	public void setFileListView(FileListView listView){
		this.listView = listView;
	}
	
	/**
	 * context menu를 구성하고 각 항목에 클릭 리스너를 등록한다.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, MENU_OPEN, 0, R.string.open);
        menu.add(0, MENU_DOWNLOAD, 0, R.string.download);
        menu.add(0, MENU_DELETE, 0, R.string.delete);
        menu.add(0, MENU_PROPERTIES, 0, R.string.properties);
        listView.setContextMenu(menu);
        setOnMenuItemClickListener(menu);
	}

	/**
	 * context menu setting.
	 * 
	 * @param menu the menu
	 */
	private void setOnMenuItemClickListener(ContextMenu menu) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem mi = menu.getItem(i);
			mi.setOnMenuItemClickListener(this);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean onMenuItemClick(MenuItem mi) {
		// The position comes from the menu info of the long-pressed row, so this only works for
		// menus built through onCreateContextMenu on an AdapterView.
		int position = ((AdapterView.AdapterContextMenuInfo) mi.getMenuInfo()).position;
		FileListItem item = listView.getItem(position);
		// The current item is set before dispatch because the delete confirm dialog and other
		// later steps read it back from the list view, not from this argument.
		listView.setCurrentItem(item);
		
		switch (mi.getItemId()) {
		case MENU_OPEN:
			openFile(item, null);
			break;
		case MENU_DELETE:
			showConfirmDeleteDialog();
			break;
		case MENU_DOWNLOAD:
			download(item);
			break;
		case MENU_PROPERTIES:
			showProperties(item);
			break;
		}	
		
		// Returns true even for ids not handled here, so no other listener sees the click.
		return true;
	}
	
	/**
	 * 파일을 연다. 기본 구현은 아무것도 하지 않는다.
	 */
	@Override
	public void openFile(FileListItem item, String action) {
		
	}	

	/**
	 * 파일을 연다.
	 */
	public abstract void openFile();
	
	/**
	 * delete confirm dialog를 화면에 바로 표시하거나 삭제
	 */
	protected void showConfirmDeleteDialog() {
		ManagerPreferences pref = ManagerPreferences.getInstance(activity);
		boolean confirm = pref.confirmDeletion();
		if (!confirm) {
			delete(listView.getCurrentItem());
		} else {
			// Dialog id 8 must match the id the owning activity handles in its dialog creation; on
			// confirm it is expected to delete the current item.
			activity.showDialog(8);
		}
	}	
	
	/**
	 * 파일이 없다는 메시지를 표시하고 목록에서 해당 항목을 제거한다.
	 * @param item 파일 항목
	 */
	protected void errorNotFound(final FileListItem item) {
		
		String notfoundfile = activity.getString(R.string.msg_file_not_found);	
		String msg = String.format(notfoundfile, item.file.getName());
		
		msgHandler.showToast(msg);		

		msgHandler.post(
			new Runnable() {
				public void run() {
					listView.removeItem(item);
					listView.notifyDataSetChanged();
					listView.showEmptyView();
				}
			}
		);
	}

	/**
	 * 삭제 리스너를 생성한다.
	 * @param item 파일 항목
	 */
	@Override
	protected DeleteAction.DeleteListener createDeleteListener(FileListItem item) {
		return new OnlineDeleteListener(item);
	}	

	
	/**
	 * 파일을 다운로드합니다. 
	 * 설정에 따라 디렉토리 선택 창을 띄우거나 지정된 경로로 다운로드한다.
	 * @param item 파일 item
	 */
	public void download(FileListItem item){
		
		String option = ManagerPreferences.getInstance(activity).getDownloadDirOption();
		
		// Any option other than the two handled values does nothing, so the download silently does
		// not start.
		if(option.equals(ManagerPreferences.VALUE_ALWAYS_ASK)){
			Intent i = ManagerUtils.createIntentForDiectoryChooser("local", activity.getString(R.string.download_title));
			i.setPackage(activity.getPackageName());
			// Request code 5 must match the activity's result handling, which is expected to call
			// download(item, path) with the chosen directory.
			activity.startActivityForResult(i, 5);
		}else if(option.equals(ManagerPreferences.VALUE_SPECIFIED_DIR)){
			
			String downloadDirPath = ManagerPreferences.getInstance(activity).getSpecifiedDownloadDir();
			this.download(item, downloadDirPath);
			
		}
	}	
	
	/**
	 * download a file.
	 * @param item
	 * @param downloadDirPath
	 */
	public void download(FileListItem item, String downloadDirPath){
		this.download(item, downloadDirPath, false);
	}
	
	
	/**
	 * download a file.
	 * @param item 파일 item
	 * @param downloadDirPath 다운로드 경로
	 * @param isDirectDownload 직접 다운로드 여부 (true이면 완료 메시지를 표시하지 않는다)
	 */
	public void download(FileListItem item, String downloadDirPath, boolean isDirectDownload){
		
		// A null path falls back to the local root, but a virtual root has no real path to write
		// to, so the download is refused with a toast.
		if(downloadDirPath == null){
			IFile localRoot = ManagerEnvironment.getLocalRootFile();
			if(localRoot instanceof LocalVirtualRoot){
				msgHandler.showToast(R.string.msg_download_failed);
				return;
			}
			downloadDirPath = localRoot.getPath();
		}
		
		// ensure directory
		FileUtils.ensureDirectory(downloadDirPath);
		
		// download action & listener
		currentAction = onlineService.download(item, downloadDirPath, createDownloadListener(item, isDirectDownload));
	}
	
	/**
	 * 다운로드 중 프로그레스 진행 정보를 갱신한다.
	 * 
	 * @param te 이벤트
	 * @param msg 메시지
	 */
	protected void setDownloadingDialogMessage(TransferEvent te, MessageHandler.OneLineProgressMsg msg){
        final IFile currentDownloadFile = te.getCurrentFile();
        
        // For a multi-file transfer progress is by file count, e.g. index 2 of 5 gives 0.4, shown
        // as 40; a single file uses bytes received over file size.
        if (te.getTotalFileCount() > 1) {
        	final float frate = (float)te.getCurrentFileIndex() / (float)te.getTotalFileCount();
        	
			int rate = (int)(frate * 100);
			msg.progress = rate;

			msg.progressText = NumberFormat.getPercentInstance().format(frate);
        } else {
			long totalSize = currentDownloadFile.getSize();

			long size = te.getProgress();
			// A file size of 0 makes this NaN or infinity, which then reaches the progress bar and
			// percent text.
			final float frate = (float)size / (float)totalSize;
			
			int rate = (int)(frate * 100);
			msg.progress = rate;
			
			msg.progressText = NumberFormat.getPercentInstance().format(frate);
        }
        
        msgHandler.updateOneLineProgressDialog(msg);	
	}

	/** 삭제 기능을 위한 리스너 */
	public class
	OnlineDeleteListener
	implements	DeleteAction.DeleteListener{
		
		/** 대상파일 */
		protected FileListItem item;

		/**
		 * 생성자 
		 * 
		 * @param item 대상파일
		 */
		public OnlineDeleteListener(FileListItem item){
			this.item = item;
		}
	
		public void deleteStarted(DeleteEvent e) {
			msgHandler.showProgressDialog(R.string.msg_delete_processing, null);
		}
		
		/**
		 * {@inheritDoc}
		 */
		public void deleteFailed(DeleteEvent e, int errorCode) {
			
			msgHandler.hideProgressDialog();
			
			switch(errorCode)
			{
			case 1 :
				msgHandler.showToast(R.string.msg_connection_refused);
				break;
			case 404 :
				// 404 shows the not-found message and also removes the item from the list.
				errorNotFound(item);
				break;
			case 2 :
				msgHandler.showToast(R.string.msg_loggedout_from_server);
				// After the server reports a logout the local session is also ended.
				onlineService.logout();
				
				break;
				
			case 6 :
				
				msgHandler.showToast(R.string.msg_delete_cancelled);
				break;
			default :
				// error
				msgHandler.showToast(R.string.msg_delete_failed);
			}
		}
		
		/**
		 * {@inheritDoc}
		 */
		public void deleteItem(DeleteEvent e) {
		}
		
		/**
		 * {@inheritDoc}
		 */
		public void deleteFinished(DeleteEvent e) {
			// List changes are posted so they run on the handler's thread, while the progress
			// dialog hide and toast are sent right away.
			msgHandler.post(
	                new Runnable() {
	                        public void run() {
	                                listView.removeItem(item);
	                                listView.notifyDataSetChanged();
	                                listView.showEmptyView();
	                                
	                                // 맨 상단의 메뉴 버튼 갱신한다.
	                                ((AbstractOnlineActivity)activity).updateTopMenu();
						}
	                }
	        );
			
			msgHandler.hideProgressDialog();
			msgHandler.showToast(R.string.msg_delete_completed);
		}
	}
	
	/**
	 * 다운로드 리스너
	 */
	public class
	OnlineDownloadListener
	implements	DownloadAction.DownloadListener{
		
		/** 표시할 메시지 객체. */
		private MessageHandler.OneLineProgressMsg msg = new MessageHandler.OneLineProgressMsg();
		
		/**
		 * 현재 다운로드 되고있는 파일 아이템
		 */
		private FileListItem item;
		
		/**
		 * 직접 다운로드 여부 (true이면 완료 메시지를 표시하지 않는다)
		 */
		protected boolean isDirectDownload; 
		
		/**
		 * 다운로드 중 화면 꺼짐 방지를 위한 WakeLock 
		 */
		protected PowerManager.WakeLock wakeLock;

		/** 생성자. */
		public OnlineDownloadListener(FileListItem item){
			this.item = item;
			this.isDirectDownload = false; 
			
			// Each listener owns its own wake lock; it is taken in downloadPrepared and released
			// only on the last file's finish, on failure or on cancel.
			wakeLock = ManagerUtils.createWakeLock( activity, getClass().getSimpleName());
		}
		
		/**
		 * 생성자.
		 */
		public OnlineDownloadListener(FileListItem item, boolean isDirectDownload){
			this.item = item;
			this.isDirectDownload = isDirectDownload; 
			
			wakeLock = ManagerUtils.createWakeLock( activity, getClass().getSimpleName());
		}
		
		/** 진행상황 다이얼로그를 화면에 표시한다. */
		protected void showProgressDialog() {
			msgHandler.showOneLineProgressDialog(
								activity.getString(R.string.download),
								item.icon.getConstantState().newDrawable(), 
								item.name, 
								activity.getString(R.string.msg_download_prepared), 
								cancelListener, 
								true);
        }
		
		/** 진행상황 다이얼로그를 화면에서 감춘다. */
		protected void hideProgressDialog() {
			msgHandler.hideOneLineProgressDialog();
        }
		
		/**
		 * {@inheritDoc}
		 */
		public void downloadPrepared(TransferEvent te) {
			ManagerUtils.acquireWakeLock(wakeLock);
			showProgressDialog();
		}
		
		/**
		 * {@inheritDoc}
		 */
		public void downloadStarted(TransferEvent te) {
			
			// A directory shows a file counter such as "a.doc (3/7)", where index 2 displays as 3;
			// a single file shows a 0 to 100 percent bar.
			if ((item).file.isDirectory()) {
				int totalFileCount = te.getTotalFileCount();
				int currentFileIndex = te.getCurrentFileIndex();
				msg.progress = (int)((float)currentFileIndex / (float)totalFileCount * 100);
				msg.progressMax = 100;

				IFile currentDownloadFile = te.getCurrentFile();
				msg.progressText = currentDownloadFile.getName() + " ("+(currentFileIndex + 1)+"/"+totalFileCount+")";
			} else {
				msg.progress = 0;
				msg.progressMax = 100;
			    msg.progressText = activity.getString(R.string.msg_downloading);
			}
			msgHandler.updateOneLineProgressDialog(msg);
		}
		
		/**
		 * {@inheritDoc}
		 */
		public void downloading(TransferEvent te) {
			setDownloadingDialogMessage(te, msg);
		}
		
		/**
		 * {@inheritDoc}
		 */
		public void downloadFinished(TransferEvent te) {
			// 마지막 파일의 다운로드가 끝났을 때만 완료 처리한다.
			if(te.getTotalFileCount() == te.getCurrentFileIndex() + 1) {
				hideProgressDialog();
				
				if (!isDirectDownload) {
					msgHandler.showToast(activity.getString(R.string.msg_download_completed)+"\n"+te.getCurrentDestFile().getPath());
				}
				
				// 화면 꺼짐 방지 해제
				ManagerUtils.releaseWakeLock(wakeLock);
			}
		}
		
		/**
		 * {@inheritDoc}
		 */
		public void downloadFailed(TransferEvent te, int errorCode) {
			
			hideProgressDialog();
			
			if(errorCode == 1) {
				msgHandler.showToast(R.string.msg_connection_refused);
			} else if(errorCode == 404) {
				errorNotFound(item);
			} else if(errorCode == 2) {
				msgHandler.showToast(R.string.msg_loggedout_from_server);
				onlineService.logout();
				// On logout the partial file is still deleted and the wake lock released below.
			} else {
				msgHandler.showToast(R.string.msg_download_failed);
			}
			
			IFile destFile = te.getCurrentDestFile();
			if(destFile != null) {
				// The cast assumes the destination is a local java.io.File; any other IFile type
				// throws ClassCastException.
				File f = (File) destFile;
				if(f.exists())
					f.delete();
			}
			
			// 화면 꺼짐 방지 해제
			ManagerUtils.releaseWakeLock(wakeLock);
		}
		
		/**
		 * {@inheritDoc}
		 */
		public void downloadCancelled(TransferEvent te) {
			
			hideProgressDialog();
			
			msgHandler.showToast(R.string.msg_download_cancelled);

			IFile destFile = te.getCurrentDestFile();
			if(destFile!=null){
				File f = (File) destFile;
				if(f.exists())
					f.delete();
			}
			
			// 화면 꺼짐 방지 해제
			ManagerUtils.releaseWakeLock(wakeLock);
		}
	}

	/** 진행 상황 창을 취소할 때 불리는 리스너. */
	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

		/**
		 * {@inheritDoc}
		 */
		public void onCancel(DialogInterface dialog) {
			Log.i(getClass().getSimpleName(),"onCancel : " + dialog);
			// currentAction is null until a download has started, so a cancel before that does
			// nothing.
			if(currentAction != null) {
				currentAction.cancel();
			}

		}
		
	};

	/**
	 * {@inheritDoc}
	 */
		public abstract void releaseData();
		
	/** 다운로드 리스너를 생성한다. */
	protected abstract DownloadAction.DownloadListener createDownloadListener(FileListItem item);
	
	/** 
	 * 다운로드 리스너를 생성한다.
	 * isDirectDownload가 true이면 완료 메시지를 표시하지 않는다.
	 */
	protected abstract DownloadAction.DownloadListener createDownloadListener(FileListItem item, boolean isDirectDownload);
}
