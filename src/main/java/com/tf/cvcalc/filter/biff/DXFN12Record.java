/*
 * Reads the extended differential format block used by newer conditional format records. It starts
 * with a size word, followed by the base format data that DXFNRecord parses. If bytes remain
 * within the size, a counted list of extension properties follows. Each property carries a type
 * and a byte count. Recognised types add or replace formats on the differential format, and the
 * byte count realigns the reader afterwards so that an unrecognised or partly read property does
 * not shift later reads.
 */
package com.tf.cvcalc.filter.biff;

import com.tf.spreadsheet.doc.format.AxisScale;
import com.tf.spreadsheet.doc.format.ByteFormat;
import com.tf.spreadsheet.doc.format.ColorFormat;
import com.tf.spreadsheet.doc.format.BorderFormat;
import com.tf.spreadsheet.doc.format.DifferentialCellFormat;
import com.tf.spreadsheet.doc.format.ListFormat;
import com.tf.spreadsheet.doc.format.ScaledRef;
import com.tf.spreadsheet.doc.format.ShadingFormat;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.ArrayList;
import java.util.List;

public class DXFN12Record extends DXFNRecord {

    public DXFN12Record(BiffReader biffReader) {
        super(biffReader);
    }

    /**
     * Starts from a given format; CFExRecord uses this to extend the format a rule already has.
     */
    public DXFN12Record(BiffReader biffReader, DifferentialCellFormat format) {
        super(biffReader);
        differentialCellFormat = format;
    }

    @Override
    public void parse() {
        BiffReader biffReader = getReader();

        int XFProps = biffReader.readInt();
        // A zero size means no format: the result is null and two bytes are skipped, and
        // CF12Record then treats the rule as having no format.
        if (XFProps == 0) {
            differentialCellFormat = null;
            biffReader.skip(2);
            return;
        }

        // The start position lets the check below compare the declared size with the bytes the
        // base parse used; for example, a size of 40 with 40 bytes consumed returns early.
        int pos = biffReader.getPos();
        super.parse();
        // extended properties follow only if bytes remain after the base data
        if (XFProps - (biffReader.getPos() - pos) <= 0) {
            return;
        }

        // Six bytes precede the property count.
        biffReader.skip(6);
        int cprops = biffReader.readShort();
        for (int propIdx = 0; propIdx < cprops; propIdx++) {
            // The byte count is measured from this position, so it covers the four-byte type and
            // count header as well as the data.
            int propStart = biffReader.getPos();
            int xfPropType = biffReader.readShort();
            int cb = biffReader.readShort(); // cb
            switch (xfPropType) {
            case 4:
                // Types 4 and 5 become color formats with ids 1 and 2.
                differentialCellFormat.addFormat(new ColorFormat((byte) 1, CVRecordUtil
                        .parseFullColorExt(biffReader)));
                break;
            case 5:
                differentialCellFormat.addFormat(new ColorFormat((byte) 2, CVRecordUtil
                        .parseFullColorExt(biffReader)));
                break;
            case 6:
            	AxisScale gradient = CVRecordUtil.parseGradient(new AxisScale(true, 0.0, 0.0, 0.0, 0.0, 0.0), biffReader);
                differentialCellFormat.addFormat(new ShadingFormat((byte) 3, gradient));
                int nGradientStops = biffReader.readInt();
                // a gradient stop takes 22 bytes: type, color, position and tint
                int availableStops = Math.max(0, biffReader.getRecord().length - biffReader.getPos()) / 22;
                // The declared count is capped by the bytes left, so a count of 1000 with 44 bytes
                // remaining reads 2 stops.
                nGradientStops = Math.min(nGradientStops, availableStops);
                if(nGradientStops > 0){
	                List stopcolors = new ArrayList(nGradientStops);
	                for(int i=0; i< nGradientStops; i++){
	                	ScaledRef stopcolor = CVRecordUtil.parseGradientStop(biffReader.getSheet(), biffReader);
	                	stopcolors.add(stopcolor);
	                	gradient.addEntry(stopcolor);
	                }
	                differentialCellFormat.addFormat(new ListFormat((byte) 4, stopcolors));
                }
    	        // The shading is set again after its stops have been added to the gradient.
    	        differentialCellFormat.setFormat(new ShadingFormat((byte) 3, gradient));
                break;
            case 7:
                // Types 7 to 10 only recolor a border that the base data already supplied, keeping
                // its index. If no such border exists, nothing is read here and the byte-count
                // skip consumes the property.
                BorderFormat colorRefFormat = (BorderFormat) differentialCellFormat.getFormat((byte) 6);
                if (colorRefFormat != null) {
                	colorRefFormat = new BorderFormat((byte) 6, CVRecordUtil.parseFullColorExt(biffReader),
                            colorRefFormat.index);
                    differentialCellFormat.addFormat(colorRefFormat);    
                }
                break;	
            case 8:
                colorRefFormat = (BorderFormat) differentialCellFormat.getFormat((byte) 7);
                if (colorRefFormat != null) {
                	colorRefFormat = new BorderFormat((byte) 7, CVRecordUtil.parseFullColorExt(biffReader),
                            colorRefFormat.index);
                    differentialCellFormat.addFormat(colorRefFormat);
                }
                break;
            case 9:
                colorRefFormat = (BorderFormat) differentialCellFormat.getFormat((byte) 8);
                if (colorRefFormat != null) {
                	colorRefFormat = new BorderFormat((byte) 8, CVRecordUtil.parseFullColorExt(biffReader),
                            colorRefFormat.index);
                    differentialCellFormat.addFormat(colorRefFormat);
                }
                break;               
            case 10:
                colorRefFormat = (BorderFormat) differentialCellFormat.getFormat((byte) 9);
                if (colorRefFormat != null) {
                	colorRefFormat = new BorderFormat((byte) 9, CVRecordUtil.parseFullColorExt(biffReader),
                            colorRefFormat.index);
                    differentialCellFormat.addFormat(colorRefFormat);
                }
                break;
            case 11:
                colorRefFormat = (BorderFormat) differentialCellFormat.getFormat((byte) 10);
                // Type 11 takes its index from border 10, then 13, then 14, whichever exists
                // first.
                if (colorRefFormat == null) {
                    colorRefFormat = (BorderFormat) differentialCellFormat.getFormat((byte) 13);
                    if(colorRefFormat == null){
                    	colorRefFormat = (BorderFormat)differentialCellFormat.getFormat((byte) 14);
                    }
                }
                if (colorRefFormat != null) {
                	colorRefFormat = new BorderFormat((byte) 10, CVRecordUtil.parseFullColorExt(biffReader),
                            colorRefFormat.index);
                    differentialCellFormat.addFormat(colorRefFormat);
                }
                break;
            case 13:
                differentialCellFormat.addFormat(new ColorFormat((byte) 5, CVRecordUtil
                        .parseFullColorExt(biffReader)));
                break;
            case 14:
                // Types 14 and 15 read a two-byte value narrowed to a byte.
                differentialCellFormat.addFormat(new ByteFormat((byte) 37, (byte) biffReader.readShort()));
                break;
            case 15:
                differentialCellFormat.addFormat(new ByteFormat((byte) 18, (byte) biffReader.readShort()));
                break;
            default:
                break;
            }

            // For example, a property starting at 100 with a byte count of 24 leaves the reader at
            // 120 after a 16-byte color, so 4 bytes are skipped. If the reader has already moved
            // past the end, nothing is skipped.
            int remaining = propStart + cb - biffReader.getPos();
            if (remaining > 0) {
                biffReader.skip(remaining);
            }
        }
    }
}
