/*
 * Reads a shape's properties and converts them, as they arrive, into a PictureShapeContext.
 * getNewHandler picks a handler for each child element, and guard flags let only the first
 * transform, geometry, fill, line and effect list through; scene3d, sp3d and extLst get a new
 * handler each time. notifyElementEnd then turns each finished child into shapeContext state. The
 * transform and effects are merged in, the fill becomes a FillFormatContext, and a preset's avLst
 * becomes scaled adjust values through toAdjustValues.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.AutoShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ConstantOperand;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormula;
import com.tf.drawing.openxml.drawingml.defaultImpl.GuideEntry;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.PictureShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScene3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShape3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShapeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTransform2D;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * spPr, grpSpPr (CT_ShapeProperties): the transform, the preset or custom geometry, the fill, the
 * line and the effects of a shape, gathered in {@link #shapeContext}. Each child is read once.
 */
public class ShapePropertiesHandler extends TagHandler {

    /**
     * Filled piece by piece as children end. The transform, custom geometry and effects are merged
     * in through applyShapeProperties, while the fill, line, blip and 3D fields are assigned
     * directly.
     */
    public PictureShapeContext shapeContext = new PictureShapeContext();

    /**
     * There is one flag per child group: geometryAdded covers prstGeom and custGeom together, and
     * fillAdded covers all five fill kinds, so only the first element of each group gets a
     * handler.
     */
    private boolean xfrmAdded = false;
    private boolean geometryAdded = false;
    private boolean fillAdded = false;
    private boolean lnAdded = false;
    private boolean effectAdded = false;

