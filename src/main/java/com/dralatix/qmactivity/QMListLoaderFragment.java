package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.generic.loader.LoaderAdapterHelper;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMDetailComponent;

/**
 * Base of the list fragments whose rows a loader brings: loader 0 of the support LoaderManager runs
 * getLoaderContents() off the main thread. On the first load the loader helper makes the adapter
 * (createListAdapter), on later loads it refreshes that adapter; onLoaderFinish then shows it with
 * one of the setListAdapter forms. The layout (getFragmentLayout) holds R.id.listView, R.id.empty,
 * R.id.emptyDetailsView and R.id.listLoadingProgressBar, which shows until the first load ends.
 *
 * @param <A> the adapter
 * @param <D> the data a load delivers
 */
public abstract class QMListLoaderFragment<A extends BaseAdapter, D> extends Fragment {

	protected static final int LOADER_ID = 0;

	protected Context mContext;
	/** From the "component_name"/"component_index" arguments, else the host activity's. */
	protected QMComponent qComponent;
	protected QMFragmentInterface mQMFragmentInterface;

	protected View mView;
	protected ListView mListView;
	protected TextView mEmptyListTextView;
	protected View mEmptyDetailsView;
	protected ProgressBar mListLoadingProgressBar;

	/** The adapter shown, set by setListAdapter. */
	protected A mAdapter;
	protected LoaderAdapterHelper<A, D> mLoaderHelper;
	protected LoaderManager.LoaderCallbacks<D> mLoaderCallbacks;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		if (activity instanceof QMFragmentInterface) {
			mQMFragmentInterface = (QMFragmentInterface) activity;
		}
		qComponent = QMCommon.findComponent(getArguments());
		if (qComponent == null) {
			qComponent = QMCommon.getComponent(activity);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoaderHelper = getLoaderHelper();
		mLoaderCallbacks = new LoaderManager.LoaderCallbacks<D>() {

			@Override
			public Loader<D> onCreateLoader(int id, Bundle args) {
				if (needToShowLoadingLayout()) {
					mListLoadingProgressBar.setVisibility(View.VISIBLE);
					setLoadingProgressBarVisible(true);
				}
				return new ContentsLoader<D>(mContext, QMListLoaderFragment.this);
			}

			@Override
			public void onLoadFinished(Loader<D> loader, D data) {
				mLoaderHelper.onLoadFinished(data, new LoaderAdapterHelper.AdapterFactory<A, D>() {
					@Override
					public A createListAdapter(D first) {
						return QMListLoaderFragment.this.createListAdapter(first);
					}
				});
				onLoaderFinish(data);
				onHandlerLoaderComplete();
			}

			@Override
			public void onLoaderReset(Loader<D> loader) {
				mLoaderHelper.onLoaderReset();
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(getFragmentLayout(), container, false);
		setupBaseListFragment();
		return mView;
	}

	/** Finds the list, the empty views and the loading progress in mView. */
	protected void setupBaseListFragment() {
		mListView = (ListView) mView.findViewById(R.id.listView);
		mEmptyListTextView = (TextView) mView.findViewById(R.id.empty);
		mEmptyDetailsView = mView.findViewById(R.id.emptyDetailsView);
		mListLoadingProgressBar = (ProgressBar) mView.findViewById(R.id.listLoadingProgressBar);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		styleViews();
		bindContents();
	}

	/** Starts loader 0; it loads once the fragment starts. */
	protected void bindContents() {
		getLoaderManager().initLoader(LOADER_ID, null, mLoaderCallbacks);
	}

	protected void bindListViewContents(int scheduleDay) {
	}

	/** Loads the rows again. */
	public void refresh() {
		getLoaderManager().restartLoader(LOADER_ID, null, mLoaderCallbacks);
	}

	/** Whether a load shows the loading progress: only until the adapter is shown. */
	protected boolean needToShowLoadingLayout() {
		return mAdapter == null;
	}

	/** After each load: the loading progress goes. */
	protected void onHandlerLoaderComplete() {
		mListLoadingProgressBar.setVisibility(View.GONE);
		setLoadingProgressBarVisible(false);
	}

	/** Shows the adapter; an empty list shows R.id.empty as the layout has it. */
	public void setListAdapter(A adapter) {
		mAdapter = adapter;
		mListView.setAdapter(adapter);
		mEmptyDetailsView.setVisibility(View.GONE);
		mListView.setEmptyView(mEmptyListTextView);
	}

	/** Shows the adapter; an empty list shows the text. */
	public void setListAdapter(A adapter, String emptyText) {
		mEmptyListTextView.setText(emptyText);
		setListAdapter(adapter);
	}

	/** Shows the adapter; an empty list shows the picture, message and sub text. */
	public void setListAdapter(A adapter, int emptyDrawableId, String message, String subText) {
		mAdapter = adapter;
		mListView.setAdapter(adapter);
		QMListFragment.fillEmptyDetailsView(mEmptyDetailsView, emptyDrawableId, message, subText);
		mEmptyListTextView.setVisibility(View.GONE);
		mListView.setEmptyView(mEmptyDetailsView);
	}

	/** Opens the detail screen configured under the key with the bundle; an unknown key opens nothing. */
	public void launchDetailsActivity(Bundle bundle, String key) {
		QMDetailComponent detailComponent = QMCommon.getDetailComponent(key);
		if (detailComponent != null) {
			QMCommon.launchDetailsActivity(getActivity(), detailComponent, bundle, key);
		}
	}

	public void setProgressBarStatus(int progress) {
		if (mQMFragmentInterface != null) {
			mQMFragmentInterface.setProgressBarStatus(progress);
		}
		// AppCompat draws no window progress, so the list's own bar shows it too (0 to 100).
		if (mListLoadingProgressBar != null) {
			mListLoadingProgressBar.setIndeterminate(false);
			mListLoadingProgressBar.setProgress(progress);
			mListLoadingProgressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
		}
	}

	public void setLoadingProgressBarVisible(boolean visible) {
		if (mQMFragmentInterface != null) {
			mQMFragmentInterface.setLoadingProgressBarVisible(visible);
		}
	}

	protected int getFragmentLayout() {
		return R.layout.qm_list_loader_fragment;
	}

	/** No row layout of its own; subclasses whose adapters need one say it. */
	protected int getRowLayout() {
		return 0;
	}

	protected abstract LoaderAdapterHelper<A, D> getLoaderHelper();

	/** The rows; runs off the main thread. */
	public abstract D getLoaderContents();

	/** After each load, on the main thread; mLoaderHelper.getAdapter() holds the rows. */
	protected abstract void onLoaderFinish(D data);

	protected abstract A createListAdapter(D data);

	protected abstract AdapterView.OnItemClickListener getOnItemClickListener();

	protected abstract void styleViews();

	/** Runs the fragment's getLoaderContents() off the main thread, keeping the last result. */
	private static class ContentsLoader<D> extends AsyncTaskLoader<D> {

		private final QMListLoaderFragment<?, D> mFragment;
		private D mData;

		ContentsLoader(Context context, QMListLoaderFragment<?, D> fragment) {
			super(context);
			mFragment = fragment;
		}

		@Override
		public D loadInBackground() {
			return mFragment.getLoaderContents();
		}

		@Override
		public void deliverResult(D data) {
			mData = data;
			if (isStarted()) {
				super.deliverResult(data);
			}
		}

		@Override
		protected void onStartLoading() {
			if (mData != null) {
				deliverResult(mData);
			}
			if (takeContentChanged() || mData == null) {
				forceLoad();
			}
		}

		@Override
		protected void onStopLoading() {
			cancelLoad();
		}

		@Override
		protected void onReset() {
			onStopLoading();
			mData = null;
		}
	}
}
