package com.tf.show.filter.binary.partial;

import com.tf.drawing.ClientTextbox;
import com.tf.drawing.DrawingIDMap;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.filter.DrawingRecordUtil;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.util.IntegerIdentityMap;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.common.image.DefaultImageDataManager;
import com.tf.show.common.image.ImageDataStore;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.Notes;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.binaryrecord.ExObjRefAtom;
import com.tf.show.doc.binaryrecord.ExOleObjStg;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.external.ExternalOLEObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocElement2;
import com.tf.show.filter.BinaryStateChecker;
import com.tf.show.filter.binary.export.NotesRecordBuilder;
import com.tf.show.filter.binary.record.Document;
import com.tf.show.filter.binary.record.MainMaster;
import com.tf.show.filter.binary.record.SlideAtom;
import com.tf.show.filter.binary.record.SlidePersistAtom;
import com.tf.show.filter.binary.record.UserEditAtom;
import com.tf.show.filter.binary.util.ShowRecordUtils;
import com.tf.show.filter.event.ShowFilterElement;
import com.tf.show.filter.event.ShowFilterEvent;
import com.tf.show.util.PartialLoader;
import com.tf.show.util.PlaceholderResolver;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public final class ShowDocSerializer {
  ShowDoc doc;
  int offset;
  PptBinaryWriter binaryWriter;
  PersistDirectory recordWriter;
  DocumentSession session;
  private PartialPptWriter parentWriter;
  List authorIds;
  IdMapState masterLayoutIds;
  ExternalIdFilter oleIndexCollector;
  DocumentStatistics slideStats;
  private List emptyObjects;

  int maxMasterSlideId() {
    int i;
    int newId = ((Master) doc.getMasters().get(0)).slideId;
    for (i = 0; i < doc.getMasters().size(); i++) {
      newId = Math.max(newId, ((Master) doc.getMasters().get(i)).slideId);
    }
    return newId;
  }

  public ShowDocSerializer(ShowDoc doc, PartialPptWriter parentWriter) {
    this.doc = doc;
    this.parentWriter = parentWriter;
    this.session = parentWriter.getSession();
    this.emptyObjects = new ArrayList();
  }

  public RoBinary write() {
    try {
      Master m;
      Slide s;
      Layout l;
      int i;

      this.doc.getIDMap().clear();

      // Partial Loading
      boolean valid;
      RoBinary binary = (RoBinary) this.session.getAttribute("session.binary");
      if (binary == null) {
        RoBinary availableBinary = session.getBinary();
        valid = BinaryStateChecker.check(session, availableBinary) == BinaryStateChecker.VALID;
        availableBinary.clear();
        session.setAttribute("session.binary", null);
      } else {
        valid = BinaryStateChecker.check(session, binary) == BinaryStateChecker.VALID;
      }
      if (valid) {
        PartialLoader.isLoaded();
      }


      // masters and their layouts
      for (int masterIndex = 0; masterIndex < doc.getMasterCount(); ++masterIndex) {
        m = (Master) doc.getMasters().get(masterIndex);
        if (m.empty) {
          m.load();
          emptyObjects.add(m);
        }

        collectSlideStats(m);

        offset += m.getShapeCount() + 1;

        ArrayList lynks = doc.getLayoutIdsForMaster(m);
        for (i = 0; i < lynks.size(); ++i) {
          int id = (int) lynks.get(i);
          l = this.doc.getLayoutById(id);
          if (l.empty) {
            l.load();
            Layout _l = this.doc.getLayoutById(id);
            if (l != _l) {
              l = _l;
            }
            emptyObjects.add(l);
          }
          collectSlideStats(l);
          if (PlaceholderResolver.isLayoutOverridden(l)) {
            this.masterLayoutIds.entries.put(l, ++this.masterLayoutIds.count);

            offset += l.getShapeCount() + 1;
          }
        }
      }
      binaryWriter.setIdMap(this.masterLayoutIds.entries);


      // slides
      int totalSlideCount = this.doc.getSlideCount();
      int serNo = 256;

      
      for (i = 0; i < totalSlideCount; ++i) {
        boolean empty = false;
        s = doc.getSlide(i);
        if (s.empty) {
          s.load();
          empty = true;
        }
        l = this.doc.getLayoutById(s.linkInfo.masterId);
        m = this.doc.getMasterById(l.linkInfo.masterId);
        DrawingIDMap idMap = this.doc.getIDMap();
        if (!idMap.addContainer(m)) {
          m.remapShapeIds();
        }
        if (!idMap.addContainer(l)) {
          l.remapShapeIds();
        }
        collectSlideStats(s);

        offset += s.getShapeCount() + 1;

        List authorIds = s.commentList;
        for (int cnt = 0, len = authorIds.size(); cnt < len; ++cnt) {
          int comAuthorId = ((ShowComment) authorIds.get(cnt)).authorId;
          if (!this.authorIds.contains(comAuthorId)) {
            this.authorIds.add(comAuthorId);
          }
        }

        // create slide record for export
        MContainer binaryReco = binaryWriter.createSlideContainer(s);
        binaryWriter.computeRecordSize((MRecord) binaryReco);
        PersistDirectory w = recordWriter;
        if (s.getNotesText() != null) {
          s.getOrCreateNotes()._slideId = serNo;
          ((SlideAtom) binaryReco.findChildByType(1007)).notesId = serNo;
        }
        SlidePersistAtom persist = w.persistStore.createSlidePersistAtom(s, serNo, 0);
        PersistEntry p = PersistDirectory.createEntry((byte) 4, binaryReco, w.writeRecordToTempFile(binaryReco));
        p.persistAtom = persist;

        w.insertSorted(p);

        parentWriter.fireFilterEvent(new ShowFilterEvent(this, ShowFilterElement.SLIDE, i, totalSlideCount));

        if (s.getNotesText() != null) {
          MContainer p2 = doc.drawingContainer;
          DrawingIDMap idMap2 = doc.getIDMap();
          if (p2 == null) {
            p2 = NotesRecordBuilder.buildNotesMaster(doc, session);
            doc.drawingContainer = p2;
            idMap2.setShapeCount(idMap2.getLastClusterNumber() + 1, 7);
          }

          Notes note = s.getOrCreateNotes();
          if (note.clusterNumber == -1) {
            note.clusterNumber = idMap2.getLastClusterNumber() + 1;
            idMap2.setShapeCount(note.clusterNumber, 3);
          }
          this.offset += 3;
          MContainer notesDrawingData = NotesRecordBuilder.buildNotesSlide(s, session);
          w = recordWriter;

          persist = w.persistStore.createSlidePersistAtom(null, serNo, 0);
          p = PersistDirectory.createEntry((byte) 5, notesDrawingData, w.writeRecordToTempFile(notesDrawingData));
          p.persistAtom = persist;

          w.insertSorted(p);
        }

        if (empty) {
          s.unload();
        }
        ++serNo;
      }
      HashMap addSlidePersistMap = new HashMap();
      // master persists
      for (i = 0; i < this.doc.getMasterCount(); ++i) {
        m = (Master) this.doc.getMasters().get(i);

        MainMaster resu = binaryWriter.createMainMaster(doc, m);
        DrawingRecordUtil.getRecordSize(resu);

        recordWriter.addSlidePersist(resu, m.slideId);

        addSlidePersistMap.put(m, resu); // master -> its MainMaster record
      }
      // layout persists
      for(Object o : this.masterLayoutIds.entries.keySet()) {
        l = (Layout) o;
        m = this.doc.getMasterOf(l);

        s = l;
        int idx;
        ArrayList layoutIds = this.doc.getLayoutIdsForMaster(m);
        idx = layoutIds.indexOf(s.slideId);
        idx += 1;

        MainMaster resu = binaryWriter.createLayoutMaster(l, idx, (MainMaster) addSlidePersistMap.get(m));

        DrawingRecordUtil.getRecordSize(resu);

        int serialNo = ((Integer) this.masterLayoutIds.entries.get(l)).intValue();

        recordWriter.addSlidePersist(resu, serialNo);

      }

      if (!recordWriter.hasEntryOfType(5)) {
        doc.drawingContainer = null;
      } else if (doc.drawingContainer != null) {
        MContainer container = doc.drawingContainer;
        fixDrawingGroupId(container);
        offset += countShapes(container);
        recordWriter.addContainer(container);
      }

      MContainer p2 = binaryWriter.createFontCollection(doc);
      if (p2 != null) {
        fixDrawingGroupId(p2);
        offset += countShapes(p2);
        recordWriter.addContainer(p2);
      }

      writeOleStorages();
      if (this.oleIndexCollector != null) {
        IntegerIdentityMap external = doc.externalObjects;
        ArrayList arrayList = this.oleIndexCollector.selectIds(external);
        binaryWriter.setObjectIds(arrayList);
      }
      binaryWriter.slideList = this.authorIds;
      ((PartialBlipExporter) binaryWriter.getEscherWriter()).shapeCount = this.offset;

      Document documentRecord = binaryWriter.createDocumentRecord(doc);

      DrawingRecordUtil.getRecordSize(documentRecord);
      recordWriter.addRecord((MRecord) documentRecord);

      ImageDataStore t;
      t = this.doc.getExportStorage();
      if (t instanceof DefaultImageDataManager) {
        DefaultImageDataManager _t = (DefaultImageDataManager)t;
        _t.removeAll();
      }

      parentWriter.fireFilterEvent(new ShowFilterEvent(this, ShowFilterElement.DOCUMENT));

      PersistDirectory w = recordWriter;

      File t2 = w.writePersistDirectory();
      int len = w.entries.size() * 4 + 12;

      PersistEntry e = new PersistEntry((byte) 7, len, t2);
      w.insertSorted(e);
      w.streamSize = len + w.totalSize;

      w = this.recordWriter;
      long foo = w.totalSize;
      UserEditAtom temp = (UserEditAtom) ShowRecordUtils.createRecord(4085);
      temp.LastSlideID = 256;
      temp.Version = 0x03001070;
      temp.OffsetLastEdit = 0x00000000;
      temp.OffsetPersistDirectory = foo;
      temp.DocumentRef = 0x00000001;
      temp.MaxPersistWritten = 65535;
      temp.LastViewType = 0x620001;
      e = PersistDirectory.createEntry((byte) 8, temp, w.writeRecordToTempFile(temp));

      w.insertSorted(e);

      restoreEmptySlides();

      return recordWriter.combineEntries();
    } catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  private void restoreEmptySlides() {
    for (int i = 0, size = emptyObjects.size();i < size; ++i) {
      Slide slide = (Slide) emptyObjects.get(i);
      if (slide.isLayout()) {
        int idx = slide.linkInfo.masterId;
        slide.unload();
        slide.setMasterId(idx);
      } else {
        slide.unload();
      }
    }
  }

  // derives the drawing id from the current shape id and stores it when it differs
  private void fixDrawingGroupId(MContainer drawingContainer) {
    MsofbtDg drawingGroup = (MsofbtDg) ((MContainer) ((MContainer) drawingContainer.findChildByType(1036)).findChildByType(61442)).findChildByType(61448);
    int drawingID = (int) drawingGroup.spidCur;
    if (drawingID >= 1024) drawingID /= 1024;
    else drawingID = -1;
    if (drawingID != -1 && drawingGroup.getDrawingId() != drawingID) {
      drawingGroup.setDrawingId(0, drawingID);
    }
  }

  private static int countShapes(MContainer object) {
    MsofbtDg v = (MsofbtDg) ((MContainer) ((MContainer) object.findChildByType(1036))
        .findChildByType(61442))
        .findChildByType(61448);
    return (int) v.csp;
  }

  private void writeOleStorages() {

    if (oleIndexCollector != null) {
      IntegerIdentityMap external = doc.externalObjects;

      ArrayList arrayList = this.oleIndexCollector.selectIds(external);
      for (Integer integer : (ArrayList<Integer>) arrayList) {
        ExternalObject object = (ExternalObject) external.get(integer);
        // collect
          if (object instanceof ExternalOLEObject) {
            ExOleObjStg stg;
            stg = ((ExternalOLEObject) object).data;
            recordWriter.addRecord(stg);
          }
        
      }
    }
  }

  private void collectSlideStats(Slide slide) {
    if (!doc.getIDMap().addContainer(slide)) {
      slide.remapShapeIds();
    }

    PartialBlipExporter e = (PartialBlipExporter) binaryWriter.getEscherWriter();
    ImageDataStore d = doc.getExportStorage();
    e.embedSlideBlips(slide, d);
    e.embedShapeBlips(slide, d);
    e.embedChartBlips(slide, d);

    /*
     * collect the external object references of this slide's shapes
     */
    if (oleIndexCollector != null) {
      ExternalIdFilter collector = oleIndexCollector;
      ShapeRange shapelist = slide.getAllShapes();
      shapelist = ShapeUtils.flattenShapes(shapelist);
      for (int i = 0; i < shapelist.size(); i++) {
        ShowClientData cd = (ShowClientData) shapelist.getShape(i).getClientData();
        if (cd != null && cd.hasOleRef()) {
          ExObjRefAtom ref = cd.oleRef;
          collector.allowedIds.add(ref.index);
        }
      }
    }

    /*
     * collect words from this slide
     */
    DocumentStatistics t = slideStats;
    ShapeRange shapes;
    boolean append = false;
    if (!slide.isVisible()) {
      append = true;
    }
    int slideAdded = append ? 1 : 0;
    int wordAdded = 0;
    int noteAdded = 0;
    shapes = slide.getShapeList();
    if (shapes != null) {
      for (int i = 0, count = shapes.size(); i < count; i++) {
        ClientTextbox ctx = shapes.getShape(i).getClientTextbox();
        if (ctx != null) {
          DefaultStyledDocument doc = ((ShowClientTextbox) ctx).textDoc;
          if (doc == null || doc.getLength() == 0) {
            continue;
          }
          DocElement2 root = doc.getDefaultRootElement();
          for (int pidx = 0; pidx < root.getElementCount(); pidx++) {
            DocElement2 para = root.getElement(pidx);
            try {
              String text = doc.getText(para.getStartOffset(), para.getEndOffset() - para.getStartOffset()).trim();
              if (!"".equals(text)) {
                noteAdded += 1;
                wordAdded += new StringTokenizer(text, " \u000b\t\n\r").countTokens();
              }
            } catch (BadLocationException ble) {
            }
          }
        }
      }
    }

    t.mmClipCount += slideAdded;
    t.slideCount += noteAdded;
    t.notesCount += wordAdded;
  }
}
