/*
 * Parses a little-endian stream of drawing records into a tree of record objects. Each record
 * starts with an 8-byte header: two 16-bit values and a 32-bit length. createRecord dispatches on
 * the header's record type. Containers then read their children through readChildren, which calls
 * createRecord again until the container's declared length is used up. Fixed-layout atoms are
 * filled field by field; read failures are logged and the partly filled record is returned. Blip
 * records are not copied out of the stream: their bytes become a view over binary at the stream's
 * current position, and the stream then seeks past them.
 */
package com.tf.drawing.filter;

import com.tf.base.DebugFlags;
import com.tf.base.TFLog;
import com.tf.common.filter.crypto.OleEncryptedDocument;
import com.tf.drawing.filter.record.FileIdCluster;
import com.tf.drawing.filter.record.MsofbtBSE;
import com.tf.drawing.filter.record.MsofbtBlip;
import com.tf.drawing.filter.record.MsofbtBlipMeta;
import com.tf.drawing.filter.record.MsofbtChildAnchor;
import com.tf.drawing.filter.record.MsofbtClientAnchor;
import com.tf.drawing.filter.record.MsofbtConnectorRule;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtDgg;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;
import com.tf.drawing.filter.record.MsofbtSplitMenuColors;
import com.tf.io.SeekableStream;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.MSPartialRoBinary;
import com.seltatec.io.RoBinary;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Generic Office Drawing binary stream reader.
 */
public class RecordReader {

    /** Initial buffer size when reading record data of a declared length. */
    private static final int READ_CHUNK_SIZE = 8192;

    /** Input stream */
    public InputStream stream;

    /**
     * Source that blip views are cut from; readBlip and readBlipMeta use the stream's position
     * directly as an offset into it, so both must address the same bytes.
     */
    public RoBinary binary;

    /**
     * Handed to the OPT, ExOPT, blip and blip-meta records when they are constructed; this class
     * never uses it itself.
     */
    public DocumentSession storage;

    /**
     * Creates a reader over the given stream; blips are read as parts of the given binary.
     */
    public RecordReader(InputStream _in, RoBinary binary, DocumentSession storage) {
        // Reading a blip casts stream to SeekableStream, so a plain InputStream works only for
        // record trees that contain no blips.
        this.stream = _in;
        this.binary = binary;
        this.storage = storage;
    }

    /**
     * Reads record container.
     * 
     * @return Record container
     */
    final public MContainer readContainer() throws EOFException {
        // The cast throws ClassCastException when createRecord builds a non-container for the next
        // header, which happens for any type that is neither 4096 nor a container by the default
        // rule.
        return (MContainer) createRecord(readHeader());
    }
    /**
     * Reads any record.
     * 
     * @return Any record
     */
    final public MRecord readRecord() throws EOFException {
        return createRecord(readHeader());
    }

    /**
     * Reads encrypted record
     * @return Record built from the decrypted header
     */
    final public MRecord readEncryptedRecord(int pos) throws IOException {
        // stream.read may fill fewer than 8 bytes; any bytes not read stay zero and are decrypted
        // as they are.
        byte[] recInfo = new byte[8];
        stream.read(recInfo);
        byte decrypted[] = OleEncryptedDocument.getSharedInstance().decryptBytes(recInfo, 0);

        int instance, recordId; 
        long _size;
        
        // The decrypted header holds the id at offset 0, the instance at offset 2 and the length
        // at offsets 4 to 7, all little-endian.
        recordId      = (int)   readUnsignedShortAt(decrypted , 0);
        instance      = (int)   readUnsignedShortAt(decrypted , 2);
        int b0 = decrypted[4] & 0xFF;
        int b1 = decrypted[5] & 0xFF;
        int b2 = decrypted[6] & 0xFF;
        int b3 = decrypted[7] & 0xFF;
        // The length's low byte comes first, so bytes 10 00 00 00 give 16.
        long rawsize = (b3 << 24) + (b2 << 16) + (b1 << 8) + (b0 << 0);
        _size = rawsize;

        // Only the header is decrypted here; createRecord reads any body straight from stream.
        MHeader header = new MHeader(recordId, instance, (int)_size);
        return createRecord(header);
    }

