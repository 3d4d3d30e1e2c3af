/*
 * Reads one pivot-table view sub-stream from the shared BiffReader and builds a PivotTable model
 * for the given sheet. readSubStream fixes the order: the view header fills the count fields, then
 * for each field come a field record, its item records and its extension record, then the row and
 * column index lists, page entries, data fields, line-item records and finally the view extension.
 * readPivotView and readPivotField set counts that readSubStream's loops consume later, so they
 * must run first. Every method advances the one shared reader, so dropping or reordering any read
 * shifts every field that follows.
 */
package com.tf.calc.filter.biff;

import lombok.SneakyThrows;
import com.tf.base.TFLog;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.pivot.AbstractPivotItems;
import com.tf.calc.doc.pivot.PivotAxis;
import com.tf.calc.doc.pivot.DataFieldSpec;
import com.tf.calc.doc.pivot.PivotField;
import com.tf.calc.doc.pivot.PivotFieldCounter;
import com.tf.calc.doc.pivot.PivotField2;
import com.tf.calc.doc.pivot.PivotFieldItem;
import com.tf.calc.doc.pivot.PivotMappedItems;
import com.tf.calc.doc.pivot.PivotOptions;
import com.tf.calc.doc.pivot.PivotTable;
import com.tf.calc.doc.pivot.PivotTableList;
import com.tf.calc.doc.pivot.PivotValueSet;
import com.tf.calc.doc.util.CalcResourceUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.io.IOException;
import java.util.ArrayList;

public class PivotTableSheetRecordReader extends SubStreamRecordReader implements ISXADDLContstant{
    /**
     * Number of field records to read. It is set from the view header and drives the outer loop in
     * readSubStream.
     */
    protected int fieldCount;
    protected int rowFieldCount;
    protected int colFieldCount;
    protected int pageFieldCount;
    protected int dataFieldCount;
    /**
     * Expected line items per axis. Zero means that axis has no line-item records, which changes
     * how many records readSubStream fetches.
     */
    protected int rowLineCount;
    protected int colLineCount;
    /**
     * Overwritten by each readPivotField call. The item loop always uses the value from the field
     * record just read.
     */
    protected int fieldItemCount;

    protected CalcSheet sheet;
    protected PivotTable ptModel;
    /**
     * When true, each field extension carries a length, two ints and an optional name, and
     * readPivotFieldExtension reads them.
     */
    protected boolean isXL9;
    /**
     * Buffer for line-item payloads, built across consecutive records. It is null before and after
     * each axis is parsed.
     */
    protected byte[] bytes = null;
    
    public PivotTableSheetRecordReader(BiffReader reader, CalcSheet sheet, boolean isXL9){
        super(reader);
        this.sheet = sheet;
        this.isXL9 = isXL9;
    }
    
    @Override
    @SneakyThrows
    public void readSubStream(){
        // Reads SXVIEW.
        readPivotView();

        // Parses SXVD, SXVI
        for(int i = 0; i < fieldCount; i++){
            // This read sets fieldItemCount, which bounds the item loop right below.
            PivotField2 field = readPivotField();
            // Reads items.
            for(int j=0; j < fieldItemCount; j++){
                PivotFieldItem item = readPivotItem();
                // Only items of type 0 are kept, but every item record is still read so the stream
                // stays aligned. One hidden item is enough to set autoShow.
                if ((short)item.itemType == 0) {
                    field.addItem(item);
                    if (item.isHiddenItem()) {
                        field.autoShow = true;
                    }
                }
            }
            // Parses SXVDEX following this.
            readPivotFieldExtension(field);
            // The field is added only after its extension record has filled its options.
            ptModel.addField(field);
        }

        // Each index list occupies one record and is read only when its count is positive.
        if(rowFieldCount > 0){
            readRowColFieldIndexes(ptModel.rowFields, rowFieldCount);
        }
        if(colFieldCount > 0){
            readRowColFieldIndexes(ptModel.columnFields, colFieldCount);
        }
        if(pageFieldCount > 0){
            readPageFields(ptModel.dataFields, pageFieldCount);
        }
        // One data-field record is read per data field.
        for(int i=0; i < dataFieldCount; i++){
            readDataField(ptModel.pageFields);
        }

        //read lines
        if (rowLineCount != 0){
            // The first line-item record is fetched here. readLineItems then pulls the rest and
            // stops with the next, different record already loaded.
            reader.readRecord();    //SXLI
            readLineItems(ptModel.rowFields, rowLineCount);
        }
        if (colLineCount != 0){
            // If rows were parsed, their loop already loaded the column record, so it is fetched
            // here only when there were no row lines. Example: 3 row lines and 2 column lines give
            // one readRecord here, and the row parse leaves the column record loaded.
            if (rowLineCount == 0){
                reader.readRecord();    //SXLI
            }
            readLineItems(ptModel.columnFields, colLineCount);
        }
        // With no line items on either axis, one record is still read, so the view extension
        // starts from a freshly loaded record on every path.
        if (rowLineCount == 0 && colLineCount == 0){
            reader.readRecord();
        }

        // The extension is read from the record already loaded above; no readRecord is called for
        // it.
        readPivotViewExtension();
    }

