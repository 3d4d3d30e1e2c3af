/*
 * Point elements hold x then y, each half of the element size, as little-endian bytes. get splits
 * an element at its midpoint and packs each half. The Point[] constructor encodes every point at 8
 * bytes, 4 per coordinate.
 */
package com.tf.drawing.filter;

import java.awt.Point;

public class MsoPointArray extends MsoArray {

    public MsoPointArray(int pid, int[] data) {
        super(pid, data);
    }
    
    public MsoPointArray(int pid, Point[] points){
        super(pid, encode(points));
    }

    @Override
    public final Object get(int index) {
        Point ret = null;
        if(!isEmpty() && index >= 0 && index < size()){
            int sizeEachElem = header.sizeEachElement;
            // The halves come from the header's element size, so a size of 4 reads 2-byte
            // coordinates and a size of 8 reads 4-byte ones.
            int[] tempX = new int[sizeEachElem/2];
            int[] tempY =  new int[sizeEachElem/2];
            int loc = 6+index*sizeEachElem;
            System.arraycopy(data, loc, tempX, 0, sizeEachElem/2);
            System.arraycopy(data, loc + sizeEachElem/2, tempY, 0, sizeEachElem/2);
            
            ret = new Point(
                      DrawingRecordUtil.packLittleEndian(tempX), 
                      DrawingRecordUtil.packLittleEndian(tempY));
        }
        
        return ret;
    }

    private static final int[] encode(Point[] points){
        // The result is 6 header values plus 8 per point. Point(258, 1) encodes as 2, 1, 0, 0 then
        // 1, 0, 0, 0.
        int[] ret = new int[6 + 8*points.length];
        
        int[] header = ComplexHeader.encodeHeader(points.length, 8);
        
        System.arraycopy(header, 0, ret, 0, 6);
        for(int i = 0; i < points.length; i++){
            
            ret[6+i*8] = points[i].x&0xFF;
            ret[6+i*8+1] = (points[i].x&0x0000FF00)>>8;
            ret[6+i*8+2] = (points[i].x&0x00FF0000)>>16;
            ret[6+i*8+3] = (points[i].x&0xFF000000)>>24;
            
            ret[6+i*8+4] = points[i].y&0xFF;
            ret[6+i*8+5] = (points[i].y&0x0000FF00)>>8;
            ret[6+i*8+6] = (points[i].y&0x00FF0000)>>16;
            ret[6+i*8+7] = (points[i].y&0xFF000000)>>24;
        }
        
        return ret;
    }
}
