/*
 * Imports one DrawingML shape element tree from a spreadsheet drawing into the importer's current
 * shape. start() picks a tag handler for each element: top-level elements are matched by local
 * name, and nested ones are resolved by the innermost handler on workingHandlers. The chosen
 * handler is started and pushed onto that stack. Top-level handlers get a
 * CalcDrawingMLResultHandler as parent, and its notifyElementEnd turns each finished element's
 * parsed model into fill, line, picture, 3D, bounds, connector, text-box or WordArt settings on
 * precedingImporter.shape. Group placement relies on shared importer state: a group's own xfrm
 * writes its child coordinate space onto the top of the importer's shapeCoordinate stack, and its
 * children's xfrm and spPr later divide by that space.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.common.framework.context.UnsupportedFeature;
import com.tf.cvcalc.filter.xlsx.CVDrawingMLBlipStore;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GeoTextFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.Rule.ConnectorRule;
import com.tf.drawing.Scene3DFormat;
import com.tf.drawing.Shape3DFormat;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.TextFormat;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.FloatRectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLDefaults;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.SchemeColorResolver;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.PictureShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ShadowFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBevel;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCamera;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDashStopList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectContainer;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGroupTransform2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLinearShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNoFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualConnectorProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOuterShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPathShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureLocking;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetLineDashProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRegularTextRun;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScene3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShape3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBody;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextCharacterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextField;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextLineBreak;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextNoAutofit;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextNormalAutofit;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextParagraph;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextShapeAutofit;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTransform2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineDashProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextRun;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext.Type;
import com.tf.drawing.openxml.drawingml.im.DrawingMLResultHandler;
import com.tf.drawing.openxml.drawingml.im.DrawingMLSaxHandler;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.BlipFillHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.BlipHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ConnectorPropertiesHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.EffectListHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ExtentHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.FillToRectHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.FontRefHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.GradientFillHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.GraphicHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.GroupPropertiesHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.GroupTransformHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.LinePropertiesHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.LineRefHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ListStyleHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.OffsetHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.PatternFillHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.PictureLocksHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.Scene3DHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.Shape3DHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ShapePropertiesHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.SolidFillHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.StretchHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.StyleHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.TextBodyHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.Transform2DHandler;
import com.tf.drawing.openxml.drawingml.util.DrawingMLFillUtil;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.drawing.util.ShapeTransforms;
import com.tf.spreadsheet.doc.FormattedText;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontSet;
import com.tf.spreadsheet.doc.text.TextRun;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * Handles the SpreadsheetDrawingML among the IImportHandler that all of ImportHandler need. <br>
 *
 */
public class CalcDrawingMLImportHandler extends DrawingMLSaxHandler {
    /**
     * Scheme colour resolver passed to every DrawingMLDefaults.createColorContext call in the
     * result handler. Theme-based colours in 3D, line, fill, text and shadow properties are
     * resolved against it.
     */
    SchemeColorResolver schemeColorGetter = null;

    /**
     * Context given to most top-level tag handlers. It is the same context handed to the
     * superclass, so those handlers work on the same import context as the SAX handler itself.
     */
    private DrawingMLImportContext pictureContext = null;
    /**
     * Separate ELEMENT_HOLDER context whose blip store is built from the importer and its sheet's
     * book. Only the connector-properties and text-body handlers are created with it.
     */
    private DrawingMLImportContext holderContext = null;
    /**
     * Result handler set as the parent of every top-level tag handler. Through it, the end of
     * those elements is turned into shape properties in notifyElementEnd.
     */
    private TagHandler parentHandler = null;
    /**
     * Fallback handler used whenever no specific handler matches. This applies to unknown
     * top-level names, to grpFill and noFill, and when a nested handler's getHandler returns null,
     * so start never pushes null.
     */
    private TagHandler anyTagHandler = null;

    /**
     * Importer that owns the shape being built. The result handler writes every converted property
     * into its shape field and reads its sheet, coordinate and group stacks, id maps, theme and
     * default font.
     */
    DrawingMLGeneralDrawingImporter precedingImporter = null;
    
    /**
     * precedingImporter must be non-null and have its sheet set before this runs, because the
     * holder context's blip store is built from precedingImporter.sheet.getBook() here. A null
     * tagHandler makes anyTagHandler a DrawingMLCTTagGeneralHandler over the same importContext.
     */
    public CalcDrawingMLImportHandler( DrawingMLImportContext importContext, TagHandler tagHandler, SchemeColorResolver schemeColorGetter, DrawingMLGeneralDrawingImporter precedingImporter )
    {
        super( importContext, tagHandler );
        pictureContext = importContext;

        this.precedingImporter = precedingImporter;
        holderContext = new DrawingMLImportContext( Type.ELEMENT_HOLDER, new CVDrawingMLBlipStore( this.precedingImporter, this.precedingImporter.sheet.getBook() ) );
        parentHandler = new CalcDrawingMLResultHandler(this);
        this.schemeColorGetter = schemeColorGetter;

        if( tagHandler != null )
        {
            anyTagHandler = tagHandler;
        }
        else
        {
            anyTagHandler = new DrawingMLCTTagGeneralHandler( importContext );
        }
    }


    /**
     * Picks and starts the handler for each opening element. An empty workingHandlers means the
     * element is top level: its local name selects a handler, and the handler's parent is set to
     * the result handler. Inside an element, the innermost handler resolves the child through
     * getHandler. In both cases a null result is replaced by anyTagHandler, and the handler is
     * started and then pushed, so every opened element has exactly one stack entry.
     */
    @Override
    public void start( String namespaceURI, String localName, Attributes atts )
    {
        TagHandler nextTag = null;
        if( workingHandlers.size() == 0 )
        {
            // Names are split by their first character to shorten each comparison chain. For
            // example "ln" starts with 'l', below 'm', so it is tested in this chain, while
            // "noFill" and "xfrm" fall into the else chain.
            if( localName.charAt( 0 ) < 'm' )
            {
                if( localName.compareTo( "blip" ) == 0 ) // CT_Blip
                {
                    nextTag = new BlipHandler( pictureContext );
                }
                else if( localName.compareTo( "blipFill" ) == 0 ) // CT_BlipFillProperties
                {
                    nextTag = new BlipFillHandler( pictureContext );
                }
                else if( localName.compareTo( "cNvCxnSpPr" ) == 0 ) // CT_NonVisualConnectorProperties
                {
                    // Connector end points are parsed with the holder context; notifyElementEnd
                    // turns them into a ConnectorRule in processCNvCxnSpPr.
                    nextTag = new ConnectorPropertiesHandler( holderContext );
                }
                else if( localName.compareTo( "effectLst" ) == 0 ) // CT_EffectList
                {
                    nextTag = new EffectListHandler( pictureContext );
                }
                else if( localName.compareTo( "ext" ) == 0 ) // CT_PositiveSize2D
                {
                    nextTag = new ExtentHandler( pictureContext );
                }
                else if( localName.compareTo( "fontRef" ) == 0 ) // CT_FontReference
                {
                    nextTag = new FontRefHandler(pictureContext);
                }
                else if( localName.compareTo( "gradFill" ) == 0 ) // CT_GradientFillProperties
                {
                    nextTag = new GradientFillHandler(pictureContext);
                }
                else if( localName.compareTo( "graphic" ) == 0 ) // CT_GraphicalObject
                {
                    nextTag = new GraphicHandler( pictureContext, anyTagHandler );
                }
                else if( localName.compareTo( "grpSpPr" ) == 0 ) // CT_GroupShapeProperties
                {
                    nextTag = new GroupPropertiesHandler( pictureContext );
                }
                else if( localName.compareTo( "lstStyle" ) == 0 ) // CT_TextListStyle
                {
                    nextTag = new ListStyleHandler( pictureContext );
                }
                else if( localName.compareTo( "ln" ) == 0 ) // CT_LineProperties
                {
                    nextTag = new LinePropertiesHandler( pictureContext );
                }
                else if( localName.compareTo( "lnRef" ) == 0 || localName.compareTo( "fillRef" ) == 0 || localName.compareTo( "effectRef" ) == 0 ) // CT_StyleMatrixReference
                {
                    // All three style matrix references share one handler, so lnRef, fillRef and
                    // effectRef are parsed identically.
                    nextTag = new LineRefHandler( pictureContext );
                }else if("grpFill".equals(localName)){
                    // A top-level group fill is applied at once, with no dedicated handler: the
                    // shape's fill is replaced by a new FillFormat flagged USE_GROUP_FILL, and the
                    // element's content goes to the fallback handler.
                    FillFormat fillFormat = new FillFormat();
                    fillFormat.setBooleanProperty( IShape.USE_GROUP_FILL, true );

                    precedingImporter.shape.setFillFormat( fillFormat );
                    nextTag = anyTagHandler;
                } 
            }
            else
            {
                if( localName.compareTo( "noFill" ) == 0 ) // CT_NoFillProperties
                {
                    {
                        // A top-level noFill likewise acts immediately: the shape's fill is
                        // replaced by an unfilled FillFormat, and any earlier fill on the shape is
                        // discarded.
                        nextTag = anyTagHandler;
                        FillFormat fillFormat = new FillFormat();
                        fillFormat.setFilled( false );
                        precedingImporter.shape.setFillFormat( fillFormat );
                    }
                }
                else if( localName.compareTo( "off" ) == 0 ) // CT_Point2D
                {
                    nextTag = new OffsetHandler( pictureContext );
                }
                else if( localName.compareTo( "pattFill" ) == 0 ) // CT_PatternFillProperties
                {
                    nextTag = new PatternFillHandler( pictureContext );
                }
                else if( localName.compareTo( "picLocks" ) == 0 ) // CT_PictureLocking
                {
                    nextTag = new PictureLocksHandler( pictureContext );
                }
                else if( localName.compareTo( "scene3d" ) == 0 ) // CT_Scene3D
                {
                    nextTag = new Scene3DHandler( pictureContext );
                }
                else if( localName.compareTo( "solidFill" ) == 0 ) // CT_SolidColorFillProperties
                {
                    nextTag = new SolidFillHandler( pictureContext );
                }
                else if( localName.compareTo( "sp3d" ) == 0 ) // CT_Shape3D
                {
                    nextTag = new Shape3DHandler( pictureContext );
                }
                else if( localName.compareTo( "spPr" ) == 0 ) // CT_ShapeProperties
                {
                    nextTag = new ShapePropertiesHandler( pictureContext );
                }
                else if( localName.compareTo( "srcRect" ) == 0 ) // CT_RelativeRect
                {
                    nextTag = new FillToRectHandler( pictureContext );
                }
                else if( localName.compareTo( "stretch" ) == 0 )
                {
                    nextTag = new StretchHandler( pictureContext );
                }
                else if( localName.compareTo( "style" ) == 0 )
                {
                    nextTag = new StyleHandler( pictureContext );
                }
                else if( localName.compareTo( "txBody" ) == 0 ) // CT_TextBody
                {
                    // The text body uses the holder context. When it ends, processTxBody decides
                    // between a plain text box and WordArt.
                    nextTag = new TextBodyHandler( holderContext );
                }
                else if( localName.compareTo( "xfrm" ) == 0 ) // CT_Transform2D
                {
                    // An xfrm under group properties describes the group's child coordinate space,
                    // so it gets GroupTransformHandler, and processXfrm tells the two kinds apart
                    // by handler class. getParent() must not return null here, because equals is
                    // called on its result.
                    if(precedingImporter.getParent().equals("grpSpPr")){
                        nextTag = new GroupTransformHandler(pictureContext);
                    }else{
                        nextTag = new Transform2DHandler(pictureContext);
                    }
                }
            }
            if( nextTag == null )
            {
                nextTag = anyTagHandler;
            }
            // Only top-level handlers are linked to the result handler here; handlers returned by
            // getHandler for nested elements are not re-parented by this method.
            nextTag.setParent( parentHandler );
        }
        else
        {
            // A nested grpFill also replaces the shape's fill at once, here with fill type 12
            // rather than the USE_GROUP_FILL flag used at top level. This happens before the
            // innermost handler is asked for the child handler.
            if( "grpFill".equals( localName ) ){
                FillFormat fillFormat = new FillFormat();
                fillFormat.setFillType( 12 );
                precedingImporter.shape.setFillFormat( fillFormat );
            }
            TagHandler lastTagHandler = (TagHandler)workingHandlers.lastElement();
            nextTag = lastTagHandler.getHandler( localName );
            if( nextTag == null )
            {
                nextTag = anyTagHandler;
            }
        }

        // duotone is not supported
        if( localName.compareTo( "duotone" ) == 0 )
        {
            // Only records the feature on the importer. The element is still started and pushed
            // with whichever handler was chosen above.
            precedingImporter.fillUnsupportedList( UnsupportedFeature.DUOTONE );
        }

        // The handler is started with the attributes before it is pushed, so during its own start
        // the stack still shows its parent element on top.
        nextTag.start( localName, atts );
        workingHandlers.push( nextTag );
    }


