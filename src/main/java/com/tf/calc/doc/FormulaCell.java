/*
 * Holds one formula cell of a calc sheet: its token bytes, its last result packed into the encoded
 * long, and its place, with the row kept in formatIndex and the column in flags. calculate
 * evaluates the tokens through the document's formula reader and hands the value to setObject,
 * which turns numbers, text, booleans, errors and cell references into that packed result.
 * getString turns the tokens back into formula text. As a ParentNode the cell stores visiting,
 * circular, collapsed and parent marks that callers set and read, and it keeps its dirty state in
 * bit 0 of flags3. Ordering and equality go by sheet, then row, then column.
 */
package com.tf.calc.doc;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.FormulaKey;
import com.tf.spreadsheet.doc.AbstractStyleRef;
import com.tf.spreadsheet.doc.CellArea;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.ColumnMapper;
import com.tf.spreadsheet.doc.FormulaCellArea;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaHolder;
import com.tf.spreadsheet.doc.formula.FormulaRefShifter;
import com.tf.spreadsheet.doc.formula.LabelFormulaException;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.calc.doc.formula.FormulaUtil;
import com.tf.calc.doc.formula.calculation.IndexedReference;
import com.tf.spreadsheet.doc.util.CoordinateUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * A formula cell stores its row in formatIndex and its column in flags, so getFormatIndex and
 * getFlagBits read back the position, not formatting.
 */
public final class FormulaCell extends CellValue implements ParentNode {

    /**
     * Marker parent: a cell whose parent is this instance reports isSpecial as true.
     */
    public static final FormulaCell SENTINEL = new FormulaCell();

    /** The parent the last node of a calc chain points at. */
    public static final FormulaCell CHAIN_END = SENTINEL;

    /**
     * These marks are read and written through ParentNode; the cell only stores them and nothing
     * in this class acts on them.
     */
    private boolean visiting;
    private boolean circular;

    @Override
    public final boolean isVisiting() {
        return visiting;
    }

    @Override
    public final void setVisiting(boolean visiting) {
        this.visiting = visiting;
    }

    @Override
    public final boolean isCircular() {
        return circular;
    }

    @Override
    public final void setCircular(boolean circular) {
        this.circular = circular;
    }

    /**
     * Backs isMarked; setMarked also copies it into the dirty bit of flags3, so a marked cell is
     * always dirty.
     */
    public boolean volatileFlag = false;
    /**
     * Backs isCollapsed and setCollapsed.
     */
    private boolean pending;
    /**
     * The parent node for getParent; null means no parent, and the SENTINEL instance makes
     * isSpecial true.
     */
    private ParentNode group;
    /**
     * Bit 0 is the dirty state; setDirty changes only that bit and keeps the others.
     */
    public byte flags3;
    /**
     * The owning sheet; every sheet index this class uses (evaluation, unparsing, comparing,
     * toString) is read from it, so it must be set before those calls.
     */
    public CalcSheet sheet;

    /**
     * Created on the first setRules or setFlagged; while it is null, getRules gives null and
     * isFlagged gives false.
     */
    public CellExtras extras;

    /**
     * Copies sheet, flags3, encoded and text only; parent, pending state, volatileFlag and extras
     * start empty on the clone.
     */
    private FormulaCell(FormulaCell that) {
        super(that);

        this.sheet = that.sheet;
        this.flags3 = that.flags3;
        this.encoded = that.encoded;
        this.text = that.text;
    }

    /**
     * Used only to build SENTINEL, which has no sheet and no position.
     */
    private FormulaCell() {
    }

    public FormulaCell(SheetDocument doc, int sheetIndex, int row, int col,
                       byte[] data, long encoded, byte flags3, short flags) {
        // Whatever the superclass keeps in flags from this argument is then overwritten by the
        // column in setPosition, so getFlagBits reads back the column.
        super(doc, data, encoded, flags);

        this.flags3 = flags3;
        // The sheet is looked up by index and cast, so the document's sheet at that index must be
        // a CalcSheet.
        setPosition((CalcSheet) doc.getSheet(sheetIndex), row, col);
    }

    public FormulaCell(SheetDocument doc, int sheetIndex, int row, int col,
                       byte[] data, String overflow, byte flags3, short flags) {
        super(doc, data, overflow, flags);

        this.flags3 = flags3;
        setPosition((CalcSheet) doc.getSheet(sheetIndex), row, col);
    }

