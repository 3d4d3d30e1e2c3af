/*
 * Formula token with code 23 holding text that is encoded lazily as UTF-16LE. It is written as a
 * two-byte byte count followed by those bytes.
 */
package com.tf.spreadsheet.doc.formula;

import java.io.UnsupportedEncodingException;

/**
 * 문자열 토큰 
 */
public final class StringToken extends AbstractToken {

    String text;
    private byte[] bytes;
    
    public StringToken(String str) {
        
        super((byte) 23);
        text = str;
    }

    @Override
    public final short getSize() {
        
        // Counts the base token, the two-byte length and the encoded bytes; the text "ab" adds 2 +
        // 4.
        return (short) (super.getSize() + 2 + getIndex().length);
    }

    private byte[] getIndex() {
        
        if (bytes == null) {
            try {
                bytes = text.getBytes("UTF-16LE");
                
	            // Text longer than 256 characters raises ArrayStoreException.
	            if (text.length() > 256) {
	            	
	            	throw new ArrayStoreException();
	            }
            } catch (UnsupportedEncodingException e) {
                
                // With no encoding available, the length written is 0 and no text bytes follow.
                bytes = new byte[0];
            }
        }
        return bytes;
    }

    @Override
    public final void writeTo(ByteWriter dst) {

        super.writeTo(dst);
        byte[] temp = getIndex();
        dst.writeShort((short) temp.length);
        dst.writeBytes(temp);
    }
}
