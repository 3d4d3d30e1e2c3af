/*
 * Records, as public fields, which header and footer parts a slide shows, the date format id, and
 * the user date, header and footer texts; clone gives a field-by-field copy.
 */
package com.tf.show.doc;

import java.io.Serializable;

/**
 * Which header and footer items a slide shows, and their texts.
 */
public class ShowHeaderFooter implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public boolean dateVisible;
    public boolean todayDateVisible;
    public boolean userDateVisible;
    public boolean slideNumberVisible;
    public boolean headerVisible;
    public boolean footerVisible;
    public int dateFormatId;
    public String userDateText;
    public String headerText;
    public String footerText;

    @Override
    public Object clone() {
        try {
            // Cloneable is implemented, so this does not throw; the copy shares the same immutable
            // String objects.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
