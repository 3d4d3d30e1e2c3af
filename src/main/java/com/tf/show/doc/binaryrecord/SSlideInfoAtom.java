package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.show.common.ShowConstants;
import com.tf.show.util.RecordFactory;

/**
 * SlideInfoAtom; 16byte
 */
public class SSlideInfoAtom extends MRecord implements ShowConstants, Cloneable {
    
	/** 슬라이드 유지시간 */
	public int m_slideTime					= 	0;
	
	/** 사운드 참조 */
	public int m_soundRef;
	
	public int _direction					= 	2;
	
	public int _method						= 	0;
	
	/** 비트 0: 마우스 클릭으로 진행, 비트 2: 자동 진행 */
	public int m_mouseClick					= 	1;
	
	/** 0:fast, 1:mid, 2:slow */
	public int m_effectSpeed				=	2;
	
	/** 불분명 */
	public int m_unknown1					= 255;
	public int m_unknown2					= 255;
	public int m_unknown3					= 255;
	
	/**
	 * m_bFirstSlide is not copied by clone.
	 */
	private boolean m_bFirstSlide			= false;
	public int m_time;
	
	/**
	 * Creates new SSlideInfoAtom with record type 1,017(0x3F9) and 16 bytes length.
	 */
	public SSlideInfoAtom() {
		super(RecordFactory.createHeader(1017));
		// This constructor always builds a 16-byte atom of type 1017; the header constructor keeps
		// the length it is given.
		setLength(16L);
	}
	
	/**
	 * This is animation parsing constructor
	 */
	public SSlideInfoAtom(MHeader header){
		super(header);
	}
	
 	/** 마우스 클릭으로 진행하는 경우 true */
 	public final boolean isMouseClick() {
 		// Bit 0 means advance on click and bit 2 means automatic advance; both can be on at once.
 		return (m_mouseClick & 0x01) != 0;
 	}
	
 	/** m_time 의 비트 2 가 켜져 있으면 true */
 	public final boolean isTimeAdvance() {
 		// This reads bit 2 of m_time, not of m_mouseClick, so it can differ from isAutoAdvance.
 		return (m_time & 0x04) != 0;
 	}
 	
 	/** 자동 진행(m_mouseClick 의 비트 2)이면 true */
 	public final boolean isAutoAdvance() {
 		return (m_mouseClick & 0x04) != 0;
 	}
 	
 	/** 자동 진행 비트(비트 2)를 켜거나 끔 */
 	public final void setAutoAdvance(boolean isTrue) {
 	    // Only bit 2 changes, so the click bit is left as it was.
 	    if(isTrue) m_mouseClick |= 0x04;
 		else       m_mouseClick &= ~0x04;
 	}

    
    @Override
    public Object clone(){   	
    	// Builds the copy from a cloned header, so the copy keeps this atom's length.
    	SSlideInfoAtom cloned = new SSlideInfoAtom((MHeader)getHeader().clone());
    	
    	cloned.m_slideTime = this.m_slideTime;
    	cloned.m_soundRef = this.m_soundRef;
    	cloned._direction = this._direction;
    	cloned._method = this._method;
    	cloned.m_mouseClick = this.m_mouseClick;
    	cloned.m_time = this.m_time;
    	cloned.m_effectSpeed = this.m_effectSpeed;
    	cloned.m_unknown1 = this.m_unknown1;
    	cloned.m_unknown2 = this.m_unknown2;
    	cloned.m_unknown3 = this.m_unknown3;
    	
    	return cloned;
    }
}
