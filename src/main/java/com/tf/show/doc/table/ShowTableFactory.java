package com.tf.show.doc.table;

import com.tf.base.TFLog;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeContext;
import com.tf.show.doc.Master;
import com.tf.show.doc.PageSetup;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.TableStyleHandler;
import com.tf.show.doc.table.style.factory.TableStyleFactory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocElement2;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextStyle;
import com.tf.show.util.MasterLookupUtil;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * This class provides methods to create a new table shape.
 */
public class ShowTableFactory {
    
    private ShowTableFactory() {
    }

    /** ratio of table's width to container's width. */
    public static final float RATIO_TABLE_WIDTH_TO_CONTAINER = 0.6666667F;
    
    /** ratio of table's height to container's height. */
    public static final float RATIO_TABLE_HEIGHT_TO_CONTAINER = 0.18518518F;
    
    /**
     * create a new table shape with the given parameters.
     * <p>
     * @param rowCount the number of required row
     * @param colCount the number of required col
     * @param bounds the bounds of the table
     * @param container the parent object of the table
     * @return {@link ShowTableShape}
     */
    public static ShowTableShape createTable(int rowCount, int colCount, Rectangle bounds, Slide container) {
        return createTable(rowCount, colCount, bounds, container, true, false);
    }
    
    /**
     * Creates a new table shape whether theme applied or not with the given parameters.
     * <p>
     * @param rowCount the number of required row
     * @param colCount the number of required col
     * @param bounds  the bounds of the table
     * @param container the parent object of the table
     * @param isThemed a flag that indicates whether the theme(style) is applied or not
     * @param isBoldFontApplied a flag that indicates whether the bold style is applied on the table text.
     * @return {@link ShowTableShape}
     */
    public static ShowTableShape createTable(int rowCount, int colCount, Rectangle bounds, Slide container, boolean isThemed, boolean isBoldFontApplied) {
        return createTable(rowCount, colCount, bounds, container, null, isThemed, isBoldFontApplied);
    }
    
    /**
     * Creates a new table with the given parameters.
     * <p>
     * @param rowCount the number of required row
     * @param colCount the number of required col
     * @param bounds the bounds of the table
     * @param container the parent object of the table
     * @param border the border's line context
     * @param isThemed a flag that indicates whether the theme(style) is applied or not
     * @param isBoldFontApplied a flag that indicates whether the bold style is applied on the table text.
     * @return {@link ShowTableShape}
     */
    public static ShowTableShape createTable (int rowCount, int colCount, Rectangle bounds, Slide container, TableLineContext border, boolean isThemed, boolean isBoldFontApplied) {
        
        // The container's document must be a ShowDoc or this cast throws ClassCastException.
        ShowDoc doc = container.doc;
        
        // Unthemed tables use Theme_1; themed ones take the document's default style ID.
        TableStyleIDList styleID = TableStyleIDList.Theme_1;
        
        if (isThemed) {
            styleID = doc.getTableStyles().defaultTableStyleID;
        }
        
        Master master = MasterLookupUtil.getMaster(doc, container);
        
        ClassLoader loader = ShowTableShape.class.getClassLoader();
        
        // The style is registered before the table refers to it by ID, so it can be found when
        // styles are applied at the end.
        doc.getTableStyles().addTableStyle(styleID, TableStyleFactory.createTableStyle(loader, styleID, master));
        
        ShowTableShape newTable = new ShowTableShape();
        
        TableProperties tableProperties = new TableProperties("tblPr");
        tableProperties.setTableStyleId(styleID);
        
        if (isThemed) {
            tableProperties.setFirstRow(true);
            tableProperties.setBandedRows(true);
        }
        
        newTable.setTableProperties(tableProperties);
        
        // create default bounds when bounds is null.
        if (bounds == null) {
            bounds = createDefaultTableBounds(container);
        }
        
        // Integer division drops any remainder, so the columns may total less than bounds.width;
        // for example, 1000 over 3 columns gives 333 each, for 999. A colCount of 0 throws
        // ArithmeticException.
        Long columnWidth = Integer.valueOf(bounds.width / colCount).longValue();
        
        // grid column
        TableGrid tableGrid = new TableGrid("tblGrid");
        for (int i = 0; i < colCount; i++) {
            TableGridColumn gridColumn = new TableGridColumn("gridCol");
            gridColumn.setWidth(STCoordinate.valueOf(columnWidth));
            tableGrid.addGridColumn(gridColumn);
        }
        
        newTable.tableGrid = tableGrid;
        
        TableElementList tableRowList = new TableElementList();
        
        // The same truncation applies to rows, and a rowCount of 0 throws ArithmeticException.
        Long rowHeight = Integer.valueOf(bounds.height / rowCount).longValue();

        // row & cell
        for (int i = 0; i < rowCount; i++) {
            TableRow row = new TableRow("tr");
            row.setRowHeight(STCoordinate.valueOf(rowHeight));
            
            for (int j = 0; j < colCount; j++) {
                TableCell cell = new TableCell("tc");
                // default setting of TextBody
                TableCellProperties cellProperties = new TableCellProperties("tcPr");
                
                cellProperties.setAnchor(0);

                if (border != null) {
                    TableLineProperties borderProperties = new TableLineProperties("lnT");
                    // Each side gets its own copy, so editing one border does not change the
                    // others or the caller's context.
                    borderProperties.lineContext = border.copy();
                    cellProperties.setTopBorderLineProperties(borderProperties);
        
                    borderProperties = new TableLineProperties("lnR");
                    borderProperties.lineContext = border.copy();
                    cellProperties.setRightBorderLineProperties(borderProperties);
        
                    borderProperties = new TableLineProperties("lnL");
                    borderProperties.lineContext = border.copy();
                    cellProperties.setLeftBorderLineProperties(borderProperties);
        
                    borderProperties = new TableLineProperties("lnB");
                    borderProperties.lineContext = border.copy();
                    cellProperties.setBottomBorderLineProperties(borderProperties);
                }

                // The cell properties are set before the text body, because setTextBody hands the
                // current properties to the document.
                cell.setTableCellProperties(cellProperties);
                
                TextBody textBody = new TextBody("txBody");
                // Each cell gets its own styled document tied back to this table.
                DefaultStyledDocument showDoc = createDefaultStyledDocument(container, isBoldFontApplied);
                showDoc.setTableShape(newTable);
                textBody.doc = showDoc;
                cell.setTextBody(textBody);

                row.addTableCell(cell);
            }
            tableRowList.add(row);
        }

        newTable.setTableRowList(tableRowList);

        newTable.setContainer(container);
        // The returned value is discarded.
        container.getLongValue();
        
        newTable.setShapeID(container.getIntValue());
        // The height is rebuilt from the truncated row height; for example, a height of 100 over 3
        // rows gives 33 × 3 = 99, so the shape matches its rows rather than the requested bounds.
        newTable.setBounds(new RectangularBounds(new Rectangle(bounds.x, bounds.y, bounds.width, rowHeight.intValue() * rowCount)));
        
        // Styles are applied last, once the grid, rows and cells are all in place.
        TableStyleHandler.applyAllStyle(newTable);
        
        return newTable;
    }
    
