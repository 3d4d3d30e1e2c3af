package com.tf.spreadsheet.filter;

/**
 * Something that knows the path of a file, such as an opened document.
 */
public interface PathSource {

    String getPath();
}
