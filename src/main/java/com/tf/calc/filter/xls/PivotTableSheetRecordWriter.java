/*
 * Converts one pivot table from the workbook model into the sequence of BIFF records that describe
 * a sheet's pivot view, writing them all through the shared XlsWriter. write sets the order: the
 * SXVIEW header first; then, for each field, an SXVD, its SXVI items plus one SXVI per subtotal
 * type, and an SXVDEX; then the row and column field lists, the data and page field records, the
 * row and column line tables, and the trailing extension records. Most record methods open a
 * record with writeHeader, append its fields and close it with writeAll. The SXLI line table is
 * instead built in a local byte buffer and passed on in one call. updatePivotFieldState overwrites
 * each field's sortType before the SXVD records write it as the axis value.
 */
package com.tf.calc.filter.xls;

import lombok.SneakyThrows;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.pivot.AbstractPivotItems;
import com.tf.calc.doc.pivot.DataFieldSpec;
import com.tf.calc.doc.pivot.PivotAxis;
import com.tf.calc.doc.pivot.PivotDataItem;
import com.tf.calc.doc.pivot.PivotField;
import com.tf.calc.doc.pivot.PivotField2;
import com.tf.calc.doc.pivot.PivotField4;
import com.tf.calc.doc.pivot.PivotFieldCounter;
import com.tf.calc.doc.pivot.PivotFieldInfo;
import com.tf.calc.doc.pivot.PivotFieldItem;
import com.tf.calc.doc.pivot.PivotLayout;
import com.tf.calc.doc.pivot.PivotMappedItems;
import com.tf.calc.doc.pivot.PivotOptions;
import com.tf.calc.doc.pivot.PivotTable;
import com.tf.calc.doc.pivot.PivotTableCopy;
import com.tf.calc.filter.biff.ISXADDLContstant;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.LinkPath;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.List;

/**
 * Writes Pivot Table data to ExcelBinary File
 */
public class PivotTableSheetRecordWriter implements ISXADDLContstant {
    
    /**
     * Every record method writes through this writer, and getCacheIndex reads the workbook's pivot
     * caches from it.
     */
    private XlsWriter writer;

    /**
     * Constructor
     * @param writer
     */
    public PivotTableSheetRecordWriter(XlsWriter writer) {
        this.writer = writer;
    }
    
    /**
     * Resets every field's sortType to 0 and then sets it again from each area list, so a field in
     * no area ends with 0. It runs after writeSxview and before the SXVD loop in write, which
     * emits sortType as the axis.
     */
    private void updatePivotFieldState(PivotTable pivotTable) {
        for (int i = 0; i < pivotTable.getFieldCount(); i++) {
            PivotField2 field = pivotTable.getField(i);
            field.sortType = (byte) 0;
        }

        // Each area adds its bit, so a field listed in several areas keeps all of them. The
        // model's dataFields hold the page fields (type 0) and its pageFields the data fields (3).
        updateState(pivotTable.dataFields.getItems(), (byte) 0,  pivotTable);
        updateState(pivotTable.rowFields.getItems(), (byte) 1,  pivotTable);
        updateState(pivotTable.columnFields.getItems(), (byte) 2,  pivotTable);
        updateState(pivotTable.pageFields.getFieldIds(), (byte) 3,  pivotTable);
    }
 
    /**
     * Walks a list of Integer field indexes and stamps each referenced field with the bit for the
     * area. The -2 entry is skipped because getField has no field at that index, and any element
     * that is not an Integer fails the cast.
     */
    private void updateState(List itemList, byte areaAxisType, PivotTable pivotTable) {
        Integer value;
        for (Iterator itor = itemList.iterator(); itor.hasNext();) {
            value = (Integer) itor.next();
            // -2 marks the data field placeholder
            if (value.intValue() != -2) {
                PivotField2 field = pivotTable.getField(value.intValue());
                field.setSortType(convertToState(areaAxisType));
            }
        }
    }
    
    /**
     * Maps the area type to one flag bit: 1 to 1, 2 to 2, 0 to 4 and 3 to 8, while any other value
     * gives 0. Example: type 3 becomes 8.
     */
    private byte convertToState(byte areaAxisType) {
        int state = 0;
        switch (areaAxisType) {
            case 2 :
                state = 2;
                break;
            case 1  :
                state = 1;
                break;
            case 3  :
                state = 8;
                break;
            case 0 :
                state = 4;
                break;
            default :
                break;
        }
        return (byte) state;
    }

