/*
 * Shows the activity feed as a pull-to-refresh list of FeedItem cards built from several data
 * sources. onActivityCreated turns the component's list items into data sources inside one
 * aggregator. Each loader run takes the aggregator's current items, and onLoaderFinish installs,
 * replaces or refreshes the adapter. Scrolling to the bottom restarts the loader while the last
 * run returned items. Pulling down starts the database update service, whose broadcasts, received
 * between onStart and onStop, update the data sources and reload the list.
 */
package com.dralatix.conference.activityFeed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dralatix.adapter.QMArrayAdapter;
import com.dralatix.conference.activityFeed.adapter.FeedItemAdapter;
import com.dralatix.conference.activityFeed.dataSource.DataSource;
import com.dralatix.conference.activityFeed.dataSource.DataSourceAggregator;
import com.dralatix.conference.activityFeed.dataSource.DataSourceFeedItemLink;
import com.dralatix.conference.announcement.dataSource.AnnouncementsDataSource;
import com.dralatix.generic.loader.ArrayLoaderNoDeleteHelperImpl;
import com.dralatix.generic.loader.LoaderAdapterHelper;
import com.dralatix.multievent.insperity2014.R;
import com.dralatix.qmactivity.QMListLoaderFragment;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.QMListItem;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.service.DatabaseUpdateService;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.TextUtility;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class ActivityFeedListFragment extends QMListLoaderFragment<QMArrayAdapter<FeedItem>, ArrayList<FeedItem>> {

    /**
     * The pull-to-refresh widget; its inner ListView becomes mListView in setupBaseListFragment.
     */
    private PullToRefreshListView mPullRefreshListView;
    private BroadcastReceiver mPullToRefreshBroadcastReceiver;
    private BroadcastReceiver mPullToRefreshProgressBroadcastReceiver;
    /**
     * Holds every data source for the feed and supplies the items for each loader run and the
     * total count used to drop the footer.
     */
    private DataSourceAggregator mDataSourceAggregator = new DataSourceAggregator();
    /**
     * Loading row shown under the cards until every available item is in the adapter.
     */
    private View mFooterView = null;
    /**
     * Read through needToShowLoadingLayout; cleared once the first adapter is installed, so later
     * loads show no full loading layout.
     */
    private boolean mFirstTimeLoading = true;
    /**
     * Gates the scroll-triggered loader restarts; set after each run from whether it returned any
     * items.
     */
    private boolean mMoreItemsToLoad = true;
    /**
     * Set before a broadcast-driven reload so onLoaderFinish replaces the list contents instead of
     * just redrawing.
     */
    private boolean mReloadingfromBroadcastReceiver = false;

    /**
     * The flag accessors synchronize on this fragment, so reads and writes of each flag use one
     * lock.
     */
    public synchronized boolean isReloadingfromBroadcastReceiver() {
        return mReloadingfromBroadcastReceiver;
    }

    public synchronized void setReloadingfromBroadcastReceiver(boolean reloadingfromBroadcastReceiver) {
        mReloadingfromBroadcastReceiver = reloadingfromBroadcastReceiver;
    }

    public synchronized boolean isFirstTimeLoading() {
        return mFirstTimeLoading;
    }

    public synchronized void setFirstTimeLoading(boolean firstTimeLoading) {
        mFirstTimeLoading = firstTimeLoading;
    }

    private synchronized boolean isMoreItemsToLoad() {
        return mMoreItemsToLoad;
    }

    private synchronized void setMoreItemsToLoad(boolean moreItemsToLoad) {
        mMoreItemsToLoad = moreItemsToLoad;
    }

    /**
     * A null bundle leaves the fragment without arguments.
     */
    public static ActivityFeedListFragment newInstance(Bundle bundle) {
        ActivityFeedListFragment frag = new ActivityFeedListFragment();
        if (bundle != null) {
            frag.setArguments(bundle);
        }
        return frag;
    }

    @Override
    protected LoaderAdapterHelper<QMArrayAdapter<FeedItem>, ArrayList<FeedItem>> getLoaderHelper() {
        return new ArrayLoaderNoDeleteHelperImpl<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // Inflated once so the same instance can be added in onCreateView and later removed by
        // identity in onLoaderFinish.
        mFooterView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.card_loading_row, null, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The data sources must exist before the first loader run reads from the aggregator.
        populateDataSourceAggregator(qComponent.getListItems());

        boolean shouldShowCalendarButton = Boolean.parseBoolean(qComponent.getExtraWithKey("startsLow"));
        boolean showsDralatixLogo = Boolean.parseBoolean(qComponent.getExtraWithKey("showsLogo"));
    }


    /**
     * Data sources are added in list-item order. Each name must match a ComponentType constant
     * exactly, or valueOf throws. If the constructor lookup fails, it stays null, the newInstance
     * call throws, and the second catch prints that error, so that component simply has no data
     * source.
     */
    private void populateDataSourceAggregator(ArrayList<QMListItem> componentsInActivityFeed) {
        if (componentsInActivityFeed.isEmpty()) {
            // With no configured components, the feed falls back to announcements alone.
            mDataSourceAggregator.addDataSource(new AnnouncementsDataSource());
        } else {
            // Iterate through each component in the list items. The name of each item is the
            // component type that requires a DataSource to be created.
            for (QMListItem activityFeedComponent : componentsInActivityFeed) {
                String componentName = activityFeedComponent.getName();
                DataSourceFeedItemLink.ComponentType componentType = DataSourceFeedItemLink.ComponentType.valueOf(componentName);
                Constructor dataSourceConstructor = null;

                try {
                    // The constructor looked up is the one used below: (Context) or no argument.
                    dataSourceConstructor = componentType.getConstructorRequiresContext()
                            ? componentType.getDataSourceClass().getConstructor(Context.class)
                            : componentType.getDataSourceClass().getConstructor();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }

                try {
                    if (componentType.getConstructorRequiresContext()) {
                        mDataSourceAggregator.addDataSource((DataSource) dataSourceConstructor.newInstance(mContext));
                    } else {
                        mDataSourceAggregator.addDataSource((DataSource) dataSourceConstructor.newInstance());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View toReturn = super.onCreateView(inflater, container, savedInstanceState);
        // Zero divider height lets the cards stack without separator lines.
        mListView.setDividerHeight(0);

        // The footer is added before any adapter is set, which older Android ListView versions
        // require.
        mListView.addFooterView(mFooterView);
    
        //set background image:
        ImageView activityFeedBackgroundImage = (ImageView) toReturn.findViewById(R.id.activityFeedBackgroundImage);
        Drawable mainImageBackgroundDrawable = DrawableUtility.getDrawable(mContext, "image_main_bg", R.drawable.bg_views_default);
        activityFeedBackgroundImage.setImageDrawable(mainImageBackgroundDrawable);
        
        // Listeners are attached here because the pull-to-refresh widget exists only once the view
        // has been built.
        bindContents();

        return toReturn;
    }

    @Override
    protected void setupBaseListFragment() {
        // Populates the fields the base list fragment relies on, using the inner ListView of the
        // pull-to-refresh widget as mListView.
        mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.listView);
        mPullRefreshListView.setShowIndicator(false);

        //notice, intentionally not calling super because we don't want to
        //setup the list view in the same way as BaseListFragment
        TextUtility.setViewVisibility(mView.findViewById(R.id.headerBarLayout), View.GONE);
        mListView = mPullRefreshListView.getRefreshableView();
        mEmptyListTextView = (TextView) mView.findViewById(R.id.empty);
        mEmptyDetailsView = mView.findViewById(R.id.emptyDetailsView);
        mListLoadingProgressBar = (ProgressBar) mView.findViewById(R.id.listLoadingProgressBar);
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.list_view_pull_down_refresh;
    }

    private AbsListView.OnScrollListener getOnScrollListenerForLoadingFeed() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ListAdapter adapter = view.getAdapter();
                // A missing or empty adapter means the first load has not finished, so no paging
                // is triggered.
                if (adapter == null || adapter.isEmpty()) return;

                // Example: firstVisibleItem 12 + visibleItemCount 8 = 20, which equals
                // totalItemCount 20, so the last row (the footer while attached) is on screen.
                // onScroll keeps firing while the bottom stays visible, and each call restarts
                // the loader while more items remain.
                final int lastItem = firstVisibleItem + visibleItemCount;

                if (lastItem == totalItemCount) {
                    if (isMoreItemsToLoad()) {
                        getLoaderManager().restartLoader(LOADER_ID, null, mLoaderCallbacks);
                    }
                }

            }
        };
    }

    /**
     * Receivers are registered on every start and unregistered in onStop, keeping the pair
     * balanced.
     */
    @Override
    public void onStart() {
        super.onStart();
        setupPullToRefreshUpdateBroadcastReceiver();
        refresh();
    }

    /**
     * Only redraws the current adapter; it does not rerun the loader.
     */
    @Override
    public void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /* LOADER CALLBACKS */
    @Override
    public ArrayList<FeedItem> getLoaderContents() {
        // Example: a run that returns 10 items keeps paging on, and a later run returning 0 items
        // turns it off.
        ArrayList<FeedItem> returnItems = mDataSourceAggregator.getCurrentItems();
        //Update boolean on more items to load based upon if the returnItems is empty
        //If no items returned final loading should be done
        setMoreItemsToLoad(returnItems.size() > 0);
        return returnItems;
    }

    @Override
    protected void onLoaderFinish(ArrayList<FeedItem> data) {

        // First load: the helper's adapter is installed along with the click listener, and the
        // first-time flag is cleared.
        if (mAdapter == null) {
            setListAdapter(mLoaderHelper.getAdapter());
            mListView.setOnItemClickListener(getOnItemClickListener());
            setFirstTimeLoading(false);
        } else if (mPullRefreshListView.isRefreshing() || isReloadingfromBroadcastReceiver()) {
            mLoaderHelper.getAdapter().getList().clear();
            for (FeedItem feedItem : data) {
                mLoaderHelper.getAdapter().add(feedItem);
            }
            mAdapter.notifyDataSetChanged();
            mPullRefreshListView.onRefreshComplete();
            setReloadingfromBroadcastReceiver(false);
        } else {
            // In any other load the data is not copied here; the adapter is only told to redraw.
            mAdapter.notifyDataSetChanged();
        }

        // Example: 40 cards shown out of 40 in total removes the loading footer. Nothing in this
        // class adds it back.
        if (mAdapter.getCount() >= mDataSourceAggregator.getTotalNumberOfItems()) {
            mListView.removeFooterView(mFooterView);
        }
        // The paging listener is only installed after a load finishes, so scrolling cannot start
        // loads before the first one.
        mListView.setOnScrollListener(getOnScrollListenerForLoadingFeed());
    }

    @Override
    protected QMArrayAdapter<FeedItem> createListAdapter(ArrayList<FeedItem> data) {
        // Each card row uses the cards_row layout.
        return new FeedItemAdapter(mContext, R.layout.cards_row, data);
    }

    @Override
    protected void bindListViewContents(int layout) {

    }

    @Override
    protected void bindContents() {
        super.bindContents();

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The pull only starts the update service; the list is reloaded later, when its
                // broadcasts arrive.
                new GetDataTask().execute();
            }
        });

        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Shows a short toast each time the last row comes into view.
                ActivityUtility.showShortToastMessage(mContext, "End of List");
            }

        });
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added, so the list position is used as the adapter index.
                FeedItem item = mAdapter.getItem(position);
                item.onItemClick();
            }
        };
    }

    @Override
    protected void styleViews() {

    }

    @Override
    protected boolean needToShowLoadingLayout() {
        return isFirstTimeLoading();
    }

    /**
     * Starts the database update service off the UI thread; its outcome comes back through the
     * registered broadcasts.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        // Starts the database update service.
        @Override
        protected Void doInBackground(Void... voids) {
            mContext.startService(new Intent(mContext, DatabaseUpdateService.class));
            return null;
        }

    }

    private void refreshActivityFeed() {
        // Runs on every update broadcast. It marks a reload, lets each data source update, and
        // restarts the loader so onLoaderFinish replaces the list.
        setReloadingfromBroadcastReceiver(true);
        mDataSourceAggregator.updateDataSources();
        getLoaderManager().restartLoader(LOADER_ID, null, mLoaderCallbacks);
    }


    /**
     * Labels the pull header with the last server update time in "yyyy-MM-dd HH:mm:ss" form; a
     * null proxy leaves the label as it was.
     */
    private void setPullToRefreshLoadingLayoutLastRefreshTime() {
        final String lastUpdateString = DateTimeExtensions.formatTime(Database.getLastServerUpdate(mContext), "yyyy-MM-dd HH:mm:ss");
        ILoadingLayout loadingLayout = mPullRefreshListView.getLoadingLayoutProxy();
        if (loadingLayout != null) {
            loadingLayout.setLastUpdatedLabel(lastUpdateString);
        }
    }

    /**
     * Registers the receivers for database update and download progress broadcasts used by pull to refresh.
     */
    private void setupPullToRefreshUpdateBroadcastReceiver() {

        // Four database update actions share one receiver; download progress gets its own receiver
        // and filter.
        BroadcastReceiver bReceiver = getPullToRefreshBroadcastReceiver();
        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction("com.dralatix.quickstart.database.updateUnnecessary");
        updateFilter.addAction("com.dralatix.quickstart.database.downloadFailed");
        updateFilter.addAction("com.dralatix.quickstart.database.updateCompleted");
        updateFilter.addAction("com.dralatix.quickstart.database.downloadCompleted");
        mContext.registerReceiver(bReceiver, updateFilter);

        BroadcastReceiver progressBroadcastReceiver = getPullToRefreshProgressBroadcastReceiver();
        IntentFilter filterProgress = new IntentFilter("com.dralatix.quickstart.database.downloadProgress");
        mContext.registerReceiver(progressBroadcastReceiver, filterProgress);
    }

    /**
     * The receiver is created lazily and cached, so the instance unregistered in onStop is the one
     * that was registered.
     */
    private BroadcastReceiver getPullToRefreshBroadcastReceiver() {
        if (mPullToRefreshBroadcastReceiver == null) {
            mPullToRefreshBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // A completed download shows a non-cancelable "applying updates" dialog,
                    // replacing any earlier "progress" fragment. It then swaps in the new database
                    // and dismisses the dialog.
                    if ("com.dralatix.quickstart.database.downloadCompleted".equals(intent.getAction())) {
                        QMProgressDialogFragment progressDialog = QMProgressDialogFragment.newInstance(
                                L.getString(L.LABEL_APPLYING_UPDATES, getString(R.string.LABEL_APPLYING_UPDATES)));
                        progressDialog.setCancelable(false);
                        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);

                        Fragment prev = getChildFragmentManager().findFragmentByTag("progress");
                        if (prev != null) {
                            ft.remove(prev);
                        }

                        ft.addToBackStack(null);
                        progressDialog.show(ft, "progress");
                        Database.swapDatabase();
                        progressDialog.dismiss();
                    } else if ("com.dralatix.quickstart.database.updateCompleted".equals(intent.getAction())) {
                        //download was fully complete

                    } else if ("com.dralatix.quickstart.database.downloadFailed".equals(intent.getAction())) {
                        //download had error

                    }

                    // Update the activity feed
                    refreshActivityFeed();
                }
            };
        }

        return mPullToRefreshBroadcastReceiver;
    }

    private BroadcastReceiver getPullToRefreshProgressBroadcastReceiver() {
        if (mPullToRefreshProgressBroadcastReceiver == null) {
            mPullToRefreshProgressBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // The progress value is read from an int extra whose key is the same as the
                    // action name.
                    int progress = intent.getExtras().getInt("com.dralatix.quickstart.database.downloadProgress");
                    setProgressBarStatus(progress);
                }
            };
        }
        return mPullToRefreshProgressBroadcastReceiver;
    }

    /**
     * Each receiver is unregistered only if its getter has created it.
     */
    private void tearDownBroadcastReceiver() {
        if (mPullToRefreshBroadcastReceiver != null) {
            mContext.unregisterReceiver(mPullToRefreshBroadcastReceiver);
        }
        if (mPullToRefreshProgressBroadcastReceiver != null) {
            mContext.unregisterReceiver(mPullToRefreshProgressBroadcastReceiver);
        }
    }

    /**
     * Gives every card currently in the adapter a chance to release its resources.
     */
    private void cleanupItemsInAdapter() {
        if (mAdapter != null) {
            int numItems = mAdapter.getCount();
            for (int i = 0; i < numItems; i++) {
                FeedItem currentItem = mAdapter.getItem(i);
                currentItem.cleanupFeedItem();
            }
        }
    }

    /**
     * Cards are cleaned up before the data sources that produced them.
     */
    private void cleanupFeedItems() {
        cleanupItemsInAdapter();
        mDataSourceAggregator.cleanupDataSources();
    }


    @Override
    public void onStop() {
        super.onStop();
        tearDownBroadcastReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs in onDestroy, after the receivers are already gone in onStop, so no reload
        // can arrive during cleanup.
        cleanupFeedItems();
    }

    @Override
    protected void onHandlerLoaderComplete() {
        // Hides the list's loading progress bar and turns off the loading progress indicator once
        // a load completes.
        TextUtility.setViewVisibility(mListLoadingProgressBar, View.GONE);
        setLoadingProgressBarVisible(false);
    }

}
