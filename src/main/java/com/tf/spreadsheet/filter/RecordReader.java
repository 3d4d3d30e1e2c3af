package com.tf.spreadsheet.filter;

import com.tf.spreadsheet.doc.RichText;
import com.tf.spreadsheet.doc.LinkPath;

import java.io.IOException;

public abstract interface RecordReader {
    public abstract void readRecord() throws IOException;

    public abstract int getRecordType();

    public abstract int getRecordLength();

    public abstract byte[] getRecord();

    public abstract byte[] read(int length);

    public abstract int getPos();

    public abstract void setPos(int pos);

    public abstract int readRow();

    public abstract int readCol();

    public abstract int readByte();

    public abstract int readShort();

    public abstract int readShort(int index);

    public abstract int readInt();

    public abstract double readDouble();

    public abstract double readRK();

    public abstract String readString(int length, String charSetName);

    public abstract String readString(int length);

    public abstract String readString();

    /**
     * Reads unicode string. The length of string should be given.
     * @return string
     */
    public abstract String readUnicode(int length);

    /**
     * Reads unicode string. The length of string is stored at next position of stream.
     * @return string
     */
    public abstract String readUnicode();

    /**
     * Reads encoded string.
     * An optional first type byte and an optional second type byte precede the
     * single-byte text.
     * @param    length length of the string including the type bytes
     * @return encoded unicode string
     */
    public abstract LinkPath readEncodedUnicode(int length);

    /**
     * Reads unicode string with the given option flags.
     * @param  length length of the string
     * @param  options option flags
     * @return string data
     */
    public abstract String readUnicode(int length, int options);
    public abstract RichText readString(boolean isText16, int nRow) throws IOException;
    public abstract LinkPath readEncodedUnicode(int length, int options);

    public abstract void skip(int length);
}
