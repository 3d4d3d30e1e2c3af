/*
 * Builds the binary drawing records for shapes, groups and the picture store. createShape and
 * createGroupShape assemble one container per shape. convertOpt and convertProperties fill the
 * option record from the shape's own defined properties, through one helper per format. Most
 * helpers follow one pattern: a property is touched only when the format defines it, and a value
 * equal to its default is removed instead of written, unless the record asks for explicit values.
 * Complex properties pair their complex data with a flagged property that holds the data's byte
 * size. Subclasses supply the bounds, client data, text box and group bounds records, and getMode
 * decides in createBSE whether a blip is embedded in its store entry.
 */
package com.tf.drawing.filter.ex;

import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.util.algo.SparseArray;
import com.tf.drawing.AdjustHandle;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.DrawingContext;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Formula;
import com.tf.drawing.GeoTextFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OptionAccessor;
import com.tf.drawing.OptionProperties;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.PictureStore;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.Scene3DFormat;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.ShapeGuide;
import com.tf.drawing.Shape3DFormat;
import com.tf.drawing.ShapePath;
import com.tf.drawing.ShapeTemplates;
import com.tf.drawing.TextBodyProperties;
import com.tf.drawing.TextFormat;
import com.tf.drawing.filter.DrawingRecordUtil;
import com.tf.drawing.filter.ElementList;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.MsoBytesArray;
import com.tf.drawing.filter.MsoIntegerArray;
import com.tf.drawing.filter.MsoPointArray;
import com.tf.drawing.filter.record.MsofbtBSE;
import com.tf.drawing.filter.record.MsofbtBlip;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSpgr;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.gradientmodel.GradientStopComparator;
import com.tf.drawing.gradientmodel.GradientUtil;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.DrawingMLPathParser;
import com.tf.drawing.util.PathUtil;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.util.ShapeUtils;
import com.tf.drawing.util.UnitConverter;
import com.tf.drawing.vml.PathSegment;
import com.tf.drawing.vml.SegmentSource;
import com.tf.drawing.vml.VmlPath;
import com.tf.drawing.vml.util.VmlGeometryEncoder;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Point;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Abstract base for the shape writers. Subclasses supply the bounds, client data, client text box
 * and group bounds records and the shape count, while this class fills the shape, option and
 * picture store records. Instance methods create records through DrawingRecordUtil.createRecord
 * with the held session. The static converters work on a passed option record, and where they need
 * a session they take it from that record.
 */
public abstract class EscherShapeWriter implements OptionAccessor {
    
    /**
     * Mode values reported by getMode. In this class only PPT is tested, in createBSE, where it
     * keeps the blip out of the store entry and holds the entry length at the 36 byte header.
     */
    public static final int 
        DOC = 0,
        XLS = 1,
        PPT = 2;
    
    /**
     * Public and not final, so it can be replaced after construction. Instance methods read it on
     * each call, so records created after a change belong to the new session.
     */
    public DocumentSession session;

    public EscherShapeWriter(DocumentSession session) {
        this.session = session;
    }
    
    public final DocumentSession getDocumentSession() {
        return this.session;
    }
    
    /**
     * Builds the container for one shape that is not a group. All six parts are created before any
     * is added, so createSp, createOPT, createExOPT and the three abstract factories run for every
     * shape, even when a part is then dropped, such as the text box of a word art shape. The shape
     * record, option record and bounds are added without a null check; only the other three may be
     * absent.
     */
    public MContainer createShape(IShape shape) {

        // The same container type is created in createGroupHeader, so a group header and a plain
        // shape share a container type and differ only in their children.
        MContainer container = (MContainer) DrawingRecordUtil.createRecord(61444, this.session);

        MsofbtSp sp = createSp(shape);
        MsofbtOPT opt = createOPT(shape);
        MsofbtExOPT extOpt = createExOPT(shape);
        MRecord bounds = createBounds(shape);
        MRecord clientData = createClientData(shape);
        MRecord clientTextbox = createClientTextbox(shape);

        // Children are added in a fixed order: shape, options, extended options if present,
        // bounds, client data, then text box.
        container.addChild(sp);
        container.addChild(opt);
        if (extOpt != null) {
            container.addChild(extOpt);
        }
        container.addChild(bounds);
        if (clientData != null) {
            container.addChild(clientData);
        }
        if (clientTextbox != null) {
        	// Word art shapes never get their client text box record, even when one was created.
        	if(!shape.getTextFormat().getBooleanProperty(TextFormat.IS_WORD_ART)) {
        		container.addChild(clientTextbox);
        	}
        }

        return container;
    }

    /**
     * Builds a group container recursively, depth first: the header first, then one child
     * container per member in collection order. Nested groups recurse and other shapes go through
     * createShape. Only the outermost call can pass isTopMost as true; recursive calls pass false,
     * so every nested group header gets the child bit. The context is passed down unchanged and,
     * in this class, reaches createGroupHeader, which does not read it.
     */
    public MContainer createGroupShape(GroupShape group, ShapeContext context, boolean isTopMost) {
        
        MContainer container = (MContainer) DrawingRecordUtil.createRecord(61443, this.session);
        container.addChild(createGroupHeader(group, context, isTopMost));
        
        ShapeCollection children = group.getChildren();
        // The size is read once, so the children are assumed not to change while the containers
        // are built.
        for(int i=0,size=children.size(); i<size; i++) {
            IShape child = children.getShape(i);
            MContainer childContainer;
            // A group inside a group becomes its own nested container rather than being flattened,
            // so the record tree mirrors the shape tree.
            if (child instanceof GroupShape) {
                childContainer = createGroupShape((GroupShape) child, context, false);
            } else {
                childContainer = createShape(child);
            }
            container.addChild(childContainer);
        }
        return container;
    }

    /**
     * Ignores the shape context and writes the effect shape through createShape like a plain
     * shape; subclasses can override it to use the context.
     */
    public MContainer createEffecedShape(IShape effect, ShapeContext shapeContext) {
    	return createShape(effect);
    }
    
    /**
     * Builds the header container of a group: group bounds first, then a shape record, then the
     * bounds from createBounds, so the order differs from createShape, where the shape record
     * leads. No option record is written for the group header, so rotation, fill and line settings
     * of the group itself are not carried in it.
     */
    public MContainer createGroupHeader(GroupShape group, ShapeContext context, boolean isTopMost) {
        MsofbtSp sp;

        MContainer container = (MContainer) DrawingRecordUtil.createRecord(61444, this.session);
        container.addChild(createGroupBounds(group));
        
        // The version and instance of this shape record are left as createRecord makes them;
        // unlike createSp, no shape type is set for a group.
        sp = (MsofbtSp) DrawingRecordUtil.createRecord(61450, this.session);
        
        sp.spid = group.getShapeID();
        // Group headers start from flag value 513; the child bit is set for every group except the
        // top one.
        sp.grfPersistent = 513;
        
        // Flip bits use the same positions as in createSp, bit 6 for horizontal and bit 7 for
        // vertical; for example, a nested group flipped horizontally gets 513 | 64 | 2 = 579.
        if (group.isFlipH()) {
            sp.grfPersistent |= (1 << 6);
        }
        if (group.isFlipV()) {
            sp.grfPersistent |= (1 << 7);
        }
        if (!isTopMost) {
            sp.grfPersistent |= (1 << 1);
        }
        container.addChild(sp);
        container.addChild(createBounds(group));
        return container;
    }

    /**
     * Builds the shape record: the instance holds the binary shape type, and the flags combine a
     * base value with flip, child and arrow bits. The type is chosen in order, extended types
     * mapped first and the word art preset second, so a word art shape takes its preset's type
     * even when its own type is extended.
     */
    public MsofbtSp createSp(IShape shape) {
        MsofbtSp sp = (MsofbtSp) DrawingRecordUtil.createRecord(61450, this.session);
        
        int shapeType = shape.getShapeType();
        if (ShapeUtil.isExtendedType(shapeType)) {
            // Extended shape types are written as type 100, with their geometry carried by the
            // path properties.
            shapeType = 100;
        }
        
        // word art takes its binary shape type from the text warp preset
        if(shape.getTextFormat().getBooleanProperty(TextFormat.IS_WORD_ART)) {
            // The text format must be non-null for every shape, since the word art test above
            // dereferences it; only the body properties and their text are checked for null.
            TextBodyProperties textBodyProperties = shape.getTextFormat().getTextBodyProperties();
            if(textBodyProperties != null) {
                String geoPrstTxt = textBodyProperties.getText();
                if(geoPrstTxt != null) {
                    shapeType = convertShapeType4BinaryFormat(geoPrstTxt);
                }
            }
        }
        
        // Version 2 with the final chosen type as instance, so any mapping above is what gets
        // written.
        sp.setVersionAndInstance(2, shapeType);

        sp.spid = shape.getShapeID();
        // Plain shapes start from flag value 2560; flip, child and arrow bits are added on top.
        sp.grfPersistent = 2560;
        if (shape.isFlipH()) {
            sp.grfPersistent |= (1 << 6);
        }
        if (shape.isFlipV()) {
            sp.grfPersistent |= (1 << 7);
        }
        if (shape.isChild()) {
            sp.grfPersistent |= (1 << 1);
        }
        // The arrow test sees the type after the extended and word art mapping: an extended type
        // is tested as 100, and a word art shape as its preset value, such as 136.
        if (ShapeUtil.isArrowType(shapeType)) {
            sp.grfPersistent |= (1 << 8);
        }

        return sp;
    }
    

    /**
     * Compares by exact, case-sensitive equals, so a name such as textplain, or one with spaces,
     * gets the default; the caller checks src for null first. The first branch returns the same
     * value as the default.
     */
    private int convertShapeType4BinaryFormat(String src){
        // Presets not listed fall back to 136, the same value as textPlain.
        int ret = 136;
        if(src.equals("textPlain"))
            ret = 136;
        else if (src.equals("textCascadeUp"))
            ret = 154;
        else if(src.equals("textCascadeDown"))
            ret = 155;
        else if(src.equals("textDeflateBottom"))
            ret = 163;
        else if (src.equals("textSlantUp"))
            ret = 172;
        else if (src.equals("textSlantDown"))
            ret = 173;
        else if (src.equals("textArchUp"))
            ret = 144;
        else if (src.equals("textArchDown"))
            ret = 145;
        else if (src.equals("textDeflate"))
            ret = 161;
        else if (src.equals("textCanDown"))
            ret = 175;
        else if (src.equals("textCanUp"))
            ret = 174;
        else if (src.equals("textWave1"))
            ret = 156;
        else if (src.equals("textTriangle"))
            ret = 138;
        else if (src.equals("textFadeUp"))
            ret = 170;
        else if (src.equals("textFadeDown"))
            ret = 171;
        else if (src.equals("textDoubleWave1"))
            ret = 158;
        else if (src.equals("textCurveUp"))
            ret = 152;
        else if (src.equals("textCurveDown"))
            ret = 153;
        return ret;
    }

    /**
     * Always returns a record, even one with no properties, because createShape adds the option
     * record without a null check.
     */
    public MsofbtOPT createOPT(IShape shape) {
        MsofbtOPT opt = (MsofbtOPT) DrawingRecordUtil.createRecord(61451, this.session);

        convertOpt(shape, opt);

        return opt;
    }

