/*
 * Reads a gradient fill element from DrawingML XML into a DrawingMLCTGradientFillProperties model
 * and, when the import context type is PICTURE, into a FillFormatContext as well. start parses the
 * flip and rotWithShape attributes. getNewHandler hands each child element to a sub-handler.
 * notifyElementEnd receives each finished child and stores its result either in the picture fill
 * format or in the model object. Each of the three child kinds (stop list, shade properties, tile
 * rectangle) is accepted at most once, tracked by the three flags.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.GradientColorElement;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStopList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGShadeProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.util.DrawingMLFillUtil;

import java.util.List;

import org.xml.sax.Attributes;

public final class GradientFillHandler extends TagHandler {

    public GradientFillHandler(DrawingMLImportContext context) {
        super(context);
    }

    /**
     * Created in start only for PICTURE imports and null otherwise; notifyElementEnd writes into
     * it, so start must run before any child ends.
     */
    public FillFormatContext fillFormat = null;

    /**
     * Set once the matching child handler is handed out; a repeated child of the same kind gets no
     * handler and is skipped.
     */
    private boolean gradStopsAdded = false;
    private boolean shadePropsAdded = false;
    private boolean tileRectAdded = false;

    @Override
    public final void start(String tag, Attributes atts) {
        super.start(tag, atts);
        object = new DrawingMLCTGradientFillProperties();
        
        //<xsd:attribute name="flip" type="CT_TileFlipMode" use="optional"/>
        String str = atts.getValue("flip");
        if(str != null){
            int value;
            // Maps the flip text to a code: none gives 0, x gives 1, y gives 2, xy gives 3, and
            // any other text gives -1. For example, "y" fails the none and x tests and matches the
            // y test, giving 2.
            value = !str.equals("none") ? (!str.equals("x") ? !str.equals("y") ? !str.equals("xy") ? -1 : 3 : 2 : 1) : 0;
            ((DrawingMLCTGradientFillProperties)object).flip = value;
        }
        
        //<xsd:attribute name="rotWithShape" type="xsd:boolean" use="optional"/>
        str = atts.getValue("rotWithShape");
        if(str != null){
            ((DrawingMLCTGradientFillProperties)object).rotWithShape = stringToBoolean(str);
        }

        if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
            fillFormat = new FillFormatContext();
            // The picture fill type starts at 10 and is reset to 0 in notifyElementEnd when the
            // stop list holds only one stop.
            fillFormat.fillType = 10;
            fillFormat.flipMode = ((DrawingMLCTGradientFillProperties)object).getFlip();
            fillFormat.rotWithShape = ((DrawingMLCTGradientFillProperties)object).getRotWithShape();
        }
    }

    @Override
    public final TagHandler getNewHandler(String tag) {
        TagHandler handler = null;
        //<xsd:element name="gsLst" type="CT_GradientStopList" minOccurs="0" maxOccurs="1"/>
        if (tag.equals("gsLst")){
            if (!gradStopsAdded) {
                gradStopsAdded = true;
                handler = new GradientStopListHandler(getContext());
                handler.setParent(this);
            }
        } else {
            // Any tag other than gsLst is first offered to a fresh ShadePropertiesHandler. If it
            // recognizes the tag, that helper is parented here and started under
            // _EG_ShadeProperties, the name notifyElementEnd branches on, and the child handler it
            // found is returned.
            if(!shadePropsAdded) {
                ShadePropertiesHandler handlerSP = new  ShadePropertiesHandler(getContext());
                TagHandler h = handlerSP.getHandler(tag);
                if(h != null) {
                    handlerSP.setParent(this);
                    handlerSP.start("_EG_ShadeProperties" ,null);
                    shadePropsAdded = true;
                    return h;
                }
            }
        }
        // Also reached when the shade-properties helper did not recognize the tag, so tileRect
        // falls through to here; for gsLst this test fails and the stop-list handler set above is
        // returned.
        if (tag.equals("tileRect")){
            if (!tileRectAdded) {
                tileRectAdded = true;
                handler = new FillToRectHandler(getContext());
                handler.setParent(this);
            }
        }
        return handler;
    }
    
    @Override
    public final void notifyElementEnd(String tag, TagHandler handler) {
        // Picture imports translate each finished child into fillFormat, while other imports
        // attach the child's model object to the gradient fill model.
        if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
            if (tag.equals("gsLst")) {
                GradientStopListHandler handler0 = (GradientStopListHandler) handler;
                List list = handler0.gradientColors;
                // Check if it is just one element (single colored).
                if (list.size() > 1) {
                    fillFormat.gradClrs = list;
                    // For fill color, use the first gradient stop's color.
                    fillFormat.fillColor = (DrawingMLMSOColor)((GradientColorElement) list.get(0)).color;
                    // For second color, use the color of the last gradient
                    // stop.
                    fillFormat.secondColor = (DrawingMLMSOColor)((GradientColorElement) list.get(list.size() - 1)).color;
                } else {
                    // A single stop switches the fill to type 0, using that stop's color alone.
                    fillFormat.fillType = 0;
                    fillFormat.fillColor = (DrawingMLMSOColor)((GradientColorElement) list.get(0)).color;
                }
            } else if (tag.equals("_EG_ShadeProperties")) {
                ShadePropertiesHandler h = (ShadePropertiesHandler) handler;
                // Merges the shade settings gathered by the shade-properties helper into the fill
                // format.
                fillFormat.applyShade(h.shadeFormat);
            } else if (tag.equals("tileRect")){
                DrawingMLCTRelativeRect ctRelativeRect = (DrawingMLCTRelativeRect)handler.getObject();
                // Converts the relative tile rectangle into bounds with DrawingMLFillUtil before
                // storing it.
                fillFormat.tileRect = DrawingMLFillUtil.toTileRectBounds(ctRelativeRect);
            }
        } else {
            
            //<element name="gsLst" type="CT_GradientStopList" minOccurs="0" maxOccurs="1"/>
            if (tag.equals("gsLst")) {
                ((DrawingMLCTGradientFillProperties)object).gsLst =
                        (DrawingMLCTGradientStopList)handler.getObject();
            } else if(tag.equals("_EG_ShadeProperties")) {
                ((DrawingMLCTGradientFillProperties)object)._EG_ShadeProperties =
                        (DrawingMLEGShadeProperties) handler.getObject();
            } else if (tag.equals("tileRect")){
                ((DrawingMLCTGradientFillProperties)object).tileRect =
                        (DrawingMLCTRelativeRect)handler.getObject();
            }
        }
    }
}
