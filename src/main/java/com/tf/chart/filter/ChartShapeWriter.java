/*
 * Serializes a chart's drawing container tree as drawing records, in the order ChartDrawingWriter
 * calls it: the container header, the drawing record, the group header with its first child, each
 * remaining child shape, then the optional boundary container. When these methods are given the
 * RecordOutputStream, as ChartDrawingWriter does, the first three steps only fill that buffer. The
 * first writeRecordTo call in writeShape or writeGroup then sends those bytes out with the first
 * shape's container under id 236. Each shape's container is followed by a properties record with
 * id 93 and, for a shape with a client textbox, its text atom and string bytes.
 */
package com.tf.chart.filter;

import com.tf.chart.filter.record.BiffRecord;
import com.tf.chart.filter.record.RecordOutputStream;
import com.tf.chart.filter.record.StringRecord;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.ex.RecordWriter;
import com.tf.drawing.filter.record.MsofbtChildAnchor;
import com.tf.drawing.filter.record.MsofbtClientAnchor;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;
import com.tf.spreadsheet.doc.FileSignature;
import com.tf.spreadsheet.doc.FormattedText;
import com.tf.spreadsheet.filter.ImportUtils;
import com.seltatec.io.DocumentSession;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * A shape writer for charts.
 */
final class ChartShapeWriter extends RecordWriter {

    /**
     * Creates ShapeWriter.
     * 
     * @param session
     */
    public ChartShapeWriter(DocumentSession session) {
        super(session);
    }

    /**
     * Writes the record header of the drawing container.
     */
    public final void writeHeader(OutputStream out, MContainer dgContainer) {
        writeRecordHeader(out, dgContainer);
    }

    /**
     * Writes a drawing record.
     */
    public final void writeDrawing(OutputStream out, MContainer dgContainer) {
        // The child of type 61448 is expected to be an MsofbtDg.
        MsofbtDg dg = (MsofbtDg) dgContainer.findChildByType(61448);
        writeDg(out, dg);
    }

    /**
     * Writes the header of the group container and its first child container.
     */
    public final void writeDrawingGroup(OutputStream out, MContainer dgContainer) {
        // Only the first child of the 61443 container is written here, which is why writeShapes
        // starts its loop at index 1.
        MContainer dggContainer = (MContainer) dgContainer.findChildByType(61443);
        writeRecordHeader(out, dggContainer);
        writeChildren(out, (MContainer) dggContainer.getChildren()[0]);
    }

    /**
     * Writes the shapes of the group container, skipping its first child.
     */
    public final void writeShapes(OutputStream out, RecordOutputStream bout, ShapeContext context, MContainer dgContainer) {
        MContainer groupContainer = (MContainer) dgContainer.findChildByType(61443);
        MRecord[] children = groupContainer.getChildren();
        // Child i is paired with collection shape i - 1 because child 0 was already written by
        // writeDrawingGroup; for example, child 3 takes shape 2.
        for (int i = 1; i < groupContainer.getChildCount(); i++) {
            MContainer spgrContainer = (MContainer) children[i];
            int type = spgrContainer.getRecordType();
            IShape shape = context.getShapeCollection().getShape(i - 1);
            // A nested 61443 container marks a group, so its shape must be a GroupShape, and it is
            // written recursively.
            if (type == 61443) {
                writeGroup(out, bout, context, spgrContainer, (GroupShape) shape);
            } else {
                writeShape(out, bout, context, spgrContainer, shape);
            }
        }
    }

    /**
     * Writes the remaining container of this drawing, if present.
     */
    public final void writeBoundary(OutputStream out, RecordOutputStream bout, MContainer dgContainer) {
        MContainer anchorSpgrConteinr = (MContainer) dgContainer.findChildByType(61445);
        // Nothing is written when there is no 61445 child; otherwise the buffer is cleared first
        // so the container goes out as a record of its own under id 236.
        if (anchorSpgrConteinr != null) {
            bout.reset(0);
            writeContainer(bout, anchorSpgrConteinr);
            bout.writeRecordTo(out, (short) 236);
        }
    }

    // write a group
    void writeGroup(OutputStream out, RecordOutputStream bout, ShapeContext context, MContainer spgrContainer,
            GroupShape group) {
        // The group's first child container holds the group's own records; it is sent together
        // with the group header as one 236 record.
        MRecord[] children = spgrContainer.getChildren();
        // write the group container header and its first child container
        writeRecordHeader(bout, spgrContainer);
        writeChildren(bout, (MContainer) children[0]);
        bout.writeRecordTo(out, (short) 236);

        // write the shape's properties
        bout.reset(0);
        // The buffer is cleared before and after the properties call, so container bytes never end
        // up in the properties record or in the next child's record.
        writeShapeProperties(out, bout, context, (MContainer) children[0], group);
        bout.reset(0);
        
        ShapeRange range = group.getChildShapes();
        // Children from index 1 are paired with getChildShapes index i - 1, and nested groups
        // recurse to any depth.
        for (int i = 1; i < spgrContainer.getChildCount(); i++) {
            MContainer c = (MContainer) children[i];
            int type = c.getRecordType();
            IShape shape = range.getShape(i - 1);
            if (type == 61443) {
                writeGroup(out, bout, context, c, (GroupShape) shape);
            } else {
                writeShape(out, bout, context, c, shape);
            }
        }
    }

