package com.tf.show.util;

import com.tf.drawing.ShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;

/**
 * Finds the master a slide, layout or master takes its styles and theme from.
 */
public final class MasterLookupUtil {

    private MasterLookupUtil() {
    }

    /**
     * A master gives itself, a layout its master, a slide the master of its layout (or the
     * master it follows directly).
     */
    public static Master findMaster(ShowDoc doc, Slide slide) {
        if (slide == null || doc == null) {
            return null;
        }
        if (slide.isMaster()) {
            return (Master) slide;
        }
        if (slide.isLayout()) {
            return doc.getMasterOf((Layout) slide);
        }
        Slide parent = doc.getParentOf(slide);
        if (parent == null) {
            return null;
        }
        return parent.isMaster() ? (Master) parent : doc.getMasterOf((Layout) parent);
    }

    public static Master getMaster(ShowDoc doc, Slide slide) {
        return findMaster(doc, slide);
    }

    public static Master getMaster(ShowDoc doc, ShapeContext context) {
        return context instanceof Slide ? findMaster(doc, (Slide) context) : null;
    }

    /**
     * The fill style of the slide's theme that a fill reference (a:fillRef idx) names, or null when
     * the slide has no theme.
     */
    public static FillFormatContext getFillContext(ShowDoc doc, Slide slide, Integer index) {
        Master master = findMaster(doc, slide);
        DrawingMLFormatContext theme = master != null ? doc.getTheme(master.resolveThemeKey()) : null;
        return theme != null ? theme.getFillFormat(index.intValue()) : null;
    }

    /** A name for a new theme of the document: "Theme" and the number after its themes. */
    public static String generateName(ShowDoc doc) {
        return "Theme " + (doc.getThemes().size() + 1);
    }

    public static FillFormatContext getFillFormatContext(ShowDoc doc, Slide slide, int index) {

        return getFillContext(doc, slide, Integer.valueOf(index));
    }

    /**
     * The format a style reference of the shape (p:style's fillRef, lnRef, effectRef or a
     * background fill reference) names in the theme of the shape's slide, in the reference's
     * colour: a fill (or, with blip, the picture of a picture fill), a line or an outer shadow;
     * null when the shape has no such reference, no slide or no theme.
     */
    public static com.tf.drawing.Format createStyleFormat(com.tf.show.doc.drawingmodel.ShowAutoShape shape,
            com.tf.drawing.StyleType type, boolean blip) {
        com.tf.drawing.StyleRef ref = shape.getStyleRef(type);
        Slide slide = BoundsUtil.getOwningSlide(shape);
        Master master = ref != null && slide != null ? findMaster(slide.doc, slide) : null;
        DrawingMLFormatContext theme = master != null ? slide.doc.getTheme(master.resolveThemeKey()) : null;
        if (theme == null) {
            return null;
        }
        switch (type) {
            case FILL:
            case BACKGROUND_FILL:
                if (blip) {
                    com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.BlipFormatContext blipContext =
                            type == com.tf.drawing.StyleType.FILL ? theme.getBlipFormat(ref.refIdx) : theme.getSecondaryBlipFormat(ref.refIdx);
                    return blipContext != null ? blipContext.createBlipFormat() : null;
                }
                FillFormatContext fill = type == com.tf.drawing.StyleType.FILL ? theme.getFillFormat(ref.refIdx)
                        : theme.getBackgroundFillFormat(ref.refIdx);
                if (fill == null) {
                    return null;
                }
                fill = fill.copy();
                if (ref.color != null) {
                    fill.fillColor = ref.color;
                }
                return fill.createFillFormat();
            case LINE:
                com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext line = theme.getLineFormat(ref.refIdx);
                if (line == null) {
                    return null;
                }
                line = line.copy();
                if (ref.color != null) {
                    line.color = ref.color;
                }
                com.tf.drawing.LineFormat lineFormat = new com.tf.drawing.LineFormat();
                line.applyTo(lineFormat);
                return lineFormat;
            case EFFECT:
                com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.EffectFormatContext effect = theme.getEffectFormat(ref.refIdx);
                return effect != null && effect.shadowFormatContext != null ? effect.shadowFormatContext.createShadowFormat() : null;
            default:
                return null;
        }
    }

}
