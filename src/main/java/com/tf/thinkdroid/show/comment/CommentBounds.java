package com.tf.thinkdroid.show.comment;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.show.doc.ShowComment;
import com.tf.thinkdroid.show.ShowUtils;

import java.awt.Point;

/**
 * 댓글의 사각형(bound)을 표현한다.
 */
public final class CommentBounds {

    private static Paint paint;

    /**
     * 댓글을 위한 사각형을 계산합니다.
     *
     * @param comment 사각형을 계산하려는 ShowComment 객체
     * @param rect 계산 결과를 재사용하기 위해서 저장할 Java 사각형, 없는 경우 {@code null}이 될 수 있으며, 존재한다면 도형의 모양이 여기서 수정됩니다.
     * @param zoom 현재 줌 레벨
     * @return 계산 결과
     */
    public static RectF computeBounds(ShowComment comment, RectF rect, float zoom) {
        // A comment without an anchor is placed at (0, 0).
        Point pt = new Point(comment.x, comment.y);

        String text = comment.getButtonText();
        Paint paint = getPaint();

        // compute text width
        Rect tmpBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), tmpBounds);
        float textWidth = paint.measureText(text);

        float padding = CommentDimensions.getHandleSize();

        // Appends text width to the initial x position.
        float left = ShowUtils.scaleDimension((float) ((double) pt.x * zoom));
        float top = ShowUtils.scaleDimension((float) ((double) pt.y * zoom));
        float right = left + textWidth + (padding * 2f);
        float bottom = top + tmpBounds.height() + (padding * 2f);

        // A null rect gets a new RectF; otherwise the given one is overwritten and returned.
        if (rect == null) {
            rect = new RectF();
        }
        rect.set(left, top, right, bottom);
        return rect;
    }

    /*
     * @return text를 width를 재기 위해서 사용된 {@code Paint}객체를 리턴합니다.
     */
    static Paint getPaint() {
        // Created lazily and shared; its text size is fixed from the handle inset when first made.
        if (CommentBounds.paint == null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(CommentDimensions.getHandleInset());
            CommentBounds.paint = paint;
        }
        return CommentBounds.paint;
    }
}
