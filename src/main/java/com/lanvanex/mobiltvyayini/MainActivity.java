/*
 * Runs a channel browser's main screen. It lists channels, categories or favorite channels in a
 * grid or a list, filters them by typed or spoken search, sorts channels, and opens a chosen
 * channel in a player activity or another app, sometimes after an interstitial ad. Channels and
 * categories arrive as JSON through Volley and favorites come from the local Db; either way the
 * result goes into ApplicationStateManager's static lists, with native ad placeholders inserted at
 * configured indexes, and search, sort and the adapters all work on those shared lists. The
 * current view is held in SecilenSekme, which search, speech results and the back button switch
 * on.
 */
package com.lanvanex.mobiltvyayini;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.lanvanex.mobiltvyayini.Adapters.FavoriteKanalAdapter;
import com.lanvanex.mobiltvyayini.Adapters.KanalAdapter;
import com.lanvanex.mobiltvyayini.Adapters.KategoriAdapter;
import com.lanvanex.mobiltvyayini.Dal.Db;
import com.lanvanex.mobiltvyayini.Entities.Kanal;
import com.lanvanex.mobiltvyayini.Entities.Kategori;
import com.lanvanex.mobiltvyayini.Entities.NativeAdItem;
import com.lanvanex.mobiltvyayini.Entities.Setting;
import com.lanvanex.mobiltvyayini.NativeAdvanced.AppInstallAdFetcher;
import com.lanvanex.mobiltvyayini.NativeAdvanced.AppInstallAdPlacement;
import com.lanvanex.mobiltvyayini.NativeAdvanced.ContentAdFetcher;
import com.lanvanex.mobiltvyayini.NativeAdvanced.ContentAdPlacement;
import com.lanvanex.mobiltvyayini.Utils.ApplicationItem;
import com.lanvanex.mobiltvyayini.Utils.ApplicationStateManager;
import com.lanvanex.mobiltvyayini.Utils.Common;
import com.lanvanex.mobiltvyayini.Utils.CustomRequest;
import com.lanvanex.mobiltvyayini.Utils.CustomVolleyRequestQueue;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for three callbacks: drawer menu taps (onNavigationItemSelected), query
 * text from the SearchView (onQueryTextSubmit and onQueryTextChange), and the SearchView close
 * button (onClose). The bottom navigation bar uses the separate mOnNavigationItemSelectedListener
 * field instead, so the two menus never share a handler.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    /**
     * Both ids are static and start empty. onCreate picks test or production values by
     * ApplicationStateManager.TestUygulamasi. ADMOB_AD_UNIT_ID is handed to every native ad
     * fetcher created while lists load, so the loaders depend on onCreate having run first.
     */
    private static String ADMOB_APP_ID = "";
    private static String ADMOB_AD_UNIT_ID = "";
    /**
     * Request code that the microphone button passes to startActivityForResult; onActivityResult
     * only handles results carrying this same value.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    public Context ctx;
    public Db dal;
    public Handler handler;
    public static String LOG_TAG = "Main Activity";
    /**
     * Which view the screen is showing; search, speech results and back navigation all switch on
     * it. KategoriBazindaKanallar marks one category's channel list and TemaDegistir the theme
     * picker. The text search callbacks have no case for either of them, so typing on those views
     * changes nothing.
     */
    protected enum SekmeSecim {
        Kanallar,
        KategoriBazindaKanallar,
        Kategoriler,
        Favoriler,
        TemaDegistir
    }

    /**
     * Page link for the Firebase App Indexing view action built by getAction. onCreate replaces
     * the TITLE default below with ApplicationStateManager.IndexText before onStart reads it.
     */
    private static final String BASE_URL = "https://play.google.com/store/search";
    String TITLE = "Mobil TV, Canlı Yayın, Yerli ve Yabancı Canlı Televizyon Yayınları";

    private SekmeSecim SecilenSekme;
    private GridView listGrid;
    private ListView listList;
    private View llYayinKaldirmaTalebi;
    private ImageLoader mImageLoader;
    private LinearLayout llFilter;
    private TextView txtFilter;
    private ImageButton btnFilterClear;
    private ImageButton btnSpeak;
    private SearchView searchView;
    private RelativeLayout rlThemeContainer;
    /**
     * Last search results, ads included. The channel and favorite searches share kanalSearchSonuc,
     * and onActivityResult reads its first element right after a spoken search fills it;
     * kategoriSearchSonuc plays the same role for categories.
     */
    private ArrayList<Object> kanalSearchSonuc;
    private ArrayList<Object> kategoriSearchSonuc;
    private KategoriAdapter kategoriAdapter;
    private KanalAdapter kanalAdapter;
    private FavoriteKanalAdapter favoritesAdapter;

    private Common cmn;
    /**
     * Position in the sort button's three-step cycle: at 0 the next tap sorts A to Z, at 1 it
     * sorts Z to A, and at 2 it restores the loaded order and goes back to 0.
     */
    private int SortCount = 0;
    /**
     * Count of back-to-back failures of GetKanalList's request. Its error handler retries while
     * the count stays below 3, and a successful response resets it to 0.
     */
    private int KanalListesiDeneme = 0;
    private BottomNavigationView navigation;

    private DrawerLayout drawer;
    private Menu menu;
    private Toolbar toolbar;
    private NavigationView navigationView;
    /**
     * Read only by onCreateOptionsMenu, which hides the sort item when this is true. The category
     * and theme tabs set it because the sort action reorders the channel list in
     * ApplicationStateManager.KanalListesi.
     */
    private boolean SortButtonGizle = false;
    //region Kota Yönetimi

    private float alinanToplamMb;
    private long mStartRX;
    //endregion
    private InterstitialAd interstitialOpenChannel;
    private static final String TAG = MainActivity.class.getName();
    private AdView mAdView;
    private NativeContentAd mNativeAdContent;
    /**
     * Bottom bar handler. Each tab case loads its data, records the tab in SecilenSekme, hides the
     * theme page, sets the search hint and checks its menu item. It then runs setSupportActionBar
     * and setNavButtonView again so that the toolbar's drawer button keeps opening the drawer.
     * Returning true lets the bar show the item as selected; unknown ids return false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.botnav_kanallar:
                    toolbar.getChildAt(1).setVisibility(View.VISIBLE);
                    KanallariListele();
                    SecilenSekme = SekmeSecim.Kanallar;
                    ThemeSayfasiniGosterGizle(false);
                    searchView.setQueryHint(getString(R.string.aramaHintKanalTxt));
                    ListeGoster();
                    navigation.getMenu().findItem(R.id.botnav_kanallar).setChecked(true);
                    setSupportActionBar(toolbar);
                    setNavButtonView(toolbar);
                    SortButtonGizle = false;
                    return true;
                case R.id.botnav_kategoriler:
                    KategorileriListele();
                    SecilenSekme = SekmeSecim.Kategoriler;
                    ThemeSayfasiniGosterGizle(false);
                    searchView.setQueryHint(getString(R.string.aramaHintKategoriTxt));
                    ListeGoster();
                    navigation.getMenu().findItem(R.id.botnav_kategoriler).setChecked(true);
                    setSupportActionBar(toolbar);
                    setNavButtonView(toolbar);
                    // The sort action reorders KanalListesi, not the category list, so the sort
                    // item is hidden on this tab.
                    SortButtonGizle = true;
                    return true;
                case R.id.botnav_favoriler:
                    FavorileriListele();
                    SecilenSekme = SekmeSecim.Favoriler;
                    ThemeSayfasiniGosterGizle(false);
                    searchView.setQueryHint(getString(R.string.aramaHintKanalTxt));
                    ListeGoster();
                    navigation.getMenu().findItem(R.id.botnav_favoriler).setChecked(true);
                    setSupportActionBar(toolbar);
                    setNavButtonView(toolbar);
                    SortButtonGizle = false;
                    return true;
                // The theme picker has no data to load. This case titles the toolbar and checks
                // the channels item first. ThemeSayfasiniGosterGizle(true) then moves the check to
                // the theme item while it swaps the lists for the theme container.
                case R.id.botnav_temadegistir:
                    toolbar.setTitle("Tema Değiştir");
                    SecilenSekme = SekmeSecim.TemaDegistir;
                    navigation.getMenu().findItem(R.id.botnav_kanallar).setChecked(true);
                    setSupportActionBar(toolbar);
                    setNavButtonView(toolbar);
                    ThemeSayfasiniGosterGizle(true);
                    SortButtonGizle = true;
                    return true;
            }
            return false;
        }

    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        switch (SecilenSekme) {
            case Kanallar:
                KanalListeleBySearch(s);
                break;
            case Kategoriler:
                KategoriListeleBySearch(s);
                break;
            case Favoriler:
                FavoriKanalListeleBySearch(s);
                break;
        }
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        switch (SecilenSekme) {
            case Kanallar:
                KanalListeleBySearch(s);
                break;
            case Kategoriler:
                KategoriListeleBySearch(s);
                break;
            case Favoriler:
                FavoriKanalListeleBySearch(s);
                break;
        }
        return false;
    }

    @Override
    public boolean onClose() {
        return false;
    }

    /**
     * Filters the shared category list by a substring match while keeping native ad placeholders
     * in place. It works on a shallow clone, records each ad with its index, strips the ads, keeps
     * the Kategori entries whose name contains the query, and then puts the ads back. Example:
     * [Haber, Spor, ad, Muzik, Cocuk] with the ad at index 2 and the query "u" gives [Muzik,
     * Cocuk, ad]. The query "spor" has one match, so the first ad is appended after it, giving
     * [Spor, ad].
     */
    private void KategoriListeleBySearch(String s) {
        kategoriSearchSonuc = new ArrayList<>();
        if (ApplicationStateManager.KategoriListesi != null && s.length() > 0) {
            // A shallow copy, so stripping ads below leaves the shared list intact for later
            // searches and for the empty-query path.
            ArrayList<Object> list = (ArrayList<Object>) ApplicationStateManager.KategoriListesi.clone();
            List<NativeAdItem> nativeList = new ArrayList<NativeAdItem>();
            int index = 0;
            for (Object listItem : list) {
                if (listItem instanceof ContentAdPlacement || listItem instanceof AppInstallAdPlacement) {
                    NativeAdItem itemAd = new NativeAdItem();
                    // The index is the ad's position in the unstripped list, counting earlier ads
                    // too; reinsertion below relies on that.
                    itemAd.setIndex(index);
                    itemAd.setNativeAd(list.get(index));
                    nativeList.add(itemAd);
                }
                index++;
            }
            for (NativeAdItem adItem : nativeList) {
                // Removal is by object rather than by position, so removing one ad doesn't disturb
                // the indexes already recorded for the others.
                list.remove(adItem.getNativeAd());
            }
            for (int i = 0; i < list.size(); i++) {
                // After the ads are stripped, every remaining entry is assumed to be a Kategori;
                // the cast fails on anything else.
                String kategoriAdi = ((Kategori) list.get(i)).getAdi().toLowerCase();
                // The name and the query are both lowercased, so the match ignores case.
                if (kategoriAdi.contains(s.toLowerCase())) {
                    kategoriSearchSonuc.add(list.get(i));
                }
            }
            // With exactly one match, the first ad is appended after it whatever its recorded
            // index, so a single result still shows an ad.
            if (kategoriSearchSonuc.size() == 1 && !nativeList.isEmpty()) {
                kategoriSearchSonuc.add(nativeList.get(0).getNativeAd());
            } else {
                for (NativeAdItem object : nativeList) {
                    // Otherwise ads go back at their recorded indexes in ascending order, and an
                    // ad whose index lies beyond the current result size is dropped. Example: with
                    // 3 results and ads at 2 and 5, the ad at 2 is inserted (size 4), and the one
                    // at 5 is skipped because 4 < 5. With no matches, an ad at index 0 is still
                    // inserted, since 0 < 0 is false.
                    if (kategoriSearchSonuc.size() < object.getIndex()) {

                    } else {
                        kategoriSearchSonuc.add(object.getIndex(), object.getNativeAd());
                    }
                }
            }
            // The result goes to whichever of the two views the ListeGosterimSekli setting shows;
            // the other view keeps its old adapter.
            kategoriAdapter = new KategoriAdapter(this, this, kategoriSearchSonuc);
            if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                listGrid.setAdapter(kategoriAdapter);
            } else {
                listList.setAdapter(kategoriAdapter);
            }
        } else {
            // Empty query, or no category list loaded yet: the adapter gets the shared list
            // itself, ads and all.
            kategoriAdapter = new KategoriAdapter(this, this, ApplicationStateManager.KategoriListesi);
            if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                listGrid.setAdapter(kategoriAdapter);
            } else {
                listList.setAdapter(kategoriAdapter);
            }
        }
    }

    /**
     * Uses the same strip, filter and reinsert steps as the category search, applied to
     * ApplicationStateManager.KanalListesi. That list holds whatever the last loader put there:
     * all channels, one category's channels, or favorites. It must be non-null when a non-empty
     * query arrives. The filtered list is kept in kanalSearchSonuc, where onActivityResult takes
     * the first match after a spoken search.
     */
    private void KanalListeleBySearch(String s) {
        kanalSearchSonuc = new ArrayList<Object>();
        if (s.length() > 0) {
            ArrayList<Object> list = (ArrayList<Object>) ApplicationStateManager.KanalListesi.clone();
            List<NativeAdItem> nativeList = new ArrayList<NativeAdItem>();
            int index = 0;
            for (Object listItem : list) {
                if (listItem instanceof ContentAdPlacement || listItem instanceof AppInstallAdPlacement) {
                    NativeAdItem itemAd = new NativeAdItem();
                    itemAd.setIndex(index);
                    itemAd.setNativeAd(list.get(index));
                    nativeList.add(itemAd);
                }
                index++;
            }
            for (NativeAdItem adItem : nativeList) {
                list.remove(adItem.getNativeAd());
            }
            for (int i = 0; i < list.size(); i++) {
                // Both sides are lowercased with the default locale. Under a Turkish locale, for
                // example, "SINEMA" lowers to "sınema" with a dotless ı.
                String kanalAdi = ((Kanal) list.get(i)).getAdi().toLowerCase();
                if (kanalAdi.contains(s.toLowerCase())) {
                    kanalSearchSonuc.add(list.get(i));
                }
            }
            if (kanalSearchSonuc.size() == 1 && !nativeList.isEmpty()) {
                kanalSearchSonuc.add(nativeList.get(0).getNativeAd());
            } else {
                for (NativeAdItem object : nativeList) {
                    if (kanalSearchSonuc.size() < object.getIndex()) {

                    } else {
                        kanalSearchSonuc.add(object.getIndex(), object.getNativeAd());
                    }
                }
            }
            // Bound as a KanalAdapter; the favorite search binds the same kind of data with
            // FavoriteKanalAdapter instead.
            kanalAdapter = new KanalAdapter(this, this, kanalSearchSonuc);
            if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                listGrid.setAdapter(kanalAdapter);
            } else {
                listList.setAdapter(kanalAdapter);
            }
        } else {
            kanalAdapter = new KanalAdapter(this, this, ApplicationStateManager.KanalListesi);
            if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                listGrid.setAdapter(kanalAdapter);
            } else {
                listList.setAdapter(kanalAdapter);
            }
        }
    }

    /**
     * Identical to KanalListeleBySearch except for the adapter type. It searches
     * ApplicationStateManager.KanalListesi, so it relies on FavorileriListele having loaded the
     * favorites into that list, and it shares kanalSearchSonuc with the channel search.
     */
    private void FavoriKanalListeleBySearch(String s) {
        kanalSearchSonuc = new ArrayList<Object>();
        if (s.length() > 0) {
            ArrayList<Object> list = (ArrayList<Object>) ApplicationStateManager.KanalListesi.clone();
            List<NativeAdItem> nativeList = new ArrayList<NativeAdItem>();
            int index = 0;
            for (Object listItem : list) {
                if (listItem instanceof ContentAdPlacement || listItem instanceof AppInstallAdPlacement) {
                    NativeAdItem itemAd = new NativeAdItem();
                    itemAd.setIndex(index);
                    itemAd.setNativeAd(list.get(index));
                    nativeList.add(itemAd);
                }
                index++;
            }
            for (NativeAdItem adItem : nativeList) {
                list.remove(adItem.getNativeAd());
            }
            for (int i = 0; i < list.size(); i++) {
                String kanalAdi = ((Kanal) list.get(i)).getAdi().toLowerCase();
                if (kanalAdi.contains(s.toLowerCase())) {
                    kanalSearchSonuc.add(list.get(i));
                }
            }
            if (kanalSearchSonuc.size() == 1 && !nativeList.isEmpty()) {
                kanalSearchSonuc.add(nativeList.get(0).getNativeAd());
            } else {
                for (NativeAdItem object : nativeList) {
                    if (kanalSearchSonuc.size() < object.getIndex()) {

                    } else {
                        kanalSearchSonuc.add(object.getIndex(), object.getNativeAd());
                    }
                }
            }
            favoritesAdapter = new FavoriteKanalAdapter(this, this, kanalSearchSonuc);
            if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                listGrid.setAdapter(favoritesAdapter);
            } else {
                listList.setAdapter(favoritesAdapter);
            }
        } else {
            favoritesAdapter = new FavoriteKanalAdapter(this, this, ApplicationStateManager.KanalListesi);
            if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                listGrid.setAdapter(favoritesAdapter);
            } else {
                listList.setAdapter(favoritesAdapter);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // The traffic timer works through this activity, so it stops with it; the next onCreate
        // starts it again.
        if (ApplicationStateManager.Timer != null) {
            ApplicationStateManager.Timer.cancel();
            ApplicationStateManager.TrafikIzlemeBasladi = false;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // pick it up. ThemeGetir reads ApplicationStateManager.ThemeId, which ThemeSec changes
        // right before recreate().
        ThemeGetir();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Initialize the Mobile Ads SDK.
        ADMOB_APP_ID = ApplicationStateManager.TestUygulamasi ? ApplicationStateManager.TestAppId : ApplicationStateManager.UygulamaKimligi;
        ADMOB_AD_UNIT_ID = ApplicationStateManager.TestUygulamasi ? ApplicationStateManager.TestNativeAdUnitId : ApplicationStateManager.NativeAdvancedUnitId;
        MobileAds.initialize(this, ADMOB_APP_ID);
        // onStart builds the App Indexing action from TITLE and runs after onCreate, so the value
        // set here is the one it uses.
        TITLE = ApplicationStateManager.IndexText;
        ctx = this;
        cmn = new Common(this);
        //region GridView
        listGrid = findViewById(R.id.listKanal);
        // Both views live in the layout, but only one is visible at a time. Every binding step
        // checks ListeGosterimSekli to choose its target.
        listList = findViewById(R.id.listKanalListView);
        rlThemeContainer = findViewById(R.id.rlThemeContainer);
        //endregion

        if (!ApplicationStateManager.BugunReklamYok) {
            // The ad closes before the channel opens. onAdClosed first asks for the next
            // interstitial, then opens the channel in ApplicationStateManager.Kanal, which is the
            // one tapped before ReklamGoster showed the ad. The first request below runs at once,
            // but it loads an ad only if the zap counter is about to reach the threshold.
            interstitialOpenChannel = new InterstitialAd(this);
            interstitialOpenChannel.setAdUnitId(ApplicationStateManager.AdUnitOpenChannelInterstitial);
            interstitialOpenChannel.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitialOpenChannel();
                    KanalAc();
                }
            });
            requestNewInterstitialOpenChannel();
        }

        // Kept in a field because the notice checkbox, ThemeSec, the rating helpers and the
        // traffic timer write settings through it. FavorileriListele replaces it with a fresh
        // instance.
        dal = new Db(this, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
        handler = new Handler();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // Must run before the notice check and the start-tab choice below, since both read flags
        // it loads. It must also run before ListeGoster, which needs ListeGosterimSekli.
        TercihleriGetir();
        llYayinKaldirmaTalebi = findViewById(R.id.llYayinKaldirmaTalebi);
        if (ApplicationStateManager.YayinKaldirGoster) {
            llYayinKaldirmaTalebi.setVisibility(View.VISIBLE);
            NetworkImageView imgDmca = findViewById(R.id.imgDMCA);
            String url = ApplicationStateManager.BaseUrl + "/KategoriImages/cc.jpg";
            mImageLoader = CustomVolleyRequestQueue.getInstance(ctx.getApplicationContext()).getImageLoader();
            // The notice image is fetched through the shared Volley image loader, with the default
            // TV drawable shown while it loads and on error.
            mImageLoader.get(url, ImageLoader.getImageListener(imgDmca, R.drawable.tv_primary, R.drawable.tv_primary));
            imgDmca.setImageUrl(url, mImageLoader);
            TextView txtYayinKaldirmaTxt = findViewById(R.id.txtYayinKaldirTxt);
            // The preview is the first 225 characters of the full notice text plus a fixed suffix,
            // so the string resource must be at least that long or substring throws. Tapping the
            // banner shows the whole text in a dialog that can't be cancelled.
            txtYayinKaldirmaTxt.setText(getString(R.string.YayinKaldirmaTalebiTxt).substring(0, 225) + "...\nDevamını Oku.");
            llYayinKaldirmaTalebi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle(getString(R.string.YayinKaldirmaTxt))
                            .setMessage(getString(R.string.YayinKaldirmaTalebiTxt))
                            .setPositiveButton(R.string.OkText, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (dialog != null) {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception ex) {
                                        }
                                    }
                                }
                            })
                            .setCancelable(false);
                    builder.show();
                }
            });
            AppCompatCheckBox cbx = findViewById(R.id.cbxYayinKaldirBirdahaGosterme);
            if (cbx != null) {
                cbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Only checking the box does anything. It stores YayinKaldirGoster as "0",
                        // so TercihleriGetir keeps the banner hidden on later launches, and it
                        // hides the banner now. Unchecking is ignored.
                        if (b) {
                            Setting settingYayinKaldirGosterme = new Setting();
                            settingYayinKaldirGosterme.setName("YayinKaldirGoster");
                            settingYayinKaldirGosterme.setValue("0");
                            dal.UpdateSetting(settingYayinKaldirGosterme);
                            ApplicationStateManager.YayinKaldirGoster = false;
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    llYayinKaldirmaTalebi.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                });
            }
        } else {
            llYayinKaldirmaTalebi.setVisibility(View.GONE);
        }

        // All channels wins over categories, and favorites is the fallback when neither flag is
        // set; AcilistaFavorileriGoster itself isn't read here. Only the tab and title are set at
        // this point. The list loads in the runnable at the end of onCreate, once the views it
        // needs have been found.
        if (ApplicationStateManager.AcilistaTumKanallariGoster) {
            SecilenSekme = SekmeSecim.Kanallar;
            toolbar.setTitle("Kanallar");
            setSupportActionBar(toolbar);
        } else if (ApplicationStateManager.AcilistaKategorileriGoster) {
            SecilenSekme = SekmeSecim.Kategoriler;
            toolbar.setTitle("Kategoriler");
            setSupportActionBar(toolbar);
        } else {
            SecilenSekme = SekmeSecim.Favoriler;
            toolbar.setTitle("Favoriler");
            setSupportActionBar(toolbar);
        }
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // The toggle links the drawer to the toolbar's navigation icon. setNavButtonView later
        // looks that icon up as the toolbar's ImageButton child.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        LinearLayout navTop = navigationView.getHeaderView(0).findViewById(R.id.navTop);
        ThemeUygulaNavTop(navTop);
        txtFilter = findViewById(R.id.txtFilter);
        btnFilterClear = findViewById(R.id.btnFilterClear);
        llFilter = findViewById(R.id.llFilter);
        btnFilterClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the one-category view: it hides the filter bar and reloads all channels
                // with sorting enabled again. The click already arrives on the UI thread, so
                // runOnUiThread runs the block at once.
                if (llFilter != null) {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            llFilter.setVisibility(View.GONE);
                            SortButtonGizle = false;
                            SecilenSekme = SekmeSecim.Kanallar;
                            KanallariListele();
                        }
                    });
                }
            }
        });
        ListeGoster();
        // The traffic timer is stored in ApplicationStateManager, and this flag keeps a second one
        // from starting while it runs. onDestroy stops it, so recreate() starts it anew.
        if (!ApplicationStateManager.TrafikIzlemeBasladi) {
            TrafikIzle();
        }
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        searchView = findViewById(R.id.txtArama);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        btnSpeak = findViewById(R.id.btnSpeak);
        btnSpeak.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the platform speech recognizer in free-form mode with the device's
                // default locale, and onActivityResult receives the text under
                // REQ_CODE_SPEECH_INPUT. A device without a recognizer throws
                // ActivityNotFoundException, which is answered with a toast.
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                        getString(R.string.speech_prompt));
                try {
                    startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
                } catch (ActivityNotFoundException a) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.speech_not_supported),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // onCreate already runs on the UI thread, so this block executes immediately. It comes
        // last because the list loaders it calls use navigation, llFilter, the toolbar button and
        // the list views, all assigned above. It loads the start tab chosen earlier.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (SecilenSekme) {
                    case Kanallar:
                        navigation.getMenu().findItem(R.id.botnav_kanallar).setChecked(true);
                        KanallariListele();
                        break;
                    case Kategoriler:
                        navigation.getMenu().findItem(R.id.botnav_kategoriler).setChecked(true);
                        KategorileriListele();
                        break;
                    case Favoriler:
                        navigation.getMenu().findItem(R.id.botnav_favoriler).setChecked(true);
                        FavorileriListele();
                        break;
                }
            }
        });
    }

    /**
     * Reattaches the drawer-opening click handler to the toolbar's first ImageButton child, the
     * navigation icon the drawer toggle placed there. The class calls it after each
     * setSupportActionBar. The toolbar must already hold such a child: if none is found, imgToggle
     * stays null and setOnClickListener throws.
     */
    private void setNavButtonView(Toolbar toolbar) {
        ImageButton imgToggle = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                imgToggle = (ImageButton) toolbar.getChildAt(i);
                break;
            }
        }

        imgToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawer.isDrawerOpen(GravityCompat.START) == false) {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // Takes the recognizer's first hypothesis, shows it in the search box without
                // submitting, and runs the current tab's search on its lowercased form. A view
                // with no search case of its own, such as one category's channels or the theme
                // page, searches KanalListesi through the default branch.
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    SearchView txtArama = findViewById(R.id.txtArama);
                    txtArama.setQuery(result.get(0), false);
                    switch (SecilenSekme) {
                        case Kanallar:
                            KanalListeleBySearch(result.get(0).toLowerCase());
                            break;
                        case Kategoriler:
                            KategoriListeleBySearch(result.get(0).toLowerCase());
                            break;
                        case Favoriler:
                            FavoriKanalListeleBySearch(result.get(0).toLowerCase());
                            break;
                        default:
                            KanalListeleBySearch(result.get(0).toLowerCase());
                            break;
                    }
                    // On the channel and favorite tabs, when SesliAramadanSonraTvOynat is on, the
                    // first result opens at once through KanalAc. That path skips ReklamGoster's
                    // interstitial check but still adds to ZapSayisi. An empty result stops here,
                    // leaving only the filtered list on screen.
                    if (SecilenSekme == SekmeSecim.Kanallar) {
                        if (ApplicationStateManager.SesliAramadanSonraTvOynat) {
                            if (kanalSearchSonuc.isEmpty()) {
                                return;
                            }
                            ApplicationStateManager.Kanal = (Kanal) kanalSearchSonuc.get(0);
                            KanalAc();
                        }
                    } else if (SecilenSekme == SekmeSecim.Favoriler) {
                        if (ApplicationStateManager.SesliAramadanSonraTvOynat) {
                            if (kanalSearchSonuc.isEmpty()) {
                                return;
                            }
                            ApplicationStateManager.Kanal = (Kanal) kanalSearchSonuc.get(0);
                            KanalAc();
                        }
                    } else if (SecilenSekme == SekmeSecim.Kategoriler) {
                        // On the categories tab, the first matching category is always opened by
                        // loading its channels, whatever SesliAramadanSonraTvOynat says.
                        if (kategoriSearchSonuc.isEmpty()) {
                            return;
                        }
                        ApplicationStateManager.Kategori = (Kategori) kategoriSearchSonuc.get(0);
                        KategoriBazindaKanallariListele();
                    }
                }
            }
        }
    }


    /**
     * Sets up the channel tab: title, checked bottom item, drawer button, hidden filter bar, the
     * notice banner if enabled, and a tap handler on whichever view is active. GetKanalList then
     * fetches the data asynchronously. The handler has to be set here because the categories tab
     * installs one that treats taps as categories.
     */
    private void KanallariListele() {
        toolbar.setTitle("Kanallar");
        navigation.getMenu().findItem(R.id.botnav_kanallar).setChecked(true);
        setSupportActionBar(toolbar);
        setNavButtonView(toolbar);
        llFilter.setVisibility(View.GONE);
        if (ApplicationStateManager.YayinKaldirGoster) {
            llYayinKaldirmaTalebi.setVisibility(View.VISIBLE);
        }
        if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
            if (listGrid != null) {
                listGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
                listGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The adapter's row tag is taken as the Kanal. A category id above 9000
                        // makes the tap open the entry's ServerUrl in another app, falling back to
                        // a Play Store developer page when nothing handles it. Any other channel
                        // goes through ReklamGoster, which decides between an interstitial and
                        // opening the player.
                        ApplicationStateManager.Kanal = (Kanal) view.getTag();
                        if (ApplicationStateManager.Kanal.getKategoriId() > 9000) {
                            Uri uri = Uri.parse(ApplicationStateManager.Kanal.getServerUrl());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                ctx.startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio")));
                            }
                        } else {
                            ReklamGoster();
                        }
                    }
                });
            }
        } else {
            if (listList != null) {
                listList.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
                listList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // In the list view, any exception during the tap, such as a failed cast of
                        // the row tag, reloads the full channel list and resets the bottom bar and
                        // the drawer button.
                        try {
                            ApplicationStateManager.Kanal = (Kanal) view.getTag();
                            if (ApplicationStateManager.Kanal.getKategoriId() > 9000) {
                                Uri uri = Uri.parse(ApplicationStateManager.Kanal.getServerUrl());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                try {
                                    ctx.startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio")));
                                }
                            } else {
                                ReklamGoster();
                            }
                        } catch (Exception ex) {
                            KanallariListele();
                            navigation.getMenu().findItem(R.id.botnav_kanallar).setChecked(true);
                            setNavButtonView(toolbar);
                        }
                    }
                });
            }
        }
        GetKanalList();
    }

    /**
     * Loads favorites synchronously from the local Db, unlike the network-backed tabs, and binds
     * FavoriteKanalAdapter. Its tap handlers match the channel tab's.
     */
    private void FavorileriListele() {
        toolbar.setTitle("Favoriler");
        navigation.getMenu().findItem(R.id.botnav_favoriler).setChecked(true);
        setSupportActionBar(toolbar);
        setNavButtonView(toolbar);
        llFilter.setVisibility(View.GONE);
        if (ApplicationStateManager.YayinKaldirGoster) {
            llYayinKaldirmaTalebi.setVisibility(View.VISIBLE);
        }
        if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
            if (listGrid != null) {
                listGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
                listGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        ApplicationStateManager.Kanal = (Kanal) view.getTag();
                        if (ApplicationStateManager.Kanal.getKategoriId() > 9000) {
                            Uri uri = Uri.parse(ApplicationStateManager.Kanal.getServerUrl());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                ctx.startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio")));
                            }
                        } else {
                            ReklamGoster();
                        }
                    }
                });
            }
        } else {
            if (listList != null) {
                listList.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
                listList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            ApplicationStateManager.Kanal = (Kanal) view.getTag();
                            if (ApplicationStateManager.Kanal.getKategoriId() > 9000) {
                                Uri uri = Uri.parse(ApplicationStateManager.Kanal.getServerUrl());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                try {
                                    ctx.startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio")));
                                }
                            } else {
                                ReklamGoster();
                            }
                        } catch (Exception ex) {
                            KanallariListele();
                            navigation.getMenu().findItem(R.id.botnav_kanallar).setChecked(true);
                            setNavButtonView(toolbar);
                        }
                    }
                });
            }
        }
        dal = new Db(this, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
        // KanalListesiPreSort is copied before any ad is inserted, so the sort cycle's reset step
        // restores the Db order without ads.
        ApplicationStateManager.KanalListesi = dal.GetAllFavorites();
        ApplicationStateManager.KanalListesiPreSort = new ArrayList<Object>(ApplicationStateManager.KanalListesi);
        // Indexes come from comma-separated config strings, each parsed with Integer.parseInt, so
        // an entry with spaces or other text throws. App-install ads go in before content ads, and
        // each insertion shifts later entries. An app-install index equal to the list size
        // appends, while a content index must be below the current size. Example with 3 favorites
        // and both indexes "3": the app-install ad is appended (size 4), then 3 < 4 lets the
        // content ad in at 3, which pushes the app-install ad to 4.
        if (ApplicationStateManager.NativeAppInstallIndexList.length() > 0) {
            String[] nativeAppInstallIndexList = ApplicationStateManager.NativeAppInstallIndexList.split(",");

            for (String index : nativeAppInstallIndexList) {
                int indexNumber = Integer.parseInt(index);
                if (indexNumber > ApplicationStateManager.KanalListesi.size()) {

                } else {
                    ApplicationStateManager.KanalListesi.add(indexNumber, new AppInstallAdPlacement(new AppInstallAdFetcher(ADMOB_AD_UNIT_ID)));
                }
            }
        }
        if (ApplicationStateManager.NativeContentIndexList.length() > 0) {
            String[] nativeContentIndexList = ApplicationStateManager.NativeContentIndexList.split(",");

            for (String index : nativeContentIndexList) {
                int indexNumberContent = Integer.parseInt(index);
                if (indexNumberContent >= ApplicationStateManager.KanalListesi.size()) {

                } else {
                    ApplicationStateManager.KanalListesi.add(indexNumberContent, new ContentAdPlacement(new ContentAdFetcher(ADMOB_AD_UNIT_ID)));
                }
            }
        }
        favoritesAdapter = new FavoriteKanalAdapter(this, this, ApplicationStateManager.KanalListesi);
        if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
            listGrid.setAdapter(favoritesAdapter);
        } else {
            listList.setAdapter(favoritesAdapter);
        }
    }

    /**
     * Loads a new interstitial only when the next channel open will reach the zap threshold, that
     * is when ZapSayisi + 1 >= ReklamIcinZapSayisi, so no ad is fetched long before it can be
     * shown. Nothing happens while BugunReklamYok is true. When called from the UI thread,
     * runOnUiThread runs the block immediately.
     */
    private void requestNewInterstitialOpenChannel() {
        if (!ApplicationStateManager.BugunReklamYok) {
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ((ApplicationStateManager.ZapSayisi + 1) >= ApplicationStateManager.ReklamIcinZapSayisi) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        interstitialOpenChannel.loadAd(adRequest);
                    }
                }
            });
        }
    }

    /**
     * Decides whether a channel tap shows the interstitial first. Trace with ReklamIcinZapSayisi =
     * 3, ZapSayisi starting at 0 and nothing else changing it: taps one and two open directly
     * (counter 1, then 2). Tap three sees 2 + 1 >= 3, requests an ad and opens (counter 3). On tap
     * four, if the ad has loaded, the counter resets to 0 and the ad shows; its onAdClosed opens
     * the channel and leaves the counter at 1.
     */
    private void ReklamGoster() {
        if (!ApplicationStateManager.BugunReklamYok) {
            if (interstitialOpenChannel.isLoaded()) {
                if (ApplicationStateManager.ZapSayisi >= ApplicationStateManager.ReklamIcinZapSayisi) {
                    ApplicationStateManager.ZapSayisi = 0;
                    // The channel isn't opened here; the interstitial's onAdClosed opens it once
                    // the user dismisses the ad.
                    interstitialOpenChannel.show();
                } else {
                    KanalAc();
                }
            } else {
                if ((ApplicationStateManager.ZapSayisi + 1) >= ApplicationStateManager.ReklamIcinZapSayisi) {
                    requestNewInterstitialOpenChannel();
                }
                KanalAc();
            }
        } else {
            KanalAc();
        }
    }

    /**
     * Opens ApplicationStateManager.Kanal in the player its PlayerType names, compared
     * case-insensitively. "defaultplayer" starts VideoViewActivity, "vitamio" starts
     * VitamioActivity, and "web" hands ServerUrl to any app that views it. The player intents
     * carry no extras, so the channel reaches them only through the shared state. ZapSayisi grows
     * on every call, even when ServerUrl is null or the type matches nothing and no screen opens.
     * Exceptions during the launch are swallowed.
     */
    private void KanalAc() {
        ApplicationStateManager.ZapSayisi = ApplicationStateManager.ZapSayisi + 1;
        ApplicationStateManager.KanalAc = true;

        final Kanal kanal = ApplicationStateManager.Kanal;
        if (kanal.getServerUrl() != null) {
            try {
                if (kanal.getPlayerType().toLowerCase().equals("defaultplayer")) {
                    Intent intent = new Intent(ctx, VideoViewActivity.class);
                    ctx.startActivity(intent);
                } else if (kanal.getPlayerType().toLowerCase().equals("vitamio")) {
                    Intent intent = new Intent(ctx, VitamioActivity.class);
                    ctx.startActivity(intent);
                }
                else if (kanal.getPlayerType().toLowerCase().equals("web")) {
                    Uri uri = Uri.parse(kanal.getServerUrl());
                    Intent goToWeb = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToWeb);
                }
            } catch (Exception ex) {}
        }
    }

    /**
     * Sets up the categories tab and loads it through GetKategoriList. A tapped category with an
     * id above 9000 opens its AppUrl, which GetKategoriList reads only for such entries. Any other
     * category replaces the list with its channels through KategoriBazindaKanallariListele.
     * SecilenSekme is set only when the active view exists.
     */
    private void KategorileriListele() {
        toolbar.setTitle("Kategoriler");

        if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
            if (listGrid != null) {
                SecilenSekme = SekmeSecim.Kategoriler;
                listGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
                listGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        ApplicationStateManager.Kategori = (Kategori) view.getTag();
                        if (ApplicationStateManager.Kategori.getId() > 9000) {
                            Uri uri = Uri.parse(ApplicationStateManager.Kategori.getAppUrl());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                ctx.startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio")));
                            }
                        } else {
                            KategoriBazindaKanallariListele();
                        }
                    }
                });
            }
        } else {
            if (listList != null) {
                SecilenSekme = SekmeSecim.Kategoriler;
                listList.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
                listList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        ApplicationStateManager.Kategori = (Kategori) view.getTag();
                        if (ApplicationStateManager.Kategori.getId() > 9000) {
                            Uri uri = Uri.parse(ApplicationStateManager.Kategori.getAppUrl());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                ctx.startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio")));
                            }
                        } else {
                            KategoriBazindaKanallariListele();
                        }
                    }
                });
            }
        }
        GetKategoriList();
    }

    /**
     * Shows one category's channels. It downloads the same channel feed as GetKanalList and keeps
     * the entries whose KategoriNo equals the selected category's id. The filter bar shows the
     * category name until its clear button returns to all channels. A failed request falls back to
     * GetKanalList and the full channel list, while SecilenSekme stays on this view.
     */
    private void KategoriBazindaKanallariListele() {
        SortButtonGizle = false;
        final Kategori kategori = ApplicationStateManager.Kategori;
        txtFilter.setText(kategori.getAdi());
        llFilter.setVisibility(View.VISIBLE);
        if (ApplicationStateManager.YayinKaldirGoster) {
            llYayinKaldirmaTalebi.setVisibility(View.VISIBLE);
        }
        toolbar.setTitle(kategori.getAdi());
        SecilenSekme = SekmeSecim.KategoriBazindaKanallar;

        ApplicationStateManager.KanalListesi = new ArrayList<Object>();
        try {
            // The dialog is cancelable, so the user can dismiss it while the request continues;
            // any failure to show it is ignored.
            ApplicationStateManager.loading = ProgressDialog.show(this, getString(R.string.PleaseWaitTxt), getString(R.string.KanallarYukleniyorTxt), true, true);
        } catch (Exception ex) {
        }
        String kanalUrl = ApplicationStateManager.BaseUrl + "KanallarV304.txt";
        // Every call shares the process's Volley request queue.
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        queue.add(new CustomRequest(Request.Method.GET, kanalUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray kanalArray = response.getJSONArray("Kanallar");
                            int i = kanalArray.length();
                            ApplicationStateManager.KanalListesiPreSort = new ArrayList<Object>();
                            for (int j = 0; j < i; j++) {
                                JSONObject kanalObject = kanalArray.getJSONObject(j);
                                if (kategori.getId() == Integer.parseInt(kanalObject.getString("KategoriNo"))) {
                                    Kanal kanal = new Kanal();
                                    kanal.setId(Integer.parseInt(kanalObject.getString("KanalNo")));
                                    kanal.setKategoriId(Integer.parseInt(kanalObject.getString("KategoriNo")));
                                    kanal.setKanalSuanUrl(kanalObject.getString("KanalSuanUrl"));
                                    kanal.setImageUrl(kanalObject.getString("KanalLogo"));
                                    // Names are decoded a second time. Turning the string back
                                    // into ISO-8859-1 bytes and reading those as UTF-8 repairs
                                    // UTF-8 text that was read as Latin-1. Example: "ç" sent as
                                    // bytes C3 A7 but read as Latin-1 arrives as "Ã§", and this
                                    // step yields "ç" again. Characters outside Latin-1 become "?"
                                    // in getBytes, so text that was already decoded correctly
                                    // would be damaged.
                                    kanal.setAdi(new String(kanalObject.getString("KanalAdi").getBytes("ISO-8859-1"), "UTF-8"));
                                    kanal.setServerUrl(kanalObject.getString("ServerUrl"));
                                    // Sira stores the entry's index in the downloaded feed,
                                    // counting entries of other categories as well.
                                    kanal.setSira(j);
                                    kanal.setPlayerType(kanalObject.getString("PlayerType"));
                                    kanal.setPlayerControl(kanalObject.getString("PlayerControl"));
                                    kanal.setOpenType(kanalObject.getString("OpenType"));
                                    kanal.setPatternText(kanalObject.getString("PatternText"));
                                    kanal.setStaticText(kanalObject.getString("StaticText"));
                                    kanal.setLinkIndex(kanalObject.getString("LinkIndex"));
                                    kanal.setHeaders(kanalObject.getString("Headers"));
                                    kanal.setUserAgent(kanalObject.getString("UserAgent"));
                                    kanal.setYabanci(0);
                                    ApplicationStateManager.KanalListesi.add(kanal);
                                    ApplicationStateManager.KanalListesiPreSort.add(kanal);
                                }
                            }
                            // Both ad types go in here whenever their index is at most the current
                            // size. Example with two matching channels and both indexes "2": the
                            // app-install ad is appended at 2, then 2 > 3 is false, so the content
                            // ad goes in at 2, ahead of it.
                            if (ApplicationStateManager.NativeAppInstallIndexList.length() > 0) {
                                String[] nativeAppInstallIndexList = ApplicationStateManager.NativeAppInstallIndexList.split(",");

                                for (String index : nativeAppInstallIndexList) {
                                    int indexNumber = Integer.parseInt(index);
                                    if (indexNumber > ApplicationStateManager.KanalListesi.size()) {

                                    } else {
                                        ApplicationStateManager.KanalListesi.add(indexNumber, new AppInstallAdPlacement(new AppInstallAdFetcher(ADMOB_AD_UNIT_ID)));
                                    }
                                }
                            }
                            if (ApplicationStateManager.NativeContentIndexList.length() > 0) {
                                String[] nativeContentIndexList = ApplicationStateManager.NativeContentIndexList.split(",");

                                for (String index : nativeContentIndexList) {
                                    int indexNumberContent = Integer.parseInt(index);
                                    if (indexNumberContent > ApplicationStateManager.KanalListesi.size()) {

                                    } else {
                                        ApplicationStateManager.KanalListesi.add(indexNumberContent, new ContentAdPlacement(new ContentAdFetcher(ADMOB_AD_UNIT_ID)));
                                    }
                                }
                            }
                            if (ApplicationStateManager.loading != null && ApplicationStateManager.loading.isShowing()) {
                                ApplicationStateManager.loading.dismiss();
                            }
                            kanalAdapter = new KanalAdapter(MainActivity.this, MainActivity.this, ApplicationStateManager.KanalListesi);
                            if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                                listGrid.setAdapter(null);
                                listGrid.setAdapter(kanalAdapter);
                                listGrid.deferNotifyDataSetChanged();

                                // The click handler is replaced because the categories tab left
                                // one that casts tapped tags to Kategori. The rows are now
                                // channels and are handled like the channel tab's grid rows.
                                listGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
                                listGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        ApplicationStateManager.Kanal = (Kanal) view.getTag();
                                        if (ApplicationStateManager.Kanal.getKategoriId() > 9000) {
                                            Uri uri = Uri.parse(ApplicationStateManager.Kanal.getServerUrl());
                                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                            try {
                                                ctx.startActivity(goToMarket);
                                            } catch (ActivityNotFoundException e) {
                                                ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio")));
                                            }
                                        } else {
                                            ReklamGoster();
                                        }
                                    }
                                });

                            } else {
                                listList.setAdapter(null);
                                listList.setAdapter(kanalAdapter);
                                listList.deferNotifyDataSetChanged();

                                listList.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
                                listList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        ApplicationStateManager.Kanal = (Kanal) view.getTag();
                                        if (ApplicationStateManager.Kanal.getKategoriId() > 9000) {
                                            Uri uri = Uri.parse(ApplicationStateManager.Kanal.getServerUrl());
                                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                            try {
                                                ctx.startActivity(goToMarket);
                                            } catch (ActivityNotFoundException e) {
                                                ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio")));
                                            }
                                        } else {
                                            ReklamGoster();
                                        }
                                    }
                                });

                            }
                            // The bottom bar marks the channels item, since this view has no item
                            // of its own. The drawer button is rewired after setSupportActionBar,
                            // as elsewhere.
                            navigation.getMenu().findItem(R.id.botnav_kanallar).setChecked(true);
                            setSupportActionBar(toolbar);
                            setNavButtonView(toolbar);
                        } catch (JSONException e) {
                            // On a parse error the shared list keeps whatever channels were added
                            // before the failure, and no adapter is bound.
                            Log.i("Kanal Listesi", e.toString());
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        GetKanalList();
                    }
                }));
    }

    /**
     * Downloads the full channel feed into ApplicationStateManager.KanalListesi and
     * KanalListesiPreSort, inserts native ad placeholders and binds a KanalAdapter. The list is
     * replaced with an empty one before each attempt, so a retry starts clean. Both category
     * fetches also fall back to this method when their own request fails.
     */
    private void GetKanalList() {
        ApplicationStateManager.KanalListesi = new ArrayList<Object>();
        try {
            // A new dialog is shown only when none is showing, so retries and fallbacks reuse the
            // dialog already on screen, and one dismiss closes it.
            if (!ApplicationStateManager.loading.isShowing())
                ApplicationStateManager.loading = ProgressDialog.show(this, getString(R.string.PleaseWaitTxt), getString(R.string.KanallarYukleniyorTxt), true, true);
        } catch (Exception ex) {
        }
        String kanalUrl = ApplicationStateManager.BaseUrl + "KanallarV304.txt";
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        queue.add(new CustomRequest(Request.Method.GET, kanalUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Success resets the retry count, so the next failure gets its full three
                        // attempts.
                        KanalListesiDeneme = 0;
                        try {
                            JSONArray kanalArray = response.getJSONArray("Kanallar");
                            ApplicationStateManager.KanalListesiPreSort = new ArrayList<Object>();
                            int i = kanalArray.length();
                            for (int j = 0; j < i; j++) {
                                JSONObject kanalObject = kanalArray.getJSONObject(j);
                                Kanal kanal = new Kanal();
                                kanal.setId(Integer.parseInt(kanalObject.getString("KanalNo")));
                                kanal.setKategoriId(Integer.parseInt(kanalObject.getString("KategoriNo")));
                                // KategoriAdi is filled only by this loader; the category-filtered
                                // loader leaves it unset.
                                kanal.setKategoriAdi(new String(kanalObject.getString("KategoriAdi").getBytes("ISO-8859-1"), "UTF-8"));
                                kanal.setKanalSuanUrl(kanalObject.getString("KanalSuanUrl"));
                                kanal.setImageUrl(kanalObject.getString("KanalLogo"));
                                kanal.setAdi(new String(kanalObject.getString("KanalAdi").getBytes("ISO-8859-1"), "UTF-8"));
                                kanal.setServerUrl(kanalObject.getString("ServerUrl"));
                                kanal.setSira(j);
                                kanal.setPlayerType(kanalObject.getString("PlayerType"));
                                kanal.setPlayerControl(kanalObject.getString("PlayerControl"));
                                kanal.setOpenType(kanalObject.getString("OpenType"));
                                kanal.setPatternText(kanalObject.getString("PatternText"));
                                kanal.setStaticText(kanalObject.getString("StaticText"));
                                kanal.setLinkIndex(kanalObject.getString("LinkIndex"));
                                kanal.setHeaders(kanalObject.getString("Headers"));
                                kanal.setUserAgent(kanalObject.getString("UserAgent"));
                                kanal.setYabanci(0);
                                ApplicationStateManager.KanalListesi.add(kanal);
                                ApplicationStateManager.KanalListesiPreSort.add(kanal);
                            }
                            // Here indexes are inserted without a range check, so each one must be
                            // no greater than the list size at that moment; otherwise
                            // ArrayList.add(index, element) throws IndexOutOfBoundsException.
                            if (ApplicationStateManager.NativeAppInstallIndexList.length() > 0) {
                                String[] nativeAppInstallIndexList = ApplicationStateManager.NativeAppInstallIndexList.split(",");

                                for (String index : nativeAppInstallIndexList) {
                                    int indexNumber = Integer.parseInt(index);
                                    ApplicationStateManager.KanalListesi.add(indexNumber, new AppInstallAdPlacement(new AppInstallAdFetcher(ADMOB_AD_UNIT_ID)));
                                }
                            }
                            if (ApplicationStateManager.NativeContentIndexList.length() > 0) {
                                String[] nativeContentIndexList = ApplicationStateManager.NativeContentIndexList.split(",");

                                for (String index : nativeContentIndexList) {
                                    int indexNumberContent = Integer.parseInt(index);
                                    ApplicationStateManager.KanalListesi.add(indexNumberContent, new ContentAdPlacement(new ContentAdFetcher(ADMOB_AD_UNIT_ID)));
                                }
                            }
                            try {
                                if (ApplicationStateManager.loading != null && ApplicationStateManager.loading.isShowing()) {
                                    ApplicationStateManager.loading.dismiss();
                                }
                            } catch (Exception ex) {
                            }

                            kanalAdapter = new KanalAdapter(MainActivity.this, MainActivity.this, ApplicationStateManager.KanalListesi);
                            if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                                listGrid.setAdapter(kanalAdapter);
                            } else {
                                listList.setAdapter(kanalAdapter);
                            }
                        } catch (JSONException e) {
                            Log.i("Kanal Listesi", e.toString());
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A failed request issues the same request again, twice at most. After the
                        // third failure in a row the loading dialog closes with a message.
                        if (++KanalListesiDeneme < 3) {
                            GetKanalList();
                        } else {
                            KanalListesiDeneme = 0;
                            if (ApplicationStateManager.loading != null && ApplicationStateManager.loading.isShowing()) {
                                ApplicationStateManager.loading.dismiss();
                            }
                            Toast.makeText(MainActivity.this, "Sunucuya Bağlanamadı. Lütfen daha sonra tekrar deneyin.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * Downloads the category feed, inserts native ad placeholders and binds KategoriAdapter. Its
     * ad range checks compare against i, the number of categories parsed, not the growing list
     * size: an app-install index may equal i, but a content index must be below it. Example with 4
     * categories and both indexes "4": the app-install ad is appended and the content ad is
     * skipped. A failed request loads channels through GetKanalList instead, which finds this
     * dialog still showing, reuses it and dismisses it when done.
     */
    private void GetKategoriList() {
        ApplicationStateManager.KategoriListesi = new ArrayList<Object>();
        try {
            ApplicationStateManager.loading = ProgressDialog.show(this, getString(R.string.PleaseWaitTxt), getString(R.string.KategorilerYukleniyorTxt), true, true);
        } catch (Exception ex) {
        }
        String kategoriUrl = ApplicationStateManager.BaseUrl + "Kategoriler.txt";
        RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        queue.add(new CustomRequest(Request.Method.GET, kategoriUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray kategoriArray = response.getJSONArray("Kategoriler");
                            int i = kategoriArray.length();
                            for (int j = 0; j < i; j++) {
                                JSONObject kategoriObject = kategoriArray.getJSONObject(j);

                                Kategori kategori = new Kategori();
                                // Ids and counts arrive as JSON strings and must hold plain
                                // integers for Integer.parseInt.
                                kategori.setId(Integer.parseInt(kategoriObject.getString("Id")));
                                kategori.setAdi(new String(kategoriObject.getString("Adi").getBytes("ISO-8859-1"), "UTF-8"));
                                kategori.setImageUrl(kategoriObject.getString("Logo"));
                                kategori.setKanalSayisi(Integer.parseInt(kategoriObject.getString("KanalSayisi")));
                                kategori.setSira(j);
                                kategori.setAciklama(kategoriObject.getString("Aciklama"));
                                // Only entries with an id above 9000 read an AppUrl field, the link
                                // a tap on them opens. Any other entry has no AppUrl set.
                                if (kategori.getId() > 9000) {
                                    kategori.setAppUrl(kategoriObject.getString("AppUrl"));
                                }
                                ApplicationStateManager.KategoriListesi.add(kategori);
                            }
                            if (ApplicationStateManager.NativeAppInstallIndexList.length() > 0) {
                                String[] nativeAppInstallIndexList = ApplicationStateManager.NativeAppInstallIndexList.split(",");

                                for (String index : nativeAppInstallIndexList) {
                                    int indexNumber = Integer.parseInt(index);
                                    if (indexNumber > i) {

                                    } else {
                                        ApplicationStateManager.KategoriListesi.add(indexNumber, new AppInstallAdPlacement(new AppInstallAdFetcher(ADMOB_AD_UNIT_ID)));
                                    }
                                }
                            }
                            if (ApplicationStateManager.NativeContentIndexList.length() > 0) {
                                String[] nativeContentIndexList = ApplicationStateManager.NativeContentIndexList.split(",");

                                for (String index : nativeContentIndexList) {
                                    int indexNumberContent = Integer.parseInt(index);
                                    if (indexNumberContent >= i) {

                                    } else {
                                        ApplicationStateManager.KategoriListesi.add(indexNumberContent, new ContentAdPlacement(new ContentAdFetcher(ADMOB_AD_UNIT_ID)));
                                    }
                                }
                            }
                            if (ApplicationStateManager.loading != null && ApplicationStateManager.loading.isShowing()) {
                                // cancel, unlike dismiss, also fires the dialog's cancel listener
                                // if one is set.
                                ApplicationStateManager.loading.cancel();
                            }

                            kategoriAdapter = new KategoriAdapter(MainActivity.this, MainActivity.this, ApplicationStateManager.KategoriListesi);
                            if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                                listGrid.setAdapter(kategoriAdapter);
                            } else {
                                listList.setAdapter(kategoriAdapter);
                            }
                        } catch (JSONException e) {
                            Log.i("Kanal Listesi", e.toString());
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        GetKanalList();
                    }
                }));
    }


    /**
     * Applies a theme picked on the theme page. The view's tag must hold the theme number as text.
     * The number goes into ApplicationStateManager.ThemeId and into the ThemeId setting, which
     * must already exist in the Db, and TemaDegisti is raised. recreate() then restarts the
     * activity so ThemeGetir applies the theme before views inflate.
     */
    public void ThemeSec(View v) {
        int themeId = Integer.parseInt(String.valueOf(v.getTag()));
        ApplicationStateManager.ThemeId = themeId;
        Setting themeSetting = dal.GetSettingByName("ThemeId");
        themeSetting.setValue(String.valueOf(themeId));
        dal.UpdateSetting(themeSetting);
        ApplicationStateManager.TemaDegisti = true;
        SecilenSekme = SekmeSecim.Kanallar;
        navigation.getMenu().findItem(R.id.botnav_kanallar).setChecked(true);
        setSupportActionBar(toolbar);
        setNavButtonView(toolbar);
        recreate();
    }

    /**
     * Swaps between the theme picker and the list screen. Showing the picker hides search, the
     * microphone, both lists, the filter bar and the notice banner, then checks the theme item.
     * Hiding it restores search and exactly one list view per ListeGosterimSekli, but only when
     * SecilenSekme is one of the three main tabs, so callers set SecilenSekme before passing
     * false.
     */
    private void ThemeSayfasiniGosterGizle(boolean goster) {
        if (goster) {
            searchView.setVisibility(View.GONE);
            btnSpeak.setVisibility(View.GONE);
            listList.setVisibility(View.GONE);
            listGrid.setVisibility(View.GONE);
            llFilter.setVisibility(View.GONE);
            llYayinKaldirmaTalebi.setVisibility(View.GONE);
            rlThemeContainer.setVisibility(View.VISIBLE);
            navigation.getMenu().findItem(R.id.botnav_temadegistir).setChecked(true);
            setSupportActionBar(toolbar);
            setNavButtonView(toolbar);
        } else {
            if (SecilenSekme == SekmeSecim.Kanallar || SecilenSekme == SekmeSecim.Kategoriler || SecilenSekme == SekmeSecim.Favoriler) {
                searchView.setVisibility(View.VISIBLE);
                btnSpeak.setVisibility(View.VISIBLE);
                if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                    listGrid.setVisibility(View.VISIBLE);
                    listList.setVisibility(View.GONE);
                } else {
                    listList.setVisibility(View.VISIBLE);
                    listGrid.setVisibility(View.GONE);
                }
                rlThemeContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the grid or the list per ListeGosterimSekli, but only when both views were found. It
     * always hides the filter bar that the one-category view uses.
     */
    private void ListeGoster() {
        if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
            if (listGrid != null && listList != null) {
                listGrid.setVisibility(View.VISIBLE);
                listList.setVisibility(View.GONE);
            }
        } else {
            if (listGrid != null && listList != null) {
                listGrid.setVisibility(View.GONE);
                listList.setVisibility(View.VISIBLE);
            }
        }
        llFilter.setVisibility(View.GONE);
    }

    /**
     * Copies stored settings into ApplicationStateManager. Each GetSettingByName must return a
     * row, numeric settings must parse as floats, and a flag counts as on only when its value is
     * exactly "1". It opens its own Db instance, so it doesn't depend on the dal field.
     */
    private void TercihleriGetir() {
        Db dal = new Db(this, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
        ApplicationStateManager.ListeGosterimSekli = dal.GetSettingByName("ListeGosterimSekli").getValue();
        ApplicationStateManager.Kota = Float.parseFloat(dal.GetSettingByName("Kota").getValue());
        ApplicationStateManager.KotaKontroluYap = dal.GetSettingByName("KotaKontroluYap").getValue().equals("1");
        ApplicationStateManager.KullanilanKota = Float.parseFloat(dal.GetSettingByName("KullanilanKota").getValue());
        ApplicationStateManager.KotaSifirlamaDusulecekMiktar = Float.parseFloat(dal.GetSettingByName("KotaSifirlamaIcinDusulecekMiktar").getValue());
        ApplicationStateManager.SesliAramadanSonraTvOynat = dal.GetSettingByName("SesliAramadanSonraTvOynat").getValue().equals("1");
        ApplicationStateManager.AcilistaTumKanallariGoster = dal.GetSettingByName("AcilistaTumKanallariGoster").getValue().equals("1");
        ApplicationStateManager.AcilistaKategorileriGoster = dal.GetSettingByName("AcilistaKategorileriGoster").getValue().equals("1");
        ApplicationStateManager.AcilistaFavorileriGoster = dal.GetSettingByName("AcilistaFavorileriGoster").getValue().equals("1");
        ApplicationStateManager.LogoSuanTvdeNeVar = dal.GetSettingByName("KanalLogoSuanTvdeNeVar").getValue().equals("1");
        ApplicationStateManager.LogoKanalLogo = dal.GetSettingByName("KanalLogoKanalLogo").getValue().equals("1");
        ApplicationStateManager.LogoYok = dal.GetSettingByName("KanalLogoGosterme").getValue().equals("1");
        ApplicationStateManager.YayinKaldirGoster = dal.GetSettingByName("YayinKaldirGoster").getValue().equals("1");

        // When TvdeNevarGoster is off but LogoSuanTvdeNeVar is stored as on, the three logo
        // settings are rewritten in the Db and in memory: KanalLogoSuanTvdeNeVar to 0,
        // KanalLogoKanalLogo to 1 and KanalLogoGosterme to 0. One Setting object is reused, with
        // its name and value changed before each UpdateSetting.
        if (ApplicationStateManager.TvdeNevarGoster == false && ApplicationStateManager.LogoSuanTvdeNeVar) {
            Setting logoSetting = new Setting();
            logoSetting.setName("KanalLogoSuanTvdeNeVar");
            logoSetting.setValue("0");
            dal.UpdateSetting(logoSetting);
            ApplicationStateManager.LogoSuanTvdeNeVar = false;

            logoSetting.setName("KanalLogoKanalLogo");
            logoSetting.setValue("1");
            dal.UpdateSetting(logoSetting);
            ApplicationStateManager.LogoKanalLogo = true;

            logoSetting.setName("KanalLogoGosterme");
            logoSetting.setValue("0");
            dal.UpdateSetting(logoSetting);
            ApplicationStateManager.LogoYok = false;
        }


    }

    /**
     * This updates the stored data usage every 5 seconds while quota checking is on. onDestroy
     * cancels the timer.
     */
    public void TrafikIzle() {
        // Runs only while quota checking is on; otherwise TrafikIzlemeBasladi stays false and each
        // onCreate checks again.
        if (ApplicationStateManager.KotaKontroluYap) {
            ApplicationStateManager.TrafikIzlemeBasladi = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                //If the device is running Froyo(2.2) or above then only we can try this:
                ApplicationStateManager.Timer = new Timer(false);
                ApplicationStateManager.TimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Usage is read again from the app's ApplicationInfo on each tick.
                                // getTotalUsageKb becomes KullanilanKota and is written back as
                                // text, the form TercihleriGetir parses with Float.parseFloat on
                                // the next launch.
                                ApplicationItem applicationItem = new ApplicationItem(ctx.getApplicationInfo());
                                applicationItem.update();
                                ApplicationStateManager.KullanilanKota = applicationItem.getTotalUsageKb();

                                Setting settingKota = dal.GetSettingByName("KullanilanKota");
                                settingKota.setValue(String.valueOf(ApplicationStateManager.KullanilanKota));
                                dal.UpdateSetting(settingKota);
                            }
                        });
                    }
                };
                ApplicationStateManager.Timer.scheduleAtFixedRate(ApplicationStateManager.TimerTask, 0, 5000);//n = 5000 milliseconds
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Styles the drawer header for ThemeId 1 to 7 with that theme's side-bar drawable and TV
     * image. Any other id sets only the default image and calls setTheme, leaving the header
     * background as the layout defines it.
     */
    private void ThemeUygulaNavTop(LinearLayout navTop) {
        ImageView imgTop = navTop.findViewById(R.id.imageView);
        switch (ApplicationStateManager.ThemeId) {
            case 1:
                navTop.setBackground(getResources().getDrawable(R.drawable.side_nav_bar));
                imgTop.setImageResource(R.drawable.tv_primary);
                break;
            case 2:
                navTop.setBackground(getResources().getDrawable(R.drawable.side_nav_bar2));
                imgTop.setImageResource(R.drawable.tv_primary2);
                break;
            case 3:
                navTop.setBackground(getResources().getDrawable(R.drawable.side_nav_bar3));
                imgTop.setImageResource(R.drawable.tv_primary3);
                break;
            case 4:
                navTop.setBackground(getResources().getDrawable(R.drawable.side_nav_bar4));
                imgTop.setImageResource(R.drawable.tv_primary4);
                break;
            case 5:
                navTop.setBackground(getResources().getDrawable(R.drawable.side_nav_bar5));
                imgTop.setImageResource(R.drawable.tv_primary5);
                break;
            case 6:
                navTop.setBackground(getResources().getDrawable(R.drawable.side_nav_bar6));
                imgTop.setImageResource(R.drawable.tv_primary6);
                break;
            case 7:
                navTop.setBackground(getResources().getDrawable(R.drawable.side_nav_bar7));
                imgTop.setImageResource(R.drawable.tv_primary7);
                break;
            default:
                setTheme(R.style.AppTheme);
                imgTop.setImageResource(R.drawable.tv_primary);
                break;
        }
    }

    /**
     * Maps ThemeId 1 to 7 to a style and stores the matching dark primary color in
     * ApplicationStateManager.ThemeColor for code that reads it there. Any other value falls back
     * to the first theme.
     */
    private void ThemeGetir() {
        switch (ApplicationStateManager.ThemeId) {
            case 1:
                setTheme(R.style.AppTheme);
                ApplicationStateManager.ThemeColor = getResources().getColor(R.color.colorPrimaryDark);
                break;
            case 2:
                setTheme(R.style.AppTheme2);
                ApplicationStateManager.ThemeColor = getResources().getColor(R.color.colorPrimaryDark2);
                break;
            case 3:
                setTheme(R.style.AppTheme3);
                ApplicationStateManager.ThemeColor = getResources().getColor(R.color.colorPrimaryDark3);
                break;
            case 4:
                setTheme(R.style.AppTheme4);
                ApplicationStateManager.ThemeColor = getResources().getColor(R.color.colorPrimaryDark4);
                break;
            case 5:
                setTheme(R.style.AppTheme5);
                ApplicationStateManager.ThemeColor = getResources().getColor(R.color.colorPrimaryDark5);
                break;
            case 6:
                setTheme(R.style.AppTheme6);
                ApplicationStateManager.ThemeColor = getResources().getColor(R.color.colorPrimaryDark6);
                break;
            case 7:
                setTheme(R.style.AppTheme7);
                ApplicationStateManager.ThemeColor = getResources().getColor(R.color.colorPrimaryDark7);
                break;
            default:
                setTheme(R.style.AppTheme);
                ApplicationStateManager.ThemeColor = getResources().getColor(R.color.colorPrimaryDark);
                break;
        }
    }

    /**
     * Marks the rating prompt as answered by storing "1" under PuanIstendi; after that
     * onBackPressed stops asking.
     */
    private void DahaOncePuanIstendiKaydet() {
        Setting setting = new Setting();
        setting.setName("PuanIstendi");
        setting.setValue("1");
        dal.UpdateSetting(setting);
    }

    /**
     * The PuanIstendi setting must exist and hold an integer; only 1 counts as already asked.
     */
    private boolean DahaOncePuanIstendi() {
        int dbValue = Integer.parseInt(dal.GetSettingByName("PuanIstendi").getValue());
        return dbValue == 1;
    }

    /**
     * Back handling runs in order: an open drawer closes first; any view other than the channel
     * tab returns to it; on the channel tab the app asks once for a rating before leaving. Yes
     * records the answer and opens the store listing without finishing, falling back to the web
     * listing when no app handles market links. No records the answer and finishes. Later finishes
     * without recording, so the prompt returns on the next exit. Once the answer is recorded, back
     * falls through to the default behavior.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (SecilenSekme != SekmeSecim.Kanallar) {
                SecilenSekme = SekmeSecim.Kanallar;
                SortButtonGizle = false;
                toolbar.setTitle("Kanallar");
                ThemeSayfasiniGosterGizle(false);
                // KanallariListele fetches the feed again, so leaving favorites or a category's
                // channels reloads all channels from the network.
                KanallariListele();
            } else {
                if (!DahaOncePuanIstendi()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder
                            .setTitle(getString(R.string.PuanIsteBaslikTxt))
                            .setMessage(R.string.PuanIsteTxt)
                            .setPositiveButton(R.string.EvetTxt, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {
                                    DahaOncePuanIstendiKaydet();
                                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                    try {
                                        startActivity(goToMarket);
                                        if (dialog != null) {
                                            try {
                                                dialog.dismiss();
                                            } catch (Exception ex) {
                                            }
                                        }
                                    } catch (ActivityNotFoundException e) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                    }
                                }
                            })
                            .setNegativeButton(R.string.HayirTxt, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {
                                    DahaOncePuanIstendiKaydet();
                                    if (dialog != null) {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception ex) {
                                        }
                                    }
                                    finish();
                                }
                            })
                            .setNeutralButton(getString(R.string.DahaSonraHatirlatTxt), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {
                                    if (dialog != null) {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception ex) {
                                        }
                                    }
                                    finish();
                                }
                            }).setCancelable(false);
                    builder.show();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept in a field, and the sort item's visibility follows SortButtonGizle each
        // time the menu is inflated.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem sortButton = menu.findItem(R.id.action_mode_sort_button);
        sortButton.setVisible(!SortButtonGizle);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_cikis:
                onBackPressed();
                break;
            // The sort button cycles through A to Z, Z to A and the loaded order. The first two
            // steps sort ApplicationStateManager.KanalListesi in place after stripping the ads,
            // then put the ads back at their old indexes so they keep their slots. Example: [Cem,
            // ad, Ada, Bora] sorts A to Z into [Ada, ad, Bora, Cem], then Z to A into [Cem, ad,
            // Bora, Ada]. The third step rebuilds the list from KanalListesiPreSort and reinserts
            // the ads, giving [Cem, ad, Ada, Bora] again. Every step binds a new KanalAdapter,
            // whatever the tab.
            case R.id.action_mode_sort_button:
                if (SortCount == 0) {
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            item.setIcon(R.drawable.ic_sort_za);
                        }
                    });
                    SortCount = SortCount + 1;
                    // This is the shared list object itself, not a copy, so searches and later
                    // sorts that read KanalListesi see the new order.
                    ArrayList<Object> list = ApplicationStateManager.KanalListesi;
                    List<NativeAdItem> nativeList = new ArrayList<NativeAdItem>();
                    int index = 0;
                    for (Object listItem : list) {
                        if (listItem instanceof ContentAdPlacement || listItem instanceof AppInstallAdPlacement) {
                            NativeAdItem itemAd = new NativeAdItem();
                            itemAd.setIndex(index);
                            itemAd.setNativeAd(list.get(index));
                            nativeList.add(itemAd);
                        }
                        index++;
                    }
                    for (NativeAdItem adItem : nativeList) {
                        list.remove(adItem.getNativeAd());
                    }
                    Collections.sort(list, new KanalNameComparatorAZ());
                    for (NativeAdItem object : nativeList) {
                        // Reinsertion needs no range check: the same number of entries was
                        // removed, and the ascending indexes come from this same list.
                        list.add(object.getIndex(), object.getNativeAd());
                    }
                    kanalAdapter = new KanalAdapter(this, this, list);
                    if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                        listGrid.setAdapter(kanalAdapter);
                    } else {
                        listList.setAdapter(kanalAdapter);
                    }
                } else if (SortCount == 1) {
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            item.setIcon(R.drawable.ic_sort_cancel);
                        }
                    });
                    SortCount = SortCount + 1;
                    ArrayList<Object> list = ApplicationStateManager.KanalListesi;
                    List<NativeAdItem> nativeList = new ArrayList<NativeAdItem>();
                    int index = 0;
                    for (Object listItem : list) {
                        if (listItem instanceof ContentAdPlacement || listItem instanceof AppInstallAdPlacement) {
                            NativeAdItem itemAd = new NativeAdItem();
                            itemAd.setIndex(index);
                            itemAd.setNativeAd(list.get(index));

                            nativeList.add(itemAd);
                        }
                        index++;
                    }
                    for (NativeAdItem adItem : nativeList) {
                        list.remove(adItem.getNativeAd());
                    }
                    Collections.sort(list, new KanalNameComparatorZA());
                    for (NativeAdItem object : nativeList) {
                        list.add(object.getIndex(), object.getNativeAd());
                    }
                    kanalAdapter = new KanalAdapter(this, this, list);
                    if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                        listGrid.setAdapter(kanalAdapter);
                    } else {
                        listList.setAdapter(kanalAdapter);
                    }
                } else {
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            item.setIcon(R.drawable.ic_sort_az);
                        }
                    });
                    SortCount = 0;
                    ArrayList<Object> list = ApplicationStateManager.KanalListesi;
                    List<NativeAdItem> nativeList = new ArrayList<NativeAdItem>();
                    int index = 0;
                    for (Object listItem : list) {
                        if (listItem instanceof ContentAdPlacement || listItem instanceof AppInstallAdPlacement) {
                            NativeAdItem itemAd = new NativeAdItem();
                            itemAd.setIndex(index);
                            itemAd.setNativeAd(list.get(index));
                            nativeList.add(itemAd);
                        }
                        index++;
                    }
                    for (NativeAdItem adItem : nativeList) {
                        list.remove(adItem.getNativeAd());
                    }
                    // The reset keeps the same ad objects but puts them into a new list built from
                    // KanalListesiPreSort; the old list object is left stripped of its ads.
                    ApplicationStateManager.KanalListesi = new ArrayList<Object>(ApplicationStateManager.KanalListesiPreSort);
                    for (NativeAdItem object : nativeList) {
                        ApplicationStateManager.KanalListesi.add(object.getIndex(), object.getNativeAd());
                    }
                    kanalAdapter = new KanalAdapter(this, this, ApplicationStateManager.KanalListesi);
                    if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                        listGrid.setAdapter(kanalAdapter);
                    } else {
                        listList.setAdapter(kanalAdapter);
                    }
                }
                break;
            case R.id.action_paylas:
                // The share text is the recommendation string followed by the app's Play Store
                // link. Common.ShareApp receives it together with the app name and the share
                // prompt.
                String msg = getString(R.string.PaylasTavsiyeEtText) + " http://play.google.com/store/apps/details?id=" + getPackageName();
                String appName = getString(R.string.app_name);
                String paylasTxt = getString(R.string.PaylasText);
                cmn.ShareApp(msg, appName, paylasTxt);
                break;
            case R.id.action_puanver:
                // Opens the store listing through a market link, falling back to the web listing
                // when no app handles it. Unlike the back-button prompt, this doesn't record
                // PuanIstendi.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The contact and suggestion entries both open an e-mail to R.string.email through Common.
        // The takedown entry shows the same notice dialog as the banner, and the remaining entries
        // start settings screens. The drawer closes, and true is returned for every item, known or
        // not.
        switch (id) {
            case R.id.nav_bize_ulasin:
                cmn.OpenEmailSend(getString(R.string.email));
                break;
            case R.id.nav_yayinoner:
                cmn.OpenEmailSend(getString(R.string.email));
                break;
            case R.id.nav_yayinkaldir:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.YayinKaldirmaTxt))
                        .setMessage(getString(R.string.YayinKaldirmaTalebiTxt))
                        .setPositiveButton(R.string.OkText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (dialog != null) {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        })
                        .setCancelable(false);
                builder.show();
                break;
            case R.id.nav_ayarbildirimler:
                Intent intent = new Intent(this, BildirimSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_ayargenel:
                intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_ayarkotayonetimi:
                intent = new Intent(this, KotaYonetActivity.class);
                startActivity(intent);
                break;
        }


        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Builds a new view action from TITLE and BASE_URL on each call, so the action ended in onStop
     * matches the one started in onStart.
     */
    public Action getAction() {
        return Actions.newView(TITLE, BASE_URL);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FirebaseUserActions.getInstance().start(getAction());
    }

    @Override
    protected void onStop() {
        FirebaseUserActions.getInstance().end(getAction());
        super.onStop();
    }

    //Alfabetik Sıralama
    public class KanalNameComparatorAZ implements Comparator<Object> {
        /**
         * Casts both sides to Kanal, so it may only see a list with the ad placeholders removed,
         * and it reads the Adi field directly, which must not be null. String.compareTo orders by
         * UTF-16 code units: uppercase sorts before lowercase, and "Ç" (U+00C7) or "Ş" sort after
         * "Z".
         */
        public int compare(Object left, Object right) {
            Kanal _left = (Kanal) left;
            Kanal _right = (Kanal) right;
            return _left.Adi.compareTo(_right.Adi);
        }
    }

    /**
     * Reverses the A to Z order by swapping the operands, with the same casting and null rules.
     */
    public class KanalNameComparatorZA implements Comparator<Object> {
        public int compare(Object left, Object right) {
            Kanal _left = (Kanal) left;
            Kanal _right = (Kanal) right;
            return _right.Adi.compareTo(_left.Adi);
        }
    }

}
