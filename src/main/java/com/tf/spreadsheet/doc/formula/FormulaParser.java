/*
 * Turns a parsed formula syntax tree into a tree of formula tokens and binds references to one
 * extern sheet entry made for the context row. setContext, which both constructors call, creates
 * that entry and keeps its position in refIndex, which every later visit reads. The visit methods
 * share the current field: each one saves current as the parent, builds a token, attaches it to
 * that parent and restores current. visitArea and visitError build either a bound token or an
 * unbound token or placeholder, depending on the enclosing operator code, and wrapOperands, run
 * after each parenthesis visit, binds what is left to refIndex. visitOperator may merge the two
 * operands of a range operator into one reference token, and throws RuntimeException for operand
 * kinds it rejects.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.RefParser;
import com.tf.spreadsheet.doc.SheetData;
import com.tf.spreadsheet.doc.SheetDocument;

/**
 * Builds the formula token tree and binds references to an extern sheet entry for the context row.
 */
public final class FormulaParser extends FormulaTreeBuilder {

    /**
     * The entry whose firstTab and lastTab are both the context row index; rebuilt on every
     * setContext call.
     */
    private ExternSheetRef cellRef;
    /**
     * Position of cellRef in book.cellRefs; every token bound in this class carries it, and it is
     * only valid once setContext has run.
     */
    private int refIndex;

    /**
     * Passes rowIndex as the context row, zero as the column and reference row, and rowAbs and
     * colAbs unchanged.
     */
    FormulaParser(byte higherNode, SheetDocument document, ExternalReferenceParser refParser, int rowIndex,
            boolean rowAbs, boolean colAbs) {
        super(document, refParser);
        setContext(higherNode, rowIndex, 0, 0, rowAbs, colAbs);
    }

    /**
     * The byte parameter is not read; without it this constructor would have the same parameter
     * types as the other one. The two notation flags go into the positions the base setContext
     * takes as rowAbs and colAbs.
     */
    FormulaParser(byte higherNode, SheetDocument document, ExternalReferenceParser refParser, int rowIndex,
            boolean a1Notation, boolean r1c1Notation, byte dummy) {

        super(document, refParser);
        setContext(higherNode, rowIndex, 0, 0, a1Notation, r1c1Notation);
    }

    /**
     * Every context change also rebuilds cellRef and refIndex, and since both constructors call
     * this, refIndex is set before any visit runs.
     */
    @Override
    final void setContext(byte context, int rowIndex, int colIndex, int refRowIndex, boolean rowAbs, boolean colAbs) {

        super.setContext(context, rowIndex, colIndex, refRowIndex, rowAbs, colAbs);

        // The entry spans the context row as both first and last tab, and indexOrAdd reuses an
        // equal entry instead of adding a duplicate.
        int supBookIndex = book.sheetTable.getSelfIndex();

        cellRef = new ExternSheetRef(supBookIndex, rowIndex, rowIndex);
        refIndex = book.cellRefs.indexOrAdd(cellRef);
    }

    /**
     * Parses the token text as a range relative to cell (0,0) and adds a reference token or, if
     * that fails, a name token as a child of current; current is the same again on return.
     */
    @Override
    public final Object visitArea(AttributeToken attrToken, Object type) {

        Token2 parent = current;

        CellRange asCell = new CellRange();

        try {
            RefParser.parseRangeString(book, asCell, 0, 0, attrToken.text, useA1Style);

            // advanceRange gets the context's firstRow and firstCol; parseRefOptions below applies
            // the same step to every range it parses.
            com.tf.spreadsheet.doc.util.RangeUtil.advanceRange(book, asCell, firstRow, firstCol);

            // If the parent is not a MultiChildNode, this cast throws ClassCastException, and the
            // catch below then turns the text into a name token.
            MultiChildNode errCode = (MultiChildNode) attrToken.getParent();

            // Under an operator whose code is not 17 or 26, a single cell token is built from only
            // the start cell. Anything else stays a full area reference.
            if (errCode instanceof ErrorToken
                    && ((ErrorToken) errCode).errorCode != 17 && ((ErrorToken) errCode).errorCode != 26) {

                // The sheet index is the entry's firstTab, which setContext set to the context
                // row.
                int sheetIndex = ((ExternSheetRef) book.cellRefs.get(refIndex)).firstTab;

                // IndexedRange takes negated absolute flags, so true marks a relative row or
                // column; compileRef and visitOperator invert them the same way. Only the start
                // cell is kept, even when the text names an area.
                IndexedRange range = new IndexedRange(sheetIndex, !asCell.isRowAbsolute(), asCell.startRow,
                        !asCell.isColAbsolute(), asCell.startCol);
                range.setIndex(refIndex);
                current = new SingleCellRefToken(range);

            } else {
                // This area stays unbound; wrapOperands later swaps it for an indexed token
                // because its range is not an IndexedRange.
                current = new AreaRefToken(asCell);
            }
        } catch (Exception e) {

            // text that is no cell reference is kept as a name
            String refText = attrToken.text;
            current = new NameRefPtg(refText);
        }

        // The source is set on whichever token was built, including the name token from the catch.
        current.setSource(attrToken);
        parent.addChild(current);
        current = parent;

        return type;
    }

