/*
 * Reads the records that say where a pivot cache gets its data and wraps the result in a new
 * PivotField. readSubStream reads one record whose first short picks the source kind. The matching
 * helper then pulls its own follow-up records from the shared reader, so each helper assumes the
 * reader sits just before the record it expects. Kinds 1, 2, 4 and 16 build a sheet, external,
 * multi-range table or empty source, and any other kind yields a null source.
 */
package com.tf.calc.filter.biff;

import lombok.SneakyThrows;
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
import com.tf.spreadsheet.doc.LinkPath;
import com.tf.spreadsheet.filter.biff.BiffReader;

/**
 * This class reader read a SXVS - SXTBL substream.
 * 
 */
public class PivotTableBookRecordReader extends SubStreamRecordReader implements ISXADDLContstant {
    /**
     * Set by readSubStream; getPivotCache returns null before that.
     */
    private PivotField pivotCache;

    public PivotTableBookRecordReader(BiffReader reader) {
        super(reader);
    }
    
    @Override
    public void readSubStream(){
        // The cache is built with the parsed source, which is null for an unknown kind.
        PivotField4 source = sxvs();
        pivotCache = new PivotField(source, false);
    }

    @SneakyThrows
    private PivotField4 sxvs(){
        reader.readRecord();
        int dataSource = reader.readShort();
        PivotField4 source = null;
        switch(dataSource){
            case 1:
                PivotSource desc = dref();
                source = new SheetPivotSource((CalcWorkbook)reader.getBook(), desc);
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
    
    @SneakyThrows
    private PivotField4 sxext(){
        reader.readRecord();
        // Six shorts follow: the first is stored as the kind, and each of the other five counts
        // string records that are read in this order; a zero count leaves that array null.
        int cchDatabaseName = reader.readShort();
        int cchName = reader.readShort();
        int cchColField = reader.readShort();
        int cchRowField = reader.readShort();
        int cchFilterField = reader.readShort();
        int cchDatabaseFile = reader.readShort();
        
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
    
    /**
     * Each string is its own record, read through sxstring; a count of 0 gives null rather than an
     * empty array.
     */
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
    
    @SneakyThrows
    private PivotSource dref(){
        PivotSource desc = null;
        reader.readRecord();
        // Only record types 81, 82 and 437 produce a description; any other record is consumed and
        // null is returned.
        int rtval = reader.getRecordType();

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
        // The first byte goes to rowCount, the next three values are skipped, and the file name is
        // read only when its length is non-zero.
        int sourceRefs = reader.readByte();
        reader.readShort();
        reader.readByte();
        int cchFile = reader.readShort();

        PivotRangeSource source = new PivotRangeSource();
        source.rowCount = sourceRefs;
        if(cchFile != 0){
            int grbitChr = reader.readByte();
            LinkPath e = reader.readEncodedUnicode(cchFile, grbitChr);
            String stfile = e.path;
            TFLog.debug(TFLog.Category.CALC, "PivotTableBookRecordReader.dconbin() :: stfile = " + stfile);
            source.sourceName = stfile;
        }
        return source;
    }
    
    private PivotNamedSource dconname(){
        // Reads a name and then an optional file name, stored as tableName and sheetName; a zero
        // file length leaves sheetName unset.
        int cchName = reader.readShort();
        int grbitChr = reader.readByte();
        LinkPath str = reader.readEncodedUnicode(cchName, grbitChr);
        String name = str.path;
        TFLog.debug(TFLog.Category.CALC, "PivotTableBookRecordReader.dconname() :: name = " + name);
        int cchFile = reader.readShort();

        PivotNamedSource source = new PivotNamedSource();
        source.tableName = name;
        if(cchFile != 0){
            grbitChr = reader.readByte();
            str = reader.readEncodedUnicode(cchFile, grbitChr);
            String stfile = str.path;
            TFLog.debug(TFLog.Category.CALC, "PivotTableBookRecordReader.dconname() :: stfile = " + stfile);
            source.sheetName = stfile;
        }
        return source;
    }
    
    @SneakyThrows
    private PivotTable2 sxtbl(){
        reader.readRecord();
        int refCount = reader.readShort();
        reader.readShort();
        int grbit = reader.readShort();

        PivotTable2 table = new PivotTable2();
        table.flags = grbit;
        for(int i = 0; i < refCount; i++){
            PivotSource desc = dref();
            table.addSource(desc);
        }
        // getIndex is queried only after all sources were added, and its result sets the width of
        // each index row; for example, 2 sources and 3 indexes give a 2 by 3 array, filled one
        // record per source.
        int indexCount = table.getIndex();
        int[][] indexes = new int[refCount][indexCount];
        for(int i = 0; i < refCount; i++){
            sxtbpg(indexCount, indexes[i]);
        }
        table.indexes = indexes;
        String[][] labels = new String[indexCount][];
        // Each label row is a count record followed by that many string records; a zero count
        // stores null.
        for(int i = 0; i < indexCount; i++){
            int cItems = sxtbrgiitm();
            labels[i] = readSxstrings(cItems);
        }
        table.labels = labels;
        return table;
    }
    
    @SneakyThrows
    private void sxtbpg(int count, int[] dataValues){
        reader.readRecord();
        for(int i = 0; i < count; i++){
            int iTbl = reader.readShort();
            dataValues[i] = iTbl;
        }
    }
    
    @SneakyThrows
    private int sxtbrgiitm(){
        reader.readRecord();
        int iduplicate = reader.readShort();
        return iduplicate;
    }
    
    @SneakyThrows
    private StringValue sxstring(){
        reader.readRecord();
        int cch = reader.readShort();
        int grbitChr = reader.readByte();
        LinkPath str = reader.readEncodedUnicode(cch, grbitChr);
        return new StringValue(str.path);
    }
    
    protected PivotCacheLink dconref(){
        // Rows are read with readRow while columns are single bytes; CellRange takes first row,
        // first column, last row, last column.
        int firstRow = reader.readRow();
        int lastRow = reader.readRow();
        int firstCol = reader.readByte();
        int lastCol = reader.readByte();
        int stLen = reader.readShort();
        int optFlag = reader.readByte();
        LinkPath link = reader.readEncodedUnicode(stLen, optFlag);
        CellRange range = new CellRange(firstRow, firstCol, lastRow, lastCol);
        return new PivotCacheLink(link, range);
    }

    public PivotField getPivotCache(){
        return pivotCache;
    }
}
