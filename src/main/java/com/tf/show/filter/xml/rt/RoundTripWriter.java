/*
 * Exports parts of a presentation model as small Open XML packages. Each one is zipped into memory
 * and returned as the int data of an atom made by RecordFactory. Every package export follows the
 * same steps: write [Content_Types].xml first, then the root _rels/.rels, then the main part.
 * Master, layout and theme exports also write media entries and a part .rels. The private builders
 * turn the model into UTF-8 XML bytes, and writeEntry stores each byte array as one zip entry. The
 * color map export is the exception: it returns plain XML, not a zip. If a package export fails,
 * the buffer is reset and the returned atom is empty.
 */
package com.tf.show.filter.xml.rt;

import com.tf.base.TFLog;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.types.ContentType;
import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.Relationships;
import com.tf.common.openxml.types.ST_TargetMode;
import com.tf.common.util.algo.SparseArray;
import com.tf.drawing.IShape;
import com.tf.drawing.PictureStore;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLDefaults;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.PictureRelations;
import com.tf.show.common.image.ImageDataStore;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideLayoutType;
import com.tf.show.doc.table.style.factory.TableStyleList;
import com.tf.show.doc.text.MasterStyleContext;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextStyle;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.filter.SlideCommentWriter;
import com.tf.show.filter.xml.export.TableStyleExporter;
import com.tf.show.filter.xml.export.ShowXmlExport;
import com.tf.show.filter.xml.ex.relation.PartUris;
import com.tf.show.filter.xml.ex.relation.RelationshipSet;
import com.tf.show.filter.xml.pptximport.PartTypes;
import com.tf.show.util.RecordFactory;
import com.tf.show.util.MasterLookupUtil;
import com.tf.show.util.PlaceholderUtils;
import com.tf.show.util.ThemeUri;
import com.tf.io.xml.XmlSerializerFactory;
import com.tf.io.xml.XmlSerializerWrapper;
import com.seltatec.io.DocumentSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * <p>
 * Serializes show doc model into Open XML.
 */
public class RoundTripWriter implements SlideCommentWriter {

    /**
     * Builds a package that holds only the table styles: [Content_Types].xml with an override for
     * /tableStyles.xml, a root .rels whose rId1 targets tableStyles.xml, and the styles part
     * itself.
     */
    @Override
    public final MAtom exportPresentation(ShowDoc document) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // The order of entries is fixed, with content types first. The bytes are read only
            // after close(), because ZipOutputStream writes the archive's central directory when
            // it is closed.
            ZipOutputStream zos = new ZipOutputStream(baos);
            
            // [Content_Types].xml
            writeEntry(zos, "[Content_Types].xml", buildContentTypesXml(
                    PartTypes.CT_TABLE_STYLES, null));
            
            // _rels/.rels
            ArrayList<Relationship> relationships = new ArrayList<Relationship>();
            Relationship r = new Relationship("rId1",
                    PartTypes.REL_TABLE_STYLES, ThemeUri.parse("tableStyles.xml"), null);
            relationships.add(r);
            writeEntry(zos, "_rels/.rels", buildRelationshipsXml(relationships));

            // tableStyles.xml
            TableStyleList tableStyleList = document.getTableStyles();
            // The session is taken from the document's context and given to the exporter along
            // with the style list; the exporter returns the whole part as one byte array.
            DocumentSession session = DocumentContext.of(document).getSession();
            writeEntry(zos, "tableStyles.xml", new TableStyleExporter(session, tableStyleList).toXmlBytes());

