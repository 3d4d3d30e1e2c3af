package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.common.openxml.types.Relationship;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CellComment;
import com.tf.cvcalc.doc.util.SpreadsheetUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RefParser;

import org.xml.sax.Attributes;

/**
 * hyperlink 태그 핸들러: a link of the sheet's hyperlinks goes into the sheet's link list as the
 * editor's hyperlink dialog puts it there. An address (the r:id relationship's target) that looks
 * like a URL is the link's formula reference, another is its note and reference; a place in the
 * book (location) is its description, display its label.
 */
class HyperlinkAction extends TagAction {
	final CVSheetImporter importer;

	HyperlinkAction(CVSheetImporter importer) {
		this.importer = importer;
	}

	@Override
	public void start(String name, Attributes attrs) {
		String ref = attrs.getValue("ref");
		if (ref == null) {
			return;
		}
		CellRange area = new CellRange();
		RefParser.parseReference(importer.sheet.getDocument(), area, 0, 0, ref, false);
		CellComment link = new CellComment(new CellRange(area.startRow(), area.startColumn(), area.endRow(), area.endColumn()));

		String relId = attrs.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
		Relationship rel = relId == null || importer.rels == null ? null : importer.rels.getById(relId);
		if (rel != null) {
			String address = rel.target.toString();
			if (SpreadsheetUtil.isPathLike(address)) {
				link.setFormulaRef(address);
			} else {
				link.setNote(address);
				link.setRef(0, address);
			}
		}
		String location = attrs.getValue("location");
		if (location != null) {
			link.setDescription(location);
		}
		String display = attrs.getValue("display");
		if (display != null) {
			link.setLabel(display);
		}
		link.tooltip = attrs.getValue("tooltip");
		((CVSheet) importer.sheet).commentList.add(link);
	}
}
