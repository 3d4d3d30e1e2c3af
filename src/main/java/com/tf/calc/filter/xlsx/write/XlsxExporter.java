package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.common.openxml.exceptions.InvalidContentTypeException;
import com.tf.common.openxml.types.ContentTypeOverride;
import com.tf.common.openxml.types.DefaultContentType;
import com.tf.spreadsheet.doc.SheetDocument;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * The root of an xlsx package being written: its part is "[Content_Types].xml", its relationships
 * are the package relationships ("_rels/.rels") and its child is the workbook, which holds the
 * rest. doExport exports the workbook first, so that the content types of every part are known.
 */
public class XlsxExporter extends ParentPartExporter {

	protected SheetDocument book;
	protected WorkbookExporter workbookExporter;
	private byte[] contents;

	public XlsxExporter(SheetDocument book) {
		super(null);
		this.book = book;
	}

	protected void doExportWorkbook() {
		workbookExporter = new WorkbookExporter(book, "xl");
		workbookExporter.doExport();
	}

	/** Whether the package keeps a VBA project (a macro-enabled book). */
	protected boolean isVBASupport() {
		return false;
	}

	@Override
	public boolean doExport() {
		doExportWorkbook();
		addChild(workbookExporter, "");

		List overrides = new ArrayList();
		fillOverrideContentType(overrides);
		// the parts named by extension (the pictures) give their types as defaults
		List defaults = new ArrayList();
		fillDefaultContentType(defaults);
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>\n");
		sb.append("<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">");
		sb.append("<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>");
		sb.append("<Default Extension=\"xml\" ContentType=\"application/xml\"/>");
		if (isVBASupport()) {
			sb.append("<Default Extension=\"bin\" ContentType=\"application/vnd.ms-office.vbaProject\"/>");
		}
		for (int i = 0; i < defaults.size(); i++) {
			DefaultContentType d = (DefaultContentType) defaults.get(i);
			sb.append("<Default Extension=\"").append(d.extension).append("\" ContentType=\"").append(d.contentType)
					.append("\"/>");
		}
		for (int i = 0; i < overrides.size(); i++) {
			ContentTypeOverride o = (ContentTypeOverride) overrides.get(i);
			sb.append("<Override PartName=\"").append(o.partName).append("\" ContentType=\"").append(o.contentType)
					.append("\"/>");
		}
		sb.append("</Types>");
		try {
			contents = sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			TFLog.error(TFLog.Category.FILTER, e.getMessage(), e);
			return false;
		}
		return true;
	}

	/** The package itself has no content type. */
	@Override
	protected String getContentType() {
		return null;
	}

	@Override
	public String getName() {
		return "[Content_Types].xml";
	}

	@Override
	public URI getFullName() {
		try {
			return new URI(null, null, getName(), null);
		} catch (URISyntaxException e) {
			TFLog.error(TFLog.Category.FILTER, e.getMessage(), e);
			return null;
		}
	}

	@Override
	protected URI getRelationshipsURI() {
		return URI.create("_rels/.rels");
	}

	@Override
	public URI getType() {
		return null;
	}

	@Override
	public boolean isExportContent() {
		return true;
	}

	@Override
	public InputStream getContents() {
		return new ByteArrayInputStream(contents);
	}

	@Override
	public void clearContents() {
		contents = null;
	}
}
