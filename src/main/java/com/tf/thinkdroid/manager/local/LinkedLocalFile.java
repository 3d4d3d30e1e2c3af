package com.tf.thinkdroid.manager.local;

import com.tf.thinkdroid.manager.file.local.LocalFile;

import java.io.File;

public class LinkedLocalFile extends LocalFile {

    private String linkName;

    /**
     * This method is a constructor of LinkedLocalFile class.
     * 
     * @param dir
     * @param name
     */
    public LinkedLocalFile(LocalFile dir, String name) {
        super(dir, name);
    }

    /**
     * This method is a constructor of LinkedLocalFile class.
     * 
     * @param linkTo
     *            - a re-linked path.
     * @param linkName
     *            - a re-linked name.
     */
    public LinkedLocalFile(String linkTo, String linkName) {
        super(linkTo);

        // The kept name starts at the last separator, so it keeps that separator: "a/b.doc" gives
        // "/b.doc"; a name without a separator is kept whole.
        int index = linkName.lastIndexOf(File.separator);
        if (index > -1) {
            this.linkName = linkName.substring(index);
        } else {
            this.linkName = linkName;
        }
    }

    /**
     * This method is a constructor of LinkedLocalFile class.
     * 
     * @param pathname
     */
    public LinkedLocalFile(String pathname) {
        super(pathname);
    }

    @Override
    public String getName() {
        // A name given at construction replaces the real file name; only the other constructors
        // fall back to the file's own name.
        return linkName != null ? linkName : super.getName();
    }
}
