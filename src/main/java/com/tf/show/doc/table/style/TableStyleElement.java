package com.tf.show.doc.table.style;

/**
 * The parts of a table that a table style formats (a:tblStyle's children), by their element names.
 */
public enum TableStyleElement {
    Whole_Table("wholeTbl"), Band_1_Horizontal("band1H"), Band_2_Horizontal("band2H"), Band_1_Vertical("band1V"),
    Band_2_Vertical("band2V"), Last_Colume("lastCol"), First_Colume("firstCol"), Last_Row("lastRow"),
    First_Row("firstRow");

    private final String name;

    private TableStyleElement(String name) {
        this.name = name;
    }

    /** the DrawingML element name */
    public String getName() {
        return name;
    }
}
