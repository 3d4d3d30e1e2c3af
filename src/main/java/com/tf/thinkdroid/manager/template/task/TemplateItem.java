/*
 * Downloadable catalog template; downloadUrl and thumbnail paths are appended to host.
 */
package com.tf.thinkdroid.manager.template.task;

public final class TemplateItem extends TemplateInfo {
    
    public String downloadUrl;
    public String host;
    public String thumbnailSmall;
    public String thumbnailBig;
    public String category;
    public boolean downloaded;
    
}
