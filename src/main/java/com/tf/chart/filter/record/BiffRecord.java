package com.tf.chart.filter.record;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.List;

/**
 * BIFF data structure 에서의 레코드입니다.<br>
 * BIFF 스트림의 각 레코드 사이에는 Continue 레코드가 들어갈 수 있습니다. 
 *
 */
public class BiffRecord{
   
    /**
     * Each allocateBuffer call appends its buffer here, so a record split by reset() keeps every
     * piece in the order it was made.
     */
    public List<ByteBuffer> buffers = new LinkedList<ByteBuffer>();
    
    /**
     * 레코드를 새로 생성합니다.<br> 
     * 최대 크기(8228 바이트)의 레코드 버퍼를 준비합니다.
     */
    public BiffRecord() {
        // 8228 is the 4-byte header plus the 8224-byte data limit checked in setDataSize.
        allocateBuffer(8228);
    }
    
    /**
     * 레코드를 새로 생성합니다.<br> 
     * 인자와 관계없이 22 바이트 레코드 버퍼를 준비하고 레코드 타입 438 을 씁니다.
     */
    public BiffRecord(short typeId, int size) {
        // The arguments are ignored; 22 is the 4-byte header plus the 18 data bytes that
        // StringRecord writes.
        allocateBuffer(22);
        setRecordType((short) 438);
    }
    
    private static final int RECORD_TYPE_OFFSET = 0;

    protected ByteBuffer buffer;
    
    /**
     * 레코드의 두 바이트 레코드 타입을 씁니다.  
     */
    public final void setRecordType(short typeId) {
        assert this.buffer != null : "레코드 버퍼가 준비되지 않았습니다.";
        assert this.buffer.capacity() >= 4 : "유효하지 않은 레코드 버퍼입니다. (BIFF 헤더공간 부족)";
        this.buffer.putShort(RECORD_TYPE_OFFSET, typeId);
    }
    
    /**
     * 레코드의 데이터 사이즈를 계산해서 씁니다.<br>
     * 포지션을 0으로 바꿉니다.
     */
    public final void setDataSize() {
        assert this.buffer != null : "레코드 버퍼가 준비되지 않았습니다.";
        
        this.buffer.flip();
        // After flip the limit is the last write position, so 4 header bytes plus 18 data bytes
        // gives a size of 18.
        int writeSize = this.buffer.limit() - RecordHeaderField.RECORD_HEADER_SIZE;
        assert this.buffer != null : "레코드 버퍼가 준비되지 않았습니다.";
        assert this.buffer.capacity() >= 4 : "유효하지 않은 레코드 버퍼입니다. (BIFF 헤더공간 부족)";
        assert writeSize >= 0 && writeSize <= 8224 : "유효하지 않은 레코드 길이입니다.";
        // The size is stored as a short, so it only holds because writeSize never exceeds 8224.
        this.buffer.putShort(RecordHeaderField.DATA_SIZE_OFFSET, (short)writeSize);
    }
            
    /**
     * 실제 레코드 데이터를 씁니다. 
     */
    public final void writeData(byte[] data){
        assert this.buffer != null : "레코드 버퍼가 준비되지 않았습니다.";
        moveToData();
        this.buffer.put(data);
    }
    
    /**
     * 쓰기 위해 레코드 헤더 공간을 제외한 레코드 데이터 시작위치로 이동합니다.  
     */
    public final void moveToData(){
        // Writing always starts after the 4-byte header, so writeData overwrites whatever was
        // there rather than appending.
        this.buffer.position(RecordHeaderField.RECORD_HEADER_SIZE);
    }
    
    /**
     * 버퍼를 새로 만듭니다. 
     */
    protected final void reset() {
        allocateBuffer(8228);
    }
        
    /**
     * 버퍼를 새로 만듭니다. 
     */
    private void allocateBuffer(int size) {
        assert (size <= 8228) : "레코드 버퍼의 크기는 8228 를 넘을 수 없습니다.";
        this.buffer = createBuffer(size);
        // The previous buffer is not dropped; callers that flush the record read the whole list.
        this.buffers.add(this.buffer);
    }

    /**
     * ByteBuffer 를 생성합니다.
     * @param size 최대 버퍼 크기
     * @see BiffRecord#allocateBuffer(int)
     */
    protected static ByteBuffer createBuffer(int size) {
        assert size > 0 : "ByteBuffer 생성인자로 부적절한 값입니다. " + size;
        ByteBuffer buffer = ByteBuffer.allocate(size);
        // BIFF fields are little-endian, and every putShort and putInt on these buffers relies on
        // this order.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return buffer;
    }

    /**
     * 레코드 헤더 관련 상수입니다.
     */
    protected static final class RecordHeaderField {
        /**
         * Continue Record 의 타입 id.
         */
        public static final short CONTINUE = 0x003C;
       
        /** 레코드 헤더(레코드 타입 id 와 데이터 크기)의 사이즈 */
        public static final int RECORD_HEADER_SIZE = 4;
        /** 데이터의 크기를 쓰는 위치 offset 레코드 type id 다음부터 쓴다.*/
        public static final int DATA_SIZE_OFFSET = 2;
    }
}
