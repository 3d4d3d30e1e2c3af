package com.tf.spreadsheet.doc.formula;

/**
 * 단일 셀을 row, col로 지칭하는 참조 토큰
 */
public final class ReferenceToken2 extends AbstractToken {

    int row, col;

    /**
     * Constructor.
     * @param row row index.
     * @param col col index.
     */
    public ReferenceToken2(int row, int col) {

        // The ptg argument is ignored; the token byte is always 2.
        this((byte) 2, row, col);
    }

    private ReferenceToken2(byte ptg, int row, int col) {

        super((byte) 2);
        this.row = row;
        this.col = col;
    }

    @Override
    public final void writeTo(ByteWriter dst) {

        super.writeTo(dst);
        // Row and col are written as four bytes each, matching the 8 added in getSize.
        dst.writeInt(row);
        dst.writeInt(col);
    }

    @Override
    public final short getSize() {

        return (short) (super.getSize() + 8);
    }
}
