package com.tf.base.measure;

import com.tf.base.DebugFlags;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * utility class to check time
 */

public final class TimeChecker {
	
	/**
	 * user 의 message 와 현재시간을 기록하고 System.err 로 출력
	 * 
	 * @param where 출력시에 함께 출력할 TAG. logcat의 TAG 와 일치시키면 filtering 하기 좋다.
	 * @param what 시간과 함께 기록할 사용자 message
	 */
	public static void log(String where, String what) {
		if (DebugFlags.isEnabled()) {
			addRecord(where, what);
			System.err.println("Thinkdroid." + where + " : " + what);
		}
	}
	
	/**
	 * 현재시간을 key 로 user 의 message 를 기록 (같은 시간이 이미 있으면 1ms 씩 뒤로 미룸)
	 */
	public static void addRecord(String where, String what) {
		long time = System.currentTimeMillis();
		// Records are keyed by millisecond time, so two calls in the same millisecond would
		// collide; the key is pushed forward 1ms until free, e.g. 1000 taken gives 1001.
		while (records.containsKey(time)) {
			time++;
		}
		records.put(time, new String[] { where, what });
	}
	
	/**
	 * debug 모드일 때만 기록된 정보를 보여줌
	 */
	public static void report(String where) {
		if (DebugFlags.isEnabled()) {
			printReport(where);
		}
	}
	
	/**
	 * 기록된 정보 중 where 에 해당하는 것을 System.err 로 보여줌
	 * 
	 * @param where report 할 TAG
	 */
	public static void printReport(String where) {
		Iterator<Long> iterator = records.keySet().iterator();
		ArrayList<Long> times = new ArrayList<Long>();
		ArrayList<String> messages = new ArrayList<String>();
		while (iterator.hasNext()) {
			Long time = iterator.next();
			String[] strings = records.get(time);
			// Only records whose tag equals where are reported; a null tag stored by addRecord
			// would throw here.
			if (strings[0].equals(where)) {
				times.add(time);
				messages.add(strings[1]);
			}
		}
		
		if (times.size() > 0) {
			long start = times.get(0);
			long before = 0;
			long totalDiff = 0;
			long currTime;
			for (int i = 0; i < times.size(); i++) {
				currTime = times.get(i);
				if (i == 0) {
					System.err.printf("[TimeChecker] %s start at %s\n", where, messages.get(i));
					before = start;
					
				} else {
					// totalDiff is measured from the first matching record, while the printed diff
					// is from the previous one; with times 100, 130, 180 the diffs are 30 and 50,
					// totals 30 and 80.
					totalDiff = currTime - start;
					System.err.printf("[TimeChecker] %s : diffTime = %5d\ttotalTime = %6d\t at %s\n", where, currTime - before, totalDiff, messages.get(i));
					before = currTime;
				}
			}
		}
	}
	
	/**
	 * TreeMap keeps keys sorted, so printReport walks records in time order and the first match is
	 * the earliest.
	 */
	private static Map<Long, String[]> records = new TreeMap<Long, String[]>();
}
