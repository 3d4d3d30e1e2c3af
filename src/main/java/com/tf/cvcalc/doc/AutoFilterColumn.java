/*
 * Holds one column's filter state within an AutoFilter: a top-N setting, up to two tagged criteria
 * with an AND/OR flag, and a per-row array of match flags. filter and filterByValue read each data
 * row through readCellValue, test it with matchesCriteria, and record the results in matches. The
 * owning AutoFilter reads matches through getMatches and then hides rows. getUniqueValues collects
 * the distinct cell texts of the column, grouped by cell type and sorted, for a value list. The
 * column's host control shape sits in the sheet's shape collection, and isEnabled and isActive
 * depend on whether it is there.
 */
package com.tf.cvcalc.doc;

import com.tf.cvcalc.doc.exception.NonSortableException;
import com.tf.cvcalc.doc.util.ResourceStrings;
import com.tf.cvcalc.doc.util.SpreadsheetUtil;
import com.tf.drawing.ShapeCollection;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CalcSession;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.spreadsheet.doc.util.CoordinateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoFilterColumn implements ChartShapeHost, Copyable {

    /**
     * Host control shape; once it is set, the column counts as enabled only while this shape is in
     * the sheet's shape collection.
     */
    protected CVHostControlShape shape;
    /**
     * Top-N setting built by setFlags; a non-null value on its own makes hasFilter return true.
     */
    public Top10Filter sortSettings;
    /**
     * Read only by the two-criterion path of filter: true joins the two results with AND, false
     * joins them with OR.
     */
    public boolean inverted;
    /**
     * First criterion; its kind is the condition code that matchesCriteria switches on.
     */
    protected TaggedValue criterion1;
    /**
     * Second criterion, set only through setValueFull; when it is non-null, filter takes its
     * two-criterion path.
     */
    protected TaggedValue criterion2;
    /**
     * Copied by clone and copyFrom and not read anywhere else in this class.
     */
    public int mark;
    /**
     * When true, case 2 of matchesCriteria compares text literally and does not treat the key as a
     * wildcard pattern.
     */
    protected boolean fromFormula;
    /**
     * Added to the filter range's start column by toRange and getRange to select this column.
     */
    public int offset;
    public AutoFilter context;
    /**
     * One flag per data row, where index 0 is the row just after the range's start row; true means
     * the row passes this column's filter.
     */
    public boolean[] matches;
    /**
     * Label that readCellValue substitutes for empty cell text, and that applyCriterion tests to
     * detect blanks.
     */
    private static String blankLabel;
    public static final NamedValue BLANKS_CRITERION;
    public static final NamedValue NON_BLANKS_CRITERION;

    static {
        String blanks = ResourceStrings.getString("ID_AUTOFILTER_DOPER_DOPER_ALL_BLANKS");
        String nonBlanks = ResourceStrings.getString("ID_AUTOFILTER_DOPER_DOPER_ALL_NON_BLANKS");
        BLANKS_CRITERION = new NamedValue(blanks, blanks);
        NON_BLANKS_CRITERION = new NamedValue(nonBlanks, nonBlanks);
        blankLabel = blanks;
    }

    /**
     * matches is sized to rowCount and filled with true, so no row is hidden until a criterion is
     * applied.
     */
    public AutoFilterColumn(AutoFilter context, int columnOffset, int rowCount) {
        this.offset = columnOffset;
        this.context = context;

        matches = new boolean[rowCount];
        Arrays.fill(matches, true);
    }

    /**
     * Returns true when a top-N setting or a first criterion exists, unless a shape is attached
     * and isActive reports that it is no longer in the sheet.
     */
    public final boolean isEnabled() {
        if (sortSettings != null || criterion1 != null) {
            if (shape != null) {
                if (!isActive())
                    return false;
            }
            return true;
        }
        return false;
    }

    /** Whether the column filters on one value (a plain equality criterion and nothing else). */
    public final boolean isSimple() {
        return sortSettings == null && criterion1 != null && criterion2 == null && criterion1.kind == 2;
    }

    /**
     * Same test as isEnabled, but without the shape check.
     */
    public final boolean hasFilter() {
        return (sortSettings != null || criterion1 != null);
    }

    /**
     * Sorts the extended range on this column's column index. Nothing happens when the extended
     * range is null, or when only a first criterion is set and it reports isSpecial.
     */
    public void apply(boolean descending) throws NonSortableException, CloneNotSupportedException {
        if (criterion1 == null || !criterion1.isSpecial() || criterion2 != null) {
            CVSheet sheet = context.getSheet();
            CellRange fullRange = context.getExtendedRange();
            if (fullRange != null) {
                CellRange targetRange = this.toRange(fullRange);
                sheet.sortRange(targetRange.startCol, descending, -1, true, -1, true, true, false, null, fullRange);
            }
        }
    }

    @Override
    public final void setFlags(boolean isTopXFlag, boolean percentFlag, int limitVal) {
        // Each call replaces any earlier top-N setting.
        sortSettings = new Top10Filter(isTopXFlag, percentFlag, limitVal);
    }

    @Override
    public final void setValue(Object crit, byte condFlag) {
        criterion1 = createCriterion(crit, condFlag);
    }

    /**
     * Clears this column, sets an equality criterion (kind 2) for crit, applies it to the current
     * filter range, then has the context refresh visibility and hide rows. Returns true when at
     * least one row was marked as not matching.
     */
    public final boolean filterByValue(Object crit) {
        clearFilter();
        fromFormula = true;
        context.syncPendingRange();
        criterion1 = createCriterion(crit, (byte) 2);
        // fromFormula is true when applyCriterion runs, so the equality test compares literally
        // and not by wildcard.
        fromFormula = true;
        CellRange contextRange = context.getFilterRange();
        CellRange colRange = toRange(contextRange);
        boolean isMatch = applyCriterion(colRange);
        context.refreshVisibility();
        context.setRowsHidden(contextRange);
        return isMatch;
    }

    private static boolean matchesWildcard(String value, String pattern) {
        // Both strings are upper-cased first, so the match ignores case.
        return CoordinateUtil.matchWildcard(value.toUpperCase(), pattern.toUpperCase(), true);
    }

    /**
     * With null criterion data, the result is true only when the cell data is null or its value is
     * null. Otherwise the switch picks a comparison by the runtime type of the cell data's value:
     * numbers as doubles, booleans with false below true, NamedToken by getType2, and otherwise
     * the session comparator on text. When the types don't pair up, codes 5, 8, 10 and 12 return
     * true and every other code returns false.
     */
    private boolean matchesCriteria(Object cellData, Object criterionData, byte condFlag) {
        boolean rtn = true;
        NamedValue cellVal = (NamedValue) cellData;
        NamedValue criterionVal = (NamedValue) criterionData;
        if (criterionVal == null) {
            if (cellVal != null && cellVal.value != null) {
                rtn = false;
            }
            return rtn;
        } else {
            // condition codes: 1 greater, 2 equal, 3 greater or equal, 4 less, 5 not equal,
            // 6 less or equal; 7, 9 and 11 match a wildcard pattern, 8, 10 and 12 do not
            switch (condFlag) {
            // For booleans only true > false holds; for example, cell true and criterion false
            // gives true, and every other pair gives false.
            case 1:
                if (cellVal.value instanceof Number) {
                    if (criterionVal.value instanceof Number) {
                        rtn = ((Number) cellVal.value).doubleValue() > ((Number) criterionVal.value).doubleValue();
                        return rtn;
                    }
                } else if (cellVal.value instanceof Boolean) {
                    if (criterionVal.value instanceof Boolean) {
                        rtn = ((Boolean) cellVal.value).booleanValue()
                                && !((Boolean) criterionVal.value).booleanValue() ? true : false;
                        return rtn;
                    }
                } else if (cellVal.value instanceof NamedToken) {
                    if (criterionVal.value instanceof NamedToken) {
                        rtn = ((NamedToken) cellVal.value).getType2() > ((NamedToken) criterionVal.value).getType2();
                        return rtn;
                    }
                } else if (criterionVal.value instanceof String) {
                    rtn = CalcSession.comparator().compare(cellVal.key, criterionVal.value) > 0;
                    return rtn;
                }
                break;
            // When not fromFormula and the cell data's key is a wildcard pattern, that key is
            // matched as a pattern against the criterion key. Otherwise the keys are compared
            // ignoring case after one leading apostrophe is dropped from the criterion key, so
            // "'abc" equals "ABC".
            case 2:
                if (!this.fromFormula && SpreadsheetUtil.isWildcardPattern(cellVal.key)) {
                    if (criterionVal.value instanceof String) {
                        return AutoFilterColumn.matchesWildcard(criterionVal.key, cellVal.key);
                    }
                } else {
                    String k = cellVal.key;
                    String ck = criterionVal.key;
                    if (ck instanceof String) {
                        ck = ck;
                    } else if (ck == null) {
                        // A null criterion key is compared as empty text.
                        ck = "";
                    } else {
                        ck = ck.toString();
                    }
                    if (ck.startsWith("'")) {
                        ck = ck.substring(1);
                    }
                    rtn = k.equalsIgnoreCase(ck);
                    return rtn;
                }
                break;
            case 3:
                if (cellVal.value instanceof Number) {
                    if (criterionVal.value instanceof Number) {
                        rtn = ((Number) cellVal.value).doubleValue() >= ((Number) criterionVal.value).doubleValue();
                        return rtn;
                    }
                } else if (cellVal.value instanceof Boolean) {
                    if (criterionVal.value instanceof Boolean) {
                        // For booleans >= fails only when the cell is false and the criterion is
                        // true.
                        boolean m = ((Boolean) cellVal.value).booleanValue();
                        boolean n = ((Boolean) criterionVal.value).booleanValue();
                        return m || !n ? true : false;
                    }
                } else if (cellVal.value instanceof NamedToken) {
                    if (criterionVal.value instanceof NamedToken) {
                        rtn = ((NamedToken) cellVal.value).getType2() >= ((NamedToken) criterionVal.value).getType2();
                        return rtn;
                    }
                } else if (criterionVal.value instanceof String) {
                    rtn = CalcSession.comparator().compare(cellVal.key, criterionVal.key) >= 0;
                    return rtn;
                }
                break;
            case 4:
                if (cellVal.value instanceof Number) {
                    if (criterionVal.value instanceof Number) {
                        rtn = ((Number) cellVal.value).doubleValue() < ((Number) criterionVal.value).doubleValue();
                        return rtn;
                    }
                } else if (cellVal.value instanceof Boolean) {
                    if (criterionVal.value instanceof Boolean) {
                        rtn = !((Boolean) cellVal.value).booleanValue()
                                && ((Boolean) criterionVal.value).booleanValue() ? true : false;
                        return rtn;
                    }
                } else if (cellVal.value instanceof NamedToken) {
                    if (criterionVal.value instanceof NamedToken) {
                        rtn = ((NamedToken) cellVal.value).getType2() < ((NamedToken) criterionVal.value).getType2();
                        return rtn;
                    }
                } else if (criterionVal.value instanceof String) {
                    rtn = CalcSession.comparator().compare(cellVal.key, criterionVal.key) < 0;
                    return rtn;
                }
                break;
            case 6:
                if (cellVal.value instanceof Number) {
                    if (criterionVal.value instanceof Number) {
                        rtn = ((Number) cellVal.value).doubleValue() <= ((Number) criterionVal.value).doubleValue();
                        return rtn;
                    }
                } else if (cellVal.value instanceof Boolean) {
                    if (criterionVal.value instanceof Boolean) {
                        boolean m = ((Boolean) cellVal.value).booleanValue();
                        boolean n = ((Boolean) criterionVal.value).booleanValue();
                        // For booleans <= fails only when the cell is true and the criterion is
                        // false.
                        return !m || n ? true : false;
                    }
                } else if (cellVal.value instanceof NamedToken) {
                    if (criterionVal.value instanceof NamedToken) {
                        rtn = ((NamedToken) cellVal.value).getType2() <= ((NamedToken) criterionVal.value).getType2();
                        return rtn;
                    }
                } else if (criterionVal.value instanceof String) {
                    rtn = CalcSession.comparator().compare(cellVal.key, criterionVal.key) <= 0;
                    return rtn;
                }
                break;
            // The criterion key is the text being tested and the cell data's key is the pattern; a
            // non-string criterion value falls through to false.
            case 7:
            case 9:
            case 11:
                if (criterionVal.value instanceof String) {
                    return AutoFilterColumn.matchesWildcard(criterionVal.key, cellVal.key);
                }
                break;
            // Negated pattern match; when the criterion value is not a string, rtn keeps its
            // initial true, so the row counts as matching.
            case 8:
            case 10:
            case 12:
                if (criterionVal.value instanceof String) {
                    rtn = !AutoFilterColumn.matchesWildcard(criterionVal.key, cellVal.key);
                }
                return rtn;
            // For not-equal, pairs of unmatched types keep rtn true and so count as different.
            case 5:
                if (cellVal.value instanceof Number) {
                    if (criterionVal.value instanceof Number) {
                        rtn = ((Number) cellVal.value).doubleValue() != ((Number) criterionVal.value).doubleValue();
                    }
                    return rtn;
                } else if (cellVal.value instanceof Boolean) {
                    if (criterionVal.value instanceof Boolean) {
                        rtn = ((Boolean) cellVal.value).booleanValue() != ((Boolean) criterionVal.value)
                                .booleanValue();
                    }
                    return rtn;
                } else if (cellVal.value instanceof NamedToken) {
                    if (criterionVal.value instanceof NamedToken) {
                        rtn = ((NamedToken) cellVal.value).getType2() != ((NamedToken) criterionVal.value).getType2();
                    }
                    return rtn;
                } else if (criterionVal.value instanceof String) {
                    rtn = CalcSession.comparator().compare(cellVal.key, criterionVal.key) != 0;
                }
                return rtn;
            }
            // Reached by unknown condition codes and by unmatched types under the ordering and
            // pattern codes.
            rtn = false;
            return rtn;
        }
    }

    /**
     * Narrows the range to the single column at startCol + offset and keeps its rows; for example,
     * columns 2..6 with offset 3 give column 5 only.
     */
    private static CellRange offsetRange(CellRange range, int offset) {
        int colNow = range.startCol + offset;
        return new CellRange(range.startRow, colNow, range.endRow, colNow);
    }

    /**
     * Compare cell value with criterion
     * 
     * @return true if choice modifies matches(j)
     */
    private boolean applyCriterion(CellRange colRange) {
        // Only ever sets entries to false, so rows already excluded stay excluded. It returns true
        // if any row failed, even one that was already false. Rows startRow+1..endRow map to
        // matches[0..]; for example, rows 4..9 fill matches[0..4] from rows 5..9.
        boolean modified = false;
        Object crit = criterion1.value;
        byte condFlag = criterion1.kind;
        // for all rows in range
        int j0 = 0;
        int r = colRange.startRow + 1;
        while (r <= colRange.endRow) {
            NamedValue cellVal = readCellValue(context.getSheet(), r, colRange.startCol);

            // The criteria are compared by identity against the shared constants. BLANKS hides
            // rows with content, and NON_BLANKS hides blank rows.
            boolean blank = blankLabel.equals(cellVal.key);
            // Example with BLANKS: a blank cell gives blank == true, which equals the test, so the
            // row is kept; a cell holding "x" gives false, which differs, so the row is hidden.
            if (crit == AutoFilterColumn.BLANKS_CRITERION || crit == AutoFilterColumn.NON_BLANKS_CRITERION) {
                if (blank != (crit == AutoFilterColumn.BLANKS_CRITERION)) {
                    matches[j0] = false;
                    modified = true;
                }
            } else if (!matchesCriteria(crit, cellVal, condFlag)) {
                matches[j0] = false;
                modified = true;
            }
            r++;
            j0++;
        }
        return modified;
    }

    @Override
    public final void setValueFull(Object crit1, byte condFlag1, boolean inverted, Object crit2, byte condFlag2) {
        // Both criteria are replaced together; a null crit2 still produces a non-null TaggedValue,
        // which puts filter on its two-criterion path.
        criterion1 = createCriterion(crit1, condFlag1);
        criterion2 = createCriterion(crit2, condFlag2);
        this.inverted = inverted;
    }

    public final void refresh() {
        // Order matters: the pending range is synced before this column is cleared and the context
        // recomputes visibility of rows.
        context.syncPendingRange();
        clearFilter();
        context.applyRowVisibility();
    }

    /**
     * Does nothing unless the column is enabled and has a first criterion. The two-criterion path
     * overwrites every entry with true or false, while the single-criterion path only clears
     * entries.
     */
    public void filter(CellRange filterRange) {
        if (!this.isEnabled() || criterion1 == null) {
            return;
        }
        CellRange colRange = toRange(filterRange);
        if (this.criterion2 != null) {
            Object crit1 = criterion1.value;
            byte condFlag1 = criterion1.kind;
            Object crit2 = criterion2.value;
            byte condFlag2 = criterion2.kind;
            CVSheet sheet = context.getSheet();
            int j0 = 0;
            int r = colRange.startRow + 1;
            while (r <= colRange.endRow) {
                NamedValue cellVal1 = readCellValue(sheet, r, colRange.startCol);
                // Both criteria are tested against the same cell, the one at row r in this column.
                NamedValue cellVal2 = readCellValue(sheet, r, colRange.startCol);
                boolean m = matchesCriteria(crit1, cellVal1, condFlag1);
                boolean n = matchesCriteria(crit2, cellVal2, condFlag2);

                // With inverted set, m true and n false gives false (AND); without it the result
                // is true (OR).
                if (this.inverted) {
                    m = m && n;
                } else {
                    m = m || n;
                }
                if (m) {
                    matches[j0] = true;
                } else {
                    matches[j0] = false;
                }
                r++;
                j0++;
            }
        } else {
            applyCriterion(colRange);
        }
    }

    public final boolean[] getMatches() {
        return matches;
    }

    private static TaggedValue createCriterion(Object crit, byte condFlag) {
        return new TaggedValue(crit, condFlag);
    }

    /**
     * Show all rows in column of filter.
     */
    public final void clearFilter() {
        // Acts only while enabled; if the shape has been removed from the sheet, the criteria and
        // flags are left as they are.
        if (isEnabled()) {
            Arrays.fill(matches, true);
            criterion1 = null;
            criterion2 = null;
            sortSettings = null;
            context.refreshVisibility();
        }
    }

    @Override
    public final void setShape(CVHostControlShape hostShape) {
        shape = hostShape;
    }

    @Override
    public final CVHostControlShape getShape() {
        return shape;
    }

    @Override
    public Object clone() {
        // The copy comes from the context's column factory with the same offset and row count.
        // Match flags are copied element by element, the top-N setting is cloned, criteria are
        // rebuilt through the setters, and the copy shares the same shape object.
        AutoFilterColumn copy = context.createColumn(offset, matches.length);
        {
            copy.fromFormula = fromFormula;
            for (int i = 0; i < matches.length; i++)
                copy.matches[i] = matches[i];
        }

        copy.sortSettings = (sortSettings != null) ? ((Top10Filter) sortSettings.clone()) : null;
        TaggedValue crit1 = criterion1;
        TaggedValue crit2 = criterion2;
        if (crit1 != null && crit2 != null)
            copy.setValueFull(crit1.value, crit1.kind, inverted, crit2.value, crit2.kind);
        else if (crit1 != null)
            copy.setValue(crit1.value, crit1.kind);
        copy.mark = mark;
        copy.shape = shape;
        return copy;
    }

    /**
     * Builds a key and value pair for one cell. The key is the trimmed display text, with empty
     * text replaced by blankLabel. The value is a Double for numeric cells, a boolean, an
     * ErrorValue from the error code, or else the text.
     */
    private static NamedValue readCellValue(CVSheet sheet, int row, int col) {
        String sval = sheet.getCellText(row, col);
        sval = sval.trim();
        if ("".equals(sval)) {
            sval = blankLabel;
        }
        Object val;
        if (sheet.isNumeric(row, col)) {
            double d = sheet.getNumber(row, col);
            val = new Double(d);
        } else if (sheet.isBoolean(row, col)) {
            val = sheet.getBoolean(row, col);
        } else if (sheet.getCellValue(row, col).isError()) {
            val = ErrorValue.fromCode(sheet.getErrorCode(row, col));
        } else {
            // For text cells one leading apostrophe is removed from both the key and the value.
            if (sval.startsWith("'"))
                sval = sval.substring(1);
            val = sval;
        }
        return new NamedValue(sval, val);
    }

    /**
     * Walks the data rows, skips rows that other columns already hide, and keeps the first cell
     * seen for each text ignoring case. Cells are grouped by cell type, each group is sorted, and
     * the groups are joined as errors, tokens, booleans, strings, then numbers.
     */
    public final FilterItemList getUniqueValues() {
        CellRange contextRange = context.getFilterRange();
        CellRange extRange = context.extendRange(toRange(contextRange), contextRange);
        CVSheet sheet = context.getSheet();
        Map map = new HashMap();
        List numVec = new ArrayList();
        List errVec = new ArrayList();
        List boolVec = new ArrayList();
        List strVec = new ArrayList();
        List tknVec = new ArrayList();

        int col = extRange.startCol;
        int r = extRange.startRow + 1;
        int vecSize = 0;
        int j0 = 0;

        // Visibility from every other column, indexed like matches; rows beyond its length are not
        // skipped.
        boolean[] otherVis = context.getVisibilityExcluding(this);
        while (r <= extRange.endRow) {

            // The right-hand side equals j0, so this guards the otherVis[j0] read.
            if (otherVis.length > r - (extRange.startRow + 1)) {
                if (!otherVis[j0]) {

                    ++r;
                    ++j0;
                    continue;
                }
            }
            // When this column is enabled, every row not hidden by other columns is read;
            // otherwise only rows past m_visibleRows' length or those for which
            // isColumnVisible(j0) is true.
            if (isEnabled() || j0 >= context.m_visibleRows.length || context.isColumnVisible(j0)) {

                NamedValue cellVal = readCellValue(sheet, r, col);
                // Upper-casing makes "Apple" and "APPLE" one entry, and the first one seen is
                // kept.
                String k = cellVal.key.toUpperCase();
                if (!map.containsKey(k)) {
                    ++vecSize;

                    map.put(k, null);
                    // Cell type codes 1, 17, 25 and 33 go to numbers, 3 to booleans, 4 to strings,
                    // 36 to errors, and all others to tokens.
                    switch (sheet.getCellType(r, col)) {
                    case 1:
                    case 17:
                    case 25:
                    case 33:
                        numVec.add(cellVal);
                        break;
                    case 3:
                        boolVec.add(cellVal);
                        break;
                    case 4:
                        strVec.add(cellVal);
                        break;
                    case 36:
                        errVec.add(cellVal);
                        break;
                    default:
                        tknVec.add(cellVal);
                        break;
                    }
                }

                // Collection stops once 1000 distinct keys have been gathered, and later rows are
                // not read.
                if (vecSize >= 1000) {
                    break;
                }
            }

            ++r;

            ++j0;
        }

        map.clear();

        Object[] errors = errVec.toArray();
        Object[] tokens = tknVec.toArray();
        Object[] booleans = boolVec.toArray();
        Object[] strings = strVec.toArray();
        NamedValue[] numbers = (NamedValue[]) numVec.toArray(new NamedValue[0]);
        Arrays.sort(errors, CalcSession.comparator());
        Arrays.sort(tokens, CalcSession.comparator());
        Arrays.sort(booleans, CalcSession.comparator());
        Arrays.sort(strings, CalcSession.comparator());
        // Numbers are ordered by numeric value, parsed from the value's string form, so 9 sorts
        // before 10, unlike in text order.
        Arrays.sort(numbers, new Comparator() {
            @Override
            public final int compare(Object o1, Object o2) {
                NamedValue nv1 = (NamedValue) o1;
                NamedValue nv2 = (NamedValue) o2;

                Double n1 = Double.valueOf(nv1.value.toString());
                Double n2 = Double.valueOf(nv2.value.toString());

                return n1.compareTo(n2);
            }
        });

        // Total size is the sum of the five groups, filled in order with j0 as the write position.
        Object[] all = new Object[errors.length + tokens.length + booleans.length + strings.length + numbers.length];
        j0 = 0;
        if (errors.length > 0) {
            for (int i = 0; i < errors.length; i++) {
                all[i] = errors[i];
            }
            j0 = errors.length;
        }
        if (tokens.length > 0) {
            System.arraycopy(tokens, 0, all, j0, tokens.length);
            j0 += tokens.length;
        }
        if (booleans.length > 0) {
            System.arraycopy(booleans, 0, all, j0, booleans.length);
            j0 += booleans.length;
        }
        if (strings.length > 0) {
            System.arraycopy(strings, 0, all, j0, strings.length);
            j0 += strings.length;
        }
        if (numbers.length > 0) {
            System.arraycopy(numbers, 0, all, j0, numbers.length);
        }
        // The list is marked as not ordered.
        return new FilterItemList(all, false);
    }

    /**
     * Keeps the existing flags and sets the new trailing rows to true. size must be at least the
     * current length, or System.arraycopy throws IndexOutOfBoundsException.
     */
    final void resize(int size) {
        boolean[] resized = new boolean[size];
        System.arraycopy(matches, 0, resized, 0, matches.length);
        for (int i = matches.length; i < resized.length; i++) {
            resized[i] = true;
        }
        matches = resized;
    }

    public final TaggedValue getCriterion1() {
        return criterion1;
    }

    public final TaggedValue getCriterion2() {
        return criterion2;
    }

    public final Top10Filter getSortSettings() {
        return sortSettings;
    }

    public final CellRange getRange() {
        // Same as toRange applied to the context's current filter range.
        CellRange contextRange = context.getFilterRange();
        CellRange extRange = offsetRange(contextRange, offset);
        return extRange;
    }

    public final CellRange toRange(CellRange contextRange) {
        CellRange extRange = offsetRange(contextRange, offset);
        return extRange;
    }

    /**
     * @return row number relative to sheet, of first match. returns 4 if
     *         there is no match
     */
    public final int firstVisibleRow() {
        // When the column is not enabled, the result is 4 without scanning. Example: start row 4
        // and matches [false, true] gives 1 + 5 = 6.
        if (isEnabled()) {
            CellRange contextRange = context.getFilterRange();
            CellRange extRange = offsetRange(contextRange, offset);
            for (int j0 = 0; j0 < matches.length; j0++) {
                if (matches[j0] == true)
                    return j0 + (extRange.startRow + 1);
            }
        }
        return 4;
    }

    public final boolean isFromFormula() {
        return fromFormula;
    }

    @Override
    public final boolean isActive() {
        // True while the shape is present in the sheet's shape collection.
        return context.getSheet().getShapeCollection().indexOf(shape) >= 0;
    }

    public final void setVisibleInSheet(boolean show) {
        // Adds the shape only when it is absent and removes it only when present, so repeated
        // calls never add it twice.
        ShapeCollection currentSheetShapes = context.getSheet().getShapeCollection();
        if (show) {
            if (currentSheetShapes.indexOf(shape) == -1) {
                currentSheetShapes.add(shape);
            }
        } else {
            if (currentSheetShapes.indexOf(shape) >= 0) {
                currentSheetShapes.removeShape(shape);
            }
        }
    }

    @Override
    public final void setEnabled(boolean b1) {
        // Whatever the argument, the shape is removed quietly if it is present, which makes
        // isActive false afterwards.
        ShapeCollection currentSheetShapes = context.getSheet().getShapeCollection();
        if (currentSheetShapes.indexOf(shape) >= 0) {
            currentSheetShapes.removeShapeQuietly(shape);
        }
    }

    public final void updateShapeBounds(CellRange contextRange) {
        // Does nothing when there is no shape or no range.
        if (shape == null || contextRange == null)
            return;
        // The bounds run from the range's start row to the row after it, and from startCol to
        // endCol + 1, with zero for the four remaining arguments.
        BoundsRect boundsRect = new BoundsRect(contextRange.startRow, 0, contextRange.startCol, 0,
                contextRange.startRow + 1, 0, contextRange.endCol + 1, 0);
        ShapeBounds sb = new ShapeBounds(boundsRect);
        shape.setBounds(sb);
    }

    public final void removeShape() {
        context.getSheet().getShapeCollection().removeShape(shape);
    }

    /**
     * Resets this column's criteria and top-N setting, then copies s's state through the setters.
     * Flags are copied index by index over s's length, so this.matches must be at least as long.
     * Unlike clone, the shape is not copied.
     */
    public final void copyFrom(AutoFilterColumn s) {
        criterion1 = null;
        criterion2 = null;
        sortSettings = null;
        fromFormula = s.fromFormula;
        boolean[] m = s.matches;
        for (int i = 0; i < m.length; i++)
            this.matches[i] = m[i];
        Top10Filter sf = s.sortSettings;
        if (sf != null) {
            setFlags(sf.top, sf.percent, sf.count);
        }
        TaggedValue crit1 = s.criterion1;
        TaggedValue crit2 = s.criterion2;
        if (crit1 != null && crit2 == null) {
            setValue(crit1.value, crit1.kind);
        } else if (crit1 != null && crit2 != null) {
            setValueFull(crit1.value, crit1.kind, s.inverted, crit2.value, crit2.kind);
        }
        this.mark = s.mark;
    }

}
