/*
 * Presents a fixed array of LocalFile roots as one parentless directory named "/". It always
 * exists and is never writable, and every list or listFiles call returns the names or files of
 * that array, ignoring any filter.
 */
package com.tf.thinkdroid.manager.local;

import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.local.LocalFile;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

/**
 * LocalVirtualRoot.java
 */
public class LocalVirtualRoot extends LocalFile {
    private LocalFile[] rootList;

    /**
     * This method is a constructor of LocalVirtualRoot class.
     * 
     * @param list
     */
    public LocalVirtualRoot(LocalFile[] list) {
        // The real path is empty; getName and getPath report "/" instead.
        super("");
        this.rootList = list;
    }
    
    @Override
    public String getParent() {
        // With no parent, File.getParentFile also returns null, so LocalFileListView adds no
        // up-to-parent row here.
        return null;
    }
    
    @Override
    public IFile getParentIFile() {
        return null;
    }
    
    @Override
    public String getName() {
        return "/";
    }
    
    @Override
    public String getPath() {
        return "/";
    }
    
    @Override
    public boolean canWrite() {
        return false;
    }
    
    @Override
    public boolean isDirectory() {
        return true;
    }
    
    @Override
    public boolean exists() {
        return true;
    }
    
    @Override
    public String[] list() {
        String[] list = new String[rootList.length];
        for (int i = 0; i < rootList.length; i++) {
            list[i] = rootList[i].getName();
        }
        return list;
    }
    
    @Override
    public String[] list(FilenameFilter filter) {
        String[] list = new String[rootList.length];
        for (int i = 0; i < rootList.length; i++) {
            list[i] = rootList[i].getName();
        }
        return list;
    }
    
    @Override
    public File[] listFiles(FilenameFilter filter) {
        return rootList;
    }
    
    @Override
    public File[] listFiles(FileFilter filter) {
        // The filter is ignored and the same array is returned on each call, so callers receive
        // the stored roots themselves.
        return rootList;
    }
    
    @Override
    public File[] listFiles() {
        return rootList;
    }
    
}
