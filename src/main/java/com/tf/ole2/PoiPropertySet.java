/*
 * Adapts a POI HPSF property set to the PropertySet interface. It is built from a property set
 * stream, or as a new summary or document summary information set. Every get and set goes to the
 * first section by property id. The typed getters read the raw value and return null when it is
 * missing or of another type, without converting it.
 */
package com.tf.ole2;

import com.seltatec.ole.PropertySet;

import org.apache.poi.hpsf.NoPropertySetStreamException;
import org.apache.poi.hpsf.PropertySetFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * A summary or document summary information property set, read and written through POI's HPSF.
 * PropertySetFactory of the dex package makes these by name.
 */
public final class PoiPropertySet implements PropertySet {

    final org.apache.poi.hpsf.PropertySet propertySet;

    private PoiPropertySet(org.apache.poi.hpsf.PropertySet propertySet) {
        this.propertySet = propertySet;
    }

    public PoiPropertySet(InputStream in) throws NoPropertySetStreamException, IOException {
        // Throws NoPropertySetStreamException when the stream holds no property set.
        this(PropertySetFactory.create(in));
    }

    public static PoiPropertySet createSummaryInformation() {
        return new PoiPropertySet(PropertySetFactory.newSummaryInformation());
    }

    public static PoiPropertySet createDocumentSummaryInformation() {
        return new PoiPropertySet(PropertySetFactory.newDocumentSummaryInformation());
    }

    @Override
    public boolean isDocumentSummaryInformation() {
        return propertySet.isDocumentSummaryInformation();
    }

    @Override
    public Object getProperty(int id) {
        return propertySet.getFirstSection().getProperty(id);
    }

    @Override
    public String getPropertyString(int id) {
        Object value = getProperty(id);
        // A null value stays null and never goes to POI; any other value becomes text through
        // HPSF's getPropertyStringValue.
        return value == null ? null : org.apache.poi.hpsf.PropertySet.getPropertyStringValue(value);
    }

    @Override
    public Integer getPropertyInt(int id) {
        Object value = getProperty(id);
        // Any Number is narrowed with intValue, so a Long 5 gives 5, while a String "5" gives
        // null.
        return value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : null;
    }

    @Override
    public Boolean getPropertyBoolean(int id) {
        Object value = getProperty(id);
        return value instanceof Boolean ? (Boolean) value : null;
    }

    @Override
    public Date getPropertyDate(int id) {
        Object value = getProperty(id);
        return value instanceof Date ? (Date) value : null;
    }

    @Override
    public void setProperty(int id, Object value) {
        propertySet.getFirstSection().setProperty(id, value);
    }
}
