/*
 * Turns a byte buffer of one or more concatenated line-item records into PivotDataItem objects
 * appended to the caller's list. Each item is an 8-byte header plus one short per field. parse
 * stops when the list reaches lineCount or the buffer cannot hold another whole item.
 */
package com.tf.calc.filter.biff;

import com.tf.calc.doc.pivot.PivotDataItem;
import com.tf.spreadsheet.filter.biff.BiffRecordReader;

import java.util.List;

/**
 * This has previous SXLI records and doesn't need to read next SXLI.
 */
public class SXLIRecord{
    /**
     * This reader works directly on the supplied buffer through m_bBuf and m_nOffset.
     */
    protected BiffRecordReader reader = new BiffRecordReader();
    protected int fieldCount;
    protected int lineCount;
    protected List list;

    public SXLIRecord(byte[] bs, List data, int fieldCount, int lineCount){
        reader.m_bBuf = bs;
        reader.m_nOffset = 0;
        this.fieldCount = fieldCount;
        this.list = data;
        this.lineCount = lineCount;
    }

    public void parse(){
        // Example: 3 fields give 8 + 6 = 14 bytes per item.
        int itemSize = 8 + fieldCount * 2;
        do{
            // This stops before a partial item is read, including when the buffer is null.
            if(reader.m_bBuf == null || reader.m_nOffset + itemSize > reader.m_bBuf.length){
                break;
            }
            int itemIndex = reader.readShort();
            int itemType = reader.readShort();  //MODE
            reader.readShort();
            int flags = reader.readShort();
            // reads data item indexes
            int[] dataIndexes;
            boolean isSubtotal = isSubtotalType(itemType);
            if(isSubtotal){
                // reads only that position
                dataIndexes = new int[1];
            } else if(itemType == 13){
                dataIndexes = new int[fieldCount];
            } else{
                // For other types, only positions from itemIndex on are kept. Example: 4 fields
                // with itemIndex 1 give 3 slots, clamped to 0 when itemIndex exceeds the field
                // count.
                dataIndexes = new int[Math.max(fieldCount - itemIndex, 0)];
            }
            int dataIndexesCount = 0;
            // All fieldCount shorts are read whatever the type, so the offset always advances by
            // exactly itemSize.
            for(int i = 0; i < fieldCount; i++){
                int dataIndex = reader.readShort();
                if(isSubtotal && i == itemIndex){
                    // save its item.
                    dataIndexes[0] = dataIndex;
                    continue;
                }
                // Slots for types other than 0, 13 and 1 to 12 are sized but never written, so
                // they stay zero.
                if(itemType == 0 && i >= itemIndex){
                    dataIndexes[dataIndexesCount++] = dataIndex;
                    continue;
                }
                if(itemType == 13){
                    dataIndexes[dataIndexesCount++] = dataIndex;
                }
            }
            PivotDataItem dataItem = new PivotDataItem((short)itemIndex, (byte)itemType);
            dataItem.flags = (short) flags;
            dataItem.dataIndexes = dataIndexes;
            list.add(dataItem);
        } while(list.size() != lineCount);
    }
    /**
     * Returns whether the item type lies in the subtotal range 1 to 12.
     */
    protected boolean isSubtotalType(int itemType){
        // Types 1 to 12 inclusive count as subtotals; 0 and 13 do not.
        if(itemType > 0 && 12 >= itemType){
            return true;
        }
        return false;
    }
}
