package com.tf.show.doc.table.style.factory;

import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableStyleID;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.table.style.template.TemporaryTableStyle;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The table styles of a presentation (its table styles part, a:tblStyleLst): the default style,
 * the built-in styles its tables use, and the styles the presentation defines itself, by id.
 */
public class TableStyleList implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the style of new themed tables (the def attribute) */
    public TableStyleIDList defaultTableStyleID = TableStyleIDList.Theme_1;

    private final LinkedHashMap<TableStyleIDList, DefaultTableStyle> styles = new LinkedHashMap<TableStyleIDList, DefaultTableStyle>();
    private final LinkedHashMap<String, TemporaryTableStyle> temporaryStyles = new LinkedHashMap<String, TemporaryTableStyle>();

    public void addTableStyle(TableStyleIDList id, DefaultTableStyle style) {
        styles.put(id, style);
    }

    public boolean hasTableStyle(TableStyleIDList id) {
        return styles.containsKey(id);
    }

    public DefaultTableStyle getTableStyle(TableStyleIDList id) {
        return styles.get(id);
    }

    /** The ids of the built-in styles in the order they were added. */
    public Iterator<TableStyleIDList> getTableStyleIDIterator() {
        return styles.keySet().iterator();
    }

    public void addTemporaryTableStyle(String id, TemporaryTableStyle style) {
        temporaryStyles.put(id, style);
    }

    public DefaultTableStyle getTemporaryTableStyle(String id) {
        return temporaryStyles.get(id);
    }

    public Iterator<String> getTemporaryTableStyleIDIterator() {
        return temporaryStyles.keySet().iterator();
    }

    /**
     * The style that formats the table: the built-in style of its style id, or the style the
     * presentation defines under the id; null when the table names no style this list holds.
     */
    public DefaultTableStyle getTableStyle(ShowTableShape table) {
        TableProperties properties = table.getTableProperties();
        TableStyleID styleId = properties != null ? properties.getTableStyleId() : null;
        if (styleId == null) {
            return null;
        }
        if (styleId.getTableStyleID() != null) {
            DefaultTableStyle style = styles.get(styleId.getTableStyleID());
            if (style != null) {
                return style;
            }
        }
        return styleId.temporaryID != null ? temporaryStyles.get(styleId.temporaryID) : null;
    }
}
