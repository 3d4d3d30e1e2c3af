package com.tf.spreadsheet.doc.formula;

/**
 * The names of the parse tree's node kinds, by the index each node class passes to
 * MultiChildNode.
 */
public final class FormulaTreeConstants {

    public static final String[] nodeNames = {
        "Exp", "Node", "Error", "ByteValue", "Reference", "RangeOperand", "Paren", "NameReference",
        "AreaReference", "Attribute", "Number", "FunctionName", "Boolean", "Blank"
    };

    private FormulaTreeConstants() {
    }
}
