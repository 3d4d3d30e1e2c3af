package com.tf.thinkdroid.spopup.v2.item.grid;

import com.tf.thinkdroid.common.widget.IShapeStyle;
import com.tf.thinkdroid.common.widget.popup.ShapeStyleChooser;
import com.tf.thinkdroid.image.action.ImageStyle;

import java.util.ArrayList;

/**
 * The cells of the shape-style and picture-style grids: each shows the style's picture and
 * reports its style number.
 */
public final class GridStyles {

    private GridStyles() {
    }

    /** The shape styles of ShapeStyleChooser: six variants in each of six colour families. */
    public static ArrayList getShapeStyles() {
        ArrayList cells = new ArrayList();
        for (int family = 0; family < 6; family++) {
            for (int variant = 0; variant < 6; variant++) {
                IShapeStyle style = ShapeStyleChooser.getShapeStyle(family * 10 + variant);
                cells.add(new GridCell(style.getResourceId(), style.getShapeStyleIndex()));
            }
        }
        return cells;
    }

    /** The picture styles of ImageStyle. */
    public static ArrayList getImageStyles() {
        ArrayList cells = new ArrayList();
        for (ImageStyle style : ImageStyle.values()) {
            cells.add(new GridCell(style.getResourceId(), style.getStyleType()));
        }
        return cells;
    }
}