    /**
     * Calc's {@link DrawingMLResultHandler}
     *
     */
    public static class CalcDrawingMLResultHandler extends DrawingMLResultHandler{

        /**
         * Back-reference used by every conversion below to reach the importer's shape, sheet and
         * maps and the scheme colour resolver.
         */
        private CalcDrawingMLImportHandler owner = null;
        public CalcDrawingMLResultHandler( CalcDrawingMLImportHandler handler ){
            super(handler);
            owner = handler;
        }

        /**
         * Converts the parsed model of a finished top-level element into properties of
         * precedingImporter.shape. ext, grpSpPr, off, sp3d, scene3d and stretch have empty
         * branches, and unlisted names are ignored. Most branches replace a whole format rather
         * than merge into it, so when several fill-producing elements end for one shape, the one
         * that ends last decides its fill.
         */
        @Override
        public void notifyElementEnd( String elementName, TagHandler tagHandler )
        {
            if( elementName.charAt( 0 ) < 'm' )
            {
                if( elementName.equals( "blip" ) )
                {
                    // A bare blip turns the shape into a picture presentation. The blip format
                    // comes from the handler, and fresh formats switch off the fill and hide the
                    // line, replacing whatever was set before.
                    BlipFormat blipFormat = ((BlipHandler)tagHandler).blipFormat.createBlipFormat();
                    owner.precedingImporter.shape.setBlipFormat( blipFormat );
                    
                    FillFormat fillFormat = new FillFormat(false);
                    fillFormat.setFilled(false);
                    owner.precedingImporter.shape.setFillFormat( fillFormat );
                    
                    LineFormat lineFormat = new LineFormat(false);
                    lineFormat.setVisible(false);
                    owner.precedingImporter.shape.setLineFormat( lineFormat );
                }
                else if( elementName.equals( "blipFill" ) )
                {
                    // Both the blip format and the fill format come from the handler's contexts.
                    // The line is hidden exactly as for a bare blip.
                    BlipFillHandler blipFillHandler = (BlipFillHandler)tagHandler;
                    IShape shape = (IShape)owner.precedingImporter.shape;

                    BlipFormat blipFormat = blipFillHandler.blipFormatContext.createBlipFormat();
                    shape.setBlipFormat( blipFormat );

                    FillFormat fillFormat = blipFillHandler.fillFormatContext.createFillFormat();
                    shape.setFillFormat( fillFormat );

                    LineFormat lineFormat = new LineFormat(false);
                    lineFormat.setVisible( false );
                    shape.setLineFormat( lineFormat );
                }
                else if( elementName.equals( "cNvCxnSpPr" ) )
                {
                    processCNvCxnSpPr( tagHandler );
                }
                else if( elementName.equals( "effectLst" ) )
                {
                    // The effect context gathered by the handler goes through applyShapeContext.
                    // For an AutoShape this also rebuilds its 3D formats; for a group it reaches
                    // every child.
                    PictureShapeContext shapeContext = ((EffectListHandler)tagHandler).shapeContext;
                    IShape shape = (IShape)owner.precedingImporter.shape;

                    this.applyShapeContext( shape, shapeContext );
                }
                else if( elementName.equals( "ext" ) )
                {
                }
                else if( elementName.equals( "gradFill" ) )
                {
                    // The fill is replaced by one built from the handler's gradient fill context.
                    IShape shape = owner.precedingImporter.shape;
                    FillFormat fillFormat = ((GradientFillHandler)tagHandler).fillFormat.createFillFormat();
                    shape.setFillFormat( fillFormat );
                }
                else if( elementName.equals( "grpSpPr" ) )
                {
                }
                else if( elementName.equals( "ln" ) )
                {
                    // The parsed line properties are applied onto the shape's existing line format
                    // object rather than a new one. The cast requires the current shape to be an
                    // AutoShape; any other IShape throws ClassCastException here.
                    LinePropertiesHandler linePropertiesHandler = (LinePropertiesHandler)tagHandler;
                    AutoShape shape = (AutoShape)owner.precedingImporter.shape;

                    linePropertiesHandler.lineFormat.applyTo( shape.getLineFormat() );
                }
            }
            else
            {
                if( elementName.equals( "off" ) )
                {
                }
                else if( elementName.equals( "pattFill" ) )
                {
                    PatternFillHandler patternFillHandler = (PatternFillHandler)tagHandler;
                    FillFormat fillFormat = patternFillHandler.fillContext.createFillFormat();
                    owner.precedingImporter.shape.setFillFormat( fillFormat );
                }
                else if( elementName.equals( "picLocks" ) )
                {
                    // Only an explicit noChangeAspect attribute is applied. When it is absent, the
                    // shape's aspect-ratio lock is left as it was.
                    DrawingMLCTPictureLocking ctPictureLocking = (DrawingMLCTPictureLocking)tagHandler.getObject();
                    if( ctPictureLocking.noChangeAspect != null )
                    {
                        owner.precedingImporter.shape.setLockAspectRatio( ctPictureLocking.noChangeAspect );
                    }
                }
                else if( elementName.equals( "scene3d" ) )
                {
                    // TODO scene3d is to be implemented
                }
                else if( elementName.equals( "solidFill" ) )
                {
                    // A new filled FillFormat carries only the handler's colour, so fill type,
                    // gradient or opacity settings of the previous fill format are not carried
                    // over.
                    SolidFillHandler solidFillHandler = (SolidFillHandler)tagHandler;

                    IShape shape = (IShape)owner.precedingImporter.shape;

                    ColorContext colorContext = solidFillHandler.colorContext;

                    FillFormat solidFillFormat = new FillFormat();
                    solidFillFormat.setFilled( true );

                    solidFillFormat.setColor( colorContext.getColor() );

                    shape.setFillFormat( solidFillFormat );
                }
                else if( elementName.equals( "sp3d" ) )
                {
                }
                else if( elementName.equals( "spPr" ) )
                {
                    processSpPr( tagHandler );
                }
                else if( elementName.equals( "srcRect" ) )
                {
                    // The source rectangle becomes ratio bounds on the shape's current blip
                    // format. That format must already exist, because the result of
                    // getBlipFormat() is used without a null check.
                    FillToRectHandler fillToRectHandler = (FillToRectHandler)tagHandler;
                    DrawingMLCTRelativeRect ctRelativeRect = (DrawingMLCTRelativeRect)fillToRectHandler.getObject();
                    RatioBounds ratioBounds = DrawingMLFillUtil.toFillRectBounds( ctRelativeRect );
                    BlipFormat blipFormat = owner.precedingImporter.shape.getBlipFormat();
                    blipFormat.setRatioBounds( ratioBounds );
                }
                else if( elementName.equals( "stretch" ) )
                {
                    // TODO stretch is to be implemented
                }
                else if( elementName.equals( "style" ) )
                {
                    // The style references collected by StyleHandler are handed to the importer as
                    // a map; this method does not apply them to the shape.
                    HashMap styleMap = ((StyleHandler)tagHandler).styleMap;
                    owner.precedingImporter.setStyleMap( styleMap );
                }
                else if( elementName.equals( "txBody" ) )
                {
                    processTxBody( tagHandler );
                }
                else if( elementName.equals( "xfrm" ) )
                {
                    processXfrm( tagHandler );
                }
            }
        }
        
        
        /**
         * For an AutoShape, applies the context and then derives Shape3DFormat and Scene3DFormat
         * from the raw SHAPE_3D and SCENE_3D object properties. The conversions run after applyTo,
         * so they read those properties as they stand after it. For a GroupShape, the same context
         * is applied to each child, recursing through nested groups. Any other shape type is left
         * unchanged.
         */
        private void applyShapeContext( IShape shape, PictureShapeContext shapeContext ){
            if (shape instanceof AutoShape) {
                AutoShape autoShape = (AutoShape) shape;

                shapeContext.applyTo( autoShape );

                convertSp3dToShape3DFormat( shape );
                convertScene3dToShape3DFormat( shape );

            } else if (shape instanceof GroupShape) {
                GroupShape groupShape = (GroupShape) shape;

                // The child count is read once before the loop, and each child receives the very
                // same context object.
                int shapeCount = groupShape.getChildList().getCount(); 
                for (int i = 0; i < shapeCount; i++) {
                    applyShapeContext(groupShape.getChild(i), shapeContext);
                }
            }
        }
        
        
        /**
         * Converts Shape3D format handled in shape3dHandler to Shape3DFormat
         * 
         * @param shape
         *            shape to convert
         */
        private void convertSp3dToShape3DFormat( IShape shape ){
            // The sheet is needed to resolve the contour and extrusion colours to concrete RGB
            // values below.
            Sheet sheet = owner.precedingImporter.sheet;

            DrawingMLCTShape3D shape3d = (DrawingMLCTShape3D)shape.getObjectProperty( IShape.SHAPE_3D );

            // Nothing is built when the shape carries no SHAPE_3D property, so an existing
            // Shape3DFormat stays untouched.
            if( shape3d == null ){
                return;
            }else if( shape3d.getBevelT() == null && shape3d.getBevelB() == null && shape3d.getContourW() == null && shape3d.getExtrusionH() == null && 
                    shape3d.getZ() == null && shape3d.getExtrusionClr() == null && shape3d.getContourClr() != null ){
                return;
            }

            // Once past the checks above, a new format replaces any earlier Shape3DFormat on the
            // shape. Attributes missing from the element therefore get the new format's own
            // values, not the previous ones.
            Shape3DFormat shape3dFormat = new Shape3DFormat();

            // check bevelTop
            if( shape3d.getBevelT() != null ){
                DrawingMLCTBevel bevelTop = shape3d.getBevelT();
                // Missing top-bevel attributes get fixed defaults: preset "circle", and 76200 for
                // both height and width. The bottom bevel below copies its preset as is, even when
                // null, and uses 0 for a missing height or width.
                shape3dFormat.setBevelTopType( bevelTop.prst == null? "circle" : bevelTop.prst );
                shape3dFormat.setBevelTopHeight( bevelTop.h == null? 76200L : bevelTop.h.value.longValue() );
                shape3dFormat.setBevelTopWidth( bevelTop.w == null? 76200L : bevelTop.w.value.longValue() );
            }

            // check bevelBottom
            if( shape3d.getBevelB() != null ){
                DrawingMLCTBevel bevelBottom = shape3d.getBevelB();
                shape3dFormat.setBevelBottomType( bevelBottom.prst );
                shape3dFormat.setBevelBottomHeight( bevelBottom.h == null? 0L : bevelBottom.h.value.longValue() );
                shape3dFormat.setBevelBottomWidth( bevelBottom.w == null? 0L : bevelBottom.w.value.longValue() );
            }

            // check contourClr
            if( shape3d.getContourClr() != null )
            {
                // The contour colour is resolved through the scheme resolver and then to RGB
                // against the sheet with alpha 255. The mask drops the alpha byte. When the result
                // is not black, the raw colour on the model is replaced by an explicit RGB colour;
                // for example, a scheme colour resolving to 0x4F81BD is rewritten as that literal
                // value, while one resolving to 0 keeps the original element. The format always
                // receives the unresolved colour.
                ColorContext colorContext = DrawingMLDefaults.createColorContext( shape3d.getContourClr().getEGColorChoice(), owner.schemeColorGetter );

                DrawingMLMSOColor contourColor = colorContext.getColor();
                int rgbValue = XlsxReadUtil.getMSORGBColor(contourColor, sheet).toColor(sheet, 255).getRGB() & 0x00FFFFFF;
                if( rgbValue != 0 ){
                    shape3d.contourClr = XlsxReadUtil.getDrawingMLCTColor( rgbValue );
                }
                shape3dFormat.setContourColor( contourColor );
            }

            // check extrusionClr
            if( shape3d.getExtrusionClr() != null )
            {
                ColorContext colorContext = DrawingMLDefaults.createColorContext( shape3d.getExtrusionClr().getEGColorChoice(), owner.schemeColorGetter );

                DrawingMLMSOColor extrusionColor = colorContext.getColor();
                // Same resolution as for the contour colour: a non-black RGB result replaces the
                // model's extrusion colour, and the format stores the unresolved colour.
                int rgbValue = XlsxReadUtil.getMSORGBColor(extrusionColor, sheet).toColor(sheet, 255).getRGB() & 0x00FFFFFF;
                if( rgbValue != 0 ){
                    shape3d.extrusionClr = XlsxReadUtil.getDrawingMLCTColor( rgbValue );
                }
                shape3dFormat.setExtrusionColor( extrusionColor );
            }

            // Contour width, extrusion height, z and preset material are copied only when present,
            // so absent ones keep the new format's own values.
            if( shape3d.getContourW() != null ){
                shape3dFormat.setContourWidth( shape3d.getContourW().value );
            }
            if( shape3d.getExtrusionH() != null ){
                shape3dFormat.setExtrusionHeight( shape3d.getExtrusionH().value );
            }
            if( shape3d.getZ() != null ){
                shape3dFormat.setZ( shape3d.getZ().value );
            }
            if( shape3d.getPrstMaterial() != null ){
                shape3dFormat.setPresetMaterial( shape3d.getPrstMaterial() );
            }

            shape.setShape3DFormat( shape3dFormat );
        }
        
        
        /**
         * Makes a Scene3DFormat from the Scene3D property of the shape
         * 
         * @param shape
         *            shape to apply scene3dFormat
         */
        private void convertScene3dToShape3DFormat( IShape shape ){
            // Only the camera is converted. A Scene3DFormat is created only when the camera has a
            // preset or a rotation; otherwise the shape keeps whatever Scene3DFormat it had. When
            // a rotation is present, its latitude, longitude and revolution are all read, so all
            // three must be set.
            DrawingMLCTScene3D scene3d = (DrawingMLCTScene3D)shape.getObjectProperty( IShape.SCENE_3D );

            if( scene3d != null ){
                Scene3DFormat scene3dFormat = null;

                if( scene3d.getCamera() != null ){
                    DrawingMLCTCamera camera = scene3d.getCamera();

                    if( camera.prst != null || camera.rot != null ){
                        scene3dFormat = new Scene3DFormat();

                        if( camera.prst != null ){
                            scene3dFormat.setCameraPreset( camera.prst );
                        }

                        if( camera.rot != null ){
                            scene3dFormat.setLatitude( camera.rot.lat.value.value.intValue() );
                            scene3dFormat.setLongitude( camera.rot.lon.value.value.intValue() );
                            scene3dFormat.setRevolution( camera.rot.rev.value.value.intValue() );
                        }

                        shape.setScene3DFormat( scene3dFormat );
                    }
                }
            }
        }
        
        
        /**
         * spPr(ShapeProperties) processors
         * 
         * @param tagHandler
         */
        private void processSpPr( TagHandler tagHandler ){
            // Applies shape properties in an order that matters. First the fill, line and shadow
            // contexts move to the importer and are cleared from the shape context. Then rotation
            // is set, defaulting to 0. Inside a group, bounds become ratios of the group's child
            // space. Next the remaining context is applied, a white RGB fill is swapped, and
            // picture type 75 is set or restored. The cast at the applyShapeContext call requires
            // an AutoShape.
            IShape shape = (IShape)owner.precedingImporter.shape;
            boolean isPicture = false; // preserve a picture

            // The type is captured before applyShapeContext can change it, and is re-applied at
            // the end, so a shape that enters as type 75 also leaves as 75.
            if( shape.getShapeType() == 75 )
            {
                isPicture = true;
            }

            ShapePropertiesHandler shapePropertiesHandler = (ShapePropertiesHandler)tagHandler;
            PictureShapeContext shapeContext = shapePropertiesHandler.shapeContext;

            // These three contexts are handed to the importer and then nulled on the shape
            // context. The later applyShapeContext call therefore receives the context without
            // them.
            owner.precedingImporter.setFillContext( shapeContext.fillContext );
            owner.precedingImporter.setLineContext( shapeContext.lineContext );
            owner.precedingImporter.setShadowContext( shapeContext.shadowContext );

            shapeContext.fillContext = null;
            shapeContext.lineContext = null;
            shapeContext.shadowContext = null;

            // |=======================================
            // | rotation
            // |=======================================
            double rotation = 0.0;

            // The rotation also decides below whether the bounds rectangle is treated as sideways,
            // so a missing rotation counts as 0 for both purposes.
            if( shapeContext.rotation != null )
            {
                rotation = shapeContext.rotation;
            }

            shape.setRotation( rotation );

            // |=======================================
            // | bounds
            // |=======================================
            if( owner.precedingImporter.getGroupShape() != null ){
                // Only inside a group: the bounds become fractions of the group's child coordinate
                // space. That space is read from the top of the shapeCoordinate stack, which the
                // group's xfrm filled in, and is converted from EMU to points. Outside a group, no
                // bounds are set here; processXfrm sets absolute bounds instead.
                FloatRectangularBounds floatBounds = (FloatRectangularBounds)shapeContext.floatBounds;

                RatioBounds ratioBounds = new RatioBounds();

                double xFrom = CSS2UnitValue.toPoint( Long.toString( ((TransformCoordinate)owner.precedingImporter.shapeCoordinate.peek()).x ), CSS2UnitValue.Unit.emu );
                double yFrom = CSS2UnitValue.toPoint( Long.toString( ((TransformCoordinate)owner.precedingImporter.shapeCoordinate.peek()).y ), CSS2UnitValue.Unit.emu );
                double width = CSS2UnitValue.toPoint( Long.toString( ((TransformCoordinate)owner.precedingImporter.shapeCoordinate.peek()).cx ), CSS2UnitValue.Unit.emu );
                double height = CSS2UnitValue.toPoint( Long.toString( ((TransformCoordinate)owner.precedingImporter.shapeCoordinate.peek()).cy ), CSS2UnitValue.Unit.emu );

                if( !ShapeTransforms.isSideways( rotation ) )
                {
                    // Worked example: a child space starting at y 10 with height 200, and a shape
                    // at y 60 with height 50, give top (60-10)/200 = 0.25 and bottom
                    // (60+50-10)/200 = 0.5. The division is in double, so a zero-sized child space
                    // gives infinite or NaN ratios instead of throwing.
                    double top = (floatBounds.getY() - yFrom) / height;
                    double bottom = (floatBounds.getY() + floatBounds.getHeight() - yFrom) / height;
                    double left = (floatBounds.getX() - xFrom) / width;
                    double right = (floatBounds.getX() + floatBounds.getWidth() - xFrom) / width;

                    ratioBounds.top = top;
                    ratioBounds.bottom = bottom;
                    ratioBounds.left = left;
                    ratioBounds.right = right;

                    shape.setBounds( new ChildBounds( ratioBounds ) );
                }
                else
                {
                    // For sideways rotations, the float bounds are rounded to integers and passed
                    // through ShapeTransforms.rotateRectangle. The same ratios are then taken from
                    // the rectangle that call leaves, with the sums done in double.
                    Rectangle rectangle = new Rectangle( floatBounds.getRoundedX(), floatBounds.getRoundedY(), floatBounds.getRoundedWidth(), floatBounds.getRoundedHeight() );
                    ShapeTransforms.rotateRectangle( rectangle );

                    double top = (rectangle.y - yFrom) / height;
                    double bottom = ((double)rectangle.y + rectangle.height - yFrom) / height;
                    double left = (rectangle.x - xFrom) / width;
                    double right = ((double)rectangle.x + rectangle.width - xFrom) / width;

                    ratioBounds.top = top;
                    ratioBounds.bottom = bottom;
                    ratioBounds.left = left;
                    ratioBounds.right = right;

                    shape.setBounds( new ChildBounds( ratioBounds ) );
                }
            }

            // Cleared once the child bounds are set, so the applyShapeContext call below does not
            // receive these bounds.
            shapeContext.floatBounds = null;

            // |=======================================
            // | auto shape
            // |=======================================
            this.applyShapeContext( (AutoShape)shape, shapeContext );

            // a white RGB fill is replaced by the standard color 65
            if( shape.getFillFormat() != null && shape.getFillFormat().getColor() != null && 
                    shape.getFillFormat().getColor().type == 0 && shape.getFillFormat().getColor().value == 0xFFFFFF )
            {
                // The replacement colour starts from Color.white and is then given type 8 and
                // value 65. A fill format reporting isConstant() is not edited: a new non-constant
                // FillFormat holding only this colour replaces it. Any other fill format has just
                // its colour changed in place.
                MSOColor brightGrayTriangle = new MSOColor( Color.white );
                brightGrayTriangle.type = 8;
                brightGrayTriangle.value = 65;

                if( shape.getFillFormat().isConstant() )
                {
                    FillFormat fillFormat = new FillFormat(false);
                    fillFormat.setColor( brightGrayTriangle );
                    shape.setFillFormat( fillFormat );
                }
                else
                {
                    shape.getFillFormat().setColor( brightGrayTriangle );
                }
            }

            // |=======================================
            // | picture
            // |=======================================
            if( (shapeContext.blipInfo != null) && (shapeContext.blipInfo.imageIndex != null) && (shapeContext.blipInfo.imageIndex.intValue() >= 0) )
            {
                // A non-negative image index is registered as a relationship id, for example index
                // 3 becomes "rId3", and the shape becomes type 75. A null or negative index skips
                // both steps.
                owner.precedingImporter.registerImage( "rId" + shapeContext.blipInfo.imageIndex );

                shape.setShapeType( 75 );
            }

            // preserve a picture
            if( isPicture )
            {
                // Restores the picture type captured at the start, in case applyShapeContext
                // replaced it.
                shape.setShapeType( 75 );
            }
        }
        

        
        
