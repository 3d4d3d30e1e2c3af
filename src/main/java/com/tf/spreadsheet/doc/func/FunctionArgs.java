/*
 * Turns the raw arguments of a spreadsheet function call into a list of FunctionArgument entries.
 * Each entry is wrapped in an ArrayValue and bound to a converting function, so a function reads
 * all its inputs through one cursor type. evaluateArgs branches on the runtime type of each
 * argument. It asks the ValueCollectingFunction to resolve names, regions, ranges and arrays, and
 * to convert booleans, strings and blanks, then appends the results in argument order. unescape
 * and countItems are separate helpers: one for text that carries U+FFFF markers, one for sizing an
 * argument.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.SheetData;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.FormulaHolder;
import com.tf.spreadsheet.doc.formula.FunctionArgument;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.TokenList;
import com.tf.spreadsheet.doc.formula.ValueCursor;

/**
 * Static helpers only; the class keeps no state between calls.
 */
public final class FunctionArgs {

    /**
     * Removes the U+FFFF escape sequences from a string.
     */
    public static String unescape(String src) {
        // A null string, or one without U+FFFF, is returned as the same object. Otherwise a copy
        // is built, for example "a", U+FFFF, '_', 'x', 'b' gives "a b": the marker selects the
        // rule for '_', a space is appended, 'x' is skipped, and 'b' is kept.
        String dest = src;
        if (dest != null) {
            if (dest.indexOf('\uffff') >= 0) {
                StringBuilder bdr = new StringBuilder();
                char ichar;

                for (int ii = 0; ii < dest.length(); ++ii) {
                    ichar = dest.charAt(ii);
                    switch (ichar) {
                        case '\uffff':
                            int nextchar;
                            // The character after the marker chooses the rule, and neither the
                            // marker nor that selector is ever appended; with any selector other
                            // than '_', '*' or 'c', just those two characters are dropped.
                            ii++;
                            nextchar = dest.charAt(ii);
                            switch (nextchar) {
                                // '_' and the following character become a single space
                                case '_':
                                    bdr.append(' ');
                                    ii++;
                                    break;
                                // '*' and the following character are removed
                                case '*':
                                    ii++;
                                    break;
                                // 'c' and the following two characters are removed
                                case 'c':
                                    ii += 2;
                                    break;
                            }
                            break;
                        default:
                            bdr.append(ichar);
                    }
                }
                dest = bdr.toString();
            }
        }
        return dest;
    }

    /**
     * Same as the five-argument form with no separate range function, so every argument is bound
     * to fn.
     */
    public static FunctionArgument evaluateArgs(SheetDocument activeAuthor, int index, Object[] fnArgs,
            ValueCollectingFunction fn) throws FunctionException {
        return evaluateArgs(activeAuthor, index, fnArgs, fn, null);
    }

