package com.tf.ole2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.RoBinary;
import com.seltatec.ole.ClassID;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.OleFileSystemFactory;
import com.seltatec.ole.PropertySet;
import com.seltatec.ole.StorageEntry;
import com.seltatec.ole.StreamEntry;
import com.seltatec.ole.WritableOleFileSystem;
import com.seltatec.ole.WritableStorageEntry;

import org.apache.poi.hpsf.SummaryInformation;
import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashSet;

public class PoiFileSystemFactoryTest {

    private static final byte[] DOC = {1, 2, 3, 4, 5, 6, 7, 8, 9};
    private static final byte[] VBA = {42};

    @Test
    public void opensAnOle2DocumentAndListsItsStreams() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (POIFSFileSystem fs = new POIFSFileSystem()) {
            fs.createDocument(new ByteArrayInputStream(DOC), "PowerPoint Document");
            DirectoryEntry vba = fs.getRoot().createDirectory("VBA");
            vba.createDocument("dir", new ByteArrayInputStream(VBA));
            SummaryInformation si = new SummaryInformation();
            si.setTitle("Quarterly");
            si.write(fs.getRoot(), SummaryInformation.DEFAULT_STREAM_NAME);
            fs.writeFilesystem(bytes);
        }
        OleFileSystemFactory.setShared(new PoiFileSystemFactory());

        IOleFileSystem ole = OleFileSystemFactory.getShared().openFileSystem(RoBinary.ofBytes(bytes.toByteArray()), null);
        StorageEntry root = ole.getRoot();

        assertEquals(new HashSet<>(Arrays.asList("PowerPoint Document", "VBA", "\u0005SummaryInformation")),
                new HashSet<>(Arrays.asList(root.getEntryNames())));
        assertArrayEquals(DOC, ((StreamEntry) root.getEntry("PowerPoint Document")).getBinary().toByteArray());
        StorageEntry vba = (StorageEntry) root.getEntry("VBA");
        assertArrayEquals(VBA, ((StreamEntry) vba.getEntry("dir")).getBinary().readAll());
        assertNull(root.getEntry("Pictures"));
        assertNull(root.openEntry("Pictures"));
        assertEquals(4, root.openEntry("PowerPoint Document").skip(4));
        assertEquals("Quarterly", root.getPropertySet(ole, "\u0005SummaryInformation").getPropertyString(2));
        ole.dispose();
    }

    @Test
    public void writesANewOle2Document() throws Exception {
        WritableOleFileSystem ole = new PoiFileSystemFactory().createWritableOleFileSystem();
        WritableStorageEntry root = (WritableStorageEntry) ole.getRoot();
        root.setCLSID(ClassID.CLSID_POWERPOINT);
        root.addStreamEntry("PowerPoint Document", RoBinary.ofBytes(DOC));
        root.addStorageEntry("_SX_DB_CUR", new byte[16]).addStreamEntry("0001", RoBinary.ofBytes(VBA));
        PropertySet si = PoiPropertySet.createSummaryInformation();
        si.setProperty(2, "Title");
        ole.addPropertySet("\u0005SummaryInformation", si);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ole.writeTo(out);

        IOleFileSystem read = new PoiFileSystemFactory().openFileSystem(RoBinary.ofBytes(out.toByteArray()), null);
        assertEquals(ClassID.CLSID_POWERPOINT, read.getRoot().getCLSID());
        assertArrayEquals(DOC, ((StreamEntry) read.getRoot().getEntry("PowerPoint Document")).getBinary().toByteArray());
        StorageEntry pivot = (StorageEntry) read.getRoot().getEntry("_SX_DB_CUR");
        assertArrayEquals(VBA, ((StreamEntry) pivot.getEntry("0001")).getBinary().toByteArray());
        assertTrue(read.getRoot().getPropertySet(read, "\u0005SummaryInformation").getPropertyString(2).equals("Title"));
    }
}
