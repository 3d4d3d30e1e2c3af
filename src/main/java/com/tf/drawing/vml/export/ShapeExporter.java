package com.tf.drawing.vml.export;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.vml.model.GroupShape2;
import com.tf.drawing.vml.model.ShapeObject;
import com.tf.drawing.vml.model.VmlElement;

/**
 * This is responsible of exporting vml element from a shape.
 *
 */
public abstract class ShapeExporter {
    private IShape model;
    
    public ShapeExporter(IShape model) {
        this.model = model;
    }
    
    /**
     * Creates Vml elements with the shape model.
     */
    public String exportXML() {
        // A group becomes a GroupShape2 filled with its children, while any other shape goes
        // through the type switch in createShapeObject.
        VmlElement vmlElement;
        
        if (model instanceof GroupShape) {
            vmlElement = getGroup();
        } else {
            vmlElement = createShapeObject(model);
        }
        
        // A null element makes this method return a fixed marker text, not XML, so callers cannot
        // tell the two cases apart by the type of the result.
        if(vmlElement == null) {
            return "shapeObj is null";
        }
 
        return vmlElement.exportXML();
    }
    
    /**
     * Creates a VmlElement from top-level shape.
     */
    private VmlElement getGroup() {
        GroupShape groupShape= (GroupShape)model;
        // The empty group element comes from the subclass, and getGroupObj then fills it with the
        // child shapes.
        GroupShape2 group = getGroup(model);
        
        return getGroupObj(groupShape, group);
    }
    
    /**
     * Recursively transforms the group shape into the vml group.
     */
    private GroupShape2 getGroupObj(GroupShape groupShape, GroupShape2 group) {
        // Children are added in collection order, so the order of the VML elements follows the
        // order of the children.
        ShapeCollection shapes = groupShape.getChildren();
        IShape shape;
        for (int i = 0; i < shapes.size(); i++) {
            shape = shapes.getShape(i);
            
            if (shape instanceof GroupShape) {
                // Nested groups recurse here, so the depth of the recursion equals the depth of
                // the group nesting.
                group.addGroupElement(getGroupObj((GroupShape)shape, getGroup(shape)));
            } else {
                group.addGroupElement(createShapeObject(shape));
            }
        }
        
        return group;
    }
    
    /**
     * Creates new instance of vmlElement corresponding to the shape type.
     */
    public ShapeObject createShapeObject(IShape shape) {
        ShapeObject elem;
        
        // Only types 1, 2, 3 and 20 have their own mapping, and every other type, arcs and images
        // included, falls through to getShape.
        switch (shape.getShapeType()) {      
            case 1:
                elem = getRect(shape);
                break;
            case 2:
                elem = getRoundRect(shape);
                break;
            case 3:
                elem = getOval(shape);
                break;
            case 20:
                elem = getLine(shape);
                break;
            default:
                elem = getShape(shape);
                break;
        }
        
        return elem;
    }
    
    /**
     * Gets the GroupShape2 for a group shape.
     */
    public abstract GroupShape2 getGroup(IShape shape);
    
    /**
     * Gets the ShapeObject for a shape without a more specific type.
     */
    public abstract ShapeObject getShape(IShape shape);
    
    /**
     * Gets the ShapeObject for an image.
     */
    public abstract ShapeObject getImage(IShape shape);
    
    /**
     * Gets the ShapeObject for a line.
     */
    public abstract ShapeObject getLine(IShape shape);
    
    /**
     * Gets the ShapeObject for a polyline.
     */
    public abstract ShapeObject getPolyLine(IShape shape);
    
    /**
     * Gets the ShapeObject for an arc.
     */    
    public abstract ShapeObject getArc(IShape shape);
    
    /**
     * Gets the ShapeObject for an oval.
     */    
    public abstract ShapeObject getOval(IShape shape);
    
    /**
     * Gets the ShapeObject for a rectangle.
     */    
    public abstract ShapeObject getRect(IShape shape);
    
    /**
     * Gets the ShapeObject for a rounded rectangle.
     */    
    public abstract ShapeObject getRoundRect(IShape shape);
}
