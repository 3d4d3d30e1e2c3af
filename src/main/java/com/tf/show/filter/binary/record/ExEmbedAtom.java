package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The embedding flags of an OLE object (type 4045).
 */
public class ExEmbedAtom extends MAtom {
    public int followColorScheme;
    public int cantLockServerB;
    public int noSizeToServerB;
    public int isTable;
    public int unknown;


    public ExEmbedAtom(MHeader header) {
        super(header);
    }
}
