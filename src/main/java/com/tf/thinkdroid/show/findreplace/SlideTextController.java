/*
 * Refreshes one slide's entry in the text cache by re-collecting its text through the collector
 * held in its holder.
 */
package com.tf.thinkdroid.show.findreplace;

import com.tf.show.extra.simple.SimpleTextFilter;

public final class SlideTextController extends FindReplaceBase {


	/**
	 * 句柄
	 */
	private CollectorHolder holder;	
	
	/**
	 * 采集者
	 */
	SlideTextCollector collector;

	/**
	 * 缓存需要的收集文本
	 * 
	 * @param slideId 采集的幻灯片id
	 */
	public final void cacheSlideText(int slideId) {
		
		SlideTextCollector collector = holder.collector;
		
		// 采集文本
		StringBuffer buffer = collector.collectSlideText(slideId);
		
		// The cache list is created on first use if it is null.
		if (collector.textList == null) {
			collector.textList = new SimpleTextFilter();
		}
		
		// 记录新的文本
		collector.textList.setText(slideId, buffer.toString());
	}
	
	
	
	public SlideTextController(SlideTextCollector collector, MatchHighlighter hilighter) {
		super(collector, hilighter);
		this.collector = collector;
		// The holder wraps the same collector as the field, so both see one cache.
		this.holder = new CollectorHolder(collector);
	}	
}
