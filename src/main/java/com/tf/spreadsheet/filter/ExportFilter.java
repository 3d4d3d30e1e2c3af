/*
 * Contract for filters that export a sheet document, exposing a preferred filter ID and
 * unsupported-item list.
 */
package com.tf.spreadsheet.filter;

import com.tf.spreadsheet.doc.SheetDocument;

import java.util.List;

public abstract interface ExportFilter extends FileFilter2 {
    public abstract SheetDocument getBook();
    public abstract int getPreferredExportFilterID();
    public abstract List getUnSupportedList();
}
