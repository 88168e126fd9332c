/*
 * Shows one switch per notification topic, stores each choice as a "1" or "0" setting in the local
 * database, and subscribes to or unsubscribes from the matching Firebase Messaging topic. Topics
 * and their labels come from two comma-separated strings in ApplicationStateManager. The switches
 * are built in that order and then set from stored values. A master switch turns every topic on or
 * off, and after each single change it is recomputed. The shared BireyselTiklama flag tells the
 * master listener whether a change came from the user or from that recompute.
 */
package com.lanvanex.mobiltvyayini;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanvanex.mobiltvyayini.Dal.Db;
import com.lanvanex.mobiltvyayini.Entities.Setting;
import com.lanvanex.mobiltvyayini.Utils.ApplicationStateManager;
import com.lanvanex.mobiltvyayini.Utils.Common;

import java.util.ArrayList;
import java.util.List;

public class BildirimSettingsActivity extends AppCompatActivity {

    /**
     * Its first children are the topic switches in topic order; the master listener reaches them
     * by child index.
     */
    private LinearLayout llBildirim;
    private LayoutInflater layoutInflater;
    /**
     * Topic names, used both as setting names and as Firebase topics; index i matches label i and
     * switch i.
     */
    private String[] bildirimKonuList;
    private String[] bildirimKonuListLabel;
    private Db dal;
    private Common cmn;
    private Switch sTumBildirimler;
    private List<Switch> switchList;

    ///************** Sayfa Ortak ***********************///
    private boolean BireyselTiklama = false;
    /**
     * Keeps the sort action hidden in this screen's menu.
     */
    private boolean SortButtonGizle = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // use it.
        ThemeGetir();


        super.onCreate(savedInstanceState);
        FirebaseApp.initializeApp(getApplicationContext());
        setContentView(R.layout.activity_bildirim_settings);

