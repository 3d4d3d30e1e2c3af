/*
 * Builds record objects for a binary presentation format from numeric record ids, converts record
 * ids and colours between packed and unpacked encodings, and resolves text details such as picture
 * indexes and language codes. createRecord picks a record class and a default length for an id.
 * packRecordId and unpackRecordId are a matching pair of bit transforms, and unpackRecordId also
 * finishes toEncodedColor. The colour, picture and language helpers take a TextRangeAccessor and
 * walk from it to a Master, Slide or ShowDoc, either through getDrawingContext or through an
 * owning slide, to reach the document data they need. All members are static and none keeps state.
 */
package com.tf.show.filter.binary.util;

import com.tf.common.i18n.LocaleMapper;
import com.tf.common.i18n.LocaleUtil;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.record.MsofbtArcRule;
import com.tf.drawing.filter.record.MsofbtBSE;
import com.tf.drawing.filter.record.MsofbtChildAnchor;
import com.tf.drawing.filter.record.MsofbtClientAnchor;
import com.tf.drawing.filter.record.MsofbtConnectorRule;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtDgg;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ContextLookup;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.TextRangeAccessor;
import com.tf.show.doc.binaryrecord.AnimationInfoAtom;
import com.tf.show.doc.binaryrecord.BinaryTagData;
import com.tf.show.doc.binaryrecord.CString;
import com.tf.show.doc.binaryrecord.DateTimeMCAtom;
import com.tf.show.doc.binaryrecord.ExBulletInfoAtom;
import com.tf.show.doc.binaryrecord.ExObjRefAtom;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.binaryrecord.FontEntityAtom;
import com.tf.show.doc.binaryrecord.HeadersFootersAtom;
import com.tf.show.doc.binaryrecord.InteractiveInfoAtom;
import com.tf.show.doc.binaryrecord.OEExInfoAtom;
import com.tf.show.doc.binaryrecord.ProgBinaryTag;
import com.tf.show.doc.binaryrecord.RTFDateTimeMCAtom;
import com.tf.show.doc.binaryrecord.SSDocInfoAtom;
import com.tf.show.doc.binaryrecord.SSlideInfoAtom;
import com.tf.show.doc.text.AttributeMap;
import com.tf.show.doc.text.CharacterAttributes;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextLanguage;
import com.tf.show.doc.text.FontNameUtil;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.filter.binary.animation.BinaryField;
import com.tf.show.filter.binary.animation.BinaryRecordType;
import com.tf.show.filter.binary.record.BaseTextPropAtom;
import com.tf.show.filter.binary.record.ColorSchemeAtom;
import com.tf.show.filter.binary.record.CommentAtom;
import com.tf.show.filter.binary.record.CommentIndexAtom;
import com.tf.show.filter.binary.record.CurrentUserAtom;
import com.tf.show.filter.binary.record.Document;
import com.tf.show.filter.binary.record.DocumentAtom;
import com.tf.show.filter.binary.record.ExHyperlinkAtom;
import com.tf.show.filter.binary.record.ExHyperlinkFlags;
import com.tf.show.filter.binary.record.ExMediaAtom;
import com.tf.show.filter.binary.record.ExObjList;
import com.tf.show.filter.binary.record.ExObjListAtom;
import com.tf.show.filter.binary.record.ExWavAudioEmbeddedAtom;
import com.tf.show.filter.binary.record.FooterMCAtom;
import com.tf.show.filter.binary.record.GenericDateMCAtom;
import com.tf.show.filter.binary.record.GuideAtom;
import com.tf.show.filter.binary.record.HeaderMCAtom;
import com.tf.show.filter.binary.record.ImageBulletDataAtom;
import com.tf.show.filter.binary.record.MainMaster;
import com.tf.show.filter.binary.record.MsofbtClientData;
import com.tf.show.filter.binary.record.MsofbtClientTextbox;
import com.tf.show.filter.binary.record.NamedShowSlides;
import com.tf.show.filter.binary.record.NotesAtom;
import com.tf.show.filter.binary.record.OEPlaceholderAtom;
import com.tf.show.filter.binary.record.OutlineTextRefAtom;
import com.tf.show.filter.binary.record.PersistPtrIncrementalBlock;
import com.tf.show.filter.binary.record.SSlideLayoutAtom;
import com.tf.show.filter.binary.record.SlideAtom;
import com.tf.show.filter.binary.record.SlideListWithText;
import com.tf.show.filter.binary.record.SlideNumberMCAtom;
import com.tf.show.filter.binary.record.SlidePersistAtom;
import com.tf.show.filter.binary.record.SlideViewInfoAtom;
import com.tf.show.filter.binary.record.SoundCollAtom;
import com.tf.show.filter.binary.record.SoundData;
import com.tf.show.filter.binary.record.StyleTextPropAtom;
import com.tf.show.filter.binary.record.TextBytesAtom;
import com.tf.show.filter.binary.record.TextCharsAtom;
import com.tf.show.filter.binary.record.TextHeaderAtom;
import com.tf.show.filter.binary.record.TxInteractiveInfoAtom;
import com.tf.show.filter.binary.record.UserEditAtom;
import com.tf.show.filter.binary.record.ViewInfoAtom;
import com.tf.show.filter.binary.record.anim.BRHashCodeAtom;

