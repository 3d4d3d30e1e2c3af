/*
 * Serializes the records of a binary presentation document into an OutputStream. writeContainer
 * writes a container's header and then walks its children, choosing a layout by record type. For
 * each known atom it writes the header and then every field in a fixed order and width. Drawing
 * records go to the writer methods inherited from RecordWriter, and unknown children are recursed
 * into or written as plain atoms. Large payloads are streamed through writeRoBinary, whose
 * failures are rethrown, while cast and tag-data errors are only logged so the remaining siblings
 * are still written.
 */
package com.tf.show.filter.binary.export;

import com.tf.base.TFLog;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.ex.RecordWriter;
import com.tf.drawing.filter.record.MsofbtAnchor;
import com.tf.drawing.filter.record.MsofbtArcRule;
import com.tf.drawing.filter.record.MsofbtBSE;
import com.tf.drawing.filter.record.MsofbtBlip;
import com.tf.drawing.filter.record.MsofbtCalloutRule;
import com.tf.drawing.filter.record.MsofbtChildAnchor;
import com.tf.drawing.filter.record.MsofbtClientAnchor;
import com.tf.drawing.filter.record.MsofbtConnectorRule;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtDgg;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;
import com.tf.drawing.filter.record.MsofbtSplitMenuColors;
import com.tf.show.doc.binaryrecord.AnimationInfoAtom;
import com.tf.show.doc.binaryrecord.BinaryTagData;
import com.tf.show.doc.binaryrecord.CString;
import com.tf.show.doc.binaryrecord.ExObjRefAtom;
import com.tf.show.doc.binaryrecord.ExOleObjStg;
import com.tf.show.doc.binaryrecord.FontEntityAtom;
import com.tf.show.doc.binaryrecord.HeaderFooterMCAtom;
import com.tf.show.doc.binaryrecord.HeadersFootersAtom;
import com.tf.show.doc.binaryrecord.InteractiveInfoAtom;
import com.tf.show.doc.binaryrecord.OEExInfoAtom;
import com.tf.show.doc.binaryrecord.SSDocInfoAtom;
import com.tf.show.doc.binaryrecord.SSlideInfoAtom;
import com.tf.show.filter.binary.record.ColorSchemeAtom;
import com.tf.show.filter.binary.record.CommentAtom;
import com.tf.show.filter.binary.record.CommentIndexAtom;
import com.tf.show.filter.binary.record.CurrentUserAtom;
import com.tf.show.filter.binary.record.DocumentAtom;
import com.tf.show.filter.binary.record.ExEmbedAtom;
import com.tf.show.filter.binary.record.ExHyperlinkAtom;
import com.tf.show.filter.binary.record.ExMediaAtom;
import com.tf.show.filter.binary.record.ExObjListAtom;
import com.tf.show.filter.binary.record.ExOleObjAtom;
import com.tf.show.filter.binary.record.ExWavAudioEmbeddedAtom;
import com.tf.show.filter.binary.record.GuideAtom;
import com.tf.show.filter.binary.record.ImageBulletDataAtom;
import com.tf.show.filter.binary.record.NamedShowSlides;
import com.tf.show.filter.binary.record.NotesAtom;
import com.tf.show.filter.binary.record.OEPlaceholderAtom;
import com.tf.show.filter.binary.record.OutlineTextRefAtom;
import com.tf.show.filter.binary.record.SlideAtom;
import com.tf.show.filter.binary.record.SlidePersistAtom;
import com.tf.show.filter.binary.record.SlideViewInfoAtom;
import com.tf.show.filter.binary.record.SoundCollAtom;
import com.tf.show.filter.binary.record.SoundData;
import com.tf.show.filter.binary.record.TextBytesAtom;
import com.tf.show.filter.binary.record.TextCharsAtom;
import com.tf.show.filter.binary.record.TextHeaderAtom;
import com.tf.show.filter.binary.record.TxInteractiveInfoAtom;
import com.tf.show.filter.binary.record.UserEditAtom;
import com.tf.show.filter.binary.record.ViewInfoAtom;
import com.tf.show.filter.binary.record.anim.BRBuildList;
import com.tf.show.filter.binary.record.anim.BRHashCodeAtom;
import com.tf.show.filter.binary.record.anim.BRTimeNode;
import com.tf.show.filter.binary.util.ShowRecordUtils;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Stateless apart from what RecordWriter holds. Each public method writes one record, header first
 * and then body, straight to the given stream with no buffering of its own.
 */
