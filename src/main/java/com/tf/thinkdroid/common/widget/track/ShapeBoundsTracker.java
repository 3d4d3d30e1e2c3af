package com.tf.thinkdroid.common.widget.track;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.view.MotionEvent;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 그림 도형을 추적하는 클래스입니다. 터치를 이용한 이동/크기조절/회전 기능을 제공합니다.
 *
 * @param <T> 타겟으로 사용될 추적 대상의 Class 형식을 입력합니다.
 */
public class ShapeBoundsTracker<T> extends GesturedTracker<T> {

    /**
     * 도형의 이동/회전/확대/축소를 담당하는 Adapter 인터페이스입니다.
     */
    public static interface Adapter<T> {
        /**
         * 도형의 위치/크기를 변경할 때, 선택된 도형과 새로운 Bound를 전달하는 메소드입니다.
         *
         * @param target 선택된 도형
         * @param oldBounds 도형의 기존 Bounds 값
         * @param newBounds 도형의 새로운 Bounds 값
         */
        public void onBoundsChanged(T target, RectF oldBounds, RectF newBounds);

        /**
         * 도형을 회전할 때, 선택된 도형과 Angle을 전달하는 메소드입니다.
         *
         * @param target 선택된 도형
         * @param oldAngle 도형의 기존 회전 각도
         * @param newAngle 도형의 새로운 회전 각도
         */
        public void onRotationChanged(T target, float oldAngle, float newAngle);

        /**
         * 현재 X,Y 좌표값에 해당하는 도형정보를 리턴하는 메소드입니다.
         *
         * @param x 현재 X 좌표값
         * @param y 현재 Y 좌표값
         * @return 현재 X,Y 좌표값에 해당하는 도형값
         */
        public T findShapeAt(float x, float y);

        /**
         * 선택된 도형의 Bound정보를 리턴하는 메소드입니다.
         *
         * @param target 선택된 도형
         * @return 선택된 도형의 Bound 값
         */
        public RectF getShapeBounds(T target);

        /**
         * 선택된 객체의 회전각을 리턴하는 메소드입니다.
         *
         * @param target 선택된 도형
         * @return 선택된 도형의 회전 각도
         */
        public float getShapeRotation(T target);

        /**
         * 선택된 객체의 회전이 가능한 객체인지 여부를 리턴하는 메소드입니다.
         *
         * @param target 선택된 도형
         * @return 선택된 도형의 회전 가능 여부
         */
        public boolean isRotatationChangeable(T target);
    }

    protected static final int MODE_MOVE = 1;

    protected static final int MODE_NONE = 0;

    protected static final int MODE_RESIZE_NE = 3;

    protected static final int MODE_RESIZE_NW = 2;

    protected static final int MODE_RESIZE_SE = 5;

    protected static final int MODE_RESIZE_SW = 4;

    protected static final int MODE_ROTATE = 6;

    protected static final int MODE_TEXTEDIT = 7;

    /** 고정 핸들 그리는 색상 */
    private final int HANDLER_LINE_COLOR = 0xff004d7f;

    /** 고정 핸들 내부 색상 */
    private final int[] HANDLER_COLORS = { 0xff68e7fd, 0xff0692d6 };

    /** 회전 핸들 내부 색상 */
    private final int[] ROTATION_HANDLER_COLORS = { 0xffb2d318, 0xff50a703 };

    /** 회전 핸들 테두리 색상 */
    private final int ROTATION_HANDLER_BORDER_COLOR = 0xff235700;

    private final BlurMaskFilter blurmask;

    /** tracker를 통해 대항 도형를 조작하는 adapter */
    protected final Adapter<T> adapter;

    /** 핸들 반지름에 대한 크기 */
    protected final int handleRadius;

    /** 회전 핸들과의 길이 */
    protected final int handleLength;

    private final RectF bounds = new RectF();

    private boolean rotationChangeable;

    private final Paint trackerPaint;

    /** 회전 각도 */
    private float rotation;

    /** 현재 선택된 도형의 모드 값 */
    protected int mode;

    /** 마우스 클릭시 위치한 도형의 Bounds 값 */
    protected final RectF downBounds = new RectF();

    /**
     * Multi-selection: while set, a tapped shape is added to the shapes already selected (the target is the last one
     * tapped); a tap beside every shape ends it.
     */
    public boolean multiSelectMode = false;

