/*
 * Handles actions from the recent-files preview: adding an item to or removing it from the recent
 * list, opening an item, and deleting it through the fragment. A toggle updates the pager's and
 * button's content descriptions, the button's selected state and its icon together, so the button
 * keeps matching the list. Toggles also record the interaction time on the fragment. Toggling and
 * deleting do nothing once the fragment is detached.
 */
package com.tf.thinkdroid.manager.content;

import android.os.SystemClock;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.tf.thinkdroid.manager.file.FileException;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.local.LocalFileOpener;
import com.tf.thinkdroid.manager.util.RecentFilesHelper;

import java.util.ArrayList;

final class RecentPreviewActionListener implements PreviewActionListener {
    final RecentPreviewFragment fragment;
    
    RecentPreviewActionListener(RecentPreviewFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void toggleSelection(View pager, ImageButton itemBottMenu, FileItem item) {
        if (fragment.isAdded()) {
            
            fragment.lastInteractionTime = SystemClock.elapsedRealtime();
            
            // The button's selected state marks a file as in the recent list: a selected button
            // means remove it now, and an unselected one means add it.
            if (itemBottMenu.isSelected()) {
                
                pager.setContentDescription(fragment.getString(2131166584));
                itemBottMenu.setContentDescription(fragment.getString(2131166584));
                itemBottMenu.setSelected(false);
                itemBottMenu.setImageResource(2130837995);
                RecentFilesHelper.removeRecentFile(fragment.getActivity(), item.file, true, true);
                
            } else {
                
                pager.setContentDescription(fragment.getString(2131166585));
                itemBottMenu.setContentDescription(fragment.getString(2131166585));
                itemBottMenu.setSelected(true);
                itemBottMenu.setImageResource(2130837994);
                RecentFilesHelper.addRecentFile(fragment.getActivity(), item.file);
            }
        }
    }
    
    @Override
    public final void checkAccessible(FileItem item) {
        // Directories fail without an attempt to open them; otherwise, the result of
        // LocalFileOpener.open decides. item.file must be a LocalFile, or the cast throws
        // ClassCastException.
        boolean accessible = !item.file.isDirectory();

        if (accessible) {
            accessible = LocalFileOpener.open(fragment.getActivity(), (LocalFile)item.file, false);
        }

        // A failed check marks the fragment's file as not found and shows a toast with the file's
        // name formatted into a string resource.
        if (!accessible) {
            fragment.setFileNotFound(true);
            Toast.makeText(fragment.getActivity(), fragment.getString(2131165275, item.file.getName()),
                    Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    public final void deleteItem(FileItem item) {
        if (fragment.isAdded()) {
            // The file goes to handleFiles as a one-element list, and any FileException is printed
            // and otherwise dropped.
            ArrayList files = new ArrayList();
            files.add(item.file);
            try {
                fragment.handleFiles(files);
            } catch (FileException e) {
                e.printStackTrace();
            }
        }
    }

}
