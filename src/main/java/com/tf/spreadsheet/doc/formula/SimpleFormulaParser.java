/*
 * Turns formula text in formulaChars into a tree of ParseNode objects for one SheetDocument. It
 * scans chars from pos and gathers operand text in a small buffer until an operator, parenthesis,
 * comma or the end of the text decides what that text is. parseExpression drives the scan; each
 * binary operator hands off to a buildOperator overload and parseOperator, which recurse to place
 * later operators by precedence, while parseArguments collects the arguments of a call. popOperand
 * and parseOperand turn buffered text into literal, reference, name, union, intersection and range
 * nodes, and spaces and line breaks are kept as AttributeNode chains. Calls to functions without a
 * registry number and names in other books add entries to the workbook's sheet, extern and name
 * tables while parsing runs.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.base.DebugFlags;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.ExternalName;
import com.tf.spreadsheet.doc.NameIndexList;
import com.tf.spreadsheet.doc.RefParser;
import com.tf.spreadsheet.doc.SheetData;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.NameCodec;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionInfo;
import com.tf.spreadsheet.doc.func.FunctionRegistry;
import java.util.ArrayList;

/**
 * All parse methods share the cursor pos and the pending-text buffer instead of passing positions
 * around. One instance therefore parses one formula at a time, and the nested calls among
 * parseExpression, parseOperator, parseArguments and the buildOperator overloads all advance the
 * same cursor.
 */
public final class SimpleFormulaParser {

    /**
     * Built in the constructor with a back reference to this parser and to the workbook.
     */
    public FormulaBytesEncoder context;
    /**
     * Text being parsed; it must be assigned before parseExpression, which reads from pos to its
     * end. Carriage returns in it are skipped and never reach the buffer.
     */
    public char[] formulaChars;
    /**
     * Owning document: it supplies the function library and reference parsing, and its sheet,
     * extern and name tables may gain entries while a formula is parsed.
     */
    SheetDocument workbook;
    public int flags;
    /** The sheet the formula stands on. */
    public int sheetIndex;
    /**
     * Finds the loaded document for a supporting-book index when parseOperand copies a name
     * definition from another book.
     */
    private ReferenceRecorder resolver;
    /**
     * Holds the operand text still being read. appendChar does not grow it, so the text gathered
     * between two operators must fit in 256 chars, or ArrayIndexOutOfBoundsException is raised.
     */
    private char[] buf = new char[256];
    /**
     * Start of the unconsumed part of buf. The consumeSpaces methods and popOperand move it past
     * the text they have turned into nodes, and reset puts it back to 0.
     */
    private int bufStart;
    /**
     * One past the last buffered char; 0 means nothing is pending.
     */
    private int bufEnd;
    /**
     * Index in formulaChars of the char being examined. When an operator routine stops at ')' or
     * ',' it steps pos back by one, so that the loop increment in the calling method lands on that
     * char again.
     */
    public int pos;

    class MemFuncException extends Exception {

        MemFuncException() {
            super();
        }
    }

    /**
     * Puts the cursor at 0 and builds the encoder and reference recorder for this workbook;
     * formulaChars still has to be set before parsing.
     */
    public SimpleFormulaParser(SheetDocument workbook) {
        pos = 0;
        this.workbook = workbook;
        this.context = new FormulaBytesEncoder(this, workbook);
        this.resolver = new ReferenceRecorder(workbook);
    }

    /**
     * Forwards to mergeClassBits, with base as the token id and tokenClass as the class bits that
     * replace its 0x60 bits.
     */
    final byte lookupIndex(byte base, byte tokenClass) throws SimpleFormulaParserException {
        return mergeClassBits(this, base, tokenClass);
    }

    /**
     * Forwards to adjustOperandClass, where referenceContext arrives as doValueCheck, arrayContext
     * as nested, argType as mode and paramType as classType.
     */
    final void encodeSubtree(ParseNode parent, ParseNode node, boolean referenceContext, boolean arrayContext,
            byte argType, byte paramType) {
        adjustOperandClass(this, parent, node, referenceContext, arrayContext, argType, paramType);
    }

    /**
     * Discards pending operand text by moving both buffer ends back to 0. pos is left alone, so
     * parsing a new formula also needs pos set by the caller.
     */
    public final void reset() {
        bufStart = bufEnd = 0;
    }

    /**
     * Appends at bufEnd without a bound check; see buf.
     */
    private final void appendChar(char c) {
        buf[bufEnd++] = c;
    }

    /**
     * Ranks the binary operator codes for buildOperator, where a higher rank binds tighter:
     * comparisons 1, concatenation 2, add and subtract 3, multiply and divide 4, power 5. Any
     * other code throws.
     */
    private static int getPrecedence(byte operator) throws SimpleFormulaParserException {
        int pr;
        switch (operator) {
        case 3: // add
        case 4: // subtract
            pr = 3;
            break;
        case 5: // multiply
        case 6: // divide
            pr = 4;
            break;
        case 7: // power
            pr = 5;
            break;
        case 8: // concatenate
            pr = 2;
            break;
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14: // comparisons
            pr = 1;
            break;
        default:
            throw new SimpleFormulaParserException("operator parse error");
        }
        return pr;
    }