import java.awt.Color;
import java.util.Locale;

/**
 * A utility class for ppt records.
 */
public final class ShowRecordUtils {
    
    /**
     * Maps a record id to a new record whose header comes from RecordFactory, choosing the
     * concrete class by id. For fixed-size atoms it presets the byte length, so a freshly created
     * record already reports its size; for example, id 1001 gives a DocumentAtom of 40 bytes.
     * Every branch constructs a new object, so any id yields a record, with unlisted ids falling
     * back to a generic container or atom.
     */
    public static final MRecord createRecord(int id) {
        MHeader header = com.tf.show.util.RecordFactory.createHeader(id);
        
        MRecord r;
        // Ids at or above 0xf000 use the Msofbt record classes and ids below it use the second
        // switch, so the same fallback logic is repeated in both branches.
        if (id >= 0xf000) {
            switch (id) {
                case 0xf006: r = new MsofbtDgg(header); break;
                case 0xf007: 
                    r = new MsofbtBSE(header); 
                    // The version is set on the header after construction, so it overrides
                    // whatever version createHeader produced for this id.
                    r.getHeader().setVersion(2);
                    break;
                case 0xf008: r = new MsofbtDg(header); r.setLength(8L); break;
                case 0xf009: 
                    r = new MsofbtSpgr(header); 
                    // Version and instance are set together here, unlike 0xf007, which only
                    // changes the version.
                    r.setVersionAndInstance(1, 0);
                    r.setLength(16L);
                    break;
                case 0xf00a: r = new MsofbtSp(header); r.setLength(8L); break;
                case 0xf00d: r = new MsofbtClientTextbox(header); break;
                case 0xf00f: r = new MsofbtChildAnchor(header); r.setLength(16L); break;
                case 0xf010: r = new MsofbtClientAnchor(header); r.setLength(8L); break;
                case 0xf011: r = new MsofbtClientData(header); break;
                case 0xf012: r = new MsofbtConnectorRule(header); r.setLength(24L); break;
                case 0xf014: r = new MsofbtArcRule(header); r.setLength(8L); break;
                default:
                    // An unknown id in this range becomes an MContainer only when the header flags
                    // a container; otherwise it becomes a plain MAtom with no length set here.
                    if (header.isContainer()) {
                        r = new MContainer(header);
                    } else {
                        r = new MAtom(header);
                    }
            }
        } else {
            switch (id) {
                case 1000: r = new Document(header); break;
                case 1001: r = new DocumentAtom(header); r.setLength(40L); break;
                // Several ids, such as this one, 2020 and 4055, map straight to a generic MAtom or
                // MContainer and skip the isContainer test used by the default branch.
                case 1002: r = new MAtom(header); break;
                case 1007: r = new SlideAtom(header); r.setLength(24L); break;
                case 1009: r = new NotesAtom(header); break;
                case 1011: r = new SlidePersistAtom(header); break;
                case 1015: r = new SSlideLayoutAtom(header); break;
                case 1016: r = new MainMaster(header); break;
                case 1017: r = new SSlideInfoAtom(header); break;
                case 1019: r = new GuideAtom(header); break;
                case 1021: r = new ViewInfoAtom(header); break;
                case 1022: r = new SlideViewInfoAtom(header); break;
                case 1025: 
                    r = new SSDocInfoAtom(header); 
                    // SSDocInfoAtom is the only record below 0xf000 that also gets its header
                    // version set, here to 1, along with a preset length of 80 bytes.
                    r.getHeader().setVersion(1);
                    r.setLength(80L);
                    break;
                case 1033: r = new ExObjList(header); break;
                case 1034: r = new ExObjListAtom(header); r.setLength(4L); break;
                case 1042: r = new NamedShowSlides(header); break;
                case 2005: r = new FontCollection(header); break;
                case 2020: r = new MContainer(header); break;
                case 2021: r = new SoundCollAtom(header); r.setLength(4L); break;
                case 2022: r = new MContainer(header); break;
                case 2023: r = new SoundData(header); break;
                case 2032: r = new ColorSchemeAtom(header); r.setLength(32L); break;
                case 2041: r = new ImageBulletDataAtom(header); break;
                case 3009: r = new ExObjRefAtom(header); r.setLength(4L); break;
                case 3011: r = new OEPlaceholderAtom(header); break;
                // This is a generic atom that, unlike the other plain MAtom cases, is given a
                // fixed length of one byte.
                case 3035: r = new MAtom(header); r.setLength(1L); break;
                case 3998: r = new OutlineTextRefAtom(header); r.setLength(4L); break;
                case 3999: r = new TextHeaderAtom(header); r.setLength(4L); break;
                case 4000: r = new TextCharsAtom(header); break;
                case 4001: r = new StyleTextPropAtom(header); break;
                case 4002: r = new BaseTextPropAtom(header); break;
                case 4003: r = new MAtom(header); break;
                case 4008: r = new TextBytesAtom(header); break;
                case 4012: r = new ExBulletInfoAtom(header); break;
                case 4013: r = new MAtom(header); break;
                case 4015: r = new OEExInfoAtom(header); break;
                case 4023: r = new FontEntityAtom(header); r.setLength(68L); break;
                case 4026: r = new CString(header); break;
                case 4051: r = new ExHyperlinkAtom(header); r.setLength(4L); break;
                case 4055: r = new MContainer(header); break;
                case 4056: r = new SlideNumberMCAtom(header); r.setLength(4L); break;
                case 4057: r = new MContainer(header); break;
                case 4058: r = new HeadersFootersAtom(header); r.setLength(4L); break;
                case 4063: r = new TxInteractiveInfoAtom(header); r.setLength(8L); break;
                case 4080: r = new SlideListWithText(header); break;
                case 4081: r = new AnimationInfoAtom(header); r.setLength(28L); break;
                case 4083: r = new InteractiveInfoAtom(header); r.setLength(16L); break;
                case 4085: r = new UserEditAtom(header); break;
                case 4086: r = new CurrentUserAtom(header); break;
                case 4087: r = new DateTimeMCAtom(header); r.setLength(8L); break;
                case 4088: r = new GenericDateMCAtom(header); r.setLength(4L); break;
                case 4089: r = new HeaderMCAtom(header); r.setLength(4L); break;
                case 4090: r = new FooterMCAtom(header); r.setLength(4L); break;
                case 4100: r = new ExMediaAtom(header); r.setLength(8L); break;
                case 4101: r = new MContainer(header); break;
                case 4103: r = new MContainer(header); break;
                case 4109: r = new MContainer(header); break;
                case 4115: r = new ExWavAudioEmbeddedAtom(header); r.setLength(8L); break;
                case 4117: r = new RTFDateTimeMCAtom(header); r.setLength(132L); break;
                case 4120: r = new ExHyperlinkFlags(header); r.setLength(4L); break;
                case 5000: r = new MContainer(header); break;
                case 5002: r = new ProgBinaryTag(header); break;
                case 5003: r = new BinaryTagData(header); break;
                case 6002: r = new PersistPtrIncrementalBlock(header); break;
                case 12000: r = new MContainer(header); break;
                case 12001: r = new CommentAtom(header); r.setLength(28L); break;
                case 12004: r = new MContainer(header); break;
                case 12005: r = new CommentIndexAtom(header); r.setLength(8L); break;
                default:
                    // This is the same fallback as the upper range: the header alone decides
                    // between a container and an atom.
                    if (header.isContainer()) {
                        r = new MContainer(header);
                    } else {
                        r = new MAtom(header);
                    }
            }
        }
        
        return r;
    }
    