    /**
     * Reads record header from the stream.
     * 
     * @return Record header
     * @throws EOFException
     */
    final public MHeader readHeader() throws EOFException {
        int recordId, verInst;
        long size;

        // Three little-endian fields, 8 bytes in all; an EOFException from any of them reaches the
        // caller.
        recordId = readUnsignedShort();
        verInst = readUnsignedShort();
        size = readUnsignedInt();

        return new MHeader(recordId, verInst, size);
    }

    /**
     * Reads atom record.
     * 
     * @param _hdr Header of the record
     * @return Atom record
     */
    final public MAtom readAtom(MHeader _hdr) {
        MAtom atom = new MAtom(_hdr);
        try {
            // If the stream ends early, readBytes returns a shorter array; the check below turns
            // that into an EOFException. It is caught and logged, and the atom is returned without
            // data being assigned.
            int size = (int) atom.getDataLength();
            byte[] bytes = readBytes(size);
            if (bytes.length < size) {
                throw new EOFException();
            }
            // Bytes are widened to 0..255 so that atom.data never holds negative values.
            int ary[] = new int[size];
            for (int i = 0; i < size; i++) {
                ary[i] = bytes[i] & 0xFF;
            }
            atom.data = ary;
        }
        catch (Exception e) {
            TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
            if (DebugFlags.isEnabled()) {
                DebugFlags.log("RecordReader", "_stream is of " + stream.getClass());
                e.printStackTrace();
            }
        }
        return atom;
    }

    /**
     * Reads children of container.
     * 
     * @param x Record container to read children
     */
    final public void readChildren(MContainer x) throws EOFException {
        long position = 0;
        long limit = x.getDataLength();
        while (position < limit) {
            MRecord r = createRecord(readHeader());
            // Each child consumes its 8 header bytes plus its data. Example: a container of length
            // 40 with children of data length 16 and 8 reaches 24 and then 40, and stops. A child
            // that overruns the limit ends the loop without error.
            position += 8 + r.getDataLength();

            x.addChild(r);
        }
    }

    /**
     * Creates record according to its header and reads its data. Unknown record types become
     * containers or atoms depending on the header.
     * 
     * @param x Record header
     * @return Record according to header, fully read.
     */
    public MRecord createRecord(MHeader x) throws EOFException {
        MRecord n;
        switch (x.getRecordType()) {

        // Type 4096 is always treated as a container, whatever the header's isContainer says.
        case 4096:
            n = new MContainer(x);
            break;

        case 61446:
            n = readDgg(x);
            break;
        case 61447:
            n = readBse(x);
            break;
        case 61448:
            n = readDg(x);
            break;
        case 61449:
            n = readSpgr(x);
            break;
        case 61450:
            n = readSp(x);
            break;
        case 61451:
            n = readOpt(x);
            break;
        case 61455:
            n = readChildAnchor(x);
            break;
        case 61456:
            n = readClientAnchor(x);
            break;
        case 61458:
            n = readConnectorRule(x);
            break;

        case 61466:
        case 61467:
        case 61468:
            n = readBlipMeta(x);
            break;

        case 61469:
        case 61470:
        case 61471:
            n = readBlip(x);
            break;

        case 61726:
            n = readSplitMenuColors(x);
            break;

        case 61730:
            n = readExOpt(x);
            break;

        // Unlisted types are kept, so unknown records still consume their bytes and keep the
        // stream aligned.
        default:
            if (x.isContainer()) {
                n = new MContainer(x);
            }
            else {
                n = readAtom(x);
            }
            break;
        }
        // Children are read only after the record object exists; onChildrenChanged runs once,
        // after the last child is added.
        if (n instanceof MContainer) {
            readChildren((MContainer) n);
            ((MContainer) n).onChildrenChanged();
        }
        return n;
    }