    /**
     * Column is narrowed to short, so only columns that fit in 16 bits survive.
     */
    private void setPosition(CalcSheet sheet, int row, int col) {
        this.sheet = sheet;
        formatIndex = row;
        flags = (short) col;
    }

    @Override
    public final void setCollapsed(boolean collapsed) {
        // The collapsed state of the ParentNode is kept in the pending field.
        pending = collapsed;
    }

    @Override
    public final boolean isCollapsed() {
        return pending;
    }

    @Override
    public final ParentNode getParent() {
        return group;
    }

    @Override
    public final void setParent(ParentNode group) {
        this.group = group;
    }

    @Override
    public final boolean hasParent() {
        return group != null;
    }

    @Override
    public final boolean isSpecial() {
        // An identity check; CHAIN_END is the same instance, so the last node of a calc chain also
        // reports special.
        return group == SENTINEL;
    }

    @Override
    public final int getSheetIndex() {
        return sheet.getSheetIndex();
    }

    @Override
    public final CellValue2 derive(SheetDocument doc, int opts, short code, boolean b) {
        // A cell that has tokens first has its calc bindings dropped through the engine's
        // refreshCell, before the superclass derives the new value.
        if (getData() != null) {
            sheet.getCalcListener().refreshCell(this);
        }
        return super.derive(doc, opts, code, b);
    }

    @Override
    public final void setObject(SheetDocument doc, Object obj) {
        // A null value and a FormulaHolder fall to the outer else and give 0.0; a style ref is
        // resolved first, and if it resolves to null the inner null branch gives 0.0 as well.
        if (obj != null && !(obj instanceof FormulaHolder)) {
            if (obj instanceof AbstractStyleRef) {
                obj = ((AbstractStyleRef) obj).getValue(doc);
            }

            // For an array result only the top-left element is used.
            if (obj instanceof Object[][]) {
                setObject(doc, ((Object[][]) obj)[0][0]);
            } else if (obj instanceof double[][]) {
                double[][] dbl = (double[][]) obj;
                setNumber(doc, dbl[0][0]);
            } else if (obj instanceof NamedToken) {
                NamedToken nameToken = (NamedToken) obj;
                try {
                    byte code = nameToken.getCategory();
                    // A failure while reading the category leaves the previous result unchanged.
                    setErrorCode(code);
                } catch (Exception ex) {
                }
            } else if (obj instanceof CellRange) {
                CellRange range = (CellRange) obj;
                int sidx;
                // An IndexedRange names its own sheet; a plain range is read on this cell's own
                // sheet.
                if (range instanceof IndexedRange) {
                    IndexedRange indexedRange = (IndexedRange) range;
                    // A reference spanning several sheets, or carrying the 65535 sheet index,
                    // yields error code 23.
                    if (indexedRange.startIndex != indexedRange.endIndex || indexedRange.startIndex == 65535) {
                        setErrorCode((byte) 23);
                        return;
                    }
                    sidx = indexedRange.startIndex;
                } else {
                    sidx = getSheetIndex();
                }

                // An unknown sheet leaves the previous result unchanged.
                Sheet sheet1 = doc.getSheet(sidx);
                if (sheet1 != null) {
                    // A single referenced cell is copied by kind; an empty cell (null) reads as
                    // 0.0.
                    if (range.isSingleCell()) {
                        CellValue2 cr = sheet1.getCellValue(range.startRow, range.startCol);
                        if (cr == null) {
                            setNumber(doc, 0.0);
                        } else {
                            setResult(doc, cr);
                        }
                    } else if (range.coversColumns(getFlagBits(), getFlagBits()) && range.isSingleRow()) {
                        CellValue2 cr = doc.getSheet(sidx).getCellValue(range.startRow, getFlagBits());
                        if (cr == null) {
                            setNumber(doc, 0.0);
                        } else {
                            setResult(doc, cr);
                        }
                    } else if (range.coversRows(getFormatIndex(), getFormatIndex()) && range.isSingleColumn()) {
                        CellValue2 cr = doc.getSheet(sidx).getCellValue(getFormatIndex(), range.startCol);
                        if (cr == null) {
                            setNumber(doc, 0.0);
                        } else {
                            setResult(doc, cr);
                        }
                    } else {
                        // Any other multi-cell range, and any region, gives error code 15.
                        setErrorCode((byte) 15);
                    }
                }
            } else {
                // Kinds not matched by any branch here, such as an Integer, leave the previous
                // result as it was.
                if (obj instanceof CellRegion) {
                    setErrorCode((byte) 15);
                } else if (obj instanceof String) {

                    setStringValue((String) obj);

                } else if (obj instanceof Double) {
                    setNumber(doc, ((Double) obj).doubleValue());
                } else if (obj instanceof Boolean) {
                    setBoolean(((Boolean) obj).booleanValue());
                } else if (obj == null) {
                    setNumber(doc, 0.0);
                }
            }
        } else {
            setNumber(doc, 0.0);
        }
    }

