/*
 * Shared template record; sourceType 0 blank, 1 asset, 2 file, 10 all-templates entry.
 */
package com.tf.thinkdroid.manager.template.task;

public class TemplateInfo {
    
    public long size;
    public String type;
    public String fileName;
    public String sourcePath;
    public String targetPath;
    public int sourceType;
    
}
