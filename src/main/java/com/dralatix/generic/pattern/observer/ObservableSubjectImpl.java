package com.dralatix.generic.pattern.observer;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Keeps the observers of an ObservableSubject: one Handler per key, a later registration under the
 * same key replacing the earlier one.
 */
public class ObservableSubjectImpl implements ObservableSubject {

	private final Hashtable<Object, Handler> mObservers = new Hashtable<Object, Handler>();

	@Override
	public void registerObserver(Object key, Handler handler) {
		mObservers.put(key, handler);
	}

	@Override
	public void unRegisterObserver(Object key) {
		mObservers.remove(key);
	}

	@Override
	public void notifyObservers() {
		notifyObservers(0, null);
	}

	@Override
	public void notifyObservers(int message, Object data) {
		// A copy, so an observer may unregister itself while being notified.
		for (Handler handler : new ArrayList<Handler>(mObservers.values())) {
			Message.obtain(handler, message, data).sendToTarget();
		}
	}

	public void removeAllObservers() {
		mObservers.clear();
	}
}
