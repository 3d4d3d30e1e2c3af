/*
 * Static helpers for the calc viewer's drawing layer: exporting the first selected shape as a PNG
 * file, building flip and rotate matrices, flattening groups into leaf shapes, changing selection
 * in bulk and classifying shapes. The export path turns the shape's cell anchor into pixel bounds
 * through the active sheet layout. It then renders a chart document through a ChartView, or any
 * other shape through the ShapeDrawer2 that DrawableFactory returns, and writes the bitmap under
 * the cache or data directory. getRotatedBounds supplies the canvas size and offset when the
 * exported shape is rotated. No state is kept between calls.
 */
package com.tf.thinkdroid.calc.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.base.FeatureFlags;
import com.tf.base.TFLog;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.BoundsRect;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.Copyable;
import com.tf.cvcalc.doc.AutoFilterColumn;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.util.UnitConverter;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.drawing.view.DrawableFactory;
import com.tf.thinkdroid.calcchart.view.chart.ChartView;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.drawing.view.GroupDrawable;
import com.tf.thinkdroid.drawing.view.ShapeDrawer;
import com.tf.thinkdroid.drawing.view.ShapeDrawer2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Holds only static methods and no instance state.
 */
public final class ShapeUtils {

    /**
     * shape을 png 파일로 변환
     */
    public static File exportShapeAsPng(CalcViewerActivity activity, boolean chart) {
        // Returns null when no bitmap is produced (a zero-size anchor, or a host control without
        // chart data) or when writing fails; otherwise returns the written PNG file.
        File pngFile = null;
        Bitmap bitmap = null;

        com.tf.cvcalc.doc.ShapeBounds rect = null;

        // Only the first selected shape is exported; this needs at least one selected shape, and
        // the cast needs its bounds to be ShapeBounds.
        IShape chartShape = activity.getSelectedShapes().getShape(0);
        rect = (com.tf.cvcalc.doc.ShapeBounds) chartShape.getBounds();

        CVSheet dataSheet = activity.getDocument().getActiveSheet2();
        int width = 0;
        int height = 0;

        // 범위 설정
        Rect selectedRect = new Rect();
        BoundsRect cvRect = rect.anchor;
        {
            int startRow = cvRect.startRow;
            int startCol = cvRect.startCol;

            int endRow = cvRect.endRow;
            int endCol = cvRect.endCol;
            // The active sheet view's layout converts anchor rows and columns into pixel positions
            // and sizes.
            SheetLayout sheetLayout = activity.getBookView().getActiveSheetView().layout;

            int startX = sheetLayout.columnX(0, startCol);
            int startY = sheetLayout.rowY(0, startRow);

            int spanCol = sheetLayout.columnWidth(startCol, false);
            int spanRow = sheetLayout.rowHeight(startRow, false);
            // The start offsets are fractions of the anchor cell: columns in 1/1024 of the column
            // width, rows in 1/256 of the row height. For a 64-pixel column with startColOffset
            // 512, dx = 64*512>>10 = 32.
            int dx = spanCol * cvRect.startColOffset >> 10;
            int dy = spanRow * cvRect.startRowOffset >> 8;

            selectedRect.left = startX + dx;
            selectedRect.top = startY + dy;

            int endX = sheetLayout.columnX(0, endCol);
            int endY = sheetLayout.rowY(0, endRow);
            int spanEndCol = sheetLayout.columnWidth(endCol, false);
            int spanEndRow = sheetLayout.rowHeight(endRow, false);
            // The end offsets are scaled by the end cell's own width and height, not the start
            // cell's.
            int endDx = spanEndCol * cvRect.endColOffset >> 10;
            int endDy = spanEndRow * cvRect.endRowOffset >> 8;

            selectedRect.right = endX + endDx;
            selectedRect.bottom = endY + endDy;
        }

        if (selectedRect.right - selectedRect.left != 0 && selectedRect.bottom - selectedRect.top != 0) {
            // 시작과 끝 좌표가 같으면 크기가 0이라서 계산이 되지 않음.
            // width, height 구함.

            width = (selectedRect.right - selectedRect.left);
            height = (selectedRect.bottom - selectedRect.top);
            // The rectangle is moved to the origin, so drawing starts at (0,0) in the bitmap.
            selectedRect.right = width;
            selectedRect.bottom = height;
            selectedRect.left = 0;
            selectedRect.top = 0;

            // rendering
            if (chartShape instanceof CVHostControlShape) {
                // Only a ChartDocument data source is rendered; any other host control leaves
                // bitmap null, so the method returns null.
                Copyable model = ((CVHostControlShape) chartShape).getDataSource();
                // AutoFilter Chart는 이쪽으로 안들어옴.
                if (model != null && !(model instanceof AutoFilterColumn)) {
                    if (model instanceof ChartDocument) {
                        ChartDocument chartDoc = (ChartDocument) model;
                        Picture pic = new Picture();
                        ChartView view = new ChartView(chartDoc, dataSheet, dataSheet);
                        // prepare runs before any drawChart call.
                        view.prepare();
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        {
                            Canvas recorder = pic.beginRecording(width, height);
                            view.drawChart(recorder, 0, 0, width, height);
                            pic.endRecording();
                        }
                        // The chart is drawn straight into the bitmap at the anchor's full pixel
                        // size.
                        Canvas canvas = new Canvas(bitmap);
                        view.drawChart(canvas, 0, 0, width, height);
                    }
                }
            } else {
                // 글로우, 반사 효과를 포함한 영역 계산
                int w = width;
                int h = height;
                int x = 0;
                int y = 0;

                ReflectionFormat ref = chartShape.getReflectionFormat();
                GlowFormat gf = chartShape.getGlowFormat();
                if (gf != null && gf.getBooleanProperty(GlowFormat.ENABLED)) {
                    // The glow radius is stored in EMU and converted to points, then pixels. The
                    // area grows by the radius on every side, so x and y go negative and w and h
                    // grow by twice the radius.
                    float glowSize = UnitConverter
                            .pointsToPixels(UnitConverter.emuToPoints(gf.getLongProperty(GlowFormat.RADIUS)));
                    x = (int) -glowSize;
                    y = (int) -glowSize;
                    w += 2.0f * glowSize;
                    h += glowSize * 2.0f;
                }

                if (ref != null && ref.getBooleanProperty(ReflectionFormat.ENABLED)) {
                    // A reflection makes h twice the height plus the reflection distance: h = 100
                    // with a 10-pixel distance gives 210.
                    h += h
                            + (int) UnitConverter.pointsToPixels(UnitConverter.emuToPoints(ref
                                    .getLongProperty(ReflectionFormat.DISTANCE)));
                }
                // The width is capped at 720 pixels and the height is scaled to match, with the
                // multiply done before the divide: w = 1440, h = 300 gives h = 150, w = 720.
                if (w > 720) {
                    h = h * 720 / w;
                    w = 720;
                }

                //도형생성
                ShapeDrawer2 sv = DrawableFactory.create(chartShape);

                // Rect's constructor takes left, top, right and bottom, so w and h serve as the
                // right and bottom edges here.
                Rect bound = new Rect(x, y, w, h);
                double rotation = chartShape.getRotation();
                if (rotation != 0) {
                    // getRotatedBounds returns {minX, minY, maxX, maxY}. Negating the minimum
                    // gives the shift that moves the rotated shape into positive coordinates, and
                    // max plus the shift gives the bitmap size. At 90 degrees, a 100x50 rect gives
                    // x 25..75 and y -25..75, so dx = -25, dy = 25 and the bitmap is 50x100.
                    float[] rotatedBounds = getRotatedBounds(bound, rotation);
                    float dx = -rotatedBounds[0];
                    float dy = -rotatedBounds[1];
                    bitmap = Bitmap.createBitmap((int) (rotatedBounds[2] + dx), (int) (rotatedBounds[3] + dy),
                            Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(bitmap);

                    // Only ShapeDrawer and GroupDrawable are drawn with the offset; any other
                    // drawer only logs, so the blank bitmap is still written.
                    if (sv instanceof ShapeDrawer) {
                        ((ShapeDrawer) sv).drawScaled(canvas, bound, dx, dy, 1.0f);
                    } else if (sv instanceof GroupDrawable) {
                        ((GroupDrawable) sv).drawShape(canvas, bound, new RectF(bound), dx, dy, 1.0f);
                    } else {
                        TFLog.log(TFLog.Category.SHOW, "No Supporting rendering rotated shape(chart, table)");
                    }
                } else {
                    // Unrotated shapes get a w x h bitmap and are drawn directly into bound.
                    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                    Canvas canvas = new Canvas(bitmap);
                    sv.draw(canvas, bound);
                }
            }
        }

        OutputStream os = null;

        // When nothing was rendered, the method returns null before any file is created.
        if (bitmap == null) {
            return pngFile;
        }

        try {
            // The millisecond timestamp gives each export made in a different millisecond its own
            // file name.
            long time = System.currentTimeMillis();
            String fileName = "calc_share_png_" + time + ".png";
            String dirName = "image" + File.separator;

            // With the file provider enabled, the file goes in a provider_files folder under the
            // cache directory; otherwise it goes in an image folder under the data directory
            // resolved from the intent's data.
            if (FeatureFlags.useFileProvider()) {
                String providerDirData = activity.getCacheDir().getAbsolutePath();
                String providerDirPath = providerDirData + "/provider_files/";
                pngFile = new File(providerDirPath + fileName);
                // The directories and the empty file are created only when the file does not exist
                // yet.
                if (!pngFile.exists()) {
                    FileUtils.makeDirs(providerDirPath);
                    pngFile.createNewFile();
                }
            } else {
                String dataDir = FileUtils.getDataDir(activity, activity.getIntent().getData());
                String filePath = dataDir + dirName;
                pngFile = new File(filePath + fileName);
                if (!pngFile.exists()) {
                    FileUtils.makeDirs(filePath);
                    pngFile.createNewFile();
                }
            }

            os = new FileOutputStream(pngFile);
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (FileNotFoundException e) {
            // Each catch returns null; the finally block still runs afterwards, so the stream is
            // closed and the bitmap recycled on this path too.
            pngFile = null;
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            return pngFile;
        } catch (IOException e) {
            pngFile = null;
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            return pngFile;
        } catch (NullPointerException e) {
            pngFile = null;
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            return pngFile;
        } finally {
            // Runs on every path, including success, so the bitmap is always released; the caller
            // gets only the file on disk.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }

        // Reached only when the PNG was written without an exception.
        return pngFile;
    }

    /**
     * anchor 영역의 중심을 기준으로 좌우/상하 반전과 회전을 수행하는 Matrix를 만든다.
     * 반전도 회전도 없으면 null을 돌려준다.
     */
    public static Matrix createFlipRotateMatrix(Matrix src, float anchorX, float anchorY, float anchorWidth,
            float anchorHeight, double angle, boolean rightToLeft, boolean upSideDown) {
        // The half sizes place the anchor centre relative to its top-left corner.
        final float hw = anchorWidth * 0.5f;
        final float hh = anchorHeight * 0.5f;
        if (rightToLeft || upSideDown || angle != 0) {
            float sx = rightToLeft ? -1f : +1f;
            float sy = upSideDown ? -1f : +1f;

            float ag = (float) angle;
            // When exactly one axis is mirrored, the angle's sign is flipped; with both axes or
            // neither flipped, it stays as given.
            if (rightToLeft ^ upSideDown) ag = -ag;

            // A given src is reused, and setTranslate resets it, so its earlier contents are
            // discarded.
            final Matrix result = src != null ? src : new Matrix();
            // These steps move the anchor centre to the origin, mirror, rotate and move back, so
            // flipping and rotation happen about the centre. For anchor (10,20) of size 100x50,
            // the centre (60,45) maps to itself.
            result.setTranslate(-anchorX, -anchorY);
            result.postTranslate(-hw, -hh);
            result.postScale(sx, sy);
            result.postRotate(ag);
            result.postTranslate(hw, hh);
            result.postTranslate(anchorX, anchorY);
            return result;
        }
        return null;
    }

    /**
     * 그룹을 풀어서 모든 Leaf를 나열하는 함수
     */
    public static void collectLeafShapes(IShape src, ArrayList<IShape> dst) {
        // Depth-first recursion flattens nested groups and keeps child order; dst is appended to,
        // never cleared.
        if (src instanceof GroupShape) {
            ShapeRange shapes = ((GroupShape) src).getChildShapes();
            for (int i = 0; i < shapes.getCount(); ++i) {
                collectLeafShapes(shapes.get(i), dst);
            }
        } else {
            dst.add(src);
        }
    }

    /**
     * ShapeCollection에 속한 모든 Shape을 선택/해제할 때 사용한다
     */
    public static void setAllShapesSelected(ShapeCollection shapes, boolean select) {
        // A null collection is ignored.
        if (shapes != null) {
            int count = shapes.getShapeCount();
            // setSelected is called only on shapes whose state actually changes.
            if (select) {
                for (int i = 0; i < count; i++) {
                    IShape shape = shapes.getShapeAt(i);
                    if (!shape.isSelected()) {
                        shape.setSelected(true);
                    }
                }
            } else {
                // When deselecting, all shapes are gathered before any is changed, so reading the
                // collection by index does not interleave with setSelected calls.
                ArrayList<IShape> selectedShapes = new ArrayList<IShape>(shapes.getShapeCount());
                for (int i = 0; i < count; i++) {
                    selectedShapes.add(shapes.getShapeAt(i));
                }
                for (IShape selectedShape : selectedShapes) {
                    if (selectedShape.isSelected()) {
                        selectedShape.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * 해당 Shape이 Simple Shape인지 널어주는 함수
     */
    public static boolean isSimpleShape(IShape shape) {

        // Host controls, groups, line or connector autoshapes and text boxes (type 202) count as
        // not simple; every other shape counts as simple.
        boolean isCalcChart = shape instanceof CVHostControlShape;
        boolean isChart = shape instanceof GroupShape;
        boolean isConnectionShape = shape instanceof CVAutoShape && ShapeUtil.isLineOrConnectorType(shape.getShapeType());
        boolean isTextBoxShape = shape instanceof CVAutoShape && shape.getShapeType() == 202 /* text box */;

        // The result is the negation of the combined check.
        boolean isSimpleShape = isCalcChart || isChart || isConnectionShape || isTextBoxShape;
        if (isSimpleShape == false)
            isSimpleShape = true;
        else
            isSimpleShape = false;

        return isSimpleShape;
    }

    /**
     * 새로운 bound가 주어졌을 때, 원본 android.graphics.Rect에 대한 회전된 bound를 구하는 함수
     * */
    private static float[] getRotatedBounds(Rect bound, double degrees) {
        // The corners are x,y pairs of a rect at the origin with bound's width and height; bound's
        // position is not used.
        float[] rectVertices = { 0, 0, bound.width(), 0, bound.width(), bound.height(), 0, bound.height() };
        float[] rotatedVertices = new float[rectVertices.length];
        Matrix m = new Matrix();
        // The rotation turns about the rect's centre, so the rotated corners can have negative
        // coordinates.
        m.postRotate((float) degrees, bound.width() * 0.5f, bound.height() * 0.5f);
        m.mapPoints(rotatedVertices, rectVertices);
        float minX = Float.MAX_VALUE;
        float maxX = Float.MIN_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = Float.MIN_VALUE;
        for (int i = 0; i < rotatedVertices.length; i += 2) {
            if (rotatedVertices[i] < minX)
                minX = rotatedVertices[i];
            if (maxX < rotatedVertices[i])
                maxX = rotatedVertices[i];
            if (rotatedVertices[i + 1] < minY)
                minY = rotatedVertices[i + 1];
            if (maxY < rotatedVertices[i + 1])
                maxY = rotatedVertices[i + 1];
        }
        // The result is ordered {minX, minY, maxX, maxY}, and exportShapeAsPng relies on that
        // order.
        float[] rotatedBounds = new float[] { minX, minY, maxX, maxY };

        return rotatedBounds;
    }
}
