/*
 * Builds the individual PPT binary records (document atom, external object list, slide lists,
 * current user atom) for the partial export path on top of ShowBinaryWriter. The caller injects
 * shared state before the create methods run: setIdMap supplies the layout-to-serial map,
 * setObjectIds the external object ids that createExObjList walks, and slideList is assigned
 * directly and handed back as comment author ids. initWriters wires a text atom builder, a blip
 * exporter and a shape writer that share the same binaryStream.
 */
package com.tf.show.filter.binary.partial;

import com.tf.base.TFLog;
import com.tf.common.manager.UserInfoManager;
import com.tf.drawing.filter.DrawingRecordUtil;
import com.tf.drawing.filter.MContainer;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.binaryrecord.CString;
import com.tf.show.doc.external.ExternalEmbeddedWavAudioObject;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.external.ExternalMCIMovieObject;
import com.tf.show.doc.external.ExternalMIDIAudioObject;
import com.tf.show.doc.external.ExternalOLEObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.doc.external.ExternalWAVAudioObject;
import com.tf.show.filter.binary.export.ShowBinaryWriter;
import com.tf.show.filter.binary.export.TextAtomBuilder;
import com.tf.show.filter.binary.record.CurrentUserAtom;
import com.tf.show.filter.binary.record.DocumentAtom;
import com.tf.show.filter.binary.record.ExHyperlinkAtom;
import com.tf.show.filter.binary.record.ExMediaAtom;
import com.tf.show.filter.binary.record.ExObjList;
import com.tf.show.filter.binary.record.ExObjListAtom;
import com.tf.show.filter.binary.record.ExOleObjAtom;
import com.tf.show.filter.binary.record.ExWavAudioEmbeddedAtom;
import com.tf.show.filter.binary.record.PointAtom;
import com.tf.show.filter.binary.record.RatioAtom;
import com.tf.show.filter.binary.record.SlideListWithText;
import com.tf.show.filter.binary.util.ShowRecordUtils;
import com.tf.show.util.UnitConverter;
import com.seltatec.io.DocumentSession;

import java.awt.Dimension;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Exports a show document to the PPT binary format.
 */
public final class PptBinaryWriter extends ShowBinaryWriter {
  /**
   * Holds the comment author ids that collectCommentAuthorIds returns; ShowDocSerializer assigns
   * it directly before the document record is built.
   */
  List slideList;

  public PptBinaryWriter(DocumentSession session) {
    super(session);
  }

  /**
   * The order of these steps matters: the blip exporter is built from writerContext and the shape
   * writer from the blip exporter, so each must already exist when the next is constructed.
   */
  @Override
  protected final void initWriters() {
    this.writerContext = new TextAtomBuilder();
    this.escherWriter = new PartialBlipExporter(writerContext, binaryStream);
    this.drawingWriter = new PartialShapeWriter(escherWriter, binaryStream);
  }

  /**
   * ShowDocSerializer passes a map of overridden layouts to the persist serial numbers it assigned
   * them; the map is stored as is.
   */
  public final void setIdMap(LinkedHashMap set) {
    this.layoutSlideIds = set;
  }

  /**
   * The list order matters, because createExObjList writes its last element as the list atom's
   * ObjectID.
   */
  public final void setObjectIds(ArrayList ids) {
    this.externalObjectIds = ids;
  }

  /**
   * Ignores showDoc and returns whatever list was last assigned to slideList, which may be null if
   * nothing assigned it.
   */
  @Override
  protected final List collectCommentAuthorIds(ShowDoc showDoc) {
    return this.slideList;
  }

