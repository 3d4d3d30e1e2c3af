package com.tf.thinkdroid.pdf.cpdf;

import com.tf.thinkdroid.pdf.pdf.PDFRef;

/**
 * The basic PdfField subclass for buttons.
 */
public class PdfFieldBtn extends PdfField
{
    PdfFieldBtn(PDFRef ref, int widgetCount, PdfField parent)
    {
        super(ref, widgetCount, parent);
    }

    public FieldValue getValue()
    {
        return super.getValue();
    }

    public boolean isCheckBox()
    {
        // 65536 is the pushbutton flag and 32768 the radio flag; a checkbox has neither.
        return getType() == 1 && flagIsClear(65536) && flagIsClear(32768);
    }

    public boolean isPushButton()
    {
        // The pushbutton flag decides this no matter what the radio flag is.
        return getType() == 1 && flagIsSet(65536);
    }

    public boolean isRadioButton()
    {
        return getType() == 1 && flagIsClear(65536) && flagIsSet(32768);
    }

    /**
     * Applies only if a field type is radio button. If a flag radios in
     * unison is set, radios with same export values will have the same
     * appearance based on selection state.
     *
     * @return True if radios in unison.
     */
    public boolean isRadiosInUnison()
    {
        // The field type is not checked, so callers must check isRadioButton first.
        return flagIsSet(33554432);
    }
}