    @Override
    public final String getString(SheetDocument doc) {
        String str;

        int row = getFormatIndex();
        int col = getFlagBits();

        CVSheet cvSheet = (CVSheet) doc.getSheet(sheet.getSheetIndex());
        // Type 100 unparses the cell's own tokens; when the sheet's shape list has a FormulaKey at
        // this row and column, its tokens are used instead with type 102 and the text is wrapped
        // in braces.
        int type = 100;
        byte[] data = getData();
        FormulaKey key = cvSheet.getShapeList().findAt(row, col);
        if (key != null) {
            data = key.tokens;
            type = 102;
        }

        if (data != null) {
            try {
                str = doc.getFormulaParser().getParser().unparse((byte) type, data, sheet.getSheetIndex(), row, col);
                if (str != null) {
                    if (type == 102) {
                        str = "{" + str + "}";
                    }
                }
            } catch (Exception e) {

                // Any failure while unparsing falls back to the superclass string of the stored
                // result.
                str = super.getString(doc);
            }
        } else {
            // With no tokens the stored error code is shown as its error text.
            byte typ = getByte();
            str = new String(ErrorValue.getErrorText(typ));
        }

        return str;
    }

    /**
     * Copies another cell's result by kind; text is copied as its formatted string and an unknown
     * kind becomes 0.0.
     */
    private void setResult(SheetDocument doc, CellValue2 value) {

        if (value.isNumber()) {
            setNumber(doc, value.getNumber());
        } else if (value.isText()) {
            setStringValue(value.getFormattedString(doc, true));
        } else if (value.isBoolean()) {
            setBoolean(value.getBoolean());
        } else if (value.isError()) {
            setErrorCode(value.getByte());
        } else {
            setNumber(doc, 0.0);
        }
    }

    @Override
    public final void calculate(CVDocument doc) {

        int row = getFormatIndex();
        int col = getFlagBits();

        // Nothing is evaluated when the document has no sheet at this cell's index.
        if (doc.getSheet2(sheet.getSheetIndex()) != null) {
            byte[] tokens = getData();
            // Shared-formula tokens are not evaluated here, and the previous result stays.
            if (!FormulaUtil.isSharedFormula(tokens)) {
                try {
                    // Evaluation is relative to this cell's sheet, row and column, and the value
                    // of any kind goes through setObject; a LabelFormulaException is swallowed,
                    // leaving the previous result.
                    Object start = doc.getFormulaParser().getReader().evaluateOperation(100, null, tokens, sheet.getSheetIndex(), row, col);

                    setObject(doc, start);
                } catch (LabelFormulaException err) {
                }
            }
        }
    }

    @Override
    public final void fillRange(CVDocument doc, int flags, CellRange affected,
                                int sheetIndex, boolean transpose) {

        // Passes the tokens and this cell's position to the shifter; no value from the call is
        // stored on the cell.
        FormulaRefShifter.shiftFormulaRefs(doc, getData(),
                                           sheet.getSheetIndex(), getFormatIndex(), getFlagBits(),
                                           flags, affected, sheetIndex, transpose);

    }

    @Override
    public final void fillArray(CVDocument doc, int flags, CellRange affected,
                                int sheetIndex, CellRange region) {

        byte[] tokens = getData();

        boolean equalRefs = false;
        int idx = sheet.getSheetIndex();
        // equalRefs is set only when this cell lies inside the target region on the same sheet.
        if (region.containsRange(new CellRange(getFormatIndex(), getFlagBits(),
                                               getFormatIndex(), getFlagBits())) && idx == sheetIndex) {
            equalRefs = true;
        }

        tokens = FormulaRefShifter.transformFormulaInRange(doc, tokens, idx, flags,
                                                           affected, sheetIndex, region, equalRefs);
        // setFormulaBytes stores a copy of the transformed tokens.
        setFormulaBytes(tokens);

    }

