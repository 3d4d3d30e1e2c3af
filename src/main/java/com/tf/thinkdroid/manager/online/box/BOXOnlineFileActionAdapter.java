/*
 * Connects the shared online file manager screen to Box-specific file actions. Context-menu picks
 * and toolbar clicks open dialogs or start the directory chooser or share screen for a result:
 * move uses request 2, copy uses 3 and share uses 8. copy, move and share(item, data) then handle
 * those results. Each create* method builds a Box action from the login's auth token and pairs it
 * with a listener. The listeners keep the OnlineFileSystemView cache in step, post list updates
 * through msgHandler, and close the progress dialog with a toast. setFileInfo stores the state
 * that openFile reads once a download finishes.
 */
package com.tf.thinkdroid.manager.online.box;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.upload.UploadUtil;
import com.tf.thinkdroid.common.util.MimeTypeMapper;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.ManagerUtils;
import com.tf.thinkdroid.manager.MediaFileUtils;
import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.action.CopyAction;
import com.tf.thinkdroid.manager.action.DeleteAction;
import com.tf.thinkdroid.manager.action.MoveAction;
import com.tf.thinkdroid.manager.action.NewFolderAction;
import com.tf.thinkdroid.manager.action.RenameAction;
import com.tf.thinkdroid.manager.action.box.BOXOnlineCopyAction;
import com.tf.thinkdroid.manager.action.box.BOXOnlineDeleteAction;
import com.tf.thinkdroid.manager.action.box.BOXOnlineMoveAction;
import com.tf.thinkdroid.manager.action.box.BOXOnlineNewFolderAction;
import com.tf.thinkdroid.manager.action.box.BOXOnlineRenameAction;
import com.tf.thinkdroid.manager.action.box.BOXOnlineShareAction;
import com.tf.thinkdroid.manager.action.box.util.BOXLogin;
import com.tf.thinkdroid.manager.action.event.CopyEvent;
import com.tf.thinkdroid.manager.action.event.DeleteEvent;
import com.tf.thinkdroid.manager.action.event.MoveEvent;
import com.tf.thinkdroid.manager.action.event.NewFolderEvent;
import com.tf.thinkdroid.manager.action.event.RenameEvent;
import com.tf.thinkdroid.manager.action.event.TransferEvent;
import com.tf.thinkdroid.manager.action.online.DownloadAction;
import com.tf.thinkdroid.manager.action.online.UploadAction;
import com.tf.thinkdroid.manager.activity.ShareActivity;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.box.BOXOnlineFile;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.online.OnlineFileActionAdapter;
import com.tf.thinkdroid.manager.online.OnlineFileSystemView;
import com.tf.thinkdroid.manager.online.OnlineService;

import java.io.File;
import java.util.ArrayList;

/**
 * BOXOnline Files action adapter.
 */
public class BOXOnlineFileActionAdapter extends OnlineFileActionAdapter implements UploadAction.UploadListener, NewFolderAction.NewFolderListener {
    /**
     * Set by setFileInfo. When true, a finished download is opened with openFile.
     */
    protected boolean isOnlineFile;
    /**
     * The item openFile works on. Local variables and the listeners' own item fields hide this
     * name elsewhere.
     */
    private FileListItem item;
    private String authToken;
    private String path;
    private String action;
    private long destinationId;
    
