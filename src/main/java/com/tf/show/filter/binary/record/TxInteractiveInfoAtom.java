package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * The text range of a text hyperlink (type 4063).
 */
public class TxInteractiveInfoAtom extends MAtom {
    public long begin;
    public long end;


    public TxInteractiveInfoAtom(MHeader header) {
        super(header);
    }
}
