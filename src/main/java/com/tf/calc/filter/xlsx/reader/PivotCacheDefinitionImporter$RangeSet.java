/*
 * For a consolidation source, each rangeSet adds one source to the PivotTable2. It also records
 * the page item indexes i1 to i4 into row rangeIndex of the owner's index table and advances
 * rangeIndex by one.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.PivotCacheLink;
import com.tf.calc.doc.pivot.PivotNamedSource;
import com.tf.calc.doc.pivot.PivotSource;
import com.tf.calc.doc.pivot.PivotTable2;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RefParser;

import org.xml.sax.Attributes;

//
// "rangeSet", PivotCache
//
class PivotCacheDefinitionImporter$RangeSet extends TagAction {

    PivotCacheDefinitionImporter$RangeSet (PivotCacheDefinitionImporter parent) {
        super();
        this.owner = parent;
    }

    final PivotCacheDefinitionImporter owner;

    @Override
    public void start(String name, Attributes attr) {
        if (owner.cacheSource instanceof PivotTable2) {
            PivotSource ps = null;
            CellRange range;
            String refStr = attr.getValue("ref");
            // A ref together with a sheet name gives a PivotCacheLink over the range parsed
            // against that sheet, with status 0.
            if (refStr != null) {
                String sheetName = attr.getValue("sheet");
                if (sheetName != null) {
                    range = new CellRange();
                    CVSheet sheet =
                            owner.book.getSheet(owner.book.indexOfSheet(sheetName));
                    RefParser.parseRangeString(sheet, range, 0, 0, refStr,
                            false);
                    ps = new PivotCacheLink(sheet, range);
                    ps.setStatus((byte) 0);
                }
            }

            String name2 = attr.getValue("name");
            // A name attribute replaces any sheet range with a PivotNamedSource of status 1. With
            // neither a ref and sheet nor a name, null is passed to addSource.
            if (name2 != null) {
                PivotNamedSource pns = new PivotNamedSource();
                pns.tableName = name2;
                pns.setStatus((byte) 1);
                ps = pns;
            }
            ((PivotTable2) owner.cacheSource).addSource(ps);

            String indexStr;
            // Only page field counts 1 to 4 are handled, each reading i1 up to that count; any
            // other count leaves the index table and rangeIndex untouched. With pageFieldsCount 2,
            // i1 "0" and i2 "3", the current row gets [0, 3] and rangeIndex moves to the next row.
            switch (owner.pageFieldsCount) {
            case 1:
                indexStr = attr.getValue("i1");
                setPageFieldIndex(0, indexStr);
                ++owner.rangeIndex;
                break;
            case 2:
                setPageFieldIndex(0, attr.getValue("i1"));
                indexStr = attr.getValue("i2");
                setPageFieldIndex(1, indexStr);
                ++owner.rangeIndex;
                break;
            case 3:
                setPageFieldIndex(0, attr.getValue("i1"));
                setPageFieldIndex(1, attr.getValue("i2"));
                indexStr = attr.getValue("i3");
                setPageFieldIndex(2, indexStr);
                ++owner.rangeIndex;
                break;
            case 4:
                setPageFieldIndex(0, attr.getValue("i1"));
                setPageFieldIndex(1, attr.getValue("i2"));
                setPageFieldIndex(2, attr.getValue("i3"));
                indexStr = attr.getValue("i4");
                setPageFieldIndex(3, indexStr);
                ++owner.rangeIndex;
                break;
            default:
                break;
            }
        }
    }

    /**
     * A missing index attribute counts as 0. The write is skipped when rangeSets did not allocate
     * the table or when the row or column is out of bounds, so surplus rangeSet elements or
     * indexes are dropped.
     */
    private void setPageFieldIndex(int column, String indexStr) {
        int value = indexStr != null ? Integer.parseInt(indexStr) : 0;
        int[][] indexes = owner.pageFieldIndexex;
        if (indexes != null && owner.rangeIndex >= 0 && owner.rangeIndex < indexes.length
                && column < indexes[owner.rangeIndex].length) {
            indexes[owner.rangeIndex][column] = value;
        }
    }
}
