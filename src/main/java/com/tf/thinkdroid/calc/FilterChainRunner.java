package com.tf.thinkdroid.calc;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.filter.ConversionException;
import com.tf.spreadsheet.filter.ExportFilter;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.seltatec.io.DocumentSession;

import java.util.List;

/**
 * Tries each filter id in order and delegates the result queries to the first filter whose
 * doFilter succeeds.
 */
final class FilterChainRunner implements ExportFilter {
	final FilterFactory loader;
    private CVDocument book;
    private DocumentSession stream;
    private String path;
    private int[] filterIds;
	private FileFilterContext fileFilterContext;
	private ExportFilter activeFilter;
    
    public final SheetDocument getBook() {
        return this.book;
    }
	
    public FilterChainRunner(FilterFactory loader, CVDocument book, DocumentSession stream, String path, int[] filterIds) {
        this.loader = loader;
        this.book = book;
        this.stream = stream;
        this.path = path;
        this.filterIds = filterIds;
    }
    
    /**
     * The context must be set before this runs, since ids 211 and 212 read
     * fileFilterContext.source. A filter that returns false or throws is skipped and the next id is
     * tried. When none reads the file, the ConversionException(2) reaches the loader (sneaked
     * through, since doFilter declares no exceptions).
     */
    @lombok.SneakyThrows
    public final boolean doFilter() {
        int[] ids = this.filterIds;
        
        for(int i = 0; i < ids.length; ++i) {
            int filterId = ids[i];
            // For ids 211 and 212 an import control is stored in the context before the loader is
            // created, so the loader can pick it up.
            if(filterId == 211 || filterId == 212) {
                com.tf.cvcalc.doc.dex.TextImportDelimitInfo delimiterInfo = com.tf.cvcalc.doc.dex.DexFactory.getInstance().createTextImportDelimitInfo(filterId);
                if(delimiterInfo != null) {
                    this.fileFilterContext.setProperty("importControl", com.tf.cvcalc.doc.dex.DexFactory.getInstance().createTextFileDataSetter(this.book, delimiterInfo, this.fileFilterContext.source));
                }
            }
            
            ExportFilter filter = this.loader.createFilterImpl(this.book, this.stream, filterId, this.path);
            if(filter != null) {
            	filter.setFileFilterContext(fileFilterContext);
                try {
					if(filter.doFilter()) {
						activeFilter = filter;
					    return true;
					}
				} catch (Exception e) {
					// the filters declare nothing: a read error comes as an unchecked or sneaky exception
					e.printStackTrace();
				}
            }
        }
        
        // Reached when no id produced a filter that succeeded, including when the id array is
        // empty.
        throw new ConversionException(2);
    }
    
    /**
     * Returns -4444 until a filter has succeeded.
     */
    public final int getPreferredExportFilterID() {
        return this.activeFilter == null?-4444:this.activeFilter.getPreferredExportFilterID();
    }
    
    public final List getUnSupportedList() {
        return this.activeFilter == null?null:this.activeFilter.getUnSupportedList();
    }

	@Override
	public void setFileFilterContext(FileFilterContext fileFilterContext) {
		this.fileFilterContext = fileFilterContext;
	}
}
