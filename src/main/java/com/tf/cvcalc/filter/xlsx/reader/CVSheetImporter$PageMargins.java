package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.CVSheet;
import org.xml.sax.Attributes;

public class CVSheetImporter$PageMargins extends TagAction {
	// 이 핸들러를 소유한 시트 임포터
	final CVSheetImporter sheetImporter;

	protected CVSheetImporter$PageMargins(CVSheetImporter importer) {
		this.sheetImporter = importer;
	}

	/**
	 * Each value is written only when its attribute is present; absent ones leave the print info
	 * unchanged. Inputs are inches, so "0.75" becomes 0.75 × 71.1 = 53.325. Text that is not a
	 * number throws NumberFormatException.
	 */
	public void start(String qName, Attributes attrs) {
		String left = attrs.getValue("left");
		// Without print info, no attribute is read.
		if (((CVSheet) sheetImporter.sheet).getPrintSettings() != null) {
			double dleft = 0.0;
			if (left != null) {
				// 인치 값을 71.1 배로 환산한다.
				dleft = Double.parseDouble(left) * 71.1;
				((CVSheet) sheetImporter.sheet).getPrintSettings().setScale(dleft);
			}
			String right = attrs.getValue("right");
			double dright = 0.0;
			if (right != null) {
				dright = Double.parseDouble(right) * 71.1;
				((CVSheet) sheetImporter.sheet).getPrintSettings().setMinimum(dright);
			}
			String top = attrs.getValue("top");
			double dtop = 0.0;
			if (top != null) {
				dtop = Double.parseDouble(top) * 71.1;
				((CVSheet) sheetImporter.sheet).getPrintSettings().setMaximum(dtop);
			}
			String bottom = attrs.getValue("bottom");
			double dbottom = 0.0;
			if (bottom != null) {
				dbottom = Double.parseDouble(bottom) * 71.1;
				((CVSheet) sheetImporter.sheet).getPrintSettings().setMajorUnit(dbottom);
			}
			String header = attrs.getValue("header");
			double dheader = 0.0;
			if (header != null) {
				dheader = Double.parseDouble(header) * 71.1;
				((CVSheet) sheetImporter.sheet).getPrintSettings().setMinorUnit(dheader);
			}
			String footer = attrs.getValue("footer");
			double dfooter = 0.0;
			if (footer != null) {
				dfooter = Double.parseDouble(footer) * 71.1;
				((CVSheet) sheetImporter.sheet).getPrintSettings().setCrossAt(dfooter);
			}
		}
	}

	public void end(String qName) {
	}

}