    /**
     * Reads the right operand of bon, starting at pos. Plain chars collect in buf. The first
     * operator, closing parenthesis, comma, percent sign or the end of the text decides how the
     * pending text becomes bon's right side. A further binary operator hands off to buildOperator,
     * which places both nodes by precedence and calls back here, so one call can consume the rest
     * of a level. A parenthesized group or a function call becomes bon's right operand directly.
     */
    private void parseOperator(BinaryOperatorNode bon) throws SimpleFormulaParserException {
        int len = formulaChars.length;
        // 1 inside a double-quoted string, else 0; while it is 1, operator chars are kept as text.
        int bracketread = 0;
        // 1 after an apostrophe or '[' opens a sheet or book prefix, back to 0 at the next '!';
        // while it is 1, operator chars are kept as text.
        int inSheet = 0;
        // Branches that finish an operand return instead of breaking, so the increment at the
        // bottom of the loop runs only for chars kept in the buffer.
        while (pos < len) {
            char ch = formulaChars[pos];
            switch (ch) {
            case ' ':
            case '\n':
                appendChar(ch);
                break;
            // Carriage returns are dropped, so a CR LF break counts as one newline in the spacing
            // attributes.
            case '\r':
                break;
            case '!':
                // '!' closes a sheet or book prefix, so operator chars after it count again.
                if (inSheet != 0) {
                    inSheet = 0;
                }
                appendChar(ch);
                break;
            case '"':
                // Each quote toggles the flag, so the doubled quote of an escaped quote toggles
                // twice and the string stays open.
                if (bracketread == 0) {
                    bracketread = 1;
                } else {
                    bracketread = 0;
                }
                appendChar(ch);
                break;
            case '%':
                // A postfix percent wraps the operand just read. With no pending text it wraps
                // what is already bon's right operand, as after a call or a group. Returning
                // without moving pos lets the caller's loop step past the '%'.
                if (inSheet == 0 && bracketread == 0) {
                    ParseNode pn = popOperand();
                    AttributeNode pre = consumeSpacesBefore();
                    UnaryFormulaNode ufn = new UnaryFormulaNode(this, (byte) 20);
                    if (pn == null) {
                        pn = bon.getRight();
                        if (pn == null) {
                            new SimpleFormulaParserException("can't be here.");
                        } else {
                            ufn.setChild(pn);
                        }
                    } else {
                        ufn.setChild(pn);
                        reset();
                    }
                    if (pre != null) {
                        ufn.attribute = pre;
                    }
                    bon.setRight(ufn);
                    return;
                }
                appendChar(ch);
                break;
            case '&':
            case '*':
            case '/':
            case '^':
                if (inSheet == 0 && bracketread == 0) {
                    // the slash of #N/A and #DIV/0! belongs to the error literal
                    if (ch == '/' && ((bufEnd == 2 && buf[0] == '#' && buf[1] == 'N') || (bufEnd == 4 && buf[0] == '#'
                        && buf[1] == 'D' && buf[2] == 'I' && buf[3] == 'V'))) {
                        appendChar(ch);
                        break;
                    }
                    final int op;
                    if (ch == '*') {
                        op = 5;
                    } else if (ch == '/') {
                        op = 6;
                    } else if (ch == '^') {
                        op = 7;
                    } else {
                        op = 8;
                    }
                    // pos moves past the operator before buildOperator, so the scan for the right
                    // operand starts on the next char.
                    pos++;
                    buildOperator((byte) op, bon);
                    return;
                }
                appendChar(ch);
                break;
            case '\'':
            case '[':
                // Until the next '!', operator chars inside a sheet or book prefix, such as '-' in
                // a sheet name, stay part of the text.
                if (bracketread == 0 && inSheet == 0) {
                    inSheet = 1;
                }
                appendChar(ch);
                break;
            case '(':
                if (inSheet == 0 && bracketread == 0) {
                    if (!hasNonSpaceAhead()) { // parentheses which are not part of a function call
                        AttributeNode pre = consumeSpacesInFunction();
                        // With no name pending, the parenthesis only groups. Its content is parsed
                        // by a nested parseExpression, and the spacing before and after it is
                        // stored on the node built with code 21.
                        BinaryOperatorNode2 bon2 = new BinaryOperatorNode2(this, (byte) 21);
                        if (pre != null) {
                            bon2.leftOperand = pre;
                        }

                        reset();

                        pos++;

                        // The nested parseExpression stops on the matching ')' without consuming
                        // it; the loop in the calling method steps past it after this method
                        // returns.
                        bon2.setChild(parseExpression());

                        // Spaces typed just before the closing parenthesis stay in buf, because
                        // popOperand stops at the last non-space char; they become the group's
                        // trailing attribute here.
                        AttributeNode post = consumeSpacesAfter();
                        if (post != null) {
                            bon2.rightOperand = post;
                        }

                        reset();

                        bon.setRight(bon2);
                        return;
                    }
                    // a function call
                    AttributeNode pre = consumeSpacesBefore();

                    // The text before '(' is the function name; consumeSpacesBefore has already
                    // moved bufStart past its leading spaces, so they go to the call's attribute
                    // and not into the name.
                    String attemptedFuncName = currentText();
                    String upper = attemptedFuncName.toUpperCase();

                    reset();

                    FunctionRegistry flib = workbook.getFunctionLibrary();
                    int func;
                    // DOLLAR is given function number 13 directly instead of a registry lookup;
                    // every other name is looked up in upper case, so the case typed does not
                    // matter.
                    if (upper.equals("DOLLAR")) {
                        func = 13;
                    } else {
                        func = flib.getFunctionNumber(upper);
                    }
                    // pos skips the '(' so parseArguments starts on the first argument.
                    pos++;

                    // parseArguments calls itself for nested calls and returns with pos on this
                    // call's ')', which the calling loop then steps past.
                    ArrayList opList = parseArguments();
                    int opListSize = opList.size();
                    FunctionCallNode node;
                    // -1 means the registry has no number for the name. Such a call is built with
                    // function number 255 and one slot more than its arguments; the extra slot
                    // holds the operand added after the arguments, a NameNode for an unknown name
                    // or an external name when the library knows the function by name.
                    if (func == -1) {
                        AbstractFunction fk = flib.getFunctionByName(upper);

                        node = new IfChooseNode(this, 255, fk, opListSize + 1);
                        ((IfChooseNode) node).setArguments(opList);

                        if (fk == null) {
                            // This path keeps the name as typed and adds nothing to the calc
                            // chain, while parseExpression and parseArguments store the upper-case
                            // name as a calc chain name.
                            NameNode nn = new NameNode(this, attemptedFuncName);

                            ((IfChooseNode) node).addExtraOperand(nn);
                        } else {
                            // add external reference
                            SheetData aSheetData = new SheetData(workbook);
                            // The function is reached through a new locked SheetData in the sheet
                            // table, an extern entry pointing at it and an ExternalName in
                            // rowItems; the node keeps the extern and name indexes.
                            aSheetData.locked = true;

                            int sheetIndex = workbook.sheetTable.addSheetData(aSheetData);
                            ExternSheetRef esr = new ExternSheetRef(sheetIndex, 0xfffe, 0xfffe);

                            int externIndex = workbook.cellRefs.addExternRef(esr);

                            int nameIndex = workbook.rowItems.addName(new ExternalName(upper,
                                new byte[] { 0, 0 }, (short) 0));

                            // add external name node
                            ExternalNameNode enn = new ExternalNameNode(this, upper, externIndex,
                                nameIndex);

                            ((IfChooseNode) node).addExtraOperand(enn);
                        }
                    } else {
                        // For a numbered function, an available library function whose
                        // returnsBoolean() is true gets a plain FunctionCallNode and other
                        // available ones an IfChooseNode. An unavailable one picks between the two
                        // by comparing returnType with flags, with no AbstractFunction attached.
                        FunctionInfo fk = FunctionRegistry.findInfo(func, upper);
                        if (fk.available) {
                            AbstractFunction af = flib.getFunctionByNumber(func);
                            if (af.returnsBoolean()) {
                                node = new FunctionCallNode(this, func, af);
                                node.setArguments(opList);
                            } else {
                                node = new IfChooseNode(this, func, af, opListSize);
                                ((IfChooseNode) node).setArguments(opList);
                            }
                        } else if (fk.returnType == fk.flags) {
                            node = new FunctionCallNode(this, func, null);
                            node.setArguments(opList);
                        } else {
                            node = new IfChooseNode(this, func, null, opListSize);
                            ((IfChooseNode) node).setArguments(opList);
                        }
                    }

                    node.attribute = pre;
                    // post process
                    AttributeNode post = consumeSpacesAfter();
                    // Spaces left before the call's ')' by popOperand become a post-processing
                    // attribute of the call.
                    if (post != null) {
                        node.setPostProcessor(post);
                    }

                    // The rest of buf is dropped so the next operand starts at index 0.
                    reset();
                    bon.setRight(node);
                    return;
                }
                appendChar(ch);
                break;
            case ')':
                if (inSheet == 0 && bracketread == 0) {
                    ParseNode pn = popOperand(); // if you have (15+15*(45 + 12), the 45+12 is here
                    if (pn != null) {
                        bon.setRight(pn);
                    }
                    // A closing parenthesis ends this operand. pos steps back so that the
                    // increment in the calling loop lands on ')' again, and the enclosing
                    // parseExpression or parseArguments handles it.
                    pos--;
                    return;
                }
                appendChar(ch);
                break;
            case '+':
            case '-':
                if (inSheet == 0 && bracketread == 0) {
                    // A sign is binary only when operand text is pending. Otherwise it stays in
                    // the text as a sign: in 2*-3 the '-' starts the number literal -3.
                    if (hasNonSpaceAhead()) { // binary operator
                        final int op;
                        if (ch == '+') {
                            op = 3;
                        } else {
                            op = 4;
                        }

                        pos++;
                        buildOperator((byte) op, bon);
                        return;
                    }
                    appendChar(ch);
                    break;
                }
                appendChar(ch);
                break;
            case ',':
                if (inSheet == 0 && bracketread == 0) {
                    ParseNode pn = popOperand();
                    bon.setRight(pn);
                    reset();

                    // A comma at this level ends an argument. The pending text has completed bon,
                    // and pos steps back so parseArguments sees the comma and counts it.
                    pos--;

                    return;
                }
                appendChar(ch);
                break;
            // ';' or '{' outside strings and prefixes means an array constant, which throws here
            // and in the other two scanners.
            case ';':
            case '{':
                if (inSheet == 0 && bracketread == 0) {
                    throw new SimpleFormulaParserException(
                        "array property is not supported in this parser.");
                }
                appendChar(ch);
                break;
            case '<':
                if (inSheet == 0 && bracketread == 0) {
                    // The next char tells the two-char comparisons apart: '<=' gives 10, '<>'
                    // gives 14, anything else is '<' with 9; pos skips both chars when a pair
                    // matched.
                    char operator2 = formulaChars[pos + 1];
                    if (operator2 == '=') {
                        pos += 2;
                        buildOperator((byte) 10, bon);
                        return;
                    }
                    if (operator2 == '>') {
                        pos += 2;
                        buildOperator((byte) 14, bon);
                        return;
                    }
                    pos++;
                    buildOperator((byte) 9, bon);
                    return;
                }
                appendChar(ch);
                break;
            case '=':
                if (inSheet == 0 && bracketread == 0) {
                    pos++;
                    buildOperator((byte) 11, bon);
                    return;
                }
                appendChar(ch);
                break;
            case '>':
                if (inSheet == 0 && bracketread == 0) {
                    if (formulaChars[pos + 1] == '=') {
                        pos += 2;
                        buildOperator((byte) 12, bon);
                        return;
                    }
                    pos++;
                    buildOperator((byte) 13, bon);
                    return;
                }
                appendChar(ch);
                break;
            default:
                appendChar(ch);
                break;
            }
            pos++;
        }
        // At the end of the text the pending operand completes bon.
        if (pos == len) {
            ParseNode pn = popOperand();
            bon.setRight(pn);
            reset();
        }
    }