    public ShapePropertiesHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        object = new DrawingMLCTShapeProperties();
    }

    @Override
    public TagHandler getNewHandler(String name) {
        TagHandler h = null;
        if (name.equals("xfrm")) {
            if (!xfrmAdded) {
                xfrmAdded = true;
                h = new Transform2DHandler(getContext());
            }
        } else if (name.equals("prstGeom") || name.equals("custGeom")) {
            if (!geometryAdded) {
                geometryAdded = true;
                // The cast gives the conditional expression the common type TagHandler.
                h = name.equals("prstGeom") ? (TagHandler) new PresetGeometryHandler(getContext())
                        : new CustomGeometryHandler(getContext());
            }
        } else if (name.equals("noFill") || name.equals("solidFill") || name.equals("gradFill")
                || name.equals("pattFill") || name.equals("blipFill")) {
            if (!fillAdded) {
                fillAdded = true;
                if (name.equals("noFill")) {
                    h = new NoFillHandler(getContext());
                } else if (name.equals("solidFill")) {
                    h = new SolidFillHandler(getContext());
                } else if (name.equals("gradFill")) {
                    h = new GradientFillHandler(getContext());
                } else if (name.equals("pattFill")) {
                    h = new PatternFillHandler(getContext());
                } else {
                    h = new BlipFillHandler(getContext());
                }
            }
        } else if (name.equals("ln")) {
            if (!lnAdded) {
                lnAdded = true;
                h = new LinePropertiesHandler(getContext());
            }
        } else if (name.equals("effectLst")) {
            if (!effectAdded) {
                effectAdded = true;
                h = new EffectListHandler(getContext());
            }
        } else if (name.equals("scene3d")) {
            h = new Scene3DHandler(getContext());
        } else if (name.equals("sp3d")) {
            h = new Shape3DHandler(getContext());
        } else if (name.equals("extLst")) {
            h = new ExtListHandler(getContext());
        }
        // A repeated guarded element leaves h null, so null is returned and the element gets no
        // handler.
        if (h != null) {
            h.setParent(this);
        }
        return h;
    }

    @Override
    public void notifyElementEnd(String name, TagHandler child) {
        DrawingMLCTShapeProperties spPr = (DrawingMLCTShapeProperties) object;
        if (child instanceof Transform2DHandler) {
            spPr.xfrm = (DrawingMLCTTransform2D) child.getObject();
            // The transform is kept both as the model and as a picture context; floatBounds is
            // copied from bounds before the merge.
            PictureShapeContext xfrm = ((Transform2DHandler) child).toPictureContext();
            xfrm.floatBounds = xfrm.bounds;
            shapeContext.applyShapeProperties(xfrm);
            // A rotation is also written to the model's shape, which is read with getShape and
            // stored back with setShape.
            if (xfrm.rotation != null) {
                AutoShape shape = spPr.getShape();
                shape.setRotation(xfrm.rotation.doubleValue());
                spPr.setShape(shape);
            }
        } else if (child instanceof PresetGeometryHandler) {
            // Geometry is applied only when the preset handler produced a preset context;
            // otherwise shapeType and adjustValues keep their earlier values.
            if (((PresetGeometryHandler) child).presetContext != null) {
                shapeContext.shapeType = ((PresetGeometryHandler) child).presetContext.shapeType;
                shapeContext.adjustValues = toAdjustValues(((PresetGeometryHandler) child).avList);
            }
        } else if (child instanceof CustomGeometryHandler) {
            // Custom geometry is merged into shapeContext only for picture imports; for other
            // import types it is not applied here.
            if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
                shapeContext.applyShapeProperties(((CustomGeometryHandler) child).buildShapeContext());
            }
        } else if (child instanceof NoFillHandler) {
            FillFormatContext fill = new FillFormatContext();
            fill.noFill = true;
            shapeContext.fillContext = fill;
        } else if (child instanceof SolidFillHandler) {
            SolidFillHandler solid = (SolidFillHandler) child;
            FillFormatContext fill = new FillFormatContext();
            // A solid fill is fill type 0, and its alpha is the color's alpha divided by 255, so
            // an alpha of 128 gives about 0.502.
            fill.fillType = 0;
            fill.fillColor = solid.colorContext.getColor();
            fill.alpha = solid.colorContext.getAlpha() / 255.0;
            shapeContext.fillContext = fill;
        } else if (child instanceof GradientFillHandler) {
            // Gradient, pattern and blip fills supply fill contexts their handlers have already
            // built, and a blip fill also supplies the picture's blip information.
            shapeContext.fillContext = ((GradientFillHandler) child).fillFormat;
        } else if (child instanceof PatternFillHandler) {
            shapeContext.fillContext = ((PatternFillHandler) child).fillContext;
        } else if (child instanceof BlipFillHandler) {
            shapeContext.fillContext = ((BlipFillHandler) child).fillFormatContext;
            shapeContext.blipInfo = ((BlipFillHandler) child).blipFormatContext;
        } else if (child instanceof LinePropertiesHandler) {
            shapeContext.lineContext = ((LinePropertiesHandler) child).lineFormat;
        } else if (child instanceof Scene3DHandler) {
            shapeContext.scene3d = (DrawingMLCTScene3D) child.getObject();
        } else if (child instanceof Shape3DHandler) {
            shapeContext.shape3d = (DrawingMLCTShape3D) child.getObject();
        } else if (child instanceof EffectListHandler) {
            // Effects are merged in rather than assigned, as the transform is.
            shapeContext.applyShapeProperties(((EffectListHandler) child).shapeContext);
        }
    }

    /**
     * The adjust values of a preset's avLst ("adj" or "adjN" = "val n" in 100000ths), in the
     * 21600 units of the shape's adjust values; null when there are none.
     */
    private static Integer[] toAdjustValues(java.util.Collection guides) {
        if (guides == null || guides.isEmpty()) {
            return null;
        }
        // The array has one slot per adjust key; any key with no matching guide stays null.
        Integer[] values = new Integer[AutoShape.ADJUST_KEYS.length];
        for (Object o : guides) {
            GuideEntry guide = (GuideEntry) o;
            // A guide is skipped if it is not named adj…, is not a val formula, or has a first
            // argument that is not a constant.
            if (guide.name == null || !guide.name.startsWith("adj") || guide.formula.type != DrawingMLFormula.Type.VAL
                    || guide.formula.arguments.isEmpty() || !(guide.formula.arguments.get(0) instanceof ConstantOperand)) {
                continue;
            }
            int index;
            try {
                // adj maps to slot 0 and adjN to slot N-1, so adj and adj1 both land in slot 0 and
                // the later one overwrites the earlier; a non-numeric suffix, as in adjX, is
                // skipped.
                index = guide.name.length() == 3 ? 0 : Integer.parseInt(guide.name.substring(3)) - 1;
            } catch (NumberFormatException e) {
                continue;
            }
            // An index outside the array, as from adj0 or a number past the key count, is dropped
            // instead of throwing.
            if (index >= 0 && index < values.length) {
                double v = ((ConstantOperand) guide.formula.arguments.get(0)).value;
                // Converts 100000ths to 21600ths with rounding, so val 50000 gives 50000 * 21600 /
                // 100000 = 10800.
                values[index] = Integer.valueOf((int) Math.round(v * 21600.0 / 100000.0));
            }
        }
        return values;
    }
}