    /**
     * Reads SXVIEW.
     */
    protected void readPivotView(){
        // Only the first row and column are kept, so the model's range is a single cell. The
        // unnamed reads skip header fields that are not used.
        int firstRow = reader.readRow();
        reader.readRow();
        int firstCol = reader.readCol();
        reader.readCol();
        reader.readShort();
        reader.readShort();
        reader.readShort();
        // This index selects the cache field from the workbook's pivotCaches.
        int sxvsCache = reader.readShort();
        reader.readShort();
        int state = reader.readShort();
        reader.readShort();
        // These counts are stored in the shared fields that readSubStream's loops read.
        fieldCount = reader.readShort();
        rowFieldCount = reader.readShort();
        colFieldCount = reader.readShort();
        pageFieldCount = reader.readShort();
        dataFieldCount = reader.readShort();
        rowLineCount = reader.readShort();
        colLineCount = reader.readShort();
        int options = reader.readShort();
        reader.readShort();
        // Lengths of the name and label strings that follow the fixed header.
        int nameLen = reader.readShort();
        int labelLen = reader.readShort();

        // creates a pivot table model.
        CalcWorkbook wb = (CalcWorkbook) sheet.getBook();
        // finds the pivot cache.
        PivotFieldCounter pivotCaches = wb.pivotCaches;
        PivotField field = pivotCaches.getField(sxvsCache);
        CellRange range = new CellRange(firstRow, firstCol, firstRow, firstCol);
        // The model is created before its name is read, so the fallback path below can still
        // assign one.
        ptModel = new PivotTable(field, range, sheet, null, false);
        // This relies on the row, column and line counts read above and on the options of the
        // model just built.
        processDisplayImmediateItemsOption();
        pivotCaches.increment(field);
        ptModel.state = (byte)state;
        ptModel.options.flags = (short)options;

        // reads name
        try{
            // Each string is preceded by a byte whose low bit is passed as the Unicode flag.
            boolean isUnicode = (reader.readByte() & 1) == 1;
            String name = reader.readString(isUnicode, nameLen).text;
            // reads label
            isUnicode = (reader.readByte() & 1) == 1? true: false;
            String label = reader.readString(isUnicode, labelLen).text;
            // Both strings are assigned only after both reads succeed. A failure in the label read
            // therefore also leaves the name to the fallback.
            ptModel.name = name;
            ptModel.setLabel(label);
        } catch(IOException e){
            // On failure the name is a resource string plus the incremented global counter; for
            // example, a counter of 2 becomes 3 and "3" is appended. The label stays unset.
            ptModel.name = CalcResourceUtil.getResourceString("ID_POPUP_ITEM_PIVOTTABLE") + (++PivotTableList.instanceCount);
            TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
        }
    }
    /**
     * Clears the option flag when row or column fields exist but no line items of that axis were stored.
     */
    protected void processDisplayImmediateItemsOption(){
        // Only one branch can run, so the flag is reset at most once. Example: 2 row fields with 0
        // row lines resets it without checking columns.
        if(rowFieldCount != 0 && rowLineCount == 0){
            ptModel.options.resetFilterFlag(false);
        }
        else if(colFieldCount != 0 && colLineCount == 0){
            ptModel.options.resetFilterFlag(false);
        }
    }

    /**
     * Reads SXVI
     */
    @SneakyThrows
    protected PivotFieldItem readPivotItem(){
        // reads from SXVI
        reader.readRecord();
        // The item record holds three shorts, then a name length and an optional name.
        int itemType = reader.readShort();
        int itemFlags = reader.readShort();
        int itemCacheIndex = reader.readShort();
        PivotFieldItem item = new PivotFieldItem((byte)itemType, itemCacheIndex);
        item.itemFlags = (byte)itemFlags;
        // Items with the detail flag are marked hidden, which readSubStream uses to set the
        // field's autoShow.
        if(item.isDetail()){
            item.setHiddenItem(true);
        }
        // reads name following this.
        int itemNameLen = reader.readShort();
        // A length of 65535 means no name follows, so neither the flag byte nor the string is read
        // and itemName keeps its default.
        if(itemNameLen != 65535){
            boolean isUnicode = (reader.readByte() & 1) == 1? true: false;
            try{
                // A failed name read is logged and the item is still returned, without a name.
                item.itemName = reader.readString(isUnicode, itemNameLen).text;
            } catch(IOException e){
                TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
            }
        }
        return item;
    }