    public void write(PivotTable pivotTable) {
        writeSxview(pivotTable);
        updatePivotFieldState(pivotTable);

        // Fields are written in index order, and that is the order the field indexes in the later
        // SXIVD, SXPI and SXLI records point into.
        for (int i = 0; i < pivotTable.getFieldCount(); i++) {
            PivotField2 field = pivotTable.getField(i);
            writeSxvd(field);

            // A field with no items writes no SXVI at all, not even for subtotals, which agrees
            // with writeSxvd: it adds the subtotal count to cItm only when items is non-empty.
            if (field.getItemCount() > 0) {
                // writes field items
                for (int j = 0; j < field.getItemCount(); j++) {
                    writeSxvi(field.getItem(j));
                }
                // writes subtotal items
                byte[] itemIds = field.getSubtotalTypes();
                for (byte itemId : itemIds) {
                    writeSxvi(itemId);
                }
            }

            writeSxvdex(field);
        }

        PivotAxis rowFields = pivotTable.rowFields;
        PivotTableCopy columnFields = pivotTable.columnFields;

        writeSxivd(rowFields);
        writeSxivd(columnFields);
        
        // SXPI is skipped for an empty data field list, while the loop below writes one SXDI per
        // element of pageFields.fields, which may be none.
        if (pivotTable.dataFields.size() != 0) {
            writeSxpi(pivotTable.dataFields);
        }
        // Data Field Item or Pivot Field
        List pageFieldData = pivotTable.pageFields.fields;
        for (Iterator itor = pageFieldData.iterator(); itor.hasNext();) {
            DataFieldSpec pageFieldItem = (DataFieldSpec) itor.next();
            writeSxdi(pageFieldItem);
        }

        // Row lines are written before column lines, and writeSxli returns without a record when
        // its line list is empty.
        writeSxli(rowFields, rowFields.getAxisItems());
        writeSxli(columnFields, columnFields.getAxisItems());
        writeSxex(pivotTable);
        writeQsisxtag(pivotTable);
        writeDbqueryext(pivotTable.source.source);
        writeSxviewex9(pivotTable);
        writeSxaddl(pivotTable);
    }
    
    @SneakyThrows
    private void writeDbqueryext(PivotField4 source) {
        // Only source kind 2 produces a record; any other kind writes nothing here.
        switch (source.getKind()) {
            case 2: {
                PivotFieldInfo sheetPrSource = (PivotFieldInfo) source;

                writer.writeHeader((short) 2051);
                // The record type is repeated as the first field of the body, as the SXADDL
                // records below also do.
                writer.writeShort(2051);
                writer.writeShort(0); // reserved
                
                // Only the low three bits of kind are kept, so kind 13 is written as 5.
                writer.writeShort((byte) (sheetPrSource.kind & 7)); // grbit
                
                writer.writeInt(0x00020000); // brtHdr
                writer.writeShort(0); // dwMaxStringLen

                writer.writeByte(2); // bExted
                writer.writeByte(2); // flags
                
                writer.writeByte((byte) 0x00); // reserved
                writer.write(new byte[3]); // reserved
                
                writer.writeShort(0); // unusedShort
                writer.writeShort(0); // unusedShort
                writer.writeShort(0); // unusedShort
                writer.writeShort(0); // unusedShort
                writer.writeShort(0); // unusedShort
                
                writer.writeAll();
            }
        }
    }
    