    /** 도형의 회전이 시작될 때 기존 도형의 회전값을 저장하기 위한 변수 */
    protected float downRotation;

    /**
     * {@linkplain ShapeBoundsTracker} 생성자입니다.<br>
     * Handle은 기본적으로 radius는 7.5로 지정됩니다.
     *
     * @param context context
     * @param adapter tracker가 대상 도형을 조작하기 위한 Adapter
     */
    public ShapeBoundsTracker(Context context, Adapter<T> adapter) {
        // The default handle radius is 7.5 dp rounded to whole pixels; at density 2.0 that gives
        // round(15.0) = 15 px.
        this(context, adapter,
                (int) Math.round(15 / 2.0d * context.getResources().getDisplayMetrics().density));
    }

    /**
     * {@linkplain ShapeBoundsTracker} 생성자입니다.
     *
     * @param context context
     * @param adapter tracker가 대상 도형을 조작하기 위한 Adapter
     * @param handleRadius handle의 반지름을 지정합니다.
     */
    public ShapeBoundsTracker(Context context, Adapter<T> adapter, int handleRadius) {
        super(context);

        final float density = context.getResources().getDisplayMetrics().density;
        // An OUTER blur draws only outside the shape, so it acts as a 1.5 dp shadow ring around
        // each handle.
        final BlurMaskFilter blurmask = new BlurMaskFilter(density * 1.5f, Blur.OUTER);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Style.STROKE);
        paint.setColor(HANDLER_LINE_COLOR);
        paint.setStrokeWidth(1 * density);
        paint.setStrokeCap(Cap.BUTT);

        this.adapter = adapter;

        this.handleRadius = handleRadius;
        // The rotation handle sits one handle diameter above the top edge: radius 15 gives a 30 px
        // stem.
        this.handleLength = handleRadius * 2;