        dal = new Db(this, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
        cmn = new Common(this);

        Toolbar toolbar = findViewById(R.id.toolbarSettings);
        toolbar.setTitle("Bildirim Tercihleri");
        setSupportActionBar(toolbar);

        llBildirim = findViewById(R.id.llBildirim);
        layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        BildirimKonulariniGetir();

        // Looked up before TercihleriGetir, because turning a topic switch on fires its listener,
        // which updates this master switch.
        sTumBildirimler = findViewById(R.id.sTumBildirimleriAcKapa);

        // Restoring a stored "1" turns a switch on and fires its listener, which saves the setting
        // again and subscribes again. The master listener is attached only afterwards, so this
        // sync never cascades.
        TercihleriGetir();

        if (sTumBildirimler != null){
            // A touch marks the next change as the user's own so it can cascade; returning false
            // leaves normal touch handling in place.
            sTumBildirimler.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    BireyselTiklama = false;
                    return false;
                }
            });

            sTumBildirimler.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    // Each topic listener then runs, saving and subscribing. The flag is read once
                    // before the loop, so those listeners setting it to true does not stop the
                    // cascade.
                    if (!BireyselTiklama){
                    //eger bireysel tiklama olmadiysa
                        for (int i = 0; i < bildirimKonuList.length; i++){

                            Switch s = (Switch) llBildirim.getChildAt(i);
                            s.setChecked(b);
                        }
                    }

                }
            });
        }
    }

    private void BildirimKonulariniGetir() {

        // Switches are created per label but indexed into the topic list, so both strings need the
        // same number of entries.
        bildirimKonuList = ApplicationStateManager.BildirimKonuList.split(",");
        bildirimKonuListLabel = ApplicationStateManager.BildirimKonuListLabel.split(",");

        switchList = new ArrayList<Switch>(bildirimKonuList.length);

        for (int i = 0; i < bildirimKonuListLabel.length; i++){

            Switch switchBildirim;

            // Picks the row layout for ThemeId 1 to 7 and uses the first layout for any other id.
            switch(ApplicationStateManager.ThemeId){
                case 1:
                    switchBildirim = (Switch)layoutInflater.inflate(R.layout.row_bildirim_setting, null);
                    break;
                case 2:
                    switchBildirim = (Switch)layoutInflater.inflate(R.layout.row_bildirim_setting2, null);
                    break;
                case 3:
                    switchBildirim = (Switch)layoutInflater.inflate(R.layout.row_bildirim_setting3, null);
                    break;
                case 4:
                    switchBildirim = (Switch)layoutInflater.inflate(R.layout.row_bildirim_setting4, null);
                    break;
                case 5:
                    switchBildirim = (Switch)layoutInflater.inflate(R.layout.row_bildirim_setting5, null);
                    break;
                case 6:
                    switchBildirim = (Switch)layoutInflater.inflate(R.layout.row_bildirim_setting6, null);
                    break;
                case 7:
                    switchBildirim = (Switch)layoutInflater.inflate(R.layout.row_bildirim_setting7, null);
                    break;
                default:
                    switchBildirim = (Switch)layoutInflater.inflate(R.layout.row_bildirim_setting, null);
                    break;
            }

            switchBildirim.setText(bildirimKonuListLabel[i]);
            // Ids are the indices 0 to n-1.
            switchBildirim.setId(i);

            switchList.add(switchBildirim);
            llBildirim.addView(switchList.get(i));

            // Copies the index so the listener knows which topic it belongs to.
            final int finalI = i;
            final Switch finalSwitchBildirim = switchBildirim;
            finalSwitchBildirim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    BireyselTiklama = true;

                    // Stores the new value first, because AboneOl and AboneliktenCik read it back
                    // to decide which Firebase call to make.
                    if (!b){
                        Setting setting = dal.GetSettingByName(bildirimKonuList[finalI]);
                        setting.setValue("0");
                        dal.UpdateSetting(setting);

                        AboneliktenCik(bildirimKonuList[finalI]);
                    }
                    else{
                        Setting setting = dal.GetSettingByName(bildirimKonuList[finalI]);
                        setting.setValue("1");
                        dal.UpdateSetting(setting);

                        AboneOl(bildirimKonuList[finalI]);
                    }

                    TumBildirimlerSwitchKontrolEt();
                }
            });
        }

        // Resets the flag so the first change to the master after building counts as a user
        // change.
        BireyselTiklama = false;
    }

    /**
     * Turns the master on only when every topic switch is on. With 3 topics, 2 on and 1 off gives
     * 2*1 = 2, which is not zero, so the master goes off. 3 on and 0 off gives 0 with a non-zero
     * on count, so it goes on.
     */
    private void TumBildirimlerSwitchKontrolEt(){

        int trueSayisi = 0;
        int falseSayisi = 0;

        for (Switch s : switchList){
            if(s.isChecked())
                trueSayisi++;
            else
                falseSayisi++;
        }

        if(trueSayisi * falseSayisi != 0)
            sTumBildirimler.setChecked(false);
        else if (trueSayisi != 0)
            sTumBildirimler.setChecked(true);
        else
            sTumBildirimler.setChecked(false);
    }

    /**
     * A stored "1" subscribes and any other value unsubscribes. When there is no setting or no
     * value, it only stores the topic as "1" and makes no Firebase call.
     */
    private void AboneOl(String konuAdi){

        Setting settingFCM = dal.GetSettingByName(konuAdi);

        if(settingFCM != null && settingFCM.getValue() != null){
            if (settingFCM.getValue().equals("1"))
                FirebaseMessaging.getInstance().subscribeToTopic(konuAdi);
            else
                FirebaseMessaging.getInstance().unsubscribeFromTopic(konuAdi);
        }
        else{
            if(settingFCM == null)
                settingFCM = new Setting();
            settingFCM.setName(konuAdi);
            settingFCM.setValue("1");

            dal.AddSetting(settingFCM);
        }
    }

    /**
     * Unsubscribes whatever the stored value is. When there is no setting or no value, it only
     * stores the topic as "0".
     */
    private void AboneliktenCik(String konuAdi){
        Setting settingFCM  = dal.GetSettingByName(konuAdi);

        if(settingFCM != null && settingFCM.getValue() != null){
            if (settingFCM.getValue().equals("0"))
                FirebaseMessaging.getInstance().unsubscribeFromTopic(konuAdi);
            else
                FirebaseMessaging.getInstance().unsubscribeFromTopic(konuAdi);
        }
        else{
            if(settingFCM == null)
                settingFCM = new Setting();
            settingFCM.setName(konuAdi);
            settingFCM.setValue("0");

            dal.AddSetting(settingFCM);
        }
    }

    /**
     * Expects a stored numeric value for every topic; exactly 1 turns the switch on and any other
     * number leaves it off.
     */
    private void TercihleriGetir(){

        for (int i = 0; i < switchList.size(); i++){
            boolean choice = false;
            Setting settingBildirim = dal.GetSettingByName(bildirimKonuList[i]);
            if (Integer.parseInt(settingBildirim.getValue()) == 1)
                choice = true;
            else
                choice = false;
            switchList.get(i).setChecked(choice);
        }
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
    public void onBackPressed() {
        super.onBackPressed();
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

                // The share text ends with the store link built from this app's package name.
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
