package com.seltatec.ole;

/**
 * A property set stream (summary information or document summary information) of an OLE2
 * compound file. Properties are read and written by their id.
 */
public interface PropertySet {

    boolean isDocumentSummaryInformation();

    Object getProperty(int id);

    String getPropertyString(int id);

    Integer getPropertyInt(int id);

    Boolean getPropertyBoolean(int id);

    java.util.Date getPropertyDate(int id);

    void setProperty(int id, Object value);
}
