/*
 * Reads one gradient stop element: start parses its pos attribute into a DrawingMLCTGradientStop
 * model, and the stop's color child is handled through a ColorChoiceHandler. For PICTURE imports
 * the finished color is converted and kept in a field so that toColorElement can pair it with the
 * position. Other imports store the color choice model on the stop instead.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.GradientColorElement;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

import org.xml.sax.Attributes;

public final class GradientStopHandler extends TagHandler{

    public GradientStopHandler(DrawingMLImportContext context) {
        super(context);
    }

    /**
     * Filled only in PICTURE imports when the color child ends; it stays null otherwise or if no
     * color child was seen.
     */
    private DrawingMLMSOColor color = null;
    private boolean colorChoiceAdded = false;

    /** {@inheritDoc} */
    @Override
    public final void start(String tag, Attributes atts) {
        super.start(tag, atts);
        //<xsd:element name="gs" type="CT_GradientStop" maxOccurs="unbounded"/>
        object = new DrawingMLCTGradientStop();
        String str = atts.getValue("pos");
        if(str != null){
            DrawingMLSTPositiveFixedPercentage pos;
            pos = DrawingMLSTPositiveFixedPercentage.parse(str);
            ((DrawingMLCTGradientStop)object).pos = pos;
        }
    }
    
    @Override
    public final void notifyElementEnd(String tag, TagHandler handler) {
        if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
            if (tag.equals("_EG_ColorChoice")) {
                // Converts the parsed color with toMSOColor so that it can go into a
                // GradientColorElement.
                color = ((ColorChoiceHandler) handler).color.toMSOColor();
            }
        } else {
            if (tag.equals("_EG_ColorChoice")) {
                ((DrawingMLCTGradientStop)object)._EG_ColorChoice =
                        (DrawingMLEGColorChoice) handler.getObject();
            }
        }
    }

    
    @Override
    public final TagHandler getNewHandler(String tag) {
        
        // Only the first color child recognized by a ColorChoiceHandler is handled. The helper is
        // started under _EG_ColorChoice, the name notifyElementEnd checks, and later color
        // children get null.
        if(!colorChoiceAdded) {
            ColorChoiceHandler handler = new ColorChoiceHandler(getContext());
            TagHandler h = handler.getHandler(tag);
            if (h != null) {
                handler.setParent(this);
                handler.start("_EG_ColorChoice", null);
                colorChoiceAdded = true;
                return h;
            }
        }
        
        return null;
    }

    /**
     * Combines the stored color with the stop position expressed as a ratio; call it after the
     * element has ended so that the color has been set.
     */
    public final GradientColorElement toColorElement() {
        return new GradientColorElement(color, ((DrawingMLCTGradientStop)object).getPos().value.toRatio());
    }
}
