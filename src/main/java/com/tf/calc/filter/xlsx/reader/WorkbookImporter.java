/*
 * Extends the base workbook import with pivot caches, a VBA project, and workbook-specific names
 * and formulas. While the workbook part is parsed, each pivotCache element is recorded as a
 * PivotCacheInfo. After the base import succeeds, doImport loads those cache definitions,
 * registers them with the CalcWorkbook and in pivotCacheMap, and runs the queued pivot table
 * definition importers. It then hands the VBA project bytes to the filter set through
 * setVBAFilter. Worksheet importers come from the part factory and are linked back to this
 * importer when they are WorksheetImporter2.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.GroupNode;
import com.tf.calc.doc.pivot.PivotField;
import com.tf.calc.filter.proxy.IVBAFilter;
import com.tf.common.openxml.types.Relationship;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.xlsx.reader.CVPartImporterFactory;
import com.tf.cvcalc.filter.xlsx.reader.CVSheetImporter;
import com.tf.cvcalc.filter.xlsx.reader.CVWorkbookImporter;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;
import com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter;
import com.tf.cvcalc.filter.xlsx.reader.XlsxConstants;
import com.tf.io.CachedZipFile;
import com.tf.io.FileUtils;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ExternalReferenceParser;
import com.tf.spreadsheet.doc.formula.FormulaParser2;
import com.tf.spreadsheet.doc.formula.ReferenceParser;
import com.tf.spreadsheet.doc.Sheet;
import com.seltatec.io.DocumentSession;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;

public class WorkbookImporter extends CVWorkbookImporter {

    private IVBAFilter vbaFilter;

    /**
     * Creates the importer.
     * 
     * @param book The book that will hold imported data
     * @param parent The parent filter
     * @param cache The cache of the parent filter
     * @param filePath The path of the input file.
     */
    public WorkbookImporter(SheetDocument book, XMLPartImporter parent, CachedZipFile cache,
            String filePath, DocumentSession session) {
        super(book, parent, cache, filePath, session);
    }
	protected CVSheetImporter createWorksheetImporter(SheetDocument book, String fileName, Sheet sheet) {
		// The part importer is looked up by the sheet's file name; only WorksheetImporter2
		// instances get a back reference to this workbook importer, and others are returned
		// unchanged.
		CVSheetImporter importer = (CVSheetImporter) getPartImporter(book, fileName, null); 
		if(importer instanceof WorksheetImporter2){
		    WorksheetImporter2 importer2 = (WorksheetImporter2)importer;
			importer2.setWorkbookImporter(this);
		}
		return importer;
	}
    protected CVPartImporterFactory createImporterFactory() {
        return new PartImporterFactory();
    }

    protected ExternalReferenceParser getXTIParser(SheetDocument book) {
        return new ReferenceParser(book);
    }

    /**
     * {@inheritDoc}
     */
    protected void initFormulaGenerator() {
        // Formulas are parsed with a fixed en-US locale, whatever the default locale is.
        fGenerator = new FormulaParser2(book, new ReferenceParser(book), false, new Locale("en", "US"));
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean doImport() {
        // Pivot and VBA reading happen only when the base import succeeded; an IOException from
        // them is printed, and the base result is still returned.
        boolean result = super.doImport();
        if(result){
            try {
                readPivot();
                openVBAStorage(book);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * Empty override, so this importer does nothing at this step.
     */
    protected void nameRecalc() {
    }
    
    protected void setCodeName(String codeName){
        CalcWorkbook cwb = (CalcWorkbook)book;
        cwb.customName = codeName;
    }
    
    private void openVBAStorage(SheetDocument workBook) throws IOException {

        // Without a filter from setVBAFilter, the VBA project is never read.
        if (vbaFilter == null) {
            return;
        }

        Relationship[] rels = this.rels.findByType(XlsxConstants.TYPE_VBAPROJECT);
        if(rels != null){
            // Only the first VBA project relationship is used, and its target is resolved against
            // this part's path.
            URI target = rels[0].target;
            String resolvedTarget = getPath() + target.toString();
            
            byte[] vbaData = FileUtils.readBytes(cache.openStream(resolvedTarget));
            try{
                // The flag returned by the filter becomes structureLocked; any Throwable from the
                // filter is swallowed so the import does not fail over the VBA project.
                int flag = vbaFilter.openVBAStorage(vbaData);
                ((CalcWorkbook) workBook).structureLocked = flag;
            } catch(Throwable t){
                // Ignore
            }
        }
    }
 
    protected DefinedName createName(String name, byte[] defn, int sheetIndex, boolean hidden, boolean problem) {
        GroupNode dName = new GroupNode(book, name, defn, sheetIndex, (short) 0, hidden);
        // The problem flag is passed to setHidden after construction.
        dName.setHidden(problem);

        // when the fourth byte is token 28, the fifth byte holds the built-in type
        if (defn != null && defn.length >= 5 && defn[3] == 28) {
            dName.setBuiltinType(defn[4]);
        }
        return dName;
    }
    
    public void setVBAFilter(IVBAFilter vbaFilter) {
        this.vbaFilter = vbaFilter;
    }
    
    @Override
    protected TagAction createTagAction(String tagName) {

        if (tagName.equals("pivotCache")) {
            return new PivotCache(this);
        }

        return super.createTagAction(tagName);
    }
    
    @Override
    protected void initTagActions(){
        super.initTagActions();
        // Same action as createTagAction returns, so both lookup paths handle pivotCache alike.
        actions.put("pivotCache", new PivotCache(this));
    }

    /**
     * Pivot table definition importers queued by addPivotTableDefinitionImporter; they run in
     * readPivot after all caches are loaded.
     */
    private List pivotDefImporters;

    public void addPivotTableDefinitionImporter(PivotTableDefinitionImporter importer) {

        if (pivotDefImporters == null) {
            pivotDefImporters = new ArrayList();
        }

        pivotDefImporters.add(importer);
    }

    /**
     * PivotCacheInfo entries collected from pivotCache elements in document order; null when the
     * workbook has none.
     */
    List pivotInfos;

    private HashMap pivotCacheMap;

    /**
     * Holds the id of the cache definition being imported in readPivot; it is set before each
     * pcdi.doImport call.
     */
    protected int cacheId;

    public PivotField getPivotCache(int cacheId) {

        // The map is created lazily in readPivot, so lookups need at least one loaded cache; an
        // unknown id gives null.
        PivotField pfield = (PivotField) pivotCacheMap.get(cacheId);
        return pfield;
    }

    private void readPivot() {

        if (pivotInfos != null) {

            for (Iterator iterator = pivotInfos.iterator(); iterator.hasNext();) {
                PivotCacheInfo pci = (PivotCacheInfo) iterator.next();

                try {
                    // Each cache definition part is found by its relationship id; a
                    // PartNotFoundException is printed and that cache is skipped, while the rest
                    // still load.
                    PivotCacheDefinitionImporter pcdi = (PivotCacheDefinitionImporter) getPartImporter(book, pci.rId, null);
                    cacheId = pci.cacheId;
                    pcdi.doImport();
                    
                    PivotField pcaches = pcdi.getPivotCache();
                    
                    CalcWorkbook cwb = (CalcWorkbook)book;
                    cwb.pivotCaches.register(pcaches);
                    
                    if (pivotCacheMap == null) {
                        pivotCacheMap = new HashMap();
                    }

                    pivotCacheMap.put(cacheId, pcaches);
                } catch (PartNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        
        // Table definitions run only after the cache loop, so every cacheId read above is already
        // in pivotCacheMap when they import.
        if (pivotDefImporters != null) {
            for (Iterator iterator = pivotDefImporters.iterator(); iterator.hasNext();) {
                PivotTableDefinitionImporter ptdi = (PivotTableDefinitionImporter) iterator.next();
                ptdi.doImport();
            }
        }
    }

    static class PivotCache extends TagAction {

        final WorkbookImporter owner;

        PivotCache(WorkbookImporter importer) {
            this.owner = importer;
        }

        public void start(String name, Attributes attributes) {
            if (owner.pivotInfos == null) {
                owner.pivotInfos = new ArrayList();
            }
            // A missing or non-numeric cacheId attribute throws NumberFormatException.
            owner.pivotInfos.add(new PivotCacheInfo(attributes.getValue("r:id"),Integer.parseInt(attributes.getValue("cacheId"))));
        }
    }

    static class PivotCacheInfo {

        /**
         * A relationship id param.
         */
        String rId;

        /**
         * cache id param.
         */
        int cacheId;

        /**
         * Creates the info of one pivot cache.
         * 
         * @param rId the relationship id of the cache definition part
         * @param cacheId the cache id
         */
        PivotCacheInfo(String rId, int cacheId) {
            this.rId = rId;
            this.cacheId = cacheId;
        }
    }
}
