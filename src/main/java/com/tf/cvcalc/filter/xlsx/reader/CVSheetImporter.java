/*
 * Reads one worksheet or chart sheet part of an xlsx package into the Sheet held by this importer,
 * handing recognized child elements to TagAction handlers that write into that Sheet. Handlers for
 * sheetViews, drawing, legacyDrawing and hyperlink are kept in the actions map, while pageMargins,
 * pageSetup and sheetView handlers are built per element by createTagAction. The drawing and
 * legacyDrawing handlers follow a relationship id to a related part, fetch that part's importer
 * and run it against the same sheet. For that reason the sheet, and for drawings the theme, must
 * be set before parsing starts.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.common.framework.context.UnsupportedFeatures;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLFormatContext;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.Sheet;
import com.seltatec.io.DocumentSession;
import com.tf.base.TFLog;
import com.tf.cvcalc.doc.PropertySetter;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RefParser;
import com.tf.spreadsheet.filter.FormatMapper;
import org.xml.sax.Attributes;

/**
 * 시트 파트의 태그를 처리하는 임포터.
 */
public class CVSheetImporter extends XMLPartImporter {
    
    /** 시트 이름 */
    protected String sheetName;

    /** 시트 인덱스 */
    protected int sheetIndex;

    /** 히든 여부 */
    protected boolean isHidden;
    
    /** 시트 타입 */
    public static final byte CHART = 2;
    
    /**
     * the cell data
     */
    public Sheet sheet;
    
    /** Workbook color theme **/
	protected DrawingMLFormatContext theme;
    
    /**
     * to determine if VeryHidden
     */
    protected boolean veryHidden;

    /**
     * CVSheetImporter 생성자
     * 
     * @param aParent 부모 임포터
     * @param aZipFile ooxml 문서 전체
     * @param aPartName part name
     * @param context 편집기 전체 컨텍스트
     * @throws PartNotFoundException sheet imported fail
     */
    public CVSheetImporter(XMLPartImporter aParent, CachedZipFile aZipFile, String aPartName, DocumentSession context)
            throws PartNotFoundException {
        super(aParent, aZipFile, aPartName, context);
    }

    // ////////////////////////////////////////////////////////////////////////
    // 생성자
    // ////////////////////////////////////////////////////////////////////////
    public CVSheetImporter() {
        super();
    }
    
    /**
     * 시트의 모든 도형에 리스너를 등록한다.
     */
    protected void addListenerToShapes() {
	// The sheet is cast to CVSheet to reach its shapes, so this works only when the held sheet is
	// a CVSheet; each shape from index 0 to size-1 gets the sheet's shape listeners.
	ShapeCollection shapes = ((CVSheet) sheet).getShapes();
	int size = shapes.size();
	for (int i = 0; i < size; i++) {
	    IShape s = shapes.getShape(i);
		this.sheet.addShapeListeners(s);
	}
    }

    /**
     * 자식태그를 핸들러한다.
     */
    protected TagAction createTagAction(String qName) {
        // Builds a handler on demand for child tags that are not registered in initTagActions.
        // rowBreaks is no sheet view: it gets no handler, so it leaves the sheet's view alone.
        if (qName.equals("rowBreaks")) {
            return null;// not yet supported
        } else if (qName.equals("pageMargins")) {
            // Each call builds a new handler bound to this importer; PageSetup reads the print
            // settings at that moment, so the sheet must already be set when pageSetup is met.
            return new PageMargins(this);
        } else if (qName.equals("pageSetup")) {
            return new PageSetup(this);
        } else if (qName.equals("sheetView")) {
            return new SheetView(this);
        } else {
            // Callers must accept null for any tag name other than the three listed.
            return null;// not yet supported
        }
    }

    /**
     * 하위 태그 핸들러를 등록한다.
     */
    protected void initTagActions() {
        // These four handlers are created once per importer and stored under their element names;
        // sheetView is not among them and comes from createTagAction instead.
        actions.put("sheetViews", new SheetViews(this));
        actions.put("drawing", new Drawing(this));
        actions.put("legacyDrawing", new LegacyDrawing(this));
        actions.put("hyperlink", new HyperlinkAction(this));
    }

    // ////////////////////////////////////////////////////////////////////////
    // Setter & Getter
    // ////////////////////////////////////////////////////////////////////////
    
    /**
     * 시트 이름을 설정한다.
     */
    protected void setSheetName(String name) {
        this.sheetName = name;
    }

