package com.tf.show.filter.binary;

import com.tf.common.manager.UserInfoManager;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.ex.RecordWriter;
import com.tf.fastole2.ImportFileSystem;
import com.tf.io.native_.NativeOutputStream;

import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.Slide;
import com.tf.show.doc.binaryrecord.ExOleObjStg;
import com.tf.show.doc.external.ExternalOLEObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.filter.AbstractShowWriter;
import com.tf.show.filter.binary.export.PresentationRecordWriter;
import com.tf.show.filter.binary.export.ShowBinaryWriter;
import com.tf.show.filter.binary.export.TempOutput;
import com.tf.show.filter.binary.record.CurrentUserAtom;
import com.tf.show.filter.binary.record.Document;
import com.tf.show.filter.binary.record.UserEditAtom;
import com.tf.show.filter.binary.util.ShowRecordUtils;
import com.tf.show.filter.event.ShowFilterElement;
import com.tf.show.filter.event.ShowFilterEvent;
import com.tf.thinkdroid.common.dex.ole2.OleFileSystemFactory;
import com.tf.thinkdroid.common.dex.ole2.PropertySetFactory;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.ClassID;
import com.seltatec.ole.PropertySet;
import com.seltatec.ole.WritableOleFileSystem;
import com.seltatec.ole.WritableStorageEntry;
import lombok.SneakyThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class PptWriter extends AbstractShowWriter {
  public PptWriter(DocumentSession session) {
    super(session);
  }

  /**
   * The writer interface's entry point: writes the document as a binary presentation.
   */
  @Override
  public void write(NativeOutputStream outputStream, String path, int nDocType) throws IOException {
    writeDocument(outputStream, path, nDocType);
  }

  public final void writeDocument(OutputStream out, String encoding, int flag) throws IOException {
    WritableOleFileSystem ole = OleFileSystemFactory.createFileSystem();
    WritableStorageEntry root = (WritableStorageEntry)ole.getRoot();
    root.setCLSID(ClassID.CLSID_POWERPOINT);

    showDoc.getIDMap().clear();

    for (Master aMaster : (ArrayList<Master>)(ArrayList)showDoc.getMasters()) {
      aMaster.remapShapeIds();
    }

    for (Layout aLayout : (ArrayList<Layout>)(ArrayList)showDoc.getLayouts()) {
      aLayout.remapShapeIds();
    }

    for (Slide aSlide : (ArrayList<Slide>)(ArrayList)showDoc.getSlides()) {
      aSlide.remapShapeIds();
    }

    ImportFileSystem importFS = (ImportFileSystem)session.getAttribute("session.importFileSystem");
    if (importFS != null) {
      importFS.attach(session);
    }

    TempOutput tmpOut = new TempOutput(showDoc, this);
    ShowBinaryWriter showWriter = new ShowBinaryWriter(tmpOut.writer.getSession());
    MContainer topCon = showWriter.writeDocument(tmpOut.doc);
    tmpOut.index = new PresentationRecordWriter(tmpOut.writer.getSession());
    tmpOut.offsets = new long[topCon.getChildCount() + 1];

    tmpOut.offsets[tmpOut.count = 1] = tmpOut.getSize();
    Document documentRecord = (Document)topCon.findChildByType(1000);
    tmpOut.index.writeContainer(tmpOut.out, documentRecord);
    tmpOut.writer.fireEvent(new ShowFilterEvent(tmpOut, ShowFilterElement.DOCUMENT));

    MRecord[] records = topCon.getChildren();
    final int end = topCon.getChildCount();
    for (int i = 1; i < end; ++i) {
      if (records[i] instanceof MContainer) {
        tmpOut.offsets[++tmpOut.count] = tmpOut.getSize();
        tmpOut.index.writeContainer(tmpOut.out, (MContainer)records[i]);
      }
      tmpOut.writer.fireEvent(new ShowFilterEvent(tmpOut, ShowFilterElement.PROGRESS, i, end));
    }

    ArrayList externals = showWriter.getExternalObjectIds();
    if (externals.size() != 0) {
      Map<Integer, ExternalObject> idMap = tmpOut.doc.getExternalObjects();
      for (Integer index : (ArrayList<Integer>)externals) {
        ExternalObject object = idMap.get(index);

        if (object instanceof ExternalOLEObject) {
          ExOleObjStg oleStg = ((ExternalOLEObject)object).data;
          tmpOut.offsets[++tmpOut.count] = tmpOut.getSize();
          tmpOut.index.writeOleObjStg(tmpOut.out, oleStg);
        }
      }
    }

    // persist directory
    int slideCount = topCon.getChildCount();
    long offsetToPersistDirectory = tmpOut.getSize();
    RecordWriter.writeUInt2(tmpOut.out, 0); // rec ver, inst
    RecordWriter.writeUInt2(tmpOut.out, 6002); // record type
    RecordWriter.writeUInt4(tmpOut.out, 4 + slideCount*4); // rec size (after header)

    RecordWriter.writeSInt2(tmpOut.out, (short)1); // start persist id
    RecordWriter.writeSInt2(tmpOut.out, (short)(slideCount << 4)); // persist entry count

    for (int i = 1; i < slideCount + 1; ++i) {
      RecordWriter.writeUInt4(tmpOut.out, tmpOut.offsets[i]);
    }

    long offsetToCurrentEdit = tmpOut.getSize();
    UserEditAtom ua = (UserEditAtom)ShowRecordUtils.createRecord(4085);
    ua.LastSlideID = 256;
    ua.Version = 50335856L;
    ua.OffsetLastEdit = 0;
    ua.OffsetPersistDirectory = offsetToPersistDirectory;
    ua.DocumentRef = 1L; // persist ID refs
    ua.MaxPersistWritten = 0xFFFF;
    ua.LastViewType = 6422529;
    tmpOut.index.writeUserEditAtom(tmpOut.out, ua);
    tmpOut.offsetToCurrentEdit = offsetToCurrentEdit;
    tmpOut.pictureStream = showWriter.toRoBinary();

    RoBinary docStream = tmpOut.finish();
    addStream(root, "PowerPoint Document", docStream);
    docStream.clear();

    PersistResult result = new PersistResult(tmpOut.offsetToCurrentEdit, tmpOut.pictureStream);
    RoBinary psStream = writeCurrentUser(result.offsetToCurrentEdit, session);
    addStream(root, "Current User", psStream);
    psStream.clear();

    RoBinary pictureStream = result.pictureStream;
    if (pictureStream != null) {
      addStream(root, "Pictures", pictureStream);
      pictureStream.clear();
    }

    PropertySet si = PropertySetFactory.createSummaryInformation();
    if (showDoc.documentProperties != null) {
      String microsoftCoded = showDoc.documentProperties.getTitle();
      if (microsoftCoded != null) {
        si.setProperty(2, microsoftCoded);
      }

      microsoftCoded = showDoc.documentProperties.getSubject();
      if (microsoftCoded != null) {
        si.setProperty(3, microsoftCoded);
      }

      microsoftCoded = showDoc.documentProperties.getCreator();
      if (microsoftCoded != null && microsoftCoded.length() > 0) {
        si.setProperty(4, microsoftCoded);
      }

      microsoftCoded = showDoc.documentProperties.getKeywords();
      if (microsoftCoded != null) {
        si.setProperty(5, microsoftCoded);
      }

      microsoftCoded = showDoc.documentProperties.getDescription();
      if (microsoftCoded != null) {
        si.setProperty(6, microsoftCoded);
      }

      microsoftCoded = showDoc.documentProperties.getTemplate();
      if (microsoftCoded != null) {
        si.setProperty(7, microsoftCoded);
      }

      microsoftCoded = showDoc.documentProperties.getLastModifiedBy();
      if (microsoftCoded != null && microsoftCoded.length() > 0) {
        si.setProperty(8, microsoftCoded);
      }

      Integer revision = showDoc.documentProperties.getRevision();
      if (revision != null) {
        si.setProperty(9, String.valueOf(revision));
      }

      BigInteger totalTime = showDoc.documentProperties.getTotalTime();
      if (totalTime != null) {
        // minutes to milliseconds less the offset from the 1601 epoch to the Java epoch
        long reverseTime = totalTime.longValue()*60*10000000/10000 - 11644473600000L;
        si.setProperty(10, new Date(reverseTime));
      }

      Date lastPrinted = showDoc.documentProperties.getLastPrinted();
      if (lastPrinted != null) {
        si.setProperty(11, lastPrinted);
      }

      Date created = showDoc.documentProperties.getCreated();
      if (created != null) {
        si.setProperty(12, created);
      }

      Date modified = showDoc.documentProperties.getModified();
      if (modified != null) {
        si.setProperty(13, modified);
      }

      Integer pages = showDoc.documentProperties.getPages();
      if (pages != null) {
        si.setProperty(14, pages);
      }

      Integer words = showDoc.documentProperties.getWords();
      if (words != null) {
        si.setProperty(15, words);
      }

      Integer characters = showDoc.documentProperties.getCharacters();
      if (characters != null) {
        si.setProperty(16, characters);
      }

      microsoftCoded = showDoc.documentProperties.getApplication();
      if (microsoftCoded != null) {
        si.setProperty(18, microsoftCoded);
      }

      Integer docSecurity = showDoc.documentProperties.getDocSecurity();
      if (docSecurity != null) {
        si.setProperty(19, docSecurity);
      }
    }

    ole.addPropertySet("\u0005SummaryInformation", si); // 5 for property set stream name...

    PropertySet dsi = PropertySetFactory.createDocumentSummaryInformation();
    if (showDoc.documentProperties != null) {
      String ole3 = showDoc.documentProperties.getCategory();
      if (ole3 != null) {
        dsi.setProperty(2, ole3);
      }

      ole3 = showDoc.documentProperties.getPresentationFormat();
      if (ole3 != null) {
        dsi.setProperty(3, ole3);
      }

      Integer lines = showDoc.documentProperties.getLines();
      if (lines != null) {
        dsi.setProperty(5, lines);
      }

      Integer paragraphs = showDoc.documentProperties.getParagraphs();
      if (paragraphs != null) {
        dsi.setProperty(6, paragraphs);
      }

      Integer slides = showDoc.documentProperties.getSlides();
      if (slides != null) {
        dsi.setProperty(7, slides);
      }

      Integer notes = showDoc.documentProperties.getNotes();
      if (notes != null) {
        dsi.setProperty(8, notes);
      }

      Integer hiddenSlides = showDoc.documentProperties.getHiddenSlides();
      if (hiddenSlides != null) {
        dsi.setProperty(9, hiddenSlides);
      }

      Integer mmClips = showDoc.documentProperties.getMMClips();
      if (mmClips != null) {
        dsi.setProperty(10, mmClips);
      }

      Boolean scaleCrop = showDoc.documentProperties.getScaleCrop();
      if (scaleCrop != null) {
        dsi.setProperty(11, scaleCrop);
      }

      String manager = showDoc.documentProperties.getManager();
      if (manager != null) {
        dsi.setProperty(14, manager);
      }

      String company = showDoc.documentProperties.getCompany();
      if (company != null && company.length() > 0) {
        dsi.setProperty(15, company);
      }

      Boolean linksUpToDate = showDoc.documentProperties.getLinksUpToDate();
      if (linksUpToDate != null) {
        dsi.setProperty(16, linksUpToDate);
      }
    }

    ole.addPropertySet("\u0005DocumentSummaryInformation", dsi); // 5 for property set stream name...

    ole.writeTo(out);

    if (importFS != null) {
      importFS.dispose();
    }
  }

  private static void addStream(WritableStorageEntry root, String name, RoBinary content) {
    if (content != null && content.size() > 0) {
      root.addStreamEntry(name, content);
    }
  }

  @SneakyThrows
  private static RoBinary writeCurrentUser(long offsetToCurrentEdit, DocumentSession session) {
    CurrentUserAtom atom = (CurrentUserAtom)ShowRecordUtils.createRecord(4086);
    atom.Size = 20;
    atom.OffsettoCurrentEdit = offsetToCurrentEdit;
    UserInfoManager uim = UserInfoManager.getInstance();
    if (uim != null) {
      atom.userName = uim.getUserName();
    }
    String userNameForUTF8 = atom.userName;
    atom.LenUserName = Array.getLength(userNameForUTF8.getBytes("UTF-8"));
    atom.releaseVersion = 8;
    atom.setLength(atom.LenUserName + 24);

    File file = session.createTempFile("pptuser", (String) null);
    PresentationRecordWriter writer = new PresentationRecordWriter(session);
    OutputStream out;
    try {
      out = new FileOutputStream(file);
      writer.writeCurrentUserAtom(out, atom);
      out.close();
    } catch (IOException iex) {
      throw iex;
    }

    return RoBinary.ofFile(file);
  }
}
