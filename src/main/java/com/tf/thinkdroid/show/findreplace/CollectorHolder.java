/*
 * Wraps one SlideTextCollector so other classes in the package can reach it.
 */
package com.tf.thinkdroid.show.findreplace;

/**
 * 采集者的句柄
 * 
 * 
 */
public final class CollectorHolder {

	/**
	 * 文本采集者
	 */
	SlideTextCollector collector;
	
	
	/**
	 * create 
	 * 
	 * @param collector
	 */
	CollectorHolder(SlideTextCollector collector) {
		this.collector = collector;
	}
}
