package com.tf.base.measure;

import com.tf.base.DebugFlags;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * This class used to measure the execution time of a block.
 */
public final class TimeMeasure {
	/** to describe all instances */
	private static Map<String, TimeMeasure> instances = new HashMap<String, TimeMeasure>();
	
	/** measure에 nano를 사용할 것인가의 여부 */
	private static boolean useNano = Boolean.getBoolean("measure.nano");
	
	/** 해당 블럭의 이름 */
	private String name;
	
	/** 호출 회수 */
	private int callCount = 0;
	
	/** 시작 시간 */
	private long startTime = -1;
	
	/** 총 수행 시간 */
	private long totalTime = 0;
	
	/** 현재 nesting 깊이 */
	private byte nestingDepth = 0;
	
	/**
	 * 이 클라스를 생성하기 위한 유일 수단
	 * 
	 * @param name measure할 블럭의 이름. describe시에 참조하는 key로 사용된다.
	 * @return TimeMeasure 객체. debug 모드가 아니면 null
	 * 
	 * <pre>
	 * TimeMeasure mm = TimeMeasure.create(&quot;mm&quot;);
	 * mm.start();
	 * ...
	 * mm.stop();
	 * </pre>
	 */
	public static TimeMeasure create(String name) {
		// Callers must null-check the result, since it is null whenever debug is off.
		return DebugFlags.isEnabled() ? new TimeMeasure(name) : null;
	}
	
	/**
	 * Private 생성자
	 * 
	 * @param name measure할 블럭의 이름. describe시에 참조하는 key로 사용된다.
	 */
	private TimeMeasure(String name) {
		this.name = name;
		// Instances are registered by name, so a second create() with the same name replaces the
		// first in describeAll.
		instances.put(this.name, this);
	}
	
	/**
	 * start of measurement
	 */
	public final void start() {
		nestingDepth++;
		callCount++;
		// Only the outermost start() sets startTime, so nested start/stop pairs on one instance
		// are timed once; callCount still counts every start.
		if (nestingDepth <= 1) {
			startTime = useNano ? System.nanoTime() : System.currentTimeMillis();
		}
	}
	
	/**
	 * end of measurement
	 */
	public final void stop() {
		nestingDepth--;
		// Time is added only when the outermost stop() brings the depth back to zero; an unmatched
		// stop() drives the depth negative and adds time from startTime -1.
		if (nestingDepth <= 0) {
			totalTime += (useNano ? System.nanoTime() : System.currentTimeMillis()) - startTime;
			startTime = -1;
		}
	}
	
	/**
	 * 현재 만들어진 모든 component의 measurement 정보를 다 모아 리턴
	 * 
	 * @return describe all instances
	 */
	public static String describeAll() {
		StringWriter sw = new StringWriter();
		sw.append("Runtime.maxMemory() : " + Runtime.getRuntime().maxMemory() + "\n");
		sw.append("[[==== TimeMeasure instances ====\n");
		for (Map.Entry<String, TimeMeasure> entry : instances.entrySet()) {
			String className = entry.getValue().toString();
			sw.append(className);
			sw.append("\n");
		}
		sw.append("==== TimeMeasure instances ====]]\n");
		
		return sw.toString();
	}
	
	/**
	 * for debug
	 * 
	 * @return 이 measure객체에 대한 요약 정보.
	 */
	@Override
	public final String toString() {
		// Converts to seconds: with nano timing 2,500,000,000 becomes 2.5; with millisecond timing
		// 2500 becomes 2.5.
		float measuredTime = ((float) totalTime) / (float) (useNano ? 1000 * 1000 * 1000 : 1000);
		return String.format("[TimeMeasure:%s] called %d times. measured %f seconds (from %s)",
					name, callCount, measuredTime, (useNano ? "nano" : "ms"));
	}
}
