/*
 * Holds and encodes the six-value header that starts a complex property array: element count,
 * allocated count and element size. Each is a 16-bit little-endian value stored as one byte per
 * int. computeSize reads such a header to give the array's total length, header included.
 */
package com.tf.drawing.filter;

import java.io.Serializable;

public class ComplexHeader implements Serializable, Cloneable{
    
    private static final long serialVersionUID = 7051215019929554439L;

    public int numElement;
    private int numMalloc;
    public int sizeEachElement;
    
    public ComplexHeader(int numElement, int numMalloc, int sizeEachElement){
        this.numElement = numElement;
        this.numMalloc = numMalloc;
        this.sizeEachElement = sizeEachElement;
    }
    
    @Override
    public Object clone(){
        return new ComplexHeader(numElement, numMalloc, sizeEachElement);
    }
    
    public static final int[] encodeHeader(int numElement, int sizeEachElement){
        
        // Since + binds tighter than &, the second pair is (numElement + 3) split into bytes. For
        // example, 300 gives 44, 1, 47, 1. Bits above the low 16 are dropped.
        return new int[]{
                    (numElement & 0x00FF), (numElement & 0xFF00)>>8,  //numElement;
                    (numElement + 3 & 0x00FF), (numElement + 3 & 0xFF00)>>8, // numMalloc 
                    (sizeEachElement & 0x00FF), (sizeEachElement & 0xFF00)>>8  // sizeEachElement
                    };
    }
    
    /**
     * Complex header only contains numElement, numMalloc, sizeEachElement
     * of 2 bytes each.
     * */
    public static final int computeSize(int[] data, int startOffset){
        if (startOffset < 0 || data == null || data.length < startOffset + 6)
            return 0;
        
        short numElement    = DrawingRecordUtil.makeShort(data[startOffset + 0], data[startOffset + 1]);
        short sizeEachElem  = DrawingRecordUtil.makeShort(data[startOffset + 4], data[startOffset + 5]);
        
        // A negative size falls back to 4 and a negative count counts as none. Count 3 of size 8
        // gives 30, and count -1 gives 6.
        if(sizeEachElem < 0)
            sizeEachElem = 0x0004;
        
        return 6 + (Math.max(numElement, 0)*sizeEachElem);
    }
}