        /**
         * cNvCxnSpPr (Non-Visual Properties for a Connection Shape) processors
         * 
         * @param tagHandler
         */
        private void processCNvCxnSpPr( TagHandler tagHandler ){
            // Builds a ConnectorRule owned by the current shape's id from the start and end
            // connections. Each end uses the importer's idMap translation when the XML id is known
            // there, and otherwise the raw XML id.
            DrawingMLCTNonVisualConnectorProperties cxnSpPr = (DrawingMLCTNonVisualConnectorProperties)((ConnectorPropertiesHandler)tagHandler).getObject();

            IShape shape = (IShape)owner.precedingImporter.shape;
            ConnectorRule connectorRule = new ConnectorRule( (int)shape.getShapeID() );

            if( cxnSpPr.stCxn != null )
            {
                int shapeId = 0;
                // Example: a start connection to XML id 5 that is missing from idMap gives
                // shapeIDA 5, and the rule is stored in ruleXmlIdMap under 5. If both ends are
                // unknown, the same rule object is stored under both ids. Known ids take the
                // mapped Long value, truncated to int.
                if( owner.precedingImporter.idMap.containsKey( cxnSpPr.stCxn.id.value ) )
                {
                    shapeId = ((Long)owner.precedingImporter.idMap.get( cxnSpPr.stCxn.id.value )).intValue();
                }
                else
                {
                    shapeId = (int)cxnSpPr.stCxn.id.value;
                    owner.precedingImporter.ruleXmlIdMap.put( shapeId, connectorRule );
                }

                connectorRule.shapeIDA = shapeId;
                // The connection site index is cast to int, with no range check.
                connectorRule.connectionSiteIDA = (int)cxnSpPr.stCxn.idx;
            }

            if( cxnSpPr.endCxn != null )
            {
                int shapeId = 0;
                if( owner.precedingImporter.idMap.containsKey( cxnSpPr.endCxn.id.value ) )
                {
                    shapeId = ((Long)owner.precedingImporter.idMap.get( cxnSpPr.endCxn.id.value )).intValue();
                }
                else
                {
                    shapeId = (int)cxnSpPr.endCxn.id.value;
                    owner.precedingImporter.ruleXmlIdMap.put( shapeId, connectorRule );
                }

                connectorRule.shapeIDB = shapeId;
                connectorRule.connectionSiteIDB = (int)cxnSpPr.endCxn.idx;
            }

            // The rule is attached to the importer's drawing property, replacing any rule set
            // there earlier. An absent start or end leaves that side of the rule at its
            // constructor values.
            owner.precedingImporter.getDrawingProperty().rule = connectorRule;
        }
        
        

        
        /**
         * xfrm (2D Transform for Individual Objects) processors
         * 
         * @param tagHandler
         */
        private void processXfrm( TagHandler tagHandler ){
            // Places the shape from its xfrm. A group transform records its child coordinate
            // space, flips and rotation, and then either takes ratio bounds inside a parent group
            // or absolute bounds. A plain transform does the same for an ordinary shape, using the
            // enclosing group's child space when there is one.
            IShape shape = (IShape) owner.precedingImporter.shape;

            // When the importer has no current shape, the transform is applied to the group shape
            // returned by getGroupShape().
            if(shape == null){
                shape = owner.precedingImporter.getGroupShape();
            }

            if( tagHandler instanceof GroupTransformHandler ){
                // The group's child offset and extent overwrite the top TransformCoordinate. This
                // is the space that processSpPr and the plain-transform branch below divide by
                // when placing the group's children, so it must be set before they are processed.
                // chOff and chExt must both be present.
                DrawingMLCTGroupTransform2D xfrm = (DrawingMLCTGroupTransform2D) ((GroupTransformHandler) tagHandler).getObject();

                ((TransformCoordinate) owner.precedingImporter.shapeCoordinate.peek()).x = xfrm.chOff.getX().value
                        .longValue();
                ((TransformCoordinate) owner.precedingImporter.shapeCoordinate.peek()).y = xfrm.chOff.getY().value
                        .longValue();
                ((TransformCoordinate) owner.precedingImporter.shapeCoordinate.peek()).cx = xfrm.chExt.getCx().value
                        .longValue();
                ((TransformCoordinate) owner.precedingImporter.shapeCoordinate.peek()).cy = xfrm.chExt.getCy().value
                        .longValue();

                // Flips and rotation are applied only when their attributes are present; otherwise
                // the shape keeps its current values.
                if (xfrm.flipH != null) {
                    shape.setFlipH(xfrm.flipH);
                }
                if (xfrm.flipV != null) {
                    shape.setFlipV(xfrm.flipV);
                }
                if (xfrm.rot != null) {
                    shape.setRotation(xfrm.rot.toDegrees());
                }

                // With more than one entry on the group stack, this group is nested and is placed
                // as a fraction of its parent's child space. Example: a parent space with x 0 and
                // cx 1000, and this group's off x 250 and ext cx 500, give left 0.25 and right
                // 0.75.
                if( owner.precedingImporter.groupShape.size() > 1 ){
                    RatioBounds ratioBounds = new RatioBounds();

                    double xFrom = owner.precedingImporter.getParentCoordinate().x;
                    double yFrom = owner.precedingImporter.getParentCoordinate().y;
                    double width = owner.precedingImporter.getParentCoordinate().cx;
                    double height = owner.precedingImporter.getParentCoordinate().cy;

                    double top = (xfrm.off.getY().value.longValue() - yFrom) / height;
                    double bottom = (xfrm.off.getY().value + xfrm.ext.getCy().value - yFrom)
                            / height;
                    double left = (xfrm.off.getX().value.longValue() - xFrom) / width;
                    double right = (xfrm.off.getX().value + xfrm.ext.getCx().value - xFrom)
                            / width;

                    ratioBounds.top = top;
                    ratioBounds.bottom = bottom;
                    ratioBounds.left = left;
                    ratioBounds.right = right;

                    shape.setBounds(new ChildBounds(ratioBounds));
                } else if( shape.getBounds() == null ){
                    if( xfrm.ext != null && xfrm.off != null ){
                        float column = owner.precedingImporter.sheet.getScaleFactor();

                        int left = (int) (CSS2UnitValue.toPixel(Integer.toString(xfrm.off.getX().value.intValue()),
                                CSS2UnitValue.Unit.emu) * column);
                        int top = (int) (CSS2UnitValue.toPixel(Integer.toString(xfrm.off.getY().value.intValue()),
                                CSS2UnitValue.Unit.emu) * column);
                        int width = (int) (CSS2UnitValue.toPixel(Integer.toString(xfrm.ext.getCx().value.intValue()),
                                CSS2UnitValue.Unit.emu) * column);
                        int height = (int) (CSS2UnitValue.toPixel(Integer.toString(xfrm.ext.getCy().value.intValue()),
                                CSS2UnitValue.Unit.emu) * column);

                        Rectangle rect = new java.awt.Rectangle(left, top, width, height);
                        shape.setBounds(owner.precedingImporter.sheet.toBounds(rect));
                    }
                }
            } else {
                // The plain 2D transform of an ordinary shape or picture; flips and rotation
                // follow the same present-only rule as for groups.
                DrawingMLCTTransform2D xfrm = (DrawingMLCTTransform2D) ((Transform2DHandler) tagHandler)
                        .getObject();

                if (xfrm.getFlipH() != null) {
                    shape.setFlipH(xfrm.getFlipH());
                }
                if (xfrm.getFlipV() != null) {
                    shape.setFlipV(xfrm.getFlipV());
                }
                if (xfrm.getRot() != null) {
                    shape.setRotation(xfrm.getRot().getDegrees());
                }

                // Inside any group, bounds are ratios of the child space on top of
                // shapeCoordinate, computed as in the group branch. The shape's extent is also
                // stored on the importer's property as childCx and childCy, truncated to int.
                if (owner.precedingImporter.groupShape.size() > 0) {
                    RatioBounds ratioBounds = new RatioBounds();

                    double xFrom = ((TransformCoordinate) owner.precedingImporter.shapeCoordinate.peek()).x;
                    double yFrom = ((TransformCoordinate) owner.precedingImporter.shapeCoordinate.peek()).y;
                    double width = ((TransformCoordinate) owner.precedingImporter.shapeCoordinate.peek()).cx;
                    double height = ((TransformCoordinate) owner.precedingImporter.shapeCoordinate.peek()).cy;

                    double top = (xfrm.getOff().getY().value.longValue() - yFrom) / height;
                    double bottom = (xfrm.getOff().getY().value + xfrm.getExt().getCy().value - yFrom)
                            / height;
                    double left = (xfrm.getOff().getX().value.longValue() - xFrom) / width;
                    double right = (xfrm.getOff().getX().value + xfrm.getExt().getCx().value - xFrom)
                            / width;

                    owner.precedingImporter.property.childCx = xfrm.getExt().getCx().value.intValue();
                    owner.precedingImporter.property.childCy = xfrm.getExt().getCy().value.intValue();

                    ratioBounds.top = top;
                    ratioBounds.bottom = bottom;
                    ratioBounds.left = left;
                    ratioBounds.right = right;

                    shape.setBounds(new ChildBounds(ratioBounds));
                } else if (shape.getBounds() == null) {
                    // Outside a group, absolute pixel bounds are set only when the shape has none
                    // yet. Here no scale factor is applied, and offsets beyond the int range are
                    // truncated by intValue() before conversion.
                    if (xfrm.getExt() != null && xfrm.getOff() != null) {
                        int left = (int) CSS2UnitValue.toPixel(Integer.toString(xfrm.getOff().getX().value
                                .intValue()), CSS2UnitValue.Unit.emu);
                        int top = (int) CSS2UnitValue.toPixel(Integer.toString(xfrm.getOff().getY().value
                                .intValue()), CSS2UnitValue.Unit.emu);
                        int width = (int) CSS2UnitValue.toPixel(Integer.toString(xfrm.getExt().getCx().value
                                .intValue()), CSS2UnitValue.Unit.emu);
                        int height = (int) CSS2UnitValue.toPixel(Integer.toString(xfrm.getExt().getCy().value
                                .intValue()), CSS2UnitValue.Unit.emu);

                        Rectangle rect = new java.awt.Rectangle(left, top, width, height);
                        shape.setBounds(owner.precedingImporter.sheet.toBounds(rect));
                    }
                }
            }	
        }
        
        
        /**
         * Returns the first regular text run, in paragraph and run order, that has text, character
         * properties and an effect that counts. An effect list counts when any of the eight listed
         * effects is set; an effect container counts when any entry holds an object. null means
         * the body is handled as a plain text box.
         */
        private DrawingMLCTRegularTextRun findWordArtTextRun( DrawingMLCTTextBody textBody ){
            Iterator<DrawingMLCTTextParagraph> paragraphIter = textBody.getPs();
            while( paragraphIter.hasNext() ){
                DrawingMLCTTextParagraph aParagraph = paragraphIter.next();
                ArrayList<DrawingMLEGTextRun> textRuns = aParagraph._EG_TextRuns;
                for( DrawingMLEGTextRun aTextRunWrapper : textRuns ){
                    if( aTextRunWrapper.object instanceof DrawingMLCTRegularTextRun ){
                        DrawingMLCTRegularTextRun aTextRun = (DrawingMLCTRegularTextRun)aTextRunWrapper.object;
                        
                        // Runs missing their text, their properties or their effect properties can
                        // never make the body WordArt, so they are skipped.
                        if( aTextRun.t == null || aTextRun.rPr == null || aTextRun.rPr._EG_EffectProperties == null || aTextRun.rPr._EG_EffectProperties.getObject() == null ){
                            continue;
                        }
                        
                        Object effect = aTextRun.rPr._EG_EffectProperties.getObject();
                        if( effect instanceof DrawingMLCTEffectList ){
                            DrawingMLCTEffectList list = (DrawingMLCTEffectList)effect;
                            if( list.getBlur() != null || list.getFillOverlay() != null || list.getGlow() != null || list.getInnerShdw() != null || list.getOuterShdw() != null
                                    || list.getPrstShdw() != null || list.getReflection() != null || list.getSoftEdge() != null ){
                                return aTextRun;
                            }
                        }else if( effect instanceof DrawingMLCTEffectContainer ){
                            DrawingMLCTEffectContainer container = (DrawingMLCTEffectContainer)effect;
                            for( DrawingMLEGEffect aEffectWrapper : (ArrayList<DrawingMLEGEffect>)container._EG_Effects ){
                                if( aEffectWrapper.object != null ){
                                    return aTextRun;
                                }
                            }
                        }
                    }
                }
            }
            
            return null;
        }
        
        
        /**
         * txBody (Textbody) processors
         * 
         * @param tagHandler
         */
        private void processTxBody( TagHandler tagHandler ){
            // The importer's default font is fetched once and given to whichever path runs, where
            // it fills in a missing size, name or character properties.
            DrawingMLCTTextBody txbody = (DrawingMLCTTextBody)((TextBodyHandler)tagHandler).getObject();
            DrawingMLCTRegularTextRun wordArtTextRun = this.findWordArtTextRun( txbody );
            FontDescriptor defaultFont = owner.precedingImporter.getDefaultFont();
            
            // It must be determined whether this txbody has WordArt or not at first.
            if( wordArtTextRun != null ){
                // WordArt
                this.processWordArt( txbody, wordArtTextRun, defaultFont );
                
            }else{
                // TextBox
                this.processTextBox( txbody, defaultFont );
            }
        }
        
