/*
 * Holds per-view display and calculation flags and a level as public mutable fields with preset
 * defaults.
 */
package com.tf.calc.doc;

public final class DisplayOptions {
    
    public DisplayOptions() {
    }
    public boolean autoRecalc = true;
    public boolean autoSave   = true;
    public boolean visible    = true;
    public boolean hidden     = false;
    public boolean active     = true;
    public int level = 0;
    
}
