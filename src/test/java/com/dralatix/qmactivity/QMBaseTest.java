/*
 * Exercises the app's base activity, list fragment, dialog, observer and download-receiver classes
 * under Robolectric. Host is a minimal concrete activity whose only content is a container with id
 * CONTAINER. TracksFragment is added to that container and loads the tracks table through a cursor
 * loader while the test waits on its fields. Each test starts from the event that
 * TestEvent.create("base") sets up. Steps that post work to the main looper are followed by
 * ShadowLooper.idleMainLooper() before anything is asserted.
 */
package com.dralatix.qmactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorAdapter;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.generic.loader.CursorLoaderHelperImpl;
import com.dralatix.generic.loader.LoaderAdapterHelper;
import com.dralatix.generic.pattern.observer.ObservableSubjectImpl;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.configuration.Globals;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.service.DownloadReceiverHelper;
import com.dralatix.testutil.TestEvent;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class QMBaseTest {

    /**
     * The id given to the host's content view, so fragments can be added to it with add(CONTAINER,
     * fragment).
     */
    private static final int CONTAINER = 42;

    /**
     * Only sets its content view; bindContents and styleViews are left empty.
     */
    public static class Host extends QMActionBarFragmentActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This view replaces any layout set earlier, and its id is the container that the
            // fragment tests add to.
            FrameLayout content = new FrameLayout(this);
            content.setId(CONTAINER);
            setContentView(content);
        }

        @Override
        protected void bindContents() {
        }

        @Override
        protected void styleViews() {
        }
    }

    /**
     * Counts the adapters it creates and records which thread ran the load, so the test can check
     * that the adapter is made once and that loading runs off the main thread.
     */
    public static class TracksFragment extends QMListLoaderFragment<QMCursorAdapter, Cursor> {
        int adaptersMade;
        Thread loadThread;

        @Override
        protected LoaderAdapterHelper<QMCursorAdapter, Cursor> getLoaderHelper() {
            return new CursorLoaderHelperImpl();
        }

        @Override
        public Cursor getLoaderContents() {
            loadThread = Thread.currentThread();
            // A CursorAdapter needs a column named _id, and column 1, the title, is the text each
            // row shows.
            return Database.getDatabase().rawQuery("SELECT _id, title FROM tracks", null);
        }

        @Override
        protected void onLoaderFinish(Cursor data) {
            // "No tracks" is the text expected in the empty view when the query returns no rows.
            setListAdapter(mLoaderHelper.getAdapter(), "No tracks");
        }

        @Override
        protected QMCursorAdapter createListAdapter(Cursor cursor) {
            // The test expects this count to stay at 1 across a refresh.
            adaptersMade++;
            // simple_list_item_1 inflates a single TextView, which is why the row view is cast to
            // TextView when it is bound.
            return new QMCursorAdapter(mContext, cursor, android.R.layout.simple_list_item_1, false, false) {
                @Override
                protected void bindContents(View v, Context context, Cursor c) {
                    ((TextView) v).setText(c.getString(1));
                }

                @Override
                protected void styleContents() {
                }
            };
        }

        @Override
        protected AdapterView.OnItemClickListener getOnItemClickListener() {
            // No listener is given, so taps on rows do nothing here.
            return null;
        }

        @Override
        protected void styleViews() {
        }
    }

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the "base" event.
        TestEvent.create("base");
    }

    /**
     * Targets Host and names the component through the COMPONENT_NAME extra.
     */
    private static Intent componentIntent(String name) {
        return new Intent(RuntimeEnvironment.getApplication(), Host.class).putExtra(QMBundleKeys.COMPONENT_NAME, name);
    }

    private static Host host() {
        // setup() drives the activity through create, start and resume, so its views exist when
        // the test begins.
        return Robolectric.buildActivity(Host.class, componentIntent("Announcements")).setup().get();
    }

    @Test
    public void loaderFragmentMakesAdapterOnFirstLoadAndRefreshesItAfter() throws Exception {
        Host host = host();
        final TracksFragment frag = new TracksFragment();
        // commitNow attaches the fragment at once, so its component and views can be checked right
        // away.
        host.getSupportFragmentManager().beginTransaction().add(CONTAINER, frag).commitNow();
        // Without arguments the component is the host's.
        assertEquals("Announcements", frag.qComponent.getName());
        // The progress bar shows while the load is still running.
        assertEquals(View.VISIBLE, frag.mListLoadingProgressBar.getVisibility());

        // The adapter is set only when the background load finishes, so the test waits until it
        // appears.
        TestEvent.waitUntil(() -> frag.mAdapter != null);
        assertNotSame(Looper.getMainLooper().getThread(), frag.loadThread);
        assertEquals(View.GONE, frag.mListLoadingProgressBar.getVisibility());
        // The base event's tracks table is still empty here, so the empty text shows.
        assertEquals(View.VISIBLE, frag.mEmptyListTextView.getVisibility());
        assertEquals("No tracks", frag.mEmptyListTextView.getText().toString());

        // The four-argument overload is expected to show the details view with its sub text
        // instead of the plain empty text.
        frag.setListAdapter(frag.mAdapter, 0, "Nothing here", "Add some");
        assertEquals(View.GONE, frag.mEmptyListTextView.getVisibility());
        assertEquals(View.VISIBLE, frag.mEmptyDetailsView.getVisibility());
        assertEquals("Add some", ((TextView) frag.mView.findViewById(
                com.dralatix.multievent.insperity2014.R.id.emptyDetailsSubText)).getText().toString());

        // Adds one track so that the refreshed load returns a row.
        TestEvent.exec("INSERT INTO tracks (trackId, title) VALUES ('t1', 'Keynotes')");
        QMCursorAdapter first = frag.mAdapter;
        frag.refresh();
        TestEvent.waitUntil(() -> frag.mAdapter.getCount() == 1);
        // A refresh is expected to reuse the adapter made on the first load rather than build a
        // new one.
        assertSame(first, frag.mAdapter);
        assertEquals(1, frag.adaptersMade);
        assertEquals(View.GONE, frag.mEmptyDetailsView.getVisibility());
        assertEquals(View.VISIBLE, frag.mListView.getVisibility());
    }

    @Test
    public void componentComesFromSavedStateBeforeExtras() {
        // create() alone runs only onCreate, and that is enough to resolve the component and to
        // set Globals.context.
        Host fromExtras = Robolectric.buildActivity(Host.class, componentIntent("Announcements")).create().get();
        assertEquals("Announcements", fromExtras.qComponent.getName());
        assertSame(RuntimeEnvironment.getApplication(), Globals.context);

        Bundle saved = new Bundle();
        // A saved COMPONENT_INDEX of 0 is expected to take precedence over the "Announcements"
        // extra; index 0 of the configuration is "Activity Feed".
        saved.putInt(QMBundleKeys.COMPONENT_INDEX, 0);
        Host restored = Robolectric.buildActivity(Host.class, componentIntent("Announcements")).create(saved).get();
        assertEquals("Activity Feed", restored.qComponent.getName());
        assertEquals(0, restored.getComponentIndex());
    }

    @Test
    public void launchesComponentsAndDetailKeysFromTheConfiguration() {
        Host host = host();
        Bundle bundle = new Bundle();
        bundle.putLong("ID", 5);
        // The details launch is expected to carry the bundle's values as extras, plus the detail
        // key.
        host.launchDetailsActivity(bundle, "EventDetails");
        Intent details = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals("com.dralatix.qmactivity.details.QMDetailsFragmentActivity", details.getComponent().getClassName());
        assertEquals(5, details.getLongExtra("ID", 0));
        assertEquals("EventDetails", details.getStringExtra(QMBundleKeys.DETAIL_COMPONENT_KEY));

        // The favourites activity is expected to receive the favourite type and the component's
        // configuration index, which is 4 here.
        QMCommon.launchComponent(host, QMComponent.getComponentByName("My Documents"));
        Intent component = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals("com.dralatix.conference.myFavourites.MyFavouritesFragmentActivity", component.getComponent().getClassName());
        assertEquals("Document", component.getStringExtra("FavouriteType"));
        assertEquals(4, component.getIntExtra(QMBundleKeys.COMPONENT_INDEX, -1));
    }

    /**
     * Returns a bare TextView so the dialog has some content.
     */
    public static class Dialog extends QMDialogFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(getActivity());
        }
    }

    @Test
    public void launchDialogKeepsOneDialogPerTagAndBackDismissesIt() {
        // The fade animators given to the transaction are never loaded for a dialog.
        Host host = host();
        Dialog first = new Dialog();
        // Fragment transactions run on the main looper, hence the idle before checking that the
        // dialog shows.
        host.launchDialog(first, "tag");
        ShadowLooper.idleMainLooper();
        assertTrue(first.getDialog().isShowing());
        Dialog second = new Dialog();
        // A second launch under the same tag is expected to remove the first dialog.
        host.launchDialog(second, "tag");
        ShadowLooper.idleMainLooper();
        assertFalse(first.isAdded());
        // Back is expected to dismiss the remaining dialog.
        host.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(second.isAdded());
    }

    @Test
    public void observersGetMessagesUntilUnregistered() {
        final ArrayList<String> got = new ArrayList<String>();
        ObservableSubjectImpl subject = new ObservableSubjectImpl();
        for (final String key : new String[] { "a", "b" }) {
            // Both handlers post to the main looper, so nothing is recorded until idleMainLooper
            // runs.
            subject.registerObserver(key, new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Records key, what and obj together, for example "a2x" when observer a
                    // receives what 2 with "x".
                    got.add(key + msg.what + msg.obj);
                }
            });
        }
        // Reaches both a and b, which later record a2x and b2x.
        subject.notifyObservers(2, "x");
        subject.unRegisterObserver("a");
        // Once a is gone and no arguments are given, only b answers, with what 0 and obj null,
        // which gives b0null.
        subject.notifyObservers();
        subject.removeAllObservers();
        // No observer is left, so this call adds nothing.
        subject.notifyObservers(3, null);
        ShadowLooper.idleMainLooper();
        // Sorting makes the assertion independent of the order in which the keys are delivered.
        got.sort(null);
        assertEquals("[a2x, b0null, b2x]", got.toString());
    }

    @Test
    public void downloadBroadcastsReachTheListener() {
        Context app = RuntimeEnvironment.getApplication();
        final StringBuilder got = new StringBuilder();
        DownloadReceiverHelper helper = new DownloadReceiverHelper(app);
        helper.registerWithDatabaseDownloadReceiver(new DownloadReceiverHelper.OnDownloadStatusChangedListener() {
            public void onDownloadProgressChange(Intent intent, int percent) { got.append(percent); }
            public void onDownloadFinished(Intent intent) { got.append(intent.getStringExtra(DownloadReceiverHelper.EXTRA_APP_ID)); }
            public void onDownloadFailed(String reason) { got.append(reason); }
            public void onDownloadCanceled() { }
        });
        // The progress and failure intents carry their value under an extra named after the action
        // itself.
        String progress = "com.dralatix.quickstart.database.downloadProgress";
        String failed = "com.dralatix.quickstart.database.downloadFailed";
        app.sendBroadcast(new Intent(progress).putExtra(progress, 40));
        // The reason keeps its spaces, and those spaces separate the pieces of the expected
        // string.
        app.sendBroadcast(new Intent(failed).putExtra(failed, " timeout "));
        app.sendBroadcast(new Intent("com.dralatix.quickstart.database.downloadCompleted")
                .putExtra("com.dralatix.quickstart.service.download.appid", "base"));
        // Broadcasts are delivered on the main looper, so the looper is idled before
        // unregistering.
        ShadowLooper.idleMainLooper();
        helper.unregisterReceivers();
        // Sent after unregistering, so "50" must not appear.
        app.sendBroadcast(new Intent(progress).putExtra(progress, 50));
        ShadowLooper.idleMainLooper();
        // 40, then " timeout ", then the app id "base" join to "40 timeout base".
        assertEquals("40 timeout base", got.toString());
    }
}
