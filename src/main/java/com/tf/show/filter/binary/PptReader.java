package com.tf.show.filter.binary;

import com.tf.base.TFLog;
import com.tf.common.filter.crypto.DocumentDecryptor;
import com.tf.common.filter.crypto.OleEncryptedDocument;
import com.tf.drawing.filter.MHeader;
import com.tf.io.SeekableStream;
import com.tf.show.doc.DocumentProperties;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.AbstractShowReader;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.binary.animation.IntCallback;
import com.tf.show.filter.binary.animation.PersistDirectory;
import com.tf.show.filter.binary.animation.ShowProcessor;
import com.tf.show.filter.binary.record.CurrentUserAtom;
import com.tf.show.filter.binary.record.PersistPtrIncrementalBlock;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.Entry;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.OleFileSystemFactory;
import com.seltatec.ole.PropertySet;
import com.seltatec.ole.StorageEntry;
import com.seltatec.ole.StreamEntry;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PptReader extends AbstractShowReader {

    private PersistDirectory persistDirectory = null;
    private int offset = 0;

    /** the summary information property set */
    private PropertySet summaryInformation;

    /** the document summary information property set */
    private PropertySet documentSummaryInformation;

    public PptReader(DocumentSession session) {
        super(session);
        persistDirectory = new PersistDirectory(session);
    }

    /**
     * Reads the document through load; this is the reader interface's entry point.
     */
    @Override
    public void read(RoBinary docMs, ShowDoc doc) throws RuntimeException, ShowFilterException {
        load(docMs, doc);
    }

    /**
     * Reads a binary PowerPoint document into the given ShowDoc.
     */   
    @Override 
    public void load(RoBinary binary, ShowDoc showDoc) {
        // check it
        final PersistDirectory pD = openPersistDirectory(binary);

        session.setAttribute("com.tf.show.persist.directory", pD);

        // read it
        final ShowProcessor showProcessor = new ShowProcessor(pD, showDoc, session);

        try {
            showProcessor.setListeners(listener);
            showProcessor.readDocumentRecord();
            showProcessor.readMasterRecords();
            showProcessor.readSlideRecords();
            
        } catch (ShowFilterException e) {
            throw e;
            
        } catch (Exception e) {
            e.printStackTrace(System.err);
        
        } finally {
            pD.release();
        }
        
        showProcessor.finishLoading();
        
        ArrayList<Master> masters = showDoc.getMasters();
        for (int i = 0; i < masters.size(); i++) {
            Master master = masters.get(i);
            master.remapShapeIds();
        }

        ArrayList<Layout> layouts = showDoc.getLayouts();
        for (int i = 0; i < layouts.size(); i++) {
            Layout layout = layouts.get(i);
            layout.remapShapeIds();
        }
    }

    public final DocumentProperties getDocumentProperties() {
        DocumentProperties dp = new DocumentProperties();

        if (summaryInformation != null) {
            // read SummaryInformation.
            Date date = summaryInformation.getPropertyDate(12);

            if (date != null) {
                dp.setCreated(date);
            }

            String text = summaryInformation.getPropertyString(4);

            if (text != null) {
                dp.setCreator(text);
            }

            text = summaryInformation.getPropertyString(6);

            if (text != null) {
                dp.setDescription(text);
            }

            text = summaryInformation.getPropertyString(5);

            if (text != null) {
                dp.setKeywords(text);
            }

            text = summaryInformation.getPropertyString(8);

            if (text != null) {
                dp.setLastModifiedBy(text);
            }

            date = summaryInformation.getPropertyDate(11);

            if (date != null) {
                dp.setLastPrinted(date);
            }

            date = summaryInformation.getPropertyDate(13);

            if (date != null) {
                dp.setModified(date);
            }

            Integer i = summaryInformation.getPropertyInt(9);

            if (i != null) {
                dp.setRevision(i);
            }

            String subject = summaryInformation.getPropertyString(3);

            if (subject != null) {
                dp.setSubject(subject);
            }

            String title = summaryInformation.getPropertyString(2);

            if (title != null) {
                dp.setTitle(title);
            }

            String applicationName = summaryInformation.getPropertyString(18);

            if (applicationName != null) {
                dp.setApplication(applicationName);
            }

            i = summaryInformation.getPropertyInt(16);

            if (i != null) {
                dp.setCharacters(i);
            }

            i = summaryInformation.getPropertyInt(19);

            if (i != null) {
                dp.setDocSecurity(i);
            }

            i = summaryInformation.getPropertyInt(14);

            if (i != null) {
                dp.setPages(i);
            }

            text = summaryInformation.getPropertyString(7);

            if (text != null) {
                dp.setTemplate(text);
            }

            date = summaryInformation.getPropertyDate(10);

            BigInteger mins = null;

            if (date != null) {
                // convert java time to windows uliTime.
                // These constants are windows specific.
                long uliLoDateTime = (date.getTime() + 11644473600000L) * 10000;
                BigInteger bigUli = BigInteger.valueOf(uliLoDateTime & Long.MAX_VALUE);

                if ((uliLoDateTime & 0x8000000000000000L) != 0) {
                    bigUli = bigUli.add(BigInteger.valueOf(Long.MAX_VALUE)).add(BigInteger.valueOf(1));
                }

                if (bigUli != null) {
                    // 100-nanosecond units per minute
                    mins = bigUli.divide(BigInteger.valueOf(600000000L));
                }
            }

            if (mins != null) {
                dp.setTotalTime(mins);
            }

            i = summaryInformation.getPropertyInt(15);

            if (i != null) {
                dp.setWords(i);
            }
        }

        if (documentSummaryInformation != null) {
            String category = documentSummaryInformation.getPropertyString(2);

            if (category != null) {
                dp.setCategory(category);
            }

            String company = documentSummaryInformation.getPropertyString(15);

            if (company != null) {
                dp.setCompany(company);
            }

            Integer i = documentSummaryInformation.getPropertyInt(9);

            if (i != null) {
                dp.setHiddenSlides(i);
            }

            i = documentSummaryInformation.getPropertyInt(5);

            if (i != null) {
                dp.setLines(i);
            }

            Boolean b = documentSummaryInformation.getPropertyBoolean(16);

            if (b != null) {
                dp.setLinksUpToDate(Boolean.valueOf(!b.booleanValue()));
            }

            String manager = documentSummaryInformation.getPropertyString(14);

            if (manager != null) {
                dp.setManager(manager);
            }

            i = documentSummaryInformation.getPropertyInt(10);

            if (i != null) {
                dp.setMMClips(i);
            }

            i = documentSummaryInformation.getPropertyInt(8);

            if (i != null) {
                dp.setNotes(i);
            }

            i = documentSummaryInformation.getPropertyInt(6);

            if (i != null) {
                dp.setParagraphs(i);
            }

            String presentationTarget = documentSummaryInformation.getPropertyString(3);

            if (presentationTarget != null) {
                dp.setPresentationFormat(presentationTarget);
            }

            Boolean b1 = documentSummaryInformation.getPropertyBoolean(11);

            if (b1 != null) {
                dp.setScaleCrop(b1);
            }

            i = documentSummaryInformation.getPropertyInt(7);

            if (i != null) {
                dp.setSlides(i);
            }
        }

        return dp;
    }

    private void checkCurrentUser(StreamEntry currentUserEntry) {
        InputStream currentUserStream = null;

        try {
            if (currentUserEntry == null || currentUserEntry.getSize() < 12) {
                throw new ShowFilterException(1003);
            }

            currentUserStream = currentUserEntry.getBinary().createInputStream();
            readHeader(currentUserStream);

            CurrentUserAtom currentUser = new CurrentUserAtom();
            currentUser.Size = readUInt(currentUserStream);

            int ch1 = readByte(currentUserStream);
            int ch2 = readByte(currentUserStream);
            int ch3 = readByte(currentUserStream);
            int ch4 = readByte(currentUserStream);

            if ((ch4 | ch3 | ch2 | ch1) < 0) {
                throw new EOFException();
            }

            currentUser.Magic = (ch1 << 0) + ((ch2 << 8) + ((ch3 << 16) + (ch4 << 24)));
            currentUser.OffsettoCurrentEdit = readUInt(currentUserStream);
            currentUser.LenUserName = readUShort(currentUserStream);
            currentUser.DocFileVersion = readUShort(currentUserStream);

            if (currentUser.Magic == -204356385) {
                throw new ShowFilterException(1004);
            }

            if (currentUser.Magic != -476987297 || currentUser.DocFileVersion != 1012) {
                throw new ShowFilterException(1003);
            }

        } catch (IOException e) {
            throw new ShowFilterException(1003);
        } finally {
            if (currentUserStream != null) {
                try {
                    currentUserStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Open PersistDirectory.
     * @param binary
     * @throws ShowFilterException
     * @return the persist directory
     */   
    public final PersistDirectory openPersistDirectory(RoBinary binary) {
        InputStream powerpointDocumentStream = null;

        try {
            IOleFileSystem ole2File = OleFileSystemFactory.getShared().openFileSystem(binary, session);
            StorageEntry root = ole2File.getRoot();
            DocumentDecryptor fipsManager = OleEncryptedDocument.getSharedInstance();
            
            if (fipsManager == null || !fipsManager.isEncryptionType(2)) {
                // Check already encrypted or not.
                if (root.getEntry("EncryptedSummary") != null) {
                    throw new ShowFilterException(1004);
                }
    
                // reject documents that contain a PP40 stream
                if (root.getEntry("PP40") != null) {
                    throw new ShowFilterException(1003);
                }
    
                // check CurrentUser and throw exception if it's not a valid document.
                Entry currentUserEntry = root.getEntry("Current User");
    
                if (currentUserEntry == null) {
                    if (OleEncryptedDocument.hasEncryptionStreams(root)) {
                        throw new ShowFilterException(1104);
                    } else {
                        throw new ShowFilterException(1002);
                    }
                }
    
                checkCurrentUser((StreamEntry) currentUserEntry);
            }

            Entry powerpointDocumentEntry = root.getEntry("PowerPoint Document");
            StreamEntry powerpointDocumentStreamEntry = (StreamEntry) powerpointDocumentEntry;
            binary = powerpointDocumentStreamEntry.getBinary();

            persistDirectory.documentBinary = binary;

            if (fipsManager != null && fipsManager.isEncryptionType(2)) {
                powerpointDocumentStream = OleEncryptedDocument.getSharedInstance().openDecryptedStream(
                    "PowerPoint Document");
            } else {
                powerpointDocumentStream = binary.createInputStream();
            }

            final int powerpointDocumentStreamSize = ((SeekableStream) powerpointDocumentStream).size();
            final List persistBlocks = new ArrayList();

            // search PersistIncrementalBlocks.
            try {
                while (offset + 8 <= powerpointDocumentStreamSize) {

                    MHeader nextHeader = readHeader(powerpointDocumentStream);

                    if (nextHeader != null) {
                        if (nextHeader.getType() == 6002) {
                            persistBlocks.add(readPersistBlock(powerpointDocumentStream, nextHeader));
                        } else {
                            long recordSize = nextHeader.getLength();

                            try {
                                powerpointDocumentStream.skip(recordSize);
                            } catch (Exception e) {
                                TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
                            }
                        }

                        offset += 8 + nextHeader.getLength();
                    }
                }
            } catch (Exception e) {
                // readHeader throws the end of the stream unchecked; it ends the search
                if (!(e instanceof EOFException)) {
                    throw e;
                }
            }

            // Read PersistIncrementalBlocks.
            applyPersistBlocks(powerpointDocumentStream, persistBlocks);

            IoUtil.closeQuietly(powerpointDocumentStream);

            // Don't read image stream here now.
            // Just open image stream for reading later.
            Entry pictureDocumentEntry = root.getEntry("Pictures");
            StreamEntry pictureDocumentStreamEntry = (StreamEntry) pictureDocumentEntry;

            if (pictureDocumentStreamEntry != null && pictureDocumentStreamEntry.getSize() != 0) {
                persistDirectory.picturesBinary = pictureDocumentStreamEntry.getBinary();
            }

            // get properties if encrypted doc
            if (fipsManager != null && fipsManager.isEncryptionType(2)) {
                // encrypted ppt
                PropertySet[] propSets = fipsManager.getPropertySets();

                if (propSets != null) {
                    for (int pi = 0; pi < propSets.length; pi++) {
                        if (propSets[pi].isDocumentSummaryInformation()) {
                            documentSummaryInformation = propSets[pi];
                        } else {
                            summaryInformation = propSets[pi];
                        }
                    }
                } else {
                    summaryInformation = root.getPropertySet(ole2File, "\u0005SummaryInformation");
                    documentSummaryInformation = root.getPropertySet(ole2File, "\u0005DocumentSummaryInformation");
                }

            } else {
                summaryInformation = root.getPropertySet(ole2File, "\u0005SummaryInformation");
                documentSummaryInformation = root.getPropertySet(ole2File, "\u0005DocumentSummaryInformation");
            }

            return persistDirectory;

        } catch (IOException e1) {
            TFLog.error(TFLog.Category.SHOW, e1.getMessage(), e1);
            throw new ShowFilterException(1006, e1);
        } catch (ShowFilterException e) {
            throw e;
        } catch (RuntimeException e) {
            // a file cut short or otherwise damaged fails in the file system or its streams
            TFLog.error(TFLog.Category.SHOW, e.getMessage(), e);
            throw new ShowFilterException(1006, e);
        }

    }

    /**
     * Reads the bytes of a PersistPtrIncrementalBlock record, stopping early
     * at the end of the stream.
     */
    private PersistPtrIncrementalBlock readPersistBlock(final InputStream powerpointDocumentStream, MHeader h) {
        PersistPtrIncrementalBlock retval = new PersistPtrIncrementalBlock();

        long length = Math.max(0L, h.getLength());

        try {
            SeekableStream seekable = (SeekableStream) powerpointDocumentStream;
            length = Math.min(length, Math.max(0L, (long) seekable.size() - seekable.getPosition()));
        } catch (Exception e) {
            TFLog.error(TFLog.Category.SHOW, e.getMessage(), e);
            length = 0;
        }

        retval.data = new int[(int) length];

        try {
            for (int i = 0; i < length; i++) {
                retval.data[i] = readUnsignedByte(powerpointDocumentStream);
            }
        } catch (Exception e) {
            TFLog.error(TFLog.Category.SHOW, e.getMessage(), e);
        }

        return retval;
    }

    /**
     * Apply persist blocks.
     * @param powerpointDocumentStream
     * @param persistBlocks
     */    
    private void applyPersistBlocks(final InputStream powerpointDocumentStream,
                                    List persistBlocks) {

        try {
            for (int i = 0, length = persistBlocks.size(); i < length; ++i) {
                PersistPtrIncrementalBlock curBlock = (PersistPtrIncrementalBlock) persistBlocks.get(i);

                for (int j = 0; j < Array.getLength(curBlock.data);) {
                    int startSlide = makeUShort(curBlock.data[j], curBlock.data[j + 1]);
                    int cTmp = makeUShort(curBlock.data[j + 2], curBlock.data[j + 3]);
                    int cTmp2 = cTmp & 0x0f;

                    if (cTmp2 > 0) {
                        startSlide += (1 << (cTmp2 * 16));
                    }

                    int count = cTmp >> 4;
                    j += 4;

                    for (int k = 0; k < count; k++) {
                        int recordOffset = ((curBlock.data[j + 0] << 0)
                                                    + (curBlock.data[j + 1] << 8)
                                                    + (curBlock.data[j + 2] << 16) + (curBlock.data[j + 3] << 24));

                        try {
                            ((SeekableStream) powerpointDocumentStream).seek(recordOffset);
                        } catch (Exception e) {
                            TFLog.error(TFLog.Category.SHOW, e.getMessage(), e);
                        }
                        DocumentDecryptor fipsManager = OleEncryptedDocument.getSharedInstance();
                        MHeader recordHeader = null;

                        if ((fipsManager != null && fipsManager.getEncryptionType() == 2)) {
                            // read and decrypt the record header
                            byte[] ddBuf = new byte[8];
                            powerpointDocumentStream.read(ddBuf);
                            byte decBuf[] = fipsManager.decrypt(ddBuf, startSlide);
                            int ddInt1 = (int) OleEncryptedDocument.readUShortLE(decBuf, 0);
                            readUShort(decBuf, 0);
                            int ddInt3 = (int) OleEncryptedDocument.readUShortLE(decBuf, 2);
                            readUShort(decBuf, 2);
                            long recordLength = OleEncryptedDocument.readUIntLE(decBuf, 4);
                            recordHeader = new MHeader(ddInt1 & 0xffff, ddInt3, recordLength);
                        } else {
                            recordHeader = readHeader(powerpointDocumentStream);
                        }

                        if (recordHeader != null) {
                            readRecord(powerpointDocumentStream, recordHeader, startSlide);
                            j += 4; // advance to the next offset entry
                            startSlide++;
                        }
                    }
                }
            }

            ((SeekableStream) powerpointDocumentStream).seek(0);

        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private void readRecord(InputStream in, MHeader h, int slideId) {
        SeekableStream ppdocIn = (SeekableStream) in;
        try {
            int type = h.getType();
            int delPos = (int) ppdocIn.getPosition() - 8;
            long size = 8L + h.getLength();
            PersistDirectory p = persistDirectory;
            IntCallback callback = new IntCallback(p, type, slideId, delPos, size);

            switch (callback.recordType) {
            case 1000:
                for (int i = 0; i < p.entries.size(); i++) {
                    if (((IntCallback) p.entries.elementAt(i)).recordType == callback.recordType) {
                        p.entries.removeElementAt(i);
                        break;
                    }
                }
                break;

            case 1006:
            case 1008:
            case 1016:
            case 4041:
                for (int i = 0; i < p.entries.size(); i++) {
                    if (((IntCallback) p.entries.elementAt(i)).persistId == callback.persistId) {
                        p.entries.removeElementAt(i);
                        break;
                    }
                }
                break;
            }

            p.entries.addElement(callback);

            in.skip(h.getLength());
        } catch (Exception e) {
            TFLog.error(TFLog.Category.SHOW, e.getMessage(), e);
        }
    }

    // **********************************************************************/
    // * INNER functions */
    // **********************************************************************/

    private static int readUShort(byte[] bytes, int offset) throws EOFException {
        int ch1 = 0xFF & (int) bytes[offset + 0];
        int ch2 = 0xFF & (int) bytes[offset + 1];

        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }

        return ((ch1 << 0) + (ch2 << 8));
    }

    private MHeader readHeader(InputStream in) {
        int word = readUShort(in);
        int type = readUShort(in);
        long length = readUInt(in);
        MHeader h = null;

        // some files have instance=0 version=0 type=0 length=0
        // Skip those records
        if ((word == 0) && (type == 0) && (length == 0)) {
            offset += 8;

            while (word == 0) {
                try {
                    word = readUnsignedByte(in);
                    ++offset;
                } catch (EOFException e) {
                    return h;
                }
            }

            // read high- & low-bits of type field
            word = (word << 8) + readByte(in);
            type = readUShort(in);
            length = readUInt(in);
        }

        int version = (word & 0x000f);
        int instance = (word & 0x0fff0) >> 4;
        h = new MHeader(version | (instance << 4), type, length);

        return h;
    }

    private static int readByte(InputStream in) {
        int ch = -1;

        try {
            ch = in.read();
        } catch (Exception e) {
            TFLog.warn(TFLog.Category.SHOW, e.getMessage(), e);
        }

        return ch;
    }

    private final int readUnsignedByte(InputStream in) throws EOFException {
        int ch = readByte(in);

        if (ch < 0) {
            throw new EOFException();
        }

        return ch;
    }

    private final int readUShort(InputStream in) {
        try {
            int ch1 = readByte(in);
            int ch2 = readByte(in);

            if ((ch1 | ch2) < 0) {
                throw new EOFException();
            }

            return ((ch1 << 0) + (ch2 << 8));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private final long readUInt(InputStream in) {
        try {
            long ch1 = readByte(in);
            long ch2 = readByte(in);
            long ch3 = readByte(in);
            long ch4 = readByte(in);

            if ((ch1 | ch2 | ch3 | ch4) < 0) {
                throw new EOFException();
            }

            return ((ch1 << 0)
                        + (ch2 << 8)
                        + (ch3 << 16) + (ch4 << 24));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static int makeUShort(int lowByte, int highByte) {
        return ((lowByte << 0) + (highByte << 8));
    }

    // rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
