/*
 * Carries a command's enabled flag and named properties in a hash map, and the boolean getters
 * read flags stored under fixed keys.
 */
package com.tf.thinkdroid.calc.edit.copypaste;

import java.util.AbstractMap;
import java.util.HashMap;

public final class CommandParams
{
    public boolean enabled;
    public AbstractMap properties;


    /**
     * Commands default to enabled, and PasteCommand creates an undo edit only when this flag is
     * true.
     */
    public CommandParams()
    {
        this.properties = new HashMap(4);
        this.enabled = true;
    }


    public CommandParams(boolean enabled)
    {
        this.properties = new HashMap(4);
        this.enabled = enabled;
    }


    public final Object getProperty(String key)
    {
        return this.properties.get(key);
    }


    public final void setProperty(String key, Object value)
    {
        this.properties.put(key, value);
    }


    public final void markUndoNotRedo(boolean uor)
    {
        this.properties.put("undoNotRedo", true);
    }


    /**
     * Returns false when the key is absent. A stored value that is not a Boolean makes the cast
     * throw.
     */
    public final boolean isUndoNotRedo()
    {
        Boolean res = (Boolean) this.properties.get("undoNotRedo");
        return (res != null) ? res.booleanValue() : false;
    }


    public final void markUndoRedo(boolean ur)
    {
        this.properties.put("undoRedo", true);
    }


    /**
     * Reads the "fill" key, which is set only through setProperty here, and defaults to false when
     * it is unset.
     */
    public final boolean isFill()
    {
        Boolean res = (Boolean) this.properties.get("fill");
        return (res != null) ? res.booleanValue() : false;
    }
}
