package com.tf.thinkdroid.manager.file;

/**
 * The row that leads up to the parent folder; it is never selected.
 */
public class ParentFolderItem extends FileItem {
}
