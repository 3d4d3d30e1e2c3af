/*
 * Tests parse-tree nodes: a reset visitor clearing both flag fields on every node of a small mixed
 * tree, and error literals mapped to codes. The tree nests an ErrorToken with three leaf children
 * under a ParenToken under the root, so the visitor must descend through each node kind.
 */
package com.tf.spreadsheet.doc.formula;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ParseTreeTest {

    /**
     * Sets both flags nonzero so that a node the visitor skips would keep them and fail the check.
     */
    private static <T extends MultiChildNode> T flagged(T node) {
        node.flags1 = 2;
        node.flags2 = 3;
        return node;
    }

    @Test
    public void resetReachesEveryNodeWhateverNameItsVisitHas() {
        ExpToken root = flagged(new ExpToken(0));
        ParenToken paren = flagged(new ParenToken(0));
        ErrorToken operator = flagged(new ErrorToken(0));
        NumberToken number = flagged(new NumberToken(0));
        BlankToken blank = flagged(new BlankToken(0));
        ReferenceToken reference = flagged(new ReferenceToken(0));
        root.insertChild(paren, 0);
        paren.insertChild(operator, 0);
        operator.insertChild(number, 0);
        operator.insertChild(blank, 1);
        operator.insertChild(reference, 2);

        root.accept(new FormulaStateResetter(), null);

        for (MultiChildNode node : new MultiChildNode[] { root, paren, operator, number, blank, reference }) {
            assertEquals(0, node.flags1);
            assertEquals(0, node.flags2);
        }
    }

    @Test
    public void errorLiteralsGiveTheirCodes() {
        String[] literals = { "#NULL!", "#div/0!", "#VALUE!", "#REF!", "#NAME?", "#NUM!", "#N/A", "#FOO!" };
        // Each literal expects the code at the same index; "#div/0!" is lowercase, yet 7 is still
        // expected, and an unknown literal gives -1.
        int[] codes = { 0, 7, 15, 23, 29, 36, 42, -1 };
        for (int i = 0; i < literals.length; i++) {
            FunctionNameToken token = new FunctionNameToken(0);
            token.text = literals[i];
            assertEquals(literals[i], codes[i], token.lookupCode());
        }
    }
}
