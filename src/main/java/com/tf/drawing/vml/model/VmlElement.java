package com.tf.drawing.vml.model;

import com.tf.drawing.IShape;

import java.awt.Rectangle;

/**
 * Abstract Superclass of vml elements.
 *
 */
public abstract class VmlElement {
    public void setObjectType(String type) {
        // The search runs from COUNT down so that the longest matching suffix wins: for a type
        // ending in "12", 12 is tried before 2. If no suffix matches, _objectType keeps its
        // earlier value.
        for (int i = VmlElement.COUNT; i > 0; i--) {
            if (type.endsWith(String.valueOf(i))) {
                _objectType = i;
                break;
            }
        }

    }
    
    public static final int WRAP_DEFAULT = 0;
    public static final int WRAP_NONE = 1;
    public static final int WRAP_SQUARE = 2;
    public static final int WRAP_TIGHT = 3;
    public static final int WRAP_THROUGH = 4;
    public static final int WRAP_TOPBOTTOM = 5;
    
    /**
     * WRAP_STR is indexed by the WRAP_ constants, so both must keep the same order.
     */
    public static final String[] WRAP_STR = {"", "none", "square", "tight", "through", "topAndBottom"};
    
    public static final int SIDE_BOTH = 0;
    public static final int SIDE_LEFT = 1;
    public static final int SIDE_RIGHT = 2;
    public static final int SIDE_LARGEST = 3;
    
    /**
     * SIDE_STR is indexed by the SIDE_ constants, so both must keep the same order.
     */
    public static final String[] SIDE_STR = {"both", "left", "right", "largest"};
    
    /** has core attributes - id, class, style, title, href, target, alt, coordsize, coordorigin and wrapcoords */
    protected CoreAttrs _coreAttrs;
    /** object type, taken from the number at the end of the type name */
    public int _objectType;
    
    public boolean _allowoverlap = true;
    public boolean _allowincell = true;
    
    
    /** locking properties */
    private Lock _lock;
    
    /** constructor */
    public VmlElement() {
    }
    
    /** shape has setted properties. */
    public IShape shape;
    
    /** Constructor with IShape */
    public VmlElement(IShape shape) {
        // shape must be set before setCoreAttrs, because that method reads it.
        this.shape = shape;
        setCoreAttrs();
    }
    
    /**
     * @return core attributes - id, class, style, title, href, target, alt, coordsize, coordorigin and wrapcoords 
     */
    public CoreAttrs getCoreAttrs() {
        return _coreAttrs;
    }
    
    /**
     * @return _coreAttrs.style
     */
    public Style getStyleAttr() {
        // After the IShape constructor this value is non-null, since CoreAttrs creates a Style.
        // After the no-argument constructor _coreAttrs is null and this call throws.
        return _coreAttrs.style;
    }
    
    /**
     * set Style Attribute to _coreAttrs.style.
     */
    public void setStyleAttr(Style style) {
        // A null style is ignored, so the style attribute can never be cleared through this
        // method.
        if (style != null) {
            this._coreAttrs.style = style;
        }
    }
    
    /**
     * @return locking properties 
     */
    public Lock getLock() {
        return _lock;
    }
    
    /**
     * locking properties
     */
    public void setLock(Lock lock) {
        _lock = lock; 
    }
    
    /** highest object type number looked for in setObjectType */
    public static final int COUNT = 206;
    
    @Override
    public String toString() {
        return "[GroupElement:" + getString() + "]";
    }
    
    protected void copyFrom(VmlElement ve) {
        if (ve != null) {
            CoreAttrs tmp = ve.getCoreAttrs();
            if (tmp != null) {
                // The Style and the coordinate objects are shared with the source element, not
                // copied.
                _coreAttrs.id = tmp.id;
                _coreAttrs.cssClass = tmp.cssClass;
                _coreAttrs.style = tmp.style;
                _coreAttrs.title = tmp.title;
                _coreAttrs.href = tmp.href;
                _coreAttrs.target = tmp.target;
                _coreAttrs.alt = tmp.alt;
                _coreAttrs.coordSize = tmp.coordSize;
                _coreAttrs.coordOrigin = tmp.coordOrigin;
                _coreAttrs.wrapCoords = tmp.wrapCoords;
            }
           _allowoverlap = ve._allowoverlap;
           _allowincell = ve._allowincell;
           _objectType = ve._objectType;
        }
    }
    
    protected String getString() {
        return "objectType=" + _objectType + "\n" +
                _coreAttrs + 
                "\n" + _lock + "\n" +
                "o:allowoverlap=" + _allowoverlap + ",o:allowincell=" + _allowincell;
    }
       
    /** 
     * Builds core-attributes from the IShape.
     *
     */
    private void setCoreAttrs() {
        // A subclass that overrides exportDefaultValues changes coordsize output here, during
        // construction and before its own fields are set.
        _coreAttrs = new CoreAttrs(exportDefaultValues());
        
        if (shape.isDefined(IShape.SHAPE_ID)) {
            _coreAttrs.id = "_x0000_s" + shape.getShapeID();
        }
        
        // coordinate space
        if (shape.isDefined(IShape.COORDINATE_SPACE)) {
            Rectangle coordSpaceRect = shape.getCoordinateSpace().space.getBounds();
            _coreAttrs.coordOrigin = coordSpaceRect.getLocation();
            _coreAttrs.coordSize = coordSpaceRect.getSize();
        }
        // polygon
        if (shape.isDefined(IShape.WRAP_POLYGON_VERTICES)) {
            _coreAttrs.wrapCoords = shape.getWrapPolygonVertices();
        }
        
        Style style = getStyleAttr();

        if (shape.isDefined(IShape.ROTATION)) {
            // The rotation is written scaled by 65536: a rotation of 1.5 becomes 98304.0.
            style.rotation = shape.getRotation() * 65536.0;
        }
        
        // When neither flip is set, flip is left untouched.
        if (shape.isFlipV() && shape.isFlipH()) {
            style.flip = "x y";
        } else {
            if (shape.isFlipV()) {
                style.flip = "y";
            } else if (shape.isFlipH()) {
                style.flip = "x";
            }
        }
        
    }
    
    /**
     * Whether the coordsize is written even when it equals the default.
     */
    public boolean exportDefaultValues() {
        return false;
    }
    
    /**
     * Creates string of this source.
     */
    public abstract String exportXML();
    
    /**
     * Returns the area of shapes.
     */
    public abstract java.awt.geom.Area getArea();
}