    /**
     * Parses from pos to the end of the text or to the first unmatched ')', and returns the root
     * node; at ')' it leaves pos on that char for the caller. child holds the top of the tree
     * built so far. Operand text piles up in buf until an operator arrives; the operator then
     * takes the pending text or child as its left side and parseOperator reads on, so after the
     * first binary operator most of the level is read in that one call. Throws when no operand was
     * read.
     */
    public ParseNode parseExpression() throws SimpleFormulaParserException {
        ParseNode child = null;
        int len = formulaChars.length;
        int inSheet = 0;
        int bracketread = 0;
        // Each branch that places an operator replaces child with the root returned by the build
        // methods.
        while (pos < len) {
            char ch = formulaChars[pos];
            switch (ch) {
            case ' ':
            case '\n':
                appendChar(ch);
                break;
            case '\r':
                break;
            case '!':
                if (inSheet != 0) {
                    inSheet = 0;
                }
                appendChar(ch);
                break;
            case '"':
                // The quote toggles string mode and then falls through into default, so it is
                // still appended to the operand text.
                bracketread = bracketread == 0 ? 1 : 0;
            default:
                appendChar(ch);
                break;
            case '%':
                if (inSheet == 0 && bracketread == 0) {
                    // When a node is already built, as after a call or a group, '%' wraps that
                    // node. Otherwise it wraps the pending text, so 50% gives the code 20 node
                    // around IntNode 50.
                    if (child != null) {
                        AttributeNode pre = consumeSpacesBefore();
                        ParseNode node = new UnaryFormulaNode(this, (byte) 20);
                        ((UnaryFormulaNode) node).setChild(child);

                        if (pre != null) {
                            node.attribute = pre;
                        }
                        child = node;
                        break;
                    }
                    ParseNode pn = popOperand();
                    AttributeNode pre = consumeSpacesBefore();
                    child = new UnaryFormulaNode(this, (byte) 20);
                    ((UnaryFormulaNode) child).setChild(pn);
                    if (pre != null) {
                        child.attribute = pre;
                    }
                    break;
                }
                appendChar(ch);
                break;
            case '&':
            case '*':
            case '/':
            case '^':
                if (inSheet == 0 && bracketread == 0) {
                    // the slash of #N/A and #DIV/0! belongs to the error literal
                    if (ch == '/' && ((bufEnd == 2 && buf[0] == '#' && buf[1] == 'N') || (bufEnd == 4 && buf[0] == '#'
                        && buf[1] == 'D' && buf[2] == 'I' && buf[3] == 'V'))) {
                        appendChar(ch);
                        break;
                    }
                    final int op;
                    if (ch == '*') {
                        op = 5;
                    } else if (ch == '/') {
                        op = 6;
                    } else if (ch == '^') {
                        op = 7;
                    } else {
                        op = 8;
                    }
                    pos++;
                    // With no node yet, the left operand is the pending text, which
                    // buildUnaryOperator pops despite its name. Otherwise the node's kind picks
                    // the buildOperator overload, and precedence is compared only when child is a
                    // BinaryOperatorNode.
                    if (child == null) {
                        child = buildUnaryOperator((byte) op);
                    } else {
                        if (child instanceof BinaryOperatorNode) {
                            child = buildOperator((byte) op, (BinaryOperatorNode) child);
                        } else if (child instanceof UnaryFormulaNode) {
                            child = buildOperator((byte) op, (UnaryFormulaNode) child);
                        } else {
                            child = buildOperator((byte) op, child);
                        }
                    }
                    break;
                }
                appendChar(ch);
                break;
            case '\'':
            case '[':
                if (bracketread == 0 && inSheet == 0) {
                    inSheet = 1;
                }
                appendChar(ch);
                break;
            case '(':
                if (inSheet == 0 && bracketread == 0) {
                    if (!hasNonSpaceAhead()) { // parentheses which are not part of a function call
                        AttributeNode pre = consumeSpacesInFunction();
                        BinaryOperatorNode2 bon = new BinaryOperatorNode2(this, (byte) 21);
                        if (pre != null) {
                            bon.leftOperand = pre;
                        }
                        reset();

                        pos++;

                        // The group's content is parsed by a nested call, which returns with pos
                        // on the matching ')'; the increment at the bottom of this loop then steps
                        // past it.
                        bon.setChild(parseExpression());
                        AttributeNode post = consumeSpacesAfter();
                        if (post != null) {
                            bon.rightOperand = post;
                        }
                        reset();
                        // A group may start the expression or fill a waiting unary sign, as in
                        // -(1+2). After any other node it throws.
                        if (child == null) {
                            child = bon;
                        } else {
                            if (child instanceof UnaryFormulaNode) {
                                ((UnaryFormulaNode) child).setChild(bon);
                            } else {
                                throw new SimpleFormulaParserException("can't be here.");
                            }
                        }
                        break;
                    }
                    // a function call
                    AttributeNode pre = consumeSpacesBefore();
                    // The name after its leading spaces is folded to upper case, and that form is
                    // used for every lookup and for any name stored below.
                    String upper = currentText().toUpperCase();

                    reset();

                    FunctionRegistry flib = workbook.getFunctionLibrary();
                    int func;
                    if (upper.equals("DOLLAR")) {
                        func = 13;
                    } else {
                        func = flib.getFunctionNumber(upper);
                    }
                    pos++;

                    ArrayList opList = parseArguments();
                    int opListSize = opList.size();
                    FunctionCallNode tl;
                    // Calls without a registry number: an unknown name is added to the calc chain
                    // and referenced through a NameNode. A name for which
                    // FormulaSupport.isConditionalAggregate is true is handled the same way, even
                    // though the library knows it. Other library names go through a new extern
                    // sheet entry, as in parseOperator.
                    if (func == -1) {
                        AbstractFunction fk = flib.getFunctionByName(upper);

                        IfChooseNode icn = new IfChooseNode(this, 255, fk, opListSize + 1);
                        icn.setArguments(opList);

                        if (fk == null) {
                            if (!upper.startsWith("")) {
                                upper = "" + upper;
                            }
                            // The NameNode receives the index returned by addName plus one.
                            int nameIndex = workbook.getCalcChain().addName(upper, new byte[] {},
                                0xfffe, (short) 11, true);
                            NameNode nn = new NameNode(this, upper, nameIndex + 1, true);

                            icn.addExtraOperand(nn);
                        } else if (FormulaSupport.isConditionalAggregate(upper)) {
                            int nameIndex = workbook.getCalcChain().addName(upper, new byte[] {},
                                0xfffe, (short) 11, true);
                            NameNode nn = new NameNode(this, upper, nameIndex + 1, true);

                            icn.addExtraOperand(nn);
                        } else {
                            // add external reference
                            SheetData aSheetData = new SheetData(workbook);
                            // Same extern setup as in parseOperator: a locked SheetData, an extern
                            // entry for it and an ExternalName in rowItems.
                            aSheetData.locked = true;
                            int sheetIndex = workbook.sheetTable.addSheetData(aSheetData);
                            ExternSheetRef esr = new ExternSheetRef(sheetIndex, 0xfffe, 0xfffe);

                            int externIndex = workbook.cellRefs.addExternRef(esr);

                            byte[] aFlag = { 0, 0 };
                            int nameIndex = workbook.rowItems.addName(new ExternalName(upper, aFlag,
                                (short) 0));

                            // add external name node
                            ExternalNameNode enn = new ExternalNameNode(this, upper, externIndex,
                                nameIndex);

                            icn.addExtraOperand(enn);
                        }
                        tl = icn;
                    } else {
                        FunctionInfo fk = FunctionRegistry.findInfo(func, upper);
                        if (fk.available) {
                            AbstractFunction af = flib.getFunctionByNumber(func);
                            if (af.returnsBoolean()) {
                                tl = new FunctionCallNode(this, func, af);
                                tl.setArguments(opList);
                            } else {
                                tl = new IfChooseNode(this, func, af, opListSize);
                                ((IfChooseNode) tl).setArguments(opList);
                            }
                        } else if (fk.returnType == fk.flags) {
                            tl = new FunctionCallNode(this, func, null);
                            tl.setArguments(opList);
                        } else {
                            tl = new IfChooseNode(this, func, null, opListSize);
                            ((IfChooseNode) tl).setArguments(opList);
                        }
                    }

                    if (pre != null) {
                        tl.attribute = pre;
                    }
                    // post process
                    AttributeNode post = consumeSpacesAfter();
                    if (post != null) {
                        tl.setPostProcessor(post);
                    }

                    reset();

                    // A call either starts the expression or fills a waiting unary sign, as the
                    // minus in -SUM(A1:A3).
                    if (child == null) {
                        child = tl;
                    } else {
                        if (child instanceof UnaryFormulaNode) {
                            ((UnaryFormulaNode) child).setChild(tl);
                        }
                    }
                    break;
                }
                appendChar(ch);
                break;
            case ')':
                if (inSheet == 0 && bracketread == 0) {
                    ParseNode pn = popOperand(); // if you have (15+15*(45 + 12), the 45+12 is here
                    if (pn != null) {
                        child = pn;
                    }
                    // If text such as the 5 in (5) is still pending because no operator took it,
                    // it replaces child. pos stays on ')' for the caller.
                    return child;
                }
                appendChar(ch);
                break;
            case '+':
            case '-':
                if (inSheet == 0 && bracketread == 0) {
                    final int op;
                    // With no node and no pending text the sign is unary, except right before a
                    // digit, where it stays in the text so -5 parses as a single number literal.
                    // Codes 18 and 19 are built for unary '+' and '-'. The node gets its operand
                    // later, from a following call or group, from the text before the next
                    // operator, or at the end of the expression.
                    if (child == null && !hasNonSpaceAhead()) { // unary operator
                        char cc = formulaChars[pos + 1];
                        if (cc >= '0' && cc <= '9') { // sign of a number literal
                            appendChar(ch);
                            break;
                        }
                        AttributeNode pre = consumeSpacesBefore();
                        if (ch == '+') {
                            op = 18;
                        } else {
                            op = 19;
                        }
                        child = new UnaryFormulaNode(this, (byte) op);

                        if (pre != null) {
                            child.attribute = pre;
                        }
                        break;
                    }
                    // binary operator
                    if (ch == '+') {
                        op = 3;
                    } else {
                        op = 4;
                    }
                    // With a node or pending text before it, the sign is binary and is placed like
                    // the other binary operators.
                    pos++;
                    if (child == null) {
                        child = buildUnaryOperator((byte) op);
                    } else {
                        if (child instanceof BinaryOperatorNode) {
                            child = buildOperator((byte) op, (BinaryOperatorNode) child);
                        } else if (child instanceof UnaryFormulaNode) {
                            child = buildOperator((byte) op, (UnaryFormulaNode) child);
                        } else {
                            child = buildOperator((byte) op, child);
                        }
                    }
                    break;
                }
                appendChar(ch);
                break;
            case ';':
            case '{':
                if (inSheet == 0 && bracketread == 0) {
                    throw new SimpleFormulaParserException(
                        "array property is not supported in this parser.");
                }
                appendChar(ch);
                break;
            case '<':
                if (inSheet == 0 && bracketread == 0) {
                    final int op;
                    // Same two-char comparison check as in parseOperator; here pos moves before
                    // the shared dispatch that places the operator.
                    char operator2 = formulaChars[pos + 1];
                    if (operator2 == '=') {
                        op = 10;
                        pos += 2;
                    } else if (operator2 == '>') {
                        op = 14;
                        pos += 2;
                    } else {
                        op = 9;
                        pos++;
                    }
                    if (child == null) {
                        child = buildUnaryOperator((byte) op);
                    } else {
                        if (child instanceof BinaryOperatorNode) {
                            child = buildOperator((byte) op, (BinaryOperatorNode) child);
                        } else if (child instanceof UnaryFormulaNode) {
                            child = buildOperator((byte) op, (UnaryFormulaNode) child);
                        } else {
                            child = buildOperator((byte) op, child);
                        }
                    }
                    break;
                }
                appendChar(ch);
                break;
            case '=':
                if (inSheet == 0 && bracketread == 0) {
                    final int op = 11;
                    pos++;
                    if (child == null) {
                        child = buildUnaryOperator((byte) op);
                    } else {
                        if (child instanceof BinaryOperatorNode) {
                            child = buildOperator((byte) op, (BinaryOperatorNode) child);
                        } else if (child instanceof UnaryFormulaNode) {
                            child = buildOperator((byte) op, (UnaryFormulaNode) child);
                        } else {
                            child = buildOperator((byte) op, child);
                        }
                    }
                    break;
                }
                appendChar(ch);
                break;
            case '>':
                if (inSheet == 0 && bracketread == 0) {
                    final int op;
                    if (formulaChars[pos + 1] == '=') {
                        op = 12;
                        pos += 2;
                    } else {
                        op = 13;
                        pos++;
                    }
                    if (child == null) {
                        child = buildUnaryOperator((byte) op);
                    } else {
                        if (child instanceof BinaryOperatorNode) {
                            child = buildOperator((byte) op, (BinaryOperatorNode) child);
                        } else if (child instanceof UnaryFormulaNode) {
                            child = buildOperator((byte) op, (UnaryFormulaNode) child);
                        } else {
                            child = buildOperator((byte) op, child);
                        }
                    }
                    break;
                }
                appendChar(ch);
                break;
            }
            pos++;
        }
        // A bare operand such as A1 exists only in buf, so it is popped here; with an empty buffer
        // the expression throws.
        if (child == null) {
            if (bufEnd != 0) {
                child = popOperand();
                reset();
            } else {
                throw new SimpleFormulaParserException("parse exception");
            }
        } else {
            // A unary sign still waiting for its operand takes the remaining text: in -A1 the
            // reference fills the minus node. A lone sign throws.
            if (child instanceof UnaryFormulaNode) {
                UnaryFormulaNode uft = (UnaryFormulaNode) child;
                if (!uft.hasChild()) {
                    ParseNode pn = popOperand();
                    if (pn != null) {
                        uft.setChild(pn);
                    } else {
                        throw new SimpleFormulaParserException("parse exception");
                    }
                }
            }
        }

        return child;
    }

