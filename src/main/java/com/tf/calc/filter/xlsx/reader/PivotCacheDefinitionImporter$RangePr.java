/*
 * Starts a range grouping for the current cache field. A named field is replaced by a
 * PivotDataField, and then either date bounds with a groupBy unit or numeric bounds with an
 * interval are copied onto it. Every later write casts absCacheField to PivotDataField.
 */
package com.tf.calc.filter.xlsx.reader;

import com.tf.calc.doc.pivot.NumberValue;
import com.tf.calc.doc.pivot.PivotDataField;
import com.tf.calc.doc.pivot.PivotNumberValue;
import com.tf.calc.filter.FilterUtility;
import com.tf.cvcalc.filter.xlsx.reader.TagAction;

import org.xml.sax.Attributes;

//
// "rangePr", PivotCache
//
class PivotCacheDefinitionImporter$RangePr extends TagAction {

    PivotCacheDefinitionImporter$RangePr (PivotCacheDefinitionImporter parent) {
        super();
        this.owner = parent;
    }

    final PivotCacheDefinitionImporter owner;

    @Override
    public void start(String name, Attributes attr) {
        // Without a field name, absCacheField keeps its earlier object, and the casts below still
        // treat it as a PivotDataField.
        if (owner.pivotCacheFieldName != null) {
            owner.absCacheField =
                    new PivotDataField(owner.pivotCacheFieldName, false);
        }

        String groupByStr = attr.getValue("groupBy");
        // With groupBy, startDate and endDate are converted to doubles by convertDateItemToDouble
        // against the workbook. Without it, startNum, endNum and groupInterval are parsed as plain
        // doubles.
        if (groupByStr != null) {
            String startDateStr = attr.getValue("startDate");
            if (startDateStr != null) {
                // The converted NumberValue is read as PivotNumberValue.value to fill minValue;
                // endDate fills maxValue the same way.
                NumberValue dv =
                        new NumberValue(FilterUtility.convertDateItemToDouble(owner.book,
                                startDateStr));
                ((PivotDataField) owner.absCacheField).minValue = ((PivotNumberValue) dv).value;
            }

            String endDateStr = attr.getValue("endDate");
            if (endDateStr != null) {
                NumberValue dv =
                        new NumberValue(FilterUtility.convertDateItemToDouble(owner.book, endDateStr));
                ((PivotDataField) owner.absCacheField).maxValue = ((PivotNumberValue) dv).value;
            }

            // groupBy is compared with the importer's unit constants, and the matching constant
            // becomes customName. For example, groupBy "months" sets customName to
            // STR_GROUP_BY_MONTH. Text matching none of the seven leaves customName unchanged.
            if (groupByStr.equals(PivotCacheDefinitionImporter.STR_GROUP_BY_DAY)) {
                ((PivotDataField) owner.absCacheField).customName = PivotCacheDefinitionImporter.STR_GROUP_BY_DAY;
            }else if (groupByStr.equals(PivotCacheDefinitionImporter.STR_GROUP_BY_HOUR)) {
                ((PivotDataField) owner.absCacheField).customName = PivotCacheDefinitionImporter.STR_GROUP_BY_HOUR;
            } else if (groupByStr.equals(PivotCacheDefinitionImporter.STR_GROUP_BY_MINUTE)) {
                ((PivotDataField) owner.absCacheField).customName = PivotCacheDefinitionImporter.STR_GROUP_BY_MINUTE;
            } else if (groupByStr.equals(PivotCacheDefinitionImporter.STR_GROUP_BY_MONTH)) {
                ((PivotDataField) owner.absCacheField).customName = PivotCacheDefinitionImporter.STR_GROUP_BY_MONTH;
            } else if (groupByStr.equals(PivotCacheDefinitionImporter.STR_GROUP_BY_QUARTER)) {
                ((PivotDataField) owner.absCacheField).customName = PivotCacheDefinitionImporter.STR_GROUP_BY_QUARTER;
            } else if (groupByStr.equals(PivotCacheDefinitionImporter.STR_GROUP_BY_SECOND)) {
                ((PivotDataField) owner.absCacheField).customName = PivotCacheDefinitionImporter.STR_GROUP_BY_SECOND;
            } else if (groupByStr.equals(PivotCacheDefinitionImporter.STR_GROUP_BY_YEAR)) {
                ((PivotDataField) owner.absCacheField).customName =PivotCacheDefinitionImporter.STR_GROUP_BY_YEAR;
            }
        } else {
            // Double.parseDouble throws NumberFormatException on a malformed bound, which ends the
            // handling of this element.
            String startNumStr = attr.getValue("startNum");
            if (startNumStr != null) {
                PivotNumberValue pv = new PivotNumberValue(Double.parseDouble(startNumStr));
                ((PivotDataField) owner.absCacheField).minValue = pv.value;
            }

            String endNumStr = attr.getValue("endNum");
            if (endNumStr != null) {
                PivotNumberValue pv = new PivotNumberValue(Double.parseDouble(endNumStr));
                ((PivotDataField) owner.absCacheField).maxValue = pv.value;
            }

            String groupIntervalStr = attr.getValue("groupInterval");
            if (groupIntervalStr != null) {
                // groupInterval "10" is stored as 10.0 in sumValue, so startNum 0 and endNum 100
                // give a field with minValue 0, maxValue 100 and sumValue 10.
                double groupInterval =  Double.parseDouble(groupIntervalStr);
                ((PivotDataField) owner.absCacheField).sumValue = groupInterval;
            }
        }
    }
}
