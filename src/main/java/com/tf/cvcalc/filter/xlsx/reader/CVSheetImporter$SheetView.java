package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RefParser;
import com.tf.spreadsheet.filter.FormatMapper;

import org.xml.sax.Attributes;

public class CVSheetImporter$SheetView extends TagAction {
	// 이 핸들러를 소유한 시트 임포터
	final CVSheetImporter sheetImporter;

	protected CVSheetImporter$SheetView(CVSheetImporter importer) {
		this.sheetImporter = importer;
	}

	/**
	 * Boolean attributes are applied only when present, so an absent one keeps the sheet's current
	 * setting.
	 */
	public void start(String qName, Attributes attrs) {
		String tabSelected = attrs.getValue("tabSelected");
		if (tabSelected != null) {
			boolean sel = XlsxReadUtil.isTrue(tabSelected);
			((CVSheet) sheetImporter.sheet).setSelected(sel);
		}

		String rightToLeft = attrs.getValue("rightToLeft");
		if (rightToLeft != null) {
			boolean r2l = XlsxReadUtil.isTrue(rightToLeft);
			sheetImporter.sheet.setRightToLeft(r2l);
		}

		String show = attrs.getValue("defaultGridColor"); // 읽기만 하고 사용하지 않는다.

		String colorId = attrs.getValue("colorId"); // GridLines 컬러
		if (colorId != null) {
			int colorIDInt = XlsxReadUtil.parseInt(colorId);
			// The colorId is converted to a byte color index before it is stored on the sheet.
			FormatMapper formatMapper = new FormatMapper(true);    // 색 컨버팅
			byte index = formatMapper.mapColorIndex(colorIDInt);
			((CVSheet) sheetImporter.sheet).setDefaultFlags(index);
		}

		// TOP Left Pos
		String topLeftCell = attrs.getValue("topLeftCell");
		CellRange aNewScr = new CellRange();
		if (topLeftCell != null) {
			// Only the start row and column of the parsed reference are used. With no topLeftCell,
			// the view is reset to the first row and column.
			RefParser.parseReference(sheetImporter.sheet.getDocument(), aNewScr, 0, 0, topLeftCell, false);
			((CVSheet) sheetImporter.sheet).setScrollTopRow(aNewScr.startRow);
			((CVSheet) sheetImporter.sheet).setScrollLeftColumn(aNewScr.startCol);
		} else {
			((CVSheet) sheetImporter.sheet).setScrollTopRow(0);
			((CVSheet) sheetImporter.sheet).setScrollLeftColumn(0);
		}

		String showFormulas = attrs.getValue("showFormulas");
		if (showFormulas != null) {
			boolean formulas = XlsxReadUtil.isTrue(showFormulas);
			((CVSheet) sheetImporter.sheet).setShowFormulas(formulas);
		}

		String showRowColHeaders = attrs.getValue("showRowColHeaders");
		if (showRowColHeaders != null) {
			boolean rowColHeaders = XlsxReadUtil.isTrue(showRowColHeaders);
			((CVSheet) sheetImporter.sheet).setShowRowColHeaders(rowColHeaders);
		}

		String showZeros = attrs.getValue("showZeros");
		if (showZeros != null) {
			boolean zeros = XlsxReadUtil.isTrue(showZeros);
			((CVSheet) sheetImporter.sheet).setShowZeros(zeros);
		}

		String showOutlineSymbols = attrs.getValue("showOutlineSymbols");
		if (showOutlineSymbols != null) {
			boolean outlineSymbols = XlsxReadUtil.isTrue(showOutlineSymbols);
			((CVSheet) sheetImporter.sheet).setShowOutlineSymbols(outlineSymbols);
		}

		String showGridLines = attrs.getValue("showGridLines");
		if (showGridLines != null) {
			boolean gridLines = XlsxReadUtil.isTrue(showGridLines);
			((CVSheet) sheetImporter.sheet).setShowGridLines(gridLines);
		}

		// view (Window Mode)
		String view = attrs.getValue("view");
		// In page break preview, the zoom comes from zoomScale and defaults to 100%. Otherwise
		// zoomScaleNormal is used, and if it is absent the zoom stays unchanged. Percentages
		// become factors, for example 75 becomes 0.75.
		if (view != null && view.equals("pageBreakPreview")) {
			String zoomScale = attrs.getValue("zoomScale");
			((CVSheet) sheetImporter.sheet).setPageBreakPreview(true);  // 페이지 나누기 미리보기
			if ( zoomScale != null ) {
				((CVSheet) sheetImporter.sheet).setZoom(Float.parseFloat(zoomScale)/100f);
			} else {
				((CVSheet) sheetImporter.sheet).setZoom(1.0f);
			}
		} else {
			String aZoomScaleNormal = attrs.getValue("zoomScaleNormal");
			if ( aZoomScaleNormal != null ) {
				((CVSheet) sheetImporter.sheet).setZoom(Float.parseFloat(aZoomScaleNormal)/100f);
			}
		}

		// 아래 값들은 읽기만 하고 사용하지 않는다.
		String zoomScaleSheetLayoutView = attrs.getValue("zoomScaleSheetLayoutView");
		String workbookViewId = attrs.getValue("workbookViewId");
	}

	public void end(String qName) {
	}

}
