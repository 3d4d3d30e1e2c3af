/*
 * Reads an effect list into the model and, alongside it, into a PictureShapeContext. start creates
 * the list, and getNewHandler gives handlers only for glow, innerShdw and outerShdw.
 * notifyElementEnd copies each child's model object into the list and its format context into
 * shapeContext. Other effects get no handler, so they appear in neither result.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.PictureShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGlowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTInnerShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOuterShadowEffect;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * effectLst (CT_EffectList): the glow, inner and outer shadow of a shape, in the model and, for
 * picture imports, in {@link #shapeContext}. Other effects are not read.
 */
public final class EffectListHandler extends TagHandler {

    /**
     * Filled for every import type, since this handler never checks the context type.
     */
    public PictureShapeContext shapeContext = new PictureShapeContext();

    public EffectListHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        object = new DrawingMLCTEffectList();
    }

    @Override
    public final TagHandler getNewHandler(String name) {
        TagHandler h = null;
        if (name.equals("glow")) {
            h = new GlowEffectHandler(getContext());
        } else if (name.equals("innerShdw")) {
            h = new InnerShadowHandler(getContext());
        } else if (name.equals("outerShdw")) {
            h = new OuterShadowHandler(getContext());
        }
        if (h != null) {
            h.setParent(this);
        }
        return h;
    }

    /**
     * Dispatch is by handler type, so the element name is not checked again here.
     */
    @Override
    public final void notifyElementEnd(String name, TagHandler child) {
        DrawingMLCTEffectList list = (DrawingMLCTEffectList) object;
        // A repeated effect of the same kind replaces the earlier one in both the list and
        // shapeContext.
        if (child instanceof GlowEffectHandler) {
            list.glow = (DrawingMLCTGlowEffect) child.getObject();
            shapeContext.glowContext = ((GlowEffectHandler) child).glowContext;
        } else if (child instanceof InnerShadowHandler) {
            list.innerShdw = (DrawingMLCTInnerShadowEffect) child.getObject();
            // Each context is taken by reference from the finished child handler.
            shapeContext.innerShadowContext = ((InnerShadowHandler) child).innerShadowFormat;
        } else if (child instanceof OuterShadowHandler) {
            list.outerShdw = (DrawingMLCTOuterShadowEffect) child.getObject();
            shapeContext.shadowContext = ((OuterShadowHandler) child).shadowContext;
        }
    }
}
