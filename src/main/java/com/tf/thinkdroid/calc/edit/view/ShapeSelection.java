package com.tf.thinkdroid.calc.edit.view;

import com.tf.cvcalc.doc.AutoFilterColumn;
import com.tf.cvcalc.doc.BoundsRect;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.Copyable;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.calc.doc.CalcChartData;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.util.FormatUtil;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeListChangeListener;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeUtils;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.FormattedText;
import com.tf.spreadsheet.doc.PictureTable;
import com.tf.spreadsheet.doc.TextRunMapper;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * A type of ShapeCollection which holds a selection of shapes anchored to a sheet.
 *
 */
public final class ShapeSelection implements ShapeCollection {
    /**
     * The sheet to which the shapes are anchored.  This is also where
     * the shapes will be pasted.
     */
    public CVSheet document;

    /** true if this selection owns its shapes. */
    public boolean isOwned;

    /**
     * A collection of shapes
     */
    protected ShapeCollection shapes;

    /** The editor activity. */
    protected CalcEditorActivity activity;

    /**
     * A bounding rectangle that encloses ALL of the selected shapes.
     */
    protected ShapeBounds bounds;


    /**
     * Starts with an empty, unowned ShapeRange and null bounds; copy2 uses it when there are no
     * shapes.
     */
    private ShapeSelection(CalcEditorActivity ae, CVSheet w) {
        document = w;
        isOwned = false;
        shapes = new ShapeRange();
        activity = ae;
    }


    /**
     * Creates a new shape selection.
     */
    public ShapeSelection(CalcEditorActivity activity, CVSheet doc, ShapeCollection shapes) {
        this.document = doc;
        isOwned = false;
        if (shapes != null) {
            this.shapes = shapes;
        } else {
            this.shapes = new ShapeRange();
        }
        this.activity = activity;
    }

    /**
     * Create a shape selection and assigned all the parameters to the private member variables.
     * This is a private constructor and shall be used only by this class.
     *
     * @param doc - the sheet where the objects are anchored to.
     * @param shapes - a shape collection.
     * @param bounds - bounds of the shape selection's coordinates.
     * @param owned - true if we own the objects.  false otherwise.
     */
    private ShapeSelection(CalcEditorActivity activity, CVSheet doc, ShapeCollection shapes, ShapeBounds bounds, boolean owned) {
        this.document = doc;
        this.isOwned = owned;
        this.shapes = shapes;
        this.bounds = bounds;
        this.activity = activity;
    }