    /**
     * Walks fnArgs in order and appends zero, one or several entries per argument. A region adds
     * one entry per range, and a reference over several sheets adds one per sheet. An argument of
     * any other type adds nothing, and a SkipException drops only the argument that threw it.
     * Ranges, regions and arrays are built with toArgument(true), single values with
     * toArgument(false).
     */
    public static FunctionArgument evaluateArgs(SheetDocument activeAuthor, int index, Object[] fnArgs,
            ValueCollectingFunction fn, ValueCollectingFunction rangeFn) throws FunctionException {

        Object fnArg;

        Sheet firstSheet;
        TokenList result = new TokenList();

        // rangeFn is used for references spanning several sheets
        rangeFn = rangeFn != null ? rangeFn : fn;

        for (int i = 0; i < fnArgs.length; i++) {

            try {
                fnArg = fnArgs[i];

                if(fnArg instanceof NamedToken){
                    // A name is resolved by the function and then treated as a single value.
                    NamedToken namedToken = fn.resolveName((NamedToken)fnArg);
                    FunctionArgument subToken = new ArrayValue(namedToken).toArgument(false);
                    addArg(result, subToken, fn);
                    
                } else if (fnArg instanceof CellRegion) { // CellRegion
                    CellRegion cellRegion = (CellRegion) fnArg;
                    // The resolved region may hold several ranges; each one becomes a separate
                    // entry read from the sheet at index.
                    cellRegion = fn.resolveRegion(cellRegion);
                    Sheet sheet = activeAuthor.getSheet(index);
                    for (int j = 0; j < cellRegion.getRangeCount(); j++) {
                        CellRange orRef = cellRegion.getRange(j);
                        FunctionArgument subToken = new ArrayValue(sheet, orRef).toArgument(true);
                        addArg(result, subToken, fn);
                    }

                } else if (fnArg instanceof ArrayValue) {
                    FunctionArgument subToken = ((ArrayValue)fnArg).toArgument(true);
                    addArg(result, subToken, fn);
                    
                } else if (fnArg instanceof CellRange) {
                    // the range
                    Object oRef = fn.resolveRange((CellRange) fnArg);

                    // resolveRange may collapse the range to a Double; any other result is cast to
                    // CellRange.
                    if (oRef instanceof Double) { // resolved to a single value
                        FunctionArgument subToken = new ArrayValue(oRef).toArgument(false);
                        addArg(result, subToken, fn);

                    } else { // others
                        CellRange orRef = (CellRange) oRef;
                        // Only an IndexedRange, and only when the function asks for sheet
                        // expansion, is looked up in the document's reference table; other ranges
                        // go to the plain branch below.
                        if (fn.expandsSheetRanges() && oRef instanceof IndexedRange) {
                            IndexedRange externRef = (IndexedRange) orRef;
                            
                            ExternSheetRef refs = activeAuthor.cellRefs.getRef(externRef.getRefIndex());
                            
                            // reference to the current sheet only
                            if (refs.firstTab == refs.lastTab && index == refs.firstTab) {
                                firstSheet = activeAuthor.getSheet( index );
                                FunctionArgument subToken = new ArrayValue(firstSheet, orRef).toArgument(true);
                                addArg(result, subToken, fn);
                                
                            } else {
                                // one argument per referenced sheet
                                SheetData supEntry = activeAuthor.sheetTable.getSupBook(refs.supBookIndex);
                                
                                // Example: firstTab 1 and lastTab 3 add three entries, for sheets
                                // 1, 2 and 3 of the referenced book, each bound to rangeFn.
                                for (int tab = refs.firstTab; tab <= refs.lastTab; tab++){
                                    firstSheet = supEntry.getObject(tab, activeAuthor);
                                    
                                    FunctionArgument subToken = new ArrayValue(firstSheet, orRef).toArgument(true);
                                    addArg(result, subToken, rangeFn);
                                }
                            }
                        } else {
                            // The range is read from the sheet at index.
                            firstSheet = activeAuthor.getSheet( index );
                            FunctionArgument subToken = new ArrayValue(firstSheet, orRef).toArgument(true);
                            addArg(result, subToken, fn);
                        }
                    }
                } else if (fnArg instanceof Object[][]) {
                    // resolveArray returns either a Double, used as a single value, or a
                    // two-dimensional array, cast back to Object[][].
                    Object oRef = fn.resolveArray((Object[][]) fnArg);

                    // single value or Array
                    if (oRef instanceof Double) {
                        FunctionArgument subToken = new ArrayValue(oRef).toArgument(false);
                        addArg(result, subToken, fn);
                    } else {
                        FunctionArgument subToken = new ArrayValue((Object[][]) oRef).toArgument(true);
                        addArg(result, subToken, fn);
                    }
                } else if (fnArg instanceof Number) {
                    FunctionArgument subToken = new ArrayValue((Number) fnArg).toArgument(false);
                    addArg(result, subToken, fn);
                } else if (fnArg instanceof Boolean) {
                    FunctionArgument subToken = new ArrayValue(fn.convertBoolean((Boolean) fnArg)).toArgument(false);
                    addArg(result, subToken, fn);
                } else if (fnArg instanceof String) {
                    FunctionArgument subToken = new ArrayValue(fn.convertString((String) fnArg)).toArgument(false);
                    addArg(result, subToken, fn);
                } else if (fnArg instanceof FormulaHolder) {
                    // blank argument
                    FunctionArgument subToken = new ArrayValue(fn.blankValue()).toArgument(false);
                    addArg(result, subToken, fn);
                }
            } catch (SkipException e) {
                // the argument is skipped
            }
        }
        
        return result;
    }

    /**
     * Prepares an argument with the function and appends it to the list.
     */
    private final static void addArg(TokenList result, FunctionArgument subToken, ValueCollectingFunction fn) {
        // The converter is set before the entry is added, so every entry in the list carries the
        // function that converts its values.
        subToken.setConverter(fn);
        result.addElement(subToken);
    }

    /**
     * Counts the values of an argument by walking through its cursor.
     * @param theToken a token to count elements for
     * @return number of elements contained in theToken
     */
    public final static int countItems(FunctionArgument theToken) {
        // The cursor is consumed, and currentValue is read at each step; the count is the number
        // of times advance returned true, so an empty argument gives 0.
        int result = 0;
        ValueCursor iter = theToken.iterator();
        
        while (iter.advance()) {
            iter.currentValue();
            result++;
        }

        return (result);
    }
}
