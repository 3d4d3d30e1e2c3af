package com.tf.calc.filter.biff;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.exception.PivotCacheException;
import com.tf.calc.doc.pivot.EmptyPivotSource;
import com.tf.calc.doc.pivot.PivotCacheLink;
import com.tf.calc.doc.pivot.PivotField;
import com.tf.calc.doc.pivot.PivotField4;
import com.tf.calc.doc.pivot.PivotFieldInfo;
import com.tf.calc.doc.pivot.PivotNamedSource;
import com.tf.calc.doc.pivot.PivotRangeSource;
import com.tf.calc.doc.pivot.PivotSource;
import com.tf.calc.doc.pivot.PivotTable2;
import com.tf.calc.doc.pivot.SheetPivotSource;
import com.tf.calc.doc.pivot.StringValue;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.EncodedString;
import com.tf.spreadsheet.filter.biff.BiffReader;

/**
 * This class reader read a SXVS - SXTBL substream.
 * 
 */
public class PivotTableBookRecordReader extends SubStreamRecordReader implements ISXADDLContstant {
    private PivotField pivotCache;

    public PivotTableBookRecordReader(BiffReader reader) {
        super(reader);
    }
    
    @Override
    public void readSubStream(){
        PivotField4 source = sxvs();
        try{
            pivotCache = new PivotField(source, false);
        }catch(PivotCacheException e){
            
        }
    }

    private PivotField4 sxvs(){
        x.readRecord();
        int dataSource = x.readShort();
        PivotField4 source = null;
        switch(dataSource){
            case 1:
                PivotSource desc = dref();
                source = new SheetPivotSource((CalcWorkbook)x.getBook(), desc);
                break;
            case 2:
                source = sxext();
                break;
            case 4:
                source = sxtbl();
                break;
            case 16:
                source = new EmptyPivotSource();
                break;
            default:
                source = null;
                break;
        }
        return source;
    }
    
    private PivotField4 sxext(){
        x.readRecord();
        int cchDatabaseName = x.readShort();
        int cchName = x.readShort();
        int cchColField = x.readShort();
        int cchRowField = x.readShort();
        int cchFilterField = x.readShort();
        int cchDatabaseFile = x.readShort();
        
        PivotFieldInfo info = new PivotFieldInfo();
        info.kind = (short)cchDatabaseName;
        if(cchName != 0){
            info.itemNames = readSxstrings(cchName);
        }
        if(cchColField != 0){
            info.colNames = readSxstrings(cchColField);
        }
        if(cchRowField != 0){
            info.rowNames = readSxstrings(cchRowField);
        }
        if(cchFilterField != 0){
            info.pageNames = readSxstrings(cchFilterField);
        }
        if(cchDatabaseFile != 0){
            info.sourceNames = readSxstrings(cchDatabaseFile);
        }
        return info;
    }
    
    private String[] readSxstrings(int count){
        String[] result;
        if(count == 0){
            result = null;
        }else{
            result = new String[count];
            for(int i = 0; i < count; i++){
                StringValue str = sxstring();
                result[i] = str.text;
            }
        }
        return result;
    }
    
    private PivotSource dref(){
        PivotSource desc = null;
        x.readRecord();
        int rtval = x.getRecordType();

        if(rtval == 81){
            desc = dconref();
        }else if(rtval == 82){
            desc = dconname();
        }else if(rtval == 437){
            desc = dconbin();
        }

        return desc;
    }
    
    private PivotRangeSource dconbin(){        
        int sourceRefs = x.readByte();
        x.readShort();
        x.readByte();
        int cchFile = x.readShort();

        PivotRangeSource source = new PivotRangeSource();
        source.rowCount = sourceRefs;
        if(cchFile != 0){
            int grbitChr = x.readByte();
            EncodedString e = x.readEncodedUnicode(cchFile, grbitChr);
            String stfile = e.text;
            TFLog.debug(TFLog.Category.CALC, "PivotTableBookRecordReader.dconbin() :: stfile = " + stfile);
            source.sourceName = stfile;
        }
        return source;
    }
    
    private PivotNamedSource dconname(){
        int cchName = x.readShort();
        int grbitChr = x.readByte();
        EncodedString str = x.readEncodedUnicode(cchName, grbitChr);
        String name = str.text;
        TFLog.debug(TFLog.Category.CALC, "PivotTableBookRecordReader.dconname() :: name = " + name);
        int cchFile = x.readShort();

        PivotNamedSource source = new PivotNamedSource();
        source.tableName = name;
        if(cchFile != 0){
            grbitChr = x.readByte();
            str = x.readEncodedUnicode(cchFile, grbitChr);
            String stfile = str.text;
            TFLog.debug(TFLog.Category.CALC, "PivotTableBookRecordReader.dconname() :: stfile = " + stfile);
            source.sheetName = stfile;
        }
        return source;
    }
    
    private PivotTable2 sxtbl(){
        x.readRecord();
        int refCount = x.readShort();
        x.readShort();
        int grbit = x.readShort();

        PivotTable2 table = new PivotTable2();
        table.flags = grbit;
        for(int i = 0; i < refCount; i++){
            PivotSource desc = dref();
            table.addSource(desc);
        }
        int indexCount = table.getIndex();
        int[][] indexes = new int[refCount][indexCount];
        for(int i = 0; i < refCount; i++){
            sxtbpg(indexCount, indexes[i]);
        }
        table.indexes = indexes;
        String[][] labels = new String[indexCount][];
        for(int i = 0; i < indexCount; i++){
            int cItems = sxtbrgiitm();
            labels[i] = readSxstrings(cItems);
        }
        table.labels = labels;
        return table;
    }
    
    private void sxtbpg(int count, int[] dataValues){
        x.readRecord();
        for(int i = 0; i < count; i++){
            int iTbl = x.readShort();
            dataValues[i] = iTbl;
        }
    }
    
    private int sxtbrgiitm(){
        x.readRecord();
        int iduplicate = x.readShort();
        return iduplicate;
    }
    
    private StringValue sxstring(){
        x.readRecord();
        int cch = x.readShort();
        int grbitChr = x.readByte();
        EncodedString str = x.readEncodedUnicode(cch, grbitChr);
        return new StringValue(str.text);
    }
    
    protected PivotCacheLink dconref(){
        int firstRow = x.readRow();
        int lastRow = x.readRow();
        int firstCol = x.readByte();
        int lastCol = x.readByte();
        int stLen = x.readShort();
        int optFlag = x.readByte();
        EncodedString link = x.readEncodedUnicode(stLen, optFlag);
        CellRange range = new CellRange(firstRow, firstCol, lastRow, lastCol);
        return new PivotCacheLink(link, range);
    }

    public PivotField getPivotCache(){
        return pivotCache;
    }
}