    // MsofbtConstants

    final public MsofbtDgg readDgg(MHeader header) {
        MsofbtDgg record = new MsofbtDgg(header);

        try {
            // Four 32-bit fields, 16 bytes, come before the cluster list.
            record.spidMax = readUnsignedInt();
            record.cidcl = readUnsignedInt();
            record.cspSaved = readUnsignedInt();
            record.cdgSaved = readUnsignedInt();

            // The list holds cidcl minus one clusters. Example: cidcl 3 gives 2 clusters of 8
            // bytes each, so 16 more bytes are read. A cidcl of 0 gives -1, and the loop does not
            // run.
            int len = (int) (record.cidcl - 1);
            List<FileIdCluster> clusters = new ArrayList<FileIdCluster>();

            try {
                for (int i = 0; i < len; i++) {
                    // Each cluster is added before its fields are read, so a failure mid-cluster
                    // leaves a partly filled last entry.
                    FileIdCluster cluster = new FileIdCluster();
                    clusters.add(cluster);
                    cluster.dgid = (int) readUnsignedInt();
                    cluster.cspidCur = (int) readUnsignedInt();
                }
            }
            finally {
                // Runs even when a read fails, so fidcl holds every cluster started so far.
                record.fidcl = clusters.toArray(new FileIdCluster[clusters.size()]);
            }
        }
        catch (Exception e) {
            TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
        }
        return record;
    }

    final public MsofbtSplitMenuColors readSplitMenuColors(MHeader header) {
        MsofbtSplitMenuColors record = new MsofbtSplitMenuColors(header);

        try {
            // Four unsigned 32-bit values, 16 bytes.
            record.fillColor = readUnsignedInt();
            record.lineColor = readUnsignedInt();
            record.shadowColor = readUnsignedInt();
            record._3dColor = readUnsignedInt();
        }
        catch (Exception e) {
            TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
        }
        return record;
    }

    final public MsofbtSp readSp(MHeader header) {
        MsofbtSp record = new MsofbtSp(header);
        try {
            // Two unsigned 32-bit values, 8 bytes.
            record.spid = readUnsignedInt();
            record.grfPersistent = readUnsignedInt();
        }
        catch (Exception e) {
            TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
        }
        return record;
    }

    public MsofbtOPT readOpt(MHeader header) {
        MsofbtOPT record = new MsofbtOPT(header, storage);

        // The whole body is read as unsigned bytes and handed to parseData; a short read gives a
        // shorter array.
        int len = (int) record.getDataLength();
        record.data = readUnsignedBytes(len);
        record.parseData();
        return record;
    }

    public MsofbtExOPT readExOpt(MHeader header) {
        MsofbtExOPT record = new MsofbtExOPT(header, storage);

        int len = (int) record.getDataLength();
        // Same steps as readOpt: the full body as unsigned bytes, then parseData.
        record.data = readUnsignedBytes(len);
        record.parseData();
        return record;
    }

    final public MsofbtDg readDg(MHeader header) {
        MsofbtDg record = new MsofbtDg(header);
        try {
            // Two unsigned 32-bit values, 8 bytes.
            record.csp = readUnsignedInt();
            record.spidCur = readUnsignedInt();
        }
        catch (Exception e) {
            TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
        }
        return record;
    }

    final public MsofbtSpgr readSpgr(MHeader header) {
        MsofbtSpgr record = new MsofbtSpgr(header);
        try {
            // Kept as raw bytes of the declared length, possibly fewer if the stream ends.
            record.m_anchor = readBytes((int) record.getDataLength());
        }
        catch (Exception e) {
            TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
        }
        return record;
    }

    final public MsofbtChildAnchor readChildAnchor(MHeader header) {
        MsofbtChildAnchor record = new MsofbtChildAnchor(header);
        try {
            // Raw bytes of the declared length, as in readSpgr.
            record.m_anchor = readBytes((int) record.getDataLength());
        }
        catch (Exception e) {
            TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
        }
        return record;
    }

