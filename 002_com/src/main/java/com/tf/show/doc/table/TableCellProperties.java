package com.tf.show.doc.table;

/**
 * The properties of a table cell (a:tcPr): text anchor and border lines.
 */
public class TableCellProperties extends TableElement {

    private static final long serialVersionUID = 1L;

    /** Vertical anchor of the cell text (0 top, 1 center, 2 bottom) */
    @ElementInfo("java.lang.Integer")
    private static final String Anchor = "anchor";

    public TableCellProperties(String tagName) {
        super(tagName);
    }

    public void setAnchor(int anchor) {
        setAttribute(Anchor, Integer.valueOf(anchor));
    }

    public int getAnchor() {
        Object anchor = getAttribute(Anchor);
        return anchor instanceof Integer ? ((Integer) anchor).intValue() : 0;
    }

    public void setLeftBorderLineProperties(TableLineProperties line) {
        setLine("lnL", line);
    }

    public void setRightBorderLineProperties(TableLineProperties line) {
        setLine("lnR", line);
    }

    public void setTopBorderLineProperties(TableLineProperties line) {
        setLine("lnT", line);
    }

    public void setBottomBorderLineProperties(TableLineProperties line) {
        setLine("lnB", line);
    }

    /**
     * The border line with the tag name (lnL, lnR, lnT, lnB), or null.
     */
    public TableLineProperties getLine(String tagName) {
        for (Object child : getChildren(TableLineProperties.class)) {
            if (tagName.equals(((TableElement) child).getName())) {
                return (TableLineProperties) child;
            }
        }
        return null;
    }

    private void setLine(String tagName, TableLineProperties line) {
        TableLineProperties old = getLine(tagName);
        if (old != null) {
            removeChild(old);
        }
        if (line != null) {
            appendChild(line);
        }
    }
}
