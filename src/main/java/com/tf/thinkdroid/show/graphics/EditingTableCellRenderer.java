package com.tf.thinkdroid.show.graphics;

import android.content.Context;
import android.graphics.Canvas;

import com.tf.drawing.IShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.thinkdroid.show.ShowModeHandler;
import com.tf.thinkdroid.show.ShowEditorActivity;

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

        // The content of the cell being edited is left out while its table is edited, so it does
        // not show through the editor.
        ShowModeHandler modeHandler = ((ShowEditorActivity) context).getModeHandler();
        if (modeHandler.isTextEditMode()) {
            IShape shape = modeHandler.getEditShape();
            // A cell at the same indices in some other table is still drawn.
            if (shape != null && shape.equals(tableShape) && modeHandler.getRootView() != null
                    && cell.getTextBody() != null
                    && modeHandler.getRootView().getDocument() == cell.getTextBody().doc) {
                return;
            }
        }

        super.drawCellContent(g, cell, textRect, scale, rowIndex, columnIndex);
    }

}
