package com.tf.drawing.filter.ex;

import com.tf.drawing.filter.ElementList;
import com.tf.drawing.filter.Fopte;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.record.MsofbtAnchor;
import com.tf.drawing.filter.record.MsofbtArcRule;
import com.tf.drawing.filter.record.MsofbtBSE;
import com.tf.drawing.filter.record.MsofbtBlip;
import com.tf.drawing.filter.record.MsofbtCalloutRule;
import com.tf.drawing.filter.record.MsofbtConnectorRule;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtDgg;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSplitMenuColors;
import com.seltatec.io.DocumentSession;

import java.io.OutputStream;

/**
 * Serializes drawing records as little-endian binary: an 8-byte header (ver/instance, type,
 * length) followed by a type-specific body. Write errors are printed, not thrown, so a failing
 * stream produces truncated output silently.
 */
public class RecordWriter {
    public DocumentSession session;

    /**
     * Constructor.
     * 
     * @param session the document session.
     */
    public RecordWriter(DocumentSession session) {
        this.session = session;
    }

    /**
     * Writes a container record.
     * 
     * @param aOutputStream the output stream.
     * @param aRecord the container record.
     */
    public void writeContainer(OutputStream aOutputStream, MContainer aRecord) {
        writeRecordHeader(aOutputStream, aRecord);

        MRecord[] records = aRecord.getChildren();
        // Iterates up to getChildCount rather than the array length, so the array may hold unused
        // trailing slots.
        for (int i = 0, cnt = aRecord.getChildCount(); i < cnt; i++) {
            switch (records[i].getType()) {
                case 61446:
                    writeDgg(aOutputStream, (MsofbtDgg)records[i]);
                    break;

                case 61447:
                    writeBSE(aOutputStream, (MsofbtBSE)records[i]);
                    break;

                case 61448:
                    writeDg(aOutputStream, (MsofbtDg)records[i]);
                    break;

                case 61450:
                    writeSp(aOutputStream, (MsofbtSp)records[i]);
                    break;

                // Both type numbers are written in OPT layout, which lets the extended OPT wrapper
                // go through the same path.
                case 61451:
                case 61730:
                    writeOPT(aOutputStream, (MsofbtOPT)records[i]);
                    break;

                case 61449:
                case 61455:
                case 61456:
                    writeAnchor(aOutputStream, (MsofbtAnchor)records[i]);
                    break;

                case 61458:
                    writeConnectorRule(aOutputStream, (MsofbtConnectorRule)records[i]);
                    break;

                case 61460:
                    writeArcRule(aOutputStream, (MsofbtArcRule)records[i]);
                    break;

                case 61463:
                    writeCalloutRule(aOutputStream, (MsofbtCalloutRule)records[i]);
                    break;

                case 61726:
                    writeSplitMenuColors(aOutputStream, (MsofbtSplitMenuColors)records[i]);
                    break;

                // Unknown types fall back on the header's container flag: containers are written
                // recursively, everything else as a raw atom.
                default:
                    if (records[i].getHeader().isContainer()) {
                        writeContainer(aOutputStream, (MContainer)records[i]);
                    } else {
                        writeAtom(aOutputStream, (MAtom)records[i]);
                    }
            }
        }
    }

    /**
     * Writes an atom record.
     * 
     * @param aOutputStream the output stream.
     * @param aRecord the atom record.
     */
    public void writeAtom(OutputStream aOutputStream, MAtom aRecord) {
        writeRecordHeader(aOutputStream, aRecord);

        int size = aRecord.data != null ? aRecord.data.length : 0;
        int lanes = (int)aRecord.getLength();

        if (size != lanes) {
            System.err.println("[RecordWriter] An incomplete atom found:\n" + "Record Type: " + aRecord.getType()
                    + "\nExpected Length: " + lanes + "\nExamined Length: " + size);
        }

        for (int i = 0; i < lanes; i++) {
            writeUByte(aOutputStream, (i < size) ? aRecord.data[i] : 0x00);
        }
    }