    /**
     * Paste the shapes inside the source shape selection, to this shape selection.
     */
    public final void pasteShapes(ShapeSelection src) {
        if (src != null) {
            // internal shape to keep the old and new id's
            Map sIDs = null;

            CVSheet srcDoc = src.document;

            // sheet are either the same, same workbook, or different workbook.
            // If sheet are the same, workbook will be the same.
            // The opposite is not true.
            boolean sameDoc, sameWorkbook;
            if (srcDoc != this.document) {
                sameDoc = false;
                sameWorkbook = srcDoc.getWorkbook() == this.document.getWorkbook();
            } else {
                sameDoc = true;
                sameWorkbook = true;
            }

            // shapes get new ids in the destination sheet only if the source
            // is owned or the sheets are different
            if (src.isOwned || !sameDoc) {
                // Connector rules are restored on the source range before IDs change.
                // detachConnectorRules afterwards remaps them using the old-to-new ID map.
                ShapeUtils.restoreConnectorRules((ShapeRange) src.shapes, srcDoc.getSolver());
            }

            for (int i = 0; i < src.size(); i++) {
                IShape shape = src.getShape(i);
                long oldSid = shape.getShapeID();

                if (src.isOwned || !sameDoc) {
                    shape.setContainer(this.document);

                    // get a new id for the shape so as not to conflict
                    // with the internal id of the destination doc
                    this.document.getLongValue();
                    int shid = this.document.getIntValue();
                    shape.setShapeID(shid);

                    // if not the same workbook, do a text remap.
                    if (!sameWorkbook) {
                        // some autoshapes has a client text box. this can be null.
                        if (shape.getClientTextbox() != null) {
                            shape.remove(IShape.TEXT_CACHE_KEY);
                            CVDocument srcBook = srcDoc.getWorkbook();
                            CVDocument dstBook = this.document.getWorkbook();
                            FormattedText clientTextbox = (FormattedText) shape.getClientTextbox();
                            // perform a remap of text runs.
                            if (srcBook != dstBook) {
                                TextRun[] runs = TextRunMapper.remap(srcBook, dstBook, clientTextbox.runs);
                                if (runs != null) {
                                    clientTextbox.runs = runs;
                                }
                            }
                        }
                    }


                    FormatUtil.assignShapeIds(this.document, shape);

                    // keep the old id's and the new id for connector moves
                    if (sIDs == null) {
                        sIDs = new HashMap();
                    }
                    sIDs.put(oldSid, (long) shid);

                    // increment resolve id's ref count for blip formats.
                    if (shape.getBlipFormat() != null) {
                        int blipIdx = shape.getBlipFormat().getIntProperty(com.tf.drawing.BlipFormat.RESOLVE_PARENT_KEY);
                        PictureTable ref = this.document.getWorkbook().pictures;
                        // Only positive blip indexes count as references into the destination
                        // picture table.
                        if (blipIdx > 0 && ref instanceof PictureTable) {
                            (ref).incrementRef(blipIdx);
                        }
                    }
                }
                this.shapes.add(shape);
            }

            // once we set the new id's, detach the ones not found in the new range.
            if (sIDs != null && (src.isOwned || !sameDoc)) {
                // move rules from old id's to new id's
                ShapeUtils.detachConnectorRules((ShapeRange) src.shapes, sIDs, this.document.getSolver());
            }

            // point selection to the new pasted sheet in case src is used again later
            if (!sameDoc) {
                // The source is re-pointed at this sheet, so a later paste of the same source
                // counts as same-sheet.
                src.document = this.document;
            }
        }
    }


    /**
     * Removes all shapes contained in the ShapeSelection passed in.
     * @param clip - the clipboard or shape selection which contains
     *        the shapes to be removed.
     */
    public final void removeShapesOf(ShapeSelection clip) {

        // only remove shapes if both are from the same document
        if (clip.document == this.document) {
            for (int i = 0; i < clip.size(); i++) {
                IShape clipShape = clip.getShape(i);
                // skip in-cell shapes because we only dealing with placed ones
                if (clipShape.get(IShape.IN_CELL_KEY) != null) {
                    continue;
                }

                // find the shape with the same id and type
                int j;
                for (j = 0; j < shapes.size(); j++) {
                    IShape shape2 = shapes.getShape(j);
                    if (shape2.getShapeID() == clipShape.getShapeID()
                            && shape2.getShapeType() == clipShape.getShapeType()) {
                        break;
                    }
                }

                if (j < shapes.size()) {
                    IShape shp = shapes.getShape(j);

                    if (shp instanceof CVHostControlShape) {
                        // get the data linkage
                        Copyable chart = ((CVHostControlShape) shp).getDataSource();

                        // remove it from the calc engine too
                        if (chart instanceof CalcChartData) {
                            ((CalcWorkbook) document.getWorkbook()).calcEngine.refreshChart((CalcChartData) chart);
                        }
                    }

                    shapes.removeShape(shp);
                }
            }
        }
    }


