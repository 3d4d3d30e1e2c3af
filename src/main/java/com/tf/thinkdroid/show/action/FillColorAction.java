/*
 * Applies a solid fill color to each fillable shape in the selection, or removes its fill, as a
 * ColorAction subclass. One FillFormat is built from the color and the alpha. A shape with its own
 * fill format takes that format directly; any other shape takes a copy, and for a table shape an
 * undo edit covering one target cell's fill is also recorded. The resolved color of the last shape
 * handled is stored in the parameters as the extra new value. When the activity is an editor, all
 * changes sit in one compound on the undo manager.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.TableSelectionModel;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.drawing.util.ColorResolver;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.undo.edit.ShowTableFillContextEdit;

import java.util.Iterator;
import java.util.List;

public final class FillColorAction extends ColorAction {

    public FillColorAction(ShowEditorActivity activity,
            int iconResId) {
        super(activity, R.drawable.fill_color);
    }

    @Override
    protected final int getColorType() {
        // ColorAction.applyItems uses the returned value as the value of the automatic color.
        return 4;
    }

    @Override
    protected final boolean applyColor(List selectedItems, MSOColor color, float alpha,
            ActionParams params) {
        FillFormat fillFormat = new FillFormat(false);

        // Any alpha above zero makes a filled format of type 0 with the color and that opacity. An
        // alpha of 0, as from an input whose top byte is zero, leaves the shapes unfilled.
        if (alpha > 0) {
            fillFormat.setFilled(true);
            fillFormat.setType(0);
            fillFormat.setColor(color);
            fillFormat.setOpacity(alpha);
        } else {
            fillFormat.setFilled(false);
        }

        UndoManager2 m = null;
        // The undo manager is only fetched when the activity is a ShowEditorActivity; otherwise m
        // stays null and no compound is opened or closed.
        if(getActivity() instanceof ShowEditorActivity) {
            m = ((ShowEditorActivity)getActivity()).getUndoManager2();
        }
        
        int allTheValue = 0;
        
        if(m != null) {
            m.compound.begin();
        }

        boolean result = false;
        for (Iterator iterator = selectedItems.iterator(); iterator.hasNext();) {
            IShape shape = (IShape) iterator.next();
            
            // Shapes that ShapeUtil reports as not fillable are skipped and do not count toward
            // the result.
            if(!ShapeUtil.canFill(shape)) {
                continue;
            }

            // Shapes with a fill format defined all share the same FillFormat instance, while the
            // other branch gives each shape its own copy.
            if (shape.isDefined(IShape.FILL_FORMAT)) {
                shape.setFillFormat(fillFormat);
            } else {
                if (shape instanceof ShowTableShape) {
                    ShowTableShape tableShape = (ShowTableShape) shape;
                    
                    TableCell targetCell = null;

                    // targetCell becomes the first selected cell when the table has a selection,
                    // and otherwise the very first cell. The labelled break leaves both loops as
                    // soon as a cell is found, so the old fill context is copied from that one
                    // cell.
                    TableSelectionModel selectionModel = TableSelectionModel.createSelectionModel(tableShape);
                    List rows = tableShape.getTableRowList();
                    
                    TableFillContext oldFillContext = null;
                    
                    rowLoop:
                    for (Iterator iter = rows.iterator(); iter.hasNext();) {
                        TableRow row = (TableRow) iter.next();
                        
                        for (Iterator iterator2 = row.getTableCellList().iterator(); iterator2
                                .hasNext();) {
                            TableCell cell = (TableCell) iterator2.next();

                            if(selectionModel.hasSelection()) {
                                if(cell.isSelected()) {
                                    targetCell = cell;                                    
                                }
                            } else {
                                targetCell = cell;                                    
                            }
                            
                            if(targetCell != null) {
                                oldFillContext = targetCell.getTableCellProperties().getFillContext().copy();
                                
                                break rowLoop;
                            }
                        }
                    }
                    
                    // The new fill context is built from a copy of the format, and the edit pairs
                    // it with the saved old context for the target cell.
                    TableFillContext fillContext = TableFillContext.fillFormatToFillContext((FillFormat)fillFormat.copyFormat());
                    
                    m.addEdit(new ShowTableFillContextEdit((ShowEditorActivity) getActivity(), targetCell, 
                            oldFillContext, fillContext));
                }
                
                shape.setFillFormat((FillFormat) fillFormat.copyFormat());
            }
            
            // The value is overwritten for every shape, so the value stored at the end belongs to
            // the last fillable shape. It is 0 when the format is unfilled.
            allTheValue = fillFormat.getBooleanProperty(FillFormat.FILLED) ? ColorResolver.resolveColor(
                            fillFormat.getColor(), fillFormat.getDoubleProperty(FillFormat.OPACITY), shape) : 0;
            
            result = true;
        }

        // The extra value is set only when at least one shape was filled or cleared.
        if (result) {
            setExtraNewValue(params, allTheValue);
        }
        
        if(m != null) {
            m.compound.end();
            m.compound.flush();
        }
        
        return result;
    }
}