    @SneakyThrows
    private void writeSxview(PivotTable pivotTable) {
        int state;
        
        writer.writeHeader((short) 176);

        PivotLayout ctDefinedRange = pivotTable.context;
        CellRange cellRange = ctDefinedRange.getCorner();
        writer.writeShort(cellRange.startRow);
        writer.writeShort(cellRange.endRow);
        writer.writeShort(cellRange.startCol);
        writer.writeShort(cellRange.endCol);

        cellRange = ctDefinedRange.getHeaderRange();
        
        PivotAxis rowFields = pivotTable.rowFields;
        PivotTableCopy columnFields = pivotTable.columnFields;
        
        // The first data row depends on which axes exist. With column fields it is one below the
        // start row of the bottom-right block. Without them but with row fields, it is one below
        // the start row of the top-left block. Otherwise it is the header range's own start row.
        if (columnFields.size() != 0) {
            writer.writeShort(ctDefinedRange.getBottomRight().startRow + 1);
        } else if (rowFields.size() != 0) {
            writer.writeShort(ctDefinedRange.getTopLeft().startRow + 1);
        } else {
            writer.writeShort(ctDefinedRange.getHeaderRange().startRow);
        }
        
        writer.writeShort(cellRange.startRow);
        writer.writeShort(cellRange.startCol);

        // Data Cache Index
        int sxsrc = getCacheIndex(pivotTable.source);
        // getCacheIndex gives -1 when the source matches no workbook cache, and that value is
        // written unchanged.
        writer.writeShort(sxsrc);
        
        // reserved
        state = 0;
        writer.writeShort(state);
        
        state = pivotTable.state;
        writer.writeShort(state);

        state = -1;
        writer.writeShort(state);

        // field count
        writer.writeShort(pivotTable.getFieldCount());
        
        int countRowItems;
        countRowItems = rowFields.size();
        writer.writeShort(countRowItems);
        
        int countColumnItems;
        countColumnItems = columnFields.size();
        writer.writeShort(countColumnItems);
        
        int countDataFields;
        countDataFields = pivotTable.dataFields.size();
        writer.writeShort(countDataFields);
        
        int countPageFields;
        countPageFields = pivotTable.pageFields.fields.size();
        writer.writeShort(countPageFields);
        
        // These line counts come from the same axis item lists that writeSxli later serializes, so
        // SXVIEW and the SXLI records agree on the number of lines.
        int data1 = rowFields.getAxisItems().size();
        writer.writeShort(data1);
        
        int data2 = columnFields.getAxisItems().size();
        writer.writeShort(data2);
        
        // struct Flags
        writer.writeShort(pivotTable.options.flags);

        state = 1;
        writer.writeShort(state);

        String name = pivotTable.name;
        String label = pivotTable.getLabel();
        
        // Both character counts are written before either string, and neither name nor label may
        // be null or length() throws.
        writer.writeShort(name.length());
        writer.writeShort(label.length());
        
        writer.writeUnicode(new LinkPath(name, null, -1, -1), writer.getEncoding(), 0, false);
        writer.writeUnicode(new LinkPath(label, null, -1, -1), writer.getEncoding(), 0, false);
        
        writer.writeAll();
    }
    
    @SneakyThrows
    private void writeSxvd(PivotField2 field) {
        writer.writeHeader((short) 177);

        int state;

        // At this point sortType holds the area bit set by updatePivotFieldState, not a sort
        // order.
        state = field.sortType;
        writer.writeShort(state);  // axis

        state = field.getSubtotalTypes().length;
        writer.writeShort(state);  // cSubtotal
        
        state = field.layoutMode;
        writer.writeShort(state); // grbitLayout 
        
        List items = field.items;
        int itemsSize = items == null ? 0 : items.size();
        // Example: 5 items with 2 subtotal types give cItm 7, while no items give 0 even when
        // subtotal types exist.
        state = itemsSize != 0 ? itemsSize + field.getSubtotalTypes().length : itemsSize;
        writer.writeShort(state);  // cItm

        String caption = field.caption;
        // A null caption is marked by length -1, and no string follows it.
        if (caption == null) {
            state = -1;
            writer.writeShort(state);  // cchName
        } else {
            state = caption.length();
            writer.writeShort(state);  // cchName
            writer.writeUnicode(new LinkPath(caption, null, -1, -1), writer.getEncoding(), 0, false);
        }
        
        writer.writeAll();
    }

