/*
 * Reads the pivot cache records part of an XLSX package into the item table of an already built
 * pivot cache, driven by SAX tag callbacks. Each r element is one record, and each child tag
 * inside it advances a shared column counter, so the nth child belongs to field n of the cache. An
 * x child writes its shared-item index straight into the item table, while inline b, e, m, n and s
 * values are buffered per field in tempMap. When pivotCacheRecords closes, each buffered column is
 * deduplicated into the field's item or value list, and the table cells are filled with item
 * positions. pivotCache must be assigned before parsing, since the opening tag and every value tag
 * read it.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.BooleanValue;
import com.tf.calc.doc.pivot.IndexMatrix;
import com.tf.calc.doc.pivot.PivotBaseField;
import com.tf.calc.doc.pivot.PivotDataField;
import com.tf.calc.doc.pivot.PivotEmptyValue;
import com.tf.calc.doc.pivot.PivotErrorValue;
import com.tf.calc.doc.pivot.PivotField;
import com.tf.calc.doc.pivot.PivotField3;
import com.tf.calc.doc.pivot.PivotIndexList;
import com.tf.calc.doc.pivot.PivotNumberValue;
import com.tf.calc.doc.pivot.PivotUtils;
import com.tf.calc.doc.pivot.PivotValue;
import com.tf.calc.doc.pivot.StringValue;
import com.tf.common.util.BinaryInflater;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;
import com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter;
import com.tf.cvcalc.filter.xlsx.reader.XlsxReadUtil;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.seltatec.io.DocumentSession;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xml.sax.Attributes;

public class PivotCacheRecordsImporter extends XMLPartImporter {
	
	/**
	 * Column of the current record; it is -1 between records, so the first child tag inside an r
	 * advances it to 0.
	 */
	int fieldIndex = -1;
	/**
	 * Record row being read; it starts at -1 so the first r element advances it to 0, and nothing
	 * resets it during one import.
	 */
	int itemIndex = -1;
	/**
	 * Maps a field index to the list of inline values read for that column, in record order; the
	 * value tags fill it and the end of pivotCacheRecords drains it.
	 */
	Hashtable tempMap = new Hashtable();
	
	/**
	 * Cache whose fields are looked up by column index and whose itemTable receives the record
	 * indexes.
	 */
	public PivotField pivotCache;

	public PivotCacheRecordsImporter(XMLPartImporter parent, CachedZipFile reader,
			String partName, DocumentSession doc) {
		super(parent, reader, partName, doc);
	}

	/**
	 * Registers one action per element name; createTagAction below maps the same names to new
	 * actions of the same kinds.
	 */
	protected void initTagActions() {
		actions.put("pivotCacheRecords", new PivotCacheRecords(this));
		actions.put("extLst", new ExtLst(this));
		actions.put("r", new R(this));
		actions.put("x", new X(this));
		actions.put("b", new B(this));
		actions.put("d", new D(this));
		actions.put("e", new E(this));
		actions.put("m", new M(this));
		actions.put("n", new N(this));
		actions.put("s", new S(this));
	}

	/**
	 * Any unlisted element gets null, so unknown tags have no action.
	 */
	protected TagAction createTagAction(String name) {
		
        if(name.equals("pivotCacheRecords")){
            return new PivotCacheRecords(this);
        }
        else if(name.equals("extLst")){
            return new ExtLst(this);
        }
        else if(name.equals("r")){
            return new R(this);
        }
        else if(name.equals("x")){
            return new X(this);
        }
        else if(name.equals("d")){
            return new D(this);
        }
        else if(name.equals("b")){
            return new B(this);
        }
        else if(name.equals("d")){
            return new D(this);
        }
        else if(name.equals("e")){
            return new E(this);
        }
        else if(name.equals("m")){
            return new M(this);
        }
        else if(name.equals("n")){
            return new N(this);
        }
        else if(name.equals("s")){
            return new S(this);
        }
		
		return null;
	}

    static class B extends TagAction {
        
        final PivotCacheRecordsImporter owner;

        B(PivotCacheRecordsImporter owner){
            this.owner = owner;
        }

        public void start(String name, Attributes attributes) {
            // The column is advanced before anything else so the cell stays aligned even when the
            // value is skipped below.
            owner.fieldIndex++;
            String value = attributes.getValue("v");
            
            PivotBaseField field = owner.pivotCache.getItem(owner.fieldIndex);
            
            // A value is kept only when the v attribute is present and PivotUtils.hasValue accepts
            // the field at this column.
            if (value != null && PivotUtils.hasValue(field)) {
                
                List valueList = (List) owner.tempMap.get(owner.fieldIndex);
                
                // A column's list is created on its first value, and later records append to it,
                // so list position follows record order.
                if (valueList == null) {
                    valueList = new ArrayList();
                    owner.tempMap.put(owner.fieldIndex, valueList);
                }
                
                BooleanValue booleanv = new BooleanValue(XlsxReadUtil.isTrue(value));
                valueList.add(booleanv);
            }
        }

        public void end(String name) {
        }
    }

    static class D extends TagAction {

        final PivotCacheRecordsImporter owner;

        D(PivotCacheRecordsImporter owner) {
            this.owner = owner;
        }

        public void start(String name, Attributes attributes) {
            // Takes up one column without storing a value, which keeps later siblings on their
            // right fields.
            owner.fieldIndex++;
        }

        public void end(String name) {
        }
    }

    static class E extends TagAction {

        final PivotCacheRecordsImporter owner;

        E(PivotCacheRecordsImporter owner) {
            this.owner = owner;
        }

        public void start(String name, Attributes attributes) {
            owner.fieldIndex++;

            String value = attributes.getValue("v");
            
            PivotBaseField field = owner.pivotCache.getItem(owner.fieldIndex);

            if (value != null && PivotUtils.hasValue(field)) {

                List valueList = (List) owner.tempMap.get(owner.fieldIndex);

                if (valueList == null) {
                    valueList = new ArrayList();
                    owner.tempMap.put(owner.fieldIndex, valueList);
                }
                // unknown error texts fall back to code 0, the same as #NULL!
                byte errorCode = 0;
                if (value.equals("#DIV/0!")) {
                    errorCode = 7;
                } else if (value.equals("#N/A")) {
                    errorCode = 42;
                } else if (value.equals("#NAME?")) {
                    errorCode = 29;
                } else if (value.equals("#NULL!")) {
                    errorCode = 0;
                } else if (value.equals("#NUM!")) {
                    errorCode = 36;
                } else if (value.equals("#REF!")) {
                    errorCode = 23;
                } else if (value.equals("#VALUE!")) {
                    errorCode = 15;
                }

                PivotErrorValue perror = new PivotErrorValue(errorCode);
                
                valueList.add(perror);
            }
        }

        public void end(String name) {
        }
    }

    static class ExtLst extends TagAction {

        final PivotCacheRecordsImporter owner;

        ExtLst(PivotCacheRecordsImporter owner) {
            this.owner = owner;
        }

        public void start(String name, Attributes attributes) {
        }

        public void end(String name) {
        }
    }

    static class M extends TagAction {

        final PivotCacheRecordsImporter owner;

        M(PivotCacheRecordsImporter owner) {
            this.owner = owner;
        }

        public void start(String name, Attributes attributes) {
            owner.fieldIndex++;
            
            PivotBaseField field = owner.pivotCache.getItem(owner.fieldIndex);
            
            // Unlike the other value tags, m has no v attribute to check, so a PivotEmptyValue is
            // added whenever the field accepts values.
            if (PivotUtils.hasValue(field)) {

                List valueList = (List) owner.tempMap.get(owner.fieldIndex);

                if (valueList == null) {
                    valueList = new ArrayList();
                    owner.tempMap.put(owner.fieldIndex, valueList);
                }

                PivotEmptyValue perror = new PivotEmptyValue();
                valueList.add(perror);
            }
        }

        public void end(String name) {
        }
    }

    static class N extends TagAction {

        final PivotCacheRecordsImporter owner;

        N(PivotCacheRecordsImporter owner) {
            this.owner = owner;
        }

        public void start(String name, Attributes attributes) {
            owner.fieldIndex++;
            String value = attributes.getValue("v");
            
            PivotBaseField field = owner.pivotCache.getItem(owner.fieldIndex);
            
            if (value != null && PivotUtils.hasValue(field)) {

                List valueList = (List) owner.tempMap.get(owner.fieldIndex);

                if (valueList == null) {
                    valueList = new ArrayList();
                    owner.tempMap.put(owner.fieldIndex, valueList);
                }

                // The v text is converted by BinaryInflater.parseNumber before it is wrapped.
                PivotNumberValue pnumber = new PivotNumberValue(BinaryInflater.parseNumber(value));
                valueList.add(pnumber);
            }
        }

        public void end(String name) {
        }
    }

    static class PivotCacheRecords extends TagAction {

        final PivotCacheRecordsImporter owner;

        PivotCacheRecords(PivotCacheRecordsImporter owner) {
            this.owner = owner;
        }

        /**
         * count sizes the item table as one column per cache field by one row per record; without
         * the attribute no allocation happens here.
         */
        public void start(String name, Attributes attributes) {
            String count = attributes.getValue("count");
            if (count != null) {
                
                // A non-numeric count throws NumberFormatException.
                int recordCount = Integer.parseInt(count);
                owner.pivotCache.itemTable.allocate(owner.pivotCache.size(), recordCount);
            }
        }

        /**
         * Runs after every record has been read and converts each buffered column into items and
         * table indexes. The branch picks the field kind, and a field of any other kind is left
         * untouched.
         */
        public void end(String name) {
            Set keyset = owner.tempMap.keySet();
            
            for (Iterator iterator = keyset.iterator(); iterator.hasNext();) {
                Integer key = (Integer) iterator.next();
                
                PivotBaseField field = owner.pivotCache.getItem(key.intValue());
                
                if (field instanceof PivotField3) {
                    convertSharedItemToCacheRecord((PivotField3) field, key, (List) owner.tempMap.get(key));
                } else if (field instanceof PivotDataField) {
                    convertSharedItemToCacheRecord((PivotDataField) field, key, (List) owner.tempMap.get(key));
                } else if (field instanceof PivotIndexList) {
                    convertSharedItemToCacheRecord((PivotIndexList) field, key, (List) owner.tempMap.get(key));
                }
            }
        }

        /**
         * Deduplicates one column by PivotValue.getValue(). The first time a value is seen it is
         * appended to the field's items (PivotField3) or values (PivotDataField) and takes the
         * next item position; a repeat reuses that position. For example, values "a", "b", "a"
         * give items [a, b] and cells 0, 1, 0 for rows 0 to 2. A PivotIndexList only receives the
         * cells. The ith buffered value is written to row i.
         */
        private void convertSharedItemToCacheRecord(PivotBaseField field, int fieldIndex,
                List valueList) {
            IndexMatrix imatrix = owner.pivotCache.itemTable;
            Hashtable itemMap = new Hashtable();
            boolean isAllString = false;
            boolean containsNull = false;
            boolean containsDate = false;
            int itemIndex = 0;
            for (int i = 0; i < valueList.size(); i++) {
                PivotValue pvalue = (PivotValue) valueList.get(i);
                // Type 7 sets containsNull, type 3 sets containsDate, and any other type sets
                // isAllString; the three flags go to applySortFlags after the loop.
                if (pvalue.getType() == 7) {
                    containsNull = true;
                } else if (pvalue.getType() == 3) {
                    containsDate = true;
                } else {
                    isAllString = true;
                }
                
                Integer existingIndex = (Integer) itemMap.get(pvalue.getValue());
                if (existingIndex == null) {
                    if (field instanceof PivotField3) {
                        PivotField3 f3 = (PivotField3) field;
                        f3.items.addValue(pvalue);
                    } else if (field instanceof PivotDataField) {
                        PivotDataField df = (PivotDataField) field;
                        df.values.addValue(pvalue);
                    }
                    
                    imatrix.setValue(fieldIndex, i, itemIndex);
                    itemMap.put(pvalue.getValue(), itemIndex);
                    itemIndex++;
                } else {
                    imatrix.setValue(fieldIndex, i, existingIndex.intValue());
                }
            }
            
            // After conversion the field is marked not sortable and visible, and then the sort
            // flags are applied.
            field.setSortable(false);
            field.setVisible(true);
            PivotField.applySortFlags(field, containsNull, containsDate, isAllString);
        }
    }

    static class R extends TagAction {

        final PivotCacheRecordsImporter owner;

        R(PivotCacheRecordsImporter owner) {
            this.owner = owner;
        }

        public void start(String name, Attributes attributes) {
            // Each r opens the next row of the item table.
            owner.itemIndex++;
        }

        public void end(String name) {
            // Resetting to -1 makes the first child of the next record land on column 0 again.
            owner.fieldIndex = -1;
        }
    }

    static class S extends TagAction {

        final PivotCacheRecordsImporter owner;

        S(PivotCacheRecordsImporter owner) {
            this.owner = owner;
        }

        public void start(String name, Attributes attributes) {
            owner.fieldIndex++;
            String value = attributes.getValue("v");
            
            PivotBaseField field = owner.pivotCache.getItem(owner.fieldIndex);
            
            if (value != null && PivotUtils.hasValue(field)) {
                
                List valueList = (List) owner.tempMap.get(owner.fieldIndex);
                
                if (valueList == null) {
                    valueList = new ArrayList();
                    owner.tempMap.put(owner.fieldIndex, valueList);
                }
                
                StringValue svalue = new StringValue(value);
                valueList.add(svalue);
            }
        }

        public void end(String name) {
        }
    }

    static class X extends TagAction {
        
        final PivotCacheRecordsImporter owner;

        X(PivotCacheRecordsImporter owner){
            this.owner = owner;
        }

        public void start(String name, Attributes attributes) {
            // The column is advanced first, so a skipped value still uses up its position.
            owner.fieldIndex++ ;
            
            String value = attributes.getValue("v");
            
            if (value != null && PivotUtils.hasValue(owner.pivotCache.getItem(owner.fieldIndex))) {
                // v is the position of a shared item of this field; it is written directly into
                // the table at the current column and record row. A non-numeric v throws
                // NumberFormatException.
                int v = Integer.parseInt(value);
                
                owner.pivotCache.itemTable.setValue(owner.fieldIndex, owner.itemIndex, v);
            }
        }

        public void end(String name) {
        }
    }
}
