/*
 * Reads one color choice in two levels. This handler creates the choice object and hands its first
 * color element to a ColorModelHandler, which builds the matching color model from the element's
 * attributes. Each child of that color element gets a TransformHandler, which calls back into its
 * parent to add one color transform. When the color element ends, the choice takes the color
 * object and the ColorContext is derived from the whole choice.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLDefaults;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAngle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEmptyElement;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFixedPercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHslColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveFixedPercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositivePercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSchemeColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSystemColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLNamedObject;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.TagHandlerBase;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTHexBinary3;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * EG_ColorChoice: one of scrgbClr, srgbClr, hslClr, sysClr, schemeClr and prstClr with its color
 * transforms. Gives the model's {@link DrawingMLEGColorChoice} and, read from it, the
 * {@link ColorContext} of the color.
 */
public final class ColorChoiceHandler extends TagHandlerBase {

    /**
     * Stays null until a color element has ended. It is derived from the finished choice, so every
     * transform read by then is included.
     */
    public ColorContext color = null;
    /**
     * Only the first color element is taken; later color siblings get no handler.
     */
    private boolean colorAdded = false;

    public ColorChoiceHandler(DrawingMLImportContext context) {
        super(context);
    }

    /**
     * Tests for the six color element names. Any other name is not a color and gets no handler
     * from this class.
     */
    static boolean isColorElement(String name) {
        return name.equals("scrgbClr") || name.equals("srgbClr") || name.equals("hslClr")
                || name.equals("sysClr") || name.equals("schemeClr") || name.equals("prstClr");
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        object = new DrawingMLEGColorChoice();
    }

    @Override
    public final TagHandler getNewHandler(String markerValue) {
        // A name outside the six, or any color after the first, returns null.
        if (!colorAdded && isColorElement(markerValue)) {
            colorAdded = true;
            TagHandler h = new ColorModelHandler(getContext());
            h.setParent(this);
            return h;
        }
        return null;
    }

    @Override
    public final void notifyElementEnd(String markerValue, TagHandler child) {
        if (child instanceof ColorModelHandler) {
            ((DrawingMLEGColorChoice) object).object = child.getObject();
            // The context is built only after the model object is stored, so createColorContext
            // sees the color together with all its transforms.
            color = DrawingMLDefaults.createColorContext((DrawingMLEGColorChoice) object);
        }
        // Passed on to TagHandlerBase after the choice has its color.
        super.notifyElementEnd(markerValue, child);
    }

    /** A color element with its attributes and its color transform children. */
    static final class ColorModelHandler extends TagHandler {
        /**
         * For scrgbClr, hslClr, sysClr and prstClr, this points at the color's own transform list.
         * It stays null for srgbClr and schemeClr, which take their transforms through
         * addColorTransform.
         */
        private ArrayList transforms = null;

        ColorModelHandler(DrawingMLImportContext context) {
            super(context);
        }

        @Override
        public final void start(String name, Attributes atts) {
            // val is read once for srgbClr, schemeClr, sysClr and prstClr; scrgbClr and hslClr
            // read their own attributes instead.
            String val = atts.getValue("val");
            if (name.equals("srgbClr")) {
                DrawingMLCTSRgbColor c = new DrawingMLCTSRgbColor();
                // val holds the RGB value as hex text, for example "FF0000", and
                // DrawingMLSTHexBinary3 parses it.
                c.val = DrawingMLSTHexBinary3.parse(val);
                object = c;
            } else if (name.equals("schemeClr")) {
                DrawingMLCTSchemeColor c = new DrawingMLCTSchemeColor();
                c.val = val;
                object = c;
            } else if (name.equals("scrgbClr")) {
                DrawingMLCTScRgbColor c = new DrawingMLCTScRgbColor();
                c.r = DrawingMLSTPercentage.parse(atts.getValue("r"));
                c.g = DrawingMLSTPercentage.parse(atts.getValue("g"));
                c.b = DrawingMLSTPercentage.parse(atts.getValue("b"));
                // The list is captured right after the color is created, so addTransform appends
                // straight into this color's model.
                transforms = c._EG_ColorTransforms;
                object = c;
            } else if (name.equals("hslClr")) {
                DrawingMLCTHslColor c = new DrawingMLCTHslColor();
                // hue is a positive fixed angle, while sat and lum are percentages, hence the
                // different parsers.
                c.hue = DrawingMLSTPositiveFixedAngle.parse(atts.getValue("hue"));
                c.sat = DrawingMLSTPercentage.parse(atts.getValue("sat"));
                c.lum = DrawingMLSTPercentage.parse(atts.getValue("lum"));
                transforms = c._EG_ColorTransforms;
                object = c;
            } else if (name.equals("sysClr")) {
                DrawingMLCTSystemColor c = new DrawingMLCTSystemColor();
                c.val = val;
                // lastClr is optional and is parsed only when present; a missing one leaves the
                // model field unset.
                if (atts.getValue("lastClr") != null) {
                    c.lastClr = DrawingMLSTHexBinary3.parse(atts.getValue("lastClr"));
                }
                transforms = c._EG_ColorTransforms;
                object = c;
            } else {
                DrawingMLCTPresetColor c = new DrawingMLCTPresetColor();
                c.val = val;
                transforms = c._EG_ColorTransforms;
                object = c;
            }
        }