    @Override
    public final byte getKind2() {
        return 0;
    }

    @Override
    public final boolean isFormula2() {
        return true;
    }

    /**
     * Bit 0 of flags3 holds the dirty state.
     */
    @Override
    public final boolean isEvaluated() {
        return !isDirty();
    }

    @Override
    public final boolean isDirty() {
        // For example, flags3 0x05 is dirty and 0x04 is not.
        return (flags3 & 0x01) == 0x01;
    }

    @Override
    public final void setDirty(boolean always) {
        if (always) {
            // Both debug lines go through TFLog at FINE level on the calc category, so they appear
            // only when that logger allows it.
            TFLog.debug(TFLog.Category.CALC, "FormulaCell.setAlwaysCalc() :: " + toString());
        }
        // Only bit 0 changes; the other bits of flags3 are kept.
        flags3 = (byte) (always ? flags3 | 0x01 : flags3 & 0xFE);
        if (isDirty()) {
            TFLog.debug(TFLog.Category.CALC, "FormulaCell.FormulaCell() :: " + toString());
        }
    }

    @Override
    public final Object clone() {
        return new FormulaCell(this);
    }

    @Override
    public final boolean isMarked() {
        return volatileFlag;
    }

    @Override
    public final void setMarked(boolean volatileFlag) {
        this.volatileFlag = volatileFlag;
        // Marking also sets the dirty bit, and unmarking clears it.
        setDirty(volatileFlag);
    }

