/*
 * Represents records that are not handled. load reads nothing from the stream and play draws
 * nothing, so the name given to the constructor is the only state, shown by toString. It
 * implements both MetaFileRecord and UnsupportedRecord, so it can be used wherever either type is
 * expected.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.UnsupportedRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

/**
 * include unsupported records(escape...)
 */
public final class Unsupported implements MetaFileRecord, UnsupportedRecord {
    // identifier name
    private String name;

    /**
     * name is stored as given, and toString prints it directly, so a null name appears as "null".
     */
    public Unsupported(String name) {
        this.name = name;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tf.common.imageutil.mf.MetaFileRecord#load(com.tf.common.imageutil.mf.
     * LittleEndianInputStream)
     */
    @Override
    public final void load(LittleEndianInputStream lleis) {
    }

    /*
     * (non-Javadoc)
     * @see com.tf.common.imageutil.mf.MetaFileRecord#play(com.tf.common.imageutil.mf.gdi.JDC)
     */
    @Override
    public final void play(JDC jdc) {
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        return "[Unsupported Record] name = " + name;
    }
}