        /**
         * normal TextBox
         * 
         * @param txbody
         */
        private void processTextBox( DrawingMLCTTextBody txbody, FontDescriptor defaultFont ){
            // Writes a plain text body into the shape's client text. Body properties set the
            // vertical alignment value, autofit type and margins on a TextFormat. The text of all
            // paragraphs is appended after any existing client text. Each regular run adds a
            // TextRun holding its start offset and a font-table index.
            Iterator<DrawingMLCTTextParagraph> pIterator = txbody.getPs();

            IShape shape = (IShape)owner.precedingImporter.shape;

            StringBuilder copyedText = new StringBuilder();

            List<TextRun> runs = new ArrayList<TextRun>( 4 );
            DrawingMLCTRegularTextRun r = null;
            ArrayList<DrawingMLEGTextRun> rWrappers = null;
            Sheet worksheet = owner.precedingImporter.sheet;
            FontSet guideFontTable = worksheet.getBook().fontTable;

            // Anchor values: "b" 1048576, "ctr" 524288, "dist" 4194304, "just" 2097152. "t",
            // unknown anchors and a missing anchor leave 0, and without bodyPr the value also
            // stays 0.
            int textAlignType = 0;
            if( txbody.bodyPr != null )
            {
                if( txbody.bodyPr.anchor != null )
                {
                    if( txbody.bodyPr.anchor.equals( "b" ) )
                    {
                        textAlignType = 1048576;
                    }
                    else if( txbody.bodyPr.anchor.equals( "ctr" ) )
                    {
                        textAlignType = 524288;
                    }
                    else if( txbody.bodyPr.anchor.equals( "dist" ) )
                    {
                        textAlignType = 4194304;
                    }
                    else if( txbody.bodyPr.anchor.equals( "just" ) )
                    {
                        textAlignType = 2097152;
                    }
                    else if( txbody.bodyPr.anchor.equals( "t" ) )
                    {
                        textAlignType = 0;
                    }
                }

                TextFormat textFormat = null;
                // An existing non-constant text format is edited in place. A missing or constant
                // one is replaced by a fresh TextFormat(false), which is stored on the shape after
                // the body properties are read.
                if( shape.getTextFormat() == null || shape.getTextFormat().isConstant() )
                {
                    textFormat = new TextFormat(false);
                }
                else
                {
                    textFormat = shape.getTextFormat();
                }

                // The autofit element maps shape autofit to 2, normal autofit to 1 and no autofit
                // to 0. Without one, the format keeps its current autofit type.
                if( txbody.bodyPr._EG_TextAutofit != null )
                {
                    if( txbody.bodyPr._EG_TextAutofit.object instanceof DrawingMLCTTextShapeAutofit )
                    {
                        textFormat.setAutoFitType( 2 );
                    }
                    else if( txbody.bodyPr._EG_TextAutofit.object instanceof DrawingMLCTTextNormalAutofit )
                    {
                        textFormat.setAutoFitType( 1 );
                    }
                    else if( txbody.bodyPr._EG_TextAutofit.object instanceof DrawingMLCTTextNoAutofit )
                    {
                        textFormat.setAutoFitType( 0 );
                    }
                }

                // Default margins stay on only when no inset is given. Each inset is
                // integer-divided by 639 with the remainder dropped, for example 91440 becomes
                // 143, and any one explicit inset turns the default margins off.
                textFormat.setUseDefaultMargins( true );
                if( txbody.bodyPr.bIns != null )
                {
                    int marginBottom = txbody.bodyPr.bIns.value.intValue() / 639;
                    
                    textFormat.setMarginBottom( marginBottom );
                    textFormat.setUseDefaultMargins( false );
                }
                if( txbody.bodyPr.tIns != null )
                {
                    int marginTop = txbody.bodyPr.tIns.value.intValue() / 639;

                    textFormat.setMarginTop( marginTop );
                    textFormat.setUseDefaultMargins( false );
                }
                if( txbody.bodyPr.rIns != null )
                {
                    int marginRight = txbody.bodyPr.rIns.value.intValue() / 639;

                    textFormat.setMarginRight( marginRight );
                    textFormat.setUseDefaultMargins( false );
                }
                if( txbody.bodyPr.lIns != null )
                {
                    int marginLeft = txbody.bodyPr.lIns.value.intValue() / 639;

                    textFormat.setMarginLeft( marginLeft );
                    textFormat.setUseDefaultMargins( false );
                }
                shape.setTextFormat( textFormat );
            }

            /*
             * create original text and text run. Excel shapes uses a guide shape's clientText.
             */
            FormattedText clientText = (FormattedText)owner.precedingImporter.shape.getClientTextbox();
            // Text already on the shape's client textbox is kept in front, followed by a newline.
            if( clientText != null )
            {
                String guideText = clientText.text;
                if( guideText != null && guideText.length() > 0 )
                {
                    copyedText.append( guideText + '\n' );
                }
            }

            // This value starts equal to the one assigned for "l". It changes only for paragraphs
            // with an alignment and is never reset between paragraphs, so the last explicit
            // alignment in the body is what ends up in clientText.color. "justLow" shares the
            // value of "just", and "thaiDist" shares that of "dist".
            int textColor = 8388608;
            DrawingMLCTTextParagraph p;

            while( pIterator.hasNext() ) // for each paragraph
            {
                p = (DrawingMLCTTextParagraph)pIterator.next();

                // A newline is added before each paragraph whenever the buffer already has text.
                // Example: existing text "Hi" followed by one paragraph "A" yields "Hi\n\nA",
                // because the guide text brings its own newline. An empty first paragraph with no
                // guide text adds no separator.
                if( copyedText.length() > 0 )
                {
                    copyedText.append( '\n' );
                }

                if( p.pPr != null && p.pPr.algn != null )
                {
                    if( p.pPr.algn.compareTo( "ctr" ) == 0 )
                    {
                        textColor = 16777216;
                    }
                    else if( p.pPr.algn.compareTo( "dist" ) == 0 )
                    {
                        textColor = 536870912;
                    }
                    else if( p.pPr.algn.compareTo( "just" ) == 0 )
                    {
                        textColor = 134217728;
                    }
                    else if( p.pPr.algn.compareTo( "justLow" ) == 0 )
                    {
                        textColor = 134217728;
                    }
                    else if( p.pPr.algn.compareTo( "l" ) == 0 )
                    {
                        textColor = 8388608;
                    }
                    else if( p.pPr.algn.compareTo( "r" ) == 0 )
                    {
                        textColor = 33554432;
                    }
                    else if( p.pPr.algn.compareTo( "thaiDist" ) == 0 )
                    {
                        textColor = 536870912;
                    }
                }

                rWrappers = p._EG_TextRuns;

                for( DrawingMLEGTextRun rWrapper : rWrappers ) // for each "a:r" element
                {
                    // Fields and line breaks add text but no TextRun entry, so they do not start a
                    // new font run.
                    if( rWrapper.object instanceof DrawingMLCTTextField )
                    {
                        DrawingMLCTTextField ctTextField = (DrawingMLCTTextField)rWrapper.object;
                        copyedText.append( ctTextField.t );
                    }
                    else if( rWrapper.object instanceof DrawingMLCTTextLineBreak )
                    {
                        copyedText.append( "\n" );
                    }
                    else if( rWrapper.object instanceof DrawingMLCTRegularTextRun )
                    {
                        r = (DrawingMLCTRegularTextRun)rWrapper.object;

                        FontDescriptor fontDescriptor = null;
                        if( r.rPr != null )
                        {
                            // Create FontDesctiptors
                            ShapeContext drawingContainer = worksheet;
                            // A chart drawing importer supplies its own drawing container for
                            // resolving the run's font; every other importer uses the worksheet.
                            if( owner.precedingImporter instanceof DrawingMLChartDrawingImporter )
                            {
                                drawingContainer = ((DrawingMLChartDrawingImporter)owner.precedingImporter).getDrawingContainer();
                            }
                            fontDescriptor = XlsxReadUtil.getFontFromTextProperties( worksheet.getBook(), drawingContainer, r.rPr, owner.schemeColorGetter, defaultFont, false, false );                        
                            
                        }
                        else
                        {
                            // Create a default FontDescriptor
                            fontDescriptor = new FontDescriptor( defaultFont.fontName, defaultFont.fontSize, defaultFont.color, false, false, (byte)0, false, (byte)0, defaultFont.fontFamily );
                        }

                        // The font index comes from the book's font table. The run starts at the
                        // current buffer length, so guide text and separators count: after
                        // "Hi\n\n" the first run starts at 4. Both the index and the offset are
                        // cast to short, so offsets above 32767 wrap negative.
                        short fontIndex = (short)guideFontTable.getIndex( fontDescriptor );
                        runs.add( new TextRun( (short)copyedText.length(), fontIndex ) );
                        copyedText.append( r.t );
                    }
                }
            }

            // An empty buffer leaves the shape's client text untouched. Otherwise a FormattedText
            // is created when none exists, and its text, colour value and alignment are
            // overwritten.
            if( copyedText.length() != 0 )
            {
                if( clientText == null )
                {
                    clientText = new FormattedText();
                    owner.precedingImporter.shape.setClientTextbox( clientText );
                }
                clientText.text = copyedText.toString();
                clientText.color = textColor;
                clientText.alignment = textAlignType;

                if( runs.size() > 0 )
                {
                    TextRun[] textRuns = null;

                    // Runs already on the client text are kept first and the new ones are appended
                    // after them. The new offsets already include the length of the earlier text.
                    if( clientText.runs == null || clientText.runs.length == 0 )
                    {
                        textRuns = new TextRun[runs.size()];

                        for( int i = 0; i < runs.size(); i++ )
                        {
                            textRuns[i] = (TextRun)runs.get( i );
                        }
                    }
                    else
                    {
                        textRuns = new TextRun[runs.size() + clientText.runs.length];
                        int i = 0;
                        for( ; i < clientText.runs.length; i++ )
                        {
                            textRuns[i] = clientText.runs[i];
                        }
                        for( int j = 0; j < runs.size(); j++, i++ )
                        {
                            textRuns[i] = (TextRun)runs.get( j );
                        }
                    }
                    clientText.runs = textRuns;
                }
            }
        }
        
        
        /**
         * A solid line fill sets the colour, with opacity equal to alpha/255, so alpha 128 gives
         * about 0.502. A gradient line fill uses only its first stop, and getGsLst() must then be
         * non-null. Any other fill kind leaves the line colour unchanged.
         */
        private void setLineColor( LineFormat lineFormat, DrawingMLEGLineFillProperties lineFillProperties ){
            Object lineFillContext = lineFillProperties.getObject();
            if( lineFillContext instanceof DrawingMLCTSolidColorFillProperties ){
                DrawingMLCTSolidColorFillProperties colorFillProperty = (DrawingMLCTSolidColorFillProperties)lineFillContext;
                ColorContext colorContext = DrawingMLDefaults.createColorContext( colorFillProperty.getEGColorChoice(), owner.schemeColorGetter );
                lineFormat.setColor( colorContext.getColor() );
                lineFormat.setOpacity( colorContext.getAlpha() / 255.0 );
            }else if( lineFillContext instanceof DrawingMLCTGradientFillProperties ){
                DrawingMLCTGradientFillProperties gradientProperty = (DrawingMLCTGradientFillProperties)lineFillContext;
                Iterator< DrawingMLCTGradientStop > gradientIter = gradientProperty.getGsLst().getStops();
                if( gradientIter.hasNext() ){
                    DrawingMLCTGradientStop gradientStop = (DrawingMLCTGradientStop)gradientIter.next();
                    ColorContext colorContext = DrawingMLDefaults.createColorContext( gradientStop.getEGColorChoice(), owner.schemeColorGetter );
                    lineFormat.setColor( colorContext.getColor() );
                    lineFormat.setOpacity( colorContext.getAlpha() / 255.0 );
                }
            }
        }
        
        
        /**
         * Maps preset dash names to numeric dash styles. An unknown preset leaves the dash style
         * unchanged, and a null preset value throws at compareTo.
         */
        private void setLineDash( LineFormat lineFormat, DrawingMLEGLineDashProperties dashProperty ){
            if( dashProperty.getObject() instanceof DrawingMLCTPresetLineDashProperties ){
                String dashType = ((DrawingMLCTPresetLineDashProperties)dashProperty.getObject()).getVal();
                
                if( dashType.compareTo( "dash" ) == 0 ){
                    lineFormat.setDashStyle( 6 );
                }else if( dashType.compareTo( "dashDot" ) == 0 ){
                    lineFormat.setDashStyle( 8 );
                }else if( dashType.compareTo( "dot" ) == 0 ){
                    lineFormat.setDashStyle( 5 );
                }else if( dashType.compareTo( "sysDash" ) == 0 ){
                    lineFormat.setDashStyle( 1 );
                }else if( dashType.compareTo( "sysDot" ) == 0 ){
                    lineFormat.setDashStyle( 2 );
                }else if( dashType.compareTo( "sysDashDot" ) == 0 ){
                    lineFormat.setDashStyle( 3 );
                }else if( dashType.compareTo( "sysDashDotDot" ) == 0 ){
                    lineFormat.setDashStyle( 4 );
                }else if( dashType.compareTo( "lgDash" ) == 0 ){
                    lineFormat.setDashStyle( 7 );
                }else if( dashType.compareTo( "lgDashDot" ) == 0 ){
                    lineFormat.setDashStyle( 9 );
                }else if( dashType.compareTo( "lgDashDotDot" ) == 0 ){
                    lineFormat.setDashStyle( 10 );
                }
            }else if( dashProperty.getObject() instanceof DrawingMLCTDashStopList ){
                // custom dash stops are approximated by a plain dash
                lineFormat.setDashStyle( 6 );
            }
        }

        
        /**
         * No fill clears the filled flag. A solid fill sets an MSO colour, fill type 0 and filled.
         * A gradient sets filled and fill type 10, and builds a GradientProperty from rotation,
         * flip, tile rectangle, stops and shade properties. Other fill kinds leave the format
         * untouched.
         */
        private void setFillColor( FillFormat fillFormat, DrawingMLEGFillProperties fillProperty ){
            Object fillContext = fillProperty.getObject();
            if( fillContext instanceof DrawingMLCTNoFillProperties ){
                fillFormat.setFilled( false );
            }else if( fillContext instanceof DrawingMLCTSolidColorFillProperties ){
                DrawingMLCTSolidColorFillProperties solidColor = (DrawingMLCTSolidColorFillProperties)fillContext;
                ColorContext colorContext = DrawingMLDefaults.createColorContext( solidColor.getEGColorChoice(), owner.schemeColorGetter );
                
                fillFormat.setColor( colorContext.toMSOColor() );
                fillFormat.setFillType( 0 );
                fillFormat.setFilled( true );
                
            }else if( fillContext instanceof DrawingMLCTGradientFillProperties ){
                fillFormat.setFilled( true );
                fillFormat.setFillType( 10 );
                
                // fill gradient properties to GradientProperty
                GradientProperty gradientProperty = new GradientProperty();

                // set properties of DrawingMLCTGradientFillProperties first
                DrawingMLCTGradientFillProperties ctGradientFillProperties = (DrawingMLCTGradientFillProperties)fillContext;
                // rotWithShape must be present, because booleanValue() is called on it without a
                // check.
                gradientProperty.setRotateWithShape( ctGradientFillProperties.getRotWithShape().booleanValue() );
                gradientProperty.setFlip( ctGradientFillProperties.getFlip() );
                if( ctGradientFillProperties.getTileRect() != null )
                {
                    RatioBounds tileRect = DrawingMLFillUtil.toTileRectBounds( ctGradientFillProperties.getTileRect() );
                    gradientProperty.setTileRect( tileRect );
                }
                if( ctGradientFillProperties.getGsLst() != null )
                {
                    Iterator<DrawingMLCTGradientStop> ctGradientIterator = ctGradientFillProperties.getGsLst().getStops();
                    ArrayList<GradientColorElement> gradientColorElements = new ArrayList<GradientColorElement>();
                    while( ctGradientIterator.hasNext() )
                    {
                        DrawingMLCTGradientStop ctGradientStop = (DrawingMLCTGradientStop)ctGradientIterator.next();
                        // Each stop becomes a colour element whose colour comes from
                        // DrawingMLFillUtil.toColorFormat, not the scheme resolver used elsewhere,
                        // together with its position as a fraction.
                        gradientColorElements.add( new GradientColorElement( DrawingMLFillUtil.toColorFormat( ctGradientStop.getEGColorChoice() ).toMSOColor(), ctGradientStop.getPos().value.toFraction() ) );
                    }
                    gradientProperty.setColorElements( gradientColorElements );
                }

                // set properties of DrawingMLEGShadeProperties
                if( ctGradientFillProperties.getEGShadeProperties() != null )
                {
                    DrawingMLEGShadeProperties ctShadeProperties = ctGradientFillProperties.getEGShadeProperties();
                    if( ctShadeProperties.getObject() instanceof DrawingMLCTLinearShadeProperties )
                    {
                        DrawingMLCTLinearShadeProperties ctLinearShadeProperties = (DrawingMLCTLinearShadeProperties)ctShadeProperties.getObject();
                        if( ctLinearShadeProperties.getAng() != null )
                        {
                            // For linear shading, the angle is converted to degrees, and scaled is
                            // copied only when present.
                            gradientProperty.angle = ctLinearShadeProperties.getAng().value.toDegrees();
                        }
                        if( ctLinearShadeProperties.getScaled() != null )
                        {
                            gradientProperty.scaled = ctLinearShadeProperties.getScaled();
                        }
                    }
                    else if( ctShadeProperties.getObject() instanceof DrawingMLCTPathShadeProperties )
                    {
                        DrawingMLCTPathShadeProperties ctPathShadeProperties = (DrawingMLCTPathShadeProperties)ctShadeProperties.getObject();
                        // A path value of -1 stands for no path and is skipped. The fill-to
                        // rectangle goes through the same tile-rect conversion used for the tile
                        // rectangle above.
                        if( ctPathShadeProperties.getPath() != -1 )
                        {
                            gradientProperty.path = ctPathShadeProperties.getPath();
                        }
                        if( ctPathShadeProperties.getFillToRect() != null )
                        {
                            RatioBounds fillToRect = DrawingMLFillUtil.toTileRectBounds( ctPathShadeProperties.getFillToRect() );
                            gradientProperty.fillToRect = fillToRect;
                        }
                    }
                }
                
                fillFormat.setGradient( gradientProperty );
            }
        }
        
        
        /**
         * Builds an outer shadow from a preset shadow. Colour and alpha/255 opacity are always
         * set, while direction in degrees, distance and preset name are copied only when present.
         */
        private OuterShadowFormat getShadowFormat( DrawingMLCTPresetShadowEffect shadowEffect ){
            ShadowFormatContext shadowFormatContext = new ShadowFormatContext();
            ColorContext colorContext = DrawingMLDefaults.createColorContext( shadowEffect.getEGColorChoice(), owner.schemeColorGetter );
            shadowFormatContext.shadowColor = colorContext.toMSOColor();
            shadowFormatContext.alpha = colorContext.getAlpha() / 255.0;

            if( shadowEffect.getDir() != null ){
                shadowFormatContext.dir = shadowEffect.getDir().value.toDegrees();
            }
            if( shadowEffect.getDist() != null ){
                shadowFormatContext.dist = shadowEffect.getDist().value;
            }
            if( shadowEffect.getPrst() != null ){
                shadowFormatContext.prst = shadowEffect.getPrst();
            }

            return shadowFormatContext.createShadowFormat();
        }
        
        
        /**
         * Builds an outer shadow from an outer shadow effect. Besides colour and opacity, it
         * copies alignment, direction, distance, both skews in degrees and both scales as
         * fractions, each only when present.
         */
        private OuterShadowFormat getShadowFormat( DrawingMLCTOuterShadowEffect shadowEffect ){
            ShadowFormatContext shadowFormatContext = new ShadowFormatContext();
            ColorContext colorContext = DrawingMLDefaults.createColorContext( shadowEffect.getEGColorChoice(), owner.schemeColorGetter );
            shadowFormatContext.shadowColor = colorContext.toMSOColor();
            shadowFormatContext.alpha = colorContext.getAlpha() / 255.0;

            if( shadowEffect.getAlgn() != null ){
                shadowFormatContext.align = shadowEffect.getAlgn().toString();
            }
            if( shadowEffect.getDir() != null ){
                shadowFormatContext.dir = shadowEffect.getDir().value.toDegrees();
            }
            if( shadowEffect.getDist() != null ){
                shadowFormatContext.dist = shadowEffect.getDist().value;
            }
            if( shadowEffect.getKx() != null ){
                shadowFormatContext.skewX = shadowEffect.getKx().value.toDegrees();
            }
            if( shadowEffect.getKy() != null ){
                shadowFormatContext.skewY = shadowEffect.getKy().value.toDegrees();
            }
            if( shadowEffect.getSx() != null ){
                shadowFormatContext.scaleX = shadowEffect.getSx().toFraction();
            }
            if( shadowEffect.getSy() != null ){
                shadowFormatContext.scaleY = shadowEffect.getSy().toFraction();
            }

            return shadowFormatContext.createShadowFormat();
        }
        
        
        /**
         * WordArt processors
         * 
         * @param txbody
         * @param wordArtTextRun
         */
        private void processWordArt( DrawingMLCTTextBody txbody, DrawingMLCTRegularTextRun wordArtTextRun, FontDescriptor defaultFont ){
            // Turns the body into WordArt: the shape's client text is replaced by a GeoTextFormat
            // built from the text and from this run's size, font, style, line, fill, shadow and
            // warp preset. The guard always holds when called from processTxBody, because
            // findWordArtTextRun only returns runs with effect properties.
            DrawingMLCTTextCharacterProperties rPr = wordArtTextRun.rPr;
            if( rPr._EG_EffectProperties != null ){
                IShape shape = (IShape)owner.precedingImporter.shape;
                ((DefaultShape)shape).setArrowOK( false );

                // set text property
                GeoTextFormat geoTextFormat = new GeoTextFormat(false);
                // All run text is concatenated and paragraphs are joined without separators; only
                // explicit line breaks add "\n". For example, paragraphs "AB" and "CD" become
                // "ABCD".
                Iterator<DrawingMLCTTextParagraph> pIterator = txbody.getPs();
                StringBuilder textBuffer = new StringBuilder();

                while( pIterator.hasNext() )
                {
                    DrawingMLCTTextParagraph p = (DrawingMLCTTextParagraph)pIterator.next();
                    ArrayList<DrawingMLEGTextRun> rWrappers = p._EG_TextRuns;
                    for( DrawingMLEGTextRun rWrapper : rWrappers )
                    {
                        if( rWrapper.object instanceof DrawingMLCTTextField )
                        {
                            DrawingMLCTTextField ctTextField = (DrawingMLCTTextField)rWrapper.object;
                            textBuffer.append( ctTextField.t );
                        }
                        else if( rWrapper.object instanceof DrawingMLCTTextLineBreak )
                        {
                            textBuffer.append( "\n" );
                        }
                        else if( rWrapper.object instanceof DrawingMLCTRegularTextRun )
                        {
                            DrawingMLCTRegularTextRun r = (DrawingMLCTRegularTextRun)rWrapper.object;
                            textBuffer.append( r.t );
                        }
                    }
                }
                geoTextFormat.setText( textBuffer.toString() );

                // set WordArt text size
                if( wordArtTextRun.rPr.sz != null )
                {
                    // Size is given in hundredths of a point here, so 3600 becomes 36.0. Without
                    // it, the default font's size is used.
                    int fontSize = wordArtTextRun.rPr.sz.value.intValue();
                    geoTextFormat.setFontSize( fontSize / 100.0 );
                }
                else
                {
                    geoTextFormat.setFontSize( defaultFont.fontSize );
                }

                // set WordArt fontname
                if( rPr.lang != null && !rPr.lang.equals( "en-US" ) ) 
                // if a character is enlgish character, rPr.lang parameter is "en-US"
                {
                    // For a non-"en-US" language, the font is taken from the complex-script, East
                    // Asian, then Latin typeface in that order. After those come the theme's font
                    // for the run's language and finally the default font. Otherwise only a Latin
                    // typeface is tried before the theme's "en-US" font and the default.
                    if( rPr.cs != null ) // set fontName for complex script
                    {
                        geoTextFormat.setFontName( rPr.cs.typeface );
                    }
                    else if( rPr.ea != null ) // set fontName for East Asian texts
                    {
                        geoTextFormat.setFontName( rPr.ea.typeface );
                    }
                    else if( rPr.latin != null ) // set fontName for western texts
                    {
                        geoTextFormat.setFontName( rPr.latin.typeface );
                    }
                    else if(owner.precedingImporter.theme != null)
                    {
                        // Get font name using the language.
                        String langFontName = XlsxReadUtil.getLangFontFace(rPr.lang, owner.precedingImporter.theme); 
                        geoTextFormat.setFontName(langFontName);
                    }
                    else{
                        // Set default font name.
                        geoTextFormat.setFontName(defaultFont.fontName);
                    }
                }
                else 
                {
                    if( rPr.latin != null && rPr.latin.typeface != null ) // set fontName for western texts
                    {
                        geoTextFormat.setFontName( rPr.latin.typeface );
                    }
                    else if(owner.precedingImporter.theme != null)
                    {
                        // In the case of "en-US"
                        String langFontName = XlsxReadUtil.getLangFontFace("en-US", owner.precedingImporter.theme); 
                        geoTextFormat.setFontName(langFontName);
                    }
                    else{
                        // Set default font name.
                        geoTextFormat.setFontName(defaultFont.fontName);
                    }
                    
                }

                // set WordArt font style : bold?
                if( rPr.b != null )
                {
                    // Bold and italic are set only when given explicitly.
                    boolean b = rPr.b.booleanValue();
                    geoTextFormat.setBold( b );
                }
                // set WordArt font style : italic?
                if( rPr.i != null )
                {
                    boolean i = rPr.i.booleanValue();
                    geoTextFormat.setItalic( i );
                }

                // set other optional parameters
                geoTextFormat.setTextPathOn( true );
                geoTextFormat.setVertical( false ); // always "false"

                // set line format
                if( rPr.ln != null ){
                    // An outline of width 0 hides the shape's existing line format, which must be
                    // non-null. Any other outline replaces the line with a visible new format
                    // carrying the colour, dash and width divided by 12700; for example, 25400
                    // becomes 2.0.
                    if( rPr.ln.getW() != null && rPr.ln.getW().value.value.doubleValue() == 0 ){
                        shape.getLineFormat().setVisible( false );
                    }else{
                        LineFormat lineFormat = new LineFormat(false);
                        if( rPr.ln.getLineFill() != null ){
                            this.setLineColor( lineFormat, rPr.ln.getLineFill() );
                        }
                        if( rPr.ln.getLineDash() != null ){
                            this.setLineDash( lineFormat, rPr.ln.getLineDash() );
                        }
                        if( rPr.ln.getW() != null ){
                            lineFormat.setWidth( rPr.ln.getW().value.value.doubleValue() / 12700.0 );
                        }
                        
                        lineFormat.setVisible( true );
                        shape.setLineFormat( lineFormat );
                    }
                }

                // set fill format
                if( rPr._EG_FillProperties != null ){
                    // The run's fill replaces the shape's fill, built by setFillColor on a fresh
                    // non-constant format.
                    FillFormat fillFormat = new FillFormat(false);
                    this.setFillColor( fillFormat, rPr._EG_FillProperties );
                    shape.setFillFormat( fillFormat );
                }
                
                // set shape pattern
                this.setPresetTextWarp( txbody, shape );

                // set WordArt text property
                shape.setClientTextbox( null ); // clear clientTextbox.
                // The client textbox is cleared first, so the text now lives only in the
                // GeoTextFormat.
                shape.setGeoTextFormat( geoTextFormat );

                // set shadow format
                if( rPr._EG_EffectProperties.getObject() instanceof DrawingMLCTEffectList ){
                    // In an effect list, an outer shadow takes precedence over a preset shadow. In
                    // an effect container, every shadow entry is applied in order, so the last one
                    // wins.
                    DrawingMLCTEffectList effectList = (DrawingMLCTEffectList)rPr._EG_EffectProperties.getObject();
                    if( effectList.getOuterShdw() != null ){
                        shape.setOuterShadowFormat( this.getShadowFormat( effectList.getOuterShdw() ) );
                    }else if( effectList.getPrstShdw() != null ){
                        shape.setOuterShadowFormat( this.getShadowFormat( effectList.getPrstShdw() ) );
                    }
                }else if( rPr._EG_EffectProperties.getObject() instanceof DrawingMLCTEffectContainer ){
                    DrawingMLCTEffectContainer effectContainer = (DrawingMLCTEffectContainer)rPr._EG_EffectProperties.getObject();
                    ArrayList<DrawingMLEGEffect> effectWrappers = effectContainer._EG_Effects;
                    for( DrawingMLEGEffect aEffectWrapper : effectWrappers ){
                        Object shadowEffect = aEffectWrapper.object;
                        if( shadowEffect instanceof DrawingMLCTOuterShadowEffect ){
                            shape.setOuterShadowFormat( this.getShadowFormat( (DrawingMLCTOuterShadowEffect)shadowEffect ) );
                        }else if( shadowEffect instanceof DrawingMLCTPresetShadowEffect ){
                            shape.setOuterShadowFormat( this.getShadowFormat( (DrawingMLCTPresetShadowEffect)shadowEffect ) );
                        }
                    }
                }
            }
        }
        
        
        /**
         * Sets the shape type from the preset text warp name. Unknown names, a missing preset and
         * a missing warp element all fall back to 136, the value also used for "textPlain".
         */
        private void setPresetTextWarp( DrawingMLCTTextBody txbody, IShape shape ){
            if( txbody.bodyPr != null && txbody.bodyPr.prstTxWarp != null ){
                if( txbody.bodyPr.prstTxWarp.prst != null ){
                    String shapePattern = txbody.bodyPr.prstTxWarp.prst;

                    if( shapePattern.compareTo( "textArchDown" ) == 0 ){
                        shape.setShapeType( 145 );
                    }else if( shapePattern.compareTo( "textArchDownPour" ) == 0 ){
                        shape.setShapeType( 149 );
                    }else if( shapePattern.compareTo( "textArchUp" ) == 0 ){
                        shape.setShapeType( 144 );
                    }else if( shapePattern.compareTo( "textArchUpPour" ) == 0 ){
                        shape.setShapeType( 148 );
                    }else if( shapePattern.compareTo( "textButton" ) == 0 ){
                        shape.setShapeType( 147 );
                    }else if( shapePattern.compareTo( "textButtonPour" ) == 0 ){
                        shape.setShapeType( 151 );
                    }else if( shapePattern.compareTo( "textCanDown" ) == 0 ){
                        shape.setShapeType( 175 );
                    }else if( shapePattern.compareTo( "textCanUp" ) == 0 ){
                        shape.setShapeType( 174 );
                    }else if( shapePattern.compareTo( "textCascadeDown" ) == 0 ){
                        shape.setShapeType( 155 );
                    }else if( shapePattern.compareTo( "textCascadeUp" ) == 0 ){
                        shape.setShapeType( 154 );
                    }else if( shapePattern.compareTo( "textChevron" ) == 0 ){
                        shape.setShapeType( 140 );
                    }else if( shapePattern.compareTo( "textChevronInverted" ) == 0 ){
                        shape.setShapeType( 141 );
                    }else if( shapePattern.compareTo( "textCircle" ) == 0 ){
                        shape.setShapeType( 146 );
                    }else if( shapePattern.compareTo( "textCirclePour" ) == 0 ){
                        shape.setShapeType( 150 );
                    }else if( shapePattern.compareTo( "textCurveDown" ) == 0 ){
                        shape.setShapeType( 153 );
                    }else if( shapePattern.compareTo( "textCurveUp" ) == 0 ){
                        shape.setShapeType( 152 );
                    }else if( shapePattern.compareTo( "textDeflate" ) == 0 ){
                        shape.setShapeType( 161 );
                    }else if( shapePattern.compareTo( "textDeflateBottom" ) == 0 ){
                        shape.setShapeType( 163 );
                    }else if( shapePattern.compareTo( "textDeflateInflate" ) == 0 ){
                        shape.setShapeType( 166 );
                    }else if( shapePattern.compareTo( "textDeflateInflateDeflate" ) == 0 ){
                        shape.setShapeType( 167 );
                    }else if( shapePattern.compareTo( "textDeflateTop" ) == 0 ){
                        shape.setShapeType( 165 );
                    }else if( shapePattern.compareTo( "textFadeDown" ) == 0 ){
                        shape.setShapeType( 171 );
                    }else if( shapePattern.compareTo( "textFadeLeft" ) == 0 ){
                        shape.setShapeType( 169 );
                    }else if( shapePattern.compareTo( "textFadeRight" ) == 0 ){
                        shape.setShapeType( 168 );
                    }else if( shapePattern.compareTo( "textFadeUp" ) == 0 ){
                        shape.setShapeType( 170 );
                    }else if( shapePattern.compareTo( "textInflate" ) == 0 ){
                        shape.setShapeType( 160 );
                    }else if( shapePattern.compareTo( "textInflateBottom" ) == 0 ){
                        shape.setShapeType( 162 );
                    }else if( shapePattern.compareTo( "textInflateTop" ) == 0 ){
                        shape.setShapeType( 164 );
                    }else if( shapePattern.compareTo( "textNoShape" ) == 0 ){
                        shape.setShapeType( 24 );
                    }else if( shapePattern.compareTo( "textPlain" ) == 0 ){
                        shape.setShapeType( 136 );
                    }else if( shapePattern.compareTo( "textRingInside" ) == 0 ){
                        shape.setShapeType( 142 );
                    }else if( shapePattern.compareTo( "textRingOutside" ) == 0 ){
                        shape.setShapeType( 143 );
                    }else if( shapePattern.compareTo( "textSlantDown" ) == 0 ){
                        shape.setShapeType( 173 );
                    }else if( shapePattern.compareTo( "textStop" ) == 0 ){
                        shape.setShapeType( 137 );
                    }else if( shapePattern.compareTo( "textTriangle" ) == 0 ){
                        shape.setShapeType( 138 );
                    }else if( shapePattern.compareTo( "textTriangleInverted" ) == 0 ){
                        shape.setShapeType( 139 );
                    }else if( shapePattern.compareTo( "textWave1" ) == 0 ){
                        shape.setShapeType( 156 );
                    }else if( shapePattern.compareTo( "textWave2" ) == 0 ){
                        shape.setShapeType( 157 );
                    }else if( shapePattern.compareTo( "textDoubleWave1" ) == 0 ){
                        shape.setShapeType( 158 );
                    }else if( shapePattern.compareTo( "textWave4" ) == 0 ){
                        shape.setShapeType( 159 );
                    }else{
                        shape.setShapeType( 136 );
                    }
                }else{
                    shape.setShapeType( 136 );
                }
            }else{
                shape.setShapeType( 136 );
            }
        }

    }
}
