package com.dralatix.generic.loader;

/**
 * Keeps a list screen's adapter in step with its loader: the first load makes the adapter through
 * the screen's factory, later loads refresh the same adapter with the new data.
 *
 * @param <A> the adapter
 * @param <D> the data a load delivers
 */
public interface LoaderAdapterHelper<A, D> {

	/** The adapter made by the first load, or null before it. */
	A getAdapter();

	/** Makes the adapter from the first data, or refreshes it with later data; returns it. */
	A onLoadFinished(D data, AdapterFactory<A, D> factory);

	/** The loader is being reset: the adapter lets go of its data. */
	void onLoaderReset();

	interface AdapterFactory<A, D> {
		A createListAdapter(D data);
	}
}
