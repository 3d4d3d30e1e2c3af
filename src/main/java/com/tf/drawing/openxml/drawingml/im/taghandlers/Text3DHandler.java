/*
 * Builds the model of the EG_Text3D choice: the first sp3d or flatTx child gets its own handler,
 * and when it ends, its object becomes the choice's single value. Extending TagHandlerBase, the
 * handler ends itself together with that child and reports to its parent under the group name it
 * was started with.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFlatText;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGText3D;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.TagHandlerBase;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

import org.xml.sax.Attributes;

/**
 * EG_Text3D: the text's 3D shape (sp3d) or flat text (flatTx with its z).
 */
public final class Text3DHandler extends TagHandlerBase {

    private boolean added = false;

    public Text3DHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        object = new DrawingMLEGText3D();
    }

    @Override
    public final TagHandler getNewHandler(String name) {
        TagHandler h = null;
        // The choice holds one element, so after the first, every child gets null.
        if (!added) {
            if (name.equals("sp3d")) {
                h = new Shape3DHandler(getContext());
            } else if (name.equals("flatTx")) {
                h = new FlatTextHandler(getContext());
            }
            if (h != null) {
                added = true;
                h.setParent(this);
            }
        }
        return h;
    }

    @Override
    public final void notifyElementEnd(String name, TagHandler child) {
        ((DrawingMLEGText3D) object).object = child.getObject();
        // Hands over to TagHandlerBase, which clears the child and ends the group under its name
        // once a parent is set.
        super.notifyElementEnd(name, child);
    }

    static final class FlatTextHandler extends TagHandler {
        FlatTextHandler(DrawingMLImportContext context) {
            super(context);
        }

        @Override
        public final void start(String name, Attributes attributes) {
            // flatTx is read only for its z attribute; when z is absent, it stays unset on the
            // model.
            DrawingMLCTFlatText flat = new DrawingMLCTFlatText();
            if (attributes.getValue("z") != null) {
                flat.z = DrawingMLSTCoordinate.parse(attributes.getValue("z"));
            }
            object = flat;
        }
    }
}
