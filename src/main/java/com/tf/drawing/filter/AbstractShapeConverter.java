/*
 * Turns binary drawing records into the drawing model. A drawing-group record seeds clusterIDMap
 * and the shared id map's per-cluster shape counts, and a drawing record then binds the matching
 * clusters to a ShapeContext, so convertDgg has to run before convertDg. For each shape, the
 * container yields an AutoShape or GroupShape, convertSp sets id, type and flips, and convertOpt
 * walks the property table into fill, line, shadow, blip, text and geometry objects that are
 * attached only when non-empty. convertExOpt reads the fill format, so it only changes anything
 * after convertOpt has attached one. WordArt adjust values and 3D settings gathered by convertOpt
 * become text body properties through the private helpers, while bounds, text boxes and data
 * records are left to subclasses through the abstract methods.
 */
package com.tf.drawing.filter;

import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.util.BinaryInflater;
import com.tf.common.util.algo.SparseArray;
import com.tf.drawing.Argument;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.DrawingContext;
import com.tf.drawing.DrawingIDMap;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Format;
import com.tf.drawing.GeoTextFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OptionAccessor;
import com.tf.drawing.OptionProperties;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.PresetShapeVml;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.ShapeGuide;
import com.tf.drawing.ShapePath;
import com.tf.drawing.SplitMenuColorsTarget;
import com.tf.drawing.TextBodyProperties;
import com.tf.drawing.TextFormat;
import com.tf.drawing.filter.record.MsofbtAnchor;
import com.tf.drawing.filter.record.MsofbtBlip;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtDgg;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSplitMenuColors;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.gradientmodel.GradientUtil;
import com.tf.drawing.util.BitUtils;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.util.ShapeUtils;
import com.tf.drawing.util.UnitConverter;
import com.tf.drawing.vml.TextBoxRect;
import com.tf.drawing.vml.TextBoxRect.TextBoxBounds;
import com.tf.drawing.vml.VmlParseUtil;
import com.tf.drawing.vml.VmlPath;
import com.tf.drawing.vml.VmlPathParser;
import com.tf.drawing.vml.util.VmlGeometryDecoder;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class converts record to shape.
 * To convert all kind of record, it may use additional tools.
 * This class has abstract methods for it.
 */
public abstract class AbstractShapeConverter implements OptionAccessor {

    /**
     * Maps each cluster number to the drawing id that owns it. convertDgg fills it from the
     * drawing-group record and convertDg reads it; if convertDgg has not run, convertDg finds no
     * matching cluster and falls back to allocating clusters itself. Keys are autoboxed from int
     * counters, matching the Integer casts convertDg applies when it reads them.
     */
    protected Map clusterIDMap = new HashMap();
    
    /**
     * Session handed to the static convertOpt and from there to createPictureBoard, which passes
     * it to the inflater when blip data is compressed.
     */
    private DocumentSession session;

    public AbstractShapeConverter(DocumentSession session) {
        this.session = session;
    }

    public DocumentSession getDocumentSession() {
        return session;
    }
    
    /**
     * returns shape instance for the container.
     */
    public IShape createShapeInstance(MContainer cntr) {
        // get SpContainer.
        MContainer spCntr = cntr;
        // check whether shape is vector shape or not.
        MsofbtSp msofbtSp = (MsofbtSp) spCntr.getChildRecord(61450);
        // Only a container whose shape record reports a vector shape gets an AutoShape; every
        // other container yields null, so callers have to check the result before converting
        // records into it.
        if(msofbtSp.isVectorShape()) return new AutoShape(); // AutoShape.
        // TextBox not created for this step.
        return null;
    }

    /**
     * returns shape instance for the container.
     */
    public GroupShape createGroupShapeInstance(MContainer cntr) {
        GroupShape groupShape = new GroupShape();
        // The diagram flag is set only when isDiagram finds the group flag and the extra option on
        // the first child; otherwise the group is returned with the flag left unset rather than
        // set to false.
        if(isDiagram(cntr)) {
            groupShape.setDiagram(Boolean.TRUE);
        }
        return groupShape;
    }
    
    /**
     * converts drawing group.
     */
    public void convertDgg(MsofbtDgg msofbtDgg, DrawingContext ctx) {
        // Numbering continues after the clusters already registered in the shared id map, so a
        // second drawing-group record adds clusters after the first one's instead of overwriting
        // them.
        int cidcl = ctx.getIDMap().getLastClusterNumber();
        // Loop trace: with a last cluster number of 0 and cidcl 3, i takes the values 1 and 2 and
        // reads fidcl[0] and fidcl[1]. The second condition stops the loop early when fidcl is
        // shorter, so no index past its end is read.
        for (int i = cidcl + 1; i < cidcl + msofbtDgg.cidcl && i - 1 < msofbtDgg.fidcl.length; i++) {
            // Each step links cluster i to its drawing id here and records that cluster's current
            // shape count in the id map.
            clusterIDMap.put(i, msofbtDgg.fidcl[i-1].dgid);
            ctx.getIDMap().setShapeCount(i, msofbtDgg.fidcl[i-1].cspidCur);            
        }
    }
    /**
     * converts drawing.
     */
    public void convertDg(MsofbtDg msofbtDg, ShapeContext mapper) {
        DrawingIDMap idmap = mapper.getDrawingContext().getIDMap();
        // The drawing id is the key that decides which entries of clusterIDMap belong to this
        // context.
        int dgid = msofbtDg.getDrawingId();
        boolean isExist = false;
        Set clusterIDs = clusterIDMap.keySet();
        // shape ids are grouped in clusters of 1024
        int lastClusterNum = (int)msofbtDg.spidCur / 1024;
        // A cluster is bound to this context only when it belongs to this drawing id and has no
        // container yet, so a cluster that is already claimed keeps its first owner.
        for (Iterator iter = clusterIDs.iterator(); iter.hasNext();) {
            Integer clusterNum = (Integer)iter.next();
            if(dgid == ((Integer)clusterIDMap.get(clusterNum)).intValue()) {
                if(idmap.getContainer(clusterNum) == null) {
                    // isExist becomes true only if the cluster holding the highest shape id was
                    // among those bound here; otherwise the drawing-group clusters are not used
                    // for this drawing.
                    if(lastClusterNum == clusterNum.intValue()) isExist = true;
                    idmap.putContainer(clusterNum, mapper);
                }
            }
        }
        if(!isExist) {
            // Fallback path: every binding made above for this context is removed first, so the
            // clusters allocated below replace them instead of adding to them.
            idmap.removeContainer(mapper);
            int lastCount = (int)msofbtDg.csp;
            // Ceiling division of the shape count by 1024. csp 1500 gives 1499 / 1024 + 1 = 2
            // clusters, and csp 0 gives 1 because -1 / 1024 truncates toward zero in Java.
            int lastClusters = (lastCount - 1) / 1024 + 1;
            // The start is chosen so the last allocated cluster is lastClusterNum: with
            // lastClusterNum 2 and two clusters, i runs 1 and 2.
            int i = lastClusterNum - lastClusters + 1;
            for (int j = 0; j < lastClusters; j++, i++) {
                // Every cluster except the last holds a full 1024. csp 1500 assigns 1024 to the
                // first cluster, and the remainder computed after each step gives 476 to the
                // second.
                if(lastCount > 1024) lastCount = 1024;
                // The value that putContainer returns is the key under which the shape count is
                // stored.
                idmap.setShapeCount(idmap.putContainer(i, mapper), lastCount);
                lastCount = (int)msofbtDg.csp - (j + 1) * 1024;
            }
        }
    }
    
    /**
     * converts spid.
     */
    public void convertSp(MsofbtSp msofbtSp, IShape shape) {
        ((DefaultShape)shape).setOwnLongProperty(IShape.SHAPE_ID, msofbtSp.spid);
        int type = msofbtSp.getShapeType();
        // The record's type is copied only when flag 2048 is set or the type is 75 or 20; in every
        // other case the shape keeps the type it already had.
        if(msofbtSp.hasFlag(2048) || type == 75 || type == 20) {
            shape.setShapeType(type);
        }
        // The flag bits only ever switch flipping on. A clear bit writes nothing, so a flip set
        // earlier on the shape stays.
        if(msofbtSp.hasFlag(64))    ((DefaultShape)shape).setOwnBooleanProperty(IShape.FLIP_H, true);
        if(msofbtSp.hasFlag(128)) ((DefaultShape)shape).setOwnBooleanProperty(IShape.FLIP_V, true);
        
    }
    
