package com.tf.show.util;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.LayoutFilter;

import zenrefen.jni.ZenrefenStub;

import java.awt.Rectangle;

/**
 * Factory class for initialization and creation of a new {@link Slide}.
 * 
 * <p>
 */
public class SlideFactory extends ZenrefenStub {

    /**
     * Protected constructor keeps this a static-only factory; createSlide takes a reference slide
     * and the document.
     */
    protected SlideFactory() {}

    /**
     * Creates a new {@link Slide}.
     * 
     * @param doc
     *            the document
     * @param sld
     *            the reference slide
     * @return The initialized and filled {@link Slide}
     */
    public static Slide createSlide(ShowDoc doc, Slide sld) {
        Slide slide = new Slide(doc);
        slide.slideId = LayoutFilter.nextSlideId(doc);
        if (sld instanceof com.tf.show.doc.Layout) {
            // the slide follows the layout and takes a copy of each of its placeholders, bound to it
            slide.setMasterId(sld.slideId);
            PlaceholderResolver.reapplyLayout(slide, (com.tf.show.doc.Layout) sld);
        } else if (sld != null) {

            // The slide follows the reference slide's layout (a given master itself) and gets an empty
            // copy of its content placeholders; the date, number and footer placeholders stay on the layout.
            slide.setMasterId(sld.isMaster() ? sld.slideId : sld.linkInfo.masterId);
            ShapeCollection shapes = sld.getShapes();
            for (int i = 0; i < shapes.size(); i++) {
                IShape shape = shapes.getShape(i);
                int type = PlaceholderUtils.getPlaceholderType(shape);
                if (type > 0 && (type < 3 || type > 6)) {
                    Rectangle bounds = ShowUtil.getBounds(shape);
                    LayoutFilter.addPlaceholder(slide, PlaceholderUtils.getPlaceholderProperty(shape), bounds);
                }
            }
        }
        slide.remapShapeIds();
        return slide;
    }

}
