/*
 * Quota screen that shows data used since the last reset in Mb, refreshed every second. It lets
 * the user reset the counter, turn traffic monitoring on or off and save a quota limit. Values
 * live in static fields of ApplicationStateManager and are copied into named settings of the local
 * database. A reset does not clear usage: it stores the current total as an amount to subtract, so
 * the figure shown is the total minus that amount. A timer posts display updates to a main-thread
 * handler and is cancelled when the screen is destroyed.
 */
package com.lanvanex.mobiltvyayini;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvanex.mobiltvyayini.Dal.Db;
import com.lanvanex.mobiltvyayini.Entities.Setting;
import com.lanvanex.mobiltvyayini.Utils.ApplicationStateManager;
import com.lanvanex.mobiltvyayini.Utils.Common;

import java.util.Timer;
import java.util.TimerTask;

public class KotaYonetActivity extends AppCompatActivity {

    Common cmn;
    private TextView txtKullanilanKota;
    private Button btnKotaSifirla;
    private CheckBox cbxKotaKontroluYap;
    private EditText txtKotaDeger;
    private Button btnKotaDegeriKaydet;
    private Db dal;
    private NavigationView navigationView;
    private View divider;

    /**
     * Created on the main thread in onCreate, so timer work posted to it changes views on that
     * thread.
     */
    private Handler handler;
    /**
     * Refreshes the used-quota text once a second.
     */
    private Timer timer;

