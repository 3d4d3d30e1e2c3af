/*
 * Breaks a single selected group shape into its children, placing each child on the sheet where it
 * appeared inside the group. ungroupShape detaches every child and maps its group-relative bounds
 * into pixel space. When the group is rotated or flipped, it also turns and mirrors the child's
 * position about the group centre and folds the group's rotation and flips into the child. Each
 * child's earlier rotation, bounds and flips go into static arrays, which doIt passes to the undo
 * edit after putting the children where the group was.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.graphics.RectF;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeRange;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.undo.CalcUnGroupUndoableEdit;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.awt.geom.Rectangle2D;

public final class UngroupShapeAction extends EditorControlPanel {
    /**
     * Shared static state with one entry per child, in child order. Each ungroupShape call fills
     * the four arrays, doIt reads them right after, and a later call overwrites them.
     */
    private static ChildBounds[] bounds;
    private static double[] rotations;
    private static boolean[] flipHStates;
    private static boolean[] flipVStates;
    
    public static ShapeRange ungroupShape(GroupShape shp,BookView view,CalcSheet sheet) {
        SheetLayout layout = view.layoutState;
        // Rotation counts only when the group allows it, while flips always count; the single &
        // evaluates both sides but works as a logical and here.
        boolean isRotateOK = shp.isRotateOK();        
        boolean isReset = shp.getRotation() != 0 &isRotateOK ||
            shp.isFlipH() || shp.isFlipV();        
        RectF rect = layout.toPixelRectF((ShapeBounds)shp.getBounds(), false);
        
        Rectangle2D gBounds = new Rectangle2D.Double(rect.left,rect.top,
            rect.right - rect.left, rect.bottom - rect.top);
        ShapeRange shapes = new ShapeRange(shp.getChildren());
        
        rotations = new double[shapes.size()];
        bounds = new ChildBounds[shapes.size()];
        flipHStates = new boolean[shapes.size()];
        flipVStates = new boolean[shapes.size()];

        for(int i = 0; i < shapes.size(); i++) {
            IShape shape = shapes.getShape(i);
            shp.detachChild(shape);
            shape.setContainer(sheet);
            
            // Child bounds are relative to the group, so mapping them onto the group's pixel
            // rectangle gives the child's unrotated pixel rectangle.
            Rectangle2D childRect = ((ChildBounds)shape.getBounds()).mapToRectangle2D(gBounds);

            // Saved before any change so the undo edit can restore the original values.
            rotations[i] = shape.getRotation();
            bounds[i] = (ChildBounds)shape.getBounds();
            flipHStates[i] = shape.isFlipH();
            flipVStates[i] = shape.isFlipV();
            if (isReset) {
                // centerX/centerY give the top-left the child would have if centred in the group;
                // the child's offset from that point is taken with y negated.
                double centerX = gBounds.getCenterX() - (childRect.getWidth() * 0.5);
                double centerY = gBounds.getCenterY() - (childRect.getHeight() * 0.5);
                double deltaX = childRect.getX() - centerX;
                double deltaY = -(childRect.getY() - centerY);
                // calculate relative point and rotate
                double r = Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));
                double a = Math.atan2(deltaY, deltaX);
                // Converts the angle to clockwise screen degrees: an offset straight down gives 90
                // and one straight up gives 270.
                a = Math.toDegrees(a < 0 ? Math.abs(a) : (2*Math.PI - a));
                // Adding the group's rotation turns the offset about the centre: r = 10 at 0
                // degrees in a 90-degree group gives resultX 0 and resultY 10, straight down on
                // screen.
                double resultX = r * Math.cos((a + shp.getRotation())*Math.PI/180);
                double resultY = r * Math.sin((a + shp.getRotation())*Math.PI/180);
                double resultXX = centerX + resultX;
                double resultYY = centerY + resultY;
                // A horizontally flipped group toggles the child's flip and mirrors its x about
                // the group centre. Subtracting the width puts the child's left edge where its
                // mirrored right edge lands.
                if (shp.isFlipH()) {
                    boolean isFlipH = (shape.isFlipH()) ^ (shp.isFlipH());
                    shape.setFlipH(isFlipH);

                    if (resultXX < gBounds.getCenterX()) {
                        resultXX = gBounds.getCenterX() + ((resultXX - gBounds.getCenterX()) * -1) - childRect.getWidth();
                    } else {
                        resultXX = gBounds.getCenterX() - (resultXX - gBounds.getCenterX()) - childRect.getWidth();
                    }
                }
                if (shp.isFlipV()) {
                    boolean isFlipV = (shape.isFlipV()) ^ (shp.isFlipV());
                    shape.setFlipV(isFlipV);

                    if (resultYY < gBounds.getCenterY()) {
                        resultYY = gBounds.getCenterY() + ((resultYY - gBounds.getCenterY()) * -1) - childRect.getHeight();
                    } else {
                        resultYY = gBounds.getCenterY() - (resultYY - gBounds.getCenterY()) - childRect.getHeight();
                    }
                }
                
                RectF resultRect = new RectF();
                resultRect.left = (float)resultXX;
                resultRect.top = (float)resultYY;
                resultRect.right = (float)(resultRect.left + childRect.getWidth());
                resultRect.bottom = (float)(resultRect.top + childRect.getHeight());

                // The group's rotation is added when the group's and child's flip parities match
                // and subtracted when they differ.
                if ((shp.isFlipH()) ^ (shp.isFlipV())) {
                    if ((shape.isFlipH()) ^ (shape.isFlipV())) {
                        shape.setRotation(shape.getRotation() + shp.getRotation());
                    } else {    
                        shape.setRotation(shape.getRotation() - shp.getRotation());
                    }
                } else {
                    if ((shape.isFlipH()) ^ (shape.isFlipV())) {
                        shape.setRotation(shape.getRotation() - shp.getRotation());
                    } else {
                        shape.setRotation(shape.getRotation() + shp.getRotation());
                    }
                }

                
                // Also evaluates both operands; a rotated group that allows rotation makes each
                // child rotatable.
                if (shp.getRotation() != 0 & shp.isRotateOK()) {
                    shape.setRotateOK(true);
                }
                
                // The pixel rectangle is converted back to cell-anchored bounds on the sheet.
                shape.setBounds(layout.toCellRangeF(resultRect, false));
            } else {
                // Without rotation or flips, the child keeps its mapped rectangle as is.
                RectF resultRect = new RectF();
                resultRect.left = (float) childRect.getX();
                resultRect.top = (float) childRect.getY();
                resultRect.right = (float)(resultRect.left + childRect.getWidth());
                resultRect.bottom = (float)(resultRect.top + childRect.getHeight());
                
                shape.setBounds(layout.toCellRangeF(resultRect, false));
            }
            
            // The marker is removed from every child first, so only children that take the group's
            // fill below carry it. Those children also take the group's blip format when the group
            // defines one.
            shape.removeAdditionalProperty(IShape.INHERITED_GROUP_FILL);
            // inherit the group's fill format if the fill type of the shape is 12.
            if (shape.isDefined(IShape.FILL_FORMAT)) {
                FillFormat shapeFormat = shape.getFillFormat();
                if (shapeFormat != null) {
                    int shapeType = shapeFormat.getIntProperty(FillFormat.FILL_TYPE);

                    if (shapeType == 12) {
                        shape.setFillFormat(shp.getFillFormat());
                        if (shp.isDefined(IShape.BLIP_FORMAT)) {
                            shape.setBlipFormat(shp.getBlipFormat());
                        }
                        shape.putAdditionalProperty(GroupShape.INHERITED_GROUP_FILL, Boolean.TRUE);
                    }
                }
            }
        }
        
        return shapes;
    }
    
    /**
     * Returns a new instance of the ungroup shape action.
     * @param activity activity associated with this action.
     * @param key not used.
     */
    public UngroupShapeAction(TFActivity activity, int key) {
        super(activity, 2131493652);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void doIt(ActionParams actionParams) {
        CalcEditorActivity activity = getEditor();
        CalcSheet sheet = (CalcSheet) activity.getDocument().getActiveSheet();
        ShapeRange shapes = (ShapeRange) sheet.getShapes();
        
        ShapeRange selectedShapes = sheet.getShapeCollection().getSelectedRange();
        
        // Nothing happens unless exactly one shape is selected.
        if(selectedShapes.size() == 1) {
            GroupShape gshape = (GroupShape) selectedShapes.getShape(0);
            gshape.setSelected(false);
            ShapeRange newShapes = ungroupShape(gshape,activity.getEditorBookView(),sheet);
            // Children are inserted in order at the group's old index: a group at 3 with two
            // children puts them at 3 and 4.
            int index = shapes.indexOf(gshape);
            
            shapes.removeAt(index);
            
            for(int j = 0; j < newShapes.size(); j++) {
                IShape shape = newShapes.getShape(j);
                // Host-control children are never left rotatable, even if ungroupShape marked them
                // so.
                if (shape instanceof CVHostControlShape) {
                    shape.setRotateOK(false);
                }
                shapes.insert(index + j, shape);                
                shape.setSelected(true);
            }
            
            activity.propertyChange(CVMutableEvent.create(this, "shapeSelectionUpdate", null, null));
            
            // Must follow ungroupShape in the same call, since the static arrays passed here hold
            // that call's saved child state.
            activity.getDrawingUndoHelper().postEdit(new CalcUnGroupUndoableEdit(activity, sheet, gshape, newShapes, rotations, 
                    bounds, flipHStates, flipVStates));
            
            refreshEditor();
        }
    }

}
