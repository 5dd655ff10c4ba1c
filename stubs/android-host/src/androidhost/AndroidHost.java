/*
 * Stand-in for the Android device that hosts the app: run under Robolectric, it starts the
 * activities and services the app asks for, hands activity results back, and shows each screen as
 * its visible texts. Other apps (the browser, the QR scanner) are not here: what is asked of them
 * is printed, and the scanner's answer is typed in.
 *
 * Run (with the event server stand-in started on a free port): mvn -q test-compile exec:java@android-host
 * Then type one command a line: tap TEXT (a view or a menu item) | hold TEXT (long press) | type TEXT
 * (into the focused or first text field) | back | scan TEXT (the scanner app read TEXT) | scroll (the
 * list to its end) | pull (pull to refresh) | restart (the app again, its data kept) | wait SECONDS | quit.
 * A button or menu item shows as [text], a text field as {text}, a progress bar as n%. While a dialog
 * is open, only it takes input; a command that can't be done is reported.
 * Tests use the same methods to drive the app from its screens.
 */
package androidhost;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.view.menu.MenuBuilder;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dralatix.conference.LauncherActivity;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.testutil.TestServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import eventserver.EventServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AndroidHost {

    /** An activity on the stack, with who started it for which request code. */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        Activity caller;
        int requestCode;
    }

    private static final List<Entry> stack = new ArrayList<Entry>();
    /** Intents for other apps, in the order asked; the last one asked for a result is the scanner's. */
    public static final List<Intent> outside = new ArrayList<Intent>();
    private static Activity outsideCaller;
    /** While true, services asked for wait to be started (a test looks at the app in between). */
    public static boolean holdServices;
    private static int toasts;
    /** What happened outside the screen since it was last shown. */
    private static final StringBuilder notes = new StringBuilder();

    public static void main(String[] args) {
        List<Failure> failures = JUnitCore.runClasses(AndroidHost.class).getFailures();
        for (Failure failure : failures) {
            System.out.println(failure.getTrace());
        }
        // The app's and the stand-ins' threads end with the device.
        System.exit(failures.isEmpty() ? 0 : 1);
    }

    /** The interactive run of the start command. */
    @Test
    public void run() throws Exception {
        PrintStream console = System.out;
        PrintStream errors = System.err;
        // Only the screens are shown; the app's and the framework's own output is left out.
        System.setOut(new PrintStream(OutputStream.nullOutputStream()));
        System.setErr(System.out);
        EventServer server = TestServer.start();
        try {
            start(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
            String shown = print(console, "");
            for (int i = 0; i < 10; i++) {
                advance(1000);
                shown = print(console, shown);
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
                String[] cmd = line.trim().split(" ", 2);
                String arg = cmd.length > 1 ? cmd[1] : "";
                try {
                    switch (cmd[0]) {
                        case "tap": tap(arg); break;
                        case "hold": hold(arg); break;
                        case "type": type(arg); break;
                        case "back": back(); break;
                        case "scan": scan(arg); break;
                        case "scroll": scroll(); break;
                        case "pull": pull(); break;
                        case "restart": restart(); break;
                        case "wait":
                            if (!arg.matches("\\d+")) {
                                throw new AssertionError("wait takes whole seconds");
                            }
                            advance(Long.parseLong(arg) * 1000);
                            break;
                        default: console.println("? tap, hold, type, back, scan, scroll, pull, restart, wait or quit"); continue;
                    }
                } catch (AssertionError e) {
                    console.println(e.getMessage());
                }
                advance(1000);
                shown = print(console, shown);
            }
        } finally {
            server.stop();
            System.setOut(console);
            System.setErr(errors);
        }
    }

    /** Starts the intent's activity on a device with nothing running, as the device starts the app's launcher. */
    public static Activity start(Intent intent) {
        stack.clear();
        outside.clear();
        outsideCaller = null;
        notes.setLength(0);
        toasts = ShadowToast.shownToastCount();
        holdServices = false;
        // A tall screen, so that the lists show all their rows.
        RuntimeEnvironment.setQualifiers("+h1200dp");
        // A touch screen: windows open in touch mode (lists keep no selection).
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                classOf(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        push(controller, null, -1);
        settle();
        return controller.get();
    }

    public static Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Runs what is due on the main thread and does the host's part until nothing is left to do. */
    public static void settle() {
        for (boolean busy = true; busy;) {
            ShadowLooper.idleMainLooper();
            busy = startServices() | startActivities() | returnResults();
        }
    }

    /** Lets the given time pass, in steps, while the app's other threads run. */
    public static void advance(long millis) {
        for (long t = 0; t < millis; t += 50) {
            sleep(5);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            settle();
        }
    }

    /** Keeps the device running until the condition holds; fails after the timeout. */
    public static void waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out; the screen shows: " + screen());
            }
            sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            settle();
        }
    }

    private static boolean startServices() {
        if (holdServices) {
            return false;
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent == null) {
            return false;
        }
        Robolectric.buildService(classOf(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create()
                .startCommand(0, 1);
        return true;
    }

    private static boolean startActivities() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return false;
        }
        ShadowActivity.IntentForResult forResult = shadowOf(app).peekNextStartedActivityForResult();
        int requestCode = -1;
        if (forResult != null && forResult.intent == intent) {
            requestCode = shadowOf(app).getNextStartedActivityForResult().requestCode;
        }
        if (app.getPackageManager().resolveActivity(intent, 0) == null) {
            outside.add(intent);
            if (requestCode >= 0) {
                outsideCaller = top();
            }
            notes.append("  (asks another app: ").append(intent.getAction()).append(intent.getData() == null ? "" : " " + intent.getData()).append(")\n");
            return true;
        }
        Activity caller = top();
        if (caller != null) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        push(Robolectric.buildActivity(classOf(intent.getComponent().getClassName()).asSubclass(Activity.class), intent), caller, requestCode);
        return true;
    }

    /** A finished activity goes; the one under it comes back with its result. */
    private static boolean returnResults() {
        boolean any = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            Activity activity = entry.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            any = true;
            stack.remove(i);
            entry.controller.pause().stop().destroy();
            if (i == stack.size() && !stack.isEmpty()) {
                ActivityController<? extends Activity> under = stack.get(stack.size() - 1).controller;
                under.restart();
                if (entry.requestCode >= 0 && entry.caller != null) {
                    ShadowActivity shadow = shadowOf(activity);
                    shadowOf(entry.caller).callOnActivityResult(entry.requestCode, shadow.getResultCode(), shadow.getResultIntent());
                }
                under.resume();
            }
        }
        return any;
    }

    private static void push(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
        Entry entry = new Entry();
        entry.controller = controller;
        entry.caller = caller;
        entry.requestCode = requestCode;
        stack.add(entry);
        controller.setup();
    }

    /** The scanner app read the text: the activity that asked it gets it back. */
    public static void scan(String text) {
        if (outsideCaller == null) {
            throw new AssertionError("No app asked for a scan");
        }
        Intent result = new Intent().putExtra(IntentIntegrator.EXTRA_RESULT, text).putExtra(IntentIntegrator.EXTRA_RESULT_FORMAT, "QR_CODE");
        shadowOf(outsideCaller).callOnActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, result);
        settle();
    }

    /** The app's screens close and its launcher starts again; its files and preferences stay. */
    public static void restart() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i).controller;
            (i == stack.size() - 1 ? controller.pause().stop() : controller).destroy();
        }
        start(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
    }

    /** Taps the shown view with that text (a list row is tapped as the list's item), else the menu item. */
    public static void tap(String text) {
        View view = find(text);
        View row = rowOf(view);
        if (view == null) {
            top().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem(text));
        } else if (row != null && !view.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            while (!view.isClickable()) {
                view = (View) view.getParent();
            }
            view.performClick();
        }
        settle();
    }

    /** Presses and holds the shown view with that text. */
    public static void hold(String text) {
        View view = find(text);
        if (view == null) {
            throw notShown(text);
        }
        View row = rowOf(view);
        if (row != null) {
            ((AbsListView) row.getParent()).showContextMenuForChild(row);
        } else {
            view.performLongClick();
        }
        settle();
    }

    /** Types into the focused text field, else the first one shown. */
    public static void type(String text) {
        List<View> fields = inputs(EditText.class, "text field");
        EditText field = (EditText) fields.get(0);
        for (View f : fields) {
            if (f.isFocused()) {
                field = (EditText) f;
            }
        }
        field.setText(text);
        settle();
    }

    /** Swipes the shown list to its end; its scroll listener sees each step. */
    public static void scroll() {
        AbsListView list = (AbsListView) inputs(AbsListView.class, "list").get(0);
        for (int i = 0; i < 100 && list.canScrollList(1); i++) {
            list.scrollListBy(list.getHeight());
        }
        settle();
    }

    /** Pulls the shown pull-to-refresh list down from its top and lets go. */
    public static void pull() {
        View view = inputs(PullToRefreshBase.class, "pull-to-refresh list").get(0);
        long t = SystemClock.uptimeMillis();
        for (int y = 10; y <= 810; y += 20) {
            int action = y == 10 ? MotionEvent.ACTION_DOWN : y < 810 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, action, view.getWidth() / 2f, y, 0));
        }
        settle();
    }

    /** Presses Back: an open dialog is cancelled, else the screen gets the key. */
    public static void back() {
        Dialog dialog = openDialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (top() != null) {
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /**
     * The visible texts of the top screen and its open dialogs, then a toast shown and what was
     * asked of other apps since it was last called.
     */
    public static String screen() {
        if (top() == null) {
            return "== (no screen) ==\n";
        }
        StringBuilder out = new StringBuilder("== " + top().getClass().getSimpleName() + " ==\n");
        for (View root : roots()) {
            List<View> views = new ArrayList<View>();
            collect(root, views, View.class);
            for (View v : views) {
                String text = label(v);
                if (text != null) {
                    out.append("  ").append(text).append('\n');
                }
            }
        }
        for (MenuItem item : menuItems()) {
            out.append("  [").append(item.getTitle()).append("]\n");
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("  (toast) ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        out.append(notes);
        notes.setLength(0);
        return out.toString();
    }

    private static String print(PrintStream console, String last) {
        String shown = screen();
        if (!shown.equals(last)) {
            console.print(shown);
        }
        return shown;
    }

    private static String label(View v) {
        CharSequence description = v.getContentDescription();
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            return "{" + (e.getText().length() > 0 || e.getHint() == null ? e.getText() : e.getHint()) + "}";
        } else if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            return text.length() == 0 ? null : v instanceof Button ? "[" + text + "]" : text.toString();
        } else if (v instanceof ProgressBar) {
            return ((ProgressBar) v).isIndeterminate() ? "(busy)" : ((ProgressBar) v).getProgress() + "%";
        } else if (v instanceof ImageView && v.isClickable() && description != null) {
            return "[" + description + "]";
        }
        return null;
    }

    /** The open dialogs' views first (they are on top), then the screen's. */
    private static List<View> roots() {
        if (top() == null) {
            throw new AssertionError("No screen is shown");
        }
        List<View> roots = new ArrayList<View>();
        Dialog dialog = openDialog();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    private static Dialog openDialog() {
        Dialog open = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == top())) {
                open = dialog;
            }
        }
        return open;
    }

    /** The shown views of that type that take input: the open dialog's, else the screen's. */
    private static List<View> inputs(Class<?> type, String what) {
        List<View> views = new ArrayList<View>();
        collect(roots().get(0), views, type);
        if (views.isEmpty()) {
            throw new AssertionError("No " + what + " on the screen");
        }
        return views;
    }

    /** The view with that text that takes input, or null. */
    private static View find(String text) {
        for (View v : inputs(View.class, "view")) {
            String label = label(v);
            if (label != null && (label.equals(text) || label.equals("[" + text + "]"))) {
                return v;
            }
        }
        return null;
    }

    /** The visible items of the screen's options menu (its fragments' too), as the action bar and overflow show them. */
    private static List<MenuItem> menuItems() {
        Activity activity = top();
        MenuBuilder menu = new MenuBuilder(activity);
        List<MenuItem> items = new ArrayList<MenuItem>();
        if (activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu) && activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) {
                    items.add(menu.getItem(i));
                }
            }
        }
        return items;
    }

    /** The menu item with that title, unless a dialog is open. */
    private static MenuItem menuItem(String text) {
        for (MenuItem item : menuItems()) {
            if (text.equals(String.valueOf(item.getTitle())) && openDialog() == null) {
                return item;
            }
        }
        throw notShown(text);
    }

    private static AssertionError notShown(String text) {
        return new AssertionError("No \"" + text + "\" on the screen");
    }

    private static View rowOf(View view) {
        for (View v = view; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                return v;
            }
        }
        return null;
    }

    private static void collect(View v, List<View> out, Class<?> type) {
        if (!v.isShown()) {
            return;
        }
        if (type.isInstance(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out, type);
            }
        }
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(name, e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
