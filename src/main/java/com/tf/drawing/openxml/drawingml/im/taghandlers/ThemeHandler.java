/*
 * Builds the theme model from a theme element: start makes the style sheet with its name, and
 * getNewHandler passes only themeElements on to ThemeElementsHandler, which passes only clrScheme
 * on to ColorSchemeHandler. That handler gives every child a ColorHandler and files each color
 * into the scheme by element name. As an inner class, ThemeElementsHandler writes the finished
 * scheme straight into the enclosing ThemeHandler's object, so ThemeHandler needs no
 * notifyElementEnd of its own.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorScheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeStyleSheet;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * theme (CT_OfficeStyleSheet): the theme's name and the color scheme (clrScheme) of its theme
 * elements.
 */
public final class ThemeHandler extends TagHandler {

    public ThemeHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        DrawingMLCTOfficeStyleSheet theme = new DrawingMLCTOfficeStyleSheet();
        // name stays null when the attribute is absent.
        theme.name = attributes.getValue("name");
        object = theme;
    }

    @Override
    public final TagHandler getNewHandler(String name) {
        if (name.equals("themeElements")) {
            TagHandler h = new ThemeElementsHandler(getContext());
            h.setParent(this);
            return h;
        }
        // Other theme children get null, so they are not in the model.
        return null;
    }

    /** themeElements: its clrScheme. */
    final class ThemeElementsHandler extends TagHandler {
        ThemeElementsHandler(DrawingMLImportContext context) {
            super(context);
        }

        @Override
        public final TagHandler getNewHandler(String name) {
            if (name.equals("clrScheme")) {
                TagHandler h = new ColorSchemeHandler(getContext());
                h.setParent(this);
                return h;
            }
            return null;
        }

        @Override
        public final void notifyElementEnd(String name, TagHandler child) {
            if (child instanceof ColorSchemeHandler) {
                ((DrawingMLCTOfficeStyleSheet) ThemeHandler.this.object).clrScheme = (DrawingMLCTColorScheme) child.getObject();
            }
        }
    }

    /** clrScheme: dk1, lt1, dk2, lt2, accent1..6, hlink, folHlink. */
    static final class ColorSchemeHandler extends TagHandler {
        ColorSchemeHandler(DrawingMLImportContext context) {
            super(context);
        }

        @Override
        public final void start(String name, Attributes attributes) {
            DrawingMLCTColorScheme scheme = new DrawingMLCTColorScheme();
            // The scheme's own name, null when the attribute is absent.
            scheme.name = attributes.getValue("name");
            object = scheme;
        }

        @Override
        public final TagHandler getNewHandler(String name) {
            // Every child, known or not, gets a ColorHandler; names not matched in
            // notifyElementEnd are parsed and then dropped.
            TagHandler h = new ColorHandler(getContext());
            h.setParent(this);
            return h;
        }

        @Override
        public final void notifyElementEnd(String name, TagHandler child) {
            DrawingMLCTColorScheme s = (DrawingMLCTColorScheme) object;
            DrawingMLCTColor c = (DrawingMLCTColor) child.getObject();
            // Filed by element name, e.g. accent3 sets s.accent3; a repeated name overwrites the
            // earlier color.
            if ("dk1".equals(name)) s.dk1 = c;
            else if ("lt1".equals(name)) s.lt1 = c;
            else if ("dk2".equals(name)) s.dk2 = c;
            else if ("lt2".equals(name)) s.lt2 = c;
            else if ("accent1".equals(name)) s.accent1 = c;
            else if ("accent2".equals(name)) s.accent2 = c;
            else if ("accent3".equals(name)) s.accent3 = c;
            else if ("accent4".equals(name)) s.accent4 = c;
            else if ("accent5".equals(name)) s.accent5 = c;
            else if ("accent6".equals(name)) s.accent6 = c;
            else if ("hlink".equals(name)) s.hlink = c;
            else if ("folHlink".equals(name)) s.folHlink = c;
        }
    }
}
