/*
 * Reads a preset line dash name into a DrawingMLCTPresetLineDashProperties and, in PICTURE mode,
 * turns it into a numeric dashStyle on a new LineFormatContext. There are no child handlers; all
 * the work happens in start.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetLineDashProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

public final class PresetLineDashHandler extends TagHandler {
    LineFormatContext lineFormatContext = null;

    public PresetLineDashHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String uri, Attributes attrs) {
        super.start(uri, attrs);
        object = new DrawingMLCTPresetLineDashProperties();
        if (attrs.getValue("val") != null) {
            final String value = attrs.getValue("val");
            ((DrawingMLCTPresetLineDashProperties) object).val = value;
        }

        if (getContext().type == com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type.PICTURE) {
            lineFormatContext = new LineFormatContext();
            // The name is read back from the model, so it is null when val was absent, and
            // dashStyle is then not assigned.
            final String value = ((DrawingMLCTPresetLineDashProperties) object).getVal();
            if (value != null) {
                // Eleven names map in order to 0 through 10: solid is 0 and the four sys styles
                // are 1 to 4, then dot, dash, lgDash, dashDot, lgDashDot and lgDashDotDot are 5 to
                // 10, so "lgDash" gives 7. A name not in this list leaves dashStyle at
                // LineFormatContext's initial value.
                if ("solid".equals(value)) {
                    lineFormatContext.dashStyle = 0;
                } else if ("sysDash".equals(value)) {
                    lineFormatContext.dashStyle = 1;
                } else if ("sysDot".equals(value)) {
                    lineFormatContext.dashStyle = 2;
                } else if ("sysDashDot".equals(value)) {
                    lineFormatContext.dashStyle = 3;
                } else if ("sysDashDotDot".equals(value)) {
                    lineFormatContext.dashStyle = 4;
                } else if ("dot".equals(value)) {
                    lineFormatContext.dashStyle = 5;
                } else if ("dash".equals(value)) {
                    lineFormatContext.dashStyle = 6;
                } else if ("lgDash".equals(value)) {
                    lineFormatContext.dashStyle = 7;
                } else if ("dashDot".equals(value)) {
                    lineFormatContext.dashStyle = 8;
                } else if ("lgDashDot".equals(value)) {
                    lineFormatContext.dashStyle = 9;
                } else if ("lgDashDotDot".equals(value)) {
                    lineFormatContext.dashStyle = 10;
                }
            }
        }
    }
}
