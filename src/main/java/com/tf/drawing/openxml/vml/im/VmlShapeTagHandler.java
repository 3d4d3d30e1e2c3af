/*
 * Handles the background, group, object and pict elements, keeping the reader's shape and path
 * stacks in step with element nesting. On start it pushes a fresh path map and the current shape,
 * applies style and common attributes, attaches the shape to the enclosing group when the parent
 * element is a group, and reports it with its z-order. On end it reverses those steps.
 */
package com.tf.drawing.openxml.vml.im;

import com.tf.common.openxml.TagHandler;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.vml.im.types.CT_Shape;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

abstract class VmlShapeTagHandler extends TagHandler {
    final Vml2DReader owner;
    
    VmlShapeTagHandler(Vml2DReader owner) {
        super(new String[] {"background", "group", "object", "pict"});
        this.owner = owner;
    }
    
    @Override
    public void startElement(final String type, final Attributes attributes) throws SAXException {
        owner.paths.push(new HashMap<>());
        owner.shapes.add(owner.curShape);
        
        boolean isGroup = "group".equals(getParentName(owner.tagContext));
        
        final HashMap style = CT_Shape.parseStyle(attributes);
        owner.setCommonShapeAttrs(attributes, style, isGroup);
        
        if (isGroup) {
            final GroupShape group = (GroupShape) owner.groups.peek();
            group.addShape(owner.curShape);
            owner.curShape.setContainer(group);
        }
        int zOrder = 0;
        if (style.containsKey("z-index")) {
            try {
                // A missing or non-numeric z-index, such as "auto", leaves zOrder at 0, while "-5"
                // gives -5.
                zOrder = Integer.parseInt((String) style.get("z-index"));
            } catch (NumberFormatException e) {
                // keep the default z-order
            }
        }
        owner.callback.startShape(owner.curShape, zOrder);
    }
    
    @Override
    public void endElement(final String type) {
        if (!owner.paths.isEmpty()) {
            // Path attributes are applied while this element's path map is still on top of the
            // stack, so this call must come before the pop.
            owner.overridePathAttrs();
            owner.paths.pop();
        }
        
        owner.callback.endShape(owner.curShape);

        if (!owner.shapes.isEmpty()) {
            owner.shapes.pop();
        }

        // After the pop, curShape becomes the new top of the stack, or null once the stack is
        // empty.
        if (!owner.shapes.isEmpty()) {
            owner.curShape = (IShape) owner.shapes.peek();
        } else {
            owner.curShape = null;
        }
    }
}
