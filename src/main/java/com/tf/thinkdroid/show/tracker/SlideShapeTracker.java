/*
 * Turns touch gestures on a SlideView into selecting, moving, resizing and rotating slide shapes,
 * selecting and resizing table cells, and showing context menus. onDown picks a drag mode from the
 * touched handle and, for modes 1 to 5, builds snap calculators for the page centre, page edges
 * and slide shapes. computeDrag then snaps each drag step and fills snapLines, and draw paints
 * those lines along with a floating position, size or angle label. Table shapes go through the
 * TableTouchHandler held in TableTouchHandler.instance: draw paints its grid, selection and
 * handles, and onUp commits a column or row resize as an undoable edit. A long press on a selected
 * shape posts a message to a main-looper Handler, which opens the control bar at the press point.
 */
package com.tf.thinkdroid.show.tracker;

import android.content.ClipData;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.ShapeRectBounds;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.drawing.util.GroupUtils;
import com.tf.drawing.util.ShapeTransforms;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.table.CellInfo;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.util.BoundsUtil;
import com.tf.show.util.PlaceholderUtils;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.util.DensityUtils;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.common.widget.track.TrackerHost;
import com.tf.thinkdroid.common.widget.track.TrackedItem;
import com.tf.thinkdroid.show.NoteEditState;
import com.tf.thinkdroid.show.ShapeUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowBaseController;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.action.ShapeTextUtils;
import com.tf.thinkdroid.show.doc.CVDocController;
import com.tf.thinkdroid.show.graphics.TableGeometry;
import com.tf.thinkdroid.show.table.ShowTableUtils;
import com.tf.thinkdroid.show.table.SelectionHandle;
import com.tf.thinkdroid.show.table.TableLayoutUtils;
import com.tf.thinkdroid.show.table.TableTouchHandler;
import com.tf.thinkdroid.show.undo.edit.ShowTableCellSizeEdit;
import com.tf.thinkdroid.show.widget.ContextMenuController;
import com.tf.thinkdroid.show.widget.SlideEditHost;
import com.tf.thinkdroid.show.widget.SlideView;
import com.tf.thinkdroid.show.widget.TouchFilter;
import com.tf.thinkdroid.show.widget.snap.CenterSnapCalculator;
import com.tf.thinkdroid.show.widget.snap.EdgeSnapCalculator;
import com.tf.thinkdroid.show.widget.snap.ShapeSnapCalculator;
import com.tf.thinkdroid.show.widget.snap.SnapCalculator;
import com.tf.thinkdroid.show.widget.snap.SnapGuide;
import com.tf.thinkdroid.spopup.v2.item.ListenableItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.geom.Point2D;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A Tracker class for the Slide, which does the following things. <BR>
 * - Taps, Long Presses a ShowShape and show the context menu for the ShowShape. <BR>
 * - Dragging(moving, resizing and rotating) ShowShapes <BR>
 * - Applying transformation to the ShowShapes.
 */
public final class SlideShapeTracker extends ShapeTracker implements TouchFilter {

    /** Touch position used for the size label; -1 when no label is shown. */
    private float pressX = -1f;

    /**
     * Paired with pressX. Both are set by onScroll and onLongPress and reset to -1 by onDown, onUp
     * and onPointerDown. draw stops before building the label whenever either one is -1, and
     * TrackerMessageHandler uses them as the menu position.
     */
    private float pressY = -1f;

    /** Holds the SnapCalculator objects */
    private ArrayList snapTargets = new ArrayList();

    /** Holds the SnapGuide objects */
    private ArrayList snapLines = new ArrayList();

    /**
     * Shared by draw for snap lines and by drawLabel for the label box and text. Every use begins
     * with paint.reset(), because colour, stroke, style and mask filter would otherwise carry over
     * from the previous drawing step.
     */
    private Paint paint = new Paint();

    /**
     * The last DragEvent action seen while the state controller was idle. An ACTION_DRAG_ENTERED
     * that arrives right after ACTION_DRAG_EXITED marks the drag as having re-entered the view.
     */
    int lastDragAction;

    /**
     * Holds TableTouchHandler.instance, so table selection, resize state and renderer persist
     * across every tracker built in the same process.
     */
    private TableTouchHandler tableTracker;

    /**
     * Set by onLongPress only when a tracking mode is active. While it is true, draw builds no
     * label. Cleared on down, on up and when a second pointer goes down.
     */
    private boolean longPressed = false;

    /**
     * Written as 2 in showContextMenu before the control bar is shown. The long-tap message
     * handler passes this value as both the first and the third argument of controlBar.show.
     */
    private int contextMenuType;

    /**
     * Built in the constructor on the main looper, so messages sent from onLongPress are handled
     * on the UI thread by TrackerMessageHandler.
     */
    private Handler handler = null;

    /**
     * Supplies the current zoom scale, the view size, the slide and document, and the parent chain
     * whose touch interception is switched in onDown and onScroll.
     */
    private SlideView slideView;

    /**
     * When set, the next confirmed single tap is ignored.
     */
    private boolean skipNextTap = false;

