/*
 * Keeps a table cell's properties in the attribute map and child list of a TableElement. Anchor,
 * margins, anchor centering and text direction are attributes under their DrawingML names. The
 * border lines are TableLineProperties children found by tag name, and the fill is a separate
 * field outside that tree. The getters fall back to 0, false or null when an attribute is absent.
 */
package com.tf.show.doc.table;

import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.table.type.STCoordinate;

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
        // A missing or non-Integer value reads as 0, the top anchor.
        return anchor instanceof Integer ? ((Integer) anchor).intValue() : 0;
    }

    /** the cell's own fill; by default the table style's fill */
    private TableFillContext fillContext = new TableFillContext();

    @ElementInfo("com.tf.show.doc.table.type.STCoordinate")
    private static final String LeftMargin = "marL";

    @ElementInfo("com.tf.show.doc.table.type.STCoordinate")
    private static final String RightMargin = "marR";

    @ElementInfo("com.tf.show.doc.table.type.STCoordinate")
    private static final String TopMargin = "marT";

    @ElementInfo("com.tf.show.doc.table.type.STCoordinate")
    private static final String BottomMargin = "marB";

    @ElementInfo("java.lang.Boolean")
    private static final String AnchorCenter = "anchorCtr";

    /** the text direction, a DrawingMLSTTextVerticalType value (0 horizontal) */
    @ElementInfo("java.lang.Integer")
    private static final String TextDirection = "vert";

    public STCoordinate getLeftMargin() {
        // Returns null when the margin was never set; the cast requires that any value stored
        // under this name is an STCoordinate.
        return (STCoordinate) getAttribute(LeftMargin);
    }

    public STCoordinate getRightMargin() {
        return (STCoordinate) getAttribute(RightMargin);
    }

    public STCoordinate getTopMargin() {
        return (STCoordinate) getAttribute(TopMargin);
    }

    public STCoordinate getBottomMargin() {
        return (STCoordinate) getAttribute(BottomMargin);
    }

    public boolean getAnchorCenter() {
        // Only a stored Boolean.TRUE counts; an absent value or any other value gives false.
        return Boolean.TRUE.equals(getAttribute(AnchorCenter));
    }

    public int getTextDirection() {
        Object direction = getAttribute(TextDirection);
        // An absent or non-Integer value reads as 0, horizontal text.
        return direction instanceof Integer ? ((Integer) direction).intValue() : 0;
    }

    public TableFillContext getFillContext() {
        // This field is neither an attribute nor a child, so toString leaves it out, and a copy
        // made by TableElement.clone shares this same fill object.
        return fillContext;
    }

    public void setFillContext(TableFillContext fillContext) {
        this.fillContext = fillContext;
    }

    public TableLineProperties getLeftBorderLineProperties() {
        return getLine("lnL");
    }

    public TableLineProperties getRightBorderLineProperties() {
        return getLine("lnR");
    }

    public TableLineProperties getTopBorderLineProperties() {
        return getLine("lnT");
    }

    public TableLineProperties getBottomBorderLineProperties() {
        return getLine("lnB");
    }

    public TableLineProperties getTopLefttoBottomRightBorderLineProperties() {
        return getLine("lnTlToBr");
    }

    public TableLineProperties getBottomLefttoTopRightBorderLineProperties() {
        return getLine("lnBlToTr");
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
        // Scans the line children in order and returns the first whose tag name matches, so the
        // result comes from the first line set under that tag.
        for (Object child : getChildren(TableLineProperties.class)) {
            if (tagName.equals(((TableElement) child).getName())) {
                return (TableLineProperties) child;
            }
        }
        return null;
    }

    private void setLine(String tagName, TableLineProperties line) {
        // The old line is removed first, so each setter leaves at most one child under its tag.
        // The new line is appended at the end of the children, so the order of the borders follows
        // the order in which they were set.
        TableLineProperties old = getLine(tagName);
        if (old != null) {
            removeChild(old);
        }
        // A null line only removes the border, which leaves no child with that tag.
        if (line != null) {
            appendChild(line);
        }
    }
}
