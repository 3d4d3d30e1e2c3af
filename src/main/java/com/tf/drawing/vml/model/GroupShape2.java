package com.tf.drawing.vml.model;

import com.tf.drawing.IShape;
import com.tf.drawing.vml.parser.VmlTag;

/**
 * <p>
 * &lt;v:group>
 * <p>
 * &lt;/v:group> 을 관리하는 클래스
 * 
 */
public class GroupShape2 extends VmlElement {

	/**
	 * Null until the first element is added, so both the count and the lookups check for null
	 * first.
	 */
	private VmlElement[] _objects;

	/**
	 * 생산자	 
	 * @param shape
	 */
	public GroupShape2(IShape shape) {
		super(shape);
	}
	
	/**
	 * VmlElement[]의 size를 반환해 준다.
	 */
	public int getGroupElementCount()
	{
		if (_objects != null)
			return _objects.length;
		else
			return 0;
	}
	
	/**
	 * VmlElement[] 객체를 반환해 주는 메소드.
	 */
	public VmlElement[] getGroupElements()
	{
		return _objects;
	}
	
	/**
	 * index번째에 있는 GroupElement를 반환해 주는 메소드.
	 */
    public VmlElement getGroupElement(int index)
    {
        // Out-of-range and negative indexes return null instead of throwing.
        if (_objects == null || index < 0 || index >= _objects.length)
        {
           return null;
        }

        return _objects[index];
    }	
	
	/**
	 * 버퍼에 VmlElement객체를 추가해 주는 메소드.
	 */
    public void addGroupElement(VmlElement element)
	{
		// Null elements are ignored, so every stored slot is non-null.
		if (element != null)
		{
			if (_objects == null)
			{
				_objects = new VmlElement[1];
				_objects[0] = element;
			}
			else
			{
				// The array grows by one slot per add, keeping insertion order, which is also the
				// export order.
				VmlElement[] tmp = new VmlElement[_objects.length + 1];
				System.arraycopy(_objects, 0, tmp, 0, _objects.length);
				tmp[_objects.length] = element;

				_objects = tmp;
			}
		}
	}

    /**
     * @return 객체가 가지는 영역을 얻는다.
     */
    public java.awt.geom.Area getArea() {
        java.awt.geom.Area area = null;
        // Returns null for an empty group, and each child's area is passed to a() in the same
        // order as the children.
        if (_objects != null) {
            area = new java.awt.geom.Area();
            for (int i = 0; i < _objects.length; i++) {
                area.add(getGroupElement(i).getArea());
            }
        }
        return area;
    }
    
    /**
     * @return 객체를 나타내는 String 값을 반환한다.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        
        buffer.append("[Group:" + getString() + "\n");
        buffer.append("GroupElement................\n");
        if (_objects == null) {
            buffer.append("null");
        } else {
            for(int i = 0; i < _objects.length; i++) {
                buffer.append(i + " = " + _objects[i] + "\n");
            }
        }
        buffer.append("............................");
        
        return buffer.toString() + "]";
    }
    
	protected String getClientAttribute() {
		return "";
	}
	
	protected String getClientElement() {
		return "";
	}
	
	public String exportXML() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("<" + VmlTag.GROUP + getCoreAttrs().toVmlAttributes() + " " + getClientAttribute() + ">");
		// Like the other methods this loop allows a null _objects, so a group with no elements
		// exports without children.
		for (int i = 0; i < getGroupElementCount(); i++) {
			String xml = _objects[i].exportXML();
			if (xml != null) {
				buffer.append(xml);
			}
		}
		buffer.append(getClientElement());
		buffer.append("</" + VmlTag.GROUP + ">");

		return buffer.toString();
	}
    
}
