/*
 * Serializes drawing records through the base record writer. It adds helpers that write an atom or
 * an SP container into a byte array, and a routine that writes part of a drawing container.
 * writeSpContainer writes the container header and then sends each child, by record type, to the
 * matching base write method.
 */
package com.tf.calc.filter;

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
import com.seltatec.io.DocumentSession;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * <p>
 * DrawingRecordWriter is used to write drawing records.
 * </p>
 */
public class DrawingRecordWriter extends RecordWriter {

    public DrawingRecordWriter(DocumentSession docSession) {
        super(docSession);
    }
    
    

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeRecordHeader(OutputStream os, MRecord record) {
        super.writeRecordHeader(os, record);
    }

    /**
     * Writes a MAtom to a byte array
     */
    public byte[] writeAtom(MAtom atom) {
        // Buffers the atom in memory and returns its bytes; the stream overload does the actual
        // writing.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        writeAtom(bo, atom);
        return bo.toByteArray();
    }

    /**
     * Writes a MAtom to the output stream
     */
    @Override
    public void writeAtom(OutputStream os, MAtom atom) {
        super.writeAtom(os, atom);
    }

    @Override
    public void writeDg(OutputStream os, MsofbtDg dg) {
        super.writeDg(os, dg);
    }

    /**
     * Writes an sp container to a byte array.
     */
    public byte[] writeSpContainer(MContainer container) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        writeSpContainer(bo, container);
        return bo.toByteArray();
    }

    /**
     * Writes the container header, then the 0xf008 child through writeDg, then only the header of
     * the 0xf003 child; none of that child's own records are written here.
     */
    public byte[] writeDgContainer(MContainer container) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        writeRecordHeader(bo, container);
        MsofbtDg dg = (MsofbtDg) container.findChildByType(0xf008);
        writeDg(bo, dg);
        MContainer spgrContainer = (MContainer) container.findChildByType(0xf003);
        writeRecordHeader(bo, spgrContainer);
        return bo.toByteArray();
    }

    /**
     * Writes the sp container to the output stream
     */
    public void writeSpContainer(OutputStream os, MContainer spContainer) {

        //Container header
        writeRecordHeader(os, spContainer);

        //Get the children
        MRecord records[] = spContainer.getChildren();

        // Children are matched by record type, and types not listed are skipped without output.
        // 0xf122 is written through writeOPT like 0xf00b, and a 0xf011 record is written as a
        // container or as an atom depending on its class, which covers the empty atom added by the
        // group header.
        for (int i = 0; i < spContainer.getChildCount(); i++) {
            if (records[i].getRecordType() == 0xf009) { //SPgr
                writeAnchor(os, (MsofbtSpgr) records[i]);
            } else if (records[i].getRecordType() == 0xf00a) { //SP
                writeSp(os, (MsofbtSp) records[i]);
            } else if (records[i].getRecordType() == 0xf00b) { //OPT
                writeOPT(os, (MsofbtOPT) records[i]);
            } else if (records[i].getRecordType() == 0xf122) { //OPT
                writeOPT(os, (MsofbtOPT) records[i]);
            } else if (records[i].getRecordType() == 0xf010) { //ClientAnchor
                writeAnchor(os, (MsofbtClientAnchor) records[i]);
            } else if (records[i].getRecordType() == 0xf00f) { //ChildAnchor
                writeAnchor(os, (MsofbtChildAnchor) records[i]);
            } else if (records[i].getRecordType() == 0xf011) {
                if (records[i] instanceof MContainer) {
                    writeContainer(os, (MContainer) records[i]);
                } else {
                    writeAtom(os, (MAtom) records[i]);
                }
            }
        }
    }

}
