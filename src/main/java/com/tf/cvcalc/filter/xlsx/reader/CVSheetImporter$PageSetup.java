package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.PropertySetter;

import org.xml.sax.Attributes;

public class CVSheetImporter$PageSetup extends TagAction {
	// 이 핸들러를 소유한 시트 임포터
	final CVSheetImporter sheetImporter;

	PropertySetter printInfo;

	protected CVSheetImporter$PageSetup(CVSheetImporter importer) {
		this.sheetImporter = importer;
		// The print info is fetched once here, so the sheet must be set before this handler is
		// created. Later replacing the sheet's print info is not seen.
		printInfo = ((CVSheet) importer.sheet).getPrintSettings();
	}

	public void start(String qName, Attributes attrs) {
		if (printInfo == null)
			return;
		short ui;
		String paperSize = attrs.getValue("paperSize");
		if (paperSize != null) {
			// Numeric attributes are parsed as short. Non-numeric text, or values outside
			// -32768..32767, throw NumberFormatException.
			ui = Short.parseShort(paperSize);
			printInfo.setStyle(ui);
		} else {
			// A missing paperSize resets the style to 1 instead of keeping the earlier value.
			printInfo.setStyle((short) 1);// default 는
			// letter 라.
		}
		String aScale = attrs.getValue("scale");
		if (aScale != null) {
			ui = Short.parseShort(aScale);
			// After this check the stored scale is always positive.
			if (ui <= 0)
				ui = 100;
			printInfo.setIndex((int) ui);
		}
		String sFitToWidth = attrs.getValue("fitToWidth");
		if (sFitToWidth != null) {
			ui = Short.parseShort(sFitToWidth);
			printInfo.setType(ui);
		}
		String sFitToHeight = attrs.getValue("fitToHeight");
		if (sFitToHeight != null) {
			ui = Short.parseShort(sFitToHeight);
			printInfo.setCount(ui);
		}
		String orient = attrs.getValue("orientation");
		if (orient != null) {
			// Any value other than exactly "portrait" sets visible to true.
			if (orient.equals("portrait"))
				printInfo.setVisible(false);
			else
				printInfo.setVisible(true);
		}
		String horizontalDpi = attrs.getValue("horizontalDpi");
		// Horizontal print resolution (DPI). 앞 4자리만 사용한다.
		if (horizontalDpi != null) {
			// For example, "12000" is cut to "1200", while shorter strings are parsed whole. The
			// cut keeps the value within short range only for digit strings.
			if (horizontalDpi.length() >= 4) {
				horizontalDpi = horizontalDpi.substring(0, 4);
			}
			ui = Short.parseShort(horizontalDpi);
			printInfo.setBaseUnit(ui);
		}
		String verticalDpi = attrs.getValue("verticalDpi");
		// Vertical print resolution (DPI). 앞 4자리만 사용한다.
		if (verticalDpi != null) {
			if (verticalDpi.length() >= 4) {
				verticalDpi = verticalDpi.substring(0, 4);
			}
			ui = Short.parseShort(verticalDpi);
			printInfo.setLevel(ui);
		}

		String copy = attrs.getValue("copies");
		if (copy != null) {
			ui = Short.parseShort(copy);// 몇장 찍느냐
			printInfo.setTickType(ui);
		}

		String bw = attrs.getValue("blackAndWhite");
		if (bw != null) {
			printInfo.setReversed(XlsxReadUtil.isTrue(bw));
		}
	}

	public void end(String qName) {
	}

}
