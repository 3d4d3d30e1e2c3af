/*
 * Reads one WORD mapping-mode value and, on play, hands it to the JDC's setMapMode. toString turns
 * the number into a readable name through a fixed table so log output shows both the name and the
 * raw value.
 */
package com.tf.common.imageutil.mf.wmr;

import com.tf.common.imageutil.mf.LittleEndianInputStream;
import com.tf.common.imageutil.mf.MetaFileRecord;
import com.tf.common.imageutil.mf.gdi.JDC;

import java.io.IOException;

public final class SetMapMode implements MetaFileRecord {
    // fields
    private int mapMode; // 01-02

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tf.common.imageutil.mf.MetaFileRecord#load(com.tf.common.imageutil.mf.LittleEndianInputStream
     * )
     */
    @Override
    public final void load(LittleEndianInputStream lleis) throws IOException {
        mapMode = lleis.readWORD(); // 01-02
    }

    /*
     * (non-Javadoc)
     * @see com.tf.common.imageutil.mf.MetaFileRecord#play(com.tf.common.imageutil.mf.gdi.JDC)
     */
    @Override
    public final void play(JDC jdc) {
        jdc.setMapMode(mapMode);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The table is indexed directly by mapMode: index 0 is a placeholder and 1 through 8 hold
        // the named modes. For example, a value of 8 prints "mapMode = MM_ANISOTROPIC( 8 )".
        String[] MapMode = { "MM_NOT_USED", "MM_TEXT", "MM_LOMETRIC", "MM_HIMETRIC", "MM_LOENGLISH", "MM_HIENGLISH",
                "MM_TWIPS", "MM_ISOTROPIC", "MM_ANISOTROPIC", };
        return "[" + getClass().getName() + "]" + '\t' + " mapMode = " + MapMode[mapMode]
                + "( " + mapMode + " )";
    }
}
