/*
 * Marks the list entry that leads to the parent folder; FileListLoader sets its file to the parent
 * entry.
 */
package com.tf.thinkdroid.common.activity;

public final class UpFolderEntry extends FileEntry {
}