    /**
     * Writes a record header of record.
     * 
     * @param aOutputStream the output stream.
     * @param aRecord the record.
     */
    public void writeRecordHeader(OutputStream aOutputStream, MRecord aRecord) {
        MHeader rh = aRecord.getHeader();

        // Write the UInt2/UInt2 ver.instance.
        writeUInt2(aOutputStream, rh.getVersionAndInstance());

        // Write the UInt2 record type.
        writeUInt2(aOutputStream, rh.getType());

        // Write the UInt4 record length (a container's from its children).
        writeUInt4(aOutputStream, aRecord.getLength());
    }

    /**
     * Writes an Dgg record.
     * 
     * @param aOutputStream the output stream.
     * @param aRecord the Dgg record.
     */
    public void writeDgg(OutputStream aOutputStream, MsofbtDgg aRecord) {
        writeRecordHeader(aOutputStream, aRecord);

        writeUInt4(aOutputStream, aRecord.spidMax);

        writeUInt4(aOutputStream, aRecord.cidcl);

        writeUInt4(aOutputStream, aRecord.cspSaved);

        writeUInt4(aOutputStream, aRecord.cdgSaved);

        // Only cidcl - 1 cluster pairs are written, so fidcl must hold at least that many; a cidcl
        // of 0 or 1 writes none.
        for (int i = 0; i < aRecord.cidcl - 1; i++) {
            writeUInt4(aOutputStream, aRecord.fidcl[i].dgid);

            writeUInt4(aOutputStream, aRecord.fidcl[i].cspidCur);
        }
    }

    /**
     * Writes a fSplitMenuColors record.
     * 
     * @param aOutputStream the output stream.
     * @param aRecord the fSplitMenuColors record.
     */
    public void writeSplitMenuColors(OutputStream aOutputStream, MsofbtSplitMenuColors aRecord) {
        writeRecordHeader(aOutputStream, aRecord);

        writeUInt4(aOutputStream, aRecord.fillColor);

        writeUInt4(aOutputStream, aRecord.lineColor);

        writeUInt4(aOutputStream, aRecord.shadowColor);

        writeUInt4(aOutputStream, aRecord._3dColor);
    }

    /**  
     * Writes a BSE record. 
     *   
     * @param aOutputStream the output stream.
     * @param aRecord the BSE record.
     */
    public void writeBSE(OutputStream aOutputStream, MsofbtBSE aRecord) {
        writeRecordHeader(aOutputStream, aRecord);

        // btWin32, uByte, 1 byte.
        writeUByte(aOutputStream, aRecord.btWin32);

        // btMacOS, uByte, 1 byte.
        writeUByte(aOutputStream, aRecord.btMacOS);

        // rgbUid, char Array, 16 bytes.
        writeByteArray(aOutputStream, aRecord.rgbUid);

        // (2byte) tag.
        writeSInt2(aOutputStream, aRecord.tag);

        // (4byte) size.
        writeUInt4(aOutputStream, aRecord.size);

        // (4byte) cRef.
        writeUInt4(aOutputStream, aRecord.cRef);

        // (4byte) foDelay.
        writeUInt4(aOutputStream, aRecord.foDelay);

        // (1byte) usage.
        writeUByte(aOutputStream, aRecord.usage);

        // (1byte) cbName.
        writeUByte(aOutputStream, aRecord.cbName);

        // (1byte) unused2.
        writeUByte(aOutputStream, aRecord.unused2);

        // (1byte) unused3.
        writeUByte(aOutputStream, aRecord.unused3);

        // Blip data. (Image data)
        if (aRecord._blip != null) {

            // The blip length is set from its serialized bytes before its header is written, so
            // the header always matches the body that follows.
            byte[] buf = aRecord._blip.getBlipData();
            aRecord._blip.setLength(buf.length);
            writeRecordHeader(aOutputStream, aRecord._blip);
            writeByteArray(aOutputStream, buf);
        }
    }

