/*
 * Wraps the Box client calls for file info, listing, folder creation, rename, move, copy, delete,
 * sharing, upload and download so that results reach the app's online-service listeners. Each
 * method gets a Box handler from Box.getInstance, starts one request, and passes an anonymous
 * listener that turns the Box status string into either a success callback or an OnlineException
 * with a numeric code. Codes 8 (IOException), 9 (not_logged_in), 10 (unknown_http_response_code)
 * and 11 (application_restricted) mean the same thing in every method. A status string that no
 * branch lists reaches neither callback.
 */
package com.tf.thinkdroid.manager.action.box.util;

import com.tf.thinkdroid.manager.action.online.OnlineException;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.box.BOXOnlineFile;
import com.tf.thinkdroid.manager.file.box.util.Box;
import com.tf.thinkdroid.manager.file.box.util.BoxFile;
import com.tf.thinkdroid.manager.file.box.util.BoxFolder;
import com.tf.thinkdroid.manager.file.box.util.CopyListener;
import com.tf.thinkdroid.manager.file.box.util.CreateFolderListener;
import com.tf.thinkdroid.manager.file.box.util.DeleteListener;
import com.tf.thinkdroid.manager.file.box.util.FileDownloadListener;
import com.tf.thinkdroid.manager.file.box.util.FileUploadListener;
import com.tf.thinkdroid.manager.file.box.util.GetAccountTreeListener;
import com.tf.thinkdroid.manager.file.box.util.GetFileInfoListener;
import com.tf.thinkdroid.manager.file.box.util.MoveListener;
import com.tf.thinkdroid.manager.file.box.util.PublicShareListener;
import com.tf.thinkdroid.manager.file.box.util.RenameListener;
import com.tf.thinkdroid.manager.online.box.BOXOnlineService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Box APIへのリクエストを行うユーティリティクラス
 */
public class BOXOnlineRequestUtil{
	
	/**
	 * Looks up one file by numeric id and hands the resulting BoxFile to the listener on
	 * s_get_file_info.
	 */
	public static void getFileInfo(String auth_token, long file_id,final BOXOnlineService.FileActionListener listener){
		Box mService = Box.getInstance("YOUR_BOX_API_KEY");
		mService.getFileInfo(auth_token, file_id, new GetFileInfoListener(){

			@Override
			public void onComplete(BoxFile boxFile,String status) {
				// Statuses are compared with equals on the string given to the callback, so a null
				// status would throw here rather than fail through the listener.
				if (status.equals("s_get_file_info")){
					listener.onComplete(boxFile);
				}else if (status.equals("e_access_denied")){
					// Access denied maps to code 18, the same code getList uses for a bad folder
					// id.
					listener.onFailed(new OnlineException(18));
				}else if (status.equals("application_restricted")){
					listener.onFailed(new OnlineException(11));
				}else if (status.equals("not_logged_in")){
					listener.onFailed(new OnlineException(9));
				}else if (status.equals("unknown_http_response_code")){
					listener.onFailed(new OnlineException(10));
				}
			}

			@Override
			public void onIOException(IOException e) {
				// The stack trace is only logged, and the caller sees only the generic code 8.
				e.printStackTrace();
				listener.onFailed(new OnlineException(8));
			}		
		});
	}
	
