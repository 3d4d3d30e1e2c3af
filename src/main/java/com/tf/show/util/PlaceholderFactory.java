package com.tf.show.util;

import com.tf.drawing.IShape;
import com.tf.show.doc.Master;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;

/**
 * Makes placeholder shapes: new placeholders after a master's, and the empty copies a slide
 * takes of its layout's placeholders.
 */
public final class PlaceholderFactory {

    private PlaceholderFactory() {
    }

    /**
     * A placeholder of the type and size (PlaceholderConstants) that is on no slide: a copy of the
     * master's placeholder of the type with its place and formats, or an empty placeholder when
     * the master has none.
     */
    public static IShape createPlaceholder(Master master, int type, int size) {
        IShape masterShape = master != null ? PlaceholderUtils.getMasterPlaceholder(master, type) : null;
        ShowAutoShape shape;
        int idx = 0;
        if (masterShape != null) {
            shape = (ShowAutoShape) masterShape.copy();
            idx = PlaceholderUtils.getPlaceholderIdx(masterShape);
        } else {
            shape = new ShowAutoShape(1);
        }
        shape.setContainer(master);
        PlaceholderProperty property = new PlaceholderProperty(type, Math.max(idx, 0));
        property.size = (short) size;
        ShowClientData data = new ShowClientData();
        data.phProp = property;
        shape.setClientData(data);
        DefaultStyledDocument text = new DefaultStyledDocument();
        text.owner = shape;
        shape.setClientTextbox(new ShowClientTextbox(text));
        return shape;
    }

    /**
     * An empty placeholder for the slide like the template: the template's placeholder property
     * and text type, no text and no geometry of its own (it takes those from the template it is
     * then bound to).
     */
    public static ShowAutoShape copyShape(Slide slide, IShape template) {
        ShowAutoShape shape = new ShowAutoShape(template.getShapeType());
        shape.setContainer(slide);
        ShowClientData data = new ShowClientData();
        PlaceholderProperty property = PlaceholderUtils.getPlaceholderProperty(template);
        if (property != null) {
            data.phProp = (PlaceholderProperty) property.clone();
        }
        shape.setClientData(data);
        DefaultStyledDocument text = new DefaultStyledDocument();
        DefaultStyledDocument templateText = ShowTextUtils.getTextDocument(template);
        if (templateText != null) {
            text.txType = templateText.txType;
        }
        text.owner = shape;
        shape.setClientTextbox(new ShowClientTextbox(text));
        return shape;
    }
}