    /**
     * Returns null when no rotate-with-shape setting is found, which createShape takes as no
     * extended option record. The picture setting is consulted only when the fill has no gradient,
     * so a gradient whose rotWithShape is null hides a defined picture setting and no record is
     * made.
     */
    public MsofbtExOPT createExOPT(IShape shape) {

        MsofbtExOPT exOpt = null;
        Boolean rotWithShape = null;
        // A gradient fill's rotate-with-shape setting wins over the picture's; the extended record
        // is created only when one of them is set.
        if (shape.getFillFormat().getGradientProperty() != null) {

        	GradientProperty gradprop = shape.getFillFormat().getGradientProperty();
            rotWithShape = gradprop.rotWithShape;

        } else if(shape.getBlipFormat().isDefined_BooleanProperty(BlipFormat.ROTATE_WITH_SHAPE)) {

            rotWithShape = shape.getBlipFormat().getBooleanProperty(BlipFormat.ROTATE_WITH_SHAPE);

        }

        if (!(rotWithShape == null)) {

            // The extended record gets bit 5 of field 447; convertFillFormat sets bit 2 of a field
            // with the same number in the main option record for fill types 1 to 8.
            exOpt = (MsofbtExOPT) DrawingRecordUtil.createRecord(61730, this.session);

            OptionProperties.setBitField(exOpt, 447, 5,
                                         rotWithShape.booleanValue());
        }
        
          
        return exOpt;
    }

    /**
     * Fills an option record in three steps: shape properties through convertProperties, then the
     * connector style, then a flattened path for extended autoshapes. Later steps overwrite
     * earlier values for the same property, so a raw property 771 written by convertProperties is
     * replaced for shape types 32 to 40.
     */
    public void convertOpt(IShape shape, MsofbtOPT opt) {

        convertProperties(shape, opt);

        long value;
        int shapeType = shape.getShapeType();

        // connector style
        switch (shapeType) {
            case 32:
                value = 0;
                opt.setProperty(771, value);
                break;
            case 33:
            case 34:
            case 35:
            case 36:
                value = 1;
                opt.setProperty(771, value);
                break;
            case 37:
            case 38:
            case 39:
            case 40:
                value = 2;
                opt.setProperty(771, value);
                break;
        }

        // Extended autoshapes always write a flattened path, since their geometry has no binary
        // shape type.
        if (ShapeUtil.isExtendedType(shapeType) && shape instanceof AutoShape) {
            // convertPath writes vertices and segments only when the flattened path is a VmlPath
            // with a segment source; in that case it replaces any path convertProperties wrote
            // earlier.
            convertPath(PathUtil.createFlattenedPath((AutoShape)shape), opt);
        }
    }

    /**
     * Copies the shape's own defined properties into the option record and skips values that are
     * only inherited or defaulted. The shape is cast to DefaultShape, so other IShape
     * implementations are not accepted. The order matters where steps share properties. The shadow
     * format can set the obscured flag, which geometric text then clears. Raw properties come late
     * and can overwrite earlier values. The shape's own adjust values come last and replace any
     * rescaled text body adjust value in the same slot.
     */
    public static final void convertProperties(IShape shape, MsofbtOPT opt) {

        DefaultShape dobj = ((DefaultShape) shape);

        if (dobj.isDefined_DoubleProperty(IShape.ROTATION)) {
    		OptionProperties.setRotation(opt,
					dobj.getOwnDoubleProperty(IShape.ROTATION));        
        }
        if (dobj.isDefined_BooleanProperty(IShape.LOCK_ASPECT_RATIO)) {
        	OptionProperties.setBitField(opt,
					127, 7,
					dobj.getOwnBooleanProperty(IShape.LOCK_ASPECT_RATIO));
        }
        if (dobj.isDefined_BooleanProperty(IShape.LOCKED)) {
        	OptionProperties.setLockAgainstGrouping(opt, dobj.getOwnBooleanProperty(IShape.LOCKED));
        }
        if (dobj.isDefined_ObjectProperty(IShape.COORDINATE_SPACE)) {
            CoordinateSpace space = (CoordinateSpace)dobj.getOwnObjectProperty(IShape.COORDINATE_SPACE);

            // a value equal to the default is only written when the option asks for it
            int cx = (int) Math.round(space.space.x);
            // Each coordinate value equal to its default of 0 or 21600 is removed rather than
            // written, unless explicit values are requested.
            if (cx == 0 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(320);
            } else {
                opt.setProperty(320, (long) cx);
            }
            
            int cy = (int) Math.round(space.space.y);
            if (cy == 0 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(321);
            } else {
                opt.setProperty(321, (long) cy);
            }
            
            // When getRight and getBottom both give 21600 and the origin rounds to 0, all four
            // coordinate properties are removed unless explicit values are requested.
            int cw = (int) Math.round(space.getRight());
            if (cw == 21600 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(322);
            } else {
                opt.setProperty(322, (long) cw);
            }
            
            int ch = (int) Math.round(space.getBottom());
            if (ch == 21600 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(323);
            } else {
                opt.setProperty(323, (long) ch);
            }
            
        }

        if (dobj.isDefined_BooleanProperty(IShape.BEHIND_DOCUMENT)) {

            OptionProperties.setBitField(opt, 959, 5, dobj.getOwnBooleanProperty(IShape.BEHIND_DOCUMENT));
        }
        if (dobj.isDefined_BooleanProperty(IShape.HIDDEN)) {
            OptionProperties.setBitField(opt, 959, 1, dobj.getOwnBooleanProperty(IShape.HIDDEN));
        }
        if (dobj.isDefined_ObjectProperty(IShape.WRAP_DISTANCE)) {
            // The distances are held in twips and written in EMU, as the reader converts them.
            Insets inset = ((Insets) dobj.getOwnObjectProperty(IShape.WRAP_DISTANCE));
            int leftInset = UnitConverter.twipsToEmu(inset.left);
            
            // Left and right are compared with the named defaults from OptionProperties, while top
            // and bottom are compared with 0.
            if (leftInset == OptionProperties.DEFAULT_WRAP_DISTANCE_LEFT && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(900);
            } else {
                opt.setProperty(900, (long) leftInset);
            }
            int topInset = UnitConverter.twipsToEmu(inset.top);
            if (topInset == 0 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(901);
            } else {
                opt.setProperty(901, (long) topInset);
            }
            int rightInset = UnitConverter.twipsToEmu(inset.right);
            
            if (rightInset == OptionProperties.DEFAULT_WRAP_DISTANCE_RIGHT && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(902);
            } else {
                opt.setProperty(902, (long) rightInset);
            }
            
            int bottomInset = UnitConverter.twipsToEmu(inset.bottom);
            
            if (bottomInset == 0 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(903);
            } else {
                opt.setProperty(903, (long) bottomInset);
            }
        }
        if (dobj.isDefined_ObjectProperty(IShape.WRAP_POLYGON)) {

            // The polygon points are taken as they are, without the twips conversion applied to
            // the wrap distances above.
            MsoPointArray pointArray = new MsoPointArray(899, (Point[])dobj.getOwnObjectProperty(IShape.WRAP_POLYGON));
            
            if(pointArray.isEmpty()){
                opt.removeComplexData(899);
                // An empty wrap polygon removes both the complex data and the property entry, so
                // no stale polygon survives from an earlier write.
                opt.removeProperty(899);
            }else{
                // The complex data is set before its property, and the property value is the
                // array's capacity, so both entries for id 899 describe the same data.
                opt.setComplexData(899, pointArray);
                // Complex properties store the byte size of their data as the property value, with
                // both flag bits set.
                opt.setPropertyWithFlags(899, pointArray.getCapacity(), true, true);
            }
        }

        if (dobj.isDefined_ObjectProperty(IShape.FILL_FORMAT)) {

            // The word art flag is passed as the isPicture argument, which makes convertFillFormat
            // write the filled flag as true for word art.
            convertFillFormat(((FillFormat) dobj.getOwnObjectProperty(IShape.FILL_FORMAT)), opt, shape.getTextFormat()
                .getBooleanProperty(TextFormat.IS_WORD_ART), shape);

        }
        if (dobj.isDefined_ObjectProperty(IShape.LINE_FORMAT)) {

        	// Line properties are written only when the shape has no picture, that is when the
        	// blip type is 0.
        	if( shape.getBlipFormat().getIntProperty(BlipFormat.BLIP_TYPE) == 0 ) {
	
				// The third argument is whether BOUNDING_BOX_ONLY is defined on the shape's line
				// format, not its value. A defined false therefore still makes convertLineFormat
				// write line type 0 and black when the line has a type.
				convertLineFormat(((LineFormat) dobj.getOwnObjectProperty(IShape.LINE_FORMAT)), opt, shape.getLineFormat()
        	            .isDefined_ObjectProperty(LineFormat.BOUNDING_BOX_ONLY));
	
        	}
        }
        if (dobj.isDefined_ObjectProperty(IShape.SHADOW_FORMAT)) {
            OuterShadowFormat outerShadowFormat = (OuterShadowFormat) dobj.getOwnObjectProperty(IShape.SHADOW_FORMAT);
            if (outerShadowFormat == null) {
                // A defined but null shadow is written as a new shadow format built with true.
                outerShadowFormat = new OuterShadowFormat(true);
            }
            convertShadowFormat(outerShadowFormat, opt);
        }
        if (dobj.isDefined_ObjectProperty(IShape.BLIP_FORMAT)) {

            // Writes crop, picture blip id, color and image adjustments; the picture data itself
            // is embedded separately, in convertAdditionalProperties.
            convertBlipFormat((BlipFormat) dobj.getOwnObjectProperty(IShape.BLIP_FORMAT), opt);

        }
        if (dobj.isDefined_ObjectProperty(IShape.TEXT_FORMAT)) {

            convertTextFormat((TextFormat) dobj.getOwnObjectProperty(IShape.TEXT_FORMAT), opt, shape);

        }
        if (dobj.isDefined_ObjectProperty(IShape.GEO_TEXT_FORMAT)) {

            convertGeoTextFormat((GeoTextFormat) dobj.getOwnObjectProperty(IShape.GEO_TEXT_FORMAT), opt);

        }
        if (dobj.isDefined_ObjectProperty(IShape.PATH)) {

            // The own shape type is read before the defined test, but its value is used only when
            // the type is defined, because the first operand short-circuits the rest.
            int shapeType = dobj.getOwnIntProperty(IShape.SHAPE_TYPE);
            // Only shapes without a built-in geometry write a path: those with no shape type set,
            // or with a none, placeholder or unknown type.
            if (!dobj.isDefined_IntProperty(IShape.SHAPE_TYPE) 
            		|| ShapeUtil.isNoneType(shapeType) 
            		|| ShapeUtil.isPlaceholderType(shapeType) 
            		|| ShapeUtil.isUnknownType(shapeType)) {
                boolean needFlatten = false;

                // Flattening is considered only for an AutoShape whose path is a VmlPath; any
                // other path goes to convertPath as stored, and convertPath itself writes only
                // VmlPath data.
                if (shape instanceof AutoShape) {
                    
                    ShapePath path = ((AutoShape) shape).getPath();
                    if (path instanceof VmlPath) {
                        
                        SegmentSource parser = ((VmlPath)path).parser;
                        CoordinateSpace space = shape.getCoordinateSpace();
                        // paths the binary format cannot hold as they are get flattened
                        if((parser instanceof DrawingMLPathParser)
										|| space.space.width != 21600 || space.space.height != 21600) {
	                        
                        	needFlatten = true;
                        }else {
                        	// With a 21600 by 21600 space and a parser that is not DrawingML, the
                        	// segments are scanned, and the first one of type 18 stops the scan
                        	// and forces flattening. A 1000 by 1000 space flattens without any
                        	// scan.
                        	PathSegment[] segments = parser.getSegments();
                        	for(int i=0; i<segments.length; i++) {
                        		if(segments[i].getType() == 18) {
                        			needFlatten = true;
                        			break;
                        		}
                        	}
                        }
                    }
                }

                if (needFlatten) {
                    // needFlatten becomes true only inside the AutoShape branch, so this cast
                    // matches the check made above.
                    convertPath(PathUtil.createFlattenedPath((AutoShape) shape), opt);
                } else {
                    convertPath((ShapePath) dobj.getOwnObjectProperty(IShape.PATH), opt);
                }
            }
        }
        if (dobj.isDefined_ObjectProperty(IShape.ADJUST_HANDLES)) {
        	// Adjust handles and formulas are written only for placeholder shape types; for other
        	// types, properties 341 and 342 stay as they are.
        	if(ShapeUtil.isPlaceholderType(dobj.getOwnIntProperty(IShape.SHAPE_TYPE))) {
        		convertAdjustHandle((AdjustHandle[])((AutoShape) dobj).getOwnObjectProperty(IShape.ADJUST_HANDLES), opt);
        	}
        }
        if (dobj.isDefined_ObjectProperty(IShape.FORMULAS)) {
        	if(ShapeUtil.isPlaceholderType(dobj.getOwnIntProperty(IShape.SHAPE_TYPE))) {
                convertFormula((Formula[]) dobj.getOwnObjectProperty(IShape.FORMULAS), opt);
        	}
        }

        if (dobj.isDefined_ObjectProperty(IShape.RAW_PROPERTIES)) {
            // The raw map is fetched with get instead of getOwnObjectProperty, and a null map
            // writes nothing.
            SparseArray actionSet = (SparseArray) dobj.get(IShape.RAW_PROPERTIES);

            if (actionSet != null) {
                int size = actionSet.size();
                // Entries are applied in the array's index order. Integer values become simple
                // properties, ElementList values become complex data with their capacity as the
                // flagged value, and other value types are skipped. A raw entry can overwrite any
                // property written above for the same id.
                for (int i = 0; i < size; i++) {
                    int opID = actionSet.keyAt(i);
                    Object value = actionSet.valueAt(i);
                    if (value instanceof Integer) {
                        opt.setProperty(opID, ((Integer) (value)).intValue());
                    } else if (value instanceof ElementList) {
                        ElementList data = (ElementList) value;
                        opt.setComplexData(opID, data);
                        opt.setPropertyWithFlags(opID, data.getCapacity(), true, true);
                    }
                }
            }
        }
        // Adjust values are written only for non-extended shape types, and only when they differ
        // from the template default for that shape type; defaults are left out of the record.
        int adjCount = IShape.ADJUST_VALUE_KEYS.length;
        for (int idx = 0; idx < adjCount; ++idx) {
            if (dobj.isDefined_AdjustValue(idx)) {
                // The key comes from ADJUST_VALUE_KEYS[idx], so the lookup returns idx itself,
                // unless the same key appears earlier in the array; in that case the earlier
                // position is used.
                int adjValIdx = getAdjustValueIndex(IShape.ADJUST_VALUE_KEYS[idx]);
                if (adjValIdx >= 0) {
                    // When no shape type is set, type 0 is used to look up the template defaults.
                    Integer shapeType = dobj.isDefined_IntProperty(IShape.SHAPE_TYPE) ? ((Integer) dobj.get(IShape.SHAPE_TYPE)) : 0;
                    if (!ShapeUtil.isExtendedType(shapeType.intValue())) {
                        // Example: with shape type 5 defined and an adjust value of 3000 at index
                        // 0, the type 5 template's value at index 0 is compared, and 3000 is
                        // written only if the two differ.
                        Integer adj = (Integer) dobj.get(IShape.ADJUST_VALUE_KEYS[idx]);
                        if (!isDefaultAdjustValue(shapeType.intValue(), adjValIdx, adj.intValue())) {
                            OptionProperties.setAdjustValue(opt, adjValIdx, adj.intValue());
                        }
                    }
                }
            }
        }
    }