    final public MsofbtClientAnchor readClientAnchor(MHeader header) {
        MsofbtClientAnchor record = new MsofbtClientAnchor(header);
        try {
            // Raw bytes of the declared length, as in readSpgr.
            record.m_anchor = readBytes((int) record.getDataLength());
        }
        catch (Exception e) {
            TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
        }
        return record;
    }

    final public MsofbtConnectorRule readConnectorRule(MHeader header) {
        MsofbtConnectorRule record = new MsofbtConnectorRule(header);
        try {
            // Six signed 32-bit values, 24 bytes.
            record.ruid = readInt();
            record.spidA = readInt();
            record.spidB = readInt();
            record.spidC = readInt();
            record.cptiA = readInt();
            record.cptiB = readInt();
        }
        catch (Exception e) {
            TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
        }
        return record;
    }

    final public MsofbtBSE readBse(MHeader x) {
        MsofbtBSE record = new MsofbtBSE(x);
        try {
            record.btWin32 = readUnsignedByte();
            record.btMacOS = readUnsignedByte();

            byte[] uid = record.rgbUid;
            // Fills at most rgbUid.length bytes; a short read leaves the remaining bytes as they
            // were.
            stream.read(uid);
            record.tag = readShort();
            record.size = readUnsignedInt();
            record.cRef = readUnsignedInt();
            record.foDelay = readUnsignedInt();
            record.usage = readUnsignedByte();
            record.cbName = readUnsignedByte();
            record.unused2 = readUnsignedByte();
            record.unused3 = readUnsignedByte();

            // a record longer than the fixed 36 bytes carries an embedded blip
            if (x.getLength() != 36) {
                MHeader header = readHeader();
                // btWin32 values 2, 3 and 4 are parsed as blip metadata; every other value is
                // parsed as a plain blip.
                switch (record.btWin32) {
                case 2:
                case 3:
                case 4:
                    record._blip = readBlipMeta(header);
                    break;
                default:
                    record._blip = readBlip(header);
                    break;
                }
            }
        }
        catch (Exception e) {
            TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
        }
        return record;
    }

    final public MsofbtBlip readBlip(MHeader _header) {
        MsofbtBlip blip = new MsofbtBlip(_header, storage);
        // Uses the header's getLength as the blip size, not getDataLength.
        int size = (int) _header.getLength();
        MSPartialRoBinary pstream;

        int base;
        try {
            SeekableStream s = (SeekableStream) stream; 
            // The current position marks where the blip body starts, just after its header.
            base = (int) s.getPosition();

            pstream = new MSPartialRoBinary(binary, base , size);
            // Skips the body so the next header is read after the blip, even though the bytes were
            // never read from stream.
            s.seek(base + size);
        }
        catch (IOException e) {
            // Unlike the field readers, a seek or position failure here is not logged and
            // swallowed; it escapes as a RuntimeException.
            throw new RuntimeException(e);
        }

        // The blip parses itself from the view, not from stream.
        blip.readBlip(pstream);
        return blip;
    }

    final public MsofbtBlipMeta readBlipMeta(MHeader _header) {
        MsofbtBlipMeta blip = new MsofbtBlipMeta(_header, storage);
        int size = (int) _header.getLength();
        MSPartialRoBinary pstream;

        int base;
        try {
            SeekableStream s = (SeekableStream) stream;
            // Same position-and-seek steps as readBlip, building a view for the metadata record
            // instead.
            base = (int) s.getPosition();

            pstream = new MSPartialRoBinary(binary, base, size);
            s.seek(base + size);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }

        blip.readBlip(pstream);
        return blip;
    }

    // ------------------------------------------ basic stuff

