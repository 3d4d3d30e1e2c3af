/*
 * Advances the reader past one record: a fixed header, a length-prefixed Unicode string and a
 * trailing short. parse keeps none of the values.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.filter.biff.BiffReader;
import com.tf.spreadsheet.filter.biff.BiffRecord;

public class QSISXTAGRecord extends BiffRecord{

    public QSISXTAGRecord(BiffReader reader) {
        super(reader);
    }
    public void parse(){
        BiffReader reader = getReader();
        // The fixed part is four shorts, an int and four bytes, 16 bytes in all.
        reader.readShort();
        reader.readShort();
        reader.readShort();
        reader.readShort();
        reader.readInt();
        reader.readByte();
        reader.readByte();
        reader.readByte();
        reader.readByte();
        
        int len = reader.readShort();
        reader.readUnicode(len);
        reader.readShort();
    }
}
