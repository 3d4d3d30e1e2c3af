package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVSheetDataSource;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;

import org.xml.sax.Attributes;

/**
 * drawing 태그 핸들러
 */
public class CVSheetImporter$Drawing extends TagAction {
	// 이 핸들러를 소유한 시트 임포터
	final CVSheetImporter sheetImporter;

	protected CVSheetImporter$Drawing(CVSheetImporter importer) {
		this.sheetImporter = importer;
	}

	@Override
	public void start(String qName, Attributes attrs) {
		try {
			// The drawing part is located through the relation id stored on the sheet. If the part
			// is missing, the error is logged and the rest of the sheet still imports.
			String relId = attrs.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
			DrawingMLSpreadsheetImporter importer = (DrawingMLSpreadsheetImporter) sheetImporter
					.getPartImporter(sheetImporter.sheet.getDocument(), relId, sheetImporter.sheet);
			if (importer == null) {
				return;
			}

			// The theme must be assigned before doImport so the drawing import can use it.
			importer.theme = sheetImporter.theme;
			importer.doImport();

			// A chart sheet keeps only the chart document, and its drawing shapes are dropped
			// after the import.
			CVSheet sheet = (CVSheet) sheetImporter.sheet;
			if (sheet.getSheetType() == CVSheetImporter.CHART) {
				sheet.chartObject = (CVSheetDataSource) importer.getChartDoc();
				// 차트 시트의 도형을 모두 제거한다.
				while (sheet.getShapes().size() > 0) {
					sheet.getShapes().removeQuietly(0);
				}
			}
		} catch (PartNotFoundException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}

	}

	@Override
	public void end(String qName) {
	}
}