    /**
     * Sets if hidden.
     * 
     * @param b True if hidden.
     */
    protected void setHidden(boolean b) {
        // isHidden and veryHidden are separate flags; neither setter changes the other.
        isHidden = b;
    }

    /**
     * Sets sheet index.
     * 
     * @param i The sheet index.
     */
    protected void setSheetIndex(int i) {
        sheetIndex = i;
    }

    /**
     * Sets the sheet book model.
     * 
     * @param sheet the sheet book model.
     */
    protected void setSheet(Sheet sheet) {
        this.sheet = sheet;
    }

    /**
     * Gets sheet index.
     * 
     * @return sheetIndex
     */
    protected int getSheetIndex() {
        return sheetIndex;
    }

    /**
     * Gets sheet name.
     * 
     * @return sheetName
     */
    protected String getSheetName() {
        return sheetName;
    }

    /**
     * Gets if hidden.
     * 
     * @return isHidden
     */
    protected boolean isHidden() {
        return isHidden;
    }

	/**
	 * Unsupported features are not collected per sheet; the parent importer fills the list, so
	 * parent must be non-null when this is called.
	 */
	public void fillUnsupportedList(UnsupportedFeatures context) {
		parent.fillUnsupportedList(context);
	}
	
    public boolean isVeryHidden() {
        return veryHidden;
    }

    /**
     * to set "very hidden" property
     * 
     * @param veryHidden true if very hidden.
     */
    public void setVeryHidden(boolean veryHidden) {
        this.veryHidden = veryHidden;
    }
    
    /**
     * chart sheet를 위한 CVSheetDataSource을 생성한다.
     */
    protected CVSheetDataSource createChartDoc(Sheet sheet) {
	    // Wraps the given sheet in a new data source; the drawing handler instead takes the chart
	    // data source from the drawing importer's getChartDoc.
	    return new CVSheetDataSource(sheet);
	}

    /**
     * Sets the color theme
     * @param theme
     */
	public void setTheme(DrawingMLFormatContext theme) {
		// The drawing handler copies this theme onto the drawing importer before running it, so
		// the theme has to be set before the drawing element is parsed.
		this.theme = theme;
	}

    /**
     * sheetViews: only holds the sheetView elements, which SheetView reads.
     */
    public static class SheetViews extends TagAction {
    	/**
    	 * Only keeps the owning importer; no attribute of sheetViews is read here.
    	 */
    	final CVSheetImporter sheetImporter;

    	protected SheetViews(CVSheetImporter importer) {
    		this.sheetImporter = importer;
    	}
    }

    /**
     * drawing 태그 핸들러
     */
    public static class Drawing extends TagAction {
    	// 이 핸들러를 소유한 시트 임포터
    	final CVSheetImporter sheetImporter;

    	protected Drawing(CVSheetImporter importer) {
    		this.sheetImporter = importer;
    	}

    	@Override
    	public void start(String qName, Attributes attrs) {
    		try {
    			// The relationship id is the id attribute in the officeDocument relationships
    			// namespace; getPartImporter resolves it against this sheet's document.
    			String relId = attrs.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
    			DrawingMLSpreadsheetImporter importer = (DrawingMLSpreadsheetImporter) sheetImporter
    					.getPartImporter(sheetImporter.sheet.getDocument(), relId, sheetImporter.sheet);
    			// A null importer means there is nothing to read, and the element is skipped with
    			// the sheet unchanged.
    			if (importer == null) {
    				return;
    			}

    			// The theme is assigned before doImport because the import runs at once on the
    			// next line.
    			importer.theme = sheetImporter.theme;
    			importer.doImport();

    			CVSheet sheet = (CVSheet) sheetImporter.sheet;
    			// Only sheets whose type equals CHART (2) take the chart data source and lose
    			// their shapes; ordinary worksheets keep every imported shape.
    			if (sheet.getSheetType() == CVSheetImporter.CHART) {
    				sheet.chartObject = (CVSheetDataSource) importer.getChartDoc();
    				// 차트 시트의 도형을 모두 제거한다.
    				while (sheet.getShapes().size() > 0) {
    					// Removing index 0 until the size reaches 0 clears the collection whatever
    					// its length, e.g. three shapes take three removals.
    					sheet.getShapes().removeQuietly(0);
    				}
    			}
    		} catch (PartNotFoundException e) {
    			// A missing part is logged and this element ignored, so the rest of the sheet
    			// still loads.
    			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
    		}

    	}

    	@Override
    	public void end(String qName) {
    	}
    }

