/*
 * Declares one callback method that accepts any number of TemplateInfo values, including none.
 */
package com.tf.thinkdroid.manager.template.task;

public interface FilesDeletedListener {
    
    public void onFilesDeleted(TemplateInfo... templates);
    
}
