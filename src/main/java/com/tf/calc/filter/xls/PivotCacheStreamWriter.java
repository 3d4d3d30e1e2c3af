/*
 * Serializes each pivot cache of the workbook into its own stream inside a "_SX_DB_CUR" storage,
 * as a sequence of BIFF-style records. writePivotCacheStorage walks book.pivotCaches and numbers
 * the caches from 1. For each cache, writePivotCache emits header records, then the records of
 * each field with its item values, then one record group per source column, then EOF. Every record
 * helper calls writeHeader, writes its fields and ends with writeAll, so records reach the
 * inherited buffer in call order. After each cache the buffered bytes become a stream, and the
 * buffer and output stream are reset so the next cache starts empty.
 */
package com.tf.calc.filter.xls;

import lombok.SneakyThrows;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.pivot.BooleanValue;
import com.tf.calc.doc.pivot.IndexMatrix;
import com.tf.calc.doc.pivot.NumberValue;
import com.tf.calc.doc.pivot.PivotAxisInfo;
import com.tf.calc.doc.pivot.PivotBaseField;
import com.tf.calc.doc.pivot.PivotCacheDefinition;
import com.tf.calc.doc.pivot.PivotCacheGroup;
import com.tf.calc.doc.pivot.PivotDataField;
import com.tf.calc.doc.pivot.PivotDataField2;
import com.tf.calc.doc.pivot.PivotErrorValue;
import com.tf.calc.doc.pivot.PivotField;
import com.tf.calc.doc.pivot.PivotFieldCounter;
import com.tf.calc.doc.pivot.PivotIndexList;
import com.tf.calc.doc.pivot.PivotItemGroup;
import com.tf.calc.doc.pivot.PivotItemList;
import com.tf.calc.doc.pivot.PivotNumberValue;
import com.tf.calc.doc.pivot.PivotPosition;
import com.tf.calc.doc.pivot.PivotRule;
import com.tf.calc.doc.pivot.PivotUtils;
import com.tf.calc.doc.pivot.PivotValue;
import com.tf.calc.doc.pivot.StringValue;
import com.tf.calc.doc.pivot.ValueList;
import com.tf.spreadsheet.doc.format.DateUtil;
import com.tf.spreadsheet.doc.format.SerialNumberConversionException;
import com.tf.spreadsheet.filter.biff.BiffRecordWriter;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.WritableStorageEntry;

public class PivotCacheStreamWriter extends BiffRecordWriter {
    /** {Pivot-Cache CLSID} */
    public static final byte[] CLSID_PIVOT = {
        0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00,
        (byte)0xC0, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00
    };

    /**
     * Parent storage that receives the "_SX_DB_CUR" sub-storage; the per-cache streams are added
     * to that sub-storage.
     */
    private WritableStorageEntry storage;
	private CalcWorkbook book;

    public PivotCacheStreamWriter(WritableStorageEntry storage,
			CalcWorkbook book, DocumentSession session) {
    	super(session, book);
        this.storage = storage;
        this.book = book;
        //initialize cache buffer
        m_bBuf = new byte[0x2024]; // 8Kbyte
    }

	/**
     * Writes pivot cache stream
     */
    @SneakyThrows
    public void writePivotCacheStorage() {
    	// Caches are taken in list order; cache i gets id i + 1, and that id also yields its
    	// stream name through intToLabel, so the second cache is written with id 2. With no
    	// caches, no storage entry is added at all.
    	PivotFieldCounter fields = book.pivotCaches;
        if (fields.size() > 0) {
            WritableStorageEntry cacheStorage = storage.addStorageEntry("_SX_DB_CUR", // #$NON-NLS-1$
            															CLSID_PIVOT);
            for (int i = 0; i < fields.size(); i++) {
            	PivotField cache = fields.getField(i);
            	int id = i + 1;
            	writePivotCache(cache, id);
            	// The order matters: buffered records are appended before getRecordData reads
            	// them. The buffer is emptied and a new output stream is installed afterwards, so
            	// no record of this cache leaks into the next cache's stream.
            	appendRecordData();
                String streamName = PivotUtils.intToLabel(id);
                RoBinary data = getRecordData();
                cacheStorage.addStreamEntry(streamName, data);
                data.clear();
                emptyRecordData();
                initOutputStream(session.createOutputStream());
            }
        }
    }

