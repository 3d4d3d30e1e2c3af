package com.tf.thinkdroid.show.graphics;

import android.content.Context;
import android.graphics.Canvas;

import com.tf.drawing.IShape;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.thinkdroid.show.ShowBaseController;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.table.TableTouchHandler;

import java.awt.geom.Rectangle2D;

/**
 * A class to render a table, skipping the content of the cell being edited.
 */
public final class EditingTableCellRenderer extends TableShapeRenderer {

    public EditingTableCellRenderer(Context context, ShowTableShape shape) {
        super(context, shape);
    }
    
    @Override
    protected final void drawCellContent(Canvas g, TableCell cell, Rectangle2D textRect,
            final float scale, int rowIndex, int columnIndex) {

        // The content of the first selected cell is left out only while that table is being
        // edited, so it does not show through the editor.
        TableTouchHandler tableMouseHandler = TableTouchHandler.current;
        if (null != tableMouseHandler) {
            CellInfo info = tableMouseHandler.getFirstCellInfo();

            if (null != info) {
                int index1 = info.rowIndex;
                int index2 = info.colIndex;

                if (rowIndex == index1 && columnIndex == index2) {
                    ShowBaseController stateManager = ((ShowEditorActivity) context)
                            .getStateManager();
    
                    if (stateManager.isEditing()) {
                        IShape shape = stateManager.getShape();
    
                        // A cell at the same indices in some other table is still drawn.
                        if (shape != null && shape.equals(tableShape)) {
                            return;
                        }
                    }
                }
            }
        }

        super.drawCellContent(g, cell, textRect, scale, rowIndex, columnIndex);
    }

}
