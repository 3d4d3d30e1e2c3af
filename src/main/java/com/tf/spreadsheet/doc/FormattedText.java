package com.tf.spreadsheet.doc;

import com.tf.base.TFLog;
import com.tf.drawing.ClientTextbox;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.spreadsheet.filter.FormatMapper;

/**
 * 텍스트 상자의 문자열, 서식 런, 스타일, 색, 정렬과 표시 여부를 가지는 데이터 클래스.
 */
public final class FormattedText implements ClientTextbox, Cloneable {

///////////////////////////////////////////////////////////////////////////////////
//                                CONSTRUCT
///////////////////////////////////////////////////////////////////////////////////

    public FormattedText() {
    }

    /**
     * The runs array is kept by reference, not copied.
     */
    public FormattedText(String text, TextRun[] runs) {
        this.text = text;
        this.runs = runs;
    }

///////////////////////////////////////////////////////////////////////////////////
//                                 FIELDS
///////////////////////////////////////////////////////////////////////////////////
    public String text = "";
    public TextRun[] runs;
    public short style = 0;
    public int color = 0x800000; // horizontal alignment flag (left)
    public int alignment = 0;
    public boolean visible = true;

///////////////////////////////////////////////////////////////////////////////////
//                              PUBLIC METHODS
///////////////////////////////////////////////////////////////////////////////////

    public final short packFlags() {
        short flags = 0x0;
        // color holds the horizontal alignment flag (alignment the vertical one); its index is
        // shifted into the bits above bit 0.
        flags |= FormatMapper.horzAlignIndex(color) << 0x1; // Horz
        // alignment.
        flags |= FormatMapper.vertAlignIndex(alignment) << 0x4; // Vert
        // alignment.
        if (visible) {
            // Bit 0x200 follows visible.
            flags |= 0x200; // Auto text margins
        }
        return flags;
    }

    /**
     * 현재의 instance 복사본을 생성하여 리턴한다.
     */
    public Object clone() {
        FormattedText text = null;
        try {
            // Object.clone copies every field already, so the assignments after it only give text
            // a new String; runs stays shared.
            text = (FormattedText) super.clone();
            text.text = new String(this.text);
            text.runs = this.runs;
            text.style = this.style;
            text.color = this.color;
            text.alignment = this.alignment;
            text.visible = this.visible;
        } catch (CloneNotSupportedException ex) {
            // Not reached for a Cloneable class; if it were, null would be returned.
            TFLog.warn(TFLog.Category.CALC, ex.getMessage(), ex);
        }
        return text;
    }

    /**
     * 두 개의 객체를 비교해서 같으면 true, 아니면 false를 리턴한다.
     */
    public boolean equals(Object object) {
        boolean retValue = false;

        if (this == object) {
            retValue = true;
        } else if (object instanceof FormattedText) {
            FormattedText formattedText = (FormattedText) object;

            // Text is compared null-safely first; mismatched text gives false.
            if (((formattedText.text == null && text == null) || (formattedText.text != null && formattedText.text.equals(text)))) {
                if (formattedText.runs == null && runs == null) {
                    retValue = formattedText.visible == visible && formattedText.color == color
                            && formattedText.alignment == alignment && formattedText.style == style;
                } else if ((formattedText.runs != null && runs != null) && (formattedText.runs.length == runs.length)) {
                    for (int i = 0; i < runs.length; i++) {
                        if (!formattedText.runs[i].equals(runs[i])) {
                            // Returns false at the first differing run.
                            return retValue;
                        }
                    }

                    // Flags, color, alignment and style are compared here and also when both
                    // runs are null.
                    if (formattedText.visible == visible) {
                        if (formattedText.color == color) {
                            if (formattedText.alignment == alignment && formattedText.style == style) {
                                retValue = true;
                            }
                        }
                    }
                }
            }
        }
        return retValue;
    }
}