  /**
   * Creates DocumentAtom record
   */
  @Override
  public final DocumentAtom createDocumentAtom(ShowDoc showDoc) {
    Dimension pageSize = showDoc.getPageSetup()._paperSize;
    DocumentAtom documentAtom = (DocumentAtom) ShowRecordUtils.createRecord(1001);

    documentAtom.getHeader().setOptions(1);

    documentAtom.slideSize = new PointAtom();
    // Page setup sizes are converted to quarter points before they are stored as slide dimensions.
    documentAtom.slideSize.x = UnitConverter.tenthsToQuarterPoints(pageSize.width);
    documentAtom.slideSize.y = UnitConverter.tenthsToQuarterPoints(pageSize.height);

    documentAtom.noteSize = new PointAtom();

    // fix the note size with landscape
    int smaller = documentAtom.slideSize.x;
    // After the swap below, smaller holds the greater dimension and larger the lesser; for a 5760
    // by 4320 slide, smaller stays 5760 and larger stays 4320.
    int larger = documentAtom.slideSize.y;

    if (documentAtom.slideSize.x < documentAtom.slideSize.y) {
      smaller = documentAtom.slideSize.y;
      larger = documentAtom.slideSize.x;
    }

    // With the portrait flag the notes page gets the lesser value as width, so a 5760 by 4320
    // slide yields 4320 by 5760 notes; without it the notes keep the landscape order 5760 by 4320.
    if (showDoc.getPageSetup()._bOtherViewsPortrait) {
      documentAtom.noteSize.x = larger;
      documentAtom.noteSize.y = smaller;
    } else {
      documentAtom.noteSize.x = smaller;
      documentAtom.noteSize.y = larger;
    }

    documentAtom.serverZoom = new RatioAtom();
    // The server zoom is written as the ratio 5 over 10.
    documentAtom.serverZoom.numer = 5;
    documentAtom.serverZoom.denom = 10;

    documentAtom.notesMasterPersist = 0;
    documentAtom.handoutMasterPersist = 0;

    documentAtom.firstSlideNum = showDoc.getPageSetup()._nFirstSlideNumber;

    documentAtom.slideSizeType = (short) showDoc.getPageSetup()._nPaperType;
    // Paper type 7 is stored as type 6 with a fixed size whose orientation follows the converted
    // slide size; a square slide takes the else branch and becomes 6048 wide by 8064 high.
    if (documentAtom.slideSizeType == 7) {
      documentAtom.slideSizeType = 6;
      if (documentAtom.slideSize.x > documentAtom.slideSize.y) {
        documentAtom.slideSize.x = 8064;
        documentAtom.slideSize.y = 6048;
      } else {
        documentAtom.slideSize.y = 8064;
        documentAtom.slideSize.x = 6048;
      }
    }

    documentAtom.saveWithFonts = false;
    documentAtom.omitTitlePlace = showDoc.loaded;
    documentAtom.rightToLeft = showDoc.changed;
    documentAtom.showComment = true;

    return documentAtom;
  }

