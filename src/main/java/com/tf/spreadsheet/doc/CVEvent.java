package com.tf.spreadsheet.doc;

import java.beans.PropertyChangeEvent;

/**
 * A change in the spreadsheet model: a named property of the source changed from the old value
 * to the new one. Listeners also get the property as an index into {@link #PROPERTY_NAMES}.
 */
public class CVEvent extends PropertyChangeEvent {

    private static final long serialVersionUID = 1L;

    /**
     * Property names in index order; names not listed have index -1.
     */
    public static final String[] PROPERTY_NAMES = { "cellContent", "cellData", "cellFormat",
            "merge", "colLeft", "rowTop", "autofit", "sizeChanged", "sheetName", "zoom",
            "sheetVisibility", "selction", "multiSheetSelectionChanged", "activeSheet",
            "paperChanged", "shapeSelection", "shapeBounds", "shapeProperties", "shapeRotation",
            "hiddenAttributeChanged", "sheetFrozen", "shapeFlipChanged", "shapeListChanged",
            "sheetListModified", "copy", "cut", "paste", "BookNewSheet", "SheetCalculate",
            "viewCurrentSheetRightToLeft", "outlineChanged", "showFormulas", "pageBreak" };

    public CVEvent(Object source, String propertyName, Object oldValue, Object newValue) {
        super(source, propertyName, oldValue, newValue);
    }

    /**
     * The index of the property name in {@link #PROPERTY_NAMES}, or -1.
     */
    public int getPropertyIndex() {
        String name = getPropertyName();
        for (int i = 0; i < PROPERTY_NAMES.length; i++) {
            if (PROPERTY_NAMES[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