    /**
     * Public and static so other writers can apply the same test. Example: a template value of
     * 5400 and a shape value of 5400 return true, and the value is left out of the record.
     */
    public static boolean isDefaultAdjustValue(int shapeType, int index, int value) {
        // Compares the value against the preset template for the shape type, so every shape type
        // reaching here must have a template.
        return ShapeTemplates.getTemplate(shapeType).getAdjustValue(index) == value;
    }

    /**
     * A linear scan by reference equality, so only the key objects held in ADJUST_VALUE_KEYS are
     * found, not equal copies.
     */
    private static int getAdjustValueIndex(IShape.Key key) {
        int index;
        for (index = 0; index < IShape.ADJUST_VALUE_KEYS.length; ++index) {
            if (IShape.ADJUST_VALUE_KEYS[index] == key) {
                break;
            }
        }

        // Returns -1 when the key is not among the adjust value keys.
        return (index == IShape.ADJUST_VALUE_KEYS.length) ? -1 : index;
    }

    /**
     * Embeds picture data held as additional properties. The blip, fill and line formats are each
     * checked on their own and can add a complex blip to properties 260, 390 and 453. Unlike
     * convertProperties, it reads the effective blip ids with getIntProperty, and it creates blip
     * records with the option record's session. Additional properties that are not TFPicture
     * instances are skipped.
     */
    public static final void convertAdditionalProperties(IShape shape, MsofbtOPT opt) {
        MsofbtBlip blip;
        TFPicture drawablePicture;
        BlipFormat blipFormat = shape.getBlipFormat();
        FillFormat fillFormat = shape.getFillFormat();
        LineFormat lineFormat = shape.getLineFormat();

        // Pictures without a positive stored blip id are embedded directly as a complex blip; a
        // positive id means the picture is referenced through the blip store instead.
        if (blipFormat != null && blipFormat.getIntProperty(BlipFormat.BLIP_ID) <= 0) {
            Object prop = blipFormat.getAdditionalProperty(BlipFormat.BLIP_ID);
            if(prop != null) {
	            if(prop instanceof TFPicture) {
	            	drawablePicture = (TFPicture)prop;
	                blip = createBlipRecord(drawablePicture.type, drawablePicture.binary, opt.getSession());
                    // A missing blip clears both the complex data and the property so no
                    // half-written entry remains.
                    if(blip == null){
                        opt.removeComplexData(260);
                        opt.removeProperty(260);
                    }else{
                            // The blip record goes in as complex data before its flagged property,
                            // as with the other complex properties.
                            opt.setComplexBlip(260, blip);
                            // The property value is the blip length plus its 8 byte record header.
                            opt.setPropertyWithFlags(260, blip.getLength() + 8L, true, true);
                    }
	            } 
            }
        }
        // Fill pictures follow the same rule with property 390, looked up under the fill format's
        // own blip id key.
        if (fillFormat != null && fillFormat.getIntProperty(FillFormat.BLIP_ID) <= 0) {
            Object prop = fillFormat.getAdditionalProperty(FillFormat.BLIP_ID);
            if(prop != null) {
	            if (prop instanceof TFPicture) {
	            	drawablePicture = (TFPicture)prop;
				    blip = createBlipRecord(drawablePicture.type, drawablePicture.binary, opt.getSession());
				    if(blip == null){
				        opt.removeComplexData(390);
				        opt.removeProperty(390);
				    }else{
	                    opt.setComplexBlip(390, blip);
	                    opt.setPropertyWithFlags(390, blip.getLength() + 8L, true, true);
				    }
				} 
            }
        }
        // Property 453 is also written by convertLineFormat as a plain blip id with only the
        // second flag set; when this branch embeds a blip, it replaces that entry with both flags
        // set.
        if (lineFormat != null && lineFormat.getIntProperty(LineFormat.BLIP_ID) <= 0) {
            Object prop = lineFormat.getAdditionalProperty(LineFormat.BLIP_ID);
            if(prop != null) {
	            if (prop instanceof TFPicture) {
	            	drawablePicture = (TFPicture)prop;
                    blip = createBlipRecord(drawablePicture.type, drawablePicture.binary, opt.getSession());
                    if(blip == null){
                        opt.removeComplexData(453);
                        opt.removeProperty(453);
                    }else{
                        opt.setComplexBlip(453, blip);
                        opt.setPropertyWithFlags(453, blip.getLength() + 8L, true, true);
                    }
	            }
            }
        }
    }

    /**
     * Writes the geometric text settings. Bold, italic, kern, normalize and vertical are bits 5,
     * 4, 12, 7 and 13 of bit field 255, alignment defaults to 1, and the font name and text are
     * complex strings. Font size and spacing are converted to fixed point before their default
     * tests.
     */
    private static void convertGeoTextFormat(GeoTextFormat geo, MsofbtOPT opt) {
        Object prop;

        if (geo.isDefined_IntProperty(GeoTextFormat.ALIGN)) {
            int geoTextAlign = geo.getOwnIntProperty(GeoTextFormat.ALIGN);
            if (geoTextAlign == 1 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(194);
            } else {
                opt.setProperty(194, (long) geoTextAlign);
            }
        }
        
        if (geo.isDefined_BooleanProperty(GeoTextFormat.BOLD)) {
            OptionProperties.setBitField(opt, 255, 5, geo.getOwnBooleanProperty(GeoTextFormat.BOLD));
        }
        
        if (geo.isDefined_ObjectProperty(GeoTextFormat.FONT_NAME)) {

            prop = geo.getOwnObjectProperty(GeoTextFormat.FONT_NAME);

            String fontName = (String) prop;
            // A null or empty name removes both the complex string and its property instead of
            // writing an empty string.
            if (fontName != null && fontName.length() > 0) {
                opt.setComplexString(197, fontName);
                
                // UTF-16 characters plus the terminating null
                int length = fontName.length() * 2 + 2;
                // Example: a five character name gives 5 * 2 + 2 = 12 bytes.
                opt.setPropertyWithFlags(197, length, true, true);
            } else {
                opt.removeComplexData(197);
                opt.removeProperty(197);
            }
        }

        if (geo.isDefined_BooleanProperty(GeoTextFormat.ITALIC)) {
            OptionProperties.setBitField(opt, 255, 4, geo.getOwnBooleanProperty(GeoTextFormat.ITALIC));
        }
        
        if (geo.isDefined_BooleanProperty(GeoTextFormat.KERN)) {
            OptionProperties.setBitField(opt, 255, 12, geo.getOwnBooleanProperty(GeoTextFormat.KERN));
        }
        
        if (geo.isDefined_BooleanProperty(GeoTextFormat.NORMALIZE)) {
            OptionProperties.setBitField(opt, 255, 7, geo.getOwnBooleanProperty(GeoTextFormat.NORMALIZE));
        }
        
        if (geo.isDefined_DoubleProperty(GeoTextFormat.FONT_SIZE)) {
            long fontSize = ShapeUtils.floatToFixed(geo.getOwnDoubleProperty(GeoTextFormat.FONT_SIZE));
            // 0x240000 is 36.0 in 16.16 fixed point, the default font size, which is left out
            // unless explicit values are requested.
            if (fontSize == 0x240000 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(195);
            } else {
                opt.setProperty(195, fontSize);
            }
        }

        if (geo.isDefined_DoubleProperty(GeoTextFormat.SPACING)) {
            long tracking = ShapeUtils.floatToFixed(geo.getOwnDoubleProperty(GeoTextFormat.SPACING));
            // 0x010000 is 1.0 in 16.16 fixed point, the default spacing.
            if (tracking == 0x010000 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(196);
            } else {
                opt.setProperty(196, tracking);
            }
        }
        
        if (geo.isDefined_ObjectProperty(GeoTextFormat.TEXT)) {

            prop = geo.getOwnObjectProperty(GeoTextFormat.TEXT);

            String geoTxt = (String) prop;
            if (geoTxt != null && geoTxt.length() > 0) {
                opt.setComplexString(192, geoTxt);
                // The text length follows the same rule as the font name: two bytes per UTF-16
                // character plus a two byte terminator.
                int length = geoTxt.length() * 2 + 2;
                opt.setPropertyWithFlags(192, length, true, true);
            } else {
                opt.removeComplexData(192);
                opt.removeProperty(192);
            }

        }
        
        if(geo.isDefined_BooleanProperty(GeoTextFormat.VERTICAL)) {
        	OptionProperties.setBitField(opt, 255, 13, geo.getOwnBooleanProperty(GeoTextFormat.VERTICAL));
        }
        
        // The flag is cleared for every shape whose geometric text is converted, whatever the text
        // properties say.
        OptionProperties.setShadowObscured(opt, false);
    }

