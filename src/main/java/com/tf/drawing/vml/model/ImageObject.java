package com.tf.drawing.vml.model;

import com.tf.drawing.IShape;
import com.tf.drawing.vml.parser.VmlTag;

import java.awt.Color;

/**
 * Base class for the VML image element, which holds the crop values and image adjustment settings.
 */
public abstract class ImageObject extends ShapeObject {
	/**
	 * crop 속성을 가리키기 위한 상수
	 */
	public static final int TOP = 0;
	/**
	 * TOP, BOTTOM, LEFT and RIGHT index the four slots of _crops, so only 0 to 3 are valid for
	 * getCrop and setCrop.
	 */
	public static final int BOTTOM = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;

	/**
	 * 이미지파일의 상대/절대 Uri
	 */
    public String _src;
	
	/**
	 * 이미지의 top, bottom, left, right 속성을 제한한다.
	 */
	private int[] _crops = new int[4];

	/**
	 * 이미지에 엠보싱을 줄 때 사용되는 색상.
	 */
    public Color _embossColor;
	
	/**
	 * 이미지가 gain과 gamma쓰레스홀드 값을 얼마나 적용할 것인지 나타낸다.
	 */
    public int _gain = 1;
	
	/**
	 * 이미지에 bilevelThreshold와 blackLveel을 얼마나 적용할 것인지 나타낸다.
	 */
    public int _blackLevel;
	
	/**
	 * 이미지에 gamma 잡음량을 얼마나 적용할 것인지 나타낸다.
	 */
    public int _gamma = 1;
	
	/**
	 * 이미지를 그레이색조로 변환할 지에 대한 여부.
	 */
    public boolean _grayScale;
	
	/**
	 * 이미지를 바이레벌로 변환할 지에 대한 여부.
	 */
    public boolean _biLevel;

	public ImageObject(IShape shape) {
		super(shape);
		this.tag = VmlTag.IMAGE;
	}

    /**
     * There is no range check, so a value outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    public int getCrop(int where) {
        return _crops[where];
    }
    
    public void setCrop(int where, int value) {
        _crops[where] = value;
    }
    
    public java.awt.geom.Area getArea() {
        return null;
    }
    
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        
        buffer.append("[Image:" + getString() + "\n");
        buffer.append("src=" + _src + ",croptop=" + _crops[TOP] + ",cropbottom=" + _crops[BOTTOM] +
                     ",cropleft=" + _crops[LEFT] + ",cropright=" + _crops[RIGHT] + 
                     ",embosscolor=" + _embossColor + 
                     ",gain=" + _gain + ",blacklevel=" + _blackLevel + ",gamma=" + _gamma + 
                     ",grayscale=" + _grayScale + ",bilevel=" + _biLevel + "]");
        
        return buffer.toString();
    }

	public String getAttribute() {
		// Always returns an empty, non-null string, so exportXML still appends a single space.
		return new StringBuffer().toString();
	}
	
	public abstract String getClientAttribute();
	public abstract String getClientElement();
	
}