    /**
     * Writes a Dg record.
     * 
     * @param aOutputStream the output stream.
     * @param aRecord the Dg record.
     */
    public void writeDg(OutputStream aOutputStream, MsofbtDg aRecord) {
        writeRecordHeader(aOutputStream, aRecord);

        writeUInt4(aOutputStream, aRecord.csp);

        writeUInt4(aOutputStream, aRecord.spidCur);
    }

    /**
     * Writes a Sp record.
     * 
     * @param aOutputStream the output stream.
     * @param aRecord the Sp record.
     */
    public void writeSp(OutputStream aOutputStream, MsofbtSp aRecord) {
        writeRecordHeader(aOutputStream, aRecord);

        writeUInt4(aOutputStream, aRecord.spid);

        writeUInt4(aOutputStream, aRecord.grfPersistent);
    }

    /**
     * Writes a OPT record.
     * 
     * @param aOutputStream the output stream.
     * @param aRecord the OPT record.
     */
    public void writeOPT(OutputStream aOutputStream, MsofbtOPT aRecord) {
        writeRecordHeader(aOutputStream, aRecord);

        int cntComplexPID = 0;
        // Collects complex PIDs in entry order so their payloads are written after the table in
        // the same order the reader expects; entries beyond getComplexCount are reported and their
        // data is not written.
        int[] arrComplexPID = new int[aRecord.getComplexCount()];
        // Loops over the instance count, so getFoptes must have at least that many entries.
        for (int i = 0, cnt = aRecord.getInstance(); i < cnt; i++) {
            Fopte fopte = aRecord.getFoptes()[i];
            if (fopte.fComplex) {
                if (cntComplexPID < aRecord.getComplexCount()) {
                    arrComplexPID[cntComplexPID] = fopte.PID;
                    cntComplexPID++;
                } else {
                    System.err.println("Count of complex pid is overflow");
                }
            }

            // (2byte) PID, fComplex, fBit
            writeSInt2(aOutputStream, (fopte.fComplex ? 0x8000 : 0)
                    | (fopte.fBid ? 0x4000 : 0) | fopte.PID);
            // (4byte), OP.
            writeUInt4(aOutputStream, fopte.op);
        }

        // write complex data.
        for (int i = 0; i < arrComplexPID.length; i++) {
            Object data = aRecord.getComplexData(arrComplexPID[i]);

            // Array elements are truncated back to single bytes, undoing the reader's unsigned
            // widening.
            if (data instanceof ElementList) {
                int[] binData = ((ElementList)data).toIntArray();

                byte[] writtingData = new byte[binData.length];
                for (int j = 0; j < binData.length; j++) {
                    writtingData[j] = (byte)binData[j];
                }
                writeByteArray(aOutputStream, writtingData);
            } else if (data instanceof String) {
                writeChars(aOutputStream, ((String)data).toCharArray());
                // Restores the 2-byte terminating NULL that the reader drops, so the op byte count
                // still matches.
                writeUInt2(aOutputStream, 0x00);
            } else if (data instanceof MsofbtBlip) {
                byte[] buf = ((MsofbtBlip)data).getBlipData();
                ((MsofbtBlip)data).setLength(buf.length);
                writeRecordHeader(aOutputStream, (MsofbtBlip)data);
                writeByteArray(aOutputStream, buf);
            } else if (data instanceof byte[]) {
                writeByteArray(aOutputStream, ((byte[])data));
            }

        }
    }

    /**
     * Writes an Anchor record.
     * 
     * @param aOutputStream the output stream.
     * @param aRecord the Anchor record.
     */
    public void writeAnchor(OutputStream aOutputStream, MsofbtAnchor aRecord) {
        writeRecordHeader(aOutputStream, aRecord);

        // m_anchor
        writeByteArray(aOutputStream, aRecord.m_anchor);

    }

    /**
     * Writes an ArcRule record.
     * 
     * @param aOutputStream the output stream.
     * @param aRecord the ArcRule record.
     */
    public void writeArcRule(OutputStream aOutputStream, MsofbtArcRule aRecord) {
        writeRecordHeader(aOutputStream, aRecord);

        writeUInt4(aOutputStream, aRecord.ruid);

        writeUInt4(aOutputStream, aRecord.spid);

    }

