/*
 * Plays one live TV channel at a time in a fullscreen VideoView, taking the current channel and
 * the channel list from the shared static state in ApplicationStateManager. A channel's
 * comma-separated server URLs, patterns, static prefixes and headers are split into parallel
 * arrays indexed by deneme. Each source is either played directly or first resolved by fetching a
 * page with Volley and matching a regex, and onError moves on to the next source. Taps, swipes,
 * the list and the prev/next buttons change the channel, count zaps toward an interstitial ad, and
 * route the channel by player type. Timers close the activity when a quota is exceeded or a chosen
 * closing time arrives.
 */
package com.lanvanex.mobiltvyayini;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.lanvanex.mobiltvyayini.Adapters.VitamioKanalAdapter;
import com.lanvanex.mobiltvyayini.Dal.Db;
import com.lanvanex.mobiltvyayini.Entities.Kanal;
import com.lanvanex.mobiltvyayini.Utils.ApplicationStateManager;
import com.lanvanex.mobiltvyayini.Utils.Common;
import com.lanvanex.mobiltvyayini.Utils.CustomVolleyRequestQueue;
import com.lanvanex.mobiltvyayini.Utils.OnSwipeTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoViewActivity extends AppCompatActivity implements MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener{
    /**
     * Serves as the wake lock tag in onCreate and as the log tag for the app indexing results in
     * onPrepared.
     */
    private static final String TAG = MainActivity.class.getName();
    /**
     * Base URI handed to the app indexing view action in onPrepared; buildUpon().build() there
     * yields an equal URI.
     */
    private static final Uri BASE_URL = Uri.parse("https://play.google.com/store/search");
    // Immersive sticky fullscreen: hides both the status bar and the navigation bar.
    private static final int KITKAT_HIDE_NAVIGATION_FLAG = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    /**
     * Stored again by the mute handlers and by InitButtons; the seek bar listener uses whichever
     * instance was stored last.
     */
    private AudioManager audioManager = null;
    private VideoView mVideoView;
    /**
     * Index of the source now being tried in the parallel arrays below. KanalAc resets it to 0,
     * while onError, failed Volley requests and failed regex matches advance it. Example: a
     * ServerUrl of "a,b,c" gives server_list length 3, and deneme runs 0, 1, 2 before attempts
     * stop.
     */
    int deneme = 0;
    /**
     * Acquired in onCreate and released in onDestroy, so the screen stays on, dimmed if need be,
     * while this activity exists.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Repeating quota check started by KotaKontroluYap; its own task cancels it on overrun, and
     * onDestroy cancels it otherwise.
     */
    private Timer kotaTimer;
    /**
     * Repeating closing-time check from KapanisSaatiAyarla; only one is kept, because a new choice
     * cancels the previous timer.
     */
    private Timer kapanisTimer;
    /**
     * Parallel arrays built by splitting ServerUrl, PatternText, StaticText and Headers on commas.
     * One index, deneme, selects a source's URL, regex, prefix and Referer, so each string needs a
     * part for every source that is reached. String.split drops trailing empty parts, so "x," has
     * length 1.
     */
    String[] server_list;
    String[] bolme_text;
    String[] statik_text;
    String[] header_bol;
    private String path;
    /**
     * Raw strings copied from the current Kanal. init and the Volley header override also read
     * UserAgent and Headers directly.
     */
    private String tv_url;
    String UserAgent;
    String Headers;
    String PatternText;
    String StaticText;
    Db dal;
    Common common;
    private GoogleApiClient mClient;
    private Tracker mTracker;
    /**
     * Title for the app indexing view action; onPrepared replaces it with one built from the
     * channel name.
     */
    String TITLE="Mobil TV Canlı Yayın, Yerli ve Yabancı Canlı Televizyon Yayınları";
    /**
     * Created on the main thread in onCreate. The quota timer posts each check through it, so
     * Toast and finish run on that thread.
     */
    Handler handler;
    Context context;
    private VitamioKanalAdapter adapterKanalListesi;
    private ListView listViewKanalListesi;
    LayoutInflater layoutInflater;
    private int currentApiVersion;
    /**
     * Set when the overlays are toggled visible by a tap on the video. onBackPressed and
     * onPrepared set it back to false.
     */
    private boolean KanalListGosterimde =false;
    ImageButton btnClose;
    ImageButton btnPrev;
    ImageButton btnNext;
    ImageButton btnVolume;
    ImageButton btnKapanisSaati;
    ImageButton btnFavorite;
    SeekBar seekBarVolume;
    private View rlBaslik;
    /**
     * Loading indicator and its text. The zap handlers show them with the channel name, and
     * onPrepared hides them once the stream is ready.
     */
    ProgressBar progressBar;
    TextView txtProgressBarText;
    /**
     * rlKanalListesi, rlRightTop and llMediaController are shown and hidden together everywhere in
     * this class and form the overlay.
     */
    private RelativeLayout rlKanalListesi;
    private RelativeLayout rlRightTop;
    private LinearLayout llMediaController;
    /**
     * Interstitial shown once enough zaps have passed. Its close handler opens the channel that
     * was picked just before it appeared.
     */
    public InterstitialAd interstitialZapping;

    /**
     * Loads a new interstitial only when ads are not off for today and the next zap will reach the
     * threshold. Example: with ReklamIcinZapSayisi 3 and ZapSayisi 2, 2+1 >= 3 starts a load,
     * while ZapSayisi 0 loads nothing. The ad SDK expects loadAd on the main thread, hence
     * runOnUiThread.
     */
    private void requestNewInterstitialZapping() {
        if (ApplicationStateManager.BugunReklamYok == false){
            runOnUiThread(new Runnable() {
                public void run() {
                    if (ApplicationStateManager.ZapSayisi+1 >= ApplicationStateManager.ReklamIcinZapSayisi){
                        AdRequest adRequest = new AdRequest.Builder()
                                .build();
                        interstitialZapping.loadAd(adRequest);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        // Releases the media player, the screen lock and the timers before the activity is torn
        // down.
        mVideoView.stopPlayback();
        mWakeLock.release();
        // The timers exist only if their features were used, hence the null checks.
        if (kotaTimer != null) {
            kotaTimer.cancel();
        }
        if (kapanisTimer != null) {
            kapanisTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Presets the picker to the current hour and minute, so the dialog opens on the present time.
     */
    public void setCurrentTimeOnView(TimePicker tp) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        tp.setCurrentHour(hour);
        tp.setCurrentMinute(minute);

    }

    /**
     * Shows a dialog with a 24-hour time picker. Confirming schedules a once-a-minute check that
     * finishes the activity when that time is reached; the cancel button only closes the dialog.
     */
    private void KapanisSaatiAyarla(){
        final View promptTimePicker = layoutInflater.inflate(R.layout.popup_kapanis_saati, null);
        final Dialog dialogTimePicker = new Dialog(context);
        dialogTimePicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogTimePicker.setContentView(promptTimePicker);
        final TimePicker tp = promptTimePicker.findViewById(R.id.timePicker);
        tp.setIs24HourView(true);
        setCurrentTimeOnView(tp);
        Button btnVazgec = promptTimePicker.findViewById(R.id.btnKapanisSaatiVazgec);
        btnVazgec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss errors are swallowed, so a failing dismiss cannot crash the click.
                if (dialogTimePicker != null && dialogTimePicker.isShowing()) {
                    try {
                        dialogTimePicker.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        });
        Button btnAyarla = promptTimePicker.findViewById(R.id.btnKapanisSaatiAyarla);
        btnAyarla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before the dismiss, while the picker still holds the chosen values.
                final int saat = tp.getCurrentHour();
                final int dakika = tp.getCurrentMinute();
                if (dialogTimePicker != null && dialogTimePicker.isShowing()) {
                    try {
                        dialogTimePicker.dismiss();
                    } catch (Exception e) {
                    }
                }
                // Created on the main thread during the click, so the timer thread's posts bring
                // finish back to the main thread.
                final Handler handler = new Handler();
                // A time earlier in the day than now is taken as tomorrow's.
                final Calendar kapanis = Calendar.getInstance();
                // Both sides are minutes since midnight. Example: now 23:30 is 1410 and a choice
                // of 00:15 is 15; since 1410 > 15, the date moves to tomorrow. Picking the current
                // minute keeps today, and the immediate first check finishes at once because
                // seconds are zeroed.
                if (kapanis.get(Calendar.HOUR_OF_DAY) * 60 + kapanis.get(Calendar.MINUTE) > saat * 60 + dakika) {
                    kapanis.add(Calendar.DATE, 1);
                }
                kapanis.set(Calendar.HOUR_OF_DAY, saat);
                kapanis.set(Calendar.MINUTE, dakika);
                kapanis.set(Calendar.SECOND, 0);
                // Timer(false) uses a non-daemon thread. A new closing time replaces the last one.
                if (kapanisTimer != null) {
                    kapanisTimer.cancel();
                }
                final Timer timer = kapanisTimer = new Timer(false);
                final TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Calendar calendar = Calendar.getInstance();
                                // Not before means equal or later, so a check that lands after the
                                // target minute still closes the activity.
                                if(!calendar.before(kapanis))
                                {
                                    finish();
                                }
                            }
                        });
                    }
                };
                // First check runs at once, then every 60000 ms (one minute). The activity closes
                // when the current time reaches or passes the chosen one.
                timer.scheduleAtFixedRate(timerTask, 0, 60000);
            }
        });
        // Outside touches do not close the dialog, so it ends through its buttons.
        dialogTimePicker.setCanceledOnTouchOutside(false);
        dialogTimePicker.show();
    }

    /**
     * Builds the player screen. The theme is set before super.onCreate and setContentView, and the
     * title feature is requested before setContentView, as Android requires. The runOnUiThread
     * block runs at once because onCreate is already on the main thread, so buttons, search,
     * tracker and indexing client exist before the video view is wired and the first source plays.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeGetir();

        super.onCreate(savedInstanceState);

        // Always false, so the fullscreen branch below always runs.
        boolean isPortLayout = false;
        if(!isPortLayout) {
            // Hide the window title.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_video_view);

        // SCREEN_DIM_WAKE_LOCK keeps the screen on but lets it dim; onDestroy releases it.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                TAG);
        mWakeLock.acquire();

        // Create the interstitial.
        interstitialZapping = new InterstitialAd(this);
        interstitialZapping.setAdUnitId(ApplicationStateManager.AdUnitZappingInterstitial);
        // After the ad closes, the channel chosen before the ad is routed by player type, the same
        // way the zap handlers route it when no ad is due.
        interstitialZapping.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Asked first, so a fresh ad can load for the next threshold before the channel
                // opens.
                requestNewInterstitialZapping();
                // Routing used by every channel change. "defaultplayer" stays here and plays
                // through KanalAc, "vitamio" finishes and opens VitamioActivity, and "web"
                // finishes and opens the server URL with ACTION_VIEW. The match ignores case; any
                // other type opens nothing and leaves the loading text up.
                if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("defaultplayer")) {
                    KanalAc();
                }else if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("vitamio")){
                    finish();
                    Intent intent=new Intent(context,VitamioActivity.class);
                    startActivity(intent);
                }else if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("web")){
                    finish();
                    Uri uri = Uri.parse(ApplicationStateManager.Kanal.getServerUrl());
                    Intent goToWeb = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToWeb);
                }
            }
        });

        // A load happens here only if ZapSayisi is already one short of the threshold when the
        // player opens.
        requestNewInterstitialZapping();

        Intent intent = getIntent();
        // Backs the favorite button state and the YataySabitle setting.
        dal = new Db(this, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
        common = new Common(VideoViewActivity.this);

        handler = new Handler();
        context = this;
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        currentApiVersion = Build.VERSION.SDK_INT;
        // Immersive flags exist only from KitKat; older versions keep just FLAG_FULLSCREEN.
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT)
        {
            getWindow().getDecorView().setSystemUiVisibility(KITKAT_HIDE_NAVIGATION_FLAG);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Re-hide the system bars once they become visible again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(KITKAT_HIDE_NAVIGATION_FLAG);
                    }
                }
            });
        }

        // Runs synchronously, since onCreate already executes on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ApplicationStateManager.KotaKontroluYap){
                    // Compares Kota with the used amount minus the deducted amount, both divided
                    // by 1024. Example: KullanilanKota 3072 and KotaSifirlamaDusulecekMiktar 1024
                    // give 3 - 1 = 2, so a Kota of 2 or less finishes. finish only schedules the
                    // close, so the repeating check below still starts and onCreate continues.
                    if (ApplicationStateManager.Kota<=ApplicationStateManager.KullanilanKota/1024f-ApplicationStateManager.KotaSifirlamaDusulecekMiktar/1024f){
                        Toast.makeText(VideoViewActivity.this,"Internet kullanım kotası aşıldı. Kota Yönetiminden kota sınırını artırabilirsiniz.", Toast.LENGTH_LONG).show();
                        finish();
                    }
                    KotaKontroluYap();
                }

                // InitButtons reads ApplicationStateManager.Kanal for the favorite icon, so a
                // channel must be set before this activity starts.
                InitButtons();
                SearchView searchView = findViewById(R.id.txtKanalListesiArama);
                searchView.setIconifiedByDefault(false);
                searchView.setOnQueryTextListener(VideoViewActivity.this);
                searchView.setOnCloseListener(VideoViewActivity.this);
                AnalyticsApplication application = (AnalyticsApplication) getApplication();
                mTracker = application.getDefaultTracker();

                //Client for app indexing.
                mClient = new GoogleApiClient.Builder(context).addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) context)
                        .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) context).addApi(AppIndex.API).build();
                onNewIntent(getIntent());
            }
        });
        // A stored value of "1" locks the screen to landscape.
        if (YataySabitle()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // The activity is its own listener: onPrepared starts playback, onError moves to the next
        // source, and onInfo restarts on buffering.
        mVideoView = findViewById(R.id.buffer);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.requestFocus();

        // With no current channel, nothing is played and the list click handler is not registered.
        if (ApplicationStateManager.Kanal != null){

            if (intent.getStringExtra("url")!=null){
                path =  intent.getStringExtra("url").replace("url=","");
            }
            tv_url = ApplicationStateManager.Kanal.getServerUrl();
            UserAgent = ApplicationStateManager.Kanal.getUserAgent();
            Headers = ApplicationStateManager.Kanal.getHeaders();
            PatternText = ApplicationStateManager.Kanal.getPatternText();
            StaticText = ApplicationStateManager.Kanal.getStaticText();
            // Each comma-separated part describes one source, and every part is trimmed when it is
            // used.
            try {
                server_list = tv_url.split(",");
                bolme_text = PatternText.split(",");
                statik_text = StaticText.split(",");
                header_bol = Headers.split(",");
            }catch (Exception e){

            }

            // A blank pattern marks a direct stream URL, which goes straight to init; any other
            // pattern makes kanalayikla fetch the page and extract the stream. Example:
            // PatternText ",x" splits to "" and "x", so source 0 plays directly and source 1 is
            // scraped.
            if(bolme_text[deneme].trim().equals("") || bolme_text[deneme].trim() == null){
                init(server_list[deneme].trim());
            }else{
                kanalayikla();
            }



            listViewKanalListesi = findViewById(R.id.listKanalListesi);
            rlKanalListesi = findViewById(R.id.rlKanalListesi);
            rlBaslik = findViewById(R.id.rlBaslik);
            // Needs rlBaslik, so it runs after that lookup.
            KanalListesiBaslikThemeUygula();
            rlRightTop = findViewById(R.id.rlRightTop);
            llMediaController = findViewById(R.id.llMediaControllerVitamio);
            // Without the list in the layout, no item clicks are registered.
            if (listViewKanalListesi != null){
                listViewKanalListesi.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listViewKanalListesi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Only rows tagged with a Kanal act as channels; clicks on untagged rows
                        // do nothing.
                        if (view.getTag()!=null){
                            ApplicationStateManager.LastPos = position;
                            // The tapped channel becomes the shared current channel before
                            // routing, so KanalAc and the ad close handler read it from
                            // ApplicationStateManager.
                            ApplicationStateManager.Kanal = (Kanal)view.getTag();
                            ApplicationStateManager.VitamioKanalDegis=true;
                            if(progressBar != null){
                                progressBar.setVisibility(View.VISIBLE);
                                txtProgressBarText.setText(ApplicationStateManager.Kanal.getAdi()+" Açılıyor");
                                txtProgressBarText.setVisibility(View.VISIBLE);
                            }
                            // A loaded ad is shown, and the counter reset, once ZapSayisi reaches
                            // ReklamIcinZapSayisi, and the channel then opens from onAdClosed.
                            // Example with threshold 3: a load starts at 2, the next zap opens
                            // directly and KanalAc makes it 3, and the zap after that shows the
                            // ad, resets to 0, and the close handler's KanalAc makes it 1.
                            if (interstitialZapping.isLoaded()) {
                                if (ApplicationStateManager.ZapSayisi >= ApplicationStateManager.ReklamIcinZapSayisi){
                                    ApplicationStateManager.ZapSayisi=0;
                                    interstitialZapping.show();
                                }else{
                                    if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("defaultplayer")) {
                                        KanalAc();
                                    }else if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("vitamio")){
                                        finish();
                                        Intent intent=new Intent(context,VitamioActivity.class);
                                        startActivity(intent);
                                    }else if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("web")){
                                        finish();
                                        Uri uri = Uri.parse(ApplicationStateManager.Kanal.getServerUrl());
                                        Intent goToWeb = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(goToWeb);
                                    }
                                }
                            } else {
                                // No ad is ready: ask for one if this zap reaches the threshold,
                                // then open the channel without waiting.
                                if (ApplicationStateManager.ZapSayisi+1 >= ApplicationStateManager.ReklamIcinZapSayisi){
                                    requestNewInterstitialZapping();
                                }
                                if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("defaultplayer")) {
                                    KanalAc();
                                }else if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("vitamio")){
                                    finish();
                                    Intent intent=new Intent(context,VitamioActivity.class);
                                    startActivity(intent);
                                }else if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("web")){
                                    finish();
                                    Uri uri = Uri.parse(ApplicationStateManager.Kanal.getServerUrl());
                                    Intent goToWeb = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(goToWeb);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Looks up and wires the overlay controls. Only btnVolume is null-checked, so the layout must
     * contain the others.
     */
    private void InitButtons(){
        btnClose = findViewById(R.id.btnVitamioClose);
        btnPrev = findViewById(R.id.btnVitamioPrev);
        btnKapanisSaati = findViewById(R.id.btnVitamioKapanisSaati);
        btnVolume = findViewById(R.id.btnVitamioVolume);
        seekBarVolume = findViewById(R.id.btnVitamioVolumeSeekbar);
        btnFavorite = findViewById(R.id.btnVitamioAddToFavorites);
        btnNext = findViewById(R.id.btnVitamioNext);
        progressBar = findViewById(R.id.pbVitamio);
        txtProgressBarText = findViewById(R.id.txtVitamioKanalAciliyorTxt);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is hidden first so it does not cover the next channel's loading
                // text.
                rlKanalListesi.setVisibility(View.GONE);
                rlRightTop.setVisibility(View.GONE);
                llMediaController.setVisibility(View.GONE);
                // Picking, labelling and routing share one try, so any failure there is dropped
                // and the click does nothing further.
                try{
                    // Records the direction of the last switch in shared state: true for previous,
                    // false for next.
                    ApplicationStateManager.Onceki = true;

                    // Replaces ApplicationStateManager.Kanal before the loading text reads its
                    // name below.
                    GetPrevKanal();
                    if(progressBar != null){
                        progressBar.setVisibility(View.VISIBLE);
                        txtProgressBarText.setText(ApplicationStateManager.Kanal.getAdi()+" Açılıyor");
                        txtProgressBarText.setVisibility(View.VISIBLE);
                    }
                    if (interstitialZapping.isLoaded()) {
                        if (ApplicationStateManager.ZapSayisi >= ApplicationStateManager.ReklamIcinZapSayisi){
                            ApplicationStateManager.ZapSayisi=0;
                            interstitialZapping.show();
                        }else{
                            if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("defaultplayer")) {
                                KanalAc();
                            }else if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("vitamio")){
                                finish();
                                Intent intent=new Intent(context,VitamioActivity.class);
                                startActivity(intent);
                            }else if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("web")){
                                finish();
                                Uri uri = Uri.parse(ApplicationStateManager.Kanal.getServerUrl());
                                Intent goToWeb = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(goToWeb);
                            }
                        }
                    } else {
                        if (ApplicationStateManager.ZapSayisi+1 >= ApplicationStateManager.ReklamIcinZapSayisi){
                            requestNewInterstitialZapping();
                        }
                        if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("defaultplayer")) {
                            KanalAc();
                        }else if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("vitamio")){
                            finish();
                            Intent intent=new Intent(context,VitamioActivity.class);
                            startActivity(intent);
                        }else if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("web")){
                            finish();
                            Uri uri = Uri.parse(ApplicationStateManager.Kanal.getServerUrl());
                            Intent goToWeb = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(goToWeb);
                        }
                    }

                }catch (Exception e){
                }
            }
        });
        btnKapanisSaati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KapanisSaatiAyarla();
            }
        });

        if (btnVolume != null) {
            btnVolume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mute is a shared toggle. Muting writes 0 to the music stream, and unmuting
                    // restores the last seek-bar level saved in VolumeLevel. This changes the
                    // device's media volume, not only this player's.
                    ApplicationStateManager.Mute = !ApplicationStateManager.Mute;
                    if (ApplicationStateManager.Mute) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnVolume.setImageResource(R.drawable.ic_volume_mute);
                                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                            }
                        });
                    } else {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnVolume.setImageResource(R.drawable.ic_volume_var);
                                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ApplicationStateManager.VolumeLevel, 0);
                            }
                        });
                    }
                }
            });
        }

        // The seek bar spans the device's music stream range and starts at its current level.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        seekBarVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBarVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change, from the user or from code, becomes the level to restore after
                // unmuting and is applied at once.
                ApplicationStateManager.VolumeLevel = progress;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The database decides the current state, and the icon flips before the row is
                // removed or added.
                if (dal.KanalFavorilerde(ApplicationStateManager.Kanal.getId())){
                    btnFavorite.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    KanallarimdanCikar();
                }else{
                    btnFavorite.setImageResource(R.drawable.ic_favorite_black_24dp);
                    KanallarimaEkle();
                }
            }
        });

        // The starting icon shows whether the current channel is already stored.
        if (dal.KanalFavorilerde(ApplicationStateManager.Kanal.getId())){
            btnFavorite.setImageResource(R.drawable.ic_favorite_black_24dp);
        }else{
            btnFavorite.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }

        // Mirrors the previous button, using GetNextKanal with Onceki set to false.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlKanalListesi.setVisibility(View.GONE);
                rlRightTop.setVisibility(View.GONE);
                llMediaController.setVisibility(View.GONE);
                try{
                    ApplicationStateManager.Onceki = false;
                    GetNextKanal();
                    if(progressBar != null){
                        progressBar.setVisibility(View.VISIBLE);
                        txtProgressBarText.setText(ApplicationStateManager.Kanal.getAdi()+" Açılıyor");
                        txtProgressBarText.setVisibility(View.VISIBLE);
                    }
                    if (interstitialZapping.isLoaded()) {
                        if (ApplicationStateManager.ZapSayisi >= ApplicationStateManager.ReklamIcinZapSayisi){
                            ApplicationStateManager.ZapSayisi=0;
                            interstitialZapping.show();
                        }else {
                            if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("defaultplayer")) {
                                KanalAc();
                            }else if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("vitamio")){
                                finish();
                                Intent intent=new Intent(context,VitamioActivity.class);
                                startActivity(intent);
                            }else if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("web")){
                                finish();
                                Uri uri = Uri.parse(ApplicationStateManager.Kanal.getServerUrl());
                                Intent goToWeb = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(goToWeb);
                            }
                        }
                    } else {
                        if (ApplicationStateManager.ZapSayisi+1 >= ApplicationStateManager.ReklamIcinZapSayisi){
                            requestNewInterstitialZapping();
                        }
                        if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("defaultplayer")) {
                            KanalAc();
                        }else if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("vitamio")){
                            finish();
                            Intent intent=new Intent(context,VitamioActivity.class);
                            startActivity(intent);
                        }else if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("web")){
                            finish();
                            Uri uri = Uri.parse(ApplicationStateManager.Kanal.getServerUrl());
                            Intent goToWeb = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(goToWeb);
                        }
                    }

                }catch (Exception e){
                }
            }
        });
    }


    /**
     * Writes the system-wide brightness setting, but only for values from 0 to 255; values outside
     * that range are ignored.
     */
    public void setScreenBrightness(int brightnessValue){
        if(brightnessValue>=0 && brightnessValue<=255){
            Settings.System.putInt(
                    context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS,
                    brightnessValue);
        }
    }

    /**
     * Reads the system brightness setting, falling back to 0 when it is absent.
     */
    protected int getScreenBrightness(){
        int brightnessValue = Settings.System.getInt(
                context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 0
        );
        return brightnessValue;
    }

    /**
     * Starts a check every 5000 ms that finishes the activity once the quota test from onCreate
     * holds. The task runs on the timer thread and posts each check to the main-thread handler, so
     * Toast and finish run there. The timer cancels itself before finishing, and each call creates
     * a new timer stored in kotaTimer.
     */
    public void KotaKontroluYap() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            final Timer timer = kotaTimer = new Timer(false);
            final TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ApplicationStateManager.Kota<=ApplicationStateManager.KullanilanKota/1024f-ApplicationStateManager.KotaSifirlamaDusulecekMiktar/1024f){
                                Toast.makeText(VideoViewActivity.this,"Internet kullanım kotası aşıldı.", Toast.LENGTH_SHORT).show();
                                timer.cancel();
                                finish();
                            }
                        }
                    });
                }
            };
            timer.scheduleAtFixedRate(timerTask, 0, 5000);
        }
    }

    /**
     * Stores the current channel through dal; the favorite button sets the filled icon before
     * calling this.
     */
    public void KanallarimaEkle(){
        dal.AddFavorite(ApplicationStateManager.Kanal);
    }

    /**
     * Deletes by channel id, then shows the channel name followed by the removal text from
     * resources.
     */
    public void KanallarimdanCikar(){
        dal.DeleteFavorite(ApplicationStateManager.Kanal.getId());
        Toast.makeText(VideoViewActivity.this,ApplicationStateManager.Kanal.getAdi()+getString(R.string.FavorilerdenCikarildiText), Toast.LENGTH_SHORT).show();
    }

    /**
     * True when the stored setting's value is "1"; the setting must exist, because the lookup
     * result is dereferenced directly.
     */
    private boolean YataySabitle(){
        return dal.GetSettingByName("YataySabitle").getValue().equals("1");
    }

    /**
     * Plays the current shared channel in this player. It copies the channel's strings, re-splits
     * the source arrays and starts source 0, directly or through kanalayikla; any exception in
     * that chain finishes the activity. It also registers the same list click handler as onCreate,
     * replacing the earlier one.
     */
    private void KanalAc(){
        // Every channel opened through here counts as a zap. The first channel, opened from
        // onCreate, does not go through here and is not counted. It starts from its first source.
        ApplicationStateManager.ZapSayisi++;
        deneme = 0;
        if (ApplicationStateManager.Kanal != null){
            tv_url = ApplicationStateManager.Kanal.getServerUrl();
            UserAgent = ApplicationStateManager.Kanal.getUserAgent();
            Headers = ApplicationStateManager.Kanal.getHeaders();
            PatternText = ApplicationStateManager.Kanal.getPatternText();
            StaticText = ApplicationStateManager.Kanal.getStaticText();
            try {
                server_list = tv_url.split(",");
                bolme_text = PatternText.split(",");
                statik_text = StaticText.split(",");
                header_bol = Headers.split(",");
                if(bolme_text[deneme].trim().equals("") || bolme_text[deneme].trim() == null){
                    init(server_list[deneme].trim());
                }else{
                    kanalayikla();
                }
            }catch (Exception e){
                finish();
            }
            listViewKanalListesi = findViewById(R.id.listKanalListesi);
            if (listViewKanalListesi != null){
                listViewKanalListesi.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listViewKanalListesi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (view.getTag()!=null){
                            ApplicationStateManager.LastPos = position;
                            ApplicationStateManager.Kanal = (Kanal)view.getTag();
                            ApplicationStateManager.VitamioKanalDegis=true;
                            if(progressBar != null){
                                progressBar.setVisibility(View.VISIBLE);
                                txtProgressBarText.setText(ApplicationStateManager.Kanal.getAdi()+" Açılıyor");
                                txtProgressBarText.setVisibility(View.VISIBLE);
                            }
                            if (interstitialZapping.isLoaded()) {
                                if (ApplicationStateManager.ZapSayisi >= ApplicationStateManager.ReklamIcinZapSayisi){
                                    ApplicationStateManager.ZapSayisi=0;
                                    interstitialZapping.show();
                                }else{
                                    if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("defaultplayer")) {
                                        KanalAc();
                                    }else if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("vitamio")){
                                        finish();
                                        Intent intent=new Intent(context,VitamioActivity.class);
                                        startActivity(intent);
                                    }else if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("web")){
                                        finish();
                                        Uri uri = Uri.parse(ApplicationStateManager.Kanal.getServerUrl());
                                        Intent goToWeb = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(goToWeb);
                                    }
                                }
                            } else {
                                if (ApplicationStateManager.ZapSayisi+1 >= ApplicationStateManager.ReklamIcinZapSayisi){
                                    requestNewInterstitialZapping();
                                }
                                if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("defaultplayer")) {
                                    KanalAc();
                                }else if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("vitamio")){
                                    finish();
                                    Intent intent=new Intent(context,VitamioActivity.class);
                                    startActivity(intent);
                                }else if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("web")){
                                    finish();
                                    Uri uri = Uri.parse(ApplicationStateManager.Kanal.getServerUrl());
                                    Intent goToWeb = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(goToWeb);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Only logs the new orientation; nothing is rebuilt here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            Log.e("On Config Change", "LANDSCAPE");
        else
            Log.e("On Config Change", "PORTRAIT");
    }

    @Override
    public void onBackPressed() {
        // Back first hides a shown overlay. When no overlay is flagged as shown, it stops playback
        // and closes.
        if (KanalListGosterimde){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (rlKanalListesi != null) {
                        rlKanalListesi.setVisibility(View.GONE);
                        rlRightTop.setVisibility(View.GONE);
                        llMediaController.setVisibility(View.GONE);
                        KanalListGosterimde = false;
                    }
                }
            });
        }else{
            mVideoView.stopPlayback();
            finish();
            super.onBackPressed();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies immersive mode whenever focus returns, because other windows can bring the
        // system bars back.
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus)
        {
            getWindow().getDecorView().setSystemUiVisibility(KITKAT_HIDE_NAVIGATION_FLAG);
        }
        // Losing window focus (dialogs, the interstitial) pauses playback; regaining focus calls
        // start() again.
        if(!hasFocus){
            mVideoView.pause();
        }else{
            mVideoView.start();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * On buffering start, channels in category 4 are left alone and any other channel gets start()
     * again. Returning true marks every info event as handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (ApplicationStateManager.Kanal.getKategoriId() == 4){

                }else{
                    mVideoView.start();
                }
                break;
        }
        return true;
    }

    /**
     * Walks the list in order for the first Kanal with a larger getSira and getKategoriId of at
     * most 9000, skipping entries that are not Kanal. Example: with current Sira 5 and list Sira
     * 3, 7, 6, it picks 7, the first larger one met. It sets the shared channel and copies its
     * strings; KanalAc rebuilds the split arrays.
     */
    private Kanal GetNextKanal(){
        Kanal start = ApplicationStateManager.Kanal;
        Kanal sonuc = null;
        for (int i=0; i<ApplicationStateManager.KanalListesi.size();i++){
            if (ApplicationStateManager.KanalListesi.get(i) instanceof Kanal){
                if (((Kanal)ApplicationStateManager.KanalListesi.get(i)).getSira()>start.getSira()){
                    if (((Kanal)ApplicationStateManager.KanalListesi.get(i)).getKategoriId()<=9000){
                        sonuc = (Kanal)ApplicationStateManager.KanalListesi.get(i);
                        break;
                    }
                }
            }
        }
        // Wrap-around: take the first eligible entry from the head. If none qualifies, k ends at
        // size and the get throws; every caller catches this, and the channel stays unchanged.
        if (sonuc == null){

            int k = 0;
            while (k<ApplicationStateManager.KanalListesi.size()) {
                if (ApplicationStateManager.KanalListesi.get(k) instanceof Kanal) {
                    if (((Kanal) ApplicationStateManager.KanalListesi.get(k)).getKategoriId() <= 9000) {
                        break;
                    }
                }
                k++;
            }
            sonuc = (Kanal)ApplicationStateManager.KanalListesi.get(k);
        }
        ApplicationStateManager.Kanal = sonuc;
        tv_url = ApplicationStateManager.Kanal.getServerUrl();
        UserAgent = ApplicationStateManager.Kanal.getUserAgent();
        Headers = ApplicationStateManager.Kanal.getHeaders();
        PatternText = ApplicationStateManager.Kanal.getPatternText();
        StaticText = ApplicationStateManager.Kanal.getStaticText();
        return sonuc;
    }
    /**
     * Mirror of GetNextKanal: scans from the end for the last channel with a smaller getSira and a
     * category of at most 9000, wraps toward the tail when none exists, and also re-splits the
     * source arrays.
     */
    private Kanal GetPrevKanal(){
        Kanal start = ApplicationStateManager.Kanal;
        Kanal sonuc = null;
        for (int i=ApplicationStateManager.KanalListesi.size()-1; i>=0;i--){
            if (ApplicationStateManager.KanalListesi.get(i) instanceof Kanal){
                if (((Kanal)ApplicationStateManager.KanalListesi.get(i)).getSira()<start.getSira()){
                    if (((Kanal)ApplicationStateManager.KanalListesi.get(i)).getKategoriId()<=9000){
                        sonuc = (Kanal)ApplicationStateManager.KanalListesi.get(i);
                        break;
                    }
                }
            }
        }
        if (sonuc == null){
            int k = ApplicationStateManager.KanalListesi.size()-1;
            while (k>0) {
                if (ApplicationStateManager.KanalListesi.get(k) instanceof Kanal) {
                    if (((Kanal) ApplicationStateManager.KanalListesi.get(k)).getKategoriId() <= 9000) {
                        break;
                    }
                }
                k--;
            }
            sonuc = (Kanal)ApplicationStateManager.KanalListesi.get(k);
        }
        ApplicationStateManager.Kanal = sonuc;
        tv_url = ApplicationStateManager.Kanal.getServerUrl();
        UserAgent = ApplicationStateManager.Kanal.getUserAgent();
        Headers = ApplicationStateManager.Kanal.getHeaders();
        PatternText = ApplicationStateManager.Kanal.getPatternText();
        StaticText = ApplicationStateManager.Kanal.getStaticText();
        try {
            server_list = tv_url.split(",");
            bolme_text = PatternText.split(",");
            statik_text = StaticText.split(",");
            header_bol = Headers.split(",");
        }catch (Exception e){ }
        return sonuc;
    }

    /**
     * Only logs the event; it neither reconnects nor moves on to another source.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d("ONLINE TV", "Complete");
    }

    /**
     * Advances to the next source and retries with the same rule as onCreate: a blank pattern
     * plays the URL, any other pattern goes through kanalayikla. Once deneme reaches
     * server_list.length, nothing more is tried. Example: with two sources that both fail, deneme
     * ends at 2. Returning false leaves VideoView's own error handling in place.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        deneme = deneme+1;
        try {
            if(server_list == null || deneme == server_list.length){
                ///ERROR Boş server_list
            }else{
                if(bolme_text[deneme].trim().equals("") || bolme_text[deneme].trim() == null){
                    init(server_list[deneme].trim());
                }else{
                    kanalayikla();
                }
            }
        }catch (Exception e){

        }
        return false;
    }

    /**
     * Resolves the stream for source deneme with Volley and a regex, then calls init. Normally it
     * makes one GET of server_list[deneme], and group(1), with an optional static prefix, is the
     * stream. When the channel's StaticText is exactly "ara", it makes a two-step fetch driven by
     * LinkIndex and PatternText instead. Volley delivers callbacks on the main thread, where init
     * can touch the VideoView.
     */
    public void kanalayikla(){
        final Kanal kanal = ApplicationStateManager.Kanal;
        if(!kanal.getStaticText().equals("ara")) {
            RequestQueue queue = CustomVolleyRequestQueue.getInstance(VideoViewActivity.this).getRequestQueue();
            // The callbacks read deneme when they run, so it must stay the same while the request
            // is in flight.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, server_list[deneme].trim(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Only group(1) is used below, so each pattern needs at least one
                                // capturing group.
                                Pattern regex = Pattern.compile(bolme_text[deneme].trim());
                                Matcher m = regex.matcher(response);
                                if (m.find()) {
                                    if (statik_text[deneme].trim().equals("") || statik_text[deneme].trim() == null) {
                                        try {
                                            // Unescapes JSON-style slashes. Example:
                                            // "a\/b\/c.m3u8" becomes "a/b/c.m3u8".
                                            String exte_url = m.group(1).replace("\\/", "/");
                                            if (exte_url.equals("") || exte_url == null){
                                            }else {
                                                init(exte_url);
                                            }
                                        }catch (Exception e){
                                            // A missing group lands here and moves on to the next
                                            // source, stopping after the last one.
                                            deneme++;
                                            if(deneme < server_list.length){
                                                kanalayikla();
                                            }
                                        }
                                    } else {
                                        // Prefix form: the static text plus group(1), then
                                        // unescaped. Example: prefix "p/" and match "x\/y" give
                                        // "p/x/y".
                                        String exte_url = (statik_text[deneme].trim()+m.group(1)).replace("\\/", "/");
                                        if (exte_url.equals("") || exte_url == null){
                                        }else {
                                            init(exte_url);
                                        }
                                    }
                                } else {
                                    // No match: try the next source, and stop silently after the
                                    // last one.
                                    deneme++;
                                    if(deneme == server_list.length){
                                        ///ERROR Kaynak Null Exception İç Hata
                                    }else{
                                        kanalayikla();
                                    }
                                }
                            }catch (Exception e){
                                // Any other failure while handling the response, such as an
                                // invalid regex, finishes the activity.
                                finish();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or HTTP failure counts as a failed source, just like a
                            // missing match.
                            deneme++;
                            if(deneme == server_list.length){
                                ///ERROR Kaynak Null Exception ERISIM
                            }else{
                                kanalayikla();
                            }
                        }
                    }
            ) {
                // Sends User-Agent when one is set, and this source's Referer from header_bol when
                // Headers is set; otherwise the map stays empty.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    if(!UserAgent.equals("")){
                        headers.put("User-Agent",UserAgent);
                    }
                    if(!Headers.equals("")){
                        headers.put("Referer", header_bol[deneme].trim());
                    }

                    return headers;
                }
            };
            queue.add(stringRequest);
        }
        else
        {
            // The two-step mode ignores deneme. It fetches the whole ServerUrl, takes group(0) of
            // LinkIndex without double quotes as a second URL, fetches that with itself as
            // Referer, and plays group(0) of PatternText. Failures at either step are not retried.
            final String url = kanal.getServerUrl();
            // Request a string response
            RequestQueue queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            String regex = kanal.getLinkIndex();
                            Pattern pattern = Pattern.compile(regex);
                            Matcher matcher = pattern.matcher(response);
                            if (matcher.find()) {
                                // Example: a match of "\"u\"" yields the URL u.
                                final String sonucUrl = matcher.group(0).replace("\"", "");
                                RequestQueue queue = CustomVolleyRequestQueue.getInstance(VideoViewActivity.this).getRequestQueue();
                                StringRequest stringRequest = new StringRequest(Request.Method.GET, sonucUrl,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                try {
                                                    String regex = kanal.getPatternText();
                                                    Pattern pattern = Pattern.compile(regex);
                                                    Matcher matcher = pattern.matcher(response);
                                                    if (matcher.find()) {
                                                        // Strips "file:", single quotes and spaces. Example:
                                                        // "file: 'x'" becomes "x".
                                                        String sonucUrl2 = matcher.group(0).replace("file:", "").replace("'", "").replace(" ", "");
                                                        init(sonucUrl2);
                                                    }
                                                }catch (Exception e){}
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        //hata oluştu TV Programı
                                    }
                                })
                                {
                                    @Override
                                    public Map<String, String> getHeaders() {
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("Referer", sonucUrl);
                                        return params;
                                    }
                                };
                                queue.add(stringRequest);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    //hata oluştu TV Programı
                }
            });
            queue.add(stringRequest);
        }
    }

    /**
     * Records the URL in AktifKanalUrl and hands it to the VideoView, which prepares in the
     * background and reports through onPrepared or onError. The header overload is used only when
     * a user agent is set. Its keys are "user-agent" and "headers", the latter holding the raw
     * comma-separated Headers string.
     */
    @SuppressLint("NewApi")
    public void init(String url){
        ApplicationStateManager.AktifKanalUrl = url;
        Uri videoUri = Uri.parse(url);
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("user-agent",UserAgent);
        header.put("headers",Headers);
        if (UserAgent == null || UserAgent.equals("")){
            mVideoView.setVideoURI(videoUri);
        }else{
            mVideoView.setVideoURI(videoUri, header);
        }
    }

    /**
     * VideoView calls this on the main thread each time a source is ready. It starts playback,
     * hides the loading indicator, reports an analytics screen and an app indexing view, rebuilds
     * the list at the current channel, and installs tap and swipe handling on the video.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onPrepared(MediaPlayer mp) {
        Toast.makeText(this,getString(R.string.IyiSeyirlerTxt), Toast.LENGTH_LONG).show();
        mp.start();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                txtProgressBarText.setVisibility(View.GONE);
            }
        });

        Log.d("ONLINE TV","Prepared");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The screen name includes the channel name, so each channel reports as a separate
                // screen.
                mTracker.setScreenName("VideoView_"+ApplicationStateManager.Kanal.getAdi());
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TITLE = ApplicationStateManager.Kanal.getAdi()+" kesintisiz, canlı izle";
                // connect returns at once and is repeated on every prepare; the view action is
                // started on the client right after.
                mClient.connect();
                Uri APP_URI = BASE_URL.buildUpon().build();
                Action viewAction = Action.newAction(
                        Action.TYPE_VIEW,
                        TITLE,
                        APP_URI
                );

                PendingResult<Status> result = AppIndex.AppIndexApi.start(mClient, viewAction);
                result.setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        if (status.isSuccess()) {
                            Log.d(TAG, "App Indexing API: Indexed Main Activity "+ TITLE + " view successfully.");
                        } else {
                            Log.e(TAG, "App Indexing API: There was an error indexing the Kategoriler view." + status.toString());
                        }
                    }
                });
            }
        });
        if (listViewKanalListesi != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    TextView txtKanalListesiBaslik = findViewById(R.id.txtKanalListesiBaslik);
                    if (txtKanalListesiBaslik != null){
                        txtKanalListesiBaslik.setText(ApplicationStateManager.KategoriAdi);
                    }
                    // Finds the current channel's index by id so the list can scroll to it;
                    // LastPos keeps its old value when the channel is absent.
                    for (int i=0; i<ApplicationStateManager.KanalListesi.size();i++){
                        if (ApplicationStateManager.KanalListesi.get(i) instanceof Kanal){
                            if (((Kanal)ApplicationStateManager.KanalListesi.get(i)).getId() == ApplicationStateManager.Kanal.getId()){
                                ApplicationStateManager.LastPos = i;
                                break;
                            }
                        }
                    }
                    // A fresh adapter over the full list replaces any filtered one left by a
                    // search.
                    adapterKanalListesi = new VitamioKanalAdapter(VideoViewActivity.this, VideoViewActivity.this, ApplicationStateManager.KanalListesi);
                    listViewKanalListesi.setAdapter(adapterKanalListesi);
                    rlKanalListesi.setVisibility(View.VISIBLE);
                    rlRightTop.setVisibility(View.VISIBLE);
                    llMediaController.setVisibility(View.VISIBLE);
                    // The overlay is visible now, but the flag stays false because the delayed
                    // task below hides it again.
                    KanalListGosterimde = false;
                }
            });
        }
        // After 1500 ms, scrolls to and selects the current channel, then hides the overlay to
        // match the false flag. A tap inside that window sees false, shows the already visible
        // overlay and sets the flag to true.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listViewKanalListesi.smoothScrollToPosition(ApplicationStateManager.LastPos);
                listViewKanalListesi.setSelection(ApplicationStateManager.LastPos);
                rlKanalListesi.setVisibility(View.GONE);
                rlRightTop.setVisibility(View.GONE);
                llMediaController.setVisibility(View.GONE);
            }
        }, 1500);

        // A new listener is set on every prepare and replaces the previous one.
        mVideoView.setOnTouchListener(new OnSwipeTouchListener(VideoViewActivity.this) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN toggles, so one tap flips the overlay once; every event still
                // reaches the swipe detector through super.onTouch.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (KanalListGosterimde == false) {
                                rlKanalListesi.setVisibility(View.VISIBLE);
                                rlRightTop.setVisibility(View.VISIBLE);
                                llMediaController.setVisibility(View.VISIBLE);
                            }else{
                                rlKanalListesi.setVisibility(View.GONE);
                                rlRightTop.setVisibility(View.GONE);
                                llMediaController.setVisibility(View.GONE);
                            }
                            KanalListGosterimde = !KanalListGosterimde;
                        }
                    });
                }
                return super.onTouch(v, event);
            }

            @Override
            public void onSwipeRight() {
                rlKanalListesi.setVisibility(View.GONE);
                rlRightTop.setVisibility(View.GONE);
                llMediaController.setVisibility(View.GONE);
                try{
                    ApplicationStateManager.Onceki = true;
                    GetPrevKanal();
                    if(progressBar != null){
                        progressBar.setVisibility(View.VISIBLE);
                        txtProgressBarText.setText(ApplicationStateManager.Kanal.getAdi()+" Açılıyor");
                        txtProgressBarText.setVisibility(View.VISIBLE);
                    }
                    if (interstitialZapping.isLoaded()) {
                        if (ApplicationStateManager.ZapSayisi >= ApplicationStateManager.ReklamIcinZapSayisi){
                            ApplicationStateManager.ZapSayisi=0;
                            interstitialZapping.show();
                        }else{
                            if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("defaultplayer")) {
                                KanalAc();
                            }else if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("vitamio")){
                                finish();
                                Intent intent=new Intent(context,VitamioActivity.class);
                                startActivity(intent);
                            }else if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("web")){
                                finish();
                                Uri uri = Uri.parse(ApplicationStateManager.Kanal.getServerUrl());
                                Intent goToWeb = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(goToWeb);
                            }
                        }
                    } else {
                        if (ApplicationStateManager.ZapSayisi+1 >= ApplicationStateManager.ReklamIcinZapSayisi){
                            requestNewInterstitialZapping();
                        }
                        if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("defaultplayer")) {
                            KanalAc();
                        }else if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("vitamio")){
                            finish();
                            Intent intent=new Intent(context,VitamioActivity.class);
                            startActivity(intent);
                        }else if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("web")){
                            finish();
                            Uri uri = Uri.parse(ApplicationStateManager.Kanal.getServerUrl());
                            Intent goToWeb = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(goToWeb);
                        }
                    }

                }catch (Exception e){
                }
            }

            @Override
            public void onSwipeLeft() {
                rlKanalListesi.setVisibility(View.GONE);
                rlRightTop.setVisibility(View.GONE);
                llMediaController.setVisibility(View.GONE);
                try{
                    ApplicationStateManager.Onceki = false;
                    GetNextKanal();
                    if(progressBar != null){
                        progressBar.setVisibility(View.VISIBLE);
                        txtProgressBarText.setText(ApplicationStateManager.Kanal.getAdi()+" Açılıyor");
                        txtProgressBarText.setVisibility(View.VISIBLE);
                    }
                    if (interstitialZapping.isLoaded()) {
                        if (ApplicationStateManager.ZapSayisi >= ApplicationStateManager.ReklamIcinZapSayisi){
                            ApplicationStateManager.ZapSayisi=0;
                            interstitialZapping.show();
                        }else{
                            if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("defaultplayer")) {
                                KanalAc();
                            }else if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("vitamio")){
                                finish();
                                Intent intent=new Intent(context,VitamioActivity.class);
                                startActivity(intent);
                            }else if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("web")){
                                finish();
                                Uri uri = Uri.parse(ApplicationStateManager.Kanal.getServerUrl());
                                Intent goToWeb = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(goToWeb);
                            }
                        }
                    } else {
                        if (ApplicationStateManager.ZapSayisi+1 >= ApplicationStateManager.ReklamIcinZapSayisi){
                            requestNewInterstitialZapping();
                        }
                        if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("defaultplayer")) {
                            KanalAc();
                        }else if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("vitamio")){
                            finish();
                            Intent intent=new Intent(context,VitamioActivity.class);
                            startActivity(intent);
                        }else if (ApplicationStateManager.Kanal.getPlayerType().toLowerCase().equals("web")){
                            finish();
                            Uri uri = Uri.parse(ApplicationStateManager.Kanal.getServerUrl());
                            Intent goToWeb = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(goToWeb);
                        }
                    }

                }catch (Exception e){
                }
            }
        });
    }

    /**
     * App indexing client callbacks; connection state is not acted on.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public boolean onClose() {
        return false;
    }

    /**
     * Returning false lets the SearchView run its default submit handling.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        KanalListeleBySearch(s);
        return false;
    }
    /**
     * Builds a new adapter from the matching channels only and makes the list visible even when
     * nothing matched. Example: the query "news" matches a channel named "World News".
     */
    private void KanalListeleBySearch(String s)
    {
        ArrayList<Object> sonuc = new ArrayList<Object>();
        if (ApplicationStateManager.KanalListesi != null){
            for (int i = 0; i< ApplicationStateManager.KanalListesi.size(); i++)
            {
                // Matches the lower-cased query in the lower-cased channel name; non-Kanal entries such as
                // headers are left out of the result.
                if (ApplicationStateManager.KanalListesi.get(i) instanceof Kanal
                        && ((Kanal) ApplicationStateManager.KanalListesi.get(i)).getAdi().toLowerCase().contains(s.toLowerCase())){
                    sonuc.add(ApplicationStateManager.KanalListesi.get(i));
                }
            }
            ListView listView = findViewById(R.id.listKanalListesi);
            listView.setVisibility(View.VISIBLE);
            adapterKanalListesi = new VitamioKanalAdapter(this, this, sonuc);
            listView.setAdapter(adapterKanalListesi);
        }
    }

    /**
     * Filters on every keystroke; an empty query matches every channel, since contains("") is
     * true.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        if (ApplicationStateManager.KanalListesi != null) {
            KanalListeleBySearch(s);
        }
        return false;
    }

    /**
     * Pauses playback, saves the root view as a PNG named mobiltv under Screenshots in external
     * storage, and offers it through a share chooser. The shared Uri is that same file path,
     * parsed without a scheme. Any throwable is only printed.
     */
    private void TakeScreenshot(){

        try {
            mVideoView.pause();
            View rootView = getWindow().getDecorView().findViewById(android.R.id.content);

            store(getScreenShot(rootView), "mobiltv");
            String folder_main = "Screenshots";
            String folder_main2 = "mobiltv";
            String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folder_main+ "/" + folder_main2;
            Uri uri = Uri.parse(folder);
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            try {
                startActivity(Intent.createChooser(intent, "Share Screenshot"));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "No App Available", Toast.LENGTH_SHORT).show();
            }
        } catch(Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Copies the drawing cache into a new bitmap before turning the cache off, so the returned
     * image survives the cache's release.
     */
    public static Bitmap getScreenShot(View view) {
        View screenView = view.getRootView();
        screenView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
        screenView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Creates the Screenshots directory when it is missing and overwrites fileName inside it;
     * write failures are only printed.
     */
    public static void store(Bitmap bm, String fileName){
        final String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Screenshots";
        File dir = new File(dirPath);
        if(!dir.exists())
            dir.mkdirs();
        File file = new File(dirPath, fileName);
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            // PNG is lossless, so the quality value 85 has no effect.
            bm.compress(Bitmap.CompressFormat.PNG, 85, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the style for ThemeId 1 to 7 and uses AppTheme for any other value; onCreate calls
     * this before super.onCreate so the inflated views use it.
     */
    private void ThemeGetir(){
        switch (ApplicationStateManager.ThemeId)
        {
            case 1:
                setTheme(R.style.AppTheme);
                break;
            case 2:
                setTheme(R.style.AppTheme2);
                break;
            case 3:
                setTheme(R.style.AppTheme3);
                break;
            case 4:
                setTheme(R.style.AppTheme4);
                break;
            case 5:
                setTheme(R.style.AppTheme5);
                break;
            case 6:
                setTheme(R.style.AppTheme6);
                break;
            case 7:
                setTheme(R.style.AppTheme7);
                break;
            default:
                setTheme(R.style.AppTheme);
                break;
        }
    }

    /**
     * Matches the list header's background and icon to ThemeId; for any other id, the background
     * stays as inflated and the default icon is used.
     */
    private void KanalListesiBaslikThemeUygula()
    {
        ImageView imgTop = rlBaslik.findViewById(R.id.imgIcon);
        switch (ApplicationStateManager.ThemeId)
        {
            case 1:
                rlBaslik.setBackground(getResources().getDrawable(R.drawable.side_nav_bar));
                imgTop.setImageDrawable(getResources().getDrawable(R.drawable.tv_primary));
                break;
            case 2:
                rlBaslik.setBackground(getResources().getDrawable(R.drawable.side_nav_bar2));
                imgTop.setImageDrawable(getResources().getDrawable(R.drawable.tv_primary2));
                break;
            case 3:
                rlBaslik.setBackground(getResources().getDrawable(R.drawable.side_nav_bar3));
                imgTop.setImageDrawable(getResources().getDrawable(R.drawable.tv_primary3));
                break;
            case 4:
                rlBaslik.setBackground(getResources().getDrawable(R.drawable.side_nav_bar4));
                imgTop.setImageDrawable(getResources().getDrawable(R.drawable.tv_primary4));
                break;
            case 5:
                rlBaslik.setBackground(getResources().getDrawable(R.drawable.side_nav_bar5));
                imgTop.setImageDrawable(getResources().getDrawable(R.drawable.tv_primary5));
                break;
            case 6:
                rlBaslik.setBackground(getResources().getDrawable(R.drawable.side_nav_bar6));
                imgTop.setImageDrawable(getResources().getDrawable(R.drawable.tv_primary6));
                break;
            case 7:
                rlBaslik.setBackground(getResources().getDrawable(R.drawable.side_nav_bar7));
                imgTop.setImageDrawable(getResources().getDrawable(R.drawable.tv_primary7));
                break;
            default:
                setTheme(R.style.AppTheme);
                imgTop.setImageDrawable(getResources().getDrawable(R.drawable.tv_primary));
                break;
        }
    }
}