    /**
     * Writes pivot cache
     * @param cache
     * @param id
     */
    private void writePivotCache(PivotField cache, int id) {
        // SXDB
    	writeSxdb(cache, id);

        // SXDBEX
    	writeSxdbex(cache);

        // [SXFORMULA]
        writeCalulatedFieldItem(cache);

        // Each field gets SXFDB and SXFDBTYPE first, then records chosen by the first instanceof
        // test it matches, then the items of its value store.
        for (int i = 0; i < cache.size(); i++) {
        	PivotBaseField field = cache.getItem(i);
            
            // SXFDB
        	writeSxfdb(field);

            // SXFDBTYPE
            writeSxfdbtype(field);
            
            if (field instanceof PivotDataField2) {
            	// SXFMLA
                writeSxfmla(((PivotDataField2)field).dataField);
            } else if (field instanceof PivotIndexList) {
            	// All items of the index list are written first, and the index record follows only
            	// when the list has entries.
            	for (int j = 0; j < ((PivotIndexList) field).getItemCount(); j++) {
            		writeItemValue(((PivotIndexList) field).getItem(j));
            	}
            	if (((PivotIndexList) field).size() != 0) {
            		writeSxisxoper(((PivotIndexList) field));
            	}
            } else if (field instanceof PivotDataField) {
            	PivotDataField dataField = ((PivotDataField)field);
            	for (int j = 0; j < dataField.getItemCount(); j++) {
            		writeItemValue(dataField.getItem(j));
            	}
            	
            	// SXRNG
            	writeSxrng(dataField);
            	// The range is written as minimum, maximum, step. With the alternate format the
            	// step goes out as a 16-bit integer record, truncated by the cast, so 2.7 becomes
            	// 2. Otherwise all three are written as number items.
            	double minimum = dataField.minValue;
                double maximum = dataField.maxValue;
                double step = dataField.sumValue;
                if (dataField.hasAlternateFormat()) {
                	writeItemValue(new NumberValue(minimum));
                	writeItemValue(new NumberValue(maximum));
                	writeSxint((int)step);
                } else {
                	writeItemValue(new PivotNumberValue(minimum));
                	writeItemValue(new PivotNumberValue(maximum));
                	writeItemValue(new PivotNumberValue(step));
                }
            }
            
            // Store items are written here only when there are at most 32500 of them. For a larger
            // store writeSxfdb writes zero counts, and writeRawData writes that field's values per
            // column instead.
            ValueList store = PivotUtils.getValueStore(field);
            if (store != null) {
            	int count = store.size();
            	if (count <= 32500) {
            		for (int j = 0; j < count; j++) {
            			writeItemValue(store.getValue(j));
            		}
            	}
            }
        }

        // Runs after every field has been written, and emits one record group per column of
        // itemTable.
        writePivotCacheRecord(cache);
        
        // EOF
        writeEof();
    }

    /**
     * @param value
     */
    @SneakyThrows
    private void writeSxint(int value) {
    	// Record 204 carries a single 16-bit value.
    	writeHeader((short) 204);
    	writeShort(value);
        writeAll();
	}

	/**
     * @param dataField
     */
    @SneakyThrows
    private void writeSxrng(PivotDataField dataField) {
    	writeHeader((short) 216);
    	writeShort(dataField.styleFlags);
        writeAll();
	}

	/**
     * @param indexList
     */
    @SneakyThrows
    private void writeSxisxoper(PivotIndexList indexList) {
        writeHeader((short) 217);
        // Writes one 16-bit entry per position, taken from getItem2.
        for (int i = 0; i < indexList.size(); i++) {
        	writeShort(indexList.getItem2(i));
        }
        writeAll();
	}