    /**
     * Collects the arguments of a call whose '(' has been skipped, and returns them in order when
     * the matching ')' is reached, with pos left on it. Commas at this level separate arguments,
     * and argCount counts them so that empty arguments become MissingArgNode entries. Operators
     * inside an argument go through addOperatorToList, which replaces or appends the last entry. A
     * unary sign is added as an entry with no operand, filled by the next operand. Throws when the
     * text ends first.
     */
    private ArrayList parseArguments() throws SimpleFormulaParserException {
        ArrayList al = new ArrayList<>();
        int len = formulaChars.length;
        // Number of top-level commas seen; once an argument is complete the list has one entry per
        // comma before the last argument is read.
        int argCount = 0;
        int bracketread = 0;
        int inSheet = 0;
        while (pos < len) {
            char ch = formulaChars[pos];
            switch (ch) {
            case ' ':
            case '\n':
                appendChar(ch);
                break;
            case '\r':
                break;
            case '!':
                if (inSheet != 0) {
                    inSheet = 0;
                }
                appendChar(ch);
                break;
            case '"':
                bracketread = bracketread == 0 ? 1 : 0;
            default:
                appendChar(ch);
                break;
            case '%':
                if (inSheet == 0 && bracketread == 0) {
                    ParseNode pn = popOperand();
                    AttributeNode pre = consumeSpacesBefore();
                    UnaryFormulaNode node = new UnaryFormulaNode(this, (byte) 20);
                    // With no pending text the percent wraps the last entry, which is taken off
                    // the list and re-added inside the percent node; with an empty list the node
                    // stays without an operand.
                    if (pn == null) {
                        if (al.size() > 0) {
                            node.setChild((ParseNode) al.remove(al.size() - 1));
                        }
                    } else {
                        node.setChild(pn);
                    }
                    if (pre != null) {
                        node.attribute = pre;
                    }
                    reset();

                    al.add(node);
                    break;
                }
                appendChar(ch);
                break;
            case '&':
            case '*':
            case '/':
            case '^':
                if (inSheet == 0 && bracketread == 0) {
                    // the slash of #N/A and #DIV/0! belongs to the error literal
                    if (ch == '/' && ((bufEnd == 2 && buf[0] == '#' && buf[1] == 'N') || (bufEnd == 4 && buf[0] == '#'
                        && buf[1] == 'D' && buf[2] == 'I' && buf[3] == 'V'))) {
                        appendChar(ch);
                        break;
                    }
                    final int op;
                    if (ch == '*') {
                        op = 5;
                    } else if (ch == '/') {
                        op = 6;
                    } else if (ch == '^') {
                        op = 7;
                    } else {
                        op = 8;
                    }
                    pos++;
                    addOperatorToList((byte) op, al);
                    break;
                }
                appendChar(ch);
                break;
            case '\'':
            case '[':
                if (bracketread == 0 && inSheet == 0) {
                    inSheet = 1;
                }
                appendChar(ch);
                break;
            case '(':
                if (inSheet == 0 && bracketread == 0) {
                    if (!hasNonSpaceAhead()) { // parentheses which are not part of a function call
                        AttributeNode pre = consumeSpacesInFunction();
                        BinaryOperatorNode2 bon = new BinaryOperatorNode2(this, (byte) 21);
                        if (pre != null) {
                            bon.leftOperand = pre;
                        }
                        reset();

                        pos++;

                        bon.setChild(parseExpression());
                        AttributeNode post = consumeSpacesAfter();
                        if (post != null) {
                            bon.rightOperand = post;
                        }
                        reset();

                        // A parenthesized group is appended as a new list entry.
                        al.add(bon);
                        break;
                    }
                    // a function call
                    AttributeNode pre = consumeSpacesBefore();

                    String upper = currentText().toUpperCase();

                    reset();

                    FunctionRegistry flib = workbook.getFunctionLibrary();
                    int func;
                    if (upper.equals("DOLLAR")) {
                        func = 13;
                    } else {
                        func = flib.getFunctionNumber(upper);
                    }
                    pos++;

                    // Nested calls recurse; each level returns on its own ')', which this loop
                    // then steps past.
                    ArrayList opList = parseArguments();
                    int opListSize = opList.size();
                    FunctionCallNode tl;
                    // Calls without a registry number are handled as in parseExpression.
                    if (func == -1) {
                        AbstractFunction fk = flib.getFunctionByName(upper);
                        tl = new IfChooseNode(this, 255, fk, opListSize + 1);
                        ((IfChooseNode) tl).setArguments(opList);

                        if (fk == null) {
                            if (!upper.startsWith("")) {
                                upper = "" + upper;
                            }
                            int nameIndex = workbook.getCalcChain().addName(upper, new byte[] {},
                                0xfffe, (short) 11, true);
                            NameNode nn = new NameNode(this, upper, nameIndex + 1, true);
                            ((IfChooseNode) tl).addExtraOperand(nn);
                        } else if (FormulaSupport.isConditionalAggregate(upper)) {
                            int nameIndex = workbook.getCalcChain().addName(upper, new byte[] {},
                                0xfffe, (short) 11, true);
                            NameNode nn = new NameNode(this, upper, nameIndex + 1, true);

                            ((IfChooseNode) tl).addExtraOperand(nn);
                        } else {
                            // add external reference
                            SheetData aSheetData = new SheetData(workbook);
                            aSheetData.locked = true;
                            int sheetIndex = workbook.sheetTable.addSheetData(aSheetData);
                            ExternSheetRef esr = new ExternSheetRef(sheetIndex, 0xfffe, 0xfffe);

                            int externIndex = workbook.cellRefs.addExternRef(esr);

                            byte[] aFlag = { 0, 0 };
                            int nameIndex = workbook.rowItems.addName(new ExternalName(upper, aFlag,
                                (short) 0));

                            // add external name node
                            ExternalNameNode enn = new ExternalNameNode(this, upper, externIndex,
                                nameIndex);

                            ((IfChooseNode) tl).addExtraOperand(enn);
                        }
                    } else {
                        FunctionInfo fk = FunctionRegistry.findInfo(func, upper);
                        if (fk.available) {
                            AbstractFunction af = flib.getFunctionByNumber(func);
                            if (af.returnsBoolean()) {
                                tl = new FunctionCallNode(this, func, af);
                                tl.setArguments(opList);
                            } else {
                                tl = new IfChooseNode(this, func, af, opListSize);
                                ((IfChooseNode) tl).setArguments(opList);
                            }
                        } else if (fk.returnType == fk.flags) {
                            tl = new FunctionCallNode(this, func, null);
                            tl.setArguments(opList);
                        } else {
                            tl = new IfChooseNode(this, func, null, opListSize);
                            ((IfChooseNode) tl).setArguments(opList);
                        }
                    }
                    tl.attribute = pre;
                    // post process
                    AttributeNode post = consumeSpacesAfter();
                    if (post != null) {
                        tl.setPostProcessor(post);
                    }

                    reset();

                    // a pending unary operator takes the call as its operand
                    if (al.size() > 0) {
                        ParseNode lastBon = (ParseNode) al.get(al.size() - 1);
                        if (!(lastBon instanceof UnaryFormulaNode) || ((UnaryFormulaNode) lastBon).hasChild()) {
                            al.add(tl);
                            break;
                        }
                        ((UnaryFormulaNode) lastBon).setChild(tl);
                    } else {
                        al.add(tl);
                    }
                    break;
                }
                appendChar(ch);
                break;
            case ')':
                if (inSheet == 0 && bracketread == 0) {
                    ParseNode pn = popOperand(); // if you have (15+15*(45 + 12), the 45+12 is here
                    if (pn != null) {
                        // The last argument's text either completes a waiting unary sign, as in
                        // F(-A1), or is appended as a new entry.
                        if (al.size() > 0) {
                            ParseNode lastBon = (ParseNode) al.get(al.size() - 1);
                            if (lastBon instanceof UnaryFormulaNode && !((UnaryFormulaNode) lastBon).hasChild()) {
                                ((UnaryFormulaNode) lastBon).setChild(pn);
                            } else {
                                al.add(pn);
                            }
                        } else {
                            al.add(pn);
                        }
                    } else if (argCount > 0 && al.size() == argCount) { // empty last argument (not the empty list of f())
                        AttributeNode pre = consumeSpacesBefore();

                        // In F(1,) the comma made argCount 1 with one entry, so a MissingArgNode
                        // becomes the second argument. F() has argCount 0 and returns an empty
                        // list.
                        MissingArgNode mnn = new MissingArgNode(this);
                        if (pre != null) {
                            mnn.attribute = pre;
                        }
                        al.add(mnn);
                    }
                    return al;
                }
                appendChar(ch);
                break;
            case '+':
            case '-':
                if (inSheet == 0 && bracketread == 0) {
                    final int op;
                    // A sign is unary when it starts an argument (no more entries than commas) and
                    // no text is pending; before a digit it stays part of the number.
                    if (al.size() <= argCount && !hasNonSpaceAhead()) { // unary operator
                        char cc = formulaChars[pos + 1];
                        if (cc >= '0' && cc <= '9') { // sign of a number literal
                            appendChar(ch);
                            break;
                        }
                        if (ch == '+') {
                            op = 18;
                        } else {
                            op = 19;
                        }
                        // reset drops any spaces typed before the sign, so no spacing is kept for
                        // it; the sign waits in the list for its operand.
                        al.add(new UnaryFormulaNode(this, (byte) op));
                        reset();
                        break;
                    }
                    // binary operator
                    if (ch == '+') {
                        op = 3;
                    } else {
                        op = 4;
                    }
                    pos++;
                    addOperatorToList((byte) op, al);
                    break;
                }
                appendChar(ch);
                break;
            case ',':
                if (inSheet == 0 && bracketread == 0) {
                    // The comma is counted first, so the size check below compares against the
                    // slot this comma closes.
                    argCount++;

                    // Text pending at the comma closes the current argument, filling a waiting
                    // unary sign first.
                    ParseNode pn = popOperand();
                    if (pn != null) {
                        if (al.size() > 0) {
                            ParseNode lastBon = (ParseNode) al.get(al.size() - 1);
                            if (lastBon instanceof UnaryFormulaNode && !((UnaryFormulaNode) lastBon).hasChild()) {
                                ((UnaryFormulaNode) lastBon).setChild(pn);
                            } else {
                                al.add(pn);
                            }
                        } else {
                            al.add(pn);
                        }
                        reset();
                        break;
                    }
                    // In IF(A1,,2) the first comma appends A1; the second finds no text and one
                    // entry for two commas, so it appends a MissingArgNode and 2 becomes the third
                    // entry. When an operator has already placed the argument, the entry count
                    // equals argCount and nothing is added.
                    if (al.size() < argCount) { // empty argument
                        AttributeNode pre = consumeSpacesBefore();

                        MissingArgNode mnn = new MissingArgNode(this);
                        if (pre != null) {
                            mnn.attribute = pre;
                        }
                        al.add(mnn);
                    }
                    break;
                }
                appendChar(ch);
                break;
            case ';':
            case '{':
                if (inSheet == 0 && bracketread == 0) {
                    throw new SimpleFormulaParserException(
                        "array property is not supported in this parser.");
                }
                appendChar(ch);
                break;
            case '<':
                if (inSheet == 0 && bracketread == 0) {
                    char operator2 = formulaChars[pos + 1];
                    if (operator2 == '=') {
                        pos += 2;
                        addOperatorToList((byte) 10, al);
                        break;
                    }
                    if (operator2 == '>') {
                        pos += 2;
                        addOperatorToList((byte) 14, al);
                        break;
                    }
                    pos++;
                    addOperatorToList((byte) 9, al);
                    break;
                }
                appendChar(ch);
                break;
            case '=':
                if (inSheet == 0 && bracketread == 0) {
                    pos++;
                    addOperatorToList((byte) 11, al);
                    break;
                }
                appendChar(ch);
                break;
            case '>':
                if (inSheet == 0 && bracketread == 0) {
                    if (formulaChars[pos + 1] == '=') {
                        pos += 2;
                        addOperatorToList((byte) 12, al);
                        break;
                    }
                    pos++;
                    addOperatorToList((byte) 13, al);
                    break;
                }
                appendChar(ch);
                break;
            }
            pos++;
        }
        // the text ended before the call's closing parenthesis
        throw new SimpleFormulaParserException("parse exception");
    }