  /**
   * Creates ExObjList record
   */
  @Override
  protected final ExObjList createExObjList(ShowDoc showDoc) {
    ExObjList exObjList = null;

    // Reads the list set by setObjectIds; an empty list yields null, so no external object list
    // record is written.
    if (this.externalObjectIds.size() == 0) {
      return exObjList;
    } else {
      exObjList = (ExObjList) ShowRecordUtils.createRecord(1033);

      ExObjListAtom exObjListAtom = (ExObjListAtom) ShowRecordUtils.createRecord(1034);
      // The list atom records the last id in the list, so for ids [3, 5, 9] it stores 9.
      exObjListAtom.ObjectID = (Integer) this.externalObjectIds.get(this.externalObjectIds.size() - 1);
      exObjList.addChild(exObjListAtom);

      // Ids whose object matches none of the types below, and plain WAV audio, produce no child
      // record.
      for (Integer objectId : (ArrayList<Integer>) this.externalObjectIds) {
        int eleNo = objectId.intValue();
        ExternalObject extObj = showDoc.getExternalObject(Integer.valueOf(eleNo));

        if (extObj instanceof ExternalOLEObject) {
          MContainer exEmbed = ((ExternalOLEObject) extObj).exEmbed;
          ExOleObjAtom oleAtom = (ExOleObjAtom) exEmbed.findChildByType(4035);
          // The storage reference in the object's own embed container is reset to 0 before that
          // same container is added to the list.
          oleAtom.objStgDataRef = 0;

          exObjList.addChild(exEmbed);
        }
        //MCI movie
        else if (extObj instanceof ExternalMCIMovieObject) {

          String uri = ((ExternalMCIMovieObject) extObj).uri;
          MContainer movieContainer = (MContainer) ShowRecordUtils.createRecord(4103);
          MContainer aviContainer = (MContainer) ShowRecordUtils.createRecord(4101);
          movieContainer.addChild(aviContainer);
          ExMediaAtom mediaAtom = (ExMediaAtom) ShowRecordUtils.createRecord(4100);
          mediaAtom.exObjId = eleNo;
          CString uriText = (CString) ShowRecordUtils.createRecord(4026);
          uriText.text = uri;
          // The string record length is two bytes per character, so a 10-character uri gives 20.
          uriText.setLength(uri.length() * 2);

          aviContainer.addChild(mediaAtom);
          aviContainer.addChild(uriText);
          exObjList.addChild(movieContainer);
        }

        //MIDI Audio
        else if (extObj instanceof ExternalMIDIAudioObject) {
          String path = ((ExternalMIDIAudioObject) extObj).uri;
          MContainer midiContainer = (MContainer) ShowRecordUtils.createRecord(4109);
          ExMediaAtom mcta = (ExMediaAtom) ShowRecordUtils.createRecord(4100);
          mcta.exObjId = eleNo;
          CString uri = (CString) ShowRecordUtils.createRecord(4026);
          uri.text = path;
          // Same two-bytes-per-character length as the movie uri.
          uri.setLength(2 * uri.text.length());
          midiContainer.addChild(mcta);
          midiContainer.addChild(uri);
          exObjList.addChild(midiContainer);
        }

        //WAV Audio is not written
        else if (extObj instanceof ExternalWAVAudioObject) {
        }

        //Embedded WAV Audio
        else if (extObj instanceof ExternalEmbeddedWavAudioObject) {
          MContainer wavContainer = (MContainer) ShowRecordUtils.createRecord(4111);

          ExMediaAtom mcta = (ExMediaAtom) ShowRecordUtils.createRecord(4100);
          mcta.exObjId = eleNo;

          ExWavAudioEmbeddedAtom wavId = (ExWavAudioEmbeddedAtom) ShowRecordUtils.createRecord(4115);
          // The embedded sound's id and length are copied from the document object into the atom.
          wavId.soundID = ((ExternalEmbeddedWavAudioObject) extObj).soundID;
          wavId.soundLength = ((ExternalEmbeddedWavAudioObject) extObj).soundLength;
          wavContainer.addChild(mcta);
          wavContainer.addChild(wavId);
          exObjList.addChild(wavContainer);
        }

        //Hyperlink
        else if (extObj instanceof ExternalHyperlinkObject) {
          MContainer hyperlinkContainer = (MContainer) ShowRecordUtils.createRecord(4055);
          ExHyperlinkAtom mcta = (ExHyperlinkAtom) ShowRecordUtils.createRecord(4051);
          mcta.ObjectID = eleNo;
          hyperlinkContainer.addChild(mcta);
          //hyperlink argument
          CTHyperlink linkInfo = ((ExternalHyperlinkObject) extObj).hyperlink;
          if (linkInfo.getCustomObject() instanceof URI) {
            String uriString = ((URI) linkInfo.getCustomObject()).toString();
            if (uriString.startsWith("presentation://slide?id=*")) {
              uriString = uriString.substring(uriString.indexOf("*") + 1);
              int slideNumberStart = uriString.indexOf(' ') + 1;
              String _number = uriString.substring(slideNumberStart);

              int number = 1;
              try {
                number = Integer.valueOf(_number).intValue();
              } catch (NumberFormatException nfe) {
              }

              number--;

              // An index with no slide clears the link target instead of rewriting it.
              Slide slide = showDoc.getSlide(number);
              if (slide != null) {
                try {
                  uriString = "presentation://slide?id=" + slide.slideId;
                  // The link object is changed in place, so the rewritten target stays on the
                  // document's hyperlink after export.
                  linkInfo.setCustomObject(new URI(uriString));
                } catch (URISyntaxException use) {
                  TFLog.debug(TFLog.Category.SHOW, use.getMessage(), use);
                }
              } else {
                linkInfo.setCustomObject(null);
              }
            }
          }
          //== hyperlink link address
          CString[] linkarg = createHyperlinkStrings(showDoc, linkInfo);
          // When no strings are produced, the hyperlink container is not added and that link has
          // no record in the list.
          if (linkarg != null) {
            for (CString hl : linkarg) {
              hyperlinkContainer.addChild(hl);
            }
            exObjList.addChild(hyperlinkContainer);
          }
        }

      }

      DrawingRecordUtil.getRecordSize(exObjList);
    }

    return exObjList;
  }

