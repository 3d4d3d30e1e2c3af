/*
 * Reads an inner shadow effect element into a DrawingMLCTInnerShadowEffect model, parsing its
 * blurRad, dist and dir attributes in start. For PICTURE imports the same values are copied into
 * an InnerShadowFormatContext. The single color child, handled through a ColorChoiceHandler, then
 * supplies the shadow color and alpha when it ends. Other imports only attach the color choice
 * model to the effect.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.InnerShadowFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTInnerShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

import org.xml.sax.Attributes;

public final class InnerShadowHandler extends TagHandler {

    public InnerShadowHandler(DrawingMLImportContext context) {
        super(context);
    }

    /**
     * Built in start only for PICTURE imports; the end of the color child fills in its color and
     * alpha.
     */
    InnerShadowFormatContext innerShadowFormat = null;
    private boolean colorChoiceAdded = false;

    @Override
    public final void start(String tag, Attributes atts) {
        super.start(tag, atts);

        object = new DrawingMLCTInnerShadowEffect();
        
        //blurRad type="ST_PositiveCoordinate"
        String str = atts.getValue("blurRad");
        // Each of the three attributes is optional; an absent one leaves its model field unset,
        // and the picture copy below then skips it.
        if (str != null) {
            DrawingMLSTPositiveCoordinate value = DrawingMLSTPositiveCoordinate.parse(str);
            ((DrawingMLCTInnerShadowEffect)object).blurRad = value;
        }
        
        //dist type="ST_PositiveCoordinate"
        str = atts.getValue("dist");
        if (str != null) {
            DrawingMLSTPositiveCoordinate value = DrawingMLSTPositiveCoordinate.parse(str);
            ((DrawingMLCTInnerShadowEffect)object).dist = value;
        }
        
        //dir type="ST_PositiveFixedAngle"
        str = atts.getValue("dir");
        if (str != null) {
            DrawingMLSTPositiveFixedAngle value = DrawingMLSTPositiveFixedAngle.parse(str);
            ((DrawingMLCTInnerShadowEffect)object).dir = value;
        }
        
        // Copies parsed values into the picture format only where they were present, so absent
        // attributes leave the values the new InnerShadowFormatContext starts with.
        if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
            innerShadowFormat = new InnerShadowFormatContext();
            if (((DrawingMLCTInnerShadowEffect) object).getBlurRad() != null)
                innerShadowFormat.radius = ((DrawingMLCTInnerShadowEffect) object).getBlurRad().value;
            if (((DrawingMLCTInnerShadowEffect) object).getDir() != null)
                innerShadowFormat.dir = ((DrawingMLCTInnerShadowEffect) object).getDir().value.value;
            if (((DrawingMLCTInnerShadowEffect) object).getDist() != null)
                innerShadowFormat.dist = ((DrawingMLCTInnerShadowEffect) object).getDist().value;
        }
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    public final void notifyElementEnd(String tag, TagHandler handler) {
        if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
            if (tag.equals("_EG_ColorChoice")) {
                final ColorChoiceHandler h = (ColorChoiceHandler) handler;
                innerShadowFormat.innerShadowColor = h.color.getColor();
                // Divides the alpha by 255.0 to get a fraction; for example, 255 gives 1.0 and 128
                // gives about 0.502.
                innerShadowFormat.alpha = h.color.getAlpha() / 255.0;
            }
        } else {
            if (tag.equals("_EG_ColorChoice")) {
                ((DrawingMLCTInnerShadowEffect)object)._EG_ColorChoice =
                        (DrawingMLEGColorChoice) handler.getObject();
            }
        }
    }

    @Override
    public final TagHandler getNewHandler(String tag) {
        
        // Accepts only the first color child recognized by a ColorChoiceHandler. The helper is
        // parented here and started under _EG_ColorChoice so notifyElementEnd can identify it, and
        // the child handler it found is returned.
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
        
        // Any other tag, or a second color child, gets no handler.
        return null;
    }
}