    /**
     * Moves the anchor range of this shape selection and repositions the placed
     * shapes relative to the moved range.
     * @param forceInitialMove - not used.
     */
    public final void moveBy(int colDelta, int rowDelta, boolean forceInitialMove) throws CloneNotSupportedException {
        // Bounds are computed on first use and replaced by the moved range at the end. With no
        // shapes, computeBounds returns null and there is nothing to move.
        if (bounds == null) {
            bounds = computeBounds(document, shapes);
            if (bounds == null) {
                return;
            }
        }

        // turn shape selection to rectangle range
        CVSheet document = this.document;
        BoundsRect boundsRect = bounds.anchor;

        CellRange range = new CellRange(boundsRect.startRow, boundsRect.startCol, boundsRect.endRow, boundsRect.endCol);
        range.moveTo(colDelta, rowDelta);
        // The moved range is clamped to the sheet, so the actual move can be smaller than the
        // deltas asked for.
        range.clampToSheet(document);

        ShapeBounds newRange = new ShapeBounds(new BoundsRect(range.startRow, boundsRect.startRowOffset, range.startCol, boundsRect.startColOffset,
                            range.endRow, boundsRect.endRowOffset, range.endCol,  boundsRect.endColOffset));

        // move each of the child shapes in this selection relative from old range
        // to new range for each shape.
        for (int i = 0; i < shapes.size(); ++i) {
            IShape shape = shapes.getShape(i);
            // skip in-cell shapes because we only want to deal with placed ones
            if (shape.get(IShape.IN_CELL_KEY) != null) {
                continue;
            }
            ShapeBounds oldRange = bounds;
            Rectangle sBounds = activity.getBookView().toViewRect((ShapeBounds) shape.getBounds());
            Rectangle oldBounds = activity.getBookView().toViewRect(oldRange);
            Rectangle newBounds = activity.getBookView().toViewRect(newRange);

            // move shape relative to the new origin position
            int dy = sBounds.y - oldBounds.y;
            if (dy < 0) {
                dy = 0;
            }

            int dx = sBounds.x - oldBounds.x;
            if (dx < 0) {
                dx = 0;
            }

            sBounds.setLocation(dx + newBounds.x, dy + newBounds.y);
            shape.setBounds(activity.getBookView().toCellRect(sBounds));
        }
        bounds = newRange;
    }