    /**
     * Packs the specified Id. An id whose hi-byte is 0xFE keeps only its low 24 bits.
     */
    public static final long packRecordId(long recordId) {
        // For example, 0xFE123456 has hi-byte 0xFE and packs to 0x00123456. By contrast,
        // 0x05ABCDEF has hi-byte 0x05 and packs to 0x08000005, keeping only that byte and dropping
        // the low 24 bits. Because & binds before |, the flag 0x08000000 is ORed with the already
        // masked byte.
        return ((recordId >> 24) & 0xFF) == 0xFE ? 0x00FFFFFF & recordId : 0x08000000 | (recordId >> 24) & 0xFF;
    }
    
    /**
     * Unpacks the specified Id. See the packRecordId method.
     */
    public static final long unpackRecordId(long recordId) {
        // The 0x08000000 bit marks a packed single-byte id, so 0x08000005 unpacks to 0x05000000.
        // Without that bit the value is ORed with 0xFFFFFFFFFE000000L, so 0x00123456 becomes
        // 0xFFFFFFFFFE123456, setting the 0xFE hi-byte and every bit above the low 32.
        return (recordId & 0x8000000) == 0x8000000 ? (recordId & 0xFF) << 24 : 0xFFFFFFFFFE000000L | recordId;
    }
    
