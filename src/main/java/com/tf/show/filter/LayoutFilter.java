package com.tf.show.filter;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.PageSetup;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideLayoutType;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Builds the default master and layouts of a new presentation: empty placeholders (placeholder
 * types: 1 title, 2 body, 7 centered title, 8 subtitle, 9 object) laid out on the page. The
 * slides, masters and layouts made here still need their initialize() before they are added.
 */
public final class LayoutFilter {

    private LayoutFilter() {
    }

    /** Gives the new document its default page setup. */
    public static void initialize(ShowDoc doc) {
        doc.setPageSetup(PageSetup.getDefault());
    }

    /** A master with a title and a body placeholder. */
    public static Master createMaster(ShowDoc doc) {
        Master master = new Master(doc);
        master.slideId = nextSlideId(doc);
        addPlaceholder(master, 1, 0, 0.05f, 0.04f, 0.9f, 0.167f);
        addPlaceholder(master, 2, 1, 0.05f, 0.233f, 0.9f, 0.66f);
        return master;
    }

    /** A layout of the type that follows the master, with the placeholders of its type. */
    public static Layout createLayout(SlideLayoutType type, Master master) {
        ShowDoc doc = master.doc;
        Layout layout = new Layout(doc);
        layout.slideId = Math.max(nextSlideId(doc), master.slideId + 1);
        for (Layout other : doc.getLayouts()) {
            layout.slideId = Math.max(layout.slideId, other.slideId + 1);
        }
        layout.setMasterId(master.slideId);
        layout.setName(type.value);
        switch (type) {
        case TITLE:
            addPlaceholder(layout, 7, 0, 0.075f, 0.31f, 0.85f, 0.214f);
            addPlaceholder(layout, 8, 1, 0.15f, 0.567f, 0.7f, 0.255f);
            break;
        case BLANK:
            break;
        case TITLE_ONLY:
            addPlaceholder(layout, 1, 0, 0.05f, 0.04f, 0.9f, 0.167f);
            break;
        case TWO_OBJECTS:
        case TWO_TEXT_AND_TWO_OBJECTS:
            addPlaceholder(layout, 1, 0, 0.05f, 0.04f, 0.9f, 0.167f);
            addPlaceholder(layout, 9, 1, 0.05f, 0.233f, 0.44f, 0.66f);
            addPlaceholder(layout, 9, 2, 0.51f, 0.233f, 0.44f, 0.66f);
            break;
        case SECTION_HEADER:
        case VERTICAL_TEXT:
        case VERTICAL_TITLE_AND_TEXT:
            addPlaceholder(layout, 1, 0, 0.05f, 0.04f, 0.9f, 0.167f);
            addPlaceholder(layout, 2, 1, 0.05f, 0.233f, 0.9f, 0.66f);
            break;
        default:
            addPlaceholder(layout, 1, 0, 0.05f, 0.04f, 0.9f, 0.167f);
            addPlaceholder(layout, 9, 1, 0.05f, 0.233f, 0.9f, 0.66f);
            break;
        }
        return layout;
    }

    /** The slide id after the highest one of the document's masters, layouts and slides. */
    public static int nextSlideId(ShowDoc doc) {
        int id = 0;
        for (Slide slide : doc.getMasters()) {
            id = Math.max(id, slide.slideId);
        }
        for (Slide slide : doc.getLayouts()) {
            id = Math.max(id, slide.slideId);
        }
        for (Slide slide : doc.getSlides()) {
            id = Math.max(id, slide.slideId);
        }
        return id + 1;
    }

    /**
     * Adds an empty placeholder of the type to the slide, in the part of the page given by the
     * fractions of its width and height.
     */
    private static void addPlaceholder(Slide slide, int type, int idx, float x, float y, float w, float h) {
        Dimension page = slide.doc.getPageSetup()._paperSize;
        Rectangle bounds = new Rectangle(Math.round(page.width * x), Math.round(page.height * y),
                Math.round(page.width * w), Math.round(page.height * h));
        addPlaceholder(slide, new PlaceholderProperty(type, idx), bounds);
    }

    /** Adds an empty placeholder with the property and the bounds (twips) to the slide. */
    public static IShape addPlaceholder(Slide slide, PlaceholderProperty property, Rectangle bounds) {
        ShowAutoShape shape = new ShowAutoShape(1);
        shape.setContainer(slide);
        shape.setBounds(new RectangularBounds(bounds));
        ShowClientData data = new ShowClientData();
        data.phProp = (PlaceholderProperty) property.clone();
        shape.setClientData(data);
        shape.setClientTextbox(new ShowClientTextbox(new DefaultStyledDocument()));
        slide.addShape(shape);
        return shape;
    }
}
