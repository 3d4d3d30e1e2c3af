/*
 * Builds the drawing records written for spreadsheet shapes, extending the base record builder
 * with anchor, group, OPT, SP and client records, and with handling for images that carry effects.
 * createBlipContainer must run before the per-shape builders for effects to have any result. It
 * scans every sheet's shapes, groups effected images by original image index and effect, appends
 * extra blips, and records their new blip positions in shapeID2EffectedImages. createOPT then
 * points those shapes at the new blips, and createBounds may re-anchor them to their image bounds.
 * The anchor builders share anchorBytes and m_offset: each resets the offset, allocates an exactly
 * sized array, fills it through the write overloads, and hands the array to its record.
 */
package com.tf.calc.filter;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.BoundsRect;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.cvcalc.filter.util.CVFilterUtility;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.DrawingContext;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.ObjectProperty;
import com.tf.drawing.OptionProperties;
import com.tf.drawing.util.BitUtils;
import com.tf.drawing.filter.DrawingRecordUtil;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.ex.ImageFilterHelp;
import com.tf.drawing.filter.record.MsofbtAnchor;
import com.tf.drawing.filter.record.MsofbtChildAnchor;
import com.tf.drawing.filter.record.MsofbtClientAnchor;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;
import com.tf.drawing.util.ShapeUtils;
import com.tf.drawing.util.EffectConverter;
import com.tf.drawing.util.ShapeTransforms;
import com.tf.common.imageutil.ImageOptions;
import com.tf.common.util.PathFactory;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.spreadsheet.filter.ShapeRecordBuilder;
import com.seltatec.io.RoBinary;
import com.seltatec.io.DocumentSession;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class CalcShapeConverter extends ShapeRecordBuilder {

    /** 
     * Work book associated with the shapes.
     */
    private CVDocument book;

    /**
     *  key=IShape value=EffectedImageProps.
     *  We should know the effected shapes.  
     */
    private Map shapeID2EffectedImages = new HashMap();

    /**
     * Set of EffectedImageProps.
     */
    private HashSet effectedImages = new HashSet();

    /**
     * Creates a new recordbuilder.
     * @param ds the document session.
     */
    public CalcShapeConverter(DocumentSession ds) {
        // Only forwards the session to the base builder; the effect map and set start empty and
        // are filled only by createBlipContainer.
        super(ds);
    }

    /**
     * Create an OPT record that indicates the optional properties of the shape.
     */
    @Override
    public MsofbtOPT createOPT(IShape docShape) {
        // The base OPT record is kept and only amended: sheet-bound controls and type 202 shapes
        // get extra properties, and shapes mapped to an effected image are redirected to the new
        // blip.
        MsofbtOPT record = super.createOPT(docShape);

        if (docShape.getShapeType() == 201) {
            // sheet-bound control shapes: set flag bits in the boolean property groups
            if ((docShape instanceof CVHostControlShape)
                    && (((CVHostControlShape) docShape).getDataSource() instanceof CVSheetDataSource)) {
                // A read of -1 is treated as 0, so setting bit 2 starts from an empty mask and not
                // from all ones; the next line sets bit 8 on the result, which no longer needs
                // that check.
                record.setProperty(0x007f, BitUtils.setBit((((int) record.getProperty(0x007f) == -1) ? 0 : (int) record
                        .getProperty(0x007f)), 2, true));
                record.setProperty(0x007f, BitUtils.setBit((int) record.getProperty(0x007f), 8, true));

                // The same -1-to-0 guard applies to the next two property words, setting bit 4
                // here and bit 3 below.
                record.setProperty(0x01bf, BitUtils.setBit((((int) record.getProperty(0x01bf) == -1) ? 0 : (int) record
                        .getProperty(0x01bf)), 4, true));

                record.setProperty(0x01ff, BitUtils.setBit((((int) record.getProperty(0x01ff) == -1) ? 0 : (int) record.getProperty(0x01ff)),
                        3, true));
            }
        } else if (docShape.getShapeType() == 202) {
            // Shapes of type 202 are given two fixed property values whatever the base record
            // held.
            record.setProperty(0x0080, 0x016c4ec8L);
            record.setProperty(0x008b, 0x00000002L);
        }

        // Non-null only for shapes that createBlipContainer found with an effect; newimageIndex is
        // the 1-based position it gave the added blip.
        EffectedImageProps props = (EffectedImageProps) this.shapeID2EffectedImages.get(docShape);
        if (props != null) {
            // When the blip has no parent image key (0 or less), the fill blip id is set;
            // otherwise the picture blip id is set. Rotation is then reset to 0 and the fill
            // colour is set to the default.
            if (docShape.getBlipFormat().getIntProperty(BlipFormat.RESOLVE_PARENT_KEY) <= 0) {
                // no parent
                OptionProperties.setFillBlipId(record, props.newimageIndex);
            } else {
                OptionProperties.setPictureBlipId(record, props.newimageIndex);
            }
            OptionProperties.setRotation(record, 0.0);
            OptionProperties.setFillColor(record, OptionProperties.DEFAULT_OPT_385);
        }
        return record;
    }

    /**
     * Builds a 16-byte child anchor for shapes inside a group and an 18-byte client anchor for
     * top-level shapes. m_offset is reset because both write overloads advance it through the
     * fresh anchorBytes array.
     */
    public MRecord createBounds(IShape docShape) {
        // offset from the begining of the anchor.
        m_offset = 0;
        MsofbtAnchor anchor;
        if (docShape.isChild()) {
            anchor = (MsofbtChildAnchor) DrawingRecordUtil.createRecord(0xf00f, getDocumentSession());

            Rectangle ca1 = (Rectangle) docShape.get(IShape.ANCHOR);
            if (ca1 == null) {
                // Without a stored anchor, the child bounds are resolved against the parent
                // group's bounds.
                ca1 = ((ChildBounds) docShape.getBounds()).toRectangle(getParentBounds(docShape));
            }

            // Corners are stored rather than size: x=10, y=20, width=100, height=50 is written as
            // 10, 20, 110, 70, each taking four bytes.
            int dx1 = ca1.x;
            int dy1 = ca1.y;
            int dx2 = dx1 + ca1.width;
            int dy2 = dy1 + ca1.height;

            anchorBytes = new byte[16];
            write(dx1);
            write(dy1);
            write(dx2);
            write(dy2);
            anchor.setLength(16);

        } else {
            anchor = (MsofbtClientAnchor) DrawingRecordUtil
                    .createRecord(0xf010, getDocumentSession());

            ShapeBounds rect = (com.tf.cvcalc.doc.ShapeBounds) docShape.get(IShape.ANCHOR);
            if (rect == null) {
                rect = docShape.getBounds();
            }

            // Placement defaults to 0 when the shape does not define it; it is narrowed to short
            // and becomes the first two anchor bytes.
            Integer anchorIntegerObj = (Integer) docShape.get(IShape.PLACEMENT);

            short anchorInteger = (short) ((docShape.isDefined(IShape.PLACEMENT)) ? anchorIntegerObj
                    .intValue() : 0);
            com.tf.cvcalc.doc.ShapeBounds anc = null;
            short dx1 = 0;
            short dy1 = 0;
            short col1 = 0;
            short row1 = 0; 
            short dx2 = 0;
            short dy2 = 0;
            short col2 = 0;
            short row2 = 0;

            // A rectangle not anchored to cells leaves every cell field at 0, so the written anchor is
            // all zeros apart from placement.
            if (rect instanceof com.tf.cvcalc.doc.ShapeBounds) {
                anc = (com.tf.cvcalc.doc.ShapeBounds) rect;
                // Only shapes mapped to an effected image are re-anchored to their image bounds.
                if (shapeID2EffectedImages.containsKey(docShape)) {
                    CVSheet sheet = (CVSheet) docShape.getContainer();
                    BlipFormat bliF = docShape.getBlipFormat();
                    if (bliF != null) {
                        RectangularBounds rect2 = (RectangularBounds) bliF
                                .getAdditionalProperty(IShape.IMAGE_BOUNDS);
                        // use the image bounds when they differ from the full shape
                        if (rect2 != null) {
                            // Bounds of exactly 0, 0, 21600, 21600 leave the shape anchor
                            // untouched; any other bounds replace it.
                            if (rect2.getX() != 0 || rect2.getY() != 0 || rect2.getWidth() != 21600
                                    || rect2.getHeight() != 21600) {

                                // Negative offsets are clamped to 0 before conversion, so the
                                // mapped anchor never starts left of or above the sheet origin.
                                if (rect2.getX() < 0) {
                                    rect2.setX(0);
                                }
                                if (rect2.getY() < 0) {
                                    rect2.setY(0);
                                }

                                // The image bounds are converted from twips to pixels and mapped
                                // back to a cell anchor on the shape's sheet.
                                int x = UnitConverter.twipsToPixels(rect2.getX());
                                int y = UnitConverter.twipsToPixels(rect2.getY());
                                int width = UnitConverter.twipsToPixels(rect2.getWidth());
                                int height = UnitConverter.twipsToPixels(rect2.getHeight());

                                anc = CVFilterUtility.sheetToModel(sheet, new Rectangle(x, y,
                                        +width, height));

                            }
                        }
                    }
                }

                // Each cell index and offset is narrowed to short, so values above 32767 wrap.
                BoundsRect brec = anc.anchor;
                col1 = (short) brec.startCol;
                dx1 = (short) brec.startColOffset;
                row1 = (short) brec.startRow; //row
                dy1 = (short) brec.startRowOffset;
                col2 = (short) brec.endCol;
                dx2 = (short) brec.endColOffset;
                row2 = (short) brec.endRow;
                dy2 = (short) brec.endRowOffset;
            }

            // Nine shorts fill 18 bytes in this order: placement, start column and offset, start
            // row and offset, end column and offset, end row and offset.
            anchorBytes = new byte[18];
            write(anchorInteger);
            write(col1);
            write(dx1);
            write(row1);
            write(dy1);
            write(col2);
            write(dx2);
            write(row2);
            write(dy2);
            anchor.setLength(18);
        }
        // The record takes this array itself; the next anchor builder allocates a new one, so this
        // record keeps its bytes.
        anchor.m_anchor = anchorBytes;
        return anchor;
    }

    /**
     * Writes the group's own bounds as four ints into a new 16-byte array, in the same corner form
     * as the child anchor; m_offset is reset because it is shared with createBounds.
     */
    public MsofbtSpgr createGroupBounds(GroupShape docShape) {
        // offset from the begining of the anchor.
        m_offset = 0;

        MsofbtSpgr anchor = (MsofbtSpgr) DrawingRecordUtil.createRecord(0xf009,
                getDocumentSession());

        Rectangle rect = getBounds(docShape);

        int dx1 = rect.x;
        int dy1 = rect.y;
        int dx2 = dx1 + rect.width;
        int dy2 = dy1 + rect.height;

        anchorBytes = new byte[16];
        write(dx1);
        write(dy1);
        write(dx2);
        write(dy2);
        anchor.setLength(16L);
        anchor.m_anchor = anchorBytes;

        return anchor;
    }

    /**
     * Writes the low byte first, e.g. 0x1234 becomes 0x34, 0x12. The caller must have sized
     * anchorBytes, because writing past its end throws ArrayIndexOutOfBoundsException.
     */
    public void write(short val) {

        anchorBytes[m_offset++] = (byte) (val);
        anchorBytes[m_offset++] = (byte) (val >> 8);
    }

    /**
     * Writes four bytes, least significant first: 110 (0x6E) becomes 0x6E, 0, 0, 0. Each call
     * advances m_offset by 4.
     */
    public void write(int val) {

        anchorBytes[m_offset++] = (byte) val;
        anchorBytes[m_offset++] = (byte) (val >> 8);
        anchorBytes[m_offset++] = (byte) (val >> 16);
        anchorBytes[m_offset++] = (byte) (val >> 24);
    }

    /**
     * Returns null for shapes without a client textbox, so callers must check for null; otherwise
     * it returns an empty record of type 0xf00d with length 0.
     */
    public MRecord createClientTextbox(IShape docShape) {

        MRecord clientTextbox;

        if (docShape.getClientTextbox() == null) {
            clientTextbox = null;
        } else {
            clientTextbox = DrawingRecordUtil.createRecord(0xf000 + 0x0d, getDocumentSession());
            clientTextbox.setLength(0L);
        }

        return clientTextbox;
    }

    /**
     * A client data record is always returned; its length is set to 0 only when the shape has no
     * client data.
     */
    public MRecord createClientData(IShape shape) {
        ObjectProperty extra = shape.getClientData();
        MRecord clientData = DrawingRecordUtil.createRecord(0xf011, getDocumentSession());
        if (extra == null) {
            // no additional client data
            clientData.setLength(0L);
        }
        return clientData;
    }
    
    @Override
    public int getShapeCount(DrawingContext dc) {
        return super.getShapeCount(dc);
    }

    /**
     * Marks OLE shapes by OR-ing 0x10 into the base record's persistent flags. Only a value equal
     * to Boolean.TRUE does this, so a missing or false flag leaves the flags as built.
     */
    @Override
    public MsofbtSp createSp(IShape docShape) {

        MsofbtSp sp = super.createSp(docShape);

        Object applyStyle = docShape.get(IShape.OLE_SHAPE);
        if (applyStyle != null && applyStyle.equals(Boolean.TRUE)) {
            sp.grfPersistent |= 0x10L;
        }
        return sp;
    }

    /**
     * Creates and returns the group shape record.
     */
    public MContainer createGroupHeader(GroupShape docShape, ShapeContext context,
            boolean supressANA) {
        // Children are added in a fixed order: group bounds, SP, OPT, anchor, then an empty client
        // data atom. createGroupBounds and createBounds each reset m_offset and allocate their own
        // array, so the two anchors do not share bytes.
        MContainer groupHeader = (MContainer) DrawingRecordUtil.createRecord(0xf004,
                getDocumentSession());

        groupHeader.addChild(createGroupBounds(docShape));

        MsofbtSp sp = (MsofbtSp) DrawingRecordUtil.createRecord(0xf00a, getDocumentSession());
        // The SP gets the group's shape ID and flags 0x201, plus 0x2 unless supressANA is set.
        sp.spid = docShape.getShapeID();
        sp.grfPersistent = 0x201L;
        if (!supressANA) {
            sp.grfPersistent |= 0x2L;
        }
        groupHeader.addChild(sp);

        //create the Opt record for Group
        MsofbtOPT groupOpt = (MsofbtOPT)DrawingRecordUtil.createRecord(0xf00b, getDocumentSession());
        groupOpt.getProperty(127);
        // Rotation is converted to fixed point and stored only when it is non-zero.
        long rot = ShapeUtils.floatToFixed(docShape.getRotation());
        if (rot != 0){
            groupOpt.setProperty(4, rot);
        }
        // fixed flag bits for the group
        groupOpt.setProperty(0x007f, 0x00040004L);
        groupHeader.addChild(groupOpt);

        groupHeader.addChild(createBounds(docShape));
        
        // An atom of type 0xf011 with length 0 closes the group header; writeSpContainer writes
        // this type as an atom.
        MAtom groupCD = new MAtom(new MHeader(0, 0, 0xf010 + 0x0001, 0L));
        groupHeader.addChild(groupCD);

        return groupHeader;
    }

    /**
     * Returns what mode does this builder run on.
     */
    public int getMode() {
        return 1;
    }

    @Override
    public MContainer createBlipContainer(DrawingContext context) {
        // Keeps the base container, stores the document in book, then scans every sheet's shapes;
        // shapes without a blip format are skipped.
        MContainer container = super.createBlipContainer(context);
        this.book = (CVDocument) context;
        for (int i = 0, size = book.getSheetCount(); i < size; i++) {
            CVSheet sheet = book.getSheet2(i);
            ShapeCollection shapes = sheet.getShapes();
            int sshapeCount = shapes.size();
            for (int j = 0; j < sshapeCount; j++) {
                IShape sshape = shapes.getShape(j);
                if (sshape.getBlipFormat() == null) {
                    continue;
                }
                ImageOptions options = EffectConverter.buildEffectOptions(sshape);
                
                // A shape counts as effected when grayscale or recolor is set, when brightness,
                // contrast or gamma is non-zero, or when a fore or back colour exists with an
                // alpha other than 255.
                boolean isEffected = options.grayscale || 
                    (options.brightness != 0 || options.contrast != 0 || options.gamma != 0 || ((options.foreColor != null) && (options.foreColor.getAlpha() != 255))|| ((options.backColor != null) && (options.backColor.getAlpha() != 255)));
                isEffected |= options.recolor;
                if (isEffected) {
                    // Shapes with the same original image and the same effect share one props
                    // object, whose reference count rises by one per shape.
                    EffectedImageProps props = createEffectedProps(sshape);
                    this.shapeID2EffectedImages.put(sshape, props);
                }
            }

        }

        // add a blip for each effected image
        int imageCount = container.getChildCount();
        // One blip is appended for each mapped shape whose image yields a binary, in map iteration
        // order. newimageIndex is the 1-based child count after the append: with 3 existing blips,
        // the first two added get 4 and 5. Shapes that share props each append a blip, and the
        // props keep the index of the last one.
        for (Iterator iter = this.shapeID2EffectedImages.keySet().iterator(); iter.hasNext();) {
            IShape s = (IShape) iter.next();
            EffectedImageProps props = (EffectedImageProps) this.shapeID2EffectedImages.get(s);
            RoBinary roBin = ImageFilterHelp.toBinary(s);
            if (roBin != null) {
                container.addChild(createBSE(roBin, 4, props.referenceCount));
                imageCount++;
                props.newimageIndex = imageCount;
            }
        }
        return container;
    }

    /**
     * Takes the original image index from the blip's parent key, falling back to the fill's image
     * index when that key is 0 or less, then reuses matching props found by a linear search of
     * effectedImages. For example, two shapes on image 3 with the same grayscale effect yield one
     * props with referenceCount 2, while a third shape with a different brightness gets new props
     * with count 1.
     */
    private EffectedImageProps createEffectedProps(IShape sshape) {
        int originalImgIdx = sshape.getBlipFormat().getIntProperty(BlipFormat.RESOLVE_PARENT_KEY);
        if (originalImgIdx <= 0) {
            originalImgIdx = sshape.getFillFormat().getIntProperty(FillFormat.IMAGE_INDEX);
        }
        ImageOptions options = EffectConverter.buildEffectOptions(sshape);
        for (Iterator iter = this.effectedImages.iterator(); iter.hasNext();) {
            EffectedImageProps props = (EffectedImageProps) iter.next();

            if (props.originalImageIndex == originalImgIdx) {
                if (options.isSameEffect(props.effectedPro)) {
                    props.referenceCount++;
                    return props;
                }
            }
        }
        EffectedImageProps prop = new EffectedImageProps(this);
        prop.originalImageIndex = originalImgIdx;
        prop.effectedPro = options;
        prop.referenceCount++;
        this.effectedImages.add(prop);
        return prop;
    }

    private Rectangle getRotatedBounds(IShape shape, Rectangle bounds, double angle) {
        AffineTransform af = ShapeTransforms.createRotationTransform(shape, bounds.getCenterX(),
                bounds.getCenterY());
        java.awt.geom.GeneralPath gp = PathFactory.createPath((java.awt.Shape) bounds);
        gp.transform(af);
        Rectangle b = gp.getBounds();
        bounds.setBounds(b);
        PathFactory.releasePath(gp);
        return bounds;
    }

}
