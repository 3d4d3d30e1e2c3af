/*
 * Describes a change to a presentation's slides, with a type code, the slide, its old and new
 * indices, and for comment or shape changes the nested event. The public constructors chain into a
 * private one that sets source, slide and type, then each adds its indices or nested event; the
 * comment form fixes type 11 and the shape form type 9. isRelevant filters events by those nested
 * types.
 */
package com.tf.thinkdroid.show.event;

import com.tf.show.doc.Slide;

import java.util.EventObject;

/**
 * 文档对象发生改变时，将出发此事件。
 * 
 * 文档改变事件包括：
 * 
 * 增加对象
 * 删除对象
 * 移动对象
 * 
 * 
 */
public class DocumentChangeEvent extends EventObject {
	
	/** 
	 * 幻灯片对象
	 */
	public Slide _slide;
	/** 
	 * 改变前的对象在文档中的对应关系
	 */
	public int _fromIndex;
	
	/** 
	 * 改变后的对象在文档中的对应关系
	 */
	public int _toIndex;
	
	
	/**
	 * 添加删除事件的类型
	 */
	public int _nType;
	
	/**
	 * 当发生Comment的改变时，记录改变的事件信息
	 */
	public CommentChangeEvent _commentChangeEvent;

	/**
	 * 发生图片对象变化时，变化的事件信息放在此对象内
	 */
	public ShapeChangeEvent _shapeChangeEvent;

	/**
	 * 
	 * 相关性判断：类型为1或7的shape事件、类型为4的comment事件不相关
	 * 
	 * @return
	 */
	public final boolean isRelevant() {

		boolean rtValue = true;
		// Any type other than 9 or 11 is relevant; for these two the nested event must be set, as
		// the comment and shape constructors do.
		switch(_nType) {
		case 9:
			int stype = _shapeChangeEvent.type;
			if(stype == 1 || stype == 7) {
				rtValue = false;
			}
			break;
		case 11:
			// Only the low 16 bits are compared, so a comment type of 0x10004 is also treated as
			// not relevant.
			if((_commentChangeEvent.type & 0xffff) == 4) {
				rtValue = false;
			}
			break;
		}

		return rtValue;
	}

	/**
	 * Creates the specified DocumentChangeEvent.
	 * @param source
	 */
	public DocumentChangeEvent(Object source, int type, int fromIndex, int toIndex, Slide slide) {
		this(source, type, fromIndex, slide);
		_toIndex = toIndex;
	}
	
	
	/**
	 * Creates the specified DocumentChangeEvent.
	 * @param source
	 */
	public DocumentChangeEvent(Object source, int type, int fromIndex, Slide slide) {
		this(source, type, slide);
		_fromIndex = fromIndex;
	}
	
	/**
	 * Creates the specified DocumentChangeEvent.
	 * @param source
	 */
	private DocumentChangeEvent(Object source, int type, Slide slide) {
		super(source);
		_slide = slide;
		_nType = type;
	}

	/**
	 * comment修改的事件
	 * @param source
	 * @param comment
	 * @param index
	 */
	public DocumentChangeEvent(Object source, CommentChangeEvent comment, int index, Slide slide) {
		// The index becomes _fromIndex; _toIndex stays 0.
		this(source, 11, index, slide);
		_commentChangeEvent = comment;
	}

	/**
	 * shape修改的事件
	 * @param source
	 * @param shape
	 * @param index
	 */
	public DocumentChangeEvent(Object source, ShapeChangeEvent shape, int index, Slide slide) {
		this(source, 9, index, slide);
		_shapeChangeEvent = shape;
	}

	public final int getType() {
		return _nType;
	}

	public final int getFromIndex() {
		return _fromIndex;
	}

	public final int getToIndex() {
		return _toIndex;
	}

	public final Slide getSlide() {
		return _slide;
	}

	public final ShapeChangeEvent getShapeChangeEvent() {
		return _shapeChangeEvent;
	}

	public final CommentChangeEvent getCommentChangeEvent() {
		return _commentChangeEvent;
	}
}
