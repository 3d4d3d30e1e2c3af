/*
 * Decides whether a parsed formula contains a call to any function whose acceptsRange() returns
 * true. It searches nested groups, range operators, array constants and sized tokens. It also
 * expands referenced defined names and sheet-local names by parsing their formulas with a new
 * finder. Once the found flag is set, further descent stops. visitingNames is shared by every
 * nested finder and holds the names being expanded on the current path, so a name that leads back
 * to itself is not expanded again. When a match was found, error-flag tokens are rewritten in
 * place.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.ExternalName;
import com.tf.spreadsheet.doc.NameIndexList;
import com.tf.spreadsheet.doc.SheetData;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.func.AbstractFunction;

import java.util.HashSet;
import java.util.Set;

/**
 * 순환 참조 contained 식 판별 클래스.
 */
public final class CircularReferenceFinder implements PtgVisitor {

    /**
     * Only ever set to true by this class; every visit checks it first, so the rest of the tree is
     * skipped after the first match.
     */
    boolean found = false;
    private SheetDocument document;
    /**
     * Names open on the current expansion path; add returning false means the name is already
     * open, which stops endless recursion through self-referring names.
     */
    private Set<Object> visitingNames = new HashSet<Object>();

    /**
     * Constructor.
     * @param document 시트 도큐먼트
     */
    CircularReferenceFinder(SheetDocument document) {
        this.document = document;
    }

    /** Whether the formula (of a name) holds what the finder looks for. */
    static boolean containsTarget(SheetDocument document, byte[] formula) {
        // Starts with an empty path set, so a top-level call treats no name as already open.
        return containsTarget(document, formula, new HashSet<Object>());
    }

    /**
     * Each nested formula gets its own finder but reuses the caller's path set; the result is that
     * finder's flag alone.
     */
    private static boolean containsTarget(SheetDocument document, byte[] formula, Set<Object> visitingNames) {
        CircularReferenceFinder finder = new CircularReferenceFinder(document);
        finder.visitingNames = visitingNames;
        new FormulaParser3(document).makeTree((byte) 105, formula, 0, 0, 0, true).accept(finder);
        return finder.found;
    }

    /** {@inheritDoc} */
    @Override
    public final void visit(TokenGroup tokenGroup) {

        if (!found) {
            tokenGroup.acceptChildren(this);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void visit(RangeOperatorToken rangeOperatorToken) {

        if (!found) {
            rangeOperatorToken.acceptChildren(this);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void visit(FunctionCallToken functionCallToken) {

        // Arguments are searched first; only if none matched is this call's own function checked,
        // so a call with a null function still reports a match found inside its arguments.
        if (!found) {
            functionCallToken.acceptChildren(this);

            if (!found) {
                AbstractFunction fd = functionCallToken.function;

                if ((fd != null) && (fd.acceptsRange())) {
                    found = true;
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void visit(ErrorFlagToken errorFlagToken) {

        // This visit has no found guard: children are always walked, and a match from them or from
        // earlier in the tree triggers the rewrite below.
        errorFlagToken.acceptChildren(this);

        if (found) {
            replaceWithNoop(errorFlagToken);
        }
    }

    /**
     * 노드에 ExpressionToken을 끼워 넣는다. IndexedToken은 값 클래스로 바꾼다.
     */
    private void replaceWithNoop(Token2 cmn) {

        // A sized token gets an ExpressionToken inserted into its parent one slot before its own
        // position, or at slot 0 when it is first; a sized token at index 3 gets the new token at
        // index 2.
        if (cmn instanceof SizedPtg) {
            Token2 parent = cmn.getParent();
            int index = parent.indexOf(cmn);

            if (index > 0) {
                index--;
            }
            parent.insertChild(index, new ExpressionToken());
        } else if (cmn.getChildCount() > 0) {
            replaceWithNoop(cmn.getChild(0));
        } else if (cmn instanceof IndexedToken) {
            ((IndexedToken) cmn).setValueClass();
        } else {
            cmn.addChild(new ExpressionToken());
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void visit(FunctionToken2 functionPtg) {

        // Same rule as the function-call visit: children first, then the function's
        // acceptsRange().
        if (!found) {
            functionPtg.acceptChildren(this);

            if (!found) {
                AbstractFunction fd = functionPtg.function;

                if ((fd != null) && (fd.acceptsRange())) {
                    found = true;
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void visit(NameRefPtg nameRefPtg) {

        if (!found) {
            String fromText = nameRefPtg.refText;
            // The name is resolved by its reference text through the calculation chain; unresolved
            // names and names without a formula add nothing.
            DefinedName name = document.getCalcChain().getName(fromText);

            if ((name != null) && (name.getFormula() != null) && visitingNames.add(name)) {
                if (containsTarget(document, name.getFormula(), visitingNames)) {
                    found = true;
                }
                // Removing the name after expansion lets a later, separate reference to it be
                // examined; only re-entry on the same path is blocked.
                visitingNames.remove(name);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void visit(SheetReference sheetReference) {

        if (!found) {
            String rangeName = sheetReference.refText;

            // The extern sheet index selects an ExternSheetRef whose supBookIndex picks the sheet;
            // names on external sheets are not followed.
            ExternSheetRef esrc = (ExternSheetRef) document.cellRefs.get(sheetReference.externSheetIndex);
            SheetData sheetData = (SheetData) document.sheetTable.get(esrc.supBookIndex);

            if (!sheetData.external) {
                NameIndexList nil = sheetData.getAttributes();
                // A negative index means the sheet has no name with this reference text.
                int index = nil.indexOfName(rangeName);

                if (index >= 0) {
                    ExternalName nameRef = (ExternalName) nil.get(index);

                    if ((nameRef != null) && (nameRef.formula != null) && visitingNames.add(nameRef)) {
                        if (containsTarget(document, nameRef.formula, visitingNames)) {
                            found = true;
                        }
                        visitingNames.remove(nameRef);
                    }
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void visit(ArrayToken2 arrayPtg) {
    }

    /** {@inheritDoc} */
    @Override
    public final void visit(IndexedToken indexedToken) {
    }

    /** {@inheritDoc} */
    @Override
    public final void visit(ArrayConstantPtg arrayConstantPtg) {

        if (!found) {
            arrayConstantPtg.acceptChildren(this);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void visit(SizedPtg sizedPtg) {

        if (!found) {
            sizedPtg.acceptChildren(this);
        }
    }
}
