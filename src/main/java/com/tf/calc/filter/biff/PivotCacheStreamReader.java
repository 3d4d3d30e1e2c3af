/*
 * Reads a pivot cache from a stream of binary records through the reader x and fills, in place,
 * the PivotField passed to the constructor. parse follows a fixed order: a header record, a count
 * record, the formula entries, one field description per field, and then, only when the cache is
 * visible, the per-row source records. Each field description picks one of four builders from its
 * flags and counts, and each builder pulls its own follow-up records, so every method assumes x is
 * positioned on the record it expects. readItems is the shared dispatcher that turns one item
 * record into a PivotValue. The index matrix in pivotCache.itemTable is sized from the header and
 * filled from the row records.
 */
package com.tf.calc.filter.biff;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.exception.PivotException;
import com.tf.calc.doc.pivot.BooleanValue;
import com.tf.calc.doc.pivot.PivotAxisInfo;
import com.tf.calc.doc.pivot.PivotBaseField;
import com.tf.calc.doc.pivot.PivotCacheDefinition;
import com.tf.calc.doc.pivot.PivotCacheGroup;
import com.tf.calc.doc.pivot.PivotDataField;
import com.tf.calc.doc.pivot.PivotDataField2;
import com.tf.calc.doc.pivot.PivotEmptyValue;
import com.tf.calc.doc.pivot.PivotErrorValue;
import com.tf.calc.doc.pivot.PivotField;
import com.tf.calc.doc.pivot.PivotField3;
import com.tf.calc.doc.pivot.PivotField4;
import com.tf.calc.doc.pivot.PivotFieldInfo;
import com.tf.calc.doc.pivot.PivotIndexList;
import com.tf.calc.doc.pivot.PivotItemGroup;
import com.tf.calc.doc.pivot.PivotItemList;
import com.tf.calc.doc.pivot.PivotNumberValue;
import com.tf.calc.doc.pivot.PivotPosition;
import com.tf.calc.doc.pivot.PivotRule;
import com.tf.calc.doc.pivot.PivotUtils;
import com.tf.calc.doc.pivot.PivotValue;
import com.tf.calc.doc.pivot.IndexMatrix;
import com.tf.calc.doc.pivot.NumberValue;
import com.tf.calc.doc.pivot.StringValue;
import com.tf.calc.doc.pivot.ValueList;
import com.tf.spreadsheet.doc.LinkPath;
import com.tf.spreadsheet.doc.format.DateUtil;
import com.tf.spreadsheet.doc.format.DecimalDigits;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.spreadsheet.filter.RecordReader;