    /**
     * Writes the text box layout. Anchor, direction, flow and wrap are left out at 0, and insets
     * are compared with named defaults after the twips to EMU conversion. Text id, next shape id
     * and font direction are written whenever defined, with no default test. Body properties come
     * last and can set adjust values and 3D properties.
     */
    private static void convertTextFormat(TextFormat text, MsofbtOPT opt, IShape shape) {

        if (text.isDefined_IntProperty(TextFormat.ANCHOR)) {
            int anchor = text.getOwnIntProperty(TextFormat.ANCHOR);
            if (anchor == 0 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(135);
            } else {
                opt.setProperty(135, (long) anchor);
            }
        }
        if (text.isDefined_IntProperty(TextFormat.DIRECTION)) {
            int direction = text.getOwnIntProperty(TextFormat.DIRECTION);
            if (direction == 0 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(139);
            } else {
                opt.setProperty(139, (long) direction);
            }
        }
        if (text.isDefined_IntProperty(TextFormat.AUTOFIT_TYPE)) {
            // Bit 1 of field 191 is set only for autofit type 2; any other type, including 1,
            // clears it.
            OptionProperties.setBitField(opt, 191, 1, (text.getOwnIntProperty(TextFormat.AUTOFIT_TYPE) == 2) );
        }

        if (text.isDefined_IntProperty(TextFormat.FLOW)) {
            int flow = text.getOwnIntProperty(TextFormat.FLOW);
            if (flow == 0 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(136);
            } else {
                opt.setProperty(136, (long) flow);
            }
        }

        if (text.isDefined_IntProperty(TextFormat.TEXT_ID)) {
            opt.setProperty(128, (long) text.getOwnIntProperty(TextFormat.TEXT_ID));
        }
        if (text.isDefined_IntProperty(TextFormat.LEFT_INSET)) {
            // Insets are held in twips and written in EMU, so the defaults are compared after
            // conversion.
            int em = UnitConverter.twipsToEmu(text.getOwnIntProperty(TextFormat.LEFT_INSET));
            if ((em == OptionProperties.DEFAULT_TEXT_LEFT && !OptionProperties.isExplicitlySet(opt))) {
                opt.removeProperty(129);
            } else {
                opt.setProperty(129, (long) em);
            }
        }
        if (text.isDefined_IntProperty(TextFormat.TOP_INSET)) {
            int em = UnitConverter.twipsToEmu(text.getOwnIntProperty(TextFormat.TOP_INSET));
            if ((em == OptionProperties.DEFAULT_TEXT_TOP && !OptionProperties.isExplicitlySet(opt))) {
                opt.removeProperty(130);
            } else {
                opt.setProperty(130, (long) em);
            }
        }
        if (text.isDefined_IntProperty(TextFormat.RIGHT_INSET)) {
            int em = UnitConverter.twipsToEmu(text.getOwnIntProperty(TextFormat.RIGHT_INSET));
            if ((em == OptionProperties.DEFAULT_TEXT_RIGHT && !OptionProperties.isExplicitlySet(opt))) {
                opt.removeProperty(131);
            } else {
                opt.setProperty(131, (long) em);
            }
        }
        if (text.isDefined_IntProperty(TextFormat.BOTTOM_INSET)) {
            int em = UnitConverter.twipsToEmu(text.getOwnIntProperty(TextFormat.BOTTOM_INSET));
            if ((em == OptionProperties.DEFAULT_TEXT_BOTTOM && !OptionProperties.isExplicitlySet(opt))) {
                opt.removeProperty(132);
            } else {
                opt.setProperty(132, (long) em);
            }
        }

        if (text.isDefined_IntProperty(TextFormat.NEXT_SHAPE_ID)) {

            int nextShapeId = text.getOwnIntProperty(TextFormat.NEXT_SHAPE_ID);

            opt.setProperty(138, (long) nextShapeId);
        }

        if (text.isDefined_DoubleProperty(TextFormat.FONT_DIRECTION)) {

            // Example of the truncation below: 90.9 writes 90 and -1.7 writes -1, since the cast
            // rounds toward zero.
            double fontDirection = text.getOwnDoubleProperty(TextFormat.FONT_DIRECTION);

            // The double is truncated to an int before it is stored.
            opt.setProperty(137, (long) (int) fontDirection);
        }

        if (text.isDefined_BooleanProperty(TextFormat.RIGHT_TO_LEFT)) {

            boolean rtl = text.getOwnBooleanProperty(TextFormat.RIGHT_TO_LEFT);

            // Right-to-left shares bit field 191 with the autofit bit and uses bit 3.
            OptionProperties.setBitField(opt, 191, 3, rtl);
        }

        if (text.isDefined_IntProperty(TextFormat.WRAP)) {
            int wrap = text.getOwnIntProperty(TextFormat.WRAP);
            if (wrap == 0 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(133);
            } else {
                opt.setProperty(133, (long) wrap);
            }
        }
        
        if(text.isDefined_ObjectProperty(TextFormat.TEXT_BODY_PROPERTIES)) {
        	convertTextBodyProps((TextBodyProperties) text.getOwnObjectProperty(TextFormat.TEXT_BODY_PROPERTIES), opt, shape);
        }
        
    }
    
    /**
     * Walks the text body keys in the key set's iteration order. Adjust values are rescaled and
     * written by position, scene and shape 3D settings are converted, and the preset warp and flat
     * text keys write nothing. The adjust values written here can later be replaced by the shape's
     * own adjust values in convertProperties.
     */
    private static void convertTextBodyProps(TextBodyProperties textBodyProperties, MsofbtOPT opt, IShape shape) {
        
        System.out.println("===================================================");
        
        Set<IShape.Key> set = textBodyProperties.getKeySet();
        for (IShape.Key key : set) {
            Object obj = textBodyProperties.get(key);
            
            System.out.println("TextBodyPropertie = "+key);
            
            if(key.equals(TextBodyProperties.ADJUST_VALUES)){
                System.out.println(obj);
                
                if( obj != null ){
                	
					// The value is taken as an ArrayList of ShapeGuide; a null value writes
					// nothing.
					for( int i=0; i<((ArrayList)obj).size(); i++ ) {
						long value = ((ShapeGuide)((ArrayList)obj).get(i)).value;
						// Adjust values are rescaled by the ratio 10000000000 / 46296200000; for
						// example a guide value of 50000 becomes 50000 * 10000000000 / 46296200000
						// = 10800, the midpoint of a 21600 coordinate space. The long arithmetic
						// keeps the intermediate product from overflowing int.
						value = value*10000000000L/46296200000L;
						// The adjust values are written by list position, so the i-th guide lands
						// in the i-th adjust slot.
						OptionProperties.setAdjustValue(opt, i, (int)value);
					}
                }
                
            }else if(key.equals(TextBodyProperties.PRESET_TEXT_WARP)){
            	System.out.println(obj);
            }else if(key.equals(TextBodyProperties.SCENE_3D)){
            	// The scene converter also receives the shape, because the light direction is read
            	// from the shape's text body and not from this scene object.
            	convertScene3D((Scene3DFormat) obj, opt, shape);
            }else if(key.equals(TextBodyProperties.SHAPE_3D)){
            	convertShape3D((Shape3DFormat) obj, opt);
            }else if(key.equals(TextBodyProperties.FLAT_TEXT)){
            	
            }
        }
        
    }
    
    // reorders the color's RGB components into the BGR layout of the binary format
    private static int covertColor4BinaryFormat(Integer integer) {
        int iRed, iGreen, iBlue;
        int[] iRGB = MSOColor.toRGB(integer.intValue());
        iBlue = iRGB[2];
        iGreen = iRGB[1];
        iRed = iRGB[0];
        
        char[] result = new char[2], result2 = new char[2], result3 = new char[2];
        
        // Each component is formatted as two hex digits with a leading zero added when needed,
        // then the three are joined blue, green, red; for example red 0x12, green 0x34, blue 0x05
        // gives the string 053412, decoded as 0x053412.
        char[] b = Integer.toHexString(iBlue).toCharArray();
        char[] g = Integer.toHexString(iGreen).toCharArray();
        char[] r = Integer.toHexString(iRed).toCharArray();
        
        if(b.length == 2) {
            result[1] = b[1];
            result[0] = b[0];
        }else {
            result[1] = b[0];
            result[0] ='0';
        }
        if(g.length == 2) {
            result2[1] = g[1];
            result2[0] = g[0];
        }else {
            result2[1] = g[0];
            result2[0] ='0';
        }
        if(r.length == 2) {
            result3[1] = r[1];
            result3[0] = r[0];
        }else {
            result3[1] = r[0];
            result3[0] ='0';
        }   

        String str = new String(result) + new String(result2) + new String(result3);
        // Integer.decode is given a six digit hex string, so the result always fits in 24 bits.
        return Integer.decode("0x" +str);
    }

    /**
     * Only extrusion color and extrusion height write properties, 647 and 645. The other listed
     * keys are matched and ignored, and unlisted keys fall through with no effect.
     */
    private static void convertShape3D(Shape3DFormat shape3DFormat, MsofbtOPT opt) {
        Set<IShape.Key> scene3dKeySet = shape3DFormat.getKeySet();
        for(IShape.Key key : scene3dKeySet){
          
            Object obj = shape3DFormat.get(key);
        
            if(key.equals(Shape3DFormat.Z_POSITION) || key.equals(Shape3DFormat.BEVEL_TOP_PRESET) || key.equals(Shape3DFormat.CONTOUR_WIDTH) || key.equals(Shape3DFormat.PRESET_MATERIAL)
            		 || key.equals(Shape3DFormat.BEVEL_BOTTOM_WIDTH) || key.equals(Shape3DFormat.BEVEL_TOP_WIDTH) || key.equals(Shape3DFormat.BEVEL_BOTTOM_HEIGHT) || key.equals(Shape3DFormat.BEVEL_TOP_HEIGHT)) {
            }else if(key.equals(Shape3DFormat.EXTRUSION_COLOR)){
            	MSOColor color = (MSOColor) obj;
            	Integer integer = Integer.valueOf(color.getValue());
            	int iColor = covertColor4BinaryFormat(integer);
            	opt.setProperty(647, (long)iColor);
            	
            }else if(key.equals(Shape3DFormat.EXTRUSION_HEIGHT)){

                // The value must be a Long; an Integer here would fail the cast.
                long extrusionHeight = ((Long) obj).longValue();
            	// The EMU height is divided by 12700 to give points, then scaled by 20 and back by
            	// 12700 / 20, so the result is the input EMU value passed through float
            	// arithmetic; for example 25400 EMU gives 2 points, 40, then 25400.
            	float longValue = extrusionHeight / Float.valueOf(12700); 
            	float f = longValue * 20;
            	int i = (int) (f * 12700 / 20);
            	opt.setProperty(645, (long) i);
            	
            }else if(key.equals(Shape3DFormat.BEVEL_BOTTOM_PRESET) || key.equals(Shape3DFormat.CONTOUR_COLOR) || key.equals(Shape3DFormat.EXTENSION_LIST)){
            }else if(key.equals(Shape3DFormat.RENDER_MODE)){
            	
            }
        }
    }
    