            zos.close();
            baos.close();
        } catch (Exception e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
            // A partly written package is not a readable archive, so it is dropped.
            baos.reset();
        }

        // If writing failed, the buffer was emptied above; an empty atom is still returned.
        byte[] bytes = baos.toByteArray();
        // Each signed byte is widened to int unchanged, so the values stay within -128..127. For
        // example, the byte 0xFF is stored as -1, not 255. An empty buffer gives an empty array
        // and an atom of length 0.
        int[] intArray = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            intArray[i] = bytes[i];
        }
        MAtom atom = (MAtom) RecordFactory.createRecord(1064);
        atom.data = intArray;
        // The length is the element count of data, which equals the byte size of the zipped
        // package.
        atom.setLength(intArray.length);

        return atom;
    }

    /**
     * Packs the master's text styles into a package whose main part is
     * drs/slideMasters/slideMaster1.xml. When bullet pictures are used, it also adds drs/media
     * entries and a part .rels.
     */
    @Override
    public final MAtom exportMaster(Master master) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The content types must be known before the zip is opened, because [Content_Types].xml is
        // the first entry. This call sits outside the try block, so an exception from it is not
        // caught in this method.
        Set<ContentType> extraContentTypes = collectStyleTypes(master);
        try {
            ZipOutputStream zos = new ZipOutputStream(baos);
            
            // [Content_Types].xml
            writeEntry(zos, "[Content_Types].xml", buildContentTypesXml(
                    PartTypes.CT_SLIDE_MASTER, extraContentTypes));
            
            // _rels/.rels
            ArrayList<Relationship> relationships = new ArrayList<Relationship>();
            Relationship r = new Relationship("rId1", PartTypes.REL_SLIDE_MASTER,
                    ThemeUri.parse("drs/slideMasters/slideMaster1.xml"), null);
            relationships.add(r);
            writeEntry(zos, "_rels/.rels", buildRelationshipsXml(relationships));

            // drs/slideMasters/slideMaster1.xml
            RelationshipSet relationshipSet = null;
            // A relationship set, and with it a part .rels, is made only when at least one bullet
            // picture type was found. With none, null goes to the part writer and no media entries
            // are written.
            if (extraContentTypes.size() > 0) {
                URI slideUri = PartUris.xmlPartUri("drs/slideMasters",
                        "slideMaster1");
                relationshipSet = new RelationshipSet(slideUri);
            }
            // The set is handed to buildMasterXml before its relationships are read below. Any
            // relationship recorded while the part is written therefore shows up in the .rels.
            writeEntry(zos, "drs/slideMasters/slideMaster1.xml",
                    buildMasterXml(master, relationshipSet));

            // drs/slideMasters/_rels/slideMaster1.xml.rels
            if (relationshipSet != null) {
                ArrayList<Relationship> rList = new ArrayList<Relationship>();
                Relationships rels = relationshipSet.buildRelationships();
                Iterator<Relationship> iter = rels.getRelationships().iterator();
                while (iter.hasNext()) {
                    Relationship o = iter.next();
                    String rid = o.id;
                    ST_TargetMode tm = o.targetMode;
                    URI type = o.type;
                    URI target = o.target;

                    // Takes the file name after the last '/'. For example, a target ending in
                    // "media/image3.png" gives "image3.png". A target with no '/' is used whole,
                    // because lastIndexOf returns -1 and the substring starts at 0.
                    String mediaID = target.toString().substring(
                            target.toString().lastIndexOf("/") + 1);
                    // The target is rebuilt relative to the part's folder. This way
                    // drs/slideMasters/slideMaster1.xml points at drs/media/<name>, which is where
                    // the picture bytes are written on the next line.
                    URI mediaURI = ThemeUri.parse("../media/" + mediaID);
                    ShowDoc doc = master.doc;
                    // The number in the file name is turned into a picture table index against the
                    // export storage keys, as traced at getImageIndex. The bytes are then read
                    // from the picture table at that index.
                    int index = getImageIndex(doc, mediaID);

                    writeEntry(zos, "drs/media/" + mediaID, doc.getPictureTable().getPicture(index).binary.toBytes());

                    // The rebuilt relationship keeps the original id, type and target mode; only
                    // the target changes.
                    rList.add(new Relationship(rid, type, mediaURI, tm));
                }
                // The path of the .rels entry comes from the URI of the built relationships, not
                // from a literal here.
                writeEntry(zos, rels.uri.toString(), buildRelationshipsXml(rList));
            }

            zos.close();
            baos.close();
        } catch (Exception e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
            // A partly written package is not a readable archive, so it is dropped.
            baos.reset();
        }

        byte[] bytes = baos.toByteArray();
        int[] intArray = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            intArray[i] = bytes[i];
        }
        MAtom atom = (MAtom) RecordFactory.createRecord(1059);
        atom.data = intArray;
        atom.setLength(intArray.length);

        return atom;
    }

    /**
     * Writes a theme manager part that links to theme1.xml, which holds the theme resolved from
     * the master's theme key. It also writes one theme/media entry for each stored picture the
     * theme refers to.
     */
    @Override
    public final MAtom exportThemeManager(Master master) {

        ShowDoc document = master.doc;
        DrawingMLFormatContext theme = document.getTheme(master.resolveThemeKey());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Only a theme that is PictureRelations supplies image indices. Any other theme gives an
        // empty list, so no media entries and no theme1.xml.rels are written.
        ArrayList<Integer> pictureIndices = theme instanceof PictureRelations ? new ArrayList<Integer>(((PictureRelations) theme).getImageIndices()) : new ArrayList<Integer>();
        Set<ContentType> extraContentTypes = new HashSet<ContentType>();
        // Picture types are gathered from the export storage before the zip is opened, since the
        // content types come first. Indices with no stored picture are skipped, and the set keeps
        // each type once.
        for (Integer idx : pictureIndices) {
            TFPicture picture = document.getExportStorage().getPicture(idx);
            if (picture != null) {
                ContentType contentType = ShowXmlExport.imageContentType(picture.type);
                extraContentTypes.add(contentType);
            }
        }
        try {
            ZipOutputStream zos = new ZipOutputStream(baos);

            // [Content_Types].xml
            writeEntry(zos, "[Content_Types].xml", buildContentTypesXml(
                    PartTypes.CT_THEME, extraContentTypes));
            
            // _rels/.rels
            ArrayList<Relationship> relationships = new ArrayList<Relationship>();
            // The root .rels points at the manager part. The manager's own .rels, written further
            // down, points at theme1.xml by a path relative to theme/theme.
            Relationship r1 = new Relationship(
                    "rId1",
                    PartTypes.REL_THEME_MANAGER,
                    ThemeUri.parse("theme/theme/themeManager.xml"), null);
            relationships.add(r1);
            writeEntry(zos, "_rels/.rels", buildRelationshipsXml(relationships));

            // theme/theme/themeManager.xml
            writeEntry(zos, "theme/theme/themeManager.xml", buildThemeManagerXml());
            
            // theme/theme/theme1.xml
            writeEntry(zos, "theme/theme/theme1.xml", buildThemeXml(theme));

            // theme/theme/_rels/themeManager.xml.rels
            ArrayList<Relationship> relationships2 = new ArrayList<Relationship>();
            Relationship r2 = new Relationship(
                    "rId1",
                    PartTypes.REL_THEME,
                    ThemeUri.parse("theme1.xml"), null);
            relationships2.add(r2);
            writeEntry(zos, "theme/theme/_rels/themeManager.xml.rels", buildRelationshipsXml(relationships2));

            if (pictureIndices.size() > 0) {
                ArrayList<Relationship> r2s = new ArrayList<Relationship>();
                int index;
                int idx;
                PictureStore pictureStore = document.getExportStorage();
                // Relationship ids follow the position in the index list, not the picture index.
                // With indices [7, 2] the ids are rId1 and rId2, while the file names are built
                // from 7 and 2. A missing picture still uses up its position: if the first of
                // three is missing, the ids written are rId2 and rId3.
                for (idx = 0; idx < pictureIndices.size(); idx++) {
                    index = pictureIndices.get(idx);
                    TFPicture picture = pictureStore.getPicture(index);
                    if (picture != null) {
                        String sImageName = ShowXmlExport.imageFileName(index, picture.type);
                        
                        // theme/media/...
                        writeEntry(zos, "theme/media/" + sImageName, picture.binary.toBytes());
                        
                        // theme/theme/_rels/theme1.xml.rels
                        r2s.add(new Relationship(
                                "rId" + (idx + 1),
                                PartTypes.REL_IMAGE,
                                ThemeUri.parse("../media/" + sImageName), null));
                        
                    }
                }
                // This .rels is written whenever the index list is non-empty, even if no picture
                // was found, in which case its Relationships element is empty.
                writeEntry(zos, "theme/theme/_rels/theme1.xml.rels", buildRelationshipsXml(r2s));
            }

            zos.close();
            baos.close();
        } catch (Exception e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
            // A partly written package is not a readable archive, so it is dropped.
            baos.reset();
        }

        byte[] bytes = baos.toByteArray();
        int[] intArray = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            intArray[i] = bytes[i];
        }
        MAtom atom = (MAtom) RecordFactory.createRecord(1038);
        atom.data = intArray;
        atom.setLength(intArray.length);

        return atom;
    }

    /**
     * Follows the same steps as exportThemeManager, but the manager links to themeOverride1.xml
     * and no pictures or media are written. The root element of the theme part is chosen by
     * buildThemeXml from the theme's type, so it can still be a:theme.
     */
    @Override
    public final MAtom exportSlideTheme(Slide slide) {

        DrawingMLFormatContext theme = slide.doc.getTheme(slide.resolveThemeKey());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ZipOutputStream zos = new ZipOutputStream(baos);

            // [Content_Types].xml
            writeEntry(zos, "[Content_Types].xml", buildContentTypesXml(
                    PartTypes.CT_THEME_OVERRIDE, null));

            // _rels/.rels
            ArrayList<Relationship> relationships = new ArrayList<Relationship>();
            Relationship r1 = new Relationship(
                    "rId1",
                    PartTypes.REL_THEME_MANAGER,
                    ThemeUri.parse("theme/theme/themeManager.xml"), null);
            relationships.add(r1);
            writeEntry(zos, "_rels/.rels", buildRelationshipsXml(relationships));

            // theme/theme/themeManager.xml
            writeEntry(zos, "theme/theme/themeManager.xml", buildThemeManagerXml());

            // theme/theme/themeOverride1.xml
            writeEntry(zos, "theme/theme/themeOverride1.xml", buildThemeXml(theme));
            
            // theme/theme/_rels/themeManager.xml.rels
            ArrayList<Relationship> relationships2 = new ArrayList<Relationship>();
            Relationship r2 = new Relationship(
                    "rId1",
                    PartTypes.REL_THEME_OVERRIDE,
                    ThemeUri.parse("themeOverride1.xml"), null);
            relationships2.add(r2);

            writeEntry(zos, "theme/theme/_rels/themeManager.xml.rels", buildRelationshipsXml(relationships2));

            zos.close();
            baos.close();
        } catch (Exception e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
            // A partly written package is not a readable archive, so it is dropped.
            baos.reset();
        }

        byte[] bytes = baos.toByteArray();
        int[] intArray = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            intArray[i] = bytes[i];
        }
        // This is the same record type that exportThemeManager uses.
        MAtom atom = (MAtom) RecordFactory.createRecord(1038);
        atom.data = intArray;
        atom.setLength(intArray.length);

        return atom;
    }

    /**
     * Writes plain XML, not a zip. Masters and layouts get an a:clrMap holding their resolved
     * color map. Any other slide gets an a:clrMapOvr, which holds either the slide's own map as
     * overrideClrMapping or, when the slide has none, an empty masterClrMapping.
     */
    @Override
    public final MAtom exportSlideColorMap(Slide slide) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            XmlSerializerWrapper serializer = XmlSerializerFactory.create(baos);
            serializer.startUtf8Document();
            serializer.setPrefix("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
            // Masters and layouts are checked first, so a slide that is one of them never writes
            // an override element, even if it has its own color map.
            if (slide.isMaster() || slide.isLayout()) {
                serializer.startTagWithoutNamespace("a:clrMap");
                ShowXmlExport.writeColorMap(serializer, slide.resolveColorMap());
                serializer.endCurrentTag();
            } else {
                serializer.startTagWithoutNamespace("a:clrMapOvr");
                if (slide.getColorMap() != null) {
                    serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "overrideClrMapping");
                    ShowXmlExport.writeColorMap(serializer, slide.getColorMap());
                    serializer.endCurrentTag();
                } else {
                    serializer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "masterClrMapping");
                    serializer.endCurrentTag();
                }
                serializer.endCurrentTag();
            }
            serializer.endDocument();
            baos.close();
        } catch (Exception e) {
            // The buffer is not reset here. On failure, the atom holds whatever XML had been
            // written before the exception.
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
        }

        byte[] bytes = baos.toByteArray();
        int[] intArray = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            intArray[i] = bytes[i];
        }
        MAtom atom = (MAtom) RecordFactory.createRecord(1039);
        atom.data = intArray;
        atom.setLength(intArray.length);

        return atom;
    }

    /**
     * Mirrors exportMaster for drs/slideLayouts/slideLayout1.xml. Here the bullet picture types
     * come from the style contexts of the layout's title and body placeholders.
     */
    @Override
    public final MAtom exportLayout(Layout layout, int layoutID) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Set<ContentType> extraContentType = collectStyleTypes(layout);
        try {
            ZipOutputStream zos = new ZipOutputStream(baos);
            
            // [Content_Types].xml
            writeEntry(zos, "[Content_Types].xml", buildContentTypesXml(PartTypes.CT_SLIDE_LAYOUT, extraContentType));

            // _rels/.rels
            ArrayList<Relationship> relationships = new ArrayList<Relationship>();
            Relationship r = new Relationship("rId1", PartTypes.REL_SLIDE_LAYOUT, ThemeUri.parse("drs/slideLayouts/slideLayout1.xml"), null);
            relationships.add(r);
            writeEntry(zos, "_rels/.rels", buildRelationshipsXml(relationships));

            // drs/slideLayouts/slideLayout1.xml
            RelationshipSet relationshipSet = null;
            if (extraContentType.size() > 0) {
                URI slideUri = PartUris.xmlPartUri("drs/slideLayouts", "slideLayout1");
                relationshipSet = new RelationshipSet(slideUri);
            }
            // As in exportMaster, the part is written before the set's relationships are read, so
            // the .rels and media entries reflect what the part writer recorded.
            writeEntry(zos, "drs/slideLayouts/slideLayout1.xml", buildLayoutXml(layout, relationshipSet));

            // drs/slideLayouts/_rels/slideLayout1.xml.rels
            if (relationshipSet != null) {
                ArrayList<Relationship> rList = new ArrayList<Relationship>();
                Relationships rels = relationshipSet.buildRelationships();
                Iterator<Relationship> iter = rels.getRelationships().iterator();
                while (iter.hasNext()) {
                    Relationship o = iter.next();
                    String rid = o.id;
                    ST_TargetMode tm = o.targetMode;
                    URI type = o.type;
                    URI target = o.target;
                    String mediaID = target.toString().substring(
                            target.toString().lastIndexOf("/") + 1);
                    URI mediaURI = ThemeUri.parse("../media/" + mediaID);
                    ShowDoc doc = layout.doc;
                    int index = getImageIndex(doc, mediaID);

                    writeEntry(zos, "drs/media/" + mediaID, doc.getPictureTable().getPicture(index).binary.toBytes());

                    rList.add(new Relationship(rid, type, mediaURI, tm));
                }
                writeEntry(zos, rels.uri.toString(), buildRelationshipsXml(rList));
            }
           
            zos.close();
            baos.close();
        } catch (Exception e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
            // A partly written package is not a readable archive, so it is dropped.
            baos.reset();
        }

        byte[] bytes = baos.toByteArray();
        int[] intArray = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            intArray[i] = bytes[i];
        }
        MAtom atom = (MAtom) RecordFactory.createRecord(1054);
        // The layout id is multiplied by 0x10 and put in the header instance. For example,
        // layoutID 3 gives instance 0x30, which is 48.
        atom.getHeader().setInstance(layoutID * 0x10);
        atom.data = intArray;
        atom.setLength(intArray.length);

        return atom;
    }

    /**
     * <p>
     * Collects the content types of the bullet pictures used by the text
     * styles of a slide: the master's text styles, or the style contexts of
     * the title and body placeholders otherwise.
     *
     * @param slide The <code>Slide</code> to look for.
     * @return <code>Set</code> of <code>ContentType</code> found on the slide.
     */
    private static Set collectStyleTypes(Slide slide) {
        Set<ContentType> contentType = new HashSet<ContentType>();
        int k;
        // For a master, the styles are read by (1, 0), then (2, 0..8) and (6, 0..8).
        // getBulletImageIndex returns -1 when a style has no bullet picture.
        if (slide.isMaster()) {
            Master master = (Master) slide;
            TextStyle pstyle = master.getTextRange(1, 0);
            int pIndex = TextAttributes.getBulletImageIndex(pstyle);
            if (pIndex != -1) {
                TFPicture pPicture = slide.doc.getPictureTable().getPicture(pIndex);
                ContentType pContentType = ShowXmlExport.imageContentType(pPicture.type);
                contentType.add(pContentType);
            }

            for (int i = 0; i < 9; i++) {
                TextStyle cstyle = master.getTextRange(2, i);
                if (cstyle == null) {
                    continue;
                }
                int cIndex = TextAttributes.getBulletImageIndex(cstyle);
                if (cIndex != -1) {
                    TFPicture cPicture = slide.doc.getPictureTable().getPicture(cIndex);
                    ContentType cContentType = ShowXmlExport.imageContentType(cPicture.type);
                    contentType.add(cContentType);
                }
            }

            for (k = 0; k < 9; k++) {
                TextStyle tstyle = master.getTextRange(6, k);
                if (tstyle == null) {
                    continue;
                }
                int tIndex = TextAttributes.getBulletImageIndex(tstyle);
                if (tIndex != -1) {
                    TFPicture tPicture = slide.doc.getPictureTable().getPicture(tIndex);
                    ContentType tContentType = ShowXmlExport.imageContentType(tPicture.type);
                    contentType.add(tContentType);
                }
            }
        } else {
            // For any other slide, only title and body placeholder shapes are examined; all other
            // shapes add nothing.
            ShapeCollection sc = slide.getShapeCollection();
            for (int i = 0; i < sc.size(); i++) {
                IShape shape = sc.getShape(i);
                int oIndex;
                int count;
                if (PlaceholderUtils.isTitleShape(shape) || PlaceholderUtils.isBodyShape(shape)) {
                    MasterStyleContext msc = ShowTextUtils.getTextDocument(shape).styleContext;
                    // A shape without a style context has no styles to look at.
                    java.util.List<TextStyle> styles = msc == null ? new ArrayList<TextStyle>() : msc.getStyles();
                    count = styles.size();
                    for (k = 0; k < count; k++) {
                        TextStyle oStyle = styles.get(k);

                        if (oStyle == null) {
                            continue;
                        }
                        oIndex = TextAttributes.getBulletImageIndex(oStyle);
                        if (oIndex != -1) {
                            TFPicture oPicture = slide.doc.getPictureTable().getPicture(oIndex);
                            ContentType oContentType = ShowXmlExport.imageContentType(oPicture.type);
                            contentType.add(oContentType);
                        }
                    }
                }
            }
        }

        // The HashSet keeps each content type only once. An empty result makes the callers pass a
        // null relationship set and skip the part .rels.
        return contentType;
    }

    /**
     * Turns a media file name into a picture index. It takes the integer between "image" and the
     * first '.', then subtracts the largest export storage key and one. With keys {4, 10} and
     * "image12.png", the result is 12 - 10 - 1 = 1. With no keys the maximum stays 0, so the
     * result is 11. Text between those markers that is not an integer throws
     * NumberFormatException, which ends the calling export in its catch block.
     */
    private static int getImageIndex(ShowDoc doc, String sMediaID) {
        int i = 0, lastMediaID = 0;
        ImageDataStore imageDataStore = doc.getExportStorage();
        Iterator<Integer> keyIt = imageDataStore.keyIterator();
        while (keyIt.hasNext()) {
            i = keyIt.next();
            lastMediaID = i > lastMediaID ? i : lastMediaID;
        }
        return Integer.valueOf(sMediaID.substring(sMediaID.indexOf("image")
                + "image".length(), sMediaID.indexOf("."))) - lastMediaID - 1;
    }
    
    /**
     * <p>
     * Writes part binary into zip stream.
     *
     * @param zos Zip stream.
     * @param partPath Part path on document.
     * @param binary Part binary.
     * @throws IOException if the entry cannot be written.
     */
    private static void writeEntry(ZipOutputStream zos, String partPath,
            byte[] binary) throws IOException {
        // Each call writes one complete entry. ZipOutputStream rejects a name repeated within one
        // stream with a ZipException, which the export methods catch.
        zos.putNextEntry(new ZipEntry(partPath));
        zos.write(binary);
        zos.closeEntry();
    }

    /**
     * <p>
     * Returns the byte array of [Content_Types].xml serialized by ContentType
     * info.
     * 
     * @param contentType Content type of the main part.
     * @param extraContentType Additional default content types, may be null.
     * @return Part binary.
     */
    private static byte[] buildContentTypesXml(ContentType contentType, Set<ContentType> extraContentType) {
        // The main type is compared by reference with the PartTypes constants, so only those exact
        // instances add an Override element. For a theme or a theme override, an Override for the
        // manager part comes first.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            XmlSerializerWrapper serializer = XmlSerializerFactory.create(baos);

            serializer.startUtf8Document();
            serializer.startTagWithoutNamespace("Types");
            serializer.addAttribute("xmlns", "http://schemas.openxmlformats.org/package/2006/content-types");
            
            if (contentType == PartTypes.CT_SLIDE_MASTER) {
                serializer.startTagWithoutNamespace("Override");
                serializer.addAttribute("PartName", "/drs/slideMasters/slideMaster1.xml");
                serializer.addAttribute("ContentType", contentType.toString());
                serializer.endCurrentTag();
            } else if (contentType == PartTypes.CT_SLIDE_LAYOUT) {
                serializer.startTagWithoutNamespace("Override");
                serializer.addAttribute("PartName", "/drs/slideLayouts/slideLayout1.xml");
                serializer.addAttribute("ContentType", contentType.toString());
                serializer.endCurrentTag();            
            } else if (contentType == PartTypes.CT_THEME) {
                serializer.startTagWithoutNamespace("Override");
                serializer.addAttribute("PartName", "/theme/theme/themeManager.xml");
                serializer.addAttribute("ContentType", PartTypes.CT_THEME_MANAGER.toString());
                serializer.endCurrentTag();            

                serializer.startTagWithoutNamespace("Override");
                serializer.addAttribute("PartName", "/theme/theme/theme1.xml");
                serializer.addAttribute("ContentType", contentType.toString());
                serializer.endCurrentTag();            
            } else if (contentType == PartTypes.CT_THEME_OVERRIDE) {
                serializer.startTagWithoutNamespace("Override");
                serializer.addAttribute("PartName", "/theme/theme/themeManager.xml");
                serializer.addAttribute("ContentType", PartTypes.CT_THEME_MANAGER.toString());
                serializer.endCurrentTag();            

                serializer.startTagWithoutNamespace("Override");
                serializer.addAttribute("PartName", "/theme/theme/themeOverride1.xml");
                serializer.addAttribute("ContentType", contentType.toString());
                serializer.endCurrentTag();            
            } else if (contentType == PartTypes.CT_TABLE_STYLES) {
                serializer.startTagWithoutNamespace("Override");
                serializer.addAttribute("PartName", "/tableStyles.xml");
                serializer.addAttribute("ContentType", contentType.toString());
                serializer.endCurrentTag();
            } else if (contentType == PartTypes.CT_SHAPE_XML) {
                serializer.startTagWithoutNamespace("Override");
                serializer.addAttribute("PartName", "/drs/shapexml.xml");
                serializer.addAttribute("ContentType", contentType.toString());
                serializer.endCurrentTag();
            }

            // The rels and xml defaults are always written. Each extra type then adds one Default
            // element, keyed by its extension, in the set's iteration order.
            serializer.startTagWithoutNamespace("Default");
            serializer.addAttribute("Extension", "rels");
            serializer.addAttribute("ContentType", ContentType.RELATIONSHIPS.toString());
            serializer.endCurrentTag();
            
            serializer.startTagWithoutNamespace("Default");
            serializer.addAttribute("Extension", "xml");
            serializer.addAttribute("ContentType", "application/xml");
            serializer.endCurrentTag();
            
            // Null and an empty set both add nothing here.
            if (extraContentType != null) {
                for (ContentType c: extraContentType) {
                    serializer.startTagWithoutNamespace("Default");
                    serializer.addAttribute("Extension", c.extension);
                    serializer.addAttribute("ContentType", c.toString());
                    serializer.endCurrentTag();
                }
            }

            serializer.endCurrentTag();
            serializer.endDocument();
            baos.close();
        } catch (Exception e) {
            // On failure the error is logged, and the bytes written so far are still returned to
            // the caller.
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
        }
        return baos.toByteArray();
        
    }

    /**
     * Writes one Relationship element for each list item, in list order, with only the Id, Type
     * and Target attributes. An empty list gives an empty Relationships element.
     */
    private static byte[] buildRelationshipsXml(ArrayList<Relationship> relationshipList) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            XmlSerializerWrapper serializer = XmlSerializerFactory.create(baos);
            
            serializer.startUtf8Document();
            serializer.startTagWithoutNamespace("Relationships");
            serializer.addAttribute("xmlns", "http://schemas.openxmlformats.org/package/2006/relationships");
            
            for (Relationship relationship: relationshipList) {            
                serializer.startTagWithoutNamespace("Relationship");
                serializer.addAttribute("Id", relationship.id);
                serializer.addAttribute("Type", relationship.type.toString());
                serializer.addAttribute("Target", relationship.target.toString());
                serializer.endCurrentTag();
            } 

            serializer.endCurrentTag();
            serializer.endDocument();
            baos.close();
        } catch (Exception e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
        }
        return baos.toByteArray();
    }

    private static byte[] buildMasterXml(Master master, RelationshipSet rs) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            XmlSerializerWrapper serializer = XmlSerializerFactory.create(baos);
            serializer.startUtf8Document();
            // The document holds only what writeMasterTextStyles writes. The relationship set
            // passed in may be null when the master uses no bullet pictures.
            ShowXmlExport.writeMasterTextStyles(serializer, master, rs, true);
            serializer.endDocument();
            baos.close();
        } catch (Exception e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
        }
        return baos.toByteArray();
    }

    private static byte[] buildThemeManagerXml() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            XmlSerializerWrapper serializer = XmlSerializerFactory.create(baos);
            serializer.startUtf8Document();
            serializer.setPrefix("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
            // The manager is an empty element; its link to the theme part exists only in its
            // .rels.
            serializer.startTagWithoutNamespace("a:themeManager");
            serializer.endCurrentTag();
            serializer.endDocument();
            baos.close();
        } catch (Exception e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
        }
        return baos.toByteArray();
    }

    /**
     * The root element is chosen by type. A PictureRelations theme gets a:theme with a name,
     * followed by object defaults and extra color schemes. Any other theme gets a:themeOverride
     * with only the content that writeTheme writes.
     */
    private static byte[] buildThemeXml(DrawingMLFormatContext theme) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        String relationID = null;
        try {
            XmlSerializerWrapper serializer = XmlSerializerFactory.create(baos);
            serializer.startUtf8Document();
            serializer.setPrefix("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
            serializer.setPrefix("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            if (theme instanceof PictureRelations) {
                serializer.startTagWithoutNamespace("a:theme");
                
                // theme's name: mandatory
                relationID = ((PictureRelations) theme).getRelationId();
                // When the theme has no relation id, one is generated and stored back on the theme
                // object. Later exports of the same object then write the same name.
                if (relationID == null) {
                    relationID = MasterLookupUtil.generateName(new ShowDoc());
                    ((PictureRelations) theme).setRelationId(relationID);
                }
                serializer.addAttribute("name", relationID);
                
            } else {
                serializer.startTagWithoutNamespace("a:themeOverride");
            }
            
            ShowXmlExport.writeTheme(serializer, theme);
            if (theme instanceof PictureRelations) {
                ShowXmlExport.writeObjectDefaults(serializer);
                ShowXmlExport.writeExtraColorSchemes(serializer, (PictureRelations) theme);
            }
            serializer.endCurrentTag();
            
            serializer.endDocument();
            baos.close();
        } catch (Exception e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
        }
        return baos.toByteArray();
    }

    private static byte[] buildLayoutXml(Layout layout, RelationshipSet relationshipSet) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            XmlSerializerWrapper serializer = XmlSerializerFactory.create(baos);
            serializer.startUtf8Document();
            serializer.setPrefix("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
            serializer.setPrefix("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            serializer.setPrefix("p", "http://schemas.openxmlformats.org/presentationml/2006/main");
            serializer.startTagWithoutNamespace("p:sldLayout");
            
            // type: mandatory
            SlideLayoutType slideLayoutType = SlideLayoutType.fromValue(layout.layoutType.value);
            // A CUSTOM layout writes userDrawn="1" and no type attribute. Every other layout type
            // writes its value as the type.
            if (slideLayoutType == SlideLayoutType.CUSTOM) {
                serializer.addAttribute("userDrawn", "1");
            } else {
                serializer.addAttribute("type", slideLayoutType.value);  
            }
            
            if (!((Slide) layout).linkInfo.isShown()) {
                serializer.addAttribute("showMasterSp", "0");    // hide master shapes (default: 1)
            }
            
            // The common slide data is written before the color map, so inside p:sldLayout the
            // common data always comes first. Bullet picture relationships are recorded into the
            // set passed in, which may be null.
            ShowXmlExport.writeCommonSlideData(serializer, layout, null, relationshipSet, true);    

            ShowXmlExport.writeSlideColorMap(serializer, layout);
            
            serializer.endCurrentTag();
            serializer.endDocument();
            baos.close();
        } catch (Exception e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
        }
        return baos.toByteArray();
    }

}