public final class PresentationRecordWriter extends RecordWriter {

    /**
     * The session is passed to RecordWriter unchanged; this class adds no fields.
     */
    public PresentationRecordWriter(DocumentSession documentSession) {
        super(documentSession);
    }

    /**
     * Writes an OLE storage record: the header, a 4-byte id, then the whole storage binary
     * streamed as-is. The header is written before the binary is read, so the record length
     * already set on the record is what the header carries, whatever byte count the stream then
     * produces. writeContainer reaches this for record type 4113.
     */
    public final void writeOleObjStg(OutputStream out, ExOleObjStg record) {
        writeRecordHeader(out, record);
        writeSInt4(out, record.id);
        writeRoBinary(out, record.dataBinary);
    }

    public final void writeUserEditAtom(OutputStream out, UserEditAtom userEditAtom) {

        // The body after the header is seven 4-byte values, 28 bytes in all, in the order written
        // below.
        writeRecordHeader(out, userEditAtom);
        writeSInt4(out, userEditAtom.LastSlideID);
        writeUInt4(out, userEditAtom.Version);
        writeUInt4(out, userEditAtom.OffsetLastEdit);
        writeUInt4(out, userEditAtom.OffsetPersistDirectory);
        writeUInt4(out, userEditAtom.DocumentRef);
        writeUInt4(out, userEditAtom.MaxPersistWritten);
        writeSInt4(out, userEditAtom.LastViewType);
    }

