/*
 * Resolves the names in a formula's token tree against the workbook's name tables and writes the
 * resulting indexes back into the tokens. Container tokens only forward the walk to their
 * children, while FormulaNodeMarker and ArrayToken2 end it at that node. A NameRefPtg is looked up
 * sheet-local, then global, then anywhere, and registered if still missing. A SheetReference is
 * first moved to a new extern-sheet entry, then resolved in the name list that matches its
 * supporting book's kind.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.NameCodec;
import com.tf.spreadsheet.doc.NameIndexList;
import com.tf.spreadsheet.doc.NameRecord;
import com.tf.spreadsheet.doc.SheetData;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.extend.ExtendData;

public final class NameResolver implements PtgVisitor {

    int refIndex;
    /**
     * Sheet used for sheet-local lookups in visit(NameRefPtg); it must be set before a formula is
     * walked.
     */
    int sheetIndex;

    private SheetDocument book;

    /**
     * Supplies another workbook by supporting-book index, so a missing name's definition can be
     * copied from it.
     */
    private ActionCallback documentProvider;

    NameResolver(SheetDocument book, ActionCallback documentProvider) {
        this.book = book;
        this.documentProvider = documentProvider;
    }

    @Override
    public final void visit(TokenGroup tokenGroup) {
        tokenGroup.acceptChildren(this);
    }

    @Override
    public final void visit(RangeOperatorToken tokenGroup) {
        tokenGroup.acceptChildren(this);
    }

    @Override
    public final void visit(FunctionCallToken tokenGroup) {
        tokenGroup.acceptChildren(this);
    }

    @Override
    public final void visit(FunctionToken2 tokenGroup) {
        tokenGroup.acceptChildren(this);
    }

    @Override
    public final void visit(ErrorFlagToken tokenGroup) {
        tokenGroup.acceptChildren(this);
    }

    @Override
    public final void visit(FormulaNodeMarker formulaNodeMarker) {
    }

    @Override
    public final void visit(ArrayToken2 arrayToken2) {
    }

    @Override
    public final void visit(ArrayConstantPtg arrayConstantPtg) {
        arrayConstantPtg.acceptChildren(this);
    }

    @Override
    public final void visit(SizedPtg sizedPtg) {
        sizedPtg.acceptChildren(this);
    }

    @Override
    public final void visit(NameRefPtg ptg) {

        String name = ptg.refText;

        // Order matters: a sheet-local name hides a global one with the same text, and findAnyName
        // is tried only after both fail.
        NameCodec codec = book.getCalcChain();
        int nameIndex = codec.findLocalName(name, sheetIndex);

        if (nameIndex == -1) {
            nameIndex = codec.findGlobalName(name);

            if (nameIndex == -1) {
                nameIndex = codec.findAnyName(name);

                if (nameIndex == -1) {
                    ExtendData extendData = book.extensionData;
                    if (extendData != null) {

                        if (extendData.isEnabled()) {
                            // Flag 14 is used only when extension data exists and is enabled; if
                            // it is absent or disabled, or this add returns -1, the flag-0 add
                            // below runs instead.
                            nameIndex = codec.addName(name, null, 65534, (short) 14, true);
                        }
                    }
                }
            }
        }

        // unknown names are registered so the token always gets a valid index
        if (nameIndex == -1) {
            nameIndex = codec.addName(name, null, 65534, (short) 0, true);
        }
        // the token stores the name index 1-based
        nameIndex++;

        // E.g. a name found at position 0 is stored as 1; the SheetReference path stores its index
        // without this shift.
        ptg.sheetIndex = nameIndex;

    }

    @Override
    public final void visit(SheetReference ptg) {

        int index;
        String name = ptg.refText;

        // The token's current extern entry supplies the supporting book, and the token is
        // repointed to an entry for that same book with both tabs 65534, which indexOrAdd reuses
        // if it already exists.
        ExternSheetRef ref = (ExternSheetRef) book.cellRefs.get(ptg.externSheetIndex);
        ExternSheetRef newRef = new ExternSheetRef(ref.supBookIndex, 65534, 65534);
        ptg.externSheetIndex = book.cellRefs.indexOrAdd(newRef);

        SheetData supbook = (SheetData) book.sheetTable.get(ref.supBookIndex);

        NameCodec calcChain = book.getCalcChain();

        if (supbook.external) {

            // In an external supporting book, global references, and references whose original
            // firstTab is negative, resolve as global names with sheet -1; any other reference
            // uses that sheet's scope.
            if (ptg.isGlobal) {

                index = calcChain.findGlobalName(name);
                if (index == -1) {
                    index = calcChain.addName(name, null, -1, (short) 0, true);
                }

            } else {

                // This local shadows the field and reads firstTab from the entry the token had
                // before it was repointed.
                int sheetIndex = ref.firstTab;

                if (0 <= sheetIndex) {
                    index = calcChain.findExternalName(name, sheetIndex);
                    if (index == -1) {
                        index = calcChain.addName(name, null, sheetIndex, (short) 0, false);
                    }
                } else {
                    index = calcChain.findGlobalName(name);
                    if (index == -1) {
                        index = calcChain.addName(name, null, -1, (short) 0, true);
                    }
                }
            }
        } else if (supbook.locked) {

            // Locked and deleted supporting books keep their names in the book-wide rowItems and
            // columnItems lists; new entries there are upper-cased and get a two-byte zero
            // extension.
            index = book.rowItems.indexOfName(name);
            if (index == -1) {

                String defName = name.toUpperCase();

                NameRecord nameSection = new NameRecord(defName, new byte[] { 0, 0 }, (short) 0);

                index = book.rowItems.addName(nameSection);
            }

        } else if (supbook.deleted) {

            index = book.columnItems.indexOfName(name);
            if (index == -1) {

                String defName = name.toUpperCase();

                NameRecord nameSection = new NameRecord(defName, new byte[] { 0, 0 }, (short) 0);

                index = book.columnItems.addName(nameSection);
            }

        } else if (!supbook.external) {

            // Otherwise the name is kept in the supporting book's own list, and a missing name is
            // added there with a definition copied from the provider's workbook when that workbook
            // defines it.
            NameIndexList nameList = supbook.getAttributes();
            book.sheetTable.put(supbook, ref.supBookIndex, false);
            index = nameList.indexOfName(name);

            if (index == -1) {

                SheetDocument externalBook = documentProvider.getBook(ref.supBookIndex);

                Object definition = null;
                byte[] extension = new byte[] { 0, 0 };

                // A null workbook, or a name it does not define, leaves the new record's
                // definition null.
                if (externalBook != null) {

                    NameCodec codec = externalBook.getCalcChain();
                    int nameIndex = codec.indexOfName(name);
                    if (0 <= nameIndex) {
                        DefinedName dname = externalBook.getCalcChain().getName(nameIndex);
                        CellRangeList refList = new CellRangeList(externalBook, book);
                        // Copied ranges take this token's operand class; IndexedRange values, and
                        // IndexedRange members of a CellRegion, are relocated, other ranges are
                        // copied, and any other value is used as is.
                        byte type = ptg.getOperandClass();

                        Object value = dname.value;
                        if (value instanceof IndexedRange) {
                            value = relocate(type, refList, (IndexedRange) value);

                        } else if (value instanceof CellRegion) {
                            CellRegion srcRegion = (CellRegion) value;
                            CellRegion destRegion = new CellRegion();

                            for (int i = 0; i < srcRegion.getRangeCount(); i++) {

                                CellRange range = srcRegion.getRange(i);

                                if (range instanceof IndexedRange) {

                                    range = relocate(type, refList, (IndexedRange) range);

                                } else {
                                    range = range.copyRange();
                                }

                                destRegion.addRange(range);
                            }
                            value = destRegion;
                        }
                        definition = value;

                    }

                }

                // Unlike the locked and deleted branches, the name keeps its original case here.
                NameRecord newName = new NameRecord(name, extension, (short) 0);
                newName.definition = definition;

                index = nameList.addName(newName);

            }
        } else {
            index = -1;
        }

        ptg.sheetIndex = index;
    }

    /**
     * Normalizes the range's columns, stamps the token's operand class on it, and sets its index
     * from refList, which was built from the source workbook and this one, using the range's type.
     */
    private static IndexedRange relocate(byte type, CellRangeList refList, IndexedRange value) {

        IndexedRange range = value.normalizeColumns();
        range.setOperandClass(type);
        range.setIndex(refList.resolveIndex(range.getType()));

        return range;
    }
}
