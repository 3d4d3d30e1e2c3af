/*
 * Lays out IF and CHOOSE with jump attributes so that each branch can be skipped by byte offset;
 * other functions are written as their arguments followed by the function token. The offsets come
 * from getTotalSize of the branch nodes, so those sizes must be final before emit runs. Extra
 * operands always come first and are left out of the jump offsets. At the end, functionIndex 4
 * with variant 1 writes an attribute token; every other case sets the token class from the
 * function and writes token 34, the variant and the index.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.formula.SimpleFormulaParser.SimpleFormulaParserException;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import java.util.ArrayList;

final class IfChooseNode extends FunctionCallNode {
    /**
     * number of arguments written with the function token
     */
    private int variant;

    /**
     * Function call node with special handling for IF and CHOOSE
     * 
     * @param functionIndex value of function
     * @param function function description
     * @param variant number of arguments
     */
    public IfChooseNode(SimpleFormulaParser parser, int functionIndex, AbstractFunction function, int variant) {
        
        super(parser, functionIndex, function);
        this.variant = variant;
        
    }

    @Override
    public final void emit(FormulaBytesEncoder encoder, boolean parenOk, boolean barOk, byte dft, byte dfb) throws SimpleFormulaParserException {
        // extra operands are written first
        for (ParseNode node : (ArrayList<ParseNode>) extraOperands) {
            // Extra operands are emitted with barOk forced to true.
            node.emit(encoder, parenOk, true, dft, dfb);
        }
        
        ByteWriter output = encoder.primary;
        
        int nargs = arguments.size();

        // special case for IF
        if (functionIndex == 1) {
            // IF-THEN-ELSE
            encodeArgument(0, encoder, parenOk, barOk, dft, dfb);
            // IF needs arguments 0 and 1; a third argument makes it IF-THEN-ELSE.
            ParseNode thenpart = (ParseNode) arguments.get(1);
            ParseNode elsepart = null;

            if (nargs == 3) {
                elsepart = (ParseNode) arguments.get(2);
            }

            // write out the offsets
            if (elsepart != null) {
                // has else branch
                output.writeByte((byte) 25);
                output.writeByte((byte) 2);
                // This skip covers the then part plus the four-byte jump after it; a three-byte
                // then part gives 7.
                output.writeShort((short) (thenpart.getTotalSize() + 4));
                // encode the then part
                encodeArgument(1, encoder, parenOk, barOk, dft, dfb);
                output.writeByte((byte) 25);
                output.writeByte((byte) 8);
                // The jump after the then part skips the else part, its four bytes and the three
                // bytes of the closing jump, plus four each for a post-processor and an attribute.
                // A three-byte else part with neither extra gives 10.
                int  totalSize = 0;
                
                if (elsepart != null) {
                    totalSize += (elsepart.getTotalSize() + 4) + 3;
                }
                if (postProcessor != null) {
                    totalSize += 4;
                }
                if (attribute != null) {
                    totalSize += 4;
                }
                output.writeShort((short) totalSize);
                // encode the else part
                encodeArgument(2, encoder, parenOk, barOk, dft, dfb);
            } else {
                // no else branch
                output.writeByte((byte) 25);
                output.writeByte((byte) 2);
                // With no else part, this one jump skips the then part, its four bytes and any
                // post-processor and attribute bytes.
                int totalSize = thenpart.getTotalSize() + 4;
                if (postProcessor != null) {
                    totalSize += 4;
                }
                if (attribute != null) {
                    totalSize += 4;
                }
                output.writeShort((short) totalSize);
                // encode the then part
                encodeArgument(1, encoder, parenOk, barOk, dft, dfb);
            }
            
            if (postProcessor != null) {
                postProcessor.emit(encoder, parenOk, barOk, dft, dfb);
            }
            emitAttribute(encoder);
            // The closing jump has a fixed offset of 3 and is written after the post-processor and
            // attribute.
            output.writeByte((byte) 25);
            output.writeByte((byte) 8);
            output.writeShort((short) 3);
        }

        // special case for CHOOSE
        else if (functionIndex == 100) {
            // CHOOSE

            int[] nbytes;
            int tot;

            encodeArgument(0, encoder, parenOk, barOk, dft, dfb);
            output.writeByte((byte) 25);
            output.writeByte((byte) 4);

            // take care of offsets
            nargs--;
            // After the decrement, nargs counts only the options, not the index argument.
            output.writeShort((short) nargs);
            int t = 0;
            if (postProcessor != null) {
                t += 4;
            }
            if (attribute != null) {
                t += 4;
            }

            // note that the offsets do not include extraOperands
            nbytes = new int[nargs];
            for (int i = 1; i < nargs + 1; i++) {
                // Each option's span is its size plus its four-byte trailing jump. The last option
                // also takes in the post-processor and attribute bytes.
                nbytes[i - 1] = ((ParseNode) arguments.get(i)).getTotalSize() + 4;
                if (i == nargs) {
                    nbytes[i - 1] += t;
                }
            }
            // The jump table starts at nargs*2+2 and then holds running sums of the spans. Two
            // three-byte options with no extras give spans 7 and 7, so the entries are 6, 13 and
            // 20.
            tot = nargs * 2 + 2;
            output.writeShort((short) tot);
            int foobie = tot;
            for (int i = 0; i < nargs; i++) {
                tot += nbytes[i];
                output.writeShort((short) tot);
            }
            // Each trailing jump skips the options still to come plus 3. In that example the
            // distance starts at 17, then falls to 10 after option one and to 3 after option two.
            foobie = tot - foobie + 3;

            for (int i = 0; i < nargs; i++) {
                foobie -= nbytes[i];
                encodeArgument(i + 1, encoder, parenOk, barOk, dft, dfb);
                // The post-processor and attribute are written only before the last option's
                // trailing jump.
                if (i == nargs - 1) {
                    if (postProcessor != null) {
                        postProcessor.emit(encoder, parenOk, barOk, dft, dfb);
                    }
                    emitAttribute(encoder);
                }
                output.writeByte((byte) 25);
                output.writeByte((byte) 8);
                output.writeShort((short) foobie);
            }

        } else {
            // general case
            for (int i = 0; i < nargs; i++) {
                encodeArgument(i, encoder, parenOk, barOk, dft, dfb);
            }
            if (postProcessor != null) {
                postProcessor.emit(encoder, parenOk, barOk, dft, dfb);
            }
            emitAttribute(encoder);
        }

        // functionIndex 4 with variant 1 ends with a 25/16 attribute and two pad bytes instead of
        // the function token.
        if (functionIndex == 4
            && variant == 1) {
            output.writeByte((byte) 25);
            output.writeByte((byte) 16);
            output.pad(2);
        } else {
            if (function != null) {
                // The token class follows function.getMinArgs(): 2 gives reference class, 1 value
                // class, 3 array class, and any other value is a parse error. A null function
                // keeps the current class.
                switch (function.getMinArgs()) {
                    case 2 :
                        setReferenceClass();
                        break;
                    case 1 :
                        setValueClass();
                        break;
                    case 3 :
                        setArrayClass();
                        break;
                    default :
                        throw new SimpleFormulaParserException("parse error");
                }
            }
            parser.encodeSubtree(parent, this, parenOk, barOk, dft, dfb);

            // The function token comes from lookupIndex, followed by the variant byte and the
            // 16-bit function index.
            output.writeByte(parser.lookupIndex((byte) 34, tokenClass));
            output.writeByte((byte) variant);
            output.writeShort((short) functionIndex);
        }
    }

    @Override
    protected final short getSize() {
        // Four bytes by default; IF uses variant*4+4 and CHOOSE (variant-1)*6+10 instead, giving
        // 16 and 22 for variant 3. Every extra operand and argument then adds its total size.
        short total = 4;
        if (functionIndex == 1) {
            total = (short) (variant * 4 + 4);
        } else if (functionIndex == 100) {
            total = (short) ((variant - 1) * 6 + 6 + 4);
        }

        for (ParseNode node : (ArrayList<ParseNode>) extraOperands) {
            total = (short) (node.getTotalSize() + total);
        }

        for (ParseNode node : (ArrayList<ParseNode>) arguments) {
            total = (short) (node.getTotalSize() + total);
        }
        return total;
    }
}
