package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.CVDocument;

import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.seltatec.io.DocumentSession;

import java.net.URI;

/**
 * Makes the importer of a part from the type of the relationship that names it. A type it does not
 * read gives null.
 */
public class CVPartImporterFactory {

	protected CVWorksheetImporter2 createSheetImporter(XMLPartImporter parent, CachedZipFile zip, String path,
			DocumentSession session) {
		return new CVWorksheetImporter2(parent, zip, path, session);
	}

	protected CVChartSheetImporter createChartSheetImporter(XMLPartImporter parent, CachedZipFile zip, String path,
			DocumentSession session) {
		return new CVChartSheetImporter(parent, zip, path, session);
	}

	public PartImporter create(SheetDocument book, XMLPartImporter parent, CachedZipFile zip, URI relType,
			URI targetUri, Sheet sheet, DocumentSession session) {
		String type = relType.toString();
		String path = createValidPath(parent, targetUri);

		if (type.equals(XlsxConstants.TYPE_WORKSHEET.toString())) {
			return createSheetImporter(parent, zip, path, session);
		} else if (type.equals(XlsxConstants.TYPE_CHARTSHEET.toString())) {
			return createChartSheetImporter(parent, zip, path, session);
		} else if (type.equals(XlsxConstants.TYPE_THEME.toString())) {
			return new CVThemeImporter(parent, zip, path, session);
		} else if (type.equals(XlsxConstants.TYPE_STYLES.toString())) {
			return new StyleImporter2(book, parent, zip, path, session);
		} else if (type.equals(XlsxConstants.TYPE_SHAREDSTRINGS.toString())) {
			return new CVSharedStringsPartImporter(book, parent, zip, path, session);
		} else if (type.equals(XlsxConstants.TYPE_EXTERNALLINK.toString())) {
			return new ExternalReferenceImporter(parent, zip, path, sheet, session);		} else if (type.equals(XlsxConstants.TYPE_SPREADSHEETDRAWING.toString())) {
			return new DrawingMLSpreadsheetImporter((CVDocument) book, parent, zip, path, sheet, session);
		} else if (type.equals(XlsxConstants.TYPE_COMMENTS.toString())) {
			return new CommentImporter(parent, zip, path, sheet, session);
		} else if (type.equals(XlsxConstants.TYPE_VMLDRAWING.toString())) {
			return new CalcVmlImporter(parent, zip, path, sheet, session);
		}
		return null;
	}

	/**
	 * The part name of a target, which is relative to the parent part's folder ("worksheets/sheet1.xml"
	 * from "xl/" gives "xl/worksheets/sheet1.xml"); a target starting with a slash is from the root.
	 */
	protected String createValidPath(XMLPartImporter parent, URI targetUri) {
		URI resolved = URI.create("/" + parent.getPath()).resolve(targetUri).normalize();
		String path = resolved.getPath();
		return path.startsWith("/") ? path.substring(1) : path;
	}
}
