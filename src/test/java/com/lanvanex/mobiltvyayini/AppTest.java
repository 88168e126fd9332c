/*
 * Base for the Robolectric tests. A static block starts one data server for all tests and
 * snapshots every non-final public static field of ApplicationStateManager. newProcess runs before
 * each test: it restores that snapshot, drops the image queue singleton and points the app at the
 * server. The helpers then drive the app as a user would: splashUntilNext and startMain launch
 * activities and pump the main looper with waitFor until the network answers, while row, tapRow,
 * positionOf and rowNames read whichever list the current display setting shows.
 */
package com.lanvanex.mobiltvyayini;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.view.View;
import android.widget.AdapterView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lanvanex.mobiltvyayini.Dal.Db;
import com.lanvanex.mobiltvyayini.Entities.Kanal;
import com.lanvanex.mobiltvyayini.Entities.Kategori;
import com.lanvanex.mobiltvyayini.Entities.Setting;
import com.lanvanex.mobiltvyayini.Utils.ApplicationStateManager;
import com.lanvanex.mobiltvyayini.Utils.CustomVolleyRequestQueue;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.DataServer;

/**
 * Runs the app against the data server of stubs/, with the shared state as a new process has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Shared by every test class; it is created once when AppTest loads.
     */
    protected static DataServer server;
    private static final Map<Field, Object> initialState = new HashMap<>();

    static {
        try {
            server = new DataServer(new File("stubs/data"), 0);
            // getFields lists only public fields; reading them here loads ApplicationStateManager,
            // so the snapshot holds the values a fresh process starts with.
            for (Field f : ApplicationStateManager.class.getFields()) {
                if (!Modifier.isFinal(f.getModifiers())) {
                    initialState.put(f, f.get(null));
                }
            }
        } catch (Exception e) {
            // Any failure here stops the class from loading, so no test runs against a half-set
            // state.
            throw new ExceptionInInitializerError(e);
        }
    }

    @Before
    public void newProcess() throws ReflectiveOperationException {
        // The running timer is cancelled before its field is reset, so its tasks cannot run into
        // the next test.
        if (ApplicationStateManager.Timer != null) {
            ApplicationStateManager.Timer.cancel();
        }
        // References are put back, not copies, so a mutable object held in a field keeps any
        // changes made to it.
        for (Map.Entry<Field, Object> e : initialState.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
        // The singleton is cleared by reflection so the next getInstance builds a new queue with
        // an empty image cache.
        Field imageQueue = CustomVolleyRequestQueue.class.getDeclaredField("mInstance");
        imageQueue.setAccessible(true);
        imageQueue.set(null, null);
        // Set after the restore, which would otherwise put back the snapshot's base URL.
        ApplicationStateManager.BaseUrl = server.getBaseUrl();
        server.received.clear();
        // Topic subscriptions recorded by the FirebaseMessaging instance are cleared too, so they
        // do not leak into the next test.
        FirebaseMessaging.getInstance().topics.clear();
    }

    /** Runs the main looper until the condition holds, waiting for the network; fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // 500 rounds with a 20 ms sleep give the 10 s limit; the sleeps let the server and Volley
        // threads answer between rounds.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Whether the server answered a request for the path with its file. */
    protected static boolean served(String path) {
        // A request the server answered with any status other than 200 does not count.
        return server.received.stream().anyMatch(r -> r.path.equals(path) && r.status == 200);
    }

    /** Starts Splash as the launcher does and returns the first activity it starts. */
    protected static Intent splashUntilNext(Intent launch) {
        final Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        // Moves the main looper's clock on 500 ms, so anything Splash posts with a delay up to
        // that runs before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        final Intent[] next = new Intent[1];
        // The lambda stores through the array because it can only assign through an effectively
        // final reference; polling also stops if Splash finishes without starting anything, which
        // the assert below then catches.
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null || splash.isFinishing());
        assertNotNull("Splash started nothing", next[0]);
        return next[0];
    }

    /** Starts the app from Splash and returns MainActivity once its first list has loaded. */
    protected static MainActivity startMain() {
        Intent next = splashUntilNext(new Intent());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // A list counts as loaded once it has an adapter; which view is checked follows
        // ListeGosterimSekli.
        waitFor(() -> shownList(main).getAdapter() != null);
        return main;
    }

    /** Stores a setting as the settings screens do. */
    protected static void setting(String name, String value) {
        Setting setting = new Setting();
        setting.setName(name);
        setting.setValue(value);
        // Each call opens its own Db helper with the app's database name and version.
        new Db(RuntimeEnvironment.getApplication(), ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion).UpdateSetting(setting);
    }

    /** The row view the shown list's adapter makes for a position. */
    protected static View row(Activity main, int position) {
        // Passing null as convertView makes a new view, not the one on screen; its buttons still
        // run the listeners the adapter sets.
        return shownList(main).getAdapter().getView(position, null, shownList(main));
    }

    /** A tap on a row of the shown list. */
    protected static void tapRow(Activity main, int position) {
        // The item id is passed as 0; only the position and view are meaningful here.
        shownList(main).performItemClick(row(main, position), position, 0);
    }

    /**
     * Returns the first row whose channel or category name matches exactly. Ad placements are
     * skipped but still counted, so in channel, channel, ad, channel the third channel is at 3.
     */
    protected static int positionOf(Activity main, String name) {
        Adapter adapter = shownList(main).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if ((item instanceof Kanal && ((Kanal) item).getAdi().equals(name))
                    || (item instanceof Kategori && ((Kategori) item).getAdi().equals(name))) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    protected static AdapterView<?> shownList(Activity main) {
        // The choice follows the shared display setting, not which view is visible: "grid" picks
        // the GridView, any other value the ListView.
        return ApplicationStateManager.ListeGosterimSekli.equals("grid")
                ? main.findViewById(R.id.listKanal) : main.findViewById(R.id.listKanalListView);
    }

    /** The names of the channels (or categories) the shown list holds, ads left out. */
    protected static List<String> rowNames(Activity main) {
        Adapter adapter = shownList(main).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Kanal) {
                names.add(((Kanal) item).getAdi());
            } else if (item instanceof Kategori) {
                names.add(((Kategori) item).getAdi());
            }
        }
        return names;
    }
}