    /**
     * legacyDrawing 태그 핸들러: the sheet's comments part is read, and its VML drawing places each
     * comment on the sheet as a comment shape.
     */
    public static class LegacyDrawing extends TagAction {
    	// 이 핸들러를 소유한 시트 임포터
    	final CVSheetImporter sheetImporter;

    	protected LegacyDrawing(CVSheetImporter importer) {
    		this.sheetImporter = importer;
    	}

    	@Override
    	public void start(String qName, Attributes attrs) {
    		try {
    			String relId = attrs.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id");
    			// The VML drawing part is resolved from the element's relationship id.
    			PartImporter vml = sheetImporter.getPartImporter(sheetImporter.sheet.getDocument(), relId, sheetImporter.sheet);
    			// Anything other than a CalcVmlImporter, including null, ends here before the
    			// comments part is looked up.
    			if (!(vml instanceof CalcVmlImporter)) {
    				return;
    			}
    			// The comments part is found by its relationship type rather than by an id from
    			// the element.
    			PartImporter comments = sheetImporter.getPartImporter(sheetImporter.sheet.getDocument(),
    					XlsxConstants.TYPE_COMMENTS.toString(), sheetImporter.sheet);
    			// Comment data is handed over only when the comments importer has the expected
    			// type and its import reports success; otherwise the VML still imports without it.
    			if (comments instanceof CommentImporter && comments.doImport()) {
    				((CalcVmlImporter) vml).setCommentDataList(((CommentImporter) comments).getCommentDataList());
    			}
    			// This runs after setCommentDataList so the VML import already holds the comment
    			// data.
    			vml.doImport();
    		} catch (PartNotFoundException e) {
    			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
    		}
    	}
    }

    /**
     * pageMargins handler: each margin attribute present is multiplied by 71.1 and written to a
     * different print-settings property.
     */
    public static class PageMargins extends TagAction {
    	// 이 핸들러를 소유한 시트 임포터
    	final CVSheetImporter sheetImporter;

    	protected PageMargins(CVSheetImporter importer) {
    		this.sheetImporter = importer;
    	}