	/**
     * @param value
     */
    private void writeItemValue(PivotValue value) {
        // Dispatch is on the numeric type code; any code not listed writes nothing. Code 7 is
        // written as a date record from the number it holds.
        switch (value.getType()) {
	        case 3: {
	        	writeSxnum(((PivotNumberValue) value).value);
	        	break;
	        }
	        case 4: {
	        	writeSxstring(((StringValue) value).text);
	        	break;
	        }
	        case 5: {
	        	writeSxbool(((BooleanValue) value).value);
	        	break;
	        }
	        case 6: {
	        	writeSxerr(((PivotErrorValue) value).getCode());
	        	break;
	        }
	        case 8: {
	        	writeSxnil();
	        	break;
	        }
	        case 7: {
	        	writeSxdtr(((PivotNumberValue)(NumberValue)value).value);
	        	break;
	        }
        }
	}


    /**
     * @param cache
     */
    private void writeCalulatedFieldItem(PivotField cache) {
    	// For each of the cache's getItemCount() entries in cache.fields, three record groups go
    	// out in this order: formula, rule, then formula position.
    	for (int i = 0; i < cache.getItemCount(); i++) {
        	PivotAxisInfo item = (PivotAxisInfo) cache.fields.get(i);
        	writeSxfmla(item.field);
        	writeSxrule(item.location);
        	writeSxformula(item.pos);
        }
    }

    /**
     * @param pos
     */
    @SneakyThrows
    private void writeSxformula(int pos) {
    	writeHeader((short) 259);
    	// The first 16-bit slot is always 0, and the position follows it.
    	writeShort(0);
    	writeShort(pos);
    	writeAll();
	}

	/**
     * @param formula
     */
    @SneakyThrows
    private void writeSxfmla(PivotCacheDefinition formula) {
    	byte[] data = formula.data;
    	// A null group list counts as zero. The count written in the header equals the number of
    	// SXNAME records that follow the record.
    	int grpCount = formula.groups == null ? 0 : formula.groups.size();
    	
    	writeHeader((short) 249);
    	writeShort(data.length);
    	writeShort(grpCount);	// Number of grouped items.
    	write(data);
    	writeAll();
    	
    	for (int i = 0; i < grpCount; i++) {
    		writeSxname(formula.groups == null ? null : (PivotItemGroup) formula.groups.get(i));
    	}
	}

	/**
     * @param location
     */
    @SneakyThrows
    private void writeSxrule(PivotRule location) {
        int filterCount = location.filters.size();
        // Bit 0 of flags decides whether four extra value bytes follow. For example, flags 0x03
        // includes them and flags 0x02 does not.
        boolean twoCriteria = (location.flags & 0x01) == 0x01;
        
        writeHeader((short) 240);
        writeByte(location.type);
        writeByte(location.operator);
        writeByte(location.valueType);
        writeByte(location.flags);
        writeShort(0);
        writeShort(filterCount);
        if (twoCriteria) {
        	writeByte(location.value1);
        	writeByte(location.value2);
        	writeByte(location.value3);
        	writeByte(location.value4);
        }
        writeAll();
        
        // One SXFILT record follows for each filter, matching the count written in the header.
        for (int i = 0; i < filterCount; i++) {
        	writeSxfilt((PivotCacheGroup) location.filters.get(i));
        }
    }

    /**
     * @param filter
     */
    @SneakyThrows
    private void writeSxfilt(PivotCacheGroup filter) {
    	int itemCount = filter.groupItems.size();
    	
    	writeHeader((short) 242);
    	writeShort(filter.startIndex);
    	writeShort(filter.endIndex);
    	writeShort(filter.groupBy);
    	writeShort(itemCount);
    	writeAll();
    	
    	for (int i = 0; i < itemCount; i++) {
    		// groupItems holds boxed Integers, and each one becomes its own SXITM record.
    		writeSxitm((Integer) filter.groupItems.get(i));
    	}
	}

	/**
     * @param index
     */
    @SneakyThrows
    private void writeSxitm(int index) {
        writeHeader((short) 245);
        writeShort(index);
        writeAll();
	}

