/*
 * Common base for VML shape elements. The constructor fills a ShapeAttrs object and an ordered
 * array of child elements from the shape's fill, line and blip formats, and exportXML writes them
 * as one tag. Construction order fixes the child order: setShapeAttrs adds Fill and Stroke first,
 * then Shadow and Formula2 unless the object is a ShapeTypeObject, then ImageData. The getters
 * return the first child of a given class, and subclasses set tag and supply getAttribute,
 * getClientAttribute and getClientElement, whose results are appended only when non-null.
 */
package com.tf.drawing.vml.model;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.DrawingConstant;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.vml.parser.VmlTag;

public abstract class ShapeObject extends VmlElement {
    /**
     * Grows by one slot per addShapeElement call, and its order is the order in which the child
     * tags are exported.
     */
    public VmlElement2[] _shapeElems; // shape elements
    protected ShapeAttrs _shapeAttrs = new ShapeAttrs(); 
    /**
     * Tag name written at both ends of exportXML; subclasses assign it in their constructors after
     * super returns.
     */
    public VmlTag tag;
    
	public ShapeObject(IShape shape) {
		super(shape);
		
		// Runs before any subclass constructor body, so an overridden createStroke or createShadow
		// must not depend on subclass fields.
		setShapeAttrs();
        
        // Shape types get their Formula2 from the ShapeTypeObject constructor instead, so every
        // instance still ends up with at least one child element.
        if (!(this instanceof ShapeTypeObject)) {
            addShapeElement(createShadow(shape));
            addShapeElement(new Formula2(shape));
        }
   
        // 자동도형이 이미지 일 때나 fillFormat에 bipFormat이 있을 때 Image를 export한다.
        if (shape.getShapeType() == DrawingConstant.msosptPictureFrame || shape.getFillFormat().getIntProperty(FillFormat.FILL_INDEX) > 0) {
            // Added for picture frames or when the fill index is positive; a fill index of zero
            // does not qualify.
            addShapeElement(new ImageData(shape));
        }           
	}
	
	protected VmlElement2 createShadow(IShape shape) {
	    return new com.tf.drawing.vml.model.Shadow(shape);
	}
	
    /**
     * 자동도형이 가진 TextBox를 얻는다.
     * 
     * @return 자동도형이 가진 TextBox
     */
	public TextBox getTextBox() {
        TextBox result = null;
        // Returns the first TextBox child, or null when there are no children or none of them is a
        // TextBox.
        if (_shapeElems != null) {
           for (int i = 0; i < _shapeElems.length; i++) {
               if (_shapeElems[i] instanceof TextBox) {
                  result = (TextBox)_shapeElems[i];
                  break;
               }
           }
        }
        return result;
    }
    
	public Stroke getStroke() {
        Stroke result = null;
        if (_shapeElems != null) {
           for (int i = 0; i < _shapeElems.length; i++) {
               if (_shapeElems[i] instanceof Stroke) {
                  result = (Stroke)_shapeElems[i];
                  break;
               }
           }
        }
        return result;
    }
    
	public Fill getFill() {
        Fill result = null;
        if (_shapeElems != null) {
           for (int i = 0; i < _shapeElems.length; i++) {
               if (_shapeElems[i] instanceof Fill) {
                  result = (Fill)_shapeElems[i];
                  break;
               }
           }
        }
        return result;
    }
    
	public ImageData getImageData() {
        ImageData result = null;
        if (_shapeElems != null) {
           for (int i = 0; i < _shapeElems.length; i++) {
               if (_shapeElems[i] instanceof ImageData) {
                  result = (ImageData)_shapeElems[i];
                  break;
               }
           }
        }
        return result;
    }
    
	public ShapeAttrs getShapeAttrs()
	{
		return _shapeAttrs;
	}

    /**
     * Null elements are ignored, and each add copies the whole array, so the cost grows with the
     * current child count.
     */
    public void addShapeElement(VmlElement2 shapeElement) {
		if (shapeElement != null) {
			if (_shapeElems == null) {
				_shapeElems = new VmlElement2[1];
				_shapeElems[0] = shapeElement;
			} else {
				VmlElement2[] tmp = new VmlElement2[_shapeElems.length + 1];
				System.arraycopy(_shapeElems, 0, tmp, 0, _shapeElems.length);
				tmp[_shapeElems.length] = shapeElement;
				_shapeElems = tmp;
			}
		}
	}
	
    public java.awt.geom.Area getArea() {
        return null;
    }

    public String toString() {
        return "[ShapeObject:" + getString() + "]";
    }
    