    	public void start(String qName, Attributes attrs) {
    		String left = attrs.getValue("left");
    		// Without print settings on the sheet, every margin attribute is ignored.
    		if (((CVSheet) sheetImporter.sheet).getPrintSettings() != null) {
    			double dleft = 0.0;
    			// A missing attribute leaves its property untouched, since the 0.0 initial value
    			// is never written; a malformed number makes Double.parseDouble throw
    			// NumberFormatException and leaves the later margins unset.
    			if (left != null) {
    				// 인치 값을 71.1 배로 환산한다.
    				dleft = Double.parseDouble(left) * 71.1;
    				((CVSheet) sheetImporter.sheet).getPrintSettings().setScale(dleft);
    			}
    			String right = attrs.getValue("right");
    			double dright = 0.0;
    			if (right != null) {
    				// right goes to setMinimum; e.g. right="0.7" gives 0.7 * 71.1 = 49.77.
    				dright = Double.parseDouble(right) * 71.1;
    				((CVSheet) sheetImporter.sheet).getPrintSettings().setMinimum(dright);
    			}
    			// top, bottom, header and footer follow the same pattern, going to setMaximum,
    			// setMajorUnit, setMinorUnit and setCrossAt respectively.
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

    /**
     * pageSetup handler: numeric attributes are parsed as shorts and written to print-settings
     * properties.
     */
    public static class PageSetup extends TagAction {
    	// 이 핸들러를 소유한 시트 임포터
    	final CVSheetImporter sheetImporter;

    	PropertySetter printInfo;

    	protected PageSetup(CVSheetImporter importer) {
    		this.sheetImporter = importer;
    		// Print settings are captured once here; if the sheet has none, start does nothing for
    		// this element.
    		printInfo = ((CVSheet) importer.sheet).getPrintSettings();
    	}

    	public void start(String qName, Attributes attrs) {
    		if (printInfo == null)
    			return;
    		short ui;
    		String paperSize = attrs.getValue("paperSize");
    		if (paperSize != null) {
    			// paperSize goes to setStyle; when it is absent, style 1 is written instead, so
    			// this property is set whenever settings exist.
    			ui = Short.parseShort(paperSize);
    			printInfo.setStyle(ui);
    		} else {
    			printInfo.setStyle((short) 1);// default 는
    			// letter 라.
    		}
    		String aScale = attrs.getValue("scale");
    		if (aScale != null) {
    			ui = Short.parseShort(aScale);
    			// A zero or negative scale becomes 100, e.g. scale="0" gives index 100; a value
    			// beyond Short.MAX_VALUE throws NumberFormatException.
    			if (ui <= 0)
    				ui = 100;
    			printInfo.setIndex((int) ui);
    		}
    		String sFitToWidth = attrs.getValue("fitToWidth");
    		if (sFitToWidth != null) {
    			ui = Short.parseShort(sFitToWidth);
    			// fitToWidth goes to setType and fitToHeight below to setCount.
    			printInfo.setType(ui);
    		}
    		String sFitToHeight = attrs.getValue("fitToHeight");
    		if (sFitToHeight != null) {
    			ui = Short.parseShort(sFitToHeight);
    			printInfo.setCount(ui);
    		}
    		String orient = attrs.getValue("orientation");
    		if (orient != null) {
    			// Only the exact string portrait gives false; landscape or any other value gives
    			// true.
    			if (orient.equals("portrait"))
    				printInfo.setVisible(false);
    			else
    				printInfo.setVisible(true);
    		}
    		String horizontalDpi = attrs.getValue("horizontalDpi");
    		// Horizontal print resolution (DPI). 앞 4자리만 사용한다.
    		if (horizontalDpi != null) {
    			// Keeps the first four characters, e.g. 600 stays 600 and 12000 becomes 1200; at
    			// most four digits also keep the number within short range.
    			if (horizontalDpi.length() >= 4) {
    				horizontalDpi = horizontalDpi.substring(0, 4);
    			}
    			ui = Short.parseShort(horizontalDpi);
    			printInfo.setBaseUnit(ui);
    		}
    		String verticalDpi = attrs.getValue("verticalDpi");
    		// Vertical print resolution (DPI). 앞 4자리만 사용한다.
    		if (verticalDpi != null) {
    			// Same four-character cut as the horizontal value, written to setLevel.
    			if (verticalDpi.length() >= 4) {
    				verticalDpi = verticalDpi.substring(0, 4);
    			}
    			ui = Short.parseShort(verticalDpi);
    			printInfo.setLevel(ui);
    		}

    		String copy = attrs.getValue("copies");
    		if (copy != null) {
    			ui = Short.parseShort(copy);// 몇장 찍느냐
    			// The copy count goes to setTickType.
    			printInfo.setTickType(ui);
    		}

    		String bw = attrs.getValue("blackAndWhite");
    		if (bw != null) {
    			// blackAndWhite is judged by XlsxReadUtil.isTrue and written to setReversed.
    			printInfo.setReversed(XlsxReadUtil.isTrue(bw));
    		}
    	}

    	public void end(String qName) {
    	}

    }

    public static class SheetView extends TagAction {
    	// 이 핸들러를 소유한 시트 임포터
    	final CVSheetImporter sheetImporter;

    	protected SheetView(CVSheetImporter importer) {
    		this.sheetImporter = importer;
    	}

    	/**
    	 * Each attribute is applied only when present, except topLeftCell and the
    	 * page-break-preview zoom, which fall back to defaults when absent.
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
    			// rightToLeft goes through the base Sheet, while the other flags here need the
    			// CVSheet cast.
    			sheetImporter.sheet.setRightToLeft(r2l);
    		}

    		String show = attrs.getValue("defaultGridColor"); // 읽기만 하고 사용하지 않는다.

    		String colorId = attrs.getValue("colorId"); // GridLines 컬러
    		if (colorId != null) {
    			// colorId is parsed, mapped to a byte colour index by a new FormatMapper and
    			// stored through setDefaultFlags.
    			int colorIDInt = XlsxReadUtil.parseInt(colorId);
    			FormatMapper formatMapper = new FormatMapper(true);    // 색 컨버팅
    			byte index = formatMapper.mapColorIndex(colorIDInt);
    			((CVSheet) sheetImporter.sheet).setDefaultFlags(index);
    		}

    		// TOP Left Pos
    		String topLeftCell = attrs.getValue("topLeftCell");
    		// Only the start row and column of the parsed range are used; without topLeftCell the
    		// scroll position is reset to row 0, column 0, so an earlier position does not carry
    		// over.
    		CellRange aNewScr = new CellRange();
    		if (topLeftCell != null) {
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
    		// Page break preview takes zoomScale divided by 100, e.g. 75 gives 0.75, or 1.0 when
    		// it is absent; any other view, including none, uses zoomScaleNormal and leaves the
    		// zoom unchanged when that is absent.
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
}
