/*
 * Parsing fills this importer's fields through tag actions, one per element name, each acting only
 * on its element's start tag. doImport runs the parse through the superclass and then, if it
 * succeeded and a location was read, builds one PivotTable from the collected values. The table is
 * counted against its cache and handed to the sheet's pivot manager. Two fields carry context
 * between elements: currentField, which the following item elements join, and axis, which picks
 * the list the following field elements join. setWorkbookImporter must be called before doImport,
 * because the cache is looked up through it.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.pivot.DataFieldSpec;
import com.tf.calc.doc.pivot.PivotField;
import com.tf.calc.doc.pivot.PivotField2;
import com.tf.calc.doc.pivot.PivotFieldItem;
import com.tf.calc.doc.pivot.PivotTable;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;
import com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter;
import com.tf.cvcalc.filter.xlsx.reader.XlsxReadUtil;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RefParser;
import com.tf.spreadsheet.doc.Sheet;
import com.seltatec.io.DocumentSession;

import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads a pivot table definition part of a sheet: its name, location and cache, the fields with
 * their items, and the row, column, page and data fields. The workbook importer runs it once the
 * pivot caches are read, and the table is added to the sheet's pivot tables.
 */
public class PivotTableDefinitionImporter extends XMLPartImporter {

    /** The subtotal functions of a data field, in the order of their codes. */
    static final List SUBTOTALS = Arrays.asList(new String[] { "sum", "count", "average", "max", "min",
            "product", "countNums", "stdDev", "stdDevp", "var", "varp" });

    /** The item types of a field item, in the order of their codes. */
    static final List ITEM_TYPES = Arrays.asList(new String[] { "data", "default", "sum", "countA", "avg",
            "max", "min", "product", "count", "stdDev", "stdDevP", "var", "varP", "grand", "blank" });

    /**
     * The constructor casts the given sheet, so it must be a CalcSheet.
     */
    private final CalcSheet sheet;
    private WorkbookImporter workbookImporter;

    String name;
    String dataCaption;
    int cacheId;
    CellRange location;
    /**
     * The pivotField entries in document order, added to the table in the same order.
     */
    final List fields = new ArrayList();
    PivotField2 currentField;
    /** The axis the "field" elements being read go to: 'r' rows, 'c' columns. */
    char axis;
    /**
     * Field indexes read from field elements, kept as Integer in reading order; addIfAbsent drops
     * repeats when they are copied into the table.
     */
    final List rowFields = new ArrayList();
    final List columnFields = new ArrayList();
    /**
     * Each entry is a two-int array: the fld index, then the item index.
     */
    final List pageFields = new ArrayList();
    final List dataFields = new ArrayList();

    public PivotTableDefinitionImporter(XMLPartImporter parent, CachedZipFile zip, String path,
            DocumentSession session, Sheet sheet) {
        super(parent, zip, path, session);
        this.sheet = (CalcSheet) sheet;
    }

    public void setWorkbookImporter(WorkbookImporter workbookImporter) {
        this.workbookImporter = workbookImporter;
    }

    @Override
    public boolean doImport() {
        boolean result = super.doImport();
        // Without a location element no table is built, but the parse result is still returned.
        if (result && location != null) {
            // An absent cacheId attribute reads as 0, so cache 0 is used then.
            PivotField cache = workbookImporter.getPivotCache(cacheId);
            PivotTable table = new PivotTable(cache, location, sheet, null, false);
            table.name = name;
            if (dataCaption != null) {
                table.setLabel(dataCaption);
            }
            for (int i = 0; i < fields.size(); i++) {
                table.addField((PivotField2) fields.get(i));
            }
            for (int i = 0; i < rowFields.size(); i++) {
                table.rowFields.addIfAbsent(((Integer) rowFields.get(i)).intValue());
            }
            for (int i = 0; i < columnFields.size(); i++) {
                table.columnFields.addIfAbsent(((Integer) columnFields.get(i)).intValue());
            }
            // A page field maps the field to its selected item, as the BIFF reader does.
            for (int i = 0; i < pageFields.size(); i++) {
                int[] page = (int[]) pageFields.get(i);
                // The field index page[0] is added first and then mapped to page[1], which is the
                // item attribute or its default.
                table.dataFields.addIfAbsent(page[0]);
                table.dataFields.mapIndex(page[0], page[1]);
            }
            for (int i = 0; i < dataFields.size(); i++) {
                table.pageFields.addField((DataFieldSpec) dataFields.get(i));
            }
            sheet.getCalcWorkbook().pivotCaches.increment(cache);
            sheet.pivotManager.addPivotTable(table);
        }
        return result;
    }

    @Override
    protected void initTagActions() {
        String[] names = { "pivotTableDefinition", "location", "pivotField", "item", "rowFields", "colFields",
                "field", "pageField", "dataField" };
        for (int i = 0; i < names.length; i++) {
            actions.put(names[i], createTagAction(names[i]));
        }
    }

