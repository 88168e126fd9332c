/*
 * Checks each way Splash can end against the data server. A good start applies the theme,
 * subscribes topics, stores a setting and forwards a Url extra before MainActivity; the welcome
 * screen follows when the parameters ask. It also covers a missing network, a closed port,
 * non-JSON parameters and parameters missing a key. Each case points
 * ApplicationStateManager.BaseUrl at another folder of the server before Splash is built.
 */
package com.lanvanex.mobiltvyayini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lanvanex.mobiltvyayini.Dal.Db;
import com.lanvanex.mobiltvyayini.Utils.ApplicationStateManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.TreeSet;

public class StartPathsTest extends AppTest {
    /**
     * ShadowToast.showedToast compares the whole text, so this must match the app's message
     * exactly.
     */
    private static final String SERVER_ERROR = "Sunucuya Bağlanamadı.Lütfen daha sonra tekrar deneyin.";

    private static Splash splash() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Moves the main looper on 500 ms so that work posted for that time runs before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return splash;
    }

    @Test
    public void splashAppliesTheThemeSubscribesTheTopicsAndOpensTheNextScreens() {
        setting("ThemeId", "4");
        Splash splash = Robolectric.buildActivity(Splash.class, new Intent().putExtra("Url", server.getBaseUrl() + "haber.html")).setup().get();
        // The theme is checked right after setup, before the looper moves: ThemeId "4" must give
        // rlMain the colorPrimaryDark4 background.
        assertEquals(splash.getResources().getColor(R.color.colorPrimaryDark4),
                ((ColorDrawable) splash.findViewById(R.id.rlMain).getBackground()).getColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(splash::isFinishing);
        // getNextStartedActivity gives started intents in order: first the link carrying the Url
        // extra as data, then MainActivity, so the two asserts cannot swap.
        Intent link = shadowOf(splash).getNextStartedActivity();
        assertEquals(server.getBaseUrl() + "haber.html", link.getDataString());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        String locale = splash.getResources().getConfiguration().locale.toString();
        // Set equality needs exactly these four topics, one being the current locale string, and
        // TreeSet makes the order irrelevant.
        assertEquals(new TreeSet<>(Arrays.asList("genel", "haber", "spor", locale)), FirebaseMessaging.getInstance().topics);
        Db db = new Db(splash, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
        // The spor setting is read back from the app's local database, which the start must have
        // written as "1".
        assertEquals("1", db.GetSettingByName("spor").getValue());
        // Only the first log line under that tag is checked, and it must begin with the token
        // text.
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg.startsWith("Refreshed token: "));

        // the welcome screen, when the parameters ask for it
        ApplicationStateManager.BaseUrl = server.getBaseUrl() + "karsilama/";
        // Because BaseUrl was changed first, this Splash reads its parameters from the server's
        // karsilama folder.
        Intent welcome = splashUntilNext(new Intent());
        assertEquals(KarsilamaActivity.class.getName(), welcome.getComponent().getClassName());
        // Each close button gets a fresh KarsilamaActivity from the same intent, since the first
        // click already finishes its activity.
        for (int button : new int[]{R.id.btnKarsilamaKapat, R.id.btnKarsilamaKapatBottom}) {
            KarsilamaActivity karsilama = Robolectric.buildActivity(KarsilamaActivity.class, welcome).setup().get();
            WebView web = karsilama.findViewById(R.id.KarsilamaContentWebView);
            // The page is loaded from the server root, not from the karsilama folder.
            assertEquals(server.getBaseUrl() + "karsilama.html", shadowOf(web).getLastLoadedUrl());
            karsilama.findViewById(button).performClick();
            assertTrue(karsilama.isFinishing());
            assertEquals(MainActivity.class.getName(), shadowOf(karsilama).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void withoutNetworkADialogShowsAndOkCloses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Splash splash = splash();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.InternetBaglantisiniControlEtTxt),
                dialog.<TextView>findViewById(android.R.id.message).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets anything queued by the OK click run before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // No request reached the server, so the network check stops the start before any fetch.
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void aServerThatIsDownOrParametersThatAreNotJsonShowTheToast() throws Exception {
        // The port is bound and then closed at once, so the URL points at a port where nothing
        // listens.
        try (ServerSocket closed = new ServerSocket(0)) {
            ApplicationStateManager.BaseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        Splash splash = splash();
        waitFor(splash::isFinishing);
        assertTrue(ShadowToast.showedToast(SERVER_ERROR));

        ShadowToast.reset();
        ApplicationStateManager.BaseUrl = server.getBaseUrl() + "bozuk/";
        Splash second = splash();
        waitFor(() -> ShadowToast.showedToast(SERVER_ERROR));
        // Only the toast is awaited here, and a null next intent shows the second start opened no
        // screen.
        assertEquals(null, shadowOf(second).getNextStartedActivity());

        // parameters that lack a key close the start too
        ApplicationStateManager.BaseUrl = server.getBaseUrl() + "eksik/";
        Splash third = splash();
        // For a missing key the test waits for finishing, not a toast, and checks only that
        // nothing was started.
        waitFor(third::isFinishing);
        assertEquals(null, shadowOf(third).getNextStartedActivity());
    }
}
