/*
 * Checks the settings screens against the string values they write through Db. A test changes
 * controls, reads each value back with stored, and then rebuilds the screen or starts the main
 * activity to see those values applied. The tests cover the general display options, notification
 * topic switches with their master switch and Firebase topic subscriptions, and the quota screen's
 * display, reset, saving and monitoring toggle.
 */
package com.lanvanex.mobiltvyayini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.TrafficStats;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lanvanex.mobiltvyayini.Dal.Db;
import com.lanvanex.mobiltvyayini.Utils.ApplicationStateManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SettingsTest extends AppTest {

    private static String stored(String name) {
        // Opens a new Db helper on the application context with the app's database name and
        // version, then returns one setting's stored value as a string.
        return new Db(RuntimeEnvironment.getApplication(), ApplicationStateManager.LocalDbName, null,
                ApplicationStateManager.LocalDbVersion).GetSettingByName(name).getValue();
    }

    @Test
    public void generalSettingsAreStoredAtOnceShownAgainAndFollowedByTheNextStart() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // On a first start the extra logo option is hidden, the codec box is checked and the list
        // layout is selected.
        assertEquals(View.GONE, settings.findViewById(R.id.rbLogoSuanTvdeNeVar).getVisibility());
        assertTrue(settings.<CheckBox>findViewById(R.id.cbxCodecKullan).isChecked());
        assertTrue(settings.<RadioButton>findViewById(R.id.rbListe).isChecked());
        settings.findViewById(R.id.cbxCodecKullan).performClick();
        settings.findViewById(R.id.cbxYataySabitle).performClick();
        settings.findViewById(R.id.cbxSesliAramadanSonraTvOynat).performClick();
        settings.findViewById(R.id.rbKategorileriGoster).performClick();
        settings.findViewById(R.id.rbKutu).performClick();
        settings.findViewById(R.id.rbLogoGosterme).performClick();
        // Every click is stored at once, with no save step. Choosing a radio button also writes
        // its group partner: rbKategorileriGoster stores 1 for itself and 0 for
        // AcilistaTumKanallariGoster.
        assertEquals(Arrays.asList("0", "1", "0", "0", "1", "grid", "1", "0"), Arrays.asList(stored("CodecKullan"),
                stored("YataySabitle"), stored("SesliAramadanSonraTvOynat"), stored("AcilistaTumKanallariGoster"),
                stored("AcilistaKategorileriGoster"), stored("ListeGosterimSekli"), stored("KanalLogoGosterme"),
                stored("KanalLogoKanalLogo")));

        // With TvdeNevarGoster set, the rebuilt screen shows the extra logo option, and each
        // control reads back the stored choice.
        ApplicationStateManager.TvdeNevarGoster = true;
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rbLogoSuanTvdeNeVar).getVisibility());
        assertFalse(settings.<CheckBox>findViewById(R.id.cbxCodecKullan).isChecked());
        assertTrue(settings.<CheckBox>findViewById(R.id.cbxYataySabitle).isChecked());
        assertTrue(settings.<RadioButton>findViewById(R.id.rbKategorileriGoster).isChecked());
        assertTrue(settings.<RadioButton>findViewById(R.id.rbKutu).isChecked());
        assertTrue(settings.<RadioButton>findViewById(R.id.rbLogoGosterme).isChecked());

        // The next main start follows those settings: categories come first, with the row "Ulusal"
        // and the title "Kategoriler", no logos are shown and no channel plays after voice search.
        MainActivity main = startMain();
        waitFor(() -> rowNames(main).contains("Ulusal"));
        assertEquals("Kategoriler", main.<Toolbar>findViewById(R.id.toolbar).getTitle());
        assertEquals(View.VISIBLE, main.findViewById(R.id.listKanal).getVisibility());
        assertTrue(ApplicationStateManager.LogoYok);
        assertFalse(ApplicationStateManager.SesliAramadanSonraTvOynat);
    }

    @Test
    public void oneSwitchATopicAndAMasterSwitchSubscribeAndStore() {
        startMain();
        BildirimSettingsActivity screen = Robolectric.buildActivity(BildirimSettingsActivity.class).setup().get();
        LinearLayout topics = screen.findViewById(R.id.llBildirim);
        Switch master = screen.findViewById(R.id.sTumBildirimleriAcKapa);
        // The screen builds one switch per topic into the layout, three here, and the master
        // starts checked.
        assertEquals(3, topics.getChildCount());
        assertEquals("Maç Bildirimleri", ((Switch) topics.getChildAt(2)).getText().toString());
        assertTrue(((Switch) topics.getChildAt(1)).isChecked());
        assertTrue(master.isChecked());

        // Turning off the second topic stores "0" for haber, drops that subscription and also
        // unchecks the master.
        topics.getChildAt(1).performClick();
        assertEquals("0", stored("haber"));
        assertFalse(FirebaseMessaging.getInstance().topics.contains("haber"));
        assertFalse(master.isChecked());

        // A touch down reaches the master switch before its click, as it would from a user. The
        // click then turns every topic on, stores "1" for each and subscribes genel, haber and
        // spor.
        master.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        master.performClick();
        assertTrue(((Switch) topics.getChildAt(1)).isChecked());
        assertEquals("1", stored("haber"));
        assertTrue(FirebaseMessaging.getInstance().topics.containsAll(Arrays.asList("genel", "haber", "spor")));
        master.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A second touch and click turns every topic off and stores "0" for all three.
        master.performClick();
        assertEquals(Arrays.asList("0", "0", "0"), Arrays.asList(stored("genel"), stored("haber"), stored("spor")));
        assertFalse(FirebaseMessaging.getInstance().topics.contains("spor"));

        // Turning on only the first topic and rebuilding the screen shows that topic on, the third
        // off and the master off.
        topics.getChildAt(0).performClick();
        screen = Robolectric.buildActivity(BildirimSettingsActivity.class).setup().get();
        topics = screen.findViewById(R.id.llBildirim);
        assertTrue(((Switch) topics.getChildAt(0)).isChecked());
        assertFalse(((Switch) topics.getChildAt(2)).isChecked());
        assertFalse(screen.<Switch>findViewById(R.id.sTumBildirimleriAcKapa).isChecked());
    }

    @Test
    public void theQuotaScreenShowsResetsAndSavesAndMonitoringStoresTheUsage() {
        setting("KotaKontroluYap", "1");
        startMain();
        int uid = RuntimeEnvironment.getApplication().getApplicationInfo().uid;
        // With monitoring on, the stored usage is the app uid's received plus sent bytes divided
        // by 1024. For example, 1536 plus 512 bytes gives 2.0, compared within 1e-6.
        float usedKb = (TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid)) / 1024f;
        waitFor(() -> Math.abs(Float.parseFloat(stored("KullanilanKota")) - usedKb) < 1e-6);

        ApplicationStateManager.KullanilanKota = 3072;
        ApplicationStateManager.KotaSifirlamaDusulecekMiktar = 1024;
        ActivityController<KotaYonetActivity> controller = Robolectric.buildActivity(KotaYonetActivity.class).setup();
        KotaYonetActivity screen = controller.get();
        TextView used = screen.findViewById(R.id.txtKullanilanKotaDeger);
        // The display shows usage minus the reset deduction in Mb: (3072 − 1024) / 1024 = 2.
        waitFor(() -> used.getText().toString().equals("2 Mb"));
        screen.findViewById(R.id.btnKotaSifirla).performClick();
        // Reset stores the whole current usage, 3072, as the new deduction, so the display drops
        // to 0 Mb.
        assertEquals(3072f, Float.parseFloat(stored("KotaSifirlamaIcinDusulecekMiktar")), 0f);
        waitFor(() -> used.getText().toString().equals("0 Mb"));

        screen.<EditText>findViewById(R.id.txtKotaDeger).setText("250");
        screen.findViewById(R.id.btnKotaDegeriKaydet).performClick();
        assertEquals("250", stored("Kota"));
        assertEquals(250f, ApplicationStateManager.Kota, 0f);
        // An empty entry is not saved, and both the stored value and ApplicationStateManager.Kota
        // stay at 250.
        screen.<EditText>findViewById(R.id.txtKotaDeger).setText("");
        screen.findViewById(R.id.btnKotaDegeriKaydet).performClick();
        assertEquals("250", stored("Kota"));
        assertEquals(250f, ApplicationStateManager.Kota, 0f);

        // Unchecking stores "0" and shows the paused text, and checking again stores "1" and shows
        // the started text.
        screen.findViewById(R.id.cbxKotaKontroluYap).performClick();
        assertEquals("0", stored("KotaKontroluYap"));
        assertEquals(screen.getString(R.string.TrafikIzlemeDuraklatildiTxt), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.cbxKotaKontroluYap).performClick();
        assertEquals("1", stored("KotaKontroluYap"));
        assertEquals(screen.getString(R.string.TrafikIzlemeBasladiTxt), ShadowToast.getTextOfLatestToast());

        // a closed screen's display is no longer updated
        controller.pause().stop().destroy();
        // Clears the text and then waits up to 1.5 s of real time. Any update would refill the
        // text and end the wait early, so an empty field afterwards shows that no update ran.
        used.setText("");
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end || used.length() > 0);
        assertEquals(0, used.length());
    }
}
