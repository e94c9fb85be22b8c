/*
 * Times named intervals for contexts, pages and events by storing a start timestamp per string key
 * in one shared map, and returns the elapsed milliseconds when the matching end call arrives. Each
 * kind of interval gets its own key prefix. That lets endAll tell the kinds apart, parse the name
 * and optional tag back out, hand every still-open interval to a RecordSaver and then clear the
 * map. start, endAndRemove and endAll are synchronized on the single instance, so calls from
 * different threads work on one consistent map.
 */
package com.tellanix.glog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * userTime costing management
 */
class DurationManager {
	/**
	 * volatile makes the double-checked creation in getInstance publish a fully built object to
	 * other threads.
	 */
	private static volatile DurationManager instance;
	/**
	 * Maps key to start time in epoch milliseconds; LinkedHashMap keeps insertion order, so endAll
	 * saves open intervals in the order they were started.
	 */
	private Map<String, Long> map = new LinkedHashMap<String, Long>();
	/**
	 * Holds the class name from the latest startContext; endContext leaves it unchanged.
	 */
	private String currentController;
	private String currentPage;
	private static final Object lock = new Object();

	private static final String KEY_CONTEXT_PREFIX = "__gcontext:";
	private static final String KEY_PAGE_PREFIX = "__gpage:";
	private static final String KEY_EVENT_PREFIX = "__gevent:";
	private static final String KEY_EVENT_TAG_PREFIX = "__gtag:";

	private DurationManager() {
	}

	static DurationManager getInstance() {
		if (instance == null) {
			// The second null check inside the lock stops two threads that both saw null from each
			// building an instance.
			synchronized (lock) {
				if (instance == null) {
					instance = new DurationManager();
				}
			}
		}
		return instance;
	}

	private String getCtxKey(Object context) {
		return getCtxKey(context, null);
	}

	private String getCtxKey(Object context, String tag) {
		// A tag goes after "__gtag:", which endAll uses to cut it off again; an untagged com.a.Main
		// gives "__gcontext:com.a.Main". All instances of one class share a key.
		return KEY_CONTEXT_PREFIX + context.getClass().getName() + (tag == null ? "" : KEY_EVENT_TAG_PREFIX + tag);
	}

	private String getPageKey(String pageName) {
		return KEY_PAGE_PREFIX + pageName;
	}

	private String getEventKey(String eventId) {
		return KEY_EVENT_PREFIX + eventId;
	}

	private String getEventKey(String eventId, String tag) {
		// The tag is joined with "__gtag:", so eventId "pay" with tag "card" gives
		// "__gevent:pay__gtag:card", which endAll later splits at that marker.
		return KEY_EVENT_PREFIX + eventId + KEY_EVENT_TAG_PREFIX + tag;
	}

	void startContext(Object context) {
		startContext(context, null);
	}

	void startContext(Object context, String tag) {
		com.tellanix.util.GLog.d("TellaNix", "startContext[" + context + "][" + tag + "]");
		currentController = context.getClass().getName();
		start(getCtxKey(context, tag));
	}

	long endContext(Object context) {
		return endContext(context, null);
	}

	long endContext(Object context, String tag) {
		com.tellanix.util.GLog.d("TellaNix", "endContext[" + context + "][" + tag + "]");
		return endAndRemove(getCtxKey(context, tag));
	}

	void startPage(String pageName) {
		com.tellanix.util.GLog.d("TellaNix", "startPage[" + pageName + "]");
		currentPage = pageName;
		start(getPageKey(pageName));
	}

	long endPage(String pageName) {
		com.tellanix.util.GLog.d("TellaNix", "endPage[" + pageName + "]");
		return endAndRemove(getPageKey(pageName));
	}

	// region event
	void startEvent(String eventName) {
		com.tellanix.util.GLog.d("TellaNix", "startEvent: eventName[" + eventName + "]");
		start(getEventKey(eventName));
	}

	void startEvent(String eventName, String tag) {
		com.tellanix.util.GLog.d("TellaNix", "startEvent: eventName[" + eventName + "] tag[" + tag + "]");
		start(getEventKey(eventName, tag));
	}