    /**
     * Reads SXVD
     */
    @SneakyThrows
    protected PivotField2 readPivotField(){
        // reads from SXVD
        reader.readRecord();
        PivotField2 field = new PivotField2();
        int sortType = reader.readShort();
        // The second short is skipped.
        reader.readShort();
        int layoutMode = reader.readShort();
        // The item count is kept in the shared field, not on the field object. readSubStream reads
        // this many item records next.
        fieldItemCount = reader.readShort();
        field.layoutMode = (short) layoutMode;
        
        // reads name
        int callFieldLen = reader.readShort();
        // A length of 65535 means no caption bytes follow.
        if (callFieldLen != 65535){
            boolean isUnicode = (reader.readByte() & 1) == 1 ? true : false;
            try{
                field.caption = reader.readString(isUnicode, callFieldLen).text;
            } catch(IOException e){
                TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
            }
        }

        field.sortType = (byte)sortType;
        return field;
    }

    /**
     * Parses SXVDEX
     */
    @SneakyThrows
    protected void readPivotFieldExtension(PivotField2 field){
        // reads from SXVDEX
        reader.readRecord();
        int options = reader.readShort();
        int flags = reader.readByte();
        // The maximum item count comes from a single byte.
        short maxItems = (short) reader.readByte();
        short sortItemIndex = (short)reader.readShort();
        short sortIndex = (short)reader.readShort();
        int numberFormat = reader.readShort();
        field.options = options;
        field.flags = (byte) flags;
        field.maxItems = maxItems;
        field.sortItemIndex = sortItemIndex;
        field.sortIndex = sortIndex;
        field.numberFormat = (short) numberFormat;
        
        // XL9 files carry extra fields
        if(isXL9){
            int txtLen = reader.readShort();
            reader.readInt();
            reader.readInt();
            
            // A length of 65535 means no source name follows the two skipped ints.
            if(txtLen != 65535){
                boolean isUnicode = (reader.readByte() & 1) == 1? true: false;
                try{
                    field.sourceName = reader.readString(isUnicode, txtLen).text;
                } catch(IOException e){
                    TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
                } catch(Exception e){
                    
                }
            }
        }
    }

    /**
     * Reads SXIVD
     * @param items row or column fields to fill
     * @param count number of field indexes
     */
    @SneakyThrows
    protected void readRowColFieldIndexes(AbstractPivotItems items, int count){
        // One record holds count shorts, and each short is passed to addIfAbsent.
        reader.readRecord();
        for(int i = 0; i < count; i++){
            items.addIfAbsent((short)reader.readShort());
        }
    }

    /**
     * Reads SXPI
     * @param items page fields to fill
     * @param count number of page fields
     */
    @SneakyThrows
    protected void readPageFields(PivotMappedItems items, int count){
        // Each entry is three shorts (item index, mapped index, unused), so a count of 2 reads 12
        // bytes.
        reader.readRecord();
        for(int i = 0; i < count; i++){
            int itemIndex = reader.readShort();
            int mappedI = reader.readShort();
            // not used.
            reader.readShort();
            items.addIfAbsent(itemIndex);
            // The mapping is recorded after the index has been added.
            items.mapIndex(itemIndex, mappedI);
        }
    }

    /**
     * Reads SXDI
     */
    @SneakyThrows
    protected void readDataField(PivotValueSet items){
        // reads from SXDI
        reader.readRecord();
        // Seven shorts precede the optional name.
        int dataListCacheIdx = reader.readShort();
        int summaryType = reader.readShort();
        int baseFieldIdx = reader.readShort();
        int baseFieldItemIdx = reader.readShort();
        int numDateFormat = reader.readShort();
        int flags = reader.readShort();
        int nameLen = reader.readShort();

        DataFieldSpec dataSpec = new DataFieldSpec(dataListCacheIdx, (byte)summaryType);
        // The base field index is truncated to a byte.
        dataSpec.state = (byte)baseFieldIdx;
        dataSpec.offset = baseFieldItemIdx;
        dataSpec.stride = numDateFormat;
        dataSpec.flags = (short) flags;

        // The spec is added before its name is read, so it stays in the set when the name is
        // absent (65535) or fails to read.
        items.addField(dataSpec);

        // reads name
        if(nameLen == 65535){
            return;
        }
        //name length is valid.
        boolean isUnicode = (reader.readByte() & 1) == 1? true: false;
        try{
            dataSpec.name = reader.readString(isUnicode, nameLen).text;
        } catch(IOException e){
            TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
        }
    }

