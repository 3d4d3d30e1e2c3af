package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLThemeCore;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLSaxHandler;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeStyleSheet;
import com.tf.io.CachedZipFile;
import com.seltatec.io.DocumentSession;

/**
 * Reads the theme part ("xl/theme/theme1.xml"), which is DrawingML: its elements go to a
 * DrawingMLSaxHandler, and getTheme gives the color scheme as the book's theme.
 */
public class CVThemeImporter extends XMLPartImporter {

	private final DrawingMLSaxHandler handler = new DrawingMLSaxHandler(
			new DrawingMLImportContext(DrawingMLImportContext.Type.THEME, null));

	public CVThemeImporter(XMLPartImporter parent, CachedZipFile zip, String path, DocumentSession session) {
		super(parent, zip, path, session);
		addCustomHandler("http://schemas.openxmlformats.org/drawingml/2006/main", handler);
	}

	@Override
	protected void initTagActions() {
	}

	@Override
	protected TagAction createTagAction(String name) {
		return null;
	}

	/** The theme that was read, or null when the part held none. */
	public DrawingMLFormatContext getTheme() {
		DrawingMLCTOfficeStyleSheet sheet = handler.getResultTheme();
		if (sheet == null) {
			return null;
		}
		DrawingMLThemeCore theme = new DrawingMLThemeCore();
		theme.applyColorScheme(sheet.clrScheme);
		return theme;
	}
}
