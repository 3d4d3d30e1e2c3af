/*
 * Reacts to the file controller's listing events by resetting and refilling the fragment's list
 * adapter. onDirectoryChanged clears the view and keeps or drops the saved scroll position.
 * onLoadStarted stops pending thumbnail work and syncs the type filter with preferences.
 * onFileListLoaded turns the loaded entries into rows, sorts them, restores the scroll position
 * and refreshes the view. Auto-notify is switched off before each bulk change, and a single
 * notifyDataSetChanged call follows.
 */
package com.tf.thinkdroid.manager.local;

import com.tf.thinkdroid.manager.ManagerPrefs;
import com.tf.thinkdroid.manager.ThumbnailCache;
import com.tf.thinkdroid.manager.file.DirectoryFile;
import com.tf.thinkdroid.manager.file.FileEventHandler;
import com.tf.thinkdroid.manager.file.FileFilter2;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.file.ParentFolderItem;
import com.tf.thinkdroid.manager.util.FileSortHelper;
import com.tf.thinkdroid.manager.util.FileTypeFilter;
import com.tf.thinkdroid.manager.util.ManagerUtils;

import java.util.ArrayList;

public class LocalListingCallback implements FileEventHandler {

    final LocalFragment fragment;

    public LocalListingCallback(LocalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDirectoryChanged(ManagedFile from, ManagedFile newDir, boolean fileOp ) {
        if (fileOp) {
            // A change caused by a file operation remembers where the old folder was scrolled;
            // plain navigation discards that position instead.
            fragment.fileController.saveScrollPosition(from, fragment.listView.getFirstVisiblePosition());
        } else {
          fragment.fileController.removeScrollPosition(from);
        }
        fragment.updatePathText();
        fragment.saveInitDir();
        fragment.clearResults();
        fragment.listAdapter.setNotifyOnChange(false);
        fragment.listAdapter.clear();
        fragment.listAdapter.notifyDataSetChanged();

    }

    @Override
    public void onLoadStarted() {
        ThumbnailCache.cancelThumbnailTasks();
        FileFilter2 ff = fragment.fileController.fileFilter;
        if(ff != null) {
            FileTypeFilter ft;
            // The controller's filter is assumed to be a FileTypeFilter; the cast throws for any
            // other type.
            ft = (FileTypeFilter)ff;
            // Hidden-file visibility and the file type mode are refreshed before every load, so
            // preference changes take effect on the next listing.
            ft.showHidden = ManagerPrefs
                    .getInstance(fragment.getActivity()).isShowHiddenFiles();
            ft.fileType = fragment.mode;
        }

        fragment.clearResults();
    }
    @Override
    public void onFileListLoaded(ManagedFile currentDir, ArrayList fileList, Exception e) {

        // Cleared before the isAdded check, so stale rows are dropped even when the fragment is
        // detached.
        fragment.listAdapter.clear();
        if(!fragment.isAdded()) {
            return;
        }
        fragment.listAdapter.setNotifyOnChange(false);
        boolean atRoot = fragment.fileController.isAtRoot();
        // Below the root, a parent-folder row pointing at currentDir's parent is added first.
        if(!atRoot) {
            ManagedFile parent = currentDir.getParentEntry();
            FileItem item = new ParentFolderItem();
            item.file = parent;
            item.iconResId = 2130838114;
            item.name = fragment.getResources().getString(2131165296);
            fragment.listAdapter.add(item);
        }

        if (fileList != null) {
            for (Object o : fileList) {
                ManagedFile f = (ManagedFile) o;
                FileItem item = fragment.fileOperator.createItem(f);
                fragment.listAdapter.add(item);
            }
        }

        // Refresh view when list is empty
        if(fragment.listAdapter.isEmpty()) {
            fragment.refreshEmptyState();
        }

        // Rows are sorted below the root and at a plain root; a DirectoryFile root keeps the order
        // the listing gave.
        if(!atRoot) {
            fragment.listAdapter.sort(FileSortHelper.getComparator(fragment.sortMode));
        } else {
            if(!(fragment.fileController.currentDir instanceof DirectoryFile)) {
                fragment.listAdapter.sort(FileSortHelper.getComparator(fragment.sortMode));
            }
        }

        int pos = fragment.fileController.getScrollPosition(currentDir);
        fragment.listView.setSelection(pos);
        fragment.listAdapter.flatList = false;
        // The flat list is used only for a DirectoryFile shown in layout mode 2.
        if (currentDir instanceof DirectoryFile && fragment.listAdapter.itemLayoutMode == 2) {
            fragment.listAdapter.flatList = true;
        }
        fragment.listAdapter.notifyDataSetChanged();

        fragment.refreshView();

        // The cache service is notified only for local listings in modes 0 and 3.
        if (fragment.fileOperator instanceof LocalFileOperator
                && (fragment.mode == 0 || fragment.mode == 3)) {
            ManagerUtils.notifyCacheService(fragment.getActivity(), fileList);
        }

    }

}
