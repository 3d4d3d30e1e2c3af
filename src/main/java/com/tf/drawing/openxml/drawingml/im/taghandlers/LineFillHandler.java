/*
 * Handles the line-fill choice group by accepting exactly one of noFill, solidFill, gradFill or
 * pattFill. start creates the line-fill properties model and, in PICTURE contexts, a
 * LineFormatContext. When the chosen child ends, notifyElementEnd either turns that child
 * handler's state into stroke settings on lineFormat (PICTURE) or stores the child's model object
 * through the matching setter. Every end notification is then passed to the superclass.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.GradientColorElement;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNoFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPatternFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineFillProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.TagHandlerBase;

import java.util.List;

import org.xml.sax.Attributes;

public final class LineFillHandler extends TagHandlerBase
{
    /**
     * Created only for PICTURE contexts and written by notifyElementEnd's PICTURE branch.
     */
    LineFormatContext lineFormat = null;
    /**
     * Set by the first recognised fill child, which makes the four fills mutually exclusive: any
     * later child of this element gets no handler.
     */
    private boolean hasChild = false;

    public LineFillHandler(DrawingMLImportContext context)
    {
        super(context);
    }

    @Override
    public final void start(String localName, Attributes attributes) {
        super.start(localName, attributes);
        object = new DrawingMLEGLineFillProperties();
        if(getContext().type == Type.PICTURE){
            lineFormat = new LineFormatContext();
        }
    }

    @Override
    public final TagHandler getNewHandler(String localName)
    {
        if (!hasChild) {
            if (localName.equals("noFill")) {
                NoFillHandler h = new NoFillHandler(getContext());
                h.setParent(this);
                hasChild = true;
                return h;

            } else if (localName.equals("solidFill")) {
                SolidFillHandler h = new SolidFillHandler(getContext());
                h.setParent(this);
                hasChild = true;
                return h;

            } else if (localName.equals("gradFill")) {
                GradientFillHandler h = new GradientFillHandler(getContext());
                h.setParent(this);
                hasChild = true;
                return h;

            } else if (localName.equals("pattFill")) {
                PatternFillHandler h = new PatternFillHandler(getContext());
                h.setParent(this);
                hasChild = true;
                return h;
                
            }
        }

        // Reached for unknown names and for every child after the first fill.
        return null;
    }

    @Override
    public final void notifyElementEnd(String localName, TagHandler child) {
        if(getContext().type == Type.PICTURE){
            if(localName.equals("noFill")){
                lineFormat.noStroke = true;
            } else if(localName.equals("solidFill")){
                SolidFillHandler solid = (SolidFillHandler)child;
                lineFormat.color = solid.colorContext.getColor();
                // The literal 255. forces floating-point division, so an alpha of 255 gives 1.0
                // and 128 gives about 0.502 instead of truncating.
                lineFormat.alpha = solid.colorContext.getAlpha()/255.;
            } else if(localName.equals("gradFill")){
                GradientFillHandler fill = (GradientFillHandler)child;
                FillFormatContext fillFormat = fill.fillFormat;
                List<GradientColorElement> gradClrs = fillFormat.gradClrs;
                // With two or more stops, the first stop's colour becomes the line colour and the
                // full list is kept; with a null list or a single stop, only the fill's plain
                // colour is used and lineFormat.gradClrs is not set.
                if(gradClrs != null && gradClrs.size() > 1){
                    GradientColorElement colorEle = gradClrs.get(0);
                    lineFormat.color = new DrawingMLMSOColor(colorEle.color);
                    lineFormat.gradClrs = gradClrs;
                } else{
                    lineFormat.color = fill.fillFormat.fillColor;
                }
                // The gradient geometry is copied whichever colour branch was taken.
                lineFormat.gradientAngle = fillFormat.gradientAngle;
                lineFormat.gradientScaled = fillFormat.gradientScaled;
                lineFormat.gradientPath = fillFormat.gradientPath;
                lineFormat.gradientFillToRect = fillFormat.gradientFillToRect;
                lineFormat.tileRect = fillFormat.tileRect;
                lineFormat.flipMode = fillFormat.flipMode;
                lineFormat.rotWithShape = fillFormat.rotWithShape;
            } else if(localName.equals("pattFill")) {
                FillFormatContext fillCtx = ((PatternFillHandler)child).fillContext;
                lineFormat.color = fillCtx.fillColor;
                lineFormat.secondColor = fillCtx.secondColor;
                
                Integer imageIndex = fillCtx.imageIndex;
                // When the pattern fill gives no image index, the resolver is asked for the image
                // of a fixed pattern index, 10.
                if(imageIndex == null){
                    imageIndex = getContext().imageIndexResolver.getImageIndexFromPatternIndex(10);
                }                
                lineFormat.patternIndex = imageIndex;
            }
        } else{
            if (localName.equals("noFill")) {
                ((DrawingMLEGLineFillProperties)object).setNoFill(new DrawingMLCTNoFillProperties());
    
            } else if (localName.equals("solidFill")) {
                ((DrawingMLEGLineFillProperties)object).setSolidFill((DrawingMLCTSolidColorFillProperties)child.getObject());
    
            } else if (localName.equals("gradFill")) {
                ((DrawingMLEGLineFillProperties)object).setGradFill((DrawingMLCTGradientFillProperties)child.getObject());
    
            } else if (localName.equals("pattFill")) {
                ((DrawingMLEGLineFillProperties)object).setPattFill((DrawingMLCTPatternFillProperties)child.getObject());
                
            }
        }

        // Called after both branches, so the base handling runs for every child that ends.
        super.notifyElementEnd(localName, child);
    }

}
