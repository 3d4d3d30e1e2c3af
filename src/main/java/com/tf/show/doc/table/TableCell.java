package com.tf.show.doc.table;

import com.tf.base.TFLog;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;

import java.util.ArrayList;

/**
 * This class represents a table cell.
 * <p>
 * A table cell contains a {@link TextBody} which contains text displayed in the cell, and is described with table 
 * cell properties.
 * <p>
 * exists in {@link TableRow}'s element list
 * 
 */
public class TableCell extends TableElement {
    /**
     * Number of grid columns this cell spans (horizontal)
     */
    @ElementInfo("java.lang.Integer")
    private static final String GridSpan = "gridSpan";

    
    /**
     * A flag that indicates a horizontally merged cell
     */
    @ElementInfo("java.lang.Boolean")
    private static final String HorizontalMerge = "hMerge";

    
    /**
     * Number of rows this cell spans (vertical)
     */
    @ElementInfo("java.lang.Integer")
    private static final String RowSpan = "rowSpan";

    
    /**
     * Properties of this TableCell
     */
    @ElementInfo("com.tf.show.doc.table.TableCellProperties")
    private static final String TableCellProperties = "tcPr";
    
    
    /**
     * TextBody holding text of this TableCell
     */
    @ElementInfo("com.tf.show.doc.table.CTTextBody")
    private static final String TextBody = "txBody";
    
    
    /**
     * A flag that indicates a vertically merged cell
     */
    @ElementInfo("java.lang.Boolean")
    private static final String VerticalMerge = "vMerge";
    
    /**
     * A flag that indicates whether this cell is selected or not.
     * <p>
     * This value is written to the XML start tag when it is set.
     */
    private boolean isSelected;
    
    
    /**
     * Create TableCell instance with tagName
     * @param tagName name of tag
     */
    public TableCell(String tagName) {
        super(tagName);

        this.createTextBox();
    }

    private void createTextBox() {
    }

    /**
     * set attribute about GridSpan
     * @param gridSpan
     */
    public void setGridSpan(Integer gridSpan) {
        // a value of 1 or less is the default, so the attribute is removed
        if (gridSpan.intValue() > 1) {
            // A span of 1 or less is the default, so the attribute is removed instead of stored.
            this.setAttribute(GridSpan, gridSpan);
        } else {
            this.removeAttribute(GridSpan);
        }
    }

    /**
     * get attribute about GridSpan
     * @return {@link Integer} value
     */
    public Integer getGridSpan() {
        Object gridSpan = this.getAttribute(GridSpan);

        // default value is 1
        return (gridSpan == null) ? 1 : ((Integer) gridSpan).intValue();
    }

    /**
     * Set HorizontalMerge
     * @param hMerge
     */
    public void setHorizontalMerge(Boolean hMerge) {
        // A cell cannot both span columns and be a horizontal merge continuation.
        if (hMerge && getGridSpan() > 1) {
            throw new IllegalArgumentException();
        }

        if (hMerge) {
            this.setAttribute(HorizontalMerge, hMerge);
        } else {
            this.removeAttribute(HorizontalMerge);
        }
    }

    /**
     * Query about HorizontalMerge, default is false if attribute is null
     * @return {@link Boolean} value
     */
    public Boolean isHorizontalMerge() {
        Object hMerge = this.getAttribute(HorizontalMerge);

        return (hMerge == null) ? false : ((Boolean) hMerge).booleanValue();
    }

    /**
     * get attribute about RowSpan
     * @return true if RowSpan has other value else false
     */
    public Boolean isRowSpan() {
        // This reports only whether a rowSpan attribute is present; setRowSpan stores one only for
        // values above 1.
        return (this.getAttribute(RowSpan) == null) ? Boolean.valueOf(false).booleanValue() : Boolean.valueOf(true).booleanValue();
    }

    /**
     * set attribute about RowSpan
     * @param rSpan
     */
    public void setRowSpan(Integer rSpan) {
        // A value of 1 or less is the default, so the attribute is removed.
        if (rSpan.intValue() > 1) {
            this.setAttribute(RowSpan, rSpan);
        } else {
            this.removeAttribute(RowSpan);
        }
    }