    // Item Name write
    @SneakyThrows
    private void writeSxvi(PivotFieldItem item) {
        writer.writeHeader((short) 178);

        int state;

        state = item.itemType;
        writer.writeShort((short) state);  // itmType

        state = item.itemFlags;
        writer.writeShort(state);  // itmFlags

        state = item.index;
        writer.writeShort(state);  // iCache

        String invalid = item.itemName;
        if (invalid == null) {
            state = -1;
            writer.writeShort(state);  // cchName
        } else {
            state = invalid.length();
            writer.writeShort(state);  // cchName
            writer.writeUnicode(new LinkPath(invalid, null, -1, -1), writer.getEncoding(), 0, false);
        }

        writer.writeAll();
    }
    // Item Name write
    @SneakyThrows
    private void writeSxvi(byte itemId) {
        writer.writeHeader((short) 178);

        writer.writeShort(itemId);  // itmType
        
        writer.writeShort(0x0000);  // itmFlags

        writer.writeShort(-1);  // iCache

        writer.writeShort(-1);  // cchName

        writer.writeAll();
    }

    
    /* write SxvdEx Record */
    @SneakyThrows
    private void writeSxvdex(PivotField2 field) {
        writer.writeHeader((short) 256);
        writer.writeShort(field.options);  // flags

        int state; 

        writer.writeByte((short) field.flags);  // itmFlags (+reserved)
        writer.writeByte(field.maxItems);
        writer.writeShort(field.sortItemIndex);  // iSubTot/reserved for AutoSort

        writer.writeShort(field.sortIndex); 
        writer.writeShort(field.numberFormat);
        
        String sourceName = field.sourceName;
        // cchName is written before the two reserved ints, but the name text only after them, so
        // eight bytes separate the length from its characters.
        if (sourceName == null) {
            state = -1;
            writer.writeShort(state);  // cchName
        } else {
            state = sourceName.length();
            writer.writeShort(state);  // cchName
        }
        
        // reserved
        writer.writeInt(0);
        writer.writeInt(0);

        if (sourceName != null) {
            writer.writeUnicode(new LinkPath(sourceName, null, -1, -1), writer.getEncoding(), 0, false);
        }
        
        writer.writeAll();
    }
    
    // Item scope write
    @SneakyThrows
    private void writeSxivd(AbstractPivotItems items) {
        // One SXIVD lists an axis's field indexes as shorts, and an empty axis writes no record,
        // matching the zero count in SXVIEW.
        int itemSize = items.size();
        if (itemSize != 0) {
            int rw;
            
            writer.writeHeader((short) 180);

            for (int i = 0; i < itemSize; i++) {
                rw = (items.itemAt(i)).intValue();
                writer.writeShort(rw);  // ifld
            }
            writer.writeAll();
        }
    }
    
    // DataFieldSpec(page field data) write
    @SneakyThrows
    private void writeSxdi(DataFieldSpec spec) {
        // Called once per entry of pageFields.fields; a null name is written as length -1 with no
        // text, as in writeSxvd.
        writer.writeHeader((short) 197);

        int state;
        
        state = spec.functionId;
        writer.writeShort(state);

        int itmType = spec.type;
        writer.writeShort(itmType);
        
        state = spec.state;
        writer.writeShort(state);

        state = spec.offset;
        writer.writeShort(state);
        
        state = spec.stride;
        writer.writeShort(state);
        
        state = spec.flags;
        writer.writeShort(state);

        String invalid = spec.name;
        if (invalid == null) {
            state = -1;
            writer.writeShort(state);  // cchName
        } else {
            state = invalid.length();
            writer.writeShort(state);  // cchName
            writer.writeUnicode(new LinkPath(invalid, null, -1, -1), writer.getEncoding(), 0, false);
        }
        
        writer.writeAll();
    }
    
    /**
     * Writes the low 16 bits little-endian, low byte first: 0x1234 becomes 0x34 then 0x12, and -1
     * becomes FF FF. An exception is logged, not rethrown.
     */
    private void writeShort(ByteArrayOutputStream out, int value) {
        int highByte = ((value & 0xFF00) >> 8) & 0xFF;
        int lowByte = value & 0xFF;
        try {
            out.write(lowByte);
            out.write(highByte);
        } catch (Exception ex) {
            TFLog.error(TFLog.Category.CALC, ex.getMessage(), ex);
        }
    }