    /**
     * The body is three 4-byte values, two 2-byte values, two single bytes and a 2-byte value,
     * then the user name and a 4-byte release version.
     */
    public final void writeCurrentUserAtom(OutputStream out, CurrentUserAtom currentUserAtom) {

        writeRecordHeader(out, currentUserAtom);
        writeUInt4(out, currentUserAtom.Size);
        writeUInt4(out, currentUserAtom.Magic);
        writeUInt4(out, currentUserAtom.OffsettoCurrentEdit);
        // LenUserName is written as stored and is not recomputed from the encoded name written
        // further down, so the caller must keep the two consistent.
        writeUInt2(out, currentUserAtom.LenUserName);
        writeUInt2(out, currentUserAtom.DocFileVersion);
        writeUByte(out, currentUserAtom.majorVersion);
        writeUByte(out, currentUserAtom.minorVersion);
        writeSInt2(out, currentUserAtom.unknown);
        // UTF-8 is a charset every Java platform must support, so the catch branch is not expected
        // to run. If it did, the name bytes would be left out and releaseVersion would still
        // follow.
        try {
              writeByteArray(out, currentUserAtom.userName.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
              e.printStackTrace();

        }
        writeSInt4(out, currentUserAtom.releaseVersion);
    }

    /**
     * if the record is a client anchor, this function determines a long
     * anchor, which uses 32bit coordinates or a short anchor, which uses
     * 16bit coordinates.
     */
    @Override
    public final void writeAnchor(OutputStream out, MsofbtAnchor anchor) {

        // Type 61456 is read as a client anchor; every other type reaching this method is cast to
        // a child anchor. A record of another class under either type throws ClassCastException
        // here.
        if (anchor.getRecordType() == 61456) {
            MsofbtClientAnchor client_anchor = (MsofbtClientAnchor) anchor;
            writeRecordHeader(out, client_anchor);
            // For a master shape, the stored raw anchor bytes are copied as they are, and the
            // coordinate fields are ignored.
            if (client_anchor.masterShape) {
                writeByteArray(out, client_anchor.m_anchor);
            } else if (client_anchor.getRecordLength() == 16) {
                writeSInt4(out, client_anchor.x1);
                writeSInt4(out, client_anchor.y1);
                writeSInt4(out, client_anchor.x2);
                writeSInt4(out, client_anchor.y2);
            } else {
                // The casts keep only the low 16 bits, so for example 70000 is written as 4464
                // (70000 − 65536). The short form writes y1 first, then x1, x2 and y2, unlike the
                // long form's x1, y1, x2, y2.
                writeSInt2(out, (short) client_anchor.y1);
                writeSInt2(out, (short) client_anchor.x1);
                writeSInt2(out, (short) client_anchor.x2);
                writeSInt2(out, (short) client_anchor.y2);
            }
        } else {
            // Child anchors have no short form: unless the anchor is a master shape, all four
            // coordinates are always written as 4-byte values.
            MsofbtChildAnchor child_anchor = (MsofbtChildAnchor) anchor;
            writeRecordHeader(out, child_anchor);
            if (child_anchor.masterShape) {
                writeByteArray(out, child_anchor.m_anchor);
            } else {
                writeSInt4(out, child_anchor.x1);
                writeSInt4(out, child_anchor.y1);
                writeSInt4(out, child_anchor.x2);
                writeSInt4(out, child_anchor.y2);
            }
        }
    }

    /**
     * Writes the container header, then each child in array order. Each type listed in the switch
     * gets a hand-written layout or a typed writer. Anything else is handled by the default
     * branch, which recurses for containers and writes other records as atoms. Because this method
     * overrides RecordWriter's, nested containers reached through the default branch or tag data
     * come back here as well.
     */
    @Override
    public final void writeContainer(OutputStream out, MContainer container) {

        writeRecordHeader(out, container);
        // Only the first getChildCount() entries are visited, so the children array must hold at
        // least that many records.
        MRecord[] childRecords = container.getChildren();

        for (int i = 0; i < container.getChildCount(); i++) {
            switch (childRecords[i].getRecordType()) {
                case 1001: {
                    DocumentAtom documentAtom = (DocumentAtom) childRecords[i];
                    writeRecordHeader(out, documentAtom);
                    writeSInt4(out, documentAtom.slideSize.x);
                    writeSInt4(out, documentAtom.slideSize.y);
                    writeSInt4(out, documentAtom.noteSize.x);
                    writeSInt4(out, documentAtom.noteSize.y);
                    writeSInt4(out, documentAtom.serverZoom.numer);
                    writeSInt4(out, documentAtom.serverZoom.denom);
                    writeUInt4(out, documentAtom.notesMasterPersist);
                    writeUInt4(out, documentAtom.handoutMasterPersist);
                    // firstSlideNum takes 2 bytes and is followed by a 2-byte slideSizeType and
                    // four boolean flags.
                    writeUInt2(out, documentAtom.firstSlideNum);
                    writeSInt2(out, documentAtom.slideSizeType);
                    writeBool(out, documentAtom.saveWithFonts);
                    writeBool(out, documentAtom.omitTitlePlace);
                    writeBool(out, documentAtom.rightToLeft);
                    writeBool(out, documentAtom.showComment);
                    break;
                }
                case 1007: {
                    SlideAtom slideAtom = (SlideAtom) childRecords[i];
                    writeRecordHeader(out, slideAtom);
                    writeSInt4(out, slideAtom.Geom);
                    // Exactly eight placeholder ids are written one byte each, so PlaceHolderId
                    // must have at least eight entries.
                    for (int j = 0; j < 8; j++) {
                        writeUByte(out, slideAtom.PlaceHolderId[j]);
                    }
                    writeSInt4(out, slideAtom.masterId);
                    writeSInt4(out, slideAtom.notesId);
                    writeUInt4(out, slideAtom.Flags);
                    break;
                }
                case 1009: {
                    NotesAtom notesAtom = (NotesAtom) childRecords[i];
                    writeRecordHeader(out, notesAtom);
                    writeSInt4(out, notesAtom.slideId);
                    writeSInt2(out, notesAtom.Flags);
                    writeSInt2(out, notesAtom.unknown);
                    break;
                }
                case 1011: {
                    SlidePersistAtom slidePersistAtom = (SlidePersistAtom) childRecords[i];
                    writeRecordHeader(out, slidePersistAtom);
                    writeUInt4(out, slidePersistAtom.psrReference);
                    writeUInt4(out, slidePersistAtom.flags);
                    writeSInt4(out, slidePersistAtom.numberTexts);
                    writeSInt4(out, slidePersistAtom.slideId);
                    writeUInt4(out, slidePersistAtom.reserved);
                    break;
                }
                case 1022: {
                    SlideViewInfoAtom slideViewInfoAtom = (SlideViewInfoAtom) childRecords[i];
                    writeRecordHeader(out, slideViewInfoAtom);
                    writeUByte(out, slideViewInfoAtom.showGuides);
                    writeUByte(out, slideViewInfoAtom.snapToGrid);
                    writeUByte(out, slideViewInfoAtom.snapToShape);
                    break;
                }
                case 1021: {
                    ViewInfoAtom viewInfoAtom = (ViewInfoAtom) childRecords[i];
                    writeRecordHeader(out, viewInfoAtom);
                    // Each scale is written in the order x1, x2, y1, y2, not x1, y1, x2, y2.
                    writeSInt4(out, viewInfoAtom.CurScale.x1);
                    writeSInt4(out, viewInfoAtom.CurScale.x2);
                    writeSInt4(out, viewInfoAtom.CurScale.y1);
                    writeSInt4(out, viewInfoAtom.CurScale.y2);

                    writeSInt4(out, viewInfoAtom.PrevScale.x1);
                    writeSInt4(out, viewInfoAtom.PrevScale.x2);
                    writeSInt4(out, viewInfoAtom.PrevScale.y1);
                    writeSInt4(out, viewInfoAtom.PrevScale.y2);

                    writeSInt4(out, viewInfoAtom.ViewSize.x);
                    writeSInt4(out, viewInfoAtom.ViewSize.y);

                    writeSInt4(out, viewInfoAtom.Origin.x);
                    writeSInt4(out, viewInfoAtom.Origin.y);

                    writeUByte(out, viewInfoAtom.varScale);
                    writeUByte(out, viewInfoAtom.draftMode);
                    // After the two single-byte flags, a 2-byte padding value keeps the body a
                    // whole number of 4-byte units.
                    writeUInt2(out, viewInfoAtom.padding);
                    break;
                }
                case 1019: {
                    GuideAtom guideAtom = (GuideAtom) childRecords[i];
                    writeRecordHeader(out, guideAtom);
                    writeUInt4(out, guideAtom.type);
                    writeUInt4(out, guideAtom.position);
                    break;
                }
                case 1025: {
                    SSDocInfoAtom ssDocInfoAtom = (SSDocInfoAtom) childRecords[i];
                    writeRecordHeader(out, ssDocInfoAtom);
                    // The stored pen color goes through ShowRecordUtils.unpackRecordId before
                    // being written as a 4-byte value.
                    writeUInt4(out,
                        ShowRecordUtils.unpackRecordId(ssDocInfoAtom.penColor));
                    writeSInt4(out, ssDocInfoAtom.restartTime);
                    writeSInt2(out, ssDocInfoAtom.startSlide);
                    writeSInt2(out, ssDocInfoAtom.endSlide);
                    // The named show is written as UTF-16 code units and zero-padded up to 32
                    // units. For example, "Demo" gives 4 units plus 28 zeros, which is 64 bytes. A
                    // name longer than 32 characters is written in full with no padding, so the
                    // body grows past the usual size.
                    char[] s = ssDocInfoAtom.namedShow.toCharArray();
                    for (int j = 0; j < s.length; j++)
                        writeUInt2(out, (int) s[j]);
                    // pad the named show to 32 characters
                    for (int j = s.length; j < 32; j++)
                        writeUInt2(out, 0);

                    // flags and unknown follow the 32-unit name field, so a name longer than 32
                    // characters shifts their offsets.
                    writeUInt2(out, ssDocInfoAtom.flags);
                    writeUInt2(out, ssDocInfoAtom.unknown);
                    break;
                }
                case 1017: {
                    SSlideInfoAtom sssiatom = (SSlideInfoAtom) childRecords[i];
                    writeRecordHeader(out, sssiatom);
                    writeSInt4(out, sssiatom.m_slideTime);
                    writeSInt4(out, sssiatom.m_soundRef);
                    // The eight single-byte fields follow the two 4-byte values in exactly this
                    // order.
                    writeUByte(out, sssiatom._direction);
                    writeUByte(out, sssiatom._method);
                    writeUByte(out, sssiatom.m_mouseClick);
                    writeUByte(out, sssiatom.m_time);
                    writeUByte(out, sssiatom.m_effectSpeed);
                    writeUByte(out, sssiatom.m_unknown1);
                    writeUByte(out, sssiatom.m_unknown2);
                    writeUByte(out, sssiatom.m_unknown3);
                    break;
                }
                case 1034: {
                    ExObjListAtom exObjListAtom = (ExObjListAtom) childRecords[i];
                    writeRecordHeader(out, exObjListAtom);
                    writeSInt4(out, exObjListAtom.ObjectID);
                    break;
                }
                case 4083: {
                    InteractiveInfoAtom interactiveInfoAtom = (InteractiveInfoAtom) childRecords[i];
                    writeRecordHeader(out, interactiveInfoAtom);
                    writeUInt4(out, interactiveInfoAtom._soundRef);
                    writeUInt4(out, interactiveInfoAtom._exHyperlinkID);
                    writeUByte(out, interactiveInfoAtom._action);
                    writeUByte(out, interactiveInfoAtom._oleVerb);
                    writeUByte(out, interactiveInfoAtom._jump);
                    writeUByte(out, interactiveInfoAtom._flags);
                    writeUByte(out, interactiveInfoAtom._hyperlinkType);
                    writeUByte(out, interactiveInfoAtom._unknown1);
                    writeUByte(out, interactiveInfoAtom._unknown2);
                    writeUByte(out, interactiveInfoAtom._unknown3);
                    break;
                }
                case 4063: {
                    TxInteractiveInfoAtom txInteractiveInfoAtom = (TxInteractiveInfoAtom) childRecords[i];
                    writeRecordHeader(out, txInteractiveInfoAtom);
                    writeUInt4(out, txInteractiveInfoAtom.begin);
                    writeUInt4(out, txInteractiveInfoAtom.end);
                    break;
                }
                case 4058: {
                    HeadersFootersAtom headerFooterAtom = (HeadersFootersAtom) childRecords[i];
                    writeRecordHeader(out, headerFooterAtom);
                    writeUInt2(out, headerFooterAtom._dateFormatId);
                    writeUInt2(out, headerFooterAtom._flags);
                    break;
                }
                // These six record types share one class whose own write method lays out the body.
                // Only the header is written here.
                case 4056:
                case 4087:
                case 4088:
                case 4089:
                case 4090:
                case 4117: {
                    HeaderFooterMCAtom headerFooterAtom = (HeaderFooterMCAtom) childRecords[i];
                    writeRecordHeader(out, headerFooterAtom);
                    headerFooterAtom.write(out);
                    break;
                }
                case 4081: {
                    AnimationInfoAtom animationInfoAtom = (AnimationInfoAtom) childRecords[i];
                    writeRecordHeader(out, animationInfoAtom);
                    writeUInt4(out, animationInfoAtom.m_dimColor);
                    writeUInt4(out, animationInfoAtom.m_flags);
                    writeUInt4(out, animationInfoAtom.m_soundRef);
                    writeSInt4(out, animationInfoAtom.m_delaytime);
                    writeUInt2(out, animationInfoAtom.m_orderID);
                    writeUInt2(out, animationInfoAtom.m_slideCount);
                    writeUByte(out, animationInfoAtom.m_buildType);
                    writeUByte(out, animationInfoAtom.m_flyMethod);
                    writeUByte(out, animationInfoAtom.m_flyDirection);
                    writeUByte(out, animationInfoAtom.m_afterEffect);
                    writeUByte(out, animationInfoAtom.m_subEffect);
                    writeUByte(out, animationInfoAtom.m_oleVerb);
                    writeUInt2(out, animationInfoAtom.unknown);
                    break;
                }
                case 4026: {
                    CString cString = (CString) childRecords[i];
                    writeRecordHeader(out, cString);
                    char[] s = cString.text.toCharArray();
                    // The record length, not the string length, decides how many units are
                    // written: a length of 12 writes 6 characters. The text must have at least
                    // that many characters.
                    int len = cString.getRecordLength() / 2;
                    for (int j = 0; j < len; j++)
                        writeUInt2(out, (int) s[j]);
                    break;
                }
                case 4051: {
                    ExHyperlinkAtom exHyperlinkAtom = (ExHyperlinkAtom) childRecords[i];
                    writeRecordHeader(out, exHyperlinkAtom);
                    writeSInt4(out, exHyperlinkAtom.ObjectID);
                    break;
                }
                case 3999: {
                    TextHeaderAtom textHeaderAtom = (TextHeaderAtom) childRecords[i];
                    writeRecordHeader(out, textHeaderAtom);
                    writeSInt4(out, textHeaderAtom.TxType);
                    break;
                }
                case 3009: {
                    ExObjRefAtom exObjRefAtom = (ExObjRefAtom) childRecords[i];
                    writeRecordHeader(out, exObjRefAtom);
                    writeSInt4(out, exObjRefAtom.index);
                    break;
                }
                case 3011: {
                    OEPlaceholderAtom placeholderAtom = (OEPlaceholderAtom) childRecords[i];
                    writeRecordHeader(out, placeholderAtom);
                    writeUInt4(out, placeholderAtom.placementID);
                    writeUByte(out, placeholderAtom.placeholderID);
                    writeUByte(out, placeholderAtom.size);
                    writeUInt2(out, placeholderAtom.unknown);
                    break;
                }
                case 4000: {
                    TextCharsAtom textCharsAtom = (TextCharsAtom) childRecords[i];
                    writeRecordHeader(out, textCharsAtom);
                    // Each character takes two bytes, so a record length of 10 writes the first 5
                    // entries of textChars. The array must be at least that long.
                    int textLength = textCharsAtom.getRecordLength() / 2;
                    for (int j = 0; j < textLength; j++) {
                        writeUInt2(out, (int) textCharsAtom.textChars[j]);
                    }
                    break;
                }
                case 4008: {
                    TextBytesAtom textBytesAtom = (TextBytesAtom) childRecords[i];
                    writeRecordHeader(out, textBytesAtom);
                    // One byte per character, so the record length is also the number of textBytes
                    // entries written.
                    int textLength = textBytesAtom.getRecordLength();
                    for (int j = 0; j < textLength; j++) {
                        writeUByte(out, (int) textBytesAtom.textBytes[j]);
                    }
                    break;
                }
                case 3998: {
                    OutlineTextRefAtom textRefAtom = (OutlineTextRefAtom) childRecords[i];
                    writeRecordHeader(out, textRefAtom);
                    writeSInt4(out, textRefAtom.index);
                    break;
                }
                case 4035: {
                    ExOleObjAtom exOleObjAtom = (ExOleObjAtom) childRecords[i];
                    writeRecordHeader(out, exOleObjAtom);
                    writeUInt4(out, exOleObjAtom.drawAspect);
                    writeSInt4(out, exOleObjAtom.type);
                    writeSInt4(out, exOleObjAtom.objID);
                    writeSInt4(out, exOleObjAtom.subType);
                    writeSInt4(out, exOleObjAtom.objStgDataRef);
                    writeSInt2(out, exOleObjAtom.isBlank);
                    writeSInt2(out, exOleObjAtom.unknown);
                    break;
                }
                case 4015: {
                    OEExInfoAtom oeExInfoAtom = (OEExInfoAtom) childRecords[i];
                    writeRecordHeader(out, oeExInfoAtom);
                    writeSInt4(out, oeExInfoAtom.slideId);
                    writeSInt4(out, oeExInfoAtom.textIndex);
                    break;
                }
                case 4113: {
                    // The OLE storage record shares writeOleObjStg, which writes its own header.
                    writeOleObjStg(out, (ExOleObjStg)childRecords[i]);
                    break;
                }
                case 4100: {
                    ExMediaAtom exMediaAtom = (ExMediaAtom) childRecords[i];
                    writeRecordHeader(out, exMediaAtom);
                    writeUInt4(out, exMediaAtom.exObjId);
                    writeUInt2(out, exMediaAtom.flags);
                    writeUInt2(out, exMediaAtom.unknown);
                    break;
                }
                case 4045: {
                    ExEmbedAtom exEmbedAtom = (ExEmbedAtom) childRecords[i];
                    writeRecordHeader(out, exEmbedAtom);
                    writeSInt4(out, exEmbedAtom.followColorScheme);
                    writeUByte(out, exEmbedAtom.cantLockServerB);
                    writeUByte(out, exEmbedAtom.noSizeToServerB);
                    writeUByte(out, exEmbedAtom.isTable);
                    writeUByte(out, exEmbedAtom.unknown);
                    break;
                }
                case 4115: {
                    ExWavAudioEmbeddedAtom wavAudioEmbeddedAtom = (ExWavAudioEmbeddedAtom) childRecords[i];
                    writeRecordHeader(out, wavAudioEmbeddedAtom);
                    // soundID must be set, because it is unboxed directly. A missing soundLength
                    // is written as 0 instead.
                    writeUInt4(out, wavAudioEmbeddedAtom.soundID.intValue());
                    writeUInt4(out, wavAudioEmbeddedAtom.soundLength == null ? 0L :
                            wavAudioEmbeddedAtom.soundLength.longValue());
                    break;
                }
                case 2021: {
                    SoundCollAtom soundCollAtom = (SoundCollAtom) childRecords[i];
                    writeRecordHeader(out, soundCollAtom);
                    writeSInt4(out, soundCollAtom.refID);
                    break;
                }
                case 2023: {
                    SoundData soundData = (SoundData) childRecords[i];
                    writeRecordHeader(out, soundData);
                    writeRoBinary(out, soundData.soundBinary);
                    break;
                }
                case 2032: {
                    ColorSchemeAtom colorSchemeAtom = (ColorSchemeAtom) childRecords[i];
                    writeRecordHeader(out, colorSchemeAtom);
                    // Eight colors are read by index 0 to 7 and written as 4-byte values, giving a
                    // 32-byte body.
                    long[] colors = new long[8];
                    for (int j = 0; j < 8; j++) {
                        colors[j] = colorSchemeAtom.getColor(j);
                    }

                    for (int j = 0; j < 8; j++) {
                        writeUInt4(out, colors[j]);
                    }
                    break;
                }
                case 2041: {
                    ImageBulletDataAtom imgBullet = (ImageBulletDataAtom) childRecords[i];
                    writeRecordHeader(out, imgBullet);
                    writeUByte(out, imgBullet.winType);
                    writeUByte(out, imgBullet.macType);
                    MsofbtBlip blip = imgBullet._blip;
                    // Without a blip the body is only the two type bytes. With one, a nested blip
                    // record follows inside this atom's body.
                    if (blip != null) {
                        byte[] blipData = blip.getBlipData();
                        // The blip's record length is overwritten with the actual data size before
                        // its header is written, so that header always matches the bytes that
                        // follow. This changes the blip record itself.
                        blip.setRecordLength(blipData.length);
                        writeRecordHeader(out, blip);
                        writeByteArray(out, blipData);
                    }
                    break;
                }
                case 1042: {
                    NamedShowSlides namedShow = (NamedShowSlides) childRecords[i];
                    writeRecordHeader(out, namedShow);
                    // One 4-byte value is written per slide ID, in the collection's iteration
                    // order.
                    for (Integer slide : namedShow.slideIDs) {
                        writeUInt4(out, slide.intValue());
                    }
                    break;
                }
                case 5003: {
                    try {
                        BinaryTagData binTagDataCon = (BinaryTagData) childRecords[i];
                        // The tag-data container is first written like any other container,
                        // including its header and children, through this same method.
                        writeContainer(out, binTagDataCon);

                        // Timing data is appended only when the container reports it ready. The
                        // three parts are chained: the timing root is written only if the
                        // hash-code atom serialized to a non-empty buffer, and the build list only
                        // if the timing root did too.
                        if (binTagDataCon.isTimingReady()) {
                            byte[] buf = RecordSerializer.serializeAtom((BRHashCodeAtom)binTagDataCon.hashCode);
                            if (buf != null && buf.length > 0) {
                                out.write(buf);

                                buf = RecordSerializer.serialize((BRTimeNode)binTagDataCon.timingRoot);
                                if (buf != null && buf.length > 0) {
                                    out.write(buf);

                                    buf = RecordSerializer.serialize((BRBuildList)binTagDataCon.buildList);
                                    if (buf != null && buf.length > 0) {
                                        out.write(buf);
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Any failure in this branch is only logged. Bytes already written for
                        // this record stay in the stream, and the loop goes on with the next
                        // sibling.
                        TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
                    }
                    break;
                }
                case 12001: {
                    CommentAtom comment = (CommentAtom) childRecords[i];
                    writeRecordHeader(out, comment);

                    writeSInt4(out, comment.commentIndex);
                    // The timestamp is eight 2-byte fields, 16 bytes, placed between the 4-byte
                    // comment index and the two 4-byte position values.
                    writeUInt2(out, comment.year);
                    writeUInt2(out, comment.month);
                    writeUInt2(out, comment.date);
                    writeUInt2(out, comment.day);
                    writeUInt2(out, comment.hour);
                    writeUInt2(out, comment.minute);
                    writeUInt2(out, comment.second);
                    writeUInt2(out, comment.milliseconds);
                    writeSInt4(out, comment.x);
                    writeSInt4(out, comment.y);
                    break;
                }
                case 12005: {
                    CommentIndexAtom commentIndex = (CommentIndexAtom) childRecords[i];
                    writeRecordHeader(out, commentIndex);

                    writeSInt4(out, commentIndex.colorIndex);
                    writeSInt4(out, commentIndex.commentIndexSeed);
                    break;
                }
                case 4023: {
                    FontEntityAtom fontEntityAtom = (FontEntityAtom) childRecords[i];
                    writeRecordHeader(out, fontEntityAtom);

                    // The record length sets the byte count. When data is null, that many zero
                    // bytes are written so the body still matches the header.
                    int len = fontEntityAtom.getRecordLength();
                    if (fontEntityAtom.data != null) {
                        for (int j = 0; j < len; j++) {
                            writeUByte(out, fontEntityAtom.data[j]);
                        }
                    } else {
                        for (int j = 0; j < len; j++) {
                            writeUByte(out, 0);
                        }
                    }
                    break;
                }
                case 61449: {
                    // The group record's four bounds are always written as 4-byte values, in the
                    // order x1, y1, x2, y2.
                    MsofbtSpgr fragmentAtom = (MsofbtSpgr) childRecords[i];
                    writeRecordHeader(out, fragmentAtom);

                    writeSInt4(out, fragmentAtom.x1);
                    writeSInt4(out, fragmentAtom.y1);
                    writeSInt4(out, fragmentAtom.x2);
                    writeSInt4(out, fragmentAtom.y2);
                    break;
                }
                case 61450: {
                    MsofbtSp fragmentAtom = (MsofbtSp) childRecords[i];
                    // This and the drawing cases below pass the record to a typed writer inherited
                    // from RecordWriter, and that writer also writes the header.
                    writeSp(out, fragmentAtom);
                    break;
                }
                case 61448: {
                    MsofbtDg fragmentAtom = (MsofbtDg) childRecords[i];
                    writeDg(out, fragmentAtom);
                    break;
                }
                case 61451:
                case 61730: {
                    // Both record types share the MsofbtOPT layout and go through the same writer.
                    MsofbtOPT opt = (MsofbtOPT) childRecords[i];
                    writeOPT(out, opt);
                    break;
                }
                case 61726: {
                    MsofbtSplitMenuColors colors = (MsofbtSplitMenuColors) childRecords[i];
                    writeSplitMenuColors(out, colors);
                    break;
                }
                case 61455:
                // Both anchor types go to writeAnchor, which tells client anchors from child
                // anchors by record type.
                case 61456: {
                    MsofbtAnchor anchor = (MsofbtAnchor) childRecords[i];
                    writeAnchor(out, anchor);
                    break;
                }
                case 61458: {
                    MsofbtConnectorRule rule = (MsofbtConnectorRule) childRecords[i];
                    writeConnectorRule(out, rule);
                    break;
                }
                case 61460: {
                    MsofbtArcRule rule = (MsofbtArcRule) childRecords[i];
                    writeArcRule(out, rule);
                    break;
                }
                case 61463: {
                    MsofbtCalloutRule rule = (MsofbtCalloutRule) (Object) childRecords[i];
                    writeCalloutRule(out, rule);
                    break;
                }
                case 61447: {
                    MsofbtBSE bse = (MsofbtBSE) childRecords[i];
                    writeBSE(out, bse);
                    break;
                }
                case 61446: {
                    // Records of type 61446 may or may not be MsofbtDgg objects. The instanceof
                    // check routes a real MsofbtDgg to writeDgg and anything else to the generic
                    // atom writer, so a mismatch here does not throw.
                    if (childRecords[i] instanceof MsofbtDgg) {
                        MsofbtDgg dgg = (MsofbtDgg) childRecords[i];
                        writeDgg(out, dgg);
                    } else {
                        MAtom atom = (MAtom) childRecords[i];
                        writeAtom(out, atom);
                    }
                    break;
                }
                default: {
                    try {
                        // The header's container flag, not the record type, decides between
                        // recursing and writing the record as a plain atom.
                        if (childRecords[i].getHeader().isContainer()) {
                            writeContainer(out, (MContainer) childRecords[i]);
                        } else {
                            MAtom fragmentAtom = (MAtom) childRecords[i];
                            writeAtom(out, fragmentAtom);
                        }
                    } catch (ClassCastException e) {
                        // A record whose class does not match its header is logged with its class
                        // name and skipped. Nothing more is written for it, and later siblings are
                        // still processed.
                        TFLog.d(TFLog.Category.SHOW, childRecords[i].getClass().toString());
                        TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
                    }
                }
            }
        }
    }

    /**
     * Copies the whole binary into out. A failure midway is rethrown as an unchecked exception
     * so the export stops, and the input stream is closed in every case.
     */
    private static void writeRoBinary(OutputStream out, RoBinary binary) {
        InputStream in = null;
        try {
              in = binary.createInputStream();
              // Copies every byte the stream yields into out, with no limit taken from the record
              // length.
              IoUtil.copy(in, out);
        } catch (Exception e) {
              throw new RuntimeException(e);
        } finally {
              IoUtil.closeQuietly(in);
        }
    }

}
