/*
 * A catalog category: module, JSON key, title, and title resource id (0 when unmapped).
 */
package com.tf.thinkdroid.manager.template.task;

public final class TemplateCategory {
    
    public String module;
    public String key;
    public String title;
    public int titleResId;
    
}