    /**
     * Converts the scene keys in the key set's iteration order. Only camera preset, latitude and
     * longitude write properties; the other keys are matched and ignored. The preset branch also
     * sets the camera and light direction and several constant values, so those appear only when a
     * camera preset key is present.
     */
    private static void convertScene3D(Scene3DFormat scene3dFormat, MsofbtOPT opt, IShape shape) {
 
        Set<IShape.Key> scene3dKeySet = scene3dFormat.getKeySet();
        for(IShape.Key key : scene3dKeySet){
          
            Object obj = scene3dFormat.get(key);
            
            System.out.println("Scene3D = "+key);
            
            if(key.equals(Scene3DFormat.BACKDROP_ANCHOR_X) || key.equals(Scene3DFormat.BACKDROP_ANCHOR_Y) || key.equals(Scene3DFormat.BACKDROP_ANCHOR_Z) ||
            key.equals(Scene3DFormat.BACKDROP) || key.equals(Scene3DFormat.BACKDROP_NORMAL_X) || key.equals(Scene3DFormat.BACKDROP_NORMAL_Y) ||key.equals(Scene3DFormat.BACKDROP_NORMAL_Z))
                {
            }else if(key.equals(Scene3DFormat.BACKDROP_UP_X)) {                  
            }else if(key.equals(Scene3DFormat.BACKDROP_UP_Y)) {
            }else if(key.equals(Scene3DFormat.BACKDROP_UP_Z)) {
            }else if(key.equals(Scene3DFormat.CAMERA_ZOOM)){
            }else if(key.equals(Scene3DFormat.CAMERA_PRESET)){
            	
            	System.out.println(obj);
            	
            	// Camera presets whose name contains Perspective get one value for property 767,
            	// all others get another.
            	if( ((String)obj).contains("Perspective") ) {
					OptionProperties.setOpt767(opt, 1507347L);
				}else {
					OptionProperties.setOpt767(opt, 458758L);
				}
            	
            	// Property 703 and properties 722, 726, 727 and 730 below get the same numbers for
            	// every camera preset.
            	opt.setProperty(703, 983051);
            	
            	String cameratype = (String) obj;
            	// The preset name is passed whole to setCameraDirection, which matches it by
            	// substring.
            	setCameraDirection(opt, cameratype);
            	
            	// The light direction comes from the shape's text body properties, not from this
            	// scene object's own light keys.
            	setLightDirection(opt ,shape);
            	
            	opt.setProperty(722, 10000);
				
				opt.setProperty(726, 44000);
				opt.setProperty(727, 50000);
				
				opt.setProperty(730, 24000);

            }else if(key.equals(Scene3DFormat.CAMERA_LATITUDE)){
            	System.out.println(obj);
            	int angle = ((Integer)obj).intValue();
            	// A zero angle writes nothing, so property 705 keeps any value set before.
            	if(angle != 0) {
            		// angle in 60000ths of a degree, written as 16.16 fixed point
            		float val = angle / 60000f;
            		// Example: 30 degrees, an angle of 1800000, is under 360 and becomes 360 - 30
            		// + 360 = 690; then 690 - 360 = 330 is written as 330 << 16. A value of 360 or
            		// more skips the reflection and writes val - 360.
            		if(val < 360) {
            			val = 360 - val + 360;
            		}
            		// The cast to long applies before the shift, so the fractional part of the
            		// angle is dropped before it moves into the high 16 bits.
            		opt.setProperty(705, (long) (val - 360) << 16);
            	}
            	
            }else if(key.equals(Scene3DFormat.CAMERA_LONGITUDE)){
            	System.out.println(obj);
            	int angle = ((Integer)obj).intValue();
            	// As with latitude, a zero longitude writes nothing and leaves property 704 as it
            	// was.
            	if(angle != 0) {
            		
            		float val = angle / 60000f;
            		if(val < 360) {
            			val = 360 - val + 360;
            		}
            		// Longitude uses the same reflection but writes 360 - val, so a longitude of
            		// 90 degrees becomes 720 - 90 = 630 and then 360 - 630 = -270, shifted into
            		// 16.16 form.
            		opt.setProperty(704, (long) (360 - val) << 16);
            	}            	
            	
            }else if(key.equals(Scene3DFormat.CAMERA_REVOLUTION)){
                System.out.println(obj);            
            }else if(key.equals(Scene3DFormat.CAMERA_FIELD_OF_VIEW)){
            	
            }else if(key.equals(Scene3DFormat.LIGHT_RIG_TYPE)){
                System.out.println(obj);
            	
            }else if(key.equals(Scene3DFormat.LIGHT_RIG_DIRECTION)){            	
                System.out.println(obj);
            	
            }else if(key.equals(Scene3DFormat.LIGHT_RIG_LATITUDE) || key.equals(Scene3DFormat.LIGHT_RIG_LONGITUDE) || key.equals(Scene3DFormat.LIGHT_RIG_REVOLUTION)){
            	
            }else if(key.equals(Scene3DFormat.EXTENSION_LIST)){

            }
        }
    }
    
    /**
     * Picks camera rotation properties 715 to 720 from substrings of the preset name. Top is
     * checked before Bottom and Left before Right, so a name with both Left and Right takes the
     * Left values. Several branches set only some of the properties and leave the rest as they
     * were. A Top name with Right writes nothing, and so does a name with neither Top nor Bottom
     * that matches none of Left, Right or Front.
     */
    private static void setCameraDirection(MsofbtOPT opt, String dir) {
        if(dir.contains("Top")) {
            if(dir.contains("Left")) {
                opt.setProperty(715, -1250000);
                opt.setProperty(718, -32768);
                opt.setProperty(720, -2949120);
            }else if(dir.contains("Right")) {
                
            }else {
                // A Top name without Left or Right sets 715, 718 and 720 but leaves 716 and 719
                // untouched.
                opt.setProperty(715, 0);
                opt.setProperty(718, 0);
                opt.setProperty(720, -5898240);
            }
            
        }else if(dir.contains("Bottom")) {
            if(dir.contains("Left")) {
                opt.setProperty(715, -1250000);
                opt.setProperty(716, 1250000);
                opt.setProperty(718, -32768);
                opt.setProperty(719, 32768);
                opt.setProperty(720, 2949120);
            }else if(dir.contains("Right")) {
                opt.setProperty(716, 1250000);
                opt.setProperty(719, 32768);
                opt.setProperty(720, 8847360);
            }else {
                opt.setProperty(715, 0);
                opt.setProperty(716, 1250000);
                opt.setProperty(718, 0);
                opt.setProperty(719, 32768);
                opt.setProperty(720, 5898240);
            }
        }else {
            // For names with neither Top nor Bottom, Left and Right write their own sets, while
            // Front zeroes four properties and leaves 720 unchanged.
            if(dir.contains("Left")) {
                opt.setProperty(715, -1250000);
                opt.setProperty(716, 0);
                opt.setProperty(718, -32768);
                opt.setProperty(719, 0);
                opt.setProperty(720, -23592960);
            }else if(dir.contains("Right")) {
                opt.setProperty(716, 0);
                opt.setProperty(719, 0);
                opt.setProperty(720, 11796480);
            }else if(dir.contains("Front")) {
                opt.setProperty(715, 0);
                opt.setProperty(716, 0);
                opt.setProperty(718, 0);
                opt.setProperty(719, 0);
            }
        }
                
    }
    
    /**
     * Sets light properties 723 and 724 from the light direction stored in the shape's text body
     * scene. getScene3D is dereferenced without a check, so it must return a scene whenever text
     * body properties exist. Matching is exact, so R or right writes nothing.
     */
    private static void setLightDirection(MsofbtOPT opt, IShape shape){

        String dir;
        TextBodyProperties textBodyProperties = shape.getTextFormat().getTextBodyProperties();

        if (textBodyProperties != null) {

            dir = textBodyProperties.getScene3D().getLightDirection();

            if(dir != null){

                // Only the light directions r, t, l and b are written; any other value leaves the
                // light properties unchanged.
                if(dir.equals("r")) {
                    opt.setProperty(723, 0);
                    opt.setProperty(724, -50000);
                }else if(dir.equals("t")) {
                    opt.setProperty(723, -50000);
                    opt.setProperty(724, -50000);
                }else if(dir.equals("l")) {
                    opt.setProperty(723, 0);
                    opt.setProperty(724, 50000);
                }else if(dir.equals("b")) {
                    // The b direction sets only 724 and leaves 723 as it was.
                    opt.setProperty(724, 50000);
                }

            }
        }
    }

    /**
     * Writes picture crop, blip id, transparent color and image adjustments. Crop bounds and
     * adjustments are converted to fixed point before the default test; for example, a left crop
     * of 0.25 becomes 16384 and is written, while 0 is left out.
     */
    private static void convertBlipFormat(BlipFormat blip, MsofbtOPT opt) {
        if (blip.isDefined_ObjectProperty(BlipFormat.CROP_BOUNDS)) {

            RatioBounds clipping = (RatioBounds) blip.getOwnObjectProperty(BlipFormat.CROP_BOUNDS);

            // Left, top, right and bottom go to properties 258, 256, 259 and 257, so the ids are
            // not in side order.
            long left = ShapeUtils.floatToFixed(clipping.left);

            if (left == 0 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(258);
            } else {
                opt.setProperty(258, left);
            }

            long top = ShapeUtils.floatToFixed(clipping.top);

            if (top == 0 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(256);
            } else {
                opt.setProperty(256, top);
            }

            // Right and bottom crops are stored as the distance from the far edge, so a crop bound
            // of 0.9 writes 0.1 in fixed point.
            long right = ShapeUtils.floatToFixed(1d - clipping.right);

            if (right == 0 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(259);
            } else {
                opt.setProperty(259, right);
            }

            long bottom = ShapeUtils.floatToFixed(1d - clipping.bottom);

            if (bottom == 0 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(257);
            } else {
                opt.setProperty(257, bottom);
            }
        }

        if (blip.isDefined_IntProperty(BlipFormat.BLIP_ID)) {

            int id = blip.getOwnIntProperty(BlipFormat.BLIP_ID);

            // The id is passed to setPictureBlipId with no range check here, unlike the line blip
            // id, which is clamped at 0.
            OptionProperties.setPictureBlipId(opt, id);
        }

        if (blip.isDefined_ObjectProperty(BlipFormat.TRANSPARENT_COLOR)) {

            Object prop = blip.getOwnObjectProperty(BlipFormat.TRANSPARENT_COLOR);

            Color colorChange = (Color) prop;
            // The transparent color is packed from three components with a zero fourth byte.
            int colorChangeInt = DrawingRecordUtil.makeInt(colorChange.getRed(), colorChange.getGreen(), colorChange.getBlue(), 0);
            if( colorChangeInt == 0xFFFFFFFF && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(263);
            }else {
                opt.setProperty(263, (long)colorChangeInt);
            }
        }

        if (blip.isDefined_DoubleProperty(BlipFormat.CONTRAST)) {

            double contrast = blip.getOwnDoubleProperty(BlipFormat.CONTRAST);

            long fixed_contrast = ShapeUtils.floatToFixed(contrast);
            // 65536 is 1.0 in 16.16 fixed point, the default contrast.
            if( fixed_contrast == 65536 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(264);
            }else {
                opt.setProperty(264, fixed_contrast);
            }
        }

        if (blip.isDefined_DoubleProperty(BlipFormat.BRIGHTNESS)) {

            double brightness = blip.getOwnDoubleProperty(BlipFormat.BRIGHTNESS);

            long fixed_brightness = ShapeUtils.floatToFixed(brightness);
            // Brightness defaults to 0, so only a nonzero fixed value is written unless explicit
            // values are requested.
            if( fixed_brightness == 0x000000 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(265);
            }else {
                opt.setProperty(265, fixed_brightness);
            }
        }
        
        if (blip.isDefined_BooleanProperty(BlipFormat.GRAYSCALE)) {
            // Grayscale and bi-level share bit field 319, using bits 2 and 1.
            OptionProperties.setBitField(opt, 319, 2, blip.getOwnBooleanProperty(BlipFormat.GRAYSCALE));
        }
        if (blip.isDefined_BooleanProperty(BlipFormat.BI_LEVEL)) {
            OptionProperties.setBitField(opt, 319, 1, blip.getOwnBooleanProperty(BlipFormat.BI_LEVEL));
        }
        
    }