    /**
     * Unconsumed buffer text from bufStart to bufEnd.
     */
    private String currentText() {
        return new String(buf, bufStart, bufEnd - bufStart);
    }

    /**
     * Consumes the leading spaces and newlines of the pending text by moving bufStart, and
     * describes them as an AttributeNode: row holds the count, column is 0 for spaces and 1 for
     * newlines. When both occur, the newline node hangs off the space node's attribute. With no
     * whitespace it returns null. Two spaces and one newline give row 2, column 0 with an
     * attribute of row 1, column 1.
     */
    private AttributeNode consumeSpacesBefore() {
        int newLineCount = 0;
        int spaceCount = 0;
        char ch;
        // Spaces and newlines are counted in any mix, so their order is not kept; the scan stops
        // at the first other char, which stays unconsumed.
        for (; bufStart < bufEnd; bufStart++) {
            ch = buf[bufStart];
            if (ch == ' ') {
                spaceCount++;
            } else if (ch == '\n') {
                newLineCount++;
            } else {
                break;
            }
        }
        AttributeNode pre = null;
        if ((newLineCount != 0) || (spaceCount != 0)) {
            pre = new AttributeNode(this);
            if (spaceCount != 0) {
                pre.row = (byte) spaceCount;
                pre.column = 0;
                if (newLineCount != 0) {
                    AttributeNode child = new AttributeNode(this);
                    child.row = (byte) newLineCount;
                    child.column = 1;
                    pre.attribute = child;
                }
            } else {
                pre.row = (byte) newLineCount;
                pre.column = 1;
            }
        }
        return pre;
    }

    /**
     * Same scan as consumeSpacesBefore, but the counts are tagged with column 4 for spaces and 5
     * for newlines; used for whitespace before a closing parenthesis.
     */
    private AttributeNode consumeSpacesAfter() {
        int newLineCount = 0;
        int spaceCount = 0;
        char ch;
        for (; bufStart < bufEnd; bufStart++) {
            ch = buf[bufStart];
            if (ch == ' ') {
                spaceCount++;
            } else if (ch == '\n') {
                newLineCount++;
            } else {
                break;
            }
        }
        AttributeNode pre = null;
        if ((newLineCount != 0) || (spaceCount != 0)) {
            pre = new AttributeNode(this);
            if (spaceCount != 0) {
                pre.row = (byte) spaceCount;
                pre.column = 4;
                if (newLineCount != 0) {
                    AttributeNode child = new AttributeNode(this);
                    child.row = (byte) newLineCount;
                    child.column = 5;
                    pre.attribute = child;
                }
            } else {
                pre.row = (byte) newLineCount;
                pre.column = 5;
            }
        }
        return pre;
    }

    /**
     * Spacing before a grouping parenthesis uses columns 0 and 1, or 2 and 3 when nothing but
     * whitespace was pending. Every call site here calls it only when hasNonSpaceAhead is false,
     * so the buffer is used up and 2 and 3 are the codes produced.
     */
    private AttributeNode consumeSpacesInFunction() {
        int newLineCount = 0;
        int spaceCount = 0;
        char ch;
        for (; bufStart < bufEnd; bufStart++) {
            ch = buf[bufStart];
            if (ch == ' ') {
                spaceCount++;
            } else if (ch == '\n') {
                newLineCount++;
            } else {
                break;
            }
        }
        AttributeNode pre = null;
        if ((newLineCount != 0) || (spaceCount != 0)) {
            byte type = 0;
            byte ptype = 1;
            // nothing but spaces before the parenthesis
            if ((bufEnd - bufStart) == 0) {
                type = 2;
                ptype = 3;
            }

            pre = new AttributeNode(this);
            if (spaceCount != 0) {
                pre.row = (byte) spaceCount;
                pre.column = type;
                if (newLineCount != 0) {
                    AttributeNode child = new AttributeNode(this);
                    child.row = (byte) newLineCount;
                    child.column = ptype;
                    pre.attribute = child;
                }
            } else {
                pre.row = (byte) newLineCount;
                pre.column = ptype;
            }
        }
        return pre;
    }

    /**
     * Starts a binary node whose left operand is the pending text and lets parseOperator read the
     * right side. popOperand stops at the last non-space char, so the spaces between the operand
     * and the operator become the operator's attribute: in 1 +2 the '+' node gets one space.
     * parseOperator may put this node below a later operator, so the method walks up parent links
     * and returns the topmost BinaryOperatorNode.
     */
    private BinaryOperatorNode buildUnaryOperator(byte operator) throws SimpleFormulaParserException {
        BinaryOperatorNode bon;
        ParseNode pn = popOperand();
        AttributeNode pre = consumeSpacesBefore();

        bon = new BinaryOperatorNode(this, operator);
        if (pre != null) {
            bon.attribute = pre;
        }
        bon.setLeft(pn);
        reset();
        parseOperator(bon);
        while (bon.parent != null && bon.parent instanceof BinaryOperatorNode) {
            bon = (BinaryOperatorNode) bon.parent;
        }
        return bon;
    }

    /**
     * Same as buildUnaryOperator, but an already built node, such as a call or a group, is the
     * left operand; text still pending after its leading spaces is dropped by reset.
     */
    private BinaryOperatorNode buildOperator(byte operator, ParseNode child) throws SimpleFormulaParserException {
        BinaryOperatorNode bon;
        AttributeNode pre = consumeSpacesBefore();

        bon = new BinaryOperatorNode(this, operator);
        if (pre != null) {
            bon.attribute = pre;
        }
        bon.setLeft(child);
        reset();
        parseOperator(bon);
        while (bon.parent != null && bon.parent instanceof BinaryOperatorNode) {
            bon = (BinaryOperatorNode) bon.parent;
        }
        return bon;
    }

    /**
     * Used when a unary sign comes before the operator. The sign first takes the pending text if
     * it has no operand, then becomes the left side, so -A1+2 groups as (-A1)+2.
     */
    private BinaryOperatorNode buildOperator(byte operator, UnaryFormulaNode formulaTreeNode) throws SimpleFormulaParserException {
        BinaryOperatorNode bon;
        if (!formulaTreeNode.hasChild()) {
            formulaTreeNode.setChild(popOperand());
        }
        AttributeNode pre = consumeSpacesBefore();

        bon = new BinaryOperatorNode(this, operator);
        if (pre != null) {
            bon.attribute = pre;
        }
        bon.setLeft(formulaTreeNode);
        reset();
        parseOperator(bon);
        while (bon.parent != null && bon.parent instanceof BinaryOperatorNode) {
            bon = (BinaryOperatorNode) bon.parent;
        }
        return bon;
    }

    /**
     * Places a new operator after bon, whose missing right operand is first filled from the
     * pending text. A tighter operator takes over bon's right operand: 1+2*3 gives +(1,*(2,3)). An
     * equal or looser one climbs over each ancestor that binds at least as tight and takes its
     * place, so 1*2+3 gives +(*(1,2),3) and equal ranks group to the left, as 1-2-3 gives
     * -(-(1,2),3). It then reads the new operator's right side and returns the topmost binary
     * node.
     */
    private BinaryOperatorNode buildOperator(byte operator, BinaryOperatorNode bon) throws SimpleFormulaParserException {
        BinaryOperatorNode bon2;
        if (bon.getRight() == null) {
            bon.setRight(popOperand());
        }
        AttributeNode pre = consumeSpacesBefore();

        bon2 = new BinaryOperatorNode(this, operator);
        if (pre != null) {
            bon2.attribute = pre;
        }
        int cp = getPrecedence(operator);
        if ((cp - getPrecedence(bon.getOperator())) > 0) {
            // the new operator binds tighter: it takes the right operand
            bon2.setLeft(bon.getRight());
            bon.setRight(bon2);
        } else {
            // the new operator binds as loose or looser: climb while the parents bind as tight,
            // then take that node's place as its parent's right operand
            while (bon.parent != null && bon.parent instanceof BinaryOperatorNode) {
                BinaryOperatorNode parent = ((BinaryOperatorNode) bon.parent);
                if (parent != null && (cp - getPrecedence(parent.getOperator())) <= 0) {
                    bon = parent;
                } else {
                    break;
                }
            }
            if (bon.parent instanceof BinaryOperatorNode) {
                ((BinaryOperatorNode) bon.parent).setRight(bon2);
            }
            bon2.setLeft(bon);
        }
        // The pending text was used for bon's right operand and the spacing, so the new operator's
        // operand starts in an empty buffer.
        reset();
        parseOperator(bon2);

        while (bon2.parent != null && bon2.parent instanceof BinaryOperatorNode) {
            bon2 = (BinaryOperatorNode) bon2.parent;
        }
        return bon2;
    }

