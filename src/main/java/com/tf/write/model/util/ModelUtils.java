package com.tf.write.model.util;

import com.tf.drawing.IShape;
import com.tf.write.model.Document;
import com.tf.write.model.Range;
import com.tf.write.model.Story;
import com.tf.write.model.properties.SectionProperties;
import com.tf.write.model.struct.Paper;

import zenrefen.jni.ZenrefenStub;

/**
 * Static native helpers for navigating the document model.
 */
public class ModelUtils extends ZenrefenStub {

    /**
     * Constructor.
     */
    protected ModelUtils() {
    }

    /**
     * 지정된 range의 Element를 가져온다.
     *
     * @param doc Document
     * @param range Range
     *
     * @return Element
     */
    public static native Story.LeafElement getLeafElement(Document doc, Range range);

    /**
     * 해당 Story가 본문이면 {@code true}를 반환하고, 그렇지 않으면 {@code false}를 반환한다.
     *
     * @param doc Document
     * @param page 쪽 번호
     * @return 해당 Story가 본문이면 {@code true}를 반환하고, 그렇지 않으면 {@code false}를 반환한다.
     */
    public static native boolean isBody(Document doc, int page);

    /**
     * sectionProperties 으로부터 용지 정보를 추출한다.
     *
     * @param sectpr SectionProperties
     * @return the paper
     */
    public static native Paper getPaper(SectionProperties sectpr);

    /**
     * 문서의 머리말과 꼬리말 문단을 초기화
     * @param e
     */
    public static native void createDefaultHeaderFooter(Story.Element e);

    /**
     * Fills an empty story with the minimum structure it needs.
     */
    public static native void createDefaultStructForStory(Story story);

    public static native boolean isInlineShape(IShape shape);

    /**
     * Tells whether the document is recording tracked changes, so edits can be marked.
     */
    public static native boolean isTrackChangeState(Document document);

    /**
     * Returns the shape anchored at the element.
     */
    public static native IShape getShape(Story.Element e);
}
