/*
 * Converts DrawingML model objects into the drawing layer's fill values. Relative rectangles
 * become RatioBounds fractions, scRGB colors become a ColorSink, and a fill-properties choice is
 * unpacked into a FillFormatContext. applyFillProperties is the entry point: it checks which
 * concrete fill type the choice holds and writes only the matching fields into the given context.
 * Along the way it calls toTileRectBounds for gradient tile and fill-to rectangles, and
 * toColorFormat for gradient stops and duotone colors. The context is changed in place and
 * returned, so a caller can pass in a context that already holds defaults.
 */
package com.tf.drawing.openxml.drawingml.util;

import com.tf.drawing.GradientColorElement;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.color.operations.ColorSink;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLDefaults;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipSequenceChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDuotoneEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLinearShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNoFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPathShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTileInfoProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGShadeProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DrawingMLFillUtil
{
    /**
     * Model offsets are in thousandths of a percent, where 100000 is the full extent. Left and top
     * are measured from the near edge, while right and bottom are insets from the far edge, so
     * they are subtracted from 100000. An absent right or bottom leaves that edge at 1. Example:
     * l=10000 and r=20000 give left 0.1 and right (100000-20000)/100000 = 0.8.
     */
    public static RatioBounds toFillRectBounds(DrawingMLCTRelativeRect model)
    {
        final RatioBounds bounds = new RatioBounds();
        bounds.right = 1d;
        bounds.bottom = 1d;

        if (model.getLeft() != null)
            bounds.left = model.getLeft().value.intValue() / 100000d;
        if (model.getTop() != null)
            bounds.top = model.getTop().value.intValue() / 100000d;
        if (model.getRight() != null)
            bounds.right = (100000 - model.getRight().value.intValue()) / 100000d;
        if (model.getBottom() != null)
            bounds.bottom = (100000 - model.getBottom().value.intValue()) / 100000d;

        return bounds;
    }

    /**
     * @see {@link DrawingMLFillUtil#toFillRectBounds(DrawingMLCTRelativeRect)}
     */
    public static RatioBounds toTileRectBounds(DrawingMLCTRelativeRect model)
    {
        // Unlike toFillRectBounds, all four offsets are copied as plain fractions with no
        // inversion, and no default is set here for right or bottom. So r=20000 gives right 0.2,
        // and any absent side keeps whatever RatioBounds starts with.
        final RatioBounds bounds = new RatioBounds();

        if (model.getLeft() != null)
            bounds.left = model.getLeft().value.intValue() / 100000d;
        if (model.getTop() != null)
            bounds.top = model.getTop().value.intValue() / 100000d;
        if (model.getRight() != null)
            bounds.right = model.getRight().value.intValue() / 100000d;
        if (model.getBottom() != null)
            bounds.bottom = model.getBottom().value.intValue() / 100000d;

        return bounds;
    }

    public static ColorSink toScRgbColor(DrawingMLCTScRgbColor model)
    {
        // Each channel is set only when it is present; a missing channel keeps the ColorSink's own
        // initial value.
        final ColorSink sink = new ColorSink();
        if (model.r != null)
            sink.red = model.r.getFraction();
        if (model.g != null)
            sink.green = model.g.getFraction();
        if (model.b != null)
            sink.blue = model.b.getFraction();

        return sink;
    }

    public static FillFormatContext applyFillProperties(DrawingMLEGFillProperties model,
            FillFormatContext ctx)
    {
        // Exactly one branch runs, chosen by the runtime type of the choice. Any other type,
        // including null, falls through and returns ctx unchanged.
        final Object obj = model.getObject();
        if (obj instanceof DrawingMLCTNoFillProperties)
        {
            // Only the no-fill flag is set; fillType and the colors are left as the caller had
            // them.
            ctx.noFill = true;
        }
        else if (obj instanceof DrawingMLCTSolidColorFillProperties)
        {
            final DrawingMLCTSolidColorFillProperties fillProps = (DrawingMLCTSolidColorFillProperties)obj;
            ctx.fillType = 0;
            final ColorContext colorContext = DrawingMLDefaults.createColorContext(fillProps.getEGColorChoice());
            ctx.fillColor = colorContext.getColor();
            // Alpha comes back on a 0..255 scale and is stored as a 0..1 fraction, e.g. 128 / 255d
            // is about 0.502.
            ctx.alpha = colorContext.getAlpha() / 255d;
        }
        else if (obj instanceof DrawingMLCTGradientFillProperties)
        {
            ctx.fillType = 10;
            final DrawingMLCTGradientFillProperties grad = (DrawingMLCTGradientFillProperties)obj;
            ctx.rotWithShape = grad.getRotWithShape();
            ctx.flipMode = grad.getFlip();
            if (grad.getTileRect() != null)
            {
                ctx.tileRect = toTileRectBounds(grad.getTileRect());
            }
            if (grad.getGsLst() != null)
            {
                Iterator<DrawingMLCTGradientStop> itr = grad.getGsLst().iterateStops();
                // Stops are kept in the order the model iterates them, each paired with its
                // position fraction. When the stop list is absent, gradClrs is not touched.
                List<GradientColorElement> list = new ArrayList<GradientColorElement>();
                while (itr.hasNext())
                {
                    DrawingMLCTGradientStop stop = itr.next();
                    ColorContext colorContext = toColorFormat(stop.getEGColorChoice());
                    // getPos() is dereferenced without a check, so every stop must carry a
                    // position.
                    list.add(new GradientColorElement(colorContext.getGradientColor(), stop.getPos().value.getFraction()));
                }
                ctx.gradClrs = list;
            }
            if (grad.getEGShadeProperties() != null)
            {
                final DrawingMLEGShadeProperties shade = grad.getEGShadeProperties();
                // Only linear and path shading are read. The angle and the scaled flag are each
                // copied only when present.
                if (shade.getObject() instanceof DrawingMLCTLinearShadeProperties)
                {
                    final DrawingMLCTLinearShadeProperties linear = (DrawingMLCTLinearShadeProperties)shade.getObject();
                    if (linear.getAng() != null)
                    {
                        ctx.gradientAngle = linear.getAng().value.getDegrees();
                    }
                    if (linear.getScaled() != null)
                    {
                        ctx.gradientScaled = linear.getScaled();
                    }
                }
                else if (shade.getObject() instanceof DrawingMLCTPathShadeProperties)
                {
                    final DrawingMLCTPathShadeProperties shd = (DrawingMLCTPathShadeProperties)shade
                            .getObject();
                    // -1 marks an unset path, so in that case the context's existing gradientPath
                    // is kept.
                    if (shd.getPath() != -1)
                    {
                        ctx.gradientPath = shd.getPath();
                    }
                    if (shd.getFillToRect() != null)
                    {
                        ctx.gradientFillToRect = toTileRectBounds(shd.getFillToRect());
                    }
                }
            }
        }
        else if (obj instanceof DrawingMLCTBlipFillProperties)
        {
            final DrawingMLCTBlipFillProperties blipFill = (DrawingMLCTBlipFillProperties)obj;
            if (blipFill.getBlip() != null)
            {
                // This is set before the fill-mode check below, which may replace it with 2 for a
                // tiled picture.
                ctx.fillType = 3;
                final DrawingMLCTBlip blp = blipFill.getBlip();
                final Iterator<DrawingMLCTBlipSequenceChoice> itr = blp.iterateBlipSequenceChoices();

                while (itr.hasNext())
                {
                    final DrawingMLCTBlipSequenceChoice blipSeq = itr.next();

                    if (blipSeq.object instanceof DrawingMLCTDuotoneEffect)
                    {
                        ctx.isDuotoneEffect = true;

                        final Iterator<DrawingMLEGColorChoice> dItr = ((DrawingMLCTDuotoneEffect)blipSeq.object)
                                .iterateColorChoices();
                        // ix counts duotone colors: the first goes to secondColor and every later
                        // one overwrites fillColor, so with three or more colors the last one
                        // wins.
                        int ix = 0;
                        while (dItr.hasNext())
                        {
                            final DrawingMLEGColorChoice colorChoice = dItr.next();
                            final ColorContext colorContext = toColorFormat(colorChoice);
                            if (ix == 0)
                                ctx.secondColor = colorContext.getColor();
                            else
                                ctx.fillColor = colorContext.getColor();
                            ix++;
                        }
                    }

                }

                // -1 means there is no blip index, which leaves imageIndex as it was.
                if (blp.getBlipIndex() != -1)
                {
                    ctx.imageIndex = blp.getBlipIndex();
                }
            }

            // This check runs even when no blip is present, so a tile-mode picture fill without a
            // blip still gets fillType 2. Any other mode keeps the earlier fillType.
            if (blipFill.getEGFillModeProperties() != null)
            {
                if (blipFill.getEGFillModeProperties().getObject() instanceof DrawingMLCTTileInfoProperties)
                {
                    ctx.fillType = 2;
                }
            }
        }
        return ctx;
    }

    public static ColorContext toColorFormat(DrawingMLEGColorChoice choice)
    {
        // Delegates to DrawingMLDefaults.createColorContext, the same call the solid-fill branch
        // makes directly.
        return DrawingMLDefaults.createColorContext(choice);
    }
}
