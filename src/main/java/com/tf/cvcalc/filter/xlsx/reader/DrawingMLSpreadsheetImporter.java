/*
 * Parses a sheet's drawing part with a namespace-aware DOM parser and passes every root child
 * whose local name ends in "Anchor" to readAnchor. An anchor is used only if it has both from and
 * to points, which cell converts into row and column positions with fractional offsets. A
 * graphicFrame takes precedence over a pic in the same anchor. A chart frame resolves its
 * relationship to a part path, imports it with DrawingMLChartImporter2 and adds a chart shape
 * (type 201). A picture loads the embedded image, adds it to the book's picture list and adds a
 * shape (type 75) whose blip format points at that list index.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.types.Relationship;
import com.tf.cvcalc.doc.BoundsRect;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLFormatContext;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.seltatec.io.DocumentSession;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the drawing part of a sheet (xdr:wsDr): each anchored chart frame becomes a chart shape of
 * the sheet, its chart read by {@link DrawingMLChartImporter2}, and each anchored picture a picture
 * shape; the anchors' cells and offsets become the shapes' cell bounds.
 */
public class DrawingMLSpreadsheetImporter extends XMLPartImporter {

	private static final String NS_XDR = "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing";
	private static final String NS_R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
	/**
	 * 914400 EMUs per inch divided by 96 pixels per inch.
	 */
	private static final int EMU_PER_PIXEL = 9525;

	/** The theme of the book, which the sheet's drawing handler sets before doImport. */
	public DrawingMLFormatContext theme;

	private final CVDocument book;
	private final Sheet sheet;
	/**
	 * Overwritten by each chart frame imported, so it holds the last chart read.
	 */
	private ChartDocument chartDoc;

	public DrawingMLSpreadsheetImporter(CVDocument book, XMLPartImporter parent, CachedZipFile zip, String path,
			Sheet sheet, DocumentSession session) throws PartNotFoundException {
		super(parent, zip, path, session);
		this.book = book;
		this.sheet = sheet;
	}

	/** The chart of the last chart frame read (a chart sheet's only chart). */
	public ChartDocument getChartDoc() {
		return chartDoc;
	}

	@Override
	public boolean doImport() {
		try {
			InputStream in = getInputStream();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
			in.close();
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				// This matches twoCellAnchor, oneCellAnchor and absoluteAnchor alike.
				if (n instanceof Element && n.getLocalName().endsWith("Anchor")) {
					readAnchor((Element) n);
				}
			}
			return true;
		} catch (Exception e) {
			TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
			return false;
		}
	}

	private void readAnchor(Element anchor) throws PartNotFoundException {
		Element from = child(anchor, "from");
		Element to = child(anchor, "to");
		// oneCellAnchor and absoluteAnchor have no to element, so they are skipped here.
		if (from == null || to == null) {
			return;
		}
		int[] start = cell(from);
		int[] end = cell(to);
		// The arguments are each point's row, row offset, column and column offset, in the order
		// cell returns them.
		BoundsRect bounds = new BoundsRect(start[0], start[1], start[2], start[3], end[0], end[1], end[2], end[3]);
		CVSheet cvSheet = (CVSheet) sheet;

		Element frame = child(anchor, "graphicFrame");
		Element pic = child(anchor, "pic");
		if (frame != null) {
			// Searches at any depth, because c:chart sits inside a:graphic/a:graphicData.
			Element chart = find(frame, "chart");
			String relId = chart == null ? null : chart.getAttributeNS(NS_R, "id");
			Relationship rel = relId == null ? null : rels.getById(relId);
			if (rel == null) {
				return;
			}
			// The target is resolved relative to this part, using a fresh factory when this
			// importer has none.
			String target = getPartImportorFactory() != null
					? getPartImportorFactory().createValidPath(this, rel.target)
					: new CVPartImporterFactory().createValidPath(this, rel.target);
			DrawingMLChartImporter2 importer = new DrawingMLChartImporter2(book, archive, target, sheet, session);
			// If the chart fails, the frame gets no shape, and chartDoc keeps its earlier value.
			if (!importer.doImport()) {
				return;
			}
			chartDoc = importer.getChartDoc();
			CVHostControlShape shape = (CVHostControlShape) cvSheet.createShape(201, true, false);
			shape.setBounds(new ShapeBounds(bounds));
			((CVSheetDataSource) chartDoc).shapeId = shape.getShapeID();
			shape.setDataSource((CVSheetDataSource) chartDoc);
			shape.setChartData(chartDoc);
			cvSheet.getShapeContainer().addShape(shape);
		} else if (pic != null) {
			Element blip = find(pic, "blip");
			String relId = blip == null ? null : blip.getAttributeNS(NS_R, "embed");
			TFPicture picture = relId == null ? null : getPictureBoard(relId);
			if (picture == null) {
				return;
			}
			// The blip format refers to the picture by this index in the book's picture list.
			int index = ((SheetDocument) book).pictures.addPicture(picture);
			IShape shape = cvSheet.createShape(75, true, false);
			shape.setBounds(new ShapeBounds(bounds));
			BlipFormat blipFormat = new BlipFormat();
			blipFormat.setIntProperty(BlipFormat.RESOLVE_PARENT_KEY, index);
			shape.setBlipFormat(blipFormat);
			cvSheet.getShapeContainer().addShape(shape);
		}
	}

	/**
	 * The row, row offset (256ths of the row), column and column offset (1024ths of the column) of an
	 * anchor point, whose offsets the file gives in EMUs.
	 */
	private int[] cell(Element point) {
		int col = Integer.parseInt(text(child(point, "col")));
		int row = Integer.parseInt(text(child(point, "row")));
		long colOff = Long.parseLong(text(child(point, "colOff")));
		long rowOff = Long.parseLong(text(child(point, "rowOff")));
		// Sizes are taken at zoom 1.0 and clamped to at least 1, so a zero-width column or
		// zero-height row cannot divide by zero.
		int width = Math.max(1, sheet.getLineStore().getWidth(col, 1.0f));
		int height = Math.max(1, sheet.rowPixels(row, 1.0f, false));
		// EMUs are cut to whole pixels before scaling. For example, colOff 476250 is 50 px, which
		// in a 100 px column gives 512. rowOff 190500 is 20 px, which in a 20 px row gives 256 and
		// is clamped to 255.
		int colOffset = (int) Math.min(1023, colOff / EMU_PER_PIXEL * 1024 / width);
		int rowOffset = (int) Math.min(255, rowOff / EMU_PER_PIXEL * 256 / height);
		return new int[] {row, rowOffset, col, colOffset};
	}

	private static Element child(Element parent, String localName) {
		if (parent == null) {
			return null;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(n.getLocalName())) {
				return (Element) n;
			}
		}
		return null;
	}

	/** The first element of the name under the element, at any depth. */
	private static Element find(Element parent, String localName) {
		// Depth-first: an element's own subtree is searched before its next sibling.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				if (localName.equals(n.getLocalName())) {
					return (Element) n;
				}
				Element found = find((Element) n, localName);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String text(Element e) {
		// A missing element reads as "0", so an absent offset parses to 0; the text is trimmed
		// before parsing.
		return e == null ? "0" : e.getTextContent().trim();
	}

	@Override
	protected TagAction createTagAction(String name) {
		return null;
	}

	@Override
	protected void initTagActions() {
	}
}
