/*
 * Handles user actions on the recent-files list. These are opening an entry through an intent,
 * removing entries from the recent-files content provider and the list, and deleting the
 * underlying files. openFile and delete first pass each item through checkValidFileItem, which
 * drops entries whose file is gone. removeItem marks the provider row with state 2, removes the
 * item from the list adapter and reinitializes the list. Opening a supported document may insert a
 * provider row holding a start intent aimed at StartDocActivity. Deletion runs through
 * LocalDeleteAction, whose LocalDeleteListener drives the progress dialog and list refresh, while
 * cancelListener cancels the inherited currentAction.
 */
package com.tf.thinkdroid.manager.recent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.provider.RecentFilesProvider;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.MarketUtils;
import com.tf.thinkdroid.common.util.MimeTypeMapper;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.manager.FileActionAdapter;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.FileListView;
import com.tf.thinkdroid.manager.ManagerUtils;
import com.tf.thinkdroid.manager.MediaFileUtils;
import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.action.CopyAction;
import com.tf.thinkdroid.manager.action.DeleteAction;
import com.tf.thinkdroid.manager.action.MoveAction;
import com.tf.thinkdroid.manager.action.NewFolderAction;
import com.tf.thinkdroid.manager.action.RenameAction;
import com.tf.thinkdroid.manager.action.event.DeleteEvent;
import com.tf.thinkdroid.manager.action.local.LocalDeleteAction;
import com.tf.thinkdroid.manager.activity.StartDocActivity;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.local.LocalFileListItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecentFileActionAdapter extends FileActionAdapter {
    
    /**
     * Attached to the progress dialog that appears when a delete starts; cancelling the dialog
     * cancels whatever action the base class holds in currentAction, and does nothing when none is
     * set.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
    {
        @Override
        public void onCancel( DialogInterface dialog )           
        {
            Log.i(getClass().getSimpleName(), "onCancel : " + dialog );
            if( currentAction != null )
                currentAction.cancel();
        }        
    };
    
    private Activity activity;
    private MessageHandler msgHandler;
    /**
     * Must be set through setFileListView before removeItem, removeAll, deleteItem or a finished
     * delete touches the list.
     */
    private FileListView listView;    
    
    public RecentFileActionAdapter(Activity activity, MessageHandler msgHandler) {
        super();
        this.activity = activity;
        this.msgHandler = msgHandler;
    }

    public void setFileListView(FileListView listView) {
        this.listView = listView;
    }

    /**
     * Open file by intent
     */
    @Override
    public void openFile(FileListItem item, String action) {
        
        Log.i(activity.getPackageName(), "Open File : " + item.name );
        
        // Stops here when no SD card is present or the file no longer exists; in the second case
        // the entry has already been removed from the recent list.
        if( !checkValidFileItem(item) )  {
            return;
        }
        
        LocalFileListItem localItem = (LocalFileListItem)item;
        // Resolves the on-disk file with its actual letter case, so the intent URI and the stored
        // file_path match the name as listed in the directory.
        LocalFile file = getValidLocalFile( item.file );
        
        Intent intent = new Intent(action);  
        // Restricts intent resolution to activities inside this application package.
        intent.setPackage( activity.getPackageName() );
        
        boolean isDrm = localItem.drmContent != null;
        String ext;
        String mimeType;
        
        // DRM items are typed by the extension and MIME type recorded for the original content,
        // not by the name of the file on disk.
        if( isDrm )
        {
            ext = localItem.drmContent.orgExtension;
            mimeType = localItem.drmContent.orgMimeType;
        }
        else
        {
            ext = FileUtils.getExtension( file.getName() );
            mimeType = MimeTypeMapper.getMimeTypeFromExtension( ext );
        }       
        
        Uri uri = Uri.fromFile(file);               
            
        // An unknown extension falls back to the wildcard type, so setDataAndType always receives
        // a type.
        if( mimeType == null )
            mimeType = "*/*";                
        
        intent.setDataAndType(uri, mimeType );
        
        // isSuiteSupport starts equal to isSeltaTec and is then narrowed by licensing: the suite
        // license first, then, only if that fails, the license for the one product the extension
        // belongs to. For example, a calc extension without a suite license ends up with the
        // result of isValidCalcLicense.
        boolean isSeltaTec = ProductUtils.isSupportedExtension(ext);
        boolean isSuiteSupport = isSeltaTec; 
        
        if( isSeltaTec )
        {
            intent.addCategory("com.tf.intent.category.DEFAULT");
            isSuiteSupport = ManagerUtils.isValidSuiteLicense(activity);
            
            if( isSuiteSupport ) 
            {
                String startId = "";
                if( !startId.equalsIgnoreCase("") )
                    intent.addCategory("com.tf.intent.category.SUITE");
            }
            else if( ProductUtils.isCalcExtension(ext) )
                isSuiteSupport = ManagerUtils.isValidCalcLicense(activity);
            else if ( ProductUtils.isShowExtension(ext) )
                isSuiteSupport = ManagerUtils.isValidShowLicense(activity);
            else if ( ProductUtils.isWriteExtension(ext) )
                isSuiteSupport = ManagerUtils.isValidWriteLicense(activity);
        }
                   
        boolean useMSProduct = true;
        int code = 11;
        
        Log.i(activity.getPackageName(), "Open : " + intent);
        
        // Direct launch happens only for a supported extension with a valid license; a supported
        // extension without one sets useMSProduct to false and falls through to the chooser.
        if( isSeltaTec && isSuiteSupport ) 
        {
            try 
            {
                // HWP files need an installed Lordedor viewer, otherwise the purchase dialog is shown
                if( ProductUtils.isHwpExtension(ext))
                {                
                    // The intent is rebuilt as a plain ACTION_VIEW with no MIME type, category or
                    // package, so any installed app may match; this rebuilt intent is also the one
                    // recorded in the recent list further down.
                    intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.fromFile(file));
                    
                    PackageManager pm = activity.getPackageManager();  
                    List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
                    
                    // Stays true unless one of the two viewer packages checked below is among the
                    // resolved activities; an empty result also keeps it true.
                    boolean isShowPurchase = true;
                    if (!list.isEmpty()) 
                    {
                        // The scan stops at the first Lordedor viewer package found. Any other match
                        // leaves the purchase dialog pending.
                        for (ResolveInfo ri : list) 
                        {
                            if (ri.activityInfo.packageName.contains("kr.co.lordedor.hancomviewer")) 
                            {
                                isShowPurchase = false;
                                break;
                            }
                            else if (ri.activityInfo.packageName.contains("com.lordedor.office.hwp")) 
                            {
                                isShowPurchase = false;
                                break;
                            }
                            else 
                            {
                                isShowPurchase = true;
                            }
                        }
                    } else {
                        isShowPurchase = true;
                    }
                    if (isShowPurchase) {
                        // Returning here skips both the chooser and the recent-files record.
                        MarketUtils.showPurchaseDialog(activity, 4);
                        return;
                    }
                }
                
                activity.startActivityForResult(intent, code);
            } catch (ActivityNotFoundException e) {
                // A failed direct launch clears useMSProduct, which sends the same intent to the
                // chooser below and keeps the file out of the recent list.
                useMSProduct = false;
            }
        }
        else if( isSeltaTec )
        {
            useMSProduct = false;
        }
        
        // Reached for unsupported extensions, for a supported extension without a license, and
        // after a failed direct launch.
        if( !isSeltaTec || !useMSProduct ) 
        {  
            // chooser    
            Intent tmpIntent = Intent.createChooser(intent, activity.getText(R.string.open_title) );
            tmpIntent.putExtra("key_filename", file.getAbsolutePath());
            tmpIntent.putExtra("preview", false);
            tmpIntent.putExtra("sort_order", 2);            
            if( ProductUtils.isHwpExtension(ext) )
            {        
                // For these files the chooser and its extras are discarded and a bare ACTION_VIEW
                // intent is started instead, without the package restriction.
                tmpIntent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
            }
            else
            {
                tmpIntent.setPackage( activity.getPackageName() );
            }
            
            try {          
                activity.startActivityForResult(tmpIntent, code);
            } catch (ActivityNotFoundException e) {
                // A missing handler is only logged; useMSProduct keeps its value, so the recording
                // step below still runs for a pdf opened this way.
                Log.e("RECENT", e.getMessage() );
            }            
        }
        
        // Worked case: for a pdf that ProductUtils does not report as supported, isSeltaTec is
        // false and useMSProduct stays true, so after the chooser starts, the file is recorded
        // with the pdf icon.
        boolean isPdf = ext.equalsIgnoreCase("pdf");

        // Only files that were launched directly, or pdf files, are written to the recent-files
        // provider.
        if( useMSProduct && (isSeltaTec || isPdf) ) {
            
            int drawable = -1;
            int pdfDrawable = R.drawable.ic_file_pdf_32;
            int state = 1;
            
            if( ProductUtils.isCalcExtension(ext) ) {
                drawable = R.drawable.ic_file_xls_32;                
            }
            else if( ProductUtils.isWriteExtension(ext) ) {
                drawable = R.drawable.ic_file_doc_32;                
            }
            else if( ProductUtils.isShowExtension(ext) ) {
                drawable = R.drawable.ic_file_ppt_32;
            }  
            else if( isPdf ) {
                drawable = pdfDrawable;
            }
            
            ContentValues values = new ContentValues();
            values.put( "name", item.name );        
            values.put( "description", item.description );
            
            // icon_resource is left out when no icon matched, such as a supported extension that
            // is neither calc, write, show nor pdf.
            if( drawable != -1 )
                values.put( "icon_resource", drawable );
            
            values.put( "file_path", file.getPath() );
            
            // The stored intent is a copy of the launch intent redirected to StartDocActivity and
            // serialized with toURI, so the entry can be relaunched through that activity.
            Intent startIntent = new Intent(intent);
            startIntent.setClass(activity, StartDocActivity.class);
            values.put( "intent", startIntent.toURI() );
            values.put( "state", state );       
            activity.getContentResolver().insert(
                    RecentFilesProvider.getContentUri(activity), values);
        }                
    }
    
    /**
     * check valid file
     */
    private boolean checkValidFileItem( FileListItem item )
    {        
        // check sdcard
        if( ManagerUtils.isSdPresent() )
        {
            LocalFile file = (LocalFile)item.file;
            if( !file.exists() )
            {
                String msg = String.format(activity.getString(R.string.msg_file_not_found),
                        file.getName() );
                msgHandler.showToast(msg);  
                
                // A missing file is dropped from the list and marked in the provider; removeItem
                // then shows its remove-success toast after the not-found one.
                removeItem(item);
            }
            else
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Looks up the file in its parent directory, comparing paths case-insensitively.
     */
    private LocalFile getValidLocalFile( IFile iFile )
    {
        // Scans the parent directory's entries and returns the first whose path equals the item
        // path ignoring case, rebuilt from the listed path; returns null when nothing matches.
        File file = new File( iFile.getParentIFile().getPath() );
        for( File tmp : file.listFiles() )
        {
            if( tmp.getPath().equalsIgnoreCase( iFile.getPath() ) )
            {
                return new LocalFile( tmp.getPath() );
            }
        }
        
        return null;
    }
   
    /**
     * check expired
     */
    private boolean isDrmExpired( LocalFileListItem item )
    {
        // True only for items carrying DRM content whose isValid flag is false; items without DRM
        // content are never expired.
        return item.drmContent != null && !item.drmContent.isValid; 
    }  
    
    /**
     * @see com.tf.thinkdroid.manager.FileActionAdapter#getIFile(java.lang.String)
     */
    @Override
    protected IFile getIFile(String path) {
        return new LocalFile(path);
    }

    /**
     * should override delete method
     */
    @Override
    public void delete(FileListItem item)
    {
        // Only existing files on a present SD card reach the base delete; a missing one is removed
        // from the recent list instead.
        if( checkValidFileItem(item) )
          super.delete(item);
    } 
    
    /**
     * delete items
     */
    public void deleteItems(ArrayList<FileListItem> items) {
        // Each item is validated and deleted on its own, so one missing file does not stop the
        // rest.
        Iterator<FileListItem> itrdel = items.iterator();
        while (itrdel.hasNext()) {
            FileListItem del = itrdel.next();
            delete(del);
        }
    }

    /**
     * create local delete action
     */
    @Override
    protected DeleteAction createDeleteAction() {
        return new LocalDeleteAction();
    }

    /**
     * create local delete listener
     */
    @Override
    protected DeleteAction.DeleteListener createDeleteListener(FileListItem item) {
        // Binds the listener to the item whose row it removes once the delete finishes.
        return new LocalDeleteListener(item);
    }
    
    /**
     * Just remove contents in RecentFiles DB
     */
    public void removeAll()
    {
        // Items are copied out first because removeItem shrinks the adapter and reinitializes the
        // list, so removing while indexing up to getCount would skip entries. Only provider rows
        // are marked; files on disk stay.
        ArrayList<FileListItem> removeItems = new ArrayList<FileListItem>();
        for( int i = 0 ; i < listView.getCount() ; i++ )
        {
            removeItems.add(listView.getAdapter().getItem(i));
        }

        for( FileListItem item : removeItems )
        {
           removeItem(item);
        }
    }
    
    /**
     * REMOVE Recent Files
     */
    public void removeItem( FileListItem item )
    {
        // A null item is ignored. The order is: mark the provider row, drop the adapter entry,
        // reinitialize the list, then toast; removeAll therefore shows one toast per item.
        if( item != null )
        {
            removeRecentFile(item);
            deleteItem(item);
            listView.initialize(null);
            msgHandler.showToast(R.string.msg_remove_success);
        }
    }
    
    /**
     * remove item from the list
     */
    public void deleteItem( FileListItem item )
    {
        listView.getAdapter().remove(item);
        listView.notifyDataSetChanged();
    }
    
    /**
     * mark item as removed in DB
     */
    private boolean removeRecentFile( FileListItem item )
    {
        ContentValues cv = new ContentValues();
        // Rows are marked with state 2 rather than deleted; every row whose file_path equals the
        // item path is updated, and the result is true when at least one row changed.
        cv.put("state", 2);
        int nRow = activity.getContentResolver().update(RecentFilesProvider.getContentUri(activity), cv, 
                "file_path=?", new String[] { item.file.getPath() });

        return nRow > 0 ? true : false;
    }
    
    /**
     * Receives the delete lifecycle for one list item: started, then a call per deleted file, then
     * finished or failed.
     */
    private class LocalDeleteListener implements DeleteAction.DeleteListener {

        private FileListItem item;
        
        public LocalDeleteListener(FileListItem item) {
            this.item = item;
        }        
        
        @Override
        public void deleteStarted(DeleteEvent e) {
             msgHandler.showProgressDialog( R.string.msg_processing, cancelListener );        
        }

        @Override
        public void deleteItem(DeleteEvent e) {           
            IFile file = e.getCurrentFile();
            LocalFile localFile = (LocalFile) file;
            // Each file the action deletes is also passed, with the activity, to
            // MediaFileUtils.deleteMediaFile.
            MediaFileUtils.deleteMediaFile(activity, localFile);
        }

        @Override
        public void deleteFailed(DeleteEvent e, int errorCode) {
            msgHandler.hideProgressDialog();
            
            // Error code 6 gets the cancelled message; every other code gets the generic failure
            // message.
            switch(errorCode) {
            case 6:
                msgHandler.showToast(R.string.msg_delete_cancelled);
                break;
            default:
                msgHandler.showToast(R.string.msg_delete_failed);               
            }            
        }

        @Override
        public void deleteFinished(DeleteEvent e) {
            // The list update is posted to the message handler and runs later on its thread, after
            // the dialog is hidden and the toast below is shown.
            msgHandler.post(new Runnable() {
                @Override
                public void run() {  
                    listView.removeItem(item);
                    listView.notifyDataSetChanged();
                    listView.showEmptyView();
                }
            });
            msgHandler.hideProgressDialog();
            msgHandler.showToast(R.string.msg_delete_completed);
        }        
    }   
    
    /**
     * Rename, move, copy, new folder and properties have no implementation for recent files: these
     * factories return null and showProperties does nothing.
     */
    @Override
    protected RenameAction createRenameAction() { return null; }

    @Override
    protected com.tf.thinkdroid.manager.action.RenameAction.RenameListener createRenameListener(
            FileListItem item) { return null; }

    @Override
    public void showProperties( FileListItem item ) { }

    @Override
    protected MoveAction createMoveAction() { return null; }

    @Override
    protected MoveAction.MoveListener createMoveListener(FileListItem item) { return null; }

    @Override
    protected CopyAction createCopyAction() { return null; }

    @Override
    protected CopyAction.CopyListener createCopyListener(FileListItem item) { return null; }

    @Override
    protected NewFolderAction createNewFolderAction() { return null; }

    @Override
    protected NewFolderAction.NewFolderListener createNewFolderListener() { return null; }
}