    /*
     * Convert the MSOColor to Encoded color according to referred shape. 
     */
    public static long toEncodedColor(MSOColor color, TextRangeAccessor shape) {
        // The context can be null, for instance when a styled document has no owner; in that case
        // the colour is never resolved to RGB.
        ShapeContext drawingContext = getDrawingContext(shape);
        // This starts from the colour's own encoding, which is returned after unpacking unless the
        // RGB path below replaces it.
        int temp = color.getEncoded();
        boolean rgb = false;
        // scheme colors from the ninth entry on are converted to rgb
        if (color.type == 8) {
            // A null from fromValue is tolerated and simply leaves rgb false.
            ColorSchemeKey scheme = ColorSchemeKey.fromValue(color.value);
         
            if ((scheme != null && scheme.ordinal() >= 8)) {
                rgb = true;
            }
        }
        // DrawingMLMSOColor에 alpha 보다 많은 정보(색상변환 정보)가 있으면 rgb 로 변환하도록 한다.
        if (!rgb && color instanceof DrawingMLMSOColor
                && ((DrawingMLMSOColor)color).colorOperation.operations.size() > 0) {
            rgb = true;
        }
        
        // Both conditions are required: a colour flagged for RGB keeps its original encoding when
        // no shape context is available to resolve it against.
        if (rgb && drawingContext != null) {
            // The colour is resolved with full alpha 0xFF and re-encoded through a plain MSOColor
            // built from the AWT colour, so the result depends only on the resolved RGB value.
            Color awtColor = color.getColor(drawingContext, 0xFF);
            temp = new MSOColor(awtColor).getEncoded();
        }
        // The int encoding widens to a long, sign-extending if it is negative, before
        // unpackRecordId applies its bit test.
        return unpackRecordId(temp);
    }
    
    /*
     * Convert the MSOColor to RGB color according to referred shape. 
     */
    public static int toRgbInShape(MSOColor color, IShape shape) {
        // Unlike toEncodedColor, this always resolves to RGB against the shape itself with full
        // alpha and returns the encoding without unpacking it.
        Color awtColor = color.getShapeColor(shape, 0xFF);
        return new MSOColor(awtColor).getEncoded();
    }
    