    /**
     * get attribute about RowSpan
     * @return {@link Integer} value
     */
    public Integer getRowSpan() {
        Object rSpan = this.getAttribute(RowSpan);

        return (rSpan == null) ? 1 : ((Integer) rSpan).intValue();
    }

    /**
     * set attribute about VerticalMerge
     * @param vMerge
     */
    public void setVerticalMerge(Boolean vMerge) {
        // A cell cannot both span rows and be a vertical merge continuation.
        if (vMerge && getRowSpan() > 1) {
            throw new IllegalArgumentException();
        }

        if (vMerge) {
            this.setAttribute(VerticalMerge, vMerge);
        } else {
            this.removeAttribute(VerticalMerge);
        }
    }

    /**
     * Query about VerticalMerge, default is false if attribute value is null
     * @return {@link Boolean} value
     */
    public Boolean isVerticalMerge() {
        Object vMerge = this.getAttribute(VerticalMerge);

        return (vMerge == null) ? false : ((Boolean) vMerge).booleanValue();
    }

    /**
     * set child element about TableCellProperties
     * @param cellProperties
     */
    public void setTableCellProperties(TableCellProperties cellProperties) {
        // This appends without replacing, so calling it twice leaves two properties children; the
        // getter reads the first one.
        this.appendChild(cellProperties);
    }

    /**
     * get child element about TableCellProperties
     * @return {@link TableCellProperties}
     */
    public TableCellProperties getTableCellProperties() {
        ArrayList list = this.getChildren(TableCellProperties.class);

        // When no properties child exists, a fresh unattached instance is returned, so changes to
        // it are not stored in the cell.
        return (list.size() > 0) ? (TableCellProperties) list.get(0) : new TableCellProperties("tcPr");
    }

    /**
     * set attribute about Selected
     * @param sel set true if this Cell selected else false
     */
    public void setSelected(Boolean sel) {
        this.isSelected = sel.booleanValue();
    }

    /**
     * Query about this cell selected or not
     * @return {@link Boolean} true if attribute selected value setted and it's value is true else false
     */
    public Boolean isSelected() {
        return this.isSelected;
    }
    
    /**
     * get child element about TextBody
     * @return {@link TextBody} if TextBody setted else null
     */
    public TextBody getTextBody() {
        ArrayList list = this.getChildren(TextBody.class);

        return (list.size() > 0) ? (TextBody) list.get(0) : null;
    }

    /**
     * set child element about TextBody
     * @param textBody
     */
    public void setTextBody(TextBody textBody) {
        // The getter never returns null, so the document always receives a properties object, even
        // an unattached default one.
        if (getTableCellProperties() != null) {
        	textBody.doc.tableCellProperties = getTableCellProperties();
        }
        // The text body is inserted at index 0, ahead of the properties child.
        this.appendChild(0, textBody);
    }

    /**
     * Appends the selected flag to the start tag when this cell is selected
     * @param result The builder to append to
     * @param level The nesting level
     */
    @Override
    protected void appendXMLStartTag(StringBuilder result, int level) {
        
        super.appendXMLStartTag(result, level);
        
        if (isSelected) {
            result.append(" selected=\"" + isSelected + "\"");
        }
    }

    @Override
    public void addChildElement(TableElement cellChildElement) {
        
        // Only properties children are taken here; every other child type is ignored.
        if (cellChildElement instanceof TableCellProperties) {
            this.setTableCellProperties((TableCellProperties) cellChildElement);
        }
    }

    /**
     * get the copy table cell
     * 
     * @param hasText Whether the text is copied or not
     * @return The copied table cell
     */
    public TableCell copyCell(boolean hasText) {
        
        // The copy is built by the constructor and setters rather than by clone, so merge checks
        // run again and the selected flag is not carried over.
        TableCell cell = new TableCell(getName());
        
        //copy property
        cell.setTableCellProperties((TableCellProperties) getTableCellProperties().clone());
        
        // grid span
        if (getGridSpan() > 1) {
            cell.setGridSpan(getGridSpan());
        }
        
        // horizontal merge
        if (isHorizontalMerge()) {
            cell.setHorizontalMerge(true);
        }
        
        // row span
        if (getRowSpan() > 1) {
            cell.setRowSpan(getRowSpan());
        }
        
        // vertical merge
        if (isVerticalMerge()) {
            cell.setVerticalMerge(true);
        }
        
        // text box
        TextBody body = (TextBody) getTextBody().clone();
        
        if (!hasText) {
            DefaultStyledDocument paragraph = body.doc;
            if (paragraph.getLength() > 0) {
                try {
                    paragraph.remove(0, paragraph.getLength());
                } catch (BadLocationException e) {
                    TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
                }
            }
        }
        
        cell.setTextBody(body);
        
        return cell;
    }
    
