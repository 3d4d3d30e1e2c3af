/*
 * Paints the drawing layer of one sheet pane: either a whole chart sheet as one bitmap, or each
 * shape of a worksheet placed from its cell anchors. init must run first to bind the view guide
 * and sheet, and updateSize supplies the pane size used to skip off-screen shapes. Shapes are kept
 * as Picture recordings keyed by shape, and charts as Bitmaps keyed by ChartDoc. The clear and
 * remove methods drop these entries when change events arrive, so stale drawings are not reused.
 * The print helpers memoise row and column positions in twips in lists of TwipValue.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Display;
import android.view.WindowManager;

import com.tf.common.imageutil.TFPicture;
import com.tf.cvcalc.doc.CVComment;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVShapeBounds;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.IHostObj;
import com.tf.cvcalc.doc.event.ChartDocChangeEvent;
import com.tf.cvchart.doc.ChartDoc;
import com.tf.cvchart.view.abs.ChartViewPainter;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.IBlipStore;
import com.tf.drawing.IShape;
import com.tf.drawing.IShapeList;
import com.tf.drawing.util.ShapeTypeUtils;
import com.tf.spreadsheet.doc.CVEvent;
import com.tf.spreadsheet.doc.ShapeChangeEvent;
import com.tf.spreadsheet.doc.util.CVUnitConverter;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.view.chart.AndroidChartViewPainter;
import com.tf.thinkdroid.calc.view.data.CellOffset;
import com.tf.thinkdroid.calc.view.data.ColViewInfo;
import com.tf.thinkdroid.calc.view.data.RowViewInfo;
import com.tf.thinkdroid.calc.view.util.PaintUtils;
import com.tf.thinkdroid.common.image.ImageManager;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.view.IShapeRenderer;
import com.tf.thinkdroid.renderer.NativeCanvas;
import com.tf.thinkdroid.renderer.NativePaint;
import com.tf.thinkdroid.renderer.NativePath;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SheetDrawingPainter {
    private Context context;
    /** chart sheet : sheet width */
    private int chartSheetWidth;
    /** chart sheet : sheet height */
    private int chartSheetHeight;
    /**
     * Recorded drawing of each shape, replayed on later paints until removed; the recording size
     * is fixed by the first paint that creates it.
     */
    private AbstractMap<IShape, Picture> shapeCache;
    /**
     * Rendered chart images keyed by chart document, shared by host-control charts and chart
     * sheets.
     */
    private AbstractMap<ChartDoc, Bitmap> chartCache;
    private CalcShapeRendererFactory shapeRendererFactory;
    /**
     * Only the index of these offsets is read, as the first visible row and column when culling
     * shapes in paint.
     */
    private CellOffset.Row firstRowOffset = new CellOffset.Row();
    private CellOffset.Col firstColOffset = new CellOffset.Col();

    /* temporary variables */
    private Rect tempRect = new Rect(); // origin point : view origin point
    private Rect twipRect = new Rect();
    private RectF tempRectF = new RectF();
    private RectF tempRotRectF = new RectF();
    /**
     * Reused for the placeholder rectangle drawn for picture shapes during a fast fling.
     */
    private NativePaint boxPaint;
    private NativePath boxPath;
    private Matrix tempMatrix = new Matrix();

    /**
     * Pane size in pixels set by updateSize; paint skips shapes whose rectangle lies wholly beyond
     * it.
     */
    private int w;
    private int h;

    /**
     * Pane position passed to the view guide when converting a column or row to view coordinates.
     */
    private int position;
    private SheetViewGuide viewGuide;
    private CVSheet sheet;
    private boolean chartType;
    /**
     * Probe reused for indexOf lookups; because TwipValue equality compares only the index,
     * setting temp.index is enough to find a cached entry.
     */
    private transient TwipValue temp = new TwipValue(0, 0);
    /**
     * Cached print positions for columns and rows, each entry pairing a cell index with its twip
     * offset.
     */
    private List<TwipValue> cTwips = new ArrayList<TwipValue>();
    private List<TwipValue> rTwips = new ArrayList<TwipValue>();

    /**
     * Creates empty caches and the native paint objects; the view guide and sheet are bound later
     * by init.
     */
    public SheetDrawingPainter(Context context, int position) {
        this.context = context;
        this.position = position;
        shapeCache = new HashMap<IShape, Picture>();
        chartCache = new HashMap<ChartDoc, Bitmap>();
        shapeRendererFactory = CalcShapeRendererFactory.create$();
        boxPaint = NativePaint.create$();
        boxPaint.setAntiAlias(true);
        boxPaint.setStyle(1);

        boxPath = NativePath.create$();
    }

    /**
     * Binds the sheet, decides whether it is a chart sheet, and on first use sizes the chart sheet
     * from the display.
     */
    public void init(SheetViewGuide viewGuide) {
        this.viewGuide = viewGuide;
        sheet = viewGuide.getSheet();

        // A base kind of 2 sends paint to drawChartSheet instead of the shape loop.
        chartType = (sheet.getBaseKind() == 2);

        if (chartType) {
            // The size is computed only while unset, so later init calls keep the first value. The
            // longer display side becomes the width and both sides are doubled: a 480 by 800
            // display gives 1600 by 960.
            if (chartSheetWidth <= 0 || chartSheetHeight <= 0) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display d = wm.getDefaultDisplay();
                int w = d.getWidth();
                int h = d.getHeight();
                if (w < h) {
                    int t = w;
                    w = h;
                    h = t;
                }

                chartSheetWidth = w << 1;
                chartSheetHeight = h << 1;
            }
        }
    }

    /**
     * Must be called when the pane resizes, since paint compares shape rectangles against these
     * values.
     */
    public void updateSize(int w, int h) {
        this.w = w;
        this.h = h;
    }

    /**
     * Draws the chart of a chart sheet scaled by the zoom and shifted by the scroll position.
     */
    private void drawChartSheet(NativeCanvas canvas, boolean useCustomCanvas) {
        CVSheet sheet = this.sheet;
        SheetViewGuide viewGuide = this.viewGuide;
        ChartDoc chartDoc = sheet.getChartDoc4ChartSheet();

        if (chartDoc != null) {

            float realScale = viewGuide.getZoomFactor();
            // At zoom 0.5 a 1600 by 960 chart sheet maps to an 800 by 480 target rectangle.
            int w = (int) (chartSheetWidth * realScale);
            int h = (int) (chartSheetHeight * realScale);
            Rect r = tempRect;
            r.set(0, 0, w, h);

            // A cached bitmap is reused even after the zoom changes; it is stretched into r below.
            Bitmap bitmap = chartCache.get(chartDoc);
            if (bitmap == null) {
                // With a custom canvas the chart is painted through that canvas and the bitmap is
                // not stored, so every such paint rebuilds it.
                if (useCustomCanvas) {
                    bitmap = buildChartCache(sheet, chartDoc, r, canvas);
                } else {
                    bitmap = buildChartCache(sheet, chartDoc, r);
                    chartCache.put(chartDoc, bitmap);
                }
            }

            int x = viewGuide.getScrollX();
            int y = viewGuide.getScrollY();

            if (x <= bitmap.getWidth() || y <= bitmap.getHeight()) {
                // Saving and restoring the matrix keeps the scroll translation from affecting
                // later drawing on the same canvas.
                canvas.save(Canvas.MATRIX_SAVE_FLAG);
                canvas.translate(-x, -y);
                canvas.getAndroidCanvas().drawBitmap(bitmap,
                        new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), r, null);
                canvas.restore();
            }
        }
    }

    /**
     * Paints with useCustomCanvas false, so the shape and chart caches are used.
     */
    public void paint(NativeCanvas canvas, SheetFilm film, boolean drawsSelection) {
        paint(canvas, film, drawsSelection, false);
    }

    /**
     * For worksheets, each cell-anchored shape is culled, placed from its anchors and drawn by one
     * of three routes: a cached bitmap for host charts, a plain box for pictures during a fast
     * fling, or a shape renderer with or without a cached Picture.
     */
    public void paint(NativeCanvas canvas, SheetFilm film, boolean drawsSelection, boolean useCustomCanvas) {
        if (chartType) {
            drawChartSheet(canvas, useCustomCanvas);
        } else {
            CalcViewerActivity activity = (CalcViewerActivity) context;
            SheetViewGuide viewGuide = this.viewGuide;
            CVSheet sheet = this.sheet;
            boolean runFastFling = viewGuide.isFastFlingRunning();

            IShapeList shapeList = sheet.getShapeList();
            int shapeCount = shapeList.size();
            if (shapeCount >= 1) {
                IShape shape;
                CalcShapeRendererFactory shapeRendererFactory = this.shapeRendererFactory;
                Rect r = tempRect;
                RectF rectF = tempRectF;
                RectF rotR = tempRotRectF;
                Rect twipBounds = twipRect;
                float zoom = viewGuide.getZoomFactor();
                Matrix m = tempMatrix;
                int position = this.position;
                // Visible cell range used to skip shapes by their anchor cells before any pixel
                // math.
                int firstRowIdx = firstRowOffset.index;
                int lastRowIdx = ((RowViewInfo) film.rowInfos.getLastInfo()).index;
                int firstColIdx = firstColOffset.index;
                int lastColIdx = ((ColViewInfo) film.colInfos.getLastInfo()).index;

                BookView bv = activity.getBookView();

                for (int i = 0; i < shapeCount; i++) {
                    shape = shapeList.get(i);

                    // Only shapes with cell-anchored bounds are placed here; comment shapes are
                    // skipped.
                    if (!(shape.getBounds() instanceof CVShapeBounds) || CVComment.isComment(shape)) {
                        continue;
                    }

                    ShapeInfoCache info = bv.getShapeInfoCache(shape);

                    boolean acuteAngle = info.rotation != 0.0D;

                    // A rotated shape can reach past its anchor cells, so its cell range is
                    // widened by half its larger span before culling. Rows 10 to 14 and columns 2
                    // to 3 give margin 2, so rows 8 to 16 and columns 0 to 5 are tested, column 0
                    // after clamping.
                    if (acuteAngle) {
                        int row1 = info.row1;
                        int col1 = info.col1;
                        int row2 = info.row2;
                        int col2 = info.col2;
                        // does not care LTR or RTL.
                        int margin = Math.max(row2 - row1, col2 - col1) / 2;
                        row1 -= margin;
                        row1 = Math.max(0, row1);
                        if (row1 > lastRowIdx) {
                            continue;
                        }
                        col1 -= margin;
                        col1 = Math.max(0, col1);
                        if (col1 > lastColIdx) {
                            continue;
                        }
                        row2 += margin;
                        if (row2 < firstRowIdx) {
                            continue;
                        }
                        col2 += margin;
                        if (col2 < firstColIdx) {
                            continue;
                        }
                    } else {
                        // Unrotated shapes are skipped when their anchor range lies wholly outside
                        // the visible range.
                        int row1 = info.row1;
                        int col1 = info.col1;
                        // does not care LTR or RTL.
                        if (row1 > lastRowIdx) {
                            continue;
                        }
                        if (col1 > lastColIdx) {
                            continue;
                        }
                        int row2 = info.row2;
                        if (row2 < firstRowIdx) {
                            continue;
                        }
                        int col2 = info.col2;
                        if (col2 < firstColIdx) {
                            continue;
                        }
                    }

                    int row1 = info.row1;
                    int row2 = info.row2;
                    int col1 = info.col1;
                    int col2 = info.col2;

                    // calculate view rectangle with row & column offset

                    int x1 = viewGuide.getXOnView(position, col1);
                    int y1 = viewGuide.getYOnView(position, row1);
                    int colWidth = viewGuide.getColWidth(col1, false);
                    int rowHeight = viewGuide.getRowHeight(row1, false);

                    // Column offsets count 1024ths of a column width and row offsets 256ths of a
                    // row height: offset 512 in an 80 pixel column adds 40, and offset 128 in a 20
                    // pixel row adds 10.
                    r.left = (info.colOffset1 * colWidth >> 10) + x1;
                    r.top = (info.rowOffset1 * rowHeight >> 8) + y1;

                    // The bottom-right corner is found the same way from the second anchor cell.
                    x1 = viewGuide.getXOnView(position, col2);
                    y1 = viewGuide.getYOnView(position, row2);
                    colWidth = viewGuide.getColWidth(col2, false);
                    rowHeight = viewGuide.getRowHeight(row2, false);
                    r.right = (info.colOffset2 * colWidth >> 10) + x1;
                    r.bottom = (info.rowOffset2 * rowHeight >> 8) + y1;

                    // Both the rotated box and the unrotated rectangle below must overlap the pane
                    // for the shape to be drawn.
                    if (acuteAngle) {
                        // calculate rotated rectangle
                        rotR.set(r);
                        m.reset();
                        m.postRotate((float) info.rotation, rotR.centerX(), rotR.centerY());
                        m.mapRect(rotR);
                        // check boundary & remove unnecessary information
                        if (rotR.right < 0 || rotR.bottom < 0 || rotR.left > w || rotR.top > h) {
                            continue;
                        }
                    }

                    if (r.right < 0 || r.bottom < 0 || r.left > w || r.top > h) {
                        continue;
                    }

                    if (shape instanceof CVHostControlShape) {
                        CVHostControlShape hostControlShape = (CVHostControlShape) shape;
                        IHostObj hostObj = hostControlShape.getHostObj();

                        // Only chart host objects of nonzero type with a nonempty rectangle are
                        // drawn; other host controls draw nothing here.
                        if (hostObj != null && hostObj.getType() != 0 && hostObj instanceof ChartDoc
                                && r.width() > 0 && r.height() > 0) {
                            ChartDoc chartDoc = (ChartDoc) hostObj;
                            // The bitmap is built at the first size seen and later stretched into
                            // r, so a zoom change reuses it until the cache entry is removed.
                            Bitmap bitmap = chartCache.get(chartDoc);
                            if (bitmap == null) {
                                bitmap = buildChartCache(sheet, chartDoc, r);
                                chartCache.put(chartDoc, bitmap);
                            }

                            canvas.getAndroidCanvas().drawBitmap(bitmap, null, r, null);
                        }
                    } else if (runFastFling && ShapeTypeUtils.isPictureShape(shape.getShapeType())) {
                        NativePath p = boxPath;
                        p.reset();
                        p.moveTo(r.left, r.top);
                        p.lineTo(r.right, r.top);
                        p.lineTo(r.right, r.bottom);
                        p.lineTo(r.left, r.bottom);
                        p.close();
                        canvas.drawPath(p, boxPaint);
                    } else {
                        boolean canUseCache = true;

                        /* the shapes which should be redrawn following the zooming action*/
                        if (ShapeTypeUtils.isPictureShape(shape.getShapeType()) && ImageManager.isNativeEnabled()) {
                            // Native-enabled picture shapes whose image type is 2 or 7 are
                            // rendered directly on each paint instead of through the Picture
                            // cache.
                            BlipFormat blipFormat = shape.getBlipFormat();
                            IBlipStore blipStore = DrawingImageManager.getBlipStore(shape);

                            if (blipFormat != null && blipStore != null) {
                                int imgIdx = blipFormat.getImageIndex();
                                if (imgIdx > 0) {
                                    TFPicture img = DrawingImageManager.getBlipStore(shape).getImage(imgIdx);

                                    if (img != null) {
                                        int imgType = img.getType();

                                        if(imgType == 2 || imgType == 7) {
                                            canUseCache = false;
                                        }
                                    }
                                }
                            }
                        }

                        // A zero-width or zero-height shape still gets one zoom unit of size: at
                        // zoom 1.5 a zero-width shape becomes 1.5 pixels wide.
                        rectF.set(r);
                        rectF.right = rectF.width() > 0 ? rectF.right : rectF.left + zoom;
                        rectF.bottom = rectF.height() > 0 ? rectF.bottom : rectF.top + zoom;

                        if (canUseCache && !useCustomCanvas) {
                            Picture picture = shapeCache.get(shape);
                            if (picture == null) {
                                // The shape is recorded at the origin into a Picture one pixel
                                // larger than its bounds, then rectF is moved back so the replay
                                // lands at the shape's position; a width of 40.4 gives a 41 pixel
                                // recording.
                                float xOffset = rectF.left;
                                float yOffset = rectF.top;
                                int w = (int) (rectF.right - xOffset) + 1;
                                int h = (int) (rectF.bottom - yOffset) + 1;

                                rectF.offsetTo(0, 0);
                                IShapeRenderer<?> renderer = shapeRendererFactory.createShapeRenderer(shape, useCustomCanvas);
                                picture = new Picture();

                                // The renderer receives the bounds in twips as well as the pixel
                                // rectangle and the zoom.
                                PaintUtils.draw(renderer, picture.beginRecording(w, h),
                                        pixelToTwipBounds(r, twipBounds), rectF, zoom);
                                picture.endRecording();

                                shapeCache.put(shape, picture);
                                rectF.offsetTo(xOffset, yOffset);
                            }

                            // drawPicture scales the recording to fit rectF.
                            canvas.getAndroidCanvas().drawPicture(picture, rectF);
                        } else {
                            // Shapes that skip the cache, and all custom-canvas paints, render
                            // directly onto the target canvas every time.
                            IShapeRenderer<?> renderer = shapeRendererFactory.createShapeRenderer(shape, useCustomCanvas);
                            PaintUtils.draw(renderer, canvas, pixelToTwipBounds(r, twipBounds), rectF, zoom);
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts each edge of src into dest and returns dest, so the shared twipRect is reused on
     * every call.
     */
    private Rect pixelToTwipBounds(Rect src, Rect dest) {
        dest.left = CVUnitConverter.pixelToTwip(src.left);
        dest.right = CVUnitConverter.pixelToTwip(src.right);
        dest.top = CVUnitConverter.pixelToTwip(src.top);
        dest.bottom = CVUnitConverter.pixelToTwip(src.bottom);
        return dest;
    }

    @SuppressWarnings("unused")
    private TwipValue getColTwipValueInPrint(int col, float scale) {
        temp.index = col;
        int i = cTwips.indexOf(temp);
        TwipValue twipValue;

        if (i <= -1) {
            int size = cTwips.size() - 1;
            for (int j = size; j >= 0; --j) {
                TwipValue nearestTwipValue = cTwips.get(j);

                if (nearestTwipValue.index < col) {
                    int mCol = getColTwipInPrint(col, 0, nearestTwipValue.index, nearestTwipValue.twip, scale);
                    twipValue = new TwipValue(col, mCol);

                    cTwips.add(j + 1, twipValue);
                    return twipValue;
                }
            }

            int mCol = getColTwipInPrint(col, 0,  0, 0, scale);
            twipValue = new TwipValue(col, mCol);

            cTwips.add(twipValue);
            return twipValue;
        }

        twipValue = cTwips.get(i);
        return twipValue;
    }

    @SuppressWarnings("unused")
    private int getColTwipInPrint(int matchIndex, int colOffset, int startIndex, int offsetTwip, float scale) {
        return CVUnitConverter.pixelToTwip((int) CVShapeBounds.calcXInPrint(startIndex, matchIndex, colOffset, sheet, scale)) + offsetTwip;
    }

    /**
     * Row form of the column lookup: with (5, 1000) cached, a request for row 8 measures rows 5 to
     * 8 in print, converts that to twips and adds 1000, then stores (8, result) right after the
     * (5, 1000) entry.
     */
    private TwipValue getRowTwipValueInPrint(int row, float scale) {
        temp.index = row;
        int i = rTwips.indexOf(temp);
        TwipValue twipValue;

        if (i <= -1) {
            for (int j = rTwips.size() - 1; j >= 0; --j) {
                TwipValue nearestTwipValue = rTwips.get(j);

                if (nearestTwipValue.index < row) {
                    int mRow = getRowTwipInPrint(row, 0, nearestTwipValue.index, nearestTwipValue.twip, scale);
                    twipValue = new TwipValue(row, mRow);

                    rTwips.add(j + 1, twipValue);
                    return twipValue;
                }
            }

            int mRow = getRowTwipInPrint(row, 0, 0, 0, scale);
            twipValue = new TwipValue(row, mRow);

            rTwips.add(twipValue);
            return twipValue;
        }

        twipValue = rTwips.get(i);
        return twipValue;
    }

    /**
     * Same as the column form, using the print y distance from calcYInPrint.
     */
    private int getRowTwipInPrint(int row, int rowOffset, int startIndex, int offsetTwip, float scale) {
        return (int) CVUnitConverter.pixelToTwip(CVShapeBounds.calcYInPrint(startIndex, row, rowOffset, sheet, scale)) + offsetTwip;
    }

    /**
     * Builds a chart bitmap drawn through its own temporary canvas.
     */
    private static Bitmap buildChartCache(CVSheet sheet, ChartDoc chartDoc, Rect r) {
        return buildChartCache(sheet, chartDoc, r, null);
    }

    /**
     * Allocates an ARGB bitmap of r's size. With no sheetCanvas the chart is painted into that
     * bitmap through a temporary native canvas, which is disposed afterwards. With a sheetCanvas
     * the chart is painted on that canvas instead, and the returned bitmap is not drawn into.
     */
    private static Bitmap buildChartCache(CVSheet sheet, ChartDoc chartDoc, Rect r, NativeCanvas sheetCanvas) {
        Bitmap bitmap = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
        NativeCanvas canvas = null;
        if (sheetCanvas == null) {
            canvas = NativeCanvas.create$(new Canvas(bitmap));
        }
        else {
            canvas = sheetCanvas;
        }
        // The chart is laid out at the origin of the target, whatever r's position.
        drawChart(sheet, chartDoc, new Rect(0, 0, r.width(), r.height()), canvas);
        if (sheetCanvas == null) {
            canvas.dispose();
        }
        return bitmap;
    }

    /**
     * setupChart must run before paintChart, which draws into the given rectangle.
     */
    private static void drawChart(CVSheet sheet, ChartDoc chartDoc, Rect r, NativeCanvas canvas) {
        ChartViewPainter<NativeCanvas> cvp = ChartViewPainter.create$(chartDoc, sheet, sheet,
                AndroidChartViewPainter.create$(canvas));
        cvp.setupChart();
        cvp.paintChart(r.left, r.top, r.width(), r.height());
    }

    /**
     * Drops every cached drawing, the unlimited image cache and the book view's shape position
     * info, so the next paint rebuilds all of them.
     */
    public void clearCache() {
        chartCache.clear();
        shapeCache.clear();
        DrawingImageManager.clearUnlimitedCache();
        CalcViewerActivity activity = (CalcViewerActivity) context;
        activity.getBookView().clearShapeInfoCache();
    }

    /**
     * Unlike clearCache, this keeps chart bitmaps and shape position info.
     */
    public void clearShapeCache() {
        shapeCache.clear();
        DrawingImageManager.clearUnlimitedCache();
    }

    public void clearChartCache() {
        chartCache.clear();
    }

    public void removeShapeCache(IShape shape) {
        shapeCache.remove(shape);
    }

    public void removeChartCache(ChartDoc chartDoc) {
        chartCache.remove(chartDoc);
    }

    /**
     * Invalidates the entries a change event names. A shape change removes the shape's Picture,
     * its position info and, for a chart host control, the chart bitmap. A chart document change
     * removes only that chart's bitmap, and other events are ignored.
     */
    public void removeCache(CVEvent e) {
        if (e instanceof ShapeChangeEvent) {
            ShapeChangeEvent event = (ShapeChangeEvent) e;
            IShape shape = event.getNewValue();
            shapeCache.remove(shape);

            //if host-control-shape type, remove chart's cache also.
            if (shape instanceof CVHostControlShape && ((CVHostControlShape) shape).getHostObj() != null &&
                    ((CVHostControlShape) shape).getHostObj() instanceof ChartDoc) {
                chartCache.remove(((CVHostControlShape) shape).getHostObj());
            }
            CalcViewerActivity activity = (CalcViewerActivity) context;

            activity.getBookView().removeShapeInfo(shape);
        }
        else if (e instanceof ChartDocChangeEvent) {
            ChartDoc chartDoc = ((ChartDocChangeEvent) e).getNewValue();
            chartCache.remove(chartDoc);
        }
    }
}
