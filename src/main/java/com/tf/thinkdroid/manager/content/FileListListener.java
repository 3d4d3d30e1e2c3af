/*
 * Receives item checks, selection changes, item actions and menu requests from an
 * AbsFileListFragment's list. It turns them into fragment redraws, changes to the recent-files
 * list, file handling or an uploader launch. Check events and markInteraction both stamp
 * lastInteractionTime using elapsedRealtime, a clock counted from boot that is unaffected by
 * wall-clock changes.
 */
package com.tf.thinkdroid.manager.content;

import android.os.SystemClock;

import com.tf.thinkdroid.manager.ActivityHelper;
import com.tf.thinkdroid.manager.OnItemActionListener;
import com.tf.thinkdroid.manager.OnItemCheckedListener;
import com.tf.thinkdroid.manager.OnItemMenuListener;
import com.tf.thinkdroid.manager.OnSelectionChangedListener;
import com.tf.thinkdroid.manager.file.FileException;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.util.RecentFilesHelper;

import java.util.ArrayList;

public class FileListListener implements OnItemCheckedListener, OnSelectionChangedListener, OnItemActionListener,
        OnItemMenuListener {

    final AbsFileListFragment fragment;

    /**
     * Milliseconds since boot at the last check or markInteraction call; 0 until either happens.
     */
    protected long lastInteractionTime;

    protected FileListListener(AbsFileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSelectionChanged() {
        // An empty selection leaves edit mode; otherwise the title shows the new count and the
        // rows and the buttons for the selection redraw.
        if (fragment.listAdapter.selectedPositions.size() == 0) {
            fragment.setTitleText(2131166587);
            fragment.setSelectionMode(false);
        } else {
            fragment.updateTitle();
            fragment.refreshView();
        }
    }

    @Override
    public void onItemChecked(FileItem item, boolean checked) {
        lastInteractionTime = SystemClock.elapsedRealtime();
        
        // Checking an item adds its file to the recent files, and unchecking removes it.
        if (checked) {
            RecentFilesHelper.addRecentFile(fragment.getActivity(), item.file);
        } else {
            RecentFilesHelper.removeRecentFile(fragment.getActivity(), item.file, true, true);
        }
    }

    @Override
    public final void onItemAction(FileItem item) {
        ArrayList files = new ArrayList();
        
        // Only LocalFile items are handled; any other file makes the action a no-op. A
        // FileException from handleFiles is printed and otherwise dropped.
        if (item.file instanceof LocalFile) {
            files.add(item.file);
            
            try {
                fragment.handleFiles(files);
            } catch (FileException e) {
                e.printStackTrace();
            }
        }
    }

    public final void markInteraction() {
        lastInteractionTime = SystemClock.elapsedRealtime();
    }

    @Override
    public final void onItemMenu(FileItem item) {
        // The uploader receives a one-element array holding the item's path.
        String[] files = {item.file.getPath()};
        
        ActivityHelper.get().startUploaderActivity(fragment, files);
    }
}