    @Override
    protected TagAction createTagAction(String tagName) {
        if (tagName.equals("pivotTableDefinition")) {
            return new Definition();
        } else if (tagName.equals("location")) {
            return new Location();
        } else if (tagName.equals("pivotField")) {
            return new Field();
        } else if (tagName.equals("item")) {
            return new Item();
        } else if (tagName.equals("rowFields") || tagName.equals("colFields")) {
            return new Axis();
        } else if (tagName.equals("field")) {
            return new AxisField();
        } else if (tagName.equals("pageField")) {
            return new PageField();
        } else if (tagName.equals("dataField")) {
            return new DataField();
        }
        return null;
    }

    /**
     * The default is returned only when the attribute is absent; a present but non-numeric value
     * makes Integer.parseInt throw NumberFormatException, which is not caught here.
     */
    static int intValue(Attributes attrs, String name, int defaultValue) {
        String value = attrs.getValue(name);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    class Definition extends TagAction {
        public void start(String tag, Attributes attrs) {
            name = attrs.getValue("name");
            dataCaption = attrs.getValue("dataCaption");
            cacheId = intValue(attrs, "cacheId", 0);
        }
    }

    class Location extends TagAction {
        public void start(String tag, Attributes attrs) {
            location = new CellRange();
            RefParser.parseReference(sheet.getDocument(), location, 0, 0, attrs.getValue("ref"), false);
        }
    }

    class Field extends TagAction {
        public void start(String tag, Attributes attrs) {
            currentField = new PivotField2();
            currentField.caption = attrs.getValue("name");
            currentField.numberFormat = (short) intValue(attrs, "numFmtId", 0);
            String compact = attrs.getValue("compact");
            // An absent compact or outline attribute counts as true; a present one is true only if
            // XlsxReadUtil.isTrue accepts it.
            currentField.setCompact(compact == null || XlsxReadUtil.isTrue(compact));
            String outline = attrs.getValue("outline");
            currentField.setOutline(outline == null || XlsxReadUtil.isTrue(outline));
            fields.add(currentField);
        }
    }

    class Item extends TagAction {
        public void start(String tag, Attributes attrs) {
            String type = attrs.getValue("t");
            // The code is the name's position in ITEM_TYPES, so t="grand" gives 13; an absent t
            // gives 0 (data), and an unknown name gives -1, which stays -1 after the byte cast.
            int itemType = type == null ? 0 : ITEM_TYPES.indexOf(type);
            // An absent x attribute gives index -1.
            PivotFieldItem item = new PivotFieldItem((byte) itemType, intValue(attrs, "x", -1));
            item.itemName = attrs.getValue("n");
            if (XlsxReadUtil.isTrue(attrs.getValue("h"))) {
                item.setHiddenItem(true);
                currentField.autoShow = true;
            }
            // The item joins the field opened by the nearest preceding pivotField element.
            currentField.addItem(item);
        }
    }

    class Axis extends TagAction {
        public void start(String tag, Attributes attrs) {
            // Any tag other than rowFields selects columns; this action is registered only for
            // rowFields and colFields.
            axis = tag.equals("rowFields") ? 'r' : 'c';
        }
    }

    class AxisField extends TagAction {
        /**
         * A field element read before any rowFields or colFields finds axis still at its initial
         * zero char, which is not 'r', so it goes to the column fields.
         */
        public void start(String tag, Attributes attrs) {
            (axis == 'r' ? rowFields : columnFields).add(Integer.valueOf(intValue(attrs, "x", 0)));
        }
    }

    class PageField extends TagAction {
        public void start(String tag, Attributes attrs) {
            pageFields.add(new int[] { intValue(attrs, "fld", 0), intValue(attrs, "item", 0x7ffd) });
        }
    }

    class DataField extends TagAction {
        public void start(String tag, Attributes attrs) {
            String subtotal = attrs.getValue("subtotal");
            // As with items, the code is the name's position in SUBTOTALS, so "average" gives 2;
            // an absent subtotal gives 0 (sum), and an unknown one gives -1.
            int type = subtotal == null ? 0 : SUBTOTALS.indexOf(subtotal);
            DataFieldSpec spec = new DataFieldSpec(intValue(attrs, "fld", 0), (byte) type);
            spec.name = attrs.getValue("name");
            // The baseField, baseItem and numFmtId attributes are stored in the spec's state,
            // offset and stride, each 0 when absent.
            spec.state = (byte) intValue(attrs, "baseField", 0);
            spec.offset = intValue(attrs, "baseItem", 0);
            spec.stride = intValue(attrs, "numFmtId", 0);
            dataFields.add(spec);
        }
    }
}