	/**
	 * Lists the direct children of curDir and delivers them as IFile entries, with all folders
	 * first and then all files. The opt array is passed to getAccountTree unchanged.
	 */
	public static void getList(String authToken,final IFile curDir,final String[] opt,final BOXOnlineService.AcountTreeListener listener){
		// The list is created for each call and captured by the callback, so two listings never
		// share entries.
		final ArrayList<IFile> files = new ArrayList<IFile>();
		Box mService = Box.getInstance("YOUR_BOX_API_KEY");
		
		
		// curDir's id must be a decimal string: Long.parseLong throws NumberFormatException before
		// any request is made if it is not.
		mService.getAccountTree(authToken, Long.parseLong( curDir.getId()), opt, new GetAccountTreeListener() {
			
			@Override
			public void onIOException(IOException e) {
				e.printStackTrace();
				listener.onFailed(new OnlineException(8));
			}
	
			@Override
			public void onComplete(BoxFolder boxFolder, String status) {
				if (status.equals("listing_ok")){
					
					// Subfolders become directory entries that carry a path, while the file
					// entries below get a size and a created time but no path.
					Iterator<? extends BoxFolder> foldersIterator = boxFolder.getFoldersInFolder().iterator();
					while (foldersIterator.hasNext()) {
						
						BoxFolder subfolder = foldersIterator.next();
						
						BOXOnlineFile boxOnlineFile = new BOXOnlineFile();
						boxOnlineFile.setId(subfolder.getId());
						boxOnlineFile.setPath(subfolder.getPath());
						boxOnlineFile.setName(subfolder.getFolderName());
						boxOnlineFile.setDirectory(true);
						// Each child points back to curDir, so going up from a listed entry
						// returns to the folder that was listed.
						boxOnlineFile.setParent(curDir);
						// Box's updated time goes through getTimeInfo so that seconds become
						// milliseconds before they are stored as lastModified.
						boxOnlineFile.setLastModified(getTimeInfo(subfolder.getUpdated()));
						files.add(boxOnlineFile);
					}
					
					Iterator<? extends BoxFile> filesIterator = boxFolder.getFilesInFolder().iterator();
					while(filesIterator.hasNext()){
						BoxFile boxFile = filesIterator.next();
						BOXOnlineFile boxOnlineFile = new BOXOnlineFile();
						boxOnlineFile.setId(boxFile.getId());
						boxOnlineFile.setName(boxFile.getFileName());
						boxOnlineFile.setDirectory(false);
						boxOnlineFile.setParent(curDir);
						boxOnlineFile.setSize(boxFile.getSize());
						boxOnlineFile.setLastModified(getTimeInfo(boxFile.getUpdated()));
						// Created time is stored exactly as Box gives it, without the getTimeInfo
						// conversion used for lastModified.
						boxOnlineFile.setCreatedTime(boxFile.getCreated());
						files.add(boxOnlineFile);
					}
					// onComplete is called once, with folders and files together, after both loops
					// finish.
					listener.onComplete(files);
				}else if (status.equals("e_folder_id")){
					listener.onFailed(new OnlineException(18));
				}else if (status.equals("application_restricted")){
					listener.onFailed(new OnlineException(11));
				}else if (status.equals("not_logged_in")){
					listener.onFailed(new OnlineException(9));
				}else if (status.equals("unknown_http_response_code")){
					listener.onFailed(new OnlineException(10));
				}
			}
			
		});
	}
	


	
	/**
	 * Decides the unit by the number of decimal characters, not by size: a string of ten
	 * characters or fewer is treated as seconds and gets three zeros appended. For example
	 * 1300000000 becomes 1300000000000, while 1300000000000 (13 digits) comes back unchanged. Zero
	 * gives "0000", which is 0, and -5 gives -5000. The largest ten-digit value, 9999999999,
	 * becomes 9999999999000, which still fits in a long.
	 */
	public static long getTimeInfo (long lstModified) { 
		String temp = Long.toString(lstModified);
		
		// 10桁以下の値は秒単位とみなし、ミリ秒に変換する
		if(temp.length() <= 10){
			temp = temp + "000";
		}
		// Parsing the extended string is the same as multiplying by 1000 for every input that got
		// the suffix.
		return Long.parseLong(temp);
	}