    protected void collectRecordBytes(){
        // The whole payload of the current record is taken, from its reported length.
        byte[] bs = reader.read(reader.getRecordLength());
        // The first record gets a fresh array. Later records grow it by copy, keeping the order;
        // for example, 20 bytes then 8 bytes give 28.
        if(bytes == null){
            bytes = new byte[bs.length];
            System.arraycopy(bs, 0, bytes, 0, bs.length);
        } else {
            byte[] newarray = new byte[bytes.length + bs.length];
            System.arraycopy(bytes, 0, newarray, 0, bytes.length);
            System.arraycopy(bs, 0, newarray, bytes.length, bs.length);
            bytes = newarray;
        }
    }

    @SneakyThrows
    protected void readLineItems(AbstractPivotItems items, int lineCount){
        // The caller has already loaded the first line-item record. Its bytes are taken before the
        // loop fetches any more.
        collectRecordBytes();
        while(true){
            reader.readRecord();
            // Records of type 0x3c are appended to the same buffer. The first record of any other
            // type ends the loop and stays loaded for the caller.
            if(reader.getRecordType() != 0x3c){
                break;
            }
            collectRecordBytes();
        }
        // copy each item's data items.
        int fieldCount = items.size();
        ArrayList list = new ArrayList();
        new SXLIRecord(bytes, list, fieldCount, lineCount).parse();
        // The cast requires the items passed in to be a PivotAxis.
        PivotAxis axis = (PivotAxis) items;
        axis.setLineItems(list);
        // Cleared so the next axis starts with an empty buffer.
        bytes = null;
    }
    /**
     * Parses SXEX
     */
    protected void readPivotViewExtension(){
        // reads the SXEX
        reader.readShort();
        // These are read directly from the record loaded by readSubStream.
        int colHdrCapL = reader.readShort();
        int dataHdrL = reader.readShort();
        int rowHdrCapL = reader.readShort();
        reader.readShort();
        reader.readShort();
        reader.readShort();
        int extFlags2 = reader.readShort();
        int viewFlags = reader.readShort();
        int errStrL = reader.readShort();
        int emptyStrL = reader.readShort();
        int tagStrL = reader.readShort();

        PivotOptions opts = this.ptModel.options;
        opts.extFlags = extFlags2;
        opts.viewFlags = viewFlags;

        // Six optional strings follow in a fixed order: column header, data header, row header,
        // error, empty and page text. One with length 65535 consumes no bytes.
        if(colHdrCapL != 65535){
            boolean isUnicode = (reader.readByte() & 1) == 1;
            try{
                opts.columnHeaderText = reader.readString(isUnicode, colHdrCapL).text;
            } catch(IOException ioex){
                TFLog.warn(TFLog.Category.CALC, ioex.getMessage(), ioex);
            }
        }

        if(dataHdrL != 65535){
            boolean isUnicode = (reader.readByte() & 1) == 1;
            try{
                opts.dataHeaderText = reader.readString(isUnicode, dataHdrL).text;
            } catch(IOException ioex){
                TFLog.warn(TFLog.Category.CALC, ioex.getMessage(), ioex);
            }
        }

        if(rowHdrCapL != 65535){
            boolean isUnicode = (reader.readByte() & 1) == 1;
            try{
                opts.rowHeaderText = reader.readString(isUnicode, rowHdrCapL).text;
            } catch(IOException ioex){
                TFLog.warn(TFLog.Category.CALC, ioex.getMessage(), ioex);
            }
        }
        if(errStrL != 65535){
            boolean isUnicode = (reader.readByte() & 1) == 1;
            try{
                opts.errorText = reader.readString(isUnicode, errStrL).text;
            } catch(IOException ioex){
                TFLog.warn(TFLog.Category.CALC, ioex.getMessage(), ioex);
            }
        }
        if(emptyStrL != 65535){
            boolean isUnicode = (reader.readByte() & 1) == 1;
            try{
                opts.emptyText = reader.readString(isUnicode, emptyStrL).text;
            } catch(IOException ioex){
                TFLog.warn(TFLog.Category.CALC, ioex.getMessage(), ioex);
            }
        }
        if(tagStrL != 65535){
            boolean isUnicode = (reader.readByte() & 1) == 1;
            try{
                opts.pageText = reader.readString(isUnicode, tagStrL).text;
            } catch(IOException ioex){
                TFLog.warn(TFLog.Category.CALC, ioex.getMessage(), ioex);
            }
        }
    }

    public PivotTable getPtModel() {
        // This is null until readSubStream has run readPivotView.
        return this.ptModel;
    }
}
