package com.tf.calc.filter.biff;

import com.tf.spreadsheet.filter.biff.BiffReader;
import com.tf.spreadsheet.filter.biff.BiffRecord;

/**
 * Hands its content to the handler that AddlClassFactory creates for its type.
 */
public class SXAddl2Record extends BiffRecord{
    public SXAddl2Record(BiffReader reader) {
        super(reader);
    }
    public void parse(){
        BiffReader reader = getReader();
        reader.readInt();
        // type byte, then a byte passed on to the handler
        short typeSXI = (short) reader.readByte();
        AddlClassFactory.getInstance().create(typeSXI).parse((short) reader.readByte(), reader);
    }
}
