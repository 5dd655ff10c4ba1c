package com.dralatix.qmactivity;

/**
 * What every QM screen does.
 */
public interface QMInterface {

	/** Reloads the screen's shared state and binds its views again. */
	void refresh();
}
