/*
 * Multi-child token carrying one raw byte, printed in hex by toString and dispatched to
 * visitByteValue without the data argument.
 */
package com.tf.spreadsheet.doc.formula;

public class ByteValueToken extends MultiChildNode {

    byte value;

    public ByteValueToken(int token) {
        super(token);
    }

    @Override
    public String toString() {
        // Integer.toHexString sign-extends the byte, so (byte) 0x80 prints as ffffff80 while 0x7f
        // prints as 7f.
        return super.toString() + " : " + Integer.toHexString(value);
    }

    @Override
    public Object accept(TokenVisitor parser, Object data) {
        return parser.visitByteValue(this);
    }
}
