/*
 * Byte-run elements. get returns a fresh copy of one element's values, and the int[][] constructor
 * flattens rows into the raw layout behind a header.
 */
package com.tf.drawing.filter;

public class MsoBytesArray extends MsoArray {
    
    public MsoBytesArray(int pid, int[] rawData) {
        super(pid, rawData);
    }
    
    public MsoBytesArray(int pid, int[][] byteData) {
        super(pid, flatten(byteData));
    }

    @Override
    public final Object get(int index) {
        int[] ret = null;
        // On an empty array, or outside 0 to size()-1, the result stays null.
        if(!isEmpty() && index >= 0 && index < size()){
            int sizeEach = header.sizeEachElement;
            int loc = index*sizeEach + 6;
            ret = new int[sizeEach];
            System.arraycopy(data, loc, ret, 0, sizeEach);
        }
        
        return ret;
    }

    private static final int[] flatten(int[][] byteData){
        if(byteData == null){
            return null;
        }
        
        // The first row's length is used as the element size for every row. Two rows of three give
        // 12 ints, with the rows at offsets 6 and 9. A null input gives null data, which reads as
        // empty.
        int sizeEach = byteData[0].length;
        int[] ret = new int[6 + byteData.length*sizeEach];
        
        int[] header = ComplexHeader.encodeHeader(byteData.length, sizeEach);
        System.arraycopy(header, 0, ret, 0, 6);
        
        for(int i = 0; i < byteData.length; i++){
            System.arraycopy(byteData[i], 0, ret, 6+i * sizeEach, sizeEach);
        }
        
        return ret;
    }
}
