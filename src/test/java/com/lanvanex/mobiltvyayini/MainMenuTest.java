/*
 * Tests of MainActivity's drawer, toolbar menu, back handling and takedown banner, each starting
 * with startMain. Drawer items are reached the way a user does: click the toolbar's navigation
 * button, step the drawer animation with slide, then fire the item; the check is on the next
 * started intent or the newest dialog. The rating prompt's answer is stored as the PuanIstendi
 * setting and read back through Db. The test restarts the app within one test to show that each
 * answer changes what the next exit does.
 */
package com.lanvanex.mobiltvyayini;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lanvanex.mobiltvyayini.Dal.Db;
import com.lanvanex.mobiltvyayini.Utils.ApplicationStateManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainMenuTest extends AppTest {

    /**
     * Registers a fake activity for the intent so the package manager resolves it; this matters
     * once checkActivities(true) makes intents that nothing resolves fail.
     */
    private static void resolves(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Activity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * The device's part while the drawer slides: a second of frames, each moving the clock and
     * calling computeScroll() as drawing does.
     */
    private static void slide(DrawerLayout drawer) {
        // 60 frames of 16 ms is about 960 ms of clock, enough for the drawer's open or close
        // animation to settle before its state is asserted.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /** Opens the drawer with the toolbar's button, as a user does. */
    private static DrawerLayout openDrawer(MainActivity main) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The navigation button has no id, so the first ImageButton child of the toolbar is taken
        // as it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                break;
            }
        }
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        return drawer;
    }

    private static Intent drawerItem(MainActivity main, int id) {
        DrawerLayout drawer = openDrawer(main);
        // performIdentifierAction runs the item through the view's selection listener, as a tap
        // would; the drawer is expected to close afterwards.
        main.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(id, 0);
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Null when the item only shows a dialog and starts nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    private static String message(Dialog dialog) {
        return dialog.<TextView>findViewById(android.R.id.message).getText().toString();
    }

    @Test
    public void drawerItemsMailTellOfTakedownsAndOpenTheSettingsScreens() throws Exception {
        // A Gmail compose activity that accepts text/html sends is registered so the app's mail
        // intent can name that package.
        ComponentName gmail = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/html");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gmail);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gmail, send);
        MainActivity main = startMain();
        // Both contact items must wrap a mail intent for the same address and the Gmail package in
        // a chooser.
        for (int id : new int[]{R.id.nav_bize_ulasin, R.id.nav_yayinoner}) {
            Intent chooser = drawerItem(main, id);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertArrayEquals(new String[]{"mobiltv@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertEquals("com.google.android.gm", mail.getPackage());
        }
        // The takedown item starts nothing; its text appears in a dialog instead.
        assertNull(drawerItem(main, R.id.nav_yayinkaldir));
        assertEquals(main.getString(R.string.YayinKaldirmaTalebiTxt), message(ShadowDialog.getLatestDialog()));
        assertEquals(SettingsActivity.class.getName(), drawerItem(main, R.id.nav_ayargenel).getComponent().getClassName());
        assertEquals(BildirimSettingsActivity.class.getName(), drawerItem(main, R.id.nav_ayarbildirimler).getComponent().getClassName());
        assertEquals(KotaYonetActivity.class.getName(), drawerItem(main, R.id.nav_ayarkotayonetimi).getComponent().getClassName());
    }

    private static void menuItem(MainActivity main, int id) {
        // Idling first lets the options menu be built before the item is looked up and fired.
        shadowOf(Looper.getMainLooper()).idle();
        main.<Toolbar>findViewById(R.id.toolbar).getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void shareAndRateOpenTheStoreLink() {
        MainActivity main = startMain();
        // The http store link, used both in the shared text and as the rating fallback.
        String store = "http://play.google.com/store/apps/details?id=" + main.getPackageName();
        menuItem(main, R.id.action_paylas);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + store));

        // Without activity checks, the market: link is started as is.
        menuItem(main, R.id.action_puanver);
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());

        // From here an intent that nothing resolves fails to start, so rating falls back to the
        // http store link, which the browser registered below resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        resolves(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), "com.android.browser");
        menuItem(main, R.id.action_puanver);
        assertEquals(store, shadowOf(main).getNextStartedActivity().getDataString());
    }

    private static String puanIstendi() {
        return new Db(RuntimeEnvironment.getApplication(), ApplicationStateManager.LocalDbName, null,
                ApplicationStateManager.LocalDbVersion).GetSettingByName("PuanIstendi").getValue();
    }

    /**
     * Checks that the newest dialog is the rating prompt, presses the given button, then idles so
     * the click's work runs.
     */
    private static void answerRating(MainActivity main, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.PuanIsteTxt), message(dialog));
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backClosesTheDrawerThenReturnsToChannelsThenAsksOnceForARating() {
        MainActivity main = startMain();
        // Switching to favourites first gives back a non-default tab to leave.
        main.findViewById(R.id.navigation).findViewById(R.id.botnav_favoriler).performClick();
        DrawerLayout drawer = openDrawer(main);
        // The first back only closes the open drawer: the title stays and no dialog appears.
        main.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("Favoriler", main.<Toolbar>findViewById(R.id.toolbar).getTitle());
        assertNull(ShadowDialog.getLatestDialog());
        // The second back returns to the channels tab, shown by all 9 channels, and the activity
        // stays open.
        main.onBackPressed();
        waitFor(() -> rowNames(main).size() == 9);
        assertEquals("Kanallar", main.<Toolbar>findViewById(R.id.toolbar).getTitle());
        assertFalse(main.isFinishing());

        // Exit from the menu shows the rating prompt; the neutral button closes the app and stores
        // "0".
        menuItem(main, R.id.action_cikis);
        answerRating(main, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(main.isFinishing());
        assertEquals("0", puanIstendi());

        // On a new start, back on the channels tab asks again; the positive button stores "1" and
        // opens the market page.
        MainActivity again = startMain();
        again.onBackPressed();
        answerRating(again, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", puanIstendi());
        assertEquals("market://details?id=" + again.getPackageName(), shadowOf(again).getNextStartedActivity().getDataString());

        // Once rated, back finishes at once; the newest dialog is still the one taken before, so
        // no new prompt was shown.
        MainActivity third = startMain();
        Dialog asked = ShadowDialog.getLatestDialog();
        third.onBackPressed();
        assertTrue(third.isFinishing());
        assertTrue(asked == ShadowDialog.getLatestDialog());
    }

    @Test
    public void theTakedownBannerCutsItsTextOpensItWholeAndCanBeHidden() throws Exception {
        MainActivity main = startMain();
        View banner = main.findViewById(R.id.llYayinKaldirmaTalebi);
        assertEquals(View.VISIBLE, banner.getVisibility());
        NetworkImageView image = main.findViewById(R.id.imgDMCA);
        assertEquals(server.getBaseUrl() + "/KategoriImages/cc.jpg", image.getImageURL());
        // the served cc.jpg is twice as wide as high, the placeholder shown before it is square
        waitFor(() -> served("/KategoriImages/cc.jpg")
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 2 * ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
        String text = main.getString(R.string.YayinKaldirmaTalebiTxt);
        // The banner shows the first 225 characters of the text plus a fixed tail; tapping it
        // opens the whole text in a dialog.
        assertEquals(text.substring(0, 225) + "...\nDevamını Oku.", main.<TextView>findViewById(R.id.txtYayinKaldirTxt).getText().toString());
        banner.performClick();
        assertEquals(text, message(ShadowDialog.getLatestDialog()));

        // The don't-show-again box hides the banner at once, and it stays hidden after newProcess
        // resets the shared state, so the choice is stored.
        main.findViewById(R.id.cbxYayinKaldirBirdahaGosterme).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        newProcess();
        assertEquals(View.GONE, startMain().findViewById(R.id.llYayinKaldirmaTalebi).getVisibility());
    }

    @Test
    public void lowMemoryShowsAToast() {
        // onLowMemory is called on the application directly; the app answers with a toast.
        RuntimeEnvironment.getApplication().onLowMemory();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.DusukCihazBellegiMsg), ShadowToast.getTextOfLatestToast());
    }
}
