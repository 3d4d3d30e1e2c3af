/*
 * Integer elements stored as little-endian byte runs. get reassembles one element with
 * DrawingRecordUtil.packLittleEndian and returns it boxed, or null when out of range or empty.
 */
package com.tf.drawing.filter;

public class MsoIntegerArray extends MsoArray {

    public MsoIntegerArray(int pid, int[] rawData) {
        super(pid, rawData);
    }

    public MsoIntegerArray(int pid, Integer[] intData) {
        super(pid, encode(intData, pid));
    }

    @Override
    public final Object get(int index) {
        Integer ret = null;
        if(!isEmpty() && index >= 0 && index < size()){
            int sizeEachElem = header.sizeEachElement;
            int[] temp = new int[sizeEachElem];
            System.arraycopy(data, 6+sizeEachElem*index, temp, 0, sizeEachElem);
            ret = DrawingRecordUtil.packLittleEndian(temp);
        }
        
        return ret;
    }
    
    private static final int[] encode(Integer[] intArray, int pid){
        if(intArray == null){
            return null;
        }
        
        // Elements take 2 bytes, or 4 for property 928. With 2 bytes only the low 16 bits are
        // written.
        int sizeEach = 2;
        
        switch(pid){
        case 928:
            sizeEach = 4;
            break;
        }
        
        int[] ret = new int[6 + intArray.length*sizeEach];
        
        int[] header = ComplexHeader.encodeHeader(intArray.length, sizeEach);
        System.arraycopy(header, 0, ret, 0, 6);
        
        for(int i = 0; i < intArray.length; i++){
            for(int j = 0; j < sizeEach; j++){
                // Byte j is the value masked and shifted down by 8*j, low byte first, so 0x1234 at
                // size 2 gives 0x34 then 0x12.
                ret[6+i*sizeEach + j] = (intArray[i] & (0xFF<<(j*8))) >> j*8;
            }
        }
        
        return ret;
    }
}
