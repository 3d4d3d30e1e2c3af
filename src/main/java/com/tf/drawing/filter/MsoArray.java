/*
 * Base for the complex property arrays. Raw data is a run of ints, one byte each, beginning with
 * the six-value header that the constructor parses into a ComplexHeader. After the header come
 * numElement elements of sizeEachElement bytes each, starting at offset 6. Subclasses decode one
 * element in get. create picks the subclass from the property id, and clone copies the raw data
 * and goes back through create.
 */
package com.tf.drawing.filter;

import java.io.Serializable;
import java.util.Iterator;

public abstract class MsoArray implements ElementList, Serializable{
    
    private static final long serialVersionUID = -5487224489778833346L;

    private int pid;
    ComplexHeader header;
    
    int[] data;
    
    protected MsoArray(int pid, int[] rawData){
        this.pid = pid;
        
        // Fewer than six values leaves header null. isEmpty then reports the array as empty.
        if(rawData == null || rawData.length < 6){
            header = null;
        } else {
            int numElement = DrawingRecordUtil.readShortAt(rawData, 0);
            int numMalloc = DrawingRecordUtil.readShortAt(rawData, 2);
            int sizeEachElem = DrawingRecordUtil.readShortAt(rawData, 4);
            // Same fallback as ComplexHeader.computeSize, so both agree on the element size.
            if(sizeEachElem < 0) sizeEachElem = 0x0004;
            
            header = new ComplexHeader(numElement, numMalloc, sizeEachElem);
        }
        
        data = rawData;
    }
    
    @Override
    public final int[] toIntArray(){
        return data;
    }
    
    @Override
    public final boolean isEmpty(){
        return (data == null || data.length <= 1 || header == null || header.numElement <= 0);
    }
    
    @Override
    public final int size(){
        // numElement is taken as is and is not checked against how much data follows the header.
        return isEmpty()? 0:header.numElement;
    }
    
    @Override
    public final Iterator iterator() {
        return new ElementIterator(this);
    }
    
    @Override
    public final int getCapacity(){
        // The header plus the stored elements, e.g. 3 elements of 8 give 30. It does not use
        // numMalloc. Data too short for a header counts as the bytes it holds, as they are written.
        return header == null ? (data == null ? 0 : data.length) : size()*header.sizeEachElement + 6;
    }

    @Override
    public Object clone(){
        int _pid = pid;
        int[] _data = new int[data.length];
        System.arraycopy(data, 0, _data, 0, data.length);
        return MsoArray.create(_pid, _data);
    }
    
    public static ElementList create(int pid, int[] rawData) {
        ElementList array = null;
        
        // An id not listed here gives null, and so does clone for an array built with such an id.
        switch(pid){
        case 325:
        case 407:
        case 899:
            array = new MsoPointArray(pid, rawData);
            break;
            
        case 326:
        case 337:
        case 338:
        case 343:
        case 463:
        case 928:
            array = new MsoIntegerArray(pid, rawData);
            break;
            
        case 341:
        case 342:
            array = new MsoBytesArray(pid, rawData);
            break;
        }
        
        return array;
    }
}
