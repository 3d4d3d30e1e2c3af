/*
 * Shows a local directory browser in which only folders can be opened and, depending on
 * OFFICE_TYPE, only matching office files are listed at all. It reuses LocalFileListView's listing
 * and swaps in its own adapter. That adapter's add filters each incoming item, and its isEnabled
 * reports plain files as disabled.
 */
package com.tf.thinkdroid.manager.local;

import android.content.Context;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.manager.FileListItemAdapter;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.ListArrayAdapter;
import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.file.IFile;

/**
 * LocalDirectoryListView.java
 */
public class LocalDirectoryListView extends LocalFileListView{
    // 1: calc, 2: write, 3: show, anything else: no extension filtering
    int OFFICE_TYPE = 4;
    /**
     * This method is a constructor of LocalDirectoryListView class.
     *
     * @param context
     * @param msgHandler
     */
    public LocalDirectoryListView(Context context, MessageHandler msgHandler) {
        // The superclass type is -1 here and OFFICE_TYPE keeps 4, so every file and folder is
        // added.
        super(context, msgHandler, -1);
    }
    
    public LocalDirectoryListView(Context context, MessageHandler msgHandler, int type) {
        // The type is kept only in OFFICE_TYPE; the superclass type is still -1.
        super(context, msgHandler, -1);
        OFFICE_TYPE = type;
    }
    
    @Override
    protected ListArrayAdapter<FileListItem> createFileListAdapter() {
        return new DiectoryFileListAdapter(getContext());
    }
    class DiectoryFileListAdapter extends FileListItemAdapter{
        /**
         * This method is a constructor of DiectoryFileListAdapter class.
         *
         * @param context
         */
        public DiectoryFileListAdapter(Context context) {
            super(context, R.layout.directory_list_item_48);
        }
        
        @Override
        public boolean isEnabled(int position){
            // Files that pass add stay in the list but report disabled; only directories can be
            // picked.
            FileListItem item = getItem(position);
            IFile file = item.file;
            return (file.isDirectory());
        }
        
        @Override
        public void add(FileListItem object) {
            boolean bCheckValue = true;
            String ext = FileUtils.getExtension(object.file.getName());
            switch (OFFICE_TYPE) {
                case 1:
                    bCheckValue = ProductUtils.isCalcExtension(ext);
                    break;
                case 2:
                    bCheckValue = ProductUtils.isWriteExtension(ext);
                    break;
                case 3:
                    bCheckValue = ProductUtils.isShowExtension(ext);
                    break;
                default:
                    break;
            }
            // Directories are added even when their extension check fails, so subfolders can still
            // be entered; e.g. with OFFICE_TYPE 1 a file whose extension isCalcExtension rejects
            // is dropped, but a folder is kept.
            if (bCheckValue || object.file.isDirectory()) {
                super.add(object);
            }
        }
    }
}
