/*
 * Folder-only variant of TFServerFileListView. It keeps the parent's listing, navigation and error
 * handling and only swaps in an adapter whose rows use the directory item layout.
 */
package com.tf.thinkdroid.manager.online.tfs;

import android.content.Context;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.manager.FileListItemAdapter;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.ListArrayAdapter;
import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.file.IFile;

public class TFServerDirectoryListView extends TFServerFileListView
{
    class DiectoryFileListAdapter extends FileListItemAdapter
    {
        public DiectoryFileListAdapter(Context context)
        {
            super(context, R.layout.directory_list_item_48);
        }
        
        /**
         * Every entry stays visible as a row, but only directories are enabled, so plain files
         * cannot be selected.
         */
        @Override
        public boolean isEnabled(int position)
        {
            FileListItem item = this.getItem(position);
            IFile file = item.file;
            return file.isDirectory();
        }
    }
    
	public TFServerDirectoryListView(Context context, MessageHandler msgHandler)
	{
		super(context, msgHandler);
	}

	@Override
    protected ListArrayAdapter<FileListItem> createFileListAdapter()
    {
        return new DiectoryFileListAdapter(getContext());
    }
}