    public String getString() {
        StringBuffer buffer = new StringBuffer(super.getString() + "\n");
        
        buffer.append(_shapeAttrs + "\n");
        
        buffer.append("ShapeElement................\n");
        if (_shapeElems == null) {
            buffer.append("null");
        } else {
            for(int i = 0; i < _shapeElems.length; i++) {
                buffer.append(i + " = " + _shapeElems[i] + "\n");
            }
        }
        buffer.append("............................");
        
        return buffer.toString();
    }

    abstract public String getAttribute();
    abstract public String getClientAttribute();
    abstract public String getClientElement();
    
    public String exportXML() {
    	return exportXML(true);
    }
    
    public String exportXML(boolean attribute) {
        StringBuffer buffer = new StringBuffer();
        
        buffer.append("<" + tag);
        
        // With false, the core attributes, the shape attributes and the overlap flags are left
        // out, and only the tag name, the subclass attributes and the children are written.
        if (attribute) {
        	buffer.append(getCoreAttrs().toVmlAttributes());
        	buffer.append(getShapeAttrs().toVmlAttributes());
        	// Only the false cases are written; a true flag is not written at all.
        	if (!_allowoverlap) {
        	    buffer.append(" o:allowoverlap=\"f\"");
        	}
        	if (!_allowincell) {
        	    buffer.append(" o:allowincell=\"f\"");
        	}
        }
        
        if (getAttribute() != null) {
        	buffer.append(" " + getAttribute());
        }
        
        if (getClientAttribute() != null) {
        	buffer.append(" " + getClientAttribute());
        }        
        buffer.append(">");
                        
        VmlElement2[] shapeElements = _shapeElems;       
        // The constructors always add at least Formula2, so this array is set by the time
        // exportXML runs; children that export null are skipped.
        for(int i = 0; i < shapeElements.length; i++) {
        	String xml = shapeElements[i].toVml();
        	if (xml != null) {
        		buffer.append("" + xml);
        	}
        }               
        
        if (getClientElement() != null) {
        	buffer.append(getClientElement());
        }
        buffer.append("</" + tag + ">");
        
        return buffer.toString();
    }
    
	/**
	 * ShapeAttrs의 값을 설정해 주는 메소드.
	 */
	protected void setShapeAttrs() {
		// ShapeAttrs 에 필요한 객체들을 얻는다.
		FillFormat fillFormat = shape.getFillFormat();
		BlipFormat blipFormat= shape.getBlipFormat();
		LineFormat lineFormat = shape.getLineFormat();
	    
		// Starts from the shape's own filled flag, which the fill format can only turn off below.
		_shapeAttrs.setFilled(shape.getBooleanProperty(IShape.FILLED));
		
		// Opacity is copied whenever it is defined, even if the shape ends up unfilled.
		if (fillFormat.isDefined(FillFormat.OPACITY)) {
            _shapeAttrs.opacity = fillFormat.getDoubleProperty(FillFormat.OPACITY);
        }
		
	    // 채우기에 대한 속성을 지정한다.
		if (fillFormat.getBooleanProperty(FillFormat.FILLED)) {
			
		    if (fillFormat.isDefined(FillFormat.FILL_COLOR)) {
                _shapeAttrs.fillColor = fillFormat.getFillColor().toColor(shape);
            }
		    
		    // Adding the Fill here puts it ahead of the stroke, shadow and formula children.
		    addShapeElement(new Fill(shape));
		} else {
		    _shapeAttrs.setFilled(false);
		}	    
		
		// 라인에 대한 속성을 지정한다.
		if (lineFormat.getBooleanProperty(LineFormat.STROKED)) {
		   
		    if (lineFormat.isDefined(LineFormat.LINE_COLOR)) {
                _shapeAttrs.strokeColor = lineFormat.getLineColor().toColor(shape);
            }
		    
		    if (lineFormat.isDefined(LineFormat.LINE_WIDTH)) {
		        _shapeAttrs.strokeWeight = lineFormat.getDoubleProperty(LineFormat.LINE_WIDTH);
		    }
		    
		    // Stroke comes right after Fill in the child order; subclasses can replace it by
		    // overriding createStroke.
		    addShapeElement(createStroke(shape));
		} else {
		    _shapeAttrs.stroked = false;
		}
	
		// BlipFormat 에 대한 속성을 설정해 준다.
		if (blipFormat.isDefined_ObjectProperty(BlipFormat.TRANSPARENT_COLOR_KEY) &&
		   !blipFormat.getObjectDefaultValue(BlipFormat.TRANSPARENT_COLOR_KEY)
		   .equals(shape.getBlipFormat().getTransparentColor())) {
			
            // The chroma key is set only when a transparent colour is defined and differs from the
            // format's default value.
            _shapeAttrs.chromaKey = blipFormat.getTransparentColor();
		}
	}
	
	protected VmlElement2 createStroke(IShape autoShape) {
	    return new com.tf.drawing.vml.model.Stroke(autoShape);
	}
	
}
