/*
 * Reads the character properties of text into one model object. start copies the attributes,
 * parses the numeric ones only when present and leaves absent ones null. getNewHandler picks a
 * child handler for the outline, the fill, the effect list, the four fonts and the two hyperlinks.
 * notifyElementEnd stores each finished child object in the matching field. Only the first of the
 * four fill elements is taken. Font and hyperlink fields are chosen by element name because one
 * handler class serves several elements.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHyperlink;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextCharacterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextFont;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGEffectProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextFontSize;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextNonNegativePoint;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextPoint;

import org.xml.sax.Attributes;

/**
 * Character properties (CT_TextCharacterProperties) of endParaRPr, and also of a run (rPr) and of
 * paragraph defaults (defRPr): the attributes, the text outline (ln), fill, effects, fonts and
 * hyperlinks.
 */
public final class EndParagraphRunPropsHandler extends TagHandler {

    /**
     * Set by the first of noFill, solidFill, gradFill or pattFill; any later fill sibling gets no
     * handler.
     */
    private boolean fillAdded = false;

    public EndParagraphRunPropsHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes a) {
        super.start(markerValue, a);
        DrawingMLCTTextCharacterProperties p = new DrawingMLCTTextCharacterProperties();
        // Boolean attributes go through bool, so a missing attribute stays null rather than
        // becoming false.
        p.kumimoji = bool(a.getValue("kumimoji"));
        p.lang = a.getValue("lang");
        p.altLang = a.getValue("altLang");
        // sz is parsed only when present. String attributes such as lang are copied as read and
        // are null when absent.
        if (a.getValue("sz") != null) p.sz = DrawingMLSTTextFontSize.parse(a.getValue("sz"));
        p.b = bool(a.getValue("b"));
        p.i = bool(a.getValue("i"));
        p.u = a.getValue("u");
        p.strike = a.getValue("strike");
        if (a.getValue("kern") != null) p.kern = DrawingMLSTTextNonNegativePoint.parse(a.getValue("kern"));
        p.cap = a.getValue("cap");
        if (a.getValue("spc") != null) p.spc = DrawingMLSTTextPoint.parse(a.getValue("spc"));
        p.normalizeH = bool(a.getValue("normalizeH"));
        if (a.getValue("baseline") != null) p.baseline = DrawingMLSTPercentage.parse(a.getValue("baseline"));
        p.noProof = bool(a.getValue("noProof"));
        p.dirty = bool(a.getValue("dirty"));
        p.err = bool(a.getValue("err"));
        p.smtClean = bool(a.getValue("smtClean"));
        // Long.valueOf throws NumberFormatException on an smtId that is not a whole number.
        if (a.getValue("smtId") != null) p.smtId = Long.valueOf(a.getValue("smtId"));
        p.bmk = a.getValue("bmk");
        object = p;
    }

    /**
     * Keeps three states: null when the attribute is absent, otherwise stringToBoolean's reading
     * of the text wrapped in a Boolean.
     */
    private static Boolean bool(String value) {
        return value == null ? null : Boolean.valueOf(stringToBoolean(value));
    }

    @Override
    public final TagHandler getNewHandler(String name) {
        TagHandler h = null;
        // ln is the text outline. A second ln gets a new handler and replaces the first in
        // notifyElementEnd.
        if (name.equals("ln")) {
            h = new LinePropertiesHandler(getContext());
        } else if (name.equals("noFill") || name.equals("solidFill") || name.equals("gradFill") || name.equals("pattFill")) {
            // When a fill was already taken, h stays null and the element gets no handler.
            if (!fillAdded) {
                fillAdded = true;
                if (name.equals("noFill")) {
                    h = new NoFillHandler(getContext());
                } else if (name.equals("solidFill")) {
                    h = new SolidFillHandler(getContext());
                } else if (name.equals("gradFill")) {
                    h = new GradientFillHandler(getContext());
                } else {
                    h = new PatternFillHandler(getContext());
                }
            }
        } else if (name.equals("effectLst")) {
            h = new EffectListHandler(getContext());
        } else if (name.equals("latin") || name.equals("ea") || name.equals("cs") || name.equals("sym")) {
            // One FontHandler class serves all four font elements; notifyElementEnd tells them
            // apart by name.
            h = new FontHandler(getContext());
        } else if (name.equals("hlinkClick") || name.equals("hlinkMouseOver")) {
            h = new HyperlinkHandler(getContext());
        }
        if (h != null) {
            h.setParent(this);
        }
        return h;
    }

    @Override
    public final void notifyElementEnd(String name, TagHandler child) {
        DrawingMLCTTextCharacterProperties p = (DrawingMLCTTextCharacterProperties) object;
        if (child instanceof LinePropertiesHandler) {
            p.ln = (DrawingMLCTLineProperties) child.getObject();
        } else if (child instanceof NoFillHandler || child instanceof SolidFillHandler
                || child instanceof GradientFillHandler || child instanceof PatternFillHandler) {
            // Whichever of the four fills it is, the fill object is wrapped in the fill-properties
            // choice the model field holds.
            DrawingMLEGFillProperties fill = new DrawingMLEGFillProperties();
            fill.object = child.getObject();
            p._EG_FillProperties = fill;
        } else if (child instanceof EffectListHandler) {
            // The list goes into the effect-properties choice wrapper that the model field
            // expects.
            DrawingMLEGEffectProperties effect = new DrawingMLEGEffectProperties();
            effect.object = (DrawingMLCTEffectList) child.getObject();
            p._EG_EffectProperties = effect;
        } else if (child instanceof FontHandler) {
            DrawingMLCTTextFont font = (DrawingMLCTTextFont) child.getObject();
            // Any font name other than latin, ea and cs falls to sym; getNewHandler only creates
            // FontHandler for those four names.
            if ("latin".equals(name)) p.latin = font;
            else if ("ea".equals(name)) p.ea = font;
            else if ("cs".equals(name)) p.cs = font;
            else p.sym = font;
        } else if (child instanceof HyperlinkHandler) {
            // Likewise, hlinkMouseOver is the only other name that reaches the else branch.
            if ("hlinkClick".equals(name)) p.hlinkClick = (DrawingMLCTHyperlink) child.getObject();
            else p.hlinkMouseOver = (DrawingMLCTHyperlink) child.getObject();
        }
    }

    /** latin, ea, cs, sym (CT_TextFont). */
    static final class FontHandler extends TagHandler {
        FontHandler(DrawingMLImportContext context) {
            super(context);
        }

        @Override
        public final void start(String name, Attributes a) {
            // Only typeface is read; other font attributes are not kept in the model.
            DrawingMLCTTextFont font = new DrawingMLCTTextFont();
            font.typeface = a.getValue("typeface");
            object = font;
        }
    }
}
