/*
 * Builds the shapetype element shared by shapes of one type. The constructor reads the type
 * number, the default adjust values from the preset definition and the path string, then adds
 * Formula2 and Handles children. getAttribute writes these as id, spt, adj and path attributes,
 * and the null client attribute and element leave exportXML to write only those attributes and the
 * children.
 */
package com.tf.drawing.vml.model;

import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.VmlParseUtil;
import com.tf.drawing.vml.parser.VmlTag;
import com.tf.drawing.vml.parser.VmlTagTable;

public class ShapeTypeObject extends ShapeObject {
    
	public static final int UNDEFINED = 0;
	public static final int FALSE = 1;
	public static final int TRUE = 2;
	
	
	public String _path;

    public int[] _adj;

    public int _spt;

    private Lock _lock;
	
	public ShapeTypeObject(IShape shape) {
		super(shape);
		this.tag = VmlTag.SHAPETYPE;
		
		// The cast means the shape passed in must be an AutoShape, or construction fails with a
		// ClassCastException.
		setValue((AutoShape)shape);
        addShapeElement(new Formula2(shape));
        addShapeElement(new Handles(shape));
	}
    
    public Lock getLock() {
        return _lock;
    }
    
    /**
     * @param lock
     *         The lock to set.
     */
    public void setLock(Lock lock) {
        _lock = lock;
    }
    
    public java.awt.geom.Area getArea() {
        return null;
    }
    
    public String toString() {
        return "[ShapeType:" + getString() + "\n" +
               "adj=" + _adj + ",path=" + _path + "," +
               "lock=" + _lock + "]"; 
    }
    
    private void setValue(AutoShape autoShape) {
        // When the type is not defined, _spt keeps its default of 0.
        if (autoShape.isDefined(IShape.SHAPE_TYPE)) {
            _spt = autoShape.getShapeType();
        }
        
        IShape.Key[] keys = AutoShape.ADJUST_KEYS;
        
        // Adjust values come from the preset definition for the type, not from the shape's own
        // adjust settings.
        _adj = VmlParseUtil.parseAdjustValues(com.tf.drawing.PresetShapeVml.getDefinition(autoShape.getShapeType()));
        
        if(this.shape instanceof AutoShape){
            _path = VmlShapeUtil.getPathData(((AutoShape)this.shape));
        }
    }
    
    /**
     * Exports default properties.
     *
     * @return Exports default properties.
     */  
  
    public boolean exportDefaultValues() {
    	return true;
    }
       
    public String getAttribute() {
        StringBuffer buffer = new StringBuffer();
        
        buffer.append("id=\"_x0000_t" + shape.getShapeType() + "\"");
        
        buffer.append(" " + VmlTagTable.SPT + "=\"" + _spt + "\"");
        StringBuffer buffer3 = new StringBuffer();
        // Zero values are left out, so {5400, 0, 10800} is written as adj="5400,10800".
        if (_adj[0] != 0) {
            buffer3.append("" + _adj[0]);
        }
        for(int i = 1;i < _adj.length;i++) {  
            if (_adj[i] != 0) {
                buffer3.append("," + _adj[i]);
            }
        }

        buffer.append(" " + "adj=\"" + buffer3.toString() + "\"");
        // The path attribute is omitted when the path is null or empty.
        if(_path != null && !"".equals(_path)) {
            buffer.append(" path=\"" + _path + "\"");
        }
       
        return buffer.toString();
    }
    
	public String getClientAttribute() {
		return null;
	}
	
	public String getClientElement() {
		return null;
	}
	
    
}