    /**
     * Writes SXLI records
     * @param itemAxises
     * @param axisItems
     */
    private void writeSxli(AbstractPivotItems itemAxises, List axisItems) {
        // An empty line list writes no record, matching SXVIEW's line count of 0 for that axis.
        if (axisItems.size() == 0) {
            return;
        }
        
        ByteArrayOutputStream continueByteArray = new ByteArrayOutputStream();

        int itemSize = itemAxises.size();
        
        // itemInfo keeps the last index written in each column of a data line, so a later line can
        // repeat the leading indexes of the line above.
        int[] itemInfo = new int[itemSize];
        // nextCase is true when the previous line had the data-field bit; it decides whether a
        // data-field line resets its repeat count to 0.
        boolean nextCase = false;

        // data write
        for (Iterator itor = axisItems.iterator(); itor.hasNext();) {
            PivotDataItem item = (PivotDataItem) itor.next();

            byte itemType = item.itemType;
            int repeatCount = item.row;

            // item.row serves as the repeat count, which is the number of leading columns taken
            // from earlier lines.
            int indexCount = repeatCount;
            // A data-field line directly after a line without that bit starts at column 0, so none
            // of its columns are copied from itemInfo.
            if (nextCase == false && isDataField(item)) {
                repeatCount = 0;
            }

            // The index count depends on the line kind: a data line gets itemSize, blank gets 0
            // and grand total gets 1. A summary line gets itemSize if it is a leading data-field
            // line and repeatCount + 1 otherwise; e.g. repeatCount 2 gives 3. Any other kind gets
            // -1.
            if (item.isDataItem()) {
                indexCount = itemSize;
            } else if (item.isBlankItem()) {

                indexCount = 0;
            } else if (item.isGrandTotal()) {
                indexCount = 1;
            } else if (item.isSummaryItem()) {

                if (nextCase == false && isDataField(item)) {
                    indexCount = (short) itemSize;
                } else {
                    indexCount = repeatCount + 1;
                }
            } else {
                indexCount = -1;
            }

            // Each line starts with four shorts (repeat count, type, index count, flags), followed
            // by itemSize index shorts for the kinds handled below; other kinds write none.
            writeShort(continueByteArray, repeatCount);
            writeShort(continueByteArray, itemType);
            writeShort(continueByteArray, indexCount);
            writeShort(continueByteArray, item.flags);
            
            int[] rgIx = item.dataIndexes;
            for (int col = 0; col < itemSize; col++) {
                int ix;
                if (item.isDataItem()) {
                    // Columns below repeatCount are copied from itemInfo, and the rest come from
                    // rgIx shifted by repeatCount and are saved for the next line. Example:
                    // itemSize 3, repeatCount 1 and rgIx {7, 8} write itemInfo[0], 7, 8. rgIx must
                    // hold at least itemSize - repeatCount entries.
                    if (col >= repeatCount) {
                        ix = rgIx[col - repeatCount];
                        writeShort(continueByteArray, ix);
                        itemInfo[col] = rgIx[col - repeatCount];
                    } else {
                        ix = itemInfo[col];
                        writeShort(continueByteArray, ix);
                    }
                } else if (item.isSummaryItem()) {
                    if (isDataField(item)) {
                        // the last column takes the first data field index
                        if (col == itemSize - 1) {
                            ix = rgIx[0];
                            writeShort(continueByteArray, ix);
                        } else { 
                            // Every column before the last gets the filler value 0x7FFF.
                            writeShort(continueByteArray, 0x00007FFF);
                        }
                    } else if (col == repeatCount) {
                        ix = rgIx[col - repeatCount];
                        writeShort(continueByteArray, ix);
                    } else {
                        writeShort(continueByteArray, itemInfo[col]);
                    }
                } else if (item.isGrandTotal() || item.isBlankItem()) {
                    writeShort(continueByteArray, 0);    // rgIx
                }
            }
            
            if(isDataField(item)){
                nextCase = true;
            } else {
                nextCase = false;
            }
        }
        
        // The whole table, every line of the axis, is passed as one body under record type 181.
        writer.writeBytesWithContinue((short) 181, continueByteArray.toByteArray());
    }

    /** A line of the data fields' names (the fMultiDataName bit of its flags). */
    private static boolean isDataField(PivotDataItem item) {
        return (item.flags & 1) != 0;
    }

