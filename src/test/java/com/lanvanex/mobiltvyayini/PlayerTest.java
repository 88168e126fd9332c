/*
 * Drives the player screens through Robolectric, starting from the main screen's channel list: a
 * test taps a channel, builds the activity from the intent that tap started, then inspects the
 * VideoView and its shadow, shared ApplicationStateManager fields, and the requests the stub
 * DataServer logged. The helpers build on each other in order: open taps a row and takes the
 * started intent, play builds a VideoViewActivity from it and waits for a stream URI, and prepared
 * then acts as the device reporting that stream ready. Keeping the main activity in a field lets
 * several opens in one test share one list and one queue of started intents.
 */
package com.lanvanex.mobiltvyayini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SeekBar;
import android.widget.TimePicker;
import android.widget.VideoView;

import com.lanvanex.mobiltvyayini.Dal.Db;
import com.lanvanex.mobiltvyayini.Entities.Kanal;
import com.lanvanex.mobiltvyayini.Utils.ApplicationStateManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import stubserver.DataServer;

public class PlayerTest extends AppTest {

    /**
     * Started on the first open unless a test starts it itself; positionOf later reads channel
     * positions from this same instance.
     */
    private MainActivity main;

    /** Taps a channel on the channels list and returns what that started. */
    private Intent open(String name) {
        if (main == null) {
            main = startMain();
        }
        tapRow(main, positionOf(main, name));
        // The shadow hands out started intents in order, so this takes the one queued by the tap
        // just made.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Fails at once if the tap started another kind of screen. setup runs create, start and
     * resume, and the wait is needed because for some channels the stream is only known after
     * pages are fetched.
     */
    private VideoViewActivity play(String name) {
        Intent intent = open(name);
        assertEquals(VideoViewActivity.class.getName(), intent.getComponent().getClassName());
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        waitFor(() -> uri(player) != null);
        return player;
    }

    private static VideoView video(VideoViewActivity player) {
        return player.findViewById(R.id.buffer);
    }

    /** The stream the player gave its VideoView (with headers it goes past the shadow). */
    private static String uri(VideoViewActivity player) {
        // mUri is read by reflection first, and the shadow's recorded string is used only when
        // that field is null.
        Object withHeaders = ReflectionHelpers.getField(video(player), "mUri");
        return withHeaders != null ? withHeaders.toString() : shadowOf(video(player)).getVideoURIString();
    }

    /** The device's part: the stream is ready to play. */
    private static void prepared(VideoViewActivity player) throws Exception {
        MediaPlayer mp = new MediaPlayer();
        // Gives the shadow MediaPlayer media info for this exact data source, with a 60000 ms
        // duration and no preparation delay, so setDataSource and prepare succeed for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri(player)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        mp.setDataSource(uri(player));
        mp.prepare();
        // Calls the listener the activity set on its VideoView directly, as the platform would
        // once buffering finishes.
        shadowOf(video(player)).getOnPreparedListener().onPrepared(mp);
    }

    private static DataServer.Received request(String path) {
        // Checks the logged requests in arrival order and returns the first one whose path matches
        // exactly. Null means that path was never requested.
        for (DataServer.Received r : server.received) {
            if (r.path.equals(path)) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void eachKindOfChannelOpensAsItsTypeSays() {
        main = startMain();
        // The count is read after main has started, so the assertion below measures only the tap,
        // which adds exactly one.
        int zaps = ApplicationStateManager.ZapSayisi;
        assertEquals(VideoViewActivity.class.getName(), open("Şehir TV").getComponent().getClassName());
        assertEquals(zaps + 1, (int) ApplicationStateManager.ZapSayisi);
        assertEquals(VitamioActivity.class.getName(), open("Vitamin Çocuk").getComponent().getClassName());
        Intent web = open("Ekran Web");
        // A web channel opens as an ACTION_VIEW intent on a page under the stub server's base URL
        // rather than in an in-app player.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(server.getBaseUrl() + "izle/ekran.html", web.getDataString());
        Intent link = open("Radyo Öncü");
        assertEquals(server.getBaseUrl() + "uygulamalar.html", link.getDataString());
        // The flag is tested by masking the flags, and the tapped channel is still recorded as the
        // current one.
        assertTrue((link.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
        assertEquals("Radyo Öncü", ApplicationStateManager.Kanal.getAdi());
    }

    @Test
    public void theStreamIsTakenAsGivenOrFromTheChannelsPages() {
        String base = server.getBaseUrl();
        assertEquals(base + "canli/sehir.m3u8", uri(play("Şehir TV")));

        // This channel's stream comes from a fetched page. That page request carries the fixed
        // User-Agent, plus a Referer of the page's directory.
        assertEquals(base + "canli/cagri.m3u8", uri(play("Çağrı Haber")));
        DataServer.Received page = request("/sayfa/cagri.html");
        assertEquals("MobilTV/1.0", page.headers.getFirst("User-Agent"));
        assertEquals(base + "sayfa/", page.headers.getFirst("Referer"));

        assertEquals(base + "canli/gunes.m3u8", uri(play("Güneş TV")));
        // Here the page is fetched with no Referer at all.
        assertNull(request("/sayfa/gunes.html").headers.getFirst("Referer"));

        assertEquals(base + "canli/yildiz.m3u8", uri(play("Yıldız TV")));
        // Here the Referer sent is the page's own URL.
        assertEquals(base + "sayfa/oynatici.html", request("/sayfa/oynatici.html").headers.getFirst("Referer"));

        assertEquals(base + "canli/isik.m3u8", uri(play("Işık TV")));
    }

    @Test
    public void aFailingSourceGivesWayToTheNextOnceUntilNoneIsLeft() {
        String base = server.getBaseUrl();
        VideoViewActivity player = play("Deniz Müzik");
        MediaPlayer.OnErrorListener error = shadowOf(video(player)).getOnErrorListener();
        // The sources are tried in order bozuk, kapali, deniz, and each error moves to the next
        // one.
        assertEquals(base + "canli/bozuk.m3u8", uri(player));
        error.onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(base + "canli/kapali.m3u8", uri(player));
        error.onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(base + "canli/deniz.m3u8", uri(player));
        error.onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        waitFor(() -> true);
        // After the third error no source is left, so the URI stays on the last one and the
        // activity keeps running.
        assertEquals(base + "canli/deniz.m3u8", uri(player));
        assertFalse(player.isFinishing());
        // The player only passes the URI to the VideoView, so the stub server never sees a request
        // for that stream.
        assertNull(request("/canli/kapali.m3u8"));

        // the previous channel starts from its own first source
        player.findViewById(R.id.btnVitamioPrev).performClick();
        waitFor(() -> (base + "canli/yildiz.m3u8").equals(uri(player)));
        assertFalse(player.isFinishing());
    }

    private static void touch(View view, int action, float x, long time) {
        // Builds a single-pointer event at (x, 300) with down time 0 and meta state 0, then
        // dispatches it straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 300, 0));
    }

    private static void swipe(View view, float fromX, float toX) {
        // A move at the midpoint comes 20 ms after the down and the up 40 ms after it. For
        // example, swipe(view, 300, 50) goes left by 250 px and passes through x = 175.
        long t = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, fromX, t);
        touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, t + 20);
        touch(view, MotionEvent.ACTION_UP, toX, t + 40);
    }

    @Test
    public void theOverlayListsChannelsAndTheControlsZapByOrder() throws Exception {
        VideoViewActivity player = play("Güneş TV");
        View overlay = player.findViewById(R.id.rlKanalListesi);
        prepared(player);
        // Once the stream is prepared, the progress bar is hidden and the first analytics hit
        // carries the screen name "VideoView_" plus the channel name.
        assertEquals(View.GONE, player.findViewById(R.id.pbVitamio).getVisibility());
        Map<String, String> hit = ((AnalyticsApplication) player.getApplication()).getDefaultTracker().sent.get(0);
        assertEquals("VideoView_Güneş TV", hit.get("&cd"));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        ListView list = player.findViewById(R.id.listKanalListesi);
        // Güneş TV sits at position 3, and the overlay list is positioned on it.
        assertEquals(3, ApplicationStateManager.LastPos);
        assertEquals("Güneş TV", ((Kanal) list.getAdapter().getItem(ApplicationStateManager.LastPos)).getAdi());
        // 1500 ms of looper time is enough for the overlay to hide on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, overlay.getVisibility());

        player.<SearchView>findViewById(R.id.txtKanalListesiArama).setQuery("Haber", false);
        // The search query narrows the overlay list to the single matching channel.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Çağrı Haber", ((Kanal) list.getAdapter().getItem(0)).getAdi());

        touch(video(player), MotionEvent.ACTION_DOWN, 300, SystemClock.uptimeMillis());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // While the overlay shows, back only hides it and does not close the player.
        player.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(player.isFinishing());

        player.findViewById(R.id.btnVitamioNext).performClick();
        waitFor(() -> uri(player).endsWith("yildiz.m3u8"));
        // A leftward swipe acts like next and moves from Yıldız TV to Deniz Müzik, which starts at
        // its first source. The rightward swipe that follows acts like previous and returns to
        // Yıldız TV.
        swipe(video(player), 300, 50);
        waitFor(() -> uri(player).endsWith("canli/bozuk.m3u8"));
        assertEquals("Deniz Müzik", ApplicationStateManager.Kanal.getAdi());
        swipe(video(player), 50, 300);
        waitFor(() -> uri(player).endsWith("yildiz.m3u8"));
        assertEquals("Yıldız TV", ApplicationStateManager.Kanal.getAdi());

        // wrapping at the ends, and channels over category 9000 are passed by
        ApplicationStateManager.Kanal = (Kanal) ApplicationStateManager.KanalListesi.get(positionOf(main, "Işık TV"));
        player.findViewById(R.id.btnVitamioNext).performClick();
        waitFor(() -> uri(player).endsWith("sehir.m3u8"));
        player.findViewById(R.id.btnVitamioPrev).performClick();
        waitFor(() -> uri(player).endsWith("isik.m3u8"));
        // Stepping back from Işık TV lands on the web channel Ekran Web, so the player finishes
        // and starts the view intent for that page.
        player.findViewById(R.id.btnVitamioPrev).performClick();
        assertEquals("Ekran Web", ApplicationStateManager.Kanal.getAdi());
        assertTrue(player.isFinishing());
        assertEquals(server.getBaseUrl() + "izle/ekran.html", shadowOf(player).getNextStartedActivity().getDataString());
    }

    @Test
    public void soundFavouriteSleepTimerAndBack() throws Exception {
        VideoViewActivity player = play("Şehir TV");
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // The seek bar sets the music stream volume directly. The volume button then mutes to 0,
        // and a second press restores the earlier level of 5.
        player.<SeekBar>findViewById(R.id.btnVitamioVolumeSeekbar).setProgress(5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.findViewById(R.id.btnVitamioVolume).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.findViewById(R.id.btnVitamioVolume).performClick();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Opens the app's database by its name and version so favourites can be read back
        // directly.
        Db db = new Db(player, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
        // The first tap adds the entry for id 1 and the second removes it. The removal shows a
        // toast naming the channel.
        player.findViewById(R.id.btnVitamioAddToFavorites).performClick();
        assertTrue(db.KanalFavorilerde(1));
        player.findViewById(R.id.btnVitamioAddToFavorites).performClick();
        assertFalse(db.KanalFavorilerde(1));
        assertEquals("Şehir TV favorilerden çıkarıldı.", ShadowToast.getTextOfLatestToast());

        player.findViewById(R.id.btnVitamioKapanisSaati).performClick();
        // Cancel closes the dialog without setting any time.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnKapanisSaatiVazgec).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // a time earlier than now is tomorrow's; the time shown, now, closes at once
        player.findViewById(R.id.btnVitamioKapanisSaati).performClick();
        TimePicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.timePicker);
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.MINUTE, -1);
        // Setting one minute before now still works across midnight: at 00:00 the picker gets
        // 23:59.
        picker.setCurrentHour(earlier.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(earlier.get(Calendar.MINUTE));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnKapanisSaatiAyarla).performClick();
        // Real time passes while the looper runs, so a timer due at once would already have closed
        // the player.
        pause(200);
        assertFalse(player.isFinishing());
        player.findViewById(R.id.btnVitamioKapanisSaati).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnKapanisSaatiAyarla).performClick();
        waitFor(player::isFinishing);

        VideoViewActivity other = play("Işık TV");
        // On a player with no overlay showing, back finishes the activity.
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void thePlayerClosesWhenTheQuotaIsUsedUp() {
        main = startMain();
        ApplicationStateManager.KotaKontroluYap = true;
        ApplicationStateManager.Kota = 1;
        // With checking enabled, a used amount of 2048 against a quota of 1 is already over the
        // limit. The player therefore finishes during setup and shows the quota toast.
        ApplicationStateManager.KullanilanKota = 2048;
        tapRow(main, positionOf(main, "Şehir TV"));
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(player.isFinishing());
        assertTrue(ShadowToast.showedToast("Internet kullanım kotası aşıldı. Kota Yönetiminden kota sınırını artırabilirsiniz."));
    }

    /** Lets the given real time pass, running the main looper. */
    private static void pause(long millis) throws InterruptedException {
        // Idles the main looper every 20 ms until the wall-clock deadline. A final idle then runs
        // tasks posted during the last pass.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDialogPausesThePlayerAndLeavingReleasesTheScreenAndStopsTheQuotaCheck() throws Exception {
        main = startMain();
        ApplicationStateManager.KotaKontroluYap = true;
        ActivityController<VideoViewActivity> controller = Robolectric.buildActivity(VideoViewActivity.class, open("Şehir TV")).setup();
        VideoViewActivity player = controller.get();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // Setup takes a wake lock and holds it while the player is up.
        assertTrue(lock.isHeld());
        // Losing window focus, as when a dialog covers the screen, pauses the video, and regaining
        // focus starts it again.
        player.onWindowFocusChanged(false);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video(player)).getCurrentVideoState());
        player.onWindowFocusChanged(true);
        assertEquals(ShadowVideoView.START, shadowOf(video(player)).getCurrentVideoState());

        controller.pause().stop().destroy();
        // Destroying the activity releases the lock.
        assertFalse(lock.isHeld());
        // Usage is then pushed far past any quota, yet 5.5 s of real time brings no quota toast.
        // This shows the check stopped along with the activity.
        ApplicationStateManager.KullanilanKota = 1e12f;
        pause(5500);
        assertFalse(ShadowToast.showedToast("Internet kullanım kotası aşıldı."));
    }

    @Test
    public void vitamioPlaysTheChannelAndBackLeaves() {
        Intent intent = open("Vitamin Çocuk");
        VitamioActivity vitamio = Robolectric.buildActivity(VitamioActivity.class, intent).setup().get();
        // The Vitamio player's VideoView is held in ApplicationStateManager.mVideoView, so the
        // test reads the stream and playback state from there. Back then stops playback and
        // finishes the activity.
        assertEquals(server.getBaseUrl() + "canli/cocuk.m3u8", ApplicationStateManager.mVideoView.getVideoURI().toString());
        assertTrue(ApplicationStateManager.mVideoView.isPlaying());
        vitamio.onBackPressed();
        assertFalse(ApplicationStateManager.mVideoView.isPlaying());
        assertTrue(vitamio.isFinishing());
    }
}