    /**
     * create default tables bounds depend on slide size.
     * @param container the slide, or null to use the default page setup
     * @return {@link Rectangle}
     */
    public static final Rectangle createDefaultTableBounds(Slide container) {
        return createDefaultTableBounds(container, RATIO_TABLE_WIDTH_TO_CONTAINER, RATIO_TABLE_HEIGHT_TO_CONTAINER);
    }
    
    /**
     * create the default table bounds with the given value.
     * @param container the slide, or null to use the default page setup
     * @param wRatio width ratio
     * @param hRatio height ratio
     * @return {@link Rectangle}
     */
    public static final Rectangle createDefaultTableBounds (Slide container, float wRatio, float hRatio) {

        Dimension size = PageSetup.getDefault()._paperSize;
        
        if (container != null) {
            size = (container.doc).getPageSetup()._paperSize;
        }

        // With the default ratios the table takes about two thirds of the paper width and about
        // 0.185 of its height.
        int width = Math.round(size.width * wRatio);
        int height = Math.round(size.height * hRatio);
        
        // x centres the table horizontally, while y leaves only about a 4.5th of the spare height
        // above it, placing the table in the upper part of the page.
        int x = Math.round( ( size.width - width) / 2f);
        int y = Math.round( ( size.height - height) / 4.5f);
        
        return new Rectangle(x, y, width, height);
    }
    
    /**
     * create a default styled document.
     * <p>
     * @param shapeContext {@link ShapeContext}
     * @param isBold boolean
     * @return {@link DefaultStyledDocument}
     */
    private static DefaultStyledDocument createDefaultStyledDocument(ShapeContext shapeContext, boolean isBold) {
        final DefaultStyledDocument doc = new DefaultStyledDocument();

        final StringBuilder sb = new StringBuilder();
        
        try {
            SimpleAttributeSet attrs = AttributeSetCache.acquire();
            
            if (isBold) {
                TextAttributes.setBold(attrs, true);
            }
            
            // An empty string is inserted only so the bold attributes take hold on the initial
            // paragraph.
            doc.insertString(0, sb.toString(), attrs);
            doc.setParagraphAttributes(0, doc.getLength() + 1, attrs, false);

            // release is skipped when an exception is thrown above, so the attribute set is not
            // returned to the cache on that path.
            AttributeSetCache.release(attrs);
        } catch (Exception e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
        }
        
        ShowDoc showDoc = (ShowDoc) shapeContext.getDrawingContext();
        
        Master master = MasterLookupUtil.getMaster(showDoc, shapeContext);
        
        DocElement2 root = doc.getDefaultRootElement();
        
        for (int i = 0; i < root.getElementCount(); i++) {
            DocElement2 e = root.getElement(i);
            
            // Each paragraph takes its logical style from the master's text range 6 at that
            // paragraph's level.
            TextStyle textStyle = master.getTextRange(6, e.getLevel());
            doc.setLogicalStyle(e.getStartOffset(), textStyle);
        }
        
        return doc;
    }
}
