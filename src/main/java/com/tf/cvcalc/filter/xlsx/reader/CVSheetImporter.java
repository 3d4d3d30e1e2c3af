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
	// The shape count is read once before the loop, so the collection must not change while
	// listeners are being added.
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
        // Both rowBreaks and sheetView get a SheetView handler.
        if (qName.equals("rowBreaks")) {
            return new CVSheetImporter$SheetView(this);
        } else if (qName.equals("pageMargins")) {
            return new CVSheetImporter$PageMargins(this);
        } else if (qName.equals("pageSetup")) {
            return new CVSheetImporter$PageSetup(this);
        } else if (qName.equals("sheetView")) {
            return new CVSheetImporter$SheetView(this);
        } else {
            // Callers must accept null for any tag name other than the four listed.
            return null;// not yet supported
        }
    }

    /**
     * 하위 태그 핸들러를 등록한다.
     */
    protected void initTagActions() {
        // These handlers are created once per importer and keep a reference to it. They read its
        // sheet field when their tag is met, so setSheet must run before parsing.
        actions.put("sheetViews", new CVSheetImporter$SheetViews(this));
        actions.put("drawing", new CVSheetImporter$Drawing(this));
        actions.put("legacyDrawing", new CVSheetImporter$LegacyDrawing(this));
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
	 * The parent importer does the collecting; this importer adds nothing of its own.
	 */
	public void fillUnsupportedList(UnsupportedFeatures context) {
		parent.fillUnsupportedList(context);
	}
	
    /**
     * Kept apart from isHidden; setting one never changes the other.
     */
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
	    // Wraps the sheet passed in, not this importer's own sheet field.
	    return new CVSheetDataSource(sheet);
	}

    /**
     * Sets the color theme
     * @param theme
     */
	public void setTheme(DrawingMLFormatContext theme) {
		// Stored for the drawing handler, which copies it onto the spreadsheet drawing importer
		// before that importer runs. It must be set before the drawing tag is parsed.
		this.theme = theme;
	}
}
