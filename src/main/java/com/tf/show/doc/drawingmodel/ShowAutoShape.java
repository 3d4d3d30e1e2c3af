package com.tf.show.doc.drawingmodel;

import com.tf.drawing.AutoShape;
import com.tf.drawing.ClientTextbox;
import com.tf.drawing.IShapeContainer;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.StyleRef;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ContextLookup;
import com.tf.show.doc.text.DefaultStyledDocument;

import java.util.Locale;

/**
 * A shape of a presentation: an auto shape that may hold text and refers to the theme font
 * (and its color) through its font style reference.
 */
public class ShowAutoShape extends AutoShape {

    private static final long serialVersionUID = 1L;

    /** The theme font reference of the shape (p:style/a:fontRef), or null. */
    public StyleRef fontRef;

    /** Whether a background gradient fill shades toward the title (p:bgPr shadeToTitle). */
    private boolean shadeToTitle;

    public final boolean isShadeToTitle() {
        return shadeToTitle;
    }

    public final void setShadeToTitle(boolean shadeToTitle) {
        this.shadeToTitle = shadeToTitle;
    }

    /** Whether the shape shows an embedded OLE object (its client data refers to one). */
    public final boolean hasOleReference() {
        Object data = isDefined(CLIENT_DATA) ? getClientData() : null;
        return data instanceof ShowClientData && ((ShowClientData) data).hasOleRef();
    }

    /**
     * Whether the shape has no line of its own, so that an editor draws its placeholder outline
     * dashed.
     */
    public final boolean isNoLineDrawDash() {
        return !isDefined(LINE_FORMAT);
    }

    public ShowAutoShape() {
    }


    public ShowAutoShape(int shapeType) {
        super(shapeType);
    }

    /**
     * The color of the font reference, or null when the shape has none.
     */
    public MSOColor getFontColor() {
        return fontRef != null ? fontRef.color : null;
    }

    /**
     * The theme font name for the font kind and languages, or null when the shape is in no
     * themed container or the theme has no such font.
     */
    public String getFontNameStyle(ContextLookup type, Locale language, Locale altLanguage) {
        IShapeContainer container = getContainer();
        DrawingMLFormatContext theme = container instanceof ShapeContext ? ((ShapeContext) container).getImFormat() : null;
        if (theme == null || type == null) {
            return null;
        }
        return theme.lookupStringWithDefault(type,
                language != null ? language.toLanguageTag() : null,
                altLanguage != null ? altLanguage.toLanguageTag() : null);
    }

    /**
     * Lets go of the text document and listeners.
     */
    public void dispose() {
        ClientTextbox textbox = getClientTextbox();
        if (textbox instanceof ShowClientTextbox) {
            DefaultStyledDocument doc = ((ShowClientTextbox) textbox).textDoc;
            if (doc != null) {
                doc.dispose();
            }
        }
        removeAllModelListener();
    }
}
