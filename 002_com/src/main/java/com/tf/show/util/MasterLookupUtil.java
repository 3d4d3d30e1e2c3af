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
}