    /**
     * Attached to the move and copy progress dialogs, so dismissing the dialog cancels the
     * inherited currentAction. The rename, new-folder and share dialogs pass null instead, so they
     * cannot cancel their action.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
            if (currentAction != null) {
                currentAction.cancel();
            }
        }
    };
    
    public BOXOnlineFileActionAdapter(Activity activity, MessageHandler msgHandler, OnlineService onlineService) {
        // Registers this adapter as the service's upload callback, which is how uploadFinished
        // below gets called.
        super(activity, msgHandler, onlineService);
        onlineService.setUploadCallBack(this);
    }

    public boolean onMenuItemClick(MenuItem mi) {
        // The context menu's position picks the list item, which becomes the current item before
        // the switch. The local item hides the field of the same name.
        int position = ((AdapterView.AdapterContextMenuInfo) mi
                .getMenuInfo()).position;
        FileListItem item = listView.getItem(position);
        listView.setCurrentItem(item);

        Intent i = null;

        // Ids 2, 3, 4 and 8 mean rename dialog, move chooser, copy chooser and share. The chooser
        // request codes (2 for move, 3 for copy) must match what the result handling expects.
        switch (mi.getItemId()) {
            case 2:
                activity.showDialog(7);
                break;

            case 3:
                i = ManagerUtils.createIntentForDiectoryChooser("boxnet", activity.getString(R.string.move_title));
                i.setPackage(activity.getPackageName());
                activity.startActivityForResult(i, 2);
                break;
                
            case 4:
                i = ManagerUtils.createIntentForDiectoryChooser("boxnet", activity.getString(R.string.copy_title));
                i.setPackage(activity.getPackageName());
                activity.startActivityForResult(i, 3);
                break;
                
            case 8:
                share(item);
                break;
                
            default:
                break;
        }
        // The superclass still runs for every id, including the ones handled above, and its return
        // value is what the menu gets.
        return super.onMenuItemClick(mi);
    }

    /**
     * After the base handling, also drops the missing file from the file-system view's cache.
     */
    protected void errorNotFound(FileListItem item) {
        super.errorNotFound(item);
        OnlineFileSystemView fsv = (OnlineFileSystemView) listView.getFileSystemView();
        fsv.removeCacheFile(item.file);
    }

    /**
     * Returns false when the destination is the source folder or lies anywhere beneath it. It
     * walks from the destination up through its parents and compares numeric ids. Example: moving
     * folder 10 into folder 25, whose parent is 10, reaches id 10 on the second step and returns
     * false. Ids must parse as longs or Long.parseLong throws.
     */
    private boolean isCorrectDirectory(IFile srcFile, IFile destDir) {
        boolean isCorrect = true;
        BOXOnlineFile srcDir = (BOXOnlineFile)srcFile;
        long srcDirID = Long.parseLong(srcDir.getId());

        BOXOnlineFile selectedDir = (BOXOnlineFile)destDir;
        while (selectedDir != null) {
            if (srcDirID == Long.parseLong(selectedDir.getId())) {
                isCorrect = false;
                break;
            }

            // To the next upper folder.
            selectedDir = (BOXOnlineFile) selectedDir.getParentIFile();
        }

        return isCorrect;
    }

    protected IFile getIFile(String id) {
        // Looks the id up through the static BOXOnlineFileSystemView.getFile. copy and move treat
        // a null result as a failed operation.
        return BOXOnlineFileSystemView.getFile(id);
    }

    public void showProperties(FileListItem item) {
        // Don't do anything.
    }

    protected RenameAction createRenameAction() {
        // Every action factory here casts the login to BOXLogin to read its token, so a login of
        // another type throws ClassCastException.
        return new BOXOnlineRenameAction(((BOXLogin)onlineService.getLogin()).getAuth_token());
    }

    protected RenameAction.RenameListener createRenameListener(FileListItem item) {
        return new BOXOnlineRenameListener(item);
    }

    protected DeleteAction createDeleteAction() {
        return new BOXOnlineDeleteAction(((BOXLogin)onlineService.getLogin()).getAuth_token());
    }

    protected DeleteAction.DeleteListener createDeleteListener(FileListItem item) {
        return new BOXOnlineDeleteListener(item);
    }

    /**
     * Only uploadFinished changes anything. The other upload callbacks are empty.
     */
    public void uploadPrepared(TransferEvent te) {
        
    }

    public void uploadStarted(TransferEvent te) {
        
    }

    public void uploadFailed(TransferEvent te, int errorCode) {
      
    }

    public void uploading(TransferEvent te) {
        
    }
    
