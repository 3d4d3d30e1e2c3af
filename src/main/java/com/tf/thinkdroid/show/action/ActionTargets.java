package com.tf.thinkdroid.show.action;

import android.util.SparseArray;

import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.DefaultStyledDocument;

/**
 * 액션이 수행될 대상을 담고 있는 홀더 클래스이다.<br> 
 * 0번은 드로잉, 1번은 도큐먼트, 2번은 슬라이드를 담는다.<br> 
 *
 */
public final class ActionTargets {
	
	/** 
	 * 액션 대상 모델들을 담고 있는 배열이다.
	 */
	SparseArray targets;
	
	/**
	 * 종류에 해당하는 대상을 반환한다.
	 * @param field         액션 대상의 종류
	 * @return              액션 대상, 없으면 null
	 */
	private Object getTarget(final int field) {
		// Returns null when nothing is stored under the given field.
		return targets.get(field);
	}
	
	/**
	 * 드로잉 모델을 액션의 대상으로 제공한다.
	 * @return 드로잉 콜렉션 
	 */
	public ShapeCollection getDrawing() {
		// Slot 0 holds the drawing, slot 1 the document and slot 2 the slide.
		Object obj = getTarget(0);
		if (obj != null) {
			return (ShapeCollection) obj;
		}
		return null;
	}
	
	/**
	 * 문서 모델을 액션 대상으로 제공한다.
	 * @return 도큐먼트
	 */
	public DefaultStyledDocument getDocument() {
		Object obj = getTarget(1);
		return (DefaultStyledDocument) obj;
	}
	
	/**
	 * 슬라이드 모델을 액션 대상으로 제공한다.
	 * @return 슬라이드 모델
	 */
	public Slide getSlide() {
		Object obj = getTarget(2);
		return (Slide) obj;
	}
	
	/**
     * Constructor
     */
    public ActionTargets() {
    	// The initial capacity of 4 covers the three target slots.
    	targets = new SparseArray(4);
    }
}