	/**
	 * Creates a folder named new_folder_name under parentId and passes the created BoxFolder to
	 * the listener on create_ok.
	 */
	public static void createFolder(String auth_token,long parentId, String new_folder_name,final BOXOnlineService.FileActionListener listener){
		final Box mService = Box.getInstance("YOUR_BOX_API_KEY");
		
		// The fourth argument is always false here, so callers cannot choose it.
		mService.createFolder(auth_token, parentId, new_folder_name, false, new CreateFolderListener(){

			@Override
			public void onIOException(IOException e) {
				e.printStackTrace();
				listener.onFailed(new OnlineException(8));
			}

			@Override
			public void onComplete(BoxFolder boxFolder, String status) {
				if (status.equals("create_ok")){
					listener.onComplete(boxFolder);
				}else if (status.equals("application_restricted")){
					listener.onFailed(new OnlineException(11));
				}else if (status.equals("not_logged_in")){
					listener.onFailed(new OnlineException(9));
				}else if (status.equals("unknown_http_response_code")){
					listener.onFailed(new OnlineException(10));
				}else if (status.equals("e_input_params")){
					// Codes 20 to 26 cover the folder-specific failures, from a missing parent
					// (20) to invalid input parameters (26).
					listener.onFailed(new OnlineException(26));
				}else if (status.equals("e_no_access")){
					listener.onFailed(new OnlineException(23));
				}else if (status.equals("e_no_folder_name")){
					listener.onFailed(new OnlineException(24));
				}else if (status.equals("folder_name_too_big")){
					listener.onFailed(new OnlineException(25));
				}else if (status.equals("invalid_folder_name")){
					listener.onFailed(new OnlineException(22));
				}else if (status.equals("status_no_parent")){
					listener.onFailed(new OnlineException(20));
				}else if (status.equals("status_s_folder_exists")){
					listener.onFailed(new OnlineException(21));
				} 
			}	
		});
	}

	/**
	 * Renames the node whose id is held by item; target is passed through to Box unchanged.
	 */
	public static void rename(String auth_token,String target,String newName,BOXOnlineFile item,final BOXOnlineService.FileActionListener listener) {
		final Box mService = Box.getInstance("YOUR_BOX_API_KEY");
		// item.getId() must parse as a long, or this throws before the request starts.
		mService.rename(auth_token,target,Long.parseLong(item.getId()), newName, new RenameListener() {
			
			@Override
			public void onIOException(IOException e) {
				e.printStackTrace();
				listener.onFailed(new OnlineException(8));
			}
			
			@Override
			public void onComplete(String result) {
				if(result.equals("s_rename_node")){
					// On success the listener receives the status string itself, not a file
					// object.
					listener.onComplete(result);
				}else if(result.equals("e_rename_node")){
					listener.onFailed(new OnlineException(12));
				}else if(result.equals("e_filename_in_use")){
					listener.onFailed(new OnlineException(13));
				}else if(result.equals("application_restricted")){
					listener.onFailed(new OnlineException(11));
				}else if(result.equals("not_logged_in")){
					listener.onFailed(new OnlineException(9));
				}else if(result.equals("unknown_http_response_code")){
					listener.onFailed(new OnlineException(10));
				}
			}
		});
	}

	/**
	 * Moves the node targetId, of the given type, into destinationId. Only e_move_node has its own
	 * code, 14.
	 */
	public static void move(String authToken,String type,long targetId,long destinationId,final BOXOnlineService.FileActionListener listener) {
		final Box mService = Box.getInstance("YOUR_BOX_API_KEY");
		mService.move(authToken,type, targetId, destinationId, new MoveListener() {
			
			@Override
			public void onIOException(IOException e) {
				e.printStackTrace();
				listener.onFailed(new OnlineException(8));
			}
			
			@Override
			public void onComplete(String result) {
				if(result.equals("s_move_node")){
					// As with rename, success delivers the s_move_node string to the listener.
					listener.onComplete(result);
				}else if(result.equals("e_move_node")){
					listener.onFailed(new OnlineException(14));
				}else if(result.equals("application_restricted")){
					listener.onFailed(new OnlineException(11));
				}else if(result.equals("not_logged_in")){
					listener.onFailed(new OnlineException(9));
				}else if(result.equals("unknown_http_response_code")){
					listener.onFailed(new OnlineException(10));
				} 
			}
		});
		
	}
	