import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class PivotCacheStreamReader
{
    /**
     * Shared cursor for every parsing method; each readRecord call moves to the next record and
     * later reads take bytes from it, so calls must happen in stream order.
     */
    protected RecordReader x;
    /**
     * Target object filled in place; fields are appended through addItem in stream order, and
     * readSourceData later looks them up by that position.
     */
    protected PivotField pivotCache;
    /**
     * Used only by sxdtr, to learn whether dates count from the 1904 epoch.
     */
    protected CalcWorkbook book;
    
    public PivotCacheStreamReader(RecordReader rr, PivotField pivotCache, CalcWorkbook book) {
        this.x = rr;
        this.pivotCache = pivotCache;
        this.book = book;
    }
    
    /**
     * Reads the whole cache in one pass and leaves x after the last record consumed.
     */
    public void parse() {
        sxdb();
    }

    @SneakyThrows
    private void sxdb() {
        // The unnamed readShort calls skip values that are not kept; removing any of them would
        // shift every later field.
        x.readRecord();
        int recordCount = x.readInt();
        x.readShort();
        int flags = x.readShort();
        x.readShort();
        int fieldCount = x.readShort();
        int totalFieldCount = x.readShort();
        x.readShort();
        x.readShort();
        int labelLength = x.readShort();
        
        // Only the low eight bits of the flag word survive the byte cast.
        pivotCache.flags = (byte)flags;
        String copyLabel = x.readUnicode(labelLength);
        pivotCache.label = copyLabel;
        // Sizes the index matrix as fieldCount columns by recordCount rows before any row is read;
        // readSourceData and convertSharedItemToCacheRecord write into it by field and row.
        pivotCache.itemTable.allocate(fieldCount, recordCount);

        PivotField4 source = pivotCache.source;
        if(source.getKind() == 2){ // external data source
            ((PivotFieldInfo)source).fieldCount = fieldCount;
            ((PivotFieldInfo)source).itemCount = recordCount;
        }

        x.readRecord();
        // The count record's return value is the number of formula entries that follow; each
        // starts with its own record and is read by sxfmla in axis mode.
        int fc = sxdbex();
        for(int i = 0; i < fc; i++){
            x.readRecord();
            sxfmla(false);
        }
        // totalFieldCount, not fieldCount, decides how many field descriptions are read.
        for(int i = 0; i < totalFieldCount; i++){
            x.readRecord();
            sxfdb();
        }
        // Row records come last because readSourceData walks pivotCache by field index, so every
        // field must already be registered; a hidden cache never has its matrix filled from the
        // stream.
        if(pivotCache.isVisible()) readSourceData(recordCount);
    }

    private int sxdbex() {
        // Reads from the record already loaded by sxdb; the weight is stored and the 32-bit count
        // that follows is handed back as a loop bound.
        double pivotItemWeight = x.readDouble();
        pivotCache.weight = pivotItemWeight;
        int calculatedFieldCount = x.readInt();
        return calculatedFieldCount;
    }

    @SneakyThrows
    protected void sxfdb() {
        // Layout: flag word, two counts, a skipped short, the group item count, the discrete index
        // count, the item count, and then the name length with its encoding byte.
        int sxFlag = x.readShort();
        int groupCount = x.readShort();
        int groupItemIndex = x.readShort();
        x.readShort();
        int groupItemCount = x.readShort();
        int discreteIndexCount = x.readShort(); // for SxIsxoper
        int itemCount = x.readShort();
        int len = x.readShort();
        int optFlag = x.readByte();
        LinkPath str = x.readEncodedUnicode(len, optFlag);
        String copyLabel = str.path;
        
        // The next record is always consumed here, but its payload is read through sxfdbtype only
        // when its type is 443; each builder below then starts with its own readRecord.
        x.readRecord();
        if(x.getRecordType() == 443) {
            sxfdbtype();
        }
        
        PivotBaseField field = null;
        // For example, flags with 0x8000 set give a calculated field; otherwise a groupItemCount
        // of 0 gives a normal field, and with groupItemCount 3 a discreteIndexCount of 0 selects
        // range grouping while 5 selects discrete grouping.
        boolean isCalculatedField = (sxFlag & 0x8000) == 0x8000;
        if(isCalculatedField) {
            field = processCalculatedField(sxFlag, copyLabel);
        } else {
            if(groupItemCount == 0) {
                field = processNormalCacheField(sxFlag, itemCount, copyLabel);
            } else {
                if(discreteIndexCount == 0) {
                    field = processRangeGroupingField(sxFlag, groupItemCount, itemCount, copyLabel);
                } else {
                    field = processDiscreteGroupingField(sxFlag, groupItemCount, discreteIndexCount, copyLabel);
                }
            }
        }
        
        // Header counts are copied onto whatever the builder returned, after its records were
        // read, so no builder can rely on them.
        field.count = groupCount;
        field.offset = groupItemIndex;
        field.size = groupItemCount;
        field.version = discreteIndexCount;

        // Appending order defines the field index j used by readSourceData.
        pivotCache.addItem(field);
    }
    
    @SneakyThrows
    protected PivotBaseField processCalculatedField(int groupFlag, String fieldName) {
        PivotBaseField field = new PivotDataField2(fieldName);
        field.flags = groupFlag;
        // Only a type 249 record carries a formula, and it is parsed in data-field mode, so
        // nothing is added to pivotCache.fields; for any other type the record is consumed and
        // dataField stays unset.
        x.readRecord();
        if(x.getRecordType() == 249){
            PivotCacheDefinition dataField = sxfmla(true);
            ((PivotDataField2)field).dataField = dataField;
        }
        
        return field;
    }
    
    @SneakyThrows
    private PivotCacheDefinition sxfmla(boolean isDataField){
        
        // formulaRecordSize bytes of formula data are copied raw into the definition. nameCount
        // child records follow, and only those of type 246 become groups, so records of other
        // types are read and dropped while still using up the count.
        int formulaRecordSize = x.readShort();
        int nameCount = x.readShort();
        byte[] etkData = x.read(formulaRecordSize);

        PivotCacheDefinition definition = new PivotCacheDefinition(etkData);
        for(int i = 0; i < nameCount; i++){
            x.readRecord();
            if(x.getRecordType() == 246){
                PivotItemGroup gi = sxname(definition);
                definition.addGroup(gi);
            }
        }
        // Axis mode expects two more records, a type 240 rule and a type 259 position; a record of
        // another type is consumed and skipped, leaving the matching axisInfo member unset.
        if(!isDataField){
            PivotAxisInfo axisInfo = new PivotAxisInfo();
            axisInfo.field = definition;

            x.readRecord();
            if(x.getRecordType() == 240){
                PivotRule rule = sxrule();
                axisInfo.location = rule;
            }
            x.readRecord();
            if(x.getRecordType() == 259){
                int iftab = sxformula();
                axisInfo.pos = iftab;
            }

            // The local variable refers to the same cache object; its field list is created on
            // first use.
            PivotField pivotCache = this.pivotCache;
            if(pivotCache.fields == null) pivotCache.fields = new ArrayList<PivotAxisInfo>();
            pivotCache.fields.add(axisInfo);
        }
        
        return definition;
    }

    /**
     * Reads from the current record: the first short is skipped and the second becomes
     * axisInfo.pos.
     */
    protected int sxformula() {
        x.readShort();
        int iftab = x.readShort();
        return iftab;
    }

    @SneakyThrows
    protected PivotRule sxrule() {
        PivotRule rule = new PivotRule();
        int type = x.readByte();
        int operator = x.readByte();
        int valueType = x.readByte();
        int flags = x.readByte();
        // Bit 0 of the flag byte controls whether four extra single bytes follow the two shorts;
        // they are read before any filter record.
        boolean daxis = (flags & 0x01) == 0x01;
        x.readShort();
        int filtCount = x.readShort();
        rule.type = type;
        rule.operator = operator;
        rule.valueType = valueType;
        rule.flags = flags;
        
        if(daxis){
            int value1 = x.readByte();
            int value2 = x.readByte();
            int value3 = x.readByte();
            int value4 = x.readByte();
            rule.value1 = value1;
            rule.value2 = value2;
            rule.value3 = value3;
            rule.value4 = value4;
        }

        // filtCount child records are expected; only those of type 242 become filters, and the
        // list stays null when none match.
        for(int i = 0; i < filtCount; i++){
            x.readRecord();
            if(x.getRecordType() == 242){
                PivotCacheGroup rf = sxfilt();
                if(rule.filters == null) rule.filters = new ArrayList<PivotCacheGroup>();
                rule.filters.add(rf);
            }
        }
        return rule;
    }

    @SneakyThrows
    protected PivotCacheGroup sxfilt() {
        // iSxFilt, fmla2 and etfilt are stored as startIndex, endIndex and groupBy. itmCount child
        // records follow, and each one of type 245 adds one short index to groupItems.
        PivotCacheGroup filter = new PivotCacheGroup();
        int iSxFilt = x.readShort();
        int fmla2 = x.readShort();
        int etfilt = x.readShort();
        int itmCount = x.readShort();
        filter.startIndex = iSxFilt;
        filter.endIndex = fmla2;
        filter.groupBy = etfilt;
        for(int i = 0; i < itmCount; i++){
             x.readRecord();
             if(x.getRecordType() == 245){
                 int iset = sxitm();
                 filter.groupItems.add(iset);
             }
        }
        return filter;
    }

    /**
     * Reads one short from the current record.
     */
    protected int sxitm() {
        int iset = x.readShort();
        return iset;
    }
    
    @SneakyThrows
    private PivotItemGroup sxname(PivotCacheDefinition definition){
        // The second short goes to fieldIndex and the first to itemIndex; cNL child records
        // follow, and each one of type 248 adds a position.
        int iSxVd = x.readShort();
        int iSxnValid = x.readShort();
        x.readShort();
        int cNL = x.readShort();
        
        PivotItemGroup group = new PivotItemGroup();
        group.fieldIndex = iSxnValid;
        group.itemIndex = iSxVd;
        
        for(int i = 0; i < cNL; i++){
            x.readRecord();
            if(x.getRecordType() == 248){
                PivotPosition position = sxpair();
                group.children.add(position);
            }
        }
        return group;
    }
    
    /**
     * Reads four shorts from the current record, keeping the first as column, the second as span
     * and the fourth as row.
     */
    private PivotPosition sxpair() {
        PivotPosition pos = new PivotPosition();
        int ifld = x.readShort();
        int cItm = x.readShort();
        x.readShort();
        int iVal = x.readShort();
        pos.column = ifld;
        pos.span = cItm;
        pos.row = iVal;
        return pos;
    }
    
    /**
     * Here itemCount is the group item count from sxfdb; that many item records are read into the
     * index list before the trailing record.
     */
    @SneakyThrows
    protected PivotBaseField processDiscreteGroupingField(int groupFlag, int itemCount, int discreteIndexCount, String fieldName) {
        //Process Group field Item
        PivotBaseField field = new PivotIndexList(fieldName);
        field.flags = groupFlag;
        for(int i = 0; i < itemCount; i++) {
            x.readRecord();
            PivotValue value = readItems(x.getRecordType());
            ((PivotItemList)field).addItem(value);
        }
        
        //Process isxoper if exists
        x.readRecord();
        // The trailing record is read even when discreteIndexCount is 0. Its indices are read only
        // when it has type 217, and then all discreteIndexCount shorts come from that one record.
        if(x.getRecordType() == 217 && discreteIndexCount != 0) {
            sxisxoper((PivotIndexList)field, discreteIndexCount);
        }
        return field;
    }
    
    /**
     * sxfdb calls this with the group item count as itemCount and the item count as
     * discreteIndexCount. It reads the base items, then a range record, then discreteIndexCount
     * more item records as group values.
     */
    @SneakyThrows
    protected PivotBaseField processRangeGroupingField(int groupFlag, int itemCount, int discreteIndexCount, String fieldName) {
        //Process Base Item
        PivotBaseField field = new PivotDataField(fieldName);
        field.flags = groupFlag;
        for(int i = 0; i < itemCount; i++) {
            x.readRecord();
            PivotValue value = readItems(x.getRecordType());
            ((PivotItemList)field).addItem(value);
        }
        
        //Process SXRng
        x.readRecord();
        // A type 216 record carries the style flags, and hasAlternateFormat then picks the layout
        // of the three follow-up records. If the type differs, min, max and step stay unset, but
        // the discrete values are still read.
        if(x.getRecordType() == 216){
            int styleFlags = sxrng();
            ((PivotDataField)field).styleFlags = styleFlags;
            
            // In the alternate layout, min and max are read as number items and the step comes as
            // a single short in a type 204 record.
            if(((PivotDataField)field).hasAlternateFormat()) {
                x.readRecord();
                
                NumberValue minValue = (NumberValue)readItems(x.getRecordType());
                ((PivotDataField)field).minValue = ((PivotNumberValue)minValue).value;
                
                x.readRecord();
                NumberValue maxValue = (NumberValue)readItems(x.getRecordType());
                ((PivotDataField)field).maxValue = ((PivotNumberValue)maxValue).value;
                
                x.readRecord();
                if(x.getRecordType() == 204){
                    int fixedIncrement = x.readShort();
                    ((PivotDataField)field).sumValue = fixedIncrement;
                }
            }else {
                // In the default layout, min, max and step each come as a separate item record
                // whose value is taken as a number.
                x.readRecord();
                PivotValue minValue = readItems(x.getRecordType());
                ((PivotDataField)field).minValue = ((PivotNumberValue)minValue).value;
                
                x.readRecord();
                PivotValue maxValue = readItems(x.getRecordType());
                ((PivotDataField)field).maxValue = ((PivotNumberValue)maxValue).value;
                
                x.readRecord();
                PivotValue sumValue = readItems(x.getRecordType());
                ((PivotDataField)field).sumValue = ((PivotNumberValue)sumValue).value;
            }
        }
        
        //Process Group field Item
        if(discreteIndexCount != 0) {
            for(int i = 0; i < discreteIndexCount; i++) {
                x.readRecord();
                PivotValue value = readItems(x.getRecordType());
                ((PivotDataField)field).addValue(value);
            }
        }
        
        return field;
    }
    
    /**
     * Each of the itemsCount rows starts with a new record. Fields that have values and are
     * visible take their index straight from that record: a short when hidden, a byte otherwise.
     * Fields that have values but are not visible get one full item record per row, collected per
     * field.
     */
    @SneakyThrows
    private void readSourceData(int itemsCount) {
        int fieldsCount = pivotCache.size();
        IndexMatrix indexMatrix = pivotCache.itemTable;
        
        Hashtable columns = new Hashtable();
        for(int i = 0; i < itemsCount; i++) {
            x.readRecord();
            // Type 200 decides below whether the row record can also serve as the first invisible
            // field's value record.
            boolean removed = (x.getRecordType() == 200);
            
            //read indexMatrix
            for(int j = 0; j < fieldsCount; j++) {
                PivotBaseField field = pivotCache.getItem(j);
                if(!PivotUtils.hasValue(field)){
                    continue;
                }
                if(!field.isVisible()) {
                    continue;
                }

                if(field.isHidden()) {
                    indexMatrix.setValue(j, i, x.readShort());
                } else {
                    indexMatrix.setValue(j, i, x.readByte());
                }
            }
            
            for(int j = 0; j < fieldsCount; j++) {
                PivotBaseField field = pivotCache.getItem(j);
                if(!PivotUtils.hasValue(field)){
                    continue;
                }
                if(field.isVisible()) {
                    continue;
                }
                // Each field gains exactly one value per row, so a value's position in the list
                // equals its row number.
                List sharedItemList = (List)columns.get(j);
                if(sharedItemList == null) {
                    sharedItemList = new ArrayList();
                    columns.put(j, sharedItemList);
                }

                // the current record is used as the first value unless it was an index record
                if(removed) {
                    x.readRecord();
                } else {
                    // Once the first invisible field has used the row record, later fields in the
                    // same row each read a fresh record.
                    removed = true;
                }
                sharedItemList.add(readItems(x.getRecordType()));
            }
        }
        
        // Each collected column is turned into distinct shared items plus matrix indices; the
        // columns are independent, so the Hashtable's iteration order does not matter.
        Iterator iter = columns.keySet().iterator();
        while(iter.hasNext()) {
            Integer fieldIndex = (Integer)iter.next();
            PivotBaseField shareItemsField = pivotCache.getItem(fieldIndex);
            List sharedItemsList = (List)columns.get(fieldIndex);
            convertSharedItemToCacheRecord(shareItemsField, fieldIndex, sharedItemsList);
        }
    }
    
    /**
     * Keeps the first occurrence of each distinct value as a shared item and writes its position
     * into the matrix; for example, values A, B, A give items [A, B] and row indices 0, 1, 0.
     */
    private void convertSharedItemToCacheRecord(PivotBaseField field, int fieldIndex, List sharedItems) {
        IndexMatrix indexMatrix = pivotCache.itemTable;
        Hashtable candListHash = new Hashtable();
        boolean hasString = false;
        boolean hasNumber = false;
        boolean hasBoolean = false;
        int candListHashIndex = 0;
        for(int j = 0; j < sharedItems.size(); j++) {
            PivotValue value = (PivotValue)sharedItems.get(j);
            // Kind flags are set before the null check, so a value with a null payload still
            // counts toward the kinds present; type 7 counts as string, type 3 as boolean, and any
            // other type as number.
            if(value.getType() == 7) {
                hasString = true;
            } else if(value.getType() == 3) {
                hasBoolean = true;
            } else {
                hasNumber = true;
            }
            // A null payload gets no shared item and no matrix write, so that row's entry keeps
            // whatever it held.
            if(value.getValue() == null) {
                continue;
            }
            Integer candIndex = (Integer)candListHash.get(value.getValue());
            if(candIndex == null) {
                // Only PivotField3 and PivotDataField store the new item; for any other field type
                // the index is still assigned and advanced.
                if(field instanceof PivotField3) {
                    PivotField3 normal = (PivotField3)field;
                    normal.items.addValue(value);
                } else if(field instanceof PivotDataField) {
                    PivotDataField data = (PivotDataField)field;
                    data.values.addValue(value);
                }
                indexMatrix.setValue(fieldIndex, j, candListHashIndex);
                candListHash.put(value.getValue(), candListHashIndex);
                candListHashIndex ++;
            } else {
                indexMatrix.setValue(fieldIndex, j, candIndex);
            }
        }
        // Afterwards the field is marked visible and unsortable, and applySortFlags receives the
        // three kind flags.
        field.setSortable(false);
        field.setVisible(true);
        PivotField.applySortFlags(field, hasString, hasBoolean, hasNumber);
    }

    /**
     * Reads itemCount item records and appends them to the field's shared items in stream order.
     */
    @SneakyThrows
    protected PivotBaseField processNormalCacheField(int sxFlag, int itemCount, String fieldName) {
        //Process Base Item
        PivotBaseField field = new PivotField3(fieldName);
        ValueList sharedItems = ((PivotField3)field).items;
        field.flags = sxFlag;
        for(int i = 0; i < itemCount; i++) {
            x.readRecord();
            PivotValue value = readItems(x.getRecordType());
            sharedItems.addValue(value);
        }
        
        return field;
    }
    
    /**
     * Reads size shorts from the current record into the index list.
     */
    private void sxisxoper(PivotIndexList field, int size) {
        for(int i = 0; i < size; i++) {
            int index = x.readShort();
            field.add(index);
        }
    }
    
    @SneakyThrows
    private PivotValue readItems(int type) {
        PivotValue value = null;
        // Each builder reads from the record already loaded; an unknown type throws
        // PivotException, which ends the parse.
        switch(type) {
            case 201:
                value = sxnum();
                break;
            case 202:
                value = sxbool();
                break;
            case 203:
                value = sxerr();
                break;
            case 207:
                value = sxnil();
                break;
            case 205:
                value = sxstring();
                break;
            case 206:
                value = sxdtr();
                break;
            default:
                throw new PivotException("PivotCache Import - Not Item Value Error - " + type, (byte) 11);
        }
        return value;
    }
    
    /**
     * Consumes one short from the current record without keeping it.
     */
    protected void sxfdbtype() {
        x.readShort();
    }
    
    private PivotValue sxnum() {
        double dbValue = 0;
        try{
            dbValue = x.readDouble();
        }catch(Exception e){
            // If the 8-byte read fails, the position is moved back 8 bytes and the value is read
            // again with readRK.
            x.setPos(x.getPos() - 8);
            dbValue = x.readRK();
        }
        return new PivotNumberValue(dbValue);
    }
    
    protected PivotValue sxstring() {
        int len = x.readShort();
        int optFlag = x.readByte();
        LinkPath str = x.readEncodedUnicode(len, optFlag);
        return new StringValue(str.path);
    }
    
    private PivotValue sxdtr() {
        int year = x.readShort();
        int month = x.readShort();
        int day = x.readByte();
        int hour = x.readByte();
        int minute = x.readByte();
        int second = x.readByte();
        // The date part becomes a serial day number using the workbook's 1904 setting, and the
        // time part becomes a day fraction.
        double val = DateUtil.toSerial(book.getFunctions().isDate1904(), year, month, day);
        double time = DateUtil.toSerial(hour, minute, second, 0);
        // The digit budget is 18 minus the length of the integer part; for example, serial 45000
        // has 5 digits, which leaves w = 13 for the fraction passed to DecimalDigits.
        int l = String.valueOf((int)val).length();
        int w = 18 - l;
        DecimalDigits decimal = new DecimalDigits(time, w);
        val += decimal.getValue();
        // Rounding is skipped only for NaN.
        if (!Double.isNaN(val)) {
            val = CoordinateUtil.round(val);
        }
        return new NumberValue(val);
    }

    private PivotValue sxerr() {
        int errorCode = x.readShort();
        // Only the low byte of the 16-bit code is kept as the error value.
        byte errorCell = (byte)(errorCode & 0xFF);
        return new PivotErrorValue(errorCell);
    }
    
    private PivotValue sxbool() {
        // True only when the short is exactly 1; any other value, including 2, reads as false.
        boolean boolVal = (x.readShort() == 1);
        return new BooleanValue(boolVal);
    }

    private PivotValue sxnil() {
        return new PivotEmptyValue();
    }
    
    /**
     * The caller stores the short read here as styleFlags.
     */
    private int sxrng() {
        int length = x.readShort();
        return length;
    }
}
