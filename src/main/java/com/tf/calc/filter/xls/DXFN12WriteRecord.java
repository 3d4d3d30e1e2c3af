/*
 * Writes a differential cell format as a length-prefixed block, or a zero length plus padding when
 * the format is null or empty. Otherwise init fills the inherited category lists, setCfOptions
 * runs before writeCfOptions, and each non-empty category goes through its inherited writer. After
 * initCellFormatProperties, an extension list is built from colour, gradient and border entries
 * and written with a count. The block length is then back-patched into the slot reserved before
 * the body.
 */
package com.tf.calc.filter.xls;

import com.tf.spreadsheet.doc.format.AxisScale;
import com.tf.spreadsheet.doc.format.BorderFormat;
import com.tf.spreadsheet.doc.format.DifferentialCellFormat;
import com.tf.spreadsheet.doc.format.ColorFormat;
import com.tf.spreadsheet.doc.format.FormatValue;
import com.tf.spreadsheet.doc.format.ListFormat;
import com.tf.spreadsheet.doc.format.ScaledRef;
import com.tf.spreadsheet.doc.format.ShadingFormat;
import com.tf.spreadsheet.doc.util.ColorInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DXFN12WriteRecord extends DXFNWriteRecord {

    public DXFN12WriteRecord(XlsWriter writer) {
        super(writer);
    }

    @Override
    public void write(DifferentialCellFormat cellFormats) {
        // init protected members
        init(cellFormats);

        // Returning here skips every category and the extension list, so an empty format writes
        // only the zero length and the skip(2, 0) padding.
        if (cellFormats == null || cellFormats.size() == 0) {
            x.write(0); // cbDxfData : No formatting informatin
            x.skip(2, 0);

            return ;
        }

        // write cbDxfData
        int pos1 = x.getOffset();
        x.skip(4);

        int pos2 = x.getOffset();

        setCfOptions();
        // 2. write dxfProp dxfProp
        writeCfOptions();

        // 3. write CF Records
        if (formats.size() > 0) {
            writeFormats();
        }

        if (fonts.size() > 0) {
            writeFonts();
        }

        if (alignments.size() > 0) {
            writeAlignments();
        }

        if (borders.size() > 0) {
            writeBorders();
        }

        if (patterns.size() > 0) {
            writePatterns();
        }
        if (protects.size() > 0) {
            writeProtects();
        }

        // Initializes each cell format property
        initCellFormatProperties(cellFormats.values.iterator());

        // Patterns of kinds 1 and 2 join only when their ColorFormat kind is not 1, and kinds 3
        // and 4 always join. Borders join when their colour mode is not 1, and only the first font
        // value of kind 5 is considered.
        List list = new ArrayList();
        // pattern
        if (patterns.size() > 0) {
            for (Iterator iterator = patterns.iterator(); iterator.hasNext();) {
                FormatValue fv = (FormatValue) iterator.next();
                switch (fv.kind) {
                    case 1:
                    case 2:
                        if (((ColorFormat) fv).kind != 1)
                            list.add(fv);
                        break;
                    case 3 :
                    case 4 :
                        list.add(fv);
                        break;
                    default:
                }
            }
        }

        if (borders.size() > 0) {
            for (Iterator iterator = borders.iterator(); iterator.hasNext();) {
                BorderFormat bf = (BorderFormat) iterator.next();
                if (bf.color.mode != 1)
                    list.add(bf);
            }
        }

        // font color
        if (fonts.size() > 0) {
            for (Iterator iterator = fonts.iterator(); iterator.hasNext();) {
                FormatValue fv = (FormatValue) iterator.next();
                if (fv.kind == 5) {
                    if (((ColorFormat) fv).kind != 1)
                        list.add(fv);
                    // Breaking here stops the scan at the first kind 5 font value, even when its
                    // colour was not added.
                    break;
                }
            }
        }

        if (list.size() > 0) {
            x.skip(6, 0);

            // The switch below writes nothing for kind 4 entries. The count is one less than the
            // list size whenever findFormat((byte) 4) returns a format, e.g. three collected
            // entries give a count of 2.
            if (cellFormats.findFormat((byte) 4) != null) {
                x.write((short) (list.size() - 1));
            } else {
                x.write((short) (list.size()));
            }

            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                FormatValue fv = (FormatValue) iterator.next();
                switch (fv.kind) {
                    case 1:
                        writeFullColorExtProp((short) 4,
                            ((ColorFormat) fv).color);
                        break;
                    case 2:
                        writeFullColorExtProp((short) 5,
                            ((ColorFormat) fv).color);
                        break;
                    case 3 : {
                        x.write((short) 6);
                        AxisScale shading = ((ShadingFormat) fv).shading;
                        
                        ListFormat bgst = null;
                        int listSize = 0;
                        // A kind 4 entry has no case of its own, so its stops are written here,
                        // taken from the first such entry in the list.
                        for (int k = 0; k < list.size(); k++) {
                            if (((FormatValue) list.get(k)).kind == 4) {
                                bgst = (ListFormat) list.get(k);
                                break;
                            }
                        }
                        
                        if (bgst != null) {
                            // Each stop adds 22 bytes on top of four header bytes, so three stops
                            // give a listSize of 70.
                            listSize = 2 + 2 +  bgst.size() * 22;
                        }
                        
                        // write size of gradient property
                        x.write((short) (4 + 4 + 10 + 30 + listSize));
                        
                        // The flag is inverted: a logScale of true writes 0 and false writes 1.
                        x.write(shading.logScale ? 0 : 1);
                        x.write(shading.minimum);
                        x.write(shading.maximum);
                        x.write(shading.step);
                        x.write(shading.origin);
                        x.write(shading.scale);
                        
                        if (bgst != null && bgst.size() > 0) {
                            x.write(bgst.size());
                            ScaledRef scaledRef = null;
                            for (int k = 0; k < bgst.size(); k++) {
                                // When bgst.size() exceeds the stored items, the remaining stops
                                // are written from a null reference, which keeps the number of
                                // stops equal to the count written above.
                                if (k < bgst.items.size()) {
                                    scaledRef = (ScaledRef) bgst.items.get(k);
                                } else {
                                    scaledRef = null;
                                }
                                
                                RecordUtil.writeXFPropGradientStop(x, scaledRef);
                            }
                        }
                        
                    }
                    break;
                    case 5:
                        writeFullColorExtProp((short) 13,
                            ((ColorFormat) fv).color);
                        break;
                    case 6:
                        writeFullColorExtProp((short) 7,
                            ((ColorFormat) fv).color);
                        break;
                    case 7:
                        writeFullColorExtProp((short) 8,
                            ((ColorFormat) fv).color);
                        break;
                    case 8:
                        writeFullColorExtProp((short) 9,
                            ((ColorFormat) fv).color);
                        break;
                    case 9:
                        writeFullColorExtProp((short) 10,
                            ((ColorFormat) fv).color);
                        break;
                    case 10:
                        writeFullColorExtProp((short) 11,
                            ((ColorFormat) fv).color);
                        break;
                    default:
                    }
            }
        }

        // The length spans from pos2 to the current offset, so it covers the options, category
        // records and extension list but not the length slot itself.
        int cbTmpDxfData = x.getOffset() - pos2;
        x.write(cbTmpDxfData, pos1);
    }

    /**
     * Each full colour property is a type code, a fixed size of 20, then the colour as written by
     * RecordUtil.writeFullColorExt. The caller picks the type code from the entry kind.
     */
    private void writeFullColorExtProp(short type, ColorInfo color) {
        // type
        x.write((short) type);
        // size
        x.write((short) 20);
        // value
        RecordUtil.writeFullColorExt(x, color);
    }
}