    /**
     * SlideShapeTracker Constructor.
     * @param context Context
     * @param host tracker host
     * @param defaultMode initial tracking mode
     * @param slideView SlideView
     */
    public SlideShapeTracker(Context context, TrackerHost host, int defaultMode, SlideView slideView) {
        // The base tracker stores context, host and the starting mode. Later code here reads the
        // inherited context field and casts it to ShowEditorActivity, so the context passed in
        // must be that activity.
        super(context, host, defaultMode);
        this.slideView = slideView;
        // a single table handler is shared by all trackers
        if (TableTouchHandler.instance == null) {
            // Created lazily only the first time a tracker is built. Later trackers reuse the same
            // handler, so its cell selection and renderer are not rebuilt.
            TableTouchHandler.instance = new TableTouchHandler(context, host);
        }
        this.tableTracker = TableTouchHandler.instance;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new TrackerMessageHandler());
        }
        /*
         * Process the Drag and Drop event on the SlideView.
         */
        slideView.setOnDragListener(new View.OnDragListener() {
            // Drag events are handled only while the state controller is idle. Any other state
            // ignores them, and lastDragAction is left unchanged. The listener always returns
            // true, which on Android keeps the view receiving the rest of the drag after
            // ACTION_DRAG_STARTED.
            @Override
            public boolean onDrag(View v, DragEvent event) {
                final ShowEditorActivity p = (ShowEditorActivity) context;
                ShowBaseController controller = p.getStateManager();
                if (controller.isIdle()) {
                    final int action = event.getAction();
                    switch (action) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        break;
                    case DragEvent.ACTION_DROP:
                        // A drop pastes the clip only if the drag never left and came back. Trace:
                        // EXITED, then ENTERED, sets dragReentered; the DROP then skips the paste
                        // and falls through to clear the flag. A drop without re-entry pastes and
                        // breaks out before the reset.
                        if (!p.dragReentered) {
                            ClipData clip = event.getClipData();
                            if (clip != null) {
                                ActionParams params = new ActionParams();
                                // The clip and its description go to the paste action under these
                                // two keys. The action registered as R.id.paste reads them from
                                // the params.
                                params.put("thinkdroid.action.paste.clipdata", clip);
                                params.put("thinkdroid.action.paste.clipdescription",
                                        event.getClipDescription());
                                ((ShowEditorActivity) context).getAction(R.id.paste).action(params);
                            }
                            break;
                        }
                        // fall through
                    case DragEvent.ACTION_DRAG_EXITED:
                        // Reached on an exit and on a drop that followed a re-entry, so each new
                        // drag starts with the flag cleared.
                        p.dragReentered = false;
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        if (lastDragAction == DragEvent.ACTION_DRAG_EXITED) {
                            p.dragReentered = true;
                        }
                        break;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        break;
                    default:
                        break;
                    }
                    // Recorded after the switch, so the ENTERED case compares against the action
                    // that came before it.
                    lastDragAction = action;
                }
                return true;
            }

        });

    }

    @Override
    public void applyTargets(ShapeCollection newShapes) {

        ShowEditorActivity p = (ShowEditorActivity) context;
        ShowBaseController controller = p.getStateManager();
        if (controller.isSlideMode() || controller.isEditingNote()) {
            return;
        } else if (p.getStateManager().isSlideShowMode() && newShapes == null) {
            // There is no shape selected in the Slide Show mode.
            FinderView findView = p.getFinderView();
            if (findView != null) {
                if (findView.isActive()) {
                    findView.nextButton.setEnabled(false);
                }
                findView.setTextFinded(false);
            }
        }

        // The slide-loaded check guards super.applyTargets. While the slide is still loading the
        // previous targets stay in place.
        CVDocController doc = p.getSlideController().getDocumentHolder().controller;
        int slideIndex = p.getSlideController().currentSlideIndex;
        if (doc != null && doc.isSlideLoaded(slideIndex)) {
            super.applyTargets(newShapes);
        }
    }

    /**
     * draw a snap line and label for describing a size and degree of current shape.
     */
    @Override
    public void draw(Canvas canvas) {
        // Converts the stroke width of 1 into pixels for the guide lines.
        float density = ((ShowEditorActivity) context).getResources().getDisplayMetrics().density;
        // Guides are painted only when this preference is on and the mode is 1 to 5, the same
        // modes for which onDown sets up snap calculators.
        if (ShowPreferences.isStatusBarEnabled(context)) {
            switch (mode) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    paint.reset();
                    paint.setColor(0xFF777777);
                    paint.setStrokeWidth(1 * density);
                    // Factor from page units to view pixels: the document-to-screen dimension
                    // scale of one unit times the view zoom. Guide values are fractions of the
                    // page size, so multiplying by pageDimension times this factor gives pixels.
                    float shapeScale = ShowUtils.scaleDimension(1.0f)
                            * slideView.scale;
                    Dimension pageDimension = ((ShowEditorActivity) context).getSlideController()
                            .getDocumentHolder().controller.doc.getPageSetup()._paperSize;
                    for (final Iterator iter = snapLines.iterator(); iter.hasNext();) {
                        final SnapGuide guide = (SnapGuide) iter.next();
                        int startX = 0, startY = 0, endX = 0, endY = 0;
                        // For a type 0 guide, start and length are fractions of the page width,
                        // and position is a fraction of the page height. length acts as the end
                        // fraction, not a span. Example: width 1000, shapeScale 0.5, start 0.2,
                        // length 0.8 draws x from 100 to 400.
                        if (guide.type == 0) {
                            startX = (int) (pageDimension.width * shapeScale * guide.start);
                            endX = (int) (pageDimension.width * shapeScale * guide.length);
                            startY = endY = (int) (guide.position * (pageDimension.height * shapeScale));
                        } else {
                            startX = endX = (int) (guide.position * (pageDimension.width
                                    * shapeScale));
                            startY = (int) (pageDimension.height * shapeScale * guide.start);
                            endY = (int) (pageDimension.height * shapeScale * guide.length);
                        }
                        canvas.drawLine(startX, startY, endX, endY, paint);
                    }
                    break;
                default:
                    break;
            }
        }

        // Base handles are drawn after the snap guides, so they appear on top. The table overlay
        // and the label are drawn after the handles.
        super.draw(canvas);
        IShape shape = getFirstShape();
        // The table overlay applies only when the first target is a table. The shape null check
        // below is then always satisfied, because instanceof already rejects null.
        if (shape instanceof ShowTableShape) {
            TableTouchHandler table = tableTracker;
            float scale = slideView.scale;
            if (shape != null) {
                ShapeBounds shapeBounds = ((ShowTableShape) shape).getBounds();
                if (shapeBounds instanceof ShapeRectBounds) {
                    RectangularBounds rectBounds = (RectangularBounds) shapeBounds;
                    Rectangle tableRect;
                    // Without a renderer there is no layout, so tableRect stays null and the whole
                    // table overlay is skipped.
                    if (table.renderer != null) {
                        RectangularBounds layoutBounds = table.renderer.bounds;
                        // The origin comes from the shape bounds converted with scaleDimension.
                        // The size comes from the renderer's layout bounds, used as they are.
                        int tableLeft = Math.round(ShowUtils.scaleDimension(rectBounds.getX()));
                        int tableTop = Math.round(ShowUtils.scaleDimension(rectBounds.getY()));
                        int tableWidth = Math.round(layoutBounds.getWidth());
                        int tableHeight = Math.round(layoutBounds.getHeight());
                        tableRect = new Rectangle(tableLeft, tableTop, tableWidth, tableHeight);
                    } else {
                        tableRect = null;
                    }
                    if (tableRect != null) {
                        // The selection is read from the activity's drawing model. The overlay is
                        // drawn only when its first shape is a ShowTableShape.
                        ShapeCollection selection = ((ShowActivity) table.viewController.slideView
                                .getContext()).getDrawingModel();
                        IShape selected = null;
                        if (selection.size() > 0) {
                            selected = selection.getShape(0);
                        }
                        if (selected instanceof ShowTableShape) {
                            ShowTableShape selectedTable = (ShowTableShape) selected;
                            ShowActivity activity = (ShowActivity) table.viewController.slideView.getContext();
                            ShapeCollection drawingModel = activity.getDrawingModel();
                            IShape firstShape = null;
                            if (drawingModel.size() > 0) {
                                firstShape = drawingModel.getShape(0);
                            }
                            Color verticalColor;
                            Color horizontalColor;
                            // Inside border colours come from the whole-table part of the table's
                            // style. A null from getBorderColor means the style defines no such
                            // border.
                            if (firstShape instanceof ShowTableShape) {
                                ShowTableShape styledTable = (ShowTableShape) firstShape;
                                TableStyleContext styleContext = activity.getSlideController()
                                        .getDocumentHolder().controller.doc.getTableStyles()
                                        .getTableStyle(styledTable)
                                        .getTableStyleContext(TableStyleElement.Whole_Table);
                                horizontalColor = TableTouchHandler.getBorderColor(styledTable, styleContext,
                                        TableStyleContext.TableStyleBorderType.InsideHorizontalBorder);
                                verticalColor = TableTouchHandler.getBorderColor(styledTable, styleContext,
                                        TableStyleContext.TableStyleBorderType.InsideVerticalBorder);
                            } else {
                                verticalColor = null;
                                horizontalColor = null;
                            }
                            // draw a default grid when the table style has no inside borders
                            if (horizontalColor == null && verticalColor == null) {
                                table.gridPaint.setStyle(Paint.Style.STROKE);
                                table.gridPaint.setColor(table.gridColor);
                                table.gridPaint.setStrokeWidth(1.0f);
                                canvas.save();
                                TableElementList rows = selectedTable.getTableRowList();
                                for (int row = 0; row < rows.size(); row++) {
                                    TableElementList cells = ((TableRow) rows.get(row)).getTableCellList();
                                    for (int col = 0; col < cells.size(); col++) {
                                        TableCell cell = (TableCell) cells.get(col);
                                        // These wrappers are unboxed in the tests below, so every
                                        // cell is expected to report non-null span and merge
                                        // values.
                                        Integer rowSpan = cell.getRowSpan();
                                        Integer gridSpan = cell.getGridSpan();
                                        Boolean verticalMerge = cell.isVerticalMerge();
                                        Boolean horizontalMerge = cell.isHorizontalMerge();
                                        Rectangle2D cellRect = table.renderer.getCellBounds(selectedTable, row, col);
                                        float left = (float) cellRect.getX() * scale;
                                        float top = (float) cellRect.getY() * scale;
                                        float right = (float) cellRect.getMaxX() * scale;
                                        float bottom = (float) cellRect.getMaxY() * scale;
                                        // Left and top edges are skipped for cells merged into a
                                        // neighbour. The right edge is drawn only when the cell
                                        // spans one grid column, and the bottom edge only when it
                                        // spans one row. This way no line cuts through a merged
                                        // region.
                                        if (!horizontalMerge) {
                                            canvas.drawLine(left, top, left, bottom, table.gridPaint);
                                        }
                                        if (!verticalMerge) {
                                            canvas.drawLine(left, top, right, top, table.gridPaint);
                                        }
                                        if (gridSpan.intValue() <= 1 && !horizontalMerge) {
                                            canvas.drawLine(right, top, right, bottom, table.gridPaint);
                                        }
                                        if (rowSpan.intValue() <= 1 && !verticalMerge) {
                                            canvas.drawLine(left, bottom, right, bottom, table.gridPaint);
                                        }
                                    }
                                }
                                canvas.restore();
                            }
                        }
                        // Outer rectangle is stroked 2dp wide, and the inner one is inset by that
                        // width for the fill. Example: left 10, top 20, width 100, height 50,
                        // stroke 2 gives outer (10,20,110,70) and inner (12,22,108,68).
                        if (table.selectedCells.size() != 0) {
                            Rectangle2D selectionRect = ShowTableUtils.getCellsBounds(table.selectedCells);
                            if (selectionRect != null) {
                                float strokeWidth = DensityUtils.dipToPixel(2.0f);
                                table.selectionPaint.setColor(table.selectionColor);
                                table.selectionPaint.setStyle(Paint.Style.STROKE);
                                table.selectionPaint.setStrokeWidth(strokeWidth);
                                float left = Math.round(selectionRect.getX() * scale);
                                float top = Math.round(selectionRect.getY() * scale);
                                float width = Math.round(selectionRect.getWidth() * scale);
                                float height = Math.round(selectionRect.getHeight() * scale);
                                Rect outer = new Rect((int) left, (int) top, (int) (left + width), (int) (top + height));
                                Rect inner = new Rect((int) (left + strokeWidth), (int) (top + strokeWidth),
                                        (int) (left + width - strokeWidth), (int) (height + top - strokeWidth));
                                canvas.save();
                                canvas.drawRect(outer, table.selectionPaint);
                                table.drawSelectionFill(canvas, inner);
                                // The row and column resize helpers are drawn only while a cell
                                // selection exists, and both are positioned against tableRect.
                                table.rowHelper.draw(canvas, tableRect, scale);
                                table.colHelper.draw(canvas, tableRect, scale);
                                canvas.restore();
                            }
                        }
                        // The fill handle sits at the bottom-right corner of its handler's
                        // selection, shifted by the bitmap offsets. While a drag is tracked (touch
                        // not -1), moveSelection draws the moved selection. During an active drag
                        // the bitmap itself is hidden.
                        SelectionHandle cellHelper = table.cellHelper;
                        if (cellHelper.handler.selectedCells.size() != 0) {
                            Rectangle2D handleRect = ShowTableUtils.getCellsBounds(cellHelper.handler.selectedCells);
                            if (handleRect != null) {
                                double rectX = handleRect.getX();
                                double rectWidth = handleRect.getWidth();
                                double rectY = handleRect.getY();
                                double rectHeight = handleRect.getHeight();
                                float left = Math.round(rectX * scale);
                                float width = Math.round(scale * rectWidth);
                                float top = Math.round(scale * rectY);
                                float height = Math.round(scale * rectHeight);
                                canvas.save();
                                if (cellHelper.touchX != -1.0f && cellHelper.touchY != -1.0f) {
                                    TableTouchHandler.moveSelection(cellHelper.handler, cellHelper.touchX,
                                            cellHelper.touchY, scale, canvas);
                                }
                                if (!cellHelper.handler.dragActive) {
                                    canvas.drawBitmap(cellHelper.handleBitmap, left + width - cellHelper.handleOffsetX,
                                            top + height - cellHelper.handleOffsetY, cellHelper.paint);
                                }
                                canvas.restore();
                            }
                        }
                    }
                }
            }
        }

        // A label is shown only after onScroll or onLongPress has recorded a press point.
        if (pressX == -1 || pressY == -1)
            return;

        String label = null;
        final Resources resources = context.getResources();
        // Labels are built only when the preference checked here is on and the gesture is not a
        // long press. The first tracked item is used unless several shapes are selected and
        // targetIndex names one of them.
        if (!longPressed && ShowPreferences.isWakeLockEnabled(context)) {
            int index = 0; // if we have only one selected shape, use it.
            final int selectedCount = getTargetShapes().size();
            if (selectedCount > 1 && targetIndex != -1) {
                // if we have one shape among multiple selections, use it.
                index = targetIndex;
                // This replaces the table-check shape with the indexed target, so the
                // line/connector tests below look at the same shape whose tracked item is read.
                shape = getTargetShapes().getShape(index);
            }
            // Two fraction digits for centimetre values. NumberFormat.getInstance follows the
            // default locale, so the decimal separator may vary.
            final NumberFormat formatter = NumberFormat.getInstance();
            formatter.setMinimumFractionDigits(2);
            formatter.setMaximumFractionDigits(2);
            if (trackerItems != null && trackerItems.size() > 0) {
                switch (mode) {
                // In mode 1 the label shows position. The view-pixel left/top is divided by the
                // zoom, unscaled to twips and converted to centimetres. Example: if
                // unscaleDimension yields 1440 twips (one inch), the label reads 2.54cm.
                case 1:
                    RectF bounds = ((TrackedItem) trackerItems.get(index)).bounds;
                    // Apply the positions.
                    float posX = CSS2UnitValue.toCentimeters(String.valueOf(ShowUtils
                            .unscaleDimension(bounds.left / slideView.scale)),
                            CSS2UnitValue.Unit.twip);
                    float posY = CSS2UnitValue.toCentimeters(String.valueOf(ShowUtils
                            .unscaleDimension(bounds.top / slideView.scale)),
                            CSS2UnitValue.Unit.twip);
                    label = resources.getString(R.string.result_position_x) + ": "
                            + formatter.format(posX) + "cm" + ", "
                            + resources.getString(R.string.result_position_y) + ": "
                            + formatter.format(posY) + "cm";
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    // In modes 2 to 5 the label shows width and height of the tracked bounds
                    // through the same twip-to-centimetre path. Lines and connectors get no label.
                    if (shape != null && !ShapeUtil.isLineOrConnectorType(shape.getShapeType())) {
                        bounds = ((TrackedItem) trackerItems.get(index)).bounds;
                        // Apply the dimensions.
                        float dimX = CSS2UnitValue.toCentimeters(String.valueOf(ShowUtils
                                .unscaleDimension(bounds.width() / slideView.scale)),
                                CSS2UnitValue.Unit.twip);
                        float dimY = CSS2UnitValue.toCentimeters(String.valueOf(ShowUtils
                                .unscaleDimension(bounds.height() / slideView.scale)),
                                CSS2UnitValue.Unit.twip);
                        label = resources.getString(R.string.result_dimension_x) + ": "
                                + formatter.format(dimX) + "cm" + ", "
                                + resources.getString(R.string.result_dimension_y) + ": "
                                + formatter.format(dimY) + "cm";
                    }
                    break;
                // In mode 6 the label shows the tracked item's rotation with one fraction digit
                // and a degree sign, for example 30 gives "30.0°". Lines and connectors get no
                // label.
                case 6:
                    if (shape != null && !ShapeUtil.isLineOrConnectorType(shape.getShapeType())) {
                        TrackedItem item = (TrackedItem) trackerItems.get(index);
                        float degree = item.rotation;
                        formatter.setMinimumFractionDigits(1);
                        formatter.setMaximumFractionDigits(1);
                        label = formatter.format(degree) + "\u00B0";
                    }
                    break;
                default:
                    break;
                }
            }
        }

        if (label != null) {
            drawLabel(canvas, label);
        }
    }

    /**
     * Lays out the label as a box above the press point, wrapping it into lines when it would
     * overflow the available width. Then it paints a blurred shadow, a filled background, a border
     * and each text line. The layout uses pressX and pressY, so it must run only after draw has
     * checked they are set.
     */
    private void drawLabel(final Canvas canvas, final String label) {
        final Resources res = context.getResources();
        final float density = res.getDisplayMetrics().density;
        float fontSize;
        // Text is 15sp on Honeycomb and later and 13sp before, converted to pixels with the
        // display metrics.
        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
            fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    15.0f, res.getDisplayMetrics());
        } else {
            fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    13.0f, res.getDisplayMetrics());
        }
        paint.reset();
        paint.setTextSize(fontSize);
        paint.setAntiAlias(true);
        // PADDING and HEIGHT scale with density, but ARROW is a raw 80 pixels. Example at density
        // 2: padding 12px, line height 40px.
        final float PADDING = 6 * density;
        float width = paint.measureText(label) + PADDING * 2;
        final float HEIGHT = 20 * density;
        final float ARROW = 80;
        // Centres the box on the press point, clamped so it never starts left of the view.
        float startX = Math.max(0, pressX - width / 2);
        float width2 = slideView.getWidth();
        boolean isLarge = false;
        float orientationWidth;
        // The available width width2 is the view width, capped by the screen size for the current
        // orientation (size[1] in portrait, size[0] in landscape). Hitting the cap sets isLarge.
        // In landscape an uncapped width is reduced by 50 pixels.
        float[] size = DeviceUtils.getScreenSize((ShowEditorActivity) context);
        if (res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientationWidth = size[1];
            if (width2 > orientationWidth) {
                isLarge = true;
                width2 = orientationWidth;
            }
        } else {
            orientationWidth = size[0];
            if (width2 > orientationWidth) {
                isLarge = true;
                width2 = orientationWidth;
            } else {
                width2 -= 50;
            }
        }
        ArrayList<String> lineArray = new ArrayList<String>();
        // Wrapping happens only when the centred box would pass width2. Otherwise the whole label
        // is a single line.
        if (startX + width > width2) {
            final String[] words = label.split(" ");
            float preWidth = PADDING * 2;
            int startIndex = 0;
            final int SIZE = words.length;
            // Single-word case. Prefixes are measured from a third of the label's length until one
            // is wider than width2 minus padding. That index minus 2 becomes the fixed chunk
            // length. Example: a 30-character word overflowing at 25 characters gives chunks of 23
            // and 7. If nothing overflows, compare stays 0 and the label is one line.
            if (SIZE == 1) {
                // split a single long word into chunks that fit into the width
                int compare = 0;
                String str = "";
                for (int i = label.length() / 3; i < label.length(); i++) {
                    str = label.substring(0, i);
                    final float curWidth = paint.measureText(str);
                    final float TRACKER_MARGIN = 2f;
                    if (curWidth > width2 - PADDING) {
                        i -= TRACKER_MARGIN;
                        str = label.substring(0, i);
                        paint.measureText(str);
                        compare = i;
                        break;
                    }
                }
                if (compare == 0) {
                    lineArray.add(label);
                } else {
                    for (int i = 0; i < label.length(); i += compare) {
                        lineArray.add(label.substring(i, i + compare > label.length() ? label.length() : i + compare));
                    }
                }
            } else {
                /*
                 * Break the words into lines; a new line starts when the
                 * accumulated width exceeds the available width.
                 */
                for (int j = 0; j < SIZE; j++) {
                    preWidth += paint.measureText(words[j]);
                    if (preWidth > width2) {
                        final StringBuilder br = new StringBuilder();
                        for (int k = startIndex; k < j - 1; k++) {
                            br.append(words[k]).append(" ");
                        }
                        br.deleteCharAt(br.length() - 1);
                        lineArray.add(br.toString());
                        startIndex = j - 1;
                        preWidth = paint.measureText(words[j]) + PADDING * 2;
                    }
                    // The last word flushes everything from startIndex to the end as the final
                    // line, so every word after the last break is emitted.
                    if (j == SIZE - 1) {
                        final StringBuilder br = new StringBuilder();
                        for (int k = startIndex; k <= j; k++) {
                            br.append(words[k]).append(" ");
                        }
                        br.deleteCharAt(br.length() - 1);
                        lineArray.add(br.toString());
                    }
                }
            }
            // After wrapping, the box width becomes the widest line plus padding and the box is
            // recentred. If it still overflows, its right edge is placed half a padding short of
            // width2; otherwise it moves right by half a padding.
            width = 0;
            for (int j = 0; j < lineArray.size(); j++) {
                final float lineW = paint.measureText(lineArray.get(j)) + PADDING * 2;
                if (lineW > width) {
                    width = lineW;
                }
            }
            startX = Math.max(0, pressX - width / 2);
            if (startX + width > width2) {
                startX = width2 - width - PADDING / 2;
            } else {
                startX += PADDING / 2;
            }
        } else {
            lineArray.add(label);
        }
        // When the view is wider than the screen, the box starts at the left of a width2-wide band
        // centred in the view, plus half a padding, whatever the press position.
        if (isLarge) {
            startX = slideView.getWidth() / 2.0f - width2 / 2 + PADDING / 2;
        }
        // The box sits ARROW pixels plus its full height above the press point, clamped at 0.
        // Example at density 2: pressY 300 with two lines gives 300 - 80 - 80 = 140.
        float startY = Math.max(0, pressY + -ARROW - lineArray.size() * HEIGHT);
        int h = slideView.getHeight();
        // The bottom clamp uses one line's height, so only the first line is kept inside the view.
        if (startY + HEIGHT > h) {
            startY = h - HEIGHT;
        }
        final float height = HEIGHT * lineArray.size();
        paint.reset();
        final int TRACKER_BACKGROUND_SHADOW_COLOR = 0x26000000;
        final int TRACKER_BACKGROUND_COLOR = 0xFFF2EFE4;
        final int TRACKER_BORDER_COLOR = 0xFFB3AD9B;
        // The shadow is translucent black with a blur radius of 15, offset right and down by 2dp
        // behind the box.
        paint.setColor(TRACKER_BACKGROUND_SHADOW_COLOR);
        paint.setStyle(Paint.Style.FILL);
        paint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        float shadowHW = 2 * density;
        canvas.drawRect(startX + shadowHW, startY + shadowHW, startX + width + shadowHW, startY + height + shadowHW, paint);
        paint.reset();
        paint.setColor(TRACKER_BACKGROUND_COLOR);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(startX, startY, startX + width, startY + height, paint);
        paint.reset();
        paint.setColor(TRACKER_BORDER_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1 * density);
        canvas.drawRect(startX, startY, startX + width, startY + height, paint);
        paint.reset();
        paint.setColor(0xFF000000);
        paint.setTextSize(fontSize);
        paint.setAntiAlias(true);

        // Each line's baseline is placed so the text is vertically centred in its HEIGHT band:
        // band top + HEIGHT/2 − (ascent + descent)/2. Ascent is negative, which moves the baseline
        // below the centre.
        for (int i = 0; i < lineArray.size(); i++) {
            canvas.drawText(lineArray.get(i), startX + PADDING, startY + HEIGHT / 2
                    - (paint.ascent() + paint.descent()) / 2, paint);
            startY += HEIGHT;
        }
    }

    /**
     * With no tracking mode, the scroll is reported as handled and the grandparent may intercept
     * again, so the container can scroll. Otherwise the point is recorded for the label. Table
     * gestures (fill-handle drag, resize, cell selection) are handled here first, and anything
     * unhandled goes to the base drag.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean processed = false;
        if (mode != 0) {
            pressX = e2.getX();
            pressY = e2.getY();
            IShape shape = getFirstShape();
            if (shape instanceof ShowTableShape && tableTracker.getFirstCellInfo() != null) {
                SelectionHandle cellHelper = tableTracker.cellHelper;
                // During a fill-handle drag only the touch point is stored. draw then uses it to
                // paint the moved selection.
                if (cellHelper.handler.dragActive) {
                    cellHelper.touchX = e2.getX();
                    cellHelper.touchY = e2.getY();
                    processed = true;
                }
                if (!processed) {
                    // While resizing, the helper's hit test decides whether the scroll counts as a
                    // resize step: rowHelper when columnResize is set, colHelper otherwise. In
                    // cell-select mode both helpers are hit-tested, but the scroll still falls
                    // through to the base class.
                    if ((tableTracker.resizing)
                            && (tableTracker.columnResize ? tableTracker.rowHelper.hitTest(e2)
                                    : tableTracker.colHelper.hitTest(e2))) {
                        processed = true;
                    } else if (tableTracker.cellSelect) {
                        tableTracker.rowHelper.hitTest(e2);
                        tableTracker.colHelper.hitTest(e2);
                    }
                    if (processed) {
                        tableTracker.recordTouchPosition(e2);
                    }
                }
            }
            if (processed) {
                invalidateSelf();
            } else {
                processed = super.onScroll(e1, e2, distanceX, distanceY);
            }
        } else {
            processed = true;
            if (slideView.getParent() != null && slideView.getParent().getParent() != null) {
                slideView.getParent().getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        return processed;
    }

    /**
     * When the preference checked here is off, the base drag runs without snapping. Otherwise the
     * shape's rotated bounds, or the dragged handle, are moved to the move event's position. The
     * nearest snap candidate within reach is chosen per axis, the guides to draw are rebuilt, and
     * dragDeltaX/Y are set from the snapped position.
     */
    @Override
    protected void computeDrag(MotionEvent move, MotionEvent prev) {

        if (!ShowPreferences.isNotifyEnabled(context)) {
            super.computeDrag(move, prev);
            return;
        }

        /*
         * Magnetic Snapping process. Setup the onDraw method, which is called
         * after this procedure, for drawing the guide line for aligning to the
         * shape.
         */
        snapLines.clear();
        // View pixels become slide units by unscaling and dividing by the zoom, rounded to whole
        // units. prevEventX/Y are taken from the move event and currEventX/Y from the prev event.
        int prevEventX = Math.round(ShowUtils.unscaleDimension(move
                .getX()) / slideView.scale);
        int prevEventY = Math.round(ShowUtils.unscaleDimension(move
                .getY()) / slideView.scale);

        int currEventX = Math.round(ShowUtils.unscaleDimension(prev
                .getX()) / slideView.scale);
        int currEventY = Math.round(ShowUtils.unscaleDimension(prev
                .getY()) / slideView.scale);

        // Obtain the target shape which moves according to the drag.
        IShape shape = null;
        // With several targets, the one under targetIndex drives snapping; otherwise the first
        // target does.
        if ((getTargetShapes().size() > 1) && (targetIndex != -1)) {
            shape = getTargetShapes().getShape(targetIndex);
        }
        if (shape == null) {
            shape = getFirstShape();
        }
        if (shape != null) {
            // dirtyRect is the axis-aligned box around the shape after its rotation and flips
            // about its centre. Snapping aligns this visible box, not the unrotated bounds.
            Rectangle ourRect = BoundsUtil.getBounds(shape);

            AffineTransform rotation = ShapeTransforms.createTransform(shape, ourRect.getCenterX(),
                    ourRect.getCenterY());
            Rectangle dirtyRect = rotation.createTransformedShape(ourRect).getBounds();

            // translate the rectangle position to absolute position.
            int left = prevEventX - (dirtyRect.x);
            int top = prevEventY - (dirtyRect.y);

            // The negated offset of the move point from the box's top-left. Adding it to the other
            // event point gives the box position there. Example: dirtyRect.x 100, prevEventX 130,
            // currEventX 140 gives left 30 and topLeft.x 110.
            int srcOffsetX = (int) (-left);
            int srcOffsetY = (int) (-top);

            Point topLeft = new Point(currEventX + srcOffsetX, currEventY + srcOffsetY);
            Point bottomRight = new Point(topLeft.x + dirtyRect.width, topLeft.y
                    + dirtyRect.height);
            Point center = new Point(topLeft.x + dirtyRect.width / 2, topLeft.y
                    + dirtyRect.height / 2);

            // position of the dragged handle
            Point position = new Point(currEventX, currEventY);
            // Modes 2 to 5 snap the dragged corner instead of the whole box. In other modes
            // position stays at the event point.
            if (mode != 1) {
                int myMode = mode;
                // a single flip mirrors the corner handles horizontally
                if (shape.isFlipH() ^ shape.isFlipV()) {
                    // A shape flipped on exactly one axis has its left and right corners mirrored,
                    // so 2 and 3 swap and 4 and 5 swap. A double flip keeps the original pairing.
                    switch (myMode) {
                        case 2:
                            myMode = 3;
                            break;
                        case 3:
                            myMode = 2;
                            break;
                        case 4:
                            myMode = 5;
                            break;
                        case 5:
                            myMode = 4;
                            break;
                        default:
                            break;
                    }
                }
                // Picks the corner of the unrotated bounds: 2 top-left, 3 top-right, 4
                // bottom-left, 5 bottom-right. Any other mode keeps the event point.
                switch (myMode) {
                    case 2:
                        position.x = ourRect.x;
                        position.y = ourRect.y;
                        break;
                    case 3:
                        position.x = ourRect.x + ourRect.width;
                        position.y = ourRect.y;
                        break;
                    case 4:
                        position.x = ourRect.x;
                        position.y = ourRect.y + ourRect.height;
                        break;
                    case 5:
                        position.x = ourRect.x + ourRect.width;
                        position.y = ourRect.y + ourRect.height;
                        break;
                    default:
                        break;
                }

                // apply the shape transform and the drag offset to the handle position
                rotation.transform(position, position);
                position.x += currEventX - prevEventX;
                position.y += currEventY - prevEventY;
            }

            // Retrieve the possible points where snap line can occur.
            final ArrayList possiblePoints = new ArrayList();
            // Snapped guides from every calculator are merged here, each mapped to its distance
            // value as an Integer. Equal guides from different calculators keep the last value
            // written.
            final HashMap guideMap = new HashMap();
            for (Iterator iter = snapTargets.iterator(); iter.hasNext();) {

                final SnapCalculator calculator = (SnapCalculator) iter.next();
                // When moving, three anchors are tried: top-left, bottom-right and centre. Each
                // snapped result is turned back into a top-left point. Example: a centre snapped
                // to (500,300) on a 200×100 box gives (400,250).
                if (mode == 1) {

                    // the points on top-left, right-bottom, and center point
                    Point resultP;
                    resultP = calculator.snap(topLeft);
                    if (resultP != null) {
                        HashMap guides = calculator.getSnappedGuides();
                        for (Iterator iter2 = guides.keySet().iterator(); iter2.hasNext();) {
                            SnapGuide g = (SnapGuide) iter2.next();
                            guideMap.put(g, guides.get(g));
                        }
                        possiblePoints.add(resultP);
                    }

                    resultP = calculator.snap(bottomRight);
                    if (resultP != null) {
                        HashMap guides = calculator.getSnappedGuides();
                        for (Iterator iter2 = guides.keySet().iterator(); iter2.hasNext();) {
                            SnapGuide g = (SnapGuide) iter2.next();
                            guideMap.put(g, guides.get(g));
                        }
                        resultP.x -= dirtyRect.width;
                        resultP.y -= dirtyRect.height;

                        possiblePoints.add(resultP);
                    }

                    resultP = calculator.snap(center);
                    if (resultP != null) {
                        HashMap guides = calculator.getSnappedGuides();
                        for (Iterator iter2 = guides.keySet().iterator(); iter2.hasNext();) {
                            SnapGuide g = (SnapGuide) iter2.next();
                            guideMap.put(g, guides.get(g));
                        }
                        resultP.x -= dirtyRect.width / 2;
                        resultP.y -= dirtyRect.height / 2;

                        possiblePoints.add(resultP);
                    }

                } else {

                    // For handle drags only the handle point is snapped, and the result is used as
                    // is.
                    final Point resultP = calculator.snap(position);
                    if (resultP != null) {
                        HashMap guides = calculator.getSnappedGuides();
                        for (Iterator iter2 = guides.keySet().iterator(); iter2.hasNext();) {
                            SnapGuide g = (SnapGuide) iter2.next();
                            guideMap.put(g, guides.get(g));
                        }
                        possiblePoints.add(resultP);
                    }
                }
            }

            // get the nearest point
            final int DIST = Math.round(60f / slideView.scale);
            int minDistX = DIST + 1;
            int minDistY = DIST + 1;
            Point target = mode == 1 ? topLeft : position;
            Point newPos = new Point(target);

            for (Iterator iter = possiblePoints.iterator(); iter.hasNext();) {

                final Point p = (Point) iter.next();
                if (p != null) {
                    if (p.x != target.x) {
                        int distX = Math.abs(p.x - target.x);
                        if (distX < minDistX) {
                            minDistX = distX;
                            newPos.x = p.x;
                        }
                    }
                    if (p.y != target.y) {
                        int distY = Math.abs(p.y - target.y);
                        if (distY < minDistY) {
                            minDistY = distY;
                            newPos.y = p.y;
                        }
                    }
                }
            }

            // For each orientation only the guides at the smallest distance are kept, ties
            // included. A distance above DIST leaves the list empty, so that orientation draws
            // nothing.
            ArrayList horizontals = new ArrayList();
            ArrayList verticals = new ArrayList();

            int minHorz = DIST + 1;
            int minVert = DIST + 1;

            // use only nearest snap line among the several cases of same
            // distance of similar direction.
            Iterator iter = guideMap.keySet().iterator();
            // Type 0 guides are compared against minHorz and the other type against minVert. A
            // smaller distance clears the list before adding, and an equal one appends.
            while (iter.hasNext()) {
                SnapGuide g = (SnapGuide) iter.next();

                if (g.type == 0) {
                    if (((Integer) guideMap.get(g)).intValue() < minHorz) {
                        minHorz = ((Integer) guideMap.get(g)).intValue();
                        horizontals.clear();
                        horizontals.add(g);
                    } else if (((Integer) guideMap.get(g)).intValue() == minHorz) {
                        horizontals.add(g);
                    }
                } else {
                    if (((Integer) guideMap.get(g)).intValue() < minVert) {
                        minVert = ((Integer) guideMap.get(g)).intValue();
                        verticals.clear();
                        verticals.add(g);
                    } else if (((Integer) guideMap.get(g)).intValue() == minVert) {
                        verticals.add(g);
                    }
                }

            }

            // collect the snap lines to draw.
            Dimension pageDimension = slideView.getDoc().getPageSetup()._paperSize;
            // Each kept guide is widened so its span also covers the snapped shape. Values stay
            // fractions of the page size. When moving, the end covers the far edge of the box. For
            // handle drags it reaches the handle point.
            iter = guideMap.keySet().iterator();
            while (iter.hasNext()) {

                SnapGuide g = (SnapGuide) iter.next();
                if (!(horizontals.contains(g) || verticals.contains(g))) {
                    continue;
                }

                double start = g.start;
                double length = g.length;

                if (g.type == 0) {
                    start = Math.min(start, (double) newPos.x / pageDimension.width);
                    if (mode == 1) {
                        length = Math.max(length, ((double) (newPos.x + dirtyRect.width))
                                / pageDimension.width);
                    } else {
                        length = Math.max(length, (double) newPos.x / pageDimension.width);
                    }
                } else {
                    start = Math.min(start, (double) newPos.y / pageDimension.height);
                    if (mode == 1) {
                        length = Math.max(length,
                                ((double) (newPos.y + dirtyRect.height))
                                        / pageDimension.height);

                    } else {
                        length = Math.max(length, (double) newPos.y / pageDimension.height);
                    }
                }

                // The widened copy goes into snapLines. The calculator's own guide object is left
                // unchanged.
                SnapGuide newGuide = new SnapGuide(g.type, g.position, start, length);
                snapLines.add(newGuide);
            }

            // Moving: the event point becomes the snapped top-left plus the original touch offset.
            // Handle drag: the event point is shifted by the same correction the snap applied to
            // the handle.
            if (mode == 1) {
                currEventX = newPos.x + left;
                currEventY = newPos.y + top;
            } else {
                currEventX = (currEventX) + newPos.x - position.x;
                currEventY = (currEventY) + newPos.y - position.y;
            }
        }
        // The delta goes back to view pixels for the base tracker. With no target shape the two
        // event points are used unsnapped.
        dragDeltaX = ShowUtils.scaleDimension((currEventX - prevEventX))
                * slideView.scale;
        dragDeltaY = ShowUtils.scaleDimension((currEventY - prevEventY))
                * slideView.scale;
    }

    /**
     * Clears the label point, the long-press flag and all snap state. If the gesture was mode 8 it
     * returns to mode 0 and shows the context menu. For a table with a cell selection, it commits
     * any row or column resize or finishes a fill-handle drag. When the table work was handled,
     * the tracked items are refreshed and false is returned without calling the base onUp.
     */
    @Override
    public boolean onUp(MotionEvent event) {

        longPressed = false;
        snapTargets.clear();
        snapLines.clear();
        pressX = -1f;
        pressY = -1f;

        if (mode == 8) {
            setMode(0, event);
            showContextMenu(event);
        }
        if (mode == 0) {
            return false;
        }
        boolean processed = false;
        IShape shape = getFirstShape();
        if (shape instanceof ShowTableShape) {
            ShowTableShape tableShape = (ShowTableShape) shape;
            TableTouchHandler table = tableTracker;
            float scale = slideView.scale;
            table.resizing = false;
            CellInfo info = ShowTableUtils.getFirstCellInfo(table.selectedCells);
            if (info != null) {
                float delta;
                if (table.columnResize) {
                    delta = table.rowHelper.getDelta();
                } else {
                    delta = table.colHelper.getDelta();
                }
                Boolean columnResize = table.columnResize;
                SlideEditHost editHost = table.viewController;
                TableGeometry geometry = table.renderer;
                // beginUpdate is paired with exactly one endUpdate in the branches below, with or
                // without an edit. The resize and its undo record are therefore grouped when undo
                // is supported.
                if (editHost.undoSupport != null) {
                    editHost.undoSupport.undoManager.beginUpdate();
                }
                // The delta comes from rowHelper when columnResize is set and from colHelper
                // otherwise. A resize that returns false records no edit.
                boolean resized = TableLayoutUtils.resizeCells(editHost.slideView.getContext(), geometry,
                        tableShape, info, scale, delta, columnResize);
                ShowTableCellSizeEdit edit = null;
                if (resized) {
                    edit = new ShowTableCellSizeEdit((ShowEditorActivity) editHost.slideView.getContext(), info,
                            tableShape, delta, columnResize);
                }
                ShapeCollection range = new ShapeRange();
                range.add(tableShape);
                if (editHost.undoSupport != null) {
                    if (edit != null) {
                        editHost.undoSupport.undoManager.addEdit(edit);
                        editHost.undoSupport.undoManager.endUpdate();
                        // After a recorded resize, listeners are told the table alone is selected
                        // again, through a one-shot range.
                        if (editHost.selectionListener != null) {
                            editHost.selectionListener.selectionChanged(range);
                        }
                    } else {
                        editHost.undoSupport.undoManager.endUpdate();
                    }
                }
                // Both helpers are released whether or not a resize happened, so the next gesture
                // starts with no pending delta.
                table.rowHelper.release(event);
                table.colHelper.release(event);
                if (resized) {
                    // Re-attaching the resized table rebuilds the handler's layout from the
                    // changed cell sizes.
                    table.attachShape(tableShape);
                    processed = true;
                } else {
                    SelectionHandle cellHelper = table.cellHelper;
                    boolean moved;
                    // Ending a fill-handle drag clears the stored touch point, so draw stops
                    // painting the moving selection. moveSelection is then applied at the release
                    // point with no canvas.
                    if (cellHelper.handler.dragActive) {
                        cellHelper.touchX = -1.0f;
                        cellHelper.touchY = -1.0f;
                        cellHelper.handler.dragActive = false;
                        moved = TableTouchHandler.moveSelection(cellHelper.handler, event.getX(), event.getY(),
                                scale, null);
                    } else {
                        moved = false;
                    }
                    if (moved) {
                        table.activity.getStateManager().onStart();
                        processed = true;
                    } else {
                        // When the selection did not move, the popup item with this id is
                        // disabled, if the popup controller has one.
                        ListenableItem item = table.activity.getSpopupController().findItem(2131493261);
                        if (item != null) {
                            item.setEnabled(false);
                        }
                    }
                }
            }
            if (processed) {
                refreshItems(getTargetShapes());
                return false;
            }
        }
        // The base tracker finishes the drag. The overlay is then redrawn when either preference
        // is on, which removes the guides and the label.
        processed = super.onUp(event);
        if (ShowPreferences.isStatusBarEnabled(context)
                || ShowPreferences.isWakeLockEnabled(context)) {
            invalidateSelf();
        }
        tapDetected = false;
        return processed;

    }

    /**
     * Clears finder focus and the label state and stops the grandparent from intercepting, so the
     * whole gesture stays with the tracker. A table press that the table handler takes sets mode
     * 100 and ends here. Otherwise the mode comes from the touched handle of the current targets.
     * Always returns true, so the rest of the gesture keeps arriving.
     */
    @Override
    public boolean onDown(MotionEvent event) {

        ((ShowEditorActivity) context).clearFinderFocus();

        // A new press starts without a long-press flag or label position.
        longPressed = false;
        pressX = -1f;
        pressY = -1f;

        if (slideView.getParent() != null && slideView.getParent().getParent() != null) {
            slideView.getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }
        ShapeCollection targets = getTargetShapes();
        IShape shape = getFirstShape();
        if (shape instanceof ShowTableShape) {
            if (tableTracker.handleTouchEvent(event, (ShowTableShape) shape, slideView.scale)) {
                setMode(100, null);
                return true;
            }
            // The table handler declined the touch, so any earlier table mode is dropped before
            // the normal handle test.
            setMode(0, null);
        }
        if (targets.size() > 0) {
            int autoMode = getTargetMode(event);
            if (autoMode != 0) {
                setMode(autoMode, event);
                switch (autoMode) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    /*
                     * Add the snap targets for the target shape.
                     */
                    snapTargets.clear();
                    // Snap calculators are rebuilt at each press for move and corner modes, so
                    // guides reflect the slide as it is now.
                    snapLines.clear();
                    /* page center */
                    snapTargets.add(new CenterSnapCalculator(slideView));
                    /* page edge */
                    snapTargets.add(new EdgeSnapCalculator(slideView));

                    // Shape guides need the slide. Without one, only the page centre and edge
                    // calculators are used.
                    Slide slide = slideView.getSlide();

                    if (slide != null) {
                        ShapeSnapCalculator shapeCalculator = new ShapeSnapCalculator(slideView);
                        // Guides are collected from the slide's shapes as returned by
                        // GroupUtils.flattenShapes.
                        shapeCalculator.collectShapeGuides(GroupUtils.flattenShapes(
                                slide.getShapes(), true));

                        snapTargets.add(shapeCalculator);
                    }
                    break;
                default:
                    break;
                }
            }
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        /*
         * If the slide show is running, Disable the SingleTapUp event
         */
        ShowEditorActivity p = (ShowEditorActivity) context;
        // While a presentation is shown the tap is consumed and nothing else happens. Otherwise
        // any spopup is dismissed and its selection id cleared.
        boolean processed = false;
        if (p.supportsPresentation()) {
            processed = true;
        } else {
            if (p.spopupManager != null) {
                p.spopupManager.popupView.dismiss();
                p.spopupManager.selectedId = -1;
            }
            // In modes 0 and 8, or in multi-select, the tap retargets at its point and resets the
            // mode. The base class then handles the tap in every non-presentation case.
            if ((getMode() == 0) || (this.getMode() == 8) || multiSelectMode) {
                setTarget(event.getX(), event.getY());
                setMode(0, event);
            }
            processed = super.onSingleTapUp(event);
        }
        return processed;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {

        boolean processed = false;
        // skipNextTap swallows exactly one confirmed tap and clears itself.
        if (skipNextTap) {
            skipNextTap = false;
            return processed;
        }

        // This local mode is the handle under the tap, not the field. Tapping the rotation handle
        // (6) goes to the base class. Any other tap shows the context menu, marks the menu ready
        // and shows the full-screen helper.
        int mode = getTargetMode(event);
        if (mode == 6) {
            processed = super.onSingleTapConfirmed(event);
        } else {
            processed = showContextMenu(event);
            ((NoteEditState) ((ShowEditorActivity) context).getStateManager()).menuReady = true;
            ((ShowEditorActivity) context).fullScreener.show();
        }

        return processed;
    }

    /**
     * Shows the context menu for the Shape.<BR>
     */
    @Override
    protected boolean showContextMenu(MotionEvent event) {

        boolean result = false;
        ShowEditorActivity editor = (ShowEditorActivity) context;
        ContextMenuController controlBar = editor.getControlBar();
        if (controlBar == null) {
            return super.onSingleTapConfirmed(event);
        }
        ShapeCollection targets = getTargetShapes();
        IShape shape = getFirstShape();
        NoteEditState stateManager = (NoteEditState) editor.getStateManager();
        if (targets.size() == 0 && !multiSelectMode) {
            // No shape case
            if (controlBar != null
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                    && editor.isPresenterMode()) {
                // The tap is tested against a rectangle placed at the control bar container's
                // screen position, sized like the presenter location view. The tap point is
                // shifted by that same position before the test.
                View controlBarGroup = editor.findViewById(R.id.control_bar_container);
                int[] control_bar_container_position = {
                        0, 0
                };
                controlBarGroup.getLocationOnScreen(control_bar_container_position);
                if (controlBarGroup != null) {
                    View viewLocation = editor.findViewById(R.id.evt_presenter_location);
                    viewLocation.getLocationOnScreen(new int[] { 0,
                            0 });
                    result = new Rect(
                            control_bar_container_position[0],
                            control_bar_container_position[1],
                            control_bar_container_position[0] + viewLocation.getWidth(),
                            control_bar_container_position[1] + viewLocation.getHeight())
                            .contains(
                                    (int) (control_bar_container_position[0] + event.getX()),
                                    (int) (control_bar_container_position[1] + event.getY()));
                } else {
                    result = true;
                }
                // The empty-selection menu needs two taps. The first sets menuPending, and the
                // second shows it if note editing, preview and slide mode are all off and the tap
                // was inside. Any other empty tap clears menuPending.
                if (stateManager.menuPending && !stateManager.isEditingNote()
                        && !stateManager.isPreviewActive() && !stateManager.isSlideMode()
                        && result) {
                    controlBar.show(
                            9,
                            editor.containerView,
                            2,
                            (int) (control_bar_container_position[0] + event.getX()),
                            (int) (control_bar_container_position[1] + event.getY()), null, null);
                    stateManager.menuPending = false;
                    return false;
                }
                stateManager.menuPending = true;
                return false;
            }
            stateManager.menuPending = false;
            return false;
        }

        // allow to trigger menu only if targets size is 1 or multi selection
        // mode.
        int currentMode;
        // Menu codes passed to the control bar: 17 multi-select, 12 several targets, 11 if any
        // target is a table or placeholder, 3 table, 4 a hit table cell, 13 group, 10 host
        // control, 1 plain shape other than a slide number, 2 otherwise.
        Integer[] hitCell = null;
        boolean showEdit = true;
        boolean linkAvailable = false;
        if (multiSelectMode) {
            currentMode = 17;
        } else if (targets.size() > 1) {
            currentMode = 12;
            for (int i = 0; i < targets.size(); i++) {
                IShape shapeInner = targets.getShape(i);
                if ((shapeInner instanceof ShowTableShape) || PlaceholderUtils.isPlaceholder(shapeInner)) {
                    currentMode = 11;
                    break;
                }
            }

        } else if (shape instanceof ShowTableShape) {
            currentMode = 3;
            // A tap outside every cell returns (-1,-1) and gets the base tap instead of a menu. A
            // null hit keeps the whole-table menu (3).
            hitCell = tableTracker.handleTouch(event, (ShowTableShape) shape, slideView.scale);
            invalidateSelf();
            if (hitCell != null) {
                if ((hitCell[0] == -1) && (hitCell[1] == -1)) {
                    // no menu outside of the cells
                    return super.onSingleTapConfirmed(event);
                } else {
                    currentMode = 4;
                }
            }
        } else {
            if (shape instanceof GroupShape) {
                currentMode = 13;
                showEdit = false;
            } else if (shape instanceof CVHostControlShape) {
                currentMode = 10;
            } else if (ShapeUtil.containsPlainShape(shape) && !PlaceholderUtils.isSlideNumberType(shape)) {
                currentMode = 1;
            } else {
                currentMode = 2;
            }

            // Editing is offered for media, ink and groups never. For placeholders it is offered
            // only when the text document exists, client data is set and the text is not empty.
            // Example: an empty title placeholder gives showEdit false.
            if (shape instanceof ShowMediaShape) {
                showEdit = false;
            } else {
                if (PlaceholderUtils.getPlaceholderType(shape) != 0) {
                    DefaultStyledDocument doc = ShowTextUtils.getTextDocument(shape);
                    showEdit = doc != null && shape.getClientData() != null ? doc.getLength() > 0 : false;
                }
                if (shape.isInkType())
                    showEdit = false;

                // The link flag comes from the client data for ordinary shapes and from the text
                // for placeholders. A null id and -1 both mean no link.
                Integer clickId = -1;
                if (!PlaceholderUtils.isPlaceholder(shape)) {
                    ShowClientData clientData = (ShowClientData) shape.getClientData();
                    if (clientData != null) {
                        clickId = clientData.hlinkClickID;
                    }
                } else {
                    clickId = ShapeTextUtils.getHyperlinkClickId(shape);
                }

                linkAvailable = (clickId == null ? false : (clickId.intValue() != -1));
            }
        }

        contextMenuType = 2;

        int[] geo = { 0, 0 };
        View anchor = slideView;
        anchor.getLocationOnScreen(geo);
        // A cell menu is always shown, with the hit row and column. Other menus need no active
        // editing, menuReady and either tracked items or multi-select. menuReady is set
        // afterwards, so a blocked menu can show on the next tap.
        if (currentMode == 4) {

            controlBar.show(currentMode, anchor, contextMenuType, (int) (geo[0] + event.getX()),
                    (int) (geo[1] + event.getY()), hitCell[0], hitCell[1]);

        } else {
            if (!stateManager.isEditing() && stateManager.menuReady
                    && ((trackerItems.size() > 0 || multiSelectMode))) {
                controlBar.show(currentMode, anchor, contextMenuType, (int) (geo[0] + event.getX()),
                        (int) (geo[1] + event.getY()), showEdit, linkAvailable);
            }
            stateManager.menuReady = true;
        }

        // The base tap runs after the menu, whichever branch showed it. Its result is what this
        // method returns.
        result = super.onSingleTapConfirmed(event);

        return result;
    }

    /**
     * Drills the group to the specified type of the Shape. <BR>
     */
    @Override
    public boolean onDoubleTap(MotionEvent event) {

        if (multiSelectMode) { // leave the multi selection mode on double tap.
            multiSelectMode = false;
            reselectAllowed = true;
        }
        ShowEditorActivity p = (ShowEditorActivity) context;
        boolean processed = false;
        setTarget(event.getX(), event.getY());
        IShape shape = getFirstShape();

        if (shape != null) {
            if (p.getStateManager().isPreviewActive()) {
                processed = true;
            } else {
                boolean slidenumberType = PlaceholderUtils.isSlideNumberType(shape);
                if (shape instanceof GroupShape) {
                    processed = true;
                    ShapeCollection shapes = getTargetShapes();
                    shapes = GroupUtils.flattenShapes(shapes, true);

                    // find the topmost grouped shape under the touch point
                    IShape lastGroupedShape = null;
                    // Flattened targets are scanned from last to first, and the first child
                    // containing the tap is used.
                    if (shapes.size() > 0) {
                        RectF rect = new RectF();
                        for (int i = shapes.size() - 1; i >= 0; --i) {
                            IShape s = shapes.getShape(i);
                            ShapeUtils.getShapeRectMinSize(context, s, rect, slideView.scale, 10, 10);

                            java.awt.geom.Point2D.Double mEvt = new java.awt.geom.Point2D.Double((int) event.getX(), (int) event.getY());
                            Point2D resultP = new java.awt.geom.Point2D.Double();
                            Rectangle2D vmlShapeBounds = new Rectangle2D.Float(rect.left,
                                    rect.top, rect.right - rect.left, rect.bottom - rect.top);
                            // The tap is mapped into the child's unrotated frame. The child's
                            // rotation is undone about its centre, and each enclosing group's
                            // rotation about that group's centre. Because concatenate applies the
                            // added transform first, the outermost group is undone before the
                            // child itself.
                            AffineTransform rtn = AffineTransform
                                    .getRotateInstance(Math.toRadians(-s.getRotation()), vmlShapeBounds.getCenterX(), vmlShapeBounds.getCenterY());

                            IShape trans = s;
                            while (trans.getContainer() instanceof GroupShape) {
                                trans = (IShape) trans.getContainer();
                                ShapeUtils.getShapeRectMinSize(context, trans, rect, slideView.scale, 10, 10);
                                Rectangle2D parentBounds = new Rectangle2D.Float(rect.left, rect.top, rect.right - rect.left,
                                        rect.bottom - rect.top);
                                rtn.concatenate(AffineTransform.getRotateInstance(Math.toRadians(-trans.getRotation()), parentBounds.getCenterX(), parentBounds.getCenterY()));

                            }

                            rtn.transform(mEvt, resultP);

                            if (vmlShapeBounds.contains(resultP.getX(), resultP.getY())) {
                                lastGroupedShape = s;
                                break;
                            }

                        }

                    }

                    // Note editing starts only for a plain-text child that is not a table, slide
                    // number or host control. Both the group and the child are passed to
                    // startNoteEdit.
                    if (lastGroupedShape != null && ShapeUtil.containsPlainShape(lastGroupedShape) && !(lastGroupedShape instanceof ShowTableShape)
                            && !slidenumberType && !(lastGroupedShape instanceof CVHostControlShape)) {
                        DefaultStyledDocument doc = ShowTextUtils.getTextDocument(lastGroupedShape);
                        ((NoteEditState) p.getStateManager()).startNoteEdit(true, doc, null, new Point((int) event.getX(), (int) event.getY()), shape, lastGroupedShape);
                    }
                } else if (shape instanceof CVHostControlShape) {
                    processed = true;
                } else if (ShapeUtil.containsPlainShape(shape) && !(shape instanceof ShowTableShape) && !slidenumberType) {
                    DefaultStyledDocument doc = ShowTextUtils.getTextDocument(shape);
                    p.getStateManager().beginEditing(doc, null,
                            new Point((int) event.getX(), (int) event.getY()), true);
                    processed = true;
                } else if (PlaceholderUtils.isPlaceholderOnSlide(shape) && slidenumberType) {
                    ShowAction action = (ShowAction) ((ShowEditorActivity) context).getAction(R.id.slide_number_default_property);
                    ActionParams params = new ActionParams(1);
                    ViewAction.setExtraSelected(params, true);
                    action.action(params);
                    processed = true;
                } else {
                    if (shape instanceof ShowTableShape) {
                        boolean selectTable;
                        IShape firstShape = getFirstShape();
                        if (firstShape != null && firstShape instanceof ShowTableShape) {
                            float x = event.getX();
                            float y = event.getY();
                            ShowTableShape tableShape = (ShowTableShape) firstShape;
                            Integer nrows, ncolumns;
                            nrows = tableShape.getRowSize();
                            ncolumns = tableShape.getColumnSize();

                            // A table without row or column counts is neither edited nor selected.
                            if (nrows == null || ncolumns == null) {
                                selectTable = false;
                            } else {
                                // A fresh layout is built just for this hit test, separate from
                                // the shared handler's renderer.
                                TableGeometry layout = new TableGeometry();
                                layout.layoutTable((ShowActivity) context, tableShape);
                                CellInfo cellInfo = layout.hitTestCell(tableShape, slideView.scale, x, y);
                                if (cellInfo != null) {

                                    TableCell cell = cellInfo.selectedCell;
                                    if (cell != null) {
                                        DefaultStyledDocument doc = cell.getTextBody().doc;
                                        // The cell document is bound to the table and the cell
                                        // becomes the handler's selection. Any current editing
                                        // ends before the new edit begins.
                                        doc.bindShape(firstShape);
                                        ShowBaseController controller = ((ShowEditorActivity) context)
                                                .getStateManager();
                                        tableTracker.updateSelection(cellInfo);
                                        if (controller.isEditing()) {
                                            controller.endEditing();
                                        }
                                        // A table without a text document gets a client textbox
                                        // wrapping this cell's document, and the state manager is
                                        // restarted before editing begins.
                                        if (ShapeTextUtils.getTextDocument(tableShape) == null) {
                                            ShowEditorActivity editorActivity = (ShowEditorActivity) context;
                                            TableCell selectedCell = cellInfo.selectedCell;
                                            if (selectedCell != null) {
                                                DefaultStyledDocument tableCellDoc = selectedCell
                                                        .getTextBody().doc;
                                                tableShape
                                                        .setClientTextbox(new ShowClientTextbox(
                                                                tableCellDoc));
                                                editorActivity.getStateManager().onStart();
                                            }
                                        }
                                        controller.beginEditing(doc, cellInfo, new Point((int) x,
                                                (int) y), true);
                                    }
                                }
                                selectTable = true;
                            }
                        } else {
                            selectTable = true;
                        }
                        // Marks the table as the handler's current one with drag mode 0 and
                        // replays the tap through it, so the hit cell is selected and redrawn.
                        if (selectTable) {
                            ShowTableShape tableShape = (ShowTableShape) shape;
                            tableTracker.tableShape = tableShape;
                            tableTracker.setDragMode(0);
                            tableTracker.handleTouchEvent(event, tableShape, slideView.scale);
                            invalidateSelf();
                        }
                    }
                    processed = super.onDoubleTap(event);
                }
            }
        } else {
            processed = p.getFullScreenHelper().onDoubleTap(event);
        }
        return processed;
    }

    /**
     * After the base handling, an active tracking mode records the press point for the label and
     * for the menu position. The menu message is posted only when the pressed shape is one of the
     * selected shapes in the drawing model.
     */
    @Override
    public void onLongPress(MotionEvent event) {
        super.onLongPress(event);

        if (mode != 0) {
            tapDetected = true;
            longPressed = true;
            pressX = event.getX();
            pressY = event.getY();

            invalidateSelf();

        }

        IShape shape = (IShape) host.findShapeAt(event.getX(), event.getY());
        if (shape != null) {
            // show the menu only when the pressed shape is selected
            ShowEditorActivity activity = (ShowEditorActivity) context;
            ShapeCollection drawingModel = activity.getDrawingModel();
            boolean found = false;
            for (int i = 0, size = drawingModel.size(); i < size; i++) {
                IShape s = drawingModel.getShape(i);
                // Matched with equals against each selected shape. A press on an unselected shape
                // sends no message.
                if (s.equals(shape)) {
                    found = true;
                    break;
                }
            }

            if (found) {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * A single selected table becomes one tracked item sized from the shared handler's renderer,
     * and its handles are built from that. Any other selection resets the table handler, when it
     * has a selection, and uses the base items. An empty or null selection clears the items and
     * repaints.
     */
    @Override
    public void refreshItems(ShapeCollection targets) {
        if (targets != null && targets.size() > 0) {
            IShape shape = targets.getShape(0);
            if (shape instanceof ShowTableShape && targets.size() == 1) {
                trackerItems.clear();
                tableTracker.attachShape(shape);
                final RectF shapeRect = new RectF();
                addItem(shape,
                        ShapeUtils.getTableShapeRect(context, (ShowTableShape) shape, tableTracker.renderer, shapeRect, slideView.scale), 0, false);
            } else {
                if (tableTracker.selectedCells != null)
                    tableTracker.reset();
                super.refreshItems(targets);
            }
        } else {
            trackerItems.clear();
            this.invalidateSelf();
        }
    }

    /**
     * Returns the target Shapes. If there is no targets, a new ShapeCollection
     * object is created and returned.
     *
     * @return Returns the target Shapes.
     */
    private ShapeCollection getTargetShapes() {
        // Never returns null: with no base target, an empty ShapeRange is returned. Callers can
        // therefore call size() directly.
        ShapeCollection targets = ((ShapeCollection) super.getTarget());
        if (targets == null) {
            targets = new ShapeRange();
        }
        return targets;
    }

    /**
     * Returns the first Shape of the current Targets.
     *
     * @return Returns the first Shape of the current Targets.
     */
    private IShape getFirstShape() {
        // Null only when there are no targets. The null check on targets can never fail, since
        // getTargetShapes always returns a collection.
        ShapeCollection targets = getTargetShapes();
        return (targets != null && targets.size() > 0) ? targets.getShape(0) : null;
    }

    /**
     * maxDistance and minDistance are passed as the x and y coordinates of findShapeAt and
     * setTarget. Picking a different shape during a tracking mode switches to mode 8. With no
     * resulting selection the mode returns to 0, and mode 0 shows the context menu.
     */
    @Override
    protected void onTouchSelect(MotionEvent event, float maxDistance, float minDistance) {

        IShape shape = (IShape) host.findShapeAt(maxDistance, minDistance);
        if (shape != null) {

            if ((getMode() != 0) && (getMode() != 8) && (selectedShape != shape)) {
                tapDetected = false;
                setMode(8, event);
            }
            setTarget(maxDistance, minDistance);

            if (selectedShape == null) {
                setMode(0, null);
            }

            if (getMode() == 0) {
                showContextMenu(event);
            }

        }
    }

    /**
     * Pinch gestures are delegated to the full-screen helper, which handles zooming.
     */
    @Override
    public boolean onScaleBegin(final ScaleGestureDetector detector) {
        return ((ShowEditorActivity) context).getFullScreenHelper().onScaleBegin(detector);
    }

    /**
     * Span changes of 1 pixel or less, and mode 8, are ignored. Example: a span going from 200 to
     * 200.5 does nothing. Outside a tap or multi-select the tracker drops to mode 0 and the helper
     * zooms. Otherwise the pinch is consumed without zooming.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        boolean processed = false;
        if (getMode() != 8
                && Math.abs(detector.getCurrentSpan() - detector.getPreviousSpan()) > 1.0f) {
            if (!tapDetected && !multiSelectMode) {
                setMode(0, null);
                processed = ((ShowEditorActivity) context).getFullScreenHelper().onScale(detector);
            } else {
                processed = true;
            }
        }
        return processed;
    }

    /**
     * Always delegated, so the helper ends its zoom even when onScale consumed the pinch itself.
     */
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        ((ShowEditorActivity) context).getFullScreenHelper().onScaleEnd(detector);
    }

    /**
     * Flings move the view only with no tracking mode. The event is reported as handled either
     * way.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (mode == 0) {
            ((ShowEditorActivity) context).getFullScreenHelper().onFling(e1, e2, velocityX, velocityY);
        }
        return true;
    }

    /**
     * Table drag starts and the fill handle are checked first and return true at once. Then each
     * tracked item is tested for corner modes 2 to 5 or rotation mode 6. Mode 1, moving the body,
     * does not count as a handle.
     */
    @Override
    public boolean isTouchingHandle(MotionEvent event) {

        /*
         * check the table handles first
         */
        ShapeCollection targets = getTargetShapes();
        boolean isHandle = false;
        IShape shape = getFirstShape();
        if (shape instanceof ShowTableShape) {
            float scale = slideView.scale;
            if (tableTracker.beginDrag(event, scale)) {
                return true;
            } else {
                TableTouchHandler h = tableTracker;
                if (h.cellHelper.isOnHandle(event, scale, h.selectedCells)) {
                    return true;
                }
            }
        }

        if (targets.size() > 0 && trackerItems != null && trackerItems.size() > 0) {

            for (int i = 0; i < trackerItems.size(); i++) {

                TrackedItem item = (TrackedItem) trackerItems.get(i);
                int mode = getTargetMode(event, item.bounds, item.rotation, item.rotatable);
                isHandle = ((mode == 5) || (mode == 4) || (mode == 3)
                        || (mode == 2) || (mode == 6));
                if (isHandle) {
                    break;
                }
            }
        }
        return isHandle;
    }

    /**
     * A second finger cancels the long-press label before the base class handles the multi-touch.
     */
    @Override
    public boolean onPointerDown(MotionEvent event) {
        if (longPressed) {
            longPressed = false;
            pressX = -1f;
            pressY = -1f;
            invalidateSelf();
        }
        return super.onPointerDown(event);
    }

    /**
     * True when a shape lies under the touch, or while a zoom is running, so zoom gestures stay
     * with the tracker.
     */
    @Override
    public boolean isOverShape(MotionEvent event) {

        /*
         * Returns true if there is a shape on the current touch point or a
         * zoom is in progress.
         */

        return host.findShapeAt(event.getX(), event.getY()) != null
                || ((ShowEditorActivity) context).getZoomController().isZooming();
    }

    /**
     * Routes through applyTargets, so the mode checks and the slide-loaded check also apply to
     * targets set from outside.
     */
    @Override
    public void setTarget(Object obj) {
        applyTargets((ShapeCollection) obj);
    }

    /**
     * Never null, for the same reason getTargetShapes never is.
     */
    @Override
    public Object getTarget() {
        return getTargetShapes();
    }

    /**
     * Exposes the shared table handler to callers through the generic tracker interface.
     */
    @Override
    public Object getExtraData() {
        return tableTracker;
    }

    /**
     * Rebuilds the tracked items and handles for the given selection, which goes through the
     * table-specific path in refreshItems.
     */
    @Override
    public void updateTracker(Object obj) {
        refreshItems((ShapeCollection) obj);
    }

    /**
     * Handles the message posted by onLongPress. LONGTAP is the 0 sent there, and it opens the
     * control bar anchored to the toolbar at the press point, raised by 20 pixels. Every message
     * is reported as handled.
     */
    class TrackerMessageHandler implements Handler.Callback {

        private static final int LONGTAP = 0;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case LONGTAP:
                final ShowEditorActivity editor = (ShowEditorActivity) context;
                editor.getControlBar().show(contextMenuType, editor.getToolbarView(), contextMenuType,
                        (int) pressX, (int) pressY - 20, null, null);
                break;
            }
            return true;
        }
    }

}
