/*
 * Turns a stored formula record into tokens and then into formula text or a token tree. A record
 * is a two-byte little-endian length, that many token bytes, and optionally trailing array data.
 * init splits these between tokenReader and arrayReader, records the formula type and sheet, and
 * clears the shared operand stack. makeSimpleTree (for text) or makeTree (for the tree) then reads
 * the tokens in postfix order: operands are pushed, and each operator or function pops its
 * operands into its children and pushes itself, so the finished expression ends on top of the
 * stack. The two makeString overloads walk that result recursively, with makeTableString,
 * writeRange3D and writeErrorRange3D handling the table and sheet-reference forms. The readers,
 * stack, type and sheet index are instance fields, so one parse has to finish before the next init
 * on the same instance.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.ExternalName;
import com.tf.spreadsheet.doc.FormatRegistry;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.RefFormatter;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.TableFormat;
import com.tf.spreadsheet.doc.TypedIndexedRange;
import com.tf.spreadsheet.doc.format.DecimalDigits;
import com.tf.spreadsheet.doc.format.LocaleSeparators;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionRegistry;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.spreadsheet.doc.util.RangeUtil;

import java.io.UnsupportedEncodingException;
import java.util.Stack;

/**
 * Converts stored formula token bytes into a token tree or formula text. One instance reuses its
 * readers and its operand stack across calls, so each call resets that state through init before
 * it reads.
 */
public class FormulaParser3
{
    /**
     * Reference style flag passed to RefFormatter, makeTableString and writeRange3D when
     * references are written. The public unparse overloads also forward it to the private ones.
     */
    public boolean isRCType;
    /**
     * Uses the document's own reference formatter and sets the style flag to false.
     */
    public FormulaParser3(SheetDocument doc)
    {
        this(doc, doc.getRefFormatter(), false);
    }

    /**
     * Same as the one-argument form, but with the caller's style flag.
     */
    public FormulaParser3(SheetDocument doc, boolean rcType)
    {
        this(doc, doc.getRefFormatter(), rcType);
    }

    /**
     * Takes a caller-supplied formatter for the sheet prefixes of external names and 3D
     * references, with the style flag false.
     */
    public FormulaParser3(SheetDocument doc, ExternalReferenceFormatter unparser)
    {
        this(doc, unparser, false);
    }

    /**
     * Adds a freshly constructed LocaleSeparators, so the separators are whatever its no-argument
     * constructor sets up.
     */
    public FormulaParser3(SheetDocument doc, ExternalReferenceFormatter unparser, boolean rcType)
    {
        this(doc, unparser, new LocaleSeparators(), rcType);
    }

    /**
     * All other constructors end here. The readers and the stack are built once and refilled per
     * formula by init.
     */
    public FormulaParser3(SheetDocument doc, ExternalReferenceFormatter unparser, LocaleSeparators separators, boolean rcType)
    {
        book = doc;
        // The token reader is created once, and init hands it each formula's token bytes through
        // setData. The array reader, by contrast, is rebuilt for each formula that has trailing
        // data.
        tokenReader = new ByteWriter(doc, 0);
        // This one stack serves both passes and every nested block, and init clears it before each
        // parse.
        stack = new Stack<Token2>();
        isRCType = rcType;
        // symbols supplies the operator text for range tokens and the array and argument
        // separators used when rendering.
        symbols = separators;
        // Kept public as xtiUnparser. The external-name branch of makeString changes two of its
        // fields for a single call and then restores them.
        xtiUnparser = unparser;
    }

    /**
     * Operands are pushed left to right, so the right operand is on top. Popping it first and
     * inserting each pop at index 0 leaves the children as [left, right].
     */
    private void consumeBinaryOperand(Token2 op, Stack<Token2> operands)
    {
        op.insertChild(0, operands.pop());
        // With only one operand available, this second pop throws EmptyStackException after the
        // right operand has already been attached to op.
        op.insertChild(0, operands.pop());
    }

    /**
     * Throws EmptyStackException if the token stream has no operand for this operator.
     */
    private void consumeUnaryOperand(Token2 op, Stack<Token2> operands)
    {
        // The single operand becomes child 0, ahead of any entries that consumeOwnSpaces already
        // attached.
        op.insertChild(0, operands.pop());
    }

    /**
     * Attaches to op any IndexedToken entries sitting directly on top of the stack, so they render
     * with the token that follows them. The walk stops at the first token of any other kind.
     */
    private void consumeOwnSpaces(Stack<Token2> tree, Token2 op)
    {
        // Created only when a skip marker is actually met, so the common case allocates nothing.
        Stack<SkipOffsetToken> skip = null;
        while (!tree.isEmpty())
        {
            // peek rather than pop, so a token of any other kind stays on the stack for the
            // caller's operand pops.
            Token2 token = tree.peek();
            if (token instanceof SkipOffsetToken)
            {
                if (skip == null)
                    skip = new Stack<SkipOffsetToken>();
                // Skip markers are lifted aside so that IndexedToken entries under them can still
                // be reached and attached.
                skip.push((SkipOffsetToken) tree.pop());
            }
            else if (token instanceof IndexedToken)
                op.insertChild(0, tree.pop());
            else
                break;
        }
        // The restore runs only after the IndexedToken entries have been taken. The skip markers
        // therefore stay in the operand stack without becoming children of op.
        if (skip != null)
        {
            // Popping the side stack and pushing back keeps the original order. With S1 on top and
            // S2 under it, the side stack holds S2 on top, so S2 goes back first and S1 ends on
            // top again.
            while (skip.size() > 0)
                tree.push(skip.pop());
        }
    }