    /**
     * Compiles the range against this parser's own entry.
     */
    private Token2 compileCurrent(CellRange cellRange) {
        return compileRef(cellRange, refIndex);
    }

    /**
     * A single cell uses only the first tab. An area spans firstTab to lastTab of the given entry.
     */
    private Token2 compileRef(CellRange cellRange, int refIndex) {

        ExternSheetRef ref = (ExternSheetRef) book.cellRefs.get(refIndex);

        IndexedRange range;

        // A single cell keeps only the start corner and flags; an area also takes lastTab and the
        // end row, column and last flags.
        if (cellRange.isSingleCell()) {

            range = new IndexedRange(ref.firstTab, !cellRange.isRowAbsolute(), cellRange.startRow,
                    !cellRange.isColAbsolute(), cellRange.startCol);
        } else {
            range = new IndexedRange(ref.firstTab, !cellRange.isRowAbsolute(), cellRange.startRow,
                    !cellRange.isColAbsolute(), cellRange.startCol, ref.lastTab, !cellRange.isLastRowAbsolute(),
                    cellRange.endRow, !cellRange.isLastColAbsolute(), cellRange.endCol);
        }

        // The token keeps the entry index, which links it back to its extern sheet entry.
        range.setIndex(refIndex);

        // Both cases give an AreaToken, even for a single cell.
        return new AreaToken(range);

    }

    @Override
    public final Object visitParenthesis(ExpToken expToken, Object type) {

        // The base visit builds the subtree first, so wrapOperands sees the tokens this visit
        // added.
        Object result = super.visitParenthesis(expToken, type);

        // Runs after every parenthesis visit, so the whole tree from root is walked again each
        // time.
        wrapOperands(root);

        return result;
    }

    // binds plain references and reference placeholders to this parser's extern sheet entry
    private void wrapOperands(Token2 tokenGroup) {

        // Children are handled before their parent, so deeper replacements are done before this
        // node is checked; the loop reads getChildCount again on each step.
        for (int i = 0; i < tokenGroup.getChildCount(); i++) {

            Token2 child = tokenGroup.getChild(i);

            wrapOperands(child);
        }

        // Only an AreaRefToken whose area is not already an IndexedRange is replaced; areas that
        // visitOperator already bound are left as they are.
        if (tokenGroup instanceof AreaRefToken) {

            CellRange pure = ((AreaRefToken) tokenGroup).getArea();

            if (!(pure instanceof IndexedRange)) {

                // refIndex is narrowed to short here, so only indexes up to 32767 keep their
                // value.
                IndexedRange range = new IndexedRange((short) refIndex, pure);

                // The position is taken before removal and the new token is inserted there, so
                // operand order is kept.
                Token2 parent = tokenGroup.getParent();
                int pos = parent.indexOf(tokenGroup);

                Token2 refToken;
                if (range.isSingleCell()) {
                    refToken = new SingleCellRefToken(range);
                } else {
                    refToken = new AreaToken(range);
                }

                // The old token's children move to the new token, so nothing below it is lost.
                for (int i = 0; i < tokenGroup.getChildCount(); i++) {
                    Token2 child = tokenGroup.getChild(i);
                    refToken.addChild(child);
                }

                parent.removeChild(tokenGroup);
                parent.insertChild(pos, refToken);
            }

        } else if (tokenGroup instanceof ExtendedToken && tokenGroup.getPtgId() == 42) {

            Token2 parent = tokenGroup.getParent();
            int pos = parent.indexOf(tokenGroup);

            Token2 refToken = new IntegerToken2(refIndex);

            for (int i = 0; i < tokenGroup.getChildCount(); i++) {
                Token2 child = tokenGroup.getChild(i);
                refToken.addChild(child);
            }

            parent.removeChild(tokenGroup);
            parent.insertChild(pos, refToken);

        } else if (tokenGroup instanceof ArrayHeaderToken
                && tokenGroup.getPtgId() == 43) {

            Token2 parent = tokenGroup.getParent();
            int pos = parent.indexOf(tokenGroup);

            Token2 refToken = new ReservedPtg(refIndex);

            for (int i = 0; i < tokenGroup.getChildCount(); i++) {
                Token2 child = tokenGroup.getChild(i);
                refToken.addChild(child);
            }

            parent.removeChild(tokenGroup);
            parent.insertChild(pos, refToken);

        }

    }