    //Data Field and Page Field for the Item has information
    @SneakyThrows
    private void writeSxpi(PivotMappedItems dataFieldItems) {
        writer.writeHeader((short) 182);

        for (int i = 0; i < dataFieldItems.size(); i++) {
            // The field index is passed to getMappedIndex, and the result is written as itmType.
            int iFld = dataFieldItems.itemAt(i).intValue();
            int itmType = dataFieldItems.getMappedIndex(iFld);
            // the object id of the field's drop-down; the book draws none
            int iCache = 0;
            writer.writeShort(iFld);
            writer.writeShort(itmType);
            writer.writeShort(iCache);
        }
        writer.writeAll();
    }

    @SneakyThrows
    private void writeSxex(PivotTable pivotTable) {
        PivotOptions ctPivotTableDefinition = pivotTable.options;
        String dataCaption = ctPivotTableDefinition.columnHeaderText;
        String rowGrandTotalCaption = ctPivotTableDefinition.dataHeaderText;
        String colGrandTotalCaption = ctPivotTableDefinition.rowHeaderText;
        String errorCaption = ctPivotTableDefinition.errorText;
        String missingCaption = ctPivotTableDefinition.emptyText;
        String pageStyle = ctPivotTableDefinition.pageText;

        // All six caption lengths come first, with -1 for null. The non-null strings then follow
        // in the same order, and a null caption adds no characters.
        writer.writeHeader((short) 241);

        // reserved  //rwGrand
        writer.writeShort(0);    

        // caption	
        writer.writeShort(dataCaption == null ? -1 : dataCaption.length());  

        // cchGrand
        writer.writeShort(rowGrandTotalCaption == null ? -1 : rowGrandTotalCaption.length());  

        // cchGrand1
        writer.writeShort(colGrandTotalCaption == null ? -1 : colGrandTotalCaption.length());  

        // cchAutoF
        writer.writeShort(0);    

        PivotLayout ctDefinedRange = pivotTable.context;
        // last row 
        writer.writeShort(ctDefinedRange.getRowCount());

        // last col
        writer.writeShort(ctDefinedRange.getColumnCount());

        // columnGrandTotal & rowGrandTotal
        writer.writeShort(ctPivotTableDefinition.extFlags);    

        // flags - application data
        writer.writeShort(ctPivotTableDefinition.viewFlags);    

        // cchErr 	
        writer.writeShort(errorCaption == null ? -1 : errorCaption.length());  
        
        // cchMissing 	
        writer.writeShort(missingCaption == null ? -1 : missingCaption.length());  

        // cchPage 	
        writer.writeShort(pageStyle == null ? -1 : pageStyle.length());  

        // Data Caption
        if (dataCaption != null) {
            writer.writeUnicode(new LinkPath(dataCaption, null, -1, -1), writer.getEncoding(), 0,
                    false);
        }

        // Grand Total
        if (rowGrandTotalCaption != null) {
            writer.writeUnicode(new LinkPath(rowGrandTotalCaption, null, -1, -1), writer.getEncoding(),
                    0, false);
        }

        // Grand Total
        if (colGrandTotalCaption != null) {
            writer.writeUnicode(new LinkPath(colGrandTotalCaption, null, -1, -1), writer.getEncoding(),
                    0, false);
        }

        // Error Caption	
        if (errorCaption != null) {
            writer.writeUnicode(new LinkPath(errorCaption, null, -1, -1), writer.getEncoding(), 0,
                    false);
        }

        // missing Caption	
        if (missingCaption != null) {
            writer.writeUnicode(new LinkPath(missingCaption, null, -1, -1), writer.getEncoding(), 0,
                    false);
        }

        // Page Style
        if (pageStyle != null) {
            writer.writeUnicode(new LinkPath(pageStyle, null, -1, -1), writer.getEncoding(), 0,
                    false);
        }

        writer.writeAll();
    }
    
    @SneakyThrows
    private void writeQsisxtag(PivotTable pivotTable) {
        writer.writeHeader((short) 2050);
        
        writer.writeShort(2050);
        writer.writeShort(0); // reserved
        writer.writeShort(1); // version - MUST BE 1
        
        int flags = 0;
        
        PivotField cacheSource = pivotTable.source;
        // Two cache-source bits are remapped: bit 32 sets 1 and bit 2 sets 2, so source flags 34
        // give 3.
        if ((cacheSource.flags & 32) != 0) {
            flags |= 1;
        }
        if ((cacheSource.flags & 2) != 0) {
            flags |= 2;
        }
        
        writer.writeShort(flags);

        writer.writeInt(2);
        writer.writeByte(2);
        writer.writeByte(0); // reserved
        writer.writeByte(16);
        writer.writeByte(0); // reserved
        
        // Name
        String name = pivotTable.name;
        // The name's character count precedes its text, and name must not be null.
        writer.writeShort(name.length());
        writer.writeUnicode(new LinkPath(name, null, -1, -1), writer.getEncoding(), 0, false);

        // arrayValues
        int arrayValues = 0;
        writer.writeShort(arrayValues);
        
        writer.writeAll();
    }

