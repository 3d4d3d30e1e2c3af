package com.tf.thinkdroid.manager.file;

/**
 * Sort state a FileManager hands to its listing tasks; the lists sort the loaded items themselves
 * (FileSortHelper), so it carries no state of its own.
 */
public class FileSorter {
}