  /**
   * Creates the SlideListWithText record of the master.
   * 
   * @see SlideListWithText
   * @return SlideListWithText
   */
  @Override
  protected final SlideListWithText createMasterSlideList(ShowDoc showDoc) {
    // The master and notes lists are always created, while the slide list is null for a document
    // with no slides.
    SlideListWithText masterSlideList = null;

    // Master Slides
    masterSlideList = (SlideListWithText) ShowRecordUtils.createRecord(4080);
    // The three slide lists differ only in this header options value: 15 for slides, 31 for
    // masters, 47 for notes.
    masterSlideList.getHeader().setOptions(31);

    return masterSlideList;
  }

  /**
   * Creates the SlideListWithText record of the notes.
   * 
   * @see SlideListWithText
   * @return SlideListWithText
   */
  @Override
  protected final SlideListWithText createNotesSlideList(ShowDoc showDoc) {
    SlideListWithText notesSlideList = null;

    // Notes Slides
    notesSlideList = (SlideListWithText) ShowRecordUtils.createRecord(4080);
    notesSlideList.getHeader().setOptions(47);

    return notesSlideList;
  }

  /**
   * Creates SlideListWithText record
   */
  @Override
  protected final SlideListWithText createSlideList(ShowDoc showDoc) {
    SlideListWithText slideList = null;

    if (showDoc.getSlideCount() == 0) {
      return slideList;
    }
    slideList = (SlideListWithText) ShowRecordUtils.createRecord(4080);
    slideList.getHeader().setOptions(15);
    return slideList;
  }

  /**
   * Returns the document's additional drawing container, prepared for export.
   */
  public final MContainer createFontCollection(ShowDoc doc) {

   // Returns the document's extra drawing container after marking its master shapes;
   // ShowDocSerializer skips adding it when this returns null.
   MContainer fonts = doc.extraDrawingContainer;
      if (fonts != null) {
        markMasterShapes(fonts);
      }
    return fonts;
  }

  /**
   * This method creates CurrentUserAtom.
   * 
   * @param offsetToCurrentEdit offset of the current user edit
   * 
   * @return the CurrentUserAtom
   */
  public static CurrentUserAtom createCurrentUserAtom(long offsetToCurrentEdit) {
    CurrentUserAtom currentUser = (CurrentUserAtom) ShowRecordUtils.createRecord(4086);

    // The record's Size field is fixed at 0x14, which is 20.
    currentUser.Size = 0x00000014;
    currentUser.OffsettoCurrentEdit = offsetToCurrentEdit;

    // get user name
    UserInfoManager manager = UserInfoManager.getInstance();
    // Without a UserInfoManager instance, userName keeps the record's existing value.
    if (manager != null) {
      currentUser.userName = manager.getUserName();
    }

    try {
      // The name length is counted in UTF-8 bytes, not characters, so a three-letter name
      // containing one two-byte letter counts 4.
      currentUser.LenUserName = Array.getLength(currentUser.userName.getBytes("UTF-8"));
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    currentUser.releaseVersion = 8;
    // The record length is 24 plus the name's byte count, so a 4-byte name gives 28.
    currentUser.setLength(24 + currentUser.LenUserName);

    return currentUser;
  }
}