        this.trackerPaint = paint;
        this.rotation = 0;
        this.blurmask = blurmask;
    }

    public void draw(Canvas canvas) {
        final T target = getTarget();

        if (target != null) {
            final RectF trackerBounds = getTrackerBounds();

            float x1 = trackerBounds.left;
            float y1 = trackerBounds.top;
            float x2 = trackerBounds.right;
            float y2 = trackerBounds.bottom;

            final float handleRadius = this.handleRadius;
            final float handleLine = this.handleLength;
            final float handleSize = handleRadius * 2;

            // 도형의 크기가 핸들보다 작을 경우, 핸들이 밖으로 나가도록 보정합니다.
            {
                // If the shape is narrower than one handle, the edges are pushed out by half the
                // shortfall on each side: width 10 with handle size 30 gives temp = -10, so x1
                // moves left by 10 and x2 right by 10, making width 30.
                float temp;

                temp = (x2 - x1) - handleSize;
                if (temp < 0) {
                    x1 += (temp *= 0.5f);
                    x2 -= temp;
                }

                temp = (y2 - y1) - handleSize;
                if (temp < 0) {
                    y1 += (temp *= 0.5f);
                    y2 -= temp;
                }
            }

            final float width = x2 - x1;
            final float height = y2 - y1;

            final float centerX = x1 + width * 0.5f;
            final float centerY = y1 + height * 0.5f;

            canvas.save();
            // Everything below is drawn in the shape's rotated frame around the adjusted centre.
            canvas.rotate(rotation, centerX, centerY);

            // 변경될 수 있는 paint를 명시적으로 기본상태로 설정합니다.
            final Paint paint = this.trackerPaint;
            // Style and colour are reset because the previous draw left the paint as a black
            // STROKE or rotation-border colour.
            paint.setStyle(Style.STROKE);
            paint.setColor(HANDLER_LINE_COLOR);

            // The outline is skipped when both sides have been clamped to the handle size, since
            // it would lie inside the handles.
            if (width > handleSize || height > handleSize) {
                canvas.drawRect(x1, y1, x2, y2, paint);
            }

            // 핸들 색상 설정
            paint.setStyle(Style.FILL);

            // 좌상단
            paint.setShader(new LinearGradient(x1, y1 - handleRadius, x1, y1 + handleRadius, HANDLER_COLORS, null, TileMode.CLAMP));
            canvas.drawRect(x1 - handleRadius, y1 - handleRadius, x1 + handleRadius, y1 + handleRadius, paint);

            // 우상단
            paint.setShader(new LinearGradient(x2, y1 - handleRadius, x2, y1 + handleRadius, HANDLER_COLORS, null, TileMode.CLAMP));
            canvas.drawRect(x2 - handleRadius, y1 - handleRadius, x2 + handleRadius, y1 + handleRadius, paint);

            // 좌하단
            paint.setShader(new LinearGradient(x1, y2 - handleRadius, x1, y2 + handleRadius, HANDLER_COLORS, null, TileMode.CLAMP));
            canvas.drawRect(x1 - handleRadius, y2 - handleRadius, x1 + handleRadius, y2 + handleRadius, paint);

            // 우하단
            paint.setShader(new LinearGradient(x2, y2 - handleRadius, x2, y2 + handleRadius, HANDLER_COLORS, null, TileMode.CLAMP));
            canvas.drawRect(x2 - handleRadius, y2 - handleRadius, x2 + handleRadius, y2 + handleRadius, paint);

            // 핸들 모서리쪽으로 그림자를 표현합니다.
            paint.setShader(null);
            // The shadow pass redraws the same squares with the blur mask; the mask is cleared
            // afterwards so the borders stay sharp.
            paint.setMaskFilter(blurmask);
            paint.setColor(Color.BLACK);

            // 좌상단
            canvas.drawRect(x1 - handleRadius, y1 - handleRadius, x1 + handleRadius, y1 + handleRadius, paint);

            // 우상단
            canvas.drawRect(x2 - handleRadius, y1 - handleRadius, x2 + handleRadius, y1 + handleRadius, paint);

            // 좌하단
            canvas.drawRect(x1 - handleRadius, y2 - handleRadius, x1 + handleRadius, y2 + handleRadius, paint);

            // 우하단
            canvas.drawRect(x2 - handleRadius, y2 - handleRadius, x2 + handleRadius, y2 + handleRadius, paint);

            // 그림자 Mask 제거
            paint.setMaskFilter(null);

            // HANDLE BORDER 설정
            paint.setStyle(Style.STROKE);
            paint.setColor(HANDLER_LINE_COLOR);

            // 좌상단
            canvas.drawRect(x1 - handleRadius, y1 - handleRadius, x1 + handleRadius, y1 + handleRadius, paint);

            // 우상단
            canvas.drawRect(x2 - handleRadius, y1 - handleRadius, x2 + handleRadius, y1 + handleRadius, paint);

            // 좌하단
            canvas.drawRect(x1 - handleRadius, y2 - handleRadius, x1 + handleRadius, y2 + handleRadius, paint);

            // 우하단
            canvas.drawRect(x2 - handleRadius, y2 - handleRadius, x2 + handleRadius, y2 + handleRadius, paint);

            // rotation 핸들러를 그립니다.
            if (isTrackerRotationChangeable()) {
                // 핸들러 그릴 선 그리기
                paint.setStyle(Style.STROKE);
                canvas.drawLine(centerX, y1, centerX, y1 - handleLine, paint);

                // 회전 핸들 색상 설정
                paint.setStyle(Style.FILL);
                paint.setShader(new LinearGradient(centerX, y1 - handleLine - handleRadius, centerX, y1 - handleLine + handleRadius, ROTATION_HANDLER_COLORS, null, TileMode.CLAMP));

                // 회전 핸들 그리기
                canvas.drawCircle(centerX, y1 - handleLine, handleRadius, paint);
                paint.setShader(null);

                // 회전 핸들 그림자
                paint.setMaskFilter(blurmask);
                paint.setColor(Color.BLACK);
                canvas.drawCircle(centerX, y1 - handleLine, handleRadius, paint);
                paint.setMaskFilter(null);

                // 회전 핸들 테두리 그리기
                paint.setStyle(Style.STROKE);
                paint.setColor(ROTATION_HANDLER_BORDER_COLOR);
                canvas.drawCircle(centerX, y1 - handleLine, handleRadius, paint);
            }

            canvas.restore();
        }
    }

    /**
     * tracker가 대상 도형을 조작하기 위한 Adapter를 반환합니다.
     *
     * @return tracker가 대상 도형을 조작하기 위한 Adapter
     */
    protected Adapter<T> getAdapter() {
        return adapter;
    }

    public Object getExtraData() {
        return null;
    }

    /**
     * Returns 0, which is not one of the PixelFormat opacity constants.
     */
    public int getOpacity() {
        return 0;
    }

    /**
     * handle의 길이를 반환합니다.
     *
     * @return handle의 길이
     * @see ShapeBoundsTracker#ShapeBoundsTracker(Context, Adapter, int)
     */
    protected int getHandleLength() {
        return handleLength;
    }

    /**
     * handle의 반지름을 반환합니다.
     *
     * @return handle의 반지름
     * @see ShapeBoundsTracker#ShapeBoundsTracker(Context, Adapter, int)
     */
    protected int getHandleRadius() {
        return handleRadius;
    }

    /**
     * 현재 도형의 핸들 모드를 확인합니다.
     *
     * @return 도형의 핸들 모드
     * @see ShapeBoundsTracker#MODE_MOVE
     */
    protected int getMode() {
        return mode;
    }

    /**
     * 현재 X,Y좌표가 위치하고 있는 핸들의 위치를 반환합니다.
     *
     * @param event 터치 이벤트
     * @return 선택한 핸들의 위치
     * @see MotionEvent
     */
    protected int getTargetMode(MotionEvent event) {
        final T target = getTarget();

        if (target != null) {
            final RectF trackerBounds = getTrackerBounds();

            float x1 = trackerBounds.left;
            float y1 = trackerBounds.top;
            float x2 = trackerBounds.right;
            float y2 = trackerBounds.bottom;

            final float handleRadius = this.handleRadius;
            final float handleLine = this.handleLength;
            final float handleSize = handleRadius * 2;

            // 도형의 크기가 핸들보다 작을 경우, 핸들이 밖으로 나가도록 보정합니다.
            {
                // Hit testing widens small shapes to two handle sizes, more than draw does, so
                // corner hit areas of a tiny shape do not overlap into one point.
                float temp = (x2 - x1) - handleSize * 2;
                if (temp < 0) {
                    temp *= 0.5f;
                    x1 += temp;
                    x2 -= temp;
                }

                temp = (y2 - y1) - handleSize * 2;
                if (temp < 0) {
                    temp *= 0.5f;
                    y1 += temp;
                    y2 -= temp;
                }
            }

            final float centerX = x1 + (x2 - x1) * 0.5f;
            final float centerY = y1 + (y2 - y1) * 0.5f;

            float targetX = event.getX();
            float targetY = event.getY();

            // 회전된 값에 대한 좌표계 보정
            final float rotation = getTrackerRotation();
            // The touch point is rotated back by -rotation around the centre so corner and move
            // tests can use the unrotated rectangle.
            if (rotation != 0f) {
                float[] pt = new float[] { targetX, targetY };
                Matrix m = new Matrix();
                m.setRotate(-rotation, centerX, centerY);
                m.mapPoints(pt);
                targetX = pt[0];
                targetY = pt[1];
            }

            int mode = ShapeBoundsTracker.MODE_NONE;

            // Corner handles win over move: bottom corners are tested before top ones, so on a
            // shape shorter than handleSize the bottom corners take priority.
            if (Math.abs(targetY - y2) < handleSize) {
                if (Math.abs(targetX - x2) < handleSize) {
                    mode = ShapeBoundsTracker.MODE_RESIZE_SE;
                } else if (Math.abs(targetX - x1) < handleSize) {
                    mode = ShapeBoundsTracker.MODE_RESIZE_SW;
                }
            } else if (Math.abs(targetY - y1) < handleSize) {
                if (Math.abs(targetX - x2) < handleSize) {
                    mode = ShapeBoundsTracker.MODE_RESIZE_NE;
                } else if (Math.abs(targetX - x1) < handleSize) {
                    mode = ShapeBoundsTracker.MODE_RESIZE_NW;
                }
            }

            // Move needs a strictly inside point; touches on the edge outside a corner zone give
            // MODE_NONE.
            if (mode == ShapeBoundsTracker.MODE_NONE && (targetX > x1 && targetX < x2) && (targetY > y1 && targetY < y2)) {
                mode = ShapeBoundsTracker.MODE_MOVE;
            }

            // The rotate handle is tested last, and only when no other mode matched and rotation
            // is enabled.
            if (mode == ShapeBoundsTracker.MODE_NONE && isTrackerRotationChangeable() && Math.abs(targetX - centerX) < handleSize && Math.abs(targetY - (y1 - handleLine)) < handleSize) {
                mode = ShapeBoundsTracker.MODE_ROTATE;
            }

            return mode;
        } else {
            return ShapeBoundsTracker.MODE_NONE;
        }
    }

    /**
     * 현재 핸들들의 크기를 반환합니다.
     *
     * @return 현재 핸들의 크기
     */
    protected RectF getTrackerBounds() {
        return bounds;
    }

    protected float getTrackerRotation() {
        return rotation;
    }

    protected boolean isTrackerRotationChangeable() {
        return rotationChangeable;
    }

    public boolean onDown(MotionEvent e) {
        int targetMode = getTargetMode(e);

        // A touch outside every handle re-selects whatever shape lies under the finger; the mode
        // stays NONE and the down is not consumed.
        if (targetMode == ShapeBoundsTracker.MODE_NONE) {
            setTarget(e.getX(), e.getY());
        }

        setMode(targetMode, e);
        // Returning true here is what lets the detector go on to deliver scroll events and lets
        // onTouch block parent interception.
        return targetMode != ShapeBoundsTracker.MODE_NONE;
    }

    @Override
    protected void onLayout() {
        super.onLayout();

        updateTracker(getTarget());
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        int mode = this.mode;
        boolean consume = false;

        if (mode != ShapeBoundsTracker.MODE_NONE && getTarget() != null) {
            // Resizing never lets a side shrink below one handle diameter.
            final float minSize = handleRadius * 2;

            if (mode == ShapeBoundsTracker.MODE_ROTATE) {

                // 도형 회전에 대한 terminal 좌표
                final float x = e2.getX();
                final float y = e2.getY();

                // 도형의 회전축
                final float cx = downBounds.centerX();
                final float cy = downBounds.centerY();

                // 회전될 좌표 구하기
                float rotation = (float) (Math.atan2(y - cy, x - cx) * 180.0 / Math.PI);

                // atan2 measures from the positive x axis; adding 90 makes a finger straight above
                // the centre read 0, and adding 360 before the modulo keeps the result in 0..360.
                // Finger straight up: atan2 gives -90, (-90 + 450) % 360 = 0.
                rotation = (rotation + 450.0f) % 360.0f;
                setTrackerRotation(rotation);

                consume = true;

            } else {

                // Offsets come from the first and current events, not the per-step distances, and
                // are applied to downBounds, so errors do not accumulate over many scroll events.
                final float dx = e2.getX() - e1.getX();
                final float dy = e2.getY() - e1.getY();

                float ox1 = downBounds.left; // original x1
                float oy1 = downBounds.top; // original y1
                float ox2 = downBounds.right; // original x2
                float oy2 = downBounds.bottom; // original y2

                float nx1 = ox1; // new x1
                float ny1 = oy1; // new y1
                float nx2 = ox2; // new x2
                float ny2 = oy2; // new y2

                // X,Y만큼 Scroll을 이동합니다.
                if (mode == ShapeBoundsTracker.MODE_MOVE) {
                    nx1 += dx;
                    ny1 += dy;
                    nx2 += dx;
                    ny2 += dy;
                } else {
                    // 회전된 값에 대한 좌표계 보정
                    if (rotation != 0) {
                        try {
                            final float cx = downBounds.centerX();
                            final float cy = downBounds.centerY();

                            // 2-1. 도형을 회전했을 때, 각 좌표의 위치값을 구함
                            AffineTransform rotateInstance = AffineTransform.getRotateInstance(Math.toRadians(rotation), cx, cy);
                            AffineTransform inverse = rotateInstance.createInverse();

                            Point2D.Float ptOldPoint1 = new Point2D.Float(e1.getX(), e1.getY());
                            Point2D.Float ptOldPoint2 = new Point2D.Float(e2.getX(), e2.getY());

                            inverse.transform(ptOldPoint1, ptOldPoint1);
                            inverse.transform(ptOldPoint2, ptOldPoint2);

                            float mDx = (float) ptOldPoint2.getX() - (float) ptOldPoint1.getX();
                            float mDy = (float) ptOldPoint2.getY() - (float) ptOldPoint1.getY();

                            switch (mode) {
                            case MODE_RESIZE_NW:
                                // The min and max clamps keep the dragged corner at least minSize
                                // from the opposite corner.
                                nx1 = Math.min(nx1 + mDx, nx2 - minSize);
                                ny1 = Math.min(ny1 + mDy, ny2 - minSize);
                                break;
                            case MODE_RESIZE_NE:
                                nx2 = Math.max(nx2 + mDx, nx1 + minSize);
                                ny1 = Math.min(ny1 + mDy, ny2 - minSize);
                                break;
                            case MODE_RESIZE_SW:
                                nx1 = Math.min(nx1 + mDx, nx2 - minSize);
                                ny2 = Math.max(ny2 + mDy, ny1 + minSize);
                                break;
                            case MODE_RESIZE_SE:
                                nx2 = Math.max(nx2 + mDx, nx1 + minSize);
                                ny2 = Math.max(ny2 + mDy, ny1 + minSize);
                                break;
                            }

                            // 2-2. Rect2D 객체로 만들어준후 회전시켜준다.
                            Rectangle2D ptOldbounds = new Rectangle2D.Float(nx1, ny1, nx2 - nx1, ny2 - ny1);
                            AffineTransform rotInstance = AffineTransform.getRotateInstance(Math.toRadians(rotation), cx, cy);
                            GeneralPath ptNewPath = new GeneralPath(ptOldbounds);
                            ptNewPath.transform(rotInstance);
                            Rectangle2D boundsTemp = ptNewPath.getBounds2D();

                            // 2-3. 회전한 Rect2D를 다시 회전시켜서 원래위치로 보정작업을 한다.
                            AffineTransform rotInstanceAdj = AffineTransform.getRotateInstance(Math.toRadians(rotation), boundsTemp.getCenterX(), boundsTemp.getCenterY());
                            AffineTransform adjInverse = rotInstanceAdj.createInverse();
                            ptNewPath.transform(adjInverse);

                            Rectangle2D ptFinalPath = ptNewPath.getBounds2D();
                            nx1 = (float) ptFinalPath.getX();
                            ny1 = (float) ptFinalPath.getY();

                            // Width and height are taken from the resized rectangle, not from the
                            // path bounds, so float error in the transforms does not change the
                            // size.
                            nx2 = (float) (nx1 + ptOldbounds.getWidth());
                            ny2 = (float) (ny1 + ptOldbounds.getHeight());

                        } catch (NoninvertibleTransformException e) {
                            // If the transform cannot be inverted the exception is only logged,
                            // and the unchanged down bounds are applied below.
                            e.printStackTrace();
                        }
                    } else {
                        switch (mode) {
                        case MODE_RESIZE_NW:
                            nx1 = Math.min(nx1 + dx, nx2 - minSize);
                            ny1 = Math.min(ny1 + dy, ny2 - minSize);
                            break;
                        case MODE_RESIZE_NE:
                            ny1 = Math.min(ny1 + dy, ny2 - minSize);
                            nx2 = Math.max(nx2 + dx, nx1 + minSize);
                            break;
                        case MODE_RESIZE_SW:
                            nx1 = Math.min(nx1 + dx, nx2 - minSize);
                            ny2 = Math.max(ny2 + dy, ny1 + minSize);
                            break;
                        case MODE_RESIZE_SE:
                            nx2 = Math.max(nx2 + dx, nx1 + minSize);
                            ny2 = Math.max(ny2 + dy, ny1 + minSize);
                            break;
                        }
                    }
                }
                setTrackerBounds(nx1, ny1, nx2, ny2);
                consume = true;
            }
        }

        return consume;
    }

    @Override
    protected void onTargetChanged(T oldTarget, T newTarget) {
        super.onTargetChanged(oldTarget, newTarget);

        updateTracker(newTarget);
    }

    @Override
    public boolean onUp(MotionEvent e) {
        // 마우스를 UP했을 때, 이동/회전 이 완료되었음을 전달합니다.
        if (mode == ShapeBoundsTracker.MODE_ROTATE) {
            // 회전 finish
            final T target = getTarget();

            final float oldRotation = downRotation;
            final float newRotation = getTrackerRotation();

            // The adapter hears of a rotation only if the angle changed; the tracker is then
            // re-read from the shape so it reflects whatever the adapter applied.
            if (newRotation != oldRotation) {
                adapter.onRotationChanged(target, oldRotation, newRotation);
                updateTracker(target);
            }

            setMode(ShapeBoundsTracker.MODE_NONE, e);

            return true;

        } else if (mode != ShapeBoundsTracker.MODE_NONE) {
            // 이동/크기 수정 Finish
            final T target = getTarget();

            // downBounds is still the touch-down snapshot here because setMode, which clears it,
            // runs after the callback.
            final RectF oldBounds = downBounds;
            final RectF newBounds = getTrackerBounds();

            if (newBounds.left != oldBounds.left || newBounds.top != oldBounds.top || newBounds.right != oldBounds.right || newBounds.bottom != oldBounds.bottom) {
                adapter.onBoundsChanged(target, oldBounds, newBounds);
                updateTracker(target);
            }

            setMode(ShapeBoundsTracker.MODE_NONE, e);

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
    }

    /**
     * tracker의 핸들 모드를 설정합니다.
     *
     * @param mode 도형의 핸들 모드
     * @param event 발생된 MotionEvent
     * @see ShapeBoundsTracker#MODE_MOVE
     */
    protected void setMode(int mode, MotionEvent event) {
        // Snapshots are taken only on a real mode change, so repeated setMode calls with the same
        // mode keep the original down state.
        if (mode != this.mode) {
            if (mode == ShapeBoundsTracker.MODE_NONE) {
                downBounds.setEmpty();
                downRotation = 0f;
            } else {
                downBounds.set(getTrackerBounds());
                downRotation = getTrackerRotation();
            }

            this.mode = mode;
        }
    }

    /**
     * 입력한 좌표의 도형을 찾아서 타겟으로 설정합니다.
     *
     * @param x 현재 X좌표
     * @param y 현재 Y좌표
     * @see ShapeBoundsTracker.Adapter#findShapeAt(float, float)
     */
    public void setTarget(float x, float y) {
        T target = adapter.findShapeAt(x, y);

        // The second lookup repeats the first call with the same arguments; a null result still
        // reaches setTarget and clears the target.
        if (target == null) {
            target = adapter.findShapeAt(x, y);
        }
        if (target == null) {
            multiSelectMode = false;
        }

        setTarget(target);
    }

    /**
     * 입력된 크기데로 Tracker의 핸들 위치 값을 설정합니다.
     *
     * @param x1 핸들 좌측상단의 X좌표값
     * @param y1 핸들 좌측상단의 Y좌표값
     * @param x2 핸들 우측하단의 X좌표 값
     * @param y2 핸들 우측하단의 Y좌표 값
     */
    protected void setTrackerBounds(float x1, float y1, float x2, float y2) {
        // Inverted input collapses to a zero-width or zero-height rectangle at x1 or y1 instead of
        // being swapped.
        if (x1 > x2) {
            x2 = x1;
        }

        if (y1 > y2) {
            y2 = y1;
        }

        bounds.set(x1, y1, x2, y2);
        invalidateSelf();
    }

    /**
     * 입력된 사각형 크기대로 Tracker의 핸들 위치 값을 설정합니다.
     *
     * @param tBounds 핸들의 RectF Bounds 값
     * @see RectF
     */
    protected void setTrackerBounds(RectF tBounds) {
        if (tBounds == null) {
            // A null rectangle maps to an empty rectangle at the origin.
            setTrackerBounds(0, 0, 0, 0);
        } else {
            setTrackerBounds(tBounds.left, tBounds.top, tBounds.right, tBounds.bottom);
        }
    }

    /**
     * Tracker의 회전값을 설정합니다.
     *
     * @param value 회전 각도
     */
    protected void setTrackerRotation(float value) {
        this.rotation = value;
        invalidateSelf();
    }

    /**
     * Tracker의 회전 여부를 설정합니다.
     *
     * @param changeable 회전 여부
     */
    protected void setTrackerRotationChangeable(boolean changeable) {
        this.rotationChangeable = changeable;
        invalidateSelf();
    }

    /**
     * 입력된 도형의 값에 대해 tracker의 정보를 갱신합니다.
     *
     * @param target 선택된 도형
     */
    public void updateTracker(T target) {
        RectF bounds;
        float rotation;
        boolean changeable;

        // With no target the tracker is reset to empty bounds, no rotation and rotation disabled.
        if (target != null) {
            bounds = adapter.getShapeBounds(target);
            rotation = adapter.getShapeRotation(target);
            changeable = adapter.isRotatationChangeable(target);
        } else {
            bounds = null;
            rotation = 0;
            changeable = false;
        }

        setTrackerBounds(bounds);
        setTrackerRotation(rotation);
        setTrackerRotationChangeable(changeable);
    }

}
