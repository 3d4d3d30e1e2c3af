/*
 * Parses a glow effect element: its rad attribute at start and one color child handled through a
 * ColorChoiceHandler. In picture import the radius, color and alpha also go into a
 * GlowFormatContext; in other imports the color choice is stored on the DrawingMLCTGlowEffect
 * model.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.GlowFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGlowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

import org.xml.sax.Attributes;

/**
 * glow 효과 요소를 처리하는 핸들러.
 */
public final class GlowEffectHandler extends TagHandler {

    /**
     * Created only in picture import; null otherwise.
     */
    GlowFormatContext glowContext;

    private boolean colorChoiceHandled = false;

    public GlowEffectHandler(DrawingMLImportContext context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        this.object = new DrawingMLCTGlowEffect();

        String rad = attributes.getValue("rad");
        if (rad != null) {
            ((DrawingMLCTGlowEffect)this.object).rad = DrawingMLSTPositiveCoordinate.parse(rad);
        }

        // A missing rad leaves the radius at the GlowFormatContext's default.
        if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
            this.glowContext = new GlowFormatContext();
            if( ((DrawingMLCTGlowEffect)object).getRad() != null ){
                glowContext.radius = ((DrawingMLCTGlowEffect)object).getRad().value;
            }
        }


    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void notifyElementEnd(String markerValue, TagHandler self) {

        if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
            if (markerValue.equals("_EG_ColorChoice")) {
                ColorChoiceHandler colorchoicehandler = (ColorChoiceHandler) self;
                glowContext.glowColor = colorchoicehandler.color.getColor();
                // Alpha is scaled to a fraction: 255 gives 1.0 and 128 gives about 0.502.
                glowContext.alpha = colorchoicehandler.color.getAlpha() / 255.0;
            }
        } else {
            if (markerValue.equals("_EG_ColorChoice")) {
                ((DrawingMLCTGlowEffect) this.object)._EG_ColorChoice = (DrawingMLEGColorChoice) self.getObject();
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final TagHandler getNewHandler(String markerValue) {
        TagHandler handler = null;
        // TODO : 색상을 지정하는것으로 가정한다. 현재는 색상을 하나만 받음
        if (!colorChoiceHandled) {
            // ColorChoiceHandler works as a probe. If it yields a handler for this element, the
            // probe becomes this handler's child and is started under the name _EG_ColorChoice
            // with null attributes, and the handler it returned is the one the SAX handler pushes.
            // A null answer discards the probe and leaves the flag unset, so a later child can
            // still be tried.
            TagHandler clrHandler = new ColorChoiceHandler(this.getContext());
            handler = clrHandler.getHandler(markerValue);
            if (handler != null) {
                clrHandler.setParent(this);
                clrHandler.start("_EG_ColorChoice", null);
                colorChoiceHandled = true;
            }
        }

        return handler;
    }
}
