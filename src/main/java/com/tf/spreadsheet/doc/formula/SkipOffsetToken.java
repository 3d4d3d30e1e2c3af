/*
 * Formula token with code 8 whose two-byte body is an offset derived from the sizes of the
 * siblings after it.
 */
package com.tf.spreadsheet.doc.formula;

public final class SkipOffsetToken extends FormulaToken {

    private int offset;
    
    public SkipOffsetToken() {
        super((byte) 8);
        offset = -1;
    }

    @Override
    public final void writeTo(ByteWriter dst) {
        super.writeTo(dst);
        // On first write the offset becomes the total size of all later siblings plus 3 and is
        // then kept; siblings of sizes 3 and 5 give 11. A parent must be set.
        if(offset == -1) {
            offset = 0;
            Token2 parent = this.parent;
            int start = parent.indexOf(this);
            for (int i = start + 1; i < parent.getChildCount(); i++) {
               offset += FormulaUtil.totalSize(parent.getChild(i));
            }
            offset += 4;			
            offset--;
       }
       dst.writeShort((short) offset);
    }
    
    @Override
    public final short getSize() {
        return (short) (super.getSize() + 2);
    }
}
