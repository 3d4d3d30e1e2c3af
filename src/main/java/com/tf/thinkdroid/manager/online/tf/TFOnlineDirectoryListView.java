/*
 * Lists an online folder for picking a directory: the parent list view is reused, but its adapter
 * draws rows with a directory layout and enables only directory entries, so plain files still
 * appear yet cannot be chosen.
 */
package com.tf.thinkdroid.manager.online.tf;

import android.content.Context;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.manager.FileListItemAdapter;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.ListArrayAdapter;
import com.tf.thinkdroid.manager.MessageHandler;
import com.tf.thinkdroid.manager.file.IFile;

/**
 * Directory picker variant whose rows for plain files are disabled.
 */
public class TFOnlineDirectoryListView extends TFOnlineFileListView {
    public TFOnlineDirectoryListView(Context context, MessageHandler handler) {
        super(context, handler);
    }

    protected ListArrayAdapter<FileListItem> createFileListAdapter() {
        // Overrides the parent's adapter factory so the list is built on the directory adapter
        // below.
        return new DiectoryFileListAdapter(getContext());
    }

    class DiectoryFileListAdapter extends FileListItemAdapter {
        public DiectoryFileListAdapter(Context context) {
            super(context, R.layout.directory_list_item_48);
        }

        /**
         * Rows are enabled only for directories, so files show but cannot be picked.
         */
        @Override
        public boolean isEnabled(int position) {
            FileListItem fileListItem = getItem(position);
            // Each item must carry a non-null file, since it is read for every position checked.
            IFile file = fileListItem.file;
            return file.isDirectory();
        }
    }

}