    /**
     * Writes a CalloutRule record.
     * 
     * @param aOutputStream the output stream.
     * @param aRecord the CalloutRule record.
     */
    public void writeCalloutRule(OutputStream aOutputStream, MsofbtCalloutRule aRecord) {
        writeRecordHeader(aOutputStream, aRecord);

        writeUInt4(aOutputStream, aRecord.ruid);

        writeUInt4(aOutputStream, aRecord.spid);

    }

    /**
     * Writes a ConnectorRule record.
     * 
     * @param aOutputStream the output stream.
     * @param aRecord the ConnectorRule record.
     */
    public void writeConnectorRule(OutputStream aOutputStream, MsofbtConnectorRule aRecord) {
        writeRecordHeader(aOutputStream, aRecord);

        writeSInt4(aOutputStream, aRecord.ruid);

        writeSInt4(aOutputStream, aRecord.spidA);

        writeSInt4(aOutputStream, aRecord.spidB);

        writeSInt4(aOutputStream, aRecord.spidC);

        writeSInt4(aOutputStream, aRecord.cptiA);

        writeSInt4(aOutputStream, aRecord.cptiB);

    }

    /**
     * Writes a 4byte unsigned integer.
     * 
     * @param aOutputStream the output stream.
     * @param aValue the 4byte unsigned integer type value.
     */
    public static final void writeUInt4(OutputStream aOutputStream, long aValue) {
        try {
            aOutputStream.write((int)aValue); // byte0
            aOutputStream.write(((int)aValue) >> 8); // byte1
            aOutputStream.write(((int)aValue) >> 16); // byte2
            aOutputStream.write(((int)aValue) >> 24); // byte3
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a 4byte signed integer.
     * 
     * @param aOutputStream the output stream.
     * @param aValue the 4byte signed integer type value.
     */
    public static final void writeSInt4(OutputStream aOutputStream, int aValue) {
        try {
            aOutputStream.write(aValue); // byte0
            aOutputStream.write(aValue >> 8); // byte1
            aOutputStream.write(aValue >> 16); // byte2
            aOutputStream.write(aValue >> 24); // byte3
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Writes a 2byte integer.
     * 
     * @param aOutputStream the output stream.
     * @param aValue the 2byte signed short type value.
     */
    public static final void writeUInt2(OutputStream aOutputStream, int aValue) {
        try {
            aOutputStream.write(aValue); // byte0
            aOutputStream.write(aValue >> 8); // byte1

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a 2byte integer.
     * 
     * @param aOutputStream the output stream.
     * @param aValue the 2byte signed short type value.
     */
    public static final void writeSInt2(OutputStream aOutputStream, int aValue) {
        try {
            aOutputStream.write(aValue & 0xff); // byte0
            aOutputStream.write((aValue >> 8) & 0xff); // byte1

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void writeSInt2(OutputStream aOutputStream, short aValue) {
        try {
            aOutputStream.write(aValue); // byte0
            aOutputStream.write(aValue >> 8); // byte1

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void writeUByte(OutputStream aOutputStream, int aValue) {
        try {
            aOutputStream.write(aValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void writeUByte(OutputStream aOutputStream, short aValue) {
        try {
            aOutputStream.write(aValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a boolean type value.
     * 
     * @param aOutputStream the output stream.
     * @param aValue the boolean type.
     */
    public static final void writeBool(OutputStream aOutputStream, boolean aValue) {
        try {
            if (aValue) {
                aOutputStream.write(1);
            } else {
                aOutputStream.write(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a char of character.
     * 
     * @param aOutputStream the output stream.
     * @param aValue the char array.
     */
    public static final void writeChars(OutputStream aOutputStream, char[] aValue) {
        try {
            for (int i = 0; i < aValue.length; i++) {
                writeUInt2(aOutputStream, aValue[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a byte array.
     * 
     * @param aOutputStream the output stream.
     * @param bytes the byte array.
     */
    public static final void writeByteArray(OutputStream aOutputStream, byte[] bytes) {
        try {
            aOutputStream.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
