/*
 * Builds encrypted OLE2 files with POI's standard and agile encryptors around a fixed
 * pseudo-random package. It checks that OpenXMLDecryptHandler, OpenXMLDecryptFactory and
 * OleEncryptedDocument accept the right password, refuse others and return the original bytes. The
 * reverse path is covered too: the product's own encryption, through LazyBinaryReader and
 * CalcCryptoExporter, must produce a file the handler opens. Each test uses a session rooted in a
 * fresh temporary folder and the POI-backed OLE factory installed in setUp.
 */
package com.tf.common.filter.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.IWritableOleFileSystemFactory;
import com.seltatec.ole.OleFileSystemFactory;
import com.seltatec.ole.WritableOleFileSystem;
import com.seltatec.ole.WritableStorageEntry;
import com.tf.ole2.PoiFileSystemFactory;

import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * Password-protected OpenXML documents: an OLE2 file whose EncryptedPackage stream holds the
 * package, made here with POI as Office makes them.
 */
public class PasswordProtectedDocumentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DocumentSession session;
    private byte[] pkg;

    @Before
    public void setUp() throws Exception {
        // The path is held in a final local so the anonymous session can return it, and each test
        // gets its own folder.
        final String root = tmp.newFolder().getPath();
        session = new DocumentSession("file:///doc.xlsx") {
            @Override
            public String getRootPath() {
                return root;
            }
        };
        pkg = new byte[10000];
        // Seed 7 gives the same 10,000 bytes on every run, so failures repeat and the decrypted
        // output can be compared byte for byte.
        new Random(7).nextBytes(pkg);
        // This shared factory is read back in the encrypt tests through getShared and cast to the
        // writable interface.
        OleFileSystemFactory.setShared(new PoiFileSystemFactory());
    }

    /**
     * Returns the whole OLE2 container, not just the encrypted stream.
     */
    private RoBinary encrypt(EncryptionMode mode, String password) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (POIFSFileSystem fs = new POIFSFileSystem()) {
            Encryptor enc = new EncryptionInfo(mode).getEncryptor();
            // The password must be confirmed before getDataStream, which encrypts with the key
            // derived here.
            enc.confirmPassword(password);
            // The data stream is closed before writeFilesystem, because the encryptor completes
            // its entries in fs on close; the try block enforces that order.
            try (OutputStream out = enc.getDataStream(fs)) {
                out.write(pkg);
            }
            fs.writeFilesystem(bytes);
        }
        return RoBinary.ofBytes(bytes.toByteArray());
    }

    @Test
    public void decryptsStandardEncryptionWithItsPassword() throws Exception {
        OpenXMLDecryptHandler handler = OpenXMLDecryptHandler.create$(encrypt(EncryptionMode.standard, "secret"), session);

        assertTrue(handler.verify("secret"));
        assertArrayEquals(pkg, handler.decrypt().toByteArray());
    }

    @Test
    public void decryptsAgileEncryptionWithItsPassword() throws Exception {
        OpenXMLDecryptHandler handler = OpenXMLDecryptHandler.create$(encrypt(EncryptionMode.agile, "secret"), session);

        assertTrue(handler.verify("secret"));
        assertArrayEquals(pkg, handler.decrypt().toByteArray());
    }

    @Test
    public void refusesAWrongPassword() throws Exception {
        // The password differs only in case, so verification is expected to be case-sensitive.
        assertFalse(OpenXMLDecryptHandler.create$(encrypt(EncryptionMode.standard, "secret"), session).verify("Secret"));
        OpenXMLDecryptHandler agile = OpenXMLDecryptHandler.create$(encrypt(EncryptionMode.agile, "secret"), session);
        assertFalse(agile.verify("wrong"));
        // decrypt is called with no verify before it and is expected to return null.
        assertNull(new OpenXMLDecryptFactory().create(encrypt(EncryptionMode.agile, "secret"), session).decrypt());
    }

    @Test
    public void opensAnEncryptedPackageAsAPresentationDoes() throws Exception {
        RoBinary bin = encrypt(EncryptionMode.agile, "secret");
        // isEncrypted recognizes the package from the container alone, before any password is
        // given.
        assertTrue(OleEncryptedDocument.isEncrypted(bin, session));

        Decryptor doc = new OleEncryptedDocument(bin, session);
        assertTrue(doc.isValid());
        assertFalse(doc.verifyPassword("wrong"));
        assertTrue(doc.verifyPassword("secret"));
        assertFalse(doc.hasFlag(2));
        assertArrayEquals(pkg, doc.decrypt().toByteArray());
    }

    @Test
    public void encryptsAPackageThatOpensWithItsPassword() throws Exception {
        // as the spreadsheet's save with a password does it
        LazyBinaryReader reader = new LazyBinaryReader(session, false, false);
        // getBinary builds the EncryptionInfo stream for "pw", and the same reader's params
        // encrypt the package, so both streams are written together into one container.
        RoBinary info = reader.getBinary("pw");
        RoBinary encrypted = reader.reader.params.encryptToBinary(new ByteArrayInputStream(pkg));
        // The factory installed in setUp must also be writable, or this cast fails.
        WritableOleFileSystem fs = ((IWritableOleFileSystemFactory) OleFileSystemFactory.getShared()).createWritableOleFileSystem();
        WritableStorageEntry root = (WritableStorageEntry) fs.getRoot();
        root.addStreamEntry("EncryptionInfo", info);
        root.addStreamEntry("EncryptedPackage", encrypted);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        fs.writeTo(out);

        // The wrong password is checked on its own handler, so the right password is checked on a
        // fresh one.
        assertFalse(OpenXMLDecryptHandler.create$(RoBinary.ofBytes(out.toByteArray()), session).verify("PW"));
        OpenXMLDecryptHandler handler = OpenXMLDecryptHandler.create$(RoBinary.ofBytes(out.toByteArray()), session);
        assertTrue(handler.verify("pw"));
        assertArrayEquals(pkg, handler.decrypt().toByteArray());
    }

    /** The spreadsheet's save with a password puts the encrypted file in the place of the plain one. */
    @Test
    public void theSaveWithAPasswordReplacesThePlainFile() throws Exception {
        java.io.File file = tmp.newFile("book.xlsx");
        java.nio.file.Files.write(file.toPath(), pkg);
        // The plain package is written first, and doExport is expected to replace that same path
        // with the encrypted container, which the handler then opens from the file.
        assertTrue(new com.tf.calc.filter.xlsx.write.CalcCryptoExporter(file.getPath(), session, "pw").doExport());

        OpenXMLDecryptHandler handler = OpenXMLDecryptHandler.create$(RoBinary.ofFile(file), session);
        assertTrue(handler.verify("pw"));
        assertArrayEquals(pkg, handler.decrypt().toByteArray());
    }

    /** The package comes from a stream that delivers it in two parts, as a joined stream does. */
    @Test
    public void encryptsAPackageReadInParts() throws Exception {
        LazyBinaryReader reader = new LazyBinaryReader(session, false, false);
        RoBinary info = reader.getBinary("pw");
        // A SequenceInputStream reads from only one part per read call, so the first read returns
        // at most 1000 bytes; encryptToBinary has to keep reading to end of stream to get all
        // 10,000.
        RoBinary encrypted = reader.reader.params.encryptToBinary(new java.io.SequenceInputStream(
                new ByteArrayInputStream(pkg, 0, 1000), new ByteArrayInputStream(pkg, 1000, pkg.length - 1000)));
        WritableOleFileSystem fs = ((IWritableOleFileSystemFactory) OleFileSystemFactory.getShared()).createWritableOleFileSystem();
        WritableStorageEntry root = (WritableStorageEntry) fs.getRoot();
        root.addStreamEntry("EncryptionInfo", info);
        root.addStreamEntry("EncryptedPackage", encrypted);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        fs.writeTo(out);

        OpenXMLDecryptHandler handler = OpenXMLDecryptHandler.create$(RoBinary.ofBytes(out.toByteArray()), session);
        assertTrue(handler.verify("pw"));
        assertArrayEquals(pkg, handler.decrypt().toByteArray());
    }
}