    /**
     * True when the unconsumed buffer holds anything besides spaces and newlines. It tells a call
     * from a grouping parenthesis and a binary sign from a unary one.
     */
    private boolean hasNonSpaceAhead() {
        for (int i = bufStart; i < bufEnd; i++) {
            char ch = buf[i];
            if ((ch != ' ') && (ch != '\n')) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies a binary operator inside an argument list. With no pending text the last entry
     * becomes the left operand and is replaced by the result, as in SUM((1)+2); an empty list
     * throws. With pending text, a unary sign at the end that has no operand takes the text and
     * becomes the left side, as in -A1*2. Otherwise a new entry is appended with the text on the
     * left.
     */
    private void addOperatorToList(byte type, ArrayList argList) throws SimpleFormulaParserException {
        int lastindex;
        if (!hasNonSpaceAhead()) {
            lastindex = argList.size() - 1;
            if (lastindex < 0) {
                throw new SimpleFormulaParserException("parse error.");
            }
            ParseNode pn = (ParseNode) argList.get(lastindex);

            AttributeNode pre = consumeSpacesBefore();

            BinaryOperatorNode bon = new BinaryOperatorNode(this, type);
            if (pre != null) {
                bon.attribute = pre;
            }
            bon.setLeft(pn);
            reset();
            parseOperator(bon);
            // The list stores the root, because later operators may have put this node lower in
            // the tree.
            while (bon.parent != null && bon.parent instanceof BinaryOperatorNode) {
                bon = (BinaryOperatorNode) bon.parent;
            }
            argList.set(lastindex, bon);
            return;
        }
        lastindex = argList.size() - 1;
        if (lastindex >= 0) {
            ParseNode node = (ParseNode) argList.get(lastindex);

            if (node instanceof UnaryFormulaNode && !((UnaryFormulaNode) node).hasChild()) {
                ParseNode pn = popOperand();
                ((UnaryFormulaNode) node).setChild(pn);

                AttributeNode pre = consumeSpacesBefore();
                BinaryOperatorNode bon = new BinaryOperatorNode(this, type);
                if (pre != null) {
                    bon.attribute = pre;
                }
                bon.setLeft(node);
                reset();
                parseOperator(bon);
                reset();
                argList.set(lastindex, bon);
            } else {
                argList.add(buildUnaryOperator(type));
            }
        } else {
            argList.add(buildUnaryOperator(type));
        }
    }

    /**
     * Turns the unconsumed text into an operand tree and moves bufStart past its last non-space
     * char, leaving trailing whitespace for the spacing readers. Returns null when only whitespace
     * is pending. The text is split at top-level commas (union, code 16), at a range between two
     * sheet-qualified cells (code 17) and at spaces followed by more text (intersection, code 15).
     * Each split adds a BinaryOperatorNode whose right side is the next part, so A1,B1,C1 gives a
     * right-leaning chain.
     */
    private ParseNode popOperand() throws SimpleFormulaParserException {
        if (bufEnd > 0) {
            int last;
            // Scans back over trailing whitespace; last ends on the final operand char.
            for (last = bufEnd - 1; last >= 0; last--) {
                char ch = buf[last];
                if ((ch != ' ') && (ch != '\n')) {
                    break;
                }
            }

            int spaceCount = 0;
            int newLineCount = 0;
            int begin;
            // Leading whitespace becomes the first part's attribute.
            for (begin = bufStart; begin < bufEnd; begin++) {
                char ch = buf[begin];
                if (ch == ' ') {
                    spaceCount++;
                } else if (ch == '\n') {
                    newLineCount++;
                } else {
                    break;
                }
            }
            // Only whitespace is left, as after an earlier pop already took the text.
            if ((last - begin + 1) <= 0) {
                return null;
            }

            AttributeNode pre = makeSpacing(spaceCount, newLineCount);
            ParseNode pn = null;
            BinaryOperatorNode arn = null;
            boolean first = true;
            for (;;) {
                int spaceIndex = -1;
                int start;
                // Later parts count their own leading whitespace, which becomes that part's
                // attribute.
                if (!first) {
                    start = begin;
                    newLineCount = 0;
                    spaceCount = 0;
                    for (; start <= last; start++) {
                        char ch = buf[start];
                        if (ch == ' ') {
                            spaceCount++;
                        } else if (ch == '\n') {
                            newLineCount++;
                        } else {
                            break;
                        }
                    }
                    pre = makeSpacing(spaceCount, newLineCount);
                } else {
                    spaceCount = 0;
                    newLineCount = 0;
                    start = begin;
                }

                boolean delimit3D = false;
                boolean quoted2 = false;
                boolean quoted = false;
                int operator = -1;
                int k = start;
                boolean rangeop;
                int middle;
                // look for the next union (','), 3D range or intersection (' ') separator
                for (;;) {
                    if (k > last) {
                        rangeop = false;
                        k = begin;
                        middle = -1;
                        break;
                    }
                    char ch = buf[k];
                    // Double quotes keep commas and spaces inside strings from splitting; an
                    // apostrophe marks a quoted sheet name up to the next '!'.
                    if (ch == '"') {
                        quoted = !quoted;
                    } else if (ch == '\'') {
                        quoted2 = true;
                    } else if (ch == '!') {
                        // A second '!' means a range between two sheet-qualified cells, as in
                        // Sheet1!A1:Sheet2!B2. The first part ends before the last ':' seen, and
                        // the next part restarts just after it, at Sheet2!B2.
                        if (delimit3D) {
                            k = operator + 1;
                            rangeop = true;
                            middle = -1;
                            break;
                        }
                        delimit3D = true;
                        quoted2 = false;
                    } else if (!quoted && !quoted2) {
                        if (ch == ',') {
                            rangeop = false;
                            middle = k;
                            k++;
                            break;
                        }
                        // The position of the last ':' is kept for that split.
                        if (ch == ':') {
                            operator = k;
                        } else if (ch == ' ') {
                            spaceCount++;
                            if (spaceIndex == -1) {
                                spaceIndex = k;
                            }
                        } else if (ch == '\n') {
                            newLineCount++;
                        } else if (spaceIndex != -1) {
                            rangeop = false;
                            middle = -1;
                            break;
                        }
                    }
                    k++;
                }
                // No separator remains, so the rest is one operand: either the whole result or the
                // right side of the last separator node.
                if (middle == -1 && spaceIndex == -1 && !rangeop) {
                    if (pn == null) {
                        pn = parseOperand(start, last);
                        if (pn == null) {
                            throw new SimpleFormulaParserException("parse exception");
                        }

                        if (pre != null) {
                            pn.attribute = pre;
                        }
                    } else {
                        if (arn == null) {
                            throw new SimpleFormulaParserException("parse exception");
                        }
                        ParseNode leaf = parseOperand(start, last);
                        if (pre != null) {
                            leaf.attribute = pre;
                        }
                        arn.setRight(leaf);
                    }
                    // Everything up to the last non-space char is consumed.
                    bufStart = last + 1;
                    return pn;
                }
                BinaryOperatorNode arn2;
                ParseNode pn2;
                if (middle != -1) {
                    // For a union, a space before the comma ends the left part early, so in A1 ,B1
                    // the left part is A1 and the space goes to the union node's spacing.
                    int end = middle - 1;
                    if (spaceIndex != -1 && spaceIndex < middle) {
                        end = spaceIndex - 1;
                    }
                    pn2 = parseOperand(start, end);
                    if (pre != null) {
                        pn2.attribute = pre;
                    }

                    AttributeNode sep = makeSpacing(spaceCount, newLineCount);
                    arn2 = new BinaryOperatorNode(this, (byte) 16);
                    if (sep != null) {
                        arn2.attribute = sep;
                    }
                } else if (rangeop) {
                    int end = operator - 1;
                    if (spaceIndex != -1 && spaceIndex < middle) {
                        end = spaceIndex - 1;
                    }
                    pn2 = parseOperand(start, end);
                    if (pre != null) {
                        pn2.attribute = pre;
                    }

                    AttributeNode sep = makeSpacing(spaceCount, newLineCount);
                    arn2 = new BinaryOperatorNode(this, (byte) 17);
                    if (sep != null) {
                        arn2.attribute = sep;
                    }
                } else {
                    // one of the spaces is the intersection operator itself
                    int spaces = spaceCount - 1;
                    pn2 = parseOperand(start, spaceIndex - 1);
                    if (pre != null) {
                        pn2.attribute = pre;
                    }

                    AttributeNode sep = makeSpacing(spaces, newLineCount);
                    arn2 = new BinaryOperatorNode(this, (byte) 15);
                    if (sep != null) {
                        arn2.attribute = sep;
                    }
                }
                arn2.setLeft(pn2);
                if (pn == null) {
                    pn = arn2;
                } else {
                    arn.setRight(arn2);
                }
                arn = arn2;
                first = false;
                pre = null;
                // The next part starts where the scan stopped: after the comma, at the second
                // sheet name of a range, or at the first char after the intersection spaces.
                begin = k;
            }
        }
        return null;
    }

    /**
     * Builds the same spacing node as consumeSpacesBefore from counts already taken, without
     * moving bufStart; returns null when both counts are zero.
     */
    private AttributeNode makeSpacing(int spaceCount, int newLineCount) {
        AttributeNode pre = null;
        if ((newLineCount != 0) || (spaceCount != 0)) {
            pre = new AttributeNode(this);
            if (spaceCount != 0) {
                pre.row = (byte) spaceCount;
                pre.column = 0;
                if (newLineCount != 0) {
                    AttributeNode child = new AttributeNode(this);
                    child.row = (byte) newLineCount;
                    child.column = 1;
                    pre.attribute = child;
                }
            } else {
                pre.row = (byte) newLineCount;
                pre.column = 1;
            }
        }
        return pre;
    }

    /**
     * Classifies buf[operandstart..operandend] by its first char: '#' error literals, TRUE and
     * FALSE, quoted strings, numbers, and otherwise references and names, where a '!' selects the
     * sheet-qualified forms. Text that starts with T or F but is not a boolean is tried as a cell
     * reference and falls back to a NameNode. Unknown error literals and bad numbers throw.
     */
    private ParseNode parseOperand(int operandstart, int operandend) throws SimpleFormulaParserException {
        ParseNode pn;

        int len = operandend - operandstart + 1;

        char ch = buf[operandstart];
        // Error literals must match exactly in length and upper case; #n/a, for instance, throws.
        if (ch == '#') {
            ch = buf[operandstart + 1];
            if (ch == 'N') {
                if (len == 6 && buf[operandstart + 2] == 'U' && buf[operandstart + 3] == 'L'
                    && buf[operandstart + 4] == 'L' && buf[operandstart + 5] == '!') {
                    pn = new ErrorCodeNode(this, (byte) 0); // #NULL!
                } else if (len == 6 && buf[operandstart + 2] == 'A' && buf[operandstart + 3] == 'M'
                    && buf[operandstart + 4] == 'E' && buf[operandstart + 5] == '?') {
                    pn = new ErrorCodeNode(this, (byte) 4); // #NAME?
                } else if (len == 5 && buf[operandstart + 2] == 'U' && buf[operandstart + 3] == 'M'
                    && buf[operandstart + 4] == '!') {
                    pn = new ErrorCodeNode(this, (byte) 5); // #NUM!
                } else if (len == 4 && buf[operandstart + 2] == '/' && buf[operandstart + 3] == 'A') {
                    pn = new ErrorCodeNode(this, (byte) 6); // #N/A
                } else {
                    throw new SimpleFormulaParserException("parse exception");
                }
            } else if (ch == 'D') {
                if (len == 7 && buf[operandstart + 2] == 'I' && buf[operandstart + 3] == 'V'
                    && buf[operandstart + 4] == '/' && buf[operandstart + 5] == '0'
                    && buf[operandstart + 6] == '!') {
                    pn = new ErrorCodeNode(this, (byte) 1); // #DIV/0!
                } else {
                    throw new SimpleFormulaParserException("parse exception");
                }
            } else if (ch == 'V') {
                if (len == 7 && buf[operandstart + 2] == 'A' && buf[operandstart + 3] == 'L'
                    && buf[operandstart + 4] == 'U' && buf[operandstart + 5] == 'E'
                    && buf[operandstart + 6] == '!') {
                    pn = new ErrorCodeNode(this, (byte) 2); // #VALUE!
                } else {
                    throw new SimpleFormulaParserException("parse exception");
                }
            } else if (ch == 'R') {
                if (len == 5 && buf[operandstart + 2] == 'E' && buf[operandstart + 3] == 'F'
                    && buf[operandstart + 4] == '!') {
                    pn = new ErrorCodeNode(this, (byte) 3); // #REF!
                } else {
                    throw new SimpleFormulaParserException("parse exception");
                }
            } else {
                throw new SimpleFormulaParserException("parse exception");
            }
        } else if (ch == 'T') {
            if (len == 4 && buf[operandstart + 1] == 'R' && buf[operandstart + 2] == 'U'
                && buf[operandstart + 3] == 'E') {
                pn = new BooleanLiteralNode(this, true);
            } else {
                CellRange ar = new CellRange();
                String fName = new String(buf, operandstart, len);

                try {
                    // The reference is parsed against the workbook from origin 0,0. Any failure,
                    // as for TOTAL, makes the text a NameNode.
                    RefParser.parseReference(workbook, ar, 0, 0, fName, false);
                    if (ar.isSingleCell()) {
                        pn = new ReferenceNode(this, ar.startRow, ar.isFirstRowAbsolute(),
                            ar.startCol, ar.isFirstColAbsolute());
                    } else {
                        pn = new CellRangeParseToken(this, ar.startRow, ar.isFirstRowAbsolute(),
                            ar.endRow, ar.isLastRowAbsolute(), ar.startCol, ar.isFirstColAbsolute(),
                            ar.endCol, ar.isLastColAbsolute());
                    }
                } catch (Exception e) {
                    pn = new NameNode(this, fName);
                }
            }
        } else if (ch == 'F') {
            if (len == 5 && buf[operandstart + 1] == 'A' && buf[operandstart + 2] == 'L'
                && buf[operandstart + 3] == 'S' && buf[operandstart + 4] == 'E') {
                pn = new BooleanLiteralNode(this, false);
            } else {
                CellRange ar = new CellRange();
                String fName = new String(buf, operandstart, len);
                try {
                    RefParser.parseReference(workbook, ar, 0, 0, fName, false);
                    if (ar.isSingleCell()) {
                        pn = new ReferenceNode(this, ar.startRow, ar.isFirstRowAbsolute(),
                            ar.startCol, ar.isFirstColAbsolute());
                    } else {
                        pn = new CellRangeParseToken(this, ar.startRow, ar.isFirstRowAbsolute(),
                            ar.endRow, ar.isLastRowAbsolute(), ar.startCol, ar.isFirstColAbsolute(),
                            ar.endCol, ar.isLastColAbsolute());
                    }
                } catch (Exception e) {
                    pn = new NameNode(this, fName);
                }
            }
        } else if (ch == '\"' && buf[operandend] == '\"') {
            // The text must begin and end with a quote. Both are cut off and each doubled quote
            // inside becomes one, so the literal "a""b" yields a"b.
            len = len - 2;
            // a quote inside the literal is written twice
            String s = new String(buf, operandstart + 1, len).replace("\"\"", "\"");
            pn = new StringNode(this, s);
        } else if (((ch >= '1') && (ch <= '9')) || (ch == '-') || (ch == '0')) {
            // plain digits up to 65536 become an integer token
            boolean putInt = ch != '-' && ch != '0';
            // Only text starting with 1-9 takes the digit checks, while '0' and '-' go straight to
            // Double.parseDouble. Up to four chars must all be digits. For five, the checks
            // compare digit by digit against 65536, so 65536 stays an integer and 65537 does not.
            // Longer text is parsed as double.
            if (putInt) {
                if (len < 5) {
                    for (int k = operandstart; k <= operandend; k++) {
                        ch = buf[k];
                        if (ch < '0' || ch > '9') {
                            putInt = false;
                            break;
                        }
                    }
                } else if (len == 5) {
                    ch = buf[operandstart];
                    if (ch >= '1' && ch <= '6') {
                        if (ch == '6') {
                            ch = buf[operandstart + 1];
                            if (ch >= '0' && ch <= '5') {
                                if (ch == '5') {
                                    ch = buf[operandstart + 2];
                                    if (ch >= '0' && ch <= '5') {
                                        if (ch == '5') {
                                            ch = buf[operandstart + 3];
                                            if (ch < '0' || ch > '3') {
                                                putInt = false;
                                            } else if (ch == '3') {
                                                ch = buf[operandstart + 4];
                                                if (ch < '0' || ch > '6') {
                                                    putInt = false;
                                                }
                                            } else {
                                                for (int k = operandstart + 4; k <= operandend; k++) {
                                                    ch = buf[k];
                                                    if (ch < '0' || ch > '9') {
                                                        putInt = false;
                                                        break;
                                                    }
                                                }
                                            }
                                        } else {
                                            for (int k = operandstart + 3; k <= operandend; k++) {
                                                ch = buf[k];
                                                if (ch < '0' || ch > '9') {
                                                    putInt = false;
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        putInt = false;
                                    }
                                } else {
                                    for (int k = operandstart + 2; k <= operandend; k++) {
                                        ch = buf[k];
                                        if (ch < '0' || ch > '9') {
                                            putInt = false;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                putInt = false;
                            }
                        } else {
                            for (int k = operandstart + 1; k <= operandend; k++) {
                                ch = buf[k];
                                if (ch < '0' || ch > '9') {
                                    putInt = false;
                                    break;
                                }
                            }
                        }
                    } else {
                        putInt = false;
                    }
                } else {
                    putInt = false;
                }
            }
            if (putInt) {
                int val = 0;

                for (int ii = operandstart; ii <= operandend; ii++) {
                    ch = buf[ii];
                    val = val * 10 + ch - '0';
                }
                pn = new IntNode(this, val);
            } else {
                // Other numbers are parsed as double. Whole values from 0 to 65536 still become an
                // IntNode, so 007 gives 7 and 2.0 gives 2, while -5, 1.5 and 1E5 (100000) become a
                // NumberLiteralNode. Text that does not parse, or parses as infinite, throws.
                double number;
                try {
                    String s = new String(buf, operandstart, len);
                    number = Double.parseDouble(s);
                } catch (Exception e) {
                    throw new SimpleFormulaParserException("operand parsing error");
                }
                if (Double.isInfinite(number) || Double.isNaN(number)) {
                    throw new SimpleFormulaParserException("operand parsing error");
                }
                if ((number % 1) == 0 && number >= 0.0 && number <= (double) 0x10000) {
                    pn = new IntNode(this, (int) number);
                } else {
                    pn = new NumberLiteralNode(this, number);
                }
            }
        } else {
            // sepIndex counts the chars before the first '!' and equals len when there is none;
            // Sheet1!A1 gives 6.
            int sepIndex = 0;
            int k = operandstart;
            while (k <= operandend && buf[k] != '!') {
                k++;
                sepIndex++;
            }
            if (sepIndex != len) { // sheet qualified operand
                ReferenceParser rp = new ReferenceParser(workbook);
                if (sepIndex == -1) {
                    throw new SimpleFormulaParserException("parse exception");
                }
                // The prefix is resolved to an extern index by ReferenceParser, and the rest is
                // read as a cell or range: for Sheet1!B2:C3, ref3D is Sheet1 and B2:C3 becomes a
                // SheetRangeToken.
                String ref3D = new String(buf, operandstart, sepIndex);

                // add external reference
                int externIndex = rp.parseExternalReference(ref3D);
                CellRange ar = new CellRange();
                int opstart = operandstart + sepIndex + 1;
                int len2 = len - sepIndex - 1;
                // A sheet-qualified #REF! becomes an AreaErrorNode for the prefix; any other '#'
                // text after the sheet throws.
                if (buf[opstart] == '#') {
                    if (buf[opstart + 1] != 'R') {
                        throw new SimpleFormulaParserException("parse exception");
                    }
                    if (len2 == 5 && buf[opstart + 2] == 'E' && buf[opstart + 3] == 'F') {
                        opstart += 4;
                        if (buf[opstart] == '!') {
                            return new AreaErrorNode(this, externIndex);
                        }
                    }
                    throw new SimpleFormulaParserException("parse exception");
                }

                String fName = new String(buf, opstart, len2);
                try {
                    RefParser.parseReference(workbook, ar, 0, 0, fName, false);
                    if (ar.isSingleCell()) {
                        pn = new Reference3dNode(this, externIndex, ar.startRow,
                            ar.isFirstRowAbsolute(), ar.startCol, ar.isFirstColAbsolute());
                    } else {
                        pn = new SheetRangeToken(this, externIndex, ar.startRow,
                            ar.isFirstRowAbsolute(), ar.endRow, ar.isLastRowAbsolute(), ar.startCol,
                            ar.isFirstColAbsolute(), ar.endCol, ar.isLastColAbsolute());
                    }
                    return pn;
                } catch (Exception e) {
                    // When the rest is not a plain reference but has a ':', both sides are built
                    // separately and joined by a code 17 range node. The left side uses this
                    // prefix; the right side resolves its own prefix when it has a '!', and is a
                    // plain reference otherwise.
                    int index = fName.indexOf(":");
                    if (index >= 0) {
                        String aStr = fName.substring(0, index);

                        index++;
                        String aStr2 = fName.substring(index);

                        if (DebugFlags.isEnabled()) {
                            System.out.println("" + aStr);
                            System.out.println("postStr = " + aStr2);
                        }

                        BinaryOperatorNode an = new BinaryOperatorNode(this, (byte) 17);
                        pn = an;

                        ParseNode left = makeReference(aStr, true, externIndex);
                        if (left == null) {
                            throw new SimpleFormulaParserException("parse exception");
                        }

                        int index2 = aStr2.indexOf("!");
                        ParseNode right;
                        if (index2 >= 0) {
                            int ex2 = rp.parseExternalReference(aStr2.substring(0, index2));
                            index2++;
                            right = makeReference(aStr2.substring(index2), true, ex2);
                        } else {
                            right = makeReference(aStr2, false, 0);
                        }

                        if (right == null) {
                            throw new SimpleFormulaParserException("parse exception");
                        }
                        an.setLeft(left);
                        an.setRight(right);
                    } else {
                        // Without a ':', the rest is a name in the referenced book or sheet. A new
                        // extern entry with the same supporting-book index is added for the node.
                        // The name index is found or created according to the SheetData flags,
                        // tested in order: external, locked, deleted, then the rest.
                        ExternSheetRef esr = workbook.cellRefs.getExternRef(externIndex);
                        ExternSheetRef esr2 = new ExternSheetRef(esr.supBookIndex, 0xfffe, 0xfffe);
                        int externIndex2 = workbook.cellRefs.addExternRef(esr2);
                        SheetData aSheetData =
                            workbook.sheetTable.getSheetData(esr.supBookIndex);
                        NameCodec ne = workbook.getCalcChain();
                        String aStr = fName.substring(fName.indexOf("!") + 1);

                        int nameIndex;
                        // In an external book the name is looked up for the extern's first tab
                        // when that is not negative, then book-wide; a name that is not found
                        // throws.
                        if (aSheetData.external) {
                            int j = esr.firstTab;
                            if (j >= 0) {
                                nameIndex = ne.indexOfName(aStr, j);
                                if (nameIndex == -1) {
                                    nameIndex = ne.indexOfName(aStr);
                                }
                                if (nameIndex == -1) {
                                    throw new SimpleFormulaParserException("parse exception");
                                }
                            } else {
                                nameIndex = ne.indexOfName(aStr);
                                if (nameIndex == -1) {
                                    throw new SimpleFormulaParserException("parse exception");
                                }
                            }
                        } else if (aSheetData.locked) {
                            // Locked and deleted entries keep their names in rowItems and
                            // columnItems; a missing name is looked up as typed and added in upper
                            // case.
                            nameIndex = workbook.rowItems.indexOfName(aStr);
                            if (nameIndex == -1) {
                                byte[] aFlag = { 0, 0 };
                                String upper = aStr.toUpperCase();
                                nameIndex = workbook.rowItems.addName(new ExternalName(upper, aFlag,
                                    (short) 0));
                            }
                        } else if (aSheetData.deleted) {
                            nameIndex = workbook.columnItems.indexOfName(aStr);
                            if (nameIndex == -1) {
                                byte[] aFlag = { 0, 0 };
                                String upper = aStr.toUpperCase();
                                nameIndex = workbook.columnItems.addName(new ExternalName(upper,
                                    aFlag, (short) 0));
                            }
                        } else if (!aSheetData.external) {
                            // Here the SheetData is registered again at its supporting-book index
                            // and the name is looked up in its own list. When it is absent, a new
                            // ExternalName is added whose payload is the definition taken from the
                            // loaded referenced document, with sheets remapped to this workbook,
                            // or null when that document or name is not found.
                            NameIndexList names = aSheetData.getAttributes();
                            workbook.sheetTable.addSheetData(aSheetData, esr.supBookIndex, false);
                            nameIndex = names.indexOfName(aStr);
                            if (nameIndex == -1) {
                                // copy the definition from the referenced book when it is loaded
                                SheetDocument doc = resolver.findDocument(esr.supBookIndex);
                                byte[] aFlag = { 0, 0 };

                                Object externalRef = null;
                                if (doc != null) {
                                    int aNameIndex = doc.getCalcChain().findName(aStr);
                                    if (aNameIndex >= 0) {
                                        DefinedName innerName =
                                            doc.getCalcChain().getDefinedName(aNameIndex);
                                        externalRef =
                                            remapSheets(new SheetRemapper(doc, workbook),
                                                innerName.value);
                                    }
                                }
                                ExternalName anEntry = new ExternalName(aStr, aFlag, (short) 0);
                                anEntry.payload = externalRef;
                                nameIndex = names.addName(anEntry);
                            }
                        } else {
                            nameIndex = -1;
                        }
                        pn = new ExternalNameNode(this, fName, externIndex2, nameIndex);
                    }
                }
            } else {
                // Plain text goes to makeReference, as a cell, range or known defined name. If
                // that fails, text with a ':' is split into two references joined by a code 17
                // range node, and text without one throws.
                String astr = new String(buf, operandstart, len);
                pn = makeReference(astr, false, 0);

                if (pn == null) {
                    int index = astr.indexOf(":");
                    if (index < 0) {
                        throw new SimpleFormulaParserException("not implemented yet");
                    }
                    String aStr = astr.substring(0, index);

                    index++;
                    String aStr2 = astr.substring(index);

                    if (DebugFlags.isEnabled()) {
                        System.out.println("" + aStr);
                        System.out.println("postStr = " + aStr2);
                    }

                    BinaryOperatorNode an = new BinaryOperatorNode(this, (byte) 17);
                    pn = an;

                    ParseNode pn1 = makeReference(aStr, false, 0);
                    if (pn1 == null) {
                        throw new SimpleFormulaParserException("parse exception");
                    }
                    ParseNode pn2 = makeReference(aStr2, false, 0);
                    if (pn2 == null) {
                        throw new SimpleFormulaParserException("parse exception");
                    }
                    an.setLeft(pn1);
                    an.setRight(pn2);
                }
            }
        }
        return pn;
    }

    /**
     * Builds a cell or range token for astr, using the 3D variants with tabIndex when external is
     * true. When RefParser rejects the text, a name defined in the calc chain gives a NameNode and
     * anything else returns null; the callers in parseOperand throw or fall back on null.
     */
    private ParseNode makeReference(String astr, boolean external, int tabIndex) {
        CellRange ar;
        ParseNode pn;
        ar = new CellRange();

        try {
            RefParser.parseReference(workbook, ar, 0, 0, astr, false);

            if (ar.isSingleCell()) {
                if (external) {
                    pn = new Reference3dNode(this, tabIndex, ar.startRow, ar.isFirstRowAbsolute(),
                        ar.startCol, ar.isFirstColAbsolute());
                } else {
                    pn = new ReferenceNode(this, ar.startRow, ar.isFirstRowAbsolute(), ar.startCol,
                        ar.isFirstColAbsolute());
                }
            } else {
                if (external) {
                    pn = new SheetRangeToken(this, tabIndex, ar.startRow, ar.isFirstRowAbsolute(),
                        ar.endRow, ar.isLastRowAbsolute(), ar.startCol, ar.isFirstColAbsolute(),
                        ar.endCol, ar.isLastColAbsolute());
                } else {
                    pn = new CellRangeParseToken(this, ar.startRow, ar.isFirstRowAbsolute(),
                        ar.endRow, ar.isLastRowAbsolute(), ar.startCol, ar.isFirstColAbsolute(),
                        ar.endCol, ar.isLastColAbsolute());
                }
            }
        } catch (Exception e) {
            if (workbook.getCalcChain().getName(astr) != null) {
                return new NameNode(this, astr);
            }

            pn = null;
        }
        return pn;
    }

    /**
     * Checked exception for text that cannot become a tree; the message only names the kind of
     * failure.
     */
    public static final class SimpleFormulaParserException extends Exception {

        public SimpleFormulaParserException(String forruntime) {
            super(forruntime);
        }
    }

    /**
     * An IndexedRange is remapped as a whole. For a CellRegion each item goes into a new region,
     * IndexedRange items remapped and others added through copy(). Any other value is returned
     * unchanged.
     */
    private Object remapSheets(SheetRemapper remapper, Object refClass) {
        Object dueToNRA = refClass;

        if (refClass instanceof IndexedRange) {
            dueToNRA = remapArea(remapper, (IndexedRange) refClass);
        } else if (refClass instanceof CellRegion) {
            CellRegion region = (CellRegion) refClass;
            CellRegion newRegion = new CellRegion();
            for (int ref = 0; ref < region.getCount(); ref++) {
                CellRange item = region.getItem(ref);
                newRegion.add(item instanceof IndexedRange ? remapArea(remapper, (IndexedRange) item) : item.copy());
            }
            dueToNRA = newRegion;
        }
        return dueToNRA;
    }

    /**
     * Takes the range returned by normalizeColumns and sets its index to the remapper's mapping of
     * its getType() value.
     */
    private static IndexedRange remapArea(SheetRemapper remapper, IndexedRange accessor) {
        IndexedRange copy = accessor.normalizeColumns();
        copy.setIndex(remapper.remapIndex(copy.getType()));
        return copy;
    }

    /**
     * With doValueCheck, the ancestors of container are searched for a FunctionCallNode whose
     * function has getMinArgs() equal to 3; finding one sets target to the value class, otherwise
     * to the reference class. Without it, the search is for an array-aware function, and target
     * becomes the value class unless such an ancestor exists and target is already in the
     * reference class.
     */
    private void applyValueChecks(ParseNode container, ParseNode target, boolean doValueCheck) {
        ParseNode tree = container;
        AbstractFunction function = null;

        boolean hasArrayParent = false;

        if (doValueCheck) {
            while (null != tree) {
                if ((tree instanceof FunctionCallNode)) {
                    function = ((FunctionCallNode) tree).getFunction();
                    if ((null != function) && (function.getMinArgs() == 3)) {
                        hasArrayParent = true;
                        break;
                    }
                }

                tree = tree.parent;
            }

            if (!hasArrayParent) {
                target.setReferenceClass();
            } else {
                target.setValueClass();
            }
            return;
        }

        // function keeps the last call seen while climbing, and the loop stops at the first
        // array-aware one.
        while (null != tree) {
            if ((tree instanceof FunctionCallNode)) {
                function = ((FunctionCallNode) tree).getFunction();
            }
            if ((null != function) && (function.isArrayAware())) {
                hasArrayParent = true;
                break;
            }
            tree = tree.parent;
        }

        if (!hasArrayParent || !target.isReferenceClass()) {
            target.setValueClass();
        }
    }

    /**
     * Sets the operand class of target from mode and classType. Mode 1 goes to applyValueChecks.
     * Mode 3 leaves a target without an operand class alone, except that it turns reference into
     * value when doValueCheck is false and classType is 1; with an operand class, classType 1 goes
     * to applyValueChecks and the other cases keep the class unless doValueCheck is true. Any
     * other mode, and mode 3 with doValueCheck true and classType not 1, sets the reference class.
     */
    static void adjustOperandClass(SimpleFormulaParser parser, ParseNode container, ParseNode target,
            boolean doValueCheck, boolean nested, byte mode, byte classType) {
        if (mode == 3) {
            if (!target.hasOperandClass()) {
                if (target.isReferenceClass() && !doValueCheck && classType == 1) {
                    target.setValueClass();
                }
                return;
            }
            if (classType == 1) {
                parser.applyValueChecks(container, target, doValueCheck);
                return;
            }
            if (target instanceof FunctionCallNode && !doValueCheck) {
                AbstractFunction function = ((FunctionCallNode) target).getFunction();
                if (function != null && function.isArrayAware()) {
                    return;
                }
            }
            if (!doValueCheck) {
                return;
            }
        } else if (mode == 1) {
            parser.applyValueChecks(container, target, doValueCheck);
            return;
        }
        target.setReferenceClass();
    }

    // replaces the operand class bits (0x60) of a token id
    static byte mergeClassBits(SimpleFormulaParser parser, byte tokenId, byte classBits)
            throws SimpleFormulaParserException {
        // Example: token id 0x25 with classBits 64 gives (0x25 & 0x9F) | 0x40 = 0x45. classBits
        // other than 32, 64 or 96 throw.
        byte result;
        switch (classBits) {
        case 32:
            result = (byte) (tokenId & ~0x60 | 0x20);
            break;
        case 64:
            result = (byte) (tokenId & ~0x60 | 0x40);
            break;
        case 96:
            result = (byte) (tokenId & ~0x60 | 0x60);
            break;
        default:
            throw new SimpleFormulaParserException("can't be here");
        }
        return result;
    }
}
