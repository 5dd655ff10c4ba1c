package com.dralatix.generic.pattern.observer;

import android.os.Handler;

/**
 * A subject that fragments and dialogs observe: each observer is a Handler registered under a key,
 * and a notification reaches it as a Message.
 */
public interface ObservableSubject {

	void registerObserver(Object key, Handler handler);

	void unRegisterObserver(Object key);

	/** Sends message 0 with no data to every observer. */
	void notifyObservers();

	/** Sends a Message with {@code what} = message and {@code obj} = data to every observer. */
	void notifyObservers(int message, Object data);
}