    /**
     * Writes shadow settings, each only when defined on the shadow. The scale values default to an
     * identity transform: 1.0 for x to x and y to y, and 0 for the cross terms. The first offsets
     * default to 25400. Visible is bit 1 of bit field 575, and obscured goes through
     * setShadowObscured, which convertGeoTextFormat later clears for shapes with geometric text.
     */
    private static void convertShadowFormat(OuterShadowFormat outerShadow, MsofbtOPT opt) {

        if (outerShadow.isDefined_ObjectProperty(OuterShadowFormat.COLOR)) {
            OptionProperties.setOpt513Default(opt, ((MSOColor) outerShadow.getOwnObjectProperty(OuterShadowFormat.COLOR)).getValue());
        }
        
        if (outerShadow.isDefined_IntProperty(OuterShadowFormat.OFFSET_X)) {
            int shadowOffsetX = outerShadow.getOwnIntProperty(OuterShadowFormat.OFFSET_X);
            if (shadowOffsetX == 25400 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(517);
            } else {
                opt.setProperty(517, (long) shadowOffsetX);
            }
        }
        
        if (outerShadow.isDefined_IntProperty(OuterShadowFormat.OFFSET_Y)) {
            int shadowOffsetY = outerShadow.getOwnIntProperty(OuterShadowFormat.OFFSET_Y);
            if (shadowOffsetY == 25400 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(518);
            } else {
                opt.setProperty(518, shadowOffsetY);
            }
        }
        
        if (outerShadow.isDefined_DoubleProperty(OuterShadowFormat.OPACITY)) {

            long shadowOpacity = ShapeUtils.floatToFixed(outerShadow.getOwnDoubleProperty(OuterShadowFormat.OPACITY));
            if (shadowOpacity == 65536 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(516);
            } else {
                opt.setProperty(516, shadowOpacity);
            }
        }

        if (outerShadow.isDefined_DoubleProperty(OuterShadowFormat.ORIGIN_X)) {

            int shadowOriginX = ShapeUtils.floatToFixed(outerShadow.getOwnDoubleProperty(OuterShadowFormat.ORIGIN_X));

            if (shadowOriginX == 0 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(528);
            } else {
                opt.setProperty(528, shadowOriginX);
            }
        }

        if (outerShadow.isDefined_DoubleProperty(OuterShadowFormat.ORIGIN_Y)) {

            int shadowOriginY = ShapeUtils.floatToFixed(outerShadow.getOwnDoubleProperty(OuterShadowFormat.ORIGIN_Y));

            if (shadowOriginY == 0 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(529);
            } else {
                opt.setProperty(529, shadowOriginY);
            }
        }
        
        if (outerShadow.isDefined_DoubleProperty(OuterShadowFormat.PERSPECTIVE_X)) {
        	long perspective = (ShapeUtils.floatToFixed(outerShadow.getOwnDoubleProperty(OuterShadowFormat.PERSPECTIVE_X)));
        	if (perspective == 0 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(525);
        	} else {
        		opt.setProperty(525, perspective);
        	}
        }
        
        if (outerShadow.isDefined_DoubleProperty(OuterShadowFormat.PERSPECTIVE_Y)) {
        	long perspective = (ShapeUtils.floatToFixed(outerShadow.getOwnDoubleProperty(OuterShadowFormat.PERSPECTIVE_Y)));
        	if (perspective == 0 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(526);
        	} else {
        		opt.setProperty(526, perspective);
        	}
        }
        
        if (outerShadow.isDefined_DoubleProperty(OuterShadowFormat.SCALE_X_TO_X)) {
        	
        	long ScaleXToX = ShapeUtils.floatToFixed(outerShadow.getOwnDoubleProperty(OuterShadowFormat.SCALE_X_TO_X));
        	if (ScaleXToX == 65536 && !OptionProperties.isExplicitlySet(opt)) {
        		opt.removeProperty(521);
        	} else {
        		opt.setProperty(521, ScaleXToX);
        	}
        }
        
        if (outerShadow.isDefined_DoubleProperty(OuterShadowFormat.SCALE_X_TO_Y)) {
        	long ScaleXToY = ShapeUtils.floatToFixed(outerShadow.getOwnDoubleProperty(OuterShadowFormat.SCALE_X_TO_Y));
        	if (ScaleXToY == 0 && !OptionProperties.isExplicitlySet(opt)) {
        		opt.removeProperty(523);
        	} else {
        		opt.setProperty(523, ScaleXToY);
        	}
        }
        
        if (outerShadow.isDefined_DoubleProperty(OuterShadowFormat.SCALE_Y_TO_X)) {
        	long ScaleYToX = ShapeUtils.floatToFixed(outerShadow.getOwnDoubleProperty(OuterShadowFormat.SCALE_Y_TO_X));
        	if (ScaleYToX == 0 && !OptionProperties.isExplicitlySet(opt)) {
        		opt.removeProperty(522);
        	} else {
        		opt.setProperty(522, ScaleYToX);
        	}
        }
        
        if (outerShadow.isDefined_DoubleProperty(OuterShadowFormat.SCALE_Y_TO_Y)) {
        	
        	long ScaleYToY = ShapeUtils.floatToFixed(outerShadow.getOwnDoubleProperty(OuterShadowFormat.SCALE_Y_TO_Y));
        	if (ScaleYToY == 65536 && !OptionProperties.isExplicitlySet(opt)) {
        		opt.removeProperty(524);
        	} else {
        		opt.setProperty(524, ScaleYToY);
        	}
        }
        
        if (outerShadow.isDefined_ObjectProperty(OuterShadowFormat.HIGHLIGHT_COLOR)) {
        	OptionProperties.setOpt514Default(opt, ((MSOColor) outerShadow.getOwnObjectProperty(OuterShadowFormat.HIGHLIGHT_COLOR)).getValue());
        }
        
        // The second offsets default to 0, unlike the first offsets, whose default is 25400.
        if (outerShadow.isDefined_IntProperty(OuterShadowFormat.SECOND_OFFSET_X)) {
            int secondOffset = outerShadow.getOwnIntProperty(OuterShadowFormat.SECOND_OFFSET_X);
            if (secondOffset == 0 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(519);
            } else {
                opt.setProperty(519, (long) secondOffset);
            }
        }
        
        if (outerShadow.isDefined_IntProperty(OuterShadowFormat.SECOND_OFFSET_Y)) {
            int secondOffset = outerShadow.getOwnIntProperty(OuterShadowFormat.SECOND_OFFSET_Y);
            if (secondOffset == 0 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(520);
            } else {
                opt.setProperty(520, (long) secondOffset);
            }
        }
        
        if( outerShadow.isDefined_BooleanProperty(OuterShadowFormat.VISIBLE)) {
        	OptionProperties.setBitField(opt, 575, 1, outerShadow.getOwnBooleanProperty(OuterShadowFormat.VISIBLE));
		}
        
        if( outerShadow.isDefined_BooleanProperty(OuterShadowFormat.OBSCURED)) {
        	OptionProperties.setShadowObscured( opt, outerShadow.getOwnBooleanProperty(OuterShadowFormat.OBSCURED) );
		}
        
        if ( outerShadow.isDefined_IntProperty(OuterShadowFormat.TYPE) ) {
        	 int shadowType = outerShadow.getOwnIntProperty(OuterShadowFormat.TYPE);
        
        	if (shadowType == 0 && !OptionProperties.isExplicitlySet(opt)) {
				opt.removeProperty(512);
			} else {
				opt.setProperty(512, (long) shadowType);
			}
		}
        
    }