    /**
     * @return the ShapeContext of specified TextRangeAccessor.
     */
    private static ShapeContext getDrawingContext(TextRangeAccessor shape) {
        // This returns null for any accessor that is not one of the three handled kinds.
        ShapeContext drawingContext = null;
        
        // A Master is itself a ShapeContext and is returned as it is.
        if (shape instanceof Master) {
            drawingContext = (Master)shape;
        } else if (shape instanceof DefaultStyledDocument) {
            IShape owner = ((DefaultStyledDocument)shape).owner;
            // Only an owner whose container is a ShapeContext yields a context; a missing owner or
            // another container type gives null.
            drawingContext = owner != null && owner.getContainer() instanceof ShapeContext ? (ShapeContext) owner.getContainer() : null;
        } else if (shape instanceof ShowDoc) {
            // A whole document falls back to its first master as the colour context.
            drawingContext = ((ShowDoc)shape).getFirstMaster();
        }
        return drawingContext;
    }
    
    /**
     * Finds the index of the common picture.
     */
    public static int findPictureIndex(int oldidx, String picName, TextRangeAccessor shape) {
        // The incoming index is the default and is returned untouched unless ContextLookup has an
        // entry for it and a drawing context is found.
        int idx = oldidx;
        
        if (ContextLookup.contains(oldidx)) {
            ContextLookup context = ContextLookup.get(oldidx);
            // The drawing context is used as a Slide here because its doc field supplies the font
            // table.
            Slide currentSlide = (Slide)getDrawingContext(shape);
            if (currentSlide != null) {
                ShowDoc doc = currentSlide.doc;
                // The picture name is passed to FontNameUtil both as the name and as its fallback,
                // and the resolved name is then looked up in the document's font list.
                String value = FontNameUtil.resolveName(doc, currentSlide, context, picName, picName);
                idx = doc.findFontIndex(value);
                // A -1 from findFontIndex means the name is not in the list, so it is appended and
                // the index returned by addFont is used instead.
                if (idx == -1) {
                    idx = doc.addFont(value);
                }
            }
        }
        return idx;
    }
    
    /**
     * Returns a language code for text, preferring the language id stored in the attributes.
     * Otherwise it derives one from the owning document's default language style and the text
     * direction.
     */
    public static String getTextLanguage(AttributeMap atts, TextRangeAccessor shape, boolean isLeftToRight) {
        int result = TextAttributes.getLanguageId(atts);
        
        // A -1 means the attributes carry no language id, and only then is a document searched
        // for.
        if (result == -1) {
            ShowDoc doc = null;
            if (shape instanceof ShowDoc) {
                doc = (ShowDoc)shape;
            } else if (shape instanceof Master) {
                doc = ((Master)shape).doc;
            } else if (shape instanceof DefaultStyledDocument) {
                // A styled document reaches its ShowDoc through the slide that owns its shape;
                // with no owning slide, the id stays -1.
                Slide slide = com.tf.show.util.BoundsUtil.getOwningSlide(((DefaultStyledDocument)shape).owner);
                doc = slide != null ? slide.doc : null;

            }
            if (doc != null) {
                CharacterAttributes dAtts = doc.getDefaultLanguageStyle();
                Locale locale = LocaleMapper.getLocale(TextAttributes.getLanguageId(dAtts));
                // When the default locale is unmapped or not East Asian, left-to-right text takes
                // the alternate id and right-to-left text takes the main id. For example, LTR text
                // gets getAltLanguageId(dAtts).
                if (locale == null || !LocaleUtil.isEastAsian(locale)) {
                    result = isLeftToRight ? TextAttributes.getAltLanguageId(dAtts) : TextAttributes.getLanguageId(dAtts);
                } else {
                    // East Asian defaults reverse that choice: left-to-right text takes the main
                    // language id and right-to-left text takes the alternate one.
                    result = !isLeftToRight ? TextAttributes.getAltLanguageId(dAtts) : TextAttributes.getLanguageId(dAtts);
                }
            }
        }
        // The id is converted to a code by TextLanguage and can still be -1 here when no document
        // was reached.
        return TextLanguage.getLanguageCode(result);
    }
    
    public static BRHashCodeAtom createHashCodeAtom() {
        // The record comes from the HASH_CODE record type's factory and is cast to BRHashCodeAtom;
        // its value is then set to a signed int field holding 0.
        BRHashCodeAtom hashcode = (BRHashCodeAtom)BinaryRecordType.HASH_CODE.createRecord(4);
        hashcode.value = BinaryField.SInt.of(0);
        return hashcode;
    }
}