        /** Every child of a color element is one of its color transforms. */
        @Override
        public final TagHandler getNewHandler(String name) {
            // Each child, whatever its name, gets a TransformHandler. Names this code does not
            // know still end up in the fallback branches of addTransform.
            TagHandler h = new TransformHandler(getContext());
            h.setParent(this);
            return h;
        }

        /** Reads a color transform element (tint, lumMod, alpha, ...) of this color. */
        final void addTransform(String name, Attributes atts) {
            // The element name chooses the model type for val. For example, tint with val 40000 is
            // kept as a positive fixed percentage, while hueOff with val -60000 becomes a plain
            // angle.
            String val = atts.getValue("val");
            Object value;
            if (name.equals("tint") || name.equals("shade") || name.equals("alpha")) {
                DrawingMLCTPositiveFixedPercentage p = new DrawingMLCTPositiveFixedPercentage();
                p.val = DrawingMLSTPositiveFixedPercentage.parse(val);
                value = p;
            } else if (name.equals("alphaOff")) {
                DrawingMLCTFixedPercentage p = new DrawingMLCTFixedPercentage();
                p.val = DrawingMLSTFixedPercentage.parse(val);
                value = p;
            } else if (name.equals("hue")) {
                DrawingMLCTPositiveFixedAngle a = new DrawingMLCTPositiveFixedAngle();
                a.val = DrawingMLSTPositiveFixedAngle.parse(val);
                value = a;
            } else if (name.equals("hueOff")) {
                DrawingMLCTAngle a = new DrawingMLCTAngle();
                a.val = DrawingMLSTAngle.parse(val);
                value = a;
            } else if (name.equals("hueMod") || name.equals("alphaMod")) {
                DrawingMLCTPositivePercentage p = new DrawingMLCTPositivePercentage();
                p.val = DrawingMLSTPositivePercentage.parse(val);
                value = p;
            } else if (val != null) {
                DrawingMLCTPercentage p = new DrawingMLCTPercentage();
                p.val = DrawingMLSTPercentage.parse(val);
                value = p;
            } else {
                // Transforms without a val, such as gray, comp or inv, are kept as empty elements
                // under their name.
                value = new DrawingMLCTEmptyElement();
            }
            DrawingMLEGColorTransform t = new DrawingMLEGColorTransform();
            // The name is kept with the value because transforms of the same value type, such as
            // tint and shade, can be told apart only by it.
            t.object = new DrawingMLNamedObject(name, value);
            // srgbClr and schemeClr take the transform through their own method. The other colors
            // get it appended to the list captured in start.
            if (object instanceof DrawingMLCTSRgbColor) {
                ((DrawingMLCTSRgbColor) object).addColorTransform(t);
            } else if (object instanceof DrawingMLCTSchemeColor) {
                ((DrawingMLCTSchemeColor) object).addColorTransform(t);
            } else {
                transforms.add(t);
            }
        }
    }

    /** The handler of one color transform element: hands it to the color it belongs to. */
    static final class TransformHandler extends TagHandler {
        TransformHandler(DrawingMLImportContext context) {
            super(context);
        }

        /**
         * The whole transform is read from its start attributes; this handler creates no model
         * object of its own.
         */
        @Override
        public final void start(String name, Attributes atts) {
            ((ColorModelHandler) getParent()).addTransform(name, atts);
        }
    }
}
