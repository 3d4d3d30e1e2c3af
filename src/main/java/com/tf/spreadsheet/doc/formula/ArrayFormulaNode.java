/*
 * Evaluates a reference operator over its two operands while encoding and writes the result ahead
 * of the operator. Operator 15 intersects the operands, 16 collects them into one region and 17
 * passes them to RangeUtil.boundingRange; a NamedToken operand passes through, and an empty
 * intersection yields ErrorValue 0. Because evaluate recurses into child ArrayFormulaNodes, only
 * the outermost node of a nested chain evaluates and writes the header token, a size short and,
 * for region results, the list of ranges to the encoder's secondary writer. getSize counts that
 * header only after emit has set resultType.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.formula.SimpleFormulaParser.MemFuncException;
import com.tf.spreadsheet.doc.formula.SimpleFormulaParser.SimpleFormulaParserException;
import com.tf.spreadsheet.doc.util.RangeUtil;

final class ArrayFormulaNode extends BinaryOperatorNode {
    /**
     * Header kind set in emit: 38 for a region result, 39 when a one-byte value follows, 40 after
     * OutOfMemoryError, 41 after MemFuncException; it stays 0 until emit sets it.
     */
    private byte resultType;
    /**
     * Byte written after a 39 header: the NamedToken's category, or ErrorValue.getCode(2) for a
     * null result.
     */
    private byte resultValue;
    /**
     * Region result: a new region built from a single range, or the result of copy() on an
     * evaluated region. It is normalized before being written.
     */
    private CellRegion arrayValue;
    
    public ArrayFormulaNode(SimpleFormulaParser parser, byte type) {
        super(parser, type);
    }

    @Override
    public final void emit(FormulaBytesEncoder encoder, boolean parenOk, boolean barOk, byte dft, byte dfb) throws SimpleFormulaParserException {
        // only the outermost node of a chain of these nodes writes the
        // evaluated header for the whole subtree
        if (parent == null || !(parent instanceof ArrayFormulaNode)) {
            ByteWriter recs = encoder.primary;
            
            try {
                // A null result comes from a null operand. An ErrorValue result matches none of
                // the branches below and leaves resultType as it was.
                Object result = evaluate();
                
                // null references means we have a bad reference
                if (result == null) {
                    resultType = 39;
                    resultValue = ErrorValue.getCode(2);
                } 
                else if(result instanceof NamedToken) {
                    resultType = 39;
                    resultValue = ((NamedToken) result).getCategory();
                } 
                // single range
                else if(result instanceof CellRange) {
                    resultType = 38;
                    
                    // make a CellRegion for this one
                    arrayValue = new CellRegion();
                    arrayValue.addRange((CellRange)result);
                }
                // region
                else if (result instanceof CellRegion) {
                    arrayValue = ((CellRegion) result).copy();
                    resultType = 38;
                }
            } catch (MemFuncException mfe) {
                resultType = 41;
            } catch (OutOfMemoryError oome) {
                resultType = 40;
            }

            // encodeSubtree runs after evaluation but before the header token, so anything it
            // writes comes before the header.
            parser.encodeSubtree(parent, this, parenOk, barOk, dft, dfb);

            recs.writeByte(parser.lookupIndex(resultType, tokenClass));

            // Headers 38 and 40 take four pad bytes, and a 39 header takes its value byte and
            // three pad bytes, so both add four bytes after the token.
            switch (resultType) {
                case 38:
                case 40:
                    recs.pad(4);
                    break;
                case 39:
                    recs.writeByte(resultValue);
                    recs.pad(3);
                    break;
                default:
                    break;
            }

            // The size short counts the operator's base size from the superclass plus the
            // attribute. It does not count this node's own header bytes.
            short s = super.getSize();

            // size of what follows
            if (attribute != null) {
                s = (short) (s+attribute.getTotalSize());
            } 

            recs.writeShort(s);
            // Secondary record: a short count of the normalized ranges, then the start row, end
            // row, start column and end column of each range.
            if (resultType == 38) {
                arrayValue.normalize(true);
                ByteWriter set = encoder.secondary;
                set.writeShort((short) arrayValue.size());
                
                for (int i = 0; i < arrayValue.size(); i++) {
                    CellRange area = arrayValue.get(i);
                    set.writeCoordinate(area.startRow, area.isStartRowRelative());
                    set.writeCoordinate(area.endRow, area.isEndRowRelative());
                    set.writeCoordinate(area.startCol, area.isStartColRelative());
                    set.writeCoordinate(area.endCol, area.isEndColRelative());
                }
            }
        }
        // operands flagged as arrays are written in the array class
        if (((flags & 1) == 1)) {
            // Each flagged child is switched to array class before it is emitted. Flag bit 1
            // selects the left child and bit 2 the right.
            children[0].setArrayClass();
            children[0].emit(encoder, parenOk, barOk, dft, dfb);
        }

        if (((flags & 2) == 2)) {
            children[1].setArrayClass();
            children[1].emit(encoder, parenOk, barOk, dft, dfb);
        }
        
        ByteWriter output = encoder.primary;
        emitAttribute(encoder);
        output.writeByte(operator);
    }

    /**
     * Adds seven bytes for 38, 39 and 40 headers (token byte, four value or pad bytes, two-byte
     * size) and three for 41 (token byte and size). Any other resultType adds nothing.
     */
    @Override
    protected final short getSize() {
        int s = super.getSize();
        
        switch (resultType) {
            case 38:
            case 39:
            case 40:
                s+=7;
                break;
            case 41:
                s+=3;
                break;
            default:
        }
        
        return (short) s;
    }

    /**
     * Evaluates the reference operator (intersection, union or range)
     * over both operands.
     */
    private Object evaluate()
        throws MemFuncException, SimpleFormulaParserException {
        
        ParseNode leftSubTree, rightSubTree;
        Object left,  right;
        Object result;
        
        leftSubTree = getLeft();
        rightSubTree = getRight();
        
        // Both children are required. A missing one raises SimpleFormulaParserException rather
        // than producing a null result.
        if (leftSubTree == null || rightSubTree == null) {
            throw new SimpleFormulaParserException("parse exception");
        }
        left = evaluateOperand(leftSubTree);
        right = evaluateOperand(rightSubTree);
        
        if (left == null || right == null) {
            result = null;
        } else {
            // For intersection, a NamedToken on the left wins, then one on the right, before any
            // range arithmetic is done.
            if (operator == 15) {
                if (left instanceof NamedToken) {
                    result = left;
                } else if (right instanceof NamedToken) {
                    result = right;
                } else if (left instanceof CellRange && right instanceof CellRange) {
                    // see if they intersect first
                    CellRange c1 = (CellRange) left;
                    CellRange c2 = (CellRange) right;
                    // Two plain ranges intersect directly; for example, A1:C3 with B2:D4 gives
                    // B2:C3. Disjoint ranges give ErrorValue 0.
                    if (c1.overlaps(c2)) {
                        CellRange ix = new CellRange();
                        ix.intersectWith(c1, c2);
                        result = ix;
                    } else {
                        result = new ErrorValue((byte) 0);
                    }
                } else {

                    // Otherwise a single range is first wrapped in a one-element region. Every
                    // range on the left is then intersected with every range on the right, and the
                    // overlapping pieces are collected.
                    CellRegion c1 = null;
                    if (left instanceof CellRange) {
                        c1 = new CellRegion();
                        c1.add((CellRange) left);
                    } else {
                        c1 = (CellRegion) left;
                    }

                    CellRegion c2 = null;
                    if (right instanceof CellRange) {
                        c2 = new CellRegion();
                        c2.add((CellRange) right);
                    } else {
                        c2 = (CellRegion) right;
                    }

                    CellRegion cr = new CellRegion();
                    CellRange intersection;

                    for (int i = 0; i < c1.size(); i++) {
                        CellRange l = c1.get(i);
                        for (int j = 0; j < c2.size(); j++) {
                            CellRange r = c2.get(j);
                            if (l.overlaps(r)) {
                                intersection = new CellRange();
                                intersection.intersectWith(l, r);
                                cr.add(intersection);
                            }
                        }
                    }
                    
                    // If no pair overlaps, the result is ErrorValue 0 instead of an empty region.
                    if (cr.size() > 0) {
                        result = cr;
                    } else {
                        result = new ErrorValue((byte) 0);
                    }
                }
            } else if (operator == 16) {
                if (left instanceof NamedToken) {
                    result = left;
                } else if (right instanceof NamedToken) {
                    result = right;
                } else {
                    // Union appends the left operand's ranges, then the right's. An operand that
                    // is neither a range nor a region adds nothing.
                    CellRegion cr = new CellRegion();

                    if (left instanceof CellRegion) {
                        cr.addAll((CellRegion) left);
                    } else if (left instanceof CellRange) {
                        cr.add((CellRange) left);
                    }
                    
                    if (right instanceof CellRegion) {
                        cr.addAll((CellRegion) right);
                    } else if (right instanceof CellRange) {
                        cr.add((CellRange) right);
                    }
                    
                    result = cr;
                }
            } else if (operator == 17) {
                // For the range operator, a region is reduced to its bounds first. A NamedToken is
                // returned at once, and any other operand type is passed on as null.
                CellRange c1, c2;

                if (left instanceof CellRegion) {
                    c1 = ((CellRegion) left).getBounds();
                } else if (left instanceof CellRange) {
                    c1 = (CellRange) left;
                } else {
                    if (left instanceof NamedToken) {
                        return left;
                    }
                    c1 = null;
                }
                
                if (right instanceof CellRegion) {
                    c2 = ((CellRegion) right).getBounds();
                } else if (right instanceof CellRange) {
                    c2 = (CellRange) right;
                } else {
                    if (right instanceof NamedToken) {
                        return right;
                    }
                    c2 = null;
                }
                
                result = RangeUtil.boundingRange(c1, c2);
            } else {
                throw new SimpleFormulaParserException("can't be here");
            }
        }
        
        return result;
    }

    /**
     * Turns a child node into a range, region, error value or nested result. A child whose token
     * matches any listed FormulaToken category, or whose node type is none of the four handled,
     * raises MemFuncException, which emit records as a 41 header.
     */
    private Object evaluateOperand(ParseNode sub)
        throws MemFuncException, SimpleFormulaParserException {
        
        byte rt = sub.getPtg();
        boolean f = false;
        
        f = FormulaToken.isErr(rt);
        f = f || FormulaToken.isMemFuncToken(rt);
        f = f || FormulaToken.FL(rt);
        f = f || FormulaToken.tBool(rt);
        f = f || FormulaToken.item(rt);
        f = f || FormulaToken.tSxName(rt);
        f = f || FormulaToken.tExp(rt);
        f = f || FormulaToken.SEC(rt);
        
        if (f) {
            throw parser.new MemFuncException();
        }
        
        Object result;
        
        // Nested operator nodes are evaluated recursively, which is why only the outermost node of
        // a chain runs evaluate.
        if (sub instanceof ArrayFormulaNode) {
            result = ((ArrayFormulaNode) sub).evaluate();
        } else if (sub instanceof ReferenceNode) {
            result = ((ReferenceNode) sub).getReference();
        } else if (sub instanceof CellRangeParseToken) {
            result = ((CellRangeParseToken) sub).buildArea();
        } else if (sub instanceof ErrorCodeNode) {
            result = new ErrorValue(((ErrorCodeNode) sub).code);
        } else {
            throw parser.new MemFuncException();
        } 
        
        return result;
    }
}
