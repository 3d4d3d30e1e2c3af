package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

import java.util.Arrays;

/**
 * The storage of an embedded OLE object (record 4113); two are equal when their stored bytes
 * are.
 */
public class ExOleObjStg extends MAtom {

    private static final long serialVersionUID = 1L;

    /** the object's persist id, written before the storage */
    public int id;
    /** the stored storage (compressed or not, as the header's instance says) */
    public transient com.seltatec.io.RoBinary dataBinary;


    public ExOleObjStg(MHeader header) {
        super(header);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExOleObjStg && Arrays.equals(data, ((ExOleObjStg) o).data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
