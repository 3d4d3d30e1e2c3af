/*
 * Keeps the per-slide text cache of a find-and-replace controller in step with document changes.
 * Each event's type decides the step: slide added (1), removed (2), moved (4), or a shape change
 * (9), whose shape types 4 and 5 re-collect one slide's text; other types are ignored.
 */
package com.tf.thinkdroid.show.findreplace;

import com.tf.show.extra.simple.SimpleTextFilter;
import com.tf.show.extra.simple.SlideText;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.event.ShapeChangeEvent;

import java.util.LinkedList;

/**
 * 文档变化处理
 * 
 * 
 */
public final class DocumentChangeHandler implements DocumentChangeListener {


	/**
	 * Owner of the collector whose textList is updated; set once in the constructor.
	 */
	SlideTextController controller;

	/** 
	 * 事件处理
	 * @param event {@link DocumentChangeEvent}
	 */
	@Override
	public final void documentChanged(DocumentChangeEvent event) {

		int type = event._nType;
		if(type == 1) {
			// 添加一个slide

			int slideId = event._slide.getSlideId();
			int index = event._fromIndex;
			SlideTextCollector collector = controller.collector;
			SlideText slideText = new SlideText(slideId);
			slideText.text = collector.collectSlideText(slideId);
			
			// 更新缓存
			SimpleTextFilter textList = collector.textList;
			// An index at or past the end appends, e.g. with three items an index of 5 adds the
			// new text last.
			if(index < textList.items.size()) {
				textList.items.add(index, slideText);
			} else {
				textList.items.add(slideText);
			}

		} else if(type == 2) {
			// 删除一个slide

			int slideId = event._slide.getSlideId();
			
			// 更新缓存
			controller.collector.textList.removeText(slideId);
	
		} else if(type == 4) {
			// 顺序调整一个slide

			int fromIndex = event._fromIndex;
			int toIndex = event._toIndex;
			SimpleTextFilter textList = controller.collector.textList;
			// The reordered items go into a fresh list that replaces the cache's list at the end,
			// rather than being shuffled in place.
			LinkedList list = new LinkedList();
			
			// Example: moving from 0 to 3 with items A B C D gives B C D A, because the moved item
			// goes after the item at index toIndex, the place it takes after the move.
			if(fromIndex < toIndex) {
				// 移动的slide放在toIndex的slide之后
				SlideText moved = null;
				for(int index = 0; index < textList.items.size(); index++) {
					SlideText current = (SlideText) textList.items.get(index);
					if(index == fromIndex) {
						moved = current;
					} else if(index == toIndex) {
						list.add(current);
						list.add(moved);
					} else {
						list.add(current);
					}
				}
			} else if(toIndex < fromIndex) {
				// Backward move: with A B C D moving 3 to 1, index 1 adds D then B and index 3 is
				// skipped, giving A D B C.
				for(int index = 0; index < textList.items.size(); index++) {
					SlideText current = (SlideText) textList.items.get(index);
					if(index == toIndex) {
						list.add(textList.items.get(fromIndex));
						list.add(current);
					} else if(index != fromIndex) {
						list.add(current);
					}
				}
			}
			
			// 更新缓存
			textList.items = list;
			
		} else if(type == 9) {
			// 图片发生变化时的事件

			ShapeChangeEvent e = event._shapeChangeEvent;

			// Only shape types 4 and 5 refresh the slide's text, through the controller's
			// cacheSlideText.
			if(e.type == 4) {
				// 更新缓存
				controller.cacheSlideText(event._slide.getSlideId());
				
			} else if(e.type == 5) {
				// 更新缓存
				controller.cacheSlideText(event._slide.getSlideId());
			}
		}
	}

	/**
	 * 
	 * @param controller
	 */
	public DocumentChangeHandler(SlideTextController controller) {
		this.controller = controller;
	}
}