	/**
     * @param group
     */
    @SneakyThrows
    private void writeSxname(PivotItemGroup group) {
        // Null children count as zero, so the record is written with no SXPAIR records after it.
        int count = group.children == null ? 0 : group.children.size();
        
        writeHeader((short) 246);
    	writeShort(group.itemIndex);
    	writeShort(group.fieldIndex);
    	// The third slot is always written as -1.
    	writeShort(-1);
    	writeShort(count);
    	writeAll();
    	
    	for (int i = 0; i < count; i++) {
    		writeSxpair((PivotPosition) group.children.get(i));
    	}
	}
    
    /**
     * @param pos
     */
    @SneakyThrows
    private void writeSxpair(PivotPosition pos) {
    	writeHeader((short) 248);
    	// The field order is column, span, a zero slot, then row.
    	writeShort(pos.column);
    	writeShort(pos.span);
    	writeShort(0);
    	writeShort(pos.row);
    	writeAll();
	}

	/**
     * @param value
     */
    @SneakyThrows
    private void writeSxnum(double value) {
        writeHeader((short) 201);
        write(value);
        writeAll();
    }

    /**
     * @param text
     */
    @SneakyThrows
    private void writeSxstring(String text) {
        writeHeader((short) 205);
        // The text is written with a 2-byte length prefix size, using the writer's encoding.
        writeUnicode(text, getEncoding(), 2);
        writeAll();
    }

    /**
     * @param value
     */
    @SneakyThrows
    private void writeSxbool(boolean value) {
        writeHeader((short) 202);
        // The boolean is stored as a 16-bit value, 1 for true and 0 for false.
        writeShort(value ? 1 : 0);
        writeAll();
    }

    /**
     * @param code
     */
    @SneakyThrows
    private void writeSxerr(byte code) {
        writeHeader((short) 203);
        writeShort(code);
        writeAll();
    }

    /**
     * @param d
     */
    @SneakyThrows
    private void writeSxdtr(double d) {
        writeHeader((short) 206);

        // The date part honors the workbook's 1904 date setting. dateInfo indices 1 to 3 give
        // year, month and day, and timeInfo indices 0 to 2 give hour, minute and second. If
        // conversion fails, the error is logged and writeAll still closes the record with whatever
        // was written so far.
        try {
            // write date
            int[] dateInfo = DateUtil.toDateFields(book.getFunctions().isDate1904(), d);
            int[] timeInfo = DateUtil.toTimeFields(d);
            writeShort(dateInfo[1]); //year
            writeShort(dateInfo[2]); //month
            writeByte(dateInfo[3]); //date
            writeByte(timeInfo[0]); //hour
            writeByte(timeInfo[1]); //minute
            writeByte(timeInfo[2]); //second
        } catch (SerialNumberConversionException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }

        writeAll();
    }


    @SneakyThrows
    private void writeSxnil() {
        // This record has a header and no body.
        writeHeader((short) 207);
        writeAll();
    }

    /**
     * Writes the SXDB record of an item.
     * @param field
     * @param id
     */
    @SneakyThrows
    private void writeSxdb(PivotField field, int id) {
    	writeHeader((short) 198);
    	
    	// The number of itemTable columns is the record count. It is written as a 32-bit value,
    	// and each column later gets its own SXRECORD.
    	IndexMatrix table = field.itemTable;
    	int recordCount = table.getColumnCount();
    	writeInt(recordCount);
    	
    	// Cache index
    	writeShort(id);
    	// When there are records, the setters run before field.flags is written, so the written
    	// flags follow those calls.
    	if (recordCount != 0) {
    		field.setAscending(false);
    		field.setSubtotal(true);
    		
    		if (field.isVisible()) {
        		field.setVisible(true);
        	} else {
        		field.setVisible(false);
        	}
    	}
    	writeShort(field.flags);
    	
    	writeShort(0);
    	// Writes the itemTable row count and the number of fields in the cache, each framed by a
    	// zero slot.
    	writeShort(table.getRowCount());
    	writeShort(field.size());
    	writeShort(0);
    	// Source type
    	writeShort(field.source.getKind());
    	// the user who refreshed the cache; a cache read from an .xlsx names none
    	writeUnicode(field.label != null ? field.label : "", getEncoding(), 2);
    	writeAll();
    }
    
