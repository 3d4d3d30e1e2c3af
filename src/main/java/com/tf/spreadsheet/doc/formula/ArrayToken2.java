package com.tf.spreadsheet.doc.formula;

/**
 * Array constant token. The row data is written directly into {@link #data}
 * by the tree builder instead of being visited value by value.
 */
public final class ArrayToken2 extends AbstractToken implements ClassifiedValue {

	byte[] data;
	private int firstRow;
	private int firstCol;
	
	String text;
	
	public ArrayToken2(byte[] data, int lastRow, int lastCol) {
		// 96 is the array token type byte passed to the base token.
		super((byte) 96);
		this.data = data;
		// The constructor arguments are stored crosswise: lastRow goes into firstRow and lastCol
		// into firstCol.
		this.firstRow = lastRow;
		this.firstCol = lastCol;
	}

	public ArrayToken2(String text) {
		super((byte) 96);
		this.text = text;
	}

	@Override
	public final void accept(PtgVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public final void writeTo(ByteWriter writer) {
		super.writeTo(writer);
		// The layout is one byte for the column, a short for the row, then the reserved bytes;
		// getSize counts 7 bytes after the type byte.
		writer.writeByte((byte)(firstCol)); 
		writer.writeShort((short)(firstRow));
		writer.writeReserved(0);
	}
	
	@Override
	public final short getSize() {
		return (short) (super.getSize() + 7);
	}

}