    /**
     * Adds one token for a keyword token: code 23 is bound to refIndex, and any other code becomes
     * an IntegerToken of that code, so code 5 gives IntegerToken(5).
     */
    @Override
    public final Object visitError(FunctionNameToken token, Object type) {

        Token2 parent = current;

        // Keyword code 23 gives an index token under an operator other than 17 or 26. Otherwise it
        // gives a placeholder, which wrapOperands later turns into an index token.
        if (token.lookupCode() == 23) {

            // Unlike visitArea, there is no catch here, so a parent that is not a MultiChildNode
            // throws ClassCastException to the caller.
            MultiChildNode errCode = (MultiChildNode) token.getParent();

            if (errCode instanceof ErrorToken
                    && ((ErrorToken) errCode).errorCode != 17 && ((ErrorToken) errCode).errorCode != 26) {

                current = new IntegerToken2(refIndex);

            } else {
                current = new ExtendedToken();
            }

        } else {
            current = new IntegerToken(token.lookupCode());
        }

        current.setSource(token);
        parent.addChild(current);
        current = parent;
        return type;
    }

    /**
     * Builds a range or binary operator token and visits the operands into it. For code 17 it may
     * then replace that token with one merged reference, and the result is added to the saved
     * parent.
     */
    @Override
    public final Object visitOperator(ErrorToken token, Object type) {

        Token2 parent = current;

        if (TokenTypeUtil.isRangeOperator(token.errorCode)) {

            current = new RangeOperatorToken(token.errorCode);

        } else {
            current = new BinaryOperatorToken(token.errorCode);
        }

        // Operands are visited into the new operator token, so p0 and p1 are its first two
        // children.
        token.acceptChildren(this, type);

        current.setSource(token);

        // Assumes both operands were visited; an operator token with fewer than two children fails
        // here.
        Token2 p0 = current.getChild(0);
        Token2 p1 = current.getChild(1);

        // A range operator rejects a numeric or function operand on either side by throwing.
        if (TokenTypeUtil.isRangeOperator(token.errorCode)) {

            if (isNumericOperand(p0)) {
                throw new RuntimeException();
            }
            if (isNumericOperand(p1)) {
                throw new RuntimeException();
            }
            if (isFuncRef(p0)) {
                throw new RuntimeException();
            }
            if (isFuncRef(p1)) {
                throw new RuntimeException();
            }

            // Operand ids; an id of 36 is read as an AreaRefToken in the branches below.
            byte startType = p0.getPtgId();
            byte endType = p1.getPtgId();

            // Code 17 tries several merges of its two operands. When no branch applies, the
            // operator token stays.
            if (token.errorCode == 17) {

                // A nested id-17 operator on the left whose right child is a name, and an index
                // holder on the right. If the index's entry covers one tab in an external supbook
                // whose sheet name is not "#REF" (case ignored), and the name is a known sheet,
                // the text is parsed as a new entry.
                if (p0.getPtgId() == 17 && p1 instanceof IndexHolder) {

                    Token2 po0 = p0.getChild(0);
                    Token2 po1 = p0.getChild(1);

                    if (po1 instanceof NameRefPtg) {

                        NameRefPtg name = (NameRefPtg) po1;
                        IndexHolder index1 = (IndexHolder) p1;

                        ExternSheetRef externSheetRef = (ExternSheetRef) book.cellRefs.get(index1
                                .getIndex());

                        if (0 <= externSheetRef.firstTab
                                && externSheetRef.firstTab == externSheetRef.lastTab) {

                            SheetData supbook = (SheetData) book.sheetTable
                                    .get(externSheetRef.supBookIndex);
                            if (supbook.external) {

                                String sheetName = book.getSheet(externSheetRef.firstTab).name;

                                if (!sheetName.equalsIgnoreCase("#REF")) {

                                    if (0 <= book.indexOfSheet(name.refText)) {

                                        // Builds the text "first:second" and rebinds only if it
                                        // names a known extern sheet whose supbook holds the sheet
                                        // name.
                                        String refText = name.refText + ":" + sheetName;

                                        int refIndex2 = this.refParser.parseExternalReference(refText);

                                        if (0 <= refIndex2) {

                                            ExternSheetRef ref = (ExternSheetRef) book.cellRefs.get(refIndex2);
                                            SheetData supbook2 = (SheetData) book.sheetTable
                                                    .get(ref.supBookIndex);

                                            if (0 <= supbook2.indexOfName(sheetName)) {

                                                // The nested operator is swapped for its left child
                                                // at the same position, and the index moves to the
                                                // new entry; current stays the operator token.
                                                int pos = current.indexOf(p0);
                                                current.removeChild(p0);
                                                current.insertChild(pos, po0);

                                                index1.setIndex(refIndex2);

                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }

                } else if (p0 instanceof SingleCellRefToken && endType == 36) {

                    // p0's own range object is widened in place and then wrapped in the new
                    // AreaToken.
                    IndexedRange range = (IndexedRange) ((SingleCellRefToken) p0).getArea();

                    CellRange pure = ((AreaRefToken) p1).getArea();
                    // Widens the start cell to take in the end area. The last row and column flags
                    // come from the end area's absolute state.
                    range.includeRange(pure);
                    range.rowLastFlag = !pure.isLastRowAbsolute();
                    range.colLastFlag = !pure.isLastColAbsolute();

                    current = new AreaToken(range);

                    // Node info from the single cell token carries over to the merged token.
                    FormulaUtil.copyNodeInfo(p0, current);

                } else if (startType == 36 && endType == 36) {

                    // start2 is p0's range and is changed in place before it is compiled against
                    // this parser's entry.
                    CellRange start2 = ((AreaRefToken) p0).getArea();
                    CellRange endRange2 = ((AreaRefToken) p1).getArea();

                    start2.includeRange(endRange2);
                    start2.rowLastFlag = !endRange2.isLastRowAbsolute();
                    start2.colLastFlag = !endRange2.isLastColAbsolute();

                    current = compileCurrent(start2);

                } else if (p0 instanceof NameRefPtg) {

                    // A name on the left takes a name, an index holder or an integer on the right;
                    // any other right operand throws.
                    NameRefPtg name = (NameRefPtg) p0;

                    if (p1 instanceof NameRefPtg) {

                        NameRefPtg name2 = (NameRefPtg) p1;

                        String refText = name.refText + ":" + name2.refText;

                        try {

                            CellRange region = parseRefOptions(refText);

                            // A name with an external index is compiled against the entry spanning
                            // just that tab; otherwise this parser's own entry is used.
                            int externalIndex = name.externalIndex;

                            if (0 <= externalIndex) {
                                current = compileRef(region, book.cellRefs.indexOfTabs(externalIndex,
                                        externalIndex));
                            } else {
                                current = compileCurrent(region);
                            }
                        } catch (Exception ex) {
                            // not a range; the operator token stays
                        }

                    } else if (p1 instanceof IndexHolder) {

                        // Same checks as the nested-operator branch above, but on success the
                        // index holder itself replaces the operator token, dropping the name.
                        IndexHolder index1 = (IndexHolder) p1;

                        ExternSheetRef externSheetRef = (ExternSheetRef) book.cellRefs.get(index1
                                .getIndex());

                        if (0 <= externSheetRef.firstTab
                                && externSheetRef.firstTab == externSheetRef.lastTab) {

                            SheetData supbook = (SheetData) book.sheetTable
                                    .get(externSheetRef.supBookIndex);
                            if (supbook.external) {

                                String sheetName = book.getSheet(externSheetRef.firstTab).name;

                                if (!sheetName.equalsIgnoreCase("#REF")) {

                                    if (0 <= book.indexOfSheet(name.refText)) {

                                        String refText = name.refText + ":" + sheetName;

                                        int refIndex2 = this.refParser.parseExternalReference(refText);

                                        if (0 <= refIndex2) {

                                            ExternSheetRef ref = (ExternSheetRef) book.cellRefs.get(refIndex2);
                                            SheetData supbook2 = (SheetData) book.sheetTable
                                                    .get(ref.supBookIndex);

                                            if (0 <= supbook2.indexOfName(sheetName)) {

                                                index1.setIndex(refIndex2);
                                                current = p1;

                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } else if (p1 instanceof IntegerPtg) {

                        IntegerPtg older2 = (IntegerPtg) p1;
                        // For name "A" and integer 5 the text is "A:5". The double is cast to int,
                        // so 5.9 becomes 5, and the result is an AreaNode without an entry, while
                        // a parse failure throws.
                        String refText = name.refText + ":" + (int) older2.number;

                        try {

                            CellRange region = parseRefOptions(refText);
                            current = new AreaNode(region);

                        } catch (Exception ex) {
                            throw new RuntimeException();
                        }

                    } else {
                        throw new RuntimeException();
                    }

                }
                else if (p0 instanceof IntegerPtg) {

                    IntegerPtg number = (IntegerPtg) p0;

                    if (p1 instanceof IntegerPtg) {

                        IntegerPtg newer2 = (IntegerPtg) p1;

                        int minRow = (int) number.number;
                        int maxRow = (int) newer2.number;

                        // Both row numbers must lie in 0 through getMaxRow(). Otherwise the
                        // operator token stays and nothing is thrown.
                        if (minRow >= 0 && minRow <= book.getMaxRow() && maxRow >= 0 && maxRow <= book.getMaxRow()) {

                            // Rows 1 and 3 give "1:3", which is parsed, shifted by parseRefOptions
                            // and bound to this parser's entry.
                            String refText = minRow + ":" + maxRow;

                            try {
                                CellRange region = parseRefOptions(refText);
                                current = compileCurrent(region);

                            } catch (Exception ex) {
                                throw new RuntimeException();
                            }
                        }

                    } else if (p1 instanceof NameRefPtg) {

                        NameRefPtg name2 = (NameRefPtg) p1;
                        // For 2 and name "B" the text is "2:B", giving an AreaNode; a parse
                        // failure throws.
                        String refText = (int) number.number + ":" + name2.refText;

                        try {
                            CellRange region = parseRefOptions(refText);
                            current = new AreaNode(region);

                        } catch (Exception ex) {
                            throw new RuntimeException();
                        }
                    } else {
                        throw new RuntimeException();
                    }

                } else if (p0 instanceof SheetReference) {

                    // A sheet reference on the left is joined with the right operand and built on
                    // its externSheetIndex. A failure with a name keeps the operator token, a
                    // failure with an integer throws, and any other right operand throws.
                    SheetReference ref = (SheetReference) p0;
                    if (p1 instanceof NameRefPtg) {

                        NameRefPtg name = (NameRefPtg) p1;
                        String refText = ref.refText + ":" + name.refText;

                        try {

                            IndexedRange range = buildRangeRef(ref.externSheetIndex, refText);

                            current = new AreaToken(range);

                        } catch (Exception ex) {
                            // not a range; the operator token stays
                        }

                    } else if (p1 instanceof IntegerPtg) {

                        IntegerPtg number = (IntegerPtg) p1;
                        String refText = ref.refText + ":" + (int) number.number;

                        try {

                            IndexedRange range = buildRangeRef(ref.externSheetIndex, refText);

                            current = new AreaToken(range);

                        } catch (Exception ex) {
                            throw new RuntimeException();
                        }
                    } else {
                        throw new RuntimeException();
                    }

                } else if (p0.getPtgId() == 26) {

                    // A nested id-26 operator whose children are a sheet name string and an
                    // integer is merged with an integer on the right into a row range on that
                    // sheet. If its right child is not an integer, nothing changes.
                    Token2 po0 = p0.getChild(0);
                    Token2 po1 = p0.getChild(1);

                    if (po1 instanceof IntegerPtg) {

                        if (!(p1 instanceof IntegerPtg)) {
                            throw new RuntimeException();
                        }

                        IntegerPtg newer2 = (IntegerPtg) p1;

                        if (po0 instanceof StringToken) {

                            StringToken sheetName = (StringToken) po0;
                            // A negative index means the sheet text is not a known extern
                            // reference, and the operator token stays.
                            int index = this.refParser.parseExternalReference(sheetName.text);

                            if (0 <= index) {

                                String refText = (int) ((IntegerPtg) po1).number + ":" + (int) newer2.number;
                                try {
                                    IndexedRange range = buildRangeRef(index, refText);
                                    current = new AreaToken(range);
                                } catch (Exception ex) {
                                    // not a range; the operator token stays
                                }

                            }

                        }
                    }
                }

            } else {

                // Code 15 merges its operands before the check for numeric constants.
                if (token.errorCode == 15) {
                    appendOperand(p0, p1);
                }

                // Range operators other than 17 reject a DoubleValueToken on either side.
                if (p0 instanceof DoubleValueToken) {
                    throw new RuntimeException();
                }
                if (p1 instanceof DoubleValueToken) {
                    throw new RuntimeException();
                }
            }
        }

        // current is now either the operator token or the merged reference that replaced it.
        parent.addChild(current);
        current = parent;
        return type;
    }

    @Override
    protected final CellRange parseRefOptions(String refText) {
        // Every range parsed while merging operands is shifted by firstRow and firstCol, the same
        // step visitArea applies.
        CellRange region = super.parseRefOptions(refText);

        com.tf.spreadsheet.doc.util.RangeUtil.advanceRange(book, region, firstRow, firstCol);

        return region;
    }

}
