/*
 * Imports a pivot cache definition part into a new PivotField for the workbook. One TagAction is
 * registered per element name, and every action shares this importer as its owner. While the XML
 * is read, actions write into the package-visible fields below, and later actions and end handlers
 * read what earlier ones left, so these fields act as shared parse state. Source elements fill the
 * source fields, cacheField and its children build one field at a time through absCacheField and
 * sharedItems, and the end of cacheFields either hands off to the records importer or rebuilds the
 * fields from the source.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.pivot.PivotBaseField;
import com.tf.calc.doc.pivot.PivotField;
import com.tf.calc.doc.pivot.PivotField4;
import com.tf.calc.doc.pivot.ValueList;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;
import com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.LinkPath;
import com.tf.spreadsheet.doc.SheetDocument;
import com.seltatec.io.DocumentSession;

public class PivotCacheDefinitionImporter extends XMLPartImporter {

    /** date interval */
    public static final String STR_GROUP_BY_DAY = "days";
    /**
     * Together with the day constant above, these are the groupBy texts RangePr matches; the
     * matched constant becomes the field's customName.
     */
    public static final String STR_GROUP_BY_HOUR = "hours";
    public static final String STR_GROUP_BY_MINUTE = "minutes";
    public static final String STR_GROUP_BY_MONTH = "months";
    public static final String STR_GROUP_BY_NUMERIC = "";
    public static final String STR_GROUP_BY_QUARTER = "quarters";
    public static final String STR_GROUP_BY_SECOND = "seconds";
    public static final String STR_GROUP_BY_YEAR = "years";

    /**
     * The cache under construction. It is created in the constructor and filled by _CacheField,
     * CacheSource and CacheFields.
     */
    PivotField pivotCache;

    CalcWorkbook book;

    /**
     * Set by CacheFields when the definition carries an id, and bound to pivotCache before its
     * import runs.
     */
    PivotCacheRecordsImporter recordsImporter;

    private ConnectionsImporter connectionsImporter;

    /**
     * Number format of the latest cacheField, copied to the field's typeId when non-negative.
     */
    int numFmtId;

    /**
     * Count from pages, which sizes pageFieldNames and the columns of pageFieldIndexex; RangeSet
     * switches on it.
     */
    int pageFieldsCount;

    /**
     * Name of the current cacheField. discretePr and rangePr replace absCacheField only when it is
     * non-null.
     */
    String pivotCacheFieldName;

    /**
     * Replaced by each sharedItems element, and appended to by the item actions.
     */
    ValueList sharedItems;

    // part id
    String id;

    /**
     * Raw attributes of the root element: CacheSource parses refreshedDate as a double, uses
     * refreshedBy as the label, and reads saveData as a boolean.
     */
    String refreshedDate, refreshedBy;
    String saveData;

    // worksheetSource ref
    String ref;

    /**
     * Name attribute of worksheetSource, the third choice for a worksheet source.
     */
    String namedRange;

    /**
     * Source chosen by CacheSource, or the PivotTable2 set by consolidation that the page and
     * range actions check for.
     */
    PivotField4 cacheSource;

    /**
     * Link path built from worksheetSource's relationship id; together with a ref, it takes
     * priority in CacheSource.
     */
    LinkPath uniString;

    String sheetname;

    /**
     * Field currently being built. Item, group and range actions write to it, and _CacheField adds
     * it to pivotCache at its end.
     */
    PivotBaseField absCacheField;

    /**
     * Count from discretePr: the bound on x indexes, later stored as the field's version.
     */
    int groupItemRefCount;

    /**
     * Count from groupItems, stored as the field's size by FieldGroup.
     */
    int groupItemCount;

    String formula;

    /**
     * Count from page, which bounds how many pageItem names results takes.
     */
    int pageFieldCount;
    String[] results;

    /**
     * Rows of page item names handed to the PivotTable2 as labels.
     */
    String[][] pageFieldNames;

    /**
     * Row of pageFieldIndexex that the next rangeSet writes; pageItemIndex is the next free slot
     * in results.
     */
    int rangeIndex = 0;
    int[][] pageFieldIndexex;
    int pageItemIndex = 0;
    int rangeCount;

    /**
     * The document must be a CalcWorkbook, since the cast throws ClassCastException otherwise.
     * pivotCache is non-null from construction on.
     */
    public PivotCacheDefinitionImporter(SheetDocument doc, XMLPartImporter parent, CachedZipFile filePackage, String uniqueId, DocumentSession ds) {
        super(parent, filePackage, uniqueId, ds);
        this.book = (CalcWorkbook) doc;
        pivotCache = new PivotField();
    }

    /**
     * Maps element names to shared action instances; "x" and the single letters b, d, e, m, n and
     * s are the index and item elements.
     */
    protected void initTagActions() {
        actions.put("pivotCacheDefinition", new PivotCacheDefinitionImporter$PivotCacheDefinition(this));
        actions.put("cacheSource", new PivotCacheDefinitionImporter$CacheSource(this));
        actions.put("consolidation", new PivotCacheDefinitionImporter$Consolidation(this));
        actions.put("pages", new PivotCacheDefinitionImporter$Pages(this));
        actions.put("page", new PivotCacheDefinitionImporter$Page(this));
        actions.put("pageItem", new PivotCacheDefinitionImporter$PageItem(this));
        actions.put("rangeSets", new PivotCacheDefinitionImporter$RangeSets(this));
        actions.put("rangeSet", new PivotCacheDefinitionImporter$RangeSet(this));
        actions.put("worksheetSource", new PivotCacheDefinitionImporter$WorksheetSource(this));
        actions.put("cacheFields", new PivotCacheDefinitionImporter$CacheFields(this));
        actions.put("cacheField", new PivotCacheDefinitionImporter$_CacheField(this));
        actions.put("extLst", new PivotCacheDefinitionImporter$ExtLst(this));
        actions.put("fieldGroup", new PivotCacheDefinitionImporter$FieldGroup(this));
        actions.put("discretePr", new PivotCacheDefinitionImporter$DiscretePr(this));
        actions.put("x", new IndexItemAction(this));
        actions.put("rangePr", new PivotCacheDefinitionImporter$RangePr(this));
        actions.put("groupItems", new PivotCacheDefinitionImporter$GroupItems(this));
        actions.put("sharedItems", new PivotCacheDefinitionImporter$_SharedItems(this));
        actions.put("b", new BooleanItemAction(this));
        actions.put("d", new DateItemAction(this));
        actions.put("e", new ErrorItemAction(this));
        actions.put("m", new MissingItemAction(this));
        actions.put("n", new NumberItemAction(this));
        actions.put("s", new StringItemAction(this));
        actions.put("calculatedItems", new PivotCacheDefinitionImporter$CalculatedItems(this));
        actions.put("calculatedItem", new PivotCacheDefinitionImporter$CalculatedItem(this));
        actions.put("calculatedMembers", new PivotCacheDefinitionImporter$CalculatedMembers(this));
        actions.put("calculatedMember", new PivotCacheDefinitionImporter$CalculatedMember(this));
    }

    /**
     * Builds a new action for each call from the tag name, returning null for any name not listed.
     */
    protected TagAction createTagAction(String tagName) {

        if (tagName.equals("pivotCacheDefinition")) {
            return new PivotCacheDefinitionImporter$PivotCacheDefinition(this);
        } else if (tagName.equals("cacheSource")) {
            return new PivotCacheDefinitionImporter$CacheSource(this);
        } else if (tagName.equals("consolidation")) {
            return new PivotCacheDefinitionImporter$Consolidation(this);
        } else if (tagName.equals("pages")) {
            return new PivotCacheDefinitionImporter$Pages(this);
        } else if (tagName.equals("page")) {
            return new PivotCacheDefinitionImporter$Page(this);
        } else if (tagName.equals("pageItem")) {
            return new PivotCacheDefinitionImporter$PageItem(this);
        } else if (tagName.equals("rangeSets")) {
            return new PivotCacheDefinitionImporter$RangeSets(this);
        } else if (tagName.equals("rangeSet")) {
            return new PivotCacheDefinitionImporter$RangeSet(this);
        } else if (tagName.equals("worksheetSource")) {
            return new PivotCacheDefinitionImporter$WorksheetSource(this);
        } else if (tagName.equals("cacheFields")) {
            return new PivotCacheDefinitionImporter$CacheFields(this);
        }  else if (tagName.equals("_cacheField")) {
            return new PivotCacheDefinitionImporter$_CacheField(this);
        } else if (tagName.equals("extLst")) {
            return new PivotCacheDefinitionImporter$ExtLst(this);
        } else if (tagName.equals("fieldGroup")) {
            return new PivotCacheDefinitionImporter$FieldGroup(this);
        } else if (tagName.equals("discretePr")) {
            return new PivotCacheDefinitionImporter$DiscretePr(this);
        } else if (tagName.equals("x")) {
            return new IndexItemAction(this);
        } else if (tagName.equals("rangePr")) {
            return new PivotCacheDefinitionImporter$RangePr(this);
        } else if (tagName.equals("groupItems")) {
            return new PivotCacheDefinitionImporter$GroupItems(this);
        } else if (tagName.equals("sharedItems")) {
            return new PivotCacheDefinitionImporter$_SharedItems(this);
        } else if (tagName.equals("b")) {
            return new BooleanItemAction(this);
        } else if (tagName.equals("d")) {
            return new DateItemAction(this);
        } else if (tagName.equals("e")) {
            return new ErrorItemAction(this);
        } else if (tagName.equals("m")) {
            return new MissingItemAction(this);
        } else if (tagName.equals("n")) {
            return new NumberItemAction(this);
        } else if (tagName.equals("s")) {
            return new StringItemAction(this);
        } else if (tagName.equals("calculatedItems")) {
            return new PivotCacheDefinitionImporter$CalculatedItems(this);
        } else if (tagName.equals("calculatedItem")) {
            return new PivotCacheDefinitionImporter$CalculatedItem(this);
        } else if (tagName.equals("calculatedMembers")) {
            return new PivotCacheDefinitionImporter$CalculatedMembers(this);
        } else if (tagName.equals("calculatedMember")) {
            return new PivotCacheDefinitionImporter$CalculatedMember(this);
        }
        return null;
    }

    /**
     * Returns the cache that the tag actions filled.
     */
    public PivotField getPivotCache() {
        return pivotCache;
    }
}
