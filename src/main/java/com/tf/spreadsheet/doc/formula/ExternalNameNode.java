/*
 * Name token that writes a sheet index and a name index in place of NameNode's single index. The
 * inherited constructor still looks the name up in the workbook's name codec and may add it, but
 * only the two indexes passed here are written.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.formula.SimpleFormulaParser.SimpleFormulaParserException;

final class ExternalNameNode extends NameNode {
    
    private int sheetIndex;
    private int nameIndex;
    
    protected ExternalNameNode(SimpleFormulaParser parser, String name, int sheetIndex, int nameindex) {
        super(parser, name);
        this.sheetIndex = sheetIndex;
        this.nameIndex = nameindex;
    }

    @Override
    protected final void emit(FormulaBytesEncoder encoder, boolean parenOk, boolean barOk, byte dft, byte dfb) throws SimpleFormulaParserException {
        ByteWriter output = encoder.primary;
        
        emitAttribute(encoder);
        // encodeSubtree is skipped when barOk is true.
        if (!barOk) {
            parser.encodeSubtree(parent, this, parenOk, barOk, dft, dfb);
        }

        output.writeByte(parser.lookupIndex((byte) 57, tokenClass));
        // Both indexes are narrowed to 16 bits. getSize must stay in step with these writes.
        output.writeShort((short) sheetIndex);
        output.writeShort((short) nameIndex);
    }

    @Override
    protected final short getSize() {
        // The size counts 5 bytes, matching the token byte and two shorts that emit writes.
        return 5;
    }

    @Override
    protected final byte getPtg() {
        return 57;
    }

}
