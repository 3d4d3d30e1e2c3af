/*
 * Name reference token holding a one-based index into the workbook's name codec. The main
 * constructor looks for a local name on the parser's current sheet, then a global one, and
 * registers the name if neither exists. The prebuilt constructor takes the index as given and
 * makes emit skip encodeSubtree.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.NameCodec;
import com.tf.spreadsheet.doc.formula.SimpleFormulaParser.SimpleFormulaParserException;

class NameNode extends ParseNode {
    private boolean prebuilt = false;
    
    protected String name;
    private int index;
    
    protected NameNode(SimpleFormulaParser parser, String name) {
        super(parser);
        
        this.name = name;
        NameCodec codec = parser.workbook.getNameCodec();
        int ind = codec.findLocalName(name, parser.sheetIndex);

        if (ind == -1) {
            ind = codec.findName(name);
        }

        // An unknown name is added through addName, so the node gets an index even for a name not
        // yet defined.
        if (ind == -1) {
            ind = codec.addName(name, null, 0xFFFE,
                          (short) 0, true);
        }

        // the written index is one-based
        ind++;

        // A name found at codec position 0 is stored as index 1.
        index = ind;
    }
    
    protected NameNode(SimpleFormulaParser parser, String name, int index, boolean nothing) {
        super(parser);
        this.name = name;
        // The index is stored as given, with no one-based adjustment.
        this.index = index;
        prebuilt = true;
    }

    @Override
    protected void emit(FormulaBytesEncoder encoder, boolean parenOk, boolean barOk, byte dft, byte dfb) throws SimpleFormulaParserException {
        ByteWriter output = encoder.primary;
        
        emitAttribute(encoder);
        if (!prebuilt)
            parser.encodeSubtree(parent, this, parenOk, barOk, dft, dfb);
        
        output.writeByte(parser.lookupIndex((byte) 35, tokenClass));
        output.writeShort((short) index);
    }

    /**
     * Three bytes: the token byte and a two-byte index.
     */
    @Override
    protected short getSize() {
        return 3;
    }

    @Override
    protected byte getPtg() {
        return 35;
    }

}
