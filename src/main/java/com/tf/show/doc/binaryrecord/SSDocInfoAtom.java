/*
 * Carries a document's slide show settings as an atom whose length is set to 80 bytes when
 * constructed. Fields start with defaults, and clone copies each one onto a cloned header. hasFlag
 * and setFlag test and change bits of flags, and equals compares every field after the superclass
 * check, while hashCode gives all instances one value.
 */
package com.tf.show.doc.binaryrecord;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;

/**
 * 길이가 80-byte 인 슬라이드 쇼 문서 정보 Atom.
 */
public class SSDocInfoAtom extends MAtom{
	/**
	 * The condition compares a constant with itself, so penColor always starts as 0xFF.
	 */
	public long penColor				= 	0xFEL == 0xFEL ? 0xFFL : 0x080000FEL;
	public int  restartTime				= 	0x7fffffff;	
	public int  startSlide;
	public int  endSlide;
	public String namedShow;
	/** 비트 플래그 */
	public int flags 					= 	1; 
	public int  unknown 				= 	19;	
	
	public boolean isExport 			= 	false;	

	// ///////////////////////////////////////////////////////////////////////////
	// SSDocInfoAtom									 //
	// ///////////////////////////////////////////////////////////////////////////
	public SSDocInfoAtom(MHeader header){
		super(header);
		setLength(80L);
	}
	
	// ///////////////////////////////////////////////////////////////////////////
	// Cloneable									 //
	// ///////////////////////////////////////////////////////////////////////////
    @Override
    public Object clone(){
    	SSDocInfoAtom cloned = new SSDocInfoAtom((MHeader)getHeader().clone());
    	
    	cloned.penColor				= this.penColor;
    	cloned.restartTime			= this.restartTime;
    	cloned.startSlide			= this.startSlide;
    	cloned.endSlide				= this.endSlide;
    	cloned.namedShow			= this.namedShow;
    	cloned.flags				= this.flags;
    	cloned.unknown				= this.unknown;
    	cloned.isExport				= this.isExport;
    	
    	return cloned;
    }
    
    // ///////////////////////////////////////////////////////////////////////////
 	// Flag Method
 	// ///////////////////////////////////////////////////////////////////////////    
 	/** flags 에 주어진 비트가 모두 켜져 있는지 확인 */
 	public boolean hasFlag(int flag){
 		// True only when every bit of flag is set, e.g. flags 1 with flag 3 gives false; flag 0
 		// always gives true.
 		return (this.flags & flag) == flag;
 	} 	
     
 	/** flags 의 주어진 비트를 켜거나 끔 */
 	public void setFlag(int flag, boolean value){
 		if(value)
 			flags |= flag;
 		else
 			flags = (flags | flag) - flag;
 	}
    
 	// 모든 인스턴스가 같은 해시값을 가짐
    @Override
    public int hashCode(){
    	// One hash for every instance stays consistent with equals, which compares mutable fields,
    	// at the cost of all atoms sharing one bucket.
    	return SSDocInfoAtom.class.hashCode();
    }
    @Override
    public boolean equals(Object obj){
    	if(this == obj){
    		return true;
    	} else if(obj instanceof SSDocInfoAtom){
    		if(super.equals(obj)){
    			SSDocInfoAtom atom = (SSDocInfoAtom)obj;
    			
    			// Two atoms whose namedShow is null are equal when their other fields match.
    			return this.penColor == atom.penColor
        			&& this.restartTime == atom.restartTime
        			&& this.startSlide == atom.startSlide
        			&& this.endSlide == atom.endSlide
        			&& this.flags == atom.flags
        			&& this.unknown == atom.unknown
        			&& this.isExport == atom.isExport
        			&& (this.namedShow == null ? atom.namedShow == null : this.namedShow.equals(atom.namedShow));
    		}
    	}
    	return false;
    }
}