    ///************** Sayfa Ortak ***********************///
    private boolean SortButtonGizle = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme has to be set before super.onCreate so the inflated layout uses it.
        ThemeGetir();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kota_yonet);

        divider = findViewById(R.id.dividerKotaYonetimi);

        // The divider background follows ThemeId 1 to 7 and uses the first drawable for any other
        // id; setContentView must have run first.
        switch(ApplicationStateManager.ThemeId){
            case 1:
                divider.setBackgroundResource(R.drawable.side_nav_bar);
                break;
            case 2:
                divider.setBackgroundResource(R.drawable.side_nav_bar2);
                break;
            case 3:
                divider.setBackgroundResource(R.drawable.side_nav_bar3);
                break;
            case 4:
                divider.setBackgroundResource(R.drawable.side_nav_bar4);
                break;
            case 5:
                divider.setBackgroundResource(R.drawable.side_nav_bar5);
                break;
            case 6:
                divider.setBackgroundResource(R.drawable.side_nav_bar6);
                break;
            case 7:
                divider.setBackgroundResource(R.drawable.side_nav_bar7);
                break;
            default:
                divider.setBackgroundResource(R.drawable.side_nav_bar);
                break;
        }

        // Setting Toolbar so it can replace the ActionBar
        Toolbar toolbar = findViewById(R.id.toolbarKotaYonet);
        toolbar.setTitle("Kota Yönetimi");
        setSupportActionBar(toolbar);

        // Must exist before the timer below starts, because its task posts to it.
        handler = new Handler();

        dal = new Db(this, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
        cmn = new Common(this);

        txtKullanilanKota = findViewById(R.id.txtKullanilanKotaDeger);
        btnKotaSifirla = findViewById(R.id.btnKotaSifirla);

        btnKotaSifirla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Setting settingKotaDusulecekMiktar = dal.GetSettingByName("KotaSifirlamaIcinDusulecekMiktar");

                // Usage itself is not cleared: the current total becomes the offset. A total of
                // 5120 then shows 5120 - 5120 = 0 until more traffic is counted.
                float deger = ApplicationStateManager.KullanilanKota;
                ApplicationStateManager.KotaSifirlamaDusulecekMiktar = deger;

                settingKotaDusulecekMiktar.setValue(String.valueOf(deger));
                dal.UpdateSetting(settingKotaDusulecekMiktar);

                Toast.makeText(KotaYonetActivity.this, getString(R.string.KotaSifirlandiTxt), Toast.LENGTH_SHORT).show();
            }
        });

        cbxKotaKontroluYap = findViewById(R.id.cbxKotaKontroluYap);
        // Starts from the in-memory flag; the listener keeps that flag and the stored "1" or "0"
        // setting in step.
        cbxKotaKontroluYap.setChecked(ApplicationStateManager.KotaKontroluYap);
        cbxKotaKontroluYap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                ApplicationStateManager.KotaKontroluYap = b;
                Setting settingKotaKontroluYap = dal.GetSettingByName("KotaKontroluYap");
                settingKotaKontroluYap.setValue(b ? "1" : "0");
                dal.UpdateSetting(settingKotaKontroluYap);

                if(b){

                    // Monitoring is started through a new MainActivity object whose ctx, dal and
                    // handler fields are set by hand before TrafikIzle runs. Unchecking starts
                    // nothing; only the flag, the setting and the toast change.
                    MainActivity mainActivity = new MainActivity();
                    mainActivity.ctx = getApplicationContext();
                    mainActivity.dal = new Db(KotaYonetActivity.this, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
                    mainActivity.handler = new Handler();

                    mainActivity.TrafikIzle();

                    Toast.makeText(KotaYonetActivity.this, getString(R.string.TrafikIzlemeBasladiTxt), Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(KotaYonetActivity.this, getString(R.string.TrafikIzlemeDuraklatildiTxt), Toast.LENGTH_SHORT).show();
            }
        });

        txtKotaDeger = findViewById(R.id.txtKotaDeger);
        // Shows the quota currently held in memory.
        txtKotaDeger.setText(String.valueOf(ApplicationStateManager.Kota));

        btnKotaDegeriKaydet = findViewById(R.id.btnKotaDegeriKaydet);
        btnKotaDegeriKaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Setting settingKota = dal.GetSettingByName("Kota");
                // The field text goes onto the setting before parsing, but the database is written
                // only after the text parses.
                settingKota.setValue(txtKotaDeger.getText().toString());
                // Empty or non-numeric input is not saved: the quota and the database stay as they
                // are.
                try {
                    ApplicationStateManager.Kota = Float.parseFloat(settingKota.getValue());
                } catch (NumberFormatException e) {
                    Toast.makeText(KotaYonetActivity.this, "Geçerli bir kota değeri girin.", Toast.LENGTH_SHORT).show();
                    return;
                }
                dal.UpdateSetting(settingKota);

                Toast.makeText(KotaYonetActivity.this, getString(R.string.KotaDegerKaydetTxt), Toast.LENGTH_LONG).show();
            }
        });

        // Timer(false) runs on a non-daemon thread; the task runs at once and then every 1000 ms.
        timer	= new	Timer(false);
        TimerTask timerTask	= new TimerTask() {
            @Override
            public void run() {
                 handler.post(new Runnable() {
                         public void run() {

                             // While monitoring is off nothing is updated, so the text keeps its
                             // last value.
                             if (ApplicationStateManager.KotaKontroluYap
                                     && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

                                 // The value shown is the total minus the reset offset, divided by
                                 // 1024 with " Mb" added. A total of 6144 and an offset of 2048
                                 // give 4096 / 1024 = 4.
                                 float gosterilecekDeger = ApplicationStateManager.KullanilanKota - ApplicationStateManager.KotaSifirlamaDusulecekMiktar;
                                 txtKullanilanKota.setText(cmn.RoundFloat(gosterilecekDeger/1024) + " Mb");
                                 txtKullanilanKota.animate().alpha(10.0f).start();
                             }

                         }
                     });
                }
        };

        timer.scheduleAtFixedRate(timerTask, 0L, 1 * 1000);
    }

    @Override
    protected void onDestroy() {
        // The display timer lives as long as this screen.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Maps ThemeId 1 to 7 to its style; any other id gets AppTheme.
     */
    private void ThemeGetir(){

        switch(ApplicationStateManager.ThemeId){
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem sortButton = menu.findItem(R.id.action_mode_sort_button);
        sortButton.setVisible(!SortButtonGizle);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        switch (id){
            case R.id.action_cikis:

                onBackPressed();

                break;
            case R.id.action_paylas:

                // The share text ends with the store link built from the package name.
                String msg = getString(R.string.PaylasTavsiyeEtText) + " " + "http://play.google.com/store/apps/details?id=" + getPackageName();
                String appName = getString(R.string.app_name);
                String paylasTxt = getString(R.string.PaylasText);
                cmn.ShareApp(msg, appName, paylasTxt);

                break;
            case R.id.action_puanver:

                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Opens the store page as its own task that is not kept in history after the user
                // leaves it.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {

                    // When no app handles market links, opens the web store page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }

                break;
        }

        // Handled items still pass to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }
}
