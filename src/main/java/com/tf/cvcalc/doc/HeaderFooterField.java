/*
 * Represents one header or footer field and turns it into display text. A String value is shown as
 * is. A Byte constant selects generated text: a page placeholder, the current date or time in
 * short style, the document's file name, or the selected sheet's name. clone copies the field with
 * a new String or Byte of the same value.
 */
package com.tf.cvcalc.doc;

import com.tf.common.framework.context.DocumentContext;
import com.tf.common.i18n.LocaleUtil;
import java.text.DateFormat;
import java.util.Date;

/**
 * This class represents field in header/footer (e.g., "Date" field, "Time" field)
 * 
 */
public final class HeaderFooterField
    implements Cloneable
{
    //
    // Public Static Final
    //

    public static final Byte one = (byte) 0;
    /**
     * toText compares these constants with equals, so any Byte of the same value matches, not only
     * these instances.
     */
    public static final Byte conditional = (byte) 1;
    public static final Byte date = (byte) 2;
    public static final Byte time = (byte) 3;
    public static final Byte fileName = (byte) 4;
    public static final Byte sheetName = (byte) 5;
    public static final Byte pageCount = (byte) 6;
    public static final Byte pageNumber = (byte) 7;

    //
    // Public Member
    //

    public Object value;
    /**
     * toText doesn't read kind; it decides on value alone.
     */
    public short kind;

    //
    // Public Constructor
    //

    public HeaderFooterField(short kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    //
    // Public Static Method
    //

    public static String toText(CVDocument book, HeaderFooterField object,
                                boolean isFirst) {
        Object value = object.value;
        String text;
        if (value instanceof String) {
            text = (String) value;
        } else if (value.equals(one)) {
            text = "1"; //$NON-NLS-1$
        } else if (value.equals(conditional)) {
            // isFirst selects "1" instead of the "?" placeholder.
            if (isFirst) {
                text = "1"; //$NON-NLS-1$
            } else {
                text = "?"; //$NON-NLS-1$
            }
        } else if (value.equals(date)) {
            // Style 3 is DateFormat.SHORT, formatted in the application locale at call time, so
            // the text changes each time the field is rendered.
            DateFormat df = DateFormat
                .getDateInstance(3, LocaleUtil.getLocale());
            text = df.format(new Date());
        } else if (value.equals(time)) {
            DateFormat df = DateFormat
                .getTimeInstance(3, LocaleUtil.getLocale());
            text = df.format(new Date());
        } else if (value.equals(fileName)) {
            text = DocumentContext.getContext(book).getFilePath();
            if (text == null) {
                text = "";
            }
            // Keeps only the part after the last backslash or slash, so "dir/a.xls" gives "a.xls";
            // a null path becomes empty text.
            int si = Math.max(text.lastIndexOf("\\"), text.lastIndexOf("/")); //$NON-NLS-1$ //$NON-NLS-2$
            if (si != -1) {
                text = text.substring(si + 1);
            }
        } else {
            // sheet name
            CVSheet sheet = book.getSheet2(book.getSelectedIndex());
            text = sheet.name;
        }

        return text;
    }

    //
    // Overriden Method
    //

    @Override
    public final Object clone() {
        HeaderFooterField clone = null;
        try {
            clone = (HeaderFooterField) super.clone();
        }
        catch (CloneNotSupportedException clonenotsupportedexception) {
        }

        // A value of any other type stays shared with the original through the shallow copy made
        // by super.clone.
        if (value instanceof String) {
            clone.value = new String(value.toString());
        } else if (value instanceof Byte) {
            clone.value = new Byte((Byte) value);
        }
        return clone;
    }
}