    /**
     * Returns boolean value whether the given cell's gridSpan attribute value and upper cell's gridSapn attribute value are same.
     * 
     * @param table The parent table
     * @param rowIndex The given cell's row index
     * @param colIndex The given cell's column index
     * @return {@link Boolean}
     */
    public static boolean hasSameGridSpanValue(ShowTableShape table, int rowIndex, int colIndex) {
        
        boolean sameGridSpanValue = false;

        TableElementList rowList = table.getTableRowList();
        TableElementList cellList = ((TableRow)rowList.get(rowIndex)).getTableCellList();
        
        // search leftwards in the given row for the spanning cell
        int leftIndex = colIndex;
        while (true) {
            
            // This assumes a spanning cell exists to the left; if none does, the index goes below
            // 0 and the list access throws.
            TableCell tc = (TableCell)cellList.get(--leftIndex);
            
            if (tc.getGridSpan() > 1) {
                
                int tcGridSpan = tc.getGridSpan();
                
                if (rowIndex > 0) {
                    
                    TableElementList preCellList = ((TableRow)rowList.get(rowIndex - 1)).getTableCellList();
                    
                    // search leftwards in the upper row, starting at the given column
                    while (true) {
                        
                        // The index starts at the given column itself, and the post-decrement
                        // moves left on each pass.
                        TableCell preTc = (TableCell)preCellList.get(colIndex--);
                        if (preTc.getGridSpan() > 1) {
                            sameGridSpanValue = (tcGridSpan == preTc.getGridSpan());
                            break;
                            
                        } else if (preTc.isHorizontalMerge() || preTc.getGridSpan() != 1) {
                            continue;
                            
                        } else {
                            break;
                        }
                    }
                }
                // The outer loop stops at the first spanning cell found, whether or not the upper
                // row was checked.
                break;
            }
        }

        return sameGridSpanValue;
    }

    /**
     * Returns boolean value whether the given cell's rowSpan attribute value and left cell's rowSpan attribute value are same.
     * 
     * @param table The parent table
     * @param rowIndex The given cell's row index
     * @param colIndex The given cell's column index
     * @return {@link Boolean}
     */
    public static boolean hasSameRowSpanValue(ShowTableShape table, int rowIndex, int colIndex) {
        
        boolean sameRowSpanValue = false;

        TableElementList rowList = table.getTableRowList();
        
        // search upwards in the given column for the spanning cell
        int upperIndex = rowIndex;
        while (true) {
            
            // This assumes a spanning cell exists above; otherwise the row index goes below 0 and
            // the access throws.
            TableCell tc = (TableCell)((TableRow)rowList.get(--upperIndex)).getTableCellList().get(colIndex);
            
            if (tc.getRowSpan() > 1) {
                
                int tcRowSpan = tc.getRowSpan();
                
                if (colIndex > 0) {
                    
                    // search upwards in the left column, starting at the given row
                    while (true) {

                        // The search starts at the given row in the left column and moves up on
                        // each pass.
                        TableCell leftTc = (TableCell)((TableRow)rowList.get(rowIndex--)).getTableCellList().get(colIndex - 1);
                        
                        if (leftTc.getRowSpan() > 1) {
                            sameRowSpanValue = (tcRowSpan == leftTc.getRowSpan());
                            break;
                            
                        } else if (leftTc.isVerticalMerge() || leftTc.getRowSpan() != 1) {
                            continue;
                            
                        } else {
                            break;
                        }
                    }
                }
                // On row 0 or column 0 the result stays false.
                break;
            }
        }

        return sameRowSpanValue;
    }

}
