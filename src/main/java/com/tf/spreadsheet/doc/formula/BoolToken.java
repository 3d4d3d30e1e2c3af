/*
 * Carries a logical constant as token type 29, written as the base token's bytes followed by one
 * byte, 1 for true and 0 for false; getIndex returns the LogicalValues text for that value.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * 
 * Logical value token.
 *
 */
public final class BoolToken extends AbstractToken {

	boolean value;

	public BoolToken(boolean b) {
		super((byte) 29);
		this.value = b;
	}

	@Override
	public final void writeTo(ByteWriter writer) {
		super.writeTo(writer);
		if (value) {
			writer.writeByte((byte) 1);
		} 
		else {
			writer.writeByte((byte) 0);
		}
	}

    @Override
    public final short getSize() {
		// one byte for the value
		return (short) (super.getSize() + 1);
	}

	public final String getIndex() {
		return value
				? LogicalValues.getTrueText()
				: LogicalValues.getFalseText();
	}
}