    /**
     * Returns a new shapeSelection that contains copies of the shapes that are within the specified range.
     * If range is null, the bounds of all the shapes in this shape selection are used.
     * The shape bounds (in bounds) will be recomputed depending on what shapes are included
     * in the new shape selection.
     * @param range - a cell range specifying the area (rectangle) of the shapes to extract
     * @param forceOriginInFrom - not used.
     */
    public final ShapeSelection extractRange(CellRange range, boolean forceOriginInFrom) throws CloneNotSupportedException {
        ShapeCollection newCollection = new ShapeRange();

        // recompute for minimum bounding rect for the shapes
        ShapeBounds chk = null;
        BoundsRect rngRect;
        if (range == null) {
            chk = computeBounds(document, shapes);
            if (chk == null) {
                return new ShapeSelection(activity, document, newCollection, null, true);
            }
            rngRect = chk.anchor;
        } else {
            // Offsets 256 and 1024 put the range end past the last row and column unit, so whole
            // cells are covered. The same values are used in unionBounds.
            rngRect = new BoundsRect(range.startRow, 0, range.startCol, 0, range.endRow, 256, range.endCol, 1024);
            chk = new ShapeBounds(rngRect);
        }


        // iterate through all the shaperanges compare them against the given range
        // and if within the range, add them to a newCollection.
        int len = shapes.size();
        if (len > 0) {
            boolean[] shapeChecked = new boolean[len];
            for (int i = 0; i < shapeChecked.length; i++) {
                shapeChecked[i] = false;
            }

            for (int i = 0; i < len; i++) {
                if (shapeChecked[i]) {
                    continue;
                }
                shapeChecked[i] = true;

                IShape child = shapes.getShape(i);
                // skip in-cell shapes
                if (child.get(IShape.IN_CELL_KEY) != null) {
                    continue;
                }

                // Skip AutoFilter shape.
                if ((child instanceof CVHostControlShape) && (((CVHostControlShape) child).getDataSource() instanceof AutoFilterColumn))
                    continue;

                // get shape row and column boundaries
                BoundsRect cBounds = ((ShapeBounds) child.getBounds()).anchor;

                // decide if shape is within the cell range specified.
                // read bottom right hand corner and adjust so as not to
                // included the next column / row as in CellRange
                int endCol = cBounds.endCol;
                short endColOff = (short) cBounds.endColOffset;
                if (endColOff == 0) {
                    endCol--;
                    endColOff = 1023;
                }
                int endRow = cBounds.endRow;
                short endRowOff = (short) cBounds.endRowOffset;
                if (endRowOff == 0) {
                    endRow--;
                    endRowOff = 255;
                }

                int match = 0;
                int sXMin = position(rngRect.startCol, rngRect.startColOffset, false);
                int oXMin = position(cBounds.startCol, cBounds.startColOffset, false);
                int sXMax = position(rngRect.endCol, rngRect.endColOffset, false);
                int oXMax = position(endCol, endColOff, false);

                // shape is minimally overlapping shape selection in X direction if there are any common coords.
                if (sXMin <= oXMax && sXMax >= oXMin) {
                    match++;
                }
                if (match > 0) {
                    // include only if more than half of the shape's X span overlaps.
                    if ((sXMin <= oXMin && sXMax >= oXMax && (oXMax - oXMin + 1) > (oXMax - oXMin + 1) / 2)     // if shape is contained within X span of shape selection
                            || (sXMin > oXMin && sXMax < oXMax && (sXMax - sXMin + 1) > (oXMax - oXMin + 1) / 2) // else if shape selection is contained within X span of shape
                            || (sXMin <= oXMin && sXMax < oXMax && (sXMax - oXMin + 1) > (oXMax - oXMin + 1) / 2)// else if shape selection starts at or before the shape and ends inside it
                            || (sXMin > oXMin && sXMax >= oXMax && (oXMax - sXMin + 1) > (oXMax - oXMin + 1) / 2)) {// else if shape selection starts inside the shape and ends at or after it
                        match++;
                    }
                }

                int matchY = 0;
                // shape is minimally overlapping shape selection in Y direction if there are any common coords.
                sXMin = position(rngRect.startRow, rngRect.startRowOffset, true);
                oXMin = position(cBounds.startRow, cBounds.startRowOffset, true);
                sXMax = position(rngRect.endRow, rngRect.endRowOffset, true);
                oXMax = position(endRow, endRowOff, true);
                if (sXMin <= oXMax && sXMax >= oXMin) {
                    matchY++;
                }
                if (matchY > 0) {
                    // include only if more than half of the shape's Y span overlaps.
                    if ((sXMin <= oXMin && sXMax >= oXMax && (oXMax - oXMin + 1) > (oXMax - oXMin + 1) / 2)     // if shape is contained within Y span of shape selection
                            || (sXMin > oXMin && sXMax < oXMax && (sXMax - sXMin + 1) > (oXMax - oXMin + 1) / 2) // else if shape selection is contained within Y span of shape
                            || (sXMin <= oXMin && sXMax < oXMax && (sXMax - oXMin + 1) > (oXMax - oXMin + 1) / 2)// else if shape selection starts at or before the shape and ends inside it
                            || (sXMin > oXMin && sXMax >= oXMax && (oXMax - sXMin + 1) > (oXMax - oXMin + 1) / 2)) {// else if shape selection starts inside the shape and ends at or after it
                        matchY++;
                    }
                }

                // A shape is copied only when both axes passed both the overlap and the over-half
                // test. The result is owned, and its bounds grow to whole cells around the
                // included shapes.
                if (match == 2 && matchY == 2) {
                    IShape newShape = child.copy();
                    chk = unionBounds(chk, (ShapeBounds) newShape.getBounds());
                    newCollection.add(newShape);
                }
            }
        }

        return new ShapeSelection(activity, document, newCollection, chk, true);
    }

    /**
     * Returns the cell range that encloses both bounds, with the end offsets
     * set to the end of the last row and column.
     */
    private static ShapeBounds unionBounds(ShapeBounds union1, ShapeBounds union2) {
        // recompute for minimum bounding rect for the shapes
        BoundsRect bRect = union1.anchor;
        BoundsRect aeRect = union2.anchor;
        // Only row and column indexes are unioned; the start offsets become 0 and the end offsets
        // 256 and 1024.
        int dr = (aeRect.startRow < bRect.startRow ? aeRect.startRow : bRect.startRow);
        int er = (aeRect.endRow > bRect.endRow ? aeRect.endRow : bRect.endRow);
        int dc = (aeRect.startCol < bRect.startCol ? aeRect.startCol : bRect.startCol);
        int ec = (aeRect.endCol > bRect.endCol ? aeRect.endCol : bRect.endCol);

        return new ShapeBounds(new BoundsRect(dr, 0, dc, 0, er, 256, ec, 1024));
    }


