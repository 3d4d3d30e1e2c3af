package com.tf.thinkdroid.pdf.cpdf;

import com.tf.thinkdroid.pdf.pdf.PDFArray;
import com.tf.thinkdroid.pdf.pdf.PDFRef;
import com.tf.thinkdroid.pdf.pdf.PDFString;

/**
 * The PdfField subclass for choice fields (combo boxes and list boxes).
 */
class PdfFieldCh extends PdfField
{
    PdfFieldCh(PDFRef ref, int widgetCount, PdfField parent)
    {
        super(ref, widgetCount, parent);
    }

    public boolean hasDropDown()
    {
        // 131072 is the combo flag; false means a list box.
        return this.getType() == 3 && this.flagIsSet(131072);
    }

    public boolean isMultiSelect()
    {
        return flagIsSet(2097152);
    }

    /**
     * Override PdfField.parseDictionaryValue for multiselect list boxes.
     */
    FieldValue parseDictionaryValue(Object value)
    {
        FieldValue fval;
        if (value instanceof PDFArray)
        {
            PDFArray arr = (PDFArray)value;
            String[] texts = new String[arr.getLength()];
            for (int i = 0; i < texts.length; i++)
            {
                Object secVal = arr.get(i);
                if (secVal instanceof String)
                    texts[i] = (String)arr.get(i);

                else if (secVal instanceof PDFString)
                    texts[i] = ((PDFString)secVal).getString();
            }
            fval = new FieldValue(texts);
        }
        else
            fval = super.parseDictionaryValue(value);

        return fval;
    }

    /**
     * Parse the array of options for a choice field. Each entry is either
     * the option string or a two element array, of which the second
     * element is used.
     */
    String[] parseOptArray(PDFArray array)
    {
        String[] opt = null;
        if ((array != null) && (array.getLength() != 0))
        {
            opt = new String[array.getLength()];
            for (int i = 0; i < array.getLength(); i++)
            {
                Object obj = array.get(i);
                if (obj instanceof PDFString)
                    opt[i] = ((PDFString)obj).getString();
                else if (obj instanceof PDFArray)
                    opt[i] = ((PDFString)((PDFArray)obj).get(1)).getString();
            }
        }

        // Returns null, not an empty array, for a null or empty option array.
        return opt;
    }
}