    // write a shape
    void writeShape(OutputStream out, RecordOutputStream bout, ShapeContext context, MContainer spContainer,
            IShape shape) {
        // write the shape container first
        writeChildren(bout, spContainer);
        // The shape container with all its children is sent as one 236 record before that shape's
        // properties record.
        bout.writeRecordTo(out, (short) 236);

        // write the shape's properties
        bout.reset(0);
        writeShapeProperties(out, bout, context, spContainer, shape);
        bout.reset(0);
    }

    // write children records of a shape container
    private void writeChildren(OutputStream out, MContainer spContainer) {
        // first write a container header
        writeRecordHeader(out, spContainer);

        // children
        MRecord[] children = spContainer.getChildren();
        // Children are dispatched by record type, and a type not matched below is not written at
        // all.
        for (int i = 0; i < spContainer.getChildCount(); i++) {
            MRecord rec = children[i];
            int type = rec.getRecordType();
            if (type == 61449) {
                writeAnchor(out, (MsofbtSpgr) rec);
            } else if (type == 61450) {
                writeSp(out, (MsofbtSp) rec);
            } else if (type == 61451 || type == 61730) {
                writeOPT(out, (MsofbtOPT) rec);
            } else if (type == 61456) {
                writeAnchor(out, (MsofbtClientAnchor) rec);
            } else if (type == 61455) {
                writeAnchor(out, (MsofbtChildAnchor) rec);
            } else if (type == 61457) {
                // Type 61457 may be either a container or an atom, so the runtime class selects
                // the writer.
                if (rec instanceof MContainer) {
                    writeContainer(out, (MContainer) rec);
                } else {
                    writeAtom(out, (MAtom) rec);
                }
            }
        }
    }

    /**
     * Writes the properties record with id 93 for one shape. If the shape has a client textbox and
     * its container has a 61453 atom, it then writes that atom as a 236 record, followed by the
     * raw string record bytes.
     */
    private void writeShapeProperties(OutputStream os, RecordOutputStream out, ShapeContext context,
            MContainer spContainer, IShape shape) {
        
        // map the shape type to the written object type
        final short spType;
        // A group always maps to type 0; other shapes map through the switch, and any unlisted
        // shape type falls to 0x1e (30).
        if (shape instanceof GroupShape) {
            spType = 0;
        } else {
            switch (shape.getShapeType()) {
                case 1:
                case 2:
                    spType = 2;
                    break;
                case 3:
                    spType = 3;
                    break;
                case 19:
                    spType = 4;
                    break;
                case 20:
                    spType = 1;
                    break;
                case 75:
                    spType = 8;
                    break;
				case 202:
					spType = 6;
					break;
				default:
					spType = (byte) 0x1e;
					break;
            }
        }
        int spId = ImportUtils.resolveShapeId(context.getDrawingContext(), shape);
        
		FileSignature signature = (FileSignature) shape.get(IShape.FILE_SIGNATURE);
		// A missing file signature sets isOLE, which selects the fixed 24593 signature ID and a
		// zero four-byte trailer below.
		boolean isOLE = (signature == null);
		// The signature version replaces the type only when the type fell to the default 0x1e and
		// the version differs. For example, an unlisted type with version 7 is written as 7, while
		// type 20 stays 1.
		short spType2 = !isOLE && spType == 0x1e && spType != signature.version ? signature.version : spType;

        // The record is built from offset 0: five two-byte fields, three zero four-byte fields,
        // then either a fourth zero or the signature's data.
        out.reset(0);
        writeUInt2(out, 21);
        writeUInt2(out, 0x12);
        writeUInt2(out, spType2); // shape type
        writeUInt2(out, spId); // id
        writeUInt2(out, isOLE ? 24593 : signature.signature); // signature ID
        
        writeUInt4(out, 0L);
        writeUInt4(out, 0L);
        writeUInt4(out, 0L);
        
        if (isOLE) {
            writeUInt4(out, 0L);
        } else {
            // A signature with null data adds no trailing bytes.
            if (signature.data != null)
                writeByteArray(out, signature.data);
        }
        out.writeRecordTo(os, (short) 93);

        // write String record
        if (shape.getClientTextbox() != null) {
            // No string is written when the container has no 61453 atom, even if the shape has
            // text.
            MAtom mrec = (MAtom) spContainer.findChildByType(61453);
            if (mrec != null) {
                out.reset(0);
                writeAtom(out, mrec);
                out.writeRecordTo(os, (short) 236);

                FormattedText ft = (FormattedText) shape.getClientTextbox();
                BiffRecord sText = new StringRecord(ft);
                
				try {
					assert sText.buffers != null : "레코드 버퍼 저장소가 준비되지 않았습니다.";
					int offset = 0;
					int length = 0;
					// The string record is spread over several buffers. Their limits are summed,
					// then each buffer's first limit bytes are copied in order, so limits of 4 and
					// 10 give a 14-byte array with the second buffer at offset 4.
					for (ByteBuffer buffer : sText.buffers) {
						length += buffer.limit();
					}

					byte[] sbytes = new byte[length];
					for (ByteBuffer buffer : sText.buffers) {
						System.arraycopy(buffer.array(), 0, sbytes, offset, buffer.limit());
						offset += buffer.limit();
					}

					// These bytes are written directly to os without a writeRecordTo wrapper; an
					// IOException is rethrown unchecked.
					os.write(sbytes);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
            }
        }
    }
}
