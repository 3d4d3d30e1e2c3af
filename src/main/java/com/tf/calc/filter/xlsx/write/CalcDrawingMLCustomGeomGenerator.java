/*
 * Computes the text rectangle of an AutoShape as a geometry rect whose four edges are guide
 * references. It reads the shape's bounds and textbox rect, and makes the text rect relative to
 * the shape's origin. Each edge is scaled to the range 0 to 21600 across the shape, and each gets
 * a conversion guide against width or height. The result is left in the inherited rect field.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.DebugFlags;
import com.tf.drawing.AutoShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.export.picture.PresetGeometryBuilder;
import com.tf.drawing.openxml.drawingml.defaultImpl.GuideEntry;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomRect;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;
import com.tf.drawing.ShapeRectBounds;

import java.awt.Rectangle;

/**
 * CustomGeomGenerator
 *
 */
public class CalcDrawingMLCustomGeomGenerator extends PresetGeometryBuilder {
    
    public CalcDrawingMLCustomGeomGenerator(AutoShape shape) {
        super(shape);
    }
    
    /**
     * This method generates the rect for the text of a shape.
     */
    public void generateTextRect(){
        
        Rectangle generalRect = ((ShapeRectBounds)this.shape.getBounds()).getRectangle(this.shape);
        // A zero width or height would divide by zero in the scaling below, so rect is left
        // unchanged in those cases.
        if (generalRect == null || generalRect.width == 0 || generalRect.height == 0) {
            return; // 하나라도 잘 못된 값일 경우 return한다.
        }
        
        Rectangle textRect = this.shape.getTextboxRect().computeRect(this.shape, generalRect, false);
        
        // 상대 위치로 변경
        textRect.x -= generalRect.x;
        textRect.y -= generalRect.y;
        
        try {
            // Integer arithmetic truncates the results. For example, a width of 200 with a
            // relative text x of 50 and text width 100 gives left 50*21600/200 = 5400 and right
            // 150*21600/200 = 16200.
            int left = (textRect.x * 21600 / generalRect.width);
            int right = ((textRect.x + textRect.width) * 21600 / generalRect.width);
            int top = (textRect.y * 21600 / generalRect.height);
            int bottom = ((textRect.y + textRect.height) * 21600 / generalRect.height);

            rect = new DrawingMLCTGeomRect();

            // Left and right edges are converted against the shape width (w), top and bottom
            // against its height (h).
            GuideEntry geomGuide = this.generateCoordConvertGuide("w", left, 21600);
            DrawingMLSTAdjCoordinate adjcoord = new DrawingMLSTAdjCoordinate();
            adjcoord.geomGuideName = geomGuide.name;
            rect.l = adjcoord;
            
            geomGuide = this.generateCoordConvertGuide("h", top, 21600);
            adjcoord = new DrawingMLSTAdjCoordinate();
            adjcoord.geomGuideName = geomGuide.name;
            rect.t = adjcoord;
            
            geomGuide = this.generateCoordConvertGuide("w", right, 21600);
            adjcoord = new DrawingMLSTAdjCoordinate();
            adjcoord.geomGuideName = geomGuide.name;
            rect.r = adjcoord;
            
            geomGuide = this.generateCoordConvertGuide("h", bottom, 21600);
            adjcoord = new DrawingMLSTAdjCoordinate();
            adjcoord.geomGuideName = geomGuide.name;
            rect.b = adjcoord;
        } catch (Exception e) {
            // Any exception is logged and swallowed. Since rect was already replaced, it may then
            // hold only the edges set before the failure.
            DebugFlags.log(e.getMessage());
        }
        
    }
}