    /**
     * Writes line settings. Defaults differ per property: style, dashing and arrowheads 0, arrow
     * length and width 1, cap and join 2, miter limit 8.0, opacity 1.0 and width 9525. The type
     * block runs after the color block, so a line marked as bounding box only ends up black even
     * when a color was defined.
     */
    private static void convertLineFormat(LineFormat line, MsofbtOPT opt, boolean isOnlyBoundingBox) {
        MSOColor c;
        
        if (line.isDefined_ObjectProperty(LineFormat.COLOR)) {
            c = ((MSOColor) line.getOwnObjectProperty(LineFormat.COLOR));
            OptionProperties.setLineColor(opt, c.getValue());
        }
        
        if (line.isDefined_IntProperty(LineFormat.STYLE)) {
            int style = line.getOwnIntProperty(LineFormat.STYLE);
            if (style == 0 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(461);
            } else {
                opt.setProperty(461, (long) style);
            }
        }
        if (line.isDefined_IntProperty(LineFormat.DASHING)) {
            int dashing = line.getOwnIntProperty(LineFormat.DASHING);
            if (dashing == 0 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(462);
            } else {
                opt.setProperty(462, (long) dashing);
            }
        }
           
        if (line.isDefined_IntProperty(LineFormat.END_ARROWHEAD)) {
            int endArrowHead = line.getOwnIntProperty(LineFormat.END_ARROWHEAD);
            if (endArrowHead == 0 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(465);
            } else {
                opt.setProperty(465, (long) endArrowHead);
            }
        }
        
        if (line.isDefined_IntProperty(LineFormat.END_ARROW_LENGTH)) {
            int endArrowLength = line.getOwnIntProperty(LineFormat.END_ARROW_LENGTH);
            if (endArrowLength == 1 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(469);
            } else {
                opt.setProperty(469, (long) endArrowLength);
            }
            
        }
        
        if (line.isDefined_IntProperty(LineFormat.END_ARROW_WIDTH)) {
            int endArrowWidth = line.getOwnIntProperty(LineFormat.END_ARROW_WIDTH);
            if (endArrowWidth == 1 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(468);
            } else {
                opt.setProperty(468, (long) endArrowWidth);
            }
        }
        
        if (line.isDefined_IntProperty(LineFormat.CAP_STYLE)) {
            int capStyle = line.getOwnIntProperty(LineFormat.CAP_STYLE);
            if (capStyle == 2 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(471);
            } else {
                opt.setProperty(471, (long) capStyle);
            }
        }
        
        // Example: an id of -3 is written as 0, and an id of 4 as 4.
        if (line.isDefined_IntProperty(LineFormat.BLIP_ID)) {

            int lineBlip = line.getOwnIntProperty(LineFormat.BLIP_ID);
            
            // Negative blip ids are clamped to 0 before they are written.
            lineBlip = lineBlip < 0 ? 0 : lineBlip;
            
            opt.setPropertyWithFlags(453, lineBlip, false, true);
        }
        
        if (line.isDefined_IntProperty(LineFormat.JOIN_STYLE)) {
            int joinStyle = line.getOwnIntProperty(LineFormat.JOIN_STYLE);
            if (joinStyle == 2 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(470);
            } else {
                opt.setProperty(470, (long) joinStyle);
            }
        }
        
        if (line.isDefined_DoubleProperty(LineFormat.MITER_LIMIT)) {
            long miterLimit = ShapeUtils.floatToFixed(line.getOwnDoubleProperty(LineFormat.MITER_LIMIT));
            // 524288 is 8.0 in 16.16 fixed point, the default miter limit.
            if (miterLimit == 524288 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(460);
            } else {
                opt.setProperty(460, miterLimit);
            }
        }
        if (line.isDefined_DoubleProperty(LineFormat.OPACITY)) {
            long alpha = ShapeUtils.floatToFixed(line.getOwnDoubleProperty(LineFormat.OPACITY));
            if (alpha == 65536 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(449);
            } else {
                opt.setProperty(449, alpha);
            }
        }  
        
      if (line.isDefined_ObjectProperty(LineFormat.BACK_COLOR)) {
            
            c = ((MSOColor) line.getOwnObjectProperty(LineFormat.BACK_COLOR));
            OptionProperties.setLineBackColor(opt, c.getValue());
        }
        
        if (line.isDefined_IntProperty(LineFormat.START_ARROWHEAD)) {
            int startArrowHead = line.getOwnIntProperty(LineFormat.START_ARROWHEAD);
            if (startArrowHead == 0 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(464);
            } else {
                opt.setProperty(464, (long) startArrowHead);
            }
        }
        
        if (line.isDefined_IntProperty(LineFormat.START_ARROW_LENGTH)) {
        	int startArrowLength =  line.getOwnIntProperty(LineFormat.START_ARROW_LENGTH);
        	if (startArrowLength == 1 && !OptionProperties.isExplicitlySet(opt )) {
				opt.removeProperty(467);
			} else {
				opt.setProperty(467, (long) startArrowLength);
			}
            
        }
        
        if (line.isDefined_IntProperty(LineFormat.START_ARROW_WIDTH)) {
        	int startArrowWidth =  line.getOwnIntProperty(LineFormat.START_ARROW_WIDTH);
        	if (startArrowWidth == 1 && !OptionProperties.isExplicitlySet(opt )) {
				opt.removeProperty(466);
			} else {
				opt.setProperty(466, (long) startArrowWidth);
			}
            
        }
        
        if(line.isDefined_BooleanProperty(LineFormat.VISIBLE)) {
        	OptionProperties.setLineVisible(opt, line.getOwnBooleanProperty(LineFormat.VISIBLE));
        }
        
        if (line.isDefined_IntProperty(LineFormat.TYPE)) {
            // A bounding box only line is written with line type 0 and a fixed color, whatever
            // type the line carries.
            if (isOnlyBoundingBox) {
                OptionProperties.setOpt452(opt, 0);
                OptionProperties.setLineColor(opt, (new MSOColor(Color.BLACK)).getValue());
            } else {
                OptionProperties.setOpt452(opt, line.getOwnIntProperty(LineFormat.TYPE));
            }
        }
        
        if (line.isDefined_DoubleProperty(LineFormat.WIDTH)) {
            long lineWidth = UnitConverter.pointsToEmu((float) line.getOwnDoubleProperty(LineFormat.WIDTH));
            // 9525 EMU is 0.75 points, the default line width.
            if (lineWidth == 9525 && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(459);
            } else {
                opt.setProperty(459, lineWidth);
            }
        }
    }