    /**
     * @param field
     */
    @SneakyThrows
    private void writeSxdbex(PivotField field) {
        writeHeader((short) 290);
        // Writes the cache weight followed by its item count as a 32-bit value.
        write(field.weight);
        writeInt(field.getItemCount());
        writeAll();
    }

    /**
     * @param field
     */
    @SneakyThrows
    private void writeSxfdb(PivotBaseField field) {
        writeHeader((short) 199);
        // A store with more than 32500 values is treated as large: the field is marked not visible
        // and sortable, and its store-size slots are written as 0.
        boolean large = false;
    	ValueList store = PivotUtils.getValueStore(field);
    	if (store != null) {
        	large = store.size() > 32500;
        }
        if (large) {
        	field.setVisible(false);
        	field.setSortable(true);
        }
        int flags = field.flags;
        int field2 = field.count;
        int field3 = field.offset;
        // For a PivotItemList this slot takes its group item count instead of the store size.
        int field4 = field instanceof PivotItemList ? field.size : (store == null || large) ? 0 : store.size();
        int field5 = field.size;
        int field6 = field.version;
        // Writes the store size, or 0 when there is no store or the store is large.
        int field7 = (store == null || large) ? 0 : store.size();
        writeShort(flags);
        writeShort(field2);
        writeShort(field3);
        writeShort(field4);
        writeShort(field5);
        writeShort(field6);
        writeShort(field7);
        writeUnicode(field.name, getEncoding(), 2);
        writeAll();
    }

    /**
     * @param field
     */
    @SneakyThrows
    private void writeSxfdbtype(PivotBaseField field) {
        writeHeader((short) 443);
        // The body is always a single 16-bit zero.
        writeShort(0);
        writeAll();
    }

    /**
     * Writes pivot cache record
     * @param cache
     */
    private void writePivotCacheRecord(PivotField cache) {
    	IndexMatrix table = cache.itemTable;
    	// One record group is written per itemTable column.
    	int columnCount = table.getColumnCount();
    	for (int i = 0; i < columnCount; i++) {
    		writeSourceData(i, cache);
    	}
    }

    /**
     * @param columnIndex
     * @param cache
     */
    private void writeSourceData(int columnIndex, PivotField cache) {
    	// SXRECORD
    	writeSxrecord(columnIndex, cache);
    	// The SXRECORD of index values comes first, then full item values for fields whose stores
    	// are too large to index.
    	writeRawData(columnIndex, cache);
    }

	/**
     * @param columnIndex
     * @param cache
     */
    private void writeRawData(int columnIndex, PivotField cache) {
        IndexMatrix table = cache.itemTable;
        int rowCount = table.getRowCount();
        // Row i of itemTable belongs to the cache's field i, and table.getValue(i, columnIndex) is
        // the position of that column's value in the field's store.
        for (int i = 0; i < rowCount; i++) {
        	PivotBaseField field = cache.getItem(i);
        	if (PivotUtils.hasValue(field)) {
        		ValueList store = PivotUtils.getValueStore(field);
        		if (store.size() > 32500) {
        			writeItemValue(store.getValue(table.getValue(i, columnIndex)));
        		} 
        	}
        }
    }

	/**
     * @param columnIndex
     * @param cache
     */
    @SneakyThrows
    private void writeSxrecord(int columnIndex, PivotField cache) {
    	writeHeader((short) 200);
    	
    	IndexMatrix table = cache.itemTable;
        int rowCount = table.getRowCount();
        for (int i = 0; i < rowCount; i++) {
        	PivotBaseField field = cache.getItem(i);
        	// Only fields with values and a store of at most 32500 entries get an index here.
        	// isHidden selects a 16-bit index; otherwise the index is written as a single byte.
        	if (PivotUtils.hasValue(field) && PivotUtils.getValueStore(field).size() <= 32500) {
        		int indexes = table.getValue(i, columnIndex);
        		if (field.isHidden()) {
        			writeShort(indexes);
        		} else {
        			writeByte(indexes);
        		}
        	}
        }
    	writeAll();
	}

	/**
     * Writes EOF.
     */
    @SneakyThrows
    private void writeEof() {
    	// Record 10 has no body and closes the cache stream.
    	writeHeader((short) 10);
    	writeAll();
    }
}
