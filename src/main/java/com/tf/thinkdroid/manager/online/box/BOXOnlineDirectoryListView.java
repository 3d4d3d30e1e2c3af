/*
 * Lists boxnet entries for choosing a folder: it reuses BOXOnlineFileListView and only swaps the
 * list adapter for one that draws rows from the directory_list_item_48 layout and enables a row
 * only when that row's file is a directory.
 */
package com.tf.thinkdroid.manager.online.box;

import android.content.Context;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.manager.FileListItemAdapter;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.ListArrayAdapter;
import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.file.IFile;

public class BOXOnlineDirectoryListView extends BOXOnlineFileListView {

    public BOXOnlineDirectoryListView(Context context, MessageHandler messageHandler) {
        super(context, messageHandler);
    }

    @Override
    protected ListArrayAdapter<FileListItem> createFileListAdapter() {
        // Only directories are enabled, so files are listed but cannot be picked as a target.
        return new DiectoryFileListAdapter(getContext());
    }

    class DiectoryFileListAdapter extends FileListItemAdapter {
        public DiectoryFileListAdapter(Context context) {
            super(context, R.layout.directory_list_item_48);
        }

        @Override
        public boolean isEnabled(int position) {
            // The enabled state is read from the item at call time, so it follows whatever entry
            // currently sits at that position.
            FileListItem item = getItem(position);
            IFile file = item.file;
            return file.isDirectory();
        }
    }   
}
