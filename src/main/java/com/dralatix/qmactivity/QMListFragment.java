package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.multievent.insperity2014.R;
import com.dralatix.quickstart.configuration.QMComponent;

/**
 * Base of the QM list fragments that fill their list themselves: the layout's R.id.listView is the
 * list, refresh() binds it again through bindListViewContents, and an empty list shows the layout's
 * R.id.emptyDetailsView (picture R.id.emptyDetailsImage, texts R.id.emptyDetailsTitle and
 * R.id.emptyDetailsSubText).
 */
public abstract class QMListFragment extends Fragment {

	protected View mView;
	protected Context mContext;
	protected ListView mListView;
	protected View mEmptyDetailsView;
	protected QMComponent qComponent;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		qComponent = QMCommon.getComponent(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(getFragmentLayout(), container, false);
		mListView = (ListView) mView.findViewById(R.id.listView);
		mEmptyDetailsView = mView.findViewById(R.id.emptyDetailsView);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		styleViews();
	}

	/** Binds the list again. */
	public void refresh() {
		bindListViewContents(0);
	}

	/** Shows the adapter; while it is empty, the picture and texts of the empty view show instead. */
	public void setListAdapter(ListAdapter adapter, int emptyDrawableId, String title, String subText) {
		mListView.setAdapter(adapter);
		if (mEmptyDetailsView != null) {
			fillEmptyDetailsView(mEmptyDetailsView, emptyDrawableId, title, subText);
			mListView.setEmptyView(mEmptyDetailsView);
		}
	}

	static void fillEmptyDetailsView(View emptyDetailsView, int emptyDrawableId, String title, String subText) {
		((ImageView) emptyDetailsView.findViewById(R.id.emptyDetailsImage)).setImageResource(emptyDrawableId);
		((TextView) emptyDetailsView.findViewById(R.id.emptyDetailsTitle)).setText(title);
		((TextView) emptyDetailsView.findViewById(R.id.emptyDetailsSubText)).setText(subText);
	}

	public void reportAnalytics(String event, String... params) {
		QMAnalyticsHelper.reportAnalytics(mContext, qComponent, event, params);
	}

	public void runOnUiThread(Runnable runnable) {
		getActivity().runOnUiThread(runnable);
	}

	protected abstract int getFragmentLayout();

	protected abstract int getRowLayout();

	protected abstract void bindListViewContents(int headerResource);

	protected abstract AdapterView.OnItemClickListener getOnItemClickListener();

	protected abstract void styleViews();
}
