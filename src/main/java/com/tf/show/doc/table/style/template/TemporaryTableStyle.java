package com.tf.show.doc.table.style.template;

import com.tf.drawing.MSOColor;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.text.MasterStyleContext;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextStyle;

import java.util.EnumMap;

/**
 * A table style that the presentation itself defines (a:tblStyle of its table styles part): the
 * formats of the table's parts, their text styles, and the table background's fill and effect.
 */
public class TemporaryTableStyle extends DefaultTableStyle {

    private static final long serialVersionUID = 1L;

    private final EnumMap<TableStyleElement, SimpleAttributeSet> fontStyles =
            new EnumMap<TableStyleElement, SimpleAttributeSet>(TableStyleElement.class);
    private Integer backgroundEffectRef;
    private MSOColor backgroundEffectColor;

    public TemporaryTableStyle() {
        super(false);
    }

    public void setTableStyleContext(TableStyleElement element, TableStyleContext context) {
        putTableStyleContext(element, context);
    }

    public boolean hasFontStyleContext(TableStyleElement element) {
        return fontStyles.containsKey(element);
    }

    /** The text style of the part (bold, italic, colour), or null. */
    public SimpleAttributeSet getFontStyleContext(TableStyleElement element) {
        return fontStyles.get(element);
    }

    public void setFontStyleContext(TableStyleElement element, SimpleAttributeSet style) {
        fontStyles.put(element, style);
        TableStyleContext context = getTableStyleContext(element);
        if (context != null) {
            context.style = new MasterStyleContext();
            context.style.addStyle(getLevelName(0), new TextStyle(style));
        }
    }

    public Integer getBackgroundEffectRef() {
        return backgroundEffectRef;
    }

    public MSOColor getBackgroundEffectColor() {
        return backgroundEffectColor;
    }

    public void setBackgroundEffect(Integer ref, MSOColor color) {
        backgroundEffectRef = ref;
        backgroundEffectColor = color;
    }
}