	/**
	 * Copies targetId into destinationId; a name clash (41) is reported apart from other copy
	 * failures (42).
	 */
	public static void copy(String authToken,String type,long targetId,long destinationId,final BOXOnlineService.FileActionListener listener) {
		final Box mService = Box.getInstance("YOUR_BOX_API_KEY");
		mService.copy(authToken, type, targetId, destinationId, new CopyListener() {
			
			@Override
			public void onIOException(IOException e) {
				e.printStackTrace();
				// The trace is printed both before and after the failure callback runs.
				listener.onFailed(new OnlineException(8));
				e.printStackTrace();
			}
			
			@Override
			public void onComplete(String result) {
				if(result.equals("s_copy_node")){
					listener.onComplete(result);
				}else if(result.equals("e_filename_in_use")){
					listener.onFailed(new OnlineException(41));
				}else if(result.equals("e_copy_node")){
					listener.onFailed(new OnlineException(42));
				}else if(result.equals("application_restricted")){
					listener.onFailed(new OnlineException(11));
				}else if(result.equals("not_logged_in")){
					listener.onFailed(new OnlineException(9));
				}else if(result.equals("unknown_http_response_code")){
					listener.onFailed(new OnlineException(10));
				}
			}
			
		});
	}
	

	/**
	 * Deletes the node targetId of the given type; e_delete_node maps to code 15.
	 */
	public static void remove(String auth_token,String type,long targetId,final BOXOnlineService.FileActionListener listener) {
		final Box mService = Box.getInstance("YOUR_BOX_API_KEY");
		
		mService.delete(auth_token, type, targetId, new DeleteListener() {
			
			@Override
			public void onIOException(IOException e) {
				e.printStackTrace();
				listener.onFailed(new OnlineException(8));
			}
			
			@Override
			public void onComplete(String result) {
				if(result.equals("s_delete_node")){
					listener.onComplete(result);
				}else if(result.equals("e_delete_node")){
					listener.onFailed(new OnlineException(15));
				}else if(result.equals("application_restricted")){
					listener.onFailed(new OnlineException(11));
				}else if(result.equals("unknown_http_response_code")){
					listener.onFailed(new OnlineException(10));
				}else if(result.equals("not_logged_in")){
					listener.onFailed(new OnlineException(9));
				}
			}
		});
	}

	/**
	 * Shares a node publicly with an optional password, a message and a list of email addresses,
	 * all passed to publicShare unchanged.
	 */
	public static void share(String authToken, String type,long targetId, String password, String shareMsg, 
			String[] emails,final BOXOnlineService.FileActionListener listener) {
		final Box mService = Box.getInstance("YOUR_BOX_API_KEY");
		
		mService.publicShare(authToken, type, targetId, password, shareMsg, emails, new PublicShareListener(){
			
			@Override
			public void onIOException(IOException e) {
				e.printStackTrace();
				listener.onFailed(new OnlineException(8));
			}
			
			@Override
			public void onComplete(String public_name,String result) {
				if(result.equals("share_ok")){
					// On share_ok the listener gets public_name from Box instead of the status.
					listener.onComplete(public_name);
				}else if(result.equals("wrong_node")){
					listener.onFailed(new OnlineException(16));
				}else if(result.equals("application_restricted")){
					listener.onFailed(new OnlineException(11));
				}else if(result.equals("unknown_http_response_code")){
					listener.onFailed(new OnlineException(10));
				}else if(result.equals("not_logged_in")){
					listener.onFailed(new OnlineException(9));
				}else if(result.equals("share_error")){
					// wrong_node (16) and share_error (17) are the two share-specific failures.
					listener.onFailed(new OnlineException(17));
				}
			}
		});
	}

