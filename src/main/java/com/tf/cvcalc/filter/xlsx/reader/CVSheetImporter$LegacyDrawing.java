package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;

import org.xml.sax.Attributes;

/**
 * legacyDrawing 태그 핸들러: the sheet's comments part is read, and its VML drawing places each
 * comment on the sheet as a comment shape.
 */
public class CVSheetImporter$LegacyDrawing extends TagAction {
	// 이 핸들러를 소유한 시트 임포터
	final CVSheetImporter sheetImporter;

	protected CVSheetImporter$LegacyDrawing(CVSheetImporter importer) {
		this.sheetImporter = importer;
	}

	@Override
	public void start(String qName, Attributes attrs) {
		try {
			String relId = attrs.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
			PartImporter vml = sheetImporter.getPartImporter(sheetImporter.sheet.getDocument(), relId, sheetImporter.sheet);
			if (!(vml instanceof CalcVmlImporter)) {
				return;
			}
			PartImporter comments = sheetImporter.getPartImporter(sheetImporter.sheet.getDocument(),
					XlsxConstants.TYPE_COMMENTS.toString(), sheetImporter.sheet);
			if (comments instanceof CommentImporter && comments.doImport()) {
				((CalcVmlImporter) vml).setCommentDataList(((CommentImporter) comments).getCommentDataList());
			}
			vml.doImport();
		} catch (PartNotFoundException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}
	}
}