    @Override
    public final int compareTo(Object obj) {

        // Cells are ordered by sheet index, then row, then column: this at sheet 0, row 5, column
        // 7 against that at sheet 0, row 5, column 3 gives 1, the reverse gives -1, and equal
        // positions give 0. Any object that is not a FormulaCell gives -1.
        int result = -1;
        if (obj instanceof FormulaCell) {
            FormulaCell that = (FormulaCell) obj;
            if (that.sheet.getSheetIndex() <= sheet.getSheetIndex()) {
                if (that.sheet.getSheetIndex() < sheet.getSheetIndex()) {
                    result = 1;
                } else if (that.getFormatIndex() <= getFormatIndex()) {
                    if (that.getFormatIndex() < getFormatIndex()) {
                        result = 1;
                    } else if (that.getFlagBits() <= getFlagBits()) {
                        result = that.getFlagBits() < getFlagBits() ? 1 : 0;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public final String toString() {

        // The text is the sheet's own toString, a space, and the toString of the one-cell range at
        // this position.
        SheetDocument doc = sheet.getWorkbook();

        int row = getFormatIndex();
        int col = getFlagBits();

        CellRange ref = new CellRange(row, col, row, col);
        Sheet sheetx = doc.getSheet(sheet.getSheetIndex());

        return sheetx.toString() + " " + ref.toString();
    }

    @Override
    public final boolean equals(Object obj) {

        boolean result = false;
        if (obj instanceof FormulaCell) {
            FormulaCell that = (FormulaCell) obj;
            // Sheets compare by identity, then row and column are compared; token bytes and
            // results play no part.
            if (this.sheet == that.sheet) {

                int row1 = getFormatIndex();
                int row2 = that.getFormatIndex();

                if (row1 == row2) {

                    int col1 = getFlagBits();
                    int col2 = that.getFlagBits();

                    result = col1 == col2;
                }
            }
        }
        return result;
    }

    @Override
    public final CellArea[] getRules() {
        return extras != null ? extras.rules : null;
    }

    @Override
    public final void setRules(CellArea[] rules) {
        if (extras == null) {
            extras = new CellExtras();
        }
        extras.rules = rules;
    }

    @Override
    public final boolean isFlagged() {
        return extras != null ? extras.flagged : false;
    }

    @Override
    public final void setFlagged(boolean flagged) {
        if (extras == null) {
            extras = new CellExtras();
        }
        extras.flagged = flagged;
    }

    public final int getRow() {
        // The row and column are read straight from the position fields; the column comes back as
        // a short.
        return formatIndex;
    }

    public final short getColumn() {
        return flags;
    }

    /** The number format of the cell's style. */
    public final byte[] getDisplayFormat() {
        SheetDocument doc = sheet.getDocument();
        // Looks up the NamedData for the cell's style index in the document's format set and
        // returns its bytes; setNumber passes them to roundAsDisplayed.
        return (doc.formatSet.getNamedData(getStyleIndex(doc))).data;
    }

    public final byte[] getFormulaBytes() {
        return getData();
    }

    public final void setRow(int row) {
        // Moving a cell only rewrites its position fields; the column is narrowed to short, as in
        // setPosition.
        formatIndex = row;
    }

    public final void setColumn(int col) {
        flags = (short) col;
    }

    /**
     * Stores a copy so later changes to the caller's array do not reach the cell.
     */
    public final void setFormulaBytes(byte[] bytes) {

        if (bytes != null) {
            data = new byte[bytes.length];

            System.arraycopy(bytes, 0, data, 0, bytes.length);
        } else {
            data = null;
        }
    }

    private void setNumber(SheetDocument doc, double number) {
        // formula result may need rounding
        number = CoordinateUtil.round(number);

        // When the document's functions round as displayed, the number is also rounded to the
        // cell's display format before its bits are stored.
        encoded = Double.doubleToLongBits(
                doc.getFunctions().isRounded() ?
                CoordinateUtil.roundAsDisplayed(doc, number, getDisplayFormat()) :
                number);
    }

    /**
     * Boolean results use a tagged pattern, low tag 1 with the value in bit 16: true is
     * 0xffff000000010001.
     */
    private void setBoolean(boolean bool) {
        encoded = 0xffff000000000001L;
        if (bool) {
            encoded |= (0x01L << 16);
        }
    }

    /**
     * Error results use low tag 2 with the code shifted left 16, e.g. code 15 gives
     * 0xffff0000000f0002.
     */
    protected final void setErrorCode(byte err) {
        encoded = 0xffff000000000002L | (err << 16);
    }

    /** Makes the error the cell's result. */
    public final void setValue(ErrorValue error) {
        setErrorCode(error.getErrorCode());
    }

    /**
     * Returns the formula areas that span more than one index under mapper and include idx, in
     * array order; null when none match.
     */
    public static final List collectRules(CellArea[] rules, ColumnMapper mapper, int idx) {

        // For example, an area that spans indices 2 to 4 under mapper is collected for idx 3 as an
        // IndexedReference of its array position and the area; an area with a single index, or one
        // that does not cover idx, is skipped.
        List<IndexedReference> useds = null;
        if (rules != null) {
            for (int i = 0; i < rules.length; i++) {
                if (rules[i] instanceof FormulaCellArea) {
                    FormulaCellArea area = (FormulaCellArea) rules[i];

                    int i0 = area.indexOf(mapper);
                    int i1 = area.lastIndexOf(mapper);
                    if (i0 != i1) {
                        if (idx >= i0 && idx <= i1) {
                            if (useds == null) {
                                useds = new LinkedList<IndexedReference>();
                            }
                            useds.add(new IndexedReference(i, (FormulaCellArea) rules[i]));
                        }
                    }
                }
            }
        }
        return useds;
    }

    /**
     * extras must be non-null here.
     */
    public final List collectRulesAt(ColumnMapper mapper, int idx) {
        return collectRules(extras.rules, mapper, idx);
    }

    /** The references of the formula that span several sheets including sheet idx. */
    public final List findSheetRefs(ColumnMapper mapper, int idx) {
        return collectRulesAt(mapper, idx);
    }

    public static final List collectSheetRefs(CellArea[] rules, ColumnMapper mapper, int idx) {
        return collectRules(rules, mapper, idx);
    }

    /**
     * True as soon as one formula area spans more than one index under mapper.
     */
    public static final boolean hasRangeRules(CellArea[] areas, ColumnMapper mapper) {

        // Returns false when areas is null or when no formula area spans more than one index.
        boolean flag = false;
        if (areas != null) {
            for (int i = 0; i < areas.length; i++) {
                if (areas[i] instanceof FormulaCellArea) {
                    FormulaCellArea area = (FormulaCellArea) areas[i];

                    int i0 = area.indexOf(mapper);
                    int i1 = area.lastIndexOf(mapper);
                    if (i0 != i1) {
                        return true;
                    }
                }
            }
        }
        return flag;
    }
}