    public void convertOpt(MsofbtOPT msofbtOPT, IShape shape) {
        IShape temp = null;
        try {
            // The properties are converted into a new instance of the shape's own class and then
            // merged into the real shape with putAllFrom. The class needs a no-argument
            // constructor; if creating the instance throws, the exception is logged and temp stays
            // null.
            temp = (IShape)shape.getClass().newInstance();
        } catch (Exception e) {
            TFLog.d(TFLog.Category.DRAWING, e.getMessage(), e);
        }
        // The shape's current type is passed so the type-dependent branches apply: WordArt
        // handling and the raw path storage for type 19. convertSp sets that type, so it has to
        // run first for these to take effect.
        convertOpt(msofbtOPT, temp, shape.getShapeType(), session);
        shape.putAllFrom((Format)temp);
    }
    
    public static final boolean convertOpt(MsofbtOPT msofbtOPT, IShape shape, DocumentSession session) {
        // A type of -1 switches off both the WordArt conversion and the type-19 path branch.
        return convertOpt(msofbtOPT, shape, -1, session);
    }
    
    /**
     * Walks every property of the record once, filling local format objects and writing some
     * values straight onto the shape, then attaches each format only if something was set in it.
     * Returns true only when property 0x0301 occurred, whatever its value.
     */
    public static final boolean convertOpt(MsofbtOPT msofbtOPT, IShape shape, final int shapeType, DocumentSession session) {
        FillFormat fillFormat = new FillFormat();
        LineFormat lineFormat = new LineFormat();
        OuterShadowFormat shadowFormat = new OuterShadowFormat();
        BlipFormat blipFormat = new BlipFormat();
        TextFormat textFormat = new TextFormat();
        GeoTextFormat geoTextFormat = new GeoTextFormat();

        // For WordArt
        int[] adjustvalue = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        HashMap threed_model = new HashMap();
        // The 3D map starts from defaults, so setMeasured3DModel never unboxes a missing key. Each
        // key it reads (645, 647, 704, 705, 718, 719, 722, 723, 767) has a default there and also
        // matches a switch case below, which replaces the default with the record's value.
        setDefault3DModel(threed_model);
        
        int fill_focus_value = 0;
        // Stays all zeros unless a focus property arrives. The gradient step later tests all four
        // sides against 0.5.
        RatioBounds fill_focus_rect = new RatioBounds(0, 0, 0, 0);
        // Collects raw values that have no dedicated format field, keyed by property id. It is
        // stored on the shape only if at least one entry was added.
        SparseArray sparseArray = new SparseArray();
        DefaultShape shp = (DefaultShape) shape;
        MsofbtOPT fopt = msofbtOPT;
        
        int fill_angle = 0;
        // -1 means the gradient has no path. The values 0 and 2 are set only by the fill-type
        // remapping under 0x0180.
        int fill_shade_shape_path = -1;
        List fill_shadecolors = null;
        boolean threed_value = false;
        
        for(int i = 0; i < fopt.getProperties().length; i++){
            // The simple value is narrowed to int for every property. Complex data such as
            // strings, arrays and blips are fetched separately with getComplexValue.
            int value = (int) fopt.getProperties()[i].op;
            
            switch(fopt.getProperties()[i].PID){
                case 0x0004:
                    shp.setOwnDoubleProperty(IShape.ROTATION, ShapeUtils.fixedToFloat(value));
                    break;
                    
                case 0x007F: {
                    // The bit helpers return -1 when a bit is not defined, and every such case
                    // leaves the property unset instead of writing false.
                    int value1 = OptionProperties.getOpt127Bits(fopt);
                    if(value1 != -1)    shp.setOwnBooleanProperty(IShape.PROTECTION_LOCKED, value1 == 0 ? false : true);
                    value1 = BitUtils.getBitState(OptionProperties.getOpt127(fopt), 0);
                    if(value1 != -1)    shp.setOwnBooleanProperty(IShape.GROUPING_LOCKED, value1 == 0 ? false : true);
                    break;
                }
                case 0x0080:
                    textFormat.setIntProperty(TextFormat.TEXT_ID, value);
                    break;
                case 0x0081:
                    // The four text insets arrive in EMU and are stored in twips.
                    textFormat.setLeftInset(UnitConverter.emuToTwips(value));
                    break;
                case 0x0082:
                    textFormat.setTopInset(UnitConverter.emuToTwips((value)));
                    break;
                case 0x0083:
                    textFormat.setRightInset(UnitConverter.emuToTwips(value));
                    break;
                case 0x0084:
                    textFormat.setBottomInset(UnitConverter.emuToTwips(value));
                    break;
                case 0x0085:
        	        textFormat.setWrapMode(value);
        	        break;
                 case 0x0087:
                        textFormat.setAnchor(value);
                        break;
                case 0x0088:
        	        textFormat.setTextFlow(value);
        	        break;
                case 0x0089:
                    textFormat.setFontDirection((double)value);
                    break;
                case 0x008A:
                    textFormat.setIntProperty(TextFormat.NEXT_SHAPE_ID, value);
                    break;
                case 0x008B:
                    textFormat.setTextDirection(value);
                    break;
                case 0x00BF: {
                    int autoFit = 0;
                    // Auto-fit is 2 when bit 1 is set and 0 otherwise, and it is written in either
                    // case. Bit 3 separately sets the automatic text margin when it is defined.
                    if(BitUtils.getBitState(OptionProperties.getOpt191(fopt), 1) == 1) {
                        autoFit = 2;
                    }
                    textFormat.setAutoFit(autoFit);
                    int value1 = BitUtils.getBitState(OptionProperties.getOpt191(fopt), 3);
                    if(value1 != -1)    textFormat.setAutoTextMargin(value1 == 0 ? false : true);
                    break;
                }
	             case 0x00C0:
	            	 // The complex value for this id is cast to a String and becomes the WordArt
	            	 // text.
	            	 geoTextFormat.setText((String)fopt.getComplexValue(fopt.getProperties()[i].PID));
	        	     break;
	             case 0x00C1:
	            	 break;
	             case 0x00C2:
	            	 geoTextFormat.setAlignment(value);
	        	     break;

	             case 0x00C3: {
	            	 double size = ShapeUtils.fixedToFloat(value);
	            	 geoTextFormat.setSize(size);
	        	     break;
	             }
	             case 0x00C4: {
	                 double spacing = ShapeUtils.fixedToFloat(value);
	                 geoTextFormat.setDoubleProperty(GeoTextFormat.SPACING, spacing);
	           	     break;
	             }
	             case 0x00C5: {
	            	 String font = (String)fopt.getComplexValue(fopt.getProperties()[i].PID);
	            	 geoTextFormat.setFont(font);
	                 break;
	             }

                case 0x00FF: {
                    // Bits of the packed value: 5 bold, 4 italic, 13 vertical, 7 normalize, 12
                    // kern. Each flag is written only when its bit is defined.
                    int value1 = BitUtils.getBitState(OptionProperties.getOpt255(fopt), 5);
                    if(value1 != -1)    geoTextFormat.setBold(value1 == 0 ? false : true);
                    value1 = BitUtils.getBitState(OptionProperties.getOpt255(fopt), 4);
                    if(value1 != -1)    geoTextFormat.setItalic(value1 == 0 ? false : true);
                    value1 = BitUtils.getBitState(OptionProperties.getOpt255(fopt), 13);
                    if(value1 != -1)    geoTextFormat.setVertical(value1 == 0 ? false : true);
                    value1 = BitUtils.getBitState(OptionProperties.getOpt255(fopt), 7);
                    if(value1 != -1)    geoTextFormat.setNormalize(value1 == 0 ? false : true);
                    value1 = BitUtils.getBitState(OptionProperties.getOpt255(fopt), 12);
                    if(value1 != -1)    geoTextFormat.setKern(value1 == 0 ? false : true);
                    break;
                }

                case 0x0100:
                case 0x0101:
                case 0x0102:
                case 0x0103:
                    // createCropBounds reads all four crop properties at once, so any one of these
                    // ids produces the complete bounds.
                    if(!textFormat.isDefined(BlipFormat.RATIO_BOUNDS_KEY)) {
                        RatioBounds bounds = createCropBounds(fopt);
                        blipFormat.setRatioBounds(bounds);
                    }
                    break;
                case 0x0104:
                    // A complex value carries the blip itself, which is decoded into a picture
                    // here. A simple value is a reference of which only the low 16 bits are kept:
                    // 0x00010005 gives 5.
                    if(fopt.getProperties()[i].fComplex) { 
                        MsofbtBlip blip = (MsofbtBlip)fopt.getComplexValue(fopt.getProperties()[i].PID);
                        blipFormat.putAdditionalProperty(BlipFormat.RESOLVE_PARENT_KEY, createPictureBoard(blip, session));
                    } else {
                        blipFormat.setResolveParentKey(value&0x0FFFF);
                    }
                    break;

                case 0x0105:
                    break;

                case 0x0106:
                    sparseArray.put(fopt.getProperties()[i].PID, Integer.valueOf(value));
                    break;
                case 0x0107: {
                    // The elements of toRgbArray are used in reverse order: index 2 becomes red
                    // and index 0 becomes blue.
                    int[] pr = MSOColor.toRgbArray(value);
                    blipFormat.setTransparentColor(new Color(pr[2], pr[1], pr[0]));
                    break;
                }
                case 0x0108:
                    blipFormat.setDoubleKeyA(ShapeUtils.fixedToFloat(value));
                    break;

                case 0x0109:
                     blipFormat.setDoubleKeyB(ShapeUtils.fixedToFloat(value));
                     break;

                 case 0x010A:
                     break;

                 case 0x010B:
                     sparseArray.put(fopt.getProperties()[i].PID, Integer.valueOf(value));
                     break;

                 case 0x010F:
                     break;

                case 0x0111:
                    break;

                case 0x013F: {
                    sparseArray.put(fopt.getProperties()[i].PID, Integer.valueOf(value));
                    // Bit 2 of the packed value sets BooleanKeyA when defined. Bit 1 matters only
                    // when it is set, and then DoubleKeyC becomes 0.5; a clear bit leaves
                    // DoubleKeyC unset.
                    int value1 = BitUtils.getBitState(OptionProperties.getOpt319(fopt), 2);
                    if(value1 != -1)    blipFormat.setBooleanKeyA(value1 == 0 ? false : true);
                    value1 = BitUtils.getBitState(OptionProperties.getOpt319(fopt), 1);
                    if(value1 != -1 && value1 == 1)    blipFormat.setDoubleKeyC(0.5);
                    break;
                }

                case 0x0140:
                case 0x0141:
                case 0x0142:
                case 0x0143: {
                    // createCoordSpace reads all four coordinate properties, and the guard builds
                    // the coordinate space once per shape, with missing values filled by defaults.
                    if(! shp.isDefined_ObjectProperty(IShape.COORDINATE_SPACE)) {
                        CoordinateSpace coordSpace = createCoordSpace(fopt);
                        shp.setOwnObjectProperty(IShape.COORDINATE_SPACE, coordSpace);
                    }
                    break;
                }
                case 0x0144:
                    break;

                case 0x0145:
                case 0x0146: {
                    // For shape type 19 the raw vertex and segment data go into the extended
                    // properties instead of being parsed into a path.
                    if (shapeType == 19) {
                        sparseArray.put(fopt.getProperties()[i].PID, fopt.getComplexValue(fopt.getProperties()[i].PID));
                        break;
                    }
                    
                    // The path is built once from both properties. createPath returns null when
                    // the vertex data is missing, and then PATH stays unset.
                    if( !shp.isDefined_ObjectProperty(IShape.PATH)) {
                        ShapePath path = createPath(fopt);
                        if(path != null)
                            shp.setOwnObjectProperty(IShape.PATH, path);
                    }
                    break;
                }
                case 0x0147:
                case 0x0148:
                case 0x0149:
                case 0x014A:
                case 0x014B:
                case 0x014C:
                case 0x014D:
                case 0x014E:
                case 0x014F:
                case 0x0150: {//ADJUST
                	// PID minus 0x0147 maps the ten ids to indexes 0 to 9, matching the ten-slot
                	// array, whose -1 entries mean the record gave no value. Each value is kept
                	// both in that array, for the WordArt text warp, and on the shape.
                	adjustvalue[fopt.getProperties()[i].PID - 0x0147] = value;
                	
                    int adjustIndex = fopt.getProperties()[i].PID - 0x0147;
                    shp.setOwnAdjustValue(adjustIndex, value);
                    break;
                    }
                case 0x0151: 
                    sparseArray.put(fopt.getProperties()[i].PID, fopt.getComplexValue(fopt.getProperties()[i].PID));
                	break;
                                    
                case 0x0152: 
                    sparseArray.put(fopt.getProperties()[i].PID, fopt.getComplexValue(fopt.getProperties()[i].PID));
                	break;
                
                case 0x0155: {
                    // Both the handle and formula arrays are decoded by VmlGeometryDecoder into
                    // objects stored on the shape.
                    MsoBytesArray array = (MsoBytesArray)fopt.getComplexValue(0x0155);
                    shp.setOwnObjectProperty(IShape.ADJUST_HANDLES, VmlGeometryDecoder.readAdjustHandles(array));
                    break;
                }

                case 0x0156: {
                    MsoBytesArray relArray = (MsoBytesArray)fopt.getComplexValue(0x0156);
                    shp.setOwnObjectProperty(IShape.FORMULAS, VmlGeometryDecoder.readFormulas(relArray));
                    break;
                }

                case 0x0157: {
                    MsoArray array1 = (MsoIntegerArray)fopt.getComplexValue(0x0157);
                    // The four bounds occupy entries 6 to 21, so at least 22 entries are needed. A
                    // missing, empty or shorter array leaves TEXT_BOX_RECT unset.
                    if(array1 != null && array1.data != null && array1.data.length >= 22) {
                        int[] arrayData = array1.data;
                        // each bound is stored as four little-endian bytes
                        int hTop = arrayData[6] & 0xff | arrayData[7] << 8 & 0xff00
                                | arrayData[8] << 16 & 0xff0000 | arrayData[9] << 24 & 0xff000000;
                        // Only the low byte of each entry survives the masks. Entries 6 to 9
                        // holding 0x10, 0x00, 0x00, 0x00 combine to 16, while an entry 9 of 0xFF
                        // sets the sign bit and makes the int negative.
                        int vLeft = arrayData[10] & 0xff | arrayData[11] << 8 & 0xff00
                                | arrayData[12] << 16 & 0xff0000 | arrayData[13] << 24 & 0xff000000;
                        int hBottom = arrayData[14] & 0xff | arrayData[15] << 8 & 0xff00
                                | arrayData[16] << 16 & 0xff0000 | arrayData[17] << 24 & 0xff000000;
                        int vRight = arrayData[18] & 0xff | arrayData[19] << 8 & 0xff00
                                | arrayData[20] << 16 & 0xff0000 | arrayData[21] << 24 & 0xff000000;
                        // The four decoded ints become left, top, right and bottom in the order
                        // they were read from the array.
                        Argument left = new Argument(hTop);
                        Argument top = new Argument(vLeft);
                        Argument right = new Argument(hBottom);
                        Argument bottom = new Argument(vRight);
                        TextBoxBounds tb = new TextBoxBounds(left, top, right, bottom);
                        TextBoxRect gtt = new TextBoxRect();
                        gtt.textBoxBounds = new TextBoxBounds[]{tb};
                        shp.setOwnObjectProperty(IShape.TEXT_BOX_RECT,gtt);
                    }
                    break;
                }

                case 0x017F: {
                    break;
                }

                case 0x0180:
                    // these fill types are handled as gradient fills
                    switch(value) {
                        // Types 4 and 7 become gradient type 10 with no path. Types 5 and 6 also
                        // become 10 but record path 2 or 0, which later selects the path branch.
                        // Any other value passes through unchanged.
                        case 4:
                        case 7:
                            value = 10;
                            break;
                        case 5:
                            fill_shade_shape_path = 2;
                            value = 10;
                            break;
                        case 6:
                            fill_shade_shape_path = 0;
                            value = 10;
                            break;
                        default:
                            break;
                    }
                    fillFormat.setFillType(value);
                    break;

                case 0x0181:
                    fillFormat.setColor(new MSOColor(value));
                    break;
                case 0x0182: {
                    // Both fill opacities are read from fixed-point values and are later applied
                    // to every gradient stop when the fill is a gradient.
                    double opacity = ShapeUtils.fixedToFloat(value);
                    fillFormat.setOpacity(opacity);
                    break;
                }
                case 0x0183: {
                    fillFormat.setBackColor(new MSOColor(value));
                    break;
                }
                case 0x0184: {
                    double opacity2 = ShapeUtils.fixedToFloat(value);
                    fillFormat.setBackOpacity(opacity2);
    	            break;
                }
                case 0x0186: {
                    if(fopt.getProperties()[i].fComplex) {
                    	// Blip index -1 tells readers that the picture is stored in the BLIP
                    	// additional property instead of being referenced by index.
                    	fillFormat.setBlipIndex(-1);
                    	MsofbtBlip blip = (MsofbtBlip)fopt.getComplexValue(fopt.getProperties()[i].PID);
                        fillFormat.putAdditionalProperty(FillFormat.BLIP, createPictureBoard(blip, session));                        
                    } else {
                    	value &= 0x0FFFF;
                        fillFormat.setBlipIndex(value);    	            
                    }
                    break;
                }
                case 0x0187:
                    break;

                case 0x0188: {
                    break;
                }

                case 0x0189: {
                    break;
                }

                case 0x018B:
                    // The fixed-point angle is cast to int, so any fractional degrees are dropped.
                    fill_angle = (int)ShapeUtils.fixedToFloat(value);
                    break;
                case 0x018C:
                	fill_focus_value = value;
                    break;
                case 0x018D:
                case 0x018E:
                case 0x018F:
                case 0x0190:
                	// createFocusBounds reads all four focus properties at once. Unlike the crop
                	// case, every occurrence rebuilds the bounds.
                	fill_focus_rect = createFocusBounds(fopt);
                    break;

                case 0x0197:
                    // createGradientColors returns null when the property is missing or empty, and
                    // then the gradient step builds its own stops.
                    fill_shadecolors = createGradientColors(fopt);
                    
                    break;

                case 0x01BF: {
                    // Bit 4 of the packed fill flags decides whether the shape is filled, and it
                    // is written only when defined.
                    int state = BitUtils.getBitState(OptionProperties.getOpt447(fopt), 4);
                    if(state != -1)    fillFormat.setFilled(state == 0 ? false : true);
                    break;
                }

                case 0x01C0:
                    lineFormat.setColor(new MSOColor(value));
                    break;

                case 0x01C1: {
                    double opacity =  ShapeUtils.fixedToFloat(value);
                    lineFormat.setOpacity(opacity);
                    break;
                }

                case 0x01C2:
                    lineFormat.setBackColor(new MSOColor(value));
                    break;

                case 0x01C4:
                    lineFormat.setLineType(value);
                    break;

                case 0x01C5:
                	if(fopt.getProperties()[i].fComplex) {
                		lineFormat.setBlipIndex(-1);
                		MsofbtBlip blip = (MsofbtBlip)fopt.getComplexValue(fopt.getProperties()[i].PID);
                		lineFormat.putAdditionalProperty(LineFormat.BLIP, createPictureBoard(blip, session));
                	} else {
                		// As with the picture fill, a simple value is a reference and keeps only
                		// its low 16 bits.
                		lineFormat.setBlipIndex(value&0x0FFFF);  
                	}
                    break;

                case 0x01C6:
                case 0x01C7:
                case 0x01C8:
                case 0x01C9:
                    break;
                case 0x01CB:
                    // The line width arrives in EMU and is stored in points.
                    lineFormat.setWidth(UnitConverter.emuToPoints((long)value));
                    break;
                case 0x01CC:
                    lineFormat.setMiterLimit(ShapeUtils.fixedToFloat(value));
                    break;
                case 0x01CD:
                    lineFormat.setStyle(value);
                    break;
                case 0x01CE:
                    lineFormat.setDashing(value); 
                    break;
                    
                case 0x01D0:
                    lineFormat.setStartArrowhead(value);
                    break;
                case 0x01D1:
                    lineFormat.setEndArrowhead(value);
                    break;
                case 0x01D2:
                    lineFormat.setStartArrowWidth(value);
                    break;
                case 0x01D3:
                    lineFormat.setStartArrowLength(value);
                    break;
                case 0x01D4:
                    lineFormat.setEndArrowWidth(value);
                    break;
                case 0x01D5:
                    lineFormat.setEndArrowLength(value);
                    break;
                case 0x01D6:
                    lineFormat.setJoinStyle(value);
                    break;
                case 0x01D7:
                    lineFormat.setEndCapStyle(value);
                    break;
                case 0x01FF: {
                    // The packed value is read again through getValue instead of using the loop's
                    // value. Bit 3 decides line visibility and is applied only when defined.
                    int value1 = BitUtils.getBitState(((int)fopt.getValue(0x01FFL)), 3);
                    if(value1 != -1) lineFormat.setLineVisible(value1 != 0 ? true : false);
                    break;
                }

                case 0x0200:
                    shadowFormat.setType(value);
                    break;

                case 0x0201:
                    shadowFormat.setColor(new MSOColor(value));
                    break;

                case 0x0202:
                    shadowFormat.setHighlight(new MSOColor(value));
                    break;

                case 0x0204: {
                    double opacity =  ShapeUtils.fixedToFloat(value);
                    shadowFormat.setOpacity(Double.valueOf(opacity));
                    break;
                }
                case 0x0205:
                    shadowFormat.setOffsetX(value);
                    break;
                case 0x0206:
                    shadowFormat.setOffsetY(value);
                    break;
                case 0x0207:
                    shadowFormat.setSecondOffsetX(value);
                    break;
                case 0x0208:
                    shadowFormat.setSecondOffsetY(value);
                    break;
                case 0x0209: {
                    double scalexx = ShapeUtils.fixedToFloat(value);
                    shadowFormat.setScaleXToX(Double.valueOf(scalexx));
                    break;
                }
                case 0x020A: {
                    double scaleyx = ShapeUtils.fixedToFloat(value);
                    shadowFormat.setScaleYToX(Double.valueOf(scaleyx));
                    break;
                }
                case 0x020B: {
                    double scalexy = ShapeUtils.fixedToFloat(value);
                    shadowFormat.setScaleXToY(Double.valueOf(scalexy));
                    break;
                }
                case 0x020C: {
                    double scaleyy = ShapeUtils.fixedToFloat(value);
                    shadowFormat.setScaleYToY(Double.valueOf(scaleyy));
                    break;
                }
                case 0x020D: {
                    double persx = ShapeUtils.fixedToFloat(value);
                    shadowFormat.setPerspectiveX(persx);
                    break;
                }
                case 0x020E: {
                    double persy = ShapeUtils.fixedToFloat(value);
                    shadowFormat.setPerspectiveY(Double.valueOf(persy));
                    break;
                }
                case 0x020F:
                    break;
                case 0x0210: {
                    double orgx = ShapeUtils.fixedToFloat(value);
                    shadowFormat.setOriginX(orgx);
                	break;
                }
                case 0x0211: {
                    double orgy = ShapeUtils.fixedToFloat(value);
                    shadowFormat.setOriginY(orgy);
                    break;
                }
                case 0x023F:{
                    // Bit 1 of the packed shadow flags sets visibility and bit 0 sets the obscured
                    // state; each is applied only when defined.
                    long value1 = fopt.getValue(0x023FL);
                    value1 = BitUtils.getBitState((int)value1, 1);
                    if(value1 != -1)    shadowFormat.setShadowVisible(value1 != 0 ? true : false);
                    value1 = fopt.getValue(0x023FL);
                    value1 = BitUtils.getBitState((int)value1, 0);
                    if(value1 != -1)    shadowFormat.setShadowObscured(value1 != 0 ? true : false);
                    break;
                }
 
                // 3D properties
                case 0x027F:
                case 0x0280:
                case 0x0281:
                case 0x0285:
                case 0x0287:
                case 0x02BC:
                case 0x02BD:
                case 0x02BE:
                case 0x02BF:
                case 0x02C0:
                case 0x02C1:
                case 0x02CB:
                case 0x02CC:
                case 0x02CE:
                case 0x02CF:
                case 0x02D0:
                case 0x02D2:
                case 0x02D3:
                case 0x02D4:
                case 0x02D5:
                case 0x02D6:
                case 0x02D7:
                case 0x02D8:
                case 0x02D9:
                case 0x02DA:
                case 0x02FB:
                case 0x02FC:
                case 0x02FD:
                case 0x02FE:
                case 0x02FF:
                    // Each 3D property overwrites its default in the map under its property id.
                    // The map is read only for WordArt shapes, after the loop.
                    threed_model.put(fopt.getProperties()[i].PID, value);
                    break;

                case 0x0301:
                    // Only the presence of this property matters. Its value is ignored, and the
                    // flag becomes this method's return value.
                    threed_value = true;
                    break;

                case 0x0305:
                    // These two values go untouched into the extended properties.
                    sparseArray.put(fopt.getProperties()[i].PID, Integer.valueOf(value));
                    break;
                case 0x0306:
                    sparseArray.put(fopt.getProperties()[i].PID, Integer.valueOf(value));
                    break;

                case 0x0383: {
                    // createWrapVertices returns null when the complex data is missing, and that
                    // null is still stored as the wrap polygon.
                    Point[] vertex = createWrapVertices(fopt);
                    shp.setOwnObjectProperty(IShape.WRAP_POLYGON, vertex);
                    break;
                }
                
	            case 0x0384:
	            case 0x0385:
	            case 0x0386:
	            case 0x0387: {
                    // The guard builds the wrap distance once from all four properties, with
                    // missing sides replaced by defaults.
                    if(! shp.isDefined_ObjectProperty(IShape.WRAP_DISTANCE)) { // check defined
                        Insets insets = createWrapDistance(fopt);
                        shp.setOwnObjectProperty(IShape.WRAP_DISTANCE, insets);
                    }
                    break;
                }
                case 0x03BF: {
                    // The packed value is reread through getOpt959. Bit 1 sets hidden and bit 5
                    // sets behind-document, each only when defined.
                    value = OptionProperties.getOpt959(fopt);
                    int bit1 = BitUtils.getBitState(value, 1);
                    int bit5 = BitUtils.getBitState(value, 5);
                    if(bit1 != -1)    { shp.setOwnBooleanProperty(IShape.HIDDEN, bit1 == 0 ? false : true); }
                    if(bit5 != -1)    { shp.setOwnBooleanProperty(IShape.BEHIND_DOCUMENT, bit5 == 0 ? false : true); }
                    break;
                }
                default:break;
            }
        }
        
        try {
            // The WordArt conversion runs only when the caller passed a real type. Any exception
            // is printed and swallowed, so the formats below are still attached.
            if(shapeType != -1 && ShapeUtil.isWordArtType(shapeType)) {
        	    TextBodyProperties body = new TextBodyProperties();
                setMeasuredAdustValue(shapeType, body, adjustvalue);
                setMeasured3DModel(body, threed_model);
                // The body properties are attached only if the adjust or 3D conversion added
                // something.
                if(!body.isEmpty()) {
                    textFormat.setBodyProperties(body);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        if(!fillFormat.isEmpty()) {
        	// gradient fill
        	if(fillFormat.getIntProperty(FillFormat.FILL_TYPE) == 10) {
        		// Only fill type 10 gets a gradient, including types 4 to 7 remapped above. Other
        		// fill types keep only their colors and opacities.
        		GradientProperty gradientProperty = new GradientProperty();
        		// Path branch: path 0 comes from fill type 6 and path 2 from fill type 5.
        		if(fill_shade_shape_path != -1){
        			gradientProperty.path = fill_shade_shape_path;
        			if(fill_shade_shape_path == 0) {
        				// When all four focus sides are 0.5, the gradient is centered. Any other
        				// focus rectangle, including the all-zero default, goes through xorBounds.
        				if(fill_focus_rect.bottom == 0.5 && fill_focus_rect.left == 0.5 &&
        						fill_focus_rect.right == 0.5 && fill_focus_rect.top == 0.5) {// image center
        					gradientProperty.fillToRect = new RatioBounds(0.5, 0.5, 0.5, 0.5);
        				} else {
        					gradientProperty.fillToRect = GradientUtil.xorBounds(fill_focus_rect);
        				}
        				if(fill_shadecolors != null) {
        					gradientProperty.setColorList(fill_shadecolors);
        					// With focus 0 the shade list is reversed in place. Without a list,
        					// focus 0 puts the back color at 0 and the fill color at 1, and any
        					// other focus swaps them.
        					if(fill_focus_value == 0)
        						GradientUtil.reverseStops(fill_shadecolors);
        				} else {
        					ArrayList temp = new ArrayList();
        					if(fill_focus_value == 0) {
        						temp.add(new GradientColorElement(fillFormat.getBackColor(), 0d));
        						temp.add(new GradientColorElement(fillFormat.getColor(), 1d));
        					} else {
        						temp.add(new GradientColorElement(fillFormat.getColor(), 0d));
        						temp.add(new GradientColorElement(fillFormat.getBackColor(), 1d));
        					}
        					gradientProperty.setColorList(temp);
        				}
        			} else {
        				// Path 2 never reverses anything: the shade list is used as is, or the
        				// fill color goes at 0 and the back color at 1.
        				gradientProperty.fillToRect = GradientUtil.xorBounds(fill_focus_rect);
        				if(fill_shadecolors != null) {
        					gradientProperty.setColorList(fill_shadecolors);
        				} else {
        					ArrayList temp = new ArrayList();
        					temp.add(new GradientColorElement(fillFormat.getColor(), 0d));
        					temp.add(new GradientColorElement(fillFormat.getBackColor(), 1d));
        					gradientProperty.setColorList(temp);
        				}
        			}
        		} else {
        			// Linear branch: the angle is adjusted by the focus value, and the brightness
        			// flag is cleared here but may be changed later by convertExOpt.
        			gradientProperty.scaled = true;
        			gradientProperty.angle = GradientUtil.adjustAng(fill_angle, fill_focus_value);  
        			gradientProperty.setExBrightness(false);
        			
        			if(fill_shadecolors != null) {
        				// At focus 50 or -50 the stops are mirrored. Before that, reverseStops
        				// changes the list in place when focus is 50 with a non-zero angle, or -50
        				// with angle 0.
        				if(fill_focus_value == 50){
        					if(fill_angle != 0) {
        						GradientUtil.reverseStops(fill_shadecolors);
        					}
        					gradientProperty.setColorList(GradientUtil.mirrorStops(fill_shadecolors));
        				} else if(fill_focus_value == -50) {
        					if(fill_angle == 0){
        						GradientUtil.reverseStops(fill_shadecolors);
        					}
        					gradientProperty.setColorList(GradientUtil.mirrorStops(fill_shadecolors)); 
        				} else {
        					gradientProperty.setColorList(fill_shadecolors);
        				}
        			} else {
        				// Without a shade list, the stops are derived from the fill's two colors
        				// together with the focus and the angle.
        				gradientProperty.setColorList(GradientUtil.createStops(fillFormat, fill_focus_value, fill_angle));
        			}
        		}
        		
        		if(shp != null) {
        			// The fill and back opacities are applied to the final stop list, whichever
        			// branch built it.
        			gradientProperty.setColorList(GradientUtil.applyColorRange(gradientProperty.colorList, 
        					fillFormat.getDoubleProperty(FillFormat.OPACITY), fillFormat.getDoubleProperty(FillFormat.BACK_OPACITY)));
        		}        		
        		fillFormat.setGradient(gradientProperty);
        	}
        	
            // Every format below follows the same rule: it is stored on the shape only if at least
            // one of its properties was set.
            shp.setOwnObjectProperty(IShape.FILL_FORMAT, fillFormat);
        }
        
        if(!lineFormat.isEmpty()) {
            shp.setOwnObjectProperty(IShape.LINE_FORMAT, lineFormat);
        }
        
        if(!shadowFormat.isEmpty()) {
            shp.setOwnObjectProperty(IShape.SHADOW_FORMAT, shadowFormat);
        }
        
        if(!blipFormat.isEmpty()) {
            shp.setOwnObjectProperty(IShape.BLIP_FORMAT, blipFormat);
        }
        if(!textFormat.isEmpty()) {
            shp.setOwnObjectProperty(IShape.TEXT_FORMAT, textFormat);
        }
        if(!geoTextFormat.isEmpty()) {
        	shp.setOwnObjectProperty(IShape.GEO_TEXT_FORMAT, geoTextFormat);
        }
        if(sparseArray.size() > 0) {
            shp.setOwnObjectProperty(IShape.EXTENDED_PROPERTIES, sparseArray);
        }

        // Signals to callers that property 0x0301 was present; no other effect of that property is
        // recorded.
        return threed_value;
        
    }
    
    /**
     * Delegates directly to convertAdjustValues, which adds the text warp and the adjust guides to
     * the body.
     */
    private static void setMeasuredAdustValue(int shapeType, TextBodyProperties textBodyProperties, int[] adjustvalue) { 
        convertAdjustValues(shapeType, textBodyProperties, adjustvalue);
    }
    
    /**
     * Runs only when has3DEffects returns false. With the defaults, 718 is 32768 (0x8000) and 719
     * is -32768 (0xFFFF8000), so has3DEffects returns true and nothing is set unless the record
     * changed one of those two values.
     */
    private static void setMeasured3DModel(TextBodyProperties textBodyProperties, HashMap threed_model) { 
        if(!has3DEffects(threed_model)) {
            // EMU to twips, then twips to points
            double depth = ((Integer)threed_model.get(645)).intValue();
            // Depth trace: the default 457200 becomes 720 twips, then 36 points, and 36 * 12700
            // gives 457200 again. A depth of 460000 gives 36.22, which rounds to 36, so the result
            // always lands on a whole number of points.
            depth = depth * 20.0 / 12700.0;
            depth /= 20.0;
            
            long depth_view = (int)Math.round(depth) * 12700L;
            textBodyProperties.getShape3D().setExtrusionHeight(Long.valueOf(depth_view));
            
            // The stored color is first repacked by covertColor4BinaryFormat before an MSOColor is
            // built from it.
            MSOColor color = new MSOColor(covertColor4BinaryFormat((Integer)(threed_model.get(Integer.valueOf(647)))));
            textBodyProperties.getShape3D().setExtrusionColor(color);

            int degreeX = (Integer)threed_model.get(Integer.valueOf(704));
            int degreeY = (Integer)threed_model.get(Integer.valueOf(705));
            if(degreeX != 0 || degreeY != 0) {
                // The signed byte of bits 16 to 23 is the whole part, and only the low byte adds a
                // fraction. 0x001E0000 gives 30 + 360 = 390, which wraps to 30 and becomes
                // 1800000; 0xFFE20000 gives -30 + 360 = 330.
                float floatX = (byte)(degreeX >> 16) + (((byte)degreeX) / (float)65536) + 360;
                if(floatX >= 360) floatX -= 360;
                double longX = (long)Math.round(floatX * 60000);
                textBodyProperties.getScene3D().setCameraRotationX(Integer.valueOf((int)longX));

                // Y is mirrored: 0x001E0000 gives 360 - 30 = 330, which becomes 19800000. A zero
                // angle gives 360, which wraps to 0.
                float floatY = 360 - ((byte)(degreeY >> 16) + (((byte)degreeY) / (float)65536)); 
                if(floatY >= 360) floatY -= 360;
                double longY = (long)Math.round(floatY * 60000);
                textBodyProperties.getScene3D().setCameraRotationY(Integer.valueOf((int)longY));
            }
            
            String prst = null;
            Integer extrusiontype = (Integer)threed_model.get(Integer.valueOf(722));
            // 20000, 10000 and 4000 select the flat, normal and harsh rigs. Any other value leaves
            // the rig type null.
            if(extrusiontype.intValue() == 20000) prst = "legacyFlat"+"2";
            else if(extrusiontype.intValue() == 10000) prst = "legacyNormal"+"2";
            else if(extrusiontype.intValue() == 4000) prst = "legacyHarsh"+"2";
            
            textBodyProperties.getScene3D().setLightRigType(prst);
            
            prst = getLightDirection(((Integer)threed_model.get(Integer.valueOf(723))).intValue(), ((Integer)threed_model.get(Integer.valueOf(723))).intValue());
            textBodyProperties.getScene3D().setLightRigDirection(prst);
            
            int camera_type = ((Integer)threed_model.get(Integer.valueOf(767))).intValue();
            // 22 is the default and means no camera. Otherwise bit 18 selects the perspective
            // family, inside which bit 2 switches back to oblique; with bit 18 clear the preset is
            // always oblique.
            if(camera_type != 22) { // default no camera
                if(((camera_type >> 18) & 1) == 1) {
                    if(((camera_type >> 2 ) & 1) == 1) prst = "legacyOblique";
                    else prst = "legacyPerspective";
                    // The direction suffix comes from properties 718 and 719, for example
                    // "legacyPerspective" + "TopRight".
                    prst += getCameraPrstDirection(((Integer)threed_model.get(Integer.valueOf(718))).intValue(), ((Integer)threed_model.get(Integer.valueOf(719))).intValue());
                    
                } else {
                    prst = "legacyOblique";
                    prst += getCameraPrstDirection(((Integer)threed_model.get(Integer.valueOf(718))).intValue(), ((Integer)threed_model.get(Integer.valueOf(719))).intValue());
                }
                
                textBodyProperties.getScene3D().setCameraPreset(prst);
            }
        }
    }
    
    /**
     * Rebuilds an int from the three components as hex digits, padding a single digit with '0':
     * red 255, green 0, blue 16 give "ff0010", which decodes to 0xFF0010.
     */
    private static int covertColor4BinaryFormat(Integer colorId) {
        int[] rgb = MSOColor.toRgbArray(colorId.intValue());
        int red = rgb[2];
        int green = rgb[1];
        int blue = rgb[0];
        char[] redHex = Integer.toHexString(red).toCharArray();
        char[] greenHex = Integer.toHexString(green).toCharArray();
        char[] blueHex = Integer.toHexString(blue).toCharArray();
        
        char[] r_r = new char[]{0, 0};
        char[] r_g = new char[]{0, 0};
        char[] r_b = new char[]{0, 0};
        
        if(redHex.length == 2) {
            r_r[1] = redHex[1];
            r_r[0] = redHex[0];
        } else {
            r_r[1] = redHex[0];
            r_r[0] = '0';
        }
        
        if(greenHex.length == 2) {
            r_g[1] = greenHex[1];
            r_g[0] = greenHex[0];
        } else {
            r_g[1] = greenHex[0];
            r_g[0] = '0';
        }
        
        if(blueHex.length == 2) {
            r_b[1] = blueHex[1];
            r_b[0] = blueHex[0];
        } else {
            r_b[1] = blueHex[0];
            r_b[0] = '0';
        }
        
        String str = new String(r_r) + new String(r_g) + new String(r_b);
        return Integer.decode("0x" + str).intValue();
    }

    /**
     * True only when 718 is exactly 0x8000 and 719 exactly 0xFFFF8000, which are both the default
     * values set by setDefault3DModel.
     */
    private static boolean has3DEffects(HashMap threed_model) {
        if(((Integer)threed_model.get(Integer.valueOf(718))).intValue() == 0x8000
                && ((Integer)threed_model.get(Integer.valueOf(719))).intValue() == 0xFFFF8000) {
            return true;
        } else {
            return false;
        }
        
    }
    
    /**
     * The fixed pair gives "TopRight" and the zero pair gives "Front". Otherwise the sign of y
     * picks Bottom or Top and the sign of x picks Right or Left, so (100, -50) gives "TopRight"
     * and (-5, 0) gives "Left"; a zero coordinate adds nothing.
     */
    private static String getCameraPrstDirection(int x, int y) {
        String cameraPrstDirection = "";
        if(x==0x8000 && y==0xFFFF8000) cameraPrstDirection = "TopRight";
        else if(x==0 && y==0) cameraPrstDirection = "Front";
        else {
            StringBuilder buf = new StringBuilder();
            if(y > 0) buf.append("Bottom");
            else if(y < 0) buf.append("Top");
            if(x > 0) buf.append("Right");
            else if(x < 0) buf.append("Left");
            cameraPrstDirection = buf.toString();
        }
        return cameraPrstDirection;
    }
    
    /**
     * Negative x with zero y gives "t", zero x with negative y "r", positive x with zero y "b",
     * and zero x with positive y "l". Any pair where both are non-zero, or both are zero, keeps
     * the default "t".
     */
    private static String getLightDirection(int x, int y) {
        String deg = "t";
        if(x < 0 && y == 0) deg = "t";
        else if(x==0 && y<0) deg = "r";
        else if(x>0 && y==0) deg = "b";
        else if(x==0 && y>0) deg = "l";
        return deg;
    }

    private static void setDefault3DModel(HashMap threed_model) {
        // default values of the 3D properties
        threed_model.put(640, 0);
        // The keys are autoboxed Integers, the same type the Integer.valueOf lookups use, so every
        // default can be found by setMeasured3DModel.
        threed_model.put(641, 65536);
        threed_model.put(645, 457200);
        threed_model.put(647, 268435703);
        threed_model.put(703, 1);
        threed_model.put(704, 0);
        threed_model.put(705, 0);
        threed_model.put(715, 1250000);
        threed_model.put(716, -1250000);
        threed_model.put(718, 32768);
        threed_model.put(719, -32768);
        threed_model.put(720, -8847360);
        threed_model.put(722, 20000);
        threed_model.put(723, 50000);
        threed_model.put(724, 0);
        threed_model.put(726, 38000);
        threed_model.put(727, -50000);
        threed_model.put(728, 0);
        threed_model.put(730, 38000);
        threed_model.put(767, 22);
    }
    
    /**
     * The high 16 bits are an unsigned whole part and the low 16 bits a fraction: 0x00018000 gives
     * 1 + 32768 / 65536 = 1.5, and 0xFFFF0000 gives 65535, not -1, because both halves are masked
     * as unsigned.
     */
    private static float convertFixedPoint(int src) {
        byte b0 = (byte)(src >> 24);
        byte b1 = (byte)(src >> 16);
        byte b2 = (byte)(src >> 8);
        byte b3 = (byte)(src>>0);
        byte[] integer = { b0, b1 };
        byte[] fraction = { b2, b3 };

        return ((integer[0] & 0xFF) << 8) + (integer[1] & 0xFF) + (((fraction[0] & 0xFF) << 8) 
        		+ (fraction[1] & 0xFF)) / (float)65536;
    }
    
    private static void convertAdjustValues(int shapeType, TextBodyProperties textBodyProperties, int[] adjustvalue) {
        
        int[] oadj = null; // Original Adjust Value
        // The preset VML definition supplies the default adjust values. If no definition exists or
        // no values are parsed, nothing is set, not even the text warp.
        String initialVmlString = PresetShapeVml.getDefinition(shapeType); 
        if(initialVmlString != null) {
            oadj = VmlParseUtil.parseAdjustValues(initialVmlString);
        }

        if(oadj != null) {
            String adjKey = "";
            for(int j=0; j<oadj.length; j++) {
                // A single adjust value is named "adj"; with more than one, the names are "adj1",
                // "adj2" and so on.
                if(oadj.length > 1) {
                    adjKey = String.valueOf((j+1));
                }
                long adjvalue = adjustvalue[j];
                // -1 in the record array means no value was given, so the preset default is used
                // in its place.
                if(adjvalue == -1) {
                    adjvalue = oadj[j];
                }
                // The text warp is set once, on the first pass, and only when at least one default
                // adjust value exists.
                if(j == 0) {
                    String prstTxWarp = getPrstTxWarp(shapeType);
                    textBodyProperties.setPresetTextWarp(prstTxWarp);
                }
                setMesuredAdjustValue4OML(textBodyProperties, adjvalue, adjKey);
            }
        }
    }

    /**
     * Scales the value in long arithmetic, and the final division is integer division, so the
     * rounding call receives a whole number. Trace: 10800 * 100000 * 462962 = 499998960000000,
     * divided by 10000000000 gives 49999. Results above 10800000 are capped, and each call appends
     * one guide to the body's adjust list.
     */
    private static void setMesuredAdjustValue4OML(TextBodyProperties body, long value, String adjKey) {
        
        // change fixed-format to emu-format
        long emuValue = Math.round(value * 100000 * 462962L / 10000000000L);

        // the limit of the adjustment value
        if(emuValue > 10800000) {
            emuValue = 10800000; // fixed limit
        }
        
        // The guide name combines "adj" with the key built in convertAdjustValues, and its value
        // is the scaled, capped number.
        ShapeGuide adj = TextBodyProperties.createAdjustValue();
        adj.name = "adj"+adjKey;
        adj.value = Math.round(emuValue);
        body.getAdjustValues().add(adj);
    }
    
    /**
     * Maps WordArt shape types to text warp presets. Types 156 to 159 and 188 share one preset,
     * and any unlisted type falls back to "textPlain", so the result is never empty.
     */
    private static String getPrstTxWarp(int type) {
        String prstTxWarp = "";
        
        switch(type){
        case 136:
            prstTxWarp = "textPlain"; break;
            
        case 138:
            prstTxWarp = "textTriangle"; break;
            
        case 144:
            prstTxWarp = "textArchUp"; break;
            
        case 145:
            prstTxWarp = "textArchDown"; break;
            
        case 152:
            prstTxWarp = "textCurveUp"; break;
            
        case 153:
            prstTxWarp = "textCurveDown"; break;
            
        case 154:
            prstTxWarp = "textCascadeUp"; break;
            
        case 155:
            prstTxWarp = "textCascadeDown"; break;
            
        case 156:
        case 157:
        case 158:
        case 159:
        case 188:
            prstTxWarp = "textDoubleWave1"; break;
            
        case 161:
            prstTxWarp = "textDeflate"; break;
            
        case 163:
            prstTxWarp = "textDeflateBottom"; break;
            
        case 170:
            prstTxWarp = "textFadeUp"; break;
            
        case 171:
            prstTxWarp = "textFadeDown"; break;
            
        case 172:
            prstTxWarp = "textSlantUp"; break;
            
        case 173:
            prstTxWarp = "textSlantDown"; break;
            
        case 174:
            prstTxWarp = "textCanUp"; break;
            
        case 175:
            prstTxWarp = "textCanDown"; break;
            
        default:
            prstTxWarp = "textPlain"; break;
        }
        
        return prstTxWarp;
    }
    
    /**
     * converts anchor to shape bounds.
     */
    public void convertAnchor(MsofbtAnchor anchor, IShape shape) {
        // The subclass computes the bounds, which are stored as the shape's own property and
        // replace any earlier bounds.
        ShapeBounds bounds = createBounds(anchor, shape);
        ((DefaultShape)shape).setOwnObjectProperty(IShape.BOUNDS, bounds);
    }
    
    /**
     * converts anchor to shape bounds with child shape.
     */
    public abstract void convertChildBounds(IShape shape, ShapeBounds childBounds, ShapeBounds desiredRect);
    
    public abstract ShapeBounds createBounds(MsofbtAnchor anchor, IShape shape);
    
    /**
     * converts textbox and string.
     */
    public abstract void convertTextbox(MRecord record, IShape shape);

    /**
     * converts exoption.
     */
    public void convertExOpt(MsofbtExOPT msofbtExOPT, IShape shape) {
		// A null record is ignored. Otherwise bit 5 of the packed fill flags decides the
		// brightness flag, and nothing changes when that bit is undefined.
		if (msofbtExOPT != null) {
			int state = BitUtils.getBitState(OptionProperties.getOpt447(msofbtExOPT), 5);

			if (state != -1) {
				boolean isExBrightness = state == 1 ? true : false;
				// When the fill references a picture, a new BlipFormat carrying only this flag is
				// passed to setBlipFormat.
				if (shape.getFillFormat().getIntProperty(FillFormat.BLIP) > 0) {
					BlipFormat blipFormat = new BlipFormat();
					blipFormat.setBooleanKeyB(isExBrightness);
					shape.setBlipFormat(blipFormat);
				} else if (shape.isDefined(IShape.FILL_FORMAT)) {
					// Otherwise, and only if a fill format exists, the existing gradient (or a new
					// one) receives the flag and is set on a new FillFormat. A shape without a
					// fill format is left unchanged.
					FillFormat fillFormat = new FillFormat();
					GradientProperty gradient = null;
					if (shape.isDefined(IShape.FILL_FORMAT)) {
						gradient = shape.getFillFormat().getGradient();
					}
					if (gradient == null) {
						gradient = new GradientProperty();
					}
					gradient.setExBrightness(isExBrightness);
					fillFormat.setGradient(gradient);
					shape.setFillFormat(fillFormat);
				}
			}
		}
	}
    
    /**
     * converts colors from an opt or exopt record
     */
    public void convertSplitMenuColors(MsofbtSplitMenuColors splitMenuColors, SplitMenuColorsTarget target) {

    }
    
    public abstract void convertData(MRecord record, IShape shape);
    
    /**
     * create a shape path corresponding to the passed shape.
     */
    protected static final ShapePath createPath(MsofbtOPT opt) {
        ShapePath sp;
        // Vertices come from 0x0145 and segments from 0x0146. Only missing vertices make the
        // result null; missing segments are still passed to the decoder.
        final ElementList pathInfo = (ElementList) opt.getComplexValue(0x0145);
        final ElementList pathSegInfo = (ElementList) opt.getComplexValue(0x0146);
        
        if (pathInfo == null) {
            sp = null;
        } else {
            String vmlPath = VmlGeometryDecoder.toPathString(pathInfo, pathSegInfo);
            // The binary geometry is turned into a VML path string first and then parsed, so
            // VmlPath receives path text rather than raw arrays.
            sp = new VmlPath(new VmlPathParser(vmlPath));   
        }
        
        return sp;
    }

    /**
     * create the wrap polygon vertices of the passed shape.
     */
    protected static final Point[] createWrapVertices(MsofbtOPT opt) {
        Point[] vertices;
        final ElementList vertex = (ElementList) opt.getComplexValue(0x0383);
        
        if (vertex == null) {
            vertices = null;
        } else {
            // The array is sized from the list, and each element is cast to Point in list order.
            vertices = new Point[vertex.size()];
            Iterator it = vertex.iterator();
            int i = 0;
            while (it.hasNext()) {
                vertices[i] = (Point)it.next();
                i++;
            }
        }
        
        return vertices;
    }
    
    protected static final Insets createWrapDistance(MsofbtOPT opt) {
        Insets distance;
        
        int distPL = (int) opt.getValue(0x0384L);
        // -1 marks a missing side. Left and right then fall back to the OptionProperties defaults
        // and top and bottom to 0, all converted from EMU to twips, and Insets takes them in top,
        // left, bottom, right order.
        int dxWrapDistLeft = (distPL == -1) ? OptionProperties.DEFAULT_WRAP_DIST_LEFT : distPL;
        
        int distPT = (int) opt.getValue(0x0385L);
        int dyWrapDistTop = (distPT == -1) ? 0 : distPT;
        
        int distPR = (int) opt.getValue(0x0386L);
        int dxWrapDistRight = (distPR == -1) ? OptionProperties.DEFAULT_WRAP_DIST_RIGHT : distPR;
        
        int distPB = (int) opt.getValue(0x0387L);
        int dyWrapDistBottom = (distPB == -1) ? 0 : distPB;
        
        int distL = UnitConverter.emuToTwips(dxWrapDistLeft);
        int distT = UnitConverter.emuToTwips(dyWrapDistTop);
        int distR = UnitConverter.emuToTwips(dxWrapDistRight);
        int distB = UnitConverter.emuToTwips(dyWrapDistBottom);
        
        distance = new Insets(distT, distL, distB, distR);
        
        return distance;
    }
    
    /**
     * create a crop bounds corresponding to the passed shape.
     */
    protected static final RatioBounds createCropBounds(MsofbtOPT opt) {
        
        int oleft, otop, oright, obottom;
        // The crop ids map to sides as follows: 0x0102 left, 0x0100 top, 0x0103 right, 0x0101
        // bottom. A missing value counts as no crop.
        oleft = (int) opt.getValue(0x0102L);
        oleft = (oleft == -1) ? 0 : oleft;
        double left = ShapeUtils.fixedToFloat(oleft); 

        otop = (int) opt.getValue(0x0100L);
        otop = (otop == -1) ? 0 : otop;
        double top = ShapeUtils.fixedToFloat(otop);

        oright = (int) opt.getValue(0x0103L);
        oright = (oright == -1) ? 0 : oright;
        double right = ShapeUtils.fixedToFloat(oright);

        obottom = (int) opt.getValue(0x0101L);
        obottom = (obottom == -1) ? 0 : obottom;
        double bottom = ShapeUtils.fixedToFloat(obottom);

        // Right and bottom crops become far edges: a right crop of 0.25 puts the right edge at
        // 0.75, and no crop at all gives (0, 0, 1, 1).
        return new RatioBounds(left, top, 1 - right, 1 - bottom);
    }
    
    /**
     * create a amount of shape stops nodes corresponding to the passed shape.
     */
    protected static final List createGradientColors(MsofbtOPT opt) {
        List shadeColors;
        // Each point packs a color in x and a fixed-point offset in y. A missing or empty array
        // yields null instead of an empty list.
        final MsoPointArray pnt = (MsoPointArray) opt.getComplexValue(0x0197);
        
        if (pnt == null || pnt.isEmpty()) {
            shadeColors = null;
        } else {
            shadeColors = new ArrayList(pnt.size());
            for(int i = 0; i < pnt.size(); i++) {
                Point vpnt = (Point) pnt.get(i);
                
                MSOColor color = new MSOColor(vpnt.x);
                double offset = ShapeUtils.fixedToFloat(vpnt.y);
                // Stops are added in array order without sorting, so their offsets keep whatever
                // order the record stored them in.
                shadeColors.add(i, new GradientColorElement(color, offset));
            } 
        }
        
        return shadeColors;
    }

    /**
     * create the fill focus bounds of the passed shape.
     */
    protected static final RatioBounds createFocusBounds(MsofbtOPT opt) {
        int oleft, otop, oright, obottom;
        // Unlike the crop bounds, all four focus values are kept as read, with no 1 - value
        // inversion, and missing values become 0.
        oleft = (int) opt.getValue(0x018DL);
        oleft = (oleft == -1) ? 0 : oleft;
        double left = ShapeUtils.fixedToFloat(oleft);
        
        otop = (int) opt.getValue(0x018EL);
        otop = (otop == -1) ? 0 : otop ;
        double top = ShapeUtils.fixedToFloat(otop);
        
        oright = (int) opt.getValue(0x018FL);
        oright = (oright == -1) ? 0 : oright ;
        double right = ShapeUtils.fixedToFloat(oright);
        
        obottom = (int) opt.getValue(0x0190L);
        obottom = (obottom == -1) ? 0 : obottom ;
        double bottom = ShapeUtils.fixedToFloat(obottom);
        
        return new RatioBounds(left, top, right, bottom);
    }

    /**
     * create the coordinate space of the passed shape.
     */
    protected static final CoordinateSpace createCoordSpace(MsofbtOPT opt) {
        int left, right, top, bottom;
        
        // Missing values default to a 0..21600 space on both axes.
        left = (int)opt.getValue(0x0140L);
        left = (left == -1) ? 0 : left;

        top = (int)opt.getValue(0x0141L);
        top = (top == -1) ? 0 : top;

        right = (int)opt.getValue(0x0142L);
        right = (right == -1) ? 21600 : right;

        bottom = (int)opt.getValue(0x0143L);
        bottom = (bottom == -1) ? 21600 : bottom;
        
        return new CoordinateSpace(left, top, right, bottom);
    }
    
    /**
     * create a picture board corresponding to the passed shape.
     */
    protected static final TFPicture createPictureBoard(MsofbtBlip blip, DocumentSession session) {
        TFPicture picture = null;
        // A null blip or one with no data yields a null picture.
        if(blip != null && blip.getDataSize() > 0) {
            try {
                RoBinary blipDataOfBlip = blip.getImageData();
                int blipType = blip.getBlipType();
                // Only these three blip types are checked for compression; the data of every other
                // type is used as is.
                if (blipType == 10 || blipType == 2 || blipType == 7) {
                	// compressed data starts with 0x78
            		if (blipDataOfBlip.byteAt(0) == 0x0078) {
                		blipDataOfBlip = BinaryInflater.inflate(blipDataOfBlip, session);
                	}
                }
                picture = new TFPicture(blipDataOfBlip, blipType);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return picture;
    }

	public boolean isDiagram(MContainer fatherNode) {
		// The first child is taken to be the shape container, and its shape and option records are
		// looked up by record type.
		MContainer spContainer = (MContainer) fatherNode.getChildRecords()[0];
		MsofbtSp sp = (MsofbtSp) spContainer
				.getChildRecord(61450);
		MsofbtOPT opt = (MsofbtOPT) spContainer
				.getChildRecord(61730);
		// All three conditions must hold: the group flag, an option record, and property 0x500
		// present in it, meaning not -1.
		if(sp.isGroup() && opt != null && opt.getValue(0x500L) != -1 ) {
			return true;
		} 
			
		return false;
	}

}
