/*
 * VML group element whose style comes from the sheet anchor like any other shape. Its coordinate
 * space is set to that same position and size so that children can be placed inside it.
 */
package com.tf.calc.filter.vml;

import com.tf.drawing.IShape;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.drawing.vml.model.GroupShape2;
import com.tf.drawing.vml.model.Style;

import java.awt.Dimension;
import java.awt.Point;

public class CalcVmlGroup extends GroupShape2 {

    public CalcVmlGroup(IShape shape, boolean forHtmlRangeExport) {
        super(shape);

        CalcVmlExportUtils.setStyle(shape, getStyleAttr(), forHtmlRangeExport);

        //update Coord position and size by shape bounds
        Style style = getStyleAttr();
        // Converts the point margins and size to EMU divided by 100, the unit children write in
        // setStyle. At 12700 EMU per point, a 72 pt margin gives 9144.
        getCoreAttrs().coordOrigin = new Point(
                (int) CSS2UnitValue.toEmu(
                    Double.toString(style.marginLeft),
                    CSS2UnitValue.Unit.PT) / 100,
                (int) CSS2UnitValue.toEmu(
                    Double.toString(style.marginTop),
                    CSS2UnitValue.Unit.PT) / 100);
        getCoreAttrs().coordSize = new Dimension(
                (int) CSS2UnitValue.toEmu(
                    Double.toString(style.widthPt),
                    CSS2UnitValue.Unit.PT) / 100,
                (int) CSS2UnitValue.toEmu(
                    Double.toString(style.heightPt),
                    CSS2UnitValue.Unit.PT) / 100);
    }

}
