/*
 * Wraps one ManagedFile as a row item for FileListAdapter.
 */
package com.tf.thinkdroid.common.activity;

import com.tf.thinkdroid.manager.file.ManagedFile;

public class FileEntry {
    
    ManagedFile file;
}