    /**
     * Flat pass used by unparse. It builds the same operator and operand tokens as makeTree, with
     * three differences. Control attributes get no marker tokens. Function tokens carry no
     * function object. The tokens inside a mem block stay directly on the stack, with no wrapper
     * token.
     */
    private void makeSimpleTree(ByteWriter tb, int size, int startRow, int startCol)
    {
        // size is an absolute end offset in tb, not a count. Nested blocks call back in with their
        // own end, so the loop stops at the end of the block.
        while (tb.pos < size)
        {
            // readByte is signed, so only type bytes 0 to 127 can match a case. Any unmatched byte
            // reaches default, which consumes no body, so the next byte is read as a new token
            // type.
            byte type = tb.readByte();
            switch (type)
            {
                case 1:
                {
                    // This token takes a fixed 8-byte body that is skipped unread.
                    stack.push(new ArrayToken(type));
                    tb.skip(8);
                    break;
                }
                case 2:
                {
                    // Row and column are signed shorts. makeString later uses them, through
                    // makeTableString, as the "row|column" key of the sheet's table formats.
                    int r1 = tb.readShort();
                    int c1 = tb.readShort();
                    stack.push(new ReferenceToken2(r1, c1));
                    break;
                }
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                {
                    // Types 3 to 14 each pop two operands.
                    BinaryOperatorToken op = new BinaryOperatorToken(type);
                    // Entries are attached before the operands, and each operand is then inserted
                    // at index 0. The children therefore end up as [left, right, attached
                    // entries], and makeString relies on getChild(0) and getChild(1) being the two
                    // operands.
                    consumeOwnSpaces(stack, op);
                    consumeBinaryOperand(op, stack);
                    stack.push(op);
                    break;
                }
                case 15:
                case 16:
                case 17:
                {
                    // Types 15 to 17 also pop two operands. They get their own token class because
                    // their text comes from the locale separators.
                    RangeOperatorToken op = new RangeOperatorToken(type, symbols);
                    consumeOwnSpaces(stack, op);
                    // Same order as the binary case, so child 0 and child 1 are again the two
                    // operands.
                    consumeBinaryOperand(op, stack);
                    stack.push(op);
                    break;
                }
                case 18:
                case 19:
                case 20:
                {
                    // Types 18 to 20 pop a single operand even though the class is
                    // BinaryOperatorToken.
                    BinaryOperatorToken op = new BinaryOperatorToken(type);
                    consumeOwnSpaces(stack, op);
                    // Afterwards child 0 is the operand and any attached entries follow it.
                    // makeString writes types 18 and 19 before child 0 and type 20 after it.
                    consumeUnaryOperand(op, stack);
                    stack.push(op);
                    break;
                }
                case 21:
                {
                    // As with the operators, entries on top of the stack are attached before the
                    // wrapped token is popped from under them.
                    SpaceTokenBuilder op = new SpaceTokenBuilder();
                    consumeOwnSpaces(stack, op);
                    // The space token wraps the single token under it.
                    op.insertChild(0, stack.pop());
                    stack.push(op);
                    break;
                }
                case 22:
                {
                    // This token has no body bytes. It stands for an empty argument and, when
                    // rendered, writes only its attached spaces.
                    MissingArgPtg p = new MissingArgPtg();
                    consumeOwnSpaces(stack, p);
                    stack.push(p);
                    break;
                }
                case 23:
                {
                    // The length counts characters. Each character takes two bytes in UTF-16LE.
                    int length = tb.readUnsignedShort();
                    String encoding = "UTF-16LE";
                    try
                    {
                        String text = tb.readString(length, encoding);
                        StringToken token = new StringToken(text);
                        consumeOwnSpaces(stack, token);
                        stack.push(token);
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        // When decoding fails the token is never pushed, so a later operator or
                        // function finds one operand fewer on the stack.
                        TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
                    }
                    break;
                }
                case 25:
                {
                    // The byte after 25 selects the attribute kind. Each kind has its own body
                    // length.
                    byte subPtgClass = tb.readByte();
                    // In this pass only kinds 16, 64 and 65 produce tokens, and the other kinds
                    // just skip their bodies. makeTree also pushes markers for kind 2, kind 4,
                    // kind 8 and unlisted kinds when bTokenTree is false.
                    switch (subPtgClass)
                    {
                        case 1:
                        {
                            tb.skip(2);
                            break;
                        }
                        case 2:
                        {
                            tb.skip(2);
                            break;
                        }
                        case 4:
                        {
                            // The body is a 2-byte count followed by count+1 two-byte entries. For
                            // example, a count of 3 skips 3*2+2 = 8 bytes.
                            int length = tb.readUnsignedShort() * 2 + 2;
                            tb.skip(length);
                            break;
                        }
                        // The wrapper takes the operand on top of the stack as its only content.
                        case 16:
                        {
                            tb.skip(2);
                            ParenToken2 p = new ParenToken2();
                            consumeOwnSpaces(stack, p);
                            // The pop follows consumeOwnSpaces, so entries on top go to the
                            // wrapper and the real operand is taken from under them. Inserted at
                            // 0, that operand becomes child 0.
                            Token2 token = stack.pop();
                            p.insertChild(0, token);
                            stack.push(p);
                            break;
                        }
                        case 32:
                        {
                            tb.skip(2);
                            break;
                        }
                        // Kinds 64 and 65 are kept as IndexedToken entries. consumeOwnSpaces later
                        // attaches them to the next token that is built. Kind 65 also marks the
                        // token with a value class.
                        case 64:
                        case 65:
                        {
                            // Two single-byte fields follow the kind byte and are stored in the
                            // IndexedToken unchanged. With the two type bytes, the whole entry is
                            // 4 bytes long.
                            byte function = tb.readByte();
                            byte argNum = tb.readByte();
                            IndexedToken newToken = new IndexedToken(function, argNum);
                            if (subPtgClass == 65)
                            {
                                newToken.setValueClass();
                            }
                            // Pushed without calling consumeOwnSpaces, so consecutive entries pile
                            // up until the next real token collects them all.
                            stack.push(newToken);
                            break;
                        }
                        default:
                        {
                            tb.skip(2);
                            break;
                        }
                    }
                    break;
                }
                case 28:
                {
                    // The single body byte is kept unchanged. makeString writes it through
                    // ErrorValue.getErrorText, so this token carries an error code.
                    IntegerToken token = new IntegerToken(tb.readByte());
                    consumeOwnSpaces(stack, token);
                    stack.push(token);
                    break;
                }
                case 29:
                {
                    // readBool consumes the body, and rendering writes the token's getIndex value.
                    BoolToken token = new BoolToken(tb.readBool());
                    consumeOwnSpaces(stack, token);
                    stack.push(token);
                    break;
                }
                case 30:
                {
                    // Read unsigned, so the stored integer ranges from 0 to 65535.
                    IntegerPtg token = new IntegerPtg(tb.readUnsignedShort());
                    consumeOwnSpaces(stack, token);
                    stack.push(token);
                    break;
                }
                case 31:
                {
                    // The body is an 8-byte double, rendered later through the token's getIndex
                    // value.
                    DoubleValueToken token = new DoubleValueToken(tb.readDouble());
                    consumeOwnSpaces(stack, token);
                    stack.push(token);
                    break;
                }
                // Array constant. The token itself holds 7 unused bytes. The values are read from
                // arrayReader, the data stored after the token part.
                case 32:
                case 64:
                case 96:
                    tb.skip(7);
                    try
                    {
                        StringBuilder sb = new StringBuilder();
                        // Both stored dimensions are one less than the real size. For example,
                        // stored 2 and 1 give 3 columns and 2 rows.
                        int w = arrayReader.readUnsignedByte() + 1;
                        int h = arrayReader.readUnsignedShort() + 1;
                        sb.append('{');
                        // Entries are stored row by row. Each is a type byte followed by its
                        // payload.
                        outer: for (int j = 0; j < h; j++)
                        {
                            for (int i = 0; i < w; i++)
                            {
                                byte valueType = arrayReader.readByte();
                                if (valueType == 1)
                                {
                                    double d = arrayReader.readDouble();
                                    // Numbers are formatted by DecimalDigits, not by
                                    // Double.toString.
                                    sb.append(new DecimalDigits(d, false).format());
                                }
                                else if (valueType == 2)
                                {
                                    int strLength = arrayReader.readUnsignedShort();
                                    // unparseString returns a char array, which append copies in
                                    // as characters. The entry therefore appears quoted, with any
                                    // inner quotes doubled.
                                    sb.append(unparseString(arrayReader.readString(strLength, "UTF-16LE")));
                                }
                                else if (valueType == 4)
                                {
                                    // Boolean and error entries take 8 payload bytes: one value
                                    // byte and 7 padding bytes.
                                    boolean b = arrayReader.readByte() != 0;
                                    arrayReader.skip(7);
                                    if (!b)
                                    {
                                        sb.append(LogicalValues.getFalseText());
                                    }
                                    else
                                    {
                                        sb.append(LogicalValues.getTrueText());
                                    }
                                }
                                else if (valueType == 16)
                                {
                                    byte error = arrayReader.readByte();
                                    arrayReader.skip(7);
                                    sb.append(ErrorValue.getErrorText(error));
                                }
                                else
                                {
                                    // Unknown
                                    break outer;
                                }

                                // Separators go only between items, so no separator is left at the
                                // end of a row or of the array.
                                if (i < w - 1)
                                {
                                    sb.append(symbols.formulaArrayColSeparator);
                                }
                            }
                            // For stored width 1 and height 1 (a 2 by 2 array) holding 1, 2, "a"
                            // and a true boolean, with ',' and ';' as separators, the text is
                            // {1,2;"a",T}, where T is what LogicalValues.getTrueText returns.
                            if (j < h - 1)
                            {
                                sb.append(symbols.formulaArrayRowSeparator);
                            }
                        }
                        // The closing brace is added both after a full walk and after an unknown
                        // entry type ends the loop early.
                        sb.append('}');
                        ArrayToken2 token = new ArrayToken2(sb.toString());
                        consumeOwnSpaces(stack, token);
                        stack.push(token);
                    }
                    catch (Exception e)
                    {
                        // Any failure in here, including a null arrayReader when the record had no
                        // trailing bytes, is logged and the token is not pushed.
                        TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
                    }
                    break;
                case 33:
                case 65:
                case 97:
                {
                    // Fixed-arity function call. getReturnType supplies the operand count, which
                    // the stream itself does not store.
                    int functionCode = tb.readUnsignedShort();
                    int argNum = book.getFunctionLibrary().getReturnType(functionCode, null);
                    // The flat pass stores null for the function object, because only the code is
                    // needed to write the name.
                    Token2 token = new FunctionToken2(type, functionCode, null);
                    consumeOwnSpaces(stack, token);
                    // Operands are popped last-first and inserted at index 0, which keeps them in
                    // call order.
                    for (int i = 0; i < argNum; i++)
                    {
                        // If the stack holds fewer than argNum tokens, pop throws
                        // EmptyStackException, and this case does not catch it.
                        token.insertChild(0, stack.pop());
                    }
                    stack.push(token);
                    break;
                }
                case 34:
                case 66:
                case 98:
                {
                    // Variable-arity call. The operand count byte comes before the function code.
                    byte argNum = tb.readByte();
                    int functionCode = tb.readUnsignedShort();
                    // argNum goes into the token as its argCount, which makeString uses to decide
                    // where argument separators go.
                    Token2 token = new FunctionCallToken(type, functionCode, null, argNum);
                    consumeOwnSpaces(stack, token);
                    try
                    {
                        // Each pop goes to index 0, so after popping c, b and a the children read
                        // [a, b, c], with any attached entries after them.
                        for (int i = 0; i < argNum; i++)
                        {
                            token.insertChild(0, stack.pop());
                        }
                        stack.push(token);
                    }
                    catch (Exception e)
                    {
                        // If the stack runs short, the exception is printed and the token is not
                        // pushed. Operands popped before the failure stay only in the discarded
                        // token.
                        e.printStackTrace();
                    }
                    break;
                }
                case 35:
                case 67:
                case 99:
                {
                    // The stored index is one-based, so subtracting 1 gives the defined-name
                    // position.
                    int cachedIdx = tb.readUnsignedShort();
                    DefinedName ref = book.getCalcChain().getDefinedName(cachedIdx - 1);
                    NameRefPtg nr = new NameRefPtg(type, cachedIdx, ref.getName());
                    // The external index of the defined name is copied onto the token alongside
                    // its name text.
                    nr.externalIndex = ref.getExternalIndex();
                    consumeOwnSpaces(stack, nr);
                    stack.push(nr);
                    break;
                }
                case 36:
                case 68:
                case 100:
                {
                    CellRange area = new CellRange();
                    // readRef fills the range from the token body. setTokenType then records which
                    // of the variants 36, 68 or 100 was read.
                    tb.readRef(area);
                    area.setTokenType(type);
                    // For formula type 105 the read ranges are moved by RangeUtil.retreatRange,
                    // using the start cell.
                    if (formulaType == 105)
                    {
                        RangeUtil.retreatRange(book, area, startRow, startCol);
                    }
                    AreaRefToken token = new AreaRefToken(type, area);
                    consumeOwnSpaces(stack, token);
                    stack.push(token);
                    break;
                }
                case 37:
                case 69:
                case 101:
                {
                    CellRange area = new CellRange();
                    tb.readArea(area);
                    area.setTokenType(type);
                    if (formulaType == 105)
                    {
                        RangeUtil.retreatRange(book, area, startRow, startCol);
                    }
                    // makeString casts types 37, 69 and 101 to AreaRefToken, so AreaNode has to be
                    // an AreaRefToken for rendering to work.
                    AreaNode areaPtg = new AreaNode(type, area);
                    consumeOwnSpaces(stack, areaPtg);
                    stack.push(areaPtg);
                    break;
                }
                case 38:
                case 70:
                case 102:
                {
                    // The header holds 4 skipped bytes and then the length of the nested token
                    // block.
                    tb.skip(4);
                    int dataLen = tb.readUnsignedShort();
                    // This block also takes a string count from the array data, and skips 16 bytes
                    // per string there so that later array reads stay aligned.
                    int stringCount = arrayReader.readUnsignedShort();
                    arrayReader.skip(stringCount * 16);
                    // The nested tokens go straight onto this stack, since the flat pass keeps no
                    // wrapper.
                    makeSimpleTree(tb, dataLen + tb.pos, startRow, startCol);
                    break;
                }
                case 39:
                case 71:
                case 103:
                {
                    // Same 4-byte header and 2-byte length as the block at 38, but no array data
                    // is touched. makeTree reads the first header byte as an error code.
                    tb.skip(4);
                    int dataLen = tb.readUnsignedShort();
                    makeSimpleTree(tb, dataLen + tb.pos, startRow, startCol);
                    break;
                }
                case 40:
                case 72:
                case 104:
                {
                    // Header and length as in the previous case; only the nested tokens are read.
                    tb.skip(4);
                    int dataLen = tb.readUnsignedShort();
                    makeSimpleTree(tb, dataLen + tb.pos, startRow, startCol);
                    break;
                }
                case 41:
                case 73:
                case 105:
                {
                    // This kind has no 4-byte header, so the length follows the type byte
                    // directly.
                    int dataLen = tb.readUnsignedShort();
                    makeSimpleTree(tb, dataLen + tb.pos, startRow, startCol);
                    break;
                }
                case 42:
                case 74:
                case 106:
                {
                    // A deleted-reference token. Its 8-byte body is skipped, and the token renders
                    // as an error text.
                    tb.skip(8);
                    RefErrToken token = new RefErrToken(type);
                    consumeOwnSpaces(stack, token);
                    stack.push(token);
                    break;
                }
                case 43:
                case 75:
                case 107:
                {
                    // The body is twice the size of the single-reference error form, and both
                    // render as the same error text.
                    tb.skip(16);
                    AreaErrToken token = new AreaErrToken(type);
                    consumeOwnSpaces(stack, token);
                    stack.push(token);
                    break;
                }
                case 44:
                case 76:
                case 108:
                {
                    CellRange area = new CellRange();
                    // Relative references are resolved against the start row and column and the
                    // book's reference mode.
                    tb.readRefN(area, startRow, startCol, book.largeGrid);
                    area.setTokenType(type);
                    RefNToken token = new RefNToken(type, area);
                    consumeOwnSpaces(stack, token);
                    stack.push(token);
                    break;
                }
                case 45:
                case 77:
                case 109:
                {
                    CellRange area = new CellRange();
                    // The area form takes the same start cell and grid flag as readRefN above.
                    tb.readAreaN(area, startRow, startCol, book.largeGrid);
                    area.setTokenType(type);
                    AreaNToken token = new AreaNToken(type, area);
                    consumeOwnSpaces(stack, token);
                    stack.push(token);
                    break;
                }
                case 46:
                case 78:
                case 110:
                {
                    int dataLen = tb.readUnsignedShort();
                    // Same array-data bookkeeping as type 38, but without the 4-byte header before
                    // the length.
                    int stringCount = arrayReader.readUnsignedShort();
                    arrayReader.skip(stringCount * 16);
                    makeSimpleTree(tb, dataLen + tb.pos, startRow, startCol);
                    break;
                }
                case 47:
                case 79:
                case 111:
                {
                    // Only nested tokens here; neither header bytes nor array data are involved.
                    int dataLen = tb.readUnsignedShort();
                    makeSimpleTree(tb, dataLen + tb.pos, startRow, startCol);
                    break;
                }
                case 57:
                case 89:
                case 121:
                {
                    // The first index selects the external reference and the second selects the
                    // name inside it.
                    int xtiIndex = tb.readUnsignedShort();
                    int externalNameIndex = tb.readUnsignedShort();
                    // Both indexes are passed together, and the name text of the returned entry
                    // becomes the token's name.
                    ExternalName externalName = book.getExternalName(xtiIndex, externalNameIndex);
                    NameXPtg nameXPtg = new NameXPtg(type, xtiIndex, externalNameIndex, externalName.name);
                    consumeOwnSpaces(stack, nameXPtg);
                    stack.push(nameXPtg);
                    break;
                }
                case 58:
                case 90:
                case 122:
                {
                    IndexedRange ref3d = new IndexedRange();
                    // readRef3d fills the indexed range from the body. makeTree later checks its
                    // startIndex and endIndex for -1.
                    tb.readRef3d(ref3d);
                    ref3d.setTokenType(type);
                    if (formulaType == 105)
                    {
                        RangeUtil.retreatRange(book, ref3d, startRow, startCol);
                    }
                    // writeRange3D casts this token to AreaRefToken and its area to IndexedRange
                    // when rendering.
                    SingleCellRefToken token = new SingleCellRefToken(type, ref3d);
                    consumeOwnSpaces(stack, token);
                    stack.push(token);
                    break;
                }
                case 59:
                case 91:
                case 123:
                {
                    IndexedRange area3d = new IndexedRange();
                    tb.readArea3d(area3d);
                    area3d.setTokenType(type);
                    if (formulaType == 105)
                    {
                        RangeUtil.retreatRange(book, area3d, startRow, startCol);
                    }
                    // Rendered through the same writeRange3D path as the single-cell form.
                    AreaToken token = new AreaToken(type, area3d);
                    consumeOwnSpaces(stack, token);
                    stack.push(token);
                    break;
                }
                case 60:
                case 92:
                case 124:
                {
                    IntegerToken2 token = new IntegerToken2(type, tb.readUnsignedShort());
                    consumeOwnSpaces(stack, token);
                    stack.push(token);
                    // The 8 trailing bytes are skipped only after the token is pushed. The index
                    // read comes first in the body.
                    tb.skip(8);
                    break;
                }
                case 61:
                case 93:
                case 125:
                {
                    // The index is read before the 16 trailing bytes are skipped.
                    // writeErrorRange3D later gets it back through IndexHolder and uses it as a
                    // key into book.cellRefs.
                    ReservedPtg token = new ReservedPtg(type, tb.readUnsignedShort());
                    consumeOwnSpaces(stack, token);
                    stack.push(token);
                    tb.skip(16);
                    break;
                }
                // Unknown types consume only the type byte.
                default:
                    break;
            }
        }
    }