    public void uploadFinished(TransferEvent te) {
        // The uploaded file is cached under its parent folder in every case. The visible list is
        // updated only when that parent's path equals the current directory's path.
        final IFile file = te.getCurrentDestFile();
        if (file != null && listView != null) {
            OnlineFileSystemView fsv = (OnlineFileSystemView) listView.getFileSystemView();
            fsv.cacheFile(file.getParentIFile(), file);
            String webtopCurrentDir = listView.currentDir.getPath();
            String destDirPath = file.getParentIFile().getPath();
            if (webtopCurrentDir.equals(destDirPath)) {
                // Changes the list from the handler's thread. listView is checked again there
                // because the runnable runs later. The containsFile check keeps an already listed
                // name from being added twice.
                msgHandler.post(new Runnable() {
                    public void run() {
                        if (listView != null && !listView.containsFile(file.getName())) {
                            listView.updateFile(file);
                            listView.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    
    }
    
    public void uploadCancelled(TransferEvent te) {
        
    }
    
    @Override
    protected DownloadAction.DownloadListener createDownloadListener(FileListItem item) {
        // Goes to the two-argument form with isDirectDownload set to false.
        return createDownloadListener(item, false);
    }
    
    @Override
    protected DownloadAction.DownloadListener createDownloadListener(FileListItem item, boolean isDirectDownload) {
        return new BOXOnlineDownloadListener(item, isDirectDownload);
    }
    
    public void copy(FileListItem item, Intent data) {
        // The chosen folder id comes back in the chooser result's selected_id extra.
        String destDirId = data.getStringExtra("selected_id");
        IFile destDir =  getIFile(destDirId);
        
        // An id that resolves to no folder is reported through the copy listener with error code
        // 0. That code falls through to the generic copy-failed toast. No action is started.
        if (destDir == null) {
            IFile srcFile = item.file;
            CopyEvent event = new CopyEvent(srcFile, destDir);
            CopyAction.CopyListener listener = createCopyListener(item);
            if (listener != null) {
                listener.copyFailed(event, 0);
            }
        } else {
            super.copy(item, data);
        }
    }
    
    @Override
    protected CopyAction createCopyAction() {
        return new BOXOnlineCopyAction(((BOXLogin)onlineService.getLogin()).getAuth_token());
    }

    @Override
    protected CopyAction.CopyListener createCopyListener(FileListItem item) {
        return new BOXOnlineCopyListener(item);
    }

    public void move(FileListItem item, Intent data) {
        IFile orgFile = item.file;
        String id = data.getStringExtra("selected_id");
        
        // Moving into the folder the item already sits in is caught by comparing the parent's id
        // with the chosen id, and only a toast is shown.
        if (orgFile.getParentIFile().getId().equals(id)) {
            msgHandler.showToast(R.string.msg_same_directory);
        } else {
            IFile destFile = getIFile(id);
            
            // As in copy, an unknown destination becomes moveFailed with code 0, which shows the
            // generic move-failed toast.
            if (destFile == null) {
                MoveAction.MoveListener listener = createMoveListener(item);
                if (listener != null) {
                    listener.moveFailed(new MoveEvent(item.file, destFile), 0);
                }
            } else {
                // Is file or direcotry can move?
                if((orgFile.isDirectory()) && (isCorrectDirectory(orgFile, destFile) == false)) {
                    // Can't move it if the direction contains itself at destination.
                    msgHandler.showToast(R.string.msg_cannot_move);
                } else {
                    // Only reached for a plain file, or for a folder whose destination is not
                    // inside itself.
                    super.move(item, data);
                }
            }
        }
    }

    @Override
    protected MoveAction createMoveAction() {
        return new BOXOnlineMoveAction(((BOXLogin)onlineService.getLogin()).getAuth_token());
    }

    @Override
    protected MoveAction.MoveListener createMoveListener(FileListItem item) {
        return new BOXOnlineMoveListener(item);
    }
    
    @Override
    protected NewFolderAction createNewFolderAction() {
        return new BOXOnlineNewFolderAction(((BOXLogin)onlineService.getLogin()).getAuth_token());
    }
    @Override
    protected NewFolderAction.NewFolderListener createNewFolderListener() {
        // The adapter is its own new-folder listener, so the newFolder* callbacks below receive
        // this action's events.
        return this;
    }
    
    public void newFolderStarted(NewFolderEvent e) {
        msgHandler.showProgressDialog(R.string.msg_processing, null);
    }
    
    public void newFolderFailed(NewFolderEvent e, int errorCode) {
        // Code 1 means the connection was refused. Any other code gets the generic new-folder
        // failure toast.
        if (errorCode == 1) {
            msgHandler.showToast(R.string.msg_connection_refused);
        } else {
            msgHandler.showToast(R.string.msg_newfolder_failed);
        }
        msgHandler.hideProgressDialog();
    }
    
    public void newFolderFinished(NewFolderEvent e) {
        // The new folder's parent is set to the event's source file, taken as the folder it was
        // created in, before it is cached under that parent. cacheFile reads the parent through
        // getParentIFile, so the order matters.
        final BOXOnlineFile boxFile = (BOXOnlineFile) e.getNewFolder();
        boxFile.setParent((BOXOnlineFile) e.getSrcFile());
        OnlineFileSystemView fsv = (OnlineFileSystemView) listView
                .getFileSystemView();
        fsv.cacheFile(boxFile.getParentIFile(), boxFile);
        // updateFile adds the folder to the visible list on the handler's thread. The progress
        // dialog and toast are handled right away rather than inside the runnable.
        msgHandler.post(new Runnable(){
            public void run() {
                listView.updateFile(boxFile);
                listView.notifyDataSetChanged();
            }
        });
        msgHandler.hideProgressDialog();
        msgHandler.showToast(R.string.msg_newfolder_completed);
    }
    
    /**
     * Opens the share screen with the file name. Its result, request 8, comes back to share(item,
     * data).
     */
    private void share(FileListItem item) {
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("filename", item.file.getName());
        activity.startActivityForResult(intent, 8);
    }
    
    public void share(FileListItem item, Intent data) {
        // The screen returns the recipient list and message as extras. An empty list means nothing
        // is shared.
        ArrayList<String> emailList = data.getStringArrayListExtra("return_email_list");
        if(emailList.size() > 0){
            String message = data.getStringExtra("return_email_massage");
            share(item, emailList, message, new BOXOnlineShareListener(item));
        }
    }
    
    /**
     * Runs a Box share action on a background thread. The caller's listener reports progress, and
     * a second listener takes the thread out of actionThreadList when sharing ends.
     */
    public void share(FileListItem item, ArrayList<String> emailList, String message, BOXOnlineShareAction.ShareListener shareListener) {
        BOXOnlineShareAction action = new BOXOnlineShareAction(((BOXLogin)onlineService.getLogin()).getAuth_token());
        // The thread is created first but started only after both listeners and all inputs are
        // set.
        final Thread t = createOnBackgroundThread(action);
        action.addShareListener(shareListener);
        
        // Drops the worker thread from the list once sharing ends.
        BOXOnlineShareAction.ShareListener removeThreadListener = new BOXOnlineShareAction.ShareListener() {
            
            public void shareStarted(IFile srcFile) {
                // Do nothing
            }
            
            public void shareFinished(IFile srcFile) {
                actionThreadList.remove(t);
            }
            
            public void shareFailed(IFile srcFile, int errorCode) {
                actionThreadList.remove(t);
            }
        };
        
        action.addShareListener(removeThreadListener);
        
        action.setSrcFile(item.file);
        action.setEmailList(emailList);
        action.setMessage(message);
        // The thread joins the list before it starts, so the removal in shareFinished or
        // shareFailed cannot run before it has been added.
        actionThreadList.add(t);

        t.start();
    }

    /**
     * Stores what openFile needs. The call must come before the download whose finish triggers
     * openFile.
     */
    public void setFileInfo(FileListItem item, String path, String action, boolean isOnlineFile) {
        this.item = item;
        this.path = path;
        this.isOnlineFile = isOnlineFile;
        this.action = action;
    }
    
    /**
     * Clears only the token, action and destination id. item, path and isOnlineFile keep their
     * values.
     */
    public void releaseData() {
        authToken = null;
        action = null;
        destinationId = 0L;
    }
    
    /**
     * Opens the downloaded copy at path in an activity of this app. Supported extensions are sent
     * as ACTION_EDIT with the app's own category, and anything else as ACTION_VIEW. The extras
     * carry the Box context: token, destination id, file name, and the parent folder's id as the
     * destination path.
     */
    public void openFile() {
        if (isOnlineFile) {
            // The extension comes from the file name part of path. The same extension drives both
            // the supported-format test and the MIME type lookup.
            String extension = UploadUtil.getExtensionFromFileName(UploadUtil.getFileNameFromPath(path));
            boolean isSupportedFormat = ProductUtils.isSupportedExtension(extension);
            
            String type = MimeTypeMapper.getMimeTypeFromExtension(extension);
            
            String intentAction = isSupportedFormat ? Intent.ACTION_EDIT : Intent.ACTION_VIEW;
            Intent intent = new Intent(intentAction);            
            intent.putExtra("conditino", "boxnet");
            intent.putExtra(UploadUtil.UID, authToken);
            intent.putExtra(UploadUtil.DID, destinationId);
            intent.putExtra(UploadUtil.VALIDATION_KEY, "");
            intent.putExtra(UploadUtil.CONNECTION_ID_VALUE, "");
            intent.putExtra(UploadUtil.FILE_NAME, (item).file.getName());
            intent.putExtra(UploadUtil.IS_ONLINE_FILE, true);
            
            // The destination path extra holds the parent folder's Box id, not a filesystem path.
            String ID = (item).file.getParentIFile().getId();
            intent.putExtra(UploadUtil.DESTINATION_PATH, ID);
            intent.putExtra(UploadUtil.IS_DIRECTORY, (item).file.isDirectory());
            intent.putExtra(UploadUtil.DOMAIN_URL, "");
            intent.putExtra(UploadUtil.ORIGINAL_PATH, path);
            
            // LocalFile is passed to Uri.fromFile, so it is a java.io.File. The second argument
            // true limits each permission to the owner.
            LocalFile file = new LocalFile(path);
            file.setReadable(true, true);
            file.setWritable(true, true);
            file.setExecutable(true, true);
            Uri uri = Uri.fromFile(file);

            intent.setDataAndType(uri, type);
            if (isSupportedFormat) {
                intent.addCategory("com.tf.intent.category.DEFAULT");
            }
            
            try {
                // setPackage keeps the intent inside this app. If no activity matches, the
                // exception is printed and nothing else happens.
                intent.setPackage(activity.getPackageName());
                activity.startActivityForResult(intent, 15);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public void onClick(View v) {
        // Toolbar handler. Rename, copy, move, delete, download and share need a current item and
        // do nothing without one. New folder, refresh and sort always act.
        FileListItem item = listView.getCurrentItem();

        switch (v.getId()) {
            case R.id.top_menu_rename:
                if (item != null) {
                    activity.showDialog(7);
                }
                break;
    
            case R.id.top_menu_copy:
                if (item != null) {
                    Intent i = ManagerUtils.createIntentForDiectoryChooser("boxnet", activity.getString(R.string.copy_title));
                    i.setPackage(activity.getPackageName());
                    activity.startActivityForResult(i, 3);
                }
                break;
    
            case R.id.top_menu_move:
                if (item != null) {
                    Intent i = ManagerUtils.createIntentForDiectoryChooser("boxnet", activity.getString(R.string.move_title));
                    i.setPackage(activity.getPackageName());
                    activity.startActivityForResult(i, 2);
                }
                break;
    
            case R.id.top_menu_delete:
                if (item != null) {
                    showConfirmDeleteDialog();
                }
                break;
    
            case R.id.top_menu_new_folder:
                activity.showDialog(6);
                break;
    
            case R.id.top_menu_refresh:
                // Refresh reloads the directory that is already shown.
                listView.changeDirectory(listView.currentDir);
                break;
    
            case R.id.top_menu_sort:
                activity.showDialog(1);
                break;
                
            case R.id.top_menu_download:
                if (item != null) {
                    download(item);
                }
                break;
            case R.id.top_menu_share:
                if (item != null) {
                    share(item);
                }
                break;
        }
    }
    
    /**
     * Download listener that also registers the saved file with media storage and opens it
     * afterwards.
     */
    class BOXOnlineDownloadListener extends OnlineDownloadListener {
        
        public BOXOnlineDownloadListener(FileListItem item) {
            super(item);
        }
        
        public BOXOnlineDownloadListener(FileListItem item, boolean isDirectDownload) {
            super(item, isDirectDownload);
        }
        
        public void downloadFinished(TransferEvent te) {
            super.downloadFinished(te);
            // The destination is cast to java.io.File. A directory is not registered with media
            // storage, but it is still opened when isOnlineFile is set.
            File file = (File) te.getCurrentDestFile();
            if (file != null) {
                if (!file.isDirectory()) {
                    MediaFileUtils.updateNewMediaFile(activity, file);
                }
                if (isOnlineFile) {
                    openFile();
                }
            }
        }
        
    }
    
    /**
     * Delete listener that also evicts the deleted file from the online cache.
     */
    class BOXOnlineDeleteListener extends OnlineDeleteListener {
        
        public BOXOnlineDeleteListener(FileListItem item) {
            super(item);
        }

        /**
         * Callback function of a delete action when it finished.
         * 
         * @param e Event of delete action.
         */
        public void deleteFinished(DeleteEvent e) {
            IFile file = e.getSrcFile();
            OnlineFileSystemView fsv = (OnlineFileSystemView) listView
                    .getFileSystemView();
            // The cache entry is removed before the base class handles completion.
            fsv.removeCacheFile(file);
            super.deleteFinished(e);
            
        }
    }
    
    /**
     * Shows progress while a rename runs. On success it renames both the file object and the list
     * row. On failure it reports the error.
     */
    class BOXOnlineRenameListener implements RenameAction.RenameListener{
        private FileListItem item;
    
        public BOXOnlineRenameListener(FileListItem item) {
            this.item = item;
        }
    
        public void renameStarted(RenameEvent e) {
            msgHandler.showProgressDialog(R.string.msg_processing, null);
        }
    
        public void renameFailed(RenameEvent e, int errorCode) {
            // Posts a redraw of the list before showing the error.
            msgHandler.post(new Runnable() {
                public void run() {
                    listView.notifyDataSetChanged();
                }
            });
            
            // Code 1 is refused connection, 404 is not found, and 2 is a lost session, which also
            // logs out. 31 and all other codes show the msg_upload_failed toast.
            if (errorCode == 1) {
                msgHandler.showToast(R.string.msg_connection_refused);
            } else if (errorCode == 404) {
                errorNotFound(item);
            } else if (errorCode == 2) {
                msgHandler.showToast(R.string.msg_loggedout_from_server);
                onlineService.logout();
            } else if (errorCode == 31) {
                msgHandler.showToast(R.string.msg_upload_failed);
            } else {
                msgHandler.showToast(R.string.msg_upload_failed);
            }
            msgHandler.hideProgressDialog();
        }
    
        public void renameFinished(RenameEvent e) {
            BOXOnlineFile srcFile = (BOXOnlineFile) e.getSrcFile();
            String renameTo = e.getRenameTo();
            // Both the file object and the list row's name are updated. The list is then re-sorted
            // so its order follows the new name.
            srcFile.setName(renameTo);
            item.name = renameTo;
            msgHandler.post(new Runnable() {
                public void run() {
                    listView.sort();
                    listView.notifyDataSetChanged();
                }
            });
            msgHandler.hideProgressDialog();
            msgHandler.showToast(R.string.msg_rename_completed);
        }
    }

    /**
     * Move listener. Its progress dialog can be cancelled through cancelListener.
     */
    class BOXOnlineMoveListener implements MoveAction.MoveListener {
        private FileListItem item;
    
        public BOXOnlineMoveListener(FileListItem item) {
            this.item = item;
        }
    
        public void moveStarted(MoveEvent e) {
            msgHandler.showProgressDialog(R.string.msg_processing, cancelListener);
        }
    
        public void moveFailed(MoveEvent e, int errorCode) {
            // Code 6 is reported as a cancelled move. 1, 404 and 2 are handled as in rename.
            if (errorCode == 1) {
                msgHandler.showToast(R.string.msg_connection_refused);
            } else if (errorCode == 404) {
                errorNotFound(item);
            } else if (errorCode == 2) {
                msgHandler.showToast(R.string.msg_loggedout_from_server);
                onlineService.logout();
            } else if (errorCode == 6) {
                msgHandler.showToast(R.string.msg_move_cancelled);
            } else {
                msgHandler.showToast(R.string.msg_move_failed);
            }
            msgHandler.hideProgressDialog();
        }
    
        public void moveFinished(MoveEvent e) {
            IFile destFile = e.getDestFile();
            OnlineFileSystemView fsv = (OnlineFileSystemView) listView.getFileSystemView();
            // The moved entry is removed from the cache under its old parent, taken from the item,
            // and added under the destination's parent.
            fsv.removeCacheFileFrom((item).file.getParentIFile(), destFile);
            fsv.cacheFile(destFile.getParentIFile(), destFile);
            msgHandler.post(new Runnable() {
                public void run() {
                    // The item always leaves the current list, since the current folder is its old
                    // parent. showEmptyView runs so a folder left empty can show its empty state.
                    listView.removeItem(item);
                    listView.notifyDataSetChanged();
                    listView.showEmptyView();
                }
            });
    
            msgHandler.hideProgressDialog();
            msgHandler.showToast(R.string.msg_move_completed);
        }
    
        public void movePrepared(MoveEvent e) {
            // Don't do anything
        }
    
        public void moving(MoveEvent e) {
            // Don't do anything
        }
    }
    
    /**
     * Copy listener. Every toast it shows gets delayMil as a second argument.
     */
    class BOXOnlineCopyListener implements CopyAction.CopyListener {
        private FileListItem item;
        /**
         * The 2000 passed to every showToast call in this listener.
         */
        private long delayMil = 2000;
        
        public BOXOnlineCopyListener(FileListItem item) {
            this.item = item;
        }
        
        public void copyStarted(CopyEvent e) {
            msgHandler.showProgressDialog(R.string.msg_processing, cancelListener);
        }
        
        public void copyFailed(CopyEvent e, int errorCode) {
            // Besides the shared codes 1, 404, 2 and 6, code 41 means the name is already in use
            // and 42 means the same node. Code 0, sent by copy for an unknown folder, gets the
            // generic toast.
            if (errorCode == 1) {
                msgHandler.showToast(R.string.msg_connection_refused, delayMil);
            } else if (errorCode == 404) {
                errorNotFound(item);
            } else if (errorCode == 2) {
                msgHandler.showToast(R.string.msg_loggedout_from_server, delayMil);
                onlineService.logout();
            } else if (errorCode == 6) {
                msgHandler.showToast(R.string.msg_copy_cancelled, delayMil);
            } else if (errorCode == 41) {
                msgHandler.showToast(R.string.msg_copy_failed_name_in_used, delayMil);
            } else if (errorCode == 42) {
                msgHandler.showToast(R.string.msg_copy_failed_same_node, delayMil);
            } else {
                msgHandler.showToast(R.string.msg_copy_failed, delayMil);
            }
            msgHandler.hideProgressDialog();
        }
        
        public void copyItem(CopyEvent e) {
            // Don't do anything for now
        }

        public void copyCanceled(CopyEvent e) {
            // Don't do anything for now
        }

        public void copying(CopyEvent e) {
            // Don't do anything for now
        }

        public void copyPrepared(CopyEvent e) {
            // Don't do anything for now
        }

        public void copyFinished(final CopyEvent e) {
            final IFile destFile = e.getDestFile();
            IFile destDir = e.getDestDir();
            OnlineFileSystemView fsv = (OnlineFileSystemView) listView.getFileSystemView();
            // The copy is cached under its parent whether or not it is visible.
            fsv.cacheFile(destFile.getParentIFile(), destFile);
            // The list is updated only when the destination directory's name equals the current
            // directory's name. containsFile then keeps the same name from being listed twice.
            if (destDir.getName().equals(listView.currentDir.getName())) {
                msgHandler.post(new Runnable() {
                    public void run() {
                        if (!listView.containsFile(destFile.getName())) {
                            listView.updateFile(destFile);
                            listView.notifyDataSetChanged();
                        } 
                    }
                });
            }
        
            msgHandler.hideProgressDialog();
            msgHandler.showToast(R.string.msg_copy_completed, delayMil);
        }
    }

    /**
     * Share listener that shows progress and reports the outcome.
     */
    class BOXOnlineShareListener implements BOXOnlineShareAction.ShareListener{
        private FileListItem item;
        
        public BOXOnlineShareListener(FileListItem item){
            this.item = item;
        }
        
        public void shareStarted(IFile srcFile) {
            msgHandler.showProgressDialog(R.string.msg_processing, null);
        }

        public void shareFailed(IFile srcFile, int errorCode) {
            // Codes 1, 404 and 2 are handled as in the other listeners. Any other code gets the
            // generic share-failed toast.
            if (errorCode == 1) {
                msgHandler.showToast(R.string.msg_connection_refused);
            } else if (errorCode == 404) {
                errorNotFound(item);
            } else if (errorCode == 2) {
                msgHandler.showToast(R.string.msg_loggedout_from_server);
                onlineService.logout();
            } else {
                msgHandler.showToast(R.string.msg_share_failed);
            }
            msgHandler.hideProgressDialog();
        }

        /**
         * Closes the progress dialog and confirms. The thread bookkeeping is done by the second
         * listener added in share.
         */
        public void shareFinished(IFile srcFile) {
            msgHandler.hideProgressDialog();
            msgHandler.showToast(R.string.msg_share_completed);
        }
    }

}
