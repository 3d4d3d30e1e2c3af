/*
 * Builds the pivot cache's source from the cacheSource element. start records the type and
 * connectionId attributes. end runs after any nested worksheetSource or consolidation element has
 * filled the owner's fields; it picks a source object by type, stores it on the PivotField, and
 * copies the refresh and save settings read from pivotCacheDefinition.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.exception.PivotCacheException;
import com.tf.calc.doc.pivot.EmptyPivotSource;
import com.tf.calc.doc.pivot.PivotCacheLink;
import com.tf.calc.doc.pivot.PivotFieldInfo;
import com.tf.calc.doc.pivot.PivotNamedSource;
import com.tf.calc.doc.pivot.PivotSource;
import com.tf.calc.doc.pivot.SheetPivotSource;
import com.tf.common.framework.context.UnsupportedFeatures;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;
import com.tf.cvcalc.filter.xlsx.reader.XlsxReadUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RefParser;

import org.xml.sax.Attributes;

//
// "cacheSource", PivotCache
//
class PivotCacheDefinitionImporter$CacheSource extends TagAction {

    String cacheType;

    String connectionId;

    PivotCacheDefinitionImporter$CacheSource (PivotCacheDefinitionImporter parent) {
        super();
        this.owner = parent;
    }

    final PivotCacheDefinitionImporter owner;

    @Override
    public void start(String name, Attributes attr) {
        cacheType = attr.getValue("type");
        connectionId = attr.getValue("connectionId");
    }

    @Override
    public void end(String name) {
        // end calls equals on the type attribute directly, so a cacheSource element must carry a
        // type.
        if (cacheType.equals("worksheet")) {
            CellRange range;
            // The sheet is looked up by the name that worksheetSource stored, and it is used only
            // by the second branch.
            CVSheet sheet =
                    owner.book.getSheet(owner.book.indexOfSheet(owner.sheetname));
            // The worksheet cases are tried in priority order. First, a link path from a
            // relationship id together with a ref builds a PivotCacheLink over a range parsed by
            // parseRefString. Second, a ref on a found sheet parses the range against that sheet.
            // Third, a named range becomes a PivotNamedSource. If none applies, cacheSource keeps
            // its earlier value.
            if (owner.ref != null && owner.uniString != null) {
                range = new CellRange();
                RefParser.parseRefString(range, owner.ref);
                PivotSource ps = new PivotCacheLink(owner.uniString, range);
                ps.setStatus((byte) 0);
                owner.cacheSource = new SheetPivotSource(owner.book,
                        ps);
            } else if (owner.ref != null && sheet != null) {
                range = new CellRange();
                RefParser.parseRangeString(sheet, range, 0, 0, owner.ref,
                        false);
                PivotSource ps = new PivotCacheLink(sheet, range);
                ps.setStatus((byte) 0);
                owner.cacheSource = new SheetPivotSource(owner.book, sheet, range);
            } else if (owner.namedRange != null) {
                PivotNamedSource pns = new PivotNamedSource();
                pns.tableName = owner.namedRange;
                pns.setStatus((byte) 0);
                owner.cacheSource = new SheetPivotSource(owner.book, pns);
            }

        } else if (cacheType.equals("external")) {
            PivotFieldInfo fi = new PivotFieldInfo();
            owner.cacheSource = fi;
        } else if (cacheType.equals("consolidation")) {
            owner.fillUnsupportedList(UnsupportedFeatures.PIVOT_CONSOLIDATION);
        } else if (cacheType.equals("scenario")) {
            owner.cacheSource = new EmptyPivotSource();
            owner.fillUnsupportedList(UnsupportedFeatures.PIVOT_SCENARIO);
        }

        try {
            owner.pivotCache.source = owner.cacheSource;
        } catch (RuntimeException e1) {
            e1.printStackTrace();
        }

        if (owner.refreshedDate != null) {
            // refreshedDate is parsed as a double into weight, and Double.parseDouble throws on
            // text that is not a number.
            owner.pivotCache.weight = Double.parseDouble(owner.refreshedDate);
        }
        if (owner.refreshedBy != null) {
            owner.pivotCache.label = owner.refreshedBy;
        }
        if (owner.saveData != null) {
            // saveData is read as a boolean through XlsxReadUtil.isTrue and passed to setVisible.
            owner.pivotCache.setVisible(XlsxReadUtil.isTrue(owner.saveData));
        }
    }
}
