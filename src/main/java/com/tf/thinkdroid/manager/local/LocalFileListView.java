/*
 * Lists the local file system in a FileListView and acts as its own file system view.
 * changeDirectory checks the target, listFiles starts a LocalListFilesAction on a background
 * thread, and listFilesFinished turns the returned files into items. It then hands them to the UI
 * thread to fill, sort and refresh the list. Hidden files are filtered unless the preference says
 * otherwise, and the sort order and working directory are kept in ManagerPreferences. A
 * multi-select flag lets the adapter show checkboxes and report selection.
 */
package com.tf.thinkdroid.manager.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.manager.FileActionAdapter;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.FileListView;
import com.tf.thinkdroid.manager.ListArrayAdapter;
import com.tf.thinkdroid.manager.ManagerEnvironment;
import com.tf.thinkdroid.manager.ManagerPreferences;
import com.tf.thinkdroid.manager.ManagerUtils;
import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.action.ListFilesAction;
import com.tf.thinkdroid.manager.action.event.ListFilesEvent;
import com.tf.thinkdroid.manager.action.local.LocalListFilesAction;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.IFileFilter;
import com.tf.thinkdroid.manager.file.IFileSystemView;
import com.tf.thinkdroid.manager.file.local.LocalFile;

import java.util.ArrayList;

public class LocalFileListView extends FileListView implements ListFilesAction.ListFilesListener, IFileSystemView{
    
    /**
     * Passed in by subclasses; LocalDirectoryListView always gives -1.
     */
    protected int type;
    protected MessageHandler msgHandler;
    protected boolean multiSelect = false;

    /**
     * This method is a constructor of LocalFileListView class.
     *
     * @param context
     * @param msgHandler
     */
    public LocalFileListView(Context context, MessageHandler msgHandler) {
        super(context);
        this.msgHandler = msgHandler;
    }
    
    public LocalFileListView(Context context, MessageHandler msgHandler, int type) {
        this(context, msgHandler);
        this.type = type;
    }
    
    @Override
    protected IFile createRootDir() {
        return ManagerEnvironment.getLocalRootFile();
    }
    
    @Override
    protected int getSortBy() {
        // Sort order is stored per file source; "local" selects the one for this browser.
        return ManagerPreferences.getInstance(getContext()).getSortBy("local");
    }
    
    @Override
    protected IFileFilter getFileFilter(){
        return new IFileFilter(){

            public boolean accept(IFile file) {
                LocalFile f = (LocalFile) file;   
                boolean showHidden = ManagerPreferences.getInstance(getContext()).showHiddenFiles();
                // With the preference on every file passes; otherwise a file must pass both the
                // File hidden check and ManagerUtils.isHiddenFile. The preference is reread for
                // each file.
                return showHidden || (!f.isHidden() && !ManagerUtils.isHiddenFile(f.getPath()));
            }};
    }
    
    @Override
    protected IFileSystemView createFileSystemView(){
        // The view itself serves listFiles, so the base class lists directories through this
        // class.
        return this;
    }

    /** 
     * {@inheritDoc}
     */
    public void listFiles(IFile parent, IFileFilter filter){
        ListFilesAction action = new LocalListFilesAction();
        action.setParent(parent);
        action.setFileFilter(filter);
        action.addListFilesListener(this);
        
        // The listing runs off the UI thread and reports back through the listener methods below,
        // ending in listFilesFinished.
        Thread t = FileActionAdapter.createOnBackgroundThread(action);
        
        t.start();
    }
        
    @Override
    public void changeDirectory(IFile IFile){
        // Paths compare case-insensitively, and a match is replaced by the ROOT_DIR object itself
        // so later identity checks against ROOT_DIR hold.
        if (IFile.getPath().equalsIgnoreCase(ROOT_DIR.getPath()))
            IFile = ROOT_DIR;
        // if current dir is virtual root, set property to real root path.
        // and set file to virtual root.
        else if (currentDir != null && ManagerEnvironment.confirmLocalRootDir(currentDir.getPath(), IFile.getPath()))
            IFile = ROOT_DIR;
        
        hideContextMenu();
        
        LocalFile file = (LocalFile) IFile;
        // A missing directory shows a toast and falls back to the root; a missing root only shows
        // the toast.
        if (!file.exists()){
            String msg = String.format(getContext().getString(
                    R.string.msg_file_not_found), IFile.getName());
            msgHandler.showToast(msg);
            
            // Stops the fallback from recursing forever when ROOT_DIR itself is missing.
            if (IFile != ROOT_DIR) {
                changeDirectory(ROOT_DIR);
            }
        }else{
            super.changeDirectory(IFile);
            // Only a directory that exists is saved as the working directory.
            ManagerPreferences.getInstance(getContext()).setLocalWorkingDirectory(IFile.getPath());
        }
    }
    
