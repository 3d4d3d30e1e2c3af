/*
 * Writes the workbook-stream records that link one pivot cache to its data source, all through the
 * shared XlsWriter. write emits the cache id record and the source-kind record, then source
 * records chosen by that kind, then three SXADDL records. Each helper frames one record with
 * writeHeader, its fields and writeAll, so records appear in call order. Multi-record sources such
 * as SXTBL and SXEXT are followed immediately by their dependent string and reference records.
 */
package com.tf.calc.filter.xls;

import lombok.SneakyThrows;

import com.tf.calc.doc.pivot.PivotCacheLink;
import com.tf.calc.doc.pivot.PivotFieldInfo;
import com.tf.calc.doc.pivot.PivotField;
import com.tf.calc.doc.pivot.PivotField4;
import com.tf.calc.doc.pivot.PivotNamedSource;
import com.tf.calc.doc.pivot.PivotRangeSource;
import com.tf.calc.doc.pivot.PivotSource;
import com.tf.calc.doc.pivot.PivotTable2;
import com.tf.calc.doc.pivot.SheetPivotSource;
import com.tf.calc.filter.biff.ISXADDLContstant;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.LinkPath;

import java.util.List;

public class PivotTableBookRecordWriter implements ISXADDLContstant {
    /**
     * Shared writer that receives every record; this class never resets or flushes it beyond the
     * per-record writeAll calls.
     */
    private XlsWriter x;
    
    // ////////////////////////////////////////////////////////////////////////
    // //
    // // Constructors
    // //

    public PivotTableBookRecordWriter(XlsWriter x) {
        // Stores output stream.
        this.x = x;
    }

    public void write(PivotField cacheField, int cacheID) {
    	PivotField4 source = cacheField.source;
    	
    	// SXIDSTM
    	writeSxidstm(cacheID);
    	
    	// Only kinds 1, 2 and 4 have source records. Any other kind writes nothing between SXVS
    	// and SXADDL.
    	int sourceType = source.getKind();
    	// SXVS
    	writeSxvs(sourceType);
    	
    	// src
    	switch (sourceType) {
    		case 1: {
    			writeDref(((SheetPivotSource)source).dataSource);
    			break;
    		}
    		case 2: {
    			writeSxext((PivotFieldInfo) source);
    			break;
    		}
    		case 4: {
    			writeSxtbl((PivotTable2) source);
    			break;
    		}
    		default: {
    			break;
    		}
    	}
    	
    	// SXADDL
    	writeSxaddl(cacheField, cacheID);
    }

    /**
     * @param source
     */
    @SneakyThrows
    private void writeSxext(PivotFieldInfo source) {
    	x.writeHeader((short) 220);
    	x.writeShort(source.kind);
    	
    	String[] itemNames = source.itemNames;
    	String[] colNames = source.colNames;
    	String[] rowNames = source.rowNames;
    	String[] pageNames = source.pageNames;
    	String[] srcNames = source.sourceNames;
    	
    	// The five counts are written first, with null arrays counted as 0. The strings of each
    	// non-empty array then follow in the same order, so each count lines up with its run of
    	// string records.
    	x.writeShort(itemNames == null ? 0 : itemNames.length);
    	x.writeShort(colNames == null ? 0 : colNames.length);
    	x.writeShort(rowNames == null ? 0 : rowNames.length);
    	x.writeShort(pageNames == null ? 0 : pageNames.length);
    	x.writeShort(srcNames == null ? 0 : srcNames.length);
    	x.writeAll();
    	
    	if (itemNames != null && itemNames.length != 0) {
    		writeSxstrings(itemNames);
    	}
    	if (colNames != null && colNames.length != 0) {
    		writeSxstrings(colNames);
    	}
    	if (rowNames != null && rowNames.length != 0) {
    		writeSxstrings(rowNames);
    	}
    	if (pageNames != null && pageNames.length != 0) {
    		writeSxstrings(pageNames);
    	}
    	if (srcNames != null && srcNames.length != 0) {
    		writeSxstrings(srcNames);
    	}
	}

	/**
     * @param strings
     */
    private void writeSxstrings(String[] strings) {
    	for (int i = 0; i < strings.length; i++) {
    		writeSxstring(strings[i]);
    	}
	}

    /**
     * @param value
     */
    @SneakyThrows
    private void writeSxstring(String value) {
        x.writeHeader((short) 205);
        x.writeUnicode(value, x.getEncoding(), 2);
        x.writeAll();
    }

	/**
     * @param table
     */
    @SneakyThrows
    private void writeSxtbl(PivotTable2 table) {
    	x.writeHeader((short) 208);
    	List<PivotSource> sources = table.sources;
    	// The source count is written twice, then the flags. One source reference record follows
    	// per source, then one SXTBPG record per index row. Each label row is written as an
    	// item-count record followed by its strings.
    	int srcSize = sources.size();
    	x.writeShort(srcSize);
    	x.writeShort(srcSize);
    	x.writeShort(table.flags);
    	x.writeAll();
    	
    	for(int i = 0; i < srcSize; i++) {
    		writeDref(sources.get(i));
    	}
    	
    	int[][] indexes = table.indexes;
    	for(int i = 0; i < indexes.length; i++) {
    		writeSxtbpg(indexes[i]);
    	}
    	
    	String[][] labels = table.labels;
    	for(int i = 0; i < labels.length; i++) {
    		int length = labels[i].length;
    		writeSxtbrgiitm(length);
    		writeSxstrings(labels[i]);
    	}
	}

