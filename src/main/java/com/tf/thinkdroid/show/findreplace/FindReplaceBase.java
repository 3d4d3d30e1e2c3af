package com.tf.thinkdroid.show.findreplace;

import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * 查找替换功能的基类
 */
public class FindReplaceBase {
	
	/**
	 * 查找引擎对象
	 */
	public TextFinder searchEngine;
	
	/**
	 * 显示亮点的控制对象
	 */
	private MatchHighlighter highlighter; 
	
	/**
	 * 显示亮点
	 * @param activity
	 * @param match
	 * @param doc
	 */
	public final void highlightMatch(ShowActivity activity, SearchMatch match, DefaultStyledDocument doc) {
		// Which behaviour runs depends on the highlighter passed in: MatchHighlighter always
		// restarts editing, while MatchSelector keeps an editing session that is already open.
		highlighter.highlightMatch(activity, match, doc);
	}
	
	
	/**
	 * new 基类
	 * @param collector
	 * @param hilighter
	 */
	public FindReplaceBase(SlideTextCollector collector, MatchHighlighter hilighter) {
		// The search engine and this class work on the same collector, so both see the same cached
		// text.
		searchEngine = new TextFinder(collector);
		this.highlighter = hilighter;
	}
}