    /**
     * Full pass used to build the token tree. It pushes marker tokens for control attributes,
     * binds function objects, and wraps each mem block in its own token.
     */
    private void makeTree(ByteWriter tb, int size, int startRow, int startCol, boolean bTokenTree)
    {
        // The same absolute end-offset rule as makeSimpleTree applies: nested calls stop at the
        // end of their block.
        while (tb.pos < size)
        {
            // Same signed-byte dispatch as the flat pass, so an unmatched byte consumes only
            // itself.
            byte type = tb.readByte();
            switch (type)
            {
                case 1:
                {
                    ArrayToken token = new ArrayToken(type);
                    stack.push(token);
                    tb.skip(8);
                    break;
                }
                case 2:
                {
                    // Signed row and column, later used by makeTableString as the table-format
                    // key.
                    int r1 = tb.readShort();
                    int c1 = tb.readShort();
                    stack.push(new ReferenceToken2(r1, c1));
                    break;
                }
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                {
                    BinaryOperatorToken op = new BinaryOperatorToken(type);
                    // Entries are collected first, so the operands land at child 0 and child 1 as
                    // the renderers expect.
                    consumeOwnSpaces(stack, op);
                    consumeBinaryOperand(op, stack);
                    stack.push(op);
                    break;
                }
                case 15:
                case 16:
                case 17:
                {
                    RangeOperatorToken op = new RangeOperatorToken(type, symbols);
                    consumeOwnSpaces(stack, op);
                    consumeBinaryOperand(op, stack);
                    stack.push(op);
                    break;
                }
                case 18:
                case 19:
                case 20:
                {
                    BinaryOperatorToken op = new BinaryOperatorToken(type);
                    consumeOwnSpaces(stack, op);
                    consumeUnaryOperand(op, stack);
                    stack.push(op);
                    break;
                }
                case 21:
                {
                    SpaceTokenBuilder op = new SpaceTokenBuilder();
                    consumeOwnSpaces(stack, op);
                    // The wrapped token becomes child 0, ahead of any entries collected for the
                    // space token.
                    op.insertChild(0, stack.pop());
                    stack.push(op);
                    break;
                }
                case 22:
                {
                    MissingArgPtg p = new MissingArgPtg();
                    consumeOwnSpaces(stack, p);
                    stack.push(p);
                    break;
                }
                case 23:
                {
                    int length = tb.readUnsignedShort();
                    String encoding = "UTF-16LE";
                    try
                    {
                        String text = tb.readString(length, encoding);
                        StringToken token = new StringToken(text);
                        consumeOwnSpaces(stack, token);
                        stack.push(token);
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        // As in the flat pass, a decoding failure leaves the stack one operand
                        // short.
                        TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
                    }
                    break;
                }
                case 25:
                {
                    byte subPtgClass = tb.readByte();
                    switch (subPtgClass)
                    {
                        case 1:
                        {
                            // Kind 1 is skipped without a marker in both passes.
                            tb.skip(2);
                            break;
                        }
                        case 2:
                        {
                            tb.skip(2);
                            // The IF, CHOOSE and skip markers are pushed only when bTokenTree is
                            // false. They stay as plain stack entries between operands.
                            if (!bTokenTree)
                            {
                                stack.push(new ChoosePtg());
                            }
                            break;
                        }
                        case 4:
                        {
                            // The jump table is skipped: a 2-byte count plus count+1 two-byte
                            // offsets.
                            int length = tb.readUnsignedShort() * 2 + 2;
                            tb.skip(length);
                            if (!bTokenTree)
                            {
                                stack.push(new ChoosePtg());
                            }
                            break;
                        }
                        case 8:
                        {
                            tb.skip(2);
                            if (!bTokenTree)
                            {
                                // Skip markers left on the stack are passed over by
                                // consumeOwnSpaces, so later tokens still find their spaces.
                                stack.push(new SkipOffsetToken());
                            }
                            break;
                        }
                        case 16:
                        {
                            tb.skip(2);
                            // Unlike the marker kinds, the paren wrapper is built whatever the
                            // value of bTokenTree.
                            ParenToken2 p = new ParenToken2();
                            consumeOwnSpaces(stack, p);
                            Token2 token = stack.pop();
                            p.insertChild(0, token);
                            stack.push(p);
                            break;
                        }
                        case 32:
                        {
                            tb.skip(2);
                            break;
                        }
                        case 64:
                        case 65:
                        {
                            byte function = tb.readByte();
                            byte argNum = tb.readByte();
                            IndexedToken newToken = new IndexedToken(function, argNum);
                            if (subPtgClass == 65)
                            {
                                newToken.setValueClass();
                            }
                            // Pushed without collecting spaces, exactly as in the flat pass, so a
                            // run of entries waits for the next real token.
                            stack.push(newToken);
                            break;
                        }
                        default:
                        {
                            tb.skip(2);
                            // Unlisted kinds are treated like kind 8: a 2-byte body and, outside
                            // token trees, a skip marker.
                            if (!bTokenTree)
                            {
                                stack.push(new SkipOffsetToken());
                            }
                            break;
                        }
                    }
                    break;
                }
                case 28:
                {
                    // Error-code literal, rendered later through ErrorValue.getErrorText.
                    IntegerToken token = new IntegerToken(tb.readByte());
                    consumeOwnSpaces(stack, token);
                    stack.push(token);
                    break;
                }
                case 29:
                {
                    BoolToken token = new BoolToken(tb.readBool());
                    consumeOwnSpaces(stack, token);
                    stack.push(token);
                    break;
                }
                case 30:
                {
                    IntegerPtg token = new IntegerPtg(tb.readUnsignedShort());
                    consumeOwnSpaces(stack, token);
                    stack.push(token);
                    break;
                }
                case 31:
                {
                    DoubleValueToken token = new DoubleValueToken(tb.readDouble());
                    consumeOwnSpaces(stack, token);
                    stack.push(token);
                    break;
                }
                case 32:
                case 64:
                case 96:
                    tb.skip(7);
                    try
                    {
                        StringBuilder sb = new StringBuilder();
                        // This decoding matches makeSimpleTree, except that booleans are written
                        // as fixed TRUE/FALSE text here instead of the locale text.
                        int w = arrayReader.readUnsignedByte() + 1;
                        int h = arrayReader.readUnsignedShort() + 1;
                        sb.append('{');
                        outer: for (int j = 0; j < h; j++)
                        {
                            for (int i = 0; i < w; i++)
                            {
                                byte valueType = arrayReader.readByte();
                                if (valueType == 1)
                                {
                                    double d = arrayReader.readDouble();
                                    sb.append(new DecimalDigits(d, false).format());
                                }
                                else if (valueType == 2)
                                {
                                    int strLength = arrayReader.readUnsignedShort();
                                    sb.append(unparseString(arrayReader.readString(strLength, "UTF-16LE")));
                                }
                                else if (valueType == 4)
                                {
                                    boolean b = arrayReader.readByte() != 0;
                                    arrayReader.skip(7);
                                    if (!b)
                                    {
                                        sb.append("FALSE");
                                    }
                                    else
                                    {
                                        sb.append("TRUE");
                                    }
                                }
                                else if (valueType == 16)
                                {
                                    byte error = arrayReader.readByte();
                                    arrayReader.skip(7);
                                    sb.append(ErrorValue.getErrorText(error));
                                }
                                else
                                {
                                    // Unknown
                                    break outer;
                                }

                                if (i < w - 1)
                                {
                                    sb.append(symbols.formulaArrayColSeparator);
                                }
                            }
                            if (j < h - 1)
                            {
                                sb.append(symbols.formulaArrayRowSeparator);
                            }
                        }
                        sb.append('}');
                        ArrayToken2 token = new ArrayToken2(sb.toString());
                        consumeOwnSpaces(stack, token);
                        stack.push(token);
                    }
                    catch (Exception e)
                    {
                        // A null arrayReader or an array buffer that ends too soon ends up here.
                        // The failure is logged and nothing is pushed.
                        TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
                    }
                    break;
                case 33:
                case 65:
                case 97:
                {
                    // The function object is bound now, so later evaluation does not need to look
                    // it up by code.
                    int functionCode = tb.readUnsignedShort();
                    // The registry is consulted twice for the same code: once for the function
                    // object and once for the operand count.
                    FunctionRegistry fp = book.getFunctionLibrary();
                    AbstractFunction function = fp.getFunctionByNumber(functionCode);
                    int argNum = fp.getReturnType(functionCode, null);
                    Token2 token = new FunctionToken2(type, functionCode, function);
                    consumeOwnSpaces(stack, token);
                    for (int i = 0; i < argNum; i++)
                    {
                        // The children end up in call order, as in the flat pass.
                        token.insertChild(0, stack.pop());
                    }
                    stack.push(token);
                    break;
                }
                case 34:
                case 66:
                case 98:
                {
                    byte argNum = tb.readByte();
                    int functionCode = tb.readUnsignedShort();
                    FunctionRegistry fp = book.getFunctionLibrary();
                    // The token is built with the stored count, so argCount keeps that count even
                    // if the loop below doubles argNum.
                    FunctionCallToken fctoken = new FunctionCallToken(type, functionCode, null, argNum);
                    consumeOwnSpaces(stack, fctoken);
                    // For functions 1 and 100 outside token trees, the first attribute operand doubles the operand count
                    if (!bTokenTree && (functionCode == 1 || functionCode == 100))
                    {
                        // b allows only one doubling, at the first popped operand whose type is
                        // 25. The loop bound is re-read on each pass, so the doubling takes effect
                        // at once. With argNum 2 and a type-25 token popped first, argNum becomes
                        // 4 and four operands are popped in all.
                        boolean b = true;
                        for (int i = 0; i < argNum; i++)
                        {
                            Token2 operand = stack.pop();
                            if (b && operand.getType() == 25)
                            {
                                argNum *= 2;
                                b = false;
                            }
                            fctoken.insertChild(0, operand);
                        }
                    }
                    else
                    {
                        // Every other case pops exactly the stored count.
                        for (int i = 0; i < argNum; i++)
                        {
                            fctoken.insertChild(0, stack.pop());
                        }
                    }
                    // Code 255 names its function through the NameRefPtg or NameXPtg at child 0.
                    // Any other code is looked up by number.
                    fctoken.function = functionCode == 255
                            ?
                            fp.getFunctionByName(fctoken.getChild(0) instanceof NameXPtg
                                    ? ((NameXPtg) fctoken.getChild(0)).name
                                    : ((NameRefPtg) fctoken.getChild(0)).refText)
                            :
                            fp.getFunctionByNumber(functionCode);
                    stack.push(fctoken);
                    break;
                }
                case 35:
                case 67:
                case 99:
                {
                    int cachedIdx = tb.readUnsignedShort();
                    DefinedName ref = book.getCalcChain().getDefinedName(cachedIdx - 1);
                    // The index is one-based, as in the flat pass.
                    NameRefPtg nr = new NameRefPtg(type, cachedIdx, ref.getName());
                    nr.externalIndex = ref.getExternalIndex();
                    consumeOwnSpaces(stack, nr);
                    stack.push(nr);
                    break;
                }
                case 36:
                case 68:
                case 100:
                {
                    CellRange area = new CellRange();
                    // Same range handling as the flat pass: read the range, tag it with the type,
                    // then shift it for formula type 105.
                    tb.readRef(area);
                    area.setTokenType(type);
                    if (formulaType == 105)
                    {
                        RangeUtil.retreatRange(book, area, startRow, startCol);
                    }
                    AreaRefToken token = new AreaRefToken(type, area);
                    consumeOwnSpaces(stack, token);
                    stack.push(token);
                    break;
                }
                case 37:
                case 69:
                case 101:
                {
                    CellRange area = new CellRange();
                    tb.readArea(area);
                    area.setTokenType(type);
                    if (formulaType == 105)
                    {
                        RangeUtil.retreatRange(book, area, startRow, startCol);
                    }
                    AreaNode areaPtg = new AreaNode(type, area);
                    consumeOwnSpaces(stack, areaPtg);
                    stack.push(areaPtg);
                    break;
                }
                case 38:
                case 70:
                case 102:
                {
                    tb.skip(4);
                    int dataLen = tb.readUnsignedShort();
                    // The operand is read from the array data before the nested block. A CellRange
                    // result is tied to the current sheet as a CellRegion. Any other non-null
                    // result fails the cast that follows.
                    Object data = FormulaEvaluator.readOperand(book, type, sheetIndex, arrayReader);
                    if (data instanceof CellRange)
                    {
                        Sheet sheet = book.getSheet(sheetIndex);
                        CellRegion region = new CellRegion(CoordinateUtil.getSheetId(sheet), (CellRange) data);
                        data = region;
                    }
                    // The end offset is fixed before the recursion moves tb.pos.
                    int arraySize = dataLen + tb.pos;
                    ArrayConstantPtg arrayToken = new ArrayConstantPtg(type, (CellRegion) data);
                    // The children of the block are exactly the tokens the recursive call leaves
                    // above the current stack height. They are moved into the wrapper in their
                    // original order.
                    int oldCount = stack.size();
                    makeTree(tb, arraySize, startRow, startCol, bTokenTree);
                    // For example, a stack height of 3 before the call and 5 after gives 2
                    // children. Popping the later one first and inserting each at 0 restores their
                    // order.
                    int addCount = stack.size() - oldCount;
                    for (int i = 0; i < addCount; i++)
                    {
                        arrayToken.insertChild(0, stack.pop());
                    }
                    // The wrapper replaces its children on the stack, so the enclosing level sees
                    // one operand for the whole block.
                    stack.push(arrayToken);
                    break;
                }
                case 39:
                case 71:
                case 103:
                {
                    // The error code is the first body byte. Three padding bytes follow, then the
                    // block length.
                    byte errorCode = tb.readByte();
                    tb.skip(3);
                    int dataLen = tb.readUnsignedShort();
                    // end is fixed before the recursion advances tb.pos.
                    int end = tb.pos + dataLen;
                    // The error code read from the header is kept on the wrapper.
                    MemErrToken memToken = new MemErrToken(type, errorCode);
                    int oldCount = stack.size();
                    makeTree(tb, end, startRow, startCol, bTokenTree);
                    int addCount = stack.size() - oldCount;
                    for (int i = 0; i < addCount; i++)
                    {
                        memToken.insertChild(0, stack.pop());
                    }
                    stack.push(memToken);
                    break;
                }
                case 40:
                case 72:
                case 104:
                {
                    tb.skip(4);
                    int dataLen = tb.readUnsignedShort();
                    int end = tb.pos + dataLen;
                    // No header field is kept for this wrapper; only the nested tokens become its
                    // children.
                    MemNoMemToken memToken = new MemNoMemToken(type);
                    int oldCount = stack.size();
                    makeTree(tb, end, startRow, startCol, bTokenTree);
                    int addCount = stack.size() - oldCount;
                    for (int i = 0; i < addCount; i++)
                    {
                        memToken.insertChild(0, stack.pop());
                    }
                    stack.push(memToken);
                    break;
                }
                case 41:
                case 73:
                case 105:
                {
                    int dataLen = tb.readUnsignedShort();
                    int end = tb.pos + dataLen;
                    // This kind has no 4-byte header, so the length follows the type byte
                    // directly, as in the flat pass.
                    MemFuncToken memToken = new MemFuncToken(type);
                    int oldCount = stack.size();
                    makeTree(tb, end, startRow, startCol, bTokenTree);
                    int addCount = stack.size() - oldCount;
                    for (int i = 0; i < addCount; i++)
                    {
                        memToken.insertChild(0, stack.pop());
                    }
                    stack.push(memToken);
                    break;
                }
                case 42:
                case 74:
                case 106:
                {
                    tb.skip(8);
                    RefErrToken token = new RefErrToken(type);
                    consumeOwnSpaces(stack, token);
                    stack.push(token);
                    break;
                }
                case 43:
                case 75:
                case 107:
                {
                    tb.skip(16);
                    AreaErrToken token = new AreaErrToken(type);
                    consumeOwnSpaces(stack, token);
                    stack.push(token);
                    break;
                }
                case 44:
                case 76:
                case 108:
                {
                    CellRange area = new CellRange();
                    tb.readRefN(area, startRow, startCol, book.largeGrid);
                    area.setTokenType(type);
                    RefNToken token = new RefNToken(type, area);
                    consumeOwnSpaces(stack, token);
                    stack.push(token);
                    break;
                }
                case 45:
                case 77:
                case 109:
                {
                    CellRange area = new CellRange();
                    tb.readAreaN(area, startRow, startCol, book.largeGrid);
                    area.setTokenType(type);
                    AreaNToken token = new AreaNToken(type, area);
                    consumeOwnSpaces(stack, token);
                    stack.push(token);
                    break;
                }
                case 46:
                case 78:
                case 110:
                {
                    int dataLen = tb.readUnsignedShort();
                    // Unlike type 38 there is no header to skip; the operand read and the
                    // CellRegion conversion are the same.
                    Object data = FormulaEvaluator.readOperand(book, type, sheetIndex, arrayReader);
                    if (data instanceof CellRange)
                    {
                        Sheet sheet = book.getSheet(sheetIndex);
                        CellRegion region = new CellRegion(CoordinateUtil.getSheetId(sheet), (CellRange) data);
                        data = region;
                    }
                    int end = dataLen + tb.pos;
                    // The cast needs data to be null or a CellRegion, as in the type-38 case.
                    MemAreaNToken memToken = new MemAreaNToken(type, (CellRegion) data);
                    int oldCount = stack.size();
                    makeTree(tb, end, startRow, startCol, bTokenTree);
                    int addCount = stack.size() - oldCount;
                    for (int i = 0; i < addCount; i++)
                    {
                        memToken.insertChild(0, stack.pop());
                    }
                    stack.push(memToken);
                    break;
                }
                case 47:
                case 79:
                case 111:
                {
                    int dataLen = tb.readUnsignedShort();
                    int end = tb.pos + dataLen;
                    // Children are gathered by stack growth, exactly as for the other wrappers.
                    MemNoMemNToken memToken = new MemNoMemNToken(type);
                    int oldCount = stack.size();
                    makeTree(tb, end, startRow, startCol, bTokenTree);
                    int addCount = stack.size() - oldCount;
                    for (int i = 0; i < addCount; i++)
                    {
                        memToken.insertChild(0, stack.pop());
                    }
                    stack.push(memToken);
                    break;
                }
                case 57:
                case 89:
                case 121:
                {
                    int xtiIndex = tb.readUnsignedShort();
                    int externalNameIndex = tb.readUnsignedShort();
                    ExternalName externalName = book.getExternalName(xtiIndex, externalNameIndex);
                    // The external name's text is stored on the token, and makeString writes it
                    // after the sheet prefix.
                    NameXPtg nameXPtg = new NameXPtg(type, xtiIndex, externalNameIndex, externalName.name);
                    consumeOwnSpaces(stack, nameXPtg);
                    stack.push(nameXPtg);
                    break;
                }
                case 58:
                case 90:
                case 122:
                {
                    IndexedRange ref3d = new IndexedRange();
                    tb.readRef3d(ref3d);
                    ref3d.setTokenType(type);
                    if (formulaType == 105)
                    {
                        RangeUtil.retreatRange(book, ref3d, startRow, startCol);
                    }
                    AbstractToken ref;
                    // An index of -1 at either end cannot be shown as a sheet reference, so a
                    // typed copy goes into an IntegerToken2 instead.
                    if (ref3d.startIndex != -1 && ref3d.endIndex != -1)
                    {
                        ref = new SingleCellRefToken(type, ref3d);
                    }
                    else
                    {
                        ref = new IntegerToken2(type, (TypedIndexedRange) ref3d.copyAsTyped());
                    }
                    consumeOwnSpaces(stack, ref);
                    stack.push(ref);
                    break;
                }
                case 59:
                case 91:
                case 123:
                {
                    IndexedRange area3d = new IndexedRange();
                    tb.readArea3d(area3d);
                    area3d.setTokenType(type);
                    if (formulaType == 105)
                    {
                        RangeUtil.retreatRange(book, area3d, startRow, startCol);
                    }
                    // Unlike the single-cell case, the area is always wrapped in an AreaToken.
                    AreaToken token = new AreaToken(type, area3d);
                    consumeOwnSpaces(stack, token);
                    stack.push(token);
                    break;
                }
                case 60:
                case 92:
                case 124:
                {
                    // Same layout as the flat pass: the index first, then 8 skipped bytes.
                    IntegerToken2 token = new IntegerToken2(type, tb.readUnsignedShort());
                    consumeOwnSpaces(stack, token);
                    stack.push(token);
                    tb.skip(8);
                    break;
                }
                case 61:
                case 93:
                case 125:
                {
                    ReservedPtg token = new ReservedPtg(type, tb.readUnsignedShort());
                    consumeOwnSpaces(stack, token);
                    stack.push(token);
                    tb.skip(16);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * The bTokenTree parameter is accepted but not read here. The text comes from the flat pass
     * and the short makeString.
     */
    private String unparse(byte formulaType, byte[] data, int sheetIndex, int startRow, int startCol, boolean bTokenTree)
    {
        init(formulaType, data, sheetIndex);

        // The reader stands at offset 2 after reading the length. Adding 2 turns the length into
        // the absolute end offset of the token part.
        int size = tokenReader.readUnsignedShort() + 2;

        // For header bytes 07 00, size is 9, so the loop reads offsets 2 to 8 and stops at the end
        // of the token part.
        makeSimpleTree(tokenReader, size, startRow, startCol);

        // The finished expression is the top of the stack. Anything left below it is not rendered.
        Token2 token = stack.pop();
        // The leading '=' is always written, before the root token's text.
        StringBuilder sb = new StringBuilder("=");
        // This goes through the locale-aware makeString overload.
        makeString(token, sb, startRow, startCol);
        return sb.toString();
    }

    /**
     * Builds the full tree and wraps its root in an ErrorFlagToken. The result goes to the
     * makeString overload below, which renders child 0.
     */
    public ErrorFlagToken makeTree(byte formulaType, byte[] data, int sheetIndex, int startRow, int startCol, boolean bTokenTree)
    {
        init(formulaType, data, sheetIndex);

        // Same length-to-end-offset step as in unparse: the length plus the 2 header bytes.
        int size = tokenReader.readUnsignedShort() + 2;

        // bTokenTree decides whether marker tokens for control attributes are pushed and whether
        // the doubling rule for function codes 1 and 100 applies.
        makeTree(tokenReader, size, startRow, startCol, bTokenTree);

        ErrorFlagToken token = new ErrorFlagToken();
        // Only the top token is wrapped. Anything left under it is dropped by the next init.
        token.addChild(stack.pop());
        return token;
    }

    public String unparse(byte formulaType, byte[] data, int sheetIndex, int startRow, int startCol)
    {
        // The RC flag is passed on as the bTokenTree argument of the private overload.
        return unparse(formulaType, data, sheetIndex, startRow, startCol, isRCType);
    }

    public String unparse(boolean bTokenTree, byte formulaType, byte[] data, int sheetIndex, int startRow, int startCol)
    {
        return unparse(bTokenTree, formulaType, data, sheetIndex, startRow, startCol, isRCType);
    }

    private String unparse(boolean bTokenTree, byte formulaType, byte[] data, int sheetIndex, int startRow, int startCol, boolean useRC)
    {
        init(formulaType, data, sheetIndex);

        int size = tokenReader.readUnsignedShort() + 2;

        // The text always comes from the flat pass, whatever the value of bTokenTree.
        makeSimpleTree(tokenReader, size, startRow, startCol);

        Token2 token = stack.pop();
        StringBuilder sb = new StringBuilder("=");
        makeString(bTokenTree, token, sb, startRow, startCol);
        return sb.toString();
    }

    /**
     * Readable Unparse
     */
    public String unparse(byte[] data, int ix, int row, int column)
    {
        // Readable output always uses formula type 100, so the type-105 range adjustment never
        // applies here.
        return unparse((byte) 100, data, ix, row, column, isRCType);
    }

    /**
     * Must run before every parse. It resets the type, the sheet, both readers and the stack.
     */
    private void init(byte formulaType, byte[] data, int sheetIndex)
    {
        // Stored before the length checks, so a rejected record still changes the formula type.
        this.formulaType = formulaType;

        // At least the two length bytes must be present.
        if (data.length < 2)
        {
            throw new IllegalArgumentException();
        }

        // Used by makeTree to read array operands and by makeString to find the sheet for table
        // text.
        this.sheetIndex = sheetIndex;

        // the first two bytes hold the length of the token part; anything after it is array data
        int length = ((data[0] & 0xff) | ((data[1] & 0xff) << 8));
        // For header bytes 0A 00 the token part is 10 bytes long, so data needs at least 12 bytes.
        if (length > data.length - 2)
        {
            throw new IllegalArgumentException();
        }
        // With no trailing bytes there is no array data, and arrayReader is null. A token that
        // reads array data would then fail.
        if (length == data.length - 2)
        {
            // The whole record goes to the token reader, whose length field is read from the start
            // of the buffer.
            tokenReader.setData(data);
            this.arrayReader = null;
        }
        else
        {
            // The split copies the header and tokens into one buffer and the remaining bytes into
            // the array reader.
            byte[] tokenData = new byte[length + 2];
            // With a length of 10 and 20 bytes of data, tokenData takes bytes 0 to 11 and
            // arrayData the remaining 8, starting at offset 12.
            System.arraycopy(data, 0, tokenData, 0, tokenData.length);
            tokenReader.setData(tokenData);

            byte[] arrayData = new byte[data.length - tokenData.length];
            System.arraycopy(data, length + 2, arrayData, 0, arrayData.length);
            // The array reader is built fresh for each formula that has trailing data.
            this.arrayReader = new ByteWriter(book, arrayData);
        }

        // for next time
        stack.clear();
    }

    /**
     * Renders the root held as child 0 of the wrapper from makeTree.
     */
    public void makeString(ErrorFlagToken token, StringBuilder buffer, int row, int column)
    {
        // Only the root is passed on, to the locale-aware overload; the wrapper itself writes
        // nothing.
        Token2 t = token.getChild(0);
        makeString(t, buffer, row, column);
    }

    /**
     * Writes a TABLE(...) text when the sheet has a table format stored under the key "row|column"
     * of the token. Otherwise it writes nothing. srow and scol are not used, and the ranges are
     * formatted with a zero offset.
     */
    public final static void makeTableString(ReferenceToken2 token, Sheet sheet, StringBuilder buffer, int srow, int scol, boolean bTokenTree)
    {
        FormatRegistry formatRegistry = sheet.formatRegistry;
        int r0 = token.row;
        int c0 = token.col;
        TableFormat tf;
        // A sheet with no table map yields no table format, so nothing is written.
        if (formatRegistry.tables != null)
        {
            // For a token with row 4 and column 2, the key is "4|2".
            tf = (TableFormat) formatRegistry.tables.get(r0 + "|" + c0);
        }
        else
        {
            tf = null;
        }
        if (tf != null)
        {
            buffer.append("TABLE(");
            byte tabletype = tf.tableType;

            // The first input cell is always written, and it pairs inputRow1 with inputCol.
            buffer.append(RefFormatter.formatRange(tf.inputRow1, tf.inputCol, true, true, bTokenTree, 0, 0));
            // Only table type 2 has the second input cell.
            if (tabletype == 2)
            {
                buffer.append(',');
                buffer.append(RefFormatter.formatRange(tf.inputRow2, tf.inputCol, true, true, bTokenTree, 0, 0));
            }
            buffer.append(")");
        }

    }

    /**
     * This overload forces true on every recursive call and uses internal function names for type
     * 33. Only the root call takes the caller's flag.
     */
    private void makeString(boolean bTokenTree, Token2 token, StringBuilder buffer, int rSrc, int cSrc)
    {
        switch (token.getType())
        {
            case 2:
                // The sheet comes from the index set in init, not from an argument.
                makeTableString((ReferenceToken2) token, book.getSheet(sheetIndex), buffer, 0, 0, isRCType);
                break;

            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                // Types 15 to 17 are cast to BinaryOperatorToken, so RangeOperatorToken has to be
                // a subtype of it.
                makeString(true, token.getChild(0), buffer, rSrc, cSrc);
                FormulaUtil.appendPrefixSpaces(token, buffer);
                // The operator text comes from the token itself, written after its attached
                // spaces.
                buffer.append(((BinaryOperatorToken) token).getOperatorSymbol());
                makeString(true, token.getChild(1), buffer, rSrc, cSrc);
                break;
            // Types 18 and 19 render as prefix operators and type 20 as a postfix operator.
            case 18:
            case 19:
                FormulaUtil.appendPrefixSpaces(token, buffer);
                buffer.append(((BinaryOperatorToken) token).getOperatorSymbol());
                makeString(true, token.getChild(0), buffer, rSrc, cSrc);
                break;
            case 20:
                makeString(true, token.getChild(0), buffer, rSrc, cSrc);
                // The postfix operator's spaces go between the operand and the symbol.
                FormulaUtil.appendPrefixSpaces(token, buffer);
                buffer.append(((BinaryOperatorToken) token).getOperatorSymbol());
                break;
            case 21:
                // The space wrapper writes its opening and closing text through FormulaUtil and
                // renders its visible children between them.
                FormulaUtil.appendOpenParen(token, buffer);
                for (int i = 0; i < token.getChildCount(); i++)
                {
                    Token2 t = token.getChild(i);
                    // Children that are FormulaToken entries, other than parentheses, are left out
                    // of the output.
                    if (!(t instanceof FormulaToken) || t instanceof ParenToken2)
                    {
                        makeString(true, t, buffer, rSrc, cSrc);
                    }
                }
                FormulaUtil.appendCloseParen(token, buffer);
                break;
            case 22:
            {
                // An empty argument contributes only its spaces.
                FormulaUtil.appendPrefixSpaces(token, buffer);
                break;
            }
            case 23:
            {
                FormulaUtil.appendPrefixSpaces(token, buffer);
                buffer.append('"');
                // Inner quotes are doubled, so the text a"b is written as "a""b".
                buffer.append(((StringToken) token).text.replace("\"", "\"\""));
                buffer.append('"');
                break;
            }
            case 25:
                // Only paren wrappers print anything for type 25. Any other token of this type
                // writes nothing.
                if (token instanceof ParenToken2)
                {
                    FormulaUtil.appendPrefixSpaces(token, buffer);
                    FunctionRegistry fp = book.getFunctionLibrary();
                    // The opening text is the registry name for code 4 followed by '(', and the
                    // closing text comes from appendCloseParen.
                    buffer.append(FunctionRegistry.getFunctionName(4) + "(");
                    for (int i = 0; i < token.getChildCount(); i++)
                    {
                        Token2 t = token.getChild(i);
                        if (!(t instanceof FormulaToken) || t instanceof ParenToken2)
                        {
                            makeString(true, t, buffer, rSrc, cSrc);
                        }
                    }
                    FormulaUtil.appendCloseParen(token, buffer);
                }
                break;
            case 28:
            {
                FormulaUtil.appendPrefixSpaces(token, buffer);
                // The stored byte is written as its error text.
                buffer.append(ErrorValue.getErrorText(((IntegerToken) token).value));
                break;
            }
            case 29:
            {
                FormulaUtil.appendPrefixSpaces(token, buffer);
                buffer.append(((BoolToken) token).getIndex());
                break;
            }
            case 30:
            {
                FormulaUtil.appendPrefixSpaces(token, buffer);
                buffer.append(((IntegerPtg) token).getIndex());
                break;
            }
            case 31:
            {
                FormulaUtil.appendPrefixSpaces(token, buffer);
                buffer.append(((DoubleValueToken) token).getIndex());
                break;
            }
            case 32:
            case 64:
            case 96:
            {
                FormulaUtil.appendPrefixSpaces(token, buffer);
                // The array text was fully built during parsing, so it is appended as it is.
                buffer.append(((ArrayToken2) token).text);
                break;
            }
            case 33:
            case 65:
            case 97:
            {
                FormulaUtil.appendPrefixSpaces(token, buffer);
                int functionCode = ((FunctionToken2) token).getFunctionCode();
                FunctionRegistry fp = book.getFunctionLibrary();
                // This overload looks up names with getEnglishName, while the other overload uses
                // getFunctionName.
                String fName = FunctionRegistry.getEnglishName(functionCode);

                buffer.append(fName + "(");

                // A separator is written only between visible arguments, so hidden children do not
                // leave an extra separator. This overload writes a fixed ',' while the other one
                // uses the locale separator.
                int parmCount = FormulaUtil.countNonReferenceChildren(token);
                int visuaIndex = 0;
                for (int i = 0; i < token.getChildCount(); i++)
                {
                    Token2 t = token.getChild(i);
                    if (!(t instanceof FormulaToken) || t instanceof ParenToken2)
                    {
                        makeString(true, t, buffer, rSrc, cSrc);
                        visuaIndex++;
                        // With three visible arguments a, b and c, the text is F(a,b,c), with
                        // separators only after the first and second.
                        if (visuaIndex < parmCount)
                        {
                            buffer.append(",");
                        }
                    }
                }
                FormulaUtil.appendCloseParen(token, buffer);
                break;
            }
            case 34:
            case 66:
            case 98:
            {
                FormulaUtil.appendPrefixSpaces(token, buffer);
                FunctionCallToken fp = ((FunctionCallToken) token);
                // argCount is the stored operand count, and it limits how many separators are
                // written here.
                int parmCount = fp.argCount;
                int functionCode = fp.getFunctionCode();

                int start;
                String fName;
                // For 0x00ff, child 0 holds the name and does not count as an argument. That is
                // why the count drops by one and the loop starts at 1.
                if (functionCode == 0x00ff)
                {
                    Token2 nameToken = token.getChild(0);
                    if (nameToken instanceof NameRefPtg)
                    {
                        fName = ((NameRefPtg) nameToken).refText;
                        buffer.append(fName);
                    }
                    else if (nameToken instanceof NameXPtg)
                    {
                        buffer.append(((NameXPtg) nameToken).name);
                    }
                    else
                    {
                        // A name child that is neither a NameRefPtg nor a NameXPtg (an add-in or
                        // external function) must be an IntegerToken error, and its error text is written.
                        buffer.append(ErrorValue.getErrorText(((IntegerToken) nameToken).value));
                    }
                    // With code 0x00ff and argCount 3, child 0 is the name and parmCount drops to
                    // 2, so the output is NAME(x,y) with one separator (shown here as ',').
                    parmCount--;
                    start = 1;
                }
                else
                {
                    FunctionRegistry fr = book.getFunctionLibrary();
                    fName = FunctionRegistry.getEnglishName(functionCode);
                    buffer.append(fName);
                    start = 0;
                }

                buffer.append('(');

                int iParm = 0;
                for (int i = start; i < token.getChildCount(); i++)
                {
                    Token2 t = token.getChild(i);
                    if (!(t instanceof FormulaToken) || t instanceof ParenToken2)
                    {
                        makeString(true, t, buffer, rSrc, cSrc);
                        iParm++;
                        if (iParm < parmCount)
                        {
                            // Unlike the fixed-arity branch above, this branch uses the locale
                            // argument separator even in this overload.
                            buffer.append(symbols.formulaArgSeparator);
                        }
                    }
                }
                FormulaUtil.appendCloseParen(token, buffer);
                break;
            }
            case 35:
            case 67:
            case 99:
            {
                FormulaUtil.appendPrefixSpaces(token, buffer);
                // The name text was copied from the defined name when the token was built.
                buffer.append(((NameRefPtg) token).refText);
                break;
            }
            case 36:
            case 37:
            case 68:
            case 69:
            case 100:
            case 101:
            {
                FormulaUtil.appendPrefixSpaces(token, buffer);
                CellRange range = ((AreaRefToken) token).getArea();
                // Absolute forms are formatted with a zero origin. The relative forms of types 44
                // and up pass the source cell instead.
                buffer.append(RefFormatter.formatAddressChars(book, range, isRCType, 0, 0));
                break;
            }
            // Wrapper tokens write only their first child. Other children are not rendered.
            case 38:
            case 70:
            case 102:
            {
                makeString(true, token.getChild(0), buffer, rSrc, cSrc);
                break;
            }
            case 39:
            case 40:
            case 41:
            case 71:
            case 72:
            case 73:
            case 103:
            case 104:
            case 105:
            {
                // Error, no-memory and function wrappers likewise render only child 0, the first
                // nested token.
                makeString(true, token.getChild(0), buffer, rSrc, cSrc);
                break;
            }
            case 42:
            case 43:
            case 74:
            case 75:
            case 106:
            case 107:
            {
                FormulaUtil.appendPrefixSpaces(token, buffer);
                // Deleted-reference tokens of both sizes write the same ErrorValue text and no
                // address.
                buffer.append(ErrorValue.getText((byte) 0x17));
                break;
            }
            case 44:
            case 45:
            case 76:
            case 77:
            case 108:
            case 109:
            {
                FormulaUtil.appendPrefixSpaces(token, buffer);
                CellRange range = ((AreaRefToken) token).getArea();
                // Relative references are written against rSrc and cSrc, the cell the formula is
                // shown for.
                buffer.append(RefFormatter.formatAddressChars(book, range, isRCType, rSrc, cSrc));
                break;
            }
            case 46:
            case 47:
            case 78:
            case 79:
            case 110:
            case 111:
            {
                // Wrappers of types 46 and 47 also render only child 0.
                makeString(true, token.getChild(0), buffer, rSrc, cSrc);
                break;
            }
            case 57:
            case 89:
            case 121:
            {
                FormulaUtil.appendPrefixSpaces(token, buffer);
                NameXPtg x = (NameXPtg) token;
                int xtiIndex = x.externSheetIndex;
                // External references that span all tabs render as an error prefix. Other external
                // references render with their sheet prefix.
                if (book.cellRefs.contains(xtiIndex))
                {
                    if (((ExternSheetRef) book.cellRefs.get(xtiIndex)).spansAllTabs())
                    {
                        buffer.append(ErrorValue.getText((byte) 0x17));
                    }
                    else
                    {
                        buffer.append(xtiUnparser.formatReferenceText(xtiIndex));
                        buffer.append('!');
                    }
                }
                else
                {
                    // In this branch, the sheet prefix is set up from the defined name at
                    // x.nameIndex.
                    DefinedName def = book.getCalcChain().getDefinedName(x.nameIndex);
                    // The unparser's sheet position and scope are changed for this one call and
                    // then put back. Later references therefore still render against the original
                    // settings.
                    int oldPosition = xtiUnparser.altIndex;
                    xtiUnparser.altIndex = def.getSheetPosition();
                    boolean bOldVal = xtiUnparser.useCurrentBook;
                    xtiUnparser.useCurrentBook = def.getSheetIndex() >= 0;
                    buffer.append(xtiUnparser.formatReferenceText(xtiIndex));
                    xtiUnparser.useCurrentBook = bOldVal;
                    buffer.append('!');
                    xtiUnparser.altIndex = oldPosition;
                }
                // The name follows whichever prefix was written.
                buffer.append(x.name);
                break;
            }
            case 58:
            case 59:
            case 90:
            case 91:
            case 122:
            case 123:
            {
                // 3D single-cell and area references share the sheet-prefixed writer.
                writeRange3D(token, buffer, rSrc, cSrc);
                break;
            }
            case 60:
            case 61:
            case 92:
            case 93:
            case 124:
            case 125:
            {
                // Types 60 and 61 and their variants render as error references through
                // writeErrorRange3D.
                writeErrorRange3D(token, buffer);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Counterpart of the boolean overload that stays locale-aware throughout. Names come from
     * getFunctionName, argument separators come from symbols, and every recursive call stays in
     * this overload.
     */
    private void makeString(Token2 token, StringBuilder buffer, int rSrc, int cSrc)
    {
        switch (token.getType())
        {
            case 2:
                // Table text uses the sheet set by init and the instance style flag.
                makeTableString((ReferenceToken2) token, book.getSheet(sheetIndex), buffer, 0, 0, isRCType);
                break;

            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                // Left operand, spaces, operator, right operand: the same order as in the boolean
                // overload.
                makeString(token.getChild(0), buffer, rSrc, cSrc);
                FormulaUtil.appendPrefixSpaces(token, buffer);
                buffer.append(((BinaryOperatorToken) token).getOperatorSymbol());
                makeString(token.getChild(1), buffer, rSrc, cSrc);
                break;
            case 18:
            case 19:
                FormulaUtil.appendPrefixSpaces(token, buffer);
                buffer.append(((BinaryOperatorToken) token).getOperatorSymbol());
                makeString(token.getChild(0), buffer, rSrc, cSrc);
                break;
            case 20:
                makeString(token.getChild(0), buffer, rSrc, cSrc);
                FormulaUtil.appendPrefixSpaces(token, buffer);
                buffer.append(((BinaryOperatorToken) token).getOperatorSymbol());
                break;
            case 21:
                FormulaUtil.appendOpenParen(token, buffer);
                for (int i = 0; i < token.getChildCount(); i++)
                {
                    Token2 t = token.getChild(i);
                    if (!(t instanceof FormulaToken) || t instanceof ParenToken2)
                    {
                        makeString(t, buffer, rSrc, cSrc);
                    }
                }
                FormulaUtil.appendCloseParen(token, buffer);
                break;
            case 22:
            {
                FormulaUtil.appendPrefixSpaces(token, buffer);
                break;
            }
            case 23:
            {
                FormulaUtil.appendPrefixSpaces(token, buffer);
                buffer.append('"');
                buffer.append(((StringToken) token).text.replace("\"", "\"\""));
                buffer.append('"');
                break;
            }
            case 25:
                if (token instanceof ParenToken2)
                {
                    FormulaUtil.appendPrefixSpaces(token, buffer);
                    FunctionRegistry fp = book.getFunctionLibrary();
                    buffer.append(FunctionRegistry.getFunctionName(4) + "(");
                    for (int i = 0; i < token.getChildCount(); i++)
                    {
                        Token2 t = token.getChild(i);
                        if (!(t instanceof FormulaToken) || t instanceof ParenToken2)
                        {
                            makeString(t, buffer, rSrc, cSrc);
                        }
                    }
                    FormulaUtil.appendCloseParen(token, buffer);
                }
                break;
            case 28:
            {
                FormulaUtil.appendPrefixSpaces(token, buffer);
                buffer.append(ErrorValue.getErrorText(((IntegerToken) token).value));
                break;
            }
            case 29:
            {
                FormulaUtil.appendPrefixSpaces(token, buffer);
                buffer.append(((BoolToken) token).getIndex());
                break;
            }
            case 30:
            {
                FormulaUtil.appendPrefixSpaces(token, buffer);
                buffer.append(((IntegerPtg) token).getIndex());
                break;
            }
            case 31:
            {
                FormulaUtil.appendPrefixSpaces(token, buffer);
                buffer.append(((DoubleValueToken) token).getIndex());
                break;
            }
            case 32:
            case 64:
            case 96:
            {
                FormulaUtil.appendPrefixSpaces(token, buffer);
                buffer.append(((ArrayToken2) token).text);
                break;
            }
            case 33:
            case 65:
            case 97:
            {
                FormulaUtil.appendPrefixSpaces(token, buffer);
                int functionCode = ((FunctionToken2) token).getFunctionCode();
                FunctionRegistry fp = book.getFunctionLibrary();
                // Here the name is looked up through getFunctionName, not getEnglishName.
                String fName = FunctionRegistry.getFunctionName(functionCode);

                buffer.append(fName + "(");

                int parmCount = FormulaUtil.countNonReferenceChildren(token);
                int visuaIndex = 0;
                for (int i = 0; i < token.getChildCount(); i++)
                {
                    Token2 t = token.getChild(i);
                    if (!(t instanceof FormulaToken) || t instanceof ParenToken2)
                    {
                        makeString(t, buffer, rSrc, cSrc);
                        visuaIndex++;
                        if (visuaIndex < parmCount)
                        {
                            // Separators between visible arguments use the locale separator.
                            buffer.append(symbols.formulaArgSeparator);
                        }
                    }
                }
                FormulaUtil.appendCloseParen(token, buffer);
                break;
            }
            case 34:
            case 66:
            case 98:
            {
                FormulaUtil.appendPrefixSpaces(token, buffer);
                FunctionCallToken fp = ((FunctionCallToken) token);
                int parmCount = fp.argCount;
                int functionCode = fp.getFunctionCode();

                int start;
                String fName;
                // The 0x00ff handling matches the boolean overload: child 0 names the function and
                // is not counted as an argument.
                if (functionCode == 0x00ff)
                {
                    Token2 nameToken = token.getChild(0);
                    if (nameToken instanceof NameRefPtg)
                    {
                        fName = ((NameRefPtg) nameToken).refText;
                        buffer.append(fName);
                    }
                    else if (nameToken instanceof NameXPtg)
                    {
                        buffer.append(((NameXPtg) nameToken).name);
                    }
                    else
                    {
                        buffer.append(ErrorValue.getErrorText(((IntegerToken) nameToken).value));
                    }
                    parmCount--;
                    start = 1;
                }
                else
                {
                    FunctionRegistry fr = book.getFunctionLibrary();
                    // For every other code, the name comes from getFunctionName.
                    fName = FunctionRegistry.getFunctionName(functionCode);
                    buffer.append(fName);
                    start = 0;
                }

                buffer.append('(');

                int iParm = 0;
                for (int i = start; i < token.getChildCount(); i++)
                {
                    Token2 t = token.getChild(i);
                    if (!(t instanceof FormulaToken) || t instanceof ParenToken2)
                    {
                        makeString(t, buffer, rSrc, cSrc);
                        iParm++;
                        if (iParm < parmCount)
                        {
                            buffer.append(symbols.formulaArgSeparator);
                        }
                    }
                }
                FormulaUtil.appendCloseParen(token, buffer);
                break;
            }
            case 35:
            case 67:
            case 99:
            {
                FormulaUtil.appendPrefixSpaces(token, buffer);
                buffer.append(((NameRefPtg) token).refText);
                break;
            }
            case 36:
            case 37:
            case 68:
            case 69:
            case 100:
            case 101:
            {
                FormulaUtil.appendPrefixSpaces(token, buffer);
                CellRange range = ((AreaRefToken) token).getArea();
                // Unlike the boolean overload, the absolute forms here also receive the source
                // cell instead of 0, 0.
                buffer.append(RefFormatter.formatAddressChars(book, range, isRCType, rSrc, cSrc));
                break;
            }
            case 38:
            case 70:
            case 102:
            {
                // Wrappers render only their first child, as in the boolean overload.
                makeString(token.getChild(0), buffer, rSrc, cSrc);
                break;
            }
            case 39:
            case 40:
            case 41:
            case 71:
            case 72:
            case 73:
            case 103:
            case 104:
            case 105:
            {
                makeString(token.getChild(0), buffer, rSrc, cSrc);
                break;
            }
            case 42:
            case 43:
            case 74:
            case 75:
            case 106:
            case 107:
            {
                FormulaUtil.appendPrefixSpaces(token, buffer);
                buffer.append(ErrorValue.getText((byte) 0x17));
                break;
            }
            case 44:
            case 45:
            case 76:
            case 77:
            case 108:
            case 109:
            {
                FormulaUtil.appendPrefixSpaces(token, buffer);
                CellRange range = ((AreaRefToken) token).getArea();
                buffer.append(RefFormatter.formatAddressChars(book, range, isRCType, rSrc, cSrc));
                break;
            }
            case 46:
            case 47:
            case 78:
            case 79:
            case 110:
            case 111:
            {
                makeString(token.getChild(0), buffer, rSrc, cSrc);
                break;
            }
            case 57:
            case 89:
            case 121:
            {
                FormulaUtil.appendPrefixSpaces(token, buffer);
                NameXPtg x = (NameXPtg) token;
                int xtiIndex = x.externSheetIndex;
                // External-name prefixes follow the same three-way choice as in the boolean
                // overload: error text, a formatter prefix, or a prefix set up from the defined
                // name.
                if (book.cellRefs.contains(xtiIndex))
                {
                    if (((ExternSheetRef) book.cellRefs.get(xtiIndex)).spansAllTabs())
                    {
                        buffer.append(ErrorValue.getText((byte) 0x17));
                    }
                    else
                    {
                        buffer.append(xtiUnparser.formatReferenceText(xtiIndex));
                        buffer.append('!');
                    }
                }
                else
                {
                    DefinedName def = book.getCalcChain().getDefinedName(x.nameIndex);
                    int oldPosition = xtiUnparser.altIndex;
                    xtiUnparser.altIndex = def.getSheetPosition();
                    boolean bOldVal = xtiUnparser.useCurrentBook;
                    xtiUnparser.useCurrentBook = def.getSheetIndex() >= 0;
                    buffer.append(xtiUnparser.formatReferenceText(xtiIndex));
                    xtiUnparser.useCurrentBook = bOldVal;
                    buffer.append('!');
                    // useCurrentBook is restored before '!' is written and altIndex after it, so
                    // both are back to their old values before the name is appended.
                    xtiUnparser.altIndex = oldPosition;
                }
                buffer.append(x.name);
                break;
            }
            case 58:
            case 59:
            case 90:
            case 91:
            case 122:
            case 123:
            {
                writeRange3D(token, buffer, rSrc, cSrc);
                break;
            }
            case 60:
            case 61:
            case 92:
            case 93:
            case 124:
            case 125:
            {
                writeErrorRange3D(token, buffer);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The range has to be an IndexedRange, or the cast fails. Sheet naming is left to the
     * unparser.
     */
    public void writeRange3D(Token2 token, StringBuilder buffer, int startRow, int startCol)
    {
        FormulaUtil.appendPrefixSpaces(token, buffer);
        IndexedRange ixtiRange = (IndexedRange) ((AreaRefToken) token).getArea();
        // rSrc and cSrc arrive here as startRow and startCol, together with the style flag and the
        // external-reference formatter.
        buffer.append(RefFormatter.formatCellRefWithSheet(book, xtiUnparser, ixtiRange, isRCType, startRow, startCol));
    }


    /**
     * Writes a sheet-qualified reference whose cell part is always the ErrorValue text, using the
     * token's index as the key into book.cellRefs.
     */
    public void writeErrorRange3D(Token2 token, StringBuilder buffer)
    {
        FormulaUtil.appendPrefixSpaces(token, buffer);
        // Types 60 and 61 and their variants must implement IndexHolder for this cast to succeed.
        int index = ((IndexHolder) token).getIndex();
        // The error text is always written. It is preceded either by a sheet prefix or, for a
        // reference spanning all tabs, by a second error text.
        if (((ExternSheetRef) book.cellRefs.get(index)).spansAllTabs())
        {
            buffer.append(ErrorValue.getText((byte) 0x17));
        }
        else
        {
            buffer.append(xtiUnparser.formatReferenceText(index));
            buffer.append('!');
        }
        buffer.append(ErrorValue.getText((byte) 0x17));
    }


    /*
     * Quotes the text and doubles every quote inside it.
     * In the worst case every character is a quote, so the work buffer
     * needs room for twice the length.
     */
    private final char[] unparseString(String p)
    {
        char newValue[] = new char[p.length() * 2 + 2];

        char oldValues[] = p.toCharArray();
        int length = 0;
        for (int i = 0; i < oldValues.length; i++)
        {
            // Every character is copied, and each quote is copied a second time.
            newValue[length++] = oldValues[i];
            if (oldValues[i] == '"')
            {
                newValue[length++] = oldValues[i];
            }
        }
        char buff[] = newValue;
        // For a"b the doubled length is 4, so the result has 6 characters: "a""b".
        newValue = new char[length + 2];
        // Copying to offset 1 leaves the first and the last index free for the enclosing quotes.
        System.arraycopy(buff, 0, newValue, 1, length);

        newValue[0] = '"';
        newValue[newValue.length - 1] = '"';
        return newValue;
    }

    /**
     * Reads the header and token bytes, and its position drives the parse loops.
     */
    private ByteWriter tokenReader;
    /**
     * Reads the trailing array data, and is null when the record has none.
     */
    private ByteWriter arrayReader;
    /**
     * Document used for function, name, sheet and external-reference lookups.
     */
    public SheetDocument book;
    /**
     * Sheet set by init, used for table text and for array operands.
     */
    private int sheetIndex;
    /**
     * Set by init. The value 105 makes the reference cases apply RangeUtil.retreatRange.
     */
    private byte formulaType;
    /**
     * Formats the sheet prefixes for external names and 3D references.
     */
    public ExternalReferenceFormatter xtiUnparser;
    private LocaleSeparators symbols;
    /**
     * Operand stack shared by both passes and cleared in init. Nested blocks measure their
     * children by the growth in its height.
     */
    private Stack<Token2> stack;
}