	/**
	 * Uploads a local file into folder destinationId and forwards byte progress to the listener as
	 * Box reports it.
	 */
	public static void upload(final String authToken,final String action,final File file,final String filename,final long destinationId, final BOXOnlineService.OnlineFileActionListener listener) {
		
		final Box boxServiceHandler = Box.getInstance("YOUR_BOX_API_KEY");

		// The request always uses the literal "upload" and file.getName(), so the file argument
		// decides the name sent to Box.
		boxServiceHandler.upload(authToken, "upload", file, file.getName(), destinationId, new FileUploadListener(){
			@Override
			public void onComplete(BoxFile boxFile, String status){
				// Upload failures use codes 27 to 32, plus 33 and 34 for malformed URL and missing
				// file exceptions below.
				if(status.equals("upload_ok")){
					listener.onComplete(boxFile);
				}else if(status.equals("access_denied")){
					listener.onFailed(new OnlineException(27));
				}else if(status.equals("filesize_limit_exceeded")){
					listener.onFailed(new OnlineException(28));
				}else if(status.equals("upload_invalid_file_name")){
					listener.onFailed(new OnlineException(29));
				}else if(status.equals("not_enough_free_space")){
					listener.onFailed(new OnlineException(30));
				}else if(status.equals("upload_some_files_failed")){
					listener.onFailed(new OnlineException(31));
				}else if(status.equals("upload_wrong_folder_id")){
					listener.onFailed(new OnlineException(32));
				}else if(status.equals("wrong auth token")){
					listener.onFailed(new OnlineException(32));
				}else if(status.equals("application_restricted")){
					listener.onFailed(new OnlineException(11));
				}else if(status.equals("not_logged_in")){
					listener.onFailed(new OnlineException(9));
				}else if(status.equals("unknown_http_response_code")){
					listener.onFailed(new OnlineException(10));
				}
			}
			
			@Override
			public void onProgress(long bytesUploaded) {
				listener.onProgress(bytesUploaded);
			}

			@Override
			public void onIOException(IOException e) {
				e.printStackTrace();
				listener.onFailed(new OnlineException(8));
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				e.printStackTrace();		
				listener.onFailed(new OnlineException(33));
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				e.printStackTrace();
				listener.onFailed(new OnlineException(34));
			}
		});
	}

	/**
	 * Downloads the Box file whose id is held by file into destinationFile, forwarding progress
	 * and passing the download_ok status to the listener on success.
	 */
	public static void downloadFile(String authToken, IFile file,File destinationFile,final BOXOnlineService.OnlineFileActionListener listener) {
		final Box mService = Box.getInstance("YOUR_BOX_API_KEY");
		
		// file.getId() must parse as a long; the fourth argument is always null here.
		mService.download(authToken, Long.parseLong( file.getId()), destinationFile, null, new FileDownloadListener() {
			
			@Override
			public void onProgress(long bytesDownloaded) {
				listener.onProgress(bytesDownloaded);
			}
			
			@Override
			public void onComplete(String status) {
				if(status.equals("download_ok")){
					listener.onComplete(status);
				}else if(status.equals("download_cancelled")){
					// Download-specific failures use codes 35 to 39, from cancellation (35) to a
					// wrong auth token (39).
					listener.onFailed(new OnlineException(35));
				}else if(status.equals("download_fail")){
					listener.onFailed(new OnlineException(36));
				}else if(status.equals("permissions_error")){
					listener.onFailed(new OnlineException(37));
				}else if(status.equals("restricted")){
					listener.onFailed(new OnlineException(38));
				}else if(status.equals("wrong auth token")){
					listener.onFailed(new OnlineException(39));
				}else if(status.equals("application_restricted")){
					listener.onFailed(new OnlineException(11));
				}else if(status.equals("not_logged_in")){
					listener.onFailed(new OnlineException(9));
				}else if(status.equals("unknown_http_response_code")){
					listener.onFailed(new OnlineException(10));
				}
			}
			
			@Override
			public void onIOException(IOException e) {
				e.printStackTrace();
				listener.onFailed(new OnlineException(8));
			}
		});
	}
}