    /**
     * Computes the bounds enclosing all shapes of the collection.
     */
    private ShapeBounds computeBounds(CVSheet document, ShapeCollection shapes) throws CloneNotSupportedException {
        ShapeBounds box = null;

        // recompute for minimum bounding rect for the shapes
        for (int i = 0; i < shapes.size(); i++) {
            IShape child = shapes.getShape(i);
            if (i == 0) {
                // The first bounds are cloned so later unions never touch a shape's own bounds. An
                // empty collection gives null.
                box = (ShapeBounds) child.getBounds().clone();
            } else {
                box = unionBounds(box, (ShapeBounds) child.getBounds());
            }
        }
        return box;
    }

    // Re-implements all functions below so that when
    // you call (myshapeSelection).size() the call will go to
    // the shapes (local member variable) collection like any other.
    /** A linear position of a cell edge: the index in whole cells plus the offset in the cell (1/256 of a row, 1/1024 of a column). */
    private static int position(int index, int offset, boolean row) {
        return index * (row ? 256 : 1024) + offset;
    }

    @Override
    public final int size() {
        return shapes.size();
    }

    @Override
    public final IShape removeAt(int index) {
        return shapes.removeAt(index);
    }

    @Override
    public final ShapeRange subRange(int start, int end) {
        return shapes.subRange(start, end);
    }

    @Override
    public final void insert(int index, IShape shape) {
        shapes.insert(index, shape);
    }

    @Override
    public final void add(IShape shape) {
        shapes.add(shape);
    }

    @Override
    public final void addListener(ShapeListChangeListener listener) {
        shapes.addListener(listener);
    }

    /**
     * The quiet variants are not delegated. They return null or false, or do nothing, and leave
     * shapes unchanged.
     */
    @Override
    public final IShape removeQuietly(int index) {
        return null;
    }

    @Override
    public final ShapeRange getSelectedRange() {
        return shapes.getSelectedRange();
    }

    @Override
    public final void replace(int index, IShape shape) {
        shapes.replace(index, shape);
    }

    @Override
    public final void removeListener(ShapeListChangeListener listener) {
        shapes.removeListener(listener);
    }

    @Override
    public final void setQuietly(int index, IShape shape) {
    }

    @Override
    public final boolean removeShape(IShape shape) {
        return shapes.removeShape(shape);
    }

    @Override
    public final void appendQuietly(IShape shape) {
    }

    @Override
    public final int countSelected() {
        return shapes.countSelected();
    }

    @Override
    public final IShape getShape(int index) {
        return shapes.getShape(index);
    }

    @Override
    public final boolean removeShapeQuietly(IShape shape) {
        return false;
    }

    @Override
    public final int indexOf(IShape shape) {
        return shapes.indexOf(shape);
    }


    /**
     * This method copies everything in this shape selection.
     * @return - a copied shape selection.
     */
    public final ShapeSelection copy2() {
        ShapeBounds box = (bounds != null) ? (ShapeBounds) bounds.clone() : null;
        ShapeCollection boxShapes = null;
        // Shapes are copied one by one and their connector rules are restored against the same
        // sheet. An empty selection falls back to the empty constructor and keeps only isOwned.
        if (shapes.size() > 0) {
            boxShapes = new ShapeRange();
            for (int i = 0; i < shapes.size(); i++) {
                IShape child = shapes.getShape(i);
                boxShapes.add(child.copy());
            }
            ShapeUtils.restoreConnectorRules((ShapeRange) boxShapes, document.getSolver());
        }
        ShapeSelection newCopy;
        if (boxShapes != null) {
            newCopy = new ShapeSelection(activity, document, boxShapes, box, isOwned);
        } else {
            newCopy = new ShapeSelection(activity, document);
            newCopy.isOwned = this.isOwned;
        }
        return newCopy;
    }
}
