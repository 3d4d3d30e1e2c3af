/*
 * String constant token that stores UTF-16LE bytes. Its length short counts bytes, not characters.
 */
package com.tf.spreadsheet.doc.formula;

import java.io.UnsupportedEncodingException;

final class StringNode extends ParseNode {
    private byte utf16Bytes[];
    
    public StringNode(SimpleFormulaParser parser, String str) {
        super(parser);
        
        try {
            this.utf16Bytes = str.getBytes("UTF-16LE");
            // A string longer than 256 characters raises ArrayStoreException from the constructor,
            // after it has been encoded.
            if (str.length() > 256) {
                throw new ArrayStoreException();
            } 
        } catch (UnsupportedEncodingException e) {
            // If the charset is unavailable, the node holds no bytes and writes a zero length.
            this.utf16Bytes = new byte[0];
        }
    }

    @Override
    protected final void emit(FormulaBytesEncoder encoder, boolean parenOk, boolean barOk, byte dft, byte dfb) {
        ByteWriter output = encoder.primary;
        
        emitAttribute(encoder);
        output.writeByte((byte) 23);

        output.writeShort((short) this.utf16Bytes.length);
        output.writeBytes(this.utf16Bytes);
    }

    @Override
    protected final short getSize() {
        // Token byte, two-byte length, then the bytes: "ab" encodes to four bytes, giving 7.
        return (short)(this.utf16Bytes.length + 3);
    }

    @Override
    protected final byte getPtg() {
        return 23;
    }
}