    @SneakyThrows
    private void writeSxviewex9(PivotTable pivotTable) {
        writer.writeHeader((short) 2064);
        
        writer.writeShort(2064);
        writer.writeShort(0); // reserved

        writer.writeInt(0); // reserved1
        
        int flags = pivotTable.options.layoutFlags;
        
        writer.writeInt(flags); // grbitEx

        writer.writeShort((short) 1); // rw
        
        String rowHeaderCaption = pivotTable.options.rowHeaderText;
        // A null row header caption writes length 0 and then a single zero byte in place of the
        // text.
        int validLength = rowHeaderCaption != null ? rowHeaderCaption.length() : 0;
        writer.writeShort(validLength);
        
        if (rowHeaderCaption != null) {
            writer.writeUnicode(new LinkPath(rowHeaderCaption, null, -1, -1), writer.getEncoding(), 0, false);
        } else {
            writer.writeByte(0); // xlpwchRowField - reserved: Must be 0x00
        }
                                  
        writer.writeAll();
    }
    
    /**
     * Searches the workbook's pivot caches in order using equals; the first match wins, and -1
     * means none matched. getBook must return a CalcWorkbook or the cast throws.
     */
    private int getCacheIndex(PivotField source) {
        PivotFieldCounter caches = ((CalcWorkbook) writer.getBook()).pivotCaches;
        int cacheCount = caches.size();

        int index = -1;
        for (int i = 0; i < cacheCount; i++) {
            PivotField cacheSource = caches.getField(i);
            if (cacheSource.equals(source)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * The three SXADDL records go in this order, and the last is the one written with 255 in its
     * second byte.
     */
    private void writeSxaddl(PivotTable pivotTable) {
        writeSxaddl_SxcView_SxdId(pivotTable);
        writeSxaddl_SxcView_SxdVer10Info(pivotTable);
        writeSxaddl_SxcView_SxdEnd(pivotTable);
    }
    
    @SneakyThrows
    private void writeSxaddl_SxcView_SxdId(PivotTable pivotTable) {
        writer.writeHeader((short) 2148);
        writer.writeInt(2148);    // record type
        
        writer.writeByte(0);    // padding. must be zero
        writer.writeByte(0);    // byte order must be zero

        // SXVIEW.name
        String name = pivotTable.name;
        int length = name.length();

        // SXVIEW.name length
        writer.writeInt(length);

        // reserved. Must be zero.
        writer.writeShort(0);

        // Same value with SXVIEW.name string length.
        writer.writeShort(length);

        // About string content, SXVIEW.name = SxdId.Name must be equaled.
        writer.writeUnicode(new LinkPath(name, null, -1, -1), writer.getEncoding(), 0, false);
        
        writer.writeAll();
    }

    @SneakyThrows
    private void writeSxaddl_SxcView_SxdVer10Info(PivotTable pivotTable) {
        writer.writeHeader((short) 2148);
        writer.writeInt(2148);    // record type
        
        PivotOptions ctPivotTableDefinition = pivotTable.options;
        
        writer.writeByte(0);    // padding. must be zero
        writer.writeByte(2);    // must be 2
        // the version that refreshed the table and its flags: the book keeps neither
        writer.writeByte(0);
        writer.writeShort(0);
        writer.writeByte(0); // reserved
        writer.writeShort(0); // reserved
       
        writer.writeAll();
    }

    @SneakyThrows
    private void writeSxaddl_SxcView_SxdEnd(PivotTable pivotTable) {
        writer.writeHeader((short) 2148);
        writer.writeInt(2148);    // record type
        writer.writeByte(0);    // padding. must be zero
        writer.writeByte(-1);    // must be 255
        writer.write(new byte[6]); // reserved
       
        writer.writeAll();
    }
}
