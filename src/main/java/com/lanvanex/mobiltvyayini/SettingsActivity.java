/*
 * Shows the app's settings screen: it loads stored preferences from the local Db into check boxes
 * and radio groups, and writes each change back as soon as it happens. onCreate applies the theme,
 * binds the views, calls TercihleriGetir to fill them, and then attaches the check-box listeners.
 * The radio handlers write to Db when a button is clicked. Several values live both in Db and in
 * static fields of ApplicationStateManager, so the handlers update both. Booleans are stored as
 * the strings "1" and "0", and the list style as "grid" or "list".
 */
package com.lanvanex.mobiltvyayini;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanvanex.mobiltvyayini.Dal.Db;
import com.lanvanex.mobiltvyayini.Entities.Setting;
import com.lanvanex.mobiltvyayini.Utils.ApplicationStateManager;

public class SettingsActivity extends AppCompatActivity
{
    /**
     * Opened in onCreate with the same database name and version that Splash uses, so both screens
     * read and write the same settings rows.
     */
    private Db dal;
    private RadioGroup rblAcilis;
    private RadioGroup rblListeGosterimSekli;
    private RadioButton rbTvdeSuan;
    private RadioGroup rblLogoGosterim;
    private CheckBox cbxCodecKullan,cbxYataySabitle,cbxSesliAramaKanalOynat;
    /**
     * Never changes from true, so onCreateOptionsMenu hides the sort item on this screen.
     */
    private boolean SortButtonGizle =true;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        // The theme must be set before super.onCreate and setContentView; otherwise the layout is
        // inflated with the default theme.
        ThemeGetir();
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_settings );

        rbTvdeSuan=findViewById( R.id.rbLogoSuanTvdeNeVar );
        // The flag is filled from the server parameters in Splash; when it is false, this logo
        // option is removed from view.
        if(!ApplicationStateManager.TvdeNevarGoster)
            rbTvdeSuan.setVisibility( View.GONE );

        dal = new Db( this, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion );

        Toolbar toolbar = findViewById( R.id.toolbarSettings);

        toolbar.setTitle("Genel Ayarlar");
        setSupportActionBar(toolbar);

        cbxCodecKullan = findViewById( R.id.cbxCodecKullan );
        cbxYataySabitle = findViewById( R.id.cbxYataySabitle );
        cbxSesliAramaKanalOynat=findViewById( R.id.cbxSesliAramadanSonraTvOynat );
        rblAcilis = findViewById(R.id.rblAcilis);
        rblListeGosterimSekli = findViewById( R.id.rbListeGosterimSekli );
        rblLogoGosterim=findViewById( R.id.rblLogoGosterim );

        // Fills the controls before any listener is attached, so the setChecked calls made while
        // loading do not fire the check-box listeners and write the same values back to Db.
        TercihleriGetir();

        cbxCodecKullan.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
            {
                // Stored as "1" or "0", the form that TercihleriGetir compares against; a new
                // Setting with only name and value set is passed to UpdateSetting.
                String value = isChecked ? "1" : "0";
                Setting setting = new Setting();
                setting.setName( "CodecKullan" );
                setting.setValue( value );
                dal.UpdateSetting( setting );
            }
        } );

        cbxYataySabitle.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
            {
                String value = isChecked ? "1" : "0";
                Setting setting = new Setting();
                setting.setName( "YataySabitle" );
                setting.setValue( value );
                dal.UpdateSetting( setting );
            }
        } );

        cbxSesliAramaKanalOynat.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
            {
                String value = isChecked ? "1" : "0";
                // Unlike the two listeners above, this one loads the stored Setting by name and
                // changes only its value before writing it back.
                Setting setting = dal.GetSettingByName( "SesliAramadanSonraTvOynat" );
                setting.setValue( value );
                dal.UpdateSetting( setting );
            }
        } );
    }

    /**
     * Reads the stored preferences from Db and the logo flags from ApplicationStateManager, then
     * sets every control to match; it also refreshes the static list style from Db.
     */
    private void TercihleriGetir()
    {
        boolean codecKullan = dal.GetSettingByName( "CodecKullan" ).getValue().equals( "1" );
        boolean yataySabitle=dal.GetSettingByName( "YataySabitle" ).getValue().equals( "1" );
        boolean sesliAramadanSonraKanalOynat=dal.GetSettingByName( "SesliAramadanSonraTvOynat" ).getValue().equals( "1" );

        // The three opening flags are tested below in a fixed order, and AcilisTercihleriniSifirla
        // keeps at most one of them at "1" whenever the choice changes.
        boolean acilistaTumKanallariGoster=dal.GetSettingByName( "AcilistaTumKanallariGoster" ).getValue().equals( "1" );
               boolean acilistaKategorileriGoster=dal.GetSettingByName( "AcilistaKategorileriGoster" ).getValue().equals( "1" );
        boolean acilistaFavorileriGoster=dal.GetSettingByName( "AcilistaFavorileriGoster" ).getValue().equals( "1" );
        // Any stored value other than "grid" counts as list: "list", or an unexpected "table",
        // both end up as "list".
        boolean listeGosterimSekliKutu=dal.GetSettingByName( "ListeGosterimSekli" ).getValue().equals( "grid" );
        ApplicationStateManager.ListeGosterimSekli=listeGosterimSekliKutu?"grid":"list";

        cbxCodecKullan.setChecked( codecKullan );
        cbxYataySabitle.setChecked( yataySabitle );
        cbxSesliAramaKanalOynat.setChecked( sesliAramadanSonraKanalOynat );

        // If none of the three flags is "1", no button in rblAcilis is checked.
        if (acilistaTumKanallariGoster)
            rblAcilis.check(R.id.rbTumKanallariGoster);
        else if (acilistaKategorileriGoster)
            rblAcilis.check(R.id.rbKategorileriGoster);
        else if (acilistaFavorileriGoster)
            rblAcilis.check(R.id.rbFavorileriGoster);

        // Read from the static flags, not from Db. LogoYok takes priority over LogoKanalLogo, and
        // when both are false the third option is checked.
        if (ApplicationStateManager.LogoYok)
            rblLogoGosterim.check( R.id.rbLogoGosterme );
        else if (ApplicationStateManager.LogoKanalLogo)
            rblLogoGosterim.check( R.id.rbLogoKanal );
        else
            rblLogoGosterim.check( R.id.rbLogoSuanTvdeNeVar );
        // Compares against the static value assigned just above from Db, so the checked button
        // matches the stored style.
        if (ApplicationStateManager.ListeGosterimSekli.equals( "grid" ))
            rblListeGosterimSekli.check( R.id.rbKutu );
        else
            rblListeGosterimSekli.check(R.id.rbListe);
    }

    /**
     * Sets all three opening flags to "0", so that the caller can then set exactly one of them to
     * "1".
     */
    private void AcilisTercihleriniSifirla()
    {
        Setting setting=new Setting();
        setting.setName( "AcilistaTumKanallariGoster" );
        setting.setValue( "0" );
        dal.UpdateSetting( setting );
        Setting setting1=new Setting();
        setting1.setName( "AcilistaKategorileriGoster" );
        setting1.setValue( "0" );
        dal.UpdateSetting( setting1 );
        Setting setting2=new Setting();
        setting2.setName( "AcilistaFavorileriGoster" );
        setting2.setValue( "0" );
        dal.UpdateSetting( setting2 );
    }

    /**
     * Handles clicks on the opening-screen radio buttons and acts only when the clicked button is
     * checked. It first clears all three flags, then sets the chosen one. Clicking
     * rbKategorileriGoster, for example, leaves AcilistaKategorileriGoster at "1" and the other
     * two at "0".
     */
    public void onRadioButtonClicked(View view)
    {
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        Setting setting;
        switch(view.getId())
        {
            case R.id.rbFavorileriGoster:
                if (checked)
                {
                    AcilisTercihleriniSifirla();
                    setting=new Setting();
                    setting.setName( "AcilistaFavorileriGoster" );
                    setting.setValue( "1" );
                    dal.UpdateSetting( setting );
                }
                break;
            case R.id.rbKategorileriGoster:
                if (checked)
                {
                    AcilisTercihleriniSifirla();
                    setting=new Setting();
                    setting.setName( "AcilistaKategorileriGoster" );
                    setting.setValue( "1" );
                    dal.UpdateSetting( setting );
                }
                break;
            case R.id.rbTumKanallariGoster:
                if (checked)
                {
                    AcilisTercihleriniSifirla();
                    setting=new Setting();
                    setting.setName( "AcilistaTumKanallariGoster" );
                    setting.setValue( "1" );
                    dal.UpdateSetting( setting );
                }
                break;
        }
    }

    /**
     * Writes the list style both to Db and to ApplicationStateManager.ListeGosterimSekli, so the
     * in-memory value matches what TercihleriGetir would read back.
     */
    public void onListeGosterimSekliRadioButtonClicked(View view)
    {
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        Setting setting;
        switch(view.getId())
        {
            case R.id.rbKutu:
                if (checked)
                {
                    setting=new Setting();
                    setting.setName( "ListeGosterimSekli" );
                    setting.setValue( "grid" );
                    ApplicationStateManager.ListeGosterimSekli="grid";
                    dal.UpdateSetting( setting );
                }
                break;
            case R.id.rbListe:
                if (checked)
                {
                    setting=new Setting();
                    setting.setName( "ListeGosterimSekli" );
                    setting.setValue( "list" );
                    ApplicationStateManager.ListeGosterimSekli="list";
                    dal.UpdateSetting( setting );
                }
                break;
        }
    }

    /**
     * Keeps exactly one of the three logo settings at "1" in Db and mirrors that choice into the
     * three static flags that TercihleriGetir reads. Each setting is loaded by name, given its new
     * value and written back.
     */
    public void onKanalLogoGosterimSekliRadioButtonClicked(View view)
    {
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        Setting setting;
        switch(view.getId())
        {
            case R.id.rbLogoGosterme:
                if (checked)
                {
                    setting=dal.GetSettingByName( "KanalLogoSuanTvdeNeVar" );
                    setting.setValue( "0" );
                    dal.UpdateSetting( setting );
                    setting=dal.GetSettingByName( "KanalLogoKanalLogo" );
                    setting.setValue( "0" );
                    dal.UpdateSetting( setting );
                    setting=dal.GetSettingByName( "KanalLogoGosterme" );
                    setting.setValue( "1" );
                    dal.UpdateSetting( setting );
                    ApplicationStateManager.LogoSuanTvdeNeVar=false;
                    ApplicationStateManager.LogoKanalLogo=false;
                    ApplicationStateManager.LogoYok=true;
                }
                break;
            case R.id.rbLogoKanal:
                if (checked)
                {
                    setting=dal.GetSettingByName( "KanalLogoSuanTvdeNeVar" );
                    setting.setValue( "0" );
                    dal.UpdateSetting( setting );
                    setting=dal.GetSettingByName( "KanalLogoKanalLogo" );
                    setting.setValue( "1" );
                    dal.UpdateSetting( setting );
                    setting=dal.GetSettingByName( "KanalLogoGosterme" );
                    setting.setValue( "0" );
                    dal.UpdateSetting( setting );
                    ApplicationStateManager.LogoSuanTvdeNeVar=false;
                    ApplicationStateManager.LogoKanalLogo=true;
                    ApplicationStateManager.LogoYok=false;
                }
                break;
            case R.id.rbLogoSuanTvdeNeVar:
                if (checked)
                {
                    setting=dal.GetSettingByName( "KanalLogoSuanTvdeNeVar" );
                    setting.setValue( "1" );
                    dal.UpdateSetting( setting );
                    setting=dal.GetSettingByName( "KanalLogoKanalLogo" );
                    setting.setValue( "0" );
                    dal.UpdateSetting( setting );
                    setting=dal.GetSettingByName( "KanalLogoGosterme" );
                    setting.setValue( "0" );
                    dal.UpdateSetting( setting );
                    ApplicationStateManager.LogoSuanTvdeNeVar=true;
                    ApplicationStateManager.LogoKanalLogo=false;
                    ApplicationStateManager.LogoYok=false;
                }
                break;
        }
    }

    /**
     * Maps ApplicationStateManager.ThemeId, which Splash sets from Db, to a style. Values 1 to 7
     * pick their own style, and any other value falls back to AppTheme.
     */
    private void ThemeGetir()
    {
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

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Hidden while SortButtonGizle is true.
        MenuItem menuItem = menu.findItem(R.id.action_mode_sort_button);
        menuItem.setVisible(!SortButtonGizle);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        // Handle action bar item clicks here.
        boolean b = true;
        // The exit item closes only this activity; other items go to the default handling, whose
        // result is returned.
        if (item.getItemId() == R.id.action_cikis) {
            finish();
        } else {
            b = super.onOptionsItemSelected( item );
        }
        return b;
    }
}
