/*
 * Builds the v:textbox child of a VML comment shape from the shape's client text box and
 * TextFormat. The constructor turns the horizontal alignment, the four insets and the text flow,
 * rotation, fit and direction properties into fields and a CSS-like style string. toVml then
 * writes the style, the inset list and an inner div carrying alignment and reading direction. With
 * no TextFormat the style stays empty and the insets stay at zero.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.IShape;
import com.tf.drawing.TextFormat;
import com.tf.drawing.ClientTextbox;
import com.tf.drawing.vml.model.VmlElement2;
import com.tf.spreadsheet.doc.FormattedText;
import com.tf.spreadsheet.filter.FormatMapper;
import com.tf.spreadsheet.doc.util.UnitConverter;

public class CommentTextBox implements VmlElement2 {

    // inset, in points
    private double inset_L;
    private double inset_T;
    private double inset_R;
    private double inset_B;
    /**
     * Accumulates semicolon-terminated CSS declarations, and toVml omits the style attribute while
     * it is empty.
     */
    private String style = "";

    private String div_style_textAlign; // horizontal alignment

    private String div_style_textDirection; // Indicate the reading order for
                                            // paragraphs in this node. Possible
                                            // values are rtl (right-to-left)
                                            // and
                                            // ltr (left-to-right).

    public CommentTextBox(final IShape shape) {
        setValue(shape);
    }

    private void setValue(IShape shape) {
        // div textAlign
        ClientTextbox ctb = shape.getClientTextbox();
        if (ctb != null) {
            FormattedText fText = (FormattedText) (Object) ctb;
            // Uses the same FormattedText field for horizontal alignment as ClientData, so both
            // elements report the same value.
            this.div_style_textAlign = XlsxWriteUtil.getHAlignStr(FormatMapper.horzAlignIndex(fText.color));
        }

        // inset
        TextFormat tf = shape.getTextFormat();
        if (tf != null) {
            // Insets are stored in twips and converted to points; the value is cast to short
            // first, so only its low 16 bits reach the conversion, and an undefined side stays at
            // 0.0.
            if (tf.isDefined(TextFormat.INSET_LEFT)) this.inset_L = UnitConverter.twipsToPoints((short) tf
                    .getIntProperty(TextFormat.INSET_LEFT));
            if (tf.isDefined(TextFormat.INSET_TOP)) this.inset_T = UnitConverter.twipsToPoints((short) tf
                    .getIntProperty(TextFormat.INSET_TOP));
            if (tf.isDefined(TextFormat.INSET_RIGHT)) this.inset_R = UnitConverter.twipsToPoints((short) tf
                    .getIntProperty(TextFormat.INSET_RIGHT));
            if (tf.isDefined(TextFormat.INSET_BOTTOM)) this.inset_B = UnitConverter.twipsToPoints((short) tf
                    .getIntProperty(TextFormat.INSET_BOTTOM));

            // style
            this.style = "";
            // A flow of 0 adds nothing; 1, 4 and 5 select a layout-flow keyword, and any other
            // nonzero value leaves the keyword empty but still adds the declaration.
            if (tf.getIntProperty(TextFormat.TEXT_FLOW) != 0) {
                this.style = "layout-flow:";
                switch (tf.getIntProperty(TextFormat.TEXT_FLOW)) {
                case 1:
                    this.style += "vertical-ideographic";
                    break;
                case 4:
                    this.style += "horizontal-ideographic";
                    break;
                case 5:
                    this.style += "vertical";
                    break;
                }
                this.style += ";";

                // The alternate flow is written unless it is 2; 0 and 1 name a direction, and
                // other values leave the keyword empty.
                if (tf.getIntProperty(TextFormat.LAYOUT_FLOW_ALT) != 2) {
                    this.style += "mso-layout-flow-alt:";
                    switch (tf.getIntProperty(TextFormat.LAYOUT_FLOW_ALT)) {
                    case 0:
                        this.style += "top-to-bottom";
                        break;
                    case 1:
                        this.style += "bottom-to-top";
                        break;
                    }
                    this.style += ";";
                }
            }

            // Rotation appends its own mso-layout-flow-alt declaration even if the text flow
            // branch already added one; 90 maps to top-to-bottom, 180 to bottom-to-top, and other
            // positive angles add the key with no value.
            double rotateDegree = tf.getDoubleProperty(TextFormat.TEXT_ROTATION);
            if (rotateDegree > 0.0) {
                this.style += "mso-layout-flow-alt:";
                if (rotateDegree == 90.0) {
                    this.style += "top-to-bottom";
                } else if (rotateDegree == 180.0) {
                    this.style += "bottom-to-top";
                }
                this.style += ";";
            }

            if (tf.getIntProperty(TextFormat.FIT_SHAPE_TO_TEXT) != 0) {
                this.style += "mso-fit-shape-to-text:t;";
            }

            // A direction of 2 adds the alternate auto declaration and then takes the default case
            // below, so the div still reads ltr.
            if (tf.getIntProperty(TextFormat.TEXT_DIRECTION) == 2) {
                this.style += "mso-direction-alt:auto;";
            }

            // TextDirection property
            switch (tf.getIntProperty(TextFormat.TEXT_DIRECTION)) {
            case 1:
                this.style += "direction:RTL;";
                this.div_style_textDirection = "rtl";
                break;
            default:
                this.div_style_textDirection = "ltr";
                break;
            }

        }
    }

    @Override
    public String toVml() {
        StringBuffer sb = new StringBuffer();
        sb.append("<v:textbox");
        if (!this.style.equals("")) sb.append(" style='" + this.style + "'");
        sb.append(" inset=\"");
        // Each side is written in points unless it equals the value compared against (0.1 for left
        // and right, 0.05 for top and bottom), in which case its slot is left empty, for example
        // ",,," when all four match.
        if (this.inset_L != 0.1) sb.append(this.inset_L + "pt");
        sb.append(",");
        if (this.inset_T != 0.05) sb.append(this.inset_T + "pt");
        sb.append(",");
        if (this.inset_R != 0.1) sb.append(this.inset_R + "pt");
        sb.append(",");
        if (this.inset_B != 0.05) sb.append(this.inset_B + "pt");
        sb.append("\"");
        sb.append(">\n");
        // div
        if (div_style_textAlign != null || div_style_textDirection != null) {
            sb.append("<div style=\"");
            if (div_style_textAlign != null) sb.append("text-align:" + div_style_textAlign);
            if (div_style_textDirection != null) sb.append(";direction:" + div_style_textDirection);
            sb.append("\"/>\n");
        }
        sb.append("</v:textbox>");
        if (sb.toString().equals("<v:textbox/>")) return null;
        return sb.toString();
    }

}