	long endEvent(String eventName) {
		com.tellanix.util.GLog.d("TellaNix", "endEvent: eventName[" + eventName + "]");
		return endAndRemove(getEventKey(eventName));
	}

	long endEvent(String eventName, String tag) {
		com.tellanix.util.GLog.d("TellaNix", "endEvent: eventName[" + eventName + "] tag[" + tag + "]");
		return endAndRemove(getEventKey(eventName, tag));
	}

	// endregion event

	private synchronized void start(String key) {
		// Starting a key that is already open overwrites its start time, so the interval restarts
		// rather than nesting.
		map.put(key, new Date().getTime());
	}

	/**
	 * Returns elapsed ms and forgets the key, so a second end for the same key gets -1; for
	 * example, a start at 1000 and an end at 1500 return 500. It also returns -1 and keeps the
	 * entry when the stored start is later than now, as after the clock is set back.
	 */
	private synchronized long endAndRemove(String key) {
		if (!map.containsKey(key)) {
			com.tellanix.util.GLog.e("TellaNix", String.format("end[%s] is call without start[%s]", key, key));
			return -1;
		}

		final long start = map.get(key);
		final long now = new Date().getTime();
		if (start > now) {
			com.tellanix.util.GLog.e("TellaNix", String.format("end[%s] is called before start[%s]", key, key));
			return -1;
		}

		map.remove(key);
		return now - start;
	}

	/**
	 * Makes the same checks as endAndRemove but leaves the entry in place; its only caller is
	 * endAll, which already holds the instance lock.
	 */
	private long getDruation(String key) {
		if (!map.containsKey(key)) {
			com.tellanix.util.GLog.e("TellaNix", String.format("end[%s] is call without start[%s]", key, key));
			return -1;
		}

		final long start = map.get(key);
		final long now = new Date().getTime();
		if (start > now) {
			com.tellanix.util.GLog.e("TellaNix", String.format("end[%s] is called before start[%s]", key, key));
			return -1;
		}

		return now - start;
	}

	synchronized void endAll(RecordSaver recordSaver) {
		// Keys are gathered here and removed after the loop, because removing from the map while
		// iterating its entry set would throw ConcurrentModificationException.
		List<String> keyShouldEnd = new ArrayList<String>();
		Iterator<Map.Entry<String, Long>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Long> entry = iter.next();
			String key = entry.getKey();
			keyShouldEnd.add(key);

			long duration = getDruation(key);
			final long now = new Date().getTime();
			if (key.startsWith(KEY_CONTEXT_PREFIX)) {
				// Drops the prefix and any tag, so "__gcontext:com.a.Main__gtag:x" yields
				// "com.a.Main"; the tag is not saved for contexts.
				String contextName = key.substring(KEY_CONTEXT_PREFIX.length()).split(KEY_EVENT_TAG_PREFIX)[0];
				recordSaver.save(Key.eventType.onPause, Key.table.onPause, now, contextName, duration);
			} else if (key.startsWith(KEY_PAGE_PREFIX)) {
				String pageName = key.substring(KEY_PAGE_PREFIX.length());
				recordSaver.save(Key.eventType.onPageEnd, pageName, now, null, duration);
			} else if (key.startsWith(KEY_EVENT_PREFIX)) {
				if (!key.contains(KEY_EVENT_TAG_PREFIX)) {
					String eventName = key.substring(KEY_EVENT_PREFIX.length());
					recordSaver.save(Key.eventType.onEventEnd, eventName, now, null, duration);
				} else {
					String eventName = key.substring(KEY_EVENT_PREFIX.length(), key.indexOf(KEY_EVENT_TAG_PREFIX));
					String tag = key.substring(key.indexOf(KEY_EVENT_TAG_PREFIX) + KEY_EVENT_TAG_PREFIX.length());
					recordSaver.save(Key.eventType.onEventEnd, eventName, now, tag, duration);
				}
			}
		}

		for (String key : keyShouldEnd) {
			map.remove(key);
		}
	}

	String getCurrentController() {
		return currentController;
	}

	String getCurrentPage() {
		return currentPage;
	}
}
