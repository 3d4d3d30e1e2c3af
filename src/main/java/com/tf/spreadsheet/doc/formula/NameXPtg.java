package com.tf.spreadsheet.doc.formula;

/**
 * A name of another book or an add-in function (tNameX): the type byte, the extern-sheet index,
 * the name's index and two reserved bytes; the tree keeps the name's text.
 */
public final class NameXPtg extends AbstractToken {

    public int externSheetIndex;
    public int nameIndex;
    public String name;

    public NameXPtg(byte type, int externSheetIndex, int nameIndex, String name) {
        super(type);
        this.externSheetIndex = externSheetIndex;
        this.nameIndex = nameIndex;
        this.name = name;
    }

    @Override
    public final void writeTo(ByteWriter writer) {
        super.writeTo(writer);
        writer.writeShort((short) externSheetIndex);
        writer.writeShort((short) nameIndex);
        writer.writeShort((short) 0);
    }

    @Override
    public final short getSize() {
        return (short) (super.getSize() + 6);
    }
}
