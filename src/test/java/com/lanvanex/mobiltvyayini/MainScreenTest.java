/*
 * Tests of MainActivity's channel, category and favourite lists against the stub server's nine
 * channels in four categories. The helpers switch tabs through the bottom navigation, wait until
 * the list's first row is a given name, read a row's logo URL and open the settings database.
 * Options are set with setting() before startMain, and newProcess() inside a test checks what was
 * stored rather than held in memory. List content is checked by name through rowNames, and ad
 * slots by the placement types at fixed positions.
 */
package com.lanvanex.mobiltvyayini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lanvanex.mobiltvyayini.Adapters.KategoriAdapter;
import com.lanvanex.mobiltvyayini.Dal.Db;
import com.lanvanex.mobiltvyayini.NativeAdvanced.AppInstallAdPlacement;
import com.lanvanex.mobiltvyayini.NativeAdvanced.ContentAdPlacement;
import com.lanvanex.mobiltvyayini.Utils.ApplicationStateManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainScreenTest extends AppTest {

    /**
     * The order in which the server lists the channels; an unsorted, unfiltered channel list must
     * match it.
     */
    private static final List<String> SERVER_ORDER = Arrays.asList("Şehir TV", "Çağrı Haber", "Güneş TV", "Yıldız TV",
            "Deniz Müzik", "Vitamin Çocuk", "Ekran Web", "Radyo Öncü", "Işık TV");

    private static void tab(MainActivity main, int id) {
        main.findViewById(R.id.navigation).findViewById(id).performClick();
        // A condition that is already true makes waitFor idle the main looper just once.
        waitFor(() -> true);
    }

    private static void waitForList(MainActivity main, String firstRow) {
        // Waits on the first row, because the previous tab's rows stay shown until the new list
        // arrives.
        waitFor(() -> !rowNames(main).isEmpty() && rowNames(main).get(0).equals(firstRow));
    }

    private static String logo(MainActivity main, int position) {
        return row(main, position).<NetworkImageView>findViewById(R.id.imgKanalLogo).getImageURL();
    }

    private static Db db() {
        return new Db(RuntimeEnvironment.getApplication(), ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
    }

    @Test
    public void channelsShowInListAndGridWithLogosByTheSettingAndEmptyAdSlots() {
        MainActivity main = startMain();
        // Ad slots sit at 2 and 6: the app install slot after two channels, the content slot after
        // three more.
        assertTrue(shownList(main).getAdapter().getItem(2) instanceof AppInstallAdPlacement);
        assertTrue(shownList(main).getAdapter().getItem(6) instanceof ContentAdPlacement);
        View ad = row(main, 2);
        // Measured 400 px wide with free height: in the list layout an ad slot that got no ad
        // takes no height.
        ad.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(0, ad.getMeasuredHeight());
        // With the default settings the first row shows its category name and the channel's logo.
        assertEquals("Ulusal", row(main, 0).<TextView>findViewById(R.id.txtKanalKategoriAdi).getText().toString());
        assertEquals(server.getBaseUrl() + "KategoriImages/tv_primary.png", logo(main, 0));

        // grid, the now-on-TV image where a channel has one, theme 3
        setting("ListeGosterimSekli", "grid");
        // Written to the database before restarting; the new MainActivity reads them on start.
        setting("KanalLogoKanalLogo", "0");
        setting("KanalLogoSuanTvdeNeVar", "1");
        setting("ThemeId", "3");
        main = startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.listKanal).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.listKanalListView).getVisibility());
        assertEquals(SERVER_ORDER, rowNames(main));
        // With the now-on-TV option the first two rows show those images from the server instead
        // of their logos.
        assertEquals(server.getBaseUrl() + "KategoriImages/tv_primary6.png", logo(main, 0));
        assertEquals(server.getBaseUrl() + "KategoriImages/tv_primary2.png", logo(main, 1));
        // Channel names take theme 3's dark primary colour.
        assertEquals(main.getResources().getColor(R.color.colorPrimaryDark3),
                row(main, 0).<TextView>findViewById(R.id.txtKanalAdi).getCurrentTextColor());

        // no logo: the theme's placeholder from the server
        setting("KanalLogoSuanTvdeNeVar", "0");
        setting("KanalLogoGosterme", "1");
        // Cleared so served() below sees only this start's requests.
        server.received.clear();
        main = startMain();
        // With logos off, the row shows theme 3's placeholder, which must be fetched from the
        // server.
        assertEquals(server.getBaseUrl() + "/KategoriImages/tv_primary3.png", logo(main, 0));
        waitFor(() -> served("/KategoriImages/tv_primary3.png"));
    }

    /**
     * The h1000dp qualifier gives a tall screen, so at least two grid rows are laid out as
     * children.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void inTheGridAnEmptyAdSlotThatEndsARowKeepsTheNextRowBelowItsChannels() {
        setting("ListeGosterimSekli", "grid");
        MainActivity main = startMain();
        GridView grid = main.findViewById(R.id.listKanal);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // frames lay the grid out
        // the first row is two channels and the app install slot (index 2), which gets no ad
        assertTrue(grid.getAdapter().getItem(2) instanceof AppInstallAdPlacement);
        // Children 3 to 5 form the second row; each must begin at or below the bottom of both
        // first-row channels, since the holder hides a failed ad as invisible, keeping its cell's
        // height.
        for (int next = 3; next < 6; next++) {
            for (int above = 0; above < 2; above++) {
                assertTrue(grid.getChildAt(next).getTop() >= grid.getChildAt(above).getBottom());
            }
        }
    }

    @Test
    public void categoriesListTheirChannelsAndTheFilterBarClears() {
        MainActivity main = startMain();
        tab(main, R.id.botnav_kategoriler);
        waitForList(main, "Ulusal");
        assertEquals(Arrays.asList("Ulusal", "Haber", "Müzik & Çocuk", "Radyolar"), rowNames(main));
        Adapter categories = shownList(main).getAdapter();
        for (int i = 0; i < categories.getCount(); i++) {
            // ListView requires every view type to be below the type count, or recycling a row
            // fails.
            assertTrue(categories.getItemViewType(i) < categories.getViewTypeCount());
        }
        // The adapter fixes its view types when built: an item added to its list afterwards gets
        // IGNORE_ITEM_VIEW_TYPE, so it is never recycled into a view of the wrong type.
        ArrayList<Object> late = new ArrayList<Object>(Arrays.asList(categories.getItem(0)));
        KategoriAdapter lateAdapter = new KategoriAdapter(main, main, late);
        late.add(categories.getItem(2));
        assertEquals(Adapter.IGNORE_ITEM_VIEW_TYPE, lateAdapter.getItemViewType(1));
        // Ulusal holds three channels.
        assertEquals("3 kanal", row(main, 0).<TextView>findViewById(R.id.txtKanalSayisi).getText().toString());

        // Tapping a category lists only its channels, shows the filter bar with its name and sets
        // the toolbar title.
        tapRow(main, positionOf(main, "Haber"));
        waitForList(main, "Çağrı Haber");
        assertEquals(Arrays.asList("Çağrı Haber", "Yıldız TV", "Ekran Web"), rowNames(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.llFilter).getVisibility());
        assertEquals("Haber", main.<TextView>findViewById(R.id.txtFilter).getText().toString());
        assertEquals("Haber", main.<Toolbar>findViewById(R.id.toolbar).getTitle());

        // Clearing the filter restores server order and hides the bar; search then matches "tv"
        // against "TV", so case is ignored.
        main.findViewById(R.id.btnFilterClear).performClick();
        waitForList(main, "Şehir TV");
        assertEquals(SERVER_ORDER, rowNames(main));
        assertEquals(View.GONE, main.findViewById(R.id.llFilter).getVisibility());
        main.<SearchView>findViewById(R.id.txtArama).setQuery("tv", false);
        assertEquals(Arrays.asList("Şehir TV", "Güneş TV", "Yıldız TV", "Işık TV"), rowNames(main));

        tab(main, R.id.botnav_kategoriler);
        waitForList(main, "Ulusal");
        // Radyolar is not a channel list: tapping it opens the server's uygulamalar.html through a
        // view intent.
        tapRow(main, positionOf(main, "Radyolar"));
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(server.getBaseUrl() + "uygulamalar.html", link.getDataString());
    }

    @Test
    public void theHeartAddsAndRemovesFavouritesThatTheirTabLists() throws Exception {
        MainActivity main = startMain();
        tab(main, R.id.botnav_favoriler);
        assertTrue(rowNames(main).isEmpty());

        tab(main, R.id.botnav_kanallar);
        waitForList(main, "Şehir TV");
        // A first tap on a heart adds the channel with a toast; two taps on Işık TV add then
        // remove it, leaving channel 9 out and channel 3 in.
        row(main, positionOf(main, "Güneş TV")).findViewById(R.id.btnAddFavori).performClick();
        assertEquals("Güneş TV favorilere eklendi.", ShadowToast.getTextOfLatestToast());
        row(main, positionOf(main, "Şehir TV")).findViewById(R.id.btnAddFavori).performClick();
        row(main, positionOf(main, "Işık TV")).findViewById(R.id.btnAddFavori).performClick();
        row(main, positionOf(main, "Işık TV")).findViewById(R.id.btnAddFavori).performClick();
        assertFalse(db().KanalFavorilerde(9));
        assertTrue(db().KanalFavorilerde(3));

        // After the shared state is reset, the favourites tab still lists both in the order they
        // were added, so they come from the database.
        newProcess();
        main = startMain();
        tab(main, R.id.botnav_favoriler);
        assertEquals(Arrays.asList("Güneş TV", "Şehir TV"), rowNames(main));
        main.<SearchView>findViewById(R.id.txtArama).setQuery("Güneş", false);
        assertEquals(Arrays.asList("Güneş TV"), rowNames(main));
        main.<SearchView>findViewById(R.id.txtArama).setQuery("", false);
        // The delete button on a favourites row removes it from both the list and the database.
        row(main, 0).findViewById(R.id.btnDeleteFromFavorite).performClick();
        assertEquals(Arrays.asList("Şehir TV"), rowNames(main));
        assertFalse(db().KanalFavorilerde(3));
    }

    @Test
    public void searchFiltersTheShownTabAndKeepsAdSlots() {
        MainActivity main = startMain();
        SearchView search = main.findViewById(R.id.txtArama);
        // Filtering puts the ad slots back into the shorter list: one match puts the app install
        // slot at 1, five matches put it at 2.
        search.setQuery("Haber", false);
        assertEquals(Arrays.asList("Çağrı Haber"), rowNames(main));
        assertTrue(shownList(main).getAdapter().getItem(1) instanceof AppInstallAdPlacement);
        // Search is a case-insensitive substring match, so "t" also hits Vitamin Çocuk.
        search.setQuery("t", false);
        assertEquals(Arrays.asList("Şehir TV", "Güneş TV", "Yıldız TV", "Vitamin Çocuk", "Işık TV"), rowNames(main));
        assertTrue(shownList(main).getAdapter().getItem(2) instanceof AppInstallAdPlacement);
        search.setQuery("bbc", false);
        // No match gives an empty adapter, with no ad slots either.
        assertEquals(0, shownList(main).getAdapter().getCount());
        search.setQuery("", false);
        assertEquals(SERVER_ORDER, rowNames(main));

        tab(main, R.id.botnav_kategoriler);
        waitForList(main, "Ulusal");
        // On the categories tab the same box filters category names.
        search.setQuery("Müz", false);
        assertEquals(Arrays.asList("Müzik & Çocuk"), rowNames(main));
    }

    @Test
    public void aChannelListThatFailsIsAskedForThreeTimesThenAMessageShows() {
        Intent next = splashUntilNext(new Intent());
        // The base URL is changed after Splash has run, so only MainActivity's channel list
        // request goes to a path the server has no file for.
        ApplicationStateManager.BaseUrl = server.getBaseUrl() + "yok/";
        Robolectric.buildActivity(MainActivity.class, next).setup();
        waitFor(() -> ShadowToast.showedToast("Sunucuya Bağlanamadı. Lütfen daha sonra tekrar deneyin."));
        // Exactly three requests for the channel list reach the server before the message.
        assertEquals(3, server.received.stream().filter(r -> r.path.equals("/yok/KanallarV304.txt")).count());
    }

    @Test
    public void categoriesAsTheStartTabAreSearchedAndBackReturnsToChannels() {
        // With categories as the start tab, the title and list start there, search filters
        // categories, and back returns to channels.
        setting("AcilistaTumKanallariGoster", "0");
        setting("AcilistaKategorileriGoster", "1");
        MainActivity main = startMain();
        waitForList(main, "Ulusal");
        assertEquals("Kategoriler", main.<Toolbar>findViewById(R.id.toolbar).getTitle());
        main.<SearchView>findViewById(R.id.txtArama).setQuery("ha", false);
        assertEquals(Arrays.asList("Haber"), rowNames(main));
        main.onBackPressed();
        waitForList(main, "Şehir TV");
        assertEquals("Kanallar", main.<Toolbar>findViewById(R.id.toolbar).getTitle());

        // Favourites as the start tab also selects its item in the bottom navigation.
        setting("AcilistaKategorileriGoster", "0");
        setting("AcilistaFavorileriGoster", "1");
        main = startMain();
        assertEquals("Favoriler", main.<Toolbar>findViewById(R.id.toolbar).getTitle());
        assertEquals(R.id.botnav_favoriler, main.<BottomNavigationView>findViewById(R.id.navigation).getSelectedItemId());
    }

    private static void speak(MainActivity main, String said) {
        main.findViewById(R.id.btnSpeak).performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        // The recognizer's answer is handed back as if the speech activity had returned it, with
        // the spoken text as the only result.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(said)));
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, result);
        waitFor(() -> true);
    }

    @Test
    public void aVoiceResultFillsTheBoxFiltersAndOpensTheFirstHit() {
        MainActivity main = startMain();
        // A spoken name fills the search box, filters the list and plays the first hit at once; a
        // phrase with no hit starts nothing.
        speak(main, "Güneş");
        assertEquals("Güneş", main.<SearchView>findViewById(R.id.txtArama).getQuery().toString());
        assertEquals(Arrays.asList("Güneş TV"), rowNames(main));
        assertEquals(VideoViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Güneş TV", ApplicationStateManager.Kanal.getAdi());

        speak(main, "Bulunmayan");
        assertNull(shadowOf(main).getNextStartedActivity());

        tab(main, R.id.botnav_kategoriler);
        waitForList(main, "Ulusal");
        // On the categories tab, a spoken word matching a category opens that category's channels.
        speak(main, "Müzik");
        waitForList(main, "Deniz Müzik");
        assertEquals(Arrays.asList("Deniz Müzik", "Vitamin Çocuk"), rowNames(main));
    }

    private static int sortIcon(MainActivity main) {
        // The resource the sort item's icon was created from, as Robolectric records it.
        return shadowOf(main.<Toolbar>findViewById(R.id.toolbar).getMenu().findItem(R.id.action_mode_sort_button).getIcon()).getCreatedFromResId();
    }

    private static void sort(MainActivity main) {
        main.<Toolbar>findViewById(R.id.toolbar).getMenu().performIdentifierAction(R.id.action_mode_sort_button, 0);
    }

    @Test
    public void sortGoesAToZThenZToAThenBackToTheServersOrder() {
        MainActivity main = startMain();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected A to Z follows char code order, not Turkish order: Ç and Ş sort after every
        // ASCII letter, so Çağrı Haber and Şehir TV come last.
        List<String> az = Arrays.asList("Deniz Müzik", "Ekran Web", "Güneş TV", "Işık TV", "Radyo Öncü",
                "Vitamin Çocuk", "Yıldız TV", "Çağrı Haber", "Şehir TV");
        // Two rounds show that the three-step cycle wraps round; each step shows the next step's
        // icon, and the third restores server order with ad slots at 2 and 6.
        for (int round = 0; round < 2; round++) {
            sort(main);
            assertEquals(az, rowNames(main));
            assertEquals(R.drawable.ic_sort_za, sortIcon(main));
            sort(main);
            List<String> za = new ArrayList<>(az);
            java.util.Collections.reverse(za);
            assertEquals(za, rowNames(main));
            assertEquals(R.drawable.ic_sort_cancel, sortIcon(main));
            sort(main);
            assertEquals(SERVER_ORDER, rowNames(main));
            assertEquals(R.drawable.ic_sort_az, sortIcon(main));
            assertTrue(shownList(main).getAdapter().getItem(2) instanceof AppInstallAdPlacement);
            assertTrue(shownList(main).getAdapter().getItem(6) instanceof ContentAdPlacement);
        }
    }

    @Test
    public void aThemeButtonStoresTheThemeAndEveryStartUsesIt() throws Exception {
        MainActivity main = startMain();
        tab(main, R.id.botnav_temadegistir);
        View themes = main.findViewById(R.id.rlThemeContainer);
        assertEquals(View.VISIBLE, themes.getVisibility());
        // Seven theme buttons, tagged "1" to "7", must all show.
        for (int i = 1; i <= 7; i++) {
            assertEquals(View.VISIBLE, themes.findViewWithTag(String.valueOf(i)).getVisibility());
        }
        // Theme 5 is stored as the ThemeId setting and sets the shared theme colour; after
        // newProcess a new start reads both back from the database.
        themes.findViewWithTag("5").performClick();
        waitFor(() -> true);
        assertEquals("5", db().GetSettingByName("ThemeId").getValue());
        assertEquals(main.getResources().getColor(R.color.colorPrimaryDark5), ApplicationStateManager.ThemeColor);

        newProcess();
        startMain();
        assertEquals(5, ApplicationStateManager.ThemeId);
        assertEquals(main.getResources().getColor(R.color.colorPrimaryDark5), ApplicationStateManager.ThemeColor);
    }
}