    /**
     * Writes fill settings, then reads the fill type back from the record to set bit 2 of field
     * 447 for types 1 to 8. Fill type 10 goes to setFillGradient, which writes its own fill type,
     * so the read-back sees the gradient's type. A null gradient writes no fill type at that step.
     */
    private static void convertFillFormat(FillFormat fill, MsofbtOPT opt, boolean isPicture, IShape shape) {
        Object prop;
        MSOColor c;
        
        if (fill.isDefined_ObjectProperty(FillFormat.COLOR)) {

            prop = fill.getOwnObjectProperty(FillFormat.COLOR);

            c = (MSOColor)prop;
            OptionProperties.setFillColor(opt, c.getValue());
        }

        if (fill.isDefined_BooleanProperty(FillFormat.FILLED)) {
            // Word art shapes always write the filled flag as true.
            OptionProperties.setFilled(opt, (isPicture ? true : fill.getOwnBooleanProperty(FillFormat.FILLED)));
        }
        

        if (fill.isDefined_IntProperty(FillFormat.BLIP_ID)) {
            int blipID = fill.getOwnIntProperty(FillFormat.BLIP_ID);
            OptionProperties.setFillBlipId(opt, blipID);
        }

        if (fill.isDefined_DoubleProperty(FillFormat.OPACITY)) {

            long opacity = ShapeUtils.floatToFixed(fill.getOwnDoubleProperty(FillFormat.OPACITY));
            if (opacity == 65536L && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(386);
            } else {
                opt.setProperty(386, opacity);
            }
        }
        
        if (fill.isDefined_ObjectProperty(FillFormat.BACK_COLOR)) {

            prop = fill.getOwnObjectProperty(FillFormat.BACK_COLOR);

            c = (MSOColor)prop;

            OptionProperties.setFillBackColor(opt, c.getValue());
        }

        if (fill.isDefined_DoubleProperty(FillFormat.BACK_OPACITY)) {

            long backOpacity = ShapeUtils.floatToFixed(fill.getOwnDoubleProperty(FillFormat.BACK_OPACITY));
            if (backOpacity == 65536L && !OptionProperties.isExplicitlySet(opt)) {
                opt.removeProperty(388);
            } else {
                opt.setProperty(388, backOpacity);
            }
        }

        if (fill.isDefined_IntProperty(FillFormat.FILL_TYPE)) {

            // Fill type 10 itself is not written; the gradient path decides the type that is.
            if (fill.getOwnIntProperty(FillFormat.FILL_TYPE) == 10) {

                prop = fill.getOwnObjectProperty(FillFormat.GRADIENT);

                GradientProperty gradient = (GradientProperty) prop;

                setFillGradient(gradient, opt, shape);

            } else {
                OptionProperties.setFillType(opt, fill.getOwnIntProperty(FillFormat.FILL_TYPE));
            }
        }
        
        // The fill type is read back from the record, so it reflects either the type just written
        // or one set earlier; -1 means no fill type is present and is treated as 0.
        int fillType = (int) opt.getPropertyValue(384L);
        // Example: a gradient with path 0 writes fill type 6, which lands in the 1 to 8 range and
        // sets the bit; a type of 0, or no type at all, leaves the bit alone.
        switch (fillType == -1 ? 0 : fillType) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
            // Fill types 1 through 8 also set a bit in the 447 bit field.
            OptionProperties.setBitField(opt, 447, 2, true);
            break;
        default:
            break;
        }
    }

    /**
     * Translates a gradient in order: the focus rectangle or the angle, then the stop list, then
     * the fill type. A null gradient writes nothing. Path types 5 and 6 write the same focus
     * rectangle and pass 100 to setOpt396, while the linear type 7 writes the angle and a split
     * index.
     */
    private static void setFillGradient(GradientProperty gradient, MsofbtOPT opt, IShape shape) {
        if (gradient != null) {
            int fillType;
            // Gradient path 0 maps to fill type 6, paths 1 and 2 to fill type 5, and any other
            // path to the linear fill type 7.
            switch (gradient.path) {
                case 0:
                    fillType = 6;
                    break;
                case 1:
                case 2:
                    fillType = 5;
                    break;
                default:
                    fillType = 7;
            }
            List<GradientColorElement> list = null;
            if (gradient.colorList != null) {

                List<GradientColorElement> src = gradient.colorList;

                // The stops are copied into a new list with new colors, so the later sort and the
                // inserted origin stop leave gradient.colorList unchanged.
                list = new ArrayList<GradientColorElement>();
                for (int i = 0; i < src.size(); i++) {
                    // Each stop color is resolved against the shape, so theme or scheme colors are
                    // fixed to concrete values before they are written.
                    MSOColor color = new MSOColor((src.get(i)).color.resolve(shape));
                    
                    double conv = (src.get(i)).pos;
                    list.add(new GradientColorElement(color, conv));

                }
            }
            // Types 5 and 6 write the same properties here; they differ only in the fill type
            // written at the end.
            if (fillType == 5) {
                RatioBounds fillToRect = GradientUtil.xorBoundsCopy(gradient.fillToRect);
                OptionProperties.setFillToLeft(opt, fillToRect.left);
                OptionProperties.setFillToTop(opt,  fillToRect.top);
                OptionProperties.setFillToRight(opt,  fillToRect.right);
                OptionProperties.setFillToBottom(opt,  fillToRect.bottom);
                                
                OptionProperties.setOpt396(opt, 100);
            } else if (fillType == 6) {
                
                RatioBounds fillToRect = GradientUtil.xorBoundsCopy(gradient.fillToRect);
                
                OptionProperties.setFillToLeft(opt, fillToRect.left );
                
                OptionProperties.setFillToTop(opt,  fillToRect.top );
                OptionProperties.setFillToRight(opt,  fillToRect.right );
                OptionProperties.setFillToBottom(opt,  fillToRect.bottom );
                
                OptionProperties.setOpt396(opt, 100);
            } else if (fillType == 7) {
                // Only the linear type is sorted. For types 5 and 6 the stops keep their source
                // order, so the origin check in convertGradientColorElements looks at whichever
                // stop comes first in that order.
                if (list != null) {
                    // Linear gradient stops are sorted by position before they are written.
                    Collections.sort(list, new GradientStopComparator());
                }
                // The angle is truncated to whole degrees, so 45.9 becomes 45 before splitting.
                int degree = (int) gradient.angle;
                // The angle is split into a stored angle and an index that is written to property
                // 396.
                int idxZoon[] = GradientUtil.splitAngle(degree);
                int degreeOfIdx = idxZoon[0];
                int uniqueIdx = idxZoon[1];

                long fixedAngle = ShapeUtils.floatToFixed(degreeOfIdx);

                if (fixedAngle == 0 && !OptionProperties.isExplicitlySet(opt)) {
                    opt.removeProperty(395);
                } else {
                    opt.setProperty(395, fixedAngle);
                }

                OptionProperties.setOpt396(opt, uniqueIdx);
            }
            if (list != null) {
                List<GradientColorElement> orgList = null;

                orgList = convertGradientColorElements(list);
                Point[] orgPoints = null;

                // Example: stops at 0.25 and 1.0 become three points after the origin stop is
                // inserted, with y values 0, 16384 and 65536, and with x holding each color value.
                orgPoints = new Point[orgList.size()];

                // each stop is stored as a point of color value and fixed point position
                for (int i = 0; i < orgList.size(); i++) {
                    orgPoints[i] = new Point();
                    orgPoints[i].x = (orgList.get(i)).color.getValue();
                    // The position is stored as a 16.16 fixed point value, so 0.5 becomes 32768.
                    orgPoints[i].y = ShapeUtils.floatToFixed((orgList.get(i)).pos);
                }

                MsoPointArray pointArray = new MsoPointArray(407, orgPoints);
                
                if(pointArray.isEmpty()){
                    opt.removeComplexData(407);
                    opt.removeProperty(407);
                }else{
                    opt.setComplexData(407, pointArray);
                    opt.setPropertyWithFlags(407, pointArray.getCapacity(), true, true);
                }
            }
            // The fill type is written after the stops, overwriting any fill type set before.
            OptionProperties.setFillType(opt, fillType);
        }
    }

    /**
     * Protected and static so subclasses can reuse it; in this class the list it receives is the
     * copy built in setFillGradient.
     */
    protected static List<GradientColorElement> convertGradientColorElements(List<GradientColorElement> list) {
        // If the first stop does not sit at position 0, a copy of its color is inserted at 0, so
        // the list always starts at the origin; the list is changed in place and must not be
        // empty.
        if (list.get(0).pos != 0) {
            GradientColorElement colel = list.get(0);
            list.add(0, new GradientColorElement(colel.color.copy(), 0.0));
        }

        return list;
    }

    /**
     * Writes vertices to 325 and segment info to 326 from a VmlPath's segment source. Any other
     * path, or a VmlPath without a parser, leaves both properties as they were. The two are set or
     * removed independently, so a path with vertices but no segment info keeps 325 and loses 326.
     */
    private static void convertPath(ShapePath path, MsofbtOPT opt) {

        if (path != null && path instanceof VmlPath) {

            SegmentSource seSource = ((VmlPath) path).parser;
            if (seSource != null) {
                ElementList [] elementlists = VmlGeometryEncoder.toPathArrays(seSource.getSegments());
                
                // The encoder returns the vertices first and the segment info second.
                MsoPointArray pointArray = ((MsoPointArray) elementlists[0]);
                if( pointArray != null && !pointArray.isEmpty() ){
                    opt.setComplexData(325, pointArray);
                    opt.setPropertyWithFlags(325, pointArray.getCapacity(), true, true);
                }else{
                    opt.removeComplexData(325);
                    opt.removeProperty(325);
                }
                
                MsoIntegerArray segmenetInfo = (MsoIntegerArray) elementlists[1];
                if( segmenetInfo != null && !segmenetInfo.isEmpty() ){
                    opt.setComplexData(326, segmenetInfo);
                    opt.setPropertyWithFlags(326, segmenetInfo.getCapacity(), true, true);
                }else{
                    opt.removeComplexData(326);
                    opt.removeProperty(326);
                }

            }
        }
    }
    
    /**
     * A null or empty handle array leaves property 341 untouched, while handles that encode to
     * nothing remove it.
     */
    private static void convertAdjustHandle(AdjustHandle [] adjs, MsofbtOPT opt) {
    	if(adjs != null && adjs.length > 0) {
    		MsoBytesArray arr = (MsoBytesArray)VmlGeometryEncoder.toAdjustBytes(adjs);
    		if( arr != null && !arr.isEmpty() ){
    			opt.setComplexData(341, arr);
    			opt.setPropertyWithFlags(341, arr.getCapacity(), true, true);
    		}else{
    			opt.removeComplexData(341);
    			opt.removeProperty(341);
    		}
    	}
    }
    
    /**
     * Follows the rules of convertAdjustHandle for formulas and property 342: null or empty input
     * changes nothing, and an empty encoding removes the property.
     */
    private static void convertFormula(Formula[] formulas, MsofbtOPT opt) {
    	if(formulas != null && formulas.length > 0 ) {
    		MsoBytesArray arr = (MsoBytesArray)VmlGeometryEncoder.toFormulaBytes(formulas);
    		if( arr != null && !arr.isEmpty() ){
    			opt.setComplexData(342, arr);
    			opt.setPropertyWithFlags(342, arr.getCapacity(), true, true);
    		}else{
    			opt.removeComplexData(342);
    			opt.removeProperty(342);
    		}
    	}
    }
    
    /**
     * Returns PPT here, which keeps blips out of their store entries in createBSE; subclasses can
     * override it to return DOC or XLS so that the blip is embedded.
     */
    public int getMode() {
        return PPT;
    }

    /**
     * Builds the picture store container from the drawing context's picture table. Child position
     * follows picture index, since each index from 1 upward adds exactly one entry, empty or not.
     */
    public MContainer createBlipContainer(DrawingContext dctx) {
        MContainer container = (MContainer) DrawingRecordUtil.createRecord(61441, session);
        
        PictureStore pictureTable = dctx.getPictureTable();
        int size = pictureTable.getCount();
        // Picture indices are 1-based, so the loop runs from 1 to size inclusive.
        for (int i = 1; i < (size + 1); i++) {
            TFPicture drawablePicture = pictureTable.getPicture(i);

            MsofbtBSE bse;
            if (drawablePicture != null) {
                int pictureType = drawablePicture.type;
                // The picture index is multiplied by 5 and passed as the reference count argument
                // of createBSE.
                bse = createBSE(drawablePicture.binary, pictureType, pictureTable.getPictureIndex(i) * 5);
            } else {
                bse = createEmptyBSE();
                // Growing size extends the loop by one slot for every missing picture, so the loop
                // keeps scanning until size real pictures have been found; a table with gaps past
                // its count is walked further than getCount suggests.
                size++;
            }

            container.addChild(bse);
        }
        
        // The instance field of the container is set to the number of BSE children written, which
        // counts placeholder entries as well as real pictures.
        container.setVersionAndInstance(15, container.getChildCount());
        
        return container;
    }

    /**
     * An empty entry gets the same 36 byte length as a PPT-mode entry, with no blip and its other
     * fields as createRecord sets them.
     */
    private MsofbtBSE createEmptyBSE() {
        MsofbtBSE bse = (MsofbtBSE) DrawingRecordUtil.createRecord(61447, session);
        
        bse.setLength(36L);
        
        return bse;
    }
    
    /**
     * Chooses the blip record type from the picture type: types 0, 3, 4 and 9 share one record
     * type, and 8 and 10 share another. createBlipRecord repeats this table, and createBSE uses
     * the same grouping, so the three must change together. Type 5, negative types and types above
     * 10 keep record type 0, which is still passed to createRecord.
     */
    public MsofbtBlip createBlip(int type, RoBinary rec) {
        // Unknown picture types leave the record type at 0.
        int recordType = 0;
        switch (type) {
            case 0:
            case 3:
            case 4:
            case 9:
                recordType = 61470;
                break;
            case 1:
                recordType = 61469;
                break;
            case 2:
                recordType = 61467;
                break;
            case 6:
                recordType = 61471;
                break;
            case 7:
                recordType = 61466;
                break;
            case 8:
            case 10:
                recordType = 61468;
                break;
            default:
        }

        MsofbtBlip blip = (MsofbtBlip) DrawingRecordUtil.createRecord(recordType, session);
        blip.setBlipData(type, rec);
        return blip;
    }
    
    /**
     * Static counterpart of createBlip for static callers, with the session as an argument;
     * convertAdditionalProperties passes the option record's session.
     */
    protected static final MsofbtBlip createBlipRecord(int type, RoBinary rec, DocumentSession session) {
        int recordType = 0;
        switch (type) {
        case 0:
        case 3:
        case 4:
        case 9:
            recordType = 61470;
            break;
        case 1:
            recordType = 61469;
            break;
        case 2:
            recordType = 61467;
            break;
        case 6:
            recordType = 61471;
            break;
        case 7:
            recordType = 61466;
            break;
        case 8:
        case 10:
            recordType = 61468;
            break;
        default:
        }

        MsofbtBlip blip = (MsofbtBlip) DrawingRecordUtil.createRecord(recordType, session);
        blip.setBlipData(type, rec);
        return blip;
    }
    
    /**
     * Builds one store entry. A blip is created for its identifier and size even when it is not
     * embedded. The picture type sets both platform blip types and the instance, and a type
     * without a case leaves them as createRecord made them.
     */
    public MsofbtBSE createBSE(RoBinary rec, int type, int delayOffsetInBytes) {
        MsofbtBSE bse = (MsofbtBSE) DrawingRecordUtil.createRecord(61447, session);
        
        MsofbtBlip blip = createBlip(type, rec);
        
        int mode = getMode();
        
        switch( type ){
		case 0 :
		case 3 :
		case 4 :
		case 9 :
			bse.btWin32 = 6;
			bse.btMacOS = 6;
			bse.setVersionAndInstance(2, 6);
			break;
		case 1 :
			bse.btWin32 = 5;
			bse.btMacOS = 5;
			bse.setVersionAndInstance(2, 5);
			break;
		case 2 :
			bse.btWin32 = 3;
			bse.btMacOS = 4;
			bse.setVersionAndInstance(2, 3);
			break;
		case 6 :
			bse.btWin32 = 7;
			bse.btMacOS = 7;
			bse.setVersionAndInstance(2, 7);
			break;
		case 7 :
			bse.btWin32 = 2;
			bse.btMacOS = 4;
			bse.setVersionAndInstance(2, 2);
			break;
		case 8 :
		case 10 :
			bse.btWin32 = 3;
			bse.btMacOS = 4;
			bse.setVersionAndInstance(2, 4);
			break;
		default :
			break;
        }
        // The identifier comes from the blip record, so it is recorded the same way whether or not
        // the blip is embedded.
        bse.rgbUid = blip.getRgbUid();
        // The stored size includes the 8 byte record header on top of the blip payload length.
        bse.size = blip.getLength() + 8L;
        // The argument is stored as the reference count unchanged; createBlipContainer passes the
        // picture index times five.
        bse.cRef = delayOffsetInBytes;

        // in PPT mode the blip is not embedded in the BSE record
        if (mode == PPT) {
            // Example: a blip of length 1000 gives a size of 1008 in both modes, and an entry
            // length of 36 here, or 36 + 1000 + 8 = 1044 when embedded.
            bse.setLength(36L);
        } else {
            bse._blip = blip;
            bse.setLength(36L + bse._blip.getLength() + 8L);
        }
        
        return bse;
    }
    
    /**
     * Example: 0x1234 writes 0x34 then 0x12, and -1 writes 0xFF twice, since only the low 16 bits
     * are kept.
     */
    public void writeSInt2(Writer out, int value){
        try{
            // Values are written low byte first, one Writer character per byte; write errors are
            // logged and not passed on.
            out.write(value & 0xFF);
            out.write((value >> 8) & 0xFF);
        }catch(Exception e){
            TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
        }
    }
    
    /**
     * Uses the same low-byte-first layout over four bytes. The arithmetic shift of a negative
     * value is masked, so -2 writes 0xFE, 0xFF, 0xFF, 0xFF, and 0x01020304 writes 04, 03, 02, 01.
     */
    public void writeSInt4(Writer out, int value){
        try{
            out.write(value & 0xFF);
            out.write((value >> 8) & 0xFF);
            out.write((value >> 16) & 0xFF);
            out.write((value >> 24) & 0xFF);
        }catch(Exception e){
            TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
        }
    }
    
    public abstract int getShapeCount(DrawingContext dctx);
    /**
     * Called by createShape and createGroupHeader, which both add its result without a null check.
     */
    public abstract MRecord createBounds(IShape shape);
    /**
     * May return null, in which case createShape writes no text box; a non-null result is also
     * dropped for word art shapes.
     */
    public abstract MRecord createClientTextbox(IShape shape);
    /**
     * May return null to leave client data out of the shape container.
     */
    public abstract MRecord createClientData(IShape shape);
    /**
     * Its record becomes the first child of a group header, ahead of the shape record.
     */
    public abstract MsofbtSpgr createGroupBounds(GroupShape group);
}