    // Reads up to len bytes; the buffer grows with the data actually read and
    // the result is shorter than len when the stream ends or reading fails.
    private byte[] readBytes(int len) throws IOException {
        // Negative lengths, e.g. from casting a 32-bit length above Integer.MAX_VALUE, are
        // rejected before any allocation.
        if (len < 0) {
            throw new IOException("Invalid record length: " + len);
        }
        byte[] buf = new byte[Math.min(len, READ_CHUNK_SIZE)];
        int count = 0;
        while (count < len) {
            if (count == buf.length) {
                // Capacity doubles up to len, so memory grows only as data arrives. Example: for
                // len 20000 the buffer is 8192, then 16384, then 20000.
                buf = Arrays.copyOf(buf, (int) Math.min((long) len, 2L * buf.length));
            }
            int n;
            try {
                n = stream.read(buf, count, buf.length - count);
            }
            catch (IOException e) {
                TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
                // A read error ends reading; the bytes read so far are still returned.
                break;
            }
            if (n < 0) {
                break;
            }
            count += n;
        }
        // Trims to the count actually read. For len 0 the buffer is already empty and is returned
        // as is.
        return count == buf.length ? buf : Arrays.copyOf(buf, count);
    }

    // Reads up to len bytes as unsigned values.
    private int[] readUnsignedBytes(int len) {
        byte[] bytes;
        try {
            bytes = readBytes(len);
        }
        catch (IOException e) {
            TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
            // A rejected length yields an empty array instead of an exception.
            bytes = new byte[0];
        }
        int[] data = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = bytes[i] & 0xFF;
        }
        return data;
    }

    // Reads one byte; returns -1 at end of stream or when reading fails.
    private int readRawByte() {
        int val;
        try {
            val = stream.read();
        }
        catch (Exception e) {
            TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
            // Failures look the same as end of stream, so callers see them as EOF.
            val = -1;
        }
        return val;

    }

    final public boolean readBoolean() throws EOFException {
        int ch = readRawByte();
        if (ch < 0) {
            throw new EOFException();
        }
        // Any nonzero byte is true.
        return (ch > 0);
    }

    final public int readUnsignedByte() throws EOFException {
        int ch = readRawByte();
        if (ch < 0) {
            throw new EOFException();
        }
        return ch;
    }

    final public short readShort() throws EOFException {
        int ch1 = readRawByte();
        int ch2 = readRawByte();
        // Either byte being -1 makes the OR negative. The first byte is the low one: 34 12 gives
        // 0x1234, and FF FF gives -1 after the short cast.
        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }
        return (short) ((ch1 << 0) + (ch2 << 8));
    }

    final public int readUnsignedShort() throws EOFException {
        int ch1 = readRawByte();
        int ch2 = readRawByte();
        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }
        // Same as readShort but without the narrowing, so FF FF gives 65535.
        return (ch1 << 0) + (ch2 << 8);
    }

    final public int readInt() throws EOFException {
        int ch1 = readRawByte();
        int ch2 = readRawByte();
        int ch3 = readRawByte();
        int ch4 = readRawByte();
        if ((ch1 | ch2 | ch3 | ch4) < 0) {
            throw new EOFException();
        }
        // The fourth byte lands in the sign bit, so FF FF FF FF gives -1.
        return ((ch1 << 0) + (ch2 << 8) + (ch3 << 16) + (ch4 << 24));
    }

    final public long readUnsignedInt() throws EOFException {
        // Bytes are widened to long before shifting, so FF FF FF FF gives 4294967295 rather than
        // -1.
        long ch1 = readRawByte();
        long ch2 = readRawByte();
        long ch3 = readRawByte();
        long ch4 = readRawByte();

        if ((ch1 | ch2 | ch3 | ch4) < 0) {
            throw new EOFException();
        }
        return ((ch1 << 0) + (ch2 << 8) + (ch3 << 16) + (ch4 << 24));
    }

    private static long readUnsignedShortAt(byte[] unencryptedHeader, int i) {
        // Little-endian: the byte at i is low and the byte at i + 1 is high.
        int b0 = unencryptedHeader[i + 0] & 0xFF;
        int b1 = unencryptedHeader[i + 1] & 0xFF;
        return (b1 << 8) + (b0 << 0);
    }

}
