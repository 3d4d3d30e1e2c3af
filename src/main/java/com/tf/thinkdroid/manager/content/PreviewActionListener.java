package com.tf.thinkdroid.manager.content;

import android.view.View;
import android.widget.ImageButton;

import com.tf.thinkdroid.manager.file.FileItem;

/**
 * Handles what the user does with a recent file: open it, star it, delete it.
 */
public interface PreviewActionListener {
    public void toggleSelection(View pager, ImageButton itemBottMenu, FileItem item);

    /**
     * Opens the file, or says that it is gone.
     */
    public void checkAccessible(FileItem item);

    public void deleteItem(FileItem item);
}