	/**
     * @param pgs
     */
    @SneakyThrows
    private void writeSxtbpg(int[] pgs) {
    	x.writeHeader((short) 210);
    	for (int i = 0; i < pgs.length; i++) {
    		x.writeShort(pgs[i]);
    	}
    	x.writeAll();
	}

	/**
     * @param itemSize
     */
    @SneakyThrows
    private void writeSxtbrgiitm(int itemSize) {
    	x.writeHeader((short) 209);
    	x.writeShort(itemSize);
    	x.writeAll();
	}

	/**
     * @param id
     */
    @SneakyThrows
    private void writeSxidstm(int id) {
        x.writeHeader((short) 213);
        // The id is written through write(short), so it is truncated to 16 bits.
        x.write((short) id);
        x.writeAll();
    }

    /**
     * @param kind
     */
    @SneakyThrows
    private void writeSxvs(int kind) {
        x.writeHeader((short) 227);
        x.write((short) kind);
        x.writeAll();
        
    }

    /**
     * @param source
     */
    private void writeDref(PivotSource source) {
    	// Status 0 writes a cell-range reference, 1 a named source and 2 a binary source. Any
    	// other status writes nothing.
    	switch(source.getStatus()) {
    		case 0: {
    			writeDconref((PivotCacheLink)source);
    			break;
    		}
    		case 1: {
    			writeDconname((PivotNamedSource)source);
    			break;
    		}
    		case 2: {
    			writeDconbin((PivotRangeSource)source);
    			break;
    		}
    	}
    }

	/**
     * @param ns
     */
    @SneakyThrows
    private void writeDconname(PivotNamedSource ns) {
        x.writeHeader((short) 82);
        x.writeUnicode(ns.getLabel(), x.getEncoding(), 2);
        String sheetName = ns.sheetName;
        // With no sheet name, a 16-bit zero takes the place of the path.
        if (sheetName == null) {
            x.writeShort(0);
        } else {
            LinkPath linkPath = new LinkPath(sheetName, null, -1, 2);
            x.writeUnicode(linkPath, x.getEncoding(), 2, true);
        }
        x.writeAll();
	}

	/**
     * @param ui
     */
    @SneakyThrows
    private void writeDconbin(PivotRangeSource ui) {
        x.writeHeader((short) 437);
        // Writes the row count as a single byte, followed by a zero short and a zero byte.
        x.writeByte(ui.rowCount);
        x.writeShort(0);
        x.writeByte(0);
        String sourceName = ui.sourceName;
        if (sourceName == null) {
            x.writeShort(0);
        } else {
            LinkPath lp = new LinkPath(sourceName, null, -1, 2);
            x.writeUnicode(lp, x.getEncoding(), 2, true);
        }
        x.writeAll();
    }

	/**
     * @param link
     */
    @SneakyThrows
    private void writeDconref(PivotCacheLink link) {
        x.writeHeader((short) 81);
        CellRange range = link.item;
        // Rows are written as 16-bit values and columns as single bytes. The sheet path uses its
        // own lengthSize, and a trailing zero byte ends the record.
        x.writeShort(range.startRow);
        x.writeShort(range.endRow);
        x.writeByte(range.startCol);
        x.writeByte(range.endCol);
        LinkPath linkPath = link.getSheetReference();
        x.writeUnicode(linkPath, x.getEncoding(), linkPath.lengthSize, true);
        x.writeByte(0);
        x.writeAll();
    }

	/**
     * @param source
     * @param cacheID
     */
    private void writeSxaddl(PivotField source, int cacheID) {
    	// These three records must go out in this order: id, version info, end. They share header
    	// 2148 and repeat 2148 as a 32-bit value, differing in the second byte: 0, 2 and -1.
    	writeSxaddl_SxcCache_SxdId(source, cacheID);
    	writeSxaddl_SxcCache_SxdVer10Info(source);
    	writeSxaddl_SxcCache_SxdEnd(source);
    }

    /**
     * @param source
     * @param cacheID
     */
    @SneakyThrows
    private void writeSxaddl_SxcCache_SxdId(PivotField source, int cacheID) {
        x.writeHeader((short) 2148);
        x.writeInt(2148);
        x.writeByte(3);
        x.writeByte(0);
        // cache id
        x.writeInt(cacheID);
        x.writeShort(0);
        x.writeAll();
	}

	/**
     * @param source
     */
    @SneakyThrows
    private void writeSxaddl_SxcCache_SxdVer10Info(PivotField source) {
        x.writeHeader((short) 2148);
        x.writeInt(2148);
        x.writeByte(3);
        x.writeByte(2);
        // Six zero bytes are written as a fixed block.
        byte[] reservedBytes = new byte[6];
        x.write(reservedBytes);
        
        // After the block come -1 as a 32-bit value, the bytes 2 and 0, the cache weight, and a
        // zero short.
        x.writeInt(-1);
        
        x.writeByte(2);
        x.writeByte(0);
        
        x.write(source.weight);
        x.writeShort(0);
        
        x.writeAll();
	}

	/**
     * @param source
     */
    @SneakyThrows
    private void writeSxaddl_SxcCache_SxdEnd(PivotField source) {
        x.writeHeader((short) 2148);
        x.writeInt(2148);
        x.writeByte(3);
        // The second byte -1 marks this as the closing record of the three.
        x.writeByte(-1);
        byte[] reservedBytes = new byte[6];
        x.write(reservedBytes);
        
        x.writeAll();
	}
}