    @Override
    public FileListItem createFileListItem() {
        return new LocalFileListItem();
    }
    
    @Override
    public FileListItem createFileItem(IFile file){
        // The cast holds as long as the base item comes from createFileListItem, which returns a
        // LocalFileListItem here.
        LocalFileListItem item = (LocalFileListItem) super.createFileItem(file);
        updateDrmContent(item);
        return item;
    }
    
    public void updateDrmContent(LocalFileListItem item) {
        if (item.file.isDirectory()) {
            return;
        }
    }
    
    protected Bitmap getThumbnail(IFile file){
        return null;
    }

    @Override
    protected ListArrayAdapter<FileListItem> createFileListAdapter(){
        return super.createFileListAdapter();
    }
    
    @Override
    public void showEmptyView(){
        super.showEmptyView();
        
        // The label tells a missing SD card apart from an empty folder.
        TextView textView = (TextView) getEmptyView().findViewById(R.id.empty_label);
        if (!ManagerUtils.isSdPresent()) {
            textView.setText(R.string.msg_no_sdcard);
        } else {
            textView.setText(R.string.msg_no_files);
        }
    }
    
    /** 
     * {@inheritDoc}
     */
    public void listFilesStarted(ListFilesEvent e){
    }
    
    /** 
     * {@inheritDoc}
     */
    public void listFilesUpdated(ListFilesEvent e){
    }
    
    /** 
     * {@inheritDoc}
     */
    public void listFilesFailed(ListFilesEvent e, int errorCode){
    }

    /** 
     * {@inheritDoc}
     */
    public void listFilesFinished(ListFilesEvent e){
        ArrayList<IFile> files = e.getListFiles();
        final ArrayList<FileListItem> items = new ArrayList<FileListItem>();
        FileListItem item;
        // An up-to-parent entry leads the list except at ROOT_DIR or when the directory has no
        // parent, so an empty subfolder still shows one row and never the empty view.
        if (!currentDir.getPath().equals(ROOT_DIR.getPath()) && ((LocalFile)currentDir).getParentFile() != null ){
            item = createUpDirectoryItem(currentDir);
            items.add(item);
        }
        
        // A null result leaves only the optional up entry.
        if (files != null){
            for (int i = 0; i < files.size(); i++){
                item = createFileItem(files.get(i));
                items.add(item);
            }
        }
        
        // The list and its adapter must be touched on the UI thread.
        msgHandler.post(new Runnable() {
            
            public void run() {
                // Previous rows are cleared so each listing replaces, rather than extends, the
                // list.
                clear();
                try {
                    if (items.size() < 1){
                        showEmptyView();
                    }else{
                        for (FileListItem item : items)
                            addItem(item);
                        
                        sort();
                    }
                    
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    showEmptyView();
                }
                
                notifyDataSetChanged();
                requestFocus();
            }
        });
    }
    
    public boolean isMultiSelect() {
        return multiSelect;
    }
    
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }
    
    /**
     * Called by LocalFileListAdapter after a checkbox toggles an item; empty here, and a subclass
     * can override them to react.
     */
    public void onCheckBoxSelected(View v, int position){
        
    }
    
    public void onCheckBoxUnselected(View v, int position){
    }
    
    public ArrayList<FileListItem> getSelectedItemList(){
        ArrayList<FileListItem> selectedItemList = new ArrayList<FileListItem>();
        // Selection comes from each item's selected flag, which the checkbox handler sets, not
        // from the ListView checked state used by isItemChecked.
        for(int i=0; i<listView.getCount(); i++){
            FileListItem fileListItem = (FileListItem) listView.getAdapter().getItem(i);
            if(fileListItem != null && fileListItem.selected){
                selectedItemList.add(fileListItem);
            }
        }
        return selectedItemList;
    }
    
    public boolean isItemChecked(int position){
       // Reads the ListView's own checked state, which onClickCheckBox sets and which is kept
       // apart from FileListItem.selected.
       return ((ListView) listView).isItemChecked(position);
    }
    
    public void onClickCheckBox(int position, boolean selected){
       ((ListView) listView).setItemChecked(position, selected);
    }

    public int getListViewCount(){
    	return ((ListView) listView).getCount();
    }
}
